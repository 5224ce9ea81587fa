/*
 * Records two int settings, camera and wallpaper, through direct getters and setters; both start
 * at 0 and nothing checks their values.
 */
package com.miverix.jikerairdroid.entity;

/**
 * 壁纸和相册的设置，仅仅用来记录数据
 */
public class CameraImage {
	
	private int camera;
	private int wallpaper;

	public int getCamera() {
		return camera;
	}
	public void setCamera(int camera) {
		this.camera = camera;
	}
	public int getWallpaper() {
		return wallpaper;
	}
	public void setWallpaper(int wallpaper) {
		this.wallpaper = wallpaper;
	}
}
