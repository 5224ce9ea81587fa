/* Stand-in for the Weibo Android SDK 3.x log helper (not served by any registry): forwards to android.util.Log. */
package com.sina.weibo.sdk.utils;

import android.util.Log;

public class LogUtil {

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
