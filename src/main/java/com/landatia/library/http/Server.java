/*
 * Performs the HTTP exchange for HttpManager's background task with a new Apache HttpClient on
 * each call, shutting it down when done. request turns the method code into GET, PUT or POST. It
 * keeps the body as data only on HTTP 200, and otherwise records responseCode 500 with the reason
 * phrase. uploadFile posts the entity with longer timeouts. BaseConstants.wait_type_long acts
 * once: the next request that sees it set uses the long timeouts and clears it.
 */
package com.landatia.library.http;

import com.landatia.library.constants.BaseConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * 数据访问
 */
class Server {
	private static final String TAG = "Server";

	/**
	 * Exceptions from exchange, such as timeouts or connection failures, pass through to HttpTask,
	 * which maps them to response codes.
	 */
	public static final Response request(Response params) throws Exception {
		HttpResponse httpResponse = exchange(params);
		if (httpResponse.getStatusLine().getStatusCode() == 200) {
			params.data = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
		} else {
			// On a non-200 status data is not written, so HttpTask skips JSON parsing and reports
			// this code and reason.
			params.responseCode = 500;
			params.error = httpResponse.getStatusLine().getReasonPhrase();
		}

		return params;
	}

	private final static int CONNECTION_TIMEOUT = 10000;
	private final static int CONNECTION_SO_TIMEOUT = 30000;
	/**
	 * The long timeout is 1,200,000 ms, which is 20 minutes.
	 */
	private final static int CONNECTION_SO_LONG_TIMEOUT = 1200000;

	private static final HttpResponse exchange(Response params) throws HttpResponseException, IOException {
		HttpUriRequest httpRequest = null;

		String requestUrl = params.requestUrl;
		switch (params.httpMethod) {
			// Any method code other than 2 or 4 falls through to a GET.
			default:
			case 0:
				httpRequest = new HttpGet(requestUrl);
				httpRequest.addHeader("Accept", "text/json");
				break;

			case 2:
				httpRequest = new HttpPut(requestUrl);
				if (params.entity != null) {
					((HttpPut) httpRequest).setEntity(params.entity);
				}
				break;

			case 4:
				httpRequest = new HttpPost(requestUrl);
				if (params.entity != null) {
					((HttpPost) httpRequest).setEntity(params.entity);

				}
				break;

		}

		HttpClient client = new DefaultHttpClient();

		if(BaseConstants.wait_type_long){
			// Clearing the flag here means only this one request gets the long timeouts.
			BaseConstants.wait_type_long = false;
			HttpConnectionParams.setConnectionTimeout(client.getParams(), CONNECTION_SO_LONG_TIMEOUT);
			HttpConnectionParams.setSoTimeout(client.getParams(), CONNECTION_SO_LONG_TIMEOUT);
		}else{
			HttpConnectionParams.setConnectionTimeout(client.getParams(), CONNECTION_TIMEOUT);
			HttpConnectionParams.setSoTimeout(client.getParams(), CONNECTION_SO_TIMEOUT);
		}
		try {
			HttpResponse httpResponse = client.execute(httpRequest);
			if (httpResponse.getEntity() != null) {
				// The body is read into memory before the finally block shuts down the connection
				// manager; without this the returned entity's stream could no longer be read.
				httpResponse.setEntity(new BufferedHttpEntity(httpResponse.getEntity()));
			}
			return httpResponse;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	private final static int CONNECTION_TIMEOUT_UPLOAD = 30000;
	private final static int CONNECTION_SO_TIMEOUT_UPLOAD = 60000;

	public static Response uploadFile(Response params) throws Exception {
		HttpClient client = new DefaultHttpClient();
		String resule = null;

		HttpPost httpPost = new HttpPost(params.requestUrl);
		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, CONNECTION_TIMEOUT_UPLOAD);
		HttpConnectionParams.setSoTimeout(httpParams, CONNECTION_SO_TIMEOUT_UPLOAD);
		// Timeouts are set on the request's own params rather than the client's, and the 30 s and
		// 60 s values are longer than the normal ones.
		httpPost.setParams(httpParams);

		// Upload errors are printed and reported as responseCode 500. data is then null.
		try {
			httpPost.setEntity(params.entity);

			HttpResponse httpResponse = client.execute(httpPost);
			// A non-200 status sets neither responseCode nor error, so data simply ends up null.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = httpResponse.getEntity();
				InputStream inputStream = entity.getContent();
				resule = inStream2String(inputStream);
			}
		}catch(Exception e){
			e.printStackTrace();
			params.responseCode = 500;
			params.error = e.getMessage();
		} finally {
			client.getConnectionManager().shutdown();
		}


		// This runs after a failure too, leaving data null.
		params.data = resule;

		return params;
	}

	/**
	 * Reads until end of stream in 1024-byte chunks and decodes only once at the end, so a UTF-8
	 * character split across two chunks still decodes correctly.
	 */
	private static String inStream2String(InputStream is) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = is.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		return new String(outStream.toByteArray(), "utf-8");
	}
}
