/*
 * Shows the app's settings screen with four switch buttons and a back arrow. Three of the switches
 * (notifications, text tips and desktop shortcut) are stored as booleans in the "appsetting"
 * preferences, and each button's background is painted on or off to match. processLogic opens
 * those preferences and paints the buttons. onClick flips a switch, repaints it and commits the
 * new value. The device-search switch depends on the login flag in the "SP" preferences and on
 * device-admin status: a logged-out user gets a login prompt, an active admin must re-enter the
 * password to turn it off, and anyone else is sent to SearchMobilActivity. setListener and
 * setSwitchViews use the button fields, so findViewById must have run before them.
 */
package com.miverix.jikercloud.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.miverix.jikercloud.BaseActivity;
import com.miverix.jikercloud.core.deviceadmin.DeviceAdminUtil;
import com.miverix.jikercloud.util.PubSharedPreferences;
import com.miverix.jikeryun.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 功能介绍 ：应用程序设置类
 */
public class AppSettingActivity extends BaseActivity
{

	/** 返回键 */
	private ImageView mAppSettingBack;
	/** 搜索手机按钮 */
	private Button searchButton;
	/** 桌面快捷开关按钮 */
	private Button desktopButton;
	/** 文本提示开关按钮 */
	private Button tipsButton;
	/** 消息通知开关按钮 */
	private Button notifyButton;

	/**
	 * Shared by DisplayPassword and DisplayDialog; each call replaces it, and their click handlers
	 * dismiss whichever dialog the field holds at that moment.
	 */
	private Dialog dialog;

	/**
	 * Window attributes of the current dialog, overwritten with a screen-relative width and height
	 * each time a dialog is shown.
	 */
	private WindowManager.LayoutParams dialogParams;

	/**
	 * Inflated content of the current dialog, replaced on each DisplayPassword or DisplayDialog
	 * call.
	 */
	private View dialogView;

	/**
	 * Stored user nickname, kept URL-encoded and decoded as UTF-8 only for display in the password
	 * dialog.
	 */
	private String nicknames ="";
	/**	登录密码	*/
	private String password ="";
	/**	获取输入的密码	*/
	private String obtainPwd = "";
	/** APP 数据存储信息 **/
	private SharedPreferences settingPreferences;
	// 用来存储设置信息
	private SharedPreferences.Editor editor;
	/**	EditText对象	*/
	private EditText obtainpassword;

	/**	 桌面快捷开关  */
	private boolean desktopSwitchOn;

	/**	信息通知开关  */
	private boolean notifySwitchOn;

	/**	信息提示开关  */
	private boolean tipsSwitchOn;

	/**	搜索设备开关  */
	private boolean searchSwitchOn;

	/**
	 * 功能介绍：控件点击监听
	 */
	@Override
	public void onClick(View v) {
		// A fresh editor is taken on every click; the notify, tips and desktop branches commit it.
		editor =settingPreferences.edit();
		switch (v.getId()) {
		// 返回
		case R.id.appsetting_back:
			this.finish();
			break;
			// 搜索手机
		case R.id.search_mobile:
			Log.v("TEST","click search mobile");
			// Login state is the "flag" boolean in the "SP" file; it defaults to false, so a
			// missing key is treated as logged out and leads to the login prompt.
			SharedPreferences sp = getSharedPreferences("SP",Context.MODE_PRIVATE);
			boolean isLogin = sp.getBoolean("flag",false);
			if(isLogin)
			{
				// An active device admin means search is already on, so a tap here asks for the
				// password to turn it off.
				if(DeviceAdminUtil.isDeviceAdmin())
				{
					DisplayPassword();
				}
				else
				{
					// searchSwitchOn is not written to preferences here; on the next load
					// setSwitchViews paints this button from DeviceAdminUtil.isDeviceAdmin()
					// instead.
					searchButton.setBackgroundResource(R.drawable.btn_switch_on);
					searchSwitchOn =true;
					Intent intent = new Intent(this, SearchMobilActivity.class);
					intent.putExtra("login", false);

					startActivity(intent);
					finish();
				}
			}
			else
			{
				DisplayDialog();
			}
			break;
			// 消息通知
		case R.id.notify:
			// Each tap inverts the flag; for example, stored false becomes true, the "on"
			// background is set and "notifyswitch" is committed as true.
			if(notifySwitchOn)
			{
				notifySwitchOn =false;
				notifyButton.setBackgroundResource(R.drawable.btn_switch_off);
			}
			else
			{
				notifySwitchOn =true;
				notifyButton.setBackgroundResource(R.drawable.btn_switch_on);
			}
			editor.putBoolean("notifyswitch", notifySwitchOn);
			editor.commit();
			break;
			// 提示
		case R.id.tips:
			if(tipsSwitchOn)
			{
				tipsSwitchOn =false;
				tipsButton.setBackgroundResource(R.drawable.btn_switch_off);
			}
			else
			{
				tipsSwitchOn =true;
				tipsButton.setBackgroundResource(R.drawable.btn_switch_on);
			}
			editor.putBoolean("tipswitch", tipsSwitchOn);
			editor.commit();
			break;
			// 桌面快捷
		case R.id.desktop:

			// The flag is flipped and the launcher broadcast sent before the commit; the stored
			// "shortcutswitch" value records the switch, not whether the launcher actually added
			// or removed the shortcut.
			if(desktopSwitchOn)
			{

				desktopSwitchOn =false;
				desktopButton.setBackgroundResource(R.drawable.btn_switch_off);
				deleteShortCut(this);
			}
			else
			{
				desktopSwitchOn =true;
				desktopButton.setBackgroundResource(R.drawable.btn_switch_on);
				addShortcutToDesktop(this);
			}
			editor.putBoolean("shortcutswitch", desktopSwitchOn);
			editor.commit();
			break;

		default:
			break;
		}

	}

