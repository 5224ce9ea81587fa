/*
 * Progress, failure, success and shutdown events that DownLoadFile reports while downloading.
 */
package com.miverix.jikerairdroid.util;

/**
 * 下载回调
 */
public interface DownLoadCallBack {
    void onProcess();

    void onFailure(Exception e);

    void onSuccess();

    void onShutDown();
}
