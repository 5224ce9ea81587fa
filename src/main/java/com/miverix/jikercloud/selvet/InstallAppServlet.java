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

public class InstallAppServlet extends HttpServlet {

	private static final long serialVersionUID = 4860254749914508528L;
	private Context context;
	private String path;
	
	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		context = (Context) config.getServletContext().getAttribute(
				"com.miverix.jikercloud.context");
		path = context.getExternalCacheDir().getAbsolutePath();
	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		HttpServletResponse response = RespHeaderUtil.addRespHeader(req, resp);
		String after = req.getParameter("after");
		String dir = req.getParameter("d");
		req.getParameter("fn");
		Log.i("--------------------path-----------------" + path);
		String fname = req.getParameter("fname");
		String fpath = "";
		if ("1".equals(after.trim())) {
			fpath = path + "/" + fname;
			if (!isWithin(path, fpath)) {
				response.sendError(HttpServletResponse.SC_BAD_REQUEST);
				return;
			}
			File file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}
		} else if ("2".equals(after.trim())) {
			File f = Environment.getExternalStorageDirectory();
			fpath = f.getAbsolutePath() + "/message.xml";
		} else if ("3".equals(after.trim())) {
			File f = Environment.getExternalStorageDirectory();
			fpath = f.getAbsolutePath() + "/contact.vcf";
		} else {
			if (dir.contains("/sdcard/")) {
				String start = dir.substring(0, dir.indexOf("/sdcard/") + 8);
				dir = dir.replace(start, Environment.getExternalStorageDirectory().getAbsolutePath() + "/");
			}
			fpath = dir + "/" + fname;
			fpath = fpath.replace("//", "/");
			if (!isWithin(dir, fpath)
					|| !isWithin(Environment.getExternalStorageDirectory().getPath(), fpath)) {
				response.sendError(HttpServletResponse.SC_BAD_REQUEST);
				return;
			}
			dir = fpath.substring(0, fpath.lastIndexOf("/"));
			Log.i(fpath);
			File file = new File(dir);
			if (!file.exists()) {
				file.mkdirs();
			}
		}
		InputStream in = req.getInputStream();
		byte[] buffer = new byte[10240];
		int read = 0;
		File file = new File(fpath);
		FileOutputStream outputStream = new FileOutputStream(file);
		try {
		
		
		while (true) {
			read = in.read(buffer);
			if (read == -1) {
				break;
			}
			outputStream.write(buffer, 0, read);
		}
		outputStream.flush();
		} finally {
			outputStream.close();
		}
		String pkgName = "";
		String result = "";
		OutputStream out = null;
		if ("1".equals(after.trim())) {
			AllApps allApps = new AllApps(context);
			pkgName = allApps.installApp(path +"/"+ fname);
			result = "{\"data\":{\"apkid\":\"" + pkgName + "\",\"file_name\":\""
					+ fname + "\",\"savepath\":\"" + fpath
					+ "\",\"file_size\":" + file.length() + "},\"result\":1}";
		} else if ("2".equals(after.trim())) {
			ImportSmsXml sms = new ImportSmsXml(context);
			sms.insertSms();
			sms.deleteFile();
			result = "{\"result\":1}";
		} else if ("3".equals(after.trim())) {
			BackupContact.ImportContact(context);
			result = "{\"result\":1}";
			BackupContact.delete();
		} else {
			context.sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
							.parse("file://" + fpath)));
			result = "{\"data\":{\"file_name\":\"" + fname + "\",\"savepath\":\"" + fpath + "\",\"file_size\":" + file.length()
					+ "},\"result\":1}";
			String time = DateUtil.getStringDate();
			upload(fname, fpath, file.length() + "", time);
		}
		out = response.getOutputStream();
		byte[] resultbyte = result.getBytes("utf-8");
		out.write(resultbyte, 0, resultbyte.length);
		out.flush();
		response.flushBuffer();
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		doGet(req, resp);
	}

	@Override
	protected void doOptions(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		RespHeaderUtil.addRespHeader(req, resp);
		resp.flushBuffer();
	}

	private static boolean isWithin(String base, String target) throws IOException {
		String basePath = new File(base).getCanonicalPath();
		String targetPath = new File(target).getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return !targetPath.equals(basePath) && targetPath.startsWith(prefix);
	}

	private void upload(String fname, String fpath, String file_size, String time){
		UploadUtil uploadUtil = new UploadUtil(context);
		Cursor mCursor = uploadUtil.select();
		uploadUtil.insert(fname, fpath, file_size, time);
		mCursor.requery();
		mCursor.close();
	}
}
