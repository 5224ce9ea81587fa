package com.miverix.jikercloud.entity;

public class AlbumBean {
	private int id;
	private String name;
	private String artist;
	private boolean has_art;
	private int songs;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getArtist() { return artist; }
	public void setArtist(String artist) { this.artist = artist; }
	public boolean isHas_art() { return has_art; }
	public void setHas_art(boolean has_art) { this.has_art = has_art; }
	public int getSongs() { return songs; }
	public void setSongs(int songs) { this.songs = songs; }
}
