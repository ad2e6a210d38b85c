/*
 * Lets the user pick one tag from a server list and returns it to the calling screen. initialize
 * and onResume each request the tag list through PrinterBiz, so the list is reloaded on every
 * return to this screen. onResponse replaces tagList, flags the entry whose name matches the
 * preselected "model" extra, and switches between the list and an empty view. A row tap records
 * the choice, and btn_next hands it back with result code 200 and finishes.
 */
package com.milania.hdblite;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milania.hdblite.adapter.BelongMarkAdapter;
import com.milania.hdblite.biz.PrinterBiz;
import com.milania.hdblite.model.MarkModel;
import com.milania.hdblite.model.TagModel;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.ToastUtils;
import com.landatia.library.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BelongMarkActivity extends BaseActivity implements
		View.OnClickListener,AdapterView.OnItemClickListener, OnHttpListener{
	private TextView mTitle;
	private Button mButton;
	/**
	 * The chosen tag. It starts as the "model" intent extra, which may be null, and each row tap
	 * replaces it. btn_next returns this value.
	 */
	private TagModel checkekMark;
	private ListView mListView;
	private MarkModel mark;
	private List<MarkModel> mDAtaSource;
	private BelongMarkAdapter mAdapter;
	private String [] mMarks;
	private PrinterBiz mPrinterBiz;
	private RelativeLayout mContentEmpty;
	private TextView tv_create_food;
	/**
	 * Holds the same rows, in the same order, as the adapter, because onItemClick indexes into it
	 * with the adapter's position.
	 */
	private List<TagModel> tagList = new ArrayList<>();
	private TextView tv_empty_logo,tv_empty_name,tv_empty_suggest;
	@Override
	protected void onCreate(Bundle savedInstanceState, String title) {
		setContentView(R.layout.activity_belong_mark);
	}

	@Override
	protected void findView() {
		mContentEmpty = (RelativeLayout) findViewById(R.id.rl_empty);
		tv_empty_logo = (TextView) findViewById(R.id.tv_empty_logo);
		tv_empty_name = (TextView) findViewById(R.id.tv_empty_name);
		tv_empty_suggest = (TextView) findViewById(R.id.tv_empty_suggest);
		tv_create_food = (TextView) findViewById(R.id.tv_create_printer_Item);
		tv_create_food.setOnClickListener(this);
		
		mTitle = (TextView) findViewById(R.id.tvTitle);
		mListView = (ListView) findViewById(R.id.listView);
		findViewById(R.id.ll_back).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_next_step).setOnClickListener(this);
		mButton = (Button) findViewById(R.id.btn_next);
		mButton.setOnClickListener(this);
	}

	@Override
	protected void initialize() {
		// dissMissEmptyView makes mButton visible, so the GONE must come after it to keep the
		// confirm button hidden until tags arrive.
		dissMissEmptyView();
		mButton.setVisibility(View.GONE);
		mPrinterBiz = PrinterBiz.getNewBiz(this,this);
		checkekMark = (TagModel) getIntent().getSerializableExtra("model");
		mDAtaSource=new ArrayList<>();
		initUiAndListener();
		
		showMyProgressDialog(false);
		mPrinterBiz.getTagsList();
	}

	private void dissMissEmptyView(){
		mContentEmpty.setVisibility(View.GONE);
		mButton.setVisibility(View.VISIBLE);
	}
	/**
	 * INVISIBLE rather than GONE keeps the button's space in the layout while the empty hint is
	 * shown.
	 */
	private void showEmptyView(){
		mContentEmpty.setVisibility(View.VISIBLE);
		mButton.setVisibility(View.INVISIBLE);
		tv_empty_logo.setBackgroundResource(R.drawable.tag_empty_logo);
		tv_empty_name.setText("暂无标签");
		tv_empty_suggest.setText("赶快去创建标签吧");
		tv_create_food.setText("新建标签");
	}
	
	private void initData(){
		// Matching is by tag_name, so every entry with the preselected name is flagged, and each
		// tag must have a non-null name. With no preselection or an empty list, the adapter simply
		// gets the list unflagged.
		if (checkekMark != null && tagList != null && tagList.size() > 0) {
			for (TagModel model : tagList) {
				if (model.getTag_name().equals(checkekMark.getTag_name())) {
					model.hasChecked = true;
				} 
			}
		}
		mAdapter.update(tagList);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		showMyProgressDialog(false);
		mPrinterBiz.getTagsList();
	}
	
	private void initUiAndListener(){
		mAdapter = new BelongMarkAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next_step:
		// Both ids fall through to the same action and open AddDeskActivity with "add" set to 3.
		case R.id.tv_create_printer_Item:
			Bundle bundle =new Bundle();
			bundle.putInt("add", 3);
			startIntent(AddDeskActivity.class, bundle);
			break;
		case R.id.btn_next:
			if (checkekMark!=null) {
				Intent intent=new Intent();
				intent.putExtra("model", checkekMark);
				// The caller reads result code 200 and the "model" extra. Without a selection the
				// screen stays open and shows a toast instead.
				setResult(200, intent);
				finish();
			}else {
				ToastUtils.showShorTost(this, "请选择标签");
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter marks the row, and the model at the same index becomes the value returned by
		// btn_next.
		mAdapter.setCheck(position);
		checkekMark = tagList.get(position);
	}

	@Override
	public void onResponse(Object result, int requestCode) {
		dismissMyProgressDialog();
		// Results of any other type are ignored apart from closing the dialog.
		if (result instanceof TagModel []) {
			TagModel [] tags =( TagModel [] )result;
			if (!Utils.isArrayEmpty(tags)) {
				// Clearing before refilling keeps tagList equal to the latest server array instead
				// of accumulating tags across onResume reloads.
				tagList.clear();
				tagList.addAll(Arrays.asList(tags));
				initData();
				dissMissEmptyView();
			}else {
				// An empty or null array shows the empty view and hides the confirm button.
				showEmptyView();
			}
		}
	}

	@Override
	public void onFailure(String errorMsg, int requestCode, int statusCode) {
		dismissMyProgressDialog();
		ToastUtils.showShorTost(this,errorMsg);
	}
}
