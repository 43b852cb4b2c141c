/*
 * String record of one question's topic html, answer, answer_num and knowledge_id; nothing is
 * parsed or checked.
 */
package com.my.pupil_android_phone.content.dto;

/**
 * 练功房知识点的题目信息
 */
public class LianGongFangInfo {
	/**
	 * Kept as text like the other fields, so numeric use needs parsing.
	 */
	private String answer_num;
	private String answer;
	private String topic_html;
	private String knowledge_id;

	public String getAnswer_num() {
		return answer_num;
	}

	public void setAnswer_num(String answer_num) {
		this.answer_num = answer_num;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getTopic_html() {
		return topic_html;
	}

	public void setTopic_html(String topic_html) {
		this.topic_html = topic_html;
	}

	public String getKnowledge_id() {
		return knowledge_id;
	}

	public void setKnowledge_id(String knowledge_id) {
		this.knowledge_id = knowledge_id;
	}
}
