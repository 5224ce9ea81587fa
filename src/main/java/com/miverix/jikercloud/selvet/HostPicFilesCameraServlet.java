/*
 * Returns the camera image listing as a JSONP call. After the callback name passes the
 * dotted-identifier check, ImageInfoUtil.getCameraImage builds the listing, and fastjson
 * serializes it inside callback(json).
 */
package com.miverix.jikercloud.selvet;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.miverix.jikercloud.core.ImageInfoUtil;
import com.miverix.jikercloud.entity.CameraImage;
import com.miverix.jikercloud.util.RespHeaderUtil;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 主机查询照相机文件
 */
public class HostPicFilesCameraServlet extends HttpServlet {
	private final String METHOD = "callback";

	private static final long serialVersionUID = 4860254749914508528L;

	private Context context;

	 public void init(ServletConfig config) throws ServletException {
	 super.init(config);
	 this.context = (Context) config.getServletContext().getAttribute(
	 "com.miverix.jikercloud.context");
	 }

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		HttpServletResponse response = RespHeaderUtil.addRespHeader(req, resp);

		String method = req.getParameter(METHOD);
		// A missing callback passes this check and is written as "null(".
		if (method != null && !method.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
			response.sendError(HttpServletResponse.SC_BAD_REQUEST);
			return;
		}
		CameraImage cameraImage = ImageInfoUtil.getCameraImage(context);
		String jsonStr = JSON.toJSONString(cameraImage);
		String responseStr = method + "(" + jsonStr + ")";
		response.setCharacterEncoding("utf-8");
		OutputStream outputStream = response.getOutputStream();
		byte[] b = responseStr.getBytes("utf-8");
		outputStream.write(b);
		outputStream.flush();
		response.flushBuffer();
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		doGet(req, resp);
	}
}
