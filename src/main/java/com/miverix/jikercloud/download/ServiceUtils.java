package com.miverix.jikercloud.download;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;

import com.miverix.jikercloud.JikerCloudApplication;
import com.miverix.jikercloud.entity.ApkLoadMore;
import com.miverix.jikercloud.util.Mobile;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 下载和安装用到的文件、网络、安装方法
 */
public class ServiceUtils {

	/** SD卡路径，没有SD卡时为null */
	public static String getSDCardUrl() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? Environment
				.getExternalStorageDirectory().getPath() : null;
	}

	/** SD卡上的目录，没有时建立；没有SD卡时为null */
	public static File getSDCARDImg(String path) {
		if (getSDCardUrl() == null) {
			return null;
		}
		File dir = new File(getSDCardUrl() + path);
		dir.mkdirs();
		return dir;
	}

	public static long readSdCardAvailableSpace() {
		return Mobile.getAvailaleSizeLong();
	}

	/** 下载地址中的文件名 */
	public static String getApkname(String url) {
		return url.substring(url.lastIndexOf('/') + 1);
	}

	public static boolean isHasFile(String path) {
		return new File(path).exists();
	}

	/** 应用装好了：商店里对应的软件标为已安装 */
	public static void handlerAddApp(Intent intent, Context context) {
		Integer softID = JikerCloudApplication.getInstance().getAppMap().get(intent.getDataString().substring(8));
		if (softID != null) {
			JikerCloudApplication.getInstance().getSoftMap().put(softID, 3);
		}
	}

	public static void deleteSDFile(String path) {
		new File(path).delete();
	}

	public static boolean isWiFiActive(Context context) {
		return Mobile.isWiFiActive(context);
	}

	/**
	 * 能否直接安装：未安装，或安装包与已安装的签名相同。签名不同时要先卸载(QianmingDialog)
	 */
	public static boolean isInstall(Context context, File file, String packageName) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
			return archive == null || archive.signatures == null
					|| Arrays.equals(installed.signatures, archive.signatures);
		} catch (Exception e) {
			return true;
		}
	}

	public static void Install(Context context, String path, String packageName, int softID) {
		Install(context, path, packageName, softID, null);
	}

	/** 打开安装界面，装好后PACKAGE_ADDED按包名找回softID */
	public static void Install(Context context, String path, String packageName, int softID, Handler handler) {
		JikerCloudApplication.getInstance().getAppMap().put(packageName, softID);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * 列表中的软件在手机上已安装时为3(打开)，未安装时去掉；下载中、已下载、暂停的不变
	 */
	public static void setSoftState(Context context, List<ApkLoadMore> list) {
		Map<Integer, Integer> softMap = JikerCloudApplication.getInstance().getSoftMap();
		for (ApkLoadMore apk : list) {
			Integer state = softMap.get(apk.getApp_id());
			if (state != null && (state == 1 || state == 2 || state == 5)) {
				continue;
			}
			try {
				context.getPackageManager().getPackageInfo(apk.getTrue_apk_name(), 0);
				softMap.put(apk.getApp_id(), 3);
			} catch (PackageManager.NameNotFoundException e) {
				softMap.remove(apk.getApp_id());
			}
		}
	}
}
