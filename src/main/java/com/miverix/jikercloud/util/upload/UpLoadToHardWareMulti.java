package com.miverix.jikercloud.util.upload;

import com.miverix.jikercloud.callback.UpLoadCallBack;
import com.miverix.jikercloud.core.WifiUtils;

import java.io.File;
import java.util.LinkedList;

/**
 * 选中的本地文件逐个上传到路由器硬盘的目录path下(名字不变)，请求同UpLoadToHardWareSignle；
 * 进度回报当前文件已发送的字节数。
 */
public class UpLoadToHardWareMulti extends UpLoadToHardWareSignle {
	private LinkedList<String> files;
	private String path;

	public UpLoadToHardWareMulti(LinkedList<String> files, UpLoadCallBack callback, String path) {
		super(WifiUtils.getImsi1(), callback);
		this.files = files;
		this.path = path;
	}

	@Override
	public void execute() {
		for (String file : files) {
			execute(file, "file");
		}
	}

	@Override
	void upLoad(String file, String type) {
		send(path, new File(file).getName(), file, file, type);
	}

	@Override
	int progress(long size, long total) {
		return (int) size;
	}
}
