/*
 * Drives desk and tag management end to end against the fake server state inherited from
 * TablesTestBase. Each test logs in as the waiter, walks from the settings screens to
 * DeskManageActivity, then builds AddDeskActivity by hand for adds and renames. It checks both the
 * manage list and server.state. The manage field keeps the controller of the last manage screen
 * opened by openManage, so a test can pause and resume it and expect the list to show the server's
 * current rows. list reads row labels by building each adapter view, and addPrinter seeds printers
 * before login so the tag flow has two printers to pick from.
 */
package com.milania.hdblite.tables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.milania.hdblite.AddDeskActivity;
import com.milania.hdblite.ChoosePrinterActivity;
import com.milania.hdblite.DeskManageActivity;
import com.milania.hdblite.FoodManagementActivity;
import com.milania.hdblite.R;
import com.milania.hdblite.widget.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Desks (settings → 桌台管理) and tags with their printers (dish management → 标签管理). */
public class DeskManageTest extends TablesTestBase {

    /**
     * Set only by openManage; the tests cycle it through pause and resume after an AddDeskActivity
     * finishes, and expect the list to change only after that.
     */
    ActivityController<DeskManageActivity> manage;

    @Test
    public void desksAreAddedRenamedAndDeleted() throws Exception {
        // The looper is idled after the settings tab click so the settings view is in place before
        // chi_desk is clicked.
        main = login(WAITER, WAITER_PASSWORD);
        main.findViewById(R.id.setting_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.chi_desk).performClick();
        // openManage both builds the activity from the started intent and stores its controller in
        // manage, which the later pause/resume steps need.
        DeskManageActivity desks = openManage(waitForStart(main, DeskManageActivity.class));
        ListView list = (ListView) desks.findViewById(R.id.listView);
        // The four seeded desks are labelled area-desk, e.g. home 大厅 with desk A1 shows as 大厅-A1,
        // the same join the server check at the end builds.
        waitFor("the desks", () -> list(list).equals(Arrays.asList("大厅-A1", "大厅-A2", "大厅-A3", "包间-B1")));

        // two desks in a new area
        desks.findViewById(R.id.btn_next).performClick();
        // Robolectric does not launch started activities, so the intent captured from the manage
        // screen is used to build AddDeskActivity here.
        AddDeskActivity add = Robolectric.buildActivity(AddDeskActivity.class, waitForStart(desks, AddDeskActivity.class)).setup().get();
        ((EditText) add.findViewById(R.id.et_desk_name)).setText("露台");
        ((EditText) add.findViewById(R.id.et_desk_number)).setText("-");
        add.findViewById(R.id.btn_next_step).performClick();
        // A count of "-" is not a number from 1 to 99, so the add is refused with a toast and the
        // same screen is used for a second try.
        assertEquals("请输入1-99的桌台数量", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_desk_number)).setText("2");
        shadowOf(Looper.getMainLooper()).idle();
        add.findViewById(R.id.btn_next_step).performClick();
        waitFor("the desks added", add::isFinishing);
        assertEquals("桌台添加成功", ShadowToast.getTextOfLatestToast());
        // Without this pause and resume the list would still hold only the four original desks.
        manage.pause().resume();
        // With area 露台 and a count of 2 the new desks are named 露台-1 and 露台-2.
        waitFor("the new desks", () -> list(list).containsAll(Arrays.asList("露台-1", "露台-2")));

        // rename one: an empty name is refused
        clickItem((AdapterView) list, "露台-2");
        Intent edit = waitForStart(desks, AddDeskActivity.class);
        // The add extra is 2 when a desk row is opened for editing; the tag test sees 4 for a tag
        // row.
        assertEquals(2, edit.getIntExtra("add", 0));
        AddDeskActivity rename = Robolectric.buildActivity(AddDeskActivity.class, edit).setup().get();
        EditText name = (EditText) rename.findViewById(R.id.et_desk_name);
        assertEquals("露台-2", name.getText().toString());
        // The field starts with the desk's full label; clearing it must leave the screen open with
        // the empty-name toast.
        name.setText("");
        rename.findViewById(R.id.btn_next_step).performClick();
        assertEquals("桌台名称不可为空", ShadowToast.getTextOfLatestToast());
        assertFalse(rename.isFinishing());
        name.setText("露台-8");
        shadowOf(Looper.getMainLooper()).idle();
        rename.findViewById(R.id.btn_next_step).performClick();
        waitFor("the rename", rename::isFinishing);
        manage.pause().resume();
        waitFor("the renamed desk", () -> list(list).contains("露台-8") && !list(list).contains("露台-2"));

