/*
 * Holds the server endpoint paths and two full page URLs as compile-time string constants. Most
 * entries are paths beginning with "/". HttpBizBase.doPost appends these to the stored local shop
 * URL or to its fixed host, and doPut appends them to the fixed host. doPost with the boolean flag
 * uses its argument unchanged, so it needs a full URL. Only the address is fixed here; the calling
 * method chooses the reply type and the parameters.
 */
package com.milania.hdblite.biz;

/**
 * Every member is a public static final String initialised from literals, so the compiler inlines
 * each value into the classes that use it; after a change, those classes must be recompiled as
 * well. URL paths are case-sensitive in general, so keep segments such as Table and table, or
 * Order and order, exactly as written.
 */
public class HttpConstants {

    //==地址
    public static final String BASE_URL = "http://www.waiter-server.example";

    /**
     * A bare host with no trailing slash, so a path constant beginning with "/" can be appended to
     * it directly.
     */
    public static final String BASE_URL_API = "http://api-server.example";

    //注册
    public static final String URL_REGISTER = "/waiter/waiterlite/register";

    //登陆
    public static final String URL_LOGIN = "/waiter/waiterlite/login";

    //重置密码
    public static final String URL_RESETPWD = "/waiter/index/reSetPwd";

    //退出登陆
    public static final String URL_LOGINOUT = "/waiter/waiterlite/cancel";

    //二维码
    public static final String URL_INVITE_CODE = "/waiter/waiterlite/shopQcode";

    //验证
    public static final String URL_VALIDATE = "/common/service/validator";

    //版本更新
    public static final String URL_VERSION_CHECK = "/waiter/version/newwaiter";

    //上传用户信息
    public static final String URL_UPLOAD_USERINFO = "/waiter/version/versioninfo";

    //员工账单列表
    public static final String URL_WAITERORDER_LIST = "/waiter/orderlite/waiterOrderList";

    //员工账单详情
    public static final String URL_SELFHELP_ORDER = "/waiter/order/content";

    //订单列表
    public static final String URL_ORDER_LIST = "/waiter/order/list";

    //小票
    public static final String URL_ORDER_TWO_DIMENSION = "/waiter/order/getorderqrcode";

    //打印
    public static final String URL_PRINTORDER = "/waiter//public/printOrderPrepare";

    //退款
    public static final String URL_REFUNDORDER = "/waiter/Order/orderRefund";

    //服务员结算
    public static final String URL_SETTLEMENT = "/waiter/order/waiterOrderSettlementV2";

    //添加打印机
    public static final String URL_ADD_PRINTER = "/waiter/printerlite/addPrinter";

    //更新打印机
    public static final String URL_EDIT_PRINTER = "/waiter/printerlite/updatePrinter";

    //打印机列表
    public static final String URL_PRINTER_LIST = "/waiter/printerlite/printerList";

    //删除打印机
    public static final String URL_DELETE_PRINTER = "/waiter/printerlite/deletePrinter";

    //测试打印机
    public static final String URL_PRINTER_TEST = "/waiter/printerlite/testPrinter";

    //打印机类型列表
    public static final String URL_PRINTER_TYPE_LIST = "/waiter/printerlite/printerTypeList";

    //子单据类型列表
    public static final String URL_PRINTER_BILL_TYPE_LIST = "/waiter/printerlite/submenuList";

    //==订单

    //生成订单
    public static final String URL_GENERATE_ORDER = "/waiter/order/place";

    //生成账单
    public static final String URL_WAITER_GENERATE_ORDER = "/waiter/order/addShopOrderV2";

    //领取订单
    public static final String URL_ORDER_RECEIVE = "/waiter/order/orderReceiveRemind";

    //报表
    public static final String URL_ORDER_META = "/waiter/order/meta";

    //订单状态修改
    public static final String URL_ORDER_CHANGE = "/waiter/order/changeState";

