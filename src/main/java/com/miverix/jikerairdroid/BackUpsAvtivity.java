/*
 * Lets the user pick which kinds of phone data to back up, counts each kind, and drives a bound
 * backup service while showing its progress. onCreate starts a worker thread that counts contacts,
 * messages, call records, apps, photos, videos and audio, posts each count to its label, and then
 * binds the service. Once the service connects, the binder gets a callback object, and message 100
 * brings the screen in line with any backup already running. Tapping start puts the selected
 * counts on the service intent; each media kind is first checked against the server by check, and
 * message 1 starts the service once every check has answered. Service callbacks reach the UI
 * thread as Handler messages, and the shutdown callback leads to jumpPage, which hands the counts
 * and elapsed time to the report screen.
 */
package com.miverix.jikerairdroid;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.miverix.jikerairdroid.callBack.UrlCallBack;
import com.miverix.jikerairdroid.entity.QiniuResultInfo;
import com.miverix.jikerairdroid.provider.AudioProvider;
import com.miverix.jikerairdroid.provider.VideoProvider;
import com.miverix.jikerairdroid.service.BackUpService;
import com.miverix.jikerairdroid.util.AllApps;
import com.miverix.jikerairdroid.util.BackUpCallBack;
import com.miverix.jikerairdroid.util.CallRecordsUtil;
import com.miverix.jikerairdroid.util.GetLeftSMSInfor;
import com.miverix.jikerairdroid.util.GetMedia;
import com.miverix.jikerairdroid.util.ImageInfoUtil;
import com.miverix.jikerairdroid.util.Mobile;
import com.miverix.jikerairdroid.util.ParserJson;
import com.miverix.jikerairdroid.util.SetUtil;
import com.miverix.jikerairdroid.util.UrlConnectionUtils;
import com.miverix.jikerairdroid.util.UrlUtil;
import com.miverix.jikeryun.R;
import com.umeng.analytics.MobclickAgent;
import com.wbtech.jkums.UmsAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackUpsAvtivity extends Activity {
    /**
     * intent targets BackUpService and carries the uid, counts and path lists that the start
     * button and check add as extras; intentJump opens the report screen in jumpPage.
     */
    private Intent intent , intentJump;
	private MyServiceConnection conn = null;
	/**
	 * Null until onServiceConnected; the start button ignores taps while it is null.
	 */
	private BackUpService.BackUpBinder binder;
	private TextView tv_contact,tv_sms,tv_call,tv_apk,tv_photo,tv_video,
	tv_audio,pr_contact,pr_sms,pr_call,pr_apk,pr_photo,pr_video,pr_audio,
	tv_phone,button_start,progressText;
	/**
	 * Item counts set by disPlayCount. A zero count stops the matching layout from being selected,
	 * and jumpPage passes these to the report as the local totals.
	 */
	private int contactsCount = 0, callCount  = 0, smsCount = 0,
	photoPathSize = 0, videoPathSize=0,  audioPathSize = 0, apkPathSize=0;
	private ImageView reg_back, cb_contact_image, cb_sms_image,
	cb_call_image, cb_apk_image,cb_photo_image,cb_video_image,
	cb_audio_image;
	private LinearLayout audio_layout,video_layout,photo_layout,
	sms_layout,call_layout,contact_layout ,apk_layout,progress_bar;
	/**
	 * Selection flags flipped by the category layouts and read on each start tap.
	 */
	private boolean isContactChecked = false, isSmsChecked = false, 
	       isCallChecked = false, isApkChecked = false, 
		   isPhotoChecked = false,isVideoChecked=false,isAudioChecked=false; 
	/**
	 * Collects per-category progress from the callbacks and the totals from jumpPage, then becomes
	 * the extras of the report screen.
	 */
	Bundle bundler;
	private ScrollView scrollView1;
	/**
	 * Path lists filled by disPlayCount; check sends them to the server and, when a check fails,
	 * puts the whole list on the service intent.
	 */
	private ArrayList<String> listPhotoPath , listVideoPath , 
     listAudioPath, listApks ;
    /**
     * size counts selected categories, checkSize the media ones that need a server check,
     * checkSuccessSize the checks answered so far (success or failure), and exsitSize the checks
     * that reported everything already stored. With apps and photos selected, checkSize is 2, so
     * only the second answer sends message 1.
     */
    private int size = 0 ,checkSize = 0, checkSuccessSize = 0,exsitSize = 0;
    private String u_id;
    
	/**
	 * Message ids for handler; each service callback maps to one of these. Handler also uses the
	 * plain ids 1 to 5 and 100, which differ from all of them.
	 */
	protected final int CONTACT_SUCCESS = 9437185,CONTACT_PROCESS = 9437186,
     SMS_SUCCESS = 9437187,SMS_PROCESS = 9437188,
     CALL_SUCCESS=9437189, CALL_PROCESS=9437190,
     APK_SUCCESS=9437191, APK_PROCESS=9437192,
     PHOTO_SUCCESS=9437193, PHOTO_PROCESS=150994960,
	 VIDEO_SUCCESS=9437201, VIDEO_PROCESS=9437202,
	 AUDIO_PROCESS=9437203, AUDIO_SUCCESS=9437204,
	 INIT_VIEW = 9437205,JUMP_PAGE = 9437206;
	
	/**
	 * Taken from the binder in initializationView when a backup is already running; a non-null
	 * entry for a category name makes its label show the service's current count with the 个 unit.
	 */
	private Map<String, Boolean> ifCancle = null;

	/**
	 * Binds every view field from the backup_new layout; it must run after setContentView and
	 * before addListener, which attaches listeners to these views.
	 */
	public void setupView() {
		progressText = (TextView) findViewById(R.id.progressText);
		tv_phone=(TextView)findViewById(R.id.tv_phone);
		scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
		reg_back   = (ImageView) findViewById(R.id.logo_back);
		progress_bar = (LinearLayout) findViewById(R.id.progress_bar);
		button_start = (TextView)findViewById(R.id.button_start);
		
		contact_layout = (LinearLayout) findViewById(R.id.contact_layout );
		pr_contact=(TextView) findViewById(R.id.pr_contact);
		cb_contact_image = (ImageView) findViewById(R.id.cb_contact_image);
		tv_contact  = (TextView)findViewById(R.id.tv_contact);
		
		sms_layout = (LinearLayout) findViewById(R.id.sms_layout );
		pr_sms=(TextView)findViewById(R.id.pr_sms);
		cb_sms_image = (ImageView) findViewById(R.id.cb_sms_image);
		tv_sms  = (TextView)findViewById(R.id.tv_sms);
		
		call_layout = (LinearLayout) findViewById(R.id.call_layout );
		pr_call=(TextView)findViewById(R.id.pr_call);
		cb_call_image = (ImageView) findViewById(R.id.cb_call_image);
		tv_call  = (TextView)findViewById(R.id.tv_call);
		
		apk_layout = (LinearLayout) findViewById(R.id.apk_layout);
		pr_apk=(TextView)findViewById(R.id.pr_apk);
		cb_apk_image = (ImageView) findViewById(R.id.cb_apk_image);
		tv_apk  = (TextView)findViewById(R.id.tv_apk);
		
		photo_layout = (LinearLayout) findViewById(R.id.photo_layout );
		pr_photo=(TextView)findViewById(R.id.pr_photo);
		cb_photo_image = (ImageView) findViewById(R.id.cb_photo_image);
		tv_photo  = (TextView)findViewById(R.id.tv_photo);
		
		video_layout = (LinearLayout) findViewById(R.id.video_layout );
		pr_video=(TextView)findViewById(R.id.pr_video);
		cb_video_image = (ImageView)findViewById(R.id.cb_video_image);
		tv_video  = (TextView)findViewById(R.id.tv_video);
		
		audio_layout = (LinearLayout) findViewById(R.id.audio_layout );
		pr_audio=(TextView)findViewById(R.id.pr_audio);
		cb_audio_image = (ImageView) findViewById(R.id.cb_audio_image);
		tv_audio  = (TextView)findViewById(R.id.tv_audio);
	}

	/**
	 * Time bounds of a backup: starttime is set on the start tap and endtime in jumpPage; their
	 * difference reaches the report as totletime.
	 */
	long starttime=0;
	long endtime=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.backup_new);
		
		
		/* 页面转跳 */
		intentJump = new Intent(BackUpsAvtivity.this,BackupsAndRestoreReportAvtivity.class);
	
		bundler = new Bundle();
		
		// Runs before any listener exists, so u_id is set before the start button or check can put
		// it into a request.
		getUid();
		SetUtil.addActivity(this);
	    setupView();
	    addListener();
	    // Counting queries device content and the app list, so it runs off the UI thread;
	    // disPlayCount sends each label update back through show.
	    new Thread(new Runnable() {
			public void run() {
				disPlayCount();
			}
		}).start();
	}
	
	/**
	 * Runs on the worker thread started in onCreate. Each category is counted in turn and its
	 * label updated through show. The service is bound only after every count and path list is
	 * filled, and the start button needs the binder, so a start tap always finds the counts and
	 * lists ready.
	 */
	public  void disPlayCount(){
		show(tv_phone, "备份"+Mobile.getMobileModel()+"的数据");
		// The list is kept, not just its size, because check sends these entries to the server.
		listApks=AllApps.getAllApps(getApplicationContext());
		apkPathSize = listApks.size();	
		show(tv_apk, apkPathSize+"个");
		/* 获得联系人个数 */
		contactsCount = GetMedia.getContacts(this); 
		show(tv_contact, contactsCount+"个");
		/* 获得照片个数及路径 */
		listPhotoPath = ImageInfoUtil.getImageList(getApplicationContext()); 
		photoPathSize = listPhotoPath.size();
		show(tv_photo, photoPathSize+"张");
		/* 获得视频个数及路径*/
		listVideoPath =  VideoProvider.getListPath(this); 
		videoPathSize = listVideoPath.size();
		show(tv_video, videoPathSize+"个");
		/* 获取短信的条数 */
		GetLeftSMSInfor getLeftSMSInfor = new GetLeftSMSInfor(this);
		smsCount = getLeftSMSInfor.getAllSmsCount();	
		show(tv_sms, smsCount+"条");
		listAudioPath =  AudioProvider.getListPath(this);
		audioPathSize = listAudioPath.size();
		show(tv_audio, audioPathSize+"个");
		/* 获取通话记录条数 */
		callCount = CallRecordsUtil.getCallCount(getApplicationContext());
		show(tv_call, callCount+"条");
		/* 绑定备份服务 */
		runOnUiThread(new Runnable() {
			public void run() {
				// A screen left before the counting ended binds nothing.
				if (isFinishing()) {
					return;
				}
				intent = new Intent(BackUpsAvtivity.this, BackUpService.class);
				conn = new MyServiceConnection();
				bindService(intent, conn, BIND_AUTO_CREATE);
			}
		});
	}
	     
	/** Sets a label's text on the UI thread, for the counting thread. */
	private void show(final TextView label, final String text) {
		runOnUiThread(new Runnable() {
			public void run() {
				label.setText(text);
			}
		});
	}

	/**
	 * Attaches all click handlers. intentCancle is built once and reused for every cancel
	 * broadcast.
	 */
	private void addListener(){
		 final Intent intentCancle = new Intent();
		 intentCancle.setAction("com.backservice.receiver");
		 reg_back.setOnClickListener(new View.OnClickListener() {
		 public void onClick(View v) {
				finish();
			}
		});
		// The button label decides the action. While it reads the cancel text, a tap broadcasts
		// the cancel action. Otherwise, once the service is bound, the selected categories are
		// counted into size. The server-checked media categories are also counted into checkSize.
		button_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UmsAgent.onEvent(BackUpsAvtivity.this, "btnBackupStart");
				 String button = button_start.getText().toString();
				 if ("取消备份".equals(button)) {
					 intentCancle.putExtra("name", "");
					 sendBroadcast(intentCancle);
				} else if (binder != null) {
					 // The timer starts at the tap, so the report's totletime includes the time
					 // spent on server checks.
					 starttime=System.currentTimeMillis();
					 // Contacts, messages and call records travel as local counts. Media
					 // categories get their path lists in check once the server replies.
					 intent.putExtra("uid", u_id);
					 if(isContactChecked == true){
						 size++;
						 pr_contact.setVisibility(View.VISIBLE);
						 intent.putExtra("contactCount", contactsCount);
					  }
					  if(isSmsChecked == true){
						 size++;
						 pr_sms.setVisibility(View.VISIBLE);
						 intent.putExtra("smsCount", smsCount);
					  }
					  if(isCallChecked == true){
						 size++;
						 pr_call.setVisibility(View.VISIBLE);
						 intent.putExtra("callCount", callCount);
					  }
					  if(isApkChecked == true){
						 size++;
						 checkSize++;
						 // The category's progress in the report bundle starts at 0; the service
						 // callbacks overwrite it as items finish.
						 bundler.putInt("apkCount", 0);
						 // The server's answer decides, inside check, which paths go on the intent
						 // for this category.
						 check(listApks,"apk");
					  }
					  if(isAudioChecked == true){
						 size++;
						 checkSize++;
						 bundler.putInt("audioCount", 0);
						 check(listAudioPath,"audio");
					  }
					  if(isVideoChecked==true){
						 size++;
						 checkSize++;
						 bundler.putInt("videoCount", 0);
						 check(listVideoPath,"video");
						 
					  }
					  if(isPhotoChecked == true){
						 size++;
						 checkSize++;
						 bundler.putInt("photoCount", 0);
						 check(listPhotoPath,"photo");
					  }
					  // Three outcomes: nothing selected only shows a toast; only contacts,
					  // messages or calls selected starts the service at once; any media selected
					  // hides the list behind the progress view until message 1, sent when the
					  // last check answers, starts the service.
					  if(size == 0){
						  Toast.makeText(getApplicationContext(), "请选择要备份的内容", Toast.LENGTH_LONG).show();
					  }else if (checkSize == 0) {
						  startService(intent);
						  Log.e("ok","start");
						  button_start.setText("取消备份");
					  }else {
						  button_start.setText("取消备份");
						  scrollView1.setVisibility(View.GONE);
						  progress_bar.setVisibility(View.VISIBLE);
						  progressText.setText("正在进行数据校验,请稍后");
					  }
				}
			}
		});
		
		/* 点击时切换勾选状态，并显示或隐藏勾选图标 */
		contact_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(contactsCount>0){
					 isContactChecked = !isContactChecked;
				     cb_contact_image.setVisibility( isContactChecked ? View.VISIBLE:View.GONE);
				}
			}
		});
		sms_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(smsCount>0){
					 isSmsChecked = !isSmsChecked;
					 cb_sms_image.setVisibility( isSmsChecked ? View.VISIBLE:View.GONE);
				}
			}
		});
		call_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(callCount>0){
					 isCallChecked = !isCallChecked;
					 cb_call_image.setVisibility( isCallChecked ? View.VISIBLE:View.GONE);
				}
			}
		});
		apk_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(apkPathSize>0){
					 isApkChecked = !isApkChecked;
				     cb_apk_image.setVisibility( isApkChecked ? View.VISIBLE:View.GONE);
				}
			}
		});

		photo_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(photoPathSize>0){
					 isPhotoChecked = !isPhotoChecked;
				     cb_photo_image.setVisibility( isPhotoChecked ? View.VISIBLE:View.GONE);
				}
			}
		});
		video_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {	
				if(videoPathSize>0){
					 isVideoChecked = !isVideoChecked;
				     cb_video_image.setVisibility( isVideoChecked ? View.VISIBLE:View.GONE);
				}
			}
		});
		audio_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(audioPathSize>0){
					 isAudioChecked = !isAudioChecked;
				     cb_audio_image.setVisibility( isAudioChecked ? View.VISIBLE:View.GONE);
				}
			}
		});
	}
	
	/**
	 * Created in onServiceConnected and handed to the binder; handler also calls it directly to
	 * turn a finished progress count into a success message.
	 */
	private MyBackUpCallBack mBackUpCallBack;
	/**
	 * Each callback posts a handler message with the count in arg1, so views are changed only on
	 * the handler's UI thread, whatever thread the service calls from.
	 */
	private class MyBackUpCallBack implements BackUpCallBack{
		@Override
		public void onContactProcess(int point) {

			handler.obtainMessage( CONTACT_PROCESS , point, 0).sendToTarget();
		}

		@Override
		public void onContactSuccess(int point) {
			handler.obtainMessage( CONTACT_SUCCESS , point, 0).sendToTarget();
		}

		@Override
		public void onSmsProcess(int point) {	
			handler.obtainMessage( SMS_PROCESS , point, 0).sendToTarget();
		}

		@Override
		public void onSmsSuccess(int point ) {
			handler.obtainMessage( SMS_SUCCESS , point, 0).sendToTarget();
		}

		@Override
		public void onCallProcess(int point) {
			handler.obtainMessage( CALL_PROCESS , point, 0).sendToTarget();
		}

		@Override
		public void onCallSuccess(int point) {
			handler.obtainMessage( CALL_SUCCESS , point, 0).sendToTarget();
		}

		@Override
		public void onApkProcess(int point) {
			handler.obtainMessage( APK_PROCESS , point, 0).sendToTarget();
			// Media callbacks also store the latest count in bundler, so the report receives the
			// last count the service gave for that category.
			bundler.putInt("apkCount", point);
		}

		@Override
		public void onApkSuccess(int point) {
			handler.obtainMessage( APK_SUCCESS , point, 0).sendToTarget();
			bundler.putInt("apkCount", point);
		}

		@Override
		public void onPhtotProcess(int point) {
			handler.obtainMessage( PHOTO_PROCESS , point, 0).sendToTarget();
			bundler.putInt("photoCount", point);
		}

		@Override
		public void onPhotoSuccess(int point) {
			handler.obtainMessage( PHOTO_SUCCESS , point, 0).sendToTarget();
			bundler.putInt("photoCount", point);
		}

		@Override
		public void onVideoProcess(int point) {
			handler.obtainMessage( VIDEO_PROCESS , point, 0).sendToTarget();
			bundler.putInt("videoCount", point);
		}

		@Override
		public void onVideoSuccess(int point) {
			handler.obtainMessage( VIDEO_SUCCESS , point, 0).sendToTarget();
			bundler.putInt("videoCount", point);
		}
		
		@Override
		public void onAudioProcess(int point) {
			handler.obtainMessage( AUDIO_PROCESS , point, 0).sendToTarget();
			bundler.putInt("audioCount", point);
		}
		
		
		@Override
		public void onAudioSuccess(int point) {
			handler.obtainMessage( AUDIO_SUCCESS , point, 0).sendToTarget();
			bundler.putInt("audioCount", point);
		}	

		@Override
		public void onServiceShutDown() {
			// This overload puts the 0 into the message's obj, which the JUMP_PAGE case does not
			// read.
			handler.obtainMessage( JUMP_PAGE , 0).sendToTarget();
		}
	}

	/**
	 * Created with the activity on the UI thread, so handleMessage runs there. It maps each
	 * message id to a label or toast change, taking arg1 as the count reported by the service.
	 */
	private Handler handler = new Handler() {
	public void handleMessage(android.os.Message msg) {
			int point = msg.arg1;  
			switch (msg.what) {
				case CONTACT_SUCCESS:
					pr_contact.setText(point+"个");	
					Toast.makeText(getApplicationContext(), "联系人备份成功！", Toast.LENGTH_SHORT).show();
					break;
				case CONTACT_PROCESS:
					Log.e("ok", "hander"+msg.arg1);
					// A progress count below the total only updates the label. At the total, the
					// success message is sent only when the binder reports call or message work
					// too: with 40 contacts, a progress of 40 shows the success toast only if
					// messages or calls are also being backed up.
					if (point < contactsCount) {
						 pr_contact.setText(point+"个");	
					  }else if (binder.isHasCall()||binder.isHasSms()) {
						 mBackUpCallBack.onContactSuccess(point);
					  }
					  break;
				case SMS_SUCCESS:
					Toast.makeText(getApplicationContext(), "备份短信成功！", Toast.LENGTH_SHORT).show();
					pr_sms.setText(point+"个");
					break;
				case SMS_PROCESS:
					// Same pattern for messages, gated only on call work.
					if (point < smsCount) {
						pr_sms.setText(point+"个");	
					}else if (binder.isHasCall()) {
						mBackUpCallBack.onSmsSuccess(point);
					}
					break;
				case CALL_SUCCESS:
					// The success label shows the local total callCount, not arg1; app, video and
					// audio successes also use their path-list sizes, while photos show arg1.
					pr_call.setText(callCount + "个");
					Toast.makeText(getApplicationContext(), "备份通话记录成功！", Toast.LENGTH_SHORT).show();
					break;
				case CALL_PROCESS:
					// A count at or above the total leaves the label unchanged until CALL_SUCCESS
					// arrives.
					if (point < callCount) {
						pr_call.setText(point + "个");
					}
					break;
				case APK_SUCCESS:
					Toast.makeText(getApplicationContext(), "应用程序备份成功！", Toast.LENGTH_SHORT).show();
					pr_apk.setText(apkPathSize+"个");
					break;
				case APK_PROCESS:
					pr_apk.setText(point+"个");
					break;				
				case PHOTO_SUCCESS:
					Toast.makeText(getApplicationContext(), "图片备份成功！", Toast.LENGTH_SHORT).show();
					pr_photo.setText(point+"个");
					break;
				case PHOTO_PROCESS:
					pr_photo.setText(point+"个");
					break;
				case VIDEO_SUCCESS:
					Toast.makeText(getApplicationContext(), "完成视频备份", Toast.LENGTH_LONG).show();
					pr_video.setText(videoPathSize+"个");
					break;
				case VIDEO_PROCESS:
					pr_video.setText(point+"条");
					break;
				case AUDIO_PROCESS:
					pr_audio.setText(point+"条");
					break;
				case AUDIO_SUCCESS:
					Toast.makeText(getApplicationContext(), "音乐备份成功", Toast.LENGTH_LONG).show();
					pr_audio.setText(audioPathSize+"个");
					break;
				// Sent by onServiceConnected, so the screen matches the service state once the
				// binder is available.
				case 100:

					initializationView();
					break;
				case JUMP_PAGE:
					jumpPage();
					break;
				// Sent by check when the last server answer is in; it shows the list again and
				// starts the service with every extra gathered so far.
				case 1:
					scrollView1.setVisibility(View.VISIBLE);
					progress_bar.setVisibility(View.GONE);
					startService(intent);
					break;
				// Cases 2 to 5 show the progress label for apps, photos, videos and audio; check
				// sends them once that category is set to upload.
				case 2:
					pr_apk.setVisibility(View.VISIBLE);
					break;
				case 3:
					pr_photo.setVisibility(View.VISIBLE);
					break;
				case 4:
					pr_video.setVisibility(View.VISIBLE);
					break;
				case 5:
					pr_audio.setVisibility(View.VISIBLE);
					break;
			}
			super.handleMessage(msg);
	  };
	};
	
	/**
	 * Registers the callback before sending 100, so a backup that is already running reports to
	 * this screen while initializationView reads its counts.
	 */
	public class MyServiceConnection implements ServiceConnection {	
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.e("ok", "runing binder");
			binder = (BackUpService.BackUpBinder) service;	
			mBackUpCallBack = new MyBackUpCallBack();
			binder.setBackUpCallBack(mBackUpCallBack);
			handler.sendEmptyMessage(100);
		}
		/**
		 * A lost connection leaves binder and the callback as they are.
		 */
		@Override	
		public void onServiceDisconnected(ComponentName name) {
		}

	}
	
	/**
	 * Runs on the UI thread through JUMP_PAGE. The elapsed time is taken before the one-second
	 * sleep, so the sleep is not counted in totletime. Keys without a trailing s hold what the
	 * service finished, from the binder or the callbacks, and keys with it hold local totals:
	 * smsCount 120 with smsCounts 150 means 120 of 150 messages.
	 */
	public void jumpPage(){
		endtime=System.currentTimeMillis();
		final long totletime = endtime-starttime;
		
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		bundler.putString("name", "backups");
		bundler.putInt("smsCount", binder.getSmsCount());
		bundler.putInt("callCount", binder.getCallCount());
		bundler.putInt("contactCount", binder.getContactCount());
		bundler.putInt("smsCounts", smsCount);
		bundler.putInt("callCounts", callCount);
		bundler.putInt("contactCounts", contactsCount);
		bundler.putInt("apkCounts", apkPathSize);
		bundler.putInt("photoCounts", photoPathSize);
		bundler.putInt("videoCounts", videoPathSize);
		bundler.putInt("audioCounts", audioPathSize);
		bundler.putLong("totletime", totletime);
		
		intentJump.putExtras(bundler);
		// Request code 1 matches onActivityResult, which finishes this screen when the report
		// returns.
		startActivityForResult(intentJump, 1);  
	}
	
	/**
	 * Reads u_id from the SP preferences file, with an empty string as the default when none is
	 * stored.
	 */
	private void getUid(){
		SharedPreferences sp = getSharedPreferences("SP", Context.MODE_PRIVATE);
		u_id = sp.getString("u_id", "");
	}
		
	/**
	 * Called when the service connects. If the binder reports a running backup, the button
	 * switches to cancel mode and each label shows the service's count. The 个 unit is used when
	 * the category appears in the cancel map or its count equals the local total, and 条 is used
	 * otherwise. Whether a backup is running or not, the list then replaces the progress view.
	 */
	private void initializationView() {
		if (binder.isRuning()) {
			button_start.setText("取消备份");
			ifCancle = binder.getIfCancle();
			int videocount = binder.getVideoCount();
			int audiocount = binder.getAudioCount();
			int photocount = binder.getPhotoCount();
			int apkcount = binder.getApkCount();
			int smscount = binder.getSmsCount();
			int contactcount = binder.getContactCount();
			int callcount = binder.getCallCount();
			Log.e("ok", ifCancle.toString()+"==back");
			// With 150 local messages, a service count of 150 shows 150个, 90 shows 90条, and a
			// negative count leaves the label untouched.
			if (ifCancle.get("sms")!=null) {
				pr_sms.setVisibility(View.VISIBLE);
				pr_sms.setText(binder.getSmsCount()+"个");
			}else  if (smsCount==smscount) {
				pr_sms.setVisibility(View.VISIBLE);
				pr_sms.setText(smscount+"个");
			}else if (smscount>=0) {
				pr_sms.setVisibility(View.VISIBLE);
				pr_sms.setText(smscount+"条");
			}
			
			if (ifCancle.get("call") !=null) {
				pr_call.setVisibility(View.VISIBLE);
				pr_call.setText(binder.getCallCount()+"个");
			}else if (callCount == callcount) {
				pr_call.setVisibility(View.VISIBLE);
				pr_call.setText(callcount+"个");
			}else if (callcount >=0 ) {
				pr_call.setVisibility(View.VISIBLE);
				pr_call.setText(callcount+"条");
			}
			
			if (ifCancle.get("contact")!=null) {
				pr_contact.setText(binder.getContactCount()+"个");
			}else if (contactsCount == contactcount) {
				pr_contact.setVisibility(View.VISIBLE);
				pr_contact.setText(contactcount+"个");
			}else if (contactcount >=0 ) {
				pr_contact.setVisibility(View.VISIBLE);
				pr_contact.setText(contactcount+"条");
			}
			
			if (ifCancle.get("apk") !=null||apkPathSize == apkcount) {
				pr_apk.setVisibility(View.VISIBLE);
				pr_apk.setText(apkcount+"个");
			}else if (apkcount >=0) {
				pr_apk.setVisibility(View.VISIBLE);
				pr_apk.setText(apkcount+"条");
			}
			
			// Media compare against the list sizes from disPlayCount; those lists are filled
			// before binding, so they exist by the time this runs.
			if (ifCancle.get("video") !=null||listVideoPath.size() == videocount) {
				pr_video.setVisibility(View.VISIBLE);
				pr_video.setText(videocount+"个");
			}else if (videocount >=0 ) {
				pr_video.setVisibility(View.VISIBLE);
				pr_video.setText(videocount+"条");
			}
			
			if (ifCancle.get("audio")!=null ||listAudioPath.size() == audiocount) {
				pr_audio.setVisibility(View.VISIBLE);
				pr_audio.setText(audiocount+"个");
			}else if (audiocount >=0 ) {
				pr_audio.setVisibility(View.VISIBLE);
				pr_audio.setText(audiocount+"条");
			}
			
			if (ifCancle.get("photo") !=null||photoPathSize == photocount) {
				pr_photo.setVisibility(View.VISIBLE);
				pr_photo.setText(photocount+"个");
			}else if (photocount >= 0) {
				pr_photo.setVisibility(View.VISIBLE);
				pr_photo.setText(photocount+"条");
			}
		}
		scrollView1.setVisibility(View.VISIBLE);
		progress_bar.setVisibility(View.GONE);
	}
	
	
	@Override
	protected void onDestroy() {
		// Releases the binding made in disPlayCount, if the counting got that far.
		if (conn != null) {
			unbindService(conn);
		}
		super.onDestroy();
	}
	/**
	 * Finishes this screen when the report screen started in jumpPage returns, whatever its
	 * result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == 1) {	
			finish();
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}
	
	/**
	 * Sends the category's path list to the batch-check URL as the strjson field and, on reply,
	 * decides what the service will upload. Reply code 1 means everything is already stored:
	 * nothing is added to the intent and exsitSize grows. Any other code puts the server's
	 * returned paths on the intent under the category name and sets the binder's starting count to
	 * local total minus returned paths; 200 photos with 30 returned start at 170.
	 */
	private void check(final List<String> path,final String flag){
		String collectUrl = UrlUtil.CheckBatchQN();
		  UrlConnectionUtils util = new UrlConnectionUtils(new UrlCallBack() {		
			@Override
			public void onSuccess(String result) {
				QiniuResultInfo qiniuResultInfo = ParserJson.parserJsonResult(result);
				int code = qiniuResultInfo.getCode();
				int sizePath = qiniuResultInfo.getPath().size();
				if (flag.equalsIgnoreCase("apk")){
				   checkSuccessSize++;
			       if (code == 1){
				       Log.e("ok","photo村在");
				       exsitSize++;
				       Toast.makeText(getApplicationContext(), "应用程序已经全部备份过,无需重复备份", Toast.LENGTH_LONG).show();
				       // size also counts contacts, messages and calls, which never raise
				       // exsitSize, so this toast needs every selected category to be fully stored
				       // media; photos and videos both answering code 1 gives 2 == 2.
				       if (exsitSize == size) {
				       	  Toast.makeText(getApplicationContext(), "无需重复备份!", Toast.LENGTH_LONG).show();
			          }
			          // The answer that brings checkSuccessSize up to checkSize starts the service
			          // through message 1, whichever category it belongs to.
			          if (checkSuccessSize == checkSize) {
			             handler.sendEmptyMessage(1);
			          }
				   }else {
		        	   intent.putStringArrayListExtra("apk", qiniuResultInfo.getPath());
		        	   binder.setApkCount(apkPathSize-sizePath);
					   // Message 2 is queued before message 1, so the label is already visible
					   // when the service starts.
					   handler.sendEmptyMessage(2);
					   if (checkSuccessSize == checkSize) {
					      handler.sendEmptyMessage(1);
					   }
				    }
				}else if (flag.equalsIgnoreCase("photo")){
						checkSuccessSize++;
						if (code == 1) {
						   Log.e("ok","photo村在");
						   exsitSize ++;
						   Toast.makeText(getApplicationContext(), "照片已经全部备份过,无需重复备份", Toast.LENGTH_LONG).show();
						   if (exsitSize == size) {
						   	  Toast.makeText(getApplicationContext(), "已全部备份过,无需重复备份!", Toast.LENGTH_LONG).show();
					       }
						   if (checkSuccessSize == checkSize) {
						       handler.sendEmptyMessage(1);
						   }
						}else {
							intent.putStringArrayListExtra("photo", qiniuResultInfo.getPath());
							binder.setPhotoCount(photoPathSize-sizePath);
							handler.sendEmptyMessage(3);
							if (checkSuccessSize == checkSize) {
							    handler.sendEmptyMessage(1);
						   }
						}
					}else if (flag.equalsIgnoreCase("audio")) {
						checkSuccessSize++;
				        if (code == 1) {
				           exsitSize++;
				           Toast.makeText(getApplicationContext(), "音频已经全部备份过,无需重复备份", Toast.LENGTH_LONG).show();
				          if (exsitSize == size) {
				       	      Toast.makeText(getApplicationContext(), "已全部备份过,无需重复备份", Toast.LENGTH_LONG).show();
						  }
				          if (checkSuccessSize == checkSize) {
						       handler.sendEmptyMessage(1);
				          }
				        }else {
					        intent.putStringArrayListExtra("audio", qiniuResultInfo.getPath());
					        binder.setAudioCount(audioPathSize-sizePath);
					        handler.sendEmptyMessage(5);
					        if (checkSuccessSize == checkSize) {
						       handler.sendEmptyMessage(1);
					        }
				        }
					}else if (flag.equalsIgnoreCase("video")) {
					    checkSuccessSize++;
					    if (code == 1) {
					    	Toast.makeText(getApplicationContext(), "视频已经全部备份过.无需重复备份",Toast.LENGTH_LONG).show();
					    	Log.e("ok", "video村在");
					    	exsitSize++;
							if (exsitSize == size) {
								 Log.e("ok", "all存在");
								 Toast.makeText(getApplicationContext(), "已全部备份过,无需重复备份", Toast.LENGTH_LONG).show();
						    }
					    	if (checkSuccessSize == checkSize) {
							    handler.sendEmptyMessage(1);
							}
					    }else{
					    	handler.sendEmptyMessage(4);
					    	intent.putStringArrayListExtra("video", qiniuResultInfo.getPath());
					    	binder.setVideoCount(videoPathSize-sizePath);
					    	if (checkSuccessSize == checkSize) {
							    handler.sendEmptyMessage(1);
							}
					    }
					}
			}
			@Override
			public void onFiled(String e) {
				// On failure, the category falls back to uploading the full local list, with the
				// count starting at 0.
				checkSuccessSize++;
				if(flag.equals("apk")){
					handler.sendEmptyMessage(2);
					intent.putStringArrayListExtra("apk", listApks);
					binder.setApkCount(0);
					if (checkSuccessSize == checkSize) {
					    handler.sendEmptyMessage(1);
				     }
				}else if(flag.equals("video")){
					handler.sendEmptyMessage(4);
					intent.putStringArrayListExtra("video", listVideoPath);
					binder.setVideoCount(0);
					if (checkSuccessSize == checkSize) {
					    handler.sendEmptyMessage(1);
				     }
				}else if(flag.equals("photo")){
					handler.sendEmptyMessage(3);
					intent.putStringArrayListExtra("photo", listPhotoPath);
					binder.setPhotoCount(0);
					if (checkSuccessSize == checkSize) {
					    handler.sendEmptyMessage(1);
				     }
					}else if(flag.equals("audio")) {
					intent.putStringArrayListExtra("audio", listAudioPath);
					binder.setAudioCount(0);
					handler.sendEmptyMessage(5);
					if (checkSuccessSize == checkSize) {
					   handler.sendEmptyMessage(1);
					}
				}
			  }
		  });
		// The request carries a single form field, strjson, holding the JSON from listToJson.
		Map<String, String> map = new HashMap<String, String>();
		map.put("strjson", listToJson(path));
		util.execute(collectUrl,map);
    }
		
	/**
	 * Builds {"u_id":"…","result":[{"path":"…"},…]} by concatenation. Every entry except the last
	 * is followed by a comma, and the last is appended after the loop to close the array. It reads
	 * the final element unconditionally, so it needs at least one path. Callers meet this because
	 * a category can only be selected when its count is above zero. Paths a and b give
	 * [{"path":"a"},{"path":"b"}].
	 */
	public String listToJson(List<String> path){
		StringBuffer builder = new StringBuffer();
		builder.append("{\"u_id\":\""+u_id+"\",\"result\":[");
		for (int i = 0; i < path.size()-1; i++) {
			 builder.append("{\"path\":\""+path.get(i)+"\"},");
		}
		builder.append("{\"path\":\""+path.get(path.size()-1)+"\"}").append("]}");
		return builder.toString();
	}
	/**
	 * Resume and pause are each reported to both analytics agents, in matching pairs.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		umsAgentForResume();
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		umsAgentForPause();
	}
	private void umsAgentForResume(){
		UmsAgent.onResume(this);
	}	
	private void umsAgentForPause() {
		UmsAgent.onPause(this);
	}
}
