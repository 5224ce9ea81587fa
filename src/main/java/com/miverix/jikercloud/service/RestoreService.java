/*
 * Restores the categories chosen in the start intent (SMS, contacts, call log, audio, apk, video
 * and photos) by giving each one to a task object on one shared single-thread pool, so they run
 * one at a time in the order they are submitted. Progress counts, totals and completion flags for
 * each category sit in fields that the bound RestoreBinder hands to a client. The BackUpCallBack
 * that the client registers receives progress and success events. A finished category, and a
 * failed record restore, goes through ifCancel, which shuts everything down once the finished
 * count reaches the number of chosen categories.
 */
package com.miverix.jikercloud.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.miverix.jikercloud.JikerCloudApplication;
import com.miverix.jikercloud.callback.BackUpCallBack;
import com.miverix.jikercloud.util.restore.DownLoadCallBack;
import com.miverix.jikercloud.util.restore.DownLoadFile;
import com.miverix.jikercloud.util.restore.RestoreCall;
import com.miverix.jikercloud.util.restore.RestoreContact;
import com.miverix.jikercloud.util.restore.RestoreSms;

import java.util.LinkedList;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * desc: 恢复服务
 * 
 */
public class RestoreService extends Service 
{
	/**
	 * Becomes true in onStartCommand and false in cancel; clients read it through
	 * RestoreBinder.isRuning.
	 */
	private boolean isRuning;
	
	private Context context;

	/**
	 * Number of categories chosen in the start intent; ifCancel stops the service when completSize
	 * reaches this value.
	 */
	private int restoreSize;

	/**
	 * Raised once by ifCancel for each category that reports it has finished.
	 */
	private int completSize;
	// 更新UI的回调接口
	private BackUpCallBack mBackUpCallBack;
	/**
	 * A new binder is created on every onBind, but each one reads the same service fields.
	 */
	private RestoreBinder binder;
	/**
	 * Public and static, so the pool outlives any single instance and other code can reach it;
	 * onStartCommand replaces it and cancel sets it to null.
	 */
	public static ThreadPoolExecutor pool = null;

	// 照片
	private DownLoadFile filePhoto;
	// 视频
	private DownLoadFile fileVideo;
	// apk
	private DownLoadFile fileApk;
	// 联系人
	private RestoreContact fileContacts;
	// 短信
	private RestoreSms fileSms;
	// 通话记录
	private RestoreCall fileCall;
	// 音频
	private DownLoadFile fileAudio;
	
	/**
	 * For each record path, the last segment carries the record total before a "#", which
	 * onStartCommand parses into the matching sum count.
	 */
	private String contactsPath;
	
	private String callPath;

	private String smsPath;
	
	// 当前恢复联系人数
	private int contactCount = -1;
	
	// 当前恢复短信数
	private int smsCount = -1;
	
	// 当前恢复通话记录数
	private int callCount = -1;
	
	// 视频 音频 照片 apk
	private int videoCount = -1;
	
	/**
	 * Each count stays -1 while its category is not chosen; onStartCommand sets a chosen one to 0,
	 * so a client can tell unselected (-1) from selected with nothing done yet (0).
	 */
	private int audioCount = -1;
	
	private int photoCount = -1;
	
	private int apkCount = -1;
	
	// 恢复项列表
	private LinkedList<String> videoList;

	/**
	 * Filled from the application's selection when the service starts; the task object reads this
	 * list, not the application's set.
	 */
	private LinkedList<String> audioList;

	private LinkedList<String> photoList;

	private LinkedList<String> apkList;
	
	/**
	 * For file categories the total is the list size at start; for record categories it is parsed
	 * from the path.
	 */
	private int videoSumCount = 0;
	
	private int photoSumCount = 0;
	
	private int audioSumCount = 0;
	
	private int apkSumCount = 0;
	
	// 联系人总数
	private int contactSumCount = 0;
	
	// 短信总数
	private int smsSumCount = 0;
	
	// 通话记录总数
	private int callSumCount = 0;
	
	/**
	 * Read from intent extras that default to false, so a category runs only when its extra is
	 * present and true.
	 */
	private boolean photoChecked;
	
	private boolean videoChecked;
	
	private boolean apkChecked;
	
	private boolean audioChecked;
	
	private boolean smsChecked;
	
	private boolean contactChecked;
	
	private boolean callChecked;

	/**
	 * Set only in the matching onSuccess, so a category that failed still reports false here.
	 */
	private boolean contactisComplete;

	private boolean smsisComplete;

