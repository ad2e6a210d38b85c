/*
 * Checks how the settlement screen derives the payable amount from order 1001's 61.00. It covers
 * which discount activities can be combined and the order in which they apply, and how the
 * rounding tier removes whole units or only the fraction. It also covers how the float amount
 * dialog's bound, tags and remark reach the screen and, after a cash settlement, the order.
 */
package com.milania.hdblite.settle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.milania.hdblite.MultiplePayAccountActivity;
import com.milania.hdblite.R;
import com.milania.hdblite.TablesActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** The amount rules of the settlement screen: discounts and their groups, rounding tiers, the float amount. */
public class SettleRulesTest extends SettleTestBase {

    @Test
    public void discountsFollowTheirGroups() throws Exception {
        MultiplePayAccountActivity a = openSettle();
        activity(a, "满50减10").performClick();
        assertEquals("51.00", text(a, R.id.amount_payable_tx));
        assertEquals("10.00", text(a, R.id.member_tx));
        // 满50减10 combines with 全场9折 only
        assertFalse(activity(a, "会员85折").isEnabled());
        activity(a, "全场9折").performClick();
        // in the group's order: 61 - 10 = 51, then 10% off
        assertEquals("45.90", text(a, R.id.amount_payable_tx));
        // The 9折 is taken from what is left after the first discount: 51.00 × 0.1 = 5.10.
        assertEquals("5.10", text(a, R.id.coupon_tx));
        assertEquals("满50减10,全场9折", text(a, R.id.flowlayout_event));

        activity(a, "满50减10").performClick();
        // Removing 满50减10 leaves 61.00 × 0.9 = 54.90 and makes 会员85折 available again.
        assertEquals("54.90", text(a, R.id.amount_payable_tx));
        assertTrue(activity(a, "会员85折").isEnabled());
        activity(a, "会员85折").performClick();
        // 会员85折 is paid in cash only: cash takes the whole amount, online pay is closed
        assertTrue(payTile(a, "现金支付").contains(text(a, R.id.amount_payable_tx)));
        pay(a, "线上支付");
        assertEquals("老板未开启线上支付", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.settle_accounts_clearBtn).performClick();
        // The clear button asks for confirmation first; confirming resets the payable amount to
        // 61.00 and empties the chosen activities.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("61.00", text(a, R.id.amount_payable_tx));
        assertEquals("", text(a, R.id.flowlayout_event));
    }

    @Test
    public void roundingTakesTheTierOfTheAmount() throws Exception {
        // 4 x 宫保鸡丁 28.00 + 可乐 5.00
        server.state.find("orders", "id", "1001").getAsJsonArray("foods").get(0).getAsJsonObject().addProperty("food_num", 4);
        MultiplePayAccountActivity a = openSettle();
        // Setting food_num to 4 gives 4 × 28.00 + 5.00 = 117.00.
        assertEquals("117.00", text(a, R.id.amount_payable_tx));
        a.findViewById(R.id.rl_account_remove).performClick();
        // from 100 to 1000 the units go
        assertEquals("7.00", text(a, R.id.remove_tx));
        assertEquals("110.00", text(a, R.id.amount_payable_tx));
        activity(a, "满50减10").performClick();
        // With 满50减10, 117 − 10 = 107, and the tier again drops the 7, giving 100.00.
        assertEquals("100.00", text(a, R.id.amount_payable_tx));
        activity(a, "全场9折").performClick();
        // 96.30: under 100 only the fraction goes
        assertEquals("0.30", text(a, R.id.remove_tx));
        assertEquals("96.00", text(a, R.id.amount_payable_tx));

        pay(a, "现金支付");
        a.findViewById(R.id.submit_btn).performClick();
        waitForStart(a, TablesActivity.class);
        JsonObject o = server.state.find("orders", "id", "1001");
        assertEquals("96.00", o.get("amount_payable").getAsString());
        // The order keeps the removed fraction as neglect_price and the 9折 cut as discount_price:
        // 107.00 × 0.1 = 10.70.
        assertEquals("0.30", o.get("neglect_price").getAsString());
        assertEquals("10.70", o.get("discount_price").getAsString());
    }

    @Test
    public void floatAmountStaysWithinTheShopsBounds() throws Exception {
        MultiplePayAccountActivity a = openSettle();
        a.findViewById(R.id.rl_account_float).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        EditText amount = (EditText) d.findViewById(R.id.num_et);
        amount.setText("60");
        d.findViewById(R.id.add_tx).performClick();
        // 60 is refused against the shop's bound of 50.0; 8.5 is accepted, and the dialog moves on
        // to its tags.
        assertEquals("请输入小于50.0的金额", ShadowToast.getTextOfLatestToast());
        amount.setText("8.5");
        d.findViewById(R.id.add_tx).performClick();
        // the shop's remark tags
        View tags = d.findViewById(R.id.flowlayout);
        waitFor("the shop's remark tags", () -> texts(tags).size() == 4);
        assertEquals("[熟客, 招待, 服务费, 包间费]", texts(tags).toString());
        for (View v : all(tags)) {
            // Only a child whose own texts are exactly 服务费 is clicked; the container also holds
            // that text, which is why it is excluded with v != tags.
            if (texts(v).equals(Collections.singletonList("服务费")) && v != tags) {
                v.performClick();
            }
        }
        ((EditText) d.findViewById(R.id.remark_et)).setText("加菜");
        d.findViewById(R.id.confirm_btn).performClick();
        assertEquals("+8.50", text(a, R.id.float_tx));
        // Chosen tags come before the typed remark, joined by a comma; 61.00 + 8.50 = 69.50.
        assertEquals("浮动金额备注:服务费,加菜", text(a, R.id.float_extra));
        assertEquals("69.50", text(a, R.id.amount_payable_tx));

        pay(a, "现金支付");
        a.findViewById(R.id.submit_btn).performClick();
        waitForStart(a, TablesActivity.class);
        JsonObject o = server.state.find("orders", "id", "1001");
        assertEquals("8.50", o.get("float_payable").getAsString());
        assertEquals("服务费,加菜", o.get("float_payable_remark").getAsString());
        // The tag on its own is also stored in the order's remark object, as tag_remark.
        assertEquals("服务费", o.getAsJsonObject("remark").get("tag_remark").getAsString());
    }
}
