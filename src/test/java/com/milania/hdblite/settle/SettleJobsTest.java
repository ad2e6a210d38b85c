/*
 * Drives the settlement screen for table A1's order 1001 against the fake server. Each test opens
 * the screen through openSettle, clicks discount tags and pay tiles, then checks the screen's
 * figures, toasts, dialogs and the intents it starts, and reads the results back from
 * server.state. Payment results are fed in with receiveResult, as if the scanner, the usdk app or
 * the UMS terminal had answered. The main looper is advanced with idleFor so that the screen's
 * 60-second payment wait can run out. The terminal cases install a package or set the manufacturer
 * before openSettle, because the screen asks the device for its details as it opens.
 */
package com.milania.hdblite.settle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.allinpay.usdk.core.data.RequestData;
import com.allinpay.usdk.core.data.ResponseData;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.milania.hdblite.MultiplePayAccountActivity;
import com.milania.hdblite.OrderWaiterDetailActivity;
import com.milania.hdblite.R;
import com.milania.hdblite.TablesActivity;
import com.milania.hdblite.model.PayInfo;
import com.milania.hdblite.model.TableResponse;
import com.milania.hdblite.zxing.activity.ZxingActivity;
import com.ums.TransActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** The settlement screen's jobs, from the table board's "结账" action. */
public class SettleJobsTest extends SettleTestBase {

    /**
     * Order 1001 holds two 宫保鸡丁 at 28.00 and one 可乐 at 5.00, so the item total and the payable
     * amount both read 56 + 5 = 61.00 before any discount.
     */
    @Test
    public void loadsTheBill() throws Exception {
        MultiplePayAccountActivity a = openSettle();
        assertEquals("A1", text(a, R.id.table_name));
        assertEquals("61.00", text(a, R.id.item_amount_tx));
        assertEquals("61.00", text(a, R.id.amount_payable_tx));
        // the shop's pay methods: online (it has a scan channel) and cash; no terminal on this device
        assertTrue(payRow(a, "线上支付") >= 0);
        // No usdk package is installed here, so the 通联POS tile is absent; posTerminalsDecline
        // shows the tile once that package is present.
        assertEquals(-1, payRow(a, "通联POS"));
        // its discount activities; the one whose dates are past can't be chosen
        assertTrue(activity(a, "满50减10").isEnabled());
        assertFalse(activity(a, "开业满100减30").isEnabled());
        // no printer: the pre-bill can't be printed
        waitFor("the printer check", () -> "未关联打印机".equals(text(a, R.id.printBtn)));
        // The button stays disabled because the printer check found no printer;
        // paysInCashAndSettles adds a printer first and waits for the button to be enabled.
        assertFalse(a.findViewById(R.id.printBtn).isEnabled());
    }

