/*
 * Runs the checkout screen for one order. It loads the order detail and the shop's payment setup
 * through OrderBiz, then lets staff pick promotional activities, a signed float amount with remark
 * tags, a rounding removal and one or more payment methods, and finally submits the settlement.
 * Each OrderBiz call is tagged with addRequestCode, and its reply comes back to onResponse or
 * onFailure under that code, so every feature is a request on one side and a case on the other.
 * Selections live in shared fields, and every change ends in caculateAmount, which recomputes the
 * amounts and calls refreshAmount to redraw them and write them into waiterDetail. Card and
 * terminal payments leave through external activities, return in onActivityResult, and report
 * final success as broadcast 707 in onReceiveBroadcast.
 */
package com.milania.hdblite;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.allinpay.usdk.core.data.ResponseData;
import com.milania.hdblite.adapter.MultipleAccountPayAdapter;
import com.milania.hdblite.adapter.MultipleOtherPayAdapter;
import com.milania.hdblite.biz.OrderBiz;
import com.milania.hdblite.db.DbConfig;
import com.milania.hdblite.model.AccountRemark;
import com.milania.hdblite.model.OrderWaiterDetail;
import com.milania.hdblite.model.PayGroup;
import com.milania.hdblite.model.PayInfo;
import com.milania.hdblite.model.PayMethodInfo;
import com.milania.hdblite.model.Remark;
import com.milania.hdblite.model.SanXiaDeviceModel;
import com.milania.hdblite.model.SanxiaModel;
import com.milania.hdblite.util.CommonUtils;
import com.milania.hdblite.widget.FlowLayout;
import com.milania.hdblite.widget.GridViewEx;
import com.landatia.library.activity.BaseFragmentActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.ToastUtils;
import com.landatia.library.utils.Utils;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import com.allinpay.usdk.core.data.RequestData;
import com.milania.hdblite.app.MainApplication;
import com.milania.hdblite.constant.Constants;
import com.milania.hdblite.util.ActivityUtils;
import com.milania.hdblite.util.NetWorkUtils;
import com.milania.hdblite.util.WXSingUtils;
import com.milania.hdblite.zxing.activity.ZxingActivity;
import com.google.gson.Gson;
import com.ums.AppHelper;
import java.util.TreeMap;
import android.content.DialogInterface;
import android.text.Editable;
import android.util.TypedValue;
import android.widget.Toast;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.io.Serializable;
import android.graphics.Bitmap;
import android.util.Log;
import com.milania.hdblite.common.FoodRemarkCommon;
import com.milania.hdblite.common.FoodSelectCommon;
import com.milania.hdblite.model.PayByCode;
import com.milania.hdblite.model.TwoDimensionCode;
import com.milania.hdblite.model.UsdkPaOrder;
import com.milania.hdblite.util.BarcodeCreater;
import com.milania.hdblite.util.FuntionUtils;
import com.milania.hdblite.widget.ExpandAnimation;
import java.util.Arrays;
import org.json.JSONException;
import org.json.JSONObject;
import android.view.ViewGroup;
import com.milania.hdblite.util.DeviceUtils;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import android.app.AlertDialog;
import android.graphics.Paint;
import com.landatia.library.utils.TimeUtil;
import android.view.KeyEvent;
import com.milania.hdblite.widget.CustomDialog;

public class MultiplePayAccountActivity extends BaseFragmentActivity implements OnHttpListener, View.OnClickListener, TextWatcher {
    private final static int SCAN_PAY_FLAG = 0x038f;
    /**
     * startPOSPay, the 100100002 reply in onResponse and onActivityResult all use the literal 1010
     * rather than this constant, so renaming or changing it does not affect those paths.
     */
    private final static int SEND_USDK_REQUEST = 1010;   //USDK上传失败的通知请求码
    /**
     * onResponse, onFailure and onActivityResult use the literal 201904 for this request,
     * including the automatic resubmission after a failure.
     */
    private final static int SUBMIT_SANXIA_PAY_RESULT_FLAG = 201904;   //提交三下支付结果通知请求码

    private TextView table_name;

    /**
     * Only inflates settle_accounts; views are bound in findView and data is loaded in initialize,
     * both hooks overridden from BaseFragmentActivity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState, String name) {
        setContentView(R.layout.settle_accounts);
    }

    private RelativeLayout rl_account_remove;
    private ImageView under_line_iv;
    private View net_fail_page;
    private EditText paymethiod_money_tv;
    private EditText paymethod_remark;

    private RelativeLayout discount_layout;
    private RelativeLayout rl_account_float;
    private TextView text_float;

    private GridViewEx others_gv;   //其他费用项gridview
    private GridViewEx pay_type_gv;
    private MultipleAccountPayAdapter payAdapter;

    private ScrollView account_scrollView;

    private String isAddDetail;

    private EditText remarkEt;
    private OrderBiz orderBiz;
    private ProgressBar pay_progress;
    private TextView paymethod_name;
    private TextView flowLayout_pay;
    private RelativeLayout flowlayout_right;
    private RelativeLayout rl_account_card;
    private RelativeLayout rl_account_vouchers;
    private TextView flowLayout_others;
    private TextView text_moling;
    private TextView flowlayout_discount;
    private String back_detail;

    private RelativeLayout bottonLayout;
    //各种优惠布局
    private FlowLayout flowlayout_activity;
    private TextView flowlayout_event;
    private TextView textView1_remark;
    private TextView bdd_pay;
    private TextView float_tx;
    private TextView float_extra;


    private TextView toOrderDetail; // 查看订单详情
    private ImageView flowlayout_arrow;//  流式前面的箭头
    private LinearLayout flow_layout; //流式布局
    private TextView remove_tx;
    private TextView amount_payable_extra;

    private Button paymethod_cancel;
    private String order_id;
    /**
     * Created in initialize; it supplies the check-and-clear setting read after a settlement, and
     * the stored QR image addresses shown for the two wallet methods named in showPayMoneyDialog.
     */
    DbConfig mDbConfig;
    /**
     * Copied from waiterDetail in initDataView; when it reads "0.00", initViewData greys out every
     * method that was not saved, because nothing is left to pay.
     */
    private  String amount_payable;
    private PayInfo mPayInfo;

    private Button printBtn;
    private OrderWaiterDetail waiterDetail;

    /**
     * Parsed from waiterDetail's item_amount; it is only displayed, and used once in initViewData
     * to derive mNotEnjoy and the first mFinishPay.
     */
    private  double mOrderAmount = 0.00; //订单金额
    /**
     * Every caculateAmount restarts this from food_price and lowers it by each selected activity;
     * SanXiaPos, posPay and the 10030 result send it in cents, so 88.5 becomes 8850.
     */
    private  double mPayAmount = 0.00; //支付的总金额
    /**
     * Sum of the fixed cuts from threshold activities; reset to 0 at the start of each
     * caculateAmount and shown in rl_account_card when non-zero.
     */
    private double mOverReduce = 0.00; //超额支付时候的减免
    /**
     * Sum of the percentage savings; reset in caculateAmount and shown in rl_account_vouchers when
     * non-zero.
     */
    private double  mOverDicount = 0.00; //超额支付的折扣

    /**
     * 使用DecimalFormat专门用于格式化数字
     */
    DecimalFormat df = new DecimalFormat("#.00");
    /**
     * Tag list returned by request 121; initChildViews rebuilds the selectable remark tags of the
     * float dialog from it whenever the dialog is set up or reset.
     */
    private AccountRemark remark2;

    /**
     * Activity-eligible amount taken from PayInfo in initViewData. caculateAmount parses it first
     * thing, so it must be set before any recalculation runs.
     */
    private String food_price;
    /**
     * Working list of chosen methods with amounts and remarks. It is handed to
     * waiterDetail.setPay_method_info after each change, so the detail screen and a later
     * reopening see the same choice; entries are matched by pm_id and replaced rather than added
     * twice.
     */
    private List<PayMethodInfo> pay_method_info_click = new ArrayList<>();
    /**
     * Methods saved on the order when the screen opened. A non-null value means an earlier
     * settlement is being edited, and initViewData restores those choices; refreshPayView and the
     * clear functions set it to null.
     */
    private List<PayMethodInfo> pay_method_info;
    private Dialog mPayMoneyDialog;
    /**
     * ID of the terminal method last tapped, or last found in initViewData on a terminal device;
     * posPay and the 10030 result pick the create-order call from it.
     */
    private String pos_method_id = "";
    /**
     * Set when checkout hands over to ZxingActivity. onReceiveBroadcast then re-enables the grid
     * but skips its own navigation on success; the terminal flows clear it again.
     */
    private boolean scan_pay = false;
    /**
     * posPay sets this when device info is still missing, so the 10030 result creates the order
     * once the info arrives. The flag is cleared there, so a later device-info reply does not
     * create a second order.
     */
    private boolean is_generate_order = false;    //是否真正的点击到支付方式，通过立即支付跳转过来的。
    /**
     * Terminal info returned under request 10030. Every key except SIGN is copied into the signed
     * create-order map, and SN is also sent as Barcode.
     */
    private ResponseData mMDeviceInfo;
    /**
     * Decides the sign written into float_payable when the float dialog is confirmed;
     * showDiscuntDialog restores it from the saved value.
     */
    private boolean isz = true;    //浮动金额是否为加
    private Dialog mDiscountDialog;
    private TextView subTx;
    private TextView addTx;
    private TextView tevShow;
    private TextView itemAmountTx;
    private EditText unmEt;
    private TextView amountPayableTx;
    private Button mConfrimBtn;
    /**
     * Remark tags currently selected in the float dialog, at most five. On confirm they are joined
     * with commas into remark and float_payable_remark.
     */
    private List<String> strings = new ArrayList<>();
    /**
     * Comma-joined selected tags. showDiscuntDialog splits it back into asList so the same tags
     * start selected when the dialog reopens.
     */
    private String remark = "";
    /**
     * Free-text part of the float remark; restored into remarkEt each time the dialog opens.
     */
    private String remark_user = "";
    private TextView couponTx;
    private TextView memberTx;
    private Button mBtnClearChoose;
    private FlowLayout  mFlowLayout;

