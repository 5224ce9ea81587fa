/*
 * Upload callback base class where subclasses must handle success, while progress and failure
 * default to doing nothing.
 */
package com.miverix.jikercloud.callback;

public abstract class UpLoadCallBack {
	public abstract void onSuccess(String f,String inputpath,String type);
	
	public void onProcessSign(String type,String filePath,int pros){
		
	}
	
	public void onFailure(String err,String inputpath,String type){
		
	}
}
