/*
 * Shows each Video of the given list as a single-line row with its name, using the position as the
 * item id.
 */
package com.my.pupil_android_phone.content.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.my.pupil_android_phone.content.dto.Video;

import java.util.List;

/**
 * 课程包里一题的视频列表，每行显示视频名。
 */
public class PackageVideoAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Video> videoList;

	public PackageVideoAdapter(Context context, List<Video> videoList) {
		this.inflater = LayoutInflater.from(context);
		this.videoList = videoList;
	}

	@Override
	public int getCount() {
		// The list is used as given, so a null list fails here.
		return videoList.size();
	}

	@Override
	public Object getItem(int position) {
		return videoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a row only when no recycled view is passed in.
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(videoList.get(position).getName());
		return convertView;
	}
}
