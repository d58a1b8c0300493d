/*
 * Lets the user enter a device number and an optional nickname, then registers that device for the
 * logged-in phone number over HTTP. setView draws the current devicenum and deviceNickName into
 * their rows and runs on create, on every resume and after each accepted input dialog. The finish
 * button checks devicenum with Tool.isNumAndEnglist before sendAddDevice sends it. The handler
 * from addDeviceHandler shows the loading dialog at start, dismisses it on each outcome, and
 * closes the screen when the server returns stateCode 171.
 */
package com.lannofen.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lannofen.ProtocalData;
import com.lannofen.Tools.Tool;
import com.lannofen.custom.Dialog_Custom;
import com.lannofen.custom.Dialog_Input;
import com.lannofen.custom.myFrameBtn;
import com.lannofen.dataFactory;
import com.lannofen.dialog.dialogManager;
import com.lannofen.http.AsyncHttpHandler;
import com.lannofen.http.RequestParams;
import com.lannofen.state;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class act_Mine_Device_Add extends BaseActivity implements View.OnClickListener,state{

	ImageButton title_btn_left,title_btn_right;
	TextView title_text;
	
	
	myFrameBtn my_phonenumber,my_deviceImei,my_deviceNickName;
	Button btn_add_scan,btn_add_finish;
	
	/**
	 * Static, so the value outlives this instance and can be written from elsewhere while another
	 * screen is in front.
	 */
	public static String devicenum="";
	/**
	 * An empty string means no nickname was chosen: the row shows the placeholder and the request
	 * leaves the field out.
	 */
	String deviceNickName="";
	
	/**
	 * Shown by the handler's onStart and dismissed on each success, error and failure branch.
	 */
	Dialog loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mine_device_add);
		
		MyApplication.getInstance().addActivity(this);
		
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.style_title_normal);
		
		loadingDialog = dialogManager.getDialogManager().createLoadingDialog(this, "数据加载中,请稍候");
		
		// Clearing here stops a number left from an earlier visit from being shown or sent.
		devicenum="";

		title_btn_left =(ImageButton)findViewById(R.id.title_btn_left);
		title_btn_left.setImageResource(R.drawable.t_return);
		title_btn_left.setOnClickListener(this);;
		
		title_btn_right=(ImageButton)findViewById(R.id.title_btn_right);
		title_btn_right.setOnClickListener(this);
		
		title_text = (TextView)findViewById(R.id.title_title);
		title_text.setText("添加新设备");
		
		my_phonenumber = (myFrameBtn)findViewById(R.id.my_phonenumber);
		my_phonenumber.setOnClickListener(this);
		
		my_deviceImei = (myFrameBtn)findViewById(R.id.my_deviceImei);
		my_deviceImei.setOnClickListener(this);
		
		my_deviceNickName = (myFrameBtn)findViewById(R.id.my_deviceNickName);
		my_deviceNickName.setOnClickListener(this);
		
		btn_add_scan = (Button)findViewById(R.id.btn_add_scan);
		btn_add_scan.setOnClickListener(this);
		
		btn_add_finish = (Button)findViewById(R.id.btn_add_finish);
		btn_add_finish.setOnClickListener(this);
		
		setView();
		
	}
	/**
	 * An empty value shows the "请输入" placeholder instead of the text. For example, devicenum ""
	 * shows the placeholder, while "AB12" shows AB12.
	 */
	void setView(){
		my_phonenumber.setText(getString(R.string.phoneNumber), dataFactory.dataUser.getPhoneNum());
		
		my_deviceImei.setTextColor(Color.BLACK, Color.BLACK);
		if(devicenum.equals("")){
			my_deviceImei.setText("设备编号：", "请输入");
		}else{
			my_deviceImei.setText("设备编号：", devicenum);
		}
		my_deviceNickName.setTextColor(Color.BLACK, Color.BLACK);
		if(deviceNickName.equals("")){
			my_deviceNickName.setText("设备别名：", "请输入");
		}else{
			my_deviceNickName.setText("设备别名：", deviceNickName);
		}
		
	}
	/**
	 * All fields go into one JSON object, which is sent as the single "jdata" parameter of a GET
	 * request.
	 */
	private void sendAddDevice() {
		final JsonObject param = new JsonObject();
		try {
			param.addProperty("token", dataFactory.dataUser.getToken());
			param.addProperty("businessDeviceNum", devicenum );
			param.addProperty("phoneNum", dataFactory.dataUser.getPhoneNum());
			// When the nickname is empty, the deviceNickName key is left out entirely rather than
			// sent as an empty value.
			if(!(deviceNickName.equals(""))){
				param.addProperty("deviceNickName", deviceNickName);
			}
		} catch (JsonIOException e) {
			e.printStackTrace();
		}
		RequestParams requestParams;
		requestParams = new RequestParams();
		requestParams.put("jdata", param.toString());
		// 55: add-device request
		String url = ProtocalData.getUrl(55);

		dataFactory.asyncHttpClient.get(act_Mine_Device_Add.this, url, requestParams,addDeviceHandler());
	}
	
	
	protected AsyncHttpHandler addDeviceHandler() {
		return new AsyncHttpHandler() {
			@Override
			public void onStart() {
				loadingDialog.show();
			}
			@Override
			public void onSuccess(int statusCode, byte[] responseBody) {
			
				// Only HTTP 200 is parsed; any other status reaching onSuccess gets the same
				// network-error message as onFailure.
				switch (statusCode) {
				case 200:
					try {
						String str = new String(responseBody);
						JsonElement jeall = new JsonParser().parse(str);
						JsonObject joall = jeall.getAsJsonObject();
						// A body that is not a JSON object, or lacks stateCode or stateMsg, throws
						// here and lands in the catch. The user then sees the network-error text
						// instead of a server message.
						int stateResultReturn = joall.get("stateCode").getAsInt();
						String msgResultReturn = joall.get("stateMsg").getAsString();
						switch (stateResultReturn) {
						case 171: 
							Toast.makeText(act_Mine_Device_Add.this, "新增设备成功", Toast.LENGTH_SHORT).show();
							act_Mine_Device_Add.this.finish();
							break;
						// 103 opens the re-login dialog; any other code shows the server's
						// stateMsg.
						case 103:
							loadingDialog.dismiss();
							dialogManager.getDialogManager().CreatReLoginDialgMsg(act_Mine_Device_Add.this);
							break;
						
						default:
							dialogManager.getDialogManager().createDialgMsg(act_Mine_Device_Add.this, msgResultReturn);
							break;
						}
						// Skipped when parsing throws; the catch dismisses the dialog then.
						loadingDialog.dismiss();
					} catch (Exception e) {
						loadingDialog.dismiss();
						dialogManager.getDialogManager().createDialgMsg(act_Mine_Device_Add.this, "网络连接超时或网络错误，请检查您的网络后重试");
					}
					break;
	
				default:
					loadingDialog.dismiss();
					dialogManager.getDialogManager().createDialgMsg(act_Mine_Device_Add.this, "网络连接超时或网络错误，请检查您的网络后重试");
					break;
				}
			}
	
			@Override
			public void onFailure(int statusCode, byte[] responseBody) {
				loadingDialog.dismiss();
				dialogManager.getDialogManager().createDialgMsg(act_Mine_Device_Add.this, "网络连接超时或网络错误，请检查您的网络后重试");
			}
		};
	}

	@Override
	public void onClick(View v) {
		// Clicks are handled only while Tool.isFastDoubleClick() returns false, so a quick repeat
		// tap is dropped.
		if(!Tool.isFastDoubleClick()){
			switch (v.getId()) {
			case R.id.title_btn_left:
				finish();
				break;
			
			case R.id.my_deviceImei:
				// Input is checked in the positive button, and dismiss is called only when the
				// value is accepted.
				final Dialog_Input.Builder deveice_ime = new Dialog_Input.Builder(this);
				deveice_ime.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String str = deveice_ime.getInputText();
						if(str.equals("")){
							dialogManager.getDialogManager().createDialgMsg(act_Mine_Device_Add.this, "请输入设备编号！");
						}else{
							// Empty input was ruled out above, so substring(0, 1) cannot fail.
							// Only a leading space is refused: " A1" is rejected while "A1 " is
							// stored.
							if(str.substring(0, 1).equals(" ")){
								dialogManager.getDialogManager().createDialgMsg(act_Mine_Device_Add.this, "设备编号首字不能为空格！");
							}else{
								devicenum=str;
								setView();
								dialog.dismiss();
							}
						}
						
					}
				});
				deveice_ime.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();	
					}
				});
				deveice_ime.create(10).show();
				
				break;
			case R.id.btn_add_scan:
				// This activity is not finished here, so coming back goes through onResume, which
				// redraws devicenum.
				Tool.startActWithoutFinish(act_Mine_Device_Add.this, act_Capture.class);
				break;
			case R.id.my_deviceNickName:	
				
				final Dialog_Input.Builder deveice_nickName = new Dialog_Input.Builder(this);
				deveice_nickName.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String str = deveice_nickName.getInputText();
						if(str.equals("")){
							dialogManager.getDialogManager().createDialgMsg(act_Mine_Device_Add.this, "请输入设备别名！");
						}else{
							// These are the same checks as for the device number: empty input and
							// a leading space are refused.
							if(str.substring(0, 1).equals(" ")){
								dialogManager.getDialogManager().createDialgMsg(act_Mine_Device_Add.this, "设备别名首字不能为空格！");
							}else{
								deviceNickName=str;
								setView();
								dialog.dismiss();
							}
						}
					}
				});
				deveice_nickName.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();	
					}
				});
				deveice_nickName.create(9).show();
				
				break;
			case R.id.btn_add_finish:
				// devicenum is format-checked only here, so a value written from outside this
				// screen is checked too.
				if(Tool.isNumAndEnglist(devicenum)){
					sendAddDevice();
				}else{
					dialogManager.getDialogManager().createDialgMsg(this, "不正确的设备编号");
				}
				break;
			case R.id.user_phoneNumber:
				final Dialog_Custom.Builder builder = new Dialog_Custom.Builder(this);
				builder.setMessage("手机号如需更换，请致电客服中心!");
				builder.setTitle("温馨提示");
				builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Tool.callPhoneNumber(act_Mine_Device_Add.this, dataFactory.hotline);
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
	@Override
	public void onBackPressed() {
		finish();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Redrawing on each resume shows a devicenum that changed while this screen was hidden.
		setView();
	}
	

}