    //更新数量
    public static final String URL_ORDER_NUMBER = "/waiter/order/updateNumber";

    //桌位列表(临时)
    public static final String URL_DESK_LIST = "/waiter/tablelite/tableList";

    //添加桌位(临时)
    public static final String URL_ADD_DESK = "/waiter/tablelite/addTable";

    //修改桌位(临时)
    public static final String URL_EDIT_DESK = "/waiter/tablelite/updateTable";

    //删除桌位(临时)
    public static final String URL_DELETE_DESK = "/waiter/tablelite/deleteTable";

    //菜单模板
    public static final String URL_DISHES_LIB = "/waiter/foodlite/getCategoryList";

    //批量生成菜品
    public static final String URL_CREATE_FOOD_BAT = "/waiter/foodlite/createMassFood";

    //更新菜品状态
    public static final String URL_CHANGE_FOOD_STATE = "/waiter/foodlite/changeFood";

    //取消订单
    public static final String URL_CANCELORDER = "/waiter/order/cancelOrder";

    //完成订单
    public static final String URL_COMPLETEORDER = "/waiter/order/completeOrder";

    //快餐订单确认
    public static final String URL_CONFIRMSTATEORDER = "/waiter/order/confirmStateOrder";

    //服务员订单数量和交接金额
    public static final String URL_STATISTICAL_COUNT = "/waiter/order/count";

    //读取app客户端token
    public static final String URL_GET_APP_TOKEN = "/waiter/invoice/getAppToken";

    //获取商家二维码
    public static final String URL_GET_SHOP_QRCODE = "/waiter/invoice/getShopQrcode";

    //开发票企业名称模糊查询
    public static final String URL_GET_QUERY_ENTERPRISES = "/api/v1/fuzzy-query-enterprises";

    //开发票企业名称精确查询
    public static final String URL_GET_PRECISION_QUERY_ENTERPRISES = "/api/v1/precision-query-enterprises";

    //添加服务员发票信息
    public static final String URL_GET_WAITER_PUAHS_INVOICE = "/waiter/invoice/waiterPushInvoice";

    //确认订单的状态
    public static final String URL_GET_SUBMITCHECKOUT = "/waiter/order/submitCheckout";

    //获取订单详情
    public static final String URL_GET_WAITERORINFO = "/waiter/order/waiterOrderInfo";

    //获取订单详情
    public static final String URL_GET_NEW_ORDERINFO = "/waiter/order/getNewOrderInfo";

    //获取商家支付方式
    public static final String URL_GET_SHOP_PAY_METHOD = "/waiter/shop/getShopPaymehtod";

    //添加推送设备
    public static final String URL_ADD_DEVIES_ID = "/waiter/index/addJPushInfo";

    //删除推送设备
    public static final String URL_DELETEDEVICEID = "/waiter/waiterlite/deleteDeviceId";

    //发票抬头模糊查询
    public static final String URL_GET_FUZZY_QUERY_TITLE = "/waiter/invoice/fuzzyQueryTitle";

    //发票抬头精确查询
    public static final String URL_GET_PRECISION_QUERY_TITLE = "/waiter/invoice/precisionQueryTitle";

    //桌号管理:
    //餐桌
    public static final String URL_SHOP_TABLE_LIST = "/waiter/Table/getshoptablelist";
    //重置桌位
    public static final String URL_RESET_TABLE = "/waiter/Table/clearShopTablet";
    //清除桌位的未结算账单
    public static final String URL_CLEARSHOPTABLE = "/waiter/table/clearShopTable";
    //获取桌位的账单
    public static final String URL_TABLE_INFO = "/waiter/table/getTableInfo";
    //备注

    public static final String URL_ACCOUNT_REMARK = "/waiter/food/getAccountRemark";

    /**
     * A relative path under /waiter/food, the same segment as URL_ACCOUNT_REMARK above, not under
     * the foodlite prefix used by the single-dish paths further down.
     */
    public static final String URL_WAITER_FOOD_GETFOODREMARK = "/waiter/food/getFoodRemark";//获取菜品备注


