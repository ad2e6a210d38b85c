/*
 * Stand-in for SpeechUtility of the iFlytek speech SDK (not served by any registry reachable here).
 * A plain stand-in: the speech engine is an outside service, so nothing is loaded or contacted.
 * createUtility keeps the one instance with the parameters it was given ("key=value,key=value").
 */
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SpeechUtility {

    private static SpeechUtility instance;

    private final Context context;
    private final Map<String, String> params = new HashMap<String, String>();

    private SpeechUtility(Context context, String params) {
        this.context = context;
        if (params != null) {
            for (String pair : params.split(",")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    this.params.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
        }
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        instance = new SpeechUtility(context.getApplicationContext(), params);
        return instance;
    }
}
