package com.miverix.jikercloud.activity;

import android.content.Context;
import static com.miverix.jikercloud.activity.AccountTest.await;
import static com.miverix.jikercloud.activity.AccountTest.click;
import static com.miverix.jikercloud.activity.AccountTest.open;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.miverix.jikercloud.core.WifiUtils;
import com.miverix.jikercloud.helper.UpgradeAppHelper;
import com.miverix.jikercloud.helper.UpgradeCloudHelper;
import com.miverix.jikercloud.service.UpdateService;
import com.miverix.jikeryun.R;

import stubs.RouterServer;
import stubs.UpdateServer;

/** App and firmware updates (UpgradeAppHelper and UpgradeCloudHelper at the home screen's start, UpdateService, UpgradeActivity), against the update and router stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

	Application app = RuntimeEnvironment.getApplication();

	@Before
	public void start() {
		UpdateServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** The upgrade dialog once it shows */
	static Dialog dialog() throws InterruptedException {
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.upgrade_dialog_tv_confirm) != null);
		return ShadowDialog.getLatestDialog();
	}

	/** The router stand-in with this firmware, bound to the phone, as the app's connect step leaves WifiUtils */
	static void connectRouter(String version, String latest) {
		RouterServer.start();
		RouterServer.bind("460001234567890");
		RouterServer.device.put("version", version);
		RouterServer.latestVersion = latest;
		WifiUtils.setDefalutHttp(WifiUtils.GetYun);
		WifiUtils.setDevicekey(RouterServer.device.get("devicekey"));
		WifiUtils.setImsi1("460001234567890");
	}

	static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/** Runs the service the screen started; returns the intent it then started, or null. */
	Intent runUpdateService(Intent service) throws InterruptedException {
		assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
		UpdateService s = Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1).get();
		await(() -> shadowOf(s).isStoppedBySelf());
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void aNewerVersionIsOfferedDownloadedAndInstalled() throws Exception {
		Activity screen = open(AboutAvtivity.class);
		UpgradeAppHelper.chkAppVersion(screen);
		await(() -> ShadowLog.getLogsForTag("TEST").stream().anyMatch(l -> l.msg.equals("当前已是最新版本")));
		assertNull(ShadowDialog.getLatestDialog());

		UpdateServer.set(66, "1.6.6", false, "修复问题");
		UpgradeAppHelper.chkAppVersion(screen);
		Dialog d = dialog();
		assertEquals("发现新版本:1.6.6", text(d, R.id.newversion));
		assertEquals("当前版本为:1.6.5", text(d, R.id.currversion));
		assertEquals("修复问题", text(d, R.id.versionnote));
		d.findViewById(R.id.upgrade_dialog_tv_confirm).performClick();

		Intent install = runUpdateService(shadowOf(app).getNextStartedService());
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "jikeryun-1.6.6.apk"), apk);
		assertArrayEquals(Files.readAllBytes(UpdateServer.apk.toPath()), Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void aForcedUpdateCancelledExitsAndAFailedDownloadInstallsNothing() throws Exception {
		UpdateServer.set(70, "1.7.0", true, "");
		Activity screen = open(UpgradeActivity.class);
		UpgradeAppHelper.chkAppVersion(screen);
		Dialog d = dialog();
		assertEquals("退出", text(d, R.id.upgrade_dialog_tv_cancel));
		d.findViewById(R.id.upgrade_dialog_tv_cancel).performClick();
		assertTrue(screen.isFinishing());

		assertNull(runUpdateService(new Intent(app, UpdateService.class).putExtra("downloadurl", "http://update.example:1/x.apk")));
	}

	@Test
	public void upgradeActivityShowsVersionsAndUpgradesTheRouter() throws Exception {
		connectRouter("J1.0", "J1.1");
		UpdateServer.set(66, "1.6.6", false, "");

		Activity screen = open(UpgradeActivity.class);
		assertEquals("1.6.5", ((TextView) screen.findViewById(R.id.appversion)).getText().toString());
		click(screen, R.id.layout_checkversion);
		View app = screen.findViewById(R.id.app_upgrade_bt), cloud = screen.findViewById(R.id.gujian_upgrade_bt);
		await(() -> app.getVisibility() == View.VISIBLE && cloud.getVisibility() == View.VISIBLE);
		assertEquals("J1.0", ((TextView) screen.findViewById(R.id.cloudassistversion)).getText().toString());

		app.performClick();
		dialog().findViewById(R.id.upgrade_dialog_tv_confirm).performClick();
		assertEquals(UpdateServer.apkUrl(), shadowOf(this.app).getNextStartedService().getStringExtra("downloadurl"));

		cloud.performClick();
		dialog().findViewById(R.id.upgrade_dialog_tv_confirm).performClick();
		await(screen::isFinishing);
		assertEquals("J1.1", RouterServer.device.get("version"));
		assertEquals("J1.1", screen.getSharedPreferences("versioninfo", Context.MODE_PRIVATE).getString("cloudcurrver", ""));
	}

	@Test
	public void anOldFirmwareIsUpgradedFirst() throws Exception {
		connectRouter("J1.0", "J1.1");
		Activity screen = open(AboutAvtivity.class);
		UpgradeCloudHelper.chkCloudVersion(screen, null);
		Dialog d = dialog();
		assertEquals("取消", text(d, R.id.upgrade_dialog_tv_cancel));
		assertEquals(1, (int) UpgradeCloudHelper.devUpgradeStatus.get(WifiUtils.getDevicekey()));
		d.findViewById(R.id.upgrade_dialog_tv_confirm).performClick();
		await(() -> "J1.1".equals(RouterServer.device.get("version")));
		assertEquals(0, (int) UpgradeCloudHelper.devUpgradeStatus.get(WifiUtils.getDevicekey()));

		List<Message> told = new ArrayList<Message>();
		UpgradeCloudHelper.chkCloudVersion(screen, new Handler(Looper.getMainLooper(), m -> told.add(Message.obtain(m))));
		await(() -> told.size() == 1);
		assertEquals(320, told.get(0).what);
		assertEquals(400, told.get(0).arg1);
	}
}
