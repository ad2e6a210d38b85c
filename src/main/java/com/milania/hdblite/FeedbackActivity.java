package com.milania.hdblite;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.milania.hdblite.biz.UserBiz;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.Utils;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener, OnHttpListener {
	private EditText	mContactEt, mContentEt;
	private Button		button;
	private UserBiz		mUserBiz;

	@Override
	protected void onCreate(Bundle savedInstanceState, String title) {
		setContentView(R.layout.settings_feedback);
	}

	@Override
	protected void findView() {
		mContactEt = (EditText) findViewById(R.id.contact_et);
		mContentEt = (EditText) findViewById(R.id.etContent);
		button = (Button) findViewById(R.id.submit_btn);
		button.setOnClickListener(this);
	}

	@Override
	protected void initialize() {
		mUserBiz = new UserBiz(this);
		// Results of sendFeedBack come back to this activity's onResponse and onFailure.
		mUserBiz.setHttpListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_btn:
			String content = mContentEt.getText().toString().trim();
			if (Utils.isStringEmpty(content)) {
				Utils.showToast(this, R.string.faild_content_feedback_prompt);
				return;
			}

			String feedback = mContactEt.getText().toString().trim();
			// The contact is required and must pass either the mail check or the phone check; e.g.
			// a plain name fails both and is rejected.
			if (Utils.isStringEmpty(feedback) || (!Utils.isMail(feedback) && !Utils.isTel(feedback))) {
				Utils.showToast(this, R.string.faild_feedback_prompt);
				return;
			}

			button.setEnabled(false);// 发送反馈中，按钮不可点击
			mUserBiz.sendFeedBack(feedback, content);
			break;

		default:
			break;
		}
	}

	@Override
	public void onResponse(Object response, int requestCode) {
		// The button is re-enabled in both callbacks so a failed send can be retried. A false
		// response keeps the screen open with no message.
		button.setEnabled(true);
		if (response instanceof Boolean) {
			if ((Boolean) response) {
				Utils.showToast(this, R.string.success_feedback_promot);
				finish();
			}
		}
	}

	@Override
	public void onFailure(String result, int requestCode, int what) {
		button.setEnabled(true);
		Utils.showToast(this, result);
	}
}
