/*
 * Holds one archive report record; DataService.dangan_TaskReportList builds a list of these from
 * the reply's list array and copies each of the sixteen fields from the key of the same name. All
 * values are strings taken with optString, so a missing key gives an empty string, never null.
 * Nothing is validated or converted here.
 */
package com.my.pupil_android_phone.content.dto;

/**
 * 档案馆的提升/诊断/任务报告记录
 */
public class UpGradeDto {
	private String id;
	private String created;
	/**
	 * The JSON key read for this field is also spelled charptername, so the reply must use that
	 * spelling for the value to arrive.
	 */
	private String charptername;
	private String courseid;
	private String type;
	private String sectionname;
	private String bookname;
	/**
	 * Stored as the text received; it is not converted to a number anywhere in this class.
	 */
	private String jindu;
	private String zhangid;
	private String bookid;
	private String jieid;
	private String kids;
	/**
	 * Three separate addresses are kept: url, url_zhshi and url_yingyong each come from their own
	 * key, and none is derived from another.
	 */
	private String url;
	private String url_zhshi;
	private String url_yingyong;
	private String status;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getCharptername() {
		return charptername;
	}

	public void setCharptername(String charptername) {
		this.charptername = charptername;
	}

	public String getCourseid() {
		return courseid;
	}

	public void setCourseid(String courseid) {
		this.courseid = courseid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSectionname() {
		return sectionname;
	}

	public void setSectionname(String sectionname) {
		this.sectionname = sectionname;
	}

	public String getBookname() {
		return bookname;
	}

	public void setBookname(String bookname) {
		this.bookname = bookname;
	}

	public String getJindu() {
		return jindu;
	}

	public void setJindu(String jindu) {
		this.jindu = jindu;
	}

	public String getZhangid() {
		return zhangid;
	}

	public void setZhangid(String zhangid) {
		this.zhangid = zhangid;
	}

	public String getBookid() {
		return bookid;
	}

	public void setBookid(String bookid) {
		this.bookid = bookid;
	}

	public String getJieid() {
		return jieid;
	}

	public void setJieid(String jieid) {
		this.jieid = jieid;
	}

	public String getKids() {
		return kids;
	}

	public void setKids(String kids) {
		this.kids = kids;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl_zhshi() {
		return url_zhshi;
	}

	public void setUrl_zhshi(String url_zhshi) {
		this.url_zhshi = url_zhshi;
	}

	public String getUrl_yingyong() {
		return url_yingyong;
	}

	public void setUrl_yingyong(String url_yingyong) {
		this.url_yingyong = url_yingyong;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
