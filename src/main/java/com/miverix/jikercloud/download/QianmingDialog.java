package com.miverix.jikercloud.download;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.miverix.jikeryun.R;

/**
 * 签名提示：安装包与手机上已安装的签名不同，要先卸载已安装的(extras softname、appid为包名)
 */
public class QianmingDialog extends Activity implements View.OnClickListener {
	private String appid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qianming_layout);
		appid = getIntent().getStringExtra("appid");
		((TextView) findViewById(R.id.mesText)).setText(getIntent().getStringExtra("softname")
				+ "与手机上已安装的版本签名不同，需先卸载已安装的版本再安装，是否卸载？");
		findViewById(R.id.sure).setOnClickListener(this);
		findViewById(R.id.quxiao).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.sure) {
			startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + appid)));
		}
		finish();
	}
}
