package com.miverix.jikercloud.entity;

import java.util.List;

public class DelContact {
	public List<String> ids;

	public List<String> getIds() {
		return ids;
	}
}
