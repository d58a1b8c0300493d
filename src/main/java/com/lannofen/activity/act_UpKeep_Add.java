/*
 * Collects an upkeep reservation's date, time and store, then submits it. The picker dialogs write
 * the chosen date and time into dataFactory's static fields and set its isSelectUp flags. setView
 * turns those flags into button labels and runs on create, after each pick and on every resume.
 * Choosing a store first fetches the server area list, then the brand list if
 * dataFactory.carBrandMain is still null, and only then opens the store selection screen.
 * Submission is blocked until all three flags are set, and each request shows loadingDialog in
 * onStart and dismisses it when the reply or failure arrives.
 */
package com.lannofen.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lannofen.ProtocalData;
import com.lannofen.Tools.Sort;
import com.lannofen.Tools.Tool;
import com.lannofen.custom.Dialog_Custom;
import com.lannofen.custom.Dialog_Picker_Date;
import com.lannofen.custom.Dialog_Picker_Time;
import com.lannofen.data.Data_BrandMain;
import com.lannofen.data.Data_ServerArea;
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

/**
 * One onClick serves every button and tells them apart by view id.
 */
public class act_UpKeep_Add extends BaseActivity implements
		View.OnClickListener, state {
	ImageButton title_btn_left;
	ImageButton title_btn_right;
	TextView title_text;
	Button btn_add_date;
	Button btn_add_time;
	Button btn_add_area;
	Button btn_send_add;

	/**
	 * Created once in onCreate and shared by all three request handlers: each onStart shows it,
	 * and onSuccess and onFailure dismiss it.
	 */
	Dialog loadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This must exist before any request starts, because every handler's onStart calls show on
		// it.
		loadingDialog = dialogManager.getDialogManager()
				.createLoadingDialog(this, "数据加载中,请稍候");
		
		setContentView(R.layout.act_upkeep_add);

		
		MyApplication.getInstance().addActivity(this);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.style_title_normal);

		title_btn_left = (ImageButton) findViewById(R.id.title_btn_left);
		title_btn_left.setImageResource(R.drawable.t_return);
		title_btn_left.setOnClickListener(this);

		title_btn_right = (ImageButton) findViewById(R.id.title_btn_right);
		title_btn_right.setOnClickListener(this);
		// The right title button keeps a listener but is hidden with INVISIBLE, which still
		// reserves its space in the title. onClick has no case for it, so it would fall to default
		// anyway.
		title_btn_right.setVisibility(View.INVISIBLE);

		title_text = (TextView) findViewById(R.id.title_title);
		title_text.setText("添加预约");

		btn_add_date = (Button) findViewById(R.id.btn_add_date);
		btn_add_date.setOnClickListener(this);

		btn_add_time = (Button) findViewById(R.id.btn_add_time);
		btn_add_time.setOnClickListener(this);

		btn_add_area = (Button) findViewById(R.id.btn_add_area);
		btn_add_area.setOnClickListener(this);

		btn_send_add = (Button) findViewById(R.id.btn_send_add);
		btn_send_add.setOnClickListener(this);

		// Fills the three selection buttons from dataFactory, so choices already recorded there
		// show as soon as the screen opens.
		setView();
	}

	/**
	 * Each button shows the stored value when its flag is true and a prompt otherwise. The store
	 * label reads selectServerStore, so that field must be non-null whenever isSelectUpStore is
	 * true.
	 */
	void setView() {
		if (dataFactory.isSelectUpDate == true) {
			btn_add_date.setText(dataFactory.getDateAddUpkeep_s("yyyy-MM-dd"));
		} else {
			btn_add_date.setText("请选择保养预约日期");
		}

		if (dataFactory.isSelectUpTime == true) {
			// The stored time is formatted as two-digit hours and minutes, so a pick of 9:05 shows
			// as 09:05.
			btn_add_time.setText(dataFactory.getTimeAddUpkeep_s("HH:mm"));
		} else {
			btn_add_time.setText("请选择保养预约时间");
		}

		if (dataFactory.isSelectUpStore == true) {
			btn_add_area.setText(dataFactory.selectServerStore.getShopName());
		} else {
			btn_add_area.setText("请选择保养预约店面");
		}

	}

	@Override
	public void onClick(View v) {
		// Clicks that Tool.isFastDoubleClick reports as too quick do nothing, so a double tap
		// cannot open two pickers or send the reservation twice.
		if (Tool.isFastDoubleClick()) {
		} else {
			switch (v.getId()) {
			case R.id.title_btn_left:
				finish();
				break;

			case R.id.btn_add_date:
				Dialog_Picker_Date.Builder builder_add_date = new Dialog_Picker_Date.Builder(
						this);
				builder_add_date.setTitle("保养预约日期");
				builder_add_date.setPositiveButton("完成",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								// The date is stored before the flag is set and setView runs,
								// because setView reads both.
								dataFactory.setDateAddUpkeep_s(builder_add_date
										.getSelectDate());
								dataFactory.isSelectUpDate = true;
								setView();
								dialog.dismiss();
							}
						});

				builder_add_date.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				// The date picker offers dates from the current date up to the date that
				// Tool.computationYear gives one year later.
				builder_add_date.create(Tool.getCurDate(),
						Tool.computationYear(Tool.getCurDate(), 1), false)
						.show();

				break;
			case R.id.btn_add_time:

				Dialog_Picker_Time.Builder builder_add_time = new Dialog_Picker_Time.Builder(
						this);
				builder_add_time.setTitle("保养预约时间");
				builder_add_time.setPositiveButton("完成",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								dataFactory.setTimeAddUpkeep_s(builder_add_time
										.getSelectTime());
								dataFactory.isSelectUpTime = true;

								setView();

								dialog.dismiss();
							}
						});

				builder_add_time.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});

				// Both bounds start from the current date and change only the hour and minute, so
				// the time picker runs from 08:30 to 21:30.
				Date sTime = Tool.getCurDate();
				sTime.setHours(8);
				sTime.setMinutes(30);

				Date eTime = Tool.getCurDate();
				eTime.setHours(21);
				eTime.setMinutes(30);
				builder_add_time.create(sTime, eTime).show();

				break;

			case R.id.btn_add_area:
				sendServerArea();
				break;

			case R.id.btn_send_add:
				// The checks run in the order date, time, store, so only the first missing choice
				// is reported. sendAddupkeep runs only when all three flags are true.
				if (dataFactory.isSelectUpDate == false) {
					dialogManager.getDialogManager().createDialgMsg(
							act_UpKeep_Add.this, "请设置预约日期");
				} else {
					if (dataFactory.isSelectUpTime == false) {
						dialogManager.getDialogManager().createDialgMsg(
								act_UpKeep_Add.this, "请设置预约时间");
					} else {
						if (dataFactory.isSelectUpStore == false) {
							dialogManager.getDialogManager().createDialgMsg(
									act_UpKeep_Add.this, "请选择预约店面");
						}else{
							sendAddupkeep();
						}
					}
				}

				break;

			default:
				break;
			}
		}
	}

	private void sendAddupkeep() {

		JsonObject param = new JsonObject();

		try {
			param.addProperty("token", dataFactory.dataUser.getToken());
			param.addProperty("shopkeeperId",
					dataFactory.selectServerStore.getShopkeeperID());
			// reservationTime joins the eight "yyyyMMdd" digits and the four "HHmm" digits into
			// one 12-digit string, so a 08:30 pick adds 0830 after the date digits.
			param.addProperty("reservationTime", dataFactory.getDateAddUpkeep_s("yyyyMMdd")+dataFactory.getTimeAddUpkeep_s("HHmm"));
		} catch (JsonIOException e) {
			e.printStackTrace();
		}

		RequestParams requestParams = new RequestParams();
		requestParams.put("jdata", param.toString());
		String url = ProtocalData.getUrl(17);
		dataFactory.asyncHttpClient.get(this, url, requestParams,
				AddupkeepResonseHandler());
	}

	/**
	 * A non-200 status and a transport failure both show the network error text. On a 200 reply,
	 * stateCode 103 asks for re-login, 123 shows stateMsg in a prompt whose button closes this
	 * screen, and any other code shows stateMsg in a plain dialog.
	 */
	protected AsyncHttpHandler AddupkeepResonseHandler() {
		return new AsyncHttpHandler() {

			@Override
			public void onSuccess(int statusCode, byte[] responseBody) {
				switch (statusCode) {
				case 200:
					try {
						String str = new String(responseBody);
						JsonParser jpe = new JsonParser();
						JsonElement joe = jpe.parse(str);
						JsonObject joall = joe.getAsJsonObject();
						int stateResultReturn = joall.get("stateCode")
								.getAsInt();
						String msgResultReturn = joall.get("stateMsg")
								.getAsString();
						switch (stateResultReturn) {
						case 103:
							loadingDialog.dismiss();
							dialogManager.getDialogManager()
									.CreatReLoginDialgMsg(act_UpKeep_Add.this);
							break;
						case 123:
							Dialog_Custom.Builder builder = new Dialog_Custom.Builder(act_UpKeep_Add.this);
					        builder.setMessage(msgResultReturn);
					        builder.setTitle("温馨提示");
					        builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
					            public void onClick(DialogInterface dialog, int which) {
					                dialog.dismiss();
					                // The screen finishes only after the user confirms, so the
					                // result message stays readable until then.
					                act_UpKeep_Add.this.finish();
					            }
					        });
					        builder.create(true).show();
							break;
						default:
							dialogManager.getDialogManager().createDialgMsg(
									act_UpKeep_Add.this, msgResultReturn);
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;

				default:
					dialogManager
							.getDialogManager()
							.createDialgMsg(act_UpKeep_Add.this,
									"网络连接超时或网络错误，请检查您的网络后重试");
					break;
				}
				// This runs after every path through the status switch, including a caught parse
				// error, so the loading dialog does not stay up after a reply.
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
						act_UpKeep_Add.this, "网络连接超时或网络错误，请检查您的网络后重试");
			}
		};
	}

	/**
	 * The request carries only the user's token. The reply must fill dataFactory.dataServerArea
	 * before the store screen can open.
	 */
	private void sendServerArea() {

		JsonObject param = new JsonObject();

		try {
			param.addProperty("token", dataFactory.dataUser.getToken());
		} catch (JsonIOException e) {
			e.printStackTrace();
		}

		RequestParams requestParams = new RequestParams();
		requestParams.put("jdata", param.toString());
		String url = ProtocalData.getUrl(15);
		dataFactory.asyncHttpClient.get(this, url, requestParams,
				ServerAreaResonseHandler());
	}

	/**
	 * stateCode 121 replaces the cached area list with the decoded data array, then moves on to
	 * brand loading or straight to the store screen. Code 103 asks for re-login, and any other
	 * code shows stateMsg.
	 */
	protected AsyncHttpHandler ServerAreaResonseHandler() {
		return new AsyncHttpHandler() {

			@Override
			public void onSuccess(int statusCode, byte[] responseBody) {
				switch (statusCode) {
				case 200:
					try {
						String str = new String(responseBody);
						JsonParser jpe = new JsonParser();
						JsonElement joe = jpe.parse(str);
						JsonObject joall = joe.getAsJsonObject();
						int stateResultReturn = joall.get("stateCode")
								.getAsInt();
						String msgResultReturn = joall.get("stateMsg")
								.getAsString();
						switch (stateResultReturn) {
						case 103:
							loadingDialog.dismiss();
							dialogManager.getDialogManager()
									.CreatReLoginDialgMsg(act_UpKeep_Add.this);
							break;

						case 121:
							JsonArray data = joall.get("data")
									.getAsJsonArray();
							Gson gson = new Gson();
							// A null list is created on first use. Later replies clear it first,
							// so areas from an earlier fetch do not pile up.
							if (dataFactory.dataServerArea == null) {
								dataFactory.dataServerArea = new ArrayList<>();
							} else {
								dataFactory.dataServerArea.clear();
							}

							for (int i = 0; i < data.size(); i++) {
								// Each element is cast to JsonObject; an element of another JSON
								// type throws, and the surrounding catch prints it.
								JsonObject singledata = (JsonObject) data
										.get(i);
								dataFactory.dataServerArea.add(gson.fromJson(
										singledata, Data_ServerArea.class));
							}
							
							// Brands must be loaded before the store selection screen opens
							if (dataFactory.carBrandMain == null) {
								sendBrandMain();
							} else {
								Tool.startActWithoutFinish(act_UpKeep_Add.this,
										act_SelectStore_BrandAndCity.class);
							}
							break;

						default:
							dialogManager.getDialogManager().createDialgMsg(
									act_UpKeep_Add.this, msgResultReturn);
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;

				default:
					dialogManager
							.getDialogManager()
							.createDialgMsg(act_UpKeep_Add.this,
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
				loadingDialog.dismiss();
				dialogManager.getDialogManager().createDialgMsg(
						act_UpKeep_Add.this, "网络连接超时或网络错误，请检查您的网络后重试");
			}
		};
	}

	/**
	 * jdata is an empty JSON object here, so the brand request sends no token.
	 */
	private void sendBrandMain() {

		JsonObject param = new JsonObject();

		RequestParams requestParams = new RequestParams();
		requestParams.put("jdata", param.toString());
		String url = ProtocalData.getUrl(8);
		dataFactory.asyncHttpClient.get(this, url, requestParams,
				BrandResonseHandler());
	}

	protected AsyncHttpHandler BrandResonseHandler() {
		return new AsyncHttpHandler() {

			@Override
			public void onSuccess(int statusCode, byte[] responseBody) {
				switch (statusCode) {
				case 200:
					try {
						String str = new String(responseBody);
						JsonParser jpe = new JsonParser();
						JsonElement joe = jpe.parse(str);
						JsonObject joall = joe.getAsJsonObject();
						int stateResultReturn = joall.get("stateCode")
								.getAsInt();
						String msgResultReturn = joall.get("stateMsg")
								.getAsString();
						switch (stateResultReturn) {
						case 103:
							loadingDialog.dismiss();
							dialogManager.getDialogManager()
									.CreatReLoginDialgMsg(act_UpKeep_Add.this);
							break;

						// stateCode 113 is the branch that fills and sorts the brand list and then
						// opens the store screen.
						case 113:
							JsonArray data = joall.get("data")
									.getAsJsonArray();
							Gson gson = new Gson();

							// As with areas, the list is created once and cleared on later
							// replies.
							if (dataFactory.carBrandMain == null) {
								dataFactory.carBrandMain = new ArrayList<Data_BrandMain>();
							} else {
								dataFactory.carBrandMain.clear();
							}

							for (int i = 0; i < data.size(); i++) {
								JsonObject singledata = (JsonObject) data
										.get(i);
								dataFactory.carBrandMain.add(gson.fromJson(
										singledata, com.lannofen.data.Data_BrandMain.class));
							}
							
							// The list returned by Sort.sortBrand replaces
							// dataFactory.carBrandMain before the store screen opens, so that
							// screen reads the sorted order.
							Sort sort = new Sort();
							dataFactory.carBrandMain =sort.sortBrand(dataFactory.carBrandMain);
							
							Tool.startActWithoutFinish(act_UpKeep_Add.this,
									act_SelectStore_BrandAndCity.class);
							break;

						default:
							dialogManager.getDialogManager().createDialgMsg(
									act_UpKeep_Add.this, msgResultReturn);
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;

				default:
					dialogManager
							.getDialogManager()
							.createDialgMsg(act_UpKeep_Add.this,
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
				loadingDialog.dismiss();
				dialogManager.getDialogManager().createDialgMsg(
						act_UpKeep_Add.this, "网络连接超时或网络错误，请检查您的网络后重试");
			}
		};
	}

	/**
	 * Back only finishes this screen. The selections stay in dataFactory's static fields, so
	 * reopening the screen shows them again through setView.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Refreshes the labels each time the screen returns to the front. This picks up any change
	 * made to dataFactory's selection fields while another screen was on top.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		setView();
	}
}
