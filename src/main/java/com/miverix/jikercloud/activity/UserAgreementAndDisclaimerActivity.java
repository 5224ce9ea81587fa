/*
 * Shows a web page whose address and heading come from the launching Intent's "url" and "title"
 * extras, with a back image that finishes the activity.
 */
package com.miverix.jikercloud.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.miverix.jikercloud.BaseActivity;
import com.miverix.jikeryun.R;

/**
 * 用户协议与免责声明页面
 */
public class UserAgreementAndDisclaimerActivity extends BaseActivity {

	private WebView user_agreement_and_disclaimer_wv;
	private ImageView user_agreement_and_disclaimer_iv_back;
	private Context context = this;
	private TextView user_agreement_and_disclaimer_tv_title;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_user_agreement_and_disclaimer);
	}

	@Override
	protected void findViewById() {
		user_agreement_and_disclaimer_wv = (WebView) findViewById(R.id.user_agreement_and_disclaimer_wv);
		user_agreement_and_disclaimer_iv_back = (ImageView) findViewById(R.id.user_agreement_and_disclaimer_iv_back);
		user_agreement_and_disclaimer_tv_title = (TextView) findViewById(R.id.user_agreement_and_disclaimer_tv_title);
	}

	@Override
	protected void setListener() {
		// 对返回按钮监听
		user_agreement_and_disclaimer_iv_back.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		Intent intent = getIntent();
		// Both extras are read without defaults, so a caller must put them under these exact keys.
		String url = intent.getStringExtra("url");
		String title = intent.getStringExtra("title");
		user_agreement_and_disclaimer_tv_title.setText(title);
		user_agreement_and_disclaimer_wv.loadUrl(url);
		// JavaScript is enabled on the WebView's settings only after loadUrl has already been
		// called.
		user_agreement_and_disclaimer_wv.getSettings().setJavaScriptEnabled(true);
	}

	@Override
	public void onClick(View v) {
		// Only the back image is registered in setListener, so it is the one id handled here.
		switch (v.getId()) {
		// 返回按钮
		case R.id.user_agreement_and_disclaimer_iv_back:
			finish();
			break;
		}
	}

}
