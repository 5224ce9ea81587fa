/*
 * Uploads the local files and folders the user selected, and shows the progress in a screen that
 * touches outside its window do not close. initData builds a flat list of file paths from the
 * application's two selection sets, expanding folders recursively, and sums their sizes. UpLoad
 * then starts either the OSS uploader, after fetching a key from the server, or the hardware
 * uploader; WifiUtils.isWIP picks which. The uploader reports through callBack, which updates the
 * shared counters and posts messages to mHandle. mHandle redraws the progress bar and switches the
 * screen to its finished state once every file has either succeeded or failed.
 */
package com.miverix.jikercloud.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.miverix.jikercloud.JikerCloudApplication;
import com.miverix.jikercloud.callback.UpLoadCallBack;
import com.miverix.jikercloud.core.WifiUtils;
import com.miverix.jikercloud.entity.NativeFileInfo;
import com.miverix.jikercloud.entity.OSSKeyBean;
import com.miverix.jikercloud.net.JikerRestClient;
import com.miverix.jikercloud.net.StringRequest;
import com.miverix.jikercloud.util.NativeFileUtil;
import com.miverix.jikercloud.util.PubSharedPreferences;
import com.miverix.jikercloud.util.ToastUtils;
import com.miverix.jikercloud.util.UrlUtil;
import com.miverix.jikercloud.util.upload.UpLoadDao;
import com.miverix.jikercloud.util.upload.UpLoadToHardWareMulti;
import com.miverix.jikercloud.util.upload.UpLoadToOSSMulti;
import com.miverix.jikeryun.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nsdk.JikerNsdk;

import java.io.File;
import java.util.LinkedList;

import org.apache.http.Header;

public class NativeFileUpLoadProessActivity extends Activity {

	private TextView upload_title;
	private TextView upload_tv_ing;
	private TextView upload_tv_ed;
	private TextView upload_tv_sure;
	private ProgressBar upload_sb_ing;
	private LinearLayout upload_ll_ing;
	
