/*
 * Entry screen for backup and restore that requires a logged-in user. Each tap on the backup or
 * restore entry re-reads the stored user id from private preferences. With an id it opens the
 * backup or restore screen. Without one it shows a login prompt in a single reused dialog, which
 * passes a flag naming the requested action on to the login screen. Analytics sessions are opened
 * in onResume and closed in onPause.
 */
package com.miverix.jikerairdroid;

import android.content.Context;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miverix.jikerairdroid.util.SetUtil;
import com.miverix.jikeryun.R;
import com.umeng.analytics.MobclickAgent;
import com.wbtech.jkums.UmsAgent;

public class CopyActivity extends Activity {
	// 备份
	private LinearLayout backup;
	// 还原
	private LinearLayout recover_Data;
	private ImageView logo_back;

	/**
	 * Inflated anew on each showLogin call; the dialog holding it is created once in onCreate and
	 * reused.
	 */
	private View dialogView;
	private WindowManager.LayoutParams dialogParams;
	private Dialog dialog;

	private String  u_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.copy);
		
		// An empty u_id means no user is logged in.
		SharedPreferences sp = getSharedPreferences("SP", Context.MODE_PRIVATE);
		u_id = sp.getString("u_id", "");
		
		// 添加当前的activity到activity集合中
		SetUtil.addActivity(this);
		// Created once here, so every showLogin call shows this same dialog and the click handlers
		// can dismiss it.
		dialog = new Dialog(this, R.style.FullHeightDialog);
		initAllView();
		setOnclik();
	}
	
	/**
	 * Re-reads the id on every click, so a login finished after this screen opened is seen without
	 * restarting the screen.
	 */
	private void getId()
	{
		SharedPreferences sp = getSharedPreferences("SP", Context.MODE_PRIVATE);
		u_id = sp.getString("u_id", "");
	}

	private void initAllView() {
		backup = (LinearLayout) findViewById(R.id.backup);
		recover_Data = (LinearLayout) findViewById(R.id.recover_Data);
		logo_back = (ImageView) findViewById(R.id.logo_back);
	}

	// 设置点击监听事件
	private void setOnclik() {
		// One listener serves all three views and tells them apart by view id.
		backup.setOnClickListener(onClickListyen);
		recover_Data.setOnClickListener(onClickListyen);
		logo_back.setOnClickListener(onClickListyen);
	}

	// 监听事件
	View.OnClickListener onClickListyen = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 备份
			case R.id.backup:
				// Backup passes "auto" = "backups" to the next screen; restore passes no extra.
				getId();
				if (!u_id.equals("")) {
					Intent intent = new Intent(CopyActivity.this,
							BackUpsAvtivity.class);
					intent.putExtra("auto", "backups");
					startActivity(intent);
				} else {
					// A dialog still on screen is closed before showLogin rebuilds its content.
					if (dialog.isShowing()) {
						dialog.dismiss();

					}
					showLogin("backUp");
				}
				break;
			// 还原
			case R.id.recover_Data:
				getId();
				if (!u_id.equals("")) {
					Intent intentRecover = new Intent(CopyActivity.this,
							RestoreAvtivity.class);
					startActivity(intentRecover);
				} else {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					showLogin("restore");
				}

				break;
			// 顶部图片
			case R.id.user_set_image:
				Intent intent = new Intent(CopyActivity.this,
						MenuActivity.class);
				intent.putExtra("TAG", 4);
				startActivity(intent);
				break;
			case R.id.logo_back:
				finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 显示登陆框
	 */
	private void showLogin(final String flag) {

		// A new view is inflated on each call, so the listeners below capture the current flag,
		// "backUp" or "restore".
		dialogView = LayoutInflater.from(this).inflate(R.layout.backups_login,
				null);

		dialogView.findViewById(R.id.backups_confirm).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(CopyActivity.this,
								LogAvtivity.class);
						intent.putExtra("flag", flag);
						startActivity(intent);
						dialog.dismiss();
					}
				});

		dialogView.findViewById(R.id.backups_cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

		// Content and size are set after show. The window is sized to 90% of the display width and
		// 35% of its height; for example, a 1080 by 1920 display gives 972 by 672.
		dialog.show();
		dialog.setContentView(dialogView);
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		dialogParams = dialog.getWindow().getAttributes();
		dialogParams.width = (int) (d.getWidth() * 0.90);
		dialogParams.height = (int) (d.getHeight() * 0.35);
		dialog.getWindow().setAttributes(dialogParams);

	}

	// 统计
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		UmsAgent.onResume(this);

	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		UmsAgent.onPause(this);
	}
}
