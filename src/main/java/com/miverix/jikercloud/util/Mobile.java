package com.miverix.jikercloud.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

/**
 * 手机本身的信息和操作
 */
public class Mobile {

	/** 手机的IMSI，取不到时为"" */
	public static String getIMSI(Context context) {
		String imsi;
		try {
			imsi = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
		} catch (SecurityException e) {
			// 没有READ_PHONE_STATE权限时取不到
			imsi = null;
		}
		return imsi == null ? "" : imsi;
	}

	/** 手机在WiFi里的IPv4地址；WiFi给不出时用第一个非回环网卡的地址，都没有时为"0.0.0.0" */
	public static String getWifiAddress(Context context) {
		int ip = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getIpAddress();
		if (ip != 0)
			return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces()))
				for (InetAddress a : Collections.list(ni.getInetAddresses()))
					if (a instanceof Inet4Address && !a.isLoopbackAddress())
						return a.getHostAddress();
		} catch (Exception e) {
		}
		return "0.0.0.0";
	}

	public static boolean isWiFiActive(Context context) {
		return "wifi".equals(NetworkUtil.getCurrentNetType(context));
	}

	public static String getSDKVersion() {
		return String.valueOf(Build.VERSION.SDK_INT);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** SD卡剩余空间（字节） */
	public static long getAvailaleSizeLong() {
		return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
	}

	/** SD卡总空间（字节） */
	public static long getTotleSizeLong() {
		return new StatFs(Environment.getExternalStorageDirectory().getPath()).getTotalBytes();
	}

	/** SD卡剩余空间（MB） */
	public static int getAvailaleSize() {
		return (int) (getAvailaleSizeLong() >> 20);
	}

	/** SD卡总空间（MB） */
	public static int getTotleSize() {
		return (int) (getTotleSizeLong() >> 20);
	}

	/** 挂断电话，挂断了返回true */
	public static boolean endPhone(Context context) {
		try {
			return ((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).endCall();
		} catch (Exception e) {
			return false;
		}
	}

	/** 用手机浏览器打开网址 */
	public static void openWeb(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** 剪贴板里的文字，没有时为"" */
	public static String getcmbStr(Context context) {
		CharSequence text = ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getText();
		return text == null ? "" : text.toString();
	}

	/** 把文字放进剪贴板，成功返回0 */
	public static int setcmbStr(Context context, String text) {
		((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setText(text);
		return 0;
	}
}
