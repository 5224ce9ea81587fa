/*
 * Holds two Integer lists, sys and sd, each created empty; the getters return the live lists, so
 * callers can fill them in place.
 */
package com.miverix.jikerairdroid.entity;

import java.util.ArrayList;
import java.util.List;

public class DownloadRingZipBean {
	public DownloadRingZipBean() {
	}
	private List<Integer> sys = new ArrayList<Integer>();
	private List<Integer> sd = new ArrayList<Integer>();
	public List<Integer> getSys() {
		return sys;
	}
	public void setSys(List<Integer> sys) {
		this.sys = sys;
	}
	public List<Integer> getSd() {
		return sd;
	}
	public void setSd(List<Integer> sd) {
		this.sd = sd;
	}
	
	
}
