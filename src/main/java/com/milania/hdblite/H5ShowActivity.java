/*
 * Shows a web page named by intent extras: "title" fills the header text, and "url" is loaded into
 * a WebView that keeps link navigation inside this screen.
 */
package com.milania.hdblite;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.landatia.library.activity.BaseActivity;

public class H5ShowActivity extends BaseActivity {
	private TextView tittle;
	private Bundle bundle;
	private String url = null;
	WebView mWebView;
	@Override
	protected void onCreate(Bundle savedInstanceState, String launchMode)
	{
		getWindow().getDecorView().setBackgroundResource(R.drawable.content_bg_common);
		setContentView(R.layout.activity_h5);
	}

	@Override
	protected void findView()
	{
		tittle = (TextView) findViewById(R.id.tv_title);
		mWebView = (WebView) findViewById(R.id.webview);
	}

	@Override
	protected void initialize()
	{
		bundle = getIntent().getExtras();
		// Without extras, no title is set and no page loads.
		if (null == bundle)
		{
			return;
		}

		if (bundle.containsKey("title"))
		{
			tittle.setText(bundle.getString("title")); 
		}

		if (bundle.containsKey("url"))
		{
			url = bundle.getString("url");
		}
		
		mWebView.loadUrl(url);
		//如果不设置WebViewClient，请求会跳转系统默认浏览器 
		mWebView.setWebViewClient(new WebViewClient(){
			
			@Override
	         public boolean shouldOverrideUrlLoading(WebView view, String url) {  
	               // Loads the tapped link in this same WebView, then returns the default
	               // WebViewClient result.
	               view.loadUrl(url);  
	            return super.shouldOverrideUrlLoading(view, url);  
			}
		});
	}
}
