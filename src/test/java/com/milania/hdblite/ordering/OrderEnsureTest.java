/*
 * Drives one new order from choosing dishes to the fake server's records. The dishes are picked on
 * the dish screen, the confirm screen is built from the intent that screen starts, and the remark
 * screen is opened from the confirm screen. Its result is handed back to the confirm screen by
 * hand. The test then submits and checks the stored order, the table, the stock and the emptied
 * cart. The cart is the in-process singleton that the base class clears before each test, so no
 * earlier test's dishes leak in.
 */
package com.milania.hdblite.ordering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.milania.hdblite.GenerateRemarksActivity;
import com.milania.hdblite.OrderEnsureActivity;
import com.milania.hdblite.OrderWaiterDetailActivity;
import com.milania.hdblite.R;
import com.milania.hdblite.SelectFoodActivity;
import com.milania.hdblite.common.FoodSelectCommon;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Confirming the dishes with a remark and submitting the new order. */
public class OrderEnsureTest extends OrderingTestBase {

    @SuppressWarnings("unchecked")
    @Test
    public void confirmWithRemarksAndSubmit() throws Exception {
        SelectFoodActivity select = openIdleTable("A2", "3");
        tapDish(select, "宫保鸡丁", R.id.btn_food_add);
        tapDish(select, "宫保鸡丁", R.id.btn_food_add);
        tapDish(select, "拍黄瓜", R.id.btn_food_add);
        click(select, R.id.btn_select_ok);
        // Robolectric only records the intent a screen starts; the confirm screen exists only
        // because the test builds it from that captured intent.
        OrderEnsureActivity ensure = Robolectric.buildActivity(OrderEnsureActivity.class,
                waitForStart(select, OrderEnsureActivity.class)).setup().get();
        assertEquals("A2", text(ensure, R.id.tv_table_name));
        // Two portions at 28 and one at 12 make 56 + 12 = 68.00; the same 28 for 宫保鸡丁 and 12 for
        // dish 104 appear in the rules test.
        assertEquals("合计：￥68.00", text(ensure, R.id.tv_sure_total_pay));
        String dishes = rows(ensure, R.id.lv_ensure_foods).toString();
        assertTrue(dishes, dishes.contains("宫保鸡丁 X2") && dishes.contains("拍黄瓜 X1"));
        ((EditText) ensure.findViewById(R.id.et_person_num)).setText("3");

        // the remark: a common one of the shop and a typed one
        click(ensure, R.id.toshop_first_claim_rl);
        // Keeps the intent itself, because the result must later be matched to this exact request.
        Intent toRemarks = waitForStart(ensure, GenerateRemarksActivity.class);
        GenerateRemarksActivity remarks = Robolectric.buildActivity(GenerateRemarksActivity.class, toRemarks).setup().get();
        AdapterView<ListAdapter> common = (AdapterView<ListAdapter>) remarks.findViewById(R.id.list_view);
        // The common remarks arrive from the server asynchronously, so the list is polled until
        // all three shop remarks are in before one is clicked.
        waitFor("the shop's remarks", () -> common.getAdapter().getCount() == 3);
        clickItem(common, "少辣");
        ((EditText) remarks.findViewById(R.id.claim_et)).setText("快点上");
        click(remarks, R.id.btnSave);
        // Robolectric never delivers activity results on its own; this feeds the remark screen's
        // result intent into the confirm screen as if the remark screen had returned.
        shadowOf(ensure).receiveResult(toRemarks, Activity.RESULT_OK, shadowOf(remarks).getResultIntent());
        // The typed remark comes first and the chosen common one after it, joined by a comma.
        assertEquals("快点上,少辣", text(ensure, R.id.claim_btn));

        click(ensure, R.id.btn_ensure_order);
        Intent detail = waitForStart(ensure, OrderWaiterDetailActivity.class);
        // The detail screen is handed the new order's id under "data", which is the key for the
        // server-side lookup.
        String orderId = detail.getStringExtra("data");
        JsonObject order = state("orders", orderId);
        // Desk A2 has table id "2", so the stored order points at that id rather than the desk
        // name.
        assertEquals("2", order.get("table_id").getAsString());
        assertEquals("3", order.get("people_number").getAsString());
        assertEquals("快点上,少辣", order.get("message").getAsString());
        assertEquals("68.00", order.get("price").getAsString());
        JsonArray foods = order.getAsJsonArray("foods");
        assertEquals(2, foods.size());
        // the table is in use with the order, the stock went down, the cart is empty
        assertEquals("1", state("tables", "2").get("use_state").getAsString());
        assertEquals(orderId, state("tables", "2").get("order_id").getAsString());
        // The expected stock values are the two dishes' counts after the 2 and 1 portions of this
        // order are taken off.
        assertEquals(48, state("dishes", "101").get("inventory").getAsInt());
        assertEquals(29, state("dishes", "104").get("inventory").getAsInt());
        // The cart is keyed by table id, so only table "2" is checked for being emptied after
        // submission.
        assertEquals(0, FoodSelectCommon.getInstance(ensure).getBuyCount("2"));
    }
}
