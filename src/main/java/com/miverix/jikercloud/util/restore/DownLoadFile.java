/*
 * Restores a queue of backed-up files from the router to phone storage, one at a time, on the
 * thread that runs this object. run keeps calling next, which takes the head of the shared path
 * list under its lock and hands it to downLoad, then sleeps 400 ms; once the list is empty, next
 * reports onSuccess and clears isDownLoad, which ends the loop. downLoad maps each remote path to
 * a local one, refuses paths outside external storage, skips files already present, and streams
 * the body to disk while reporting percent progress. shutDown may be called from another thread;
 * it empties the queue and clears the flag, which also cuts off a copy in progress.
 */
package com.miverix.jikercloud.util.restore;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.util.Log;

import com.miverix.jikercloud.core.WifiUtils;
import com.miverix.jikercloud.util.Mobile;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedList;

/**
 * 文件下载
 * 
 */
@SuppressLint("NewApi")
public class DownLoadFile implements Runnable {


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
    private String absolutePath = Environment.getExternalStorageDirectory()
            .toString(); //  storage/sdcard0
    /**
     * Remote paths still to fetch; the caller keeps a reference to this list, so every poll and
     * clear here locks on the list itself.
     */
    private LinkedList<String> pathList;


    public DownLoadFile(LinkedList<String> path, DownLoadCallBack callBack,
            String type) {
        this.callBack = callBack;
        this.pathList = path;
        this.type = type;

    }

    @Override
    public void run() {

        // The flag is volatile, so a shutDown from another thread ends the loop once the current
        // item returns.
        while (isDownLoad) {

            next();
            try {
                // Pause between items; an interrupt is only logged and the loop goes on.
                Thread.sleep(400);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }


    public void downLoad(String path) {
        String name = path.substring(path.lastIndexOf("/") + 1); // 获取文件名

        int typelength = type.length();
        // Keeps what follows the first occurrence of type: with type "photo", the path
        // "/disk/photo/a/b.jpg" gives "/a/b.jpg" and "/disk/photo/b.jpg" gives "/b.jpg".
        String restorepath = path.substring(path.indexOf(type) + typelength);// 计算出文件在手机存储的路径
        // A suffix whose only slash is the leading one is a file at the top of the type folder, so
        // it goes under jikerCloud/download; deeper files keep their folders under the storage
        // root, so "/a/b.jpg" becomes root + "/a/b.jpg".
        if (restorepath.lastIndexOf("/") == 0) {
            // 如果计算最主要目录下文件的路径..
            restorepath = absolutePath + "/jikerCloud/download" + restorepath;
        } else {
            restorepath = absolutePath + restorepath;
        }
        Log.e("还原路径==>", restorepath);

        HttpURLConnection urlConn = null;
        try {
            path.substring(0, path.lastIndexOf("/") + 1);
            // The whole remote path is encoded as one query value, so slashes become %2F;
            // URLEncoder writes spaces as "+", and these are rewritten to "%20".
            rul = new URL(
                    backNameHardWare
                            + URLEncoder.encode(path, "utf-8").replaceAll(
                                    "[+]", "%20"));
            Log.e("下载地址==>", rul.toString());
            File file = new File(restorepath);
            // Canonical paths resolve ".." and links, so a path that resolves outside external
            // storage fails here, before any folder or connection is made.
            if (!isInside(new File(absolutePath), new File(restorepath.trim()))) {
                callBack.onFailure(new Exception());
                return;
            }
            // An existing local file is left untouched, and no callback is made for this path.
            if (!file.exists()) {
                String paht1 = restorepath.substring(0,
                        restorepath.lastIndexOf("/") + 1);
                File fileParent = new File(paht1);
                if (!fileParent.exists()) {
                    fileParent.mkdirs();
                }

                urlConn = (HttpURLConnection) rul
                        .openConnection();
                urlConn.setConnectTimeout(5000);
                urlConn.setRequestMethod("GET");
                // Forces the request to be sent, so the length read below comes from the actual
                // response headers.
                urlConn.getResponseCode();

                // getContentLength gives -1 when no length is sent; that passes the space check,
                // and progress then stays 0.
                long length = urlConn.getContentLength();
                if (length < Mobile.getAvailaleSizeLong()) {
                    Log.e("下载大小==>", length + "");
                    final InputStream is = urlConn.getInputStream();
                    // A reported length of 0 counts as a failure, and next is called at once, so
                    // the queue moves on without the 400 ms pause.
                    if (is != null && length!=0) {
                        fos = new FileOutputStream(restorepath.trim());
                        bos = new BufferedOutputStream(fos);
                        int len = 0;
                        int size = 0;
                        byte[] buffer = new byte[1024];
                        boolean done = false;
                        try {
                            while ((len = is.read(buffer)) != -1) {
                                bos.write(buffer, 0, len);

                                size += len;
                                // Percent of the reported length: 1024 of 2048 bytes gives 50.
                                int pro = length > 0 ? (int) (size * 1.0f / (length * 1.0f) * 100) : 0;
                                callBack.onProcess(pro, name);
                                // Checked after every block of up to 1 KB, so shutDown stops even
                                // a large file after the current read.
                                if (!isDownLoad) {
                                    break;
                                }
                            }

                            bos.close();
                            // Only a loop that reached end of stream marks the copy as done; a
                            // break on shutDown or any exception leaves done false, and the
                            // finally block deletes the partial file.
                            done = len == -1;
                        } finally {
                            fos.close();
                            is.close();
                            if (!done) {
                                // 下载被中断或出错，删除未完成的文件
                                new File(restorepath.trim()).delete();
                            }
                        }

                    } else {
                        callBack.onFailure(new Exception());
                        next();
                    }
                }else{
                    callBack.onFailure(new Exception("sd卡空间不足!"));
                }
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
        // A path equal to the base also counts; the separator is appended so that "/base2" is not
        // taken as lying inside "/base".
        return filePath.equals(basePath)
                || filePath.startsWith(basePath.endsWith(File.separator) ? basePath
                        : basePath + File.separator);
    }

    /**
     * 判断是否停止并下载
     */
    private void next() {
        String path;
        synchronized (pathList) {
            // pollFirst removes the path, so isfinish can turn true while this last file is still
            // copying.
            path = pathList.pollFirst();
        }
        if (path != null) {
            downLoad(path);
        } else {
            // Empty queue: success is reported and the flag cleared, which stops run's loop.
            callBack.onSuccess();
            isDownLoad = false; // 一次恢复完成后关闭线程
        }
    }

    /**
     * 判断下载是否完成
     * 
     * @return
     */
    public boolean isfinish() {
        return pathList.isEmpty();
    }

    /**
     * 停止线程的下载
     */
    public void shutDown() {
        // Clearing under the lock keeps a concurrent next from taking another path; the flag then
        // stops both the loop and any copy in progress.
        synchronized (pathList) {
            this.pathList.clear();
        }
        isDownLoad = false;
        callBack.onShutDown();
    }

    /**
     * 下载文件的类型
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

}
