/*
 * Screen that lets the user request a verification code for the current car's device and then
 * submit that code to start in-car listening. onCreate wires the title bar, the code field and two
 * buttons, then starts a background loop that posts an empty message to MyHandler about once a
 * second while isupdate is true. MyHandler runs on the main thread and drives the request button's
 * countdown from isCountBack and intervalTime. Both requests send the user token and the device id
 * as a JSON string in a "jdata" parameter, and share the loading dialog and the same stateCode
 * handling of the response. isupdate is cleared on title back, system back and onDestroy, which
 * ends the loop.
 */
package com.lannofen.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lannofen.ProtocalData;
import com.lannofen.Tools.Tool;
import com.lannofen.dataFactory;
import com.lannofen.dialog.dialogManager;
import com.lannofen.http.AsyncHttpHandler;
import com.lannofen.http.RequestParams;
import com.lannofen.state;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class act_CarMonitor extends BaseActivity implements View.OnClickListener,state{
	Button get_confimcode, start_monitor;
	EditText  monitor_confimcode;
	
	ImageButton title_btn_left, title_btn_right;
	TextView title_text;
	
	Dialog loadingDialog;
	MyHandler handler;
	MyThread mthread;
	/**
	 * Seconds left in the request-code countdown; reset to 60 on each accepted tap and lowered by
	 * one on each handler tick while isCountBack is set.
	 */
	public long intervalTime = 60;
	/**
	 * volatile because the tick thread reads it in its loop while the main thread clears it; once
	 * false, the loop exits after its current sleep.
	 */
	volatile boolean isupdate = true;
	
	

	String confrimCode = "";
	
	/**
	 * While true, further code requests are ignored; only the handler clears it, when intervalTime
	 * reaches zero.
	 */
	boolean isCountBack = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_car_monitor);
		
		MyApplication.getInstance().addActivity(this);
        
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,  
                R.layout.style_title_normal);  

		loadingDialog = dialogManager.getDialogManager().createLoadingDialog(this, "数据加载中,请稍候");
		
		title_btn_left = (ImageButton) findViewById(R.id.title_btn_left);
		title_btn_left.setImageResource(R.drawable.t_return);
		title_btn_left.setOnClickListener(this);

		title_btn_right = (ImageButton) findViewById(R.id.title_btn_right);
		title_btn_right.setOnClickListener(this);

		title_text = (TextView) findViewById(R.id.title_title);
		
		title_text.setText("车内监听");

                    
                    monitor_confimcode = (EditText) findViewById(R.id.monitor_confimcode);
                    // Caps input at 15 characters and asks for a phone-style keypad.
                    monitor_confimcode.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
                    monitor_confimcode.setInputType(InputType.TYPE_CLASS_PHONE);
                    
                    
                    get_confimcode = (Button) findViewById(R.id.get_confimcode);
                    get_confimcode.setOnClickListener(this);

                    start_monitor = (Button) findViewById(R.id.start_monitor);
                    start_monitor.setOnClickListener(this);
                
                // Created here on the main thread, so it binds to the main looper and
                // handleMessage may touch views; it must exist before the thread starts, because
                // run() uses it at once.
                handler = new MyHandler();
                mthread = new MyThread();
                isupdate = true;
                isCountBack = false;
        new Thread(mthread).start();
	}

	@Override
	public void onClick(View v) {
		// Drops taps that Tool.isFastDoubleClick reports as quick repeats.
		if (Tool.isFastDoubleClick()) {
			return;
		}
		
		switch (v.getId()) {
		case R.id.title_btn_left:
			isupdate = false;
			finish();
			break;
		case R.id.get_confimcode:
				// The countdown starts before the request is sent, so it runs its full length even
				// if the request fails.
				if(isCountBack == false){
					isCountBack = true;
					intervalTime = 60;
					sendGetConfrimCode();
				}
			break;
		case R.id.start_monitor:
			// An empty field shows a prompt and sends nothing; spaces are not trimmed, so " " is
			// sent as the code.
			confrimCode = monitor_confimcode.getEditableText().toString();
			if (confrimCode.equals("")) {
				dialogManager.getDialogManager().createDialgMsg(act_CarMonitor.this, "请输入验证码");
				return;
			}
			sendGoMonitor();
			break;
		}
	}
	

	void sendGetConfrimCode(){
		JsonObject param=new JsonObject();
		try {
			// If JsonIOException is thrown, only its stack trace is printed and the request still
			// goes out with whatever properties were added.
			param.addProperty("token", dataFactory.dataUser.getToken());
			param.addProperty("deviceNum", dataFactory.dataCar.getDeviceID());
		} catch (JsonIOException e) {
			e.printStackTrace();
		}
		
		RequestParams requestParams=new RequestParams();
		requestParams.put("jdata", param.toString());
		String url= ProtocalData.getUrl(35);
		
		// The response reaches the handler built by GetConfrimCodeHandler, whose onStart shows the
		// loading dialog.
		dataFactory.asyncHttpClient.get(url, requestParams, GetConfrimCodeHandler());
	}
	
	protected AsyncHttpHandler GetConfrimCodeHandler() 
	{
		return new AsyncHttpHandler() {

			@Override
			public void onSuccess(int statusCode, byte[] responseBody) 
			{
				switch(statusCode)
				{
				case 200:
				{
					try 
					{
						// Decoded with the platform default charset; a body that is not an object,
						// or lacks stateCode or stateMsg, throws and is caught below, leaving only
						// the final dismiss.
						String str = new String(responseBody);
						JsonParser Parser = new JsonParser();
						JsonElement jeall = Parser.parse(str);
						JsonObject joall = jeall.getAsJsonObject();
						int stateResultReturn = joall.get("stateCode").getAsInt();
						String msgResultReturn = joall.get("stateMsg").getAsString();
						
                        switch(stateResultReturn)
                        {
                        case 133:
                        {
                            // The result of has is discarded, so code 133 changes nothing on
                            // screen besides the final dismiss.
                            joall.has("data");
                        }
                        break;

                        case 103:
                        {
                        	// The dismiss after the outer switch runs again once this branch ends.
                        	loadingDialog.dismiss();
                        	dialogManager.getDialogManager().CreatReLoginDialgMsg(act_CarMonitor.this);
                        }
                        break;
                        	
                        default:
                        {
                        	dialogManager.getDialogManager().createDialgMsg(act_CarMonitor.this, msgResultReturn);
                        }
                        break;
                        }
						
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				break;

				// Any non-200 status passed to onSuccess is reported as a network error.
				default:
				{
					dialogManager.getDialogManager().createDialgMsg(act_CarMonitor.this, "网络连接超时或网络错误，请检查您的网络后重试");
				}
				break;
				}
				
				// Runs after every branch, so the dialog closes whatever the response was.
				loadingDialog.dismiss();
			}

			@Override
			public void onStart() {
				loadingDialog.show();
			}

			@Override
			public void onFailure(int statusCode, byte[] responseBody) 
			{
				loadingDialog.dismiss();
				
				dialogManager.getDialogManager().createDialgMsg(act_CarMonitor.this, "网络连接超时或网络错误，请检查您的网络后重试");
				
			}
			
		};
		
	}
	
	
	
	
	
	void sendGoMonitor(){
		JsonObject param=new JsonObject();
		try {
			param.addProperty("token", dataFactory.dataUser.getToken());
			// The code captured from the field in onClick at the moment of the tap.
			param.addProperty("securityCode", confrimCode);
			param.addProperty("deviceID", dataFactory.dataCar.getDeviceID());
		} catch (JsonIOException e) {
			e.printStackTrace();
		}
		
		RequestParams requestParams=new RequestParams();
		requestParams.put("jdata", param.toString());
		String url= ProtocalData.getUrl(28);
		
		dataFactory.asyncHttpClient.get(url, requestParams, GoMonitorHandler());
	}
	
	protected AsyncHttpHandler GoMonitorHandler() 
	{
		return new AsyncHttpHandler() {

			@Override
			public void onSuccess(int statusCode, byte[] responseBody) 
			{
				switch(statusCode)
				{
				case 200:
				{
					try 
					{
						// Parsed and dispatched the same way as in GetConfrimCodeHandler: 103
						// opens the re-login dialog, other codes besides 133 show stateMsg.
						String str = new String(responseBody);
						JsonParser Parser = new JsonParser();
						JsonElement jeall = Parser.parse(str);
						JsonObject joall = jeall.getAsJsonObject();
						int stateResultReturn = joall.get("stateCode").getAsInt();
						String msgResultReturn = joall.get("stateMsg").getAsString();
						
                        switch(stateResultReturn)
                        {
                        case 133:
                        {
                            joall.has("data");
                        }
                        break;

                        case 103:
                        {
                        	loadingDialog.dismiss();
                        	dialogManager.getDialogManager().CreatReLoginDialgMsg(act_CarMonitor.this);
                        }
                        break;
                        	
                        default:
                        {
                        	dialogManager.getDialogManager().createDialgMsg(act_CarMonitor.this, msgResultReturn);
                        }
                        break;
                        }
						
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				break;

				default:
				{
					dialogManager.getDialogManager().createDialgMsg(act_CarMonitor.this, "网络连接超时或网络错误，请检查您的网络后重试");
				}
				break;
				}
				
				loadingDialog.dismiss();
			}

			@Override
			public void onStart() {
				loadingDialog.show();
			}

			@Override
			public void onFailure(int statusCode, byte[] responseBody) 
			{
				loadingDialog.dismiss();
				
				dialogManager.getDialogManager().createDialgMsg(act_CarMonitor.this, "网络连接超时或网络错误，请检查您的网络后重试");
				
			}
			
		};
		
	}
	
	/**
	 * 更新UI
	 */
	class MyHandler extends Handler {
		public MyHandler() {
		}

		/**
		 * Binds to a given looper; onCreate uses the no-argument constructor instead.
		 */
		public MyHandler(Looper L) {
			super(L);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// UI界面的更新等相关操作
			if (intervalTime <= 0) {
				// Clearing the flag here lets this same tick fall to the else branch. Trace: after
				// a tap the label shows 60, 59, ... 1, then intervalTime is 0, and the next tick
				// restores the plain label and blue background.
				isCountBack = false;
			}

			if (isCountBack == true) {
				// Post-decrement shows the current value, then lowers it for the next tick.
				get_confimcode.setText("获取验证码(" + (intervalTime--) + ")");
				get_confimcode.setBackgroundResource(R.drawable.btn_gray);// 设置成灰色背景
			} else {
				get_confimcode.setText("获取验证码");
				get_confimcode.setBackgroundResource(R.drawable.btn_blue);// 设置成蓝色背景
			}
		}
	}

	/**
	 * 此线程负责数据倒计时
	 */
	class MyThread implements Runnable {
		@Override
		public void run() {
			// Ticks even when no countdown is running, so the handler repaints the button in its
			// idle state each second.
			while (isupdate) {
				Message msg = new Message();
				handler.sendMessage(msg);// 发送消息
				try {
					Thread.sleep(1000);// 线程暂停1秒，单位毫秒
				} catch (InterruptedException e) {
					// An interrupt is only printed; the loop keeps running while isupdate stays
					// true.
					e.printStackTrace();
				}
			}
		}
	}
	

	@Override
	public void onBackPressed() {
		// Stops the tick thread before the screen closes.
		isupdate = false;
		finish();
	}

	@Override
	protected void onDestroy() {
		// Also stops the tick thread when the screen goes another way (rotation, or the system).
		isupdate = false;
		super.onDestroy();
	}

}
