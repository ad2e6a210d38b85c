/*
 * Installs a custom JPush notification layout as the default builder. The given layout is bound to
 * fixed icon, title and text view ids, and the status-bar and in-layout icon drawables are set
 * before the builder is registered with JPushInterface.
 */
package com.milania.hdblite.app;

import android.content.Context;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.milania.hdblite.R;

public class JpushNotifictionUtil {

    public static void customPushNotification(Context context, int notificationDefaults, int layoutId, int statusBarDrawable, int layoutIconDrawable) {
        CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(context,
                layoutId, R.id.custom_push_notification_icon, R.id.custom_push_notification_title,
                R.id.custom_push_notification_text);
        // 指定定制的 statusBarDrawable
        builder.statusBarDrawable = statusBarDrawable;
        // 指定通知布局中的图标
        builder.layoutIconDrawable = layoutIconDrawable;
        // 应用定制的 builder
        JPushInterface.setDefaultPushNotificationBuilder(builder);
    }
}
