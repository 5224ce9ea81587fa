package com.miverix.jikercloud.entity;

import java.util.List;

public class DownloadFilesZipBean {

	/**
	 * 打包下载的文件夹dir里的files，名字以"/"结尾的是文件夹
	 */
	private String dir;
	private List<String> files;

	public String getDir() {
		return dir;
	}
	public void setDir(String dir) {
		this.dir = dir;
	}
	public List<String> getFiles() {
		return files;
	}
	public void setFiles(List<String> files) {
		this.files = files;
	}
}
