/*
 * Holds the archive-wide report that DataService.dangan_totalreport fills from one reply object:
 * six counts copied as strings with optString, empty when missing, plus a per-subject list. The
 * counts are never parsed here, so a non-numeric value passes through unchanged to whatever reads
 * these getters.
 */
package com.my.pupil_android_phone.content.dto;

import java.util.List;

/**
 * 档案馆总报告
 */
public class TotalReportData {
	private String upGradeCount;
	private String totalZhenduanCount;
	private String findQuestionCount;
	private String successZhiliaoCount;
	private String zhinengTishengCount;
	private String waitZhenduan;
	/**
	 * Set only after the reply's subjectReportDataList array has parsed; if that array is missing
	 * the parser returns null instead of this object, so a report it returns always has a non-null
	 * list, possibly empty.
	 */
	private List<SubjectReportData> subjectReportDataList;

	public String getUpGradeCount() {
		return upGradeCount;
	}

	public void setUpGradeCount(String upGradeCount) {
		this.upGradeCount = upGradeCount;
	}

	public String getTotalZhenduanCount() {
		return totalZhenduanCount;
	}

	public void setTotalZhenduanCount(String totalZhenduanCount) {
		this.totalZhenduanCount = totalZhenduanCount;
	}

	public String getFindQuestionCount() {
		return findQuestionCount;
	}

	public void setFindQuestionCount(String findQuestionCount) {
		this.findQuestionCount = findQuestionCount;
	}

	public String getSuccessZhiliaoCount() {
		return successZhiliaoCount;
	}

	public void setSuccessZhiliaoCount(String successZhiliaoCount) {
		this.successZhiliaoCount = successZhiliaoCount;
	}

	public String getZhinengTishengCount() {
		return zhinengTishengCount;
	}

	public void setZhinengTishengCount(String zhinengTishengCount) {
		this.zhinengTishengCount = zhinengTishengCount;
	}

	public String getWaitZhenduan() {
		return waitZhenduan;
	}

	public void setWaitZhenduan(String waitZhenduan) {
		this.waitZhenduan = waitZhenduan;
	}

	public List<SubjectReportData> getSubjectReportDataList() {
		return subjectReportDataList;
	}

	public void setSubjectReportDataList(List<SubjectReportData> subjectReportDataList) {
		this.subjectReportDataList = subjectReportDataList;
	}
}
