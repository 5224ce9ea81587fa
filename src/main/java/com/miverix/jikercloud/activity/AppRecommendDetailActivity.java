/*
 * Shows the details of one recommended app, whose id arrives in the "app_id" intent extra, and
 * drives its download, install or launch from a single progress bar. onCreate registers two
 * broadcast receivers and binds the views, then requests the JSON details over HTTP; the screen is
 * filled only once the parsed result is non-null. The int field state is seeded by checkLoadState
 * from the application's soft map and decides what a tap on the progress bar does, and
 * downLoadClick and mReceiver1 move it along. Both receivers are unregistered and set to null in
 * finish or onDestroy, whichever runs first, so the second call skips them.
 */
package com.miverix.jikercloud.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.miverix.jikercloud.BaseActivity;
import com.miverix.jikercloud.JikerCloudApplication;
import com.miverix.jikercloud.adapter.DetailsGridViewAdapter;
import com.miverix.jikercloud.core.SetUtil;
import com.miverix.jikercloud.download.AppContext;
import com.miverix.jikercloud.download.Common;
import com.miverix.jikercloud.download.DownloadUtils;
import com.miverix.jikercloud.download.FileDownloaderService;
import com.miverix.jikercloud.download.QianmingDialog;
import com.miverix.jikercloud.download.ServiceUtils;
import com.miverix.jikercloud.download.SharedPreferencesControl;
import com.miverix.jikercloud.download.SiteInfoBean;
import com.miverix.jikercloud.entity.ApkLoadMore;
import com.miverix.jikercloud.net.JikerRestClient;
import com.miverix.jikercloud.parser.AppRecommendDetialParser;
import com.miverix.jikercloud.util.UrlUtil;
import com.miverix.jikeryun.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;

