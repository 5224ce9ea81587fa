/*
 * Runs a bound and started Android service that backs up phone data by uploading files in
 * categories, one category at a time. onStartCommand reads the file lists and counts from the
 * intent and builds the parallel lists listName and listPath. When calls, contacts or SMS are
 * requested, it first writes export files through CreateBackupFile and puts those categories ahead
 * of the media ones. It then fetches an upload token and feeds each category's paths to a fresh
 * UpApiSequence, and uploadHandler moves to the next category when one finishes. Progress goes to
 * the BackUpCallBack given through BackUpBinder, and a broadcast can cancel one category or the
 * whole run.
 */
package com.miverix.jikerairdroid.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.miverix.jikerairdroid.BackupsAndRestoreReportAvtivity;
import com.miverix.jikerairdroid.callBack.UrlCallBack;
import com.miverix.jikerairdroid.entity.QiuNiuInfo;
import com.miverix.jikerairdroid.net.JikerRestClient;
import com.miverix.jikerairdroid.util.BackUpCallBack;
import com.miverix.jikerairdroid.util.CreateBackUpFileListener;
import com.miverix.jikerairdroid.util.CreateBackupFile;
import com.miverix.jikerairdroid.util.UrlConnectionUtils;
import com.miverix.jikerairdroid.util.UrlUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.qiniu.client.auth.Authorizer;
import com.qiniu.client.auth.BasicAuthorizer;
import com.qiniu.client.rs.UploadResultCallRet;
import com.qiniu.client.up.UpApiSequence;
import com.qiniu.client.up.UploadHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Every counter, flag and list below is shared by the upload handler, the backup-file listener,
 * the broadcast receiver and the binder, with no synchronization.
 */
public class BackUpService extends Service {
	private Authorizer authorizer;
	/**
	 * Counters of finished items start at -1. onStartCommand resets contact, SMS and call counters
	 * to 0, while each media sum is set relative to its counter's current value.
	 */
	private int videoCount = -1;
	private int photoCount = -1;
	private int audioCount = -1;
	private int apkCount = -1;
	private int contactCount = -1;
	private int smsCount = -1;
	private int callCount = -1;
	/**
	 * Target totals. A media category is done when its counter plus its failures reach this value.
	 */
	private int videoSumCount = 0;
	private int photoSumCount = 0;
	private int audioSumCount = 0;
	private int apkSumCount = 0;
	private int contactSumCount = 0;
	private int smsSumCount = 0;
	private int callSumCount = 0;
	private ArrayList<String> videoList;
	private ArrayList<String> photoList;
	private ArrayList<String> audioList;
	private ArrayList<String> apkList;
	private ArrayList<String> contactList;
	private ArrayList<String> smsList;
	private ArrayList<String> callList;

	private UploadHandler uploadHandler;
	private UpApiSequence seqVideo;
	private CreateBackupFile bakUpFile;
	/**
	 * listPath and listName stay index-aligned: entry i of listName names the category whose paths
	 * are entry i of listPath.
	 */
	private List<List<String>> listPath;
	private List<String> listName;
	/**
	 * Failed uploads per media category, counted so that completion can still be reached when some
	 * files fail.
	 */
	private int failedVideo;
	private int failedPhoto;
	private int failedAudio;
	private int failedApk;

	private boolean isRuning = false;
	private BackUpBinder backUpBinder = null;

	// 广播接收者
	private BackUpServiceBroadcastReceiver receiver = null;
	private String uid;
	public String absolutePath = Environment.getExternalStorageDirectory()
			.toString();
	/**
	 * File names are stamped once, when the service object is created, and are relative to
	 * absolutePath. The one-element category lists hold these relative names, while
	 * CreateBackupFile receives the full path.
	 */
	public String PATH_CALL = "/" + System.currentTimeMillis() + "calldata.txt";
	public String PATH_SMS = "/" + System.currentTimeMillis() + "message.xml";
	public String PATH_CONTACTS = "/" + System.currentTimeMillis()
			+ "contacts.vcf";
	/**
	 * True while that export is still wanted. Cancelling or shutting down clears them, which also
	 * changes which success callbacks onSuccess sends.
	 */
	private boolean hasCall;
	private boolean hasContact;
	private boolean hasSms;
	private boolean isUpLoad;
	/**
	 * Index into listName and listPath of the category currently uploading. It only moves forward,
	 * except when cancelClick removes an earlier entry.
	 */
	private int nowDownLoad;
	/**
	 * Category name mapped to false once a cancel broadcast named it; exposed through the binder.
	 */
	private Map<String, Boolean> ifCancle;
	/**
	 * Called without null checks, so setBackUpCallBack must run before any export or upload
	 * progress arrives.
	 */
	private BackUpCallBack mBackUpCallBack;

