/*
 * Forwards print jobs from the server to network printers. A self-reposting runnable asks OrderBiz
 * for proxy jobs every getRequestTime() seconds. onResponse skips ids already handled, and each
 * new job is written on a single worker thread to port 9100 at the job's IP. PrintOrderSet then
 * reports "1" or "0", using the job id as request code. setAlarm also schedules a broadcast to
 * Receiver, and onDestroy sends one when the printer proxy setting is on.
 */
package com.milania.hdblite.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.milania.hdblite.biz.OrderBiz;
import com.milania.hdblite.db.DbConfig;
import com.milania.hdblite.model.PrintOrderNet;
import com.milania.hdblite.receiver.Receiver;
import com.milania.hdblite.util.MyHandler;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.LogUtil;
import com.landatia.library.utils.Utils;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PrinterProxyService extends Service implements OnHttpListener {
	private OrderBiz mOrederBiz;
	private PendingIntent sender;
	private AlarmManager alarm;
	private DbConfig mDBConfig;
	private ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mOrederBiz = new OrderBiz(getApplication());
		mOrederBiz.setHttpListener(this);
		mOrederBiz.unReceiverBroadcast();
		mDBConfig = new DbConfig(this);
		// 系统定时任务在代理服务被杀后再拉起它
		startService(new Intent(this, JobWakeUpService.class));
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		setAlarm();
	}
	
	
	/**
	 * Each start reschedules both timers. The alarm five minutes ahead, with request code 100,
	 * replaces the previous one, and the runnable is removed before it is reposted, so repeated
	 * starts do not stack polls. For example, a request time of 10 gives the first poll after
	 * 10000 ms.
	 */
	void setAlarm() {
		long time = mDBConfig.getRequestTime() * 1000;
		Intent intent = new Intent(this, Receiver.class);
		intent.setAction("sendprint.hbd.fromNewsService");
		sender = PendingIntent.getBroadcast(this, 100, intent, 0);
		alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		long systemTime = System.currentTimeMillis() + 5 * 60 * 1000;
		alarm.set(AlarmManager.RTC_WAKEUP, systemTime, sender);
		if (handler != null) 
			handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, time);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (sender != null) {
			alarm.cancel(sender);
			sender.cancel();
		}
		if (handler != null) {
			handler.removeCallbacks(runnable);
			handler = null;
		}
		// A fresh DbConfig reads the current proxy setting before deciding whether to send the
		// broadcast.
		mDBConfig= new DbConfig(this);
		if(mDBConfig.getPrinterProxy()){
			Intent intent = new Intent(this, Receiver.class);
			intent.setAction("sendprint.hbd.startNewsService");
			sendBroadcast(intent);
		}
	}
	
	MyHandler handler = new MyHandler(this);
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {
				// The runnable reposts itself before fetching, so an exception in the fetch does
				// not stop polling.
				handler.postDelayed(this, mDBConfig.getRequestTime() * 1000);
				mOrederBiz.addRequestCode(111);
				mOrederBiz.getProxyPrint();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Ids already dispatched. Above 200 entries the oldest is dropped before adding, and failed
	 * jobs are removed so a later poll can retry them.
	 */
	List<String>mList=new ArrayList<String>();

	@Override
	public void onResponse(Object result, int requestCode) {
		if (requestCode == 111) {
			if (result instanceof PrintOrderNet[]) {
				List<PrintOrderNet> orderList = Arrays.asList((PrintOrderNet[]) result);
				if (!Utils.isCollectionEmpty(orderList)) {
					for (int i = 0; i < orderList.size(); i++) {
						PrintOrderNet pon=orderList.get(i);
						// Hyphens are stripped because the id is later parsed as an int request
						// code; "12-34" becomes "1234".
						if(pon.getId().contains("-"))pon.setId(pon.getId().replace("-", ""));
						if(!mList.contains(pon.getId())){
							if(mList.size()>200){
								mList.remove(0);
							}
							mList.add(pon.getId());
							singleThreadExecutor.execute(new MyRunable(pon)); 
						}
					}
				}
			}
		}
	}
	@Override
	public void onFailure(String err, int errno, int requestCode) {
		if (requestCode == 111) {
			LogUtil.error(MainService.class,"");
		}
	}
    
	
	

	class MyRunable implements Runnable { 
		PrintOrderNet mPrintOrderNet;
		public MyRunable() {
		}
		MyRunable(PrintOrderNet pon) {
			mPrintOrderNet=pon;
		}
		@Override
		public void run() {
			Socket socket = null;
			try {
				socket = new Socket(mPrintOrderNet.getIp(),9100);
				if (socket.isConnected()) {
					PrintWriter pw = new PrintWriter(new OutputStreamWriter(
							socket.getOutputStream(), ""), true);
					pw.print(mPrintOrderNet.getContent());
					pw.print(new char[] {});
					pw.print(new char[] {});
					pw.flush();
					pw.close();
					socket.close();
					// The job id is used as the request code, so onResponse, which only handles
					// 111, ignores these replies.
					mOrederBiz.addRequestCode(Integer.parseInt(mPrintOrderNet.getId()));
					mOrederBiz.PrintOrderSet(mPrintOrderNet.getId(),"1");
				} else {
					mList.remove(mPrintOrderNet.getId());
					mOrederBiz.addRequestCode(Integer.parseInt(mPrintOrderNet.getId()));
					mOrederBiz.PrintOrderSet(mPrintOrderNet.getId(),"0");
				}
			} catch (Exception e) {
				mList.remove(mPrintOrderNet.getId());
				if (socket != null) {
					try {
						socket.close();
					} catch (IOException ignored) {
					}
				}
				mOrederBiz.addRequestCode(Integer.parseInt(mPrintOrderNet.getId()));
				mOrederBiz.PrintOrderSet(mPrintOrderNet.getId(),"0");
			}
		}
	}
}
