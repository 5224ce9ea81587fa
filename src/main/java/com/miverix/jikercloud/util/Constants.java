package com.miverix.jikercloud.util;

import android.os.Environment;

/**
 * 手机的状态，由IJettyService收到的广播更新
 *
 */
public class Constants {
	/** 是否在用wifi */
	public static boolean ISWIFI = false;
	/** 是否在充电 */
	public static boolean ISCHARGING = false;
	/** 设备号，空时用IMSI（AppInstallReceiver） */
	public static String deviceId = "";
	/** 网页服务的图片目录（i-jetty 的目录，放视频默认图 video_art_default_large.png） */
	public static String FEATURE_PATH = Environment.getExternalStorageDirectory().getPath() + "/jetty/";
}
