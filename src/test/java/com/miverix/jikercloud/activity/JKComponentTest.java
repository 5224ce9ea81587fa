package com.miverix.jikercloud.activity;

import static com.miverix.jikercloud.activity.AccountTest.await;
import static com.miverix.jikercloud.activity.AccountTest.open;
import static com.miverix.jikercloud.activity.AccountTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.miverix.jikeryun.R;
import com.selvenix.jkcomponent.JKCmptManager;
import com.selvenix.jkcomponent.gengxin.HomeAgenxing;

import stubs.FeedbackServer;
import stubs.UpdateServer;

/** The update and feedback component (com.selvenix.jkcomponent) from a screen, against the update and feedback stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class JKComponentTest {

	Application app = RuntimeEnvironment.getApplication();

	@Before
	public void start() {
		UpdateServer.start();
		FeedbackServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
	}

	@Test
	public void feedbackIsSentAndShown() throws InterruptedException {
		Activity screen = open(AboutAvtivity.class);
		JKCmptManager.getInstance(screen).showFeedbackView(screen);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_send).performClick();
		toast("请输入反馈内容");
		((TextView) dialog.findViewById(R.id.et_content)).setText("备份很好用");
		dialog.findViewById(R.id.btn_send).performClick();
		ListView list = (ListView) dialog.findViewById(R.id.listview);
		await(() -> list.getAdapter().getCount() == 2);
		assertEquals(Arrays.asList(app.getPackageName() + ": 备份很好用"), FeedbackServer.messages);
		assertEquals("", ((TextView) dialog.findViewById(R.id.et_content)).getText().toString());
	}

	@Test
	public void theSameVersionIsNotOfferedANewerOneIsDownloadedAndInstalled() throws Exception {
		Activity screen = open(AboutAvtivity.class);
		JKCmptManager.getInstance(screen).Agenxing(screen, screen);
		toast("已经是最近版本，无需更新");

		UpdateServer.set(66, "1.6.6", false, "新版本说明");
		new HomeAgenxing(screen).HomeAgenxing(app.getPackageName(), screen, screen);
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新版本说明", shadowOf(offer).getMessage().toString());
		// What Android's package parser reads from a signed APK: this app's package and signature
		File apk = new File(Environment.getExternalStorageDirectory(), "jikeryun-1.6.6.apk");
		Signature signature = new Signature(new byte[] { 1, 2, 3 });
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] { signature };
		PackageInfo archive = new PackageInfo();
		archive.packageName = app.getPackageName();
		archive.signatures = new Signature[] { signature };
		shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		await(screen::isFinishing);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(apk.getPath(), install.getData().getPath());
		assertTrue(apk.length() == UpdateServer.apk.length());
	}
}
