package com.miverix.jikercloud.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	/** 现在的时间，yyyy-MM-dd HH:mm:ss */
	public static String getStringDate() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** 毫秒时间的日期，yyyy-MM-dd */
	public static String getStringDateShort(long time) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}

	/** 毫秒数（字符串）的日期，yyyy-MM-dd */
	public static String getShorDataFromLongTime(String time) {
		return getStringDateShort(Long.parseLong(time.trim()));
	}

	/** "yyyy-MM-dd HH:mm:ss"只留日期部分 */
	public static String getShortDate(String date) {
		return date.length() > 10 ? date.substring(0, 10) : date;
	}
}
