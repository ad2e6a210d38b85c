/*
 * Fetches receipt jobs from the server and prints them on a printer reached through the bound
 * GpPrintService. onCreate starts and binds that print service. Each onStart checks the stored
 * Bluetooth setting, lets send() query the printer and request jobs, and lets setAlarm() schedule
 * the next broadcast to Receiver. onResponse turns the JSON reply into Receipts, skips ids it has
 * already seen and queues the rest in receipts. The handler then prints them one at a time,
 * downloading a QR image first when a receipt has one, and removes a receipt only after a
 * successful send posts message 112.
 */
package com.milania.hdblite.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.milania.hdblite.DialogActivity;
import com.milania.hdblite.biz.OrderBiz;
import com.milania.hdblite.db.DbConfig;
import com.milania.hdblite.model.MetaResponnse;
import com.milania.hdblite.model.Receipt;
import com.milania.hdblite.receiver.Receiver;
import com.gprinter.aidl.GpService;
import com.gprinter.command.EscCommand;
import com.gprinter.command.EscCommand.ENABLE;
import com.gprinter.command.EscCommand.FONT;
import com.gprinter.command.EscCommand.JUSTIFICATION;
import com.gprinter.command.GpCom;
import com.gprinter.service.GpPrintService;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.LogUtil;
import com.landatia.library.utils.Utils;

