/*
 * Shows the result of a network check, which arrives as a JSON string in the "result" extra.
 * loadViewLayout parses that string into checkResult, and shows a toast and finishes if it is not
 * valid JSON. processLogic fills the Wi-Fi and admin password texts, sets one status icon for each
 * check, and writes a summary from problemcount. Tapping either password row opens
 * WifiSettingActivity or PasswordmanagerActivity, and the back button finishes the screen.
 */
package com.miverix.jikercloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.miverix.jikercloud.BaseActivity;
import com.miverix.jikercloud.core.SetUtil;
import com.miverix.jikercloud.util.ToastUtils;
import com.miverix.jikeryun.R;
import com.miverix.util.Log;

public class NetWorkCheckedActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tv_mmqd;
	private TextView tv_glmmqd;
	private ImageView img_cpufh;
	private ImageView img_cpuwd;
	private ImageView img_xhzl;
	private ImageView img_kykj;
	private ImageView img_i;
	private TextView tv_num;
	private LinearLayout ll_mmqd;
	private LinearLayout ll_glmmqd;
	private Button reset_pwd_btn_back;
	/**
	 * Parsed in loadViewLayout; processLogic reads wifipwd, adminpwd, channel, cpuload, cputee,
	 * avspace and problemcount from it.
	 */
	private JSONObject checkResult;

	@Override
	public void onClick(View v) {
		// One Intent serves every branch; only the target class changes, and the back branch
		// leaves it unused.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.reset_pwd_btn_back:
			finish();
			break;
		
		case R.id.ll_mmqd:
			intent.setClass(NetWorkCheckedActivity.this, WifiSettingActivity.class);
			startActivity(intent);
			break;
			
		case R.id.ll_glmmqd:
			
			intent.setClass(NetWorkCheckedActivity.this, PasswordmanagerActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_networkchecked);
		SetUtil.addActivity(this);
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		String str = extras.getString("result");
		// Invalid JSON leaves checkResult null, and the screen shows a toast and finishes instead
		// of showing partial data.
		try {
			checkResult = JSONObject.parseObject(str);
		} catch (JSONException e) {
			Log.e("parse check result failed");
			ToastUtils.show(this, "数据异常，请稍后重试");
			finish();
		}

	}

	@Override
	protected void findViewById() {
		tv_mmqd = (TextView) findViewById(R.id.tv_mmqd);
		tv_glmmqd = (TextView) findViewById(R.id.tv_glmmqd);
		img_cpufh = (ImageView) findViewById(R.id.img_cpufh);
		img_cpuwd = (ImageView) findViewById(R.id.img_cpuwd);
		img_xhzl = (ImageView) findViewById(R.id.img_xhzl);
		img_kykj = (ImageView) findViewById(R.id.img_kykj);
		img_i = (ImageView) findViewById(R.id.img_i);
		tv_num = (TextView) findViewById(R.id.tv_num);
		ll_mmqd = (LinearLayout) findViewById(R.id.ll_mmqd);
		ll_glmmqd = (LinearLayout) findViewById(R.id.ll_glmmqd);
		reset_pwd_btn_back = (Button) findViewById(R.id.reset_pwd_btn_back);
	}

	@Override
	protected void setListener() {
		ll_mmqd.setOnClickListener(this);
		ll_glmmqd.setOnClickListener(this);
		reset_pwd_btn_back.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		tv_mmqd.setText(checkResult.getString("wifipwd"));
		tv_glmmqd.setText(checkResult.getString("adminpwd"));
		// Only channel 0 shows the suc icon; 1, 2 and every other value show the i icon.
		switch (checkResult.getInteger("channel")) {
		case 0:
			img_xhzl.setImageResource(R.drawable.suc);
			break;
		case 1:
		case 2:
			img_xhzl.setImageResource(R.drawable.i);
			break;
		default:
			img_xhzl.setImageResource(R.drawable.i);
			break;
		}
		// cpuload, cputee and avspace follow the same rule: 0 shows suc, and any other value shows
		// i.
		switch (checkResult.getInteger("cpuload")) {
		case 0:
			img_cpufh.setImageResource(R.drawable.suc);
			break;
		case 1:
			img_cpufh.setImageResource(R.drawable.i);
			break;
		default:
			img_cpufh.setImageResource(R.drawable.i);
			break;
		}
		switch (checkResult.getInteger("cputee")) {
		case 0:
			img_cpuwd.setImageResource(R.drawable.suc);
			break;
		case 1:
			img_cpuwd.setImageResource(R.drawable.i);
			break;
		default:
			img_cpuwd.setImageResource(R.drawable.i);
			break;
		}
		switch (checkResult.getInteger("avspace")) {
		case 0:
			img_kykj.setImageResource(R.drawable.suc);
			break;
		case 1:
			img_kykj.setImageResource(R.drawable.i);
			break;
		default:
			img_kykj.setImageResource(R.drawable.i);
			break;
		}
		// The count comes from the result itself, not from the icons; for example, 2 shows
		// "发现有2个问题，请关注" with img_i, while 0 or less hides img_i.
		int problemcount = checkResult.getInteger("problemcount");
		if (problemcount > 0) {
			tv_num.setText("发现有" + problemcount + "个问题，请关注");
			img_i.setVisibility(View.VISIBLE);
		} else {
			tv_num.setText("恭喜你云路由未发现任何问题");
			img_i.setVisibility(View.GONE);
		}
	}

}