    /**
     * Tracks whether the float item is on. It decides the highlight of rl_account_float and counts
     * as a selection when refreshAmount decides whether to show the clear button.
     */
    private boolean float_click;
    /**
     * Sum of the amounts of the chosen methods. caculateAmount resets it to 0 and refreshAmount
     * adds each chosen amount; submit requires it to reach mFinishPay.
     */
    private double isFillPay;
    /**
     * Tag and typed remark joined with commas, sent with the settlement and QR requests and shown
     * under the float amount.
     */
    private String float_payable_remark;
    /**
     * Signed float amount as text, such as "+12.00" or "-5.00"; "0" or "0.00" means none.
     * getFloatAmount parses it, and Java's number parser accepts the leading plus sign.
     */
    private String float_payable = "0";
    /**
     * Bounds for the float amount, taken from the float_discount_list entry of type "1" in
     * initViewData; while it is null the dialog accepts any amount.
     */
    private PayInfo.DiscountInfoBean discount_info;
    /**
     * Percentage saving of the current range activity in caculateAmount, already formatted before
     * it is added to mOverDicount.
     */
    private double dicountPrice;
    private double payWayPays;
    /**
     * Shared by the plus, minus and confirm controls of the float dialog. The bounds are re-read
     * on every click: empty bounds fall back to plus or minus Integer.MAX_VALUE and are written
     * back into discount_info. Plus and minus are enabled only while unmEt holds text (see
     * afterTextChanged), so price is never parsed from an empty field here.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Double ceiling;
            Double floor;
            if (discount_info == null) {
                ceiling = Double.parseDouble(String.valueOf(Integer.MAX_VALUE));
                floor = Double.parseDouble(String.valueOf(-Integer.MAX_VALUE));
            } else {
                if (discount_info.ceiling == null || discount_info.ceiling.equals("")) {
                    discount_info.ceiling = String.valueOf(Integer.MAX_VALUE);
                }
                if (discount_info.floor == null || discount_info.floor.equals("")) {
                    discount_info.floor = String.valueOf(-Integer.MAX_VALUE);
                }
                ceiling = Double.parseDouble(discount_info.ceiling);
                floor = Double.parseDouble(discount_info.floor);
            }

            String price = unmEt.getText().toString().trim();

            switch (view.getId()) {
                // The plus case checks the amount as typed: with floor -50 and ceiling 100,
                // entering 120 and pressing plus is refused and no sign is set.
                case R.id.add_tx:
                    // 金额需在折扣下限与上限之间，选中后为加
                    if (Double.parseDouble(price) > ceiling) {
                        ToastUtils.showLongTost(MultiplePayAccountActivity.this, "请输入小于" + ceiling + "的金额");
                        return;
                    } else if (Double.parseDouble(price) < floor) {
                        ToastUtils.showLongTost(MultiplePayAccountActivity.this, "请输入大于" + floor + "的金额");
                        return;
                    }

                    isz = true;
                    tevShow.setText("+");
                    tevShow.setVisibility(View.VISIBLE);
                    addTx.setBackgroundResource(R.drawable.float_bglightbule_border);
                    addTx.setTextColor(getResources().getColor(R.color.white));
                    subTx.setBackgroundResource(R.drawable.float_bgwhite_border);
                    subTx.setTextColor(getResources().getColor(R.color.title_blue));

                    break;
                // The minus case checks the negated amount: with floor -50, entering 60 gives -60,
                // which is below the floor and is refused; entering 30 gives -30 and is accepted.
                case R.id.sub_tx:
                    // 取负后需在折扣下限与上限之间，选中后为减

                    if ((Double.parseDouble("-" + price) < floor) || (Double.parseDouble("-" + price) > ceiling)) {
                        ToastUtils.showLongTost(MultiplePayAccountActivity.this, "请输入大于" + floor + "的金额");
                        return;
                    }
                    if ((Double.parseDouble("-" + price) > ceiling)) {
                        ToastUtils.showLongTost(MultiplePayAccountActivity.this, "请输入小于" + ceiling + "的金额");
                        return;
                    }
                    isz = false;
                    tevShow.setText("-");
                    tevShow.setVisibility(View.VISIBLE);
                    subTx.setBackgroundResource(R.drawable.float_bglightbule_border);
                    subTx.setTextColor(getResources().getColor(R.color.white));
                    addTx.setBackgroundResource(R.drawable.float_bgwhite_border);
                    addTx.setTextColor(getResources().getColor(R.color.title_blue));

                     break;
                case R.id.confirm_btn:
                     // tevShow becomes visible only after plus or minus is accepted. Typing hides
                     // it again (afterTextChanged), so the sign must be chosen again after each
                     // edit.
                     if (tevShow.getVisibility() == View.GONE) {
                        Utils.showToast(MultiplePayAccountActivity.this, "请先选择加减金额", 1);
                        return;
                    }

                    // The remark is rebuilt from scratch. Selected tags go into tag_remark and
                    // typed text into user_remark, and float_payable_remark joins them: tags A and
                    // B with text x give "A,B,x"; with no tags it is the typed text alone.
                    waiterDetail.setRemark(null);
                    Remark rem = new Remark();
                    float_payable_remark = "";
                    if (strings.size() > 0) {
                        for (int i = 0; i < strings.size(); i++) {
                            if (i == 0) {
                                float_payable_remark = strings.get(i);
                            } else {
                                float_payable_remark = float_payable_remark + "," + strings.get(i);
                            }
                        }
                        remark = float_payable_remark;
                        rem.setTag_remark(remark);
                        if (!remarkEt.getText().toString().trim().equals("")) {
                            float_payable_remark = float_payable_remark + "," + remarkEt.getText().toString().trim();
                            rem.setUser_remark(remarkEt.getText().toString().trim());
                        }
                    } else {
                        float_payable_remark = remarkEt.getText().toString().trim();
                        remark = "";
                        rem.setUser_remark(remarkEt.getText().toString().trim());
                    }
                    remark_user = remarkEt.getText().toString().trim();
                    waiterDetail.setRemark(rem);

                    // An empty amount clears the float to "0"; otherwise the formatted value gets
                    // its sign from isz, giving for example "-5.00".
                    if (unmEt.getText().toString().equals("")) {
                        float_payable = "0";
                    } else {
                        String s = CommonUtils.getFormatData(Double.parseDouble(unmEt.getText().toString()));
                        if (isz) {
                            float_payable = "+" + s;
                        } else {
                            float_payable = "-" + s;
                        }
                    }
                    // Confirming switches on every float item of type "1", so caculateAmount adds
                    // the amount and the row is drawn as selected.
                    for (int i = 0; i < float_discount_list.size(); i++) {
                        if (float_discount_list.get(i).float_discount_type.equals("1")) {//加减证默认点亮
                            float_discount_list.get(i).checkState = true;
                            float_click = true;
                        }
                    }

                    otherAdapter.update(float_discount_list);
                    initOtherView(rl_account_float, text_float, float_click ? 1 : 2);
                    mDiscountDialog.dismiss();

                    // The dialog is closed before recalculating. refreshPayView then resets all
                    // method choices, because amounts already split across methods no longer match
                    // the new total.
                    caculateAmount();   //计算金额
                    refreshPayView();


                    break;
            }

        }
    };

    /**
     * Used to post mRunnable 60 seconds after a terminal or scanner payment is handed off. A
     * matching success broadcast or onDestroy removes the callback and sets the field to null, so
     * code that posts again recreates it first.
     */
    private Handler mHandler = new Handler();
     /**
      * Runs only if no payment broadcast arrived within the wait: it hides the waiting indicator
      * and tells staff to check the order in the list.
      */
     private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            dismissHintProgressBar();
            ToastUtils.showLongTost(MultiplePayAccountActivity.this,"获取超时，请在列表查询订单状态");
        }
    };

    private int isShowRemove = 1;
    /**
     * Amount removed by rounding. caculateAmount sets it to 0 and then recomputes it through
     * getRemoveChange, so a value copied from the saved order is replaced on the first
     * recalculation.
     */
    private double mRemoveChange = 0; //被减免的金额
    /**
     * Methods in state "1" (chosen), rebuilt in refreshAmount; submit refuses to go on while this
     * list is empty.
     */
    private List<PayInfo.PayMethodListBean> mPayWays = new ArrayList<>(); //支付方式
    /**
     * Methods in state "2" (available but not chosen), rebuilt in refreshAmount; when it is empty
     * and one method is chosen, that method takes the whole amount due.
     */
    private List<PayInfo.PayMethodListBean> mPayWaysClick = new ArrayList<>(); //支付方式
    /**
     * IDs of the activities that can still be combined with the current selection, as returned by
     * getClickView; null means no category groups the selection with anything else.
     */
    List<String> clickView = new ArrayList<>(); //保存点击的view的id
    /**
     * IDs of the selected activities, in click order. getAllBenifit reads it to collect the
     * selected beans, and MyClickListener stores it in waiterDetail as activity_ids.
     */
    List<String> clickViewState = new ArrayList<>(); //保存点击的view的id的状态
    /**
     * Selected activity beans; initPayMethodId keeps only the payment methods that all of them
     * allow.
     */
    List<PayInfo.ActivityListBean> clickListBean = new ArrayList<>(); //保存点击的view的id的滿減活動bean
    /**
     * Tag views of the activities, in activity_list order. refreshChileView styles view i from
     * activity i, so both lists must stay the same length and order.
     */
    List<TextView> tvList = new ArrayList<>();
    //储存支付方式的id
    List<List<String>> mListGroup = new ArrayList<>();
    /**
     * Method list shown in pay_type_gv, built in initViewData. Each entry's pay_method_click holds
     * its state: "1" chosen, "2" available, "3" disabled; payWayAmount holds its share of the
     * payment as text.
     */
    private List<PayInfo.PayMethodListBean> pay_method_list = new ArrayList<>();
    /**
     * Method IDs allowed by every selected activity, filled by initPayMethodId; an empty list
     * means no activity restricts the methods.
     */
    List<String> pay_method_id = new ArrayList<>();
    /**
     * Whether the activity panel is expanded. It is passed to and received from
     * OrderWaiterDetailActivity, so the panel keeps its state across that round trip.
     */
    private boolean mIsVisibleAfter = true;

    private List<PayGroup> mPayGroup = new ArrayList<>();
    /**
     * True while rounding is on; together with isClick_save it lets refreshAmount show 0.00 for a
     * zero removal instead of hiding the row.
     */
    private boolean isShowZero = false;
    private List<String> orderList = new ArrayList<>();
    /**
     * Selected activities in the order they are applied, from getAllBenifit; sent with the
     * settlement, print and QR requests and with the scanner bundle.
     */
    private List<PayInfo.ActivityListBean> mAllBenifit;

    private List<String> activity_ids; //过来的已经选中的活动ID
    private List<PayInfo.ActivityListBean> activity_list; //可参与的活动
    private PayInfo.ActivityListBean mSingleBenifit;    //用户点击的活动对象
    /**
     * Activities found outside their time window by choiceByTime; getClickView removes their IDs
     * from the combinable set. Only onTopClearBtn empties it.
     */
    private List<PayInfo.ActivityListBean> choiceByTimeList = new ArrayList<>();
    private boolean moling_click;
    private ImageView dismiss_float;
    /**
     * Extra items configured by the shop: type "1" is the float amount and type "2" is rounding.
     * checkState marks an item as on, and isClick records what isShowRemoveChange last reported.
     */
    private List<PayInfo.FloatDiscountListBean> float_discount_list;
    private MultipleOtherPayAdapter otherAdapter;
    //浮动折扣隐藏的金额
    private double mFloatAmount;
    /**
     * Tags from the saved remark; initChildViews marks the matching tags as selected. Cancelling
     * or clearing sets it to null so tags start unselected.
     */
    private List<String> asList = null;

    private SanXiaDeviceModel mSanXiaDeviceModel;    //三下的设备型号类
    private SanxiaModel mMSanxiaMobel;
    /**
     * Set from mFinishPay minus the chosen method amounts in every caculateAmount; the pay dialog
     * refuses amounts above it.
     */
    private double surplusPay;    //三下支付方式完成后的剩余应收金额
    private String mResult;    //三下支付方式完成后的界面返回值
    private final static int FLAG_DEVICE_INFO = 10030;   //获取三下设备信息的请求码
    private ImageView paymethod_two_dimension_code_iv;
    private Button paymethod_confirm;
    private ImageButton paymethod_dialog_dismiss;
    private LinearLayout paymethod_hbd;
    private Button submitBtn;

    /**
     * Despite its label this holds the amount due after activities, float and rounding, never
     * below 0. caculateAmount sets it, and the dialogs and refreshPayView prefill method amounts
     * from it.
     */
    private double mFinishPay;//已支付金额
    /**
     * Computed once in initViewData as item amount minus food_price, so 120 - 100 gives 20; it is
     * added back untouched after the activity discounts.
     */
    private double mNotEnjoy;//不可参与
    /**
     * Copy of the rounding item's isClick, taken while rounding is on. A value of 1 means the
     * total fitted no range, and refreshAmount then hides a zero removal.
     */
    private int isClick_save = 1;
    /**
     * Checked in the 1010 result before the waiting indicator is shown; the 100100002 reply resets
     * it to false.
     */
    private boolean is_receiver_notification = false;

    /**
     * Binds views and wires listeners. It asks the terminal app for device info straight away, so
     * posPay usually finds mMDeviceInfo already filled when staff tap a terminal method.
     */
    @Override
    protected void findView() {
        getDeviceInfo();
        net_fail_page = findViewById(R.id.new_work_fail_page);
        // The retry button reruns initialize only when a network is connected. It hides the error
        // page after starting the requests, and onFailure can show the page again.
        findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetWorkUtils.isNetworkConnected(MultiplePayAccountActivity.this)) {
                    //页面数据初始化
                    initialize();
                    net_fail_page.setVisibility(View.GONE);
                }
            }
        });
        table_name = (TextView) findViewById(R.id.table_name);
        toOrderDetail = (TextView) findViewById(R.id.toOrderDetail);
        toOrderDetail.setOnClickListener(this);
        text_float = (TextView) findViewById(R.id.text_float);
        text_moling = (TextView) findViewById(R.id.text_moling);
        bottonLayout = (RelativeLayout) findViewById(R.id.bottonLayout);
        discount_layout = (RelativeLayout) findViewById(R.id.discount_layout);
        discount_layout.setOnClickListener(this);
        flowlayout_event = (TextView) findViewById(R.id.flowlayout_event);
        flowlayout_arrow = (ImageView) findViewById(R.id.flowlayout_arrow);
        flow_layout = (LinearLayout) findViewById(R.id.flow_layout);
        flowlayout_right = (RelativeLayout) findViewById(R.id.flowlayout_right);
        rl_account_card = (RelativeLayout) findViewById(R.id.rl_account_card);
        rl_account_remove = (RelativeLayout) findViewById(R.id.rl_account_remove);
        rl_account_remove.setOnClickListener(this);
        rl_account_vouchers = (RelativeLayout) findViewById(R.id.rl_account_vouchers);
        rl_account_float = (RelativeLayout) findViewById(R.id.rl_account_float);
        rl_account_float.setOnClickListener(this);
        itemAmountTx = (TextView) findViewById(R.id.item_amount_tx);
        amountPayableTx = (TextView) findViewById(R.id.amount_payable_tx);
        amount_payable_extra = (TextView) findViewById(R.id.amount_payable_extra);
        account_scrollView = (ScrollView) findViewById(R.id.account_scrollView);
        memberTx = (TextView) findViewById(R.id.member_tx);
        couponTx = (TextView) findViewById(R.id.coupon_tx);
        float_tx = (TextView) findViewById(R.id.float_tx);
        remove_tx = (TextView) findViewById(R.id.remove_tx);
        float_extra = (TextView) findViewById(R.id.float_extra);
        mBtnClearChoose = (Button) findViewById(R.id.settle_accounts_clearBtn);
        mBtnClearChoose.setOnClickListener(this);
        printBtn = (Button) findViewById(R.id.printBtn);
        printBtn.setOnClickListener(this);
        mConfrimBtn = (Button) findViewById(R.id.submit_btn);
        mConfrimBtn.setOnClickListener(this);
        // Stays unclickable until request 111 delivers PayInfo, because submitting reads the
        // method and activity lists built from it.
        mConfrimBtn.setClickable(false);

        flowlayout_discount = (TextView) findViewById(R.id.flowlayout_discount);
        flowLayout_others = (TextView) findViewById(R.id.flowLayout_others);
        flowLayout_pay = (TextView) findViewById(R.id.flowLayout_pay);
        flowLayout_pay.setOnClickListener(this);
        flowlayout_activity = (FlowLayout) findViewById(R.id.flowlayout_activity);
        others_gv = (GridViewEx) findViewById(R.id.others_gv);
        pay_type_gv = (GridViewEx) findViewById(R.id.pay_type_gv);
        otherAdapter = new MultipleOtherPayAdapter(this);
        others_gv.setAdapter(otherAdapter);
        payAdapter = new MultipleAccountPayAdapter(this);
        payAdapter.setBottomLayout(flowLayout_pay);
        pay_type_gv.setAdapter(payAdapter);
        // The order of checks matters. IDs 1028, 2028, 5028 and 6028 are tested before the
        // disabled state, so these start a payment even when greyed. Method 4 is toggled inline,
        // any other disabled method only shows a toast, and an enabled method with a channel and a
        // scan_pay scene opens the scanner.
        pay_type_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    PayInfo.PayMethodListBean payInfo = pay_method_list.get(position);
                if (payInfo.pay_method_id.equals("5028") ||payInfo.pay_method_id.equals("2028") ||
                        payInfo.pay_method_id.equals("1028")){
                    pos_method_id = payInfo.pay_method_id;
                    posPay();
                }else if (pay_method_list.get(position).pay_method_id.equals("6028")) {
                        pos_method_id = pay_method_list.get(position).pay_method_id;
                        SanXiaPos();
                } else if(payInfo.pay_method_id.equals("4")){
                    caculateAmount();
                    caculatePayways(position);
                } else if(payInfo.pay_method_click.equals("3")){
                    ToastUtils.showLongTost(MultiplePayAccountActivity.this,"老板未开启线上支付");
                }else if (!TextUtils.isEmpty(payInfo.pay_channel_id) && !TextUtils.isEmpty(payInfo.pay_scene_ids) &&
                        (payInfo.pay_scene_ids.contains("scan_pay_wx")||payInfo.pay_scene_ids.contains("scan_pay_ali"))){
                    // Before scanning, every method is reset so the scan pays the whole amount.
                    // The bundle carries the activities, float and rounding so the scan request
                    // settles with the same discounts, and the result returns under request code
                    // 911.
                    for (PayInfo.PayMethodListBean paylist : pay_method_list) {
                        paylist.pay_method_click = "2";
                        paylist.pay_method_remark = "";
                        paylist.payWayAmount = "0.00";
                    }
                    payAdapter.update(pay_method_list);
                    caculateAmount();
                    Bundle localBundle = new Bundle();
                    localBundle.putString("order_pay_detail_from", "MultiplePayAccountActivity");
                    localBundle.putString("to_zxing_price" , waiterDetail.getAmount_payable());
                    localBundle.putString("order_pay_detail", order_id);
                    localBundle.putSerializable("mAllBenifit", (Serializable) mAllBenifit);
                    localBundle.putDouble("mFloatAmount", mFloatAmount);
                    localBundle.putString("float_payable_remark", float_payable_remark);
                    localBundle.putDouble("mRemoveChange", mRemoveChange);
                    scan_pay = true;
                    Intent localIntent = new Intent(MultiplePayAccountActivity.this, ZxingActivity.class);
                    localIntent.putExtras(localBundle);
                    startActivityForResult(localIntent, 911);
                }
            }
        });

        // Tapping the float item opens its dialog. Tapping the rounding item toggles it only when
        // isShowRemoveChange reports 3, meaning the total is inside a configured range, and does
        // nothing when it reports 1. refreshPayView then resets method choices because the total
        // may have changed.
        others_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                String float_discount_type = float_discount_list.get(position).float_discount_type;
                if (float_discount_type.equals("1")) {
                    showDiscuntDialog();
                }
                if (float_discount_type.equals("2")) {
                    if (isShowRemoveChange(float_discount_list) == 1) return;
                    if (isShowRemoveChange(float_discount_list) == 3) {
                        if (!float_discount_list.get(position).checkState) {
                            float_discount_list.get(position).checkState = true;
                        } else {
                            float_discount_list.get(position).checkState = false;
                        }
                        caculateAmount();
                    }
                }
                refreshPayView();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        otherAdapter.update(float_discount_list);
                    }
                });
            }
        });
    }

    /**
     * Asks the server for a card-payment order (request 201905) with mPayAmount in cents, the
     * waiter and the terminal's identity fields. Identity is read once through
     * AppHelper.getBaseSysInfo and parsed with Gson into mSanXiaDeviceModel. The reply reaches
     * onResponse, which calls startBankCardPay; the pay grid stays disabled until a result or a
     * failure enables it again.
     */
    private void SanXiaPos() {
        TreeMap<String, String> payMap = new TreeMap<>();
        payMap.put("OrderId",order_id);
        payMap.put("FillInAmount", "" + Math.round(mPayAmount*100));
        payMap.put("WaiterId", MainApplication.user.getId());
        payMap.put("appId","YOUR_APP_ID");
        if (mSanXiaDeviceModel == null) {
            String baseSysInfo = AppHelper.getBaseSysInfo(this);
            Gson gson = new Gson();
            mSanXiaDeviceModel = gson.fromJson(baseSysInfo, SanXiaDeviceModel.class);
        }
        payMap.put("Barcode", mSanXiaDeviceModel.SN);
        payMap.put("Vendor",mSanXiaDeviceModel.Vendor);
        payMap.put("TermType",mSanXiaDeviceModel.TermType);
        payMap.put("OSVer",mSanXiaDeviceModel.OSVer);
        payMap.put("SoftwareVer", mSanXiaDeviceModel.SoftwareVer);

        // A TreeMap keeps the keys sorted when WXSingUtils builds the signature. Key takes part
        // only in signing and is removed before the map is sent.
        payMap.put("Key",Constants.GENERATE_ORDER_SIGN);
        payMap.put("Sign",WXSingUtils.createPlaintex(payMap));
        payMap.remove("Key");
        showMyProgressDialog();
        scan_pay = false;
        if (orderBiz == null) {
            orderBiz = new OrderBiz(this);
            orderBiz.setHttpListener(this);
        }
        orderBiz.addRequestCode(201905);
        orderBiz.createSanXiaOrder(payMap);
        pay_type_gv.setEnabled(false);
    }

    /**
     * Creates a terminal payment order, signed as in SanXiaPos but with device fields taken from
     * mMDeviceInfo. Without device info it requests the info again and sets is_generate_order, so
     * onActivityResult case 10030 creates the order when the info arrives. The reply comes back as
     * request 100100002.
     */
    private void posPay(){
        scan_pay = false;
        if (orderBiz == null) {
            orderBiz = new OrderBiz(this);
            orderBiz.setHttpListener(this);
        }
        TreeMap<String, String> payMap = new TreeMap<>();

        payMap.put("OrderId",order_id);
        payMap.put("FillInAmount", ""+ Math.round(mPayAmount*100));
        payMap.put("WaiterId",MainApplication.user.getId());
        if (mMDeviceInfo != null) {
            for (String key : mMDeviceInfo.getMap().keySet()) {
                String value = mMDeviceInfo.getValue(key);
                // The terminal's own SIGN is skipped so it does not enter the new signature; SN is
                // sent both under its own name and as Barcode.
                if (key.equals("SIGN")) {
                    continue;
                }
                if(key.equals("SN")){
                    payMap.put("Barcode",value);
                }
                payMap.put(key, value);
            }


            payMap.put("Key",Constants.GENERATE_ORDER_SIGN);
            payMap.put("Sign",WXSingUtils.createPlaintex(payMap));
            payMap.remove("Key");
            showMyProgressDialog();
            orderBiz.addRequestCode(100100002);
            // 5028 shares createOrder with 1028 here, while the deferred path in onActivityResult
            // calls only for 1028 and 2028.
            if (pos_method_id.equals("1028")|| pos_method_id.equals("5028")) {
                orderBiz.createOrder(payMap);
            } else if (pos_method_id.equals("2028")) {
                orderBiz.createOrderShouYinBao(payMap);
            }
            pay_type_gv.setEnabled(false);
        } else {
            getDeviceInfo();
            is_generate_order = true;
        }
    }

    /**
     * Asks the installed terminal app, by package and activity name, for its device info using
     * business ID 900300005. If that app is not installed nothing happens and mMDeviceInfo stays
     * null. The answer arrives in onActivityResult under 10030.
     */
    public void getDeviceInfo() {
        boolean appIsExit = ActivityUtils.appIsExit(this, "com.allinpay.usdk");
        if (appIsExit) {
            Intent requestIntent = new Intent();
            ComponentName componentName = new ComponentName("com.allinpay.usdk", "com.allinpay.usdk" + ".MainActivity");
            requestIntent.setComponent(componentName);
            Bundle mBundle = new Bundle();
            RequestData request = new RequestData();
            request.putValue("BUSINESS_ID", "900300005");
            mBundle.putSerializable("REQUEST", request);
            requestIntent.putExtras(mBundle);
            startActivityForResult(requestIntent, 10030);
        }
    }

    /**
     * Launches the terminal app's payment for order_id directly with business ID 100100002; its
     * result is handled in onActivityResult under 1010.
     */
    private void startPOSPay() {
        Intent temIntent = new Intent();
        ComponentName temComponentName = new ComponentName("com.allinpay.usdk", "com.allinpay.usdk" + ".MainActivity");
        temIntent.setComponent(temComponentName);
        Bundle temBundle = new Bundle();
        RequestData temRequest = new RequestData();
        temRequest.putValue("BUSINESS_ID", "100100002");
        temRequest.putValue("ORDER_NO", order_id);
        temBundle.putSerializable("REQUEST", temRequest);
        temIntent.putExtras(temBundle);
        startActivityForResult(temIntent, 1010);
    }

    /**
     * Toggles cash (method 4) in or out of the chosen methods; any other method goes to
     * showPayMoneyDialog. When selected, cash takes the whole due after recalculation, so a due of
     * 88.00 with nothing else chosen gives cash 88.00. surplusPay is clamped at 0 first so a
     * negative remainder never appears as an amount.
     */
    protected void caculatePayways(int position) {
        if (surplusPay <= 0) {
            surplusPay = 0;
        }
        pay_method_list.get(position).payWayAmount = CommonUtils.getFormatData(surplusPay);
        // A disabled method keeps the amount written just above, but its state and the chosen list
        // are left alone.
        if (pay_method_list.get(position).pay_method_click.equals("3")) {
            return;
        }
        if (pay_method_list.get(position).pay_method_id.equals("4")) {
            if (pay_method_list.get(position).pay_method_click.equals("1")) {
                //取消
                paymethiod_money_tv.setEnabled(true);
                pay_method_list.get(position).pay_method_click = "2";
                pay_method_list.get(position).pay_method_remark = "";
                pay_method_list.get(position).payWayAmount = "0.00";
                // Records are matched by pm_id, so cancelling removes this method's entry from the
                // list handed to waiterDetail.
                for (int j = 0; j < pay_method_info_click.size(); j++) {
                    if (pay_method_info_click.get(j).getPm_id().equals(pay_method_list.get(position).pay_method_id)) {
                        pay_method_info_click.remove(j);
                    }
                }
                waiterDetail.setPay_method_info(pay_method_info_click);
                waiterDetail.setWait_state("");
            } else { //选择
                pay_method_list.get(position).pay_method_click = "1";
                // caculateAmount runs after the state change so that mFinishPay reflects the
                // current discounts before it becomes the cash amount.
                caculateAmount();
                pay_method_list.get(position).payWayAmount = CommonUtils.getFormatData(Double.valueOf(mFinishPay));
                PayMethodInfo info = new PayMethodInfo();
                info.setPm_id(pay_method_list.get(position).pay_method_id);
                info.setPm_name(pay_method_list.get(position).pay_method_name);
                info.setPm_price(pay_method_list.get(position).payWayAmount);
                info.setPay_method_remark(pay_method_list.get(position).pay_method_remark);
                for (int j = 0; j < pay_method_info_click.size(); j++) {
                    if (pay_method_info_click.get(j).getPm_id().equals(pay_method_list.get(position).pay_method_id)) {
                        pay_method_info_click.remove(j);
                    }
                }
                pay_method_info_click.add(info);
                waiterDetail.setPay_method_info(pay_method_info_click);
            }
            // The second recalculation includes the new cash amount in surplusPay and isFillPay;
            // the amount is then set to mFinishPay again so the grid shows the full due.
            caculateAmount();
            pay_method_list.get(position).payWayAmount = CommonUtils.getFormatData(Double.valueOf(mFinishPay));
            payAdapter.update(pay_method_list);
        } else {
            showPayMoneyDialog(position);
        }
    }

    /**
     * Inflates the per-method payment dialog once. showPayMoneyDialog reuses these views and sets
     * their listeners again on each opening. It is called at the end of initViewData, so these
     * view fields stay null until PayInfo arrives.
     */
    private void initPayMoneyDialog() {
        mPayMoneyDialog = new Dialog(this, R.style.twoDimensiondialog);
        mPayMoneyDialog.setCancelable(true);
        View inflate = LayoutInflater.from(this).inflate(R.layout.wechat_pay, null);
        paymethod_dialog_dismiss = (ImageButton) inflate.findViewById(R.id.paymethod_dialog_dismiss);
        paymethod_name = (TextView) inflate.findViewById(R.id.paymethod_name);
        paymethiod_money_tv = (EditText) inflate.findViewById(R.id.paymethiod_money_tv);
        textView1_remark = (TextView) inflate.findViewById(R.id.textView1_remark);
        paymethod_remark = (EditText) inflate.findViewById(R.id.paymethod_remark);
        paymethod_two_dimension_code_iv = (ImageView) inflate.findViewById(R.id.paymethod_two_dimension_code_iv);
        pay_progress = (ProgressBar) inflate.findViewById(R.id.pay_progress);
        paymethod_cancel = (Button) inflate.findViewById(R.id.paymethod_cancel);
        paymethod_confirm = (Button) inflate.findViewById(R.id.paymethod_confirm);
        under_line_iv = (ImageView) inflate.findViewById(R.id.under_line_iv);
        paymethod_hbd = (LinearLayout) inflate.findViewById(R.id.paymethod_hbd);
        bdd_pay = (TextView) inflate.findViewById(R.id.bdd_pay);
        mPayMoneyDialog.setContentView(inflate);
    }

    /**
     * 弹窗显示支付方式金额
     *
     * @param position
     */
    private void showPayMoneyDialog(final int position) {
        // Sets up and shows the payment dialog for the method at position, in one of three
        // layouts. Method 8 shows a QR image fetched by request 323. A method with a pay channel
        // shows the full due read-only and requests a payment code (request 201). Any other method
        // lets staff type an amount and a remark. Listeners are set on each call, replacing those
        // of the previous opening, and capture position.
        int isSelectPayWay = 0;//已选择（状态为1或2）的支付方式个数
        for (PayInfo.PayMethodListBean payWayInfo : pay_method_list) {
            if (payWayInfo.pay_method_click.equals("1") || payWayInfo.pay_method_click.equals("2")) {
                isSelectPayWay++;
            }
        }
        // The count gets one for this method if it is already chosen and one for every available
        // method. A total of exactly 1 records this method at its current amount and locks the
        // amount field.
        int changePayWay = 0;//判断是否改变了支付方式
        for (PayInfo.PayMethodListBean listBean : pay_method_list) {
            if (listBean.pay_method_id.equals(pay_method_list.get(position).pay_method_id)) {
                if (listBean.pay_method_click.equals("1")) {
                    changePayWay++;
                }
            }
            if (listBean.pay_method_click.equals("2")) {
                changePayWay++;
            }
        }

        // With exactly one method in state 1 or 2, the amount is fixed at the full due. df drops
        // the leading zero, so 0.5 prints as ".50" and gets a "0" prefix.
        if (isSelectPayWay == 1) {
            //点击支付方式不可编辑金额
            paymethiod_money_tv.setEnabled(false);
            if (mFinishPay > 0 && mFinishPay < 1) {
                pay_method_list.get(position).payWayAmount = "0" + String.valueOf(df.format(mFinishPay));
            } else {
                pay_method_list.get(position).payWayAmount = String.valueOf(df.format(mFinishPay));
            }
        }
        if (changePayWay == 1) {
            PayMethodInfo payMethodInfo = new PayMethodInfo();
            payMethodInfo.setPm_id(pay_method_list.get(position).pay_method_id);
            payMethodInfo.setPm_name(pay_method_list.get(position).pay_method_name);
            payMethodInfo.setPm_price(pay_method_list.get(position).payWayAmount);
            payMethodInfo.setPay_method_remark(pay_method_list.get(position).pay_method_remark);
            boolean isContainsId = false;
            for (PayMethodInfo item : pay_method_info_click) {
                if (item.getPm_id().equals(pay_method_list.get(position).pay_method_id)) {
                    isContainsId = true;
                }
            }
            if (!isContainsId) {
                pay_method_info_click.add(payMethodInfo);
                waiterDetail.setPay_method_info(pay_method_info_click);
            }
            //点击支付方式不可编辑金额
            paymethiod_money_tv.setEnabled(false);
        }

        // The close button undoes this method's choice: it clears state, amount and remark,
        // removes the record and recalculates. It also clears wait_state so that setBottomBg
        // re-enables submission.
        paymethod_dialog_dismiss.setOnClickListener(view -> {
            //点击支付方式可编辑金额
            paymethiod_money_tv.setEnabled(true);
            pay_method_list.get(position).pay_method_click = "2";
            pay_method_list.get(position).pay_method_remark = "";
            pay_method_list.get(position).payWayAmount = "0.00";
            payAdapter.update(pay_method_list);

            //去除已选中的该支付方式数据
            for (int i = 0; i < pay_method_info_click.size(); i++) {
                if (pay_method_info_click.get(i).getPm_id().equals(pay_method_list.get(position).pay_method_id)) {
                    pay_method_info_click.remove(i);
                }
            }
            waiterDetail.setPay_method_info(pay_method_info_click);
            caculateAmount();
            if (mFinishPay == 0) {
                refreshPayView();
            }
            waiterDetail.setWait_state("");
            //设置底部按钮效果
            setBottomBg();
            mPayMoneyDialog.dismiss();
        });

        // Cancelling with the back key or an outside touch performs the same undo as the close
        // button.
        mPayMoneyDialog.setOnCancelListener(dialog -> {
            //点击支付方式可编辑金额
            paymethiod_money_tv.setEnabled(true);
            pay_method_list.get(position).pay_method_click = "2";
            pay_method_list.get(position).pay_method_remark = "";
            pay_method_list.get(position).payWayAmount = "0.00";
            payAdapter.update(pay_method_list);

            //去除已选中的该支付方式数据
            for (int i = 0; i < pay_method_info_click.size(); i++) {
                if (pay_method_info_click.get(i).getPm_id().equals(pay_method_list.get(position).pay_method_id)) {
                    pay_method_info_click.remove(i);
                }
            }
            waiterDetail.setPay_method_info(pay_method_info_click);
            caculateAmount();
            if (mFinishPay == 0) {
                refreshPayView();
            }
            waiterDetail.setWait_state("");
            //设置底部按钮效果
            setBottomBg();
            mPayMoneyDialog.dismiss();
        });

        // For a channel method this button opens the scanner with the dialog's amount; for other
        // methods it clears the typed amount and remark.
        paymethod_cancel.setOnClickListener(v -> {
            //点击的是有支付渠道的二维码支付
            if (!TextUtils.isEmpty(pay_method_list.get(position).pay_channel_id)) {
                Bundle bundle = new Bundle();
                bundle.putString("to_zxing_price", pay_method_list.get(position).payWayAmount);
                bundle.putString("order_pay_detail", waiterDetail.getOrder_id());
                bundle.putSerializable("mAllBenifit", (Serializable) mAllBenifit);
                bundle.putDouble("mFloatAmount", mFloatAmount);
                bundle.putString("float_payable_remark", float_payable_remark);
                bundle.putDouble("mRemoveChange", mRemoveChange);
                scan_pay = true;
                bundle.putString("order_pay_detail_from", "MultiplePayAccountActivity");
                startIntent(ZxingActivity.class, bundle);
            } else {//其他支付方式   清空操作
                pay_method_list.get(position).pay_method_remark = "";
                pay_method_list.get(position).payWayAmount = "0.00";
                paymethiod_money_tv.setText("");
                paymethod_remark.setText("");
            }
        });

        // Confirm checks the typed amount against the remaining due. With 100.00 due and 60.00
        // already on another method, surplusPay is 40.00 and typing 50 is refused. caculateAmount
        // runs first so that surplusPay is current.
        paymethod_confirm.setOnClickListener(v -> {
            //点击的是有支付渠道的二维码支付   关闭操作
            if (!TextUtils.isEmpty(pay_method_list.get(position).pay_channel_id)) {
                mPayMoneyDialog.dismiss();
                return;
            }
            caculateAmount();
            if (pay_method_list.get(position).pay_method_id.equals("8")) {
                mPayMoneyDialog.dismiss();
            } else {
                if (TextUtils.isEmpty(paymethiod_money_tv.getText().toString().trim())) {
                    Utils.showToast(MultiplePayAccountActivity.this, "请输入支付金额", Toast.LENGTH_LONG);
                } else {
                    String amount = paymethiod_money_tv.getText().toString().trim();
                    String remark = paymethod_remark.getText().toString().trim();
                    if (Double.parseDouble(amount) > CommonUtils.get4To5(surplusPay)) {
                        String s = CommonUtils.getFormatData(surplusPay);
                        ToastUtils.showLongTost(MultiplePayAccountActivity.this, "输入金额不能大于" + s);
                        return;
                    }
                    // Any change to the amount or the remark clears wait_state, so a submit button
                    // locked for a waiting order becomes usable again.
                    if (!CommonUtils.getFormatData(Double.valueOf(amount)).equals(pay_method_list.get(position).payWayAmount) ||
                            !pay_method_list.get(position).pay_method_remark.equals(remark)) {
                        waiterDetail.setWait_state("");
                        //设置底部按钮效果
                        setBottomBg();
                    }
                    pay_method_list.get(position).pay_method_remark = remark;
                    pay_method_list.get(position).payWayAmount = CommonUtils.getFormatData(Double.valueOf(amount));
                    mPayMoneyDialog.dismiss();
                }
            }
            // Confirming marks an available method as chosen; its record is then replaced by pm_id
            // so it appears once with the new amount.
            if (pay_method_list.get(position).pay_method_click.equals("2")) {
                pay_method_list.get(position).pay_method_click = "1";
            }
            PayMethodInfo payMethodInfo = new PayMethodInfo();
            payMethodInfo.setPm_id(pay_method_list.get(position).pay_method_id);
            payMethodInfo.setPm_name(pay_method_list.get(position).pay_method_name);
            payMethodInfo.setPm_price(pay_method_list.get(position).payWayAmount);
            payMethodInfo.setPay_method_remark(pay_method_list.get(position).pay_method_remark);
            for (int i = 0; i < pay_method_info_click.size(); i++) {
                if (pay_method_info_click.get(i).getPm_id().equals(pay_method_list.get(position).pay_method_id)) {
                    pay_method_info_click.remove(i);
                }
            }
            pay_method_info_click.add(payMethodInfo);
            waiterDetail.setPay_method_info(pay_method_info_click);
            //已付清时其余未选中的支付方式置为状态3
            if (mFinishPay == 0) {
                for (PayInfo.PayMethodListBean item : pay_method_list) {
                    if (!item.pay_method_click.equals("1")) {
                        item.pay_method_click = "3";
                    }
                }
            }
            payAdapter.update(pay_method_list);
            caculateAmount();
        });

        // Dismissing drops the OrderBiz listener and instance, so a late QR reply is no longer
        // delivered here. The next request recreates OrderBiz through the null checks.
        mPayMoneyDialog.setOnDismissListener(dialog -> {
            if (orderBiz != null) {
                orderBiz.setHttpListener(null);
                orderBiz = null;
                pay_progress.setVisibility(View.GONE);
            }
        });

        // Limits the typed amount. More than two decimals are cut (12.345 becomes 12.34), a lone
        // "." becomes "0.", a leading zero followed by a digit keeps only the zero, and whole
        // numbers longer than six digits are cut to six. Each setText call runs this watcher again
        // on the corrected text.
        paymethiod_money_tv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        paymethiod_money_tv.setText(s);
                        paymethiod_money_tv.setSelection(s.length());
                    }
                }
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    paymethiod_money_tv.setText(s);
                    paymethiod_money_tv.setSelection(2);
                }

                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        paymethiod_money_tv.setText(s.subSequence(0, 1));
                        paymethiod_money_tv.setSelection(1);
                        return;
                    }
                }
                if (s.toString().trim().length() > 6 && !s.toString().trim().contains(".")) {
                    paymethiod_money_tv.setText(s.subSequence(0, 6));
                    paymethiod_money_tv.setSelection(6);
                    ToastUtils.showLongTost(MultiplePayAccountActivity.this, "最大可输入999999");
                }
                // With a decimal point the limit is by value: anything above 999999.99 is cut to
                // its first six characters.
                if (s.toString().trim().length() > 6 && s.toString().trim().contains(".")) {
                    double v = Double.parseDouble(s.toString().trim());
                    if (v > 999999.99) {
                        paymethiod_money_tv.setText(s.subSequence(0, 6));
                        paymethiod_money_tv.setSelection(6);
                        ToastUtils.showLongTost(MultiplePayAccountActivity.this, "最大可输入999999");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Confirm is enabled only for a positive amount. The text size grows once digits
                // are present and shrinks back for an empty field.
                if (s.length() > 0 && Double.parseDouble(paymethiod_money_tv.getText().toString().trim()) > 0) {
                    paymethod_confirm.setBackgroundResource(R.drawable.btn_confirm_small);
                    paymethod_confirm.setTextColor(getResources().getColor(R.color.white));
                    paymethod_confirm.setEnabled(true);
                    paymethiod_money_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
                } else {
                    paymethod_confirm.setBackgroundResource(R.drawable.pay_textview_dark_border);
                    paymethod_confirm.setTextColor(getResources().getColor(R.color.gray));
                    paymethod_confirm.setEnabled(false);
                    if (!TextUtils.isEmpty(paymethiod_money_tv.getText().toString().trim())) {
                        if (Double.parseDouble(paymethiod_money_tv.getText().toString().trim()) == 0.00) {
                            paymethiod_money_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
                        }
                    } else {
                        paymethiod_money_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    }
                }
            }
        });

        PayInfo.PayMethodListBean payMethodListBean = pay_method_list.get(position);//点击的支付方式模型

        // Method 8 hides the entry fields and shows only the order's QR image, fetched by request
        // 323, with the due shown in bdd_pay.
        if (payMethodListBean.pay_method_id.equals("8")) {
            if (orderBiz == null) {
                orderBiz = new OrderBiz(this);
                orderBiz.setHttpListener(this);
            }
            orderBiz.addRequestCode(323);
            orderBiz.getOrderTwoDimension(order_id);
            paymethod_hbd.setVisibility(View.VISIBLE);
            if (mFinishPay < 1) {
                bdd_pay.setText("0" + df.format(Double.parseDouble(mFinishPay + "")));
            } else {
                bdd_pay.setText(df.format(Double.parseDouble(mFinishPay + "")));
            }
            pay_method_list.get(position).payWayAmount = df.format(Double.parseDouble(mPayAmount + ""));
            paymethod_two_dimension_code_iv.setVisibility(View.VISIBLE);
            paymethod_name.setVisibility(View.GONE);
            under_line_iv.setVisibility(View.GONE);
            paymethiod_money_tv.setVisibility(View.GONE);
            textView1_remark.setVisibility(View.GONE);
            paymethod_remark.setVisibility(View.GONE);
            paymethod_cancel.setVisibility(View.GONE);
            paymethod_confirm.setVisibility(View.GONE);
        } else {
            paymethod_name.setVisibility(View.VISIBLE);
            under_line_iv.setVisibility(View.VISIBLE);
            paymethiod_money_tv.setVisibility(View.VISIBLE);
            textView1_remark.setVisibility(View.GONE);
            paymethod_remark.setVisibility(View.VISIBLE);
            paymethod_cancel.setVisibility(View.VISIBLE);
            paymethod_confirm.setVisibility(View.VISIBLE);
            paymethod_hbd.setVisibility(View.GONE);
            paymethod_name.setText(payMethodListBean.pay_method_name);
            // A method with a pay channel always pays the whole due. The scan button is enabled
            // only when its scenes include a scan_pay scene.
            if (!TextUtils.isEmpty(payMethodListBean.pay_channel_id)) {
                if (!TextUtils.isEmpty(payMethodListBean.pay_scene_ids)
                        && (payMethodListBean.pay_scene_ids.contains("scan_pay_wx")
                        || payMethodListBean.pay_scene_ids.contains("scan_pay_ali"))) {
                    paymethod_cancel.setBackgroundResource(R.drawable.pay_textview_dark_border_on);
                    paymethod_cancel.setTextColor(getResources().getColor(R.color.color_2b1002));
                    paymethod_cancel.setEnabled(true);
                } else {
                    paymethod_cancel.setBackgroundResource(R.drawable.pay_textview_dark_border);
                    paymethod_cancel.setTextColor(getResources().getColor(R.color.gray));
                    paymethod_cancel.setEnabled(false);
                }
                paymethod_cancel.setText("扫用户二维码");
                paymethod_confirm.setText("关闭");
                paymethod_remark.setVisibility(View.GONE);
                //重置所有支付方式
                for (PayInfo.PayMethodListBean item : pay_method_list) {
                    item.pay_method_click = "2";
                    item.pay_method_remark = "";
                    item.payWayAmount = "0.00";
                }
                // Choosing a channel method resets every method and clears the chosen list, so a
                // code payment always covers the whole due on its own.
                payAdapter.update(pay_method_list);

                //清空已选中的所有支付方式数据
                pay_method_info_click.clear();
                waiterDetail.setPay_method_info(pay_method_info_click);
                caculateAmount();
                // A zero due cannot be paid by code, so the method returns before the dialog is
                // shown.
                if (mFinishPay == 0) {
                    refreshPayView();
                    ToastUtils.showLongTost(MultiplePayAccountActivity.this, "不支持0元交易金额");
                    return;
                }
                waiterDetail.setWait_state("");
                paymethiod_money_tv.setEnabled(false);
                // df rounds 0.996 to "1.00", which must not get the extra zero, while 0.5 gives
                // ".50" and is shown as "0.50".
                if (mFinishPay < 1) {
                    String s = df.format(Double.parseDouble(mFinishPay + ""));
                    if (s.equals("1.00")) {
                        payMethodListBean.payWayAmount = s;
                        paymethiod_money_tv.setText(s);
                    } else {
                        payMethodListBean.payWayAmount = "0" + s;
                        paymethiod_money_tv.setText("0" + s);
                    }
                } else {
                    payMethodListBean.payWayAmount = df.format(Double.parseDouble(mFinishPay + ""));
                    paymethiod_money_tv.setText(df.format(Double.parseDouble(mFinishPay + "")));
                }
                if (orderBiz == null) {
                    orderBiz = new OrderBiz(this);
                    orderBiz.setHttpListener(this);
                }
                // Request 201 asks the server for a payment code for this amount and the current
                // discounts. onResponse draws it only while pay_progress is visible, which happens
                // only for the native scenes set up below.
                orderBiz.addRequestCode(201);
                orderBiz.getWaiterPayQcode(payMethodListBean.payWayAmount, payMethodListBean.pay_method_id,
                        waiterDetail.getOrder_id(), mAllBenifit, mFloatAmount, float_payable_remark, mRemoveChange);
                // For native scenes a spinner shows until the code arrives and the image view
                // keeps its space; for other channel methods no image is shown.
                if (!TextUtils.isEmpty(payMethodListBean.pay_scene_ids) &&
                        (payMethodListBean.pay_scene_ids.contains("scan_native_wx") ||
                        payMethodListBean.pay_scene_ids.contains("scan_native_ali"))) {
                    pay_progress.setVisibility(View.VISIBLE);
                    paymethod_two_dimension_code_iv.setVisibility(View.INVISIBLE);//获取二维码后显示
                } else {
                    paymethod_two_dimension_code_iv.setVisibility(View.GONE);
                }
            } else {
                paymethod_cancel.setText("清空");
                paymethod_confirm.setText("确定");
                paymethiod_money_tv.setEnabled(true);
                paymethod_cancel.setBackgroundResource(R.drawable.pay_textview_dark_border_on);
                paymethod_cancel.setTextColor(getResources().getColor(R.color.color_2b1002));
                paymethod_cancel.setEnabled(true);
                paymethod_two_dimension_code_iv.setVisibility(View.GONE);
                // For the two wallet methods matched by name, when the method has no code of its
                // own, the shop's stored image from DbConfig is loaded with ImageLoader.
                if (payMethodListBean.pay_method_name.equals("支付宝")) {
                    if (TextUtils.isEmpty(payMethodListBean.two_dimension_code)) {
                        ImageLoader.getInstance().displayImage(mDbConfig.getAliPay(), paymethod_two_dimension_code_iv);
                        paymethod_two_dimension_code_iv.setVisibility(View.VISIBLE);
                    } else {
                        paymethod_two_dimension_code_iv.setVisibility(View.GONE);
                    }
                }
                if (payMethodListBean.pay_method_name.equals("微信")) {
                    if (TextUtils.isEmpty(payMethodListBean.two_dimension_code)) {
                        ImageLoader.getInstance().displayImage(mDbConfig.getWX(), paymethod_two_dimension_code_iv);
                        paymethod_two_dimension_code_iv.setVisibility(View.VISIBLE);
                    } else {
                        paymethod_two_dimension_code_iv.setVisibility(View.GONE);
                    }
                }

                // An empty amount, or the ".00" that df gives for zero, is shown as "0.00".
                if (TextUtils.isEmpty(pay_method_list.get(position).payWayAmount)) {
                    paymethiod_money_tv.setText("0.00");
                } else if (pay_method_list.get(position).payWayAmount.equals(".00")) {
                    paymethiod_money_tv.setText("0.00");
                } else {
                    paymethiod_money_tv.setText(pay_method_list.get(position).payWayAmount);
                }
                if (!TextUtils.isEmpty(pay_method_list.get(position).payWayAmount)) {
                    try {
                        paymethiod_money_tv.setSelection(pay_method_list.get(position).payWayAmount.length());
                    } catch (IndexOutOfBoundsException ignored) {
                    }
                }

                if (TextUtils.isEmpty(pay_method_list.get(position).pay_method_remark)) {
                    paymethod_remark.setText("");
                } else {
                    paymethod_remark.setText(pay_method_list.get(position).pay_method_remark);
                    paymethod_remark.setSelection(paymethod_remark.length());
                }

                String amount = paymethiod_money_tv.getText().toString().trim();
                if (TextUtils.isEmpty(amount) || Double.parseDouble(amount) == 0) {
                    paymethod_confirm.setBackgroundResource(R.drawable.pay_textview_dark_border);
                    paymethod_confirm.setTextColor(getResources().getColor(R.color.gray));
                    paymethod_confirm.setEnabled(false);
                }
                // When the due is zero, confirm stays enabled so the method can still be recorded
                // at 0.00.
                if (mFinishPay == 0) {
                    paymethod_confirm.setBackgroundResource(R.drawable.btn_confirm_small);
                    paymethod_confirm.setTextColor(getResources().getColor(R.color.white));
                    paymethod_confirm.setEnabled(true);
                }
                // An already chosen method reopens with an empty remark and an amount of 0.00.
                if (pay_method_list.get(position).pay_method_click.equals("1")) {
                    paymethiod_money_tv.setText("0.00");
                    paymethiod_money_tv.setSelection(paymethiod_money_tv.getText().toString().length());
                    paymethod_remark.setText("");
                }
            }
        }
        mPayMoneyDialog.show();
    }

    /**
     * 弹出折扣Dialog
     */
    protected void showDiscuntDialog() {
        // Reopens the float dialog with the saved state. Tags from remark are split into asList so
        // initChildViews marks them selected. A non-zero float_payable restores the sign and
        // digits, so "-5.00" selects minus and shows 5.00. The dialog is rebuilt when a cancel or
        // close has set mDiscountDialog to null.
        if (!TextUtils.isEmpty(remark)) {
            asList = Arrays.asList(remark.split(","));
        }
        if (mDiscountDialog == null) {
            initdialog();
        }
        if (remark2 != null && remark2.getList() != null && remark2.getList().length > 0) {
            initChildViews(remark2.getList());
        }

        // Parsing keeps the sign, so the branch below decides between plus and minus from the
        // stored text.
        if (!TextUtils.isEmpty(float_payable) && Double.parseDouble(float_payable) != 0.00) {
            addTx.setEnabled(true);
            subTx.setEnabled(true);
            tevShow.setVisibility(View.VISIBLE);
            if (Double.valueOf(float_payable) > 0) {
                isz = true;
                tevShow.setText("+");
                unmEt.setText(float_payable.replace("+", ""));
                tevShow.setVisibility(View.VISIBLE);
                addTx.setBackgroundResource(R.drawable.float_bglightbule_border);
                addTx.setTextColor(getResources().getColor(R.color.white));
                subTx.setBackgroundResource(R.drawable.float_bgwhite_border);
                subTx.setTextColor(getResources().getColor(R.color.title_blue));
            } else if (Double.valueOf(float_payable) < 0) {
                isz = false;
                tevShow.setText("-");
                unmEt.setText(float_payable.replace("-", ""));
                tevShow.setVisibility(View.VISIBLE);
                subTx.setBackgroundResource(R.drawable.float_bglightbule_border);
                subTx.setTextColor(getResources().getColor(R.color.white));
                addTx.setBackgroundResource(R.drawable.float_bgwhite_border);
                addTx.setTextColor(getResources().getColor(R.color.title_blue));
            }

            unmEt.setSelection(unmEt.getText().toString().length());
        }
        remarkEt.setText(remark_user);
        if (remarkEt.getText().toString() != null)
            remarkEt.setSelection(remarkEt.getText().toString().length());

        mDiscountDialog.show();
    }

    /**
     * Loads the screen data. With a WaiterDetail in the extras (returning from the detail screen)
     * it restores the order locally and fetches only PayInfo (request 111). Otherwise it fetches
     * the order detail (113), whose reply then requests 111. Both paths also ask whether a printer
     * is linked (9527) and build the float dialog; without extras the activity finishes.
     */
    @Override
    protected void initialize() {
        mDbConfig = new DbConfig(this);
        orderBiz = new OrderBiz(this);
        orderBiz.setHttpListener(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }
        if (bundle.containsKey("WaiterDetail")) {
            order_id = bundle.getString("order_id");
            waiterDetail = (OrderWaiterDetail) bundle.getSerializable("WaiterDetail");
            if (bundle.containsKey("back_detail")) {
                back_detail = bundle.getString("back_detail");
            }
            // isSpread means the pay hint was collapsed before leaving; it stays hidden on return.
            if (bundle.containsKey("isSpread") && bundle.getBoolean("isSpread")) {
                flowLayout_pay.setVisibility(View.GONE);
                payAdapter.setBottomLayout(flowLayout_pay);
            }
            if (bundle.containsKey("moling_click")) {
                moling_click = bundle.getBoolean("moling_click");
            }

            // Only a false value is carried over, and the panel is collapsed with the same
            // animation used by discount_layout.
            if (bundle.containsKey("mIsVisibleAfter") && bundle.getBoolean("mIsVisibleAfter") == false) {
                mIsVisibleAfter = bundle.getBoolean("mIsVisibleAfter");
                ExpandAnimation expandAnimation = new ExpandAnimation(flowlayout_arrow, flow_layout, 500);
                flow_layout.startAnimation(expandAnimation);
            }
            initDataView();
            //2,获取vip详细信息 vip-detail
            orderBiz.addRequestCode(111);
            orderBiz.getShopVipInfo(order_id);

            showMyProgressDialog(false);

        } else {
            showMyProgressDialog(false);
            order_id = bundle.getString("order_id");
            orderBiz.addRequestCode(113); //1,获取已预结单对象
            orderBiz.getWaiterDetail(order_id);
            if (bundle.containsKey("where")) {
                isAddDetail = bundle.getString("where");
            }
        }

        orderBiz.addRequestCode(9527); //获取用户是否开启打印
        orderBiz.checkFullPrinter(order_id);
        initdialog();
    }

    /**
     * 赋值主界面
     */
    private void initDataView() {
        //结账前渲染界面数据
        mOrderAmount = Double.valueOf(waiterDetail.getItem_amount());
        // Copies the saved settlement from waiterDetail into the working fields (float, remarks,
        // activity IDs, chosen methods, rounding and amount due) before PayInfo arrives;
        // initViewData later checks them against the shop's configuration.
        table_name.setText(waiterDetail.getTable_name());
        // The title shrinks by 2 sp per character from 45, so a five-character table name is drawn
        // at 35.
        table_name.setTextSize(45 - table_name.getText().length() * 2);
        // A saved float of "0.00" leaves float_payable at its default "0", which the later checks
        // read as no float.
        if (waiterDetail.getFloat_payable() != null && !waiterDetail.getFloat_payable().equals("0.00")) {
            float_payable = waiterDetail.getFloat_payable();//可浮价
        }

        float_payable_remark = waiterDetail.getFloat_payable_remark();//浮动价格的备注
        if (waiterDetail.getRemark() != null) {
            if (!TextUtils.isEmpty(waiterDetail.getRemark().getTag_remark())) {
                remark = waiterDetail.getRemark().getTag_remark(); //Remark备注
            }
            if (!TextUtils.isEmpty(waiterDetail.getRemark().getUser_remark())) {
                remark_user = waiterDetail.getRemark().getUser_remark(); //Remark备注
            }
        }

        if (waiterDetail.getActivity_ids() != null && waiterDetail.getActivity_ids().size() > 0) {
            activity_ids = waiterDetail.getActivity_ids();//活动ID
        }
        // pay_method_info keeps the saved list, while pay_method_info_click starts as a copy that
        // later edits change.
        if (waiterDetail.getPay_method_info() != null && waiterDetail.getPay_method_info().size() > 0) {
            pay_method_info = waiterDetail.getPay_method_info();//支付方式备注
            pay_method_info_click.clear();
            pay_method_info_click.addAll(pay_method_info);
        }

        //赋值优惠 活动优惠mRemoveChange
        if (!TextUtils.isEmpty(waiterDetail.getNeglect_price()) && !waiterDetail.getNeglect_price().equals("0.00")) {
            // A saved rounding amount switches rounding on, so initViewData restores the item's
            // checkState.
            mRemoveChange = Double.parseDouble(waiterDetail.getNeglect_price());
            moling_click = true;
        }

        /**赋值总金额*/
        if (!TextUtils.isEmpty(waiterDetail.getAmount_payable())) {
            amount_payable = waiterDetail.getAmount_payable();
        }

        //赋值底部
        setBottomBg();
    }

    //初始化 折扣弹出层
    private void initdialog() {
        // Builds the float dialog. initialize calls it once, and showDiscuntDialog calls it again
        // after a cancel or close has set mDiscountDialog to null. Plus and minus start disabled
        // until digits are typed.
        mDiscountDialog = new Dialog(MultiplePayAccountActivity.this, R.style.twoDimensiondialog);
        mDiscountDialog.setCancelable(true);//点击返回和点击外部可以关闭Dialog
        View view = LayoutInflater.from(MultiplePayAccountActivity.this).inflate(R.layout.float_activity, null);
        dismiss_float = (ImageView) view.findViewById(R.id.dismiss_float);
        dismiss_float.setOnClickListener(this);
        mDiscountDialog.setContentView(view);

        addTx = (TextView) view.findViewById(R.id.add_tx);//正
        addTx.setOnClickListener(clickListener);
        subTx = (TextView) view.findViewById(R.id.sub_tx);//负
        subTx.setOnClickListener(clickListener);

        mFlowLayout = (FlowLayout) view.findViewById(R.id.flowlayout);
        unmEt = (EditText) view.findViewById(R.id.num_et);//悬浮价
        remarkEt = (EditText) view.findViewById(R.id.remark_et);//Remark
        submitBtn = (Button) view.findViewById(R.id.confirm_btn);
        submitBtn.setOnClickListener(clickListener);
        tevShow = (TextView) view.findViewById(R.id.tev_float_show);
        // The activity itself is the TextWatcher for unmEt; see onTextChanged and afterTextChanged
        // below.
        unmEt.addTextChangedListener(this);
        //正负号初始不可点
        addTx.setEnabled(false);
        subTx.setEnabled(false);

        // Cancelling discards the float entirely: text, tags, the type 1 checkState and the values
        // stored in waiterDetail, followed by a recalculation.
        mDiscountDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                /** Dialog dismiss赋值*/
                remark = "";
                remark_user = "";
                float_payable = "0";
                float_payable_remark = "";
                asList = null;
                //刷新标签
                mFlowLayout.removeAllViews();
                strings.clear();
                if (remark2 != null && remark2.getList() != null && remark2.getList().length > 0) {
                    initChildViews(remark2.getList());
                }
                mDiscountDialog = null;
                //会员折扣被点中，释放
                for(int i=0;i<float_discount_list.size();i++){
                    if(float_discount_list.get(i).float_discount_type.equals("1")){
                        float_discount_list.get(i).checkState=false;
                        float_click=false;
                    }
                }
                waiterDetail.setFloat_payable("0.00");
                waiterDetail.setFloat_payable_remark("");
                waiterDetail.setRemark(null);
                initOtherView(rl_account_float, text_float, float_click ? 1 : 2);
                otherAdapter.update(float_discount_list);
                caculateAmount();
            }
        });
    }

    /**
     * Hands the order data from the 201905 reply to AppHelper.callTrans as JSON; the outcome is
     * parsed in onActivityResult case 1000 with AppHelper.filterTransResult.
     */
    private void startBankCardPay() {
        try {
            AppHelper.callTrans(MultiplePayAccountActivity.this, mMSanxiaMobel.appName, mMSanxiaMobel.transId,
                    new JSONObject(new Gson().toJson(mMSanxiaMobel.transData)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches each OrderBiz reply by the request code it was tagged with. obj is type-checked
     * in most cases because the same code can carry other payloads.
     */
    @Override
    public void onResponse(Object obj, int code) {
        switch (code) {
            case 201: {
                if (pay_progress.getVisibility() == View.VISIBLE) {
                    if (obj instanceof PayByCode) {
                        PayByCode payByCode = (PayByCode) obj;
                        // A trxstatus of "0000" draws payinfo as a 260 by 260 code bitmap; any
                        // other status hides the image and shows errmsg.
                        if (payByCode.getTrxstatus().equals("0000")) {
                            paymethod_two_dimension_code_iv.setVisibility(View.VISIBLE);
                            Bitmap bitmap = BarcodeCreater.creatBarcode(this, payByCode.getPayinfo(), 260, 260, false, 2);
                            paymethod_two_dimension_code_iv.setImageBitmap(bitmap);
                        } else {
                            paymethod_two_dimension_code_iv.setVisibility(View.INVISIBLE);
                            ToastUtils.showLongTost(this, payByCode.getErrmsg());
                        }
                    }

                    pay_progress.setVisibility(View.GONE);
                }
                break;
            }
            //银行卡支付
            case 201905: {
                // The card order reply starts the card transaction; any other payload only hides
                // the progress dialog.
                dismissMyProgressDialog();
                if (obj instanceof SanxiaModel) {
                    mMSanxiaMobel = (SanxiaModel) obj;
                    startBankCardPay();
                }
                break;
            }
            case 121: {//获取备注
                if (obj instanceof AccountRemark) {
                    remark2 = (AccountRemark) obj;
                    if (remark2 != null && remark2.getList() != null && remark2.getList().length > 0) {
                        initChildViews(remark2.getList());
                    }
                }
                break;
            }

            // A true reply ends the card flow on the order detail screen. False re-enables the pay
            // grid and shows a failure toast.
            case 201904: {
                if (obj instanceof Boolean) {
                    boolean DiscountCZSuccess = (boolean) obj;
                    if (DiscountCZSuccess) {
                        pay_type_gv.setEnabled(true);
                        dismissMyProgressDialog();
                        // 结算成功进入详情界面
                        Bundle bundle = new Bundle();
                        bundle.putString("data", order_id);
                        Intent intent = new Intent(this, OrderWaiterDetailActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    } else {
                        dismissMyProgressDialog();
                        pay_type_gv.setEnabled(true);
                        ToastUtils.showLongTost(this, "提交支付结果失败");
                        try {
                            JSONObject jsonObject = new JSONObject(obj.toString());
                            String s = (String) jsonObject.get("Msg");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            }
            // A UsdkPaOrder reply launches the terminal app's payment for the returned OutTradeNo
            // under request 1010. Other replies show the server's Msg and re-enable the pay grid.
            case 100100002: {
                is_receiver_notification = false;
                dismissMyProgressDialog();
                if (obj instanceof UsdkPaOrder) {
                    UsdkPaOrder usdkPaOrder = (UsdkPaOrder) obj;
                    Intent intent = new Intent();
                    // 联动APP包名
                    ComponentName cn = new ComponentName("com.allinpay.usdk",
                            "com.allinpay.usdk.MainActivity");
                    intent.setComponent(cn);
                    // 请求数据
                    Bundle bundle = new Bundle();
                    RequestData priData = new RequestData();
                    // The business ID sent is the request code itself, 100100002.
                    priData.putValue("BUSINESS_ID", code + "");
                    priData.putValue("ORDER_NO", usdkPaOrder.Data.OutTradeNo);// 商户系统订单号
                    Log.e("LD", usdkPaOrder.Data.OutTradeNo);
                    bundle.putSerializable("REQUEST", priData);
                    intent.putExtras(bundle);
                    // 启动支付界面
                    startActivityForResult(intent, 1010);
                } else {
                    try {
                        pay_type_gv.setEnabled(true);
                        JSONObject jsonObject = new JSONObject(obj.toString());
                        String s = (String) jsonObject.get("Msg");
                        ToastUtils.showLongTost(this, s);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // 继续执行下面的预结账结果判断
            }
            //提交预结账
            case 110: {
                // Reached both from request 110 and by fall-through from 100100002; it acts only
                // on a true Boolean and then returns to the detail screen or the tables list.
                if (obj instanceof Boolean && (boolean) obj) {
                    dismissMyProgressDialog();
                    ToastUtils.showLongTost(this, waiterDetail.getTable_name() + "提交预结账成功");
                    Intent intent;
                    if (!TextUtils.isEmpty(back_detail) && back_detail.equals("home_page")) {
                        intent = new Intent(this, OrderWaiterDetailActivity.class);
                        intent.putExtra("data", order_id);
                        intent.putExtra("back_detail", back_detail);
                    } else {
                        intent = new Intent(this, TablesActivity.class);
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
                break;
            }
            // The fetched order is rendered and then PayInfo is requested, so initViewData always
            // sees a loaded waiterDetail.
            case 113: {
                if (obj instanceof OrderWaiterDetail) {
                    waiterDetail = (OrderWaiterDetail) obj;
                    initDataView();
                    //2,获取vip详细信息 vip-detail
                    orderBiz.addRequestCode(111);
                    orderBiz.getShopVipInfo(order_id);

                    showMyProgressDialog(false);
                }
                break;
            }

            // The print button first saves the settlement with flag "2" under 114, and only a true
            // reply triggers the reprint request 210.
            case 114: {
                if (obj instanceof Boolean && (boolean) obj) {
                    //重新打印预结单
                    orderBiz.addRequestCode(210);
                    orderBiz.printOrderAgain(order_id);
                }
                break;
            }
            case 210: {
                dismissMyProgressDialog();
                if (obj instanceof Boolean && (boolean) obj) {
                    printBtn.setText("打印预结单");
                    ToastUtils.showLongTost(this, "打印成功");
                }
                break;
            }
            //清台之后 清除掉所有餐台操作
            case 215: {
                //清除点餐的所有数据
                FoodSelectCommon.getInstance(this).clearBuyNum(waiterDetail.getTable_id());
                // The local dish caches for the table are cleared whatever the reply is;
                // navigation follows for any Boolean, true or false.
                FoodSelectCommon.getInstance(this).clearSelMap();
                FoodRemarkCommon.remove(waiterDetail.getTable_id());
                dismissMyProgressDialog();
                if (obj instanceof Boolean) {
                    Intent intent;
                    if (!TextUtils.isEmpty(back_detail) && back_detail.equals("home_page")) {
                        intent = new Intent(this, OrderWaiterDetailActivity.class);
                        intent.putExtra("data", order_id);
                        intent.putExtra("back_detail", back_detail);
                    } else {
                        intent = new Intent(this, TablesActivity.class);
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }

                break;
            }
            // PayInfo arrival makes the content visible, lets initViewData build every list, and
            // only then enables submission.
            case 111: {
                //设置vip数据折扣
                dismissMyProgressDialog();
                if (obj instanceof PayInfo) {
                    account_scrollView.setVisibility(View.VISIBLE);
                    bottonLayout.setVisibility(View.VISIBLE);

                    mPayInfo = (PayInfo) obj;
                    initViewData(mPayInfo);
                    mConfrimBtn.setClickable(true);
                }
                break;
            }
            // After a successful settlement, a user with permission 30 and check-and-clear enabled
            // also clears the table (215) and waits for that reply instead of leaving at once.
            case 112: {
                //结账结果
                if (obj instanceof Boolean && (boolean) obj) {
                    dismissMyProgressDialog();
                    if (FuntionUtils.isJurisdiction("30")) {
                        ToastUtils.showLongTost(this, waiterDetail.getTable_name() + "结账成功");
                        if (mDbConfig.isCheckAndClear()) {
                            if (orderBiz == null) {
                                orderBiz = new OrderBiz(this);
                                orderBiz.setHttpListener(this);
                            }
                            orderBiz.addRequestCode(215);
                            orderBiz.clearShopTable(waiterDetail.getOrder_id()); //清台
                            showMyProgressDialog(false);
                            return;
                        }
                    } else if (FuntionUtils.isJurisdiction("27")) {
                        ToastUtils.showLongTost(this, waiterDetail.getTable_name() + "提交结账成功");
                    }

                    Intent intent;
                    if (!TextUtils.isEmpty(back_detail) && back_detail.equals("home_page")) {
                        intent = new Intent(this, OrderWaiterDetailActivity.class);
                        intent.putExtra("data", order_id);
                        intent.putExtra("back_detail", back_detail);
                    } else {
                        intent = new Intent(this, TablesActivity.class);
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }

                break;
            }
            // 判断是否关联打印机
            case 9527: {
                // A true reply enables printing; false disables the button and changes its label.
                if (obj instanceof Boolean) {
                    if ((boolean) obj) {
                        printBtn.setEnabled(true);//是否打印
                        printBtn.setTextColor(getResources().getColor(R.color.color_2b1002));
                        printBtn.setBackground(getResources().getDrawable(R.drawable.bg_blue_coners_order_details_white));
                    } else {
                        printBtn.setEnabled(false);
                        printBtn.setText("未关联打印机");//是否打印
                        printBtn.setTextColor(getResources().getColor(R.color.darkblcak));
                        printBtn.setBackground(getResources().getDrawable(R.drawable.left_circle_bg));

                    }
                }
                break;
            }
            // The reply is cast without a type check and its qrcode address is loaded into the
            // dialog's image.
            case 323: {
                TwoDimensionCode twoDimensionCode = (TwoDimensionCode) obj;
                ImageLoader.getInstance().displayImage(twoDimensionCode.qrcode, paymethod_two_dimension_code_iv);
                break;
            }
        }
    }

    /**
     * Common failure path: re-enables the pay grid and buttons, closes the pay dialog and progress
     * indicators, and shows the message. A failed 201904 submission is sent again at once, so each
     * further failure of it triggers another submission.
     */
    @Override
    public void onFailure(String message, int code, int requestCode) {
        if (requestCode==201904){
            //重新提交POS支付结果
            orderBiz.addRequestCode(201904);
            orderBiz.submitSanXiaResult(mResult);
        }
        pay_type_gv.setEnabled(true);
        if (mPayMoneyDialog!=null&&mPayMoneyDialog.isShowing()){
            mPayMoneyDialog.dismiss();
        }
        dismissMyProgressDialog();
        mConfrimBtn.setClickable(true);
        mBtnClearChoose.setClickable(true);
        if (pay_progress!=null){
            pay_progress.setVisibility(View.GONE);
        }
        ToastUtils.showLongTost(MultiplePayAccountActivity.this, message);
        // Codes 4001 and 4002 leave for the orders or tables list. 4003 clears all selections and
        // reloads the order. Other codes except 500 show the network error page only while the
        // order or PayInfo has not loaded.
        if (code!=4001&&code!=4002){
            if (code==4003){
                showMyProgressDialog(false);
                onTopClearBtn(false);
                orderBiz.addRequestCode(113);
                orderBiz.getWaiterDetail(order_id);
            }else if (code!=500&&code!=4001&&code!=4002&&code!=4003&&(waiterDetail==null||mPayInfo==null)){
                net_fail_page.setVisibility(View.VISIBLE);
            }
        }else{
            Intent intent;
            if (!TextUtils.isEmpty(back_detail)&&back_detail.equals("home_page")){
                intent=new Intent(this, OrdersActivity.class);
                Bundle bundle=new Bundle();
                bundle.putInt("data", 23);
                intent.putExtras(bundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }else{
                intent=new Intent(this, TablesActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            startActivity(intent);
        }
    }

    /**
     * Builds the screen from PayInfo. It first drops a saved settlement whose float, rounding,
     * activities or methods no longer match the shop's configuration. It then sets the amount
     * bases, the extra items, the activity tags and the method list, restores saved method choices
     * or applies the activity rules, and finally recalculates.
     */
    private void initViewData(PayInfo payInfo) {
        if (payInfo.activity_change!=null && payInfo.activity_change.equals("1")){
            ToastUtils.showLongTost(MultiplePayAccountActivity.this, payInfo.change_info);
            clearSeclectData();
        }
        // float_payable "0" and mRemoveChange 0.0 mean nothing was saved. With exactly one
        // configured item, a saved rounding without a type 2 item, or a saved float without a type
        // 1 item, is discarded; with no items at all, both are.
        if (!TextUtils.equals(float_payable, "0") || !TextUtils.equals(String.valueOf(mRemoveChange), "0.0")){
            if (mPayInfo.float_discount_list!=null&&mPayInfo.float_discount_list.size()>0) {
                if (mPayInfo.float_discount_list.size() == 1) {
                    String type = mPayInfo.float_discount_list.get(0).float_discount_type;
                    //1 浮动费用 2 抹零费用
                    if (!type.equals("2") && !TextUtils.equals(String.valueOf(mRemoveChange), "0.0")) {
                        //type不为2  且 已增加抹零，提示并清空数据 抹零金额改变
                        clearSeclectData();
                        Utils.showToast(MultiplePayAccountActivity.this, "抹零金额有误,请重新编辑结账信息", Toast.LENGTH_SHORT);
                    }
                    if (!type.equals("1") && !TextUtils.equals(float_payable, "0")) {
                        //type不为1  且 已增加浮动费用，提示并清空数据 浮动金额改变
                        clearSeclectData();
                        Utils.showToast(MultiplePayAccountActivity.this, "浮动金额有误,请重新编辑结账信息", Toast.LENGTH_SHORT);
                    }
                }
            }else{
                //entity为空，说明浮动或抹零费用全部删除
                Utils.showToast(MultiplePayAccountActivity.this, "浮动或抹零功能变动，请重新编辑结账信息", Toast.LENGTH_SHORT);
                clearSeclectData();
            }
        }

        // An edited settlement survives only if every saved method still appears in the server's
        // method list.
        if (!Utils.isCollectionEmpty(pay_method_info)){//修改结账
            List<String> pminfo = new ArrayList<>();
            List<String> pminfo1 = new ArrayList<>();
            for (PayMethodInfo payMethodInfo:pay_method_info ) {
                pminfo.add(payMethodInfo.getPm_id());//结账信息中的支付方式
            }
            if (!Utils.isCollectionEmpty(mPayInfo.pay_method_list)) {
                for (PayInfo.PayMethodListBean payMethodListBean : mPayInfo.pay_method_list) {
                    pminfo1.add(payMethodListBean.pay_method_id);//缓存pay_method_list中的支付方式
                }
                if (!pminfo1.containsAll(pminfo)) {//包含则认为所有支付方式 都可用
                    Utils.showToast(MultiplePayAccountActivity.this, "支付方式有误,请重新编辑支付信息", Toast.LENGTH_SHORT);
                    clearSeclectData();
                }
            }
        }

        // mNotEnjoy and the first mFinishPay come from these values: item amount 120 with
        // food_price 100 gives mNotEnjoy 20 and mFinishPay 120 until caculateAmount runs.
        food_price=payInfo.food_price;
        mPayAmount= Double.parseDouble(food_price);
        mNotEnjoy=mOrderAmount-mPayAmount;
        mFinishPay=mOrderAmount;

        Log.e("price","food_price"+food_price);
        Log.e("price","mNotEnjoy"+mNotEnjoy);
        Log.e("price","mFinishPay"+mFinishPay);


        if (mPayInfo.float_discount_list!=null&&mPayInfo.float_discount_list.size()>0){
            float_discount_list=mPayInfo.float_discount_list;
            for(int i=0;i<float_discount_list.size();i++){
                PayInfo.FloatDiscountListBean floatDiscountListBean = float_discount_list.get(i);
                // The type 1 item supplies the float bounds and triggers the remark-tag request
                // 121.
                if (floatDiscountListBean.float_discount_type.equals("1")){
                    discount_info = floatDiscountListBean.discount_info;
                    if (orderBiz==null){
                        orderBiz=new OrderBiz(this);
                        orderBiz.setHttpListener(this);
                    }
                    orderBiz.addRequestCode(121);
                    orderBiz.getAccountRemark();
                }
            }
            if (!TextUtils.isEmpty(float_payable)&& !float_payable.equals("0")&&!float_payable.equals("0.00")){
                for(int i=0;i<float_discount_list.size();i++){
                    if (float_discount_list.get(i).float_discount_type.equals("1")){
                        float_discount_list.get(i).checkState=true;
                        float_click=true;
                        initOtherView(rl_account_float,text_float,float_click?1:2);
                    }
                }
            }
            if (moling_click){
                for(int i=0;i<float_discount_list.size();i++){
                    if (float_discount_list.get(i).float_discount_type.equals("2")){
                        float_discount_list.get(i).checkState=true;
                        moling_click=true;
                        initOtherView(rl_account_remove,text_moling,moling_click?1:2);
                    }
                }
            }
            otherAdapter.update(float_discount_list);
            flowLayout_others.setVisibility(View.GONE);
        }else{
            flowLayout_others.setVisibility(View.VISIBLE);
        }
        // Every activity starts as available; initChildView then applies the time and threshold
        // rules and any saved selection.
        if (mPayInfo.activity_list!=null&&mPayInfo.activity_list.size()>0){
            flowlayout_discount.setText("选择优惠活动");
            flowlayout_right.setVisibility(View.VISIBLE);
            discount_layout.setEnabled(true);
            activity_list = mPayInfo.activity_list;
            Iterator<PayInfo.ActivityListBean> iterator = activity_list.iterator();
            while (iterator.hasNext()) {
                PayInfo.ActivityListBean next = iterator.next();
                next.clickState="2";
            }
            initChildView(activity_list);
        }else{
            flowlayout_discount.setText("暂无优惠活动");
            discount_layout.setEnabled(false);
            flowlayout_right.setVisibility(View.GONE);
        }

        if (!Utils.isCollectionEmpty(mPayInfo.pay_method_list)){
            pay_method_list.clear();

            // A synthetic entry with ID 23 is always placed first and starts disabled; it becomes
            // available when any server method has a channel and a scan_pay scene. Besides it,
            // only method 4 (renamed) and, on matching terminals, 1028/2028 or 6028 enter
            // pay_method_list; other server methods only decide entry 0's state.
            PayInfo payInfo1=new PayInfo();
            PayInfo.PayMethodListBean payMethodListBean = payInfo1.new PayMethodListBean();
            payMethodListBean.pay_channel_id="2";
            payMethodListBean.pay_scene_ids="web_wx,scan_native_wx,scan_pay_wx";
            payMethodListBean.pay_method_id="23";
            payMethodListBean.pay_method_name="线上支付";
            payMethodListBean.activities=null;
            payMethodListBean.pay_method_click="3";
            pay_method_list.add(payMethodListBean);

            for(int i=0;i<mPayInfo.pay_method_list.size();i++){
                if (mPayInfo.pay_method_list.get(i).pay_method_id.equals("4")){
                    mPayInfo.pay_method_list.get(i).pay_method_name="现金支付";
                    mPayInfo.pay_method_list.get(i).pay_method_click="2";
                    pay_method_list.add(mPayInfo.pay_method_list.get(i));
                }
                if (!TextUtils.isEmpty(mPayInfo.pay_method_list.get(i).pay_channel_id) &&
                        !TextUtils.isEmpty(mPayInfo.pay_method_list.get(i).pay_scene_ids)&&
                        (mPayInfo.pay_method_list.get(i).pay_scene_ids.contains("scan_pay_wx")||
                                mPayInfo.pay_method_list.get(i).pay_scene_ids.contains("scan_pay_ali"))){
                    pay_method_list.get(0).pay_method_click="2";
                }
            }

            // Terminal methods are added only on the matching device type, and pos_method_id is
            // set to the last one added.
            if (DeviceUtils.isTongLianaPos()) {
                //添加银行卡支付方式
                for (PayInfo.PayMethodListBean pmlbean : mPayInfo.pay_method_list) {
                    if (pmlbean.pay_method_id.equals("2028") || pmlbean.pay_method_id.equals("1028")) {
                        pmlbean.pay_method_click = "2";
                        pos_method_id = pmlbean.pay_method_id;
                        pay_method_list.add(pmlbean);
                    }
                }
            }
            if (DeviceUtils.isSanXiaPos()) {
                //添加银行卡支付方式
                for (PayInfo.PayMethodListBean pmlbean : mPayInfo.pay_method_list) {
                    if (pmlbean.pay_method_id.equals("6028")) {
                        pmlbean.pay_method_click = "2";
                        pos_method_id = pmlbean.pay_method_id;
                        pay_method_list.add(pmlbean);
                    }
                }
            }

            for (PayInfo.PayMethodListBean pmlb:pay_method_list) {
                //初始化 每种支付方式 的备注和 金额
                pmlb.pay_method_remark="";
                pmlb.payWayAmount="0.00";
            }
            // With a saved settlement, the saved activities are replayed first so pay_method_id
            // reflects their restrictions; saved methods are then restored with their amounts and
            // remarks.
            if (!Utils.isCollectionEmpty(pay_method_info)){
                //有缓存
                if (!Utils.isCollectionEmpty(activity_list)){
                    initChildAndPay(activity_list);
                    initPayMethodId();
                }
                Map<String, String> map = new HashMap<>();
                for (int i=0;i<pay_method_info.size();i++){
                    map.put(pay_method_info.get(i).getPm_id(), pay_method_info.get(i).getPm_price());
                }
                //如果 它有缓存，让 有缓存的变亮，其余变灰
                for (int i=0;i<pay_method_list.size();i++){
                    if (map.containsKey(pay_method_list.get(i).pay_method_id)){
                        pay_method_list.get(i).pay_method_click="1";
                        //查看是否有 备注
                        for (PayMethodInfo pmi : pay_method_info) {
                            if (pmi.getPm_id().equals(pay_method_list.get(i).pay_method_id)) {
                                pay_method_list.get(i).pay_method_remark=pmi.getPay_method_remark();
                            }
                        }
                        pay_method_list.get(i).payWayAmount=map.get(pay_method_list.get(i).pay_method_id);
                    }else{
                        // Unsaved methods are available unless pay_method_id excludes them, and
                        // all are greyed when the saved due is "0.00".
                        if(pay_method_id==null||pay_method_id.size()==0){
                            pay_method_list.get(i).pay_method_click="2";
                        }else{
                            if (pay_method_id.contains(pay_method_list.get(i).pay_method_id)){
                                pay_method_list.get(i).pay_method_click="2";
                            }else{
                                pay_method_list.get(i).pay_method_click="3";
                            }
                        }
                        if (!TextUtils.isEmpty(amount_payable)&&amount_payable.equals("0.00")){//但如果没钱付，全部置灰
                            pay_method_list.get(i).pay_method_click="3";
                        }
                    }
                }
                payAdapter.update(pay_method_list);
            }else{//无修改结账缓存
                // Without a saved settlement, refreshPayView applies the default method states.
                refreshPayView();
            }
            // The payment dialog is created here, so it exists only once the method list has been
            // built.
            initPayMoneyDialog();

        }
        isShowRemove = isShowRemoveChange(payInfo.float_discount_list);
        caculateAmount();
    }

    /**
     * Forgets the saved settlement so initViewData starts fresh. It clears fields only, not views
     * or waiterDetail.
     */
    private void clearSeclectData() {
        //清空已缓存的结账数据
        float_payable="0.00";
        float_payable_remark="";
        remark="";
        remark_user="";
        activity_ids=null;
        pay_method_info=null;
        mRemoveChange=0d;
    }

    /**
     * Reports the rounding item's state: 3 when rounding applies to the current total, 1 when the
     * item exists but the total fits none of its ranges, 2 otherwise. Items are read from mPayInfo
     * in order; type 1 items are marked isClick 3 at the same index of the field list and skipped,
     * and the first item of any other type decides the result.
     */
    private int isShowRemoveChange(List<PayInfo.FloatDiscountListBean> float_discount_list) {
        int length=mPayInfo.float_discount_list.size();
        for (int a=0;a<length;a++){
            if (mPayInfo.float_discount_list.get(a).float_discount_type.equals("1")){
                this.float_discount_list.get(a).isClick=3;
            }else if (mPayInfo.float_discount_list.get(a).float_discount_type.equals("2")){
                PayInfo.FloatDiscountListBean floatDiscountListBean = mPayInfo.float_discount_list.get(a);
                if(floatDiscountListBean.discount_info.b!=null){
                    String upper= floatDiscountListBean.discount_info.b.max;
                    String under= floatDiscountListBean.discount_info.b.min;
                    // Ranges are tested in the order b, s, g, j with min inclusive and max
                    // exclusive on mPayAmount + mNotEnjoy + mFloatAmount; a total of 123.45 with
                    // an s range of 100 to 1000 returns 3.
                    if (mPayAmount+mNotEnjoy+mFloatAmount >=Double.valueOf(under)&&mPayAmount+mNotEnjoy+mFloatAmount <Double.valueOf(upper)){
                        return 3;
                    }
                }
                if(floatDiscountListBean.discount_info.s!=null){
                    String upper= floatDiscountListBean.discount_info.s.max;
                    String under= floatDiscountListBean.discount_info.s.min;
                    if (mPayAmount+mNotEnjoy+mFloatAmount >=Double.valueOf(under)&&mPayAmount+mNotEnjoy+mFloatAmount <Double.valueOf(upper)){
                        return 3;
                    }
                }
                if(floatDiscountListBean.discount_info.g!=null){
                    String upper= floatDiscountListBean.discount_info.g.max;
                    String under= floatDiscountListBean.discount_info.g.min;
                    if (mPayAmount+mNotEnjoy+mFloatAmount >=Double.valueOf(under)&&mPayAmount+mNotEnjoy+mFloatAmount <Double.valueOf(upper)){
                        return 3;
                    }
                }
                if(floatDiscountListBean.discount_info.j!=null){
                    String upper= floatDiscountListBean.discount_info.j.max;
                    String under= floatDiscountListBean.discount_info.j.min;
                    if (mPayAmount+mNotEnjoy+mFloatAmount >=Double.valueOf(under)&&mPayAmount+mNotEnjoy+mFloatAmount <Double.valueOf(upper)){
                        return 3;
                    }
                }
                return 1;
            }else{
                return 2;
            }
        }
        return 2;
    }

    /**
     * Creates one clickable tag per activity, tagged with its shop_activity_id and appended to
     * tvList in list order, then applies the time rules and any saved selection.
     */
    private void initChildView(List<PayInfo.ActivityListBean> activity_list) {
        flowlayout_activity.removeAllViews();
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = (int) getResources().getDimension(R.dimen.dp_10);
        layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.dp_10);
        for(int i=0;i<activity_list.size();i++){
            TextView textView = new TextView(this);
            textView.setClickable(true);
            textView.setText(activity_list.get(i).activity_name);
            textView.setTag(activity_list.get(i).shop_activity_id);
            textView.setTextColor(getResources().getColor(R.color.shop_activity_text_color));
            textView.setTextSize(15.5f);
            textView.setBackgroundResource(R.drawable.float_textview_darkblack_border);
            textView.setOnClickListener(new MyClickListener(activity_list));
            tvList.add(textView);
            flowlayout_activity.addView(textView, layoutParams);
        }
        initChildAndPay(activity_list);
    }

    /**
     * Applies the time and threshold rules through choiceByTime, then replays saved activity IDs
     * if there are any. Saved ones become 1, those still combinable 2 and the rest 3.
     */
    private void initChildAndPay(List<PayInfo.ActivityListBean> activity_list) {
        choiceByTime(activity_list);
        if (activity_ids!=null&&activity_ids.size()>0){
            mListGroup.clear();
            clickViewState.clear();
            clickListBean.clear();
            clickViewState.addAll(activity_ids);
            List<String> clickViewTemp=null;//当前活动列表
            // Each saved ID is replayed in order after a recalculation, so the combinable set is
            // narrowed the same way as when the activities were clicked.
            for (int i=0;i<clickViewState.size();i++){
                caculateAmount();
                clickViewTemp=getClickView(clickViewState.get(i));
                clickView=clickViewTemp;
            }
            for (int i=0;i<activity_list.size();i++){
                if (activity_ids.contains(activity_list.get(i).shop_activity_id)){
                    activity_list.get(i).clickState="1";
                    clickListBean.add(activity_list.get(i));
                }else{
                    if (clickView==null){
                        activity_list.get(i).clickState="3";
                    }else if (clickView.contains(activity_list.get(i).shop_activity_id)){
                        activity_list.get(i).clickState="2";
                    }else{
                        activity_list.get(i).clickState="3";
                    }
                }
            }
            refreshChileView(activity_list, tvList);
        }
    }

    /**
     * Returns the IDs that may be combined with the selection once id is added. It keeps the
     * category groups of more than one ID that contain id, taken from the narrowed mListGroup or,
     * on the first pick, from mPayInfo.category_list, and stores them back. For groups [A,B,C] and
     * [A,D], picking A gives A,B,C,D; picking B next keeps only [A,B,C].
     */
    private List<String> getClickView(String id) {
        List<List<String>> clickView = new ArrayList<>();
        if (mListGroup!=null&&mListGroup.size()!=0){
            for (List<String> l : mListGroup) {
                if (l.size() > 1 &&l.contains(id)) {
                    clickView.add(l);
                }
            }
        }else{
            for (List<String> l : mPayInfo.category_list) {
                if (l.size() > 1 &&l.contains(id)) {
                    clickView.add(l);
                }
            }
        }
        mListGroup.clear();
        mListGroup.addAll(clickView);
        // No group contains the ID, so null tells callers that nothing combines with it.
        if(mListGroup==null||mListGroup.size()==0){
            return null;
        }
        List<String> clickViews = new ArrayList<>();
        for (List<String> str : mListGroup) {
            for (String s : str) {
                if (!clickViews.contains(s)){
                    clickViews.add(s);
                }
            }
        }
        List<PayInfo.ActivityListBean> listActivity = new ArrayList<>();
        for (int i=0;i<mPayInfo.activity_list.size();i++){
            if(clickViews.contains(mPayInfo.activity_list.get(i).shop_activity_id)){
                listActivity.add(mPayInfo.activity_list.get(i));
            }
        }

        for (int i=0;i<listActivity.size();i++){
            PayInfo.ActivityListBean.ActivityRuleBean activity_rule = listActivity.get(i).activity_rule;
            String shop_activity_id = listActivity.get(i).shop_activity_id;
            if (activity_rule!=null){
                //取出 完整订单的优惠券
                if(!TextUtils.isEmpty(activity_rule.full_price)
                        &&listActivity.get(i).activity_type.equals("1")
                        &&!listActivity.get(i).clickState.equals("1")){
                    // Thresholds use mPayAmount as already reduced by the selected activities,
                    // which is why callers run caculateAmount before this; unselected activities
                    // that miss their threshold or range are removed.
                    if (mPayAmount<Double.parseDouble(activity_rule.full_price)){
                        clickViews.remove(listActivity.get(i).shop_activity_id);
                    }
                }
                //取出 区间订单 的优惠券
                if (!TextUtils.isEmpty(activity_rule.hight_price)
                        &&!TextUtils.isEmpty(activity_rule.low_price)
                        &&listActivity.get(i).activity_type.equals("2")
                        &&!listActivity.get(i).clickState.equals("1")){
                    if (mPayAmount<Double.parseDouble(activity_rule.low_price)
                            ||mPayAmount>Double.parseDouble(activity_rule.hight_price)){
                        clickViews.remove(listActivity.get(i).shop_activity_id);
                    }
                }
            }

            for (int j=0;j<choiceByTimeList.size();j++){
                if (choiceByTimeList.get(j).shop_activity_id.equals(shop_activity_id)) {
                    clickViews.remove(shop_activity_id);
                }
            }
        }
        return clickViews;
    }

    /**
     * Styles each tag from its activity's state: 1 selected, 2 available, 3 disabled; state 4
     * keeps the current style. The summary line lists the selected names in click order, or
     * reports that no activity qualifies when every tag is disabled.
     */
    private void refreshChileView(List<PayInfo.ActivityListBean> payActivityList, List<TextView> tvList) {
        int outState = 0;

        for (int i = 0; i < payActivityList.size(); i++) {
            tvList.get(i).setEnabled(true);
            //可点击
            if (payActivityList.get(i).clickState.equals("1")) {
                tvList.get(i).setBackgroundResource(R.drawable.pay_textview_blue);
                tvList.get(i).setTextColor(getResources().getColor(R.color.white));
            }

            //可点击
            if (payActivityList.get(i).clickState.equals("2")) {
                tvList.get(i).setBackgroundResource(R.drawable.pay_textview_dark_border_on);
                tvList.get(i).setTextColor(getResources().getColor(R.color.txt_generate_order_color));
            }

            //不可点击
            if (payActivityList.get(i).clickState.equals("3")) {
                outState++;
                tvList.get(i).setBackgroundResource(R.drawable.pay_textview_dark_border);
                tvList.get(i).setTextColor(getResources().getColor(R.color.default_gray));
                tvList.get(i).setEnabled(false);

            }

        }

        if (outState == payActivityList.size()) {
            flowlayout_event.setText("未有符合的优惠活动");

        } else {
            if (!Utils.isCollectionEmpty(clickViewState)) {
                StringBuffer buffer = new StringBuffer();
                for (String s : clickViewState) {
                    for (PayInfo.ActivityListBean activityListBean : payActivityList) {
                        String activityId = activityListBean.shop_activity_id;
                        if (s.equals(activityId)) {
                            buffer.append(activityListBean.activity_name + ",");
                        }
                    }
                }
                // Drops the comma added after the last name.
                flowlayout_event.setText(buffer.toString().subSequence(0, buffer.toString().length() - 1));
            } else {
                flowlayout_event.setText("");

            }
        }
    }

    /**
     * Resets all method choices after the total or the activity selection changed. Methods allowed
     * by every selected activity become available and the rest disabled, and when exactly one is
     * allowed it is chosen for the whole due. If activities are selected but allow no method, all
     * are disabled; with none selected, only entry 0 follows the scan_pay rule and the rest stay
     * available.
     */
    private void refreshPayView() {
        /*********************支付方式******************/
        waiterDetail.setWait_state("");

        // wait_state is cleared before setBottomBg so that users with permission 27 get the submit
        // button back.
        setBottomBg();
        for (PayInfo.PayMethodListBean bean : pay_method_list) {
            bean.pay_method_click = "2";
        }
        if (waiterDetail != null) {
            pay_method_info = null;
            pay_method_info_click.clear();
            waiterDetail.setPay_method_info(pay_method_info_click);
        }
        int count = 0;

        initPayMethodId();
        if (!Utils.isCollectionEmpty(pay_method_id)) {
            for (int i = 0; i < pay_method_list.size(); i++) {
                if (pay_method_id.contains(pay_method_list.get(i).pay_method_id)) {
                    pay_method_list.get(i).pay_method_click = "2";
                    count++;
                } else {
                    pay_method_list.get(i).pay_method_click = "3";
                }
            }
            // With a single allowed method, it is chosen and recorded at the full due, so
            // refreshAmount's summary and submit check see it.
            if (count == 1) {
                for (int i = 0; i < pay_method_list.size(); i++) {
                    if (pay_method_list.get(i).pay_method_click.equals("2")) {
                        pay_method_list.get(i).pay_method_click = "1";

                        pay_method_list.get(i).payWayAmount = String.valueOf(df.format(mFinishPay));
                        PayMethodInfo payMethodInfo = new PayMethodInfo(pay_method_list.get(i).pay_method_id, pay_method_list.get(i).pay_method_name, pay_method_list.get(i).payWayAmount);
                        pay_method_info_click.add(payMethodInfo);
                    } else {
                        pay_method_list.get(i).pay_method_click = "3";
                    }
                }
            }
        } else {
            // Activities are selected but their methods have no common ID, so nothing can be paid
            // until the selection changes.
            if (!Utils.isCollectionEmpty(clickListBean)) {
                for (PayInfo.PayMethodListBean bean : pay_method_list) {
                    bean.pay_method_click = "3";
                }
            } else if (!Utils.isCollectionEmpty(mPayInfo.pay_method_list)) {
                pay_method_list.get(0).pay_method_click = "3";
                for (int i = 0; i < mPayInfo.pay_method_list.size(); i++) {
                    PayInfo.PayMethodListBean bean = mPayInfo.pay_method_list.get(i);
                    if (!TextUtils.isEmpty(bean.pay_channel_id) && !TextUtils.isEmpty(bean.pay_scene_ids)) {
                        if (bean.pay_scene_ids.contains("scan_pay_wx") || bean.pay_scene_ids.contains("scan_pay_ali")) {
                            pay_method_list.get(0).pay_method_click = "2";
                        }
                    }
                }
            }
        }
        payAdapter.update(pay_method_list);
        caculateAmount();
    }

    /**
     * Intersects the methods allowed by each selected activity: if A allows 4 and 23 and B allows
     * only 4, the result is [4]. With no selection the list stays empty, which callers read as no
     * restriction.
     */
    private void initPayMethodId() {
        pay_method_id.clear();
        if (clickListBean != null && clickListBean.size() == 1) {
            List<PayInfo.PayMethodListBean> payMothodList = clickListBean.get(0).pay_method_list;
            pay_method_id.clear();
            for (int i = 0; i < payMothodList.size(); i++) {
                pay_method_id.add(payMothodList.get(i).pay_method_id);
            }
        }
        if (clickListBean != null && clickListBean.size() > 1) {
            for (int i = 0; i < clickListBean.size(); i++) {
                if (i == 0) {
                    pay_method_id.clear();
                    List<PayInfo.PayMethodListBean> payMothodList = clickListBean.get(i).pay_method_list;
                    for (int j = 0; j < payMothodList.size(); j++) {
                        pay_method_id.add(payMothodList.get(j).pay_method_id);
                    }

                }
                /*只保留各活动共有的支付方式*/
                List<String> updatePayList = new ArrayList<>();
                for (int j = 0; j < clickListBean.get(i).pay_method_list.size(); j++) {
                    if (pay_method_id.contains(clickListBean.get(i).pay_method_list.get(j).pay_method_id)) {
                        updatePayList.add(clickListBean.get(i).pay_method_list.get(j).pay_method_id);
                    }
                }
                pay_method_id = updatePayList;

            }


        }


    }

    /**
     * Handles the screen's fixed buttons. OrderBiz is recreated first because the pay dialog's
     * dismiss listener may have dropped it.
     */
    @Override
    public void onClick(View v) {
        // 初始化
        if (null == orderBiz) {
            orderBiz = new OrderBiz(this);
            orderBiz.setHttpListener(this);
        }
        switch (v.getId()) {
            case R.id.discount_layout:
                //打开折扣项
                ExpandAnimation expandAnimation = new ExpandAnimation(flowlayout_arrow, flow_layout, 500);
                flow_layout.startAnimation(expandAnimation);
                mIsVisibleAfter = expandAnimation.mIsVisibleAfter;
                break;
            // Clearing asks for confirmation first and then rebuilds from the loaded PayInfo
            // without a new request.
            case R.id.settle_accounts_clearBtn:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("是否确认清空？");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        onTopClearBtn(true);
                    }
                });
                builder.create().show();
                break;
            // Closing with the X does what the dialog's cancel listener does: the float, tags and
            // remarks are discarded and the float item is switched off.
            case R.id.dismiss_float:
                mDiscountDialog.dismiss();
                remark = "";
                remark_user = "";

                float_payable = "0";
                float_payable_remark = "";
                asList = null;
                mFlowLayout.removeAllViews();
                strings.clear();
                if (remark2 != null && remark2.getList() != null && remark2.getList().length > 0) {
                    initChildViews(remark2.getList());
                }
                mDiscountDialog = null;
                for (int i = 0; i < float_discount_list.size(); i++) {
                    if (float_discount_list.get(i).float_discount_type.equals("1")) {
                        float_discount_list.get(i).checkState = false;
                        float_click = false;
                    }
                }
                waiterDetail.setFloat_payable("0.00");
                waiterDetail.setFloat_payable_remark("");
                waiterDetail.setRemark(null);
                initOtherView(rl_account_float, text_float, float_click ? 1 : 2);
                otherAdapter.update(float_discount_list);
                caculateAmount();
                break;
            case R.id.flowLayout_pay:
                flowLayout_pay.setVisibility(View.GONE);
                payAdapter.setBottomLayout(flowLayout_pay);
                break;
            // Passes the working waiterDetail and the panel states, so returning here restores the
            // edit through the WaiterDetail branch of initialize.
            case R.id.toOrderDetail:
                Intent intent_wait = new Intent(MultiplePayAccountActivity.this, OrderWaiterDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("data", order_id);
                if (!TextUtils.isEmpty(back_detail) && back_detail.equals("home_page")) {
                    bundle.putString("back_detail", back_detail);
                } else if (!TextUtils.isEmpty(isAddDetail) && isAddDetail.equals("isAddDetail")) {
                    bundle.putString("back_detail", isAddDetail);
                }
                bundle.putBoolean("mIsVisibleAfter", mIsVisibleAfter);
                bundle.putBoolean("moling_click", moling_click);
                bundle.putBoolean("isSpread", flowLayout_pay.getVisibility() != View.GONE ? false : true);
                bundle.putSerializable("WaiterDetail", waiterDetail);
                intent_wait.putExtras(bundle);
                intent_wait.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent_wait);
                break;
            // Saves the current settlement with flag "2" under request 114; the reprint follows in
            // onResponse.
            case R.id.printBtn:
                if (!Utils.isStringEmpty(order_id)) {
                    orderBiz.addRequestCode(114);
                    showMyProgressDialog(false);
                    orderBiz.orderSettlementMultiple(order_id, waiterDetail.getItem_amount(), pay_method_list, mAllBenifit, mFloatAmount, float_payable_remark, mRemoveChange, "", remark, remark_user, "2");
                }
                break;
            // The float row needs a type 1 item; without one only a toast is shown. The last type
            // 1 item found is the one toggled.
            case R.id.rl_account_float: //浮动金额
                //是否开启浮动金额功能
                int openFloatCount = -1;
                if (!Utils.isCollectionEmpty(float_discount_list)) {
                    for (int i = 0; i < float_discount_list.size(); i++) {
                        if (float_discount_list.get(i).float_discount_type.equals("1")) {
                            openFloatCount = i;
                        }
                    }
                }
                if (openFloatCount == -1) {
                    Utils.showToast(this, "请在后台开启浮动金额功能");
                    return;
                }
                if (!float_discount_list.get(openFloatCount).checkState) {
                    float_discount_list.get(openFloatCount).checkState = true;
                } else {
                    float_discount_list.get(openFloatCount).checkState = false;
                }
                float_click = !float_click;

                // The dialog opens on every tap, including the one that switches the item off, and
                // method choices are reset afterwards.
                initOtherView(rl_account_float, text_float, float_click ? 1 : 2);
                //更新浮动金额视图
                showDiscuntDialog();
                refreshPayView();
                break;
            // Rounding toggles only while isShowRemoveChange reports 3; the last type 2 item is
            // toggled, index 0 if none matched.
            case R.id.rl_account_remove: //抹零
                if (isShowRemoveChange(float_discount_list) == 2) {
                    Utils.showToast(this, "请在后台开启抹零功能");
                } else if (isShowRemoveChange(float_discount_list) == 3) {

                    int moLingCount = 0;
                    for (int i = 0; i < float_discount_list.size(); i++) {
                        if (float_discount_list.get(i).float_discount_type.equals("2")) {
                            moLingCount = i;
                        }
                    }

                    if (!float_discount_list.get(moLingCount).checkState) {
                        float_discount_list.get(moLingCount).checkState = true;
                    } else {
                        float_discount_list.get(moLingCount).checkState = false;
                    }
                    moling_click = !moling_click;
                    initOtherView(rl_account_remove, text_moling, moling_click ? 1 : 2);
                    caculateAmount();
                    refreshPayView();
                }

                break;
            // Submitting needs at least one chosen method and a chosen total (isFillPay) that
            // reaches the due; both are passed through CommonUtils.getFormatData before comparing.
            // Buttons are disabled and a progress dialog shown before the request is sent.
            case R.id.submit_btn: //结单
                mPayGroup.clear();
                if (mFloatAmount == 0) {
                    mFloatAmount = 0;
                }
                if (mRemoveChange == 0) {
                    mRemoveChange = 0;
                }
                if (mPayWays.size() == 0) {
                    Utils.showToast(this, "请选择支付方式");
                    return;
                }
                Log.e("is", isFillPay + "*****" + mFinishPay);
                if (Double.parseDouble(CommonUtils.getFormatData(isFillPay)) >= Double.parseDouble(CommonUtils.getFormatData(mFinishPay))) {

                    mBtnClearChoose.setClickable(false);
                    mConfrimBtn.setClickable(false);
                    showMyProgressDialog(false);

                    // Without permission 30, a user with permission 27 submits with flag "0" under
                    // 112; a user without either only sees the progress dialog. With 30,
                    // check-and-clear chooses 112 with "1" or 110 with "3".
                    if (!FuntionUtils.isJurisdiction("30")) {
                        if (FuntionUtils.isJurisdiction("27")) {
                            orderBiz.addRequestCode(112);
                            orderBiz.orderSettlementMultiple(order_id, waiterDetail.getItem_amount(), pay_method_list, mAllBenifit, mFloatAmount, float_payable_remark, mRemoveChange, "", remark, remark_user, "0");
                        }
                        return;
                    }
                    if (mDbConfig.isCheckAndClear()) {
                        //Settlement
                        orderBiz.addRequestCode(112);
                        orderBiz.orderSettlementMultiple(order_id, waiterDetail.getItem_amount(), pay_method_list, mAllBenifit, mFloatAmount, float_payable_remark, mRemoveChange, "", remark, remark_user, "1");

                    } else {
                        orderBiz.addRequestCode(110);
                        orderBiz.orderSettlementMultiple(order_id, waiterDetail.getItem_amount(), pay_method_list, mAllBenifit, mFloatAmount, float_payable_remark, mRemoveChange, "", remark, remark_user, "3");


                    }
                } else {
                    Utils.showToast(this, "输入金额小于应付金额，请重新输入");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Clears every selection (activities, float, tags, rounding and methods) and the copies stored
     * in waiterDetail. With isOnclick true it rebuilds from the existing mPayInfo without a
     * request; onFailure code 4003 calls it with false and reloads the order instead.
     */
    private void onTopClearBtn(boolean isOnclick) {
        activity_ids = null;
        pay_method_info = null;
        mRemoveChange = 0;
        flowlayout_event.setText("");
        clickViewState.clear();
        clickView = null;
        clickListBean.clear();
        mListGroup.clear();
        tvList.clear();
        flowlayout_activity.removeAllViews();
        choiceByTimeList.clear();
        if (isOnclick) {
            //重新加载全部数据
            initViewData(mPayInfo);
        }
        /*折扣项******/
        remark = "";
        remark_user = "";

        float_payable = "0";
        float_payable_remark = "";
        asList = null;
        mFlowLayout.removeAllViews();
        strings.clear();
        if (remark2 != null && remark2.getList() != null && remark2.getList().length > 0) {
            initChildViews(remark2.getList());
        }
        mDiscountDialog = null;
        float_click = false;
        moling_click = false;
        // The rounding item is unchecked only when it currently applies; otherwise refreshAmount
        // unchecks it during the recalculation below.
        if (isShowRemoveChange(float_discount_list) == 3) {
            for (int i = 0; i < float_discount_list.size(); i++) {
                if (float_discount_list.get(i).float_discount_type.equals("2")) {
                    float_discount_list.get(i).checkState = false;
                }
            }
        }
        caculateAmount();
        pay_method_info_click.clear();
        /*重置******/
        waiterDetail.setNeglect_price("0.00");
        waiterDetail.setFloat_payable("0.00");
        waiterDetail.setFloat_payable_remark("");
        waiterDetail.setRemark(null);
        waiterDetail.setPay_method_info(null);
        waiterDetail.setPay_method_name("");
        waiterDetail.setActivity_ids(null);
        // 去掉全场减免
        waiterDetail.setFull_minus_price("");
        waiterDetail.setDiscount("0.00");
        waiterDetail.setNeglect_remark("");
        waiterDetail.setWait_state("");
        setBottomBg();

        mBtnClearChoose.setVisibility(View.GONE);

    }

    /**
     * Styles an extra-item row: 1 on, 2 available, 3 disabled; any other value leaves it
     * unchanged.
     */
    private void initOtherView(RelativeLayout relativeLayout, TextView textView, int state) {
        if (state == 1) {
            relativeLayout.setBackgroundResource(R.drawable.pay_textview_blue);
            textView.setTextColor(getResources().getColor(R.color.white));
        } else if (state == 2) {
            relativeLayout.setBackgroundResource(R.drawable.pay_textview_dark_border_on);
            textView.setTextColor(getResources().getColor(R.color.txt_generate_order_color));
        } else if (state == 3) {
            relativeLayout.setBackgroundResource(R.drawable.pay_textview_dark_border);
            textView.setTextColor(getResources().getColor(R.color.default_gray));
        }
    }

    /**
     * Central recalculation. It restarts mPayAmount from food_price and resets the discounts,
     * applies the selected activities in getAllBenifit order, then the float and rounding items.
     * It clamps mFinishPay at 0, subtracts the chosen method amounts to get surplusPay and calls
     * refreshAmount to redraw. Every selection change must end here so the screen, waiterDetail
     * and the submit check agree.
     */
    private void caculateAmount() {

        mPayAmount=Double.parseDouble(food_price);
        mOverReduce = 0;
        mOverDicount = 0;//优惠金额
        mRemoveChange = 0;//抹零 优惠金额
        mFloatAmount = 0;//免配送费金额
        mAllBenifit = getAllBenifit();

        if (mAllBenifit != null&&mAllBenifit.size() != 0) {
            for (int i = 0; i < mAllBenifit.size(); i++) {
                PayInfo.ActivityListBean bean = mAllBenifit.get(i);
                Log.e("actorder", mAllBenifit.get(i).shop_activity_id);
                String low_price = bean.activity_rule.low_price;
                String hight_price = bean.activity_rule.hight_price;
                String full_price = bean.activity_rule.full_price;
                String activity_type = bean.activity_type;
                // An empty upper bound means no limit and an empty lower bound means 0, so a range
                // rule with only low_price applies from that price upward.
                if (TextUtils.isEmpty(hight_price)) {
                    hight_price = "2147483647";
                }
                if (TextUtils.isEmpty(low_price)) {
                    low_price = "0";
                }
                // Type 1 is a spend threshold. Below full_price the activity is marked 4, and
                // MyClickListener then drops it from the selection. With count_state "0" the cut
                // applies once; otherwise it applies once per full multiple.
                switch (Integer.parseInt(activity_type)) {
                    case 1://满减满赠
                        if (Double.parseDouble(full_price) > mPayAmount) {
                            for (int i1 = 0; i1 < activity_list.size(); i1++) {
                                if (activity_list.get(i1).shop_activity_id.equals(mAllBenifit.get(i).shop_activity_id)) {
                                    activity_list.get(i1).clickState = "4";
                                }
                            }
                        } else {
                            mSingleBenifit = mAllBenifit.get(i);
                            if (mSingleBenifit.activity_type.equals("1")) {//满减满赠
                                String full_price_temp = mSingleBenifit.activity_rule.full_price;
                                String cheap_price_temp = mSingleBenifit.activity_rule.cheap_price;//优惠价
                                Log.e("moneymPayAmount", mPayAmount + "**");
                                double fullPrice = Double.parseDouble(full_price_temp);
                                double cheapPrice = Double.parseDouble(cheap_price_temp);
                                // The multiple uses the integer part: 250 with full 100 and cut 20
                                // gives count 2, a cut of 40 and 210 left.
                                int  count = (int)((int)mPayAmount/fullPrice);
                                if (mSingleBenifit.count_state.equals("0")) {
                                    mSingleBenifit.amount_payable=df.format(mPayAmount);
                                    mOverReduce += cheapPrice;
                                    mPayAmount -= cheapPrice;
                                    mSingleBenifit.item_amount = CommonUtils.getFormatData(mPayAmount);
                                } else {
                                    mSingleBenifit.amount_payable=""+mPayAmount;
                                    mOverReduce += count*cheapPrice;
                                    mPayAmount -= count*cheapPrice;
                                    mSingleBenifit.item_amount =  CommonUtils.getFormatData(mPayAmount);
                                }
                                Log.e("moneymPayAmount", mPayAmount + "");
                            }
                            if (mSingleBenifit.activity_type.equals("2")) {//满赠打折
                                //折扣力度
                                int discount_priceTemp = Integer.parseInt(mSingleBenifit.activity_rule.discount_price);
                                mSingleBenifit.amount_payable=CommonUtils.getFormatData(mPayAmount);
                                mOverDicount += mPayAmount - mPayAmount/100*discount_priceTemp;//打折优惠金额
                                mOverDicount=CommonUtils.getTwoDecimal(mOverDicount+"");
                                mPayAmount = CommonUtils.getTwoDecimal((mPayAmount - (mPayAmount ) - (mPayAmount/100) * discount_priceTemp)+"");
                                mSingleBenifit.item_amount =CommonUtils.getFormatData(mPayAmount);
                            }

                        }
                        break;
                    // Type 2 is a range with a percentage kept. Outside low_price to hight_price
                    // it is marked 4; inside, discount_price 80 on 100.00 saves 20.00 and leaves
                    // 80.00.
                    case 2://满赠打折
                        if (Double.parseDouble(low_price) <= mPayAmount && mPayAmount <= Double.parseDouble(hight_price)) {
                            mSingleBenifit = mAllBenifit.get(i);

                                if (mSingleBenifit.activity_type.equals("1")) {//满减满赠
                                    String full_price_temp = mSingleBenifit.activity_rule.full_price;
                                    String cheap_price_temp = mSingleBenifit.activity_rule.cheap_price;//优惠价
                                    Log.e("moneymPayAmount", mPayAmount + "**");
                                    int fullPrice = Integer.parseInt(full_price_temp);
                                    int cheapPrice = Integer.parseInt(cheap_price_temp);
                                   int  count = (int)mPayAmount /fullPrice;
                                    if (mSingleBenifit.count_state.equals("0")) {
                                        mSingleBenifit.amount_payable=df.format(mPayAmount);
                                        mOverReduce += cheapPrice;
                                        mPayAmount -= cheapPrice;
                                        mSingleBenifit.item_amount =mPayAmount+"";
                                    } else {
                                        mSingleBenifit.amount_payable=""+mPayAmount;
                                        mOverReduce += count*cheapPrice;
                                        mPayAmount -= count*cheapPrice;
                                        mSingleBenifit.item_amount =  df.format(mPayAmount);
                                    }
                                    Log.e("moneymPayAmount", mPayAmount + "");
                                }
                                if (mSingleBenifit.activity_type.equals("2")) {//满赠打折
                                    //折扣力度
                                    int discount_priceTemp = Integer.parseInt(mSingleBenifit.activity_rule.discount_price);
                                    mSingleBenifit.amount_payable= CommonUtils.getFormatData(mPayAmount);
                                    dicountPrice = Double.valueOf(CommonUtils.getFormatData(mPayAmount - mPayAmount * discount_priceTemp / 100));
                                    mOverDicount += dicountPrice;//打折优惠金额
                                    // The saving is formatted before it is added, so mOverDicount
                                    // and mPayAmount stay at two decimals as later activities
                                    // apply.
                                    mOverDicount=Double.parseDouble(CommonUtils.getFormatData(mOverDicount));
                                    mPayAmount = CommonUtils.getTwoDecimal((mPayAmount - Double.parseDouble(CommonUtils.getFormatData(dicountPrice))) + "");
                                    mSingleBenifit.item_amount = CommonUtils.getFormatData(mPayAmount);
                                    Log.e("dis",mPayAmount+"         mPayAmount");
                                }
                        } else {
                            for (int i1 = 0; i1 < activity_list.size(); i1++) {
                                if (activity_list.get(i1).shop_activity_id.equals(mAllBenifit.get(i).shop_activity_id)) {
                                    activity_list.get(i1).clickState = "4";
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        /***
         * 抹零
         * */
        if (float_discount_list!=null&&float_discount_list.size() >= 1) {
            // Each extra item assigns mFinishPay afresh, so the last item in list order decides
            // the result; with the float item first and rounding second, the due is mPayAmount +
            // mNotEnjoy + float - removal.
            for (int i1 = 0; i1 < float_discount_list.size(); i1++) {
                switch (Integer.parseInt(float_discount_list.get(i1).float_discount_type)) {
                    case 1://免配送费
                        Log.e("mFloatAmount", mFloatAmount + "" + float_discount_list.get(i1).checkState);

                        if (float_discount_list.get(i1).checkState) {
                            mFloatAmount = getFloatAmount();
                            Log.e("mFloatAmount", mFloatAmount + "" + float_discount_list.get(i1).checkState);
                            mFinishPay = mPayAmount + mNotEnjoy + mFloatAmount;
                        } else {
                            Log.e("mFloatAmount", mFloatAmount + "" + float_discount_list.get(i1).checkState);
                            mFinishPay = mPayAmount + mNotEnjoy ;
                        }


                        break;
                    case 2://零头抹除
                        // Example with the s range applying: a total of 123.45 with no float
                        // removes 23.45 and leaves 100.00; df rounds the removal to two decimals
                        // first.
                        if (float_discount_list.get(i1).checkState) {
                            isClick_save=float_discount_list.get(i1).isClick;
                            mRemoveChange = getRemoveChange();
                            isShowZero=true;
                            Double   mRemove =  Double.parseDouble(df.format(Double.parseDouble(mRemoveChange+"")));
                            mRemoveChange=mRemove;
                            mFinishPay = mFloatAmount + mPayAmount + mNotEnjoy - mRemoveChange;
                        } else {

                            mFinishPay = mPayAmount + mNotEnjoy + mFloatAmount;
                            isShowZero=false;
                        }
                        break;
                    default:
                        break;
                }
            }
        } else {
            // With no extra items the due is just the discounted amount plus the part outside
            // activities.
            mFinishPay = mPayAmount + mNotEnjoy;
        }
        payWayPays = 0.0;
        if (mFinishPay < 0) {
            mFinishPay = 0.0;
        }
        // With 100.00 due and cash chosen at 60.00, surplusPay ends at 40.00, the most
        // showPayMoneyDialog accepts for another method.
        surplusPay = mFinishPay;
        // isFillPay is reset here and rebuilt in refreshAmount from the chosen methods, so both
        // always describe the same selection.
        isFillPay = 0.0;
        for (int k = 0; k < pay_method_list.size(); k++) {
            if (pay_method_list.get(k).pay_method_click.equals("1") && !TextUtils.isEmpty(pay_method_list.get(k).payWayAmount)) {
                surplusPay -= CommonUtils.getTwoDecimal(pay_method_list.get(k).payWayAmount+"");
                payWayPays+=CommonUtils.getTwoDecimal(pay_method_list.get(k).payWayAmount+"");
            }
        }
        Log.e("value","surplusPay**"+surplusPay);
        Log.e("value","mOverDicount**"+mOverDicount);
        Log.e("value","mNotEnjoy**"+mNotEnjoy);
        Log.e("value","mFloatAmount**"+mFloatAmount);
        Log.e("value","mFinishPay**"+mFinishPay);
        Log.e("value","mPayAmount**"+mPayAmount);
        Log.e("value","mRemoveChange**"+mRemoveChange);
        Log.e("value","mOverReduce**"+mOverReduce);
        refreshAmount();
    }

	/**
	 * 刷新各种金额
	 */
	private void refreshAmount() {
		// 待收应收金额（优惠之后）
		if (mFinishPay < 0) {
			// Redraws every total from the fields caculateAmount set and writes them into
			// waiterDetail: the due, the original price, the chosen-method summary, the reduction,
			// rounding, discount and float rows, the extra-item highlights and the clear button.
			// This branch shows 0 for a negative due.
			mFinishPay = 0;
			amountPayableTx.setText(mFinishPay+"");
		} else {
			if (mFinishPay == 0) mFinishPay = 0;
			// df drops the leading zero, so 0.5 prints as ".50" and gets a "0" prefix, while 0.996
			// rounds to "1.00" and is shown as it is.
			if(mFinishPay<1.00){
					 String temp= df.format(Double.parseDouble(mFinishPay+""));
					if(temp.equals("1.00")){
						amountPayableTx.setText(temp);
					}else {
						amountPayableTx.setText("0" + temp);
					}
			}else {
				amountPayableTx.setText(df.format(Double.parseDouble(mFinishPay + "")));
			}
		}
		// The displayed text becomes waiterDetail's amount_payable, so the detail screen and the
		// scanner path receive exactly what is shown.
		waiterDetail.setAmount_payable(amountPayableTx.getText().toString().trim());
		//订单原始金额（优惠前）
		if(mOrderAmount<1){
			itemAmountTx.setText("0"+df.format(mOrderAmount));
		}else {
			itemAmountTx.setText("" + df.format(mOrderAmount));
		}
		//若无优惠，把原始应收金额设置无删除线
		if (!amountPayableTx.getText().toString().trim().equals(itemAmountTx.getText().toString().trim())) {
			// 设置删除线　
			itemAmountTx.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		} else {
			// The original price is struck through only when its text differs from the due, so the
			// comparison is on formatted text, not on doubles.
			itemAmountTx.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
		}

        // Rebuilds the chosen and available lists. When a single method is chosen and none remains
        // available, it takes the whole due, for example after refreshPayView picked the only
        // allowed method.
        mPayWays.clear();
        mPayWaysClick.clear();
        for (int i = 0; i < pay_method_list.size(); i++) {
            if (pay_method_list.get(i).pay_method_click.equals("1")) {
                mPayWays.add(pay_method_list.get(i));
            }
            if(pay_method_list.get(i).pay_method_click.equals("2")){
                mPayWaysClick.add(pay_method_list.get(i));
            }
        }

		if (mPayWays.size() == 1&&mPayWaysClick.size()==0) {
			mPayWays.get(0).payWayAmount = mFinishPay + "";
		}

		String tempStr = "";
		for (int i = 0; i < mPayWays.size(); i++) {
		   // Amounts below 1 get the leading zero that df omits, and each chosen amount is added
		   // to isFillPay for the submit check.
		   if(Double.parseDouble(mPayWays.get(i).payWayAmount)<1){
			   tempStr += mPayWays.get(i).pay_method_name + ":" + "0"+df.format(Double.parseDouble(mPayWays.get(i).payWayAmount)) + ",";
		   }else {
			   tempStr += mPayWays.get(i).pay_method_name + ":" + df.format(Double.parseDouble(mPayWays.get(i).payWayAmount)) + ",";
		   }
			isFillPay += CommonUtils.getTwoDecimal(mPayWays.get(i).payWayAmount + "");
		}
		if (mPayWays.size() > 0) {
			amount_payable_extra.setText("(" + tempStr.substring(0, tempStr.length() - 1) + ")");
			// The method summary is built but kept hidden in both branches, so it never counts
			// toward showing the clear button.
			amount_payable_extra.setVisibility(View.GONE);
		} else {
			amount_payable_extra.setVisibility(View.GONE);
		}
		//整单优惠
		if (mOverReduce == 0) {
			// No threshold cut means the row is hidden and "0.00" is stored as the order's
			// full-minus price.
			rl_account_card.setVisibility(View.GONE);
			waiterDetail.setFull_minus_price("0.00");
		} else {
			if(mOverReduce>0&&mOverReduce<1){
				memberTx.setText("" + df.format(mOverReduce));
			}else {
				memberTx.setText("" + df.format(mOverReduce));

			}
			rl_account_card.setVisibility(View.VISIBLE);
			waiterDetail.setFull_minus_price(String.valueOf(mOverReduce));
		}
		//抹零金额
        if (mRemoveChange == 0) {
            // A zero removal is still shown as 0.00 while rounding is on, unless the total fitted
            // no range (isClick_save 1).
            if(isShowZero&&isClick_save!=1){
                remove_tx.setText("0.00");
                remove_tx.setVisibility(View.VISIBLE);
            } else {
                // Otherwise rounding is switched off and its item unchecked, so an item that no
                // longer applies does not stay highlighted.
                remove_tx.setVisibility(View.GONE);
				moling_click=false;
				if(!Utils.isCollectionEmpty(float_discount_list)){
					for (PayInfo.FloatDiscountListBean item:float_discount_list) {
						if(item.float_discount_type.equals("2")){
							item.checkState=false;
						}
					}
				}
            }
			waiterDetail.setNeglect_price("0.00");
        }else {
			remove_tx.setVisibility(View.VISIBLE);
			if(mRemoveChange>0&&mRemoveChange<1){
				remove_tx.setText("0"+ df.format(mRemoveChange));
			}else {
				remove_tx.setText("" +df.format(mRemoveChange));
			}
			// The displayed removal, with its leading zero, is what gets stored as neglect_price.
			waiterDetail.setNeglect_price(remove_tx.getText().toString());
		}
        // 卡券优惠
		if (mOverDicount == 0) {
			waiterDetail.setDiscount_price("0.00");
			rl_account_vouchers.setVisibility(View.GONE);
		} else {
			if(mOverDicount>0&&mOverDicount<1){
				couponTx.setText("0"+ df.format(mOverDicount));
			}else {
				couponTx.setText("" +df.format(mOverDicount));
			}
			rl_account_vouchers.setVisibility(View.VISIBLE);
			waiterDetail.setDiscount_price(String.valueOf(mOverDicount));
		}
		//浮动金额
		float_extra.setVisibility(View.GONE);
		// The float row is shown only when the type 1 item contributed a non-zero amount; a value
		// without a sign is shown with "+".
		if (mFloatAmount != 0 && mFloatAmount != 0) {
			if (!TextUtils.isEmpty(float_payable_remark)) {
				float_extra.setVisibility(View.VISIBLE);
				float_extra.setText("浮动金额备注:" + float_payable_remark);
				waiterDetail.setFloat_payable_remark(float_payable_remark);
			}
			float_tx.setVisibility(View.VISIBLE);
			if(float_payable.contains("-")||float_payable.contains("+")){
				float_tx.setText(float_payable);
			}else{
				float_tx.setText("+"+float_payable);
			}
			waiterDetail.setFloat_payable(float_payable);
		} else {
			float_extra.setVisibility(View.GONE);
			float_tx.setVisibility(View.GONE);
		}

		//---------------未选择抹零改变状态--------------
		if(float_discount_list!=null&&float_discount_list.size()>0){
		// isShowRemoveChange is evaluated on the new total. When rounding no longer applies (1) or
		// is not configured (2) its row is disabled; when it applies (3) the row follows
		// moling_click.
		if(1==isShowRemoveChange(float_discount_list)){
			for (int i = 0; i <float_discount_list.size() ; i++) {
				float_discount_list.get(i).isClick=1;
				initOtherView(rl_account_remove,text_moling,3);
				}
			}
		if(2==isShowRemoveChange(float_discount_list)){
			for (int i = 0; i <float_discount_list.size() ; i++) {
				float_discount_list.get(i).isClick=2;
				initOtherView(rl_account_remove,text_moling,3);
			 }
		}
		if(3==isShowRemoveChange(float_discount_list)){
			for (int i = 0; i <float_discount_list.size() ; i++) {
				float_discount_list.get(i).isClick=3;
				initOtherView(rl_account_remove,text_moling,moling_click?1:2);
			 }
		}
		// The float row is disabled first and re-enabled only if a type 1 item exists.
		initOtherView(rl_account_float,text_float,3);
			for (int i = 0; i <float_discount_list.size() ; i++) {
				if(float_discount_list.get(i).float_discount_type.equals("1")){
					float_discount_list.get(i).isClick=3;
					initOtherView(rl_account_float,text_float,float_click?1:2);
				}
			}
		}
		// When the order was opened with saved activity IDs, the saved totals in waiterDetail
		// override the computed ones if those activities are not all still offered, or if the shop
		// offers no activities at all.
		if (waiterDetail != null&& activity_ids!=null) {
			//选择外卖列表进来，判断活动id是否在当前活动列表中
			if (mPayInfo.activity_list!=null&&mPayInfo.activity_list.size()!=0) {
				List tempActivityId = new ArrayList<>();
				for (int i = 0; i < activity_list.size(); i++) {
					tempActivityId.add(activity_list.get(i).shop_activity_id);
				}
				if (!tempActivityId.containsAll((waiterDetail.getActivity_ids()))) {//判断当前所有优惠活动列表是否包含外卖缓存的活动列表
					if (!TextUtils.isEmpty(waiterDetail.getFull_minus_price()) &&
							!waiterDetail.getFull_minus_price().equals("0.00")) {
						memberTx.setText(waiterDetail.getFull_minus_price());
						rl_account_card.setVisibility(View.VISIBLE);
					}

					if (!TextUtils.isEmpty(waiterDetail.getDiscount_price()) &&
							!waiterDetail.getDiscount_price().equals("0.00")) {
						couponTx.setText(waiterDetail.getDiscount_price());
						rl_account_vouchers.setVisibility(View.VISIBLE);
					}
					amountPayableTx.setText(waiterDetail.getAmount_payable());
				}
			} else {
				if (!TextUtils.isEmpty(waiterDetail.getFull_minus_price()) &&
						!waiterDetail.getFull_minus_price().equals("0.00")) {
					memberTx.setText(waiterDetail.getFull_minus_price());
					rl_account_card.setVisibility(View.VISIBLE);
				}

				if (!TextUtils.isEmpty(waiterDetail.getDiscount_price()) &&
						!waiterDetail.getDiscount_price().equals("0.00")) {
					couponTx.setText(waiterDetail.getDiscount_price());
					rl_account_vouchers.setVisibility(View.VISIBLE);
				}
				amountPayableTx.setText(waiterDetail.getAmount_payable());
			}
			// With fewer than two extra items configured, the saved rounding and float are shown
			// again from waiterDetail and their rows highlighted.
			if (mPayInfo.float_discount_list!=null&&mPayInfo.float_discount_list.size()!=0
					&&mPayInfo.float_discount_list.size()>=2) {//是否有抹零活动
			} else {//没有抹零活动,自动恢复之前的活动选择状态
				if (!TextUtils.isEmpty(waiterDetail.getNeglect_price()) &&
						!waiterDetail.getNeglect_price().equals("0.00")) {
					remove_tx.setText(waiterDetail.getNeglect_price());
					remove_tx.setVisibility(View.VISIBLE);
					moling_click=true;
					initOtherView(rl_account_remove, text_moling,moling_click?1:2);
				} else {
					remove_tx.setVisibility(View.GONE);
				}

				if (!TextUtils.isEmpty(waiterDetail.getFloat_payable()) &&
						!waiterDetail.getFloat_payable().equals("0.00")&&
						!waiterDetail.getFloat_payable().equals("0")) {
					if(waiterDetail.getFloat_payable().contains("-")||waiterDetail.getFloat_payable().contains("+")){
						float_tx.setText(waiterDetail.getFloat_payable());
					}else{
						float_tx.setText("+"+waiterDetail.getFloat_payable());
					}
					float_tx.setVisibility(View.VISIBLE);
					float_click=true;
					initOtherView(rl_account_float, text_float,float_click?1:2);
				} else {
					float_tx.setVisibility(View.GONE);
				}

				if (!TextUtils.isEmpty(waiterDetail.getFloat_payable_remark())) {
					float_extra.setVisibility(View.VISIBLE);
					float_extra.setText("浮动金额备注:" + waiterDetail.getFloat_payable_remark());
					float_extra.setVisibility(View.VISIBLE);
				} else {
					float_extra.setVisibility(View.GONE);
				}
				amountPayableTx.setText(waiterDetail.getAmount_payable());
			}
		}
       // The clear button appears whenever any discount row, rounding, float or chosen method is
       // present.
       if(rl_account_card.getVisibility()== View.VISIBLE||rl_account_vouchers.getVisibility()== View.VISIBLE ||
					amount_payable_extra.getVisibility() == View.VISIBLE ||moling_click||float_click
					||(!Utils.isCollectionEmpty(pay_method_info_click))){
			mBtnClearChoose.setVisibility(View.VISIBLE);
		}else {
			mBtnClearChoose.setVisibility(View.GONE);
		}
		otherAdapter.update(float_discount_list);

	}

	/**
	 * Returns the part of the total that rounding removes, using the first range in b, s, g, j
	 * order that contains mPayAmount + mNotEnjoy + mFloatAmount (min inclusive, max exclusive,
	 * empty max unlimited). b keeps multiples of 1000, s of 100, g of 10, and j drops the
	 * fraction: 1234.56 gives 234.56, 34.56, 4.56 or 0.56.
	 */
	private double getRemoveChange(){
		double removeChange = 0;
		int size = mPayInfo.float_discount_list.size();
		for (int i= 0; i<size; i++) {
			if(mPayInfo.float_discount_list.get(i).float_discount_type.equals("2")){
				PayInfo.FloatDiscountListBean fdl=mPayInfo.float_discount_list.get(i);
				if(fdl==null){
					return 0;
				}else if(fdl!=null){
						if(fdl.discount_info.b!=null){
							String max = fdl.discount_info.b.max;
							String min = fdl.discount_info.b.min;
							if (TextUtils.isEmpty(max)) {
								max = "2147483647";
							}
							if ((mPayAmount+mNotEnjoy+mFloatAmount >= Double.valueOf(min)) && (mPayAmount+mNotEnjoy+mFloatAmount< Double.valueOf(max))) {
								removeChange = (mPayAmount+mNotEnjoy+mFloatAmount)%1000;
								return removeChange;
							}
						}
				     if(fdl.discount_info.s!=null){
							String max = fdl.discount_info.s.max;
							String min = fdl.discount_info.s.min;
							if (TextUtils.isEmpty(max)) {
								max = "2147483647";
							}
							if ((mPayAmount+mNotEnjoy+mFloatAmount >= Double.valueOf(min)) && (mPayAmount+mNotEnjoy+mFloatAmount< Double.valueOf(max))) {
								removeChange = (mPayAmount+mNotEnjoy+mFloatAmount)%100;
								return removeChange;
							}
						}
				      if(fdl.discount_info.g!=null){
							String max = fdl.discount_info.g.max;
							String min = fdl.discount_info.g.min;
							if (TextUtils.isEmpty(max)) {
								max = "2147483647";
							}
							if ((mPayAmount+mNotEnjoy+mFloatAmount >= Double.valueOf(min)) && (mPayAmount+mNotEnjoy+mFloatAmount< Double.valueOf(max))) {
								removeChange = (mPayAmount+mNotEnjoy+mFloatAmount)%10;
								return removeChange;
							}
						}
					  if(fdl.discount_info.j!=null){
							String max = fdl.discount_info.j.max;
							String min = fdl.discount_info.j.min;
							if (TextUtils.isEmpty(max)) {
								max = "2147483647";
							}
							if ((mPayAmount+mNotEnjoy+mFloatAmount >= Double.valueOf(min)) && (mPayAmount+mNotEnjoy+mFloatAmount< Double.valueOf(max))) {
								removeChange = (mPayAmount+mNotEnjoy+mFloatAmount)-(int)(mPayAmount+mNotEnjoy+mFloatAmount);
								return removeChange;
							}
					  }
				}
			}
		}
		return 0;
	 }

    /**
     * Parses float_payable with its sign, so "+12.00" gives 12.0 and "-5.00" gives -5.0.
     */
    private double getFloatAmount(){
		double floatAmount = 0;
		floatAmount = Double.valueOf(float_payable);
		return floatAmount;
	}

	/**
	 * Collects the selected activities from activity_list and orders them for caculateAmount. A
	 * single one is returned as is. For several, the last category in mPayInfo.category_list
	 * containing all of them, or category 0 if none does, sets the order. Null means nothing is
	 * selected or no activities exist; with C and A selected and a category [A,B,C], A is applied
	 * first.
	 */
	private List<PayInfo.ActivityListBean> getAllBenifit() {
		mAllBenifit = new ArrayList<>();List<PayInfo.ActivityListBean> list = new ArrayList<>();
		if (activity_list == null || activity_list.size() == 0) {
			return null;
		} else {
			Log.e("clickViewState",clickViewState.toString());
			for (int i = 0; i < activity_list.size(); i++) {
				if (clickViewState.contains(activity_list.get(i).shop_activity_id)) {
					mAllBenifit.add(activity_list.get(i));
					Log.e("list",activity_list.get(i).clickState);
				}
			}
			if(mAllBenifit.size()==1){
				return mAllBenifit;
			}else if(mAllBenifit.size()>1){

				orderList.clear();
				for (int i = 0; i < mAllBenifit.size(); i++) {

					orderList.add(mAllBenifit.get(i).shop_activity_id);
				}
				// 找出包含全部已选活动的分类，按该分类的顺序排列
				int index = 0;
				// A category must be at least as long as the selection and contain every selected
				// ID to set the order.
				for (int j = 0; j < mPayInfo.category_list.size(); j++) {
                   List<String> tempList = mPayInfo.category_list.get(j);
					if(tempList.size()>=orderList.size()){
						int sum=0;
						for (int k = 0; k < orderList.size(); k++) {
							if(tempList.contains(orderList.get(k))){
								sum++;
								if(sum==orderList.size()){
									index=j;
								}
							}
						}
					}
				}
				for (int j = 0; j < mPayInfo.category_list.get(index).size(); j++) {
					for (int k = 0; k < mAllBenifit.size(); k++) {
						if(mPayInfo.category_list.get(index).get(j).equals(mAllBenifit.get(k).shop_activity_id)){
							list.add(mAllBenifit.get(k));
						}
					}
				}

				return list;
			}
		}
		return null;
	}

	//根据时间判断是否可以点击,如果满足满减条件按满减满额处理；
	private void choiceByTime(List<PayInfo.ActivityListBean> activity_list) {
		// Sets each activity to available when the current time is within its start and end and
		// mPayAmount meets its threshold or range, otherwise to disabled; those outside their time
		// window are also recorded in choiceByTimeList. Selected states are overwritten as well,
		// so callers reapply the selection afterwards.
		for (int i = 0; i < activity_list.size(); i++) {
			if(TimeUtil.getTimeSupport(activity_list.get(i).start_time, activity_list.get(i).end_time)){
				activity_list.get(i).clickState = "2";
				PayInfo.ActivityListBean.ActivityRuleBean activity_rule = activity_list.get(i).activity_rule;
				if (activity_rule != null) {
					if (!TextUtils.isEmpty(activity_rule.full_price)
							&&activity_list.get(i).activity_type.equals("1")) {
						if (mPayAmount >= Double.parseDouble(activity_rule.full_price)) {
							activity_list.get(i).clickState = "2";
						}else {
							activity_list.get(i).clickState = "3";
						}
				    }
					if (!TextUtils.isEmpty(activity_rule.hight_price)
							&&!TextUtils.isEmpty(activity_rule.low_price)&&activity_list.get(i).activity_type.equals("2")) {
						if (mPayAmount >= Double.parseDouble(activity_rule.low_price)
								&& Double.parseDouble(activity_rule.hight_price) >= mPayAmount) {
							activity_list.get(i).clickState = "2";
						}else {
							activity_list.get(i).clickState = "3";
						}
					}
				}

			}else {
				activity_list.get(i).clickState="3";
				choiceByTimeList.add(activity_list.get(i));
			}
		}
		refreshChileView(activity_list,tvList);
	}

	private void initChildViews(String[] arr) {

		// 先清空FlowLayout内容，以防重复添加
		mFlowLayout.removeAllViews();
		// 流式布局属性
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Fills the float dialog's tag area from arr, with a 5-pixel margin on each side. Tags
		// found in asList start selected and are added to strings. Tapping toggles a tag; a sixth
		// tag is refused because the check runs while five are already chosen.
		lp.leftMargin = 5;
		lp.rightMargin = 5;
		lp.topMargin = 5;
		lp.bottomMargin = 5;
		for (int i = 0; i < arr.length; i++) {
			final TextView tv = new TextView(this);
			tv.setText(arr[i]);
			if(asList!=null&&asList.contains(arr[i])){
				strings.add(arr[i]);
				tv.setTextColor(getResources().getColor(R.color.white));
				tv.setBackgroundResource(R.drawable.float_textview_blue_border);
			}else {
				tv.setTextColor(getResources().getColor(R.color.txt_generate_order_color));
				tv.setBackgroundResource(R.drawable.float_textview_darkblack_border_6);
			}
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TextView item = (TextView) v;
					String text = item.getText().toString();
					if (strings.contains(text)) {
						strings.remove(text);
						item.setTextColor(getResources().getColor(R.color.txt_generate_order_color));
						v.setBackgroundResource(R.drawable.float_textview_darkblack_border_6);
					} else {

						if (strings.size() > 4) {
							ToastUtils.showLongTost(MultiplePayAccountActivity.this, "最多可选择5个备注项");
							return;
						}
						strings.add(text);
						item.setTextColor(getResources().getColor(R.color.white));
						v.setBackgroundResource(R.drawable.float_textview_blue_border);
					}
				}
			});
			mFlowLayout.addView(tv, lp);
		}
	}

    /**
     * Applies the pay dialog's input limits to unmEt, except that a long amount with a decimal
     * point is not capped: 12.345 becomes 12.34, "." becomes "0.", "07" becomes "0", 1234567
     * becomes 123456. Each setText calls this method again with the corrected text.
     */
    @Override
    public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
        if (s.toString().contains(".")) {
            if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                s = s.toString()
                        .subSequence(0,
                                s.toString().indexOf(".") + 3);
                unmEt.setText(s);
                unmEt.setSelection(s.length());
            }
        }
        if (s.toString().trim().substring(0).equals(".")) {
            s = "0" + s;
            unmEt.setText(s);
            unmEt.setSelection(2);
        }
        if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
            if (!s.toString().substring(1, 2).equals(".")) {
                unmEt.setText(s.subSequence(0, 1));
                unmEt.setSelection(1);
                return;
            }
        }

        if (s.toString().trim().length() > 6) {
            if (!s.toString().trim().contains(".")) {
                unmEt.setText(s.subSequence(0, 6));
                unmEt.setSelection(6);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
    }

    @Override
    public void afterTextChanged(Editable s) {

        // Any edit clears the chosen sign. With digits, both sign buttons are enabled but
        // unhighlighted and tevShow is hidden, so confirm needs a fresh plus or minus. With empty
        // text they are disabled, which keeps clickListener from parsing an empty amount.
        if (s.length() > 0) {
            addTx.setBackgroundResource(R.drawable.float_bgwhite_border);
            addTx.setTextColor(getResources().getColor(R.color.title_blue));
            subTx.setBackgroundResource(R.drawable.float_bgwhite_border);
            subTx.setTextColor(getResources().getColor(R.color.title_blue));
            tevShow.setVisibility(View.GONE);
            addTx.setEnabled(true);
            subTx.setEnabled(true);
            unmEt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        } else {
            addTx.setBackgroundResource(R.drawable.float_dark_border);
            addTx.setTextColor(getResources().getColor(R.color.destine_shop_pop_tv_color));
            subTx.setBackgroundResource(R.drawable.float_dark_border);
            subTx.setTextColor(getResources().getColor(R.color.destine_shop_pop_tv_color));
            addTx.setEnabled(false);
            subTx.setEnabled(false);
            tevShow.setVisibility(View.GONE);
            tevShow.setText("");
            unmEt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }


    }

    /**
     * @Description: 底部按钮更新
     */
    private void setBottomBg() {
        // Sets the submit button from the order and the user's permissions. payment_order "2" or
        // "3" hides printing and uses the wide style. With permission 30 only the label changes;
        // with 27 the button is disabled while wait_state is "0" and enabled otherwise. Callers
        // clear wait_state before calling when a change should unlock submission.
        if (waiterDetail.getPayment_order().equals("2") || waiterDetail.getPayment_order().equals("3")) {
            printBtn.setVisibility(View.GONE);
            mConfrimBtn
                    .setBackgroundResource(R.drawable.btn_confirm_big);
        }

        if (FuntionUtils.isJurisdiction("30")) {
            mConfrimBtn.setText("结账");
        } else {
            if (FuntionUtils.isJurisdiction("27")) {
                mConfrimBtn.setText("提交结账");
                if (waiterDetail.getWait_state().equals("0")) {

                    if (waiterDetail.getPayment_order() != null) {
                        if (waiterDetail.getPayment_order().equals("2")
                                || waiterDetail.getPayment_order().equals(
                                "3")) {
                            mConfrimBtn
                                    .setBackgroundResource(R.drawable.bg_gray_coners);
                        } else {
                            mConfrimBtn
                                    .setBackgroundResource(R.drawable.bg_gray_coners_details);
                        }
                    }
                    mConfrimBtn.setEnabled(false);
                } else {

                    if (waiterDetail.getPayment_order() != null) {
                        if (waiterDetail.getPayment_order().equals("2")
                                || waiterDetail.getPayment_order().equals(
                                "3")) {
                            mConfrimBtn
                                    .setBackgroundResource(R.drawable.btn_confirm_small);
                        } else {
                            mConfrimBtn
                                    .setBackgroundResource(R.drawable.bg_blue_coners_details);
                        }
                    }
                    mConfrimBtn.setEnabled(true);
                }
            }
        }
    }

    /**
     * @Description: 提交结账对话框
     */
    private void showDialog() {
        // Confirmation before settling with flag "1" under request 112; both buttons become
        // unclickable until onFailure re-enables them or the screen is left.
        CustomDialog dialog = new CustomDialog(this);
        dialog.setMessageTxText(waiterDetail.getTable_name() + "桌是否确认结账?");
        dialog.setCancleBtnText("取消");
        dialog.setConfirmBtnText("确认");
        dialog.setConfirmClickListener(new CustomDialog.MyOnClickListener() {

            @Override
            public void onClick(View v) {

                orderBiz.addRequestCode(112);
                mBtnClearChoose.setClickable(false);// 结帐的时候不让用户再点了，因为会出现多次提交
                mConfrimBtn.setClickable(false);
                orderBiz.orderSettlementMultiple(order_id, waiterDetail.getItem_amount(),
                        pay_method_list, mAllBenifit, mFloatAmount, float_payable_remark, mRemoveChange, "", remark, remark_user, "1");

                showMyProgressDialog(false);
            }
        });
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through actionFinish so the listener is detached and the return target
        // chosen; other keys are reported as not handled.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                actionFinish(textView1_remark);
                return true;
            default:
                break;
        }
        return false;
    }

    @Override
    public void actionFinish(View v) {
        // Detaches the HTTP listener so no reply reaches a closing screen. When opened from the
        // detail add flow for a payment_order "2" or "3" order, it returns to the detail screen
        // with the working waiterDetail and panel state; otherwise the base class handles it.
        orderBiz.setHttpListener(null);
        dismissMyProgressDialog();
        if ("isAddDetail".equals(isAddDetail)
                && (waiterDetail.getPayment_order().equals("2") || waiterDetail.getPayment_order().equals("3"))) {
            Intent intent = new Intent(this, OrderWaiterDetailActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("data", order_id);
            if (!TextUtils.isEmpty(back_detail) && back_detail.equals("home_page")) {
                mBundle.putString("back_detail", back_detail);
            } else if (!TextUtils.isEmpty(isAddDetail) && isAddDetail.equals("isAddDetail")) {
                mBundle.putString("back_detail", isAddDetail);
            }
            mBundle.putBoolean("mIsVisibleAfter", mIsVisibleAfter);
            mBundle.putBoolean("moling_click", moling_click);
            if (flowLayout_pay.getVisibility() == View.GONE) {
                mBundle.putBoolean("isSpread", true);
            } else {
                mBundle.putBoolean("isSpread", false);
            }
            mBundle.putSerializable("WaiterDetail", waiterDetail);
            intent.putExtras(mBundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            super.actionFinish(v);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles results from the external apps. A null data intent only hides the progress
        // dialogs, so the pay grid keeps whatever enabled state it had.
        super.onActivityResult(requestCode, resultCode, data);

        if (data == null) {
            dismissMyProgressDialog();
            dismissProgressDialog();
            return;
        }

        switch (requestCode) {

            case 1000://银行卡
                // A resultCode of -1 is Activity.RESULT_OK; the filtered map must name the
                // card-receipt app, the purchase transaction and a result of 0.
                if (-1 == resultCode && data != null) {
                    //返回信息
                    Map map = AppHelper.filterTransResult(data);
                    //应用名称、交易名称、交易结果（0-成功）
                    if (((String) map.get("appName")).equals("银行卡收款")
                            && ((String) map.get("transId")).equals("消费")
                            && ((String) map.get("resultCode")).equals("0")) {
                        String transData = (String) map.get("transData");
                        try {
                            JSONObject jsonObject = new JSONObject(transData);
                            String resCode = jsonObject.getString("resCode");
                            // resCode "00" submits the raw result under 201904 after calling
                            // orderBiz.unReceiverBroadcast; onFailure resubmits it on each
                            // failure, and any other resCode re-enables both grids.
                            if (resCode.equals("00")) {
                                orderBiz.unReceiverBroadcast();
                                orderBiz.addRequestCode(201904);
                                mResult = data.getStringExtra("result");
                                orderBiz.submitSanXiaResult(mResult);

                                showMyProgressDialog();
                                // 显示支付成功的吐司
                                String resDesc = jsonObject.getString("resDesc");
                                ToastUtils.showShorTost(this, resDesc);

                            } else {

                                dismissMyProgressDialog();
                                others_gv.setEnabled(true);
                                pay_type_gv.setEnabled(true);
                                String resDesc = jsonObject.getString("resDesc");
                                ToastUtils.showShorTost(this, resDesc);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            // REJCODE "00" means the terminal accepted the payment. The final outcome arrives by
            // broadcast, so a 60-second timeout is posted while waiting; other codes show
            // REJCODE_CN.
            case 1010: {
                pay_type_gv.setEnabled(true);
                final Bundle extras = data.getExtras();

                if (extras == null) return;
                ResponseData response = (ResponseData) extras
                        .getSerializable("RESPONSE");
                if (response.getValue("REJCODE").equals("00")) {
                    if (!is_receiver_notification) {
                        showHintProgressBar("正在等待支付通知", false);
                        if (mHandler == null) mHandler = new Handler();
                        mHandler.postDelayed(mRunnable, 60 * 1000);
                        is_receiver_notification = false;
                    }

                } else {
                    ToastUtils.showShorTost(this, response.getValue("REJCODE_CN"));
                }

                break;
            }
            // A successful scan hands over to the broadcast as well: the same 60-second timeout
            // and waiting indicator are used.
            case 911:

                if (resultCode == RESULT_OK) {
                    if (mHandler == null) mHandler = new Handler();
                    mHandler.postDelayed(mRunnable, 60 * 1000);
                    showHintProgressBar("正在等待支付通知", false);
                    return;
                }
                break;

            // Stores the device info. If posPay was waiting, it builds the same signed map and
            // creates the order for 1028 or 2028 under request 100100002, with FillInAmount in
            // cents, so 45.60 becomes 4560.
            case 10030:
                final Bundle mMExtras = data.getExtras();
                if (mMExtras == null) return;
                mMDeviceInfo = (ResponseData) mMExtras
                        .getSerializable("RESPONSE");
                if (!is_generate_order) return;
                is_generate_order = false;
                TreeMap mWechatMap = new TreeMap<>();
                mWechatMap.put("OrderId", order_id); //订单号
                mWechatMap.put("WaiterId", MainApplication.user.getId());
                if (mMDeviceInfo == null) return;
                for (final String key : mMDeviceInfo.getMap().keySet()) {
                    String value = mMDeviceInfo.getValue(key);
                    if (key.equals("SIGN")) continue;//签名不能计入传输
                    if (key.equals("SN")) mWechatMap.put("Barcode", value);
                    mWechatMap.put(key, value);//传递所有值，参与签名计算
                }
                mWechatMap.put("Key", Constants.GENERATE_ORDER_SIGN);//签名密钥
                mWechatMap.put("FillInAmount", "" + Math.round((mPayAmount * 100)));//以分为单位
                mWechatMap.put("Sign", WXSingUtils.createPlaintex(mWechatMap));
                mWechatMap.remove("Key");//签名密钥，签名后移除
                orderBiz.addRequestCode(100100002);
                if (pos_method_id.equals("1028")) {
                    orderBiz.createOrder(mWechatMap);
                } else if (pos_method_id.equals("2028")) {
                    orderBiz.createOrderShouYinBao(mWechatMap);
                }
                break;
        }
    }

    @Override
    protected void onReceiveBroadcast(int code, Bundle data) {
        if (code == 707) {
            dismissMyProgressDialog();
            int type = data.getInt("type");
            Log.e("trade_type", "" + type);
            String orderId = data.getString("order_id");

            if (type == 3) {
                int state;
                state = data.getInt("state");
                if (state == 4) {
                    if (orderId != null && order_id != null && order_id.equals(orderId)) {
                        if (mHandler != null) {
                            mHandler.removeCallbacks(mRunnable);
                            mHandler = null;
                        }
                        pay_type_gv.setEnabled(true);
                        if (scan_pay) {
                            //扫码枪支付
                            return;
                        }
                        Bundle mBundle = new Bundle();
                        mBundle.putString("data", order_id);
                        Intent intent = new Intent(this, OrderWaiterDetailActivity.class);
                        intent.putExtras(mBundle);
                        startActivity(intent);
                        finish();
                    }

                }
            } else if (type == 10) {
                dismissMyProgressDialog();
                if (orderId != null && order_id != null && order_id.equals(orderId)) {
                    if (mHandler != null) {
                        mHandler.removeCallbacks(mRunnable);
                        mHandler = null;
                    }
                    Utils.showToast(this, "提交成功", Toast.LENGTH_LONG);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("data", order_id);
                    Intent intent = new Intent(this, OrderWaiterDetailActivity.class);
                    intent.putExtras(mBundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }

            }
        }
    }

    @Override
    protected void onDestroy() {
        // Removing the callback stops the timeout toast from firing after the screen is gone.
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
            mHandler = null;
        }
        super.onDestroy();
    }

    /**
     * Click handler for activity tags. It toggles the tapped ID in clickViewState and recomputes
     * the combinable set with getClickView after caculateAmount. It drops any activity that
     * caculateAmount marked 4, then sets each tag's state: selected stays 1, combinable becomes 2,
     * the rest 3. Finally it restyles the tags, resets method choices and stores the selection in
     * waiterDetail.
     */
    class MyClickListener implements View.OnClickListener {

        /**
         * Holds the same list object that initViewData put in the activity_list field, so states
         * changed here are the ones caculateAmount and getAllBenifit read.
         */
        List<PayInfo.ActivityListBean> activity_list;

        public MyClickListener(List<PayInfo.ActivityListBean> activity_list) {
            this.activity_list = activity_list;
        }

        @Override
        public void onClick(View v) {
            TextView tv = (TextView) v;
            String tag = (String) tv.getTag();

            // 取消任一一个
            if (clickViewState.contains(tag)) {
                // Deselecting the last activity resets every tag to available, reapplies the time
                // rules and clears the method restrictions, then returns early.
                clickViewState.remove(tag);
                if (clickViewState.size() == 0) {
                    for (PayInfo.ActivityListBean clicklist : activity_list) {
                        clicklist.clickState = "2";
                    }
                    caculateAmount();
                    choiceByTime(activity_list);
                    paymethiod_money_tv.setEnabled(true);
                    clickListBean.clear();
                    refreshPayView();
                    flowlayout_event.setText("");
                    waiterDetail.setActivity_ids(clickViewState);
                    return;
                } else {
                    // Removing one of several selections replays the rest from an empty
                    // mListGroup, so the combinable set widens again.
                    mListGroup.clear();
                    for (int j = 0; j < clickViewState.size(); j++) {
                        caculateAmount();
                        clickView = getClickView(clickViewState.get(j));
                    }
                }
            } else {
                // The first pick starts from the full category list rather than a group narrowed
                // by an earlier selection.
                if (clickViewState.size() == 0) {
                    mListGroup.clear();
                }
                clickViewState.add(tag);
                //点击事件发生后处理相关的逻辑
                caculateAmount();
                clickView = getClickView(tag);
            }
            // An activity marked 4 no longer meets its threshold after the other discounts; it is
            // removed from the selection and the rest is replayed.
            for (PayInfo.ActivityListBean exclusList : activity_list) {
                if (exclusList.clickState.equals("4")) {
                    clickViewState.remove(exclusList.shop_activity_id);
                    mListGroup.clear();
                    for (int j = 0; j < clickViewState.size(); j++) {
                        caculateAmount();
                        clickView = getClickView(clickViewState.get(j));
                    }
                }
            }
            //当前视图集合为 null 或者 size == 0
            if (clickView == null || clickView.size() == 0) {
                // When nothing combines with the selection, only the tapped activity can stay
                // selected: it toggles and every other tag is disabled.
                for (PayInfo.ActivityListBean clicklist : activity_list) {
                    if (clicklist.shop_activity_id.equals(tag)) {
                        if (!TextUtils.isEmpty(clicklist.clickState) && clicklist.clickState.equals("1")) {
                            clicklist.clickState = "2";
                            clickListBean.remove(clicklist);
                        } else {
                            clicklist.clickState = "1";
                            clickListBean.add(clicklist);
                        }
                    } else {
                        clicklist.clickState = "3";
                    }
                }
            } else {
                /***
                 * 活动点击事件处理逻辑*
                 * */
                for (int i = 0; i < activity_list.size(); i++) {
                    //点击事件集合包含该元素
                    if (clickView.contains(activity_list.get(i).shop_activity_id)) {
                        if (activity_list.get(i).clickState.equals("1")) {
                            activity_list.get(i).clickState = "1";
                        } else if (activity_list.get(i).clickState.equals("4")) {
                            activity_list.get(i).clickState = "4";
                        } else {
                            activity_list.get(i).clickState = "2";
                        }
                    } else {
                        if (activity_list.get(i).clickState.equals("4")) {
                            //该互斥的已被置为不可用
                            activity_list.get(i).clickState = "3";
                            clickView.remove(activity_list.get(i).shop_activity_id);
                            clickViewState.remove(activity_list.get(i).shop_activity_id);
                            clickListBean.remove(activity_list.get(i));
                        } else if (activity_list.get(i).clickState.equals("1")) {
                            activity_list.get(i).clickState = "1";
                        } else {
                            activity_list.get(i).clickState = "3";
                        }
                    }
                }
                //更新被点击元素的状态
                for (PayInfo.ActivityListBean clicklist : activity_list) {
                    // The tapped tag toggles last. A selected tag becomes available again, or
                    // disabled if its threshold now fails; a tag marked 4 is disabled and removed;
                    // anything else becomes selected.
                    if (clicklist.shop_activity_id.equals(tag)) {
                        if (clicklist.clickState.equals("1")) {
                            clicklist.clickState = "2";
                            clickListBean.remove(clicklist);
                            PayInfo.ActivityListBean.ActivityRuleBean rule = clicklist.activity_rule;
                            //条件发生变化时更新元素状态
                            if (rule != null) {
                                if (!TextUtils.isEmpty(rule.full_price)) {
                                    if (clicklist.activity_type.equals("1")) {
                                        if (mPayAmount < Double.parseDouble(rule.full_price)) {
                                            clicklist.clickState = "3";
                                        }
                                    }
                                }

                                if (!TextUtils.isEmpty(rule.hight_price) && !TextUtils.isEmpty(rule.low_price)) {
                                    if (clicklist.activity_type.equals("2")) {
                                        if (mPayAmount < Double.parseDouble(rule.low_price) || mPayAmount > Double.parseDouble(rule.hight_price)) {
                                            clicklist.clickState = "3";
                                        }
                                    }
                                }
                            }
                        } else if (clicklist.clickState.equals("4")) {
                            clicklist.clickState = "3";
                            clickView.remove(clicklist.shop_activity_id);
                            clickViewState.remove(clicklist.shop_activity_id);
                            clickListBean.remove(clicklist);
                        } else {
                            //元素被置为被选中状态时,添加至已选优惠集合
                            clicklist.clickState = "1";
                            clickListBean.add(clicklist);
                        }
                    }
                }
                // When nothing is selected after this pass, every tag returns to its time-based
                // state.
                if (clickListBean == null || clickListBean.size() == 0) {
                    for (PayInfo.ActivityListBean clicklist : activity_list) {
                        clicklist.clickState = "2";
                    }
                    choiceByTime(activity_list);
                }
            }

            refreshChileView(activity_list, tvList);
            refreshPayView();
            waiterDetail.setActivity_ids(clickViewState);
        }
    }
}
