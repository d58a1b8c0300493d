/*
 * Shows the outcome of the latest car inspection and lets the user start a new one. onCreate reads
 * the fault list and inspection time kept in dataFactory and shows either the fault list or a
 * normal-state message. It fills the parameter list, then reports a pass or fail result to the
 * server at once. The detect button sends an inspection request. A stateCode 131 reply refills the
 * fault list, route map and OBD map in dataFactory, then hands off to act_DetectCarAction.
 * dataFactory.isClickGotoDetect is cleared on the first press and set again only in onResume.
 */
package com.lannofen.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lannofen.Adapter.DetectFaultAdapter;
import com.lannofen.Adapter.DetectParameterAdapter;
import com.lannofen.ProtocalData;
import com.lannofen.Tools.Tool;
import com.lannofen.data.Data_CarFaultInfo;
import com.lannofen.dataFactory;
import com.lannofen.dialog.dialogManager;
import com.lannofen.http.AsyncHttpHandler;
import com.lannofen.http.RequestParams;
import com.lannofen.state;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Map;

public class act_DetectCar extends BaseActivity implements View.OnClickListener,
		state {

	ImageButton title_btn_left, 	title_btn_right;
	TextView title_text;
	/**
	 * Shared by both request handlers: each onStart shows it, and their success and failure paths
	 * dismiss it.
	 */
	Dialog loadingDialog;
	
	Button btn_detectd_car;
	TextView curbreakitem,cur_detect_state,last_detect_time,detect_parameter;
	ImageView testnormal;
	ListView							listViewBreakeItem,listViewDetectParameter;
	
	DetectFaultAdapter detectFaultaAdapter;
	DetectParameterAdapter detectParameteradapter;
	ScrollView scrollview_detect_result;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before any request can start, because sendCarInspectorResult at the end of
		// onCreate shows it from its handler's onStart.
		loadingDialog = dialogManager.getDialogManager().createLoadingDialog(this, "数据加载中,请稍候");
		setContentView(R.layout.act_detectcar);
		MyApplication.getInstance().addActivity(this);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.style_title_normal);
		this.title_btn_left = (ImageButton) this
				.findViewById(R.id.title_btn_left);
		this.title_btn_left.setImageResource(R.drawable.t_return);
		this.title_btn_left.setOnClickListener(this);

		this.title_btn_right = (ImageButton) this
				.findViewById(R.id.title_btn_right);
		this.title_btn_right.setVisibility(View.INVISIBLE);
		this.title_btn_right.setOnClickListener(this);
		this.title_text = (TextView) this.findViewById(R.id.title_title);
		this.title_text.setText(this.getString(R.string.text_detectcar));
		
		this.btn_detectd_car=(Button) this.findViewById(R.id.btn_detectd_car);
		this.btn_detectd_car.setOnClickListener(this);
		
		this.curbreakitem=(TextView) this.findViewById(R.id.curbreakitem);		
		this.cur_detect_state=(TextView) this.findViewById(R.id.result_detect_state);
		
		this.testnormal=(ImageView) this.findViewById(R.id.testnormal);
		this.listViewBreakeItem=(ListView) this.findViewById(R.id.listViewBreakeItem);
		
		this.last_detect_time=(TextView) this.findViewById(R.id.last_detect_time);
		// With the pattern "MM月dd日-HH:mm:ss", the label shows month, day and a 24-hour time, for
		// example 03月07日-14:05:09.
		this.last_detect_time.setText("上次车检时间："+dataFactory.dataCar.getCarInspectTime_s("MM月dd日-HH:mm:ss"));
		// carFaultList must already be non-null here, since size() is called without a check; only
		// the inspection handler creates it, and only when the reply carries a fault list.
		if(dataFactory.carFaultList.size()!=0){
			this.curbreakitem.setText("检测当前车辆故障码为"+dataFactory.carFaultList.size()+"个");
			cur_detect_state.setVisibility(View.INVISIBLE);
			
			testnormal.setVisibility(View.INVISIBLE);
			detectFaultaAdapter=new DetectFaultAdapter(act_DetectCar.this);
			listViewBreakeItem.setAdapter(detectFaultaAdapter);
			listViewBreakeItem.setVisibility(View.VISIBLE);
			listViewBreakeItem.setDivider(null);
			// The list sits inside a ScrollView, so its height is set from its rows to show every
			// item instead of a one-row scrolling box.
			Tool.setListViewHeightBasedOnChildren(listViewBreakeItem);
		}else{
			this.curbreakitem.setText("检测当前车辆故障码为0个");	
			this.cur_detect_state.setText("检测显示一切正常");
			this.cur_detect_state.setVisibility(View.VISIBLE);
			this.testnormal.setVisibility(View.VISIBLE);					
			listViewBreakeItem.setVisibility(View.INVISIBLE);			
		}
		this.detect_parameter=(TextView) this.findViewById(R.id.detect_parameter);
		this.detect_parameter.setText("车检参数");
		listViewDetectParameter=(ListView) this.findViewById(R.id.listViewDetectParameter);
		detectParameteradapter=new DetectParameterAdapter(act_DetectCar.this);
		listViewDetectParameter.setAdapter(detectParameteradapter);
		listViewDetectParameter.setDivider(null);
		scrollview_detect_result=(ScrollView) this.findViewById(R.id.scrollview_detect_result);	
		
		// Scrolls back to the top after the lists are filled, so the screen opens at the fault
		// summary.
		scrollview_detect_result.smoothScrollTo(0, 0);	
		Tool.setListViewHeightBasedOnChildren(listViewDetectParameter);
		
		// Runs on every creation and reports whatever fault list is held at that moment, even one
		// loaded earlier.
		sendCarInspectorResult();
	}

	@Override
	public void onClick(View v) {
		// Clicks that Tool.isFastDoubleClick flags are dropped before any branch runs.
		if (Tool.isFastDoubleClick())
			return;
		switch (v.getId()) {
		case R.id.btn_detectd_car:
			// The flag stays false after a press until onResume sets it again, so a second press
			// in the same visit sends nothing.
			if(dataFactory.isClickGotoDetect){//做重复点击判断
				dataFactory.isClickGotoDetect=false;//做重复点击判断
				sendCarInspection();
			}
			break;
		case R.id.title_btn_left:
			this.finish();
			break;
		}

	}
	
	/**
	 * Wraps token and carId in one JSON string under the "jdata" parameter and sends it as a GET
	 * to endpoint 19; the result report below uses the key carID instead, and keys are matched as
	 * written.
	 */
	private void sendCarInspection(){
		JsonObject param = new JsonObject();
		try {
			param.addProperty("token", dataFactory.dataUser.getToken());
			param.addProperty("carId", dataFactory.dataCar.getCarID());
		} catch (JsonIOException e) {
			e.printStackTrace();
		}
		RequestParams requestParams = new RequestParams();
		requestParams.put("jdata", param.toString());
		String url = ProtocalData.getUrl(19);
		dataFactory.asyncHttpClient.get(url,requestParams,this.CarInspectionHandler());
	}
	/**
	 * onStart shows the loading dialog; every exit of onSuccess and onFailure dismisses it,
	 * including the catch path.
	 */
	protected AsyncHttpHandler CarInspectionHandler(){
		return new AsyncHttpHandler(){

			@Override
			public void onStart() {
				loadingDialog.show();
			}

			@Override
			public void onSuccess(int statusCode, byte[] responseBody) {
				switch(statusCode)
				{
				case 200:
					try {
							String str = new String(responseBody);
					        JsonObject joall = new JsonParser().parse(str).getAsJsonObject();
					        // A reply without stateCode or stateMsg throws here; the catch below
					        // then only dismisses the dialog and shows no message.
					        int stateResultReturn = joall.get("stateCode").getAsInt();
							String msgResultReturn = joall.get("stateMsg").getAsString();
							
							switch(stateResultReturn)
							{
							case 131:
								JsonObject data=joall.get("data").getAsJsonObject();
								Gson gson = new Gson();
								// Only when the key is present is the shared list cleared and
								// refilled; without it, the faults from the previous inspection
								// stay in dataFactory.
								if(data.has("carFaultInfoList")){
									if(dataFactory.carFaultList==null){	
										dataFactory.carFaultList=new ArrayList<Data_CarFaultInfo>();
									}else{								
										dataFactory.carFaultList.clear();
									}
									
									JsonArray jfaultlist=data.get("carFaultInfoList").getAsJsonArray();
									
									// Each array element is mapped by Gson onto Data_CarFaultInfo
									// fields, in server order.
									for (int i = 0; i < jfaultlist.size(); i++) {								
										JsonObject job = jfaultlist.get(i).getAsJsonObject();
										Data_CarFaultInfo dcfi = gson.fromJson(job,Data_CarFaultInfo.class);
										dataFactory.carFaultList.add(dcfi);
									}
									
								}
								
								if(data.has("routel")){
									JsonObject jroutel=data.get("routel").getAsJsonObject();				
									
									// Parsed into a generic map, so Gson turns JSON numbers into
									// Double values; readers of dataRoutel must cast with that in
									// mind.
									dataFactory.dataRoutel=gson.fromJson(jroutel,new TypeToken<Map<String, Object>>() {}.getType());	
						
								}
								
								if(data.has("obdInfo")){
									JsonObject odb=data.get("obdInfo").getAsJsonObject();
									
									// Same generic-map parsing as the route data, stored in
									// dataODB; a missing obdInfo keeps the old map.
									dataFactory.dataODB=gson.fromJson(odb,new TypeToken<Map<String,Object>>(){}.getType());
									
								}
								
								loadingDialog.dismiss();
								// Dismissing before the hand-off keeps the dialog from outliving
								// the move to the next screen.
								Tool.startActWithFinish(act_DetectCar.this, act_DetectCarAction.class);
								
								break;
							case 103:
								loadingDialog.dismiss();
								dialogManager.getDialogManager().CreatReLoginDialgMsg(act_DetectCar.this);
								break;
							default:
								loadingDialog.dismiss();
								dialogManager.getDialogManager().createDialgMsg(act_DetectCar.this, msgResultReturn);
								break;			
							}		
					} catch (Exception e) {
						e.printStackTrace();
						loadingDialog.dismiss();
					}
					break;	
				// Any HTTP status other than 200 that still reaches onSuccess gets the same
				// network-error message as onFailure.
				default:
					loadingDialog.dismiss();
					dialogManager.getDialogManager().createDialgMsg(act_DetectCar.this,"网络连接超时或网络错误，请检查您的网络后重试");
					break;
				}
			}

			@Override
			public void onFailure(int statusCode, byte[] responseBody) {
				loadingDialog.dismiss();
				dialogManager.getDialogManager().createDialgMsg(act_DetectCar.this,"网络连接超时或网络错误，请检查您的网络后重试");
			}
			
		};
	}

	
	//发送车检结果
	public void sendCarInspectorResult() {
		
		JsonObject param = new JsonObject();
		try {
			param.addProperty("token", dataFactory.dataUser.getToken());
			param.addProperty("carID", dataFactory.dataCar.getCarID());
			
			// The result is 0 for an empty fault list and 1 otherwise, so three faults send 1; the
			// same value is stored on the user object.
			if(dataFactory.carFaultList.size() == 0)
			{
				param.addProperty("carInspectResult", 0);
				dataFactory.dataUser.setLastCarInspectResult(0);
			}
			else
			{
				param.addProperty("carInspectResult", 1);
				dataFactory.dataUser.setLastCarInspectResult(1);
			}
				
		} catch (JsonIOException e) {
			e.printStackTrace();
		}
		RequestParams requestParams = new RequestParams();
		requestParams.put("jdata", param.toString());
		// Endpoint 27 receives the pass or fail result; its reply is handled by
		// CarInspectorHandler.
		String url = ProtocalData.getUrl(27);
		dataFactory.asyncHttpClient.get(url, requestParams,this.CarInspectorHandler());
	}

	/**
	 * Success code 141 is the silent case, 103 asks for a new login; any other code shows stateMsg.
	 * The loading dialog is dismissed after every branch.
	 */
	protected AsyncHttpHandler CarInspectorHandler() {
		return new AsyncHttpHandler() {

			@Override
			public void onStart() {
				loadingDialog.show();
			}

			@Override
			public void onSuccess(int statusCode, byte[] responseBody) {
				switch(statusCode)
				{
				// This case compares the HTTP status with 103; the server's stateCode 103 is taken
				// below.
				case 103:	
					dialogManager.getDialogManager().CreatReLoginDialgMsg(act_DetectCar.this);
					break;
				case 200:
					try {
							String str = new String(responseBody);
							JsonElement jeall = new JsonParser().parse(str);
					        JsonObject joall = jeall.getAsJsonObject();
					        int stateResultReturn = joall.get("stateCode").getAsInt();
							String msgResultReturn = joall.get("stateMsg").getAsString();
							switch(stateResultReturn)
							{								
							case 141:
								break;
							case 103:
								dialogManager.getDialogManager().CreatReLoginDialgMsg(act_DetectCar.this);
								break;
							default:
								dialogManager.getDialogManager().createDialgMsg(act_DetectCar.this, msgResultReturn);
								break;			
							}		
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;	
				default:
					dialogManager.getDialogManager().createDialgMsg(act_DetectCar.this,"网络连接超时或网络错误，请检查您的网络后重试");
					break;
				}
				// Placed after the switch so it runs for the 103, 200 and default branches alike.
				loadingDialog.dismiss();
			}

			@Override
			public void onFailure(int statusCode, byte[] responseBody) {
				loadingDialog.dismiss();
				dialogManager.getDialogManager().createDialgMsg(act_DetectCar.this,"网络连接超时或网络错误，请检查您的网络后重试");
			}
			
		};
	}

	/**
	 * Back closes this screen with finish() and skips any pending-state checks.
	 */
	@Override
	public void onBackPressed() {
		this.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-arms the detect button each time the screen comes back to the foreground, for example
		// after returning from another screen.
		dataFactory.isClickGotoDetect=true;//做重复点击判断
	}
}
