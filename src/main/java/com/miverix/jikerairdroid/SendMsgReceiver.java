/*
 * Shows the text from the "msgs" extra of an incoming broadcast in a centered overlay window that
 * also appears on the lock screen, and keeps the CPU awake until the user dismisses it. onReceive
 * builds the layout params, inflates the popup, attaches it through the window manager and then
 * takes the wake lock. The OK button's listener later removes that same view and releases the
 * lock, which is why the view and window manager are kept in fields.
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
import android.widget.TextView;

import com.miverix.jikeryun.R;

public class SendMsgReceiver extends BroadcastReceiver {

	View sendMsg;

	String num;

	String pwd;

	TextView lose_phone_message;

	Button send_msg_ok;

	WindowManager mWindowManager;

	WindowManager.LayoutParams wmParams;

	@Override
	public void onReceive(final Context context, Intent data) {
		String msg = data.getStringExtra("msgs");
		wmParams = new WindowManager.LayoutParams();
		mWindowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// TYPE_SYSTEM_ERROR puts the popup above ordinary app windows, FLAG_SHOW_WHEN_LOCKED lets
		// it show over the lock screen, and FLAG_NOT_FOCUSABLE leaves key input to the window
		// underneath.
		wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
		wmParams.format = PixelFormat.TRANSPARENT;
		wmParams.flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParams.gravity = Gravity.CENTER;
		wmParams.x = 0;
		wmParams.y = 0;
		// Width is 85% of the display width, e.g. a 1080 px wide screen gives (int) 918.0 = 918
		// px, while height follows the content.
		wmParams.width = (int) (mWindowManager.getDefaultDisplay().getWidth() * 0.85);
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		sendMsg = LayoutInflater.from(context).inflate(
				R.layout.phone_msg_popup, null);
		lose_phone_message = (TextView) sendMsg
				.findViewById(R.id.phone_msg_message);
		send_msg_ok = (Button) sendMsg.findViewById(R.id.phone_msg_ok);
		mWindowManager.addView(sendMsg, wmParams);
		lose_phone_message.setText(msg);
		// The CPU wake lock taken here is released in the OK listener below, so it stays held
		// while the popup is on screen.
		AlarmAlertWakeLock.acquireCpuWakeLock(context);
		send_msg_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mWindowManager.removeView(sendMsg);
				AlarmAlertWakeLock.releaseCpuLock();

			}
		});

	}
}
