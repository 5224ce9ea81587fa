package com.miverix.jikercloud.activity;

import static com.miverix.jikercloud.activity.AccountTest.await;
import static com.miverix.jikercloud.activity.AccountTest.click;
import static com.miverix.jikercloud.activity.AccountTest.next;
import static com.miverix.jikercloud.activity.AccountTest.open;
import static com.miverix.jikercloud.activity.AccountTest.toast;
import static com.miverix.jikercloud.activity.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.miverix.jikercloud.JikerCloudApplication;
import com.miverix.jikercloud.core.CloudRouteUtils;
import com.miverix.jikercloud.core.WifiUtils;
import com.miverix.jikercloud.util.PubSharedPreferences;
import com.miverix.jikeryun.R;

import stubs.AccountServer;
import stubs.RouterServer;
import stubs.StubServer;

/** The router screens, each opened after the app's connect step, against the router and account stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class RouterTest {

	static final String PHONE = "13800000001";
	Context app = RuntimeEnvironment.getApplication();
	List<Message> got = new ArrayList<Message>();
	Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			got.add(Message.obtain(msg));
		}
	};

	/** Signed in as PHONE (what LoginAvtivity leaves), on the router's Wi-Fi, home screen open. */
	@Before
	public void start() {
		AccountServer.start();
		RouterServer.start();
		AccountServer.addUser(PHONE, "pass123", "me");
		PubSharedPreferences.setValue(app, "U_PHONE", PHONE, "String");
		IJetty.tv_selectDevice = new TextView(app);
		CloudRouteUtils.clearWifiUtilsData();
		WifiUtils.jikerDevsBeans.clear();
		WifiUtils.isConnectCloudRoute = true;
		JikerCloudApplication.whitchDevice = 0;
	}

	/** The bound router: device list, LAN probe (250, also when it fails), then connect; the 320 reply's arg1. */
	int connect() throws InterruptedException {
		RouterServer.bind(PHONE);
		AccountServer.bindDevice(PHONE, RouterServer.device.get("devicekey"), "JikerCloud");
		CloudRouteUtils.getDeviceListToGetData(app, handler);
		await(() -> got.size() == 1 || !WifiUtils.isConnectCloudRoute);
		CloudRouteUtils.connectToCloudroute(app, handler);
		await(() -> got.size() > 0 && got.get(got.size() - 1).what == 320);
		return got.get(got.size() - 1).arg1;
	}

	/**
	 * The router home, started by from (or opened anew), created and resumed but not drawn: its
	 * pre-draw listener sets layout params on every pass, so once drawn each frame asks for another.
	 */
	static Activity home(Activity from) throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudRoutingActivity.class);
		if (from != null) {
			await(() -> shadowOf(from).peekNextStartedActivity() != null);
			intent = shadowOf(from).getNextStartedActivity();
			assertEquals(CloudRoutingActivity.class.getName(), intent.getComponent().getClassName());
		}
		return Robolectric.buildActivity(CloudRoutingActivity.class, intent).create().start().resume().get();
	}

	static Dialog dialog(int click) {
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(click).performClick();
		return d;
	}

	static void pick(int position) {
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lvforpop);
		list.performItemClick(null, position, position);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void connectOpensHomeThenWizard() throws Exception {
		assertEquals(100, connect());
		assertTrue(WifiUtils.isCanRoot());
		assertEquals(WifiUtils.GetYun, WifiUtils.getDefalutHttp());
		Activity home = home(null);
		assertEquals("86%", text(home, R.id.tv_power));
		assertEquals("3", text(home, R.id.tv_connectnum));
		assertEquals("362G", text(home, R.id.tv_space));
		assertEquals(3, ((ListView) home.findViewById(R.id.lv_message)).getAdapter().getCount());
		Activity init = next(home, CloudroutingInitActivity.class); // the wizard was never run
		click(init, R.id.btn_submit);
		toast("管理密码不能为空！");
		type(init, R.id.et_npsw1, "newadmin99");
		type(init, R.id.et_psw, "short");
		click(init, R.id.btn_submit);
		toast("Wifi密码过短，请大于8位字符");
		type(init, R.id.et_name, "MyCloud");
		type(init, R.id.et_psw, "wifipass123");
		click(init, R.id.btn_networkd);
		pick(0);
		type(init, R.id.et_pppoe_id, "adsl01");
		type(init, R.id.et_pppoe_mm, "adslpwd");
		click(init, R.id.btn_submit);
		await(() -> init.findViewById(R.id.rl_guidetime).getVisibility() == View.VISIBLE);
		Field timer = CloudroutingInitActivity.class.getDeclaredField("timer");
		timer.setAccessible(true);
		((Timer) timer.get(init)).cancel(); // its 30 s countdown would close the next test's screens
		assertEquals("1", RouterServer.guide);
		assertEquals("MyCloud", RouterServer.device.get("netname"));
		assertEquals("wifipass123", RouterServer.wifi.get("jwifipwd"));
		assertEquals("newadmin99", RouterServer.adminPwd);
		assertEquals("pppoe", RouterServer.wan.get("netclass"));
		assertEquals("adsl01", RouterServer.wan.get("pppoeadmin"));

		click(home, R.id.btn_more);
		next(home, CloudSettingActivity.class);
		WifiUtils.setCanRoot(false);
		click(home, R.id.btn_wifiset);
		toast("您没有管理权限");
	}

	@Test
	public void unboundRouterBindsToPhone() throws InterruptedException {
		CloudRouteUtils.getDeviceListToGetData(app, handler); // no router on the account yet: the LAN probe finds it
		await(() -> got.size() == 1);
		assertEquals("JikerCloud", IJetty.tv_selectDevice.getText().toString());
		Activity bind = open(CloudrouteBindAndBuyActivity.class);
		click(bind, R.id.btn_startbound);
		home(bind);
		RouterServer.disk = false;
		dialog(R.id.btn_startbound);
		toast("存储未链接成功，请手动重启设备后重试");
		RouterServer.disk = true;
		home(null);
		dialog(R.id.btn_startbound);
		toast("绑定成功，设备已经绑定");
		assertEquals(PHONE, RouterServer.device.get("imsi"));
		assertTrue(WifiUtils.isCanRoot());
		await(() -> AccountServer.user(PHONE).devices.containsKey(RouterServer.device.get("devicekey")));
	}

	@Test
	public void unreachableServersGive330Or340() throws InterruptedException {
		StubServer.stopAll(); // neither the account server nor the router answers
		CloudRouteUtils.getDeviceListToGetData(app, handler);
		await(() -> got.size() == 2);
		assertEquals(330, got.get(0).what); // no router saved for the phone: bind or buy
		PubSharedPreferences.setUserValue(app, PHONE,
				"[{\"devicekey\":\"JK0001A2B3C4\",\"wip\":\"router.example\",\"wport\":\"8000\"}]", "String");
		WifiUtils.isConnectCloudRoute = true;
		CloudRouteUtils.getDeviceListToGetData(app, handler);
		await(() -> got.size() == 4);
		assertEquals(340, got.get(2).what); // a saved router that does not answer: offline
	}

	@Test
	public void offlineRouterShowsOfflineScreen() throws InterruptedException {
		RouterServer.on = false;
		assertEquals(200, connect());
		Activity off = open(CloudRouteOffline.class); // what the home screen opens on 320/200
		assertEquals("您的设备JikerCloud", text(off, R.id.tv_mycloud));
		RouterServer.on = true;
		click(off, R.id.btn_retry);
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		click(off, R.id.ll_unbind);
		toast("解除绑定成功");
		assertTrue(AccountServer.user(PHONE).devices.isEmpty());
	}

	@Test
	public void wifiLanAndWanSettings() throws InterruptedException {
		connect();
		Activity wifi = open(WifiSettingActivity.class);
		await(() -> "JikerCloud".equals(text(wifi, R.id.et_name)));
		type(wifi, R.id.et_name, "HomeNet");
		type(wifi, R.id.et_psw, "1234");
		click(wifi, R.id.btn_submit);
		toast("Wifi密码过短，请大于8位字符");
		type(wifi, R.id.et_psw, "homepass99");
		click(wifi, R.id.btn_submit);
		toast("设置成功，请连接新的WiFi");
		assertEquals("HomeNet", RouterServer.device.get("netname"));
		Activity again = open(WifiSettingActivity.class);
		await(() -> "HomeNet".equals(text(again, R.id.et_name)));

		RouterServer.device.put("offwrite", "0");
		open(WNetworkSetting.class);
		toast("没有写入权限");
		RouterServer.device.put("offwrite", "1");

		Activity wan = open(WNetworkSetting.class);
		await(() -> "DHCP".equals(text(wan, R.id.btn_networkd)));
		click(wan, R.id.btn_networkd);
		pick(3); // Wi-Fi relay: pick the upstream network
		Activity list = next(wan, GetWifiListDetilActivity.class);
		await(() -> ((ListView) list.findViewById(R.id.listView)).getAdapter() != null);
		((ListView) list.findViewById(R.id.listView)).performItemClick(null, 0, 0);
		Dialog pwd = ShadowDialog.getLatestDialog();
		((TextView) pwd.findViewById(R.id.wifiDialogPsw)).setText("officepass1");
		pwd.findViewById(R.id.wifiDialogCertain).performClick();
		assertTrue(list.isFinishing());
		shadowOf(wan).receiveResult(new Intent(wan, GetWifiListDetilActivity.class), shadowOf(list).getResultCode(),
				shadowOf(list).getResultIntent());
		assertEquals("Office-5G", text(wan, R.id.edt_wifiname));
		click(wan, R.id.btn_submit);
		dialog(R.id.dialog_tv_confirm);
		toast("设置成功，请等待云路由重启");
		assertEquals("wifi", RouterServer.wan.get("netclass"));
		assertEquals("officepass1", RouterServer.wan.get("wifipawd"));

		WifiUtils.setDefalutHttp(WifiUtils.GetYun); // reconnected after the restart
		Activity wanAgain = open(WNetworkSetting.class);
		await(() -> "WIFI".equals(text(wanAgain, R.id.btn_networkd)));
		assertEquals("Office-5G", text(wanAgain, R.id.edt_wifiname));
		org.robolectric.shadows.ShadowToast.reset(); // saved again as loaded: the upstream network stays
		click(wanAgain, R.id.btn_submit);
		dialog(R.id.dialog_tv_confirm);
		toast("设置成功，请等待云路由重启");
		assertEquals("Office-5G", RouterServer.wan.get("wifiname"));
		assertEquals("officepass1", RouterServer.wan.get("wifipawd"));
		WifiUtils.setDefalutHttp(WifiUtils.GetYun);
		Activity lan = open(NnetworkSetting.class);
		await(() -> "192.168.10.1".equals(text(lan, R.id.et_jip)));
		type(lan, R.id.et_zysj, "");
		click(lan, R.id.btn_submit);
		toast("请填写完整");
		type(lan, R.id.et_zysj, "24");
		click(lan, R.id.btn_submit);
		await(() -> "24".equals(RouterServer.lan.get("leasetime")));
	}

	@Test
	public void adminPasswordRules() throws InterruptedException {
		connect();
		Activity pwd = open(PasswordmanagerActivity.class);
		click(pwd, R.id.btn_submit);
		toast("新密码不能为空");
		type(pwd, R.id.et_npsw1, "newpass1");
		click(pwd, R.id.btn_submit);
		toast("重复密码不能为空");
		type(pwd, R.id.et_npsw2, "newpass2");
		click(pwd, R.id.btn_submit);
		toast("两次密码输入不一致");
		type(pwd, R.id.et_npsw2, "newpass1");
		type(pwd, R.id.et_odpsw, "wrong");
		click(pwd, R.id.btn_submit);
		toast("旧密码不正确");
		RouterServer.md5 = "A1B2";
		type(pwd, R.id.et_odpsw, "admin123");
		click(pwd, R.id.btn_submit);
		toast("签名不通过");
		RouterServer.md5 = "";
		click(pwd, R.id.btn_submit);
		toast("密码设置成功");
		assertEquals("newpass1", RouterServer.adminPwd);
	}

	@Test
	public void clientStoragePermissionToggles() throws InterruptedException {
		connect();
		Activity manage = open(CloudRouteLinkDevManage.class);
		ListView list = (ListView) manage.findViewById(R.id.listview_dev);
		await(() -> list.getAdapter().getCount() == 3);
		list.performItemClick(null, 0, 0);
		Activity detail = next(manage, CloudRouteLinkedDevDetail.class);
		assertEquals("PC-客厅", text(detail, R.id.tv_displayname));
		click(detail, R.id.bt_diskaccess_sw);
		toast("设置成功");
		assertEquals("1", RouterServer.clients.get(0).get("storagevisit"));
		click(detail, R.id.bt_diskaccess_sw);
		await(() -> "0".equals(RouterServer.clients.get(0).get("storagevisit")));

		RouterServer.bind("13900000002"); // now another phone is the router's admin
		click(detail, R.id.bt_diskaccess_sw);
		toast("没有管理权限");
	}

	@Test
	public void storageSyncAndRestoreReachRouter() throws InterruptedException {
		connect();
		Activity store = open(StoresetActivity.class);
		CheckBox share = (CheckBox) store.findViewById(R.id.cb_sharemode);
		await(() -> share.isChecked());
		share.setChecked(false);
		toast("设置成功");
		assertEquals("1", RouterServer.device.get("offread"));

		Activity sync = open(CloudRouteSync.class);
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		((CheckBox) sync.findViewById(R.id.checkBox1)).setChecked(true);
		await(() -> "1".equals(RouterServer.mstatus));
		click(sync, R.id.btn_huanyuan);
		Activity hy = next(sync, CloudroutHyActivity.class);
		click(hy, R.id.btn_ok);
		toast("已在后台自动还原，请稍后查看");
		click(open(CloudToHardActivity.class), R.id.sure);
		await(() -> RouterServer.reductions == 2);
	}

	@Test
	public void settingsRowsRebootFormatResetUnbindShutdown() throws Exception {
		connect();
		Activity settings = open(CloudSettingActivity.class);
		int[] rows = { R.id.layout_cloudroute_wifiset, R.id.layout_cloudroute_outnetset, R.id.layout_cloudroute_innetset,
				R.id.layout_cloudroute_managepwdset, R.id.layout_cloudroute_storeset, R.id.layout_cloudroute_clouddisk,
				R.id.layout_cloudroute_reset, R.id.layout_cloudroute_close, R.id.layout_cloudroute_connmanage,
				R.id.layout_cloudroute_formatdisk, R.id.layout_cloudroute_restoresetting };
		Class<?>[] screens = { WifiSettingActivity.class, WNetworkSetting.class, NnetworkSetting.class,
				PasswordmanagerActivity.class, StoresetActivity.class, CloudRouteSync.class, CloudRouteResetActivity.class,
				CloudRouteCloseActivity.class, CloudRouteLinkDevManage.class, CloudRouteFormat.class,
				CloudRouteRestoreFactorySetting.class };
		for (int i = 0; i < rows.length; i++) {
			click(settings, rows[i]);
			assertEquals(screens[i].getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		}

		Activity reset = open(CloudRouteResetActivity.class);
		click(reset, R.id.bt_confirmreset);
		assertEquals("是否立即重启云助手?", UpgradeTest.text(dialog(R.id.dialog_tv_confirm), R.id.dialog_tv_note));
		await(() -> RouterServer.reboots == 1);
		for (int i = 0; i < 40 && !"重启成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(200); // the box is polled 5 s after the restart
		}
		toast("重启成功");

		File file = new File(RouterServer.root, "sda1/movie.mp4");
		assertTrue(file.createNewFile());
		Activity format = open(CloudRouteFormat.class);
		RouterServer.disk = false;
		click(format, R.id.bt_formatnow);
		dialog(R.id.dialog_tv_confirm);
		toast("格式化失败");
		RouterServer.disk = true;
		click(format, R.id.bt_formatnow);
		dialog(R.id.dialog_tv_confirm);
		toast("格式化成功");
		assertFalse(file.exists());

		RouterServer.adminPwd = "changed99";
		Activity restore = open(CloudRouteRestoreFactorySetting.class);
		click(restore, R.id.bt_confirmrestoresetting);
		dialog(R.id.dialog_tv_confirm);
		toast("恢复出厂设置成功");
		assertEquals("admin123", RouterServer.adminPwd);

		// the phone kept this router twice in its own list: unbinding drops both
		String key = RouterServer.device.get("devicekey");
		PubSharedPreferences.setUserValue(app, PHONE, "[{\"devicekey\":\"" + key + "\"},{\"devicekey\":\"" + key
				+ "\"},{\"devicekey\":\"OTHER\"}]", "String");
		click(open(CloudSettingActivity.class), R.id.bt_unbind);
		toast("解除绑定成功");
		assertEquals("0", RouterServer.device.get("imsi"));
		assertEquals("[{\"devicekey\":\"OTHER\"}]", PubSharedPreferences.getUserValue(app, PHONE, "String"));

		RouterServer.bind(PHONE);
		Activity close = open(CloudRouteCloseActivity.class);
		click(close, R.id.bt_closeroute);
		dialog(R.id.dialog_tv_confirm);
		toast("关闭成功");
		assertFalse(RouterServer.on);
	}

	@Test
	public void networkCheckShowsReport() throws InterruptedException {
		connect();
		Activity check = open(NetworkCheckActivity.class);
		click(check, R.id.btn_click);
		for (int i = 0; i < 25; i++) { // the MaReport reply
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11)); // the fixed 10 s animation
		Activity result = next(check, NetWorkCheckedActivity.class);
		assertEquals("弱", text(result, R.id.tv_glmmqd));
		assertEquals("发现有2个问题，请关注", text(result, R.id.tv_num));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(result.findViewById(R.id.tv_glmmqd).getWidth() > 0); // the value has room beside its label
		click(result, R.id.ll_glmmqd);
		next(result, PasswordmanagerActivity.class);
	}
}
