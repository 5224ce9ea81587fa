/*
 * Deletes every SMS message in one conversation, named by the last segment of the request URI, and
 * replies with a JSONP call that holds the deleted count. Each request builds a new
 * GetLeftSMSInfor around the Context from init. The count returned by delAllSMS is URL-encoded,
 * Base64-encoded and placed in a {"content": ...} wrapper.
 */
package com.miverix.jikercloud.selvet;

import android.content.Context;
import android.util.Base64;

import com.miverix.jikercloud.core.GetLeftSMSInfor;
import com.miverix.jikercloud.util.RespHeaderUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLEncoder;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *按会话删除消息 
 */
public class DelSmsbyThreadServlet extends HttpServlet {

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
		String url=req.getRequestURI();
		// For example, "/sms/thread/5" yields "5". The id stays a string and is passed on
		// unchanged.
		String id = url.substring(url.lastIndexOf("/")+1, url.length());
		String callback = req.getParameter(METHOD);
		if (callback != null) {
			// Unwanted characters are stripped instead of causing a rejection.
			callback = callback.replaceAll("[^A-Za-z0-9_$.]", "");
		}
		// A new helper is built for each request, so no helper state carries over between
		// requests.
		GetLeftSMSInfor util = new GetLeftSMSInfor(context);
		
		int delcounts=util.delAllSMS(id); 
		String results = URLEncoder.encode("{\"delcounts\":" + delcounts + "}", "utf-8");
		String base64str = Base64.encodeToString(results.getBytes(),  Base64.NO_WRAP);
		// This wrapper puts a space after the colon, unlike the other servlets' wrappers, and JSON
		// parsers accept either form.
		String responseStr =callback + "({\"content\": \"" + base64str + "\"})";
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
