/*
 * Lists the saved valuations held in the shared dataFactory.dataAssessPriseList, which
 * act_AssessCar fills from the server, through AssessHisstoryAdapter in a ListView. Leaving by the
 * title back button or the system back key clears the brand-selected flag and the purchase date
 * and sets the mileage back to -1. The valuation form therefore shows its empty prompts when it
 * next redraws.
 */
package com.lannofen.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lannofen.Adapter.AssessHisstoryAdapter;
import com.lannofen.Tools.Tool;
import com.lannofen.dataFactory;
import com.lannofen.state;

public class act_AssessCar_history extends BaseActivity implements View.OnClickListener, state{
	ImageButton title_btn_left;
	ImageButton title_btn_right;
	TextView title_text;
	
	ListView listView_assessCarHistory;
	
	AssessHisstoryAdapter assessHistoryAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.act_assesscar_history);
		MyApplication.getInstance().addActivity(this);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.style_title_normal);
		
		title_btn_left = (ImageButton)findViewById(R.id.title_btn_left);
		title_btn_left.setImageResource(R.drawable.t_return);
		title_btn_left.setOnClickListener(this);
		title_btn_right = (ImageButton)findViewById(R.id.title_btn_right);
		title_btn_right.setOnClickListener(this);
		title_text = (TextView)findViewById(R.id.title_title);
		title_text.setText("估值记录");
		
		listView_assessCarHistory = (ListView)findViewById(R.id.listView_assessCarHistory);
		assessHistoryAdapter = new AssessHisstoryAdapter(this, dataFactory.dataAssessPriseList);
		listView_assessCarHistory.setAdapter(assessHistoryAdapter);
		listView_assessCarHistory.setDivider(null);
		listView_assessCarHistory.smoothScrollToPosition(0);
	}

	@Override
	public void onClick(View v) {
		// Rapid repeat taps reported by Tool.isFastDoubleClick are ignored.
		if(!Tool.isFastDoubleClick()){
			switch(v.getId())
			{
			case R.id.title_btn_left:
				// Mirrors onBackPressed so both exits leave the same reset state.
				finish();
				dataFactory.isSelectBrand = false;
				dataFactory.buyCarDate = "";
				dataFactory.historyMileage = -1;
				break;
			default:
				break;
			}
		}
		
	}
	
	@Override
	public void onBackPressed() {
		dataFactory.isSelectBrand = false;
		dataFactory.buyCarDate = "";
		dataFactory.historyMileage = -1;
		finish();
	}

}
