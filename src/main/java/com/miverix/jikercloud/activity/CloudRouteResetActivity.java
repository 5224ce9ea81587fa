/*
 * Confirms a device restart, sends it over HTTP, then polls until the device answers again. The
 * confirm button sets isResetting and calls reqResetRoute, which runs ResetRouteTask off the main
 * thread. A reply with code 0 shows the loading dialog and starts reConnDev on the shared timer.
 * Each tick probes either the inner address or an outer one fetched by getWIP2, and connDev posts
 * message 1 on success so the handler can store the working address and exit. On the sixth tick
 * that finds the network usable, polling stops and message 2 shows a failure dialog.
 */
package com.miverix.jikercloud.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.miverix.jikercloud.core.SetUtil;
import com.miverix.jikercloud.core.WifiUtils;
import com.miverix.jikercloud.util.NetworkUtil;
import com.miverix.jikercloud.widget.LoadingDialog;
import com.miverix.jikeryun.R;
import com.miverix.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class CloudRouteResetActivity extends Activity implements View.OnClickListener{

	private ImageView mBack;
	private Button bt_ConfirmReset;
	private LoadingDialog loadingDialog;
	/**
	 * Kept as a field so the cancel and confirm listeners created in showCustomDialog can dismiss
	 * the same dialog.
	 */
	private Dialog dialog=null;   
	/**
	 * Outer base address from the last getWIP2 call; message 1 stores it as the default when the
	 * successful probe was outer.
	 */
	private String strOutIP_Port="";
	/**
	 * Records which address the latest probe used. connDev runs right after this is set on the
	 * same timer thread, so message 1 sees the matching value.
	 */
	private boolean isInnet=false;
	/**
	 * Set once the user confirms; from then on Back cancels polling and calls SetUtil.exit2
	 * instead of the default handling.
	 */
	private boolean isResetting=false;
	/**
	 * The true argument runs the timer thread as a daemon. The polling task and every cancel path
	 * share this one timer.
	 */
	private Timer timer = new Timer(true);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloudroute_reset);
		SetUtil.addActivity(this); // 添加到堆栈
		SetUtil.addActivity2(this);
		initView();
		addListener();
	}
	
	private void addListener() {
		bt_ConfirmReset.setOnClickListener(this);
		mBack.setOnClickListener(this);
		
	}

	private void initView() {
		bt_ConfirmReset = (Button) findViewById(R.id.bt_confirmreset);
		mBack = (ImageView) findViewById(R.id.cloudreset_back);
		loadingDialog = new LoadingDialog(this,"重启中...");
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(true);
		// Back is consumed only while a reset is in progress, and then polling stops. Otherwise
		// false is returned, and since the dialog is cancelable, Back closes it.
		loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
				if(keyCode==KeyEvent.KEYCODE_BACK){
					Log.v("ROUTE", "onKeyDown()");
					if(isResetting){
						timer.cancel();
						loadingDialog.dismiss();
						SetUtil.exit2();
						return true;
					}
				}
				return false;
			}
		});

		Window window = loadingDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Makes the loading dialog's window 60% opaque.
		lp.alpha=0.6f;
		window.setAttributes(lp);
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cloudreset_back:
			finish();
			break;
		case R.id.bt_confirmreset:
				showCustomDialog();
			break;
		default:
			break;
		}
	}
    
    /**
     * The restart URL is the current default base plus the Restart path, with the query values
     * encoded by Uri.Builder. With no usable network only a toast is shown, and isResetting stays
     * true.
     */
    private void reqResetRoute(){//请求重启
    	
    	Uri.Builder uriBuilder = Uri.parse(WifiUtils.getDefalutHttp()+WifiUtils.Restart).buildUpon()
    			.appendQueryParameter("imsi", WifiUtils.getImsi1()).appendQueryParameter("devicekey", WifiUtils.getDevicekey())
    			.appendQueryParameter("md5", WifiUtils.getMd5()).appendQueryParameter("jsonpcallback", "");
    	url=uriBuilder.build().toString();
    	
    	if(NetworkUtil.isNetworkValidate(this)){
    		ResetRouteTask resetRouteTask=new ResetRouteTask();
    		resetRouteTask.execute(url);
    	}else{
    		Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
    	}
    	
    }
    private void reConnDev(){//5秒后开始，每6秒尝试重新连接设备，内网与外网地址交替
    	TimerTask task = new TimerTask(){
    		public void run() {
    				
    			 // Ticks with no usable network leave count unchanged, so the limit counts only
    			 // ticks that go on to a check.
    			 if(NetworkUtil.isNetworkValidate(CloudRouteResetActivity.this)){
    					count++;
    					Log.v("ROUTE", "timer--->" + count);
    					// Worked: counts 1, 3 and 5 probe the inner GetYun address, counts 2 and 4
    					// probe the outer one, and count 6 gives up, so there are at most five
    					// probes.
    					if (count >= 6){//多次尝试后设备仍未连接上，显示失败提示框
    						loadingDialog.dismiss();
    						timer.cancel();
    						handler.sendEmptyMessage(2);
    						
    					}else{
    						 if (count%2 != 0) {
    		 						getDeviceUrl = (WifiUtils.GetYun + WifiUtils.GetDevice);
    		 						isInnet = true;
    		 					} else {
    		 						// If getWIP2 returns null, getDeviceUrl and isInnet keep the
    		 						// values from the previous odd tick, so the inner address is
    		 						// probed again.
    		 						strOutIP_Port = getWIP2();
    		 						if (strOutIP_Port != null) {
    		 							getDeviceUrl = strOutIP_Port+ WifiUtils.GetDevice;
    		 							isInnet = false;
    		 						}
    		 					}
    		 					 Log.v("ROUTE", "getDeviceUrl-->" + getDeviceUrl);
    		 					 // Blocking call on the timer thread; it reports success only by
    		 					 // posting to the handler.
    		 					 connDev(getDeviceUrl);
    					}
    					
    			 }
    			
    		}
    	};
    	// First run after 5000 ms, then 6000 ms after each run starts. Timer uses fixed delay, so
    	// a slow probe also pushes later ticks back.
    	timer.schedule(task, 5000,6000);
    }
    
    private String url;
	private String getDeviceUrl;
	/**
	 * Polling tick counter; it starts at 0 and nothing resets it.
	 */
	private  int count;

    /**
     * doInBackground does the restart GET off the main thread; onPostExecute then reads the reply
     * on the main thread.
     */
    private class ResetRouteTask extends AsyncTask<String, String, String>{

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			HttpURLConnection conn=null;
			try {
				String urlString = params[0];
				Log.v("ROUTE", "request url:" + urlString);
				URL url = new URL(urlString);
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("GET");
				// A non-200 status leaves result null, the same as an exception, and onPostExecute
				// only logs it.
				if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
					InputStream inStream = conn.getInputStream();
					result = readData(inStream);
					
				}
				
			} catch (MalformedURLException e) {				
				e.printStackTrace();
			} catch (IOException e) {				
				e.printStackTrace();
			}finally{
				if(conn != null){
					conn.disconnect();
				}
			}
			return result;
		}
		
		protected void onPostExecute(String result) {
			if(result == null){
				Log.e("ROUTE", "response result == null");
			}else{
				Log.v("ROUTE", "response result:" + result);	
				
				// The reply is wrapped as callback(...). The JSON is taken from the first '{' up
				// to the last ')', or to the end when no ')' follows the '{'. A reply with no '{' is
				// only logged.
				int start = result.indexOf('{');
				int end = result.lastIndexOf(')');
				if (start < 0) {
					Log.e("ROUTE", "response result has no JSON body");
					return;
				}
				// Worked: for cb({"code":0}) the '{' is at 3 and the ')' is at 13, so substring(3,
				// 13) gives {"code":0}.
				String jsonStr = result.substring(start, end > start ? end : result.length());
				JSONObject obj = JSON.parseObject(jsonStr);
				// When the key is absent, -1 matches no case, so nothing is shown. A non-numeric
				// code makes parseInt throw, and it is not caught here.
				int code = -1;
				if(obj.containsKey("code")){
					code = Integer.parseInt(obj.getString("code"));	
				}

				// Only code 0 starts polling. Codes 1, 2, 4 and 8 only show a toast, and other
				// codes do nothing.
				switch (code) {
				case 0:
					loadingDialog.show();
					reConnDev();			
					break;
				case 1:
					Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(getApplicationContext(), "重启失败", Toast.LENGTH_SHORT).show();
					break;
				case 4:
					Toast.makeText(getApplicationContext(), "没有管理权限", Toast.LENGTH_SHORT).show();
					break;
				case 8:
					Toast.makeText(getApplicationContext(), "非法操作", Toast.LENGTH_SHORT).show();
					break;
				}			
			}	
		}


		/**
		 * Only the first line of the body is kept; an empty stream gives "".
		 */
		private String readData(InputStream inStream) throws IOException {
			InputStreamReader isr = new InputStreamReader(inStream);
			BufferedReader bReader = new BufferedReader(isr);
	        StringBuffer buffer = new StringBuffer();
	        String str = bReader.readLine();
	        if(str!=null){
	        	 buffer.append(str);
	        }	       
			if(isr != null){
				isr.close();
			}
			if(bReader != null){
				bReader.close();
			}
			return buffer.toString();
		}
    	
    }

	/**
	 * Created on the main thread, so handleMessage runs there. Message 1 means the device
	 * answered, and message 2 means polling gave up.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
				super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Saves the base that actually answered as the default, with the WIP flag set to
				// match.
				if(isInnet){
		 			WifiUtils.setDefalutHttp(WifiUtils.GetYun);
		 			WifiUtils.setWIP(false);		      				
		 		}else{						    			
		 			WifiUtils.setDefalutHttp(strOutIP_Port);
		 			WifiUtils.setWIP(true);					 			
		 		}
				loadingDialog.dismiss();
				timer.cancel();
				Toast.makeText(getApplicationContext(), "重启成功", Toast.LENGTH_SHORT).show();
				SetUtil.exit2();
				break;
			case 2:
				showCustomConfirmDlg();//显示弹出框
				break;
			}	
		}
		
	};
	/**
	 * Failure notice; its single button dismisses the dialog and calls SetUtil.exit2.
	 */
	private void showCustomConfirmDlg() {
		LayoutInflater inflater =LayoutInflater.from(this);
		View layout=inflater.inflate(R.layout.cloudroute_resetdialog_confirm, null);
		@SuppressWarnings("deprecation")
		final Dialog dialog2=new Dialog(this, R.style.FullHeightDialog);  
		
		dialog2.setCanceledOnTouchOutside(false);
		
		TextView tv_confirm=(TextView) layout.findViewById(R.id.dialog_tv_reset_confirm);
		tv_confirm.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				dialog2.dismiss();
				SetUtil.exit2();
			}
		});
		

			dialog2.show();  
			// The content is set after show(), and the size change below comes after that.
			dialog2.setContentView(layout);  
		
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog2.getWindow().getAttributes(); 
		// Worked: a 1080×1920 display gives a 972×595 dialog (90% width, 31% height).
		lp.width = (int)(display.getWidth() * 0.9); //设置宽度   
		lp.height = (int)(display.getHeight() * 0.31); //设置高度
		dialog2.getWindow().setAttributes(lp); 
	}
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			Log.v("ROUTE", "onKeyDown()");
			// Returning true skips super, so the default Back handling does not run while a reset
			// is in progress.
			if(isResetting){
				timer.cancel();
				SetUtil.exit2();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void showCustomDialog() {
		LayoutInflater inflater =LayoutInflater.from(this);
		View layout=inflater.inflate(R.layout.cloudroute_resetdialog, null);
		  dialog = new Dialog(this,R.style.FullHeightDialog);
		  dialog.setCanceledOnTouchOutside(false);
		  TextView tv_cancel=(TextView) layout.findViewById(R.id.dialog_tv_cancel);
		  TextView tv_confirm=(TextView) layout.findViewById(R.id.dialog_tv_confirm);
		  tv_cancel.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		  tv_confirm.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Set before the request, so both Back handlers treat the screen as resetting even
				// if the request fails.
				isResetting=true;
				  dialog.dismiss();
				  reqResetRoute();
			}
		});
		  dialog.show();  
		  dialog.setContentView(layout);  
		  
		  WindowManager windowManager = getWindowManager();
		  Display display = windowManager.getDefaultDisplay();
		  WindowManager.LayoutParams lp = dialog.getWindow().getAttributes(); 
		  lp.width = (int)(display.getWidth() * 0.9); //设置宽度   
		  lp.height = (int)(display.getHeight() * 0.31); //设置高度
		  dialog.getWindow().setAttributes(lp); 
	}
    private void connDev(String url1) {
		String result = "";
		Log.v("ROUTE", "GetDevice.do request url-->" + url1);
		HttpURLConnection conn = null;
		try {
			URL uri = new URL(url1);
			conn = (HttpURLConnection) uri.openConnection();
			// Both timeouts are 5 s, so one probe can block the timer thread for about 10 s.
			conn.setConnectTimeout(5 * 1000);
			conn.setReadTimeout(5 * 1000);

			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				String line = "";
				while ((line = br.readLine()) != null) {
					result += line;
				}
			}

			Log.v("ROUTE", "GetDevice.do response result-->" + result);
			// A non-200 status or an empty body leaves result empty; this is only logged, and the
			// next tick tries again.
			if (result.trim().equals("")) {
				Log.v("ROUTE", "result.trim().equals(\"\")");
			} else {
				// 取括号内的JSON数据
				String jsonStr = result.substring(result.indexOf("(") + 1, result.lastIndexOf(")"));
				JSONObject obj = JSON.parseObject(jsonStr);
				// A reply without parentheses or without code throws a RuntimeException, which is
				// logged below. Any code other than "0" lets polling continue.
				if (obj.getString("code").equals("0")) {
					handler.sendEmptyMessage(1);
				}
			}

		} catch (MalformedURLException e) {
			Log.e("MalformedURLException", e);
		} catch (IOException e) {
			Log.e("IOException-getDeviceBean", e);
		} catch (RuntimeException e) {
			Log.e("RuntimeException-getDeviceBean", e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
	  private String getWIP2()
	 	{
	 		String result="";
	 		 String url=WifiUtils.getWIP+"&devicekey="+WifiUtils.getDevicekey();
	 		 Log.v("ROUTE","getWIP2 request url-->" + url);
	 		 HttpURLConnection conn=null;
	 		 try{			 
	     		URL uri=new URL(url);	     		
	     		conn=(HttpURLConnection)uri.openConnection();
	     		conn.setConnectTimeout(3*1000);
	     		conn.setReadTimeout(3*1000);
	     		if(conn.getResponseCode()==HttpURLConnection.HTTP_OK){
	     			BufferedReader br=new BufferedReader(new InputStreamReader(conn.getInputStream()));
	     			
	     			String line="";
	     			while((line=br.readLine())!=null){
	     				result+=line;
	     			}
	     		}
	     		 Log.v("ROUTE","GetDevice.do response result-->" + result);
	     		// An empty reply returns null and leaves the default base unchanged.
	     		if(result.trim().equals("")){
	     			 Log.v("ROUTE", "result.trim().equals(\"\")");
	     			 return null;
	     		}
	     		else{
	     			
	     			// 取括号内的JSON数据
	     			String jsonStr=result.substring(result.indexOf("(")+1,result.lastIndexOf(")"));
	     			JSONObject obj=JSON.parseObject(jsonStr);
	     			if(obj.getString("code").equals("0")){
	     				String wip=obj.getString("wip");
		     			String wport=obj.getString("wport");
		     			WifiUtils.setDefalutHttp("http://"+wip+":"+wport+"/");
		     			WifiUtils.setWIP(true);
		     			return "http://"+wip+":"+wport+"/";
	     			}else{
	     				// A non-zero code, and any exception caught below, clears the default base
	     				// to "" before null is returned.
	     				WifiUtils.setDefalutHttp("");
		     			return null;
	     			}	     			
	     		}	     		     		
	     	}catch(MalformedURLException e){
	     		Log.e("MalformedURLException-getWIP2", e);
	     	}catch(IOException e){
	     		Log.e("IOException-getWIP2", e);
	     	}catch(RuntimeException e){
	     		Log.e("RuntimeException-getWIP2", e);
	     	}finally{
	     		if(conn!=null){
	     			conn.disconnect();
	     		}
	     		
	     	}
	 		 WifiUtils.setDefalutHttp("");
	 		return null;
	 	}

}
