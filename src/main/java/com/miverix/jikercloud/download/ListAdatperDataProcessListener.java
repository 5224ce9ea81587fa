package com.miverix.jikercloud.download;

/**
 * adapter的keyPressProcess 回调，并重写该方法在其他类中进行有关处理
 */
public interface ListAdatperDataProcessListener
{
    public void keyPressProcess(Object data, int key);

    /**
     * 按钮按下后的回调
     * 
     * @param data
     * @param key
     * @param progress
     */
    public void keyPressProcess(Object data, int key, int progress);
}
