/*
 * Callback contract for backup progress by type and file, service shutdown, and success with a zip
 * name.
 */
package com.miverix.jikercloud.callback;

public interface BackUpCallBack {
	public void process(String type,String filePath,int pros);
	public void onServiceShutDown();
	public void onSuccess(String zipName);
}
