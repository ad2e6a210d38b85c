package com.milania.hdblite.util;

import android.content.Context;
import android.os.Build;

import com.milania.hdblite.app.MainApplication;

/**
 * 设备类型判断
 */
public class DeviceUtils {
    /** 通联 POS 上的收银应用 */
    private static final String TONGLIAN_USDK = "com.allinpay.usdk";
    /** 三峡 POS 的厂商（其收银 SDK 为 com.ums.AppHelper） */
    private static final String SANXIA_MANUFACTURER = "ums";

    /**
     * 手持设备（手机、手持 POS）用摄像头扫码；最短边 600dp 及以上的收银机、电子秤等用扫码枪
     */
    public static boolean isMobile(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp < 600;
    }

    /** 三峡 POS：厂商为 UMS */
    public static boolean isSanXiaPos() {
        return SANXIA_MANUFACTURER.equalsIgnoreCase(Build.MANUFACTURER)
                || SANXIA_MANUFACTURER.equalsIgnoreCase(Build.BRAND);
    }

    /** 通联 POS：装有通联收银应用 */
    public static boolean isTongLianaPos() {
        Context context = MainApplication.getInstance();
        return context != null && ActivityUtils.appIsExit(context, TONGLIAN_USDK);
    }
}
