/*
 * Drives the supermarket inbound flow on a tablet-size screen. The scan screen either reads a
 * barcode or offers to add new goods, and both paths start AddGoodsActivity, whose save sends the
 * inbound to the fake server. A known code fills the form from the server and locks the code
 * field. A new item gets a generated code, a tag chosen in BelongMarkActivity and a weight unit
 * from a popup. The tests check the saved goods record, the form's refusal of missing fields, and
 * the lookup that runs when the code field loses focus. version() reads shop 2's food update time
 * to show that the goods data changed.
 */
package com.milania.hdblite.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.milania.hdblite.BelongMarkActivity;
import com.milania.hdblite.R;
import com.milania.hdblite.app.MainApplication;
import com.milania.hdblite.model.TagModel;
import com.milania.hdblite.supermarket.activity.AddGoodsActivity;
import com.milania.hdblite.widget.CommonHorizontalItem;
import com.milania.hdblite.zxing.activity.ZxingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** Goods inbound: the scan screen in goods mode leads to the inbound form; saving raises the stock. */
@Config(qualifiers = "sw600dp")
public class GoodsInboundTest extends MarketTestBase {

    @Test
    public void aScannedCodeFillsTheFormAndTheInboundRaisesTheStock() throws Exception {
        home();
        // Tile 100 opens the scan screen, built by hand from the intent the home tile started.
        ZxingActivity zxing = Robolectric.buildActivity(ZxingActivity.class, tile(100, ZxingActivity.class)).setup().get();
        scanKeys(zxing, "6901234567892");
        Intent form = waitForStart(zxing, AddGoodsActivity.class);
        assertEquals("6901234567892", form.getStringExtra("resultString"));
        // storage 1 comes with a scanned code; the add-new button in the next test sends 2
        // instead.
        assertEquals(1, form.getIntExtra("storage", 0));

        AddGoodsActivity add = Robolectric.buildActivity(AddGoodsActivity.class, form).setup().get();
        waitFor("the goods looked up", () -> "矿泉水".equals(text(add, R.id.goods_name)));
        // A code found on the server cannot be edited, so the form stays tied to that goods.
        assertFalse(add.findViewById(R.id.goods_code).isEnabled());
        assertEquals("1.00", text(add, R.id.goods_treasury_price));
        assertEquals("2.00", text(add, R.id.goods_sell_price));
        assertEquals("10", text(add, R.id.goods_treasury_hint));
        assertEquals("饮料", item(add, R.id.chi_choose_mark).getTVString());
        assertEquals("数量", item(add, R.id.layout_goods_type).getTVString());
        // Read before the save so the test can show that the save moved shop 2's goods version.
        long version = version();

        ((EditText) add.findViewById(R.id.goods_treasury_num)).setText("5");
        add.findViewById(R.id.add_goods_btn).performClick();
        waitFor("the inbound saved", add::isFinishing);
        assertEquals("入库成功", toast());
        // The expected stock of 55 is 50 already held plus the 5 entered; the sell price stays
        // 2.00.
        assertEquals(55, goods("1").get("inventory").getAsInt());
        assertEquals("2.00", goods("1").get("price").getAsString());
        assertNotEquals(version, version());
    }

