/*
 * Searches videos by keyword and returns the matches as JSONP. init stores the Android context
 * from the servlet context. doGet decodes the keyword, parses mode, inc, offset, order and pcount,
 * and validates the callback name. It uses mode to choose between the camera-video search and the
 * other-video search on a new VideoUtil. The chosen result is written as callback(json) in UTF-8,
 * and POST is served by doGet.
 */
package com.miverix.jikercloud.selvet;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.miverix.jikercloud.core.VideoUtil;
import com.miverix.jikercloud.entity.CameraVideo;
import com.miverix.jikercloud.entity.OtherVideo;
import com.miverix.jikercloud.util.RespHeaderUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 搜索视频
 */
public class HostSearchVideoServlet  extends HttpServlet{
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
		
		// This is a second decoding after the container's. For example, a value that arrives as
		// clip%2021 becomes clip 21, and kw is required.
		String kw = URLDecoder.decode(req.getParameter("kw"),"utf-8");
		
		// All five numbers are required integers without spaces. They are parsed before the
		// callback check, so a bad value throws first.
		int mode=Integer.parseInt(req.getParameter("mode"));
		int inc=Integer.parseInt(req.getParameter("inc"));
		int offset=Integer.parseInt(req.getParameter("offset"));
		int order=Integer.parseInt(req.getParameter("order"));
		int pcount=Integer.parseInt(req.getParameter("pcount"));
		
		String method = req.getParameter(METHOD);
		// Only dot-joined identifiers pass, for example cb or ns.cb, and anything else gets 400.
		if (method != null && !method.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
			resp.sendError(HttpServletResponse.SC_BAD_REQUEST);
			return;
		}

		// A new VideoUtil is created per request. It holds no context, and the context is passed
		// to each call instead.
		VideoUtil videoUtil= new VideoUtil();
		
		String listjson;
		// mode 1 searches camera videos, anything else the other videos
		if(mode==1){
			// mode is passed through even on this branch, where it is always 1.
			CameraVideo cameraVideo= videoUtil.SearchCameraVideo(context, mode, offset, pcount, order, inc, kw);
			
			listjson = JSON.toJSONString(cameraVideo);
		}else{
			// Every mode other than 1 ends up here, so 0, 2 or -1 all search the other videos.
			OtherVideo otherVideo= videoUtil.SearchOtherVideo(context, mode, offset, pcount, order, inc, kw);
			
			listjson = JSON.toJSONString(otherVideo);
		}

		// Whichever branch ran, listjson holds one serialized object.
		String responseStr = method + "(" + listjson + ")";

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
