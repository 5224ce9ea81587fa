package com.miverix.jikercloud.activity;

import static com.miverix.jikercloud.activity.AccountTest.await;
import static com.miverix.jikercloud.activity.AccountTest.click;
import static com.miverix.jikercloud.activity.AccountTest.next;
import static com.miverix.jikercloud.activity.AccountTest.toast;
import static com.miverix.jikercloud.activity.StorageTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.miverix.jikercloud.JikerCloudApplication;
import com.miverix.jikercloud.core.WifiUtils;
import com.miverix.jikercloud.entity.NativeFileInfo;
import com.miverix.jikercloud.selvet.Web;
import com.miverix.jikercloud.smb.SmbFileService;
import com.miverix.jikercloud.util.UploadUtil;
import com.miverix.jikeryun.R;

import stubs.AccountServer;
import stubs.CloudStorage;
import stubs.Phone;
import stubs.RouterBackup;
import stubs.RouterDisk;
import stubs.RouterServer;
import stubs.StubServer;

/** Phone files picked and uploaded to the router (LAN) or the cloud storage (WAN); the files a PC pushed. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {

	static final String PHONE = "13800000001";
	Context app = RuntimeEnvironment.getApplication();
	File sd = Environment.getExternalStorageDirectory();

	/** Signed in and connected to the bound router on its LAN; two files on the SD card. */
	@Before
	public void start() throws Exception {
		Phone.register();
		RouterServer.start();
		RouterBackup.start();
		RouterServer.bind(PHONE);
		WifiUtils.setDefalutHttp(WifiUtils.GetYun);
		WifiUtils.setDevicekey(RouterServer.device.get("devicekey"));
		WifiUtils.setImsi1(PHONE);
		WifiUtils.setImsi2(PHONE);
		WifiUtils.setWIP(false);
		JikerCloudApplication.selectFile.clear();
		JikerCloudApplication.selectExcepFile.clear();
		Files.write(new File(sd, "a.txt").toPath(), "hello".getBytes());
		Files.write(new File(sd, "b.txt").toPath(), "world!".getBytes());
	}

	@After
	public void stop() {
		StubServer.stopAll();
	}

	/** The upload picker for the router folder path. */
	Activity picker(String path) {
		return Robolectric.buildActivity(NaitveFileUpLoadActivity.class, new Intent(app, NaitveFileUpLoadActivity.class).putExtra("path", path)).setup().get();
	}

	/** Taps the files' rows on the picker's files page. */
	void tap(Activity picker, String... names) throws InterruptedException {
		ListView list = (ListView) picker.findViewById(R.id.native_listview);
		await(() -> list.getChildCount() > 0);
		for (String name : names) {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				if (((NativeFileInfo) list.getAdapter().getItem(i)).fileName.equals(name)) {
					list.getChildAt(i - list.getFirstVisiblePosition()).performClick();
				}
			}
		}
	}

	/** Upload: the progress screen. */
	Activity upload(Activity picker) throws InterruptedException {
		click(picker, R.id.native_bt_upload);
		return next(picker, NativeFileUpLoadProessActivity.class);
	}

	void done(Activity up, int count) throws InterruptedException {
		await(() -> text(up, R.id.upload_tv_ed).equals("成功将" + count + "个文件上传到云助手") && text(up, R.id.upload_tv_sure).equals("确定"));
	}

	static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()));
	}

	@Test
	public void onTheLanPickedFilesLandInTheRoutersFolder() throws Exception {
		File song = new File(sd, "Music/song.mp3");
		song.getParentFile().mkdirs();
		Files.write(song.toPath(), "la la".getBytes());
		ContentValues v = new ContentValues();
		v.put("_data", song.getPath());
		app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
		Activity picker = picker("/sda1/docs/");
		tap(picker, "a.txt");
		// and a song on the music page
		click(picker, R.id.storage_title_top_tv_music);
		ListView music = (ListView) picker.findViewById(R.id.native_lv_music);
		await(() -> music.getChildCount() > 0);
		music.getChildAt(0).performClick();
		assertEquals("已选(2)", text(picker, R.id.native_ll_bottom_number));
		done(upload(picker), 2);
		assertEquals("hello", read(new File(RouterServer.root, "sda1/docs/a.txt")));
		assertEquals("la la", read(new File(RouterServer.root, "sda1/docs/song.mp3")));
		await(() -> RouterServer.information.stream().anyMatch(m -> "2".equals(m.get("logtype"))));
	}

	/** The storage screen on its router panel, with the file bridge it starts running. */
	Activity storage() {
		Activity a = Robolectric.buildActivity(StorageActivity.class, new Intent(app, StorageActivity.class).putExtra("tag", 1)).setup().get();
		Robolectric.buildService(SmbFileService.class, shadowOf(a).getNextStartedService()).create();
		return a;
	}

	@Test
	public void onTheWanPickedFilesGoToTheCloudAndComeBackThroughTheStorageScreen() throws Exception {
		AccountServer.start();
		CloudStorage.start();
		RouterDisk.start();
		app.getSharedPreferences("jiker", Context.MODE_PRIVATE).edit().putString("U_PHONE", PHONE).commit();
		app.getSharedPreferences("SP", Context.MODE_PRIVATE).edit().putString("u_id", AccountServer.addUser(PHONE, "pwd123", "me").uid).commit();
		WifiUtils.setWIP(true);
		Activity storage = storage();
		click(storage, R.id.storage_catalogue_bottom_ll_update);
		ShadowDialog.getLatestDialog().findViewById(R.id.uploadfiledialog_tv_ok).performClick();
		Activity picker = next(storage, NaitveFileUpLoadActivity.class);
		tap(picker, "a.txt", "b.txt");
		done(upload(picker), 2);
		assertArrayEquals("hello".getBytes(), CloudStorage.objects.get(PHONE + "/sda1/a.txt"));
		assertArrayEquals("world!".getBytes(), CloudStorage.objects.get(PHONE + "/sda1/b.txt"));
		// the router lists them (synced from the cloud); the download comes from the cloud by key
		ListView list = StorageTest.list(storage(), R.id.viewpager_storage_catalogue_lv_list);
		assertEquals("a.txt b.txt", StorageTest.names(list));
		new File(RouterServer.root, "sda1/a.txt").delete();
		StorageTest.press(list, 0);
		list.getRootView().findViewById(R.id.file_operation_ll_download).performClick();
		File got = new File(sd, "jikerCloud/download/a.txt");
		await(() -> got.length() == 5);
		// no token for an unknown user: nothing goes up
		app.getSharedPreferences("SP", Context.MODE_PRIVATE).edit().putString("u_id", "999").commit();
		CloudStorage.objects.clear();
		upload(picker);
		toast("获取OSSKey数据失败!");
		assertTrue(CloudStorage.objects.isEmpty());
	}

	@Test
	public void nothingPickedRefusedOrCancelled() throws Exception {
		Activity picker = picker("/sda1/");
		click(picker, R.id.native_bt_upload);
		assertNull(shadowOf(picker).getNextStartedActivity());
		// the router refuses (changes off): the failure is shown, nothing counted
		RouterServer.device.put("offwrite", "0");
		tap(picker, "a.txt");
		Activity up = upload(picker);
		toast("6");
		done(up, 0);
		assertFalse(new File(RouterServer.root, "sda1/a.txt").exists());
		// cancelled while the first of two is on its way: the second is never sent, the upload is logged
		AtomicInteger sent = new AtomicInteger();
		CountDownLatch release = new CountDownLatch(1);
		StubServer.context(RouterServer.PORT, "/cgi-bin/upload.do", ex -> {
			sent.incrementAndGet();
			try {
				release.await();
			} catch (InterruptedException e) {
			}
			StubServer.jsonp(ex, "", "{\"code\":\"0\"}");
		});
		tap(picker, "b.txt");
		Activity second = upload(picker);
		assertEquals("已选(2)", text(picker, R.id.native_ll_bottom_number));
		await(() -> sent.get() == 1);
		click(second, R.id.upload_tv_sure);
		assertTrue(second.isFinishing());
		await(() -> RouterServer.information.stream().anyMatch(m -> "2".equals(m.get("logtype"))));
		release.countDown();
		Thread.sleep(300);
		assertEquals(1, sent.get());
	}

	@Test
	public void aFilePushedFromThePcIsListedOpenedAndDeleted() throws Exception {
		Web.start();
		try {
			Web.request("/InstallAppServlet?after=0&fname=song.mp3&d=%2Fmnt%2Fsdcard%2FDownload", "mp3 bytes".getBytes());
			Activity a = Robolectric.buildActivity(UploadActivity.class, new Intent(app, UploadActivity.class)).setup().get();
			ListView list = (ListView) a.findViewById(R.id.list_upload);
			await(() -> list.getChildCount() == 1);
			assertEquals("song.mp3", ((TextView) list.getChildAt(0).findViewById(R.id.tv_fname)).getText().toString());
			list.getChildAt(0).performClick();
			Intent open = shadowOf(a).getNextStartedActivity();
			assertEquals("audio/*", open.getType());
			assertTrue(open.getData().getPath().endsWith("Download/song.mp3"));
			// a long press enters the edit mode; the checked row is deleted after the confirmation
			list.getChildAt(0).performLongClick();
			await(() -> list.getChildCount() == 1);
			list.getChildAt(0).performClick();
			click(a, R.id.btn_delete);
			ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
			await(() -> list.getChildCount() == 0);
			assertEquals(0, new UploadUtil(app).select().getCount());
		} finally {
			Web.stop();
		}
	}
}
