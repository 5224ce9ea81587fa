package com.miverix.jikercloud.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.miverix.jikercloud.JikerCloudApplication;
import com.miverix.jikercloud.download.AppContext;
import com.miverix.jikercloud.download.FileDownloaderService;
import com.miverix.jikeryun.R;

import stubs.AppStoreServer;
import stubs.Phone;

/** The app store against its stand-in: the recommend list, an app's detail, downloads, the download manager, uninstall. */
@RunWith(RobolectricTestRunner.class)
public class AppStoreTest {

	Application app = RuntimeEnvironment.getApplication();
	static ServiceController<FileDownloaderService> downloader;
	static boolean warm;

	@Before
	public void start() throws Exception {
		Phone.register();
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
		AppStoreServer.start();
		Field instance = AppContext.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		FileDownloaderService.notificationManager = null;
		downloader = null;
		if (!warm) {
			// see await
			warm = true;
			Robolectric.buildActivity(AppRecommendActivity.class).setup().destroy();
			Robolectric.buildActivity(AppRecommendDetailActivity.class,
					new Intent(app, AppRecommendDetailActivity.class).putExtra("app_id", "101")).setup().destroy();
		}
	}

	/**
	 * Runs the services the app started, as Android would, and the main looper, until done. The looper
	 * turns every few milliseconds: loopj 1.4.4 holds a response handler only weakly until its message
	 * is handled, so a garbage collection while the main thread is busy drops the
	 * callback. Screens that ask the store are opened right after a collection, and once before the
	 * first test, when loading their classes keeps the main thread busy longest.
	 */
	public static void await(BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end && !done.getAsBoolean();) {
			Intent started;
			while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
				if (downloader == null) {
					downloader = Robolectric.buildService(FileDownloaderService.class, started).create();
				}
				downloader.withIntent(started).startCommand(0, 1);
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(2);
		}
		assertTrue(done.getAsBoolean());
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	public static File downloaded(String apk) {
		return new File(Environment.getExternalStorageDirectory(), "jikerCloud/download/" + apk);
	}

	public static void sameAsServed(String apk) throws Exception {
		assertArrayEquals(Files.readAllBytes(new File("target/appstore", apk).toPath()), Files.readAllBytes(downloaded(apk).toPath()));
		assertFalse(new File(downloaded(apk) + ".size").exists());
	}

	ListView recommendList() throws InterruptedException {
		System.gc(); // see await
		Activity a = Robolectric.buildActivity(AppRecommendActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.apprecommend_listview);
		await(() -> list.getAdapter() != null);
		return list;
	}

	Activity detail(String appId) throws InterruptedException {
		System.gc(); // see await
		Activity d = Robolectric.buildActivity(AppRecommendDetailActivity.class,
				new Intent(app, AppRecommendDetailActivity.class).putExtra("app_id", appId)).setup().get();
		await(() -> text(d, R.id.apply_name).length() > 0);
		return d;
	}

	PackageInfo install(String pkg, String label, int bytes) throws Exception {
		File apk = File.createTempFile("app", ".apk");
		Files.write(apk.toPath(), new byte[bytes]);
		PackageInfo p = new PackageInfo();
		p.packageName = pkg;
		p.versionName = "1.0";
		p.applicationInfo = new ApplicationInfo();
		p.applicationInfo.packageName = pkg;
		p.applicationInfo.nonLocalizedLabel = label;
		p.applicationInfo.publicSourceDir = apk.getPath();
		shadowOf(app.getPackageManager()).installPackage(p);
		return p;
	}

