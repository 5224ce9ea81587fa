/*
 * Groups PhotosBean items under a name; the getter returns the stored ArrayList itself, and it
 * stays null until setGroupList is called.
 */
package com.miverix.jikercloud.entity;

import java.util.ArrayList;

public class PhotosGroupBean {
	private String GroupName;
	private ArrayList<PhotosBean> GroupList;
	public String getGroupName() {
		return GroupName;
	}
	public void setGroupName(String groupName) {
		GroupName = groupName;
	}
	public ArrayList<PhotosBean> getGroupList() {
		return GroupList;
	}
	public void setGroupList(ArrayList<PhotosBean> groupList) {
		GroupList = groupList;
	}
	
}
