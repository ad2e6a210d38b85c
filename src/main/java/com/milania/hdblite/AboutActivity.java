/*
 * An about screen that shows the app's versionName and a button that opens the dialer with a fixed
 * number. The button works only when a SIM is ready; otherwise it shows a toast. initialize()
 * reads mVersionTextView, so it needs findView() to have run first.
 */
package com.milania.hdblite;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.landatia.library.activity.BaseActivity;
import com.landatia.library.utils.ToastUtils;

public class AboutActivity extends BaseActivity {

	private TextView mVersionTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState, String savedInstanceKey) {
		setContentView(R.layout.about);
	}

	private Button aboutPhoneBtn;

	@Override
	protected void findView() {
		mVersionTextView = (TextView) findViewById(R.id.about_version_tv);
		aboutPhoneBtn = (Button) findViewById(R.id.about_phone_btn);
		aboutPhoneBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isTelephonyEnabled()) {
					// ACTION_DIAL only opens the dialer with the number filled in; the user must
					// still place the call.
					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:" + "555-0100"));
					startActivity(intent);
				} else {
					ToastUtils.showShorTost(AboutActivity.this, "电话不可用");
				}
			}
		});
	}

	private boolean isTelephonyEnabled() {
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// A null manager, or any SIM state other than READY (absent, locked and so on), counts as
		// unavailable.
		return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;

	}

	@Override
	protected void initialize() {
		// 获取当前版本号并显示在关于里
		try {
			String version = getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName;
			// A null or empty versionName leaves the layout's default text; a versionName of "1.2"
			// shows 云店商户版V1.2.
			if (version != null && !version.equalsIgnoreCase(""))
				mVersionTextView.setText("云店商户版V" + version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
