/*
 * Shows a help page in a WebView. The help address is built from the ads server base,
 * "getSettingHelp&lang=" and the app's language code. With a network the WebView skips its cache,
 * and offline it reads only the cache, so only a page loaded before can appear. The URL work is
 * handed to a runnable posted on a main-thread handler, so it runs after onCreate returns. Back
 * steps through the WebView history before leaving the screen.
 */
package com.obrotix.videoshow.videoslide.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.obrotix.videoshow.videoslide.FourVideoApplication;
import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.tool.Logger;
import com.obrotix.videoshow.videoslide.util.DeviceInfo;

import org.dradelor.videoeditor.database.ConfigServer;

@SuppressLint("JavascriptInterface")
public class SettingHelpActivity extends Activity {
	WebView webView;
	Context context;
	private Button backButton;
	private TextView titleView;
	private Button moreButton;
	Handler handler;
	ProgressDialog loadingDialog = null;
	String helpUrl;
	
	public void initViews() {
		// Built on each initViews call from the current static language code. It is logged at the
		// end of the method.
		helpUrl = ConfigServer.getAdsUrl() + "getSettingHelp&lang=" + FourVideoApplication.languageCode;
		SettingHelpBackListener backListener = new SettingHelpBackListener(this);
		backButton = (Button) findViewById(R.id.bt_back);
		backButton.setOnClickListener(backListener);
		
		titleView = (TextView)findViewById(R.id.textViewTitle);
		titleView.setOnClickListener(backListener);
		
		handler = new Handler();
		webView = (WebView) findViewById(R.id.webview);		
		if(DeviceInfo.isNetworkAvailable(context)) {
        	webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 缓存模式
		} else {
			webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);// 缓存模式
		}
		// Posting the runnable defers it until the current main-thread work, including the rest of
		// onCreate, is done.
		handler.post(new SettingHelpLoadUrlRunnable(this));
		moreButton = (Button) findViewById(R.id.bt_help_more);
		moreButton.setOnClickListener(new SettingHelpMoreClickListener(this));
		Logger.debug("cxs", "url="+helpUrl);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.setting_help_layout);
		context = this;
		initViews();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// webView is set in initViews, which onCreate calls, so it is not null here. Back leaves
		// the activity only when the WebView has no earlier page.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
