/*
 * Shows the goods returned for the code in the "food_code" extra, under a replenishment-reminder
 * title. initialize creates GoodsBiz with this activity as its listener and requests that code.
 * onResponse fills GoodsListAdapter and switches the empty-list text on or off. If the device is
 * offline when the views are bound, a network banner appears, and its refresh button reruns
 * initialize once a connection exists. The title query button opens ScanActivity.
 */
package com.milania.hdblite.supermarket.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.milania.hdblite.R;
import com.milania.hdblite.constant.RetrofitService;
import com.milania.hdblite.model.GoodsBean;
import com.milania.hdblite.model.greenDao.goods.GreenGoodsBean;
import com.milania.hdblite.model.greenDao.goods.GreenGoodsBeanDao;
import com.milania.hdblite.supermarket.adapter.GoodsListAdapter;
import com.milania.hdblite.supermarket.biz.GoodsBiz;
import com.milania.hdblite.supermarket.model.Goods;
import com.milania.hdblite.util.NetWorkUtils;
import com.milania.hdblite.zxing.activity.ScanActivity;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.ToastUtils;
import com.landatia.library.utils.Utils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Arrays;
import java.util.List;

public class ReplenishmentListActivity extends BaseActivity implements  View.OnClickListener, OnHttpListener{
    private TextView goods_list_no;
    private ListView listView;
    private Button title_query;
    private LinearLayout net_work_layout;
    //网络请求
    private GoodsBiz mGoodsBiz;

    private GoodsListAdapter mGoodsAdapter;

    private GreenGoodsBeanDao greenGoodsBeanDao;
    private int checkUpdate = 0;

    @Override
    protected void onCreate(Bundle bundle, String errorLog) {
        setContentView(R.layout.good_list_activity);
    }

    @Override
    protected void findView() {
        title_query = (Button) findViewById(R.id.title_query);
        listView = (ListView)findViewById(R.id.listView);
        goods_list_no = (TextView)findViewById(R.id.goods_list_no);
        title_query.setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("补货提醒");


        net_work_layout = (LinearLayout) findViewById(R.id.net_work_layout);
        // The banner is shown only here, when the views are bound. Only a refresh click made while
        // connected hides it.
        if (!NetWorkUtils.isNetworkConnected(this)) {
            net_work_layout.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While still offline the click does nothing. Once connected it hides the banner
                // and reruns initialize, which builds a new GoodsBiz and adapter and repeats the
                // lookup.
                if (NetWorkUtils.isNetworkConnected(ReplenishmentListActivity.this)) {
                    net_work_layout.setVisibility(View.GONE);
                    initialize();
                }
            }
        });
    }

    @Override
    protected void initialize() {
        mGoodsBiz = new GoodsBiz(this);
        mGoodsBiz.setHttpListener(this);
        mGoodsAdapter = new GoodsListAdapter(this);
        listView.setAdapter(mGoodsAdapter);
        // If the extra is missing this is null, and it is passed to getGoodsMessage unchanged.
        String goodsCode = getIntent().getStringExtra("food_code");
        // No request code is added. onResponse ignores the code and acts only on the type of the
        // reply.
        mGoodsBiz.getGoodsMessage(goodsCode);
    }

    /**
     * 查询商品信息
     */
    private void getGoods(long time,int flag) {
        RetrofitService.getGoods(time,flag)
                .subscribe(new Observer<GoodsBean>() {

                    @Override
                    public void onNext(GoodsBean bean) {
                        List<Goods> goodsList = bean.getData();
                        if (goodsList != null && goodsList.size()>0) {//检查有无更新
                            dismissHintProgressBar();
                            goods_list_no.setVisibility(View.GONE);
                            if (bean.getInfo() != null) {
                                greenGoodsBeanDao.deleteAll();
                                GreenGoodsBean greenGoodsBean = new GreenGoodsBean();
                                greenGoodsBean.setData(goodsList);
                                greenGoodsBean.setInfo(bean.getInfo());
                                greenGoodsBeanDao.insert(greenGoodsBean);
                            }
                            mGoodsAdapter.update(goodsList);
                        } else {
                            if (checkUpdate == 1) {  //检查有无更新
                                dismissHintProgressBar();
                                goods_list_no.setVisibility(View.VISIBLE);
                            }
                            if (bean.getInfo() != null && bean.getInfo().getLast_update_fresh() == 1) {
                                Log.e("更新","请求");
                                checkUpdate = 1;
                                showHintProgressBar("数据检查更新中...",true);
                                getGoods(bean.getInfo().getLast_update_time(),checkUpdate);
                            } else {
                                Log.e("更新","不请求");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissHintProgressBar();
                        if (e != null) {
                            ToastUtils.showShorTost(ReplenishmentListActivity.this, e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                });
    }



    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isis_sell", false);
        // Opens ScanActivity with isis_sell set to false.
        startIntent(ScanActivity.class, bundle);
    }

    @Override
    public void onResponse(Object response, int method) {
        dismissMyProgressDialog();
        // An array reply replaces the list, and the empty text shows for a zero-length array. Any
        // other reply type shows the empty text but leaves the adapter's current rows in place.
        if (response instanceof Goods[]) {
            Goods[] mGoods = (Goods[]) response;
            // Arrays.asList gives the adapter a fixed-size list backed by the returned array.
            List<Goods> mList = Arrays.asList(mGoods);
            if (Utils.isCollectionEmpty(mList)) {
                goods_list_no.setVisibility(View.VISIBLE);
            } else {
                goods_list_no.setVisibility(View.GONE);
            }
            mGoodsAdapter.update(mList);
        } else {
            goods_list_no.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFailure(String msg, int method, int code) {
        // A failure only closes the progress dialog; the list and empty text stay as they were.
        dismissMyProgressDialog();
    }
}
