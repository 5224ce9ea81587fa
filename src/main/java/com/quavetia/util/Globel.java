package com.quavetia.util;

import android.app.Activity;
import android.content.BroadcastReceiver;

import com.quavetia.androidassist.FileServer;
import com.quavetia.androidassist.MsgServer;
import com.quavetia.androidassist.NotifyServer;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 手机助手各服务共用的端口、包头长度、状态和数据结构
 */
public class Globel
{
	public static final int CommonMsgPort=9001;	//消息端口
	public static final int FilePort=9002;		//文件端口
	public static final int NotifyPort=9003;	//通知端口
	public static final int PACKETHEADLEN=10;	//包头：2字节消息号+8字节包长

	public static Activity mainActivity;		//主界面，各服务用它作Context
	public static OutputStream m_output;		//通知端口上客户端的输出流
	public static int m_iPower;					//电池电量
	public static BroadcastReceiver m_powerBroadCast;
	public static MsgServer m_msgServer;
	public static FileServer m_fileServer;
	public static NotifyServer m_notifyServer;
	public static Map<String,byte[]> m_apkLogMap=new HashMap<String,byte[]>();	//包名->应用图标
	public static ArrayList<String> m_ebookArrayList=new ArrayList<String>(Arrays.asList("ebook"));	//SD卡上的电子书目录
	public static ArrayList<String> m_ebookExtArrayList=new ArrayList<String>(Arrays.asList(".txt",".pdf",".epub",".umd"));

	public static class AppInfo
	{
		public short appType;		//0用户应用 1系统应用
		public long lApkSize;
		public short appLocation;	//0手机内存 1SD卡
		public String strName;
		public String strPackage;
		public String strVersionName;
		public int iVersionCode;
		public long lInstallTime;
	}

	public static class PhotoInfo
	{
		public int iID;
		public String strShowName;
		public String strPath;
		public long lSize;
	}

	public static class VideoInfo extends PhotoInfo
	{
		public int iDuration;
	}

	public static class MusicInfo extends VideoInfo
	{
		public String strAlbum;
		public String strArtist;
		public boolean isRing;
	}

	public static class FileInfo
	{
		public String strPath;
		public long lSize;
		public boolean isFile;
		public long lLastModifyTime;
	}

	public static class FileSystemInfo
	{
		public String strShowName;
		public String strRootDir;
	}

	public static class GroupInfo
	{
		public String group;
		public short groupType;	//组的id
	}

	public static class PhoneInfo
	{
		public String phoneNumber;
		public short phoneType;
	}

	public static class EmailInfo
	{
		public String email;
		public short emailType;
	}

	public static class AddressInfo
	{
		public String address;
		public short addressType;
	}

	public static class IMInfo
	{
		public String im;
		public short imType;
	}

	public static class ContactInfo
	{
		public int iID;
		public String strShowName;
		public ArrayList<PhoneInfo> phoneArray;
		public ArrayList<EmailInfo> emailArray;
		public ArrayList<Short> groupArray;
		public ArrayList<AddressInfo> addressArray;
		public ArrayList<String> noteArrayList;
		public ArrayList<IMInfo> imArrayList;
	}
}