import frame.base.ImageDetailThread;
import frame.imgtools.ImgUtil;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainService extends Service implements OnHttpListener {
	private static final String TAG = "MainService";
	private static boolean isStart;
	private static boolean isManualClose;
	public static final String CONNECT_STATUS = "connect.status";
	private OrderBiz mOrederBiz;
	/**
	 * Only the first onStart delays send and setAlarm by 3000 ms. mGpService is set asynchronously
	 * in onServiceConnected, and while it is null getPrinterStatusClicked returns -1, so no jobs
	 * would be fetched.
	 */
	private boolean isF=true;
	private String con="";
	private PendingIntent sender;
	private AlarmManager alarm;
	/**
	 * The receipt currently being printed: case 114 sets it, case 112 removes it from receipts,
	 * and a failed send puts it back at the head of the queue.
	 */
	Receipt receipt;
    DbConfig mDBConfig;
    /**
     * Becomes true once a status of 0 has been read, and is passed to DialogActivity.
     */
    private boolean isOpened=false;
    /**
     * While non-zero and less than 8000 ms away from now, getPrinterStatusClicked returns -1
     * without querying the printer.
     */
    public static long conTime=0;
    /**
     * When true, send() does nothing; getPrinterStatusClicked sets it on status bit 0x01.
     */
    public static boolean istop =false;
    /**
     * Chooses the alarm interval: the configured request time when true, 20 s otherwise.
     */
    private boolean isConnect=false;
    
    
 	/**
 	 * Insertion order is kept, so iterator().next() in case 114 yields the oldest queued receipt.
 	 */
 	private Set<Receipt> receipts =  new LinkedHashSet<Receipt>();
 	private Set<Receipt> receiptsAmend =  new LinkedHashSet<Receipt>();
	/**
	 * Ids already queued. Once it holds more than 3000 entries it is cleared before the next
	 * insert, so an old id can be accepted again.
	 */
	private Map<String, String> map = new LinkedHashMap<String, String>();
    Bitmap bitmap;
    /**
     * Runs sendReceipt off the main thread, one print at a time.
     */
    ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor(); 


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
		isStart = true;
		isManualClose = false;
		mDBConfig = new DbConfig(this);
		startService();
		connection();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.e("NewsService","onStart");
		// With the Bluetooth setting off, the service stops itself and cancels the pending alarm,
		// so polling ends until something starts it again.
		boolean isPrint=mDBConfig.isBluetooth();
		if(!isPrint){
			Intent intent1 = new Intent(this, MainService.class);
			intent1.setAction("com.milania.hbd.service.NewsService");
			stopService(intent1);
			if (sender != null) {
				alarm.cancel(sender);
				sender.cancel();
			}
			return;
		}
		if(isF){
			new Handler().postDelayed(new Runnable(){
				@Override
				public void run() {
					send();
					setAlarm();
				}
			}, 3000);
			isF=false;
		}
		else {
			send();
			setAlarm();
		}
		
	}
	
	/**
	 * Makes up to three status queries. A result of 0 fetches jobs with request code 111, which
	 * onResponse matches; 1 (timeout) retries; anything else gives up. For example, reading 1, 1,
	 * 1 uses all three tries, leaves isConnect false and fetches nothing.
	 */
	void send(){
		if(!istop){
			for (int j = 0; j < 3; j++) {
				int state=getPrinterStatusClicked();
				if(state==0){
					isOpened=true;
					isConnect=true;
					mOrederBiz.addRequestCode(111);
					mOrederBiz.getPrint();
					break;
				}else if(state==1){
					isConnect=false;
				}else{
					isConnect=false;
					break;
				}
			}
		}
	}
	
	
	/**
	 * With isConnect true and a request time of 15, the alarm fires 15000 ms from now; otherwise
	 * it fires after 20000 ms. The same action and request code 10 give a matching PendingIntent,
	 * so each set replaces the previous alarm.
	 */
	void setAlarm() {
		long time = 20 * 1000;
		if(isConnect)time=mDBConfig.getRequestTime() * 1000;
		Intent intent = new Intent(this,Receiver.class);
		intent.setAction("fromNewsService");
		sender = PendingIntent.getBroadcast(this, 10, intent, 0);
		alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		long systemTime = System.currentTimeMillis();
		alarm.set(AlarmManager.RTC_WAKEUP, systemTime + time, sender);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e("NewsService","");
		try {
			// Port 0 is closed because mPrinterIndex is 0, the only printer this service sends to.
			if (mGpService != null) mGpService.closePort(0);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		if (conn != null)
			unbindService(conn);
		if (mGpPrintIntent != null)
			stopService(mGpPrintIntent);
		if (sender != null) {
			alarm.cancel(sender);
			sender.cancel();
		}
	}
	
	public static boolean isStart() {
		return isStart;
	}

	public static void setClose() {
		isManualClose = true;
	}

	  /* -----------OnHttpListener begin----------- */
    @Override
    public void onResponse(Object result, int requestCode) {
    	// Each array element becomes a Receipt holding content and order_qrcode. Message 111 is
    	// posted whenever the array is non-empty, even if every id was a duplicate.
    	if(requestCode==111){
    		if(result instanceof String){
				String body=(String)result;
				try {
					JSONArray array=new JSONArray(body);
					for (int i = 0; i < array.length(); i++) {
						Receipt cf=new Receipt();
						JSONObject json= array.optJSONObject(i);
						String id=json.optString("");
						cf.setContent(json.optString("content"));
						cf.setOrder_qrcode(json.optString("order_qrcode"));
						if (!map.containsKey(id)) {
							if (map.size() > 3000)
								map.clear();
							map.put(id, "1");
							receipts.add(cf);
						}
					}
					if(array.length()>0)
						handler.sendEmptyMessage(111);
				} catch (JSONException e) {
					e.printStackTrace();
				}
    		}
    	}
    }

    /**
     * Broadcasts data under the action "<package name>.broadcast" with extra "intent" = 702; a
     * missing package is ignored.
     */
    private final void sendBroadcast(final Context context, MetaResponnse data) 
    {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            final Intent intent = new Intent();
            intent.setAction(packageInfo.packageName + ".broadcast");
            intent.putExtra("intent", 702);
            intent.putExtra("data", data);
            context.sendBroadcast(intent);
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    @Override
    public void onFailure(String err, int errno, int requestCode) {
    	LogUtil.error(MainService.class,"");
    }
    /** -----------OnHttpListener end----------- **/
    
    
    private  PrinterServiceConnection conn = null;
	private  GpService mGpService = null;
	private  Intent mGpPrintIntent = null;
	private  int mPrinterIndex = 0;
	/**
	 * Blocks the calling thread, the main thread in onCreate, for one second after starting
	 * GpPrintService and before connection() binds to it.
	 */
	private void startService() {
		mGpPrintIntent = new Intent(this, GpPrintService.class);
		startService(mGpPrintIntent);
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	private void connection() {
		conn = new PrinterServiceConnection();
		Intent intent = new Intent(this, GpPrintService.class);
		bindService(intent, conn, Context.BIND_AUTO_CREATE);
	}

	class PrinterServiceConnection implements ServiceConnection {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.i("ServiceConnection","onServiceDisconnected() called");
			mGpService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mGpService = GpService.Stub.asInterface(service);
		}
	}
	
	/**
	 * Checks ports 0 to 2. A port whose status call throws stays false.
	 */
	public boolean[] getConnectState() {
		boolean[] state = new boolean[3];	
		for (int i = 0; i < 3; i++) {
			state[i] = false;
		}
		for (int i = 0; i < 3; i++) {
			try {
				// 3 = connected
				if (mGpService.getPrinterConnectStatus(i) == 3){
					state[i] = true;
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return state;
	}
	
	/**
	 * The status query (500 ms timeout) runs on the calling thread, and the print itself is queued
	 * on singleThreadExecutor. A RemoteException posts 113, which clears isHas and stalls the
	 * queue until the next 111.
	 */
	public void printReceiptClicked(final String address,final Bitmap bit ,final Boolean isHasBit) {
		try {
			int type = mGpService.getPrinterCommandType(mPrinterIndex);
			// 0 = ESC command printer
			if (type == 0) {
				
				final int status = mGpService.queryPrinterStatus(mPrinterIndex, 500);
				singleThreadExecutor.execute(new Runnable() {  
                    @Override  
                    public void run() {  
        				if(status ==0){
        					sendReceipt(address,bit,isHasBit);
        				}else{
        					sendReceipt(address,bit,isHasBit);
        				}
                    }  
        		}); 
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(113);
		}
	}

	/**
	 * Feeds 3 lines, centres the text, and when isHasBit is set adds the raster image if there is
	 * one, then 8 feed lines. The command bytes are unboxed and Base64-encoded with flag 0
	 * (DEFAULT), which is the form sendEscCommand accepts.
	 */
	void sendReceipt( String address,Bitmap bitmap, Boolean isHasBit) {
		EscCommand esc = new EscCommand();
		esc.addPrintAndFeedLines((byte) 3);
		esc.addSelectJustification(JUSTIFICATION.CENTER);
		esc.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.ON, ENABLE.ON, ENABLE.OFF);
		esc.addText(address);
		esc.addPrintAndLineFeed();

		if (isHasBit) {
			esc.addSelectJustification(JUSTIFICATION.CENTER);
			if (bitmap != null) {
				esc.addRastBitImage(bitmap, bitmap.getWidth(), 0);
				esc.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF);
				esc.addText("");
				esc.addPrintAndFeedLines((byte) 8);
			}else{
				esc.addSelectPrintModes(FONT.FONTA, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF, ENABLE.OFF);
				esc.addText("");
				esc.addPrintAndFeedLines((byte) 8);
			}
		}
		Vector<Byte> datas=esc.getCommand();
		Byte[] Bytes = datas.toArray(new Byte[datas.size()]);
		String sss= Base64.encodeToString(toPrimitive(Bytes), 0);
		try {
			int rs= mGpService.sendEscCommand(mPrinterIndex,sss);
			// The return code indexes GpCom.ERROR_CODE. SUCCESS posts 112 after 1000 ms, which
			// dequeues this receipt and prints the next.
			GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[rs];
			if (r ==GpCom.ERROR_CODE.SUCCESS) 
				handler.sendEmptyMessageDelayed(112,1000);
			else {
				Utils.showToast(getApplicationContext(), GpCom.getErrorText(r), Toast.LENGTH_SHORT);
				// Rebuilds the queue with the current receipt first, so it is retried next.
				// Because the queue is a set, addAll does not add that receipt a second time.
				receiptsAmend = new LinkedHashSet<Receipt>();
				receiptsAmend.add(receipt);
				receiptsAmend.addAll(receipts);
				receipts=receiptsAmend;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			receiptsAmend = new LinkedHashSet<Receipt>();
			receiptsAmend.add(receipt);
			receiptsAmend.addAll(receipts);
			receipts=receiptsAmend;
			handler.sendEmptyMessage(113);
		}
	}
	
	
	
	public static final byte[] EMPTY_BYTE_ARRAY = new byte[0];
	/**
	 * null gives null and an empty array gives the shared EMPTY_BYTE_ARRAY; otherwise each element
	 * is unboxed, so {1, -2} becomes [1, -2].
	 */
	public static byte[] toPrimitive(Byte[] array) { 
		if (array == null) {
			return null;
		} else if (array.length == 0) {
			return EMPTY_BYTE_ARRAY;
		} else {
			byte[] result = new byte[array.length];
			for (int i = 0; i < array.length; i++) {
				result[i] = array[i].byteValue();
			}
			return result;
		}
	}
    
    
	/**
	 * Message codes: 111 starts printing, 112 means the last send succeeded, 113 halts, 114 prints
	 * the queue head, and 888 carries a downloaded image path (or null) in msg.obj.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 111:
				isHas=true;
				handler.sendEmptyMessage(114);
				break;
			case 112:
				receipts.remove(receipt);
				if (receipts.size() == 0) 
					isHas=false;
				handler.sendEmptyMessage(114);
				break;
			case 113:
				isHas=false;
				break;
			case 114:
				if(isHas&&receipts.size()>0){
					receipt=receipts.iterator().next();
					// With no QR code, the text is printed with isHasBit false, so no image or
					// trailing feed is added; otherwise the QR image is downloaded first. Either
					// way the previous bitmap is recycled.
					if(TextUtils.isEmpty(receipt.getOrder_qrcode())){
						if(bitmap!=null){
							bitmap.recycle();
							bitmap=null;
						}
						printReceiptClicked(receipt.getContent(),null,false);
					}else{
						if(bitmap!=null){
							bitmap.recycle();
							bitmap=null;
						}
						doDownImg(receipt.getOrder_qrcode());
					}
				}
				break;
			case 888:
				String path=(String) msg.obj;
				if(path!=null){
					// A null path still prints with isHasBit true, which adds the 8 trailing feed
					// lines without an image.
					bitmap=ImgUtil.decodeFile(new File(path), 300);
					printReceiptClicked(receipt.getContent(),bitmap,true);
				}else{
					printReceiptClicked(receipt.getContent(),null,true);
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * True while the handler is working through the queue; 113, or 112 emptying the queue, sets it
	 * false.
	 */
	Boolean isHas=false;

	/**
	 * 获取打印机状态
	 * */
	public   int getPrinterStatusClicked() {
		// Returns 0 for a normal printer, 1 when the timeout bit 0x10 is set, and -1 otherwise:
		// inside the conTime window, with no service bound, for other error bits, or on
		// RemoteException. For example, rel = 0x11 runs the 0x01 handling and returns 1.
		int status=-1;
		if(conTime!=0&&Math.abs(System.currentTimeMillis()-conTime)<8000)
			return -1;
		try {
			if(mGpService==null)
				return -1;
			int rel = mGpService.queryPrinterStatus(mPrinterIndex, 500);
			String status2 = "";
			if (rel == 0) { // Normal connection printer
				status=0;
			} else { // Abnormal connection printer
				if ((byte) (rel & 0x01) > 0) {
					status2 = status2 + ""+ "";
					// Sets istop and then broadcasts stopNewsService, so the dialog opens once
					// until istop is reset. DialogActivity gets the port states and isOpened.
					if(!istop&&mDBConfig.isBluetooth()){
						istop=true;
						Intent intent = new Intent(this,Receiver.class);
						intent.setAction("stopNewsService");
						sendBroadcast(intent);
						Intent intent1 = new Intent(MainService.this,DialogActivity.class);
						intent1.putExtra(CONNECT_STATUS, getConnectState());
						intent1.putExtra("isOpened", isOpened);
						intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent1);
					}
				}
				if ((byte) (rel & 0x02) > 0) {
					status2 = status2 + "";
				}
				if ((byte) (rel & 0x04) > 0) {
					status2 = status2 + "";
				}
				if ((byte) (rel & 0x08) > 0) { 
					status2 = status2 + "";
				}
				// query timed out: caller retries
				if ((byte) (rel & 0x10) > 0) {
					status=1;
					status2 = status2 + "";
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return status;
	}
	
	
    /**
     * 下载图片
     * @param url
     */
    private ImageDetailThread curImgThread;
    /**
     * An empty url is ignored. Any running download is stopped before a new one starts, so only
     * one thread can report to the handler.
     */
    private void doDownImg(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (curImgThread != null) {
            curImgThread.stopRun();
        }
        curImgThread = new ImageDetailThread(handler, url);
        curImgThread.start();
    }
    
}
