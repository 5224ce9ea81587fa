package com.miverix.jikercloud.selvet;

import android.content.Context;
import android.os.Environment;

import com.miverix.jikercloud.core.ImageInfoUtil;
import com.miverix.jikercloud.util.RespHeaderUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URL;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SetNetworkPicWallpaperServlet extends HttpServlet {

	private final String METHOD = "callback";
	private static final long serialVersionUID = 4860254749914508528L;
	private Context context;
	
	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		context = (Context) config.getServletContext().getAttribute("com.miverix.jikercloud.context");
	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		resp=RespHeaderUtil.addRespHeader(req,resp);
		String fn = req.getParameter("path");
		String fpath = fn.substring(fn.lastIndexOf("/"), fn.length());
		String method = req.getParameter(METHOD);
		if (method != null && !isCallbackName(method)) {
			resp.sendError(HttpServletResponse.SC_BAD_REQUEST);
			return;
		}
		fn.substring(fn.lastIndexOf("/"), fn.length());
		URL url = new URL(fn);
		if (!url.getProtocol().equals("http") && !url.getProtocol().equals("https")) {
			resp.sendError(HttpServletResponse.SC_BAD_REQUEST);
			return;
		}
		String fp = Environment.getExternalStorageDirectory().getAbsolutePath()+"/download/pic/";
		File fs= new File(fp);
		if(!fs.exists()){
		    fs.mkdirs();
		} 		
		// 下载图片并设为壁纸
		InputStream in = url.openStream();
		try {
			FileOutputStream out = new FileOutputStream(fp + fpath);
			try {
				out.write(ImageInfoUtil.getBytes(in));
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
		int result = ImageInfoUtil.setWallPaper(context, fp + fpath);
		String responseStr = method+ "({\"result\":"+result+"})";
		
		PrintWriter writer = resp.getWriter();
		writer.write(responseStr);
		writer.flush();
		resp.flushBuffer();
	}

	private static boolean isCallbackName(String name) {
		return name.matches("[A-Za-z_$][A-Za-z0-9_$.]*");
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		doGet(req, resp);
	}

	@Override
	protected void doOptions(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		resp=RespHeaderUtil.addRespHeader(req,resp);
		resp.flushBuffer();
	}
	
	

}
