package com.miverix.jikercloud.selvet;

import android.content.Context;

import com.miverix.jikercloud.core.Camera.CameraService;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 打开/关闭  闪光灯 
 *
 */
public class OpenFlashlightServlet extends HttpServlet{

	private static final long serialVersionUID = 4860254749914508528L;
	private Context context;
	private final String METHOD = "callback";
	
	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		context = (Context) config.getServletContext().getAttribute("com.miverix.jikercloud.context"); 
	}
	
	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
        String method = req.getParameter(METHOD);
        if (method != null && !method.matches("[A-Za-z_$][A-Za-z0-9_$.]*")) {
            resp.sendError(HttpServletResponse.SC_BAD_REQUEST);
            return;
        }

        int isFlashOpen = Integer.parseInt(req.getParameter("isFlashOpen"));
        CameraService.openFlashMode(isFlashOpen);
        int count = CameraService.getCameraCount();
		String responseStr = method+"({\"result\":\"OK\",\"count\":"+count+",\"flashSupport\":true,\"orientation\":1,\"cid\":"+(count>1?1:0)+",\"support\":true})";

		resp.setContentType("application/javascript");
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
