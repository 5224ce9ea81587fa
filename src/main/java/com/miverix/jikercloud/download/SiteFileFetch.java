package com.miverix.jikercloud.download;

import android.content.Intent;

import com.miverix.jikercloud.JikerCloudApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载一个任务。未下载完的文件旁有"文件名.size"，再次下载时从已下载的位置继续(断点续传)。
 */
public class SiteFileFetch implements Runnable {
	private SiteInfoBean bean;
	/** 此软件已在下载中，不再下载 */
	public boolean fileEquesStop;
	/** 已停止或已结束 */
	volatile boolean bStop = false;
	private HttpURLConnection conn;

	public SiteFileFetch(SiteInfoBean bean) {
		this.bean = bean;
		SiteInfoBean old = AppContext.getInstance().taskList.get(bean.softID);
		fileEquesStop = old != null && old.siteFileFecth != null && !old.siteFileFecth.bStop;
	}

	@Override
	public void run() {
		File file = new File(bean.sFilePath, bean.sFileName);
		File size = new File(bean.sFilePath, bean.sFileName + ".size");
		RandomAccessFile out = null;
		try {
			long start = size.exists() ? file.length() : 0;
			conn = (HttpURLConnection) new URL(bean.sSiteURL).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (start > 0) {
				conn.setRequestProperty("Range", "bytes=" + start + "-");
			}
			int code = conn.getResponseCode();
			if (code != 200 && code != 206) {
				throw new IOException("HTTP " + code);
			}
			if (code == 200) {
				start = 0;
			}
			bean.fileSize = (int) (start + conn.getContentLength());
			FileWriter w = new FileWriter(size);
			w.write(String.valueOf(bean.fileSize));
			w.close();
			out = new RandomAccessFile(file, "rw");
			out.setLength(start);
			out.seek(start);
			bean.downloadLength = (int) start;
			InputStream in = conn.getInputStream();
			byte[] buf = new byte[8192];
			int n, percent = -1;
			while ((n = in.read(buf)) > 0) {
				if (bStop) {
					break;
				}
				out.write(buf, 0, n);
				bean.downloadLength += n;
				if ((int) bean.getProgress1() != percent && bean.downloadLength < bean.fileSize) {
					percent = (int) bean.getProgress1();
					progress(bean.getProgress1());
				}
			}
			if (bStop) {
				return;
			}
			if (bean.downloadLength < bean.fileSize) {
				throw new IOException("下载未完成");
			}
			size.delete();
			bean.state = 2;
			progress(100);
			AppContext.getInstance().taskSoftList.remove(String.valueOf(bean.softID));
			if (bean.notification != null) {
				bean.notification.updateFinish(bean);
			}
			if (bean.listener != null) {
				bean.listener.updateFinish(bean);
			}
		} catch (Exception e) {
			if (!bStop) {
				if (bean.notification != null) {
					bean.notification.updateProcess(e, "下载失败", bean);
				}
				if (bean.listener != null) {
					bean.listener.updateProcess(e, "下载失败", bean);
				}
			}
		} finally {
			bStop = true;
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** 通知进度：回调和广播 */
	private void progress(float dprocess) {
		if (bean.notification != null) {
			bean.notification.updateProcess(bean);
		}
		if (bean.listener != null) {
			bean.listener.updateProcess(bean);
		}
		Intent intent = new Intent(Common.DOWNLOAD_NOTIFY);
		intent.putExtra("softid", bean.softID);
		intent.putExtra("dprocess", dprocess);
		intent.putExtra("apkname", bean.softName);
		intent.putExtra("filepath", bean.sFilePath);
		intent.putExtra("filename", bean.sFileName);
		JikerCloudApplication.getInstance().sendBroadcast(intent);
	}

	/** 停止下载(暂停、删除任务或出错时) */
	public void siteStop() {
		bStop = true;
		final HttpURLConnection c = conn;
		if (c != null) {
			// 断开连接可能要等读完，不在调用者的线程里等
			new Thread() {
				@Override
				public void run() {
					c.disconnect();
				}
			}.start();
		}
	}
}
