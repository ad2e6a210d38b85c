/*
 * Searches waiter orders by keyword. Typing enables the search button, and either the button or
 * the keyboard's search action calls search. The first search adds an OrderWaiterSearchFrament to
 * the frame, built with the user, shop, trimmed keyword and the order type from the extras; later
 * searches hand the fragment new keywords. A Boolean true from the HTTP listener is treated as a
 * logout and returns to the login screen.
 */
package com.milania.hdblite;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.milania.hdblite.adapter.OrderClerkAdapter;
import com.milania.hdblite.app.MainApplication;
import com.milania.hdblite.fragment.OrderWaiterSearchFrament;
import com.milania.hdblite.widget.AlertDialog;
import com.landatia.library.activity.BaseFragmentActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.ToastUtils;

public class OrderSearchActivity extends BaseFragmentActivity implements AlertDialog.OnDialogButtonClickListener, OnHttpListener, TextWatcher {


	private  OrderWaiterSearchFrament waiterFrament;
	private FragmentTransaction transaction;
	private String mOrder_type;
	private EditText etcontext;
	private Button btn_search;

	@Override
	protected void onCreate(Bundle savedInstanceState, String entrance) {
		setContentView(R.layout.activity_order_search);

	}
	
	
	@Override
	protected void findView() {
		etcontext = (EditText) findViewById(R.id.et_search_content);
		btn_search = (Button) findViewById(R.id.btn_search);
		etcontext.addTextChangedListener(this);
		// The keyboard's search action runs the same search as the button and is consumed; other
		// actions are left to the default handling.
		etcontext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId ==EditorInfo.IME_ACTION_SEARCH){
					search(btn_search);
					return true;
				}
				return false;
			}
		});
	}
	
	/**
	 * The fragment is created and added only once; later calls reuse it and update its keywords.
	 * commitAllowingStateLoss lets the commit go through even after the activity state has been
	 * saved.
	 */
	public void search(View view){
		transaction = getSupportFragmentManager()
				.beginTransaction();
		if (waiterFrament == null) {
			waiterFrament = new OrderWaiterSearchFrament(new OrderClerkAdapter(this),MainApplication.getUserId_2(),MainApplication.getShopId(),etcontext.getText().toString().trim(),mOrder_type);
			transaction.add(R.id.frameLayout, waiterFrament);
		} else {
			waiterFrament.setKeyWords(etcontext.getText().toString().trim(), mOrder_type);
		}
		transaction.show(waiterFrament);
		transaction.commitAllowingStateLoss();
	}
	
	
	@Override
	protected void initialize() {
		mOrder_type = getIntent().getExtras().getString("order_type");
		// Stays disabled until afterTextChanged sees non-empty text.
		btn_search.setEnabled(false);
	}

	@Override
	public void onDialogButtonClick(int which, boolean isPositiveBtn) {

	}

	@Override
	public void onResponse(Object result, int mRequestTag) {
		dismissMyProgressDialog();
		if (result instanceof Boolean) {
			// true means the account was logged out, so the screen switches to LoginActivity and
			// closes; false is ignored.
			boolean isLogout = (Boolean) result;
			if (isLogout) {// 注销帐号成功
				ToastUtils.showShorTost(this, "服务员已注销");
				startIntent(LoginActivity.class);
				finish();
			}
		}
	}

	@Override
	public void onFailure(String t, int errorNo, int strMsgResId) {
		dismissMyProgressDialog();
		ToastUtils.showShorTost(this, t);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Any non-empty text enables the button, including text that is only spaces, even though
		// search trims the keyword.
		if (s != null && !TextUtils.isEmpty(s.toString())) {
			btn_search.setEnabled(true);
		} else {
			btn_search.setEnabled(false);
		}
	}
	

}