	private boolean callisComplete;
	
	private boolean photoisComplete;
	
	private boolean videoisComplete;
	
	private boolean audioisComplete;
	
	private boolean apkisComplete;
	
	/**
	 * restoreService
	 */
	public class RestoreBinder extends Binder 
	{
		
		/**
		 * These getters return the same fields the task callbacks update, so a client polling them
		 * sees live progress.
		 */
		public int getApkCount()
		{
			return apkCount;
		}
		
		public int getVideoCount()
		{
			return videoCount;
		}
		
		public int getPhotoCount()
		{
			return photoCount;
		}
		
		public int getAudioCount()
		{
			return audioCount;
		}
		
		public int getContactCount() 
		{
			return contactCount;
		}

		public int getSmsCount() 
		{
			return smsCount;
		}

		public int getCallCount() 
		{
			return callCount;
		}
		
		public boolean isRuning()
		{
			return isRuning;
		}
		
		/**
		 * Every task handler and cancel call this callback with no null check, so it must be set
		 * before any task reports.
		 */
		public void setBackUpCallBack(BackUpCallBack mCallBack) 
		{
			mBackUpCallBack = mCallBack;
		}

		public int getVideoSumCount() 
		{
			return videoSumCount;
		}
		
		public int getPhotoSumCount() 
		{
			return photoSumCount;
		}
		
		public int getAudioSumCount() 
		{
			return audioSumCount;
		}
		
		public int getApkSumCount() 
		{
			return apkSumCount;
		}

		public int getContactSumCount() 
		{
			return contactSumCount;
		}

		public int getSmsSumCount() 
		{
			return smsSumCount;
		}

		public int getCallSumCount() 
		{
			return callSumCount;
		}
		
		public boolean isContactisComplete() 
		{
			return contactisComplete;
		}

		public boolean isSmsisComplete() 
		{
			return smsisComplete;
		}

		public boolean isCallisComplete() 
		{
			return callisComplete;
		}

		public boolean isPhotoisComplete()
		{
			return photoisComplete;
		}

		public boolean isApkisComplete()
		{
			return apkisComplete;
		}

		public boolean isVideoisComplete()
		{
			return videoisComplete;
		}

		public boolean isAudioisComplete()
		{
			return audioisComplete;
		}
		/**
		 * 停止服务
		 */
		public void stopService()
		{
			// Runs the same shutdown that ifCancel triggers after the last category, but ends all
			// tasks at once.
			cancel();
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) 
	{
		binder = new RestoreBinder();
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		isRuning = true;
		context = this.getApplicationContext();
		// 同一时间只允许后台线程任务数目为①
		pool = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);
		
		// A missing extra reads as false, so only categories the caller sets explicitly are
		// restored.
		photoChecked = intent.getBooleanExtra("photoChecked", false);
		videoChecked = intent.getBooleanExtra("videoChecked", false);
		apkChecked = intent.getBooleanExtra("apkChecked", false);
		audioChecked = intent.getBooleanExtra("audioChecked", false);
		callChecked = intent.getBooleanExtra("callChecked", false);
		contactChecked = intent.getBooleanExtra("contactChecked", false);
		smsChecked = intent.getBooleanExtra("smsChecked", false);
		// These are read only as record paths; a checked record category whose path is null throws
		// in the substring step below.
		contactsPath = intent.getStringExtra("contactPath");
		smsPath = intent.getStringExtra("smsPath");
		callPath = intent.getStringExtra("callPath");
		

