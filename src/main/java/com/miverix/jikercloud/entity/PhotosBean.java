/*
 * Holds one photo entry as Strings named cur_path, fileName, fileSize, filefmart, filetime,
 * GroupName, icon, key and devdown. It also has a per-item checked flag and a class-wide isEdit
 * flag.
 */
package com.miverix.jikercloud.entity;

import java.io.Serializable;

public class PhotosBean implements Serializable{
   
	/**
	 * Fixed serialization id; changing it stops earlier serialized instances from loading.
	 */
	private static final long  serialVersionUID= 9222599519929384148L ;
	private String cur_path;
    private String fileName;
    /**
     * Stored as a String, so a numeric comparison needs parsing first.
     */
    private String fileSize;
    private String filefmart;
    private String filetime;
    private String GroupName;
    private String icon;
    /**
     * Exposed as the bean property checked through isChecked and setChecked; it starts false.
     */
    private boolean isChecked;
	/**
	 * Static and public, so one value is shared by every PhotosBean and is not written out on
	 * serialization. Setting it for one item sets it for all of them.
	 */
	public static boolean isEdit=false;
	private String key;
	private String devdown;

    public String getDevdown() {
		return devdown;
	}

	public void setDevdown(String devdown) {
		this.devdown = devdown;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getCur_path() {
        return cur_path;
    }

    public void setCur_path(String cur_path) {
        this.cur_path = cur_path;
    }



    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }


    public String getFilefmart() {
        return filefmart;
    }

    public void setFilefmart(String filefmart) {
        this.filefmart = filefmart;
    }

    public String getFiletime() {
        return filetime;
    }

    public void setFiletime(String filetime) {
        this.filetime = filetime;
    }


    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String groupName) {
        GroupName = groupName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
