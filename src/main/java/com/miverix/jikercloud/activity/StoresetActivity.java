/*
 * Screen for two storage switches on a device reached over HTTP. On start it fetches the current
 * settings with the GetStorage URL, parses the JSONP reply and sets both checkboxes, then clears
 * isFirst. After that, any checkbox change sends the SetStorage URL carrying the state of both
 * boxes. Both requests run through MyTask, which appends an "isSubmit" marker to write replies so
 * onPostExecute can tell a write result from the initial read.
 */
package com.miverix.jikercloud.activity;

import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import java.net.MalformedURLException;
import java.net.URL;

public class StoresetActivity extends BaseActivity {
	private ImageView storagesetting_back;
	private CheckBox cb_canchange;
	private CheckBox cb_sharemode;
    
	/**
	 * Guards the checkbox listeners, because setChecked in onPostExecute fires them; while this is
	 * true a change sends nothing. It stays true if the initial read fails, so later toggles never
	 * submit.
	 */
	private boolean isFirst=true;		//是否第一次进入（初始化判断）
	private LoadingDialog loadingDialog;
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_storagesetting);
		SetUtil.addActivity(this);
		// Blocking loading dialog, shown for every request: not cancelable by touch or back,
		// window at 60% alpha.
		loadingDialog=new LoadingDialog(StoresetActivity.this);		// 创建loading弹框
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(false);				          	// 设置加载框不能消退
		Window window = loadingDialog.getWindow();
    	WindowManager.LayoutParams lp = window.getAttributes();
    	lp.alpha = 0.60f;
    	window.setAttributes(lp);
	}

	/**
	 * Left empty; the back button and checkboxes use their own anonymous listeners set in
	 * setListener.
	 */
	@Override
	public void onClick(View v) {
		
	}

	@Override
	protected void findViewById() {
		storagesetting_back=(ImageView) findViewById(R.id.storagesetting_back);
		cb_canchange=(CheckBox) findViewById(R.id.cb_canchange);
		cb_sharemode=(CheckBox) findViewById(R.id.cb_sharemode);
		
	}

	@Override
	protected void setListener() {
		storagesetting_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		cb_canchange.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isFirst){ // 第1次进入不用调用接口
				}else{
					// Both flags are sent together from the current box states. offwrite is 1 when
					// cb_canchange is checked, and offread is inverted (0 when cb_sharemode is
					// checked). Example: canchange checked and sharemode unchecked gives
					// offwrite=1&offread=1.
					String url=WifiUtils.getDefalutHttp()+WifiUtils.SetStorage+"imsi="+WifiUtils.getImsi1()+"&devicekey="
							+WifiUtils.getDevicekey()+"&offwrite="+(cb_canchange.isChecked()?1:0)
							+"&offread="+(cb_sharemode.isChecked()?0:1)+"&md5="+WifiUtils.getMd5()+"&jsonpcallback=";
					MyTask task=new MyTask();
					// The second argument "true" marks this as a write, so the reply gets the
					// isSubmit marker.
					task.execute(url,"true");
				}

			}
		});
		cb_sharemode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isFirst){// 第1次进入不用调用接口
				}else{
					String url=WifiUtils.getDefalutHttp()+WifiUtils.SetStorage+"imsi="+WifiUtils.getImsi1()+"&devicekey="
							+WifiUtils.getDevicekey()+"&offwrite="+(cb_canchange.isChecked()?1:0)
							+"&offread="+(cb_sharemode.isChecked()?0:1)+"&md5="+WifiUtils.getMd5()+"&jsonpcallback=";
					MyTask task=new MyTask();
					task.execute(url,"true");
				}
			}
		});
		
	}

	@Override
	protected void processLogic() {
		// Read request; "false" means no marker is added, so the reply is handled as current
		// settings.
		String url=WifiUtils.getDefalutHttp()+WifiUtils.GetStorage+"imsi="+WifiUtils.getImsi1()+"&devicekey="+WifiUtils.getDevicekey()
				+"&md5="+WifiUtils.getMd5()+"&jsonpcallback=";
		MyTask task=new MyTask();
		task.execute(url,"false");
	}
	
	/**异步网络请求数据和数据的处理*/
	private class MyTask extends AsyncTask<String, String, String>{
		/**
		 * Each request builds a new MyTask, so this accumulator always starts empty.
		 */
		private String result = "";
		@Override
		protected void onPreExecute() {
			loadingDialog.show();
		}
		
		@Override
		protected String doInBackground(String... params) {
			try {
				String strurl = params[0];
				String isSubmit=params[1];
				Log.e("URL", strurl);
				try {
					URL url = new URL(strurl);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setRequestMethod("GET");
					// Connection close and keep-alive off, with 10 s connect and read timeouts.
					conn.setRequestProperty("Connection", "close");
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					System.setProperty("http.keepAlive", "false");
					int code = conn.getResponseCode();
					// A non-200 reply leaves result empty, or just the marker for a write.
					// onPostExecute then finds no "(" or ")", substring throws, and the generic
					// catch shows the network toast and finishes.
					if (code == 200) {
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(conn.getInputStream()));
						String line = null;
						while((line = reader.readLine())!=null){
							result+=line;
						}
						Log.e("TAG", result);
						reader.close();
					}
					conn.disconnect();
					// Appended after the body, so the text between the parentheses that
					// onPostExecute extracts is unaffected.
					if(isSubmit.equals("true")){
						result+="isSubmit";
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
			String json=null;
			try {
				// Strips the JSONP wrapper by taking the text between the first "(" and the last
				// ")". Example: cb({"code":"0"})isSubmit gives {"code":"0"}.
				int start1=result.indexOf("(");
				int lastindex1=result.lastIndexOf(")");
				json = result.substring(start1+1, lastindex1);
				if(result.contains("isSubmit")){
					 JSONObject js = JSON.parseObject(json);
					 String jsonCode=js.getString("code");
					 // Codes 0, 1, 2, 4 and 8 map to toasts; any other code is silently ignored.
					 if(jsonCode.equals("0")){
							ToastUtils.show(StoresetActivity.this, "设置成功");
					 }else if(jsonCode.equals("1")){
							ToastUtils.show(StoresetActivity.this, "服务端错误");
					 }else if(jsonCode.equals("2")){
							ToastUtils.show(StoresetActivity.this, "设置失败");
					 }else if(jsonCode.equals("4")){
							ToastUtils.show(StoresetActivity.this, "没有管理权限");
					 }else if(jsonCode.equals("8")){
							ToastUtils.show(StoresetActivity.this, "签名不通过");
					 }
				}else{
			    JSONObject js = JSON.parseObject(json);
			    String jsonCode=js.getString("code");
			    
			    if(jsonCode.equals("0")){
			    	String offwrite=js.getString("offwrite");
			    	String offread=js.getString("offread");
			    	// The reverse of the URL mapping: offwrite "0" unchecks cb_canchange, and
			    	// offread "0" checks cb_sharemode.
			    	if(offwrite.equals("0")){
			    		cb_canchange.setChecked(false); // 允许修改的开关按钮
			    	}else{
			    		cb_canchange.setChecked(true);
			    	}
			    	if(offread.equals("0")){
			    		cb_sharemode.setChecked(true);  // 共享模式的开关按钮
			    	}else{
			    		cb_sharemode.setChecked(false);
			    	}
			    	// Cleared only on code 0 and only after both setChecked calls, so the listener
			    	// callbacks they trigger send nothing.
			    	isFirst=false;
			    }else if(jsonCode.equals("1")){
					ToastUtils.show(StoresetActivity.this, "服务端错误");
				}else if(jsonCode.equals("4")){
					ToastUtils.show(StoresetActivity.this, "没有管理权限");
				}else if(jsonCode.equals("8")){
					ToastUtils.show(StoresetActivity.this, "签名不通过");
				}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}catch(Exception e){
				e.printStackTrace();
				ToastUtils.show(StoresetActivity.this, "请检查网络连接");
				finish();
			}
		}
	}
}
