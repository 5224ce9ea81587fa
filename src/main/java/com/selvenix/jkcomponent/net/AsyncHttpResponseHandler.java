package com.selvenix.jkcomponent.net;

/**
 * 组件的请求回调：loopj 1.4.4 的回调，沿用其 onSuccess(String)、onFailure(Throwable,String)
 */
public class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
}
