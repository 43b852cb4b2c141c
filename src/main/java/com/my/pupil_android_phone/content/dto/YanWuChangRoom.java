/*
 * Holds the room part of a PK reply; DataService.pk_startroom fills its six strings from the
 * reply's room object with optString, empty when a key is missing. The room object itself is
 * required, so every PK that parser returns carries a room.
 */
package com.my.pupil_android_phone.content.dto;

/**
 * 演武场房间（Const.YANWUCHANG_ROOM）
 */
public class YanWuChangRoom {
	private String roomid;
	private String student_id;
	private String courseid;
	private String bookid;
	private String ctype;
	private String cataID;

	public String getRoomid() {
		return roomid;
	}

	public void setRoomid(String roomid) {
		this.roomid = roomid;
	}

	public String getStudent_id() {
		return student_id;
	}

	public void setStudent_id(String student_id) {
		this.student_id = student_id;
	}

	public String getCourseid() {
		return courseid;
	}

	public void setCourseid(String courseid) {
		this.courseid = courseid;
	}

	public String getBookid() {
		return bookid;
	}

	public void setBookid(String bookid) {
		this.bookid = bookid;
	}

	public String getCtype() {
		return ctype;
	}

	public void setCtype(String ctype) {
		this.ctype = ctype;
	}

	public String getCataID() {
		return cataID;
	}

	public void setCataID(String cataID) {
		this.cataID = cataID;
	}
}
