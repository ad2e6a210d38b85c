package com.milania.hdblite;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.allinpay.usdk.core.data.RequestData;
import com.milania.hdblite.adapter.MultipleAccountPayAdapter;
import com.milania.hdblite.adapter.MultipleOtherPayAdapter;
import com.milania.hdblite.biz.OrderBiz;
import com.milania.hdblite.common.FoodRemarkCommon;
import com.milania.hdblite.common.FoodSelectCommon;
import com.milania.hdblite.db.DbConfig;
import com.milania.hdblite.model.AccountRemark;
import com.milania.hdblite.model.OrderWaiterDetail;
import com.milania.hdblite.model.PayByCode;
import com.milania.hdblite.model.PayInfo;
import com.milania.hdblite.model.PayMethodInfo;
import com.milania.hdblite.model.SanxiaModel;
import com.milania.hdblite.model.TwoDimensionCode;
import com.milania.hdblite.model.UsdkPaOrder;
import com.milania.hdblite.util.BarcodeCreater;
import com.milania.hdblite.util.FuntionUtils;
import com.milania.hdblite.widget.ExpandAnimation;
import com.milania.hdblite.widget.FlowLayout;
import com.milania.hdblite.widget.GridViewEx;
import com.google.gson.Gson;
import com.landatia.library.activity.BaseFragmentActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.ToastUtils;
import com.ums.AppHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MultiplePayAccountActivity extends BaseFragmentActivity implements OnHttpListener, View.OnClickListener, TextWatcher {
    private MultipleAccountPayAdapter payAdapter;
    private MultipleOtherPayAdapter otherAdapter;
    private GridViewEx pay_type_gv;
    private ScrollView account_scrollView;
    private RelativeLayout bottonLayout;
    private Button printBtn; //打印按钮
    private Button submitBtn;
    private Button mConfrimBtn; //结账按钮
    private TextView table_name;
    private ProgressBar pay_progress;
    private ImageView paymethod_two_dimension_code_iv;
    private String isAddDetail;
    private OrderWaiterDetail waiterDetail;
    private double mOrderAmount = 0;
    private String order_id;
    private String back_detail;
    private String amount_payable;
    private PayInfo mPayInfo;
    private OrderBiz orderBiz;
    private List<PayMethodInfo> pay_method_info_click = new ArrayList<>();//支付方式
    private boolean isz = true, float_click;//是否修改为正数
    private TextView flowLayout_pay;//底部消费金额
    private LinearLayout flow_layout;//展开，折叠层
    private ImageView flowlayout_arrow;//展开｜折叠箭头
    private boolean mIsVisibleAfter = true;
    private List<String> activity_ids;
    private List<String> strings = new ArrayList<>();
    private List<String> asList = null;
    private List<PayMethodInfo> pay_method_info;
    private String remark = "";
    private String remark_user = "";
    private String float_payable = "0";//悬浮价初始
    private String float_payable_remark;//悬浮价备注
    private List<PayInfo.FloatDiscountListBean> float_discount_list;
    private EditText unmEt, remarkEt;//悬浮价文本框, 备注文本框
    private TextView addTx, subTx;//悬浮价正负号
    private TextView tevShow;//悬浮价正负号显示
    private FlowLayout mFlowLayout;//备注标签层
    DbConfig mDbConfig;
    private Dialog mDiscountDialog;//折扣弹层
    private SanxiaModel mMSanxiaMobel;
    private RelativeLayout rl_account_float;//会员折扣层
    private TextView text_float;//会员折扣层文字
    private ImageView dismiss_float;
    private boolean moling_click;//抹零点击
    private double mRemoveChange = 0;//优惠(抹零)
    private AccountRemark remark2;
    private boolean is_receiver_notification = false;

    /**
     * 弹出折扣Dialog
     */
    protected void showDiscuntDialog() {
        // Tags are comma-separated: "a,b" gives [a, b]. An empty remark leaves asList as it was,
        // which is null after a cancel.
        if (!TextUtils.isEmpty(remark)) {
            asList = Arrays.asList(remark.split(","));
        }
        // The dialog is null after a cancel, so it is rebuilt here before use.
        if (mDiscountDialog == null) {
            initdialog();
        }
        if (remark2 != null && remark2.getList() != null && remark2.getList().length > 0) {
            initChildViews(remark2.getList());
        }

        // Only a non-zero float price enables the sign buttons and picks a sign. Zero leaves them
        // disabled and isz unchanged. The value must parse as a number.
        if (!TextUtils.isEmpty(float_payable) && Double.parseDouble(float_payable) != 0.00) {
            addTx.setEnabled(true);
            subTx.setEnabled(true);
            tevShow.setVisibility(View.VISIBLE);
            if (Double.valueOf(float_payable) > 0) {
                isz = true;
                tevShow.setText("+");
                // The sign is shown in tevShow, so the field holds the bare amount. For example,
                // "+5.00" shows "+" and "5.00".
                unmEt.setText(float_payable.replace("+", ""));
                tevShow.setVisibility(View.VISIBLE);
                addTx.setBackgroundResource(R.drawable.float_bglightbule_border);
                addTx.setTextColor(getResources().getColor(R.color.white));
                subTx.setBackgroundResource(R.drawable.float_bgwhite_border);
                subTx.setTextColor(getResources().getColor(R.color.title_blue));
            } else if (Double.valueOf(float_payable) < 0) {
                isz = false;
                tevShow.setText("-");
                // For example, "-5.00" shows "-" in tevShow and "5.00" in the field, with isz
                // false.
                unmEt.setText(float_payable.replace("-", ""));
                tevShow.setVisibility(View.VISIBLE);
                subTx.setBackgroundResource(R.drawable.float_bglightbule_border);
                subTx.setTextColor(getResources().getColor(R.color.white));
                addTx.setBackgroundResource(R.drawable.float_bgwhite_border);
                addTx.setTextColor(getResources().getColor(R.color.title_blue));
            }

            unmEt.setSelection(unmEt.getText().toString().length());
        }
        remarkEt.setText(remark_user);
        if (remarkEt.getText().toString() != null)
            remarkEt.setSelection(remarkEt.getText().toString().length());

        mDiscountDialog.show();
    }

    @Override
    protected void initialize() {
        mDbConfig = new DbConfig(this);
        orderBiz = new OrderBiz(this);
        orderBiz.setHttpListener(this);
        Bundle bundle = getIntent().getExtras();
        // Without extras there is no order id to work with.
        if (bundle == null) {
            finish();
            return;
        }
        // There are two entry paths. A passed-in detail is rendered at once; otherwise it is
        // fetched (113), and that response runs the same render and VIP fetch.
        if (bundle.containsKey("WaiterDetail")) {
            order_id = bundle.getString("order_id");
            waiterDetail = (OrderWaiterDetail) bundle.getSerializable("WaiterDetail");
            if (bundle.containsKey("back_detail")) {
                back_detail = bundle.getString("back_detail");
            }
            if (bundle.containsKey("isSpread") && bundle.getBoolean("isSpread")) {
                flowLayout_pay.setVisibility(View.GONE);
                // payAdapter and flowLayout_pay must already be bound before initialize runs.
                payAdapter.setBottomLayout(flowLayout_pay);
            }
            if (bundle.containsKey("moling_click")) {
                moling_click = bundle.getBoolean("moling_click");
            }

            // The layer animation runs only when the caller explicitly passed false.
            if (bundle.containsKey("mIsVisibleAfter") && bundle.getBoolean("mIsVisibleAfter") == false) {
                mIsVisibleAfter = bundle.getBoolean("mIsVisibleAfter");
                ExpandAnimation expandAnimation = new ExpandAnimation(flowlayout_arrow, flow_layout, 500);
                flow_layout.startAnimation(expandAnimation);
            }
            initDataView();
            //2,获取vip详细信息 vip-detail
            orderBiz.addRequestCode(111);
            orderBiz.getShopVipInfo(order_id);

            // Stays up until the VIP info response (111) dismisses it.
            showMyProgressDialog(false);

        } else {
            showMyProgressDialog(false);
            order_id = bundle.getString("order_id");
            orderBiz.addRequestCode(113); //1,获取已预结单对象
            orderBiz.getWaiterDetail(order_id);
            if (bundle.containsKey("where")) {
                isAddDetail = bundle.getString("where");
            }
        }

        // Runs on both paths; order_id is set on each before this point.
        orderBiz.addRequestCode(9527); //获取用户是否开启打印
        orderBiz.checkFullPrinter(order_id);
        // On the bundle path the dialog must exist before the 111 response fills the views.
        initdialog();
    }

    /**
     * 赋值主界面
     */
    private void initDataView() {
        //结账前渲染界面数据
        mOrderAmount = Double.valueOf(waiterDetail.getItem_amount());
        table_name.setText(waiterDetail.getTable_name());
        // Longer table names get smaller text: a 10-character name gives 45 - 20 = 25.
        table_name.setTextSize(45 - table_name.getText().length() * 2);
        // Only a non-"0.00" value replaces the float price; otherwise the current value stays.
        if (waiterDetail.getFloat_payable() != null && !waiterDetail.getFloat_payable().equals("0.00")) {
            float_payable = waiterDetail.getFloat_payable();//可浮价
        }

        float_payable_remark = waiterDetail.getFloat_payable_remark();//浮动价格的备注
        // Empty remark fields leave the current remark values in place.
        if (waiterDetail.getRemark() != null) {
            if (!TextUtils.isEmpty(waiterDetail.getRemark().getTag_remark())) {
                remark = waiterDetail.getRemark().getTag_remark(); //Remark备注
            }
            if (!TextUtils.isEmpty(waiterDetail.getRemark().getUser_remark())) {
                remark_user = waiterDetail.getRemark().getUser_remark(); //Remark备注
            }
        }

        if (waiterDetail.getActivity_ids() != null && waiterDetail.getActivity_ids().size() > 0) {
            activity_ids = waiterDetail.getActivity_ids();//活动ID
        }
        // The click list is replaced with a copy of the server list only when that list is
        // non-empty.
        if (waiterDetail.getPay_method_info() != null && waiterDetail.getPay_method_info().size() > 0) {
            pay_method_info = waiterDetail.getPay_method_info();//支付方式备注
            pay_method_info_click.clear();
            pay_method_info_click.addAll(pay_method_info);
        }

        //赋值优惠 活动优惠mRemoveChange
        if (!TextUtils.isEmpty(waiterDetail.getNeglect_price()) && !waiterDetail.getNeglect_price().equals("0.00")) {
            mRemoveChange = Double.parseDouble(waiterDetail.getNeglect_price());
            moling_click = true;
        }

        /**赋值总金额*/
        if (!TextUtils.isEmpty(waiterDetail.getAmount_payable())) {
            amount_payable = waiterDetail.getAmount_payable();
        }

        //赋值底部
        setBottomBg();
    }


    //初始化 折扣弹出层
    private void initdialog() {
        mDiscountDialog = new Dialog(MultiplePayAccountActivity.this, R.style.twoDimensiondialog);
        // Back or an outside tap cancels the dialog, which runs the reset in onCancel below.
        mDiscountDialog.setCancelable(true);//点击返回和点击外部可以关闭Dialog
        View view = LayoutInflater.from(MultiplePayAccountActivity.this).inflate(R.layout.float_activity, null);
        dismiss_float = (ImageView) view.findViewById(R.id.dismiss_float);
        dismiss_float.setOnClickListener(this);
        mDiscountDialog.setContentView(view);

        addTx = (TextView) view.findViewById(R.id.add_tx);//正
        addTx.setOnClickListener(clickListener);
        subTx = (TextView) view.findViewById(R.id.sub_tx);//负
        subTx.setOnClickListener(clickListener);

        mFlowLayout = (FlowLayout) view.findViewById(R.id.flowlayout);
        unmEt = (EditText) view.findViewById(R.id.num_et);//悬浮价
        remarkEt = (EditText) view.findViewById(R.id.remark_et);//Remark
        submitBtn = (Button) view.findViewById(R.id.confirm_btn);
        submitBtn.setOnClickListener(clickListener);
        tevShow = (TextView) view.findViewById(R.id.tev_float_show);
        unmEt.addTextChangedListener(this);
        //正负号初始不可点
        addTx.setEnabled(false);
        subTx.setEnabled(false);

        // Cancelling throws away every float-price and remark edit, both in the fields and on
        // waiterDetail, then recalculates the amount. Only the confirm button keeps changes.
        mDiscountDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                /** Dialog dismiss赋值*/
                remark = "";
                remark_user = "";
                float_payable = "0";
                float_payable_remark = "";
                asList = null;
                //刷新标签
                mFlowLayout.removeAllViews();
                strings.clear();
                if (remark2 != null && remark2.getList() != null && remark2.getList().length > 0) {
                    initChildViews(remark2.getList());
                }
                // Dropping the dialog makes the next showDiscuntDialog build a fresh one with its
                // sign buttons disabled again.
                mDiscountDialog = null;
                //会员折扣被点中，释放
                for(int i=0;i<float_discount_list.size();i++){
                    if(float_discount_list.get(i).float_discount_type.equals("1")){
                        float_discount_list.get(i).checkState=false;
                        float_click=false;
                    }
                }
                waiterDetail.setFloat_payable("0.00");
                waiterDetail.setFloat_payable_remark("");
                waiterDetail.setRemark(null);
                // Passes 1 while float_click is still true, otherwise 2, so the discount row
                // matches the state left by the loop above.
                initOtherView(rl_account_float, text_float, float_click ? 1 : 2);
                otherAdapter.update(float_discount_list);
                caculateAmount();
            }
        });
    }

    private void startBankCardPay() {
        try {
            // transData goes through Gson into JSON because callTrans takes a JSONObject. A JSON
            // failure is only printed, and no transaction starts.
            AppHelper.callTrans(MultiplePayAccountActivity.this, mMSanxiaMobel.appName, mMSanxiaMobel.transId,
                    new JSONObject(new Gson().toJson(mMSanxiaMobel.transData)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(Object obj, int code) {
        switch (code) {
            case 201: {
                // The code result is applied only while the progress bar is visible. A response
                // that arrives after it was hidden is dropped.
                if (pay_progress.getVisibility() == View.VISIBLE) {
                    if (obj instanceof PayByCode) {
                        PayByCode payByCode = (PayByCode) obj;
                        // "0000" is the success status. Any other status hides the code image and
                        // shows the returned error message.
                        if (payByCode.getTrxstatus().equals("0000")) {
                            paymethod_two_dimension_code_iv.setVisibility(View.VISIBLE);
                            // The payinfo string is rendered as a 260 by 260 bitmap.
                            Bitmap bitmap = BarcodeCreater.creatBarcode(this, payByCode.getPayinfo(), 260, 260, false, 2);
                            paymethod_two_dimension_code_iv.setImageBitmap(bitmap);
                        } else {
                            paymethod_two_dimension_code_iv.setVisibility(View.INVISIBLE);
                            ToastUtils.showLongTost(this, payByCode.getErrmsg());
                        }
                    }

                    pay_progress.setVisibility(View.GONE);
                }
                break;
            }
            //银行卡支付
            case 201905: {
                dismissMyProgressDialog();
                if (obj instanceof SanxiaModel) {
                    mMSanxiaMobel = (SanxiaModel) obj;
                    startBankCardPay();
                }
                break;
            }
            case 121: {//获取备注
                if (obj instanceof AccountRemark) {
                    remark2 = (AccountRemark) obj;
                    if (remark2 != null && remark2.getList() != null && remark2.getList().length > 0) {
                        initChildViews(remark2.getList());
                    }
                }
                break;
            }

            // Success opens the order detail screen and closes this one.
            case 201904: {
                if (obj instanceof Boolean) {
                    boolean DiscountCZSuccess = (boolean) obj;
                    if (DiscountCZSuccess) {
                        pay_type_gv.setEnabled(true);
                        dismissMyProgressDialog();
                        // 结算成功进入详情界面
                        Bundle bundle = new Bundle();
                        bundle.putString("data", order_id);
                        Intent intent = new Intent(this, OrderWaiterDetailActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    } else {
                        dismissMyProgressDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(obj.toString());
                            String s = (String) jsonObject.get("Msg");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            }
            case 100100002: {
                // Reset before the external payment app is launched.
                is_receiver_notification = false;
                dismissMyProgressDialog();
                // Hands the order over to the external usdk app by explicit component. BUSINESS_ID
                // carries this request code, "100100002", and the result comes back under request
                // code 1010.
                if (obj instanceof UsdkPaOrder) {
                    UsdkPaOrder usdkPaOrder = (UsdkPaOrder) obj;
                    Intent intent = new Intent();
                    // 联动APP包名
                    ComponentName cn = new ComponentName("com.allinpay.usdk",
                            "com.allinpay.usdk.MainActivity");
                    intent.setComponent(cn);
                    // 请求数据
                    Bundle bundle = new Bundle();
                    RequestData priData = new RequestData();
                    priData.putValue("BUSINESS_ID", code + "");
                    priData.putValue("ORDER_NO", usdkPaOrder.Data.OutTradeNo);// 商户系统订单号
                    Log.e("LD", usdkPaOrder.Data.OutTradeNo);
                    bundle.putSerializable("REQUEST", priData);
                    intent.putExtras(bundle);
                    // 启动支付界面
                    startActivityForResult(intent, 1010);
                } else {
                    try {
                        pay_type_gv.setEnabled(true);
                        JSONObject jsonObject = new JSONObject(obj.toString());
                        String s = (String) jsonObject.get("Msg");
                        ToastUtils.showLongTost(this, s);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // 继续执行下面的预结账结果判断
            }
            //提交预结账
            case 110: {
                if (obj instanceof Boolean && (boolean) obj) {
                    dismissMyProgressDialog();
                    ToastUtils.showLongTost(this, waiterDetail.getTable_name() + "提交预结账成功");
                    Intent intent;
                    // "home_page" returns to the order detail with the order id; anything else
                    // goes to the tables list. CLEAR_TOP drops the screens above the target.
                    if (!TextUtils.isEmpty(back_detail) && back_detail.equals("home_page")) {
                        intent = new Intent(this, OrderWaiterDetailActivity.class);
                        intent.putExtra("data", order_id);
                        intent.putExtra("back_detail", back_detail);
                    } else {
                        intent = new Intent(this, TablesActivity.class);
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
                break;
            }
            case 113: {
                if (obj instanceof OrderWaiterDetail) {
                    waiterDetail = (OrderWaiterDetail) obj;
                    initDataView();
                    //2,获取vip详细信息 vip-detail
                    orderBiz.addRequestCode(111);
                    orderBiz.getShopVipInfo(order_id);

                    showMyProgressDialog(false);
                }
                break;
            }

            // A successful 114 chains straight into a reprint (210).
            case 114: {
                if (obj instanceof Boolean && (boolean) obj) {
                    //重新打印预结单
                    orderBiz.addRequestCode(210);
                    orderBiz.printOrderAgain(order_id);
                }
                break;
            }
            case 210: {
                dismissMyProgressDialog();
                if (obj instanceof Boolean && (boolean) obj) {
                    printBtn.setText("打印预结单");
                    ToastUtils.showLongTost(this, "打印成功");
                }
                break;
            }
            //清台之后 清除掉所有餐台操作
            case 215: {
                //清除点餐的所有数据
                FoodSelectCommon.getInstance(this).clearBuyNum(waiterDetail.getTable_id());
                FoodSelectCommon.getInstance(this).clearSelMap();
                FoodRemarkCommon.remove(waiterDetail.getTable_id());
                dismissMyProgressDialog();
                if (obj instanceof Boolean) {
                    Intent intent;
                    if (!TextUtils.isEmpty(back_detail) && back_detail.equals("home_page")) {
                        intent = new Intent(this, OrderWaiterDetailActivity.class);
                        intent.putExtra("data", order_id);
                        intent.putExtra("back_detail", back_detail);
                    } else {
                        intent = new Intent(this, TablesActivity.class);
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }

                break;
            }
            case 111: {
                //设置vip数据折扣
                dismissMyProgressDialog();
                if (obj instanceof PayInfo) {
                    // The content and bottom bar are shown, and confirm becomes clickable, only
                    // once VIP data has arrived.
                    account_scrollView.setVisibility(View.VISIBLE);
                    bottonLayout.setVisibility(View.VISIBLE);

                    mPayInfo = (PayInfo) obj;
                    initViewData(mPayInfo);
                    mConfrimBtn.setClickable(true);
                }
                break;
            }
            case 112: {
                //结账结果
                if (obj instanceof Boolean && (boolean) obj) {
                    dismissMyProgressDialog();
                    // With right "30" and check-and-clear turned on, the table is cleared first
                    // (215). Navigation then happens in case 215, so this returns early.
                    if (FuntionUtils.isJurisdiction("30")) {
                        ToastUtils.showLongTost(this, waiterDetail.getTable_name() + "结账成功");
                        if (mDbConfig.isCheckAndClear()) {
                            // Recreated with this listener so the 215 response still reaches
                            // onResponse.
                            if (orderBiz == null) {
                                orderBiz = new OrderBiz(this);
                                orderBiz.setHttpListener(this);
                            }
                            orderBiz.addRequestCode(215);
                            orderBiz.clearShopTable(waiterDetail.getOrder_id()); //清台
                            showMyProgressDialog(false);
                            return;
                        }
                    } else if (FuntionUtils.isJurisdiction("27")) {
                        ToastUtils.showLongTost(this, waiterDetail.getTable_name() + "提交结账成功");
                    }

                    Intent intent;
                    if (!TextUtils.isEmpty(back_detail) && back_detail.equals("home_page")) {
                        intent = new Intent(this, OrderWaiterDetailActivity.class);
                        intent.putExtra("data", order_id);
                        intent.putExtra("back_detail", back_detail);
                    } else {
                        intent = new Intent(this, TablesActivity.class);
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }

                break;
            }
            // 判断是否关联打印机
            case 9527: {
                if (obj instanceof Boolean) {
                    if ((boolean) obj) {
                        printBtn.setEnabled(true);//是否打印
                        printBtn.setTextColor(getResources().getColor(R.color.color_2b1002));
                        printBtn.setBackground(getResources().getDrawable(R.drawable.bg_blue_coners_order_details_white));
                    } else {
                        printBtn.setEnabled(false);
                        printBtn.setText("未关联打印机");//是否打印
                        printBtn.setTextColor(getResources().getColor(R.color.darkblcak));
                        printBtn.setBackground(getResources().getDrawable(R.drawable.left_circle_bg));

                    }
                }
                break;
            }
            case 323: {
                TwoDimensionCode twoDimensionCode = (TwoDimensionCode) obj;
                ImageLoader.getInstance().displayImage(twoDimensionCode.qrcode, paymethod_two_dimension_code_iv);
                break;
            }
        }
    }
}
