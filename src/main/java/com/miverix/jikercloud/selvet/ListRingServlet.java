package com.miverix.jikercloud.selvet;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.miverix.jikercloud.core.Getringtone;
import com.miverix.jikercloud.entity.SoudList;
import com.miverix.jikercloud.util.RespHeaderUtil;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ListRingServlet extends HttpServlet {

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
		if (method != null && !method.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
			response.sendError(HttpServletResponse.SC_BAD_REQUEST);
			return;
		}
		int type = Integer.parseInt(req.getParameter("type").trim());
		Getringtone getringtone = new Getringtone(context);

		SoudList soudList = getringtone.scannerMediaFile(type);

		String json = JSON.toJSONString(soudList);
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
