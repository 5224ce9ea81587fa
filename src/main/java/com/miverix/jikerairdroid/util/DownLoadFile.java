/*
 * Downloads a queue of relative paths, fetched from a fixed base URL plus uid, into the same paths
 * under external storage on one background thread. run calls next every 400 ms; next polls the
 * shared LinkedList and passes the path to downLoad, or clears isDownLoad when the queue is empty,
 * ending the loop. shutDown clears both queue and flag, so an active copy stops and its partial
 * file is deleted.
 */
package com.miverix.jikerairdroid.util;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

/**
 * 文件下载
 */
public class DownLoadFile implements Runnable {

    private URL rul = null;
    private FileOutputStream fos = null;
    private BufferedOutputStream bos = null;
    private Context context;
    private DownLoadCallBack callBack;
    private String uid;
    private String bauckName = "http://downloads.example/";
    private String absolutePath = Environment.getExternalStorageDirectory().toString();// 手机sd卡
    /**
     * Pending relative paths; every access is synchronized on this list because shutDown and
     * isfinish can be called from threads other than the worker.
     */
    private LinkedList<String> path;
    /**
     * Volatile so that a false written by shutDown is seen by the worker's run and copy loops.
     */
    protected volatile boolean isDownLoad = true;

    public DownLoadFile(List<String> path, String uid, DownLoadCallBack callBack) {
        this.uid = uid;
        this.callBack = callBack;
        this.path = new LinkedList<>();
        for (String pa : path) {
            this.path.add(pa);
        }
    }

    public void execute(Context context) {
        this.context = context;
        new Thread(this).start();
    }

    @Override
    public void run() {
        /*
         * 循环下载
         */
        while (isDownLoad) {
            next();
            try {
                Thread.sleep(400);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @param path 下载路径
     */
    private void downLoad(String path) {
        try {
            try {
                // URLEncoder escapes slashes too and turns spaces into '+', so "/a b/c.jpg"
                // becomes "%2Fa+b%2Fc.jpg" and then "%2Fa%20b%2Fc.jpg"; a literal '+' in the path
                // was already escaped as %2B, so the replace only affects spaces.
                String pathURl = URLEncoder.encode(path, "utf-8");
                rul = new URL(bauckName + uid + pathURl.replace("+", "%20"));
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        File file = new File(absolutePath + path);
        // 路径超出sd卡目录时跳过该文件
        if (!isInsideBase(absolutePath + path) || !isInsideBase((absolutePath + path).trim())) {
            return;
        }
        if (file.exists()) {
            callBack.onSuccess();
        } else {
            // For "/a b/c.jpg", name is "c.jpg" and paht1 is the storage root plus "/a b/", whose
            // directories are created if missing.
            String name = path.substring(path.lastIndexOf("/") + 1);
            String paht1 = absolutePath + path.substring(0, path.lastIndexOf("/") + 1);
            File fileParent = new File(paht1);
            if (!fileParent.exists())
                fileParent.mkdirs();
            InputStream is = null;
            HttpURLConnection urlConn = null;
            try {
                urlConn = (HttpURLConnection) rul.openConnection();
                urlConn.setConnectTimeout(5000); //设置URL连接的超时值为5000毫秒
                urlConn.setRequestMethod("GET"); //设置向URL请求访问资源的方式
                // getResponseCode sends the request; an HTTP error status makes getInputStream
                // throw, which lands in the catch and skips the file.
                urlConn.getResponseCode(); //向服务器发请求
                urlConn.getContentLength(); //获取远程资源的字节数
                is = urlConn.getInputStream();
                if (is == null) {
                    next();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // 连接失败时跳过该文件
            if (is == null) {
                if (urlConn != null) {
                    urlConn.disconnect();
                }
                return;
            }

            try {
                fos = new FileOutputStream((paht1 + name).trim());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                closeQuietly(is);
                urlConn.disconnect();
                return;
            }
            bos = new BufferedOutputStream(fos);
            byte[] buffer = new byte[1024];
            int len;
            try {
                // Copies in 1 KB chunks, calling onProcess after every chunk and checking the flag
                // so shutDown can stop mid-file.
                while ((len = is.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                    callBack.onProcess();
                    if (!isDownLoad) {
                        break;
                    }
                }
                // len is -1 only when the stream was read to the end. A break caused by shutDown
                // leaves a partial file, which is deleted.
                if (len == -1) {
                    bos.close();
                    fos.close();
                    callBack.onSuccess();
                } else {
                    bos.close();
                    fos.close();
                    new File(paht1 + name).delete();
                }
            } catch (IOException e) {
                e.printStackTrace();
                closeQuietly(fos);
                new File(paht1 + name).delete();
                callBack.onFailure(e);
            } finally {
                closeQuietly(fos);
                closeQuietly(is);
                urlConn.disconnect();
            }
        }
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Canonical paths resolve ".." and symlinks, so a target like base + "/../x" ends outside and
     * fails; appending the separator keeps a sibling directory named base + "2" from passing the
     * prefix test. An IOException counts as outside.
     */
    private boolean isInsideBase(String target) {
        try {
            String base = new File(absolutePath).getCanonicalPath();
            String canonical = new File(target).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return canonical.equals(base) || canonical.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 下载下一个
     */
    private void next() {
        boolean empty;
        String p = null;
        // Emptiness check and poll happen under one lock so shutDown cannot clear the list between
        // them; the download itself runs outside the lock.
        synchronized (path) {
            empty = path.isEmpty();
            if (!empty) {
                p = path.pollFirst();
            }
        }
        if (!empty) {
            downLoad(p);
        } else {
            isDownLoad = false;
        }
    }

    /**
     * True as soon as the last path has been taken from the queue, which can be before that file
     * finishes downloading.
     */
    public boolean isfinish() {
        synchronized (path) {
            return path.isEmpty();
        }
    }

    /**
     * onShutDown is called on the caller's thread, before the worker has necessarily stopped.
     */
    public void shutDown() {
        synchronized (path) {
            path.clear();
        }
        isDownLoad = false;
        callBack.onShutDown();
    }
}
