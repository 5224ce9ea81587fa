/*
 * Returns one page of the contacts in a group as JSONP. The group id comes from the URL-decoded
 * last path segment, and page, pcount and offset come from the query. All four are passed to
 * GetContactsGroup.getLeftContacts. The Content result is serialized, URL-encoded with %20 for
 * spaces, Base64-encoded and wrapped as callback({"content":...}).
 */
package com.miverix.jikercloud.selvet;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.miverix.jikercloud.core.GetContactsGroup;
import com.miverix.jikercloud.entity.Content;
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

public class ContactLeftContentServlet extends HttpServlet {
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
		// 从请求路径中获取分组
		String path = req.getRequestURI();
		int beginIndex = path.lastIndexOf("/");
		// The segment is still percent-encoded in the URI and is decoded just below, e.g.
		// "/group/my%20friends" gives "my friends".
		String groupId = path.substring(beginIndex + 1, path.length());
		// 解析
		groupId = URLDecoder.decode(groupId, "utf-8");

		// 获取参数
		String method = req.getParameter(METHOD);
		if (!isCallbackName(method)) {
			resp.sendError(HttpServletResponse.SC_BAD_REQUEST);
			return;
		}
		// Each paging value is trimmed and then parsed; a missing parameter or non-number throws
		// here before any lookup, and the group id is trimmed again when passed on.
		int page = Integer.parseInt(req.getParameter("page").trim());
		int pcount = Integer.parseInt(req.getParameter("pcount").trim());
		int offset = Integer.parseInt(req.getParameter("offset").trim());

		// 获取联系人
		Content leftContacts = GetContactsGroup.getLeftContacts(context,
				groupId.trim(), pcount, page, offset);
		String content = JSON.toJSONString(leftContacts);

		// Url
		content = URLEncoder.encode(content, "utf-8");
		// Spaces become "%20" rather than "+", as in the other contact replies.
		content = content.replaceAll("\\+", "%20");

		// Bace64
		String c_base64 = android.util.Base64.encodeToString(
				content.getBytes(), android.util.Base64.NO_WRAP);

		// NO_WRAP kept the Base64 on one line, so it can sit inside this string literal.
		String responseStr = method + "({\"content\":\"" + c_base64 + "\"})";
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

	private static boolean isCallbackName(String name) {
		return name == null
				|| name.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
	}
}
