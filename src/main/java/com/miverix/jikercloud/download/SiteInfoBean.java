package com.miverix.jikercloud.download;

import android.os.Handler;

import java.io.Serializable;

/**
 * 一个下载任务：下载地址、保存位置、软件信息和下载进度
 */
public class SiteInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 下载地址 */
	public String sSiteURL;
	/** 保存目录 */
	public String sFilePath;
	/** 保存的文件名 */
	public String sFileName;
	public String softName;
	public String logoUrl;
	/** 软件id */
	public int softID;
	/** 包名 */
	public String packageName;
	/** -1开始 1下载中 2完成 3出错 5暂停 */
	public int state;
	/** 文件大小和已下载的字节数 */
	public int fileSize;
	public int downloadLength;
	/** 通知栏还未计入此任务 */
	public boolean isShowNotification = true;
	public transient DownloadListener listener;
	/** 下载服务 */
	public transient DownloadListener notification;
	public transient SiteFileFetch siteFileFecth;

	public SiteInfoBean(String sSiteURL, String sFilePath, String sFileName, String softName, String logoUrl,
			String version, int softID, String packageName, int sizes, int state, int nSplitter,
			DownloadListener listener, DownloadListener notification, Handler handler, String... type) {
		this.sSiteURL = sSiteURL;
		this.sFilePath = sFilePath;
		this.sFileName = sFileName;
		this.softName = softName;
		this.logoUrl = logoUrl;
		this.softID = softID;
		this.packageName = packageName;
		this.state = state;
		this.listener = listener;
		this.notification = notification;
	}

	/** 千分比 */
	public int getProgress() {
		return fileSize <= 0 ? 0 : (int) (downloadLength * 1000L / fileSize);
	}

	/** 百分比 */
	public float getProgress1() {
		return fileSize <= 0 ? 0 : downloadLength * 100f / fileSize;
	}
}
