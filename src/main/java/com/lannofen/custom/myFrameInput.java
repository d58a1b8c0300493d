/*
 * Same compound view as myFrameBtn, inflating the same myframebtn layout, but only the symbol is
 * hidden at construction, so the icon shows whatever the layout gives it. The setters update the
 * found children and need the attribute-set constructor to have run, since the context-only one
 * leaves them null.
 */
package com.lannofen.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannofen.activity.R;

public class myFrameInput extends RelativeLayout {
	LayoutInflater loutInflater;
	public ImageView mbf_icon;
	public TextView mbf_name,mbf_contect;
	public ImageView mbf_symbol;
	
	public myFrameInput(Context context) {
		super(context);
	}

	public myFrameInput(Context context, AttributeSet attrs) {
		super(context, attrs);
		loutInflater = LayoutInflater.from(context);
		loutInflater.inflate(R.layout.myframebtn, this, true);
		mbf_icon = (ImageView) findViewById(R.id.mbf_icon);
		mbf_name = (TextView) findViewById(R.id.mbf_name);
		mbf_contect = (TextView) findViewById(R.id.mbf_content);
		mbf_symbol = (ImageView) findViewById(R.id.mbf_symbol);
		mbf_symbol.setVisibility(View.GONE);
	}

	/**
	 * Takes View.VISIBLE, View.INVISIBLE or View.GONE.
	 */
	public void setSybomlVisable(int visable){
		mbf_symbol.setVisibility(visable);
	}
	
	public void setText(String str_name,String str_content){
		mbf_name.setText(str_name);
		mbf_contect.setText(str_content);
	}
	
	public void setTextColor(int co1,int co2){
		mbf_name.setTextColor( co1);
		mbf_contect.setTextColor( co2);
	}
	
	
	public String getContentText(){
		return mbf_contect.getText().toString();
	}
	
	public void setBackupground(int resid_icon,int resid_symbol){
		mbf_symbol.setBackgroundResource(resid_symbol);
		mbf_icon.setBackgroundResource(resid_icon);
	}
	
	/**
	 * Unlike myFrameBtn this never changes visibility; the icon is visible unless the layout hides
	 * it.
	 */
	public void setImageIcon(int resid_icon){
		mbf_icon.setImageResource(resid_icon);
	}
	public void setTextSize(int sizetitle,int sizecontent){
		mbf_name.setTextSize(sizetitle);
		mbf_contect.setTextSize(sizecontent);
	}
	
	
}
