package com.miverix.jikercloud.entity;

import java.util.List;

public class ContactInsertGroupBean {
	public List<String> ids;
	public List<String> adds;

	public List<String> getIds() {
		return ids;
	}
	public List<String> getAdds() {
		return adds;
	}
}
