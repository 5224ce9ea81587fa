package com.miverix.jikercloud.activity;

import static com.miverix.jikercloud.activity.AccountTest.await;
import static com.miverix.jikercloud.activity.AccountTest.click;
import static com.miverix.jikercloud.activity.AccountTest.next;
import static com.miverix.jikercloud.activity.AccountTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.miverix.jikercloud.core.WifiUtils;
import com.miverix.jikercloud.entity.CatalogueBean;
import com.miverix.jikercloud.entity.FileInfo;
import com.miverix.jikercloud.entity.FilmsBean;
import com.miverix.jikercloud.entity.NativeFileInfo;
import com.miverix.jikercloud.entity.PhotosBean;
import com.miverix.jikercloud.entity.SortMusicBean;
import com.miverix.jikercloud.fragment.StorageFragment;
import com.miverix.jikercloud.smb.SmbFileService;
import com.miverix.jikercloud.widget.PullToRefreshView;
import com.miverix.jikeryun.R;

import stubs.RouterDisk;
import stubs.RouterServer;

/** The storage screens against the router stand-in's disk and the emulated SD card. */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {

	static final String PHONE = "13800000001";
	Context app = RuntimeEnvironment.getApplication();
	File disk;

	/** Signed in and connected to the bound router (the WifiUtils state the connect step leaves); the disk holds three files and a folder. */
	@Before
	public void start() throws Exception {
		RouterServer.start();
		RouterDisk.start();
		RouterServer.bind(PHONE);
		app.getSharedPreferences("jiker", Context.MODE_PRIVATE).edit().putString("U_PHONE", PHONE).commit();
		app.getSharedPreferences("SP", Context.MODE_PRIVATE).edit().putString("u_id", "7").commit();
		WifiUtils.setDefalutHttp(WifiUtils.GetYun);
		WifiUtils.setDevicekey(RouterServer.device.get("devicekey"));
		WifiUtils.setImsi1(PHONE);
		WifiUtils.setImsi2(PHONE);
		WifiUtils.setWIP(false);
		disk = new File(RouterServer.root, "sda1");
		write("a.txt", "hello");
		write("c.mp3", "la");
		write("sub/inner.txt", "in");
	}

	File write(String path, String text) throws Exception {
		File f = new File(disk, path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes());
		return f;
	}

	/** The storage screen on its router panel, with the file bridge it starts running. */
	Activity storage() throws Exception {
		Activity a = Robolectric.buildActivity(StorageActivity.class, new Intent(app, StorageActivity.class).putExtra("tag", 1)).setup().get();
		Intent service = shadowOf(a).getNextStartedService();
		assertEquals(SmbFileService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(SmbFileService.class, service).create();
		return a;
	}

	/** The list once it shows rows. */
	static ListView list(Activity a, int id) throws InterruptedException {
		ListView list = (ListView) a.findViewById(id);
		await(() -> list.getAdapter() != null && list.getChildCount() > 0);
		return list;
	}

	static String names(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			sb.append(i == 0 ? "" : " ").append(item instanceof CatalogueBean ? ((CatalogueBean) item).getFileName() : ((FileInfo) item).fileName);
		}
		return sb.toString();
	}

	static void tap(ListView list, int position) {
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
	}

	/** A long press on a row: the screens' edit mode with that row checked. */
	static void press(AdapterView<?> list, int position) {
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
	}

	/** Types into the open dialog's field and confirms. */
	static void edit(int field, String text, int ok) {
		Dialog d = ShadowDialog.getLatestDialog();
		((TextView) d.findViewById(field)).setText(text);
		d.findViewById(ok).performClick();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void foldersAndFilesChangeOnTheRouter() throws Exception {
		Activity a = storage();
		ListView list = list(a, R.id.viewpager_storage_catalogue_lv_list);
		assertEquals("sub a.txt c.mp3", names(list));
		click(a, R.id.storage_catalogue_bottom_ll_add);
		edit(R.id.createfloderdialog_et_floder, "新建", R.id.createfloderdialog_tv_ok);
		toast("创建文件夹成功");
		await(() -> names(list).equals("sub 新建 a.txt c.mp3"));
		press(list, 2);
		click(a, R.id.file_operation_ll_rename);
		edit(R.id.renamefiledialog_et_floder, "b.txt", R.id.renamefiledialog_tv_ok);
		toast("重命名成功");
		await(() -> names(list).equals("sub 新建 b.txt c.mp3"));
		press(list, 3);
		click(a, R.id.file_operation_ll_del);
		toast("删除文件成功");
		await(() -> names(list).equals("sub 新建 b.txt"));
		assertTrue(new File(disk, "新建").isDirectory() && new File(disk, "b.txt").isFile() && !new File(disk, "c.mp3").exists());
		// copy b.txt into sub: the paste screen opens at the root, then in sub
		press(list, 2);
		click(a, R.id.file_operation_ll_copy);
		Activity paste = next(a, CataloguePasteActivity.class);
		ListView target = list(paste, R.id.catalogue_lv_list);
		tap(target, 0);
		await(() -> names(target).equals("inner.txt"));
		click(paste, R.id.storage_catalogue_paste_bottom_ll_paste);
		toast("复制文件成功");
		assertTrue(new File(disk, "sub/b.txt").isFile() && new File(disk, "b.txt").isFile());
		// the subfolder lists its files; a cut there goes through the paste screen too
		tap(list, 0);
		Activity sub = next(a, CatalogueActivity.class);
		ListView inSub = list(sub, R.id.catalogue_lv_list);
		assertEquals("b.txt inner.txt", names(inSub));
		press(inSub, 1);
		click(sub, R.id.file_operation_ll_cut);
		paste = next(sub, CataloguePasteActivity.class);
		list(paste, R.id.catalogue_lv_list);
		click(paste, R.id.storage_catalogue_paste_bottom_ll_paste);
		toast("剪切文件成功");
		assertTrue(new File(disk, "inner.txt").isFile() && !new File(disk, "sub/inner.txt").exists());
		// a phone that the router isn't bound to gets no changes while the router has offwrite "1"
		WifiUtils.setImsi2("13800000009");
		WifiUtils.setOffwrite("1");
		press(list, 2);
		click(a, R.id.file_operation_ll_cut);
		toast("您没有操作权限");
		ShadowToast.reset();
		press(inSub, 0);
		click(sub, R.id.file_operation_ll_copy);
		toast("您没有操作权限");
		assertEquals(null, shadowOf(sub).peekNextStartedActivity());
	}

	@Test
	public void aFolderWithASpaceTakesADeleteAndAPaste() throws Exception {
		write("a b/x.txt", "x");
		write("a b/y.txt", "y");
		Activity a = storage();
		ListView list = list(a, R.id.viewpager_storage_catalogue_lv_list);
		assertEquals("a b sub a.txt c.mp3", names(list));
		tap(list, 0);
		Activity folder = next(a, CatalogueActivity.class);
		ListView inFolder = list(folder, R.id.catalogue_lv_list);
		assertEquals("x.txt y.txt", names(inFolder));
		press(inFolder, 0);
		click(folder, R.id.file_operation_ll_del);
		toast("删除文件成功");
		await(() -> names(inFolder).equals("y.txt")); // the folder it was deleted in
		press(list, 2);
		click(a, R.id.file_operation_ll_copy);
		Activity paste = next(a, CataloguePasteActivity.class);
		ListView target = list(paste, R.id.catalogue_lv_list);
		tap(target, 0);
		await(() -> names(target).equals("y.txt"));
		click(paste, R.id.storage_catalogue_paste_bottom_ll_paste);
		toast("复制文件成功");
		assertTrue(new File(disk, "a b/a.txt").isFile());
	}

	@Test
	public void downloadLandsInTheDownloadsTab() throws Exception {
		Activity a = storage();
		press(list(a, R.id.viewpager_storage_catalogue_lv_list), 1);
		click(a, R.id.file_operation_ll_download);
		toast("请到已下载的文件中查看");
		File got = new File(Environment.getExternalStorageDirectory(), "jikerCloud/download/a.txt");
		await(() -> got.length() == 5);
		click(a, R.id.storage_tv_title);
		click(a, R.id.storage_select_ll_download);
		assertEquals("a.txt", names(list(a, R.id.download_lv_list)));
	}

	@Test
	public void photosShowAndOpen() throws Exception {
		image("b.jpg", "jpg");
		image("pics/d.png", "png");
		Activity a = storage();
		// a photo in the folder list opens in PhotosActivity through the phone's file bridge
		ListView list = list(a, R.id.viewpager_storage_catalogue_lv_list);
		tap(list, 3);
		Activity photo = next(a, PhotosActivity.class);
		ImageView shown = (ImageView) photo.findViewById(R.id.photos_iv_photo);
		await(() -> shown.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 6);
		// the photos tab: one group per folder, thumbnails from queryicon.do
		click(a, R.id.storage_title_top_ll_photos);
		ExpandableListView groups = (ExpandableListView) a.findViewById(R.id.viewpager_storage_photos_expandListView);
		await(() -> groups.getExpandableListAdapter() != null && groups.getChildCount() == 4);
		GridView first = grid(groups, 1), second = grid(groups, 3);
		await(() -> ((ImageView) first.getChildAt(0).findViewById(R.id.gridview_photos_item_iv_img)).getDrawable() instanceof BitmapDrawable);
		// select all counts and checks both photos
		press(first, 0);
		click(a, R.id.storage_tv_check_all);
		await(() -> "已选择2项".equals(text(a, R.id.storage_tv_selected_count)));
		assertTrue(((CheckBox) second.getChildAt(0).findViewById(R.id.gridview_photos_item_cb_file)).isChecked());
		click(a, R.id.storage_tv_cancle);
		shadowOf(Looper.getMainLooper()).idle();
		first.performItemClick(first.getChildAt(0), 0, 0);
		Intent browse = shadowOf(a).getNextStartedActivity();
		Activity browser = Robolectric.buildActivity(ImageBrowserActivity.class, browse).setup().get();
		assertEquals("1/1", text(browser, R.id.imagebrowser_ptv_page));
		ViewGroup pager = (ViewGroup) browser.findViewById(R.id.imagebrowser_svp_pager);
		await(() -> pager.getChildCount() == 1 && ((ImageView) pager.getChildAt(0)).getDrawable() instanceof BitmapDrawable);
		// a position past the end opens the last photo
		assertEquals("1/1", text(Robolectric.buildActivity(ImageBrowserActivity.class, browse.putExtra("position", 1)).setup().get(), R.id.imagebrowser_ptv_page));
	}

	@Test
	public void musicAndFilmsTabs() throws Exception {
		write("sub/v.mp4", "movie");
		Activity a = storage();
		click(a, R.id.storage_title_top_ll_music);
		ListView music = list(a, R.id.viewpager_storage_music_lv_list);
		assertEquals("c.mp3", ((SortMusicBean) music.getAdapter().getItem(0)).getFileName());
		assertEquals("C", text(a, R.id.listview_music_item_tv_group_title));
		click(a, R.id.storage_title_top_ll_films);
		GridView films = (GridView) a.findViewById(R.id.viewpager_storage_films_gv_list);
		await(() -> films.getAdapter() != null && films.getChildCount() == 1);
		assertEquals("v.mp4", ((FilmsBean) films.getAdapter().getItem(0)).getFileName());
	}

	@Test
	public void aPhotoCheckedAndUncheckedIsNotDeleted() throws Exception {
		image("b.jpg", "jpg");
		image("e.jpg", "jpg");
		Activity a = storage();
		click(a, R.id.storage_title_top_ll_photos);
		ExpandableListView groups = (ExpandableListView) a.findViewById(R.id.viewpager_storage_photos_expandListView);
		await(() -> groups.getExpandableListAdapter() != null && groups.getChildCount() == 2);
		GridView photos = grid(groups, 1);
		await(() -> photos.getChildCount() == 2);
		String kept = ((PhotosBean) photos.getAdapter().getItem(1)).getFileName();
		press(photos, 0);
		photos.performItemClick(photos.getChildAt(1), 1, 1);
		photos.performItemClick(photos.getChildAt(1), 1, 1);
		click(a, R.id.storage_photos_bottom_ll_del);
		toast("删除文件成功");
		assertTrue(new File(disk, kept).exists());
		assertFalse(new File(disk, kept.equals("b.jpg") ? "e.jpg" : "b.jpg").exists());
	}

	static GridView grid(ExpandableListView groups, int row) {
		return (GridView) groups.getChildAt(row).findViewById(R.id.expandlistview_photos_children_item_gv);
	}

	void image(String path, String type) throws Exception {
		File f = new File(disk, path);
		f.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB), type, f);
	}

	@Test
	public void localTabListsAndRenames() throws Exception {
		File sd = Environment.getExternalStorageDirectory();
		Files.write(new File(sd, "note.txt").toPath(), "n".getBytes());
		Activity a = Robolectric.buildActivity(StorageActivity.class, new Intent(app, StorageActivity.class).putExtra("tag", 0)).setup().get();
		ListView list = list(a, R.id.viewpager_native_storage_catalogue_lv_list);
		press(list, Arrays.asList(names(list).split(" ")).indexOf("note.txt"));
		click(a, R.id.native_file_operation_ll_rename);
		edit(R.id.renamefiledialog_et_floder, "note2.txt", R.id.renamefiledialog_tv_ok);
		toast("重命名成功");
		assertTrue(new File(sd, "note2.txt").isFile() && !new File(sd, "note.txt").exists());
		assertTrue(names(list).contains("note2.txt"));
		// the films tab, whose task runs after the photos and music tasks, each waiting for its view, finishes loading
		click(a, R.id.native_storage_title_top_ll_films);
		await(() -> a.findViewById(R.id.viewpager_native_storage_films_myProgressBar).getVisibility() == View.GONE);
		// a photo of the phone opens in the local image browser
		NativeFileInfo photo = new NativeFileInfo();
		photo.filePath = new File(sd, "p.png").getPath();
		ImageIO.write(new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB), "png", new File(photo.filePath));
		Activity browser = Robolectric.buildActivity(NativeImageBrowserActivity.class, new Intent(app, NativeImageBrowserActivity.class)
				.putExtra("position", 0).putExtra("entity", new ArrayList<NativeFileInfo>(Arrays.asList(photo)))).setup().get();
		assertEquals("1/1", text(browser, R.id.imagebrowser_ptv_page));
		ViewGroup pager = (ViewGroup) browser.findViewById(R.id.imagebrowser_svp_pager);
		await(() -> pager.getChildCount() == 1 && ((ImageView) pager.getChildAt(0)).getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void pagingStopsAfterTheLastPage() throws Exception {
		for (int i = 0; i < 28; i++) {
			write("f" + (10 + i) + ".txt", "x");
		}
		Activity a = storage();
		ListView list = list(a, R.id.viewpager_storage_catalogue_lv_list);
		await(() -> list.getAdapter().getCount() == 30);
		StorageFragment f = (StorageFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.storage_fg_storage);
		PullToRefreshView pull = (PullToRefreshView) a.findViewById(R.id.viewpager_storage_catalogue_p2rv_list);
		f.onFooterRefresh(pull);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		await(() -> list.getAdapter().getCount() == 31);
		f.onFooterRefresh(pull);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		toast("已经没有更多的文件");
		assertEquals(31, list.getAdapter().getCount());
	}

	@Test
	public void noRightsAndAnEmptyFolder() throws Exception {
		new File(disk, "empty").mkdirs();
		Activity a = storage();
		ListView list = list(a, R.id.viewpager_storage_catalogue_lv_list);
		tap(list, 0);
		Activity empty = next(a, CatalogueActivity.class);
		await(() -> "文件为空".equals(text(empty, R.id.no_result_tv_Txt)));
		RouterServer.device.put("offwrite", "0");
		click(a, R.id.storage_catalogue_bottom_ll_add);
		edit(R.id.createfloderdialog_et_floder, "x", R.id.createfloderdialog_tv_ok);
		toast("没有权限创建文件夹");
		assertFalse(new File(disk, "x").exists());
		RouterServer.device.put("offread", "1");
		tap(list, 1);
		Activity sub = next(a, CatalogueActivity.class);
		await(() -> "你没有读取权限，请联系设备拥有者".equals(text(sub, R.id.no_result_tv_Txt)));
	}

	@Test
	public void aFolderMadeOnAnEmptyDiskIsMadeOnItAndListed() throws Exception {
		for (String f : new String[] { "a.txt", "c.mp3", "sub/inner.txt", "sub" }) {
			new File(disk, f).delete();
		}
		Activity a = storage();
		await(() -> a.findViewById(R.id.viewpager_storage_catalogue_no_result).isShown());
		click(a, R.id.storage_catalogue_bottom_ll_add);
		edit(R.id.createfloderdialog_et_floder, "新建", R.id.createfloderdialog_tv_ok);
		toast("创建文件夹成功");
		assertEquals("新建", names(list(a, R.id.viewpager_storage_catalogue_lv_list)));
		assertTrue(new File(disk, "新建").isDirectory());
	}
}
