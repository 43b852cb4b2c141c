/*
 * Carries one wrong question's data as strings, set field by field, plus a nested list of
 * YuWenCuotiInfo items. Nothing in the class validates or computes anything.
 */
package com.my.pupil_android_phone.content.dto;

import java.util.ArrayList;

/**
 * 一道错题
 */
public class CuotiInfo {
	private String cuoti_id;
	private String question_type;
	private String df;
	private String kname;
	private String topic_text;
	private String html;
	/**
	 * Spelled aswer_html, and its getter and setter keep that spelling.
	 */
	private String aswer_html;
	/**
	 * The student's own answer, kept separate from the answer html.
	 */
	private String stu_answer;
	private String fenlei;
	/**
	 * Stays null until setYuWenCuotiInfoslist is called, so callers must check before iterating.
	 */
	private ArrayList<YuWenCuotiInfo> yuWenCuotiInfoslist;

	public String getCuoti_id() {
		return cuoti_id;
	}

	public void setCuoti_id(String cuoti_id) {
		this.cuoti_id = cuoti_id;
	}

	public String getQuestion_type() {
		return question_type;
	}

	public void setQuestion_type(String question_type) {
		this.question_type = question_type;
	}

	public String getDf() {
		return df;
	}

	public void setDf(String df) {
		this.df = df;
	}

	public String getKname() {
		return kname;
	}

	public void setKname(String kname) {
		this.kname = kname;
	}

	public String getTopic_text() {
		return topic_text;
	}

	public void setTopic_text(String topic_text) {
		this.topic_text = topic_text;
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public String getAswer_html() {
		return aswer_html;
	}

	public void setAswer_html(String aswer_html) {
		this.aswer_html = aswer_html;
	}

	public String getStu_answer() {
		return stu_answer;
	}

	public void setStu_answer(String stu_answer) {
		this.stu_answer = stu_answer;
	}

	public String getFenlei() {
		return fenlei;
	}

	public void setFenlei(String fenlei) {
		this.fenlei = fenlei;
	}

	public ArrayList<YuWenCuotiInfo> getYuWenCuotiInfoslist() {
		return yuWenCuotiInfoslist;
	}

	public void setYuWenCuotiInfoslist(ArrayList<YuWenCuotiInfo> yuWenCuotiInfoslist) {
		this.yuWenCuotiInfoslist = yuWenCuotiInfoslist;
	}
}
