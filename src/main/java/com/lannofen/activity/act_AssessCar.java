/*
 * Drives a car valuation form whose inputs live in static dataFactory fields rather than in the
 * activity: three brand names, a purchase date string, and a mileage where -1 means not entered.
 * onCreate resets those fields. The click handler fills them through the date picker, the input
 * dialog and the brand screen, and setView redraws every row from them. onResume refreshes the
 * saved-valuation list from the server when logged in and lets the response handler call setView;
 * otherwise it calls setView at once. The valuation button turns the inputs into a range string
 * and opens the result screen.
 */
package com.lannofen.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lannofen.ProtocalData;
import com.lannofen.Tools.CarValuationAlgorithm;
import com.lannofen.Tools.Tool;
import com.lannofen.custom.Dialog_Input;
import com.lannofen.custom.Dialog_Picker_Date;
import com.lannofen.custom.myFrameBtn;
import com.lannofen.data.Data_AssessPrise;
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

import java.util.ArrayList;
import java.util.Date;

public class act_AssessCar extends BaseActivity implements View.OnClickListener, state {

	ImageButton title_btn_left;
	ImageButton title_btn_right;
	TextView title_text;

	ImageButton btn_assesthecar;

	myFrameBtn btnass_carbrand;
	myFrameBtn btnass_cardtime;
	myFrameBtn btnass_historydistance;

