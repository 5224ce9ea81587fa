package com.miverix.util;

/**
 * 日志，转给com.miverix.jikercloud.util.Log
 */
public class Log {

	public static void e(Object msg) {
		com.miverix.jikercloud.util.Log.e(msg);
	}

	public static void e(String tag, String msg) {
		com.miverix.jikercloud.util.Log.e(tag, msg);
	}

	public static void e(String tag, int msg) {
		com.miverix.jikercloud.util.Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, Throwable tr) {
		com.miverix.jikercloud.util.Log.e(tag, tr);
	}

	public static void i(Object msg) {
		com.miverix.jikercloud.util.Log.i(msg);
	}

	public static void v(String tag, String msg) {
		com.miverix.jikercloud.util.Log.v(tag, msg);
	}
}
