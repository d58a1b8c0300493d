/*
 * Shows and edits four vehicle reminder settings, each an on/off switch paired with a value
 * button: service reminder mileage, fatigue-driving hours, insurance-renewal days and
 * annual-inspection days. initView copies the stored values from dataFactory.dataUser into this
 * activity's fields, and setView draws them. A switch tap or a confirmed dialog first updates the
 * field, then calls sendRemindSettings with one type code. That request sends only the one changed
 * setting as JSON. The per-request handler writes that setting back to dataUser only when the
 * server answers with stateCode 109.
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

import com.lannofen.ProtocalData;
import com.lannofen.Tools.Tool;
import com.lannofen.custom.Dialog_Input;
import com.lannofen.custom.Dialog_Picker_Number;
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

/**
 *    提醒设置
 */
public class act_Setting_remind extends BaseActivity implements View.OnClickListener, state {

	/**
	 * Dialog built in onCreate; the response handler dismisses it only on stateCode 103.
	 */
	Dialog loadingDialog;
	ImageButton title_btn_left; TextView title_text; ImageButton title_btn_right;
	
	/**
	 * Switch widgets whose getCheck value (0 or 1 in the cases handled here) is copied into the
	 * matching *Warn / maintainAlert field.
	 */
	mySwitch btn_switch_keep , btn_switch_tried, btn_switch_buyinsunrance , btn_switch_ckeckforyear;
	/**
	 * Buttons that display each numeric setting; their text colour is grey when the paired switch
	 * is 0 and black when it is 1.
	 */
	Button item_setting_upkeep , item_setting_tried ,  item_setting_insurece , item_setting_checkforyear;
	
	// 当前保存的设置类型
	public static int saveType = 0;

	//保养提醒开关
	private int maintainAlert = 0;
	// 提醒保养的车辆行驶里程，单位：公里
	private int warnMaintainMileage = 0;
	//疲劳驾驶提醒
	private int fatigueDrivingWarn = 0;
	//疲劳驾驶提醒时间
	private float fatigueDrivingWarnHour = 0;
	//续保提醒
	private int carInsuranceRenewWarn = 0;
	//车险续费提醒天数
	private int carInsuranceRemindDays = 0;
	//车辆年检提醒开关 
	private int annualInspectionWarn = 0;
	//车辆年检提醒天数
	private int annualInspectionRemindDays = 0;

	// 保存设置类型
	final int sendtype_maintainAlert = 0;
	/**
	 * Type codes 0 to 7 select both the JSON key sent in sendRemindSettings and the dataUser
	 * setter called on success, so each code must map to the same field in both switches.
	 */
	final int sendtype_warnMaintainMileage = 1;
	final int sendtype_fatigueDrivingWarn = 2;
	final int sendtype_fatigueDrivingWarnHour = 3;
	final int sendtype_carInsuranceRenewWarn = 4;
	final int sendtype_carInsuranceRemindDays = 5;
	final int sendtype_annualInspectionWarn = 6;
	final int sendtype_annualInspectionRemindDays = 7;
	
