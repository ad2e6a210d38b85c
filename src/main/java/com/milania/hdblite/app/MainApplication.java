/*
 * Sets up process-wide services when the app starts and exposes shared state through static fields
 * and a singleton accessor. onCreate runs in a fixed order: a foreground/background listener
 * writing into DbConfig, the image cache path, ImageLoader (which also initialises Retrofit), the
 * local database, JPush with a custom notification layout, a one-slot SoundPool and the speech
 * utility. Validation rules are kept in DbConfig as a JSON string. A stored copy leads to a check
 * request and its absence to a full get request, and the HTTP callbacks build validateUtils from
 * whichever text they end up with. getUser_2 rebuilds the logged-in user lazily from DbConfig.
 */
package com.milania.hdblite.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.milania.hdblite.LoginActivity;
import com.milania.hdblite.R;
import com.milania.hdblite.constant.RetrofitService;
import com.milania.hdblite.db.DatabaseHelper;
import com.milania.hdblite.db.DbConfig;
import com.milania.hdblite.model.TableResponse;
import com.milania.hdblite.model.UserResponse;
import com.milania.hdblite.model.greenDao.desk.DaoMaster;
import com.milania.hdblite.model.greenDao.desk.DaoSession;
import com.milania.hdblite.receiver.Receiver;
import com.milania.hdblite.util.ActivityUtils;
import com.milania.hdblite.util.DateUtils;
import com.milania.hdblite.util.DeviceUtils;
import com.milania.hdblite.util.MyOpenHelper;
import com.milania.hdblite.util.OkHttpUtil;
import com.milania.hdblite.util.ValidateUtils;
import com.github.yuweiguocn.library.greendao.MigrationHelper;
import com.iflytek.cloud.SpeechUtility;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.greendao.database.Database;
import org.json.JSONException;
import org.json.JSONObject;

public class MainApplication extends Application {
    /**
     * Singleton reference assigned in onCreate; getInstance, isIsMobile and getUser_2 read it.
     */
    private static MainApplication mInstance;
    /**
     * Image disk-cache directory under the app's external files dir; it must be assigned before
     * initImageLoader builds its cache File from it.
     */
    public static String IMGCACHE;
    public static TableResponse mTableMessage; //单个餐台的信息
    /**
     * Cached logged-in user, filled lazily by getUser_2 from DbConfig.
     */
    public static UserResponse user;
    /**
     * Mode sent as check_update: 1 requests the full rules (get request), 2 asks whether the
     * stored rules are still current (check request).
     */
    private int checkUpdate = 1;
    public DbConfig dbConfig;
    public boolean isMobile = false;
    private Receiver mReceiver = null;
    public static SoundPool sound;
    public static int soundId;
    private DaoSession daoSession;
    //验证规则
    private String message;
    /**
     * Stored rules JSON read once in onCreate; an empty value selects the get request in
     * getValidateRules. The message field above holds the rules text that the request callbacks
     * pass to ValidateUtils.
     */
    private String validateRules;
    /**
     * Built only inside the HTTP callbacks, so it stays null until one of them runs; a failed get
     * request or a JSON error leaves it unset.
     */
    public ValidateUtils validateUtils;


    @Override
    public void onCreate() {
        super.onCreate();

        disableAPIDialog();

        // Created before the listener is registered because both callbacks write the foreground
        // flag through it.
        dbConfig = new DbConfig(this);
        AppFrontBackHelper helper = new AppFrontBackHelper();
        //注册监听函数
        helper.register(this, new AppFrontBackHelper.OnAppStatusListener() {
            @Override
            public void onFront(Activity activity) {
                // Pending JPush notifications are cleared only when the activity coming to the
                // front is LoginActivity; every foreground activity still sets the flag.
                if (activity instanceof LoginActivity) {
                    JPushInterface.clearAllNotifications(MainApplication.this);
                }
                dbConfig.setIsForeground(true);
            }

            @Override
            public void onBack() {
                dbConfig.setIsForeground(false);
            }
        });

        IMGCACHE = getExternalFilesDir(null) + "/imgCache";
        mInstance = this;
        // 初始化 ImageLoader
        initImageLoader();
        initDb();
        JPushInterface.setDebugMode(false);    // 设置开启日志,发布时请关闭日志
        JPushInterface.init(this);            // 初始化 JPush

        JpushNotifictionUtil.customPushNotification(this, 0, R.layout.custom_push_notification, R.drawable.ic_zhengshi, R.drawable.ic_zhengshi);

        // Allows one simultaneous stream on the music stream; load works asynchronously and
        // returns the id used to play the beep.
        sound = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        soundId = sound.load(getApplicationContext(), R.raw.beep1, 1);

        //语音组件配置
        SpeechUtility.createUtility(getApplicationContext(), "appid=YOUR_IFLYTEK_APPID");

        initImageLoader();

        //获取APK验证规则(后台数据)
        validateRules = dbConfig.getValidateRule();
        // Rule fetching and the greenDAO session run only in the process whose name equals the
        // package name. In any other process, or when the name is empty, both are skipped, so
        // getDaoSession returns null there.
        String curProcessName = ActivityUtils.getCurProcessName(this);
        if (! TextUtils.isEmpty(curProcessName) && curProcessName.equals("com.milania.hdblite")) {
            getValidateRules();
            _initGreenDao();
        }
    }

