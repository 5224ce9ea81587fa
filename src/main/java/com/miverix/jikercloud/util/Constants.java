package com.miverix.jikercloud.util;

/**
 * 手机的状态，由IJettyService收到的广播更新
 *
 */
public class Constants {
	/** 是否在用wifi */
	public static boolean ISWIFI = false;
	/** 是否在充电 */
	public static boolean ISCHARGING = false;
}
