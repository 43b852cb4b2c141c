/*
 * Shows one chapter as a heading row above a grid of its sections, adding an inflated
 * list_charpter_item layout as its only child. The constructor fills the heading, picks the grid's
 * column count from Const.whichCome, Const.whichCome_en and the chapter title, and binds a
 * MyGridAdapter over the chapter's section list. The open state lives in clickflag: toggle and
 * setClickflag change it, and checkClick applies it to the grid's visibility and the heading
 * background. Sibling chapters share one list set through setCharpterLinearLayoutArrayList, so a
 * heading click in onClick first closes the others and then toggles this one.
 */
package com.my.pupil_android_phone.content.view;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.pupil_android_phone.content.R;
import com.my.pupil_android_phone.content.adapter.MyGridAdapter;
import com.my.pupil_android_phone.content.dto.CharpterData;
import com.my.pupil_android_phone.content.dto.SectionData;
import com.my.pupil_android_phone.content.util.Const;

import java.util.ArrayList;

public class CharpterLinearLayout extends LinearLayout implements View.OnClickListener {
	private CharpterData mcharpter;
	private LinearLayout mllCharpterName;
	private TextView tvCharpterTitle;
	private TextView tvCharpterCount;
	private MyGridView myGridView;
	private Context mContext;
	private ArrayList<SectionData> sectionDataArrayList;
	/**
	 * Shared list of sibling chapters, which may include this one; it must be set before onClick
	 * or setOtherFalse run, since both iterate it.
	 */
	private ArrayList<CharpterLinearLayout> charpterLinearLayoutArrayList;
	/** 列的数量 **/
	private int num = 2;
	/**
	 * Three display states: UNCLICK_CLOSE hides the grid with the normal heading background,
	 * CLICK_OPEN shows it with the pressed background, and CLICK_CLOSE hides it but keeps the
	 * pressed background.
	 */
	private static final int UNCLICK_CLOSE = 0;
	private static final int CLICK_OPEN = 1;
	private static final int CLICK_CLOSE = 2;
	private int clickflag = UNCLICK_CLOSE;
	/**
	 * Copied from the chapter; setOtherFalse uses it to tell this chapter apart from its siblings.
	 */
	private String value;

	public CharpterLinearLayout(Context context, CharpterData charpter) {
		super(context);
		mContext = context;
		mcharpter = charpter;
		value = charpter.getValue();
		Log.i("CharLLayout>>>>", "value=" + charpter.getValue());
		sectionDataArrayList = charpter.getSectionDataList();
		View view = LayoutInflater.from(context).inflate(
				R.layout.list_charpter_item, null);
		mllCharpterName = (LinearLayout) view.findViewById(R.id.llCharpterName);
		tvCharpterTitle = (TextView) view.findViewById(R.id.tvCharpterTitle);
		tvCharpterCount = (TextView) view.findViewById(R.id.tvCharpterCount);
		myGridView = (MyGridView) view.findViewById(R.id.gridSection);
		// index and length are only read by the last branch, which splits the title.
		int index = charpter.getTitle().indexOf(" ");
		int length = charpter.getTitle().length();
		// With whichCome "01" the count view is hidden and the whole title is shown; when
		// whichCome_en is also "09", the column count depends on the exact title: one title string
		// gives 4 columns, another gives 3, all others give 2.
		if (Const.whichCome.equals("01")) {
			if (Const.whichCome_en.equals("09")) {
				tvCharpterCount.setVisibility(View.GONE);
				String title = charpter.getTitle();
				tvCharpterTitle.setText(charpter.getTitle());
				if ("词  汇".equals(title)) {
					num = 4;
				} else if ("语  法".equals(title)) {
					num = 3;
				} else {
					num = 2;
				}
			} else {
				num = 2;
				tvCharpterCount.setVisibility(View.GONE);
				tvCharpterTitle.setText(charpter.getTitle());
			}

		} else {
			// whichCome "07" shows the whole title in two columns without the count.
			if (Const.whichCome.equals("07")) {
				num = 2;
				tvCharpterCount.setVisibility(View.GONE);
				tvCharpterTitle.setText(charpter.getTitle());
			} else {
				// The title is split at the first space. For "Unit1 Numbers", the count shows
				// "Unit1" and the title shows " Numbers", keeping the space. With no space or a
				// leading space (index <= 0), the whole title is shown and num keeps its default of 2.
				if (index > 0) {
					num = 2;
					tvCharpterCount.setVisibility(View.VISIBLE);
					tvCharpterCount.setText(charpter.getTitle().substring(0, index));
					tvCharpterTitle.setText(charpter.getTitle()
							.substring(index, length));
				} else {
					tvCharpterTitle.setText(charpter.getTitle());
				}
			}

		}

		// num reaches the grid only here, so a later setGridNum call does not change the column
		// count by itself.
		MyGridAdapter myGridAdapter = new MyGridAdapter(mContext,
				sectionDataArrayList);
		myGridView.setAdapter(myGridAdapter);
		myGridView.setNumColumns(num);
		this.addView(view);
	}