    @Test
    public void newGoodsGetAGeneratedCodeATagAndSaleByWeight() throws Exception {
        home();
        ZxingActivity zxing = Robolectric.buildActivity(ZxingActivity.class, tile(100, ZxingActivity.class)).setup().get();
        zxing.findViewById(R.id.tv_add_storage).performClick();
        Intent form = waitForStart(zxing, AddGoodsActivity.class);
        assertEquals(2, form.getIntExtra("storage", 0));
        AddGoodsActivity add = Robolectric.buildActivity(AddGoodsActivity.class, form).setup().get();

        // The auto-code action fills the code field; idle() lets it run before the 13-digit code
        // is read.
        add.findViewById(R.id.tv_auto_code).performClick();
        idle();
        String code = text(add, R.id.goods_code);
        assertEquals(13, code.length());
        ((EditText) add.findViewById(R.id.goods_name)).setText("香蕉");
        ((EditText) add.findViewById(R.id.goods_treasury_price)).setText("3.00");
        ((EditText) add.findViewById(R.id.goods_sell_price)).setText("5.5");
        ((EditText) add.findViewById(R.id.goods_treasury_num)).setText("40");
        ((EditText) add.findViewById(R.id.goods_treasury_hint)).setText("8");

        add.findViewById(R.id.chi_choose_mark).performClick();
        Intent choose = waitForStart(add, BelongMarkActivity.class);
        BelongMarkActivity marks = Robolectric.buildActivity(BelongMarkActivity.class, choose).setup().get();
        ListView tags = (ListView) marks.findViewById(R.id.listView);
        // The shop has three tags, and the third (position 2) is the fruit tag with id 23.
        waitFor("the shop's tags", () -> tags.getAdapter().getCount() == 3);
        shadowOf(tags).performItemClick(2);
        marks.findViewById(R.id.btn_next).performClick();
        // BelongMarkActivity finishes with result code 200 and the TagModel in the model extra.
        // Robolectric does not deliver that result, so receiveResult hands it to the form.
        assertEquals(200, shadowOf(marks).getResultCode());
        assertEquals("水果", ((TagModel) shadowOf(marks).getResultIntent().getSerializableExtra("model")).getTag_name());
        shadowOf(add).receiveResult(choose, 200, shadowOf(marks).getResultIntent());
        assertEquals("水果", item(add, R.id.chi_choose_mark).getTVString());
        idle();

        add.findViewById(R.id.layout_goods_type).performClick();
        PopupWindow pop = shadowOf(add.getApplication()).getLatestPopupWindow();
        // Choosing weight also switches the unit to Kg.
        pop.getContentView().findViewById(R.id.goods_type_weight_tv).performClick();
        assertEquals("重量", item(add, R.id.layout_goods_type).getTVString());
        assertEquals("Kg", item(add, R.id.layout_goods_unit).getTVString());

        add.findViewById(R.id.add_goods_btn).performClick();
        waitFor("the inbound saved", add::isFinishing);
        JsonObject g = server.state.find("goods", "food_code", code);
        assertEquals("香蕉", g.get("food_name").getAsString());
        // Prices are saved with two decimals, so 5.5 becomes 5.50; sale by weight is spu_type 2
        // with unit kg.
        assertEquals("5.50", g.get("price").getAsString());
        assertEquals("3.00", g.get("inbound_price").getAsString());
        assertEquals(40, g.get("inventory").getAsInt());
        assertEquals(8, g.get("supplement_remind").getAsInt());
        assertEquals(2, g.get("spu_type").getAsInt());
        assertEquals("kg", g.get("spu_unit").getAsString());
        assertEquals("23", g.get("tag_id").getAsString());
    }

    @Test
    public void anEmptyCodeOrNameIsRefused() throws Exception {
        home();
        // The form's checks use the app's validateUtils, which is set after login, so the form is
        // opened only once it exists.
        waitFor("the input rules", () -> MainApplication.getInstance().validateUtils != null);
        // An empty resultString with storage 2 opens a blank new-goods form straight from the home
        // activity.
        Intent form = new Intent(main, AddGoodsActivity.class).putExtra("resultString", "").putExtra("storage", 2);
        AddGoodsActivity add = Robolectric.buildActivity(AddGoodsActivity.class, form).setup().get();
        ((EditText) add.findViewById(R.id.goods_name)).setText("香蕉");
        ((EditText) add.findViewById(R.id.goods_sell_price)).setText("5.50");
        add.findViewById(R.id.add_goods_btn).performClick();
        // The code is checked first: with a name and price but no code, only the code message
        // shows.
        assertEquals("请输入商品条码", toast());

        ((EditText) add.findViewById(R.id.goods_code)).setText("6950000000019");
        ((EditText) add.findViewById(R.id.goods_name)).setText("");
        add.findViewById(R.id.add_goods_btn).performClick();
        assertEquals("请输入商品名称", toast());
        // Idling after the refusals shows that no save started later: the form stays open and the
        // server has no goods with that code.
        idle();
        assertFalse(add.isFinishing());
        assertTrue(server.state.find("goods", "food_code", "6950000000019") == null);
    }

    @Test
    public void aTypedCodeIsLookedUpWhenTheCodeFieldIsLeftAndAgainWhenCorrected() throws Exception {
        home();
        ZxingActivity zxing = Robolectric.buildActivity(ZxingActivity.class, tile(100, ZxingActivity.class)).setup().get();
        zxing.findViewById(R.id.tv_add_storage).performClick();
        AddGoodsActivity add = Robolectric.buildActivity(AddGoodsActivity.class, waitForStart(zxing, AddGoodsActivity.class)).setup().get();
        EditText code = (EditText) add.findViewById(R.id.goods_code);
        EditText name = (EditText) add.findViewById(R.id.goods_name);
        // The lookup runs when the code field loses focus, so focus moves to the name field after
        // typing.
        code.requestFocus();
        code.setText("6920000000012");
        name.requestFocus();
        // An unknown code finds nothing and says nothing: the form stays for a new item.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("", name.getText().toString());
        assertTrue(code.isEnabled());
        code.requestFocus();
        code.setText("6920000000011");
        name.requestFocus();
        waitFor("the corrected code looked up", () -> "薯片".equals(name.getText().toString()));
        assertEquals("6.50", text(add, R.id.goods_sell_price));
    }

    private long version() {
        JsonObject shop = server.state.shop("2");
        // A shop without food_update_time reads as version 0.
        return shop.has("food_update_time") ? shop.get("food_update_time").getAsLong() : 0;
    }

    private static CommonHorizontalItem item(AddGoodsActivity a, int id) {
        return (CommonHorizontalItem) a.findViewById(id);
    }
}
