/*
 * Lists the traffic violations of the car held in dataFactory.dataCar. onCreate sets up the title
 * bar and the car and engine number labels, then immediately calls sendBreakCount, which sends the
 * user token and car id as a "jdata" JSON GET request. For stateCode 152, the handler from
 * BreakCountHandler rebuilds the static dataBreakRlues list from "illegalInfos" with Gson and
 * stores its size as the car's illegal count. It then calls setView, which either binds the list
 * to a BreakRluesAdapter or shows the nobreakrlues notice. The static engineNumber and cardNumber
 * are reset to "" when the screen is left by either back control.
 */
package com.lannofen.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lannofen.Adapter.BreakRluesAdapter;
import com.lannofen.ProtocalData;
import com.lannofen.Tools.Tool;
import com.lannofen.data.Data_Violation;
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
import java.util.List;

public class act_BreakRules extends BaseActivity implements View.OnClickListener,
		state {
	/**
	 * Static, so the values outlive this activity; both back paths reset them to "".
	 */
	public static String engineNumber = "";
	public static String cardNumber = "";
	ImageButton title_btn_left;

	ImageButton title_btn_right;

	TextView breake_rlue_carnumber, breake_rlue_enginnumber, title_text;

	/**
	 * Static and shared by all instances; each code-152 reply clears and refills it, so it holds
	 * the violations of the last car loaded.
	 */
	public static List<Data_Violation> dataBreakRlues = new ArrayList<Data_Violation>();

	BreakRluesAdapter breakRluesAdapter;

	ListView break_rlues_list;
	Dialog loadingDialog;

	LinearLayout nobreakrlues;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_detect_breakrulesinfo);
		MyApplication.getInstance().addActivity(this);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.style_title_normal);
		// A fresh instance has no dialog yet, so the loading dialog is built once per activity,
		// before the request whose onStart shows it.
		if (loadingDialog == null) {
			loadingDialog = dialogManager.getDialogManager()
					.createLoadingDialog(this, "数据加载中,请稍候");
		}

		title_btn_left = (ImageButton) findViewById(R.id.title_btn_left);
		title_btn_left.setImageResource(R.drawable.t_return);
		title_btn_left.setOnClickListener(this);
		title_btn_right = (ImageButton) findViewById(R.id.title_btn_right);
		title_btn_right.setOnClickListener(this);
		title_text = (TextView) findViewById(R.id.title_title);
		title_text.setText("违章信息");

		breake_rlue_carnumber = (TextView) findViewById(R.id.breake_rlue_carnumber);
		breake_rlue_enginnumber = (TextView) findViewById(R.id.breake_rlue_enginnumber);

		// With no current car both labels are blanked instead of showing stale numbers.
		if (dataFactory.dataCar != null) {
			breake_rlue_carnumber.setText(dataFactory.dataCar.getCarNum());
			breake_rlue_enginnumber.setText(dataFactory.dataCar
					.getEngineSerialNumber());
		} else {
			breake_rlue_carnumber.setText("");
			breake_rlue_enginnumber.setText("");
		}

		nobreakrlues = (LinearLayout) findViewById(R.id.nobreakrlues);

		// The empty notice stays hidden until setView decides from the reply whether there are
		// violations.
		nobreakrlues.setVisibility(View.INVISIBLE);

		break_rlues_list = (ListView) findViewById(R.id.break_rlues_list);
		// The request starts as soon as the views exist, because setView needs nobreakrlues and
		// break_rlues_list already bound.
		sendBreakCount();

	}

	/**
	 * Chooses between the list and the empty notice from dataBreakRlues; a null or empty list
	 * shows the notice and leaves any adapter already set in place.
	 */
	void setView() {
		if (dataBreakRlues != null && dataBreakRlues.size() > 0) {
			nobreakrlues.setVisibility(View.INVISIBLE);
			breakRluesAdapter = new BreakRluesAdapter(act_BreakRules.this,
					dataBreakRlues);
			break_rlues_list.setAdapter(breakRluesAdapter);
			// Removes the row separators from the list.
			break_rlues_list.setDivider(null);
			Tool.setListViewHeightBasedOnChildren(break_rlues_list);
		} else {
			nobreakrlues.setVisibility(View.VISIBLE);
		}
	}

	void sendBreakCount() {
		JsonObject param = new JsonObject();

		try {
			param.addProperty("token", dataFactory.dataUser.getToken());
			param.addProperty("carID", dataFactory.dataCar.getCarID());

		} catch (JsonIOException e) {
			e.printStackTrace();
		}
		RequestParams requestParams = new RequestParams();
		requestParams.put("jdata", param.toString());
		String url = ProtocalData.getUrl(43);
		dataFactory.asyncHttpClient.get(url, requestParams,
				BreakCountHandler());

	}

	protected AsyncHttpHandler BreakCountHandler() {
		return new AsyncHttpHandler() {
			@Override
			public void onSuccess(int statusCode, byte[] responseBody) {

				// Any HTTP status other than 200 is reported as a network error, without reading
				// the body.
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
						switch (stateResultReturn) {
						case 103:
							loadingDialog.dismiss();
							dialogManager.getDialogManager()
									.CreatReLoginDialgMsg(act_BreakRules.this);
							break;
						case 152:
							// Without "illegalInfos" the list is emptied, so no earlier car's
							// violations stay, and setView shows the empty notice.
							if (joall.has("illegalInfos")) {
								JsonArray illegalInfos = joall.get("illegalInfos").getAsJsonArray();

								Gson gson = new Gson();
								// Clearing rather than appending makes a second reply replace the
								// earlier rows instead of duplicating them.
								if (dataBreakRlues == null) {
									dataBreakRlues = new ArrayList<Data_Violation>();
								} else {
									dataBreakRlues.clear();
								}
								// The count is stored as text; for example, 3 entries become "3".
								dataFactory.dataCar.setIllegalCount(illegalInfos.size()
										+ "");
								for (int i = 0; i < illegalInfos.size(); i++) {
									JsonObject jo = illegalInfos.get(i)
											.getAsJsonObject();
									// Gson maps each JSON entry onto Data_Violation by field name.
									dataBreakRlues.add(gson.fromJson(jo,
											Data_Violation.class));

								}
							} else {
								dataBreakRlues.clear();
							}
							setView();
							break;

						default:
							dialogManager
									.getDialogManager()
									.createDialgMsg(act_BreakRules.this,
											msgResultReturn);
							break;
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					dialogManager
							.getDialogManager()
							.createDialgMsg(act_BreakRules.this,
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
						act_BreakRules.this, "网络连接超时或网络错误，请检查您的网络后重试");

			}
		};
	}

	@Override
	public void onClick(View v) {

		// Taps that Tool.isFastDoubleClick flags are ignored.
		if (!Tool.isFastDoubleClick()) {

			switch (v.getId()) {
			case R.id.title_btn_left:
				finish();
				engineNumber = "";
				cardNumber = "";
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The shared static numbers are reset before the activity finishes, as the title back
		// button also does.
		engineNumber = "";
		cardNumber = "";
		finish();
	}
}
