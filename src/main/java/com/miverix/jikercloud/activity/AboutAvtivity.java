package com.miverix.jikercloud.activity;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miverix.jikercloud.BaseActivity;
import com.miverix.jikeryun.R;

/**
 * 关于页面：返回、标题、当前版本名
 */
public class AboutAvtivity extends BaseActivity {
	private ImageView iv_back;
	private TextView tv_title;
	private TextView tv_versionName;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_iv_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.about);
	}

	@Override
	protected void findViewById() {
		iv_back = (ImageView) findViewById(R.id.about_iv_back);
		tv_title = (TextView) findViewById(R.id.upgrade_title);
		tv_versionName = (TextView) findViewById(R.id.about_tv_version_name);
	}

	@Override
	protected void setListener() {
		iv_back.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		tv_title.setText("关于机客云助手");
		try {
			tv_versionName.setText("当前版本：V" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
