/*
 * Deletes a contact group by numeric id and replies with JSONP. doGet parses the "id" parameter
 * and answers HTTP 400 for a malformed callback. It calls GetContactsGroup.delectGroups with the
 * Context from init and returns {"result":n}. That object is URL-encoded, Base64-encoded and
 * placed inside a {"content":...} object.
 */
package com.miverix.jikercloud.selvet;

import android.content.Context;
import android.util.Base64;

import com.miverix.jikercloud.core.GetContactsGroup;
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
 * delete group
 */
public class DeleteContactGroupServlet extends HttpServlet {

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
		// The id is parsed before the callback check, so a missing or non-numeric id throws
		// NumberFormatException even when the callback is valid.
		int id = Integer.parseInt(req.getParameter("id"));
		String callback = req.getParameter(METHOD);
		// The + requires at least one character, so an empty callback is rejected while a missing
		// one skips the check. Word characters, dots and dollar signs are allowed.
		if (callback != null && !callback.matches("[\\w.$]+")) {
			resp.sendError(HttpServletResponse.SC_BAD_REQUEST);
			return;
		}
		int result = GetContactsGroup.delectGroups(context, id);
		// For example, a result of 1 becomes "%7B%22result%22%3A1%7D" before the Base64 step.
		String results=URLEncoder.encode("{\"result\":" + result + "}", "utf-8");
		String content = "{\"content\":\""+Base64.encodeToString(results.getBytes(),Base64.NO_WRAP)+"\"}";
		String responseS = callback + "(" +content + ")";
		PrintWriter writer = resp.getWriter();
		writer.write(responseS);
		writer.flush();
		resp.flushBuffer();
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		doGet(req, resp);
	}
}
