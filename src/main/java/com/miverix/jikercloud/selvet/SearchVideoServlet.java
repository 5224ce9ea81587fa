package com.miverix.jikercloud.selvet;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.miverix.jikercloud.core.VideoUtil;
import com.miverix.jikercloud.entity.CameraVideo;
import com.miverix.jikercloud.entity.OtherVideo;
import com.miverix.jikercloud.util.RespHeaderUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SearchVideoServlet extends HttpServlet {
	private final String METHOD = "callback";
	private static final long serialVersionUID = 4860254749914508528L;
	private Context context;

	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		context = (Context) config.getServletContext().getAttribute("com.miverix.jikercloud.context");
	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		resp = RespHeaderUtil.addRespHeader(req, resp);
		String kw = URLDecoder.decode(req.getParameter("kw"), "utf-8");
		int mode = Integer.parseInt(req.getParameter("mode"));
		int inc = Integer.parseInt(req.getParameter("inc"));
		int offset = Integer.parseInt(req.getParameter("offset"));
		int order = Integer.parseInt(req.getParameter("order"));
		int pcount = Integer.parseInt(req.getParameter("pcount"));
		
		String method = req.getParameter(METHOD);
		if (method != null && !isCallbackName(method)) {
			resp.sendError(HttpServletResponse.SC_BAD_REQUEST);
			return;
		}
        VideoUtil su = new VideoUtil();
        String listjson;
        // mode 1 searches camera videos, any other mode searches other videos
        if (mode==1) {
        	CameraVideo icvList =su.SearchCameraVideo(context,mode,offset,pcount,order,inc,kw);
        	listjson = JSON.toJSONString(icvList);
		}else{
			OtherVideo coList =su.SearchOtherVideo(context,mode,offset,pcount,order,inc,kw);
			listjson = JSON.toJSONString(coList);
		}
		String responseStr = method + "(" + listjson+ ")";
		resp.setCharacterEncoding("utf-8");
		OutputStream outStrage = resp.getOutputStream();
		byte  b[] = responseStr.getBytes("utf-8");
		outStrage.write(b);
		outStrage.flush();
		resp.flushBuffer();
	}

	private static boolean isCallbackName(String name) {
		return name.matches("[A-Za-z_$][A-Za-z0-9_$.]*");
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		doGet(req, resp);
	}

}
