/*
 * Loads the list of Wi-Fi networks from the device and returns the one the user picks to the
 * calling screen. processLogic builds a GET URL from WifiUtils values and runs it on MyTask, which
 * shows a loading dialog that cannot be cancelled while the request runs. The task tags the
 * response body with its request type, and onPostExecute cuts out the JSON between the outer
 * parentheses, checks its code, and on "0" fills the list. Tapping an item either asks for a
 * password or returns at once. In both cases it finishes with result 210 and the PASSWORD, BSSID,
 * CHANNEL and SSID extras, and sets isConnection so onDestroy does not report a cancel.
 */
package com.miverix.jikercloud.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.miverix.jikercloud.BaseActivity;
import com.miverix.jikercloud.adapter.GetWifiListDetilAdapter;
import com.miverix.jikercloud.core.SetUtil;
import com.miverix.jikercloud.core.WifiUtils;
import com.miverix.jikercloud.entity.GetWifiListDetilBean;
import com.miverix.jikercloud.parser.GetWifiListDetilParser;
import com.miverix.jikercloud.util.ToastUtils;
import com.miverix.jikercloud.widget.LoadingDialog;
import com.miverix.jikercloud.widget.WifiPswDialog;
import com.miverix.jikeryun.R;
import com.miverix.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 获取信号列表的界面
 *
 */
