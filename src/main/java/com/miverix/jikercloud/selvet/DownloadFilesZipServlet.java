/*
 * Builds a zip archive on the fly and streams it as the response body, choosing what to include
 * from a numeric type inside the "data" parameter. Each type parses its own JSON bean and turns
 * ids or names into file paths: apps (1), files and folders under a directory (3), images by id
 * (4), music by id (5), ringtones (6), images of one folder (7) and videos (8). Single files go
 * through makeZip(File, String) and folders through the recursive makeZip(File, int,
 * ZipOutputStream). Any other type value produces an empty archive.
 */
package com.miverix.jikercloud.selvet;

import android.content.Context;
import android.os.Environment;

import com.alibaba.fastjson.JSON;
import com.miverix.jikercloud.core.AllApps;
import com.miverix.jikercloud.core.Getringtone;
import com.miverix.jikercloud.core.ImageInfoUtil;
import com.miverix.jikercloud.core.MusicUtil;
import com.miverix.jikercloud.core.VideoUtil;
import com.miverix.jikercloud.entity.DownloadApkZipBean;
import com.miverix.jikercloud.entity.DownloadDeleteVideoBean;
import com.miverix.jikercloud.entity.DownloadFilesZipBean;
import com.miverix.jikercloud.entity.DownloadMusicPicIdsBean;
import com.miverix.jikercloud.entity.DownloadPicDirBean;
import com.miverix.jikercloud.entity.DownloadRingZipBean;
import com.miverix.jikercloud.util.RespHeaderUtil;
import com.miverix.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DownloadFilesZipServlet extends HttpServlet {

	private static final long serialVersionUID = 4860254749914508528L;
	private Context context;
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        context= (Context)config.getServletContext().getAttribute("com.miverix.jikercloud.context");
    }

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException {
		// 通过这一句添加相应头header
		final HttpServletResponse response = RespHeaderUtil.addRespHeader(req,
				resp);
		String url = req.getRequestURI();
		String zipfile_name = url.substring(url.lastIndexOf("/") + 1,
				url.length());

		String data = req.getParameter("data");

		// "data" is expected as key=type&key=json. For example, in
		// "t=5&p=%7B%22ids%22%3A%5B%2212%22%5D%7D" the text between the first "=" and the first
		// "&" is the type (5). The text after the last "=" is the encoded JSON. The JSON must stay
		// URL-encoded inside data, or an "=" within it would move the last-"=" position.
		int type = Integer.parseInt(data.substring(data.indexOf("=") + 1,
				data.indexOf("&")).trim());
		String params = data.substring(data.lastIndexOf("=") + 1, data.length());
		// The example above decodes to {"ids":["12"]}.
		String jso = URLDecoder.decode(params, "utf-8");

		// Entries are written straight to the response stream as they are added, so the whole
		// archive is never held in memory.
		ZipOutputStream zos = new ZipOutputStream(response.getOutputStream());
		response.setCharacterEncoding("utf-8");
		response.setContentType("application/octet-stream");
		response.setHeader("Access-Control-Allow-Credentials", "true");
		if (type == 1) {

			// Each package name resolves to its installed file, stored as the app's display name
			// plus ".apk".
			List<String> apkids = JSON.parseObject(jso,
					DownloadApkZipBean.class).getApkids();
			AllApps allApps = new AllApps(context);
			for (int i = 0; i < apkids.size(); i++) {
				String packageName = apkids.get(i);
				String apksFilename = allApps.getAppFile(packageName);
				String apkname = allApps.getAppName(packageName);
				File apkfile=new File(apksFilename);
				makeZip(apkfile, apkname+".apk", zos);
			}

		} else if (type == 3) {
			DownloadFilesZipBean downloadFilesZipBean = JSON.parseObject(jso,
					DownloadFilesZipBean.class);
			String dir=downloadFilesZipBean.getDir();
			List<String> files=downloadFilesZipBean.getFiles();
			for (int i = 0; i <files.size(); i++) {
				String filename = files.get(i);
				// Each dir + "/" + name is checked against external storage. The first one that
				// fails ends the request with 400 and stops the loop.
				if (!HostInstallAppServlet.isInside(Environment.getExternalStorageDirectory(), new File(dir+"/"+filename))) {
					response.sendError(HttpServletResponse.SC_BAD_REQUEST);
					return;
				}
				// Names ending in "/" are folders. Other names are single files stored under the
				// name as given, so "sub/a.txt" keeps its subfolder in the archive.
				if(!filename.endsWith("/")){
					File file=new File(dir+"/"+filename);
					makeZip(file,filename, zos);
				}
				else{
					File file=new File(dir+"/"+filename);
			    	File[] files2=file.listFiles();
			    	if(files2 != null && files2.length>0){
			    		// Passing dir.length() makes entry names relative to dir. With dir
			    		// "/sdcard/DCIM" (length 12), the file "/sdcard/DCIM/Camera/x.jpg" is
			    		// stored as "Camera/x.jpg".
			    		makeZip(file,dir.length(), zos);
			    	}
			    	else{
			    		// A folder with no listable children still appears as a bare directory
			    		// entry, since its name already ends in "/".
			    		zos.putNextEntry(new ZipEntry(filename));
			    	}
				}
			}
		} else if (type == 6) {
			Getringtone getringtone = new Getringtone(context);
			DownloadRingZipBean downloadRingZipBean = JSON.parseObject(jso,DownloadRingZipBean.class);
			// Ids from both the system list and the storage list go through getSounds, and each
			// ringtone is stored under its base file name.
			List<Integer> sysIds = downloadRingZipBean.getSys();
			List<Integer> sdIds = downloadRingZipBean.getSd();
			for(Integer id:sysIds){
				String path = getringtone.getSounds(id);
				String ringName=path.substring(path.lastIndexOf("/")+1,path.length());
				File ringfile=new File(path);
				makeZip(ringfile,ringName, zos);
			}
			for(Integer id:sdIds){
				String path = getringtone.getSounds(id);
				String ringName=path.substring(path.lastIndexOf("/")+1,path.length());
				File ringfile=new File(path);
				makeZip(ringfile, ringName,zos);
			}
		} else if (type == 5) {
			List<String> ids = JSON.parseObject(jso,
					DownloadMusicPicIdsBean.class).getIds();
			for(String id:ids){
				String path = MusicUtil.getMusicByID(context, id);
				// Entries are named by base file name, so two paths with the same base name make
				// ZipOutputStream throw a ZipException for the duplicate entry.
				String musicname=path.substring(path.lastIndexOf("/")+1,path.length());
				File musicfile=new File(path);
				makeZip(musicfile, musicname,zos);
			}
			
		} else if (type == 4) {
			List<String> ids = JSON.parseObject(jso,
					DownloadMusicPicIdsBean.class).getIds();
			for(String id:ids){
				String path = ImageInfoUtil.getSingleRightImage(context, id);
				String picname=path.substring(path.lastIndexOf("/")+1,path.length());
				File picfile=new File(path);
				makeZip(picfile, picname,zos);
			}
		} else if (type == 7) {
			DownloadPicDirBean downloadPicDirBean = JSON.parseObject(jso,DownloadPicDirBean.class);
			Log.i(Integer.valueOf(downloadPicDirBean.getDir_type()));
			// Image paths come from the folder's type and id, and each image is stored under its
			// base name.
			List<String> paths = ImageInfoUtil.getImagePathsList(context, downloadPicDirBean.getDir_type(), downloadPicDirBean.getDir_id());
			for(String path:paths){
				String picdirname=path.substring(path.lastIndexOf("/")+1,path.length());
				Log.i(path);
				File picfile=new File(path);
				makeZip(picfile, picdirname,zos);
			}
			
		} else if (type == 8) {
			DownloadDeleteVideoBean downloadDeleteVideoBean = JSON.parseObject(jso,DownloadDeleteVideoBean.class);
			// The m, wh and l lists are the same bean fields that the delete-video request uses.
			List<String> paths = VideoUtil.getVideoPathsFromIds(context, downloadDeleteVideoBean.getM(), downloadDeleteVideoBean.getWh(), downloadDeleteVideoBean.getL());
			for(String path:paths){
				String videoname=path.substring(path.lastIndexOf("/")+1,path.length());
				Log.i(path);
				File videofile=new File(path);
				makeZip(videofile, videoname,zos);
			}
		
		}
		zos.flush();
		// close finishes the last entry and writes the zip central directory; without it the
		// archive cannot be read.
		zos.close();
		response.flushBuffer();
	}

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException {
        doGet(req, resp);
    }
    
    /**
     * Adds one file as a single entry with the given name. The entry stays open until the next
     * putNextEntry or close ends it.
     */
    private  void makeZip(File file, String fileName,ZipOutputStream zos) throws IOException {
        zos.putNextEntry(new ZipEntry(fileName));
    	FileInputStream fis = new FileInputStream(file);
        try {
        byte[] buffer = new byte[1024];
        int r = 0;
        
        while ((r = fis.read(buffer)) != -1) {
            zos.write(buffer, 0, r);
        }
        zos.flush();
        } finally {
        fis.close();
        }
    }
    /**
     * Recursively adds a file or folder tree. baseindex is the length of the prefix to strip from
     * each path; the extra one skips the separator.
     */
    public  void makeZip(File file, int baseindex, ZipOutputStream out) throws IOException {
		Log.i(file.getAbsolutePath()+baseindex);
		File[] files;
		if (file.isDirectory()) {
			files = file.listFiles();
		} else {
			files = new File[] { file };
		}
		for (File f : files) {
			if(!f.isDirectory()){
				// substring(baseindex + 1) drops the base directory and its trailing slash.
				String pathname = f.getPath().substring(baseindex + 1);
				out.putNextEntry(new ZipEntry(pathname));
				BufferedInputStream in = new BufferedInputStream(
						new FileInputStream(f));
				try {
				int c;
				// Copies one byte at a time; the BufferedInputStream keeps this from reading the
				// disk once per byte.
				while (-1 != (c = in.read()))
					out.write(c);
				out.flush();
				} finally {
				in.close();
				}
			}
			else{
				String pathname = f.getPath().substring(baseindex + 1);
				// Each subfolder gets its own "name/" entry before its contents, so empty
				// subfolders are kept too.
				out.putNextEntry(new ZipEntry(pathname+"/"));
				makeZip(f, baseindex, out);
			}
		}
	}
}