	/**
	 * 功能介绍：加载布局文件
	 */
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_appsetting);
	}

	/**
	 * 功能介绍：查找控件ID
	 */
	@Override
	protected void findViewById() {

		mAppSettingBack = (ImageView) findViewById(R.id.appsetting_back);
		searchButton = (Button) findViewById(R.id.search_mobile);
		notifyButton = (Button) findViewById(R.id.notify);
		tipsButton = (Button) findViewById(R.id.tips);
		desktopButton = (Button) findViewById(R.id.desktop);

	}

	/**
	 * 功能介绍：设置监听
	 */
	@Override
	protected void setListener() {

		mAppSettingBack.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		notifyButton.setOnClickListener(this);
		tipsButton.setOnClickListener(this);
		desktopButton.setOnClickListener(this);

	}

	/**
	 * 功能介绍：处理数据和业务
	 */
	@Override
	protected void processLogic() {

		// Must run before setSwitchViews and before any click, since both read or edit
		// settingPreferences.
		settingPreferences = getSharedPreferences("appsetting", Context.MODE_PRIVATE);

		//查询设置信息
		setSwitchViews();
	}

	/**
	 * 根据用户的设置，显示应用程序的设置
	 *
	 */
	private void setSwitchViews()
	{
		// Every key defaults to false, so a first launch shows all switches off.
		searchSwitchOn = settingPreferences.getBoolean("searchswitch", false);
		notifySwitchOn= settingPreferences.getBoolean("notifyswitch", false);
		tipsSwitchOn = settingPreferences.getBoolean("tipswitch", false);
		desktopSwitchOn= settingPreferences.getBoolean("shortcutswitch", false);

		// The search button's look follows the live device-admin state, not the stored
		// "searchswitch" value read above.
		if(DeviceAdminUtil.isDeviceAdmin())
		{
			searchButton.setBackgroundResource(R.drawable.btn_switch_on);
		}
		else
		{
			searchButton.setBackgroundResource(R.drawable.btn_switch_off);

		}
		if(notifySwitchOn)
		{
			notifyButton.setBackgroundResource(R.drawable.btn_switch_on);
		}
		else
		{
			notifyButton.setBackgroundResource(R.drawable.btn_switch_off);
		}
		if(tipsSwitchOn)
		{
			tipsButton.setBackgroundResource(R.drawable.btn_switch_on);
		}
		else
		{
			tipsButton.setBackgroundResource(R.drawable.btn_switch_off);
		}
		if(desktopSwitchOn)
		{
			desktopButton.setBackgroundResource(R.drawable.btn_switch_on);
		}
		else
		{
			desktopButton.setBackgroundResource(R.drawable.btn_switch_off);
		}
	}

	/**
	 * 为程序创建桌面快捷方式
	 */
	public void addShortcutToDesktop(Context context) {
		Log.v("TEST", "addShortcutToDesktop");
		// 创建快捷方式的Intent
		Intent shortcutIntent = new Intent();
		// 指定当前的Activity最为快捷方式启动的对象
		shortcutIntent.setClass(context,FirstActivity.class);

		// The MAIN action and LAUNCHER category make the shortcut start FirstActivity the same way
		// the app icon does.
		shortcutIntent.setAction(Intent.ACTION_MAIN);
		shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		// 创建快捷方式Intent
		Intent intent = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		// 是否允许重复创建
		intent.putExtra("duplicate", false);
		// 快捷方式的标题
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context
				.getString(com.alvorio.R.string.app_name));
		// 快捷方式的图标
		Intent.ShortcutIconResource icon = Intent.ShortcutIconResource.fromContext(context,R.drawable.apkicon);

		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		// 快捷方式的动作
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

		// Fire-and-forget broadcast to the launcher; no success or failure comes back to this
		// class.
		context.sendBroadcast(intent);
	}

	/**
	 * 删除程序的快捷方式
	 */
	public void deleteShortCut(Context context) {
		Log.v("TEST", "deleteShortCut");
		// 删除快捷方式的Intent
		Intent intent = new Intent(
				"com.android.launcher.action.UNINSTALL_SHORTCUT");
		// 删除快捷方式的标题
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context
				.getString(com.alvorio.R.string.app_name));
		// 得到包含快捷方式的隐式Intent

		Intent myIntent = new Intent();
		// Built with the same class, action and category as in addShortcutToDesktop, so the name
		// and intent sent for removal match those sent when the shortcut was added.
		myIntent.setClass(context, FirstActivity.class);
		myIntent.setAction(Intent.ACTION_MAIN);
		myIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, myIntent);

		context.sendBroadcast(intent);
	}
	/**
	 *  弹出显示密码框
	 *  */
	private void DisplayPassword()
	{

		dialogView = LayoutInflater.from(this).inflate(R.layout.use_password_dialog, null);
		TextView obtainusername =(TextView) dialogView.findViewById(R.id.obtain_username);
		//EditText对象
		obtainpassword =(EditText) dialogView.findViewById(R.id.obtain_password);
		try {    //	获取保存的用户昵称
			// If decoding throws UnsupportedEncodingException, the trace is printed and the
			// username label keeps its layout default.
			nicknames = PubSharedPreferences.getValue(getApplicationContext(), "u_nickname", "String");
			obtainusername.setText(URLDecoder.decode(nicknames, "utf-8"));
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}
		dialog =new Dialog(this, R.style.FullHeightDialog);
		//  确定
		dialogView.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				SharedPreferences sp = getSharedPreferences("SP",Context.MODE_PRIVATE);
				// The stored password (LoginAvtivity.pwdHash) defaults to "". Empty input is rejected
				// first, and no input hashes to "", so with no saved password nothing can unlock.
				password = sp.getString("pwd","");

				obtainPwd=obtainpassword.getText().toString();

				if(obtainPwd == null || obtainPwd.equals(""))
				{

					Toast.makeText(AppSettingActivity.this.getApplicationContext(), "请输入您的密码",Toast.LENGTH_SHORT).show();

				}else
				{

				// The typed password is hashed with the stored "u_id" and compared to "pwd". On a
				// match device admin is unregistered and the switch repainted off; on a mismatch a
				// toast is shown and the dialog stays open for another try.
				if(LoginAvtivity.pwdHash(obtainPwd, sp.getString("u_id", "")).equals(password))
				{

					DeviceAdminUtil.unregisterDeviceAdmin();
					searchSwitchOn =false;
					searchButton.setBackgroundResource(R.drawable.btn_switch_off);
					dialog.dismiss();
				}else
				{
					Toast.makeText(AppSettingActivity.this.getApplicationContext(), "密码不正确请重新输入",Toast.LENGTH_SHORT).show();
				}
				 }


			}
		});
		//  取消
		dialogView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				dialog.dismiss();
			}
		});
		// The content view and size are applied after show(); the size is 90% of the display width
		// and 50% of its height, e.g. 1080×1920 gives 972×960.
		dialog.show();
		dialog.setContentView(dialogView);
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		dialogParams = dialog.getWindow().getAttributes();
		dialogParams.width = (int) (display.getWidth() * 0.9);
		dialogParams.height = (int) (display.getHeight() * 0.5);
		dialog.getWindow().setAttributes(dialogParams);

	}
	/**
	 * 弹出提示登录界面
	 */
	private void DisplayDialog()
	{

		// Login prompt shown when the search switch is tapped while logged out.
		dialogView = LayoutInflater.from(this).inflate(R.layout.log_dialog, null);
		dialog =new Dialog(this, R.style.FullHeightDialog);
		//  登录
		dialogView.findViewById(R.id.start_goon).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Opens the login screen and finishes this one, so coming back from login does not
				// return to these settings.
				Intent intent = new Intent(AppSettingActivity.this,LoginAvtivity.class);
				startActivity(intent);
				dialog.dismiss();
				AppSettingActivity.this.finish();
			}
		});
		//  取消
		dialogView.findViewById(R.id.quxiao).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {


				dialog.dismiss();
			}
		});
		dialog.show();
		dialog.setContentView(dialogView);

		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		dialogParams = dialog.getWindow().getAttributes();
		dialogParams.width = (int) (display.getWidth() * 0.9);
		// Shorter than the password dialog: 35% of the height, e.g. 1920 gives 672.
		dialogParams.height = (int) (display.getHeight() * 0.35);
		dialog.getWindow().setAttributes(dialogParams);
	}

}
