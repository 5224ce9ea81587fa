/*
 * Collects a device's first-time setup and sends it as one GET request. The inputs are an admin
 * password, a WiFi name with an optional WiFi password, and one of four uplink modes (PPPoE, DHCP,
 * static IP or WiFi). Two popup lists set the shared fields str_status and NetClass, which decide
 * which form sections show and which query parameters btn_submit appends. Choosing WiFi opens a
 * picker activity whose result fills SSID, password, channel and BSSID. InitTask runs the request
 * off the main thread; a reply with code 0 starts a 30-second countdown through timer, task and
 * handler, and any other outcome shows a toast and calls SetUtil.exit2().
 */
package com.miverix.jikercloud.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.miverix.jikercloud.BaseActivity;
import com.miverix.jikercloud.core.SetUtil;
import com.miverix.jikercloud.core.WifiUtils;
import com.miverix.jikercloud.util.ToastUtils;
import com.miverix.jikercloud.widget.LoadingDialog;
import com.miverix.jikeryun.R;
import com.miverix.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

public class CloudroutingInitActivity extends BaseActivity {
	/**
	 * Seconds left on the countdown shown in tv_time after a successful submit; handler takes one
	 * off per tick.
	 */
	private int time=30;
	/**
	 * Runs on the Timer's own thread, so it only posts message 1 and leaves the UI update to
	 * handler on the main thread. A Java TimerTask can be scheduled only once; this instance is
	 * created with the activity and scheduled in onPostExecute.
	 */
	TimerTask task = new TimerTask() {  
        @Override  
        public void run() {  
  
            Message message = new Message();  
            message.what = 1;  
            handler.sendMessage(message);  
        }  
    };  
    
    /**
     * Created only when the request succeeds and stays null otherwise, which is why onDestroy
     * checks it before cancelling.
     */
    private Timer timer; 
	
	private	LoadingDialog loadingDialog;
	private EditText et_npsw1,et_name,et_psw;
	private LinearLayout ll_pswd,ll_useWiFi,ll_usePPPOE,ll_useDHCP,ll_useSTATIC;
	private Button sp_jmfs,btn_hov_wwifi,btn_networkd,btn_submit,reset_pwd_btn_back,btn_hov_wifi;
	private EditText et_pppoe_id,et_pppoe_mm,edt_dns1;
	private EditText edt_wifiname,edt_wifipsd;
	private EditText et_wifi_ip,et_wifi_zym,et_wifi_wg,et_wifi_dns1;
	private ArrayAdapter<String> adapter_wifi,adapter_wwifi;
	private PopupWindow popupWindow_wifi,popupWindow_wwifi;
	private RelativeLayout rl_guidetime;
	private LinearLayout ll_guide;
	private TextView tv_time;
	
