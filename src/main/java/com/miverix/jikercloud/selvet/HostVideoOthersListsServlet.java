package com.miverix.jikercloud.selvet;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.miverix.jikercloud.core.VideoUtil;
import com.miverix.jikercloud.entity.OtherVideo;
import com.miverix.jikercloud.util.RespHeaderUtil;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HostVideoOthersListsServlet extends HttpServlet {

	private static final long serialVersionUID = 4860254749914508528L;
	private Context context;
	private final String METHOD = "callback";

	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		context = (Context) config.getServletContext().getAttribute(
				"com.miverix.jikercloud.context");
	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		HttpServletResponse response = RespHeaderUtil.addRespHeader(req, resp);
		String method = req.getParameter(METHOD);
		if (method != null && !method.matches("[A-Za-z_$][A-Za-z0-9_$.]*")) {
			response.sendError(HttpServletResponse.SC_BAD_REQUEST);
			return;
		}
		int offset = Integer.parseInt(req.getParameter("offset").trim());
		int pcount = Integer.parseInt(req.getParameter("pcount").trim());
		int order = Integer.parseInt(req.getParameter("order").trim());
		int inc = Integer.parseInt(req.getParameter("inc").trim());

		VideoUtil videoUtil = new VideoUtil();
		OtherVideo otherVideo = videoUtil.getOtherVideo(context, offset, pcount, order, inc);

		String json = JSON.toJSONString(otherVideo);
		String resultStr = method + "(" + json + ")";
		response.setCharacterEncoding("utf-8");
		OutputStream outputStream = response.getOutputStream();
		byte[] jsonByte = resultStr.getBytes("utf-8");

		outputStream.write(jsonByte);
		outputStream.flush();
		response.flushBuffer();
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		doGet(req, resp);
	}
}
