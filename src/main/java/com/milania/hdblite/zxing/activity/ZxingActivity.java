/*
 * Scans a code for a payment, a staff registration or a product lookup, then routes the text by
 * mode. On mobile devices the code comes from the camera through CameraManager and
 * CaptureActivityHandler; on other devices it comes from key events that dispatchKeyEvent gathers
 * into a buffer. Register mode opens RegisterActivity, product mode opens AddGoodsActivity, and
 * any other mode sends a pay request through PayBillBiz with request code 301. onResponse,
 * onFailure, mHandler and onReceiveBroadcast then track that payment until a detail screen opens
 * or the activity finishes. The shared isNead flag lets only the first success path navigate. The
 * camera is opened only after the preview surface exists, and onPause tears down the handler and
 * the camera.
 */
package com.milania.hdblite.zxing.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.milania.hdblite.OrderPayBillDetailActivity;
import com.milania.hdblite.OrderWaiterDetailActivity;
import com.milania.hdblite.R;
import com.milania.hdblite.RegisterActivity;
import com.milania.hdblite.app.MainApplication;
import com.milania.hdblite.biz.OrderBiz;
import com.milania.hdblite.biz.PayBillBiz;
import com.milania.hdblite.db.DbConfig;
import com.milania.hdblite.model.PayByCamera;
import com.milania.hdblite.model.PayInfo;
import com.milania.hdblite.model.QueryStateModel;
import com.milania.hdblite.supermarket.activity.AddGoodsActivity;
import com.milania.hdblite.supermarket.activity.OrderGoodsDetailActivity;
import com.milania.hdblite.supermarket.activity.ScaleActivity;
import com.milania.hdblite.zxing.camera.CameraManager;
import com.milania.hdblite.zxing.decoding.CaptureActivityHandler;
import com.milania.hdblite.zxing.decoding.InactivityTimer;
import com.milania.hdblite.zxing.view.ViewfinderView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.constants.BaseConstants;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.ToastUtils;

import java.io.IOException;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 相机预览类
 */
public final class ZxingActivity extends BaseActivity implements
		SurfaceHolder.Callback, OnHttpListener, View.OnClickListener

