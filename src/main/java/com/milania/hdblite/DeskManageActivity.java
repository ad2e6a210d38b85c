/*
 * Shows one of three lists (desks, printers or tags) in a swipeable list, with an empty-state
 * panel when the server returns nothing. The list is chosen by the "type" intent extra, which
 * defaults to 1. Every load and delete goes through one PrinterBiz, and its request code is set
 * just before each call so onResponse can tell the results apart: 1, 2 and 3 for list loads, 10,
 * 20 and 30 for deletes. A swipe records the row, the delete menu asks for confirmation, and a
 * confirmed delete removes that row locally once the server answers true. Adding and editing
 * happen in other screens, and the list reloads in onResume.
 */
package com.milania.hdblite;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milania.hdblite.adapter.DeskAdapter;
import com.milania.hdblite.adapter.PrinterAdapter;
import com.milania.hdblite.adapter.TagAdapter;
import com.milania.hdblite.biz.PrinterBiz;
import com.milania.hdblite.model.DeskModel;
import com.milania.hdblite.model.PrinterModel;
import com.milania.hdblite.model.TagModel;
import com.milania.hdblite.widget.AlertDialog;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.ToastUtils;
import com.landatia.library.utils.Utils;
import com.yydcdut.sdlv.Menu;
import com.yydcdut.sdlv.MenuItem;
import com.yydcdut.sdlv.SlideAndDragListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 桌台管理
 */
