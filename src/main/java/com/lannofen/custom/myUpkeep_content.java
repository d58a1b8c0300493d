/*
 * Item view that inflates item_myupkeep_content into itself and fills four TextViews, a title plus
 * three state lines, through one setText call. The context-only constructor inflates nothing, so
 * setText needs the attribute-set constructor to have run.
 */
package com.lannofen.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannofen.activity.R;

/*
 * 我的保养页面普通item组件
 */
public class myUpkeep_content extends RelativeLayout{
	LayoutInflater loutInflater;
	public TextView title,state,state_title,state_info;
	
	public myUpkeep_content(Context context) {
		super(context);
	}
	
	public myUpkeep_content(Context context, AttributeSet attrs) {
		super(context, attrs);
		loutInflater = LayoutInflater.from(context);
		loutInflater.inflate(R.layout.item_myupkeep_content, this, true);
		title = (TextView) findViewById(R.id.upkeep_title);
		state = (TextView) findViewById(R.id.upkeep_state);
		state_title = (TextView) findViewById(R.id.upkeep_state_content);
		state_info = (TextView) findViewById(R.id.upkeep_stateinfo);
	}
	
	/**
	 * The parameters share the field names, so this. selects the TextView fields and the bare
	 * names are the strings.
	 */
	public void setText(String title,String state,String state_title,String state_info){
		this.title.setText(title);
		this.state.setText(state);
		this.state_title.setText(state_title);
		this.state_info.setText(state_info);
	}

}
