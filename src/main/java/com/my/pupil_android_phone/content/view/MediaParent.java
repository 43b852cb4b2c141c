/*
 * Shared base for media questions. The constructor inflates the subclass's layout, loads the
 * question HTML and adds one sub-view per sub-question: SingleWrapJudge for type "1" and BlankWrap
 * for type "4". Grading is recomputed on demand. getEnglishAnswerList asks every sub-view for its
 * answer and rebuilds the summary fields at the same time, and each summary getter calls it first.
 */
package com.my.pupil_android_phone.content.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.my.pupil_android_phone.content.R;
import com.my.pupil_android_phone.content.dto.EnglishAnswer;
import com.my.pupil_android_phone.content.dto.EnglishSub;
import com.my.pupil_android_phone.content.dto.KnowledgeDto;
import com.my.pupil_android_phone.content.util.Const;

import java.util.ArrayList;
import java.util.List;

/**
 * 听力（Audio）与视频（Video）题的共同部分：题目、子题（1 单选、4 填空）和提交按钮
 * btnConfirmAnswer（onSubmitClick）。
 */
public abstract class MediaParent extends LinearLayout {
	protected KnowledgeDto kdto;
	private List<View> subs = new ArrayList<View>();
	private Button btnConfirmAnswer;
	/**
	 * These are filled only as a side effect of getEnglishAnswerList, and each getter below
	 * re-runs that method before returning its field.
	 */
	private String result, qids, answers;

	public MediaParent(Context context, KnowledgeDto kdto, int layout) {
		super(context);
		this.kdto = kdto;
		// fills the width of the question area
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		LayoutInflater.from(context).inflate(layout, this);
		Questions.loadQuestion(this, R.id.wbContent, kdto.getTopic_html());
		btnConfirmAnswer = (Button) findViewById(R.id.btnConfirmAnswer);
		LinearLayout llSubs = (LinearLayout) findViewById(R.id.llSubs);
		// Sub-questions of any other type get no view and are left out of every answer list and
		// summary.
		for (EnglishSub sub : kdto.getEnglishSubList()) {
			View v = null;
			if ("1".equals(sub.getQuestion_type())) {
				v = new SingleWrapJudge(context, sub);
			} else if ("4".equals(sub.getQuestion_type())) {
				v = new BlankWrap(context, sub);
			}
			if (v != null) {
				subs.add(v);
				llSubs.addView(v);
			}
		}
	}

	/** 各子题的作答；同时算出 result、qids（"id:标记,…"）和 answers（"id:答案,…"） */
	public List<EnglishAnswer> getEnglishAnswerList() {
		List<EnglishAnswer> list = new ArrayList<EnglishAnswer>();
		result = Const.RESULT_RIGHT;
		qids = "";
		answers = "";
		for (View v : subs) {
			// Only these two view types are ever added to subs, so the else branch always holds a
			// SingleWrapJudge.
			EnglishAnswer a = v instanceof BlankWrap ? ((BlankWrap) v).getEnglishAnswer()
					: ((SingleWrapJudge) v).getEnglishAnswer();
			list.add(a);
			boolean right = Const.RESULT_RIGHT.equals(a.getResult());
			// One wrong sub-question makes the whole item RESULT_WRONG; with no sub-questions the
			// result stays RESULT_RIGHT.
			if (!right) {
				result = Const.RESULT_WRONG;
			}
			// The separator is decided from qids and reused for answers, so the two strings grow
			// in step. For example, id 7 right and id 9 wrong give qids "7:2,9:1" and result "2".
			String sep = qids.isEmpty() ? "" : ",";
			qids += sep + a.getExerciseId() + ":" + (right ? Const.SQIDS_RIGHT : Const.SQIDS_WRONG);
			answers += sep + a.getExerciseId() + ":" + a.getAnswer();
		}
		return list;
	}

	/** 每道子题都答了 */
	public boolean getComplete() {
		// Re-grades every sub-question; with no sub-questions it returns true.
		for (EnglishAnswer a : getEnglishAnswerList()) {
			if (!a.getComplete()) {
				return false;
			}
		}
		return true;
	}

	/** 子题全对为 RESULT_RIGHT */
	public String getResult() {
		getEnglishAnswerList();
		return result;
	}

	public String getQids() {
		getEnglishAnswerList();
		return qids;
	}

	public String getAnswers() {
		getEnglishAnswerList();
		return answers;
	}

	public KnowledgeDto getKdto() {
		return kdto;
	}

	public void setbtnConfirmAnswerBackground(int drawable) {
		btnConfirmAnswer.setBackgroundResource(drawable);
	}
}
