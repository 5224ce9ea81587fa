/*
 * Asks the user to activate device administration and routes to the next screen by the outcome.
 * Tapping jihuo starts registration with request code 9, whose result arrives in onActivityResult.
 * Success opens SearchMobiSuccesslActivity and passes on the "login" extra; a refusal either just
 * closes this screen or returns to AppSettingActivity. The back image returns to
 * AppSettingActivity.
 */
package com.miverix.jikercloud.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.miverix.jikercloud.core.SetUtil;
import com.miverix.jikercloud.core.deviceadmin.DeviceAdminUtil;
import com.miverix.jikeryun.R;
import com.miverix.util.Log;
import com.umeng.analytics.MobclickAgent;

/**
 * 找回手机激活页面
 */
public class SearchMobilActivity extends Activity implements
		View.OnClickListener {

	public Button jihuo;
	private ImageView set_return_img;
	private Context context = this;
	private boolean login = true;

	public void setView() {

		jihuo = (Button) findViewById(R.id.jihuo);
		set_return_img = (ImageView) findViewById(R.id.set_return_image);
	}

	public void addListener() {
		jihuo.setOnClickListener(this);
		set_return_img.setOnClickListener(this);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_mobil);
		SetUtil.addActivity(this);
		setView();
		addListener();
		// A missing "login" extra defaults to true, which makes a refused activation simply close
		// this screen.
		login = getIntent().getBooleanExtra("login", true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jihuo:
			Log.v("TEST", "jihuo");
			// The 9 passed here is the same number onActivityResult switches on.
			DeviceAdminUtil.registerDeviceAdmin(SearchMobilActivity.this, 9);
			break;
		case R.id.set_return_image:
			Intent intent = new Intent();
			intent.setClass(context, AppSettingActivity.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Intent intent = new Intent();
		switch (requestCode) {
		// 激活设备的请求码
		case 9:
			// Only RESULT_OK counts as activated; any other result follows the login flag.
			if (resultCode == Activity.RESULT_OK) {
				intent.putExtra("login", login);
				intent.setClass(context, SearchMobiSuccesslActivity.class);
				startActivity(intent);
				finish();
			} else if (login) {
				finish();
			} else {
				intent.putExtra("login", login);
				intent.setClass(context, AppSettingActivity.class);
				startActivity(intent);
				finish();
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
