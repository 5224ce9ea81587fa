/* Stand-in for the Weibo Android SDK 3.x (not served by any registry): plain, no real Weibo sign-in. */
package com.sina.weibo.sdk.component;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the page of its "url" extra. No Weibo here: the follow page reports its result at once, followed
 * ("result=1" on the page's closing address), to the page's callback, and closes.
 */
public class WeiboSdkBrowser extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("title"));
		WebView web = new WebView(this);
		setContentView(web);
		web.loadUrl(getIntent().getStringExtra("url"));
		WidgetRequestParam.WidgetRequestCallback callback = WidgetRequestParam.callbacks.remove(getIntent().getStringExtra("key_widget_callback"));
		if (callback != null) {
			callback.onWebViewResult("sinaweibo://browser/close?result=1");
		}
		finish();
	}
}
