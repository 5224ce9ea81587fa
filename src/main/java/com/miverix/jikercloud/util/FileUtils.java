package com.miverix.jikercloud.util;

import android.os.Environment;

import com.miverix.jikercloud.entity.FileInfo;

import java.io.File;

/** 本地文件的信息与路径 */
public class FileUtils {
	/** 系统保留目录，不在列表里显示 */
	public static final String ANDROID_SECURE = "/mnt/sdcard/.android_secure";

	public static boolean isNormalFile(String fullName) {
		return !fullName.equals(ANDROID_SECURE);
	}

	/** 隐藏的和以.开头的文件只在设置了显示时才显示 */
	public static boolean shouldShowFile(String path) {
		File file = new File(path);
		return Settings.instance().getShowDotAndHiddenFiles() || !file.isHidden() && !file.getName().startsWith(".");
	}

	/** 文件的信息；文件夹的Count为其中要显示的项数 */
	public static FileInfo GetFileInfo(File f, boolean showHidden) {
		FileInfo info = new FileInfo();
		info.fileName = f.getName();
		info.filePath = f.getPath();
		info.ModifiedDate = f.lastModified();
		info.IsDir = f.isDirectory();
		info.canRead = f.canRead();
		info.canWrite = f.canWrite();
		info.isHidden = f.isHidden();
		if (info.IsDir) {
			File[] files = f.listFiles();
			for (int i = 0; files != null && i < files.length; i++) {
				String path = files[i].getPath();
				if (isNormalFile(path) && (showHidden || shouldShowFile(path))) {
					info.Count++;
				}
			}
		} else {
			info.fileSize = f.length();
		}
		return info;
	}

	public static String getSdDirectory() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	public static String makePath(String path1, String path2) {
		return path1.endsWith(File.separator) ? path1 + path2 : path1 + File.separator + path2;
	}

	/** 文件所在的目录 */
	public static String getPathFromFilepath(String filepath) {
		int pos = filepath.lastIndexOf('/');
		return pos < 0 ? "" : filepath.substring(0, pos);
	}

	public static String convertStorage(long size) {
		return Utils.convertStorage(size);
	}
}