public class DeskManageActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		SlideAndDragListView.OnMenuItemClickListener,
		AlertDialog.OnDialogButtonClickListener, OnHttpListener,
		SlideAndDragListView.OnSlideListener {
	private Button mButton;
	private SlideAndDragListView mListView;
	private TextView mTitle;
	private Menu mMenu;
	private DeskAdapter mDeskAdapter;
	/**
	 * Row index captured in onSlideOpen. Both the confirm dialog and the delete response read it,
	 * so it must still point at the swiped row when they run.
	 */
	private int deletPosition;
	/**
	 * Always asks for page 1 with a page size of Integer.MAX_VALUE, so the whole list comes back
	 * in one response and no further pages are requested.
	 */
	private int page = 1;
	private int page_count = Integer.MAX_VALUE;
	/**
	 * Mirrors what the adapter shows, so positions from clicks and slides index straight into it;
	 * the same holds for printerList and tagList.
	 */
	private List<DeskModel> deskList = new ArrayList<DeskModel>();
	private List<ApplicationInfo> mAppList;
	private PrinterBiz mPrinterBiz;
	private int type;// 1表示桌台管理，2表打印机设置，3表示标签
	private RelativeLayout mContentEmpty;
	private TextView tv_empty_logo;
	private TextView tv_empty_name;
	private TextView tv_empty_suggest;
	private TextView tv_create_food;
	private PrinterAdapter mPrinterAdapter;
	private TagAdapter mTagAdapter;
	private List<PrinterModel> printerList = new ArrayList<PrinterModel>();
	private List<TagModel> tagList = new ArrayList<TagModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState, String title) {
		setContentView(R.layout.fragment_waiter_manage);
	}

	@Override
	protected void findView() {
		mContentEmpty = (RelativeLayout) findViewById(R.id.rl_empty);
		tv_empty_logo = (TextView) findViewById(R.id.tv_empty_logo);
		tv_empty_name = (TextView) findViewById(R.id.tv_empty_name);
		tv_empty_suggest = (TextView) findViewById(R.id.tv_empty_suggest);
		tv_create_food = (TextView) findViewById(R.id.tv_create_Item);
		tv_create_food.setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.tvTitle);
		mListView = (SlideAndDragListView) findViewById(R.id.listView);
		findViewById(R.id.ll_back).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_next_step).setVisibility(View.INVISIBLE);
		mButton = (Button) findViewById(R.id.btn_next);
		mButton.setOnClickListener(this);
		mButton.setText("添加桌台");
	}

	@Override
	protected void initialize() {
		dissMissEmptyView();
		// dissMissEmptyView makes the button visible, so it is hidden again here. It reappears
		// only when a non-empty list arrives.
		mButton.setVisibility(View.GONE);
		mPrinterBiz = PrinterBiz.getNewBiz(this, this);
		// Falls back to the desk list when the extra is missing.
		type = getIntent()
				.getIntExtra("type", 1);
		if (type == 1) {
			mTitle.setText("桌台管理");
			mButton.setText("添加桌台");
		} else if (type == 2) {
			mTitle.setText("打印机管理");
			mButton.setText("新增网口打印机");
		} else if (type == 3) {
			mTitle.setText("标签管理");
			mButton.setText("添加标签");
		}
		// Order matters: initData needs mPrinterBiz and type set above, and initUiAndListener
		// attaches the mMenu built by initMenu.
		initData();
		initMenu();
		initUiAndListener();
	}

	private void dissMissEmptyView() {
		mContentEmpty.setVisibility(View.GONE);
		mButton.setVisibility(View.VISIBLE);
	}

	private void showEmptyView() {
		mContentEmpty.setVisibility(View.VISIBLE);
		// INVISIBLE keeps the button's space in the layout, while the panel's own create entry
		// takes over its role.
		mButton.setVisibility(View.INVISIBLE);
		if (type == 1) {
			tv_empty_logo.setBackgroundResource(R.drawable.desk_empty_logo);
			tv_empty_name.setText("暂无桌台");
			tv_empty_suggest.setText("赶快去创建吧");
			tv_create_food.setText("添加桌台");
		} else if (type == 2) {
			tv_empty_logo.setBackgroundResource(R.drawable.printer_empty_logo);
			tv_empty_name.setText("没有连接的打印机");
			tv_empty_suggest.setText("请点击下方新增打印机");
			tv_create_food.setText("新增打印机");
		} else if (type == 3) {
			tv_empty_logo.setBackgroundResource(R.drawable.tag_empty_logo);
			tv_empty_name.setText("暂无标签");
			tv_empty_suggest.setText("赶快去创建标签吧");
			tv_create_food.setText("新建标签");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads each time the screen comes back, which is how items added or edited in
		// AddDeskActivity or SetPrinterActivity show up here.
		initData();
	}

	private void initData() {
		// The request code equals type, so the result lands in case 1, 2 or 3 of onResponse.
		mPrinterBiz.addRequestCode(type);
		if (type == 1) {
			mPrinterBiz.getTableList(page, page_count);
		} else if (type == 2) {
			mPrinterBiz.getPrinterList(page, page_count);
		} else if (type == 3) {
			mPrinterBiz.getTagsList();
		}
		mAppList = getPackageManager().getInstalledApplications(0);
	}

	private void initMenu() {
		mMenu = new Menu(false);
		// Single button at button position 0 with direction -1, the case onMenuItemClick matches.
		// Its width is the dp_50 dimension in pixels plus 30; e.g. a dimension of 100 px gives 130
		// px.
		mMenu.addItem(new MenuItem.Builder()
				.setWidth(30 + (int) getResources().getDimension(R.dimen.dp_50))
				.setBackground(getResources().getDrawable(R.drawable.btn_left0))
				.setText("删除").setDirection(-1).setTextColor(0xffffffff)
				.setTextSize(14).build());
	}

	private void initUiAndListener() {
		mListView.setMenu(mMenu);
		if (type == 1) {
			mDeskAdapter = new DeskAdapter(this);
			mListView.setAdapter(mDeskAdapter);
		} else if (type == 2) {
			mPrinterAdapter = new PrinterAdapter(this);
			mListView.setAdapter(mPrinterAdapter);
		} else if (type == 3) {
			mTagAdapter = new TagAdapter(this);
			mListView.setAdapter(mTagAdapter);
		}
		mListView.setOnSlideListener(this);
		// 点击事件
		mListView.setOnItemClickListener(this);
		mListView.setOnMenuItemClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The bottom button and the empty panel's create entry share this branch. The "add" extra
		// is 1 for a new printer and 3 for a new tag; a new desk sends none.
		case R.id.btn_next:// 添加桌台和打印机
		case R.id.tv_create_Item:
			if (type == 1) {// 添加桌台
				startIntent(AddDeskActivity.class);
			} else if (type == 2) {// 打印机设置
				Bundle bundle = new Bundle();
				bundle.putInt("add", 1);
				startIntent(SetPrinterActivity.class, bundle);
			} else if (type == 3) {// 添加标签
				Bundle bundle = new Bundle();
				bundle.putInt("add", 3);
				startIntent(AddDeskActivity.class, bundle);
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Edits pass the tapped model with add=2 for desks and printers and add=4 for tags, and
		// tags reuse AddDeskActivity as in onClick.
		Bundle bundle = new Bundle();
		if (type == 1) {
			bundle.putInt("add", 2);
			bundle.putSerializable("model", deskList.get(position));
			startIntent(AddDeskActivity.class, bundle);
		} else if (type == 2) {
			bundle.putInt("add", 2);
			bundle.putSerializable("model", printerList.get(position));
			startIntent(SetPrinterActivity.class, bundle);
		} else if (type == 3) {
			bundle.putInt("add", 4);
			bundle.putSerializable("model", tagList.get(position));
			startIntent(AddDeskActivity.class, bundle);
		}
	}

	@Override
	public int onMenuItemClick(View v, final int itemPosition,
			int buttonPosition, int direction) {
		// The dialog opens on every menu click. The row to delete is not passed here; it is read
		// from deletPosition when the user confirms.
		new AlertDialog(this, "", "是否删除？", true, 0, this)
				.show();
		// The value goes back to the list view: 1 for the delete button at position 0 on a -1
		// swipe, 2 for a second button, 0 otherwise.
		if (direction == -1) {
			switch (buttonPosition) {
			case 0:
				return 1;
			case 1:
				return 2;
			}
		}
		return 0;
	}

	@Override
	public void onDialogButtonClick(int requestCode, boolean isPositive) {
		if (isPositive) {
			if (1 == type) {
				// Delete codes are type times ten (10, 20, 30), so onResponse can tell them apart
				// from the list loads.
				mPrinterBiz.addRequestCode(10);
				mPrinterBiz.deleteTable(deskList.get(deletPosition).getId());
			} else if (2 == type) {
				mPrinterBiz.addRequestCode(20);
				mPrinterBiz
						.deletePrinter(printerList.get(deletPosition).getId());
			} else if (3 == type) {
				mPrinterBiz.addRequestCode(30);
				mPrinterBiz.deleteTag(tagList.get(deletPosition).getId());
			}
		}
	}

	@Override
	public void onResponse(Object response, int requestCode) {
		switch (requestCode) {
		case 1:
			// Responses of any other type are ignored. A non-empty array replaces the whole list,
			// since every load returns everything, and an empty one shows the empty panel.
			if (response instanceof DeskModel[]) {
				DeskModel[] desks = (DeskModel[]) response;
				if (!Utils.isArrayEmpty(desks)) {
					dissMissEmptyView();
					deskList.clear();
					deskList.addAll(Arrays.asList(desks));
					mDeskAdapter.update(deskList);
				} else {
					showEmptyView();
				}
			}
			break;
		case 2:
			if (response instanceof PrinterModel[]) {
				PrinterModel[] desks = (PrinterModel[]) response;
				if (!Utils.isArrayEmpty(desks)) {
					dissMissEmptyView();
					printerList.clear();
					printerList.addAll(Arrays.asList(desks));
					mPrinterAdapter.update(printerList);
				} else {
					showEmptyView();
				}
			}
			break;
		case 3:
			if (response instanceof TagModel[]) {
				TagModel[] desks = (TagModel[]) response;
				if (!Utils.isArrayEmpty(desks)) {
					dissMissEmptyView();
					tagList.clear();
					tagList.addAll(Arrays.asList(desks));
					mTagAdapter.update(tagList);
				} else {
					showEmptyView();
				}
			}
			break;
		case 10:// 删除桌台
			if (response instanceof Boolean) {
				if ((Boolean) response) {
					// The row is removed only after the server answers true, which keeps the local
					// list in step with the server.
					deskList.remove(deletPosition);
					mDeskAdapter.update(deskList);
				}
				// After the last row is gone, the code is reset to 1 and the list reloaded, so the
				// empty response brings up the empty panel.
				if (deskList.size() == 0) {
					mPrinterBiz.addRequestCode(1);
					mPrinterBiz.getTableList(page, page_count);
				}
			}
			break;
		case 20:// 删除打印机
			if (response instanceof Boolean) {
				if ((Boolean) response) {
					printerList.remove(deletPosition);
					mPrinterAdapter.update(printerList);
				}
				if (printerList.size() == 0) {
					mPrinterBiz.addRequestCode(2);
					mPrinterBiz.getPrinterList(page, page_count);
				}
			}
			break;
		case 30:// 删除标签
			if (response instanceof Boolean) {
				if ((Boolean) response) {
					tagList.remove(deletPosition);
					mTagAdapter.update(tagList);
				}
				if (tagList.size() == 0) {
					mPrinterBiz.addRequestCode(3);
					mPrinterBiz.getTagsList();
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onFailure(String result, int requestCode, int what) {
		// A failed load or delete only shows the message; lists and views stay as they were.
		ToastUtils.showShorTost(this, result);
	}

	@Override
	public void onSlideOpen(View view, View parentView, int position,
			int direction) {
		// Opening a row's slide menu is what selects that row for deletion.
		deletPosition = position;
	}

	@Override
	public void onSlideClose(View view, View parentView, int position,
			int direction) {

	}

}
