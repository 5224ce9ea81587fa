/*
 * Describes one file with public fields and no methods; it is Serializable, but icon and bitmap
 * are transient and come back null after deserialization.
 */
package com.miverix.jikercloud.entity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class NativeFileInfo implements Serializable {
	/**
	 * Keep this value unchanged so that earlier serialized instances still load.
	 */
	private static final long serialVersionUID = -4662005454087328030L;
	public String filePath;
	public String fileName;
	public long fileSize;
	public boolean isHidden;
	public boolean IsDir;
	public boolean canRead;
	public boolean canWrite;
	public long ModifiedDate;
	public boolean Selected;
	public transient Drawable icon;
	public transient Bitmap bitmap;
	public String pyName;
	public String author;
	public long dbId;
}
