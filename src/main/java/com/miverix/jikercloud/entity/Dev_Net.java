/*
 * Holds a device's id, its IMSI and its network endpoint, meaning an IP plus plain, socket and SSL
 * ports as strings, with a wifi flag, behind plain accessors.
 */
package com.miverix.jikercloud.entity;

public class Dev_Net {

	/**
	 * All String fields are null until set.
	 */
	private String dev_id;
	private String ip;
	private String port;
	private String socket_port;
	private String ssl_port;
	private String Imsi;
	/**
	 * Primitive boolean, so it reads false until set; its getter uses the get prefix rather than
	 * is.
	 */
	private boolean usewifi;

	public String getDev_id() {
		return dev_id;
	}

	public void setDev_id(String dev_id) {
		this.dev_id = dev_id;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getSocket_port() {
		return socket_port;
	}

	public void setSocket_port(String socket_port) {
		this.socket_port = socket_port;
	}

	public String getSsl_port() {
		return ssl_port;
	}

	public void setSsl_port(String ssl_port) {
		this.ssl_port = ssl_port;
	}

	public String getImsi() {
		return Imsi;
	}

	public void setImsi(String imsi) {
		Imsi = imsi;
	}

	public boolean getUsewifi() {
		return usewifi;
	}

	public void setUsewifi(boolean usewifi) {
		this.usewifi = usewifi;
	}


}
