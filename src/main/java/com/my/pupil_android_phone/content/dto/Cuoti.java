/*
 * Plain holder for one row of wrong-question statistics, with every value kept as a string.
 */
package com.my.pupil_android_phone.content.dto;

/**
 * 错题统计
 */
public class Cuoti {
	private String name;
	private String ctList;
	/**
	 * Total question count, shown by CuotiAdapter after the slash.
	 */
	private String num;
	/**
	 * Wrong-question count, shown before the slash in the same row.
	 */
	private String cuonum;
	private String right_percent;
	private String wrong_percent;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCtList() {
		return ctList;
	}

	public void setCtList(String ctList) {
		this.ctList = ctList;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getCuonum() {
		return cuonum;
	}

	public void setCuonum(String cuonum) {
		this.cuonum = cuonum;
	}

	public String getRight_percent() {
		return right_percent;
	}

	public void setRight_percent(String right_percent) {
		this.right_percent = right_percent;
	}

	public String getWrong_percent() {
		return wrong_percent;
	}

	public void setWrong_percent(String wrong_percent) {
		this.wrong_percent = wrong_percent;
	}
}
