/*
 * Shows an app-download screen with two tabs: a paged list of recommended apps requested per
 * device ID, and a grid of app categories. onCreate builds the image options, binds the views,
 * requests the first recommended page and then attaches listeners. Pulling the list footer appends
 * further pages to the shared listLove, whose adapter is refreshed in place. Category data is
 * fetched once and kept in SetUtil.listPublic, so later tab switches reuse it without a request.
 * Two broadcast receivers, registered in onStart and removed in onDestroy, push download progress
 * into listLove and clear download bookkeeping when a package is installed.
 */
package com.miverix.jikerairdroid;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.miverix.jikerairdroid.adapter.AppFenleiListAdapter;
import com.miverix.jikerairdroid.download.FileDownloaderService;
import com.miverix.jikerairdroid.download.ServiceUtils;
import com.miverix.jikerairdroid.entity.ApkLoadMore;
import com.miverix.jikerairdroid.entity.ApkLoadone;
import com.miverix.jikerairdroid.net.JikerRestClient;
import com.miverix.jikerairdroid.net.PullToRefreshView;
import com.miverix.jikerairdroid.parser.AppFenleiParser;
import com.miverix.jikerairdroid.parser.AppLoaderOneParser;
import com.miverix.jikerairdroid.util.PhoneInfoUtil;
import com.miverix.jikerairdroid.util.SetUtil;
import com.miverix.jikerairdroid.util.UrlUtil;
import com.miverix.jikeryun.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.wbtech.jkums.UmsAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is also the footer-refresh listener for the recommended list's PullToRefreshView.
 */
