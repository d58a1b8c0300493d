/*
 * Horizontal pager that places each child one container-width to the right of the previous one and
 * moves between pages by scrolling the container itself. A drag becomes scrollBy calls. On
 * release, the fling velocity or the nearest half page picks the target; snapToScreen clamps it
 * and starts the Scroller, and computeScroll replays that Scroller frame by frame. The listener
 * hears only page-index changes.
 */
package com.lannofen.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/*
 * 横向分页容器：每个子控件占一屏，拖动或快速滑动切换页面
 */
public class MyScrollLayout extends ViewGroup {

	/**
	 * Fling threshold in pixels per second, matching the 1000 ms units passed to
	 * computeCurrentVelocity.
	 */
	private static final int SNAP_VELOCITY = 600;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int curScreen;
	private float downX, lastX;
	private OnViewChangeListener onViewChangeListener;

	public MyScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
	}

	public void SetOnViewChangeListener(OnViewChangeListener listener) {
		onViewChangeListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Each child is measured with the container's own specs rather than specs derived per
		// child.
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Child i spans i*width to (i+1)*width, so page i shows when scrollX equals i*width;
			// with width 480, the third child sits at 960..1440.
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			// Keeps requesting frames until the Scroller reports that the animation has finished.
			postInvalidate();
		}
	}

	/** 横向拖动超过一定距离时由本控件处理，否则交给子控件（如开始按钮） */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = lastX = ev.getX();
			// Returning false on down lets children receive taps; downX is kept so the drag
			// distance can be measured on later moves.
			return false;
		}
		// Once a move drifts past the touch slop, the gesture is taken from the children and
		// continues in onTouchEvent.
		return ev.getAction() == MotionEvent.ACTION_MOVE
				&& Math.abs(ev.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null)
			velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A touch during a snap animation stops it in place, so the drag continues from the
			// current position.
			if (!scroller.isFinished())
				scroller.abortAnimation();
			lastX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving left (x decreasing) gives a positive delta, which scrolls toward
			// later pages.
			scrollBy((int) (lastX - x), 0);
			lastX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			float v = velocityTracker.getXVelocity();
			// Positive velocity is a rightward fling and goes back a page. Without a fling, adding
			// half a width rounds to the nearest page: scrollX 700 with width 480 gives
			// (700+240)/480 = 1.
			if (v > SNAP_VELOCITY)
				snapToScreen(curScreen - 1);
			else if (v < -SNAP_VELOCITY)
				snapToScreen(curScreen + 1);
			else
				snapToScreen((getScrollX() + getWidth() / 2) / getWidth());
			// The tracker is released at the end of each gesture and obtained again on the next
			// event.
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		}
		return true;
	}

	/** 滚动到指定页，页面改变时通知监听 */
	private void snapToScreen(int screen) {
		// Clamps to existing pages, so a fling past either end snaps back to the first or last
		// page; with no children the result is 0.
		screen = Math.max(0, Math.min(screen, getChildCount() - 1));
		// Animates over 300 ms from the current offset to the target page's left edge, even when
		// the page index stays the same.
		scroller.startScroll(getScrollX(), 0, screen * getWidth() - getScrollX(), 0, 300);
		if (screen != curScreen) {
			curScreen = screen;
			if (onViewChangeListener != null)
				onViewChangeListener.OnViewChange(curScreen);
		}
		invalidate();
	}
}
