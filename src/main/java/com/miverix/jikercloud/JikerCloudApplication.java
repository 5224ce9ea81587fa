package com.miverix.jikercloud;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.miverix.jikercloud.entity.AppInfo;
import com.miverix.jikercloud.entity.NativeFileInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class JikerCloudApplication extends Application {

	private static JikerCloudApplication instance;
	/** 当前选中的设备在WifiUtils.jikerDevsBeans中的位置 */
	public static int whitchDevice = 0;
	/** PC扫码连接成功 */
	public static boolean connectionFlag = false;
	/** 外网连接 */
	public static boolean isOuter = false;
	public static String token = "";
	/** 上传选中的文件 */
	public static List<NativeFileInfo> selectFile = new ArrayList<NativeFileInfo>();
	public static List<NativeFileInfo> selectExcepFile = new ArrayList<NativeFileInfo>();
	/** 备份选中的文件 */
	public static List<String> photoSelectFile = new ArrayList<String>();
	public static List<String> videoSelectFile = new ArrayList<String>();
	public static List<String> audioSelectFile = new ArrayList<String>();
	public static List<String> apKSelectFile = new ArrayList<String>();
	/** 还原选中的文件 */
	public static List<String> restorephotoSelectFile = new ArrayList<String>();
	public static List<String> restorevideoSelectFile = new ArrayList<String>();
	public static List<String> restoreaudioSelectFile = new ArrayList<String>();
	public static List<String> restoreapKSelectFile = new ArrayList<String>();
	/** 软件id -> 下载状态 */
	private Map<Integer, Integer> softMap = new HashMap<Integer, Integer>();
	/** 包名 -> 软件id */
	private Map<String, Integer> appMap = new HashMap<String, Integer>();
	/** 已安装的用户应用(下载管理)，第一次取时读出 */
	private List<AppInfo> apps;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).build();
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(options).build());
	}

	public static JikerCloudApplication getInstance() {
		return instance;
	}

	public Map<Integer, Integer> getSoftMap() {
		return softMap;
	}

	public Map<String, Integer> getAppMap() {
		return appMap;
	}

	public static List<AppInfo> getApps() {
		if (instance.apps == null) {
			instance.apps = new ArrayList<AppInfo>();
			PackageManager pm = instance.getPackageManager();
			for (PackageInfo p : pm.getInstalledPackages(0)) {
				if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
					continue;
				}
				AppInfo app = new AppInfo();
				app.setId(p.packageName);
				app.setName(pm.getApplicationLabel(p.applicationInfo).toString());
				app.setIcon(pm.getApplicationIcon(p.applicationInfo));
				app.setSize(new File(p.applicationInfo.publicSourceDir).length() + "");
				app.setVcode(p.versionCode);
				app.setVname(p.versionName);
				app.setApp_version(p.versionName);
				instance.apps.add(app);
			}
		}
		return instance.apps;
	}
}
