/*
 * Restores call-log entries from a single backup file on the router. run passes the path to
 * downLoad, which copies the file into a folder under external storage and, only after a full
 * copy, calls recover. recover reads the file, decrypts it with DES2, parses the JSON "result"
 * array into CallRecords and inserts each record not yet on the phone into the system call log.
 * Progress reports carry the running count of inserted records, not a percentage. shutDown clears
 * isDownLoad, which either stops the copy, so the partial file is deleted and recover is skipped,
 * or ends the insert loop early.
 */
package com.miverix.jikercloud.util.restore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.CallLog;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.miverix.jikercloud.core.WifiUtils;
import com.miverix.jikercloud.des.DES2;
import com.miverix.jikercloud.entity.CallRecords;
import com.miverix.jikercloud.entity.ContactEntity;
import com.miverix.jikercloud.util.CreateFiles;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.NodeList;

/**通话记录恢复
 *
 */

public class RestoreCall implements Runnable {

    private Context context;
    private List<ContactEntity> contactInfoList;
    // 路由器ip+地址
    private String backNameHardWare = WifiUtils.getDefalutHttp()
            + "cgi-bin/myDownFileProxy.do?downpath=";
    // 是否终止线程
    protected volatile boolean isDownLoad = true;
    private URL rul = null;
    private FileOutputStream fos = null;
    private BufferedOutputStream bos = null;
    private DownLoadCallBack callBack;
    private String type;
    private String absolutePath = Environment.getExternalStorageDirectory().toString(); //  storage/sdcard0
    private String path;
    private String smsBackpath;
    /**
     * Number of call records inserted so far; it only grows for the life of this object.
     */
    private int callCount;
    private NodeList SMSNodes;
    private String restorepath;


    public RestoreCall(String path, DownLoadCallBack callBack,
            String type,Context context) {
        this.context=context;
        this.callBack = callBack;
        this.type = type;
        this.path = path;
    }

    @Override
    public void run() {
        downLoad(path);

    }

    /**
     * 通话记录的下载路径
     * @param path
     */
    public void downLoad(String path) {
        String name = path.substring(path.lastIndexOf("/") + 1); // 获取文件名

        int typelength = type.length();
        // Every restore goes under jikerCloud/download: with type "T", the path
        // "/disk/T/x/log.txt" gives root + "/jikerCloud/download/x/log.txt".
        restorepath = absolutePath+ "/jikerCloud/download"
                + path.substring(path.indexOf(type) + typelength);//计算出还原的路径
        Log.e("还原路径==>", restorepath);
        HttpURLConnection urlConn = null;
        try {
            String rootPath = path.substring(0, path.lastIndexOf("/") + 1);
            // The folder part and the file name are encoded separately: spaces in the name are
            // removed before encoding, while spaces in the folder become "%20".
            rul = new URL(backNameHardWare
                    + URLEncoder.encode(rootPath, "utf-8").replaceAll("[+]", "%20")
                    + URLEncoder.encode(name.replace(" ","").trim(), "utf-8"));
            Log.e("下载地址==>", rul.toString());
            File file = new File(restorepath);
            // The check is against the download folder itself, so a path that resolves outside it
            // is refused before anything is written.
            if (!isInside(new File(absolutePath + "/jikerCloud/download"),
                    new File(restorepath.trim()))) {
                callBack.onFailure(new Exception());
                return;
            }
            if (file.exists()) {
                // This only marks the old copy for removal when the VM exits; the FileOutputStream
                // below truncates it anyway.
                file.deleteOnExit();
            }
            String paht1 = restorepath.substring(0, restorepath.lastIndexOf("/") + 1);
            File fileParent = new File(paht1);
            if (!fileParent.exists()) {
                fileParent.mkdirs();
            }

            urlConn = (HttpURLConnection) rul.openConnection();
            urlConn.setConnectTimeout(5000);
            urlConn.setRequestMethod("GET");
            // Forces the request to be sent, so the length read next comes from the response.
            urlConn.getResponseCode();

            int length = urlConn.getContentLength();
            Log.e("下载大小==>", length + "");
            final InputStream is = urlConn.getInputStream();
            // A reported length of 0 is a failure; -1, meaning no length was sent, still goes
            // ahead.
            if (is != null && length != 0) {
                fos = new FileOutputStream(restorepath.trim());
                bos = new BufferedOutputStream(fos);
                int len = 0;
                byte[] buffer = new byte[1024];
                try {
                    while ((len = is.read(buffer)) != -1) {
                        bos.write(buffer, 0, len);
                        if (!isDownLoad) {
                            break;
                        }
                    }
                    bos.close();
                } finally {
                    fos.close();
                    is.close();
                }
                // Interrupted copy: no restore and no success callback follow, because shutDown
                // has already sent onShutDown.
                if (!isDownLoad) {
                    // 下载被中断，删除未完成的文件，不再恢复
                    new File(restorepath).delete();
                    return;
                }
                recover();
            } else {
                callBack.onFailure(new Exception());
            }
        } catch (IOException e1) {
            callBack.onFailure(e1);
            e1.printStackTrace();
        } finally {
            if (urlConn != null) {
                urlConn.disconnect();
            }
        }
    }

