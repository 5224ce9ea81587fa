/*
 * Deletes one picture whose id is the last segment of the request URI and answers with a JSONP
 * call that holds the integer from ImageInfoUtil.deleteFile. The callback is checked before any
 * deletion, so a malformed callback gets HTTP 400 and the picture is left alone.
 */
package com.miverix.jikercloud.selvet;

import android.content.Context;

import com.miverix.jikercloud.core.ImageInfoUtil;
import com.miverix.jikercloud.util.RespHeaderUtil;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 删除一个图片
 */
public class DeletePicServlet extends HttpServlet {

	private static final long serialVersionUID = 4860254749914508528L;
	private final String METHOD = "callback";
	private Context context;

	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		context = (Context) config.getServletContext().getAttribute(
				"com.miverix.jikercloud.context");
	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		resp = RespHeaderUtil.addRespHeader(req, resp);
		String url=req.getRequestURI();
		// For example, "/pic/delete/88" gives "88". The id is not parsed, so any text after the
		// last slash is passed on.
		String id = url.substring(url.lastIndexOf("/")+1, url.length());
		String callback = req.getParameter(METHOD);
		// A letter, underscore or dollar sign must come first, followed by letters, digits,
		// underscores, dollar signs or dots.
		if (callback != null && !callback.matches("[A-Za-z_$][A-Za-z0-9_$.]*")) {
			resp.sendError(HttpServletResponse.SC_BAD_REQUEST);
			return;
		}
		int results = ImageInfoUtil.deleteFile(context,id);
		// The integer is written unquoted, for example cb({"result":1}).
		String responseStr = callback + "({\"result\":" + results + "})";
		PrintWriter writer = resp.getWriter();
		writer.write(responseStr);
		writer.flush();
		resp.flushBuffer();
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		doGet(req, resp);
	}
}
