package com.miverix.jikercloud.helper;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.miverix.jikercloud.entity.FileInfo;
import com.miverix.jikercloud.entity.NativeFileInfo;
import com.miverix.jikeryun.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/** 本地文件的图标：图片显示缩略图(带相框)，其他按扩展名 */
public class FileIconHelper {
	private static final String[] EXTS = { "txt", "mp3 wma ogg aac flac mid wav ape",
			"mp4 mpg avi mov wmv 3gp mkv flv rmvb rm", "apk", "zip", "rar", "doc docx", "xls xlsx", "ppt pptx",
			"pdf chm epub", "html htm" };
	private static final int[] ICONS = { R.drawable.file_icon1_txt, R.drawable.file_icon1_music,
			R.drawable.file_icon1_video, R.drawable.file_icon1_apk, R.drawable.file_icon1_zip, R.drawable.file_icon1_rar,
			R.drawable.file_icon1_doc, R.drawable.file_icon1_xls, R.drawable.file_icon1_ppt, R.drawable.file_icon1_pdf,
			R.drawable.file_icon1_html };

	public FileIconHelper(Context context) {
	}

	/** 上传选择的本地文件：同上，没有相框 */
	public void setIcon(NativeFileInfo f, ImageView icon) {
		FileInfo info = new FileInfo();
		info.fileName = f.fileName;
		info.filePath = f.filePath;
		setIcon(info, icon, new ImageView(icon.getContext()));
	}

	public void setIcon(FileInfo f, ImageView icon, ImageView frame) {
		String name = f.fileName.toLowerCase();
		String ext = name.substring(name.lastIndexOf('.') + 1);
		boolean image = " bmp gif jpeg jpg png ".contains(" " + ext + " ");
		frame.setVisibility(image ? View.VISIBLE : View.GONE);
		if (image) {
			ImageLoader.getInstance().displayImage("file://" + f.filePath, icon);
			return;
		}
		icon.setImageResource(R.drawable.file_icon_unkown);
		for (int i = 0; i < EXTS.length; i++) {
			if ((" " + EXTS[i] + " ").contains(" " + ext + " ")) {
				icon.setImageResource(ICONS[i]);
			}
		}
	}
}
