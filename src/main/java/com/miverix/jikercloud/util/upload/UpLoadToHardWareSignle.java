package com.miverix.jikercloud.util.upload;

import android.os.Build;
import android.os.Environment;

import com.alibaba.fastjson.JSON;
import com.miverix.jikercloud.callback.UpLoadCallBack;
import com.miverix.jikercloud.core.WifiUtils;
import com.miverix.jikercloud.util.Log;
import com.miverix.jikercloud.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 备份文件逐个上传到路由器硬盘：/mnt/sda1/backup/<手机号>/<机型>/<分类>/ 下，
 * 媒体文件保留其在SD卡上的目录(恢复时按此放回)，apk("路径#名称")存为“名称.apk”。
 * 请求 cgi-bin/upload.do?imsi&devicekey&md5&path=<目录>，multipart表单，文件字段file。
 * 文件按交来的顺序一个个上传(一个线程)。
 */
public class UpLoadToHardWareSignle implements UpLoadDao {
	private static final String BOUNDARY = "----JikerCloudBackUp";
	private UpLoadCallBack callback;
	private String phone;
	private boolean isRun = true;
	private ExecutorService pool = Executors.newSingleThreadExecutor();

	public UpLoadToHardWareSignle(String phone, UpLoadCallBack callback) {
		this.phone = phone;
		this.callback = callback;
	}

	@Override
	public void execute() {

	}

	@Override
	public void execute(final String path, final String type) {
		if (!isRun) {
			return;
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				upLoad(path, type);
			}
		});
	}

	@Override
	public void shutDown() {
		isRun = false;
		pool.shutdownNow();
	}

	void upLoad(String path, String type) {
		String filePath = path;
		String dir = "/mnt/sda1/backup/" + phone + "/" + Build.MODEL + "/" + type + "/";
		String name;
		if (type.equals("apk")) {
			// 应用是"publicSourceDir#名称"
			filePath = path.substring(0, path.lastIndexOf("#"));
			name = path.substring(path.lastIndexOf("#") + 1) + ".apk";
		} else {
			String sd = Environment.getExternalStorageDirectory().toString();
			String rel = path.startsWith(sd) ? path.substring(sd.length()) : path;
			dir += rel.substring(0, rel.lastIndexOf("/") + 1).replaceFirst("^/", "");
			name = rel.substring(rel.lastIndexOf("/") + 1);
		}
		send(dir, name.replace(" ", ""), filePath, path, type);
	}

	/** 本地文件filePath以name传到路由器的目录dir下；path、type原样回报 */
	void send(String dir, String name, String filePath, String path, String type) {
		File file = new File(filePath);
		try {
			String url = WifiUtils.getDefalutHttp() + "cgi-bin/upload.do?imsi=" + phone + "&devicekey="
					+ WifiUtils.devicekey + "&md5=" + WifiUtils.getMd5() + "&path="
					+ URLEncoder.encode(dir, "utf-8");
			byte[] head = ("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
					+ name + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("utf-8");
			byte[] end = ("\r\n--" + BOUNDARY + "--\r\n").getBytes("utf-8");
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			conn.setFixedLengthStreamingMode((int) (head.length + file.length() + end.length));
			OutputStream out = conn.getOutputStream();
			out.write(head);
			InputStream in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			long size = 0;
			for (int len; (len = in.read(buffer)) != -1 && isRun;) {
				out.write(buffer, 0, len);
				size += len;
				callback.onProcessSign(type, path, progress(size, file.length()));
			}
			in.close();
			if (!isRun) {
				conn.disconnect();
				return;
			}
			out.write(end);
			out.close();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			InputStream is = conn.getInputStream();
			for (int len; (len = is.read(buffer)) != -1;) {
				reply.write(buffer, 0, len);
			}
			is.close();
			String code = JSON.parseObject(StringUtil.getJsonStr(reply.toString("utf-8"))).getString("code");
			if ("0".equals(code)) {
				callback.onSuccess(dir + name, path, type);
			} else {
				callback.onFailure(code, path, type);
			}
		} catch (Exception e) {
			Log.e("upload", e.toString());
			if (isRun) {
				callback.onFailure(e.toString(), path, type);
			}
		}
	}

	/** 回报的进度：百分比 */
	int progress(long size, long total) {
		return (int) (size * 100 / Math.max(total, 1));
	}
}
