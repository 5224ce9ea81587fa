/*
 * Runs a device backup as an Android service. A start intent chooses categories: SMS, contacts and
 * call records are first written to local text files and uploaded, then chosen audio, apk, video
 * and photo files are uploaded one at a time, category by category. One uploader object (dao)
 * takes every upload and reports through a single UpLoadCallBack, whose handlers pick the next
 * file in the current category or move to the next category. Counters, totals and completion flags
 * live in service fields that bound clients read through BackUpBinder, while BackUpCallBack pushes
 * events to the client. The run ends in shutDownBroad.
 */
package com.miverix.jikercloud.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.miverix.jikercloud.JikerCloudApplication;
import com.miverix.jikercloud.callback.BackUpCallBack;
import com.miverix.jikercloud.callback.CreateBackUpFileListener;
import com.miverix.jikercloud.callback.UpLoadCallBack;
import com.miverix.jikercloud.core.WifiUtils;
import com.miverix.jikercloud.entity.OSSKeyBean;
import com.miverix.jikercloud.net.JikerRestClient;
import com.miverix.jikercloud.util.CreateBackupFile;
import com.miverix.jikercloud.util.CreateFiles;
import com.miverix.jikercloud.util.PubSharedPreferences;
import com.miverix.jikercloud.util.ToastUtils;
import com.miverix.jikercloud.util.UrlUtil;
import com.miverix.jikercloud.util.upload.UpLoadDao;
import com.miverix.jikercloud.util.upload.UpLoadToHardWareSignle;
import com.miverix.jikercloud.util.upload.UpLoadToOSSSignle;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nsdk.JikerNsdk;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class BackUpService extends Service {

	private boolean photoChecked;
	private boolean videoChecked;
	private boolean audioChecked;
	private boolean apkChecked;
	private boolean callChecked;
	private boolean contactChecked;
	private boolean smsChecked;

	/**
	 * Per-category count of items processed. The value -1 means the category was not chosen for
	 * this run, and onStartCommand sets a chosen category to 0.
	 */
	private int videoCount = -1;
	private int photoCount = -1;
	private int audioCount = -1;
	private int apkCount = -1;
	private int contactCount = -1;
	private int smsCount = -1;
	private int callCount = -1;

	/**
	 * Text totals come from the start intent; media totals are the sizes of the copied selection
	 * lists.
	 */
	private int videoSumCount = 0;
	private int photoSumCount = 0;
	private int audioSumCount = 0;
	private int apkSumCount = 0;
	private int contactSumCount = 0;
	private int smsSumCount = 0;
	private int callSumCount = 0;
	/**
	 * Parallel lists: listPath.get(i) holds the file paths of the category named listName.get(i),
	 * and nowDownLoad indexes both.
	 */
	private List<List<String>> listPath;
	private List<String> listName;
	/**
	 * Cleared only by shutDownBroad. The upload and token handlers check it and ignore results
	 * that arrive after shutdown.
	 */
	private boolean isRuning = false;

	private ArrayList<String> videoList;
	private ArrayList<String> photoList;
	private ArrayList<String> audioList;
	private ArrayList<String> apkList;

	/**
	 * Set when a text category is chosen and cleared on shutdown. The upload success handler reads
	 * them to decide whether a later text category is still pending.
	 */
	private boolean hasSms;
	private boolean hasCall;
	private boolean hasContact;

	private BackUpBinder backUpBinder = null;
	private BackUpCallBack mBackUpCallBack;
	private BackUpServiceBroadcastReceiver receiver = null;
	public String PATH_SMS;
	public String PATH_CONTACTS;
	public String PATH_CALL;
	/**
	 * Evaluated once when the service instance is constructed; every text backup path is built
	 * under it.
	 */
	public String absolutePath = Environment.getExternalStorageDirectory()
			.toString() + "/";
	private String phone;
	private CreateBackupFile bakUpFile;
	private boolean photoisComplete;
	private boolean smsisComplete;
	private boolean callisComplete;
	private boolean contactisComplete;
	private boolean audioisComplete;
	private boolean videoisComplete;
	private boolean apkisComplete;
	private String u_id;
	private RequestQueue requestQueue;
	private OSSKeyBean bean;
	private Context context;
	private boolean isUpdateLog;
	/**
	 * Failed uploads per media category. Each is added to the success count to find the next
	 * index, so a failed file is skipped rather than retried.
	 */
	private int failedApk;
	private int failedPhoto;
	private int failedVideo;
	private int failedAudio;

	/**
	 * Reads the user id from private preferences, defaulting to "-1" when none is stored, and
	 * creates the Volley queue that updateLog uses.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		receiver = new BackUpServiceBroadcastReceiver();
		context = getApplicationContext();
		SharedPreferences mSP = this.getSharedPreferences(
				"SP", Context.MODE_PRIVATE);
		u_id = mSP.getString("u_id", "-1");
		requestQueue = Volley.newRequestQueue(getApplicationContext());
	}

	/**
	 * Each bind creates a fresh binder, but every binder reads the same service fields, so clients
	 * see the live state of the run.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		Log.e("ok", "bind");
		backUpBinder = new BackUpBinder();
		return backUpBinder;
	}

	/**
	 * Exposes the backup progress and state to bound clients.
	 */
	public class BackUpBinder extends Binder {

		public int getVideoSumCount() {
			return videoSumCount;
		}



		public int getPhotoSumCount() {
			return photoSumCount;
		}



		public int getAudioSumCount() {
			return audioSumCount;
		}



		public int getApkSumCount() {
			return apkSumCount;
		}



		public int getContactSumCount() {
			return contactSumCount;
		}



		public int getSmsSumCount() {
			return smsSumCount;
		}



		public int getCallSumCount() {
			return callSumCount;
		}
		
		

		public int getApkCount() {
			return apkCount;
		}
		
		/**
		 * Overwriting a media count also moves the next file index, because the upload handlers
		 * pick index count plus failures.
		 */
		public void setApkCount(int apkCount){
			BackUpService.this.apkCount = apkCount;
		}

		public int getVideoCount() {
			return videoCount;
		}
		
		public void setVideoCount(int videoCount){
			BackUpService.this.videoCount = videoCount;
		}

		public int getPhotoCount() {
			return photoCount;
		}
		
		public void setPhotoCount(int photoCount){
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
		 * The file-creation and upload handlers call this callback without a null check, so it
		 * must be set before any such event arrives.
		 */
		public void setBackUpCallBack(BackUpCallBack callBack) {
			BackUpService.this.mBackUpCallBack = callBack;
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

		public boolean isContactisComplete() {
			return contactisComplete;
		}

		public boolean isSmsisComplete() {
			return smsisComplete;
		}

		public boolean isCallisComplete() {
			return callisComplete;
		}

		public boolean isPhotoisComplete() {
			return photoisComplete;
		}

		public boolean isApkisComplete() {
			return apkisComplete;
		}

		public boolean isVideoisComplete() {
			return videoisComplete;
		}



		public boolean isAudioisComplete() {
			return audioisComplete;
		}
	}

	/**
	 * Each start copies the selections into fields, resets per-category state and starts the first
	 * step. Every call registers the receiver again.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		isRuning = true;

		IntentFilter ifilter = new IntentFilter();
		ifilter.addAction("com.backservice.receiver");
		registerReceiver(receiver, ifilter);

		photoChecked = intent.getBooleanExtra("photoChecked", false);
		videoChecked = intent.getBooleanExtra("videoChecked", false);
		apkChecked = intent.getBooleanExtra("apkChecked", false);
		audioChecked = intent.getBooleanExtra("audioChecked", false);
		callChecked = intent.getBooleanExtra("callChecked", false);
		contactChecked = intent.getBooleanExtra("contactChecked", false);
		smsChecked = intent.getBooleanExtra("smsChecked", false);

		// Only the text categories take totals from the intent; the media totals are set below
		// from list sizes.
		smsSumCount = intent.getIntExtra("smsCounts", 0);
		contactSumCount = intent.getIntExtra("contactCounts", 0);
		callSumCount = intent.getIntExtra("callCounts", 0);

		// The phone value is handed to every uploader the service creates.
		phone = PubSharedPreferences.getValue(getApplicationContext(),
				"U_PHONE", "String");

		listName = new ArrayList<String>();
		listPath = new ArrayList<List<String>>();

		if (contactChecked) {
			// The path embeds the total and the start time, e.g. 12 contacts at time T give
			// "<storage>/12#Tcontacts.txt".
			PATH_CONTACTS = absolutePath + contactSumCount + "#"
					+ System.currentTimeMillis() + "contacts.txt";
			contactCount = 0;
			hasContact = true;
		}

		if (smsChecked) {
			PATH_SMS = absolutePath + smsSumCount + "#"
					+ System.currentTimeMillis() + "smsdata.txt";
			hasSms = true;
			smsCount = 0;
		}

		if (callChecked) {
			PATH_CALL = absolutePath + callSumCount + "#"
					+ System.currentTimeMillis() + "calldata.txt";
			hasCall = true;
			callCount = 0;
		}

		// Media categories are queued in a fixed order: audio, apk, video, photo. nextCategory() walks
		// them in this order.
		if (audioChecked) {
			audioList = new ArrayList<String>();
			// The application-wide selection is copied into a new list, so this run keeps its own
			// list of paths.
			audioList
					.addAll(JikerCloudApplication.getInstance().audioSelectFile);
			audioCount = 0;
			audioSumCount = audioList.size();
			listName.add("audio");
			listPath.add(audioList);
		}

		if (apkChecked) {
			apkList = new ArrayList<String>();
			apkList.addAll(JikerCloudApplication.getInstance().apKSelectFile);
			apkCount = 0;
			apkSumCount = apkList.size();
			listName.add("apk");
			listPath.add(apkList);
		}

		if (videoChecked) {
			videoList = new ArrayList<String>();
			videoList
					.addAll(JikerCloudApplication.getInstance().videoSelectFile);
			videoCount = 0;
			videoSumCount = videoList.size();
			listName.add("video");
			listPath.add(videoList);
		}

		if (photoChecked) {
			photoList = new ArrayList<String>();
			photoList
					.addAll(JikerCloudApplication.getInstance().photoSelectFile);
			photoCount = 0;
			photoSumCount = photoList.size();
			listName.add("photo");
			listPath.add(photoList);
		}

		// Uploads start with the hardware uploader; getOssToken can replace it with an OSS
		// uploader.
		dao = new UpLoadToHardWareSignle(phone, callBack);

		// Text files must exist before they can be uploaded, so when any text category is chosen,
		// media wait for onFileAllSuccess. Otherwise the first file of the first queued category
		// starts at once.
		if (hasCall || hasContact || hasSms) {
			createBackUpFileMethod();
		} else {
			upLoad(listPath.get(nowDownLoad).get(0),
					listName.get(nowDownLoad));
		}

		// The system does not restart the service with a null intent after killing it.
		return START_NOT_STICKY;
	}

	private int nowDownLoad;

	/**
	 * Builds the file creator for the chosen text categories and starts it. Its listener uploads
	 * each file as soon as that file is written and, once all are written, starts the media queue
	 * at nowDownLoad.
	 */
	private void createBackUpFileMethod() {
		bakUpFile = new CreateBackupFile(hasSms, hasContact, hasCall,

		new CreateBackUpFileListener() {

			@Override
			public void onSmsSuccess() {
				upLoad(PATH_SMS, "sms");
				mBackUpCallBack.onSuccess("sms");
				smsisComplete = true;
			}

			@Override
			public void onSmsProcess(int count) {
				// Counts the records written and forwards them as progress; the uploader's own
				// progress for text files is dropped in onProcessSign.
				smsCount += 1;
				mBackUpCallBack.process("sms", "", count);
			}

			@Override
			public void onFileAllSuccess() {

				// Skips media when none are queued or when the run was stopped while the files
				// were being generated.
				if (listName.size() > 0 && isRuning) {

					upLoad(listPath.get(nowDownLoad).get(0),
							listName.get(nowDownLoad));
				}
			}

			@Override
			public void onContactSuccess() {
				upLoad(PATH_CONTACTS, "contact");
				mBackUpCallBack.onSuccess("contact");
				contactisComplete = true;
			}

			@Override
			public void onContactProcess(int count) {
				contactCount += 1;
				mBackUpCallBack.process("contact", "", count);
			}

			@Override
			public void onCallSuccess() {
				upLoad(PATH_CALL, "call");
				mBackUpCallBack.onSuccess("call");
				callisComplete = true;
			}

			@Override
			public void onCallProcess(int count) {
				callCount += 1;
				mBackUpCallBack.process("call", "", count);
			}
		}, getApplicationContext());

		// Paths are set only for chosen categories; the PATH fields of the other categories stay
		// null.
		if (hasCall) {
			bakUpFile.setCallPath(PATH_CALL);
		}

		if (hasContact) {
			bakUpFile.setContactPath(PATH_CONTACTS);
		}

		if (hasSms) {
			bakUpFile.setSmsPath(PATH_SMS);
		}

		bakUpFile.execute();
	}

	/**
	 * Shared by whichever uploader is held in dao. The name or type argument is the category label
	 * passed to upLoad and routes each result.
	 */
	UpLoadCallBack callBack = new UpLoadCallBack() {

		@Override
		public void onSuccess(String sign, String path, String name) {
			isUpdateLog = true;
			if (isRuning) {
				// The local text file is deleted once its upload succeeds.
				if (name.equals("contact")) {
					CreateFiles.deleteSDFilepath(PATH_CONTACTS);
				}
				// Shutdown rules for text uploads: after contact, only if no sms, call or media
				// remain; after sms, only if no call or media remain; after call, only if no media
				// remain.
				if (name.equals("contact")
						&& !hasCall
						&& !hasSms
						&& listPath
								.size() == 0) {
					shutDownBroad();
				}

				if (name.equals("sms")) {
					CreateFiles.deleteSDFilepath(PATH_SMS);
					if (!hasCall
							&& listPath
									.size() == 0) {
						shutDownBroad();
					}
				}

				if (name.equals("call")) {
					CreateFiles.deleteSDFilepath(PATH_CALL);
					if (listPath.size() == 0) {
						shutDownBroad();
					}
				}

				Log.e("ok", "path==>" + path);

				// With 3 apks and no failures, successive successes give indices 1 and 2. Then 3
				// equals apkSumCount, so the category reports success and nextCategory moves on.
				if (name.equals("apk")) {
					apkCount += 1;
					if ((apkCount+failedApk) < apkSumCount) {
						// listPath.get(nowDownLoad) is the current category's list. Media uploads
						// run one at a time, and each starts only from these handlers or from
						// nextCategory.
						upLoad(listPath.get(nowDownLoad).get(
								apkCount+failedApk), name);
					} else {
						mBackUpCallBack.onSuccess(name);
						apkisComplete = true;
						nextCategory();
					}
				}

				if (name.equals("photo")) {
					photoCount += 1;
					if ((photoCount+failedPhoto) < photoSumCount) {
						upLoad(listPath.get(nowDownLoad).get(
								photoCount+failedPhoto),
								name);
					} else {
						mBackUpCallBack.onSuccess(name);
						photoisComplete = true;
						nextCategory();
					}
				}

				if (name.equals("video")) {
					videoCount += 1;
					if ((videoCount+failedVideo) < videoSumCount) {
						upLoad(listPath.get(nowDownLoad).get(
								videoCount+failedVideo),
								name);
					} else {
						mBackUpCallBack.onSuccess(name);
						videoisComplete = true;
						nextCategory();
					}
				}

				if (name.equals("audio")) {
					audioCount += 1;
					if ((audioCount+failedAudio) < audioSumCount) {
						upLoad(listPath.get(nowDownLoad).get(
								audioCount+failedAudio),
								name);
					} else {
						mBackUpCallBack.onSuccess(name);
						audioisComplete = true;
						nextCategory();
					}
				}

			}
		}

		@Override
		public void onFailure(String sign, String name, String type) {
			if (isRuning) {
				if (type.equals("contact") && !hasCall && !hasSms
						&& listPath.size() == 0) {
					shutDownBroad();
				}

				if (type.equals("sms") && !hasCall && listPath.size() == 0) {
					shutDownBroad();
				}

				if (type.equals("call") && listPath.size() == 0) {
					shutDownBroad();
				}

				if (type.equals("apk")) {
					failedApk += 1;
					if ((apkCount+failedApk) < apkSumCount) {
						upLoad(listPath.get(nowDownLoad).get(
								apkCount+failedApk),
								type);
					} else {
						mBackUpCallBack.onSuccess(type);
						apkisComplete = true;
						nextCategory();
					}
				}

				if (type.equals("photo")) {
					// With 3 photos, the first succeeds (photoCount 1) and the second fails
					// (failedPhoto 1), so the next index is 2. A later success makes 2+1=3, which
					// ends the category.
					failedPhoto += 1;
					if ((photoCount+failedPhoto) < photoSumCount) {
						upLoad(listPath.get(nowDownLoad).get(
								photoCount+failedPhoto),
								type);
					} else {
						mBackUpCallBack.onSuccess(type);
						photoisComplete = true;
						nextCategory();
					}
				}

				if (type.equals("video")) {
					failedVideo += 1;
					if ((videoCount+failedVideo) < videoSumCount) {
						upLoad(listPath.get(nowDownLoad).get(
								videoCount+failedVideo),
								type);
					} else {
						mBackUpCallBack.onSuccess(type);
						videoisComplete = true;
						nextCategory();
					}
				}

				if (type.equals("audio")) {
					failedAudio += 1;
					if ((audioCount+failedAudio) < audioSumCount) {
						upLoad(listPath.get(nowDownLoad).get(
								audioCount+failedAudio),
								type);
					} else {
						mBackUpCallBack.onSuccess(type);
						audioisComplete = true;
						nextCategory();
					}
				}
			}
		}

		@Override
		public void onProcessSign(String sign, String path, int process) {
			// Progress for the text categories comes from the file creator's listener, so the
			// uploader's progress for them is not forwarded.
			if (!sign.equals("sms")
					&& !sign.equals("contact")
					&& !sign.equals("call")) {
				mBackUpCallBack.process(sign, path, process);
			}
		}

	};

	private UpLoadDao dao;

	/**
	 * Lets any component stop the run by broadcasting "com.backservice.receiver". The receiver is
	 * registered in onStartCommand and unregistered in shutDownBroad.
	 */
	private class BackUpServiceBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("ok", "onReceive");
			if (intent.getAction().equals("com.backservice.receiver")) {
				shutDownBroad();
			}
		}

	}

	/**
	 * Order matters. Flags are cleared before the file creator is told, the uploader is stopped
	 * before the client is notified, and the receiver is unregistered before stopSelf.
	 * Unregistering a second time would throw, which is why nextCategory() checks isRuning first.
	 */
	private void shutDownBroad() {
		// The operation log is sent only when WifiUtils.isWIP is false.
		if(!WifiUtils.isWIP){
			updateLog();
		}
		Log.e("ok", "shutDown");
		// From here on, the upload and token handlers ignore any further results.
		isRuning = false;
		hasCall = false;
		hasSms = false;
		hasContact = false;
		if (bakUpFile != null) {
			bakUpFile.setHasContact(hasContact);
			bakUpFile.setHasCal(hasCall);
			bakUpFile.setHasSms(hasSms);
		}
		if (dao != null) {
			dao.shutDown();
		}
		mBackUpCallBack.onServiceShutDown();
		unregisterReceiver(receiver);
		stopSelf();
	}

	/**
	 * Moves to the next queued category and uploads its first file. With audio and photo queued,
	 * from index 0 the test 1 < 2 passes, so photo[0] starts. After photo, 2 < 2 fails and the run
	 * shuts down.
	 */
	private void nextCategory() {
		if (nowDownLoad + 1 < listPath.size()) {
			Log.e("ok", "oneSuccessCompare");
			nowDownLoad += 1;
			upLoad(listPath.get(nowDownLoad).get(0),
					listName.get(nowDownLoad));
		} else {
			if (isRuning) {
				shutDownBroad();
			}
		}

	}

	/**
	 * Fetches OSS upload credentials for u_id. On code 0 it swaps dao to an OSS uploader and
	 * starts the same first step as onStartCommand. Codes 1 and 9, an empty body or any exception
	 * show a toast; other codes and HTTP failures do nothing.
	 */
	protected void getOssToken() {
		String url = UrlUtil.getOSSUpToKen(u_id);
		AsyncHttpResponseHandler myHandler = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					if (isRuning) {
						// The body is decoded as UTF-8, trimmed, decrypted by JikerNsdk and parsed
						// as OSSKeyBean JSON.
						String getOssKey = new String(arg2, "utf-8");
						if (getOssKey != null && getOssKey.trim().length() > 0) {
							Log.e("ddddddddddddd", getOssKey.trim());
							String decrypt = JikerNsdk.Decrypt(getOssKey
									.trim());
							bean = JSON.parseObject(decrypt, OSSKeyBean.class);
							int code = bean.getCODE();
							switch (code) {
							case 0:
								dao = new UpLoadToOSSSignle(context,
										phone, callBack, bean);
								if (hasCall || hasContact || hasSms) {
									createBackUpFileMethod();
								} else {
									upLoad(listPath.get(nowDownLoad)
											.get(0), listName.get(nowDownLoad));
								}
								break;
							case 1:
								ToastUtils.show(context, "获取OSSKey服务器错误!");
								break;

							case 9:
								ToastUtils.show(context, "获取OSSKey数据失败!");
								break;
							}

						} else {
							ToastUtils.show(context, "获取OSSKey数据失败!");
						}
					}
				} catch (Exception e) {
					ToastUtils.show(context, "获取OSSKey数据失败!");
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {

			}
		};
		JikerRestClient.get(url, getApplicationContext(), myHandler);
	}

	/**
	 * Every upload goes through the current dao, and its result comes back through callBack under
	 * the given category label.
	 */
	private void upLoad(String path, String name) {
		dao.execute(path, name);
	}

	/**
	 * Only logs. The receiver and uploader are released in shutDownBroad, not here.
	 */
	@Override
    public void onDestroy() {
		Log.e("des", "BackServiceDes");
	    super.onDestroy();
	}

	/**
	 * Sends a GET operation log with logtype 1 to the device's HTTP base. Both the response and
	 * any error are ignored.
	 */
	private void updateLog() {
		StringBuilder sb = new StringBuilder();
		String http = WifiUtils.getDefalutHttp();
		sb.append(http);
		sb.append("cgi-bin/operationLog.do?");
		sb.append("devicekey=");
		sb.append(WifiUtils.devicekey);
		sb.append("&imsi=");
		sb.append(WifiUtils.getImsi1());
		sb.append("&md5=");
		sb.append(WifiUtils.getMd5());
		sb.append("&logtype=");
		sb.append(1);
		sb.append("&time=");
		// seconds since the epoch
		String time = String.valueOf(System.currentTimeMillis()).subSequence(0, 10).toString();
		sb.append(time);
		StringRequest request = new StringRequest(sb.toString(), new Response.Listener<String>() {

			@Override
			public void onResponse(String arg0) {

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {

			}
		});
		// The queue was created in onCreate. The request runs asynchronously, so shutDownBroad
		// does not wait for it.
		requestQueue.add(request);
	}
}
