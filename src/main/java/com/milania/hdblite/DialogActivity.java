package com.milania.hdblite;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.milania.hdblite.db.DbConfig;
import com.landatia.library.activity.BaseActivity;

/**
 * 添加打印机提示
 */
public class DialogActivity extends BaseActivity implements View.OnClickListener {
	private Button btnPositive;
	private Button btnNegative;
	private DbConfig mDBConfig;

	@Override
	protected void onCreate(Bundle savedInstanceState, String title) {
		setContentView(R.layout.window_alert_dialog);
	}

	@Override
	protected void findView() {
		btnPositive = (Button) findViewById(R.id.btnAlertDialogPositive);
		btnNegative = (Button) findViewById(R.id.btnAlertDialogNegative);

	}

	@Override
	protected void initialize() {
		mDBConfig = new DbConfig(this);
		btnPositive.setOnClickListener(this);
		btnNegative.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnAlertDialogPositive:
			Intent intent = new Intent(this, PrinterManageActivity.class);
			// CLEAR_TOP with SINGLE_TOP brings an existing PrinterManageActivity to the front and
			// closes screens above it, instead of stacking a new one. NEW_TASK places it in a
			// matching task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
			break;
		case R.id.btnAlertDialogNegative:
			mDBConfig.setBluetooth(false);
			finish();
			break;
		}
	}

}
