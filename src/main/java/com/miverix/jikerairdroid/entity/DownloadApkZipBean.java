/*
 * Carries a list of apk id strings that starts empty, so getApkids stays non-null until it is
 * replaced.
 */
package com.miverix.jikerairdroid.entity;

import java.util.ArrayList;
import java.util.List;

public class DownloadApkZipBean {
	public DownloadApkZipBean() {
	}

	private List<String> apkids = new ArrayList<String>();

	public List<String> getApkids() {
		return apkids;
	}

	public void setApkids(List<String> apkids) {
		this.apkids = apkids;
	}
	
	
	
	
	
}
