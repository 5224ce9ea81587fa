package stubs;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.InetAddress;
import java.util.Arrays;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiInfo;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.telephony.TelephonyManager;

import stubs.providers.PhoneProvider;

/**
 * Stand-in plumbing (tests and the start only): the Robolectric phone as the app finds it: its SMS,
 * contacts, call-log and media providers (stubs.providers.PhoneProvider), empty; a mounted SD card
 * (16 GB, 8 GB free) and 8 GB of phone storage (4 GB free);
 * a SIM (IMSI 460001234567890), its calls told by ring(); Wi-Fi "JikerYun" as the active network, its
 * address 127.0.0.1 (the PC is this machine); the battery at 80%, charging; a back camera; and the media
 * scanner (stubs.MediaScanner) for a MEDIA_SCANNER_SCAN_FILE broadcast.
 */
public class Phone {

	public static final String[] AUTHORITIES = { "sms", "mms-sms", "com.android.contacts", "call_log", "media" };

	public static void register() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4 << 20, 2 << 20, 2 << 20);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 2 << 20, 1 << 20, 1 << 20);
		PhoneProvider.reset();
		for (String authority : AUTHORITIES) {
			Robolectric.setupContentProvider(PhoneProvider.class, authority);
		}
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460001234567890");
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo
				.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setSSID("JikerYun");
		shadowOf(wifi).setInetAddress(InetAddress.getLoopbackAddress());
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		IntentFilter scan = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		scan.addDataScheme("file");
		app.registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				MediaScanner.scanFile(context.getContentResolver(), new File(intent.getData().getPath()));
			}
		}, scan);
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
				.putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
	}

	/** A call, as the telephony tells it: state ringing, offhook or idle to the call-state listeners, then the PHONE_STATE broadcast. */
	public static void ring(String number, String state) {
		Application app = RuntimeEnvironment.getApplication();
		state = state.toUpperCase();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(Arrays.asList(TelephonyManager.EXTRA_STATE_IDLE,
				TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_OFFHOOK).indexOf(state), number);
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state)
				.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
	}
}
