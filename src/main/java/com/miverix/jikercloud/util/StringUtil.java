package com.miverix.jikercloud.util;

import android.content.Context;

public class StringUtil {

	/** 非空且全是数字 */
	public static boolean isNum(String str) {
		return str.matches("[0-9]+");
	}

	/** 取JSONP回复“callback(...)”括号里的JSON；没有括号时原样返回 */
	public static String getJsonStr(String str) {
		int start = str.indexOf("("), end = str.lastIndexOf(")");
		return start < 0 || end < start ? str : str.substring(start + 1, end);
	}

	/** 登录用户的手机号（偏好"jiker"的U_PHONE），路由请求里作imsi */
	public static String getUPhone(Context context) {
		return context.getSharedPreferences("jiker", Context.MODE_PRIVATE).getString("U_PHONE", "");
	}

	/** 字节数的文字（B/KB/MB/GB） */
	public static String getSize(long size) {
		return Utils.convertStorage(size);
	}
}
