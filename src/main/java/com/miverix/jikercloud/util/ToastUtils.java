package com.miverix.jikercloud.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 短提示，在调用者的线程上弹出
 */
public class ToastUtils {

	public static void show(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
