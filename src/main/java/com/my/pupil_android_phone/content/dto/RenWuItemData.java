/*
 * Mutable record of one task as received. It holds ids, title, teacher name, start and end times,
 * type, finish flag, course, book, chapter and section ids, and a JSONArray of videos. All scalar
 * values stay strings, so any check on them elsewhere is a text comparison.
 */
package com.my.pupil_android_phone.content.dto;

import org.json.JSONArray;

/**
 * 任务塔的一条任务
 */
public class RenWuItemData {
	private String id;
	private String schoolrenwu_id;
	private String biaoti;
	private String teacher_name;
	/**
	 * Start and end times are raw strings, with no date parsing or order check here.
	 */
	private String start_time;
	private String end_time;
	/**
	 * A text value, so matching must be exact, with no numeric parsing.
	 */
	private String renwutype;
	/**
	 * Finish state as a string, not a boolean.
	 */
	private String isfinish;
	private String kc_id;
	private String zhenduantype;
	private String msg;
	private String course_no;
	private String did;
	private String book_id;
	private String zhang_id;
	private String jie_id;
	/**
	 * kids and qids are single strings; if either holds several ids, the caller must split it.
	 */
	private String kids;
	private String jiaocai_type;
	private String catalogid;
	private String qids;
	private String url;
	/**
	 * Starts as an empty JSONArray, so getVideos returns null only after setVideos is given null.
	 */
	private JSONArray videos = new JSONArray();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSchoolrenwu_id() {
		return schoolrenwu_id;
	}

	public void setSchoolrenwu_id(String schoolrenwu_id) {
		this.schoolrenwu_id = schoolrenwu_id;
	}

	public String getBiaoti() {
		return biaoti;
	}

	public void setBiaoti(String biaoti) {
		this.biaoti = biaoti;
	}

	public String getTeacher_name() {
		return teacher_name;
	}

	public void setTeacher_name(String teacher_name) {
		this.teacher_name = teacher_name;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getRenwutype() {
		return renwutype;
	}

	public void setRenwutype(String renwutype) {
		this.renwutype = renwutype;
	}

	public String getIsfinish() {
		return isfinish;
	}

	public void setIsfinish(String isfinish) {
		this.isfinish = isfinish;
	}

	public String getKc_id() {
		return kc_id;
	}

	public void setKc_id(String kc_id) {
		this.kc_id = kc_id;
	}

	public String getZhenduantype() {
		return zhenduantype;
	}

	public void setZhenduantype(String zhenduantype) {
		this.zhenduantype = zhenduantype;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getCourse_no() {
		return course_no;
	}

	public void setCourse_no(String course_no) {
		this.course_no = course_no;
	}

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public String getBook_id() {
		return book_id;
	}

	public void setBook_id(String book_id) {
		this.book_id = book_id;
	}

	public String getZhang_id() {
		return zhang_id;
	}

	public void setZhang_id(String zhang_id) {
		this.zhang_id = zhang_id;
	}

	public String getJie_id() {
		return jie_id;
	}

	public void setJie_id(String jie_id) {
		this.jie_id = jie_id;
	}

	public String getKids() {
		return kids;
	}

	public void setKids(String kids) {
		this.kids = kids;
	}

	public String getJiaocai_type() {
		return jiaocai_type;
	}

	public void setJiaocai_type(String jiaocai_type) {
		this.jiaocai_type = jiaocai_type;
	}

	public String getCatalogid() {
		return catalogid;
	}

	public void setCatalogid(String catalogid) {
		this.catalogid = catalogid;
	}

	public String getQids() {
		return qids;
	}

	public void setQids(String qids) {
		this.qids = qids;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public JSONArray getVideos() {
		return videos;
	}

	/**
	 * Stores the given array itself, so later changes to it show through getVideos.
	 */
	public void setVideos(JSONArray videos) {
		this.videos = videos;
	}
}
