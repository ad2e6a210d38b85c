/*
 * Sends invoice requests: fetching an app token and the shop QR code, looking up invoice titles
 * fuzzily or exactly, and submitting a waiter's invoice details. Each method builds form pairs,
 * leaving out optional fields that are null or empty. It then hands them to the inherited doPost
 * with the class the reply should be parsed into.
 */
package com.milania.hdblite.biz;

import android.content.Context;
import android.text.TextUtils;

import com.milania.hdblite.app.MainApplication;
import com.milania.hdblite.model.InvoiceRow;
import com.milania.hdblite.model.InvoiceRowSet;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class InvoiceBiz extends HttpBizBase {

    public InvoiceBiz(Context context) {
        super(context);
    }

   //获取app的token
    public void getAppToken(){
        // Passing null is allowed because doPost replaces it with an empty list, so only the token
        // pair is sent.
        doPost(HttpConstants.URL_GET_APP_TOKEN, String.class, null);
    }

    //获取商家二维码
    public void getShopQrcode(){
        List<NameValuePair> nps = new ArrayList<NameValuePair>();
        // The shop id is read from MainApplication at call time, not passed in by the caller.
        nps.add(new BasicNameValuePair("shop_id", MainApplication.getShopId()));
        doPost(HttpConstants.URL_GET_SHOP_QRCODE, String.class, nps);
    }

    //开发票企业名称模糊查询
    public void getQueryEnterprises(String titleName){
        List<NameValuePair> nps = new ArrayList<NameValuePair>();
        nps.add(new BasicNameValuePair("title_name", titleName));
        // Posts to the invoice-title fuzzy query path under /waiter/invoice and expects an array
        // of InvoiceRowSet in reply.
        doPost(HttpConstants.URL_GET_FUZZY_QUERY_TITLE, InvoiceRowSet[].class, nps);
    }

    //酒楼开发票抬头精确查询
    public void getPrecisionQueryEnterprises(String titleName,String tax_register_no){
        List<NameValuePair> nps = new ArrayList<NameValuePair>();
        nps.add(new BasicNameValuePair("title_name", titleName));
        // When the tax number is empty, only title_name is sent; when present, it is sent
        // alongside the title.
        if(!TextUtils.isEmpty(tax_register_no)) {
            nps.add(new BasicNameValuePair("tax_register_no", tax_register_no));
        }
        doPost(HttpConstants.URL_GET_PRECISION_QUERY_TITLE, InvoiceRow.class, nps);
    }

    //添加服务员发票信息
    public void getWaiterPushInvoice(
                                     String order_id
                                    ,String title_type
                                    ,String title_name
                                    ,String user_mobile
                                    ,String user_address
                                    ,String tax_register_no
                                    ,String id_card
                                    ,String open_bank_name
                                    ,String open_bank_account
   ){
        List<NameValuePair> nps = new ArrayList<NameValuePair>();
        if(!TextUtils.isEmpty(order_id)) {
            nps.add(new BasicNameValuePair("order_id", order_id));
        }
        // shop_invoice_code always comes from the device's DbConfig, not from the caller, and is
        // sent even if nothing was stored there.
        nps.add(new BasicNameValuePair("shop_invoice_code", config.getShopInvoiceCode()));
        // title_type and title_name are always sent, even when empty. order_id and every field
        // after these two are omitted when null or empty.
        nps.add(new BasicNameValuePair("title_type", title_type));
        nps.add(new BasicNameValuePair("title_name",title_name));
        if(!TextUtils.isEmpty(user_mobile)) {
            nps.add(new BasicNameValuePair("user_mobile", user_mobile));
        }
        if(!TextUtils.isEmpty(user_address)) {
            nps.add(new BasicNameValuePair("user_address", user_address));
        }
        if(!TextUtils.isEmpty(tax_register_no)) {
            nps.add(new BasicNameValuePair("tax_register_no", tax_register_no));
        }
        if(!TextUtils.isEmpty(id_card)) {
            nps.add(new BasicNameValuePair("id_card", id_card));
        }
        if(!TextUtils.isEmpty(open_bank_name)) {
            nps.add(new BasicNameValuePair("open_bank_name", open_bank_name));
        }
        if(!TextUtils.isEmpty(open_bank_account)) {
            nps.add(new BasicNameValuePair("open_bank_account", open_bank_account));
        }
        // The reply is parsed as a Boolean.
        doPost(HttpConstants.URL_GET_WAITER_PUAHS_INVOICE, Boolean.class, nps);
    }
}