	@Test
	public void recommendListsTheStoreAppsPageByPageAndOpensOne() throws Exception {
		ListView list = recommendList();
		Activity a = (Activity) list.getContext();
		assertEquals(10, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("天气预报 下载", text(row, R.id.appname) + " " + text(row, R.id.appdownload));
		list.setSelection(9);
		shadowOf(Looper.getMainLooper()).idle();
		View pull = a.findViewById(R.id.apprecommend_pulltorefreshview);
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 500 }, { MotionEvent.ACTION_MOVE, 300 }, { MotionEvent.ACTION_UP, 300 } }) {
			pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 10, e[1], 0));
		}
		await(() -> list.getAdapter().getCount() == 12);
		list.performItemClick(row, 11, 11);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(AppRecommendDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("112", open.getStringExtra("app_id"));
	}

	@Test
	public void detailDownloadsTheApkThenInstallsIt() throws Exception {
		// an app the store does not know: its screen loads nothing and its button does nothing
		Activity none = Robolectric.buildActivity(AppRecommendDetailActivity.class,
				new Intent(app, AppRecommendDetailActivity.class).putExtra("app_id", "999")).setup().get();
		none.findViewById(R.id.my_pb_downloading).performClick();
		Activity d = detail("102");
		assertEquals("记账本 1.1 0次下载", text(d, R.id.apply_name) + " " + text(d, R.id.apply_versions) + " " + text(d, R.id.downLoadnumber));
		GridView shots = (GridView) d.findViewById(R.id.details_intro_gv);
		shots.performItemClick(null, 1, 1);
		Intent show = shadowOf(app).getNextStartedActivity();
		assertEquals(2, show.getStringArrayExtra("url").length);
		Activity big = Robolectric.buildActivity(AppDetialImageShow.class, show).setup().get();
		assertEquals(1, ((ViewPager) big.findViewById(R.id.pager)).getCurrentItem());

		d.findViewById(R.id.my_pb_downloading).performClick();
		assertEquals("记账本开始下载", ShadowToast.getTextOfLatestToast());
		await(() -> "安装".equals(text(d, R.id.my_pd_txt_progress)));
		sameAsServed("ledger.apk");
		d.findViewById(R.id.my_pb_downloading).performClick();
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(downloaded("ledger.apk")), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// the installer installs the package the APK holds; PACKAGE_ADDED reaches the manifest's receivers
		PackageInfo ledger = app.getPackageManager().getPackageArchiveInfo(install.getData().getPath(), 0);
		assertEquals("com.example.ledger 1.1", ledger.packageName + " " + ledger.versionName);
		shadowOf(app.getPackageManager()).installPackage(ledger);
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.ledger"));
		for (ResolveInfo r : app.getPackageManager().queryBroadcastReceivers(added, 0)) {
			((BroadcastReceiver) Class.forName(r.activityInfo.name).newInstance()).onReceive(app, added);
		}
		assertFalse(AppContext.getInstance().taskList.containsKey(102)); // AppInstallReceiver ends the download
	}

	@Test
	public void pauseThenContinueFinishesTheDownload() throws Exception {
		Activity d = detail("107");
		AppStoreServer.holdNext(1000);
		d.findViewById(R.id.my_pb_downloading).performClick();
		await(() -> text(d, R.id.my_pd_txt_progress).endsWith("%"));
		d.findViewById(R.id.my_pb_downloading).performClick();
		assertEquals("||暂停", text(d, R.id.my_pd_txt_progress));
		AppStoreServer.release();
		await(() -> AppContext.getInstance().taskList.get(107).siteFileFecth == null);
		assertEquals(1000, downloaded("recorder.apk").length());
		d.findViewById(R.id.my_pb_downloading).performClick();
		await(() -> "安装".equals(text(d, R.id.my_pd_txt_progress)));
		sameAsServed("recorder.apk");
	}

	@Test
	public void aDownloadThatBreaksIsRetriedFromTheManager() throws Exception {
		AppStoreServer.breakNext(1000);
		ListView list = recommendList();
		list.getAdapter().getView(2, null, list).findViewById(R.id.appdownload).performClick();
		await(() -> AppContext.getInstance().taskList.get(103) != null && AppContext.getInstance().taskList.get(103).state == 3);
		assertEquals("下载", text(list.getAdapter().getView(2, null, list), R.id.appdownload));

		ActivityController<ManagerDownloadActivity> manager = Robolectric.buildActivity(ManagerDownloadActivity.class,
				new Intent(app, ManagerDownloadActivity.class).putExtra("notificaiton", "true")).setup();
		Activity m = manager.get();
		m.findViewById(R.id.btn_taiji_right).performClick();
		ListView tasks = (ListView) m.findViewById(R.id.download_lv_list);
		View row = tasks.getAdapter().getView(0, null, tasks);
		assertEquals("手电筒 重试", text(row, R.id.download_tv) + " " + text(row, R.id.pro_status));
		row.findViewById(R.id.pro_status).performClick();
		await(() -> "安装".equals(text(tasks.getAdapter().getView(0, null, tasks), R.id.pro_status)));
		sameAsServed("torch.apk");
		// another app is installed meanwhile, while the screen is hidden and shown again: the downloaded
		// APK stays for its own install, and the new app is listed once
		manager.pause().stop().restart().resume();
		install("com.example.notes", "笔记", 10);
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes")));
		shadowOf(Looper.getMainLooper()).idle();
		sameAsServed("torch.apk");
		assertEquals(1, JikerCloudApplication.getApps().stream().filter(a -> "com.example.notes".equals(a.getId())).count());
	}

	@Test
	public void anInstalledAppShowsOpenAndOpensIt() throws Exception {
		install("com.example.notes", "笔记", 10);
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = "com.example.notes";
		launcher.activityInfo.name = "com.example.notes.Main";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.notes"), launcher);
		ListView list = recommendList();
		View row = list.getAdapter().getView(4, null, list);
		assertEquals("笔记 打开", text(row, R.id.appname) + " " + text(row, R.id.appdownload));
		row.findViewById(R.id.appdownload).performClick();
		assertEquals("com.example.notes", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
	}

	@Test
	public void uninstallListsTheUserAppsAndUninstallsTheCheckedOne() throws Exception {
		install("com.example.notes", "笔记", 2048);
		install("com.example.torch", "手电筒", 4096);
		Activity u = Robolectric.buildActivity(UninstallApkActivity.class).setup().get();
		ListView list = (ListView) u.findViewById(R.id.listview);
		await(() -> list.getAdapter() != null);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			names.append(text(row, R.id.name)).append(' ').append(text(row, R.id.size)).append(';');
		}
		assertTrue(names.toString(), names.toString().contains("笔记 大小:2.0 KB;") && names.toString().contains("手电筒 大小:4.0 KB;"));
		int notes = names.toString().split("笔记")[0].split(";").length - 1;
		list.performItemClick(null, notes, notes);
		u.findViewById(R.id.uninstall_all).performClick();
		Intent uninstall = shadowOf(u).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:com.example.notes", uninstall.getDataString());
		assertTrue(shadowOf(u).getNextStartedActivityForResult() == null);
	}
}
