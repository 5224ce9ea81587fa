/*
 * Answers an image search as JSONP. Keyword, mode, did, offset and page size come from the query,
 * and ImageInfoUtil.getImageSearchInfos builds an ImageSearchInfos from them using the shared
 * Context. The fastjson output is wrapped in the callback, and POST is handled as GET.
 */
package com.miverix.jikerairdroid.selvet;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.miverix.jikerairdroid.entity.ImageSearchInfos;
import com.miverix.jikerairdroid.util.ImageInfoUtil;
import com.miverix.jikerairdroid.util.RespHeaderUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SearchPicsServlet extends HttpServlet{
	
	private static final long serialVersionUID = 4860254749914508528L;
	
	private Context context;
	private final String METHOD = "callback";
	
	
	 public void init(ServletConfig config) throws ServletException{
		 super.init(config);
		 context = (Context) config.getServletContext().getAttribute("com.miverix.jikerairdroid.context");
	  }	
	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		HttpServletResponse response = RespHeaderUtil.addRespHeader(req, resp);
		
		// kw is decoded a second time on top of the container's decoding, so a literal "+" in the
		// keyword arrives as a space unless the client encoded it twice.
		String kw = URLDecoder.decode(req.getParameter("kw"), "utf-8");
		// mode, offset and pcount must be integers, and a missing one throws
		// NumberFormatException. did is passed through as a string and may be null.
		int mode = Integer.parseInt(req.getParameter("mode"));
		String did = req.getParameter("did");
		int offset = Integer.parseInt(req.getParameter("offset"));
		int pcount = Integer.parseInt(req.getParameter("pcount"));
		
		
		
		String method = req.getParameter(METHOD);
		// Only identifier-like callbacks such as "cb_2" or "ui.pics.show" pass. Anything else ends
		// the request with 400 before any search is run.
		if (method != null && !method.matches("[A-Za-z_$][A-Za-z0-9_$.]*")) {
			response.sendError(HttpServletResponse.SC_BAD_REQUEST);
			return;
		}
		
		// The argument order is kw, mode, offset, pcount, did, which differs from the order the
		// values are parsed in.
		ImageSearchInfos imageSearchInfos = ImageInfoUtil.getImageSearchInfos(context,kw ,mode , offset, pcount, did);
		
		String listjson = JSON.toJSONString(imageSearchInfos);
		
		String responseStr = method+"("+listjson+")";
		response.setCharacterEncoding("utf-8");
		OutputStream outputStream = response.getOutputStream();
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
