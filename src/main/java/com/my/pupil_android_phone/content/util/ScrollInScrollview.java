/*
 * Adds up the measured height of every row of a ListView plus the dividers between rows.
 */
package com.my.pupil_android_phone.content.util;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ScrollView 里的 ListView 按全部行的高度显示
 */
public class ScrollInScrollview {
	public static int setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return 0;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		// The height is only returned; the caller must apply it to the ListView's layout params.
		return height + listView.getDividerHeight() * (adapter.getCount() - 1);
	}
}
