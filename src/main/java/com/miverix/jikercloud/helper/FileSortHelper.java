package com.miverix.jikercloud.helper;

import com.miverix.jikercloud.entity.FileInfo;
import com.miverix.jikercloud.entity.NativeFileInfo;

import java.util.Comparator;

/** 文件列表的排序：文件夹在前；上传选择的本地文件按名字 */
public class FileSortHelper implements Comparator<NativeFileInfo> {

	public enum SortMethod {
		date, type
	}

	private SortMethod mSort = SortMethod.type;

	public void setSortMethog(SortMethod s) {
		mSort = s;
	}

	/** date：新的在前；type：按扩展名，同类按名字 */
	public Comparator<FileInfo> getComparator() {
		return new Comparator<FileInfo>() {
			public int compare(FileInfo a, FileInfo b) {
				if (a.IsDir != b.IsDir) {
					return a.IsDir ? -1 : 1;
				}
				if (mSort == SortMethod.date) {
					return Long.compare(b.ModifiedDate, a.ModifiedDate);
				}
				int c = ext(a.fileName).compareToIgnoreCase(ext(b.fileName));
				return c != 0 ? c : a.fileName.compareToIgnoreCase(b.fileName);
			}
		};
	}

	public int compare(NativeFileInfo a, NativeFileInfo b) {
		return a.IsDir != b.IsDir ? a.IsDir ? -1 : 1 : a.fileName.compareToIgnoreCase(b.fileName);
	}

	private static String ext(String name) {
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1);
	}
}
