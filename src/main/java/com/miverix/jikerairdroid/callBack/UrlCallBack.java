/*
 * Callback for an HTTP request, receiving either the result text or the failure text.
 */
package com.miverix.jikerairdroid.callBack;

/**
 * http请求回调
 */
public interface UrlCallBack {
	public void onSuccess(String result);

	public void onFiled(String fs);
}
