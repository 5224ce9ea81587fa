package com.miverix.jikercloud.util;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import android.text.TextUtils;

/**
 * 设置跨域资源共享的响应头
 *
 */
public class RespHeaderUtil {

	public static HttpServletResponse addRespHeader(HttpServletRequest req, HttpServletResponse resp) {
		String Origin = req.getHeader("Origin");
		if (TextUtils.isEmpty(Origin)){
			Origin = "*";
		}
		resp.addHeader("Access-Control-Allow-Origin", Origin);
		resp.addHeader("Access-Control-Allow-Headers",  "origin, content-type");
		resp.addHeader("Access-Control-Allow-Methods", "POST, GET, OPTIONS"); 
		resp.addHeader("P3P", "CP=\"IDC DSP COR ADM DEVi TAIi PSA PSD IVAi IVDi CONi HIS OUR IND CNT\"");
		resp.addHeader("Access-Control-Allow-Credentials", "true");
		return resp;
	}
}
