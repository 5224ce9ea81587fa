/*
 * Reports the name an object would get. It echoes objname back as oldname. When isfile is "0", it
 * asks SdcardInfoUtil.judgeFile for a name within directory d. Both names are returned in a JSONP
 * reply written as UTF-8 bytes.
 */
package com.miverix.jikercloud.selvet;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.miverix.jikercloud.util.Log;
import com.miverix.jikercloud.util.RespHeaderUtil;
import com.miverix.jikercloud.util.SdcardInfoUtil;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CheckNameServlet extends HttpServlet {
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
		String objname = req.getParameter("objname");
		String dir = req.getParameter("d");
		String isfile = req.getParameter("isfile");
		// Starts as the requested name, so for any isfile other than "0" newname equals oldname.
		String newname = objname;
		String method = req.getParameter(METHOD);
		if (!isCallbackName(method)) {
			resp.sendError(HttpServletResponse.SC_BAD_REQUEST);
			return;
		}
		// trim lets a padded value such as " 0" count as "0".
		if ("0".equals(isfile.trim())) {
			// 判断文件存不存在
			newname = SdcardInfoUtil.judgeFile(objname, dir);
		}
		// Both names go through JSON.toJSONString, so any quotes or backslashes in them are
		// escaped inside the reply.
		String responseStr = method + "({\"newname\":"
				+ JSON.toJSONString(newname) + ",\"oldname\":"
				+ JSON.toJSONString(objname) + "})";
		Log.i(responseStr);
		OutputStream os = resp.getOutputStream();
		// The charset is given explicitly because the raw output stream is used instead of a
		// writer.
		byte[] b_text = (responseStr).getBytes("utf-8");
		os.write(b_text, 0, b_text.length);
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
