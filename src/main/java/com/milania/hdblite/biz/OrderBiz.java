/*
 * Builds form parameters for order, checkout, payment and printing requests and passes each set to
 * doPost with an endpoint and the type the reply is read as. Most methods begin from newParams,
 * which adds shop_id and wid when they are known; the rest take those ids as arguments. Values go
 * through put, which drops empty ones, unless a field must always be present, in which case null
 * becomes "". The multi-method checkout and the payment-code request also serialize lists to JSON
 * text, and the card and POS orders send the whole map as one msg field.
 */
package com.milania.hdblite.biz;

import android.content.Context;
import android.text.TextUtils;

import com.milania.hdblite.app.MainApplication;
import com.milania.hdblite.model.AccountRemark;
import com.milania.hdblite.model.CancelOrderModle;
import com.milania.hdblite.model.MetaResponnse;
import com.milania.hdblite.model.OrderDetailResponse;
import com.milania.hdblite.model.OrderList;
import com.milania.hdblite.model.OrderPayBillDetail;
import com.milania.hdblite.model.OrderToShopDetail;
import com.milania.hdblite.model.OrderWaiterDetail;
import com.milania.hdblite.model.PayByCode;
import com.milania.hdblite.model.PayInfo;
import com.milania.hdblite.model.PayMethod;
import com.milania.hdblite.model.PrintOrderNet;
import com.milania.hdblite.model.QueryStateModel;
import com.milania.hdblite.model.SanxiaModel;
import com.milania.hdblite.model.TwoDimensionCode;
import com.milania.hdblite.model.UsdkPaOrder;
import com.landatia.library.http.OnHttpListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单、结账、支付和打印相关的请求。每个方法只组装表单参数并提交，结果交给设置的监听。
 */
public class OrderBiz extends HttpBizBase {

    // 通联POS下单(HttpConstants中没有对应的地址)
    private static final String URL_USDK_CREATE_ORDER = "/payclient/allinpay/usdk/createOrder";
    // 收银宝下单
    private static final String URL_SYB_CREATE_ORDER = "/payclient/allinpay/syb/createOrder";
    // 三夏银行卡撤销结果
    private static final String URL_SANXIA_WITHDRAW_RESULT = "/test/test/sanxiapayPosWithdrawResult";

    public OrderBiz(Context context) {
        super(context);
    }

    /**
     * 新建并设置监听，之后可以直接 addRequestCode。
     */
    public static OrderBiz getNewBiz(Context context, OnHttpListener listener) {
        // A plain constructor call followed by setHttpListener, so requests made from the result
        // report to that listener.
        OrderBiz orderBiz = new OrderBiz(context);
        orderBiz.setHttpListener(listener);
        return orderBiz;
    }

    // 店铺id和服务员id(未登录时不传)
    private List<NameValuePair> newParams() {
        // Starts every request built from it with the same shop and waiter ids, read from
        // MainApplication at the moment of the call.
        List<NameValuePair> nps = new ArrayList<NameValuePair>();
        if (MainApplication.getShopId() != null) {
            nps.add(new BasicNameValuePair("shop_id", MainApplication.getShopId()));
        }
        if (MainApplication.getUserId_2() != null) {
            nps.add(new BasicNameValuePair("wid", MainApplication.getUserId_2()));
        }
        return nps;
    }

    // 空值不传
    private static void put(List<NameValuePair> nps, String name, String value) {
        // Both null and "" are skipped, so the field is left out of the request and never sent
        // empty.
        if (!TextUtils.isEmpty(value)) {
            nps.add(new BasicNameValuePair(name, value));
        }
    }

    // 只带订单号的请求
    private void postOrder(String url, Class<?> claz, String order_id) {
        // Builds the shared ids plus order_id and posts them; used by every request that needs
        // only the order id.
        List<NameValuePair> nps = newParams();
        put(nps, "order_id", order_id);
        doPost(url, claz, nps);
    }

    //==桌台和订单操作

    // 打开钱箱
    public void openCashBox(String shopId, String wid, String orderId) {
        // Uses the ids passed in instead of newParams, so the caller decides which shop and waiter
        // are sent.
        List<NameValuePair> nps = new ArrayList<NameValuePair>();
        put(nps, "shop_id", shopId);
        put(nps, "wid", wid);
        put(nps, "order_id", orderId);
        doPost(HttpConstants.URL_OPEN_CASH_BOX, Boolean.class, nps);
    }

