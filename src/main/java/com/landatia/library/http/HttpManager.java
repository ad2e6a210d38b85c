/*
 * Runs HTTP requests on a background task and hands the parsed result to a listener. Each public
 * request method packs the method code, URL, body entity, target class and current request code
 * into a Response. HttpTask passes that Response to Server.request, or to Server.uploadFile for
 * uploads, then reads the body as JSON, maps its status code, and turns the payload into cls with
 * Gson. Thrown errors become a responseCode and a message. onPostExecute hides the loading dialog
 * and calls onResponse only when code is 200, otherwise onFailure; requestCode is copied when a
 * request is built, while listener and isReceiver are read when the task runs.
 */
package com.landatia.library.http;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.landatia.library.activity.BaseUtils;
import com.landatia.library.constants.BaseConstants;
import com.landatia.library.utils.AsyncTaskEx;
import com.landatia.library.utils.LogUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * http网络请求管理类
 */
public class HttpManager {
	private static final String TAG = "HttpManager";
	private static final String UMENG_EVENT_ID = "path";

	private static final String ERROR_NOT_NETWORK = "网络无连接";
	private static final String ERROR_FAIL_CONNECTION = "网络连接不可用,请稍后重试";
	private static final String ERROR_PARSE = "无法解析数据";
	private static final String ERROR_OTHER = "出现错误了";

	/**
	 * 请求坐标控制
	 */
	private int requestCode = -8802712;

	private Context context;
	private OnHttpListener listener;
	/**
	 * When false, the task neither shows nor dismisses the loading dialog; nothing in this class
	 * sets it back to true, so it stays off for every later request from this instance.
	 */
	private boolean isReceiver = true;

	public HttpManager(Context context) {
		this.context = context;
	}

	/**
	 * 获取操作
	 * @param url 请求地址
	 * @param values 键值对值
	 * @param cls 解析类名
	 */
	public final void doGet(String url,Class<?> cls,Object... values) {
		// With no extra arguments, values is an empty array rather than null, so the URL still
		// goes through template expansion; method code 0 becomes a GET with no body in
		// Server.exchange.
		statistical(url);
		executeAsync(0,buildURL(url, values),cls,null);
	}

	/**
	 * 提交表单
	 * @param url 路径地址
	 * @param cls 解析类
	 * @param nvps 键值组
	 */
	public final void doPost(String url,Class<?> cls,List<NameValuePair> nvps) {
		statistical(url);
		// Method code 4 becomes a POST; if buildEntity returns null, the request is sent without a
		// body.
		executeAsync(4,url,cls,buildEntity(nvps));
	}

	/**
	 * 提交JSON
	 * @param url 路径地址
	 * @param cls 解析类
	 * @param json json数据对象
	 */
	public final void doPost(String url,Class<?> cls,JSONObject json) {
		statistical(url);
		executeAsync(4,url,cls,buildEntity(json));
	}

	/**
	 * 提交表单
	 * @param url 路径
	 * @param cls 解析类
	 * @param nvps 键值组
	 */
	public final void doPut(String url,Class<?> cls,List<NameValuePair> nvps) {
		statistical(url);
		// Method code 2 becomes a PUT.
		executeAsync(2,url,cls,buildEntity(nvps));
	}

	/**
	 * 提交JSON
	 * @param url 路径
	 * @param cls 解析类
	 * @param json json数据对象
	 */
	public final void doPut(String url,Class<?> cls,JSONObject json) {
		statistical(url);
		executeAsync(2,url,cls,buildEntity(json));
	}

	/**
	 * 表单实体组
	 * @param nvps 键值组
	 * @return 表单实体，失败时为null
	 */
	private HttpEntity buildEntity(List<NameValuePair> nvps) {
		try {
			if (nvps != null) {
				// Form fields are URL-encoded as UTF-8; a null list yields a null entity and so no
				// body.
				return new UrlEncodedFormEntity(nvps, "UTF-8");
			}
		} catch (UnsupportedEncodingException e) {

		}

		return null;
	}

	/**
	 * JSON实体组
	 * @param json json对象
	 * @return JSON实体，失败时为null
	 */
	private HttpEntity buildEntity(JSONObject json) {
		try {
			if (json != null) {
				// The body is the JSON text encoded as UTF-8 bytes, with the content type set by
				// hand since ByteArrayEntity has none.
				ByteArrayEntity jsonEntity = new ByteArrayEntity(json.toString().getBytes("UTF-8"));
				jsonEntity.setContentType("application/json");

				return jsonEntity;
			}

		} catch (UnsupportedEncodingException e) {

		}

		return null;
	}

