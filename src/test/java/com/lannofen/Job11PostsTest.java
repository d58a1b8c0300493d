/*
 * Robolectric tests that drive the app's three post tabs and the user's own post lists through
 * their views, then check both what the screens show and what the in-memory server stored in
 * server.db. Each test starts from setUp, which gives a fresh server, empty static post lists, tab
 * 0, a login as ME, no pending intents and the posts section open, so static state from one test
 * cannot leak into the next. The helpers find the ListView inside a pull-to-refresh container,
 * wait for an exact row count, tap views of freshly built rows, send pull gestures as touch
 * events, and read icon resource ids and post records. Failures are forced by putting numbered
 * entries into server.answers, which are cleared again so that later taps succeed.
 */
package com.lannofen;

import static com.lannofen.Harness.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.lannofen.activity.R;
import com.lannofen.activity.act_Main;
import com.lannofen.activity.act_PostCream_detail;
import com.lannofen.activity.act_Post4sAct_detail;
import com.lannofen.activity.act_PostYama_detail;
import com.lannofen.activity.act_Stras_replays;
import com.lannofen.data.Data_Posts;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Issue 11: posts, questions, replies, likes, sign-ups, my posts. */
@RunWith(RobolectricTestRunner.class)
public class Job11PostsTest {

	/**
	 * Phone number of the seed user that setUp logs in as. Tests look for it in a post's fans
	 * array after a like, sign-up or follow.
	 */
	static final String ME = "13800000001";
	/**
	 * Main screen after login. Each test taps its tabs and lists from here.
	 */
	Activity main;

	@Before
	public void setUp() throws Exception {
		// A new server comes first, so the login below and every post() lookup work on the seed
		// data.
		server();
		// A fresh start: the app keeps its post lists and tab in static fields.
		act_Main.dataPostCream.clear();
		act_Main.dataPostAct4s.clear();
		act_Main.dataPostYAMA.clear();
		// Tab index 0 makes the posts section open on the cream list, which tests that tap no tab
		// rely on.
		dataFactory.curStraTabIndex = 0;
		main = login(ME, "123456");
		// Empties the queue of intents started during login, so a test's next() or nextIntent()
		// sees only what the test itself caused.
		while (nextIntent() != null)
			;
		// Leaves the main screen on the posts section so that the list views can be found
		// directly.
		tap(main, R.id.m_btnstrategy);
	}

	/** The list inside a pull-to-refresh view. */
	static ListView list(Activity a, int id) {
		// Precondition: the container must hold a ListView child, because the scan has no upper
		// bound and stops only when it finds one.
		ViewGroup p = (ViewGroup) a.findViewById(id);
		for (int i = 0;; i++)
			if (p.getChildAt(i) instanceof ListView)
				return (ListView) p.getChildAt(i);
	}

	static ListView shown(Activity a, int id, int rows) {
		ListView lv = list(a, id);
		// The count must match exactly, so shown(..., 5) times out once a load-more has made the
		// list 6 rows long.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == rows);
		return lv;
	}

	/** Taps a view of row pos, as the list shows it. */
	static void tapRow(ListView lv, int pos, int id) {
		// Builds a new row with a null convertView instead of using an on-screen child, so rows
		// that are not laid out can still be tapped; the listeners must therefore be set inside
		// getView.
		tap(lv.getAdapter().getView(pos, null, lv).findViewById(id));
	}

	static List<String> rowTexts(ListView lv, int pos) {
		// Tests index into this list: in a cream row, get(1) is checked as the like count and
		// get(2) as the reply count.
		return texts(lv.getAdapter().getView(pos, null, lv));
	}

	/** A user's drag on a pull-to-refresh list: dy > 0 pulls down (refresh), < 0 up (more). */
	static void pull(Activity a, int id, int dy) {
		View v = a.findViewById(id);
		ListView lv = list(a, id); // scrolled to that end first
		// A pull up (dy < 0) first selects the last row and a pull down selects the first, so the
		// gesture starts from the matching end of the list.
		lv.setSelection(dy < 0 ? lv.getCount() - 1 : 0);
		// Runs the main looper for 50 ms so the selection takes effect before the touches arrive.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		long t = SystemClock.uptimeMillis();
		// The gesture goes to the container, not the list: DOWN at y=200, MOVE halfway, UP at
		// 200+dy. For dy=300 that is 200, then 350, then 500.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 200, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 200 + dy / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 50, 200 + dy, 0));
	}

