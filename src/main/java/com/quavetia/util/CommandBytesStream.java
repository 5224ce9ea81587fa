package com.quavetia.util;

import java.nio.charset.Charset;

/**
 * 协议数据的拼接与解析。数值按小端字节序（short 2字节、int 4字节、long 8字节、boolean 1字节），
 * 字符串为4字节长度加UTF-8字节。
 */
public class CommandBytesStream
{
	static final Charset UTF8=Charset.forName("UTF-8");

	public static byte[] combByte(byte[] data,short value)
	{
		return combByte(data,value,2);
	}

	public static byte[] combByte(byte[] data,int value)
	{
		return combByte(data,value,4);
	}

	public static byte[] combByte(byte[] data,long value)
	{
		return combByte(data,value,8);
	}

	public static byte[] combByte(byte[] data,boolean value)
	{
		return combByte(data,value?1:0,1);
	}

	public static byte[] combByte(byte[] data,String value)
	{
		byte[] strBytes=value==null?new byte[0]:value.getBytes(UTF8);
		return append(combByte(data,strBytes.length),strBytes);
	}

	static byte[] combByte(byte[] data,long value,int len)
	{
		byte[] b=new byte[len];
		for(int i=0;i<len;i++)
			b[i]=(byte)(value>>(8*i));
		return append(data,b);
	}

	static byte[] append(byte[] data,byte[] b)
	{
		if(data==null)
			return b;
		byte[] ret=new byte[data.length+b.length];
		System.arraycopy(data,0,ret,0,data.length);
		System.arraycopy(b,0,ret,data.length,b.length);
		return ret;
	}

	public static byte[] longToBytes(long value)
	{
		return combByte(null,value);
	}

	public static long bytesToLong(byte[] b,int start,int len)
	{
		long value=0;
		for(int i=start+len-1;i>=start;i--)
			value=(value<<8)|(b[i]&0xff);
		return value;
	}

	public static short bytesToShort(byte[] b,int start,int len)
	{
		return (short)bytesToLong(b,start,len);
	}

	public static int bytesToInt(byte[] b)
	{
		return (int)bytesToLong(b,0,4);
	}

	public static String bytesToString(byte[] b)
	{
		return new String(b,UTF8);
	}
}
