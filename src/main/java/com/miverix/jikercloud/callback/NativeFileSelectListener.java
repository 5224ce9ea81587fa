/*
 * Single-method listener notified whenever a selection changes.
 */
package com.miverix.jikercloud.callback;

public interface NativeFileSelectListener {

	public void onSelectChange();
	
}
