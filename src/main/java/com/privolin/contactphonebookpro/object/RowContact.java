/*
 * One contact with its id, name, email and numbers; Serializable so it can travel whole in a
 * fragment's argument bundle.
 */
package com.privolin.contactphonebookpro.object;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A saved contact: its id, name, email and numbers.
 */
public class RowContact implements Serializable {
	private int id;
	private String name;
	private String mail;
	/**
	 * Starts empty rather than null, so readers can add numbers straight away; setNumber replaces
	 * the list itself.
	 */
	private ArrayList<String> number = new ArrayList<String>();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public ArrayList<String> getNumber() {
		return number;
	}

	public void setNumber(ArrayList<String> number) {
		this.number = number;
	}
}