    //食品列表
    public static final String URL_GET_ALL_FOOD = "/waiter/foodlite/getFoodList";
    //同步信息检查
    public static final String URL_SYNC_CHECK = "/waiter/shop/checkFoodList";
    //打印机全员工打印
    public static final String URL_PRINT_ALL_PRINTER = "/waiter/shop/checkFullPrinter";
    //支付相关
    //直接买单
    public static final String URL_GET_CHECK_ORDERINFO = "/waiter/order/getCheckOrderInfo";
    //获取所有未结算的账单
    public static final String URL_ORDER_CHECK_LIST = "/waiter/order/getCheckOrderList";
    //加菜
    public static final String URL_CHANGE_ORDER = "/waiter/order/changeOrderContent";
    //更新食材数量
    public static final String URL_UPDATE_FOOD_INVENTORY = "/waiter/food/changeFoodNum";
    //更新食材状态
    public static final String URL_UPDATE_FOOD_STATUS = "/waiter/food/changeFood";
    //更新服务员权限排序
    public static final String URL_UPDATE_LOCATION = "/waiter/index/setWaiterPowerSort";
    //重打印
    public static final String URL_PRINT_ORDER_AGAIN = "/waiter/public/printOrderAgain";
    //转桌
    public static final String URL_ROTARY_TABLES = "/waiter/table/orderChangeTable";
    //修改密码
    public static final String URL_CHANGE_PASSWORD = "/waiter/index/modifiyPassword";
    //退出
    public static final String URL_LOGOUT = "/waiter/index/logout";
    // 查询订单支付状态
    public static final String URL_QUERY_ORDER_PAY_STATE = "/waiter/pay/queryPay";
    //刷脸支付
    public static final String URL_GET_PAY_CAMERA = "/waiter/pay/scanpay";
    //2维码支付
    public static final String URL_GET_PAY_QCODE = "/waiter/pay/pay";
    //取消pos
    public static final String URL_GET_POS_PAY_CANCEL = "/payclient/sanxiapay/facepay/refundPos";
    //取消扫码支付
    public static final String URL_GET_PAY_CANCEL = "/waiter/pay/cancel";
    //搜索关键字
    public static final String URL_ORDER_SEARCH_LIST = "/v_4_app/search/getKeywords";
    //提交意见
    public static final String URL_OPINION_SET = "/app/opinion/set";
    //添加标签
    public static final String URL_ADD_TAG = "/waiter/restauranttagslite/addTags";
    //标签列表
    public static final String URL_TAG_LIST = "/waiter/restauranttagslite/getTagsList";
    //删除标签列表
    public static final String URL_DELETE_TAG = "/waiter/restauranttagslite/deleteTags";
    //更新标签列表
    public static final String URL_EDIT_TAG = "/waiter/restauranttagslite/updateTags";

    //商家菜品列表
    public static final String URL_GET_FOOD_LIST = "/waiter/shop/getShopFoodList";

    //打印机设置
    public static final String URL_PRINTER_ORDER_SET = "/v_3_app/print/printOrderSet";
    //网络打印机地址
    public static final String URL_PRINTER_ORDER_NET = "/v_3_app/print/printOrderNet";
    //--单品
    public static final String URL_CREATE_SINGLE_FOOD = "/waiter/foodlite/createFood";
    /**
     * Edit, delete and list for a single dish share the /waiter/foodlite prefix with
     * URL_CREATE_SINGLE_FOOD.
     */
    public static final String URL_EDIT_SINGLE_FOOD = "/waiter/foodlite/editFood";
    public static final String URL_DELETE_SINGLE_FOOD = "/waiter/foodlite/deleteFood";
    /**
     * Has the same value as URL_GET_ALL_FOOD, but the two are separate constants, so changing one
     * path leaves the other pointing at the old endpoint.
     */
    public static final String URL_GET_SHOP_FOOD_LIST = "/waiter/foodlite/getFoodList";

