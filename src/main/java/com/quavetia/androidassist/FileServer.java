/*
 * Serves file requests on the file port, one request per connection. Each request starts with a
 * fixed-length head holding a 2-byte code and a length, and DealClient dispatches on the code.
 * Code 26 stores an uploaded file and then queues a media scan, and 27 streams a file back. Code
 * 101 returns a per-package log buffer built by util.GetApkLogBuffer and cached in
 * Globel.m_apkLogMap, and 35 and 102 return photo or video thumbnails. Codes 26 and 27 handle
 * their own output, while the others reply through util.WriteResponseData only when they produce
 * data. Upload and download paths must lie under external storage.
 */
package com.quavetia.androidassist;

import com.quavetia.util.CommandBytesStream;
import com.quavetia.util.Globel;
import com.quavetia.util.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class FileServer extends CommonServerSocket{
		 public FileServer()
		 {
			 super(Globel.FilePort);
		 }
				void UnInit()
				{
					super.UnInit();
				}
				
				Boolean DealClient(InputStream input,OutputStream output,Socket client)
				{
						try {
							byte[] packetHead=new byte[Globel.PACKETHEADLEN];
							input.read(packetHead, 0, Globel.PACKETHEADLEN);
							short iCode=CommandBytesStream.bytesToShort(packetHead, 0,2);
							// The length fills the rest of the head and counts the bytes after it,
							// which code 26 uses to size the file content.
							long packetSize=CommandBytesStream.bytesToLong(packetHead, 2,Globel.PACKETHEADLEN-2);
							byte[]returnData=null;
							switch(iCode)
							{
								case 26://receive a file from the client, then let the media scanner pick it up
								{
									byte[] mediaTypeBytes=new byte[2];
									input.read(mediaTypeBytes);
									short sMediaType=CommandBytesStream.bytesToShort(mediaTypeBytes, 0,2);
									byte[] filePathLenBytes=new byte[4];
									input.read(filePathLenBytes,0,4);
									int iFilePathLen=CommandBytesStream.bytesToInt(filePathLenBytes);
									byte[] filePathBytes=new byte[iFilePathLen];
									input.read(filePathBytes);
									// Path bytes are decoded with the platform default charset.
									String strFilePath=new String(filePathBytes);
									// Returning true closes the connection without a reply when
									// the path is outside external storage.
									if(!IsOnSdcard(strFilePath))
										return true;
									String strParentDir=new File(strFilePath).getParent();
									if(strParentDir!=null)
									{
										File parentDir=new File(strParentDir);
										if(!parentDir.isDirectory())
											parentDir.mkdirs();
									}
									//the rest of the packet after media type and path is the file content
									long fileLen=packetSize-2-4-iFilePathLen;
									// For a 20-byte path and a packetSize of 1,000,026, fileLen is
									// 1,000,026-2-4-20 = 1,000,000.
									long recvLen=0;
									byte[] readBuffer=new byte[65536];
									// Any existing file is removed first so the new content
									// replaces it.
									new File(strFilePath).delete();
									FileOutputStream fileOutput=new FileOutputStream(new File(strFilePath));
									try {
										// Reads until fileLen bytes have arrived, and a closed
										// stream (-1) stops the loop early.
										while(recvLen!=fileLen)
										{
											int readSize=input.read(readBuffer);
											if(readSize==-1)
												break;
											fileOutput.write(readBuffer,0,readSize);
											recvLen+=readSize;
										}
									} finally {
										fileOutput.close();
									}
									// Only a complete file is handed to the notify server for
									// scanning, and a short one is deleted.
									if(recvLen==fileLen)
										Globel.m_notifyServer.ScanFile(sMediaType, strFilePath);
									else
										new File(strFilePath).delete();
								}
									break;
								case 101://apk日志相关
								{
									byte[] pathByteLenBytes=new byte[4];
									input.read(pathByteLenBytes,0,4);
									int iPathByteLen=CommandBytesStream.bytesToInt(pathByteLenBytes);
									byte[] pathByteBytes=new byte[iPathByteLen];
									input.read(pathByteBytes);
									String strPackage=new String(pathByteBytes);
									
									returnData=Globel.m_apkLogMap.get(strPackage);
									if(returnData==null)
									{
										// Double-checked under this server's lock so concurrent
										// requests for an uncached package build its buffer only
										// once.
										synchronized(this)
										{
											returnData=Globel.m_apkLogMap.get(strPackage);
											if(returnData==null)
											{
												returnData=util.GetApkLogBuffer(strPackage);
												Globel.m_apkLogMap.put(strPackage, returnData);
											}
										}
									}
								}
									break;
								case 35:
								case 102:
								{
									byte[] pathByteLenBytes=new byte[4];
									input.read(pathByteLenBytes,0,4);
									int iPathByteLen=CommandBytesStream.bytesToInt(pathByteLenBytes);
									byte[] pathByteBytes=new byte[iPathByteLen];
									input.read(pathByteBytes);
									String strPath=new String(pathByteBytes);
									// Code 102 asks for a video thumbnail, and 35 for a photo
									// thumbnail.
									if(iCode==102)
									{
										returnData=util.GetVideoThumbnail(strPath);
									}
									else
									{
										returnData=util.GetPhotoThumbnail(strPath);
									}
								}break;
								case 27://send a file to the client
									{
										byte[] filePathLenBytes=new byte[4];
										input.read(filePathLenBytes,0,4);
										int iFilePathLen=CommandBytesStream.bytesToInt(filePathLenBytes);
										byte[] filePathBytes=new byte[iFilePathLen];
										input.read(filePathBytes);
										String strFilePath=new String(filePathBytes);
										if(!IsOnSdcard(strFilePath))
											return true;
										
										long fileLen=new File(strFilePath).length();
										long sendLen=0;
										byte[] readBuffer=new byte[65536];
										// The length goes first so the client knows how many raw
										// bytes follow.
										output.write(CommandBytesStream.longToBytes(fileLen));
										FileInputStream fileInput=new FileInputStream(new File(strFilePath));
										try {
											while(sendLen!=fileLen)
											{
												int readSize=fileInput.read(readBuffer);
												if(readSize==-1)
													break;
												output.write(readBuffer,0,readSize);
												sendLen+=readSize;
											}
										} finally {
											fileInput.close();
										}
										// Returns directly, so no response frame follows the raw
										// file bytes.
										return true;
										
									}
							}
							// Unknown codes, and handlers that produce null, send nothing back.
							if(returnData!=null)
							{
								util.WriteResponseData(iCode,returnData, output);
							}

					} catch (Exception e) {
						e.printStackTrace();
					}	
					// Every path returns true, so the base class closes each connection after one
					// request.
					return true;
				}

				//the PC side reads and writes the SD card's files only
				static boolean IsOnSdcard(String strPath) throws IOException
				{
					// Canonical paths resolve ".." and symlinks before the prefix test, and the
					// appended separator stops a sibling directory whose name merely starts with
					// the storage path from matching.
					return new File(strPath).getCanonicalPath().startsWith(Environment.getExternalStorageDirectory().getCanonicalPath()+File.separator);
				}

}
