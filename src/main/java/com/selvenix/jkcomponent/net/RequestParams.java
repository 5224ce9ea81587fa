package com.selvenix.jkcomponent.net;

/**
 * 组件的请求参数：loopj 1.4.4 的 RequestParams
 */
public class RequestParams extends com.loopj.android.http.RequestParams {
}
