/*
 * Bundles one PK match as DataService.pk_startroom builds it: the time and pksai_id strings, the
 * room, and the question list parsed from the same reply.
 */
package com.my.pupil_android_phone.content.dto;

import java.util.ArrayList;

/**
 * 演武场一场PK（Const.YANWUCHANG_PK）
 */
public class YanWuChangPK {
	/**
	 * Starts as an empty list, so a fresh object never returns null here unless a caller passes
	 * null to the setter.
	 */
	private ArrayList<KnowledgeDto> knowledgeDtoArrayList = new ArrayList<KnowledgeDto>();
	private String time;
	private String pksai_id;
	private YanWuChangRoom room;

	public ArrayList<KnowledgeDto> getKnowledgeDtoArrayList() {
		return knowledgeDtoArrayList;
	}

	public void setKnowledgeDtoArrayList(ArrayList<KnowledgeDto> knowledgeDtoArrayList) {
		this.knowledgeDtoArrayList = knowledgeDtoArrayList;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPksai_id() {
		return pksai_id;
	}

	public void setPksai_id(String pksai_id) {
		this.pksai_id = pksai_id;
	}

	public YanWuChangRoom getRoom() {
		return room;
	}

	public void setRoom(YanWuChangRoom room) {
		this.room = room;
	}
}
