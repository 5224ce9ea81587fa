package com.miverix.jikercloud.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.miverix.jikercloud.JikerCloudApplication;
import com.miverix.jikercloud.download.db.BaseDB;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载任务的全局状态
 */
public class AppContext {
	private static AppContext instance;
	/** 软件id -> 下载任务 */
	public Map<Integer, SiteInfoBean> taskList = new LinkedHashMap<Integer, SiteInfoBean>();
	/** 正在下载的软件id */
	public List<String> taskSoftList = new ArrayList<String>();
	/** 可升级的软件 */
	public List<PackageinstalledInfo> updatelist = new ArrayList<PackageinstalledInfo>();
	/** 下载管理界面，下载服务把它设为每个任务的listener */
	public DownloadListener downloadlistener;
	public Downloader downloader = new Downloader();

	public static synchronized AppContext getInstance() {
		if (instance == null) {
			instance = new AppContext();
		}
		return instance;
	}

	/** 任务列表，顺序与taskList相同 */
	public List<SiteInfoBean> getTaskList() {
		return new ArrayList<SiteInfoBean>(taskList.values());
	}

	public class Downloader {
		public DownDB downDb = new DownDB(JikerCloudApplication.getInstance());

		/** 暂停：停止下载，已下载的部分留着继续用 */
		public void pauseTask(SiteInfoBean bean) {
			if (bean.siteFileFecth != null) {
				bean.siteFileFecth.siteStop();
				bean.siteFileFecth = null;
			}
			bean.state = 5;
			taskSoftList.remove(String.valueOf(bean.softID));
		}

		public void removeTask(SiteInfoBean bean) {
			taskList.remove(bean.softID);
			taskSoftList.remove(String.valueOf(bean.softID));
			downDb.delete(bean.softID);
		}

		/** 从数据库读出任务：文件已下完为2，否则为暂停 */
		public void readDB() {
			for (SiteInfoBean bean : downDb.findAll()) {
				boolean done = new File(bean.sFilePath, bean.sFileName).exists()
						&& !new File(bean.sFilePath, bean.sFileName + ".size").exists();
				bean.state = done ? 2 : 5;
				taskList.put(bean.softID, bean);
				JikerCloudApplication.getInstance().getSoftMap().put(bean.softID, bean.state);
			}
		}
	}

	public static class DownDB extends BaseDB {

		public DownDB(Context context) {
			super(context);
		}

		public void save(SiteInfoBean bean) {
			ContentValues values = new ContentValues();
			values.put("softid", bean.softID);
			values.put("url", bean.sSiteURL);
			values.put("path", bean.sFilePath);
			values.put("name", bean.sFileName);
			values.put("softname", bean.softName);
			values.put("logo", bean.logoUrl);
			values.put("package", bean.packageName);
			dbHelper.getWritableDatabase().replace("download", null, values);
		}

		public void delete(int softID) {
			dbHelper.getWritableDatabase().delete("download", "softid=?", new String[] { String.valueOf(softID) });
		}

		/** 任务表，以softID为键 */
		public Map<Integer, SiteInfoBean> read() {
			Map<Integer, SiteInfoBean> map = new LinkedHashMap<Integer, SiteInfoBean>();
			for (SiteInfoBean bean : findAll()) {
				map.put(bean.softID, bean);
			}
			return map;
		}

		public List<SiteInfoBean> findAll() {
			List<SiteInfoBean> list = new ArrayList<SiteInfoBean>();
			Cursor c = dbHelper.getReadableDatabase().query("download", new String[] { "url", "path", "name",
					"softname", "logo", "softid", "package" }, null, null, null, null, null);
			while (c.moveToNext()) {
				list.add(new SiteInfoBean(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c
						.getString(4), null, c.getInt(5), c.getString(6), 0, 5, 1, null, null, null));
			}
			c.close();
			return list;
		}
	}
}
