/*
 * Settings screen with links to three sub-settings screens, a switch that turns vehicle location
 * on or off, and a logout button. The switch state lives in gpslocation, read from
 * dataFactory.dataUser at start. A tap flips the switch, copies its new value into gpslocation and
 * sends it with the user's token through sendModifyUserSettings. isClickGpsLocation is cleared
 * before each send and set again by every handler path, so only one save runs at a time. Turning
 * location off asks for confirmation first, while turning it on is sent at once.
 */
package com.lannofen.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lannofen.ProtocalData;
import com.lannofen.Tools.Tool;
import com.lannofen.custom.Dialog_Custom;
import com.lannofen.custom.Dialog_Picker_Number;
import com.lannofen.custom.myFrameBtn;
import com.lannofen.custom.mySwitch;
import com.lannofen.dataFactory;
import com.lannofen.dialog.dialogManager;
import com.lannofen.http.AsyncHttpHandler;
import com.lannofen.http.RequestParams;
import com.lannofen.state;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;

public class act_Setting  extends BaseActivity implements View.OnClickListener,state{

	//中间标题，左右图标
	ImageButton title_btn_left,title_btn_right;
	TextView title_text;
	
	//安全警报,提醒设置，其他设置
	myFrameBtn btn_setting_safe;
	myFrameBtn btn_setting_remind;
	myFrameBtn btn_setting_other;
	
	mySwitch btn_switch_gps;
	
   //退出登录
	Button btn_log_out;

