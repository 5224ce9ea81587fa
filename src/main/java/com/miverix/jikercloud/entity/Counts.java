package com.miverix.jikercloud.entity;

public class Counts {
	private int app;
	private int contacts;
	private int music;
	private int photo;
	private int sms;
	private int video;

	public int getApp() { return app; }
	public void setApp(int app) { this.app = app; }
	public int getContacts() { return contacts; }
	public void setContacts(int contacts) { this.contacts = contacts; }
	public int getMusic() { return music; }
	public void setMusic(int music) { this.music = music; }
	public int getPhoto() { return photo; }
	public void setPhoto(int photo) { this.photo = photo; }
	public int getSms() { return sms; }
	public void setSms(int sms) { this.sms = sms; }
	public int getVideo() { return video; }
	public void setVideo(int video) { this.video = video; }
}
