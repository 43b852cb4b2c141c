/*
 * Mutable holder for one question returned by the question request, with every value kept as a
 * string plus two lists. It combines question content (html, topic_html, analysis_html,
 * answer_biaozhun_html, media_url), the user's answer and its result, and request status fields
 * such as success and message. ELVAdapter reads answer as plain text and analysis_html as a
 * WebView address.
 */
package com.my.pupil_android_phone.content.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * 一道题目（取题接口返回）
 */
public class KnowledgeDto {
	/**
	 * ELVAdapter shows this text as-is in the answer group.
	 */
	private String answer;
	private String result;
	private String topic_html;
	private String answer_num;
	private String exerciseId;
	private String knowledge_id;
	/**
	 * Stays null until set, unlike englishAnswerList, so callers must check before iterating.
	 */
	private List<EnglishSub> englishSubList;
	private String question_type;
	private String fenlei;
	private String score;
	/**
	 * A string rather than a boolean, so callers compare its text.
	 */
	private String success;
	private String examCode;
	private String lastQid;
	private String message;
	private String nextDf;
	private String catalog_id;
	private String course_id;
	private String html;
	/**
	 * ELVAdapter passes this to WebView.loadUrl, so it must hold a loadable address rather than
	 * markup.
	 */
	private String analysis_html;
	private String answer_biaozhun_html;
	/**
	 * Spelled defficulty_level, and its accessors keep that spelling.
	 */
	private String defficulty_level;
	private String media_url;
	/**
	 * Starts as an empty list so answers can be added without a null check.
	 */
	private List<EnglishAnswer> englishAnswerList = new ArrayList<EnglishAnswer>();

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

	public String getTopic_html() {
		return topic_html;
	}

	public void setTopic_html(String topic_html) {
		this.topic_html = topic_html;
	}

	public String getAnswer_num() {
		return answer_num;
	}

	public void setAnswer_num(String answer_num) {
		this.answer_num = answer_num;
	}

	public String getExerciseId() {
		return exerciseId;
	}

	public void setExerciseId(String exerciseId) {
		this.exerciseId = exerciseId;
	}

	public String getKnowledge_id() {
		return knowledge_id;
	}

	public void setKnowledge_id(String knowledge_id) {
		this.knowledge_id = knowledge_id;
	}

	public List<EnglishSub> getEnglishSubList() {
		return englishSubList;
	}

	public void setEnglishSubList(List<EnglishSub> englishSubList) {
		this.englishSubList = englishSubList;
	}

	public String getQuestion_type() {
		return question_type;
	}

	public void setQuestion_type(String question_type) {
		this.question_type = question_type;
	}

	public String getFenlei() {
		return fenlei;
	}

	public void setFenlei(String fenlei) {
		this.fenlei = fenlei;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public String getExamCode() {
		return examCode;
	}

	public void setExamCode(String examCode) {
		this.examCode = examCode;
	}

	public String getLastQid() {
		return lastQid;
	}

	public void setLastQid(String lastQid) {
		this.lastQid = lastQid;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getNextDf() {
		return nextDf;
	}

	public void setNextDf(String nextDf) {
		this.nextDf = nextDf;
	}

	public String getCatalog_id() {
		return catalog_id;
	}

	public void setCatalog_id(String catalog_id) {
		this.catalog_id = catalog_id;
	}

	public String getCourse_id() {
		return course_id;
	}

	public void setCourse_id(String course_id) {
		this.course_id = course_id;
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public String getAnalysis_html() {
		return analysis_html;
	}

	public void setAnalysis_html(String analysis_html) {
		this.analysis_html = analysis_html;
	}

	public String getAnswer_biaozhun_html() {
		return answer_biaozhun_html;
	}

	public void setAnswer_biaozhun_html(String answer_biaozhun_html) {
		this.answer_biaozhun_html = answer_biaozhun_html;
	}

	public String getDefficulty_level() {
		return defficulty_level;
	}

	public void setDefficulty_level(String defficulty_level) {
		this.defficulty_level = defficulty_level;
	}

	public String getMedia_url() {
		return media_url;
	}

	public void setMedia_url(String media_url) {
		this.media_url = media_url;
	}

	public List<EnglishAnswer> getEnglishAnswerList() {
		return englishAnswerList;
	}

	/**
	 * Stores the given reference without copying, so later changes to the caller's list show here;
	 * passing null removes the empty-list default.
	 */
	public void setEnglishAnswerList(List<EnglishAnswer> englishAnswerList) {
		this.englishAnswerList = englishAnswerList;
	}
}
