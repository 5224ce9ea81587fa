package com.miverix.jikercloud.net;

import com.android.volley.Response;

/** GET请求，返回字符串 */
public class StringRequest extends com.android.volley.toolbox.StringRequest {

	public StringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(url, listener, errorListener);
	}
}