        // delete one through its slide menu
        int at = list(list).indexOf("露台-1");
        // getChildAt takes an index among laid-out rows, so the adapter position is offset by the
        // first visible position.
        View row = list.getChildAt(at - list.getFirstVisiblePosition());
        // The long-click listener is called directly to open the row's slide menu; the loop then
        // clicks each TextView under the row whose text is 删除.
        list.getOnItemLongClickListener().onItemLongClick(list, row, at, at);
        for (View v : all(row)) {
            if (v instanceof TextView && "删除".contentEquals(((TextView) v).getText())) {
                v.performClick();
            }
        }
        // Deleting asks for confirmation in the app's AlertDialog before anything reaches the
        // server.
        dialog(AlertDialog.class).findViewById(R.id.alert_positive_btn).performClick();
        waitFor("the delete", () -> !list(list).contains("露台-1"));
        List<String> left = new ArrayList<>();
        // The server rows are checked too: after the add, rename and delete the list keeps the
        // four seeds plus 露台-8, in that order.
        for (JsonElement e : server.state.list("tables")) {
            left.add(e.getAsJsonObject().get("home").getAsString() + "-" + e.getAsJsonObject().get("desk").getAsString());
        }
        assertEquals(Arrays.asList("大厅-A1", "大厅-A2", "大厅-A3", "包间-B1", "露台-8"), left);
    }

    @Test
    public void aTagIsMadeWithItsPrintersAndRenamed() throws Exception {
        // Printers are seeded before login with ids 1 and 2; the chooser below waits for exactly
        // these two rows.
        addPrinter("1", "厨房打印机");
        addPrinter("2", "吧台打印机");
        main = login(WAITER, WAITER_PASSWORD);
        main.findViewById(R.id.setting_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.settings_food_management_llayout).performClick();
        FoodManagementActivity food = Robolectric.buildActivity(FoodManagementActivity.class,
                waitForStart(main, FoodManagementActivity.class)).setup().get();
        // The dish screen counts as loaded once its progress bar no longer shows.
        waitFor("the dish list", () -> !food.findViewById(R.id.base_progress_bar).isShown());
        food.findViewById(R.id.btn_next_step1).performClick();
        // btn_next_step1 opens a popup window, and its select_wait_tx entry opens the manage
        // screen in tag mode, which the intent marks with type 3.
        shadowOf(food.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.select_wait_tx).performClick();
        Intent intent = waitForStart(food, DeskManageActivity.class);
        assertEquals(3, intent.getIntExtra("type", 0));
        DeskManageActivity tags = openManage(intent);
        ListView list = (ListView) tags.findViewById(R.id.listView);
        waitFor("the tags", () -> list(list).size() == 3);

        // a new tag printed by the kitchen printer
        tags.findViewById(R.id.btn_next).performClick();
        AddDeskActivity add = Robolectric.buildActivity(AddDeskActivity.class, waitForStart(tags, AddDeskActivity.class)).setup().get();
        ((EditText) add.findViewById(R.id.et_desk_name)).setText("主食");
        add.findViewById(R.id.chi_choose_mark).performClick();
        Intent choose = waitForStart(add, ChoosePrinterActivity.class);
        // As with AddDeskActivity, the chooser is built from the intent AddDeskActivity started.
        ChoosePrinterActivity printers = Robolectric.buildActivity(ChoosePrinterActivity.class, choose).setup().get();
        ListView printerList = (ListView) printers.findViewById(R.id.listView);
        waitFor("the printers", () -> printerList.getAdapter().getCount() == 2);
        clickItem((AdapterView) printerList, "厨房打印机");
        printers.findViewById(R.id.btn_next).performClick();
        assertTrue(printers.isFinishing());
        // With no real activity stack, the chooser's result code and intent are handed back to
        // AddDeskActivity here, then the looper is idled so it can apply the choice before saving.
        shadowOf(add).receiveResult(choose, shadowOf(printers).getResultCode(), shadowOf(printers).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        add.findViewById(R.id.btn_next_step).performClick();
        waitFor("the tag added", add::isFinishing);
        // tag is the live JsonObject in server.state, so the asserts after the rename read the row
        // as the server changed it.
        JsonObject tag = server.state.find("food_tags", "tag_name", "主食");
        assertEquals("1", tag.get("printer_id").getAsString());
        assertEquals("厨房打印机", tag.get("printer_name").getAsString());

        // renamed, it keeps its printer
        manage.pause().resume();
        waitFor("the new tag", () -> list(list).size() == 4);
        clickItem((AdapterView) list, "主食");
        Intent edit = waitForStart(tags, AddDeskActivity.class);
        // A tag row opens AddDeskActivity with add 4, against 2 for a desk row.
        assertEquals(4, edit.getIntExtra("add", 0));
        AddDeskActivity rename = Robolectric.buildActivity(AddDeskActivity.class, edit).setup().get();
        ((EditText) rename.findViewById(R.id.et_desk_name)).setText("面食");
        rename.findViewById(R.id.btn_next_step).performClick();
        waitFor("the rename", rename::isFinishing);
        // The rename changes tag_name and leaves printer_id at 1, so saving a new name is expected
        // to keep the chosen printer.
        assertEquals("面食", tag.get("tag_name").getAsString());
        assertEquals("1", tag.get("printer_id").getAsString());
    }

    /**
     * Builds and sets up the manage screen from the given intent and keeps its controller in
     * manage for later pause/resume.
     */
    DeskManageActivity openManage(Intent intent) {
        manage = Robolectric.buildActivity(DeskManageActivity.class, intent).setup();
        return manage.get();
    }

    /** The first text of each row of the manage list. */
    static List<String> list(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            // Each row view is built fresh with no convertView and its first text taken as the
            // label; every row is expected to hold at least one text.
            out.add(texts(a.getView(i, null, list)).get(0));
        }
        return out;
    }

    /**
     * Appends a printer row to the server's printers list under shop 1; type_id and is_submenu are
     * the same for every printer seeded this way.
     */
    void addPrinter(String id, String name) {
        JsonObject p = new JsonObject();
        p.addProperty("id", id);
        p.addProperty("shop_id", "1");
        p.addProperty("name", name);
        p.addProperty("type_id", 1);
        p.addProperty("is_submenu", 2);
        server.state.list("printers").add(p);
    }
}