    @Test
    public void paysInCashAndSettles() throws Exception {
        // The printer must exist before openSettle, so that the screen's printer check enables the
        // pre-bill button.
        addPrinter("1");
        MultiplePayAccountActivity a = openSettle();
        activity(a, "满50减10").performClick();
        // 61.00 − 10.00 = 51.00.
        assertEquals("51.00", text(a, R.id.amount_payable_tx));
        pay(a, "现金支付");
        assertTrue(payTile(a, "现金支付").contains("51.00"));

        // the pre-bill keeps the choices on the order and prints it
        waitFor("the printer check", () -> a.findViewById(R.id.printBtn).isEnabled());
        a.findViewById(R.id.printBtn).performClick();
        waitFor("the pre-bill", () -> "打印成功".equals(ShadowToast.getTextOfLatestToast()));
        // Printing the pre-bill writes the chosen discount onto the order, so amount_payable
        // already reads 51.00 before the bill is submitted, and exactly one print job is queued.
        assertEquals("51.00", order().get("amount_payable").getAsString());
        assertEquals(1, server.state.list("print_jobs").size());

        // Submitting settles the order and returns to the board, with a toast that names the
        // table.
        a.findViewById(R.id.submit_btn).performClick();
        Intent back = waitForStart(a, TablesActivity.class);
        assertTrue(ShadowToast.showedToast("A1结账成功"));
        JsonObject o = order();
        assertEquals(1, o.get("state").getAsInt());
        assertEquals(1, o.get("pay_state").getAsInt());
        // The 10.00 taken off by 满50减10 is stored as full_minus_price, apart from amount_payable.
        assertEquals("10.00", o.get("full_minus_price").getAsString());
        JsonArray payments = server.state.list("payments");
        assertEquals(1, payments.size());
        // The one payment row carries the cash method's id 4, the same id the cash entry uses in
        // refusesAnAmountBelowWhatIsDue, and it carries the whole 51.00.
        assertEquals("4", payments.get(0).getAsJsonObject().get("pay_method_id").getAsString());
        assertEquals("51.00", payments.get(0).getAsJsonObject().get("price").getAsString());

        // the board shows A1 free again
        TablesActivity t = Robolectric.buildActivity(TablesActivity.class, back).setup().get();
        // The board is rebuilt from the Intent the screen returned with and polled until its grid
        // lists A1; the check passes only once A1's use_state is 0.
        waitFor("A1 free on the board", () -> {
            for (View v : all(t.getWindow().getDecorView())) {
                // Only the view with id gv_tables is read; every other view yields a null adapter,
                // so the inner loop does not run for it.
                ListAdapter ad = v.getId() == R.id.gv_tables ? ((GridView) v).getAdapter() : null;
                for (int i = 0; ad != null && i < ad.getCount(); i++) {
                    TableResponse r = (TableResponse) ad.getItem(i);
                    if ("A1".equals(r.getDesk())) {
                        return "0".equals(r.getUse_state());
                    }
                }
            }
            return false;
        });
    }

