/*
 * Holds two public int values, sys and def, and a package-private list of Sounds that starts empty
 * rather than null.
 */
package com.miverix.jikercloud.entity;

import java.util.ArrayList;
import java.util.List;

public class SoudList {
	public int sys;
	public int def;

	List<Sounds> list = new ArrayList<Sounds>();

	public int getDef() {
		return def;
	}

	public void setDef(int def) {
		this.def = def;
	}

	public int getSys() {
		return sys;
	}

	public void setSys(int sys) {
		this.sys = sys;
	}

	public List<Sounds> getList() {
		return list;
	}

	public void setList(List<Sounds> list) {
		this.list = list;
	}

	/**
	 * Prints under the label soud_list and includes each Sounds entry through its own toString.
	 */
	@Override
	public String toString() {
		return "soud_list [def=" + def + ", sys=" + sys + ", list=" + list + "]";
	}

}
