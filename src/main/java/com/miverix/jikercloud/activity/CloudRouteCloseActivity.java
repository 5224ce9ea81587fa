/*
 * Lets the user shut down the router. The close button opens a confirm dialog; confirming builds a
 * GET URL from WifiUtils' base address, the Shutdown path and the device credentials, and
 * CloseRouteTask sends it off the main thread. The task returns the first response line, or null,
 * and onPostExecute unwraps it, reads "code" and shows a toast per value; code 0 also calls
 * SetUtil.exit2. loadViewLayout registers the screen with SetUtil.addActivity and addActivity2.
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
import com.miverix.jikercloud.util.NetworkUtil;
import com.miverix.jikeryun.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 关闭路由器的界面
 * 
 */
public class CloudRouteCloseActivity extends BaseActivity {

	private ImageView mBack;// 上一个界面
	private Button bt_CloseCloudAssist;// 关闭路由器
	/**
	 * Replaced on each showCustomDialog call; the button listeners dismiss whichever dialog the
	 * field holds at that moment.
	 */
	private Dialog dialog = null; 
	/**
	 * Last built request URL, with its credential query included.
	 */
	private String url;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cloudclose_back:
			finish();
			break;
		case R.id.bt_closeroute:
			showCustomDialog();
			break;
		}
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.cloudroute_close);
		SetUtil.addActivity(this);
		SetUtil.addActivity2(this);
	}

	@Override
	protected void findViewById() {
		mBack = (ImageView) findViewById(R.id.cloudclose_back);
		bt_CloseCloudAssist = (Button) findViewById(R.id.bt_closeroute);
	}

	@Override
	protected void setListener() {
		mBack.setOnClickListener(this);
		bt_CloseCloudAssist.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
	}
	
	/**
	 * 发送关闭路由器的请求
	 */
	private void reqCloseRoute(){
		// Uri.Builder encodes each query value; jsonpcallback is sent with an empty value.
		Uri.Builder uriBuilder = Uri.parse(WifiUtils.getDefalutHttp() + WifiUtils.Shutdown).buildUpon();
		uriBuilder.appendQueryParameter("imsi", WifiUtils.getImsi1()).appendQueryParameter(
				"devicekey", WifiUtils.getDevicekey()).appendQueryParameter("md5", WifiUtils.getMd5())
				.appendQueryParameter("jsonpcallback", "");
		url = uriBuilder.build().toString();
		// log the address only, the query carries device credentials
		Log.v("ROUTE","reqCloseRoute request URL:"+Uri.parse(url).buildUpon().clearQuery().build());
		// With no usable network only a toast is shown and nothing is sent.
		if(NetworkUtil.isNetworkValidate(CloudRouteCloseActivity.this)){
			CloseRouteTask closeRouteTask = new CloseRouteTask();
			closeRouteTask.execute(url);
		}else{
			Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 关闭路由器的异步任务
	 * */
	private class CloseRouteTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			URL url;
			HttpURLConnection conn = null;
			// Stays null on a non-200 status or any caught exception, which onPostExecute reports
			// as failure.
			String result = null;
			try {
				// 从参数中获得URL的信息
				String urlString = params[0];
				// 获取到URL的对象
				url = new URL(urlString);
				// 打开URL的链接
				conn = (HttpURLConnection) url.openConnection();
				// 设置超时的时间
				conn.setConnectTimeout(5000);
				// 设置URL的请求方式 get post
				conn.setRequestMethod("GET");
				// 获得响应的code码，该类等于"200"则请求服务器成功
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					// 得到响应中的实体内容 以InputStream的形式返回
					InputStream inStream = conn.getInputStream();
					// Reached only on HTTP 200; other statuses leave result null.
					result = readData(inStream);
				}
			} catch (MalformedURLException e) {

				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Runs on both success and failure, so the connection is released either way.
				if (conn != null) {
					conn.disconnect();
				}
			}
			return result;
		}

		// 此方法在主线程执行，显示结果
		@Override
		protected void onPostExecute(String result) {
			if (result == null) {
				Log.e("ROUTE", "response result == null");
				Toast.makeText(getApplicationContext(), "请求数据返回失败", Toast.LENGTH_SHORT).show();
			} else {
				Log.v("ROUTE", "response result:" + result);
				// Keeps the text from the first '{' up to, but not including, the last ')', which
				// strips the callback wrapper. With no ')' after the '{', it keeps up to the end.
				int start = result.indexOf('{');
				// An empty line or text without '{' is treated as a failed request.
				if (start < 0) {
					Toast.makeText(getApplicationContext(), "请求数据返回失败", Toast.LENGTH_SHORT).show();
					return;
				}
				int end = result.lastIndexOf(')');
				result = result.substring(start, end > start ? end : result.length());
				JSONObject parseObject = JSON.parseObject(result);
				// -1 when "code" is absent, which falls to default and is only logged.
				int code = -1;
				if (parseObject.containsKey("code")) {
					code = Integer.parseInt(parseObject.getString("code"));
				}
				switch (code) {
				// Only code 0 counts as success; it is the one case that calls SetUtil.exit2.
				case 0:
					Toast.makeText(getApplicationContext(), "关闭成功", Toast.LENGTH_SHORT).show();
					SetUtil.exit2();
					break;
				case 1:
					Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(getApplicationContext(), "关闭失败", Toast.LENGTH_SHORT).show();
					break;
				case 4:
					Toast.makeText(getApplicationContext(), "没有管理权限", Toast.LENGTH_SHORT).show();
					break;
				case 8:
					Toast.makeText(getApplicationContext(), "非法操作", Toast.LENGTH_SHORT).show();
					break;
				default:
					Log.v("ROUTE","reqCloseRoute code="+code);
					break;	
				}
			}
		}

		/**
		 * Keeps only the first line of the body; an empty body gives "", which onPostExecute
		 * treats as a failure.
		 */
		private String readData(InputStream inStream) throws IOException {
			InputStreamReader isr = new InputStreamReader(inStream);
			BufferedReader bReader = new BufferedReader(isr);
			StringBuffer buffer = new StringBuffer();
			String str = bReader.readLine();
			if (null != str) {
				buffer.append(str);
			}
			if (null !=  isr) {
				isr.close();
			}
			if (null != bReader) {
				bReader.close();
			}
			return buffer.toString();
		}
	}
	
	/**
	 * 创建一个自定义对话框，确认是否关闭路由器
	 */
	private void showCustomDialog() {
		View view = LayoutInflater.from(CloudRouteCloseActivity.this).inflate(R.layout.cloudroute_resetdialog, null);
		dialog = new Dialog(CloudRouteCloseActivity.this, R.style.FullHeightDialog);
		// The dialog can only be closed with its two buttons.
		dialog.setCanceledOnTouchOutside(false);
		
		TextView tv_note = (TextView) view.findViewById(R.id.dialog_tv_note);
		TextView tv_cancel = (TextView) view.findViewById(R.id.dialog_tv_cancel);
		TextView tv_confirm = (TextView) view.findViewById(R.id.dialog_tv_confirm);
		
		tv_note.setText("是否立即关闭路由器?");
		tv_cancel.setOnClickListener(new View.OnClickListener() {//取消
					@Override
					public void onClick(View v) {
						dialog.dismiss();				
					}
				});
		tv_confirm.setOnClickListener(new View.OnClickListener() {// 确定
			@Override
			public void onClick(View v) {
				// Dismisses first, so the dialog is gone before the request is sent.
				dialog.dismiss();
				reqCloseRoute();
			}
		});

		// The view is attached after show, and the size is set last: 90% of display width and 31%
		// of height, e.g. 1080x1920 gives 972x595.
		dialog.show();
		dialog.setContentView(view);

		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		p.width = (int) (d.getWidth() * 0.9);
		p.height = (int) (d.getHeight() * 0.31);
		dialog.getWindow().setAttributes(p);
	}
	
}
