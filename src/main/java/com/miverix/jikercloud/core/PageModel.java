package com.miverix.jikercloud.core;

import com.miverix.jikercloud.entity.ListContact;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人分页：每页 pageSize 条，页码从 1 开始，超出范围的页为空
 */
public class PageModel {
	private List<ListContact> objects;
	private int pageSize;

	public PageModel(List<ListContact> objects, int pageSize) {
		this.objects = objects;
		this.pageSize = pageSize;
	}

	public List<ListContact> getObjects(int page) {
		int from = (page - 1) * pageSize;
		if (from < 0 || from >= objects.size()) {
			return new ArrayList<ListContact>();
		}
		return objects.subList(from, Math.min(from + pageSize, objects.size()));
	}
}
