/*
 * Answers a JSONP request with the camera image summary. After the callback name is checked,
 * ImageInfoUtil.getCameraImage builds the data from the context set in init. Fastjson serializes
 * it, and the result is written as callback(json) in UTF-8. POST is handled like GET.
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

public class PicFilesCameraServlet extends HttpServlet{

	private static final long serialVersionUID = 4860254749914508528L;
	private final String METHOD = "callback";
	private Context context;

	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		context = (Context) config.getServletContext().getAttribute("com.miverix.jikercloud.context");
    }

	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		resp = RespHeaderUtil.addRespHeader(req,resp);

		String method = req.getParameter(METHOD);
		// The callback name must start with a letter, underscore or dollar and continue with
		// letters, digits, underscores, dollars or dots, so cb.done passes while 1cb or cb() gets
		// 400.
		if (method != null && !method.matches("[A-Za-z_$][A-Za-z0-9_$.]*")) {
			resp.sendError(HttpServletResponse.SC_BAD_REQUEST);
			return;
		}
		CameraImage cameraImage = ImageInfoUtil.getCameraImage(context);

		String json = JSON.toJSONString(cameraImage);

		String respStr = method + "(" + json + ")";
		resp.setCharacterEncoding("utf-8");
		OutputStream os = resp.getOutputStream();

		// The bytes are encoded as UTF-8 to match the encoding declared just above.
		byte[] b = respStr.getBytes("utf-8");
		os.write(b);
		os.flush();
		resp.flushBuffer();
	}

	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		this.doGet(req, resp);
	}
}
