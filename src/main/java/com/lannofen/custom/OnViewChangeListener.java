package com.lannofen.custom;

/*
 * 指示器变化上层监听
 */
public interface OnViewChangeListener {
	/*
	 * 指示器页面改变相应监听
	 */
	public void OnViewChange(int view);

}
