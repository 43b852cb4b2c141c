/*
 * String record of one sub-question answer: its exercise, pid and kids ids, df, result and answer
 * text.
 */
package com.my.pupil_android_phone.content.dto;

/**
 * 子题作答
 */
public class NewEnglishAnswer {
	private String exerciseId;
	private String df;
	private String kids;
	private String pid;
	private String result;
	private String answer;

	public String getExerciseId() {
		return exerciseId;
	}

	public void setExerciseId(String exerciseId) {
		this.exerciseId = exerciseId;
	}

	public String getDf() {
		return df;
	}

	public void setDf(String df) {
		this.df = df;
	}

	public String getKids() {
		return kids;
	}

	/**
	 * The setter is spelled setkids with a lower-case k, while the getter is getKids, so callers
	 * must use these exact names.
	 */
	public void setkids(String kids) {
		this.kids = kids;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}
}
