/*
 * Lists the devices held in dataFactory.data_device in a ListView, through a Device_Adapter built
 * once in onCreate. onClick handles the title back button and a dialog offering to call the
 * hotline. Both paths run only when Tool.isFastDoubleClick() returns false.
 */
package com.lannofen.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lannofen.Adapter.Device_Adapter;
import com.lannofen.Tools.Tool;
import com.lannofen.custom.Dialog_Custom;
import com.lannofen.dataFactory;
import com.lannofen.state;

public class act_Mine_Device_Switch extends BaseActivity implements View.OnClickListener,state{

	ImageButton title_btn_left,title_btn_right;
	TextView title_text;
	
	ListView listView_device;
	Device_Adapter deviceAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mine_device_switch);
		
		MyApplication.getInstance().addActivity(this);
		
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.style_title_normal);

		title_btn_left =(ImageButton)findViewById(R.id.title_btn_left);
		title_btn_left.setImageResource(R.drawable.t_return);
		title_btn_left.setOnClickListener(this);;
		
		title_btn_right=(ImageButton)findViewById(R.id.title_btn_right);
		title_btn_right.setOnClickListener(this);
		
		title_text = (TextView)findViewById(R.id.title_title);
		title_text.setText("切换设备");
		
		listView_device = (ListView)findViewById(R.id.listView_device);
		// The adapter is given dataFactory.data_device directly and is set once. No item click
		// listener is attached in this activity.
		deviceAdapter = new Device_Adapter(this, dataFactory.data_device);
		listView_device.setAdapter(deviceAdapter);
		
	}
	
	@Override
	public void onClick(View v) {
		if(!Tool.isFastDoubleClick()){
			switch (v.getId()) {
			case R.id.title_btn_left:
				finish();
				break;
			case R.id.user_phoneNumber:
				// The positive button dials dataFactory.hotline through Tool.callPhoneNumber and
				// then dismisses. The negative button only dismisses.
				final Dialog_Custom.Builder builder = new Dialog_Custom.Builder(this);
				builder.setMessage("手机号如需更换，请致电客服中心!");
				builder.setTitle("温馨提示");
				builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Tool.callPhoneNumber(act_Mine_Device_Switch.this, dataFactory.hotline);
						dialog.dismiss();
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create(true).show();
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Back press just finishes this screen, the same as the title back button.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}
}
