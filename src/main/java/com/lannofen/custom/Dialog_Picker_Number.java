/*
 * Dialog for picking one element of an array the caller supplies. create stores the array,
 * inflates the layout through the inherited build, and backs the wheel with an adapter that reads
 * the same array. getCurValue then maps the wheel's current index back to that element.
 */
package com.lannofen.custom;

import android.app.Dialog;
import android.content.Context;

import com.lannofen.Adapter.WheelAdapter;
import com.lannofen.activity.R;

/*
 * 数值选择对话框：从给定的数组中选一个值，message 显示单位
 */
public class Dialog_Picker_Number extends Dialog {

	public Dialog_Picker_Number(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder extends Dialog_Custom.Builder {
		Object[] values;
		WheelView wheel;

		public Builder(Context context) {
			super(context);
		}

		/** 选中的数组元素 */
		public Object getCurValue() {
			// Valid only after create has set values and wheel; before that, both are null.
			return values[wheel.getCurrentItem()];
		}

		/**
		 * 初始选中第一个值
		 * @param flag 调用方都传 true
		 */
		public Dialog_Picker_Number create(final Object[] values, boolean flag) {
			Dialog_Picker_Number dialog = new Dialog_Picker_Number(context, R.style.Dialog);
			this.values = values;
			wheel = (WheelView) build(dialog, R.layout.dialog_picker_number).findViewById(R.id.num_picker);
			wheel.setAdapter(new WheelAdapter() {
				public int getMaximumLength() {
					int len = 0;
					// The longest toString among the elements sets the wheel's width; an empty
					// array gives 0.
					for (Object o : values)
						len = Math.max(len, o.toString().length());
					return len;
				}

				public int getItemsCount() {
					return values.length;
				}

				public String getItem(int index) {
					return values[index].toString();
				}
			});
			return dialog;
		}
	}
}
