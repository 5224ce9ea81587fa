package com.miverix.jikercloud.download;

import android.content.Context;
import android.content.Intent;

import com.miverix.jikercloud.JikerCloudApplication;

/**
 * 开始下载：交给FileDownloaderService
 */
public class DownloadUtils {

	/**
	 * 新的下载任务，返回{提示, "0"已开始 / "1"未开始}
	 */
	public static String[] download(SiteInfoBean bean, Context context) {
		if (ServiceUtils.getSDCardUrl() == null) {
			return new String[] { "SD卡不存在", "1" };
		}
		SiteInfoBean old = AppContext.getInstance().taskList.get(bean.softID);
		if (old != null && old.siteFileFecth != null && !old.siteFileFecth.bStop) {
			return new String[] { bean.softName + "正在下载中", "1" };
		}
		if (!ServiceUtils.isWiFiActive(context)
				&& SharedPreferencesControl.getInstance().getBoolean("loadwifi", "settings", context)) {
			return new String[] { "您设置仅在Wi-Fi环境下载,请检查网络或更改设置.", "1" };
		}
		JikerCloudApplication.getInstance().getSoftMap().put(bean.softID, 1);
		JikerCloudApplication.getInstance().getAppMap().put(bean.packageName, bean.softID);
		addDownloadTask(bean, context);
		return new String[] { bean.softName + "开始下载", "0" };
	}

	/** 开始或继续一个任务 */
	public static void addDownloadTask(SiteInfoBean bean, Context context) {
		Intent intent = new Intent(context, FileDownloaderService.class);
		intent.putExtra("download_bean", bean);
		context.startService(intent);
	}
}
