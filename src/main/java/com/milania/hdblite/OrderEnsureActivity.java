/*
 * Lets a waiter confirm the dishes chosen for a table and submit them as an order. findView reads
 * the table and dish list from the extras, binds the views, loads the table's saved remarks and
 * wires ShopBiz to report back to this activity. initialize fills the list and total, falling back
 * to the quantities saved per table. submit sends the order. onResponse then handles one of three
 * outcomes: success, which clears the saved state and opens a detail screen; changed prices, which
 * asks the waiter before applying them; or any other failure, which applies the quantities the
 * server returned. The remark text lives in message, which is sent with the order and shown on the
 * claim button.
 */
package com.milania.hdblite;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milania.hdblite.adapter.OrderEnSureAdapter;
import com.milania.hdblite.app.MainApplication;
import com.milania.hdblite.biz.ShopBiz;
import com.milania.hdblite.common.FoodRemarkCommon;
import com.milania.hdblite.common.FoodSelectCommon;
import com.milania.hdblite.model.CommodityResponse;
import com.milania.hdblite.model.FoodState;
import com.milania.hdblite.model.OrderWaiterResponse;
import com.milania.hdblite.model.TableResponse;
import com.milania.hdblite.widget.ListViewEx;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.DialogUtils;
import com.landatia.library.utils.MoneyUtil;
import com.landatia.library.utils.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class OrderEnsureActivity extends BaseActivity implements View.OnClickListener, OnHttpListener {

	/**
	 * Request code for the remark screen; onActivityResult acts on it only when the result is
	 * RESULT_OK.
	 */
	private final static int REQUEST_CODE_CLAIM = 1;
	/**
	 * Registered on ShopBiz just before each order request; onResponse never reads the tag back.
	 */
	private final static int REQUEST_GENERATE_ORDER = 1;
	

	private ShopBiz mShopBiz;

	/** 所有已点菜品数据 */
	private List<CommodityResponse> mSelFoodsData = new ArrayList<CommodityResponse>();
	/**
	 * Rebuilt on every submit and holding only the items whose buy number is not zero; this list,
	 * not mSelFoodsData, is what gets sent.
	 */
	private List<CommodityResponse> mSelFoodsDataLast = new ArrayList<CommodityResponse>();

	private FoodSelectCommon mFoodSelCommon;

	/** 总价格 */
	private double mTotalPay;

	/** 确认订单 */
	private ListViewEx mListView;
	private OrderEnSureAdapter mSureAdapter;
	private TableResponse mTableRes;
	private TextView mTvTotalPay;
	private Button mBtnContinue;
	private Button mBtnEnsure;
	private EditText mEtPersonNum;// 就餐人数
	/**
	 * Evaluated once, when the activity instance is constructed, and later handed to ShopBiz in
	 * findView.
	 */
	private String mShopUrl = MainApplication.getUser_2().getShop_url();
	private EditText mEtClaim;

	private RelativeLayout claimRl;

	private TextView mClaimBtn;

	// 选中flavor
	private HashSet<String> mClaimSelectSet = new HashSet<String>();

	// 备注
	String message = "";
	// 输入的备注
	String user_remark = "";

	/**
	 * The chosen flavor tags joined by commas; together with user_remark it builds message.
	 */
	String tag_remark = "";

	private RelativeLayout person_num_rl;
	private FoodSelectCommon fsc;
	private TextView mTvTableName;
	private TextView shopTitle_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState, String entrance) {
		// Keeps the soft keyboard hidden when the screen opens, and pans the window instead of
		// resizing it while the person-count field is being edited.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.order_ensure_act);
	}

	@Override
	protected void findView() {
		Bundle extras = getIntent().getExtras();
		// Without a "list" extra nothing is read or bound, so the table, the views and ShopBiz all
		// stay unset.
		if (extras == null || !extras.containsKey("list")) {
			return;
		}
		shopTitle_tv = (TextView) findViewById(R.id.shopTitle_tv);

		mTvTableName = (TextView) findViewById(R.id.tv_table_name);
		// 桌子信息
		mTableRes = (TableResponse) extras.getSerializable("table");
		mTvTableName.setText(mTableRes.getDesk());
		// 选中的菜列表
		mSelFoodsData = (List<CommodityResponse>) extras.getSerializable("list");

		mTvTotalPay = (TextView) findViewById(R.id.tv_sure_total_pay);
		mEtPersonNum = (EditText) findViewById(R.id.et_person_num);

		claimRl = (RelativeLayout) findViewById(R.id.toshop_first_claim_rl);
		claimRl.setOnClickListener(this);
		mClaimBtn = (TextView) findViewById(R.id.claim_btn);
		mBtnEnsure = (Button) findViewById(R.id.btn_ensure_order);
		mBtnEnsure.setOnClickListener(this);

		mBtnContinue = (Button) findViewById(R.id.btn_continue_sel);
		mBtnContinue.setOnClickListener(this);

		mListView = (ListViewEx) findViewById(R.id.lv_ensure_foods);
		mSureAdapter = new OrderEnSureAdapter(this);
		mListView.setAdapter(mSureAdapter);
		person_num_rl = (RelativeLayout) findViewById(R.id.person_num_rl);

		// An isDetail of 1 or 2 means dishes are being added to an existing order. The title
		// changes, the person count and table name are hidden, and submit sends order_id in place
		// of the desk.
		if (mTableRes.getIsDetail() == 1 || mTableRes.getIsDetail() == 2) {
			shopTitle_tv.setText("确认加单");
			person_num_rl.setVisibility(View.GONE);
			mTvTableName.setVisibility(View.GONE);
		}

		// The saved remark pair for this table: index 0 holds the tag text and index 1 holds the
		// typed text.
		String message[] = FoodRemarkCommon.get(mTableRes.getId());
		tag_remark = message[0];
		user_remark = message[1];

		// A comma is added only when both parts are present. For example, user "no ice" and tags
		// "spicy,large" give "no ice,spicy,large"; if only one part is set, the concatenation
		// yields that part alone.
		if (!TextUtils.isEmpty(user_remark) && !TextUtils.isEmpty(tag_remark)) {
			this.message = user_remark + "," + tag_remark;
		}else {
			this.message = tag_remark + user_remark;
		}
		

		mClaimBtn.setText(this.message);

		mShopBiz = new ShopBiz(this);
		mShopBiz.setHttpListener(this);
		mShopBiz.setShopUrl(mShopUrl);
	}

	@Override
	protected void initialize() {
		mFoodSelCommon = FoodSelectCommon.getInstance(this);
		// If the extras carried an empty list, the buy list saved under this table's id is used
		// instead.
		if (Utils.isCollectionEmpty(mSelFoodsData)) {
			fsc = FoodSelectCommon.getInstance(this);
			mSelFoodsData = fsc.getCommsBuyList(mTableRes.getId());
		}
		mSureAdapter.update(mSelFoodsData);
		getTotalPay();
	}

	/**
	 * Sums buyNumber × price over every item, so zero-quantity items add nothing. For example, 2 ×
	 * 12.5 plus 1 × 8 gives 33.0, which is passed through MoneyUtil.convertTwoDecimal and put into
	 * the format_money_sign string.
	 */
	private void getTotalPay() {
		// Reloads from fsc, which is assigned only by initialize's fallback branch.
		if (mSelFoodsData == null) {
			mSelFoodsData = fsc.getCommsBuyList(mTableRes.getId());
		}
		mTotalPay = 0d;
		for (CommodityResponse data : mSelFoodsData) {
			mTotalPay += data.getBuyNumber() * data.getPrice();
		}
		String totalStr = MoneyUtil.convertTwoDecimal(String.valueOf(mTotalPay));
		mTvTotalPay.setText(String.format(getResources().getString(R.string.format_money_sign), totalStr));
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_ensure_order:
			submit();
			break;
		case R.id.btn_continue_sel:
			// Both this button and the back key return to SelectFoodActivity for the same table
			// and close this screen.
			onFinishToS(mBtnEnsure);
			break;
		// Opens the remark editor, seeded with the current tags and typed text; its result comes
		// back through onActivityResult.
		case R.id.toshop_first_claim_rl:
			Bundle extras = new Bundle();
			extras.putString("shop_id", mTableRes.getShop_id());
			intent = new Intent(this, GenerateRemarksActivity.class);
			intent.putExtras(extras);
			intent.putExtra("tag_remark", tag_remark);
			intent.putExtra("user_remark", user_remark);
			startActivityForResult(intent, REQUEST_CODE_CLAIM);

			break;
		default:
			break;
		}
	}

	private void submit() {
		// With nothing selected, only a toast is shown and no request is made.
		if (Utils.isCollectionEmpty(mSelFoodsData)) {
			Utils.showToast(this, R.string.please_selected_food);
			return;
		}

		// The person count is sent exactly as typed, which can be an empty string.
		String personNum = mEtPersonNum.getText().toString();
		String deskId = mTableRes.getId();
		String order_id = mTableRes.getOrder_id();

		// 加单情况就餐者和桌子不传
		if (mTableRes.getIsDetail() == 1 || mTableRes.getIsDetail() == 2) {
			personNum = null;
			deskId = null;
		}else {
			order_id = null;
		}
		
		// The sent total is parsed back from the same two-decimal conversion that getTotalPay uses
		// for the on-screen figure.
		float priceTotal = Float.valueOf(MoneyUtil.convertTwoDecimal(String.valueOf(mTotalPay)));
		
		// Blocks repeat taps until onResponse or onFailure enables the button again.
		mBtnEnsure.setEnabled(false);
		
		mShopBiz.addRequestCode(REQUEST_GENERATE_ORDER);
		//筛选出数量不为0的项
		mSelFoodsDataLast.clear();
		// Items whose quantity a failed response reset to zero stay visible in the list but are
		// left out of the request.
		for(int i = 0; i < mSelFoodsData.size(); i++){
			if(mSelFoodsData.get(i).getBuyNumber()!= 0){
				mSelFoodsDataLast.add(mSelFoodsData.get(i));
			}
		}
		
		// The combined remark in message is sent along with the order.
		mShopBiz.addWaiterGenOrder("fapiao", MainApplication.user.getId(), personNum, MainApplication.user
				.getShop_id(), priceTotal, deskId, mSelFoodsDataLast, message,order_id);
		showMyProgressDialog(false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The back key is always consumed here. Other keys return false without calling the
			// superclass.
			onFinishToS(mBtnEnsure);
			return true;
		default:
			return false;
		}
	}

	@Override
	public void onResponse(Object result, int mRequestTag) {
		// Re-enabled on every response, though it can be disabled again below if every quantity
		// has dropped to zero.
		mBtnEnsure.setEnabled(true);
		if (result instanceof OrderWaiterResponse) {
			final OrderWaiterResponse mResponse = (OrderWaiterResponse) result;
			if (mResponse.isResult()) {
				// On success, the saved quantities and remarks for this table are cleared so the
				// next selection starts empty. Then isDetail 1 opens OrderToShopDetailActivity, 2
				// opens OrderWaiterDetailActivity, and anything else starts
				// OrderWaiterDetailActivity through startIntent.
				FoodSelectCommon.getInstance(this).clearBuyNum(mTableRes.getId());
				FoodRemarkCommon.remove(mTableRes.getId());
				Bundle mBundle = new Bundle();
				mBundle.putString("data", mResponse.getOrder_id());

				if (mTableRes.getIsDetail() == 1) {
					Intent intent = new Intent(this, OrderToShopDetailActivity.class);
					intent.putExtras(mBundle);
					// CLEAR_TOP returns to an existing instance of the detail screen in the task
					// instead of stacking a new one on top.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}else if (mTableRes.getIsDetail() == 2) {
					Intent intent = new Intent(this, OrderWaiterDetailActivity.class);
					intent.putExtras(mBundle);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else {
					startIntent(OrderWaiterDetailActivity.class, mBundle);
				}

				finish();
			} else if (mResponse.isFood_state()) {

				if (!Utils.isCollectionEmpty(mResponse.getResult_list())) {
					// The new prices are stored for the table before asking. Confirm applies them
					// to this list and resubmits at once; the other button only applies them.
					FoodSelectCommon.getInstance(this).batchUpdatePrice(mResponse.getResult_list(),
							mTableRes.getId());
					// Refreshes the adapter and copies its items into mSelFoodsData. It then sets
					// the price of each item whose id matches a returned food_id, ignoring case;
					// for example, id "A1" at 10 with food_id "a1" at 12 becomes 12. Finally it
					// redraws the list and recomputes the total.
					final DialogInterface.OnClickListener applyPrices = new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									mSureAdapter.notifyDataSetChanged();

									mSelFoodsData.clear();
									mSelFoodsData.addAll(mSureAdapter.getDataSource());

									List<CommodityResponse> list = mResponse.getResult_list();
									int selectSize = list.size();
									int size = mSelFoodsData.size();
									CommodityResponse entity;
									for (int i = 0; i < selectSize; i++) {
										entity = list.get(i);
										for (int j = 0; j < size; j++) {
											CommodityResponse data = mSelFoodsData.get(j);
											if (data.getId().equalsIgnoreCase(entity.getFood_id())) {
												data.setPrice(entity.getPrice());
												mSelFoodsData.set(j, data);
											}
										}
									}

									mSureAdapter.update(mSelFoodsData);
									getTotalPay();
								}
							};
					DialogUtils.showDialog(this, R.string.generate_order_confrim_message,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									applyPrices.onClick(dialog, which);
									submit();
								}
							}, applyPrices);
				} else {
					// A price-change flag with no price list only shows a failure toast.
					Utils.showToast(this, R.string.faild_generate_order);
				}
			} else {
				// For any other failure, the server's message is shown in a dialog whose single
				// button just closes it.
				AlertDialog dialog = new AlertDialog.Builder(this).setMessage(""+mResponse.getMessage())
						.setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).create();
				dialog.show();
				
				// Returned quantities overwrite the matching items. A positive food_num becomes
				// the buy number; zero or less sets the buy number to 0 and clears the selected
				// flag. Either way the item is saved for this table, and item_number takes
				// food_num. A non-numeric food_num makes Integer.valueOf throw
				// NumberFormatException.
				if(!Utils.isCollectionEmpty(mResponse.getFood_result_list())){
					for(int j = 0; j < mResponse.getFood_result_list().size(); j++){
						for(int i = 0; i < mSureAdapter.getDataSource().size(); i++){
							if(mResponse.getFood_result_list().get(j).getFood_id().equals(mSureAdapter.getDataSource().get(i).getId())){
								if(Integer.valueOf(mResponse.getFood_result_list().get(j).getFood_num()) > 0){
									mSureAdapter.getDataSource().get(i).setBuyNumber(Integer.valueOf(mResponse.getFood_result_list().get(j).getFood_num()));
									mFoodSelCommon.updateBuyNum(mSureAdapter.getDataSource().get(i), mTableRes.getId());
								}else{
									mSureAdapter.getDataSource().get(i).setBuyNumber(0);	
									mSureAdapter.getDataSource().get(i).setHase(false);
									mFoodSelCommon.updateBuyNum(mSureAdapter.getDataSource().get(i), mTableRes.getId());
								}
								mSureAdapter.getDataSource().get(i).setItem_number(Integer.valueOf(mResponse.getFood_result_list().get(j).getFood_num()));
								mSureAdapter.notifyDataSetChanged();
							}
						}
					}
					// From here on mSelFoodsData is the adapter's own list, so the next submit
					// uses the adjusted quantities.
					mSelFoodsData = mSureAdapter.getDataSource();
					getTotalPay();
					
					int num = 0;
					for(CommodityResponse data : mSelFoodsData){
						if(data.getBuyNumber() == 0){
							num++;
						}
					}
					
					// When every item has a buy number of 0, the ensure button is disabled and
					// greyed out. This also happens when the list is empty, since both counts are
					// then 0.
					if(num == mSelFoodsData.size()){
						mBtnEnsure.setEnabled(false);
						mBtnEnsure.setBackgroundColor(getResources().getColor(R.color.font_gray5));
					}
				}
				
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 备注界面返回
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_CLAIM:
				mEntryClaim = data.getStringExtra("extras_message");
				// The tags come from a HashSet, so their order in the joined string does not
				// follow the order in which they were picked.
				mClaimSelectSet = (HashSet<String>) data.getSerializableExtra("extras_select");
				StringBuffer mBuffer = new StringBuffer();
				for (String msg : mClaimSelectSet) {
					if (!TextUtils.isEmpty(msg)) {
						mBuffer.append(msg).append(",");
					}
				}
				// Trims the trailing comma: tags {"a", "b"} build "a,b," and become "a,b"; an
				// empty set gives "".
				if (mBuffer.length() != 0) {
					tag_remark = mBuffer.substring(0, mBuffer.length() - 1);
				} else {
					tag_remark = "";
				}
				user_remark = mEntryClaim;

				// Saved per table so that reopening this screen restores the remarks; a successful
				// order removes them.
				FoodRemarkCommon.set(mTableRes.getId(), tag_remark, user_remark);
				
				if (!TextUtils.isEmpty(user_remark) && !TextUtils.isEmpty(tag_remark)) {
					this.message = user_remark + "," + tag_remark;
				}else {
					this.message = tag_remark + user_remark;
				}

				mClaimBtn.setText(message);
				break;
			default:
				break;
			}
		}
	}

	/** 输入的备注 */
	private String mEntryClaim;

	/**
	 * 将数据整合返回
	 */
	private void convertString() {
		// Puts the typed text first, then each non-empty tag, joined by commas. For example, "no
		// ice" with {"spicy"} gives "no ice,spicy". Unlike onActivityResult, it updates only
		// message and the button text, not the saved remarks.
		StringBuffer mBuffer = new StringBuffer();
		if (!TextUtils.isEmpty(mEntryClaim)) {
			mBuffer.append(mEntryClaim).append(",");
		}

		for (String msg : mClaimSelectSet) {
			if (!TextUtils.isEmpty(msg)) {
				mBuffer.append(msg).append(",");
			}
		}
		if (mBuffer.length() != 0) {
			this.message = mBuffer.substring(0, mBuffer.length() - 1);
		} else {
			this.message = "";
		}

		mClaimBtn.setText(this.message);
	}

	@Override
	public void onFailure(String t, int errorNo, int strMsgResId) {
		// Shows the failure text and allows another submit.
		Utils.showToast(this, t);
		mBtnEnsure.setEnabled(true);
	}

	public void onFinishToS(View view) {
		Bundle mBundle = new Bundle();
		// Passing the table lets the selection screen reopen for the same table.
		mBundle.putSerializable("table", mTableRes);
		startIntent(SelectFoodActivity.class, mBundle);
		finish();
	}
}