	/**
	 * 执行异步任务
	 * @param httpMethod 操作方式
	 * @param requestUrl 请求地址
	 * @param cls 解析类
	 * @param httpEntity 实体组
	 */
	private void executeAsync(int httpMethod,String requestUrl,Class<?> cls,HttpEntity httpEntity) {
		// requestCode is copied here, so calling addRequestCode later does not change requests
		// already started.
		Response response = new Response();
		response.httpMethod = httpMethod;
		response.requestCode = requestCode;
		response.requestUrl = requestUrl;
		response.cls = cls;
		response.entity = httpEntity;
		// Any requestType other than 1 is sent through Server.request rather than the upload path.
		response.requestType = -8802712;

		HttpTask httpTask = new HttpTask();
		httpTask.execute(response);
	}

	/**
	 * 异步操作 上传
	 * @param requestUrl 请求地址
	 * @param multipartEntity 文件上传实体组
	 * @param cls 解析类名
	 */
	public void executeUpload(String requestUrl, MultipartEntity multipartEntity, Class<?> cls ) {
		statistical(requestUrl);
		Response response = new Response();
		// Uploads are always POSTs, and requestType 1 sends them through Server.uploadFile with
		// its longer timeouts.
		response.httpMethod = 4;
		response.requestCode = requestCode;
		response.requestUrl = requestUrl;
		response.cls = cls;
		response.entity = multipartEntity;
    	response.requestType = 1;
		
    	HttpTask httpTask = new HttpTask();
		httpTask.execute(response);
	}

	/**
	 * 统计请求
	 * @param url 请求地址
	 */
	private void statistical(String url) {
		if (BaseConstants.PRODUCTION_MODEL) {
		}
	}