	@Override
	public void onCreate() {
		super.onCreate();
		receiver = new BackUpServiceBroadcastReceiver();
		// One handler serves every category. It reads the current category from nowDownLoad rather
		// than from the result, so that index must not move until the result is handled.
		uploadHandler = new UploadHandler() {
			QiuNiuInfo qNiuInfo = new QiuNiuInfo();

			@Override
			protected void onProcess() {

			}

			@Override
			protected void onSuccess(UploadResultCallRet uploadResultRet) {
				// type is read before nextCategory can bump nowDownLoad, so the record posted
				// below still carries the finished category.
				String type = listName.get(nowDownLoad);
				String path = uploadResultRet.getKey();
				String key = uploadResultRet.getHash();
				Log.e("ok", key);
				// Contact, SMS and call categories each upload one file, so a single success
				// completes them. The upload key is prefixed with the item count, e.g. 42 contacts
				// and key "/17contacts.vcf" give "/42/17contacts.vcf".
				if (type.equals("contact")) {
					path = "/" + contactCount + path;
					// The contact success is reported only when neither SMS nor call is still
					// flagged, and the SMS success only when call is not.
					if (!hasCall && !hasSms)
						mBackUpCallBack.onContactSuccess(contactCount);
					nextCategory();
				}
				if (type.equals("sms")) {
					path = "/" + smsCount + path;
					if (!hasCall) {
						mBackUpCallBack.onSmsSuccess(smsCount);
					}
					nextCategory();
				}
				if (type.equals("call")) {
					path = "/" + callCount + path;
					mBackUpCallBack.onCallSuccess(callCount);
					nextCategory();
				}
				// Every successful upload, of any type, is recorded on the server through
				// putQiuNiuData.
				qNiuInfo.setType(type);
				qNiuInfo.setU_id(uid);
				qNiuInfo.setPath(path);
				qNiuInfo.setKey(key);
				String jsonData = qNiuInfo.toString();
				putQiuNiuData(jsonData);
				if (type.equals("apk")) {
					apkCount++;
					// Example: apkCount -1 with three files gives apkSumCount 2. Successes lift
					// apkCount to 0, 1 and 2, and the third one fails the test, so onApkSuccess(2)
					// fires and the next category starts.
					if (apkCount + failedApk < apkSumCount) {
						mBackUpCallBack.onApkProcess(apkCount);
					} else {
						mBackUpCallBack.onApkSuccess(apkCount);
						nextCategory();
					}
				}
				if (type.equals("photo")) {
					photoCount++;
					if (photoCount + failedPhoto < photoSumCount) {
						mBackUpCallBack.onPhtotProcess(photoCount);
					} else {
						mBackUpCallBack.onPhotoSuccess(photoCount);
						nextCategory();
					}
				}
				if (type.equals("video")) {
					videoCount++;
					if (videoCount + failedVideo < videoSumCount) {
						mBackUpCallBack.onVideoProcess(videoCount);
					} else {
						mBackUpCallBack.onVideoSuccess(videoCount);
						nextCategory();
					}
				}
				if (type.equals("audio")) {
					audioCount++;
					if (audioCount + failedAudio < audioSumCount) {
						mBackUpCallBack.onAudioProcess(audioCount);
					} else {
						mBackUpCallBack.onAudioSuccess(audioCount);
						nextCategory();
					}
				}
			}

			@Override
			protected void onFailure(Exception ex) {
				// 得到文件类型
				String type = listName.get(nowDownLoad);
				// A failed single-file category is simply skipped, with no callback.
				if (type.equals("contact") || type.equals("sms")
						|| type.equals("call")) {
					nextCategory();
				}
				// Failures count toward completion just like successes, so a category with failed
				// files still finishes and the run moves on.
				if (type.equals("apk")) {
					failedApk++;
					if (apkCount + failedApk >= apkSumCount) {
						mBackUpCallBack.onApkSuccess(apkCount);
						nextCategory();
					}
				}
				if (type.equals("photo")) {
					failedPhoto++;
					if (photoCount + failedPhoto >= photoSumCount) {
						mBackUpCallBack.onPhotoSuccess(photoCount);
						nextCategory();
					}
				}
				if (type.equals("video")) {
					failedVideo++;
					if (videoCount + failedVideo >= videoSumCount) {
						mBackUpCallBack.onVideoSuccess(videoCount);
						nextCategory();
					}
				}
				if (type.equals("audio")) {
					failedAudio++;
					if (audioCount + failedAudio >= audioSumCount) {
						mBackUpCallBack.onAudioSuccess(audioCount);
						nextCategory();
					}
				}
			}
		};
		Log.e("ok", "create");
		ifCancle = new HashMap<String, Boolean>();
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.e("ok", "bind");
		backUpBinder = new BackUpBinder();
		return backUpBinder;
	}

