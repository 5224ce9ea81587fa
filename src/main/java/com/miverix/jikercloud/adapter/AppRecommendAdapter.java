/*
 * Binds a list of ApkLoadMore app entries to rows that show a logo, a name, a size and one action
 * button. The button's label and the row's state come from the shared soft map in
 * JikerCloudApplication, keyed by app id. getView stores each row's ViewHolder on its button, so
 * onClick can set the shared flag and pass that button to downLoadClick. downLoadClick reads the
 * holder's state and then starts a download, resumes a queued task, opens the APK installer or
 * QianmingDialog, or launches the installed app. download builds a SiteInfoBean and reports
 * success from the array that DownloadUtils returns.
 */
package com.miverix.jikercloud.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.miverix.jikercloud.BaseActivity;
import com.miverix.jikercloud.JikerCloudApplication;
import com.miverix.jikercloud.download.AppContext;
import com.miverix.jikercloud.download.DownloadUtils;
import com.miverix.jikercloud.download.QianmingDialog;
import com.miverix.jikercloud.download.ServiceUtils;
import com.miverix.jikercloud.download.SiteInfoBean;
import com.miverix.jikercloud.entity.ApkLoadMore;
import com.miverix.jikeryun.R;
import com.miverix.util.Log;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

/**
 * The adapter is itself the click listener, so one instance serves every row's button and finds
 * the row through the button's tag.
 */
