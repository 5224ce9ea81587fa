/*
 * Creates a folder for the file manager and replies with a JSONP call that carries the creation
 * result. doGet answers HTTP 400 when the callback holds anything other than letters, digits,
 * underscores, dollar signs or dots. It joins "cur_path" and "newdir" into one path and hands it
 * to SdcardInfoUtil.createFile. The reply is logged and then written.
 */
package com.miverix.jikercloud.selvet;

import android.content.Context;

import com.miverix.jikercloud.util.Log;
import com.miverix.jikercloud.util.RespHeaderUtil;
import com.miverix.jikercloud.util.SdcardInfoUtil;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 文件管理器 文件夹创建
 */
public class CreatFolderServlet extends HttpServlet {

	private static final long serialVersionUID = 4860254749914508528L;
	private Context context;
	private final String METHOD = "callback";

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
		String cur_path = req.getParameter("cur_path");
		String callback = req.getParameter(METHOD);
		// The pattern uses *, so an empty callback passes, and a missing callback skips the check
		// entirely.
		if (callback != null && !callback.matches("[A-Za-z0-9_$.]*")) {
			resp.sendError(HttpServletResponse.SC_BAD_REQUEST);
			return;
		}
		String newdir = req.getParameter("newdir");
		// For example, cur_path "/sdcard/Music" and newdir "Live" give "/sdcard/Music/Live/",
		// which ends in a slash.
		int result = SdcardInfoUtil.createFile(cur_path + "/" + newdir + "/");
		// The integer from createFile is written unquoted, for example cb({"result":1}).
		String responseStr = callback + "({\"result\":" + result + "})";
		Log.i(responseStr);
		PrintWriter writer = resp.getWriter();
		writer.write(responseStr);
		writer.flush();
		resp.flushBuffer();
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		// POST takes the same path as GET.
		doGet(req, resp);
	}
}
