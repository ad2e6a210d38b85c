/*
 * Sends product and order requests: a full product sync, an md5-based update check, order
 * placement, the food list, and changes to shelf status and inventory. Each method builds its
 * parameters and posts through the inherited doPost with the expected reply class. Several return
 * early without sending anything when a required string or the product list is empty.
 */
package com.milania.hdblite.biz;

import android.content.Context;

import com.milania.hdblite.app.MainApplication;
import com.milania.hdblite.model.FoodList;
import com.milania.hdblite.model.GenerateOrderResp;
import com.milania.hdblite.model.ProductInfoResp;
import com.milania.hdblite.model.ProductListResp;
import com.landatia.library.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ProductBiz extends HttpBizBase {

    public ProductBiz(Context context) {
        super(context);
    }

    public void syncProduct() {
        // Passes null instead of a parameter list; the reply is typed as ProductListResp.
        doPost("/waiter/shop/dataList", ProductListResp.class, null);
    }

    /**
     * An empty md5 skips the request; otherwise the reply is typed as Integer.
     */
    public void checkUpdate(String md5) {
        if (Utils.isStringEmpty(md5)) {
            return;
        }
        List<NameValuePair> param = new ArrayList<>();
        param.add(new BasicNameValuePair("md5", md5));
        doPost("/waiter/shop/checkFoodList", Integer.class, param);
    }

    /**
     * Packs the whole order into one pair named json, for example
     * {"food":[{"id":..,"num":2,"message":..}],"message":remark,"table":desk}. An empty product
     * list sends nothing, and any exception while building is printed and swallowed, so no request
     * goes out. A null remark or desk drops that key, because org.json removes a key when it is
     * put with a null value.
     */
    public void generateOrder(String remark, String desk, List<ProductInfoResp> products) {
        try {
            if (Utils.isCollectionEmpty(products)) {
                return;
            }
            List<NameValuePair> params = new ArrayList<>();
            JSONObject json = new JSONObject();
            JSONArray array = new JSONArray();
            for (ProductInfoResp product : products) {
                JSONObject product1 = new JSONObject();
                product1.put("id", product.getId());
                product1.put("num", product.getBuyNumber());
                product1.put("message", product.getReqMessage());
                array.put(product1);
            }
            json.put("food", array);
            json.put("message", remark);
            json.put("table", desk);
            params.add(new BasicNameValuePair("json", json.toString()));
            doPost("/waiter/order/place", GenerateOrderResp.class, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getAllFood() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("shop_id", MainApplication.getShopId()));
        // page is sent as an empty string rather than left out.
        params.add(new BasicNameValuePair("page", ""));
        doPost("/waiter/foodlite/getFoodList", FoodList[].class, params);
    }

    public void updateFoodIsShelves(String wid, String foodId, String isShelves) {
        if (Utils.isStringEmpty(wid) || Utils.isStringEmpty(foodId)) {
            return;
        }
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("wid", wid));
        params.add(new BasicNameValuePair("food_id", foodId));
        params.add(new BasicNameValuePair("food_status", isShelves));
        // Same keys as PrinterBiz.updateFoodIsShelves, but posted under /waiter/food instead of
        // /waiter/foodlite.
        doPost("/waiter/food/changeFood", Boolean.class, params);
    }

    public void updateFoodInventory(String wid, String foodId, String inventory, String daySellNumber, String isSoldOut) {

        // Only wid and foodId are required. inventory and daySellNumber are sent as given, and
        // isSoldOut goes out under the key food_status.
        if (Utils.isStringEmpty(wid) || Utils.isStringEmpty(foodId)) {
            return;
        }
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("wid", wid));
        params.add(new BasicNameValuePair("food_id", foodId));
        params.add(new BasicNameValuePair("inventory", inventory));
        params.add(new BasicNameValuePair("day_sell_number", daySellNumber));
        params.add(new BasicNameValuePair("food_status", isSoldOut));
        doPost("/waiter/food/changeFoodNum", Boolean.class, params);
    }
}
