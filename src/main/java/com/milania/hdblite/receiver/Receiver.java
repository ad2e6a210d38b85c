/*
 * Broadcast receiver that starts or stops the app's two background services by action name. Three
 * actions drive MainService, and three prefixed with "sendprint.hbd." drive PrinterProxyService,
 * each through an explicit intent with a fixed action and the package from APPUtils.getAppName.
 * Time-tick, user-present and connectivity broadcasts instead make PrinterProxyService follow the
 * printer proxy flag in DbConfig: it is started if the flag is on and it is not found running, and
 * stopped if the flag is off.
 */
package com.milania.hdblite.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.milania.hdblite.app.MainApplication;
import com.milania.hdblite.db.DbConfig;
import com.milania.hdblite.service.MainService;
import com.milania.hdblite.service.PrinterProxyService;
import com.landatia.library.utils.APPUtils;

/*
 *转播服务广播（重启自杀掉的Service）
 */

public class Receiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both null checks come before any equals call, since every branch below dereferences the
        // action.
        if (intent == null) {
            return;
        }
        if (intent.getAction() == null) {
            return;
        }
        // These are exact, case-sensitive matches; an action not listed falls through all branches
        // and the broadcast is ignored.
        if (intent.getAction().equals("startNewsService")) {
            Intent mainServiceIntent = new Intent(context, MainService.class);
            mainServiceIntent.setAction("com.milania.hbd.service.NewsService");
            mainServiceIntent.setPackage(APPUtils.getAppName(context));
            context.startService(mainServiceIntent);
        } else if (intent.getAction().equals("stopNewsService")) {
            Intent mainServiceIntent = new Intent(context, MainService.class);
            mainServiceIntent.setAction("com.milania.hbd.service.NewsService");
            mainServiceIntent.setPackage(APPUtils.getAppName(context));
            context.stopService(mainServiceIntent);
        } else if (intent.getAction().equals("fromNewsService")) {
            Intent mainServiceIntent = new Intent(context, MainService.class);
            mainServiceIntent.setAction("com.milania.hbd.service.NewsService");
            mainServiceIntent.setPackage(APPUtils.getAppName(context));
            context.startService(mainServiceIntent);
        }else if (intent.getAction().equals("sendprint.hbd.startNewsService")) {
            Intent mainServiceIntent = new Intent(context, PrinterProxyService.class);
            mainServiceIntent.setAction("com.sendprint.hbd.service.MainService");
            mainServiceIntent.setPackage(APPUtils.getAppName(context));
            context.startService(mainServiceIntent);
        } else if (intent.getAction().equals("sendprint.hbd.stopNewsService")) {
            Intent mainServiceIntent = new Intent(context, PrinterProxyService.class);
            mainServiceIntent.setAction("com.sendprint.hbd.service.MainService");
            mainServiceIntent.setPackage(APPUtils.getAppName(context));
            context.stopService(mainServiceIntent);
        } else if (intent.getAction().equals("sendprint.hbd.fromNewsService")) {
            Intent mainServiceIntent = new Intent(context, PrinterProxyService.class);
            mainServiceIntent.setAction("com.sendprint.hbd.service.MainService");
            mainServiceIntent.setPackage(APPUtils.getAppName(context));
            context.startService(mainServiceIntent);
        }else if (intent.getAction().equals(Intent.ACTION_TIME_TICK)
                || intent.getAction().equals(Intent.ACTION_USER_PRESENT)
                || intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){

            // The flag is read on each of these broadcasts, so a change to it takes effect at the
            // next tick, unlock or network change.
            if(new DbConfig(context).getPrinterProxy()){
                boolean isRunning = false;
                ActivityManager manager = (ActivityManager) MainApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
                // Compares the full class name of every running service the system reports; a
                // match sets isRunning, and the loop still runs to the end.
                for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                    if ("com.milania.hdblite.service.PrinterProxyService".equals(service.service.getClassName())) {
                        isRunning = true;
                    }
                }
                if(!isRunning){
                    Intent mainServiceIntent = new Intent(context, PrinterProxyService.class);
                    mainServiceIntent.setAction("com.sendprint.hbd.service.MainService");
                    mainServiceIntent.setPackage(APPUtils.getAppName(context));
                    context.startService(mainServiceIntent);
                }

            }else{
                // With the flag off, the service is stopped on every such broadcast, whether or
                // not it is running.
                Intent mainServiceIntent = new Intent(context, PrinterProxyService.class);
                mainServiceIntent.setAction("com.sendprint.hbd.service.MainService");
                mainServiceIntent.setPackage(APPUtils.getAppName(context));
                context.stopService(mainServiceIntent);
            }
        }


    }

}
