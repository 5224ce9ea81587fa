/*
 * Runs a paged video search and returns it as JSONP, choosing the result type by mode. Mode 1 goes
 * to VideoUtil.SearchCameraVideo and yields a CameraVideo; any other mode goes to SearchOtherVideo
 * and yields an OtherVideo. Both receive the same keyword, offset, page size, order and inc
 * values, and the serialized result is wrapped in the callback.
 */
package com.miverix.jikerairdroid.selvet;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.miverix.jikerairdroid.entity.CameraVideo;
import com.miverix.jikerairdroid.entity.OtherVideo;
import com.miverix.jikerairdroid.util.RespHeaderUtil;
import com.miverix.jikerairdroid.util.VideoUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SearchVideoServlet extends HttpServlet{
	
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
		
		
		// The keyword is URL-decoded again after the container's decoding, so clients send it
		// double-encoded when it contains "+" or "%".
		String kw = URLDecoder.decode( req.getParameter("kw"), "utf-8");
		// All five numeric parameters are required. Any missing or non-numeric one ends the
		// request with a NumberFormatException.
		int mode = Integer.parseInt(req.getParameter("mode"));
		int inc = Integer.parseInt(req.getParameter("inc"));
		int offset = Integer.parseInt(req.getParameter("offset"));
		int order = Integer.parseInt(req.getParameter("order"));
		int pcount = Integer.parseInt(req.getParameter("pcount"));
		
		String method = req.getParameter(METHOD);
		// This pattern lets a callback start with a digit, so "1cb" passes. An empty callback, or
		// one with punctuation such as "cb()", gets 400.
		if (method != null && !method.matches("[A-Za-z0-9_$.]+")) {
			response.sendError(HttpServletResponse.SC_BAD_REQUEST);
			return;
		}
		VideoUtil videoUtil = new VideoUtil();
		
		// listjson is always assigned by one of the two branches below.
		String listjson = null;
		
		// mode=1 searches camera videos, while mode=0 or mode=2 both take the other branch. mode
		// itself is still passed on to whichever search runs.
		if(mode == 1){
			
			CameraVideo cameraVideo = videoUtil.SearchCameraVideo(context,mode, offset, pcount, order, inc, kw);
			listjson = JSON.toJSONString(cameraVideo);
		}else {
			OtherVideo otherVideo = videoUtil.SearchOtherVideo(context,mode, offset, pcount, order, inc, kw);
			listjson = JSON.toJSONString(otherVideo);
		}
		
		
		
		
		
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
