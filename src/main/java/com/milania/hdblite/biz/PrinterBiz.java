/*
 * Builds POST requests for the shop back office: printers, printer types and custom receipt lists,
 * tags, tables, dishes, proxy order printing and a food image upload. Each request method fills a
 * fresh NameValuePair list, most of them starting with shop_id. It then hands an endpoint path and
 * the expected reply class to the inherited doPost, and none of these methods returns a value. The
 * static mDbConfig is assigned only in getNewBiz, so every method that reads it depends on
 * getNewBiz having run at least once; a few methods take the shop id from
 * MainApplication.getShopId instead. uploadFoodImg alone builds a multipart body and calls the
 * HTTP manager directly.
 */
package com.milania.hdblite.biz;

import android.content.Context;
import android.text.TextUtils;

import com.milania.hdblite.app.MainApplication;
import com.milania.hdblite.db.DbConfig;
import com.milania.hdblite.model.CategoryList;
import com.milania.hdblite.model.DeskModel;
import com.milania.hdblite.model.FoodList;
import com.milania.hdblite.model.PrintOrderNet;
import com.milania.hdblite.model.PrinterBillType;
import com.milania.hdblite.model.PrinterModel;
import com.milania.hdblite.model.PrinterType;
import com.milania.hdblite.model.TagModel;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.Utils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;

public class PrinterBiz extends HttpBizBase {

    /**
     * Static, so all instances share one DbConfig, and each getNewBiz call replaces it with one
     * built from the latest context passed there.
     */
    private static DbConfig mDbConfig;
    private Object dishesLib;

    /**
     * Neither constructor assigns mDbConfig, so an instance built here can read a shop id only
     * after some earlier getNewBiz call has set it.
     */
    public PrinterBiz(Context context) {
        super(context);
    }

    public PrinterBiz(Context context, OnHttpListener listener) {
        super(context);
        setHttpListener(listener);

    }

    /**
     * Refreshes the shared mDbConfig from this context, then builds through the listener-less
     * constructor and attaches the listener. The result matches the two-argument constructor plus
     * the config refresh.
     */
    public static PrinterBiz getNewBiz(Context context, OnHttpListener listener) {
        mDbConfig = new DbConfig(context);
        PrinterBiz printerBiz = new PrinterBiz(context);
        printerBiz.setHttpListener(listener);
        return printerBiz;
    }

    // 打印机显示