	static int icon(Activity a, int id) {
		// Resource id the drawable was created from, so tests compare it against R.drawable
		// constants.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static JsonObject post(String id) {
		// Linear search by noteID. It returns null when nothing matches, and fans() then throws on
		// that null.
		for (JsonElement e : server.db.getAsJsonArray("posts"))
			if (e.getAsJsonObject().get("noteID").getAsString().equals(id))
				return e.getAsJsonObject();
		return null;
	}

	static JsonArray fans(String id) {
		// Returns the live array in server.db, so tests can add to it to act as a change made on
		// another device.
		return post(id).getAsJsonArray("fans");
	}

	static String page(Activity a) {
		// Last URL loaded into the detail WebView. Tests check that it ends with key=<noteID>.
		return shadowOf((WebView) a.findViewById(R.id.post_webView)).getLastLoadedUrl();
	}

	@Test
	public void creamDetailLikeUnlikeShareComment() throws Exception {
		// Row 0 of the default cream list is post N6, which starts with no fans.
		ListView lv = shown(main, R.id.listView_stra_cream, 5);
		tapRow(lv, 0, R.id.post_toucharea);
		Activity d = next();
		assertTrue(page(d).endsWith("key=N6"));
		assertEquals(R.drawable.zan_no_in, icon(d, R.id.cream_zan_icon));
		tap(d, R.id.cream_zan_area);
		waitFor(() -> icon(d, R.id.cream_zan_icon) == R.drawable.zan_yes_in);
		assertEquals(1, fans("N6").size());
		// The row is rebuilt from the adapter, so this shows that the like also raised the count
		// held by the list's post object.
		assertEquals("1", rowTexts(lv, 0).get(1));
		tap(d, R.id.cream_zan_area);
		waitFor(() -> icon(d, R.id.cream_zan_icon) == R.drawable.zan_no_in);
		assertEquals(0, fans("N6").size());
		// The right title button shares the post; OnekeyShare.lastShare records its title and URL.
		tap(d, R.id.title_btn_right);
		assertEquals("夏季空调使用指南", OnekeyShare.lastShare.get("title"));
		assertTrue(((String) OnekeyShare.lastShare.get("url")).endsWith("key=N6"));
		tap(d, R.id.cream_replay_area);
		Activity r = next();
		assertEquals(act_Stras_replays.class, r.getClass());
		assertTrue(texts(r).contains("评论"));
	}

	@Test
	public void activityDetailStateSignUpOnceCallShare() throws Exception {
		tap(main, R.id.m_btnStra_act4s);
		// This tab holds two rows: row 1 is an ended activity and row 0 (N7) is still open for
		// sign-up.
		ListView lv = shown(main, R.id.listView_stra_act4s, 2);
		tapRow(lv, 1, R.id.post_toucharea);
		Activity ended = next();
		assertEquals(R.drawable.act_over, icon(ended, R.id.act4s_signup_state));
		tapRow(lv, 0, R.id.post_toucharea);
		Activity d = next();
		assertTrue(page(d).endsWith("key=N7"));
		assertEquals(R.drawable.singup_go, icon(d, R.id.act4s_signup_state));
		tap(d, R.id.act4s_signup_state);
		waitFor(() -> dialogTexts().contains("报名成功"));
		dialog().dismiss();
		// After the success dialog the sign-up icon switches to the signed-up drawable and ME is
		// among the fans.
		assertEquals(R.drawable.signup_al, icon(d, R.id.act4s_signup_state));
		assertTrue(fans("N7").contains(new JsonPrimitive(ME)));
		// A second tap shows no dialog and adds nothing. The fans stay at 2, which is one earlier
		// entry plus ME.
		tap(d, R.id.act4s_signup_state);
		settle();
		assertNull(dialog());
		assertEquals(2, fans("N7").size());
		tap(d, R.id.act4s_call_state);
		// The call area starts a dial intent with the activity's phone number.
		Intent call = nextIntent();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:0731-88880001", call.getDataString());
		tap(d, R.id.title_btn_right);
		assertEquals("夏季免费检测活动", OnekeyShare.lastShare.get("title"));
		assertTrue(((String) OnekeyShare.lastShare.get("url")).endsWith("key=N7"));
	}

