/*
 * Debounces clicks: onClick forwards to the subclass's onClickEffective only when at least 2000 ms
 * have passed since the last forwarded click, timed by one static field shared across every
 * subclass instance.
 */
package com.lannofen.custom;

import android.view.View;

public abstract class MyOnClickListener implements View.OnClickListener{
	private static long lastClickTime;            
	@Override
	public void onClick(View v) {
		long time = System.currentTimeMillis();
		long timein = Math.abs(time - lastClickTime);
		System.out.println("time" + timein);
		if (timein < 2000) {
			System.out.println("not execute");
		} else {
			onClickEffective(v);
			System.out.println("execute");
			lastClickTime = time;
		}
	}
	public abstract void onClickEffective(View v);

}
