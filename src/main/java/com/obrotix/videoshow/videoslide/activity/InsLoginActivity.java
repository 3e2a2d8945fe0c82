/*
 * Loads the web page named by the launching intent's "url" extra in a WebView, and exposes helpers
 * that read a saved access token. onCreate inflates the layout, then setupWebView configures the
 * view and installs a JavaScript bridge and page and chrome clients. It then posts the load
 * through a Handler. The static helpers read the token from the private "instagram" preferences
 * and copy it into ConfigServer.token.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.tool.Logger;

import org.dradelor.videoeditor.database.ConfigServer;

/**
 * 登陆认证InsWebView
 *
 */
@SuppressLint("JavascriptInterface")
public class InsLoginActivity extends Activity{
	
	//获取设置认证
	public static String getAccessToken(Context context) {
		SharedPreferences pre = context.getSharedPreferences("instagram", Context.MODE_PRIVATE);
		// Returns null when no token has been saved.
		return pre.getString("access_token",null);
	}
	
	public static void applyStoredToken(Context context) {
		// Overwrites any existing value, including with null when nothing is stored.
		ConfigServer.token = getAccessToken(context);
	}
	
	String url;
	
	WebView webView;
	private Handler handler;
	private InsLoginWebViewClient webViewClient;
	
	public void setupWebView() {
		handler = new Handler();
		webView = (WebView) findViewById(R.id.webview);
		webView.setInitialScale(100);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setVerticalScrollbarOverlay(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setHorizontalScrollbarOverlay(false);
		// Before Android 4.2 a page can reach any public method of a bridge object, including
		// getClass(), so the bridge is only added where just annotated methods are exposed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			webView.addJavascriptInterface(new InsLoginRef(this), "login_interface");
		
		// WebViewClient must be set BEFORE calling loadUrl!
		webViewClient = new InsLoginWebViewClient(this);
		webView.setWebViewClient(webViewClient);
		
		webView.setWebChromeClient(new InsLoginChromeClient(this));
		//设置Web视图参数
		WebSettings ws = webView.getSettings(); 
		ws.setPluginState(WebSettings.PluginState.ON);
		// JavaScript must be on for the page to call the "login_interface" bridge registered
		// above.
		ws.setJavaScriptEnabled(true); 
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
		ws.setSupportZoom(false); 
		ws.setBuiltInZoomControls(false); 
		ws.setLightTouchEnabled(false);
		ws.setDomStorageEnabled(true);
		ws.setSaveFormData(true);
		ws.setLoadWithOverviewMode(true);
		ws.setUseWideViewPort(true);
		
		// Null when the intent carries no "url" extra.
		url = getIntent().getStringExtra("url");
		Logger.info("cxs", "url="+url);
		// Posting defers the load until after onCreate has returned, rather than loading while the
		// activity is still being created.
		handler.post(new LoadUrlRunnable(this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inslogin);
		// Must follow setContentView, because findViewById only finds R.id.webview once the layout
		// is inflated.
		setupWebView();
	}
	
}
