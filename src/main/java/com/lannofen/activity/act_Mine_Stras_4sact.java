/*
 * Shows a pull-to-refresh list of the activity posts the user signed up for, loaded from the
 * server as JSON. onCreate builds the title bar and list, binds an adapter to the static list
 * dataMy4act, and asks for page 0 with 5 items. Pulling down reloads from page 0, and pulling up
 * asks for the next page. Both use updateStras4sact and MyAttentionHandler, which read the static
 * updateType, act4sItemIndex and act4sTime. The static isSendingMy4sact flag lets only one update
 * request run at a time, and it is set back to true only when MyAttentionHandler finishes.
 */
package com.lannofen.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lannofen.Adapter.Post_4sact_Adapter;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own click listener and pull-to-refresh listener, so onClick, onPullDownToRefresh and
 * onPullUpToRefresh are all in this class.
 */
public class act_Mine_Stras_4sact extends BaseActivity implements
		state, OnClickListener, OnRefreshListener2 {
	ImageButton title_btn_right;
	TextView title_text;
	ImageButton title_btn_left; 
	PullToRefreshListView listView_my_4sact;
	Post_4sact_Adapter my4sactAdapter;
	Dialog loadingDialog;
	/**
	 * Number of posts held in dataMy4act by the latest replace or append. A pull-up sends it as
	 * currPageNum, so paging works by item offset, not page number.
	 */
	public static int act4sItemIndex = 0;
	/**
	 * True while no update request is in flight. The pull handlers set it to false and
	 * MyAttentionHandler sets it back to true, so a second pull during a request sends nothing.
	 */
	public static boolean isSendingMy4sact = true;
	/**
	 * Post time parsed from the list, sent as noteTime on pull-up; null makes a pull-up reload
	 * page 0 instead.
	 */
	public static Date act4sTime;
	static int enterStyle = 0;
	/**
	 * 0 for pull-down (reload), 1 for pull-up (append). It is read both when building the request
	 * and in its response handler, and it is only changed when no update request is in flight, so
	 * both steps see the same value.
	 */
	public static int updateType = 0;
	public void setEnterStyle(int ent)
	{
		enterStyle = ent;
	}
	/**
	 * Static, so loaded posts outlive this activity instance and are shown again by onResume; the
	 * adapter holds this same list and is told of in-place changes.
	 */
	public static List<Data_Posts> dataMy4act = new ArrayList<Data_Posts>(); 
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_mine_stra_myattention);
		MyApplication.getInstance().addActivity(this);
		/**
		 * 获取主页标题View控件
		 */
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.style_title_normal);

		 // Shown only by the first-load handlers; the update handler never touches it.
		 loadingDialog = dialogManager.getDialogManager()
				.createLoadingDialog(act_Mine_Stras_4sact.this, "数据加载中,请稍候");
		/**
		 * 获取主页标题View控件
		 */
		title_btn_left = (ImageButton) findViewById(R.id.title_btn_left);
		title_btn_left.setImageResource(R.drawable.t_return);
		title_btn_left.setOnClickListener(this);
		/**
		 * 获取主页标题View控件
		 */
		title_btn_right = (ImageButton) findViewById(R.id.title_btn_right);
		title_btn_right.setOnClickListener(this);
		/**
		 * 获取主页标题View控件
		 */
		title_text = (TextView) findViewById(R.id.title_title);
		title_text.setText("我报名的活动");
		listView_my_4sact = (PullToRefreshListView) findViewById(R.id.listView_my_attention);
		listView_my_4sact.setOnRefreshListener(this);

		// The adapter wraps the static list itself, which lets the handlers refill it in place and
		// just call notifyDataSetChanged.
		my4sactAdapter = new Post_4sact_Adapter(this , dataMy4act);
		listView_my_4sact.setAdapter(my4sactAdapter);
		
		// The first load runs on every onCreate, replacing whatever the static list held before.
		sendFristMine4act();
	}

	@Override
	public void onClick(View v) {
		// Clicks that come too fast after the previous one are dropped, so a double tap on the
		// back button runs finish only once.
		if (!Tool.isFastDoubleClick())
		{
		switch (v.getId()) {
		case R.id.title_btn_left:
			finish();
			break;
		case R.id.title_btn_right:
			break;
		case R.id.title_title:
			break;
		default:
			break;
		}
		}
	}
	/**发送首次获取我关注的活动帖子数据
	 */
    private void sendFristMine4act()
    {
		// Request body fields are built as JSON, then sent as a single string parameter named
		// jdata.
		JsonObject param = new JsonObject(); 
    	try {
			param.addProperty("token", dataFactory.dataUser.getToken());
			/**首次请求当前页号为0
			 */
			param.addProperty("currPageNum", 0);
			// The first page always asks for 5 posts.
			param.addProperty("pageDataCount", 5);
		} catch (JsonIOException e) {
			e.printStackTrace();
		}
		RequestParams requestParams = new RequestParams(); 
	    requestParams.put("jdata", param.toString());
	    // Same endpoint index as updateStras4sact, so the first load and later refreshes hit the
	    // same service with different paging fields.
	    String url = ProtocalData.getUrl(51);
	     dataFactory.asyncHttpClient.get(url, requestParams, FristMine4sactHandler());
    }
    protected AsyncHttpHandler FristMine4sactHandler() {
		return (new AsyncHttpHandler()
		{
			@Override
			public void onStart() {
				// Every path through onSuccess and onFailure below dismisses this dialog again.
				loadingDialog.show();
			}

			@Override
			public void onSuccess(int statusCode, byte[] responseBody) {
				switch (statusCode)
				{
				case 200:
					String str;
					try
					{
						str = new String(responseBody);
						// A body that is not JSON, or that lacks stateCode or stateMsg, throws
						// into the catch below, which closes the loading dialog.
						JsonElement jeall = new JsonParser().parse(str);
						JsonObject joall = jeall.getAsJsonObject();
						// A missing stateCode or stateMsg makes get return null, and the resulting
						// exception lands in the catch block.
						int stateResultReturn = joall.get("stateCode").getAsInt();
						String msgResultReturn = joall.get("stateMsg").getAsString();
						switch (stateResultReturn) {//根据返回结果码进行相应的处理
						// Code 103 opens the re-login dialog instead of showing stateMsg.
						case 103: {
							loadingDialog.dismiss();
							dialogManager.getDialogManager()
									.CreatReLoginDialgMsg(act_Mine_Stras_4sact.this);
							break;
						}
						case 168:// 活动播报
						{
							// If "data" is absent, nothing is changed.
							if (joall.has("data")) {
								JsonElement data = joall
										.get("data");
								JsonArray dataWithoudata = data
										.getAsJsonArray();
								Gson gson = new Gson();
								// The first load replaces the list rather than appending, so the
								// same object stays shared with the adapter.
								if (dataMy4act == null) {
									dataMy4act = new ArrayList<Data_Posts>();
								}
								else
								{
									dataMy4act.clear();
								}
								// The index restarts at the size of this page, e.g. 5 posts
								// returned gives 5.
								act4sItemIndex = 0;
								act4sItemIndex += dataWithoudata.size();
								for (int i = 0; i < dataWithoudata.size(); i++) {
									JsonObject jo = dataWithoudata.get(i)
											.getAsJsonObject();
									dataMy4act
											.add(gson.fromJson(
													jo,
													Data_Posts.class));
								}
								// The first post's time is stored as the paging anchor. Lists
								// with fewer than 4 posts clear it, so a pull-up reloads page 0.
								if(dataMy4act.size() >= 4)
								{
									act4sTime = Tool.StringToDate(dataMy4act.get(0).getPostTime_s(), "yyyyMMddHHmmss");
								}
								else
								{
									act4sTime = null;
								}
								// Only reached if the adapter was never made; onCreate normally
								// builds it before the request is sent.
								if (my4sactAdapter == null) {
									my4sactAdapter = new Post_4sact_Adapter(
											act_Mine_Stras_4sact.this,
											dataMy4act);
									listView_my_4sact
											.setAdapter(my4sactAdapter);
								} else {
									my4sactAdapter.notifyDataSetChanged();
								}
							}
							loadingDialog.dismiss();
							break;
						}
						default: {
							loadingDialog.dismiss();
							// 在对话框里显示提示信息
							dialogManager.getDialogManager()
									.createDialgMsg(
											act_Mine_Stras_4sact.this,
											msgResultReturn);
							break;
						}
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
						loadingDialog.dismiss();
						// 在对话框里显示提示信息
						dialogManager.getDialogManager().createDialgMsg(
								act_Mine_Stras_4sact.this, "网络连接超时或网络错误，请检查您的网络后重试");
					}
					break;
				// A non-200 status counts as a network error, with the same message as a parse
				// failure.
				default:
					loadingDialog.dismiss();
					// 在对话框里显示提示信息
					dialogManager.getDialogManager().createDialgMsg(
							act_Mine_Stras_4sact.this, "网络连接超时或网络错误，请检查您的网络后重试");
					break;
				}

			}

			@Override
			public void onFailure(int statusCode, byte[] responseBody)
			{
				loadingDialog.dismiss();
				// 在对话框里显示提示信息
				dialogManager.getDialogManager().createDialgMsg(
					act_Mine_Stras_4sact.this, "网络连接超时或网络错误，请检查您的网络后重试");
			}
			
		});

	}	
    /**请求关注的专业帖
     * @param type 专业帖类型
     */
    private void sendFristMineYama(int type)
    {
		JsonObject param = new JsonObject(); 
    	try {
    		param.addProperty("token", dataFactory.dataUser.getToken());
			/**首次请求当前页号为0
			 */
			param.addProperty("currPageNum", 0);
			param.addProperty("pageDataCount", 5);
			param.addProperty("businessType", type);
		} catch (JsonIOException e) {
			e.printStackTrace();
		}
		RequestParams requestParams = new RequestParams(); 
	    requestParams.put("jdata", param.toString());
	    String url = ProtocalData.getUrl(52);
	     dataFactory.asyncHttpClient.get(url, requestParams, FristMineYamaHandler());
    }
    /**
     * Mirrors FristMine4sactHandler except for the accepted code 167 and where the time anchor is
     * taken from.
     */
    protected AsyncHttpHandler FristMineYamaHandler() {
		return (new AsyncHttpHandler()
		{
			@Override
			public void onStart() {
				loadingDialog.show();
			}

			@Override
			public void onSuccess(int statusCode, byte[] responseBody) {
				switch (statusCode)
				{
				case 200:
					String str;
					try
					{
						str = new String(responseBody);
						JsonElement jeall = new JsonParser().parse(str);
						JsonObject joall = jeall.getAsJsonObject();
						int stateResultReturn = joall.get("stateCode").getAsInt();
						String msgResultReturn = joall.get("stateMsg").getAsString();
						switch (stateResultReturn) {//根据返回结果码进行相应的处理
						case 103: {
							loadingDialog.dismiss();
							dialogManager.getDialogManager()
									.CreatReLoginDialgMsg(act_Mine_Stras_4sact.this);
							break;
						}
						case 167://专业帖
						{
							if (joall.has("data")) {
								JsonElement data = joall
										.get("data");
								JsonArray dataWithoudata = data
										.getAsJsonArray();
								Gson gson = new Gson();
								if (dataMy4act == null) {
									dataMy4act = new ArrayList<Data_Posts>();
								}
								else
								{
									dataMy4act.clear();
								}
								act4sItemIndex = 0;
								act4sItemIndex += dataWithoudata.size();
								for (int i = 0; i < dataWithoudata.size(); i++) {
									JsonObject jo = dataWithoudata.get(i)
											.getAsJsonObject();
									dataMy4act
											.add(gson.fromJson(
													jo,
													Data_Posts.class));

								}
								// Here the anchor is the time of the fourth post (index 3); fewer
								// than 4 posts clears it.
								if(dataMy4act.size() >= 4)
								{
									act4sTime = Tool.StringToDate(dataMy4act.get(3).getPostTime_s(), "yyyyMMddHHmmss");
								}
								else
								{
									act4sTime = null;
								}
								if (my4sactAdapter == null) {
									my4sactAdapter = new Post_4sact_Adapter(
											act_Mine_Stras_4sact.this,
											dataMy4act);
									listView_my_4sact
											.setAdapter(my4sactAdapter);
								} else {
									my4sactAdapter.notifyDataSetChanged();
								}
							}
							loadingDialog.dismiss();
							break;
						}
						default: {
							loadingDialog.dismiss();
							// 在对话框里显示提示信息
							dialogManager.getDialogManager()
									.createDialgMsg(
											act_Mine_Stras_4sact.this,
											msgResultReturn);
							break;
						}
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
						loadingDialog.dismiss();
						// 在对话框里显示提示信息
						dialogManager.getDialogManager().createDialgMsg(
								act_Mine_Stras_4sact.this, "网络连接超时或网络错误，请检查您的网络后重试");
					}
					break;
				default:
					loadingDialog.dismiss();
					// 在对话框里显示提示信息
					dialogManager.getDialogManager().createDialgMsg(
							act_Mine_Stras_4sact.this, "网络连接超时或网络错误，请检查您的网络后重试");
					break;
				}

			}

			@Override
			public void onFailure(int statusCode, byte[] responseBody)
			{
				loadingDialog.dismiss();
				// 在对话框里显示提示信息
				dialogManager.getDialogManager().createDialgMsg(
					act_Mine_Stras_4sact.this, "网络连接超时或网络错误，请检查您的网络后重试");
			}
			
		});
	}	
    /**请求更新关注列表
     */
    private void updateStras4sact()
    {
		JsonObject param = new JsonObject(); 
    	try {
    		param.addProperty("token", dataFactory.dataUser.getToken());
    		// Pull-down and pull-up differ only in the paging fields; the token is always sent.
    		switch (updateType) {
			case 0:
			{
				// Pull-down reloads everything held so far in one page, at least 5: with 12 posts
				// held, pageDataCount is 12, and with 3 it is 5.
				param.addProperty("currPageNum", 0);
				int size;
				size = dataMy4act.size();
				if(size<5)
				{
					size = 5;
				}
				param.addProperty("pageDataCount", size);
			}
				break;
			case 1:
			{
				if(act4sTime!=null)
				{
					// Paging continues from the count of items already loaded, with the time of
					// the first item sent as noteTime. With 10 items held, currPageNum is 10 and
					// pageDataCount is 5.
					param.addProperty("currPageNum", act4sItemIndex);
					param.addProperty("pageDataCount", 5);
					param.addProperty("noteTime", Tool.dateToStringFromat(act4sTime, "yyyyMMddHHmmss"));
				}else{
					param.addProperty("currPageNum", 0);
					param.addProperty("pageDataCount", 5);
				}
			}
				break;
			default:
				break;
			}
		} catch (JsonIOException e) {
			e.printStackTrace();
		}
		RequestParams requestParams = new RequestParams(); 
	    requestParams.put("jdata", param.toString());
	    String url = ProtocalData.getUrl(51);
	     dataFactory.asyncHttpClient.get(url, requestParams, MyAttentionHandler());
    }

    /**
     * Handles responses for both pull directions. It uses no loading dialog and always ends by
     * closing the pull-to-refresh state and re-enabling requests.
     */
    protected AsyncHttpHandler MyAttentionHandler() {
		return (new AsyncHttpHandler()
		{
			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(int statusCode, byte[] responseBody) {
				switch (statusCode)
				{
				case 200:
					String str;
					try
					{
						str = new String(responseBody);
						JsonElement jeall = new JsonParser().parse(str);
						JsonObject joall = jeall.getAsJsonObject();
						int stateResultReturn = joall.get("stateCode").getAsInt();
						String msgResultReturn = joall.get("stateMsg").getAsString();
						switch (stateResultReturn) {//根据返回结果码进行相应的处理
						case 103: {
							dialogManager.getDialogManager()
									.CreatReLoginDialgMsg(act_Mine_Stras_4sact.this);
							break;
						}
						case 168:// 活动播报
						{
							if (joall.has("data")) {
								JsonElement data = joall
										.get("data");
								JsonArray dataWithoudata = data
										.getAsJsonArray();
								Gson gson = new Gson();
								if (dataMy4act == null) {
									dataMy4act = new ArrayList<Data_Posts>();
								}
								// Chooses replace or append from the same updateType the request
								// was built with.
								switch (updateType) {
								case 0:
									dataMy4act.clear();
									act4sItemIndex = 0;
									act4sItemIndex += dataWithoudata.size();
									break;
								// Pull-up appends and moves the offset on, e.g. 10 held plus 5
								// returned gives 15; with a null anchor it replaces instead, like
								// a pull-down.
								case 1:
									if(act4sTime == null)
									{
										act4sItemIndex = 0;
										act4sItemIndex += dataWithoudata.size();
										dataMy4act.clear();
										break;
									}
										act4sItemIndex += dataWithoudata.size();
									break;
								default:
									break;
								}
								// Parsed posts are added after any kept ones, in server order.
								for (int i = 0; i < dataWithoudata.size(); i++) {
									JsonObject jo = dataWithoudata.get(i)
											.getAsJsonObject();
									dataMy4act
											.add(gson.fromJson(
													jo,
													Data_Posts.class));
								}
								// act4sTime always comes from index 0 of the whole list, not of
								// the latest page. With fewer than 4 items it keeps its earlier
								// value, which may be null.
								if(dataMy4act.size() >= 4)
								{
									act4sTime = Tool.StringToDate(dataMy4act.get(0).getPostTime_s(), "yyyyMMddHHmmss");
								}
								if (my4sactAdapter == null) {
									my4sactAdapter = new Post_4sact_Adapter(
											act_Mine_Stras_4sact.this,
											dataMy4act);
									listView_my_4sact
											.setAdapter(my4sactAdapter);
								} else {
									my4sactAdapter.notifyDataSetChanged();
								}

							}
							break;
						}
						default: {
							// 在对话框里显示提示信息
							dialogManager.getDialogManager()
									.createDialgMsg(
											act_Mine_Stras_4sact.this,
											msgResultReturn);
							break;
						}
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
						// 在对话框里显示提示信息
						dialogManager.getDialogManager().createDialgMsg(
								act_Mine_Stras_4sact.this, "网络连接超时或网络错误，请检查您的网络后重试");
					}
					break;
				default:
					// 在对话框里显示提示信息
					dialogManager.getDialogManager().createDialgMsg(
							act_Mine_Stras_4sact.this, "网络连接超时或网络错误，请检查您的网络后重试");
					break;
				}
				// Runs after every status and state code, error or not, so the list leaves its
				// refreshing state and the next pull can send again.
				listView_my_4sact.onRefreshComplete();
				isSendingMy4sact =true;

			}

			// A failed request also closes the refresh state and sets the flag back; otherwise
			// later pulls would never send.
			@Override
			public void onFailure(int statusCode, byte[] responseBody)
			{
				// 在对话框里显示提示信息
				dialogManager.getDialogManager().createDialgMsg(
						act_Mine_Stras_4sact.this, "网络连接超时或网络错误，请检查您的网络后重试");
				// 结束刷新状态并允许再次刷新
				listView_my_4sact.onRefreshComplete();
				isSendingMy4sact =true;
			}
			
		});
	}	
    /**
     * Back closes the activity directly, the same as the title back button.
     */
    public void onBackPressed()
	{
		finish();
	}
    /**
     * The static list may have changed while the activity was away, so the adapter is refreshed,
     * or rebuilt if missing, each time it resumes.
     */
    protected void onResume() {
		super.onResume();
		if (my4sactAdapter == null) {
			my4sactAdapter = new Post_4sact_Adapter(this, dataMy4act);
			listView_my_4sact.setAdapter(my4sactAdapter);
		} else {
			my4sactAdapter.notifyDataSetChanged();
		}
    }





	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// The header's "last updated" label shows the current date and time in abbreviated form.
		String label = DateUtils.formatDateTime(getApplicationContext(),
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);

		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// If a request is already running, the pull only updates the label and sends nothing.
		if(isSendingMy4sact)
		{
			updateType = 0;
			isSendingMy4sact = false;
			updateStras4sact();
		}
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		String label = DateUtils.formatDateTime(getApplicationContext(),
				System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);

		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		if(isSendingMy4sact)
		{
			// Marks this as an append before building the request, because the same value later
			// tells the handler how to merge the results.
			updateType = 1;
			isSendingMy4sact = false;
			updateStras4sact();
		}
	}
 
}