 	// Counts down once per second; leaves the flow when it reaches zero
 	private Handler handler = new Handler() {  
       	
          // Messages only arrive after onPostExecute schedules task, so tv_time is already bound.
          // Starting at 30, the first tick fires at once (delay 0) and shows 29; the 30th tick,
          // about 29 seconds later, shows 0 and cancels task and timer.
          public void handleMessage(Message msg) {   
            switch (msg.what) {   
                case 1:   
                    time--;  
                    tv_time.setText(time+""); 
                    if(time==0){
                     	task.cancel();
                     	timer.cancel();
                   		SetUtil.exit2();
                    }
                    break;   
            }   
        }   
    };
    /**
     * Selected uplink mode, one of "pppoe", "dhcp", "static" or "wifi", set by
     * onItemClickListener_wwifi and read by btn_submit to pick the query layout. It starts as
     * "dhcp" to match the button label set in processLogic.
     */
    private String NetClass="dhcp";
    private boolean isChecked_wifi,isChecked_wwifi;
    /**
     * "1" means a WiFi password is required and sent. "2" means the password row is hidden, an
     * empty jwifipwd is sent and the 8-character check is skipped.
     */
    private String str_status="1";
    /**
     * Filled from the WiFi picker's result; CHANNEL and BSSID are only sent in "wifi" mode and
     * stay empty strings until a result arrives.
     */
    private String SSID="",PASSWORD="",CHANNEL="",BSSID="";
    
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_cloudroutinit);
		SetUtil.addActivity(this);
		SetUtil.addActivity2(this);
		
	}
	@Override
	protected void findViewById() {
		et_npsw1=(EditText) findViewById(R.id.et_npsw1);
		et_name=(EditText) findViewById(R.id.et_name);
		sp_jmfs=(Button) findViewById(R.id.sp_jmfs); 
		et_psw=(EditText) findViewById(R.id.et_psw);
		btn_hov_wwifi=(Button) findViewById(R.id.btn_hov_wwifi);
		btn_networkd=(Button) findViewById(R.id.btn_networkd);
		ll_useWiFi=(LinearLayout) findViewById(R.id.ll_useWiFi);
		edt_wifiname=(EditText) findViewById(R.id.edt_wifiname); 
		edt_wifipsd=(EditText) findViewById(R.id.edt_wifipsd); 
		btn_hov_wifi=(Button) findViewById(R.id.btn_hov_wifi);
		ll_usePPPOE=(LinearLayout) findViewById(R.id.ll_usePPPOE);
		et_pppoe_id=(EditText) findViewById(R.id.et_pppoe_id); 
		et_pppoe_mm=(EditText) findViewById(R.id.et_pppoe_mm); 
		ll_useDHCP=(LinearLayout) findViewById(R.id.ll_useDHCP);
		edt_dns1=(EditText) findViewById(R.id.edt_dns1); 
		ll_useSTATIC=(LinearLayout) findViewById(R.id.ll_useSTATIC);
		et_wifi_ip=(EditText) findViewById(R.id.et_wifi_ip); 
		et_wifi_zym=(EditText) findViewById(R.id.et_wifi_zym); 
		et_wifi_wg=(EditText) findViewById(R.id.et_wifi_wg); 
		et_wifi_dns1=(EditText) findViewById(R.id.et_wifi_dns1); 
		btn_submit=(Button) findViewById(R.id.btn_submit);
		reset_pwd_btn_back=(Button) findViewById(R.id.reset_pwd_btn_back);
		rl_guidetime=(RelativeLayout) findViewById(R.id.rl_guidetime);
		ll_guide=(LinearLayout) findViewById(R.id.ll_guide);
		tv_time=(TextView) findViewById(R.id.tv_time);
		ll_pswd=(LinearLayout) findViewById(R.id.ll_pswd);
	}

	@Override
	protected void setListener() {
		btn_submit.setOnClickListener(this);
		sp_jmfs.setOnClickListener(this);
		btn_hov_wwifi.setOnClickListener(this);
		btn_hov_wifi.setOnClickListener(this);
		btn_networkd.setOnClickListener(this);
		reset_pwd_btn_back.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		// Prefills the WiFi name from WifiUtils.deviceBean. The two labels set below match
		// adapter_wifi position 0 and adapter_wwifi position 1, so the initial text agrees with
		// the defaults str_status "1" and NetClass "dhcp".
		String devicename=WifiUtils.deviceBean.getNetname();
		et_name.setText(devicename);
		sp_jmfs.setText("混合加密");
		btn_networkd.setText("DHCP");
		// Item order matters because the listeners switch on position: adapter_wifi positions 0
		// and 1 map to str_status "1" and "2", and adapter_wwifi positions 0 to 3 map to pppoe,
		// dhcp, static and wifi.
		adapter_wifi=new ArrayAdapter<String>(this, R.layout.item_lvforpop); 
		adapter_wifi.add("混合加密");
		adapter_wifi.add("无加密");
		adapter_wwifi=new ArrayAdapter<String>(this, R.layout.item_lvforpop); 
		adapter_wwifi.add("PPPOE");
		adapter_wwifi.add("DHCP");
		adapter_wwifi.add("静态IP");
		adapter_wwifi.add("WIFI");
		// Not cancellable by touch or back, so it stays up for the whole InitTask run; window
		// alpha 0.6 makes it partly transparent.
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(false);
		Window window = loadingDialog.getWindow();  
		WindowManager.LayoutParams lp = window.getAttributes();  
		lp.alpha=0.6f;
		window.setAttributes(lp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The on-screen back button goes straight to SetUtil.exit2() without the default back
		// handling.
		case R.id.reset_pwd_btn_back:
			SetUtil.exit2();
			break;
		case R.id.sp_jmfs:
			// A fresh 300×500 popup and list are built on each tap; the item listener dismisses
			// the popup and clears the field after a choice.
			View popupView_wifi = LayoutInflater.from(context).inflate(R.layout.lvforpop, null);
			ListView lvForpop_wifi = (ListView) popupView_wifi.findViewById(R.id.lvforpop); 
			lvForpop_wifi.setAdapter(adapter_wifi);
        	popupWindow_wifi = new PopupWindow(popupView_wifi,300,500);
            lvForpop_wifi.setOnItemClickListener(onItemClickListener_wifi);
        	WifiUtils.showPopupWindow(popupWindow_wifi,sp_jmfs);
			break;
		case R.id.btn_hov_wifi:
			// isChecked_wifi tracks whether et_psw currently shows its text in the clear; each tap
			// switches the input type and icon first, then flips the flag.
			if (!isChecked_wifi) {
				et_psw.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
				btn_hov_wifi.setBackgroundResource(R.drawable.btn_vis);
			} else {
				et_psw.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
				btn_hov_wifi.setBackgroundResource(R.drawable.btn_invis);
			}
			isChecked_wifi = !isChecked_wifi;
			break;
		case R.id.btn_networkd:
			View popupView_wwifi = LayoutInflater.from(context).inflate(R.layout.lvforpop, null);
			ListView lvForpop_wwifi = (ListView) popupView_wwifi.findViewById(R.id.lvforpop); 
			lvForpop_wwifi.setAdapter(adapter_wwifi);
        	popupWindow_wwifi = new PopupWindow(popupView_wwifi,300,500);
            lvForpop_wwifi.setOnItemClickListener(onItemClickListener_wwifi);
        	WifiUtils.showPopupWindow(popupWindow_wwifi,btn_networkd);
			break;
		// Same toggle for the uplink WiFi password field edt_wifipsd, tracked by its own flag
		// isChecked_wwifi.
		case R.id.btn_hov_wwifi:
			if (!isChecked_wwifi) {
				edt_wifipsd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
				btn_hov_wwifi.setBackgroundResource(R.drawable.btn_vis);
			} else {
				edt_wifipsd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
				btn_hov_wwifi.setBackgroundResource(R.drawable.btn_invis);
			}
			isChecked_wwifi = !isChecked_wwifi;
			break;
		case R.id.btn_submit:
			
			// The URL is built before validation, so an invalid form still builds one but starts
			// no request. Each mode puts WifiUtils.yidao first, then imsi, devicekey, netclass,
			// the mode fields, md5, the wifi fragment, pwd and pwdstatus=1. User text goes through
			// encodeParam so spaces or "&" cannot split the query. For example, admin password "p
			// w" is sent as pwd=p+w.
			String initurl="";
			String wifi;
			if(str_status.equals("2")){
				wifi="&jwifiname="+encodeParam(et_name.getText().toString())+"&jwifipwd="+""+"&jwifistatus="+str_status+"&jsonpcallback=";
			}else{
				wifi="&jwifiname="+encodeParam(et_name.getText().toString())+"&jwifipwd="+encodeParam(et_psw.getText().toString())+"&jwifistatus="+str_status+"&jsonpcallback=";
			}
			if(NetClass.equals("pppoe")){
				 initurl=WifiUtils.yidao+"imsi="+WifiUtils.getImsi1()+"&devicekey="+WifiUtils.getDevicekey()+"&netclass="+NetClass+"&pppoeadmin="
						 +encodeParam(et_pppoe_id.getText().toString().trim())+"&pppoepwd="+encodeParam(et_pppoe_mm.getText().toString().trim())+"&md5="+WifiUtils.getMd5()+wifi+"&pwd="+encodeParam(et_npsw1.getText().toString())+"&pwdstatus=1"+"&jsonpcallback=";
			}else if(NetClass.equals("dhcp")){
				 initurl=WifiUtils.yidao+"imsi="+WifiUtils.getImsi1()+"&devicekey="+WifiUtils.getDevicekey()+"&netclass="+NetClass+"&md5="+WifiUtils.getMd5()+wifi+"&pwd="+encodeParam(et_npsw1.getText().toString())+"&pwdstatus=1"+"&jsonpcallback=";
			}else if(NetClass.equals("wifi")){
				 initurl=WifiUtils.yidao+"imsi="+WifiUtils.getImsi1()+"&devicekey="+WifiUtils.getDevicekey()+"&netclass="+NetClass+"&channel="+encodeParam(CHANNEL)+"&wifiname="
						 +encodeParam(edt_wifiname.getText().toString())+"&wifipawd="+encodeParam(edt_wifipsd.getText().toString())+"&bssid="+encodeParam(BSSID)+"&md5="+WifiUtils.getMd5()+wifi+"&pwd="+encodeParam(et_npsw1.getText().toString())+"&pwdstatus=1"+"&jsonpcallback=";
			}else if(NetClass.equals("static")){
				 NetClass="static";
				 initurl=WifiUtils.yidao+"imsi="+WifiUtils.getImsi1()+"&devicekey="+WifiUtils.getDevicekey()+"&netclass="+NetClass+"&netip="+encodeParam(et_wifi_ip.getText().toString().trim())
						 +"&smask="+encodeParam(et_wifi_zym.getText().toString().trim())+"&gateway="+encodeParam(et_wifi_wg.getText().toString().trim())+"&dns1="+encodeParam(et_wifi_dns1.getText().toString().trim())
						 +"&md5="+WifiUtils.getMd5()+wifi+"&pwd="+encodeParam(et_npsw1.getText().toString())+"&pwdstatus=1"+"&jsonpcallback=";
			}
			// Checks run in order: first a non-blank trimmed admin password, then a WiFi name with
			// no CJK ideographs. Only when str_status is not "2" is an untrimmed WiFi password of
			// at least 8 characters also required. For example, "abcdefg" (7) shows the too-short
			// toast, while "abcdefgh" (8) proceeds.
			if(et_npsw1.getText().toString().trim().length()>0){
				if(isChinese(et_name.getText().toString())){
					ToastUtils.show(context, "请使用不包含中文的wifi名称");
				}else{
					if(str_status.equals("2")){
						InitTask initTask = new InitTask();
						initTask.execute(initurl);
					} else{
						if(et_psw.getText().toString().length()>=8){
							InitTask initTask = new InitTask();
							initTask.execute(initurl);
						}else{
							ToastUtils.show(context, "Wifi密码过短，请大于8位字符");
						}
					}
				}
			}else{
				ToastUtils.show(context, "管理密码不能为空！");
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sets str_status and shows or hides the password row ll_pswd. The popup is dismissed and
	 * nulled for any position, even one that matches no case.
	 */
	AdapterView.OnItemClickListener onItemClickListener_wifi = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
				switch (position) {
				case 0:
					str_status="1";
					sp_jmfs.setText("混合加密");
					ll_pswd.setVisibility(View.VISIBLE);
					break;
				case 1:
					sp_jmfs.setText("无加密");
					ll_pswd.setVisibility(View.GONE);
					str_status="2";
					break;
				}
			popupWindow_wifi.dismiss();
			popupWindow_wifi=null;
		}
	};
	
	/**
	 * Leaves exactly one of the four mode sections visible. Position 3 also opens
	 * GetWifiListDetilActivity with request code 210 so the chosen network comes back through
	 * onActivityResult.
	 */
	AdapterView.OnItemClickListener onItemClickListener_wwifi = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case 0:
					NetClass="pppoe";
					btn_networkd.setText("PPPOE");
					btn_networkd.setGravity(Gravity.LEFT|Gravity.CENTER); 
					ll_usePPPOE.setVisibility(View.VISIBLE);
					ll_useSTATIC.setVisibility(View.GONE);
					ll_useWiFi.setVisibility(View.GONE);
					ll_useDHCP.setVisibility(View.GONE);
					break;
				case 1:
					NetClass="dhcp";
					btn_networkd.setText("DHCP");
					btn_networkd.setGravity(Gravity.LEFT|Gravity.CENTER); 
					ll_usePPPOE.setVisibility(View.GONE);
					ll_useSTATIC.setVisibility(View.GONE);
					ll_useWiFi.setVisibility(View.GONE);
					ll_useDHCP.setVisibility(View.VISIBLE);
					break;
				case 2:
					NetClass="static";
					btn_networkd.setText("静态IP");
					btn_networkd.setGravity(Gravity.LEFT|Gravity.CENTER); 
					ll_usePPPOE.setVisibility(View.GONE);
					ll_useSTATIC.setVisibility(View.VISIBLE);
					ll_useWiFi.setVisibility(View.GONE);
					ll_useDHCP.setVisibility(View.GONE);
					break;
				case 3:
					NetClass="wifi";
					btn_networkd.setText("WIFI");
					btn_networkd.setGravity(Gravity.LEFT|Gravity.CENTER); 
					ll_usePPPOE.setVisibility(View.GONE);
					ll_useSTATIC.setVisibility(View.GONE);
					ll_useWiFi.setVisibility(View.VISIBLE);
					ll_useDHCP.setVisibility(View.GONE);

					Intent intent_wifi=new Intent(context,GetWifiListDetilActivity.class);
					startActivityForResult(intent_wifi,210);
					break;
				}
			popupWindow_wwifi.dismiss();
			popupWindow_wwifi=null;
		}

	};
	
	/**
	 * Branches on resultCode, so only a result code of 210 is handled and any other code,
	 * including a cancel, leaves the fields unchanged. The name and password are copied into the
	 * uplink fields, where the user can still edit them before submitting.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 210:
			Bundle bundle=data.getExtras();
			SSID=bundle.getString("SSID");
			PASSWORD=bundle.getString("PASSWORD");
			CHANNEL=bundle.getString("CHANNEL");
			BSSID=bundle.getString("BSSID");
			edt_wifiname.setText(SSID);
			edt_wifipsd.setText(PASSWORD);
			break;
		default:
			break;
		}
	}



	/**
	 * onPreExecute shows loadingDialog on the main thread, doInBackground fetches the reply body
	 * on a worker thread, and onPostExecute dismisses the dialog and acts on the reply.
	 */
	class InitTask extends AsyncTask<String, String, String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays "" when the status is not 200 or an IOException occurs, and onPostExecute
			// treats that as failure. Lines are joined without separators because the reply is
			// parsed as one payload.
			String result="";
			String APP_URL=params[0];
			HttpURLConnection connection = null;
			try {
				URL url = new URL(APP_URL);
				connection = (HttpURLConnection)url.openConnection();
				connection.setRequestMethod("GET");
				// The Connection: close header and the process-wide http.keepAlive property both
				// turn off connection reuse. The two 10-second timeouts separately bound
				// connecting and reading.
				connection.setRequestProperty("Connection", "close"); 
				connection.setConnectTimeout(10000);
				connection.setReadTimeout(10000);
				System.setProperty("http.keepAlive", "false");
				if(connection.getResponseCode()==HttpURLConnection.HTTP_OK){
					BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
					String line =null;
					try {
						while((line=reader.readLine())!=null){
							result+=line;
						}
					} finally {
						reader.close();
					}
					Log.e(result);
				}

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if(connection!=null){
					connection.disconnect();
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.e("inittask--result------->>>>"+result);
			loadingDialog.dismiss();
			if(!TextUtils.isEmpty(result)){
				// strip the JSONP callback wrapper
				int start=result.indexOf("("), end=result.lastIndexOf(")");
				// Example: cb({"code":0}) gives start 2 and end 13, so the substring is
				// {"code":0}. Missing or misordered parentheses yield null and fall to the failure
				// branch.
				JSONObject jsonObject=(start>=0&&end>start)?JSONObject.parseObject(result.substring(start+1, end)):null;
				Integer code=jsonObject==null?null:jsonObject.getInteger("code");
				// The null check comes first so a missing "code" key never unboxes null. On
				// success the form ll_guide is hidden and the countdown panel shown.
				if(code!=null&&code==0){
					rl_guidetime.setVisibility(View.VISIBLE);
					ll_guide.setVisibility(View.GONE);
					
					 // A daemon timer (true) does not keep the process alive; task ticks every
					 // 1000 ms starting immediately.
					 timer = new Timer(true);          
					 timer.schedule(task, 0, 1000);
					
				}else{
					ToastUtils.show(context, "初始化失败，请稍后重试");
					SetUtil.exit2();
				}
			}else{
				ToastUtils.show(context, "初始化失败，请稍后重试");
				SetUtil.exit2();
			}
		}
		
	}
	@Override
	protected void onDestroy() {
		// timer is null unless a request succeeded. Removing pending message 1 keeps handler from
		// updating tv_time after the activity is gone.
		if(timer!=null){
			timer.cancel();
		}
		handler.removeMessages(1);
		super.onDestroy();
	}
	@Override
	public void onBackPressed() {
		// After the default back handling, SetUtil.exit2() runs as well, the same call the
		// countdown and the failure paths make.
		super.onBackPressed();
		SetUtil.exit2();
	}
	/**
	 * Encodes as UTF-8 form data, so a space becomes "+" and "&" becomes "%26". A null input
	 * returns null, which string concatenation writes into the URL as the text "null".
	 */
	private static String encodeParam(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
	/**
	 * Tests one character at a time against U+4E00–U+9FA5, the common CJK ideograph block, and
	 * returns true on the first match. An empty string returns false; "Home网" matches at index 4,
	 * while "Home-5G" never matches.
	 */
	public static boolean isChinese(String str) {
        for (int i = 0; i < str.length(); i++) {
            String string=String.valueOf(str.charAt(i));
            System.out.println(string);
            String regex="^[\u4E00-\u9FA5]+$";
            boolean b=string.matches(regex);
            if (b) return true;
        }
        return false;
    }
}
