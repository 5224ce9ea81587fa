/*
 * Holds totals for images, audio and video: each type has a long cap value and an int totle count,
 * all public, with plain accessors.
 */
package com.miverix.jikerairdroid.entity;

public class Media {

	/**
	 * The cap values are long while the totle values are int, so a cap above Integer.MAX_VALUE
	 * (2147483647) still fits here but would overflow if cast to int.
	 */
	public long 		capImage;
	public int 			totleImage;
	
	public long 		capAudio;
	public int 			totleAudio;

	public long 		capVideo;
	public int 			totleVideo;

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
