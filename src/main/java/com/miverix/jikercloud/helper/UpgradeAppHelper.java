/*
 * Checks a remote endpoint for a newer build of the app and, when one exists, shows an upgrade
 * dialog that can start a download service. chkAppVersion sends the installed version code, and
 * its asynchronous success callback parses a JSON reply whose "code" field selects no upgrade, an
 * optional upgrade or a forced upgrade. For both upgrade cases it stores the APK URL, version
 * names and notes in static fields, then calls showCustomDialog, which reads those fields, so they
 * must be filled first. The dialog's upgrade button passes the stored URL to UpdateService through
 * startUpgradeApp.
 */
package com.miverix.jikercloud.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.miverix.jikercloud.core.SetUtil;
import com.miverix.jikercloud.net.JikerRestClient;
import com.miverix.jikercloud.service.UpdateService;
import com.miverix.jikercloud.util.NetworkUtil;
import com.miverix.jikercloud.util.ToastUtils;
import com.miverix.jikeryun.R;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

public class UpgradeAppHelper {

    /**
     * Values compared with the server's "code" field; any other value, including the -1 used when
     * the field is absent, shows no dialog.
     */
    private static final int NOTUPGRADE=0;
    private static final int OPTIONALUPGRADE=1;
    private static final int FORCEDUPGRADE=2;
    /**
     * Static state written by the success callback and read later by showCustomDialog and
     * startUpgradeApp; each new upgrade reply overwrites it, and a "no upgrade" reply leaves the
     * old values in place.
     */
    private static String currAppVerNo;
    private static String latestAppVerNo;
    private static String appUpgradeNote;
    private static String apkurl;
    private static boolean forcedUpgrade;


