/*
 * Builds the request URLs the app uses for two HTTP hosts: an account server on ports 8080 and
 * 8180, and an app-store API. Every method is static, keeps no state and returns a new String, so
 * the methods can be called in any order. Most of them start from a fixed base with
 * Uri.parse(...).buildUpon() and add arguments through appendQueryParameter, which percent-encodes
 * each name and value. A few return a fixed string, or join text by plain concatenation instead.
 * None of them sends a request.
 */
package com.miverix.jikercloud.util;

import android.net.Uri;

import java.util.UUID;

public class UrlUtil {
    
    /**
     * Passing the base through Uri.Builder adds no parameters, so the result is the device-info
     * address alone.
     */
    public static String postDEV_INFO() {
        Uri.Builder uribBuilder = Uri.parse("http://account.example:8080/p10/user/DevInfo.html").buildUpon();
        String url = uribBuilder.build().toString();
        return url;
    }
    
    public static String postDEV_NET() {
        Uri.Builder uribBuilder = Uri.parse("http://account.example:8080/p10/user/DevNet.html").buildUpon();
        String url = uribBuilder.build().toString();
        return url;
    }
    /**
     * This is a different path from postRegister, which points at NewReg.do on the same host.
     */
    public static String getRegister(){
        Uri.Builder uribBuilder = Uri.parse("http://account.example:8080/p10/user/UserReg.html").buildUpon();
        String url = uribBuilder.build().toString();
        return url;
    }
    
    /**
     * The base ends in '?', which parses as an empty query. appendQueryParameter then starts the
     * query itself, so the result has the form JikerDevOss.do?uid=<uid> without a doubled
     * separator.
     */
    public static String getOSSUpToKen(String uid){
        Uri.Builder uribBuilder = Uri.parse("http://account.example:8080/JikerDevOss.do?").buildUpon().appendQueryParameter("uid", uid);
        String url = uribBuilder.build().toString();
        return url;
    }
    
    /**
     * This is the only method here that targets port 8180. The six arguments go into the query in
     * the order they are appended, and each value is percent-encoded.
     */
    public static String getThirdLog(String className,String imsi,String code,String phone,String JikerUser,String Jikerpwd ){
        Uri.Builder uribBuilder = Uri.parse("http://account.example:8180/login.act").buildUpon().appendQueryParameter("className", className)
                .appendQueryParameter("imsi", imsi).appendQueryParameter("code", code)
                .appendQueryParameter("phone", phone).appendQueryParameter("JikerUser", JikerUser)
                .appendQueryParameter("Jikerpwd", Jikerpwd);
        String url = uribBuilder.build().toString();
        return url;
    }
    
    /**
     * code is appended before imsi, so the parameter order differs from the argument order.
     */
    public static String getQQandSinaLog(String className,String imsi,String code ){
        Uri.Builder uribBuilder = Uri.parse("http://account.example:8080/SanLand.do?").buildUpon().appendQueryParameter("className", className)
                .appendQueryParameter("code", code).appendQueryParameter("imsi", imsi);
        String url = uribBuilder.build().toString();
        return url;
    }
    /**
     * The callback value '?' is percent-encoded by appendQueryParameter, so it reaches the server
     * as callback=%3F rather than as a literal question mark.
     */
    public static String getTd(String uid){
        Uri.Builder uribBuilder = Uri.parse("http://account.example:8080/p10/user/GetUserInfo.html?").buildUpon().appendQueryParameter("uid", uid).appendQueryParameter("callback", "?");
        String url = uribBuilder.build().toString();
        return url;
    }
    
    /**
     * The email is sent under the name mail and IMSI keeps its upper-case name. callback becomes
     * %3F as in getTd.
     */
    public static String getLogUserInfo(String email,String pwd,String IMSI,String keep) { 
        Uri.Builder uriBuilder = Uri.parse("http://account.example:8080/p10/user/signIn.html?").buildUpon().appendQueryParameter("mail", email).appendQueryParameter("pwd", pwd)
                .appendQueryParameter("IMSI", IMSI).appendQueryParameter("keep", keep).appendQueryParameter("callback", "?");
        String url = uriBuilder.build().toString();
        return url; 
    }
    
    /**
     * jsonStr is appended as given, with no percent-encoding, so it must already be valid query
     * text.
     */
    public static String getQiuNiuInfo(String jsonStr){
        String url = "http://account.example:8080/NewWrBack.do?jsonStr=" + jsonStr;
        return url; 
    }
    
    /**
     * This is the same endpoint as getQiuNiuInfo, without the jsonStr parameter.
     */
    public static String getQiuNiuInfos(){
        String url = "http://account.example:8080/NewWrBack.do";
        return url; 
    }
    
    public static String CheckBatchQN(){
        String url = "http://account.example:8080/NewRCheckBack.do";
        return url; 
    }
    
    /**
     * Both values are percent-encoded into deviceId and net on the GetWHost path.
     */
    public static String getSSHServerInfo(String deviceId,String net){
        Uri.Builder uriBuilder = Uri.parse("http://account.example:8080/GetWHost?").buildUpon().appendQueryParameter("deviceId", deviceId).appendQueryParameter("net", net);
        String url = uriBuilder.build().toString(); 
        return url;
    }
    
