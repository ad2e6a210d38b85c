/*
 * Holds a user record and shop settings: ids, name, mobile, power, several urls, invoice settings,
 * a token and a login time. Most fields are private with getters and setters. wx_qrcode and
 * alipay_qrcode are public and have no accessors, so callers read and write them directly.
 */
package com.milania.hdblite.model;

public class UserResponse {



    private String id;
    private String mobile;
    private String name;
    private String shop_id;
    /**
     * power and power_sort are independent strings, and nothing here keeps them consistent.
     */
    private String power;
    private String shop_url;
    private String print_url;
    private String pay_order;
    private String shop_name;
    /**
     * Public and without accessors, unlike the fields around it, so all access goes straight to
     * the field.
     */
    public String wx_qrcode;
    public String alipay_qrcode;
    private String power_sort;
    /**
     * is_open_invoice and is_open_invoice_shop are separate strings, and no code here ties one to
     * the other.
     */
    private String is_open_invoice;
    private String  invoice_validity;
    private String is_open_invoice_shop;
    private String shop_invoice_code;

    /**
     * token is private with a getter and setter, but toString below leaves it out.
     */
    private String token;
    /**
     * A primitive long, so it reads 0 until set; callers cannot tell an unset value from an
     * explicit 0.
     */
    private long login_time;
    private String index_url;
    private String shop_type;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getLogin_time() {
        return login_time;
    }

    public void setLogin_time(long login_time) {
        this.login_time = login_time;
    }

    public String getIndex_url() {
        return index_url;
    }

    public void setIndex_url(String index_url) {
        this.index_url = index_url;
    }

    public String getShop_type() {
        return shop_type;
    }

    public void setShop_type(String shop_type) {
        this.shop_type = shop_type;
    }

    public String getIs_open_invoice() {
        return is_open_invoice;
    }

    public void setIs_open_invoice(String is_open_invoice) {
        this.is_open_invoice = is_open_invoice;
    }

    public String getInvoice_validity() {
        return invoice_validity;
    }

    public void setInvoice_validity(String invoice_validity) {
        this.invoice_validity = invoice_validity;
    }

    public String getIs_open_invoice_shop() {
        return is_open_invoice_shop;
    }

    public void setIs_open_invoice_shop(String is_open_invoice_shop) {
        this.is_open_invoice_shop = is_open_invoice_shop;
    }

    public String getShop_invoice_code() {
        return shop_invoice_code;
    }

    public void setShop_invoice_code(String shop_invoice_code) {
        this.shop_invoice_code = shop_invoice_code;
    }

    public String getPower_sort() {
        return power_sort;
    }

    public void setPower_sort(String power_sort) {
        this.power_sort = power_sort;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getPay_order() {
        return pay_order;
    }

    public void setPay_order(String pay_order) {
        this.pay_order = pay_order;
    }


    public String getPrint_url() {
        return print_url;
    }

    public void setPrint_url(String print_url) {
        this.print_url = print_url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }


    public String getShop_url() {
        return shop_url;
    }

    public void setShop_url(String shop_url) {
        this.shop_url = shop_url;
    }

    /**
     * Prints sixteen fields in single quotes, including the two public qrcode fields, and nulls
     * print as 'null'. token, login_time, index_url and shop_type are left out.
     */
    @Override
    public String toString() {
        return "UserResponse{" +
                "id='" + id + '\'' +
                ", mobile='" + mobile + '\'' +
                ", name='" + name + '\'' +
                ", shop_id='" + shop_id + '\'' +
                ", power='" + power + '\'' +
                ", shop_url='" + shop_url + '\'' +
                ", print_url='" + print_url + '\'' +
                ", pay_order='" + pay_order + '\'' +
                ", shop_name='" + shop_name + '\'' +
                ", wx_qrcode='" + wx_qrcode + '\'' +
                ", alipay_qrcode='" + alipay_qrcode + '\'' +
                ", power_sort='" + power_sort + '\'' +
                ", is_open_invoice='" + is_open_invoice + '\'' +
                ", invoice_validity='" + invoice_validity + '\'' +
                ", is_open_invoice_shop='" + is_open_invoice_shop + '\'' +
                ", shop_invoice_code='" + shop_invoice_code + '\'' +
                '}';
    }
}
