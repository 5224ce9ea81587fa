/*
 * Shows a paged list of recommended apps and keeps each row's download and install state current.
 * processLogic fetches page 1 through getAppList, and onFooterRefresh fetches the following pages
 * into the same list. Both requests show the shared loadingDialog until the response arrives. On
 * success they parse the JSON "list" array into ApkLoadMore items, pass them to
 * ServiceUtils.setSoftState and bind or refresh the AppRecommendAdapter. Two receivers, registered
 * in onStart and unregistered in onStop, update that same list and adapter from download-progress
 * and package-installed broadcasts.
 */
package com.miverix.jikercloud.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.miverix.jikercloud.BaseActivity;
import com.miverix.jikercloud.JikerCloudApplication;
import com.miverix.jikercloud.adapter.AppRecommendAdapter;
import com.miverix.jikercloud.core.PhoneInfoUtil;
import com.miverix.jikercloud.download.Common;
import com.miverix.jikercloud.download.FileDownloaderService;
import com.miverix.jikercloud.download.ServiceUtils;
import com.miverix.jikercloud.entity.ApkLoadMore;
import com.miverix.jikercloud.net.JikerRestClient;
import com.miverix.jikercloud.util.NetworkUtil;
import com.miverix.jikercloud.util.ToastUtils;
import com.miverix.jikercloud.util.UrlUtil;
import com.miverix.jikercloud.widget.LoadingDialog;
import com.miverix.jikercloud.widget.PullToRefreshViewNew;
import com.miverix.jikeryun.R;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * <p>应用推荐</p>
 *
 */
public class AppRecommendActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshViewNew.OnRefreshListener {

	/**
	 *应用推荐列表地址
	 */
	private static final String APPLISTURL = "http://server.example:8080/EssEqent.do";
	/**
	 * 返回
	 */
	private ImageView backView;
	/**
	 * 应用列表
	 */
	private ListView appListView;
	/**
	 * 下拉刷新控件
	 */
	private PullToRefreshViewNew pullToRefreshViewNew;
	/**
	 * 应用列表适配器
	 */
	private AppRecommendAdapter adapter;
	/**
	 * 应用列表
	 */
	private List<ApkLoadMore> list = new ArrayList<ApkLoadMore>();
	/**
	 * 进度框
	 */
	private LoadingDialog loadingDialog;
	/**
	 * 页码
	 */
	private int pagenum = 1;
	/**
	 * 用户id(传参需要)
	 */
	private String u_id = "11";
	/**
	 * 手机imei号
	 */
	private String imei;
	/**
	 * 网络访问失败的布局
	 */
	private RelativeLayout accessNetFailLayout;
	
	
	@Override
	public void onClick(View v) {
		// Only the back button is handled here; it closes the screen.
		switch (v.getId()) {
		case R.id.apprecommend_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_apprecommend);
	}

	@Override
	protected void findViewById() {
		backView = (ImageView) findViewById(R.id.apprecommend_back);
		appListView = (ListView) findViewById(R.id.apprecommend_listview);
		pullToRefreshViewNew = (PullToRefreshViewNew) findViewById(R.id.apprecommend_pulltorefreshview);
		accessNetFailLayout = (RelativeLayout) findViewById(R.id.accessnetfail_layout);
	}

	@Override
	protected void setListener() {
		backView.setOnClickListener(this);
		appListView.setOnItemClickListener(this);
		pullToRefreshViewNew.setOnRefreshListener(this);
	}

	@Override
	protected void processLogic() {
		// The dialog cannot be dismissed by touch or back, so it stays up until a request handler
		// dismisses it; its window is drawn at 0.6 alpha.
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        Window window = loadingDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 0.6f;
        window.setAttributes(lp);
		// The device id is read once here and reused by every page request, together with pagenum
		// and the fixed u_id.
		imei = PhoneInfoUtil.getUniqueDeviceID(getApplicationContext());
		// Without a network nothing is requested and only the failure layout is shown, so adapter
		// stays null until a later load succeeds.
		if(NetworkUtil.isNetworkValidate(context)){
			getAppList();
		}else{
			accessNetFailLayout.setVisibility(View.VISIBLE);
		}
		// Pull-down refresh is switched off, and onHeaderRefresh only logs, so new data comes only
		// from the footer handler.
		pullToRefreshViewNew.setEnablePullTorefresh(false);
	}

