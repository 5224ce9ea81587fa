/*
 * Holds two independent Integer lists, sys and sd, each starting as an empty ArrayList; the
 * setters store the caller's list itself, so null is accepted.
 */
package com.miverix.jikercloud.entity;

import java.util.ArrayList;
import java.util.List;

public class DownloadRingZipBean {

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
