/*
 * Displays one of six web pages, chosen by the "type" extra, in a WebView. A text placeholder is
 * hidden once a page finishes loading, and tapping the top image closes the screen.
 */
package com.miverix.jikercloud.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.miverix.jikeryun.R;

public class AccountWebViewActivity extends Activity {
	private WebView webView;
	private ImageView frame_top;
	private TextView pb;
	/**
	 * Also serves as the second entry of urls, so type 2 and the default both resolve to it.
	 */
	private String url = "http://tieba.baidu.com/f?kw=机客云助手";
	/** type：1 社区 2 贴吧 3 微博 4 购买 5 音乐 6 影视 */
	private String[] urls = { "http://www.portal.example/minisns.html", url,
			"http://www.portal.example/blog.html", "http://www.portal.example/shop.html",
			"http://www.portal.example/music.html", "http://www.portal.example/film.html" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baidu_webview);
		// type is 1-based, so 1 maps to urls[0]; a missing extra defaults to 2, and a value
		// outside 1 to 6 throws an index exception.
		url = urls[getIntent().getIntExtra("type", 2) - 1];

		frame_top = (ImageView) findViewById(R.id.about_logo_image);
		webView = (WebView) findViewById(R.id.webview);
		pb = (TextView) findViewById(R.id.pb);

		frame_top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});

		// Clears the cache and history and turns caching off so each visit fetches the page anew;
		// any failure here is ignored and loading goes on.
		try {
			webView.clearCache(true);
			webView.clearHistory();
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		} catch (Exception e) {

		}
		webView.loadUrl(url);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {

			// Loading the link here and returning true keeps all navigation inside this WebView.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs for every finished page, not only the first one.
				pb.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
			}
		});
	}

}
