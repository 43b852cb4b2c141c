/*
 * Holds one entry as strings: a display title, a value, a knowledge_id and a knowledge_time.
 */
package com.my.pupil_android_phone.content.dto;

/**
 * 知识点
 */
public class OrderData {
	private String title;
	private String value;
	private String knowledge_id;
	/**
	 * Kept as a raw string; no time parsing happens here.
	 */
	private String knowledge_time;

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

	public String getKnowledge_id() {
		return knowledge_id;
	}

	public void setKnowledge_id(String knowledge_id) {
		this.knowledge_id = knowledge_id;
	}

	public String getKnowledge_time() {
		return knowledge_time;
	}

	public void setKnowledge_time(String knowledge_time) {
		this.knowledge_time = knowledge_time;
	}
}
