/*
 * Shows two ViewPager pages, one with internal storage usage and installed apps to batch
 * uninstall, and one with the download tasks held in the shared AppContext. loadViewLayout
 * inflates both pages and must run before findViewById, which reads views out of them. Download
 * tasks report to this activity through DownloadListener callbacks, which post messages to the
 * handler so progress bars and state labels change on the main thread. Row buttons in the download
 * list arrive through keyPressProcess, which also records the bean in saveBean. Two broadcast
 * receivers refresh the lists when packages are added or removed and when download notifications
 * arrive.
 */
package com.miverix.jikercloud.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.miverix.jikercloud.BaseActivity;
import com.miverix.jikercloud.JikerCloudApplication;
import com.miverix.jikercloud.adapter.UninstallApkAdapter;
import com.miverix.jikercloud.adapter.ViewPagerListAdapter;
import com.miverix.jikercloud.core.SetUtil;
import com.miverix.jikercloud.download.AppContext;
import com.miverix.jikercloud.download.Common;
import com.miverix.jikercloud.download.DownloadListener;
import com.miverix.jikercloud.download.DownloadUtils;
import com.miverix.jikercloud.download.DownloadingAdapter;
import com.miverix.jikercloud.download.FileDownloaderService;
import com.miverix.jikercloud.download.ListAdatperDataProcessListener;
import com.miverix.jikercloud.download.PackageinstalledInfo;
import com.miverix.jikercloud.download.ServiceUtils;
import com.miverix.jikercloud.download.SharedPreferencesControl;
import com.miverix.jikercloud.download.SiteInfoBean;
import com.miverix.jikercloud.entity.AppInfo;
import com.miverix.jikercloud.util.Mobile;
import com.miverix.jikercloud.util.TextUtils;
import com.miverix.jikeryun.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Application manager screen: installed apps (uninstall) and the download task list.
 */
public class ManagerDownloadActivity extends BaseActivity implements DownloadListener, ListAdatperDataProcessListener {
	private TextView app_manager_uninstall_tv_rom;
	private ProgressBar app_manager_uninstall_pb_rom;
	private Button topbar_btn_app_manager;
	private Button topbar_btn_download_manager;
	private List<View> listViews;
	private ImageView topbar_iv_back;
	private ViewPagerListAdapter viewPagerListAdapter;
	private View app_download;
	private View app_unstall;
	private Button app_manager_uninstall_bt_uninstall;
	private List<AppInfo> appInfos;
	/**
	 * Activity context kept for the anonymous listeners and receivers, which cannot use this to
	 * mean the activity.
	 */
	private Context context = this;
	private ListAdatperDataProcessListener listener;
	private DownloadingAdapter downloadingAdapter;
	private ListView app_manager_uninstall_lv_app;
	private ListView lv_download_manager;
	private UninstallApkAdapter managerAppInfoAdapter;
	private LinearLayout manager_download_ll_blank;
	private ViewPager app_manager;

	/**
	 * Action codes matched against processTye in keyPressProcess; only CONTINUE, PAUSE, RETRY and
	 * INSTALL have branches, and any other code just refreshes the list.
	 */
	public final int CANCEL = 0;
	public final int CONTINUE = 1;
	public final int PAUSE = 2;
	public final int RETRY = 3;
	public final int INSTALL = 4;
	public final int FINISH = 5;
	public IntentFilter filter;

	/**
	 * Storage figures from Mobile, handled as megabytes by getData, which divides by 1024 to show
	 * gigabytes.
	 */
	private int freeSize = 0;
	private int totleSize = 0;

	/**
	 * Last task passed to keyPressProcess; the package-added branch of mIntentReceiver does
	 * nothing until it is set and may replace it with a matching task.
	 */
	private SiteInfoBean saveBean = null;

