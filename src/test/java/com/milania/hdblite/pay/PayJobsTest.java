/*
 * Runs the payment jobs from the app's start against the fake server. Each test opens a screen
 * through the base class's helpers, presses the real buttons and waits for the asynchronous
 * answers. It then reads the payments, print jobs, invoices and orders stored on the server. Bill
 * 1103 starts unpaid and is confirmed, then collected by a shown code. Bill 1104 starts paid, is
 * printed and partly refunded, and is used for a company invoice. The two static helpers find a
 * showing dialog by class and give the current time in the stored format.
 */
package com.milania.hdblite.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.milania.hdblite.GatheringActivity;
import com.milania.hdblite.GatheringCodeActivity;
import com.milania.hdblite.InvoiceActivity;
import com.milania.hdblite.InvoiceCodeActivity;
import com.milania.hdblite.OrderPayBillDetailActivity;
import com.milania.hdblite.R;
import com.milania.hdblite.widget.CustomInvoiceDialog;
import com.milania.hdblite.widget.CustomRefundDialog;
import com.milania.hdblite.zxing.activity.ZxingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** The payment jobs, each from the app's start. */
public class PayJobsTest extends PayTestBase {

    /** The waiter confirms a customer's bill, collects it and the customer pays the shown code. */
    @Test
    public void billIsConfirmedThenPaidByTheMerchantCode() throws Exception {
        // Bill 1103 starts unpaid.
        OrderPayBillDetailActivity bill = openBill("1103");
        assertEquals("未支付", text(bill, R.id.paybill_detail_pay_status_tx));
        // The confirm button hides itself once the server accepts, so the wait below watches its
        // visibility.
        bill.findViewById(R.id.takeout_detail_bottom_btn2).performClick();
        waitFor("the bill confirmed", () -> bill.findViewById(R.id.takeout_detail_bottom_btn2).getVisibility() == View.GONE);
        // The food line's state becomes 1 once the bill is confirmed.
        assertEquals(1, order("1103").getAsJsonArray("foods").get(0).getAsJsonObject().get("state").getAsInt());

        bill.findViewById(R.id.btn_Gathering).performClick();
        GatheringActivity g = gathering(waitForStart(bill, GatheringActivity.class));
        // The amount is taken from the bill and locked, so a bill is never collected at a typed
        // amount.
        assertEquals("88.00", g.gathering_price.getText().toString());
        assertFalse(g.gathering_price.isEnabled());
        // The first pay channel leads to the shop's own code screen.
        g.gv_pay_channel.performItemClick(null, 0, 0);
        Intent i = waitForStart(g, GatheringCodeActivity.class);
        GatheringCodeActivity code = Robolectric.buildActivity(GatheringCodeActivity.class, i).setup().get();
        // The code is fetched before the layout is shown, so the test waits for the layout rather
        // than the image.
        waitFor("the code", () -> code.findViewById(R.id.code_layout).getVisibility() == View.VISIBLE);
        assertNotNull(((ImageView) code.findViewById(R.id.gathering_code)).getDrawable());
        JsonObject payment = server.state.find("payments", "order_id", "1103");
        assertEquals("23", payment.get("pay_method_id").getAsString());
        // The payment record exists with state "0" before the customer pays; it reads "1" after.
        assertEquals("0", payment.get("state").getAsString());

        walletPays("1103");
        // Moves time on so the code screen's next check of the payment sees it paid.
        later(20);
        // Once paid, the code screen opens the bill's detail with the order id under "data".
        Intent paid = waitForStart(code, OrderPayBillDetailActivity.class);
        assertEquals("1103", paid.getStringExtra("data"));
        assertEquals(1, order("1103").get("pay_state").getAsInt());
        assertEquals("1", payment.get("state").getAsString());
        OrderPayBillDetailActivity after = Robolectric.buildActivity(OrderPayBillDetailActivity.class, paid).setup().get();
        waitFor("the paid bill", () -> "已支付".equals(text(after, R.id.paybill_detail_pay_status_tx)));
        assertEquals("微信支付", text(after, R.id.paybill_detail_pay_type_tx));
    }

