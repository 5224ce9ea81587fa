/*
 * Carries a list of MusicBean entries along with five int values (offset, inc, order, pcount,
 * count) and three MusicDefault objects named alarm, ringtone and notification. Each field is
 * private and has a getter and setter.
 */
package com.miverix.jikercloud.entity;

import java.util.List;

public class MusicList {
	/**
	 * getList returns the stored list itself, so changes made through that reference show up in
	 * this object.
	 */
	private List<MusicBean> list;
	private int offset;
	private int inc;
	private int order;
	private int pcount;
	private int count;
	private MusicDefault alarm;
	private MusicDefault ringtone;
	private MusicDefault notification;

	public List<MusicBean> getList() {
		return list;
	}

	public void setList(List<MusicBean> list) {
		this.list = list;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getInc() {
		return inc;
	}

	public void setInc(int inc) {
		this.inc = inc;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public int getPcount() {
		return pcount;
	}

	public void setPcount(int pcount) {
		this.pcount = pcount;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public MusicDefault getAlarm() {
		return alarm;
	}

	public void setAlarm(MusicDefault alarm) {
		this.alarm = alarm;
	}

	public MusicDefault getRingtone() {
		return ringtone;
	}

	public void setRingtone(MusicDefault ringtone) {
		this.ringtone = ringtone;
	}

	public MusicDefault getNotification() {
		return notification;
	}

	public void setNotification(MusicDefault notification) {
		this.notification = notification;
	}

	/**
	 * Builds the text from each field's own string form, so the list prints every element through
	 * its toString. The list and MusicDefault fields print as null when unset.
	 */
	@Override
	public String toString() {
		return "MusicList [list=" + list + ", offset=" + offset + ", inc="
				+ inc + ", order=" + order + ", pcount=" + pcount + ", count="
				+ count + ", alarm=" + alarm + ", ringtone=" + ringtone
				+ ", notification=" + notification + "]";
	}

}
