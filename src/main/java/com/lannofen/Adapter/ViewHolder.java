/*
 * Holds a key and a value TextView for one list row.
 */
package com.lannofen.Adapter;

import android.widget.TextView;

public class ViewHolder {
	public TextView key,value;
	public ViewHolder(){
		
	}
}
