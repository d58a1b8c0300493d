// Stand-in for PullToRefresh's PullToRefreshListView: a ListView inside PullToRefreshBase.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase {

	private final ListView list;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		this(context, attrs, new ListView(context));
	}

	private PullToRefreshListView(Context context, AttributeSet attrs, ListView list) {
		super(context, attrs, list);
		this.list = list;
	}

	public void setAdapter(ListAdapter adapter) {
		list.setAdapter(adapter);
	}

	@Override
	protected boolean isAtStart() {
		View first = list.getChildAt(0);
		return first == null || list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop();
	}

	@Override
	protected boolean isAtEnd() {
		View last = list.getChildAt(list.getChildCount() - 1);
		return last == null || list.getLastVisiblePosition() == list.getCount() - 1
				&& last.getBottom() <= list.getHeight() - list.getPaddingBottom();
	}
}
