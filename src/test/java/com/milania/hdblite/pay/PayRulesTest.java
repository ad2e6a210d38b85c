/*
 * Checks the payment rules by driving the screens as a user would: amounts typed on
 * GatheringActivity, the result polls of the code and scan screens, and refunds from a bill's
 * detail. Each test opens its screen through the PayTestBase helpers and acts on views. It then
 * reads the latest toast, the next started activity, or the orders and payments lists in
 * server.state. The polling tests move the main looper's clock with later() and wait on conditions
 * with waitFor, so the order of steps matters: a poll only runs once its delay has been idled
 * past.
 */
package com.milania.hdblite.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.milania.hdblite.GatheringActivity;
import com.milania.hdblite.GatheringCodeActivity;
import com.milania.hdblite.OrderPayBillDetailActivity;
import com.milania.hdblite.R;
import com.milania.hdblite.zxing.activity.ZxingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Iterator;

/** The rules the payment jobs rest on: the amount, the polls for the result, the refund. */
public class PayRulesTest extends PayTestBase {

    @Test
    public void typedAmountIsKeptToSixDigitsAndTwoDecimalsAndZeroIsRefused() throws Exception {
        GatheringActivity g = openGathering();
        EditText price = g.gathering_price;
        // With the field still empty, a click on a pay channel is refused with the first toast.
        // Item 0 is the channel that opens the code screen elsewhere in this class.
        g.gv_pay_channel.performItemClick(null, 0, 0);
        assertEquals("请输入支付金额", ShadowToast.getTextOfLatestToast());
        price.setText("0");
        g.gv_pay_channel.performItemClick(null, 0, 0);
        assertEquals("输入金额有误", ShadowToast.getTextOfLatestToast());
        // The field filters text as it is set, so reading it back shows what is kept. 12.345 loses
        // its third decimal, a leading 0 takes no digit after it, the seventh digit of 1234567 is
        // dropped, and a bare point gets a 0 in front.
        price.setText("12.345");
        assertEquals("12.34", price.getText().toString());
        price.setText("05");
        assertEquals("0", price.getText().toString());
        price.setText("1234567");
        assertEquals("123456", price.getText().toString());
        price.setText(".");
        assertEquals("0.", price.getText().toString());
        // None of the refused clicks started a screen or wrote a payment to the server.
        assertNull(shadowOf(g).getNextStartedActivity());
        assertEquals(0, server.state.list("payments").size());
    }

    @Test
    public void shopWithoutPayMethodsTakesNoPayment() throws Exception {
        // Removes the pay methods of shop 2 through the iterator, which avoids the
        // ConcurrentModificationException that removing inside a for-each would throw.
        Iterator<JsonElement> it = server.state.list("pay_methods").iterator();
        while (it.hasNext()) {
            if ("2".equals(it.next().getAsJsonObject().get("shop_id").getAsString())) {
                it.remove();
            }
        }
        GatheringActivity g = openGathering();
        g.gathering_price.setText("10");
        // Item 1 is the scan channel, as in scanPollStopsWhenTheCustomerConfirms; here it is
        // refused before any scan screen starts.
        g.gv_pay_channel.performItemClick(null, 1, 1);
        assertEquals("店铺未开启该支付功能", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(g).getNextStartedActivity());
    }

    /** The code screen asks 20 s after the code shows, then every 10 s after a miss, five times in all. */
    @Test
    public void codePollGivesUpAfterFiveMisses() throws Exception {
        GatheringActivity g = openGathering();
        g.gathering_price.setText("30");
        g.gv_pay_channel.performItemClick(null, 0, 0);
        // Robolectric records the start but does not launch the activity, so the code screen is
        // built from the intent GatheringActivity started.
        GatheringCodeActivity code = Robolectric.buildActivity(GatheringCodeActivity.class, waitForStart(g, GatheringCodeActivity.class)).setup().get();
        waitFor("the code", () -> code.findViewById(R.id.code_layout).getVisibility() == View.VISIBLE);
        // The private int field message_what is read by reflection; the loop below waits for it to
        // reach each of 2 to 5 in turn.
        Field misses = GatheringCodeActivity.class.getDeclaredField("message_what");
        misses.setAccessible(true);
        // The first poll is due 20 s after the code shows.
        later(20);
        // Trace: after 20 s the field is 2, and each later(10) brings the next poll, making it 3,
        // 4 and then 5. The give-up toast must not appear before the last of these waits.
        for (int n = 2; n <= 5; n++) {
            final int miss = n;
            waitFor("miss " + (n - 1), () -> misses.getInt(code) == miss);
            assertFalse("未收到支付结果，请查看订单支付状态".equals(ShadowToast.getTextOfLatestToast()));
            later(10);
        }
        waitFor("the poll given up", () -> "未收到支付结果，请查看订单支付状态".equals(ShadowToast.getTextOfLatestToast()));
        // paid later: nobody asks any more
        walletPays(server.state.list("payments").get(0).getAsJsonObject().get("order_id").getAsString());
        // 60 s of clock, a real pause for background threads, then one more second of clock. Any
        // poll still scheduled would have run by now and found the payment, yet no detail screen
        // starts.
        later(60);
        Thread.sleep(300);
        later(1);
        assertNull(shadowOf(code).getNextStartedActivity());
    }

