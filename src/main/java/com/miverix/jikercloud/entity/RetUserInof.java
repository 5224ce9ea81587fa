/*
 * Holds one user record with an int U_ID and Strings such as U_NAME, U_PHONE, U_PASSWD,
 * u_nickname, data_flow_total, Read_new, Has_device, App_last_modify, IMSI and u_email. Each field
 * sits behind a getter and setter.
 */
package com.miverix.jikercloud.entity;

public class RetUserInof {
	/**
	 * Defaults to 0 when never set; every other field defaults to null.
	 */
	private int U_ID;
	private String U_NAME;
	private String U_PHONE;
	private String U_PASSWD;
	private String u_nickname;
	private String data_flow_total;
	/**
	 * Fields whose names start with a capital letter are assigned without this. in their setters.
	 * That works only because each setter parameter starts in lower case and so does not shadow
	 * the field.
	 */
	private String Read_new;
	private String Mail_verify;
	/**
	 * The getter and setter keep this spelling, getIsPreminum and setIsPreminum, so renaming the
	 * field's accessors breaks every caller that uses them.
	 */
	private String IsPreminum;
	private String Has_device;
	private String App_last_modify;
	private String IMSI;
	private String u_email;

	public int getU_ID() {
		return U_ID;
	}

	public void setU_ID(int u_ID) {
		this.U_ID = u_ID;
	}

	public String getU_NAME() {
		return U_NAME;
	}

	public void setU_NAME(String u_NAME) {
		this.U_NAME = u_NAME;
	}

	public String getU_PHONE() {
		return U_PHONE;
	}

	public void setU_PHONE(String u_PHONE) {
		this.U_PHONE = u_PHONE;
	}

	public String getU_PASSWD() {
		return U_PASSWD;
	}

	public void setU_PASSWD(String u_PASSWD) {
		this.U_PASSWD = u_PASSWD;
	}

	public String getU_nickname() {
		return u_nickname;
	}

	public void setU_nickname(String u_nickname) {
		this.u_nickname = u_nickname;
	}

	public String getData_flow_total() {
		return data_flow_total;
	}

	public void setData_flow_total(String data_flow_total) {
		this.data_flow_total = data_flow_total;
	}

	public String getRead_new() {
		return Read_new;
	}

	public void setRead_new(String read_new) {
		Read_new = read_new;
	}

	public String getMail_verify() {
		return Mail_verify;
	}

	public void setMail_verify(String mail_verify) {
		Mail_verify = mail_verify;
	}

	public String getIsPreminum() {
		return IsPreminum;
	}

	public void setIsPreminum(String isPreminum) {
		IsPreminum = isPreminum;
	}

	public String getHas_device() {
		return Has_device;
	}

	public void setHas_device(String has_device) {
		Has_device = has_device;
	}

	public String getApp_last_modify() {
		return App_last_modify;
	}

	public void setApp_last_modify(String app_last_modify) {
		App_last_modify = app_last_modify;
	}

	public String getIMSI() {
		return IMSI;
	}

	public void setIMSI(String iMSI) {
		IMSI = iMSI;
	}

	public String getU_email() {
		return u_email;
	}

	public void setU_email(String u_email) {
		this.u_email = u_email;
	}
}
