package stubs;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;
import android.telephony.TelephonyManager;

import stubs.providers.PhoneProvider;

/**
 * Stand-in plumbing (tests and the start only): the Robolectric phone as the app finds it: its SMS,
 * contacts, call-log and media providers (stubs.providers.PhoneProvider), empty; a mounted SD card;
 * a SIM (IMSI 460001234567890); Wi-Fi "JikerYun" as the active network; the battery at 80%, charging;
 * and a media scanner: a file named in a MEDIA_SCANNER_SCAN_FILE broadcast goes into the media provider.
 */
public class Phone {

	public static final String[] AUTHORITIES = { "sms", "mms-sms", "com.android.contacts", "call_log", "media" };

	public static void register() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PhoneProvider.reset();
		for (String authority : AUTHORITIES) {
			Robolectric.setupContentProvider(PhoneProvider.class, authority);
		}
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460001234567890");
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo
				.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setSSID("JikerYun");
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		IntentFilter scan = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		scan.addDataScheme("file");
		app.registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				String path = intent.getData().getPath();
				String type = String.valueOf(MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(path)));
				Uri media = type.startsWith("image/") ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
						: type.startsWith("audio/") ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
						: type.startsWith("video/") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : null;
				if (media != null) {
					ContentValues values = new ContentValues();
					values.put(MediaStore.MediaColumns.DATA, path);
					context.getContentResolver().insert(media, values);
				}
			}
		}, scan);
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
				.putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
	}
}