    /**
     * 没有验证规则时走GET请求
     * 获取服务器验证文件
     */
    private void getValidateRules() {
        if(TextUtils.isEmpty(validateRules)) {
            //第一次走Get请求
            checkUpdate = 1;
            // First fetch: mode 1, with today's timestamp from DateUtils parsed to an int as
            // last_update_time.
            int last_update_time = Integer.valueOf(DateUtils.getTimestamp(DateUtils.getCurrentTime_Today()));
            sendGetRequest(checkUpdate,last_update_time);
        }else {
            //后续走Check请求
            JSONObject json;
            try {
                // message is primed with the stored rules so both check callbacks can fall back to
                // them.
                message = validateRules;
                checkUpdate = 2;
                json = new JSONObject(validateRules);
                JSONObject data = json.getJSONObject("data");
                // Reads data.last_update_time from the stored JSON; a missing key or malformed
                // JSON throws JSONException, which is only printed, and then no request is sent.
                int last_update_time = data.getInt("last_update_time");
                sendCheckRequest(checkUpdate,last_update_time);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Check请求
     */
    private void sendCheckRequest(int checkUpdate, final int last_update_time) {
        String url = "https://www.service.example/common/service/validator?check_update=" + checkUpdate + "&last_update_time=" + last_update_time;
        okhttp3.Callback callback = new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On network failure, validateUtils is built from the stored rules kept in
                // message.
                validateUtils = new ValidateUtils(message, getApplicationContext());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(json);
                    int info = jsonObject.getInt("info");
                    // info 2 switches to mode 1 and fetches the full rules with the same
                    // last_update_time; any other value builds validateUtils from the cached text.
                    if (info == 2) {
                        MainApplication.this.checkUpdate = 1;
                        sendGetRequest(MainApplication.this.checkUpdate,last_update_time);
                    } else {
                        Log.e("缓存规则:", message);
                        validateUtils = new ValidateUtils(message, getApplicationContext());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        OkHttpUtil.sendRequestWithOkHttp(url, callback);
    }

    /**
     * Get请求
     */
    private void sendGetRequest(int checkUpdate,int last_update_time) {
        String url = "https://www.service.example/common/service/validator?check_update=" + checkUpdate + "&last_update_time=" + last_update_time;    //通过链接地址传入参数为get
        okhttp3.Callback callback = new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The raw body replaces message. Only non-empty text is persisted and turned into
                // validateUtils, so an empty reply keeps the old rules in DbConfig but leaves
                // message empty.
                message = response.body().string();
                if (! TextUtils.isEmpty(message)) {
                    //存储APK验证规则
                    dbConfig.setValidateRule(message);
                    Log.e("刷新规则:", message);
                    validateUtils = new ValidateUtils(message, getApplicationContext());
                }
            }
        };
        OkHttpUtil.sendRequestWithOkHttp(url,callback);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run here, before onCreate, so classes in secondary dex files can be loaded during
        // startup.
        MultiDex.install(this);
    }

    /**
     * Forces the DatabaseHelper singleton to open its database once at startup, then releases the
     * handle straight away.
     */
    private void initDb() {
        //创建数据库
        DatabaseHelper.getInstance(getApplicationContext()).getReadableDatabase().close();
    }

    public boolean isIsMobile() {
        // Ignores the isMobile field and asks DeviceUtils on each call, using the singleton as
        // context.
        return DeviceUtils.isMobile(mInstance);
    }

    public static MainApplication getInstance() {
        return mInstance;
    }

    private void initImageLoader() {
        // The loading_fail drawable is shown for empty URIs, for failures and while loading;
        // images are cached both in memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.loading_fail)
                .showImageOnFail(R.drawable.loading_fail)
                .showImageOnLoading(R.drawable.loading_fail)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        File f = new File(IMGCACHE);
        DiskCache diskCache;
        try {
            // LRU cache capped at 50 * 1024 * 1024 = 52,428,800 bytes and 100 files, naming each
            // file by its URI's hash code. If it cannot be opened, the IOException falls back to
            // an UnlimitedDiscCache in the same directory with no size or count cap.
            diskCache = new LruDiscCache(f, null, new HashCodeFileNameGenerator(), 50 * 1024 * 1024, 100);
        } catch (IOException e) {
            e.printStackTrace();
            diskCache = new UnlimitedDiscCache(f);
        }

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .diskCache(diskCache)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCacheSize(50 * 1024 * 1024) // 50 Mb
                .defaultDisplayImageOptions(options)
                .diskCacheFileCount(100) // 缓存的文件数量
                .build();
        // Retrofit setup sits in this method, so every initImageLoader call also runs
        // RetrofitService.init.
        ImageLoader.getInstance().init(config);

        //初始化Retrofit
        RetrofitService.init();

    }

    public static UserResponse getUser_2() {
        // A null or empty stored user id means nobody is logged in, so it returns null and caches
        // nothing. Otherwise the stored fields are copied into a new object, and later calls
        // return that same object while user stays non-null.
        if (user == null) {
            DbConfig dbConfig = new DbConfig(MainApplication.getInstance());
            //判断是否登陆
            if (dbConfig.getUserId() == null || dbConfig.getUserId().equals("")) {
                return null;
            }
            user = new UserResponse();
            user.setId(dbConfig.getUserId());
            user.setMobile(dbConfig.getUserMobile());
            user.setName(dbConfig.getUserName());
            user.setShop_id(dbConfig.getShopId());
            user.setPower(dbConfig.getPower());
            user.setShop_url(dbConfig.getShopUrl());
            user.setPrint_url(dbConfig.getPrint_url());
            user.setPay_order(dbConfig.getPay_order());
            user.setShop_name(dbConfig.getShopName());
            user.setPower_sort(dbConfig.getPowerSort());
        }
        return user;
    }

    public static String getUserId_2() {
        // getUser_2 fills the static user as a side effect, so the field is read directly
        // afterwards.
        if (getUser_2() != null) {
            return user.getId();
        }
        return null;
    }
    public static String getShopId(){
        if (getUser_2() != null) {
            return user.getShop_id();
        }
        return null;
    }

    public void registTimeTick() {
        // ACTION_TIME_TICK is broadcast once a minute and reaches only receivers registered in
        // code, as here; unRegistTimeTick releases this one.
        IntentFilter mIntentFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
        mReceiver = new Receiver();
        registerReceiver(mReceiver, mIntentFilter);
    }

    /**
     * Skips the call when registTimeTick has never run or its receiver is already released.
     */
    public void unRegistTimeTick() {
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    /**
     * 配置数据库
     */
    private void _initGreenDao() {
        //数据库升级
        MigrationHelper.DEBUG = true;
        // Opens or creates bussLite-db through MyOpenHelper; MigrationHelper.DEBUG above turns on
        // the library's migration logging.
        MyOpenHelper helper = new MyOpenHelper(this, "bussLite-db", null);
        Database db = helper.getWritableDb();
        // The session is created here once per qualifying process and is shared through
        // getDaoSession.
        daoSession = new DaoMaster(db).newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    @SuppressWarnings("unchecked")
    private void disableAPIDialog(){
        // Runs only on API 28 and above; older versions return at once.
        if (Build.VERSION.SDK_INT < 28) return;
        try {
            Class clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            // Sets the private mHiddenApiWarningShown flag on the current ActivityThread instance
            // to true through reflection. Any lookup or access failure is printed, and startup
            // continues.
            Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
