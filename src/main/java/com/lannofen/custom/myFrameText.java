/*
 * Two-line text view built from the myframetext layout: setText fills a name and a content
 * TextView together, and getContentText reads the content back as a String. Only the attribute-set
 * constructor inflates the layout, so the context-only one leaves both fields null.
 */
package com.lannofen.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannofen.activity.R;

public class myFrameText extends RelativeLayout {
	LayoutInflater loutInflater;
	public TextView mftextname, mftextcontect;

	public myFrameText(Context context) {
		super(context);
	}

	public myFrameText(Context context, AttributeSet attrs) {
		super(context, attrs);
		loutInflater = LayoutInflater.from(context);
		loutInflater.inflate(R.layout.myframetext, this, true);
		mftextname = (TextView) findViewById(R.id.mftextname);
		mftextcontect = (TextView) findViewById(R.id.mftextcontent);
	}

	public void setText(String str_name, String str_content) {
		mftextname.setText(str_name);
		mftextcontect.setText(str_content);
	}
	
	public String getContentText(){
		return mftextcontect.getText().toString();
	}
}