	/**
	 * gpslocation mirrors the switch: it is loaded from dataUser in onCreate, updated after each
	 * toggle, and sent as gpsLocation.
	 */
	private int gpslocation=0;//该变量适用于自动修改按钮函数中
	/**
	 * This is true when no save is pending; a toggle needs it true and clears it until the
	 * response handler sets it back.
	 */
	public boolean isClickGpsLocation=true;
	final Dialog_Picker_Number.Builder builderupkeep = new Dialog_Picker_Number.Builder(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.act_setting);	
		MyApplication.getInstance().addActivity(this);		
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.style_title_normal);
		
		title_btn_left= (ImageButton) findViewById(R.id.title_btn_left);
		title_btn_left.setImageResource(R.drawable.t_return);
		title_btn_left.setOnClickListener(this);
		title_btn_right= (ImageButton) findViewById(R.id.title_btn_right);
		title_btn_right.setOnClickListener(this);
		
		title_text=(TextView) findViewById(R.id.title_title);
		title_text.setText("设置");
		
		btn_setting_safe = (myFrameBtn)findViewById(R.id.setting_safe);
		btn_setting_safe.setOnClickListener(this);
		btn_setting_safe.setText("安全警报", "");
		btn_setting_safe.setSybomlVisable(View.VISIBLE);
		
		btn_setting_remind = (myFrameBtn)findViewById(R.id.setting_remind);
		btn_setting_remind.setOnClickListener(this);
		btn_setting_remind.setText("提醒设置", "");
		btn_setting_remind.setSybomlVisable(View.VISIBLE);
		
		btn_setting_other = (myFrameBtn)findViewById(R.id.setting_other);
		btn_setting_other.setOnClickListener(this);
		btn_setting_other.setText("其他设置", "");
		btn_setting_other.setSybomlVisable(View.VISIBLE);
		
		
		btn_switch_gps = (mySwitch)findViewById(R.id.switch_gps);
		btn_switch_gps.setOnClickListener(this);
		
		gpslocation = dataFactory.dataUser.getGpsLocation();
		btn_switch_gps.setCheck(gpslocation);
		
		btn_log_out=(Button)findViewById(R.id.log_out);
		btn_log_out.setOnClickListener(this);
	}
	
	/**
	 * This reads gpslocation at call time, so callers must update it from the switch first. The
	 * JSON goes as the jdata parameter of a GET to the URL ProtocalData returns for 5.
	 */
	private void sendModifyUserSettings()
	{
		//======================开始发送====================================

		 JsonObject param = new JsonObject();
         	try {
				param.addProperty("token",dataFactory.dataUser.getToken());
				param.addProperty("gpsLocation", gpslocation);
				
			} catch (JsonIOException e2) {
				e2.printStackTrace();
			}
          RequestParams requestParams = new RequestParams();
          requestParams.put("jdata", param.toString());
          String url = ProtocalData.getUrl(5);
           dataFactory.asyncHttpClient.get(this, url, requestParams, saveSettingResponseHandler());
	}
	
	protected AsyncHttpHandler saveSettingResponseHandler(){
		return new AsyncHttpHandler() {
			@Override
			public void onSuccess(int statusCode, byte[] responseBody) {
				switch (statusCode) {
				case 200:					
					try {
						String str = new String(responseBody);
					
						JsonElement jeall = new JsonParser().parse(str);
						JsonObject joall = jeall.getAsJsonObject();
						int stateResultReturn = joall.get("stateCode").getAsInt();
						String msgResultReturn = joall.get("stateMsg").getAsString();
						switch (stateResultReturn) {
						case 109:		
							  // Only code 109 copies the sent value into dataUser; the switch
							  // itself was already flipped before the request.
							  dataFactory.dataUser.setGpsLocation(gpslocation);
							break;
						case 103:
							dialogManager.getDialogManager().CreatReLoginDialgMsg(act_Setting.this);
							break;
						default:
						dialogManager.getDialogManager().createDialgMsg(act_Setting.this,msgResultReturn);
							break;
						}
						// Re-enables the switch for further changes; every other path below does
						// the same.
						isClickGpsLocation = true;
					} catch (Exception e) {
						// A parse failure shows no message; it only re-enables the switch.
						isClickGpsLocation = true;
					}
					break;
				default:
				dialogManager.getDialogManager().createDialgMsg(act_Setting.this, "网络连接超时或网络错误，请检查您的网络后重试");
				isClickGpsLocation = true;
					break;
				}
			}

			@Override
			public void onStart() {	
			}

			@Override
			public void onFailure(int statusCode, byte[] responseBody) {
				dialogManager.getDialogManager().createDialgMsg(act_Setting.this, "网络连接超时或网络错误，请检查您的网络后重试");
				isClickGpsLocation = true;
			}

		};
	}

	@Override
	public void onClick(View v) {
		if(!Tool.isFastDoubleClick())
			switch (v.getId()) {
			case  R.id.title_btn_left:
				this.finish();
				break;
			case R.id.switch_gps://车辆定位  0不允许 1允许
				// With location on (1), the change waits for the user to confirm; with it off (0),
				// the toggle and send happen on this tap.
				if(gpslocation==1)
				{
					Dialog_Custom.Builder builder = new Dialog_Custom.Builder(this);
					builder.setMessage("关闭车辆定位，将无法获取车辆具体位置！");
					builder.setTitle("温馨提示"); 
					builder.setPositiveButton("确定",
							new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// The flag is checked again inside the dialog, since a save may
								// still be pending; in that case OK only closes the dialog.
								if(isClickGpsLocation)
								{
									isClickGpsLocation = false;
									// getCheck is read after autoCheck, so gpslocation and the
									// request carry the switch's state after the flip.
									btn_switch_gps.autoCheck();
										gpslocation = btn_switch_gps.getCheck();
										sendModifyUserSettings();
								}
								dialog.dismiss();
								}
							});
					builder.setNegativeButton("取消",
							new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							}
							});
					builder.create(false).show();
				}		
				else
				{
					//======================开始发送====================================
					if(isClickGpsLocation)
					{
						isClickGpsLocation = false;
						btn_switch_gps.autoCheck();
							gpslocation = btn_switch_gps.getCheck();
							sendModifyUserSettings();
					}
				}
				break;
			case R.id.setting_safe://安全警报
				// The three sub-screens are opened with Tool.startActWithoutFinish, unlike logout
				// and the back paths, which finish this screen.
				Tool.startActWithoutFinish(this, act_Setting_safe.class);
				break;
			case R.id.setting_remind://提醒设置
				Tool.startActWithoutFinish(this, act_Setting_remind.class);
				break;
			case R.id.setting_other://其他设置
				Tool.startActWithoutFinish(this, act_Setting_other.class);
				break;
			case R.id.log_out:
				//删除配置文件信息
				SharedPreferences sp = getSharedPreferences("token",Context.MODE_PRIVATE); 
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("token", "");
				editor.commit();
				
				
				// An empty alias clears the push alias (null tags leave the tags as they are), so
				// this device no longer gets the user's pushes.
				JPushInterface.setAliasAndTags(getApplicationContext(), "", null);
				// In-memory state is dropped first, then files under dataFactory.path are deleted,
				// and the screen closes last.
				dataFactory.isLogin = false;
				dataFactory.clearall();
				Tool.deleteFile(new File(dataFactory.path));
				this.finish();
				break;
			}
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
}
