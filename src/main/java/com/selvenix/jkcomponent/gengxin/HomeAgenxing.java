/*
 * Looks up the latest build of the running app on a remote endpoint and offers to download and
 * install it. The public method named like the class must be called after construction: it keeps
 * the activity and posts the appkey, and the response callback stores the parsed appInfo and
 * messages the handler. The handler shows an upgrade dialog only when the versions differ and
 * stays silent when they match. Accepting starts a thread that downloads the package, accepts it
 * only if its package name and signatures equal the installed app's, then opens the installer and
 * finishes the activity.
 */
package com.selvenix.jkcomponent.gengxin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.selvenix.jkcomponent.net.AsyncHttpResponseHandler;
import com.selvenix.jkcomponent.net.JikerRestClient;
import com.selvenix.jkcomponent.net.RequestParams;
import com.selvenix.jkcomponent.util.DownLoadService;
import com.selvenix.jkcomponent.util.ServiceUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeAgenxing {
	private static final int CONNECT_ERROR = 10; // 请求地址错误
	private static final int CONNECT_SUCCESS = 11; // 请求地址成功
	private static final int SERVER_ERROR = 12; // 服务器连接错误
	private static final int DOWNLOAD_ERROR = 13; // 下载文件失败
	private PackageManager packageManager;
	private ProgressDialog pd;
	private final String TAG = "Agenxing";
	private AppInfo appInfo;
	private Activity activity;
	private String version;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private Context mContext;

	public HomeAgenxing(Context context) {
		mContext = context;
	}

	/**
	 * Not a constructor though named like one; the constructor alone leaves activity null and
	 * sends no request.
	 */
	public void HomeAgenxing(String appkey, Context context, Activity activity) {
		mContext = context;
		this.activity = activity;
		CheckUpdate(appkey);
	}

	/**
	 * The response must carry updateurl, version and description as strings; a missing one or an
	 * unparsable body becomes SERVER_ERROR, shown with the same toast as a network failure.
	 */
	private void CheckUpdate(String appkey) {
        RequestParams params = new RequestParams();
        params.put("appkey", appkey);
        JikerRestClient.post("http://update.example/index.php/api/get_updateapk", params, new AsyncHttpResponseHandler() {
        	@Override
        	public void onSuccess(String content) {
        		appInfo = new AppInfo();
        		try {
                    JSONObject data = new JSONObject(content);
                    appInfo.setUpdateurl(data.getString("updateurl"));
                    appInfo.setVersion(data.getString("version"));
                    appInfo.setDescription(data.getString("description"));
                    Message msg = Message.obtain();
                    msg.what = CONNECT_SUCCESS;
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    Message msg = Message.obtain();
                    msg.what = SERVER_ERROR;
                    handler.sendMessage(msg);
                }
        	}
        	@Override
        	public void onFailure(Throwable error, String content) {
        		Message msg = Message.obtain();
                msg.what = SERVER_ERROR;
                handler.sendMessage(msg);
        	}
        });
	}
	
	/**
	 * Bound to the Looper of the thread that creates this object, since no Looper is passed;
	 * messages from the network callback and from the download thread are handled there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CONNECT_SUCCESS:
				sp = mContext.getSharedPreferences("Userinfo", Context.MODE_PRIVATE);
				int versions = sp.getInt("versions", 0);
				// 版本判定
				if (!getAppVersion().trim().equalsIgnoreCase(
						appInfo.getVersion().trim())) {
					// Reached only when the trimmed version strings differ, ignoring case:
					// installed "2.0" against server "2.0" skips the dialog and shows no toast,
					// while server "1.9" still opens it because nothing orders the versions.
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setTitle("升级提示");
					builder.setMessage(appInfo.getDescription());
					builder.setPositiveButton("升级",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									
									// Below 20971520 of reported available space only a toast is
									// shown; if storage is not mounted, the click does nothing at
									// all.
									if(ServiceUtils.readSdCardAvailableSpace()<20971520){
										Toast.makeText(
												mContext,
												"SD卡没有足够空间，请清理缓存!", Toast.LENGTH_SHORT).show();
									}else{
										// 首先要判断sdcard是否可用
										if (Environment.getExternalStorageState()
												.equals(Environment.MEDIA_MOUNTED)) {
											pd = new ProgressDialog(mContext);
											pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 长条形设置
											pd.setMessage("正在下载");
											pd.show();
											new Thread() {
												public void run() {
													try {
														File file = DownLoadService
																.downfile(
																		appInfo.getUpdateurl(),
																		pd);
														// A failure to download or verify deletes any file
														// written and throws, so the catch below posts
														// DOWNLOAD_ERROR and dismisses the progress dialog.
														if (file == null || !isSignedLikeInstalledApp(file)) {
															if (file != null) {
																file.delete();
															}
															throw new IOException("安装包签名不符");
														}
														pd.dismiss(); // 下载完成后，让进度消失
														// 跳转到安装界面
														Intent intent = new Intent();
														intent.setAction("android.intent.action.VIEW");
														intent.setDataAndType(Uri.fromFile(file),
																"application/vnd.android.package-archive");
														mContext.startActivity(intent);
														activity.finish();
													} catch (Exception e) {
														e.printStackTrace();
														Message msg = Message
																.obtain();
														msg.what = DOWNLOAD_ERROR;
														handler.sendMessage(msg);
														pd.dismiss();
													}
												}
											}.start();
										}
									}

								}
							});
					builder.setNegativeButton("下次",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
					builder.create().show();
					// 发现有新版本
					editor = sp.edit();
					// Bumps the count of upgrade prompts kept under "versions" in the Userinfo
					// preferences; the value read above defaults to 0 on first run.
					editor.putInt("versions", ++versions);// 保存弹出升级版本框次数
					editor.commit();
				} 
				break;
			case SERVER_ERROR:
				Toast.makeText(mContext, "服务器连接异常，请稍后再试", Toast.LENGTH_SHORT).show();
				break;
			case DOWNLOAD_ERROR:
				Toast.makeText(mContext, "下载文件错误", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Rejects the archive when it cannot be parsed, has no signatures or declares another package
	 * name; otherwise its signatures must equal the installed app's as a set, and a failed lookup
	 * of the installed package also returns false.
	 */
	private boolean isSignedLikeInstalledApp(File file) {
		PackageManager pm = mContext.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !mContext.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null) {
				return false;
			}
			java.util.List<Signature> a = Arrays.asList(archive.signatures);
			java.util.List<Signature> b = Arrays.asList(installed.signatures);
			// Order-insensitive equality: archive [A, B] with installed [B, A] passes, but archive
			// [A] with installed [A, B] fails the second containsAll.
			return a.containsAll(b) && b.containsAll(a);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private String getAppVersion() {
		String versionName = "0";
		packageManager = mContext.getPackageManager();
		try {
			PackageInfo packinfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
			versionName = packinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
}
