/*
 * Checks a cloud-assistant device's firmware version over HTTP and, when it is below STANDARDVER,
 * asks the user to upgrade it. chkCloudVersion builds a request from WifiUtils values, shows a
 * loading dialog, parses the JSONP-wrapped reply, records a per-device flag in devUpgradeStatus,
 * and then either opens showCustomDialog or sends the handler a fixed message. The dialog's
 * confirm button calls startUpgradeCloudAssist. That method uses verPreferences and
 * latestCloudVerNo, which are static fields set by an earlier chkCloudVersion call, so a check
 * must run before an upgrade.
 */
package com.miverix.jikercloud.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.miverix.jikercloud.activity.WNetworkSetting;
import com.miverix.jikercloud.core.SetUtil;
import com.miverix.jikercloud.core.WifiUtils;
import com.miverix.jikercloud.net.JikerRestClient;
import com.miverix.jikercloud.util.NetworkUtil;
import com.miverix.jikercloud.util.ToastUtils;
import com.miverix.jikercloud.widget.LoadingDialog;
import com.miverix.jikeryun.R;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class UpgradeCloudHelper {

	private static final String TAG = "UPGRADE";

	/**
	 * Keyed by WifiUtils.getDevicekey(). The value is 1 when a check finds firmware below
	 * STANDARDVER, and 0 when the check passes or the user taps upgrade.
	 */
	public static Map<String, Integer> devUpgradeStatus = new HashMap<String, Integer>();
	
	/**
	 * Set only from the second element of a code 0 reply. startUpgradeCloudAssist saves it as the
	 * current version once the device accepts the upgrade.
	 */
	private static String latestCloudVerNo;  //最新云助手版本
	
	/**
	 * Holds the version text from the latest reply, with its first character dropped once parsing
	 * starts.
	 */
	private static String currCloudVerNo;
 
	/**
	 * One shared instance, replaced on each chkCloudVersion call; the callbacks cancel whichever
	 * instance is current.
	 */
	private static LoadingDialog loadingDialog;  //检测设备对话框
	
	// 云助手可用升级标准版本
	private static final String STANDARDVER = "1.1";
	
	/**
	 * Opens the "versioninfo" preferences; it is assigned in chkCloudVersion, which
	 * startUpgradeCloudAssist relies on.
	 */
	private static SharedPreferences verPreferences;

	/**
	 * Returns at once; the result arrives later through the callbacks. If the network check fails,
	 * the method only logs: no dialog is shown and the handler is never told.
	 */
	public static void chkCloudVersion(final Context context, final Handler handler) {
	
		loadingDialog = new LoadingDialog(context);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(false); // 设置返回键无效
		Window window = loadingDialog.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		// An alpha of 0.6 makes the loading dialog's window partly transparent.
		layoutParams.alpha = (float) 0.6;
		window.setAttributes(layoutParams);
		verPreferences = context.getSharedPreferences("versioninfo",
				Context.MODE_PRIVATE);		
		Uri.Builder uriBuilder = Uri.parse(
				WifiUtils.getDefalutHttp() + WifiUtils.CheckUpgrade).buildUpon();
		uriBuilder.appendQueryParameter("imsi", WifiUtils.getImsi1());
		uriBuilder.appendQueryParameter("devicekey", WifiUtils.getDevicekey());
		uriBuilder.appendQueryParameter("md5", WifiUtils.getMd5());
		uriBuilder.appendQueryParameter("jsonpcallback", "");
		final Uri uri = uriBuilder.build();
		String url = uri.toString();		
		if (NetworkUtil.isNetworkValidate(context)) {

			JikerRestClient.get(url, context, new AsyncHttpResponseHandler() {

				@Override
				public void onStart() {
					super.onStart();
					loadingDialog.show();
				}

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					try {

						String tmp = new String(arg2, "UTF-8");
						// 去掉 jsonp 包装，只保留 json 部分
						tmp = tmp.substring(tmp.indexOf('{'),
								tmp.lastIndexOf(')'));
						Log.v(TAG, "response jsonStr:" + tmp);
						JSONObject ret = JSON.parseObject(tmp);
						// Stays at -1 when there is no "code" key, so the default branch notifies
						// the handler.
						int code = -1;
						if (ret.containsKey("code")) {
							code = Integer.parseInt(ret.getString("code"));
						}
						switch (code) {
						case 0: // 检测到更新
							Log.v(TAG, "检测到更新");
							if (ret.containsKey("msg")) {
								JSONArray array = ret.getJSONArray("msg");
								// Needs at least two elements, read as [current, latest]. With
								// fewer, the only result is the dialog cancel at the end, and the
								// handler gets no message.
								if (array != null && array.size() > 1) {
									currCloudVerNo = array.getString(0);
									latestCloudVerNo = array.getString(1);
							        Log.v(TAG, "currCloudVerNo="+currCloudVerNo+";latestCloudVerNo="+latestCloudVerNo);
									// Drops the first character before the numeric parse. For
									// example, "V1.0" becomes "1.0", which compares below 1.1 and
									// so opens the upgrade dialog. Text that is not numeric makes
									// BigDecimal throw, and the catch below handles it.
									currCloudVerNo=currCloudVerNo.substring(1);
									BigDecimal currBigDecimal = new BigDecimal(currCloudVerNo);
									BigDecimal strdBigDecimal = new BigDecimal(STANDARDVER);   //设置标准版本
									//如果版本低于1.1
									if(UpgradeCloudHelper.compare(currBigDecimal, strdBigDecimal)<0){
										devUpgradeStatus.put(WifiUtils.getDevicekey(), 1);  //设置此设备状态为更新
										showCustomDialog(context,true);  //弹出对话框										
									}else{  //版本不低于1.1,正常添加
										devUpgradeStatus.put(WifiUtils.getDevicekey(), 0);
										if (handler != null) {										
											sendMessageToJetty(handler);
										}
									}									
								}
							}
							break;

						// Cases 4, 1, 3, 8 and 11 have no break. Each logs its own line and every
						// line after it through default; code 1, for example, logs three messages
						// and then the handler is notified.
						case 4: // 没有管理权限
							Log.v(TAG, "没有管理权限");											
						case 1: // 云助手设备没有连接网络
							Log.v(TAG, "云助手设备没有连接网络");
						case 3: // 数据不合法
							Log.v(TAG, "数据不合法");												
						case 8: // 非法操作
							Log.v(TAG, "非法操作");																											
						case 11: // 云助手设备电量过低，禁止升级
							Log.v(TAG, "云助手设备电量过低，禁止升级");																											
						default:
							if (handler != null) {										
								sendMessageToJetty(handler);
							}
							break;
							
						// This case follows default in the source, but Java matches it by value,
						// so code 6 still lands here. Its "msg" is a plain version string, saved
						// unstripped under "cloudcurrver" before the first character is removed.
						case 6:
							if (ret.containsKey("msg")) {
									currCloudVerNo = ret.getString("msg");
									//将当前版本号存入SharedPreferences
									SharedPreferences.Editor editor = verPreferences.edit();
									editor.putString("cloudcurrver", currCloudVerNo);
									editor.commit();
									
									currCloudVerNo = currCloudVerNo.substring(1);
									BigDecimal currBigDecimal = new BigDecimal(currCloudVerNo);
									BigDecimal strdBigDecimal = new BigDecimal(STANDARDVER);   //设置标准版本
									//如果版本低于1.1
									if(UpgradeCloudHelper.compare(currBigDecimal, strdBigDecimal)<0){
										devUpgradeStatus.put(WifiUtils.getDevicekey(), 1);  //设置此设备状态为更新
										showCustomDialog(context,true);  //弹出对话框										
									}else{  //版本不低于1.1,正常添加
										devUpgradeStatus.put(WifiUtils.getDevicekey(), 0);
										if (handler != null) {										
											sendMessageToJetty(handler);
										}
									}									
							} 					
							
							break;	
						// Uses the same threshold check as code 6, but passes false, so the dialog
						// offers network settings instead of an upgrade. The version is not saved
						// here.
						case 10: //没有连接外网，检测失败
						    Log.v(TAG,"没有连接外网，检测失败");
						    if (ret.containsKey("msg")) {
						    	String currversionString=ret.getString("msg");
						    	currversionString=currversionString.substring(1);
						    	BigDecimal currBigDecimal = new BigDecimal(currversionString);
						    	BigDecimal strdBigDecimal = new BigDecimal(STANDARDVER);   //设置标准版本
								  //如果版本低于1.1
								  if(UpgradeCloudHelper.compare(currBigDecimal, strdBigDecimal)<0){
									 devUpgradeStatus.put(WifiUtils.getDevicekey(), 1);  //设置此设备状态为更新
								     showCustomDialog(context,false);  //弹出对话框										
								  }else{
									devUpgradeStatus.put(WifiUtils.getDevicekey(), 0); 
									if (handler != null) {
										sendMessageToJetty(handler);
									}
								  }
						    }
							
							break;
						}
						// Runs after every case in the switch; the dialog was shown in onStart.
						loadingDialog.cancel();
					} catch (Exception e) {
						e.printStackTrace();
						loadingDialog.cancel();
						if (handler != null) {
							sendMessageToJetty(handler);
						}
					}
				}	
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					Log.e(TAG, "设备检测失败，请稍后再试");
				    loadingDialog.cancel();
					if (handler != null) {										
						sendMessageToJetty(handler);
					}
				}
			});
		}else{
			Log.e(TAG, "当前网络不可用");
		}
		
	}
		
	//通知处理器版本检测已结束
	private static void sendMessageToJetty(Handler handler) {
		Message msg = Message.obtain();
		msg.what = 320;
		msg.arg1 = 400;
		handler.sendMessage(msg);
	}	
	
	// 需要云助手升级 弹出自定义对话框
	public static void showCustomDialog(final Context context, boolean isAccessNet) {

		LayoutInflater inflater = LayoutInflater.from(context);
		// 引入窗口配置文件
		View view = inflater.inflate(R.layout.customupgradedialog, null);
		// 创建对话框
		final Dialog dialog = new Dialog(context, R.style.FullHeightDialog);

		TextView tvUpgradeTitle = (TextView)view.findViewById(R.id.upgradetitle);
		TextView tvUpgrade = (TextView) view
				.findViewById(R.id.upgrade_dialog_tv_confirm);
		TextView tvCancel = (TextView) view
				.findViewById(R.id.upgrade_dialog_tv_cancel);

		TextView tv_NewVer = (TextView) view.findViewById(R.id.newversion);
		TextView tv_CurrVer = (TextView) view.findViewById(R.id.currversion);
		TextView tv_VerNote = (TextView) view.findViewById(R.id.versionnote);
        
		tvUpgradeTitle.setText("云助手固件升级提醒");
		if (isAccessNet) {
			tv_VerNote.setVisibility(View.GONE);
			tv_NewVer.setText("您的云助手固件版本过低，必须升级后才能使用！");
			tv_NewVer.setTextSize(13);
			tv_CurrVer.setText("您云助手的网络状态：网络正常，可以升级!");
			tv_CurrVer.setTextSize(13);

			tvUpgrade.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Log.v("ROUTE", "click upgrade");					
					startUpgradeCloudAssist(context);
					// Resets the flag to 0 as soon as the user taps, before the upgrade request
					// has been answered.
					devUpgradeStatus.put(WifiUtils.getDevicekey(), 0);
					dialog.dismiss();
				}
			});
		} else {
			tv_VerNote.setVisibility(View.GONE);
			tv_NewVer.setText("您的云助手固件版本过低，必须升级后才能使用!");
			tv_NewVer.setTextSize(13);
			tv_CurrVer.setText("您云助手的网络状态：网络不通，马上设置!");
			tv_CurrVer.setTextSize(13);
			tvUpgrade.setText("设置");
			tvUpgrade.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Log.v("ROUTE", "click upgrade");
					Intent intent = new Intent(context, WNetworkSetting.class);
					context.startActivity(intent);
					dialog.dismiss();
				}
			});
		}

		tvCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
					Log.v(TAG, "click cancel");
					dialog.dismiss();
			}
		});

		// The content is set after show() and the window is then resized. On a 1080×1920 screen,
		// the width becomes (int)(1080*0.9)=972 and the height (int)(1920*0.41)=787.
		dialog.show();
		dialog.setContentView(view);
		WindowManager m = ((Activity) context).getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高

		android.view.WindowManager.LayoutParams p = dialog.getWindow()
				.getAttributes(); // 获取对话框当前的参数值
		p.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9
		p.height = (int) (d.getHeight() * 0.41); // 高度设置为屏幕的0.41
		dialog.getWindow().setAttributes(p); // 设置生效
	}
    
	//手动升级云助手 
	private static void startUpgradeCloudAssist(final Context context) {
		Uri.Builder uriBuilder = Uri.parse(
				WifiUtils.getDefalutHttp() + WifiUtils.Upgrade).buildUpon();
		uriBuilder.appendQueryParameter("imsi", WifiUtils.getImsi1());
		uriBuilder.appendQueryParameter("devicekey", WifiUtils.getDevicekey());
		uriBuilder.appendQueryParameter("md5", WifiUtils.getMd5());
		uriBuilder.appendQueryParameter("jsonpcallback", "");
		final Uri uri = uriBuilder.build();
		String url = uri.toString();
		
		if (NetworkUtil.isNetworkValidate(context)) {

			JikerRestClient.get(url, context, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					try {
						String tmp = new String(arg2, "UTF-8");
						tmp = tmp.substring(tmp.indexOf('{'),
								tmp.lastIndexOf(')'));
						Log.v("ROUTE", "response jsonStr:" + tmp);
						JSONObject ret = JSON.parseObject(tmp);
						int code = -1;
						if (ret.containsKey("code")) {
							code = Integer.parseInt(ret.getString("code"));
						}
					  switch (code) {
						// Code 0 means the device accepted the upgrade. The app then saves
						// latestCloudVerNo as the current version and calls SetUtil.exit2().
						case 0:
							Toast.makeText(
											context," 升级过程根据网络环境可能需要1-3分钟，升级完成后会自动重启，请稍后重新链接网络！",
											Toast.LENGTH_LONG).show();
							//更新下版本号
							SharedPreferences.Editor editor = verPreferences.edit();
							// latestCloudVerNo is whatever the most recent code 0 check stored.
							editor.putString("cloudcurrver", latestCloudVerNo);
							editor.commit();
							SetUtil.exit2();
							break;

						// The reply codes here are read differently from the check: for example, 1
						// is shown as a data error rather than a device with no network.
						case 6:					
						    ToastUtils.show(context, "您的版本是最新版本，不用升级");
							break;

						case 1:
							ToastUtils.show(context, "数据异常");
							break;

						case 4:
							ToastUtils.show(context, "没有管理权限");
							break;

						case 8:
							ToastUtils.show(context, "签名不通过");
							break;

						case 3:
							ToastUtils.show(context, "数据不合法");
							break;

						default:
							Log.v("ROUTE", "default upgrade return code=" + code);
							break;
						}
		
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {

				}
			});
		}else{
			ToastUtils.show(context, "当前网络不可用");
		}
	}
	
	/**
	 * Reduces BigDecimal.compareTo to -1, 0 or 1, ignoring scale. For example, compare(1.0, 1.1)
	 * gives -1 and compare(1.10, 1.1) gives 0.
	 */
	public static int compare(BigDecimal val1,BigDecimal val2)
    {
		int result=0;
		if(val1.compareTo(val2)<0) 			
			result= -1;
		if(val1.compareTo(val2)>0) 
			result= 1;
		return result;
			
    }
	
	
}
