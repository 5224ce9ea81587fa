package com.miverix.jikercloud.selvet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.miverix.jikercloud.core.ImageInfoUtil;
import com.miverix.jikercloud.util.ImageUtils;
import com.miverix.jikercloud.util.RespHeaderUtil;
import com.miverix.util.Log;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 调节大小缩略
 * 
 */
public class PicAlbumSmallPicServlet extends HttpServlet {

	private static final long serialVersionUID = 4860254749914508528L;
	private Context context;
	private final String METHOD = "callback";

	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		context = (Context) config.getServletContext().getAttribute(
				"com.miverix.jikercloud.context");
	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		HttpServletResponse response = RespHeaderUtil.addRespHeader(req, resp);

		String url = req.getRequestURI().trim();
		
		String id = url.substring(url.lastIndexOf("/")+1, url.length());

		int max = Integer.parseInt(req.getParameter("max"));

		String path = ImageInfoUtil.getImageLeftThumb(context, id);

		Log.i(path);

		OutputStream outputStream = response.getOutputStream();
		BitmapFactory.Options opts = new BitmapFactory.Options();
        //按最大边长计算采样率
        opts.inSampleSize = ImageUtils.computeSampleSize(path, max);
		
        Bitmap bitmap =BitmapFactory.decodeFile(path, opts);
        if (bitmap == null) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }

        bitmap = ImageUtils.toRoundBitmap(bitmap);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        response.setContentType("image/jpeg");

		outputStream.flush();
		response.flushBuffer();
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		doGet(req, resp);
	}

}
