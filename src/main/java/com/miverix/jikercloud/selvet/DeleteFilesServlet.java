/*
 * Deletes one or more files under a folder for the file manager and returns plain JSON of the form
 * {"result":0 or 1}, with no callback. doGet decodes the folder path and splits the "files"
 * parameter into names. It strips parentheses from each name, decodes it, and calls
 * SdcardInfoUtil.deleteFile on the joined path. The return values of those calls are added up.
 */
package com.miverix.jikercloud.selvet;

import android.content.Context;

import com.miverix.jikercloud.util.RespHeaderUtil;
import com.miverix.jikercloud.util.SdcardInfoUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 文件管理器 删除文件(支持多选)
 */
public class DeleteFilesServlet extends HttpServlet {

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
		// The path is decoded twice on top of the container's decoding, so a value received as
		// "%2520" becomes "%20" and then a space.
		String path = URLDecoder.decode(URLDecoder.decode(req.getParameter("cur_path"),"utf-8"),"utf-8");
		String file = req.getParameter("files");
		// The sum starts at 1, and result is set to 1 whenever the sum is still above 0 after
		// every deleteFile return has been added.
		int results = 1;
		// The separator is the literal text "%5D%5B". For example, "(a.txt)%5D%5B(b.txt)" splits
		// into "(a.txt)" and "(b.txt)".
		String[] names = file.split("(%5D%5B)");
		for (String filepath : names) {
			filepath = filepath.replace("(", "");
			filepath = filepath.replace(")", "");
			// Each name is URL-decoded only after the split and after its parentheses are removed.
			filepath=URLDecoder.decode(filepath,"utf-8");
			results += SdcardInfoUtil
					.deleteFile(path + "/" + filepath);
		}
		int result=0;
		if (results > 0) {
			result = 1;
		}
		String responseStr = "{\"result\":" + result + "}";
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
