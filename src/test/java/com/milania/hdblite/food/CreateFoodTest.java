/*
 * Drives the dish creation screens end to end against the test server. Each test opens the dish
 * list through openDishList, picks a "+" popup entry or a row, and builds the started activity by
 * hand from the intent the list launched. It then acts on that activity's views. Results are
 * checked on screen (toasts, adapters, button states) and in server.state, whose dishes, goods and
 * food_images lists the screens' calls change. Replies that arrive on other threads are awaited
 * with waitFor, and backOnDishList cycles the list screen so it reloads before its adapters are
 * read.
 */
package com.milania.hdblite.food;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.milania.hdblite.AddDeskActivity;
import com.milania.hdblite.BelongMarkActivity;
import com.milania.hdblite.CreateFoodActivity;
import com.milania.hdblite.CreateSingleFoodActivity;
import com.milania.hdblite.FoodManagementActivity;
import com.milania.hdblite.R;
import com.milania.hdblite.app.MainApplication;
import com.milania.hdblite.model.TagModel;
import com.milania.hdblite.widget.CommonHorizontalItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Base64;

/** Batch create from the dish library, create and edit one dish, and choose its tag. */
public class CreateFoodTest extends FoodTestBase {

    @Test
    public void batchCreateFromTheLibrary() throws Exception {
        FoodManagementActivity list = openDishList(WAITER, WAITER_PASSWORD);
        popupEntry(list, "批量创建菜品");
        // Robolectric only records a started activity, so the next screen is built from the intent
        // that waitForStart returns.
        CreateFoodActivity c = Robolectric.buildActivity(CreateFoodActivity.class, waitForStart(list, CreateFoodActivity.class)).setup().get();
        GridView styles = (GridView) c.findViewById(R.id.tv_logo);
        // The grid fills from a server reply, so its count is polled until the three styles the
        // test expects are there.
        waitFor("the dish library", () -> styles.getAdapter().getCount() == 3);
        Button ok = (Button) c.findViewById(R.id.btn_next);

        // Nothing ticked: the button is off and, pressed anyway, refuses.
        assertFalse(ok.isEnabled());
        // performClick runs the listener even on a disabled view, which is how the refusal toast
        // is reached.
        ok.performClick();
        assertEquals("请选择菜系", ShadowToast.getTextOfLatestToast());

        // A null view and id 0 are enough for an item click at position 0, the first style. Idling
        // the main looper then runs whatever the tick posted before the button is checked.
        styles.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ok.isEnabled());
        ok.performClick();
        // The list starts with 6 dishes (see the refusal test), so 9 means the import added three.
        waitFor("the 川菜 dishes", () -> server.state.list("dishes").size() == 9);
        // the answer comes from a thread; the screen closes 500 ms after it
        waitFor("the screen closed", () -> {
            // Each poll moves the main looper clock 100 ms, so the screen's 500 ms delayed finish
            // runs after about five polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return c.isFinishing();
        });
        // After the import the local dish cache holds no row, so unique() returns null.
        assertNull(MainApplication.getInstance().getDaoSession().getGreenFoodBeanDao().queryBuilder().unique());

        // The reloaded list shows the imported style as the fourth category, after the three the
        // list starts with.
        backOnDishList();
        assertEquals("川菜", ((ListView) list.findViewById(R.id.left_listview)).getAdapter().getItem(3));

