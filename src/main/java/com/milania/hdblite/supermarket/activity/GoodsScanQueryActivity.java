/*
 * Scans one-dimensional barcodes with the camera and shows the matching product's name, price and
 * stock. Each recognised code triggers a beep and a vibration, then a lookup through GoodsBiz. The
 * result arrives in onResponse or onFailure, and both restart recognition after one second. The
 * camera runs between onStart and onStop; the beep player is set up in onResume and released in
 * onDestroy.
 */
package com.milania.hdblite.supermarket.activity;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.milania.hdblite.R;
import com.milania.hdblite.supermarket.biz.GoodsBiz;
import com.milania.hdblite.supermarket.model.Goods;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.MoneyUtil;
import com.landatia.library.utils.ToastUtils;
import com.landatia.library.utils.Utils;

import java.io.IOException;

public class GoodsScanQueryActivity extends BaseActivity implements QRCodeView.Delegate,OnHttpListener {
    private QRCodeView mymZXingView;
    private ZXingView mZXingView;
    private TextView goods_name,goods_inventory_num,goods_price;
    private RelativeLayout item_root;
    /**
     * Created in initialize with this activity as its HTTP listener, so lookups report back to
     * onResponse and onFailure.
     */
    private GoodsBiz mGoodsBiz;
    /**
     * 音量
     */
    private static final float BEEP_VOLUME = 0.10f;
    /**
     * Created once and then reused. It stays null when the beep is off or its setup failed, and in
     * that case a scan only vibrates.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Recomputed on each resume from the ringer mode; any mode other than normal turns the beep
     * off.
     */
    private boolean playBeep;

    @Override
    protected void onCreate(Bundle savedInstanceState, String extra) {
        setContentView(R.layout.goods_scan_query_activity);
    }

    @Override
    protected void findView() {
        mZXingView = (ZXingView) findViewById(R.id.zxingview);
        mZXingView.setDelegate(this);
        findViewById(R.id.goods_img).setVisibility(View.GONE);
        item_root = (RelativeLayout) findViewById(R.id.item_root);
        item_root.setVisibility(View.GONE);
        goods_name = (TextView) findViewById(R.id.goods_name);
        goods_inventory_num = (TextView) findViewById(R.id.goods_inventory_num);
        goods_price = (TextView) findViewById(R.id.goods_price);
    }

    @Override
    protected void initialize() {
        mGoodsBiz = new GoodsBiz(this);
        mGoodsBiz.setHttpListener(this);
    }
    @Override
    protected void onStart() {
        super.onStart();
        mZXingView.startCamera(); // 打开摄像头开始预览，但是并未开始识别
        mZXingView.changeToScanBarcodeStyle();
        mZXingView.setType(BarcodeType.ONE_DIMENSION, null); // 只识别一维条码
        mZXingView.startSpotAndShowRect(); // 显示扫描框，并开始识别
    }

    @Override
    protected void onResume() {
        super.onResume();
        //获取音频服务
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        // Builds a player only if none exists yet; a player made earlier is kept, and playBeep
        // alone then decides whether it sounds.
        initBeepSound();//初始化扫描提示音
    }
    @Override
    protected void onStop() {
        mZXingView.stopCamera();
        super.onStop();
    }
    @Override
    protected void onDestroy() {
        mZXingView.onDestroy();//销毁二维码扫描控件
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinding after each play lets the next start() replay the beep from its beginning.
            mediaPlayer.seekTo(0);
        }
    };

    private void vibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 200 ms on every scan, whatever the ringer mode.
        vibrator.vibrate(200);

    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        Log.i("TAG", "result:" + result);
        vibrate();
        // An empty result sends no request, so neither response handler runs and startSpotDelay is
        // not called.
        if(!TextUtils.isEmpty(result)){
            // Tags the lookup with request code 300; onResponse does not check the code.
            mGoodsBiz.addRequestCode(300);
            mGoodsBiz.getGoodsMessage(result);
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        ToastUtils.showLongTost(this,"错误的条码");
    }

    /**
     * 初始化扫描提示音
     */
    private void initBeepSound() {
        if (playBeep && mediaPlayer == null) {
            // Lets the hardware volume keys adjust the music stream, the stream the beep plays on,
            // while this activity is in front.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                // Offset and length pick out the beep's bytes within the file the descriptor
                // points into; the descriptor is closed once the player has its source.
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // On failure the player is dropped, so vibrate skips the beep and the next
                // onResume tries the setup again.
                mediaPlayer = null;
            }
        }
    }
    @Override
    public void onResponse(Object entity, int requestCode) {
        // Results of any other type are ignored and do not restart recognition.
        if(entity instanceof Goods[]){
            Goods[] goodss = (Goods[]) entity;
            if(!Utils.isArrayEmpty(goodss)){
                item_root.setVisibility(View.VISIBLE);
                Goods goods = goodss[0];
                goods_name.setText(goods.getFood_name());
                // goods_inventory_num receives the price with a ￥ sign and two decimals, while
                // goods_price receives "x " plus the inventory count and then takes the normal
                // text colour.
                goods_inventory_num.setText("￥" + MoneyUtil.convertTwoDecimal(goods.getPrice()));
                goods_price.setText("x "+goods.getInventory());
                goods_price.setTextColor(getResources().getColor(R.color.text_color));
            }else{
                ToastUtils.showLongTost(this,"未入库商品");
            }
            // Recognition resumes after 1000 ms whether or not a product was found.
            mZXingView.startSpotDelay(1000);//继续识别延迟
        }

    }

    @Override
    public void onFailure(String msgInfo, int errorNo, int TAG) {
        // A failed lookup also resumes recognition after one second and shows the failure message
        // in a toast.
        mZXingView.startSpotDelay(1000);//继续识别延迟
        ToastUtils.showLongTost(this,msgInfo);
    }

}
