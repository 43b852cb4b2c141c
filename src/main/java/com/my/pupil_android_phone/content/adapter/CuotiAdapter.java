/*
 * Turns a list of Cuoti records into two-line rows: the name on top, and wrong count over total
 * with the correct rate below.
 */
package com.my.pupil_android_phone.content.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.my.pupil_android_phone.content.dto.Cuoti;

import java.util.ArrayList;

/**
 * 错题本：每行一章（第一行为全部），显示错题数和正确率。
 */
public class CuotiAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<Cuoti> cuotiList;

	public CuotiAdapter(Context context, ArrayList<Cuoti> cuotiList) {
		this.inflater = LayoutInflater.from(context);
		this.cuotiList = cuotiList;
	}

	/**
	 * Only swaps the list reference; the caller must still call notifyDataSetChanged to redraw.
	 */
	public void setData(ArrayList<Cuoti> cuotiList) {
		this.cuotiList = cuotiList;
	}

	@Override
	public int getCount() {
		return cuotiList.size();
	}

	@Override
	public Object getItem(int position) {
		return cuotiList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a row only when no recycled view is passed in; otherwise it rewrites the
		// recycled one.
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		Cuoti cuoti = cuotiList.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(cuoti.getName());
		((TextView) convertView.findViewById(android.R.id.text2)).setText("错题 " + cuoti.getCuonum() + "/"
				+ cuoti.getNum() + "    正确率 " + cuoti.getRight_percent());
		return convertView;
	}
}
