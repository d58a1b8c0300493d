/*
 * Shows the score breakdown for one selected driving evaluation, using a Data_Routes record passed
 * in through the static setdate before launch. onCreate takes that record and the period switch
 * from saved state when there is one. It then fills a round progress bar and a period-specific
 * summary sentence, and appends one colored row per metric to a linear layout through
 * addScoreItem. Each metric is bucketed into color code 0, 1 or 2, which addScoreItem maps to
 * green, yellow or red unless the monthly view forces green. onSaveInstanceState writes the same
 * two values back so a recreated activity can rebuild the page.
 */
package com.lannofen.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannofen.Tools.Tool;
import com.lannofen.custom.RoundProgressBar;
import com.lannofen.data.Data_Routes;
import com.lannofen.dataFactory;
import com.lannofen.state;
import com.google.gson.Gson;

/***
 * 各阶段评分详情的展示页面
 *
 */
public class act_DetectEvaluateSection extends BaseActivity implements View.OnClickListener, state{
	ImageButton title_btn_left, title_btn_right;
	TextView title_text;
	
	RoundProgressBar score_section_bar;
	LinearLayout scroe_section_layout;
	TextView score_section_des;
	
	static Data_Routes dre;			//上一页面传递过来的选中的测评项的数据对象
	static int enterport = 0;		//进入开关，0代表进入的是当段，1代表当日，2代表当月
	
	/**
	 * Must be called before this activity starts: onCreate reads dre and enterport without a null
	 * check, so a missing call fails on the first dre access. Both are static, so the last
	 * caller's values apply to every instance; a recreated instance takes its own back from its
	 * saved state.
	 */
	public static void setdate(Data_Routes dr, int tp){
		dre = dr;
		enterport = tp;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The restore runs before any view work so the reads of dre below see the saved record
		// rather than whatever the static field holds after the process was recreated.
		if (savedInstanceState != null) {
			dre = new Gson().fromJson(savedInstanceState.getString("dre"), Data_Routes.class);
			enterport = savedInstanceState.getInt("enterport");
		}
		setContentView(R.layout.act_detect_evaluate_section);
		MyApplication.getInstance().addActivity(this);
		
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.style_title_normal);
		
		title_btn_left = (ImageButton) findViewById(R.id.title_btn_left);
		title_btn_left.setImageResource(R.drawable.t_return);
		title_btn_left.setOnClickListener(this);
		
		title_btn_right = (ImageButton) findViewById(R.id.title_btn_right);
		title_btn_right.setOnClickListener(this);
		
		score_section_bar = (RoundProgressBar) findViewById(R.id.score_section_bar);
		scroe_section_layout = (LinearLayout) findViewById(R.id.scroe_section_layout);
		score_section_des = (TextView) findViewById(R.id.score_section_des);
		
