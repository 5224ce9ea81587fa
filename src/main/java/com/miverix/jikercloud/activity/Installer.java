package com.miverix.jikercloud.activity;

import java.io.File;

/**
 * 手机网页服务目录的安装工具
 *
 */
public class Installer {

	/** 删除文件，目录连同其中的内容一起删除 */
	public static void delete(File file) {
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					delete(f);
				}
			}
		}
		file.delete();
	}
}
