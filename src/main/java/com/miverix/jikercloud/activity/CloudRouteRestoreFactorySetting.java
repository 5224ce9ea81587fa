/*
 * Asks the user to confirm a factory reset of the router and sends it as a single GET request. The
 * switch button flips formatFlag between 1 and 0. The confirm button opens a dialog, and its
 * confirm action calls reqRestoreFactorySetting, which builds the query from WifiUtils values plus
 * formatFlag and starts RestoreSettingTask. That task fetches the reply off the main thread. Its
 * onPostExecute cuts the JSON out of the reply, shows a toast for the result code, and calls
 * SetUtil.exit2 on success.
 */
package com.miverix.jikercloud.activity;

import android.app.Dialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.miverix.jikercloud.BaseActivity;
import com.miverix.jikercloud.core.SetUtil;
import com.miverix.jikercloud.core.WifiUtils;
import com.miverix.jikeryun.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class CloudRouteRestoreFactorySetting extends BaseActivity {
	private Button bt_Switch, bt_Confirm;			// 开关和恢复出厂	
	private ImageView mBack;						// 返回按钮
	
	/**
	 * Sent as the off query parameter when the request is built, so the value in effect at
	 * confirmation is the one used. It starts at 1 with the switch drawn off.
	 */
	private int formatFlag=1;						// 开关
	private Dialog dialog;
	private String url;								// url
			
	@Override
	public void onClick(View v) {						// 界面中所能用到的按钮
		switch (v.getId()) {	
		case R.id.cloudrestore_back:					// 返回按钮
			this.finish();
			break;
		case R.id.bt_confirmrestoresetting:				// 恢复出厂设置
			Log.v("ROUTE", "formatFlag=" + formatFlag + "(0是格式化，1不格式化)");
			showCustomDialog();
			break;
		case R.id.bt_restore_sw:						// 转化按钮
			// Both values are tested explicitly, so any value other than 0 or 1 would be left
			// unchanged. Each tap changes the flag and the switch background together.
			if(1==formatFlag){
				formatFlag=0;
				bt_Switch.setBackgroundResource(R.drawable.btn_switch_on);
			}else if(formatFlag==0){
				formatFlag=1;
				bt_Switch.setBackgroundResource(R.drawable.btn_switch_off);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void loadViewLayout() {							// 获取布局
		setContentView(R.layout.cloudroute_restorefactorysetting);
		SetUtil.addActivity(this);
		SetUtil.addActivity2(this);
	}

	@Override
	protected void findViewById() {								// 查找控件
		mBack = (ImageView) findViewById(R.id.cloudrestore_back);
		bt_Switch=(Button)findViewById(R.id.bt_restore_sw);
		bt_Confirm=(Button)findViewById(R.id.bt_confirmrestoresetting);	
	}

	@Override
	protected void setListener() {									// 添加监听
		mBack.setOnClickListener(this);
		bt_Switch.setOnClickListener(this);
		bt_Confirm.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
	}
	
	/**
	 * Called on the main thread from the dialog's confirm button; the network work is handed to
	 * RestoreSettingTask so the UI thread does not block.
	 */
	private void reqRestoreFactorySetting() {						// 恢复出厂设置逻辑
		// Uri.Builder encodes each appended query value, so the values from WifiUtils are escaped
		// in the final URL.
		Uri.Builder uriBuilder = Uri.parse(WifiUtils.getDefalutHttp() + WifiUtils.Initialization)
				.buildUpon()
				.appendQueryParameter("imsi", WifiUtils.getImsi1())
				.appendQueryParameter("devicekey", WifiUtils.getDevicekey())
				.appendQueryParameter("md5", WifiUtils.getMd5())
				.appendQueryParameter("off", String.valueOf(formatFlag))
				.appendQueryParameter("jsonpcallback","");
		url = uriBuilder.build().toString();
		RestoreSettingTask restoreSettingTask = new RestoreSettingTask();
		restoreSettingTask.execute(url);
	}

	/**
	 * Returns only the first line of the stream, or an empty string when the stream has no lines;
	 * onPostExecute then searches that single line for the JSON body.
	 */
	private String readData(InputStream inStream) throws IOException {				// 读取输入流
		InputStreamReader isr = new InputStreamReader(inStream);
		BufferedReader bReader = new BufferedReader(isr);
		StringBuffer buffer = new StringBuffer();
		String str = bReader.readLine();
		if (str != null) {
			buffer.append(str);
		}
		if (isr != null)
			isr.close();
		if (bReader != null)
			bReader.close();
		return buffer.toString();
	}


	// 恢复出厂设置请求
	private class MyAsyncTask2 extends AsyncTask<String, Void, Void> {
		
		@Override
		protected Void doInBackground(String... params) {
			HttpURLConnection conn = null;
			try {
				String urlString = params[0];
				Log.v("ROUTE", "request2 url:" + urlString);
				URL url = new URL(urlString);
				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");
				conn.setConnectTimeout(6000);
				Log.v("ROUTE", "=======>conn.getResponseCode()2=" + conn.getResponseCode());
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream inStream = conn.getInputStream();
					String result = readData(inStream);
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

	/*
	 * 恢复出厂设置请求后的响应
	 */
	private class RestoreSettingTask extends AsyncTask<String, String, String> {
		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected String doInBackground(String... params) {
			HttpURLConnection conn = null;
			// Stays null when the status is not 200 or an I/O step throws; onPostExecute reports
			// that as a null response and shows nothing.
			String result = null;
			try {
				String urlString = params[0];
				Log.v("ROUTE", "request url:" + urlString);
				URL url = new URL(urlString);
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("GET");
				Log.v("ROUTE", "getResponseCode=" + conn.getResponseCode());
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream inStream = conn.getInputStream();
					result = readData(inStream);
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// The connection is released on every path, including when an exception is caught.
				if (conn != null) {
					conn.disconnect();
				}
			}
			return result;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(String result) {
			// Runs on the main thread, which is why the toasts and SetUtil.exit2 are called here
			// rather than in doInBackground.
			if (result == null) {
				Log.e("ROUTE", "response result == null");
			} else {
				Log.v("ROUTE", "response result:" + result);
				// Takes the text from the first '{' up to, but not including, the last ')'.
				// Example: cb({"code":0}) gives {"code":0}. With no ')' after the '{', it keeps up to
				// the end, and a reply with no '{' is only logged.
				int start = result.indexOf('{');
				int end = result.lastIndexOf(')');
				if (start < 0) {
					Log.e("ROUTE", "response result has no JSON body");
					return;
				}
				String jsonStr = result.substring(start, end > start ? end : result.length());

				JSONObject parseObject = JSON.parseObject(jsonStr);
				// The value -1 stands for a missing code key and falls to the default branch,
				// which only logs. The code is read as a string and then parsed, so both "code":0
				// and "code":"0" reach case 0.
				int code = -1;
				if (parseObject.containsKey("code"))
					code = Integer.parseInt(parseObject.getString("code"));
				switch (code) {
				case 8:
					Toast.makeText(getApplicationContext(), "非法操作",
							Toast.LENGTH_SHORT).show();
					break;
				case 4:
					Toast.makeText(getApplicationContext(), "没有管理权限",
							Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(getApplicationContext(), "恢复出厂设置失败",
							Toast.LENGTH_SHORT).show();
					break;
				case 1:
					Toast.makeText(getApplicationContext(), "数据异常",
							Toast.LENGTH_SHORT).show();
					break;
				case 0:
					Toast.makeText(getApplicationContext(), "恢复出厂设置成功",
							Toast.LENGTH_SHORT).show();
					// Reached only after the success toast; every other code leaves this screen
					// open so the user can try again.
					SetUtil.exit2();
					break;

				default:
					Log.v("ROUTE", "restoreFactorySetting code=" + code);
					break;
				} 
			}
		}

	}
	
	/**
	 * Builds a new Dialog on each call and stores it in the dialog field, which both listeners
	 * below use to dismiss it.
	 */
	private void showCustomDialog() {												// dialog提示框返回操作
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.cloudroute_resetdialog, null);
		dialog = new Dialog(this, R.style.FullHeightDialog);
		// Touching outside does not close it, so only the cancel or confirm text closes it.
		dialog.setCanceledOnTouchOutside(false);

		TextView tv_note = (TextView) view.findViewById(R.id.dialog_tv_note);
		TextView tv_cancel = (TextView) view.findViewById(R.id.dialog_tv_cancel);
		TextView tv_confirm = (TextView) view.findViewById(R.id.dialog_tv_confirm);
		tv_note.setText("是否立即恢复出厂设置?");
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		tv_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes first, then the request is built with the formatFlag value
				// current at that moment.
				dialog.dismiss();
				reqRestoreFactorySetting();
			}
		});
		dialog.show();
		dialog.setContentView(view);
		WindowManager manager = getWindowManager();
		Display display = manager.getDefaultDisplay();
		android.view.WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// Size is a fraction of the screen. On a 1080x1920 display the dialog is 972 wide
		// (1080*0.9) and 595 high (1920*0.31 = 595.2, truncated by the int cast).
		params.width = (int) (display.getWidth() * 0.9);
		params.height = (int) (display.getHeight() * 0.31);
		dialog.getWindow().setAttributes(params);
	}
}
