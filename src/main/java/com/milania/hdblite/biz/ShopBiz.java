/*
 * Builds the form parameters for waiter orders, order edits and the food remark list, then passes
 * each set to the inherited doPost with a URL constant and a response class. Each public method
 * builds its own pair list, so calls share no state. The private put helper drops null or empty
 * values, while price, order_content and message are added directly and so are always sent. Food
 * lists are turned into a JSON array string under order_content.
 */
package com.milania.hdblite.biz;

import android.content.Context;
import android.text.TextUtils;

import com.milania.hdblite.model.CommodityResponse;
import com.milania.hdblite.model.FoodRemark;
import com.milania.hdblite.model.OrderWaiterResponse;
import com.milania.hdblite.model.ToShopOrderFood;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺下单和菜品备注。
 */
public class ShopBiz extends HttpBizBase {

    public ShopBiz(Context context) {
        super(context);
    }

    /**
     * 服务员下单或加单。加单时 personNum 和 deskId 为 null，orderId 为原订单号；
     * 菜品以 JSON 文本 order_content 发送，如 [{"food_id":"7","food_price":12.5,"food_num":2}]。
     */
    public void addWaiterGenOrder(String invoice, String wid, String personNum, String shopId, float total,
                                  String deskId, List<CommodityResponse> foods, String message, String orderId) {
        List<NameValuePair> nps = new ArrayList<NameValuePair>();
        put(nps, "invoice", invoice);
        put(nps, "wid", wid);
        put(nps, "people_number", personNum);
        put(nps, "shop_id", shopId);
        // Locale.US keeps the decimal separator a dot whatever the device locale, and %.2f fixes
        // two decimals, so a total of 25f is sent as "25.00".
        nps.add(new BasicNameValuePair("price", String.format(Locale.US, "%.2f", total)));
        put(nps, "table_id", deskId);
        JSONArray array = new JSONArray();
        // A null list still sends order_content, as the string "[]".
        if (foods != null) {
            for (CommodityResponse food : foods) {
                JSONObject obj = new JSONObject();
                // A JSONException drops only that food from the array; the others are still sent.
                try {
                    obj.put("food_id", food.getId());
                    obj.put("food_price", food.getPrice());
                    obj.put("food_num", food.getBuyNumber());
                    array.put(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        nps.add(new BasicNameValuePair("order_content", array.toString()));
        // A null message is sent as an empty string rather than left out.
        nps.add(new BasicNameValuePair("message", message == null ? "" : message));
        // order_id is only sent when orderId is non-empty, as it is when adding to an existing
        // order.
        put(nps, "order_id", orderId);
        doPost(HttpConstants.URL_WAITER_GENERATE_ORDER, OrderWaiterResponse.class, nps);
    }

    /**
     * 修改订单中各菜品的数量（为 0 即退掉），order_content 如 [{"id":"3","food_num":2}]，
     * id 为订单菜品行的 id。
     */
    public void changeOrderContent(String orderId, String tableId, List<ToShopOrderFood> foods) {
        List<NameValuePair> nps = new ArrayList<NameValuePair>();
        put(nps, "order_id", orderId);
        put(nps, "table_id", tableId);
        JSONArray array = new JSONArray();
        // Unlike addWaiterGenOrder, foods is not null-checked, so a null list throws
        // NullPointerException here.
        for (ToShopOrderFood food : foods) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("id", food.getId());
                // The int cast sends food_num as a whole number, so a value of 2.0 goes out as 2.
                obj.put("food_num", (int) food.getItem_number());
                array.put(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        nps.add(new BasicNameValuePair("order_content", array.toString()));
        doPost(HttpConstants.URL_CHANGE_ORDER, Boolean.class, nps);
    }

    // 菜品备注列表
    public void getWaiterFoodRemark(String shopId) {
        List<NameValuePair> nps = new ArrayList<NameValuePair>();
        put(nps, "shop_id", shopId);
        doPost(HttpConstants.URL_WAITER_FOOD_GETFOODREMARK, FoodRemark.class, nps);
    }

    // 空值不传
    private static void put(List<NameValuePair> nps, String name, String value) {
        // TextUtils.isEmpty is true for both null and "", so neither adds a pair.
        if (!TextUtils.isEmpty(value)) {
            nps.add(new BasicNameValuePair(name, value));
        }
    }
}
