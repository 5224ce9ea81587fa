/*
 * Creates a contact group named by the "name" parameter and answers in JSONP form. doGet decodes
 * the name and strips the callback down to word characters, dots and dollar signs. It then calls
 * GetContactsGroup.createGroups with the Context stored by init and serializes the returned
 * ResultGroup with fastjson. That JSON is URL-encoded, Base64-encoded and placed in a
 * {"content":...} object that is passed to the callback.
 */
package com.miverix.jikercloud.selvet;

import android.content.Context;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.miverix.jikercloud.core.GetContactsGroup;
import com.miverix.jikercloud.entity.ResultGroup;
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

/**
 * create group
 */
public class CreatContactGroupServlet extends HttpServlet {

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
		// "name" must be present. It is URL-decoded again after the container's own parameter
		// decoding, so a received "%20" becomes a space.
		String name = URLDecoder.decode(req.getParameter("name"), "utf-8");
		String callback = req.getParameter(METHOD);
		if (callback != null) {
			// Other characters are removed rather than rejected, so "cb(1)" becomes "cb1".
			callback = callback.replaceAll("[^\\w.$]", "");
		}
		ResultGroup resultGroup = GetContactsGroup.createGroups(context, name);
		// URLEncoder writes a space as "+", and the replace turns it into "%20", so "a b" is sent
		// as "a%20b".
		String jsonString = URLEncoder.encode(JSON.toJSONString(resultGroup),
				"utf-8").replaceAll("\\+", "%20");
		// The URL-encoded text is pure ASCII, so getBytes gives the same bytes under any platform
		// charset. NO_WRAP keeps the Base64 on one line inside the JSON string.
		String content = "{\"content\":\""
				+ Base64.encodeToString(jsonString.getBytes(), Base64.NO_WRAP)
				+ "\"}";
		String responseStr = callback + "(" + content + ")";
		PrintWriter writer = resp.getWriter();
		writer.write(responseStr);
		writer.flush();
		resp.flushBuffer();

	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		// POST is handled exactly like GET and reads the same parameters.
		doGet(req, resp);
	}
}
