/*
 * Month-picker dialog whose Builder reuses the date picker's builder, with its own layout, and
 * reports the chosen month as that month's first day at midnight.
 */
package com.lannofen.custom;

import android.app.Dialog;
import android.content.Context;

import com.lannofen.activity.R;

import java.util.Date;

/*
 * 月份选择对话框：年、月两个滚轮，只能选 min 到 max 之间的月份
 */
public class Dialog_Picker_Month extends Dialog {

	public Dialog_Picker_Month(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder extends Dialog_Picker_Date.Builder {

		public Builder(Context context) {
			super(context);
		}

		/** 选中月份的 1 日，格式 yyyyMMddHHmmss */
		@Override
		public String getSelectDate() {
			// With a year value of 2024 and a month value of 3 this gives "20240301000000": the
			// year is padded to four digits and the month to two, the day is fixed at 01 and the
			// time at zeros.
			return String.format("%04d%02d01000000", year.getValue(), month.getValue());
		}

		public Dialog_Picker_Month create(Date minDate, Date maxDate) {
			Dialog_Picker_Month dialog = new Dialog_Picker_Month(context, R.style.Dialog);
			init(dialog, R.layout.dialog_picker_month, minDate, maxDate);
			return dialog;
		}
	}
}