    /**
     * 清除用户登录
     */
    private void clearUserInfo() {
        try {
            // The class is looked up by name, built with the context, and setIsFirst(true) is
            // called on it; any failure, including a missing class, is printed and ignored so the
            // logout steps that follow still run.
            Class dbConfig = Class.forName("com.milania.hdblite.db.DbConfig");
			Constructor constructor = dbConfig.getConstructor(Context.class);
			Object object = constructor.newInstance(context);
			Method setIsFirst = dbConfig.getMethod("setIsFirst",Boolean.class);
			setIsFirst.invoke(object,true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * 添加请求坐标
	 * @param requestCode 传入请求坐标
	 */
	public void addRequestCode(int requestCode) {
		// The code is passed back to the listener with each result, so one listener can tell
		// several requests apart; it applies only to requests started after this call.
		this.requestCode = requestCode;
	}

	/**
	 * 不再显示和关闭加载框
	 */
	public void unReceiverBroadcast() {
		isReceiver = false;
	}

	/**
	 * web请求返回监听
	 * @param listener 监听
	 */
	public void setListener(OnHttpListener listener) {
		this.listener = listener;
	}

	/**
	 * 在请求所属的界面上显示加载框(切到主线程)
	 * @param context 请求的上下文
	 */
	private void showLoadingProgressDialog(Context context) {
		BaseUtils.showLoadingProgressDialog(context);
	}

	/**
	 * 关闭请求所属界面的加载框(切到主线程)
	 * @param context 请求的上下文
	 */
	private void dismissProgressDialog(Context context) {
		BaseUtils.dismissProgressDialog(context);
	}

	/**
	 * 连接地址
	 * @param url 地址模板
	 * @param values 模板参数
	 * @return 展开后的地址
	 */
	public String buildURL(String url, Object... values) {
		// Only a null values array skips expansion and returns the URL unchanged.
		if (values != null) {
			UriTemplate template = new UriTemplate(url);
			return template.expand(values).toString();
		} else {
			return url;  
		}
		
	}

	/**
	 * 异步链接
	 */
	class HttpTask extends AsyncTaskEx<Response, Void, Response> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Log.e("statistic",this.getClass().getSimpleName() + "    request_start    " + System.currentTimeMillis());
			//显示进度
			if (isReceiver) showLoadingProgressDialog(context);
		}

		@Override
		protected Response doInBackground(Response... params) {
			// Only the first Response is handled, which is the single one executeAsync and
			// executeUpload pass in.
			Response response = params[0];
			try {
				if (response.requestType != 1) {
					response = Server.request(response);
				} else {
					response = Server.uploadFile(response);
				}

				// data stays null after a non-200 HTTP status or a failed upload; code is then not
				// set here, so onPostExecute reports a failure with the responseCode chosen by
				// Server.
				if (response.data != null) {
					LogUtil.info(getClass(),response.data.toString());
					JSONObject jsonObject = new JSONObject(response.data.toString());
					// The lowercase "code" scheme applies only when a target class was given; with
					// cls null the body falls through to the "Code" check or is taken as plain
					// success.
					if (response.cls != null && !jsonObject.isNull("code")) {
						// 按返回的状态码处理结果
						response.code = jsonObject.getInt("code");
						if (jsonObject.has("data")) {
							response.data = jsonObject.getString("data");
						}
						//如果新加rowSet 使用rowSet
						if (jsonObject.has("rowSet")) {
							response.data = jsonObject.getString("rowSet");
						}
						//如果新加row 使用row
						if (jsonObject.has("row")) {
							response.data = jsonObject.getString("row");
						}
						// Status 202 clears the stored login, exits, and opens the login screen
						// with the relist extra. NEW_TASK is needed because context may not be an
						// activity. code stays 202, so the listener gets onFailure.
						if (response.code == 202) {
							clearUserInfo();
							BaseUtils.requestExit(context);
							Class loginClass = Class.forName("com.milania.hdblite.LoginActivity");
							Intent intent = new Intent(context,loginClass);
							intent.putExtra("relist", true);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
							response.responseCode = response.code;
							response.error = jsonObject.getString("message");
							response.error = "";
						} else if (response.code == 201) {
							response.responseCode = response.code;
							response.error = jsonObject.getString("message");
						} else if (response.code == 200) {
							if (response.cls != null) {
								GsonBuilder gsonBuilder = new GsonBuilder();
								Gson gson = gsonBuilder.create();
								// The payload string is turned into cls by Gson; malformed text
								// throws JsonParseException, which the catch below maps to a parse
								// error.
								response.data = gson.fromJson((String) response.data, response.cls);
							}
						} else if (response.code == 2000) {
							response.code = 200;
							if (response.cls != null) {
								GsonBuilder gsonBuilder = new GsonBuilder();
								Gson gson = gsonBuilder.create();
								response.data = gson.fromJson((String) response.data, response.cls);
							}
						} else if (response.code == 500 || response.code == 501 || response.code == 4001 || response.code == 4002 || response.code == 4003) {
							response.responseCode = response.code;
							response.error = jsonObject.getString("message");
						} else {
							// Any other status code throws with the payload text, which is caught
							// below as responseCode 504 carrying that text as the error.
							throw new HttpResponseException((String) response.data);
						}
					} else if (!jsonObject.isNull("Code")){
						response.code = jsonObject.getInt("Code");
						if (response.code == 0) {
							response.code = 200;
							if (response.cls != null) {
								GsonBuilder gsonBuilder = new GsonBuilder();
								Gson gson = gsonBuilder.create();
								response.data = gson.fromJson((String) response.data, response.cls);
							}
						} else {
							response.responseCode = response.code;
							response.error = jsonObject.getString("Msg");
						}
					} else{
						// With no status field, the whole body is taken as the successful payload.
						response.code = 200;
						if (response.cls != null) {
							GsonBuilder gsonBuilder = new GsonBuilder();
							Gson gson = gsonBuilder.create();
							response.data = gson.fromJson((String) response.data, response.cls);
						}
					}
				}
			} catch (HttpResponseException e) {
				//返回异常
				response.responseCode = 504;
				response.error = null == e.getMessage() ? ERROR_OTHER : e.getMessage();
			} catch (JsonParseException e) {
				//解析异常
				if (response.toString().startsWith("{\"data\":")) {
					response.responseCode = 501;
					response.error = ERROR_PARSE;
				} else {
					response.responseCode = 502;
					response.error = ERROR_PARSE;
				}
			} catch (JSONException e) {
				//Json解析异常
				if (response.toString().startsWith("{\"data\":")) {
					response.responseCode = 501;
					response.error = ERROR_PARSE;
				} else {
					response.responseCode = 502;
					response.error = ERROR_PARSE;
				}
			} catch(HttpHostConnectException e){
				//主机连接接口异常
				response.responseCode = 502;
				response.error = ERROR_NOT_NETWORK;
			} catch(ConnectTimeoutException e){
				//连接超时
				response.responseCode = 503;
				response.error = ERROR_FAIL_CONNECTION;
			} catch(ClientProtocolException e){
				//客户端协议异常
				response.responseCode = 504;
				response.error = ERROR_OTHER;
				e.printStackTrace();
			} catch(IOException e){
				//IO异常
				response.responseCode = 505;
				response.error = ERROR_FAIL_CONNECTION;
			} catch(RuntimeException e){
				//运行时异常
				response.responseCode = 506;
				response.error = ERROR_OTHER;
			} catch (Exception e) {
				//其他异常
				response.responseCode = 507;
				response.error = ERROR_OTHER;
			}
			return response;
		}

		@Override
		protected void onPostExecute(Response response) {
			super.onPostExecute(response);
			if (isReceiver) dismissProgressDialog(context);
			if (listener != null) {
				// Only code 200 counts as success; data is then the Gson object, or the raw string
				// when cls was null.
				if (response.code == 200) {
					listener.onResponse(response.data,response.requestCode);
				} else {

					if (null != response.error)
						Log.e(TAG,response.error);
					listener.onFailure(response.error,response.responseCode,response.requestCode);
				}
			}
		}
	}
}
