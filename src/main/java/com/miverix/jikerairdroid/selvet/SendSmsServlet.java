/*
 * Sends an SMS from a request whose parameters arrive in layered encoding, and answers with the
 * send result in the same kind of envelope. The params value is URL-decoded and parsed as JSON.
 * Its content field is URL-decoded, Base64-decoded as UTF-8 and URL-decoded twice more, giving the
 * JSON of a SendSmsvBean with number and content. SendSms sends the message, and the returned
 * SendSmsBean goes back URL-encoded and Base64-encoded as {"content":"..."}, with no JSONP
 * callback.
 */
package com.miverix.jikerairdroid.selvet;

import android.content.Context;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.miverix.jikerairdroid.entity.SendSmsBean;
import com.miverix.jikerairdroid.entity.SendSmsvBean;
import com.miverix.jikerairdroid.util.RespHeaderUtil;
import com.miverix.jikerairdroid.util.SendSms;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.net.URLEncoder;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class SendSmsServlet  extends HttpServlet{
	
	private static final long serialVersionUID = 4860254749914508528L;
	
	private Context context ;
	
	 public void init(ServletConfig config) throws ServletException{
		 super.init(config);
		 context = (Context) config.getServletContext().getAttribute("com.miverix.jikerairdroid.context");
	  }	
	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		HttpServletResponse response = RespHeaderUtil.addRespHeader(req, resp);
		// params is decoded once more than the container does, so the client must encode the outer
		// JSON twice.
		String jiamistr = URLDecoder.decode(req.getParameter("params"), "utf-8");
		
		
		JSONObject json;
		try {
			json = new JSONObject(jiamistr);
			jiamistr = URLDecoder.decode(json.getString("content"), "utf-8");
			// The decoding runs from the inside out: Base64 first, then the two URL layers,
			// undoing the client's encoding in reverse.
			String jiemistr = URLDecoder.decode(URLDecoder.decode(new String(Base64.decode(jiamistr, Base64.NO_WRAP),"utf-8"), "utf-8"), "utf-8");
			SendSmsvBean  sendSmsvBean = JSON.parseObject(jiemistr,SendSmsvBean.class);
			
			
			SendSms sendSms = new SendSms(context);
			SendSmsBean smsBean = sendSms.sendSms(sendSmsvBean.getNumber(), sendSmsvBean.getContent());
			// Spaces in the result JSON are written as "%20" rather than "+".
			String strcntfan = URLEncoder.encode(JSON.toJSONString(smsBean), "utf-8").replaceAll("\\+", "%20");
			jiamistr = "{\"content\": \""+Base64.encodeToString(strcntfan.getBytes(),Base64.NO_WRAP)+"\"}";
			
			PrintWriter writer = response.getWriter();
			writer.write(jiamistr);
			writer.flush();
			response.flushBuffer();
		} catch (JSONException e) {
			// Only a malformed outer JSON or a missing "content" key gets a bare 400. A bad Base64
			// string, or an inner body fastjson cannot parse, throws past this handler.
			response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
			response.flushBuffer();
			e.printStackTrace();
		}
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		doGet(req, resp);
	}
}
