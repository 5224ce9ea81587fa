/*
 * Streams a video thumbnail as a PNG. VideoUtil.getLeftThumbVideo picks the bitmap using the
 * shared Context and the numeric type parameter. When that gives null, a bundled default image is
 * used instead: it is decoded at a reduced size derived from max and passed through
 * ImageUtils.toRoundBitmap. POST is handled the same as GET.
 */
package com.miverix.jikerairdroid.selvet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.miverix.jikerairdroid.util.Constants;
import com.miverix.jikerairdroid.util.ImageUtils;
import com.miverix.jikerairdroid.util.RespHeaderUtil;
import com.miverix.jikerairdroid.util.VideoUtil;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 视频小图
 */
public class VideosSmallPicServlet extends HttpServlet
{

    private static final long serialVersionUID = 4860254749914508528L;
    
    private Context context;
    
    /* (non-Javadoc)
     * @see javax.servlet.GenericServlet#init(javax.servlet.ServletConfig)
     */
    @Override
    public void init(ServletConfig config) throws ServletException {
    	super.init(config);
    	// The Context is read once here from a servlet-context attribute. If that attribute is not
    	// set, the field stays null and is passed on as null.
    	context = (Context) config.getServletContext().getAttribute(
				"com.miverix.jikerairdroid.context");
	}

    /* (non-Javadoc)
     * @see javax.servlet.http.HttpServlet#doGet(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException,
            IOException
    {
    	resp = RespHeaderUtil.addRespHeader(req, resp);
    	// Both max and type are required integers. A missing or non-numeric value throws
    	// NumberFormatException before anything is written.
    	int max = Integer.parseInt(req.getParameter("max"));
    	int type = Integer.parseInt(req.getParameter("type"));
        OutputStream outputStream = resp.getOutputStream();
        Bitmap bitmap = VideoUtil.getLeftThumbVideo(context, type);
        if(bitmap == null) {
        	// 没有视频缩略图时使用默认图片
        	String path = Constants.FEATURE_PATH+"video_art_default_large.png";
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // With an inSampleSize of 4, for example, the decoder returns a bitmap a quarter of
            // the file's width and height.
            opts.inSampleSize = ImageUtils.computeSampleSize(path, max);
        	bitmap= ImageUtils.toRoundBitmap(BitmapFactory.decodeFile( path,opts));
        }
        // PNG is lossless, so the quality value of 100 has no effect. The image bytes go straight
        // into the response stream.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        resp.setContentType("image/png");// 设置内容类型
        outputStream.flush();
        resp.flushBuffer();
    }

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException,
            IOException
    {
        doGet(req, resp);
    }
    
    
}