public class AppLoadAvtivity extends Activity implements
		PullToRefreshView.OnFooterRefreshListener {
	private ImageView returnImg, menuImg;
	private LinearLayout loveLayout, fenleiLayout, progressbar_layout;
	private ListView yourloveListView;
	private GridView fenleiListView;
	private AppFenleiParser appFenleiParser;
	private PullToRefreshView app_yourlove_refreshview;
	/**
	 * Page index sent with every recommended-list request; it starts at 1 and grows by one per
	 * successful footer load.
	 */
	private int pagenum = 1;
	/**
	 * Passed unchanged as the third argument to UrlUtil.getLoveList in every recommended-list
	 * request.
	 */
	private String u_id = "11";
	/**
	 * Rows of the recommended list: replaced by the parsed result on a first-page load, appended
	 * to on footer loads, and given progress values by mReceiver1.
	 */
	private List<ApkLoadMore> listLove;
	/**
	 * Backs ImageAdapter directly; after a successful fetch it is the same list object stored in
	 * SetUtil.listPublic.
	 */
	private List<ApkLoadone> listClassify;
	private AppLoaderOneParser appLoaderOneParser;
	private AppFenleiListAdapter appFenleiListAdapter;
	private ImageAdapter myAdapter;
	public static ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Built once in onCreate and applied to every category image: stub while loading or on
	 * failure, cached in memory and on disk, decoded as RGB_565 at 2 bytes per pixel.
	 */
	DisplayImageOptions options;
	private String imei;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apploading);
		SetUtil.addActivity(this);
		// The device ID goes into every recommended-list URL, so it must be set before
		// startYourLove runs.
		imei = PhoneInfoUtil.getUniqueDeviceID(getApplicationContext());
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_stub).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// initalView must run before setListener, which dereferences the view fields it fills.
		initalView();
		startYourLove();
		setListener();
	}

	private void initalView() {
		returnImg = (ImageView) findViewById(R.id.appload_return);
		menuImg = (ImageView) findViewById(R.id.appload_menuimg);
		loveLayout = (LinearLayout) findViewById(R.id.yourlove_layout);
		fenleiLayout = (LinearLayout) findViewById(R.id.fenlei_layout);
		yourloveListView = (ListView) findViewById(R.id.yourlove_list);
		fenleiListView = (GridView) findViewById(R.id.appload_fenlei_list);// 应用分类的GridView
		app_yourlove_refreshview = (PullToRefreshView) findViewById(R.id.app_yourlove_refreshview);
		progressbar_layout = (LinearLayout) findViewById(R.id.progressbar_layout);
		// The adapter is attached to the grid only once category data exists, because getCount
		// reads listClassify.
		myAdapter = new ImageAdapter(); // 图片
	}

	private void setListener() {
		returnImg.setOnClickListener(onClickListener);
		menuImg.setOnClickListener(onClickListener);
		loveLayout.setOnClickListener(onClickListener);
		fenleiLayout.setOnClickListener(onClickListener);
		fenleiListView.setOnItemClickListener(onItemClickListener);
		yourloveListView.setOnItemClickListener(onItemClickListener0);
		app_yourlove_refreshview.setOnFooterRefreshListener(this);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.appload_return:
				finish();
				break;
			case R.id.appload_menuimg:
				Intent intent1 = new Intent(AppLoadAvtivity.this,
						MenuActivity.class);
				intent1.putExtra("TAG", 1);
				startActivity(intent1);
				break;
			case R.id.yourlove_layout:// 猜你喜欢
				// Each switch to the recommended tab hides the grid and requests page 1 again.
				app_yourlove_refreshview.setVisibility(View.VISIBLE);
				yourloveListView.setVisibility(View.VISIBLE);
				fenleiListView.setVisibility(View.GONE);
				startYourLove();
				break;
			case R.id.fenlei_layout:// 应用分类
				app_yourlove_refreshview.setVisibility(View.GONE);
				yourloveListView.setVisibility(View.GONE);
				fenleiListView.setVisibility(View.VISIBLE);
				// The network is used only while the shared cache is empty; otherwise the cached
				// list is reused as is.
				if (SetUtil.listPublic.size() == 0) {
					startClassifyMethod();
				} else {
					listClassify = SetUtil.listPublic;
					fenleiListView.setAdapter(myAdapter);
				}
				break;
			default:
				break;
			}
		}
	};

	// 分类项目的点击事件
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The mark is only applied when ImageAdapter inflates a new cell.
			myAdapter.setSeclection(position);
			myAdapter.notifyDataSetChanged();
			Intent intent = new Intent();
			intent.setClass(AppLoadAvtivity.this, AppFenLeiAvtivity.class);
			// position indexes listClassify, the same list backing the grid, so the tapped
			// category's ID and name travel as extras.
			intent.putExtra("typeid", listClassify.get(position).getType_id());
			intent.putExtra("typename", listClassify.get(position)
					.getSecond_level());
			startActivity(intent);
		}
	};

	// 你喜欢的内容的点击监听
	AdapterView.OnItemClickListener onItemClickListener0 = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Intent intent = new Intent();
			intent.setClass(AppLoadAvtivity.this, AppLoadDetialActivity.class);
			// The numeric app ID is sent as a String under "app_id".
			intent.putExtra("app_id",
					String.valueOf(listLove.get(position).getApp_id()));
			startActivity(intent);
		}
	};

	/**
	 * 应用分类请求方法
	 */
	public void startClassifyMethod() {
		try {
			// Resetting to an empty list keeps ImageAdapter's count at 0 until the response is
			// parsed.
			listClassify = new ArrayList<ApkLoadone>();
			JikerRestClient.get(UrlUtil.getFenleiLoader(),
					getApplicationContext(), new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onSuccess(String response) {
							appLoaderOneParser = new AppLoaderOneParser();
							try {
								// On a non-empty result the list is cached globally and bound to
								// the grid; any parse exception is only logged.
								listClassify = appLoaderOneParser
										.parseJSON(response);
								if (listClassify.size() != 0
										&& listClassify != null) {
									SetUtil.listPublic = listClassify;
									fenleiListView.setAdapter(myAdapter);// 给应用分类的GridView赋值

								} else {
									Toast.makeText(getApplicationContext(),
											"网络不给力", Toast.LENGTH_SHORT).show();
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

	/**
	 * “你喜欢”请求
	 */
	public void startYourLove() {
		try {
			// An empty list is created only for the first request. Later requests keep the shown
			// items until the response is parsed.
			if (listLove == null) {
				listLove = new ArrayList<ApkLoadMore>();
			}
			// Resetting to 1 discards footer paging progress, so a reload always starts from the
			// first page.
			pagenum = 1;
			JikerRestClient.get(UrlUtil
					.getLoveList(imei, pagenum + "", u_id), getApplicationContext(),
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onSuccess(String response) {
							appFenleiParser = new AppFenleiParser();
							try {
								List<ApkLoadMore> parsed = appFenleiParser.parseJSON(response);// 获得listLove这些数据
								// A null or empty parse leaves the rows already shown untouched
								// and only shows a toast.
								if (parsed != null && parsed.size() != 0) {
									listLove = parsed;
									// 为你喜欢的数据
									ServiceUtils.setSoftState(
											AppLoadAvtivity.this, listLove);
									// A new adapter is built on each first-page load; the footer
									// path later calls notifyDataSetChanged on this instance.
									appFenleiListAdapter = new AppFenleiListAdapter(
											AppLoadAvtivity.this, listLove);
									yourloveListView
											.setAdapter(appFenleiListAdapter);
									// The progress layout is hidden only after a non-empty first
									// page; on empty or failed results it stays visible.
									progressbar_layout.setVisibility(View.GONE);
								} else {
									Toast.makeText(getApplicationContext(),
											"网络不给力", Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(getApplicationContext(),
										"网络不给力", Toast.LENGTH_SHORT).show();
							}
							super.onSuccess(response);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* 上拉刷新 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Only the recommended list's refresh view is handled; other views fall through.
		switch (view.getId()) {
		case R.id.app_yourlove_refreshview:
			// The next page is requested only after a 2000 ms delay. pagenum is bumped inside the
			// delayed task and taken back if the request fails.
			app_yourlove_refreshview.postDelayed(new Runnable() {

				@Override
				public void run() {
					// startYourLove resets this, so switching back to the "你喜欢" tab
					// reloads the first page.
					pagenum += 1;
					JikerRestClient.get(UrlUtil.getLoveList(imei,
							pagenum + "", u_id), getApplicationContext(),
							new AsyncHttpResponseHandler() {
								@Override
								public void onStart() {
									super.onStart();
								}

								@Override
								public void onSuccess(String response) {
									appFenleiParser = new AppFenleiParser();
									try {
										// The new page is appended, so the emptiness check below
										// only fails when the whole list is empty, not when one
										// page is.
										listLove.addAll(appFenleiParser
												.parseJSON(response));
										// 判断listLove不为空
										if (listLove.size() != 0
												&& listLove != null) {
											ServiceUtils.setSoftState(
													AppLoadAvtivity.this,
													listLove);
											appFenleiListAdapter
													.notifyDataSetChanged();
											// Scrolls back nine rows from the end; for example a
											// list grown from 10 to 20 rows scrolls to position
											// 11.
											yourloveListView
													.smoothScrollToPosition(listLove
															.size() - 9);
										} else {
											Toast.makeText(
													getApplicationContext(),
													"网络不给力",
													Toast.LENGTH_SHORT).show();
										}
									} catch (Exception e) {
										e.printStackTrace();
									} finally {
										// finally stops the footer spinner even when parsing
										// throws.
										app_yourlove_refreshview
												.onFooterRefreshComplete();
									}
									super.onSuccess(response);
								}

								@Override
								public void onFailure(Throwable error, String content) {
									// Rolling back makes the next pull request the same page
									// again: if page 2 fails, pagenum returns to 1 and the next
									// pull asks for 2.
									pagenum -= 1;
									app_yourlove_refreshview
											.onFooterRefreshComplete();
									super.onFailure(error, content);
								}
							});
				}

			}, 2000);
			break;
		}
	}

	/**
	 * Grid adapter for the category tab, reading listClassify on every call, so its count follows
	 * whichever list that field holds.
	 */
	public class ImageAdapter extends BaseAdapter {
		public void setSeclection(int position) {
			clickTemp = position;
		}

		/**
		 * -1 means no cell is selected.
		 */
		private int clickTemp = -1;

		public ImageAdapter() {
		}

		public int getCount() {
			return listClassify.size();
		}

		public Object getItem(int position) {
			// No item object is exposed; the click listener reads listClassify by position
			// instead.
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			InforItem item;
			// View holder pattern: a cell is inflated once and its child views cached in the tag
			// for reuse.
			if (convertView == null) {
				item = new InforItem();
				convertView = LayoutInflater.from(AppLoadAvtivity.this).inflate(
						R.layout.appfenlei_item, parent, false);
				item.imageView = (ImageView) convertView
						.findViewById(R.id.fenlei_item_image);
				item.textView = (TextView) convertView
						.findViewById(R.id.fenlei_item_text);
				item.layout = (LinearLayout) convertView
						.findViewById(R.id.LinearLayout2);
				// The background is cleared only on freshly inflated cells other than the selected
				// one; recycled cells keep the background they already had.
				if (clickTemp != position) {
					item.layout.setBackgroundColor(0);
				}
				convertView.setTag(item);
			} else {
				item = (InforItem) convertView.getTag();
			}
			item.textView.setText(listClassify.get(position).getSecond_level());
			try {
				// The stored URL is percent-decoded before loading; UTF-8 is a charset every Java
				// platform must support, so the catch does not fire in practice.
				String url = URLDecoder
						.decode(listClassify.get(position).getUrl(), "utf-8");
				imageLoader.displayImage(url, item.imageView, options);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return convertView;
		}

		class InforItem {
			ImageView imageView;
			TextView textView;
			LinearLayout layout;
		}
	}

	@Override
	protected void onResume() {
		// Rows are redrawn on return so state changed while away, such as download progress, shows
		// up.
		if (appFenleiListAdapter != null) {
			appFenleiListAdapter.notifyDataSetChanged();
		}
		super.onResume();
		// Analytics session hooks, paired with the calls in onPause.
		MobclickAgent.onResume(this);
		umsAgentForResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		umsAgentForPause();
	}

	/**
	 * Also serves as a registration flag: created only on the first onStart, so receivers are
	 * registered once per instance, and onDestroy unregisters only when it is non-null.
	 */
	public IntentFilter filter;

	@Override
	protected void onStart() {
		/**
		 * 更新界面的广播
		 */
		if (filter == null) {
		filter = new IntentFilter();
		filter.addAction(com.miverix.jikerairdroid.download.Common.DOWNLOAD_NOTIFY);
		// mReceiver1 listens for download notifications; mReceiver is registered after the
		// package-added action and package scheme are added to the same filter.
		registerReceiver(mReceiver1, filter);

		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addDataScheme("package");
		registerReceiver(mReceiver, filter);
		}
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		if (filter != null) {
			try {
				// registerReceiver throws IllegalArgumentException for a receiver that is not
				// registered; it is ignored so teardown continues.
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
		super.onDestroy();

	}

	protected BroadcastReceiver mReceiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			// Broadcasts arriving before the first page has produced an adapter are ignored.
			if (appFenleiListAdapter == null) {
				return;
			}
			if (intent != null && intent.getDataString() != null
					&& !intent.getDataString().equals("")) {
				// For package: URIs the scheme-specific part is the package name.
				String packageName = intent.getData().getSchemeSpecificPart();

				if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
					int softid = -1;
					// A package missing from the app map keeps softid at -1, and the maps and
					// notifications stay unchanged.
					if (IjettyApplication.getInstance().getAppMap()
							.get(packageName) != null) {
						softid = (Integer) IjettyApplication.getInstance().getAppMap()
								.get(packageName);
					}
					if (softid != -1) {
						// The soft map records the ID against the absolute hash of the package
						// name, the package leaves the app map, and the notification whose ID is
						// softid is cancelled.
						IjettyApplication.getInstance()
								.getSoftMap()
								.put(softid,
										Math.abs(packageName.hashCode()));
						IjettyApplication.getInstance().getAppMap()
								.remove(packageName);
						if (FileDownloaderService.notificationManager != null)
							FileDownloaderService.notificationManager
									.cancel(softid);
					}
				}
				// Rows are redrawn for any package broadcast with a data string, not only
				// package-added.
				if (appFenleiListAdapter != null && listLove != null) {
					appFenleiListAdapter.notifyDataSetChanged();
				}
			}
		}
	};

	protected BroadcastReceiver mReceiver1 = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			// Extras and defaults: softid -1, progress 0, and finish flag 0; a flag of 1 means the
			// download ended.
			int softid = intent.getIntExtra("softid", -1);
			float process = intent.getFloatExtra("dprocess", 0);
			int downloadfinsh = intent.getIntExtra("downloadfinsh", 0);
			com.miverix.jikerairdroid.util.Log
					.e("mReceiver1", "我被调用了~~111~");
			if (downloadfinsh == 1) {
				if (appFenleiListAdapter != null) {
					appFenleiListAdapter.notifyDataSetChanged();
				}
			} else {
				// Each row whose app ID equals softid stores the progress, and the adapter is
				// notified once per match.
				for (int i = 0; i < listLove.size(); i++) {
					if (listLove.get(i).getApp_id() == softid) {
						listLove.get(i).setComplete(process);
						appFenleiListAdapter.notifyDataSetChanged();
						com.miverix.jikerairdroid.util.Log.i(
								"AppLoadActivity", "process----" + process);
					}
				}
			}
		}
	};

	private void umsAgentForResume() {
		UmsAgent.onResume(this);
	}

	private void umsAgentForPause() {
		UmsAgent.onPause(this);
	}
}
