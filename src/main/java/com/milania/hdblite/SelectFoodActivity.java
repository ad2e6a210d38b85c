/*
 * Lets staff pick dishes and counts for one table, either for a new order or to add to an existing
 * one. The menu comes from the single cached GreenSelectFoodBean row when there is one, followed
 * by an update check with RetrofitService; without a cache it is loaded in full. Every menu list
 * passes through markBuyNumbers, so its counts come from FoodSelectCommon for this table. Tag
 * filtering, local name suggestions and server search all work from mAllFoods and mCurrentTag.
 * Count changes from the adapters arrive in onProductSelected, which refreshes the totals and
 * per-tag counts, and toEnsure hands the selection to the confirmation page.
 */
package com.milania.hdblite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.milania.hdblite.adapter.FoodSearchAdapter;
import com.milania.hdblite.adapter.FoodTypeAdapter;
import com.milania.hdblite.adapter.SelectFoodAdapter;
import com.milania.hdblite.app.MainApplication;
import com.milania.hdblite.common.FoodSelectCommon;
import com.milania.hdblite.constant.RetrofitService;
import com.milania.hdblite.listener.OnMainSearchListener;
import com.milania.hdblite.listener.OnProductSelectListener;
import com.milania.hdblite.model.CommodityResponse;
import com.milania.hdblite.model.FoodTagResponse;
import com.milania.hdblite.model.SelectFoodBean;
import com.milania.hdblite.model.TableResponse;
import com.milania.hdblite.model.greenDao.selectFood.GreenSelectFoodBean;
import com.milania.hdblite.model.greenDao.selectFood.GreenSelectFoodBeanDao;
import com.milania.hdblite.util.DateUtils;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.utils.MoneyUtil;
import com.landatia.library.utils.ToastUtils;
import com.landatia.library.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 点菜：为一张餐台（extra "table"）选菜。菜品来自店铺菜单（先显示缓存，再向服务器检查更新），
 * 按标签分类、可搜索；数量按餐台记在 FoodSelectCommon 中。选好后进入 OrderEnsureActivity
 * （"table"、"list"）确认下单。isDetail 为 1 或 2 时是给已有订单加菜。
 */
