/*
 * Describes one file entry through public fields: selection and refresh flags (both false
 * initially), path, name, modified time, size, access and hidden flags, a count and dbId.
 */
package com.miverix.jikercloud.entity;

public class FileInfo{
	public boolean Selected = false;
	public boolean IsDir;
	public String filePath;
	public String fileName;
	public long ModifiedDate;
	public long fileSize;
	public boolean canRead;
	public boolean canWrite;
	public boolean isHidden;
	public int Count;
	
	public boolean isFresh = false;
	
	//***当数据库使用的时候***
	public long dbId;

}
