/*
 * Holds a list of APK id strings, empty at creation, which the setter replaces by reference.
 */
package com.miverix.jikercloud.entity;

import java.util.ArrayList;
import java.util.List;

public class DownloadApkZipBean {

	private List<String> apkids = new ArrayList<String>();

	public List<String> getApkids() {
		return apkids;
	}

	public void setApkids(List<String> apkids) {
		this.apkids = apkids;
	}
	
}
