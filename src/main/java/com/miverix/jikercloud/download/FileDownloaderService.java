/*
 * Runs downloads as a started service. Each start intent carries a serialized SiteInfoBean, which
 * is wrapped in a SiteFileFetch, run on a three-thread pool, recorded in the shared AppContext
 * task map, id list and download database, and given its own progress notification keyed by
 * softID. DOWNLOAD_NOTIFY broadcasts carry progress, which the receiver writes into the matching
 * notification; at 100 it attaches an install action. The DownloadListener callbacks updateFinish
 * and updateProcess do their work on a new thread and then post to the main-thread handler. Static
 * fields share the notification manager, the summary notification and its task count with
 * setNotification and showNotification.
 */
package com.miverix.jikercloud.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.miverix.jikercloud.JikerCloudApplication;
import com.miverix.jikercloud.activity.ManagerDownloadActivity;
import com.miverix.jikercloud.util.Log;
import com.miverix.jikeryun.R;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileDownloaderService extends Service implements DownloadListener{
	/**
	 * 此Service提供的服务是下载多个proProgrm
	 */
	private static final String TAG = "FileDownloaderService";
	/**
	 * At most three SiteFileFetch tasks run at once; further ones wait in the pool's queue.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(3);//设置最大并发线程为3个
	private int times = 0;//onStart被调用的次数
	/**
	 * Notifications by softID, filled by addNotification3 and read by the receiver; a broadcast
	 * for an id with no entry ends in the catch block without any update.
	 */
	private HashMap<Integer, Notification> mNotificationMap = new HashMap<Integer, Notification>();
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Common.DOWNLOAD_NOTIFY.equals(intent.getAction())) {
				try {
					int softid = intent.getIntExtra("softid", -1);
					// The float extra is truncated, so 57.9 shows as 57; a missing extra gives 0.
					int dprocess = (int) intent.getFloatExtra("dprocess", 0);
					String apkname = intent.getStringExtra("apkname");
					String filepath = intent.getStringExtra("filepath");
					String filename = intent.getStringExtra("filename");

					Log.e(TAG, "id == " + softid + " process == " + dprocess);
					Log.e(TAG, "filename == " + filename);
					Log.e(TAG, "apkName == " + apkname
							+ " filePath == " + filepath);
					
					Notification b = mNotificationMap.get(softid);
					b.contentView.setProgressBar(R.id.apkdownload_pb, 100,dprocess, false);
					// Below 100 only the percent text changes; exactly 100 also attaches an
					// install action; above 100 only the bar is set.
					if(dprocess < 100){
						b.contentView.setTextViewText(R.id.apkprogress,
								dprocess + "%");
					}else if(dprocess == 100){
						b.contentView.setTextViewText(R.id.apkprogress, "100%");
						// The path joins the filepath and filename extras, which the handler's
						// finish case fills from bean.sFilePath and bean.sFileName.
						Uri uri = Uri.fromFile(new File(filepath
								+ "/" + filename));
						// 通过Intent安装APK文件
						Intent intenta = new Intent(Intent.ACTION_VIEW);
						intenta.setDataAndType(uri,
								"application/vnd.android.package-archive");
						finishIntent = PendingIntent.getActivity(FileDownloaderService.this,0,intenta,0);
						b.setLatestEventInfo(FileDownloaderService.this, apkname, apkname+"下载完成，点击安装", finishIntent);

					}
					// isclear true adds FLAG_AUTO_CANCEL, so tapping the notification dismisses
					// it.
					showNotification(softid,true,b);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The receiver is registered for the service's whole lifetime and removed in onDestroy.
		registerReceiver(receiver, new IntentFilter(
				Common.DOWNLOAD_NOTIFY));
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		// shutdown accepts no new tasks but lets queued and running ones finish.
		executor.shutdown();
		super.onDestroy();
	}

	// 接收下载请求，Intent中携带封装了下载所需属性的SiteInfoBean
	public void onStart(final Intent intent, int startId) {
		times++;
		Log.v("TIMES", "times=" +times);
		if (null != intent) {
			// The intent must carry the bean under "download_bean"; the next line dereferences it.
			SiteInfoBean bean = (SiteInfoBean) intent.getSerializableExtra("download_bean");
			Log.v(TAG, "开始下载："+bean.softName);


			bean.notification=this;
			// State -1 marks a task not yet finished; elsewhere 2 means finished and 3 means
			// failed.
			bean.state=-1;
			
			//监听消息传入
			if(AppContext.getInstance().downloadlistener!=null){
				bean.listener=AppContext.getInstance().downloadlistener;
			}

			if (ServiceUtils.getSDCARDImg("/jikerCloud/download")!=null) {				
				ServiceUtils.getSDCARDImg("/jikerCloud/download").getPath();
			}
			//开始下载
			SiteFileFetch siteFileFetch = new SiteFileFetch(bean);		
			// Only when the fetcher's fileEquesStop flag is false is the task queued, saved and
			// given a notification; otherwise the intent is dropped.
			if(!siteFileFetch.fileEquesStop){
				bean.siteFileFecth=siteFileFetch;
				executor.execute(siteFileFetch);
				AppContext.getInstance().downloader.downDb.save(bean);//加入到数据库
				AppContext.getInstance().taskList.put(bean.softID,bean);//加入到集合
				// Ids are stored as strings; the contains check keeps a restarted softID from
				// being listed twice, while taskList.put replaces the earlier bean.
				if(!AppContext.getInstance().taskSoftList.contains(String.valueOf(bean.softID))){//如果正在下载中的列表中没有，则新添加
					AppContext.getInstance().taskSoftList.add(String.valueOf(bean.softID));
				}
				
				//在程序通知栏添加进度条
				addNotification3(bean);
			}
		}
		super.onStart(intent, startId);
	}
	//在状态栏添加进度条的方法
	private void addNotification3(SiteInfoBean bean){
		// The static manager is fetched on first use here, which also makes it available to the
		// static showNotification.
		if(notificationManager ==null){
			notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		}
		
		Notification b;
		// Reusing the existing notification for a softID means a restart updates the same
		// status-bar entry, since notify uses softID as its id.
		if(mNotificationMap.get(bean.softID) == null){
			b = new Notification();
			Log.e(TAG, "create a new notification, "+bean.softID);
		}else{
			b = mNotificationMap.get(bean.softID);
		}
		mNotificationMap.put(bean.softID, b);
		b.icon = R.drawable.apkicon;
		b.tickerText = bean.softName+"下载中";

		b.when = System.currentTimeMillis();
		// A new RemoteViews is built on every call, so the bar restarts at 0 of 100.
		RemoteViews views = new RemoteViews(getPackageName(), R.layout.apk_download_progress);
		views.setImageViewResource(R.id.apkdownload_iv, R.drawable.apkicon);
		// 为RemoteViews指定要显示的文本内容
		views.setTextViewText(R.id.apkdownload_tv, bean.softName);

		views.setProgressBar(R.id.apkdownload_pb, 100, 0,false);
		b.contentView = views;
		notificationManager.notify(bean.softID,b);
	}
	/**
	 * Null until one of the addNotification methods runs; showNotification depends on it being
	 * set.
	 */
	public static NotificationManager notificationManager;
	/**
	 * Builds the shared static notification with a progress layout only if none exists yet; it
	 * does not post it.
	 */
	private void addNotification2(SiteInfoBean bean){
		if (notificationManager == null) {
			notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		}
		if(notification == null){
			notification = new Notification();
			notification.icon = R.drawable.apkicon;
			notification.tickerText = bean.softName+"下载中";
	
			notification.when = System.currentTimeMillis();
			RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.apk_download_progress);
			contentView.setImageViewResource(R.id.apkdownload_iv, R.drawable.apkicon);
			notification.contentView = contentView;
			contentView.setProgressBar(R.id.apkdownload_pb, 100,0, false);
		}
		
	}
	/**
	 * Builds the summary notification once, with a click intent that opens
	 * ManagerDownloadActivity, then updates the running task count in its text without posting it.
	 */
	private void addNotification(SiteInfoBean bean){


		if (notificationManager == null) {
			notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		}
		

		if(notification == null){
			 notification = new Notification(R.drawable.apkicon, "正在下载",System.currentTimeMillis());
			 managerIntent = new Intent();
			 managerIntent.putExtra("notificaiton", "true");
			  managerIntent.setClass(this, ManagerDownloadActivity.class);
			  managerIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			 contentIntent = PendingIntent.getActivity(this, 0, managerIntent, 0);
		}

		
		// -1 means the count was never taken. The first call counts every task whose state is not
		// 2, so states -1, 2 and 3 give 2. Later calls add one per bean whose isShowNotification
		// is still true, and clear the flag so it is not counted twice.
		if(task_num ==-1){//程序启动时初始化
			task_num=0;
			//有几个任务未完成但没显示
			 for(SiteInfoBean numbean:AppContext.getInstance().taskList.values()){
				 if(numbean.state != 2){
					 numbean.isShowNotification = false;//通知已显示过
					 task_num++;
				 }
			}
		}else{//进程执行中
			 if(bean.isShowNotification){
				 bean.isShowNotification = false;
				 task_num++;
			 }
		}
			notification.setLatestEventInfo(this, "机客云助手", task_num+"个软件正在下载中， 请点击查看", contentIntent);
	}
	/**
	 * Does nothing until addNotification has built the shared notification.
	 */
	public static void setNotification(Context context){
		if(notification != null){
			notification.setLatestEventInfo(context, "机客云助手", task_num+"个软件正在下载中， 请点击查看", contentIntent);
			showNotification(NOTIFICATION_DOWNLOADING_ID, true,notification);
		}
	}

	public static Notification notification = null;


	public static void showNotification(int id,boolean isclear,Notification n){
		// The summary id is cancelled instead of posted once the count reaches zero or less.
		if(id == NOTIFICATION_DOWNLOADING_ID && task_num <= 0){
			notificationManager.cancel(id);
		}else{
			if(isclear && n != null){
				n.flags |= Notification.FLAG_AUTO_CANCEL;
			}
			notificationManager.notify(id, n);
		}
	}
	public  void  dojumpqian(String softname,String appid){
		Intent i =new Intent(this,QianmingDialog.class);
		// FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra("softname", softname);
		i.putExtra("appid", appid);startActivity(i);
	}

	/**
	 * Shared by the receiver and the handler; whichever writes last replaces the earlier intent.
	 */
	private PendingIntent finishIntent;

	@Override
	public synchronized void updateProcess(Object bean) {
		
	}
	
	/**
	 * Opens the package installer for the file at path, in a new task because the caller is a
	 * service.
	 */
	private void installApk(String path) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		Uri uri = Uri.fromFile(new File(path));
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		startActivity(intent);
	}
	/**
	 * Starts at -1 so addNotification knows to take the first count, and is decremented in
	 * updateFinish.
	 */
	public static int task_num=-1;

	public static final int NOTIFICATION_DOWNLOADING_ID = -1000;
	
	public static PendingIntent errIntent ; //出错
	public static PendingIntent contentIntent;//进行中
	public static Notification errNotification;
	public static Notification finishNotification;
	
	/**
	 * While true, the finish and error callbacks skip all their work.
	 */
	public static  boolean delete_all=false;
	public Intent managerIntent;
	
	@Override
 	public synchronized void updateProcess(final Exception e,final String msg,final Object bean) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(!delete_all){			
					//从下载记录中移除
					SiteInfoBean softbean =(SiteInfoBean)bean;
					JikerCloudApplication.getInstance().getSoftMap().remove(softbean.softID);
					//下载出错时终止该任务的下载
					if (softbean.siteFileFecth !=null) {
						softbean.siteFileFecth.siteStop();
					}
					
					//将其状态值设为3，表示出错状态
					softbean.state=3;
					Message err_msg=new Message();
					err_msg.what=3;
					err_msg.getData().putString("softname", softbean.softName);
					err_msg.getData().putInt("softid", softbean.softID);
					err_msg.getData().putString("msg", msg);
					handler.sendMessage(err_msg);
				}
			}
		}).start();
	}

	@Override
	public void updateFinish(final Object bean) {
		// The count drops on the caller's thread before the null check, so a null bean still
		// decrements it.
		task_num -- ;
		if(bean!=null){			
			new Thread(new Runnable() {										
					public void run() {
						if(!delete_all){
							SiteInfoBean softbean =(SiteInfoBean)bean;
							// Value 2 in the soft map marks the id finished; clearing
							// siteFileFecth drops the finished fetcher.
							JikerCloudApplication.getInstance().getSoftMap().put(softbean.softID, 2);
							softbean.siteFileFecth=null;
							Message finish=new Message();
							finish.what=1;
							finish.getData().putSerializable("softinfo", softbean);
							handler.sendMessage(finish);
						}
					}
			}).start();
		}
	}
	/**
	 * Created on the thread that constructs the service. Message 1 means finished, 2 reposts the
	 * summary, and 3 means an error.
	 */
	private Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				//当下载完成时发送此消息
				SiteInfoBean bean=(SiteInfoBean)msg.getData().getSerializable("softinfo");
				// This broadcast with dprocess 100 reaches the service's own receiver, which
				// switches the notification to its install action.
				Intent intent_notify=new Intent(Common.DOWNLOAD_NOTIFY);
				intent_notify.putExtra("softid", bean.softID);
				intent_notify.putExtra("dprocess", 100f);
				intent_notify.putExtra("apkname", bean.softName);
				intent_notify.putExtra("filepath", bean.sFilePath);
				intent_notify.putExtra("filename", bean.sFileName);
				intent_notify.putExtra("downloadfinsh", 1);//当下载完成后就将此广播发出过去
				sendBroadcast(intent_notify);
				// Reads the boolean "autoinstall" from the "settings" preferences.
				boolean autoinstall = SharedPreferencesControl.getInstance().getBoolean("autoinstall", "settings", FileDownloaderService.this);
				String packagepath = bean.sFilePath+"/"+bean.sFileName;
				File f = new File(packagepath);
				if(autoinstall){
					// When isInstall is true the file is handed to ServiceUtils.Install; otherwise
					// the dialog opens with the package name as appid.
					if(ServiceUtils.isInstall(FileDownloaderService.this, f, bean.packageName)){
						ServiceUtils.Install(FileDownloaderService.this,bean.sFilePath+"/"+bean.sFileName,bean.packageName,bean.softID);
					}else{
						dojumpqian(bean.softName, bean.packageName);
					}
				}else{

					if(ServiceUtils.isInstall(FileDownloaderService.this, f, bean.packageName)){
						Intent intenta = new Intent(Intent.ACTION_VIEW)
						.setDataAndType(Uri.parse("file://" + packagepath),
								"application/vnd.android.package-archive");
						finishIntent = PendingIntent.getActivity(FileDownloaderService.this,0,intenta,0);
					}else{
						dojumpqian(bean.softName, bean.packageName);
					}
				}
				break;
			case 2:
				// Assumes addNotification has already built the shared notification.
				notification.setLatestEventInfo(FileDownloaderService.this, "机客云助手", task_num+"个软件正在下载中， 请点击查看", contentIntent);
				showNotification(NOTIFICATION_DOWNLOADING_ID, true,notification);
				break;
			case 3:
				String m=msg.getData().getString("msg");
				if (m !=null) {
					if (m.equals("")) {
					}
				}
				// Built once, and only after addNotification has set managerIntent.
				if (errIntent == null && managerIntent != null) {
					errIntent = PendingIntent.getActivity(FileDownloaderService.this, 0,managerIntent, 0);
				}
					String softname = msg.getData().getString("softname");
					break;
			default:
				break;
			}
		}
	};
	/**
	 * Posts the shared notification under id 0; progress is divided by 10, so getProgress 750
	 * shows as 75.
	 */
	Handler updateHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1 :
				SiteInfoBean bean = (SiteInfoBean)msg.obj;
				notification.contentView.setProgressBar(R.id.apkdownload_pb, 100,bean.getProgress()/10, false);
				notification.contentView.setTextViewText(R.id.apkdownload_tv, bean.softName+"下载中");
				// FLAG_ONGOING_EVENT keeps the notification from being swiped away.
				notification.flags |= Notification.FLAG_ONGOING_EVENT;
				PendingIntent contentIntent =PendingIntent.getActivity(FileDownloaderService.this, 0,
						new Intent(), 0);
				notification.contentIntent = contentIntent;
				notificationManager.notify(0, notification);

				break;
			case 2 :

				SiteInfoBean bean1 = (SiteInfoBean)msg.obj;
				// Fills the bar and replaces the title with the completion text.
				notification.contentView.setProgressBar(R.id.apkdownload_pb, 100,100, false);
				notification.contentView.setTextViewText(R.id.apkdownload_tv, "下载完成，点击安装");
				notification.flags |= Notification.FLAG_ONGOING_EVENT;
				PendingIntent contentIntent1 =PendingIntent.getActivity(FileDownloaderService.this, 0,
						new Intent(), 0);
				notification.contentIntent = contentIntent1;
				notificationManager.notify(0, notification);
				
				break;
			}
		}
	};
	int oldProgress = 0;
}
