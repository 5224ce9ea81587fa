/*
 * Shows the details of one connected device passed in by intent and lets the user toggle three
 * kinds of access for it: internet, storage and private storage. getData fills the labels and the
 * three switches from string extras of the launching intent. A click on a switch records the
 * wanted setclass and status in fields, reqSetDevPermission builds a GET address from them, and
 * DevDetailTask sends that request off the UI thread. When it is created, the task snapshots
 * setclass and status. It then parses the JSONP reply in onPostExecute, and only a reply code of 0
 * changes a switch's flag and drawable.
 */
package com.miverix.jikercloud.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class CloudRouteLinkedDevDetail extends BaseActivity {
	private ImageView mBack;
	private Button bt_NetAccess;
	private Button bt_DiskAccess;
	private Button bt_PrivateDiskAccess;
	private TextView tv_Name;
	private TextView tv_Time;
	private TextView tv_Flow;
	private TextView tv_Speed;
	private LinearLayout layoutInternet;
	private LinearLayout layoutDisk;
	
	private Intent intent;
	private String strConnIMSI;
	private String strNetAcc;
	private String strDiskAcc;
	private String strPrivDiskAcc;
	/**
	 * Current switch states; true means access is allowed and the switch is drawn on. They are set
	 * from the intent strings and change afterwards only when the server replies with code 0.
	 */
	private boolean isNetAccessable;
	private boolean isDiskAccessable;
	private boolean isPrivAccessable;
	/**
	 * Each switch click overwrites both Status and SetClass before the request for that click is
	 * built, so they always describe the latest click.
	 */
	private int Status;
	private String SetClass;
	private String url;

	
	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
			 case R.id.cloudconndevdetail_back:
				 finish();
				 break;
	         case R.id.bt_netaccess_sw:
	        	 // Asks for the opposite of the current state: 1 when the switch is off, 0 when it
	        	 // is on. For example, net access currently true gives Status 0, and a code-0
	        	 // reply then turns that switch off.
	        	 Status = (isNetAccessable==false)?1:0;
	        	 SetClass = "netvisit";
				 // The task copies SetClass and Status when it is created, and onPostExecute uses
				 // those copies to pick which switch to set and to which state.
				 reqSetDevPermission();
	             break;
	         case R.id.bt_diskaccess_sw:
	        	 Status = (isDiskAccessable==false)?1:0;
	        	 SetClass = "storagevisit";
				 reqSetDevPermission();
	             break;
	         case R.id.bt_privatediskaccess_sw:
	        	 Status = (isPrivAccessable==false)?1:0;
	        	 SetClass = "private";
				 reqSetDevPermission();
	             break;
	         default:
	             break;
		 }
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.cloudroute_linkeddevdetail);
		SetUtil.addActivity(this);
	}

	@Override
	protected void findViewById() {
		mBack = (ImageView) findViewById(R.id.cloudconndevdetail_back);
		bt_NetAccess = (Button) findViewById(R.id.bt_netaccess_sw);
		bt_DiskAccess = (Button) findViewById(R.id.bt_diskaccess_sw);
		bt_PrivateDiskAccess = (Button) findViewById(R.id.bt_privatediskaccess_sw);
		
		tv_Name = (TextView) findViewById(R.id.tv_displayname);
		tv_Time = (TextView) findViewById(R.id.tv_timer);
		tv_Flow = (TextView) findViewById(R.id.tv_flow);
		tv_Speed = (TextView) findViewById(R.id.tv_speed);
		layoutInternet = (LinearLayout) findViewById(R.id.layoutinternet);
		layoutDisk = (LinearLayout) findViewById(R.id.layoutdisk);
	}

	@Override
	protected void setListener() {
		mBack.setOnClickListener(this);
		bt_NetAccess.setOnClickListener(this);
		bt_DiskAccess.setOnClickListener(this);
		bt_PrivateDiskAccess.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		getData();
	}
	
	private void getData(){
		intent = getIntent();
		Log.v("test","name:" + intent.getStringExtra("name").toString());
		tv_Name.setText(intent.getStringExtra("name").toString());
		tv_Time.setText(intent.getStringExtra("timestr").toString());
		tv_Flow.setText(intent.getStringExtra("downcountstr").toString()+"GB");
		tv_Speed.setText(intent.getStringExtra("currentdowncountstr").toString()+"KB/s");
		strConnIMSI = intent.getStringExtra("connimsi").toString();
		strNetAcc = intent.getStringExtra("netvisitstr").toString();
		strDiskAcc = intent.getStringExtra("storagevisitstr").toString();
		strPrivDiskAcc = intent.getStringExtra("privatevisitstr").toString();
		// The internet and disk rows are hidden when the device's connimsi equals the value
		// WifiUtils.getPhoneMac() returns for this phone.
		if ( strConnIMSI != null && strConnIMSI.equals(WifiUtils.getPhoneMac()) ) {
			layoutInternet.setVisibility(View.GONE);
			layoutDisk.setVisibility(View.GONE);
		}
		
		// A trimmed "0" draws the switch on and marks access as allowed, and "1" draws it off. Any
		// other value leaves the flag false and the button with its layout background; the same
		// rule holds for all three switches.
		if ( strNetAcc != null && strNetAcc.trim().equals("0") ) {
			bt_NetAccess.setBackgroundResource(R.drawable.btn_switch_on);
			isNetAccessable = true;
		} else if ( strNetAcc != null && strNetAcc.trim().equals("1") ){
			bt_NetAccess.setBackgroundResource(R.drawable.btn_switch_off);
			isNetAccessable = false;
		}
		
		if ( strDiskAcc != null && strDiskAcc.trim().equals("0") ) {
			bt_DiskAccess.setBackgroundResource(R.drawable.btn_switch_on);
			isDiskAccessable = true;
		} else if ( strDiskAcc != null && strDiskAcc.trim().equals("1") ) {
			bt_DiskAccess.setBackgroundResource(R.drawable.btn_switch_off);
			isDiskAccessable = false;
		}
		
		if ( strPrivDiskAcc != null && strPrivDiskAcc.trim().equals("0") ) {
			bt_PrivateDiskAccess.setBackgroundResource(R.drawable.btn_switch_on);
			isPrivAccessable = true;
		} else if ( strPrivDiskAcc != null && strPrivDiskAcc.trim().equals("1") ) {
			bt_PrivateDiskAccess.setBackgroundResource(R.drawable.btn_switch_off);
			isPrivAccessable = false;
		}
	}
	
	/**
	 *设置接入设备权限
	 */
	private void reqSetDevPermission() {
		// The base address plus the SetDevicePermissions path gets the caller's imsi, devicekey
		// and md5 from WifiUtils, then the target connimsi and the requested setclass and status;
		// jsonpcallback is sent with an empty value.
		Uri.Builder uriBuilder = Uri.parse(
				WifiUtils.getDefalutHttp()+WifiUtils.SetDevicePermissions ).buildUpon();
			uriBuilder.appendQueryParameter("imsi",WifiUtils.getImsi1())
					.appendQueryParameter("devicekey",WifiUtils.getDevicekey())
					.appendQueryParameter("md5",WifiUtils.getMd5())
					.appendQueryParameter("connimsi", strConnIMSI)
					.appendQueryParameter("setclass", SetClass)
					.appendQueryParameter("status", String.valueOf(Status))
					.appendQueryParameter("jsonpcallback", "");
			url = uriBuilder.build().toString();
			// Without a usable network no task starts and the switch keeps its state; only a toast
			// is shown.
			if (NetworkUtil.isNetworkValidate(CloudRouteLinkedDevDetail.this)) {
				DevDetailTask devDetailTask = new DevDetailTask();
				devDetailTask.execute(url);
			} else {
				Toast.makeText(CloudRouteLinkedDevDetail.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
			}
	}
	
	/**
	 * Runs one GET per execute in the background. doInBackground returns the body or null, and
	 * onPostExecute runs on the UI thread, so it may change views and the access flags.
	 */
	private class DevDetailTask extends AsyncTask<String, String, String> {
		private final String sentClass = SetClass;
		private final int sentStatus = Status;
		
		@Override
		protected String doInBackground(String... params) {
			String result = null;
			HttpURLConnection conn = null;
			try {
				String urlString = params[0];
				Log.v("ROUTE", "request url:" + urlString);
				URL url = new URL(urlString);

				conn = (HttpURLConnection) url.openConnection();
				// Only the connect timeout is set, to 5 seconds. Any status other than 200 leaves
				// result null.
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("GET");
				int code = conn.getResponseCode();
				if (code == HttpURLConnection.HTTP_OK) {
					// 得到InputStream
					InputStream inStream = conn.getInputStream();
					// 将InputStream转换成String
					result = readData(inStream);
				}
			} catch (MalformedURLException e) {
				// A malformed URL or an I/O failure is printed and the method returns null, which
				// onPostExecute logs as a null response.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally { // 最终都会执行
				// 断开连接
				if (conn != null) {
					// Runs in the finally block, so the connection is released after both success
					// and failure.
					conn.disconnect();
					conn = null;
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
				// strip the JSONP callback wrapper; a reply with no '{' is only logged
				int start = result.indexOf('{');
				int end = result.lastIndexOf(')');
				if (start < 0) {
					Log.e("ROUTE", "response result has no JSON body");
					return;
				}
				// For a reply cb({"code":"0"}), start is 3 and end is the index of the final ')',
				// so jsonStr becomes {"code":"0"}. A bare {"code":"0"} has end -1 and is taken up
				// to its last character.
				String jsonStr = result.substring(start, end > start ? end : result.length());
				JSONObject jObj = JSON.parseObject(jsonStr);
				// A reply without a code key keeps -1 and falls to the default branch, which only
				// logs.
				int code = -1;
				if (jObj.containsKey("code")) {
					code = Integer.parseInt(jObj.getString("code"));
				}
				switch(code) {
				case 0:
					// Success applies the snapshot sentStatus, not the current fields: 0 turns the
					// chosen switch off and any other value turns it on.
					if ( sentClass != null && sentClass.equals("netvisit") ) {
						if (sentStatus == 0) {
							isNetAccessable = false;
							bt_NetAccess.setBackgroundResource(R.drawable.btn_switch_off);
						} else {
							isNetAccessable = true;
							bt_NetAccess.setBackgroundResource(R.drawable.btn_switch_on);
						}
					} else if ( sentClass != null && sentClass.equals("storagevisit") ) {
						if (sentStatus == 0) {
							isDiskAccessable = false;
							bt_DiskAccess.setBackgroundResource(R.drawable.btn_switch_off);
						} else {
							isDiskAccessable = true;
							bt_DiskAccess.setBackgroundResource(R.drawable.btn_switch_on);
						}
					} else if ( sentClass != null && sentClass.equals("private") ){
						if (sentStatus == 0) {
							isPrivAccessable = false;
							bt_PrivateDiskAccess.setBackgroundResource(R.drawable.btn_switch_off);
						} else {
							isPrivAccessable = true;
							bt_PrivateDiskAccess.setBackgroundResource(R.drawable.btn_switch_on);
						}
					}
					Toast.makeText(getApplicationContext(), "设置成功", Toast.LENGTH_SHORT).show();
					break;
				// The nonzero codes listed here only show a message; the access flags and switch
				// drawables stay as they were.
				case 4:
					Toast.makeText(getApplicationContext(), "没有管理权限", Toast.LENGTH_SHORT).show();
					break;
				case 8:
					Toast.makeText(getApplicationContext(), "非法操作", Toast.LENGTH_SHORT).show();
					break;
				case 1:
					Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(getApplicationContext(), "设置失败", Toast.LENGTH_SHORT).show();
					break;
				default:
					Log.v("ROUTE", "reqSetDevPermission code=" + code);
				}
			}
		}

		/**
		 * Only the first line of the body is kept. An empty body yields "", which has no '{' and
		 * is therefore only logged.
		 */
		private String readData(InputStream inStream) throws IOException {
			InputStreamReader isr = new InputStreamReader(inStream);
			BufferedReader bReader = new BufferedReader(isr);
			StringBuffer buffer = new StringBuffer();
			String str = bReader.readLine();
			if (str != null) {
				buffer.append(str);
			}
			if (isr != null) {
				isr.close();
			}
			if (bReader != null) {
				bReader.close();
			}
			return buffer.toString();
		}
	}
}
