/*
 * Holds app-wide constants: mode flags, route and intent names, lookup keys, broadcast codes and
 * print modes. Only the final fields are compile-time constants. The non-final static Strings and
 * PAGE_SIZE can be reassigned at run time, and every later reader sees the new value.
 * RetrofitService reads PRODUCTION_MODEL to decide what its interceptors log.
 */
package com.milania.hdblite.constant;

/**
 * 常量类
 */

public class Constants {

    /**
     * This is a boxed Boolean, unboxed wherever it is tested. While false, RetrofitService logs
     * every request URL with its decoded form body and skips its no-network and null-body debug
     * lines; true reverses both.
     */
    public static final Boolean PRODUCTION_MODEL = false;//测试模式
    public static final Boolean DEBUG_MODEL = true;//日志模式
    public static final Boolean DEBUG_TEST_DATA = true; // 是否调试数据模式

    /**
     * 科大讯飞 语音识别
     */
    public static final String KDFX_API_ID = "YOUR_IFLYTEK_APP_ID";
    public static final int HTTP_REQUEST_RESPONSE_CODE_INVALID = 501;/*接口返回结果无效*/

    // 页面路由
    public static final String ACTIVITY_ORDER_PAY_DETAIL = "order_pay_detail";
    public static final String ACTIVITY_HOME_SHOP_ORDER = "home_shop_order";
    public static final String ACTIVITY_ORDER_PAY_DETAIL_FROM = "order_pay_detail_from";
    public static final String ACTIVITY_ORDER_PAY_BILL_DETAIL = "order_pay_bill_detail";
    public static final String ACTIVITY_HOME_SHOP_FRAGMENT = "home_shop_fragment";

    // activity intent key
    public static final String INTENT_KEY_TABLE = "table";

    /**
     * Not final, so it can change at run time. RetrofitService's list calls send their own fixed
     * pageCount of 10 instead of reading it.
     */
    public static int PAGE_SIZE = 20;
    /**
     * Has leading and trailing slashes, so a root directory, this and
     * DOWNLOAD_VERSION_SAVE_FILENAME join without extra separators: a root "/x" gives
     * "/x/com.bus.android/download/bus.apk".
     */
    public static final String DOWNLOAD_VERSION_SAVE_FILEPATH = "/com.bus.android/download/";
    public static final String DOWNLOAD_VERSION_SAVE_FILENAME = "bus.apk";

    /**
     * These values are lookup names, not data. The fields are not final, so reassigning one
     * changes the name for all code that reads it afterwards.
     */
    public static String LOGIN_TIME = "login_time";
    public static String SYS_VERSION = "sys_version";
    public static String CHECK_AND_CLEAR = "checkandclear";
    public static String ANDROID_ID = "android_id";
    public static String IGNORE_VERSION_CODE = "ignore_version_code";
    public static String IS_FIRST = "isFirst";
    public static String IS_BACK = "isBack";
    public static String WIDTH = "width";
    public static String HEIGHT = "height";
    public static String DENSITY = "density";
    public static String NETWORK_MODE = "network_mode";
    public static String AUTO_SHARE = "auto_share";
    public static String USER_ID = "user_id";
    public static String POWER = "power";
    public static String POWER_SORT = "power_sort";
    public static String USER_NAME = "user_name";
    public static String PASSWORD = "psd";
    public static String TOKEN = "token";
    public static String MOBILE = "mobile";//用户手机号
    public static String SYNC_MD5 = "sync_md5";//同步桌台的md5
    public static String SHOP_TITLE_NAME = "shopTitleName";//餐厅名称
    public static String BLUETOOTH_NAME = "BluetoothName";//蓝牙名称
    public static String SHOP_POWER_SORT = "shopPowerSort";//员工真实角色  3 店员 2 吧员 1  管理员

    /* 以下为系统设置项缓存类 */
    public static String IS_OPEN_INVOICE = "isOpenInvoice"; //是否开启发票打印 1是 0否
    public static String INVOICE_VALIDITY = "invoiceValidity"; //发票有效期
    public static String IS_OPEN_INVOICE_SHOP = "isOpenInvoiceShop"; //是否开启发票打印 1是 0否
    public static String SHOP_INVOICE_CODE = "shopInvoiceCode"; //发票打印
    public static String SHOP_ID = "shop_id"; //餐厅ID
    public static String SHOP_URL = "shop_url"; //餐厅URL
    public static String IS_BEEP_NOTICE = "isBeepNotice"; //是否开启蜂鸣提醒
    public static String REQUESTE_DURING_TIME = "request_during_time"; //请求时间的间隔
    public static String LOGIN_CHOOSE_TYPE = "login_choose_type"; //需要下载的数据类型
    public static String GOODS_INDEX_URL = "goods_index_url"; //收货主页URL
    public static String IS_BLUETOOTH = "isBluetooth"; //是否是蓝牙
    public static String IS_PRINTER_PROXY = "isPrinterProxy"; //六合一还是蓝牙打印机
    public static String PRINT_URL = "print_url"; //六合一的URL
    public static String DEVICE_ID = "device_id"; //设备ID
    public static String CLIENT_ID = "client_id"; //获取绑定别名以及打标签
    /*支付单ID*/
    public static String PAY_ORDER = "pay_order";
    public static String LOCAL_SHOP_URL = "local_shop_url";
    /**
     * A fixed code string with leading zeros, so it must stay a String and not become a number.
     */
    public static String GENERATE_ORDER_SIGN = "000000020004";//标识码
    /*蜂鸣指定前台*/
    public static String IS_FOREGROUND = "is_foreground";

    public static final String BROADCASE_INTENT = "intent";
    public static final String BROADCASE_ROTATION_INTENT = "data";
    /**
     * Begins with a dot, so it reads as a suffix appended to another name.
     */
    public static final String BROADCASE_ADDRESS = ".broadcast";
    public static final int BROADCAST_TAG = 0x5817;

    /**
     * Codes 701–704 here and 705, 707 and 709 below are all distinct, so a receiver can switch on
     * one int. A new code must avoid these values.
     */
    public static final int BROADCASE_INTENT_HTTP = 701;//网络状态改变
    public static final int BROADCASE_INTENT_PUSH = 702;//消息推送
    public static final int BROADCASE_INTENT_EXIT = 703;//强制退出
    public static final int BROADCASE_INTENT_CHANGE_ORDER = 704;//本地改变订单状态

    /* 验证规则缓存key*/
    public static String VALIDATE_RULES = "validate";
    /**
     * Has the same label as BROADCASE_INTENT_CHANGE_ORDER but the value 705, so the two are
     * different cases.
     */
    public static final int ORDER_DETAILS_CHANGE = 705;//本地改变订单状态
    public static final int WAITER_POWER_PUSH = 709;//员工状态改变
    public static final int ORDER_DETAILS_PUSH = 707;//推送改变订单状态消息

    /**
     * Print modes are numbered 0–2 in order, so a switch over them needs one case per value.
     */
    public static final int MODE_AUTO = 0;//自动打印
    public static final int MODE_PIC = 1; //图片打印
    public static final int MODE_TXT = 2;//文本打印
}
