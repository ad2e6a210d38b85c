/*
 * Turns barcodes into goods lookups from three input paths: camera decoding, keystrokes from a
 * hardware scanner, and a typed code field. Each path calls GoodsBiz.outBoundGoods only after
 * registering a request code: 300 in sell mode and 3001 in query mode. That code decides which
 * branch of onResponse handles the reply. In sell mode, replies add to or increment mList and
 * refresh the totals; in query mode, one item's details are shown. All paths share current_time
 * and last_time, so a read within one second of the last accepted one is dropped. Confirming
 * submits the list under request code 301; camera setup waits for the surface, and onPause tears
 * the camera, decode handler and light sensor down.
 */
package com.milania.hdblite.zxing.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.milania.hdblite.GatheringActivity;
import com.milania.hdblite.R;
import com.milania.hdblite.app.MainApplication;
import com.milania.hdblite.biz.PayBillBiz;
import com.milania.hdblite.model.PayInfo;
import com.milania.hdblite.supermarket.adapter.GoodsReduceAdapter;
import com.milania.hdblite.supermarket.biz.GoodsBiz;
import com.milania.hdblite.supermarket.listener.OnGenerateGoodsListener;
import com.milania.hdblite.supermarket.model.Goods;
import com.milania.hdblite.supermarket.model.OrderGoodsResponse;
import com.milania.hdblite.util.ArithUtil;
import com.milania.hdblite.util.CustomToast;
import com.milania.hdblite.zxing.camera.CameraManager;
import com.milania.hdblite.zxing.decoding.InactivityTimer;
import com.milania.hdblite.zxing.decoding.ScanCaptureActivityHandler;
import com.milania.hdblite.zxing.view.ViewfinderViewTop;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.MoneyUtil;
import com.landatia.library.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ScanActivity extends BaseActivity implements SurfaceHolder.Callback,OnHttpListener ,View.OnClickListener , OnGenerateGoodsListener {

	private static final String REGISTER_FLAG = "register";  
	private ScanCaptureActivityHandler handler;
	private ViewfinderViewTop viewfinderView;
	private boolean hasSurface;
	/**
	 * Reset to null on every resume and passed to the decode handler when initCamera creates it.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private static final float BEEP_VOLUME = 0.10f;
	private boolean vibrate;
	private static final long VIBRATE_DURATION = 200L;
	/**
	 * Millisecond timestamps; last_time moves only when a code is accepted, so reads closer than
	 * 1000 ms to it are ignored.
	 */
	private long current_time,last_time;
	private GoodsBiz mGoodsBiz;
	private GoodsReduceAdapter mAdapter;
	private ListView listView;
	private TextView tv_total_number,tv_total_pay;
	private Button btn_ensure_sel;
	private PayBillBiz mPaybillBiz;
	private TextView goods_name,goods_inventory_num,goods_price;
	private RelativeLayout item_root;
    private RelativeLayout activity_zxing_layout;
	private View fl_query,bottom_rl,view;
	private String activity_form, shopInfo, order_id, price,float_payable_remark;
	private TextView tv_notice;
    private AlertDialog.Builder alertDialog;
    private Button btn_order_back;
    private TextView pay_price;
    private SurfaceView mSurfaceView;
 	private EditText mEditText;
 	/**
 	 * Read from the "is_sell" intent extra in initialize; true selects request code 300 and the
 	 * cart views, false selects 3001 and the single-item panel.
 	 */
 	private boolean mIsis_sell;
 	private int pay_method = -1;
 	private double mFloatAmount,mRemoveChange = 0.00;
 	private boolean isRegister = false;
 	private List<PayInfo.ActivityListBean> mAllBenifit;
 	/**
 	 * The cart shown by the adapter and summed by initBottomView; the 300 branch of onResponse
 	 * keeps one entry per food code, and it is cleared after a successful order.
 	 */
 	private List<Goods> mList = new ArrayList<Goods>();
 	/**
 	 * Total text captured when confirming, later passed to GatheringActivity as "home_shop_order".
 	 */
 	private String mfinishPrice = "";
    private SensorManager sm;   
    private Sensor ligthSensor;  
    /**
     * Shows or removes the torch hint as ambient light changes; registered in initCamera and
     * unregistered in onPause.
     */
    private MySensorListener mMySensorListener = new MySensorListener();  
    //Toolbar
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle bundle, String s) {
    	setContentView(R.layout.activity_scan);
    	
    }




    
    @Override
    protected void findView() {
    	
    	mEditText = (EditText) findViewById(R.id.et_good_code);
    	mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
    		
    		@Override
    		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    	           // Only the search action is handled; an empty trimmed field consumes the action
    	           // without sending any request.
    	           if (actionId == EditorInfo.IME_ACTION_SEARCH) { 
    	            	if (TextUtils.isEmpty(mEditText.getText().toString().trim())) {
    						return true;
    					}
    	            	// The request code must be set before outBoundGoods so that onResponse
    	            	// routes the reply to the sell or query branch.
    	            	if(mIsis_sell){
    	 	               mGoodsBiz.addRequestCode(300); //销售模式
    	            	}else {
    	            		 mGoodsBiz.addRequestCode(3001); //查询模式
    					}
    	            	vibrate();
    	            	
						 last_time = current_time;
							
		            	  mGoodsBiz.outBoundGoods(mEditText.getText().toString().trim(),"2");
		            	  // Hides the soft keyboard after submitting so the scanner area is
		            	  // visible again.
		            	  InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		                  imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0); 
		              
	                      
	                    return true;
	                } 
	                return false;
    		}
		});
    	int height = getWindowManager().getDefaultDisplay().getHeight();
    	mSurfaceView = (SurfaceView) findViewById(R.id.preview_view);
    	RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mSurfaceView.getLayoutParams();
    	// Shifts the preview by a third of the screen height: on a 1920 px display the top margin
    	// is -640 and the bottom margin is 640.
    	layoutParams.setMargins(0, -height/3, 0, height/3);
    	mSurfaceView.setLayoutParams(layoutParams);
    	tv_total_number = (TextView) findViewById(R.id.tv_total_number);
    	tv_total_pay = (TextView) findViewById(R.id.tv_total_pay);
    	listView = (ListView) findViewById(R.id.listView);
    	btn_ensure_sel = (Button) findViewById(R.id.btn_ensure_sel);
    	btn_ensure_sel.setOnClickListener(this);
    	bottom_rl = findViewById(R.id.bottom_rl);
    	fl_query = findViewById(R.id.fl_query);
    	findViewById(R.id.goods_img).setVisibility(View.GONE);
    	item_root = (RelativeLayout) findViewById(R.id.item_root);
    	item_root.setVisibility(View.GONE);
    	goods_name = (TextView) findViewById(R.id.goods_name);
    	goods_inventory_num = (TextView) findViewById(R.id.goods_inventory_num);
    	goods_price = (TextView) findViewById(R.id.goods_price);
    	activity_zxing_layout = (RelativeLayout) findViewById(R.id.activity_zxing_layout);
    	tv_notice = (TextView) findViewById(R.id.tv_notice);
    	btn_order_back = (Button) findViewById(R.id.btn_order_back);
    	
    	viewfinderView = (ViewfinderViewTop) findViewById(R.id.viewfinder_view);
    	viewfinderView.setBackError(new ViewfinderViewTop.BackError() {
			@Override
			public void back() {
				// The builder is created only once, so repeated back() calls never stack dialogs;
				// the dialog cannot be cancelled, and confirming it finishes the activity.
				if(alertDialog == null){
					alertDialog = new AlertDialog.Builder(ScanActivity.this);
					alertDialog.setTitle("温馨提示");
					alertDialog.setMessage("当前应用缺少必要权限,暂无法使用此功能");
					alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
					alertDialog.setCancelable(false);
					alertDialog.create().show();
				}
			}
		});
    	pay_price = (TextView) findViewById(R.id.pay_price);
    	tvTitle = (TextView) findViewById(R.id.tvTitle);
    }

    

    @Override
    protected void initialize() {
        // The adapter reports cart edits through selectProcess, and both biz objects report to
        // this activity, so requestID alone tells the replies apart.
        mAdapter = new GoodsReduceAdapter(this);
        listView.setAdapter(mAdapter);
        mAdapter.setListener(this);
        mGoodsBiz = new GoodsBiz(this);
        mGoodsBiz.setHttpListener(this);
        mPaybillBiz = new PayBillBiz(this);
        mPaybillBiz.setHttpListener(this);
        // Stays false until surfaceCreated fires, so onResume knows whether to open the camera now
        // or wait for the callback.
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        
        // getExtras() must be non-null here, so the starting intent has to carry a bundle with
        // "is_sell".
        mIsis_sell = getIntent().getExtras().getBoolean("is_sell"); //false 为库存查询模式
        if(mIsis_sell){
        	fl_query.setVisibility(View.GONE);
        	bottom_rl.setVisibility(View.VISIBLE);
        	listView.setVisibility(View.VISIBLE);
        }else{
        	tvTitle.setText("库存查询");
        	fl_query.setVisibility(View.VISIBLE);
        	bottom_rl.setVisibility(View.GONE);
        	listView.setVisibility(View.GONE);
        }
    
    }

    @Override
    protected void onResume() {
    	super.onResume();
         int screenWidth = getWindowManager().getDefaultDisplay().getWidth(); 
         CameraManager.init(getApplication());
         // The scan width is three fifths of the screen width; on a 1080 px screen that is 648.
         // The other two sizes come from dimension resources.
         CameraManager.get().setScanSize(((screenWidth*3)/5), (int)getResources().getDimension(R.dimen.dp_160), (int)getResources().getDimension(R.dimen.dp_60),1);
    	SurfaceHolder surfaceHolder = mSurfaceView.getHolder();
		// 初始化相机
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Any ringer mode other than normal, such as silent or vibrate, turns the beep off for
		// this session.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
		
		// Redraws the list and totals from mList so the cart is shown again after returning to the
		// screen.
		mAdapter.update(mList);
		initBottomView();

    }

    /**
     * 更新底部的合计数量和金额
     */
    private void initBottomView() {

		// For example, buy numbers 2 and 1 at prices 3.50 and 1.20 give a count of 3 and a pay
		// total of 2×3.50 + 1×1.20 = 8.2, which is passed to convertTwoDecimal for display.
		int totalnum = 0 ;
		double totalpay = 0;
    	
		if(!Utils.isCollectionEmpty(mList)){
			for(int i = 0; i <mList.size(); i ++){
				totalnum += mList.get(i).getBuyNumber();
				
				totalpay += ArithUtil.mul(String.valueOf(mList.get(i).getBuyNumber()),mList.get(i).getPrice());
			}
		}

		tv_total_number.setText(String.valueOf(totalnum));
		tv_total_pay.setText(MoneyUtil.convertTwoDecimal(String.valueOf(totalpay)));
		
    }
    

    @Override
    protected void onPause() {
    	super.onPause();
    	// The decode handler is stopped and nulled before the camera closes, so the next
    	// initCamera builds a fresh one against the reopened driver.
    	if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		// sm is set only once initCamera has run, hence the null check before unregistering.
		if (sm != null) {
			sm.unregisterListener(mMySensorListener);
		}
		CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
    	// Releases the beep player created in initBeepSound; it is recreated on the next resume
    	// only if playBeep allows.
    	inactivityTimer.shutdown();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
    }

    /**
     * Beeps when enabled and always vibrates, whatever the vibrate flag says, unlike
     * playBeepSoundAndVibrate.
     */
    private void vibrate() {
		if (playBeep && mediaPlayer != null) {
			// 播放提示音
			mediaPlayer.start();
		}
		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		vibrator.vibrate(VIBRATE_DURATION);

	}
    /**
	 * A valid barcode has been found, so give an indication of success and show
	 * the results.
	 * 
	 * @param rawResult
	 *            The contents of the barcode.
	 */
	// 扫码成功之后处理逻辑部分
	public void handleDecode(Result rawResult, Bitmap bundle) {
		// ---规定时间内再次扫码，不作处理--------
		
		inactivityTimer.onActivity();
        // The time is taken before the empty check, but it only becomes last_time when the code is
        // accepted.
        current_time = System.currentTimeMillis();
		   if(!TextUtils.isEmpty(rawResult.getText())){

				// For example, with the last accepted read at 10000 ms, a read at 10800
				// (difference 800) is dropped, while one at 11200 (difference 1200) is sent.
				if (current_time - last_time > 1000) { //1000表示1秒以内
					if(mIsis_sell){
		 	               mGoodsBiz.addRequestCode(300); //销售模式
	            	}else {
	            		 mGoodsBiz.addRequestCode(3001); //查询模式
					}
					vibrate();
					
					 last_time = current_time;
						
				          mGoodsBiz.outBoundGoods(rawResult.getText(),"2");
						
				}
		   }
		   
	       // Preview and decoding restart after every decode, accepted or dropped, so the camera
	       // keeps scanning.
	       handler.restartPreviewAndDecode();
	} 

    @Override
    protected void onRestart() {
    	super.onRestart();

    }


    /**
	 * 初始化CameraHandler
	 * 
	 * @param holder
	 */
	private void initCamera(SurfaceHolder holder) {
		// If opening the driver fails, the method returns before creating the decode handler or
		// registering the light sensor.
		try {
			CameraManager.get().openDriver(holder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		// An existing handler is reused; onPause nulls it, so a new one is made after each pause.
		if (handler == null) {
			handler = new ScanCaptureActivityHandler(this, decodeFormats,
					characterSet);
		}
		//注册传感器
		sm = (SensorManager)getSystemService(Context.SENSOR_SERVICE);  
        // The light sensor is registered on every successful camera open and paired with the
        // unregister call in onPause.
        ligthSensor = sm.getDefaultSensor(Sensor.TYPE_LIGHT);    
        sm.registerListener(mMySensorListener, ligthSensor,SensorManager.SENSOR_DELAY_NORMAL);  

	}


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    	// Guards against opening the camera twice when onResume has already done it for a
    	// surviving surface.
    	if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    	  // Cleared so the next resume waits for surfaceCreated instead of opening the camera on a
    	  // dead surface.
    	  hasSurface = false;
    }
    


	public ViewfinderViewTop getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		// Null until initCamera succeeds, and again after onPause.
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();

	}
	
	private void initBeepSound() {
		// The player is built at most once while playBeep is true; if loading the raw resource
		// fails, mediaPlayer is left null and later beeps are skipped.
		if (playBeep && mediaPlayer == null) {
			// 提示音在音乐流上播放
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Rewinding after each playback lets the next start() replay the beep from the
			// beginning.
			mediaPlayer.seekTo(0);
		}
	};

	private void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			// 播放提示音
			mediaPlayer.start();
		}
		// Honours the vibrate flag, unlike vibrate().
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}

	}
	
	
	@Override
	public void onResponse(Object object, int requestID) {
		// requestID is the code registered on the biz object just before the request, so each case
		// matches one caller: 301 from onClick, and 300 or 3001 from the scan paths.
		switch (requestID) {
		case 301:
			if(object instanceof OrderGoodsResponse){
			OrderGoodsResponse orderGoodsResponse = (OrderGoodsResponse) object;
			// On success, the captured total and the new order id go to GatheringActivity, then
			// the cart is cleared and this screen finishes.
			if(orderGoodsResponse.isResult()){
			     Bundle bundle = new Bundle();
					bundle.putString("home_shop_order", mfinishPrice);
					bundle.putString("order_id", orderGoodsResponse.getOrder_id());
					bundle.putBoolean("order_type_goods", true);
					bundle.putBoolean("order_type_scan", true);
					startIntent(GatheringActivity.class, bundle);
					mList.clear();
					finish();
			}
			}
			break;
			
		case 3001:
			// Query mode fills the single-item panel, which findView hides until the first result
			// arrives.
			if(object instanceof Goods){
				Goods goodsLocal = ((Goods) object);
				if (goodsLocal != null) {
					item_root.setVisibility(View.VISIBLE);
					goods_name.setText(goodsLocal.getFood_name());
					goods_inventory_num.setText("￥"+MoneyUtil.convertTwoDecimal(goodsLocal.getPrice()));
					goods_price.setText("x "+goodsLocal.getInventory());
					goods_price.setTextColor(getResources().getColor(R.color.text_color));
				} else {
					CustomToast.showCustomToast(ScanActivity.this, "未入库商品或已下架");
				}
				
			}
			break;
		case 300:
			
			if(object instanceof Goods){
				Goods goods = (Goods) object;
				if (goods != null) {
					int buynum = 1;
					// An empty inventory, or one parsed below 1, shows the out-of-stock toast and
					// leaves the cart untouched.
					if(!TextUtils.isEmpty(goods.getInventory())){
						if(Integer.parseInt(goods.getInventory()) < 1){
							CustomToast.showCustomToast(ScanActivity.this, "库存不足");
							return;
						}
						
						boolean isistrue = false ;
						if(!Utils.isCollectionEmpty(mList)){
							for(int i = 0; i <mList.size(); i ++){
								// Cart entries are matched by food code. For example, with
								// inventory "3" and an entry already at 3, the check 3 >= 4 fails,
								// so a toast appears and the count stays at 3.
								if(mList.get(i).getFood_code().equals(goods.getFood_code())){
									if(Integer.valueOf(goods.getInventory()) >=  mList.get(i).getBuyNumber() + buynum){
										
										mList.get(i).setBuyNumber(mList.get(i).getBuyNumber()+1);
										isistrue = true ;
									}else{
										Toast.makeText(ScanActivity.this, "库存不足", Toast.LENGTH_SHORT). show();
										isistrue = true ;
										break;
									}
								}
							}
						}
						// A code not yet in the cart is added as a new entry with a buy number of
						// 1.
						if(!isistrue){
							goods.setBuyNumber(1);
							mList.add(goods) ;
						}
						mAdapter.update(mList);
						initBottomView();
						
					}else{
						CustomToast.showCustomToast(ScanActivity.this, "库存不足");
					}


				} else {
					CustomToast.showCustomToast(ScanActivity.this, "未入库商品");
				}
			}

			break;

		default:
			break;
		}

	}
	
	
	@Override
	public void onFailure(String error, int requestID, int responseID) {
		// Hides the progress dialog shown in onClick and displays the error for any failed
		// request.
		dismissHintProgressBar();
		
		CustomToast.showCustomToast(ScanActivity.this, error);
		
	}


	@Override
	public void onClick(View v) {
		// 确认收款

		if(tv_total_number.getText().toString().trim().equals("0")){
			
			CustomToast.showCustomToast(ScanActivity.this, "还未录入出库商品信息");
			return ;
		}
		// The total is saved before the request so the 301 branch can forward it to
		// GatheringActivity.
		mfinishPrice = tv_total_pay.getText().toString().trim();
        showMyProgressDialog(false);
		// Registers 301 before the request so onResponse treats the reply as the created order;
		// the adapter's data source is what gets submitted.
		mGoodsBiz.addRequestCode(301);
		mGoodsBiz.addOrderToMarket(tv_total_pay.getText().toString().trim(),mAdapter.getDataSource());

	}




	@Override
	public void selectProcess(List<Goods> mData) {
		// Replaces the cart with the adapter's edited list and recomputes the totals without
		// pushing the data back to the adapter.
		mList.clear();
		mList.addAll(mData);
		initBottomView();
	}
	 public class MySensorListener implements SensorEventListener{  
	        
	        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
			@Override  
	        public void onSensorChanged(SensorEvent event) {  
	            // Above 30 on the light reading, the hint is removed unless the torch is on; at 30
	            // or below, it is added once the framing rect exists and no hint is showing.
	            if(Float.compare(event.values[0],30.0f)>0){  
	                if(null!=view&&!isOpenLight){  
	                	activity_zxing_layout.removeView(view);  
	                    view = null;  
	                }  
	            }else if(null== view &&  CameraManager.get().getFramingRect()!=null){  
	                initCameraView();  
	            }  
	        }  
	  
	        @Override  
	        public void onAccuracyChanged(Sensor sensor, int accuracy) {  
	  
	        }  
	    } 
	 
	    /**
	     * Torch state toggled by tapping the hint; while it is true, bright light does not remove
	     * the hint.
	     */
	    private boolean isOpenLight = false;
	 
	    private void initCameraView(){  
	        view  = LayoutInflater.from(ScanActivity.this).inflate(R.layout.activity_zxing_hint, null);  
	        activity_zxing_layout.addView(view);  
	        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();  
	        int left = CameraManager.get().getFramingRect().left;  
	        int right = CameraManager.get().getFramingRect().right;  
	        // Centres the hint under the framing rect, offset left by 70 and placed 330 from the
	        // top; for example, left 216 and right 864 give a left margin of 324 + 216 − 70 = 470.
	        layoutParams.setMargins((right - left)/2+left-70,330,0,0);  
	        view.setLayoutParams(layoutParams);  
	        LinearLayout layout = (LinearLayout) view.findViewById(R.id.activity_layout);  
	        final TextView zxing_tv = (TextView) view.findViewById(R.id.zxing_tv);  
	        layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Flips the torch and relabels the hint so the next tap does the opposite.
					isOpenLight = !isOpenLight;  
	                if(isOpenLight){  
	                    CameraManager.get().openLight();  
	                    zxing_tv.setText("轻触关闭");
	                }else{  
	                    CameraManager.get().closeLight();  
	                    zxing_tv.setText("轻触照亮");
	                }  
				}
			});
	         
	    }  

		private Handler myHandler = new Handler();
		/**
		 * Accumulates characters from a scanner that types like a keyboard, until 100 ms pass with
		 * no new key.
		 */
		private StringBuilder sb = new StringBuilder();
		/**
		 * 收集扫码枪以按键形式输入的字符，系统按键交给父类处理
		 */
		@Override  
		public boolean dispatchKeyEvent(KeyEvent event) {
			int keyAction =	event.getAction();
			// Key collection happens only when the application is not flagged as mobile, and only
			// on key-down events; everything else takes the normal path.
			if(MainApplication.getInstance().isIsMobile()||keyAction != KeyEvent.ACTION_DOWN)
			{
				return super.dispatchKeyEvent(event);
			}
			 int keyCode = event.getUnicodeChar();
			 // Keys with no character, which return 0, are not appended.
			 if (keyCode != 0) {
				 sb.append((char)keyCode);
			 }
			 if(event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP)
			 {
				 return super.dispatchKeyEvent(event);
			 }
			 if(event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN)
			 {
				return super.dispatchKeyEvent(event);
			 }
			 if( event.getKeyCode() == KeyEvent.KEYCODE_BACK)
			 {
				return super.dispatchKeyEvent(event);
			 }
			 if(event.getKeyCode() == KeyEvent.KEYCODE_MENU)
			 {
				return super.dispatchKeyEvent(event);
			 }
			 if(event.getKeyCode() == KeyEvent.KEYCODE_HOME)
			 {
				return super.dispatchKeyEvent(event);
			 }
			 if(event.getKeyCode() == KeyEvent.KEYCODE_POWER)
			 {
				return super.dispatchKeyEvent(event);
			 }
			 //延时防止扫码不全
			final int len =sb.length();
			 myHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
				 if( len != sb.length()) 
					 return;
				if(sb.length()>0) {
					 String code = sb.toString();
					 // The buffer is emptied before handling, so the next scan starts from a clean
					 // buffer.
					 sb.setLength(0);
					 handleDecode(code);
				}
				}
			},100);
			 // Returning true keeps collected keys from reaching the focused field directly; the
			 // code is written there by handleDecode(String) instead.
			 return true;
		}
	    
	    public static String replaceBlank(String str) {
			 String dest = "";
			 if (str!=null) {  
			  // The pattern matches any run of whitespace, so every space, tab and line break is
			  // removed; null input yields an empty string.
			  Pattern p = Pattern.compile("\\s*|\t|\r|\n");  
			  Matcher m = p.matcher(str);  
			  dest = m.replaceAll("");  
			  }
			return dest;
	}
	/**
	 * 处理按键方式输入的条码
	 * @param string 输入的原始字符
	 */
	public void handleDecode(String string) {
		String rawResultText = replaceBlank(string);
		
		inactivityTimer.onActivity();
		// Shows the received code in the input field, then applies the same one-second gate as
		// camera reads; the camera preview is not restarted here.
		mEditText.setText(rawResultText);
		current_time = System.currentTimeMillis();
		   if(!TextUtils.isEmpty(rawResultText)){

				if (current_time - last_time > 1000) { //1000表示1秒以内
					if(mIsis_sell){
		 	               mGoodsBiz.addRequestCode(300); //销售模式
	            	}else {
	            		 mGoodsBiz.addRequestCode(3001); //查询模式
					}
					vibrate();
					
					 last_time = current_time;
						
				          // Sends the whitespace-stripped code, so spaces or line endings the
				          // scanner adds do not reach the lookup.
				          mGoodsBiz.outBoundGoods(rawResultText,"2");
						
				}
		   }
	}
}
