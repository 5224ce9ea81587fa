package com.miverix.jikercloud.activity;

import android.net.Uri;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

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
 * 云助手WiFi设置：名称、加密方式、密码
 */
public class WifiSettingActivity extends BaseActivity {
	private ImageView wifisetting_back;
	private EditText et_name, et_psw;
	private Button sp_jmfs, btn_hov, btn_submit;
	private LinearLayout ll_pswd;
	private PopupWindow popupWindow;
	private ArrayAdapter<String> adapter;
	// 1混合加密 2无加密
	private String str_status = "1";
	private boolean isChecked;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_wifisetting);
		SetUtil.addActivity(this);
		SetUtil.addActivity2(this);
	}

	@Override
	protected void findViewById() {
		wifisetting_back = (ImageView) findViewById(R.id.wifisetting_back);
		et_name = (EditText) findViewById(R.id.et_name);
		et_psw = (EditText) findViewById(R.id.et_psw);
		sp_jmfs = (Button) findViewById(R.id.sp_jmfs);
		btn_hov = (Button) findViewById(R.id.btn_hov);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		ll_pswd = (LinearLayout) findViewById(R.id.ll_pswd);
	}

	@Override
	protected void setListener() {
		wifisetting_back.setOnClickListener(this);
		sp_jmfs.setOnClickListener(this);
		btn_hov.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		adapter = new ArrayAdapter<String>(this, R.layout.item_lvforpop);
		adapter.add("混合加密");
		adapter.add("无加密");
		request(WifiUtils.getDefalutHttp() + WifiUtils.GetWifi + "imsi=" + WifiUtils.getImsi1() + "&devicekey="
				+ WifiUtils.getDevicekey() + "&md5=" + WifiUtils.getMd5() + "&jsonpcallback=", false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wifisetting_back:
			finish();
			break;
		case R.id.sp_jmfs:
			View popupView = LayoutInflater.from(context).inflate(R.layout.lvforpop, null);
			ListView lvforpop = (ListView) popupView.findViewById(R.id.lvforpop);
			lvforpop.setAdapter(adapter);
			popupWindow = new PopupWindow(popupView, 300, 500);
			lvforpop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					setStatus(position == 0 ? "1" : "2");
					popupWindow.dismiss();
				}
			});
			WifiUtils.showPopupWindow(popupWindow, sp_jmfs);
			break;
		case R.id.btn_hov:
			et_psw.setInputType(isChecked ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
					: InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			btn_hov.setBackgroundResource(isChecked ? R.drawable.btn_invis : R.drawable.btn_vis);
			isChecked = !isChecked;
			break;
		case R.id.btn_submit:
			String name = et_name.getText().toString().trim();
			String pwd = str_status.equals("2") ? "" : et_psw.getText().toString();
			if (name.length() == 0) {
				ToastUtils.show(context, "WiFi名称不能为空");
			} else if (CloudroutingInitActivity.isChinese(name)) {
				ToastUtils.show(context, "请使用不包含中文的wifi名称");
			} else if (str_status.equals("1") && pwd.length() < 8) {
				ToastUtils.show(context, "Wifi密码过短，请大于8位字符");
			} else {
				request(WifiUtils.getDefalutHttp() + WifiUtils.SetWifi + "imsi=" + WifiUtils.getImsi1() + "&devicekey="
						+ WifiUtils.getDevicekey() + "&jwifiname=" + Uri.encode(name) + "&jwifipwd=" + Uri.encode(pwd)
						+ "&jwifistatus=" + str_status + "&md5=" + WifiUtils.getMd5() + "&jsonpcallback=", true);
			}
			break;
		}
	}

	private void setStatus(String status) {
		str_status = status;
		sp_jmfs.setText(status.equals("2") ? "无加密" : "混合加密");
		ll_pswd.setVisibility(status.equals("2") ? View.GONE : View.VISIBLE);
	}

	/** 查询或提交WiFi设置 */
	private void request(String url, final boolean isSubmit) {
		JikerRestClient.get(url, context, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String result = new String(responseBody, "UTF-8");
					JSONObject json = JSON.parseObject(result.substring(result.indexOf("(") + 1, result.lastIndexOf(")")));
					String code = json.getString("code");
					if (code.equals("0") && isSubmit) {
						// WiFi重启后手机需重新连接
						ToastUtils.show(context, "设置成功，请连接新的WiFi");
						SetUtil.exit2();
					} else if (code.equals("0")) {
						et_name.setText(json.getString("jwifiname"));
						et_psw.setText(json.getString("jwifipwd"));
						setStatus(json.getString("jwifistatus"));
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
