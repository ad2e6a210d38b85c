/*
 * Builds requests for the table list, one table's info, opening or closing a table and moving an
 * order to another table, each with a fresh pair list passed to doPost. Several calls read the
 * shop id and waiter id from MainApplication at call time instead of taking them as arguments, and
 * the put helper omits any of these that are empty. getNewBiz gives callers an instance whose
 * listener is already set.
 */
package com.milania.hdblite.biz;

import android.content.Context;
import android.text.TextUtils;

import com.milania.hdblite.app.MainApplication;
import com.milania.hdblite.model.TableResponse;
import com.landatia.library.http.OnHttpListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 餐桌列表、餐桌信息和开台。
 */
public class TableBiz extends HttpBizBase {

    public TableBiz(Context context) {
        super(context);
    }

    /**
     * 新建并设置监听，之后可以直接 addRequestCode。
     */
    public static TableBiz getNewBiz(Context context, OnHttpListener listener) {
        // Sets the listener before returning, so the caller can send requests on the result right
        // away.
        TableBiz tableBiz = new TableBiz(context);
        tableBiz.setHttpListener(listener);
        return tableBiz;
    }

    /**
     * 餐桌列表。useState: "" 全部，"0" 空闲，"1" 使用中；desk 为搜索的桌名，可为空。
     */
    public void getTables(String shopId, String useState, String desk) {
        List<NameValuePair> nps = new ArrayList<NameValuePair>();
        put(nps, "shop_id", shopId);
        // Because put skips "", the "all" case is sent by leaving use_state out, while "0" and "1"
        // are non-empty and are sent.
        put(nps, "use_state", useState);
        put(nps, "desk", desk);
        // The array class means the reply is read as a list of tables, unlike the single
        // TableResponse in setTableInfo.
        doPost(HttpConstants.URL_SHOP_TABLE_LIST, TableResponse[].class, nps);
    }

    // 单个餐桌的最新信息
    public void setTableInfo(String tableId) {
        List<NameValuePair> nps = new ArrayList<NameValuePair>();
        // If the stored shop or waiter id is empty, that key is simply not sent.
        put(nps, "shop_id", MainApplication.getShopId());
        put(nps, "wid", MainApplication.getUserId_2());
        put(nps, "table_id", tableId);
        doPost(HttpConstants.URL_TABLE_INFO, TableResponse.class, nps);
    }

    /**
     * 开台或关台。state 为 "open" 等，peopleNumber 为就餐人数，不需要输入人数时为 null。
     */
    public void setTablesOpenOrClose(String wid, String tableId, String state, String peopleNumber) {
        List<NameValuePair> nps = new ArrayList<NameValuePair>();
        put(nps, "shop_id", MainApplication.getShopId());
        put(nps, "wid", wid);
        put(nps, "table_id", tableId);
        put(nps, "state", state);
        // A null peopleNumber leaves people_number out, as the Javadoc's "no head count" case
        // requires.
        put(nps, "people_number", peopleNumber);
        doPost(HttpConstants.URL_SET_TABLES_OPEN_CLOSE, Boolean.class, nps);
    }

    /**
     * 转台: 把订单 orderId 从餐桌 beforeTableId 转到空闲餐桌 tableId。
     */
    public void rotaryTables(String orderId, String beforeTableId, String tableId) {
        List<NameValuePair> nps = new ArrayList<NameValuePair>();
        put(nps, "shop_id", MainApplication.getShopId());
        put(nps, "wid", MainApplication.getUserId_2());
        put(nps, "order_id", orderId);
        put(nps, "before_table_id", beforeTableId);
        put(nps, "table_id", tableId);
        doPost(HttpConstants.URL_ROTARY_TABLES, Boolean.class, nps);
    }

    // 空值不传
    private static void put(List<NameValuePair> nps, String name, String value) {
        // Both null and "" are skipped, so optional fields can be passed as either.
        if (!TextUtils.isEmpty(value)) {
            nps.add(new BasicNameValuePair(name, value));
        }
    }
}
