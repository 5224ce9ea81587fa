package stubs;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;

import android.hardware.Camera;
import android.os.Environment;

import stubs.providers.PhoneProvider;

/**
 * Stand-in plumbing (tests and the start only): gives the Robolectric phone its SMS, contacts,
 * call-log and media providers (stubs.providers.PhoneProvider), empty, a mounted SD card and a
 * back camera.
 */
public class Phone {

	public static final String[] AUTHORITIES = { "sms", "mms-sms", "com.android.contacts", "call_log", "media" };

	public static void register() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		PhoneProvider.reset();
		for (String authority : AUTHORITIES) {
			Robolectric.setupContentProvider(PhoneProvider.class, authority);
		}
	}
}
