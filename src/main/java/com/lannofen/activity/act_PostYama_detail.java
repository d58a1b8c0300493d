/*
 * Shows one post in a WebView after a caller picks it through one of the two static setPostContent
 * methods: either a full Data_Posts or only a note id, with isJustCreat recording which. onCreate
 * and onResume build the post URL from that static state, and onCreate also sets the like icon. A
 * tap on the like area sends type 1 or 3 through sendGuanzhu. On state code 164, AddGuanzhuHandler
 * repaints the icon and reloads the page, and isClickZan blocks further taps until the response or
 * failure arrives. Swipes inside the WebView slide the bottom bar out or back in.
 */
package com.lannofen.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lannofen.ProtocalData;
import com.lannofen.Tools.Tool;
import com.lannofen.data.Data_Posts;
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
 * 页面 消息--帖子详情
 * 
 */
public class act_PostYama_detail extends BaseActivity implements
		View.OnClickListener, state {
	// 标题
	TextView title_text;
	// 返回分享
	ImageButton title_btn_left, title_btn_right;
	WebView postDetail;
	LinearLayout botton_area;
	/**
	 * Lets the touch listener start an animation only when the bar's state changes, not on every
	 * move event.
	 */
	public boolean isInscreen = true; // 当前显示的区域 是否用显示在屏幕上。
	/**
	 * These static fields are shared by every instance and must be set by setPostContent before
	 * the activity starts. onCreate finishes at once if neither mode has data.
	 */
	static boolean isJustCreat = false; // 是否刚才用noteid 创建。
	static boolean isTempZan = false; // isJustCreat==true的時候，暂时的赞
	static String NoteId = ""; // 需要显示帖子的noteid
	static Data_Posts dposts;
	Animation hideBar;// 底边栏隐藏
	Animation showBar;// 底边栏显示
	// loading等待的dialog
	Dialog loadingDialog;
	/**
	 * Set to false when a like request is sent and back to true in both handler callbacks, so only
	 * one request is in flight at a time.
	 */
	boolean isClickZan = true;
	/**
	 * for 帖子详情部分
	 * 
	 * */
	// 赞按钮
	ImageView cream_zan_icon;

	/**
	 * 用帖子数据设置要显示的帖子
	 * 
	 * @param dp
	 */
	public static void setPostContent(Data_Posts dp) {
		// Choosing the object mode makes every later isJustCreat branch read dposts instead of
		// NoteId.
		isJustCreat = false;
		dposts = dp;
		NoteId = null;
	}

	/**
	 * 只知道NoteID 时设置要显示的帖子
	 * 
	 * @param notid
	 */
	public static void setPostContent(String notid) {
		// dposts is nulled here, so in id mode every access to it must sit behind an isJustCreat
		// check, as it does below.
		isJustCreat = true;
		NoteId = notid;
		dposts = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 进程被回收后重建时静态数据已清空，没有帖子可显示则关闭
		if (!isJustCreat && dposts == null) {
			finish();
			return;
		}
		// 数据加载中等待的dialog
		loadingDialog = dialogManager.getDialogManager()
				.createLoadingDialog(this, "数据加载中,请稍候");
		setContentView(R.layout.act_post_yama_detail);
		MyApplication.getInstance().addActivity(this);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.style_title_normal);
		// title
		title_btn_left = (ImageButton) findViewById(R.id.title_btn_left);
		title_btn_left.setImageResource(R.drawable.t_return);
		title_btn_left.setOnClickListener(this);
		title_btn_right = (ImageButton) findViewById(R.id.title_btn_right);
		title_btn_right.setImageResource(R.drawable.t_share);
		title_btn_right.setOnClickListener(this);
		title_text = (TextView) findViewById(R.id.title_title);
		/**
		 * 帖子详情start
		 */
		postDetail = (WebView) findViewById(R.id.post_webView);
		LinearLayout cream_zan_area = (LinearLayout) findViewById(R.id.cream_zan_area);
		cream_zan_area.setOnClickListener(this);
		LinearLayout cream_replay_area = (LinearLayout) findViewById(R.id.cream_replay_area);
		cream_replay_area.setOnClickListener(this);
		botton_area = (LinearLayout) findViewById(R.id.botton_area);// 底边栏
		// 获取底边栏的高度。
		botton_area.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					// Runs on every layout pass, so the animations always use the bar's current
					// height. Before the first pass, hideBar and showBar are still null. For
					// example, with a height of 120, hideBar moves the bar down from 0 to 120 px
					// and showBar moves it back. fillAfter keeps it where it stopped.
					public void onGlobalLayout() {
						int viewHeight = botton_area.getHeight();
						hideBar = new TranslateAnimation(0.0f, 0.0f, 0.0f,
								viewHeight);
						hideBar.setDuration(50);
						hideBar.setFillAfter(true); // 设置动画结束后保持当前的位置（即不返回到动画开始前的位置）
						showBar = new TranslateAnimation(0.0f, 0.0f, viewHeight,
								0.0f);
						showBar.setDuration(50);
						showBar.setFillAfter(true);
					}
				});

		cream_zan_icon = (ImageView) findViewById(R.id.cream_zan_icon);
		WebSettings settings = postDetail.getSettings();
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// Id mode has no attention type to read, so the icon comes from the static isTempZan,
		// which lasts until back or return clears it.
		if (isJustCreat) {
			updateTempZan();// 显示暂时的赞的。
			postDetail.loadUrl(ProtocalData.getPostUrl(NoteId));
		} else {
			updateZan(dposts.getAttentionType());
			postDetail.loadUrl(ProtocalData.getPostUrl(dposts.getNoteID()));
		}
		// 触摸屏幕监听，滑动时显示或隐藏底边栏
		postDetail.setOnTouchListener(webOnTouchListener());

		/**
		 * 帖子详情end
		 */
	}

	/**
	 * 触摸屏幕监听，滑动时显示或隐藏底边栏
	 * */
	View.OnTouchListener webOnTouchListener() {
		return new View.OnTouchListener() {

			// These values belong to this one listener instance and persist across the touch
			// events of a gesture.
			float oldY = 0;
			float newY = 0;
			float disY = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					oldY = event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					newY = event.getY();

					// oldY is set only on ACTION_DOWN, so this measures from the start of the
					// touch. Example: down at y=300 and a move to 280 gives -20 and hides the bar;
					// a later move to 340 gives +40 and shows it.
					disY = newY - oldY; // 上到下的距离。
					if (disY > 0) {
						if (!isInscreen) {
							botton_area.startAnimation(showBar);
							isInscreen = true;
						}
					} else if (disY < 0) {
						if (isInscreen) {
							botton_area.startAnimation(hideBar);
							isInscreen = false;
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					oldY = 0;
					newY = 0;
					disY = 0;
					break;
				}
				// Returning false leaves the event to the WebView, so it still scrolls.
				return false;
			}

		};
	}

	/**
	 * 发送关注请求
	 * */
	private void sendGuanzhu(int type) {

		JsonObject param = new JsonObject();
		try {
			param.addProperty("token", dataFactory.dataUser.getToken());
			param.addProperty("attentionType", type);
			if (isJustCreat) {
				param.addProperty("noteID", NoteId);
			} else {
				param.addProperty("noteID", dposts.getNoteID());
			}
		} catch (JsonIOException e2) {
			e2.printStackTrace();
		}
		RequestParams requestParams = new RequestParams();
		// The whole JSON body goes as one "jdata" query parameter on a GET request.
		requestParams.put("jdata", param.toString());// 将请求的数据明文发送。
		String url = ProtocalData.getUrl(48);
		dataFactory.asyncHttpClient.get(url, requestParams, AddGuanzhuHandler());
	}

	// 获得点赞的返回结果
	protected AsyncHttpHandler AddGuanzhuHandler() {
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
						// 正常返回数据
						JsonElement jeall = new JsonParser().parse(str);
						JsonObject joall = jeall.getAsJsonObject();
						int stateResultReturn = joall.get("stateCode")
								.getAsInt();
						String msgResultReturn = joall.get("stateMsg")
								.getAsString();
						switch (stateResultReturn) {

						// State code 103 shows the re-login dialog and changes nothing else.
						case 103:
							dialogManager.getDialogManager()
									.CreatReLoginDialgMsg(
											act_PostYama_detail.this);
							break;

						// Id mode has no attention type to store, so it just flips isTempZan.
						// Object mode copies attentionType and browseCount into dposts and
						// repaints from them. If a field is missing, it defaults to "" and 0, and
						// "" paints the unliked icon.
						case 164://关注成功
							if (joall.has("data")) {
								JsonObject jo = joall.get("data")
										.getAsJsonObject();
								String attentionType = "";
								if (jo.has("attentionType")) {
									attentionType = jo.get("attentionType")
											.getAsString();
								}
								int number = 0;
								if (jo.has("browseCount")) {
									number = jo.get("browseCount").getAsInt();
								}
								if (isJustCreat) {
									isTempZan = !isTempZan;
									updateTempZan();
								} else {
									dposts.setAttentionType(attentionType); // 更新dposts.
									dposts.setBrowseCount(number);
									updateZan(attentionType);
								}
								// 关注成功/失败刷新
								if (isJustCreat) {
									postDetail
											.loadUrl(ProtocalData
													.getPostUrl(NoteId));
								} else {
									postDetail.loadUrl(ProtocalData
											.getPostUrl(dposts.getNoteID()));
								}
							}
							break;
						default:
							dialogManager.getDialogManager().createDialgMsg(
									act_PostYama_detail.this, msgResultReturn);
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
				// Sits outside the status switch, so non-200 statuses also re-enable the button.
				isClickZan = true; // 可以再次點擊
			}

			@Override
			public void onFailure(int statusCode, byte[] responseBody) {
				isClickZan = true; // 可以再次點擊
			}
		};
	}

	/**
	 * isJustCreat==true的時候，更新上次点击赞的状态。
	 */
	void updateTempZan() {
		if (isTempZan) {
			cream_zan_icon.setImageResource(R.drawable.gz_yes_in); // 设置赞为点装
		} else {
			cream_zan_icon.setImageResource(R.drawable.gz_no_in); // 设置赞为未点击
		}
	}
	
	

	void updateZan(String attype) {
		// Only the exact value "GZLX001" shows the liked icon; any other string, including "",
		// shows the unliked one.
		if (attype.equals("GZLX001")) {// 已点赞
			cream_zan_icon.setImageResource(R.drawable.gz_yes_in); // 设置赞为点装
		} else {
			cream_zan_icon.setImageResource(R.drawable.gz_no_in); // 设置赞为未点击
		}
	}
	
	

	@Override
	public void onClick(View v) {
		// Drops a second tap that comes too soon after the first.
		if (Tool.isFastDoubleClick())
			return;
		switch (v.getId()) {
		case R.id.title_btn_left:
			// Clears the static id-mode state so the next screen opened without setPostContent is
			// not read as id mode.
			isJustCreat = false;
			isTempZan = false;
			NoteId = "";
			finish();
			break;
		// 分享
		case R.id.title_btn_right:
			showShare();
			break;
		// 点赞
		case R.id.cream_zan_area:
			if (dataFactory.isLogin) {
				
				// Type 3 is sent when the icon state is currently liked and type 1 otherwise, so
				// each tap asks for the opposite state.
				if (isClickZan) {
					isClickZan = false;
					if (isJustCreat) {
						if (isTempZan) {// 取消点赞
							sendGuanzhu(3);
						} else {// 点赞
							sendGuanzhu(1);
						}
					} else {
						if (dposts.getAttentionType().equals("GZLX001")) {// 取消关注
							sendGuanzhu(3);
						} else {// 关注
							sendGuanzhu(1);
						}
					}
				}

			} else {
				// 未登录
				dialogManager.getDialogManager().CreatLoginDialgMsg(this);

			}
			break;
		// 回复
		case R.id.cream_replay_area:
			if (dataFactory.isLogin) {
				// 设置回复的帖子信息到act_Stras_replays里面。
				if (isJustCreat) {
					// Gives the reply screen the same target this page uses, either the id or the
					// Data_Posts object.
					act_Stras_replays.setPostContent(NoteId, 1);
				} else {
					act_Stras_replays.setPostContent(dposts, 1);
				}
				Tool.startActWithoutFinish(this, act_Stras_replays.class);
			} else {
				// 未登录
				dialogManager.getDialogManager().CreatLoginDialgMsg(this);
			}

			break;
		default:
			break;
		}

	}

	// 调用分享
	private void showShare() {
		OnekeyShare oks = new OnekeyShare();
		oks.setNotification(R.drawable.ic_launcher,
				getString(R.string.app_name));
		// Falls back to the app name when there is no post object (id mode) or its headline is
		// empty.
		if (dposts == null || dposts.getHeadline().equals("")) {
			oks.setTitle(getString(R.string.app_name));
		} else {
			oks.setTitle(dposts.getHeadline());
		}
		oks.setImageUrl("http://www.carapp.example/images/iconlogo.png");

		// Id mode shares only the URL. Object mode also sets the text to the headline followed
		// directly by the post URL.
		if (isJustCreat) {
			oks.setUrl(ProtocalData.getPostUrl(NoteId));
		} else {
			oks.setText(dposts.getHeadline()
					+ ProtocalData.getPostUrl(dposts.getNoteID()));
			oks.setUrl(ProtocalData.getPostUrl(dposts.getNoteID()));
		}

		oks.setSilent(false);
		oks.show(this); // 设置分享随机type的，点击后的显示
	}

	@Override
	public void onBackPressed() {
		// Does the same reset as the return button before closing.
		isJustCreat = false;
		isTempZan = false;
		NoteId = "";
		finish();

	}

	@Override
	protected void onResume() {
		super.onResume();

		// 重新加载页面
		if (isJustCreat) {
			postDetail.loadUrl(ProtocalData.getPostUrl(NoteId));
		} else {
			postDetail.loadUrl(ProtocalData.getPostUrl(dposts.getNoteID()));
		}

	}

}
