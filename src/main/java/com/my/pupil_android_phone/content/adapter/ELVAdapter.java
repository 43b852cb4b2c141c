/*
 * Backs an expandable list with two fixed groups, each holding one child built from a single
 * KnowledgeDto. Group 0 shows the answer text in a TextView, and group 1 loads the analysis into a
 * WebView. Group labels come from GROUPS, and ids are plain positions.
 */
package com.my.pupil_android_phone.content.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.my.pupil_android_phone.content.dto.KnowledgeDto;
import com.my.pupil_android_phone.content.util.TestWebViewClient;

/**
 * 判断题作答后的“答案”“解析”两组，各一项：答案文字、解析页面。
 */
public class ELVAdapter extends BaseExpandableListAdapter {
	private static final String[] GROUPS = { "答案", "解析" };
	private Context context;
	private KnowledgeDto kdto;

	public ELVAdapter(Context context, KnowledgeDto kdto) {
		this.context = context;
		this.kdto = kdto;
	}

	@Override
	public int getGroupCount() {
		return GROUPS.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group has exactly one child.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return GROUPS[groupPosition];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Group 0 maps to the answer; any other group maps to the analysis.
		return groupPosition == 0 ? kdto.getAnswer() : kdto.getAnalysis_html();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Position ids stay stable because the set of groups never changes.
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_expandable_list_item_1,
					parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(GROUPS[groupPosition]);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		// Child views are created fresh on each call, and convertView is not reused.
		if (groupPosition == 0) {
			TextView tv = new TextView(context);
			tv.setPadding(48, 16, 16, 16);
			tv.setText(kdto.getAnswer());
			return tv;
		}
		WebView wb = new WebView(context);
		wb.setWebViewClient(new TestWebViewClient(context));
		// analysis_html is loaded as a URL, not as inline markup.
		wb.loadUrl(kdto.getAnalysis_html());
		return wb;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children only display content and cannot be selected.
		return false;
	}
}
