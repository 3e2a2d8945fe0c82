/*
 * Shows a transparent dialog whose web view loads the advert's thumbnail URL. The dialog installs
 * two helpers built around itself: a chrome client, and a web view client that keeps navigation on
 * that same URL. The back key steps back through the web view's history before it falls through to
 * the normal dialog behaviour.
 */
package com.obrotix.videoshow.videoslide.tool;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.advert.MediaItem;

public class AdvertDialog extends Dialog {

	private WebView webView;
	MediaItem advert;

	/**
	 * The layout is inflated without a parent, so it takes its size from setContentView; the URL
	 * load starts before the view is attached.
	 */
	public AdvertDialog(Context ctx, MediaItem advert) {
		super(ctx, R.style.Transparent);
		this.advert = advert;
		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater
				.inflate(R.layout.fragment_home_adv_dialog, null);
		webView = (WebView) view
				.findViewById(R.id.dialog_webview);
		webView.loadUrl(advert.thumbnail);
		webView.setWebChromeClient(new AdvertChromeClient(this));
		webView.setWebViewClient(new AdvertWebViewClient(this));
		setContentView(view);
	}

	/**
	 * Back is consumed only while the web view has history; otherwise the dialog's default
	 * handling runs, which normally closes it.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
