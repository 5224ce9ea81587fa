/*
 * Shows a restore-progress screen and keeps it in step with RestoreService. processLogic binds the
 * service; on connection the activity registers a callback and posts message 100 to the
 * main-thread handler with whether a restore is already running. A running restore is rebuilt with
 * initializationView from the binder's counts. Otherwise getData builds the category list from the
 * intent and the application's selected-file lists, then starts the service with the same extras.
 * Service callbacks become handler messages that update the header text, the round progress bar
 * and per-category completion in the shared list.
 */
package com.miverix.jikercloud.activity;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.miverix.jikercloud.BaseActivity;
import com.miverix.jikercloud.JikerCloudApplication;
import com.miverix.jikercloud.adapter.BackUpAdapter;
import com.miverix.jikercloud.callback.BackUpCallBack;
import com.miverix.jikercloud.entity.BackupProBean;
import com.miverix.jikercloud.service.RestoreService;
import com.miverix.jikercloud.widget.RoundProgressBar;
import com.miverix.jikeryun.R;
import com.miverix.util.Log;
import com.sina.weibo.sdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The list header shows the current category, file name and progress; the footer holds the cancel
 * button whose text also selects its behaviour in onClick.
 */
public class RestoreActivity extends BaseActivity {
	private LinearLayout backup_footer;
	private TextView backup_cancel;
	private ListView listview;
	private LinearLayout backup_header;
	private TextView backup_type;
	private TextView backup_filename;
	private RoundProgressBar backup_pb;
	private TextView backup_complete;
	/**
	 * Shared by getData or initializationView (which fill it) and setComplete (which flips
	 * entries); each entry's flag string must match the type strings the service sends.
	 */
	private List<BackupProBean> list = new ArrayList<BackupProBean>();
	private BackUpAdapter adapter;
	private int progress = 1;
	private Intent backupintent;//定义Intent,用于传递数据
	private int listHeight;//list头部的高度
	private LinearLayout back_ing;
	private boolean photoChecked;

	private boolean videoChecked;

	private boolean apkChecked;

	private boolean audioChecked;

	private boolean callChecked;
	private String callPath;
	private int callCounts;

	private boolean contactChecked;
	private String contactPath;
	private int contactCounts;

