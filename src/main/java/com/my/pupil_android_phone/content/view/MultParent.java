/*
 * Base view for multiple-choice questions, built from one of three sources: a question item, a
 * practice item or an English sub-question. Each constructor stores its source and funnels into
 * init. init takes the subclass layout from getView, loads the HTML, wires the options and the
 * give-up button, and then runs the subclass hooks. Clicks keep choose_answer in step with the
 * checked options, and onMultSubmitClick grades that choice through Questions.answer.
 */
package com.my.pupil_android_phone.content.view;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.my.pupil_android_phone.content.R;
import com.my.pupil_android_phone.content.dto.EnglishAnswer;
import com.my.pupil_android_phone.content.dto.EnglishSub;
import com.my.pupil_android_phone.content.dto.KnowledgeDto;
import com.my.pupil_android_phone.content.dto.KnowledgeDtos;
import com.my.pupil_android_phone.content.dto.LianGongFangInfo;

import java.util.List;

/**
 * 多选题的父类。子类的 getView() 给出布局：题目 WebView wbContent、tag 为字母的选项 CheckBox、
 * 不会按钮 btnMeng 和提交按钮 btnConfirmAnswer。
 */
public abstract class MultParent extends LinearLayout implements View.OnClickListener {
	protected Context mContext;
	protected KnowledgeDto kdto;
	protected KnowledgeDtos kdtos;
	protected EnglishSub englishsub;
	/** 所选答案，按选项顺序，如 "AC" */
	protected String choose_answer = "";
	/** 最近点的选项 */
	protected String current_xuan = "";
	protected String true_answer;
	protected View btnMeng;
	private String exerciseId;
	protected List<View> options;
	/**
	 * The layout from getView; onMeng finds the submit button through it.
	 */
	private View view;

	public MultParent(Context context, KnowledgeDto kdto) {
		super(context);
		// Only the field that matches the source is set, so kdtos and englishsub stay null for
		// this constructor.
		this.kdto = kdto;
		init(context, kdto.getTopic_html(), kdto.getAnswer(), kdto.getAnswer_num(), kdto.getExerciseId());
	}

	/** 练功房 */
	public MultParent(Context context, KnowledgeDtos kdtos) {
		super(context);
		this.kdtos = kdtos;
		// Only the first LianGongFangInfo is shown, and an empty list throws
		// IndexOutOfBoundsException. The exercise id is empty for this source.
		LianGongFangInfo info = kdtos.getLianGongFangInfos().get(0);
		init(context, info.getTopic_html(), info.getAnswer(), info.getAnswer_num(), "");
	}

	public MultParent(Context context, EnglishSub englishsub) {
		super(context);
		this.englishsub = englishsub;
		init(context, englishsub.getHtml(), englishsub.getAnswer(), englishsub.getAnswer_num(),
				englishsub.getId());
	}

	private void init(Context context, String html, String answer, String answerNum, String id) {
		mContext = context;
		true_answer = answer;
		exerciseId = id;
		// getView runs during the superclass constructor, so it runs before the subclass's field
		// initializers and constructor body, and it can't rely on fields that those set.
		view = getView();
		Questions.loadQuestion(view, R.id.wbContent, html);
		options = Questions.options(view, answerNum);
		for (View option : options) {
			option.setOnClickListener(this);
		}
		btnMeng = view.findViewById(R.id.btnMeng);
		btnMeng.setOnClickListener(this);
		// The three hooks run in this order, after the options and btnMeng are wired and before
		// the view is added to this layout.
		myKids();
		myExerciseId();
		setSubmitButton();
		// fills the width of the question area, and the layout fills it
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	protected abstract void myKids();

	protected abstract void myExerciseId();

	public abstract View getView();

	public abstract void changeMengXuanxiangBackground();

	public abstract void changXuanXiangBackground();

	public abstract void setSubmitButton();

	@Override
	public void onClick(View v) {
		if (v == btnMeng) {
			onMeng();
			return;
		}
		// Option tags hold the letter. current_xuan is set before changXuanXiangBackground runs.
		current_xuan = v.getTag().toString();
		if (((CheckBox) v).isChecked()) {
			changXuanXiangBackground();
		} else {
			// Unchecking restores the plain option background here; checking leaves the look to
			// the subclass.
			v.setBackgroundResource(R.drawable.xuanxiang);
		}
		// The choice is recomputed from all options on each click rather than patched.
		choose_answer = Questions.checked(options);
	}

	/** 不会：选一个不是答案的选项，然后提交 */
	protected void onMeng() {
		// Takes the first option whose tag differs from the whole of true_answer. With a
		// two-letter answer such as "AC" no single tag equals it, so the first option is taken. If
		// no option qualifies, choose_answer keeps its earlier value.
		for (View option : options) {
			if (!option.getTag().equals(true_answer)) {
				choose_answer = option.getTag().toString();
				break;
			}
		}
		changeMengXuanxiangBackground();
		// Submitting goes through the button's own click handler, the same path as a manual tap.
		view.findViewById(R.id.btnConfirmAnswer).performClick();
	}

	/** 所选答案的判分；没选时为 null */
	public EnglishAnswer onMultSubmitClick() {
		// No selection gives null, so callers must handle a missing answer. Passing true matches
		// MultParent_YuWen, which passes whether anything was chosen.
		if (choose_answer.isEmpty()) {
			return null;
		}
		return Questions.answer(choose_answer, true_answer, exerciseId, true);
	}

	public EnglishAnswer onMultSubmitClick2() {
		return onMultSubmitClick();
	}
}
