package com.miverix.jikercloud.util.upload;

/**
 * 上传器：备份/上传的文件一个个交给它，结果经UpLoadCallBack回报
 */
public interface UpLoadDao {

	/** 开始上传构造时给的文件 */
	public void execute();

	/** 上传一个文件，type为分类(photo、video、audio、apk、sms、contact、call) */
	public void execute(String path, String type);

	/** 停止上传 */
	public void shutDown();
}
