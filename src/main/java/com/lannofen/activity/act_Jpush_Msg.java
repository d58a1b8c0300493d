/*
 * Shows a push notification received through JPush: the alert text, plus a title taken from the
 * JSON extras. The numeric bType in those extras, together with the login state, decides whether
 * the go-check button appears and which screen it opens. Types 1 to 6 each map to one screen. Any
 * other type, or a logged-out user, hides the button. Leaving either just finishes, when
 * dataFactory.isPlatformStateFromJpush is set, or starts act_StartApplication in its place.
 */
package com.lannofen.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lannofen.Tools.Tool;
import com.lannofen.dataFactory;
import com.lannofen.state;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class act_Jpush_Msg extends Activity implements View.OnClickListener,state {

	/**
	 * Stays empty, and an empty title is shown, when the extras have no title key.
	 */
	String title ="";
	/**
	 * Stays 0 when the extras have no bType, which falls into the default case and hides the
	 * go-check button.
	 */
	int bType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.act_jpush_msg);
		
		MyApplication.getInstance().addActivity(this); //加入activity容器中.方便关闭
		
		Bundle bundle = getIntent().getExtras();
		// The intent must carry extras whose EXTRA_EXTRA value is a JSON object string; otherwise
		// parsing here throws.
		String str = bundle.get(JPushInterface.EXTRA_EXTRA).toString();
		JsonElement jeall = new JsonParser().parse(str);
		JsonObject joall = jeall.getAsJsonObject();
		
		if(joall.has("bType"))
			bType = joall.get("bType").getAsInt();
		
		if(joall.has("title"))
			title = joall.get("title").getAsString();
		
		
		TextView jpush_content = (TextView) findViewById(R.id.jpush_content);
		jpush_content.setText(bundle.getString(JPushInterface.EXTRA_ALERT));
		
		TextView jpush_msg_title = (TextView) findViewById(R.id.jpush_msg_title);
		jpush_msg_title.setText(title);
		
		
		Button btn_getit = (Button) findViewById(R.id.btn_getit);
		btn_getit.setVisibility(View.VISIBLE);
		btn_getit.setOnClickListener(this);
		
		Button btn_gocheck = (Button) findViewById(R.id.btn_gocheck);
		btn_gocheck.setOnClickListener(this);
		
		switch(bType)
		{
		case 1:
		case 2:
		case 3:	
		case 4:
		case 5:
		case 6:
			btn_gocheck.setVisibility(View.VISIBLE);
			break;
		default:
			btn_gocheck.setVisibility(View.GONE);
			break;
		}
		
		// Login state overrides bType, so a logged-out user never sees the go-check button.
		if(!dataFactory.isLogin)
		{			
			btn_gocheck.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void onClick(View v) {
		if(!Tool.isFastDoubleClick())
		{
			switch(v.getId())
			{
			case R.id.btn_gocheck:
				// Login is checked again at click time; if it is now false, the user goes to
				// act_Main or act_StartApplication depending on isPlatformStateFromJpush, and each
				// target here finishes this screen.
				if(dataFactory.isLogin)
				{
					switch(bType)
					{
					case 1://查看加油确认记录
						Tool.startActWithFinish(act_Jpush_Msg.this,act_Detect_MyOilBill.class);
						break;
					case 2://查看行车里程碑
						Tool.startActWithFinish(act_Jpush_Msg.this,act_Detect_Milepost.class);
						break;	
					case 3://查看当日详情
						Tool.startActWithFinish(act_Jpush_Msg.this,act_DetectEvaluateHistory.class);
						break;
					case 4://违章信息
						Tool.startActWithFinish(act_Jpush_Msg.this,act_BreakRules.class);
						break;
					case 5://查看安全提醒
						Tool.startActWithFinish(act_Jpush_Msg.this,act_Mine_safeWarm.class);
						break;
					case 6://查看保养提醒
						Tool.startActWithFinish(act_Jpush_Msg.this,act_UpKeep.class);
						break;
					// Other types do nothing; onCreate hides the button for them.
					default:					
						
						break;
					}
					
				}
				else
				{
					if(dataFactory.isPlatformStateFromJpush)
					{
						Tool.startActWithFinish(act_Jpush_Msg.this, act_Main.class);
					}
					else
					{
						Tool.startActWithFinish(act_Jpush_Msg.this, act_StartApplication.class);
					}
				}
				break;
			case R.id.btn_getit:
			case R.id.title_btn_left:
				// Finishes alone only when isPlatformStateFromJpush is set; otherwise
				// act_StartApplication is started in its place.
				if(dataFactory.isPlatformStateFromJpush)
				{
					finish();
				}
				else
				{
					Tool.startActWithFinish(act_Jpush_Msg.this, act_StartApplication.class);
				}
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back follows the same rule as the got-it button.
		if(dataFactory.isPlatformStateFromJpush)
		{
			finish();
		}
		else
		{
			Tool.startActWithFinish(act_Jpush_Msg.this, act_StartApplication.class);
		}
	}
}
