/*
 * Passes text sent by the client to Mobile.setcmbStr with the shared Context and reports the
 * return value as {"result":"..."}. The content parameter is URL-decoded twice and parsed as JSON.
 * That JSON's own content field is Base64-decoded and URL-decoded twice to get the text. A Looper
 * is prepared on the thread of the first request, and the reply is plain JSON with no callback
 * wrapping.
 */
package com.miverix.jikerairdroid.selvet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.util.Base64;

import com.miverix.jikerairdroid.util.Mobile;
import com.miverix.jikerairdroid.util.RespHeaderUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPasteBoardServlet  extends HttpServlet{
	
	private static final long serialVersionUID = 4860254749914508528L;
	
	private Context context ;
	private final String METHOD = "callback";
	/**
	 * Holds the Looper made by the first request. Once it is set, later requests skip preparation.
	 */
	private Looper looper = null;
	 public void init(ServletConfig config) throws ServletException{
		 super.init(config);
		 context = (Context) config.getServletContext().getAttribute("com.miverix.jikerairdroid.context");
	  }	
	@Override
	@SuppressLint("NewApi")
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		HttpServletResponse response = RespHeaderUtil.addRespHeader(req, resp);
		
		// Looper.prepare attaches a Looper to the current thread and throws if that thread already
		// has one. The null check limits it to one call per servlet instance.
		if(looper == null){
			Looper.prepare();
			looper = Looper.myLooper();
		}
		String content = req.getParameter("content");
		System.out.println(content);
		
		// Counting the container's own decoding, the parameter is URL-decoded three times in all
		// before JSON parsing.
		String jiemistrfan1 = URLDecoder.decode(URLDecoder.decode(content, "utf-8"), "utf-8");

		try {
			JSONObject json = new JSONObject(jiemistrfan1);
			String con = json.getString("content");
			String fanhui = "";
			// When con equals the literal "AA==", decoding is skipped and an empty string is
			// passed on. Otherwise the Base64 bytes are read as UTF-8 and URL-decoded twice.
			if(!con.equals("AA==")){
				fanhui= URLDecoder.decode(URLDecoder.decode((new String(Base64.decode(con, Base64.NO_WRAP),"utf-8")),"utf-8"),"utf-8");
			}
			
		
			// Whatever setcmbStr returns is concatenated as the string value of "result".
			String jiemistr= "{\"result\":\""+Mobile.setcmbStr(context, fanhui)+"\"}";
			System.out.println(jiemistr);

			
			PrintWriter writer = response.getWriter();
			writer.write(jiemistr);
			writer.flush();
			response.flushBuffer();
		} catch (JSONException e1) {
			
			// A malformed outer JSON or a missing "content" key gives {"result":"1"} with the
			// normal status, not an HTTP error.
			String jiemistr= "{\"result\":\""+1+"\"}";
			PrintWriter writer = response.getWriter();
			writer.write(jiemistr);
			writer.flush();
			response.flushBuffer();
		}
		
	
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		doGet(req, resp);
	}
}