	/**
	 * Applies clickflag to the views; opening builds a fresh MyGridAdapter over the section list,
	 * so the grid is rebound each time it opens. A flag value outside the three constants changes
	 * nothing.
	 */
	public void checkClick() {
		switch (clickflag) {
		case UNCLICK_CLOSE:
			myGridView.setVisibility(View.GONE);
			mllCharpterName.setBackgroundResource(R.drawable.zhang_normal);
			break;
		case CLICK_OPEN:
			myGridView.setVisibility(View.VISIBLE);
			MyGridAdapter myGridAdapter = new MyGridAdapter(mContext,
					sectionDataArrayList);
			myGridView.setAdapter(myGridAdapter);
			mllCharpterName.setBackgroundResource(R.drawable.zhang_press);
			break;
		case CLICK_CLOSE:
			myGridView.setVisibility(View.GONE);
			mllCharpterName.setBackgroundResource(R.drawable.zhang_press);
			break;

		}
	}

	/**
	 * switch between open and closed
	 */
	public void toggle() {
		// Moves UNCLICK_CLOSE to CLICK_OPEN, CLICK_OPEN to CLICK_CLOSE and CLICK_CLOSE back to
		// CLICK_OPEN, so toggling alone does not return to UNCLICK_CLOSE; setClickflag, as called
		// from setOtherFalse, does.
		switch (clickflag) {
		case UNCLICK_CLOSE:
			clickflag = CLICK_OPEN;
			break;
		case CLICK_OPEN:
			clickflag = CLICK_CLOSE;
			break;
		case CLICK_CLOSE:
			clickflag = CLICK_OPEN;
			break;
		}
		checkClick();
	}

	/**
	 * 手动设置点击状态
	 * 
	 * @param num
	 */
	public void setClickflag(int num) {
		// Takes one of the three state constants and redraws at once; the parameter named num is
		// unrelated to the column count field.
		this.clickflag = num;
		checkClick();
	}

	/**
	 * set arraylist in order to get other clicks
	 */
	public void setCharpterLinearLayoutArrayList(
			ArrayList<CharpterLinearLayout> charpterLinearLayoutArrayList) {
		this.charpterLinearLayoutArrayList = charpterLinearLayoutArrayList;
	}

	/**
	 * set other charpters flag nonclickable
	 */
	public void setOtherFalse() {
		// Resets each listed chapter whose value differs from this one to UNCLICK_CLOSE, which
		// also returns its heading background to normal.
		for (int i = 0; i < charpterLinearLayoutArrayList.size(); i++) {

			if (charpterLinearLayoutArrayList.get(i).value != this.value) {
				charpterLinearLayoutArrayList.get(i).setClickflag(
						UNCLICK_CLOSE);

			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.llCharpterName:
			// Order matters: the others are closed first, then this chapter, which the reset
			// skipped, toggles from its own previous state.
			setOtherFalse();
			toggle();
			break;

		default:
			break;
		}
	}

	public MyGridView getMyGridView() {
		return myGridView;
	}

	public LinearLayout getCharacterView() {
		return this.mllCharpterName;
	}

	public void setGridNum(int num) {
		this.num = num;
	}

	public ArrayList<SectionData> getSectionDataArrayList() {
		return sectionDataArrayList;
	}

	public LinearLayout getMllCharpterName() {
		return mllCharpterName;
	}

}
