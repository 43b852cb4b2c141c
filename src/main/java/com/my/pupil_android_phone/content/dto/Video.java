/*
 * Holds one video of a package question; DataService.package_detail copies name and cc_id into it,
 * using empty strings when a key is missing.
 */
package com.my.pupil_android_phone.content.dto;

/**
 * 课程包的视频
 */
public class Video {
	private String name;
	private String cc_id;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCc_id() {
		return cc_id;
	}

	public void setCc_id(String cc_id) {
		this.cc_id = cc_id;
	}
}