	myFrameBtn btnass_alreadyasses;
	
	
	/**
	 * Created in onCreate and shown by the HTTP handler's onStart; each response path dismisses
	 * it.
	 */
	Dialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		loadingDialog=dialogManager.getDialogManager().createLoadingDialog(this, "数据加载中,请稍候");
		setContentView(R.layout.act_assesscar);
		MyApplication.getInstance().addActivity(this);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.style_title_normal);

		title_btn_left = (ImageButton) findViewById(R.id.title_btn_left);
		title_btn_left.setImageResource(R.drawable.t_return);
		title_btn_left.setOnClickListener(this);
		title_btn_right = (ImageButton) findViewById(R.id.title_btn_right);
		title_btn_right.setOnClickListener(this);
		title_text = (TextView) findViewById(R.id.title_title);
		title_text.setText("车辆估值");

		btnass_carbrand = (myFrameBtn) findViewById(R.id.access_brand);
		btnass_carbrand.setSybomlVisable(View.VISIBLE);
		btnass_carbrand.setOnClickListener(this);
		btnass_cardtime = (myFrameBtn) findViewById(R.id.access_getcardtime);
		btnass_cardtime.setOnClickListener(this);
		btnass_historydistance = (myFrameBtn) findViewById(R.id.access_historydistance);
		btnass_historydistance.setOnClickListener(this);
		btn_assesthecar = (ImageButton) findViewById(R.id.act_mine_fastassess);
		btn_assesthecar.setOnClickListener(this);

		btnass_alreadyasses = (myFrameBtn) findViewById(R.id.assess_carnumber);
		btnass_alreadyasses.setSybomlVisable(View.VISIBLE);
		btnass_alreadyasses.setOnClickListener(this);

		// Each visit starts with an empty form because these shared fields outlive the activity;
		// -1 marks mileage as not yet entered, which both setView and the valuation step check.
		dataFactory.isSelectBrand = false;
		dataFactory.historyMileage = -1;
		dataFactory.buyCarDate = "";
		dataFactory.brandName = "";
		dataFactory.typeName1 = "";
		dataFactory.typedetailName1 = "";
	}

	/**
	 * Rebuilds each row's text purely from dataFactory, so it must run after any change to those
	 * fields. When isSelectBrand is false it also wipes the three brand names, so an unconfirmed
	 * selection is discarded rather than shown.
	 */
	void setView() {

		if (!dataFactory.isSelectBrand) {
			dataFactory.brandName = "";
			dataFactory.typeName1 = "";
			dataFactory.typedetailName1 = "";
			btnass_carbrand.setText("车辆品牌:", "请选择");
		} else {
			btnass_carbrand.setText("车辆品牌:", dataFactory.brandName + " "
					+ dataFactory.typeName1 + " " + dataFactory.typedetailName1);
		}
		// The saved-valuation row is hidden for logged-out users; when logged in it shows the list
		// size, or a no-valuations text for a null or empty list.
		if(!dataFactory.isLogin){
			btnass_alreadyasses.setVisibility(View.GONE);
		}else{
			btnass_alreadyasses.setVisibility(View.VISIBLE);
			if (dataFactory.dataAssessPriseList != null && dataFactory.dataAssessPriseList.size() > 0) {
				btnass_alreadyasses.setText("您已经成功估值"
						+ dataFactory.dataAssessPriseList.size() + "辆汽车", "");
			} else {
				btnass_alreadyasses.setText("您还未对任何车辆估值", "");
			}
		}
		
		if (dataFactory.getBuyCarDate("yyyy年MM月dd日").equals("")) {
			btnass_cardtime.setText("购车时间:", "请选择");
		} else {
			btnass_cardtime.setText("购车时间:",
					dataFactory.getBuyCarDate("yyyy年MM月dd日"));
		}
		if (dataFactory.historyMileage == -1) {
			btnass_historydistance.setText("历史里程:", "请输入");
		} else {
			btnass_historydistance.setText("历史里程:",
					dataFactory.historyMileage + "km");
		}

	}

	@Override
	public void onClick(View v) {
		// Taps that Tool.isFastDoubleClick reports as too rapid are dropped, so one tap cannot
		// open two dialogs or screens.
		if(!Tool.isFastDoubleClick()){
			switch (v.getId()) {
			case R.id.title_btn_left:
				finish();
				dataFactory.isSelectBrand = false;
				break;
			case R.id.act_mine_fastassess:
				// Validation order: a brand is required, then regCarPrise must not be the string
				// "0"; either failure shows a message and returns without valuing.
				if (dataFactory.brandName.equals("")) {
					dialogManager.getDialogManager().createDialgMsg(this, "请设置您的车辆品牌");
					return;
				}
				if (dataFactory.regCarPrise.equals("0"))//没有获取到新车指导价
				{
					dialogManager.getDialogManager().createDialgMsg(this, "没有获取到您选择车型的价格，请换其他车辆重试");
					return;
				}
				
				// A mileage of -1 is written back as 0 before valuing, so the mileage row later
				// shows 0km; the date argument is the purchase date as yyyyMMdd, or null when none
				// was chosen.
				if (dataFactory.buyCarDate.equals("")) {
					if (dataFactory.historyMileage == -1) {
						dataFactory.historyMileage = 0;
						dataFactory.upevaluate = CarValuationAlgorithm
								.getInstance().valuationFinalRange(
										dataFactory.regCarPrise,
										dataFactory.historyMileage + "", null);
					} else {
						dataFactory.upevaluate = CarValuationAlgorithm
								.getInstance().valuationFinalRange(
										dataFactory.regCarPrise,
										dataFactory.historyMileage + "", null);
					}
				} else {
					if (dataFactory.historyMileage == -1) {
						dataFactory.historyMileage = 0;
						dataFactory.upevaluate = CarValuationAlgorithm
								.getInstance().valuationFinalRange(
										dataFactory.regCarPrise,
										dataFactory.historyMileage + "",
										dataFactory.getBuyCarDate("yyyyMMdd"));
					} else {
						dataFactory.upevaluate = CarValuationAlgorithm
								.getInstance().valuationFinalRange(
										dataFactory.regCarPrise,
										dataFactory.historyMileage + "",
										dataFactory.getBuyCarDate("yyyyMMdd"));
					}
				}
				
				// The result is expected as low~high; for example "8~10" becomes evaluate
				// "8\n~10", split over two lines, while a string without "~" yields one piece and
				// falls back to "0万".
				String[] range = dataFactory.upevaluate.split("~");
				if(range.length>1 && range[0]!=null && range[1]!=null){
					dataFactory.evaluate = range[0]+"\n~"+range[1];
				}
				else{
					dataFactory.evaluate = "0万";
				}
				
				
				Tool.startActWithoutFinish(this, act_AssessCar_result.class);
				break;
			case R.id.access_brand:
				// isClickGotoBrand is cleared here and set back to true only in onResume, so a
				// second tap before this screen resumes cannot launch the brand screen twice.
				if(!dataFactory.isClickGotoBrand)
					return;
				dataFactory.isClickGotoBrand = false;
				Tool.startActWithoutFinish(this, act_Carbrand.class);
				act_Carbrand.setOperateBrandState(1);
				// With isSelectBrand cleared, setView blanks the brand on return unless the flag
				// is set true again before then.
				dataFactory.isSelectBrand = false;
				break;
			case R.id.access_getcardtime:
				final Dialog_Picker_Date.Builder builder_getcardtime = new Dialog_Picker_Date.Builder(
						this);
				builder_getcardtime.setTitle("购车日期");
				builder_getcardtime.setPositiveButton("完成",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The chosen date is stored as a yyyyMMddHHmmss string; setView
								// reads it back through getBuyCarDate with a display pattern.
								dataFactory.buyCarDate = Tool.formartStringDateOut(
										builder_getcardtime.getSelectDate(),
										"yyyyMMddHHmmss");
								setView();
								dialog.dismiss();
							}
						});
				builder_getcardtime.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				// Selectable dates run from 15 years before today up to today.
				Date curMonth = Tool.getCurDate();
				builder_getcardtime.create(Tool.computationYear(curMonth, -15),
						curMonth, true).show();
				break;
			case R.id.access_historydistance:
				final Dialog_Input.Builder builder_HistoryDistance = new Dialog_Input.Builder(
						this);
				builder_HistoryDistance.setPositiveButton("确认",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								String mileage = builder_HistoryDistance
										.getInputText();
								// Empty or non-numeric input shows a message and leaves the dialog
								// open, because dismiss is only called after a valid number is
								// stored.
								if (mileage.equals("")) {
									dialogManager.getDialogManager()
											.createDialgMsg(
													act_AssessCar.this,
													"历史里程不能空");
								} else {
									if (!Tool.isNumeric(mileage)) {
										dialogManager
												.getDialogManager()
												.createDialgMsg(
														act_AssessCar.this,
														"历史里程必须为数字");
									} else {
										dataFactory.historyMileage = Integer.parseInt(builder_HistoryDistance
												.getInputText());
										setView();
										dialog.dismiss();
									}
								}
							}
						});
				builder_HistoryDistance.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder_HistoryDistance.create(3).show();
				break;
			case R.id.assess_carnumber:// 已经对多少辆车进行估值了
				Tool.startActWithoutFinish(this, act_AssessCar_history.class);
				break;
			default:
				break;
			}
		}
		
	}

	@Override
	public void onBackPressed() {
		// Same reset as the title back button, so a half-chosen brand does not survive leaving.
		dataFactory.isSelectBrand = false;
		finish();
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		// When logged in, the list is fetched first and setView runs from the response handler, so
		// the count row reflects fresh data; when logged out, no request is made.
		if(dataFactory.isLogin){
			sendAssessPrise();
		}
		else{
			setView();
		}
		
		// Re-enables the brand button that the access_brand click disabled.
		dataFactory.isClickGotoBrand = true;
	}

	/**
	 * Sends the user's token, wrapped as a JSON string in the jdata parameter, with a GET to
	 * protocol URL 25; AssessPriseResonseHandler handles the reply.
	 */
	private void sendAssessPrise() {
		JsonObject param = new JsonObject();
		try {
			param.addProperty("token", dataFactory.dataUser.getToken());
		} catch (JsonIOException e) {
			e.printStackTrace();
		}
		RequestParams requestParams = new RequestParams();
		requestParams.put("jdata", param.toString());
		String url = ProtocalData.getUrl(25);
		dataFactory.asyncHttpClient.get(this, url, requestParams,
				AssessPriseResonseHandler());
	}

	/**
	 * Builds the callback for sendAssessPrise: onStart shows loadingDialog, and both onSuccess and
	 * onFailure dismiss it.
	 */
	protected AsyncHttpHandler AssessPriseResonseHandler() {
		return new AsyncHttpHandler() {
			@Override
			public void onSuccess(int statusCode, byte[] responseBody) {
				// Only HTTP 200 is parsed; any other status reaching onSuccess gets the same
				// network error text as onFailure.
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
						// stateCode 138 replaces the list contents with the parsed data array, 103
						// opens the re-login dialog, and any other code shows the server's
						// stateMsg.
						switch (stateResultReturn) {
						case 138:
							JsonArray data = joall.get("data")
									.getAsJsonArray();
							Gson gson = new Gson();
							// An existing list is cleared and refilled in place rather than
							// replaced, so every holder of that list reference sees the new
							// entries.
							if (dataFactory.dataAssessPriseList == null) {
								dataFactory.dataAssessPriseList = new ArrayList<Data_AssessPrise>();
							} else {
								dataFactory.dataAssessPriseList.clear();
							}
							for (int i = 0; i < data.size(); i++) {
								JsonObject singledata = (JsonObject) data
										.get(i);
								dataFactory.dataAssessPriseList.add(gson
										.fromJson(singledata,
												Data_AssessPrise.class));
							}
							act_Carbrand
									.setOperateBrandState(1);
							break;
						case 103:
							loadingDialog.dismiss();
							dialogManager.getDialogManager()
									.CreatReLoginDialgMsg(act_AssessCar.this);
							break;
						default:
							dialogManager.getDialogManager().createDialgMsg(
									act_AssessCar.this, msgResultReturn);
							break;
						}
						// setView runs after every stateCode branch and also in the catch, so a
						// malformed body or missing field still redraws the form from whatever
						// data is held.
						setView();
					} catch (Exception e) {
						e.printStackTrace();
						setView();
					}
					break;
				default:
					dialogManager.getDialogManager().createDialgMsg(
							act_AssessCar.this, "网络连接超时或网络错误，请检查您的网络后重试");
					break;
				}
				// Runs for every status, including after the 103 branch has already dismissed the
				// dialog.
				loadingDialog.dismiss();
			}

			@Override
			public void onStart() {
				loadingDialog.show();
			}

			@Override
			public void onFailure(int statusCode, byte[] responseBody) {
				loadingDialog.dismiss();
				dialogManager.getDialogManager().createDialgMsg(
						act_AssessCar.this, "网络连接超时或网络错误，请检查您的网络后重试");
			}
		};
	}
}