	@Test
	public void questionDetailFollowUnfollowAnswerShare() throws Exception {
		tap(main, R.id.m_btnStra_yama);
		ListView lv = shown(main, R.id.listView_stra_yama, 5);
		assertTrue(rowTexts(lv, 0).contains("刹车异响是什么原因？"));
		tapRow(lv, 0, R.id.post_toucharea);
		Activity d = next();
		assertTrue(page(d).endsWith("key=N11"));
		// Seed question N11 already has ME as a follower, so the icon starts as followed and the
		// first tap unfollows.
		assertEquals(R.drawable.gz_yes_in, icon(d, R.id.cream_zan_icon));
		tap(d, R.id.cream_zan_area);
		waitFor(() -> icon(d, R.id.cream_zan_icon) == R.drawable.gz_no_in);
		assertFalse(fans("N11").contains(new JsonPrimitive(ME)));
		tap(d, R.id.cream_zan_area);
		waitFor(() -> icon(d, R.id.cream_zan_icon) == R.drawable.gz_yes_in);
		assertTrue(fans("N11").contains(new JsonPrimitive(ME)));
		tap(d, R.id.title_btn_right);
		assertEquals("刹车异响是什么原因？", OnekeyShare.lastShare.get("title"));
		assertTrue(((String) OnekeyShare.lastShare.get("url")).endsWith("key=N11"));
		tap(d, R.id.cream_replay_area);
		Activity r = next();
		assertEquals(act_Stras_replays.class, r.getClass());
		assertTrue(texts(r).contains("回答"));
	}

	@Test
	public void likeAndFollowAnswersLandOnTheirRowAndABrokenOneIsIgnored() throws Exception {
		// Each entry holds a tab button, its list, and the row's like or follow icon. Both tabs go
		// through the same checks.
		int[][] tabs = { { R.id.m_btnStra_cream, R.id.listView_stra_cream, R.id.post_img_zan },
				{ R.id.m_btnStra_yama, R.id.listView_stra_yama, R.id.post_img_guanzhu } };
		for (int[] t : tabs) {
			tap(main, t[0]);
			ListView lv = shown(main, t[1], 5);
			Data_Posts p0 = (Data_Posts) lv.getAdapter().getItem(0), p1 = (Data_Posts) lv.getAdapter().getItem(1);
			String a0 = p0.getAttentionType(), a1 = p1.getAttentionType();
			int n1 = p1.getBrowseCount();
			// A busy reply to this numbered request makes the first tap fail, and the post's
			// attention type must stay as it was.
			server.answers.put(48, "<html>busy</html>");
			tapRow(lv, 0, t[2]);
			settle();
			assertEquals(a0, p0.getAttentionType());
			server.answers.clear();
			// The second tap succeeds. Row 1's reply button is tapped before that answer arrives,
			// and the checks below show that the answer changed only row 0, not row 1's attention
			// type or browse count.
			tapRow(lv, 0, t[2]);
			tapRow(lv, 1, R.id.post_img_huifu); // before the answer arrives
			waitFor(() -> !a0.equals(p0.getAttentionType()));
			assertEquals(a1, p1.getAttentionType());
			assertEquals(n1, p1.getBrowseCount());
		}
	}

	@Test
	public void activityRowHidesTheImageOfMoreThanThreePictures() throws Exception {
		// N7 gets one picture and N8 gets four, so row 0 shows its image and row 1 hides it.
		post("N7").addProperty("imageUrl", "a.jpg");
		post("N8").addProperty("imageUrl", "a.jpg,b.jpg,c.jpg,d.jpg");
		tap(main, R.id.m_btnStra_act4s);
		ListView lv = shown(main, R.id.listView_stra_act4s, 2);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals(View.VISIBLE, row.findViewById(R.id.post_image).getVisibility());
		// Passing row 0's view back as convertView checks that getView sets GONE on a recycled row
		// instead of keeping VISIBLE.
		row = lv.getAdapter().getView(1, row, lv); // the row recycled
		assertEquals(View.GONE, row.findViewById(R.id.post_image).getVisibility());
	}

