/*
 * Shows the progress of a backup that BackUpService runs, as a round progress header above a list
 * with one row per chosen category. processLogic binds to the service, and onServiceConnected
 * registers a callback and posts message 100 carrying whether the service is already running. That
 * message picks the data source. A running service (or flag 1) fills the rows from the binder's
 * counts; otherwise the rows come from the launching Intent's extras and the service is started
 * with them. Progress, per-category completion and shutdown reach the UI as handler messages built
 * by MyBackUpCallBack, and every list change is reflected through the shared list and adapter.
 */
package com.miverix.jikercloud.activity;

import android.annotation.SuppressLint;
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
import com.miverix.jikercloud.service.BackUpService;
import com.miverix.jikercloud.widget.RoundProgressBar;
import com.miverix.jikeryun.R;
import com.miverix.util.Log;
import com.sina.weibo.sdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 进入数据备份主界面
 * 
 */
public class BackUpActivity extends BaseActivity {

	/**
	 * 备份进度条
	 */
	private RoundProgressBar backup_pb;
	/**
	 * 备份分类命令
	 */
	private TextView backup_type;
	/**
	 * 备份文件名称
	 */
	private TextView backup_filename;

	/**
	 * Inflated in findViewById without a parent, then attached to the ListView as its header and
	 * footer once the adapter is built.
	 */
	private LinearLayout backup_header;
	private LinearLayout backup_footer;

	/**
	 * 备份进度数据
	 */
	private List<BackupProBean> list = new ArrayList<BackupProBean>();
	/**
	 * 进度条设置值
	 */
	private int progress = 1;

	/**
	 * Created and registered with the binder in onServiceConnected; its methods only post messages
	 * to handler.
	 */
	private MyBackUpCallBack mBackUpCallBack;
	/**
	 * 照片是否选中
	 */
	private boolean photoChecked;
	/**
	 * 视频是否选中
	 */
	private boolean videoChecked;
	/**
	 * 应用是否选中
	 */
	private boolean apkChecked;
	/**
	 * 音频是否选中
	 */
	private boolean audioChecked;
	/**
	 * 通话记录是否选中
	 */
	private boolean callChecked;
	/**
	 * 通讯录是否选中
	 */
	private boolean contactChecked;
	/**
	 * 短信是否选中
	 */
	private boolean smsChecked;
	/**
	 * 短信数量
	 */
	private int smsCounts;
	/**
	 * 通讯录数量
	 */
	private int contactCounts;
	/**
	 * 通话记录数量
	 */
	private int callCounts;
	private TextView backup_cancel;
	private LinearLayout back_ing;
	private TextView backup_complete;
	/**
	 * What codes for handler; SUCCESS carries the finished category in obj, PROGRESS carries the
	 * percentage in arg1 and "type#path" in obj.
	 */
	protected final int SUCCESS = 9437185;
	protected final int PROGRESS = 9437205;
	protected final int INIT_VIEW = 9437205;
	protected final int JUMP_PAGE = 9437206;
	/**
	 * 判断来自于哪里
	 */
	private int flag;

	/**
	 * The launching Intent, kept so message 100 can hand it to getData after the service connects.
	 */
	private Intent intent;

	private ListView listview;
	/**
	 * 备份的Intent
	 */
	private Intent backupintent;

	/**
	 * Wraps list; rows are edited in place by setComplete, which then calls notifyDataSetChanged
	 * on it.
	 */
	private BackUpAdapter adapter;

	/**
	 * 绑定服务的Connection
	 */
	private MyServiceConnection conn = null;

	/**
	 * 绑定服务 对象
	 */
	private BackUpService.BackUpBinder binder;

	/**
	 * 备份界面列表高度
	 */
	private int listHeight;

	private int position;

	/**
	 * Created without a Looper argument, so it runs on the thread that builds the activity, and
	 * service callbacks reach the views only through it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			String obj;
			switch (msg.what) {
			case SUCCESS:
				obj = msg.obj.toString();
				/**
				 * 一项备份完成后更新item状态
				 */
				setComplete(obj);

				Log.e("ok", "success");
				break;// 备份成功
			case PROGRESS:
				int pro = msg.arg1;// 进度
				obj = msg.obj.toString();
				// Type is everything before the first "#", so "photo#/sdcard/a/b.jpg" yields
				// "photo" and, below, name "b.jpg".
				String type = obj.substring(0, obj.indexOf("#"));// 分类

