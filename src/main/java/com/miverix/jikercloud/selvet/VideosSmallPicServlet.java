/*
 * Serves a video thumbnail chosen by the numeric type parameter as a PNG image.
 * VideoUtil.getLeftThumbVideo supplies the bitmap. If it returns null, a bundled default picture
 * is decoded with a sample size derived from max and rounded through ImageUtils, and the result is
 * compressed into the response stream.
 */
package com.miverix.jikercloud.selvet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.miverix.jikercloud.core.VideoUtil;
import com.miverix.jikercloud.util.Constants;
import com.miverix.jikercloud.util.ImageUtils;
import com.miverix.jikercloud.util.RespHeaderUtil;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class VideosSmallPicServlet extends HttpServlet {
	private static final long serialVersionUID = 4860254749914508528L;
	private Context context;

	public VideosSmallPicServlet() {
		super();
	}

	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		context = (Context) config.getServletContext().getAttribute("com.miverix.jikercloud.context");
	}

	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		HttpServletResponse response = RespHeaderUtil.addRespHeader(req, resp);
		// Both max and type must be present integers; otherwise Integer.parseInt throws
		// NumberFormatException and nothing is written.
		int max = Integer.parseInt(req.getParameter("max"));
		int type=Integer.parseInt(req.getParameter("type"));
		OutputStream outputStream = response.getOutputStream();
		Bitmap bitmap= VideoUtil.getLeftThumbVideo(context,type);
		if(bitmap==null){
			String path=Constants.FEATURE_PATH+"video_art_default_large.png";
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// A sample size of 2 decodes the default file at half its width and height.
			opts.inSampleSize = ImageUtils.computeSampleSize(path, max);
			bitmap = ImageUtils.toRoundBitmap(BitmapFactory.decodeFile(path, opts));
		}
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
		response.setContentType("image/png");
		outputStream.flush();
		response.flushBuffer();
	}
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException { 
        // POST is answered exactly like GET.
        doGet(req, resp); 
	} 
}
