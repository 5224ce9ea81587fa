package com.miverix.jikercloud.selvet;

import android.content.Context;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.miverix.jikercloud.core.GetLeftSMSInfor;
import com.miverix.jikercloud.entity.LeftSMSBeans;
import com.miverix.jikercloud.util.QEncodeUtils;
import com.miverix.jikercloud.util.RespHeaderUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.Date;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ListSmsServlet extends HttpServlet {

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
		String pcount = req.getParameter("pcount");
		
		String time = req.getParameter("time");
		if (time == null || "".equals(time)) {
			time = new Date().getTime() + "";
		}
		GetLeftSMSInfor getLeftSMSInfor = new GetLeftSMSInfor(context, time, Integer.parseInt(pcount));
		LeftSMSBeans getLeftSmsBeans = getLeftSMSInfor.GetLeftSmsBeans();
		
		String json = JSON.toJSONString(getLeftSmsBeans);
		String resultStr = json.substring(0, json.lastIndexOf("}")) + ",\"mRecipientIdSQL\":\"\"}";
		String content = URLEncoder.encode(resultStr, "utf-8").replaceAll("\\+", "%20");
		
		String base64 = Base64.encodeToString(content.getBytes(), Base64.NO_WRAP);
		
		String confusionString = QEncodeUtils.confusionString(base64, QEncodeUtils.getMap());
		
		String contentStr = "{\"content\": \"" + confusionString + "\"}";
		String resultJson = method + "(" + contentStr + ")";
		PrintWriter writer = response.getWriter();
		writer.write(resultJson);
		writer.flush();
		response.flushBuffer();
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		doGet(req, resp);
	}
}
