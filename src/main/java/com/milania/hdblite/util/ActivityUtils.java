/*
 * Gives static lookups for the current process name, whether an activity is in the foreground and
 * whether a package is installed. It also gives a number format for quantities. Each method takes
 * what it needs as arguments and keeps no state.
 */
package com.milania.hdblite.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 进程、界面与已安装应用的查询
 */
public class ActivityUtils {

    /**
     * 当前进程名；查不到时为 null
     */
    public static String getCurProcessName(Context context) {
        // Matches this process id against the running processes; from API 28 on,
        // Application.getProcessName is used when the list has no match or is unavailable.
        int pid = Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        }
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        return null;
    }

    /**
     * 界面是否在前台：已 resume 且未在结束
     */
    public static boolean isForeground(Activity activity) {
        // A null or finishing activity is never foreground.
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        // With a lifecycle the answer is just whether its state has reached RESUMED.
        if (activity instanceof LifecycleOwner) {
            return ((LifecycleOwner) activity).getLifecycle().getCurrentState()
                    .isAtLeast(Lifecycle.State.RESUMED);
        }
        // Without a lifecycle, compares the activity's class name to the top activity of the first
        // running task.
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am == null ? null : am.getRunningTasks(1);
        return tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
                && activity.getClass().getName().equals(tasks.get(0).topActivity.getClassName());
    }

    /**
     * 应用是否已安装
     */
    public static boolean appIsExit(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which gives false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 数量显示格式：整数不带小数，称重最多三位小数，如 2、0.5、1.255
     */
    public static DecimalFormat getDecimalFormat() {
        // A new instance on each call, so a caller can change its own copy without affecting
        // others.
        return new DecimalFormat("0.###");
    }
}
