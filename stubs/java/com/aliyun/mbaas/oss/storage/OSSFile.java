package com.aliyun.mbaas.oss.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.OSSException;

/**
 * Stand-in for the OSS SDK v1 object (see com.aliyun.mbaas.oss.OSSClient): uploadInBackground PUTs
 * the file to http://<host id>/<bucket>/<key> on a new thread, signed through the bucket's token
 * generator, and reports progress, success or failure.
 */
public class OSSFile {
	private OSSBucket bucket;
	private String key;
	private String path;
	private String type;

	public OSSFile(OSSBucket bucket, String key) {
		this.bucket = bucket;
		this.key = key;
	}

	public void setUploadFilePath(String path, String type) {
		this.path = path;
		this.type = type;
	}

	public void enableUploadCheckMd5sum() {
	}

	public TaskHandler uploadInBackground(final SaveCallback callback) {
		final TaskHandler handler = new TaskHandler();
		new Thread() {
			public void run() {
				try {
					File file = new File(path);
					SimpleDateFormat gmt = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
					gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
					String date = gmt.format(new Date());
					HttpURLConnection conn = (HttpURLConnection) new URL("http://" + bucket.hostId + "/" + bucket.name + "/"
							+ URLEncoder.encode(key, "UTF-8").replace("+", "%20").replace("%2F", "/")).openConnection();
					conn.setDoOutput(true);
					conn.setRequestMethod("PUT");
					conn.setFixedLengthStreamingMode((int) file.length());
					conn.setRequestProperty("Date", date);
					conn.setRequestProperty("Content-Type", type);
					conn.setRequestProperty("Authorization", bucket.tokenGen.generateToken("PUT", "", type, date, "", "/" + bucket.name + "/" + key));
					OutputStream out = conn.getOutputStream();
					InputStream in = new FileInputStream(file);
					byte[] buf = new byte[8192];
					int done = 0;
					for (int n; (n = in.read(buf)) > 0 && !handler.cancelled;) {
						out.write(buf, 0, n);
						callback.onProgress(key, done += n, (int) file.length());
					}
					in.close();
					if (handler.cancelled) {
						conn.disconnect();
						return;
					}
					out.close();
					int code = conn.getResponseCode();
					if (code / 100 == 2) {
						callback.onSuccess(key);
					} else {
						callback.onFailure(key, new OSSException("HTTP " + code));
					}
				} catch (Exception e) {
					callback.onFailure(key, new OSSException(e.toString()));
				}
			}
		}.start();
		return handler;
	}
}
