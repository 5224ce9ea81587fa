/*
 * Callbacks for refreshing stored download data, progress, item state and an end alert.
 */
package com.miverix.jikercloud.download;

public interface RefreshDataListener {
	public void refreshData();//刷新数据库相关的数据
	public void refreshUI(int progress);//刷新UI
	public void refreshUI(int id,int progress);//刷新UI
	public void showendalert();
	public void refreshState(int id);//刷新某ITEM的状态
}