    /** The supermarket takes a typed amount by scanning the customer's code (scanner keys). */
    @Test
    @Config(qualifiers = "sw600dp")
    public void typedAmountIsPaidByScanningTheCustomersCode() throws Exception {
        GatheringActivity g = openGathering();
        // A free amount typed on the collect screen with no bill behind it.
        g.gathering_price.setText("25.5");
        // The second channel opens the scanner instead of a code screen.
        g.gv_pay_channel.performItemClick(null, 1, 1);
        Intent i = waitForStart(g, ZxingActivity.class);
        // The scanner receives the amount as typed, not reformatted.
        assertEquals("25.5", i.getStringExtra("to_zxing_price"));
        ZxingActivity zxing = Robolectric.buildActivity(ZxingActivity.class, i).setup().get();
        // The customer's code is entered as key events, the way a hardware scanner types it.
        scanKeys(zxing, "134567890123456789");
        Intent detail = waitForStart(zxing, OrderPayBillDetailActivity.class);
        // A new bill of type paybill was created for the typed amount, and the detail screen shows
        // it.
        JsonObject bill = order(detail.getStringExtra("data"));
        assertEquals("paybill", bill.get("type").getAsString());
        assertEquals("2", bill.get("shop_id").getAsString());
        assertEquals(1, bill.get("pay_state").getAsInt());
        JsonObject payment = server.state.find("payments", "order_id", bill.get("id").getAsString());
        // The server stores the amount with two decimals: 25.5 becomes 25.50.
        assertEquals("25.50", payment.get("price").getAsString());
        assertEquals("微信支付", payment.get("pay_method_name").getAsString());
    }