    // 报表(各类订单和呼叫的数量)
    public void getMeta() {
        // The only parameters are those from newParams.
        doPost(HttpConstants.URL_ORDER_META, MetaResponnse.class, newParams());
    }

    // 重打印
    public void printOrderAgain(String orderId) {
        postOrder(HttpConstants.URL_PRINT_ORDER_AGAIN, Boolean.class, orderId);
    }

    // 清台
    public void clearShopTable(String orderId) {
        postOrder(HttpConstants.URL_CLEARSHOPTABLE, Boolean.class, orderId);
    }

    // 取消订单
    public void cancelOrder(String orderId, String confirmAddOrder) {
        List<NameValuePair> nps = newParams();
        put(nps, "order_id", orderId);
        // Left out when confirmAddOrder is empty.
        put(nps, "confirm_add_order", confirmAddOrder);
        doPost(HttpConstants.URL_CANCELORDER, Boolean.class, nps);
    }

    /**
     * 撤单(带原因)。reason 总是发送(可以为空串)，回复为撤单桌台名。
     */
    public void cancelOrder(String orderId, String reason, String confirmAddOrder) {
        List<NameValuePair> nps = newParams();
        put(nps, "order_id", orderId);
        // Unlike put, reason is always present, and null becomes "". The reply is read as
        // CancelOrderModle instead of Boolean, as in the two-argument form.
        nps.add(new BasicNameValuePair("reason", reason == null ? "" : reason));
        put(nps, "confirm_add_order", confirmAddOrder);
        doPost(HttpConstants.URL_CANCELORDER, CancelOrderModle.class, nps);
    }

    // 小票二维码
    public void getOrderTwoDimension(String orderId) {
        postOrder(HttpConstants.URL_ORDER_TWO_DIMENSION, TwoDimensionCode.class, orderId);
    }

    // 是否关联了全能打印机
    public void checkFullPrinter(String orderId) {
        postOrder(HttpConstants.URL_PRINT_ALL_PRINTER, Boolean.class, orderId);
    }

    // 服务员订单详情
    public void getWaiterDetail(String orderId) {
        postOrder(HttpConstants.URL_GET_WAITERORINFO, OrderWaiterDetail.class, orderId);
    }

    /**
     * 确认订单的状态。checkoutType "1" 服务员结账，"0" 顾客买单。
     */
    public void getSubmitCheckout(String orderId, String checkoutType) {
        List<NameValuePair> nps = newParams();
        put(nps, "order_id", orderId);
        // A null or empty checkoutType leaves the field out.
        put(nps, "checkout_type", checkoutType);
        doPost(HttpConstants.URL_GET_SUBMITCHECKOUT, Boolean.class, nps);
    }

    // 到店订单详情
    public void getOrderToShopDetail(String orderId) {
        postOrder(HttpConstants.URL_GET_NEW_ORDERINFO, OrderToShopDetail.class, orderId);
    }

    // 完成订单
    public void completeOrder(String orderId) {
        postOrder(HttpConstants.URL_COMPLETEORDER, Boolean.class, orderId);
    }

    /**
     * 接单。ids 为确认的菜品行id，逗号分隔，如 "5,8,9"。
     */
    public void confirmStateOrder(String orderId, String ids) {
        List<NameValuePair> nps = newParams();
        put(nps, "order_id", orderId);
        put(nps, "order_content_ids", ids);
        doPost(HttpConstants.URL_CONFIRMSTATEORDER, Boolean.class, nps);
    }

    /**
     * 通知取餐。contentId 为空时通知整单，否则只通知该菜品行。
     */
    public void orderReceiveRemind(String orderId, String contentId) {
        List<NameValuePair> nps = newParams();
        put(nps, "order_id", orderId);
        // Because put drops empty values, a null or empty contentId leaves order_content_id out of
        // the request.
        put(nps, "order_content_id", contentId);
        doPost(HttpConstants.URL_ORDER_RECEIVE, Boolean.class, nps);
    }

    /**
     * 退款。type "1" 整单退款，"2" 现金退款。
     */
    public void orderRefund(String orderId, String type, String reason, String price) {
        List<NameValuePair> nps = newParams();
        put(nps, "order_id", orderId);
        put(nps, "refund_type", type);
        put(nps, "refund_reason", reason);
        put(nps, "price", price);
        doPost(HttpConstants.URL_REFUNDORDER, Boolean.class, nps);
    }

    // 外卖订单详情
    public void getOrderDetail(String orderId) {
        postOrder(HttpConstants.URL_SELFHELP_ORDER, OrderDetailResponse.class, orderId);
    }

