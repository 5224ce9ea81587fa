package com.miverix.jikercloud.smb;

/** 手机上的文件桥(SmbFileService)的地址：http://ip:port/smb=路径 */
public class FileUtil {
	public static String ip = "localhost";
	/** SmbFileService启动后填入 */
	public static int port;
}
