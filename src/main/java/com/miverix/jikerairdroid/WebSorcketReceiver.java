/*
 * Declares a broadcast receiver whose onReceive ignores every intent it is given.
 */
package com.miverix.jikerairdroid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WebSorcketReceiver extends BroadcastReceiver {

	
	@Override
	public void onReceive(Context context, Intent data) {
	}

}