		// Record categories are queued first, then audio, apk, video and photo; with one pool
		// thread they run strictly in that order.
		if(smsChecked)
		{
			restoreSize++;
			smsCount = 0;
			// Takes the text between the last "/" and the last "#": for ".../120#sms" the result
			// is "120", so smsSumCount becomes 120. A missing "#" or any non-digit text throws
			// before the task is queued.
			String smsPathTemp = smsPath.substring(smsPath.lastIndexOf("/") + 1, smsPath.lastIndexOf("#"));
			smsSumCount = Integer.parseInt(smsPathTemp);
			restoreSms();
		}
		if(contactChecked)
		{
			restoreSize++;
			contactCount = 0;
			String contactsPathTemp = contactsPath.substring(contactsPath.lastIndexOf("/") + 1, contactsPath.lastIndexOf("#"));
			contactSumCount = Integer.parseInt(contactsPathTemp);
			restoreContact();
		}
		if(callChecked)
		{
			restoreSize++;
			callCount = 0;
			String callPathTemp = callPath.substring(callPath.lastIndexOf("/") + 1, callPath.lastIndexOf("#"));
			callSumCount = Integer.parseInt(callPathTemp);
			restoreCall();
		}
		if(audioChecked)
		{
			audioList = new LinkedList<String>();
			// The selection is copied into a new list here, so the total is fixed at start and the
			// application's set is not read again.
			audioList.addAll(JikerCloudApplication.getInstance().restoreaudioSelectFile);
			audioCount = 0;
			audioSumCount = audioList.size();
			restoreSize++;
			restoreAudio();
		}
		if(apkChecked)
		{
			apkList = new LinkedList<String>();
			apkList.addAll(JikerCloudApplication.getInstance().restoreapKSelectFile);
			restoreSize++;
			apkCount = 0;
			apkSumCount = apkList.size();
			restoreApk();
		}
		if(videoChecked)
		{
			videoList = new LinkedList<String>();
			videoList.addAll(JikerCloudApplication.getInstance().restorevideoSelectFile);
			restoreSize++;
			videoCount = 0;
			videoSumCount = videoList.size();
			restoreVideo();
		}
		if(photoChecked)
		{
			photoList = new LinkedList<String>();
			photoList.addAll(JikerCloudApplication.getInstance().restorephotoSelectFile);
			restoreSize++;
			photoCount = 0;
			photoSumCount = photoList.size();
			restorePhoto();
		}
		// START_NOT_STICKY: if the process is killed, the system does not restart the service, so
		// an interrupted restore is not resumed.
		return START_NOT_STICKY;
	}

	/**
	 * 所有恢复项完成后停止服务
	 */
	private void ifCancel() 
	{
		// Called from task callbacks as each category ends; with three categories chosen, the
		// third call stops the service.
		completSize++;
		if (completSize == restoreSize) 
		{
			this.cancel();
		}
	}

	/**
	 * 停止服务
	 */
	private void cancel() 
	{
		// 关闭apk线程池
		if (fileApk != null) 
		{
			// Each task object that was created is shut down; categories not chosen leave their
			// field null and are skipped.
			fileApk.shutDown();
		}
		// 关闭音频线程池
		if (fileAudio != null) 
		{
			fileAudio.shutDown();
		}
		// 关闭照片线程池
		if (filePhoto != null) 
		{
			filePhoto.shutDown();
		}
		// 关闭视频线程池
		if (fileVideo != null) 
		{
			fileVideo.shutDown();
		}
		// 关闭联系人线程池
		if (fileContacts != null) 
		{
			fileContacts.shutDown();
		}
		// 关闭电话记录线程池
		if (fileCall != null) 
		{
			fileCall.shutDown();
		}
		// 关闭短信线程池
		if (fileSms != null) 
		{
			fileSms.shutDown();
		}
		
		// The client is told before isRuning turns false.
		mBackUpCallBack.onServiceShutDown();
		isRuning = false;
		// shutdownNow interrupts the running task and drops the queued ones, so categories that
		// have not begun never run.
		if (pool != null) pool.shutdownNow();
		pool = null;
		stopSelf();
	}
	
	/**
	 * 视频恢复
	 */
	private void restoreVideo() 
	{
		fileVideo = new DownLoadFile(videoList, new DownLoadCallBack() 
		{
			@Override
			public void onSuccess() 
			{
				mBackUpCallBack.onSuccess("video");
				videoisComplete = true;
				ifCancel();
			}
			
			@Override
			public void onShutDown() 
			{
			}
			
			@Override
			public void onProcess(int process, String fileName) 
			{
				// DownLoadFile reports a percent for each file, so a file counts as done only when
				// it reaches 100.
				if (process == 100) videoCount++;
				mBackUpCallBack.process("video", fileName, process);
			}
			
			@Override
			public void onFailure(Exception e) 
			{
			}
		}, "video");
		// Queued behind any category submitted earlier; it starts only after that one ends.
		pool.submit(fileVideo);
	}

	/**
	 * 联系人恢复
	 */
	private void restoreContact() 
	{
		fileContacts = new RestoreContact(contactsPath, new DownLoadCallBack() 
		{
			@Override
			public void onFailure(Exception e) 
			{
				// A failure counts as finished for ifCancel, but contactisComplete stays false.
				ifCancel();
			}

			@Override
			public void onShutDown() 
			{
			}

			@Override
			public void onProcess(int count, String fileName) 
			{
				// count is the number of records restored so far: 30 of 120 gives 0.25 × 100 = 25.
				// With a total of 0, the float division yields NaN or Infinity, which the int cast
				// turns into 0 or Integer.MAX_VALUE.
				contactCount = count;
				int process = (int) (count * 1.0f / (contactSumCount * 1.0f) * 100);
				mBackUpCallBack.process("contact", "", process);
			}

			@Override
			public void onSuccess() 
			{
				mBackUpCallBack.onSuccess("contact");
				contactisComplete = true;
				ifCancel();
			}
		}, "contact", context);
		pool.submit(fileContacts);
	}
	
