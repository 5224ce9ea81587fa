/*
 * Lists a directory on external storage as JSONP. The cur_path parameter names the directory and
 * SdcardInfoUtil builds a SdcardFileInfos for it. fastjson serializes that object, and the JSON is
 * wrapped in a call to the function named by the callback parameter. POST is routed to the same
 * handler as GET.
 */
package com.miverix.jikerairdroid.selvet;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.miverix.jikerairdroid.entity.SdcardFileInfos;
import com.miverix.jikerairdroid.util.RespHeaderUtil;
import com.miverix.jikerairdroid.util.SdcardInfoUtil;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SDFileOperationServlet  extends HttpServlet{
	
	private static final long serialVersionUID = 4860254749914508528L;
	
	private Context context;
	private final String METHOD = "callback";
	
	
	 public void init(ServletConfig config) throws ServletException{
		 super.init(config);
		 // The Android Context comes from a servlet-context attribute, which the hosting server
		 // must set before init runs.
		 context = (Context) config.getServletContext().getAttribute("com.miverix.jikerairdroid.context");
	  }	
	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		HttpServletResponse response = RespHeaderUtil.addRespHeader(req, resp);
		
		String method = req.getParameter(METHOD);
		// The callback must look like a JavaScript identifier or dotted path. For example,
		// "jQuery1.cb" passes, while "cb(1)" gets a 400 and nothing else is written.
		if (method != null && !method.matches("^[A-Za-z_$][A-Za-z0-9_$.]*$")) {
			response.sendError(HttpServletResponse.SC_BAD_REQUEST);
			return;
		}
		String path = req.getParameter("cur_path");
		
		System.out.println(path+"");
		// A trailing slash is appended, so "/sdcard/Music" is listed as "/sdcard/Music/".
		SdcardFileInfos sdcardFileInfos = SdcardInfoUtil.getFileListInfo(path + "/");
		
		String json = JSON.toJSONString(sdcardFileInfos);
		
		String responseStr = method+"("+json+")";
		response.setCharacterEncoding("utf-8");
		OutputStream outputStream = response.getOutputStream();
		// Encoding explicitly as UTF-8 keeps the bytes consistent with the charset declared on the
		// line above.
		byte[] bytes = responseStr.getBytes("utf-8");
		outputStream.write(bytes);
		outputStream.flush();
		response.flushBuffer();
		
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		doGet(req, resp);
	}
}
