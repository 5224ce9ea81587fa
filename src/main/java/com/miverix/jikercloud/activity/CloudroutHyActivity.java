/*
 * Sends a restore request to the cloud router when OK is pressed and reports the server's answer
 * as a toast. processLogic builds a semi-transparent loading dialog that MyTask shows before its
 * GET request and dismisses when the request ends. MyTask reads the whole response body on a
 * background thread. onPostExecute strips the JSONP wrapper and maps the returned code to a
 * message. The back button closes the screen.
 */
package com.miverix.jikercloud.activity;

import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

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

public class CloudroutHyActivity extends BaseActivity {
	private Button reset_pwd_btn_back,btn_ok;
	private LoadingDialog loadingDialog;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			// The query carries imsi1, devicekey and md5 from WifiUtils and leaves jsonpcallback
			// empty, and the reply still arrives wrapped in parentheses for onPostExecute to
			// strip.
			String url=WifiUtils.getDefalutHttp()+WifiUtils.Reduction+"imsi="+WifiUtils.getImsi1()+
					"&devicekey="+WifiUtils.getDevicekey()+"&md5="+WifiUtils.getMd5()+"&jsonpcallback=";
			MyTask myTask=new MyTask();
			myTask.execute(url);
			break;
		case R.id.reset_pwd_btn_back:
		case R.id.btn_return:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_cloudroutehy);
		SetUtil.addActivity(this);
	}

	@Override
	protected void findViewById() {
		reset_pwd_btn_back=(Button)findViewById(R.id.reset_pwd_btn_back);
		btn_ok=(Button)findViewById(R.id.btn_ok);
	}

	@Override
	protected void setListener() {
		btn_ok.setOnClickListener(this);
		reset_pwd_btn_back.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		loadingDialog = new LoadingDialog(this);
		// The dialog cannot be closed with the back key or by touching outside it, so only
		// MyTask's dismiss calls close it.
		loadingDialog.setCancelable(false);
		loadingDialog.setCanceledOnTouchOutside(false);
		Window window = loadingDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 0.6f;
		window.setAttributes(lp);
	}

    //向云路由发送还原请求
  	private class MyTask extends AsyncTask<String, String, String> {
  		/**
  		 * The text starts empty, so a non-200 status or a caught I/O error makes doInBackground
  		 * return "".
  		 */
  		private String result = "";
  		@Override
  		protected void onPreExecute() {
  			loadingDialog.show();
  		}
  		@Override
  		protected String doInBackground(String... params) {
  			try{
  				String url = params[0];
  				Log.e("URL",url);
  				HttpURLConnection conn = null;
  				try {
  					URL uri = new URL(url);
  					conn = (HttpURLConnection) uri.openConnection();
  					conn.setRequestMethod("GET");
  					// The "Connection: close" header and the process-wide http.keepAlive=false
  					// property stop connection reuse, so each request opens a new socket.
  					conn.setRequestProperty("Connection", "close"); 
  					// A 10-second connect or read timeout raises an IOException that is caught
  					// below, leaving result empty.
  					conn.setConnectTimeout(10 * 1000);
  					conn.setReadTimeout(10 * 1000);
  					System.setProperty("http.keepAlive", "false");
  					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
  						BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
  						try {
  						String line = null;
  						// Lines are joined without separators, so line breaks in the body are
  						// dropped.
  						while ((line = reader.readLine()) != null) {
  							result += line;
  						}
  						} finally {
  							reader.close();
  						}
  						Log.e("TAG", result);
  					}
  				} catch (MalformedURLException    e) {
  					e.printStackTrace();
  				} catch (IOException e) {
  					e.printStackTrace();
  				} finally {
  					if (conn != null) {
  						conn.disconnect();
  					}
  				}
  			}catch (Exception e) {
  				e.printStackTrace();
				if (loadingDialog.isShowing())
					loadingDialog.dismiss();
				finish();
			}
  			return result;
  		}
  		@Override
  		protected void onPostExecute(String result) {
  			loadingDialog.dismiss();
  			Log.e(result);
  			try {
  				// For "cb({"code":"0"})", indexOf("(") is 2, so the cut runs from index 3 to just
  				// before the last ")", giving {"code":"0"}. An empty result makes lastIndexOf
  				// return -1, substring throws, and the generic catch shows the network toast and
  				// closes the screen.
  				String buf=result.substring(result.indexOf("(")+1, result.lastIndexOf(")"));
  				JSONObject returnObject = JSON.parseObject(buf);
  				String code=returnObject.getString("code");
  				// Codes 0, 1, 2, 4 and 8 mean restore started, server error, setting failed, no
  				// admin rights and signature rejected. Any other code shows nothing, and a missing
  				// code gives a null that throws in equals.
  				if(code.equals("0")){
  					ToastUtils.show(context, "已在后台自动还原，请稍后查看");
  				}else if(code.equals("1")){
  					ToastUtils.show(context, "服务端错误");
  				}else if(code.equals("2")){
  					ToastUtils.show(context, "设置失败");
  				}else if(code.equals("4")){
  					ToastUtils.show(context, "没有管理权限");
  				}else if(code.equals("8")){
  					ToastUtils.show(context, "签名不通过");
  				}
  			} catch (JSONException e) {
  				// A JSON parse error is only logged; the dialog is already dismissed and the
  				// screen stays open.
  				e.printStackTrace();
  			} catch (Exception e){
  				e.printStackTrace();
  				ToastUtils.show(context, "请检查网络连接");
  				loadingDialog.dismiss();
  				finish();
  			}
  		}
  		
  	}	
  	
}
