/*
 * Keeps every navigation inside the same web view; any URL containing tel: is swallowed and loads
 * nothing.
 */
package org.cocos2dx.lua;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class GameWebViewClient extends WebViewClient {
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (null != url && 0 > url.indexOf("tel:")) {
			view.loadUrl(url);
		}
		// Returning true means the WebView never handles the URL itself.
		return true;
	}
}
