package com.miverix.jikercloud.smb;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.webkit.MimeTypeMap;

import com.miverix.jikercloud.core.WifiUtils;
import com.miverix.jikercloud.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * 手机上的文件桥：把http://FileUtil.ip:FileUtil.port/smb=<编码后的路径> 交给播放器和看图界面，
 * 收到请求时从云助手(export.do)取该文件的内容原样返回。路径里mnt被界面换成了home，这里换回来。
 */
public class SmbFileService extends Service {
	private ServerSocket server;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			server = new ServerSocket(0, 10, InetAddress.getByName(FileUtil.ip));
			FileUtil.port = server.getLocalPort();
		} catch (IOException e) {
			Log.e("SmbFileService", e);
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				try {
					while (true) {
						final Socket socket = server.accept();
						new Thread(new Runnable() {
							public void run() {
								serve(socket);
							}
						}).start();
					}
				} catch (IOException closed) {
				}
			}
		}).start();
	}

	private void serve(Socket socket) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			String line = reader.readLine();
			while (reader.readLine().length() > 0) {
				// 请求头不用
			}
			String path = URLDecoder.decode(line.split(" ")[1].substring("/smb=".length()), "UTF-8")
					.replaceFirst("^/home/", "/mnt/");
			String url = WifiUtils.getDefalutHttp() + "cgi-bin/export.do?imsi=" + WifiUtils.getImsi1() + "&md5="
					+ WifiUtils.getMd5() + "&devicekey=" + WifiUtils.getDevicekey() + "&pathfile="
					+ URLEncoder.encode(path, "utf-8").replaceAll("[+]", "%20");
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			OutputStream out = socket.getOutputStream();
			if (conn.getResponseCode() != 200) {
				out.write("HTTP/1.0 404 Not Found\r\n\r\n".getBytes());
			} else {
				String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
						path.substring(path.lastIndexOf('.') + 1).toLowerCase());
				out.write(("HTTP/1.0 200 OK\r\nContent-Type: " + (type == null ? "application/octet-stream" : type)
						+ "\r\n\r\n").getBytes());
				InputStream in = conn.getInputStream();
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				in.close();
			}
			out.flush();
		} catch (Exception e) {
			Log.e("SmbFileService", e);
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	@Override
	public void onDestroy() {
		try {
			if (server != null) {
				server.close();
			}
		} catch (IOException e) {
		}
		super.onDestroy();
	}
}