    /**
     * 修改订单状态，如 3 接受订单，5 取消订单。
     */
    public void changeState(String orderId, int state) {
        List<NameValuePair> nps = newParams();
        put(nps, "order_id", orderId);
        // state is always sent; for example, 3 is sent as "3".
        nps.add(new BasicNameValuePair("state", String.valueOf(state)));
        doPost(HttpConstants.URL_ORDER_CHANGE, Boolean.class, nps);
    }

    //==订单列表

    /**
     * 员工订单搜索。type 为 "ing"/"complete"/"close"，keyword 为搜索词，每页10条。
     */
    public void waiterOrderList(int page, String type, String keyword) {
        List<NameValuePair> nps = newParams();
        // The page size is fixed at 10 and page is sent as given.
        nps.add(new BasicNameValuePair("pageCount", "10"));
        nps.add(new BasicNameValuePair("page", String.valueOf(page)));
        put(nps, "type", type);
        // search is always present, so a null keyword is sent as "".
        nps.add(new BasicNameValuePair("search", keyword == null ? "" : keyword));
        doPost(HttpConstants.URL_WAITERORDER_LIST, OrderList.class, nps);
    }

    /**
     * 订单列表。type 1 外卖，3 到店，6 桌台。
     */
    public void getOrderList(String wid, String shopId, int type, String lastOrderId, String unconfirmed, int page) {
        // The ids come from the arguments, not from newParams; lastOrderId and unconfirmed are
        // sent only when not empty.
        List<NameValuePair> nps = new ArrayList<NameValuePair>();
        put(nps, "wid", wid);
        put(nps, "shop_id", shopId);
        nps.add(new BasicNameValuePair("pageCount", "10"));
        nps.add(new BasicNameValuePair("type", String.valueOf(type)));
        put(nps, "lastOrderId", lastOrderId);
        put(nps, "unconfirmed", unconfirmed);
        nps.add(new BasicNameValuePair("page", String.valueOf(page)));
        doPost(HttpConstants.URL_ORDER_LIST, OrderList.class, nps);
    }

    // 买单(未结算的账单)列表
    public void getOrderPayBillList(String wid, String shopId, int page, String unconfirmed) {
        // Like getOrderList but without type or lastOrderId.
        List<NameValuePair> nps = new ArrayList<NameValuePair>();
        put(nps, "wid", wid);
        put(nps, "shop_id", shopId);
        nps.add(new BasicNameValuePair("pageCount", "10"));
        put(nps, "unconfirmed", unconfirmed);
        nps.add(new BasicNameValuePair("page", String.valueOf(page)));
        doPost(HttpConstants.URL_ORDER_CHECK_LIST, OrderList.class, nps);
    }

    // 按订单号或日期范围(yyyyMMdd)搜索买单订单，结果在 OrderList 的 list 中
    public void searchOrders(String orderId, String start, String end) {
        List<NameValuePair> nps = newParams();
        // Each of order_id, start and end is sent only when not empty, so the caller can search by
        // id alone or by dates alone.
        put(nps, "order_id", orderId);
        put(nps, "start", start);
        put(nps, "end", end);
        doPost(HttpConstants.URL_ORDER_SEARCH_LIST, OrderList.class, nps);
    }

    // 买单详情
    public void getOrderPayBillDetail(String orderId) {
        postOrder(HttpConstants.URL_GET_CHECK_ORDERINFO, OrderPayBillDetail.class, orderId);
    }

    //==结账和支付

    // 商家的收款方式
    public void getShopPayMethodPos() {
        // The reply is read as an array of PayMethod.
        doPost(HttpConstants.URL_GET_SHOP_PAY_METHOD, PayMethod[].class, newParams());
    }

    // 订单可用的优惠活动和支付方式
    public void getShopVipInfo(String orderId) {
        postOrder(HttpConstants.URL_GET_SHOP_LITE_VIPINFO, PayInfo.class, orderId);
    }

    // 结账备注
    public void getAccountRemark() {
        doPost(HttpConstants.URL_ACCOUNT_REMARK, AccountRemark.class, newParams());
    }

    // 查询订单支付状态
    public void qureyOrderState(String orderId) {
        postOrder(HttpConstants.URL_QUERY_ORDER_PAY_STATE, QueryStateModel.class, orderId);
    }