    public void getPrinterList(int page, int page_size) {
        // Paged printer list for the shop id held by mDbConfig. page and page_size go out as
        // decimal strings, so page 2 with size 20 becomes "2" and "20".
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("shop_id",
                mDbConfig.getShopId()));
        params.add(new BasicNameValuePair("page",
                String.valueOf(page)));
        params.add(new BasicNameValuePair("page_size",
                String.valueOf(page_size)));
        doPost("/waiter/printerlite/printerList", PrinterModel[].class, params);
    }

    /**
     * Posts to the same endpoint as the two-argument overload but takes shop_id from
     * MainApplication and adds is_submenu, so it does not depend on mDbConfig having been set.
     */
    public void getPrinterList(int page, int page_size, int is_submenu) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("shop_id",
                MainApplication.getShopId()));
        params.add(new BasicNameValuePair("page",
                String.valueOf(page)));
        params.add(new BasicNameValuePair("page_size",
                String.valueOf(page_size)));
        params.add(new BasicNameValuePair("is_submenu",
                String.valueOf(is_submenu)));
        doPost("/waiter/printerlite/printerList", PrinterModel[].class,
                params);
    }

    // 打印机测试
    public void testPrinter(String id) {
        // Sends only the shop and printer id. The other two testPrinter overloads post to the same
        // path and also include the printer's ip, type and submenu flag.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("shop_id",
                mDbConfig.getShopId()));
        params.add(new BasicNameValuePair("id",
                id));
        doPost("/waiter/printerlite/testPrinter", Boolean.class, params);
    }

    //新增打印机
    public void addPrinter(String name,String ip,String type_id,String is_submenu){
        // All four values are passed through as strings without checks; updatePrinter sends the
        // same keys plus the id of the printer being changed.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("shop_id",
                mDbConfig.getShopId()));
        params.add(new BasicNameValuePair("name",
                name));
        params.add(new BasicNameValuePair("ip",
               ip));
        params.add(new BasicNameValuePair("type_id",
               type_id));
        params.add(new BasicNameValuePair("is_submenu",
                is_submenu));
        doPost("/waiter/printerlite/addPrinter", Boolean.class, params);
    }

    //修改打印机
    public void updatePrinter(String name,String id,String ip,String type_id,String is_submenu){
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("shop_id",
                mDbConfig.getShopId()));
        params.add(new BasicNameValuePair("name",
                name));
        params.add(new BasicNameValuePair("ip",
               ip));
        params.add(new BasicNameValuePair("id",
               id));
        params.add(new BasicNameValuePair("type_id",
               type_id));
        params.add(new BasicNameValuePair("is_submenu",
                is_submenu));
        doPost("/waiter/printerlite/updatePrinter", Boolean.class, params);
    }

    //删除打印机
    public void deletePrinter(String id ){
        // Deletes by printer id, scoped to the shop from mDbConfig; the reply is typed as Boolean,
        // like the other add, update and delete calls here.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("shop_id",
                mDbConfig.getShopId()));
        params.add(new BasicNameValuePair("id",
                id));
        doPost("/waiter/printerlite/deletePrinter", Boolean.class, params);
    }

    //获取打印机type列表
    public void getePrinterTypeList(){
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("shop_id", mDbConfig.getShopId()));
        // Only shop_id is sent, and the reply is typed as an array of PrinterType.
        doPost("/waiter/printerlite/printerTypeList", PrinterType[].class, params);
    }

    //获取自定义小票列表
    public void getePrinterBillTypeList(){
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("shop_id", mDbConfig.getShopId()));
        // Uses the submenuList endpoint, and the reply is typed as PrinterBillType[], which is
        // separate from the printer types fetched above.
        doPost("/waiter/printerlite/submenuList", PrinterBillType[].class, params);
    }

    //获取标签列表

    public void getTagsList (){
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("shop_id", mDbConfig.getShopId()));
        // Lists the shop's tags as TagModel[]; the tag calls below use the restauranttagslite path
        // rather than printerlite.
        doPost("/waiter/restauranttagslite/getTagsList", TagModel[].class, params);
    }

    //删除标签
    public void deleteTag(String id){
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("shop_id", mDbConfig.getShopId()));
        params.add(new BasicNameValuePair("id", id));
        doPost("/waiter/restauranttagslite/deleteTags", Boolean.class, params);
    }

    //新增标签
    public void addTags(String tag_name ,String printer_id){
        // A new tag is created together with a printer_id, and updateTags sends the same two keys
        // plus the tag's id.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("shop_id", mDbConfig.getShopId()));
        params.add(new BasicNameValuePair("tag_name", tag_name));
        params.add(new BasicNameValuePair("printer_id", printer_id));
        doPost("/waiter/restauranttagslite/addTags", Boolean.class, params);
    }

    //修改标签
    public void updateTags(String tag_name ,String id,String printer_id){
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("shop_id", mDbConfig.getShopId()));
        params.add(new BasicNameValuePair("tag_name", tag_name));
        params.add(new BasicNameValuePair("printer_id", printer_id));
        params.add(new BasicNameValuePair("id", id));
        doPost("/waiter/restauranttagslite/updateTags", Boolean.class, params);
    }


    //桌位显示
    public void getTableList (int page,int page_size){
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("shop_id",
                mDbConfig.getShopId()));
        params.add(new BasicNameValuePair("page",
                String.valueOf(page)));
        params.add(new BasicNameValuePair("page_size",
                String.valueOf(page_size)));
        doPost("/waiter/tablelite/tableList", DeskModel[].class, params);
    }

    //桌位添加
    public void addTable(String desk ,String number){
        // desk and number are sent as given; updateTable sends desk and id but no number.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("shop_id", mDbConfig.getShopId()));
        params.add(new BasicNameValuePair("desk", desk));
        params.add(new BasicNameValuePair("number", number));
        doPost("/waiter/tablelite/addTable", Boolean.class, params);
    }

    //删除桌位
    public void deleteTable(String id){
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("shop_id", mDbConfig.getShopId()));
        params.add(new BasicNameValuePair("id", id));
        doPost("/waiter/tablelite/deleteTable", Boolean.class, params);
    }

    //桌位修改
    public void updateTable(String desk,String id){
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("shop_id", mDbConfig.getShopId()));
        params.add(new BasicNameValuePair("desk", desk));
        params.add(new BasicNameValuePair("id", id));
        doPost("/waiter/tablelite/updateTable", Boolean.class, params);
    }


    //获取菜品库信息
    public void getDishesLib() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("shop_id", mDbConfig.getShopId()));
        // The reply is typed as a single CategoryList object, not an array, unlike most list calls
        // in this class.
        doPost("/waiter/foodlite/getCategoryList", CategoryList.class, params);
    }


    //创建多份
    public void createMassFood(String single_name ,String single_id){
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("shop_id", mDbConfig.getShopId()));
        // The arguments are renamed on the wire: single_name goes out as tags_name and single_id
        // as tags_id.
        params.add(new BasicNameValuePair("tags_name", single_name));
        params.add(new BasicNameValuePair("tags_id", single_id));
        doPost("/waiter/foodlite/createMassFood", Boolean.class, params);
    }

    //创建单份
    public void createFood(String tag_name ,String food_name,String inventory,String price,String food_img){
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("shop_id", mDbConfig.getShopId()));
        params.add(new BasicNameValuePair("tag_name", tag_name));
        params.add(new BasicNameValuePair("food_name", food_name));
        params.add(new BasicNameValuePair("price", price));
        params.add(new BasicNameValuePair("inventory", inventory));
        // food_img is added only when TextUtils.isEmpty is false (not null and not ""), so a dish
        // created without an image omits the key instead of sending an empty value.
        if(!TextUtils.isEmpty(food_img)){
            params.add(new BasicNameValuePair("food_img", food_img));
        }
        doPost("/waiter/foodlite/createFood", Boolean.class, params);
    }
    //编辑单份
    public void editSingleFood(String id,String tag_id,String food_name,String inventory,String price,String food_img){
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("shop_id", mDbConfig.getShopId()));
        params.add(new BasicNameValuePair("id", id));
        // The tag_id argument is sent under the key tag_name, the same key createFood uses for its
        // tag.
        params.add(new BasicNameValuePair("tag_name", tag_id));
        params.add(new BasicNameValuePair("food_name", food_name));
        params.add(new BasicNameValuePair("price", price));
        params.add(new BasicNameValuePair("inventory", inventory));
        if(!TextUtils.isEmpty(food_img)){
            params.add(new BasicNameValuePair("food_img", food_img));
        }
        doPost("/waiter/foodlite/editFood", Boolean.class, params);
    }

    //删除单份
    public void deleteFood(String id,String delete_type){
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("shop_id", mDbConfig.getShopId()));
        params.add(new BasicNameValuePair("id", id));
        params.add(new BasicNameValuePair("delete_type", delete_type));
        // Unlike the other delete calls, the reply is typed as String; delete_type is passed
        // through as given.
        doPost("/waiter/foodlite/deleteFood", String.class, params);
    }

    //单份上下架
    public void changeFoodState(String food_id,String food_status){
        // Sends the opposite of the current state: "1" becomes "0", and any other value, "0"
        // included, becomes "1". food_status must not be null, or equals throws before any request
        // is built.
        String status = food_status.equals("1") ? "0" : "1";
        List<NameValuePair> params = new ArrayList<>();
        // The user is identified by MainApplication.getUserId_2 under wid, and no shop_id is sent
        // to this endpoint.
        params.add(new BasicNameValuePair("wid",                     MainApplication.getUserId_2()));
        params.add(new BasicNameValuePair("food_id", food_id));
        params.add(new BasicNameValuePair("food_status", status));
        doPost("/waiter/foodlite/changeFood", Boolean.class, params);
    }


    public void getAllFood(String shopId) {
        // shopId only decides whether a request is made: when Utils.isStringEmpty reports it
        // empty, nothing is sent. The shop_id that is sent still comes from mDbConfig.
        if (Utils.isStringEmpty(shopId)) {
            return;
        }
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("shop_id", mDbConfig.getShopId()));
        doPost("/waiter/foodlite/getFoodList", FoodList[].class, params);
    }


    public void updateFoodIsShelves(String wid, String foodId, String isShelves) {
        // Returns without a request when wid or foodId is empty. isShelves is sent unchanged,
        // whereas changeFoodState inverts the status it is given.
        if (Utils.isStringEmpty(wid) || Utils.isStringEmpty(foodId)) {
            return;
        }
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("wid", wid));
        params.add(new BasicNameValuePair("food_id", foodId));
        params.add(new BasicNameValuePair("food_status", isShelves));
        doPost("/waiter/foodlite/changeFood", Boolean.class, params);
    }



    public void testPrinter(PrinterModel printer) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("shop_id", MainApplication.getShopId()));
        // id and ip are read from the model as they are; type_id and is_submenu are concatenated
        // with "" so their values go out in string form.
        params.add(new BasicNameValuePair("id", printer.getId()));
        params.add(new BasicNameValuePair("ip", printer.getIp()));
        params.add(new BasicNameValuePair("type_id", printer.getType_id()+""));
        params.add(new BasicNameValuePair("is_submenu", printer.getIs_submenu()+""));
        doPost("/waiter/printerlite/testPrinter", Boolean.class, params);
    }

    public void testPrinter(String id, String name, String ip, String type_id, String is_submenu) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("shop_id", MainApplication.getShopId()));
        params.add(new BasicNameValuePair("id", id));
        params.add(new BasicNameValuePair("ip", ip));
        // This overload takes each field separately and is the only testPrinter variant that also
        // sends the printer's name.
        params.add(new BasicNameValuePair("name", name));
        params.add(new BasicNameValuePair("type_id", type_id));
        params.add(new BasicNameValuePair("is_submenu", is_submenu));
        doPost("/waiter/printerlite/testPrinter", Boolean.class, params);
    }

    // 代理订单打印
    public void getProxyPrint(String printToken) {
        List<NameValuePair> params = new ArrayList<>();
        // shop_id is optional here: when MainApplication has no shop id, only print_token is sent.
        if (MainApplication.getShopId() != null) {
            params.add(new BasicNameValuePair("shop_id", MainApplication.getShopId()));
        }
        params.add(new BasicNameValuePair("print_token", printToken));
        doPost("/v_3_app/print/printOrderNet", PrintOrderNet[].class, params);
    }


    /**
     * Sets print_status for one print_id. No shop id is sent, and the /v_3_app path is shared with
     * getProxyPrint.
     */
    public void PrintOrderSet(String printid, String printStatus) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("print_id", printid));
        params.add(new BasicNameValuePair("print_status", printStatus));
        doPost("/v_3_app/print/printOrderSet", Boolean.class, params);
    }


    public void uploadFoodImg(String file) {
        // The BROWSER_COMPATIBLE multipart body carries the file and the shop id as separate parts
        // instead of form pairs.
        MultipartEntity params = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        try {
            // The part is labelled image/jpeg whatever format the file at this path actually has.
            params.addPart("food_img", new FileBody(new File(file), "image/jpeg"));
            params.addPart("shop_id",new StringBody(String.valueOf(MainApplication.getShopId()), Charset.forName("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Uses getHttpManager().executeUpload with a full URL rather than a path handed to doPost,
        // and the reply is typed as String.
        getHttpManager().executeUpload("http://www.upload-host.example/waiter/foodlite/uploadFoodImg", params, String.class);
    }

    public void setDishesLib(Object dishesLib) {
        this.dishesLib = dishesLib;
    }

}
