/*
 * Provides the cloud-route settings screen, where each settings row opens its own activity only
 * when WifiUtils.isCanRoot() is true at the moment of the click. The unbind button runs
 * reqUnbindRoute, which builds a GET URL and hands it to MyAsyncTask. MyAsyncTask fetches the
 * response on a background thread and decodes the JSON code on the UI thread. On code 0 it removes
 * the current device from the phone's cached binding list, clears WifiUtils' device state and
 * calls SetUtil.exit2(). The shared loadingDialog is built in processLogic and must exist before
 * an unbind request starts.
 */
package com.miverix.jikercloud.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.miverix.jikercloud.BaseActivity;
import com.miverix.jikercloud.core.CloudRouteUtils;
import com.miverix.jikercloud.core.SetUtil;
import com.miverix.jikercloud.core.WifiUtils;
import com.miverix.jikercloud.entity.JikerDevsBean;
import com.miverix.jikercloud.util.PubSharedPreferences;
import com.miverix.jikercloud.util.ToastUtils;
import com.miverix.jikercloud.widget.LoadingDialog;
import com.miverix.jikeryun.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.List;

public class CloudSettingActivity extends BaseActivity{
	private ImageView mivBack;
	private RelativeLayout layout_WifiSetting;
	private RelativeLayout layout_OutNetSetting;
	private RelativeLayout layout_InNetSetting;
	private RelativeLayout layout_ManagePwdSetting;
	private RelativeLayout layout_StorageSetting;
	private RelativeLayout layout_ClouddiskSetting;
	private RelativeLayout layout_ResetSetting;
	private RelativeLayout layout_CloseSetting;
	private RelativeLayout layout_LinkedManageSetting;

	private RelativeLayout layout_FormatDiskSetting;
	private RelativeLayout layout_RestoreSetting;
	private Button bt_Unbind;//解绑