    /**
     * 多种方式结账。pay_method_info 为各支付方式的金额，order_activity 为参与的优惠活动，
     * checkoutType: "0" 顾客买单，"1" 结账并清台，"2" 打印预结单，"3" 提交预结账。
     */
    public void orderSettlementMultiple(String orderId, String itemAmount,
                                        List<PayInfo.PayMethodListBean> payMethodList,
                                        List<PayInfo.ActivityListBean> activityList,
                                        double floatPayable, String floatPayableRemark,
                                        double neglectPayable, String neglectRemark,
                                        String tagRemark, String userRemark, String checkoutType) {
        List<NameValuePair> nps = newParams();
        put(nps, "order_id", orderId);
        put(nps, "item_amount", itemAmount);
        // Always sent, as "[]" when the list is null; only methods with a non-zero amount are
        // included.
        nps.add(new BasicNameValuePair("pay_method_info", payMethodJson(payMethodList).toString()));
        nps.add(new BasicNameValuePair("order_activity", activityJson(activityList).toString()));
        // A zero amount is sent as an empty string; see amount.
        nps.add(new BasicNameValuePair("float_payable", amount(floatPayable)));
        // Always present, with null sent as "".
        nps.add(new BasicNameValuePair("float_payable_remark", floatPayableRemark == null ? "" : floatPayableRemark));
        nps.add(new BasicNameValuePair("neglect_payable", amount(neglectPayable)));
        nps.add(new BasicNameValuePair("neglect_remark", neglectRemark == null ? "" : neglectRemark));
        nps.add(new BasicNameValuePair("tag_remark", tagRemark == null ? "" : tagRemark));
        nps.add(new BasicNameValuePair("user_remark", userRemark == null ? "" : userRemark));
        // checkout_type is left out when empty.
        put(nps, "checkout_type", checkoutType);
        doPost(HttpConstants.URL_SETTLEMENT, Boolean.class, nps);
    }

    /**
     * 服务员收款二维码(与 PayBillBiz.getPayQcode 同一地址，加上优惠、浮动金额和抹零)。
     */
    public void getWaiterPayQcode(String price, String payMethodId, String orderId,
                                  List<PayInfo.ActivityListBean> activityList, double floatPayable,
                                  String floatPayableRemark, double neglectPayable) {
        List<NameValuePair> nps = new ArrayList<NameValuePair>();
        // This request uses the keys waiter_id and shop_id instead of wid and shop_id, and drops
        // them when empty.
        put(nps, "waiter_id", MainApplication.getUserId_2());
        put(nps, "shop_id", MainApplication.getShopId());
        // price and pay_method are added directly, so they are sent even when empty.
        nps.add(new BasicNameValuePair("price", String.valueOf(price)));
        put(nps, "order_id", orderId);
        nps.add(new BasicNameValuePair("pay_method", String.valueOf(payMethodId)));
        nps.add(new BasicNameValuePair("order_activity", activityJson(activityList).toString()));
        nps.add(new BasicNameValuePair("float_payable", amount(floatPayable)));
        nps.add(new BasicNameValuePair("neglect_payable", amount(neglectPayable)));
        // Unlike orderSettlementMultiple, no neglect remark, tag remark or user remark is sent.
        nps.add(new BasicNameValuePair("float_payable_remark", floatPayableRemark == null ? "" : floatPayableRemark));
        doPost(HttpConstants.URL_GET_PAY_QCODE, PayByCode.class, nps);
    }

    // 三夏银行卡下单(签名后的参数整体作为 msg 发送)
    public void createSanXiaOrder(TreeMap<String, String> orderMap) {
        // Builds the whole body from the map through msgParams, so shop_id and wid are not added.
        doPost(HttpConstants.URL_SANXIA_PAY_ORDER, SanxiaModel.class, msgParams(orderMap));
    }

    // 提交三夏银行卡交易结果
    public void submitSanXiaResult(String result) {
        List<NameValuePair> nps = newParams();
        // Always present, with null sent as ""; newParams supplies the shop and waiter ids.
        nps.add(new BasicNameValuePair("msg", result == null ? "" : result));
        doPost(HttpConstants.URL_SANXIA_PAY_SUBMIT_RESULT, Boolean.class, nps);
    }

    // 提交三夏银行卡撤销结果
    public void submitSanXiaWithDrawResult(String result) {
        List<NameValuePair> nps = newParams();
        nps.add(new BasicNameValuePair("msg", result == null ? "" : result));
        doPost(URL_SANXIA_WITHDRAW_RESULT, Boolean.class, nps);
    }

