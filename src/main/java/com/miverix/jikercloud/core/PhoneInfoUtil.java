package com.miverix.jikercloud.core;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 手机的一些信息
 *
 */
public class PhoneInfoUtil {

	/** 当前电池电量百分比，由电量广播更新 */
	public static String batteryPercent;

	/** SD卡路径 */
	public static String getSdcardPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/** 是否有SD卡：1有，0没有 */
	public static int getSupportSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? 1 : 0;
	}

	public static String getWifiName(Context context) {
		String ssid = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getSSID();
		return ssid == null ? "" : ssid.replace("\"", "");
	}

	/** wifi信号强度 */
	public static int getWifiRssi(Context context) {
		return ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getRssi();
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	public static String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getSDK() {
		return String.valueOf(Build.VERSION.SDK_INT);
	}

	/** 设备的唯一标识：IMEI，取不到时用ANDROID_ID */
	public static String getUniqueDeviceID(Context context) {
		String id = null;
		try {
			id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
		}
		return id != null ? id : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
