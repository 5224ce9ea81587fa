package com.miverix.jikercloud.util.restore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.miverix.jikercloud.core.WifiUtils;
import com.miverix.jikercloud.util.CreateFiles;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**短信恢复
 * 备份文件是XML：SMSRecord下每条SMS有address、date、read、status、type、body
 */
public class RestoreSms implements Runnable {

    private Context context;
    // 路由器ip+地址
    private String backNameHardWare = WifiUtils.getDefalutHttp()
            + "cgi-bin/myDownFileProxy.do?downpath=";
    // 是否终止线程
    protected volatile boolean isDownLoad = true;
    private DownLoadCallBack callBack;
    private String type;
    private String absolutePath = Environment.getExternalStorageDirectory().toString(); //  storage/sdcard0
    private String path;
    private int smsCount;
    private NodeList SMSNodes;
    private String restorepath;

    public RestoreSms(String path, DownLoadCallBack callBack,
            String type, Context context) {
        this.context = context;
        this.callBack = callBack;
        this.type = type;
        this.path = path;
    }

    @Override
    public void run() {
        downLoad(path);
    }

    /**
     * 短信备份文件下载到 jikerCloud/download 后恢复
     * @param path
     */
    public void downLoad(String path) {
        String name = path.substring(path.lastIndexOf("/") + 1); // 获取文件名
        restorepath = absolutePath + "/jikerCloud/download/" + name;
        try {
            String rootPath = path.substring(0, path.lastIndexOf("/") + 1);
            URL rul = new URL(backNameHardWare
                    + URLEncoder.encode(rootPath, "utf-8").replaceAll("[+]", "%20")
                    + URLEncoder.encode(name.replace(" ", "").trim(), "utf-8"));
            Log.e("下载地址==>", rul.toString());
            new File(restorepath).getParentFile().mkdirs();
            HttpURLConnection urlConn = (HttpURLConnection) rul.openConnection();
            urlConn.setConnectTimeout(5000);
            try (InputStream is = urlConn.getInputStream();
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(restorepath))) {
                byte[] buffer = new byte[1024];
                for (int len; (len = is.read(buffer)) != -1 && isDownLoad;) {
                    bos.write(buffer, 0, len);
                }
            } finally {
                urlConn.disconnect();
            }
            if (isDownLoad) {
                recover();
            } else {
                CreateFiles.deleteSDFilepath(restorepath);
            }
        } catch (Exception e1) {
            callBack.onFailure(e1);
            e1.printStackTrace();
        }
    }

    /** 逐条写回短信库，已有的(号码、时间、内容都相同)跳过 */
    private void recover() throws Exception {
        SMSNodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File(restorepath)).getElementsByTagName("SMS");
        Uri uri = Uri.parse("content://sms/");
        ContentValues values = new ContentValues();
        for (int i = 0; i < SMSNodes.getLength() && isDownLoad; i++) {
            Element sms = (Element) SMSNodes.item(i);
            values.clear();
            for (String key : new String[] { "address", "date", "read", "status", "type", "body" }) {
                values.put(key, sms.getElementsByTagName(key).item(0).getTextContent());
            }
            Cursor cursor = context.getContentResolver().query(uri, new String[] { "_id" },
                    "address=? AND date=? AND body=?", new String[] { values.getAsString("address"),
                            values.getAsString("date"), values.getAsString("body") }, null);
            if (cursor == null || cursor.getCount() == 0) {
                context.getContentResolver().insert(uri, values);
            }
            if (cursor != null) {
                cursor.close();
            }
            smsCount++;
            callBack.onProcess(smsCount, "");
        }
        if (isDownLoad) {
            callBack.onSuccess();
        }
        CreateFiles.deleteSDFilepath(restorepath);
    }

    /**
     * 停止线程的下载
     */
    public void shutDown() {
        isDownLoad = false;
        callBack.onShutDown();
    }
}
