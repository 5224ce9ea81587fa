/*
 * Returns one contact's details as JSONP, choosing the contact from the last path segment of the
 * request URI. The Contacts object from GetContents.getContactsInfo goes through JSON, URL
 * encoding with %20 for spaces, and Base64. It is then wrapped as {"content":...} inside the
 * callback.
 */
package com.miverix.jikercloud.selvet;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.miverix.jikercloud.core.GetContents;
import com.miverix.jikercloud.entity.Contacts;
import com.miverix.jikercloud.util.RespHeaderUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ContactContentServlet extends HttpServlet {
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
		// 从请求路径中获取联系人ID
		String path = req.getRequestURI();
		// For "/contact/42" the text after the last slash is "42".
		int beginIndex = path.lastIndexOf("/");
		// Integer.parseInt further on throws NumberFormatException if this segment is not a whole
		// number.
		String contactId = path.substring(beginIndex + 1, path.length());
		String method = req.getParameter(METHOD);
		if (!isCallbackName(method)) {
			resp.sendError(HttpServletResponse.SC_BAD_REQUEST);
			return;
		}
		// 获取联系人的信息
		Contacts contactsInfo = GetContents.getContactsInfo(context,
				Integer.parseInt(contactId));
		String msg = JSON.toJSONString(contactsInfo);

		// URL encoding as UTF-8 leaves only ASCII, so getBytes below yields the same bytes under
		// any default charset.
		msg = URLEncoder.encode(msg, "utf-8");
		// Replaces the "+" that URLEncoder uses for spaces with "%20", so decoders that do not
		// treat "+" as a space still get the original text.
		msg = msg.replaceAll("\\+", "%20");
		String content = android.util.Base64.encodeToString(msg.getBytes(),
				android.util.Base64.NO_WRAP);
		// Same shape as the sibling replies: callback({"content":"<base64>"}).
		String contacts = method + "({\"content\":\"" + content + "\"})";

		OutputStream os = resp.getOutputStream();
		// The method name is restricted to ASCII identifier characters and the content is Base64,
		// so the default-charset bytes are plain ASCII.
		os.write(contacts.getBytes());
		os.flush();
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
