/*
 * Shows a paged list of devices connected to the cloud router, and opens a detail screen with a
 * tapped device's access settings. Initial load, pull-down refresh and pull-up load-more each set
 * pageNo and mOperationStyle, then call getDevList, which builds a GET URL and runs a fresh
 * LinkDevTask. A tap sets mOperationStyle to DEVPERMISSION and runs the same task class against
 * the permission URL. LinkDevTask fetches the JSONP text off the UI thread, strips the wrapper,
 * and branches on mOperationStyle and the response code. List replies replace or extend data for
 * the adapter; permission replies go to handleDevPermission, which forwards the fields as Intent
 * extras.
 */
package com.miverix.jikercloud.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.miverix.jikercloud.BaseActivity;
import com.miverix.jikercloud.adapter.CloudRouteDevicesAdapter;
import com.miverix.jikercloud.core.SetUtil;
import com.miverix.jikercloud.core.WifiUtils;
import com.miverix.jikercloud.entity.DevicesDetail;
import com.miverix.jikercloud.util.NetworkUtil;
import com.miverix.jikercloud.widget.LoadingDialog;
import com.miverix.jikercloud.widget.PullToRefreshViewNew;
import com.miverix.jikeryun.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 功能说明： 已连接设备管理
 */
public class CloudRouteLinkDevManage extends BaseActivity implements
		AdapterView.OnItemClickListener, PullToRefreshViewNew.OnRefreshListener {
	private ImageView mBack;
	private PullToRefreshViewNew pulltorefreshview;
	private ListView listview_dev;
	/** 设备列表适配器 */
	private CloudRouteDevicesAdapter adapter;
	
	/**
	 * One-based page number sent as "page"; onFooterRefresh raises it before requesting, and
	 * failed load-more replies lower it again, e.g. 2 → 3 on pull-up, back to 2 if the reply is
	 * null.
	 */
	private int pageNo;
	/**
	 * Sent as "pagecount", so each list request asks the server for 8 devices.
	 */
	private int pageSize = 8;
	private String url;
	private String urlDevPermission;
	/**
	 * Passed to the adapter in processLogic; a refresh clears and refills this same list and a
	 * load-more appends to it, each followed by notifyDataSetChanged.
	 */
	private List<DevicesDetail> data = new ArrayList<DevicesDetail>();
	/**
	 * It starts at REFRESHING, so the first list load from processLogic is handled as a
	 * refresh.
	 */
	private int mOperationStyle = REFRESHING;
	private LoadingDialog loadingDialog;
	/**
	 * A new task is created for every request because an AsyncTask instance can be executed only
	 * once.
	 */
	private LinkDevTask linkDevTask = null;
	/**
	 * Values of mOperationStyle; onPostExecute switches on them to decide whether a reply replaces
	 * the list, extends it, or carries permissions.
	 */
	private static final int REFRESHING = 0;
	private static final int LOADMOREING = 1;
	private static final int DEVPERMISSION = 2;
	
	/**连接设备IMSI**/
	private String connIMSI;
	/**
	 * These strings are filled from the permission reply and sent to the detail screen as extras.
	 */
	private String devNameStr;
	private String netVisitStr;
	private String storageVisitStr;
	private String privatevisitStr;
	private String timeStr;
	private String downCountstr;
	private String currentDowncountStr;
	
	/**
	 * Device tapped last; handleDevPermission reads its name when the permission reply arrives
	 * later.
	 */
	private DevicesDetail detail;
	private Intent intent;
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ListView lView = (ListView) parent;
		detail = (DevicesDetail) lView.getItemAtPosition(position);
		if (detail != null) {
			connIMSI = detail.getConnimsi();
			// Must be set before the request so the reply is routed to the DEVPERMISSION branch
			// rather than treated as list data.
			mOperationStyle = DEVPERMISSION;
			reqDevPermission();
			
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回
		case R.id.cloudconndev_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.cloudroute_linkedmanage);
		SetUtil.addActivity(this);
	}

	@Override
	protected void findViewById() {
		mBack = (ImageView) findViewById(R.id.cloudconndev_back);
		pulltorefreshview = (PullToRefreshViewNew) findViewById(R.id.pulltorefreshview);
		listview_dev = (ListView) findViewById(R.id.listview_dev);
		
		//赋值
		loadingDialog = new LoadingDialog(this);
		// The dialog cannot be dismissed by the user, so it stays until the task dismisses or
		// cancels it; alpha 0.6 makes its window partly transparent.
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(false);

		Window window = loadingDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 0.6f;
		window.setAttributes(lp);
	}

	@Override
	protected void setListener() {
		mBack.setOnClickListener(this);
		listview_dev.setOnItemClickListener(this);
		// 设置下拉刷新触发监听
		pulltorefreshview.setOnRefreshListener(this);
	}

	@Override
	protected void processLogic() {
		//初始页号 赋值
		pageNo = 1;
		// The request is asynchronous and onPostExecute runs on the UI thread after this method
		// returns, so the adapter created below already exists when the first reply is handled.
		getDevList();
		adapter = new CloudRouteDevicesAdapter(CloudRouteLinkDevManage.this,
				data, R.layout.cloudroute_linkeddev_items);
		listview_dev.setAdapter(adapter);
	}

	// 下拉刷新数据监听
	@Override
	public void onHeaderRefresh(PullToRefreshViewNew view) {
		// Going back to page 1 in REFRESHING mode makes the reply clear and replace the whole
		// list.
		pageNo = 1;
		mOperationStyle = REFRESHING;
		getDevList();
	}

	// 上拉加载监听
	@Override
	public void onFooterRefresh(PullToRefreshViewNew view) {
		// 更新下一页
		pageNo++;
		// The reply is appended to data in LOADMOREING mode.
		mOperationStyle = LOADMOREING;
		getDevList();
	}
	
	/**
	 * 接入设备列表刷新
	 */
	public void getDevList() {
		Uri.Builder uriBuilder = Uri
				.parse(WifiUtils.getDefalutHttp() + WifiUtils.ConnDevice)
				.buildUpon()
				.appendQueryParameter("imsi", WifiUtils.getImsi1())
				.appendQueryParameter("devicekey",
						WifiUtils.getDevicekey())
				.appendQueryParameter("md5", WifiUtils.getMd5())
				.appendQueryParameter("page", String.valueOf(pageNo))
				.appendQueryParameter("pagecount",
						String.valueOf(pageSize))
				.appendQueryParameter("jsonpcallback", "");
		// The server's reply is wrapped in a callback call, which onPostExecute removes before
		// parsing.
		url = uriBuilder.build().toString();
		//检测网络状态，有网络才执行http请求
		if (NetworkUtil.isNetworkValidate(this)) {
			linkDevTask = new LinkDevTask();
			// Without a network only the toast is shown and no task runs.
			linkDevTask.execute(url);
		} else {
			Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 请求设备管理权限
	 */
	private void reqDevPermission(){
		// Same credentials as the list request; connimsi selects the tapped device whose
		// permissions are wanted.
		Uri.Builder uriBuilder = Uri
				.parse(WifiUtils.getDefalutHttp() + WifiUtils.DevicePermissions)
				.buildUpon()
				.appendQueryParameter("imsi", WifiUtils.getImsi1())
				.appendQueryParameter("devicekey",
						WifiUtils.getDevicekey())
				.appendQueryParameter("md5", WifiUtils.getMd5())
				.appendQueryParameter("connimsi",
						connIMSI)
				.appendQueryParameter("jsonpcallback", "");
		urlDevPermission = uriBuilder.build().toString();
		//检测网络状态，有网络才执行http请求
		if (NetworkUtil.isNetworkValidate(this)) {
			linkDevTask = new LinkDevTask();
			linkDevTask.execute(urlDevPermission);
		} else {
			Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	/** 获取设备管理权限响应 */
	private void handleDevPermission(final JSONObject jsonObject)
			throws JSONException {
		//获取数据
		if (jsonObject.containsKey("netvisit")) {
			// A key that is present but empty stops the method without opening the detail screen;
			// a key that is absent leaves the field's earlier value in place.
			netVisitStr = jsonObject.getString("netvisit");
			if (isEmpty(netVisitStr)) {
				Log.v("ROUTE", "netVisitStr 返回为NULL");
				return;
			}
		}

		if (jsonObject.containsKey("storagevisit")) {
			storageVisitStr = jsonObject.getString("storagevisit");
			if (isEmpty(storageVisitStr)) {
				Log.v("ROUTE", "storageVisitStr 返回为NULL");
				return;
			}
		}

		if (jsonObject.containsKey("private")) {
			privatevisitStr = jsonObject.getString("private");
			if (isEmpty(privatevisitStr)) {
				Log.v("ROUTE", "privatevisitStr 返回为NULL");
				return;
			}
		}

		if (jsonObject.containsKey("time")) {
			timeStr = jsonObject.getString("time");
			if (isEmpty(timeStr)) {
				Log.v("ROUTE", "timeStr 返回为NULL");
				return;
			}
		}

		if (jsonObject.containsKey("downcount")) {
			downCountstr = jsonObject.getString("downcount");
			if (isEmpty(downCountstr)) {
				Log.v("ROUTE", "downCountstr 返回为NULL");
				return;
			}
		}

		if (jsonObject.containsKey("currentdowncount")) {
			currentDowncountStr = jsonObject.getString("currentdowncount");
			if (isEmpty(currentDowncountStr)) {
				Log.v("ROUTE", "currentDowncountStr 返回为NULL");
				return;
			}
		} 
		
		// detail is set in onItemClick before the request, so the name comes from the list row
		// that was tapped.
		if(detail!=null){
			devNameStr = detail.getDevname();
			intent = new Intent(CloudRouteLinkDevManage.this,CloudRouteLinkedDevDetail.class);
			intent.putExtra("name", devNameStr);
			intent.putExtra("connimsi", connIMSI);
			intent.putExtra("netvisitstr", netVisitStr);
			intent.putExtra("storagevisitstr", storageVisitStr);
			intent.putExtra("privatevisitstr", privatevisitStr);
			intent.putExtra("timestr",timeStr);
			intent.putExtra("downcountstr", downCountstr);
			intent.putExtra("currentdowncountstr", currentDowncountStr);
			startActivity(intent);
		}
	}

	private boolean isEmpty(String string) {
		// True for null or a zero-length string.
		return (string == null || string.length() <= 0);
	}
	
	/**
	 * 异步加载已连接设备管理task
	 */
	private class LinkDevTask extends AsyncTask<String, Void, String> {
		private String result = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// onPreExecute runs on the UI thread, so the dialog appears before the request starts.
			loadingDialog.show();
		}
		
		@Override
		protected String doInBackground(String... params) {
			HttpURLConnection conn = null;
			try{
				String urlString = params[0];
				Log.v("ROUTE", "request url:" + urlString);
				URL url = new URL(urlString);
				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");
				// Connect and read timeouts are in milliseconds, so each stage gives up after 6
				// seconds and ends in the IOException branch.
				conn.setConnectTimeout(6000);
				conn.setReadTimeout(6000);
				
				//判断请求码
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream inStream = conn.getInputStream();
					result = readData(inStream);
				}else {
					// result stays null here; doInBackground runs on a worker thread, so the pull
					// indicators are finished through runOnUiThread.
					Log.v("ROUTE", "response fail, conn.getResponseCode()="+ conn.getResponseCode());
					runOnUiThread(new Runnable() { public void run() {
					pulltorefreshview.onHeaderRefreshComplete();
					pulltorefreshview.onFooterRefreshComplete();
					}});
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				Log.v("ROUTE", "MalformedURLException e");
			} catch (ProtocolException e) {
				e.printStackTrace();
				Log.v("ROUTE", "ProtocolException e");
			} catch (IOException e) {
				e.printStackTrace();
				Log.v("ROUTE", "IOException e");
			}finally {
				// The finally block dismisses the dialog and disconnects whether the request
				// succeeded, got a non-200 code or threw.
				loadingDialog.dismiss();
				if (conn != null) {
					conn.disconnect();
				}
			}
			// Null when the status was not 200 or an exception was caught; onPostExecute treats
			// null as a failed request.
			return result;
		}	
		
		@Override
		protected void onPostExecute(String result) {
			try{
				// Stays -1 when the reply has no "code" key, which falls through to each default
				// branch.
				int code= -1;
				if(result==null){
					Log.e("ROUTE", "response result == null");
					if (mOperationStyle == LOADMOREING) {
						// Undoes the pageNo++ from onFooterRefresh so the next pull-up asks for
						// the same page again.
						pageNo--;
					}
					pulltorefreshview.onHeaderRefreshComplete();
					pulltorefreshview.onFooterRefreshComplete();
				}else{
					Log.v("ROUTE", "response result:" + result);
					// 去掉JSONP回调包裹，取出JSON对象
					String jsonStr = result.substring(
							result.indexOf('{'),
							result.lastIndexOf(')'));
					JSONObject parseObject = JSON.parseObject(jsonStr);
					Log.v("ROUTE", "jsonStr:" + jsonStr);
					Log.v("ROUTE", "code====="+parseObject.getIntValue("code"));
					if (parseObject.containsKey("code")) {
						// A non-numeric code throws NumberFormatException, which is handled by the
						// catch block below.
						code = Integer.parseInt(parseObject.getString("code"));
					}
					//设备列表读取 获取设备管理权限返回码
					switch (mOperationStyle) {
					case REFRESHING:
						switch (code) {
						case 0:
							String jsonArrayString = parseObject
									.getString("result");
							// 刷新数据后清空data再重新赋值
							data.clear();
							List<DevicesDetail> refreshDataList = JSON
									.parseArray(jsonArrayString,
											DevicesDetail.class);
							if (refreshDataList != null
									&& refreshDataList.size() >= 0) {
								data.addAll(refreshDataList);
								Log.v("ROUTE",
										"REFRESHING==============data.sizeof===================="
												+ data.size());
								if (adapter != null) {
									adapter.notifyDataSetChanged();
									pulltorefreshview
											.onHeaderRefreshComplete();
								}
							}
							break;
						case 1:
							Toast.makeText(CloudRouteLinkDevManage.this,"数据异常", Toast.LENGTH_SHORT).show();
							break;
						case 4:
							Toast.makeText(CloudRouteLinkDevManage.this,"没有管理权限", Toast.LENGTH_SHORT).show();
							break;
						case 8:
							Toast.makeText(CloudRouteLinkDevManage.this,"非法操作", Toast.LENGTH_SHORT).show();
							break;
						case 9:
							Toast.makeText(CloudRouteLinkDevManage.this,"没有数据可以刷新", Toast.LENGTH_SHORT).show();
							break;
						default:
							Log.v("ROUTE", "exception code:" + code);
							break;
						}
						// Code 0 finishes the header indicator inside its own branch, so only the
						// other codes need it here.
						if (code != 0) {
							pulltorefreshview.onHeaderRefreshComplete();
						}
						break;
					case LOADMOREING:
						switch (code) {
						case 0:
							String jsonArrayString = parseObject.getString("result");
							//获取page这一页更多的数据
							List<DevicesDetail> loadDataList = JSON
									.parseArray(jsonArrayString,DevicesDetail.class);
							// New rows are appended after the existing pages, keeping their order
							// by page.
							if (loadDataList != null && loadDataList.size() >= 0) {
								data.addAll(loadDataList);
								if (adapter != null) {
									adapter.notifyDataSetChanged();
									pulltorefreshview.onFooterRefreshComplete();
								}
							}
							break;
						case 1:
							Toast.makeText(CloudRouteLinkDevManage.this,"数据异常", Toast.LENGTH_SHORT).show();
							break;
						case 4:
							Toast.makeText(CloudRouteLinkDevManage.this,"没有管理权限", Toast.LENGTH_SHORT).show();
							break;
						case 8:
							Toast.makeText(CloudRouteLinkDevManage.this,"非法操作", Toast.LENGTH_SHORT).show();
							break;
						case 9:
							Toast.makeText(CloudRouteLinkDevManage.this,"没有数据可以更新", Toast.LENGTH_SHORT).show();
							// Code 9 finishes the footer here and keeps the raised pageNo.
							if (adapter != null) {
								adapter.notifyDataSetChanged();
								pulltorefreshview.onFooterRefreshComplete();
							}
							break;
						default:
							Log.v("ROUTE", "exception code:" + code);
							break;
						}
						// Other failures roll the page back, e.g. pageNo 3 with code 4 becomes 2
						// again.
						if (code != 0 && code != 9) {
							pageNo--;
							pulltorefreshview.onFooterRefreshComplete();
						}
						break;
					case DEVPERMISSION:
						switch (code) {
						case 0:
							// The permission fields sit at the top level of the same object as
							// "code".
							handleDevPermission(parseObject);
							break;
						case 1:
							Toast.makeText(CloudRouteLinkDevManage.this,"数据异常", Toast.LENGTH_SHORT).show();
							break;
						case 4:
							Toast.makeText(CloudRouteLinkDevManage.this,"没有管理权限", Toast.LENGTH_SHORT).show();
							break;
						case 8:
							Toast.makeText(CloudRouteLinkDevManage.this,"非法操作", Toast.LENGTH_SHORT).show();
							break;
						default:
							Log.v("ROUTE", "requestDevPermission exception code="+ code);
							break;
						}
						break;
					default:
						break;
					}
					// The dialog is also cancelled here, after any reply that was parsed and
					// handled.
					loadingDialog.cancel();
				}
			}catch (Exception e) {
				Log.v("ROUTE", "string cannot be parsed as an integer value");
				e.printStackTrace();
				loadingDialog.cancel();
				Toast.makeText(CloudRouteLinkDevManage.this, "连接错误", Toast.LENGTH_SHORT).show();
				//关闭activity
				finish();
			}
		}

		/**
		 * Only the first line of the body is read, so the reply is expected on a single line;
		 * decoding is UTF-8 and both readers are closed before returning.
		 */
		public String readData(InputStream inStream) throws IOException {
			InputStreamReader streamReader = new InputStreamReader(inStream,"UTF-8");
			BufferedReader bufferedReader = new BufferedReader(streamReader);
			StringBuffer buffer = new StringBuffer();
			String line = bufferedReader.readLine();
			if (line != null) {
				buffer.append(line);
			}
			if (streamReader != null) {
				streamReader.close();
			}
			if (bufferedReader != null) {
				bufferedReader.close();
			}
			return buffer.toString();
		}
	}
}
