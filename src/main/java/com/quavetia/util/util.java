package com.quavetia.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * 手机助手的工具函数：写回应包，读取应用、媒体、文件、联系人和手机信息
 */
public class util
{
	//回应包：包头（2字节消息号+8字节包长）后接数据
	public static void WriteResponseData(short iMsgID,byte[] data,OutputStream output)
	{
		try {
			byte[] packet=CommandBytesStream.combByte(null,iMsgID);
			packet=CommandBytesStream.combByte(packet,(long)(data==null?0:data.length));
			if(data!=null)
				packet=CommandBytesStream.append(packet,data);
			output.write(packet);
			output.flush();
		} catch (Exception e) {
			Log.v("AndroidAssist","WriteResponseData:"+e);
		}
	}

	//分条回应：数据前加1字节标志（1一条数据，2/3结束）
	public static void WriteExternalResponseData(short iMsgID,byte[] data,byte flag,OutputStream output)
	{
		WriteResponseData(iMsgID,CommandBytesStream.append(new byte[]{flag},data==null?new byte[0]:data),output);
	}

	static Context context()
	{
		return Globel.mainActivity;
	}

	public static LinkedList<Globel.AppInfo> GetInstalledApp()
	{
		LinkedList<Globel.AppInfo> appList=new LinkedList<Globel.AppInfo>();
		PackageManager pm=context().getPackageManager();
		for(PackageInfo pinfo:pm.getInstalledPackages(0))
		{
			ApplicationInfo ainfo=pinfo.applicationInfo;
			Globel.AppInfo app=new Globel.AppInfo();
			app.appType=(short)((ainfo.flags&ApplicationInfo.FLAG_SYSTEM)!=0?1:0);
			app.appLocation=(short)((ainfo.flags&ApplicationInfo.FLAG_EXTERNAL_STORAGE)!=0?1:0);
			app.lApkSize=new File(ainfo.sourceDir).length();
			app.strName=ainfo.loadLabel(pm).toString();
			app.strPackage=pinfo.packageName;
			app.strVersionName=pinfo.versionName;
			app.iVersionCode=pinfo.versionCode;
			app.lInstallTime=pinfo.firstInstallTime;
			appList.add(app);
		}
		return appList;
	}

