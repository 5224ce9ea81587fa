package com.miverix.jikercloud.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import android.os.StatFs;

import com.miverix.jikercloud.entity.SdcardFileInfo;
import com.miverix.jikercloud.entity.SdcardFileInfos;
import com.miverix.jikercloud.entity.SystemFileInfo;
import com.miverix.jikercloud.entity.SystemFileInfos;

/**
 * 手机文件夹的列表、新建、删除
 *
 */
public class SdcardInfoUtil {

	/** 文件夹dir里已有name时，返回"name(n).ext"这样一个还没有的名字，否则返回name */
	public static String judgeFile(String name, String dir) {
		String base = name, ext = "";
		int dot = name.lastIndexOf('.');
		if (dot > 0) {
			base = name.substring(0, dot);
			ext = name.substring(dot);
		}
		String newname = name;
		for (int i = 1; new File(dir, newname).exists(); i++) {
			newname = base + "(" + i + ")" + ext;
		}
		return newname;
	}

	/** 新建文件夹，建成返回1，否则0 */
	public static int createFile(String path) {
		return new File(path).mkdirs() ? 1 : 0;
	}

	/** 删除文件或文件夹（连同其中的内容），删掉返回0，否则-1 */
	public static int deleteFile(String path) {
		File file = new File(path);
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				deleteFile(f.getPath());
			}
		}
		return file.delete() ? 0 : -1;
	}

	/** 文件夹里的文件，文件夹在前，再按名字排；不是文件夹时为空 */
	private static File[] list(String path) {
		File[] files = new File(path).listFiles();
		if (files == null)
			return new File[0];
		Arrays.sort(files, new Comparator<File>() {
			public int compare(File a, File b) {
				if (a.isDirectory() != b.isDirectory())
					return a.isDirectory() ? -1 : 1;
				return a.getName().compareToIgnoreCase(b.getName());
			}
		});
		return files;
	}

	/** fm：文件夹所在存储的剩余空间(MB)，不是文件夹时为0 */
	private static int freeMB(String path) {
		return new File(path).isDirectory() ? (int) (new StatFs(path).getAvailableBytes() >> 20) : 0;
	}

	public static SdcardFileInfos getFileListInfo(String path) {
		List<SdcardFileInfo> list = new ArrayList<SdcardFileInfo>();
		for (File f : list(path)) {
			SdcardFileInfo info = new SdcardFileInfo();
			info.setName(f.getName());
			info.setPath(f.getPath());
			info.setDir(f.isDirectory());
			info.setSize(f.length());
			info.setDate(f.lastModified());
			info.setDf(DateUtil.getStringDateShort(f.lastModified()));
			int dot = f.getName().lastIndexOf('.');
			info.setExt(f.isDirectory() || dot < 0 ? "" : f.getName().substring(dot + 1));
			list.add(info);
		}
		SdcardFileInfos infos = new SdcardFileInfos();
		infos.setCur_path(path);
		infos.setFm(freeMB(path));
		infos.setList(list);
		return infos;
	}

	public static SystemFileInfos getSystemFileListInfo(String path) {
		List<SystemFileInfo> list = new ArrayList<SystemFileInfo>();
		for (File f : list(path)) {
			SystemFileInfo info = new SystemFileInfo();
			info.setName(f.getName());
			info.setPath(f.getPath());
			info.setDir(f.isDirectory());
			info.setSize(f.length());
			info.setDate(f.lastModified());
			list.add(info);
		}
		SystemFileInfos infos = new SystemFileInfos();
		infos.setCur_path(path);
		infos.setFm(freeMB(path));
		infos.setList(list);
		return infos;
	}
}
