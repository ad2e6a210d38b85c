package com.milania.hdblite;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.allinpay.usdk.core.data.ResponseData;
import com.milania.hdblite.adapter.MultipleAccountPayAdapter;
import com.milania.hdblite.adapter.MultipleOtherPayAdapter;
import com.milania.hdblite.biz.OrderBiz;
import com.milania.hdblite.db.DbConfig;
import com.milania.hdblite.model.AccountRemark;
import com.milania.hdblite.model.OrderWaiterDetail;
import com.milania.hdblite.model.PayGroup;
import com.milania.hdblite.model.PayInfo;
import com.milania.hdblite.model.PayMethodInfo;
import com.milania.hdblite.model.Remark;
import com.milania.hdblite.model.SanXiaDeviceModel;
import com.milania.hdblite.model.SanxiaModel;
import com.milania.hdblite.util.CommonUtils;
import com.milania.hdblite.widget.FlowLayout;
import com.milania.hdblite.widget.GridViewEx;
import com.landatia.library.activity.BaseFragmentActivity;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.ToastUtils;
import com.landatia.library.utils.Utils;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MultiplePayAccountActivity extends BaseFragmentActivity implements OnHttpListener, View.OnClickListener, TextWatcher {
    /**
     * Request code for the scan-to-pay flow. It must stay distinct from the other request codes in
     * this class.
     */
    private final static int SCAN_PAY_FLAG = 0x038f;
    private final static int SEND_USDK_REQUEST = 1010;   //USDK上传失败的通知请求码
    private final static int SUBMIT_SANXIA_PAY_RESULT_FLAG = 201904;   //提交三下支付结果通知请求码

    private TextView table_name;

    @Override
    protected void onCreate(Bundle savedInstanceState, String name) {
        setContentView(R.layout.settle_accounts);
    }

    private RelativeLayout rl_account_remove;
    private ImageView under_line_iv;
    private View net_fail_page;
    private EditText paymethiod_money_tv;
    private EditText paymethod_remark;

    private RelativeLayout discount_layout;
    private RelativeLayout rl_account_float;
    private TextView text_float;

    private GridViewEx others_gv;   //其他费用项gridview
    private GridViewEx pay_type_gv;
    private MultipleAccountPayAdapter payAdapter;

    private ScrollView account_scrollView;

    private String isAddDetail;

    private EditText remarkEt;
    private OrderBiz orderBiz;
    private ProgressBar pay_progress;
    private TextView paymethod_name;
    private TextView flowLayout_pay;
    private RelativeLayout flowlayout_right;
    private RelativeLayout rl_account_card;
    private RelativeLayout rl_account_vouchers;
    private TextView flowLayout_others;
    private TextView text_moling;
    private TextView flowlayout_discount;
    private String back_detail;

    private RelativeLayout bottonLayout;
    //各种优惠布局
    private FlowLayout flowlayout_activity;
    private TextView flowlayout_event;
    private TextView textView1_remark;
    private TextView bdd_pay;
    private TextView float_tx;
    private TextView float_extra;


    private TextView toOrderDetail; // 查看订单详情
    private ImageView flowlayout_arrow;//  流式前面的箭头
    private LinearLayout flow_layout; //流式布局
    private TextView remove_tx;
    private TextView amount_payable_extra;

    private Button paymethod_cancel;
    private String order_id;
    DbConfig mDbConfig;
    private  String amount_payable;
    private PayInfo mPayInfo;

    private Button printBtn;
    private OrderWaiterDetail waiterDetail;

    /**
     * Amounts are kept as double. The df formatter shows two decimals, so 3.5 is shown as "3.50"
     * and 0.5 as ".50".
     */
    private  double mOrderAmount = 0.00; //订单金额
    private  double mPayAmount = 0.00; //支付的总金额
    private double mOverReduce = 0.00; //超额支付时候的减免
    private double  mOverDicount = 0.00; //超额支付的折扣

    /**
     * 使用DecimalFormat专门用于格式化数字
     */
    DecimalFormat df = new DecimalFormat("#.00");
    private AccountRemark remark2;

    private String food_price;
    private List<PayMethodInfo> pay_method_info_click = new ArrayList<>();
    private List<PayMethodInfo> pay_method_info;
    private Dialog mPayMoneyDialog;
    private String pos_method_id = "";
    /**
     * Set while a scan payment is in progress.
     */
    private boolean scan_pay = false;
    private boolean is_generate_order = false;    //是否真正的点击到支付方式，通过立即支付跳转过来的。
    private ResponseData mMDeviceInfo;
    private boolean isz = true;    //浮动金额是否为加
    private Dialog mDiscountDialog;
    private TextView subTx;
    private TextView addTx;
    private TextView tevShow;
    private TextView itemAmountTx;
    private EditText unmEt;
    private TextView amountPayableTx;
    private Button mConfrimBtn;
    private List<String> strings = new ArrayList<>();
    private String remark = "";
    private String remark_user = "";
    private TextView couponTx;
    private TextView memberTx;
    private Button mBtnClearChoose;
    private FlowLayout  mFlowLayout;

    private boolean float_click;
    private double isFillPay;
    private String float_payable_remark;
    /**
     * Signed float amount text. "0" means no float is applied, and it is set only by the confirm
     * button.
     */
    private String float_payable = "0";
    private PayInfo.DiscountInfoBean discount_info;
    /**
     * Discount amount used by the amount calculation.
     */
    private double dicountPrice;
    private double payWayPays;
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Double ceiling;
            Double floor;
            // With no discount info the float amount is bounded only by plus or minus
            // Integer.MAX_VALUE, so any entered amount passes the range checks below.
            if (discount_info == null) {
                ceiling = Double.parseDouble(String.valueOf(Integer.MAX_VALUE));
                floor = Double.parseDouble(String.valueOf(-Integer.MAX_VALUE));
            } else {
                // Empty or missing bounds are written back into discount_info as the
                // Integer.MAX_VALUE defaults, so later clicks find them already filled in.
                if (discount_info.ceiling == null || discount_info.ceiling.equals("")) {
                    discount_info.ceiling = String.valueOf(Integer.MAX_VALUE);
                }
                if (discount_info.floor == null || discount_info.floor.equals("")) {
                    discount_info.floor = String.valueOf(-Integer.MAX_VALUE);
                }
                ceiling = Double.parseDouble(discount_info.ceiling);
                floor = Double.parseDouble(discount_info.floor);
            }

            // The amount is typed without a sign. The add and subtract buttons decide the sign,
            // and each checks the signed value against the same floor and ceiling.
            String price = unmEt.getText().toString().trim();

            switch (view.getId()) {
                case R.id.add_tx:
                    // 金额需在折扣下限与上限之间，选中后为加
                    if (Double.parseDouble(price) > ceiling) {
                        ToastUtils.showLongTost(MultiplePayAccountActivity.this, "请输入小于" + ceiling + "的金额");
                        return;
                    } else if (Double.parseDouble(price) < floor) {
                        ToastUtils.showLongTost(MultiplePayAccountActivity.this, "请输入大于" + floor + "的金额");
                        return;
                    }

                    isz = true;
                    tevShow.setText("+");
                    tevShow.setVisibility(View.VISIBLE);
                    addTx.setBackgroundResource(R.drawable.float_bglightbule_border);
                    addTx.setTextColor(getResources().getColor(R.color.white));
                    subTx.setBackgroundResource(R.drawable.float_bgwhite_border);
                    subTx.setTextColor(getResources().getColor(R.color.title_blue));

                    break;
                case R.id.sub_tx:
                    // 取负后需在折扣下限与上限之间，选中后为减

                    if ((Double.parseDouble("-" + price) < floor) || (Double.parseDouble("-" + price) > ceiling)) {
                        ToastUtils.showLongTost(MultiplePayAccountActivity.this, "请输入大于" + floor + "的金额");
                        return;
                    }
                    if ((Double.parseDouble("-" + price) > ceiling)) {
                        ToastUtils.showLongTost(MultiplePayAccountActivity.this, "请输入小于" + ceiling + "的金额");
                        return;
                    }
                    isz = false;
                    tevShow.setText("-");
                    tevShow.setVisibility(View.VISIBLE);
                    subTx.setBackgroundResource(R.drawable.float_bglightbule_border);
                    subTx.setTextColor(getResources().getColor(R.color.white));
                    addTx.setBackgroundResource(R.drawable.float_bgwhite_border);
                    addTx.setTextColor(getResources().getColor(R.color.title_blue));

                     break;
                case R.id.confirm_btn:
                     // The sign indicator only becomes visible after add or subtract passed its
                     // range check. Confirming requires that, so float_payable below always
                     // carries a sign chosen under the bounds.
                     if (tevShow.getVisibility() == View.GONE) {
                        Utils.showToast(MultiplePayAccountActivity.this, "请先选择加减金额", 1);
                        return;
                    }

                    // The remark is replaced as a whole. Tags go to tag_remark and free text goes
                    // to user_remark.
                    waiterDetail.setRemark(null);
                    Remark rem = new Remark();
                    float_payable_remark = "";
                    // Tags are joined with commas and any free text is appended last. Tags "A","B"
                    // with text "x" give "A,B,x" for float_payable_remark and "A,B" for the tag
                    // remark.
                    if (strings.size() > 0) {
                        for (int i = 0; i < strings.size(); i++) {
                            if (i == 0) {
                                float_payable_remark = strings.get(i);
                            } else {
                                float_payable_remark = float_payable_remark + "," + strings.get(i);
                            }
                        }
                        remark = float_payable_remark;
                        rem.setTag_remark(remark);
                        if (!remarkEt.getText().toString().trim().equals("")) {
                            float_payable_remark = float_payable_remark + "," + remarkEt.getText().toString().trim();
                            rem.setUser_remark(remarkEt.getText().toString().trim());
                        }
                    } else {
                        float_payable_remark = remarkEt.getText().toString().trim();
                        remark = "";
                        rem.setUser_remark(remarkEt.getText().toString().trim());
                    }
                    remark_user = remarkEt.getText().toString().trim();
                    waiterDetail.setRemark(rem);

                    // An empty amount means no float and is stored as "0". Otherwise the value is
                    // a "+" or "-" followed by CommonUtils.getFormatData of the amount.
                    if (unmEt.getText().toString().equals("")) {
                        float_payable = "0";
                    } else {
                        String s = CommonUtils.getFormatData(Double.parseDouble(unmEt.getText().toString()));
                        if (isz) {
                            float_payable = "+" + s;
                        } else {
                            float_payable = "-" + s;
                        }
                    }
                    // Float discount entries of type "1" are marked checked, and float_click
                    // records that at least one was found.
                    for (int i = 0; i < float_discount_list.size(); i++) {
                        if (float_discount_list.get(i).float_discount_type.equals("1")) {//加减证默认点亮
                            float_discount_list.get(i).checkState = true;
                            float_click = true;
                        }
                    }

                    otherAdapter.update(float_discount_list);
                    // 1 is passed when a float discount is checked and 2 otherwise.
                    initOtherView(rl_account_float, text_float, float_click ? 1 : 2);
                    // The dialog closes before recalculating, so the amounts shown next come from
                    // the new float value.
                    mDiscountDialog.dismiss();

                    // Totals must be recalculated before the pay view is refreshed, because the
                    // refresh displays the computed amounts.
                    caculateAmount();   //计算金额
                    refreshPayView();


                    break;
            }

        }
    };

    private Handler mHandler = new Handler();
     /**
      * When run, hides the progress bar and tells the user to look up the order status in the
      * list, since no result arrived in time.
      */
     private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            dismissHintProgressBar();
            ToastUtils.showLongTost(MultiplePayAccountActivity.this,"获取超时，请在列表查询订单状态");
        }
    };

    private int isShowRemove = 1;
    /**
     * The amount removed by rounding off, kept so it can be shown and subtracted from the payable
     * total.
     */
    private double mRemoveChange = 0; //被减免的金额
    private List<PayInfo.PayMethodListBean> mPayWays = new ArrayList<>(); //支付方式
    private List<PayInfo.PayMethodListBean> mPayWaysClick = new ArrayList<>(); //支付方式
    List<String> clickView = new ArrayList<>(); //保存点击的view的id
    List<String> clickViewState = new ArrayList<>(); //保存点击的view的id的状态
    List<PayInfo.ActivityListBean> clickListBean = new ArrayList<>(); //保存点击的view的id的滿減活動bean
    List<TextView> tvList = new ArrayList<>();
    //储存支付方式的id
    List<List<String>> mListGroup = new ArrayList<>();
    private List<PayInfo.PayMethodListBean> pay_method_list = new ArrayList<>();
    List<String> pay_method_id = new ArrayList<>();
    private boolean mIsVisibleAfter = true;

    private List<PayGroup> mPayGroup = new ArrayList<>();
    private boolean isShowZero = false;
    private List<String> orderList = new ArrayList<>();
    private List<PayInfo.ActivityListBean> mAllBenifit;

    private List<String> activity_ids; //过来的已经选中的活动ID
    private List<PayInfo.ActivityListBean> activity_list; //可参与的活动
    private PayInfo.ActivityListBean mSingleBenifit;    //用户点击的活动对象
    private List<PayInfo.ActivityListBean> choiceByTimeList = new ArrayList<>();
    private boolean moling_click;
    private ImageView dismiss_float;
    private List<PayInfo.FloatDiscountListBean> float_discount_list;
    private MultipleOtherPayAdapter otherAdapter;
    //浮动折扣隐藏的金额
    private double mFloatAmount;
    private List<String> asList = null;

    private SanXiaDeviceModel mSanXiaDeviceModel;    //三下的设备型号类
    private SanxiaModel mMSanxiaMobel;
    /**
     * Remaining amount due after a SanXia payment finishes. It drives whether another payment
     * method is still needed.
     */
    private double surplusPay;    //三下支付方式完成后的剩余应收金额
    private String mResult;    //三下支付方式完成后的界面返回值
    /**
     * Request code for fetching the SanXia device info. It must differ from SEND_USDK_REQUEST and
     * SUBMIT_SANXIA_PAY_RESULT_FLAG.
     */
    private final static int FLAG_DEVICE_INFO = 10030;   //获取三下设备信息的请求码
    private ImageView paymethod_two_dimension_code_iv;
    private Button paymethod_confirm;
    private ImageButton paymethod_dialog_dismiss;
    private LinearLayout paymethod_hbd;
    private Button submitBtn;

    private double mFinishPay;//已支付金额
    private double mNotEnjoy;//不可参与
    private int isClick_save = 1;
    private boolean is_receiver_notification = false;


}
