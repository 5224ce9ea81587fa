/*
 * Groups one contact's data for creation: an int id and mode, a name object, and lists of groups,
 * addresses, notes, websites, phones and emails. Every list starts as an empty ArrayList and the
 * name as a new CreateName, so getters return non-null values until a setter replaces them.
 */
package com.miverix.jikercloud.entity;

import java.util.ArrayList;
import java.util.List;

public class CreateContacts {

	public int id;
	public int mode;
    /**
     * These fields are package-private, so code in this package can reach them directly and bypass
     * the setters. The setters store the given object itself, so passing null makes the matching
     * getter return null.
     */
    CreateName name = new CreateName();
	List<CreateGroups> groups = new ArrayList<CreateGroups>();
	List<CreateAddress> address = new ArrayList<CreateAddress>();
	List<CreateNotes> notes = new ArrayList<CreateNotes>();
	List<CreateWebsites> websites= new ArrayList<CreateWebsites>();
	List<CreatePhones> phones= new ArrayList<CreatePhones>();
	List<CreateEmails> emails= new ArrayList<CreateEmails>();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public List<CreateGroups> getGroups() {
		return groups;
	}

	public void setGroups(List<CreateGroups> groups) {
		this.groups = groups;
	}

	public List<CreateAddress> getAddress() {
		return address;
	}

	public void setAddress(List<CreateAddress> address) {
		this.address = address;
	}

	public List<CreateNotes> getNotes() {
		return notes;
	}

	public void setNotes(List<CreateNotes> notes) {
		this.notes = notes;
	}

	public List<CreateWebsites> getWebsites() {
		return websites;
	}

	public void setWebsites(List<CreateWebsites> websites) {
		this.websites = websites;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public CreateName getName() {
		return name;
	}

	public void setName(CreateName name) {
		this.name = name;
	}

	public List<CreatePhones> getPhones() {
		return phones;
	}

	public void setPhones(List<CreatePhones> phones) {
		this.phones = phones;
	}

	public List<CreateEmails> getEmails() {
		return emails;
	}

	public void setEmails(List<CreateEmails> emails) {
		this.emails = emails;
	}
}
