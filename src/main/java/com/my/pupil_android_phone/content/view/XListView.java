/*
 * ListView with a tappable text header and an optional text footer. A tap on the header calls
 * onRefresh, and so does a downward drag longer than PULL_DISTANCE released while the first
 * position is visible. A tap on the footer calls onLoadMore. Each row shows a busy text until the
 * owner calls stopRefresh or stopLoadMore; setRefreshTime adds the last update time to the header.
 */
package com.my.pupil_android_phone.content.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 可刷新、可加载更多的 ListView。点头部或在顶部下拉即刷新；setPullLoadEnable(true) 时显示“加载更多”。
 */
public class XListView extends ListView {
	/**
	 * Pixels the finger must travel downward between press and release to count as a pull.
	 */
	private static final int PULL_DISTANCE = 120;
	private IXListViewListener mListener;
	private TextView mHeader, mFooter;
	private String mRefreshTime = "";
	private float mDownY;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeader = newItem(context);
		mHeader.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh();
			}
		});
		addHeaderView(mHeader);
		mFooter = newItem(context);
		mFooter.setText("加载更多");
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mFooter.setText("正在加载…");
					mListener.onLoadMore();
				}
			}
		});
		stopRefresh();
	}

	private TextView newItem(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(0, 24, 0, 24);
		return tv;
	}

	private void refresh() {
		if (mListener != null) {
			mHeader.setText("正在刷新…");
			mListener.onRefresh();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// ACTION_DOWN stores Y. A release at the top from Y 100 to Y 250 moves 150 > 120 pixels,
		// so refresh runs. The event still goes to super either way, so normal scrolling keeps
		// working.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && getFirstVisiblePosition() == 0
				&& ev.getY() - mDownY > PULL_DISTANCE) {
			refresh();
		}
		return super.dispatchTouchEvent(ev);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		// The count check stops the footer from being added twice when this is called with true
		// repeatedly.
		if (enable && getFooterViewsCount() == 0) {
			addFooterView(mFooter);
		} else if (!enable) {
			removeFooterView(mFooter);
		}
	}

	public void stopRefresh() {
		mHeader.setText(mRefreshTime.isEmpty() ? "下拉刷新" : "下拉刷新  最后更新：" + mRefreshTime);
	}

	public void stopLoadMore() {
		mFooter.setText("加载更多");
	}

	public void setRefreshTime(String time) {
		mRefreshTime = time;
		stopRefresh();
	}
}