public class SelectFoodActivity extends BaseActivity implements View.OnClickListener, OnProductSelectListener,
		OnMainSearchListener {

	/**
	 * Table from the "table" extra, read in findView; initialize closes the page when it is
	 * missing.
	 */
	private TableResponse mTable;
	private FoodSelectCommon mFoodCommon;
	private GreenSelectFoodBeanDao mFoodDao;

	/** 店铺的全部菜品（未按标签或搜索筛选） */
	private List<CommodityResponse> mAllFoods = new ArrayList<CommodityResponse>();
	/** 当前选中的标签，null 为全部 */
	private String mCurrentTag;
	/**
	 * Holds the subscription of every menu request so that onDestroy can drop replies still
	 * pending.
	 */
	private final CompositeDisposable mDisposables = new CompositeDisposable();

	private TextView mTvTitle;
	private EditText mEtSearch;
	private ListView mLvSearch;
	private GridView mGvTags;
	private ListView mLvFoods;
	private TextView mTvEmpty;
	private TextView mTvCount;
	private TextView mTvTotal;

	private FoodTypeAdapter mTypeAdapter;
	private FoodSearchAdapter mSearchAdapter;
	private SelectFoodAdapter mFoodAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState, String tag) {
		setContentView(R.layout.select_food);
	}

	@Override
	protected void findView() {
		mTable = (TableResponse) getIntent().getSerializableExtra("table");
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		findViewById(R.id.tv_back).setOnClickListener(this);
		mEtSearch = (EditText) findViewById(R.id.et_food_search);
		findViewById(R.id.btn_food_search).setOnClickListener(this);
		mLvSearch = (ListView) findViewById(R.id.lv_food_search);
		mGvTags = (GridView) findViewById(R.id.gv_food_tags);
		mLvFoods = (ListView) findViewById(R.id.lv_foods);
		mTvEmpty = (TextView) findViewById(R.id.tv_empty_foods);
		mTvCount = (TextView) findViewById(R.id.tv_select_count);
		mTvTotal = (TextView) findViewById(R.id.tv_select_total);
		((Button) findViewById(R.id.btn_select_ok)).setOnClickListener(this);
	}

	@Override
	protected void initialize() {
		// 没有餐台无从点菜
		if (mTable == null) {
			finish();
			return;
		}
		mFoodCommon = FoodSelectCommon.getInstance(this);
		// Home and desk are joined with "-" only when both are present, e.g. home "A" and desk "3"
		// give "A-3", while home "A" alone gives "A".
		String home = TextUtils.isEmpty(mTable.getHome()) ? "" : mTable.getHome();
		String desk = TextUtils.isEmpty(mTable.getDesk()) ? "" : mTable.getDesk();
		String name = TextUtils.isEmpty(home) || TextUtils.isEmpty(desk) ? home + desk : home + "-" + desk;
		mTvTitle.setText(mTable.getIsDetail() == 1 || mTable.getIsDetail() == 2 ? name + " 加菜" : name + " 点菜");

		mTypeAdapter = new FoodTypeAdapter(this);
		mGvTags.setAdapter(mTypeAdapter);
		mGvTags.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 第 0 项为全部
				mCurrentTag = position == 0 ? null : mTypeAdapter.getItem(position).getTag_name();
				mTypeAdapter.setViewColor(position);
				showFoods(mAllFoods);
			}
		});
		// The "all" entry starts highlighted, matching mCurrentTag starting as null.
		mTypeAdapter.setViewColor(0);

		mSearchAdapter = new FoodSearchAdapter(this);
		mSearchAdapter.setListener(this);
		mLvSearch.setAdapter(mSearchAdapter);

		// The food adapter gets the table id, the same key under which FoodSelectCommon keeps the
		// counts.
		mFoodAdapter = new SelectFoodAdapter(this, mTable.getId());
		mFoodAdapter.setListener(this);
		mLvFoods.setAdapter(mFoodAdapter);

		mEtSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit recomputes suggestions from the loaded menu; nothing is sent to the
				// server until a search action.
				showSuggestions(s.toString().trim());
			}
		});
		mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action triggers a server search; other actions fall
				// through to the default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					onSearch(mEtSearch.getText().toString().trim());
					return true;
				}
				return false;
			}
		});

		// 先显示缓存的菜单，再只问服务器此后有无变化；没有缓存时取全部
		mFoodDao = MainApplication.getInstance().getDaoSession().getGreenSelectFoodBeanDao();
		// unique() expects at most one cached row; the success path deletes all rows before
		// inserting, which keeps it that way.
		GreenSelectFoodBean cache = mFoodDao.queryBuilder().unique();
		if (cache != null && cache.getInfo() != null && !Utils.isCollectionEmpty(cache.getData())) {
			setFoods(cache.getData());
			// With a cache, check_update 2 asks only for changes since the cached
			// last_update_time.
			getShopFoods("", cache.getInfo().getLast_update_time(), 2);
		} else {
			showMyProgressDialog(true);
			// Without a cache, check_update 1 with today's timestamp loads the full menu behind a
			// progress dialog.
			getShopFoods("", DateUtils.getTimestamp(DateUtils.getCurrentTime_Today()), 1);
		}
		// Shows the count and total already held for this table even before any menu arrives.
		onProductSelected();
	}

	/**
	 * 向服务器取店铺菜单。key 为搜索词；check_update 1 时服务器总是给出菜品，2 时只在
	 * last_update_time 之后有变化才给出。
	 */
	private void getShopFoods(final String key, long lastUpdateTime, final int checkUpdate) {
		RetrofitService.getShopFoods(MainApplication.getShopId(), MainApplication.getInstance().dbConfig.getToken(),
				key, null, lastUpdateTime, checkUpdate).subscribe(new Observer<SelectFoodBean>() {
			@Override
			public void onSubscribe(Disposable d) {
				mDisposables.add(d);
			}

			@Override
			public void onNext(SelectFoodBean bean) {
				dismissMyProgressDialog();
				// A non-200 code only shows the server message; the cache and the shown list stay
				// as they were.
				if (bean.getCode() != 200) {
					ToastUtils.showShorTost(SelectFoodActivity.this, bean.getMessage());
					return;
				}
				// Replies are handled in order: a search result is shown without caching, a
				// non-empty menu replaces the cache and the list, an empty reply flagged
				// last_update_fresh triggers one full reload (the checkUpdate != 1 test stops that
				// reload from repeating), and otherwise an empty page is shown only when nothing
				// is loaded yet.
				List<CommodityResponse> data = bean.getData();
				if (!TextUtils.isEmpty(key)) {
					// 搜索结果只显示，不缓存
					mCurrentTag = null;
					mTypeAdapter.setViewColor(0);
					mTypeAdapter.notifyDataSetChanged();
					// Search results reset the filter to all so every match is visible, and they
					// carry this table's counts.
					showFoods(markBuyNumbers(data));
				} else if (!Utils.isCollectionEmpty(data)) {
					// The cache is replaced only when info is present, so the next opening has a
					// last_update_time to ask from.
					if (bean.getInfo() != null) {
						mFoodDao.deleteAll();
						mFoodDao.insert(new GreenSelectFoodBean(null, bean.getInfo(), data));
					}
					setFoods(data);
				} else if (bean.getInfo() != null && bean.getInfo().getLast_update_fresh() == 1 && checkUpdate != 1) {
					// 服务器要求从它给出的时间起全部重取
					getShopFoods(key, bean.getInfo().getLast_update_time(), 1);
				} else if (mAllFoods.isEmpty()) {
					// Shows the empty hint when nothing came back and no menu is loaded yet.
					showFoods(mAllFoods);
				}
			}

			@Override
			public void onError(Throwable e) {
				// Errors only show a message; a cached menu already on screen stays.
				dismissMyProgressDialog();
				ToastUtils.showShorTost(SelectFoodActivity.this, "菜品加载失败，请检查网络");
			}

			@Override
			public void onComplete() {
			}
		});
	}

	/** 换上新的菜单：记下已点数量，按菜品的标签重建分类（第一项为全部） */
	private void setFoods(List<CommodityResponse> foods) {
		// markBuyNumbers returns a new list but shares the food objects, so their counts are set
		// in place.
		mAllFoods = markBuyNumbers(foods);
		updateTags();
		showFoods(mAllFoods);
	}

	/** 把该餐台在 FoodSelectCommon 中已点的数量填到菜品上 */
	private List<CommodityResponse> markBuyNumbers(List<CommodityResponse> foods) {
		List<CommodityResponse> list = foods == null ? new ArrayList<CommodityResponse>()
				: new ArrayList<CommodityResponse>(foods);
		for (CommodityResponse food : list) {
			// Counts are looked up by table id and food id, so the same dish can have different
			// counts at different tables.
			int num = mFoodCommon.getBuyNum(mTable.getId(), food.getId());
			food.setBuyNumber(num);
			food.setItem_number(num);
			food.setHase(num > 0);
		}
		return list;
	}

	/** 分类：各标签及该餐台在其下已点的份数 */
	private void updateTags() {
		Map<String, Integer> tags = new LinkedHashMap<String, Integer>();
		int all = 0;
		for (CommodityResponse food : mAllFoods) {
			// Foods without a tag are grouped under the empty tag name, and LinkedHashMap keeps
			// tags in menu order; e.g. foods tagged hot, cold, hot with counts 1, 0, 2 give all 3,
			// hot 3, cold 0.
			String tag = food.getTag_name() == null ? "" : food.getTag_name();
			Integer num = tags.get(tag);
			tags.put(tag, (num == null ? 0 : num) + food.getBuyNumber());
			all += food.getBuyNumber();
		}
		List<FoodTagResponse> list = new ArrayList<FoodTagResponse>();
		// The all entry comes first, which is why position 0 in the tag grid clears the filter.
		list.add(new FoodTagResponse("全部", all, "1"));
		for (Map.Entry<String, Integer> tag : tags.entrySet()) {
			list.add(new FoodTagResponse(tag.getKey(), tag.getValue(), "1"));
		}
		mTypeAdapter.update(list);
	}

	/** 按当前标签显示菜品 */
	private void showFoods(List<CommodityResponse> foods) {
		List<CommodityResponse> shown = new ArrayList<CommodityResponse>();
		for (CommodityResponse food : foods) {
			// A null tag on a food matches the empty tag name, the same key that updateTags uses.
			if (mCurrentTag == null || mCurrentTag.equals(food.getTag_name() == null ? "" : food.getTag_name())) {
				shown.add(food);
			}
		}
		mFoodAdapter.update(shown);
		mTvEmpty.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/** 输入时在菜单里按名称给出候选 */
	private void showSuggestions(String key) {
		List<CommodityResponse> list = new ArrayList<CommodityResponse>();
		if (!TextUtils.isEmpty(key)) {
			for (CommodityResponse food : mAllFoods) {
				// Matching is a case-sensitive substring test on the food name, run over the menu
				// already loaded.
				if (food.getFood_name() != null && food.getFood_name().contains(key)) {
					list.add(food);
				}
			}
		}
		mSearchAdapter.update(list);
		mLvSearch.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
	}

	/** 按名称搜索（候选被点选或点搜索）；搜索词为空时回到全部菜品 */
	@Override
	public void onSearch(String name) {
		mLvSearch.setVisibility(View.GONE);
		// An empty search restores the full loaded menu with fresh counts instead of asking the
		// server.
		if (TextUtils.isEmpty(name)) {
			mCurrentTag = null;
			mTypeAdapter.setViewColor(0);
			showFoods(markBuyNumbers(mAllFoods));
			updateTags();
			return;
		}
		// When the name came from a tapped suggestion, the field is set to it; setText fires the
		// watcher, which would show suggestions again, hence hiding the list once more.
		if (!name.equals(mEtSearch.getText().toString().trim())) {
			mEtSearch.setText(name);
			mLvSearch.setVisibility(View.GONE);
		}
		// Searches always use check_update 1 so that the server returns the matching foods.
		getShopFoods(name, DateUtils.getTimestamp(DateUtils.getCurrentTime_Today()), 1);
	}

	/** 数量有变化：更新该餐台的份数、合计和分类上的份数 */
	@Override
	public void onProductSelected() {
		String tableId = mTable.getId();
		mTvCount.setText("已选" + mFoodCommon.getBuyCount(tableId) + "份");
		mTvTotal.setText(String.format(getResources().getString(R.string.format_money_sign),
				MoneyUtil.convertTwoDecimal(String.valueOf(mFoodCommon.getBuyTotal(tableId)))));
		// Tags are rebuilt only once a menu is loaded; before that, only the count and total
		// change.
		if (!mAllFoods.isEmpty()) {
			markBuyNumbers(mAllFoods);
			updateTags();
		}
	}

	@Override
	protected void onDestroy() {
		// Disposes the pending menu requests so that their callbacks do not update views after
		// destruction.
		mDisposables.clear();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.btn_food_search:
			onSearch(mEtSearch.getText().toString().trim());
			break;
		case R.id.btn_select_ok:
			// 确认页返回时会重新打开点菜
			toEnsure(this, mTable);
			break;
		default:
			break;
		}
	}

	/**
	 * 带着这桌已选的菜去确认下单并关掉当前页；一个菜也没选时提示，留在当前页。
	 */
	static void toEnsure(Activity from, TableResponse table) {
		// The selection is read from FoodSelectCommon rather than the shown list, so dishes hidden
		// by a tag or search are still included.
		List<CommodityResponse> list = FoodSelectCommon.getInstance(from).getCommsBuyList(table.getId());
		if (list.isEmpty()) {
			Utils.showToast(from, R.string.please_selected_food);
			return;
		}
		Intent intent = new Intent(from, OrderEnsureActivity.class);
		intent.putExtra("table", table);
		// Copied into an ArrayList so the selection can be put as a Serializable extra.
		intent.putExtra("list", new ArrayList<CommodityResponse>(list));
		from.startActivity(intent);
		from.finish();
	}
}
