/*
 * Holds ten public long values named sys_avail, photo, video, sd_size, sys_size, music, ebook,
 * ext_sd_size, ext_sd_avail and sd_avail, each with a getter and setter.
 */
package com.miverix.jikercloud.entity;

public class Size {
	/**
	 * All values start at 0, and nothing here ties an avail value to its size value, so a reader
	 * cannot assume avail stays at or below size.
	 */
	public long sys_avail;
	/**
	 * Being public, these fields can be set directly without the setters; both routes store the
	 * same value.
	 */
	public long photo;
	public long video;
	public long sd_size;
	public long sys_size;
	public long music;
	public long ebook;
	public long ext_sd_size;
	public long ext_sd_avail;
	public long sd_avail;

	public long getEbook() {
		return ebook;
	}

	public void setEbook(long ebook) {
		this.ebook = ebook;
	}

	public long getExt_sd_avail() {
		return ext_sd_avail;
	}

	public void setExt_sd_avail(long ext_sd_avail) {
		this.ext_sd_avail = ext_sd_avail;
	}

	public long getExt_sd_size() {
		return ext_sd_size;
	}

	public void setExt_sd_size(long ext_sd_size) {
		this.ext_sd_size = ext_sd_size;
	}

	public long getMusic() {
		return music;
	}

	public void setMusic(long music) {
		this.music = music;
	}

	public long getPhoto() {
		return photo;
	}

	public void setPhoto(long photo) {
		this.photo = photo;
	}

	public long getSd_avail() {
		return sd_avail;
	}

	public void setSd_avail(long sd_avail) {
		this.sd_avail = sd_avail;
	}

	public long getSd_size() {
		return sd_size;
	}

	public void setSd_size(long sd_size) {
		this.sd_size = sd_size;
	}

	public long getSys_avail() {
		return sys_avail;
	}

	public void setSys_avail(long sys_avail) {
		this.sys_avail = sys_avail;
	}

	public long getSys_size() {
		return sys_size;
	}

	public void setSys_size(long sys_size) {
		this.sys_size = sys_size;
	}

	public long getVideo() {
		return video;
	}

	public void setVideo(long video) {
		this.video = video;
	}
}
