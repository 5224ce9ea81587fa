/*
 * Receives a raw request body, writes it to a file whose location depends on the "after"
 * parameter, then acts on that file. after=1 saves into the app's external cache and installs the
 * file as an app. after=2 and after=3 overwrite fixed message.xml and contact.vcf files on
 * external storage and import them as SMS and contacts. Any other value saves under directory d
 * inside external storage, triggers a media scan and records the upload. The cache path set in
 * init is shared by the save and install steps, and isInside, also used by the zip servlet, checks
 * every client-chosen path. Each branch answers with JSON text carrying result 1.
 */
package com.miverix.jikercloud.selvet;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.miverix.jikercloud.core.AllApps;
import com.miverix.jikercloud.core.BackupContact;
import com.miverix.jikercloud.core.ImportSmsXml;
import com.miverix.jikercloud.util.DateUtil;
import com.miverix.jikercloud.util.RespHeaderUtil;
import com.miverix.jikercloud.util.UploadUtil;
import com.miverix.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HostInstallAppServlet extends HttpServlet {

	private static final long serialVersionUID = 4860254749914508528L;

	private Context context;
	/**
	 * Absolute external cache directory, fixed in init. It is both the save location and the
	 * install source when after=1.
	 */
	private String path;

	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		this.context = (Context) config.getServletContext().getAttribute(
				"com.miverix.jikercloud.context");
		this.path=context.getExternalCacheDir().getAbsolutePath();
	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		HttpServletResponse response = RespHeaderUtil.addRespHeader(req, resp);

		// "after" is required, because every branch trims it.
		String after = req.getParameter("after");
		String dir = req.getParameter("d");
		req.getParameter("fn");
		Log.i("--------------------path-----------------"+this.path);
		String fname = req.getParameter("fname");
		String fpath = null;
		if ("1".equals(after.trim())) {// 安装包
			fpath = path + "/" + fname;
			// fname must resolve under the cache directory, so a name such as "../x.apk" is
			// rejected with 400.
			if (!isInside(new File(path), new File(fpath))) {
				response.sendError(HttpServletResponse.SC_BAD_REQUEST);
				return;
			}
			File f = new File(path);
			if (!f.exists()) {
				f.mkdirs();
			}
		} else if("2".equals(after.trim())){//短信
			fpath=Environment.getExternalStorageDirectory().getAbsolutePath()+"/message.xml";
		}else if("3".equals(after.trim())){//联系人
			fpath=Environment.getExternalStorageDirectory().getAbsolutePath()+"/contact.vcf";
		} else {
			// Replaces everything up to and including "/sdcard/" with the real storage root. With
			// root "/storage/emulated/0", d "/mnt/sdcard/Music" becomes
			// "/storage/emulated/0/Music".
			if (dir.contains("/sdcard/")) {//修改地址
				String tempdir = dir.substring(0, dir.indexOf("/sdcard/") + 8);
				dir = dir.replace(tempdir, Environment
						.getExternalStorageDirectory().getAbsolutePath()
						+ "/");
			}

			File baseDir = new File(dir);
			fpath = dir + "/" + fname;
			// Collapses the double slash created when d already ends in '/'.
			fpath = fpath.replace("//", "/");
			// The target must stay both under d and under the external storage root, or the
			// request gets a 400.
			if (!isInside(baseDir, new File(fpath))
					|| !isInside(Environment.getExternalStorageDirectory(), new File(fpath))) {
				response.sendError(HttpServletResponse.SC_BAD_REQUEST);
				return;
			}
			// Uses the parent of the final path, so subfolders written inside fname are also
			// created.
			dir = fpath.substring(0, fpath.lastIndexOf("/"));
			Log.i(fpath);
			File f = new File(dir);
			if (!f.exists()) {
				f.mkdirs();
			}
		}
		InputStream in = req.getInputStream();
		byte[] buffer = new byte[10240];
		int length = 0;
		File file = new File(fpath);
		// FileOutputStream truncates an existing file, so re-uploading to the same path overwrites
		// it. The body is copied in 10 KB chunks.
		OutputStream outputStream = new FileOutputStream(file);
		try {
		while (true) {
			length = in.read(buffer);
			if (length == -1) {
				break;
			}
			outputStream.write(buffer, 0, length);
		}
		outputStream.flush();
		} finally {
			outputStream.close();
		}
		String responseText = null;
		if ("1".equals(after.trim())) {
			AllApps allApps = new AllApps(context);
			// Installs from the same cache path the body was just written to, and the returned
			// package name goes into the JSON reply.
			String packageName = allApps.installApp(path + "/" + fname);
			responseText = "{\"data\":{\"apkid\":\"" + packageName
					+ "\",\"file_name\":\"" + fname + "\",\"savepath\":\""
					+ fpath + "\",\"file_size\":" + file.length()
					+ "},\"result\":1}";
		} else if("2".equals(after.trim())){
			//sms
			ImportSmsXml sms=new ImportSmsXml(context);
			// The messages are imported before the XML file is deleted.
			sms.insertSms();
			sms.deleteFile();
			responseText="{\"result\":1}";
		}else if("3".equals(after.trim())){
			//contact
			BackupContact.ImportContact(context);
			responseText="{\"result\":1}";
			BackupContact.delete();
		} else {
			// The scan broadcast makes the new file visible to media queries.
			Intent scanIntent = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
							+ fpath));
			context.sendBroadcast(scanIntent);

			responseText = "{\"data\":{\"file_name\":\"" + fname
					+ "\",\"savepath\":\"" + fpath + "\",\"file_size\":"
					+ file.length() + "},\"result\":1}";
			String stringDate = DateUtil.getStringDate();
			// Records the file name, path, size in bytes and current date string through
			// UploadUtil.
			upload(fname,fpath,String.valueOf(file.length()),stringDate);
		}
		OutputStream out = response.getOutputStream();
		byte[] b = responseText.getBytes("utf-8");
		out.write(b, 0, b.length);
		out.flush();
		response.flushBuffer();
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		doGet(req, resp);
	}

	/**
	 * Answers OPTIONS with only the headers added by RespHeaderUtil and an empty body.
	 */
	protected void doOptions(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		RespHeaderUtil.addRespHeader(req, resp);
		resp.flushBuffer();
	}
	
	 /**
	  * Compares canonical paths, so ".." and symbolic links are resolved first. The added
	  * separator stops "/sdcard/ab" from matching base "/sdcard/a". The base itself also returns
	  * false, because it lacks the trailing separator.
	  */
	 static boolean isInside(File base, File target) throws IOException {
		 String basePath = base.getCanonicalPath();
		 if (!basePath.endsWith(File.separator)) {
			 basePath = basePath + File.separator;
		 }
		 return target.getCanonicalPath().startsWith(basePath);
	 }

	 /**
	  * Inserts a row describing the saved file. A cursor from select is requeried after the insert
	  * and then closed.
	  */
	 private void upload(String filename,String fpath,String filesize,String time){
		  UploadUtil uploadUtil = new UploadUtil(context);
		  Cursor mCursor = uploadUtil.select();
		  uploadUtil.insert(filename,fpath,filesize,time);
		  mCursor.requery();
		  mCursor.close();
	  }
	 
}
