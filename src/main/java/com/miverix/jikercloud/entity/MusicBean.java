package com.miverix.jikercloud.entity;

public class MusicBean {
	private int id;
	private String name;
	private int album;
	private String album_name;
	private int artist;
	private String artist_name;
	private String df;
	private long date_add;
	private long duration;
	private String ext;
	private long size;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public int getAlbum() { return album; }
	public void setAlbum(int album) { this.album = album; }
	public String getAlbum_name() { return album_name; }
	public void setAlbum_name(String album_name) { this.album_name = album_name; }
	public int getArtist() { return artist; }
	public void setArtist(int artist) { this.artist = artist; }
	public String getArtist_name() { return artist_name; }
	public void setArtist_name(String artist_name) { this.artist_name = artist_name; }
	public String getDf() { return df; }
	public void setDf(String df) { this.df = df; }
	public long getDate_add() { return date_add; }
	public void setDate_add(long date_add) { this.date_add = date_add; }
	public long getDuration() { return duration; }
	public void setDuration(long duration) { this.duration = duration; }
	public String getExt() { return ext; }
	public void setExt(String ext) { this.ext = ext; }
	public long getSize() { return size; }
	public void setSize(long size) { this.size = size; }
}
