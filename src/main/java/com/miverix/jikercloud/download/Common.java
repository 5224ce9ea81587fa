package com.miverix.jikercloud.download;

/**
 * 下载模块的常量
 */
public class Common {
	/** 下载进度和下载完成的广播：softid、dprocess(百分比)、downloadfinsh(1为完成) */
	public static final String DOWNLOAD_NOTIFY = "com.miverix.jikercloud.download.DOWNLOAD_NOTIFY";
}