				// When the path has no "/", lastIndexOf returns -1 and name becomes the whole
				// string, type prefix included.
				String name = obj.substring(obj.lastIndexOf("/") + 1);
				backup_type.setText("正在备份" + getType(type) + "...");// 设置内容

				// Record categories have no file to show, so the filename line is hidden for them.
				if ("sms".equals(type)) {
					backup_filename.setVisibility(View.GONE);
				} else if ("contact".equals(type)) {
					backup_filename.setVisibility(View.GONE);
				} else if ("call".equals(type)) {
					backup_filename.setVisibility(View.GONE);
				} else if ("apk".equals(type)) {
					backup_filename.setVisibility(View.VISIBLE);
					// Keeps only the text after the last "#", which removes the type prefix;
					// "apk#Notes" becomes "Notes.apk".
					backup_filename
							.setText(name.substring(name.lastIndexOf("#") + 1)
									+ ".apk");
				} else {
					backup_filename.setVisibility(View.VISIBLE);
					backup_filename.setText(name);
				}
				backup_pb.setProgress(pro);// 进度条

				break;
			// Sent on service shutdown: hides the in-progress block, forces the bar to 100 and
			// relabels the footer button.
			case JUMP_PAGE:
				back_ing.setVisibility(View.GONE);
				backup_pb.setProgress(100);
				backup_complete.setVisibility(View.VISIBLE);
				backup_cancel.setText("确定");
				break;
			// Posted once per connection from onServiceConnected with binder.isRuning(); the
			// Boolean is read back through toString.
			case 100:
				boolean isRuning = Boolean.parseBoolean(msg.obj.toString());
				LogUtil.e("isRuning", isRuning + "");
				// Flag 1 also takes this branch, but initializationView adds nothing when the
				// binder reports not running, so the list then stays without an adapter.
				if (isRuning || flag == 1) {
					initializationView();
				} else {
					getData(intent);
				}
				break;
			}
		};
	};

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_backup);
	}

	@Override
	protected void findViewById() {
		listview = (ListView) findViewById(R.id.listview);
		// The footer is its own inflated layout, so its button must be looked up on that view
		// rather than on the activity.
		backup_footer = (LinearLayout) getLayoutInflater().inflate(
				R.layout.backup_list_footer, null);
		backup_cancel = (TextView) backup_footer
				.findViewById(R.id.backup_tv_cancel);

		backup_header = (LinearLayout) getLayoutInflater().inflate(R.layout.backup_list_header,
				null);
		backup_type = (TextView) backup_header.findViewById(R.id.backup_type);
		backup_filename = (TextView) backup_header
				.findViewById(R.id.backup_filename);
		backup_pb = (RoundProgressBar) backup_header
				.findViewById(R.id.backup_pb);
		backup_complete = (TextView) backup_header
				.findViewById(R.id.backup_complete);
		back_ing = (LinearLayout) backup_header
				.findViewById(R.id.back_ing);
	}

	@Override
	protected void setListener() {
		backup_cancel.setOnClickListener(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void processLogic() {
		intent = getIntent();
		// Read from extra "type", 0 when absent; only the value 1 changes behaviour, in message
		// 100.
		flag = intent.getIntExtra("type", 0);
		/**
		 * 计算listView高度
		 */
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int height = dm.heightPixels;
		// The list height handed to the adapter is the screen height less 300 dip; at densityDpi
		// 480 and 1920 pixels high, 1920 - 900 = 1020.
		listHeight = height - dip2px(300);

		backupintent = new Intent(BackUpActivity.this, BackUpService.class);
		conn = new MyServiceConnection();
		// BIND_AUTO_CREATE creates the service if needed; the rows are not built until the
		// connection callback posts message 100.
		bindService(backupintent, conn,
				Context.BIND_AUTO_CREATE);

	}

	/**
	 * Builds rows in a fixed order (photo, video, apk, audio, call, contact, sms), one per checked
	 * extra. File counts come from the application's static selection lists, record counts from
	 * the count extras (0 when absent). It then attaches the views and starts the service with a
	 * copy of every extra.
	 */
	private void getData(Intent intent) {

		/**
		 * 获取照片的大小
		 */
		photoChecked = intent.getBooleanExtra("photoChecked", false);
		if (photoChecked) {
			BackupProBean mBackupProBean = new BackupProBean();

			String convert = String.valueOf(
					JikerCloudApplication.photoSelectFile.size());
			mBackupProBean.setSize(convert + "张");
			mBackupProBean.setComplete(false);
			mBackupProBean.setIcon(R.drawable.backup_photo_icon);
			mBackupProBean.setType(getResources().getString(
					R.string.backup_photo));
			mBackupProBean.setFlag("photo");
			list.add(mBackupProBean);
		}

		/**
		 * 获取视频的大小
		 */
		videoChecked = intent.getBooleanExtra("videoChecked", false);
		if (videoChecked) {
			BackupProBean mBackupProBean = new BackupProBean();

			String convert = String.valueOf(
					JikerCloudApplication.videoSelectFile.size());
			mBackupProBean.setSize(convert + "个");
			mBackupProBean.setComplete(false);
			mBackupProBean.setFlag("video");
			mBackupProBean.setIcon(R.drawable.backup_video_icon);
			mBackupProBean.setType(getResources().getString(
					R.string.backup_video));
			list.add(mBackupProBean);
		}

		/**
		 * 获取应用的大小
		 */
		apkChecked = intent.getBooleanExtra("apkChecked", false);
		if (apkChecked) {
			BackupProBean mBackupProBean = new BackupProBean();

			String convert = String.valueOf(
					JikerCloudApplication.apKSelectFile.size());
			mBackupProBean.setSize(convert + "个");
			mBackupProBean.setComplete(false);
			mBackupProBean.setIcon(R.drawable.backup_apk_icon);
			mBackupProBean.setType(getResources().getString(R.string.backup_apk));
			mBackupProBean.setFlag("apk");
			list.add(mBackupProBean);
		}
		/**
		 * 获取音乐的大小
		 */
		audioChecked = intent.getBooleanExtra("audioChecked", false);
		if (audioChecked) {
			BackupProBean mBackupProBean = new BackupProBean();

			String convert = String.valueOf(
					JikerCloudApplication.audioSelectFile.size());
			mBackupProBean.setSize(convert + "个");
			mBackupProBean.setComplete(false);
			mBackupProBean.setIcon(R.drawable.backup_audio_icon);
			mBackupProBean.setType(getResources().getString(
					R.string.backup_music));
			mBackupProBean.setFlag("audio");
			list.add(mBackupProBean);
		}
		/**
		 * 获取通话记录数量
		 */
		callChecked = intent.getBooleanExtra("callChecked", false);
		callCounts = intent.getIntExtra("callCounts", 0);
		if (callChecked) {
			BackupProBean mBackupProBean = new BackupProBean();
			String convert = String.valueOf(callCounts);
			mBackupProBean.setSize(convert + "条");
			mBackupProBean.setComplete(false);
			mBackupProBean.setIcon(R.drawable.backup_call_icon);
			mBackupProBean.setType(getResources().getString(R.string.backup_call));
			mBackupProBean.setFlag("call");
			list.add(mBackupProBean);

		}
		/**
		 * 获取通讯录数量
		 */
		contactChecked = intent.getBooleanExtra("contactChecked", false);
		contactCounts = intent.getIntExtra("contactCounts", 0);
		if (contactChecked) {
			BackupProBean mBackupProBean = new BackupProBean();
			String convert = String.valueOf(contactCounts);
			mBackupProBean.setSize(convert + "个");
			mBackupProBean.setComplete(false);
			mBackupProBean.setIcon(R.drawable.backup_contact_icon);
			mBackupProBean.setType(getResources().getString(
					R.string.backup_contact));
			mBackupProBean.setFlag("contact");
			list.add(mBackupProBean);

		}
		/**
		 * 获取短信条数
		 */
		smsChecked = intent.getBooleanExtra("smsChecked", false);
		smsCounts = intent.getIntExtra("smsCounts", 0);
		if (smsChecked) {
			BackupProBean mBackupProBean = new BackupProBean();
			String convert = String.valueOf(smsCounts);
			mBackupProBean.setSize(convert + "条");
			mBackupProBean.setComplete(false);
			mBackupProBean.setIcon(R.drawable.backup_sms_icon);
			mBackupProBean.setType(getResources().getString(R.string.backup_sms));
			mBackupProBean.setFlag("sms");
			list.add(mBackupProBean);
		}

		// Header and footer are added before setAdapter, which older Android versions require for
		// header views.
		adapter = new BackUpAdapter(context, list, listHeight);

		listview.addHeaderView(backup_header);
		listview.addFooterView(backup_footer);

		listview.setAdapter(adapter);

		// The service reads the same checked flags and counts, so all extras are copied across
		// before startService; a started service keeps running after this activity unbinds.
		backupintent.putExtras(intent.getExtras());
		startService(backupintent);

	}

	/**
	 * 点击事件监听
	 */
	@Override
	public void onClick(View v) {
		Intent intentCancle;

		switch (v.getId()) {
		case R.id.backup_tv_cancel:

			// Both branches send the same broadcast with an empty "name"; only the other branch
			// also closes the activity.
			if ("完成".equals(backup_cancel.getText().toString())) {
				intentCancle = new Intent();
				intentCancle.setAction("com.backservice.receiver");
				intentCancle.putExtra("name", "");
				sendBroadcast(intentCancle);
			} else {
				intentCancle = new Intent();
				intentCancle.setAction("com.backservice.receiver");
				intentCancle.putExtra("name", "");
				sendBroadcast(intentCancle);
				finish();
			}

			break;
		}
	}

	/**
	 * 加载TopBar资源
	 */
	@Override
	protected int isLoadTopBar() {
		return R.string.backup_title;
	}

	/**
	 * dip转px
	 * 
	 * @param dipValue
	 * @return int px
	 */
	public int dip2px(float dipValue) {
		float densityDpi = this.context.getResources().getDisplayMetrics().densityDpi;
		// Adds 0.5 before truncating to round to the nearest pixel; 300 dip at densityDpi 480
		// gives 480 / 160 * 300 + 0.5 = 900.5, so 900.
		return (int) (densityDpi / 160 * dipValue + 0.5f);
	}

	/**
	 * 获取取类别
	 * 
	 * @param type
	 * @return 类别名
	 */
	private String getType(String type) {
		// Maps a category key to its display label; an unknown key is returned unchanged.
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

	/**
	 * 设置item以完成
	 * 
	 * @param type
	 */
	private void setComplete(String type) {
		// Marks the first row whose flag equals type and stops, so at most one row changes per
		// SUCCESS message; unknown types change nothing.
		Iterator<BackupProBean> iterator = list.iterator();
		while (iterator.hasNext()) {
			BackupProBean next = iterator.next();
			if (next.getFlag().equals(type)) {
				next.setComplete(true);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}

	private void initializationView() {
		// Rebuilds the rows from the binder instead of the Intent, so a reopened screen shows a
		// backup already in progress, including rows already finished.
		if (binder.isRuning()) {
			// A per-category count of -1 marks a category the running backup did not include; any
			// other value, 0 included, adds its row.
			videoChecked = (binder.getVideoCount() == -1 ? false : true);
			audioChecked = (binder.getAudioCount() == -1 ? false : true);
			photoChecked = (binder.getPhotoCount() == -1 ? false : true);
			apkChecked = (binder.getApkCount() == -1 ? false : true);
			smsChecked = (binder.getSmsCount() == -1 ? false : true);
			contactChecked = (binder.getContactCount() == -1 ? false : true);
			callChecked = (binder.getCallCount() == -1 ? false : true);

			if (photoChecked) {
				BackupProBean mBackupProBean = new BackupProBean();

				mBackupProBean.setSize(binder.getPhotoSumCount()
						+ "张");
				mBackupProBean.setComplete(binder.isPhotoisComplete());
				mBackupProBean.setIcon(R.drawable.backup_photo_icon);// 图片
				mBackupProBean.setType(getResources().getString(
						R.string.backup_photo));// 类别
				mBackupProBean.setFlag("photo");
				list.add(mBackupProBean);
			}

			if (videoChecked) {
				BackupProBean mBackupProBean = new BackupProBean();

				mBackupProBean.setSize(binder.getVideoSumCount()
						+ "个");
				mBackupProBean.setComplete(binder.isVideoisComplete());
				mBackupProBean.setFlag("video");

				mBackupProBean.setIcon(R.drawable.backup_video_icon);
				mBackupProBean.setType(getResources().getString(
						R.string.backup_video));

				list.add(mBackupProBean);
			}

			if (apkChecked) {
				BackupProBean mBackupProBean = new BackupProBean();

				mBackupProBean.setSize(binder.getApkSumCount()
						+ "个");
				mBackupProBean.setComplete(binder.isApkisComplete());

				mBackupProBean.setIcon(R.drawable.backup_apk_icon);
				mBackupProBean.setType(getResources().getString(
						R.string.backup_apk));
				mBackupProBean.setFlag("apk");
				list.add(mBackupProBean);
			}

			if (audioChecked) {
				BackupProBean mBackupProBean = new BackupProBean();

				mBackupProBean.setSize(binder.getAudioSumCount()
						+ "个");
				mBackupProBean.setComplete(binder.isAudioisComplete());

				mBackupProBean.setIcon(R.drawable.backup_audio_icon);
				mBackupProBean.setType(getResources().getString(
						R.string.backup_music));
				mBackupProBean.setFlag("audio");
				list.add(mBackupProBean);
			}

			if (callChecked) {
				BackupProBean mBackupProBean = new BackupProBean();

				mBackupProBean.setSize(binder.getCallSumCount()
						+ "条");
				mBackupProBean.setComplete(binder.isCallisComplete());

				mBackupProBean.setIcon(R.drawable.backup_call_icon);
				mBackupProBean.setType(getResources().getString(
						R.string.backup_call));
				mBackupProBean.setFlag("call");
				list.add(mBackupProBean);
			}

			if (contactChecked) {
				BackupProBean mBackupProBean = new BackupProBean();

				mBackupProBean.setSize(binder
						.getContactSumCount() + "个");
				mBackupProBean.setComplete(binder.isContactisComplete());

				mBackupProBean.setIcon(R.drawable.backup_contact_icon);
				mBackupProBean.setType(getResources().getString(
						R.string.backup_contact));
				mBackupProBean.setFlag("contact");
				list.add(mBackupProBean);
			}

			if (smsChecked) {
				BackupProBean mBackupProBean = new BackupProBean();

				mBackupProBean.setSize(binder.getSmsSumCount()
						+ "条");
				mBackupProBean.setComplete(binder.isSmsisComplete());

				mBackupProBean.setIcon(R.drawable.backup_sms_icon);
				mBackupProBean
						.setType(getResources().getString(R.string.backup_sms));

				mBackupProBean.setFlag("sms");
				list.add(mBackupProBean);
			}
			// Uses the same order and header/footer attachment as getData, but does not start the
			// service again.
			adapter = new BackUpAdapter(context, list, listHeight);

			listview.addHeaderView(backup_header);
			listview.addFooterView(backup_footer);

			listview.setAdapter(adapter);
		}
	}
	@Override
	protected void onDestroy() {
		// Pairs with the bindService in processLogic; a service started by getData goes on running
		// after this unbind.
		unbindService(conn);
		super.onDestroy();
	}
    /**
     * 判断服务是否正在运行
     */
    public boolean isServiceWork(Context mContext, String serviceName) {
        boolean isWork = false;
        ActivityManager myAM = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Looks at no more than 40 running services and compares each full class name with
        // serviceName, so a service beyond the first 40 reads as not running.
        List<ActivityManager.RunningServiceInfo> myList = myAM.getRunningServices(40);
        if (myList.size() <= 0) {    
            return false;    
        }    
        for (int i = 0; i < myList.size(); i++) {    
            String mName = myList.get(i).service.getClassName();    
            if (mName.equals(serviceName)) {    
                isWork = true;    
                break;    
            }    
        }    
        return isWork;    
    }

	/**
	 * Bridges service events to the UI: each method only posts a handler message and touches no
	 * view itself.
	 */
	private class MyBackUpCallBack implements BackUpCallBack {

		@Override
		public void onServiceShutDown() {
			handler.obtainMessage(JUMP_PAGE, 0).sendToTarget();
		}

		@Override
		public void process(String type, String path, int point) {
			// Joins type and path with "#" so the handler can split them apart again; point goes
			// in arg1 as the percentage.
			handler.obtainMessage(PROGRESS, point, 0,
					type + "#" + path).sendToTarget();

		}

		@Override
		public void onSuccess(String type) {

			handler.obtainMessage(SUCCESS, type).sendToTarget();
		}
	}

	public class MyServiceConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast assumes the service returns its BackUpBinder from onBind; the callback is
			// registered before the running state is read.
			binder = (BackUpService.BackUpBinder) service;

			mBackUpCallBack = new MyBackUpCallBack();
			binder.setBackUpCallBack(mBackUpCallBack);

			// Posting instead of building the views here keeps list setup in handleMessage, after
			// the binder field has been set.
			handler.obtainMessage(100, binder.isRuning()).sendToTarget();

		}

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}
	}

}
