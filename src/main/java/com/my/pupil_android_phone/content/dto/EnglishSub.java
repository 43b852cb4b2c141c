/*
 * Holds one sub-question's fields as strings: its ids, question type, html, expected answer, the
 * user's answer and result, and two score fields. It has no behavior beyond getters and setters.
 */
package com.my.pupil_android_phone.content.dto;

/**
 * 复合题的子题
 */
public class EnglishSub {
	private String id;
	private String pid;
	private String kids;
	private String question_type;
	/**
	 * answer and user_answer are separate fields, and result is set on its own rather than derived
	 * from them.
	 */
	private String answer;
	/**
	 * Kept as text, so any numeric use must parse it first.
	 */
	private String answer_num;
	private String html;
	private String course_id;
	private String result;
	private String user_answer;
	/**
	 * score and score2 are independent strings that nothing here relates or parses.
	 */
	private String score;
	private String score2;
	private String fenlei;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getKids() {
		return kids;
	}

	public void setKids(String kids) {
		this.kids = kids;
	}

	public String getQuestion_type() {
		return question_type;
	}

	public void setQuestion_type(String question_type) {
		this.question_type = question_type;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getAnswer_num() {
		return answer_num;
	}

	public void setAnswer_num(String answer_num) {
		this.answer_num = answer_num;
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public String getCourse_id() {
		return course_id;
	}

	public void setCourse_id(String course_id) {
		this.course_id = course_id;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getUser_answer() {
		return user_answer;
	}

	public void setUser_answer(String user_answer) {
		this.user_answer = user_answer;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getScore2() {
		return score2;
	}

	public void setScore2(String score2) {
		this.score2 = score2;
	}

	public String getFenlei() {
		return fenlei;
	}

	public void setFenlei(String fenlei) {
		this.fenlei = fenlei;
	}
}
