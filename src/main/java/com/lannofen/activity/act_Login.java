/*
 * Shows a phone-and-password login screen, checks the input, then posts the credentials as a JSON
 * string in a "jdata" form field through the shared client held in dataFactory. When the login
 * succeeds, the response fields are copied into dataFactory's static fields, the user token is
 * saved to SharedPreferences and registered as the push alias, and a second request fetches day
 * and month driving records before act_Main is opened. The loading dialog is shown when the login
 * request starts and stays up across both requests. isClickLogin keeps a second login request from
 * being sent while the first is pending.
 */
package com.lannofen.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lannofen.ProtocalData;
import com.lannofen.Tools.Tool;
import com.lannofen.data.DataCar;
import com.lannofen.data.DataUser;
import com.lannofen.data.Data_DayInfo;
import com.lannofen.data.Data_MonthInfo;
import com.lannofen.data.Data_Reservation;
import com.lannofen.data.Data_ShareInfo;
import com.lannofen.dataFactory;
import com.lannofen.dialog.dialogManager;
import com.lannofen.http.AsyncHttpClient;
import com.lannofen.http.AsyncHttpHandler;
import com.lannofen.http.RequestParams;
import com.lannofen.state;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Map;

public class act_Login extends BaseActivity implements View.OnClickListener,
		state {

	ImageButton title_btn_left,title_btn_right;
	TextView title_text;
	EditText etPhonNumber, etPassWord;// 电话与密码
	Button btnGoRegister,login_login;// 去注册按钮
	/**
	 * Filled from the edit texts on each login click for validation; sendlogin reads the edit
	 * texts again rather than these fields.
	 */
	String phoneNumber = "", password = "";
	
	/**
	 * Created once in onCreate and shared by both response handlers, so a dialog shown by the
	 * login request is dismissed by whichever later step ends the flow.
	 */
	Dialog loadingDialog;
	/**
	 * Cleared just before sendlogin and set back when the login handler finishes in onSuccess or
	 * onFailure; while it is false, login clicks still run validation but send nothing.
	 */
	public boolean isClickLogin=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadingDialog = dialogManager.getDialogManager().createLoadingDialog(act_Login.this, "数据加载中,请稍候");
		// Creates the process-wide HTTP client only if none exists yet, so both requests below can
		// use dataFactory.asyncHttpClient.
		if(dataFactory.asyncHttpClient==null){
			dataFactory.asyncHttpClient = new AsyncHttpClient();
		}
		setContentView(R.layout.act_login);
		MyApplication.getInstance().addActivity(this);
		// Puts the shared title layout in the window title; the left button and title text looked
		// up below belong to it.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.style_title_normal);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		etPhonNumber = (EditText) findViewById(R.id.log_phoneNumber);
		etPhonNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});//限制长度
		etPassWord = (EditText) findViewById(R.id.log_password);
		etPassWord.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});//限制长度
		
		// Prefills the number from dataFactory; a null value shows an empty field.
		etPhonNumber.setText(dataFactory.phoneNumber);
		
		title_btn_left = (ImageButton) findViewById(R.id.title_btn_left);
		title_btn_left.setImageResource(R.drawable.t_return);	
		title_btn_left.setOnClickListener(this);

		title_text = (TextView) findViewById(R.id.title_title);
		title_text.setText("登录");

		btnGoRegister = (Button) findViewById(R.id.btn_goregister);
		btnGoRegister.setOnClickListener(this);

		login_login = (Button) findViewById(R.id.btn_login);
		login_login.setOnClickListener(this);
		
		TextView forgetPassword = (TextView)findViewById(R.id.btn_forgetpassword);
		forgetPassword.setOnClickListener(this);
		forgetPassword.setText(Html.fromHtml("<u>忘记密码？</u>"));
		
	}

	@Override
	public void onClick(View v) {
		// A click that Tool.isFastDoubleClick reports as too soon after the previous one is
		// dropped before any case runs.
		if (Tool.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {

		case R.id.btn_goregister:// 去注册
			Tool.startActWithoutFinish(act_Login.this,
					act_Register.class);
			break;
			
		case R.id.btn_login:// 登录
			//先做判断
			phoneNumber = etPhonNumber.getText().toString();
			password = etPassWord.getText().toString();
			if (phoneNumber.equals("")) {
				dialogManager.getDialogManager().createDialgMsg(this, "请输入您的手机号");
				return;
			}
			if (!Tool.isMobileNO(phoneNumber)){
				dialogManager.getDialogManager().createDialgMsg(this, "非法的手机号码");
				return;
			}
			if (password.equals("")) {
				dialogManager.getDialogManager().createDialgMsg(this, "请输入密码");
				return;
			}
			if(isClickLogin){
				isClickLogin=false;
				sendlogin();
			}
			break;
			
		case R.id.btn_forgetpassword:
			// The static type is set before the activity starts so that the new screen can read
			// it.
			act_ModifiyAndFindPassword.setPasswrodType(1);
			Tool.startActWithoutFinish(act_Login.this,
					act_ModifiyAndFindPassword.class);
			break;
			
		case R.id.title_btn_left:
			// The title back button does the same as onBackPressed: it clears the login flag and
			// replaces this screen with act_Main.
			dataFactory.isLogin = false;
			Tool.startActWithFinish(act_Login.this, act_Main.class);
			break;
		}
	}

	/** 获得版本 */
	public String getVersion() {
		// Stays empty if the package lookup throws, so the request then sends an empty
		// versionNumber.
		String versionName = "";
		try {

			// 获取PackageManager的实例
			PackageManager packageManager = getPackageManager();
			// getPackageName()是你当前类的包名，0代表是获取版本信息
			PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			 versionName = packInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	/** 发送登录请求 */
	private void sendlogin() {
		// The body carries phoneNum and password taken straight from the fields, a fixed
		// mobilePhoneType of 1 and the app version; the whole object is serialized into the single
		// "jdata" parameter.
		JsonObject param = new JsonObject();
		try {
			param.addProperty("phoneNum",etPhonNumber.getText().toString());
			param.addProperty("password",etPassWord.getText().toString());
			param.addProperty("mobilePhoneType",1);
			param.addProperty("versionNumber",getVersion());

		} catch (JsonIOException e) {
			e.printStackTrace();
		}
		RequestParams requestParams = new RequestParams();
		requestParams.put("jdata", param.toString());
		String url = ProtocalData.getUrl(0);
		// Each request gets a new handler instance, so the handler's callbacks drive the dialog
		// and flag for this request only.
		dataFactory.asyncHttpClient.post(this, url, requestParams,Login_ResponseHandler());
	}
	
	protected AsyncHttpHandler Login_ResponseHandler(){
		return new AsyncHttpHandler() {
			
			@Override
			public void onStart() {
				// Only this handler opens the loading dialog; the second request relies on it
				// still being shown.
				loadingDialog.show();
			}
			@Override
			public void onSuccess(int statusCode, byte[] responseBody) {
				// The outer switch is on the HTTP status and the inner one is on the body's
				// stateCode; any status other than 200 reaching onSuccess is reported as a network
				// error.
				switch (statusCode) {
				case 200:
					try {
						// Decoded with the platform default charset.
						String str = new String(responseBody);
						JsonObject joall = new JsonParser().parse(str)
								.getAsJsonObject();
						int stateResultReturn = joall.get("stateCode")
								.getAsInt();
						String msgResultReturn = joall.get("stateMsg").getAsString();
						
						
						// Any stateCode other than 100 shows the server's stateMsg to the user.
						switch (stateResultReturn) {
						case 100:// 返回成功
							// Each key is optional; the object-valued fields are set to null
							// first, so when a key is missing, a value from an earlier login does
							// not carry over.
							if(joall.has("data")){
								JsonObject dataWithoudata = joall.get("data").getAsJsonObject();
								Gson gson = new Gson();
								if(dataWithoudata.has("dayAvgScore")){
									dataFactory.dayAvgScore =dataWithoudata.get("dayAvgScore").getAsInt();
								}
								if(dataWithoudata.has("hotline")){
									dataFactory.hotline = dataWithoudata.get("hotline").getAsString();
								}
								if(dataWithoudata.has("insurancePhone")){
									dataFactory.insurancePhone = dataWithoudata.get("insurancePhone").getAsString();
								}
								if(dataWithoudata.has("4sPhone")){
									dataFactory.s4Phone = dataWithoudata.get("4sPhone").getAsString();
								}
								if(dataWithoudata.has("gradeRank")){
									dataFactory.gradeRank = dataWithoudata.get("gradeRank").getAsString();
								}
								
								if(dataFactory.dataCar!=null){
									dataFactory.dataCar=null;
								}
								if(dataWithoudata.has("car")){
									dataFactory.dataCar = gson.fromJson(dataWithoudata.get("car").getAsJsonObject().toString(), DataCar.class);
								}
								if(dataFactory.dataUser!=null){
									dataFactory.dataUser=null;
								}
								if(dataWithoudata.has("user")){
									dataFactory.dataUser = gson.fromJson(dataWithoudata.get("user").getAsJsonObject().toString(), DataUser.class);
								}
								if(dataFactory.dataHistory!=null){
									dataFactory.dataHistory =null;
								}
								if(dataWithoudata.has("monthDrivingTest")){
									JsonObject monthdriverO =dataWithoudata.get("monthDrivingTest").getAsJsonObject();
									dataFactory.dataHistory = gson.fromJson(monthdriverO, Data_MonthInfo.class);
								}
								if(dataFactory.data_reservation!=null){
									dataFactory.data_reservation = null;
								}
								if(dataWithoudata.has("reservation")){
									JsonObject reservationO =dataWithoudata.get("reservation").getAsJsonObject();
									dataFactory.data_reservation = gson.fromJson(reservationO, Data_Reservation.class);
								}
								if(dataFactory.dataCarCharacter!=null){
									dataFactory.dataCarCharacter = null;
								};
								if(dataWithoudata.has("carBrand")){
									JsonObject charactero =dataWithoudata
											.get("carBrand").getAsJsonObject();
									dataFactory.dataCarCharacter = gson.fromJson(charactero, 
											new TypeToken<Map<String, Object>>() {
											}.getType());
									// These two dataFactory methods run only after
									// dataCarCharacter has been filled from carBrand.
									dataFactory.getCarCharacter();
									dataFactory.getCarCharacterPreSecond();
								}
								// Unlike the fields above, dataShare is cleared and refilled
								// rather than nulled, so when "fxbm" is absent the list from an
								// earlier login is kept.
								if(dataWithoudata.has("fxbm")){
									JsonArray shareJA = dataWithoudata.get("fxbm").getAsJsonArray();
									if(dataFactory.dataShare==null){
										dataFactory.dataShare =new ArrayList<Data_ShareInfo>();
									}else{
										dataFactory.dataShare.clear();
									}
									for(int i = 0 ; i<shareJA.size();i++){
										JsonObject jo = shareJA.get(i).getAsJsonObject();
										dataFactory.dataShare.add(gson.fromJson(jo, Data_ShareInfo.class));
									}
								}
								
							}
							
							// The token is stored under key "token" in the private preferences
							// file "token"; commit writes it synchronously.
							Context ctx = act_Login.this;
							SharedPreferences sp = ctx.getSharedPreferences("token",
									Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("token", 
									dataFactory.dataUser.getToken());
							editor.commit();
							
							// The user's phone number is registered as the push alias, with no
							// tags.
							JPushInterface.setAliasAndTags(
									getApplicationContext(),
									dataFactory.dataUser.getPhoneNum(), null);
							dataFactory.isLogin = true;

							// The loading dialog is left showing, because the route review request
							// continues the flow and closes it.
							sendRoutesReview();
							break;
						default:
							loadingDialog.dismiss();
							dialogManager.getDialogManager().createDialgMsg(
									act_Login.this, msgResultReturn);
							break;
						}

					} catch (Exception e) {
						loadingDialog.dismiss();
						e.printStackTrace();
					}
					break;
					default:
						loadingDialog.dismiss();
						dialogManager.getDialogManager().createDialgMsg(
								act_Login.this,
								"网络连接超时或网络错误，请检查您的网络后重试");
						break;
				}
				// Runs after every path in onSuccess, including parse errors, so the login button
				// works again.
				isClickLogin=true;
			}
			@Override
			public void onFailure(int statusCode, byte[] responseBody) {
				
				loadingDialog.dismiss();
				isClickLogin=true;
				dialogManager.getDialogManager().createDialgMsg(act_Login.this,
						"网络连接超时或网络错误，请检查您的网络后重试");
			}
		};
	}

	/** 发送登录请求成功，获得行程点评信息 */
	private void sendRoutesReview() {
		JsonObject param = new JsonObject();
		try {
			// Uses the token from the login response; carId is sent only when the login returned a
			// car.
			param.addProperty("token", dataFactory.dataUser.getToken());
			if(dataFactory.dataCar!=null){
				param.addProperty("carId",dataFactory.dataCar.getCarID());
			}
		} catch (JsonIOException e) {
			e.printStackTrace();
		}

		RequestParams requestParams = new RequestParams();
		requestParams.put("jdata", param.toString());
		// Unlike login, this request is a GET, with the same "jdata" wrapping.
		String url = ProtocalData.getUrl(59);
		dataFactory.asyncHttpClient.get(url, requestParams, RoutesRevierResponseHandler());
	}
	
	protected AsyncHttpHandler RoutesRevierResponseHandler(){
		return new AsyncHttpHandler() {
			
			@Override
			public void onStart() {
			}
			@Override
			public void onSuccess(int statusCode, byte[] responseBody) {
				switch (statusCode) {
				case 200:
					try {
						String str = new String(responseBody);
						JsonObject joall = new JsonParser().parse(str)
								.getAsJsonObject();
						int stateResultReturn = joall.get("stateCode")
								.getAsInt();
						String msgResultReturn = joall.get("stateMsg").getAsString();
						
						switch (stateResultReturn) {
						// 175 is the success code for this request; act_Main is opened only when
						// the body also has "data".
						case 175: // 调取成功
									if(joall.has("data")){
										JsonObject dataWithoudata = joall.get("data").getAsJsonObject();
										Gson gson = new Gson();
										// Both lists are reused (cleared) or created, so after a
										// successful response with data they are non-null even
										// when the arrays are absent.
										if(dataFactory.dataMilePostInMonth!=null){
											dataFactory.dataMilePostInMonth.clear();
										}else{
											dataFactory.dataMilePostInMonth =new ArrayList<Data_DayInfo>();
										}
										if(dataWithoudata.has("dayDrivingTests")){
											JsonArray daydriverO =dataWithoudata.get("dayDrivingTests").getAsJsonArray();
											for(int i = 0 ; i<daydriverO.size();i++){
												JsonObject jo = daydriverO.get(i).getAsJsonObject();
												dataFactory.dataMilePostInMonth.add(gson.fromJson(jo, Data_DayInfo.class));
											}
										}
										if(dataFactory.dataYearDriverTests!=null){
											dataFactory.dataYearDriverTests.clear();
										}else{
											dataFactory.dataYearDriverTests =new ArrayList<Data_MonthInfo>();
										}
										if(dataWithoudata.has("monthDrivingTests")){
											JsonArray monthdriverO =dataWithoudata.get("monthDrivingTests").getAsJsonArray();
											for(int i = 0 ; i<monthdriverO.size();i++){
												dataFactory.dataYearDriverTests.add(gson.fromJson(monthdriverO.get(i).getAsJsonObject(), Data_MonthInfo.class));
											}
										}
										// Opening act_Main and finishing this screen ends the flow
										// without dismissing the dialog.
										Tool.startActWithFinish(act_Login.this,
												act_Main.class);
										
										
									}
							
									 
							break; 
						// Code 103 asks the user to log in again through the re-login dialog.
						case 103:// 重新登录
							loadingDialog.dismiss();
							dialogManager.getDialogManager().CreatReLoginDialgMsg(act_Login.this);
							break;
						default:
							loadingDialog.dismiss();
							dialogManager.getDialogManager().createDialgMsg(
									act_Login.this, msgResultReturn);
							break;
						}

					} catch (Exception e) {
						loadingDialog.dismiss();
						e.printStackTrace();
					}
					break;
					default:
						loadingDialog.dismiss();
						dialogManager.getDialogManager().createDialgMsg(
								act_Login.this,
								"网络连接超时或网络错误，请检查您的网络后重试");
						break;
				}
				
			}
			@Override
			public void onFailure(int statusCode, byte[] responseBody) {
				loadingDialog.dismiss();
				dialogManager.getDialogManager().createDialgMsg(act_Login.this,
						"网络连接超时或网络错误，请检查您的网络后重试");
			}
		};
	}
	
	@Override
	public void onBackPressed() {
		dataFactory.isLogin = false;
		Tool.startActWithFinish(act_Login.this, act_Main.class);
	}

	@Override
	protected void onResume() {
        super.onResume();
        // JPush's resume and pause calls are paired with the activity lifecycle.
        JPushInterface.onResume(this);
    }
	
	@Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }
	
}