public class AppRecommendDetailActivity extends Activity implements
		View.OnClickListener {
	private ImageView logo_back;
	private TextView introduction, explain, apply_name;
	private ImageView image_explain;
	private LinearLayout layout_statement;
	private ImageView image_statement,apply_icon;
	private LinearLayout layout_explain;
	private LinearLayout layout_explainButton;
	private LinearLayout layout_stateButton;
	/**
	 * Both sections start closed, so the first tap on a section's button shows it and switches its
	 * arrow icon to the "up" drawable.
	 */
	private boolean explain_open = false;
	private boolean statement_open = false;
	private ProgressBar my_pb_downloading;
	private TextView my_pd_txt_progress, apply_versions, apply_size,
			downLoadnumber;
	private View view;
	private GridView gridView;
	private DetailsGridViewAdapter adapter;
	private LinearLayout downLoadLayout;
	DisplayImageOptions options;
	private IntentFilter filter;
	private Context context;
	private AppRecommendDetialParser parser;
	private String app_id;
	/**
	 * Stays null until the details response parses; downLoadClick returns early while it is null.
	 */
	private ApkLoadMore result;
	/**
	 * Set by download or checkLoadState; the state 2 install path builds the file location from
	 * its sFilePath and sFileName.
	 */
	private SiteInfoBean siteInfoBean;
	/**
	 * 0 means not downloaded, 1 downloading, 2 downloaded and ready to install, 3 installed
	 * (open), 4 update available, 5 paused, as the labels in checkLoadState and the branches in
	 * downLoadClick show.
	 */
	private int state;
	public  static ImageLoader imageLoader = ImageLoader.getInstance();

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetUtil.addActivity(this);
		setContentView(R.layout.activity_apprecommend_detail);
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.download_detail_default)
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.download_detail_default)
		.cacheInMemory(true).cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		// The id is compared as a string with the int "softid" of download broadcasts and is used
		// to build the details URL.
		app_id = getIntent().getStringExtra("app_id");
		context = getApplicationContext();
		filter = new IntentFilter();
		// Both receivers are created by field initializers, so neither is null here.
		if(mReceiver1 != null){
			filter.addAction(Common.DOWNLOAD_NOTIFY);
			registerReceiver(mReceiver1, filter);
		}
		// The filter is the same object that mReceiver1 was just registered with; mReceiver is
		// registered after the package actions and the "package" data scheme have been added to
		// it.
		if(mReceiver!=null){
			filter.addAction(Intent.ACTION_PACKAGE_ADDED);
			filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
			filter.addDataScheme("package");
			registerReceiver(mReceiver, filter);
		}
		// Views must be bound before the asynchronous response reaches initViewInfo, which writes
		// to them.
		initAllView();
		getSize();
		getDetialInfo();
		setListener();
	}

	private void initAllView() {
		view = findViewById(R.id.loadchange_layout);
		logo_back = (ImageView) findViewById(R.id.apprecommend_detail_back);
		introduction = (TextView) findViewById(R.id.introduction);
		image_explain = (ImageView) findViewById(R.id.image_explain);
		layout_statement = (LinearLayout) findViewById(R.id.layout_statement);
		image_statement = (ImageView) findViewById(R.id.image_statement);
		layout_explain = (LinearLayout) findViewById(R.id.layout_explain);
		layout_explainButton = (LinearLayout) findViewById(R.id.layout_explainButton);
		layout_stateButton = (LinearLayout) findViewById(R.id.layout_stateButton);
		explain = (TextView) findViewById(R.id.explain);
		my_pb_downloading = (ProgressBar) findViewById(R.id.my_pb_downloading);
		my_pd_txt_progress = (TextView) findViewById(R.id.my_pd_txt_progress);
		apply_name = (TextView) findViewById(R.id.apply_name);
		apply_icon = (ImageView) findViewById(R.id.apply_icon);
		apply_versions = (TextView) findViewById(R.id.apply_versions);
		apply_size = (TextView) findViewById(R.id.apply_size);
		gridView = (GridView) findViewById(R.id.details_intro_gv);
		downLoadLayout = (LinearLayout)findViewById(R.id.downLoadLayout);
		downLoadnumber = (TextView)findViewById(R.id.downLoadnumber);
	}

	private void initViewInfo() {
		introduction.setText(result.getApp_description());
		downLoadnumber.setText(String.valueOf(result.getDown_count()) + "次下载");
		
		explain.setText(result.getApp_privilege());
		apply_name.setText(result.getApp_name());
		imageLoader.displayImage(result.getApp_logo_url(),apply_icon,options);
		apply_versions.setText(result.getApp_version());
		apply_size.setText(result.getApp_size());
		// The screenshots form a single horizontal row: one column per picture, 165dp each. For
		// example, 4 pictures give 660dp, which dip2px turns into 1320px at 320 dpi; the height is
		// fixed at 250dp.
		adapter = new DetailsGridViewAdapter(result.getApp_picture_url(), context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dip2px(getApplicationContext(),
				165 * adapter.getCount()), LinearLayout.LayoutParams.WRAP_CONTENT);
		params.height = dip2px(context, 250);
		gridView.setAdapter(adapter);
		gridView.setLayoutParams(params);
		gridView.setNumColumns(adapter.getCount());
		gridView.setHorizontalSpacing(dip2px(context, 5));
		// Runs here rather than in onCreate because it needs result's app id.
		checkLoadState();
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The viewer receives every screenshot URL as an array together with the tapped
				// index, so it can open on that picture.
				String[] url = result.getApp_picture_url().toArray(new String[result.getApp_picture_url().size()]);
				Intent intent = new Intent(AppRecommendDetailActivity.this,AppDetialImageShow.class).putExtra("url", url).putExtra("position", position);
				startActivity(intent);
			}
		});
	}
	

	private void setListener() {
		logo_back.setOnClickListener(this);
		layout_explainButton.setOnClickListener(this);
		layout_stateButton.setOnClickListener(this);
		my_pb_downloading.setOnClickListener(this);
		layout_explain.setOnClickListener(this);
		layout_statement.setOnClickListener(this);
		downLoadLayout.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		// downLoadLayout, layout_explain and layout_statement also have this listener, but they
		// have no case here, so tapping them does nothing.
		switch (v.getId()) {
		case R.id.apprecommend_detail_back:
			finish();
			break;
		case R.id.layout_explainButton:
			explain_open = !explain_open;
			layout_explain.setVisibility(explain_open ? View.VISIBLE
					: View.GONE);
			image_explain.setImageDrawable(getResources().getDrawable(
					explain_open ? R.drawable.selectmoreup
							: R.drawable.selectmore));

			break;
		case R.id.layout_stateButton:
			statement_open = !statement_open;
			layout_statement.setVisibility(statement_open ? View.VISIBLE
					: View.GONE);
			image_statement.setImageDrawable(getResources().getDrawable(
					statement_open ? R.drawable.selectmoreup
							: R.drawable.selectmore));
			break;
		// A tap on the progress bar is the only action that downloads, pauses, resumes, installs
		// or opens.
		case R.id.my_pb_downloading:
			downLoadClick();
			break;
		}
	}

	private void getDetialInfo() {
		JikerRestClient.get(UrlUtil.getAppDetial(app_id),
				getApplicationContext(), new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {

						// If decoding or parsing throws, result keeps its previous value (null on
						// the first load), and the screen is not filled.
						parser = new AppRecommendDetialParser();
						try {
							String jsonString = new String(responseBody, "UTF-8");
							result = parser.parseJSON(jsonString);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (result != null) {
							initViewInfo();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {

					}
				});
	}
	/**
	 * Scales by densityDpi/160 and adds 0.5 so the cast rounds to the nearest pixel, e.g. 5dp at
	 * 480 dpi gives 15.5, cast to 15px.
	 */
	public int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().densityDpi;
		return (int) (dipValue * (scale / 160) + 0.5f);
	}
	
	/**
	 * Builds the download record: the save directory is "/jikerCloud/download" on the SD card, or
	 * an empty path when none is available, and state 4 tags the task "supdate". It toasts msg[0]
	 * and reports success only when msg[1] is "0", which is what lets downLoadClick advance to
	 * state 1.
	 */
	private boolean download(ApkLoadMore homeListBean,int state) {
		
		siteInfoBean = new SiteInfoBean(homeListBean.getApp_package_url(),
				ServiceUtils.getSDCARDImg("/jikerCloud/download") == null ? ""
						: ServiceUtils.getSDCARDImg("/jikerCloud/download")
								.getPath(),
				ServiceUtils.getApkname(homeListBean.getApp_package_url()),
				homeListBean.getApp_name(), homeListBean.getApp_logo_url(), homeListBean.getApp_version(),
				homeListBean.getApp_id(),homeListBean.getTrue_apk_name(),homeListBean.getSizes(),
				state, 1, null, null, BaseActivity.downloadUpdateHandler,state==4?"supdate":"");
		String[] msg = DownloadUtils.download(siteInfoBean, context);
		Toast mScreenHint = Toast.makeText(context,
				msg[0], Toast.LENGTH_SHORT);
		mScreenHint.show();
		return (msg[1]!=null && msg[1].equals("0"));
	}
	
	private void checkLoadState() {

		// Resets to 0 so an app with no soft map entry shows as not downloaded.
		state = 0;
		if (null != JikerCloudApplication.getInstance().getSoftMap()
				.get(result.getApp_id())) {
			state = JikerCloudApplication.getInstance().getSoftMap()
					.get(result.getApp_id());
			Log.e("fdfdf fdf  ", state + "");
		}
				
		// May be null when no task exists; states 1 and 5 then leave the bar untouched.
		siteInfoBean = AppContext.getInstance().taskList
				.get(result.getApp_id());
		switch (state) {
		case 0:

			break;
		case 1:
			if (siteInfoBean != null) {
				float process = siteInfoBean.getProgress1();
				my_pb_downloading.setProgress((int) process);
				my_pd_txt_progress.setText("||暂停");
			}
			break;
		case 2:
			my_pd_txt_progress.setText("安装");
			my_pb_downloading.setProgress(100);

			break;
		case 3:
			state = 3;
			my_pd_txt_progress.setText("打开");

			break;
		case 4:
			my_pd_txt_progress.setText("更新");

			break;
		case 5:
			if (siteInfoBean != null) {
				float process = siteInfoBean.getProgress1();
				my_pb_downloading.setProgress((int) process);
				my_pd_txt_progress.setText("||暂停");
			}
			
			break;
		default:
			// other values are package-name hashes of installed apps
			state = 3;
			my_pd_txt_progress.setText("打开");
			break;
		}
	}

	/**
	 * The context is the application context, so starting an activity from it requires
	 * FLAG_ACTIVITY_NEW_TASK; the app id travels in the "installappdear" extra.
	 */
	public void installhandler(ApkLoadMore result, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("installappdear", result.getApp_id());
		intent.setDataAndType(Uri.parse("file://" + path),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * Opens QianmingDialog with the soft name and app id; SINGLE_TOP reuses an instance that is
	 * already on top instead of stacking a new one.
	 */
	public static void dojumpqian(Context context, String softname, String appid) {
			Intent netIntent = null;
			netIntent = new Intent(context, QianmingDialog.class);
			netIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			netIntent.putExtra("softname", softname);
			netIntent.putExtra("appid", appid);
			context.startActivity(netIntent);
			
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause so the analytics session spans exactly the visible
		// period.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	

	protected BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Intents without a data URI carry no package name and are skipped.
			if (intent == null || intent.getDataString() == null
					|| intent.getDataString().equals("")) {
				return;
			}
			// For a "package:" URI, the scheme-specific part is the bare package name.
			String packageName = intent.getData().getSchemeSpecificPart();
			// Only additions are handled, although removals are also in the filter.
			if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
				// appMap maps a package name to a server app id; -1 marks "not one of ours".
				int serverid = -1;
				if (null != JikerCloudApplication.getInstance()
						.getAppMap().get(packageName)) {
					serverid = JikerCloudApplication.getInstance()
							.getAppMap().get(packageName);
				}
				if (serverid != -1) {
					// Stores the absolute package-name hash under the server id. Because this is
					// not one of the 0 to 5 codes, checkLoadState's default branch later treats
					// the app as installed. The package entry is then dropped, and the download
					// notification that uses the server id as its id is cancelled.
					JikerCloudApplication.getInstance().getSoftMap()
							.put(serverid, Math.abs(packageName.hashCode()));
					JikerCloudApplication.getInstance()
							.getAppMap().remove(packageName);
					if (null != FileDownloaderService.notificationManager) {
						FileDownloaderService.notificationManager
								.cancel(serverid);
					}

				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so the null check and reset keep this from failing after finish has already
		// unregistered.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		if(mReceiver1 != null){
			unregisterReceiver(mReceiver1);
			mReceiver1 = null;
		}
		super.onDestroy();
	}

	@Override
	public void finish() {
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		if (mReceiver1 != null) {
			unregisterReceiver(mReceiver1);
			mReceiver1 = null;
		}
		super.finish();

	}

	protected BroadcastReceiver mReceiver1 = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only broadcasts for this screen's app are applied, e.g. softid 57 matches app_id
			// "57".
			int softid = intent.getIntExtra("softid", -1);
			if (String.valueOf(softid).equals(app_id)) {
				float process = intent.getFloatExtra("dprocess", 0);
				int downloadfinsh = intent.getIntExtra("downloadfinsh", 0);

				// On completion, state becomes 2 so the next tap installs; otherwise the bar shows
				// the float progress, e.g. 42.5 gives bar 42 and text "42.5%".
				if (downloadfinsh == 1) {
					my_pb_downloading.setProgress(100);
					my_pd_txt_progress.setText("安装");
					state = 2;
				} else {
					my_pb_downloading.setProgress((int) process);
					my_pd_txt_progress.setText(new StringBuilder(String.valueOf(process)).append("%").toString());

				}
			}
		}
	};
	
	private void downLoadClick() {
		if (result == null) {
			return;
		}
		if (state == 0 || state == 4) {// 下载
			// state stays unchanged when DownloadUtils does not report "0", so a later tap retries
			// the download.
			if (download(result, state)) {
				state = 1;
			}
		} else if (state == 1) {// 正在下载时
			// The task is paused through the shared downloader, and the soft map records 5 so
			// checkLoadState restores the paused look when the screen is reopened.
			state = 5;
			my_pd_txt_progress.setText("||暂停");
			SiteInfoBean siteInfoBean =  AppContext.getInstance().taskList
					.get(result.getApp_id());
			AppContext.getInstance().downloader
					.pauseTask(siteInfoBean);
			JikerCloudApplication.getInstance().getSoftMap()
					.put(siteInfoBean.softID, 5);
		} else if (state == 2) {// 下载完毕，可安装
			state = 2;
			// Relies on siteInfoBean being set by an earlier download or checkLoadState call.
			if (ServiceUtils.isHasFile(siteInfoBean.sFilePath
					+ "/"
					+ siteInfoBean.sFileName)) {
				ServiceUtils.Install(AppRecommendDetailActivity.this, siteInfoBean.sFilePath
								+ "/" + siteInfoBean.sFileName,
								siteInfoBean.packageName,
								siteInfoBean.softID, new Handler());
			} else {
				Toast.makeText(context, "安装文件不存在",
						Toast.LENGTH_SHORT).show();
			}
		} else if (state == 5) {
			// Resuming honors the "loadwifi" flag in "settings": with it on and Wi-Fi inactive,
			// the task stays paused and state remains 5.
			boolean loadwifi = SharedPreferencesControl.getInstance()
					.getBoolean("loadwifi", "settings",
							AppRecommendDetailActivity.this);
			if (!ServiceUtils.isWiFiActive(AppRecommendDetailActivity.this) && loadwifi) {
				Toast.makeText(
						context,
						"您设置仅在Wi-Fi环境下载,请检查网络或更改设置.",
						Toast.LENGTH_SHORT).show();
			} else {
				// The soft map is set back to 1 before the task is re-queued, matching the state
				// used when the screen is rebuilt.
				state = 1;
				SiteInfoBean siteInfoBean = AppContext.getInstance().taskList
						.get(result.getApp_id());
				JikerCloudApplication.getInstance().getSoftMap()
						.put(siteInfoBean.softID, 1);
				DownloadUtils.addDownloadTask(siteInfoBean,
						context);
			}
		} else if (state == 3) {
			// The launch intent comes from the app's real package name; any exception from the
			// lookup or the launch falls back to a toast.
			try {
				Intent intent2 = context
						.getPackageManager()
						.getLaunchIntentForPackage(
								result.getTrue_apk_name());
				context.startActivity(intent2);
			} catch (Exception e) {
				Toast mScreenHint = Toast.makeText(context,
						"该应用不能直接打开", Toast.LENGTH_SHORT);
				mScreenHint.show();
			}
		}
		

	}
	/**
	 * Screen size in pixels, written by getSize during onCreate and shared statically.
	 */
	public  static int height;
	public static int width;
	 public void getSize() {
			WindowManager manger = (WindowManager) this
					.getSystemService(Context.WINDOW_SERVICE);
			height = manger.getDefaultDisplay().getHeight();
			width = manger.getDefaultDisplay().getWidth();
	  }
}
