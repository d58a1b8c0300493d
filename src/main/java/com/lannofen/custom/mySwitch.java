/*
 * On/off image toggle whose state is an int: 1 shows the switch_on drawable and any other value
 * shows switch_off, and each state change swaps the image at once.
 */
package com.lannofen.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lannofen.activity.R;

/*
 * 自定义的on/off按钮
 */
public class mySwitch extends RelativeLayout {

	ImageView btnView;
	int isCheck;
	public mySwitch(Context context) {
		super(context);
	}

	public mySwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.mbt_switch, this, true);
		btnView = (ImageView) findViewById(R.id.switch_img);
		// isCheck is still its default 0 here, so a new switch always starts showing the off
		// image.
		if (isCheck == 1) {
			btnView.setImageResource(R.drawable.switch_on);
		} else {
			btnView.setImageResource(R.drawable.switch_off);
		}
	}
	public int getCheck() {
		return isCheck;
	}
	
	public void autoCheck() {
		// Flips between 1 and 2, e.g. 0 becomes 1, 1 becomes 2 and 2 becomes 1.
		if (isCheck == 1) {
			isCheck=2;
		} else {
			isCheck=1;
		}
		if (isCheck == 1) {
			btnView.setImageResource(R.drawable.switch_on);
		} else {
			btnView.setImageResource(R.drawable.switch_off);
		}
	}

	public void setCheck(int mIsChecked) {
		this.isCheck = mIsChecked;
		if (isCheck == 1) {
			btnView.setImageResource(R.drawable.switch_on);
		} else {
			btnView.setImageResource(R.drawable.switch_off);
		}
	}

}