    private static boolean isInside(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.equals(basePath)
                || filePath.startsWith(basePath.endsWith(File.separator) ? basePath
                        : basePath + File.separator);
    }

    /**
     * 判断下载是否完成
     * @return
     */
    public boolean isfinish() {
        // True only when the constructor got an empty path; it does not follow the download's
        // progress.
        return path.isEmpty();
    }

    /**
     * 停止线程的下载
     */
    public void shutDown() {
        isDownLoad = false;
        callBack.onShutDown();
    }



    /**
     * @return 文件的类型
     */
    public String getType() {
        return type;
    }

    /**
     * 设置下载文件的类型(图片，音乐，视频)
     * <p>
     * 一个下载对象中的类型只能是同一种类型
     * 
     * @param type 传参，类型(图片，音乐，视频)
     */
    public void setType(String type) {
        this.type = type;
    }

    private void recover() {

        try {
            String data = CreateFiles.ReadText(restorepath);

            Log.e("ok", "data="+data);
            // The decrypted text must be a JSON object holding a "result" array; the key is the
            // fixed literal passed here.
            List<CallRecords> list = parserData(DES2.decodeValue("87654321",
                        data));
            ContentValues values = new ContentValues();
            // The loop also checks isDownLoad, so shutDown stops further inserts; onSuccess below
            // still fires, and the file is still deleted.
            for (int i = 0; i < list.size() && isDownLoad; i++) {
                CallRecords recordss = list.get(i);
                recordss.getId();

                // 有时候后台会传过来空数据，做处理
                if (!"".equals(recordss.getNumber()) && !"".equals(recordss.getName()) && !isOnPhone(recordss)) {
                    values.clear();
                    values.put(CallLog.Calls.NUMBER, recordss.getNumber());
                    values.put(CallLog.Calls.CACHED_NAME, recordss.getName());
                    values.put(CallLog.Calls.TYPE, Integer.valueOf(recordss.getType()));
                    values.put(CallLog.Calls.DATE, recordss.getDate());
                    values.put(CallLog.Calls.DURATION,recordss.getDuration());
                    context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
                    callCount++;
                    // Progress is the count of records inserted so far, e.g. 3 after the third
                    // insert.
                    callBack.onProcess(callCount, "");
                }
            }
            callBack.onSuccess();
            // The decrypted data has been applied, so the local copy is removed.
            CreateFiles.deleteSDFilepath(restorepath);
        } catch (IOException e) {
            callBack.onFailure(e);
            e.printStackTrace();
        }

    }

    /** 手机里已有同号码、同时间的通话记录 */
    private boolean isOnPhone(CallRecords recordss) {
        // Both number and date must match, so the same number at another time still counts as a
        // new record.
        Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[] {CallLog.Calls._ID }, CallLog.Calls.NUMBER + "=? AND " + CallLog.Calls.DATE
                        + "=?", new String[] {recordss.getNumber(), recordss.getDate() }, null);
        boolean found = cursor != null && cursor.getCount() > 0;
        if (cursor != null) {
            cursor.close();
        }
        return found;
    }

    /****************
     * 解析方法和构造参数
     *********************************************************************************/
    public List<CallRecords> parserData(String jsonStr) {
        String result = "";
        try {
            JSONObject jso = new JSONObject(jsonStr);
             // If the text is not JSON or lacks "result", the exception is only logged and result
             // stays empty.
             result = jso.getString("result");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<CallRecords> list2 = JSON.parseArray(result, CallRecords.class);
        // A null parse result becomes an empty list, so recover then inserts nothing yet still
        // reports success.
        return list2 != null ? list2 : new ArrayList<CallRecords>();
    }


}
