/*
 * Declares the backend calls that Retrofit turns into HTTP requests once RetrofitService.init
 * builds the proxy with create. Every method is a form-encoded POST to a path relative to the base
 * URL and carries RetrofitService's Cache-Control header, which its interceptor copies onto online
 * responses so they are cached for an hour. @QueryMap entries go into the URL query string and
 * @Field values into the body; getAllFoods sends shop_id and token as fields. Each call returns an
 * RxJava Observable of the parsed model. getWaiterOrders and getWaiterOrderList post to the same
 * path with the same parameters.
 */
package com.milania.hdblite.constant;

import com.milania.hdblite.model.DeskBean;
import com.milania.hdblite.model.FoodBean;
import com.milania.hdblite.model.GoodsBean;
import com.milania.hdblite.model.MulitOrderBean;
import com.milania.hdblite.model.SelectFoodBean;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * 接口
 */

public interface IRequestApi {

    /**
     * Interface fields are implicitly public static final, so this is a shared constant. Its
     * value, 200, matches the HTTP OK status.
     */
    int WEB_RESP_CODE_SUCCESS = 200;

    /**
     * 商品收货列表
     */
    @Headers(RetrofitService.CACHE_CONTROL_NETWORK)
    @FormUrlEncoded
    @POST("/waiter/FoodLiteMarket/inboundFoodList")
    Observable<GoodsBean> getGoods(@QueryMap Map<String, String> params,
                                   @Field("last_update_time") long lastUpdateTime,
                                   @Field("check_update") int checkUpdate
    );

    /**
     * 员工订单列表
     */
    @Headers(RetrofitService.CACHE_CONTROL_NETWORK)
    @FormUrlEncoded
    @POST("/waiter/orderlite/waiterOrderList")
    Observable<MulitOrderBean> getWaiterOrders(@QueryMap Map<String, String> params,
                                               @Field("page") int page,
                                               @Field("last_update_time") long lastUpdateTime,
                                               @Field("search_type") int searchType);

    /*
    * 店铺所有菜式列表
    * */
    @Headers(RetrofitService.CACHE_CONTROL_NETWORK)
    @POST("/waiter/shop/getShopFoodList")
    @FormUrlEncoded
    Observable<SelectFoodBean> getShopFoods(@QueryMap Map<String, String> params,
                                            @Field("last_update_time") long lastUpdateTime,
                                            @Field("check_update") int checkUpdate
    );

    /*
    * 店铺餐桌信息
    * */
    @Headers(RetrofitService.CACHE_CONTROL_NETWORK)
    @POST("/waiter/Table/getshoptablelist")
    @FormUrlEncoded
    Observable<DeskBean> getAllDesks(@QueryMap Map<String, String> params,
                                     @Field("last_update_time") long lastUpdateTime,
                                     @Field("check_update") int checkUpdate
    );

    /*
    *
    * 多状态订单
    * */
    @Headers(RetrofitService.CACHE_CONTROL_NETWORK)
    @FormUrlEncoded
    @POST("/waiter/order/list")
    Observable<MulitOrderBean> getMultipleOrders(@QueryMap Map<String, String> params,
                                                 @Field("page") int page,
                                                 @Field("last_update_time") long lastUpdateTime,
                                                 @Field("search_type") int searchType);

    /*
    * 结帐订单
    * */
    @Headers(RetrofitService.CACHE_CONTROL_NETWORK)
    @FormUrlEncoded
    @POST("/waiter/order/getCheckOrderList")
    Observable<MulitOrderBean> getPayOrders(@QueryMap Map<String, String> params,
                                            @Field("page") int page,
                                            @Field("last_update_time") long lastUpdateTime,
                                            @Field("search_type") int searchType);

    /**
     * 员工订单列表
     * 用于结账和搜索
     */
    @Headers(RetrofitService.CACHE_CONTROL_NETWORK)
    @FormUrlEncoded
    @POST("/waiter/orderlite/waiterOrderList")
    Observable<MulitOrderBean> getWaiterOrderList(@QueryMap Map<String, String> params,
                                                  @Field("page") int page,
                                                  @Field("last_update_time") long lastUpdateTime,
                                                  @Field("search_type") int searchType);

    /*
    * 加菜列表
    * */
    @Headers(RetrofitService.CACHE_CONTROL_NETWORK)
    @FormUrlEncoded
    @POST("/waiter/foodlite/getFoodList")
    Observable<FoodBean> getAllFoods(@Field("shop_id") String shop_id,
                                     @Field("token") String token,
                                     @Field("page") String page,
                                     @Field("last_update_time") long lastUpdateTime,
                                     @Field("check_update") int checkUpdate);
}
