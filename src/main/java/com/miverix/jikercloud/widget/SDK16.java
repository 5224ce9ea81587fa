/*
 * Runs an action on the view's next animation frame through View.postOnAnimation, an API 16
 * method.
 */
package com.miverix.jikercloud.widget;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {
	public static void postOnAnimation(final View v, final Runnable action) {
		v.postOnAnimation(action);
	}
}
