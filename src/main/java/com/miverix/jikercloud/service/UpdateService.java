/*
 * Downloads an APK from the URL in the start intent, shows the progress in a custom notification,
 * then opens the system package installer on the saved file. An AsyncTask reads the HTTP response
 * on a worker thread, writes it to the root of external storage and sends status codes to a
 * Handler. That Handler runs on the thread that created the service and is the only code that
 * touches the notification. initNotify must run before the download starts, because every Handler
 * case writes into the notification. The complete, failed and unknown codes each stop the service.
 */
package com.miverix.jikercloud.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.format.Time;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.miverix.jikeryun.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateService extends Service {
	private String apkDownloadUrl;
	private String apkFileName,savePath;
	private NotificationManager notificationManager;
	private Notification notification;
	
	/**
	 * Status codes sent from the worker to myHandler.
	 */
	private static final int DOWN_UPDATING = 1;
	private static final int DOWN_COMPLETE = 2;
	private static final int DOWN_FAILED = 3;
	/**
	 * progress is a percent from 0 to 100; length is the declared content length, or -1 when the
	 * server gives none. The worker writes both and the handler reads them.
	 */
	private int progress,length;
	
	@Override
	public void onCreate() {
		super.onCreate();
		notificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	/**
	 * Created while the service's fields are set up on the main thread, so handleMessage and
	 * posted runnables run there, where the notification and Toast are updated.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what) 
			{
			case DOWN_UPDATING:
				// Updates of 100 or more are skipped, so DOWN_COMPLETE sets the final state.
				if(progress<100)
				{
					notification.contentView.setProgressBar(R.id.download_pb, 100, progress, false);
					notification.contentView.setTextViewText(R.id.download_tv, "机客云助手升级中");
					// The ongoing flag keeps the user from dismissing the notification while the
					// download runs.
					notification.flags |= Notification.FLAG_ONGOING_EVENT;
					// 无用的Intent
					PendingIntent intent = PendingIntent.getActivity(UpdateService.this, 0,new Intent(), 0);
					notification.contentIntent = intent;
					// Every case uses id 0, so each notify replaces the same notification.
					notificationManager.notify(0, notification);
				}
				break;
			case DOWN_COMPLETE:
				Log.v("UPDATE", "下载完成，准备安装");

				notification.contentView.setProgressBar(R.id.download_pb, 100, 100, false);
				notification.contentView.setTextViewText(R.id.download_tv, "下载完成");
				notification.flags |= Notification.FLAG_AUTO_CANCEL;// 自动消失
				notificationManager.notify(0, notification);
				// Opens the installer with the file URI and the APK MIME type;
				// FLAG_ACTIVITY_NEW_TASK is needed because a Service has no activity task to start
				// from.
				Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                Uri mUri = Uri.fromFile(new File(savePath));
                intent.setDataAndType(mUri, "application/vnd.android.package-archive");
                UpdateService.this.startActivity(intent);
                stopSelf();
				break;
			case DOWN_FAILED:
				Log.v("UPDATE", "下载失败");
				notification.contentView.setTextViewText(R.id.download_tv, "下载失败");
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				PendingIntent intents = PendingIntent.getActivity(UpdateService.this, 0,new Intent(), 0);
				notification.contentIntent = intents;
				notificationManager.notify(0, notification);
				stopSelf();
				break;
			default:
				stopSelf();
			}
		}
	};
	
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		apkDownloadUrl = intent.getStringExtra("downloadurl");
		Log.v("UPDATE", "Service downloadurl:" +apkDownloadUrl);
		initNotify();
		reqDownloadApk(apkDownloadUrl);
		// START_REDELIVER_INTENT: if the process is killed, the system restarts the service with
		// the same intent, and the download begins again from the first byte.
		return START_REDELIVER_INTENT;
	}
	//初始化通知栏
	private void initNotify(){
		
		notification = new Notification();
		notification.icon = R.drawable.apkicon;
		notification.tickerText =  "机客云助手升级中" ;
		notification.when = System.currentTimeMillis();
		// FLAG_NO_CLEAR stops "clear all" from removing the notification during the download.
		notification.flags |= Notification.FLAG_NO_CLEAR;
		
		RemoteViews view=new RemoteViews(getPackageName(), R.layout.download_progress);
		view.setImageViewResource(R.id.download_iv, R.drawable.apkicon);
		notification.contentView=view;
		view.setProgressBar(R.id.download_pb, 100, 0, false);
		
	}
	
	private void reqDownloadApk(String apkurl) {
		// A null URL is only logged; no task starts, so the notification is never shown.
		if (apkurl == null) {
			Log.v("UPDATE", "apkurl == null");
		} else {
			ReqDownloadApkTask downloadApkTask = new ReqDownloadApkTask();
			downloadApkTask.execute(apkurl);
		}
	}
	private class ReqDownloadApkTask extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			try {
				apkFileName = getFileName(params[0]);
				Log.v("UPDATE", "download apkfile url request:"+params[0]);
				URL url = new URL(params[0]);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				// Five-second connect timeout.
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("GET");
				length = conn.getContentLength();
			
				Log.v("UPDATE", "download apkfile getResponseCode="+ conn.getResponseCode());
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream inStream = conn.getInputStream();
					
					String sdpath = getSDPath();
					if(sdpath != null) {
						savePath = sdpath + File.separator + apkFileName;
						Log.v("UPDATE", "apkfile savePath="+savePath);
						FileOutputStream fos = new FileOutputStream(savePath);
						try {
						
						
						int count = 0;
						int times = 0;
						byte buf[] = new byte[1024];
						do {
							int numread =inStream.read(buf);
							// This runs before the end check, so a final read of -1 lowers count
							// by one, but the loop breaks right after.
							count += numread;  //用于计算百分比
							if(numread <= 0) {
								// At end of stream, the download counts as complete only when the
								// length was unknown; with a known length, getting here means
								// fewer bytes arrived than declared.
								myHandler.sendEmptyMessage(length < 0 ? DOWN_COMPLETE : DOWN_FAILED);
								break;
							}
							fos.write(buf,0,numread);
							
							// An exact match with the declared length ends the download without
							// another read.
							if(count == length) {
								myHandler.sendEmptyMessage(DOWN_COMPLETE);
								break;
							} else if(times == 512) {
								progress = (int)(((float)count/length)*100);  //更新进度文本内容
								Log.v("UPDATE", "progress===="+progress);
								myHandler.sendEmptyMessage(DOWN_UPDATING);
								times = 0;
							} else 
								times ++;
						}while(true);
						
						} finally {
						// The finally block closes the file, the stream and the connection even
						// when a write throws.
						fos.close();
						inStream.close();
						conn.disconnect();
						}
					} else {
						// Toast 只能在主线程显示
						myHandler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(UpdateService.this, "SD卡不存在或者存储空间不足",Toast.LENGTH_SHORT).show();
							}
						});
					}
				} else {
					// Any status other than 200 is treated as a failure.
					myHandler.sendEmptyMessage(DOWN_FAILED);
				}
			} catch (MalformedURLException e) {
				myHandler.sendEmptyMessage(DOWN_FAILED);
				e.printStackTrace();
			} catch (IOException e) {
				myHandler.sendEmptyMessage(DOWN_FAILED);
				e.printStackTrace();
			}
			return null;
		
		}
	}
	
	private String getFileName(String path)
	{
		// For "a/b/app.apk", start is 4 and the result is "app.apk"; a path with no "/" gives
		// start 0 and returns the whole string.
		int start = path.lastIndexOf("/") + 1;  
		return path.substring(start, path.length());
	}
	public String getSDPath()
	{ 
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);//判断sd卡是否存在   
		if(sdCardExist)   
		{                               
		    sdDir = Environment.getExternalStorageDirectory();//获取根目录
		} 
		// Returns null when storage is not mounted; the caller then shows a toast instead of
		// downloading.
		return sdDir == null ? null : sdDir.toString(); 
	}
	
	// yyyy-MM-dd
	public static String getCurDate()
	{
		// The time zone is fixed to Asia/Shanghai, so the date does not depend on the device's
		// zone setting.
		Time time_write=new Time("Asia/Shanghai");
		time_write.setToNow();
		return time_write.format("%Y-%m-%d");
	}
	@Override
	public void onDestroy()
	{
    	super.onDestroy();
	}
}
