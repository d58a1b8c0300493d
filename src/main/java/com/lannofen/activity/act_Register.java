/*
 * Gathers a phone number, password, confirmation and device number, checks them in a fixed order,
 * and posts them as one JSON "jdata" field. The entries are mirrored in static fields so they
 * survive a trip to the scan screen and come back through setView in onResume. deviceImei is
 * public, so other classes can fill it in. isClickRegister allows one request at a time, and the
 * handler resets it and closes the loading dialog on every outcome. On state code 110, the number
 * goes to dataFactory.phoneNumber, the fields are cleared, and a dialog offers the login screen or
 * the main screen.
 */
package com.lannofen.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lannofen.ProtocalData;
import com.lannofen.Tools.Tool;
import com.lannofen.custom.Dialog_Custom;
import com.lannofen.dataFactory;
import com.lannofen.dialog.dialogManager;
import com.lannofen.http.AsyncHttpClient;
import com.lannofen.http.AsyncHttpHandler;
import com.lannofen.http.RequestParams;
import com.lannofen.state;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * 页面 注册
 * 
 */
public class act_Register extends BaseActivity implements View.OnClickListener,
		state {
	ImageButton title_btn_left, title_btn_right;// 返回按钮
	TextView title_text;// 标题
	// loading等待的dialog
	Dialog loadingDialog;

	/**
	 * The filters set below cap these fields at 11, 16, 16 and 20 characters.
	 */
	EditText regEdit_phoneNumber, regEdit_password, regEdit_confirmPassword,
			regEdit_deviceImei;// 4个输入框控件。
	Button btn_register;

	// Activity需要保留的数据
	static String phoneNumber = "";
	static String password = "";
	static String confirmPassword = "";
	public static String deviceImei = "";
	/**
	 * Set to false when a request is sent; the success and failure callbacks set it back to true.
	 */
	public boolean isClickRegister = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 数据加载中等待的dialog
		loadingDialog = dialogManager.getDialogManager()
				.createLoadingDialog(this, "数据加载中,请稍候");
		setContentView(R.layout.act_register);
		MyApplication.getInstance().addActivity(this);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.style_title_normal);
		// 设置最多输入的字数
		regEdit_phoneNumber = (EditText) findViewById(R.id.reg_phoneNumber);
		regEdit_phoneNumber.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
		regEdit_password = (EditText) findViewById(R.id.reg_password);
		regEdit_password.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
		regEdit_confirmPassword = (EditText) findViewById(R.id.reg_confirmpassword);
		regEdit_confirmPassword.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
		regEdit_deviceImei = (EditText) findViewById(R.id.reg_deviceImei);
		regEdit_deviceImei.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		// title
		title_btn_left = (ImageButton) findViewById(R.id.title_btn_left);
		title_btn_left.setImageResource(R.drawable.t_return);
		title_btn_left.setOnClickListener(this);
		title_text = (TextView) findViewById(R.id.title_title);
		title_text.setText("注册");
		// 注册
		btn_register = (Button) findViewById(R.id.btn_register);
		btn_register.setOnClickListener(this);
		// 二维码扫描
		Button btn_scan = (Button) findViewById(R.id.btn_scan);
		btn_scan.setOnClickListener(this);

		// Resetting here means a newly created screen starts empty. The static copies matter only
		// when this instance resumes, for example after scanning.
		isClickRegister = true;// 可以点击注册
		// 设置为空。
		phoneNumber = "";
		password = "";
		confirmPassword = "";
		deviceImei = "";
		setView();

	}

	/**
	 * 拿到静态数据，显示在view上面
	 */
	void setView() {
		// 设置数据
		if (!phoneNumber.equals("")) {
			regEdit_phoneNumber.setText(phoneNumber);
		}
		if (!password.equals("")) {
			regEdit_password.setText(password);
		}
		if (!confirmPassword.equals("")) {
			regEdit_confirmPassword.setText(confirmPassword);
		}
		if (!deviceImei.equals("")) {
			regEdit_deviceImei.setText(deviceImei);
		}
	}

	@Override
	public void onClick(View v) {
		if (Tool.isFastDoubleClick())
			return;
		switch (v.getId()) {
		case R.id.title_btn_left:
			// 清空保存的输入数据
			phoneNumber = "";
			password = "";
			confirmPassword = "";
			deviceImei = "";
			finish();
			break;
		// 注册
		case R.id.btn_register:
			// 获取数据
			phoneNumber = regEdit_phoneNumber.getText().toString();
			password = regEdit_password.getText().toString();
			confirmPassword = regEdit_confirmPassword.getText().toString();
			deviceImei = regEdit_deviceImei.getText().toString();
			// Only the first failing check shows a message. Example: with a valid number and "abc"
			// in both password fields, the match and emptiness checks pass and the length check
			// reports the 6-character minimum. Because the match is tested first, an empty
			// password with "x" as confirmation gets the mismatch message.
			if (!Tool.isMobileNO(phoneNumber)) {
				// 请输入手机号码
				dialogManager.getDialogManager().createDialgMsg(this,
						"请输入手机号码");
			} else if (!password.equals(confirmPassword)) {
				// 两次输入密码不匹配
				dialogManager.getDialogManager().createDialgMsg(this,
						"两次输入密码不匹配");
			} else if (password.equals("")){
				dialogManager.getDialogManager().createDialgMsg(this,
						"请输入密码");
			}else if (confirmPassword.equals("")) {
				dialogManager.getDialogManager().createDialgMsg(this,
						"请输入确认密码");
			} else if (password.length() < 6) {
				dialogManager.getDialogManager().createDialgMsg(this,
						"密码最小长度为6位");
			} else if (confirmPassword.length() < 6) {
				dialogManager.getDialogManager().createDialgMsg(this,
						"确认密码最小长度为6位");
			} else if (deviceImei.equals("")) {
				// 设备Imei为空。
				dialogManager.getDialogManager().createDialgMsg(this,
						"请输入IMEI号码");
			} else if (!Tool.isNumAndEnglist(deviceImei)) {// 非法的imei
				dialogManager.getDialogManager().createDialgMsg(this,
						"非法的IMEI号码");
			} else {
				// Ignores further valid taps while a request is in flight.
				if (isClickRegister) {
					isClickRegister = false;
					register();
				}
			}
			break;
		// 通过扫描填写
		case R.id.btn_scan:
			// 记录数据
			phoneNumber = regEdit_phoneNumber.getText().toString();
			password = regEdit_password.getText().toString();
			confirmPassword = regEdit_confirmPassword.getText().toString();
			deviceImei = regEdit_deviceImei.getText().toString();
			Tool.startActWithoutFinish(this, act_Capture.class);
			break;
		default:
			break;
		}

	}

	/**
	 * 注册
	 * */
	private void register() {

		JsonObject param = new JsonObject();
		try {
			param.addProperty("phoneNum", phoneNumber);
			param.addProperty("password", password);
			param.addProperty("deviceNum", deviceImei);
		} catch (JsonIOException e2) {
			e2.printStackTrace();
		}
		RequestParams requestParams = new RequestParams();
		requestParams.put("jdata", param.toString());// 将请求的数据明文发送。
		String url = ProtocalData.getUrl(6);
		// client 为空时先创建
		if (dataFactory.asyncHttpClient == null) {
			dataFactory.asyncHttpClient = new AsyncHttpClient();
		}
		dataFactory.asyncHttpClient.post(this, url, requestParams,
				regsiterHandler());
	}

	// 获得 注册的结果
	protected AsyncHttpHandler regsiterHandler() {
		return new AsyncHttpHandler() {
			@Override
			public void onStart() {
				// 显示loading的dialog
				loadingDialog.show();
			}

			@Override
			public void onSuccess(int statusCode, byte[] responseBody) {
				switch (statusCode) {
				case 200:
					try {
						String str = new String(responseBody);
						// 正常返回数据
						JsonElement jeall = new JsonParser().parse(str);
						JsonObject joall = jeall.getAsJsonObject();
						int stateResultReturn = joall.get("stateCode")
								.getAsInt();
						String msgResultReturn = joall.get("stateMsg")
								.getAsString();
						switch (stateResultReturn) {
						// Code 103 dismisses the loading dialog before showing the re-login
						// prompt.
						case 103:
							loadingDialog.dismiss();
							dialogManager.getDialogManager()
									.CreatReLoginDialgMsg(act_Register.this);
							break;

						case 110:// 注册成功
							// 记录数据，清空
							dataFactory.phoneNumber = phoneNumber;
							phoneNumber = "";
							password = "";
							confirmPassword = "";
							deviceImei = "";
							Dialog_Custom.Builder builder = new Dialog_Custom.Builder(
									act_Register.this);
							builder.setMessage(msgResultReturn);
							builder.setTitle("温馨提示");
							builder.setPositiveButton("去登录",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {
											// Both buttons finish this screen while moving on, so
											// back does not return to the form.
											Tool.startActWithFinish(
													act_Register.this,
													act_Login.class);
											dialog.dismiss();
										}
									});
							
							builder.setNegativeButton("返回",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											Tool.startActWithFinish(act_Register.this, act_Main.class);
											dialog.dismiss();
										}
									});
							builder.create(true).show();
							break;
						default:
							dialogManager.getDialogManager().createDialgMsg(
									act_Register.this, msgResultReturn);
							break;
						}
					} catch (Exception e) {
						dialogManager.getDialogManager().createDialgMsg(
								act_Register.this, "网络连接超时或网络错误，请检查您的网络后重试");
					}
					break;
				default:
					dialogManager.getDialogManager().createDialgMsg(
							act_Register.this, "网络连接超时或网络错误，请检查您的网络后重试");
					break;
				}
				// Runs after every status branch, so the button works again and the dialog closes
				// whatever the result.
				isClickRegister = true;
				loadingDialog.dismiss();
			}

			@Override
			public void onFailure(int statusCode, byte[] responseBody) {
				// The failure path also re-enables the button and closes the dialog before
				// reporting the error.
				isClickRegister = true;
				loadingDialog.dismiss();
				dialogManager.getDialogManager().createDialgMsg(
						act_Register.this, "网络连接超时或网络错误，请检查您的网络后重试");
			}
		};
	}

	@Override
	public void onBackPressed() {
		// Clears the saved input so the next visit starts empty.
		phoneNumber = "";
		password = "";
		confirmPassword = "";
		deviceImei = "";
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Writes the static values back into the fields, which fills in the device number after
		// returning from the scan screen.
		setView();
	}

}
