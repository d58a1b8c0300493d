/*
 * Edits a car's annual inspection data: the date of the last inspection and the inspection cycle
 * in years. The two rows open a date picker and a number picker. The date goes into a temporary
 * field on dataFactory.dataCar, and the cycle goes into dvalue_yearcheck; setView redraws both
 * rows from these values after each pick. The save button sends both values with the user token
 * and car id to the server. Only a stateCode of 156 in the reply copies them into the car's stored
 * fields. The single loadingDialog is shown when the request starts and dismissed on each reply
 * path.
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
import com.lannofen.Tools.Tool;
import com.lannofen.custom.Dialog_Picker_Date;
import com.lannofen.custom.Dialog_Picker_Number;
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

import java.util.Date;

/**
 * 我的车辆 年检信息
 */
public class act_MineYearCheck extends BaseActivity implements View.OnClickListener,
		state {
	ImageButton title_btn_left, title_btn_right;
	TextView title_text;
	myFrameBtn last_year_checkdate, dvalue_year_check_time;
	/**
	 * The cycle is kept as text so it can be shown and sent unchanged. It starts from the stored
	 * value and is written back to dataCar only after a successful save.
	 */
	String dvalue_yearcheck = "";
	Dialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadingDialog = dialogManager.getDialogManager()
				.createLoadingDialog(this, "数据加载中,请稍候");
		setContentView(R.layout.act_mine_yearcheck);
		MyApplication.getInstance().addActivity(this);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.style_title_normal);
		// 设置头
		title_btn_left = (ImageButton) findViewById(R.id.title_btn_left);
		title_btn_left.setImageResource(R.drawable.t_return);
		title_btn_left.setOnClickListener(this);
		title_btn_right = (ImageButton) findViewById(R.id.title_btn_right);
		title_btn_right.setImageResource(R.drawable.btn_title_save);
		title_btn_right.setOnClickListener(this);
		title_text = (TextView) findViewById(R.id.title_title);
		title_text.setText("年检信息");

		last_year_checkdate = (myFrameBtn) findViewById(R.id.last_year_checkdate);
		last_year_checkdate.setOnClickListener(this);

		dvalue_year_check_time = (myFrameBtn) findViewById(R.id.dvalue_year_check_time);
		dvalue_year_check_time.setOnClickListener(this);

		// 读取已保存的年检周期
		dvalue_yearcheck = dataFactory.dataCar.getAnnualInspectionCycle();

		// This must run after both rows are looked up and the stored cycle is loaded, because
		// setView writes into those rows.
		this.setView();
	}

	/**
	 * 设置控件显示
	 */
	void setView() {
		// An empty string from the temporary date getter means no date has been picked yet, so the
		// row shows a placeholder instead of a yyyy-MM-dd date.
		if (dataFactory.dataCar.getTempLastAnnualIinspectionDate_s("yyyy-MM-dd").equals("")) {
			last_year_checkdate.setText("年检日期（最近一次）:", "请选择");
		} else {
			last_year_checkdate.setText("年检日期（最近一次）:",
					dataFactory.dataCar.getTempLastAnnualIinspectionDate_s("yyyy-MM-dd"));
		}
		// The cycle counts as unset when it is null, empty or the literal text "null". Otherwise a
		// value of "2" is shown as "2年".
		if (dvalue_yearcheck == null || dvalue_yearcheck.equals("")
				|| dvalue_yearcheck.equals("null")) {
			dvalue_year_check_time.setText("年检周期:", "请输入");
		} else {
			dvalue_year_check_time.setText("年检周期:", dvalue_yearcheck + "年");
		}
	}

	/**
	 * 发送年检信息
	 */
	private void sendYearCheckInfo() {
		JsonObject param = new JsonObject();
		try {
			param.addProperty("token", dataFactory.dataUser.getToken());
			param.addProperty("carId", dataFactory.dataCar.getCarID());
			// The date is sent as yyyyMMdd. The cycle is sent exactly as held, even when it is
			// still empty or unset.
			param.addProperty("lastAnnualIinspectionDate",
					dataFactory.dataCar.getTempLastAnnualIinspectionDate_s("yyyyMMdd"));
			param.addProperty("annualInspectionCycle", dvalue_yearcheck);

		} catch (JsonIOException e1) {
			e1.printStackTrace();
		}
		// The whole JSON object is serialized into the single jdata parameter and sent with a GET
		// request to the URL returned by ProtocalData.getUrl(41).
		RequestParams params = new RequestParams();
		params.put("jdata", param.toString());
		String url = ProtocalData.getUrl(41);
		dataFactory.asyncHttpClient.get(this, url, params, this.YearCheckHandler());
	}

	/**
	 * 请求服务器数据以后的监听
	 */
	protected AsyncHttpHandler YearCheckHandler() {
		return new AsyncHttpHandler() {
			@Override
			public void onStart() {
				loadingDialog.show();
			}

			@Override
			public void onSuccess(int statusCode, byte[] responseBody) {

				switch (statusCode) {
				case 200:
					// 服务器成功但数据错误的等的解析 利用try catch 处理
					try {
						// A body that is not JSON, or that lacks stateCode or stateMsg, throws
						// here. The exception is swallowed, so no message is shown, but the
						// loading dialog is still dismissed after the switch.
						String str = new String(responseBody);
						JsonElement jeall = new JsonParser().parse(str);
						JsonObject joall = jeall.getAsJsonObject();
						// 内部判断
						int stateResultReturn = joall.get("stateCode")
								.getAsInt();
						String msgResultReturn = joall.get("stateMsg")
								.getAsString();
						switch (stateResultReturn) {

						case 156: // 设置成功
							// The picked temporary date is copied into the stored date in
							// yyyyMMddHHmmss form. Any other state code leaves both stored values
							// as they were.
							dataFactory.dataCar.setLastAnnualIinspectionDate_s(dataFactory.dataCar
									.getTempLastAnnualIinspectionDate_s("yyyyMMddHHmmss"));
							dataFactory.dataCar.setAnnualInspectionCycle(dvalue_yearcheck);
							dialogManager.getDialogManager().createDialgMsg(
									act_MineYearCheck.this, msgResultReturn);
							break;
						case 103:// token过期 退出重新登录
							// The dialog is dismissed before the re-login prompt opens. The later
							// dismiss after the switch then has no further effect.
							loadingDialog.dismiss();
							dialogManager.getDialogManager()
									.CreatReLoginDialgMsg(
											act_MineYearCheck.this);
							break;
						default: // 错误
							dialogManager.getDialogManager().createDialgMsg(
									act_MineYearCheck.this, msgResultReturn);
							break;
						}

					} catch (Exception e) {
						// 某些数据解析错误
					}
					loadingDialog.dismiss();
					break;
				// A non-200 code reaching onSuccess is shown as a network error.
				default:
					loadingDialog.dismiss();
					dialogManager.getDialogManager().createDialgMsg(
							act_MineYearCheck.this,
							"网络连接超时或网络错误，请检查您的网络后重试");
					break;
				}
			}

			@Override
			public void onFailure(int statusCode, byte[] responseBody) {
				// Failures show the same network message as a non-200 success.
				loadingDialog.dismiss();
				dialogManager.getDialogManager().createDialgMsg(
						act_MineYearCheck.this, "网络连接超时或网络错误，请检查您的网络后重试");
			}
		};
	}

	@Override
	public void onClick(View v) {
		// A click is handled only when Tool.isFastDoubleClick returns false.
		if (!Tool.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.title_btn_left:
				finish();
				break;
			case R.id.title_btn_right:
				this.sendYearCheckInfo();
				break;
			case R.id.last_year_checkdate: // 年检日期
				final Dialog_Picker_Date.Builder builder_lastcheckdate = new Dialog_Picker_Date.Builder(
						this);
				builder_lastcheckdate.setTitle("年检日期").setPositiveButton("完成",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// The picker writes the temporary date, not the stored one, so a
								// picked date reaches storage only through a successful save.
								dataFactory.dataCar.setTempLastAnnualIinspectionDate_s(builder_lastcheckdate
										.getSelectDate());
								act_MineYearCheck.this.setView();
								dialog.dismiss();
							}
						});
				builder_lastcheckdate.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});

				// With no purchase date, the picker range runs from 10 years before today to 100
				// years after it. Otherwise it runs from the purchase date to 100 years after that
				// date.
				if (dataFactory.dataCar.getBuyCarDate_s().equals("")) {// 购车时间没有选择
					builder_lastcheckdate.create(
							Tool.computationYear(Tool.getCurDate(), -10),
							Tool.computationYear(Tool.getCurDate(), 100), false)
							.show();

				} else {
					Date date = Tool.StringToDate(
							dataFactory.dataCar.getBuyCarDate_s("yyyyMMddHHmmss"),
							"yyyyMMddHHmmss");
					builder_lastcheckdate.create(date,
							Tool.computationYear(date, 100), false).show();
				}
				break;
			case R.id.dvalue_year_check_time: // 年检周期
				// These are the only cycle lengths offered, in years.
				Integer[] cycleYears = { 1, 2, 6 };
				final Dialog_Picker_Number.Builder builder_checkcycle = new Dialog_Picker_Number.Builder(
						this);
				builder_checkcycle.setMessage("单位：年");
				builder_checkcycle.setTitle("年检周期设置");
				builder_checkcycle.setPositiveButton("完成",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// The picked Integer is stored as text, so choosing 6 gives "6",
								// which setView shows as "6年".
								dvalue_yearcheck = builder_checkcycle
										.getCurValue().toString();
								act_MineYearCheck.this.setView();
								dialog.dismiss();
							}
						});
				builder_checkcycle.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder_checkcycle.create(cycleYears, true).show();
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back behaves like the left title button: the screen closes without saving.
		this.finish();
	}

}
