/*
 * Bundles three report lists into one Serializable object so they can travel together, for example
 * as an Intent extra.
 */
package com.my.pupil_android_phone.content.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 练功房报告页的数据
 */
public class En_Intent implements Serializable {
	/**
	 * The inner lists must be serializable at run time, because the declared element type is only
	 * List.
	 */
	private ArrayList<List<EnglishAnswer>> allAnswer;
	private ArrayList<ArrayList<String>> scoreResultAL;
	/**
	 * The maps must also be serializable at run time, such as HashMap, for the whole object to
	 * serialize.
	 */
	private ArrayList<Map<String, String>> question_analysis_ResultAL;

	public ArrayList<List<EnglishAnswer>> getAllAnswer() {
		return allAnswer;
	}

	public void setAllAnswer(ArrayList<List<EnglishAnswer>> allAnswer) {
		this.allAnswer = allAnswer;
	}

	public ArrayList<ArrayList<String>> getScoreResultAL() {
		return scoreResultAL;
	}

	public void setScoreResultAL(ArrayList<ArrayList<String>> scoreResultAL) {
		this.scoreResultAL = scoreResultAL;
	}

	public ArrayList<Map<String, String>> getQuestion_analysis_ResultAL() {
		return question_analysis_ResultAL;
	}

	public void setQuestion_analysis_ResultAL(ArrayList<Map<String, String>> question_analysis_ResultAL) {
		this.question_analysis_ResultAL = question_analysis_ResultAL;
	}
}