    /**
     * The Id argument is sent under the upper-case name ID, and the other three arguments keep
     * their own names.
     */
    public static String setSSHserverInfo(String deviceId, String Id, String keep, String status){
        Uri.Builder uriBuilder = Uri.parse("http://account.example:8080/ResettingHost?").buildUpon()
                .appendQueryParameter("deviceId", deviceId).appendQueryParameter("ID", Id)
                .appendQueryParameter("keep", keep).appendQueryParameter("status", status);
        String url = uriBuilder.build().toString(); 
        return url;
    }
    
    /**
     * This is a fixed address with no query; any data for it has to travel some other way than the
     * URL.
     */
    public static String postGps() { 
     
        String url = "http://account.example:8080/WriteDimesion.html";
        return url; 
    }
    
    /**
     * Every app-store URL in this class carries platform=1, and callers cannot change it.
     */
    public static String getHomeAppLoader(){
        Uri.Builder uriBuilder = Uri.parse("http://appstore.example/index.php/api/rec").buildUpon().appendQueryParameter("platform", "1");
        String url = uriBuilder.build().toString(); 
        return url; 
    }
    
    public static String getFenleiLoader(){
        
        Uri.Builder uriBuilder = Uri.parse("http://appstore.example/index.php/api/get_cate").buildUpon().appendQueryParameter("platform", "1").appendQueryParameter("type", "all");
        String url = uriBuilder.build().toString(); 
        return url;
    }
    
    /**
     * pcount is fixed at 10, so callers choose only the category (typeid) and the page.
     */
    public static String getFenleiList(String typeid ,String page){
        Uri.Builder uriBuilder = Uri.parse("http://appstore.example/index.php/api/get_app_list_mobile").buildUpon().appendQueryParameter("platform", "1")
                .appendQueryParameter("typeid", typeid).appendQueryParameter("page", page).appendQueryParameter("pcount", "10");
        String url =  uriBuilder.build().toString(); 
        return url;
    }
    
    /**
     * This uses the same fixed page size of 10 as getFenleiList, and adds the device imei and uid.
     */
    public static String getLoveList(String imei,String page,String uid){
        Uri.Builder uriBuilder = Uri.parse("http://appstore.example/index.php/api/guess_like").buildUpon().appendQueryParameter("imei", imei).appendQueryParameter("platform", "1")
                .appendQueryParameter("page", page).appendQueryParameter("pcount", "10").appendQueryParameter("uid", uid);
        String url =  uriBuilder.build().toString(); 
        return url;
    }
    
    public static String getAppDetial(String app_id){
        Uri.Builder uriBuilder = Uri.parse("http://appstore.example/index.php/api/get_app_info_mobile").buildUpon().appendQueryParameter("platform", "1").appendQueryParameter("app_id", app_id);
        String url = uriBuilder.build().toString();
        return url;
    }
    
    /**
     * A new random UUID is added as id, so the URL differs on every call, even for the same uid.
     */
    public static String getRestoreDetial(String uid){
        Uri.Builder uriBuilder = Uri.parse("http://account.example:8080/GetMNewBack.do").buildUpon().appendQueryParameter("uid", uid).appendQueryParameter("id", String.valueOf(UUID.randomUUID()));
        String url =  uriBuilder.build().toString();
        return url;
    }
    
    /**
     * This asks for page 1 with pcount 10000, so a single request covers the whole list up to that
     * size. state is sent under its own name.
     */
    public static String getAppUpdate(String imei,String state){
        Uri.Builder uriBuilder = Uri.parse("http://appstore.example/index.php/api/get_update_list?").buildUpon().appendQueryParameter("imei", imei)
                .appendQueryParameter("platform", "1").appendQueryParameter("page", "1").appendQueryParameter("pcount", "10000").appendQueryParameter("state", state);
       return uriBuilder.build().toString();
    }
    
    /**
     * The state argument is sent under the name status here, unlike getAppUpdate, and the package
     * name goes under page_name.
     */
    public static String getIgnoreAppUpdate(String imei,String state,String page_name){
        Uri.Builder uriBuilder = Uri.parse("http://appstore.example/index.php/api/update_ignore?").buildUpon().appendQueryParameter("imei", imei)
                .appendQueryParameter("platform", "1").appendQueryParameter("page_name", page_name).appendQueryParameter("status", state);
       return uriBuilder.build().toString();
    }
    
    /**
     * The packageName argument is sent under the name package.
     */
    public static String getAppInfo(String packageName){
        Uri.Builder uriBuilder = Uri.parse("http://appstore.example/index.php/api/get_app_info_mobile_package?").buildUpon().appendQueryParameter("platform", "1")
        .appendQueryParameter("package", packageName);
        
       return uriBuilder.build().toString();
    }
    
    /**
     * The phone number goes out as phone. Like the other bases ending in '?', no extra separator
     * appears.
     */
    public static String getRegisterPhoneCode(String num){
        Uri.Builder uriBuilder = Uri.parse("http://account.example:8080/GetSanSmsCode.do?").buildUpon().appendQueryParameter("phone", num);
        return uriBuilder.build().toString();
    }
    
    public static String postRegister(){
        Uri.Builder uriBuilder = Uri.parse("http://account.example:8080/NewReg.do").buildUpon();
        return uriBuilder.build().toString();
    }
    
    /**
     * All four values go into the query in the order phone, uid, code, pwd.
     */
    public static String getBindingMobile(String num,String uid,String code,String pwd){
        Uri.Builder uriBuilder = Uri.parse("http://account.example:8080/SanBind.do?").buildUpon().appendQueryParameter("phone", num)
                .appendQueryParameter("uid", uid).appendQueryParameter("code", code).appendQueryParameter("pwd", pwd);
        return uriBuilder.build().toString();
    }
}