	/**
	 *<div>
	 *
	 * <p>根据页码、imei号、u_id获取应用推荐列表</p>

	 *
	 *</div>
	 */
	private void getAppList() {
		try {
			// Requests the page held in pagenum, which is 1 when called from processLogic, and
			// replaces any earlier contents of list.
			JikerRestClient.get(UrlUtil.getLoveList(imei,pagenum+"", u_id), getApplicationContext(), new AsyncHttpResponseHandler() {
						@Override
				public void onStart() {
					super.onStart();
					loadingDialog.show();
				}
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
								try {
									// The body is decoded as UTF-8 before parsing; a decoding or
									// JSON error is only logged, and the finally block still hides
									// the dialog.
									String result = new String(responseBody, "UTF-8");
									Log.v("TEST", "result:" + result);
									JSONObject jsonObject = JSON.parseObject(result);
									if (jsonObject != null && jsonObject.containsKey("list")) {
										String jsonString = jsonObject.getString("list");
										// The parsed array becomes the new list object. The
										// adapter below is built on this object, so later in-place
										// edits to list show up on notifyDataSetChanged.
										list = JSONObject.parseArray(jsonString, ApkLoadMore.class);
										if(list != null && list.size() != 0){
											accessNetFailLayout.setVisibility(View.GONE);
											ServiceUtils.setSoftState(AppRecommendActivity.this, list);
											adapter = new AppRecommendAdapter(AppRecommendActivity.this, list, R.layout.apprecommend_item);
											appListView.setAdapter(adapter);
										}else{
											// An empty or missing array leaves the previous view
											// untouched and only shows a toast.
											ToastUtils.show(context, "网络不给力");
										}
									}
								} catch (UnsupportedEncodingException e1) {
									e1.printStackTrace();
								} catch (JSONException e2) {
									e2.printStackTrace();
								}finally{
									loadingDialog.dismiss();
								}
						}
						
						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							Log.v("TEST", "请求失败");
							// A failed request shows the failure layout over whatever is already
							// listed.
							accessNetFailLayout.setVisibility(View.VISIBLE);
							loadingDialog.dismiss();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshViewNew view) {
		Log.v("TEST", "onFooterRefresh()");
		// The page number is advanced before the request, so a pull at page 1 requests page 2.
		pagenum++;
		try {
			JikerRestClient.get(UrlUtil.getLoveList(imei,pagenum+"", u_id), getApplicationContext(), new AsyncHttpResponseHandler() {
						@Override
				public void onStart() {
					super.onStart();
					loadingDialog.show();
				}
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
								try {
									String result = new String(responseBody, "UTF-8");
									Log.v("TEST", "result:" + result);
									JSONObject jsonObject = JSON.parseObject(result);
									if (jsonObject != null && jsonObject.containsKey("list")) {
										String jsonString = jsonObject.getString("list");
										// Further pages are appended to the same list the adapter
										// already holds, so notifying the adapter is enough once it exists.
										list.addAll(JSONObject.parseArray(jsonString, ApkLoadMore.class));
										if(list != null && list.size() != 0){
											accessNetFailLayout.setVisibility(View.GONE);
											ServiceUtils.setSoftState(AppRecommendActivity.this, list);
											if (adapter == null) {
												adapter = new AppRecommendAdapter(AppRecommendActivity.this, list, R.layout.apprecommend_item);
												appListView.setAdapter(adapter);
											} else {
												adapter.notifyDataSetChanged();
											}
											// Scrolls back nine rows from the end. For example,
											// after a second page brings the list to 20 items, it
											// scrolls to position 11.
											appListView.smoothScrollToPosition(list.size() - 9);
										}else{
											 ToastUtils.show(context, "网络不给力");
										}
									}
								} catch (UnsupportedEncodingException e1) {
									e1.printStackTrace();
								} catch (JSONException e2) {
									// Undoing the increment on a parse error means the next pull
									// asks for the same page again.
									pagenum--;
									e2.printStackTrace();
								}finally{
									loadingDialog.dismiss();
								}
						}
						
						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							Log.v("TEST", "请求失败");
							// A network failure also rolls the page back, so the page is retried
							// rather than skipped.
							pagenum--;
							accessNetFailLayout.setVisibility(View.VISIBLE);
							loadingDialog.dismiss();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// JikerRestClient.get is asynchronous, so this completes the footer animation as soon
			// as the request is issued, not when its response arrives.
			pullToRefreshViewNew.onFooterRefreshComplete();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.v("TEST", "onItemClick()");
		Intent intent = new Intent();
		intent.setClass(this, AppRecommendDetailActivity.class);
		// The position indexes list directly, so it must match the adapter's data; the app id is
		// passed as a string extra.
		intent.putExtra("app_id", String.valueOf(list.get(position).getApp_id()));
		startActivity(intent);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshViewNew view) {
		Log.v("TEST", "onHeaderRefresh()");
	}
	
	@Override
	protected void onResume() {
		// Redraws the rows so that state changed while another screen was in front, such as
		// downloads, is shown on return.
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
		super.onResume();
	}
	
	/**
	 * 下载广播
	 */
	public IntentFilter filter;

	@Override
	protected void onStart() {
		// mReceiver1 is registered while the filter holds only the download-notify action. The
		// package-added action and the "package" data scheme are then added to the same filter
		// object before mReceiver is registered.
		filter = new IntentFilter();
		filter.addAction(Common.DOWNLOAD_NOTIFY);
		registerReceiver(mReceiver1, filter);

		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addDataScheme("package");
		registerReceiver(mReceiver, filter);
		super.onStart();
	}
	
	protected BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (adapter != null) {
				// Broadcasts with no data string are ignored. For "package:com.x",
				// getSchemeSpecificPart yields "com.x".
				if (intent == null || intent.getDataString() == null || intent.getDataString().equals(""))
					return;
				String packageName = intent.getData().getSchemeSpecificPart();
				if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
					// The app map links a package name to a soft id. On install, the id is moved
					// into the soft map with the package name's absolute hash code, the entry is
					// removed from the app map, and the notification with that id is cancelled.
					int softid = -1;
					if(JikerCloudApplication.getInstance().getAppMap().get(packageName) != null){
						softid = JikerCloudApplication.getInstance().getAppMap().get(packageName);
					}
					if (softid != -1) {
						JikerCloudApplication.getInstance().getSoftMap().put(softid, Math.abs(packageName.hashCode()));
						JikerCloudApplication.getInstance().getAppMap().remove(packageName);
						if (FileDownloaderService.notificationManager != null) {
							FileDownloaderService.notificationManager.cancel(softid);
						}
					}
				}
				if(adapter != null && list != null){
					adapter.notifyDataSetChanged();
				}
			}
		}
	};

	protected BroadcastReceiver mReceiver1 = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing softid defaults to -1, a missing progress to 0, and a missing finish flag
			// to 0.
			int softid = intent.getIntExtra("softid", -1);
			float process = intent.getFloatExtra("dprocess", 0);
			
			int downloadfinsh = intent.getIntExtra("downloadfinsh", 0);
			Log.e("FENG", "BroadcastReceiver_T:" + downloadfinsh);
			
			// A finished download only needs a redraw; otherwise the progress is stored on every
			// list item whose app id equals softid.
			if (downloadfinsh == 1) {
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else {
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getApp_id() == softid) {
						list.get(i).setComplete(process);
						adapter.notifyDataSetChanged();
						Log.i("FENG", "process----" + process);
					}
				}
			}
		}
	};

	@Override
	protected void onStop() {
		// The filter is non-null only after onStart has run. The IllegalArgumentException that
		// Android raises for a receiver that is not registered is swallowed, so a second stop
		// passes quietly.
		if (filter != null) {
			try {
				unregisterReceiver(mReceiver);
			} catch (IllegalArgumentException e) {

			}
		}
		
		if (filter != null) {
			try {
				unregisterReceiver(mReceiver1);
			} catch (IllegalArgumentException e) {

			}
		}
		super.onStop();
	}

}
