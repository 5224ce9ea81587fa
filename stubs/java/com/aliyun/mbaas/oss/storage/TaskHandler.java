package com.aliyun.mbaas.oss.storage;

/** Stand-in for the OSS SDK v1 handle of a background task (see com.aliyun.mbaas.oss.OSSClient). */
public class TaskHandler {
	volatile boolean cancelled;

	public void cancel() {
		cancelled = true;
	}
}
