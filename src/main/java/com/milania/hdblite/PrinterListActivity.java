/*
 * Lists printers from PrinterBiz (page 1, up to 50) and offers a test print for a tapped row. A
 * tap opens a DemoPopupWindow with the single option "测试打印". The popup's PopListAdapter row click
 * goes through PopListViewItemClicklistener to a request tagged 100 carrying the tapped printer's
 * id. The list request is tagged 10, and the two buttons open SetPrinterActivity or MainActivity.
 */
package com.milania.hdblite;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.milania.hdblite.adapter.PrinterAdapter;
import com.milania.hdblite.biz.PrinterBiz;
import com.milania.hdblite.model.PrinterModel;
import com.milania.hdblite.widget.BottomPushPopupWindow;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.adapter.BaseAbsAdapter;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.ToastUtils;
import com.landatia.library.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PrinterListActivity extends BaseActivity implements OnHttpListener, AdapterView.OnItemClickListener {

    /**
     * Assigned by the generated binding from the view with id tv_logo.
     */
    @BindView(R.id.tv_logo)
    ListView mListView;
    @BindView(R.id.btn_waiter_set)
    Button btnWaiterSet;
    @BindView(R.id.btn_next)
    Button btnNext;
    private PrinterAdapter mPrinterAdapter;
    private PrinterBiz mPrinterBiz;
    /**
     * Page and size are fixed, so only the first 50 printers are requested.
     */
    private int page_count = 50;
    private int page = 1;
    private DemoPopupWindow demoPopupWindow;
    /**
     * The same list object is given to the adapter, so a row position also indexes this list.
     */
    private List<PrinterModel> printerList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState, String whichActivity) {
        setContentView(R.layout.activity_printer_list);
    }

    @Override
    protected void findView() {
        // initialize uses mListView and both buttons, so binding has to happen before it.
        ButterKnife.bind(this);
    }

    @Override
    protected void initialize() {
        mPrinterBiz = PrinterBiz.getNewBiz(this, this);
        btnNext.setText("设置完成");
        btnWaiterSet.setText("继续设置下一台打印机");
        mPrinterAdapter = new PrinterAdapter(this);
        mListView.setAdapter(mPrinterAdapter);
        mPrinterBiz.addRequestCode(10);
        mPrinterBiz.getPrinterList(page, page_count);
        mListView.setOnItemClickListener(this);
    }


    @OnClick({R.id.btn_waiter_set, R.id.btn_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_waiter_set:
                startIntent(SetPrinterActivity.class);
                break;
            case R.id.btn_next:
                startIntent(MainActivity.class);
                break;
        }
    }

    @Override
    public void onResponse(Object msg, int tag) {
        switch (tag) {
            case 10:
                if (msg instanceof PrinterModel[]) {
                    PrinterModel[] mmodel = (PrinterModel[]) msg;
                    if (!Utils.isArrayEmpty(mmodel)) {
                        // Responses are appended, not replaced, so a second tag 10 response would
                        // duplicate rows.
                        printerList.addAll(Arrays.asList(mmodel));
                        mPrinterAdapter.setmDataSource(printerList);
                    }
                }
                break;
            case 100:
                if (msg instanceof Boolean) {
                    boolean isSuccess = (Boolean) msg;
                    if (isSuccess) {
                        // Only a true result gives feedback; false is silent, and errors arrive
                        // through onFailure.
                        ToastUtils.showShorTost(this, "打印机工作正常");
                    }
                }
                break;
        }
    }

    @Override
    public void onFailure(String msg, int code, int tag) {
        // Every failure, whatever its tag, is shown as a short toast.
        ToastUtils.showShorTost(this, msg);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
        // A new popup is built on every tap, so each one captures its own row position.
        demoPopupWindow = new DemoPopupWindow(this);
        List<String> list = new ArrayList<>();
        list.add("测试打印");
        // setDataSource uses popListAdapter, which generateCustomView creates, so that view must
        // already be built here.
        demoPopupWindow.setDataSource(list);
        demoPopupWindow.show(this);
        demoPopupWindow.setPopListViewItemClicklistener(new PopListViewItemClicklistener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                mPrinterBiz.addRequestCode(100);
                // The popup's own index i is ignored because it has one option; the outer row
                // position picks the printer.
                mPrinterBiz.testPrinter(printerList.get(position).getId());
            }
        });
    }

    /**
     * Callback the popup uses to pass its list clicks out to the activity.
     */
    public interface PopListViewItemClicklistener {
        void onItemClick(AdapterView<?> adapterView, View view, int i, long l);
    }

    /**
     * Bottom popup with a one-column list of options and a cancel button; it carries no data of
     * its own.
     */
    public class DemoPopupWindow extends BottomPushPopupWindow<Void> {

        private PopListViewItemClicklistener listener;
        private List<String> mlist;
        PopListAdapter popListAdapter;

        public void setPopListViewItemClicklistener(PopListViewItemClicklistener listener) {
            this.listener = listener;
        }

        public DemoPopupWindow(Context context) {
            // Null is passed as the data, which generateCustomView receives as its Void argument.
            super(context, null);
        }

        public void setDataSource(List<String> list) {
            this.mlist = list;
            popListAdapter.setmDataSource(this.mlist);
        }

        @Override
        protected View generateCustomView(Void data) {
            final View root = View.inflate(context, R.layout.popup_demo, null);

            ListView listView = (ListView) root.findViewById(R.id.pop_lv);
            popListAdapter = new PopListAdapter(context);
            listView.setAdapter(popListAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The click is forwarded only if a listener is set, and the popup closes
                    // either way.
                    if (listener != null) {
                        listener.onItemClick(adapterView, view, i, l);
                    }
                    dismiss();
                }
            });
            root.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            return root;
        }

    }

    public class PopListAdapter extends BaseAbsAdapter<String> {

        public PopListAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            PopViewHolder mViewHolder = null;
            // Inflates a row and caches its TextView in a holder the first time; recycled views
            // reuse that holder.
            if (convertView == null) {
                mViewHolder = new PopViewHolder();
                convertView = mInflater.inflate(R.layout.pop_list_item, null);
                mViewHolder.mFoodNameTv = (TextView) convertView.findViewById(R.id.tv);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (PopViewHolder) convertView.getTag();
            }
            mViewHolder.mFoodNameTv.setText(mDataSource.get(position));
            return convertView;
        }
    }

    /**
     * Holds the row's TextView so getView avoids a lookup on recycled views.
     */
    private class PopViewHolder {
        private TextView mFoodNameTv;
    }
}
