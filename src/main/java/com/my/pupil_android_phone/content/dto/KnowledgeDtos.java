/*
 * Pairs a list of LianGongFangInfo items with a list of EnglishSub items; both stay null until
 * set.
 */
package com.my.pupil_android_phone.content.dto;

import java.util.List;

/**
 * 练功房的单独知识点
 */
public class KnowledgeDtos {
	private List<LianGongFangInfo> lianGongFangInfos;
	/**
	 * The same EnglishSub type that KnowledgeDto uses for its sub-question list.
	 */
	private List<EnglishSub> englishSubList;

	public List<LianGongFangInfo> getLianGongFangInfos() {
		return lianGongFangInfos;
	}

	public void setLianGongFangInfos(List<LianGongFangInfo> lianGongFangInfos) {
		this.lianGongFangInfos = lianGongFangInfos;
	}

	public List<EnglishSub> getEnglishSubList() {
		return englishSubList;
	}

	public void setEnglishSubList(List<EnglishSub> englishSubList) {
		this.englishSubList = englishSubList;
	}
}
