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

/**
 * 调节大小缩略 1->2 相机最上面  墙纸缩略图 
 *
 */

public class PicAlbumCameraWallpaperSmallPicServlet extends HttpServlet{

	private static final long serialVersionUID = 4860254749914508528L;
	private Context context;
	
	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		context = (Context) config.getServletContext().getAttribute("com.miverix.jikercloud.context"); 
	}
	
	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
	    HttpServletResponse response  = RespHeaderUtil.addRespHeader(req, resp);
		int type = Integer.parseInt(req.getParameter("type"));
		int max = Integer.parseInt(req.getParameter("max"));
		String path = ImageInfoUtil.getImageLeftCameraThumb(context, type);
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
        outputStream.flush();
        response.flushBuffer();
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		doGet(req, resp);
	}

}
