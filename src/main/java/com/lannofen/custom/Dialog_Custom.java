/*
 * Builds themed dialogs from a layout. Builder stores the title, message and up to two button
 * texts with their listeners. build inflates a layout, fills dialog_title and the optional
 * message, wires both buttons and installs the layout as the dialog's content. create uses
 * dialog_normal_layout, and the input and date-picker builders extend Builder and call build with
 * their own layouts.
 */
package com.lannofen.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lannofen.activity.R;

/*
 * 自定义提示对话框：标题、内容和最多两个按钮
 */
public class Dialog_Custom extends Dialog {

	public Dialog_Custom(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * 设置对话框中的按钮：未设置文字的按钮隐藏；点击只通知监听，是否关闭由监听决定
	 */
	static void setButton(final Dialog dialog, View layout, int id, String text,
			final DialogInterface.OnClickListener listener, final int which) {
		Button button = (Button) layout.findViewById(id);
		// Only a null text hides the button; an empty string still shows an empty button.
		if (text == null) {
			button.setVisibility(View.GONE);
			return;
		}
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			// which is BUTTON_POSITIVE or BUTTON_NEGATIVE, so a single listener can tell the two
			// buttons apart.
			public void onClick(View v) {
				if (listener != null)
					listener.onClick(dialog, which);
			}
		});
	}

	public static class Builder {
		/**
		 * These fields are package-visible so that subclass builders in this package can set title
		 * directly and read context.
		 */
		Context context;
		String title, message, positiveText, negativeText;
		DialogInterface.OnClickListener positiveListener, negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		/**
		 * 按布局建立对话框，title/message 控件存在时填入文字，并绑定两个按钮
		 */
		View build(Dialog dialog, int layoutId) {
			View layout = LayoutInflater.from(context).inflate(layoutId, null);
			// The layout must contain dialog_title. The message view is optional, so layouts
			// without one still build.
			TextView tv = (TextView) layout.findViewById(R.id.dialog_title);
			tv.setText(title);
			tv = (TextView) layout.findViewById(R.id.message);
			if (tv != null)
				tv.setText(message);
			setButton(dialog, layout, R.id.positiveButton, positiveText, positiveListener,
					DialogInterface.BUTTON_POSITIVE);
			setButton(dialog, layout, R.id.negativeButton, negativeText, negativeListener,
					DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);
			// The inflated layout is returned so subclass builders can look up their own views in
			// it.
			return layout;
		}

		/**
		 * @param cancelable 返回键能否关闭对话框
		 */
		public Dialog_Custom create(boolean cancelable) {
			Dialog_Custom dialog = new Dialog_Custom(context, R.style.Dialog);
			build(dialog, R.layout.dialog_normal_layout);
			dialog.setCancelable(cancelable);
			return dialog;
		}
	}
}
