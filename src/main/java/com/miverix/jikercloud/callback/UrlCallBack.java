/*
 * Callback that delivers either a URL string on success or a message on failure.
 */
package com.miverix.jikercloud.callback;

public interface UrlCallBack {
	public void onSuccess(String url);
	public void onFiled(String message);
}