	/**
	 * The custom title layout is applied before any title view is looked up, and initView runs
	 * last because it needs the content view already inflated.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.act_setting_remind);
		
		MyApplication.getInstance().addActivity(this);
		
		// 自定义Title设置
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.style_title_normal);

        // 加载数据读取对话框
		loadingDialog = dialogManager.getDialogManager().createLoadingDialog(this, "数据加载中,请稍候");

		// 左侧按钮
		title_btn_left = (ImageButton)findViewById(R.id.title_btn_left);
		title_btn_left.setImageResource(R.drawable.t_return);
		title_btn_left.setOnClickListener(this);

		// 右侧按钮
		title_btn_right = (ImageButton)findViewById(R.id.title_btn_right);
		title_btn_right.setOnClickListener(this);

		// Title
		title_text = (TextView) findViewById(R.id.title_title);
		title_text.setText("提醒设置");
		
		initView();
	}
	
	/**
	 * The fields start from dataUser, not from the server, so a value changed on screen but never
	 * confirmed with stateCode 109 reverts to the stored one the next time this activity is
	 * created.
	 */
	void initView(){
		// 获取本地保存的信息
		maintainAlert = dataFactory.dataUser.getMaintainAlert();
		warnMaintainMileage = dataFactory.dataUser.getWarnMaintainMileage();
		fatigueDrivingWarn = dataFactory.dataUser.getFatigueDrivingWarn();
		fatigueDrivingWarnHour = dataFactory.dataUser.getFatigueDrivingWarnHour();
		carInsuranceRenewWarn = dataFactory.dataUser.getCarInsuranceRenewWarn();
		carInsuranceRemindDays = dataFactory.dataUser.getCarInsuranceRemindDays();
		annualInspectionWarn = dataFactory.dataUser.getAnnualInspectionWarn();
		annualInspectionRemindDays = dataFactory.dataUser.getAnnualInspectionRemindDays();
		
		//保养提醒设置
		btn_switch_keep = (mySwitch)findViewById(R.id.switch_keep);
		btn_switch_keep.setOnClickListener(this);
		// Each switch is set from its stored flag before setView runs, so switch state and text
		// colour agree on first display.
		btn_switch_keep.setCheck(maintainAlert);
		item_setting_upkeep = (Button)findViewById(R.id.item_setting_upkeep);
		item_setting_upkeep.setOnClickListener(this);
		
		btn_switch_tried = (mySwitch)findViewById(R.id.switch_tried);
		btn_switch_tried.setOnClickListener(this);
		btn_switch_tried.setCheck(fatigueDrivingWarn);
		item_setting_tried = (Button)findViewById(R.id.item_setting_tried);
		item_setting_tried.setOnClickListener(this);
		
		btn_switch_buyinsunrance = (mySwitch)findViewById(R.id.switch_insurece);
		btn_switch_buyinsunrance.setOnClickListener(this);
		btn_switch_buyinsunrance.setCheck(carInsuranceRenewWarn);
		item_setting_insurece = (Button)findViewById(R.id.item_setting_insurece);
		item_setting_insurece.setOnClickListener(this);
		
		btn_switch_ckeckforyear = (mySwitch)findViewById(R.id.switch_checkforyear);
		btn_switch_ckeckforyear.setOnClickListener(this);
		btn_switch_ckeckforyear.setCheck(annualInspectionWarn);
		item_setting_checkforyear = (Button)findViewById(R.id.item_setting_checkforyear);
		item_setting_checkforyear.setOnClickListener(this);

		// setView must run after all four buttons are found, since it writes to every one of them.
		setView();
	}

	// 根据数据修改显示
	void setView(){
		// Values are shown as plain string concatenation, for example a mileage of 5000 shows as
		// "5000".
		item_setting_upkeep.setText(warnMaintainMileage+"");
		switch (maintainAlert){
			case 0:
				item_setting_upkeep.setTextColor(Color.GRAY);
				break;
			case 1:
				item_setting_upkeep.setTextColor(Color.BLACK);
				break;
			default:
				break;
		}

		// The hour field is a float, so its text always carries a decimal part, for example 2
		// hours shows as "2.0" and 1.5 as "1.5".
		item_setting_tried.setText(fatigueDrivingWarnHour+"");
		switch (fatigueDrivingWarn){
			case 0:
				item_setting_tried.setTextColor(Color.GRAY);
				break;
			case 1:
				item_setting_tried.setTextColor(Color.BLACK);
				break;
			default:
				break;
		}

		item_setting_insurece.setText(carInsuranceRemindDays+"");
		switch (carInsuranceRenewWarn){
			case 0:
				item_setting_insurece.setTextColor(Color.GRAY);
				break;
			case 1:
				item_setting_insurece.setTextColor(Color.BLACK);
				break;
			default:
				break;
		}

		item_setting_checkforyear.setText(annualInspectionRemindDays+"");
		switch (annualInspectionWarn){
			case 0:
				item_setting_checkforyear.setTextColor(Color.GRAY);
				break;
			case 1:
				item_setting_checkforyear.setTextColor(Color.BLACK);
				break;
			default:
				break;
		}
	}
	
