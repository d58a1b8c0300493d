/*
 * Vertical wheel that draws the adapter's items around the current one, with the selected row
 * centred over a background drawable. setRange builds numeric wheels: it creates an adapter for
 * min..max and stores rangeMin, so getValue and setValue convert between values and indexes. Drags
 * accumulate a pixel offset, and each full item height becomes an index step through
 * setCurrentItem, which clamps the index and notifies the listener.
 */
package com.lannofen.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lannofen.Adapter.WheelAdapter;
import com.lannofen.activity.R;

/*
 * 滚轮选择控件：上下拖动改变当前项，中间一行为选中项
 */
public class WheelView extends View {

	/**
	 * Rows in the measured height; onDraw paints one extra row above and below for partly visible
	 * items.
	 */
	private static final int VISIBLE_ITEMS = 5;
	private WheelAdapter adapter;
	private int currentItem;
	/** setRange 时第一项的数值 */
	private int rangeMin;
	private float lastY, offset;
	private OnWheelChangedListener changedListener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** 选中行的背景 */
	private Drawable centerDrawable;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
		paint.setTextAlign(Paint.Align.CENTER);
		centerDrawable = getResources().getDrawable(R.drawable.wheel_val);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Re-clamps the old index against the new adapter, which may change it and fire the
		// listener.
		setCurrentItem(currentItem);
		invalidate();
	}

	/** 数字滚轮，显示 min 到 max，尽量保留当前数值 */
	public void setRange(final int min, final int max) {
		// The current value is read before the adapter is replaced, and setValue restores it
		// clamped into the new range; a value of 50 with a new range of 0..45 becomes 45.
		int value = adapter == null ? min : getValue();
		rangeMin = min;
		setAdapter(new WheelAdapter() {
			public int getMaximumLength() {
				// The width hint is the digit count of max, matching the two-digit zero padding
				// for ranges below 100.
				return String.valueOf(max).length();
			}

			public int getItemsCount() {
				return max - min + 1;
			}

			public String getItem(int index) {
				return String.format("%02d", min + index);
			}
		});
		setValue(value);
	}

	public int getValue() {
		// For a wheel set through setAdapter alone, rangeMin stays 0, so the value equals the
		// index.
		return rangeMin + currentItem;
	}

	public void setValue(int value) {
		setCurrentItem(value - rangeMin);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** 超出范围的索引取最近的一项；改变时通知监听 */
	public void setCurrentItem(int index) {
		// Requires an adapter. The index is clamped to 0..count-1, and the listener fires only
		// when the index actually changes.
		index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			if (changedListener != null)
				changedListener.onChanged(this, old, index);
		}
		invalidate();
	}

	public void setOnChangedListener(OnWheelChangedListener listener) {
		changedListener = listener;
	}

	private int itemHeight() {
		// Each row is twice the text size; 18sp at a scaled density of 2 gives text 36 px and rows
		// of 72 px.
		return (int) (paint.getTextSize() * 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int len = adapter == null ? 2 : adapter.getMaximumLength();
		// Width fits the longest item plus two more text-size units, and height fits five rows;
		// resolveSize lets the parent's limits override both.
		setMeasuredDimension(
				resolveSize((int) (paint.getTextSize() * (len + 2)), widthMeasureSpec),
				resolveSize(itemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null)
			return;
		int h = itemHeight();
		int cy = getHeight() / 2;
		centerDrawable.setBounds(0, cy - h / 2, getWidth(), cy + h / 2);
		centerDrawable.draw(canvas);
		// i runs from -3 to 3, and indexes past either end are skipped rather than wrapped.
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= adapter.getItemsCount())
				continue;
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(adapter.getItem(index), getWidth() / 2,
					cy + i * h + offset + paint.getTextSize() / 3, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null)
			return false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Keeps ancestors such as a horizontal pager from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			offset += event.getY() - lastY;
			lastY = event.getY();
			// The int cast truncates toward zero, so a step happens only after a full row; offset
			// 80 with rows of 72 gives one step and leaves 8 px.
			int steps = (int) (offset / itemHeight());
			if (steps != 0) {
				// 向下拖动显示前面的项
				int old = currentItem;
				setCurrentItem(currentItem - steps);
				// At either end the index cannot move, so the offset is reset instead of piling up
				// beyond the list.
				offset = old == currentItem ? 0 : offset - (old - currentItem) * itemHeight();
			}
			invalidate();
			break;
		default:
			// On release or cancel the leftover offset is dropped, and the rows snap back to their
			// slots.
			offset = 0;
			invalidate();
			break;
		}
		return true;
	}
}
