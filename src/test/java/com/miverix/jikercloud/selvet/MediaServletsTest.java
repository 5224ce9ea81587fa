package com.miverix.jikercloud.selvet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Timer;
import java.util.TimerTask;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.hardware.Camera;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.miverix.jikercloud.activity.IJetty;
import com.miverix.jikercloud.core.Camera.CameraMainActivity;
import com.miverix.jikercloud.util.Constants;
import com.miverix.jikeryun.R;

import stubs.PictureHost;

/** The pictures, music, ringtone, video and camera servlets over HTTP, on media put in through the providers and the SD card. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaServletsTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		Web.start();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		Web.stop();
	}

	/** Writes path on the SD card (a picture when it ends in .png) and adds its row to the media table uri. */
	private long put(Uri uri, String path, ContentValues values) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), path);
		file.getParentFile().mkdirs();
		if (path.endsWith(".png")) {
			ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
		} else {
			Files.write(file.toPath(), new byte[100]);
		}
		values.put("_data", file.getPath());
		return ContentUris.parseId(app.getContentResolver().insert(uri, values));
	}

	private long put(Uri uri, String path) throws Exception {
		return put(uri, path, new ContentValues());
	}

	/** The JSON inside the JSONP reply cb(...). */
	private static JSONObject json(String path) throws Exception {
		String body = Web.get(path);
		return JSON.parseObject(body.substring(body.indexOf('(') + 1, body.lastIndexOf(')')));
	}

	private static String name(JSONObject reply, int i) {
		return reply.getJSONArray("list").getJSONObject(i).getString("name");
	}

	private static void assertImage(String path, int first, int second) throws Exception {
		byte[] image = Web.request(path, null);
		assertEquals(200, Web.status);
		assertEquals(first, image[0] & 0xff);
		assertEquals(second, image[1] & 0xff);
	}

	@Test
	public void picturesListedSearchedShownAndDeleted() throws Exception {
		long a = put(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/Camera/a.png");
		put(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/Camera/b.png");
		long c = put(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Pictures/c.png");
		put(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "wallpaper/w.png");

		JSONObject page = json("/PicListServlet/?page=2&pcount=1&callback=cb");
		assertEquals(2, page.getIntValue("count"));
		assertEquals(1, page.getJSONArray("list").size());
		assertEquals("cb({\"camera\":2,\"wallpaper\":1})", Web.get("/HostPicFilesCameraServlet/?callback=cb"));
		assertEquals("w", name(json("/PicWallpapersServlet/?page=1&pcount=10&callback=cb"), 0));
		JSONObject album = json("/PicFilesOthersServlet/?callback=cb").getJSONArray("list").getJSONObject(0);
		assertEquals("Pictures", album.getString("name"));
		String bucket = album.getString("id");
		assertEquals("c", name(json("/PicFilesOperationServlet/" + bucket + "?page=1&pcount=10&callback=cb"), 0));
		assertEquals(0, json("/PicFilesOperationServlet/42?page=1&pcount=10&callback=cb").getIntValue("count"));
		assertEquals("b", name(json("/SearchPicsServlet/?kw=b&mode=1&did=&offset=0&pcount=10&callback=cb"), 0));

		assertImage("/PicAlbumSmallPicServlet/" + bucket + "?max=20", 0xff, 0xd8);
		assertImage("/PicCameraWallpaperSmallPicServlet/" + a + "?max=20", 0xff, 0xd8);
		assertImage("/PicAlbumCameraWallpaperSmallPicServlet/?type=1&max=20", 0xff, 0xd8);

		assertEquals("cb({\"result\":1})", Web.get("/DeletePicServlet/" + a + "?callback=cb"));
		assertFalse(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/a.png").exists());
		assertEquals("cb({\"result\":0})", Web.get("/DeletePicServlet/" + a + "?callback=cb"));
		Web.request("/PicCameraWallpaperSmallPicServlet/" + a + "?max=20", null);
		assertEquals(404, Web.status); // a picture that is gone
		assertEquals("{\"result\":1}", Web.get("/DeletePicsServlet/?params=" + URLEncoder.encode("{\"ids\":[\"" + c + "\"]}", "UTF-8")));
		assertEquals("cb({\"result\":1,\"fail\":0})", Web.get("/DeletePicAllServlet/?type=2&dir_id=&callback=cb"));
		assertFalse(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/b.png").exists());
	}

	@Test
	public void wallpaperFromAPictureOnTheNet() throws Exception {
		PictureHost.start();
		assertEquals("cb({\"result\":1})", Web.get("/SetNetworkPicWallpaperServlet/?path=http://files.example/pic/wallpaper.png&callback=cb"));
		assertEquals(64, shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
		// only a picture on the net: a file of the app's own is not fetched
		File own = new File(app.getFilesDir(), "own.png");
		Files.copy(new File("stubs/pictures/wallpaper.png").toPath(), own.toPath());
		Web.request("/SetNetworkPicWallpaperServlet/?path=" + own.toURI() + "&callback=cb", null);
		assertEquals(400, Web.status);
		assertFalse(new File(Environment.getExternalStorageDirectory(), "download/pic/own.png").exists());
	}

	@Test
	public void musicAlbumsAndRingtones() throws Exception {
		ContentValues song = new ContentValues();
		song.put("album", "Album");
		song.put("artist", "Artist");
		long one = put(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music/one.mp3", song);
		put(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music/two.mp3", song);
		RingtoneManager.setActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE,
				Uri.parse("content://media/external/audio/media/" + one + "?title=one&canonical=1"));

		JSONObject page = json("/sdctl/media/audio/list/?offset=1&pcount=1&order=1&inc=1&callback=cb");
		assertEquals(2, page.getIntValue("count"));
		assertEquals(one, page.getJSONObject("ringtone").getLongValue("a"));
		assertEquals("two", name(page, 0));
		JSONObject album = json("/MusicAlbumListServlet/?callback=cb").getJSONArray("list").getJSONObject(0);
		assertEquals(2, album.getIntValue("songs"));
		String songs = "?offset=0&pcount=10&order=1&inc=1&callback=cb";
		assertEquals(2, json("/MusicListbyAlbumServlet/" + album.getIntValue("id") + songs).getIntValue("count"));
		assertEquals(2, json("/sdctl/media/audio/list/" + album.getIntValue("id") + songs).getIntValue("count"));
		assertEquals(0, json("/sdctl/media/audio/list/99" + songs).getIntValue("count"));
		assertEquals("one", name(json("/SearchMusicServlet/?kw=on&offset=0&pcount=10&order=1&inc=1&callback=cb"), 0));

		ContentValues ring = new ContentValues();
		ring.put("is_ringtone", 1);
		ring.put("is_music", 0);
		ring.put("_data", "/system/media/audio/ringtones/bell.ogg");
		app.getContentResolver().insert(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, ring);
		long sdRing = put(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Ringtones/mine.ogg", ring);
		JSONArray rings = json("/ListRingServlet/?type=1&callback=cb").getJSONArray("list");
		assertEquals(2, rings.size());
		assertEquals(1, rings.getJSONObject(0).getIntValue("sys"));
		assertEquals("cb({\"result\":1})", Web.get("/DeleteRingServlet/" + one + "?callback=cb"));
		assertEquals("cb({\"result\":0})", Web.get("/DeleteRingServlet/" + one + "?callback=cb")); // already gone
		assertEquals("{\"result\":1}", Web.get("/DeleteRingsServlet/?params=" + URLEncoder.encode("{\"ids\":[" + sdRing + "]}", "UTF-8")));
		assertEquals(1, json("/HostListRingServlet/?type=1&callback=cb").getJSONArray("list").size());
	}

	@Test
	public void videoListedSummedShownAndDeleted() throws Exception {
		ContentValues values = new ContentValues();
		values.put("duration", 5000);
		long v = put(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "DCIM/Camera/v.mp4", values);
		ContentValues thumb = new ContentValues();
		thumb.put("video_id", v);
		put(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, "DCIM/.thumbnails/v.png", thumb);

		String list = "?offset=0&pcount=10&order=1&inc=1&callback=cb";
		JSONObject camera = json("/HostVideoCameraListsServlet/" + list).getJSONArray("list").getJSONObject(0);
		assertEquals("v.mp4", camera.getString("name"));
		assertEquals(0, json("/HostVideoOthersListsServlet/" + list).getJSONArray("list").size());
		assertEquals(1, json("/VideoSummaryServlet/?callback=cb").getIntValue("in_camera"));
		assertEquals("v.mp4", name(json("/SearchVideoServlet/?kw=v&mode=1&offset=0&pcount=10&order=1&inc=1&callback=cb"), 0));
		assertImage("/VideoSmallPicServlet/x?max=20&date_add=" + camera.getLongValue("date_add"), 0x89, 'P');
		assertImage("/VideosSmallPicServlet/?type=11&max=20", 0x89, 'P');

		assertEquals("cb({\"d\":1})", Web.get("/DeleteVideoServlet/?c=" + URLEncoder.encode("{\"m\":1,\"wh\":1,\"l\":[" + v + "]}", "UTF-8") + "&callback=cb"));
		assertEquals(0, json("/VideoSummaryServlet/?callback=cb").getIntValue("in_camera"));
		// no video left: the placeholder the home screen puts in place
		Robolectric.buildActivity(IJetty.class).create();
		File placeholder = new File(Constants.FEATURE_PATH, "video_art_default_large.png");
		for (int i = 0; i < 250 && placeholder.length() == 0; i++) {
			Web.idle();
		}
		assertImage("/VideosSmallPicServlet/?type=11&max=20", 0x89, 'P');
	}

	@Test
	public void flashlightAndCameraScreen() throws Exception {
		String state = "cb({\"result\":\"OK\",\"count\":1,\"flashSupport\":true,\"orientation\":1,\"cid\":0,\"support\":true})";
		assertEquals(state, Web.get("/OpenFlashlightServlet/?isFlashOpen=1&callback=cb"));
		assertEquals(state, Web.get("/OpenFlashlightServlet/?isFlashOpen=0&callback=cb"));

		assertEquals(state, Web.get("/OpenCameraServlet/?callback=cb"));
		Intent started = shadowOf(app).getNextStartedActivity();
		CameraMainActivity screen = Robolectric.buildActivity(CameraMainActivity.class, started).setup().get();
		SurfaceView preview = (SurfaceView) screen.findViewById(R.id.preview_surface);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		SurfaceHolder.Callback callback = holder.getCallbacks().iterator().next();
		callback.surfaceCreated(holder);
		callback.surfaceChanged(holder, 0, 640, 480);
		// a second change (a resize) replaces the fps timer and cancels the first
		Timer first = ReflectionHelpers.getField(screen, "mFpsTimer");
		callback.surfaceChanged(holder, 0, 480, 640);
		try {
			first.schedule(new TimerTask() {
				public void run() {
				}
			}, 1000);
			throw new AssertionError("the first fps timer still runs");
		} catch (IllegalStateException cancelled) {
		}
		Camera camera = ReflectionHelpers.getField(screen, "mCamera");
		assertTrue(shadowOf(camera).isPreviewing());
		// a frame while the filter surface gives no canvas is decoded but not drawn
		shadowOf(camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
		callback.surfaceDestroyed(holder);
		assertTrue(shadowOf(camera).isReleased());
	}
}
