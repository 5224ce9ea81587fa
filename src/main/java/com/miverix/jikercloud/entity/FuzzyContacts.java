/*
 * Holds one contact match: a display name, a number, a photo flag, an int contact id and a sort
 * key. The fields are public and the accessors are plain, so both paths reach the same values.
 */
package com.miverix.jikercloud.entity;

public class FuzzyContacts {

	public String display_name;
	public String number;   
	public boolean has_photo;  
	public int contact_id; 
	/**
	 * Stored as given, and no ordering is computed from it here.
	 */
	public String sort_key;

	public String getDisplay_name() {
		return display_name;
	}

	public void setDisplay_name(String display_name) {
		this.display_name = display_name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public boolean isHas_photo() {
		return has_photo;
	}

	public void setHas_photo(boolean has_photo) {
		this.has_photo = has_photo;
	}

	public int getContact_id() {
		return contact_id;
	}

	public void setContact_id(int contact_id) {
		this.contact_id = contact_id;
	}

	public String getSort_key() {
		return sort_key;
	}

	public void setSort_key(String sort_key) {
		this.sort_key = sort_key;
	}

}
