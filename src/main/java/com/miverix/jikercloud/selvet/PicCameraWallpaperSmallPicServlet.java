/*
 * Serves one image thumbnail as JPEG bytes. The last URI segment picks the image, and its
 * thumbnail path is looked up through the Android context that init stores. The file is decoded at
 * a sample size bounded by max, rounded by ImageUtils.toRoundBitmap and compressed into the
 * response. POST is handled like GET.
 */
package com.miverix.jikercloud.selvet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.miverix.jikercloud.core.ImageInfoUtil;
import com.miverix.jikercloud.util.ImageUtils;
import com.miverix.jikercloud.util.RespHeaderUtil;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PicCameraWallpaperSmallPicServlet extends HttpServlet{

	private static final long serialVersionUID = 4860254749914508528L;
	private Context context;

	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		context = (Context) config.getServletContext().getAttribute("com.miverix.jikercloud.context");
    }

	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		resp = RespHeaderUtil.addRespHeader(req,resp);
		String url = req.getRequestURI().trim();
		// Everything after the last slash is the image id, e.g. /x/y/42 gives 42; a trailing slash
		// yields an empty id.
		String id = url.substring(url.lastIndexOf("/") + 1, url.length());

		// A missing or non-numeric max throws NumberFormatException before any output is written.
		int max = Integer.parseInt(req.getParameter("max"));
		String path = ImageInfoUtil.getImageRightThumb(context, id);
		OutputStream os = resp.getOutputStream();

		Bitmap bitmap;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = ImageUtils.computeSampleSize(path, max);
		bitmap = BitmapFactory.decodeFile(path, opts);
		// An absent or unreadable file decodes to null and is answered with 404.
		if (bitmap == null) {
			resp.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		bitmap = ImageUtils.toRoundBitmap(bitmap);
		// Quality 100 keeps the most detail for the downscaled bitmap; the bytes go straight to
		// the response stream.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
		os.flush();
		resp.flushBuffer();
	}

	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		this.doGet(req, resp);
	}
}
