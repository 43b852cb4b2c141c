/*
 * Builds one row per example-test question, each an example_exercises_item container. A question
 * view is added to the container according to the item's numeric question type: single choice;
 * multi-choice for types 2, 19 and 22; true/false; fill-in split by fenlei; or reading
 * comprehension for type 13. Some cases also write global Const fields while binding, namely
 * CURRENT_QUESTION_TYPE and tempEngSubList. A row is reused only when its tag is the very same
 * KnowledgeDto object.
 */
package com.my.pupil_android_phone.content.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.my.pupil_android_phone.content.R;
import com.my.pupil_android_phone.content.dto.KnowledgeDto;
import com.my.pupil_android_phone.content.util.Const;
import com.my.pupil_android_phone.content.view.All_Blank_YuWen;
import com.my.pupil_android_phone.content.view.BlankFillSubmit1;
import com.my.pupil_android_phone.content.view.JudgeParent;
import com.my.pupil_android_phone.content.view.MultFillSubmit2;
import com.my.pupil_android_phone.content.view.SingleFillJudgeSubmit;
import com.my.pupil_android_phone.content.view.XieZuoSubmit;

import java.util.List;

/**
 * 例题测试的适配器
 */
public class Objectexampleadapter extends BaseAdapter {
	
	private List<KnowledgeDto> mknowledgeDtoList;
	/**
	 * Holds the item being bound; each getView overwrites it, so it is only valid inside the
	 * current call.
	 */
	private KnowledgeDto mknowledgeDto;
	private LayoutInflater inflater;
	private Context mContext;
	
	public Objectexampleadapter(Context context,List<KnowledgeDto> knowledgeDtoList) {
		this.mknowledgeDtoList = knowledgeDtoList;
		this.inflater = LayoutInflater.from(context);
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return mknowledgeDtoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mknowledgeDtoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		mknowledgeDto = mknowledgeDtoList.get(position);
		
		// A null or non-numeric question_type makes parseInt throw before any view is built.
		final int current_question_type = Integer.parseInt(mknowledgeDto.getQuestion_type());

		final String fenlei=mknowledgeDto.getFenlei();

		// A passed-in convertView is returned unchanged only when it already shows this item (its
		// tag). Otherwise a new row is inflated and its question view built for this item.
		if(convertView == null || convertView.getTag() != mknowledgeDto){
			convertView = inflater.inflate(R.layout.example_exercises_item, parent,false);
			// The tag is compared by identity in the check above, so an equal but different dto
			// object still causes a rebuild.
			convertView.setTag(mknowledgeDto);
			RelativeLayout rl_exeample_exercise = (RelativeLayout) convertView.findViewById(R.id.rl_exeample_exercise_item);
			
			/***
			 * 根据题目类型选择题目的形式
			 */
			
			SingleFillJudgeSubmit singleFillJudgeSubmit = null;
			JudgeParent judgeParent = null;
			MultFillSubmit2 multFillSubmit2=null;
			All_Blank_YuWen all_blank_YuWen;
			XieZuoSubmit xieZuoSubmit;
			BlankFillSubmit1 blankFillSubmit1;


			// Codes not handled here, such as 5, leave the container empty.
			switch (current_question_type) {
			case 1:    //单选
					 singleFillJudgeSubmit = new SingleFillJudgeSubmit(mContext,mknowledgeDto);
					 singleFillJudgeSubmit.setTag("singlefilljudgesubmit");
					 rl_exeample_exercise.addView(singleFillJudgeSubmit);

				break;


			case 2:    //多选
			case 19:     //七选五
			case 22:     //不定项
				// Sets the global type before the view is built; case 1 does not set it, so it
				// keeps whatever value was there before.
				Const.CURRENT_QUESTION_TYPE=2;
					 multFillSubmit2 = new MultFillSubmit2(mContext,mknowledgeDto);
					multFillSubmit2.setTag("MultFillSubmit2");
					 rl_exeample_exercise.addView(multFillSubmit2);

				 break;		
			case 3:    //判断
				Const.CURRENT_QUESTION_TYPE=3;
					judgeParent = new JudgeParent(mContext,mknowledgeDto);
				judgeParent.setTag("judgeparent");
					rl_exeample_exercise.addView(judgeParent);
				break;
			case 4:    //填空
				Log.i("======","填空题的分类："+fenlei);

				// fenlei "2" builds a writing view and "1" builds a blank-fill view; a null or any
				// other value leaves the container empty.
				if(fenlei!=null &&fenlei.equals("2")){
					Log.i("======","填空题2.1：");

					xieZuoSubmit=new XieZuoSubmit(mContext,mknowledgeDto);
					xieZuoSubmit.setTag("XieZuoSubmit");
					// Only the fill-in cases clear the container before adding their view.
					rl_exeample_exercise.removeAllViews();
					rl_exeample_exercise.addView(xieZuoSubmit);
					String scores = mknowledgeDto.getScore();

					//不展示“下一题”
					Button btn_next= (Button) rl_exeample_exercise.findViewById(R.id.btn_Next_Self);
					// The button is looked up inside the container, so it must come from the
					// XieZuoSubmit view just added.
					btn_next.setVisibility(View.GONE);

					Button btn_PingFen_Self = (Button) rl_exeample_exercise.findViewById(R.id.btn_PingFen_Self);
					Log.i("XieZuo",">>>>>"+Const.subjectID+"score "+""+scores);

					if(Const.subjectID.equals("07")){
						btn_PingFen_Self.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

							}
						});
					}else{
						btn_PingFen_Self.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

							}
						});
					}


				}else if(fenlei!=null && fenlei.equals("1")){
					blankFillSubmit1 = new BlankFillSubmit1(mContext,mknowledgeDto);
					blankFillSubmit1.setTag("BlankFillSubmit1");
					// The confirm button background is set before the view goes into the
					// container.
					blankFillSubmit1.setbtnConfirmBlankBackground(R.drawable.btnnext);
					rl_exeample_exercise.removeAllViews();
					rl_exeample_exercise.addView(blankFillSubmit1);
				}
				 break;
			case 13://阅读理解
				// Each type-13 row bound overwrites this global with its own English sub-list
				// before All_Blank_YuWen is built.
				Const.tempEngSubList = mknowledgeDtoList.get(position).getEnglishSubList();
				 all_blank_YuWen = new All_Blank_YuWen(mContext,mknowledgeDto);
				all_blank_YuWen.setTag("all_blank");
				rl_exeample_exercise.addView(all_blank_YuWen);
				break;
			default:
				break;
			}

		}
		return convertView;
	}

}
