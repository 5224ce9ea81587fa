package com.miverix.jikercloud.core.provider;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.miverix.jikercloud.core.PhoneInfoUtil;
import com.miverix.jikercloud.entity.Video;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 外部存储上的视频：全部、照相目录里的、其他目录里的
 */
public class VideoProvider {

	// 最近一次 getListCamera / getListOther 算出的总大小
	public static long camera_sizes = 0;
	public static long other_sizes = 0;

	public static List<Video> getList(Context context) {
		List<Video> list = new ArrayList<Video>();
		Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Video.Media._ID + " asc");
		while (cursor != null && cursor.moveToNext()) {
			Video video = new Video();
			video.setId(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)));
			video.setPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
			video.setDisplayName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)));
			video.setDuration(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)));
			video.setDate_added(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED)));
			video.setDate_modified(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED)));
			video.setSize(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)));
			list.add(video);
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	/** 外部存储上的视频个数 */
	public static int getVideoCount(Context context) {
		return getList(context).size();
	}

	public static List<?> getListCamera(Context context) {
		List<Video> list = new ArrayList<Video>();
		camera_sizes = 0;
		for (Video video : getList(context)) {
			if (isCamera(video)) {
				camera_sizes += video.getSize();
				list.add(video);
			}
		}
		return list;
	}

	public static List<?> getListOther(Context context) {
		List<Video> list = new ArrayList<Video>();
		other_sizes = 0;
		for (Video video : getList(context)) {
			if (!isCamera(video)) {
				other_sizes += video.getSize();
				list.add(video);
			}
		}
		return list;
	}

	private static boolean isCamera(Video video) {
		return (PhoneInfoUtil.getSdcardPath() + "/DCIM/Camera").equals(new File(video.getPath()).getParent());
	}
}
