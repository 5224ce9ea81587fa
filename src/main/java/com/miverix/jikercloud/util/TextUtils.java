package com.miverix.jikercloud.util;

import java.text.DecimalFormat;

import android.content.Context;

public class TextUtils {

	/** dp转成像素 */
	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 保留两位小数 */
	public static String convert(double d) {
		return new DecimalFormat("0.00").format(d);
	}
}
