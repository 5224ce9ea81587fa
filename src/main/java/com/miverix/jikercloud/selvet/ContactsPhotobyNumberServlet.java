/*
 * Serves a contact's photo as PNG bytes for the phone number in the "number" request parameter.
 * init reads the Android Context from a servlet-context attribute. doGet, which doPost also uses,
 * passes that Context and the number to GetContents.getIcon and streams the bitmap. When the
 * lookup or the encoding throws, a small JSON error body is written instead of the image.
 */
package com.miverix.jikercloud.selvet;

import android.content.Context;
import android.graphics.Bitmap;

import com.miverix.jikercloud.core.GetContents;
import com.miverix.jikercloud.util.RespHeaderUtil;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 根据号码拿图片
 */
public class ContactsPhotobyNumberServlet extends HttpServlet {

	private static final long serialVersionUID = 4860254749914508528L;
	/**
	 * Set once in init and read by every request.
	 */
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
		String number = req.getParameter("number");
		Bitmap bitmap=null;
		
		// The stream is fetched before the try, so the PNG and the JSON error both go to the same
		// stream.
		OutputStream outputStream = resp.getOutputStream();
		try{
			bitmap=GetContents.getIcon(context, number);
			// PNG is lossless, so the quality of 100 does not change the output. A null bitmap
			// throws here and ends in the catch.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
		}catch(Exception e){
			outputStream.write("{\"err\": \"Image isn't exited.\"}".getBytes("utf-8"));
			return;
		}finally{
			// The finally block still runs after the return in the catch, so both the image path
			// and the error path are flushed.
			outputStream.flush();
			resp.flushBuffer();
		}
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		doGet(req, resp);
	}
}