public class GetWifiListDetilActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView wifiSearchListView;           // ListView
	/**
	 * Replaced as a whole by the parser result on success; onItemClick indexes it by list
	 * position, so it must be the same list the adapter shows.
	 */
	private List<GetWifiListDetilBean> wifiListString = new ArrayList<GetWifiListDetilBean>();         //存放wifi详细信息
	private GetWifiListDetilAdapter arrayWifiAdapter;            // adapter
	private Button reset_pwd_btn_back;
	/**
	 * Holds the password typed in the dialog; the checkPwd success branch puts it in the result
	 * intent.
	 */
	private String WifiPwd;
	private GetWifiListDetilBean getWifiListDetilBean;
	private LoadingDialog loadingDialog;
	/**
	 * Set true just before finishing with a chosen network, so onDestroy leaves the 210 result in
	 * place.
	 */
	private boolean isConnection = false;
	
	@Override
	protected void loadViewLayout() {         //具体布局 
		setContentView(R.layout.activity_wifi_list);
		SetUtil.addActivity(this);
		loadingDialog = new LoadingDialog(this);
		// Neither an outside touch nor back closes the dialog; only the task's dismiss calls do.
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(false);
		Window window = loadingDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// 设置透明度为0.6
		lp.alpha = 0.6f;
		window.setAttributes(lp);
	}

	@Override
	protected void findViewById() {          //初始化组件
		wifiSearchListView = (ListView) findViewById(R.id.listView);
		reset_pwd_btn_back = (Button) findViewById(R.id.reset_pwd_btn_back);
	}

	@Override
	protected void setListener() {            //组件监听
		wifiSearchListView.setOnItemClickListener(this);
		reset_pwd_btn_back.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {			//业务处理
		// Values are appended without URL encoding, in the order imsi, devicekey, md5.
		String url = new StringBuilder().append(WifiUtils.getDefalutHttp()).append(WifiUtils.GetWifiList).append("imsi=").append(WifiUtils.getImsi1()).append("&devicekey=").append(WifiUtils.getDevicekey()).append("&md5=").append(WifiUtils.getMd5()).toString();
		MyTask myTask = new MyTask();
		// The second parameter picks the tag that doInBackground appends to the result.
		myTask.execute(url,"GetWifiList");
	}
	
	private class MyTask extends AsyncTask<String, String, String> {
		
		/**
		 * Starts empty, so a non-200 response yields only the tag text.
		 */
		private String result = "";
		
		@Override
		protected void onPreExecute() {
			loadingDialog.show();
		}
		
		@Override
		protected String doInBackground(String... params) {
			try {
				String url = params[0];
				String isSubmit = params[1];
				Log.e("URL", url);
				try {
					URL uri = new URL(url);
					HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
					conn.setRequestMethod("GET");
					conn.setRequestProperty("Connection", "close");
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					// This turns off HTTP keep-alive for the whole process, not just this
					// connection.
					System.setProperty("http.keepAlive", "false");
					// Any status other than 200 skips reading but still falls through to the
					// tagging below.
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
						String line = null;
						while((line = reader.readLine()) != null) {
							// readLine drops line breaks, so a multi-line body is joined into one
							// line.
							result += line;
						}
						reader.close();
						Log.e("TAG", result);
					}
					conn.disconnect();
					// 给结果加上请求类型标记，供onPostExecute区分
					if (isSubmit.equals("GetWifiList")) {
						result += "GetWifiList";
					} else if (isSubmit.equals("checkPwd")) {
						result += "checkPwd";
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
				loadingDialog.dismiss();
				finish();
			}
			return result;
		}
		
		
		@Override
		protected void onPostExecute(String result) {
			loadingDialog.dismiss();
			try {
				// Example: "cb({"code":"0"})GetWifiList" gives {"code":"0"}. If there is no ")",
				// as with the bare "GetWifiList" left by a failed request, substring throws and
				// the generic catch shows the network toast and closes the screen.
				String subResult = result.substring(result.indexOf("(") + 1, result.lastIndexOf(")"));
				// The GetWifiList tag is tested before checkPwd, so a body that contains both
				// strings is handled as a list response.
				if (result.contains("GetWifiList")) {
					String code = JSON.parseObject(subResult).getString("code");
					// A response without a code key gives null, and equals then throws into the
					// generic catch below.
					if (code.equals("0")) {
						GetWifiListDetilParser detilParser = new GetWifiListDetilParser();
						// A new adapter is built over the parsed list rather than updating the old
						// one.
						wifiListString = detilParser.parseJSON(subResult);
						arrayWifiAdapter = new GetWifiListDetilAdapter(GetWifiListDetilActivity.this, wifiListString);
						wifiSearchListView.setAdapter(arrayWifiAdapter);
						Log.e("result", result);
					} else if (code.equals("1")) {
						ToastUtils.show(GetWifiListDetilActivity.this, "服务端错误");
					} else if (code.equals("2")) {
						ToastUtils.show(GetWifiListDetilActivity.this, "外网设置失败");
					} else if (code.equals("4")) {
						ToastUtils.show(GetWifiListDetilActivity.this, "没有管理权限");
					} else if (code.equals("8")) {
						ToastUtils.show(GetWifiListDetilActivity.this, "签名不通过");
					}
				} else if (result.contains("checkPwd")) {
					String code = JSON.parseObject(subResult).getString("code");
					if (code.equals("0")) {
						ToastUtils.show(GetWifiListDetilActivity.this, "设置成功");
						Log.e("result", result);
						Intent intent = new Intent();
						intent.putExtra("PASSWORD", WifiPwd);
						intent.putExtra("BSSID", getWifiListDetilBean.getBssid());
						intent.putExtra("CHANNEL", getWifiListDetilBean.getChannel());
						intent.putExtra("SSID", getWifiListDetilBean.getWifiname());
						// Uses the same result code and extras as a direct pick in onItemClick.
						setResult(210, intent);
						finish();
					} else if (code.equals("1")) {
						ToastUtils.show(GetWifiListDetilActivity.this, "服务端错误或密码错误，请重试");
					} else if (code.equals("2")) {
						ToastUtils.show(GetWifiListDetilActivity.this, "wifi设置失败或密码错误，请重试");
					} else if (code.equals("4")) {
						ToastUtils.show(GetWifiListDetilActivity.this, "没有管理权限或密码错误，请重试");
					} else if (code.equals("8")) {
						ToastUtils.show(GetWifiListDetilActivity.this, "签名不通过或密码错误，请重试");
					} else if (code.equals("6")) {
						ToastUtils.show(GetWifiListDetilActivity.this, "没有写入权限或密码错误，请重试");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtils.show(GetWifiListDetilActivity.this, "请检查网络连接");
				finish();
			}
			
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, final int position,
			long arg3) {           //Item点击事件
		// Status 1 prompts for a password before returning; any other status returns straight away
		// with an empty password.
		if (wifiListString.get(position).getStatus() == 1) {
			WifiPswDialog pswDialog = new WifiPswDialog(this,
					new WifiPswDialog.OnCustomDialogListener() {

						@Override
						public void back(String str) {
							// A null from the dialog is treated as invalid input; the screen stays
							// open so the user can try again.
							if (str != null) {
								WifiPwd = str;
								// Must be set before finish so onDestroy does not replace the 210
								// result with RESULT_CANCELED.
								isConnection = true;
								Intent intent = new Intent();
								Log.e("isConnection = true");
								intent.putExtra("PASSWORD", str);
								intent.putExtra("BSSID", wifiListString.get(position).getBssid());
								intent.putExtra("CHANNEL", wifiListString.get(position).getChannel());
								intent.putExtra("SSID", wifiListString.get(position).getWifiname());
								setResult(210, intent);
								finish();
							} else {
								ToastUtils.show(GetWifiListDetilActivity.this, "密码不能为空或小于8位");
							}
						}
						
					}, wifiListString.get(position).getWifiname(),
					R.style.FullHeightDialog);
			pswDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			pswDialog.show();
		} else {
			isConnection = true;
			Intent intent = new Intent();
			Log.e("isConnection = true");
			intent.putExtra("PASSWORD", "");
			intent.putExtra("BSSID", wifiListString.get(position).getBssid());
			intent.putExtra("CHANNEL", wifiListString.get(position).getChannel());
			intent.putExtra("SSID", wifiListString.get(position).getWifiname());
			setResult(210, intent);
			finish();
		}

	}
	
	@Override
	protected void onDestroy() {
		// Leaving without choosing a network, by the back button or an error, reports
		// RESULT_CANCELED.
		if(!isConnection){
		setResult(RESULT_CANCELED);
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {        //自定义监听事件
		// Only the back button is handled; other clicks are ignored.
		switch (v.getId()) {
		case R.id.reset_pwd_btn_back:
			finish();
			break;
		}
	}
}
