/*
 * Multiple-choice view built on MultParent that inflates the multfillsubmit layout and leaves the
 * kids, exercise-id and submit-button hooks empty. Its two highlight methods find the option by
 * its tag, choose_answer or current_xuan, give it the selected background and check it.
 */
package com.my.pupil_android_phone.content.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.my.pupil_android_phone.content.R;
import com.my.pupil_android_phone.content.dto.KnowledgeDto;
import com.my.pupil_android_phone.content.dto.KnowledgeDtos;

public class MultFillSubmit extends MultParent implements View.OnClickListener {

	public MultFillSubmit(Context context, KnowledgeDto kdto) {
		super(context, kdto);
	}
	/** 亮功房 */
	public MultFillSubmit(Context context, KnowledgeDtos kdto) {
		super(context, kdto);
	}
	@Override
	protected void myKids() {
	}

	@Override
	protected void myExerciseId() {
	}

	@Override
	public View getView() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.multfillsubmit, null);
		return view;
	}

	@Override
	public void changeMengXuanxiangBackground() {
		// findViewWithTag searches this view's tree; a view with that tag must exist and be a
		// CheckBox, or the call or the cast throws.
		this.findViewWithTag(choose_answer).setBackgroundResource(
				R.drawable.xuanxiang_selected);
		((CheckBox) this.findViewWithTag(choose_answer)).setChecked(true);

	}

	@Override
	public void changXuanXiangBackground() {
		this.findViewWithTag(current_xuan).setBackgroundResource(
				R.drawable.xuanxiang_selected);
		((CheckBox) this.findViewWithTag(current_xuan)).setChecked(true);
	}

	@Override
	public void setSubmitButton() {
	}

}
