/*
 * Holds account values as public String fields plus a list of strings in tp_info. Each field also
 * has a matching getter and setter, and writing the field directly has the same effect as the
 * setter.
 */
package com.miverix.jikercloud.entity;

import java.util.ArrayList;
import java.util.List;

public class QQandSina {
	public String profile_image_url;
	public String u_id;
	/**
	 * isPremium, isRecurring, mail_verify and read_new are Strings, not booleans, so their getters
	 * return text and are named with get rather than is.
	 */
	public String isPremium;
	public String isRecurring;
	public String login;
	public String nickname;
	public String mail;
	public String mail_verify;
	public String read_new;
	/**
	 * Starts as an empty ArrayList, so getTp_info is not null unless setTp_info is given null. The
	 * getter returns this same list, so adding to it through the getter changes this object.
	 */
	public List<String> tp_info = new ArrayList<String>();
	public String usermail;

	public String getProfile_image_url() {
		return profile_image_url;
	}

	public void setProfile_image_url(String profile_image_url) {
		this.profile_image_url = profile_image_url;
	}

	public String getU_id() {
		return u_id;
	}

	public void setU_id(String u_id) {
		this.u_id = u_id;
	}

	public String getIsPremium() {
		return isPremium;
	}

	public void setIsPremium(String isPremium) {
		this.isPremium = isPremium;
	}

	public String getIsRecurring() {
		return isRecurring;
	}

	public void setIsRecurring(String isRecurring) {
		this.isRecurring = isRecurring;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getMail_verify() {
		return mail_verify;
	}

	public void setMail_verify(String mail_verify) {
		this.mail_verify = mail_verify;
	}

	public String getRead_new() {
		return read_new;
	}

	public void setRead_new(String read_new) {
		this.read_new = read_new;
	}

	public List<String> getTp_info() {
		return tp_info;
	}

	public void setTp_info(List<String> tp_info) {
		this.tp_info = tp_info;
	}

	public String getUsermail() {
		return usermail;
	}

	public void setUsermail(String usermail) {
		this.usermail = usermail;
	}

}