	/**
	 * Absolute paths of every file to upload; folders never appear here, only the files found
	 * under them.
	 */
	private LinkedList<String> list=new LinkedList<String>();
	private String path;
	private String phone;
	/**
	 * Failed and successful counts; mHandle compares their sum with dataSize to detect completion.
	 */
	private int faileSize;
	private int sucessSize;
	/**
	 * Bytes of the files already uploaded, taken from File.length of each success; the base of the
	 * progress ratio.
	 */
	private double successFileSize;
	private int fileSize;
	/**
	 * Total bytes of every listed file; the denominator of the progress ratio.
	 */
	private double fileSizeCount;
	private int dataSize;
	private Context context;
	private RequestQueue requestQueue;
	private OSSKeyBean bean;
	private String uid;
	/**
	 * The running uploader; stays null until UpLoad or the OSS key callback creates it, so the
	 * button checks for null.
	 */
	private UpLoadDao dao;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_upload_proess);
		setFinishOnTouchOutside(false);
		
		// Order matters: views must exist before listeners attach and before initData sets the
		// progress maximum, and the list must be full before UpLoad hands it to an uploader.
		initView();
		
		setListener();
		
		initData();
		
		UpLoad();
	}

	private void initView() {
		upload_title=(TextView) findViewById(R.id.upload_title);
		upload_tv_ing=(TextView) findViewById(R.id.upload_tv_ing);
		upload_tv_ed=(TextView) findViewById(R.id.upload_tv_ed);
		upload_tv_sure=(TextView) findViewById(R.id.upload_tv_sure);
		upload_sb_ing=(ProgressBar) findViewById(R.id.upload_sb_ing);
		upload_ll_ing=(LinearLayout) findViewById(R.id.upload_ll_ing);
	}

	private void setListener() {
		upload_tv_sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The text becomes "确定" only after mHandle has counted every file, so any other
				// text means the upload is still running: the log is reported and dao.shutDown is
				// called before finishing.
				if (!upload_tv_sure.getText().toString().equals("确定")) {
					updateLog();
					if (dao != null) {
						dao.shutDown();
					}
				}
				finish();
			}
		});
	}

	private void initData() {
		requestQueue = Volley.newRequestQueue(getApplicationContext());
		fileSize=getIntent().getIntExtra("size", 0);
		path=getIntent().getStringExtra("path");
		// Selected folders are walked recursively, while selected files are added directly with
		// their recorded size.
		if (!JikerCloudApplication.getInstance().selectFile.isEmpty()) {
			for (NativeFileInfo info : JikerCloudApplication.getInstance().selectFile) {
				if (info.IsDir) {
					getAllFile(info.filePath);
				}else {
					fileSizeCount+=info.fileSize;
					list.add(info.filePath);
				}
			}
		}
		// Entries in selectExcepFile are added as they are, without checking IsDir.
		if (!JikerCloudApplication.getInstance().selectExcepFile.isEmpty()) {
			for (NativeFileInfo info : JikerCloudApplication.getInstance().selectExcepFile) {
				fileSizeCount+=info.fileSize;
				list.add(info.filePath);
			}
		}
		
		
		
		dataSize=list.size();
		
		// The bar works in percent; mHandle converts the byte ratio.
		upload_sb_ing.setMax(100);
		context=getApplicationContext();
		phone = PubSharedPreferences.getValue(getApplicationContext(),"U_PHONE", "String");
	}

	private void UpLoad() {
		// The OSS path needs uid and an asynchronous key fetch, so its uploader is created later
		// in getOssToken; the other path starts the hardware uploader at once with the destination
		// path.
		if (WifiUtils.isWIP) {
			uid = getSharedPreferences("SP", MODE_PRIVATE).getString("u_id", "-1");
			getOssToken();
		}else {
			dao=new UpLoadToHardWareMulti(list, callBack,path);
			Log.e("path", "将要上传的文件路径==>"+list.toString());
			dao.execute();
		}
		
	}
	
	/**
	 * Walks the folder depth first, skipping entries that NativeFileUtil.shouldShowFile rejects;
	 * an empty or unreadable folder, where listFiles gives null, adds nothing.
	 */
	private void getAllFile(String path) {
		File file=new File(path);
		File[] fils=file.listFiles();
		if (fils != null && fils.length>0) {
			for (File f : fils) {
				if(!NativeFileUtil.shouldShowFile(f)) continue;
				if (f.isDirectory()) {
					getAllFile(f.getAbsolutePath());
				}else {
					fileSizeCount+=f.length();
					list.add(f.getAbsolutePath());
				}
			}
		}else {
			return;
		}
	}
	
	
	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there; what 1
	 * is a finished file, and what 2 is progress or a file that is too large.
	 */
	private Handler mHandle=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// Only onFailure sets arg1 to 1, so failure texts are toasted and successes stay
				// silent.
				if (msg.arg1==1) {
					ToastUtils.show(context, msg.obj.toString());
				}
				int size = faileSize + sucessSize;
				// For example, with dataSize 5, four successes and one failure, the screen
				// switches to done and shows 4 files uploaded.
				if (size == dataSize) {
					// The operation log is sent only on the hardware path, and only if at least
					// one file succeeded.
					if (sucessSize>0&&!WifiUtils.isWIP) {
						updateLog();
					}
					upload_title.setText("上传成功");
					upload_tv_sure.setText("确定");
					upload_ll_ing.setVisibility(View.GONE);
					upload_tv_ed.setText("成功将"+(dataSize-faileSize)+"个文件上传到云助手");
					upload_tv_ed.setVisibility(View.VISIBLE);
				}
				break;
			case 2:
				String ms = (String) msg.obj;
				// A "big" file counts as a failure, and a what 1 message is posted so that the
				// completion check runs with the new count.
				if ("big".equals(ms)) {
					faileSize++;
					Toast.makeText(context, "暂不支持2G以上的文件", Toast.LENGTH_LONG).show();
					mHandle.obtainMessage(1, "success==>").sendToTarget();
				}else {
					// For example, 3,000,000 bytes finished plus 500,000 reported for the current
					// file, over 10,000,000 in total, gives 0.35, shown as 35.
					double pr=(successFileSize+msg.arg1)/fileSizeCount;
					int pro=(int) (pr*100);
					upload_sb_ing.setProgress(pro);
				}
				break;
			}
		}
	};
	
	UpLoadCallBack callBack=new UpLoadCallBack() {
		
		@Override
		public void onSuccess(String message,String sourcePath,String objectname) {
			// The finished file's length is added before posting, so later progress messages start
			// from the new total.
			sucessSize++;
			File file=new File(sourcePath);
			successFileSize+=file.length();
			mHandle.obtainMessage(1,"success=="+">"+message).sendToTarget();
		}
		
		@Override
		public void onProcessSign(String message,String supcesspath,int arg2) {
			Log.e("arg2", arg2+"");
			// The uploader's arg2 travels as arg1 of a what 2 message and is added to the finished
			// bytes.
			mHandle.obtainMessage(2,arg2, 0,message).sendToTarget();
		}
		
		@Override
		public void onFailure(String message,String sourcePath,String objectname) {
			faileSize++;
			mHandle.obtainMessage(1,1,1, message).sendToTarget();
		}
	};


		

		/**
		 * Fetches the upload key for uid. On success the body is decrypted and parsed into bean;
		 * CODE 0 starts the OSS uploader, 1 and 9 show a toast, and any other code does nothing.
		 */
		protected void getOssToken() {
			String collectUrl = UrlUtil.getOSSUpToKen(uid);
			JikerRestClient.get(collectUrl, getApplicationContext(), new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {

				}

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					String str = new String(arg2);
					if (null==str||str.trim().length()<=0) {//数据异常
						ToastUtils.show(context, "获取OSSKey数据失败!");
						return;
					}
					// The body goes through JikerNsdk.Decrypt before it is parsed as JSON.
					String rsult = JikerNsdk.Decrypt(str.trim());
					bean = JSON.parseObject(rsult, OSSKeyBean.class);
					int code = bean.getCODE();
					switch (code) {
					case 0:// 成功获取到bean
						// 开启上传
						dao=new UpLoadToOSSMulti(context, WifiUtils.getImsi2(), list, callBack, bean);
						dao.execute();
						break;
					case 1:// 服务器有问题
						ToastUtils.show(context, "获取OSSKey服务器错误!");
						break;
					case 9:// 数据异常
						ToastUtils.show(context, "获取OSSKey数据失败!");
						break;
					}
				}

			});
		}
		
		/***
	     * 上报操作日志
	     */
	    private void updateLog(){
	    	// Sends a GET to the device's operationLog.do with devicekey, imsi, md5, logtype 2 and
	    	// the time; both the response and any error are ignored.
	    	StringBuilder url=new StringBuilder(WifiUtils.getDefalutHttp()+"cgi-bin/operationLog.do?");
	    	url.append("devicekey=").append(WifiUtils.devicekey)
	    	.append("&imsi=").append(WifiUtils.getImsi1())
	    	.append("&md5=").append(WifiUtils.getMd5())
	    	.append("&logtype=").append(2)
	    	.append("&time=").append(String.valueOf(System.currentTimeMillis()).subSequence(0, 10));
	    	StringRequest request=new StringRequest(url.toString(), new Response.Listener<String>() {

				@Override
				public void onResponse(String arg0) {
					
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError arg0) {
					
				}
			});
	    	// Uses the queue created in initData, so this must not run before onCreate has
	    	// finished initData.
	    	requestQueue.add(request);
	    }
}