	private boolean smsChecked;
	private String smsPath;
	private int smsCounts;
	/**
	 * Null until onServiceConnected runs, so onClick and initializationView rely on the connection
	 * having arrived first.
	 */
	private RestoreService.RestoreBinder binder;//创建自定义的Binder对象
	private MyBackUpCallBack mBackUpCallBack;//创建自定义的CallBack接口类
	private MyServiceConnection conn;//创建自定义的ServiceConnection接口类
	private Intent intent;
	private int flag; //记录从哪里进入的界面的
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_backup);
	}

	@Override
	protected void findViewById() {

		listview = (ListView) findViewById(R.id.listview);
		backup_footer = (LinearLayout) getLayoutInflater().inflate(R.layout.backup_list_footer, null);
		backup_cancel = (TextView) backup_footer.findViewById(R.id.backup_tv_cancel);
		backup_header = (LinearLayout) getLayoutInflater().inflate(R.layout.backup_list_header, null);
		backup_type = (TextView) backup_header.findViewById(R.id.backup_type);
		backup_type.setText("开始恢复");

		backup_filename = (TextView) backup_header.findViewById(R.id.backup_filename);
		backup_pb = (RoundProgressBar)backup_header.findViewById(R.id.backup_pb);
		backup_complete = (TextView) backup_header.findViewById(R.id.backup_complete);
		back_ing = (LinearLayout) backup_header.findViewById(R.id.back_ing);

	}

	@Override
	protected void setListener() {

		// 设置点击事件相关
		backup_cancel.setOnClickListener(this);

	}

	@Override
	protected void processLogic() {
		intent = getIntent();
		// Read before binding so the handler can tell, when message 100 arrives, whether the
		// screen was opened from the restore-record list (type 1).
		flag = intent.getIntExtra("type", 0);
		//1 判断listview的高
		//①通过Activity.getWindowManager()
		//该方法返回WindowManager，通过该类实例的getDefaultDisplay()方法，返回
		//Display对象，该对象中也提供了getWidth()和getHeight()的方法
		//②通过DisplayMetrics类
		//例如：
		DisplayMetrics dm  = new DisplayMetrics();
		super.getWindowManager().getDefaultDisplay().getMetrics(dm);

		int height = dm.heightPixels;

		// Leaves 300dp for the other screen parts; e.g. a 1920px-high screen at densityDpi 480
		// gives 1920 - 900 = 1020px, passed to BackUpAdapter.
		listHeight = height - dip2px(300);

		backupintent = new Intent(RestoreActivity.this, RestoreService.class);
		conn = new MyServiceConnection();
		// BIND_AUTO_CREATE creates the service if needed, but the restore only starts later, via
		// startService in getData, once the handler has learned it was not already running.
		bindService(backupintent, conn, BIND_AUTO_CREATE);
	}

	/**
	 * Builds one BackupProBean per checked category, in the order photo, video, apk, audio, call,
	 * contact, sms, then attaches header, footer and adapter and starts the service with the
	 * caller's extras.
	 */
	private void getData(Intent intent) {

		photoChecked = intent.getBooleanExtra("photoChecked", false);
		if(photoChecked){
			BackupProBean bean = new BackupProBean();

			// Media counts come from the application-wide selection lists, so those lists must be
			// filled before this screen opens.
			String s = String.valueOf(JikerCloudApplication.getInstance().restorephotoSelectFile.size());
			bean.setSize(s+"张");
			bean.setComplete(false);
			bean.setIcon(R.drawable.backup_photo_icon);
			bean.setType(getResources().getString(R.string.backup_photo));
			bean.setFlag("photo");
			list.add(bean);
		}
		videoChecked =  intent.getBooleanExtra("videoChecked", false);
		if(videoChecked){
			BackupProBean bean = new BackupProBean();
			String s = String.valueOf(JikerCloudApplication.getInstance().restorevideoSelectFile.size());
			bean.setSize(s+"个");
			bean.setComplete(false);
			bean.setFlag("video");
			bean.setIcon(R.drawable.backup_video_icon);
			bean.setType(getResources().getString(R.string.backup_video));
			list.add(bean);
		}
		apkChecked = intent.getBooleanExtra("apkChecked", false);
		if(apkChecked){
			BackupProBean bean = new BackupProBean();
			String s = String.valueOf(JikerCloudApplication.getInstance().restoreapKSelectFile.size());
			bean.setSize(s+"个");
			bean.setComplete(false);

			bean.setIcon(R.drawable.backup_apk_icon);
			bean.setType(getResources().getString(R.string.backup_apk));
			bean.setFlag("apk");
			list.add(bean);
		}
		audioChecked = intent.getBooleanExtra("audioChecked", false);
		if(audioChecked){
			BackupProBean bean = new BackupProBean();
			String s = String.valueOf(JikerCloudApplication.getInstance().restoreaudioSelectFile.size());
			bean.setSize(s+"个");
			bean.setComplete(false);
			bean.setIcon(R.drawable.backup_audio_icon);
			bean.setType(getResources().getString(R.string.backup_music));
			bean.setFlag("audio");
			list.add(bean);
		}

		callChecked = intent.getBooleanExtra("callChecked", false);
		if(callChecked){

			callPath = intent.getStringExtra("callPath");
			// The record count sits between the last '/' and the last '#' of the path, e.g.
			// "x/25#y" gives 25; a path without '#' or with a non-numeric segment throws here.
			callCounts = Integer.parseInt(callPath.substring(callPath.lastIndexOf("/")+1, callPath.lastIndexOf("#")));
			BackupProBean bean = new BackupProBean();
			String s = String.valueOf(callCounts);
			bean.setSize(s+"条");
			bean.setComplete(false);
			bean.setIcon(R.drawable.backup_call_icon);
			bean.setType(getResources().getString(R.string.backup_call));
			bean.setFlag("call");

			list.add(bean);
		}

		contactChecked = intent.getBooleanExtra("contactChecked", false);
		if(contactChecked){

			contactPath = intent.getStringExtra("contactPath");
			contactCounts = Integer.parseInt(contactPath.substring(contactPath.lastIndexOf("/")+1, contactPath.lastIndexOf("#")));
			BackupProBean bean = new BackupProBean();
			String s = String.valueOf(contactCounts);
			bean.setSize(s+"个");
			bean.setComplete(false);
			bean.setIcon(R.drawable.backup_contact_icon);
			bean.setType(getResources().getString(R.string.backup_contact));
			bean.setFlag("contact");

			list.add(bean);
		}


		smsChecked = intent.getBooleanExtra("smsChecked", false);
		if(smsChecked){

			smsPath = intent.getStringExtra("smsPath");
			smsCounts = Integer.parseInt(smsPath.substring(smsPath.lastIndexOf("/")+1, smsPath.lastIndexOf("#")));
			BackupProBean bean = new BackupProBean();
			String s = String.valueOf(smsCounts);
			bean.setSize(s+"条");
			bean.setComplete(false);
			bean.setIcon(R.drawable.backup_sms_icon);
			bean.setType(getResources().getString(R.string.backup_sms));
			bean.setFlag("sms");

			list.add(bean);
		}
		// Headers and footers are added before setAdapter, the order ListView needs for them to
		// show.
		adapter = new BackUpAdapter(context,list,listHeight);
		listview.addHeaderView(backup_header);
		listview.addFooterView(backup_footer);
		listview.setAdapter(adapter);
		// Copies every category flag and path into the service intent so the service restores the
		// same selection shown in the list.
		backupintent.putExtras(intent.getExtras());
		startService(backupintent);
	}

	/**
	 * Message code for a finished category; msg.obj carries the category flag.
	 */
	protected final int SUCCESS = 0x900001;// 成功



	protected final int PROGRESS = 0x900015;// 进度

	@Override
	public void onClick(View v) {
		// A click before the service connects would reach binder while it is still null.
		switch (v.getId()) {
		case R.id.backup_tv_cancel:
			 // When the footer reads "完成" the service is only stopped and the screen stays; any
			 // other text also closes the activity.
			 if("完成".equals(backup_cancel.getText().toString())){
			 	binder.stopService();
			 }else{
				 binder.stopService();
				 finish();
			 }
			 
			
			break;
		default:
			break;
		}

	}

	protected final int INIT_VIEW = 0x900015;// 初始化View
	protected final int JUMP_PAGE = 0x900016;// 跳页面
	/**
	 * A Handler made with the default constructor runs on the thread that created the activity, so
	 * callbacks from service threads reach the views through it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				String successType = msg.obj.toString();
				setComplete(successType);
				Log.e("ok", "success");
				break;
			case PROGRESS:
				int pro = msg.arg1;
				String obj = msg.obj.toString();
				// The callback packs "type#name"; splitting at the first '#' means "photo#a#b.jpg"
				// yields type "photo" and name "a#b.jpg".
				String type = obj.substring(0, obj.indexOf("#"));
				String name = obj.substring(obj.indexOf("#") + 1);
				backup_type.setText("正在恢复" + getType(type) + "...");
				// Record-style categories have no file name, so the name line is hidden for sms,
				// contact and call and shown for media files.
				if("sms".equals(type)){
					backup_filename.setVisibility(View.GONE);
				}else if("contact".equals(type)){
					backup_filename.setVisibility(View.GONE);
				}else if("call".equals(type)){
					backup_filename.setVisibility(View.GONE);
				}else{
					backup_filename.setVisibility(View.VISIBLE);
					backup_filename.setText(name);
				}
				backup_pb.setProgress(pro);

				break;
			case JUMP_PAGE:

				// Sent when the service shuts down: the in-progress row is hidden, the bar forced
				// to 100 and the footer relabelled "确定".
				back_ing.setVisibility(View.GONE);
				backup_pb.setProgress(100);
				backup_complete.setVisibility(View.VISIBLE);
				backup_cancel.setText("确定");

				break;
			case 100:
				// msg.obj is the Boolean from binder.isRuning() at connect time, turned back via
				// its string form.
				boolean isRuning = Boolean.parseBoolean(msg.obj.toString());
				 LogUtil.e("isRuning", isRuning+"");

				// A running service means the restore was started earlier, so the list is rebuilt
				// from the service instead of from the intent.
				if (isRuning) {
					initializationView();						// 初始化view
				}else if(flag == 1){//如果是恢复记录列表过来的
					initializationView();
				}else if (!isRuning) {
					// Only a fresh entry with no restore running builds the list from the intent
					// and starts the service.
					getData(intent);
				}

				break;

			default:
				break;
			}
		};
	};

	@Override
	protected int isLoadTopBar() {
		return R.string.restore_title;
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public int dip2px(float dpValue) {
		// densityDpi divided by 160 gives the px-per-dp factor; adding 0.5 before the int cast
		// rounds to nearest, e.g. 300dp at 480dpi is 900.5, giving 900.
		final float scale = context.getResources().getDisplayMetrics().densityDpi ;
		return (int) (dpValue * (scale/160) + 0.5f);
	}
	/**
	 * Maps a category flag to its Chinese display name; an unknown flag is returned unchanged.
	 */
	private String getType(String type) {
		if ("sms".equals(type)) {
			type = "短信";
		} else if ("contact".equals(type)) {
			type = "通讯录";
		} else if ("video".equals(type)) {
			type = "视频文件";
		} else if ("audio".equals(type)) {
			type = "音乐文件";
		} else if ("call".equals(type)) {
			type = "通话记录";
		} else if ("apk".equals(type)) {
			type = "应用程序";
		} else if ("photo".equals(type)) {
			type = "照片";
		}
		return type;
	}
	//当某一项完成的时候回调这个方法
	private void setComplete(String type) {
		// Only the first bean whose flag equals the type is marked; an unmatched type leaves the
		// list unchanged and triggers no redraw.
		for (BackupProBean bean : list) {

			if (bean.getFlag().equals(type)) {
				bean.setComplete(true);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}
	private void initializationView() {
		// Checks the binder again, so the list is left empty if the restore stopped between
		// connection and this message.
		if (!binder.isRuning()) {
			return;
		}
		// A count of -1 from the binder means that category was not selected for this restore.
		videoChecked =  binder.getVideoCount()==-1?false:true;
		audioChecked = binder.getAudioCount()==-1?false:true;
		photoChecked =  binder.getPhotoCount()==-1?false:true;
		apkChecked = binder.getApkCount()==-1?false:true;
		smsChecked =  binder.getSmsCount()==-1?false:true;
		contactChecked =  binder.getContactCount()==-1?false:true;
		callChecked =  binder.getCallCount()==-1?false:true;
		if(photoChecked){
			BackupProBean bean = new BackupProBean();
			// Sizes and completion states come from the service, so categories already finished
			// show as complete when the screen reopens.
			bean.setSize(binder.getPhotoSumCount()+"张");
			bean.setComplete(binder.isPhotoisComplete());
			bean.setIcon(R.drawable.backup_photo_icon);
			bean.setType(getResources().getString(R.string.backup_photo));
			bean.setFlag("photo");
			list.add(bean);
		}
		if(videoChecked){
			BackupProBean bean = new BackupProBean();
			bean.setSize(binder.getVideoSumCount()+"个");
			bean.setComplete(binder.isVideoisComplete());
			bean.setFlag("video");
			bean.setIcon(R.drawable.backup_video_icon);
			bean.setType(getResources().getString(R.string.backup_video));
			list.add(bean);
		}
		if(apkChecked){
			BackupProBean bean = new BackupProBean();
			bean.setSize(binder.getApkSumCount()+"个");
			bean.setComplete(binder.isApkisComplete());
			bean.setIcon(R.drawable.backup_apk_icon);
			bean.setType(getResources().getString(R.string.backup_apk));
			bean.setFlag("apk");
			list.add(bean);
		}
		if(audioChecked){
			BackupProBean bean = new BackupProBean();
			bean.setSize(binder.getAudioSumCount()+"个");
			bean.setComplete(binder.isAudioisComplete());
			bean.setIcon(R.drawable.backup_audio_icon);
			bean.setType(getResources().getString(R.string.backup_music));
			bean.setFlag("audio");
			list.add(bean);
		}
		if(callChecked){
			BackupProBean bean = new BackupProBean();
			bean.setSize(binder.getCallSumCount()+"条");
			bean.setComplete(binder.isCallisComplete());
			bean.setIcon(R.drawable.backup_call_icon);
			bean.setType(getResources().getString(R.string.backup_call));
			bean.setFlag("call");
			list.add(bean);
		}
		if(contactChecked){
			BackupProBean bean = new BackupProBean();
			bean.setSize(binder.getContactSumCount()+"个");
			bean.setComplete(binder.isContactisComplete());
			bean.setIcon(R.drawable.backup_contact_icon);
			bean.setType(getResources().getString(R.string.backup_contact));
			bean.setFlag("contact");
			list.add(bean);
		}
		if(smsChecked){
			BackupProBean bean = new BackupProBean();
			bean.setSize(binder.getSmsSumCount()+"条");
			bean.setComplete(binder.isSmsisComplete());
			bean.setIcon(R.drawable.backup_sms_icon);
			bean.setType(getResources().getString(R.string.backup_sms));
			bean.setFlag("sms");
			list.add(bean);
		}
		// Same adapter, header and footer setup as getData, but called instead of it, so the list
		// is set up once per connection.
		adapter = new BackUpAdapter(context,list,listHeight);
		listview.addHeaderView(backup_header);
		listview.addFooterView(backup_footer);
		listview.setAdapter(adapter);
	}
	/**
	 * 自定义的CallBack接口类，
	 * 当服务中的线程处于不同状态的时候，都会执行这个接口中的方法，从而引用程序中的Activity中的Handler通知UI更新界面
	 */
	private class MyBackUpCallBack implements BackUpCallBack{

		@Override
		public void onSuccess(String type) {
			// Runs on a service thread; the message carries the category flag for setComplete.
			handler.obtainMessage(SUCCESS, type).sendToTarget();

		}

		@Override
		public void process(String type, String msg,int point) {
			// The percentage goes in arg1 and the type and name are joined with '#' for the
			// handler to split.
			handler.obtainMessage(PROGRESS,point,0, type + "#" + msg).sendToTarget();
		}

		@Override
		public void onServiceShutDown() {
			// The 0 is stored as msg.obj; the JUMP_PAGE handling does not read it.
			handler.obtainMessage(JUMP_PAGE,0).sendToTarget();
		}
	}

	/**
	 * 创建自己的ServiceConnection
	 */
	public class MyServiceConnection implements ServiceConnection{

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast requires the service to run in this process and return a RestoreBinder from
			// onBind.
			binder = (RestoreService.RestoreBinder) service;
			mBackUpCallBack = new MyBackUpCallBack();
			// Registering the callback before posting message 100 means progress events from an
			// already running restore are not lost.
			binder.setBackUpCallBack(mBackUpCallBack);
			handler.obtainMessage(100,binder.isRuning()).sendToTarget();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}
	}

	@Override
	protected void onDestroy() {
		// Unbinding does not stop a service started with startService; the restore keeps going
		// after this screen closes.
		this.unbindService(conn);
		super.onDestroy();
	}
	/**
	 * Tells whether a service with the given fully qualified class name appears among the running
	 * services.
	 */
	public boolean isServiceWork(Context mContext, String serviceName) {
		 boolean isWork = false;
		 ActivityManager myAM = (ActivityManager) mContext  
		                .getSystemService(Context.ACTIVITY_SERVICE);  
		 // Only the first 40 running services are checked, so a match beyond that count reports
		 // false.
		 List<ActivityManager.RunningServiceInfo> myList = myAM.getRunningServices(40);
		 if (myList.size() <= 0) {  
			  return false;  
		 }  
		 for (int i = 0; i < myList.size(); i++) {  
			  String mName = myList.get(i).service.getClassName().toString();
			  if (mName.equals(serviceName)) {  
				   isWork = true;
				   break;  
			  }  
		 }  
		 return isWork;  
		}
}