        // An imported style is greyed and does not tick any more.
        popupEntry(list, "批量创建菜品");
        // A new CreateFoodActivity is built because the first one has finished.
        CreateFoodActivity again = Robolectric.buildActivity(CreateFoodActivity.class, waitForStart(list, CreateFoodActivity.class)).setup().get();
        GridView styles2 = (GridView) again.findViewById(R.id.tv_logo);
        waitFor("the dish library", () -> styles2.getAdapter().getCount() == 3);
        styles2.performItemClick(null, 0, 0);
        // Clicking the style imported above leaves the next button disabled.
        assertFalse(again.findViewById(R.id.btn_next).isEnabled());
    }

    @Test
    public void createOneDishWithItsTagAndImage() throws Exception {
        FoodManagementActivity list = openDishList(WAITER, WAITER_PASSWORD);
        popupEntry(list, "新建单个菜品");
        CreateSingleFoodActivity s = Robolectric.buildActivity(CreateSingleFoodActivity.class, waitForStart(list, CreateSingleFoodActivity.class)).setup().get();
        item(s, R.id.chi_food_name).setETString("酸梅汤");
        item(s, R.id.chi_food_price).setETString("6.5");
        item(s, R.id.chi_food_number).setETString("40");

        // The tag, through the tag screen.
        BelongMarkActivity b = openTags(s);
        // Position 2 is the third tag. It shows as 饮品 below, and the saved tag_id is checked as
        // "3".
        shadowOf((ListView) b.findViewById(R.id.listView)).performItemClick(2);
        b.findViewById(R.id.btn_next).performClick();
        // A finished activity's result is not handed to its caller by Robolectric, so returnResult
        // forwards BelongMarkActivity's code and intent into s.
        returnResult(s, b);
        assertEquals("饮品", item(s, R.id.chi_choose_mark).getTVString());

        // The image: from the gallery, cropped, uploaded to the upload host.
        item(s, R.id.layout_shop_logo).performClick();
        // The logo row opens a popup window, and its gallery entry starts an ACTION_PICK for
        // result.
        shadowOf(s.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.photo_gallery_tv).performClick();
        Intent pick = shadowOf(s).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A red JPEG's file Uri is returned as the picked image, and the screen answers by
        // starting a crop for result.
        shadowOf(s).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg(Color.RED))));
        Intent crop = shadowOf(s).getNextStartedActivityForResult().intent;
        // No crop app runs, so the test writes a blue JPEG to the crop's EXTRA_OUTPUT path itself
        // and reports success with an empty intent.
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        jpeg(Color.BLUE).renameTo(new File(cropped.getPath()));
        shadowOf(s).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // One record in food_images means the cropped file was uploaded.
        waitFor("the upload", () -> server.state.list("food_images").size() == 1);
        // the screen has the image's URL once its hint is cleared
        waitFor("the image hint cleared", () -> all(item(s, R.id.layout_shop_logo)).stream().noneMatch(
                v -> v instanceof TextView && "请选择菜品图片".equals(String.valueOf(((TextView) v).getHint()))));

        s.findViewById(R.id.btn_next_step).performClick();
        // The save goes over the network, so finishing is polled rather than checked at once.
        waitFor("the dish saved", () -> s.isFinishing());
        assertEquals("菜品创建成功", ShadowToast.getTextOfLatestToast());
        JsonObject dish = server.state.find("dishes", "food_name", "酸梅汤");
        // The price typed as "6.5" is stored with two decimals, "6.50".
        assertEquals("6.50", dish.get("price").getAsString());
        assertEquals(40, dish.get("inventory").getAsInt());
        assertEquals("3", dish.get("tag_id").getAsString());
        // The dish's image URL serves the uploaded bytes back.
        byte[] stored = Base64.getDecoder().decode(server.state.list("food_images").get(0).getAsJsonObject().get("data").getAsString());
        // The dish's img URL is fetched over HTTP, and its body must equal the uploaded bytes.
        try (InputStream in = new URL(dish.get("img").getAsString()).openStream()) {
            assertArrayEquals(stored, readAll(in));
        }
        // A non-empty upload keeps the equality above from passing on two empty arrays.
        assertTrue(stored.length > 0);

        backOnDishList();
        // tvFoodType switches to the "all" view, where a dish of any category is listed.
        list.findViewById(R.id.tvFoodType).performClick();
        assertTrue(names(list).contains("酸梅汤"));
    }

    @Test
    public void createScreenRefusesAMissingNamePriceNumberOrTag() throws Exception {
        FoodManagementActivity list = openDishList(WAITER, WAITER_PASSWORD);
        popupEntry(list, "新建单个菜品");
        CreateSingleFoodActivity s = Robolectric.buildActivity(CreateSingleFoodActivity.class, waitForStart(list, CreateSingleFoodActivity.class)).setup().get();
        // Each row holds name, price, number and the expected toast. Each row fills one more
        // field, so every toast names the first missing one, and the last row lacks only the tag.
        String[][] steps = {
            {"", "", "", "请输入菜品名字"},
            {"酸梅汤", "", "", "请输入菜品价格"},
            {"酸梅汤", "6", "", "请输入菜品数量"},
            {"酸梅汤", "6", "40", "请选择标签"},
        };
        for (String[] step : steps) {
            item(s, R.id.chi_food_name).setETString(step[0]);
            item(s, R.id.chi_food_price).setETString(step[1]);
            item(s, R.id.chi_food_number).setETString(step[2]);
            s.findViewById(R.id.btn_next_step).performClick();
            // Idling lets anything the click posted run before the latest toast is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(step[3], ShadowToast.getTextOfLatestToast());
        }
        assertFalse(s.isFinishing());
        // Still 6 dishes: none of the refused saves reached the server.
        assertEquals(6, server.state.list("dishes").size());
    }

    @Test
    public void editADishFromTheList() throws Exception {
        FoodManagementActivity list = openDishList(WAITER, WAITER_PASSWORD);
        // The "all" view is chosen so the row is found whatever its category.
        list.findViewById(R.id.tvFoodType).performClick();
        // clickText climbs from the name's TextView to the nearest view with a click listener.
        clickText(row(list, "鱼香肉丝"), "鱼香肉丝");
        CreateSingleFoodActivity s = Robolectric.buildActivity(CreateSingleFoodActivity.class, waitForStart(list, CreateSingleFoodActivity.class)).setup().get();
        // Opening an existing dish fills its name and its tag.
        assertEquals("鱼香肉丝", item(s, R.id.chi_food_name).getETString());
        assertEquals("热菜", item(s, R.id.chi_choose_mark).getTVString());
        item(s, R.id.chi_food_price).setETString("30");
        item(s, R.id.chi_food_number).setETString("12");
        s.findViewById(R.id.btn_next_step).performClick();
        waitFor("the dish saved", () -> s.isFinishing());
        assertEquals("菜品修改成功", ShadowToast.getTextOfLatestToast());
        // Dish 102 is 鱼香肉丝. "30" is stored as "30.00", and the untouched tag stays "1".
        assertEquals("30.00", dish("102").get("price").getAsString());
        assertEquals(12, dish("102").get("inventory").getAsInt());
        assertEquals("1", dish("102").get("tag_id").getAsString());

        // Back on the list, still in the "all" view, with the new price.
        backOnDishList();
        assertEquals(6, names(list).size());
        // Index 1 of the "all" view's data is 鱼香肉丝, now shown at the new price.
        assertEquals("30.00", shown(list).get(1).getPrice());
    }

    @Test
    public void chooseATagOrGoOnToCreateOne() throws Exception {
        FoodManagementActivity list = openDishList(WAITER, WAITER_PASSWORD);
        popupEntry(list, "新建单个菜品");
        CreateSingleFoodActivity s = Robolectric.buildActivity(CreateSingleFoodActivity.class, waitForStart(list, CreateSingleFoodActivity.class)).setup().get();
        BelongMarkActivity b = openTags(s);
        // The shop has three tags to choose from.
        assertEquals(3, ((ListView) b.findViewById(R.id.listView)).getAdapter().getCount());

        // With no tag ticked, the confirm button only toasts and the screen stays open.
        b.findViewById(R.id.btn_next).performClick();
        assertEquals("请选择标签", ShadowToast.getTextOfLatestToast());
        assertFalse(b.isFinishing());

        // The other button goes on to AddDeskActivity with "add" set to 3.
        b.findViewById(R.id.btn_next_step).performClick();
        assertEquals(3, waitForStart(b, AddDeskActivity.class).getIntExtra("add", 0));

        shadowOf((ListView) b.findViewById(R.id.listView)).performItemClick(1);
        b.findViewById(R.id.btn_next).performClick();
        // Position 1 is 凉菜. The screen returns result code 200 with the TagModel serialized under
        // "model".
        assertEquals(200, shadowOf(b).getResultCode());
        assertEquals("凉菜", ((TagModel) shadowOf(b).getResultIntent().getSerializableExtra("model")).getTag_name());
    }

    @Test
    public void supermarketGoodsFollowTheServersInputRules() throws Exception {
        JsonObject goods = new JsonObject();
        // Every field is added as a string, including the numeric ones.
        for (String[] f : new String[][] {{"id", "9001"}, {"shop_id", "2"}, {"tag_name", "饮料"}, {"food_code", "6901234567890"},
                {"food_name", "苏打水"}, {"price", "2.00"}, {"inbound_price", "1.00"}, {"inventory", "50"}, {"supplement_remind", "10"}}) {
            goods.addProperty(f[0], f[1]);
        }
        // The goods record is added before login, so the market account's list holds it.
        server.state.list("goods").add(goods);
        // The screen reads validateUtils, so the input rules must be loaded before it opens.
        waitFor("the input rules", () -> MainApplication.getInstance().validateUtils != null);
        FoodManagementActivity list = openDishList(MARKET_WAITER, MARKET_PASSWORD);
        clickText(row(list, "苏打水"), "苏打水");
        CreateSingleFoodActivity s = Robolectric.buildActivity(CreateSingleFoodActivity.class, waitForStart(list, CreateSingleFoodActivity.class)).setup().get();
        // Opening the goods row fills its barcode into the code field.
        assertEquals("6901234567890", item(s, R.id.chi_food_code).getETString());

        // Typing keeps to the rules' characters; saving checks their patterns and required fields.
        item(s, R.id.chi_food_remind).getEdiTextView().setText("1a2");
        assertEquals("12", item(s, R.id.chi_food_remind).getETString());
        // "1.2.3" is accepted as typed, but saving rejects it against the in-price pattern.
        item(s, R.id.chi_food_in_price).setETString("1.2.3");
        s.findViewById(R.id.btn_next_step).performClick();
        assertEquals("请输入正确的进价", ShadowToast.getTextOfLatestToast());
        item(s, R.id.chi_food_in_price).setETString("1.20");
        // With a valid in-price, the emptied name is the next check to fail.
        item(s, R.id.chi_food_name).setETString("");
        shadowOf(Looper.getMainLooper()).idle();
        s.findViewById(R.id.btn_next_step).performClick();
        assertEquals("请输入商品名称", ShadowToast.getTextOfLatestToast());
        assertFalse(s.isFinishing());
        // The server's goods record still has its old name, so neither refused save was sent.
        assertEquals("苏打水", server.state.find("goods", "id", "9001").get("food_name").getAsString());
    }

    private static CommonHorizontalItem item(Activity a, int id) {
        return (CommonHorizontalItem) a.findViewById(id);
    }

    /** The tag screen started from the create screen's tag row, with the shop's tags loaded. */
    private BelongMarkActivity openTags(CreateSingleFoodActivity s) throws Exception {
        item(s, R.id.chi_choose_mark).performClick();
        BelongMarkActivity b = Robolectric.buildActivity(BelongMarkActivity.class, waitForStart(s, BelongMarkActivity.class)).setup().get();
        ListView tags = (ListView) b.findViewById(R.id.listView);
        // The tags come from a server reply, so the adapter count is polled. Idling afterwards
        // lets the list lay out its rows before the caller clicks one.
        waitFor("the tags", () -> tags.getAdapter().getCount() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        return b;
    }

    private static void returnResult(CreateSingleFoodActivity s, BelongMarkActivity b) {
        // The request is rebuilt as an intent for BelongMarkActivity so receiveResult can match it
        // to the request s made.
        Intent request = new Intent(s, BelongMarkActivity.class);
        shadowOf(s).receiveResult(request, shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
    }

    private static File jpeg(int color) throws Exception {
        // A 40×40 bitmap filled with one colour is compressed as a quality-90 JPEG into a new temp
        // file.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File f = File.createTempFile("dish", ".jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reads in 4096-byte chunks until read returns -1 at the end of the stream.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
