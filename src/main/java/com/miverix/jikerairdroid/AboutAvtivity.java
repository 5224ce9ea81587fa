/*
 * Shows the about screen and sends its five tappable views to one click handler. That handler
 * closes the screen, opens MenuActivity or BaiduWebViewActivity, starts Weibo sign-in, or opens QQ
 * with a group link. Weibo sign-in is built on the first tap, and its result comes back through
 * onActivityResult to SsoHandler and then to AuthListener. AuthListener follows an account only
 * when the parsed token is valid. MobclickAgent is told of every resume and pause.
 */
package com.miverix.jikerairdroid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.miverix.jikerairdroid.util.Log;
import com.miverix.jikerairdroid.util.SetUtil;
import com.miverix.jikeryun.R;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.legacy.FriendshipsAPI;
import com.umeng.analytics.MobclickAgent;

public class AboutAvtivity extends Activity implements View.OnClickListener {
	private Context context;
	private ImageView frame_top;
	private ImageView about_set_up;
	private LinearLayout about_ll_baidu;
	private	LinearLayout about_ll_sina ;
	private	LinearLayout about_ll_qq;
    /**
     * Holds the token from the latest sign-in; it is replaced on every AuthListener.onComplete.
     */
    private Oauth2AccessToken accessToken;	
	/**
	 * Both SDK objects stay null until the first sinaLogin call and are reused on later taps.
	 */
	private WeiboAuth.AuthInfo mAuthInfo;
	private SsoHandler mSsoHandler;
    private WeiboAuthListener mAuthListener = new AuthListener();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		SetUtil.addActivity(this);
		context = this;
		frame_top = (ImageView) this.findViewById(R.id.about_logo_image);
		about_set_up = (ImageView) this.findViewById(R.id.about_set_up);
		about_ll_baidu = (LinearLayout) this.findViewById(R.id.about_ll_baidu);
		about_ll_sina = (LinearLayout) this.findViewById(R.id.about_ll_sina);
		about_ll_qq = (LinearLayout) this.findViewById(R.id.about_ll_qq);
		addListener();
	}

	private void addListener(){
		frame_top.setOnClickListener(this);
		about_set_up.setOnClickListener(this);
		about_ll_baidu.setOnClickListener(this);
		about_ll_sina.setOnClickListener(this);
		about_ll_qq.setOnClickListener(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	//关注官方微博SINA接口listener
	private class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
            // Builds the token from the bundle the SDK hands back. If the session is not valid,
            // the method ends without following anyone or telling the user.
            accessToken = Oauth2AccessToken.parseAccessToken(values);
            if (accessToken.isSessionValid()) {
               FriendshipsAPI api = new FriendshipsAPI(accessToken);
               api.create("示例官方微博", new RequestListener() {
            	

				@Override
				public void onWeiboException(WeiboException e) {
					Log.e("error", e.getMessage());
				}
				
				@Override
				public void onComplete(String arg0) {
					// Logs the server response at error level, then shows a success toast to the
					// user.
					Log.e("error", arg0);
					Toast.makeText(getApplicationContext(), "关注成功!", Toast.LENGTH_LONG).show();			
				}
               });
            }
		}

		/**
		 * Sign-in errors are ignored here, so the user sees nothing.
		 */
		@Override
		public void onWeiboException(WeiboException arg0) {			
		}

		/**
		 * A cancelled sign-in is ignored in the same way.
		 */
		@Override
		public void onCancel() {			
		}
    
	}
	
	private void sinaLogin(){
		// Both fields are null only on the first call, so the auth info and handler are built once
		// per activity.
		if (mSsoHandler == null && mAuthInfo == null) {			
			mAuthInfo = new WeiboAuth.AuthInfo(context, "YOUR_WEIBO_APP_KEY", "http://redirect.example", "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
			WeiboAuth mWeibo = new WeiboAuth(context, mAuthInfo);
			mSsoHandler = new SsoHandler((Activity)context, mWeibo);
        }

        if (mSsoHandler != null) {
           // Authorization may open another activity. Its result reaches mAuthListener only
           // through the onActivityResult forwarding below.
           mSsoHandler.authorize(mAuthListener);
        } 
	}
	 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // SSO 授权回调
        // 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
        if (mSsoHandler != null) {
            // Without this forwarding, SsoHandler never gets the result, and
            // AuthListener.onComplete never runs.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }


	
	/**
	 * Returns true when an activity accepts the URI. If startActivity throws, for example because
	 * nothing handles that scheme, it shows a toast and returns false.
	 */
	public boolean joinQQGroup(){
		  Intent i = new Intent();
		  i.setData(Uri
		    .parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3DYOUR_QQ_GROUP_KEY"));
		  boolean bo=false;
		  try {
		   startActivity(i);
		   bo = true;
		  } catch (Exception e) {
		   // 手Q未安装的处理
			  bo=false;
			  Toast.makeText(getApplicationContext(), "QQ版本不支持!", Toast.LENGTH_LONG).show();
			   
		  }
		  return bo;
	}
		

	@Override
	public void onClick(View view) {
		// Chooses the action by the tapped view's id. Only the five views registered in
		// addListener reach this method.
		switch (view.getId()) {
		case R.id.about_logo_image:
			finish();
			 break;
		case R.id.about_set_up:			
			Intent intent1 = new Intent(this, MenuActivity.class);
			startActivity(intent1);
			break;
		case R.id.about_ll_baidu:
			Intent intent2 = new Intent(this, BaiduWebViewActivity.class);	
			startActivity(intent2);
			break;
		case R.id.about_ll_sina:
			sinaLogin();
			break;
		case R.id.about_ll_qq:
			// The result is not used here, because joinQQGroup already shows its own toast on
			// failure.
			joinQQGroup();
			break;
		default:
			break;
		}
		
	}

}
