/*
 * Provides a TCP listener on a fixed port that hands each accepted socket to a thread pool, where
 * a subclass's DealClient handles it. StartListen creates the pool, the server socket and the
 * accept thread, and does so only while no server socket exists. UnInit closes the socket, which
 * ends the accept loop through its IOException, and stops the pool. DealClient's return value
 * decides whether the runnable closes the connection or leaves it open for the subclass to keep.
 */
package com.quavetia.androidassist;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class CommonServerSocket
{
	
	int m_iPort;
	
	ServerSocket m_serverSocket;
	ThreadPoolExecutor m_continueThreadPool;
	/**
	 * With core and maximum both 1 and an unbounded queue, one worker handles clients one after
	 * another while later ones wait in order.
	 */
	int m_iMaxThreadPool=1;
	
	public CommonServerSocket(int iPort)
	{
		m_iPort=iPort;
	}
	 
	public void StartListen()
	{
		if(m_serverSocket==null)
		{
			try {
				m_continueThreadPool=new ThreadPoolExecutor(1, m_iMaxThreadPool, 3, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadPoolExecutor.CallerRunsPolicy());
				m_serverSocket=new ServerSocket(m_iPort);
				m_listenThread=new ListenThread();
				m_listenThread.start();
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	void UnInit()
	{
		try {
			if(m_serverSocket!=null)
			{
				m_serverSocket.close();
				m_serverSocket=null;
			}
			if(m_continueThreadPool!=null)
				m_continueThreadPool.shutdownNow();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	ListenThread m_listenThread;
	abstract Boolean DealClient(InputStream input,OutputStream output,Socket clientSocket);
	
	class ListenThread extends Thread
	{
		public void run()
		{
			try {
				while(true) 
				{
					Socket clientSocket=m_serverSocket.accept();
					// Linger of 100 seconds makes close wait for unsent data to go out, up to that
					// timeout.
					clientSocket.setSoLinger(true, 100);
					m_continueThreadPool.execute(new DealRunable(clientSocket));
				}
			} catch (IOException e) {
				e.printStackTrace();
				Log.v("AndroidAssist",e.getMessage());
			}
		}
	}
	
	class DealRunable implements Runnable
	{
		Socket m_clientSocket;
		DealRunable(Socket clientSocket)
		{
			m_clientSocket=clientSocket;
		}
		
		public void run()
		{
			try {
				InputStream input=m_clientSocket.getInputStream();
				OutputStream output=m_clientSocket.getOutputStream();
				Boolean bCloseClientBoolean=DealClient(input, output, m_clientSocket);
				// False means the subclass keeps the socket and its streams open, so they are not
				// closed here.
				if(bCloseClientBoolean)
				{
					input.close();
					output.close();
					m_clientSocket.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.v("AndroidAssist",e.getMessage());
			}
		}
	}
}