    /** A paid bill is printed again and partly refunded. */
    @Test
    public void paidBillIsPrintedAgainAndPartlyRefunded() throws Exception {
        // A printer must be registered first, or the reprint has nowhere to go.
        addPrinter("1");
        OrderPayBillDetailActivity bill = openBill("1104");
        assertEquals("已支付", text(bill, R.id.paybill_detail_pay_status_tx));
        bill.findViewById(R.id.takeout_detail_bottom_btn0).performClick();
        waitFor("the print", () -> "打印成功".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one print job reached the server.
        assertEquals(1, server.state.list("print_jobs").size());

        // On a paid bill the collect button turns into the refund button.
        assertEquals("退款", text(bill, R.id.btn_Gathering));
        bill.findViewById(R.id.btn_Gathering).performClick();
        // The dialog offers the full 120.00; 20 of it is refunded.
        refund("120.00", "20", "菜品售罄");
        // Part of the amount refunded gives the partial status, not a full refund.
        waitFor("the refund", () -> "已部分退款".equals(text(bill, R.id.paybill_detail_pay_status_tx)));
        assertEquals("￥20.00", text(bill, R.id.paybill_detail_refund_tx));
        assertEquals("20.00", order("1104").get("refund_amount").getAsString());
    }

    /** Checks the refund dialog's offered amount, then types the amount and reason and confirms. */
    static void refund(String offered, String price, String reason) {
        // The refund dialog must already be showing; the helper looks it up by class.
        Dialog d = dialog(CustomRefundDialog.class);
        EditText p = (EditText) d.findViewById(R.id.refund_price_et);
        // Checks the prefilled offer before it is overwritten.
        assertEquals(offered, p.getText().toString());
        p.setText(price);
        ((EditText) d.findViewById(R.id.refund_reason_et)).setText(reason);
        d.findViewById(R.id.dialog_confirm_btn).performClick();
    }

    /** From the paid bill, the invoice dialog leads to the form; the company is searched and sent. */
    @Test
    public void companyInvoiceIsAppliedForFromTheBill() throws Exception {
        // The bill is stamped with the current time before it opens; the next assertion expects
        // the apply button to be shown and enabled.
        order("1104").addProperty("trade_time", now());
        OrderPayBillDetailActivity bill = openBill("1104");
        View apply = bill.findViewById(R.id.order_detail_bottom_apply);
        assertTrue(apply.isShown() && apply.isEnabled());
        apply.performClick();
        waitFor("the invoice dialog", () -> dialog(CustomInvoiceDialog.class) != null);
        // The invoice dialog's cancel-side button is the one that leads on to the form.
        dialog(CustomInvoiceDialog.class).findViewById(R.id.dialog_cancel_btn).performClick();
        Intent i = waitForStart(bill, InvoiceActivity.class);
        assertEquals("1104", i.getStringExtra("order_id"));
        InvoiceActivity form = Robolectric.buildActivity(InvoiceActivity.class, i).setup().get();

        ((EditText) form.findViewById(R.id.invoice_name)).setText("示例科技");
        PopupWindow[] popup = new PopupWindow[1];
        // The company search answers asynchronously; the holder array lets the lambda keep the
        // popup it found.
        waitFor("the companies found", () -> (popup[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null
                && popup[0].isShowing());
        ListView found = (ListView) popup[0].getContentView().findViewById(R.id.listView);
        assertEquals(1, found.getAdapter().getCount());
        // Choosing the one match fills the tax number and address from the server.
        found.getAdapter().getView(0, null, found).performClick();
        waitFor("the company's details", () -> "91440300MA5EXAMP1X".equals(text(form, R.id.invoice_shuihao)));
        assertEquals("深圳市南山区示例路1号", text(form, R.id.invoice_address));
        // two addresses on record: focusing the field offers both
        form.findViewById(R.id.invoice_address).requestFocus();
        // Focusing the address field opens a newer popup, so the latest one is read again.
        ListView choice = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
        assertEquals(2, choice.getAdapter().getCount());
        // The second address replaces the first one filled in.
        choice.getAdapter().getView(1, null, choice).performClick();
        assertEquals("深圳市福田区示例大道8号", text(form, R.id.invoice_address));

        form.findViewById(R.id.btn_confirm).performClick();
        waitFor("the invoice sent", () -> "申请开票成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject invoice = server.state.find("invoices", "order_id", "1104");
        // The title is the company's full name from the search, not the typed fragment.
        assertEquals("深圳示例科技有限公司", invoice.get("title_name").getAsString());
        assertEquals("CORPORATION", invoice.get("title_type").getAsString());
        assertEquals("深圳市福田区示例大道8号", invoice.get("user_address").getAsString());
        // The order is marked with invoice state "1" once the invoice is sent.
        assertEquals("1", order("1104").get("invoice_state").getAsString());
        assertTrue(form.isFinishing());
    }

    /** The shop's invoice code screen (nothing in the app opens it) leads to a personal invoice. */
    @Test
    public void invoiceCodeScreenLeadsToAPersonalInvoice() throws Exception {
        // The screen is built directly, not through the app's start, so the login is done by hand.
        login(WAITER, WAITER_PASSWORD);
        InvoiceCodeActivity codeScreen = Robolectric.buildActivity(InvoiceCodeActivity.class).setup().get();
        codeScreen.findViewById(R.id.tv_edit).performClick();
        InvoiceActivity form = Robolectric.buildActivity(InvoiceActivity.class, waitForStart(codeScreen, InvoiceActivity.class)).setup().get();
        // The personal choice switches the form to a name and phone instead of company details.
        form.findViewById(R.id.rbtn_person).performClick();
        ((EditText) form.findViewById(R.id.invoice_name)).setText("王五");
        ((EditText) form.findViewById(R.id.invoice_person_phone)).setText("13900000099");
        form.findViewById(R.id.btn_confirm).performClick();
        waitFor("the invoice sent", () -> "申请开票成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject invoice = server.state.find("invoices", "title_name", "王五");
        assertEquals("PERSONAL", invoice.get("title_type").getAsString());
        // With no bill behind it, the invoice carries no order id.
        assertEquals("", invoice.get("order_id").getAsString());
    }

    /** The shown dialog of the class, or null. */
    static Dialog dialog(Class<? extends Dialog> kind) {
        // Returns the first dialog that is both of the class and still showing, so a closed dialog
        // of the same class is passed over.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (kind.isInstance(d) && d.isShowing()) {
                return d;
            }
        }
        return null;
    }

    static String now() {
        // The pattern is the same one the server's trade_time uses, so a value from here can be
        // stored as a bill's payment time.
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA).format(new java.util.Date());
    }
}
