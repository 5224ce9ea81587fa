/*
 * Deletes several ringtones in one request and returns the outcome as plain JSON with no callback.
 * doGet URL-decodes the "params" parameter and parses it with fastjson into a RingIdsBean. It
 * hands the ids to a Getringtone built for this request around the Context from init. The Results
 * object it gets back is serialized with fastjson.
 */
package com.miverix.jikercloud.selvet;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.miverix.jikercloud.core.Getringtone;
import com.miverix.jikercloud.entity.Results;
import com.miverix.jikercloud.entity.RingIdsBean;
import com.miverix.jikercloud.util.RespHeaderUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 删除多个铃声
 */
public class DeleteRingsServlet extends HttpServlet {

	private static final long serialVersionUID = 4860254749914508528L;
	private Context context;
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
		// "params" must be present. It is decoded once more after the container's parameter
		// decoding.
		String json=URLDecoder.decode(req.getParameter("params"),"utf-8");
		RingIdsBean ids_bean=JSON.parseObject(json, RingIdsBean.class);
		Getringtone getring=new Getringtone(context);
		// The whole id list goes to delectSounds in a single call, and that call produces the
		// Results that are sent back.
		Results results=getring.delectSounds(ids_bean.getIds());
		// The shape of the response follows the properties of Results as fastjson serializes them.
		String responseStr =JSON.toJSONString(results);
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
