/*
 * Lists the user-installed, non-system apps with the device's used and free storage, and lets the
 * user uninstall the apps they tick. processLogic calls initdata, which empties the shared list,
 * shows the loading spinner, fills in the storage text and bar, then starts Task. Task builds and
 * sorts a separate list on a background thread, and on the main thread copies it into the shared
 * list and creates or refreshes the adapter. Tapping a row toggles its checked flag. The uninstall
 * button opens the system delete screen for each checked app, and the result reloads everything
 * through initdata.
 */
package com.miverix.jikercloud.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miverix.jikercloud.BaseActivity;
import com.miverix.jikercloud.adapter.UninstallApkAdapter;
import com.miverix.jikercloud.entity.AppInfo;
import com.miverix.jikercloud.util.Mobile;
import com.miverix.jikercloud.util.NativeFileUtil;
import com.miverix.jikercloud.util.ToastUtils;
import com.miverix.jikeryun.R;
import com.miverix.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 卸载界面
 * 
 * @ClassName: UninstallApkActivity
 */
public class UninstallApkActivity extends BaseActivity {

	/**
	 * 软件列表集合
	 */
	private List<AppInfo> list = new ArrayList<AppInfo>();
	/**
	 * 适配器
	 */
	private UninstallApkAdapter adapter;
	/**
	 * 字节
	 */
	private long freeBytes;
	/**
	 * 所有字节
	 */
	private long totalBytes;
	private ProgressBar pb;
	private ProgressBar pb_view;
	private TextView description;
	/**
	 * Set in initdata and passed to the adapter in onPostExecute, where a bare this would mean the
	 * task rather than the activity.
	 */
	private Context contextThis;
	/**
	 * 展示列表
	 */
	private ListView listview;
	/**
	 * 卸载所有
	 */
	private LinearLayout uninstall_all;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_uninstall);

	}

	@Override
	protected void findViewById() {
		pb = (ProgressBar) this.findViewById(R.id.pb);
		pb_view = (ProgressBar) this.findViewById(R.id.pb_view);
		description = (TextView) this.findViewById(R.id.desprition);
		listview = (ListView) this.findViewById(R.id.listview);
		uninstall_all = (LinearLayout) this.findViewById(R.id.uninstall_all);
	}

	@Override
	protected void setListener() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each tap flips the checked flag on the shared list entry, so a second tap on the
				// same row clears it again.
				boolean ischeck = list.get(position).isChecked();
				list.get(position).setChecked(!ischeck);
				adapter.notifyDataSetChanged();
			}
		});
		uninstall_all.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		initdata();
	}

	private void initdata() {
		// Emptying the list and notifying first keeps the adapter consistent while the reload
		// runs, and stops a repeat call from showing stale rows.
		list.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		contextThis = this;
		pb_view.setVisibility(View.VISIBLE);
		freeBytes = Mobile.getAvailaleSizeLong();
		totalBytes = Mobile.getTotleSizeLong();
		StringBuilder builder = new StringBuilder();
		builder.append("已用").append(NativeFileUtil.convertStorage(totalBytes - freeBytes))
				.append(",").append("剩余").append(NativeFileUtil.convertStorage(freeBytes));
		description.setText(builder.toString());

		// Used-space percentage, computed in float so the division doesn't truncate to zero. For
		// example, totalBytes = 64 GB and freeBytes = 16 GB gives 75. If total size is 0, the division yields
		// NaN and the int cast gives 0.
		int pro = (int) ((totalBytes - freeBytes) * 1.0f / (totalBytes * 1.0f) * 100);
		pb.setProgress(pro);
		Task task = new Task();
		task.execute(1);

	}

	/**
	 * Orders apps by their pinyin name, ignoring case, so Chinese and Latin labels sort together
	 * alphabetically.
	 */
	public class Compre implements Comparator<AppInfo> {

		@Override
		public int compare(AppInfo lhs, AppInfo rhs) {
			String hs1 = lhs.getPinyinName();
			String hs2 = rhs.getPinyinName();
			return hs1.compareToIgnoreCase(hs2);
		}
	}

	public class Task extends AsyncTask<Integer, Void, Void> {

		/**
		 * Filled off the main thread and copied into the adapter's list only in onPostExecute, so
		 * the list the adapter shows is never changed from the background thread.
		 */
		private List<AppInfo> loaded;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Integer... params) {
			loaded = new ArrayList<AppInfo>();
			loadApps(loaded);
			Collections.sort(loaded, new Compre());
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			pb_view.setVisibility(View.GONE);
			// Clear before addAll so that a reload replaces the rows rather than appending
			// duplicates.
			list.clear();
			list.addAll(loaded);
			if (adapter == null) {
				adapter = new UninstallApkAdapter(contextThis, list);
				listview.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.uninstall_all:
			if (list.size() > 0) {
				boolean hasContent = false;
				// Every checked app starts its own ACTION_DELETE request with code 100, so ticking
				// three apps opens three system uninstall screens one after another.
				for (AppInfo info : list) {
					if (info.isChecked()) {
						hasContent = true;
						Uri packageURI = Uri.parse("package:" + info.getId());
						Intent intent = new Intent(Intent.ACTION_DELETE,
								packageURI);
						startActivityForResult(intent, 100);
					}
				}
				if (!hasContent) {
					ToastUtils.show(this, "请选择要卸载的内容!");
				}

			} else {
				ToastUtils.show(this, "无可卸载应用!");
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected int isLoadTopBar() {
		return R.string.uninstall_title;
	}

	/**
	 * 获取所有软件
	 */
	public void getAllApps() {
		list.clear();
		loadApps(list);
	}

	/**
	 * Appends to the given list rather than replacing it, so callers clear it first.
	 */
	private void loadApps(List<AppInfo> list) {
		PackageManager pckMan = context.getPackageManager();
		List<PackageInfo> packs = pckMan.getInstalledPackages(0);
		int count = packs.size();

		for (int i = 0; i < count; i++) {
			PackageInfo p = packs.get(i);
			// Packages without a versionName are skipped.
			if ((p.versionName == null)) {
				continue;
			}
			ApplicationInfo appInfo = p.applicationInfo;

			// Bit test on the flags, so any app marked FLAG_SYSTEM is left out and only
			// user-installed apps are listed.
			if ((appInfo.flags & (ApplicationInfo.FLAG_SYSTEM)) > 0) {
				continue;
			}
			String appPath = p.applicationInfo.publicSourceDir;
			AppInfo info = new AppInfo();
			info.setIcon(pckMan.getApplicationIcon(p.applicationInfo));
			info.setId(p.packageName);
			info.setName(pckMan.getApplicationLabel(p.applicationInfo)
					.toString());
			info.setPinyinName(NativeFileUtil.getPingYin(info.getName()));
			// Size is the APK length in bytes as a decimal string, for example "5242880";
			// File.length returns 0 if the path cannot be read.
			info.setSize(new File(appPath).length() + "");
			info.setApp_version(p.versionName);
			list.add(info);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The code matches the one used in onClick, and any result code, including a cancel,
		// reloads the app list and storage figures.
		if (requestCode == 100) {
			Log.e("ok", resultCode);
			initdata();
		}
	}
}
