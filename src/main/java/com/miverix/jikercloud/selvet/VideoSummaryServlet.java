/*
 * Returns the video size and count summary as a JSONP response. The optional callback parameter is
 * checked against CALLBACK_NAME before any work is done. The VideoSizeAndCount from VideoUtil is
 * then serialized with fastjson, wrapped in a call to that callback name and written as UTF-8
 * bytes.
 */
package com.miverix.jikercloud.selvet;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.miverix.jikercloud.core.VideoUtil;
import com.miverix.jikercloud.entity.VideoSizeAndCount;
import com.miverix.jikercloud.util.RespHeaderUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.util.regex.Pattern;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class VideoSummaryServlet extends HttpServlet {
	private static final long serialVersionUID = 4860254749914508528L;
	private Context context;
	private final String METHOD = "callback";
	/**
	 * Accepts dotted JavaScript-style identifiers: cb and app.handlers.done match, while a-b or
	 * cb(1) do not, so the name can be placed before the parenthesis as is.
	 */
	private static final Pattern CALLBACK_NAME = Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");

	public VideoSummaryServlet() {
		super();
	}

	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		context = (Context) config.getServletContext().getAttribute("com.miverix.jikercloud.context");
	}

	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		HttpServletResponse response = RespHeaderUtil.addRespHeader(req, resp);
		String method = req.getParameter(METHOD);
		if (method != null && !CALLBACK_NAME.matcher(method).matches()) {
			// Rejects with 400 before the response stream is opened.
			response.sendError(HttpServletResponse.SC_BAD_REQUEST);
			return;
		}
		VideoSizeAndCount videoSizeAndCount = VideoUtil.getVideoSizeAndCount(context);
		String jsonStr = JSON.toJSONString(videoSizeAndCount);
		// With callback=cb the body becomes cb({...}) holding the serialized summary.
		String responseStr = method + "(" + jsonStr + ")";
		// The declared encoding matches the getBytes("utf-8") call below.
		response.setCharacterEncoding("utf-8");
		OutputStream outputStream = response.getOutputStream();
		outputStream.write(responseStr.getBytes("utf-8"));
		outputStream.flush();
		response.flushBuffer();
	}
	  protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException { 
	        doGet(req, resp); 
	  } 
}
