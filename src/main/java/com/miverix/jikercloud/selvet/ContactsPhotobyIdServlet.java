/*
 * Streams a contact's picture as a PNG image. The contact id is taken from the last path segment,
 * and GetContents.getIcon supplies the Bitmap, which is compressed straight into the response
 * stream. Unlike the JSON servlets, no callback check or text encoding is done.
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

public class ContactsPhotobyIdServlet extends HttpServlet {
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
		// 从请求路径中获取联系人ID
		String path = req.getRequestURI();
		int beginIndex = path.lastIndexOf("/");
		// For "/photo/7" this gives "7"; parseInt below throws NumberFormatException for anything
		// that is not a whole number.
		String contactId = path.substring(beginIndex + 1, path.length());

		Bitmap ph = GetContents.getIcon(context, Integer.parseInt(contactId));
		// 返回图片
		OutputStream os = resp.getOutputStream();
		// PNG is lossless, so the quality argument of 100 does not affect the output.
		ph.compress(Bitmap.CompressFormat.PNG, 100, os);
		os.flush();
		resp.flushBuffer();
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {

		doGet(req, resp);
	}
}
