/*
 * Carries the diagnosis-report reply as DataService.yiguan_getreport fills it; success is a public
 * field set directly, the other three strings go through setters, and none of the four is checked.
 */
package com.my.pupil_android_phone.content.dto;

/**
 * 诊断报告请求的结果。success："1" 成功，"3" 答案格式错误，其它值表示报告未生成，需要重新请求。
 */
public class ReportDto {
	public String success;
	private String htmlurl;
	private String level;
	private String did;

	public String getHtmlurl() {
		return htmlurl;
	}

	public void setHtmlurl(String htmlurl) {
		this.htmlurl = htmlurl;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}
}
