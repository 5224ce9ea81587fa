/*
 * Holds one batch of music results together with its paging values and three MusicDefault entries
 * named alarm, ringtone and notification. All fields are private and reached through plain
 * accessors. Nothing here checks that the list size matches inc or that offset stays below count.
 */
package com.miverix.jikerairdroid.entity;

import java.util.List;

/***
 * music类总类
 */
public class MusicList {
	
	
	/**
	 * Null until setList is called.
	 */
	private   List<MusicBean> list   ;
	private    int offset   ;    //    偏移位置
	private   int inc   ;      //     一次返回多少歌曲
	private    int order   ;       //   排序标准
	private    int pcount   ;
	private    int count;    //   总歌曲数目
	private    MusicDefault alarm   ;
	private    MusicDefault ringtone;   
	private   MusicDefault notification  ;
	
 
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
	 * Concatenating list calls the list's own toString, and through it each MusicBean's; a null
	 * list or MusicDefault prints as "null".
	 */
	@Override
	public String toString() {
		return "MusicList [list=" + list + ", offset=" + offset + ", inc="
				+ inc + ", order=" + order + ", pcount=" + pcount + ", count="
				+ count + ", alarm=" + alarm + ", ringtone=" + ringtone
				+ ", notification=" + notification + "]";
	}
	
	
	
}
