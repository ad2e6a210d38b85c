/*
 * An abstract pull-to-refresh list fragment that handles paging and leaves fetching to subclasses.
 * Pull-down and onStart call onRefreshCode with reCode and page 1. Pull-up calls onMoerCode with
 * moCode and nextPage. Results reach onResponse, where resultToPageList converts them and the
 * request code decides whether pageList is replaced or appended to. The adapter is then told to
 * redraw. pageList, nextPage and the in-progress flags are public so subclasses that fetch on
 * their own paths can update them the same way.
 */
package com.milania.hdblite.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.milania.hdblite.R;
import com.milania.hdblite.util.NetWorkUtils;
import com.landatia.library.activity.BaseFragment;
import com.landatia.library.adapter.BaseAbsAdapter;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.Utils;
import com.landatia.library.widget.FrameDialog;
import com.landatia.library.widget.pulltorefresh.ILoadingLayout;
import com.landatia.library.widget.pulltorefresh.PullToRefreshBase;
import com.landatia.library.widget.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public abstract class PageListfragment<T> extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>,
        OnHttpListener {

    public List<T> pageList = new ArrayList<T>();
    public PullToRefreshListView listView;
    public View view;
    /**
     * Request codes used only to tell a refresh from a load-more; any other code reaching
     * onResponse is ignored.
     */
    public int reCode = 1000;
    public int moCode = 1001;
    public int defaultPage = 1;
    /**
     * Page to request on the next pull-up; a refresh resets it to 2 because a refresh always loads
     * page 1.
     */
    public int nextPage = 2;
    public Dialog dialog;
    public Boolean isRefresh = false;
    public Boolean isMoer = false;
    public BaseAbsAdapter<T> adapter;

    public abstract int listViewID();

    public abstract void onRefreshCode(int requestCode, int page);

    public abstract void onMoerCode(int moCode, int nextPage);

    public abstract List<T> resultToPageList(Object object);

    public abstract int layout();

    protected abstract void findData(boolean isExist);

    public abstract int nullTxViewID();

    public abstract int NoNetId();

    private LinearLayout net_work_layout;


    public PageListfragment() {

    }


    public PageListfragment(BaseAbsAdapter<T> adapter) {

        this.adapter = adapter;

    }

    @Override
    protected void initialize() {
    }

    @Override
    protected void findView() {

    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, String title) {
        view = inflater.inflate(layout(), container, false);
        listView = (PullToRefreshListView) view.findViewById(listViewID());
        net_work_layout= (LinearLayout) view.findViewById(NoNetId());
        // Connectivity is checked only once, when the view is created; the retry button hides the
        // notice and refreshes only if the device is online by then.
        if (!(NetWorkUtils.isNetworkConnected(getActivity()))) {
            net_work_layout.setVisibility(View.VISIBLE);
            view.findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if((NetWorkUtils.isNetworkConnected(getActivity()))){
                        net_work_layout.setVisibility(View.GONE);
                        onRefreshCode(reCode,defaultPage);
                    }
                }
            });
        }
        listView.setOnRefreshListener(this);
        // BOTH enables pull-down for refresh and pull-up for load-more.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        initRefreshListView();
        listView.setAdapter(adapter);
        isRefresh = true;
        return view;
    }


    private void initRefreshListView() {
        // The arguments select only the bottom loading layout, so these labels apply to pull-up
        // load-more.
        ILoadingLayout proxy = listView.getLoadingLayoutProxy(false, true);
        proxy.setPullLabel("上拉刷新");
        proxy.setRefreshingLabel("正在载入...");
        proxy.setReleaseLabel("放开加载更多");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs every time the fragment becomes visible, so returning to the screen always reloads
        // page 1.
        onRefreshCode(reCode, defaultPage);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        onRefreshCode(reCode, defaultPage);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        onMoerCode(moCode, nextPage);
    }

    @Override
    public void onResponse(Object object, int requestCode) {
        dismissMyProgressDialog();
        // Shows content first, then switches back to the empty state if a refresh returns nothing.
        findData(true);
        if (requestCode == reCode) {
            nextPage = 2;
            isRefresh = false;
            listView.onRefreshComplete();
            // resultToPageList may return null or an empty list; either way a refresh clears
            // pageList.
            List<T> goods = resultToPageList(object);
            if (!Utils.isCollectionEmpty(goods)) {
                pageList.clear();
                pageList.addAll(goods);
            } else {
                findData(false);
                pageList.clear();
            }
            adapter.update(pageList);
        } else if (requestCode == moCode) {
            listView.onRefreshComplete();
            // For example, after a refresh nextPage is 2; a successful pull-up requests page 2 and
            // then sets nextPage to 3.
            nextPage++;
            isMoer = false;
            List<T> goods = resultToPageList(object);
            // Only null counts as the end here, which works because subclasses return null for
            // empty pages.
            if (goods != null) {
                pageList.addAll(goods);
            } else {
                Utils.showToast(getActivity(), "没有更多数据");
            }

            adapter.update(pageList);
        }
    }

    @Override
    public void onFailure(String message, int code, int requestCode) {
        dismissMyProgressDialog();
        listView.onRefreshComplete();
        if (requestCode==reCode){
            isRefresh=false;
        }else if (requestCode==moCode){
            isMoer=false;
        }
        Utils.showToast(getActivity(), message);
    }


    public void showMyProgressDialog() {
        showMyProgressDialog(true);
    }

    public void showMyProgressDialog(boolean hasText) {
        dismissProgressDialog();
        // The dialog is built once and reused, so hasText takes effect only on the first call;
        // later calls reuse the dialog with its original setting.
        if (dialog == null)
            dialog = FrameDialog.getProgressDialog(getActivity(), hasText);
        dialog.show();
    }

    public void dismissMyProgressDialog() {
        // Checks isShowing so it can be called repeatedly, as onComplete, onError and onStop all
        // do.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }
}