		// The appraisal score is truncated to int, so 79.9 becomes 79 and lands in the middle
		// band. The grade rank is a string, and parseDouble throws on null or non-numeric text,
		// ending onCreate.
		int score = (int)dre.getApprScore();
		double rank = Double.parseDouble((dre.getGradeRank()));		
		score_section_bar.setProgress(score);
		// Within each case the bands are 80 to 100, 30 to 79 and 0 to 29. A score of exactly 30
		// matches the middle check first, so the third check only catches 0 to 29. Each break
		// leaves the whole switch. A score outside 0 to 100 sets the title but no description, and
		// an enterport other than 0, 1 or 2 sets neither.
		switch(enterport){
		case 0:	//当段评分
			((TextView) findViewById(R.id.detail_title)).setText("当段评分详情");	//设置标题
			if(score <= 100 && score >= 80){
				score_section_des.setText("您当段驾驶测评分数为" + score + "分，恭喜您超越了全国" +
						rank + "%的车主，驾驶习惯棒，想必高大上，请继续保持哦！");
				break;
			}
			if(score < 80 && score >= 30){
				score_section_des.setText("您当段驾驶测评分数为" + score + "分，超越了全国" +
						rank + "%的车主，正在养成良好驾驶习惯的路上，请继续努力哦！");
				break;
			}
			if(score <= 30 && score >= 0){
				score_section_des.setText("您当段驾驶测评分数为" + score + "分，超越了全国" + rank + "% 的车主，良好的驾驶习惯还木有形成，请加强改善！");
				break;
			}
			break;
			
		case 1:	//当日评分
			((TextView) findViewById(R.id.detail_title)).setText("当日评分详情");	//设置标题
			if(score <= 100 && score >= 80){
				score_section_des.setText("您当日驾驶测评分数为" + score + "分，恭喜您超越了全国" +
						rank + "%的车主，驾驶习惯棒，想必高大上，请继续保持哦！");
				break;
			}
			if(score < 80 && score >= 30){
				score_section_des.setText("您当日驾驶测评分数为" + score + "分，超越了全国" +
						rank + "%的车主，正在养成良好驾驶习惯的路上，请继续努力哦！");
				break;
			}
			if(score <= 30 && score >= 0){
				score_section_des.setText("您当日驾驶测评分数为" + score + "分，超越了全国" + rank + "% 的车主，良好的驾驶习惯还木有形成，请加强改善！");
				break;
			}
			break;
			
		case 2:	//当月评分
			((TextView) findViewById(R.id.detail_title)).setText("当月评分详情");	//设置标题
			if(score <= 100 && score >= 80){
				score_section_des.setText("您当月驾驶测评分数为" + score + "分，恭喜您超越了全国" +
						rank + "%的车主，驾驶习惯棒，想必高大上，请继续保持哦！");
				break;
			}
			if(score < 80 && score >= 30){
				score_section_des.setText("您当月驾驶测评分数为" + score + "分，超越了全国" +
						rank + "%的车主，正在养成良好驾驶习惯的路上，请继续努力哦！");
				break;
			}
			if(score <= 30 && score >= 0){
				score_section_des.setText("您当月驾驶测评分数为" + score + "分，超越了全国" + rank + "% 的车主，良好的驾驶习惯还木有形成，请加强改善！");
				break;
			}
			break;
		}
		
		//动态添加最大速度
		double maxspeed = dre.getMaxspeed();
		// Speed bands: up to 80 gives code 0, above 80 up to 120 gives 1, and above 120 gives 2,
		// so 95 km/h gives 1. A NaN speed matches no branch and keeps the initial 0.
		int maxsppedcolor = 0;
		if(maxspeed <= 80){
			maxsppedcolor = 0;
		}else if(maxspeed > 80 && maxspeed <= 120){
			maxsppedcolor = 1;
		}else if(maxspeed > 120){
			maxsppedcolor = 2;
		}
		scroe_section_layout.addView(addScoreItem("最大速度", maxspeed + "km/h", maxsppedcolor));
		
		//动态添加平均速度
		double avgspeed = Double.parseDouble(dre.getAvgspeed());
		int avgsppedcolor = 0;
		if(avgspeed <= 80){
			avgsppedcolor = 0;
		}else if(avgspeed > 80 && avgspeed <= 120){
			avgsppedcolor = 1;
		}else if(avgspeed > 120){
			avgsppedcolor = 2;
		}
		scroe_section_layout.addView(addScoreItem("平均速度", avgspeed + "km/h", avgsppedcolor));
		
		//动态添加超速时长
		double exceedtime = dre.getExceedtime();
		// Any positive overspeed time is red at once, with no yellow band. Zero stays green.
		int exceedtimeColor = (exceedtime > 0 ? 2 : 0);
		scroe_section_layout.addView(addScoreItem("超速时长", exceedtime  + "s", exceedtimeColor));
		
		//动态添加疲劳时长
		double fatiguetime = Double.parseDouble(dre.getFatiguetime());
		int fatiguetimeColor = (fatiguetime > 0 ? 2 : 0);
		scroe_section_layout.addView(addScoreItem("疲劳驾驶时长", fatiguetime  + "min", fatiguetimeColor));
		
