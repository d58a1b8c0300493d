/*
 * Shows a full-screen swipeable intro of image pages with a row of indicator dots, and moves to
 * act_Main when the start image is tapped. initView sizes each background to the screen width and
 * scales its height by the same ratio. It also pairs the i-th child of pointLLayout with the i-th
 * page of mScrollLayout. OnViewChange moves the disabled state, which marks the current page, from
 * the old dot to the new one. onResume and onPause forward to JPushInterface.
 */
package com.lannofen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.lannofen.Tools.Tool;
import com.lannofen.custom.MyScrollLayout;
import com.lannofen.custom.OnViewChangeListener;

public class act_Welcome extends Activity implements OnViewChangeListener
{
	private MyScrollLayout mScrollLayout;
	/**
	 * Holds one dot per scroll page, so pointLLayout needs at least as many ImageView children as
	 * mScrollLayout has pages.
	 */
	private ImageView[] imgs;
	private int count;
	/**
	 * Index of the dot that is currently disabled, which is the page on screen.
	 */
	private int currentItem;
	private ImageView startBtn;
	ImageView imageBg1;
	ImageView imageBg2;
	ImageView imageBg3;
	ImageView imageBg4;
	ImageView imageBg5;
	int scW;
	int scH;
	private LinearLayout pointLLayout;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_welcome);
		
		MyApplication.getInstance().addActivity(this);
		initView();
	}

	private void initView()
	{
		mScrollLayout = (MyScrollLayout) findViewById(R.id.ScrollLayout);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		scW = displayMetrics.widthPixels;
		scH = displayMetrics.heightPixels;

		// Background images are designed for a 640px wide screen
		float rat = scW / 640f ;


		imageBg1 = (ImageView) findViewById(R.id.imagebg1);
		ViewGroup.LayoutParams para1 = imageBg1.getLayoutParams();
		para1.width = scW;
		// Each height keeps the image's proportions. On a 1080px-wide screen, rat is 1.6875, so
		// 663 becomes (int) 1118.81, which is 1118.
		para1.height = (int) (rat * 663) ;
		imageBg1.setLayoutParams(para1);
		

		imageBg2 = (ImageView) findViewById(R.id.imagebg2);

		ViewGroup.LayoutParams para2 = imageBg2.getLayoutParams();
		para2.width = scW ;
		para2.height = (int) (rat * 568) ;
		imageBg2.setLayoutParams(para2);
		
		imageBg3 = (ImageView) findViewById(R.id.imagebg3);

		ViewGroup.LayoutParams para3 = imageBg3.getLayoutParams();
		para3.width = scW ;
		para3.height = (int) (rat * 545) ;
		imageBg3.setLayoutParams(para3);
		
		imageBg4 = (ImageView) findViewById(R.id.imagebg4);

		ViewGroup.LayoutParams para4 = imageBg4.getLayoutParams();
		para4.width = scW;
		para4.height = (int) (rat * 606) ;
		imageBg4.setLayoutParams(para4);
		
		
		
		
		imageBg5 = (ImageView) findViewById(R.id.imagebg5);

		ViewGroup.LayoutParams para5 = imageBg5.getLayoutParams();
		para5.width = scW ;
		para5.height = (int) (rat * 575) ;
		imageBg5.setLayoutParams(para5);
		
		
		pointLLayout = (LinearLayout) findViewById(R.id.llayout);
		startBtn = (ImageView) findViewById(R.id.welcom_start);
		startBtn.setOnClickListener(onClick);
		count = mScrollLayout.getChildCount();
		imgs = new ImageView[count];
		// Every dot starts enabled and tagged with its index. Only the current one is then
		// disabled, which marks it as selected.
		for (int i = 0; i < count; i++)
		{
			imgs[i] = (ImageView) pointLLayout.getChildAt(i);
			imgs[i].setEnabled(true);
			imgs[i].setTag(i);
		}

		currentItem = 0;
		imgs[currentItem].setEnabled(false);
		mScrollLayout.SetOnViewChangeListener(this);
	}

	private View.OnClickListener onClick = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.welcom_start:
				// false is written under this key only while the stored value is still the default
				// true. After that the write is skipped.
				SharedPreferences sp = getSharedPreferences("fristRun", Context.MODE_PRIVATE);
				boolean isFristRun = sp.getBoolean("fristRun", true);
				if (isFristRun==true) {
					SharedPreferences.Editor editor = sp.edit();
					editor.putBoolean("fristRun", false);
					editor.commit();			
				}
				
				mScrollLayout.setVisibility(View.GONE);
				pointLLayout.setVisibility(View.GONE);

				Tool.startActWithFinish(act_Welcome.this, act_Main.class);
				break;

			default:
				break;
			}
		}
	};

	
	@Override
	public void OnViewChange(int position)
	{
		setcurrentPoint(position);

	}

	private void setcurrentPoint(int position)
	{
		// Out-of-range positions and the page already current are ignored. For example, with five
		// pages, position 5 or a repeated callback for the same page changes nothing.
		if (position < 0 || position > count - 1 || currentItem == position)
		{
			return;
		}
		imgs[currentItem].setEnabled(true);
		imgs[position].setEnabled(false);
		currentItem = position;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The JPush lifecycle calls come in a pair: onResume here and onPause below.
		JPushInterface.onResume(this);
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
}
