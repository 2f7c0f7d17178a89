package com.privolin.contactphonebookpro.object;

import java.util.Date;

/**
 * One row of the call history: a number and call type, with index counting the calls grouped
 * into it.
 */
public class RowCallHistory {
	private String name;
	private int type;
	private int index;
	private Date date;
	private String num;
	private String duration;

	public RowCallHistory(String name, int type, int index, Date date, String num, String duration) {
		this.name = name;
		this.type = type;
		this.index = index;
		this.date = date;
		this.num = num;
		this.duration = duration;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public Date getDate() {
		return date;
	}

	public String getNum() {
		return num;
	}
}
