package com.miverix.jikercloud.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

/** 打开本地文件 */
public class IntentBuilder {

	/** 按扩展名的MIME类型交给能打开它的应用 */
	public static void viewFile(Context context, String filePath) {
		String ext = filePath.substring(filePath.lastIndexOf('.') + 1).toLowerCase();
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(filePath)), type == null ? "*/*" : type);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ToastUtils.show(context, "没有可以打开该文件的应用");
		}
	}
}
