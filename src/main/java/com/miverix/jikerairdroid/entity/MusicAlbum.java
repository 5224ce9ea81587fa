/*
 * Wraps a private list of AlbumBean that stays null until setList is called.
 */
package com.miverix.jikerairdroid.entity;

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
