/*
 * Android screen with two switches, a maintenance reminder and push messages, whose starting
 * states come from dataFactory.dataUser. Tapping a switch stores its new value in a field and
 * sends only that one setting to the server. The static sendtype records which setting was sent,
 * so the response handler knows which value to copy into dataUser when the server replies with
 * state code 109. Code 103 opens a re-login dialog, other codes show the server's message, and a
 * non-200 status or a failed request shows a network error.
 */
package com.lannofen.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lannofen.ProtocalData;
import com.lannofen.Tools.Tool;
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
 * 其他设置
 *
 */
public class act_Setting_other extends BaseActivity implements View.OnClickListener,
		state {
	
	/**
	 * Created in onCreate but not shown by this class; the response callbacks dismiss it.
	 */
	Dialog loadingDialog;

	// title
	TextView title_text;
	ImageButton title_btn_left;
	ImageButton title_btn_right;

	mySwitch btn_switch_prekeep;
	mySwitch btn_switch_push;
	// 保养提醒
	private int maintainOrderWarn = 0;
	// 推送
	private int receivePushMessage = 0;

	/**
	 * The handler reads this when a reply arrives, not when the request was made, so it always
	 * reflects the most recent send.
	 */
	public static int sendtype = 0;

	// 当前提交的设置项
	final int sendtype_maintainOrderWarn = 0;
	/**
	 * Both constants are case labels in sendOtherSettings and in the handler, so they must stay
	 * distinct.
	 */
	final int sendtype_receivePushMessage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadingDialog = dialogManager.getDialogManager().createLoadingDialog(
				act_Setting_other.this, "数据加载中,请稍候");
		setContentView(R.layout.act_setting_other);
		MyApplication.getInstance().addActivity(this);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.style_title_normal);
		// title
		title_btn_left = (ImageButton) findViewById(R.id.title_btn_left);
		title_btn_left.setImageResource(R.drawable.t_return);
		title_btn_left.setOnClickListener(this);
		title_btn_right = (ImageButton) findViewById(R.id.title_btn_right);
		title_btn_right.setOnClickListener(this);
		title_text = (TextView) findViewById(R.id.title_title);
		title_text.setText("其他设置");

		initView();

	}

	/**
	 * The starting state comes from dataUser's maintain order and push values, read once here.
	 */
	void initView() {
		// 初始化状态
		maintainOrderWarn = dataFactory.dataUser.getMaintainOrderWarn();
		receivePushMessage = dataFactory.dataUser.getReceivePushMessage();
		btn_switch_prekeep = (mySwitch) findViewById(R.id.switch_prekeep);
		btn_switch_prekeep.setOnClickListener(this);
		btn_switch_push = (mySwitch) findViewById(R.id.switch_push);
		btn_switch_push.setOnClickListener(this);

		setView();
	}

	/**
	 * Pushes the cached field values into the switches; it runs from initView and again from
	 * onResume, so it runs twice on first launch.
	 */
	void setView() {
		btn_switch_prekeep.setCheck(maintainOrderWarn);
		btn_switch_push.setCheck(receivePushMessage);
	}
	/**
	 * Builds a JSON body with token, carId and only the property named by type, then issues an
	 * asynchronous GET whose reply goes to otherHandler.
	 */
	private void sendOtherSettings(int type) {
		sendtype = type;
		JsonObject param = new JsonObject();
		try {
			param.addProperty("token", dataFactory.dataUser.getToken());
			param.addProperty("carId", dataFactory.dataCar.getCarID());

			switch (sendtype) {
			case sendtype_maintainOrderWarn:
				param.addProperty("maintainOrderWarn", maintainOrderWarn);
				break;
			case sendtype_receivePushMessage:
				param.addProperty("receivePushMessage", receivePushMessage);
				break;
			}
		} catch (JsonIOException e) {
			e.printStackTrace();
		}

		RequestParams requestParams = new RequestParams();
		// The whole JSON object travels as one string parameter named jdata.
		requestParams.put("jdata", param.toString());

		String url = ProtocalData.getUrl(5);
		dataFactory.asyncHttpClient.get(act_Setting_other.this,
				url, requestParams, otherHandler());

	}
	/**
	 * httpAsync回调方法
	 */
	protected AsyncHttpHandler otherHandler() {
		return new AsyncHttpHandler() {
			@Override
			public void onStart() {
				System.out.println("inter conectect");
			}

			@Override
			public void onSuccess(int statusCode, byte[] responseBody) {
				switch (statusCode) {
				case 200:
					try {
						String str = new String(responseBody);
						JsonElement jeall = new JsonParser().parse(str);
						JsonObject joall = jeall.getAsJsonObject();
						int stateResultReturn = joall.get("stateCode")
								.getAsInt();
						String msgResultReturn = joall.get("stateMsg")
								.getAsString();
						// Example: after toggling push, sendtype is 1, so a reply with stateCode
						// 109 copies receivePushMessage into dataUser. On any other code, dataUser
						// keeps its old value while the field and the switch keep the toggled one.
						switch (stateResultReturn) {
						case 103:
							loadingDialog.dismiss();
							dialogManager.getDialogManager()
									.CreatReLoginDialgMsg(
											act_Setting_other.this);
							break;
						case 109:
							switch (sendtype) {
							case sendtype_maintainOrderWarn:
								dataFactory.dataUser
										.setMaintainOrderWarn(maintainOrderWarn);
								break;
							case sendtype_receivePushMessage:
								dataFactory.dataUser
										.setReceivePushMessage(receivePushMessage);
								break;
							}
							break;
						default:
							dialogManager.getDialogManager().createDialgMsg(
									act_Setting_other.this, msgResultReturn);
							break;
						}

					} catch (Exception e) {
					}
					// A reply that fails to parse, or lacks stateCode or stateMsg, is caught
					// silently and shows nothing.
					break;
				default:
					dialogManager.getDialogManager().createDialgMsg(
							act_Setting_other.this, "网络连接超时或网络错误，请检查您的网络后重试");
					break;
				}
				// Runs after every 200 or non-200 branch, including 103, where the dialog was
				// already dismissed.
				loadingDialog.dismiss();
			}

			@Override
			public void onFailure(int statusCode, byte[] responseBody) {
				loadingDialog.dismiss();
				dialogManager.getDialogManager().createDialgMsg(
						act_Setting_other.this, "网络连接超时或网络错误，请检查您的网络后重试");
			}
		};
	}
	
	@Override
	public void onClick(View v) {
		// Taps that Tool reports as a fast double click are ignored, which keeps one tap from
		// sending the same setting twice.
		if (!Tool.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.title_btn_left:
				finish();
				break;
			case R.id.switch_prekeep:
				// autoCheck runs before getCheck, so the value sent is the switch state after the
				// tap.
				btn_switch_prekeep.autoCheck();
				maintainOrderWarn = btn_switch_prekeep.getCheck();
				sendOtherSettings(sendtype_maintainOrderWarn);
				break;
			case R.id.switch_push:
				btn_switch_push.autoCheck();
				receivePushMessage = btn_switch_push.getCheck();
				sendOtherSettings(sendtype_receivePushMessage);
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
		// Restores the switches from the fields, not from dataUser.
		setView();
	}
	

}
