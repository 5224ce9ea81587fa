/*
 * Settings screen that reads switch states from the "set" preferences, paints each toggle button
 * with the on or off drawable, and on each tap flips the state, repaints the button and commits
 * the new value at once. It also routes taps to feedback, about, update checking, the menu,
 * home-screen shortcut creation and an exit confirmation. The search_mobil toggle depends on the
 * login flags in the "SP" preferences and on whether device admin is active: it may prompt for
 * login, ask for the password before giving up device admin, or open SearchMobilActivity. The
 * three dialog builders share the dialog, dialogView and dialogParams fields, and each sizes its
 * dialog to a fraction of the display after showing it.
 */
package com.miverix.jikerairdroid;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvenix.jkcomponent.JKCmptManager;
import com.miverix.jikerairdroid.deviceadmin.DeviceAdminUtil;
import com.miverix.jikercloud.activity.LoginAvtivity;
import com.miverix.jikercloud.util.PubSharedPreferences;
import com.miverix.jikerairdroid.util.SetUtil;
import com.miverix.jikeryun.R;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class SetActivity extends Activity implements View.OnClickListener {

	public Button fuwu, tishi, table, clean, auto_backup, jiance, exit,
			search_mobil;

	private WindowManager.LayoutParams dialogParams;

	/**
	 * Holds the view of the most recently built dialog; every dialog method overwrites it along
	 * with the dialog field.
	 */
	private View dialogView;

	private Intent.ShortcutIconResource icon;

	/**
	 * The cancel listeners dismiss whatever dialog this field holds when they are tapped, which is
	 * the latest one built.
	 */
	private Dialog dialog;

	private ImageView set_return_img, set_up;

	private LinearLayout rl7, rl8, lltFeedback;

	EditText obtainpassword;

	PowerManager powerManager = null;

	/**
	 * Created by acquireWakeLock and set back to null by releaseWakeLock, so null means this
	 * activity holds no lock.
	 */
	PowerManager.WakeLock wakeLock = null;

	/**
	 * Assigned in onClick just before each preference write; onCreate reads through a local
	 * variable of the same name instead.
	 */
	private SharedPreferences sp;

	private Object edit;

	/**
	 * Switch states stored as the strings "1" (on) and "0" (off); they read as "" when nothing has
	 * been saved yet.
	 */
	String fwu, tshi, light1;

	/**
	 * table1 records whether the home-screen shortcut switch is on.
	 */
	boolean searchString, table1;

	String nicknames = "";

	/**
	 * password holds the stored hash from "SP" and obtainPwd the text typed into the password
	 * dialog.
	 */
	String password = "";

	String obtainPwd = "";

	private Context context = this;

	/**
	 * 设置控件对象
	 */
	public void setView() {
		jiance = (Button) findViewById(R.id.jiance);
		fuwu = (Button) findViewById(R.id.fuwu);
		tishi = (Button) findViewById(R.id.tishi);
		table = (Button) findViewById(R.id.table);
		exit = (Button) findViewById(R.id.exit);
		search_mobil = (Button) findViewById(R.id.search_mobil);
		set_return_img = (ImageView) findViewById(R.id.set_return_image);
		set_up = (ImageView) findViewById(R.id.set_up);
		rl7 = (LinearLayout) findViewById(R.id.rl7);
		rl8 = (LinearLayout) findViewById(R.id.rl8);
		lltFeedback = (LinearLayout) findViewById(R.id.llt_feedback);
		// Only "1" and "0" pick a drawable; any other value, such as the "" default on a first
		// run, leaves the button's layout background. This needs onCreate to have loaded fwu and
		// tshi first, since equals on a null field would throw.
		if (fwu.equals("1")) {
			fuwu.setBackgroundDrawable(getResources().getDrawable(R.drawable.no));
		} else if (fwu.equals("0")) {
			fuwu.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.off));
		}
		if (tshi.equals("1")) {
			tishi.setBackgroundDrawable(getResources().getDrawable(R.drawable.no));
		} else if (tshi.equals("0")) {
			tishi.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.off));
		}
		if (table1 == true) {
			table.setBackgroundDrawable(getResources().getDrawable(R.drawable.no));
		} else {
			table.setBackgroundDrawable(getResources().getDrawable(R.drawable.off));
		}
		// This switch reflects the live device-admin state rather than a stored preference.
		if (DeviceAdminUtil.isDeviceAdmin()) {
			search_mobil.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.no));
		} else {
			search_mobil.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.off));
		}
	}

	/**
	 * 添加监听事件
	 */
	public void addListener() {
		// Every clickable view is routed to this activity's onClick, which switches on the view
		// id.
		set_return_img.setOnClickListener(this);
		set_up.setOnClickListener(this);
		jiance.setOnClickListener(this);
		table.setOnClickListener(this);
		rl7.setOnClickListener(this);
		rl8.setOnClickListener(this);
		tishi.setOnClickListener(this);
		fuwu.setOnClickListener(this);
		search_mobil.setOnClickListener(this);
		lltFeedback.setOnClickListener(this);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * android.app.Activity#onCreate(android.os.Bundle)
	 * 重写onCreate方法
	 * 完成功能
	 *  控件对象化 
	 *  添加监听事件 
	 *  引用布局文件
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_new);
		// Registers this activity with SetUtil, whose exit() is what the exit dialog's confirm
		// button calls.
		SetUtil.addActivity(this);
		SharedPreferences sp = getSharedPreferences("set", MODE_PRIVATE);
		edit = sp.edit();
		fwu = sp.getString("fwu", "");
		tshi = sp.getString("tshi", "");
		light1 = sp.getString("light1", "");
		searchString = sp.getBoolean("searchString", false);
		table1 = sp.getBoolean("table1", false);
		// Preferences must be read before setView paints the buttons, and setView must run before
		// addListener because the listeners attach to the views it finds.
		setView();
		addListener();

	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 * 重新监听事件 
	 * 完成功能模块
	 * 设置 
	 * 关于 
	 * 退出 
	 * 服务和提醒
	 * 桌面快捷方式 
	 * 手机防盗锁 
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llt_feedback:
			JKCmptManager.getInstance(this).showFeedbackView(this);
			break;
		case R.id.set_return_image:
			finish();
			break;
		case R.id.set_up:
			Intent intent3 = new Intent(this, MenuActivity.class);
			intent3.putExtra("TAG", 3);
			startActivity(intent3);
			break;
		case R.id.rl7:
			Intent aboutIntent = new Intent(this, AboutAvtivity.class);
			startActivity(aboutIntent);
			break;
		case R.id.rl8:
			Exit();
			break;
		case R.id.jiance:
			JKCmptManager.getInstance(this).Agenxing(this, this);
			break;
		case R.id.search_mobil:
			// Either login flag in "SP" counts as logged in; if neither is set, the login prompt
			// dialog is shown instead.
			SharedPreferences sp = getSharedPreferences("SP", MODE_PRIVATE);
			boolean flag = sp.getBoolean("flag", false);
			boolean flags = sp.getBoolean("flags", false);
			if (flag == true || flags == true) {
				// With device admin active, turning the switch off requires the password check in
				// DisplayPassword; without it, the switch is painted on and SearchMobilActivity is
				// opened with login=false while this screen closes.
				if (DeviceAdminUtil.isDeviceAdmin()) {
					DisplayPassword();
				} else {
					search_mobil.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.no));
					Intent intent = new Intent(this, SearchMobilActivity.class);
					intent.putExtra("login", false);
					startActivity(intent);
					finish();
				}
			} else {
				DisplayDialog();
			}
			break;
		case R.id.fuwu:
			// "1".equals(fwu) also copes with a null or empty value, so an unset switch counts as
			// off and the first tap turns it on, e.g. "" becomes "1" and is saved.
			if ("1".equals(fwu)) {
				fuwu.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.off));
				fwu = "0";
				this.sp = getSharedPreferences("set", MODE_PRIVATE);
				SharedPreferences.Editor edit = this.sp.edit();
				edit.putString("fwu", "0");
				// commit writes synchronously, so the new value is on disk before the handler
				// returns.
				edit.commit();
			} else {
				fuwu.setBackgroundDrawable(getResources().getDrawable(R.drawable.no));
				fwu = "1";
				this.sp = getSharedPreferences("set", MODE_PRIVATE);
				SharedPreferences.Editor edit = this.sp.edit();
				edit.putString("fwu", "1");
				edit.commit();
			}
			break;
		case R.id.tishi:
			if ("1".equals(tshi)) {
				tishi.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.off));
				tshi = "0";
				sp = getSharedPreferences("set", MODE_PRIVATE);
				SharedPreferences.Editor edit = sp.edit();
				edit.putString("tshi", "0");
				edit.commit();
			} else {
				tishi.setBackgroundDrawable(getResources().getDrawable(R.drawable.no));
				tshi = "1";
				sp = getSharedPreferences("set", MODE_PRIVATE);
				SharedPreferences.Editor edit = sp.edit();
				edit.putString("tshi", "1");
				edit.commit();
			}

			break;
		case R.id.table:
			// Turning the switch off only clears the flag; a shortcut already on the home screen
			// stays there.
			if (table1) {
				table.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.off));
				table1 = false;
				this.sp = getSharedPreferences("set", MODE_PRIVATE);
				SharedPreferences.Editor edit = this.sp.edit();
				edit.putBoolean("table1", false);
				edit.commit();
			} else {
				if (table1 == false) {
					// Turning the switch on first broadcasts the shortcut request and then records
					// table1 as true.
					addShortcut();
					table.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.no));
					table1 = true;
					this.sp = getSharedPreferences("set", MODE_PRIVATE);
					SharedPreferences.Editor edit = this.sp.edit();
					edit.putBoolean("table1", true);
					edit.commit();
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 返回键退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes this screen and consumes the key; every other key goes to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SetActivity.this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void acquireWakeLock() {
		// Only one lock is created; while one is held, further calls do nothing. FULL_WAKE_LOCK
		// keeps both the screen and the CPU on.
		if (null == wakeLock) {
			powerManager = ((PowerManager) getSystemService(Context.POWER_SERVICE));
			wakeLock = powerManager.newWakeLock(
					PowerManager.FULL_WAKE_LOCK, "My Lock");
			wakeLock.acquire();

		}

	}

	private void releaseWakeLock() {
		if (null != wakeLock) {
			Log.e("fff", "ffffsddsfdf");
			// With reference counting off, a single release frees the lock however many times it
			// was acquired.
			wakeLock.setReferenceCounted(false);
			wakeLock.release();
			wakeLock = null;

		}

	}

	/**
	 * 添加快捷方式
	 */
	private void addShortcut()
	{
		
    Intent.ShortcutIconResource icon = Intent.ShortcutIconResource.fromContext(this.getApplicationContext(), R.drawable.apkicon);  
   
    Intent intent = new Intent();  
    //把得到的快捷信息附加到intent中  
    intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");  
    // duplicate=false asks the launcher not to add a second copy if the shortcut already exists.
    intent.putExtra("duplicate", false);  
    intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(com.alvorio.R.string.app_name));  
    intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);  
     
    Intent intent2 = new Intent();  
    intent2.setAction(Intent.ACTION_MAIN);  
    intent2.addCategory(Intent.CATEGORY_LAUNCHER);  
    // The shortcut launches FirstActivity through a MAIN/LAUNCHER intent, just as the app icon
    // does.
    ComponentName comp = new ComponentName(this, FirstActivity.class);  
    intent2.setComponent(comp);  
    intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent2);  
    // The INSTALL_SHORTCUT broadcast only has an effect on launchers that listen for that action.
    sendBroadcast(intent);  
	}
	/**
	 * Login prompt: the continue button opens LogAvtivity and closes this screen, while cancel
	 * only dismisses the prompt.
	 */
	private void DisplayDialog() {
		dialogView = LayoutInflater.from(this).inflate(R.layout.log_dialog,
				null);
		dialog = new Dialog(this, R.style.FullHeightDialog);
		dialogView.findViewById(R.id.start_goon).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(SetActivity.this,
								LogAvtivity.class);
						startActivity(intent);
						finish();

					}
				});

		dialogView.findViewById(R.id.quxiao).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();

					}
				});

		// The window attributes are read and changed after show(), so the size applies to the
		// window already displayed. For example, a 1080x1920 display gives a dialog of 972x672 px
		// (90% and 35%).
		dialog.show();
		dialog.setContentView(dialogView);
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		dialogParams = dialog.getWindow().getAttributes();

		dialogParams.width = (int) (d.getWidth() * 0.9); // 宽度为屏幕的90%
		dialogParams.height = (int) (d.getHeight() * 0.35); // 高度为屏幕的35%
		dialog.getWindow().setAttributes(dialogParams);
	}

	/**
	 * Exit confirmation: the confirm button calls SetUtil.exit() and the cancel button dismisses
	 * the dialog.
	 */
	private void Exit() {

		dialogView = LayoutInflater.from(this).inflate(R.layout.dialog, null);
		dialog = new Dialog(this, R.style.FullHeightDialog);
		dialogView.findViewById(R.id.recharge).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						SetUtil.exit();

					}
				});

		dialogView.findViewById(R.id.abrogate).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();

					}
				});

		dialog.show();
		dialog.setContentView(dialogView);
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		dialogParams = dialog.getWindow().getAttributes();

		dialogParams.width = (int) (d.getWidth() * 0.9); // 宽度为屏幕的90%
		dialogParams.height = (int) (d.getHeight() * 0.35); // 高度为屏幕的35%
		dialog.getWindow().setAttributes(dialogParams);

	}

	private void DisplayPassword() {

		dialogView = LayoutInflater.from(this).inflate(
				R.layout.use_password_dialog, null);
		TextView obtainusername = (TextView) dialogView
				.findViewById(R.id.obtain_username);
		obtainpassword = (EditText) dialogView
				.findViewById(R.id.obtain_password);
		try {
			nicknames = PubSharedPreferences.getValue(getApplicationContext(),
					"u_nickname", "String");
			// The nickname is stored URL-encoded and decoded as UTF-8 for display; the catch is
			// only reached if that charset name is rejected.
			obtainusername.setText(URLDecoder.decode(nicknames, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		dialog = new Dialog(this, R.style.FullHeightDialog);
		dialogView.findViewById(R.id.confirm).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						SharedPreferences sp = getSharedPreferences("SP",
								MODE_PRIVATE);
						// The stored "pwd" is compared with LoginAvtivity.pwdHash of the typed
						// text and the "u_id" value. An empty entry or a mismatch shows a toast
						// and keeps the dialog open, and only a match gives up device admin,
						// paints the switch off and closes the dialog.
						password = sp.getString("pwd", "");
						obtainPwd = obtainpassword.getText().toString();
						if (obtainPwd == null || obtainPwd.equals("")) {
							Toast.makeText(getApplicationContext(), "请输入您的密码",
									Toast.LENGTH_SHORT).show();
						} else if (LoginAvtivity.pwdHash(obtainPwd, sp.getString("u_id", "")).equals(password)) {
							DeviceAdminUtil.unregisterDeviceAdmin();
							search_mobil.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.off));
							dialog.dismiss();
						} else {
							Toast.makeText(getApplicationContext(), "密码不正确请重新输入",
									Toast.LENGTH_SHORT).show();
						}

					}
				});

		dialogView.findViewById(R.id.cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();

					}
				});

		dialog.show();
		dialog.setContentView(dialogView);
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		dialogParams = dialog.getWindow().getAttributes();

		dialogParams.width = (int) (d.getWidth() * 0.9); // 宽度为屏幕的90%
		// This dialog is 45% of the display height, taller than the other two, to fit the username
		// and password rows.
		dialogParams.height = (int) (d.getHeight() * 0.45); // 高度为屏幕的45%
		dialog.getWindow().setAttributes(dialogParams);

	}

	@Override
	public void onResume() {
		super.onResume();
		// MobclickAgent.onResume and onPause are called as a pair so the analytics library can
		// time how long this screen is in use.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
