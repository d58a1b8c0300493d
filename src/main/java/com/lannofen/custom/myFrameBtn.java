/*
 * Compound view that inflates the myframebtn layout into itself and shows an optional icon, a name
 * and content text pair, and an optional symbol image. The attribute-set constructor finds the
 * children and hides both images, and the setters only change those children. The setters
 * therefore rely on that constructor having run, because the context-only one inflates nothing and
 * leaves the fields null.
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

public class myFrameBtn extends RelativeLayout {
	LayoutInflater loutInflater;
	public ImageView mbf_icon;
	public TextView mbf_name,mbf_contect;
	public ImageView mbf_symbol;
	
	public myFrameBtn(Context context) {
		super(context);
	}

	public myFrameBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		loutInflater = LayoutInflater.from(context);
		loutInflater.inflate(R.layout.myframebtn, this, true);
		mbf_icon = (ImageView) findViewById(R.id.mbf_icon);
		// Hidden until setImageIcon makes it visible.
		mbf_icon.setVisibility(View.GONE);
		mbf_name = (TextView) findViewById(R.id.mbf_name);
		mbf_contect = (TextView) findViewById(R.id.mbf_content);
		mbf_symbol = (ImageView) findViewById(R.id.mbf_symbol);
		mbf_symbol.setVisibility(View.GONE);
	}

	public void setSybomlVisable(int visable){
		mbf_symbol.setVisibility(visable);
	}
	
	public void setSybomlImage(int resid){
		mbf_symbol.setImageResource(resid);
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
	
	/**
	 * Sets backgrounds without changing visibility, so both images stay hidden unless other calls
	 * show them.
	 */
	public void setBackupground(int resid_icon,int resid_symbol){
		mbf_symbol.setBackgroundResource(resid_symbol);
		mbf_icon.setBackgroundResource(resid_icon);
	}
	
	public void setImageIcon(int resid_icon){
		mbf_icon.setVisibility(View.VISIBLE);
		mbf_icon.setImageResource(resid_icon);
	}
	/**
	 * These go to TextView.setTextSize(float), so the sizes are in scaled pixels.
	 */
	public void setTextSize(int sizetitle,int sizecontent){
		mbf_name.setTextSize(sizetitle);
		mbf_contect.setTextSize(sizecontent);
	}
	
	
}