	/**
	 * START_NOT_STICKY means the system does not restart this with a null intent, which the extras
	 * reads below rely on. The receiver is registered here and unregistered in shutDownBroad, or in
	 * onDestroy if the service is destroyed while still running.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		isRuning = true;
		Log.e("ok", "onStartCommand");
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.backservice.receiver");
		registerReceiver(receiver, filter);

		// A null or empty media list leaves its category out of listName and listPath entirely.
		videoList = intent.getStringArrayListExtra("video");
		photoList = intent.getStringArrayListExtra("photo");
		audioList = intent.getStringArrayListExtra("audio");
		apkList = intent.getStringArrayListExtra("apk");
		contactSumCount = intent.getIntExtra("contactCount", 0);
		smsSumCount = intent.getIntExtra("smsCount", 0);
		callSumCount = intent.getIntExtra("callCount", 0);
		uid = intent.getStringExtra("uid");
		listName = new ArrayList<String>();
		listPath = new ArrayList<List<String>>();
		// For these categories, only the flag and list are set here. They enter listName later, in
		// createBackUpFileMethod, once their export file exists.
		if (contactSumCount > 0) {
			contactList = new ArrayList<String>();
			contactList.add(PATH_CONTACTS);
			contactCount = 0;
			hasContact = true;
		}
		if (smsSumCount > 0) {
			smsList = new ArrayList<String>();
			smsList.add(PATH_SMS);
			hasSms = true;
			smsCount = 0;
		}
		if (callSumCount > 0) {
			callList = new ArrayList<String>();
			callList.add(PATH_CALL);
			hasCall = true;
			callCount = 0;
		}
		if (apkList != null && apkList.size() > 0) {
			// The sum is the counter's value at start plus the list size, so a counter changed
			// through the binder before start shifts the target.
			apkSumCount = apkCount + apkList.size();
			listName.add("apk");
			listPath.add(apkList);
		}
		if (photoList != null && photoList.size() > 0) {
			photoSumCount = photoCount + photoList.size();
			listName.add("photo");
			listPath.add(photoList);
		}

		if (videoList != null && videoList.size() > 0) {
			videoSumCount = videoCount + videoList.size();
			listName.add("video");
			listPath.add(videoList);
		}
		if (audioList != null && audioList.size() > 0) {
			audioSumCount = audioCount + audioList.size();
			listName.add("audio");
			listPath.add(audioList);
		}
		// Uploading waits for the export files. Without them the token is requested at once.
		if (hasCall || hasContact || hasSms) {
			createBackUpFileMethod();
		} else {
			getUpToken();
		}
		return Service.START_NOT_STICKY;
	}

	/**
	 * Shuts down any previous sequence first, so at most one category uploads at a time, then
	 * uploads every path in the list with uid.
	 */
	private void doUploadVideo(List<String> list) {
		Log.e("ok", "downloading");
		if (seqVideo != null) {
			seqVideo.tryShutDown();
		}
		seqVideo = new UpApiSequence(authorizer);
		seqVideo.add(uploadHandler, list, uid);
		seqVideo.execute();
	}

	/**
	 * Export categories are collected in the order the listener reports them. They are then put
	 * before the media categories, so they upload first.
	 */
	private void createBackUpFileMethod() {
		final List<List<String>> listBackPath = new ArrayList<List<String>>();
		final List<String> listBackName = new ArrayList<String>();

		bakUpFile = new CreateBackupFile(hasSms, hasContact, hasCall,
				new CreateBackUpFileListener() {

					@Override
					public void onSmsSuccess() {
						// The SMS category enters the upload order only once its file is written;
						// a cancelled export never adds it.
						listBackName.add("sms");
						listBackPath.add(smsList);
					}

					@Override
					public void onSmsProcess(int count) {
						smsCount++;
						mBackUpCallBack.onSmsProcess(smsCount);
					}

					// When no export succeeded, listBackName is empty and the media-only lists are
					// kept as they are.
					@Override
					public void onFileAllSuccess() {
						if (listBackName.size() > 0) {
							listBackPath.addAll(listPath);
							listBackName.addAll(listName);
							listPath = listBackPath;
							listName = listBackName;
						}
						Log.e("ok", "token");
						getUpToken();
					}

					@Override
					public void onContactSuccess() {
						listBackName.add("contact");
						listBackPath.add(contactList);
					}

					@Override
					public void onContactProcess(int count) {
						contactCount++;
						mBackUpCallBack.onContactProcess(contactCount);
					}

					@Override
					public void onCallSuccess() {
						listBackName.add("call");
						listBackPath.add(callList);
					}

					@Override
					public void onCallProcess(int count) {
						callCount++;
						mBackUpCallBack.onCallProcess(callCount);
					}

				}, getApplicationContext());
		// CreateBackupFile writes to the full external-storage path built from the relative names.
		if (hasCall)
			bakUpFile.setCallPath(absolutePath + callList.get(0));
		if (hasContact)
			bakUpFile.setContactPath(absolutePath + contactList.get(0));
		if (hasSms)
			bakUpFile.setSmsPath(absolutePath + smsList.get(0));
		bakUpFile.execute();

	}

