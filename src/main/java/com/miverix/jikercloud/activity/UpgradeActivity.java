/*
 * Checks for and starts upgrades of both this Android app and a connected cloud-assistant device.
 * Tapping the check row sends two independent HTTP GETs through JikerRestClient. Their callbacks
 * parse JSON, switch each section between an upgrade button and a status text, and store version
 * strings, the download link and the notes in fields. Tapping an upgrade button opens
 * showCustomDialog, which reads those fields, so the dialog appears only after a check has filled
 * both the current and the latest version. Confirming either starts UpdateService with the APK
 * link or sends an upgrade request to the device, whose current version is cached in the
 * "versioninfo" SharedPreferences under "cloudcurrver".
 */
package com.miverix.jikercloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.miverix.jikercloud.BaseActivity;
import com.miverix.jikercloud.core.SetUtil;
import com.miverix.jikercloud.core.WifiUtils;
import com.miverix.jikercloud.net.JikerRestClient;
import com.miverix.jikercloud.service.UpdateService;
import com.miverix.jikercloud.util.NetworkUtil;
import com.miverix.jikercloud.util.ToastUtils;
import com.miverix.jikercloud.widget.LoadingDialog;
import com.miverix.jikeryun.R;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.apache.http.Header;

public class UpgradeActivity extends BaseActivity {
	private final String CHECKAPPVERSION = "CHECKAPPVERSION";
	private final String CHECKCLOUDVERSION = "CHECKCLOUDVERSION";
	private final String CLOUDUPGRADE = "CLOUDUPGRADE";
	private static final String TAG = "UpgradeActivity";
	// 返回按钮
	private ImageView mImViewBack;
	// 软件升级按钮
	private Button mBtnAppUpgrade;
	// 固件升级按钮
	private Button mBtnCloudUpgrade;
	/**
	 * Status texts shown in place of the matching upgrade button; each handled check result makes
	 * one of the pair visible and hides the other.
	 */
	private TextView mTvAppUpgrade;
	private TextView mTvCloudUpgrade;
	//当前版本号
	private TextView mCurrAppVerNo;
	private TextView mCurrCloudVerNo;
	//点击检查版本
	private LinearLayout mLayoutCheckVersion;
	// 弹出更新对话框
	private View view;
	/**
	 * Replaced on every showCustomDialog call; the click listeners read this field when clicked,
	 * so they dismiss whichever dialog was built last.
	 */
	private Dialog dialog;
	//链接
	private String url;
	/**
	 * Request URLs kept in fields after being built so the callbacks and logging can refer to
	 * them.
	 */
	private String checkAppVerUrl;
	private String checkCloudVerUrl;
	private String cloudUpgradeURL;
	//当前和最新版本号
	private String currCloudVerNo;
	private String latestCloudVerNo;
	private String currAppVerNo;
	private String latestAppVerNo;
	private String apkurl;
	private String appUpgradeNote;
	//APP是否需要强制升级
	private boolean forcedUpgrade;
	/**
	 * Values of the "code" field returned by the app version check.
	 */
	private final int NOTUPGRADE=0;
	private final int OPTIONALUPGRADE=1;
	private final int FORCEDUPGRADE=2;
	//缓存版本号的SP
	private SharedPreferences verInfoPreferences;
	//风火轮
	private LoadingDialog loadingDialog;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_upgrade);
		// Registers this screen with SetUtil; SetUtil.exit2 is called after a successful device
		// upgrade.
		SetUtil.addActivity2(this);
	}

	@Override
	protected void findViewById() {
		mImViewBack = (ImageView) findViewById(R.id.upgrade_back);
		mBtnAppUpgrade = (Button) findViewById(R.id.app_upgrade_bt);
		mBtnCloudUpgrade = (Button) findViewById(R.id.gujian_upgrade_bt);
		mTvAppUpgrade = (TextView) findViewById(R.id.app_upgrade_tv);
		mTvCloudUpgrade = (TextView) findViewById(R.id.gujiain_upgrade_tv);
		mCurrAppVerNo = (TextView)findViewById(R.id.appversion);
		mCurrCloudVerNo = (TextView)findViewById(R.id.cloudassistversion);
		mLayoutCheckVersion = (LinearLayout)findViewById(R.id.layout_checkversion);
	}

	@Override
	protected void setListener() {
		mImViewBack.setOnClickListener(this);
		mBtnAppUpgrade.setOnClickListener(this);
		mBtnCloudUpgrade.setOnClickListener(this);
		mLayoutCheckVersion.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		verInfoPreferences = getSharedPreferences("versioninfo", MODE_PRIVATE);
		// Shows the cached device version, or "J1.0" until a check has stored one.
		mCurrCloudVerNo.setText(verInfoPreferences.getString("cloudcurrver", "J1.0"));
		mCurrAppVerNo.setText(getAppVersionName(this));
		// Cannot be cancelled by touch or back, so it stays until a callback cancels or dismisses
		// it; alpha 0.6 makes its window partly transparent.
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(false);
		Window window = loadingDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 0.6f;
		window.setAttributes(lp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.upgrade_back:
			finish();
			break;
		case R.id.layout_checkversion:
			UpgradeCheck();
			Log.v("ROUTE","start check update");
			break;
		// 应用程序
		case R.id.app_upgrade_bt:
			Log.v("ROUTE","start update app");
			// The dialog needs fields filled by an earlier check; if they are still null,
			// showCustomDialog only logs.
			showCustomDialog("APP");
			break;
		// 网关固件
		case R.id.gujian_upgrade_bt:
			Log.v("ROUTE","start update cloud assist");		
			showCustomDialog("CLOUD");
			break;
		default:
			break;
		
		}

	}
	/**
	 * Fires both checks back to back without waiting for either. Offline, both sections show their
	 * status text, which keeps whatever text it last held.
	 */
	private void UpgradeCheck() {
		if(NetworkUtil.isNetworkValidate(this)){
			checkAppVersion();
			checkCloudVersion();
		}else{
			mBtnAppUpgrade.setVisibility(View.GONE);
			mTvAppUpgrade.setVisibility(View.VISIBLE);
			mBtnCloudUpgrade.setVisibility(View.GONE);
			mTvCloudUpgrade.setVisibility(View.VISIBLE);
		}
	}

	// 检查网关版本是否需要升级
	public void checkCloudVersion() {
		// Uri.Builder percent-encodes each value. The empty jsonpcallback parameter is still sent,
		// and the reply arrives wrapped in a callback that onSuccess strips.
		Uri.Builder uriBuilder = Uri.parse(
				WifiUtils.getDefalutHttp() + WifiUtils.CheckUpgrade).buildUpon()
				.appendQueryParameter("imsi", WifiUtils.getImsi1())
				.appendQueryParameter("devicekey", WifiUtils.getDevicekey())
				.appendQueryParameter("md5", WifiUtils.getMd5())
				.appendQueryParameter("jsonpcallback", "");
		checkCloudVerUrl = uriBuilder.build().toString();
		Log.v(TAG,"cloud request url:" + checkCloudVerUrl);
		JikerRestClient.get(checkCloudVerUrl,this,new AsyncHttpResponseHandler() {
			
			@Override
			public void onStart() {
				super.onStart();
				loadingDialog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String result = null;
					result = new String(responseBody, "UTF-8");
					// 去掉JSONP回调的包裹，只保留JSON部分
					result = result.substring(result.indexOf('{'),result.lastIndexOf(')'));
					Log.v(TAG,"response jsonStr:" + result);
					JSONObject jsonObject = JSON.parseObject(result);
					// A missing "code" leaves -1 and falls to the default branch. A non-numeric
					// code throws NumberFormatException, which is handled by the RuntimeException
					// catch.
					int code=-1;
					if(jsonObject.containsKey("code")){
						code = Integer.parseInt(jsonObject.getString("code"));
					}
					JSONArray jsonArray = null;
					String message = "";
					switch (code) {
					case 0:
						// 有新的版本
						Log.v(TAG,"检测到更新");
						mTvCloudUpgrade.setVisibility(View.GONE);
						mBtnCloudUpgrade.setVisibility(View.VISIBLE);
						if(jsonObject.containsKey("msg"))
						{
							// For code 0, "msg" is an array [current, latest]. With fewer than two
							// entries, the button is still shown, but the version fields stay as
							// they were.
							jsonArray = jsonObject.getJSONArray("msg");
							if (jsonArray != null && jsonArray.size() > 1) {
								currCloudVerNo = jsonArray.getString(0);
								// commit() writes synchronously, so the cached version is on disk
								// before the label changes.
								SharedPreferences.Editor e = verInfoPreferences.edit();
								e.putString("cloudcurrver", currCloudVerNo);
								e.commit();
								mCurrCloudVerNo.setText(currCloudVerNo);
								latestCloudVerNo = jsonArray.getString(1);
								Log.v(TAG,"currCloudVerNo="+currCloudVerNo+";latestCloudVerNo="+latestCloudVerNo);
							}
						}
						break;
					// Each error code hides the button, restores the cached device version and
					// puts its message in the status text.
					case 1:
						mTvCloudUpgrade.setVisibility(View.VISIBLE);
						mBtnCloudUpgrade.setVisibility(View.GONE);
						mCurrCloudVerNo.setText(verInfoPreferences.getString("cloudcurrver", "J1.0"));
						message = "云助手设备没有连接网络";
						mTvCloudUpgrade.setText(message);
						Log.v(TAG,message);
						break;
					case 3:
						mTvCloudUpgrade.setVisibility(View.VISIBLE);
						mBtnCloudUpgrade.setVisibility(View.GONE);
						mCurrCloudVerNo.setText(verInfoPreferences.getString("cloudcurrver", "J1.0"));
						message = "数据不合法";
						mTvCloudUpgrade.setText(message);
						Log.v(TAG,message);
						break;
					case 4:
						mTvCloudUpgrade.setVisibility(View.VISIBLE);
						mBtnCloudUpgrade.setVisibility(View.GONE);
						mCurrCloudVerNo.setText(verInfoPreferences.getString("cloudcurrver", "J1.0"));
						message = "没有管理权限";
						mTvCloudUpgrade.setText(message);
						Log.v(TAG,message);
						break;
					case 6:
						//已经是最新版本
						mTvCloudUpgrade.setVisibility(View.VISIBLE);
						mBtnCloudUpgrade.setVisibility(View.GONE);
						if(jsonObject.containsKey("msg"))
						{
							// For code 6, "msg" is a single string holding the device's current
							// version, not an array.
							currCloudVerNo = jsonObject.getString("msg");
							SharedPreferences.Editor e = verInfoPreferences.edit();
							e.putString("cloudcurrver", currCloudVerNo);
							e.commit();
							mCurrCloudVerNo.setText(currCloudVerNo);
						}
						message = "当前已是最新版本";
						mTvCloudUpgrade.setText(message);
						break;
					case 8:
						mTvCloudUpgrade.setVisibility(View.VISIBLE);
						mBtnCloudUpgrade.setVisibility(View.GONE);
						mCurrCloudVerNo.setText(verInfoPreferences.getString("cloudcurrver", "J1.0"));
						message = "非法操作";
						mTvCloudUpgrade.setText(message);
						Log.v(TAG,message);
						break;
					case 10:
						mTvCloudUpgrade.setVisibility(View.VISIBLE);
						mBtnCloudUpgrade.setVisibility(View.GONE);
						mCurrCloudVerNo.setText(verInfoPreferences.getString("cloudcurrver", "J1.0"));
						message = "云助手没有连接外网，检测失败";
						mTvCloudUpgrade.setText(message);
						Log.v(TAG,"没有连接外网，检测失败");
						break;
					case 11:
						mTvCloudUpgrade.setVisibility(View.VISIBLE);
						mBtnCloudUpgrade.setVisibility(View.GONE);
						mCurrCloudVerNo.setText(verInfoPreferences.getString("cloudcurrver", "J1.0"));
						message = "云助手设备电量过低，禁止升级";
						Log.v(TAG,message);
						mTvCloudUpgrade.setText(message);
						break;
					// An unknown code changes neither visibility nor text; the screen keeps the
					// state of the previous check.
					default:
						Log.v(TAG,"default checkupgrade return code="+code);
						break;
					}
					// Reached on every parsed path, including the default, so the loading dialog
					// is closed whatever code arrives.
					loadingDialog.cancel();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					ToastUtils.show(UpgradeActivity.this,"云助手检测升级失败，请稍后再试");
					loadingDialog.cancel();
				} catch (RuntimeException e) {
					e.printStackTrace();
					ToastUtils.show(UpgradeActivity.this,"云助手检测升级失败，请稍后再试");
					loadingDialog.cancel();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				ToastUtils.show(UpgradeActivity.this,"设备检测失败，请稍后再试");
				loadingDialog.cancel();
			}
		});
		
	}

	// 检查软件版本是否需要升级
	public void checkAppVersion() {
		// Sends the installed integer versionCode, e.g. vesion=12; if the package lookup fails,
		// getAppVersionCode returns "" and the parameter is empty.
		checkAppVerUrl = "http://upgrade.example:8080/AndriodVesion.do?vesion="+getAppVersionCode(this);
		JikerRestClient.get(checkAppVerUrl, this, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				loadingDialog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					// Unlike the device replies, this response is plain JSON, so no callback
					// wrapper is stripped.
					String result = new String(responseBody, "UTF-8");
					Log.v("TEST", "result:" + result);
					JSONObject upgradeJsonObject = JSON.parseObject(result);
					int code=-1;
					if(upgradeJsonObject.containsKey("code")){
						code = Integer.parseInt(upgradeJsonObject.getString("code"));
					}
					switch (code) {
					case NOTUPGRADE:
						//不需要更新
						mBtnAppUpgrade.setVisibility(View.GONE);
						mTvAppUpgrade.setVisibility(View.VISIBLE);
						break;
					case OPTIONALUPGRADE:
						// Cleared here so that a later optional result turns off a forced state
						// left over from an earlier check.
						forcedUpgrade = false;
						//需要更新
						mBtnAppUpgrade.setVisibility(View.VISIBLE);
						mTvAppUpgrade.setVisibility(View.GONE);
						apkurl = upgradeJsonObject.getString("apkurl");
						// The current version shown in the dialog is the installed versionName,
						// while the latest comes from the server's "innerverno".
						currAppVerNo = getAppVersionName(UpgradeActivity.this);
						latestAppVerNo = upgradeJsonObject.getString("innerverno");
						appUpgradeNote = upgradeJsonObject.getString("notes");
						break;
					case FORCEDUPGRADE:
						//强制更新
						forcedUpgrade = true;
						mBtnAppUpgrade.setVisibility(View.VISIBLE);
						mTvAppUpgrade.setVisibility(View.GONE);
						apkurl = upgradeJsonObject.getString("apkurl");
						currAppVerNo = getAppVersionName(UpgradeActivity.this);
						latestAppVerNo = upgradeJsonObject.getString("innerverno");
						appUpgradeNote = upgradeJsonObject.getString("notes");
						break;
					default:
						break;
				}
				loadingDialog.dismiss();		
			} catch (UnsupportedEncodingException e) {
				ToastUtils.show(UpgradeActivity.this, "请求失败，请稍后再试");
				e.printStackTrace();
				loadingDialog.dismiss();
			}

		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			ToastUtils.show(UpgradeActivity.this, "APP升级检测失败，请稍后再试");
			loadingDialog.dismiss();
		}
	});
	}

	/**
	 * verMode must be "APP" or "CLOUD"; any other value leaves both versions null, so only a log
	 * line is written. A fresh view and dialog are built on each call.
	 */
	public void showCustomDialog(String verMode) {
		String currentVersion = null;
		String latestVersion = null;
		view = LayoutInflater.from(this).inflate(R.layout.customupgradedialog,null);
		dialog = new Dialog(this, R.style.FullHeightDialog);
		//设置dialog里面的控件
		TextView tvUpgrade = (TextView) view.findViewById(R.id.upgrade_dialog_tv_confirm);
		TextView tvCancel = (TextView) view.findViewById(R.id.upgrade_dialog_tv_cancel);
		TextView tv_NewVer = (TextView) view.findViewById(R.id.newversion);
		TextView tv_CurrVer = (TextView) view.findViewById(R.id.currversion);
		TextView tv_VerNote = (TextView) view.findViewById(R.id.versionnote);

		// Only the APP branch fills the notes text; the CLOUD dialog keeps the layout's default
		// note.
		if(verMode.equals("APP")){
			currentVersion = currAppVerNo;
			latestVersion = latestAppVerNo;
			tv_VerNote.setText(appUpgradeNote);
			tvUpgrade.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.v("ROUTE","click upgrade");
					startUpgradeApp();
					dialog.dismiss();
				}
			});
			// In forced mode the cancel action ends the whole process with System.exit(0) instead
			// of closing the dialog, so the only way to keep using the app is to upgrade.
			if(forcedUpgrade){
				tvCancel.setText("退出");
				tvCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.v("ROUTE","click cancel");
						System.exit(0);
					}
				});
			}else{
				tvCancel.setText("取消");
				tvCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.v("ROUTE","click cancel");
						dialog.dismiss();
					}
				});
			}
		}else if(verMode.equals("CLOUD")){
			currentVersion = currCloudVerNo;
			latestVersion = latestCloudVerNo;
			tvUpgrade.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.v("ROUTE","click upgrade");
					startUpgradeCloudAssist();
					dialog.dismiss();
				}
			});
			tvCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.v("ROUTE","click cancel");
					dialog.dismiss();
				}
			});
		}
		// Both versions are required so the labels never show "null"; e.g. a device reporting code
		// 6 sets only currCloudVerNo, and the dialog stays hidden.
		if(null!=currentVersion&&null!=latestVersion){
			String newVerString=new StringBuilder().
					append("发现新版本:").
					append(latestVersion).
					toString();
			tv_NewVer.setText(newVerString);
			tv_CurrVer.setText("当前版本为:"+currentVersion);
			dialog.show();
			// The view is attached after show(), then the window is resized.
			dialog.setContentView(view);
			WindowManager manager = getWindowManager();
			Display display = manager.getDefaultDisplay();
			android.view.WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
			// The size is taken from the default display: on 1080×1920, width is 972 and height is
			// (int)787.2 = 787.
			params.width=(int) (display.getWidth()*0.9);
			params.height=(int) (display.getHeight()*0.41);
			dialog.getWindow().setAttributes(params);
		}else{
			Log.v("ROUTE","currentVersion==null||latestVersion==null");
		}
	}
	
	/**
	 * Uses the same query parameters as checkCloudVersion but a different path, WifiUtils.Upgrade.
	 * The URL is built before the network check and is sent only if a network is available.
	 */
	private void startUpgradeCloudAssist() {
		Uri.Builder uriBuilder = Uri.parse(WifiUtils.getDefalutHttp() + WifiUtils.Upgrade).buildUpon()
				.appendQueryParameter("imsi", WifiUtils.getImsi1())
				.appendQueryParameter("devicekey", WifiUtils.getDevicekey())
				.appendQueryParameter("md5", WifiUtils.getMd5())
				.appendQueryParameter("jsonpcallback", "");
		cloudUpgradeURL = uriBuilder.build().toString();
		if (NetworkUtil.isNetworkValidate(UpgradeActivity.this)) {
			JikerRestClient.get(cloudUpgradeURL, this, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					try {
						String result = null;
						result = new String(responseBody, "UTF-8");
						// Strips the callback wrapper the same way as checkCloudVersion, with the
						// same exception path on a malformed reply.
						result = result.substring(result.indexOf('{'),result.lastIndexOf(')'));
						Log.v("ROUTE","response jsonStr:" + result);
						JSONObject jsonObject = JSON.parseObject(result);
						int code=-1;
						if(jsonObject.containsKey("code")){
							code = Integer.parseInt(jsonObject.getString("code"));
						}
						switch (code) {
						//成功
						case 0:
							ToastUtils.show(getApplicationContext(), "云助手硬件升级中");
							SharedPreferences.Editor e = verInfoPreferences.edit();
							// Stores latestCloudVerNo as the device's current version as soon as
							// the request is accepted, so the next visit shows the new version
							// before any further check.
							e.putString("cloudcurrver", latestCloudVerNo);
							e.commit();
							// The upgrade was accepted, so SetUtil.exit2 is called right after the
							// toast.
							SetUtil.exit2();
							break;
							//数据异常
						case 1:
							ToastUtils.show(getApplicationContext(), "数据异常");
							break;
							//数据不合法
						case 3:
							ToastUtils.show(getApplicationContext(), "数据不合法");
							break;
							//没有管理权限
						case 4:
							ToastUtils.show(getApplicationContext(), "没有管理权限");
							break;
							//您的版本是最新版本，不用升级
						case 6:
							ToastUtils.show(getApplicationContext(), "您的版本是最新版本，不用升级");
							break;
							//签名不通过
						case 8:
							ToastUtils.show(getApplicationContext(), "签名不通过");
							break;
						default:
							Log.v("ROUTE","default upgrade return code="+code);
							break;
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (RuntimeException e) {
						e.printStackTrace();
						ToastUtils.show(UpgradeActivity.this, "云助手升级失败，请稍后再试");
					}
					
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					ToastUtils.show(UpgradeActivity.this, "云助手升级失败，请稍后再试");
				}
			});
		
		} else {
			Toast.makeText(UpgradeActivity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Starts the download only when a check has supplied apkurl; if it is null, the tap does
	 * nothing. UpdateService reads the link from the "downloadurl" extra.
	 */
	private void startUpgradeApp() {
		if (NetworkUtil.isNetworkValidate(UpgradeActivity.this)) {
			if(apkurl != null){
				Intent intent = new Intent();
				intent.setClass(this, UpdateService.class);
				Log.v("ROUTE", "apkurl=========" + apkurl);
				intent.putExtra("downloadurl",apkurl);
				startService(intent);
			}
		} else {
			Toast.makeText(UpgradeActivity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	// 只读取第一行
	private String convertStreamToString(InputStream inStream) throws IOException { 
        
        InputStreamReader isr = new InputStreamReader(inStream);
        BufferedReader bReader = new BufferedReader(isr);
        
        StringBuffer buffer = new StringBuffer();
        String str = bReader.readLine();
        if(str != null) 
        	buffer.append(str);
        
        if(isr != null) isr.close();
        if(bReader != null)bReader.close();
        
        return buffer.toString();
}   	


	/**
	 * Performs a blocking GET on the AsyncTask worker thread with a 6-second connect timeout. On
	 * HTTP 200 it stores the first line of the body in result; any other status or exception
	 * leaves result null.
	 */
	private class MyAsyncTask2 extends AsyncTask<String, Void, Void> {
		String result;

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
					result = convertStreamToString(inStream);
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
				// Runs on success and on every caught exception, so the connection is always
				// released.
				if (conn != null) {
					conn.disconnect();
				}
			}
			return null;
		}
	}
	
	/**
	 * 获取APP版本号
	 * 
	 * @param context
	 */
	public String getAppVersionCode(Context context) {

		// The empty default is returned when the package lookup fails.
		String versionCode = "";
		// 获取packagemanager的实例
		PackageManager packageManager = context.getPackageManager();
		// getPackageName()是当前应用的包名
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(),
					0);
			versionCode = packInfo.versionCode + "";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	/**
	 * 获取APP版本名称
	 * 
	 * @param context
	 */
	public String getAppVersionName(Context context) {

		String versionCode = null;
		// 获取packagemanager的实例
		PackageManager packageManager = context.getPackageManager();
		// getPackageName()是当前应用的包名
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(),
					0);
			// Concatenating "" turns a null versionName into the text "null"; only a failed lookup
			// returns null.
			versionCode = packInfo.versionName + "";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
}
