package com.miverix.jikercloud.download;

import android.content.Context;

/**
 * 下载设置的读取(如settings中的loadwifi、autoinstall)
 */
public class SharedPreferencesControl {
	private static SharedPreferencesControl instance = new SharedPreferencesControl();

	public static SharedPreferencesControl getInstance() {
		return instance;
	}

	/** 读取file中key的值，没有时为false */
	public boolean getBoolean(String key, String file, Context context) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, false);
	}
}
