/*
 * Lets the user add, edit or test a network printer: it loads printer types and bill types through
 * PrinterBiz, shows them in a bottom popup list, checks the name and IP, then sends add, update or
 * test requests. Each request is tagged by calling addRequestCode just before it, and every reply
 * comes back through onResponse or onFailure keyed by that code. The "add" intent extra picks the
 * mode: 0 shows navigation buttons, 1 adds a new printer, and 2 edits a PrinterModel from the
 * intent, preselecting its type and bill type once the lists arrive. MyThread writes order content
 * straight to a printer socket and reports the outcome through PrinterBiz.
 */
package com.milania.hdblite;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.milania.hdblite.biz.PrinterBiz;
import com.milania.hdblite.db.DbConfig;
import com.milania.hdblite.model.PrintOrderNet;
import com.milania.hdblite.model.PrinterBillType;
import com.milania.hdblite.model.PrinterModel;
import com.milania.hdblite.model.PrinterType;
import com.milania.hdblite.util.CommonUtils;
import com.milania.hdblite.widget.BottomPushPopupWindow;
import com.milania.hdblite.widget.CommonHorizontalItem;
import com.milania.hdblite.widget.HeaderLayout;
import com.landatia.library.activity.BaseActivity;
import com.landatia.library.adapter.BaseAbsAdapter;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.ToastUtils;
import com.landatia.library.utils.Utils;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as the OnHttpListener for its own PrinterBiz, so every server reply for this screen is
 * routed to onResponse with the code set before the request.
 */
public class SetPrinterActivity extends BaseActivity implements OnHttpListener {

    /**
     * Screen mode read from the intent extra "add", default 0; the 0, 1 and 2 branches in
     * initialize and onViewClicked each depend on it.
     */
    private int add ;


    /**
     * Hidden edit field that takes focus after a popup choice.
     */
    @BindView(R.id.et_no_visiable)
    EditText et_no_visiable;
    @BindView(R.id.tv_create_food)
    LinearLayout tvCreateFood;

