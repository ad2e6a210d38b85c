/*
 * Sends the version check and uploads the app version and device details. Both read the package
 * info through getPackageInfo, which catches NameNotFoundException and returns a blank
 * PackageInfo, so a missing package gives version code 0 and version name "" instead of an
 * exception. Device fields come from Build, and the device id comes from the inherited config.
 */
package com.milania.hdblite.biz;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.milania.hdblite.app.MainApplication;
import com.milania.hdblite.model.VersionResponseList;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 版本更新检查和设备信息上传。
 */
public class VersionBiz extends HttpBizBase {

    public VersionBiz(Context context) {
        super(context);
    }

    // 最新版本列表，第一个为最新版本
    public void getNewestVersion() {
        List<NameValuePair> nps = new ArrayList<NameValuePair>();
        // Uses the inherited mContext, while uploadUserInfo uses the context passed to it.
        nps.add(new BasicNameValuePair("version_code", String.valueOf(getPackageInfo(mContext).versionCode)));
        nps.add(new BasicNameValuePair("device_type", "android"));
        doPost(HttpConstants.URL_VERSION_CHECK, VersionResponseList.class, nps);
    }

    // 上传服务员使用的版本和设备信息
    public void uploadUserInfo(Context context) {
        PackageInfo info = getPackageInfo(context);
        List<NameValuePair> nps = new ArrayList<NameValuePair>();
        // These are null checks only, so unlike the put helpers in the other request classes an
        // empty id is still sent.
        if (MainApplication.getUserId_2() != null) {
            nps.add(new BasicNameValuePair("wid", MainApplication.getUserId_2()));
        }
        if (MainApplication.getShopId() != null) {
            nps.add(new BasicNameValuePair("shop_id", MainApplication.getShopId()));
        }
        nps.add(new BasicNameValuePair("version_code", String.valueOf(info.versionCode)));
        // String.valueOf turns a null versionName into the text "null".
        nps.add(new BasicNameValuePair("version_name", String.valueOf(info.versionName)));
        nps.add(new BasicNameValuePair("device_type", "android"));
        nps.add(new BasicNameValuePair("device_model", String.valueOf(Build.MODEL)));
        nps.add(new BasicNameValuePair("os_version", String.valueOf(Build.VERSION.RELEASE)));
        nps.add(new BasicNameValuePair("device_id", config.getAndroidId()));
        doPost(HttpConstants.URL_UPLOAD_USERINFO, Boolean.class, nps);
    }

    // 本应用的包信息，取不到时版本号为0
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A new PackageInfo keeps versionCode at its default of 0, which is the fallback the
            // version check then sends.
            PackageInfo info = new PackageInfo();
            info.versionName = "";
            return info;
        }
    }
}
