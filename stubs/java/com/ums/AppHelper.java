/*
 * Stand-in for AppHelper of the UMS (China UnionPay Merchant Services) POS SDK (not served by any
 * registry reachable here). A payment terminal is a device, so this is a plain stand-in that
 * answers as a terminal that declined: callTrans opens TransActivity (this folder), which
 * returns at once, for request code 1000, a result whose transaction data says the card was
 * declined. getBaseSysInfo describes this device from android.os.Build.
 */
package com.ums;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AppHelper {

    static final int TRANS_REQUEST_CODE = 1000;

    /** JSON with SN, Vendor, TermType, OSVer and SoftwareVer of this device. */
    public static String getBaseSysInfo(Context context) {
        JSONObject info = new JSONObject();
        try {
            info.put("SN", Build.SERIAL);
            info.put("Vendor", Build.MANUFACTURER);
            info.put("TermType", Build.MODEL);
            info.put("OSVer", Build.VERSION.RELEASE);
            String version = "";
            try {
                version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                // keeps ""
            }
            info.put("SoftwareVer", version == null ? "" : version);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return info.toString();
    }

    /** Starts the transaction; its result comes to activity.onActivityResult with request code 1000. */
    public static void callTrans(Activity activity, String appName, String transId, JSONObject transData) {
        Intent intent = new Intent(activity, TransActivity.class);
        intent.putExtra(TransActivity.EXTRA_APP_NAME, appName);
        intent.putExtra(TransActivity.EXTRA_TRANS_ID, transId);
        intent.putExtra(TransActivity.EXTRA_TRANS_DATA, transData == null ? "{}" : transData.toString());
        activity.startActivityForResult(intent, TRANS_REQUEST_CODE);
    }

    /**
     * Reads the result Intent's "result" JSON into appName, transId, resultCode, resultMsg and
     * transData (the transaction data as JSON text). Empty if there is no readable result.
     */
    public static Map<String, String> filterTransResult(Intent data) {
        Map<String, String> map = new HashMap<String, String>();
        String result = data == null ? null : data.getStringExtra("result");
        if (result == null) {
            return map;
        }
        try {
            JSONObject json = new JSONObject(result);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, String.valueOf(json.get(key)));
            }
        } catch (JSONException e) {
            map.clear();
        }
        return map;
    }
}