	/**
	 * 短信恢复
	 */
	private void restoreSms() 
	{
		fileSms = new RestoreSms(smsPath, new DownLoadCallBack() 
		{
			@Override
			public void onSuccess() 
			{
				mBackUpCallBack.onSuccess("sms");
				smsisComplete = true;
				ifCancel();
			}
			
			@Override
			public void onShutDown() 
			{
			}
			
			@Override
			public void onProcess(int process, String fileName) 
			{
				// The value passed in is the number of messages restored so far, turned into a
				// percent of smsSumCount the same way as for contacts.
				smsCount = process;
				int pr = (int)( (process * 1.0f / (smsSumCount * 1.0f)) * 100);
				mBackUpCallBack.process("sms", "", pr);
			}
			
			@Override
			public void onFailure(Exception e) 
			{
				ifCancel();
			}
		},"sms", context);
		pool.submit(fileSms);
	}
	
	/**
	 * 通话记录恢复
	 */
	private void restoreCall() 
	{
		fileCall = new RestoreCall(callPath, new DownLoadCallBack() 
		{
			@Override
			public void onSuccess() 
			{
				mBackUpCallBack.onSuccess("call");
				callisComplete = true;
				ifCancel();
			}
			
			@Override
			public void onShutDown() 
			{
			}
			
			@Override
			public void onProcess(int process, String fileName) 
			{
				// The same calculation as for SMS, using callSumCount as the total.
				callCount = process;
				int pr = (int)( (process * 1.0f / (callSumCount * 1.0f)) * 100);
				mBackUpCallBack.process("call", "", pr);
			}
			
			@Override
			public void onFailure(Exception e) {
				ifCancel();
			}
		}, "call", context);
		pool.submit(fileCall);
	}
	
	/**
	 * 音频恢复
	 */
	private void restoreAudio() 
	{
		fileAudio = new DownLoadFile(audioList, new DownLoadCallBack()
		{

			@Override
			public void onSuccess() 
			{
				mBackUpCallBack.onSuccess("audio");
				audioisComplete = true;
				ifCancel();
			}
			
			@Override
			public void onShutDown() 
			{
			}
			
			@Override
			public void onProcess(int process, String fileName) 
			{
				// An audio file is counted once its percent reaches 100.
				if (process == 100) audioCount++;
				mBackUpCallBack.process("audio", fileName, process);
			}
			
			@Override
			public void onFailure(Exception e) 
			{
			}
		}, "audio");
		pool.submit(fileAudio);
	}
	
	
	/**
	 * 照片恢复
	 */
	private void restorePhoto() 
	{
		filePhoto = new DownLoadFile(photoList, new DownLoadCallBack() {
			@Override
			public void onSuccess() {
				mBackUpCallBack.onSuccess("photo");
				photoisComplete = true;
				ifCancel();
			}
		
			@Override
			public void onShutDown() {
			}
			
			@Override
			public void onProcess(int process, String fileName) {
				// A photo is counted once its percent reaches 100.
				if (process == 100) photoCount++;
				mBackUpCallBack.process("photo", fileName, process);
			}
		
			@Override
			public void onFailure(Exception e) {
			}
		}, "photo");
		pool.submit(filePhoto);
	}
	
	/**
	 * apk恢复
	 */
	private void restoreApk() {
		fileApk = new DownLoadFile(apkList, new DownLoadCallBack(){

			@Override
			public void onSuccess() {
				mBackUpCallBack.onSuccess("apk");
				apkisComplete = true;
				ifCancel();
			}
		
			@Override
			public void onShutDown() {
			}
			
			@Override
			public void onProcess(int process, String fileName) {
				// An apk is counted once its percent reaches 100.
				if (process == 100) apkCount++;
				mBackUpCallBack.process("apk", fileName, process);
			}
		
			@Override
			public void onFailure(Exception e) {
			}
		
		}, "apk");
		pool.submit(fileApk);
	}
	
	@Override
	public void onDestroy() 
	{
		Log.e("des", "RestoreServiceDes");
		super.onDestroy();
	}
}
