package com.miverix.jikercloud.activity;

import static com.miverix.jikercloud.activity.AccountTest.await;
import static com.miverix.jikercloud.activity.AccountTest.click;
import static com.miverix.jikercloud.activity.AccountTest.next;
import static com.miverix.jikercloud.activity.AccountTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.miverix.jikercloud.JikerCloudApplication;
import com.miverix.jikercloud.core.zxing.CaptureActivity;
import com.miverix.jikeryun.R;

/** About, search, adding a router, and connecting to the PC: its address, then the QR scanner reading a camera frame. */
@RunWith(RobolectricTestRunner.class)
public class SideScreensTest {

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void aboutShowsTheVersionSearchGoesBackAddingARouterStartsTheBinding() {
		Activity about = open(AboutAvtivity.class);
		assertEquals("当前版本：V1.6.5", text(about, R.id.about_tv_version_name));
		click(about, R.id.about_iv_back);
		assertTrue(about.isFinishing());
		Activity search = open(SearchResourceActivity.class);
		click(search, R.id.search_resource_back);
		assertTrue(search.isFinishing());
		Activity add = open(AddCloudAssistActivity.class);
		click(add, R.id.bt_startbind);
		assertEquals(CloudrouteBindAndBuyActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
		assertTrue(add.isFinishing());
	}

	@Test
	public void backupPcScansTheQrCodeOfThePcPage() throws Exception {
		Activity pc = open(BackupPcActivity.class);
		assertEquals("连接电脑", text(pc, R.id.top_title));
		assertTrue(text(pc, R.id.ip).matches("http://[0-9.]+:9999"));
		click(pc, R.id.connection);
		Activity scan = next(pc, CaptureActivity.class);
		SurfaceView preview = (SurfaceView) scan.findViewById(R.id.preview_view);
		for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(preview.getHolder());
		}
		Camera camera = ReflectionHelpers.getField(scan, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		String link = "jikeryun:pc-link:42";
		BitMatrix qr = new QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, size.width, size.height);
		byte[] frame = new byte[size.width * size.height * 3 / 2]; // NV21: luminance first
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				frame[y * size.width + x] = (byte) (qr.get(x, y) ? 0 : 255);
			}
		}
		await(() -> ReflectionHelpers.getField(shadowOf(camera), "previewCallback") != null);
		shadowOf(camera).invokePreviewCallback(frame);
		await(scan::isFinishing);
		assertEquals(link, shadowOf(scan).getResultIntent().getStringExtra("SCAN_RESULT"));
		assertTrue(JikerCloudApplication.connectionFlag);
	}
}
