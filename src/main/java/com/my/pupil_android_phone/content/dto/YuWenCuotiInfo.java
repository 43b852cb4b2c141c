/*
 * Holds one sub-question of a wrong question (its html, the student's answer and the answer),
 * filled by DataService.dangan_getcuotilist; it is Serializable and has only String fields.
 */
package com.my.pupil_android_phone.content.dto;

import java.io.Serializable;

/**
 * 错题的子题
 */
public class YuWenCuotiInfo implements Serializable {
	private String html;
	private String stu_answer;
	private String answer;

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public String getStu_answer() {
		return stu_answer;
	}

	public void setStu_answer(String stu_answer) {
		this.stu_answer = stu_answer;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}
}
