/*
 * A settings screen that loads saved options from DbConfig into toggles and a spinner, and writes
 * each change back to DbConfig as it happens. It also opens the other management and info
 * activities when a row is tapped. findView restores each control's saved state and then attaches
 * its listener. The printer proxy toggle also sends a start or stop broadcast to Receiver,
 * registers or unregisters the application's time tick, and shows or hides the time row.
 * initialize shows or hides rows by shop type, and runs again when broadcast action 709 arrives.
 */
package com.milania.hdblite.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.milania.hdblite.AboutActivity;
import com.milania.hdblite.AddWaiterActivity;
import com.milania.hdblite.DeskManageActivity;
import com.milania.hdblite.FoodManagementActivity;
import com.milania.hdblite.H5ShowActivity;
import com.milania.hdblite.LoginoutActivity;
import com.milania.hdblite.MainActivity;
import com.milania.hdblite.ModifyPasswordActivity;
import com.milania.hdblite.PrinterManageActivity;
import com.milania.hdblite.R;
import com.milania.hdblite.app.MainApplication;
import com.milania.hdblite.common.TipHelper;
import com.milania.hdblite.db.DbConfig;
import com.milania.hdblite.receiver.Receiver;
import com.milania.hdblite.util.FuntionUtils;
import com.milania.hdblite.widget.CommonHorizontalItem;
import com.landatia.library.activity.BaseFragment;

