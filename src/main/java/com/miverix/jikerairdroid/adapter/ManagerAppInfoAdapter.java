/*
 * Binds a list of installed-app records to rows showing icon, name, size, version and description,
 * with a checkbox, an uninstall button and an update button. Each row's update button follows a
 * per-app download state, looked up by app id in the application's soft map. getView copies that
 * state into the row's ViewHolder and stores the holder as the button's tag. The adapter handles
 * clicks on that button itself, reading the holder back to start a download, resume a stopped one,
 * or install a finished APK. Checkbox state is kept in isCheckMap by row position, so it survives
 * view recycling.
 */
package com.miverix.jikerairdroid.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miverix.jikerairdroid.BaseActivity;
import com.miverix.jikerairdroid.IjettyApplication;
import com.miverix.jikerairdroid.download.AppContext;
import com.miverix.jikerairdroid.download.DownloadUtils;
import com.miverix.jikerairdroid.download.QianmingDialog;
import com.miverix.jikerairdroid.download.ServiceUtils;
import com.miverix.jikerairdroid.download.SiteInfoBean;
import com.miverix.jikerairdroid.entity.AppInfo;
import com.miverix.jikeryun.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManagerAppInfoAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;
	private List<AppInfo> appInfos;
	/**
	 * Maps row position to its checked flag. getView unboxes the entry for its position, so every
	 * shown position needs an entry.
	 */
	private Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();

	public ManagerAppInfoAdapter(Context context, List<AppInfo> appInfos) {
		this.context = context;
		this.appInfos = appInfos;
		// All rows start unchecked. This call must come after appInfos is assigned, because
		// configCheckMap iterates that list.
		configCheckMap(false);
	}

	/**
	 * Sets every position from 0 to size-1, as it is at call time, to the same flag. Positions
	 * added to appInfos later get no entry until this runs again.
	 */
	public void configCheckMap(boolean bool) {
		for (int i = 0; i < appInfos.size(); i++) {
			isCheckMap.put(i, bool);
		}
	}

	@Override
	public int getCount() {
		return appInfos == null ? 0 : appInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return appInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are inflated and looked up only for a new row. A recycled row gets its cached
		// holder back from the tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.listview_item_app_manager_uninstall, null);
			holder = new ViewHolder();
			holder.manager_uninstall_iv_icon = (ImageView) convertView
					.findViewById(R.id.manager_uninstall_iv_icon);
			holder.manager_uninstall_iv_update = (ImageView) convertView
					.findViewById(R.id.manager_uninstall_iv_update);
			holder.manager_uninstall_tv_update = (TextView) convertView
					.findViewById(R.id.manager_uninstall_tv_update);
			holder.manager_uninstall_tv_name = (TextView) convertView
					.findViewById(R.id.manager_uninstall_tv_name);
			holder.manager_uninstall_tv_info = (TextView) convertView
					.findViewById(R.id.manager_uninstall_tv_info);
			holder.manager_uninstall_tv_version = (TextView) convertView
					.findViewById(R.id.manager_uninstall_tv_version);
			holder.manager_uninstall_tv_size = (TextView) convertView
					.findViewById(R.id.manager_uninstall_tv_size);
			holder.manager_uninstall_ll_uninstall = (LinearLayout) convertView
					.findViewById(R.id.manager_uninstall_ll_uninstall);
			holder.manager_uninstall_ll_update = (LinearLayout) convertView
					.findViewById(R.id.manager_uninstall_ll_update);
			holder.manager_uninstall_cb_ischecked = (CheckBox) convertView
					.findViewById(R.id.manager_uninstall_cb_ischecked);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final AppInfo appInfo = appInfos.get(position);
		System.out.println("当前" + appInfo.getVcode() + "最新" + appInfo.getApp_code());
		// The update row is shown only when the installed code is below the latest code: 3 < 5
		// shows it, while 5 and 5 hides it. The default case of the switch below can hide it
		// again.
		if (appInfo.getVcode() < appInfo.getApp_code()) {
			holder.manager_uninstall_ll_update.setVisibility(View.VISIBLE);
		} else {
			holder.manager_uninstall_ll_update.setVisibility(View.INVISIBLE);
		}
		holder.manager_uninstall_iv_icon.setImageDrawable(appInfo.getIcon());
		holder.manager_uninstall_tv_name.setText(appInfo.getName());
		holder.manager_uninstall_tv_size.setText(appInfo.getSize());
		holder.manager_uninstall_tv_version.setText("版本：" + appInfo.getVname());
		holder.manager_uninstall_tv_info.setText(appInfo.getApp_description());
		// The listener is replaced before setChecked runs below. On a recycled view, that
		// setChecked call then writes to this row's position and AppInfo, not to the row the view
		// showed last.
		holder.manager_uninstall_cb_ischecked
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						appInfo.setChecked(isChecked);
						isCheckMap.put(position, isChecked);
					}
				});
		holder.manager_uninstall_ll_uninstall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getId is used as the package name in a package: URI, and ACTION_DELETE hands
				// removal to the system uninstall screen.
				Uri packageURI = Uri.parse("package:" + appInfo.getId());
				Intent intent = new Intent(Intent.ACTION_DELETE, packageURI);
				context.startActivity(intent);
			}
		});
		// Every row shares the adapter as its click listener. Which row was clicked comes from the
		// holder set as the tag further down.
		holder.manager_uninstall_ll_update.setOnClickListener(this);

		holder.manager_uninstall_cb_ischecked.setChecked(isCheckMap.get(position));
		// A missing soft map entry means state 0. A stored value is cast to Integer.
		int soft_type = 0;
		if (IjettyApplication.getInstance().getSoftMap().get(appInfo.getApp_id()) != null) {
			soft_type = (Integer) IjettyApplication.getInstance().getSoftMap().get(appInfo.getApp_id());
		}
		// Turns the soft state into the button's look. For example, an entry of 2 shows the
		// install icon and text, sets holder.state to 2 and enables the button. Any value other
		// than 0, 1, 2 or 5 hides the update row, whatever the version check decided.
		switch (soft_type) {
		case 0: // 0默认
			holder.manager_uninstall_iv_update.setImageResource(R.drawable.manager_update);
			holder.state = 0;
			holder.manager_uninstall_tv_update.setText("升级");
			holder.manager_uninstall_ll_update.setEnabled(true);
			break;
		case 1: // 1下载中
			holder.manager_uninstall_iv_update
					.setImageResource(R.drawable.manager_update_downloaing);
			holder.state = 1;
			notifyDataSetChanged();
			holder.manager_uninstall_tv_update.setText(R.string.downloading);
			holder.manager_uninstall_ll_update.setEnabled(false);
			break;
		case 2: // 2下载完成//安装
			holder.manager_uninstall_iv_update.setImageResource(R.drawable.manager_update_install);
			holder.state = 2;
			holder.manager_uninstall_tv_update.setText(R.string.install);
			holder.manager_uninstall_ll_update.setEnabled(true);
			break;
		case 5: // 5继续[下载停止]
			holder.manager_uninstall_iv_update.setImageResource(R.drawable.manager_update_continue);
			holder.state = 5;
			holder.manager_uninstall_tv_update.setText("继续");
			holder.manager_uninstall_ll_update.setEnabled(true);
			break;

		default:
			holder.manager_uninstall_ll_update.setVisibility(View.INVISIBLE);
			break;
		}

		// The holder is reused across positions, so the AppInfo and position that onClick reads
		// through the tag must be refreshed on every bind.
		holder.appinfo = appInfo;
		holder.position = position;
		holder.manager_uninstall_ll_update.setTag(holder);

		return convertView;
	}

	/**
	 * Holds the cached child views of one row plus the binding data onClick needs. state uses the
	 * soft map codes: 0 idle, 1 downloading, 2 downloaded, 5 stopped.
	 */
	class ViewHolder {
		ImageView manager_uninstall_iv_icon;
		ImageView manager_uninstall_iv_update;
		TextView manager_uninstall_tv_update;
		TextView manager_uninstall_tv_name;
		TextView manager_uninstall_tv_info;
		TextView manager_uninstall_tv_version;
		TextView manager_uninstall_tv_size;
		LinearLayout manager_uninstall_ll_uninstall;
		LinearLayout manager_uninstall_ll_update;
		CheckBox manager_uninstall_cb_ischecked;
		public int position;
		public AppInfo appinfo;
		public int state = 0;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.manager_uninstall_ll_update:// 升级
			v.requestFocus();
			ViewHolder holder = (ViewHolder) v.getTag();
			// States 0 and 4 start a new download. The row switches to the downloading look only
			// when download reports success; otherwise it stays as it was.
			if (holder.state == 0 || holder.state == 4) {// 未下载
				if (download(holder.appinfo, holder.appinfo.getApp_package_url(), holder.state)) {// 开始下载
					holder.manager_uninstall_iv_update
							.setImageResource(R.drawable.manager_update_downloaing);
					holder.state = 1;
					holder.manager_uninstall_tv_update.setText(R.string.downloading);
					holder.manager_uninstall_ll_update.setEnabled(false);
				}
			} else if (holder.state == 1) {// 下载中
				notifyDataSetChanged();
			} else if (holder.state == 2) {// 下载已完成
				holder.state = 2;
				// Looks for the APK first in the external download directory and falls back to the
				// app's internal files directory. The file name comes from getApkname of the
				// package URL.
				File   file = ServiceUtils.getSDCARDImg("/jetty/download");
				String exesoftpath = "";
				if (file != null && ServiceUtils.isHasFile(file.getPath() + "/"
						+ ServiceUtils.getApkname(holder.appinfo.getApp_package_url()))) {// 读取外存
					exesoftpath = file.getPath() + "/"
							+ ServiceUtils.getApkname(holder.appinfo.getApp_package_url());
				} else {// 读取内存
					exesoftpath = "/data/data/com.miverix.jikeryun/files/"
							+ ServiceUtils.getApkname(holder.appinfo.getApp_package_url());
				}
				if (ServiceUtils.isHasFile(exesoftpath)) {// 文件是否存在
					// Records the package id against the app id before installing or opening the
					// signature dialog.
					IjettyApplication.getInstance().getAppMap()
							.put(holder.appinfo.getId(), holder.appinfo.getApp_id());
					// If isInstall accepts, the APK is installed directly; otherwise the signature
					// dialog opens for this package id.
					if (ServiceUtils.isInstall(context, file, holder.appinfo.getId())) {// 安装
						installhandler(holder, exesoftpath);
					} else {// 跳到签名页面
						dojumpqian(context, "该软件", holder.appinfo.getId());
					}
				} else {
					Toast mScreenHint = Toast.makeText(context, "安装文件不存在", Toast.LENGTH_SHORT);
					mScreenHint.show();
				}
			} else if (holder.state == 5) {// 5继续[下载停止]
				// Resuming sets the row to downloading and writes 1 into the soft map, so later
				// getView calls keep that look. It then re-queues the SiteInfoBean stored in
				// AppContext's taskList under the app id.
				holder.manager_uninstall_iv_update
						.setImageResource(R.drawable.manager_update_downloaing);
				holder.state = 1;
				holder.manager_uninstall_tv_update.setText(R.string.downloading);
				holder.manager_uninstall_ll_update.setEnabled(false);

				// 重新下载
				IjettyApplication.getInstance().getSoftMap()
						.put(holder.appinfo.getApp_id(), 1);
				SiteInfoBean siteInfoBean = AppContext.getInstance().taskList
						.get(holder.appinfo.getApp_id());
				DownloadUtils.addDownloadTask(siteInfoBean, context);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 开始下载
	 */
	private boolean download(AppInfo appinfo, String apkname, int state) {
		// The save directory is the external download path, or an empty path when that directory
		// is null. The last argument is "supdate" only when state is 4.
		SiteInfoBean downloadbean = new SiteInfoBean(appinfo.getApp_package_url(),
				ServiceUtils.getSDCARDImg("/jetty/download") == null ? "" : ServiceUtils
						.getSDCARDImg("/jetty/download").getPath(), ServiceUtils
						.getApkname(appinfo.getApp_package_url()), appinfo.getName(), appinfo
						.getApp_logo_url(), appinfo.getApp_version(), appinfo.getApp_id(), appinfo
						.getId(), appinfo.getSizes(), state, 1, null, null,
				BaseActivity.downloadUpdateHandler, state == 4 ? "supdate" : "");

		// Index 0 of the result is shown as a toast and index 1 is a status code. Only "0" counts
		// as started: a code of "0" returns true, while null or any other code returns false.
		String[] msg = DownloadUtils.download(downloadbean, context);
		Toast mScreenHint = Toast.makeText(context, msg[0], Toast.LENGTH_SHORT);
		mScreenHint.show();
		return (msg[1] != null && msg[1].equals("0")) ? true : false;
	}

	/**
	 * 安装
	 */
	public void installhandler(ViewHolder holder, String apkfilind) {

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.putExtra("installappdear", holder.appinfo.getApp_id());
		intent.setDataAndType(Uri.parse("file://" + apkfilind),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	public static void dojumpqian(Context context, String softname, String appid) {

		// Opens QianmingDialog with the soft name and package id. FLAG_ACTIVITY_SINGLE_TOP makes
		// an instance already on top receive the intent instead of a new one starting. The method
		// is static, so callers need no adapter.
		Intent dintent = new Intent(context, QianmingDialog.class);
		dintent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		dintent.putExtra("softname", softname);
		dintent.putExtra("appid", appid);
		context.startActivity(dintent);
	}

}
