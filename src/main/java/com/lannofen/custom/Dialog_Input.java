/*
 * Adds a text field to the custom dialog builder. create picks the title from TITLES by type,
 * builds dialog_input_layout, sets the hint, and limits numeric types to digits. After
 * confirmation, the caller reads the text with getInputText.
 */
package com.lannofen.custom;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

import com.lannofen.activity.R;

/*
 * 输入对话框：标题、提示和输入类型由 create 的 type 决定
 */
public class Dialog_Input extends Dialog {

	/** 各 type 的标题，提示为“请输入”加标题；type 5 未使用 */
	static final String[] TITLES = { "车牌号码", "历史里程", "昵称", "历史里程", "发动机尾号", "",
			"车架号码", "车险续费提醒天数", "年检提醒天数", "设备昵称", "设备编号" };

	public Dialog_Input(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder extends Dialog_Custom.Builder {
		EditText input;

		public Builder(Context context) {
			super(context);
		}

		/** 当前输入的文字，未创建时为空串 */
		public String getInputText() {
			return input == null ? "" : input.getText().toString();
		}

		/**
		 * @param type 0车牌 1历史里程 2昵称 3估值里程 4发动机号 6车架号 7续保提醒天数 8年检提醒天数 9设备昵称 10设备编号
		 */
		public Dialog_Input create(int type) {
			Dialog_Input dialog = new Dialog_Input(context, R.style.Dialog);
			// A type outside the array gives an empty title, so the hint is just "请输入".
			title = type >= 0 && type < TITLES.length ? TITLES[type] : "";
			input = (EditText) build(dialog, R.layout.dialog_input_layout).findViewById(R.id.dialogInput);
			input.setHint("请输入" + title);
			// The mileage and reminder-day types bring up the number keyboard, while the others
			// accept any text.
			if (type == 1 || type == 3 || type == 7 || type == 8)
				input.setInputType(InputType.TYPE_CLASS_NUMBER);
			return dialog;
		}
	}
}
