/*
 * Lets the user pick a date between min and max on year, month and day wheels. init bounds the
 * year wheel and selects today, moved to the nearest end if outside the range. onChanged then
 * narrows the month and day ranges whenever the year or month changes. getSelectDate returns the
 * choice as yyyyMMddHHmmss, the format that Tool.formartStringDateOut parses.
 */
package com.lannofen.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.lannofen.activity.R;

import java.util.Calendar;
import java.util.Date;

/*
 * 日期选择对话框：年、月、日三个滚轮，只能选 min 到 max 之间的日期
 */
public class Dialog_Picker_Date extends Dialog {

	public Dialog_Picker_Date(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder extends Dialog_Custom.Builder implements OnWheelChangedListener {
		WheelView year, month, day;
		Calendar min, max;

		public Builder(Context context) {
			super(context);
		}

		/** 选中的日期，格式 yyyyMMddHHmmss，时间为 0 点 */
		public String getSelectDate() {
			// For example, year 2020, month 3, day 5 gives "20200305000000".
			return String.format("%04d%02d%02d000000", year.getValue(), month.getValue(), day.getValue());
		}

		/**
		 * @param isMaxToday 调用方在 max 为今天时传 true；范围已由 min/max 限定
		 */
		public Dialog_Picker_Date create(Date minDate, Date maxDate, boolean isMaxToday) {
			Dialog_Picker_Date dialog = new Dialog_Picker_Date(context, R.style.Dialog);
			init(dialog, R.layout.dialog_picker_date, minDate, maxDate);
			return dialog;
		}

		/** 建立滚轮并选中今天（超出范围时取最近的端点）；布局没有 day_picker 时只选年月 */
		void init(Dialog dialog, int layoutId, Date minDate, Date maxDate) {
			View layout = build(dialog, layoutId);
			min = Calendar.getInstance();
			min.setTime(minDate);
			max = Calendar.getInstance();
			max.setTime(maxDate);
			Calendar cur = Calendar.getInstance();
			if (cur.before(min))
				cur = min;
			if (cur.after(max))
				cur = max;
			year = (WheelView) layout.findViewById(R.id.year_picker);
			month = (WheelView) layout.findViewById(R.id.month_picker);
			day = (WheelView) layout.findViewById(R.id.day_picker);
			year.setRange(min.get(Calendar.YEAR), max.get(Calendar.YEAR));
			year.setValue(cur.get(Calendar.YEAR));
			// Order matters here: the year value must be set before the month range is computed,
			// and the month value before the day range. Because listeners are attached only at the
			// end, init calls onChanged itself.
			onChanged(year, 0, 0);
			month.setValue(cur.get(Calendar.MONTH) + 1);
			onChanged(month, 0, 0);
			if (day != null)
				day.setValue(cur.get(Calendar.DAY_OF_MONTH));
			// The day wheel gets no listener because no other wheel's range depends on it.
			year.setOnChangedListener(this);
			month.setOnChangedListener(this);
		}

		/** 年变化时重算月份范围，年或月变化时重算日范围 */
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			int y = year.getValue();
			// Flags whether the selected year is the year of min or of max, which are the only
			// years with a partial range of months.
			boolean first = y == min.get(Calendar.YEAR), last = y == max.get(Calendar.YEAR);
			if (wheel == year)
				month.setRange(first ? min.get(Calendar.MONTH) + 1 : 1, last ? max.get(Calendar.MONTH) + 1 : 12);
			if (day == null)
				return;
			int m = month.getValue();
			Calendar c = Calendar.getInstance();
			c.clear();
			// Clearing first and setting the 1st of the month makes getActualMaximum give that
			// month's length; for example, February 2020 gives 29.
			c.set(y, m - 1, 1);
			// With min 2019-03-15 and max 2021-06-10, March 2019 allows days 15–31, June 2021
			// allows days 1–10, and every other month allows its full length.
			day.setRange(first && m == min.get(Calendar.MONTH) + 1 ? min.get(Calendar.DAY_OF_MONTH) : 1,
					last && m == max.get(Calendar.MONTH) + 1 ? max.get(Calendar.DAY_OF_MONTH)
							: c.getActualMaximum(Calendar.DAY_OF_MONTH));
		}
	}
}
