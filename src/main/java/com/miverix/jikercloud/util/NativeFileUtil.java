package com.miverix.jikercloud.util;

import android.os.Environment;

import com.miverix.jikercloud.JikerCloudApplication;
import com.miverix.jikercloud.entity.NativeFileInfo;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/** 本地文件：拼音排序、大小文字；上传选择(JikerCloudApplication.selectFile为文件页所选，selectExcepFile为图片、音乐、视频页所选) */
public class NativeFileUtil {

	/** 汉字换成小写无声调的拼音，其他字符不变，如"周杰伦.mp3"得"zhoujielun.mp3" */
	public static String getPingYin(String src) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder sb = new StringBuilder();
		for (char c : src.toCharArray()) {
			String[] py = null;
			try {
				py = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (Exception e) {
			}
			sb.append(py != null && py.length > 0 ? py[0] : String.valueOf(c));
		}
		return sb.toString();
	}

	public static String convertStorage(long size) {
		return Utils.convertStorage(size);
	}

	public static boolean isSDCardReady() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getSdDirectory() {
		return FileUtils.getSdDirectory();
	}

	public static boolean isNormalFile(String fullName) {
		return FileUtils.isNormalFile(fullName);
	}

	public static boolean shouldShowFile(String path) {
		return FileUtils.shouldShowFile(path);
	}

	public static boolean shouldShowFile(File file) {
		return FileUtils.shouldShowFile(file.getPath());
	}

	public static NativeFileInfo GetFileInfo(File f) {
		NativeFileInfo info = new NativeFileInfo();
		info.fileName = f.getName();
		info.filePath = f.getPath();
		info.ModifiedDate = f.lastModified();
		info.IsDir = f.isDirectory();
		info.canRead = f.canRead();
		info.canWrite = f.canWrite();
		info.isHidden = f.isHidden();
		info.fileSize = info.IsDir ? 0 : f.length();
		return info;
	}

	/** 文件页：path已选，或在已选的文件夹里 */
	public static boolean isChecked(String path) {
		for (NativeFileInfo info : JikerCloudApplication.selectFile) {
			if (path.equals(info.filePath) || info.IsDir && path.startsWith(info.filePath + "/")) {
				return true;
			}
		}
		return false;
	}

	/** 文件页：取消选择path */
	public static void romeChecked(String path) {
		remove(JikerCloudApplication.selectFile, path + "/", true);
	}

	/** 文件页选了文件夹：去掉已选的其中的文件和它本身，调用处随后再加入它 */
	public static void removeAllcontainsPath(String path) {
		remove(JikerCloudApplication.selectFile, path + "/", false);
	}

	/** 图片、音乐、视频页：isSelected为改变前的状态，已选的去掉，未选的加入 */
	public static void selectSignDataChange(boolean isSelected, NativeFileInfo info) {
		if (isSelected) {
			remove(JikerCloudApplication.selectExcepFile, info.filePath + "/", true);
		} else {
			JikerCloudApplication.selectExcepFile.add(info);
		}
	}

	/** 去掉dir和dir下的(itself时只去掉dir本身)，dir以/结尾 */
	private static void remove(List<NativeFileInfo> list, String dir, boolean itself) {
		for (Iterator<NativeFileInfo> it = list.iterator(); it.hasNext();) {
			String path = it.next().filePath + "/";
			if (itself ? path.equals(dir) : path.startsWith(dir)) {
				it.remove();
			}
		}
	}
}
