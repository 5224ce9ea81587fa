package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for Umeng analytics' MobclickAgent (analytics: plain, nothing is counted or sent). The
 * Maven Central jar (com.umeng.sdk:analytics) needs Umeng's common SDK, whose classes lack stack-map
 * frames and fail the JVM's verifier, so no screen calling it could open on the host.
 */
public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
