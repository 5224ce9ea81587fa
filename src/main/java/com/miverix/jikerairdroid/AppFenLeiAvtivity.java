/*
 * Lists the apps in one category, using the "typename" and "typeid" extras, one page at a time.
 * startMethod loads page 1 through JikerRestClient and AppFenleiParser, then builds the adapter. A
 * footer pull waits two seconds, loads the next page and appends it, and rolls the page number
 * back if the request fails. Two receivers, registered in onStart and unregistered in onDestroy,
 * update the shared list. One handles download progress and the other handles newly installed
 * packages.
 */
package com.miverix.jikerairdroid;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.miverix.jikerairdroid.adapter.AppFenleiListAdapter;
import com.miverix.jikerairdroid.download.Common;
import com.miverix.jikerairdroid.download.FileDownloaderService;
import com.miverix.jikerairdroid.download.ServiceUtils;
import com.miverix.jikerairdroid.entity.ApkLoadMore;
import com.miverix.jikerairdroid.net.JikerRestClient;
import com.miverix.jikerairdroid.net.PullToRefreshView;
import com.miverix.jikerairdroid.parser.AppFenleiParser;
import com.miverix.jikerairdroid.util.Log;
import com.miverix.jikerairdroid.util.SetUtil;
import com.miverix.jikerairdroid.util.UrlUtil;
import com.miverix.jikeryun.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AppFenLeiAvtivity extends Activity implements PullToRefreshView.OnFooterRefreshListener{
	private ImageView returnImg, menuImg;
	private ListView fenleiListView;
	private PullToRefreshView app_main_p2rv_result;
	private TextView fenleiNameTxt;
	/**
	 * Shared by the adapter, the item click handler and both receivers. Page 1 replaces it, and
	 * later pages are appended to it.
	 */
	private List<ApkLoadMore> list;
	private AppFenleiListAdapter appFenleiListAdapter;
	private AppFenleiParser appFenleiParser;
	String fenleiName ;
	private String typeid;
	/**
	 * The last page requested. It is raised before each footer load and lowered again on failure.
	 */
	private int pagenum = 1;
	private LinearLayout progressbar_layout;
	/**
	 * Also acts as the "receivers registered" flag that onStart and onDestroy check.
	 */
	public IntentFilter filter;
	public static final String STATUS_IGNORE="0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appfeileiloading);
		SetUtil.addActivity(this);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The launching intent must carry extras; a missing bundle makes getExtras return null,
		// and these reads then throw.
		fenleiName = bundle.getString("typename");
		typeid = bundle.getString("typeid");
		initalView();
		// Runs after initalView because the response callback uses fenleiListView and
		// progressbar_layout.
		startMethod();
		setListener();
	}

	private void initalView(){
		returnImg = (ImageView) findViewById(R.id.appfenlei_return);
		menuImg = (ImageView) findViewById(R.id.appfenlei_menuimg);
		fenleiNameTxt = (TextView) findViewById(R.id.appfenlei_name_txt);
		fenleiListView = (ListView) findViewById(R.id.fenlei_list);
		app_main_p2rv_result = (PullToRefreshView) findViewById(R.id.app_main_p2rv_result);
		fenleiNameTxt.setText(fenleiName);
		progressbar_layout = (LinearLayout) findViewById(R.id.progressbar_layout);
	}

	private void setListener(){
		fenleiListView.setOnItemClickListener(onItemClickListener);
		returnImg.setOnClickListener(onClickListener);
		menuImg.setOnClickListener(onClickListener);
		app_main_p2rv_result.setOnFooterRefreshListener(this);
	}

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i,
				long l) {
			Intent intent = new Intent();
			intent.setClass(AppFenLeiAvtivity.this, AppLoadDetialActivity.class);
			// The id is passed as a String, so the detail screen must read "app_id" as a String
			// extra.
			intent.putExtra("app_id", String.valueOf(list.get(i).getApp_id()));
			startActivity(intent);
		}
	};

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.appfenlei_return:
				finish();
				break;
			case R.id.appfenlei_menuimg:
				Intent intent = new Intent(AppFenLeiAvtivity.this,
						MenuActivity.class);
				// Tells MenuActivity it was opened from this screen with the value 1.
				intent.putExtra("TAG", 1);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	public void startMethod() {
		try {
			// Starts with an empty list so the receivers have something to loop over before the
			// first response arrives.
			list = new ArrayList<ApkLoadMore>();
			// pagenum + "" turns the page into a string; on the first call this is "1".
			JikerRestClient.get(UrlUtil.getFenleiList(typeid, pagenum + ""),
					getApplicationContext(),
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onSuccess(final String response) {
							appFenleiParser = new AppFenleiParser();
							try {
								// The parsed page replaces the list, and the adapter is created
								// only here. On an empty result a toast is shown and the progress
								// bar stays visible.
								list = appFenleiParser.parseJSON(response);
								if (list.size() != 0 && list != null) {
									ServiceUtils.setSoftState(AppFenLeiAvtivity.this, list);//显示状态
									appFenleiListAdapter = new AppFenleiListAdapter(AppFenLeiAvtivity.this, list);
									fenleiListView.setAdapter(appFenleiListAdapter);
									progressbar_layout.setVisibility(View.GONE);
								} else {
									Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							super.onSuccess(response);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {

		switch (view.getId()) {
		case R.id.app_main_p2rv_result:
			// The request is posted to run 2000 ms after the footer pull, on the view's thread.
			app_main_p2rv_result.postDelayed(new Runnable() {
				// 加载下一页
				public void run() {
					// Raising the page first means the request asks for the next page. If page 2
					// fails, onFailure sets it back to 1, so the next pull asks for 2 again.
					pagenum += 1;
					JikerRestClient.get(
							UrlUtil.getFenleiList(typeid,pagenum+""),
							getApplicationContext(),
							new AsyncHttpResponseHandler() {
								@Override
								public void onStart() {
									super.onStart();
								}

								@Override
								public void onSuccess(final String response) {
									appFenleiParser = new AppFenleiParser();
									try {
										// Later pages are appended to the same list object, and
										// the adapter is only notified, not rebuilt.
										list.addAll(appFenleiParser.parseJSON(response));
										if (list.size() != 0 && list != null) {
											ServiceUtils.setSoftState(AppFenLeiAvtivity.this, list);//显示状态
											appFenleiListAdapter.notifyDataSetChanged();
											// Scrolls to nine rows before the new end; with 20
											// items loaded it scrolls to position 11.
											fenleiListView.smoothScrollToPosition(list.size()-9);
										} else {
											Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show();
										}
									} catch (Exception e) {
										e.printStackTrace();
									} finally {
										// The footer spinner stops even if parsing throws;
										// onFailure stops it on network errors.
										app_main_p2rv_result.onFooterRefreshComplete();
									}
									super.onSuccess(response);
								}

								@Override
								public void onFailure(Throwable error, String content) {
									pagenum -= 1;
									app_main_p2rv_result.onFooterRefreshComplete();
									super.onFailure(error, content);
								}
							});
				}
			}, 2000);
			break;
		}
	}
	
	/**
	 * Handles download progress broadcasts. A "downloadfinsh" of 1 only refreshes the list. Any
	 * other value copies "dprocess" into every item whose app id equals "softid", which defaults
	 * to -1.
	 */
	protected BroadcastReceiver mReceiver1 = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int softid = intent.getIntExtra("softid", -1);
			float process = intent.getFloatExtra("dprocess", 0);
			int downloadfinsh = intent.getIntExtra("downloadfinsh", 0);
			Log.e("mReceiver1", "我被调用了~~111~");
			if(downloadfinsh == 1){
				if(appFenleiListAdapter!=null)
				appFenleiListAdapter.notifyDataSetChanged();
			}else{			
				// Every item is checked, so all entries with that id are updated, and the list is
				// refreshed after each match.
				for(int i=0;i<list.size();i++){
					if(list.get(i).getApp_id()==softid){
						list.get(i).setComplete(process);
						appFenleiListAdapter.notifyDataSetChanged();
						Log.i("AppLoadActivity", "process----" + process);
					}
				}
			}
		
		}	
	};

	/**
	 * Handles package-added broadcasts, but only after the adapter exists and the intent carries a
	 * non-empty data string.
	 */
	protected BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (appFenleiListAdapter != null && intent != null && intent.getDataString() != null && !intent.getDataString().equals("")) {
				// For a package URI, the scheme-specific part is the package name.
				String packageName = intent.getData().getSchemeSpecificPart();
				if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
					int softid = -1;
					// When the app map has an id for this package, the entry moves to the soft map
					// under that id, with abs(hashCode) as its value. The map key is removed and
					// the download notification with that id is cancelled.
					if (IjettyApplication.getInstance().getAppMap().get(packageName) != null) {
						softid = (Integer) IjettyApplication.getInstance().getAppMap().get(packageName);
					}
					if (softid != -1) {
						// Math.abs turns a negative hash into a positive one, for example -5
						// becomes 5.
						IjettyApplication.getInstance().getSoftMap().put(softid, Math.abs(packageName.hashCode()));
						IjettyApplication.getInstance().getAppMap().remove(packageName);
						if (FileDownloaderService.notificationManager != null) {
							FileDownloaderService.notificationManager.cancel(softid);
						}
					}
				}

			// The list is refreshed for any broadcast that passed the check above, even when the
			// package had no stored id.
			if (appFenleiListAdapter != null && list != null) {
				appFenleiListAdapter.notifyDataSetChanged();
			}
		  }
		}
	};

	@Override
	protected void onResume() {
		if(appFenleiListAdapter!=null){			
			appFenleiListAdapter.notifyDataSetChanged();
		}
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onStart() {
		// filter is null only on the first onStart, so the receivers are registered once even
		// though onStart runs on every return to this screen.
		if (filter == null) {
		filter = new IntentFilter();
		filter.addAction(Common.DOWNLOAD_NOTIFY);
		registerReceiver(mReceiver1, filter);// 注册广播
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addDataScheme("package");
		registerReceiver(mReceiver, filter);
		}
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		// Each receiver is unregistered in its own try block, so an IllegalArgumentException for
		// one does not skip the other.
		if (filter != null) {
			try {
				unregisterReceiver(mReceiver);
			} catch (IllegalArgumentException e) {
			}
		}
		if (filter != null) {
			try {
				unregisterReceiver(mReceiver1);
			} catch (IllegalArgumentException e) {}
		}
		super.onDestroy();
	}
	
}
