/*
 * Confirms a weighed checkout. It shows the item count and amount of the cart copy taken when it
 * is built. Confirming empties the shared order number, then starts GatheringActivity with the
 * amount, the goods list and a flag in a Bundle. Either button closes the dialog.
 */
package com.milania.hdblite.supermarket.present;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.milania.hdblite.GatheringActivity;
import com.milania.hdblite.R;
import com.milania.hdblite.supermarket.model.MenusBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 称重收银的付款确认框: 显示件数与应收金额, "去收款" 带着商品打开 GatheringActivity,
 * 由它生成商超订单并收款。
 */
public class PayDialog extends Dialog implements View.OnClickListener {

    /**
     * 正在收款的商超订单号, GatheringActivity 生成订单后写入, 付款成功后打印小票用
     */
    public static String PayMoneyOrder = "";

    /**
     * A copy, so clearing the cart after payment does not change the list; being an ArrayList it
     * can go into the Bundle as Serializable.
     */
    private final ArrayList<MenusBean> mMenus;
    private final String mMoney;

    /**
     * @param menus 购物车商品
     * @param money 应收金额, 如 "12.50"
     */
    public PayDialog(Context context, List<MenusBean> menus, String money) {
        super(context);
        // Copied at construction, so goods added after the dialog opens are not in the count or
        // the intent.
        mMenus = new ArrayList<>(menus);
        mMoney = money;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_scale_pay);
        ((TextView) findViewById(R.id.pay_dialog_count_tx)).setText("共" + mMenus.size() + "项商品");
        ((TextView) findViewById(R.id.pay_dialog_money_tx)).setText("￥" + mMoney);
        findViewById(R.id.pay_dialog_cancel_btn).setOnClickListener(this);
        findViewById(R.id.pay_dialog_ensure_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pay_dialog_ensure_btn) {
            // 新的收款, 上一单的订单号作废
            PayMoneyOrder = "";
            Bundle bundle = new Bundle();
            bundle.putString("moneyOrder", mMoney);
            bundle.putSerializable("goodsOrder", mMenus);
            bundle.putBoolean("isLibrary", true);
            Intent intent = new Intent(getContext(), GatheringActivity.class);
            intent.putExtras(bundle);
            getContext().startActivity(intent);
        }
        // Runs for cancel and confirm alike.
        dismiss();
    }
}