    @Test
    public void refusesAnAmountBelowWhatIsDue() throws Exception {
        // pre-settled at 50.00 in cash, before the order grew to 61.00
        JsonObject cash = new JsonObject();
        // A stored pay_method_info entry loads as a cash tile that is already chosen and has its
        // own amount; that amount is not raised to the new total.
        cash.addProperty("pm_id", "4");
        cash.addProperty("pm_name", "现金");
        cash.addProperty("pm_price", "50.00");
        cash.addProperty("pay_method_remark", "");
        JsonArray paid = new JsonArray();
        paid.add(cash);
        order().add("pay_method_info", paid);
        MultiplePayAccountActivity a = openSettle();
        assertTrue(payTile(a, "现金支付").contains("50.00"));
        // The payable amount is recomputed from the foods, so 61.00 is due while only 50.00 is
        // assigned to cash.
        assertEquals("61.00", text(a, R.id.amount_payable_tx));
        a.findViewById(R.id.submit_btn).performClick();
        // The 11.00 shortfall stops the submit with this toast, and the order is not settled:
        // pay_state stays 0.
        assertEquals("输入金额小于应付金额，请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals(0, order().get("pay_state").getAsInt());
    }

    /**
     * The cast of mAllBenifit is unchecked because getSerializableExtra returns a plain
     * Serializable.
     */
    @SuppressWarnings("unchecked")
    @Test
    public void paysByTheCustomersCode() throws Exception {
        MultiplePayAccountActivity a = openSettle();
        activity(a, "全场9折").performClick();
        pay(a, "线上支付");
        ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ZxingActivity.class.getName(), scan.intent.getComponent().getClassName());
        // 61.00 × 0.9 = 54.90 is the price handed to the scanner screen, along with the order id
        // and the name of the screen that called it.
        assertEquals("54.90", scan.intent.getStringExtra("to_zxing_price"));
        assertEquals("1001", scan.intent.getStringExtra("order_pay_detail"));
        assertEquals("MultiplePayAccountActivity", scan.intent.getStringExtra("order_pay_detail_from"));
        // The chosen activities travel with the price; 全场9折 has id 2, which
        // discountedBillPaidByTheCustomersCodeIsSettled later finds in the order's activity_ids.
        List<PayInfo.ActivityListBean> benefits = (List<PayInfo.ActivityListBean>) scan.intent.getSerializableExtra("mAllBenifit");
        assertEquals("2", benefits.get(0).shop_activity_id);

        // the payment is started: the screen waits for its notice, 60 seconds at most
        shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK, new Intent());
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint.isShowing());
        assertTrue(texts(hint.getWindow().getDecorView()).contains("正在等待支付通知"));
        // Advancing 61 seconds with no push arriving runs past the 60-second wait, so the dialog
        // closes and the timeout toast is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertFalse(hint.isShowing());
        assertEquals("获取超时，请在列表查询订单状态", ShadowToast.getTextOfLatestToast());
    }

    /** The customer's code pays the discounted bill: the discount is kept and the bill is settled. */
    @Test
    @Config(qualifiers = "sw600dp")
    public void discountedBillPaidByTheCustomersCodeIsSettled() throws Exception {
        putOnSilent();
        MultiplePayAccountActivity a = openSettle();
        activity(a, "全场9折").performClick();
        pay(a, "线上支付");
        Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
        // The scanner screen is built from the exact Intent the settlement screen started, so it
        // carries the 54.90 price and the order id.
        ZxingActivity zxing = Robolectric.buildActivity(ZxingActivity.class, scan).setup().get();
        // The customer's code is fed in as key presses; the scanner screen then pays and opens the
        // order's detail with its id.
        scanKeys(zxing, "134567890123456789");
        assertEquals("1001", waitForStart(zxing, OrderWaiterDetailActivity.class).getStringExtra("data"));
        JsonObject o = order();
        assertEquals(1, o.get("pay_state").getAsInt());
        assertEquals("54.90", o.get("amount_payable").getAsString());
        // After payment by code the order keeps the 54.90 and the single activity id 2, and table
        // 1's use_state turns 0.
        assertEquals("[\"2\"]", o.get("activity_ids").toString());
        assertEquals("0", server.state.find("tables", "id", "1").get("use_state").getAsString());
    }

    @Test
    public void posTerminalsDecline() throws Exception {
        // a TongLian terminal has its usdk app; a SanXia one is made by UMS
        PackageInfo usdk = new PackageInfo();
        usdk.packageName = "com.allinpay.usdk";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(usdk);
        // Both conditions are set before openSettle, so that the 通联POS and 银行卡 tiles both appear.
        ShadowBuild.setManufacturer("ums");
        MultiplePayAccountActivity a = openSettle();
        ShadowActivity.IntentForResult info = shadowOf(a).getNextStartedActivityForResult();
        // With the usdk package present, opening the screen first sends a request to the usdk app
        // under request code 10030; its answer supplies the device's SN and SIGN.
        assertEquals(10030, info.requestCode);
        assertEquals("900300005", ((RequestData) info.intent.getSerializableExtra("REQUEST")).getValue("BUSINESS_ID"));
        ResponseData device = new ResponseData();
        device.putValue("SN", "TL0001");
        device.putValue("SIGN", "device-sign");
        shadowOf(a).receiveResult(info.intent, Activity.RESULT_OK, new Intent().putExtra("RESPONSE", device));

        forgetStarts(a);
        pay(a, "通联POS");
        ShadowActivity.IntentForResult[] sale = new ShadowActivity.IntentForResult[1];
        // The sale starts only after the HTTP call that creates the pos order returns, so the test
        // polls for the next started activity; the one-slot array lets the lambda keep what it
        // found.
        waitFor("the usdk sale", () -> (sale[0] = shadowOf(a).getNextStartedActivityForResult()) != null);
        assertEquals(1010, sale[0].requestCode);
        RequestData request = (RequestData) sale[0].intent.getSerializableExtra("REQUEST");
        JsonObject pos = server.state.list("pos_orders").get(0).getAsJsonObject();
        assertEquals("1001", pos.get("order_id").getAsString());
        // The pos order's amount is the 61.00 bill written in hundredths, 6100, and its
        // out_trade_no is the ORDER_NO sent to the usdk app.
        assertEquals("6100", pos.get("amount").getAsString());
        assertEquals(pos.get("out_trade_no").getAsString(), request.getValue("ORDER_NO"));
        ResponseData declined = new ResponseData();
        declined.putValue("REJCODE", "51");
        declined.putValue("REJCODE_CN", "余额不足");
        // A REJCODE other than 00 counts as a decline: the REJCODE_CN text is shown and the pay
        // grid is enabled again, so another method can be tried.
        shadowOf(a).receiveResult(sale[0].intent, Activity.RESULT_OK, new Intent().putExtra("RESPONSE", declined));
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertTrue(a.findViewById(R.id.pay_type_gv).isEnabled());

        pay(a, "银行卡");
        ShadowActivity.IntentForResult[] card = new ShadowActivity.IntentForResult[1];
        waitFor("the UMS sale", () -> (card[0] = shadowOf(a).getNextStartedActivityForResult()) != null);
        assertEquals(TransActivity.class.getName(), card[0].intent.getComponent().getClassName());
        TransActivity terminal = Robolectric.buildActivity(TransActivity.class, card[0].intent).setup().get();
        // The TransActivity built from the screen's Intent sets its own result, which is passed
        // back unchanged; the screen shows 交易被拒绝 and, as with the usdk decline, leaves the order
        // unpaid.
        shadowOf(a).receiveResult(card[0].intent, shadowOf(terminal).getResultCode(), shadowOf(terminal).getResultIntent());
        assertEquals("交易被拒绝", ShadowToast.getTextOfLatestToast());
        assertTrue(a.findViewById(R.id.pay_type_gv).isEnabled());
        assertEquals(0, order().get("pay_state").getAsInt());
    }

    @Test
    public void paymentPushEndsTheWait() throws Exception {
        PackageInfo usdk = new PackageInfo();
        usdk.packageName = "com.allinpay.usdk";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(usdk);
        MultiplePayAccountActivity a = openSettle();
        ShadowActivity.IntentForResult info = shadowOf(a).getNextStartedActivityForResult();
        ResponseData device = new ResponseData();
        device.putValue("SN", "TL0001");
        // This device answer carries only an SN, and that is enough for the 通联POS tile to appear.
        shadowOf(a).receiveResult(info.intent, Activity.RESULT_OK, new Intent().putExtra("RESPONSE", device));
        forgetStarts(a);
        pay(a, "通联POS");
        ShadowActivity.IntentForResult[] sale = new ShadowActivity.IntentForResult[1];
        waitFor("the usdk sale", () -> (sale[0] = shadowOf(a).getNextStartedActivityForResult()) != null);
        ResponseData accepted = new ResponseData();
        accepted.putValue("REJCODE", "00");
        shadowOf(a).receiveResult(sale[0].intent, Activity.RESULT_OK, new Intent().putExtra("RESPONSE", accepted));
        // REJCODE 00 counts as accepted; the screen then shows the waiting dialog instead of
        // settling at once.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("正在等待支付通知"));

        // A push for another order is ignored, and the screen stays open.
        push("1002");
        assertFalse(a.isFinishing());
        // The push for 1001 opens the order's detail and finishes the screen.
        push("1001");
        Intent detail = waitForStart(a, OrderWaiterDetailActivity.class);
        assertEquals("1001", detail.getStringExtra("data"));
        assertTrue(a.isFinishing());
        // the wait was called off: no timeout follows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertFalse(ShadowToast.showedToast("获取超时，请在列表查询订单状态"));
    }

    /** Drops the screens started on the way here, so the next start seen is the one the sale makes after its HTTP answer. */
    private static void forgetStarts(Activity a) {
        while (shadowOf(a).getNextStartedActivityForResult() != null) {
        }
    }

    /** The push of an order's paid state, as the app's push service broadcasts it. */
    private static void push(String orderId) {
        // The action is the package name followed by .broadcast; the screen reacts only when
        // order_id names its own order, so a push for another id leaves it waiting.
        Intent push = new Intent(RuntimeEnvironment.getApplication().getPackageName() + ".broadcast");
        push.putExtra("intent", 707);
        push.putExtra("type", 3);
        push.putExtra("state", 4);
        push.putExtra("order_id", orderId);
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Looks up order 1001 in the server state on every call, so assertions see the latest writes;
     * it fails at once if the order is missing.
     */
    private JsonObject order() {
        JsonObject o = server.state.find("orders", "id", "1001");
        assertNotNull(o);
        return o;
    }
}
