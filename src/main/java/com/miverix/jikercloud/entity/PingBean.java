/*
 * Holds the values ip, port, usewifi, result, socket_port, ssl_port and imsi, each private with
 * its own getter and setter.
 */
package com.miverix.jikercloud.entity;

public class PingBean {
	private String ip;
	/**
	 * The three port fields are ints that default to 0 when unset, while usewifi, result, ip and
	 * imsi are Strings that default to null.
	 */
	private int port;
	private String usewifi;
	private String result;
	private int socket_port;
	private int ssl_port;
	private String imsi;
	
	public String getImsi() {
		return imsi;
	}
	public void setImsi(String imsi) {
		this.imsi = imsi;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public String getUsewifi() {
		return usewifi;
	}
	public void setUsewifi(String usewifi) {
		this.usewifi = usewifi;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public int getSocket_port() {
		return socket_port;
	}
	public void setSocket_port(int socket_port) {
		this.socket_port = socket_port;
	}
	public int getSsl_port() {
		return ssl_port;
	}
	public void setSsl_port(int ssl_port) {
		this.ssl_port = ssl_port;
	}
	public int getPort() {
		return port;
	}
	public void setPort(int port) {
		this.port = port;
	}
	
	
}
