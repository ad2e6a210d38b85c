/*
 * Sends the waiter account requests: login, registration, logout, account deletion, feedback,
 * invite code, home sort order, password change and a LAN address check. Credential fields are
 * added as pairs directly, so they are sent even when empty, while ids go through put and are left
 * out when empty. Most calls take the waiter id from MainApplication at call time. Every call
 * passes a URL constant or built address, a response class and the pairs to doPost.
 */
package com.milania.hdblite.biz;

import android.content.Context;
import android.text.TextUtils;

import com.milania.hdblite.app.MainApplication;
import com.milania.hdblite.model.UserResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 服务员账号：登录、注册、退出、注销、反馈、邀请码和首页排序。
 */
public class UserBiz extends HttpBizBase {

    public UserBiz(Context context) {
        super(context);
    }

    /**
     * 登录。checkLogin 为 true 时，账号已在其它设备登录则服务器回复 201 (询问是否继续)；
     * 为 false 时直接登录并让其它设备下线。
     */
    public void login(String phone, String password, boolean checkLogin) {
        List<NameValuePair> nps = new ArrayList<NameValuePair>();
        nps.add(new BasicNameValuePair("mobile", phone));
        nps.add(new BasicNameValuePair("password", password));
        // The flag goes out as "1" for true and "0" for false.
        nps.add(new BasicNameValuePair("check_login", checkLogin ? "1" : "0"));
        doPost(HttpConstants.URL_LOGIN, UserResponse.class, nps);
    }

    // 注册后登录
    public void login(String phone, String password) {
        // Always passes true, so if the account is logged in on another device this call gets the
        // 201 prompt instead of forcing the other device off.
        login(phone, password, true);
    }

    // 注册
    public void register(String phone, String nickname, String password, String shopId) {
        List<NameValuePair> nps = new ArrayList<NameValuePair>();
        nps.add(new BasicNameValuePair("mobile", phone));
        nps.add(new BasicNameValuePair("name", nickname));
        nps.add(new BasicNameValuePair("password", password));
        // shop_id is optional, so registering without a shop sends no shop_id key.
        put(nps, "shop_id", shopId);
        doPost(HttpConstants.URL_REGISTER, Boolean.class, nps);
    }

    // 退出登录
    public void logout() {
        List<NameValuePair> nps = new ArrayList<NameValuePair>();
        put(nps, "wid", MainApplication.getUserId_2());
        doPost(HttpConstants.URL_LOGOUT, Boolean.class, nps);
    }

    // 注销服务员账号
    public void logoutWaiter(String password) {
        List<NameValuePair> nps = new ArrayList<NameValuePair>();
        put(nps, "wid", MainApplication.getUserId_2());
        // A null password is sent as an empty string instead of being dropped.
        nps.add(new BasicNameValuePair("password", password == null ? "" : password));
        // Uses URL_LOGINOUT, a different constant from the URL_LOGOUT used by logout, because this
        // call deletes the account rather than ending the session.
        doPost(HttpConstants.URL_LOGINOUT, Boolean.class, nps);
    }

    /**
     * 意见反馈。contact 为邮箱或手机号。
     */
    public void sendFeedBack(String contact, String content) {
        List<NameValuePair> nps = new ArrayList<NameValuePair>();
        put(nps, "wid", MainApplication.getUserId_2());
        nps.add(new BasicNameValuePair("contact", contact));
        nps.add(new BasicNameValuePair("content", content));
        doPost(HttpConstants.URL_OPINION_SET, Boolean.class, nps);
    }

    // 店铺邀请二维码(回复为图片地址)
    public void getInviteCode() {
        List<NameValuePair> nps = new ArrayList<NameValuePair>();
        put(nps, "shop_id", MainApplication.getShopId());
        // String.class because the reply is the address of the QR code image, not an object.
        doPost(HttpConstants.URL_INVITE_CODE, String.class, nps);
    }

    /**
     * 保存首页功能的排序，powerSort 为逗号分隔的权限id。
     */
    public void UpdateLocation(String powerSort) {
        List<NameValuePair> nps = new ArrayList<NameValuePair>();
        put(nps, "wid", MainApplication.getUserId_2());
        // A null sort is sent as an empty string rather than omitted.
        nps.add(new BasicNameValuePair("power_sort", powerSort == null ? "" : powerSort));
        doPost(HttpConstants.URL_UPDATE_LOCATION, Boolean.class, nps);
    }

    // 修改密码
    public void modifyPassword(String oldPassword, String newPassword) {
        List<NameValuePair> nps = new ArrayList<NameValuePair>();
        put(nps, "wid", MainApplication.getUserId_2());
        nps.add(new BasicNameValuePair("old_password", oldPassword));
        nps.add(new BasicNameValuePair("new_password", newPassword));
        doPost(HttpConstants.URL_CHANGE_PASSWORD, Boolean.class, nps);
    }

    /**
     * 检查内网地址 lanUrl 上是否有商家的内网服务，回复为商家内网服务地址。
     */
    public void getShopLanUrl(String lanUrl) {
        // The request address is lanUrl with the path constant appended, so lanUrl must be written
        // so that joining the two gives a valid address. This uses the doPost overload with a
        // leading true and sends no parameters.
        doPost(true, lanUrl + HttpConstants.GETSHOP_LAN_URL, String.class, new ArrayList<NameValuePair>());
    }

    // 空值不传
    private static void put(List<NameValuePair> nps, String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            nps.add(new BasicNameValuePair(name, value));
        }
    }
}
