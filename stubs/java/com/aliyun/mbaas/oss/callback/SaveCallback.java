package com.aliyun.mbaas.oss.callback;

import com.aliyun.mbaas.oss.model.OSSException;

/** Stand-in for the OSS SDK v1 upload callback (see com.aliyun.mbaas.oss.OSSClient). */
public interface SaveCallback {
	void onSuccess(String objectKey);

	void onProgress(String objectKey, int byteCount, int totalSize);

	void onFailure(String objectKey, OSSException ossException);
}