    @BindView(R.id.chi_printer_name)
    CommonHorizontalItem chiPrinterName;
    @BindView(R.id.chi_printer_ip)
    CommonHorizontalItem chiPrinterIp;
    @BindView(R.id.chi_bill_type)
    CommonHorizontalItem chi_bill_type;
    @BindView(R.id.iv_print_set_guide)
    ImageView ivPrintSetGuide;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.btn_next)
    Button btnNext;
    @BindView(R.id.btn_waiter_set)
    Button btnWaiterSet;
    @BindView(R.id.chi_printer_type)
    CommonHorizontalItem chi_printer_type;
    @BindView(R.id.btn_next_step)
    Button btnNextStep;
    @BindView(R.id.header_ll)
    HeaderLayout headerLl;
    /**
     * Hidden in findView and made visible on the first call to onResponse, so it stays hidden if
     * only onFailure ever runs.
     */
    @BindView(R.id.rl_content_data)
    RelativeLayout rl_content_data;


    // 选择列表弹窗
    private DemoPopupWindow demoPopupWindow;

    /**
     * Label buffer reused by the popup for both printer types and bill types; it is cleared and
     * refilled each time a popup opens.
     */
    private List<String> printerTypeString;
    private List<String> printerBillTypeListString;
    private PrinterBiz mPrinterBiz;

    private DbConfig mDbConfig;
    /**
     * Set only in mode 2; update and test requests take its id from here.
     */
    private PrinterModel mPrinterModel;
    /**
     * Null until the user picks a type in the popup or mode 2 matches the model's type_id in
     * response 10; add and test requests are refused while it is null.
     */
    private PrinterType mCurentPrinterType;
    /**
     * Fixed-size list from Arrays.asList over the reply array; stays null until request 10 returns
     * a non-empty array.
     */
    private List<PrinterType> printerTypeList;
    private List<PrinterBillType> printerBillTypeList;
    /**
     * Null until picked from the bill type popup or matched by is_submenu in mode 2.
     */
    private PrinterBillType mCurrentBillType;

    /**
     * Sets the layout and creates the label lists before findView binds views and before any popup
     * click can use the lists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState, String TAG) {
        this.setContentView(R.layout.activity_set_printer);
        printerTypeString = new ArrayList<>();
        printerBillTypeListString = new ArrayList<>();
        mDbConfig = new DbConfig(SetPrinterActivity.this);
    }

    /**
     * Binding must happen here, before initialize touches any bound field.
     */
    @Override
    protected void findView() {
        // 初始化 注解
        ButterKnife.bind(this);
        rl_content_data.setVisibility(View.INVISIBLE);
    }

    /**
     * Sets input limits, starts the two list requests and sets buttons and titles for the current
     * mode.
     */
    @Override
    protected void initialize() {

        // Returning null keeps the typed text as is; when the pattern finds a match the inserted
        // text is replaced by the returned value.
        InputFilter emojiFilter = new InputFilter() {
            Pattern pattern = Pattern.compile("");

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Matcher matcher = pattern.matcher(source);
                if (!matcher.find()) {
                    return null;
                }
                return "";
            }
        };

        //ip
        DigitsKeyListener mNumericSpeedOrAccKeyListener = DigitsKeyListener.getInstance("0123456789.");
        // Restricts the IP keys to digits and dots; this is a key listener, so the setFilters call
        // below does not remove it.
        chiPrinterIp.getEdiTextView().setKeyListener(mNumericSpeedOrAccKeyListener);
        InputFilter keywordfilter = new InputFilter() {
            String rexp = "";
            Pattern pattern = Pattern.compile(rexp);

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Matcher matcher = pattern.matcher(source);
                if (!matcher.find()) {
                    return null;
                }
                return "";
            }
        };
        // setFilters replaces any earlier filters, so the name field keeps only emojiFilter plus a
        // 12-character cap.
        chiPrinterName.getEdiTextView().setFilters(new InputFilter[]{emojiFilter, new InputFilter.LengthFilter(12)});
        // 15 is the length of the longest dotted IPv4 address, 255.255.255.255.
        chiPrinterIp.getEdiTextView().setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});

        // Each addRequestCode is called right before the request it tags: 10 fetches printer types
        // and 20 fetches bill types.
        mPrinterBiz = PrinterBiz.getNewBiz(SetPrinterActivity.this, this);
        mPrinterBiz.addRequestCode(10);
        mPrinterBiz.getePrinterTypeList();
        mPrinterBiz.addRequestCode(20);
        mPrinterBiz.getePrinterBillTypeList();

        // Default label; mode 0 swaps it for the next-step text below.
        btnNext.setText(getResources().getString(R.string.save));
        add = this.getIntent().getIntExtra("add",0);
        // Mode 0: btnNextStep is shown and then hidden again, so the end state is btnNext visible
        // with the next-step label and the waiter button still shown.
        if(add == 0){

            tvTitle.setText("");
            btnNext.setText(getResources().getString(R.string.next_step));
            btnNextStep.setVisibility(View.VISIBLE);
            btnWaiterSet.setText("");

            btnNextStep.setVisibility(View.GONE);
            btnNext.setVisibility(View.VISIBLE);
        }else if(add ==1){
            tvTitle.setText("");

            ivPrintSetGuide.setVisibility(View.VISIBLE);
            btnNextStep.setVisibility(View.GONE);
            btnNext.setVisibility(View.VISIBLE);
            btnWaiterSet.setText("");
            btnWaiterSet.setVisibility(View.GONE);
        }else if(add == 2){
            mPrinterModel = (PrinterModel) this.getIntent().getSerializableExtra("");
            btnNextStep.setText(getResources().getString(R.string.save));

            btnNextStep.setVisibility(View.GONE);
            tvTitle.setText("");
            chiPrinterName.setETString(mPrinterModel.getName());
            chiPrinterIp.setETString(mPrinterModel.getIp());

            // Focuses the name field with the cursor placed after its last character.
            chiPrinterName.getEdiTextView().requestFocus();
            chiPrinterName.getEdiTextView().setSelection(chiPrinterName.getEdiTextView().getText().toString().length());

        }

    }


    /**
     * One handler for five views; name and IP are read once up front for every branch.
     */
    @OnClick({R.id.btn_waiter_set,
            R.id.btn_next,
            R.id.btn_next_step,
            R.id.chi_printer_type,
            R.id.chi_bill_type,})
    public void onViewClicked(View view) {
        String printerName = chiPrinterName.getETString();
        String printerIp = chiPrinterIp.getETString();

        switch (view.getId()) {
            // The waiter button runs a printer test with the current inputs.
            case R.id.btn_waiter_set:
                textPrinterState();
                break;
            // Mode 0 goes to MainActivity, mode 1 checks the inputs and adds, mode 2 sends an
            // update with the model's id.
            case R.id.btn_next_step:
                if(add == 0 ){
                    startIntent(MainActivity.class);
                }else if(add ==1){
                    if (TextUtils.isEmpty(printerName)) {
                        ToastUtils.showShorTost(this, "");
                        return;
                    }
                    if (TextUtils.isEmpty(printerIp)) {
                        ToastUtils.showShorTost(this, "");
                        return;
                    } else {
                        if (!isIP(printerIp)) {
                            ToastUtils.showShorTost(this, "");
                            return;
                        }
                    }
                    if (mCurentPrinterType == null) {
                        ToastUtils.showShorTost(this, "");
                        return;
                    }
                    if (mCurrentBillType == null) {
                        ToastUtils.showShorTost(this, "");
                        return;
                    }
                    mPrinterBiz.addRequestCode(40);
                    // Type id and is_submenu are sent as strings by concatenating with an empty
                    // string; the reply comes back as code 40.
                    mPrinterBiz.addPrinter(printerName, printerIp, mCurentPrinterType.getType_id() + "", mCurrentBillType.getIs_submenu() + "");
                }else if(add ==2){
                    if (TextUtils.isEmpty(printerName)) {
                        ToastUtils.showShorTost(this, "");
                        return;
                    }
                    if (TextUtils.isEmpty(printerIp)) {
                        ToastUtils.showShorTost(this, "");
                        return;
                    }

                    mPrinterBiz.addRequestCode(30);
                    // Update is tagged 30; the printer type and bill type come from the current
                    // selections.
                    mPrinterBiz.updatePrinter(printerName, mPrinterModel.getId(),printerIp, mCurentPrinterType.getType_id()+"", mCurrentBillType.getIs_submenu()+"");
                }
                break;
            // Mode 0 opens the printer list; modes 1 and 2 check the inputs and then add (40) or
            // update (30).
            case R.id.btn_next:
                if(add == 0 ){
                    startIntent(PrinterListActivity.class);
                }else if(add ==1){
                    if (TextUtils.isEmpty(printerName)) {
                        ToastUtils.showShorTost(this, "");
                        return;
                    }
                    if (TextUtils.isEmpty(printerIp)) {
                        ToastUtils.showShorTost(this, "");
                        return;
                    } else {
                        if (!isIP(printerIp)) {
                            ToastUtils.showShorTost(this, "");
                            return;
                        }
                    }
                    if (mCurentPrinterType == null) {
                        ToastUtils.showShorTost(this, "");
                        return;
                    }
                    if (mCurrentBillType == null) {
                        ToastUtils.showShorTost(this, "");
                        return;
                    }
                    mPrinterBiz.addRequestCode(40);
                    mPrinterBiz.addPrinter(printerName, printerIp, mCurentPrinterType.getType_id() + "", mCurrentBillType.getIs_submenu() + "");

                }else if(add ==2){
                    // In mode 2 this path checks name, IP, type and bill type, but not the IP
                    // format.
                    if (TextUtils.isEmpty(printerName)) {
                        ToastUtils.showShorTost(this, "");
                        return;
                    }
                    if (TextUtils.isEmpty(printerIp)) {
                        ToastUtils.showShorTost(this, "");
                        return;
                    }
                    if (mCurentPrinterType == null) {
                        ToastUtils.showShorTost(this, "");
                        return;
                    }
                    if (mCurrentBillType == null) {
                        ToastUtils.showShorTost(this, "");
                        return;
                    }
                    mPrinterBiz.addRequestCode(30);
                    mPrinterBiz.updatePrinter(printerName, mPrinterModel.getId(),printerIp, mCurentPrinterType.getType_id()+"", mCurrentBillType.getIs_submenu()+"");

                }
                break;

            // A fresh popup is built on every tap and filled from printerTypeList; if that list is
            // null or empty, nothing is shown.
            case R.id.chi_printer_type:
                CommonUtils.hideKeyboard(this, view);
                demoPopupWindow = new DemoPopupWindow(this);

                if (printerTypeList!=null && printerTypeList.size() > 0) {
                    printerTypeString.clear();
                    for (PrinterType printerType : printerTypeList) {
                        printerTypeString.add(printerType.getType_name());
                    }
                    demoPopupWindow.setDataSource(printerTypeString);
                    demoPopupWindow.show(this);
                    // The clicked position indexes printerTypeList directly, which works because
                    // the labels were added in the same order.
                    demoPopupWindow.setPopListViewItemClicklistener(new PopListViewItemClicklistener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            chi_printer_type.setTVString(printerTypeList.get(position).getType_name());
                            mCurentPrinterType = printerTypeList.get(position);

                            //让不可见的编辑框获取焦点，避免光标停留在打印机ip输入框上。
                            et_no_visiable.requestFocus();
                            CommonUtils.hideKeyboard(SetPrinterActivity.this, view);
                        }
                    });
                }
                break;
            case R.id.chi_bill_type:
                CommonUtils.hideKeyboard(this, view);
                // Reuses the existing popup if one was built; replacing its data source and
                // listener makes it a bill type picker.
                if (demoPopupWindow == null) {
                    demoPopupWindow = new DemoPopupWindow(this);
                }
                if (printerBillTypeList!=null && printerBillTypeList.size() > 0) {
                    // Fills the same label buffer used for printer types, so the two popups never
                    // show their lists at the same time.
                    printerTypeString.clear();
                    for (PrinterBillType printerBillType : printerBillTypeList) {
                        printerTypeString.add(printerBillType.getName());
                    }
                    demoPopupWindow.setDataSource(printerTypeString);
                    demoPopupWindow.show(this);
                    demoPopupWindow.setPopListViewItemClicklistener(new PopListViewItemClicklistener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            chi_bill_type.setTVString(printerBillTypeList.get(position).getName());
                            mCurrentBillType = printerBillTypeList.get(position);
                            //让不可见的编辑框获取焦点，避免光标停留在打印机ip输入框上。
                            et_no_visiable.requestFocus();
                            CommonUtils.hideKeyboard(SetPrinterActivity.this, view);
                        }
                    });
                }
                break;

        }
    }

    /**
     * 判断IP合法性
     */
    public boolean isIP(String addr) {
        if (addr.length() < 7 || addr.length() > 15 || "".equals(addr)) {
            return false;
        }
        String rexp = "";
        Pattern pat = Pattern.compile(rexp);

        Matcher mat = pat.matcher(addr);
        // After a pattern match, the address is split; it passes only with exactly four parts,
        // each parsing to an int from 0 to 255, and a part that is not a number throws and yields
        // false.
        boolean ipAddress = mat.find();
        if (ipAddress) {
            String[] ips = addr.split("");
            if (ips.length != 4) {
                return false;
            }
            try {
                for (String ip : ips) {
                    if (Integer.parseInt(ip) < 0 || Integer.parseInt(ip) > 255) {
                        return false;
                    }
                }
            } catch (Exception e) {
                return false;
            }
        }
        // With no pattern match this is false.
        return ipAddress;
    }

    /**
     * Same checks as adding except for the IP format test; the reply arrives as code 1024.
     */
    private void textPrinterState(){
        String printerName = chiPrinterName.getETString();
        String printerIp = chiPrinterIp.getETString();
        if (TextUtils.isEmpty(printerName)) {
            ToastUtils.showShorTost(this, "");
            return;
        }

        if (TextUtils.isEmpty(printerIp)) {
            ToastUtils.showShorTost(this, "");
            return;
        }

        if (mCurentPrinterType == null) {
            ToastUtils.showShorTost(this, "");
            return;
        }

        if (mCurrentBillType == null) {
            ToastUtils.showShorTost(this, "");
            return;
        }
        mPrinterBiz.addRequestCode(1024);
        // Editing sends the stored model's id so the test targets that printer; other modes send
        // the request without it.
        if (add ==2){
            mPrinterBiz.testPrinter(mPrinterModel.getId(), printerName, printerIp, mCurentPrinterType.getType_id()+"", mCurrentBillType.getIs_submenu()+"");
        } else {
            mPrinterBiz.testPrinter("", printerName, printerIp, mCurentPrinterType.getType_id()+"", mCurrentBillType.getIs_submenu()+"");

        }
    }

    /**
     * 判断主机地址能否解析
     */
    boolean isIpString(String host) {
        boolean mark = false;
        // mark turns true only if the lookup returns without an UnknownHostException.
        try {
            InetAddress.getByName("");
            mark = true;
        } catch (UnknownHostException e) {

        }
        return mark;
    }

    /**
     * Sends one order to a printer over a raw socket on its own thread, since Android forbids
     * network I/O on the main thread.
     */
    class MyThread extends Thread {

        PrintOrderNet mPrintOrderNet;

        MyThread(PrintOrderNet printOrderNet) {
            mPrintOrderNet = printOrderNet;
        }

        @Override
        public void run() {
            super.run();
            try {
                // 创建一个Socket连接
                Socket socket = new Socket(mPrintOrderNet.getIp(), 9100);
                // 创建一个输出流写入器
                OutputStream outputStream = socket.getOutputStream();
                OutputStreamWriter outputStreamWriter;
                outputStreamWriter = new OutputStreamWriter(outputStream, "");
                // Autoflush only acts on println, so the explicit flush below is still needed
                // before closing.
                PrintWriter printWriter = new PrintWriter(outputStreamWriter, true);
                printWriter.print(mPrintOrderNet.getContent());
                printWriter.print(new char[]{});
                printWriter.print(new char[]{});
                // 刷新缓冲流
                printWriter.flush();
                // 关闭相关的流和Socket
                printWriter.close();
                socket.close();
                // Success is reported as code 1026, only after the data is written and the socket
                // is closed.
                mPrinterBiz.addRequestCode(1026);
                mPrinterBiz.PrintOrderSet(mPrintOrderNet.getId(), "");
            } catch (Exception e) {
                // Any failure in connecting or writing reports code 1027, recreating the biz first
                // if it is null.
                if (mPrinterBiz == null) {
                    mPrinterBiz = PrinterBiz.getNewBiz(SetPrinterActivity.this, SetPrinterActivity.this);
                }
                mPrinterBiz.addRequestCode(1027);
                mPrinterBiz.PrintOrderSet(mPrintOrderNet.getId(), "");

            }

        }

    }

    /**
     * Every reply closes the progress dialog and shows the content before being handled by its
     * request code.
     */
    @Override
    public void onResponse(Object result, int requestCode) {
        dismissMyProgressDialog();
        rl_content_data.setVisibility(View.VISIBLE);
        switch (requestCode) {
            case 10:
                // The instanceof check skips replies of the wrong type; an empty array returns
                // early and leaves printerTypeList null.
                if (result instanceof PrinterType[]) {
                    PrinterType[] printerTypes = (PrinterType[]) result;
                    if (Utils.isArrayEmpty(printerTypes)) {
                        return;
                    }
                    printerTypeList = Arrays.asList(printerTypes);
                    // In mode 2 the loop runs over the whole list, so if several types share the
                    // model's type_id the last one wins.
                    if (add == 2) {
                        if (printerTypeList != null && printerTypeList.size() > 0) {
                            for (PrinterType printerType : printerTypeList) {
                                if (mPrinterModel.getType_id() == printerType.getType_id()) {
                                    mCurentPrinterType = printerType;
                                    chi_printer_type.setTVString(mCurentPrinterType.getType_name());
                                }
                            }
                        }
                    }
                }
                break;
            case 20:
                // Same handling for bill types, matched on is_submenu instead of type id.
                if (result instanceof PrinterBillType[]) {
                    PrinterBillType[] printerBillType = (PrinterBillType[]) result;
                    if (Utils.isArrayEmpty(printerBillType)) {
                        return;
                    }
                    printerBillTypeList = Arrays.asList(printerBillType);
                    if (add == 2) {
                        if (printerBillTypeList != null && printerBillTypeList.size() > 0) {
                            for (PrinterBillType printerType : printerBillTypeList) {
                                if (mPrinterModel.getIs_submenu() == printerType.getIs_submenu()) {
                                    mCurrentBillType = printerType;
                                    chi_bill_type.setTVString(mCurrentBillType.getName());
                                }
                            }
                        }
                    }
                }
                break;
            // After an update (30) or add (40) the screen closes whatever the result; the toast
            // appears only for true.
            case 30:
                if (result instanceof Boolean && (Boolean) result) {
                    ToastUtils.showShorTost(this, "");
                }
                finish();
                break;
            case 40:
                if (result instanceof Boolean && (Boolean) result) {
                    ToastUtils.showShorTost(this, "");
                }
                finish();
                break;
            // Only a true result gives feedback; false does nothing.
            case 1024://测试打印结果
                if (result instanceof Boolean ) {
                    Boolean testPintNetModel = (Boolean) result;
                    if (testPintNetModel){
                        Toast.makeText(this,"",Toast.LENGTH_SHORT).show();
                    }else {

                    }

                }
                break;
            case 1025://试打订单
                // Starts one MyThread per returned order; the threads run at the same time with no
                // set order.
                if (result instanceof PrintOrderNet[]) {
                    List<PrintOrderNet> printOrderNetList =
                            Arrays.asList ((PrintOrderNet[]) result);
                    if (!Utils.isCollectionEmpty(printOrderNetList)) {
                        for (PrintOrderNet orderNet : printOrderNetList) {
                            new MyThread(orderNet).start();
                        }
                    }

                }
                break;
            // Codes 1026 and 1027 confirm the print report sent by MyThread; a toast appears only
            // if the server answers true.
            case 1026://打印成功确认
                if (result instanceof Boolean  && (Boolean) result) {
                    ToastUtils.showShorTost(SetPrinterActivity.this,"");
                }
                break;
            case 1027://打印失败确认
                if (result instanceof Boolean  && (Boolean) result) {
                    ToastUtils.showShorTost(SetPrinterActivity.this,"");
                }
                break;
        }
    }

    /**
     * Shows the server message and closes the dialog; rl_content_data is not made visible here.
     */
    @Override
    public void onFailure(String s, int errorCode, int requestCode) {
        ToastUtils.showShorTost(this,s);
        dismissMyProgressDialog();
    }



    /**
     * Caches the row's text view so recycled rows skip findViewById.
     */
    private class PopViewHolder {
        private TextView mFoodNameTv;
    }


    public class PopListAdapter extends BaseAbsAdapter<String> {

        public PopListAdapter(Context context) {
            super(context);
        }

        /**
         * Reuses convertView when given; new rows are inflated with no parent and tagged with
         * their holder.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PopViewHolder holder;
            if (convertView == null) {
                holder = new PopViewHolder();
                convertView = mInflater.inflate(R.layout.pop_list_item, null);
                holder.mFoodNameTv = (TextView) convertView.findViewById(R.id.tv);
                convertView.setTag(holder);
            } else {
                holder = (PopViewHolder) convertView.getTag();
            }
            // Shows the string at this position from the base adapter's data source.
            holder.mFoodNameTv.setText(mDataSource.get(position));
            return convertView;
        }
    }

    /**
     * 底部弹出的列表选择弹窗
     */
    public class DemoPopupWindow extends BottomPushPopupWindow<Void> {
        /**
         * setDataSource uses this adapter, so generateCustomView must have created it before
         * setDataSource is called.
         */
        PopListAdapter popListAdapter;
        private PopListViewItemClicklistener listener;

        public void setPopListViewItemClicklistener(PopListViewItemClicklistener listener) {
            this.listener = listener;
        }

        /**
         * Holds the caller's list object itself, the same buffer the activity clears and refills.
         */
        private List<String> mlist;

        /**
         * Passes null as the data; generateCustomView does not use it.
         */
        public DemoPopupWindow(Context context) {
            super(context, null);
        }

        public void setDataSource(List<String> list) {
            mlist = list;
            popListAdapter.setmDataSource(mlist);
        }

        @Override
        protected View generateCustomView(Void data) {
            // Builds the popup body: a list whose clicks go to the current listener, plus a cancel
            // button.
            View view = View.inflate(context, R.layout.popup_demo, null);

            ListView listView = (ListView) view.findViewById(R.id.pop_lv);
            popListAdapter = new PopListAdapter(context);
            listView.setAdapter(popListAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Forwards the click to the activity's listener, then closes the popup and
                    // hides the keyboard.
                    if (listener != null) {
                        listener.onItemClick(parent, view, position, id);
                    }
                    dismiss();
                    CommonUtils.hideKeyboard(SetPrinterActivity.this, view);
                }
            });
            // Cancel only closes the popup, leaving the current selection unchanged.
            view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            return view;

        }

    }

    /**
     * Callback that lets the activity choose whether a popup click selects a printer type or a
     * bill type.
     */
    public interface PopListViewItemClicklistener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }


    @Override
    protected void onDestroy() {
        // Closes any open popup before the activity is destroyed so its window does not outlive
        // the activity.
        if (demoPopupWindow != null) {
            demoPopupWindow.dismiss();
            demoPopupWindow = null;
        }
        super.onDestroy();
    }
}
