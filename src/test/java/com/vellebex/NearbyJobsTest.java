/*
 * Robolectric tests of the app's nearby tab. nearbyTab launches the main screen, logs in, fixes
 * the location in BaseApplication and opens tab_rb_d. Each test seeds the backend through
 * AppHost.post with f codes and checks its state through AppHost.server.t(table). Private fields
 * of the pages, such as the list views and popups, are reached with ReflectionHelpers. rows turns
 * a list into one string, joining each row's texts with "|" and ending each row with "||".
 * assertOrder and substring checks are then run on that string.
 */
package com.vellebex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.vellebex.mainPage.AmbitusPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLEncoder;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The nearby tab (people nearby, message board, services hub, partner merchants, places on the map). */
@RunWith(RobolectricTestRunner.class)
public class NearbyJobsTest {

	/** 南昌，PoiStore 的地点都在这附近 */
	static final double LAT = 28.662012, LNG = 115.918815;

	@Test
	public void peopleNearbySortedByDistanceAndFiltered() throws Exception {
		// Three users at different distances from LAT/LNG, with different sex and age values, so
		// both the sorting and the filter can be checked.
		person("13916000001", "远处的她", "0", "23", 28.75, 115.95);
		person("13916000002", "近处的他", "1", "33", 28.663, 115.919);
		person("13916000003", "中间的她", "0", "40", 28.68, 115.93);
		AmbitusPage page = nearbyTab("13916000000");
		ListView list = (ListView) ((View) ReflectionHelpers.callInstanceMethod(
				ReflectionHelpers.getField(page, "waAmbitusServiceVIP"), "getView")).findViewById(R.id.mListView);
		String shown = rows(list);
		assertOrder(shown, "近处的他", "中间的她", "远处的她");
		// The near user is 0.000988° north and 0.000185° east of the fix. That is about 110 m and
		// 18 m, roughly 0.111 km, which displays as "0.11km".
		assertTrue(shown, shown.contains("0.11km"));
		// 筛选：女，18-25岁
		page.findViewById(R.id.top_right_but).performClick();
		View popup = ((android.widget.PopupWindow) ReflectionHelpers.getField(page, "nearFriendsByPopupWindow")).getContentView();
		((RadioButton) popup.findViewById(R.id.dialog_nearby_rb_gender_female)).setChecked(true);
		popup.findViewById(R.id.setAge).performClick();
		// Row 1 of the age dialog is expected to be the 18–25 range. Together with "female", only
		// the 23-year-old woman passes: the 40-year-old fails on age and the man fails on sex.
		pick(ShadowDialog.getLatestDialog(), 1);
		popup.findViewById(R.id.dialog_nearby_btn_submit).performClick();
		AppHost.idle();
		shown = rows(list);
		assertTrue(shown, shown.contains("远处的她"));
		assertFalse(shown, shown.contains("中间的她") || shown.contains("近处的他"));
	}

