/*
 * On broadcast, shows a centered overlay popup that also appears on the lock screen and keeps the
 * CPU awake. Tapping its confirm button stops the music through MusicUtil, removes the popup and
 * releases the lock. The view and window manager are kept in fields so that the click listener can
 * reach them later.
 */
package com.miverix.jikerairdroid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.miverix.jikercloud.core.MusicUtil;
import com.miverix.jikeryun.R;

/**
 * 停止音乐广播类
 * 
 */
public class StopMusicReceiver extends BroadcastReceiver {

	View stopmusic;
	Button stop;
	WindowManager mWindowManager;
	WindowManager.LayoutParams wmParams;

	public void onReceive(final Context context, Intent data) {
		
		wmParams = new WindowManager.LayoutParams();
		mWindowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
		wmParams.format = PixelFormat.TRANSPARENT;
		wmParams.flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParams.gravity = Gravity.CENTER;
		wmParams.x = 0;
		wmParams.y = 0;
		wmParams.width = (int) (mWindowManager.getDefaultDisplay().getWidth() * 0.85);
		// The popup covers 85% of the display width and 40% of its height, e.g. 918x768 px on a
		// 1080x1920 screen.
		wmParams.height = (int) (mWindowManager.getDefaultDisplay().getHeight()*0.4);
		stopmusic = LayoutInflater.from(context).inflate(
				R.layout.stopmusic_popup, null);
		mWindowManager.addView(stopmusic, wmParams);
		// The wake lock stays held until the confirm button is tapped.
		AlarmAlertWakeLock.acquireCpuWakeLock(context);
		stop = (Button) stopmusic.findViewById(R.id.confirm_stop);
		stop.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Music is stopped first, then the popup is removed from the window manager that
				// added it, and the lock is released last.
				MusicUtil.stopMusic(context);
				mWindowManager.removeView(stopmusic);
				AlarmAlertWakeLock.releaseCpuLock();
				
			}
		});
	}
}
