/*
 * Time picker with hour and minute wheels, limited to the clock span between two dates. create
 * sets the hour range from the two hours. onChanged is called once directly and again on each hour
 * change, and it narrows the minute range at the first and last hour. getSelectTime joins start's
 * calendar date with the chosen clock time.
 */
package com.lannofen.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.lannofen.activity.R;

import java.util.Calendar;
import java.util.Date;

/*
 * 时间选择对话框：时、分两个滚轮，只能选 start 到 end 之间的时刻（只用时钟部分）
 */
public class Dialog_Picker_Time extends Dialog {

	public Dialog_Picker_Time(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder extends Dialog_Custom.Builder implements OnWheelChangedListener {
		WheelView hour, minute;
		Calendar start, end;

		public Builder(Context context) {
			super(context);
		}

		/** start 当天的选中时刻，格式 yyyyMMddHHmmss */
		public String getSelectTime() {
			// The year, month and day always come from start, never from end; hour 9 and minute 30
			// are appended as "0930", followed by "00" seconds.
			return String.format("%1$tY%1$tm%1$td%2$02d%3$02d00", start, hour.getValue(), minute.getValue());
		}

		/** 初始选中 start */
		public Dialog_Picker_Time create(Date startTime, Date endTime) {
			Dialog_Picker_Time dialog = new Dialog_Picker_Time(context, R.style.Dialog);
			View layout = build(dialog, R.layout.dialog_picker_time);
			start = Calendar.getInstance();
			start.setTime(startTime);
			end = Calendar.getInstance();
			end.setTime(endTime);
			hour = (WheelView) layout.findViewById(R.id.hour_picker);
			minute = (WheelView) layout.findViewById(R.id.minute_picker);
			hour.setRange(start.get(Calendar.HOUR_OF_DAY), end.get(Calendar.HOUR_OF_DAY));
			// Called directly before the listener is attached, so the minute wheel gets its first
			// range; onChanged reads only hour.getValue() and ignores its arguments.
			onChanged(hour, 0, 0);
			hour.setOnChangedListener(this);
			return dialog;
		}

		/** 首尾小时的分钟受 start/end 限制 */
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			int h = hour.getValue();
			// With start 08:20 and end 17:45, minutes run 20..59 at hour 8, 0..45 at hour 17 and
			// 0..59 in between. If both hours are equal, the range runs from start's minute to
			// end's minute. setRange keeps the current minute when it still fits.
			minute.setRange(h == start.get(Calendar.HOUR_OF_DAY) ? start.get(Calendar.MINUTE) : 0,
					h == end.get(Calendar.HOUR_OF_DAY) ? end.get(Calendar.MINUTE) : 59);
		}
	}
}
