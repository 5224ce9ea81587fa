/*
 * Asks the user to confirm, then sends the stored device identifiers to a format endpoint with a
 * GET request and shows a toast for the numeric code in the reply. The back button finishes the
 * screen. The format button opens a confirmation dialog. Confirming builds the URL in
 * reqFormatRoute and starts FormatRouteTask. Its doInBackground reads the first response line, and
 * its onPostExecute, on the UI thread, cuts the JSON out of the JSONP wrapper and maps the "code"
 * field to a message. MyAsyncTask2 follows the same request pattern but only logs the reply.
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

public class CloudRouteFormat extends BaseActivity {

	private ImageView mBack;
	private Button bt_FormatRightNow;
	private Dialog dialog;
	/**
	 * Holds the last URL built by reqFormatRoute; the task gets the same string as its execute
	 * parameter.
	 */
	private String url;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cloudformat_back:
			this.finish();
			break;
		case R.id.bt_formatnow:
			showCustomDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.cloudroute_format);
		SetUtil.addActivity(this);
		// Registers the activity through both SetUtil lists; SetUtil.exit2 is called after a
		// successful format.
		SetUtil.addActivity2(this);
	}

	@Override
	protected void findViewById() {
		mBack = (ImageView) findViewById(R.id.cloudformat_back);
		bt_FormatRightNow=(Button) findViewById(R.id.bt_formatnow);
	}

	@Override
	protected void setListener() {
		mBack.setOnClickListener(this);
		bt_FormatRightNow.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		
	}
	
	private void reqFormatRoute() {
		// appendQueryParameter percent-encodes each value, so identifiers with reserved characters
		// still yield a valid query.
		Uri.Builder uriBuilder=Uri.parse(WifiUtils.getDefalutHttp()+WifiUtils.Formatting).buildUpon()
				.appendQueryParameter("imsi", WifiUtils.getImsi1())
				.appendQueryParameter("devicekey", WifiUtils.getDevicekey())
				.appendQueryParameter("md5", WifiUtils.getMd5())
				.appendQueryParameter("jsonpcallback", "");
		url=uriBuilder.build().toString();
		// An AsyncTask instance can execute only once, so every confirmed request needs a new
		// task.
		FormatRouteTask formatRouteTask = new FormatRouteTask();
		formatRouteTask.execute(url);
	}
	
	private void showCustomDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.cloudroute_resetdialog, null);
		dialog=new Dialog(this, R.style.FullHeightDialog);
		// Outside touches don't close the dialog, so only the cancel or confirm text can dismiss
		// it.
		dialog.setCanceledOnTouchOutside(false); 
		
		TextView tv_note=(TextView) view.findViewById(R.id.dialog_tv_note);
		TextView tv_cancel=(TextView) view.findViewById(R.id.dialog_tv_cancel);
		TextView tv_confirm=(TextView) view.findViewById(R.id.dialog_tv_confirm);
		
		tv_note.setText("是否立即格式化云助手?");
		
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		tv_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The dialog is dismissed before the request starts, and the result arrives later
				// as a toast.
				reqFormatRoute();

			}
		});
		
		dialog.show();
		// The content view and window size are set after show(). For example, a 1080x1920 display
		// gives a 972x595 dialog, at 90% of the width and 31% of the height.
		dialog.setContentView(view);
		WindowManager manager = getWindowManager();
		Display display = manager.getDefaultDisplay();
		android.view.WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = (int) (display.getWidth() * 0.9);
		params.height = (int) (display.getHeight() * 0.31);
		dialog.getWindow().setAttributes(params);
	}
	
	// Reads only the first line of the response
	private String readData(InputStream inStream) throws IOException {
		InputStreamReader isr;
		isr = new InputStreamReader(inStream);
		BufferedReader br = new BufferedReader(isr);
		StringBuffer sbRead = new StringBuffer();
		String readLine = br.readLine();
		if (readLine != null) {
			sbRead.append(readLine);
		}
		if (isr != null) {
			isr.close();
		}
		if (br != null) {
			br.close();
		}
		return sbRead.toString();
	}
	
	private class FormatRouteTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			// result stays null on a non-200 status, a malformed URL or an I/O failure.
			// onPostExecute logs that case and does nothing else.
			String result = null;
			HttpURLConnection conn = null;
			URL url;
			try {
				String urlString = params[0];
				// The query carries the device key, so it is left out of the log
				Log.v("ROUTE", "request url:" + (urlString == null ? null : urlString.split("\\?")[0]));
				url = new URL(urlString);
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("GET");
				// The first getResponseCode call performs the request, and the second call reuses
				// the code already received.
				Log.v("ROUTE", "getResponseCode:" + conn.getResponseCode());
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream inStream = conn.getInputStream();
					result = readData(inStream);
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result == null) {
				Log.e("ROUTE", "response result == null");
			} else {
				Log.v("ROUTE", "response result:" + result);
				// Strip the JSONP wrapper around the JSON body
				int start = result.indexOf('{');
				int end = result.lastIndexOf(')');
				if (end < start) {
					end = result.lastIndexOf('}') + 1;
				}
				// A reply with no '{', or no closing character after it, stops here before
				// parsing.
				if (start < 0 || end <= start) {
					Log.e("ROUTE", "response result has no JSON body");
					return;
				}
				String jsonStr = result.substring(start, end);
				com.alibaba.fastjson.JSONObject parseObject = JSON.parseObject(jsonStr);
				Log.e("ROUTE", "response jsonStr" + jsonStr);
				// If the "code" key is absent, the value stays -1 and reaches the default branch.
				// Integer.parseInt throws if the value isn't an integer string.
				int code = -1;
				if (parseObject.containsKey("code")) {
					code = Integer.parseInt(parseObject.getString("code"));
				}

				switch (code) {
				case 0:
					Toast.makeText(getApplicationContext(), "格式化成功", Toast.LENGTH_SHORT).show();
					Log.e("ROUTE", "格式化成功");
					// Only code 0 leads to SetUtil.exit2. The other known codes show a toast only,
					// and unknown codes are just logged.
					SetUtil.exit2();
					break;
				case 2:
					Toast.makeText(getApplicationContext(), "格式化失败", Toast.LENGTH_SHORT).show();
					break;
				case 4:
					Toast.makeText(getApplicationContext(), "没有管理权限", Toast.LENGTH_SHORT).show();
					break;
				case 8:
					Toast.makeText(getApplicationContext(), "非法操作", Toast.LENGTH_SHORT).show();
					break;
				case 1:
					Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
					break;
				default:
					Log.v("ROUTE", "formatRoute code=" + code);
					break;
				}
			}

		}
	}
	
	/**
	 * Sends a GET to the given URL with a 6000 ms connect timeout and logs the first line of a 200
	 * reply. It returns nothing.
	 */
	private class MyAsyncTask2 extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params) {
			HttpURLConnection conn = null;
			URL url;
			try {
				String urlString = params[0];
				Log.v("ROUTE", "request2 url:" + urlString);
				url = new URL(urlString);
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
	
}
