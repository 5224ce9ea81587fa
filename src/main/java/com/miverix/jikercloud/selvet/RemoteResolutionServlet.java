/*
 * Returns display information as the string produced by RemoteUtil.getDisplay from the context
 * stored by init. The shared headers are added first, and the string is written unchanged through
 * the response writer. Unlike the JSONP handlers, no callback check or wrapping happens. POST is
 * handled like GET.
 */
package com.miverix.jikercloud.selvet;

import android.content.Context;

import com.miverix.jikercloud.util.RemoteUtil;
import com.miverix.jikercloud.util.RespHeaderUtil;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RemoteResolutionServlet extends HttpServlet{

	private static final long serialVersionUID = 4860254749914508528L;
	private final String METHOD = "callback";
	private Context context;

	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		context = (Context) config.getServletContext().getAttribute("com.miverix.jikercloud.context");
    }

	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		resp = RespHeaderUtil.addRespHeader(req,resp);
		req.getParameter(METHOD);
		String resultJson = RemoteUtil.getDisplay(context);
		PrintWriter pw = resp.getWriter();
		// The text is written exactly as returned, with no callback wrapper and no character
		// encoding set in this method.
		pw.write(resultJson);
		pw.flush();
		resp.flushBuffer();
	}

	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		this.doGet(req, resp);
	}
}
