/*
 * Serializable record of one answer: its text, its result, the exercise and kids ids, the user,
 * and a completion flag.
 */
package com.my.pupil_android_phone.content.dto;

import java.io.Serializable;

/**
 * 一道题（或子题）的作答
 */
public class EnglishAnswer implements Serializable {
	private String answer;
	private String result;
	private String exerciseId;
	private String kids;
	private String userID;
	/**
	 * Defaults to false; its getter is named getComplete rather than isComplete.
	 */
	private boolean complete;

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getExerciseId() {
		return exerciseId;
	}

	public void setExerciseId(String exerciseId) {
		this.exerciseId = exerciseId;
	}

	public String getKids() {
		return kids;
	}

	public void setKids(String kids) {
		this.kids = kids;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public boolean getComplete() {
		return complete;
	}

	public void setComplete(boolean complete) {
		this.complete = complete;
	}
}
