/*
 * Binds ApkLoadMore app entries to list rows and drives each row's download button. getView fills
 * a row from its item and picks a button state from the application-wide soft map keyed by app id.
 * The row's ViewHolder is stored as the button's tag. A click sets the shared flag and posts a
 * MyThread runnable, which reads that holder's state. Depending on the state, it starts or resumes
 * a download, launches the installer or opens the app, updating the holder and the soft map as it
 * goes.
 */
package com.miverix.jikerairdroid.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.miverix.jikerairdroid.BaseActivity;
import com.miverix.jikerairdroid.IjettyApplication;
import com.miverix.jikerairdroid.download.AppContext;
import com.miverix.jikerairdroid.download.DownloadUtils;
import com.miverix.jikerairdroid.download.QianmingDialog;
import com.miverix.jikerairdroid.download.ServiceUtils;
import com.miverix.jikerairdroid.download.SiteInfoBean;
import com.miverix.jikerairdroid.entity.ApkLoadMore;
import com.miverix.jikeryun.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AppFenleiListAdapter extends ArrayAdapter<ApkLoadMore> implements View.OnClickListener {
	/**
	 * Same list handed to the superclass; getCount and getView read it directly.
	 */
	private List<ApkLoadMore> list;
	private Context context;
	/**
	 * Loop guard shared by onClick and MyThread.run: set true before each post, cleared by run
	 * once a state has been handled.
	 */
	private boolean flag;
	private MyThread thread;
	private DisplayImageOptions options;
	/**
	 * One listener for all rows; it fades in each image URI only on its first successful load.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	ImageLoader imageLoader;
	public AppFenleiListAdapter(Context context, List<ApkLoadMore> list) {
		super(context, R.layout.appfenlei_moreitem, list);
		this.context = context;
		this.list = list;
		imageLoader = ImageLoader.getInstance();

		// Shows stub images while loading and on failure, and an empty image for a missing URI.
		// Caches in memory and on disc, and decodes as RGB_565, which uses half the bytes per
		// pixel of ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_stub)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Makes ArrayAdapter's add, insert, remove and clear call notifyDataSetChanged on their
		// own.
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflate and look up child views only for a new row; recycled rows reuse the holder kept
		// in the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.appfenlei_moreitem, parent, false);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.fenlei_itemmore_image);
			viewHolder.downloadLayout = (LinearLayout) convertView
					.findViewById(R.id.fenlei_item_loadchange_layout);
			viewHolder.nameTxt = (TextView) convertView
					.findViewById(R.id.fenlei_itemmore_text);
			viewHolder.downloadTxt = (TextView) convertView
					.findViewById(R.id.fenlei_item_download_txt);
			viewHolder.moreTxt = (TextView) convertView
					.findViewById(R.id.fenlei_itemmore_moretext);
			viewHolder.banbenTxt = (TextView) convertView
					.findViewById(R.id.fenlei_itemmore_banben);
			viewHolder.sizeTxt = (TextView) convertView
					.findViewById(R.id.fenlei_itemmore_size);
			viewHolder.loadNumTxt = (TextView) convertView
					.findViewById(R.id.fenlei_itemmore_load);
			// Uses the same id as downloadTxt, so both fields point at one TextView.
			viewHolder.stateTxt = (TextView) convertView
					.findViewById(R.id.fenlei_item_download_txt);
			viewHolder.pro_download=(ProgressBar) convertView.findViewById(R.id.pro_download);
			viewHolder.tv_download = (TextView) convertView
					.findViewById(R.id.tv_download);
			viewHolder.ll_download = (LinearLayout) convertView.findViewById(R.id.ll_download);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ApkLoadMore apkLoadMore = list.get(position);
		// Records the row index on the item itself.
		apkLoadMore.setMyPostion(position);
	
		
		viewHolder.nameTxt.setText(apkLoadMore.getApp_name());
		// Descriptions longer than 25 characters are cut to their first 20: a 30-character text
		// shows 20 characters, a 25-character one shows all 25.
		if (apkLoadMore.getApp_description().length() > 25) {
			viewHolder.moreTxt.setText(apkLoadMore.getApp_description()
					.substring(0, 20));
		} else {
			viewHolder.moreTxt.setText(apkLoadMore.getApp_description());
		}
		viewHolder.banbenTxt.setText(apkLoadMore.getApp_version());
		viewHolder.sizeTxt.setText(apkLoadMore.getApp_size());
		// Appends the unit character to the download count, e.g. 120 becomes 120次.
		viewHolder.loadNumTxt.setText(apkLoadMore.getDown_count() + "次");
		
		// displayImage loads asynchronously; an exception while starting it is only printed, so
		// the row still renders.
		try {
			imageLoader.displayImage(apkLoadMore.getApp_logo_url() , viewHolder.imageView ,
					options,animateFirstListener);

		} catch (Exception e) {
			e.printStackTrace();
		}


		viewHolder.position = position;
		viewHolder.apkLoadMore = apkLoadMore;
		// Button state defaults to 0 (download) when the app id has no entry in the soft map.
		int softtag=0;
		if(IjettyApplication.getInstance().getSoftMap().get(apkLoadMore.getApp_id())!=null){
			softtag=IjettyApplication.getInstance().getSoftMap().get(apkLoadMore.getApp_id());
			Log.e("fdfdf fdf  ", ""+softtag);
		}
		// Maps the stored value to a state and label: 0 download, 1 downloading with a progress
		// percent, 2 install, 4 update, 5 continue. Any other value, such as 3, becomes state 3,
		// open.
		switch (softtag) {
		case 0:
			viewHolder.state = 0;
			viewHolder.stateTxt.setText("下载");
			viewHolder.moreTxt.setVisibility(View.VISIBLE);
			viewHolder.ll_download.setVisibility(View.GONE);
			viewHolder.downloadLayout
					.setBackgroundResource(R.color.download_dl);
			break;
		case 1:
			viewHolder.state = 1;
			viewHolder.stateTxt.setText("下载中");
			viewHolder.downloadLayout
					.setBackgroundResource(R.color.download_wait);
			viewHolder.moreTxt.setVisibility(View.GONE);
			viewHolder.ll_download.setVisibility(View.VISIBLE);
			viewHolder.pro_download.setProgress((int)apkLoadMore.getComplete());
			viewHolder.tv_download.setText(String.valueOf((int)apkLoadMore.getComplete()) + "%");
			break;
		case 2:
			viewHolder.state = 2;
			viewHolder.stateTxt.setText("安装");
			viewHolder.moreTxt.setVisibility(View.VISIBLE);
			viewHolder.ll_download.setVisibility(View.GONE);
			viewHolder.downloadLayout
					.setBackgroundResource(R.color.download_install);
			break;
		case 4:
			viewHolder.state = 4;
			viewHolder.stateTxt.setText("更新");
			viewHolder.downloadLayout
					.setBackgroundResource(R.color.download_pause);
			break;
		case 5:
			viewHolder.state = 5;
			viewHolder.stateTxt.setText("继续");
			viewHolder.downloadLayout
					.setBackgroundResource(R.color.download_goon);
			break;
		default:
			viewHolder.state = 3;
			viewHolder.stateTxt.setText("打开");
			viewHolder.downloadLayout
					.setBackgroundResource(R.color.download_open);
			break;
		}
		// The tag carries the holder so onClick and MyThread can recover the row's state and item
		// from the clicked view.
		viewHolder.downloadLayout.setTag(viewHolder);
		viewHolder.downloadLayout.setOnClickListener(this);

		return convertView;
	}

	/**
	 * Caches a row's child views plus its current button state, index and item; the state field is
	 * what MyThread switches on.
	 */
	public class ViewHolder {
		ImageView imageView;
		TextView nameTxt;
		TextView moreTxt;
		TextView banbenTxt;
		TextView sizeTxt;
		TextView loadNumTxt;
		LinearLayout downloadLayout;
		TextView downloadTxt;
		TextView stateTxt;
		TextView tv_download;
		ProgressBar pro_download;
		LinearLayout ll_download;
		public int state = 0;// 状态
		public int position;
		public ApkLoadMore apkLoadMore;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fenlei_item_loadchange_layout:

			// Re-arms the loop guard for each click; run clears it when done.
			flag = true;
			thread = new MyThread(v);
			// it changes the row's views, so it runs on the UI thread
			v.post(thread);

			break;

		default:
			break;
		}

	}

	class MyThread extends Thread {
		private View v;

		public MyThread(View v) {
			this.v = v;
		}

		@Override
		public void run() {
			// Repeats until a branch clears flag. A successful download from state 0 or 4 moves to
			// state 1, and the next pass sees 1 and stops, so at most two passes run.
			while (flag) {
				ViewHolder tag = (ViewHolder) v.getTag();
				if (tag.state == 0 || tag.state == 4) {
					// download returns true only when DownloadUtils reports code "0"; on failure
					// the loop ends and the row keeps its state.
					if (download(tag.apkLoadMore, tag.state)) {
						tag.state = 1;
						tag.stateTxt.setText("下载中");
						tag.downloadLayout
								.setBackgroundResource(R.color.download_install);
					} else {
						flag = false;
					}

				} else if (tag.state == 1) {
					flag = false;
				
					
				} else if (tag.state == 2) {
					flag = false;
					tag.state = 2;
					// Prefers the APK in the external download folder. If that folder is missing
					// or lacks the file, it falls back to the app's private files folder.
					File file = ServiceUtils.getSDCARDImg("/jetty/download");
					String filepath = "";
					if (file != null
							&& ServiceUtils.isHasFile(file.getPath()
									+ "/"
									+ ServiceUtils.getApkname(tag.apkLoadMore
											.getApp_package_url()))) {
						filepath = file.getPath()
								+ "/"
								+ ServiceUtils.getApkname(tag.apkLoadMore
										.getApp_package_url());
					} else {
						filepath = "/data/data/com.miverix.jikeryun/files/"
								+ ServiceUtils.getApkname(tag.apkLoadMore
										.getApp_package_url());
					}
					// Records state 2 in the soft map only when the APK exists; otherwise a toast
					// says the install file is missing.
					if (ServiceUtils.isHasFile(filepath)) {
						IjettyApplication.getInstance().getSoftMap()
								.put(tag.apkLoadMore.getApp_id(), tag.state);
						// When ServiceUtils.isInstall returns true the installer intent is sent;
						// otherwise the QianmingDialog screen opens with this package name.
						if (ServiceUtils.isInstall(
								context,
								file,
								tag.apkLoadMore.getTrue_apk_name())) {
							installhandler(tag, filepath);
							
						} else {
						
							dojumpqian(
									context,
									"该软件",
									tag.apkLoadMore.getTrue_apk_name());
						}
					} else {
						Toast mScreenHint = Toast.makeText(context,
								"安装文件不存在", Toast.LENGTH_SHORT);
						mScreenHint.show();
					}

				} else if (tag.state == 5) {
					// Resume: marks the row and soft map as downloading, then re-queues the
					// SiteInfoBean stored for this app id in AppContext's task list.
					flag = false;
					tag.state = 1;
					tag.stateTxt.setText("下载中");
					tag.moreTxt.setVisibility(View.GONE);
					tag.ll_download.setVisibility(View.VISIBLE);
					tag.downloadLayout
							.setBackgroundResource(R.color.download_install);
				
					IjettyApplication.getInstance().getSoftMap()
							.put(tag.apkLoadMore.getApp_id(), tag.state);
				
					SiteInfoBean siteInfoBean = AppContext.getInstance().taskList
							.get(tag.apkLoadMore.getApp_id());
					DownloadUtils
							.addDownloadTask(siteInfoBean, context);

				} else if (tag.state == 3) {
					// Opens the installed app by its package name; any exception while starting it
					// ends in a toast instead.
					flag = false;
					try {
						tag.moreTxt.setVisibility(View.VISIBLE);
						tag.ll_download.setVisibility(View.GONE);
						Intent app_intent = context.getPackageManager()
								.getLaunchIntentForPackage(
										tag.apkLoadMore.getTrue_apk_name());
						context.startActivity(app_intent);
					} catch (Exception e) {
						Toast mScreenHint = Toast.makeText(context, "该应用不能直接打开",
								Toast.LENGTH_SHORT);
						mScreenHint.show();
					}

				}

			}
		}
	}

	/**
	 * Builds a SiteInfoBean from the item: source URL, target folder, APK file name taken from the
	 * URL, display data, state and BaseActivity.downloadUpdateHandler. The target folder is an
	 * empty string when the external folder is null, and state 4 adds the "supdate" marker. The
	 * first returned string is toasted; the result is true only when the second equals "0".
	 */
	private boolean download(ApkLoadMore homeListBean, int state) {
		SiteInfoBean downloadbean = new SiteInfoBean(
				homeListBean.getApp_package_url(),
				ServiceUtils.getSDCARDImg("/jetty/download") == null ? ""
						: ServiceUtils.getSDCARDImg("/jetty/download")
								.getPath(),
				ServiceUtils.getApkname(homeListBean.getApp_package_url()),
				homeListBean.getApp_name(), homeListBean.getApp_logo_url(),
				homeListBean.getApp_version(), homeListBean.getApp_id(),
				homeListBean.getTrue_apk_name(), homeListBean.getSizes(),
				state, 1, null, null, BaseActivity.downloadUpdateHandler,
				state == 4 ? "supdate" : "");
		String[] msg = DownloadUtils.download(downloadbean, context);
		Toast mScreenHint = Toast.makeText(context, msg[0], Toast.LENGTH_SHORT);
		mScreenHint.show();
		return msg[1] != null && msg[1].equals("0");
	}
	public void installhandler(ViewHolder tag,String filepath){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.putExtra("installappdear", tag.apkLoadMore.getApp_id());
		intent.setDataAndType(Uri.parse("file://" + filepath),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}
	public static void dojumpqian(Context context, String softnmae,
			String packageName) {
		// SINGLE_TOP reuses a QianmingDialog already on top instead of stacking another; the
		// package name travels under the appid key.
		Intent intent = new Intent(context, QianmingDialog.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("softname", softnmae);
		intent.putExtra("appid", packageName);
		context.startActivity(intent);
	}
	
	private static class AnimateFirstDisplayListener extends
	SimpleImageLoadingListener {

	/**
	 * Static and synchronized, so all adapter instances and loader callbacks share one record of
	 * shown URIs; entries are never removed.
	 */
	static final List<String> displayedImages = Collections
			.synchronizedList(new LinkedList<String>());

	@Override
	public void onLoadingComplete(String imageUri, View view,
			Bitmap loadedImage) {
		if (loadedImage != null) {
			ImageView imageView = (ImageView) view;
			// Fades in over 500 ms only the first time a URI loads; later loads of the same URI
			// show without animation.
			boolean firstDisplay = !displayedImages.contains(imageUri);
			if (firstDisplay) {
				FadeInBitmapDisplayer.animate(imageView, 500);
				displayedImages.add(imageUri);
			}
		}
	}
}
}