	@Override
	public void onClick(View v) {
		// The back arrow just finishes the activity; the unbind button goes straight to
		// reqUnbindRoute with no permission check here.
		switch (v.getId()) {
		case R.id.cloudsetting_back:
			finish();
			break;
		case R.id.layout_cloudroute_wifiset:
			// The permission is read on every click rather than cached, so a change made by
			// setCanRoot elsewhere applies to the next tap.
			if (WifiUtils.isCanRoot()) {
				Intent intent = new Intent(this, WifiSettingActivity.class);
				startActivity(intent);
			}else{
				Toast.makeText(getApplicationContext(), "没有管理权限", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.layout_cloudroute_outnetset:
			if (WifiUtils.isCanRoot()) {
				Intent intent = new Intent(this, WNetworkSetting.class);
				startActivity(intent);
			}else{
				Toast.makeText(getApplicationContext(), "没有管理权限", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.layout_cloudroute_innetset:
			if (WifiUtils.isCanRoot()) {
				Intent intent = new Intent(this, NnetworkSetting.class);
				startActivity(intent);
			}else{
				Toast.makeText(getApplicationContext(), "没有管理权限", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.layout_cloudroute_managepwdset:
			if (WifiUtils.isCanRoot()) {
				Intent intent = new Intent(this, PasswordmanagerActivity.class);
				startActivity(intent);
			}else{
				Toast.makeText(getApplicationContext(), "没有管理权限", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.layout_cloudroute_storeset:
			if (WifiUtils.isCanRoot()) {
				Intent intent = new Intent(this, StoresetActivity.class);
				startActivity(intent);
			}else{
				Toast.makeText(getApplicationContext(), "没有管理权限", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.layout_cloudroute_clouddisk:
			if (WifiUtils.isCanRoot()) {
				Intent intent = new Intent(this, CloudRouteSync.class);
				startActivity(intent);
			}else{
				Toast.makeText(getApplicationContext(), "没有管理权限", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.layout_cloudroute_reset:
			if (WifiUtils.isCanRoot()) {
				Intent intent = new Intent(this, CloudRouteResetActivity.class);
				startActivity(intent);
			}else{
				Toast.makeText(getApplicationContext(), "没有管理权限", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.layout_cloudroute_close:
			if (WifiUtils.isCanRoot()) {
				Intent intent = new Intent(this, CloudRouteCloseActivity.class);
				startActivity(intent);
			}else{
				Toast.makeText(getApplicationContext(), "没有管理权限", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.layout_cloudroute_connmanage:
			if (WifiUtils.isCanRoot()) {
				Intent intent = new Intent(this, CloudRouteLinkDevManage.class);
				startActivity(intent);
			}else{
				Toast.makeText(getApplicationContext(), "没有管理权限", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.layout_cloudroute_formatdisk:
			if (WifiUtils.isCanRoot()) {
				Intent intent = new Intent(this, CloudRouteFormat.class);
				startActivity(intent);
			}else{
				Toast.makeText(getApplicationContext(), "没有管理权限", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.layout_cloudroute_restoresetting:
			if (WifiUtils.isCanRoot()) {
				Intent intent = new Intent(this, CloudRouteRestoreFactorySetting.class);
				startActivity(intent);
			}else{
				Toast.makeText(getApplicationContext(), "没有管理权限", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.bt_unbind:
			reqUnbindRoute();
			break;
		default:
			break;
		}

	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_cloudsetting);
		// Registers this activity with SetUtil; SetUtil.exit2() is called after a successful
		// unbind.
		SetUtil.addActivity2(this);
	}

	@Override
	protected void findViewById() {
		mivBack = (ImageView) findViewById(R.id.cloudsetting_back);
		layout_WifiSetting = (RelativeLayout) findViewById(R.id.layout_cloudroute_wifiset);
		layout_OutNetSetting = (RelativeLayout) findViewById(R.id.layout_cloudroute_outnetset);
		layout_InNetSetting = (RelativeLayout) findViewById(R.id.layout_cloudroute_innetset);
		layout_ManagePwdSetting = (RelativeLayout) findViewById(R.id.layout_cloudroute_managepwdset);
		layout_StorageSetting = (RelativeLayout) findViewById(R.id.layout_cloudroute_storeset);
		layout_ClouddiskSetting = (RelativeLayout) findViewById(R.id.layout_cloudroute_clouddisk);
		layout_ResetSetting = (RelativeLayout) findViewById(R.id.layout_cloudroute_reset);
		layout_CloseSetting = (RelativeLayout) findViewById(R.id.layout_cloudroute_close);
		layout_LinkedManageSetting = (RelativeLayout) findViewById(R.id.layout_cloudroute_connmanage);
		layout_FormatDiskSetting = (RelativeLayout) findViewById(R.id.layout_cloudroute_formatdisk);
		layout_RestoreSetting = (RelativeLayout) findViewById(R.id.layout_cloudroute_restoresetting);
		bt_Unbind = (Button) findViewById(R.id.bt_unbind);
	}

	@Override
	protected void setListener() {
		mivBack.setOnClickListener(this);
		layout_WifiSetting.setOnClickListener(this);
		layout_OutNetSetting.setOnClickListener(this);
		layout_InNetSetting.setOnClickListener(this);
		layout_ManagePwdSetting.setOnClickListener(this);
		layout_StorageSetting.setOnClickListener(this);
		layout_ClouddiskSetting.setOnClickListener(this);
		layout_ResetSetting.setOnClickListener(this);
		layout_CloseSetting.setOnClickListener(this);
		layout_LinkedManageSetting.setOnClickListener(this);
		layout_FormatDiskSetting.setOnClickListener(this);
		layout_RestoreSetting.setOnClickListener(this);
		bt_Unbind.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		// This is the only place the dialog is created, and MyAsyncTask shows, dismisses and
		// cancels it.
		loadingDialog = new LoadingDialog(this);
		// Neither touching outside nor the back key can close the dialog, so it stays up until the
		// task closes it.
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(false);
		Window window = loadingDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 0.6f; // 设置dialog透明度，0.0f完全透明，1.0f完全不透明。
		window.setAttributes(lp);
		
		// Visibility is decided once when the screen is set up and is not updated if the
		// permission changes later.
		if (WifiUtils.isCanRoot()) {
			bt_Unbind.setVisibility(View.VISIBLE);
		}else {
			bt_Unbind.setVisibility(View.INVISIBLE);
		}
	}
	
	private String url;
	private LoadingDialog loadingDialog;
	private void reqUnbindRoute() {	
		// Uri.Builder percent-encodes each query value it appends, unlike the plain string
		// concatenation in CloudToHardActivity.
		Uri.Builder uriBuilder = Uri.parse(WifiUtils.getDefalutHttp()+WifiUtils.RelieveBing).buildUpon();
		uriBuilder.appendQueryParameter("imsi", WifiUtils.getImsi1())
				.appendQueryParameter("devicekey", WifiUtils.getDevicekey())
				.appendQueryParameter("md5", WifiUtils.getMd5())
				.appendQueryParameter("jsonpcallback", "");
		url = uriBuilder.build().toString();
		
		// A new task is created on each click because an AsyncTask instance can be executed only
		// once.
		MyAsyncTask myAsyncTask = new MyAsyncTask();
		myAsyncTask.execute(url);
	}
	
	/**
	 * 继承AsyncTask实现异步网络请求
	 */
	private class MyAsyncTask extends AsyncTask<String, Void, String> {
		/**
		 * MyAsyncTask2 is nested inside this task and writes to this same field.
		 */
		private String result = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			HttpURLConnection conn = null;
			try {
				String urlString = params[0];
				Log.v("ROUTE", "request url:"+urlString);
				URL url = new URL(urlString);
				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");
				// Bounds the connection phase and reading the response (6000 ms each).
				conn.setConnectTimeout(6000);
				conn.setReadTimeout(6000);
				Log.v("ROUTE", "=======>conn.getResponseCode()="+conn.getResponseCode());
				// A body is read only for HTTP 200; any other status leaves result null, and
				// onPostExecute then only logs.
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream inStream = conn.getInputStream();
					result = readData(inStream);				
				}
			} catch (MalformedURLException e) {
				Log.v("ROUTE", "new URL(urlString) fail");
				e.printStackTrace();
			} catch (ProtocolException e) {
				Log.v("ROUTE", "setRequestMethod(\"GET\") fail");
				e.printStackTrace();
			} catch (IOException e) {
				Log.v("ROUTE", "IOException");
				e.printStackTrace();
			} finally {
				// The finally block runs on every path, including exceptions, so the dialog
				// dismiss and disconnect happen whether or not the request succeeded.
				loadingDialog.dismiss();
				if (conn != null) {
					conn.disconnect();
				}
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// A null result comes from a non-200 status or from one of the caught exceptions.
				if (result == null) {
					Log.e("ROUTE", "response result == null");
				} else {
					Log.v("ROUTE", "response result:"+result);
					// Takes the text from the first '{' up to the last ')', so a response such as
					// cb({"code":"0"}) becomes {"code":"0"}. If either character is missing,
					// substring throws and the catch below handles it.
					String jsonStr = result.substring(result.indexOf('{'), result.lastIndexOf(')'));
					Log.v("ROUTE", "response jsonStr:"+jsonStr);
					JSONObject parseObject = JSON.parseObject(jsonStr);
					// If the key is missing, code stays at -1 and the switch only logs it in the
					// default branch.
					int code = -1;
					if (parseObject.containsKey("code")) {
						// A non-numeric code throws NumberFormatException, which the catch below
						// handles.
						code = Integer.parseInt(parseObject.getString("code"));
					}
					
					switch (code) {
					case 0:
						//“解绑成功"，清除本地用户的在线和离线绑定记录
						ToastUtils.show(getApplicationContext(), "解除绑定成功");
						//1.获取用户绑定记录
						String userValue = PubSharedPreferences.getUserValue(context, 
								CloudRouteUtils.getPhone(context), "String");
						// A null or empty cached value means no binding records are stored, so the
						// cleanup is skipped.
						if (userValue != null && userValue.length() > 0) {
							List<JikerDevsBean> parseArray = JSON.parseArray(userValue, JikerDevsBean.class);
							for (int i=0; i<parseArray.size(); i++) {
								String devicekey = parseArray.get(i).getDevicekey();
								// Records are matched by devicekey against WifiUtils.deviceBean,
								// which is read on every pass.
								if (WifiUtils.deviceBean.getDevicekey().equals(devicekey)) {
									//2.从缓存中移除某条在线或离线记录
									parseArray.remove(i);
									// Stepping the index back ensures the element that shifted
									// into slot i after the remove is still checked. For example,
									// with keys [A, B, B] and B current: i=1 removes B, i returns
									// to 1, and the second B is removed too.
									i--;
									// The reduced list is written back after each removal, so the
									// stored value matches the list after the last match.
									JSONArray jsonArray = (JSONArray) JSONArray.toJSON(parseArray);
									//3.将之前的缓存结果回写缓存
									PubSharedPreferences.setUserValue(context, 
											CloudRouteUtils.getPhone(context), jsonArray.toJSONString(), "String");
								}
							}
						}
						
						//清除当前用户的登录信息
						WifiUtils.LocalDevicekey = "";
						// Together with setCanRoot(false), resetting these values leaves WifiUtils
						// with no device key and no admin permission.
						WifiUtils.ServiceDevicekey = "";
						WifiUtils.setCanRoot(false);
						WifiUtils.deviceBean.setImsi("0");
						// Called after the local state is reset, which is the end of the success
						// path.
						SetUtil.exit2();
						break;
					case 1:
						ToastUtils.show(getApplicationContext(), "数据异常");
						break;
					case 2:
						ToastUtils.show(getApplicationContext(), "解除绑定失败");
						break;
					case 3:
						ToastUtils.show(getApplicationContext(), "数据不合法");
						break;
					case 4:
						ToastUtils.show(getApplicationContext(), "没有管理权限");
						break;
					case 8:
						ToastUtils.show(getApplicationContext(), "非法操作");
						break;
					default:
						Log.v("ROUTE", "default unbind return code="+code);
					}
					
					// This runs only after a non-null response has been parsed; a null result
					// reaches no cancel here and relies on the dismiss in doInBackground.
					loadingDialog.cancel();
				}
			} catch (Exception e) {//NumberFormatException
				Log.v("ROUTE", "string cannot be parsed as an integer value");
				e.printStackTrace();
				loadingDialog.cancel();
			}
		}

		/**
		 * Only the first line of the body is kept. An empty stream gives an empty string, not
		 * null.
		 */
		public String readData(InputStream inStream) throws IOException {

			InputStreamReader isr = new InputStreamReader(inStream);
			BufferedReader bReader = new BufferedReader(isr);
			StringBuffer buffer = new StringBuffer();

			String str = bReader.readLine();
			if (str != null) {
				buffer.append(str);
			}

			// Both readers are closed, and closing them also closes the connection's input stream.
			if (isr != null) {
				isr.close();
			}
			if (bReader != null) {
				bReader.close();
			}

			return buffer.toString();
		}
		
		/**
		 * 在AsyncTask框架中，一个task实例对象必须在UI线程中创建; execute(Params...)方法必须在UI线程中调用；
		 * task实例必须在UI线程中创建; execute方法必须在UI线程中调用; 不要手动调用onPreExecute(), onPostExecute
		 * (Result)，doInBackground(Params...), onProgressUpdate(Progress...)这几个方法;
		 * 该task只能被执行一次，否则多次调用时将会出现异常
		 */
		private class MyAsyncTask2 extends AsyncTask<String, Void, Void> {
			/**
			 * Runs the same GET without a read timeout and without the loading dialog. It stores
			 * the body in the enclosing task's result field and returns nothing to onPostExecute.
			 */
			@Override
			protected Void doInBackground(String... params) {
				HttpURLConnection conn = null;

				try {
					
					String urlString = params[0];
					Log.v("ROUTE", "request2 url:"+urlString);
					URL url = new URL(urlString);
					conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("GET");
					conn.setConnectTimeout(6000);
					Log.v("ROUTE", "=======>conn.getResponseCode()2="+conn.getResponseCode());

					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream inStream = conn.getInputStream();
						result = readData(inStream);
						Log.v("ROUTE", "reponse2:" + result);
					}
				} catch (MalformedURLException e) {
					Log.v("ROUTE", "new URL(urlString) fail");
					e.printStackTrace();
				} catch (ProtocolException e) {
					Log.v("ROUTE", "setRequestMethod(\"GET\") fail");
					e.printStackTrace();
				} catch (IOException e) {
					Log.v("ROUTE", "IOException");
					e.printStackTrace();
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				return null;
			}
		}

	}
	
}