	// 定义一个内部类 继承自BroadcastReceiver
	private class BackUpServiceBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("ok", "onReceive");
			// The extra "name" picks the category to cancel. A missing or empty name stops the
			// whole service.
			if (intent.getAction().equals("com.backservice.receiver")) {
				String name = intent.getStringExtra("name");
				if (name != null && !"".equals(name)) {
					if (name.equals("sms")) {
						ifCancle.put("sms", false);
						// Export categories are cancelled by telling CreateBackupFile to drop that
						// type and by clearing the local flag.
						bakUpFile.setHasSms(false);
						hasSms = false;
					}
					if (name.equals("call")) {
						ifCancle.put("call", false);
						bakUpFile.setHasCal(false);
						hasCall = false;
					}

					if (name.equals("contact")) {
						ifCancle.put("contact", false);
						bakUpFile.setHasContact(false);
						hasContact = false;
					}
					if (name.equals("apk")) {
						ifCancle.put("apk", false);
						cancelClick(name);
					}

					if (name.equals("photo")) {
						ifCancle.put("photo", false);
						cancelClick(name);
					}

					if (name.equals("video")) {
						ifCancle.put("video", false);
						cancelClick(name);
					}

					if (name.equals("audio")) {
						ifCancle.put("audio", false);
						cancelClick(name);
					}
				} else {
					// An empty name is the signal to abort everything.
					shutDownBroad();
				}
			}
		}

	}

	/**
	 * Clearing isRuning before unregistering keeps onDestroy from unregistering the receiver a
	 * second time, which would throw IllegalArgumentException.
	 */
	private void shutDownBroad() {
		Log.e("ok", "shutDown");
		isRuning = false;
		hasCall = false;
		hasSms = false;
		hasContact = false;
		// Pushes the cleared flags into CreateBackupFile so that it stops any pending exports.
		if (bakUpFile != null) {
			bakUpFile.setHasContact(hasContact);
			bakUpFile.setHasCal(hasCall);
			bakUpFile.setHasSms(hasSms);
		}
		if (seqVideo != null)
			seqVideo.tryShutDown();
		Log.e("ok", "sendBroadcast");
		mBackUpCallBack.onServiceShutDown();
		unregisterReceiver(receiver);
		stopSelf();
	}

	/**
	 * Starts the next category if there is one. Otherwise the run is over, and the service shuts
	 * down unless it was already stopped.
	 */
	private void nextCategory() {
		if (nowDownLoad + 1 < listPath.size()) {
			Log.e("ok", "oneSuccessCompare");
			doUploadVideo(listPath.get(++nowDownLoad));
		} else if (isRuning) {
			shutDownBroad();
		}
	}

	@Override
	public void onDestroy() {
		Log.e("ok", "onDestroy");
		// The receiver is registered only while running, so this is the only case that needs
		// cleanup here.
		if (isRuning) {
			isRuning = false;
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	// 发送通知
	private void sendNotifal() {
		// Posts a notification with id 0 that opens BackupsAndRestoreReportAvtivity when tapped.
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		int icon = android.R.drawable.sym_action_email;
		CharSequence tickerText = null;
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, tickerText, when);
		notification.defaults = Notification.DEFAULT_SOUND;
		Intent notificationIntent = new Intent(getApplicationContext(),
				BackupsAndRestoreReportAvtivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(
				getApplicationContext(), 0, notificationIntent, 0);
		// 定义通知栏展开后的内容 自定义内容
		notification.setLatestEventInfo(getApplicationContext(), "\ufffd\ufffd\ufffd\u0368\u05aa",
				"\ufffd\ufffd\u0131\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", contentIntent);
		// 通过在通知管理器来发通知栏通知
		mNotificationManager.notify(0, notification);
	}

	/**
	 * Returned from onBind, so bound clients can read progress and flags, adjust media counters
	 * and attach the progress callback.
	 */
	public class BackUpBinder extends Binder {

		public int getApkCount() {
			return apkCount;
		}

		public void setApkCount(int apkCount) {
			BackUpService.this.apkCount = apkCount;
		}

		public int getVideoCount() {
			return videoCount;
		}

		public void setVideoCount(int videoCount) {
			BackUpService.this.videoCount = videoCount;
		}

		public int getPhotoCount() {
			return photoCount;
		}

		public void setPhotoCount(int photoCount) {
			BackUpService.this.photoCount = photoCount;
		}

		public int getAudioCount() {
			return audioCount;
		}

		public void setAudioCount(int audioCount) {
			BackUpService.this.audioCount = audioCount;
		}

		public int getContactCount() {
			return contactCount;
		}

		public int getSmsCount() {
			return smsCount;
		}

		public int getCallCount() {
			return callCount;
		}

		public boolean isRuning() {
			return isRuning;
		}

		/**
		 * Returns the live map, not a copy, so the client sees later cancellations.
		 */
		public Map getIfCancle() {
			return ifCancle;
		}

		public void setBackUpCallBack(BackUpCallBack mBackUpCallBack) {
			BackUpService.this.mBackUpCallBack = mBackUpCallBack;
		}

		public boolean isHasSms() {
			return hasSms;
		}

		public boolean isHasContact() {
			return hasContact;
		}

		public boolean isHasCall() {
			return hasCall;
		}

	}

	/**
	 * Fetches the upload token over HTTP. On success it builds the authorizer used by every later
	 * UpApiSequence and starts with the first category at index 0.
	 */
	protected void getUpToken() {
		Log.e("ok", "token2232getToken");
		String collectUrl = UrlUtil.getQiNiuUpToKen();
		JikerRestClient.get(collectUrl, getApplicationContext(),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						try {
							// A token that arrives after cancellation is ignored. Any exception
							// here, including an empty listPath, shuts the service down.
							if (isRuning) {
								String token = new JSONObject(response)
										.getString("token");
								Log.e("ok", "token2232");
								authorizer = new BasicAuthorizer();
								authorizer.setUploadToken(token);
								isUpLoad = true;
								Log.e("ok", "downLoad");
								doUploadVideo(listPath.get(0));
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (isRuning) {
								shutDownBroad();
							}
						}
					}

				});
	}

	/**
	 * Sends the upload record as form field jsonStr. The result is only logged, and a failure does
	 * not affect the backup.
	 */
	protected void putQiuNiuData(String jsonData) {
		String collectUrl = UrlUtil.getQiuNiuInfos();
		UrlConnectionUtils urlConnectionUtils = new UrlConnectionUtils(
				new UrlCallBack() {

					@Override
					public void onSuccess(String response) {
						Log.e("ds", "okSuccess");
					}

					@Override
					public void onFiled(String response) {
						Log.e("ds", response);
					}

				});
		Map<String, String> map = new HashMap<String, String>();
		map.put("jsonStr", jsonData);
		urlConnectionUtils.execute(collectUrl, map);
	}

	/**
	 * Before the token arrives (isUpLoad false), the category is just removed from the pending
	 * order. During upload, the current category is skipped or ends the run, and any other one is
	 * removed.
	 */
	private void cancelClick(String name) {
		if (isUpLoad) {
			// Cancelling the current category when it is not the last one jumps to the next.
			// Example: order [apk, photo, video] at index 1, and cancelling photo starts video at
			// index 2.
			if (name.equals(listName.get(nowDownLoad))
					&& nowDownLoad != (listPath.size() - 1)) {
				doUploadVideo(listPath.get(++nowDownLoad));
			} else {
				// Cancelling the current last category leaves nothing to do, so the service shuts
				// down.
				if (name.equals(listName.get(nowDownLoad))) {
					shutDownBroad();
				} else {
					// Removing an earlier entry shifts the index back to keep it on the same
					// category. Example: cancelling apk at index 1 in [apk, photo, video] leaves
					// [photo, video] at index 0.
					for (int i = 0; i < listName.size(); i++) {
						if (name.equals(listName.get(i))) {
							listName.remove(i);
							listPath.remove(i);
							if (i < nowDownLoad) {
								nowDownLoad--;
							}
						}
					}
				}
			}
		} else {
			// Category names are unique in listName, so at most one entry matches.
			for (int i = 0; i < listName.size(); i++) {
				if (name.equals(listName.get(i))) {
					listName.remove(i);
					listPath.remove(i);
				}
			}
		}

	}

}
