/*
 * Reacts to package added, removed and replaced broadcasts by reporting the package to a remote
 * server and by pushing a small JSON event to listeners. For an added package it first clears any
 * matching download task: its notification, optionally the downloaded file, its database row and
 * its entries in the AppContext maps. Each branch posts device and package details to an HTTP
 * endpoint. It then builds an event object with event, apkid, apkname and operat. When
 * JikerCloudApplication.isOuter is set, that event goes out in an HTTP post carrying the session
 * token; otherwise it goes to every open connection of IJetty.ws.
 */
package com.miverix.jikercloud.core.websorcket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.miverix.jikercloud.JikerCloudApplication;
import com.miverix.jikercloud.activity.IJetty;
import com.miverix.jikercloud.download.AppContext;
import com.miverix.jikercloud.download.FileDownloaderService;
import com.miverix.jikercloud.download.ServiceUtils;
import com.miverix.jikercloud.download.SharedPreferencesControl;
import com.miverix.jikercloud.download.SiteInfoBean;
import com.miverix.jikercloud.net.JikerRestClient;
import com.miverix.jikercloud.util.Constants;
import com.miverix.jikercloud.util.Mobile;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Collection;

import org.eclipse.jetty.util.UrlEncoded;
import org.java_websocket.WebSocket;
import org.json.JSONException;
import org.json.JSONObject;

public class AppInstallReceiver extends BroadcastReceiver {

