/*
 * Builds a zip archive of requested device files and streams it back as the response body. doGet
 * splits the "data" parameter into a numeric type and a URL-decoded JSON payload, then picks the
 * branch for that type. The branch resolves each requested item to a file path through the core
 * helpers and adds it to a ZipOutputStream wrapped around the response output. The file-name
 * overload of makeZip writes one entry per file. The index overload walks a directory tree and
 * names each entry by its path after a fixed prefix length. The Context captured in init is shared
 * by the branches that look up apps, ringtones, music, images and video.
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

/**
 * 批量下载使用
 * 
 *         文件或子目录，如果是子目录，需要在最后加上"/"
 */
public class HostDownloadFilesZipServlet extends HttpServlet {

	private static final long serialVersionUID = 4860254749914508528L;

	/**
	 * Read once from the servlet context attribute in init and passed to every helper lookup
	 * below.
	 */
	private Context context;

	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		this.context = (Context) config.getServletContext().getAttribute(
				"com.miverix.jikercloud.context");
	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {

		HttpServletResponse response = RespHeaderUtil.addRespHeader(req, resp);
		String url = req.getRequestURI();
		url.substring(url.lastIndexOf("/") + 1, url.length());
		String data = req.getParameter("data");
		// The type is the text between the first '=' and the first '&', so "t=3&p=..." gives 3. If
		// there is no '&' or the value is not a number, this throws before any zip bytes are
		// written.
		int type = Integer.parseInt(data.substring(data.indexOf("=") + 1,
				data.indexOf("&")).trim());
		// The payload is everything after the last '=', so it must arrive URL-encoded, or an '='
		// inside the JSON would cut it short.
		String params = data.substring(data.lastIndexOf("=") + 1, data.length());
		String jso = URLDecoder.decode(params, "utf-8");
		// Creating the ZipOutputStream writes nothing yet, so the content type and headers set
		// below still go out before the first entry.
		ZipOutputStream zos = new ZipOutputStream(response.getOutputStream());
		response.setCharacterEncoding("utf-8");
		response.setContentType("application/octet-stream");
		response.setHeader("Access-Control-Allow-Credentials", "true");
		// Each package name is mapped to its installed file and zipped as the app's display name
		// plus ".apk". ZipOutputStream throws ZipException on a duplicate entry name, so two apps
		// with the same display name end the stream.
		if (type == 1) {
			List<String> apkids = JSON.parseObject(jso,
					DownloadApkZipBean.class).getApkids();
			AllApps allApps = new AllApps(context);
			for (int i = 0; i < apkids.size(); i++) {
				String packageName = apkids.get(i);
				String path = allApps.getAppFile(packageName);
				String apkName = allApps.getAppName(packageName);
				File file = new File(path);
				makeZip(file, apkName + ".apk", zos);
			}

		} else if (type == 3) {
			DownloadFilesZipBean downloadFilesZipBean = JSON.parseObject(jso,
					DownloadFilesZipBean.class);
			String path = downloadFilesZipBean.getDir();
			List<String> files = downloadFilesZipBean.getFiles();

			// Each name is joined to dir and must resolve under the external storage root before
			// anything is read. The first name that resolves outside it stops the request with a
			// 400.
			for (int i = 0; i < files.size(); i++) {
				String fileName = files.get(i);
				if (!HostInstallAppServlet.isInside(Environment.getExternalStorageDirectory(), new File(path + "/" + fileName))) {
					response.sendError(HttpServletResponse.SC_BAD_REQUEST);
					return;
				}
				// A name without a trailing '/' is one file, zipped under the name as given, so
				// "a/b.txt" keeps its subfolder inside the archive.
				if (!fileName.endsWith("/")) {
					File file = new File(path + "/" + fileName);
					makeZip(file, fileName, zos);
				} else {
					File file = new File(path + "/" + fileName);
					// A trailing '/' marks a directory. A non-empty one is walked with dir's
					// length as the prefix, so entries stay relative to dir: for dir "/sdcard/x"
					// (9 chars), "/sdcard/x/pics/a.jpg" becomes "pics/a.jpg". An empty directory,
					// or one that lists null, becomes a bare directory entry.
					File[] listed = file.listFiles();
					if (listed != null && listed.length > 0) {
						makeZip(file, path.length(), zos);
					} else {
						zos.putNextEntry(new ZipEntry(fileName));
					}
				}

			}
		} else if (type == 6) {
			// System and SD ringtone ids are both resolved through the same getSounds lookup. Each
			// entry is named by the last path segment.
			Getringtone getringtone = new Getringtone(context);
			DownloadRingZipBean downloadRingZipBean = JSON.parseObject(jso,
					DownloadRingZipBean.class);
			List<Integer> sysIds = downloadRingZipBean.getSys();
			List<Integer> sdIds = downloadRingZipBean.getSd();
			for (Integer integer : sysIds) {
				String path = getringtone.getSounds(integer);
				String ringName = path.substring(path.lastIndexOf("/") + 1,
						path.length());
				File file = new File(path);
				makeZip(file, ringName, zos);
			}
			for (Integer integer : sdIds) {
				String path = getringtone.getSounds(integer);
				String ringName = path.substring(path.lastIndexOf("/") + 1,
						path.length());
				File file = new File(path);
				makeZip(file, ringName, zos);
			}

		} else if (type == 5) {
			// Music ids are resolved to file paths by MusicUtil and named by their last path
			// segment.
			DownloadMusicPicIdsBean downloadMusicPicIdsBean = JSON.parseObject(
					jso, DownloadMusicPicIdsBean.class);
			List<String> ids = downloadMusicPicIdsBean.getIds();
			for (String id : ids) {
				String path = MusicUtil.getMusicByID(context, id);
				String musicName = path.substring(path.lastIndexOf("/") + 1,
						path.length());
				File file = new File(path);
				makeZip(file, musicName, zos);
			}
		} else if (type == 4) {
			// Same flow as the music branch, but the ids are resolved to image paths.
			DownloadMusicPicIdsBean downloadMusicPicIdsBean = JSON.parseObject(
					jso, DownloadMusicPicIdsBean.class);
			List<String> ids = downloadMusicPicIdsBean.getIds();
			for (String id : ids) {
				String path = ImageInfoUtil.getSingleRightImage(context, id);
				String picName = path.substring(path.lastIndexOf("/") + 1,
						path.length());
				File file = new File(path);
				makeZip(file, picName, zos);
			}
		} else if (type == 7) {
			// Every image path for the directory selected by dir_type and dir_id is zipped under
			// its file name.
			DownloadPicDirBean dirBean = JSON.parseObject(jso,
					DownloadPicDirBean.class);
			Log.i(dirBean.getDir_type());
			List<String> list = ImageInfoUtil.getImagePathsList(context,
					dirBean.getDir_type(), dirBean.getDir_id());
			for (String path : list) {
				String picDirName = path.substring(path.lastIndexOf("/") + 1,
						path.length());
				Log.i(path);
				File file = new File(path);
				makeZip(file, picDirName, zos);
			}
		} else if (type == 8) {
			// Video paths come from the three id lists in the payload, and each is zipped under
			// its file name.
			DownloadDeleteVideoBean downloadDeleteVideoBean = JSON.parseObject(
					jso, DownloadDeleteVideoBean.class);
			List<String> list = VideoUtil.getVideoPathsFromIds(context,
					downloadDeleteVideoBean.getM(),
					downloadDeleteVideoBean.getWh(),
					downloadDeleteVideoBean.getL());
			for (String path : list) {
				String videoName = path.substring(path.lastIndexOf("/") + 1,
						path.length());
				Log.i(path);
				File file = new File(path);
				makeZip(file, videoName, zos);
			}
		}

		// close writes the archive's central directory, without which the archive cannot be read.
		// It also closes the response output stream it wraps.
		zos.flush();
		zos.close();
		response.flushBuffer();
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		doGet(req, resp);
	}

