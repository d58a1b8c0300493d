/*
 * Shows a car valuation result taken from the shared dataFactory fields and lets a logged-in user
 * save it to the server. onCreate fills the custom title bar and the result views from
 * dataFactory, so those fields must already be set when the screen opens. A tap on the save button
 * goes through onClick to sendAssessPrise, which sends the token, brand id, optional purchase
 * date, mileage and upevaluate as a JSON string in the "jdata" parameter of a GET request. The
 * handler from AssessPriseResonseHandler shows the loading dialog on start, reads stateCode and
 * stateMsg from the reply and reports the outcome in a message dialog.
 */
package com.lannofen.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;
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

public class act_AssessCar_result extends BaseActivity implements
		View.OnClickListener, state {
	/**
	 * Created in onCreate, shown by the request handler's onStart and dismissed at the end of both
	 * onSuccess and onFailure.
	 */
	Dialog loadingDialog;

	TextView acces_ruselt_prise, access_resulut_carinfo, accessCarResultBuyTime,
			accessCarResultHistoryDistance;

	ImageButton title_btn_left;

	ImageButton title_btn_right;

	TextView title_text;

	ScrollView scrollView_assessresult;

	Button accessCarSaveResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_assesscar_result);
		MyApplication.getInstance().addActivity(this);

		// Built before any request can start, because the handler's onStart calls show on it
		// without a null check.
		loadingDialog = dialogManager.getDialogManager()
				.createLoadingDialog(this, "数据加载中,请稍候");

		// Puts style_title_normal into the custom title area; the title buttons and text looked up
		// next are configured after this call.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.style_title_normal);
		title_btn_left = (ImageButton) findViewById(R.id.title_btn_left);
		title_btn_left.setImageResource(R.drawable.t_return);
		title_btn_left.setOnClickListener(this);
		title_btn_right = (ImageButton) findViewById(R.id.title_btn_right);
		title_btn_right.setOnClickListener(this);
		title_text = (TextView) findViewById(R.id.title_title);
		title_text.setText("估值结果");

		acces_ruselt_prise = (TextView) findViewById(R.id.acces_ruselt_prise);
		acces_ruselt_prise.setText(dataFactory.evaluate);

		access_resulut_carinfo = (TextView) findViewById(R.id.access_resulut_carinfo);
		access_resulut_carinfo.setText("车型：" + dataFactory.brandName + " "
				+ dataFactory.typeName1 + " " + dataFactory.typedetailName1);

		accessCarResultBuyTime = (TextView) findViewById(R.id.accessCarResultBuyTime);
		// The purchase date is formatted with a Chinese year-month-day pattern here, while the
		// save request formats the same date as yyyyMMdd.
		accessCarResultBuyTime
				.setText("购车时间："+ dataFactory.getBuyCarDate("yyyy年MM月dd日"));
		accessCarResultHistoryDistance = (TextView) findViewById(R.id.accessCarResultHistoryDistance);
		accessCarResultHistoryDistance.setText("行驶里程："+ dataFactory.historyMileage+"公里");
		accessCarSaveResult = (Button) findViewById(R.id.accessCarSaveResult);
		accessCarSaveResult.setOnClickListener(this);
		// saving the result is only offered to logged-in users
		if (!dataFactory.isLogin) {
			accessCarSaveResult.setVisibility(View.GONE);
		} else {
			accessCarSaveResult.setVisibility(View.VISIBLE);
		}
		scrollView_assessresult = (ScrollView) findViewById(R.id.scrollView_assessresult);
		// Scrolls back to the top so the result opens at its first line.
		scrollView_assessresult.smoothScrollTo(0, 0);
	}

	@Override
	public void onClick(View v) {
		// Taps that Tool.isFastDoubleClick flags are dropped, so a quick double tap does not send
		// the save request twice.
		if (!Tool.isFastDoubleClick()) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			finish();
			break;
		case R.id.accessCarSaveResult:
			sendAssessPrise();
			break;
		default:
			break;
		}
		}
	}

	/**
	 * Builds the save request from dataFactory state and hands it to the shared asyncHttpClient;
	 * the reply is handled asynchronously by AssessPriseResonseHandler.
	 */
	private void sendAssessPrise() {
		JsonObject param = new JsonObject();

		try {
			param.addProperty("token", dataFactory.dataUser.getToken());
			param.addProperty("brandId", dataFactory.carBrandThridID);
			// An empty formatted date leaves buyCarDate out of the JSON instead of sending an
			// empty string.
			if(!dataFactory.getBuyCarDate("yyyyMMdd").equals("")){	
			param.addProperty("buyCarDate", dataFactory.getBuyCarDate("yyyyMMdd"));
		}
			// The mileage string is parsed so the JSON carries a number; for example, "35000" is
			// sent as 35000.
			param.addProperty("historyMileage",
					Integer.valueOf(dataFactory.historyMileage));
			param.addProperty("evaluate", dataFactory.upevaluate);
		} catch (JsonIOException e) {
			e.printStackTrace();
		}
		RequestParams requestParams = new RequestParams();
		requestParams.put("jdata", param.toString());
		String url = ProtocalData.getUrl(24);
		dataFactory.asyncHttpClient.get(this, url, requestParams,
				AssessPriseResonseHandler());
	}

	protected AsyncHttpHandler AssessPriseResonseHandler() {
		return new AsyncHttpHandler() {
			@Override
			public void onSuccess(int statusCode, byte[] responseBody) {

				// Any HTTP status other than 200 is reported as a network error, without reading
				// the body.
				switch (statusCode) {
				case 200:
					try {
						String str = new String(responseBody);
						JsonElement joe = new JsonParser().parse(str);
						JsonObject joall = joe.getAsJsonObject();
						int stateResultReturn = joall.get("stateCode")
								.getAsInt();
						String msgResultReturn = joall.get("stateMsg")
								.getAsString();
						switch (stateResultReturn) {
						// Code 103 replaces the usual message with the re-login dialog.
						case 103:
							loadingDialog.dismiss();
							dialogManager.getDialogManager()
									.CreatReLoginDialgMsg(
											act_AssessCar_result.this);
							break;
						// Code 137 hides the save button before showing the server message; every
						// other code leaves the button visible.
						case 137:
							accessCarSaveResult.setVisibility(View.GONE);
							dialogManager.getDialogManager().createDialgMsg(
									act_AssessCar_result.this, msgResultReturn);
							break;

						default:
							dialogManager.getDialogManager().createDialgMsg(
									act_AssessCar_result.this, msgResultReturn);
							break;

						}
						loadingDialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					dialogManager
							.getDialogManager()
							.createDialgMsg(act_AssessCar_result.this,
									"网络连接超时或网络错误，请检查您的网络后重试");
					break;
				}
				loadingDialog.dismiss();
			}

			@Override
			public void onStart() {
				loadingDialog.show();
			}

			@Override
			public void onFailure(int statusCode, byte[] responseBody) {
				dialogManager
						.getDialogManager()
						.createDialgMsg(act_AssessCar_result.this,
								"网络连接超时或网络错误，请检查您的网络后重试");
				loadingDialog.dismiss();
			}
		};
	}

	/**
	 * Back closes the screen directly, as the title back button does.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}
}
