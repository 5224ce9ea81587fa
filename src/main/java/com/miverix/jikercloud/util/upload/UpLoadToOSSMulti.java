package com.miverix.jikercloud.util.upload;

import android.content.Context;

import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.OSSException;
import com.aliyun.mbaas.oss.storage.OSSBucket;
import com.aliyun.mbaas.oss.storage.OSSFile;
import com.aliyun.mbaas.oss.storage.TaskHandler;
import com.miverix.jikercloud.callback.UpLoadCallBack;
import com.miverix.jikercloud.entity.OSSKeyBean;

import java.util.LinkedList;

/**
 * 外网时选中的本地文件逐个上传到阿里云OSS(签名、主机、权限同UpLoadToOSSSignle)，
 * key为"<手机号>/sda1/<文件名(去空格)>"；进度回报当前文件已发送的字节数。
 */
public class UpLoadToOSSMulti extends UpLoadToOSSSignle {
	private UpLoadCallBack callback;
	private String phone;
	private LinkedList<String> files;
	private OSSBucket bucket;
	private TaskHandler tHandler;
	private boolean isRun = true;
	private int index;

	public UpLoadToOSSMulti(Context context, String phone, LinkedList<String> files, UpLoadCallBack callback, OSSKeyBean bean) {
		super(context, phone, callback, bean);
		this.phone = phone;
		this.files = files;
		this.callback = callback;
		bucket = new OSSBucket(bean.getBucketName());
	}

	@Override
	public void execute() {
		if (isRun && index < files.size()) {
			upLoad(files.get(index++));
		}
	}

	@Override
	public void shutDown() {
		isRun = false;
		if (tHandler != null) {
			tHandler.cancel();
		}
	}

	private void upLoad(final String path) {
		OSSFile ossData = new OSSFile(bucket, phone + "/sda1/" + path.substring(path.lastIndexOf("/") + 1).replace(" ", ""));
		ossData.setUploadFilePath(path, "application/octet-stream");
		ossData.enableUploadCheckMd5sum();
		tHandler = ossData.uploadInBackground(new SaveCallback() {
			@Override
			public void onSuccess(String objectKey) {
				callback.onSuccess(objectKey, path, "file");
				execute();
			}

			@Override
			public void onProgress(String objectKey, int byteCount, int totalSize) {
				callback.onProcessSign("file", path, byteCount);
			}

			@Override
			public void onFailure(String objectKey, OSSException ossException) {
				callback.onFailure(ossException.toString(), path, "file");
				execute();
			}
		});
	}
}
