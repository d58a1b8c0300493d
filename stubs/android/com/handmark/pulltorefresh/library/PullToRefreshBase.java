// Stand-in for PullToRefresh's PullToRefreshBase: a layout around a scrolling view; a drag past its start or end asks for a refresh, as the layout's ptrMode allows.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase extends LinearLayout {

	public interface OnRefreshListener2 {
		void onPullDownToRefresh(PullToRefreshBase refreshView);

		void onPullUpToRefresh(PullToRefreshBase refreshView);
	}

	// ptrMode flags: pullFromStart 1, pullFromEnd 2 (both 3; disabled 0 and manualOnly 4 take no drag)
	private int mode = 1;
	private OnRefreshListener2 listener;
	private final TextView status;
	private boolean refreshing, downAtStart, downAtEnd;
	private float downY;

	protected PullToRefreshBase(Context context, AttributeSet attrs, View refreshableView) {
		super(context, attrs);
		setOrientation(VERTICAL);
		int attr = getResources().getIdentifier("ptrMode", "attr", context.getPackageName());
		if (attr != 0) {
			TypedArray a = context.obtainStyledAttributes(attrs, new int[] { attr });
			mode = a.getInt(0, mode);
			a.recycle();
		}
		status = new TextView(context);
		status.setGravity(Gravity.CENTER);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	protected abstract boolean isAtStart();

	protected abstract boolean isAtEnd();

	public void setOnRefreshListener(OnRefreshListener2 listener) {
		this.listener = listener;
	}

	public LoadingLayoutProxy getLoadingLayoutProxy() {
		return new LoadingLayoutProxy();
	}

	public void onRefreshComplete() {
		refreshing = false;
		removeView(status);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			downAtStart = isAtStart();
			downAtEnd = isAtEnd();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP && !refreshing && listener != null) {
			// A refresh fires on release once the finger has moved more than the touch slop. The
			// library instead shows its header while the finger pulls and fires only once the pull
			// passes the header's size; here the status line appears only after release.
			float dy = ev.getY() - downY;
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (dy > slop && downAtStart && (mode & 1) != 0) {
				startRefresh(0);
				listener.onPullDownToRefresh(this);
			} else if (-dy > slop && downAtEnd && (mode & 2) != 0) {
				startRefresh(getChildCount());
				listener.onPullUpToRefresh(this);
			}
		}
		return handled;
	}

	// Shows the refreshing line above or below the list until onRefreshComplete.
	private void startRefresh(int index) {
		refreshing = true;
		status.setText("加载中...");
		addView(status, index, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public class LoadingLayoutProxy {
		public void setLastUpdatedLabel(CharSequence label) {
			status.setText("加载中...\n" + label);
		}
	}
}