	/**
	 * Used only by the replaced branch, to set the first-launch flag in the FirstLogin
	 * preferences.
	 */
	private SharedPreferences shareprehelper = null;
	SharedPreferences.Editor editor;
	String packageNames ="";
	/**
	 * Filled from PackageInfo in the added and replaced branches. The removed branch reads appname
	 * without setting it, so it sends whatever this instance last stored, or the empty string.
	 */
	String appname ="";
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent == null){
			return;
		}if(intent.getDataString() ==null ||intent.getDataString().equals("") ){
			return;
		}String packageName = intent.getDataString().substring(8);

		/** 接收安装广播 */
		try {
			// The three action checks are independent, but an intent has one action, so at most
			// one branch runs. A NameNotFoundException from getPackageInfo jumps to the outer
			// catch and skips everything left in the branch.
			if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {

				PackageManager packageManager = context.getPackageManager();
						// If the package cannot be found, this throws and the download task
						// cleanup below is skipped as well.
						PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
						ServiceUtils.handlerAddApp(intent,context);
						// An empty in-memory task list is refilled from the download database, so
						// tasks stored only there can still be matched.
						if(AppContext.getInstance().taskList.size()==0){							
							AppContext.getInstance().taskList=AppContext.getInstance().downloader.downDb.read();		
						}
                    	// Finds the download task whose packageName equals the installed package;
                    	// tasks for other packages are skipped.
                    	for (SiteInfoBean bean : AppContext.getInstance().taskList.values()) {
            				if(!bean.packageName.equals(packageName)){
            					continue;
            				}if(FileDownloaderService.notificationManager!=null){
            					// The download notification is keyed by softID, so cancelling that
            					// id removes the task's progress notification.
            					FileDownloaderService.notificationManager.cancel(bean.softID);
            				}if (SharedPreferencesControl.getInstance().getBoolean(
            								"deleteApk", "settings", context)) {
	                    			// The deleteApk flag in the settings preferences decides
	                    			// whether the file and its .size companion are removed; for
	                    			// example, sFilePath /sdcard/dl and sFileName a.apk give
	                    			// /sdcard/dl/a.apk and /sdcard/dl/a.apk.size.
	                    			String filepath = bean.sFilePath+"/"+bean.sFileName;
									ServiceUtils.deleteSDFile(filepath);
									ServiceUtils.deleteSDFile(filepath+".size");
                    			}
            				// Records state 3 for this soft ID in the application's soft map, then
            				// drops the task from the database and from both maps; taskSoftList is
            				// keyed by the ID as a string, taskList by the ID itself.
            				JikerCloudApplication.getInstance().getSoftMap().put(bean.softID, 3);
            				AppContext.getInstance().downloader.downDb.delete(bean.softID);
            				AppContext.getInstance().taskList.remove(bean.softID);
            				AppContext.getInstance().taskSoftList.remove(String.valueOf(bean.softID));
            				// Stops at the first matching task, which also avoids iterating
            				// further over values of a map that was just changed.
            				break;
            			} 
                    	
						
						packageNames = packageInfo.packageName;
						appname =  packageInfo.applicationInfo
								.loadLabel(packageManager).toString();
						RequestParams params = new RequestParams();
						// A deviceId that is blank after trimming falls back to Mobile.getIMSI,
						// still sent under the imei key.
						if ("".equals(Constants.deviceId.trim()))
							params.put("imei", Mobile.getIMSI(context));
						else
							params.put("imei", Constants.deviceId);
						params.put("PackageName", packageInfo.packageName);
						params.put("update_date",
								String.valueOf(packageInfo.lastUpdateTime));
						params.put("install_date",
								String.valueOf(packageInfo.firstInstallTime));
						params.put("version_code",
								String.valueOf(packageInfo.versionCode));
						params.put("version_name", packageInfo.versionName);
						// The label is URL-encoded as UTF-8 before it is added, while the other
						// values go in as plain strings.
						params.put(
								"app_name",
								UrlEncoded.encodeString(packageInfo.applicationInfo
										.loadLabel(packageManager).toString(),
										"utf-8"));
						
						String url = "http://server.example:8080/"
								+ "up_install";
						// Both response handlers are empty, so the outcome of this report is
						// ignored and a failed post leaves no trace.
						JikerRestClient.post(url, params,
								new AsyncHttpResponseHandler() {
									@Override
									public void onFailure(Throwable arg0,
											String arg1) {
									}

									@Override
									public void onSuccess(String arg0) {

									}
								});
						JSONObject jsonObject = new JSONObject();
						JSONObject dataObject = new JSONObject();
						try {
							// The event shape is {event, data:{apkid, apkname, operat}}; operat is
							// 2 in every message this receiver sends.
							jsonObject.put("event", "install");
							dataObject.put("apkid", packageName);
							dataObject.put("apkname", appname);
							dataObject.put("operat", 2);
							jsonObject.put("data", dataObject);
							// Events about the package name compared here, matched
							// case-insensitively, are not forwarded at all.
							if(!packageName.equalsIgnoreCase("com.miverix.jikeryun")){
								if(JikerCloudApplication.isOuter){
									RequestParams param = new RequestParams();
									// The message travels as the Msg parameter, beside the session
									// token and the IMSI.
									param.put("Toke", JikerCloudApplication.token);
									param.put("IMSI", Mobile.getIMSI(context));
									param.put("FROM_NET", "android");
									param.put("Msg", jsonObject.toString());
									JikerRestClient.post("http://server.example:8080/WriteTokeMsg_Server.html", param, new AsyncHttpResponseHandler(){
										@Override
										public void onFailure(Throwable arg0,
												String arg1) {
											super.onFailure(arg0, arg1);
										}
										@Override
										public void onSuccess(String arg0) {
											System.out.println("================"+arg0);
											super.onSuccess(arg0);
										}
										
									});
								}else{								
									// Sends only when the ws field exists and has at least one
									// connection. The set is locked while it is walked, which
									// guards against changes only from code that locks the same
									// object.
									if(IJetty.ws!= null && IJetty.ws.connections()!=null && !IJetty.ws.connections().isEmpty() && IJetty.ws.connections().size()>0){				
										Collection<WebSocket> con = IJetty.ws.connections();
										synchronized (con) {
											for (WebSocket c : con) {									
												c.send(jsonObject.toString());
											}
								     	}
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
			}

			// The package is already gone, so only the name taken from the intent is reported and
			// no PackageInfo is read.
			if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
				RequestParams params = new RequestParams();
				if ("".equals(Constants.deviceId.trim()))
					params.put("imei", Mobile.getIMSI(context));
				else
					params.put("imei", Constants.deviceId);
				params.put("PackageName", packageName);
				String url = "http://server.example:8080/"
						+ "up_uninstall";
				JikerRestClient.post(url, params,
						new AsyncHttpResponseHandler() {
							@Override
							public void onFailure(Throwable arg0, String arg1) {
							}

							@Override
							public void onSuccess(String arg0) {

							}
						});
				JSONObject jsonObject = new JSONObject();
				JSONObject dataObject = new JSONObject();
				try {
					jsonObject.put("event", "uninstall");
					dataObject.put("apkid", packageName);
					// appname has not been set in this branch.
					dataObject.put("apkname", appname);
					dataObject.put("operat", 2);
					jsonObject.put("data", dataObject);
					if(!packageName.equalsIgnoreCase("com.miverix.jikeryun")){

						if(JikerCloudApplication.isOuter){
							RequestParams param = new RequestParams();
							param.put("Toke", JikerCloudApplication.token);
							param.put("IMSI", Mobile.getIMSI(context));
							param.put("FROM_NET", "android");
							param.put("Msg", jsonObject.toString());
							JikerRestClient.post("http://server.example:8080/WriteTokeMsg_Server.html", param, new AsyncHttpResponseHandler(){
								@Override
								public void onFailure(Throwable arg0,
										String arg1) {
									System.out.println(arg0+"===aaaaaa========"+arg1);
									super.onFailure(arg0, arg1);
								}
								@Override
								public void onSuccess(String arg0) {
									System.out.println("================"+arg0);
									super.onSuccess(arg0);
								}
								
							});
						}else{
							if(IJetty.ws!= null && IJetty.ws.connections()!=null && !IJetty.ws.connections().isEmpty() && IJetty.ws.connections().size()>0){				
								Collection<WebSocket> con = IJetty.ws.connections();
								synchronized (con) {
									for (WebSocket c : con) {									
										c.send(jsonObject.toString());
									}
						     	}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) {
				PackageManager packageManager = context.getPackageManager();
				// Same lookup and install report as the added branch, but without any download
				// task cleanup.
				PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
						packageNames = packageInfo.packageName;
						appname =  packageInfo.applicationInfo
								.loadLabel(packageManager).toString();
						RequestParams params = new RequestParams();
						if ("".equals(Constants.deviceId.trim()))
							params.put("imei", Mobile.getIMSI(context));
						else
							params.put("imei", Constants.deviceId);
						params.put("PackageName", packageInfo.packageName);
						params.put("update_date",
								String.valueOf(packageInfo.lastUpdateTime));
						params.put("install_date",
								String.valueOf(packageInfo.firstInstallTime));
						params.put("version_code",
								String.valueOf(packageInfo.versionCode));
						params.put("version_name", packageInfo.versionName);
						params.put(
								"app_name",
								UrlEncoded.encodeString(packageInfo.applicationInfo
										.loadLabel(packageManager).toString(),
										"utf-8"));
						
						String url = "http://server.example:8080/"
								+ "up_install";
						JikerRestClient.post(url, params,
								new AsyncHttpResponseHandler() {
									@Override
									public void onFailure(Throwable arg0,
											String arg1) {
									}

									@Override
									public void onSuccess(String arg0) {

									}
								});
				JSONObject jsonObject = new JSONObject();
				JSONObject dataObject = new JSONObject();
				try {
					// A replacement is pushed as an uninstall event, followed further down by an
					// install event for the same package.
					jsonObject.put("event", "uninstall");
					dataObject.put("apkid", packageName);
					dataObject.put("apkname", appname);
					dataObject.put("operat", 2);
					jsonObject.put("data", dataObject);
					// For this package name, the only effect is setting first to true in the
					// FirstLogin preferences; commit writes it synchronously, and no events are
					// sent.
					if(packageName.equalsIgnoreCase("com.miverix.jikeryun")){
						shareprehelper=context.getSharedPreferences("FirstLogin",context.MODE_PRIVATE);
						editor=shareprehelper.edit();
						editor.putBoolean("first", true);
						editor.commit();
					}else{

						if(JikerCloudApplication.isOuter){
							RequestParams param = new RequestParams();
							param.put("Toke", JikerCloudApplication.token);
							param.put("IMSI", Mobile.getIMSI(context));
							param.put("FROM_NET", "android");
							param.put("Msg", jsonObject.toString());
							JikerRestClient.post("http://server.example:8080/WriteTokeMsg_Server.html", param, new AsyncHttpResponseHandler(){
								@Override
								public void onFailure(Throwable arg0,
										String arg1) {
									System.out.println(arg0+"=====bbbbbbbbb=========="+arg1);
									super.onFailure(arg0, arg1);
								}
								@Override
								public void onSuccess(String arg0) {
									System.out.println("================"+arg0);
									super.onSuccess(arg0);
								}
								
							});
						}else{
							if(IJetty.ws!= null && IJetty.ws.connections()!=null && !IJetty.ws.connections().isEmpty() && IJetty.ws.connections().size()>0){				
								Collection<WebSocket> con = IJetty.ws.connections();
								synchronized (con) {
									for (WebSocket c : con) {									
										c.send(jsonObject.toString());
									}
						     	}
							}
						}
							// The same jsonObject and dataObject are reused. These puts overwrite
							// event and apkid, turning the uninstall message already sent into the
							// install message, with apkid now taken from PackageInfo instead of
							// the intent.
							jsonObject.put("event", "install");
							dataObject.put("apkid", packageNames);
							dataObject.put("apkname", appname);
							dataObject.put("operat", 2);
							jsonObject.put("data", dataObject);
							if(JikerCloudApplication.isOuter){
								RequestParams param = new RequestParams();
								param.put("Toke", JikerCloudApplication.token);
								param.put("IMSI", Mobile.getIMSI(context));
								param.put("FROM_NET", "android");
								param.put("Msg", jsonObject.toString());
								JikerRestClient.post("http://server.example:8080/WriteTokeMsg_Server.html", param, new AsyncHttpResponseHandler(){
									@Override
									public void onFailure(Throwable arg0,
											String arg1) {
										System.out.println(arg0+"=====cccccccccccccc=========="+arg1);
										super.onFailure(arg0, arg1);
									}
									@Override
									public void onSuccess(String arg0) {
										System.out.println("================"+arg0);
										super.onSuccess(arg0);
									}
									
								});
							}else{
								// Same delivery rule as above: HTTP post when isOuter is set,
								// otherwise every open connection.
								if(IJetty.ws!= null && IJetty.ws.connections()!=null && !IJetty.ws.connections().isEmpty() && IJetty.ws.connections().size()>0){				
									Collection<WebSocket> con = IJetty.ws.connections();
									synchronized (con) {
										for (WebSocket c : con) {									
											c.send(jsonObject.toString());
										}
							     	}
								}
							}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
