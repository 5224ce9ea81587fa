package com.miverix.jikercloud.activity;

import static com.miverix.jikercloud.activity.AccountTest.await;
import static com.miverix.jikercloud.activity.AccountTest.click;
import static com.miverix.jikercloud.activity.AccountTest.next;
import static com.miverix.jikercloud.activity.AccountTest.open;
import static com.miverix.jikercloud.activity.AccountTest.toast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephony;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.miverix.jikercloud.JikerCloudApplication;
import com.miverix.jikercloud.core.WifiUtils;
import com.miverix.jikercloud.des.DES2;
import com.miverix.jikercloud.des.Des3;
import com.miverix.jikercloud.entity.BackupProBean;
import com.miverix.jikercloud.service.BackUpService;
import com.miverix.jikercloud.service.RestoreService;
import com.miverix.jikercloud.util.PubSharedPreferences;
import com.miverix.jikeryun.R;

import stubs.Phone;
import stubs.RouterBackup;
import stubs.RouterDisk;
import stubs.RouterServer;
import stubs.StubServer;

/** Backup to the router stand-in and restore from it, through the screens and their services. */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

	static final String PHONE = "13800000001";
	ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
	File sd = Environment.getExternalStorageDirectory();
	Service service;

	@Before
	public void start() {
		Phone.register();
		RouterServer.start();
		RouterBackup.start();
		RouterServer.bind(PHONE);
		WifiUtils.setDefalutHttp(WifiUtils.GetYun);
		WifiUtils.setDevicekey(RouterServer.device.get("devicekey"));
		WifiUtils.setImsi1(PHONE);
		PubSharedPreferences.setValue(RuntimeEnvironment.getApplication(), "U_PHONE", PHONE, "String");
		for (List<String> picked : List.of(JikerCloudApplication.photoSelectFile, JikerCloudApplication.videoSelectFile,
				JikerCloudApplication.audioSelectFile, JikerCloudApplication.apKSelectFile, JikerCloudApplication.restorephotoSelectFile,
				JikerCloudApplication.restorevideoSelectFile, JikerCloudApplication.restoreaudioSelectFile, JikerCloudApplication.restoreapKSelectFile)) {
			picked.clear(); // static: they outlive a test
		}
	}

	@After
	public void stop() {
		StubServer.stopAll();
	}

	/** The router's backup folder of this phone, "/mnt/sda1/backup/<phone>/<model>/". */
	File backup(String type) {
		return new File(RouterServer.root, "sda1/backup/" + PHONE + "/" + Build.MODEL + "/" + type);
	}

	int count(Uri uri) {
		Cursor c = cr.query(uri, null, null, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	void insert(Uri uri, Object... kv) {
		ContentValues v = new ContentValues();
		for (int i = 0; i < kv.length; i += 2) {
			v.put((String) kv[i], String.valueOf(kv[i + 1]));
		}
		cr.insert(uri, v);
	}

	File photo(String name) {
		return new File(sd, "DCIM/Camera/" + name);
	}

	/** Two contacts, three SMS, two calls and two photos on the phone. */
	void fillPhone() throws Exception {
		for (int i = 1; i <= 2; i++) {
			long raw = Long.parseLong(cr.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()).getLastPathSegment());
			insert(ContactsContract.Data.CONTENT_URI, "raw_contact_id", raw, "mimetype", ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, "data1", "友" + i);
			insert(ContactsContract.Data.CONTENT_URI, "raw_contact_id", raw, "mimetype", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "data1", "1390000000" + i, "data2", 2);
			insert(CallLog.Calls.CONTENT_URI, "number", "1390000000" + i, "type", i, "date", 1400000000000L + i, "duration", 60);
		}
		for (int i = 1; i <= 3; i++) {
			insert(Uri.parse("content://sms"), "address", "10086", "body", "短信" + i, "date", 1400000000000L + i, "type", 1, "read", 1);
		}
		for (String name : new String[] { "a.jpg", "b.jpg" }) {
			photo(name).getParentFile().mkdirs();
			Files.write(photo(name).toPath(), ("photo " + name).getBytes());
			insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data", photo(name).getPath());
		}
	}

	void emptyPhone() {
		for (Uri uri : new Uri[] { Uri.parse("content://sms"), ContactsContract.RawContacts.CONTENT_URI, CallLog.Calls.CONTENT_URI,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI }) {
			cr.delete(uri, null, null);
		}
	}

	/** The screen starts, binds and starts its service; Robolectric leaves creating and running the service to the host. */
	Activity withService(Activity from, Class<? extends Activity> screen, Class<? extends Service> cls) throws Exception {
		ServiceController<? extends Service> sc = Robolectric.buildService(cls).create();
		service = sc.get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), cls), service.onBind(null));
		Activity a = from != null ? next(from, screen) : Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)
				.putExtras(pending)).setup().get();
		await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
		sc.withIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).startCommand(0, 1);
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices(); // Robolectric lists the bound intent (the same object) too
		return a;
	}

	Intent pending = new Intent();

	/** The rows of the progress list: "type size" and whether each is done. */
	String rows(Activity screen) {
		ListView list = (ListView) screen.findViewById(R.id.listview);
		StringBuilder sb = new StringBuilder();
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			BackupProBean row = (BackupProBean) list.getItemAtPosition(i);
			TextView size = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.size);
			sb.append(row.getFlag()).append(" ").append(size.getText()).append(row.isComplete() ? " done;" : ";");
		}
		return sb.toString();
	}

	/** The list's footer button: "取消" while running, "确定" at the end; none before the list is built. */
	TextView footer(Activity screen) {
		ListView list = (ListView) screen.findViewById(R.id.listview);
		return list.getAdapter() == null ? null
				: (TextView) list.getAdapter().getView(list.getCount() - 1, null, list).findViewById(R.id.backup_tv_cancel);
	}

	boolean finished(Activity screen) {
		return footer(screen) != null && "确定".equals(footer(screen).getText().toString());
	}

	/** The router answers this request only after a second (with 503): the job is still running meanwhile. */
	static void slow(String name) {
		StubServer.context(RouterServer.PORT, "/cgi-bin/" + name + ".do", ex -> {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			StubServer.reply(ex, 503, "text/plain", new byte[0]);
		});
	}

	/** Backs up everything through BackUpPrepareActivity, both photos picked; ends when BackUpActivity shows the end. */
	Activity backUpAll() throws Exception {
		ActivityController<BackUpPrepareActivity> prepare = Robolectric.buildActivity(BackUpPrepareActivity.class).setup();
		Activity p = prepare.get();
		await(() -> "(2)".equals(((TextView) p.findViewById(R.id.contact_number)).getText().toString()));
		assertEquals("(3)", ((TextView) p.findViewById(R.id.sms_number)).getText().toString());
		assertEquals("(2)", ((TextView) p.findViewById(R.id.call_number)).getText().toString());
		for (int id : new int[] { R.id.backup_ll_contact, R.id.backup_ll_sms, R.id.backup_ll_call, R.id.backup_ll_photo }) {
			click(p, id);
		}
		Activity pick = next(p, BackupSelectPhotoActivity.class);
		await(() -> pick.findViewById(R.id.expandListView).isShown());
		click(pick, R.id.top_right);
		assertEquals(2, JikerCloudApplication.photoSelectFile.size());
		prepare.pause().resume();
		assertEquals("(2)", ((TextView) p.findViewById(R.id.photo_number)).getText().toString());
		click(p, R.id.backup_tv_start);
		Activity progress = withService(p, BackUpActivity.class, BackUpService.class);
		await(() -> finished(progress));
		return progress;
	}

	@Test
	public void backUpPutsTheFilesInTheRoutersBackupFolder() throws Exception {
		fillPhone();
		Activity progress = backUpAll();
		assertEquals("photo 2张 done;call 2条 done;contact 2个 done;sms 3条 done;", rows(progress));
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertArrayEquals("photo a.jpg".getBytes(), Files.readAllBytes(new File(backup("photo"), "DCIM/Camera/a.jpg").toPath()));
		assertTrue(new File(backup("photo"), "DCIM/Camera/b.jpg").isFile());
		File contacts = backup("contact").listFiles()[0], calls = backup("call").listFiles()[0], sms = backup("sms").listFiles()[0];
		assertTrue(contacts.getName().matches("2#\\d+contacts.txt") && calls.getName().matches("2#\\d+calldata.txt")
				&& sms.getName().matches("3#\\d+smsdata.txt"));
		assertTrue(Des3.decode(new String(Files.readAllBytes(contacts.toPath()), "UTF-8")).contains("13900000002"));
		assertTrue(DES2.decodeValue("87654321", new String(Files.readAllBytes(calls.toPath()), "UTF-8")).contains("13900000001"));
		assertEquals("1", RouterServer.information.get(RouterServer.information.size() - 1).get("logtype"));
	}

	@Test
	public void restoreBringsTheBackupBack() throws Exception {
		fillPhone();
		backUpAll();
		emptyPhone();
		insert(CallLog.Calls.CONTENT_URI, "_id", 1, "number", "10010", "type", 1, "date", 1500000000000L, "duration", 5); // the new phone's own call
		assertFalse(photo("a.jpg").exists());
		ActivityController<RestorePrePareActivity> prepare = Robolectric.buildActivity(RestorePrePareActivity.class).setup();
		Activity p = prepare.get();
		await(() -> "(3)".equals(((TextView) p.findViewById(R.id.sms_number)).getText().toString()));
		assertEquals(Build.MODEL, ((TextView) p.findViewById(R.id.restore_tv_chose)).getText().toString());
		click(p, R.id.backup_ll_contact);
		click(p, R.id.backup_ll_call);
		click(p, R.id.backup_ll_sms); // asks to become the default SMS app first
		Intent ask = shadowOf(p).getNextStartedActivity();
		assertEquals("android.provider.Telephony.ACTION_CHANGE_DEFAULT", ask.getAction());
		ShadowTelephony.ShadowSms.setDefaultSmsPackage(p.getPackageName());
		shadowOf(p).receiveResult(ask, Activity.RESULT_OK, null);
		click(p, R.id.backup_ll_photo);
		Activity pick = next(p, RestoreSelectPhotoActivity.class);
		await(() -> pick.findViewById(R.id.expandListView).isShown());
		click(pick, R.id.top_right);
		prepare.pause().resume();
		click(p, R.id.backup_tv_start);
		Activity progress = withService(p, RestoreActivity.class, RestoreService.class);
		await(() -> finished(progress));
		assertEquals("photo 2张 done;call 2条 done;contact 2个 done;sms 3条 done;", rows(progress));
		assertEquals(2, count(ContactsContract.Contacts.CONTENT_URI));
		assertEquals(3, count(Uri.parse("content://sms")));
		assertEquals(3, count(CallLog.Calls.CONTENT_URI));
		assertArrayEquals("photo b.jpg".getBytes(), Files.readAllBytes(photo("b.jpg").toPath()));
		assertTrue(photo("a.jpg").isFile());
		assertNull(RestoreService.pool);
	}

	@Test
	public void nothingSelectedStartsNothing() throws Exception {
		Activity backup = open(BackUpPrepareActivity.class);
		click(backup, R.id.backup_tv_start);
		toast("请选择备份内容!");
		Activity restore = open(RestorePrePareActivity.class);
		toast("无还原内容,请先备份!");
		click(restore, R.id.backup_tv_start);
		toast("请选择还原内容!");
		assertNull(shadowOf(backup).getNextStartedActivity());
		assertNull(shadowOf(restore).getNextStartedActivity());
	}

	@Test
	public void aFailedUploadIsSkippedAndTheBackupEnds() throws Exception {
		fillPhone();
		RouterServer.disk = false;
		JikerCloudApplication.photoSelectFile.add(photo("a.jpg").getPath());
		pending.putExtra("photoChecked", true);
		Activity progress = withService(null, BackUpActivity.class, BackUpService.class);
		await(() -> finished(progress));
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertFalse(backup("photo").exists());
		pending = new Intent().putExtra("contactChecked", true).putExtra("contactCounts", 2);
		withService(null, BackUpActivity.class, BackUpService.class);
		await(() -> shadowOf(service).isStoppedBySelf()); // a failed contact upload ends the backup too
	}

	@Test
	public void cancelStopsTheService() throws Exception {
		fillPhone();
		slow("upload");
		slow("myDownFileProxy");
		JikerCloudApplication.photoSelectFile.add(photo("a.jpg").getPath());
		pending.putExtra("photoChecked", true).putExtra("contactChecked", true).putExtra("contactCounts", 2);
		Activity backup = withService(null, BackUpActivity.class, BackUpService.class);
		await(() -> footer(backup) != null);
		footer(backup).performClick();
		await(() -> shadowOf(service).isStoppedBySelf());
		assertTrue(backup.isFinishing());

		pending = new Intent().putExtra("photoChecked", true);
		JikerCloudApplication.restorephotoSelectFile.add("/mnt/sda1/backup/" + PHONE + "/m/photo/DCIM/a.jpg");
		Activity restore = withService(null, RestoreActivity.class, RestoreService.class);
		ThreadPoolExecutor pool = RestoreService.pool;
		await(() -> footer(restore) != null);
		footer(restore).performClick();
		assertNull(RestoreService.pool);
		assertTrue(pool.isShutdown() && shadowOf(service).isStoppedBySelf() && restore.isFinishing());
	}

	@Test
	public void aBackupFileThatDoesNotDecodeRestoresNothing() throws Exception {
		String dir = "/mnt/sda1/backup/" + PHONE + "/m/";
		for (String f : new String[] { "contact/2#1contacts.txt", "call/2#1calldata.txt" }) {
			new File(RouterServer.root, dir.substring(5) + f).getParentFile().mkdirs();
			Files.write(new File(RouterServer.root, dir.substring(5) + f).toPath(), "not a backup".getBytes());
		}
		pending.putExtra("contactChecked", true).putExtra("contactPath", dir + "contact/2#1contacts.txt")
				.putExtra("callChecked", true).putExtra("callPath", dir + "call/2#1calldata.txt");
		Activity restore = withService(null, RestoreActivity.class, RestoreService.class);
		ThreadPoolExecutor pool = RestoreService.pool;
		await(() -> pool.getCompletedTaskCount() == 2);
		assertTrue(shadowOf(service).isStoppedBySelf()); // each failure is reported, so the service ends
		assertEquals(0, count(ContactsContract.Contacts.CONTENT_URI) + count(CallLog.Calls.CONTENT_URI));
		assertEquals("call 2条;contact 2个;", rows(restore));
	}

	/** Opens a picker (restore pickers for the backed-up model), selects all, gives the selection. */
	List<String> pickAll(Class<? extends Activity> picker, List<String> selection) throws Exception {
		Activity a = Robolectric.buildActivity(picker, new Intent().putExtra("model", Build.MODEL)).setup().get();
		int list = picker.getSimpleName().matches(".*(Photo|Video)Activity") ? R.id.expandListView : R.id.native_lv_music;
		await(() -> a.findViewById(list).isShown());
		click(a, R.id.top_right);
		return selection;
	}

	@Test
	public void videoMusicAndAppsGoThroughTheirPickersToTheRouterAndBack() throws Exception {
		File video = new File(sd, "DCIM/Camera/v.mp4"), song = new File(sd, "Music/s.mp3"), apk = new File(sd, "notes.apk");
		for (File f : new File[] { video, song, apk }) {
			f.getParentFile().mkdirs();
			Files.write(f.toPath(), f.getName().getBytes());
		}
		insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data", video.getPath());
		insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_data", song.getPath(), "artist", "某人");
		PackageInfo app = new PackageInfo();
		app.packageName = "com.example.notes";
		app.versionName = "1.0";
		app.applicationInfo = new ApplicationInfo();
		app.applicationInfo.packageName = app.packageName;
		app.applicationInfo.sourceDir = app.applicationInfo.publicSourceDir = apk.getPath();
		app.applicationInfo.nonLocalizedLabel = "笔记";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
		assertEquals(List.of(video.getPath()), pickAll(BackupSelectVideoActivity.class, JikerCloudApplication.videoSelectFile));
		assertEquals(List.of(song.getPath()), pickAll(BackupSelectMusicActivity.class, JikerCloudApplication.audioSelectFile));
		assertTrue(pickAll(BackupSelectApkActivity.class, JikerCloudApplication.apKSelectFile).contains(apk.getPath() + "#笔记"));
		pending.putExtra("videoChecked", true).putExtra("audioChecked", true).putExtra("apkChecked", true);
		Activity backup = withService(null, BackUpActivity.class, BackUpService.class);
		await(() -> finished(backup));
		assertTrue(new File(backup("video"), "DCIM/Camera/v.mp4").isFile() && new File(backup("audio"), "Music/s.mp3").isFile());
		assertArrayEquals("notes.apk".getBytes(), Files.readAllBytes(new File(backup("apk"), "笔记.apk").toPath()));

		video.delete();
		song.delete();
		assertEquals(1, pickAll(RestoreSelectVideoActivity.class, JikerCloudApplication.restorevideoSelectFile).size());
		assertEquals(1, pickAll(RestoreSelectMusicActivity.class, JikerCloudApplication.restoreaudioSelectFile).size());
		assertTrue(pickAll(RestoreSelectApkActivity.class, JikerCloudApplication.restoreapKSelectFile) // and this app's own
				.contains("/mnt/sda1/backup/" + PHONE + "/" + Build.MODEL + "/apk/笔记.apk"));
		pending = new Intent().putExtra("videoChecked", true).putExtra("audioChecked", true).putExtra("apkChecked", true);
		Activity restore = withService(null, RestoreActivity.class, RestoreService.class);
		await(() -> finished(restore));
		assertEquals("video 1个 done;apk 2个 done;audio 1个 done;", rows(restore));
		assertTrue(video.isFile() && song.isFile() && new File(sd, "jikerCloud/download/笔记.apk").isFile());
	}

	@Test
	public void manageSwitchesBackupDeletesItAndAsksForCloudToHard() throws Exception {
		RouterDisk.start();
		Files.createDirectories(backup("photo").toPath());
		Activity manage = open(BackupManageActivity.class);
		await(() -> !manage.findViewById(R.id.myprogress).isShown());
		click(manage, R.id.cloud_switch);
		toast("设置成功");
		assertEquals("1", RouterServer.mstatus);
		click(manage, R.id.delete_hard);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left).performClick();
		toast("删除文件成功");
		assertFalse(backup("").exists());
		click(manage, R.id.cloud_to_hard);
		Activity toHard = next(manage, CloudToHardActivity.class);
		click(toHard, R.id.sure);
		toast("已在后台自动还原，请稍后查看");
		assertEquals(1, RouterServer.reductions);
	}
}
