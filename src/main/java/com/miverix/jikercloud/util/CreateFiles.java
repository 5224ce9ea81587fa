package com.miverix.jikercloud.util;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * SD卡上备份/恢复用的文本文件
 */
public class CreateFiles {

	/** 读出整个文件（UTF-8） */
	public static String ReadText(String path) throws IOException {
		File file = new File(path);
		byte[] b = new byte[(int) file.length()];
		DataInputStream in = new DataInputStream(new FileInputStream(file));
		try {
			in.readFully(b);
		} finally {
			in.close();
		}
		return new String(b, "UTF-8");
	}

	/** 把内容写成文件（UTF-8），没有的目录先建好 */
	public static void print(String content, String path) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write(content.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 删除该路径的文件 */
	public static void deleteSDFilepath(String path) {
		new File(path).delete();
	}
}
