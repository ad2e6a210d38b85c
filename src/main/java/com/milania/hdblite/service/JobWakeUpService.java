/*
 * Job service that schedules a persisted periodic job pointing at itself and, each time the job
 * runs, restarts PrinterProxyService when the settings allow it. Starting it as a service calls
 * onStartCommand, which builds and schedules a job with the next id; the scheduler then calls
 * onStartJob, which checks running services by class name. kJobId is instance state, so the ids
 * only grow while this instance lives.
 */
package com.milania.hdblite.service;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.milania.hdblite.db.DbConfig;

import java.util.List;

/*
 * 系统服务的定时器方式启动其他后台服务
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class JobWakeUpService extends JobService{

    private int kJobId = 0;

    /*START_STICKY
    这是默认值,系统会将Service运行状态设为started,但不保存传送到该服务的intent对象.之后系统会重新创建该服务,并调用onStartCommand()方法,但不会重新传递之前的intent对象,除非有挂起的intent要启动服务,那么这些intent也会被传送.
    适用于多媒体播放器,这样的服务没有命令,只要运行和等待工作.
    START_NOT_STICKY
    指示如果系统在onStartCommand()方法返回后终止该服务,不要重建该服务,除非有传送服务的suspended的新intent.避免在不必要的时候运行该服务,应用可以简单的重启调用了的任何未完成的工作.
    START_REDELIVER_INTENT
    指示如果系统在onStartCommand()方法返回后杀死了该服务,重新创建该服务并传递之前的intent,除非有还没传递完成的新intent被通过.适用于可以立即恢复任务的服务,如下载一个文件.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // kJobId counts the jobs built by this instance: it starts at 0, and getJobInfo uses it
        // and then increments it. So the first start schedules job 0 and the second job 1, and no
        // more are scheduled once 100 have been built.
        if (kJobId < 100) {
            scheduleJob(getJobInfo());
        }
        return START_NOT_STICKY;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        boolean isServiceRunning = isServiceWork(JobWakeUpService.this, "com.milania.hdblite.service.PrinterProxyService");
        boolean isDaemonReceiver = isServiceWork(JobWakeUpService.this, "com.marswin89.marsdaemon.demo.Service2");
        // PrinterProxyService is started when either named service is missing, not only when it is
        // missing itself; the settings are read only after this check.
        if(!isServiceRunning || ! isDaemonReceiver){
            DbConfig dbConfig = new DbConfig(JobWakeUpService.this);
            // Requires both the printer proxy flag and a shop type of exactly "1".
            if(dbConfig.getPrinterProxy() && dbConfig.getShopType().equals("1")){
                Intent service = new Intent(this, PrinterProxyService.class);
                startService(service);
            }
        }

        // false reports the work as finished on return, since startService is the only step and it
        // completes before returning.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Asks the system to reschedule this job when it is stopped.
        return true;
    }


    ////////////////////////////////////////////////////Job定时器启动服务///////////////////////////////////////////////////////
    /**
     * 设置定时启动任务
     */
    public void scheduleJob(JobInfo t) {
        JobScheduler tm = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        tm.schedule(t);
    }

    /**
     * builder，里面存放job的触发条件
     */
    public JobInfo getJobInfo() {
        JobInfo.Builder builder = new JobInfo.Builder(kJobId++, new ComponentName(this, JobWakeUpService.class));
        //不限网络类型
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE);
        //设置重启后是否继续执行
        builder.setPersisted(true);
        //不要求充电
        builder.setRequiresCharging(false);
        //不要求手机闲置
        builder.setRequiresDeviceIdle(false);
        builder.setPeriodic(1000);

        return builder.build();
    }

    /**
     * 判断服务是否在后台运行
     */
    public boolean isServiceWork(Context mContext, String serviceName) {
        boolean isWork = false;
        ActivityManager myManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks at no more than 1000 running services; an empty list returns false before the
        // loop.
        List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(1000);
        if (runningService.size() <= 0) {
            return false;
        }
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().toString().equals(serviceName)) {
                isWork = true;
                break;
            }
        }
        return isWork;
    }

}
