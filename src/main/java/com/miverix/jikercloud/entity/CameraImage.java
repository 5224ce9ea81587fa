/*
 * Holds two int values, camera and wallpaper, each 0 until set, behind plain getters and setters.
 */
package com.miverix.jikercloud.entity;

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
