/*
 * ViewPager subclass that adds nothing beyond the constructor used for XML inflation.
 */
package com.lannofen.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/*
 * 主界面的页面容器（检测、攻略、商城、我的），由底部按钮切换
 */
public class MyViewPager extends ViewPager {

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