    // 通联POS下单，回复为 {"Code":0,"Msg":..,"Data":{..}}
    public void createOrder(TreeMap<String, String> orderMap) {
        // The same msg body as the other card and POS orders, sent to the USDK endpoint.
        doPost(URL_USDK_CREATE_ORDER, UsdkPaOrder.class, msgParams(orderMap));
    }

    // 收银宝下单
    public void createOrderShouYinBao(TreeMap<String, String> orderMap) {
        doPost(URL_SYB_CREATE_ORDER, UsdkPaOrder.class, msgParams(orderMap));
    }

    //==打印

    /**
     * 蓝牙打印的待打印小票。回复的 data 是一个 JSON 字符串，内容为小票数组。
     */
    public void getPrint() {
        // The reply is read as a String, which the caller must parse as a JSON array.
        doPost(HttpConstants.URL_PRINTORDER, String.class, newParams());
    }

    // 网络打印机(代理打印)的待打印小票
    public void getProxyPrint() {
        List<NameValuePair> nps = new ArrayList<NameValuePair>();
        // Only shop_id is sent, and it is left out when empty.
        put(nps, "shop_id", MainApplication.getShopId());
        doPost(HttpConstants.URL_PRINTER_ORDER_NET, PrintOrderNet[].class, nps);
    }

    /**
     * 回报打印结果。printStatus "1" 已打印，"0" 失败。
     */
    public void PrintOrderSet(String printId, String printStatus) {
        List<NameValuePair> nps = new ArrayList<NameValuePair>();
        // Both values are added as given, without the empty check that put applies.
        nps.add(new BasicNameValuePair("print_id", printId));
        nps.add(new BasicNameValuePair("print_status", printStatus));
        doPost(HttpConstants.URL_PRINTER_ORDER_SET, Boolean.class, nps);
    }

    //==参数组装

    // 0 发送空串，其他按 double 文本发送，如 12.5
    private static String amount(double value) {
        // Only exactly 0 becomes ""; for example, 0.0 gives "", 12.0 gives "12.0" and -3.5 gives
        // "-3.5".
        return value == 0 ? "" : String.valueOf(value);
    }

    // [{shop_activity_id, amount_payable, item_amount}]
    private static JSONArray activityJson(List<PayInfo.ActivityListBean> list) {
        // A null list gives an empty array, which is sent as "[]".
        JSONArray array = new JSONArray();
        if (list == null) {
            return array;
        }
        for (PayInfo.ActivityListBean bean : list) {
            JSONObject obj = new JSONObject();
            // A JSONException skips only that activity; the rest are still added.
            try {
                obj.put("shop_activity_id", bean.shop_activity_id);
                obj.put("amount_payable", bean.amount_payable);
                obj.put("item_amount", bean.item_amount);
                array.put(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array;
    }

    // 有金额的支付方式 [{pm_id, pm_name, pm_price, pay_method_remark}]
    private static JSONArray payMethodJson(List<PayInfo.PayMethodListBean> list) {
        JSONArray array = new JSONArray();
        if (list == null) {
            return array;
        }
        for (PayInfo.PayMethodListBean bean : list) {
            // Methods with no amount entered are left out.
            if (TextUtils.isEmpty(bean.payWayAmount)) {
                continue;
            }
            try {
                // A zero amount is also left out. A non-numeric amount throws
                // NumberFormatException and is skipped too, so amounts "30", "", "0" and "abc"
                // give one entry.
                if (Double.parseDouble(bean.payWayAmount) == 0) {
                    continue;
                }
                JSONObject obj = new JSONObject();
                obj.put("pm_id", bean.pay_method_id);
                obj.put("pm_name", bean.pay_method_name);
                obj.put("pm_price", bean.payWayAmount);
                // A null remark is written as "".
                obj.put("pay_method_remark", bean.pay_method_remark == null ? "" : bean.pay_method_remark);
                array.put(obj);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array;
    }

    // 整个参数表作为一个 JSON 字段 msg 发送(同 PayBillBiz.getPayPosCancel)
    private static List<NameValuePair> msgParams(TreeMap<String, String> map) {
        // A null map gives msg "{}".
        JSONObject obj = new JSONObject();
        if (map != null) {
            // TreeMap gives its entries in key order, so keys are added to the JSON object sorted.
            for (Map.Entry<String, String> entry : map.entrySet()) {
                try {
                    obj.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        List<NameValuePair> nps = new ArrayList<NameValuePair>();
        // The request has only this one field; no shop or waiter ids are added.
        nps.add(new BasicNameValuePair("msg", obj.toString()));
        return nps;
    }
}
