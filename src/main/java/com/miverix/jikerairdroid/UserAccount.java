/*
 * Shows the signed-in user's account page. onCreate reads a login flag and a premium day count
 * from the "SP" preferences, and initalView then picks which stored name, avatar and phone keys to
 * show for that flag. One click listener handles the page's buttons, opening the restore, payment
 * or login screens. The cancel button wipes both preference stores, logs out of QQ when flag is 1,
 * resets the static flag to 0 and returns to the login screen.
 */
package com.miverix.jikerairdroid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvenix.jkcomponent.wxapi.WxBean;
import com.miverix.jikerairdroid.QQ.AppConstants;
import com.miverix.jikercloud.util.PubSharedPreferences;
import com.miverix.jikerairdroid.util.SetUtil;
import com.miverix.jikeryun.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.connect.auth.QQAuth;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

//个人账户界面，管理用户信息  包括充值信息

public class UserAccount extends Activity  {
	/**
	 * Static, so the value read in onCreate stays visible to other classes until the cancel button
	 * resets it to 0.
	 */
	public static int flag=0;//QQ登录flag
	private WxBean wxBean;
	public static QQAuth mQQAuth;//QQ登录
	public static String  mAppid;//QQ登录
	private Button userAccount_return_Img;
	private ImageView user_account_iv,user_account_btn;
	/**
	 * phone starts empty and is only overwritten for flags 0, 1 and 3, so for flags 2 and 4 the
	 * payment screen receives an empty phone extra.
	 */
	String nicknames="",phone="",isPremium="",jikerName="";
	String sinaName="";
	String renName="";
	String sinaUri,renNameicon="";
	private Bitmap bitmap;
	private TextView user_account_txt,nickname;
	SharedPreferences sp = null; 
	private  Button account_btn_recover,cancel_btn;
	private LinearLayout llPhone;
	private LinearLayout vip;
	private  TextView userTime;
	private String userimageuri;
	public static ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_accountcenter_new);
		 SetUtil.addActivity(this);	
		 options = new DisplayImageOptions.Builder()
         .showStubImage(R.drawable.ic_stub)
         .showImageForEmptyUri(R.drawable.ic_empty)
         .showImageOnFail(R.drawable.ic_stub)
         .cacheInMemory(true)
         .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
         .build();
		// Both values must be read before initalView, which branches on them. A missing key gives
		// flag 0 and "0" premium days, which is the state after the cancel button clears the
		// store.
		sp = getSharedPreferences("SP", Context.MODE_PRIVATE);
		isPremium = sp.getString("isPremium", "0");
		flag = sp.getInt("Userflag", 0);
		Log.e("ok", "flag========"+flag);
		initalView();
		// Listeners are attached after initalView because they use the views it looks up.
		setClickLister();	
		Context ctxContext = this.getApplicationContext();
		mAppid = AppConstants.APP_ID; 
		// Kept static so the cancel handler can use it to log out of QQ.
		mQQAuth = QQAuth.createInstance(mAppid, ctxContext);
		
	}

	private void initalView() {
		user_account_txt=(TextView) findViewById(R.id.user_account_txt);
		account_btn_recover=(Button) findViewById(R.id.account_btn_recover);//恢复 
		vip=(LinearLayout) findViewById(R.id.llt_vip);
		user_account_iv=(ImageView) findViewById(R.id.user_account_iv);
		userAccount_return_Img=(Button) findViewById(R.id.user_account_return_image);
		nickname=(TextView) findViewById(R.id.tv_nickName);
		userTime=(TextView) findViewById(R.id.tv_userTime);
		cancel_btn=(Button) findViewById(R.id.account_btn_cancel);//注销
		user_account_btn= (ImageView) findViewById(R.id.user_account_btn);
		llPhone= (LinearLayout) findViewById(R.id.llt_phone);
		// Each flag value reads its own set of preference keys; a flag outside 0 to 4 leaves the
		// layout defaults in place.
		if(flag==0){
			   // isPremium must hold a decimal integer, since Integer.parseInt throws on anything
			   // else. For "12" the VIP row shows 12 remaining days and the join prompt text is
			   // hidden.
			   if(Integer.parseInt(isPremium)>0){
				   vip.setVisibility(View.VISIBLE);
				   user_account_btn.setImageDrawable(getResources().getDrawable(R.drawable.account_default_icon));
				   userTime.setText("高级会员剩余:"+isPremium+"天");
				   user_account_txt.setVisibility(View.GONE);
				   user_account_iv.setVisibility(View.VISIBLE);
				   }else{
					   vip.setVisibility(View.GONE);
					   user_account_btn.setImageDrawable(getResources().getDrawable(R.drawable.account_default_icon));
					   user_account_txt.setText("成为高级会员");
				   }
				try {
				nicknames=PubSharedPreferences.getValue(getApplicationContext(),"u_nickname","String");
				phone=PubSharedPreferences.getValue(getApplicationContext(),"U_PHONE","String");
				// The nickname for this flag is stored URL-encoded, so "a%20b" is shown as "a b";
				// the other flags display their names as stored.
				nickname.setText("昵    称:"+URLDecoder.decode(nicknames, "utf-8"));
				
				} catch (UnsupportedEncodingException e) { 
					e.printStackTrace();
				}
		}else if (flag==1) {
			nicknames=PubSharedPreferences.getValue(getApplicationContext(), "nickname", "String");
			userimageuri=PubSharedPreferences.getValue(getApplicationContext(), "userimageuri", "String");
			phone=sp.getString("mail", "");
			// An empty nickname hides the phone row, so here the row's visibility follows the
			// name, not the phone value.
			if(nicknames.equals("")){
				llPhone.setVisibility(View.GONE);
			}else{
				llPhone.setVisibility(View.VISIBLE);
				nickname.setText("昵    称:"+nicknames);
			}
			// The image library loads the avatar asynchronously into the button view; an empty URI
			// keeps the layout icon.
			if(!"".equals(userimageuri))
				imageLoader.displayImage(userimageuri, user_account_btn);
		}else if(flag==2){
			sinaName=PubSharedPreferences.getValue(getApplicationContext(), "sinaName", "String");
			sinaUri=PubSharedPreferences.getValue(getApplicationContext(), "sinaNameIcon", "String");
			nickname.setText("昵    称:"+sinaName);
			if(sinaName.equals("")){
				llPhone.setVisibility(View.GONE);
			}else{
				llPhone.setVisibility(View.VISIBLE);
			}
			if(!"".equals(sinaUri))
				imageLoader.displayImage(sinaUri, user_account_btn);
		}else if(flag==4){
			renName=PubSharedPreferences.getValue(getApplicationContext(), "renName", "String");
			renNameicon=PubSharedPreferences.getValue(getApplicationContext(), "renNameIcon", "String");
			nickname.setText("昵    称:"+renName);
			if(renName.equals("")){
				llPhone.setVisibility(View.GONE);
			}else{
				llPhone.setVisibility(View.VISIBLE);
			}
			if(renNameicon!=null && !"".equals(renNameicon))
				imageLoader.displayImage(renNameicon, user_account_btn);
		}else if(flag==3){
			phone=sp.getString("jikermail", "");
			nickname.setText(sp.getString("jikerName", ""));
			// For flag 3 the phone row depends on the stored mail value rather than on the name.
			if(phone.equals("")){
				llPhone.setVisibility(View.GONE);
			}else{
				llPhone.setVisibility(View.VISIBLE);
			}
		}
		
		
	}
	

	
	/**
	 * A single listener serves every registered view by switching on the clicked view's id; ids
	 * without a case fall to default and do nothing.
	 */
	View.OnClickListener onClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.user_account_return_image:
				finish();
				break;
			case R.id.account_btn_recover:
				 intent = new Intent(UserAccount.this, RestoreAvtivity.class);
				 startActivity(intent);
				break;
			case R.id.user_account_txt://进直销活动
				 intent = new Intent(UserAccount.this, PayActivity.class);
				 // The phone chosen in initalView is passed to the payment screen as the "phone"
				 // extra.
				 intent.putExtra("phone", phone);
				 startActivity(intent);
				break;
				case R.id.set_up://设置
					Intent intent3 = new Intent(UserAccount.this,MenuActivity.class);
					intent3.putExtra("TAG", 3);
					startActivity(intent3);
					break;
				case R.id.account_btn_cancel:
					 // Clearing both stores makes the next onCreate see the default flag 0 and
					 // zero premium days.
					 PubSharedPreferences.cleanData(getApplicationContext());
					 sp = getSharedPreferences("SP", Context.MODE_PRIVATE);
					 SharedPreferences.Editor editor = sp.edit(); 
					 editor.clear();
					 editor.commit(); 
					 nickname.setText("");
					 if(flag==1){
						 // The QQ logout runs on a background thread, so the page does not wait
						 // for it before moving on.
						 new Thread(new Runnable() {
								
								@Override
								public void run() {
									mQQAuth.logout(UserAccount.this.getApplicationContext());	
								}
							}).start();
					 }
					 // Reset only after the flag 1 check, so the logout decision still sees the
					 // old value.
					 flag=0;
					 intent = new Intent(UserAccount.this, LogAvtivity.class);
					 startActivity(intent);
					 UserAccount.this.finish();
					break;	
			default:
				break;
			}
			
		}
		
	};
	
	private void setClickLister() {
		user_account_btn.setOnClickListener(onClickListener);
		user_account_txt.setOnClickListener(onClickListener);
		userAccount_return_Img.setOnClickListener(onClickListener);
		account_btn_recover.setOnClickListener(onClickListener);	
		cancel_btn.setOnClickListener(onClickListener);	
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true marks the back key as handled, so only finish runs for it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onResume() {
		super.onResume();
		// The analytics resume and pause calls are paired so the library can time each visit to
		// this page.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
