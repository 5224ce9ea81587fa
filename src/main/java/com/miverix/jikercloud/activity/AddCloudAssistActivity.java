package com.miverix.jikercloud.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.miverix.jikercloud.BaseActivity;
import com.miverix.jikeryun.R;

/**
 * 添加云助手：开始绑定进入绑定(或购买)云助手页面
 */
public class AddCloudAssistActivity extends BaseActivity {
	private ImageView iv_back;
	private Button bt_startbind;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addcloudassist_back:
			finish();
			break;
		case R.id.bt_startbind:
			startActivity(new Intent(this, CloudrouteBindAndBuyActivity.class));
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_addcloudassist);
	}

	@Override
	protected void findViewById() {
		iv_back = (ImageView) findViewById(R.id.addcloudassist_back);
		bt_startbind = (Button) findViewById(R.id.bt_startbind);
	}

	@Override
	protected void setListener() {
		iv_back.setOnClickListener(this);
		bt_startbind.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
	}
}
