/*
 * One form that serves four modes, chosen by the intent extra "add". Mode 0 adds tables from a
 * name and a count, mode 2 renames a DeskModel, mode 3 creates a tag, and mode 4 edits a TagModel.
 * Tags pick a printer through ChoosePrinterActivity (request 100), and the returned ID is kept in
 * model. A submit validates the input and calls PrinterBiz with the mode as its request code.
 * onResponse then toasts success for that code and closes the screen, while onFailure re-enables
 * the controls. The TextWatcher keeps the next button enabled only while the required fields are
 * filled.
 */
package com.milania.hdblite;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.milania.hdblite.biz.PrinterBiz;
import com.milania.hdblite.model.DeskModel;
import com.milania.hdblite.model.TagModel;
import com.milania.hdblite.util.CommonUtils;
import com.milania.hdblite.widget.CommonHorizontalItem;
import com.milania.hdblite.widget.HeaderLayout;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddDeskActivity extends BaseActivity implements OnHttpListener,
		TextWatcher {
	@BindView(R.id.tv_create_food)
	LinearLayout tvCreateFood;
	@BindView(R.id.btn_waiter_set)
	Button btnWaiterSet;
	private PrinterBiz mPrinterBiz;
	private DeskModel mDeskModel;
	private TagModel mTagModel;
	/**
	 * The selected printer ID. In mode 4 it comes from the TagModel, and it is replaced by the
	 * chooser's result. It can still be null when addTags is called in mode 3.
	 */
	private String model = null;
	@BindView(R.id.header_ll)
	HeaderLayout headerLl;
	@BindView(R.id.ll)
	LinearLayout ll;
	@BindView(R.id.tv_logo_log)
	ImageView tvLogoLog;
	@BindView(R.id.tvTitle)
	TextView tvTitle;
	@BindView(R.id.et_desk_name)
	EditText etDeskName;
	@BindView(R.id.et_desk_number)
	EditText etDeskNumber;
	@BindView(R.id.chi_choose_mark)
	CommonHorizontalItem chi_choose_mark;
	/**
	 * These two lines are found by hand in findView rather than through ButterKnife.
	 */
	private View splitLine;
	private View split_line_mark;
	@BindView(R.id.btn_next_step)
	Button btnNextStep;

	/**
	 * The mode from the intent; it defaults to 0. Any other value, such as 1, leaves the default
	 * layout, and the submit buttons then do nothing.
	 */
	private int add;

	@Override
	protected void onCreate(Bundle savedInstanceState, String savedInstanceKey) {
		setContentView(R.layout.activity_add_desk);
	}

	@Override
	protected void findView() {
		// Binding must happen before initialize() touches the bound fields.
		ButterKnife.bind(this);
		splitLine = findViewById(R.id.split_line);
		split_line_mark = (View) findViewById(R.id.split_line_mark);
	}

	@Override
	protected void initialize() {
		etDeskName.addTextChangedListener(this);
		etDeskNumber.addTextChangedListener(this);
		InputFilter inputFilter = new InputFilter() {
			// Matches any single character that is not a Latin letter, a digit, a CJK ideograph in
			// U+4E00 to U+9FA5, or an underscore.
			Pattern pattern = Pattern.compile("[^a-zA-Z0-9\u4E00-\u9FA5_]");

			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				// The whole inserted chunk is rejected if any character in it is disallowed:
				// typing "A1" is kept (null), while pasting "A1-b" inserts nothing ("").
				Matcher matcher = pattern.matcher(source);
				if (!matcher.find()) {
					return null;
				} else {
					return "";
				}
			}
		};
		// The character filter runs first, then the name is capped at 12 characters.
		etDeskName.getEditableText().setFilters(
				new InputFilter[] { inputFilter, new LengthFilter(12) });
		// The biz reports back through this activity's onResponse and onFailure.
		mPrinterBiz = PrinterBiz.getNewBiz(this, this);
		add = getIntent().getIntExtra("add", 0);
		etDeskName.setHint("请输入桌台名称 如大厅/包间");
		chi_choose_mark.setVisibility(View.GONE);
		split_line_mark.setVisibility(View.GONE);
		if (add == 0) {
			tvTitle.setText("添加桌台");
			splitLine.setVisibility(View.VISIBLE);
			etDeskNumber.setVisibility(View.VISIBLE);
		} else if (add == 2) {
			// The edit modes start with the next button enabled because the name is filled in
			// below.
			btnNextStep.setEnabled(true);
			mDeskModel = (DeskModel) getIntent().getSerializableExtra("model");
			// Mode 2 needs a DeskModel under "model"; its desk name fills the title and the field,
			// and the caret goes to the end.
			tvTitle.setText(mDeskModel.getDesk());

			splitLine.setVisibility(View.GONE);
			etDeskNumber.setVisibility(View.GONE);
			etDeskName.setText(mDeskModel.getDesk());
			etDeskName.setSelection(mDeskModel.getDesk().length());
		} else if (add == 3) {
			etDeskName.setHint("请输入标签名称");
			tvTitle.setText("新建标签");
			splitLine.setVisibility(View.GONE);
			split_line_mark.setVisibility(View.VISIBLE);
			etDeskNumber.setVisibility(View.GONE);
			chi_choose_mark.setVisibility(View.VISIBLE);
		} else if (add == 4) {
			etDeskName.setHint("请输入标签名称");
			btnNextStep.setEnabled(true);
			chi_choose_mark.setVisibility(View.VISIBLE);
			mTagModel = (TagModel) getIntent().getSerializableExtra("model");
            // An empty printer name shows a prompt in place of a name.
            if(TextUtils.isEmpty(mTagModel.getPrinter_name())){
				chi_choose_mark.setLeftText("请选择打印机");
			}else{
				chi_choose_mark.setLeftText(mTagModel.getPrinter_name());
			}
			etDeskName.setText(mTagModel.getTag_name());
			etDeskName.setSelection(mTagModel.getTag_name().length());
			tvTitle.setText("编辑标签");
			split_line_mark.setVisibility(View.VISIBLE);
			splitLine.setVisibility(View.GONE);
			etDeskNumber.setVisibility(View.GONE);
			// Keeps the tag's existing printer so that saving without choosing again does not drop
			// it.
			model = mTagModel.getPrinter_id();
		}
		etDeskName.requestFocus();
		etDeskName.setSelection(etDeskName.getText().toString().length());
		// Allows digits and a minus sign but no decimal point; negative counts are rejected by the
		// <= 0 check on submit.
		DigitsKeyListener keyListener = new DigitsKeyListener(true, false);
		etDeskNumber.setKeyListener(keyListener);
	}

	@OnClick({ R.id.btn_next_step, R.id.btn_waiter_set, R.id.chi_choose_mark })
	public void onViewClicked(View v) {
		// The request code is set to the mode on every click, including the printer chooser.
		mPrinterBiz.addRequestCode(add);
		String tagString = etDeskName.getText().toString().trim();
		String numbers = etDeskNumber.getText().toString().trim();
		switch (v.getId()) {
		case R.id.btn_next_step:
		case R.id.btn_waiter_set:
			if (add == 0) {
				// The checks run in order: an empty count, then a count that is not all digits or
				// is 0 or less, then an empty name. For example, "0" hits the second toast, while
				// "05" passes as 5.
				if (TextUtils.isEmpty(numbers)) {
					ToastUtils.showShorTost(this, "请输入桌台数量");
				} else if (!TextUtils.isEmpty(numbers)
						&& (!numbers.matches("\\d+") || Integer.valueOf(numbers) <= 0)) {
					ToastUtils.showShorTost(this, "请输入1-99的桌台数量");
				} else if (TextUtils.isEmpty(tagString)) {
					ToastUtils.showShorTost(this, "桌台名称不可为空");
				} else {
					// Disabled to block a repeat submit until onResponse or onFailure enables it
					// again.
					btnNextStep.setEnabled(false);
					mPrinterBiz.addTable(tagString, numbers);
				}
			} else if (add == 2) {
				if (TextUtils.isEmpty(tagString)) {
					ToastUtils.showShorTost(this, "桌台名称不可为空");
				} else {
					btnNextStep.setEnabled(false);
					mPrinterBiz.updateTable(tagString, mDeskModel.getId());
				}
			} else if (add == 3) {
				if (TextUtils.isEmpty(tagString)) {
					ToastUtils.showShorTost(this, "标签名称不可为空");
				} else {
					btnNextStep.setEnabled(false);
					chi_choose_mark.setEnabled(false);
					mPrinterBiz.addTags(tagString, model);
				}
			} else if (add == 4) {
				if (TextUtils.isEmpty(tagString)) {
					ToastUtils.showShorTost(this, "标签名称不可为空");
				} else {
					btnNextStep.setEnabled(false);
					chi_choose_mark.setEnabled(false);
					mPrinterBiz.updateTags(tagString, mTagModel.getId(), model);
				}
			}

			break;
		case R.id.chi_choose_mark:
			CommonUtils.hideKeyboard(this, v);
			Intent intent = new Intent(this, ChoosePrinterActivity.class);
			// Sends the current printer ID, if any, and the mode to the chooser.
			if (model != null) {
				intent.putExtra("model", model);
			}
			intent.putExtra("add", add);
			startActivityForResult(intent, 100);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The base progress bar is hidden on any result, whatever the request code.
		findViewById(R.id.base_progress_bar).setVisibility(View.GONE);
		// The result code is not checked, and model is overwritten even when "model" is absent,
		// which leaves it null.
		if (requestCode == 100 && data != null) {
			model = data.getStringExtra("model");
			Bundle extras = data.getExtras();
			// The label changes only when the result carries a "name" key.
			boolean hasName = extras.containsKey("name");
			if (hasName) {
				CommonUtils.hideKeyboard(this, getWindow().getDecorView());
				chi_choose_mark.setLeftText(data.getStringExtra("name"));
			}

		}
		CommonUtils.hideKeyboard(this, tvTitle);
	}

	@Override
	public void onResponse(Object responseObj, int requestCode) {
		// The controls are enabled again first. The success toast appears only for a Boolean true,
		// but the screen closes for every response.
		btnNextStep.setEnabled(true);
		chi_choose_mark.setEnabled(true);
		if (requestCode == 0) {
			if (responseObj instanceof Boolean) {
				if ((Boolean) responseObj) {
					ToastUtils.showShorTost(this, "桌台添加成功");
				}
			}
		} else if (requestCode == 2) {
			if (responseObj instanceof Boolean) {
				if ((Boolean) responseObj) {
					ToastUtils.showShorTost(this, "桌台修改成功");
				}
			}
		} else if (requestCode == 3) {
			if (responseObj instanceof Boolean) {
				if ((Boolean) responseObj) {
					ToastUtils.showShorTost(this, "标签添加成功");
				}
			}
		} else if (requestCode == 4) {

			if (responseObj instanceof Boolean) {
				if ((Boolean) responseObj) {
					ToastUtils.showShorTost(this, "标签修改成功");
				}
			}
		}
		// Finishes without setResult, so the caller receives no result data.
		finish();
	}

	@Override
	public void onFailure(String errorMsg, int requestCode, int errorNo) {
		btnNextStep.setEnabled(true);
		chi_choose_mark.setEnabled(true);
		ToastUtils.showShorTost(this, errorMsg);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		String deskName = etDeskName.getText().toString().trim();
		String deskNum = etDeskNumber.getText().toString().trim();
		// Mode 0 needs both the name and the count; modes 2, 3 and 4 need only the name.
		switch (add) {
		case 0:
			if (TextUtils.isEmpty(etDeskName.getText().toString().trim())
					|| TextUtils.isEmpty(etDeskNumber.getText().toString()
							.trim())) {
				btnNextStep.setEnabled(false);
			} else {
				btnNextStep.setEnabled(true);
			}
			break;
		case 2:
			if (TextUtils.isEmpty(etDeskName.getText().toString().trim())) {
				btnNextStep.setEnabled(false);
			} else {
				btnNextStep.setEnabled(true);
			}
			break;
		case 3:
		case 4:
			if (TextUtils.isEmpty(etDeskName.getText().toString().trim())) {
				btnNextStep.setEnabled(false);
			} else {
				btnNextStep.setEnabled(true);
			}
			break;
		}
	}
}