	static <T extends Globel.PhotoInfo> LinkedList<T> QueryMedia(Uri uri,Class<T> cls)
	{
		Cursor cursor=context().getContentResolver().query(uri,null,null,null,null);
		if(cursor==null)
			return null;
		LinkedList<T> list=new LinkedList<T>();
		try {
			while(cursor.moveToNext())
			{
				T info=cls.newInstance();
				info.iID=cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
				info.strShowName=cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
				info.strPath=cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
				info.lSize=cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE));
				if(info instanceof Globel.VideoInfo)
					((Globel.VideoInfo)info).iDuration=cursor.getInt(cursor.getColumnIndex("duration"));
				if(info instanceof Globel.MusicInfo)
				{
					Globel.MusicInfo music=(Globel.MusicInfo)info;
					music.strShowName=cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
					music.strAlbum=cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
					music.strArtist=cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
					music.isRing=cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_RINGTONE))!=0;
				}
				list.add(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		cursor.close();
		return list;
	}

	static <T extends Globel.PhotoInfo> T First(LinkedList<T> list)
	{
		return list==null||list.isEmpty()?null:list.getFirst();
	}

	public static LinkedList<Globel.MusicInfo> GetAllMusics()
	{
		return QueryMedia(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,Globel.MusicInfo.class);
	}

	public static LinkedList<Globel.VideoInfo> GetAllVideos()
	{
		return QueryMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,Globel.VideoInfo.class);
	}

	public static LinkedList<Globel.PhotoInfo> GetAllPhotos()
	{
		return QueryMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,Globel.PhotoInfo.class);
	}

	public static Globel.MusicInfo GetMusicByURI(Uri uri)
	{
		return First(QueryMedia(uri,Globel.MusicInfo.class));
	}

	public static Globel.VideoInfo GetVideoByURI(Uri uri)
	{
		return First(QueryMedia(uri,Globel.VideoInfo.class));
	}

	public static Globel.PhotoInfo GetPhotoByURI(Uri uri)
	{
		return First(QueryMedia(uri,Globel.PhotoInfo.class));
	}

	//SD卡根目录，以"/"结尾
	public static ArrayList<String> GetSDPath()
	{
		ArrayList<String> pathList=new ArrayList<String>();
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			pathList.add(Environment.getExternalStorageDirectory().getPath()+"/");
		return pathList;
	}

	public static LinkedList<Globel.FileSystemInfo> GetFileSystemInfo()
	{
		LinkedList<Globel.FileSystemInfo> list=new LinkedList<Globel.FileSystemInfo>();
		Globel.FileSystemInfo phone=new Globel.FileSystemInfo();
		phone.strShowName="手机";
		phone.strRootDir="/";
		list.add(phone);
		for(String strSDPath:GetSDPath())
		{
			Globel.FileSystemInfo sd=new Globel.FileSystemInfo();
			sd.strShowName="SD卡";
			sd.strRootDir=strSDPath;
			list.add(sd);
		}
		return list;
	}

	//列出目录下的文件，iDeep为层数；extList不为空时只列出这些扩展名的文件
	public static LinkedList<Globel.FileInfo> EnumFiles(String strPath,ArrayList<String> extList,int iDeep)
	{
		File[] files=new File(strPath).listFiles();
		if(files==null)
			return null;
		LinkedList<Globel.FileInfo> fileList=new LinkedList<Globel.FileInfo>();
		for(File file:files)
		{
			boolean bAdd=extList==null;
			for(int i=0;!bAdd&&file.isFile()&&i<extList.size();i++)
				bAdd=file.getName().toLowerCase().endsWith(extList.get(i));
			if(bAdd)
			{
				Globel.FileInfo info=new Globel.FileInfo();
				info.strPath=file.getPath();
				info.lSize=file.length();
				info.isFile=file.isFile();
				info.lLastModifyTime=file.lastModified();
				fileList.add(info);
			}
			if(file.isDirectory()&&iDeep>1)
			{
				LinkedList<Globel.FileInfo> subList=EnumFiles(file.getPath(),extList,iDeep-1);
				if(subList!=null)
					fileList.addAll(subList);
			}
		}
		return fileList;
	}

	public static boolean DeleteFileOrDir(String strPath)
	{
		File file=new File(strPath);
		File[] files=file.listFiles();
		if(files!=null)
			for(File sub:files)
				DeleteFileOrDir(sub.getPath());
		return file.delete();
	}

	static Uri MediaUri(short sMediaType)
	{
		switch(sMediaType)
		{
		case 3:
			return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		case 4:
			return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		default:
			return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		}
	}

	//3图片 4视频 5音乐：删除媒体库记录和文件
	public static boolean DeleteMediaFile(short sMediaType,int iID,String strPath)
	{
		int iRows=context().getContentResolver().delete(ContentUris.withAppendedId(MediaUri(sMediaType),iID),null,null);
		return new File(strPath).delete()||iRows>0;
	}

	//sRingType为RingtoneManager的类型：1来电 2通知 4闹钟
	public static boolean SetRing(short sRingType,int iID)
	{
		try {
			RingtoneManager.setActualDefaultRingtoneUri(context(),sRingType,ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,iID));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static HashMap<Short,String> GetContactGroup()
	{
		Cursor cursor=context().getContentResolver().query(ContactsContract.Groups.CONTENT_URI,new String[]{ContactsContract.Groups._ID,ContactsContract.Groups.TITLE},null,null,null);
		if(cursor==null)
			return null;
		HashMap<Short,String> groupMap=new HashMap<Short,String>();
		while(cursor.moveToNext())
			groupMap.put((short)cursor.getInt(0),cursor.getString(1));
		cursor.close();
		return groupMap;
	}

	static <T> ArrayList<T> Add(ArrayList<T> list,T item)
	{
		if(list==null)
			list=new ArrayList<T>();
		list.add(item);
		return list;
	}

	//联系人的id为raw_contact_id
	public static LinkedList<Globel.ContactInfo> GetContactList()
	{
		LinkedList<Globel.ContactInfo> contactList=new LinkedList<Globel.ContactInfo>();
		Cursor cursor=context().getContentResolver().query(ContactsContract.Data.CONTENT_URI,
				new String[]{ContactsContract.Data.RAW_CONTACT_ID,ContactsContract.Data.MIMETYPE,ContactsContract.Data.DATA1,ContactsContract.Data.DATA2},
				null,null,ContactsContract.Data.RAW_CONTACT_ID);
		if(cursor==null)
			return contactList;
		Globel.ContactInfo info=null;
		while(cursor.moveToNext())
		{
			if(info==null||info.iID!=cursor.getInt(0))
			{
				info=new Globel.ContactInfo();
				info.iID=cursor.getInt(0);
				contactList.add(info);
			}
			String strMime=cursor.getString(1);
			String strData=cursor.getString(2);
			short sType=(short)cursor.getInt(3);
			if(CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(strMime))
				info.strShowName=strData;
			else if(CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(strMime))
			{
				Globel.PhoneInfo phone=new Globel.PhoneInfo();
				phone.phoneNumber=strData;
				phone.phoneType=sType;
				info.phoneArray=Add(info.phoneArray,phone);
			}
			else if(CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(strMime))
			{
				Globel.EmailInfo email=new Globel.EmailInfo();
				email.email=strData;
				email.emailType=sType;
				info.emailArray=Add(info.emailArray,email);
			}
			else if(CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE.equals(strMime))
			{
				Globel.AddressInfo address=new Globel.AddressInfo();
				address.address=strData;
				address.addressType=sType;
				info.addressArray=Add(info.addressArray,address);
			}
			else if(CommonDataKinds.Im.CONTENT_ITEM_TYPE.equals(strMime))
			{
				Globel.IMInfo im=new Globel.IMInfo();
				im.im=strData;
				im.imType=sType;
				info.imArrayList=Add(info.imArrayList,im);
			}
			else if(CommonDataKinds.Note.CONTENT_ITEM_TYPE.equals(strMime))
				info.noteArrayList=Add(info.noteArrayList,strData);
			else if(CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE.equals(strMime))
				info.groupArray=Add(info.groupArray,Short.valueOf(strData));
		}
		cursor.close();
		return contactList;
	}

	public static void CreateContactGroup(ArrayList<Globel.GroupInfo> groupList)
	{
		for(Globel.GroupInfo group:groupList)
		{
			ContentValues values=new ContentValues();
			values.put(ContactsContract.Groups.TITLE,group.group);
			group.groupType=(short)ContentUris.parseId(context().getContentResolver().insert(ContactsContract.Groups.CONTENT_URI,values));
		}
	}

	public static boolean DeleteContact(int iID)
	{
		return context().getContentResolver().delete(ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI,iID),null,null)>0;
	}

	static void InsertData(ContentResolver cr,int iID,String strMime,String strData,int iType)
	{
		ContentValues values=new ContentValues();
		values.put(ContactsContract.Data.RAW_CONTACT_ID,iID);
		values.put(ContactsContract.Data.MIMETYPE,strMime);
		values.put(ContactsContract.Data.DATA1,strData);
		if(iType>0)
			values.put(ContactsContract.Data.DATA2,iType);
		cr.insert(ContactsContract.Data.CONTENT_URI,values);
	}

	//iID不大于0时新建联系人；否则替换其全部数据。返回联系人id
	public static int UpdateContact(Globel.ContactInfo info)
	{
		ContentResolver cr=context().getContentResolver();
		int iID=info.iID;
		if(iID<=0)
			iID=(int)ContentUris.parseId(cr.insert(ContactsContract.RawContacts.CONTENT_URI,new ContentValues()));
		else
			cr.delete(ContactsContract.Data.CONTENT_URI,ContactsContract.Data.RAW_CONTACT_ID+"=?",new String[]{String.valueOf(iID)});
		InsertData(cr,iID,CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,info.strShowName,0);
		if(info.phoneArray!=null)
			for(Globel.PhoneInfo phone:info.phoneArray)
				InsertData(cr,iID,CommonDataKinds.Phone.CONTENT_ITEM_TYPE,phone.phoneNumber,phone.phoneType);
		if(info.emailArray!=null)
			for(Globel.EmailInfo email:info.emailArray)
				InsertData(cr,iID,CommonDataKinds.Email.CONTENT_ITEM_TYPE,email.email,email.emailType);
		if(info.groupArray!=null)
			for(Short group:info.groupArray)
				InsertData(cr,iID,CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE,String.valueOf(group),0);
		if(info.addressArray!=null)
			for(Globel.AddressInfo address:info.addressArray)
				InsertData(cr,iID,CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE,address.address,address.addressType);
		if(info.noteArrayList!=null)
			for(String note:info.noteArrayList)
				InsertData(cr,iID,CommonDataKinds.Note.CONTENT_ITEM_TYPE,note,0);
		if(info.imArrayList!=null)
			for(Globel.IMInfo im:info.imArrayList)
				InsertData(cr,iID,CommonDataKinds.Im.CONTENT_ITEM_TYPE,im.im,im.imType);
		return iID;
	}

	static byte[] BitmapBytes(Bitmap bitmap)
	{
		if(bitmap==null)
			return null;
		ByteArrayOutputStream out=new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG,100,out);
		return out.toByteArray();
	}

	//应用图标（PNG）
	public static byte[] GetApkLogBuffer(String strPackage)
	{
		try {
			Drawable icon=context().getPackageManager().getApplicationIcon(strPackage);
			Bitmap bitmap=Bitmap.createBitmap(Math.max(icon.getIntrinsicWidth(),1),Math.max(icon.getIntrinsicHeight(),1),Bitmap.Config.ARGB_8888);
			icon.setBounds(0,0,bitmap.getWidth(),bitmap.getHeight());
			icon.draw(new Canvas(bitmap));
			return BitmapBytes(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static byte[] GetPhotoThumbnail(String strPath)
	{
		Bitmap bitmap=BitmapFactory.decodeFile(strPath);
		return bitmap==null?null:BitmapBytes(ThumbnailUtils.extractThumbnail(bitmap,96,96));
	}

	public static byte[] GetVideoThumbnail(String strPath)
	{
		return BitmapBytes(ThumbnailUtils.createVideoThumbnail(strPath,MediaStore.Video.Thumbnails.MINI_KIND));
	}

	public static String GetDeviceResolution()
	{
		DisplayMetrics dm=context().getResources().getDisplayMetrics();
		return dm.widthPixels+"*"+dm.heightPixels;
	}

	public static String GetMAC()
	{
		WifiManager wifi=(WifiManager)context().getSystemService(Context.WIFI_SERVICE);
		return wifi.getConnectionInfo().getMacAddress();
	}

	public static String GetDeviceSerial()
	{
		return Build.SERIAL;
	}

	public static boolean HaveRoot()
	{
		return new File("/system/bin/su").exists()||new File("/system/xbin/su").exists();
	}

	static TelephonyManager Telephony()
	{
		return (TelephonyManager)context().getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static String GetPhoneNumber()
	{
		try
		{
			return Telephony().getLine1Number();
		}
		catch(SecurityException e)	//没有READ_PHONE_STATE权限时取不到，同null
		{
			return null;
		}
	}

	public static String GetMIEI()
	{
		try
		{
			return Telephony().getDeviceId();
		}
		catch(SecurityException e)	//没有READ_PHONE_STATE权限时取不到，同null
		{
			return null;
		}
	}

	public static String GetImsi()
	{
		try
		{
			return Telephony().getSubscriberId();
		}
		catch(SecurityException e)	//没有READ_PHONE_STATE权限时取不到，同null
		{
			return null;
		}
	}

	//路径所在分区的总大小或可用大小（字节）；路径不可用时为0
	static long Size(File path,boolean bTotal)
	{
		if(path==null||!path.exists())
			return 0;
		StatFs stat=new StatFs(path.getPath());
		return (long)(bTotal?stat.getBlockCount():stat.getAvailableBlocks())*stat.getBlockSize();
	}

	public static long GetTotalInternalMemorySize()
	{
		return Size(Environment.getDataDirectory(),true);
	}

	public static long GetAvailableInternalMemorySize()
	{
		return Size(Environment.getDataDirectory(),false);
	}

	public static long GetTotalExternalMemorySize()
	{
		return Size(Environment.getExternalStorageDirectory(),true);
	}

	public static long GetAvailableExternalMemorySize()
	{
		return Size(Environment.getExternalStorageDirectory(),false);
	}

	//外置SD卡（SECONDARY_STORAGE）
	static File ExternalSD()
	{
		String strPath=System.getenv("SECONDARY_STORAGE");
		return strPath==null?null:new File(strPath.split(":")[0]);
	}

	public static long GetExternalSDTotalSize()
	{
		return Size(ExternalSD(),true);
	}

	public static long GetExternalSDAvailableExternal()
	{
		return Size(ExternalSD(),false);
	}
}