	// 设置保存
	private void sendRemindSettings( int type ){
		// The handler is given the type this request carries, so each response persists its own
		// field even when a later request has changed saveType.
		saveType = type;
		// Every request carries token and carId plus exactly one setting key; a type outside 0 to
		// 7 sends only those two.
		JsonObject param = new JsonObject();
		try {
			param.addProperty("token", dataFactory.dataUser.getToken()); //用户秘钥
			param.addProperty("carId", dataFactory.dataCar.getCarID()); //车辆ID
			// The switch reads the static saveType just set from type, so within this call it
			// always equals the parameter; afterwards setView redraws all four buttons from the
			// fields, before any server reply.
			switch (saveType){
				case sendtype_maintainAlert://保养提醒设置
					param.addProperty("maintainAlert", maintainAlert);
					break;
				case sendtype_warnMaintainMileage://提醒保养的车辆行驶里程，单位：公里
					param.addProperty("warnMaintainMileage", warnMaintainMileage);
					break;
				case sendtype_fatigueDrivingWarn://疲劳驾驶提醒
					param.addProperty("fatigueDrivingWarn", fatigueDrivingWarn);
					break;
				case sendtype_fatigueDrivingWarnHour://疲劳驾驶提醒时间
					param.addProperty("fatigueDrivingWarnHour", fatigueDrivingWarnHour);
					break;
				case sendtype_carInsuranceRenewWarn://续保提醒
					param.addProperty("carInsuranceRenewWarn", carInsuranceRenewWarn);
					break;
				case sendtype_carInsuranceRemindDays://车险续费提醒天数
					param.addProperty("carInsuranceRemindDays", carInsuranceRemindDays);
					break;
				case sendtype_annualInspectionWarn://车辆年检提醒开关 
					param.addProperty("annualInspectionWarn", annualInspectionWarn);
					break;
				case sendtype_annualInspectionRemindDays://车辆年检提醒天数
					param.addProperty("annualInspectionRemindDays", annualInspectionRemindDays);
					break;
			}

			// 显示效果
			setView();
		}
		catch (JsonIOException e){
			e.printStackTrace();
		}

		// 添加数据
		RequestParams requestParams = new RequestParams();
		// The whole JSON object is sent as a single query parameter named jdata on a GET request.
		requestParams.put("jdata", param.toString()); // 请求参数
		String url = ProtocalData.getUrl(5);
		// type is passed straight to the handler factory rather than read back from the static
		// field.
		dataFactory.asyncHttpClient.get(this, url, requestParams, saveRemindHandler(type));
	}

	/**
	 * A new handler is built per request; its saveType is the type of that request.
	 */
	protected AsyncHttpHandler saveRemindHandler (final int saveType){
		// onStart does nothing, and onFailure only shows the network error message; neither
		// touches dataUser.
		return new AsyncHttpHandler() {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(int statusCode, byte[] responseBody) {
				// The HTTP status is checked first; any code other than 200 shows the same network
				// error text as onFailure.
				String result = "";
				switch (statusCode) {
					case 200:
						try {
							// The body is decoded with the platform default charset and must be a
							// JSON object holding stateCode and stateMsg; if parsing fails, the
							// catch below ends handling with nothing shown and nothing stored.
							result = new String(responseBody);
							JsonElement jeall = new JsonParser().parse(result);
							JsonObject joall = jeall.getAsJsonObject();

							int stateResultReturn = joall.get("stateCode").getAsInt();
							String msgResultReturn = joall.get("stateMsg").getAsString();

							// stateCode 109 persists the setting, 103 dismisses the loading dialog
							// and opens the dialog from CreatReLoginDialgMsg, and any other code
							// shows the server's stateMsg.
							switch (stateResultReturn){
								case 109:
									// The value stored is the activity field as it reads when the
									// response arrives, chosen by the saveType captured for this
									// request.
									switch (saveType){
										case sendtype_maintainAlert:
											dataFactory.dataUser.setMaintainAlert(maintainAlert);
											break;
										case sendtype_warnMaintainMileage:
											dataFactory.dataUser.setWarnMaintainMileage(warnMaintainMileage);
											break;
										case sendtype_fatigueDrivingWarn:
											dataFactory.dataUser.setFatigueDrivingWarn(fatigueDrivingWarn);
											break;
										case sendtype_fatigueDrivingWarnHour:
											dataFactory.dataUser.setFatigueDrivingWarnHour(fatigueDrivingWarnHour);
											break;
										case sendtype_carInsuranceRenewWarn:
											dataFactory.dataUser.setCarInsuranceRenewWarn(carInsuranceRenewWarn);
											break;
										case sendtype_carInsuranceRemindDays:
											dataFactory.dataUser.setCarInsuranceRemindDays(carInsuranceRemindDays);
											break;
										case sendtype_annualInspectionWarn:
											dataFactory.dataUser.setAnnualInspectionWarn(annualInspectionWarn);
											break;
										case sendtype_annualInspectionRemindDays:
											dataFactory.dataUser.setAnnualInspectionRemindDays(annualInspectionRemindDays);
											break;
									}
									break;
								case 103:
									loadingDialog.dismiss();
									dialogManager.getDialogManager().CreatReLoginDialgMsg(act_Setting_remind.this);
									break;
								// On these codes dataUser keeps its old value while the screen
								// still shows the new one.
								default:
									dialogManager.getDialogManager().createDialgMsg(act_Setting_remind.this, msgResultReturn);
									break;
							}
						} catch (Exception e) {

						}
						break;
					default:
						dialogManager.getDialogManager().createDialgMsg(act_Setting_remind.this, "网络连接超时或网络错误，请检查您的网络后重试");
						break;
				}
			}

			@Override
			public void onFailure(int statusCode, byte[] responseBody) {
				dialogManager.getDialogManager().createDialgMsg(act_Setting_remind.this, "网络连接超时或网络错误，请检查您的网络后重试");
			}
		};
	}

