package com.miverix.jikercloud.util.restore;

/**
 * 文件下载提调
 *
 */

public interface DownLoadCallBack {

	/**
	 * 下载成功
	 */
	void onSuccess();

	/**
	 * 下载失败
	 * @param e  失败的异常
	 */
	void onFailure(Exception e);

	/**
	 * 下载的进度
	 * @param process
	 * @param path 下载对象路径
	 */
	void onProcess(int process, String path);

	/**
	 * 终止下载线程
	 */
	void onShutDown();
}
