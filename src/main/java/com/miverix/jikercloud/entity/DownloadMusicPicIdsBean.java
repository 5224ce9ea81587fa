package com.miverix.jikercloud.entity;

import java.util.List;

public class DownloadMusicPicIdsBean {
	private List<String> ids;

	public List<String> getIds() { return ids; }
	public void setIds(List<String> ids) { this.ids = ids; }
}
