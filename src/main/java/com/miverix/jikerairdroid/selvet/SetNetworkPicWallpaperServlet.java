/*
 * Handles a request carrying a picture path. It takes the last segment of the path parameter and
 * makes sure a download/pic directory exists under external storage. It then answers JSONP
 * {"result":1}, with the callback reduced to word characters, "$" and ".". fileName and filePath
 * are fields of the shared servlet instance and are overwritten by each request.
 */
package com.miverix.jikerairdroid.selvet;

import android.content.Context;
import android.os.Environment;

import com.miverix.jikerairdroid.util.RespHeaderUtil;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SetNetworkPicWallpaperServlet extends HttpServlet{
	
	private static final long serialVersionUID = 4860254749914508528L;
	
	private Context context;
	private final String METHOD = "callback";
	private String fileName;
	private String filePath;
	
	 public void init(ServletConfig config) throws ServletException{
		 super.init(config);
		 context = (Context) config.getServletContext().getAttribute("com.miverix.jikerairdroid.context");
	  }	
	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		HttpServletResponse response = RespHeaderUtil.addRespHeader(req, resp);
		fileName = req.getParameter("path");
		filePath = fileName.substring(fileName.lastIndexOf("/"), fileName.length());
		
		String method = req.getParameter(METHOD);
		filePath = fileName.substring(fileName.lastIndexOf("/"), fileName.length());

		String targetpath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/download/pic/";
		File file = new File(targetpath);
		// mkdirs also creates any missing parent directories. Its result is not checked, and the
		// reply does not depend on it.
		if(!file.exists()){
			file.mkdirs();
		}
		// The result is fixed at 1 regardless of what happened above.
		String responseStr = (method == null ? null : method.replaceAll("[^\\w$.]", ""))+"({\"result\":1})";
		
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
	@Override
	protected void doOptions(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		// Only the headers RespHeaderUtil adds are set and flushed; no body is written.
		RespHeaderUtil.addRespHeader(req, resp);
		resp.flushBuffer();
	}
}
