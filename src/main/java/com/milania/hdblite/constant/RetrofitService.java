/*
 * Builds the app's single HTTP client and exposes one static method per backend call. init creates
 * an OkHttp client with a 100 MB disk cache, a logging interceptor and a cache-rewriting
 * interceptor. It then builds a Retrofit proxy of IRequestApi rooted at AppConfiguration.HTTP_ROOT
 * and stores it in a shared static field. Each request method builds a query map, calls the proxy
 * and returns an Observable scheduled on io and observed on the main thread. init must run first,
 * or the proxy field is still null and the call throws NullPointerException.
 */
package com.milania.hdblite.constant;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.milania.hdblite.app.MainApplication;
import com.milania.hdblite.configuration_file.AppConfiguration;
import com.milania.hdblite.model.DeskBean;
import com.milania.hdblite.model.FoodBean;
import com.milania.hdblite.model.GoodsBean;
import com.milania.hdblite.model.MulitOrderBean;
import com.milania.hdblite.model.SelectFoodBean;
import com.milania.hdblite.util.CustomGsonConverterFactory;
import com.landatia.library.utils.NetConnectUtil;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitService {
    // force-cache : 只获取缓存，如果没有则报504错误
    static final String CACHE_CONTROL_NETWORK = "Cache-Control: public, max-age=3600"; // 读取网络 1 小时
    static final String AVOID_HTTP403_FORBIDDEN = "User-Agent: Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.11 (KHTML, like Gecko) Chrome/23.0.1271.95 Safari/537.11";
    /**
     * 60 * 60 * 24 = 86400 seconds. The L suffix makes the product a long.
     */
    static final long CACHE_STALE_SEC = 60 * 60 * 24L;  //缓存时间为1天
    /**
     * Evaluates to "only-if-cached, max-stale=86400" and is written into responses received while
     * offline.
     */
    private static final String CACHE_CONTROL_CACHE = "only-if-cached, max-stale=" + CACHE_STALE_SEC;  //只查询缓存而不会请求服务器，max-stale可以配合设置缓存失效时间

    /**
     * Null until init runs, and every request method dereferences it.
     */
    private static IRequestApi iRequestApi;
    /**
     * Added both as an application interceptor and as a network interceptor. It runs on the
     * outgoing call and again on the raw network response, where its rewritten Cache-Control
     * header decides what OkHttp stores in the disk cache.
     */
    private static final Interceptor sRewriteCacheControlInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            if (!NetConnectUtil.isNetworkAvailable(MainApplication.getInstance().getApplicationContext())) {
                // When offline, FORCE_CACHE makes OkHttp answer from the disk cache, even if
                // stale, without touching the network.
                request = request.newBuilder()
                        .cacheControl(CacheControl.FORCE_CACHE)
                        .build();
                // Logs only when PRODUCTION_MODEL is true; Constants sets it to false.
                if (Constants.PRODUCTION_MODEL) {
                    Logger.e("no network");
                }
            }
            Response originalResponse = chain.proceed(request);
            // Connectivity is checked again after the response arrives, so a change during the
            // call picks the branch by the current state.
            if (NetConnectUtil.isNetworkAvailable(MainApplication.getInstance().getApplicationContext())) {
                //有网络时 设置缓存超时时间
                String cacheControl = request.cacheControl().toString();
                return originalResponse.newBuilder()
                        .header("Cache-Control", cacheControl)
                        .removeHeader("Pragma")
                        .build();
            } else {
                // Offline, the response is marked "public, only-if-cached, max-stale=86400", so
                // later reads accept a cached copy up to one day stale.
                return originalResponse.newBuilder()
                        .header("Cache-Control", "public, " + CACHE_CONTROL_CACHE)
                        .removeHeader("Pragma")
                        .build();
            }
        }
    };
    /**
     * okhttp的拦截器  日志拦截器
     */
    private static final Interceptor sLoggingInterceptor = new Interceptor() {
        // Copies the body into a separate Buffer so it can be printed, then passes the original
        // request on unchanged.
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Buffer requestBuffer = new Buffer();
            // Every IRequestApi call is a form POST, so a body is normally present; a body-less
            // request just logs its URL.
            if (request.body() != null) {
                request.body().writeTo(requestBuffer);
            } else {
                if (Constants.PRODUCTION_MODEL) {
                    Logger.d("LogTAG", "request.body() == null");
                }
            }
            if (!Constants.PRODUCTION_MODEL) {
                // The URL already carries the @QueryMap parameters, so the decoded body follows a
                // second '?', e.g.
                // ".../getshoptablelist?shop_id=5&token=t?last_update_time=0&check_update=1".
                Logger.w(request.url() + (request.body() != null ? "?" + _parseParams(request.body(), requestBuffer) : ""));
            }
            return chain.proceed(request);
        }
    };

    // private hide the default constructor
    private RetrofitService() {
        // Throwing here stops even reflective instantiation, so the class is used only through its
        // static members.
        throw new AssertionError();
    }

    public static void init() {
        // Cache files live in a HttpCache subfolder of the app's cache directory.
        File cacheFile = new File(MainApplication.getInstance().getCacheDir(), "HttpCache");
        // 1024 * 1024 * 100 = 104,857,600 bytes; OkHttp evicts entries beyond this size.
        Cache cache = new Cache(cacheFile, 1024 * 1024 * 100); //100Mb  缓存大小设置
        // Application interceptors run in the order added. Each request is therefore logged before
        // the cache rewrite forces offline requests to the cache.
        OkHttpClient client = new OkHttpClient.Builder()
                .cache(cache)  //添加缓存策略
                .retryOnConnectionFailure(true)
                .addInterceptor(sLoggingInterceptor)  //日志拦截器
                .addInterceptor(sRewriteCacheControlInterceptor)
                .addNetworkInterceptor(sRewriteCacheControlInterceptor)  //离线缓存
                .connectTimeout(10, TimeUnit.SECONDS)
                .build();
        iRequestApi = new Retrofit.Builder()
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addConverterFactory(CustomGsonConverterFactory.create())
                // 加上这句就可以在Retrofit接口中使用RxJava了
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                // 此行必须与在Model中每个方法的@POST或者@GET 或者@Headers的值连接组成完整的URL
                .baseUrl(AppConfiguration.HTTP_ROOT)
                .build().create(IRequestApi.class);
    }

    @NonNull
    private static String _parseParams(RequestBody body, Buffer requestBuffer)
            throws UnsupportedEncodingException {
        // readUtf8 drains the buffer, so it is read once here. A form body such as "search=a+b%21"
        // decodes to "search=a b!". Multipart or untyped bodies yield the literal text "null".
        if (body.contentType() != null && !body.contentType().toString().contains("multipart")) {
            return URLDecoder.decode(requestBuffer.readUtf8(), "UTF-8");
        }
        return "null";
    }

    /**
     * 商品收货列表
     */
    public static Observable<GoodsBean> getGoods(long lastUpdate, int checkUpdate) {
        // shop_id and token travel in the URL query via @QueryMap; last_update_time and
        // check_update go in the form body.
        final Map<String, String> params = new HashMap<>();
        params.put("shop_id", MainApplication.getShopId()); // 店铺id
        params.put("token", MainApplication.getInstance().dbConfig.getToken());

        // The subscribeOn nearest the source takes effect, so the request runs on the io
        // scheduler. Results arrive on the Android main thread, where subscribers can touch views.
        // Every method below uses this same chain.
        return iRequestApi.getGoods(params, lastUpdate, checkUpdate)
                .subscribeOn(Schedulers.io()) // 指定 subscribe() 发生在 IO 线程
                .unsubscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread()); // 指定 Subscriber 的回调发生在主线程
    }

    /**
     * 员工订单列表
     */
    public static Observable<MulitOrderBean> getWaiterOrders(int page,
                                                             long lastUpdate,
                                                             int searchType) {
        final Map<String, String> params = new HashMap<>();
        params.put("wid", MainApplication.getUserId_2()); // 员工id
        params.put("shop_id", MainApplication.getShopId()); // 店铺id
        params.put("token", MainApplication.getInstance().dbConfig.getToken());
        // The page size sent is fixed at 10 rather than Constants.PAGE_SIZE; the page number
        // itself goes in the form body.
        params.put("pageCount", String.valueOf(10));
        return iRequestApi.getWaiterOrders(params, page, lastUpdate, searchType)
                .subscribeOn(Schedulers.io()) // 指定 subscribe() 发生在 IO 线程
                .unsubscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread()); // 指定 Subscriber 的回调发生在主线程
    }

    /**
     * 员工订单列表,用于搜索和结账
     */
    public static Observable<MulitOrderBean> getWaiterOrderList(String type,
                                                                String search,
                                                                int page,
                                                                long lastUpdate,
                                                                int searchType) {
        final Map<String, String> params = new HashMap<>();
        params.put("wid", MainApplication.getUserId_2()); // 员工id
        params.put("shop_id", MainApplication.getShopId()); // 店铺id
        // type and search are put unconditionally. Retrofit's @QueryMap rejects null values, so
        // callers must pass non-null strings; an empty one is sent as an empty parameter.
        params.put("type", type); // 订单类型
        params.put("search", search); // 搜索
        params.put("token", MainApplication.getInstance().dbConfig.getToken());
        params.put("pageCount", String.valueOf(10));
        return iRequestApi.getWaiterOrderList(params, page, lastUpdate, searchType)
                .subscribeOn(Schedulers.io()) // 指定 subscribe() 发生在 IO 线程
                .unsubscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread()); // 指定 Subscriber 的回调发生在主线程
    }

    /**
     * 删除订单、完成订单、退菜列表
     */
    public static Observable<MulitOrderBean> getMultipleOrders(int type,
                                                               String lastOrderId,
                                                               String unconfirmed,
                                                               int page,
                                                               long lastUpdate,
                                                               int searchType) {
        final Map<String, String> params = new HashMap<>();
        params.put("wid", MainApplication.getUserId_2()); // 员工id
        params.put("shop_id", MainApplication.getShopId()); // 店铺id
        params.put("token",  MainApplication.getInstance().dbConfig.getToken());
        params.put("pageCount", String.valueOf(10));
        params.put("type", String.valueOf(type)); // 订单类型
        // lastOrderId must be non-null. The value "0" means there is no previous order, so the key
        // is left out.
        if (!lastOrderId.equals("0")) {
            params.put("lastOrderId", lastOrderId);
        }
        // unconfirmed is sent only when it is exactly "1"; null or any other value omits it.
        // Example: type 2, lastOrderId "0" and unconfirmed null send wid, shop_id, token,
        // pageCount=10 and type=2.
        if (unconfirmed != null && unconfirmed.equals("1")) {
            params.put("unconfirmed", unconfirmed);
        }
        return iRequestApi.getMultipleOrders(params, page, lastUpdate, searchType)
                .subscribeOn(Schedulers.io()) // 指定 subscribe() 发生在 IO 线程
                .unsubscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread()); // 指定 Subscriber 的回调发生在主线程
    }

    /**
     * 结账列表
     */
    public static Observable<MulitOrderBean> getPayOrders(String unconfirmed,
                                                          String sort,
                                                          int page,
                                                          long lastUpdate,
                                                          int searchType) {
        final Map<String, String> params = new HashMap<>();
        params.put("wid",  MainApplication.getUserId_2()); // 员工id
        params.put("shop_id", MainApplication.getShopId()); // 店铺id
        params.put("token", MainApplication.getInstance().dbConfig.getToken());
        params.put("pageCount", String.valueOf(10));
        if (unconfirmed != null && unconfirmed.equals("1")) {
            params.put("unconfirmed", unconfirmed);
        }
        // TextUtils.isEmpty is true for both null and "", so sort is sent only when it has text.
        if (!TextUtils.isEmpty(sort)) {
            params.put("sort", sort);
        }
        return iRequestApi.getPayOrders(params, page, lastUpdate, searchType)
                .subscribeOn(Schedulers.io()) // 指定 subscribe() 发生在 IO 线程
                .unsubscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread()); // 指定 Subscriber 的回调发生在主线程
    }

    /*
      * 获取餐桌信息
      * */
    public static Observable<DeskBean> getAllDesks(String shopId,
                                                   String token,
                                                   String useState,
                                                   String desk,
                                                   long lastUpdate,
                                                   int checkUpdate) {
        Map<String, String> params = new HashMap<>();
        // Unlike the order calls, the shop id and token come from the caller rather than
        // MainApplication.
        params.put("shop_id", shopId);
        params.put("token", token);
        // use_state and desk are optional filters, omitted when null or empty.
        if (!TextUtils.isEmpty(useState)) {
            params.put("use_state", useState);
        }
        if (!TextUtils.isEmpty(desk)) {
            params.put("desk", desk);
        }
        return iRequestApi.getAllDesks(params, lastUpdate, checkUpdate)
                .subscribeOn(Schedulers.io()) // 指定 subscribe() 发生在 IO 线程
                .unsubscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread()); // 指定 Subscriber 的回调发生在主线程
    }

    /*
    * 获取所有菜式列表
    * */
    public static Observable<SelectFoodBean> getShopFoods(String shopId,
                                                          String token,
                                                          String key,
                                                          String tagName,
                                                          long lastUpdate,
                                                          int checkUpdate) {
        Map<String, String> params = new HashMap<>();
        params.put("shop_id", shopId);
        params.put("token", token);
        // key and tag_name follow the same optional rule as the desk filters.
        if (!TextUtils.isEmpty(key)) {
            params.put("key", key);
        }
        if (!TextUtils.isEmpty(tagName)) {
            params.put("tag_name", tagName);
        }
        return iRequestApi.getShopFoods(params, lastUpdate, checkUpdate)
                .subscribeOn(Schedulers.io()) // 指定 subscribe() 发生在 IO 线程
                .unsubscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread()); // 指定 Subscriber 的回调发生在主线程
    }

    public static Observable<FoodBean> getAllFoods(long lastUpdateTime,
                                                   int checkUpdate) {
        String shopId = MainApplication.getShopId();
        String token = MainApplication.getInstance().dbConfig.getToken();

        // Here shop_id and token are form fields, not query parameters, and page is always sent as
        // an empty string.
        return iRequestApi.getAllFoods(shopId, token, "", lastUpdateTime, checkUpdate)
                .subscribeOn(Schedulers.io()) // 指定 subscribe() 发生在 IO 线程
                .unsubscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread()); // 指定 Subscriber 的回调发生在主线程
    }
}