		//动态添加急刹车次数
		int brakecount = dre.getBrakecount();
		// Count bands: zero or less is green, 1 to 5 is yellow, and 6 or more is red, so 3 harsh
		// brakes gives code 1. The three counts below use the same thresholds.
		int brakecountColor = 0;
		if(brakecount <= 0){
			brakecountColor = 0;
		}else if(brakecount > 0 && brakecount <= 5){
			brakecountColor = 1;
		}else if(brakecount > 5){
			brakecountColor = 2;
		}
		scroe_section_layout.addView(addScoreItem("急刹车", brakecount  + "次", brakecountColor));

		//动态添加紧急刹车次数
		int crashbrakecount = dre.getCrashbrakecount();
		int crashbrakecountColor = 0;
		if(crashbrakecount <= 0){
			crashbrakecountColor = 0;
		}else if(crashbrakecount > 0 && crashbrakecount <= 5){
			crashbrakecountColor = 1;
		}else if(crashbrakecount > 5){
			crashbrakecountColor = 2;
		}
		scroe_section_layout.addView(addScoreItem("紧急刹车", crashbrakecount  + "次", crashbrakecountColor));
		
		//动态添加急加速次数
		int quickencount = dre.getQuickencount();
		int quickencountColor = 0;
		if(quickencount <= 0){
			quickencountColor = 0;
		}else if(quickencount > 0 && quickencount <= 5){
			quickencountColor = 1;
		}else if(quickencount > 5){
			quickencountColor = 2;
		}
		scroe_section_layout.addView(addScoreItem("急加速", quickencount  + "次", quickencountColor));
		
		//动态添加紧急加速次数
		int crashquickencount = dre.getCrashquickencount();
		int crashquickencountColor = 0;
		if(crashquickencount <= 0){
			crashquickencountColor = 0;
		}else if(crashquickencount > 0 && crashquickencount <= 5){
			crashquickencountColor = 1;
		}else if(crashquickencount > 5){
			crashquickencountColor = 2;
		}
		scroe_section_layout.addView(addScoreItem("紧急加速", crashquickencount  + "次", crashquickencountColor));
		
		dataFactory.isClickGotoEvaluateSection = true;	//设置是否从各阶段评分进入到本页面为true，作为个返回时的判断
	}
	
	/**
	 * Inflates one metric row with no parent view, so nothing is attached until the caller passes
	 * the result to addView. A color code other than 0, 1 or 2 leaves the icon and text color at
	 * the layout defaults.
	 */
	private View addScoreItem(String key,String value, int color) {
		
		LayoutInflater inflater = LayoutInflater.from(act_DetectEvaluateSection.this);
		View layout = inflater.inflate(R.layout.item_score_section, null);
		
		TextView content_key = (TextView) layout.findViewById(R.id.content_key);
		content_key.setText(key);
		
		ImageView content_icon = (ImageView) layout.findViewById(R.id.content_icon);	
	
		TextView content_value = (TextView) layout.findViewById(R.id.content_value);
		content_value.setText(value);
			
		// In the monthly view the color argument is ignored, so the buckets computed in onCreate
		// only affect periods 0 and 1.
		if(enterport == 2){		//当月评分进入时统一显示为绿色
			content_icon.setImageResource(R.drawable.green);
			content_value.setTextColor(0xff389d02);
		}else{
			switch (color) {
				case 0://绿色
					content_icon.setImageResource(R.drawable.green);
					content_value.setTextColor(0xff389d02);
					break;
				case 1://黄色
					content_icon.setImageResource(R.drawable.yellow);
					content_value.setTextColor(0xfffa7f03);
					break;
				case 2://红色
					content_icon.setImageResource(R.drawable.red);
					content_value.setTextColor(0xffeb3c21);
					break;
            }	
		}
		
		return layout;
	}
	@Override
	public void onClick(View v) {
		// Clicks that Tool.isFastDoubleClick reports as too quick are dropped. Only the left title
		// button has a case; the right one shares this listener, so its clicks do nothing.
		if (!Tool.isFastDoubleClick()) {
			switch(v.getId()){
			case R.id.title_btn_left:
				finish();
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back finishes the activity directly, the same as the left title button.
		finish();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Both static values are saved with this instance so onCreate can restore them. dre is
		// stored as Gson JSON, which onCreate parses back into a Data_Routes.
		outState.putString("dre", new Gson().toJson(dre));
		outState.putInt("enterport", enterport);
	}
}