	@Test
	public void askQuestionOpensItAndListsIt() throws Exception {
		tap(main, R.id.m_btnStra_yama);
		shown(main, R.id.listView_stra_yama, 5);
		tap(main, R.id.btn_add_yama);
		Activity a = next();
		type(a, R.id.addpost_title, "雨刮器多久换？");
		type(a, R.id.addpost_content, "有点刮不干净了。");
		tap(a, R.id.title_btn_right);
		// Posting asks for confirmation first. Nothing is sent until the positive button is
		// tapped.
		assertTrue(dialogTexts().contains("提问后不能进行修改,确认提问吗？"));
		tap(dialog().findViewById(R.id.positiveButton));
		Activity d = next();
		assertEquals(act_PostYama_detail.class, d.getClass());
		assertTrue(a.isFinishing());
		JsonArray posts = server.db.getAsJsonArray("posts");
		// The new question is appended as the last entry of the server's posts.
		JsonObject q = posts.get(posts.size() - 1).getAsJsonObject();
		assertEquals("雨刮器多久换？", q.get("headline").getAsString());
		assertEquals("有点刮不干净了。", q.get("content").getAsString());
		assertTrue(page(d).endsWith("key=" + q.get("noteID").getAsString()));
		// A successful post clears the stored draft title.
		assertEquals("", dataFactory.newPostTitle);
		tap(d, R.id.title_btn_left);
		// Back on the list, a pull-down refresh must bring the new question into the rows.
		pull(main, R.id.listView_stra_yama, 300);
		ListView lv = list(main, R.id.listView_stra_yama);
		waitFor(() -> rowTexts(lv, 3).contains("雨刮器多久换？"));
	}

	@Test
	public void askQuestionChecksTitleAndContent() throws Exception {
		tap(main, R.id.m_btnStra_yama);
		tap(main, R.id.btn_add_yama);
		Activity a = next();
		// Each case holds a title, a content and the expected message. An empty title is refused
		// before one with a leading space, and the title is checked before the content.
		String[][] cases = { { "", "x", "请输入提问标题" }, { " a", "x", "提问标题首字不能为空格" },
				{ "a", "", "请输入提问内容" }, { "a", " x", "提问内容首字不能为空格" } };
		for (String[] c : cases) {
			type(a, R.id.addpost_title, c[0]);
			type(a, R.id.addpost_content, c[1]);
			tap(a, R.id.title_btn_right);
			// Index 1 of the dialog's texts holds the message.
			assertEquals(c[2], dialogTexts().get(1));
			dialog().dismiss();
		}
		// No case reached the server, so the posts array still holds the 13 seed posts.
		assertEquals(13, server.db.getAsJsonArray("posts").size());
		// the draft stays for the next visit
		assertEquals(" x", dataFactory.newPostContent);
	}

	@Test
	public void replySentRaisesReplyCount() throws Exception {
		ListView lv = shown(main, R.id.listView_stra_cream, 5);
		tapRow(lv, 0, R.id.post_img_huifu);
		Activity r = next();
		type(r, R.id.replays_content, "很有用");
		tap(r, R.id.title_btn_right);
		assertTrue(dialogTexts().contains("确定评论吗！"));
		tap(dialog().findViewById(R.id.positiveButton));
		// The reply screen finishes once the server accepts the reply.
		waitFor(() -> r.isFinishing());
		assertEquals("评论成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("很有用", post("N6").getAsJsonArray("replies").get(0).getAsJsonObject()
				.get("content").getAsString());
		// Index 2 of the row, the reply count, is now 1, and the stored draft is cleared.
		assertEquals("1", rowTexts(lv, 0).get(2));
		assertEquals("", dataFactory.replay_content);
	}

	@Test
	public void replyChecksText() throws Exception {
		tap(main, R.id.m_btnStra_yama);
		ListView lv = shown(main, R.id.listView_stra_yama, 5);
		tapRow(lv, 0, R.id.post_img_huifu);
		Activity r = next();
		tap(r, R.id.title_btn_right);
		assertEquals("请输入回答", dialogTexts().get(1));
		dialog().dismiss();
		type(r, R.id.replays_content, " 先看看");
		tap(r, R.id.title_btn_right);
		assertEquals("评论内容首字不能为空格", dialogTexts().get(1));
		dialog().dismiss();
		assertFalse(r.isFinishing());
		assertEquals(" 先看看", dataFactory.replay_content);
		// dataFactory is static, so the draft left by this test is reset here to keep it out of
		// later tests.
		dataFactory.replay_content = "";
	}

