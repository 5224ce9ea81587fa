package com.miverix.jikercloud.core;

import java.io.File;

import android.os.Environment;
import android.os.StatFs;

/**
 * 存储空间大小（字节）：SD卡、系统（手机内存）、外置扩展卡
 *
 */
public class GetMemorySize {

	public static long getSDTotalSizes() {
		return new StatFs(Environment.getExternalStorageDirectory().getPath()).getTotalBytes();
	}

	public static long getSDAvailableSizes() {
		return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
	}

	public static long getRomTotalSizes() {
		return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes();
	}

	public static long getRomAvailableSizes() {
		return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
	}

	/** 外置扩展卡（SECONDARY_STORAGE），没有时为null */
	private static StatFs extSd() {
		String path = System.getenv("SECONDARY_STORAGE");
		return path != null && new File(path).isDirectory() ? new StatFs(path) : null;
	}

	/** 外置扩展卡可用空间 */
	public static long readSystems() {
		StatFs fs = extSd();
		return fs == null ? 0 : fs.getAvailableBytes();
	}

	/** 外置扩展卡总空间 */
	public static long readSystem() {
		StatFs fs = extSd();
		return fs == null ? 0 : fs.getTotalBytes();
	}
}
