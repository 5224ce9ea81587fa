package com.selvenix.jkcomponent.util;

import android.os.Environment;
import android.os.StatFs;

public class ServiceUtils {

	/** SD卡可用空间(字节) */
	public static long readSdCardAvailableSpace() {
		StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return (long) sf.getAvailableBlocks() * sf.getBlockSize();
	}
}
