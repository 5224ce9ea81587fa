/*
 * Shows a floating accept/refuse window above other apps while the service runs. Starting the
 * service creates the overlay once. Tapping either button sends "1" or "0" to every connection of
 * the WebSocket server held in FirstActivity.wl, then removes the overlay and stops the service.
 * onDestroy removes the overlay only if a button has not already done so.
 */
package com.miverix.jikercloud.service;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.miverix.jikercloud.activity.FirstActivity;

import java.util.Collection;

import org.java_websocket.WebSocket;

public class AcceptRefuseService extends Service {
	private static final String TAG = "FxService";
	WindowManager mWindowManager;
	WindowManager.LayoutParams wmParams;
	LinearLayout mFloatLayout;
	Button mFloatView;
	Button cancel;
	private Intent intent = null;
	private Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		// The application context is kept for toasts and for stopping the service from the click
		// handlers.
		this.context = getApplicationContext();

	}

	/**
	 * 父类的方法，必须实现，这里返回为null
	 */
	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	/**
	 * Builds the overlay as a TYPE_PHONE, non-focusable, centered window with a transparent RGBA
	 * background, sized from the display; on a 1080x1920 display it is 972 by 672 pixels (90% of
	 * the width, 35% of the height). Layout and button ids are looked up by name at run time, and
	 * both click handlers are attached after the view is added.
	 */
	@SuppressWarnings("deprecation")
	private void createFloatView() {
		wmParams = new WindowManager.LayoutParams();
		mWindowManager = (WindowManager) getApplication()
				.getSystemService(getApplication().WINDOW_SERVICE);
		// 设置window type
		wmParams.type = LayoutParams.TYPE_PHONE;
		// 设置图片格式，效果为背景透明
		wmParams.format = PixelFormat.RGBA_8888;
		// 设置Window flag
		wmParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParams.gravity = Gravity.CENTER;
		// 设置x、y初始值，相对于gravity
		wmParams.x = 0;
		wmParams.y = 0;
		// 设置悬浮窗口长宽数据
		wmParams.width = (int) (0.9 * mWindowManager.getDefaultDisplay().getWidth());
		wmParams.height = (int) (0.35 * mWindowManager.getDefaultDisplay().getHeight());
		LayoutInflater inflater = LayoutInflater.from(getApplication());
		// 获取浮动窗口视图所在布局
		mFloatLayout = (LinearLayout) inflater.inflate(getResources().getIdentifier("accept_refuse",
				"layout", getPackageName()), null);

		// 添加浮动窗口
		mWindowManager.addView(mFloatLayout, wmParams);
		mFloatView = (Button) mFloatLayout.findViewById(getResources().getIdentifier("accept_btn", "id",
				this.getPackageName()));
		mFloatView.setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FirstActivity.wl != null) {
					// Sending is skipped when there is no server or no connection.
					if (FirstActivity.wl.connections() != null
							&& !FirstActivity.wl.connections().isEmpty()
							&& FirstActivity.wl.connections().size() > 0) {
						Collection<WebSocket> con = FirstActivity.wl
								.connections();
						// The loop locks the connection collection so it is not iterated while
						// other code holding the same lock changes it.
						synchronized (con) {
							for (WebSocket c : con) {
								c.send("1");
							}
						}
					}
				}
				if (mFloatLayout != null) {
					mWindowManager.removeView(mFloatLayout);
					// Clearing mFloatLayout before stopService keeps onDestroy from removing the
					// same view a second time.
					mFloatLayout = null;
					intent = null;
					intent = new Intent();
					intent.setClass(context, AcceptRefuseService.class);
					context.stopService(intent);
				}
			}
		});
		mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
				.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		cancel = (Button) mFloatLayout.findViewById(getResources().getIdentifier("refuse_btn", "id",
				this.getPackageName()));
		cancel.setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FirstActivity.wl != null) {
					if (FirstActivity.wl.connections() != null
							&& !FirstActivity.wl.connections().isEmpty()
							&& FirstActivity.wl.connections().size() > 0) {
						Collection<WebSocket> con = FirstActivity.wl
								.connections();
						synchronized (con) {
							for (WebSocket c : con) {
								// Refusal sends "0" to every client, mirroring the "1" sent by the
								// accept button.
								c.send("0");
							}
						}
					}
				}
				if (mFloatLayout != null) {
					mWindowManager.removeView(mFloatLayout);
					mFloatLayout = null;
					intent = null;
					intent = new Intent();
					intent.setClass(context, AcceptRefuseService.class);
					context.stopService(intent);
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mFloatLayout != null) {
			mWindowManager.removeView(mFloatLayout);
		}
	}

	public int onStartCommand(Intent intent, int flags, int startId) {

		// The base implementation calls onStart, where the overlay is created.
		return super.onStartCommand(intent, START_STICKY, startId);
	}

	@SuppressWarnings("deprecation")
	public void onStart(Intent intent, int startId) {
		// When the overlay already exists, only the hint toast is shown, so repeated starts never
		// add a second window.
		if (mFloatLayout != null) {
			Toast.makeText(context, "小米用户如果无法弹出窗口，请在设置中打开显示悬浮窗选项",
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, "小米用户如果无法弹出窗口，请在设置中打开显示悬浮窗选项",
					Toast.LENGTH_SHORT).show();

			createFloatView();
		}
	}
}