/**
 * 设置界面
 *
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemSelectedListener {
	/**
	 * Duration passed to TipHelper.Vibrate when beep notice is switched off and when the printer
	 * proxy is switched on.
	 */
	public final static int SHOCK_TIME = 500;

	private ToggleButton syncTbtn, lanyaBtn;
	private Spinner setting_spinner;
	private String[] settingTimes;
	private CommonHorizontalItem mCHIVersion, mFoodManagementItem;
	private ToggleButton check_clear;
	private ToggleButton printer_proxy;
	private LinearLayout settings_modify_time_llayout;
	/**
	 * Two separate DbConfig instances; mDbConfig is read only for the shop type in initialize, and
	 * every other setting goes through mDBConfig.
	 */
	private DbConfig mDBConfig, mDbConfig;

	@Override
	protected View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState, String currentItem) {
		return inflater.inflate(R.layout.settings, container, false);
	}

	@Override
	protected void findView() {
		mDbConfig = new DbConfig(getActivity());
		mDBConfig = new DbConfig(getActivity());
		// Each entry of settingTimes must parse as an int, because spinner positions index this
		// array in both directions.
		settingTimes = getResources().getStringArray(R.array.settingTimes);
		settings_modify_time_llayout = (LinearLayout) findViewById(R.id.settings_modify_time_llayout);
		setting_spinner = (Spinner) findViewById(R.id.setting_spinner);
		setting_spinner.setOnItemSelectedListener(this);

		// Finds the spinner position whose value equals the saved request time. For example, if
		// the saved time is 30 and the array is {10, 30, 60}, position 1 is chosen.
		int selIndex = mDBConfig.getRequestTime();
		int tempSelIndex = -1;
		for (int i = 0; i < settingTimes.length; i++)
		{
			if (Integer.parseInt(settingTimes[i]) == selIndex) {
				tempSelIndex = i;
			}
		}
		// The item listener is already attached, so this selection can reach onItemSelected, which
		// writes the same value back to DbConfig.
		setting_spinner.setSelection(tempSelIndex, true);


		mCHIVersion = (CommonHorizontalItem) findViewById(R.id.setting_checkVersion_lllayout);
		mCHIVersion.setOnClickListener(this);
		findViewById(R.id.settings_modify_pwd_llayout).setOnClickListener(this);
		findViewById(R.id.chi_desk).setOnClickListener(this);
		findViewById(R.id.settings_about_llayout).setOnClickListener(this);
		findViewById(R.id.settings_add_waiter).setOnClickListener(this);
		findViewById(R.id.settings_remove_account).setOnClickListener(this);
		findViewById(R.id.settings_user_agreement).setOnClickListener(this);
		findViewById(R.id.settings_private_policy).setOnClickListener(this);
		findViewById(R.id.chi_printer).setOnClickListener(this);
		mFoodManagementItem = (CommonHorizontalItem) findViewById(R.id.settings_food_management_llayout);
		mFoodManagementItem.setOnClickListener(this);
		syncTbtn = (ToggleButton) findViewById(R.id.setting_tbtn);
		lanyaBtn = (ToggleButton) findViewById(R.id.lanya_tbtn);
		check_clear = (ToggleButton) findViewById(R.id.lanya_tbtn_clear);
		printer_proxy = (ToggleButton) findViewById(R.id.printer_proxy);
		// The saved state is set before the listener is attached, so restoring it does not vibrate
		// or write back to DbConfig.
		syncTbtn.setChecked(mDBConfig.isBeepNotice());
		syncTbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked)
			{
				// Vibrates only when beep notice is turned off.
				if (!isChecked) {
					TipHelper.Vibrate(getActivity(), SHOCK_TIME);
				}
				mDBConfig.setBeepNotice(isChecked);
			}
		});
		check_clear.setChecked(mDBConfig.isCheckAndClear());
		check_clear.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				mDBConfig.setIsCheckAndClear(isChecked);
			}
		});
		// The time row's visibility follows the saved proxy flag here, before the toggle's
		// listener exists.
		printer_proxy.setChecked(mDBConfig.getPrinterProxy());
		if (mDBConfig.getPrinterProxy())
		{
			settings_modify_time_llayout.setVisibility(View.VISIBLE);
		}
		else
		{
			settings_modify_time_llayout.setVisibility(View.GONE);
		}
		printer_proxy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				mDBConfig.setPrinterProxy(isChecked);
				// The same Receiver intent gets a start or stop action depending on the new state,
				// and is then broadcast through the hosting MainActivity.
				Intent intent = new Intent((MainActivity) getActivity(), Receiver.class);
				if (isChecked)
				{
					TipHelper.Vibrate(getActivity(), SHOCK_TIME);
					intent.setAction("sendprint.hbd.startNewsService");
					settings_modify_time_llayout.setVisibility(View.VISIBLE);
					MainApplication.getInstance().registTimeTick();
				}
				else
				{
					settings_modify_time_llayout.setVisibility(View.GONE);
					intent.setAction("sendprint.hbd.stopNewsService");
					MainApplication.getInstance().unRegistTimeTick();
				}
				((MainActivity)getActivity()).sendBroadcast(intent);
			}
		});


		initCheckVersion();
	}

	/**
	 * Sets the version row's right-hand text from the hosting MainActivity's isNeedUpdate flag: an
	 * update prompt when it is set, otherwise the latest-version text.
	 */
	private void initCheckVersion() {
		if (((MainActivity) getActivity()).isNeedUpdate) {
			mCHIVersion.setCenterTVRight(getResources().getString(
					R.string.verson_prompt));
		} else {
			mCHIVersion.setCenterTVRight(getResources().getString(
					R.string.latest_version));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The proxy listener is attached by now, so a state that differs from the toggle's current
		// one also runs that listener. When the saved flag is on, the service start is broadcast
		// again and the time tick is re-registered on every resume.
		printer_proxy.setChecked(mDBConfig.getPrinterProxy());
		if (mDBConfig.getPrinterProxy())
		{
			Intent intent = new Intent((MainActivity) getActivity(), Receiver.class);
			intent.setAction("sendprint.hbd.startNewsService");
			settings_modify_time_llayout.setVisibility(View.VISIBLE);
			MainApplication.getInstance().registTimeTick();
			((MainActivity)getActivity()).sendBroadcast(intent);
		}
		else
		{
			settings_modify_time_llayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	@Override
	protected void initialize() {
		findViewById(R.id.chi_desk).setVisibility(FuntionUtils.isJurisdiction("38") ? View.VISIBLE : View.GONE);
		// Shop type "6" hides the desk row, the ll_super section and the time row, and labels the
		// food row "商品管理". Every other type shows the desk and ll_super rows and uses "菜品管理".
		if (mDbConfig.getShopType().equals("6")) {
			findViewById(R.id.chi_desk).setVisibility(View.GONE);
			findViewById(R.id.ll_super).setVisibility(View.GONE);
			settings_modify_time_llayout.setVisibility(View.GONE);
			mFoodManagementItem.setLeftText("商品管理");
		}else{
			findViewById(R.id.chi_desk).setVisibility(View.VISIBLE);
			mFoodManagementItem.setLeftText("菜品管理");
			findViewById(R.id.ll_super).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_checkVersion_lllayout:
			// Returns early when the fragment is detached, since getActivity is cast to
			// MainActivity on the next line.
			if (!isAdded())
				return;
			((MainActivity) getActivity()).checkVersion(true);
			// Refreshes the version label right after the check is started, from whatever
			// isNeedUpdate holds at that moment.
			initCheckVersion();
			break;
		case R.id.settings_modify_pwd_llayout:
			startIntent(ModifyPasswordActivity.class);
			break;
		case R.id.chi_desk:
			// Desk management is opened with extra "type" set to 1.
			Bundle bundle = new Bundle();
			bundle.putInt("type", 1);
			startIntent(DeskManageActivity.class, bundle);
			break;
		case R.id.settings_about_llayout:
			startIntent(AboutActivity.class);
			break;
		case R.id.settings_add_waiter:
			startIntent(AddWaiterActivity.class);
			break;
		case R.id.settings_remove_account:
			startIntent(LoginoutActivity.class);
			break;
		case R.id.chi_printer:
			startIntent(PrinterManageActivity.class);
			break;
		case R.id.settings_food_management_llayout:
			startIntent(FoodManagementActivity.class);
			break;
		case R.id.settings_user_agreement:
			// The agreement and privacy rows both open H5ShowActivity, passing a "title" and a
			// "url" extra.
			Bundle bundle1 = new Bundle();
			bundle1.putString("title","用户协议");
			bundle1.putString("url","http://www.foodapp.example/h5/lwaiter-fuwu.html");
			startIntent(H5ShowActivity.class, bundle1);
			break;
		case R.id.settings_private_policy:
			Bundle bundle2 = new Bundle();
			bundle2.putString("title","隐私政策");
			bundle2.putString("url","http://www.foodapp.example/h5/lwaiter-yinsi.html");
			startIntent(H5ShowActivity.class, bundle2);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		((TextView)arg1).setGravity(Gravity.CENTER_HORIZONTAL);
		// arg2 is the selected position, mapped back through settingTimes to the stored request
		// time.
		mDBConfig.setRequestTime(Integer.parseInt(settingTimes[arg2]));
	}

	@Override
	protected void onReceiveBroadcast(int action, Bundle extras) {
		// Broadcast action 709 re-runs initialize, so the rows shown by shop type are applied
		// again.
		if (action == 709) {
			initialize();
		}
	}

}
