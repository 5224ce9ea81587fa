/*
 * Shows the account page and keeps it in step with stored login state. initData reads the phone
 * number, login flag and membership days from preferences, then shows either the logged-in panels
 * or the login and register buttons. getUserinfo fetches user info over HTTP on a background
 * thread and posts the body to handler, which parses it, writes isPremium back to the "SP"
 * preferences and updates the expiry label. Every click goes through one onClick switch: it opens
 * sub-screens or external app links, places a call, or logs out. onActivityResult refreshes the
 * page after the login or register screens return.
 */
package com.miverix.jikercloud.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miverix.jikercloud.BaseActivity;
import com.miverix.jikercloud.core.CloudRouteUtils;
import com.miverix.jikercloud.core.WifiUtils;
import com.miverix.jikercloud.entity.QQandSina;
import com.miverix.jikercloud.util.Get;
import com.miverix.jikercloud.util.Log;
import com.miverix.jikercloud.util.PubSharedPreferences;
import com.miverix.jikercloud.util.ToastUtils;
import com.miverix.jikercloud.util.Utils;
import com.miverix.jikercloud.widget.LoadingDialog;
import com.miverix.jikeryun.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalCenterActivity extends BaseActivity implements View.OnClickListener {

	
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private Button btn_return;

	private LinearLayout ll_minisns;
	private LinearLayout ll_baidupostbar;
	private LinearLayout ll_sinablog;
	private LinearLayout ll_wechat;
	private LinearLayout ll_qqgroup;
	private LinearLayout ll_servicetel;
	private LinearLayout ll_serviceqq;
	private LinearLayout ll_btn_logout;
	private LinearLayout ll_btn_login;
	private LinearLayout ll_is_login;
	private LinearLayout ll_thirdparty;

	private Button btn_login;
	private Button btn_logout;
	private Button register;
	private TextView tv_expirationtime;
	private String phoneNumber;
	/**
	 * Days of membership left, kept as a string; initData defaults it to "-1" and each check
	 * parses it with Integer.valueOf.
	 */
	private String isPremium;
	/**
	 * Assigned in initData, and the logout branch and handler both use it, so initData must run
	 * before either of them.
	 */
	private SharedPreferences sp;
	/**
	 * Login type read from "Userflag": 0 means logged out, and 2, 3 and 4 choose the third-party
	 * label in initData.
	 */
	private int flag;
	private TextView tv_thirdparty;
	private TextView tv_cellphonenumber;
	private LoadingDialog loadingDialog;
	private String picUrl;// 用户头像url
	@Override
	public void onClick(View v) {
		// Shared by the branches that only need a target class and extras; the register branch
		// builds its own intent.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.register:
			Intent registerIntent =new Intent(PersonalCenterActivity.this, RegActivity.class);
			// Request code 1 makes onActivityResult post message 300, which re-runs initData so
			// the page shows the new login.
			startActivityForResult(registerIntent, 1);
			break;
		case R.id.btn_return:
			PersonalCenterActivity.this.finish();
			break;
		case R.id.btn_login:
			intent.setClass(PersonalCenterActivity.this, LoginAvtivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.ll_minisns:
			intent.setClass(context, AccountWebViewActivity.class);
			// The "type" extra, here 1, 2 or 3, tells AccountWebViewActivity which of the three
			// rows was tapped.
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
		case R.id.ll_baidupostbar:
			intent.setClass(context, AccountWebViewActivity.class);
			intent.putExtra("type", 2);
			startActivity(intent);
			break;
		case R.id.ll_sinablog:
			intent.setClass(context, AccountWebViewActivity.class);
			intent.putExtra("type", 3);
			startActivity(intent);
			break;
		case R.id.ll_qqgroup:
			joinQQGroup();
			break;
		case R.id.ll_servicetel:
			callByPhone();
			break;
		case R.id.ll_serviceqq:
			joinqq();
			break;
		case R.id.btn_logout:
			// Logout clears the shared store and then the local "SP" file, blanks "oss", and
			// resets cloud routing data and the device label. It then empties the device list and
			// asks for a new one with null as the second argument, and finally swaps the panels to
			// the logged-out layout.
			PubSharedPreferences.cleanData(this.getApplicationContext());
			
			SharedPreferences.Editor edit = sp.edit();
			edit.clear(); //清空全部
			edit.commit();
			PubSharedPreferences.setUserValue(context, "oss", "", "String");
			CloudRouteUtils.clearWifiUtilsData();
			// IJetty.tv_selectDevice is reached statically, so the other screen's label changes at
			// once.
			IJetty.tv_selectDevice.setText("无设备或未登录");
			
			WifiUtils.jikerDevsBeans.clear();
			CloudRouteUtils.getDeviceList(context, null);
			
			// These visibilities match the flag == 0 branch of initData.
			ll_btn_logout.setVisibility(View.GONE);
			ll_is_login.setVisibility(View.GONE);
			ll_btn_login.setVisibility(View.VISIBLE);
			register.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}


	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_personalcenter);
	}

	@Override
	protected void findViewById() {
		btn_return = (Button) findViewById(R.id.btn_return);
		ll_minisns = (LinearLayout) findViewById(R.id.ll_minisns);
		ll_baidupostbar = (LinearLayout) findViewById(R.id.ll_baidupostbar);
		ll_sinablog = (LinearLayout) findViewById(R.id.ll_sinablog);
		ll_wechat = (LinearLayout) findViewById(R.id.ll_wechat);
		ll_qqgroup = (LinearLayout) findViewById(R.id.ll_qqgroup);
		ll_servicetel = (LinearLayout) findViewById(R.id.ll_servicetel);
		ll_serviceqq = (LinearLayout) findViewById(R.id.ll_serviceqq);
		btn_logout = (Button) findViewById(R.id.btn_logout);
		ll_btn_logout = (LinearLayout) findViewById(R.id.ll_btn_logout);
		tv_expirationtime = (TextView) findViewById(R.id.tv_expirationtime);
		ll_btn_login = (LinearLayout) findViewById(R.id.ll_btn_login);
		ll_is_login = (LinearLayout) findViewById(R.id.ll_is_login);
		ll_thirdparty = (LinearLayout) findViewById(R.id.ll_thirdparty);
		tv_thirdparty = (TextView) findViewById(R.id.tv_thirdparty);
		tv_cellphonenumber = (TextView) findViewById(R.id.tv_cellphonenumber);
		btn_login = (Button) findViewById(R.id.btn_login);
		
		register = (Button) findViewById(R.id.register);
	}

	@Override
	protected void setListener() {
		ll_minisns.setOnClickListener(this);
		ll_baidupostbar.setOnClickListener(this);
		ll_sinablog.setOnClickListener(this);
		ll_wechat.setOnClickListener(this);
		ll_qqgroup.setOnClickListener(this);
		ll_servicetel.setOnClickListener(this);
		ll_serviceqq.setOnClickListener(this);
		btn_logout.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		btn_return.setOnClickListener(this);
		register.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		btn_return.setText("个人中心"); // 设置标题
		initData();
		
		// The dialog cannot be dismissed by touching outside or by pressing back, and its window
		// is drawn at alpha 0.6.
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(false);
		Window window = loadingDialog.getWindow();  
		WindowManager.LayoutParams lp = window.getAttributes();  
		lp.alpha = 0.6f; 
		window.setAttributes(lp); 
		
	}
	/**
     * 初始化用户数据
     */
    private void initData() {
    	// Each call reads all state again, so calling it after login or logout refreshes the
    	// panels. The phone number comes from the shared store and the rest from the private "SP"
    	// file.
    	phoneNumber = PubSharedPreferences.getValue(getApplicationContext(),"U_PHONE", "String");
    	Log.e("personalcenter-phonenumber--->"+phoneNumber);
    	sp = getSharedPreferences("SP", Context.MODE_PRIVATE);
    	isPremium = sp.getString("isPremium", "-1");
    	flag = sp.getInt("Userflag", 0);
    	picUrl = PubSharedPreferences.getValue(getApplicationContext(),"head_icon", "String");
		// Any non-zero flag counts as logged in.
		if (flag != 0) {
			ll_btn_login.setVisibility(View.GONE);
			ll_is_login.setVisibility(View.VISIBLE);
			ll_btn_logout.setVisibility(View.VISIBLE);
			register.setVisibility(View.GONE);
			// A valid bound phone takes precedence over the third-party label. An 11-digit value
			// starting with 1 shows "手机号：" plus the number; otherwise the flag switch sets the
			// label.
			if (checkPhoneBind()) {
				ll_thirdparty.setVisibility(View.GONE);
				tv_cellphonenumber.setVisibility(View.VISIBLE);
				tv_cellphonenumber.setText("手机号："+phoneNumber);
			} else {
				tv_cellphonenumber.setVisibility(View.GONE);
				ll_thirdparty.setVisibility(View.VISIBLE);
				switch (flag) {
					case 2:
						tv_thirdparty.setText("QQ登录:");
						break;
					case 3:
						tv_thirdparty.setText("微博登录:");
						break;
					case 4:
						tv_thirdparty.setText("人人登录:");
						break;
	
					default:
						break;
				}
			}

			// Only a positive day count shows the expiry line and calls getUserinfo, whose reply
			// later overwrites isPremium. A value of "-1" or "0" hides the line.
			if (Integer.valueOf(isPremium) > 0) {
				tv_expirationtime.setVisibility(View.VISIBLE);
				tv_expirationtime.setText("距离会员到期还有:" + isPremium + "天");
				getUserinfo();
			} else {
				tv_expirationtime.setVisibility(View.GONE);
			}
			ll_btn_logout.setVisibility(View.VISIBLE);

		} else {
			ll_btn_login.setVisibility(View.VISIBLE);
			register.setVisibility(View.VISIBLE);
			ll_is_login.setVisibility(View.GONE);
		}
    }
    
    /**
     * Built during activity construction with no Looper argument, so handleMessage runs on the
     * activity's thread and may touch views. Message 300 re-runs initData; message 1 carries the
     * raw user-info response string.
     */
    private Handler handler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
    		case 300:
    			initData();
    			break;
    		case 1:
    			String appraisalResult = (String) msg.obj;
    			QQandSina userInfo = parseJsonData(appraisalResult);
    			isPremium = userInfo.getIsPremium();
    			SharedPreferences.Editor editor = sp.edit();
    			// Writes a boolean "flag" key, which is separate from the int "Userflag" that
    			// initData reads.
    			editor.putBoolean("flag", true);
    			editor.putString("isPremium", isPremium);
    			editor.commit();
    			// Same rule as in initData: a positive count shows the days and anything else
    			// hides the line.
    			if (Integer.valueOf(isPremium) > 0) {
    				tv_expirationtime.setVisibility(View.VISIBLE);
    				tv_expirationtime.setText("距离会员到期还有:" + isPremium + "天");
    			}else{
    				tv_expirationtime.setVisibility(View.GONE);
    			}
    			break;
    		default:
    			break;
    		}
    	}
    };
    
	/**
	 * The blocking GET runs off the UI thread, and the uid comes from "u_id" in the SP file, or an
	 * empty string if that key is absent. Any exception is only printed and no message is sent, so
	 * the label keeps its previous value.
	 */
	private void getUserinfo() {
		new Thread() {
			@Override
			public void run() {
				try {
					String url = "http://userapi.example:8080/p10/user/GetUserInfo.html?uid=";
					String response = Utils.inputStream2String(Get.getInputStream(url+sp.getString("u_id", "")));
					handler.obtainMessage(1, response).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
    /**
     * Drops the first 7 characters and the last one before parsing. The JSON must therefore start
     * at index 7 and be followed by exactly one wrapper character. On a JSONException the object
     * is returned with only the fields set before the failing key.
     */
    public QQandSina parseJsonData(String strResult) {
		QQandSina userInfo = new QQandSina();
		try {
			JSONObject jSONObject = new JSONObject(strResult.substring(7,
					strResult.length() - 1));
			userInfo.setMail(jSONObject.getString("mail"));
			userInfo.setNickname(jSONObject.getString("nickname"));
			userInfo.setIsPremium(jSONObject.getString("isPremium"));
			if (!jSONObject.isNull("profile_image_url")&& jSONObject.has("profile_image_url")) {
				userInfo.setProfile_image_url(jSONObject.getString("profile_image_url"));
			}
			if (!jSONObject.isNull("screen_name")&& jSONObject.has("screen_name")) {
				userInfo.setProfile_image_url(jSONObject.getString("screen_name"));
			}
			

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userInfo;
	}

	/****************
	 * 
	 * 发起手Q客户端申请加群流程
	 * 
	 * @return 返回true表示呼起手Q成功，返回false表示呼起失败
	 ******************/
	public boolean joinQQGroup() {
		// Starts whichever installed app handles this custom URI scheme. If no app does,
		// startActivity throws and the method returns false; onClick ignores the result.
		Intent intent = new Intent();
		intent.setData(Uri
						.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3DGROUP_KEY_PLACEHOLDER"));
		boolean ret = false;
		try {
			this.startActivity(intent);
			ret = true;
		} catch (Exception e) {
		}
		return ret;
	}

	private void callByPhone() {
		//拨打电话
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+"010-00000000"));
		// ACTION_CALL places the call at once instead of opening the dialer, and it requires the
		// CALL_PHONE permission.
		startActivity(intent);
	}

	private void joinqq() {
		try {
			// The package is checked first, so a missing app produces a toast rather than a failed
			// launch; any other exception is only printed.
			if (checkIsApkInstalledByPkgName(context, "com.tencent.mobileqq")) {
				Intent intent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("mqqapi://card/show_pslcard?src_type=internal&version=1&uin=10000&card_type=person&source=qrcode"));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} else {
				ToastUtils.show(context, "QQ版本不支持!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * getPackageInfo throws NameNotFoundException for a package that is not installed, and that
	 * case maps to false.
	 */
	public boolean checkIsApkInstalledByPkgName(Context ctx, String pkgName) {
		PackageInfo info = null;
		try {
			PackageManager pmManager = ctx.getPackageManager();
			info = pmManager.getPackageInfo(pkgName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			info = null;
			e.printStackTrace();
		}
		return info != null;
	}
	/**
	 * 判断手机号是否绑定   只负责判断U-PHONE的值是否为空，长度是否为11位，以及做简单的判断，是否为手机号
	 * @return
	 */
	private boolean checkPhoneBind() {
		// True only for a non-empty 11-character value whose first character is "1". For example,
		// "13912345678" gives true, while "+8613912345678" (14 characters) gives false.
		if(!"".equals(phoneNumber) && phoneNumber.length() == 11 &&	"1".equals(phoneNumber.substring(0, 1))) {
			return true;
		} else {
			return false;
		}
	}

	@Override   
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        try {
			Thread.sleep(1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	    System.out.println("requestCode--->"+requestCode);
	    // Code 100 re-reads local state directly, and code 2 fetches user info again. Code 1, used
	    // by the login and register launches, goes through handler message 300 to run initData.
	    // resultCode is not checked, so a cancelled screen also triggers a refresh.
	    switch(requestCode){
		    case 100:
		    	initData();
		    	break;
		    case 2:
		    	getUserinfo();
		    	break;
		    case 1:
		    	Message msg = new Message();
		    	msg.what = 300;
		    	handler.sendMessage(msg);
		    	break;
		    default:
		    	break;
	    }
    } 
}
