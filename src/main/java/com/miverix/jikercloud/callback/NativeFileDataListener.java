/*
 * Listener asked to refresh a file list for a given value, answering with a boolean, and told when
 * selection data changes.
 */
package com.miverix.jikercloud.callback;

public interface NativeFileDataListener {
	public boolean onRefreshFileList(String value);
	public void onSelectedDataChange();
}
