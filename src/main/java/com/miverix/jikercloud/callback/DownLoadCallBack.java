/*
 * Callback for a download's success, shutdown, failure with its exception, and progress ticks that
 * carry no value.
 */
package com.miverix.jikercloud.callback;

public interface DownLoadCallBack {
	public void onSuccess();
	public void onShutDown();
	public void onFailure(Exception e);
	public void onProcess();
}
