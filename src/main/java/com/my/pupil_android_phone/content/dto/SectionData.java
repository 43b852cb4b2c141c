/*
 * Holds one section of a chapter. DataService.yiguan_getchapters_zhishi_new fills title, value,
 * parentid and diffi from each sectionDataList entry, using empty strings for missing keys, and
 * places the sections in a CharpterData.
 */
package com.my.pupil_android_phone.content.dto;

import java.util.ArrayList;

/**
 * 节
 */
public class SectionData {
	private String title;
	private String value;
	private String parentid;
	private String diffi;
	/**
	 * The JSON chapter parser never sets this, so it stays null for sections built there.
	 */
	private ArrayList<OrderData> orderDataList;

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

	public String getParentid() {
		return parentid;
	}

	public void setParentid(String parentid) {
		this.parentid = parentid;
	}

	public String getDiffi() {
		return diffi;
	}

	public void setDiffi(String diffi) {
		this.diffi = diffi;
	}

	public ArrayList<OrderData> getOrderDataList() {
		return orderDataList;
	}

	public void setOrderDataList(ArrayList<OrderData> orderDataList) {
		this.orderDataList = orderDataList;
	}
}
