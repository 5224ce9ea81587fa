/*
 * Holds fixed charset, user-agent and upload host strings, plus one changeable key setting.
 */
package com.qiniu.client.config;

public class Config {
	public static final String CHARSET = "utf-8";
	public static final String USER_AGENT = "qiniu-android-sdk v0.1.0";
	public static final String UP_HOST = "http://up.qiniu.com";
	public static String PRO_KEY = "YOUR_PRO_KEY";
}
