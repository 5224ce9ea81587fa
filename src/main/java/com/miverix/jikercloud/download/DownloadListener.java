package com.miverix.jikercloud.download;

/**
 * 下载任务的回调，参数为SiteInfoBean
 */
public interface DownloadListener {
	/** 下载进度 */
	public void updateProcess(Object bean);

	/** 下载出错 */
	public void updateProcess(Exception e, String msg, Object bean);

	/** 下载完成 */
	public void updateFinish(Object bean);
}