	@Override
	public void onClick(View v) {
		// Clicks for which Tool.isFastDoubleClick returns true are dropped entirely, so neither
		// the switch nor any dialog reacts.
		if(!Tool.isFastDoubleClick()){
			switch (v.getId()) {
				case R.id.title_btn_left:
					finish();
					break;
				case R.id.switch_keep:
					// autoCheck toggles the switch, and the new state is read back into the field
					// before the colour change and the save request, which reads that field.
					btn_switch_keep.autoCheck();
					maintainAlert = btn_switch_keep.getCheck();
					// 显示效果
					switch (maintainAlert){
						case 0:
							item_setting_upkeep.setTextColor(Color.GRAY);
							break;
						case 1:
							item_setting_upkeep.setTextColor(Color.BLACK);
							break;
						default:
							break;
					}
					// 保存设置
					sendRemindSettings(sendtype_maintainAlert);
					break;

				case R.id.item_setting_upkeep://保养里程提醒
					// The picker opens only while the reminder is on; when it is off the tap does
					// nothing.
					if (maintainAlert == 1) {
						Integer mileageStep =500;
						// Twenty-one choices from 500*10 = 5000 to 500*30 = 15000 km in steps of
						// 500.
						Integer[] number = new Integer[]{mileageStep*10, mileageStep*11 , mileageStep*12,mileageStep*13,mileageStep*14,mileageStep*15,mileageStep*16 ,mileageStep*17,mileageStep*18,mileageStep*19,mileageStep*20,mileageStep*21,mileageStep*22,mileageStep*23,mileageStep*24,mileageStep*25,mileageStep*26,mileageStep*27,mileageStep*28 ,mileageStep*29,mileageStep*30};
						Dialog_Picker_Number.Builder builderupkeep = new Dialog_Picker_Number.Builder(this);
						builderupkeep.setMessage("单位：公里");
						builderupkeep.setTitle("保养提醒设置");
						builderupkeep.setPositiveButton("完成", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// 获取选择的值
								warnMaintainMileage = Integer.parseInt(builderupkeep.getCurValue().toString());

								// The pick is compared with the stored value, not the on-screen
								// field, so choosing the value already saved sends no request and
								// the dialog just closes.
								if (warnMaintainMileage != dataFactory.dataUser.getWarnMaintainMileage()) {
									// 保存设置
									sendRemindSettings(sendtype_warnMaintainMileage);
								}
								dialog.dismiss();
							}
						});
						builderupkeep.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builderupkeep.create(number, true).show();
					}
					break;
				case R.id.switch_tried:
					btn_switch_tried.autoCheck();
					fatigueDrivingWarn = btn_switch_tried.getCheck();
					// 显示效果
					switch (fatigueDrivingWarn){
						case 0:
							item_setting_tried.setTextColor(Color.GRAY);
							break;
						case 1:
							item_setting_tried.setTextColor(Color.BLACK);
							break;
						default:
							break;
					}
					// 保存设置
					sendRemindSettings(sendtype_fatigueDrivingWarn);
					break;
				case R.id.item_setting_tried://疲劳驾驶提醒
					if (fatigueDrivingWarn == 1) {
						// Five fixed choices; the picked value's text is parsed back into a float,
						// for example "1.5" gives 1.5f.
						Float[] hour = new Float[]{1.5f,2.0f,3.0f,4.0f,5.0f};
						Dialog_Picker_Number.Builder buildertried = new Dialog_Picker_Number.Builder(this);
						buildertried.setMessage("单位：小时");
						buildertried.setTitle("疲劳驾驶提醒设置");
						buildertried.setPositiveButton("完成", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// 获取选择的值
								fatigueDrivingWarnHour = Float.parseFloat(buildertried.getCurValue().toString());

								// Float equality against the stored value; picking the saved
								// value, for example 2.0 when 2.0 is stored, sends nothing.
								if (fatigueDrivingWarnHour != dataFactory.dataUser.getFatigueDrivingWarnHour()) {
									// 保存设置
									sendRemindSettings(sendtype_fatigueDrivingWarnHour);
								}
								dialog.dismiss();
							}
						});
						buildertried.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						buildertried.create(hour, true).show();
					}
					break;
				case R.id.switch_insurece:
					btn_switch_buyinsunrance.autoCheck();
					carInsuranceRenewWarn = btn_switch_buyinsunrance.getCheck();
					// 显示效果
					switch (carInsuranceRenewWarn){
						case 0:
							item_setting_insurece.setTextColor(Color.GRAY);
							break;
						case 1:
							item_setting_insurece.setTextColor(Color.BLACK);
							break;
						default:
							break;
					}
					// 保存设置
					sendRemindSettings(sendtype_carInsuranceRenewWarn);
					break;
				case R.id.item_setting_insurece:
					if (carInsuranceRenewWarn == 1) {
						// Same flow as the annual-inspection input below: empty text and
						// non-numeric text each show a message and keep the dialog open.
						final Dialog_Input.Builder builder_insurece = new Dialog_Input.Builder(this);
						builder_insurece.setPositiveButton("确认", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								String str = builder_insurece.getInputText();
								if(str.equals("")){
									dialogManager.getDialogManager().createDialgMsg(act_Setting_remind.this, "请输入车险续费提醒天数");
								}
								else {
									if(Tool.isNumeric(str)){
										// Accepts 0 to 365, so "365" is saved and "366" is
										// rejected; the dialog is dismissed only on the accepted
										// path.
										if(Integer.parseInt(str)>365){
											dialogManager.getDialogManager().createDialgMsg(act_Setting_remind.this, "输入的提醒天数只能少于一年（365天）");
										}else {
											// The field is updated before the request, so the
											// button shows the new number at once, while dataUser
											// changes only when the response has stateCode 109.
											carInsuranceRemindDays = Integer.parseInt(str);
											// 保存设置
											sendRemindSettings(sendtype_carInsuranceRemindDays);
											dialog.dismiss();
										}
									}
									else{
										dialogManager.getDialogManager().createDialgMsg(act_Setting_remind.this, "车险续费提醒天数值只能为数字，并小于一年");
									}
								}
							}
						});
						builder_insurece.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder_insurece.create(7).show();
					}
					break;
				case R.id.switch_checkforyear:
					btn_switch_ckeckforyear.autoCheck();
					annualInspectionWarn = btn_switch_ckeckforyear.getCheck();
					// 显示效果
					switch (annualInspectionWarn){
						case 0:
							item_setting_checkforyear.setTextColor(Color.GRAY);
							break;
						case 1:
							item_setting_checkforyear.setTextColor(Color.BLACK);
							break;
						default:
							break;
					}
					// 保存设置
					sendRemindSettings(sendtype_annualInspectionWarn);
					break;
				case R.id.item_setting_checkforyear://车辆年检提醒天数
					// Same rules as the insurance-days input: numbers above 365 are refused, for
					// example "400" shows the one-year message and nothing is sent.
					if (annualInspectionWarn == 1) {
						final Dialog_Input.Builder builder_yearcheck = new Dialog_Input.Builder(this);
						builder_yearcheck.setPositiveButton("确认", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								String str = builder_yearcheck.getInputText();
								if(str.equals("")){
									dialogManager.getDialogManager().createDialgMsg(act_Setting_remind.this, "请输入年检提醒天数");
								}else {
									if(Tool.isNumeric(str)){
										if(Integer.parseInt(str)>365){
											dialogManager.getDialogManager().createDialgMsg(act_Setting_remind.this, "输入的提醒天数只能少于一年（365天）");
										}else {
											annualInspectionRemindDays = Integer.parseInt(str);
											// 保存设置
											sendRemindSettings(sendtype_annualInspectionRemindDays);
											dialog.dismiss();
										}
									}
									else{
										dialogManager.getDialogManager().createDialgMsg(act_Setting_remind.this, "年检提醒天数只能为数字");
									}
								}
							}
						});
						builder_yearcheck.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder_yearcheck.create(8).show();
					}
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * Back finishes the activity directly, exactly as the left title button does.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}
}
