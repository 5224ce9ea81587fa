/*
 * Holds two int values, in_others and in_camera, and two long values, in_others_size and
 * in_camera_size, all public and defaulting to zero.
 */
package com.miverix.jikercloud.entity;

public class VideoSizeAndCount {
	public int in_others;
	/**
	 * Nothing links a count to its size here, so each pair has to be set separately to stay
	 * consistent.
	 */
	public long in_others_size;
	public int in_camera;
	public long in_camera_size;

	public long getIn_others_size() {
		return in_others_size;
	}

	public void setIn_others_size(long in_others_size) {
		this.in_others_size = in_others_size;
	}

	public long getIn_camera_size() {
		return in_camera_size;
	}

	public void setIn_camera_size(long in_camera_size) {
		this.in_camera_size = in_camera_size;
	}

	public int getIn_others() {
		return in_others;
	}

	public void setIn_others(int in_others) {
		this.in_others = in_others;
	}

	public int getIn_camera() {
		return in_camera;
	}

	public void setIn_camera(int in_camera) {
		this.in_camera = in_camera;
	}
}
