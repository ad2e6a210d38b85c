/*
 * Part of the stand-in for the UMS POS SDK (see AppHelper): the "terminal" that AppHelper.callTrans
 * opens. It shows nothing and answers at once with RESULT_OK and a "result" extra whose
 * resultCode is "0" (the transaction ran) and whose transData says the card was declined
 * (resCode "05", resDesc "交易被拒绝"), echoing the amount asked for, if any.
 */
package com.ums;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class TransActivity extends Activity {

    static final String EXTRA_APP_NAME = "appName";
    static final String EXTRA_TRANS_ID = "transId";
    static final String EXTRA_TRANS_DATA = "transData";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        JSONObject result = new JSONObject();
        try {
            JSONObject asked = new JSONObject(valueOr(request.getStringExtra(EXTRA_TRANS_DATA), "{}"));
            JSONObject transData = new JSONObject();
            transData.put("resCode", "05");
            transData.put("resDesc", "交易被拒绝");
            if (asked.has("amt")) {
                transData.put("amt", asked.get("amt"));
            }
            result.put("appName", valueOr(request.getStringExtra(EXTRA_APP_NAME), ""));
            result.put("transId", valueOr(request.getStringExtra(EXTRA_TRANS_ID), ""));
            result.put("resultCode", "0");
            result.put("resultMsg", "交易被拒绝");
            result.put("transData", transData);
        } catch (JSONException e) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("result", result.toString()));
        finish();
    }

    private static String valueOr(String value, String fallback) {
        return value == null ? fallback : value;
    }
}