{

	/**
	 * Extras key whose presence switches initialize into register mode.
	 */
	private static final String REGISTER_FLAG = "register";
	/**
	 * Extras key for the amount string, which is shown in pay_price and passed as price to every
	 * pay request.
	 */
	public static final String TO_ZXING_PRICE = "to_zxing_price";

	/**
	 * Decode handler, created in initCamera only while null and quit and cleared in onPause, so
	 * each resume builds a fresh one; callers check for null because it is absent while paused or
	 * when the camera failed to open.
	 */
	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	/**
	 * True between surfaceCreated and surfaceDestroyed; onResume uses it to open the camera at
	 * once instead of waiting for the callback.
	 */
	private boolean hasSurface;
	/**
	 * Reset to null on every resume and handed, with characterSet, to the new
	 * CaptureActivityHandler.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	/**
	 * Recomputed on every resume: false whenever the ringer mode is not normal, which also stops
	 * initBeepSound from building a player.
	 */
	private boolean playBeep;
	private static final float BEEP_VOLUME = 0.10f;
	private boolean vibrate;
	private RelativeLayout activity_zxing_layout;
	private Sensor ligthSensor;
	private SensorManager sm;
	/**
	 * Torch hint overlay from initCameraView; null whenever it is not attached to
	 * activity_zxing_layout.
	 */
	private View view;
	private static final long VIBRATE_DURATION = 200L;
	/**
	 * Built once by the permission callback; being non-null afterwards stops a second dialog from
	 * appearing.
	 */
	private AlertDialog.Builder alertDialog;
	private String price;
	private PayBillBiz mPaybillBiz;
	private TextView pay_price;
	/**
	 * Order id from the "order_pay_detail" extra; whether it is empty decides between it and
	 * order_query, and picks the destination screen.
	 */
	private String order_id;
	/**
	 * Mode string from "order_pay_detail_from" or "home_shop_fragment"; later compared with
	 * "MultiplePayAccountActivity" and "homeShopFragment".
	 */
	private String activity_form;
	private OrderBiz orderBiz;
	/**
	 * Request code for order-state queries, kept apart from the pay request code 301 in onResponse
	 * and onFailure.
	 */
	private static final int FLAG_QUERY_ORDER_STATE = 201907;
	/**
	 * Order id returned by a pending pay response; mHandler queries it and onReceiveBroadcast
	 * matches broadcasts against it.
	 */
	private String order_query;
	private TextView tvTitle;
	/**
	 * Stays -1 unless the "order_pay_bill_detail" extra is present; the routing code treats -1 as
	 * "no pay method given".
	 */
	private int pay_method = -1;
	/**
	 * Read only by the MultiplePayAccountActivity pay request, together with the float amount, its
	 * remark and the rounding amount.
	 */
	private List<PayInfo.ActivityListBean> mAllBenifit;
	// 浮动应收（实付）金额
	private double mFloatAmount;
	// 浮动金额备注信息
	private String float_payable_remark;
	// 抹零金额
	private double mRemoveChange = 0;

	private boolean isRegister = false;
	private TextView tv_notice;
	private TextView tv_add_storage;
	private Button btn_order_back;
	/**
	 * Barcode formats allowed in product mode; handleDecode tests a format name with
	 * String.contains on this string, so "EAN_13" passes and "QR_CODE" fails.
	 */
	private String GOOD_CODE_FORMAT = "EAN_13,UPC_A,UPC_E,EAN_8";
	private String shopInfo;


	/**
	 * The scan square is 3/5 of the screen width and is centred vertically. For example, a
	 * 1080x1920 screen gives 648, and setScanSize receives 648, 648, (1920-648)/2 = 636 and 0.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState, String title_name) {
		setContentView(R.layout.activity_zxing);
		// 判断是否属于移动设备
		if (MainApplication.getInstance().isIsMobile()) {
			// Every CameraManager.get() call in this class is reached only on mobile devices,
			// either behind this same check or through the camera and light-sensor paths, so init
			// always runs first.
			CameraManager.init(getApplication());
		}

		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		int saoMiaoSize = screenWidth * 3 / 5;
		if (MainApplication.getInstance().isIsMobile()) {
			CameraManager.get().setScanSize(saoMiaoSize, saoMiaoSize, (screenHeight - saoMiaoSize) / 2, 0);
		}


	}

	/**
	 * Any message, whatever its what value, sends one order-state query for order_query;
	 * onResponse and onFailure post the delayed messages.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			showHintProgressBar("正在发起支付", false);
			orderBiz.addRequestCode(FLAG_QUERY_ORDER_STATE);
			orderBiz.qureyOrderState(order_query);
		}
	};

	/**
	 * Finishes a pending payment when another component reports it. order_query stays null until a
	 * pending pay response arrives, and equals(null) is false, so earlier broadcasts are ignored.
	 */
	@Override
	protected void onReceiveBroadcast(int code, Bundle data) {
		super.onReceiveBroadcast(code, data);
		if (null != data) {
			// 接收broadcast,获取order_id
			if (data.containsKey("order_id") && data.getString("order_id").equals(order_query)) {
				Bundle bundle = new Bundle();
				int order_type = data.getInt("order_type");

				// The detail screen receives the local order_id when there is one, otherwise the
				// id taken from the pay response.
				if (TextUtils.isEmpty(order_id)) {
					bundle.putString("data", order_query);
				} else {
					bundle.putString("data", order_id);
				}

				Intent in;
				// Goes straight to the bill detail when a pay method and an order id were passed
				// and the broadcast order_type is not 3; otherwise the choice falls to shop type
				// and caller.
				if (pay_method != -1 && !TextUtils.isEmpty(order_id)&& (order_type !=3)) {
					in = new Intent(ZxingActivity.this, OrderPayBillDetailActivity.class);
				} else {
					if (new DbConfig(ZxingActivity.this).getShopType().equals("6")) {
						// 6.超市版本
						if (!TextUtils.isEmpty(order_id)) {
							// 打印小票
							if (ScaleActivity.getInstance() != null) {
								// 播放声音，打印小票
								ScaleActivity.getInstance().playSound(3);
								// The ScaleActivity side effects run only while an instance
								// exists; the goods detail opens either way.
								ScaleActivity.getInstance().paySuccessToPrinter(3);
								// 清除原菜单
								ScaleActivity.getInstance().payCompleteToReMenu();
							}
							in = new Intent(ZxingActivity.this, OrderGoodsDetailActivity.class);
						} else {
							in = new Intent(ZxingActivity.this, OrderPayBillDetailActivity.class);
						}
					} else if ("MultiplePayAccountActivity".equals(activity_form)) {
						// In this branch the data is overwritten with order_id, even when order_id
						// is empty.
						bundle.putString("data", order_id);
						in = new Intent(ZxingActivity.this, OrderWaiterDetailActivity.class);
					} else {
						in = new Intent(ZxingActivity.this, OrderPayBillDetailActivity.class);
						in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					}
				}
				// Navigates only if no other path has already done so; the flag is cleared first,
				// so a response that arrives later does nothing.
				if(isNead) {
					isNead = false;
					in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					ToastUtils.showShorTost(getApplicationContext(), "支付成功");
					in.putExtras(bundle);
					startActivity(in);
					finish();
				}
			}

		}
	}

	/**
	 * initialize dereferences tv_add_storage, tvTitle, btn_order_back and tv_notice, so these
	 * lookups must run before it.
	 */
	@Override
	protected void findView() {

		activity_zxing_layout = (RelativeLayout) findViewById(R.id.activity_zxing_layout);
		tv_notice = (TextView)findViewById(R.id.tv_notice);
		tv_add_storage = (TextView)findViewById(R.id.tv_add_storage);
		tv_add_storage.setOnClickListener(this);
		btn_order_back = (Button)findViewById(R.id.btn_order_back);
		// 判断是否属于移动设备
		if (MainApplication.getInstance().isIsMobile()) {
			viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		}
		//相机权限控制
		if (MainApplication.getInstance().isIsMobile()) {
			// Shown when the viewfinder reports an error; the positive button finishes the
			// activity, and the dialog cannot be cancelled.
			viewfinderView.setBackError(new ViewfinderView.BackError() {
				@Override
				public void back() {
					//提示框
					if (alertDialog == null) {
						alertDialog = new AlertDialog.Builder(ZxingActivity.this);
						alertDialog.setTitle("温馨提示");
						alertDialog.setMessage("当前应用缺少必要权限,暂无法使用此功能");
						alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								finish();
							}
						});
						alertDialog.setCancelable(false);//boolean相当于是否一定要点击确定按钮后才能退出对话框
						alertDialog.create().show();
					}
				}
			});
		}
		pay_price = (TextView) findViewById(R.id.pay_price);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
	}

	@Override
	protected void initialize() {
		// mPaybillBiz is rebuilt on every call, while orderBiz is built only once; both report to
		// this activity's onResponse and onFailure.
		mPaybillBiz = new PayBillBiz(ZxingActivity.this);
		mPaybillBiz.setHttpListener(this);
		if (orderBiz == null) {
			orderBiz = new OrderBiz(ZxingActivity.this);
			orderBiz.setHttpListener(this);
		}
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
		tv_add_storage.setVisibility(View.GONE);
		Bundle bundle = getIntent().getExtras();
		// Register mode hides the title, turns the back button into a home button and changes the
		// hint; otherwise the title reads as collecting payment.
		if(bundle!=null && bundle.containsKey(REGISTER_FLAG)){
			tvTitle.setVisibility(View.GONE);
			btn_order_back.setBackground(null);
			btn_order_back.setCompoundDrawablesWithIntrinsicBounds(R.drawable.back_btn, 0,0, 0);
			btn_order_back.setText("首页");
			isRegister = true;
			tv_notice.setText("请扫描老板端/服务员端邀请店员二维码");
			tv_notice.setBackgroundResource(R.drawable.bg_trans_coners);
		}else {
			isRegister = false;
			tvTitle.setText("收款");
		}
		if (bundle != null && bundle.containsKey(TO_ZXING_PRICE)) {
			price = bundle.getString(TO_ZXING_PRICE);
			pay_price.setText("金额:" + price);
		}
		if (bundle != null && bundle.containsKey("order_pay_detail")) {
			order_id = bundle.getString("order_pay_detail");
		}
		if (bundle != null && bundle.containsKey("order_pay_bill_detail")) {
			pay_method = bundle.getInt("order_pay_bill_detail");
		}
		// The benefit list and the float, remark and rounding amounts are read only when the
		// caller's name is present.
		if (bundle != null && bundle.containsKey("order_pay_detail_from")) {
			activity_form = bundle.getString("order_pay_detail_from");
			mAllBenifit = (List<PayInfo.ActivityListBean>) bundle
					.getSerializable("mAllBenifit");
			mFloatAmount = bundle.getDouble("mFloatAmount");
			float_payable_remark = bundle.getString("float_payable_remark");
			// 抹零金额
			mRemoveChange  = bundle.getDouble("mRemoveChange");
		}
		//首页商品编辑
		if(bundle != null&&bundle.containsKey("home_shop_fragment")){
			// This check runs last, so the home product mode overrides any activity_form set
			// above.
			activity_form = bundle.getString("home_shop_fragment");
			tvTitle.setText("扫描");
			tv_add_storage.setVisibility(View.VISIBLE);
			tv_notice.setText("将商品码放入框内，即可自动扫描");
		}
	}

	/**
	 * If the surface survived the pause, the camera is opened here; otherwise surfaceCreated opens
	 * it once the callback fires.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// 判断是否属于移动设备
		if (MainApplication.getInstance().isIsMobile()) {
			SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
			SurfaceHolder surfaceHolder = surfaceView.getHolder();
			if (hasSurface) {
				// The activity was paused but not stopped, so the surface still
				// exists. Therefore
				// surfaceCreated() wont be called, so init the camera here.
				initCamera(surfaceHolder);
			} else {
				// Install the callback and wait for surfaceCreated() to init
				// the camera.

				surfaceHolder.addCallback(this);
				// Push buffers were required for camera preview on old platform versions; newer
				// versions ignore this setting.
				surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			}
		}

		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		// Builds the beep player only when playBeep is true and no player exists yet.
		initBeepSound();
		vibrate = true;

	}

	/**
	 * Stops the decode handler, then drops it; the light sensor listener and the camera driver are
	 * released next, and initCamera rebuilds all of them on the next resume.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		// 判断是否属于移动设备
		if (MainApplication.getInstance().isIsMobile()) {
			// sm stays null until initCamera has run once.
			if (sm != null) {
				sm.unregisterListener(mMySensorListener);
			}
			CameraManager.get().closeDriver();
		}

	}

	/**
	 * Removes pending order-state queries so that none fire after destruction; mHandler is null
	 * afterwards.
	 */
	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
		super.onDestroy();
	}

	/**
	 * Handles camera results. It records activity, beeps or vibrates, checks the barcode format in
	 * product mode, then routes the text the same way handleDecode(String) does.
	 */
	public void handleDecode(Result result, Bitmap barcode) {
		inactivityTimer.onActivity();
		playBeepSoundAndVibrate();
		if ("homeShopFragment".equals(activity_form)) {
			String types = result.getBarcodeFormat().toString();//获取条形码格式
			// A rejected format shows a toast and restarts decoding after 2 seconds; the handler
			// may be null by then if the activity paused.
			if (!GOOD_CODE_FORMAT.contains(types) ) {
				//两秒后重新开始扫描
				new CountDownTimer(2000, 1000) {
					@Override
					public void onTick(long millisUntilFinished) {
					}
					@Override
					public void onFinish() {
						if (handler != null) {
							handler.restartPreviewAndDecode();
						}
					}
				}.start();
				Toast.makeText(this,"商品编码有误",Toast.LENGTH_SHORT).show();
				return;
			}
		}
		String resultString = result.getText();
		if (!TextUtils.isEmpty(resultString)) {
			if (isRegister) {

				// Requires a "{" with a "}" after it; for "x{\"shop_id\":1,\"shop_name\":\"a\"}y"
				// the substring is the braces part.
				if(resultString.contains("{") && resultString.indexOf("}", resultString.indexOf("{")) >= 0){
					// Takes the text from the first "{" to the next "}" after it. The JSON is only checked
					// for shop_id and shop_name, while the whole scanned string is what goes to
					// RegisterActivity.
					shopInfo = resultString.substring(resultString.indexOf("{"), resultString.indexOf("}", resultString.indexOf("{")) +1);
					try {
						JSONObject jsonObject = new JSONObject(shopInfo);
						// isNull is true both for a missing key and for a JSON null value, and
						// either one rejects the code.
						if(jsonObject.isNull("shop_id") || jsonObject.isNull("shop_name")){
							ToastUtils.showShorTost(this, "请扫描店铺app端二维码才可以进行注册喔");
							finish();
						}else {
							Intent intent = new Intent(this, RegisterActivity.class);
							intent.putExtra("shop_id", resultString);
							startActivity(intent);
							finish();
						}
					} catch (JSONException e) {
						// A malformed JSON body is logged and reported, and scanning starts again.
						e.printStackTrace();
						ToastUtils.showShorTost(this, "请扫描店铺app端二维码才可以进行注册喔");
						if (handler != null) {
							handler.restartPreviewAndDecode();
						}
					}
				}else {
					ToastUtils.showShorTost(this, "请扫描店铺app端二维码才可以进行注册喔");
					finish();
				}
			}else if ("homeShopFragment".equals(activity_form)) {
				// Product mode opens AddGoodsActivity with storage 1 and leaves this activity
				// open, so scanning can continue.
				Intent intent = new Intent(ZxingActivity.this, AddGoodsActivity.class);
				intent.putExtra("resultString", resultString);
				intent.putExtra("storage",1);
				startActivity(intent);
			}else {
				// The multi-account caller sends the benefit and amount details; other callers
				// send the amount and the order id, or an empty string when there is none.
				if ("MultiplePayAccountActivity".equals(activity_form)) {
					showHintProgressBar("正在发起支付", false);
					mPaybillBiz.addRequestCode(301);
					BaseConstants.wait_type_long = true;
					mPaybillBiz.getPayCamera(resultString, price, order_id,
							mAllBenifit, mFloatAmount, float_payable_remark,mRemoveChange);
				} else {
					showHintProgressBar("正在发起支付", false);
					mPaybillBiz.addRequestCode(301);
					BaseConstants.wait_type_long = true;
					mPaybillBiz.getPayCamera(resultString, price,
							TextUtils.isEmpty(order_id) ? "" : order_id);
				}
			}

		}

	}

	/**
	 * If openDriver throws, the method returns early, leaving no decode handler and no light
	 * sensor listener until a later resume succeeds.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			// 相机无法打开时直接返回
			return;
		}
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats,
					characterSet);
		}
		// The light sensor listener is registered on each camera open and unregistered in onPause.
		sm = (SensorManager) getSystemService(SENSOR_SERVICE);
		ligthSensor = sm.getDefaultSensor(Sensor.TYPE_LIGHT);
		//注册监听
		sm.registerListener(mMySensorListener, ligthSensor, SensorManager.SENSOR_DELAY_NORMAL);
	}


	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Guards against opening the camera twice when onResume has already done so for a
		// surviving surface.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	/**
	 * Null on non-mobile devices, where the viewfinder is never looked up.
	 */
	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();

	}

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

	/**
	 * On an IOException the player is released and set to null, so playBeepSoundAndVibrate skips
	 * the sound; a later resume tries again.
	 */
	private void initBeepSound() {
		if (playBeep && mediaPlayer == null) {
			// 在音乐流上播放提示音
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				// MediaPlayer leaves closing the descriptor to the caller, and it can be closed
				// once setDataSource has returned.
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer.release();
				try {
					file.close();
				} catch (IOException ignored) {
				}
				mediaPlayer = null;
			}
		}
	}

	/**
	 * The sound needs both playBeep and a prepared player; vibration depends only on vibrate,
	 * which onResume always sets to true.
	 */
	private void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}




	/**
	 * Code 301 handles the pay request. Status "0000" navigates and broadcasts, "2000" starts
	 * polling, and any other status shows the error message and finishes. FLAG_QUERY_ORDER_STATE
	 * treats any query response as paid.
	 */
	@Override
	public void onResponse(Object result, int flag) {
		switch (flag) {
			case 301:
				// 扫码支付结果
				dismissHintProgressBar();
				if (result instanceof PayByCamera) {
					PayByCamera pay = (PayByCamera) result;
					String trx_status = pay.getTrxstatus();
					if ("0000".equals(trx_status)) {
						//付款二维码支付成功
						if (isNead) {
							isNead = false;
							ToastUtils.showLongTost(ZxingActivity.this, "支付成功");
							sendBroadcast(36868);
							Bundle bundle = new Bundle();
							Intent in;
							// Supermarket routing: with an order id and a pay method the bill
							// detail opens; with an order id and no pay method the goods detail
							// opens; with no order id the bill detail opens for the order id from
							// the response.
							if (new DbConfig(ZxingActivity.this).getShopType().equals("6")) {
								// 6.超市版本
								if (!TextUtils.isEmpty(order_id)
										&& pay_method != -1) {
									bundle.putString("data", pay.getOrder_id());
									in = new Intent(ZxingActivity.this,
											OrderPayBillDetailActivity.class);
									in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								} else if (!TextUtils.isEmpty(order_id)
										&& pay_method == -1) {
									bundle.putString("data", pay.getOrder_id());
									in = new Intent(ZxingActivity.this,
											OrderGoodsDetailActivity.class);
									in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								} else {
									bundle.putString("data", pay.getOrder_id());
									in = new Intent(ZxingActivity.this,
											OrderPayBillDetailActivity.class);
								}
							} else if ("MultiplePayAccountActivity"
									.equals(activity_form)) {
								// The multi-account caller gets its own order_id rather than the
								// id in the response.
								bundle.putString("data", order_id);
								in = new Intent(ZxingActivity.this,
										OrderWaiterDetailActivity.class);
							} else {
								bundle.putString("data", pay.getOrder_id());
								in = new Intent(ZxingActivity.this,
										OrderPayBillDetailActivity.class);
								in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							}

							ToastUtils.showShorTost(getApplicationContext(), "支付成功");
							in.putExtras(bundle);
							startActivity(in);
							finish();
						}
						// Returns without finishing; when isNead was already cleared, the screen
						// that took over has already done the navigation.
						return;
					} else if ("2000".equals(trx_status)) {
						order_query = pay.getOrder_id();
						// The first query runs 10 seconds later, with message_what at 1; onFailure
						// raises it on each failed query.
						mHandler.sendEmptyMessageDelayed(message_what, 10000);
						ToastUtils.showLongTost(ZxingActivity.this, "等待支付");
						return;
					} else {
						ToastUtils.showLongTost(ZxingActivity.this, pay.getErrmsg());
					}
					// Reached only for a status other than "0000" or "2000"; a result that is not
					// a PayByCamera falls through to break and leaves the activity open.
					finish();
				}
				break;
			case FLAG_QUERY_ORDER_STATE:
				// isNead is cleared before the type check, so any later query or broadcast is
				// ignored, whatever this response holds.
				if(isNead) {
					isNead = false;
					if (result instanceof QueryStateModel) {
						QueryStateModel queryModel = (QueryStateModel) result;
						Bundle bundle = new Bundle();
						if (TextUtils.isEmpty(order_id)) {
							bundle.putString("data", order_query);
						} else {
							bundle.putString("data", order_id);
						}
						Intent intent;
						if (pay_method != -1 && !TextUtils.isEmpty(order_id) && (queryModel.order_type != 3)) {
							intent = new Intent(ZxingActivity.this,
									OrderPayBillDetailActivity.class);
						} else {
							if (new DbConfig(ZxingActivity.this).getShopType().equals("6")) {
								// 6.超市版本
								if (!TextUtils.isEmpty(order_id)) {
									// 打印小票
									if (ScaleActivity.getInstance() != null) {
										// 播放声音，打印小票
										ScaleActivity.getInstance().playSound(3);
										ScaleActivity.getInstance().paySuccessToPrinter(3);
										// 清除原菜单
										ScaleActivity.getInstance().payCompleteToReMenu();
									}
									intent = new Intent(ZxingActivity.this,
											OrderGoodsDetailActivity.class);
								} else {
									intent = new Intent(ZxingActivity.this,
											OrderPayBillDetailActivity.class);
								}
							} else if ("MultiplePayAccountActivity"
									.equals(activity_form)) {
								Log.e("query", "MultiplePayAccountActivity");
								bundle.putString("data", order_id);
								intent = new Intent(ZxingActivity.this,
										OrderWaiterDetailActivity.class);
							} else {
								intent = new Intent(ZxingActivity.this,
										OrderPayBillDetailActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							}
						}
						ToastUtils.showShorTost(getApplicationContext(), "支付成功");
						// Replaces any flags set in the branches above, so every destination opens
						// with CLEAR_TOP.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtras(bundle);
						startActivity(intent);
						finish();
					}

				}

				break;
		}
	}

	/**
	 * One-shot gate shared by the pay response, the query response and the broadcast, so at most
	 * one of them navigates.
	 */
	private boolean isNead = true;
	/**
	 * Counts query attempts and also serves as the message what. It starts at 1, and each failed
	 * query raises it and retries after 10 seconds, until the sixth value, 6, gives up; that makes
	 * five queries at most.
	 */
	private int message_what = 1;
	private boolean is_mobile = false;
	private MySensorListener mMySensorListener = new MySensorListener();

	/**
	 * A failed query is retried or abandoned by count; any other failed request, such as the pay
	 * request, shows the server message and finishes.
	 */
	@Override
	public void onFailure(String message, int statusCode, int flag) {
		dismissHintProgressBar();
		if (FLAG_QUERY_ORDER_STATE == flag) {
			message_what++;
			if (message_what > 5) {
				ToastUtils.showLongTost(MainApplication.getInstance(),
						"未收到支付结果，请查看订单支付状态");
				finish();
			} else {
				mHandler.sendEmptyMessageDelayed(message_what, 10000);
			}
		} else {
			ToastUtils.showLongTost(MainApplication.getInstance(),
					message);
			finish();
		}
	}

	/**
	 * Shows the torch hint when the light sensor reads 30 or less, and removes it above 30 unless
	 * the torch is on. For example, 25 adds the overlay and 80 removes it.
	 */
	public class MySensorListener implements SensorEventListener {

		@Override
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
		public void onSensorChanged(SensorEvent event) {
			if (Float.compare(event.values[0], 30) > 0) {
				if (view != null && !isOpenLight) {
					activity_zxing_layout.removeView(view);
					view = null;
				}
			} else {
				// Waits until the camera has a framing rect, because initCameraView positions the
				// overlay from it.
				if (view == null && CameraManager.get().getFramingRect() != null) {
					initCameraView();
				}
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.tv_add_storage:
				Intent intent = new Intent(ZxingActivity.this, AddGoodsActivity.class);
				intent.putExtra("resultString", "");
				intent.putExtra("storage",2);
				startActivity(intent);
				break;
		}
	}

	/**
	 * Positions the overlay relative to the framing rect. For left 216, right 864, top 636 and
	 * bottom 1284, the margins become 216+324-70 = 470 on the left and 1284-648/5 = 1155 on top.
	 */
	private void initCameraView() {
		view = LayoutInflater.from(ZxingActivity.this).inflate(
				R.layout.activity_zxing_hint, null);
		activity_zxing_layout.addView(view);//在原有camera布局之上再添加一个布局
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) view.getLayoutParams();
		Rect rect = CameraManager.get().getFramingRect();//取景框在屏幕中的位置
		int left_camera = rect.left;
		int top_camera = rect.top;
		int right_camera = rect.right;
		int bootom_camera = rect.bottom;
		param.setMargins(left_camera + (right_camera - left_camera) / 2
				- 70, bootom_camera - (bootom_camera - top_camera) / 5, 0, 0);
		view.setLayoutParams(param);

		final LinearLayout activity_layout = (LinearLayout) view
				.findViewById(R.id.activity_layout);
		final TextView zxing_tv = (TextView) view.findViewById(R.id.zxing_tv);
		// Each tap flips the torch state and the label; while the torch is on, the sensor listener
		// keeps the overlay visible so it can be switched off.
		activity_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isOpenLight = !isOpenLight;
				if (isOpenLight) {
					CameraManager.get().openLight();
					zxing_tv.setText("轻触关闭");
				} else {
					CameraManager.get().closeLight();
					zxing_tv.setText("轻触照亮");
				}
			}
		});
	}

	private boolean isOpenLight = false;
	/**
	 * Holds characters from an external scanner until input pauses; myHandler runs the 100 ms
	 * settle checks.
	 */
	private StringBuilder sb = new StringBuilder();
	private Handler myHandler = new Handler();

	/**
	 * On non-mobile devices every key-down is taken as scanner input. Each press posts a check 100
	 * ms later holding the buffer length at that moment, and only the check whose length still
	 * matches flushes the buffer. Keys "1","2","3" arriving quickly post checks for 1, 2 and 3;
	 * only the last one sends "123".
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		int keyAction = event.getAction();
		if(MainApplication.getInstance().isIsMobile() || keyAction != KeyEvent.ACTION_DOWN){//不是PDA设备
			return super.dispatchKeyEvent(event);
		}
		int keyCode = event.getUnicodeChar();
		char key = (char)keyCode;//扫描到的内容
		// The character is buffered before the system-key checks below; keys with no printing
		// character are skipped.
		if (keyCode != 0) {
			sb.append(key);
		}
		//音量、返回、菜单、主页、电源键交由系统处理
		if(event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP){
			return super.dispatchKeyEvent(event);
		}else if(event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN){
			return super.dispatchKeyEvent(event);
		}else if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			return super.dispatchKeyEvent(event);
		} else if(event.getKeyCode() == KeyEvent.KEYCODE_MENU){
			return super.dispatchKeyEvent(event);
		} else if(event.getKeyCode() == KeyEvent.KEYCODE_HOME){
			return super.dispatchKeyEvent(event);
		} else if(event.getKeyCode() == KeyEvent.KEYCODE_POWER){
			return super.dispatchKeyEvent(event);
		}
		// Captured after the append, so a check matches only if no further character arrived
		// within 100 ms.
		final int len = sb.length();
		myHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				//100毫秒后长度和当前相同的话，说明扫描结束
				if (len != sb.length()) {
					return;
				}
				//结束之后做自己的操作
				if (sb.length() > 0) {
					String code = sb.toString();
					sb.setLength(0);
					handleDecode(code);
				}
			}
		}, 100);
		// Consumes the event, so scanner keystrokes never reach focused views.
		return true;

	}


	//外接扫码设备扫描结束后调用
	public void handleDecode(String  content) {

		// Handles text from an external scanner. It strips whitespace, including a trailing Enter
		// character, and skips the format check; a malformed JSON body only shows a toast, because
		// there is no camera decoding to restart.
		inactivityTimer.onActivity();
		playBeepSoundAndVibrate();
		String resultString = replaceBlank(content);
		if (!TextUtils.isEmpty(resultString)) {
			if (isRegister) {

				if(resultString.contains("{") && resultString.indexOf("}", resultString.indexOf("{")) >= 0){
					shopInfo = resultString.substring(resultString.indexOf("{"), resultString.indexOf("}", resultString.indexOf("{")) +1);
					try {
						JSONObject jsonObject = new JSONObject(shopInfo);
						if(jsonObject.isNull("shop_id") || jsonObject.isNull("shop_name")){
							ToastUtils.showShorTost(this, "请扫描店铺app端二维码才可以进行注册喔");
							finish();
						}else {
							Intent intent = new Intent(this, RegisterActivity.class);
							intent.putExtra("shop_id", resultString);
							startActivity(intent);
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtils.showShorTost(this, "请扫描店铺app端二维码才可以进行注册喔");
					}
				}else {
					ToastUtils.showShorTost(this, "请扫描店铺app端二维码才可以进行注册喔");
					finish();
				}
			}else if ("homeShopFragment".equals(activity_form)) {
				Intent intent = new Intent(ZxingActivity.this, AddGoodsActivity.class);
				intent.putExtra("resultString", resultString);
				intent.putExtra("storage",1);
				startActivity(intent);
			}else {
				if ("MultiplePayAccountActivity".equals(activity_form)) {
					showHintProgressBar("正在发起支付", false);
					mPaybillBiz.addRequestCode(301);
					BaseConstants.wait_type_long = true;
					mPaybillBiz.getPayCamera(resultString, price, order_id,
							mAllBenifit, mFloatAmount, float_payable_remark,mRemoveChange);
				} else {
					showHintProgressBar("正在发起支付", false);
					mPaybillBiz.addRequestCode(301);
					BaseConstants.wait_type_long = true;
					mPaybillBiz.getPayCamera(resultString, price,
							TextUtils.isEmpty(order_id) ? "" : order_id);
				}
			}

		}

	}
	/**
	 * Removes every whitespace character, and returns an empty string for null; for example " 69
	 * 01\r\n" becomes "6901".
	 */
	public static String replaceBlank(String str) {

		String dest = "";

		if (str != null) {
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}

		return dest;
	}

}
