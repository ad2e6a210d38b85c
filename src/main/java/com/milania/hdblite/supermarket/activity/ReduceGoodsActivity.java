/*
 * Builds a checkout list from scanned goods codes and submits it as an order. A scan result in
 * onScanQRCodeSuccess beeps and vibrates, then asks GoodsBiz for the goods as request 300.
 * onResponse merges the first returned item into mList, refreshes the adapter and recomputes the
 * totals. The adapter reports edits back through selectProcess, which replaces the contents of
 * mList. The confirm button sends the displayed total and the adapter's data as request 301; a
 * successful reply opens GatheringActivity and empties the list. The beep player is built in
 * onResume and released in onDestroy.
 */
package com.milania.hdblite.supermarket.activity;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.milania.hdblite.GatheringActivity;
import com.milania.hdblite.R;
import com.milania.hdblite.supermarket.adapter.GoodsReduceAdapter;
import com.milania.hdblite.supermarket.biz.GoodsBiz;
import com.milania.hdblite.supermarket.listener.OnGenerateGoodsListener;
import com.milania.hdblite.supermarket.model.Goods;
import com.milania.hdblite.supermarket.model.OrderGoodsResponse;
import com.milania.hdblite.util.ArithUtil;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.MoneyUtil;
import com.landatia.library.utils.ToastUtils;
import com.landatia.library.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ReduceGoodsActivity extends BaseActivity implements QRCodeView.Delegate, OnHttpListener,
        OnGenerateGoodsListener, View.OnClickListener {

    private TextView tv_total_number, tv_total_pay;
    private ListView listView;
    private Button btn_ensure_sel;
    private GoodsReduceAdapter mAdapter;
    //网络请求
    private GoodsBiz mGoodsBiz;

    /**
     * The current cart. Scan merges, selectProcess and the clear after a successful order all
     * change this one list, and onResume pushes it back into the adapter.
     */
    private List<Goods> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle bundle, String errorLog) {
        setContentView(R.layout.goods_scan_reduce_activity);
    }

    @Override
    protected void findView() {
        tv_total_number = (TextView) findViewById(R.id.tv_total_number);
        tv_total_pay = (TextView) findViewById(R.id.tv_total_pay);
        listView = (ListView) findViewById(R.id.listView);
        btn_ensure_sel = (Button) findViewById(R.id.btn_ensure_sel);
        btn_ensure_sel.setOnClickListener(this);
    }

    @Override
    protected void initialize() {
        mAdapter = new GoodsReduceAdapter(this);
        listView.setAdapter(mAdapter);
        mAdapter.setListener(this);

        //网络部分
        mGoodsBiz = new GoodsBiz(this);
        mGoodsBiz.setHttpListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // playBeep is worked out again on every resume. The beep stays off while the ringer mode
        // is not normal and comes back once it is normal again. The player itself is still created
        // only once.
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        // Shows the list and totals again on return. After a successful order this displays the
        // emptied cart, because mList was cleared while GatheringActivity was in front.
        mAdapter.update(mList);
        initBottomView();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (mediaPlayer != null) {
            // Releases the beep player's resources when the screen is destroyed.
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * Applied to both the left and right channels of the beep.
     */
    private static final float BEEP_VOLUME = 0.10f;
    private boolean playBeep;
    private MediaPlayer mediaPlayer;

    private void vibrate() {
        // The beep plays only when it is allowed and the player loaded; the 200 ms vibration
        // happens in every case.
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(200);
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        vibrate();
        // An empty result still vibrates but sends no request.
        if (!TextUtils.isEmpty(result)) {
            mGoodsBiz.addRequestCode(300);
            mGoodsBiz.getGoodsMessage(result);
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {

    }

    @Override
    public void selectProcess(List<Goods> list) {
        // The adapter's list replaces the cart as a whole, and the totals are then recomputed from
        // it.
        mList.clear();
        mList.addAll(list);
        initBottomView();
    }

    private void initBottomView() {
        // Totals are rebuilt from scratch over mList. Example: a line with buyNumber 2 at price
        // 3.5 and one with buyNumber 1 at price 1.2 give totalNumber 3 and totalPay 8.2, which
        // goes to convertTwoDecimal as a string. An empty list shows 0 for both.
        int totalNumber = 0;
        double totalPay = 0;
        if (!Utils.isCollectionEmpty(mList)) {
            for (int i = 0; i < mList.size(); i++) {
                totalNumber += mList.get(i).getBuyNumber();
                totalPay += ArithUtil.mul(String.valueOf(mList.get(i).getBuyNumber()), mList.get(i).getPrice());
            }

        }
        tv_total_number.setText(String.valueOf(totalNumber));
        tv_total_pay.setText(MoneyUtil.convertTwoDecimal(String.valueOf(totalPay)));
    }

    @Override
    public void onClick(View v) {

        // The count text written by initBottomView is the only check here. "0" means the cart is
        // empty, so nothing is sent.
        String number = tv_total_number.getText().toString().trim();
        if (number.equals("0")) {
            ToastUtils.showLongTost(this, "还未录入出库商品信息");
            return;
        }
        //网络部分
        showMyProgressDialog(false);
        mGoodsBiz.addRequestCode(301);
        // Sends the formatted total on screen and the adapter's data source, not mList itself.
        mGoodsBiz.addOrderToMarket(tv_total_pay.getText().toString().trim(), mAdapter.getDataSource());
    }

    @Override
    public void onResponse(Object response, int method) {
        switch (method) {
            case 300:
                if (response instanceof Goods[]) {
                    Goods[] mGoods = (Goods[]) response;
                    if (!Utils.isArrayEmpty(mGoods)) {
                        boolean isAdd = false;
                        // Only the first returned item is used. An empty array falls through to
                        // the final else toast.
                        Goods temp = mGoods[0];
                        String inventory = temp.getInventory();
                        // inventory must be a non-empty integer string of at least 1 for the scan
                        // to count. The check is made on each scan. Example: with inventory "3"
                        // and an existing line for the same code at buyNumber 2, that line goes to
                        // 3.
                        if (!TextUtils.isEmpty(inventory) && Integer.parseInt(inventory) >= 1) {//库存是否充足
                            if (!Utils.isCollectionEmpty(mList)) {//是否是第一个
                                for (int i = 0; i < mList.size(); i++) {
                                    // Items match by food_code. The loop does not stop at the
                                    // first hit, so every entry with that code gains 1. A new item
                                    // is added with a count of 1.
                                    if (mList.get(i).getFood_code().equals(temp.getFood_code())) {//添加的商品是否存在
                                        mList.get(i).setBuyNumber(mList.get(i).getBuyNumber() + 1);
                                        isAdd = true;
                                    }
                                }
                            }
                            // isAdd stays false when the list is empty or no line has this
                            // food_code, so the fetched item becomes a new line.
                            if (!isAdd) {
                                temp.setBuyNumber(1);
                                mList.add(temp);
                            }
                            mAdapter.update(mList);
                            initBottomView();
                        } else {
                            ToastUtils.showLongTost(this, "库存不足");
                        }

                    } else {
                        ToastUtils.showLongTost(this, "未入库商品");
                    }
                }
                break;
            case 301:
                if (response instanceof OrderGoodsResponse) {
                    OrderGoodsResponse mOrderGoodsResponse = (OrderGoodsResponse) response;
                    // Only a true result navigates on. The order id comes from the reply and the
                    // amount from the total text.
                    if (mOrderGoodsResponse.isResult()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("home_shop_order", tv_total_pay.getText().toString().trim());
                        bundle.putString("order_id", mOrderGoodsResponse.getOrder_id());
                        startIntent(GatheringActivity.class, bundle);
                        // Emptying the cart here takes effect on screen in onResume, when this
                        // activity comes back.
                        mList.clear();
                    }
                }
                break;
        }
    }

    @Override
    public void onFailure(String msg, int method, int code) {
        // A failure of either request only shows msg.
        ToastUtils.showLongTost(this, msg);
    }

    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mp) {
            // Rewinds after each play so that the next start in vibrate plays the beep from its
            // beginning.
            mp.seekTo(0);
        }
    };

    private void initBeepSound() {
        // Builds the player once, and only when beeping is allowed. setVolumeControlStream makes
        // the hardware volume keys on this screen adjust STREAM_MUSIC, the stream the beep uses.
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = this.getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // On a load error the player is dropped, so vibrate skips the sound and the next
                // onResume tries to build it again.
                mediaPlayer = null;
            }
        }

    }
}
