/*
 * Wraps a list of FuzzyContacts results that starts empty, so getSearch_list returns non-null
 * unless a caller sets null.
 */
package com.miverix.jikerairdroid.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 模糊查询帮助类
 */
public class DailingSearcherNum {

	//模糊查询结果数据
	private List<FuzzyContacts> search_list = new ArrayList<FuzzyContacts>();
	
	public List<FuzzyContacts> getSearch_list() {
		return search_list;
	}

	public void setSearch_list(List<FuzzyContacts> search_list) {
		this.search_list = search_list;
	}

}