    /** A scanned amount over the password-free limit waits; the poll ends when the customer confirms. */
    @Test
    @Config(qualifiers = "sw600dp")
    public void scanPollStopsWhenTheCustomerConfirms() throws Exception {
        GatheringActivity g = openGathering();
        g.gathering_price.setText("1500");
        g.gv_pay_channel.performItemClick(null, 1, 1);
        ZxingActivity zxing = Robolectric.buildActivity(ZxingActivity.class, waitForStart(g, ZxingActivity.class)).setup().get();
        // scanKeys feeds the customer's payment code to the scanner screen as key input.
        scanKeys(zxing, "284567890123456789");
        // The 等待支付 toast and a pay_state of 0 show the order is not paid yet.
        waitFor("the wait", () -> "等待支付".equals(ShadowToast.getTextOfLatestToast()));
        String orderId = server.state.list("payments").get(0).getAsJsonObject().get("order_id").getAsString();
        assertEquals(0, order(orderId).get("pay_state").getAsInt());
        // Once the wallet pays, the next poll within 10 s finds it. The scan screen then opens the
        // bill detail with the order id as its data extra.
        walletPays(orderId);
        later(10);
        Intent detail = waitForStart(zxing, OrderPayBillDetailActivity.class);
        assertEquals(orderId, detail.getStringExtra("data"));
        // The paid order on the server carries the method name 支付宝支付.
        assertEquals("支付宝支付", order(orderId).get("pay_method_name").getAsString());
    }

    @Test
    public void refundMayNotPassWhatIsLeft() throws Exception {
        OrderPayBillDetailActivity bill = openBill("1104");
        bill.findViewById(R.id.btn_Gathering).performClick();
        PayJobsTest.refund("120.00", "200", "");
        // A refund of 200 against the 120.00 left is refused, with the limit shown in the toast.
        waitFor("too much refused", () -> "退款金额不能超过120.00元".equals(ShadowToast.getTextOfLatestToast()));
        bill.findViewById(R.id.btn_Gathering).performClick();
        PayJobsTest.refund("120.00", "0", "");
        waitFor("nothing refused", () -> "请输入正确的退款金额".equals(ShadowToast.getTextOfLatestToast()));
        // Neither refused attempt writes refund_amount on the order.
        assertFalse(order("1104").has("refund_amount"));

        bill.findViewById(R.id.btn_Gathering).performClick();
        PayJobsTest.refund("120.00", "120.00", "");
        // Refunding the whole 120.00 marks the bill 已退款. After that the limit is 0.00, so even
        // 0.01 is refused.
        waitFor("all refunded", () -> "已退款".equals(text(bill, R.id.paybill_detail_pay_status_tx)));
        bill.findViewById(R.id.btn_Gathering).performClick();
        PayJobsTest.refund("0.0", "0.01", "");
        waitFor("nothing left", () -> "退款金额不能超过0.00元".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void bankCardBillIsRefundedOnTheBankPosOnly() throws Exception {
        // Setting pay_method to 6028 on the server's order is what makes this bill one refunded on
        // the bank POS.
        order("1104").addProperty("pay_method", "6028");
        OrderPayBillDetailActivity bill = openBill("1104");
        bill.findViewById(R.id.btn_Gathering).performClick();
        EditText price = (EditText) PayJobsTest.dialog(com.milania.hdblite.widget.CustomRefundDialog.class).findViewById(R.id.refund_price_et);
        // The amount field is disabled, and confirming only shows the toast pointing to the POS;
        // no refund is written.
        assertFalse(price.isEnabled());
        PayJobsTest.refund("120.00", "120.00", "");
        assertEquals("请在三峡POS上退款", ShadowToast.getTextOfLatestToast());
        assertFalse(order("1104").has("refund_amount"));
    }
}