    //--近餐
    public static final String URL_EDIT_INBOUND_FOOD = "/waiter/FoodLiteMarket/editMarketFood";
    /**
     * Every path in this group lies under /waiter/FoodLiteMarket with capital F, L and M, unlike
     * the lowercase foodlite paths above.
     */
    public static final String URL_QUERY_GOODS_MESSAGE = "/waiter/FoodLiteMarket/inMarketPro";
    public static final String URL_GET_GOODS_MESSAGE = "/waiter/FoodLiteMarket/inboundFoodList";
    /**
     * The path is searchMarketFood; when tracing what a caller receives, go by this value rather
     * than by the constant's name.
     */
    public static final String URL_OUTBOUND_GOODS = "/waiter/FoodLiteMarket/searchMarketFood";
    public static final String URL_GET_INBOUND_FOOD = "/waiter/FoodLiteMarket/inboundFood";
    /**
     * Order creation for this group goes to FoodLiteMarket, apart from URL_GENERATE_ORDER and
     * URL_WAITER_GENERATE_ORDER under /waiter/order.
     */
    public static final String URL_GET_MARK_ADDORDER = "/waiter/FoodLiteMarket/addOrder";

    //快餐商铺信息
    public static final String URL_GET_SHOPBOOKORDERINFO = "/waiter/order/getShopBookOrderInfo";

    //通过图片上传
    public static final String URL_FOODLITE_UPLOAD_IMG = "/waiter/foodlite/uploadFoodImg";
    //服务员呼叫消息
    public static final String URL_CALL_WAITER_MESSAGE = "/waiter/calling/callingMessageList";
    //处理呼叫的消息
    public static final String URL_DEAL_CALL_WAITER_MESSAGE = "/waiter/calling/updateCallingState";

    //电子卡
    public static final String URL_GET_SHOP_LITE_VIPINFO = "/waiter/shoplite/getShopVipInfoV2";

    /**
     * Sits under /v_4_app like URL_ORDER_SEARCH_LIST rather than under /waiter; if passed to
     * doPost, it gets the same host prefix as the other paths.
     */
    public static final String GETSHOP_LAN_URL = "/v_4_app/lan/getshoplanurl"; //检查是否有商家可以机内网

    //开钱箱
    public static final String URL_OPEN_CASH_BOX = "/shop/index/openCashbox";

    /**
     * Both of these sit under /test/test rather than /waiter; like other relative paths, doPost
     * resolves them against the local shop URL when one is stored.
     */
    public static final String URL_SANXIA_PAY_ORDER = "/test/test/sanxiapayPos";  //返回订单号
    public static final String URL_SANXIA_PAY_SUBMIT_RESULT = "/test/test/sanxiapayPosResult"; //交易查询订单状态请求地址
    /**
     * Lowercase /waiter/table, the same segment as URL_ROTARY_TABLES and URL_TABLE_INFO.
     */
    public static final String URL_SET_TABLES_OPEN_CLOSE = "/waiter/table/setTableState"; //设置餐桌开启与关闭
    /**
     * Unlike the other entries, this and the next are complete http URLs built from BASE_URL at
     * compile time. Passing them to doPost or doPut would put a second host in front. They suit
     * only code that uses the value as given.
     */
    public static final String USER_PERSONAL_POLICE = HttpConstants.BASE_URL + "/h5/lwaiter-yinsi.html"; //个人私隐政策
    /**
     * Built the same way, so a change to BASE_URL moves both pages together.
     */
    public static final String USER_PROC_URL = HttpConstants.BASE_URL + "/h5/lwaiter-fuwu.html"; //服务协议

    //为店铺追加商品接口
    public static final String URL_SHOP_PRODUCT_LIST = "/waiter/shop/dataList";

}
