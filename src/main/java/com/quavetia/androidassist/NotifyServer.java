/*
 * Keeps one long-lived client connection on the notify port and uses it to push media updates.
 * DealClient closes any previous client and stores the new input and socket. It publishes the
 * output as Globel.m_output for other classes to write to, and returns false so the base class
 * leaves the connection open. ScanFile queues photo, video and music files (types 3, 4 and 5) and
 * starts a MediaScannerConnection only while the busy flag is clear. Each completed scan writes
 * the media record and starts the next queued file. UnInit closes the socket and empties the
 * queue.
 */
package com.quavetia.androidassist;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.quavetia.util.CommandBytesStream;
import com.quavetia.util.Globel;
import com.quavetia.util.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.LinkedList;

public class NotifyServer extends CommonServerSocket
{

	 public NotifyServer()
	 {
		 super(Globel.NotifyPort);
	 }
			
			 Socket m_clientSocket;
				InputStream m_input;
		 		Boolean DealClient(InputStream input,OutputStream output,Socket clientSocket)
				{
					try {
						// A new connection replaces the old one, so the previous streams and
						// socket are closed before the new ones are stored.
						if(m_clientSocket!=null)
						{
							m_input.close();
							Globel.m_output.close();
							m_clientSocket.close();
						}
						m_input=input;
						Globel.m_output=output;
						m_clientSocket=clientSocket;
						// False tells CommonServerSocket not to close the streams, because
						// Globel.m_output keeps being written after this returns.
						return false;
					} catch (IOException e) {
						e.printStackTrace();
					}
					return false;
				}
				
				void UnInit()
				{
					super.UnInit();
					if(m_clientSocket!=null)
					{
						try {
							m_clientSocket.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					synchronized(this)
					{
						// With the queue emptied, a scan that is still running finds nothing to
						// chain to when it completes.
						m_scanList.clear();
						m_bIsScan=false;
					}
				}
				
				boolean m_bIsScan=false;
				LinkedList<ScanFileInfo> m_scanList = new LinkedList<ScanFileInfo>(); 
				/**
				 * Other file types are ignored. The file is always queued first, and if no scan is
				 * running the head of the queue is polled, the flag is set and a scan starts, so
				 * files are scanned in arrival order.
				 */
				public void ScanFile(short fileType,String strPath)
				{
					switch(fileType)
					{
					case 3:
					case 4:
					case 5:
						{
								ScanFileInfo file=new ScanFileInfo();
								file.fileType=fileType;
								file.strPath=strPath;
								synchronized(this) { m_scanList.add(file); }
								if(!m_bIsScan)
								{
									synchronized(this)
									{
										if(!m_bIsScan)
										{
											ScanFileInfo obj=m_scanList.poll();
											if(obj!=null)
											{
												m_bIsScan=true;
												// The object is not kept, because it starts itself
												// by connecting in its constructor and is reached
												// again through the scanner callbacks.
												MediaScan mediaScan=new MediaScan(obj.fileType,obj.strPath);
											}
										}
									}
								}
						}
						break;
					}
				}
				
				public static class ScanFileInfo
				{
					short fileType;
					String strPath;
				}

				/**
				 * Each instance scans one path: the constructor connects, the connected callback
				 * requests the scan, and the completed callback reports the result and
				 * disconnects.
				 */
				public class  MediaScan implements MediaScannerConnection.MediaScannerConnectionClient{
					MediaScannerConnection m_connection;
					short m_mediaType;
					String m_strPath;
					public MediaScan(short mediaType,String strPath)
					 {
						 m_mediaType=mediaType;
						 m_strPath=strPath;
						 // The scanner connection uses Globel.mainActivity as its context.
						 m_connection=new MediaScannerConnection(Globel.mainActivity,this);
						 m_connection.connect();
					 }

				     public void onMediaScannerConnected() {
				    	 m_connection.scanFile(m_strPath, null);
				     }
	
				     public void onScanCompleted(String path, Uri uri)
				     {
				    	 // Media type picks the lookup and the response code: photo 3 sends code
				    	 // 3, video 4 sends code 2, and music 5 sends code 1. A null lookup sends
				    	 // nothing.
				    	 switch(m_mediaType)
				    	 {
				    	 case 3:
							{
								Globel.PhotoInfo photoInfo=util.GetPhotoByURI(uri);
								if(photoInfo!=null)
								{
									byte[] data=null;
									data=CommandBytesStream.combByte(data, photoInfo.iID);
									data=CommandBytesStream.combByte(data, photoInfo.strShowName);
									data=CommandBytesStream.combByte(data, photoInfo.strPath);
									data=CommandBytesStream.combByte(data, photoInfo.lSize);
									util.WriteResponseData((short) 3, data,Globel.m_output);
								}	
							}
							break;
				    	 case 4:
							{
								Globel.VideoInfo videoInfo=util.GetVideoByURI(uri);
								if(videoInfo!=null)
								{
									byte[] data=null;
									data=CommandBytesStream.combByte(data, videoInfo.iID);
									data=CommandBytesStream.combByte(data, videoInfo.strShowName);
									data=CommandBytesStream.combByte(data, videoInfo.strPath);
									data=CommandBytesStream.combByte(data, videoInfo.lSize);
									data=CommandBytesStream.combByte(data, videoInfo.iDuration);
									util.WriteResponseData((short) 2, data,Globel.m_output);
								}
							}
							break;
				    	 case 5:
							{
								Globel.MusicInfo musicInfo=util.GetMusicByURI(uri);
								if(musicInfo!=null)
								{
									byte[] data=null;
									data=CommandBytesStream.combByte(data, musicInfo.iID);
									data=CommandBytesStream.combByte(data, musicInfo.strShowName);
									data=CommandBytesStream.combByte(data, musicInfo.strAlbum);
									data=CommandBytesStream.combByte(data, musicInfo.strArtist);
									data=CommandBytesStream.combByte(data, musicInfo.strPath);
									data=CommandBytesStream.combByte(data, musicInfo.lSize);
									data=CommandBytesStream.combByte(data, musicInfo.iDuration);
									data=CommandBytesStream.combByte(data, musicInfo.isRing);
									util.WriteResponseData((short) 1, data,Globel.m_output);
								}
							}
							break;
				    	 }
				    	 m_connection.disconnect();
				    	 // Clearing the flag and then checking again under the lock starts the
				    	 // next queued file, unless ScanFile has already started one in between.
				    	 synchronized(NotifyServer.this) { m_bIsScan=false; }
				    	 if(!m_bIsScan)
				    	 {
					    	 synchronized(NotifyServer.this) 
					    	 {
									if(!m_bIsScan)
									{
										ScanFileInfo obj=m_scanList.poll();
										if(obj!=null)
										{
											m_bIsScan=true;
											MediaScan mediaScan=new MediaScan(obj.fileType,obj.strPath);
										}
									}	 
					    	 }
				    	 }
				     }
				}
	}