	@Test
	public void detailsAskToLogInAndShowRefusals() throws Exception {
		ListView lv = shown(main, R.id.listView_stra_cream, 5);
		tapRow(lv, 0, R.id.post_toucharea);
		Activity d = next();
		// With isLogin off, the tap asks for a login without sending any request.
		dataFactory.isLogin = false;
		tap(d, R.id.cream_zan_area);
		assertTrue(dialogTexts().contains("您尚未登录，去登录"));
		dialog().dismiss();
		dataFactory.isLogin = true;
		// Changing every user's token on the server makes the next request fail as a login from
		// elsewhere, so no like is stored.
		for (JsonElement u : server.db.getAsJsonArray("users"))
			u.getAsJsonObject().addProperty("token", "elsewhere");
		tap(d, R.id.cream_zan_area);
		waitFor(() -> dialogTexts().contains("您的登录信息已过期，或者您的帐号在其他设备上登录，请重新登录。"));
		assertEquals(0, fans("N6").size());
	}

	@Test
	public void signUpRefusedShowsServerMessage() throws Exception {
		tap(main, R.id.m_btnStra_act4s);
		ListView lv = shown(main, R.id.listView_stra_act4s, 2);
		tapRow(lv, 0, R.id.post_toucharea);
		Activity d = next();
		fans("N7").add(ME); // signed up meanwhile on another phone
		tap(d, R.id.act4s_signup_state);
		waitFor(() -> dialogTexts().contains("您已报名"));
		// After the refusal the icon stays on the not-signed-up drawable.
		assertEquals(R.drawable.singup_go, icon(d, R.id.act4s_signup_state));
	}

	/** Adds n copies of post id, older than every seed post. */
	static void copies(String id, int n) {
		// Copy i gets the noteID id+"c"+i and the time "2024010"+i+"090000". For i=3 that gives
		// N5c3 and 20240103090000; n must stay at most 9 to keep the 14-digit form.
		for (int i = 1; i <= n; i++) {
			// deepCopy keeps each copy's fans and other arrays apart from the original's.
			JsonObject c = post(id).deepCopy();
			c.addProperty("noteID", id + "c" + i);
			c.addProperty("postTime_s", "2024010" + i + "090000");
			server.db.getAsJsonArray("posts").add(c);
		}
	}

	@Test
	public void myPostsPageAndOpenDetails() throws Exception {
		copies("N5", 4); // liked: N2, N5 and 4 more
		copies("N8", 5); // signed up: N8 and 5 more
		copies("N12", 4); // asked: N10, N12 and 4 more
		tap(main, R.id.m_btnMine);
		tap(main, R.id.my_strategyinfo);
		Activity s = next();
		// entry, list, title, detail screen, a newer post that becomes mine before a refresh
		Object[][] lists = { { R.id.stras_cream_izan, R.id.listView_stras_cream, "我赞过的", act_PostCream_detail.class, "N6" },
				{ R.id.stras_4sact_myactive, R.id.listView_my_attention, null, act_Post4sAct_detail.class, "N7" },
				{ R.id.stras_yama_mypost, R.id.listView_my_partake, "我的提问", act_PostYama_detail.class, "N13" } };
		// For each list: open it, expect a first page of 5, pull up for a sixth row, make a newer
		// post belong to ME, then pull down. The refresh must show that post at row 0, the count
		// must stay at 6, and the last row must open the matching detail screen.
		for (Object[] l : lists) {
			tap(s, (Integer) l[0]);
			Activity m = next();
			int id = (Integer) l[1];
			if (l[2] != null)
				assertTrue(texts(m).contains(l[2]));
			ListView lv = shown(m, id, 5);
			pull(m, id, -300);
			shown(m, id, 6);
			JsonObject newer = post((String) l[4]);
			// ME becomes both fan and author, so the post fits whichever list is being tested.
			newer.getAsJsonArray("fans").add(ME);
			newer.addProperty("phoneNum", ME);
			pull(m, id, 300);
			waitFor(() -> rowTexts(lv, 0).contains(newer.get("headline").getAsString()));
			assertEquals(6, lv.getAdapter().getCount());
			tapRow(lv, 5, R.id.post_toucharea);
			assertEquals(l[3], next().getClass());
		}
	}

