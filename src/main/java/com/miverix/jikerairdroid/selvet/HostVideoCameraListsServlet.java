/*
 * Returns one page of camera videos as JSONP. doGet validates the callback and parses offset,
 * pcount, order and inc. It asks a new VideoUtil for that slice using the Context cached by init,
 * serializes the CameraVideo with fastjson and writes callback(json) as UTF-8. doPost delegates to
 * doGet.
 */
package com.miverix.jikerairdroid.selvet;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.miverix.jikerairdroid.entity.CameraVideo;
import com.miverix.jikerairdroid.util.RespHeaderUtil;
import com.miverix.jikerairdroid.util.VideoUtil;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HostVideoCameraListsServlet extends HttpServlet {

	private static final long serialVersionUID = 4860254749914508528L;
	private Context context;
	private final String METHOD = "callback";
	
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		context = (Context) config.getServletContext().getAttribute(
				"com.miverix.jikerairdroid.context");
	}
	
	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		resp = RespHeaderUtil.addRespHeader(req, resp);
		String method = req.getParameter(METHOD);
		// The callback is checked before any number is parsed, so a bad name gets a 400 even when
		// the paging values are missing; 1cb is rejected and a.b passes.
		if (method != null && !method.matches("[A-Za-z_$][A-Za-z0-9_$.]*")) {
			resp.sendError(HttpServletResponse.SC_BAD_REQUEST);
			return;
		}

		// Each value is trimmed first, so " 20" parses as 20; a missing one throws before any
		// output.
		int offset = Integer.parseInt(req.getParameter("offset").trim());
		int pcount = Integer.parseInt(req.getParameter("pcount").trim());
		int order = Integer.parseInt(req.getParameter("order").trim());
		int inc = Integer.parseInt(req.getParameter("inc").trim());
		VideoUtil videoUtil = new VideoUtil();
		// getCameraVideo takes order before inc, matching the order in which they were parsed.
		CameraVideo cameraVideo = videoUtil.getCameraVideo(context, offset, pcount,order, inc);
		
		String json = JSON.toJSONString(cameraVideo);
		String responseStr = new StringBuilder(String.valueOf(method)).append("(").append(json)
				.append(")").toString();
		resp.setCharacterEncoding("utf-8");
		OutputStream outputStream = resp.getOutputStream();
		// The text is encoded to UTF-8 explicitly, and both the stream and the response buffer are
		// flushed, so the whole body is sent before doGet returns.
		byte[] bytes = responseStr.getBytes("utf-8");
		outputStream.write(bytes);
		outputStream.flush();
		resp.flushBuffer();
	}
	
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		doGet(req, resp);
	}
}
