/*
 * Makes the same two call-message requests as CallBiz, except that the list request sends no state
 * field. Parameters are built here and posted through the inherited doPost.
 */
package com.milania.hdblite.biz;

import android.content.Context;

import com.milania.hdblite.app.MainApplication;
import com.milania.hdblite.model.CallService;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PrintBiz extends HttpBizBase {


    public PrintBiz(Context context) {
        super(context);
    }

    // 服务员呼叫消息状态列表
    public void callWaiterMessageList(String lastId) {
        List<NameValuePair> nps = new ArrayList<NameValuePair>();
        // wid, holding the getUserId_2 value, is added only when a shop id is set.
        if (MainApplication.getShopId() != null) {
            nps.add(new BasicNameValuePair("wid", MainApplication.getUserId_2()));
        }
        // A null lastId leaves the key out; the reply is parsed as an array of CallService.
        if (lastId != null) {
            nps.add(new BasicNameValuePair("lastId", "" + lastId));
        }
        doPost(HttpConstants.URL_CALL_WAITER_MESSAGE, CallService[].class, nps);
    }


    // 处理呼叫的消息
    public void dealCallWaiterMessage(String id) {
        List<NameValuePair> nps = new ArrayList<NameValuePair>();
        if (MainApplication.getShopId() != null) {
            nps.add(new BasicNameValuePair("wid", MainApplication.getUserId_2()));
        }
        nps.add(new BasicNameValuePair("id", id));
        doPost(HttpConstants.URL_DEAL_CALL_WAITER_MESSAGE, Boolean.class, nps);
    }

}
