/*
 * Wraps one list of AlbumBean; the getter returns the stored reference itself.
 */
package com.miverix.jikercloud.entity;

import java.util.List;

public class MusicAlbum {
	private List<AlbumBean> list;

	public List<AlbumBean> getList() {
		return list;
	}

	public void setList(List<AlbumBean> list) {
		this.list = list;
	}
}
