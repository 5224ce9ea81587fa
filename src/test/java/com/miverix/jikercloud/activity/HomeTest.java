package com.miverix.jikercloud.activity;

import static com.miverix.jikercloud.activity.AccountTest.await;
import static com.miverix.jikercloud.activity.AccountTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import com.miverix.jikercloud.JikerCloudApplication;
import com.miverix.jikercloud.core.CloudRouteUtils;
import com.miverix.jikercloud.core.WifiUtils;
import com.miverix.jikercloud.util.PubSharedPreferences;
import com.miverix.jikeryun.R;

import stubs.AccountServer;
import stubs.Phone;
import stubs.RouterServer;

/** The start: the launcher opens the home screen, which runs the web server; its entries and their gates. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	static final String PHONE = "13800000003";
	Application app = RuntimeEnvironment.getApplication();
	Activity home;

	@Before
	public void start() throws Exception {
		Phone.register();
		AccountServer.start();
		RouterServer.start();
		AccountServer.addUser(PHONE, "pass123", "me");
		CloudRouteUtils.clearWifiUtilsData();
		WifiUtils.jikerDevsBeans.clear();
		JikerCloudApplication.whitchDevice = 0;
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, FirstActivity.class);
		Activity first = Robolectric.buildActivity(FirstActivity.class, launcher).setup().get();
		assertTrue(first.isFinishing());
		home = AccountTest.next(first, IJetty.class);
	}

	/** Opens the entry and returns the screen it starts (after the gates). */
	Class<?> open(int id) throws Exception {
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		home.findViewById(id).performClick();
		await(() -> shadowOf(app).peekNextStartedActivity() != null);
		return Class.forName(shadowOf(app).getNextStartedActivity().getComponent().getClassName(), false, getClass().getClassLoader());
	}

	void signIn(boolean phoneBound) {
		app.getSharedPreferences("SP", Context.MODE_PRIVATE).edit().putString("u_id", "7").commit();
		PubSharedPreferences.setValue(app, "U_PHONE", phoneBound ? PHONE : "", "String");
	}

	@Test
	public void theLauncherOpensTheHomeScreenWithTheWebServerAnswering() throws Exception {
		Intent service;
		while ((service = shadowOf(app).getNextStartedService()) != null) {
			if (service.getComponent().getClassName().equals(IJettyService.class.getName())) {
				Robolectric.buildService(IJettyService.class, service).create().startCommand(0, 1);
			}
		}
		await(IJettyService::isRunning);
		String ping = new String(new URL("http://127.0.0.1:9999/PingServlet/?callback=cb").openStream().readAllBytes(), "UTF-8");
		assertTrue(ping, ping.startsWith("cb(") && ping.contains("\"port\":9999"));
		assertTrue(FirstActivity.wl != null && FirstActivity.wl == IJetty.ws);
	}

	@Test
	public void everyEntryOpensItsScreen() throws Exception {
		assertEquals(LoginAvtivity.class, open(R.id.btn_taiji_left));
		int[] ids = { R.id.btn_search, R.id.main_find_soft_ll, R.id.main_find_unstall_ll, R.id.about, R.id.appsetting,
				R.id.upgrade, R.id.ll_upload, R.id.main_storage_ll_native, R.id.main_backup_2_computer_ll, R.id.addcloudassist };
		Class<?>[] screens = { SearchResourceActivity.class, AppRecommendActivity.class, UninstallApkActivity.class,
				AboutAvtivity.class, AppSettingActivity.class, UpgradeActivity.class, UploadActivity.class,
				StorageActivity.class, BackupPcActivity.class, AddCloudAssistActivity.class };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(screens[i], open(ids[i]));
		}
		// 发现 → 音乐 / 影视: the portal's pages
		String[] pages = { "http://www.portal.example/music.html", "http://www.portal.example/film.html" };
		for (int i = 0; i < pages.length; i++) {
			home.findViewById(i == 0 ? R.id.main_find_music_ll : R.id.main_find_film_ll).performClick();
			Activity page = Robolectric.buildActivity(AccountWebViewActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
			assertEquals(pages[i], shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
			assertTrue(new String(new URL(pages[i]).openStream().readAllBytes(), "UTF-8").contains(i == 0 ? "音乐" : "影视"));
		}
		// signed in, the phone's router bound and set up: the router entries reach the router's screens
		signIn(true);
		RouterServer.bind(PHONE);
		RouterServer.guide = "1";
		AccountServer.bindDevice(PHONE, RouterServer.device.get("devicekey"), "JikerCloud");
		CloudRouteUtils.getDeviceListToGetData(app, null);
		await(() -> !WifiUtils.jikerDevsBeans.isEmpty());
		assertEquals(CloudRoutingActivity.class, open(R.id.btn_taiji_left));
		assertEquals(StorageActivity.class, open(R.id.main_storage_ll_online));
		assertEquals(BackUpPrepareActivity.class, open(R.id.main_backup_online_ll));
		assertEquals(RestorePrePareActivity.class, open(R.id.main_recovery_data_ll));
		assertEquals(CloudSettingActivity.class, open(R.id.cloudroutesetting));
	}

	@Test
	public void theGates() throws Exception {
		// the phone not bound to the account: bind it first
		signIn(false);
		assertEquals(BindingMobileActivity.class, open(R.id.btn_taiji_left));
		// the router the account has is off: the offline screen
		signIn(true);
		RouterServer.bind(PHONE);
		AccountServer.bindDevice(PHONE, RouterServer.device.get("devicekey"), "JikerCloud");
		CloudRouteUtils.getDeviceListToGetData(app, null);
		await(() -> !WifiUtils.jikerDevsBeans.isEmpty());
		RouterServer.on = false;
		assertEquals(CloudRouteOffline.class, open(R.id.btn_taiji_left));
		// unbound there: no router left, so the router entries offer to bind or buy one
		AccountTest.open(CloudRouteOffline.class).findViewById(R.id.ll_unbind).performClick();
		toast("解除绑定成功");
		await(() -> WifiUtils.jikerDevsBeans.isEmpty());
		assertEquals(CloudrouteBindAndBuyActivity.class, open(R.id.btn_taiji_left));
		assertEquals(CloudrouteBindAndBuyActivity.class, open(R.id.cloudroutesetting));
		// no network: nothing opens
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		home.findViewById(R.id.btn_taiji_left).performClick();
		toast("请连接网络后重试");
	}
}