    /**
     * 检测APP是否有可用升级版本
     */
    public static void chkAppVersion(final Context context){

        // The version code is appended as text; if the package lookup fails, getAppVersionCode
        // returns an empty string and the parameter is sent empty.
        final String checkAppVerUrl = "http://update-server.example:8080/AndriodVesion.do?" +
                "vesion="+UpgradeAppHelper.getAppVersionCode(context);

        // The request is asynchronous, so chkAppVersion returns before any reply is handled.
        JikerRestClient.get(checkAppVerUrl,context, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                final String result;
                try {
                    result = new String(arg2,"UTF-8");
                    Log.v("TEST", "result:" + result);
                    JSONObject jsonObject = JSON.parseObject(result);
                    // Starting at -1 sends a reply without "code" to the default branch, so
                    // nothing happens.
                    int code = -1;
                    if(jsonObject.containsKey("code")) {
                        code = Integer.parseInt(jsonObject.getString("code"));
                    }
                    switch (code) {
                        case NOTUPGRADE:
                            Log.v("TEST","当前已是最新版本");
                            break;
                        case OPTIONALUPGRADE:
                            // forcedUpgrade is set on every upgrade reply, so a forced flag from
                            // an earlier check does not carry over.
                            forcedUpgrade=false;
                            apkurl=jsonObject.getString("apkurl");
                            currAppVerNo=getAppVersionName(context);
                            latestAppVerNo=jsonObject.getString("innerverno");
                            appUpgradeNote= jsonObject.getString("notes");
                            showCustomDialog(context);
                            break;
                        case FORCEDUPGRADE:
                            forcedUpgrade=true;
                            apkurl=jsonObject.getString("apkurl");
                            currAppVerNo=getAppVersionName(context);
                            latestAppVerNo=jsonObject.getString("innerverno");
                            appUpgradeNote= jsonObject.getString("notes");
                            showCustomDialog(context);
                            break;
                        default:
                            //Do nothing.
                    }
                } catch (UnsupportedEncodingException e) {
                    Log.v("TEST","请求失败，请稍后再试");
                    e.printStackTrace();
                }catch (Exception e) {
                    e.printStackTrace();
                }

            }
            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                Log.v("TEST","APP升级检测失败，请稍后再试");
            }

        });



    }


    /**
     * Uses the static fields set by chkAppVersion; calling it before they are filled only logs and
     * shows no dialog.
     */
    public static void showCustomDialog(final Context context) {

        View myerdialog = LayoutInflater.from(context).inflate(
                R.layout.customupgradedialog, null);

        final Dialog dialog = new Dialog(context, R.style.FullHeightDialog);// 创建自定义样式dialog
        TextView tvUpgrade = (TextView)myerdialog.findViewById(R.id.upgrade_dialog_tv_confirm);
        TextView tvCancel = (TextView)myerdialog.findViewById(R.id.upgrade_dialog_tv_cancel);
        TextView tv_NewVer =(TextView) myerdialog.findViewById(R.id.newversion);
        TextView tv_CurrVer = (TextView)myerdialog.findViewById(R.id.currversion);
        TextView tv_VerNote = (TextView)myerdialog.findViewById(R.id.versionnote);

        String currentVersion = currAppVerNo;
        String latestVersion = latestAppVerNo;
        // currAppVerNo is null when the package lookup in getAppVersionName fails, so both version
        // strings must be present before anything is shown.
        if(currentVersion!=null&&latestVersion!=null){
            tv_VerNote.setText(appUpgradeNote);
            tvUpgrade.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.v("ROUTE", "click upgrade");
                    dialog.dismiss();
                    startUpgradeApp(context);
                }
            });

            // In the forced case the cancel button calls SetUtil.exit and never dismisses the
            // dialog, so the user can only upgrade or leave the app.
            if(forcedUpgrade){
                tvCancel.setText("退出");
                tvCancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Log.v("ROUTE", "click cancel");
                        SetUtil.exit();
                    }
                });
            }else {
                tvCancel.setText("取消");
                tvCancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Log.v("ROUTE", "click cancel");
                        dialog.dismiss();
                    }
                });
            }

            String newVerString = "发现新版本:"+latestVersion;
            tv_NewVer.setText(newVerString);
            tv_CurrVer.setText("当前版本为:"+currentVersion);
            dialog.show();
            dialog.setContentView(myerdialog);
            // The context is cast to Activity here, so passing any other kind of Context throws
            // ClassCastException.
            WindowManager m = ((Activity) context).getWindowManager();
            Display d = m.getDefaultDisplay();  //为获取屏幕宽、高

            WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
            // On a 1080x1920 display, the width is 1080*0.9 = 972 and the height is
            // (int)(1920*0.41) = 787.
            p.width = (int) (d.getWidth() * 0.9);    //宽度设置为屏幕的0.9
            p.height = (int) (d.getHeight() * 0.41);
            dialog.getWindow().setAttributes(p);     //设置生效

        }else {
            Log.v("ROUTE","currentVersion==null||latestVersion==null");
        }

    }

    /**
     * Starts UpdateService with the URL under the "downloadurl" extra; it does nothing when apkurl
     * is null and only shows a toast when the network check fails.
     */
    public static void startUpgradeApp(Context context){
        if(NetworkUtil.isNetworkValidate(context)) {
            if(apkurl!=null) {

                Intent intent = new Intent();
                intent.setClass(context, UpdateService.class);
                Log.v("ROUTE", "apkurl=========" + apkurl);
                intent.putExtra("downloadurl",apkurl);

                context.startService(intent);
            }
        }else{
            ToastUtils.show(context,"当前网络不可用");
        }
    }


    /**
     * 获取当前应用APP的Version Code
     * @param context
     * @return 当前APP的Version Code
     */
    public static String getAppVersionCode(Context context) {
        // For versionCode 12 this returns "12"; on NameNotFoundException it returns the empty
        // string.
        int verCode = 0;  
        PackageManager pm = context.getPackageManager();  
        String ver="";
        try {
            PackageInfo packinfo = pm.getPackageInfo(context.getPackageName(), 0);  
            verCode = packinfo.versionCode;
            ver=verCode+"";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();  
        }  
        return ver;  
    }


    /**
     * 获取当前应用APP的Version Name
     * @param context
     * @return 当前APP的Version Name
     */
    public static String getAppVersionName(Context context) {
        // Only a failed lookup returns null; a null versionName becomes the text "null" through
        // String.valueOf, which passes the null check in showCustomDialog.
        String verName = null;
        PackageManager pm = context.getPackageManager();  
        try {
            PackageInfo packinfo = pm.getPackageInfo(context.getPackageName(), 0);  
            verName = String.valueOf(packinfo.versionName);  
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();  
        }
        return verName;  
    }  
  
}
