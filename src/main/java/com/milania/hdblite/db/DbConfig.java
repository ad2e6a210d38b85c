/*
 * Wraps the app's private "config" SharedPreferences file. The constructor seeds a full set of
 * defaults the first time the file is empty. After that, each getter reads one key with a
 * fallback, and each setter writes one key and commits it at once. Password, mobile number and
 * token are Base64-encoded on write and decoded on read. The WX and alipay setters prepend a base
 * URL. clearData resets login and shop keys, asks the Bluetooth adapter to turn off, clears buy
 * counts and stops MainService.
 */
package com.milania.hdblite.db;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.milania.hdblite.common.FoodSelectCommon;
import com.milania.hdblite.constant.Constants;
import com.milania.hdblite.service.MainService;
import com.landatia.library.utils.BASE64;

/**
 * 配置文件
 * 
 */
public class DbConfig {
	/**
	 * File name passed to getSharedPreferences; every read and write here goes to this one file.
	 */
	private final String DB_NAME = "config";
	private Context context;
	private SharedPreferences preferences;
	/**
	 * isCheckAndClear() reads the stored CHECK_AND_CLEAR preference, not this field.
	 */
	public boolean isCheckAndClear;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public DbConfig(Context context) {
		this.context = context;
		preferences = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE);
		// init reads preferences, so it must run after the assignment above.
		init();
	}

	/** 初始化 */
	private void init() {
		int version = preferences.getInt(Constants.SYS_VERSION, 0);
		// A stored SYS_VERSION of 0 means the file has never been seeded. Seeding writes
		// Build.VERSION.SDK_INT, which is at least 1, so this block runs once per fresh or cleared
		// file.
		if (version == 0) {
			SharedPreferences.Editor editor = context.getSharedPreferences(DB_NAME, Context.MODE_PRIVATE).edit();
			// Wipes any leftover keys so that only the defaults below remain.
			editor.clear();
			editor.putInt(Constants.SYS_VERSION, Build.VERSION.SDK_INT);
			// The device's ANDROID_ID is captured once here and later returned by getAndroidId.
			editor.putString(Constants.ANDROID_ID, Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID));
			editor.putInt(Constants.IGNORE_VERSION_CODE, 0);
			editor.putBoolean(Constants.IS_FIRST, true);
			editor.putBoolean(Constants.IS_BACK, true);
			DisplayMetrics dm = new DisplayMetrics();
			// The DisplayMetrics created on the line above is replaced by the resources' instance.
			// The width, height and density stored are those at first launch and are not refreshed
			// later.
			dm = context.getResources().getDisplayMetrics();
			editor.putInt(Constants.WIDTH, dm.widthPixels);
			editor.putInt(Constants.HEIGHT, dm.heightPixels);
			editor.putFloat(Constants.DENSITY, dm.density);
			editor.putInt(Constants.NETWORK_MODE, 0);
			editor.putBoolean(Constants.AUTO_SHARE, false);
			editor.putString(Constants.USER_ID,"");
			editor.putString(Constants.USER_NAME, "");
			editor.putString(Constants.PASSWORD, "");
			editor.putString(Constants.MOBILE, "");
			editor.putString(Constants.SYNC_MD5, "");
			editor.putString(Constants.SHOP_TITLE_NAME, "");
			editor.putString(Constants.SHOP_ID, "");
			editor.putString(Constants.SHOP_URL, "");
			editor.putString("alipay", "");
			editor.putString("WX", "");
			editor.putBoolean(Constants.IS_BEEP_NOTICE, true);
			// Seeds a polling interval of 5, which matches the getRequestTime fallback.
			editor.putInt(Constants.REQUESTE_DURING_TIME, 5);
			editor.putBoolean(Constants.IS_PRINTER_PROXY, false);
			editor.putBoolean(Constants.IS_BLUETOOTH, false);
			// commit writes synchronously before returning; every setter below uses the same edit,
			// put and commit pattern.
			editor.commit();
		}
	}
	
	public void setIsForeground(boolean value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(Constants.IS_FOREGROUND, value);
		editor.commit();
	}
	
	
	/**
	 * 是否在前台
	 * */
	public boolean getIsForeground(){
		// IS_FOREGROUND is not seeded in init, so this returns false until setIsForeground is
		// first called.
		return preferences.getBoolean(Constants.IS_FOREGROUND, false);
	}
	
	/**
	 * 是否声音提醒
	 * */
	public boolean isBeepNotice(){
		return preferences.getBoolean(Constants.IS_BEEP_NOTICE, true);
	}
	
	/**
	 * 设置声音提醒
	 * */
	public void setBeepNotice(boolean value){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(Constants.IS_BEEP_NOTICE, value);
		editor.commit();
	}
	
	/**
	 * 返回是否启动代理打印
	 * */
	public boolean getPrinterProxy(){
		return preferences.getBoolean(Constants.IS_PRINTER_PROXY, false);
	}
	
	/**
	 * 设置代理打印
	 * */
	public void setPrinterProxy(boolean value){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(Constants.IS_PRINTER_PROXY, value);
		editor.commit();
	}
	
	/**
	 * 返回蓝牙是否绑定
	 * */
	public boolean isBluetooth(){
		return preferences.getBoolean(Constants.IS_BLUETOOTH, false);
	}
	
	/**
	 * 设置蓝牙信息
	 * */
	public void setBluetooth(boolean value){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(Constants.IS_BLUETOOTH, value);
		editor.commit();
	}
	
	/**
	 * 返回商家缩写
	 * */
	public String getShopName(){
		return preferences.getString(Constants.SHOP_TITLE_NAME, "");
	}
	
	/**
	 * 获取店铺URL
	 * */
	public String getShopUrl(){
		return preferences.getString(Constants.SHOP_URL, "");
	}
	
	/**
	 * 返回店铺Id
	 * */
	public String getShopId(){
		return preferences.getString(Constants.SHOP_ID, "");
	}
	
	/**
	 * 获取验证规则
	 * */
	public String getValidateRule(){
		// VALIDATE_RULES is not seeded, so it reads "" until setValidateRule runs.
		return preferences.getString(Constants.VALIDATE_RULES, "");
	}
	
	/**
	 * 设置验证规则
	 * */
	public void setValidateRule(String value){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(Constants.VALIDATE_RULES, value);
		editor.commit();
	}
	
	/**
	 * 设置商家缩写
	 * */
	public void setShopName(String value){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(Constants.SHOP_TITLE_NAME, value);
		editor.commit();
	}
	
	/**
	 * 设置蓝牙打印机
	 * */
	public void setBluetoothName(String value){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(Constants.BLUETOOTH_NAME, value);
		editor.commit();
	}
	
	/**
	 * 获取蓝牙打印机
	 * */
	public String getBluetoothName(){
		// Falls back to a fixed printer name when no name has been saved.
		return preferences.getString(Constants.BLUETOOTH_NAME, "Printer 001");
	}
	
	/**
	 * Writes SHOP_POWER_SORT, a different key from POWER_SORT, which setPowe_sortr writes and
	 * getPower_sort reads.
	 */
	public void setPowerSort(String value){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(Constants.SHOP_POWER_SORT, value);
		editor.commit();
	}
	
	
	public void setIsOpenInvoice(String value){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(Constants.IS_OPEN_INVOICE, value);
		editor.commit();
	}
	
	public String getIsOpenInvoice(){
		return preferences.getString(Constants.IS_OPEN_INVOICE, "");
	}
	
	public void setInvoiceValidity(String value){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(Constants.INVOICE_VALIDITY, value);
		editor.commit();
	}
	
	public String getInvoiceValidity(){
		return preferences.getString(Constants.INVOICE_VALIDITY, "");
	}
	
	public void setIsOpenInvoiceShop(String value){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(Constants.IS_OPEN_INVOICE_SHOP, value);
		editor.commit();
	}
	
	public String getIsOpenInvoiceShop(){
		return preferences.getString(Constants.IS_OPEN_INVOICE_SHOP, "");
	}
	
	public void setShopInvoiceCode(String value){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(Constants.SHOP_INVOICE_CODE, value);
		editor.commit();
	}
	
	public String getShopInvoiceCode(){
		return preferences.getString(Constants.SHOP_INVOICE_CODE, "");
	}
	
	/**
	 * The value is a boxed Boolean; passing null throws NullPointerException when it is unboxed
	 * for putBoolean.
	 */
	public void setShowShort(Boolean value){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("is_show_short", value);
		editor.commit();
	}
	
	public Boolean getShowShort(){
		return preferences.getBoolean("is_show_short", false);
	}
	
	/**
	 * Unlike most getters, this returns null rather than "" when the key was never set.
	 */
	public String getPowerSort(){
		return preferences.getString(Constants.SHOP_POWER_SORT, null);
	}
	
	
	
	/**
	 * 存储店铺Url
	 * */
	public void setShopUrl(String value){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(Constants.SHOP_URL, value);
		editor.commit();
	}
	
	/**
	 * 设置店铺Id
	 * */
	public void setShopId(String value){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(Constants.SHOP_ID, value);
		editor.commit();
	}
	
	/**
	 * 获取系统版本号
	 * 
	 * @return
	 */
	public int getSysVersion() {
		return preferences.getInt(Constants.SYS_VERSION, 0);
	}

	/**
	 * 获取Android值
	 * 
	 * @return
	 */
	public String getAndroidId() {
		// Returns a fixed fallback string only when the ANDROID_ID key is absent.
		return preferences.getString(Constants.ANDROID_ID, "!!@#$%^");
	}

	/**
	 * 获取忽略更新的版本
	 * 
	 * @return
	 */
	public int getVersionIgnoreCode() {
		return preferences.getInt(Constants.IGNORE_VERSION_CODE, 0);
	}

	/**
	 * 设置忽略更新的版本
	 * 
	 * @param versionCode
	 */
	public void setVersionIgnoreCode(int versionCode) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(Constants.IGNORE_VERSION_CODE, versionCode);
		editor.commit();
	}

	/**
	 * 获取是否第一次启动
	 * 
	 * @return
	 */
	public Boolean getIsFirst() {
		// The fallback is false, but init seeds true, so a fresh install reads true until
		// setIsFirst(false) is called.
		return preferences.getBoolean(Constants.IS_FIRST, false);
	}

	/**
	 * 设置是否第一次启动
	 * 
	 * @param isFirst
	 */
	public void setIsFirst(Boolean isFirst) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(Constants.IS_FIRST, isFirst);
		editor.commit();
	}

	/**
	 * 登录页面是否能点击返回键
	 * */
	public Boolean getIsBack() {
		return preferences.getBoolean(Constants.IS_BACK, true);
	}

	public void setIsBack(Boolean isBack) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(Constants.IS_BACK, isBack);
		editor.commit();
	}

	/**
	 * 获取屏幕宽度
	 * 
	 * @return
	 */
	public int getWidth() {
		// The 480, 800 and 1.5 fallbacks apply only when the key is missing; otherwise the metrics
		// stored by init are returned.
		return preferences.getInt(Constants.WIDTH, 480);
	}

	/**
	 * 获取屏幕高度
	 * 
	 * @return
	 */
	public int getHeight() {
		return preferences.getInt(Constants.HEIGHT, 800);
	}

	/**
	 * 获取屏幕密度
	 * 
	 * @return
	 */
	public float getDensity() {
		return preferences.getFloat(Constants.DENSITY, (float) 1.5);
	}

	/**
	 * 获取网络类型
	 * 
	 * @return
	 */
	public int getNetworkMode() {
		return preferences.getInt(Constants.NETWORK_MODE, 0);
	}

	/**
	 * 设置网络类型
	 * */
	public void setNetworkMode(int mode) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(Constants.NETWORK_MODE, mode);
		editor.commit();
	}

	/**
	 * 获取是否自动分享
	 * 
	 * @return
	 */
	public Boolean getAutoShare() {
		return preferences.getBoolean(Constants.AUTO_SHARE, false);
	}

	/**
	 * 设置自动分享
	 * 
	 * @param share
	 */
	public void setAutoShare(Boolean share) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(Constants.AUTO_SHARE, share);
		editor.commit();
	}

	/**
	 * 获取userId
	 * 
	 * @return
	 */
	public String getUserId() {
		return preferences.getString(Constants.USER_ID, "");
	}

	/**
	 * 设置UserId
	 * */
	public void setUserId(String userId) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(Constants.USER_ID, userId);
		editor.commit();
	}

	/**
	 * 获取轮寻时间
	 * */
	public int getRequestTime() {
		// The value is stored and returned as given; nothing here checks its range.
		return preferences.getInt(Constants.REQUESTE_DURING_TIME, 5);
	}

	/**
	 * 设置HTTP轮寻时间
	 * */
	public void setRequestTime(int time) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(Constants.REQUESTE_DURING_TIME, time);
		editor.commit();
	}
	
	/**
	 * 获取店类型
	 * */
	public String getShopType(){
		// Returns "1" when no shop type has been chosen.
		return preferences.getString(Constants.LOGIN_CHOOSE_TYPE, "1");
	}
	
	/**
	 * 设置店类型
	 * */
	public void setShopType(String type){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(Constants.LOGIN_CHOOSE_TYPE, type);
		editor.commit();
	}
	
	/**
	 * 获取商品主页地址
	 * */
	public String getShopIndexUrl(){
		return preferences.getString(Constants.GOODS_INDEX_URL, "");
	}
	
	/**
	 * 设置商品主页地址
	 * */
	public void setShopIndexUrl(String url){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(Constants.GOODS_INDEX_URL, url);
		editor.commit();
	}

	/**
	 * 获取用户名称
	 * */
	public String getUserName() {
		return preferences.getString(Constants.USER_NAME, "");
	}

	/**
	 * 设置用户名称
	 * */
	public void setUserName(String userName) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(Constants.USER_NAME, userName);
		editor.commit();
	}

	/**
	 * 设置Power
	 * */
	public void setPower(String power) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(Constants.POWER, power);
		editor.commit();
	}

	/**
	 * 设置PowerSort
	 * */
	public void setPowe_sortr(String powerSort) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(Constants.POWER_SORT, powerSort);
		editor.commit();
	}
	
	public String getPrint_url(){
		return preferences.getString(Constants.PRINT_URL, "");
	}
	
	public void setPrint_url(String url){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(Constants.PRINT_URL, url);
		editor.commit();
	}

	/**
	 * 获取power
	 * */
	public String getPower() {
		return preferences.getString(Constants.POWER, "");
	}

	/**
	 * 获取PowerSort
	 * */
	public String getPower_sort() {
		return preferences.getString(Constants.POWER_SORT, "");
	}
	

	/**
	 * 获取SyncMd5
	 * */
	public String getSyncMd5() {
		return preferences.getString(Constants.SYNC_MD5, "");
	}

	/**
	 * 设置SyncMd5
	 * */
	public void setSyncMd5(String syncMd5) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(Constants.SYNC_MD5, syncMd5);
		editor.commit();
	}

	/**
	 * 获取密码
	 * 
	 * @return
	 */
	public String getPassword() {
		// An empty value is returned unchanged. Otherwise it is Base64-decoded, so a stored "YWJj"
		// comes back as "abc". If decoding fails, the result becomes "" and the error is logged.
		String password = preferences.getString(Constants.PASSWORD, "");
		if (!"".equals(password))
			try {
				// new String(bytes) uses the platform default charset, the same one getBytes()
				// uses in setPassword, so values round-trip on the same device.
				password = new String(BASE64.decode(password));
			} catch (Exception e) {
				password = "";
				Log.e("config", e.getMessage());
			}
		return password;
	}
	
	public void setLoginTime(long value){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(Constants.LOGIN_TIME, value);
		editor.commit();
	}
	
	public long getLoginTime(){
		// Returns 0 when setLoginTime has never been called.
		return preferences.getLong(Constants.LOGIN_TIME, 0);
	}
	/**
	 * 设置密码
	 * 
	 * @param password
	 */
	public void setPassword(String password) {
		SharedPreferences.Editor editor = preferences.edit();
		// "" is stored as is, without encoding. A null argument makes password.getBytes() throw;
		// the catch logs it and leaves PASSWORD unchanged, but commit still runs.
		if (!"".equals(password))
			try {
				editor.putString(Constants.PASSWORD, new String(BASE64.encode(password.getBytes())));
			} catch (Exception e) {
				Log.e("config", e.getMessage());
			}
		else
			editor.putString(Constants.PASSWORD, "");
		editor.commit();
	}

	/**
	 * 获取用户手机号
	 * 
	 * @return
	 */
	public String getUserMobile() {
		// Decoding mirrors getPassword: empty stays empty, and failure yields "" with a log entry.
		String mobile = preferences.getString(Constants.MOBILE, "");
		if (!"".equals(mobile))
			try {
				mobile = new String(BASE64.decode(mobile));
			} catch (Exception e) {
				mobile = "";
				Log.e("config", e.getMessage());
			}
		return mobile;
	}

	/**
	 * 设置用户手机号
	 * 
	 * @param mobile
	 */
	public void setUserMobile(String mobile) {
		SharedPreferences.Editor editor = preferences.edit();
		// Same encoding rules as setPassword: "" is stored directly, and a null or failing value
		// leaves MOBILE unchanged.
		if (!"".equals(mobile))
			try {
				editor.putString(Constants.MOBILE, new String(BASE64.encode(mobile.getBytes())));
			} catch (Exception e) {
				Log.e("config", e.getMessage());
			}
		else
			editor.putString(Constants.MOBILE, "");
		editor.commit();
	}

	/**
	 * 获取用户登录后token
	 * 
	 * @return
	 */
	public String getToken() {
		// Decoding mirrors getPassword: empty stays empty, and failure yields "" with a log entry.
		String token = preferences.getString(Constants.TOKEN, "");
		if (!"".equals(token))
			try {
				token = new String(BASE64.decode(token));
			} catch (Exception e) {
				token = "";
				Log.e("config", e.getMessage());
			}
		return token;
	}

	/**
	 * 设置用户登录后token
	 * 
	 * @param token
	 */
	public void setToken(String token) {
		SharedPreferences.Editor editor = preferences.edit();
		// Same rules as setPassword; clearData relies on the "" branch to erase the token.
		if (!"".equals(token))
			try {
				editor.putString(Constants.TOKEN, new String(BASE64.encode(token.getBytes())));
			} catch (Exception e) {
				Log.e("config", e.getMessage());
			}
		else
			editor.putString(Constants.TOKEN, "");
		editor.commit();
	}

	/**
	 * 获取用户进行个推时的设备ID
	 * */
	public String getDeviceId() {
		// DEVICE_ID and CLIENT_ID are separate keys, each with its own getter and setter.
		return preferences.getString(Constants.DEVICE_ID, "");
	}

	/**
	 * 设置ClientId
	 * */
	public void setClientId(String client_id) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(Constants.CLIENT_ID, client_id);
		editor.commit();
	}

	/**
	 * 获取ClientId
	 * */
	public String getClientId() {
		return preferences.getString(Constants.CLIENT_ID, "");
	}

	/**
	 * 设置用户进行个推时的设备ID
	 * */
	public void setDeviceId(String deviceId) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(Constants.DEVICE_ID, deviceId);
		editor.commit();
	}

	/**
	 * 获取支付顺序
	 * */
	public String getPay_order() {
		return preferences.getString(Constants.PAY_ORDER, "");
	}

	/**
	 * 设置支付顺序
	 * */
	public void setPay_order(String pay_order) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(Constants.PAY_ORDER, pay_order);
		editor.commit();
	}

	/**
	 * 返回本地Shop路径
	 * */
	public String getLocalShopUrl() {
		return preferences.getString(Constants.LOCAL_SHOP_URL, "");
	}

	/**
	 * 设置本地Shop路径
	 * */
	public void setLocalShopUrl(String local_shop) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(Constants.LOCAL_SHOP_URL, local_shop);
		editor.commit();
	}

	/**
	 * 设置微信
	 * */
	public void setWX(String wx) {
		SharedPreferences.Editor editor = preferences.edit();
		// With no local shop URL, the fixed base is prepended; otherwise the local shop URL is.
		// For example, a local URL "L" and wx "/w" store "L/w". getLocalShopUrl is read twice,
		// once to test and once to build the value.
		editor.putString("WX", TextUtils.isEmpty(getLocalShopUrl()) ? ("http://www.shop.example" + wx) : (getLocalShopUrl() + wx));
		editor.commit();
	}

	/**
	 * 设置支付宝
	 * */
	public void setAliPay(String alipay) {
		SharedPreferences.Editor editor = preferences.edit();
		// Builds the alipay value the same way as setWX, from the local shop URL or the fixed
		// base.
		editor.putString("alipay", TextUtils.isEmpty(getLocalShopUrl()) ? ("http://www.shop.example" + alipay) : (getLocalShopUrl() + alipay));
		editor.commit();
	}

	/**
	 * 返回支付宝
	 * */
	public String getAliPay() {
		return preferences.getString("alipay", "");
	}

	/**
	 * 返回微信
	 * */
	public String getWX() {
		return preferences.getString("WX", "");
	}
	
	/**
	 * 获取切换商家时，是否清除本地数据
	 * */
	public boolean isCheckAndClear(){
		// Reads the stored CHECK_AND_CLEAR preference, not the public field of the same name.
		return preferences.getBoolean(Constants.CHECK_AND_CLEAR, false);
	}
	
	/**
	 * 设置切换商家时，是否清除本地数据
	 * */
	public void setIsCheckAndClear(boolean value){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(Constants.CHECK_AND_CLEAR, value);
		editor.commit();
	}
	
	/**
	 * 清除本地数据
	 * */
	public void clearData(){
		// 断蓝牙
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// getDefaultAdapter returns null on a device without Bluetooth, so the switch-off step is
		// skipped there. The clearing steps below run in every case, in order, and
		// MainService.setClose is called before the service is stopped.
		if (bluetoothAdapter != null) {
			if (bluetoothAdapter.isEnabled()) {
				// Only reached when the adapter is already enabled. enable is issued, then
				// disable, so the last request leaves the adapter asked to turn off.
				bluetoothAdapter.enable();
				bluetoothAdapter.disable();
			}
		}
		// 清理TOKEN
		setToken("");
		// 清理商家名称
		setShopName("");
		// 清理店铺Id
		setShopId("");
		// 清理店铺Url
		setShopUrl("");
		// 清理用户Id
		setUserId("");
		// 恢复登录页可返回
		setIsBack(true);
		// 清理购买数量
		FoodSelectCommon.getInstance(context).clearBuyNum();
		// 关闭服务
		MainService.setClose();
		// 清理蓝牙
		setBluetooth(false);
		// 关闭蓝牙服务
		context.stopService(new Intent(context, MainService.class));
	}
}
