package com.miverix.jikercloud.activity;

import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.miverix.jikercloud.BaseActivity;
import com.miverix.jikercloud.core.SetUtil;
import com.miverix.jikercloud.core.WifiUtils;
import com.miverix.jikercloud.net.JikerRestClient;
import com.miverix.jikercloud.util.ToastUtils;
import com.miverix.jikeryun.R;

import org.apache.http.Header;

/**
 * 云助手内网设置：路由地址、DHCP分配范围、租期(小时)
 */
public class NnetworkSetting extends BaseActivity {
	private ImageView nnetsetting_back;
	private EditText et_jip, et_fw1, et_fw2, et_zysj;
	private Button btn_submit;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_nnetworksetting);
		SetUtil.addActivity(this);
		SetUtil.addActivity2(this);
	}

	@Override
	protected void findViewById() {
		nnetsetting_back = (ImageView) findViewById(R.id.nnetsetting_back);
		et_jip = (EditText) findViewById(R.id.et_jip);
		et_fw1 = (EditText) findViewById(R.id.et_fw1);
		et_fw2 = (EditText) findViewById(R.id.et_fw2);
		et_zysj = (EditText) findViewById(R.id.et_zysj);
		btn_submit = (Button) findViewById(R.id.btn_submit);
	}

	@Override
	protected void setListener() {
		nnetsetting_back.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		request(WifiUtils.getDefalutHttp() + WifiUtils.GetIntranet + "imsi=" + WifiUtils.getImsi1() + "&devicekey="
				+ WifiUtils.getDevicekey() + "&md5=" + WifiUtils.getMd5() + "&jsonpcallback=", false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nnetsetting_back:
			finish();
			break;
		case R.id.btn_submit:
			String ip = et_jip.getText().toString().trim(), start = et_fw1.getText().toString().trim(),
					end = et_fw2.getText().toString().trim(), time = et_zysj.getText().toString().trim();
			if (ip.length() == 0 || start.length() == 0 || end.length() == 0 || time.length() == 0) {
				ToastUtils.show(context, "请填写完整");
			} else {
				request(WifiUtils.getDefalutHttp() + WifiUtils.SetIntranet + "imsi=" + WifiUtils.getImsi1() + "&devicekey="
						+ WifiUtils.getDevicekey() + "&ip=" + Uri.encode(ip) + "&startip=" + Uri.encode(start) + "&endip="
						+ Uri.encode(end) + "&leasetime=" + Uri.encode(time) + "&md5=" + WifiUtils.getMd5()
						+ "&jsonpcallback=", true);
			}
			break;
		}
	}

	/** 查询或提交内网设置 */
	private void request(String url, final boolean isSubmit) {
		JikerRestClient.get(url, context, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String result = new String(responseBody, "UTF-8");
					JSONObject json = JSON.parseObject(result.substring(result.indexOf("(") + 1, result.lastIndexOf(")")));
					String code = json.getString("code");
					if (code.equals("0") && isSubmit) {
						// 路由地址改变后云助手重启
						ToastUtils.show(context, "设置成功，请等待云路由重启");
						WifiUtils.setDefalutHttp("");
						SetUtil.exit2();
					} else if (code.equals("0")) {
						et_jip.setText(json.getString("ip"));
						et_fw1.setText(json.getString("startip"));
						et_fw2.setText(json.getString("endip"));
						et_zysj.setText(json.getString("leasetime"));
					} else if (code.equals("1")) {
						ToastUtils.show(context, "服务端错误");
					} else if (code.equals("2")) {
						ToastUtils.show(context, "设置失败");
					} else if (code.equals("4")) {
						ToastUtils.show(context, "没有管理权限");
					} else if (code.equals("8")) {
						ToastUtils.show(context, "签名不通过");
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.show(context, "请检查网络连接");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				ToastUtils.show(context, "请检查网络连接");
			}
		});
	}
}
