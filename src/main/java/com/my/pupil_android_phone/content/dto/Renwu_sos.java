/*
 * Holds one course-package question that DataService.package_detail builds from one entry of the
 * reply's list. That parser always sets num, html_topic and answer_tiankong, using an empty string
 * when a key is missing. It leaves html_answer, html_jiexi, answer and list_video null when the
 * entry lacks them.
 */
package com.my.pupil_android_phone.content.dto;

import java.util.List;

/**
 * 课程包的一道题
 */
public class Renwu_sos {
	private String num;
	private String html_topic;
	private String html_answer;
	private String html_jiexi;
	private String answer;
	private String answer_tiankong;
	/**
	 * Null, not empty, when the entry has no list_video key; an empty JSON array gives an empty
	 * list instead.
	 */
	private List<Video> list_video;

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getHtml_topic() {
		return html_topic;
	}

	public void setHtml_topic(String html_topic) {
		this.html_topic = html_topic;
	}

	public String getHtml_answer() {
		return html_answer;
	}

	public void setHtml_answer(String html_answer) {
		this.html_answer = html_answer;
	}

	public String getHtml_jiexi() {
		return html_jiexi;
	}

	public void setHtml_jiexi(String html_jiexi) {
		this.html_jiexi = html_jiexi;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getAnswer_tiankong() {
		return answer_tiankong;
	}

	public void setAnswer_tiankong(String answer_tiankong) {
		this.answer_tiankong = answer_tiankong;
	}

	public List<Video> getList_video() {
		return list_video;
	}

	public void setList_video(List<Video> list_video) {
		this.list_video = list_video;
	}
}
