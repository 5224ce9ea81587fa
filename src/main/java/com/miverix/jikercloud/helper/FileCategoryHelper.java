package com.miverix.jikercloud.helper;

import android.content.Context;

/** 本地文件的分类(上传选择的文件页只创建它) */
public class FileCategoryHelper {

	public FileCategoryHelper(Context context) {
	}
}
