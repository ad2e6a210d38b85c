/*
 * Starts and cancels payments: face-scan payment with an auth code, QR payment by pay method,
 * cancelling a scanned-code payment, and cancelling a POS payment. The methods that send waiter or
 * shop ids read them from MainApplication.user, build form pairs and post them through doPost with
 * a reply class. The longer getPayCamera overload also sends activity discounts as a JSON array,
 * plus the float and neglect amounts.
 */
package com.milania.hdblite.biz;

import android.content.Context;
import android.text.TextUtils;

import com.milania.hdblite.app.MainApplication;
import com.milania.hdblite.model.PayByCamera;
import com.milania.hdblite.model.PayByCode;
import com.milania.hdblite.model.PayInfo;
import com.milania.hdblite.model.WithdrawModel;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayBillBiz extends HttpBizBase {

    public PayBillBiz(Context context) {
        super(context);
    }

    /*
     * 刷脸支付
     */
    public void getPayCamera(String auth_code,String price,String order_id) {

        List<NameValuePair> nps = new ArrayList<NameValuePair>();
        // MainApplication.user must be set, or getId throws NullPointerException before any
        // request is made.
        nps.add(new BasicNameValuePair("waiter_id", MainApplication.user.getId()));
        nps.add(new BasicNameValuePair("shop_id", MainApplication.user.getShop_id()));
        // price is already a String; String.valueOf turns a null price into the text "null".
        nps.add(new BasicNameValuePair("price", String.valueOf(price)));
        if(!TextUtils.isEmpty(order_id)){
            nps.add(new BasicNameValuePair("order_id", String.valueOf(order_id)));
        }
        nps.add(new BasicNameValuePair("auth_code", String.valueOf(auth_code)));
        doPost(HttpConstants.URL_GET_PAY_CAMERA, PayByCamera.class, nps);
    }

    /*
     * 刷脸支付
     */
    public void getPayCamera(String auth_code,String price,String order_id,List<PayInfo.ActivityListBean> itemsList
                             ,double float_payable,String float_payable_remark,double neglect_payable) {

        List<NameValuePair> nps = new ArrayList<NameValuePair>();
        nps.add(new BasicNameValuePair("waiter_id", MainApplication.user.getId()));
        nps.add(new BasicNameValuePair("shop_id", MainApplication.user.getShop_id()));
        nps.add(new BasicNameValuePair("price", String.valueOf(price)));
        if(!TextUtils.isEmpty(order_id)){
            nps.add(new BasicNameValuePair("order_id", String.valueOf(order_id)));
        }
        //活动优惠
        JSONArray jsonArray = null;
        // A null or empty list leaves jsonArray null. Otherwise each bean becomes one object with
        // its three fields. A bean whose fields fail JSON encoding is skipped, and the others are
        // kept.
        if(itemsList != null && itemsList.size() > 0){
            int size = itemsList.size();
            if (size == 0) {
                jsonArray = null;
            }else{
                jsonArray = new JSONArray();
                for(int i = 0;i < size;i++){
                    PayInfo.ActivityListBean bean = itemsList.get(i);
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("shop_activity_id", bean.shop_activity_id);
                        obj.put("amount_payable", bean.amount_payable);
                        obj.put("item_amount", bean.item_amount);
                        jsonArray.put(obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // With no activities, String.valueOf on the null array sends the text "null". With one
        // bean it sends an array holding one object with shop_activity_id, amount_payable and
        // item_amount.
        nps.add(new BasicNameValuePair("order_activity", String.valueOf(jsonArray)));
        // Zero is sent as an empty string. Any other amount is sent as the double's text, e.g. 1.5
        // gives "1.5" and 3 gives "3.0".
        if(float_payable == 0){
            nps.add(new BasicNameValuePair("float_payable", String.valueOf("")));
        }else{
            nps.add(new BasicNameValuePair("float_payable", float_payable+""));
        }

        // Same rule as float_payable: zero becomes an empty string, anything else the double's
        // text.
        if(neglect_payable == 0){
            nps.add(new BasicNameValuePair("neglect_payable", String.valueOf("")));
        }else{
            nps.add(new BasicNameValuePair("neglect_payable", neglect_payable+""));
        }
        //零钱备注
        nps.add(new BasicNameValuePair("float_payable_remark", float_payable_remark));
        nps.add(new BasicNameValuePair("auth_code", String.valueOf(auth_code)));
        doPost(HttpConstants.URL_GET_PAY_CAMERA, PayByCamera.class, nps);
    }

    /*
     * 二维码支付
     */
    public void getPayQcode(String price, String pay_method, String order_id) {

        List<NameValuePair> nps = new ArrayList<NameValuePair>();
        nps.add(new BasicNameValuePair("waiter_id", MainApplication.user.getId()));
        nps.add(new BasicNameValuePair("shop_id", MainApplication.user.getShop_id()));
        nps.add(new BasicNameValuePair("price", String.valueOf(price)));
        if(!TextUtils.isEmpty(order_id)){
            nps.add(new BasicNameValuePair("order_id", String.valueOf(order_id)));
        }
        nps.add(new BasicNameValuePair("pay_method", String.valueOf(pay_method)));
        doPost(HttpConstants.URL_GET_PAY_QCODE, PayByCode.class, nps);
    }


    /*
     * 取消扫码支付
     */
    public void getPayCancel(String out_trade_no, String price, String refund_reason) {

        List<NameValuePair> nps = new ArrayList<NameValuePair>();
        // The trade number goes out under the key order_id.
        nps.add(new BasicNameValuePair("order_id", out_trade_no));
        nps.add(new BasicNameValuePair("waiter_id", MainApplication.user.getId()));
        nps.add(new BasicNameValuePair("price", String.valueOf(price)));
        // The refund reason is optional and left out when null or empty.
        if(!TextUtils.isEmpty(refund_reason)){
            nps.add(new BasicNameValuePair("refund_reason", refund_reason));
        }
        doPost(HttpConstants.URL_GET_PAY_CANCEL, PayByCode.class, nps);
    }

    /* 取消pos支付*/
    public void getPayPosCancel(TreeMap<String, String> orderMap) {

        // orderMap must not be null. Its entries are copied, in ascending key order, into one JSON
        // object, and that object is sent as the single msg field. E.g. {a=1, b=2} gives msg
        // {"a":"1","b":"2"}.
        List<NameValuePair> nps = new ArrayList<NameValuePair>();
        JSONObject obj = new JSONObject();
        for(String key : orderMap.keySet()){
            try {
                obj.put(key,orderMap.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        nps.add(new BasicNameValuePair("msg",obj.toString()));

        // A relative path under /payclient, so doPost still prefixes it with the local shop URL or
        // the fixed host.
        doPost(HttpConstants.URL_GET_POS_PAY_CANCEL, WithdrawModel.class, nps);
    }

}
