/*
 * Lets the user pick printers from a server-supplied list and hands the chosen ids and names back
 * to the calling screen. Ids passed in the "model" extra as a comma-separated string become
 * id-only PrinterModel entries in checkekMark. Each list response from PrinterBiz replaces
 * tagList, and initData marks the entries whose ids match before refreshing the adapter. Row taps
 * toggle hasChecked, and btn_next joins the checked ids and names and returns them with result
 * code 200. The list is requested in initialize and again on every onResume.
 */
package com.milania.hdblite;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milania.hdblite.adapter.ChoosePrinterAdapter;
import com.milania.hdblite.biz.PrinterBiz;
import com.milania.hdblite.model.MarkModel;
import com.milania.hdblite.model.PrinterModel;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.ToastUtils;
import com.landatia.library.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChoosePrinterActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, OnHttpListener {
    private String[] mMarks;
    private ListView mListView;
    private ChoosePrinterAdapter mAdapter;
    private TextView mTitle;
    private List<MarkModel> mDAtaSource;
    private PrinterModel pm;
    private Button mtvNew;
    private Button mButton;
    private MarkModel mark;

    private RelativeLayout mContentEmpty;
    private TextView tv_empty_logo;
    private TextView tv_empty_name;
    private TextView tv_empty_suggest;
    private TextView tv_create_food;
    private TextView tv_create_printer_Item;
    private String printer_ids;
    private PrinterBiz mPrinterBiz;
    /**
     * Printers from the latest list response. The adapter is given this same list, so onItemClick
     * can index it directly by row position.
     */
    private List<PrinterModel> tagList = new ArrayList<PrinterModel>();
    /**
     * Preselected printers taken from the intent. Only their ids are set, and they are used only
     * for matching in initData.
     */
    private List<PrinterModel> checkekMark = new ArrayList<PrinterModel>();
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState, String title) {
        setContentView(R.layout.activity_belong_mark);
    }

    @Override
    protected void findView() {
        mContentEmpty = (RelativeLayout) findViewById(R.id.rl_empty);
        tv_empty_logo = (TextView) findViewById(R.id.tv_empty_logo);
        tv_empty_name = (TextView) findViewById(R.id.tv_empty_name);
        tv_empty_suggest = (TextView) findViewById(R.id.tv_empty_suggest);
        tv_create_food = (TextView) findViewById(R.id.tv_create_food);
        tv_create_printer_Item = (TextView) findViewById(R.id.tv_create_printer_Item);
        tv_create_printer_Item.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.tvTitle);
        mListView = (ListView) findViewById(R.id.listView);
        findViewById(R.id.ll_back).setVisibility(View.VISIBLE);
        mtvNew = (Button) findViewById(R.id.btn_next_step);
        mtvNew.setOnClickListener(this);
        mButton = (Button) findViewById(R.id.btn_next);
        mButton.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);


    }

    /**
     * 返回
     */
    @Override
    public void actionFinish(View view) {
        finish();
        // Clears the listener registered through getNewBiz and stops the broadcast receiver before
        // leaving, then reports result code 1010 with an empty intent.
        mPrinterBiz.setHttpListener(null);
        mPrinterBiz.unReceiverBroadcast();
        findViewById(R.id.base_progress_bar).setVisibility(View.GONE);
        setResult(1010, new Intent());
    }

    /**
     * The "add" extra, which defaults to 3 when absent. It is read only in initData.
     */
    private int add;

    @Override
    protected void initialize() {

        dissMissEmptyView();
        tv_create_food.setText("新增打印机");
        // The confirm button stays hidden until a list arrives, even though dissMissEmptyView just
        // above made it visible.
        mButton.setVisibility(View.GONE);
        tvTitle.setText("打印机列表");
        mtvNew.setText("新建打印机");
        // Registers this activity as the listener, so list results arrive in onResponse and errors
        // arrive in onFailure.
        mPrinterBiz = PrinterBiz.getNewBiz(this, this);

        printer_ids = getIntent().getStringExtra("model");

        add = getIntent().getIntExtra("add", 3);

        // Example: "4,7" yields two placeholder models with ids "4" and "7". A null or empty extra
        // leaves checkekMark empty.
        if (!TextUtils.isEmpty(printer_ids)) {
            String[] marks = printer_ids.split(",");
            checkekMark.clear();
            for (int i = 0; i < marks.length; i++) {
                pm = new PrinterModel();
                pm.setId(marks[i]);
                checkekMark.add(pm);
            }
        }
        mDAtaSource = new ArrayList<MarkModel>();
        initUiAndListener();
        mPrinterBiz.getPrinterList(1, 50, 2);
    }

    private void dissMissEmptyView() {
        mContentEmpty.setVisibility(View.GONE);
        mButton.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE, unlike GONE, keeps the confirm button's space in the layout while the empty
     * prompt is shown.
     */
    private void showEmptyView() {
        mContentEmpty.setVisibility(View.VISIBLE);
        mButton.setVisibility(View.INVISIBLE);
        tv_empty_logo.setBackgroundResource(R.drawable.printer_empty_logo);
        tv_empty_name.setText("没有连接的打印机");
        tv_empty_suggest.setText("请点击下方新增打印机");
        tv_create_printer_Item.setText("新增打印机");

    }

    private void initData() {

        if (add == 3) {
            checkekMark.size();
        }
        // Sets hasChecked on every listed printer whose id equals any preselected id. Flags are
        // only ever set to true here, never cleared.
        if (checkekMark != null && tagList != null && tagList.size() > 0
                && checkekMark.size() > 0) {
            for (PrinterModel pm : tagList) {
                for (PrinterModel pm2 : checkekMark) {
                    if (pm.getId().equals(pm2.getId())) {
                        pm.hasChecked = true;
                    }
                }
            }
        }
        mAdapter.update(tagList);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests the list again, here with 200 instead of 50, so the list is fresh whenever the
        // screen resumes, including on return from SetPrinterActivity.
        mPrinterBiz.getPrinterList(1, 200, 2);
    }

    /**
     * 初始化UI和事件监听
     */
    private void initUiAndListener() {
        mAdapter = new ChoosePrinterAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // All three create buttons open SetPrinterActivity with add=1.
        switch (v.getId()) {
            case R.id.btn_next_step:
            case R.id.tv_create_Item:
            case R.id.tv_create_printer_Item:
                Bundle bundle = new Bundle();
                bundle.putInt("add", 1);
                startIntent(SetPrinterActivity.class, bundle);
                break;
            // Returns the joined ids under "model" and the names under "name" with result 200.
            // With nothing checked, only a toast is shown and the screen stays open.
            case R.id.btn_next:
                if (!TextUtils.isEmpty(caculatePrinterSelect())) {
                    Intent intent = new Intent();
                    if (TextUtils.isEmpty(caculatePrinterSelect())) {
                        ToastUtils.showShorTost(this, "请选择打印机");
                    } else {
                        intent.putExtra("model", caculatePrinterSelect());
                        intent.putExtra("name", caculatePrinterSelectName());
                        setResult(200, intent);
                        finish();
                    }
                } else {
                    ToastUtils.showShorTost(this, "请选择打印机");
                }
                break;
        }
    }

    /**
     * 获取选中的打印机
     */
    public String caculatePrinterSelect() {

        // Each checked id is prefixed with a comma and the first comma is then dropped. Example:
        // checked ids 4 and 7 give ",4,7", which becomes "4,7".
        StringBuffer stringBuffer = new StringBuffer();

        if (tagList != null && tagList.size() > 0) {
            for (PrinterModel mm : tagList) {
                if (mm.hasChecked) {
                    stringBuffer.append("," + mm.getId());
                }
            }
            if (stringBuffer.length() < 1) {
                return "";
            }
            return stringBuffer.substring(1);
        } else {
            return "";
        }
    }

    /**
     * 获取选中的打印机名称
     */
    public String caculatePrinterSelectName() {

        // Walks tagList in the same order as caculatePrinterSelect, so the names line up position
        // by position with the returned ids.
        StringBuffer stringBuffer = new StringBuffer();

        if (tagList != null && tagList.size() > 0) {
            for (PrinterModel mm : tagList) {
                if (mm.hasChecked) {
                    stringBuffer.append("," + mm.getName());
                }
            }
            return stringBuffer.substring(1);
        } else {
            return "";
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Flips the flag on the tapped row's model, and notifyDataSetChanged redraws the check
        // state.
        tagList.get(position).hasChecked = !tagList.get(position).hasChecked;
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResponse(Object response, int requestCode) {
        dismissMyProgressDialog();
        // Responses that are not a PrinterModel array are ignored. An empty array shows the empty
        // view and leaves tagList holding its previous contents.
        if (response instanceof PrinterModel[]) {
            PrinterModel[] tags = (PrinterModel[]) response;
            if (!Utils.isArrayEmpty(tags)) {
                tagList.clear();
                tagList.addAll(Arrays.asList(tags));
                initData();
                dissMissEmptyView();
            } else {
                showEmptyView();
            }
        }
    }

    @Override
    public void onFailure(String msg, int errorNo, int requestCode) {
        // Every failure, whatever its request code, shows the message as a toast.
        switch (requestCode) {
            default:
                ToastUtils.showShorTost(this, msg);
                break;
        }
    }
}
