/*
 * Renames a contact group and replies in JSONP. The id and name come from the query, and
 * GetContactsGroup.RenameGroupName applies the change with the context from init. Its integer
 * result is put in a small JSON object, which is URL-encoded, Base64-encoded and wrapped as
 * callback({"content":"..."}).
 */
package com.miverix.jikercloud.selvet;

import android.content.Context;
import android.util.Base64;

import com.miverix.jikercloud.core.GetContactsGroup;
import com.miverix.jikercloud.util.RespHeaderUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.net.URLEncoder;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RenameContactGroupServlet extends HttpServlet {

	private static final long serialVersionUID = 4860254749914508528L;
	private final String METHOD = "callback";
	private Context context;

	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		context = (Context) config.getServletContext().getAttribute(
				"com.miverix.jikercloud.context");
	}

	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		resp = RespHeaderUtil.addRespHeader(req, resp);
		// id and name are parsed before the callback check, so a bad id throws
		// NumberFormatException rather than returning 400.
		int id = Integer.parseInt(req.getParameter("id"));// 用户组的ID

		// The container has already decoded the parameter once, so this is a second decode:
		// my%2520group arrives as my%20group and ends as my group.
		String newName = URLDecoder.decode(req.getParameter("name"), "utf-8");

		String method = req.getParameter(METHOD);
		if (method != null && !method.matches("[A-Za-z_$][A-Za-z0-9_$.]*")) {
			resp.sendError(HttpServletResponse.SC_BAD_REQUEST);
			return;
		}

		int result = GetContactsGroup.RenameGroupName(context, id, newName);

		String json = "{\"result\":\"" + result + "\"}";

		// Encoding {"result":"1"} yields %7B%22result%22%3A%221%22%7D; any plus produced for a
		// space is turned into %20.
		String content = URLEncoder.encode(json, "utf-8").replaceAll("\\+",
				"%20");
		// NO_WRAP keeps the Base64 text on one line so it fits inside the JSON string.
		String resultStr = "{\"content\":\""
				+ Base64.encodeToString(content.getBytes(), Base64.NO_WRAP)
				+ "\"}";
		String respStr = method + "(" + resultStr + ")";

		PrintWriter pw = resp.getWriter();
		pw.write(respStr);
		pw.flush();
		resp.flushBuffer();

	}

	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		this.doGet(req, resp);
	}
}
