/*
 * Shows a pull-to-refresh list of the user's posts, fetched page by page from one endpoint with
 * the business type taken from the static enterStyle. onCreate binds an adapter to the static list
 * data_mine_cream and sends a first 5-row request behind a loading dialog. Pull-down reloads from
 * offset 0. Pull-up appends rows after a cursor built from creamItemIndex and creamPostTime. Both
 * handlers mutate that shared static list in place and then notify the adapter. The list, cursor
 * and mode flags are static, so they outlive this activity instance.
 */
package com.lannofen.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lannofen.Adapter.Post_Cream_Adapter;
import com.lannofen.ProtocalData;
import com.lannofen.Tools.Tool;
import com.lannofen.data.Data_Posts;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class act_Mine_Stras_cream extends BaseActivity implements
		state, View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2 {

	/**
	 * The adapter holds this exact list object, so the handlers clear and add in place before
	 * calling notifyDataSetChanged.
	 */
	public static List<Data_Posts> data_mine_cream = new ArrayList<Data_Posts>();
	Dialog loadingDialog;
	TextView title_text;
	
	ImageButton title_btn_left;
	ImageButton title_btn_right;
	
	PullToRefreshListView listView_stras_cream;
	Post_Cream_Adapter strasCreamAdapter;
	
	/**
	 * Post time of row 0, parsed with the pattern yyyyMMddHHmmss. While it is null, a load-more
	 * restarts from offset 0 and replaces the list.
	 */
	public static Date creamPostTime = null;
	/**
	 * Count of rows loaded so far, sent as currPageNum on a load-more, so it counts rows rather
	 * than pages. After two 5-row loads it is 10.
	 */
	public static int creamItemIndex = 0;

	// 0: default, 1: commented posts, 2: liked posts
	static int enterStyle = 0;
	/**
	 * Must be called before this activity is created, because onCreate reads enterStyle for the
	 * title and for the first request's businessType.
	 */
	public static void setEnterStyle(int ent){
		enterStyle = ent;
	}

	/**
	 * True while no refresh request is outstanding. The pull handlers clear it before sending, and
	 * the refresh handler's callbacks set it back.
	 */
	public boolean isSendingMyActive = true;
	public static int updateType = 0;// 0:Fresh, 1:add_Date

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mine_stra_cream);
		MyApplication.getInstance().addActivity(this);// 把当前Activity加进Application List

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,	R.layout.style_title_normal);
		
		// Created once here. The first-load handler shows it in onStart and dismisses it on each
		// of its outcomes.
		loadingDialog = dialogManager.getDialogManager().createLoadingDialog(this, "数据加载中,请稍候");

		title_btn_left = (ImageButton) findViewById(R.id.title_btn_left);
		title_btn_left.setImageResource(R.drawable.t_return);
		title_btn_left.setOnClickListener(this);
		title_btn_right = (ImageButton) findViewById(R.id.title_btn_right);
		title_btn_right.setOnClickListener(this);
		
		title_text = (TextView) findViewById(R.id.title_title);
		// Any other value leaves the title text from the layout unchanged.
		switch (enterStyle){
		case 1:
			title_text.setText("我评论过的");
			break;
		case 2:
			title_text.setText("我赞过的");
			break;
		default:
			break;
		}
		
		listView_stras_cream = (PullToRefreshListView)findViewById(R.id.listView_stras_cream);
		listView_stras_cream.setOnRefreshListener(this);
		
		strasCreamAdapter = new Post_Cream_Adapter(this,data_mine_cream);
		listView_stras_cream.setAdapter(strasCreamAdapter);
		
		// Each creation starts with a fresh first page, which replaces whatever the static list
		// still holds.
		sendFristMineCream(enterStyle);
	}

	@Override
	public void onClick(View v) {
		// Taps for which Tool.isFastDoubleClick returns true are ignored. The right title button
		// is registered but falls through to the default case.
		if (!Tool.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.title_btn_left:
				this.finish();
				break;
		
			default:
				break;
			}
		}
	}

	/**
	 * Sends page 0 with 5 rows as a JSON string in the jdata parameter, to the same endpoint index
	 * 50 used by updateMineCream.
	 */
	private void sendFristMineCream(int type){
		JsonObject param = new JsonObject();
		try {
			param.addProperty("token", dataFactory.dataUser.getToken());
			// fresh
			param.addProperty("currPageNum", 0);
			param.addProperty("pageDataCount", 5);
			param.addProperty("businessType",type);
		} catch (JsonIOException e) {
			e.printStackTrace();
		}

		RequestParams requestParams = new RequestParams();
		requestParams.put("jdata", param.toString());

		String url = ProtocalData.getUrl(50);

		dataFactory.asyncHttpClient.get(url, requestParams,
				FristMineCreamHandler());

	}
	
	protected AsyncHttpHandler FristMineCreamHandler() {

		return new AsyncHttpHandler() {
			@Override
			public void onStart() {
				loadingDialog.show();
			}

			@Override
			public void onSuccess(int statusCode, byte[] responseBody) {
				// Only a 200 status is parsed. Any other success code gets the generic network
				// error message.
				switch (statusCode) {

				case 200:
					try {
						String str = new String(responseBody);
						JsonParser parser = new JsonParser();
						JsonElement jeall;
						jeall = parser.parse(str);

						JsonObject joall = jeall.getAsJsonObject();

						// A reply without stateCode or stateMsg makes get return null and throws
						// here, which lands in the catch below as a network error.
						int stateResultReturn = joall.get("stateCode")
								.getAsInt();

						String msgResultReturn = joall.get("stateMsg")
								.getAsString();

						switch (stateResultReturn) {
						// 有数据返回
						case 166:

							// A 166 reply with no data key leaves the list untouched and only
							// dismisses the dialog.
							if (joall.has("data")) {
								JsonElement data = joall.get("data");
								JsonArray dataWithoudata = data.getAsJsonArray();

								Gson gson = new Gson();
								// 取出真实的data中的每个数据
								if (data_mine_cream == null) {
									data_mine_cream = new ArrayList<Data_Posts>();
								} else {
									data_mine_cream.clear();

								}
								
								// Resets the offset to the number of rows received, for example 5
								// when the first page is full.
								creamItemIndex = 0;
								creamItemIndex += dataWithoudata.size();
								
								for (int i = 0; i < dataWithoudata.size(); i++) {
									JsonObject jo = dataWithoudata.get(i)
											.getAsJsonObject();

									data_mine_cream.add(gson.fromJson(jo,
											Data_Posts.class));

								}
								
								// The first post's time becomes the cursor sent as noteTime on
								// the next load-more. With fewer than 4 rows it is cleared, so a
								// load-more reloads from page 0.
								if (data_mine_cream.size() >= 4) {
									creamPostTime = Tool.StringToDate(data_mine_cream.get(0)
											.getPostTime_s(), "yyyyMMddHHmmss");
								} else {
									creamPostTime = null;
								}
								
								if (strasCreamAdapter == null) {
									strasCreamAdapter = new Post_Cream_Adapter(act_Mine_Stras_cream.this,
											data_mine_cream);
									listView_stras_cream.setAdapter(strasCreamAdapter);
								} else {
									strasCreamAdapter.notifyDataSetChanged();
								}

							}
							loadingDialog.dismiss();
							break;

						// State code 103 shows the re-login dialog instead of the server message.
						case 103:
							
							loadingDialog.dismiss();
							dialogManager.getDialogManager().CreatReLoginDialgMsg(
									act_Mine_Stras_cream.this);

							break;
		             default:
							
							loadingDialog.dismiss();
							dialogManager.getDialogManager().createDialgMsg(
									act_Mine_Stras_cream.this, msgResultReturn);
							break;

						}

					} catch (Exception e) {
						// Any parse or cast failure is reported to the user the same way as a
						// network failure.
						e.printStackTrace();
						loadingDialog.dismiss();
						dialogManager.getDialogManager().createDialgMsg(
								act_Mine_Stras_cream.this, "网络连接超时或网络错误，请检查您的网络后重试");
					}
					
					
					break;

				default:
					
					loadingDialog.dismiss();
					dialogManager.getDialogManager().createDialgMsg(
							act_Mine_Stras_cream.this, "网络连接超时或网络错误，请检查您的网络后重试");
					break;
				}
			}

			@Override
			public void onFailure(int statusCode, byte[] responseBody) {
				loadingDialog.dismiss();
				
				dialogManager.getDialogManager().createDialgMsg(
						act_Mine_Stras_cream.this, "网络连接超时或网络错误，请检查您的网络后重试");

			}

		};
	}
	/**
	 * Builds the refresh request from updateType. In mode 0, a list of 12 rows asks for page 0
	 * with 12 rows, so the refresh keeps the visible length, and 3 rows are raised to 5. In mode 1
	 * with a cursor, after a 5-row first load it sends currPageNum 5, pageDataCount 5 and the
	 * cursor time as noteTime.
	 */
	private void updateMineCream(int type) {

		JsonObject param = new JsonObject();
		try {
			param.addProperty("token", dataFactory.dataUser.getToken());
			param.addProperty("businessType", type);
			switch (updateType) {
			case 0:

				param.addProperty("currPageNum", 0);
				int num = 0;
				num = data_mine_cream.size();
				if (num < 5) {
					num = 5;
				}
				param.addProperty("pageDataCount", num);
				break;
			case 1:
				if (creamPostTime != null) {
					param.addProperty("currPageNum", creamItemIndex);
					param.addProperty("pageDataCount", 5);
					param.addProperty("noteTime", Tool.dateToStringFromat(creamPostTime,"yyyyMMddHHmmss"));
				} else {
					// Without a cursor, the load-more acts as a 5-row reload from the start, and
					// the handler then replaces the list.
					param.addProperty("currPageNum", 0);
					param.addProperty("pageDataCount", 5);
				}
				break;
			}

		} catch (JsonIOException e) {
			e.printStackTrace();
		}
		RequestParams requestParams = new RequestParams();
		requestParams.put("jdata", param.toString());
		String url = ProtocalData.getUrl(50);

		dataFactory.asyncHttpClient.get(url, requestParams,
				updateMineCreamHandler());

	}


	/**
	 * onStart is empty because the pull-to-refresh header shows progress instead of the loading
	 * dialog.
	 */
	protected AsyncHttpHandler updateMineCreamHandler() {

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
						JsonParser parser = new JsonParser();
						JsonElement jeall;
						jeall = parser.parse(str);

						JsonObject joall = jeall.getAsJsonObject();

						int stateResultReturn = joall.get("stateCode")
								.getAsInt();

						String msgResultReturn = joall.get("stateMsg")
								.getAsString();
						switch (stateResultReturn) {
						// 有数据返回
						case 166:

							if (joall.has("data")) {
								JsonElement data = joall.get("data");
								JsonArray dataWithoudata = data.getAsJsonArray();
								
								Gson gson = new Gson();
								// 取出真实的data中的每个数据
								if (data_mine_cream == null) {
									data_mine_cream = new ArrayList<Data_Posts>();
								}

								// Mode 0 replaces the list and resets the offset. Mode 1 appends
								// and advances the offset, for example from 5 to 10.
								switch (updateType) {
								case 0:

									data_mine_cream.clear();
									creamItemIndex = dataWithoudata.size();

									break;
								case 1:

									// A null cursor means the request went out as page 0, so the
									// rows replace the list instead of being appended.
									if (creamPostTime == null) {
										creamItemIndex = dataWithoudata.size();
										data_mine_cream.clear();
									} else {
										creamItemIndex += dataWithoudata.size();
									}
									break;
								}

								for (int i = 0; i < dataWithoudata.size(); i++) {
									JsonObject jo = dataWithoudata.get(i)
											.getAsJsonObject();

									data_mine_cream.add(gson.fromJson(jo,
											Data_Posts.class));

								}

								// Always taken from row 0 of the whole list, the newest post.
								// Once more than one page has been appended, the cursor no longer
								// points at the last row loaded.
								if (data_mine_cream.size() >= 4) {
									// Reached only with 4 or more rows in total. With fewer, the
									// cursor keeps its earlier value, whereas the first load
									// clears it.
									creamPostTime = Tool.StringToDate(data_mine_cream.get(0)
											.getPostTime_s(), "yyyyMMddHHmmss");
								}
								
								if (strasCreamAdapter == null) {
									strasCreamAdapter = new Post_Cream_Adapter(act_Mine_Stras_cream.this,
											data_mine_cream);
									listView_stras_cream.setAdapter(strasCreamAdapter);
								} else {
									strasCreamAdapter.notifyDataSetChanged();
								}

							}
							break;
						case 103:
							dialogManager.getDialogManager().CreatReLoginDialgMsg(
									act_Mine_Stras_cream.this);
							break;
						default:

							// Unknown state codes show the server's stateMsg text to the user.
							dialogManager.getDialogManager().createDialgMsg(
									act_Mine_Stras_cream.this, msgResultReturn);
							break;

						}

					} catch (Exception e) {
						e.printStackTrace();
						dialogManager.getDialogManager().createDialgMsg(
								act_Mine_Stras_cream.this, "网络连接超时或网络错误，请检查您的网络后重试");
					}

					break;

				default:
					dialogManager.getDialogManager().createDialgMsg(
							act_Mine_Stras_cream.this, "网络连接超时或网络错误，请检查您的网络后重试");
					break;
				}
				// Runs after every success-path branch, as does onFailure, so the header spinner
				// always stops and the next pull can send again.
				listView_stras_cream.onRefreshComplete();
				isSendingMyActive = true;

			}

			@Override
			public void onFailure(int statusCode, byte[] responseBody) {
				dialogManager.getDialogManager().createDialgMsg(
						act_Mine_Stras_cream.this, "网络连接超时或网络错误，请检查您的网络后重试");
				listView_stras_cream.onRefreshComplete();
				isSendingMyActive = true;

			}

		};
	}
	
	@Override
	public void onBackPressed() {
		// 点击回退按钮时的动作
		
		this.finish();
		
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (strasCreamAdapter == null) {
			strasCreamAdapter = new Post_Cream_Adapter(act_Mine_Stras_cream.this,
					data_mine_cream);
			listView_stras_cream.setAdapter(strasCreamAdapter);
		} else {
			strasCreamAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPullDownToRefresh(final PullToRefreshBase refreshView) {
		String label = DateUtils.formatDateTime(getApplicationContext(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// A pull during an outstanding request sends nothing. Its header stays busy until the
		// pending response calls onRefreshComplete.
		if (isSendingMyActive) {
			isSendingMyActive = false;
			updateType = 0;
			updateMineCream(enterStyle);
		}
	}

	@Override
	public void onPullUpToRefresh(final PullToRefreshBase refreshView) {

		String label = DateUtils.formatDateTime(getApplicationContext(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		if (isSendingMyActive) {
			isSendingMyActive = false;

			updateType = 1;
			updateMineCream(enterStyle);

		}

	}

}
