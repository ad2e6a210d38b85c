/*
 * Builds payment requests: charging a scanned payment code with discount activities, deposit and
 * waived amounts; requesting a payment by a chosen method; and cancelling or rejecting a payment.
 * The waiter and shop ids come from the static MainApplication.user, which must be non-null before
 * getPayCamera, getPayQcode or getPayCancel runs. Each request is posted through the inherited
 * doPost, with the reply typed as a payment model.
 */
package com.milania.hdblite.biz;

import android.content.Context;
import android.text.TextUtils;

import com.milania.hdblite.app.MainApplication;
import com.milania.hdblite.model.PayByCamera;
import com.milania.hdblite.model.PayByCode;
import com.milania.hdblite.model.PayInfo;
import com.milania.hdblite.model.SanxiaModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 三夏支付
 */
public class SanXiaBiz extends HttpBizBase {


  public SanXiaBiz(Context context) {
    super(context);
  }


  public void sanxiapayPos( String waiter_id, String shop_id, String order_id) {
    List<NameValuePair> params = new ArrayList<>();

    doPost("/test/test/sanxiapayPos", SanxiaModel.class, params);
  }

  /**
   * @param auth_code     identification
   * @param order_id      order No.
   * @param float_payable    hypothec
   * @param float_payable_remark 押金备注
   * @param neglect_payable     ignore expense
   */
  public void getPayCamera(String auth_code, String price, String order_id
      , List<PayInfo.ActivityListBean> order_activity //优惠活动
      , double float_payable//押金
      , String float_payable_remark // 押金备注
      , double neglect_payable //忽略费用
  ) {
    List<NameValuePair> params = new ArrayList<>();
    params.add(new BasicNameValuePair("waiter_id", MainApplication.user.getId()));
    params.add(new BasicNameValuePair("shop_id", MainApplication.user.getShop_id()));
    params.add(new BasicNameValuePair("price", String.valueOf(price)));//实际付款金额
    // order_id is sent only when it is neither null nor empty, so a payment without an order omits
    // the key.
    if (!TextUtils.isEmpty(order_id)) {
      params.add(new BasicNameValuePair("order_id", String.valueOf(order_id)));
    }

    //优惠活动列表
    JSONArray jActivity = null;
    // jActivity stays null when the list is null or empty, and String.valueOf then sends the
    // literal text "null" under order_activity.
    if (order_activity != null && order_activity.size() > 0) {
      int len = order_activity.size();
      if (len != 0) {
        JSONArray jActivitys = new JSONArray();
        for (int i = 0; i < len; i++) {
          PayInfo.ActivityListBean activityListBean = order_activity.get(i);
          JSONObject jo = new JSONObject();

          // A JSONException skips only this entry and the rest are still added, so three
          // activities with one failure send an array of two.
          try {
            jo.put("shop_activity_id", activityListBean.shop_activity_id);
            jo.put("amount_payable", activityListBean.amount_payable);
            jo.put("item_amount", activityListBean.item_amount);
            jActivitys.put(jo);
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
        jActivity = jActivitys;
      }
    }
    params.add(new BasicNameValuePair("order_activity", String.valueOf(jActivity)));//优惠活动

    // Zero means no deposit and is sent as an empty string; any other value uses Java's double
    // text, so 50 becomes "50.0".
    if (float_payable == 0) {//押金
      params.add(new BasicNameValuePair("float_payable", ""));
    } else {
      params.add(new BasicNameValuePair("float_payable", float_payable + ""));
    }

    // Applies the same rule as the deposit: zero becomes "", and 3.5 becomes "3.5".
    if (neglect_payable == 0) {//忽略费用
      params.add(new BasicNameValuePair("neglect_payable", ""));
    } else {

      params.add(new BasicNameValuePair("neglect_payable", neglect_payable + ""));
    }

    params.add(new BasicNameValuePair("float_payable_remark", float_payable_remark));//备注

    // String.valueOf turns a null auth_code into the text "null" instead of throwing.
    params.add(new BasicNameValuePair("auth_code", String.valueOf(auth_code)));//付款码

    doPost("/waiter/pay/scanpay", PayByCamera.class, params);
  }


  /**
   * No code is scanned here: pay_method selects how to pay, order_id is optional as in
   * getPayCamera, and the reply is typed as PayByCode.
   */
  public void getPayQcode(String price, String pay_method, String order_id) {
    List<NameValuePair> params = new ArrayList<>();
    params.add(new BasicNameValuePair("waiter_id", MainApplication.user.getId()));
    params.add(new BasicNameValuePair("shop_id", MainApplication.user.getShop_id()));
    params.add(new BasicNameValuePair("price", String.valueOf(price)));
    if (!TextUtils.isEmpty(order_id)) {
      params.add(new BasicNameValuePair("order_id", String.valueOf(order_id)));
    }
    params.add(new BasicNameValuePair("pay_method", String.valueOf(pay_method)));
    doPost("/waiter/pay/pay", PayByCode.class, params);
  }

  /**
   * 冲正/驳回
   * @param order_id 订单id
   * @param price 现金支付值
   * @param refund_reason 冲正原因
   */
  public void getPayCancel(String order_id, String price, String refund_reason){
    // No shop_id is sent, only the order, the waiter, the amount and, when it is not empty, the
    // reason.
    List<NameValuePair> params = new ArrayList<>();
    params.add(new BasicNameValuePair("order_id", order_id));//订单号
    params.add(new BasicNameValuePair("waiter_id", MainApplication.user.getId()));
    params.add(new BasicNameValuePair("price", String.valueOf(price)));
    if (!TextUtils.isEmpty(refund_reason)) {
      params.add(new BasicNameValuePair("refund_reason", refund_reason));
    }
    doPost("/waiter/pay/cancel", PayByCode.class, params);
  }

}
