/*
 * Returns one page of camera videos as JSONP. init keeps the Android context from the servlet
 * context. doGet validates the callback name, parses offset, pcount, order and inc, and asks a new
 * VideoUtil for that page. It serializes the result with fastjson and writes callback(json) as
 * UTF-8. POST is handled by doGet.
 */
package com.miverix.jikercloud.selvet;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.miverix.jikercloud.core.VideoUtil;
import com.miverix.jikercloud.entity.CameraVideo;
import com.miverix.jikercloud.util.RespHeaderUtil;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 显示手机视频列表
 *
 */
public class HostVideoCameraListsServlet extends HttpServlet {
	private static final long serialVersionUID = 4860254749914508528L;

	private final String METHOD = "callback";

	private Context context;
	
	@Override
	public void init(ServletConfig config) throws ServletException {

		super.init(config);
		context = (Context) config.getServletContext().getAttribute("com.miverix.jikercloud.context");

	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		resp = RespHeaderUtil.addRespHeader(req, resp);
		String method = req.getParameter(METHOD);
		// This pattern needs one or more letters, digits, underscores, dollar signs or dots in any
		// order. So 1cb, .cb and cb. all pass, while an empty value or cb() gets 400.
		if (method != null && !method.matches("[\\w$.]+")) {
			resp.sendError(HttpServletResponse.SC_BAD_REQUEST);
			return;
		}
		
		// Each value is trimmed first, so " 20 " reads as 20. A missing or non-numeric value makes
		// parseInt throw.
		int offset=Integer.parseInt(req.getParameter("offset").trim());
		int pcount=Integer.parseInt(req.getParameter("pcount").trim());
		int order=Integer.parseInt(req.getParameter("order").trim());
		int inc=Integer.parseInt(req.getParameter("inc").trim());
		
		// A fresh VideoUtil is built for every request, and the cached context is passed to the
		// call.
		VideoUtil videoUtil= new VideoUtil();
		
		// The arguments are passed in the same order they were parsed: offset, pcount, order, inc.
		CameraVideo cameraVideo= videoUtil.getCameraVideo(context, offset, pcount, order, inc);
		
		String jsonStr = JSON.toJSONString(cameraVideo);

		// Produces a call such as cb({...}) for the page to run as a script.
		String responseStr = method + "(" + jsonStr + ")";

		resp.setCharacterEncoding("utf-8");
		OutputStream outputStream = resp.getOutputStream();

		byte[] bytes = responseStr.getBytes("utf-8");
		outputStream.write(bytes);
		outputStream.flush();
		resp.flushBuffer();
		
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		doGet(req, resp);
	}
}
