package com.miverix.jikercloud.selvet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;

import com.miverix.jikercloud.util.Mobile;
import com.miverix.jikercloud.util.RespHeaderUtil;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 浏览网页( 从远程到本地 )
 *
 */
public class OpenWebServlet extends HttpServlet {

	private static final long serialVersionUID = 4860254749914508528L;
	private Context context;
	private final String METHOD = "callback";
	private Looper looper = null;
	
	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		context = (Context) config.getServletContext().getAttribute("com.miverix.jikercloud.context"); 
	}
	
	@Override
	@SuppressLint("NewApi")
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {

	    HttpServletResponse response  = RespHeaderUtil.addRespHeader(req, resp);
	    
		//1.获取回调名称
		String method = req.getParameter(METHOD);
		if (method != null && !method.matches("[A-Za-z_$][A-Za-z0-9_$.]*")) {
			response.sendError(HttpServletResponse.SC_BAD_REQUEST);
			return;
		}
		String url    = req.getParameter("url");

		Mobile.openWeb(context, url);
		
		String content = "{\"result\":1}";
		
        String responseStr = method + "("+content+")";

        response.setContentType("application/javascript");
        PrintWriter writer = response.getWriter();
		writer.write(responseStr);
        writer.flush();
        response.flushBuffer();
		
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		doGet(req, resp);
	}

}