	@Test
	public void myCommentsAnswersAndFollows() throws Exception {
		tap(main, R.id.m_btnMine);
		tap(main, R.id.my_strategyinfo);
		Activity s = next();
		Object[][] lists = { { R.id.stras_cream_ireplys, R.id.listView_stras_cream, "新手上路注意事项" },
				{ R.id.stras_yama_ianswer, R.id.listView_my_partake, "发动机故障灯亮了怎么办？" },
				{ R.id.stras_yama_iattention, R.id.listView_my_partake, "刹车异响是什么原因？" } };
		for (Object[] l : lists) {
			tap(s, (Integer) l[0]);
			Activity m = next();
			ListView lv = list(m, (Integer) l[1]);
			// Waits for a non-empty list whose first row shows the expected headline.
			waitFor(() -> lv.getAdapter().getCount() > 0 && texts(lv.getAdapter().getView(0, null, lv)).contains(l[2]));
		}
	}

	/**
	 * BUSY is an HTML body where the app expects JSON, and NET is the error message the tests
	 * expect the app to show for it.
	 */
	static final String BUSY = "<html>busy</html>", NET = "网络连接超时或网络错误，请检查您的网络后重试";

	@Test
	public void likeSignUpFollowSurviveABrokenReply() throws Exception {
		// A busy answer to this numbered request must leave like, sign-up and follow unchanged,
		// and each must work again once the answers are cleared.
		server.answers.put(48, BUSY);
		tapRow(shown(main, R.id.listView_stra_cream, 5), 0, R.id.post_toucharea);
		Activity c = next();
		tap(c, R.id.cream_zan_area);
		settle();
		assertEquals(R.drawable.zan_no_in, icon(c, R.id.cream_zan_icon));
		tap(main, R.id.m_btnStra_act4s);
		tapRow(shown(main, R.id.listView_stra_act4s, 2), 0, R.id.post_toucharea);
		Activity a = next();
		tap(a, R.id.act4s_signup_state);
		// Sign-up shows the network error dialog, while like and follow only keep their icons.
		waitFor(() -> dialogTexts().contains(NET));
		dialog().dismiss();
		tap(main, R.id.m_btnStra_yama);
		tapRow(shown(main, R.id.listView_stra_yama, 5), 0, R.id.post_toucharea);
		Activity y = next();
		tap(y, R.id.cream_zan_area);
		settle();
		assertEquals(R.drawable.gz_yes_in, icon(y, R.id.cream_zan_icon));
		// each can be tapped again
		server.answers.clear();
		tap(c, R.id.cream_zan_area);
		waitFor(() -> icon(c, R.id.cream_zan_icon) == R.drawable.zan_yes_in);
		tap(a, R.id.act4s_signup_state);
		waitFor(() -> dialogTexts().contains("报名成功"));
		tap(y, R.id.cream_zan_area);
		waitFor(() -> icon(y, R.id.cream_zan_icon) == R.drawable.gz_no_in);
	}

	@Test
	public void askAndReplySurviveABrokenReply() throws Exception {
		// Both numbered requests answer busy, so asking a question and sending a reply each fail
		// once.
		server.answers.put(32, BUSY);
		server.answers.put(49, BUSY);
		tap(main, R.id.m_btnStra_yama);
		tap(main, R.id.btn_add_yama);
		Activity a = next();
		type(a, R.id.addpost_title, "雨刮器多久换？");
		type(a, R.id.addpost_content, "有点刮不干净了。");
		tap(a, R.id.title_btn_right);
		tap(dialog().findViewById(R.id.positiveButton));
		waitFor(() -> dialogTexts().contains(NET));
		// The add screen stays loaded and keeps its draft title after the failure.
		assertTrue(loaded(a));
		assertEquals("雨刮器多久换？", dataFactory.newPostTitle);
		dialog().dismiss();
		tapRow(shown(main, R.id.listView_stra_yama, 5), 0, R.id.post_img_huifu);
		Activity r = next();
		type(r, R.id.replays_content, "先看看");
		tap(r, R.id.title_btn_right);
		tap(dialog().findViewById(R.id.positiveButton));
		waitFor(() -> dialogTexts().contains(NET));
		assertTrue(loaded(r));
		dialog().dismiss();
		server.answers.clear(); // and it can be sent again
		tap(r, R.id.title_btn_right);
		tap(dialog().findViewById(R.id.positiveButton));
		waitFor(r::isFinishing);
	}

