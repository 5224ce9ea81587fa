/*
 * Applies a group change for contacts. params is decoded like the edit request (two URL decodes,
 * JSON, Base64 content, two more URL decodes) into a ContactInsertGroupBean. Its ids and adds are
 * passed to GetContactsGroup.ConstactInsertGruop. The integer outcome is returned URL-encoded and
 * Base64-encoded under content, without a JSONP wrapper, and malformed JSON yields status 400.
 */
package com.miverix.jikercloud.selvet;

import android.content.Context;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.miverix.jikercloud.core.GetContactsGroup;
import com.miverix.jikercloud.entity.ContactInsertGroupBean;
import com.miverix.jikercloud.util.Log;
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

import org.json.JSONException;
import org.json.JSONObject;

public class ContactInsertGroupServlet extends HttpServlet {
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
		// 获取参数
		String params = req.getParameter("params");
		// Logs the raw parameter before any decoding, so the log shows it still encoded.
		Log.i(params);
		params = URLDecoder.decode(URLDecoder.decode(params, "utf-8"), "utf-8");

		try {
			JSONObject json = new JSONObject(params);
			// getString throws JSONException when content is absent, which leads to the 400
			// branch.
			String content = json.getString("content");
			// 解析
			String decoded = new String(Base64.decode(content,
					Base64.NO_WRAP), "utf-8");
			// The payload inside content carries its own two layers of URL encoding, separate from
			// the outer params.
			decoded = URLDecoder.decode(
					URLDecoder.decode(decoded, "utf-8"), "utf-8");

			ContactInsertGroupBean parseObject = JSON.parseObject(
					decoded, ContactInsertGroupBean.class);
			// Only the ids and adds fields of the parsed bean are used.
			int processingResult = GetContactsGroup.ConstactInsertGruop(
					context, parseObject.getIds(), parseObject.getAdds());
			// The integer is quoted, so the client reads it as a string, e.g. {"result":"1"}.
			String result = "{\"result\":\"" + processingResult + "\"}";
			result = URLEncoder.encode(result, "utf-8");
			result = result.replaceAll("\\+", "%20");
			// Bace64
			String c_base64 = android.util.Base64.encodeToString(
					result.getBytes(), android.util.Base64.NO_WRAP);

			String responseStr = "{\"content\": \"" + c_base64 + "\"}";
			PrintWriter writer = resp.getWriter();
			writer.write(responseStr);
			writer.flush();
			resp.flushBuffer();
		} catch (JSONException e) {
			// Only JSON parse errors are caught; a bad Base64 payload or a fastjson failure is not
			// handled here.
			resp.setStatus(HttpServletResponse.SC_BAD_REQUEST);
			resp.flushBuffer();
			e.printStackTrace();
		}
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		doGet(req, resp);
	}
}
