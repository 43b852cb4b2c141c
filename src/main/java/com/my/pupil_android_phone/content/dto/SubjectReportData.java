/*
 * Holds one subject's totals within TotalReportData, filled by DataService.dangan_totalreport from
 * the same-named keys of each subjectReportDataList entry. Every count and rightRate is kept as
 * the reply's text, empty when its key is missing, so code that needs numbers must parse them and
 * handle the empty case.
 */
package com.my.pupil_android_phone.content.dto;

/**
 * 一科的总报告
 */
public class SubjectReportData {
	private String name;
	private String totalZhenduanCount;
	private String totalZhiliaoCount;
	private String totalAnswerCount;
	private String rightRate;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTotalZhenduanCount() {
		return totalZhenduanCount;
	}

	public void setTotalZhenduanCount(String totalZhenduanCount) {
		this.totalZhenduanCount = totalZhenduanCount;
	}

	public String getTotalZhiliaoCount() {
		return totalZhiliaoCount;
	}

	public void setTotalZhiliaoCount(String totalZhiliaoCount) {
		this.totalZhiliaoCount = totalZhiliaoCount;
	}

	public String getTotalAnswerCount() {
		return totalAnswerCount;
	}

	public void setTotalAnswerCount(String totalAnswerCount) {
		this.totalAnswerCount = totalAnswerCount;
	}

	public String getRightRate() {
		return rightRate;
	}

	public void setRightRate(String rightRate) {
		this.rightRate = rightRate;
	}
}
