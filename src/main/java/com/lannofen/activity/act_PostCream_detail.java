/*
 * Shows a post as a web page with a bottom bar for liking and replying, opened either with a full
 * Data_Posts object or with only a note id; the static isJustCreat flag set by the two setters
 * picks the mode everywhere. With a full post the like icon follows the post's attention type;
 * with only an id it follows the static isTempZan, which is flipped locally after each successful
 * like request. A like tap sends attention type 3 when already liked and 1 otherwise, one request
 * at a time; the handler updates the icon and reloads the page. Back and the title button reset
 * the static id-mode state.
 */
package com.lannofen.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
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

public class act_PostCream_detail extends BaseActivity implements
		OnClickListener, state {
	ImageButton title_btn_left, title_btn_right;
	TextView title_text;
	WebView postDetail;
	public boolean isInscreen = true;
	Animation hideBar, showBar;
	LinearLayout botton_area;
	Dialog loadingDialog;
	ImageView cream_zan_icon;

	static Data_Posts dposts;
	/**
	 * True when the screen was opened by note id only; every branch that needs the id chooses
	 * between NoteId and dposts by this flag.
	 */
	static boolean isJustCreat = false;
	/**
	 * Like state for id-only mode; static, so it carries over to the next id-only opening unless
	 * back or the title button reset it first.
	 */
	static boolean isTempZan = false;
	/**
	 * Cleared while a like request is pending and set again by both callbacks, so taps during a
	 * request send nothing.
	 */
	boolean isClickZan = true;
	static String NoteId = "";

	/**
	 * Full-post mode: NoteId becomes null, so the id must come from dposts.
	 */
	public static void setPostContent(Data_Posts dp) {
		isJustCreat = false;
		dposts = dp;
		NoteId = null;
	}

	/**
	 * Id-only mode: dposts becomes null, which showShare checks before reading the post.
	 */
	public static void setPostContent(String notid) {
		isJustCreat = true;
		NoteId = notid;
		dposts = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Recreated after the process was killed, the statics are reset: no post to show.
		if (!isJustCreat && dposts == null) {
			finish();
			return;
		}
		loadingDialog = dialogManager.getDialogManager().createLoadingDialog(
				act_PostCream_detail.this, "数据加载中,请稍候");
		this.setContentView(R.layout.act_post_cream_detail);
		MyApplication.getInstance().addActivity(act_PostCream_detail.this);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.style_title_normal);

		title_btn_left = (ImageButton) findViewById(R.id.title_btn_left);
		title_btn_left.setImageResource(R.drawable.t_return);
		title_btn_left.setOnClickListener(this);

		title_btn_right = (ImageButton) findViewById(R.id.title_btn_right);
		title_btn_right.setImageResource(R.drawable.t_share);
		title_btn_right.setOnClickListener(this);

		title_text = (TextView) findViewById(R.id.title_title);
		postDetail = (WebView) findViewById(R.id.post_webView);

		((LinearLayout) findViewById(R.id.cream_zan_area))
				.setOnClickListener(this);

		((LinearLayout) findViewById(R.id.cream_replay_area))
				.setOnClickListener(this);

		botton_area = (LinearLayout) findViewById(R.id.botton_area);
		ViewTreeObserver vto = botton_area.getViewTreeObserver();
		// Same measurement as for the sign-up bar: both animations are rebuilt from the bar's
		// height after each layout pass, and stay null before the first one.
		vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				int height = botton_area.getHeight();
				hideBar = new TranslateAnimation(0, 0, 0, height);
				hideBar.setDuration(50);
				hideBar.setFillAfter(true);
				showBar = new TranslateAnimation(0, 0, height, 0);
				showBar.setDuration(50);
				showBar.setFillAfter(true);
			}
		});

		cream_zan_icon = (ImageView) findViewById(R.id.cream_zan_icon);

		WebSettings settings = postDetail.getSettings();
		settings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		// Picks the initial icon and URL by mode: id-only uses isTempZan, full-post mode uses the
		// post's attention type.
		if (isJustCreat) {
			updateTempZan();
			postDetail.loadUrl(ProtocalData.getPostUrl(NoteId));
		} else {
			updateZan(dposts.getAttentionType());
			postDetail.loadUrl(ProtocalData.getPostUrl(dposts.getNoteID()));
		}

		postDetail.setOnTouchListener(webOnTouchListener());
	}

	View.OnTouchListener webOnTouchListener() {
		return new View.OnTouchListener() {
			float oldY = 0, newY = 0, disY = 0;

			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					oldY = ev.getY();
					break;
				case MotionEvent.ACTION_UP:
					oldY = 0;
					newY = 0;
					disY = 0;
					break;
				case MotionEvent.ACTION_MOVE:
					newY = ev.getY();
					disY = newY - oldY;
					if (disY > 0) {// 下滑
						if (isInscreen == false) {
							botton_area.startAnimation(showBar);
							isInscreen = true;
						}
					} else if (disY < 0) {// 上滑
						if (isInscreen == true) {
							botton_area.startAnimation(hideBar);
							isInscreen = false;
						}
					}
					break;
				}
				// Returning false keeps every touch with the web view, so it scrolls while the bar
				// slides.
				return false;
			}
		};
	}

	/**
	 * type goes straight into attentionType; onClick passes 3 to undo a like and 1 to add one. The
	 * request uses the same URL number 48 and "jdata" GET form as other calls here.
	 */
	private void sendZan(int type) {
		JsonObject param = new JsonObject();
		try {
			param.addProperty("token", dataFactory.dataUser.getToken());
			param.addProperty("attentionType", type);
			if (isJustCreat) {
				param.addProperty("noteID", NoteId);
			} else {
				param.addProperty("noteID", dposts.getNoteID());
			}

		} catch (JsonIOException e) {
			e.printStackTrace();
		}
		RequestParams requestParams = new RequestParams();
		requestParams.put("jdata", param.toString());
		String url = ProtocalData.getUrl(48);
		dataFactory.asyncHttpClient.get(url, requestParams, AddZanHandler());
	}

	protected AsyncHttpHandler AddZanHandler() {
		return new AsyncHttpHandler() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, byte[] responseBody) {
				// Only status 200 is parsed; any other code just re-enables the like area below.
				switch (statusCode) {
				case 200:
					String str;
					try {
						str = new String(responseBody);
						JsonElement jeall = new JsonParser().parse(str);
						JsonObject joall = jeall.getAsJsonObject();
						int stateResultReturn = joall.get("stateCode")
								.getAsInt();
						String msgResultReturn = joall.get("stateMsg")
								.getAsString();
						switch (stateResultReturn) {
						// On 164, and only when "data" is present, id-only mode flips isTempZan
						// instead of reading the returned type, while full-post mode stores the
						// returned attention type and browseCount, empty and 0 when missing.
						// Either way the page is then reloaded to show the new state.
						case 164:
							if (joall.has("data")) {
								JsonObject jo = joall.get("data")
										.getAsJsonObject();
								String attentionType = "";
								int number = 0;
								if (jo.has("attentionType")) {
									attentionType = jo.get("attentionType")
											.getAsString();
								}
								if (jo.has("browseCount")) {
									number = jo.get("browseCount").getAsInt();
								}
								if (isJustCreat) {
									isTempZan = !(isTempZan);
									updateTempZan();
								} else {
									dposts.setAttentionType(attentionType);
									dposts.setBrowseCount(number);
									updateZan(attentionType);
								}
								if (isJustCreat) {
									postDetail.loadUrl(ProtocalData
											.getPostUrl(NoteId));
								} else {
									postDetail.loadUrl(ProtocalData
											.getPostUrl(dposts.getNoteID()));
								}
							}
							break;
						case 103:
							// Shows the re-login dialog instead of the server message.
							dialogManager.getDialogManager()
									.CreatReLoginDialgMsg(
											act_PostCream_detail.this);
							break;
						default:
							dialogManager
									.getDialogManager()
									.createDialgMsg(act_PostCream_detail.this,
											msgResultReturn);
							break;
						}
					} catch (Exception e) {
						// Parse errors are only logged; no message is shown.
						e.printStackTrace();
					}
					break;
				}
				isClickZan = true;
			}

			@Override
			public void onFailure(int statusCode, byte[] responseBody) {
				// Failure shows nothing to the user and only re-enables the like area.
				isClickZan = true;
			}
		};
	}

	void updateTempZan() {
		if (isTempZan) {
			cream_zan_icon.setImageResource(R.drawable.zan_yes_in);
		} else {
			cream_zan_icon.setImageResource(R.drawable.zan_no_in);
		}
	}

	/**
	 * Only GZLX001 shows the liked icon; any other value, including the empty string a response
	 * without attentionType leaves, shows the unliked one. attype must not be null.
	 */
	void updateZan(String attype) {
		if (attype.equals("GZLX001")) {
			cream_zan_icon.setImageResource(R.drawable.zan_yes_in);
		} else {
			cream_zan_icon.setImageResource(R.drawable.zan_no_in);
		}
	}

	@Override
	public void onClick(View v) {
		if (!Tool.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.title_btn_left:
				// Resets the static id-mode state before finishing; dposts is left as it is.
				isJustCreat = false;
				isTempZan = false;
				NoteId = "";
				finish();
				break;
			case R.id.title_btn_right:
				showShare();
				break;
			case R.id.cream_zan_area:
				if (dataFactory.isLogin) {
					if (isClickZan) {
						isClickZan = false;
						if (isJustCreat) {
							if (isTempZan) {// 已赞
								sendZan(3);
							} else {
								sendZan(1);
							}
						} else {
							// GZLX001 is the value updateZan shows as liked, so a tap on a liked
							// post sends 3 to undo it.
							if (dposts.getAttentionType().equals("GZLX001")) {
								sendZan(3);
							} else {
								sendZan(1);
							}
						}
					}
				} else {
					dialogManager.getDialogManager().CreatLoginDialgMsg(
							act_PostCream_detail.this);
				}
				break;
			case R.id.cream_replay_area:
				// Replies need login; the reply screen gets the id or the post through its static
				// setter, with 0, before it is started.
				if (dataFactory.isLogin) {
					if (isJustCreat) {
						act_Stras_replays.setPostContent(NoteId, 0);
					} else {
						act_Stras_replays.setPostContent(dposts, 0);
					}
					Tool.startActWithoutFinish(act_PostCream_detail.this,
							act_Stras_replays.class);
				} else {
					dialogManager.getDialogManager().CreatLoginDialgMsg(
							act_PostCream_detail.this);
				}
				break;
			}
		}
	}

	private void showShare() {
		OnekeyShare oks = new OnekeyShare();
		oks.setNotification(R.drawable.ic_launcher,
				act_PostCream_detail.this.getString(R.string.app_name));
		// dposts is null when the page was opened by note id only
		if (dposts == null || dposts.getHeadline().equals("")) {
			oks.setTitle(act_PostCream_detail.this
					.getString(R.string.app_name));
		} else {
			oks.setTitle(dposts.getHeadline());
		}

		if (dposts != null) {
			oks.setImageUrl(ProtocalData.getImagePostUrl()+dposts.getImageUrl());
		}
		// In id-only mode no text is set and, with dposts null, no image either, so the share
		// carries only the app-name title and the URL.
		if (isJustCreat) {
			oks.setUrl(ProtocalData.getPostUrl(NoteId));
		} else {
			oks.setText(dposts.getHeadline() + ProtocalData.getPostUrl(dposts.getNoteID()));
			oks.setUrl(ProtocalData.getPostUrl(dposts.getNoteID()));
		}
		oks.setSilent(false);
		oks.show(act_PostCream_detail.this);
	}

	@Override
	public void onBackPressed() {
		// Same reset as the title back button, so both ways out leave the statics alike.
		isJustCreat = false;
		isTempZan = false;
		NoteId = "";
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isJustCreat) {
			postDetail.loadUrl(ProtocalData.getPostUrl(NoteId));
		} else {
			// onCreate closed the screen if neither setter ran, so dposts is set here.
			postDetail.loadUrl(ProtocalData.getPostUrl(dposts.getNoteID()));
		}

	}
}
