/*
 * Subclasses build name-value pairs and call doGet, doPost or doPut. These helpers put a host in
 * front of the path, attach a token and forward to one HttpManager per instance, created on first
 * use. The token is held in DbConfig and in a static cache shared by every instance. getToken
 * fills that cache from DbConfig when it is empty, and setToken and clearToken update both. doPost
 * reads the token straight from DbConfig, while doGet and doPut go through the cache.
 */
package com.milania.hdblite.biz;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.milania.hdblite.db.DbConfig;
import com.landatia.library.http.HttpManager;
import com.landatia.library.http.OnHttpListener;
import com.landatia.library.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public abstract class HttpBizBase {

    private HttpManager mHttpManager;

    public static final String TAG = "BizBase";

    public Context mContext;
    /**
     * Static, so every subclass instance sees the same cached token; a null or empty value makes
     * getToken reload it from DbConfig.
     */
    private static String mToken;

    private String shop_url;

    public HttpBizBase(Context context) {
        mContext = context;
        config = new DbConfig(context);
    }

    /**
     * Created once in the constructor; each doPost call reads the local shop URL and the token
     * from it afresh.
     */
    DbConfig config ;


    public void setShopUrl(String url){
        shop_url = url;
    }

    private String getToken() {
        if (TextUtils.isEmpty(mToken)) {
            DbConfig config = new DbConfig(mContext);
            mToken = config.getToken();
        }
        return mToken;
    }

    protected void clearToken() {
        DbConfig config = new DbConfig(mContext);
        config.setToken("");
        mToken = null;
    }

    protected void setToken(String token) {
        DbConfig config = new DbConfig(mContext);
        config.setToken(token);
        mToken = token;
    }

    /**
     * Changes only the in-memory cache and leaves DbConfig as it was, so doGet and doPut use the
     * new value but doPost keeps sending the stored one.
     */
    public void resetToken(String token) {
        mToken = token;
    }


    protected void doGet(String url, Class<?> claz, Object... params) {
        String subUrl = "https://www.waiter-server.example" + url + "&token={token}";
        getHttpManager().doGet(subUrl, claz, getToken());
    }

    protected void doPost(String url, Class<?> claz, List<NameValuePair> nps) {
        String subUrl = "";
        if(TextUtils.isEmpty( config.getLocalShopUrl())){
            subUrl = "https://www.waiter-server.example" + url;
        }else{
            subUrl = config.getLocalShopUrl() + url;
        }
        if (nps == null)
            nps = new ArrayList<NameValuePair>();

        // Callers may pass null, which becomes an empty list; the log is written before the token
        // pair is added, so the logged parameters exclude it.
        LogUtil.info(nps.getClass(),subUrl + "?" + nps.toString());
        nps.add(new BasicNameValuePair("token", config.getToken()));
        getHttpManager().doPost(subUrl, claz, nps);
    }

    /**
     * The url is used unchanged, with no host in front, so it must already be a complete address.
     */
    protected void doPost(boolean isTrade,String url, Class<?> claz, List<NameValuePair> nps) {
        if (nps == null)
            nps = new ArrayList<NameValuePair>();

        LogUtil.error(nps.getClass(),url + "?" + nps.toString());
        nps.add(new BasicNameValuePair("token", config.getToken()));
        getHttpManager().doPost(url, claz, nps);
    }

    protected void doPut(String url, Class<?> claz, List<NameValuePair> nps) {
        String subUrl = "https://www.waiter-server.example" + url;
        if (nps == null)
            nps = new ArrayList<NameValuePair>();
        String token = this.getToken();
        // Logs only whether a token is present, never its value.
        Log.i("landatia", "do post token set:" + !TextUtils.isEmpty(token));
        nps.add(new BasicNameValuePair("token", token));
        getHttpManager().doPut(subUrl, claz, nps);
    }

    protected void upload(String url, String field, String path) {
        String subUrl = "https://www.waiter-server.example" + url + "?token={token}";
    }

    protected HttpManager getHttpManager() {
        if (mHttpManager == null) {
            mHttpManager = new HttpManager(mContext);
        }
        return mHttpManager;

    }

    public void setHttpListener(OnHttpListener listener){
        getHttpManager().setListener(listener);
    }

    /**
     * Reads the field directly, so getHttpManager must already have run, through setHttpListener
     * or a request; otherwise this throws NullPointerException.
     */
    public void addRequestCode(int requestCode){
        mHttpManager.addRequestCode(requestCode);
    }

    /**
     * Same precondition as addRequestCode.
     */
    public void unReceiverBroadcast(){
        mHttpManager.unReceiverBroadcast();
    }

}
