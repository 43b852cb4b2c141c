/*
 * Holds one chapter: its display title, its id value, an optional book id and its list of
 * sections.
 */
package com.my.pupil_android_phone.content.dto;

import java.util.ArrayList;

/**
 * 章
 */
public class CharpterData {
	private String title;
	/**
	 * Sent as ctype when a PK room is created or joined.
	 */
	private String value;
	/**
	 * May be null; YanWuChangActivity stores an empty string in that case.
	 */
	private String bookid;
	private ArrayList<SectionData> sectionDataList;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getBookid() {
		return bookid;
	}

	public void setBookid(String bookid) {
		this.bookid = bookid;
	}

	public ArrayList<SectionData> getSectionDataList() {
		return sectionDataList;
	}

	public void setSectionDataList(ArrayList<SectionData> sectionDataList) {
		this.sectionDataList = sectionDataList;
	}
}
