/*
 * Shows and changes an on/off plugin status on the router through a checkbox, and opens
 * CloudroutHyActivity from a button. On start, processLogic runs MyTask with a GetMstatus query to
 * read the status. After that, each checkbox change sends an Mstatus query with status 0 or 1.
 * MyTask runs the GET in the background behind a loading dialog and tags Mstatus replies. Its
 * onPostExecute parses the JSONP body, then sets the checkbox, shows a toast, or reverts a failed
 * change. The isFirst flag keeps checkbox changes made by code from sending requests.
 */
package com.miverix.jikercloud.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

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

public class CloudRouteSync extends BaseActivity {
	private CheckBox checkbox;						// 选择框

	private ImageView cloudpansetting_back;			// 返回键

	/**
	 * Stays true until a GetMstatus reply with code 0 sets the checkbox, so that setChecked call
	 * sends no request. If that read fails, it stays true and user toggles send nothing.
	 */
	private boolean isFirst = true;					// 是否为第一
	private LinearLayout btn_hy;					// 按钮选择

	private LoadingDialog loadingDialog;
	
	@Override
	protected void loadViewLayout() {				// 加载布局
		setContentView(R.layout.activity_cloudroutesync);
		SetUtil.addActivity(this);

	}

	@Override
	protected void findViewById() {					// 获取渲染页面
		// A single LoadingDialog is shared by every MyTask. It cannot be cancelled by touch or
		// back, and it is drawn at alpha 0.6.
		loadingDialog=new LoadingDialog(this);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(false);
		Window window=loadingDialog.getWindow();
		WindowManager.LayoutParams lp=window.getAttributes();
		lp.alpha =(float) 0.6;
		window.setAttributes(lp);
		cloudpansetting_back = (ImageView) findViewById(R.id.cloudpansetting_back);
		checkbox = (CheckBox) findViewById(R.id.checkBox1);

		btn_hy = (LinearLayout) findViewById(R.id.btn_huanyuan);

	}

	@Override
	protected void setListener() {					// 加载监听器
		cloudpansetting_back.setOnClickListener(this);

		btn_hy.setOnClickListener(this);


		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!isFirst) {
					// A checked box is sent as status 1 and an unchecked one as 0.
					String strUrl = WifiUtils.getDefalutHttp()
							+ WifiUtils.Mstatus + "imsi="
							+ WifiUtils.getImsi1()
							+ "&devicekey=" + WifiUtils.getDevicekey()
							+ "&status="
							+ (checkbox.isChecked() == false ? 0 : 1) + "&md5="
							+ WifiUtils.getMd5() + "&jsonpcallback=";
					
					MyTask myTask = new MyTask();
					// The second argument tags the reply so onPostExecute treats it as the result
					// of a set.
					myTask.execute(strUrl, "Mstatus");
				}

			}
		});
	}

	@Override
	public void onClick(View v) {					// 可能用到的按钮
		switch (v.getId()) {						// 按钮的状态选择
		case R.id.cloudpansetting_back:
			this.finish();
			break;
		case R.id.btn_huanyuan:
			Intent intent = new Intent();
			intent.setClass(context, CloudroutHyActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void processLogic() {					// 处理逻辑	
		String strUrl = WifiUtils.getDefalutHttp() + WifiUtils.GetMstatus
				+ "imsi=" + WifiUtils.getImsi1() + "&devicekey="
				+ WifiUtils.getDevicekey() + "&md5=" + WifiUtils.getMd5()
				+ "&jsonpcallback=";
		
		MyTask myTask = new MyTask();
		// Any tag other than Mstatus makes onPostExecute treat the reply as a status read.
		myTask.execute(strUrl, "false");		
	}
	
	private class MyTask extends AsyncTask<String, String, String>{
		private String  result = "";

		@Override
		protected void onPreExecute() {
			// If an earlier task still has the dialog showing, it is not shown again. The first
			// onPostExecute to run dismisses it.
			if(loadingDialog!=null&&loadingDialog.isShowing()){
				return ;
			}
			loadingDialog.show();
		}
		
		@Override
		protected String doInBackground(String... params) {		
			try {
				String url = params[0];
				String isSubmit = params[1];
				Log.e("URL",url);
				URL uri = null;
				try {
					uri = new URL(url);
					HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
					conn.setRequestMethod("GET");
					// The Connection close header and the process-wide http.keepAlive=false
					// property keep connections from being reused; both timeouts are 10 seconds.
					conn.setRequestProperty("Connection","close");
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					System.setProperty("http.keepAlive","false");
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(conn.getInputStream()));
						String line = null;
						// Lines are joined with no separator into the result field, which starts
						// empty.
						while ((line = reader.readLine()) != null) {
							result += line;
						}
						Log.e("TAG",result);					
						reader.close();
					}
					conn.disconnect();
					// The marker is appended even when the status is not 200, so a failed set
					// leaves just "Mstatus". Example: cb({"code":0}) becomes
					// cb({"code":0})Mstatus.
					if(isSubmit.equals("Mstatus")){				
						result += "Mstatus";	
					}		
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
							
			} catch (Exception e) {
				e.printStackTrace();
				if(loadingDialog.isShowing())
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
				
				// Takes the text between the first '(' and the last ')': for cb({"code":0})Mstatus
				// that is {"code":0}. An empty result has neither character, so substring(0, -1)
				// throws, and the generic catch shows the network toast and closes the screen.
				String sto = result
						.substring(result.indexOf("(") + 1,
								result.lastIndexOf(")"));
				if (result.contains("Mstatus")) {									// 此为校验状态
					// Mstatus方法,向路由器发送插件的状态
					// {"code":0} 设置成功			
					JSONObject json = JSON.parseObject(sto);
					String code = json.getString("code");
					if (code.equals("0")) {
						ToastUtils.show(CloudRouteSync.this, "设置成功");
					} else if (code.equals("1"))
						ToastUtils.show(CloudRouteSync.this, "服务端错误");
					else if (code.equals("2")) {
						ToastUtils.show(CloudRouteSync.this, "设置失败");
					} else if (code.equals("4")) {
						ToastUtils.show(CloudRouteSync.this, "没有管理权限");
					} else if (code.equals("8")) {
						ToastUtils.show(CloudRouteSync.this, "签名不通过");
					}
					// On a failed set, the checkbox is flipped back while isFirst is raised, so
					// the revert sends no new Mstatus request. The flag then returns to false.
					if (!code.equals("0")) {
						isFirst = true;
						checkbox.setChecked(!checkbox.isChecked());
						isFirst = false;
					}

				} else {
					// GetMstatus方法,从路由器获取插件的状态
					// {"code":0,"status":1}
					JSONObject josnobj = JSON.parseObject(sto);
					String code = josnobj.getString("code");

					if (code.equals("0")) {
						// Any status other than "0" is shown as checked.
						String aString = josnobj.getString("status");
						if (aString.equals("0")) {
							checkbox.setChecked(false);
						} else
							checkbox.setChecked(true);
						isFirst = false;
					} else if (code.equals("1"))
						ToastUtils.show(CloudRouteSync.this, "服务端错误");
					else if (code.equals("4")) {
						ToastUtils.show(CloudRouteSync.this, "没有管理权限");
					} else if (code.equals("8")) {
						ToastUtils.show(CloudRouteSync.this, "签名不通过");
					}
				}

			} catch (JSONException e) {
				Log.e(e);
			}catch(Exception e){
				Log.e(e);
				ToastUtils.show(CloudRouteSync.this, "请检查网络连接");
				loadingDialog.dismiss();
				finish();
			}
		}



	}


}
