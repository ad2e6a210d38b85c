/*
 * Stand-in for CustomPushNotificationBuilder of the JPush Android SDK (not served by any registry
 * reachable here). It only holds the notification layout and drawables the app gives it; the
 * push stand-in (JPushInterface) never receives a message to show with it.
 */
package cn.jpush.android.api;

import android.content.Context;

public class CustomPushNotificationBuilder {

    public final Context context;
    public final int layoutId;
    public final int iconViewId;
    public final int titleViewId;
    public final int textViewId;
    /** Small icon shown in the status bar. */
    public int statusBarDrawable;
    /** Picture put into the layout's icon view. */
    public int layoutIconDrawable;

    public CustomPushNotificationBuilder(Context context, int layoutId, int iconViewId, int titleViewId,
                                         int textViewId) {
        this.context = context;
        this.layoutId = layoutId;
        this.iconViewId = iconViewId;
        this.titleViewId = titleViewId;
        this.textViewId = textViewId;
    }
}
