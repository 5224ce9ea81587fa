/*
 * Holds three pairs of values, a long cap and an int totle for each of image, audio and video, all
 * defaulting to zero.
 */
package com.miverix.jikercloud.entity;

public class Media {
	/**
	 * The fields are public, so code can read or write them directly as well as through the
	 * getters and setters below, with the same effect.
	 */
	public long capImage;
	public int totleImage;
	public long capAudio;
	public int totleAudio;
	public long capVideo;
	public int totleVideo;

	public long getCapImage() {
		return capImage;
	}

	public void setCapImage(long capImage) {
		this.capImage = capImage;
	}

	public int getTotleImage() {
		return totleImage;
	}

	public void setTotleImage(int totleImage) {
		this.totleImage = totleImage;
	}

	public long getCapAudio() {
		return capAudio;
	}

	public void setCapAudio(long capAudio) {
		this.capAudio = capAudio;
	}

	public int getTotleAudio() {
		return totleAudio;
	}

	public void setTotleAudio(int totleAudio) {
		this.totleAudio = totleAudio;
	}

	public long getCapVideo() {
		return capVideo;
	}

	public void setCapVideo(long capVideo) {
		this.capVideo = capVideo;
	}

	public int getTotleVideo() {
		return totleVideo;
	}

	public void setTotleVideo(int totleVideo) {
		this.totleVideo = totleVideo;
	}

}
