package com.miverix.jikercloud.activity;

import static com.miverix.jikercloud.activity.AccountTest.click;
import static com.miverix.jikercloud.activity.AccountTest.next;
import static com.miverix.jikercloud.activity.AccountTest.open;
import static com.miverix.jikercloud.activity.AccountTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.miverix.jikercloud.core.deviceadmin.DeviceAdminUtil;
import com.miverix.jikercloud.core.deviceadmin.MyDeviceAdminReceiver;
import com.miverix.jikeryun.R;

/** Settings: the switches, the desktop shortcut, and "find my phone" (the device admin). */
@RunWith(RobolectricTestRunner.class)
public class AppSettingTest {

	Application app = RuntimeEnvironment.getApplication();

	@Test
	public void switchesPersistAndTheShortcutNamesTheLauncher() throws InterruptedException {
		Activity settings = open(AppSettingActivity.class);
		click(settings, R.id.notify);
		click(settings, R.id.tips);
		click(settings, R.id.desktop);
		click(settings, R.id.desktop);
		SharedPreferences saved = app.getSharedPreferences("appsetting", Context.MODE_PRIVATE);
		assertTrue(saved.getBoolean("notifyswitch", false) && saved.getBoolean("tipswitch", false));
		assertFalse(saved.getBoolean("shortcutswitch", true));
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", sent.get(0).getAction());
		assertEquals("com.android.launcher.action.UNINSTALL_SHORTCUT", sent.get(1).getAction());
		for (Intent shortcut : sent) {
			Intent launch = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
			assertEquals(FirstActivity.class.getName(), launch.getComponent().getClassName());
		}
		click(settings, R.id.search_mobile); // not signed in: the login prompt
		ShadowDialog.getLatestDialog().findViewById(R.id.start_goon).performClick();
		next(settings, LoginAvtivity.class);
	}

	@Test
	public void findMyPhoneIsActivatedAndOnlyThePasswordTurnsItOff() throws InterruptedException {
		app.getSharedPreferences("SP", Context.MODE_PRIVATE).edit().putBoolean("flag", true).putString("pwd", LoginAvtivity.pwdHash("pass123", "")).commit();
		Activity settings = open(AppSettingActivity.class);
		click(settings, R.id.search_mobile);
		Activity search = next(settings, SearchMobilActivity.class);
		click(search, R.id.jihuo);
		ShadowActivity.IntentForResult ask = shadowOf(search).getNextStartedActivityForResult();
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, ask.intent.getAction());
		// the system's activation screen: the user accepts
		ComponentName admin = ask.intent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN);
		assertEquals(MyDeviceAdminReceiver.class.getName(), admin.getClassName());
		shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE)).setActiveAdmin(admin);
		shadowOf(search).receiveResult(ask.intent, Activity.RESULT_OK, null);
		Activity done = next(search, SearchMobiSuccesslActivity.class);
		click(done, R.id.iknow);
		settings = next(done, AppSettingActivity.class);

		click(settings, R.id.search_mobile);
		Dialog pwd = ShadowDialog.getLatestDialog();
		((TextView) pwd.findViewById(R.id.obtain_password)).setText("wrong12");
		pwd.findViewById(R.id.confirm).performClick();
		toast("密码不正确请重新输入");
		assertTrue(DeviceAdminUtil.isDeviceAdmin() && pwd.isShowing());
		((TextView) pwd.findViewById(R.id.obtain_password)).setText("pass123");
		pwd.findViewById(R.id.confirm).performClick();
		assertFalse(DeviceAdminUtil.isDeviceAdmin() || pwd.isShowing());
	}
}
