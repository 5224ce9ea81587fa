package com.quavetia.androidassist;

import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import com.miverix.jikercloud.core.GetLeftSMSInfor;
import com.miverix.jikercloud.core.GetRightSMSInfor;
import com.miverix.jikercloud.core.SendSms;
import com.miverix.jikercloud.entity.LeftSMSBean;
import com.miverix.jikercloud.entity.RightSMSBean;
import com.miverix.jikercloud.entity.SendSmsBean;
import com.quavetia.util.CommandBytesStream;
import com.quavetia.util.Globel;
import com.quavetia.util.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MsgServer extends CommonServerSocket{
	
	public MsgServer() {
		super(Globel.CommonMsgPort);
	}
	
	void UnInit()
	{
		super.UnInit();
	}
	
	
	Boolean DealClient(InputStream input,OutputStream output,Socket client)
	{
		try
		{
			byte[] headbuf = new byte[Globel.PACKETHEADLEN];
			
			input.read(headbuf, 0, Globel.PACKETHEADLEN);
			short iMsgID = CommandBytesStream.bytesToShort(headbuf, 0, 2);
			// packet length from the header is not used
			CommandBytesStream.bytesToLong(headbuf, 2, Globel.PACKETHEADLEN - 2);
			byte[] resb = null;
			Log.i("DelSmsById", "input0:"+iMsgID+":/"+input.toString());
			switch(iMsgID)
			{
				case 13:	// installed apps
				{
					LinkedList<Globel.AppInfo> appList = util.GetInstalledApp();
					for(int i = 0;i < appList.size();i++)
					{
						byte[] tempb = null;
						tempb = CommandBytesStream.combByte(tempb, appList.get(i).appType);
						tempb = CommandBytesStream.combByte(tempb, appList.get(i).lApkSize);
						tempb = CommandBytesStream.combByte(tempb, appList.get(i).appLocation);
						tempb = CommandBytesStream.combByte(tempb, appList.get(i).strName);
						tempb = CommandBytesStream.combByte(tempb, appList.get(i).strPackage);
						tempb = CommandBytesStream.combByte(tempb, appList.get(i).strVersionName);
						tempb = CommandBytesStream.combByte(tempb, appList.get(i).iVersionCode);
						tempb = CommandBytesStream.combByte(tempb, appList.get(i).lInstallTime);
						util.WriteExternalResponseData(iMsgID,tempb,(byte)1,output);
					}
					
					util.WriteExternalResponseData(iMsgID,resb,(byte)2,output);
					
					break;
				}
				case 14:	// music list
				{
					LinkedList<Globel.MusicInfo> musicList = util.GetAllMusics();
					if(musicList != null)
					{
						for(int i = 0;i < musicList.size();i++)
						{
							
							File tempFile = new File(musicList.get(i).strPath);
							if(!tempFile.isFile())
								continue;
							
							byte[] tempb = null;
							tempb = CommandBytesStream.combByte(tempb, musicList.get(i).iID);
							tempb = CommandBytesStream.combByte(tempb, musicList.get(i).strShowName);
							tempb = CommandBytesStream.combByte(tempb, musicList.get(i).strAlbum);
							tempb = CommandBytesStream.combByte(tempb, musicList.get(i).strArtist);
							tempb = CommandBytesStream.combByte(tempb, musicList.get(i).strPath);
							tempb = CommandBytesStream.combByte(tempb, musicList.get(i).lSize);
							tempb = CommandBytesStream.combByte(tempb, musicList.get(i).iDuration);
							tempb = CommandBytesStream.combByte(tempb, musicList.get(i).isRing);
							util.WriteExternalResponseData((short)14, tempb, (byte)1, output);
						}
					}
					util.WriteExternalResponseData((short)14, null, (byte)2, output);
					break;
				}
				case 15:	// video list
				{
					LinkedList<Globel.VideoInfo> videoList = util.GetAllVideos();
					if(videoList != null)
					{
						for(int i = 0;i < videoList.size();i++)
						{
							File tempFile = new File(videoList.get(i).strPath);
							if(!tempFile.isFile())
								continue;
							
							byte[] tempb = null;
							tempb = CommandBytesStream.combByte(tempb, videoList.get(i).iID);
							tempb = CommandBytesStream.combByte(tempb, videoList.get(i).strShowName);
							tempb = CommandBytesStream.combByte(tempb, videoList.get(i).strPath);
							tempb = CommandBytesStream.combByte(tempb, videoList.get(i).lSize);
							tempb = CommandBytesStream.combByte(tempb, videoList.get(i).iDuration);
							util.WriteExternalResponseData(iMsgID, tempb, (byte)1, output);
						}
					}
					util.WriteExternalResponseData(iMsgID, null, (byte)2, output);
					break;
				}
				case 16:	// ebook list
				{
					ArrayList<String> strSDPathList = util.GetSDPath();
					
					for(int i = 0;i < strSDPathList.size();i++)
					{
						for(int j = 0;j < Globel.m_ebookArrayList.size();j++)
						{
							String strFullPath = strSDPathList.get(i) + Globel.m_ebookArrayList.get(j);
							LinkedList<Globel.FileInfo> fileList = util.EnumFiles(strFullPath, Globel.m_ebookExtArrayList,256);
							
							if(fileList != null)
							{
								for(int k = 0;k < fileList.size();k++)
								{
									byte[] tempb = null;
									tempb = CommandBytesStream.combByte(tempb, fileList.get(k).strPath);
									tempb = CommandBytesStream.combByte(tempb, fileList.get(k).lSize);
									tempb = CommandBytesStream.combByte(tempb, fileList.get(k).isFile);
									tempb = CommandBytesStream.combByte(tempb, fileList.get(k).lLastModifyTime);
									util.WriteExternalResponseData(iMsgID, tempb, (byte)1, output);
								}
							}
						}
					}
					
					util.WriteExternalResponseData(iMsgID, null, (byte)2, output);
					break;
				}
				case 17:	// photo list
				{
					LinkedList<Globel.PhotoInfo> videoList = util.GetAllPhotos();
					if(videoList != null)
					{
						ArrayList<String> strSDPathList = util.GetSDPath();
						
						ArrayList<String> imagePathList = new ArrayList<String>();
						
						for(int i = 0;i < strSDPathList.size();i++)
						{
							imagePathList.add(strSDPathList.get(i) + "DCIM");
							imagePathList.add(strSDPathList.get(i) + "image");
						}
						
						for(int i = 0;i < videoList.size();i++)
						{
							File tempFile = new File(videoList.get(i).strPath);
							if(!tempFile.isFile())
								continue;
							
							byte[] tempb = null;
							tempb = CommandBytesStream.combByte(tempb, videoList.get(i).iID);
							tempb = CommandBytesStream.combByte(tempb, videoList.get(i).strShowName);
							tempb = CommandBytesStream.combByte(tempb, videoList.get(i).strPath);
							tempb = CommandBytesStream.combByte(tempb, videoList.get(i).lSize);
							
							short sType = 1;
							for(int j = 0;j < imagePathList.size();j++)
							{
								if(videoList.get(i).strPath.startsWith(imagePathList.get(j)))
								{
									sType = 0;
									break;
								}
							}
							tempb = CommandBytesStream.combByte(tempb, sType);
							util.WriteExternalResponseData(iMsgID, tempb, (byte)1, output);
						}
					}
					util.WriteExternalResponseData(iMsgID,null, (byte)2, output);
					
					break;
				}
				case 47:	// send sms
				case 48:
				{
					byte[] tempb1 = new byte[4];
					input.read(tempb1, 0, 4);
					int iStrLen = CommandBytesStream.bytesToInt(tempb1);
					byte[] package_byte = new byte[iStrLen];
					input.read(package_byte);
					String phoneNumber=CommandBytesStream.bytesToString(package_byte);
					
					input.read(tempb1, 0, 4);
					int iStrLen2 = CommandBytesStream.bytesToInt(tempb1);
					byte[] package_byte2 = new byte[iStrLen2];
					input.read(package_byte2);
					String msg=CommandBytesStream.bytesToString(package_byte2);
					
					SendSms sendSms=new SendSms(Globel.mainActivity);
					SendSmsBean smsbean=sendSms.sendSms(phoneNumber, msg);
					resb = CommandBytesStream.combByte(resb, smsbean.getId());
					resb = CommandBytesStream.combByte(resb, smsbean.getThreadId());
					resb = CommandBytesStream.combByte(resb, smsbean.getDate());
					resb = CommandBytesStream.combByte(resb, smsbean.getDf());
				}
				// no break: continues into the contact list
				case 20:	// contact groups and contacts
				{
					HashMap<Short,String> groupMap = util.GetContactGroup();
					if(groupMap != null)
					{
						byte[] tempb = null;
						
						tempb = CommandBytesStream.combByte(tempb, groupMap.size());
						
						Iterator<Map.Entry<Short, String>> iter = groupMap.entrySet().iterator();
						while (iter.hasNext()) {
							Map.Entry<Short, String> entry = iter.next();
							Short groupType = entry.getKey();
							String strGroup = entry.getValue();
							
							tempb = CommandBytesStream.combByte(tempb, groupType.shortValue());
							tempb = CommandBytesStream.combByte(tempb, strGroup);
						}
						
						util.WriteExternalResponseData((short)20,tempb,(byte)2,output);
					}
					
					LinkedList<Globel.ContactInfo> contactList = util.GetContactList();
					for(int i = 0;i < contactList.size();i++)
					{
						byte[] tempb = null;
						
						tempb = CommandBytesStream.combByte(tempb, contactList.get(i).iID);
						tempb = CommandBytesStream.combByte(tempb, contactList.get(i).strShowName);
						if(contactList.get(i).phoneArray != null)
						{
							tempb = CommandBytesStream.combByte(tempb, contactList.get(i).phoneArray.size());
							for(int j = 0;j < contactList.get(i).phoneArray.size();j++)
							{
								tempb = CommandBytesStream.combByte(tempb, contactList.get(i).phoneArray.get(j).phoneNumber);
								tempb = CommandBytesStream.combByte(tempb, contactList.get(i).phoneArray.get(j).phoneType);
							}
						}
						else
							tempb = CommandBytesStream.combByte(tempb, 0);
						
						if(contactList.get(i).emailArray != null)
						{
							tempb = CommandBytesStream.combByte(tempb, contactList.get(i).emailArray.size());
							for(int j = 0;j < contactList.get(i).emailArray.size();j++)
							{
								tempb = CommandBytesStream.combByte(tempb, contactList.get(i).emailArray.get(j).email);
								tempb = CommandBytesStream.combByte(tempb, contactList.get(i).emailArray.get(j).emailType);
							}
						}
						else
							tempb = CommandBytesStream.combByte(tempb, 0);
						
						if(contactList.get(i).groupArray != null)
						{
							tempb = CommandBytesStream.combByte(tempb, contactList.get(i).groupArray.size());
							for(int j = 0;j < contactList.get(i).groupArray.size();j++)
							{
								tempb = CommandBytesStream.combByte(tempb, contactList.get(i).groupArray.get(j).shortValue());
							}
						}
						else
							tempb = CommandBytesStream.combByte(tempb, 0);
						
						if(contactList.get(i).addressArray != null)
						{
							tempb = CommandBytesStream.combByte(tempb, contactList.get(i).addressArray.size());
							for(int j = 0;j < contactList.get(i).addressArray.size();j++)
							{
								tempb = CommandBytesStream.combByte(tempb, contactList.get(i).addressArray.get(j).address);
								tempb = CommandBytesStream.combByte(tempb, contactList.get(i).addressArray.get(j).addressType);
							}
						}
						else
							tempb = CommandBytesStream.combByte(tempb, 0);
						
						if(contactList.get(i).noteArrayList != null)
						{
							tempb = CommandBytesStream.combByte(tempb, contactList.get(i).noteArrayList.size());
							for(int j = 0;j < contactList.get(i).noteArrayList.size();j++)
							{
								tempb = CommandBytesStream.combByte(tempb, contactList.get(i).noteArrayList.get(j));
							}
						}
						else
							tempb = CommandBytesStream.combByte(tempb, 0);
						
						if(contactList.get(i).imArrayList != null)
						{
							tempb = CommandBytesStream.combByte(tempb, contactList.get(i).imArrayList.size());
							for(int j = 0;j < contactList.get(i).imArrayList.size();j++)
							{
								tempb = CommandBytesStream.combByte(tempb, contactList.get(i).imArrayList.get(j).im);
								tempb = CommandBytesStream.combByte(tempb, contactList.get(i).imArrayList.get(j).imType);
							}
						}
						else
							tempb = CommandBytesStream.combByte(tempb, 0);
						
						util.WriteExternalResponseData((short)20, tempb, (byte)1, output);
					}
					
					util.WriteExternalResponseData((short)20, null, (byte)3, output);
					break;
				}
				
				case 21:	// file system info
				{
					LinkedList<Globel.FileSystemInfo> fileSystemList = util.GetFileSystemInfo();
					resb = CommandBytesStream.combByte(resb, fileSystemList.size());
					for(int i = 0;i < fileSystemList.size();i++)
					{
						resb = CommandBytesStream.combByte(resb, fileSystemList.get(i).strShowName);
						resb = CommandBytesStream.combByte(resb, fileSystemList.get(i).strRootDir);
					}
					break;
				}
				case 22:	// file list of a directory
				{
					byte[] tempbyte = new byte[4];
					
					input.read(tempbyte, 0, 4);
					int iDeep = CommandBytesStream.bytesToInt(tempbyte);
					
					input.read(tempbyte, 0, 4);
					int iStrLen = CommandBytesStream.bytesToInt(tempbyte);
					
					byte[] package_byte = new byte[iStrLen];
					input.read(package_byte);
					String strVideoPath = new String(package_byte);
					
					LinkedList<Globel.FileInfo> fileList = util.EnumFiles(strVideoPath, null,iDeep);
					Log.i("iiiii", "iDeep:"+iDeep);
					Log.i("iiiii", "strVideoPath:"+strVideoPath);
					if(fileList != null)
					{
						for(int j = 0;j < fileList.size();j++)
						{
							byte[] tempb = null;
							tempb = CommandBytesStream.combByte(tempb, fileList.get(j).strPath);
							tempb = CommandBytesStream.combByte(tempb, fileList.get(j).lSize);
							tempb = CommandBytesStream.combByte(tempb, fileList.get(j).isFile);
							tempb = CommandBytesStream.combByte(tempb, fileList.get(j).lLastModifyTime);
							util.WriteExternalResponseData((short)22, tempb, (byte)1, output);
						}
					}
					
					util.WriteExternalResponseData((short)22, null, (byte)2, output);
					break;
				}

				case 23:	// delete file or media
				{
					byte[] tempbyte = new byte[2];
					
					input.read(tempbyte);
					
					short sMediaType = CommandBytesStream.bytesToShort(tempbyte, 0, 2);
					
					switch(sMediaType)
					{
						case 1:
						case 2:
						{
							tempbyte = new byte[4];
							
							input.read(tempbyte, 0, 4);
							int iStrLen2 = CommandBytesStream.bytesToInt(tempbyte);
							
							byte[] package_byte2 = new byte[iStrLen2];
							input.read(package_byte2);
							String strPath = new String(package_byte2);
							
							if(FileServer.IsOnSdcard(strPath) && util.DeleteFileOrDir(strPath))
								resb = CommandBytesStream.combByte(resb, (short)1);
							else
								resb = CommandBytesStream.combByte(resb, (short)0);
							break;
						}
						case 3:
						case 4:
						case 5:
						{
							tempbyte = new byte[4];
							
							input.read(tempbyte, 0, 4);
							int iID = CommandBytesStream.bytesToInt(tempbyte);
							
							input.read(tempbyte, 0, 4);
							int iStrLen2 = CommandBytesStream.bytesToInt(tempbyte);
							
							byte[] package_byte2 = new byte[iStrLen2];
							input.read(package_byte2);
							String strPath = new String(package_byte2);
							
							if(FileServer.IsOnSdcard(strPath) && util.DeleteMediaFile(sMediaType,iID,strPath))
								resb = CommandBytesStream.combByte(resb, (short)1);
							else
								resb = CommandBytesStream.combByte(resb, (short)0);
							break;
						}
					}
					break;
				}
				case 24:	// create directory
				{
					byte[] tempbyte = new byte[4];
					
					input.read(tempbyte, 0, 4);
					int iStrLen2 = CommandBytesStream.bytesToInt(tempbyte);
					
					byte[] package_byte2 = new byte[iStrLen2];
					input.read(package_byte2);
					String strPath = new String(package_byte2);
					
					short iRet = 0;
					File btDir = new File(strPath);
					if(btDir.isDirectory())
					{
						iRet = 1;	//文件夹已存在
					}
					else
					{
						if(btDir.isFile())
						{
							iRet = 2;	//文件存在
						}
						else
						{
							Boolean b_createRet = btDir.mkdirs();
							if(b_createRet)
								iRet = 0;	//创建成功
							else
								iRet = 3;	//创建失败
						}
					}
					
					resb = CommandBytesStream.combByte(resb,iRet);
					break;
				}
				case 25:	// does file or directory exist
				{
					byte[] tempbyte = new byte[4];
					
					input.read(tempbyte, 0, 4);
					int iStrLen2 = CommandBytesStream.bytesToInt(tempbyte);
					
					byte[] package_byte2 = new byte[iStrLen2];
					input.read(package_byte2);
					String strPath = new String(package_byte2);

					File testFile = new File(strPath);
					if(testFile.exists())
					{
						resb = CommandBytesStream.combByte(resb, (short)1);
						if(testFile.isFile())
							resb = CommandBytesStream.combByte(resb, (short)1);
						else
							resb = CommandBytesStream.combByte(resb, (short)0);
					}
					else
						resb = CommandBytesStream.combByte(resb, (short)0);
					
					break;
				}
				case 30:	// set wallpaper
				{
					byte[] tempbyte = new byte[4];
					
					input.read(tempbyte, 0, 4);
					int iStrLen2 = CommandBytesStream.bytesToInt(tempbyte);
					
					byte[] package_byte2 = new byte[iStrLen2];
					input.read(package_byte2);
					String strPath = new String(package_byte2);

					Bitmap mapWall = BitmapFactory.decodeFile(strPath);
					if(mapWall != null)
					{
						WallpaperManager wallpaperManager = WallpaperManager.getInstance(Globel.mainActivity);
						wallpaperManager.setBitmap(mapWall);
						
						resb = CommandBytesStream.combByte(resb, (short)1);
					}
					else
						resb = CommandBytesStream.combByte(resb, (short)0);
					break;
				}
				case 31:	// set ringtone
				{
					byte[] tempbyte = new byte[4];
					input.read(tempbyte, 0, 4);
					int iID = CommandBytesStream.bytesToInt(tempbyte);
				
					tempbyte = new byte[2];
					input.read(tempbyte);
					
					short sRingType = CommandBytesStream.bytesToShort(tempbyte, 0, 2);
					
					if(util.SetRing(sRingType,iID))
						resb = CommandBytesStream.combByte(resb, (short)1);
					else
						resb = CommandBytesStream.combByte(resb, (short)0);
					break;
				}
				case 32:	// delete contact
				{
					byte[] tempbyte = new byte[4];
					input.read(tempbyte, 0, 4);
					
					int iID = CommandBytesStream.bytesToInt(tempbyte);
					
					if(util.DeleteContact(iID))
						resb = CommandBytesStream.combByte(resb, (short)1);
					else
						resb = CommandBytesStream.combByte(resb, (short)0);
					break;
				}
				case 33:	// update contact
				{
					Globel.ContactInfo contactinfo = new Globel.ContactInfo();
					
					byte[] tempbyte = new byte[4];
					input.read(tempbyte, 0, 4);
					int strLen = CommandBytesStream.bytesToInt(tempbyte);
					
					byte[] package_byte = new byte[strLen];
					input.read(package_byte);
					
					contactinfo.strShowName = new String(package_byte);
					
					input.read(tempbyte, 0, 4);
					contactinfo.iID = CommandBytesStream.bytesToInt(tempbyte);
					
					
					input.read(tempbyte, 0, 4);
					
					int iCount = CommandBytesStream.bytesToInt(tempbyte);
					
					if(iCount > 0)
						contactinfo.phoneArray = new ArrayList<Globel.PhoneInfo>();
					
					for(int i = 0;i < iCount;i++)
					{
						Globel.PhoneInfo phoneItem = new Globel.PhoneInfo();
						
						input.read(tempbyte,0,4);
						
						strLen = CommandBytesStream.bytesToInt(tempbyte);
						package_byte = new byte[strLen];
						input.read(package_byte);
						phoneItem.phoneNumber = new String(package_byte);
						
						input.read(tempbyte,0,2);
						phoneItem.phoneType = CommandBytesStream.bytesToShort(tempbyte, 0, 2);
						
						contactinfo.phoneArray.add(phoneItem);
					}
					
					input.read(tempbyte, 0, 4);
					
					iCount = CommandBytesStream.bytesToInt(tempbyte);
					
					if(iCount > 0)
						contactinfo.emailArray = new ArrayList<Globel.EmailInfo>();
					
					for(int i = 0;i < iCount;i++)
					{
						Globel.EmailInfo emailItem = new Globel.EmailInfo();
						
						input.read(tempbyte,0,4);
						
						strLen = CommandBytesStream.bytesToInt(tempbyte);
						package_byte = new byte[strLen];
						input.read(package_byte);
						emailItem.email = new String(package_byte);
						
						input.read(tempbyte,0,2);
						emailItem.emailType = CommandBytesStream.bytesToShort(tempbyte, 0, 2);
						
						contactinfo.emailArray.add(emailItem);
					}
					
					input.read(tempbyte, 0, 4);
					
					iCount = CommandBytesStream.bytesToInt(tempbyte);
					
					if(iCount > 0)
						contactinfo.groupArray = new ArrayList<Short>();
					
					for(int i = 0;i < iCount;i++)
					{
						input.read(tempbyte,0,2);
						short iGroupType = CommandBytesStream.bytesToShort(tempbyte, 0, 2);
						contactinfo.groupArray.add(iGroupType);
					}
					
					input.read(tempbyte, 0, 4);
					
					iCount = CommandBytesStream.bytesToInt(tempbyte);
					
					if(iCount > 0)
						contactinfo.addressArray = new ArrayList<Globel.AddressInfo>();
					
					for(int i = 0;i < iCount;i++)
					{
						Globel.AddressInfo addressitem = new Globel.AddressInfo();
						
						input.read(tempbyte,0,4);
						
						strLen = CommandBytesStream.bytesToInt(tempbyte);
						package_byte = new byte[strLen];
						input.read(package_byte);
						addressitem.address = new String(package_byte);
						
						input.read(tempbyte,0,2);
						addressitem.addressType = CommandBytesStream.bytesToShort(tempbyte, 0, 2);
						
						contactinfo.addressArray.add(addressitem);
					}
					
					input.read(tempbyte, 0, 4);
					
					iCount = CommandBytesStream.bytesToInt(tempbyte);
					
					if(iCount > 0)
						contactinfo.noteArrayList = new ArrayList<String>();
					
					for(int i = 0;i < iCount;i++)
					{
						input.read(tempbyte,0,4);
						
						strLen = CommandBytesStream.bytesToInt(tempbyte);
						package_byte = new byte[strLen];
						input.read(package_byte);
						contactinfo.noteArrayList.add(new String(package_byte));
					}
					
					input.read(tempbyte, 0, 4);
					
					iCount = CommandBytesStream.bytesToInt(tempbyte);
					
					if(iCount > 0)
						contactinfo.imArrayList = new ArrayList<Globel.IMInfo>();
					
					for(int i = 0;i < iCount;i++)
					{
						Globel.IMInfo iminfo = new Globel.IMInfo();
						
						input.read(tempbyte,0,4);
						
						strLen = CommandBytesStream.bytesToInt(tempbyte);
						package_byte = new byte[strLen];
						input.read(package_byte);
						iminfo.im = new String(package_byte);
						
						input.read(tempbyte,0,2);
						iminfo.imType = CommandBytesStream.bytesToShort(tempbyte, 0, 2);
						
						contactinfo.imArrayList.add(iminfo);
					}
					
					int iID = util.UpdateContact(contactinfo);
					resb = CommandBytesStream.combByte(resb, iID);
					break;
				}
				case 36:	// create contact groups
				{
					byte[] tempbyte = new byte[4];
					input.read(tempbyte, 0, 4);
					
					int iCount = CommandBytesStream.bytesToInt(tempbyte);
					
					ArrayList<Globel.GroupInfo> groupList= new ArrayList<Globel.GroupInfo>();
					
					for(int i = 0;i < iCount;i++)
					{
						Globel.GroupInfo groupitem = new Globel.GroupInfo();
						
						input.read(tempbyte,0,4);
						
						int strLen = CommandBytesStream.bytesToInt(tempbyte);
						byte[] package_byte = new byte[strLen];
						input.read(package_byte);
						groupitem.group = new String(package_byte);
						
						groupList.add(groupitem);
					}
					
					util.CreateContactGroup(groupList);
					
					
					resb = CommandBytesStream.combByte(resb, groupList.size());
					for(int i =0;i < groupList.size();i++)
					{
						resb = CommandBytesStream.combByte(resb, groupList.get(i).groupType);	//组的类型
						resb = CommandBytesStream.combByte(resb, groupList.get(i).group);		//组的名称
					}
					
					break;
				}
				case 37:	// stop the service and close the activity
				{
					Intent Stopservice = new Intent();
					Stopservice.setAction("ListenServer");
					Stopservice.setPackage(Globel.mainActivity.getPackageName());
					Globel.mainActivity.stopService(Stopservice);
					
					Globel.mainActivity.finish();
					break;
				}
				case 38:	// messages of one sms thread
				{
					//从流中读取thread_id
					byte[] tempbyte1=new byte[4];
					input.read(tempbyte1, 0, 4);
					int thread_id=CommandBytesStream.bytesToInt(tempbyte1);
					
					GetRightSMSInfor getRightSMSInfor=new GetRightSMSInfor(Globel.mainActivity);
					List<RightSMSBean> list=getRightSMSInfor.getRightDefultByPcMomo(String.valueOf(thread_id));
					for(int i=0;i<list.size();i++){
						byte[] tempb=null;
						tempb=CommandBytesStream.combByte(tempb, list.get(i).address);
						tempb=CommandBytesStream.combByte(tempb, list.get(i).body);
						tempb=CommandBytesStream.combByte(tempb, list.get(i).df);
						tempb=CommandBytesStream.combByte(tempb, list.get(i).id);
						tempb=CommandBytesStream.combByte(tempb, list.get(i).date);
						tempb=CommandBytesStream.combByte(tempb, list.get(i).thread_id);
						tempb=CommandBytesStream.combByte(tempb, list.get(i).read);
						tempb=CommandBytesStream.combByte(tempb, list.get(i).type);
						util.WriteExternalResponseData((short)38, tempb, (byte)1, output);
					}
					util.WriteExternalResponseData((short)38, null, (byte)2, output);
					break;
				}
					
				case 40:	// phone info
				{
					resb = CommandBytesStream.combByte(resb, android.os.Build.MODEL);
					resb = CommandBytesStream.combByte(resb, android.os.Build.VERSION.RELEASE);
					
					resb = CommandBytesStream.combByte(resb, Globel.m_iPower);	//电池电量
					resb = CommandBytesStream.combByte(resb, util.GetDeviceResolution());//分辨率
					resb = CommandBytesStream.combByte(resb,util.GetMAC());//mac地址
					resb = CommandBytesStream.combByte(resb,util.GetDeviceSerial());//设备号
					resb = CommandBytesStream.combByte(resb,util.HaveRoot());//是否获取root权限
					resb = CommandBytesStream.combByte(resb,util.GetPhoneNumber());//手机号
					resb = CommandBytesStream.combByte(resb,util.GetMIEI());//IMIE号
					resb = CommandBytesStream.combByte(resb, android.os.Build.VERSION.SDK_INT);//android的sdk版本号
					resb = CommandBytesStream.combByte(resb, android.os.Build.BRAND);//android品牌
					resb = CommandBytesStream.combByte(resb, android.os.Build.MANUFACTURER);//android制造商
					resb = CommandBytesStream.combByte(resb,util.GetImsi());//获取国际移动用户识别码
					
					resb = CommandBytesStream.combByte(resb,util.GetTotalInternalMemorySize());
					resb = CommandBytesStream.combByte(resb,util.GetAvailableInternalMemorySize());
					resb = CommandBytesStream.combByte(resb,util.GetTotalExternalMemorySize());
					resb = CommandBytesStream.combByte(resb,util.GetAvailableExternalMemorySize());
					
					resb = CommandBytesStream.combByte(resb,util.GetExternalSDTotalSize());
					resb = CommandBytesStream.combByte(resb,util.GetExternalSDAvailableExternal());
					
					PackageInfo pinfo=Globel.mainActivity.getPackageManager().getPackageInfo("com.miverix.jikeryun", PackageManager.GET_CONFIGURATIONS); 
					resb = CommandBytesStream.combByte(resb,pinfo.versionCode); 
					
					ArrayList<String> strSDPathList = util.GetSDPath();
					String strSDPath = null;
					if(strSDPathList.size() > 0)
						strSDPath = strSDPathList.get(0);
					if(strSDPath == null)
					{
						resb = CommandBytesStream.combByte(resb,"");
						resb = CommandBytesStream.combByte(resb,"");
						resb = CommandBytesStream.combByte(resb,"");
						resb = CommandBytesStream.combByte(resb,"");
					}
					else
					{
						resb = CommandBytesStream.combByte(resb,strSDPath + "Music");
						resb = CommandBytesStream.combByte(resb,strSDPath + "ebook");
						resb = CommandBytesStream.combByte(resb,strSDPath + "video");
						resb = CommandBytesStream.combByte(resb,strSDPath + "image");
					}
					break;
				}
				case 43:{	// sms threads
					List<LeftSMSBean> lists=new GetLeftSMSInfor(Globel.mainActivity).GetLeftSMSInfor();
					for(int i=0;i<lists.size();i++){
						byte[] tempb=null;
						tempb=CommandBytesStream.combByte(tempb, lists.get(i).addresses);
						tempb=CommandBytesStream.combByte(tempb, lists.get(i).summary);
						tempb=CommandBytesStream.combByte(tempb, lists.get(i).df);
						tempb=CommandBytesStream.combByte(tempb, lists.get(i).name);
						
						tempb=CommandBytesStream.combByte(tempb, lists.get(i).multi);
					
						tempb=CommandBytesStream.combByte(tempb, lists.get(i).unread_count);
						tempb=CommandBytesStream.combByte(tempb, lists.get(i).ldate);
						
						tempb=CommandBytesStream.combByte(tempb, lists.get(i).id);
						tempb=CommandBytesStream.combByte(tempb, lists.get(i).date);
						tempb=CommandBytesStream.combByte(tempb, lists.get(i).type);
						tempb=CommandBytesStream.combByte(tempb, lists.get(i).msg_count);
						util.WriteExternalResponseData((short)43, tempb, (byte)1, output);
					}
					util.WriteExternalResponseData((short)43, null, (byte)2, output);
					break;
				}
				case 44:{	// total sms count
					int duanxintotle=new GetLeftSMSInfor(Globel.mainActivity).getAllSmsCount();
					resb = CommandBytesStream.combByte(resb,duanxintotle);
				}
					break;
				case 45:	// delete one sms
				{
					//从流中读取id
					byte[] tempb=new byte[4];
					input.read(tempb, 0, 4);
					int id=CommandBytesStream.bytesToInt(tempb);
					
					GetRightSMSInfor rightSMSInfor=new GetRightSMSInfor(Globel.mainActivity);
					int result=rightSMSInfor.delSmsById(String.valueOf(id));
					resb = CommandBytesStream.combByte(resb,result);
					break;
				}
			    case 46:{	// delete all sms of a thread
			    	//从流中读取thread_id
					byte[] tempb1=new byte[4];
					input.read(tempb1, 0, 4);
					int thread_id=CommandBytesStream.bytesToInt(tempb1);
					
					GetLeftSMSInfor getleft=new GetLeftSMSInfor(Globel.mainActivity);
					int count=getleft.delAllSMS(String.valueOf(thread_id));
					resb = CommandBytesStream.combByte(resb,count);
			       break;
			    }
			   
				default:
					break;				
			}
			
			if(resb != null)
			{
				util.WriteResponseData(iMsgID, resb, output);
			}
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Log.i("DelSmsById", "e:"+e.toString());
		}
		return true;
	}
	
	public static String inputStream2String(InputStream in) throws IOException {  
	    StringBuffer out = new StringBuffer();  
	    byte[] b = new byte[4096];  
	    for (int n; (n = in.read(b)) != -1;) {  
	        out.append(new String(b, 0, n));
	    }
	    Log.i("String的长度", new Integer(out.length()).toString());
	    return out.toString();  
	} 
}
