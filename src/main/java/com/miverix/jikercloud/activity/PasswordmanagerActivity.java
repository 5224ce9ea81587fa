/*
 * Lets the user change a password by sending the old, new and confirmation values to the server in
 * one GET request. onClick checks the two new fields locally, builds the URL with URL-encoded
 * values and starts MyTask. MyTask shows a blocking loading dialog, fetches the JSONP reply and
 * turns its code field into a toast.
 */
package com.miverix.jikercloud.activity;

import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.miverix.jikercloud.BaseActivity;
import com.miverix.jikercloud.core.SetUtil;
import com.miverix.jikercloud.core.WifiUtils;
import com.miverix.jikercloud.util.ToastUtils;
import com.miverix.jikercloud.widget.LoadingDialog;
import com.miverix.jikeryun.R;
import com.miverix.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 
 * 密码管理
 * @ClassName: PasswordmanagerActivity
 */
public class PasswordmanagerActivity extends BaseActivity {
	private EditText et_odpsw;
	private EditText et_npsw1;
	private EditText et_npsw2;
	private Button btn_submit;
	private LoadingDialog myDialog;
	private ImageView passwordsetting_back;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_passwordmanager);
		SetUtil.addActivity(this);
		// The dialog cannot be closed by touch or back, so it stays until onPostExecute dismisses
		// it. Alpha 0.6 makes its window translucent.
		myDialog = new LoadingDialog(this);
		myDialog.setCanceledOnTouchOutside(false);
		myDialog.setCancelable(false);
		Window window = myDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 0.6f;
		window.setAttributes(lp);

	}

	@Override
	protected void findViewById() {
		et_odpsw = (EditText) this.findViewById(R.id.et_odpsw);
		et_npsw1 = (EditText) this.findViewById(R.id.et_npsw1);
		et_npsw2 = (EditText) this.findViewById(R.id.et_npsw2);
		btn_submit = (Button) this.findViewById(R.id.btn_submit);
		passwordsetting_back = (ImageView) this.findViewById(R.id.passwordsetting_back);

	}

	@Override
	protected void setListener() {
		passwordsetting_back.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.passwordsetting_back:
			finish();
			break;
		case R.id.btn_submit:
			// Both new fields must be non-empty after trimming but are compared untrimmed, so
			// "abc" and "abc " count as different. The old password is not checked here.
			if (et_npsw1.getText().toString().trim().length() > 0) {
				if (et_npsw2.getText().toString().trim().length() > 0) {
					if (et_npsw1.getText().toString().equals(et_npsw2.getText().toString())) {
						// Each password goes through encode so characters such as & or spaces
						// cannot break the query string.
						String url = WifiUtils.getDefalutHttp() + WifiUtils.SetRouterPawd + "imsi="
								+ WifiUtils.getImsi1() + "&devicekey=" + WifiUtils.getDevicekey() + "&oldpawd="
								+ encode(et_odpsw.getText().toString()) + "&pwd=" + encode(et_npsw1.getText().toString()) + "&cfionpwd="
								+ encode(et_npsw2.getText().toString()) + "&md5=" + WifiUtils.getMd5() + "&jsonpcallback=";

						MyTask myTask = new MyTask();
						myTask.execute(url);
					} else {
						ToastUtils.show(this, "两次密码输入不一致");
					}
				} else {
					ToastUtils.show(this, "重复密码不能为空");
				}
			} else {
				ToastUtils.show(this, "新密码不能为空");
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Percent-encodes as UTF-8 for a query value, e.g. "a b&c" becomes "a+b%26c". Every Java
	 * platform must support UTF-8, so returning the raw text is a fallback that is not reached in
	 * practice.
	 */
	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	/** 异步 版本 */
	private class MyTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			// Runs on the main thread before the request, so the dialog blocks input until the
			// reply is handled.
			myDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays empty on a non-200 status or any I/O failure, and an empty string makes
			// onPostExecute throw while unwrapping.
			String result = "";
			try {
				String url = params[0];
				try {
					URL uri = new URL(url);
					HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
					try {
					conn.setRequestMethod("GET");
					conn.setRequestProperty("Connection", "close");
					conn.setConnectTimeout(10 * 1000);
					conn.setReadTimeout(10 * 1000);
					// Process-wide property, so keep-alive is also off for later HttpURLConnection
					// use in the rest of the app.
					System.setProperty("http.keepAlive", "false");
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {// 返回状态码200为正常访问
						BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
						try {
						String line = null;
						while ((line = br.readLine()) != null) {
							result += line;

						}
						} finally {
							br.close();
						}
						Log.e("TAG", result);

					}
					} finally {
						conn.disconnect();
					}

				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
				e.printStackTrace();
				myDialog.dismiss();
				finish();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String json) {
			myDialog.dismiss();
			try {
				// Takes the text between the first "(" and the last ")" of the reply. An empty
				// reply gives substring(0, -1), which throws into the general catch below, showing
				// the network toast and closing the screen.
				String substring = json.substring(json.indexOf("(") + 1, json.lastIndexOf(")"));
				JSONObject parseObject = JSON.parseObject(substring);
				String code = parseObject.getString("code");
				// Each known code maps to a toast; any other code shows nothing and leaves the
				// screen open.
				if (code.equals("0")) {
					ToastUtils.show(PasswordmanagerActivity.this, "密码设置成功");
				} else if (code.equals("1")) {
					ToastUtils.show(PasswordmanagerActivity.this, "服务端错误");
				} else if (code.equals("2")) {
					ToastUtils.show(PasswordmanagerActivity.this, "密码设置失败");
				} else if (code.equals("3")) {
					ToastUtils.show(PasswordmanagerActivity.this, "旧密码不正确");
				} else if (code.equals("4")) {
					ToastUtils.show(PasswordmanagerActivity.this, "没有管理权限");
				} else if (code.equals("8")) {
					ToastUtils.show(PasswordmanagerActivity.this, "签名不通过");
				} else if (code.equals("7")) {
					ToastUtils.show(PasswordmanagerActivity.this, "确认密码不正确");
				}
				myDialog.dismiss();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtils.show(PasswordmanagerActivity.this, "请检查网络连接");
				finish();
			}

		}

	}

}
