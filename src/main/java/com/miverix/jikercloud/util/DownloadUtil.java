package com.miverix.jikercloud.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 下载文件到SD卡 */
public class DownloadUtil {

	/**
	 * 在后台把url下载到SD卡的dir目录(如"jikerCloud/download/")下，存为fileName；失败时删掉不完整的文件
	 */
	public static void download(Context context, final String dir, final String url, final String fileName) {
		new Thread(new Runnable() {
			public void run() {
				File folder = new File(Environment.getExternalStorageDirectory(), dir);
				folder.mkdirs();
				File file = new File(folder, fileName);
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10 * 1000);
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
					}
					out.close();
					in.close();
				} catch (Exception e) {
					Log.e("DownloadUtil", e);
					file.delete();
				}
			}
		}).start();
	}
}
