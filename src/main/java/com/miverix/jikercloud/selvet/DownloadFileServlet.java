/*
 * Streams one file from external storage to the client, either inline with an audio media type or
 * as a named attachment. "pathfile" is the absolute path and "saveas" picks the mode. Paths
 * outside the external storage directory are refused with 400 before the file is opened.
 */
package com.miverix.jikercloud.selvet;

import android.content.Context;
import android.os.Environment;

import com.miverix.jikercloud.util.RespHeaderUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DownloadFileServlet extends HttpServlet{
  
	private static final long serialVersionUID = 4860254749914508528L;
	private Context context;
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        context= (Context)config.getServletContext().getAttribute("com.miverix.jikercloud.context");
    }

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException {

    
    	final HttpServletResponse response = RespHeaderUtil.addRespHeader(req, resp);
        // Both parameters are required; a missing one raises a NullPointerException where it is
        // first used.
        String saveas=req.getParameter("saveas");
        String pathfile = req.getParameter("pathfile");
        // Base name used for the attachment, for example "/sdcard/Music/my song.mp3" gives "my
        // song.mp3".
        String name=pathfile.substring(pathfile.lastIndexOf("/")+1,pathfile.length());
        File file = new File(pathfile);
        // The boundary test runs before this method sets any header or writes any body, so a
        // rejected path sends only the 400 error.
        if (!HostInstallAppServlet.isInside(Environment.getExternalStorageDirectory(), file)) {
        	response.sendError(HttpServletResponse.SC_BAD_REQUEST);
        	return;
        }

        // Any "saveas" that contains the character 2, such as "2" or "12", selects inline
        // playback.
        if(saveas.contains("2")){
        	// Takes the text after the last dot, so "a.tar.mp3" gives "mp3". A path with no dot
        	// yields the whole path, which matches no branch. Extensions not listed here leave the
        	// content type unset by this method.
        	String ext=pathfile.substring(
        			pathfile.lastIndexOf(".")+1,pathfile.length());
        	if (ext.equalsIgnoreCase("ogg")) {
        		response.setContentType("application/ogg");
        	} else if (ext.equalsIgnoreCase("3gpp")) {
        		response.setContentType("audio/3gpp");
        	} else if (ext.equalsIgnoreCase("mid") || ext.equalsIgnoreCase("midi")
        			|| ext.equalsIgnoreCase("kar")) {
        		response.setContentType("audio/midi");
        	} else if (ext.equalsIgnoreCase("mpga") || ext.equalsIgnoreCase("mpega")
        			|| ext.equalsIgnoreCase("mp2") || ext.equalsIgnoreCase("mp3")
        			|| ext.equalsIgnoreCase("m4a")) {
        		response.setContentType("audio/mpeg");
        	} else if(ext.equalsIgnoreCase("m3u")){
        		response.setContentType("audio/mpegurl");
        	} else if(ext.equalsIgnoreCase("wma")){
        		response.setContentType("audio/x-ms-wma");
        	} else if(ext.equalsIgnoreCase("ra") || ext.equalsIgnoreCase("rm") || 
        			ext.equalsIgnoreCase("ram")){
        		response.setContentType("audio/x-pn-realaudio");
        	} else if(ext.equalsIgnoreCase("wav")){
        		response.setContentType("audio/x-wav");
        	}
        } else {
        	response.setContentType("application/octet-stream");
        	response.setHeader("Content-Transfer-Encoding", "binary");
        	// Spaces become %20 instead of "+", so "my song.mp3" is sent as
        	// filename="my%20song.mp3".
        	response.setHeader("Content-Disposition",
        			"attachment;filename=\"" + 
        					URLEncoder.encode(name,"utf-8").replaceAll("\\+", "%20") + "\"");
        }
        // Uses the size on disk. File.length returns 0 for a missing file, and opening that file
        // below then throws FileNotFoundException.
        response.setHeader("Content-Length", String.valueOf(file.length()));       

        InputStream in = new FileInputStream(file);
        try {
        OutputStream outputStream = response.getOutputStream();
        int length;
        // Copies in 10 KB chunks until read returns -1. The finally block closes the file even if
        // writing to the client fails.
        byte[] by = new byte[1024 * 10];
        while((length = in.read(by)) != -1){
            outputStream.write(by, 0, length);
        }
        outputStream.flush();
        response.flushBuffer();
        } finally {
            in.close();
        }
    }

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException {
        doGet(req, resp);
    }
    
}