public class AppRecommendAdapter extends ArrayAdapter<ApkLoadMore> implements
		View.OnClickListener {
	private Context context; // 上下文
	private List<ApkLoadMore> list; // 数据
	/**
	 * Layout resource inflated for every row; it is also passed to ArrayAdapter as the item
	 * resource.
	 */
	private int itemresid;
	private LayoutInflater layoutInflater;

	/**
	 * One static ImageLoader instance, shared by every adapter instance, loads the logos.
	 */
	public static ImageLoader imageLoader = ImageLoader.getInstance();

	public AppRecommendAdapter(Context context, List<ApkLoadMore> list,
			int itemresid) {
		super(context, itemresid, list);
		this.context = context;
		this.list = list;
		this.itemresid = itemresid;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With this set, ArrayAdapter's own add, insert, remove and clear call
		// notifyDataSetChanged automatically.
		setNotifyOnChange(true);
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ApkLoadMore getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder item = null;
		// The views are looked up once per inflated row and cached in the tag, so recycled rows
		// skip the findViewById calls.
		if (convertView == null) {
			item = new ViewHolder();
			convertView = layoutInflater.inflate(itemresid, null);
			item.appThumbNail = (ImageView) convertView
					.findViewById(R.id.appthumbnail);
			item.appName = (TextView) convertView.findViewById(R.id.appname);
			item.appSize = (TextView) convertView.findViewById(R.id.appsize);
			item.appDownload = (Button) convertView
					.findViewById(R.id.appdownload);
			convertView.setTag(item);
		} else {
			item = (ViewHolder) convertView.getTag();
		}
		ApkLoadMore apkLoadMore = list.get(position);
		// Records the entity's current position on the entity itself each time it is bound.
		apkLoadMore.setMyPostion(position);
		String appLogoPath = apkLoadMore.getApp_logo_url();
		String appNameString = apkLoadMore.getApp_name();
		String appSizeString = apkLoadMore.getApp_size();

		try {
			// The logo URL is percent-decoded as UTF-8 before loading. UTF-8 is always supported,
			// so the catch is not expected to run.
			String url = URLDecoder.decode(appLogoPath, "utf-8");
			imageLoader
					.displayImage(url, item.appThumbNail, options);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		item.appName.setText(appNameString);
		item.appSize.setText(appSizeString);

		item.position = position;
		item.apkLoadMore = apkLoadMore;

		// An app id with no soft map entry counts as 0, which shows "下载". Any code not listed
		// below, for example 3 or 6, falls to the default case, where the holder gets state 3 and
		// shows "打开".
		int count = 0;
		if (JikerCloudApplication.getInstance().getSoftMap()
				.get(apkLoadMore.getApp_id()) != null) {
			count = JikerCloudApplication.getInstance().getSoftMap()
					.get(apkLoadMore.getApp_id());
		}
		// 0:下载 1:下载中 2:安装 4:更新 5:继续 其他:打开
		switch (count) {
		case 0:
			item.state = 0;
			item.appDownload.setText("下载");
			break;
		case 1:
			item.state = 1;
			item.appDownload.setText("下载中");
			break;
		case 2:
			item.state = 2;
			item.appDownload.setText("安装");
			break;
		case 5:
			item.state = 5;
			item.appDownload.setText("继续");
			break;
		case 4:
			item.state = 4;
			item.appDownload.setText("更新");
			break;
		default:
			item.state = 3;
			item.appDownload.setText("打开");
			break;
		}
		// The listener and tag are reset on every bind because recycled buttons may still carry
		// another row's holder.
		item.appDownload.setTag(item);
		item.appDownload.setOnClickListener(this);
		return convertView;
	}

	/**
	 * Holds the cached child views plus the row's position, entity and state. The state follows
	 * the soft map codes, except that any unlisted code becomes 3 (open).
	 */
	public class ViewHolder {
		public ImageView appThumbNail;
		public TextView appName;
		public TextView appSize;
		public TextView appType;
		public Button appDownload;
		public int position;
		public int state = 0;
		public ApkLoadMore apkLoadMore;
	}

	/**
	 * RGB_565 uses 2 bytes per pixel instead of 4, which halves the memory each logo bitmap takes.
	 * The stub shows while loading and on failure, and the empty image shows for an empty URI.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.ic_stub)
			.showImageForEmptyUri(R.drawable.ic_empty)
			.showImageOnFail(R.drawable.ic_stub)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	private MyThread thread;

	/**
	 * Runs the same state dispatch as downLoadClick on the holder tagged on the given view, and
	 * loops while the shared flag stays true.
	 */
	class MyThread extends Thread {
		private View view;

		public MyThread(View view) {
			this.view = view;
		}

		@Override
		public void run() {
			try {
				while (flag) {
					ViewHolder holder = (ViewHolder) view.getTag();
					if (holder.state == 0 || holder.state == 4) {
						// 下载
						if (download(holder.apkLoadMore, holder.state)) {
							holder.state = 1;
							holder.appDownload.setText("下载中");
						}
					} else if (holder.state == 1) {
						// 下载中
						flag = false;
					} else if (holder.state == 2) {
						// 安装
						flag = false;
						holder.state = 2;
						File dir = ServiceUtils.getSDCARDImg("/jikerCloud/download");
						String pathnamestring;
						if (dir != null
								&& ServiceUtils
										.isHasFile(dir.getPath()
												+ "/"
												+ ServiceUtils
														.getApkname(holder.apkLoadMore
																.getApp_package_url()))) {
							pathnamestring = dir.getPath()
									+ "/"
									+ ServiceUtils
											.getApkname(holder.apkLoadMore
													.getApp_package_url());
						} else {
							pathnamestring = "/data/data/com.miverix.jikeryun/files/"
									+ ServiceUtils
											.getApkname(holder.apkLoadMore
													.getApp_package_url());
						}
						if (ServiceUtils.isHasFile(pathnamestring)) {
							JikerCloudApplication.getInstance().getSoftMap()
									.put(holder.apkLoadMore.getApp_id(),
											holder.state);
							if (ServiceUtils.isInstall(context, dir,
									holder.apkLoadMore.getTrue_apk_name())) {// 判断当前软件是否安装
								installhandler(holder, pathnamestring);
							} else { // 未安装该软件
								dojumpqian(
										context,
										"该软件",
										holder.apkLoadMore
												.getTrue_apk_name());
							}
						} else {
							Toast mScreenHint = Toast.makeText(context,
									"安装文件不存在", Toast.LENGTH_SHORT);
							mScreenHint.show();
						}
					} else if (holder.state == 5) {
						// 继续
						flag = false;
						holder.state = 1;
						holder.appDownload.setText("下载中");
						JikerCloudApplication.getInstance().getSoftMap()
								.put(holder.apkLoadMore.getApp_id(), 1);
						SiteInfoBean bean = AppContext.getInstance().taskList.get(holder.apkLoadMore.getApp_id());
						DownloadUtils.addDownloadTask(bean, context);
					} else if (holder.state == 3) {
						// 打开
						flag = false;
						try {
							Intent intent = context.getPackageManager()
									.getLaunchIntentForPackage(
											holder.apkLoadMore
													.getTrue_apk_name());
							context.startActivity(intent);
						} catch (Exception e) {
							Toast mScreenHint = Toast.makeText(context,
									"该应用不能直接打开", Toast.LENGTH_SHORT);
							mScreenHint.show();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shared by onClick, downLoadClick and MyThread. Setting it true starts the dispatch loop,
	 * which repeats until a branch clears it.
	 */
	private boolean flag;

	@Override
	public void onClick(View v) {
		// Only the download button's id is handled; clicks from any other view do nothing.
		switch (v.getId()) {
		case R.id.appdownload:
			flag = true;
			downLoadClick(v);
			break;
		}
	}

	/**
	 * Worked trace: with state 0, a successful download sets state 1 and the label "下载中". The loop
	 * runs again, and the state 1 branch clears flag. If download fails, flag is cleared at once.
	 */
	private void downLoadClick(View view) {
		while (flag) {
			ViewHolder holder = (ViewHolder) view.getTag();
			if (holder.state == 0 || holder.state == 4) {
				// 下载
				Log.v("APPFENLEI", "000000000000000004444444444444");
				if (download(holder.apkLoadMore, holder.state)) {
					holder.state = 1;
					holder.appDownload.setText("下载中");
				} else {
					flag = false;
				}
			} else if (holder.state == 1) {
				// 下载中
				Log.v("APPFENLEI", "111111111111111111111111111111");
				flag = false;
			} else if (holder.state == 2) {
				// 安装
				Log.v("APPFENLEI", "22222222222222222222222222");
				flag = false;
				holder.state = 2;
				holder.appDownload.setText("安装");
				// The APK path is the external download directory when the file exists there;
				// otherwise it is the app's private files directory. Both use the file name that
				// getApkname derives from the package URL.
				File dir = ServiceUtils.getSDCARDImg("/jikerCloud/download");
				String pathnamestring;
				if (dir != null
						&& ServiceUtils.isHasFile(dir.getPath()
								+ "/"
								+ ServiceUtils.getApkname(holder.apkLoadMore
										.getApp_package_url()))) {
					pathnamestring = dir.getPath()
							+ "/"
							+ ServiceUtils
									.getApkname(holder.apkLoadMore
											.getApp_package_url());
				} else {
					pathnamestring = "/data/data/com.miverix.jikeryun/files/"
							+ ServiceUtils.getApkname(holder.apkLoadMore
									.getApp_package_url());
				}
				// When the file is found, the soft map records state 2 before the branch on
				// ServiceUtils.isInstall. True opens the system installer through installhandler,
				// and false opens QianmingDialog through dojumpqian.
				if (ServiceUtils.isHasFile(pathnamestring)) {
					JikerCloudApplication.getInstance().getSoftMap()
							.put(holder.apkLoadMore.getApp_id(), holder.state);

					if (ServiceUtils.isInstall(context, dir,
							holder.apkLoadMore.getTrue_apk_name())) {// 判断当前软件是否安装
						installhandler(holder, pathnamestring);
					} else { // 未安装该软件

						dojumpqian(context, "该软件", holder.apkLoadMore.getTrue_apk_name());
					}

				} else {
					// When neither path holds the file, only a toast is shown and the soft map is
					// left unchanged.
					Toast mScreenHint = Toast.makeText(context, "安装文件不存在",
							Toast.LENGTH_SHORT);
					mScreenHint.show();
				}

			} else if (holder.state == 5) {
				// 继续
				Log.v("APPFENLEI", "5555555555555555555555555");
				flag = false;
				holder.state = 1;
				holder.appDownload.setText("下载中");
				
				// The soft map is set to 1 so later binds show "下载中". The existing SiteInfoBean,
				// taken from AppContext's taskList by app id, is then queued again.
				JikerCloudApplication.getInstance().getSoftMap()
						.put(holder.apkLoadMore.getApp_id(), 1);
				SiteInfoBean siteInfoBean = AppContext.getInstance().taskList.get(holder.apkLoadMore.getApp_id());
				DownloadUtils.addDownloadTask(siteInfoBean, context);
			} else if (holder.state == 3) {
				// 打开
				Log.v("APPFENLEI", "3333333333333333333333333333");
				flag = false;
				try {
					// Any exception from looking up or starting the launch intent ends in the
					// "该应用不能直接打开" toast.
					Intent intent = context
							.getPackageManager()
							.getLaunchIntentForPackage(
									holder.apkLoadMore.getTrue_apk_name());
					context.startActivity(intent);
				} catch (Exception e) {
					Toast mScreenHint = Toast.makeText(context, "该应用不能直接打开",
							Toast.LENGTH_SHORT);
					mScreenHint.show();
				}
			}

		}

	}

	/**
	 * true 下载成功 false 下载失败
	 */
	private boolean download(ApkLoadMore homeListBean, int state) {
		// The save directory is the external download path, or "" when getSDCARDImg returns null.
		// The last argument is "supdate" only for state 4.
		SiteInfoBean bean = new SiteInfoBean(
				homeListBean.getApp_package_url(),
				ServiceUtils.getSDCARDImg("/jikerCloud/download") == null ? ""
						: ServiceUtils.getSDCARDImg("/jikerCloud/download").getPath(),
				ServiceUtils.getApkname(homeListBean.getApp_package_url()),
				homeListBean.getApp_name(),
				homeListBean.getApp_logo_url(),
				homeListBean.getApp_version(),
				homeListBean.getApp_id(),
				homeListBean.getTrue_apk_name(),
				homeListBean.getSizes(),
				state,
				1,
				null,
				null,
				BaseActivity.downloadUpdateHandler,
				state == 4 ? "supdate" : "");
		String[] msgArray = DownloadUtils.download(bean,
				context);
		Toast.makeText(context, msgArray[0], Toast.LENGTH_SHORT).show();
		// msgArray[0] is shown as a toast either way, and success needs msgArray[1] to equal "0".
		// For example, {"msg","0"} returns true, while {"msg",null} returns false.
		return msgArray[1] != null && msgArray[1].equals("0");
	}
	/**
	 * 跳转安装页面
	 */
	public void installhandler(ViewHolder h, String pathnamestring) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.putExtra("installappdear", h.apkLoadMore.getApp_id());
		intent.setDataAndType(Uri.parse("file://" + pathnamestring),
				"application/vnd.android.package-archive");
		context.startActivity(intent);

	}
	public static void dojumpqian(Context context, String softname, String appid) {
		// FLAG_ACTIVITY_SINGLE_TOP reuses the dialog if it is already on top. Both callers pass
		// getTrue_apk_name as the appid extra.
		Intent qiandaointent = new Intent(context, QianmingDialog.class);
		qiandaointent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		qiandaointent.putExtra("softname", softname);
		qiandaointent.putExtra("appid", appid);
		context.startActivity(qiandaointent);
	}
	
}