	/** Currently selected page **/
	private int selectedID = 0;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.push_download);
		LayoutInflater inflater = getLayoutInflater();

		// Page order matters: app_unstall is index 0 and app_download index 1, matching the
		// positions used in onPageSelected, selectedView and selectedID.
		listViews = new ArrayList<View>();

		app_download = inflater.inflate(R.layout.file_explorer_list, null);
		app_unstall = inflater.inflate(R.layout.progress_des_bar, null);

		listViews.add(app_unstall);
		listViews.add(app_download);

		// Takes the shared listener slot only when it is empty; onResume later claims it
		// unconditionally.
		if (AppContext.getInstance().downloadlistener == null) {
			AppContext.getInstance().downloadlistener = this;
		}
		// Passed to every DownloadingAdapter so row buttons call back into keyPressProcess here.
		listener = this;

		SetUtil.addActivity(this);
	}

	@Override
	protected void findViewById() {
		app_manager = (ViewPager) findViewById(R.id.pager);
		lv_download_manager = (ListView) app_download.findViewById(R.id.download_lv_list);
		manager_download_ll_blank = (LinearLayout) app_download.findViewById(R.id.empty_view);
		app_manager_uninstall_tv_rom = (TextView) app_unstall.findViewById(R.id.desprition);
		app_manager_uninstall_pb_rom = (ProgressBar) app_unstall.findViewById(R.id.pb);
		app_manager_uninstall_lv_app = (ListView) app_unstall.findViewById(R.id.listview);
		topbar_iv_back = (ImageView) findViewById(R.id.topbar_iv_left);
		topbar_btn_app_manager = (Button) findViewById(R.id.btn_taiji_left);
		topbar_btn_download_manager = (Button) findViewById(R.id.btn_taiji_right);
		app_manager_uninstall_bt_uninstall = (Button) app_unstall.findViewById(R.id.uninstall_all);
	}

	@Override
	protected void setListener() {
		topbar_btn_app_manager.setOnClickListener(this);
		topbar_btn_download_manager.setOnClickListener(this);
		topbar_iv_back.setOnClickListener(this);
		app_manager_uninstall_bt_uninstall.setOnClickListener(this);

	}

	@Override
	protected void processLogic() {
		// Tasks are loaded and every task's listener is pointed here before the pager is built, so
		// progress is captured even while page 0 is showing.
		initDownloadTask();
		selectedView(0);
		getData(0);
		selectedID = 0;
		viewPagerListAdapter = new ViewPagerListAdapter(listViews);
		app_manager.setAdapter(viewPagerListAdapter);
		app_manager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					selectedView(0);
					getData(0);
					break;

				case 1:
					selectedView(1);
					getData(1);
					break;
				}
			}
		});

		app_manager_uninstall_lv_app.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Toggles the flag on the AppInfo itself; the uninstall button reads these flags,
				// and appInfos is the same list the adapter shows.
				appInfos.get(position).setChecked(!appInfos.get(position).isChecked());
				managerAppInfoAdapter.notifyDataSetChanged();
			}
		});

		// Long click on a download item asks to delete the task
		lv_download_manager.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position indexes AppContext's task list directly.
				final SiteInfoBean item = AppContext.getInstance().getTaskList().get(position);

				AlertDialog.Builder dialog = new AlertDialog.Builder(ManagerDownloadActivity.this.context).setTitle("\u5220\u9664\u4e0b\u8f7d\u4efb\u52a1").setMessage("\u60a8\u662f\u5426\u8981\u5220\u9664\u6b64\u4efb\u52a1?").setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The running fetch is stopped before its file and the companion ".size"
						// file are deleted.
						if (item.siteFileFecth != null) {
							item.siteFileFecth.siteStop();
						}
						ServiceUtils.deleteSDFile(item.sFilePath + "/" + item.sFileName);
						ServiceUtils.deleteSDFile(item.sFilePath + "/" + item.sFileName + ".size");
						AppContext.getInstance().downloader.removeTask(item);
						JikerCloudApplication.getInstance().getSoftMap().remove(Integer.valueOf(item.softID));
						// Drops the service's static task counter for the removed task, then
						// refreshes the service notification and cancels this task's notification,
						// which is keyed by softID.
						FileDownloaderService.task_num--;
						FileDownloaderService.setNotification(context);
						if (FileDownloaderService.notificationManager != null) {
							FileDownloaderService.notificationManager.cancel(item.softID);
						}
						// Message 1 only refreshes the download adapter; the broadcast below
						// carries no extras, so this activity's own mReceiver ignores it.
						handler.sendEmptyMessage(1);

						Intent intent = new Intent(Common.DOWNLOAD_NOTIFY);
						sendBroadcast(intent);
					}
				}).setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				dialog.create();
				dialog.show();
				return true;
			}

		});
	}

	protected void getData(int selected) {
		switch (selected) {
		case 0:
			// The bar shows used space out of total. Example: total 16000 and free 900 give used
			// 15100, which takes the second branch: used is shown as convert(15100 / 1024 ≈ 14.75)
			// GB and free as 900 MB. A value of exactly 1024 fails both the < and > tests, so it
			// falls through to the last branch.
			freeSize = Mobile.getAvailaleSize();
			totleSize = Mobile.getTotleSize();
			app_manager_uninstall_pb_rom.setMax(totleSize);
			app_manager_uninstall_pb_rom.setProgress(totleSize - freeSize);
			if (freeSize < 1024 && (totleSize - freeSize) < 1024) {
				app_manager_uninstall_tv_rom.setText("\u5df2\u4f7f\u7528" + (totleSize - freeSize) + "MB,\u5269\u4f59" + freeSize + "MB");
			} else if (freeSize < 1024 && (totleSize - freeSize) > 1024) {
				app_manager_uninstall_tv_rom.setText("\u5df2\u4f7f\u7528" + (TextUtils.convert(((double) (totleSize - freeSize)) / 1024)) + "GB,\u5269\u4f59" + freeSize + "MB");
			} else if (freeSize > 1024 && (totleSize - freeSize) < 1024) {
				app_manager_uninstall_tv_rom.setText("\u5df2\u4f7f\u7528" + (totleSize - freeSize) + "MB,\u5269\u4f59" + (TextUtils.convert(((double) freeSize) / 1024)) + "GB");
			} else {
				app_manager_uninstall_tv_rom.setText("\u5df2\u4f7f\u7528" + (TextUtils.convert(((double) (totleSize - freeSize)) / 1024)) + "GB,\u5269\u4f59" + (TextUtils.convert(((double) freeSize) / 1024)) + "GB");
			}

			// A new adapter is built on each call over the shared getApps() list, which
			// mIntentReceiver also edits.
			appInfos = JikerCloudApplication.getApps();
			managerAppInfoAdapter = new UninstallApkAdapter(context, appInfos);
			app_manager_uninstall_lv_app.setAdapter(managerAppInfoAdapter);
			// Multiple choice mode is set on the list, while the checked state that drives
			// uninstalling is kept in each AppInfo.
			app_manager_uninstall_lv_app.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
			break;

		case 1:
			// Reloads the download tasks, which also rebinds the adapter and switches between the
			// list and the blank view.
			initDownloadTask();
			break;
		}
	}

	protected void selectedView(int selected) {
		// The selected tab gets blue text on a white background, and the other tab gets the
		// reverse.
		int blue = getResources().getColor(R.color.blue_1d88ef);
		int white = getResources().getColor(R.color.white);

		switch (selected) {
		case 0:
			topbar_btn_app_manager.setTextColor(blue);
			topbar_btn_app_manager.setBackgroundResource(R.color.white);
			topbar_btn_download_manager.setTextColor(white);
			topbar_btn_download_manager.setBackgroundResource(R.color.blue_1d88ef);
			break;

		case 1:
			topbar_btn_app_manager.setTextColor(white);
			topbar_btn_app_manager.setBackgroundResource(R.color.blue_1d88ef);
			topbar_btn_download_manager.setTextColor(blue);
			topbar_btn_download_manager.setBackgroundResource(R.color.white);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.uninstall_all:
			// Starts a separate system ACTION_DELETE screen for each checked app; an empty or null
			// list does nothing, and the toast appears only when no app is checked.
			if (appInfos != null && appInfos.size() != 0) {

				int selectNum = 0;
				for (AppInfo checkedApp : appInfos) {
					if (checkedApp.isChecked()) {
						selectNum = selectNum + 1;
						// getId holds the package name, which is also what mIntentReceiver
						// compares against.
						Uri packageURI = Uri.parse("package:" + checkedApp.getId());
						Intent intent = new Intent(Intent.ACTION_DELETE, packageURI);
						context.startActivity(intent);
					}
				}
				if (selectNum <= 0) {
					Toast.makeText(context, "\u6ca1\u6709\u9009\u62e9\u9700\u8981\u6279\u91cf\u5378\u8f7d\u7684\u5e94\u7528", Toast.LENGTH_SHORT).show();
				}
			}
			break;

		case R.id.topbar_iv_left:
			finish();
			break;

		case R.id.btn_taiji_left:
			selectedView(0);
			getData(0);
			selectedID = 0;
			break;

		case R.id.btn_taiji_right:
			selectedView(1);
			getData(1);
			selectedID = 1;
			break;

		}
		// This runs after every click, back included, to keep the pager on the selected
		// tab. When the page really changes, onPageSelected calls selectedView and getData a
		// second time.
		app_manager.setCurrentItem(selectedID);
	}

	@Override
	public void onResume() {
		// Reclaims the shared download listener on every resume, because loadViewLayout only set
		// it when the slot was empty.
		AppContext.getInstance().downloadlistener = this;
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Loads the download tasks (from the database if none are in memory) and refreshes the list.
	 */
	private void initDownloadTask() {
		// Reads the database only when nothing is in memory, so tasks already running are not
		// replaced.
		if (AppContext.getInstance().taskList.size() == 0) {
			AppContext.getInstance().downloader.readDB();
		}
		sycDownloadlist();
		// A new adapter is created on each reload and bound by updateUI.
		downloadingAdapter = new DownloadingAdapter(context, listener);
		updateUI();
	}

	/**
	 * Attaches this activity as listener to every download task.
	 */
	private void sycDownloadlist() {
		// Every task in memory reports its progress and errors to this activity's updateProcess
		// methods.
		for (SiteInfoBean tmpbean : AppContext.getInstance().taskList.values()) {
			tmpbean.listener = this;
		}
	}

	/**
	 * Shows the download list, or the blank view when there are no tasks.
	 */
	public void updateUI() {
		if (AppContext.getInstance().taskList.size() != 0 && AppContext.getInstance().taskList != null) {
			lv_download_manager.setVisibility(View.VISIBLE);
			manager_download_ll_blank.setVisibility(View.GONE);
			// The adapter is rebound on every refresh as well as notified.
			lv_download_manager.setAdapter(downloadingAdapter);
			downloadingAdapter.notifyDataSetChanged();
		} else {
			lv_download_manager.setVisibility(View.GONE);
			manager_download_ll_blank.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void keyPressProcess(Object object, int processTye) {
		// Stored before the switch, so even an early return below leaves this bean as the one
		// mIntentReceiver checks.
		saveBean = (SiteInfoBean) object;
		switch (processTye) {
		case CONTINUE:
			FileDownloaderService.setNotification(this);
			if (FileDownloaderService.notificationManager != null) {
				FileDownloaderService.notificationManager.cancel(saveBean.softID);
			}
			// With the Wi-Fi-only setting on and no Wi-Fi active, the task is not queued and the
			// list is not refreshed.
			boolean loadwifi = SharedPreferencesControl.getInstance().getBoolean("loadwifi", "settings", this);
			if (!ServiceUtils.isWiFiActive(this) && loadwifi) {
				Toast.makeText(context, "\u60a8\u8bbe\u7f6e\u4ec5\u5728Wi-Fi\u73af\u5883\u4e0b\u8f7d,\u8bf7\u68c0\u67e5\u7f51\u7edc\u6216\u66f4\u6539\u8bbe\u7f6e.", Toast.LENGTH_SHORT).show();
				return;
			}
			// Soft map entries are keyed by softID; this branch writes 1 and PAUSE writes 5.
			JikerCloudApplication.getInstance().getSoftMap().put(saveBean.softID, 1);
			DownloadUtils.addDownloadTask(saveBean, context);
			break;

		case PAUSE:
			AppContext.getInstance().downloader.pauseTask(saveBean);
			JikerCloudApplication.getInstance().getSoftMap().put(saveBean.softID, 5);
			break;

		case RETRY:
			JikerCloudApplication.getInstance().getSoftMap().put(saveBean.softID, 1);
			if (ServiceUtils.getSDCardUrl() == null) {
				Toast.makeText(context, "SD\u5361\u4e0d\u5b58\u5728", Toast.LENGTH_SHORT).show();
				return;
			}

			// Space is checked against the bytes still missing, fileSize - downloadLength; for
			// example, fileSize 10000000 with 4000000 downloaded needs at least 6000000.
			if (ServiceUtils.readSdCardAvailableSpace() < (saveBean.fileSize - saveBean.downloadLength)) {
				Toast.makeText(context, "SD\u5361\u5b58\u50a8\u7a7a\u95f4\u5df2\u6ee1\uff0c\u8bf7\u5148\u6e05\u7406SD\u5361\u518d\u4e0b\u8f7d.", Toast.LENGTH_SHORT).show();
				return;
			}
			DownloadUtils.addDownloadTask(saveBean, context);
			break;

		case INSTALL:
			// Installs only when the finished file exists at sFilePath/sFileName; the handler is
			// passed on to Install.
			boolean isfinsh = ServiceUtils.isHasFile(saveBean.sFilePath + "/" + saveBean.sFileName);
			if (isfinsh) {
				ServiceUtils.Install(this, saveBean.sFilePath + "/" + saveBean.sFileName, saveBean.packageName, saveBean.softID, handler);
			} else {
				Toast.makeText(context, "\u5b89\u88c5\u6587\u4ef6\u4e0d\u5b58\u5728", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
		// Reached by every branch that does not return early, so the list reflects the new task
		// state.
		updateUI();
	}

	@Override
	public void keyPressProcess(Object object, int processTye, int position) {

	}

	@Override
	public void updateProcess(Object object) {
		// Progress is posted to the handler only when the bar for this task is currently a row in
		// the list; the handler looks the bar up again because the row may have changed by then.
		SiteInfoBean bean = (SiteInfoBean) object;
		JikerCloudApplication.getInstance().getSoftMap().put(bean.softID, 1);
		ProgressBar downloadpb = null;
		try {
			// progress bars are tagged with softID + 1000000
			downloadpb = (ProgressBar) lv_download_manager.findViewWithTag(bean.softID + 1000000);
		} catch (Exception e) {

		}
		if (downloadpb != null) {
			Message message = handler.obtainMessage();
			message.getData().putInt("sid", bean.softID);
			message.getData().putInt("fs", bean.fileSize);
			message.getData().putInt("ds", bean.downloadLength);
			message.what = 4;
			handler.sendMessage(message);
		}
	}

	@Override
	public void updateProcess(Exception e, String msg, Object object) {
		// On a download error, the task leaves the soft map, its fetch is stopped, its state is
		// set to 3, and message 3 relabels its state view.
		SiteInfoBean bean = (SiteInfoBean) object;
		JikerCloudApplication.getInstance().getSoftMap().remove(Integer.valueOf(bean.softID));
		if (bean.siteFileFecth != null) {
			bean.siteFileFecth.siteStop();
		}
		bean.state = 3;
		Message message = new Message();
		message.getData().putSerializable("item", bean);
		message.what = 3;
		handler.sendMessage(message);
	}

	@Override
	public void updateFinish(Object object) {

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Message 1: refreshes the download rows.
				if (downloadingAdapter != null)
					downloadingAdapter.notifyDataSetChanged();
				break;

			// Message 4: updates one bar. Example: fs 2000000 and ds 1234567 give size 0.6172835;
			// floor(617.2835) is 617, and 617 / 10 shows "61.7%". The maximum is set only while it
			// is still 0, that is, on the first update for that bar.
			case 4:
				Bundle b = msg.getData();
				if (b != null) {
					int sid = b.getInt("sid");
					int fs = b.getInt("fs");
					int ds = b.getInt("ds");
					ProgressBar downloadpb = null;
					try {
						downloadpb = (ProgressBar) lv_download_manager.findViewWithTag(sid + 1000000);
					} catch (Exception e) {
					}
					if (downloadpb != null) {
						if (downloadpb.getMax() == 0) {
							downloadpb.setMax(fs);
						}
						downloadpb.setProgress(ds);
						// The percentage label is found inside the same LinearLayout that holds
						// the bar.
						LinearLayout parent = (LinearLayout) downloadpb.getParent();
						TextView downloadt = (TextView) parent.findViewById(R.id.tv_bfb);
						float size = (float) ds / fs;
						if (downloadt != null) {
							downloadt.setText(Float.valueOf((float) Math.floor(size * 1000) / 10) + "%");
						}
					}
				}
				break;

			// Message 3: the state view is tagged softID + "_" and gets the pause colour and new
			// text.
			case 3:
				SiteInfoBean bean = (SiteInfoBean) msg.getData().getSerializable("item");
				if (bean != null && lv_download_manager != null) {
					TextView download_manager_tv_download_state = (TextView) lv_download_manager.findViewWithTag(bean.softID + "_");
					if (download_manager_tv_download_state != null) {
						download_manager_tv_download_state.setBackgroundResource(R.color.download_pause);
						download_manager_tv_download_state.setText("\u91cd\u8bd5");
					}
				}
				break;

			// Message 9 sets progress from downloadLength and softid, then refreshes the adapter,
			// even when no bar is found.
			case 9:
				Bundle data = msg.getData();
				if (data != null) {
					int downloadLength = data.getInt("downloadLength");
					int softid = data.getInt("softid");
					ProgressBar downloadpb = null;
					try {
						downloadpb = (ProgressBar) lv_download_manager.findViewWithTag(softid + 1000000);
					} catch (Exception e) {
					}
					if (downloadpb != null) {
						downloadpb.setProgress(downloadLength);
					}
					if (downloadingAdapter != null)
						downloadingAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};

	@Override
	protected void onStart() {
		// The receivers are registered at the first start only, and stay until onDestroy, so an
		// install finished while the installer hides this screen still reaches it.
		if (filter == null) {
			filter = new IntentFilter();
			filter.addAction(Common.DOWNLOAD_NOTIFY);
			// mReceiver is registered while the filter holds only DOWNLOAD_NOTIFY; the package
			// actions and scheme are then added for mIntentReceiver.
			registerReceiver(mReceiver, filter);
			filter.addAction(Intent.ACTION_PACKAGE_ADDED);
			filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
			// Package added and removed intents carry a "package:" data URI, so the filter needs
			// this scheme to match them.
			filter.addDataScheme("package");
			registerReceiver(mIntentReceiver, filter);
		}
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		// filter is set only where the receivers are registered; the caught
		// IllegalArgumentException covers a receiver that is not registered.
		if (filter != null) {
			try {
				unregisterReceiver(mIntentReceiver);
			} catch (IllegalArgumentException e) {
			}
		}
		if (filter != null) {
			try {
				unregisterReceiver(mReceiver);
			} catch (IllegalArgumentException e) {
			}
		}
		super.onDestroy();
	}

	private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, Intent intent) {
			if (intent != null) {
				// Broadcasts without package data are ignored, because the name is cut out of that
				// string.
				if (intent.getDataString() == null || intent.getDataString().equals(""))
					return;
				// strip the "package:" prefix
				String packagename = intent.getDataString().substring(8);
				// A removed package drops the first AppInfo whose id matches, ignoring case; the
				// loop breaks right after the removal so it never goes on iterating the list it
				// changed.
				if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
					for (AppInfo appInfo : JikerCloudApplication.getApps()) {
						if (packagename.trim().equalsIgnoreCase(appInfo.getId())) {
							JikerCloudApplication.getApps().remove(appInfo);
							break;
						}
					}
					// Creates and binds the adapter if page 0 has never been built.
					if (managerAppInfoAdapter != null) {
						managerAppInfoAdapter.notifyDataSetChanged();
					} else {
						managerAppInfoAdapter = new UninstallApkAdapter(context, JikerCloudApplication.getApps());
						app_manager_uninstall_lv_app.setAdapter(managerAppInfoAdapter);
					}
				}
				// Only runs after some row action has set saveBean; the newly installed package is
				// appended to the shared app list with its icon, label, APK size and version.
				if (saveBean != null && intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
					try {
						PackageManager manager = context.getPackageManager();
						PackageInfo pak = manager.getPackageInfo(packagename, 0);
						AppInfo app = new AppInfo();
						app.setIcon(manager.getApplicationIcon(pak.applicationInfo));
						app.setName(manager.getApplicationLabel(pak.applicationInfo).toString());
						String dir = pak.applicationInfo.publicSourceDir;
						long size = new File(dir).length();
						app.setSize(size + "");
						app.setApp_version(pak.versionName);
						app.setVcode(pak.versionCode);
						app.setVname(pak.versionName);
						app.setId(pak.packageName);
						app.setChecked(false);
						JikerCloudApplication.getApps().add(app);
					} catch (PackageManager.NameNotFoundException e) {
						// A package that cannot be found is only logged, and cleanup still goes on
						// below.
						e.printStackTrace();
					}
					// If the installed package is not the last bean pressed, the task with a
					// matching packageName is looked up and becomes saveBean before its files are
					// deleted. A package that no task downloaded deletes nothing.
					if (!saveBean.packageName.equals(packagename)) {
						for (SiteInfoBean bean : AppContext.getInstance().taskList.values()) {
							if (bean.packageName.equals(packagename)) {
								saveBean = bean;
								AppContext.getInstance().downloader.removeTask(saveBean);
								break;
							}
						}
					} else {
						AppContext.getInstance().downloader.removeTask(saveBean);
					}
					// Still no match after the lookup: only the list is refreshed.
					if (!saveBean.packageName.equals(packagename)) {
						handler.sendEmptyMessage(1);
						return;
					}
					// The installed task's APK and its ".size" file are deleted, and its entry, if
					// any, is removed from updatelist.
					String filepath = saveBean.sFilePath + "/" + saveBean.sFileName;
					ServiceUtils.deleteSDFile(filepath);
					ServiceUtils.deleteSDFile(filepath + ".size");
					for (PackageinstalledInfo info : AppContext.getInstance().updatelist) {
						if (info.pname.equals(saveBean.packageName)) {
							AppContext.getInstance().updatelist.remove(info);
							break;
						}
					}
					handler.sendEmptyMessage(1);
				}
			}
		}
	};

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Missing extras default to softid -1, progress 0 and finished 0, so only broadcasts
			// that report finished == 1 or progress exactly 100 refresh both lists.
			int softId = intent.getIntExtra("softid", -1);
			float process = intent.getFloatExtra("dprocess", 0f);
			int downloadfinsh = intent.getIntExtra("downloadfinsh", 0);
			if (downloadfinsh == 1) {
				if (downloadingAdapter != null) {
					downloadingAdapter.notifyDataSetChanged();
				}
				if (managerAppInfoAdapter != null) {
					managerAppInfoAdapter.notifyDataSetChanged();
				}
			} else if (process == 100) {
				if (downloadingAdapter != null) {
					downloadingAdapter.notifyDataSetChanged();
				}
				if (managerAppInfoAdapter != null) {
					managerAppInfoAdapter.notifyDataSetChanged();
				}
			}
		}

	};

}
