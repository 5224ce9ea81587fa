/*
 * Lets the user follow an account on Weibo or open a QQ contact card. For Weibo, processLogic
 * builds the SDK AuthInfo, and a tap reads the saved token through AccessTokenKeeper. An empty
 * token starts SSO authorization through SsoHandler, whose result comes back via onActivityResult
 * into AuthListener; AuthListener saves a valid token and goes on to execAttented. execAttented
 * opens the SDK's browser with a follow-widget request and reads the "result" value it returns to
 * choose a toast. For QQ, the code first checks that the QQ package is installed, then launches an
 * mqqapi card URI.
 */
package com.miverix.jikercloud.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.miverix.jikercloud.BaseActivity;
import com.miverix.jikercloud.sina.AccessTokenKeeper;
import com.miverix.jikercloud.util.ToastUtils;
import com.miverix.jikeryun.R;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.component.WeiboSdkBrowser;
import com.sina.weibo.sdk.component.WidgetRequestParam;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;

public class AttendActivity extends BaseActivity{

    /**
     * Plain text views used as the two follow buttons.
     */
    private TextView attend_qq,attend_weibo;
    /**
     * Created in processLogic; a Weibo tap builds its SsoHandler from this, so it must exist
     * before then.
     */
    private AuthInfo mAuthInfo;
    /** 封装了 "access_token"，"expires_in"，"refresh_token"，并提供了他们的管理功能  */
    private Oauth2AccessToken mAccessToken;

    /** 注意：SsoHandler 仅当 SDK 支持 SSO 时有效 */
    private SsoHandler mSsoHandler;


    @Override
    protected  void loadViewLayout(){
        setContentView(R.layout.activity_attend);
    }

    @Override
    protected  void findViewById(){
        attend_qq=(TextView) findViewById(R.id.attend_qq);
        attend_weibo=(TextView) findViewById(R.id.attend_weibo);
    }

    @Override
    protected void setListener() {
        attend_qq.setOnClickListener(this);
        attend_weibo.setOnClickListener(this);
    }

    @Override
    protected  void processLogic(){
        // App key, redirect URL and one comma-separated scope list, built by concatenation, that
        // is requested during authorization.
        mAuthInfo=new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://www.app.example", "email,direct_messages_read,direct_messages_write,"
                + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                + "follow_app_official_microblog," + "invitation_write");


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case  R.id.attend_weibo:
                 // Only an empty token string starts a new authorization; any non-empty saved
                 // token goes straight to the follow request.
                 mAccessToken= AccessTokenKeeper.readAccessToken(this);
                 if("".equals(mAccessToken.getToken())){
                     // Kept in a field so onActivityResult can pass the SSO result back to it.
                     mSsoHandler = new SsoHandler(this,mAuthInfo);
                     mSsoHandler.authorize(new AuthListener());
                 }else{
                     execAttented();
                 }
                break;
            case R.id.attend_qq:
                 joinqq();
                break;
            default:
                break;
        }
    }

    /**
     * 功能介绍：授权回调，如果授权成功，就保存授权信息
     */
    class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {

            // Parses the returned bundle; only a valid session is saved and used to send the
            // follow request, otherwise a failure toast is shown.
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            if(mAccessToken.isSessionValid()){
                AccessTokenKeeper.writeAccessToken(AttendActivity.this, mAccessToken);
                execAttented();
            }else{
                ToastUtils.show(context,"登陆失败");
            }

        }

        @Override
        public void onWeiboException(WeiboException arg0) {

        }

        @Override
        public void onCancel() {

        }
    }


    /**
     * 关注按钮
     */
    private void execAttented(){


        WidgetRequestParam req = new WidgetRequestParam(this);
        req.setUrl("http://widget.weibo.com/relationship/followsdk.php");

        req.setSpecifyTitle("关注");
        // Uses whichever token mAccessToken holds, either the one read in onClick or the one set
        // by AuthListener.
        req.setToken(mAccessToken.getToken());
        req.setAppKey("YOUR_WEIBO_APP_KEY");
        req.setAttentionFuid("YOUR_WEIBO_UID");
        req.setAuthListener(new WeiboAuthListener() {

            @Override
            public void onWeiboException(WeiboException arg0) {
            }

            @Override
            public void onComplete(Bundle arg0) {
            }

            @Override
            public void onCancel() {
            }
        });
        req.setWidgetRequestCallback(new WidgetRequestParam.WidgetRequestCallback() {
            @Override
            public void onWebViewResult(String result) {

                // The returned URI's parameters are parsed and "result" is checked. "1" shows
                // success, "0" shows failure, other numbers show nothing, and non-numeric text is
                // caught silently. An empty value is skipped.
                Bundle bundle = Utility.parseUri(result);
                String resultString = bundle.getString("result");
                boolean b = TextUtils.isEmpty(resultString);

                try {
                    if(!b){
                        long attented= Integer.parseInt(resultString);

                        if(attented==1){
                            ToastUtils.show(getApplicationContext(),"关注成功!");
                        }else if(attented==0){
                            ToastUtils.show(getApplicationContext(),"关注失败!");
                        }


                    }
                } catch (NumberFormatException e) {
                }
            }
        });
        // The request settings travel as extras to WeiboSdkBrowser, which carries out the follow
        // and invokes the callbacks set above.
        Bundle data = req.createRequestParamBundle();

        Intent intent = new Intent(AttendActivity.this, WeiboSdkBrowser.class);
        intent.putExtras(data);

        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SSO 授权回调
        // 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }


    /**
     * 功能介绍：打开QQ名片
     */
    private void joinqq(){
        try {
            // QQ is checked for first so a missing app gives a toast rather than a failed launch.
            if(checkIsApkInstalledByPkgName(context,"com.tencent.mobileqq")){
                Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse("mqqapi://card/show_pslcard?src_type=internal&version=1&uin=YOUR_QQ_NUMBER&card_type=person&source=qrcode"));
                // NEW_TASK lets the QQ card open in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }else {
                ToastUtils.show(context,"QQ版本不支持!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }



    }

    /**
     * 功能介绍：判断应用是否已安装
     *
     * @param context
     * @param pkgName
     *            应用程序包名
     * @return
     */
    public boolean checkIsApkInstalledByPkgName(Context context, String pkgName) {
        PackageInfo packageInfo = null;
        boolean flag = false;

        try {
            // getPackageInfo throws NameNotFoundException for an uninstalled package, so
            // packageInfo stays null and the method returns false.
            packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (packageInfo != null) {
            flag = true;
        }

        return flag;
    }



    @Override
    protected int isLoadTopBar() {
        // Supplies the string resource used as this screen's top-bar title.
        return R.string.attend_title;
    }
}
