package com.miverix.jikercloud.util;

/**
 * 日志，写到android.util.Log；只给内容时标签为TAG
 */
public class Log {
	public static final String TAG = "JikerCloud";

	public static void e(Object msg) {
		android.util.Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, Throwable tr) {
		android.util.Log.e(tag, String.valueOf(tr), tr);
	}

	public static void i(Object msg) {
		android.util.Log.i(TAG, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, String.valueOf(msg));
	}

	public static void v(String tag, String msg) {
		android.util.Log.v(tag, String.valueOf(msg));
	}
}