	/**
	 * Opens an entry named fileName and copies the file into it in 1 KB chunks. The input is
	 * closed in finally even if a read fails. The entry stays open until the next putNextEntry or
	 * close.
	 */
	private void makeZip(File file, String fileName, ZipOutputStream zos)
			throws IOException {
		zos.putNextEntry(new ZipEntry(fileName));
		FileInputStream fis = new FileInputStream(file);
		try {
		byte[] buffer = new byte[1024];
		int r = 0;
		while (true) {
			r = fis.read(buffer);
			if (r == -1) {
				break;
			}
			zos.write(buffer, 0, r);
		}
		zos.flush();
		} finally {
		fis.close();
		}
	}

	
	/**
	 * baseindex is the length of the path prefix to strip. Each file is named by its path after
	 * baseindex + 1 characters. A plain file passed in is treated as a one-item list.
	 */
	public void makeZip(File file, int baseindex, ZipOutputStream out)
			throws IOException {
		Log.i(file.getAbsolutePath() + baseindex);
        File[] files = null;

        if (file.isDirectory()) {
            files = file.listFiles();
        } else {
            files = new File[1];
            files[0] = file;
        }

        for (File f : files) {
            if (!f.isDirectory()) {
                String pathname = f.getPath().substring(baseindex + 1);
                out.putNextEntry(new ZipEntry(pathname));
                BufferedInputStream in = new BufferedInputStream(
                        new FileInputStream(f));
                try {
                int c;

                // Copies one byte at a time; the BufferedInputStream keeps this from becoming one
                // disk read per byte.
                while ((c = in.read()) != -1)
                    out.write(c);

                out.flush();
                } finally {
                in.close();
                }
            } else {
                String pathname = f.getPath().substring(baseindex + 1);
                // The subdirectory gets its own "name/" entry first. Recursing with the same
                // baseindex keeps deeper names relative to the original base.
                out.putNextEntry(new ZipEntry(pathname + "/"));	//每个目录通过filename+"/"来创建
                makeZip(f,baseindex, out);
            }
        }
    }
}
