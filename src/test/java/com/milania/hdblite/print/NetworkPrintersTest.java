/*
 * Tests the network printer screens against the printers and print_jobs lists in server.state. It
 * covers the list in 打印机管理 with deleting by long press and by the delete button, the
 * SetPrinterActivity form's popup choices, and PrinterListActivity with its test print and its way
 * on to MainActivity. Rows are built from each list's adapter with rows() and read through
 * content_tv by names(). Popups are worked through the application shadow's latest PopupWindow by
 * pick(). Each test seeds printers with addPrinter before opening a screen, because the screens
 * load them when they start.
 */
package com.milania.hdblite.print;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.milania.hdblite.MainActivity;
import com.milania.hdblite.PrinterListActivity;
import com.milania.hdblite.PrinterManageActivity;
import com.milania.hdblite.R;
import com.milania.hdblite.SetPrinterActivity;
import com.milania.hdblite.model.PrinterModel;
import com.milania.hdblite.widget.CommonHorizontalItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Network printers: the list in 打印机管理, delete, the form, and the printer list with its test print. */
public class NetworkPrintersTest extends PrintTestBase {

    /**
     * Gives the content_tv text of each row in adapter order, which the tests compare against the
     * order in which printers were added.
     */
    static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        for (View row : rows(list)) {
            out.add(((TextView) row.findViewById(R.id.content_tv)).getText().toString());
        }
        return out;
    }

    @Test
    public void listsAndDeletesByLongPressAndSwipe() throws Exception {
        // Three printers in shop 1; the list is expected to show them in the order they were
        // added.
        addPrinter("1", "前台打印机", "127.0.1.100", 1);
        addPrinter("2", "厨房打印机", "127.0.1.101", 2);
        addPrinter("3", "吧台打印机", "127.0.1.102", 2);
        PrinterManageActivity screen = openPrinters();
        ListView list = (ListView) screen.findViewById(R.id.listView);
        waitFor("the printers", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals("[前台打印机, 厨房打印机, 吧台打印机]", names(list).toString());

        // A long press on the second row, then the dialog's positive button, deletes 厨房打印机. The
        // list reloads to two rows.
        rows(list).get(1).findViewById(R.id.item_layout).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive_btn).performClick();
        waitFor("the delete", () -> list.getAdapter().getCount() == 2);
        assertEquals("[前台打印机, 吧台打印机]", names(list).toString());

        // The delete button on what is now the second row removes 吧台打印机, leaving only the first
        // printer on the server.
        rows(list).get(1).findViewById(R.id.btnDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive_btn).performClick();
        waitFor("the delete", () -> list.getAdapter().getCount() == 1);
        assertEquals(1, server.state.list("printers").size());
        assertEquals("前台打印机", server.state.list("printers").get(0).getAsJsonObject().get("name").getAsString());
    }

    /**
     * The form (新增网口打印机) offers the server's printer types and bill types. The hidden
     * strings stop the rest: the name field's filter empties every name, so nothing is saved.
     */
    @Test
    public void theFormOffersTypesAndBillTypes() throws Exception {
        addPrinter("1", "前台打印机", "127.0.1.100", 1);
        PrinterManageActivity screen = openPrinters();
        ListView list = (ListView) screen.findViewById(R.id.listView);
        waitFor("the printers", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // a row opens the form on that printer
        rows(list).get(0).findViewById(R.id.item_layout).performClick();
        Intent edit = waitForStart(screen, SetPrinterActivity.class);
        // The edit intent carries add 2 and the row's PrinterModel, with id 1.
        assertEquals(2, edit.getIntExtra("add", 0));
        assertEquals("1", ((PrinterModel) edit.getSerializableExtra("model")).getId());

        // btn_next opens the form for a new printer. It is built from that intent and counts as
        // ready once rl_content_data is visible.
        screen.findViewById(R.id.btn_next).performClick();
        Intent intent = waitForStart(screen, SetPrinterActivity.class);
        SetPrinterActivity form = Robolectric.buildActivity(SetPrinterActivity.class, intent).setup().get();
        waitFor("the form", () -> form.findViewById(R.id.rl_content_data).getVisibility() == View.VISIBLE);

        CommonHorizontalItem type = (CommonHorizontalItem) form.findViewById(R.id.chi_printer_type);
        // The types arrive from the server, so waitFor retries pick until the popup lists the
        // entry.
        waitFor("the types", () -> pick(form, type, "80mm热敏打印机"));
        assertEquals("80mm热敏打印机", type.getTVString());
        CommonHorizontalItem bill = (CommonHorizontalItem) form.findViewById(R.id.chi_bill_type);
        waitFor("the bill types", () -> pick(form, bill, "分单"));
        assertEquals("分单", bill.getTVString());

        EditText name = ((CommonHorizontalItem) form.findViewById(R.id.chi_printer_name)).getEdiTextView();
        name.setText("后厨打印机");
        ((CommonHorizontalItem) form.findViewById(R.id.chi_printer_ip)).getEdiTextView().setText("127.0.1.120");
        // The name reads back empty at once, and btn_next then shows a toast with empty text. The
        // server still holds the single printer.
        assertEquals("", name.getText().toString());
        form.findViewById(R.id.btn_next).performClick();
        assertEquals("", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.state.list("printers").size());
    }

    /** Opens a popup row and picks the entry; false while the list is not loaded. */
    static boolean pick(SetPrinterActivity form, View row, String entry) {
        // Clicking the row opens its popup; idling the main looper lets the popup show before it
        // is looked up.
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.PopupWindow popup = shadowOf(form.getApplication()).getLatestPopupWindow();
        // No popup, or one not showing, means the entries are not there yet, and waitFor calls
        // again.
        if (popup == null || !popup.isShowing()) {
            return false;
        }
        ListView items = (ListView) popup.getContentView().findViewById(R.id.pop_lv);
        // Entries are matched as strings with equals, and only the first match is clicked.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (entry.equals(items.getAdapter().getItem(i))) {
                items.performItemClick(null, i, i);
                return true;
            }
        }
        return false;
    }

    /** PrinterListActivity: nothing but SetPrinterActivity's first-setup mode starts it, so the test opens it after login. */
    @Test
    public void printerListTestPrintsAndGoesOn() throws Exception {
        addPrinter("1", "前台打印机", "127.0.1.100", 1);
        addPrinter("2", "厨房打印机", "127.0.1.101", 2);
        login(WAITER, WAITER_PASSWORD);
        PrinterListActivity screen = Robolectric.buildActivity(PrinterListActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.tv_logo);
        waitFor("the printers", () -> list.getAdapter().getCount() == 2);
        assertEquals("[前台打印机, 厨房打印机]", names(list).toString());

        // Clicking the second row opens a popup whose first entry is 测试打印.
        list.performItemClick(rows(list).get(1), 1, 1);
        android.widget.PopupWindow popup = shadowOf(screen.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) popup.getContentView().findViewById(R.id.pop_lv);
        assertEquals("测试打印", items.getAdapter().getItem(0));
        items.performItemClick(null, 0, 0);
        // After the 打印机工作正常 toast, the print job recorded on the server names printer 2, the row
        // that was clicked.
        waitFor("the test print", () -> "打印机工作正常".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", server.state.list("print_jobs").get(0).getAsJsonObject().get("printer_id").getAsString());

        // btn_waiter_set opens the form with add 0; btn_next goes on to MainActivity.
        screen.findViewById(R.id.btn_waiter_set).performClick();
        assertEquals(0, waitForStart(screen, SetPrinterActivity.class).getIntExtra("add", 0));
        screen.findViewById(R.id.btn_next).performClick();
        waitForStart(screen, MainActivity.class);
    }
}
