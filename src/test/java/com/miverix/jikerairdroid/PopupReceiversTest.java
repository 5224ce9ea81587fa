package com.miverix.jikerairdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.miverix.jikeryun.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class PopupReceiversTest {

	static List<View> views(Context context) {
		return ((ShadowWindowManagerImpl) Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE))).getViews();
	}

	/** Sends the broadcast to the receiver the manifest declares and returns the popup it puts on the window manager. */
	static View popup(Class<?> receiver, String msgs) {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent().setClassName(app, receiver.getName()).putExtra("msgs", msgs));
		shadowOf(Looper.getMainLooper()).idle();
		List<View> views = views(app);
		assertEquals(1, views.size());
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		return views.get(0);
	}

	/** Its button takes the popup away and lets the phone sleep. */
	static void dismiss(View popup, int button) {
		popup.findViewById(button).performClick();
		assertEquals(0, views(popup.getContext()).size());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void sendMsgReceiverShowsTheMessage() {
		View popup = popup(SendMsgReceiver.class, "请联系 13800000000");
		assertEquals("请联系 13800000000", ((TextView) popup.findViewById(R.id.phone_msg_message)).getText().toString());
		dismiss(popup, R.id.phone_msg_ok);
	}

	@Test
	public void stopMusicReceiverShowsItsStopButton() {
		dismiss(popup(StopMusicReceiver.class, null), R.id.confirm_stop);
	}
}
