/*
 * Turns a list of wrong-answer records into list rows and opens a detail screen when a row is
 * tapped. Each row shows the record's id, a type label looked up from its numeric question type, a
 * star rating for difficulty, an optional knowledge-point line and the question text. Inflated
 * rows keep their child views in a ViewHolder stored as the row's tag, so reused rows skip the
 * lookups. The isZNJF flag is fixed at construction and hides the knowledge-point line on every
 * row. A tap packs that record's HTML, answers and type into an Intent for CuotiJiexiActivity.
 */
package com.my.pupil_android_phone.content.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.my.pupil_android_phone.content.R;
import com.my.pupil_android_phone.content.activity.DangAnGuan.CuotiJiexiActivity;
import com.my.pupil_android_phone.content.dto.CuotiInfo;
import com.my.pupil_android_phone.content.dto.YuWenCuotiInfo;

import java.util.ArrayList;

/**
 * 全部错题列表适配器
 */
public class ErrorNoteListAdapter extends BaseAdapter {

	/**
	 * Held by reference and read by position on every bind and every click, so a click reads
	 * whatever record sits at that index at tap time.
	 */
	private ArrayList<CuotiInfo> cuotiInfoList;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Only a scratch slot for the parsed question type of the row being bound; each getView
	 * overwrites it.
	 */
	private int tag;
	private boolean isZNJF=false;
	/**
	 * Filled only when a row of type 13, 14, 20 or 21 is clicked, then sent in the Intent's
	 * Bundle.
	 */
	private ArrayList<YuWenCuotiInfo> yuWenCuotiInfos;


	public ErrorNoteListAdapter(Context context, ArrayList<CuotiInfo> cuotiInfoList,boolean isZNJF) {
		this.context=context;
		this.cuotiInfoList = cuotiInfoList;
		this.isZNJF= isZNJF;
		this.inflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		return cuotiInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return cuotiInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new holder is made on every call, but on reuse it is replaced by the one kept in the
		// row's tag.
		ViewHolder holder = new ViewHolder();
		if(convertView==null){
			convertView = inflater.inflate(R.layout.list_whole_errornote_item, parent,false);
			holder.number =(TextView) convertView.findViewById(R.id.number);
			holder.timu_type= (TextView) convertView.findViewById(R.id.timu_type);
			holder.tv_kname= (TextView) convertView.findViewById(R.id.tv_kname);
			holder.ratingBar= (RatingBar) convertView.findViewById(R.id.ratingBar);
			holder.topic_title= (TextView) convertView.findViewById(R.id.topic_title);
			convertView.setTag(holder);
		}else {
			holder= (ViewHolder) convertView.getTag();
		}
		holder.number.setText(cuotiInfoList.get(position).getCuoti_id()); //编号

		// question_type must be a decimal string; a null or non-numeric value makes parseInt throw
		// NumberFormatException.
		tag = Integer.parseInt(cuotiInfoList.get(position).getQuestion_type());

		String type="";
		// Codes 1 to 22 map to labels, and 20 and 21 share one label; any other code leaves the
		// label empty. Example: "8" parses to 8 and shows 计算题.
		switch (tag){
			case 1:
				type="单选";
				break;
			case 2:
				type = "多选";
				break;
			case 3:
				type="判断";
				break;
			case 4:
				type="填空";
				break;
			case 5:
				type="简答";
				break;
			case 6:
				type="证明题";
				break;
			case 7:
				type="实验";
				break;
			case 8:
				type="计算题";
				break;
			case 9:
				type="推断题";
				break;
			case 10:
				type="信息分析";
				break;
			case 11:
				type="有机合成";
				break;
			case 12:
				type="作图题";
				break;
			case 13:
				type="阅读理解";
				break;
			case 14:
				type="完型";
				break;
			case 15:
				type="写作";
				break;

			case 16:
				type="改错题";
				break;
			case 17:
				type="句子翻译";
				break;
			case 18:
				type="任务型阅读";
				break;
			case 19:
				type="七选五";
				break;
			case 20:
			case 21:
				type ="听力";
				break;
			case 22:
				type ="不定项选择";
				break;
			default:
				break;


		}
		holder.timu_type.setText(type);  //题目类型

		// df must also be numeric; "3" becomes 3 and fills three stars.
		int df = Integer.parseInt(cuotiInfoList.get(position).getDf());  //难度
		holder.ratingBar.setRating(df);

		// The empty case still sets text so a reused row does not keep the previous record's
		// knowledge point.
		if ("".equals(cuotiInfoList.get(position).getKname())){
			holder.tv_kname.setText("");
		}else {
			holder.tv_kname.setText("知识点："+cuotiInfoList.get(position).getKname());  //知识点
		}

		// Visibility is set in both branches because a reused row may still carry the state of
		// another row.
		if(isZNJF){
			holder.tv_kname.setVisibility(View.GONE);
		}else {
			holder.tv_kname.setVisibility(View.VISIBLE);
		}

		// An empty question text hides the title; otherwise it is shown again, since a reused row
		// may have hidden it.
		if ("".equals(cuotiInfoList.get(position).getTopic_text())){  //题目
			holder.topic_title.setVisibility(View.GONE);
		}else {
			holder.topic_title.setVisibility(View.VISIBLE);
			holder.topic_title.setText(cuotiInfoList.get(position).getTopic_text());
		}

		// A new listener replaces the old one on each bind, so it always uses this call's
		// position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String html = cuotiInfoList.get(position).getHtml();
				String aswer_html = cuotiInfoList.get(position).getAswer_html();
				String type = cuotiInfoList.get(position).getQuestion_type();
				String stu_answer = cuotiInfoList.get(position).getStu_answer();
				Intent intent = new Intent(context,CuotiJiexiActivity.class);
				// Only these four types get the sub-question list as a Serializable extra; 20 and
				// 21 also send the topic text.
				if("13".equals(type)||"14".equals(type)||"20".equals(type)||"21".equals(type)){
					yuWenCuotiInfos = cuotiInfoList.get(position).getYuWenCuotiInfoslist();
					Bundle bundle = new Bundle();
					bundle.putSerializable("yuwencuotiInfo", yuWenCuotiInfos);
					intent.putExtras(bundle);
					if("20".equals(type) || "21".equals(type)){
						intent.putExtra("topic_text",cuotiInfoList.get(position).getTopic_text());
					}

				}
				intent.putExtra("html", html);
				intent.putExtra("stu_answer", stu_answer);
				// Concatenating with "" turns a null type into the text "null" instead of a null
				// extra.
				intent.putExtra("type", "" + type);
				intent.putExtra("aswer_html", aswer_html);
				intent.putExtra("fenlei", cuotiInfoList.get(position).getFenlei());
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}

	/**
	 * Holds the five views found once per inflated row.
	 */
	static class ViewHolder{
		TextView number;
		TextView timu_type;
		RatingBar ratingBar;
		TextView tv_kname;
		TextView topic_title;
		
	}

}