	@Test
	public void servicesHubOpensEachTile() throws Exception {
		AmbitusPage page = nearbyTab("13918000000");
		page.findViewById(R.id.home_but2).performClick();
		AppHost.idle();
		View hub = (View) ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(page, "ambitusServiceListNew"), "getView");
		int[] tiles = {R.id.relativeLayout1, R.id.relativeLayout2, R.id.relativeLayout3, R.id.relativeLayout4,
				R.id.relativeLayout5, R.id.relativeLayout6, R.id.relativeLayout7, R.id.relativeLayout8};
		Class<?>[] screens = {com.vellebex.activity.AHotel.class, com.vellebex.activity.HActivityWebViewTicket.class,
				com.vellebex.activity.AScenic.class, com.vellebex.activity.ActivityBaiDuMapQuery.class,
				com.vellebex.activity.ActivityBaiDuMapQuery.class, com.vellebex.activity.ActivityAmbitusQuery.class,
				com.vellebex.fragment.ambitus.ActivityFindGuide1.class, com.vellebex.fragment.ambitus.AInsurance.class};
		// The keyWord extra each tile's screen should receive. null marks tiles that pass no
		// keyword.
		String[] words = {null, null, null, "保健桑拿", "加油站", "餐饮", null, null};
		for (int i = 0; i < tiles.length; i++) {
			hub.findViewById(tiles[i]).performClick();
			// Tile clicks may be started through the tab's parent group, and next falls back to
			// that group.
			Intent next = next(page);
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			assertEquals(words[i], next.getStringExtra("keyWord"));
		}
		AppHost.idle();
		// A TreeSet sorts the module numbers and removes duplicates, so each of the eight tiles
		// must have logged its own module, 4 through 11.
		java.util.TreeSet<Integer> modules = new java.util.TreeSet<Integer>();
		for (Object o : AppHost.server.t("stat")) {
			com.alibaba.fastjson.JSONObject st = (com.alibaba.fastjson.JSONObject) o;
			if ("13918000000".equals(st.getString("phone"))) {
				modules.add(st.getIntValue("module"));
			}
		}
		assertEquals("[4, 5, 6, 7, 8, 9, 10, 11]", modules.toString());
	}

	@Test
	public void messageBoardWriteWithPictureReplyLikeEditDelete() throws Exception {
		AppHost.startServers();
		// One public post (privacy 0) placed 0.01° north, and one friends-only post (privacy 2)
		// from the same author.
		AppHost.post("serviceController.do?action&", "f=145&phone=13917000009&privacy=0&type=1&name=x&lat=" + (LAT + 0.01) + "&lng=" + LNG
				+ "&content=" + URLEncoder.encode("赣江边看日落", "UTF-8"));
		AppHost.post("serviceController.do?action&", "f=145&phone=13917000009&privacy=2&type=1&name=x&lat=" + LAT + "&lng=" + LNG
				+ "&content=" + URLEncoder.encode("只给好友看", "UTF-8"));
		AmbitusPage page = nearbyTab("13917000000");
		page.findViewById(R.id.home_but3).performClick();
		AppHost.idle();
		// 第一次显示：每条随记只列一次
		Object board = ReflectionHelpers.getField(page, "aMessageBoard");
		ListView list = (ListView) ((View) ReflectionHelpers.callInstanceMethod(board, "getView")).findViewById(R.id.mListView);
		// The row string always ends in "||", so split never drops a final empty part. Exactly one
		// occurrence gives 2 parts. Two occurrences would give 3.
		assertEquals(rows(list), 2, rows(list).split("赣江边看日落").length);
		assertFalse(rows(list), rows(list).contains("只给好友看")); // 不是作者的好友
		page.findViewById(R.id.topbar_write).performClick();
		Activity write = AppHost.follow(next(page));
		((android.widget.EditText) write.findViewById(R.id.writeContent)).setText("南昌的瓦罐汤真好喝");
		// 仅好友可见
		write.findViewById(R.id.writePrivacy).performClick();
		((android.widget.PopupWindow) ReflectionHelpers.getField(write, "privacyPopupWindow")).getContentView().findViewById(R.id.pupLike3).performClick();
		takePhoto(write);
		actionBarButton(write).performClick();
		// 第一次发布先看到温馨提示，点“确定”
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_generic_btn_button1).performClick();
		AppHost.idle();
		assertEquals("随记发布成功", ShadowToast.getTextOfLatestToast());
		String pic = lastPost().getString("imgs");
		// The uploaded picture is stored under the backend's "files/up/" path.
		assertTrue(pic, pic.startsWith("files/up/"));
		assertEquals("2", lastPost().getString("privacy"));
		AppHost.register("13917000008", "123456", "小八");
		// Adds a reply (f=154) from the post's author, naming the new user as the person replied
		// to.
		AppHost.post("serviceController.do?action&", "f=154&phone=13917000009&name=x&rname=" + URLEncoder.encode("小八", "UTF-8")
				+ "&rphone=13917000008&txt=1&id=" + lastPost().getString("id"));
		// 下拉刷新随记板：作者看得到自己仅好友可见的新随记
		ReflectionHelpers.callInstanceMethod(board, "onRefresh");
		AppHost.idle();
		assertTrue(rows(list), rows(list).contains("南昌的瓦罐汤真好喝"));
		// 点回复里被回复人的名字，打开的是被回复人
		android.widget.TextView reply = (android.widget.TextView) ((android.view.ViewGroup) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.commentLayout)).getChildAt(0);
		// The clickable span at the replied-to name's position must open that user's profile. The
		// test finds the index of the name and fires the span found there.
		int at = reply.getText().toString().indexOf("小八");
		((android.text.Spanned) reply.getText()).getSpans(at, at + 1, android.text.style.ClickableSpan.class)[0].onClick(reply);
		AppHost.idle();
		assertEquals("13917000008", ((com.vellebex.entity.UserDatum) next(page).getParcelableExtra("datas")).getPhone());
		// 打开随记：回复、点赞
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Activity details = AppHost.follow(next(page));
		((android.widget.EditText) details.findViewById(R.id.input_details)).setText("同意！");
		details.findViewById(R.id.submitDetails).performClick();
		AppHost.idle();
		ListView replies = (ListView) details.findViewById(R.id.mListView);
		assertTrue(rows(replies), rows(replies).contains("同意！"));
		android.widget.TextView laud = (android.widget.TextView) details.findViewById(R.id.messageLaud);
		laud.performClick();
		AppHost.idle();
		assertEquals("1", laud.getText().toString());
		// One like gives both a displayed count of "1" and a single entry in the post's likes
		// array.
		assertEquals(1, lastPost().getJSONArray("likes").size());
		// 编辑：改文字
		actionBarButton(details).performClick();
		View menu = ((android.widget.PopupWindow) ReflectionHelpers.getField(details, "editMyMessagesPopup")).getContentView();
		menu.findViewById(R.id.editMyMessageText2).performClick();
		Activity edit = AppHost.follow(next(details));
		((android.widget.EditText) edit.findViewById(R.id.writeContent)).setText("南昌的拌粉也好吃");
		actionBarButton(edit).performClick();
		AppHost.idle();
		assertEquals("南昌的拌粉也好吃", lastPost().getString("content"));
		// After an edit the picture list is sent back with a trailing ";".
		assertEquals(pic + ";", lastPost().getString("imgs"));
		// 我的随记：长按删除
		Activity mine = AppHost.follow(new Intent(page, com.vellebex.activity.AMyMessage.class));
		ListView my = (ListView) mine.findViewById(R.id.mListView);
		// The same split check as above: the edited post must appear exactly once in "my posts".
		assertEquals(rows(my), 2, rows(my).split("南昌的拌粉也好吃").length);
		my.getOnItemLongClickListener().onItemLongClick(my, null, 0, 0);
		// Row 0 of the long-press dialog is delete.
		pick(ShadowDialog.getLatestDialog(), 0);
		assertEquals("随记删除成功", ShadowToast.getTextOfLatestToast());
		assertFalse(rows(my), rows(my).contains("南昌的拌粉也好吃"));
	}

	@Test
	public void friendsOnlyPostShowsToAFriendWhoLogsIn() throws Exception {
		AppHost.startServers();
		AppHost.register("13917000020", "123456", "老友");
		// Links the two phones (f=56) so that the poster's friends-only post becomes visible to
		// the logged-in user.
		AppHost.post("serviceController.do?action&", "f=56&phone=13917000021&rphone=13917000020");
		AppHost.post("serviceController.do?action&", "f=145&phone=13917000020&privacy=2&type=1&name=x&lat=" + LAT + "&lng=" + LNG
				+ "&content=" + URLEncoder.encode("只给好友看", "UTF-8"));
		AmbitusPage page = nearbyTab("13917000021");
		page.findViewById(R.id.home_but3).performClick();
		Object board = ReflectionHelpers.getField(page, "aMessageBoard");
		ReflectionHelpers.callInstanceMethod(board, "onRefresh");
		AppHost.idle();
		ListView list = (ListView) ((View) ReflectionHelpers.callInstanceMethod(board, "getView")).findViewById(R.id.mListView);
		assertTrue(rows(list), rows(list).contains("只给好友看"));
		// 打开这条随记，举报作者
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Activity details = AppHost.follow(next(page));
		actionBarButton(details).performClick();
		// Row 1 of the action-bar dialog on another user's post is report.
		pick(ShadowDialog.getLatestDialog(), 1);
		assertEquals("举报成功，我们会尽快处理", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyPostIsRefused() throws Exception {
		AmbitusPage page = nearbyTab("13917000001");
		Activity write = AppHost.follow(new Intent(page, com.vellebex.activity.AWriteMessage.class));
		actionBarButton(write).performClick();
		// The notice dialog is confirmed first, and then the empty text is rejected.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_generic_btn_button1).performClick();
		assertEquals("请输入随记内容", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void merchantsByRegionDetailCallNavigateAndRating() throws Exception {
		AppHost.startServers();
		AppHost.register("13800000000", "123456", "食客");
		// Passing null skips registration and logs in as the user registered just above.
		AmbitusPage page = nearbyTab(null);
		BaseApplication app = (BaseApplication) page.getApplication();
		// Moves the fix away from LAT/LNG and clears the city, so the merchant list is built from
		// these coordinates.
		app.mLatitude = 30.25;
		app.mLongitude = 120.15;
		app.city = "";
		// The same intent is followed again later to get fresh, unfiltered query screens.
		Intent i = new Intent(page, com.vellebex.activity.ActivityAmbitusQuery.class).putExtra("keyWord", "餐饮").putExtra("host", "50");
		Activity query = AppHost.follow(i);
		ListView list = (ListView) query.findViewById(R.id.ambitus_query_listview);
		assertOrder(rows(list), "楼外楼", "南翔馒头店");
		// 筛选：上海
		query.findViewById(R.id.top_right_but).performClick();
		AppHost.idle();
		Dialog filter = ShadowDialog.getLatestDialog();
		filter.findViewById(R.id.spinner_1).performClick();
		Dialog provinces = ShadowDialog.getLatestDialog();
		ListView pl = (ListView) provinces.findViewById(R.id.dialog_simplelist_list);
		int sh = 0;
		while (!"上海".equals(String.join("", AppHost.texts(pl.getAdapter().getView(sh, null, pl))))) sh++;
		pick(provinces, sh);
		filter.findViewById(R.id.btnSure).performClick();
		AppHost.idle();
		String shown = rows(list);
		assertTrue(shown, shown.contains("南翔馒头店") && !shown.contains("楼外楼"));
		// 详情：打电话、导航
		list.performItemClick(null, 1, 1);
		AppHost.idle();
		Activity eat = AppHost.follow(next(query));
		assertTrue(AppHost.texts(eat.getWindow().getDecorView()).contains("021-63554206"));
		eat.findViewById(R.id.food_Linear4).performClick();
		assertEquals("tel://021-63554206", org.robolectric.Shadows.shadowOf(eat).getNextStartedActivity().getData().toString());
		eat.findViewById(R.id.hotel_goto).performClick();
		Activity navi = AppHost.follow(next(eat));
		assertTrue(AppHost.texts(navi.getWindow().getDecorView()).toString(), AppHost.texts(navi.getWindow().getDecorView()).contains("全程约168.1公里"));
		// 没有消费记录，打分被拒
		actionBarButton(eat).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSure).performClick();
		AppHost.idle();
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("您目前不具备该商家打分条件"));
		// 在楼外楼有消费记录（seed.json），打分成功：口味5 价格4 环境2 服务1，列表里显示
		Activity all = AppHost.follow(i);
		((ListView) all.findViewById(R.id.ambitus_query_listview)).performItemClick(null, 1, 1);
		AppHost.idle();
		eat = AppHost.follow(next(all));
		actionBarButton(eat).performClick();
		Dialog grade = ShadowDialog.getLatestDialog();
		int[] bars = {R.id.discuss_ratingbar1, R.id.discuss_ratingbar2, R.id.discuss_ratingbar3, R.id.discuss_ratingbar4};
		// The four rating bars get 5, 4, 2 and 1 in order.
		for (int k = 0; k < 4; k++) ((android.widget.RatingBar) grade.findViewById(bars[k])).setRating(new int[]{5, 4, 2, 1}[k]);
		((android.widget.EditText) grade.findViewById(R.id.et_username)).setText("醋鱼很鲜");
		grade.findViewById(R.id.btnSure).performClick();
		AppHost.idle();
		assertEquals("评论成功！谢谢您的参与", ShadowToast.getTextOfLatestToast());
		assertEquals("醋鱼很鲜", AppHost.server.t("rate").getJSONObject(AppHost.server.t("rate").size() - 1).getString("txt"));
		shown = rows((ListView) AppHost.follow(i).findViewById(R.id.ambitus_query_listview));
		// Only the merchant's own row is checked: the text from its name up to the next "||". The
		// four scores appear there in the order 2, 4, 1, 5.
		assertTrue(shown, shown.substring(shown.indexOf("楼外楼")).split("\\|\\|")[0].contains("|2|4|1|5|"));
	}

	@Test
	public void placesAroundMeAndNavigation() throws Exception {
		AmbitusPage page = nearbyTab("13920000000");
		Activity query = AppHost.follow(new Intent(page, com.vellebex.activity.ActivityBaiDuMapQuery.class).putExtra("keyWord", "加油站"));
		ListView list = (ListView) query.findViewById(R.id.ambitus_query_listview);
		String shown = rows(list);
		// 5公里内由近到远
		assertOrder(shown, "八一大道加油站|约1.24km", "青山湖加油站|约3.87km");
		assertFalse(shown, shown.contains("红谷滩加油站") || shown.contains("昌北加油站") || shown.contains("滕王阁"));
		list.performItemClick(null, 1, 1);
		Intent navi = next(query);
		// The chosen place's latitude is passed on to the navigation screen.
		assertEquals(28.67, navi.getDoubleExtra("lat", 0), 1e-9);
		Activity map = AppHost.follow(navi);
		assertTrue(AppHost.texts(map.getWindow().getDecorView()).toString(), AppHost.texts(map.getWindow().getDecorView()).toString().contains("全程约"));
	}

	// ---- helpers ----

	static View actionBarButton(Activity a) {
		// The action bar is searched first, because top_right_but also appears elsewhere in some
		// layouts.
		return a.findViewById(R.id.myActionBar).findViewById(R.id.top_right_but);
	}

	/** The newest message-board post in the stand-in's store. */
	static com.alibaba.fastjson.JSONObject lastPost() {
		// Takes the last element of the "post" table, that is, the most recently stored post. It
		// throws if the table is empty.
		com.alibaba.fastjson.JSONArray posts = AppHost.server.t("post");
		return posts.getJSONObject(posts.size() - 1);
	}

	/** Taps the photo frame, picks 拍照, and hands back a photo the camera took. */
	static void takePhoto(Activity a) throws Exception {
		android.widget.GridView grid = (android.widget.GridView) a.findViewById(R.id.myGridView);
		// Cell 0 of the picture grid opens the source chooser, and item 0 of that chooser starts
		// the camera.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		android.app.AlertDialog chooser = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		org.robolectric.Shadows.shadowOf(chooser).clickOnItem(0);
		Intent camera = org.robolectric.Shadows.shadowOf(a).getNextStartedActivityForResult().intent;
		// The app names the output file in EXTRA_OUTPUT. A 64×48 JPEG is written there before the
		// result is delivered, so the app finds a real picture.
		java.io.File f = new java.io.File(((android.net.Uri) camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath());
		// The output folder may not exist yet.
		f.getParentFile().mkdirs();
		android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
			b.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Hands RESULT_OK for the camera request back to the activity, as a camera would.
		org.robolectric.Shadows.shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		AppHost.idle();
	}

	/** The screen an activity (or, for a tab's page, its group) opened last. */
	static Intent next(Activity a) {
		Intent i = AppHost.nextScreen(a);
		// When a has not started anything and has a parent, the parent's last started intent is
		// used. Otherwise a's own result is returned, which may be null.
		return i != null || a.getParent() == null ? i : AppHost.nextScreen(a.getParent());
	}

	/** Another phone's user at a place, with sex and age. */
	static void person(String phone, String name, String sex, String age, double lat, double lng) throws Exception {
		AppHost.startServers();
		AppHost.register(phone, "123456", name);
		// f=69 stores sex and age. f=13 logs in with coordinates, which sets the user's position.
		AppHost.post("serviceController.do?action&", "f=69&phone=" + phone + "&sex=" + sex + "&age=" + age);
		AppHost.post("serviceController.do?action&", "f=13&phone=" + phone + "&pwd=123456&lat=" + lat + "&lng=" + lng);
	}

	/** Launches, logs in as a new user at the location fix, and opens the nearby tab. */
	static AmbitusPage nearbyTab(String me) throws Exception {
		MainPageActvitiy main = AppHost.launch();
		if (me != null) {
			// The display name is "我" plus the last two digits, so "13916000000" gives "我00".
			AppHost.register(me, "123456", "我" + me.substring(9));
		}
		AppHost.login(main, me == null ? "13800000000" : me, "123456");
		BaseApplication app = (BaseApplication) main.getApplication();
		// Set after login, so every distance on the tab is measured from LAT/LNG.
		app.mLatitude = LAT;
		app.mLongitude = LNG;
		main.findViewById(R.id.tab_rb_d).performClick();
		AppHost.idle();
		return (AmbitusPage) main.getLocalActivityManager().getActivity("tab_rb_d");
	}

	/** Picks a row of a list dialog as a person taps it. */
	static void pick(Dialog d, int position) throws Exception {
		ListView l = (ListView) d.findViewById(R.id.dialog_simplelist_list);
		l.performItemClick(l.getAdapter().getView(position, null, l), position, position);
		AppHost.idle();
	}

	/** The texts of every row a list holds, rows split by "||". */
	static String rows(ListView l) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			View row = l.getAdapter().getView(i, null, l);
			// Rows the adapter returns as null are skipped and add no separator.
			if (row != null) {
				b.append(String.join("|", AppHost.texts(row))).append("||");
			}
		}
		return b.toString();
	}

	static void assertOrder(String shown, String... names) {
		// Starting at -1 also makes a missing name fail, since indexOf returns -1, which is not
		// greater than -1.
		int last = -1;
		for (String n : names) {
			int i = shown.indexOf(n);
			assertTrue(n + " in " + shown, i > last);
			last = i;
		}
	}
}
