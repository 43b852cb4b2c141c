/*
 * Keeps navigation inside the WebView: every link URL is loaded again in the same view, and
 * returning true tells the WebView the load is handled.
 */
package com.my.pupil_android_phone.content.util;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 页面内的链接在本 WebView 中打开
 */
public class TestWebViewClient extends WebViewClient {
	private Context mContext;

	public TestWebViewClient(Context context) {
		mContext = context;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
