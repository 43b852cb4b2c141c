/*
 * Fills one list_upgrade_item row per UpGradeDto with its date and its chapter, section and book
 * names. A tap opens ZhenduanReportShareActivity, passing the item's url as "html" and its id as
 * "did".
 */
package com.my.pupil_android_phone.content.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.my.pupil_android_phone.content.R;
import com.my.pupil_android_phone.content.activity.HuiYiGuan.ZhenduanReportShareActivity;
import com.my.pupil_android_phone.content.dto.UpGradeDto;

import java.util.ArrayList;

/**
 * 诊断报告（及任务报告）列表，点一行打开其报告。
 */
public class ZhenDuanReportAdapter extends BaseAdapter {
	/**
	 * Kept so the row click listener can start the report activity.
	 */
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<UpGradeDto> reportList;

	public ZhenDuanReportAdapter(Context context, ArrayList<UpGradeDto> reportList) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.reportList = reportList;
	}

	@Override
	public int getCount() {
		return reportList.size();
	}

	@Override
	public Object getItem(int position) {
		return reportList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_upgrade_item, parent, false);
		}
		// Declared final so the click listener below captures this row's item.
		final UpGradeDto dto = reportList.get(position);
		((TextView) convertView.findViewById(R.id.tvY_M_D)).setText(dto.getCreated());
		((TextView) convertView.findViewById(R.id.tvCharpterName)).setText(dto.getCharptername());
		((TextView) convertView.findViewById(R.id.tvSectionName)).setText(dto.getSectionname());
		((TextView) convertView.findViewById(R.id.tvBookName)).setText(dto.getBookname());
		// A new listener is set on every bind, so a recycled row opens the report for its current
		// position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ZhenduanReportShareActivity.class);
				intent.putExtra("html", dto.getUrl());
				intent.putExtra("did", dto.getId());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
