/*
 * Shows the goods list, first from a single cached record in the local greenDAO store and then
 * from the server. initialize reads the cache, fills the adapter and asks the server for changes
 * since the cached last_update_time. getGoods replaces the cache and the list when goods come
 * back. An empty reply carrying the server's fresh flag switches checkUpdate to visible mode and
 * sends a follow-up request, and the callback reads that mode to decide whether to show the
 * empty-list view. The title button opens the scanner.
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
import com.milania.hdblite.app.MainApplication;
import com.milania.hdblite.constant.RetrofitService;
import com.milania.hdblite.model.GoodsBean;
import com.milania.hdblite.model.greenDao.goods.GreenGoodsBean;
import com.milania.hdblite.model.greenDao.goods.GreenGoodsBeanDao;
import com.milania.hdblite.supermarket.adapter.GoodsListAdapter;
import com.milania.hdblite.supermarket.biz.GoodsBiz;
import com.milania.hdblite.supermarket.model.Goods;
import com.milania.hdblite.util.DateUtils;
import com.milania.hdblite.util.NetWorkUtils;
import com.milania.hdblite.zxing.activity.ScanActivity;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class GoodsListActivity extends BaseActivity implements View.OnClickListener,OnHttpListener{
    private ListView listView;
    private GoodsListAdapter mGoodsAdapter;
    private GoodsBiz mGoodsBiz;
    private Button title_query;
    /**
     * Made visible if there is no network when the views are found; only the refresh button hides
     * it again, once the network is back.
     */
    private LinearLayout net_work_layout;//网络加载失败界面
    private TextView goods_list_no;//无数据
    private GreenGoodsBeanDao greenGoodsBeanDao;

    /**
     * Read by the response callback through GoodsListActivity.this, because the getGoods parameter
     * of the same name shadows it.
     */
    private int checkUpdate;//1动态显示，2后台静默更新
    @Override
    protected void onCreate(Bundle savedInstanceState, String extra) {
        setContentView(R.layout.good_list_activity);
    }

    @Override
    protected void findView() {
        title_query = (Button) findViewById(R.id.title_query);
        listView = (ListView) findViewById(R.id.listView);
        goods_list_no = (TextView) findViewById(R.id.goods_list_no);
        title_query.setOnClickListener(this);
        net_work_layout = (LinearLayout) findViewById(R.id.net_work_layout);
        if (!NetWorkUtils.isNetworkConnected(this)) {
            net_work_layout.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (NetWorkUtils.isNetworkConnected(GoodsListActivity.this)) {
                    net_work_layout.setVisibility(View.GONE);
                    initialize();
                }
            }
        });
    }
    @Override
    protected void initialize() {
        greenGoodsBeanDao = MainApplication.getInstance().getDaoSession().getGreenGoodsBeanDao();
        // The table holds at most one row, because each cached refresh deletes all rows before
        // inserting, and unique() is used on that basis.
        GreenGoodsBean greenGoodsBean = (GreenGoodsBean) greenGoodsBeanDao.queryBuilder().unique();

        // A new adapter is made on every call, so a refresh through btn_refresh starts from an
        // empty list before the cache is shown again.
        mGoodsAdapter = new GoodsListAdapter(this);
        listView.setAdapter(mGoodsAdapter);
        if (greenGoodsBean == null) {
            // Both branches start in silent mode 2, so the first request shows neither a progress
            // bar nor the empty-list view.
            checkUpdate = 2;
            // With no cache, the request starts from a timestamp that DateUtils derives for the
            // current day.
            getGoods(Long.valueOf(DateUtils.getTimestamp(DateUtils.getCurrentTime_Today())),checkUpdate);
        } else {
            Log.e("GoodsListActivity","加载缓存检查更新");
            List<Goods> goodsList = greenGoodsBean.getData();
            if (goodsList != null && goodsList.size() > 0) {
                mGoodsAdapter.update(goodsList);
            }
            checkUpdate = 2;
            // With a cache, the cached goods are shown at once and the server is asked only for
            // changes since the cached last_update_time.
            getGoods(greenGoodsBean.getInfo().getLast_update_time(),checkUpdate);
        }
    }

    private void getGoods(long last_update_time,int checkUpdate) {
        RetrofitService.getGoods(last_update_time,checkUpdate).subscribe(new Observer<GoodsBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(GoodsBean goodsBean) {
                // Any code other than 200 only shows the server's message; the list and the cache
                // stay as they were.
                if (goodsBean.getCode() == 200) {
                    List<Goods> goodsList = goodsBean.getData();
                    if (goodsList != null && goodsList.size()>0) {
                        dismissHintProgressBar();
                        goods_list_no.setVisibility(View.GONE);
                        // Without info the list is shown but not cached, so the next start still
                        // uses the older cached time.
                        if (goodsBean.getInfo() != null) {
                            // Deleting before inserting keeps the table at one row for the
                            // unique() query in initialize.
                            greenGoodsBeanDao.deleteAll();
                            GreenGoodsBean goodsBean1 = new GreenGoodsBean();
                            goodsBean1.setData(goodsList);
                            goodsBean1.setInfo(goodsBean.getInfo());
                            greenGoodsBeanDao.insert(goodsBean1);
                        }
                        mGoodsAdapter.update(goodsList);
                    }else{
                        // The empty-list view appears only in visible mode 1, that is after a
                        // follow-up request; in silent mode the cached list stays on screen.
                        if (GoodsListActivity.this.checkUpdate == 1){
                            dismissHintProgressBar();
                            goods_list_no.setVisibility(View.VISIBLE);
                        }
                        // Without info no further request is made. When the server flags fresh
                        // data, the request repeats visibly from the server's last_update_time. It
                        // keeps repeating for as long as the server returns an empty list with the
                        // flag set.
                        if (goodsBean.getInfo() != null && goodsBean.getInfo().getLast_update_fresh() == 1){
                            Log.e("更新","请求");
                            GoodsListActivity.this.checkUpdate = 1;
                            showHintProgressBar("数据检查更新中...", true);
                            getGoods(goodsBean.getInfo().getLast_update_time(),GoodsListActivity.this.checkUpdate);
                        }else{
                            Log.e("更新","不请求");
                        }
                    }
                } else {
                    ToastUtils.showShorTost(GoodsListActivity.this, goodsBean.getMessage());
                }
            }

            @Override
            public void onError(Throwable th) {
                // Errors only close the progress bar and log the message; the list keeps whatever
                // it already shows.
                dismissHintProgressBar();
                if (th != null)
                    Log.e("TAG", "" + th.getMessage());
            }

            @Override
            public void onComplete() {
            }

        });
    }



    @Override
    public void onClick(View v) {
        // Only the title button uses this listener; it opens ScanActivity with "isis_sell" set to
        // false.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isis_sell",false);
        startIntent(ScanActivity.class,bundle);
    }


    @Override
    public void onResponse(Object entity, int requestCode) {

    }

    @Override
    public void onFailure(String msgInfo, int errorNo, int TAG) {
        dismissMyProgressDialog();
    }

}