	@Test
	public void myListsSurviveBrokenReplies() throws Exception {
		tap(main, R.id.m_btnMine);
		tap(main, R.id.my_strategyinfo);
		Activity s = next();
		// entry, list, endpoint, its success code, the user's rows
		Object[][] lists = { { R.id.stras_cream_izan, R.id.listView_stras_cream, 50, 166, 2 },
				{ R.id.stras_4sact_myactive, R.id.listView_my_attention, 51, 168, 1 },
				{ R.id.stras_yama_mypost, R.id.listView_my_partake, 52, 167, 2 } };
		for (Object[] l : lists) {
			int id = (Integer) l[1], n = (Integer) l[2];
			// First the request answers with the table's stateCode and an empty message, and the
			// screen must still finish loading.
			server.answers.put(n, "{\"stateCode\":" + l[3] + ",\"stateMsg\":\"\"}");
			tap(s, (Integer) l[0]);
			Activity noData = next();
			waitFor(() -> loaded(noData));
			// Then a busy answer must show the network error both on opening and on a pull-down.
			// After the answers are cleared, a pull shows the user's rows.
			server.answers.put(n, BUSY);
			tap(s, (Integer) l[0]);
			Activity m = next();
			waitFor(() -> dialogTexts().contains(NET));
			assertTrue(loaded(m));
			dialog().dismiss();
			pull(m, id, 300);
			waitFor(() -> dialogTexts().contains(NET));
			dialog().dismiss();
			server.answers.clear();
			pull(m, id, 300);
			shown(m, id, (Integer) l[4]);
		}
	}

	@Test
	public void myListsPageFromTheirOwnFirstLoad() throws Exception {
		copies("N3", 4); // commented: N3 and 4 more
		copies("N12", 4); // asked: N10, N12 and 4 more
		tap(main, R.id.m_btnMine);
		tap(main, R.id.my_strategyinfo);
		Activity s = next();
		// a long list, then a short one of another kind that gains a newer post before a pull-up
		Object[][] lists = { { R.id.stras_cream_ireplys, R.id.stras_cream_izan, R.id.listView_stras_cream, "N6" },
				{ R.id.stras_yama_mypost, R.id.stras_yama_iattention, R.id.listView_my_partake, "N13" } };
		for (Object[] l : lists) {
			int id = (Integer) l[2];
			tap(s, (Integer) l[0]);
			// The long list loads 5 rows first. The second list must then page from its own 2
			// rows, not from the first list's count.
			shown(next(), id, 5);
			tap(s, (Integer) l[1]);
			Activity m = next();
			ListView lv = shown(m, id, 2);
			// ME becomes a fan of a newer post before the pull-up. The load-more must then give 3
			// rows with that post at row 0.
			fans((String) l[3]).add(ME);
			pull(m, id, -300);
			waitFor(() -> lv.getAdapter().getCount() == 3);
			assertTrue(rowTexts(lv, 0).contains(post((String) l[3]).get("headline").getAsString()));
		}
	}

	@Test
	public void detailsRecreatedWithoutTheirPostClose() throws Exception {
		// a new process: the post the list handed over is gone
		for (Class<? extends Activity> c : List.of(act_PostCream_detail.class, act_Post4sAct_detail.class,
				act_PostYama_detail.class)) {
			ReflectionHelpers.setStaticField(c, "dposts", null);
			// isJustCreat is reset for the cream and question details only.
			if (c != act_Post4sAct_detail.class)
				ReflectionHelpers.setStaticField(c, "isJustCreat", false);
			// Each detail created from a saved-state Bundle without its post must finish itself.
			assertTrue(Robolectric.buildActivity(c).create(new Bundle()).get().isFinishing());
		}
	}
}
