/*
 * Covers the 结伴游 trip flows. These are: browsing the list with filter and sort; opening a trip to
 * like it, comment and ask to join; publishing a new trip through the form's dialogs; and finding
 * trips one started or joined under the me tab. Trips of other users are created directly with the
 * f=48 call through trip(). tripId finds a trip's id in the server's "together" records by phone.
 * Lists are read by laying out ListViews at 480 by 4000 so their rows exist, and then gathering
 * texts; col and dests pick fields out of those rows. Messages handed to the service are read with
 * lastService, which drains the started-service queue.
 */
package com.vellebex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.vellebex.activity.AReleaseTogetherPlay;
import com.vellebex.mainPage.PlayTogetherActivity;
import com.vellebex.view.PathView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TogetherJobsTest {

	@Test
	public void browseFilterSortAndJoinATrip() throws Exception {
		AppHost.startServers();
		AppHost.register("13900000102", "123456", "老李");
		AppHost.register("13900000101", "123456", "小王");
		// Both trips belong to the same phone. 明月山's go date is a month earlier and its fee is
		// higher, so sorting by date and sorting by fee give opposite orders.
		trip("13900000102", "龟峰", "120", "2027-05-01");
		trip("13900000102", "明月山", "300", "2027-04-01");
		// With two trips for this phone, tripId returns whichever matching record comes first in
		// the table.
		String id = tripId("13900000102");
		// This comment by 老李 becomes the first entry in the comment list checked below.
		AppHost.post("serviceController.do?action&f=166", "id=" + id + "&phone=13900000102&uname=" + enc("老李") + "&txt=" + enc("欢迎同行"));
		// 宣言里写着 result 的结伴游照样列出；昵称带逗号的同伴不妨碍打开详情
		AppHost.post("serviceController.do?action&f=46", "id=" + id + "&phone=13900000103&name=" + enc("阿飞,小马"));
		for (Object o : AppHost.server.t("together")) {
			if (id.equals(((com.alibaba.fastjson.JSONObject) o).getString("id"))) {
				((com.alibaba.fastjson.JSONObject) o).put("declaration", "龟峰走起, result guaranteed");
			}
		}
		MainPageActvitiy main = AppHost.launch();
		AppHost.login(main, "13900000101", "123456");
		PlayTogetherActivity p = (PlayTogetherActivity) main.getLocalActivityManager().getActivity("tab_rb_b");
		// The tab was created before login, so the list is refreshed by hand to load the seeded
		// trips.
		p.onRefresh();
		AppHost.idle();
		// Default order: 明月山 comes first, since its go date is earlier.
		assertEquals("[明月山, 龟峰]", dests(p).toString());
		// Sort item 1 is fee: 120 before 300, so 龟峰 moves to the top.
		sort(p, 1);
		assertEquals("[龟峰, 明月山]", dests(p).toString());
		filter(p, "龟峰");
		assertEquals("[龟峰]", dests(p).toString());
		// 打开详情
		row(p, 0).findViewById(R.id.rootLayout).performClick();
		AppHost.idle();
		Activity ex = AppHost.follow(AppHost.nextScreen(main));
		List<String> shown = AppHost.texts(ex.getWindow().getDecorView());
		// The fifth text on the page must describe the destination and the 2 days sent by trip().
		// This ties the check to the layout order.
		assertTrue(shown.toString(), shown.contains("群主：老李") && shown.get(4).contains("前往龟峰，行程2天"));
		// 点赞
		Button like = (Button) ex.findViewById(R.id.lick);
		like.performClick();
		AppHost.idle();
		assertEquals("1", like.getText().toString());
		// 评论，再回复群主的留言
		ex.findViewById(R.id.comment).performClick();
		say("几点出发？");
		ListView comments = (ListView) ex.findViewById(R.id.commentList);
		// Two comments: 老李's seeded one and the one just sent.
		assertEquals(2, comments.getAdapter().getCount());
		// Clicking comment 0 opens a reply to 老李. The reply is listed after it under 小王.
		comments.performItemClick(null, 0, 0);
		say("好的，我带帐篷");
		assertEquals("[老李, 欢迎同行, 刚刚, 小王, 几点出发？, 刚刚, 小王, 好的，我带帐篷, 刚刚]", AppHost.texts(comments).toString());
		// 申请入群、加群主为好友：交给消息服务发出
		ex.findViewById(R.id.joins).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSure).performClick();
		// The join request is read from the "msg" bundle of the last started service, before the
		// friend request adds another.
		Bundle join = lastService().getBundleExtra("msg");
		ex.findViewById(R.id.addFriends).performClick();
		Intent friend = lastService();
		assertEquals(id + " 13900000102", join.getString("flockID") + " " + join.getString("phone"));
		// operation 1 marks the friend request. Its msg carries the owner's phone.
		assertEquals(1, friend.getIntExtra("operation", 0));
		assertEquals("13900000102", friend.getBundleExtra("msg").getString("phone"));
	}

	/** 在评论框里输入并发送 */
	static void say(String text) throws Exception {
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.commontContent)).setText(text);
		d.findViewById(R.id.confirm).performClick();
		AppHost.idle();
	}

	/** 最近交给消息服务的一件事 */
	static Intent lastService() {
		Intent last = null;
		// Drains the whole queue, keeping the last intent, so each call only sees services started
		// since the previous call. It returns null when none was started.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
			last = i;
		}
		return last;
	}

	@Test
	public void publishATripThenFindItInTheListAndInMyTrips() throws Exception {
		AppHost.startServers();
		AppHost.register("13900000202", "123456", "老陈");
		// An existing trip to the same place with fee 100, to sort against the new one with fee
		// 200.
		trip("13900000202", "三清山", "100", "2028-01-01");
		MainPageActvitiy main = AppHost.launch();
		AppHost.register("13900000201", "123456", "小周");
		AppHost.login(main, "13900000201", "123456");
		main.findViewById(R.id.releaseTravel).performClick();
		AReleaseTogetherPlay r = AppHost.follow(AppHost.nextScreen(main));
		pick(r, R.id.together_start_travel_but1, R.id.et_username, "三清山", R.id.btnSure);
		r.findViewById(R.id.together_start_travel_but10).performClick();
		AppHost.idle();
		Dialog city = ShadowDialog.getLatestDialog();
		choose(city, R.id.spinner_1, 1);
		choose(city, R.id.spinner_3, 1);
		city.findViewById(R.id.btnSure).performClick();
		// The first two date rows are left at today, and the third is moved one year on.
		date(r, R.id.together_start_travel_but2, 0);
		date(r, R.id.together_start_travel_but3, 0);
		date(r, R.id.together_start_travel_but4, 1);
		r.findViewById(R.id.together_start_travel_but6).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.add).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSure).performClick();
		r.findViewById(R.id.together_start_travel_condition).performClick();
		Dialog cond = ShadowDialog.getLatestDialog();
		((ListView) cond.findViewById(R.id.dialog_simplelist_list)).performItemClick(null, 0, 0);
		cond.findViewById(R.id.dialog_generic_btn_button1).performClick();
		pick(r, R.id.together_start_travel_but9, R.id.feeEdit, "200", R.id.feeBtnSure);
		pick(r, R.id.together_start_travel_but12, R.id.et_username, "4", R.id.btnSure);
		// 拍一张照片
		GridView photos = (GridView) r.findViewById(R.id.myGridView);
		// A fresh view of cell 0 is passed as the clicked item. Option 0 of the chooser that opens
		// leads to the camera request.
		photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
		android.app.AlertDialog how = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		how.getListView().performItemClick(null, 0, 0);
		Intent camera = shadowOf(r).getNextStartedActivityForResult().intent;
		// A picture is written at the capture path before the result arrives, because the result
		// carries no data and the form reads the file.
		picture(new java.io.File(com.vellebex.util.Constant.imageCaptureUri.getPath()));
		shadowOf(r).receiveResult(camera, Activity.RESULT_OK, null);
		r.findViewById(R.id.confirm).performClick();
		// Button 1 of the confirm dialog publishes. The form must then finish with the success
		// toast.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_generic_btn_button1).performClick();
		AppHost.idle();
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		assertTrue(r.isFinishing());
		// 结伴游列表：筛出三清山，新发布的在前；再按费用由低到高
		PlayTogetherActivity p = (PlayTogetherActivity) main.getLocalActivityManager().getActivity("tab_rb_b");
		p.onRefresh();
		AppHost.idle();
		filter(p, "三清山");
		// After filtering to 三清山, the new trip at 200 is listed before the older one at 100.
		assertEquals("[200, 100]", col(p, "人均").toString());
		assertEquals("[小周, 老陈]", col(p, null).toString());
		sort(p, 1);
		assertEquals("[100, 200]", col(p, "人均").toString());
		// 默认“不备车”发布的在“无车”里
		p.findViewById(R.id.top_right_but).performClick();
		p.mPopupWindow.getContentView().findViewById(R.id.setHaveCar).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_simplelist_list)).performItemClick(null, 1, 1);
		p.mPopupWindow.getContentView().findViewById(R.id.dialog_nearby_btn_submit).performClick();
		AppHost.idle();
		assertEquals("[小周]", col(p, null).toString());
		// 我的结伴游：我发起的
		main.findViewById(R.id.tab_rb_e).performClick();
		AppHost.idle();
		GridView grid = (GridView) main.getLocalActivityManager().getActivity("tab_rb_e").findViewById(R.id.myGridView);
		grid.performItemClick(null, 4, 4);
		Activity mine = AppHost.follow(AppHost.nextScreen(main));
		ViewGroup own = (ViewGroup) ((ViewGroup) mine.findViewById(R.id.contentLayout)).getChildAt(0);
		own.findViewById(R.id.layout).performClick();
		// Lays out the list so that its first row exists before the texts are read.
		laidOut((ListView) own.findViewById(R.id.mListView), 0);
		List<String> shown = AppHost.texts(own);
		assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("我发起的", "1", "小周", "三清山", "200")));
	}

	@Test
	public void openAndQuitATripIJoined() throws Exception {
		AppHost.startServers();
		AppHost.register("13900000302", "123456", "老赵");
		AppHost.register("13900000301", "123456", "小吴");
		trip("13900000302", "武功山", "150", "2027-08-01");
		String id = tripId("13900000302");
		// 群主同意小吴入群
		AppHost.post("serviceController.do?action&f=46", "id=" + id + "&phone=13900000301&name=" + enc("小吴"));
		MainPageActvitiy main = AppHost.launch();
		AppHost.login(main, "13900000301", "123456");
		main.findViewById(R.id.tab_rb_e).performClick();
		AppHost.idle();
		Activity me = main.getLocalActivityManager().getActivity("tab_rb_e");
		((GridView) me.findViewById(R.id.myGridView)).performItemClick(null, 4, 4);
		Activity groups = AppHost.follow(AppHost.nextScreen(main));
		ViewGroup joined = (ViewGroup) ((ViewGroup) groups.findViewById(R.id.contentLayout)).getChildAt(1);
		joined.findViewById(R.id.layout).performClick();
		ListView list = (ListView) joined.findViewById(R.id.mListView);
		View row = laidOut(list, 0);
		assertTrue(AppHost.texts(joined).containsAll(java.util.Arrays.asList("我加入的", "1", "武功山")));
		// 打开：详情里我已在群里，不再显示“申请加入”
		row.findViewById(R.id.rootLayout).performClick();
		AppHost.idle();
		Activity ex = AppHost.follow(AppHost.nextScreen(groups));
		assertTrue(AppHost.texts(ex.getWindow().getDecorView()).contains("群主：老赵"));
		// The apply bar is hidden because the viewer is already a member.
		assertEquals(View.GONE, ex.findViewById(R.id.bottomLayout).getVisibility());
		ex.finish();
		// 长按退出
		list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_simplelist_list)).performItemClick(null, 0, 0);
		AppHost.idle();
		assertTrue(AppHost.texts(joined).containsAll(java.util.Arrays.asList("我加入的", "0")));
		// Checked on the server as well: the trip's joins count must now be 0.
		assertTrue(AppHost.post("serviceController.do?action&f=45", "id=" + id).contains("\"joins\":0"));
	}

	@Test
	public void mistakesShowTheirMessages() throws Exception {
		MainPageActvitiy main = AppHost.launch();
		// 未登录点“筛选”
		PlayTogetherActivity p = (PlayTogetherActivity) main.getLocalActivityManager().getActivity("tab_rb_b");
		// Opening the filter when not logged in must stop at the login toast.
		p.findViewById(R.id.top_right_but).performClick();
		assertEquals("您还未登录", ShadowToast.getTextOfLatestToast());
		// 登录后发起结伴游，什么都没填就发布
		AppHost.register("13900000401", "123456", "小孙");
		AppHost.login(main, "13900000401", "123456");
		main.findViewById(R.id.releaseTravel).performClick();
		Activity r = AppHost.follow(AppHost.nextScreen(main));
		r.findViewById(R.id.confirm).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_generic_btn_button1).performClick();
		// Sending an empty form must stop at the first missing field, the destination.
		assertEquals("请选择目的地", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Returns the id of the first record whose phone matches, or null if there is none.
	 */
	static String tripId(String phone) {
		for (Object o : AppHost.server.t("together")) {
			if (phone.equals(((com.alibaba.fastjson.JSONObject) o).getString("phone"))) {
				return ((com.alibaba.fastjson.JSONObject) o).getString("id");
			}
		}
		return null;
	}

	/** 排序菜单：展开，点第i项（0 日期，1 费用，2 距离，3 人气） */
	static void sort(PlayTogetherActivity p, int i) throws Exception {
		PathView menu = (PathView) p.findViewById(R.id.mPathView);
		// The last child of the PathView opens the menu; the item clicked after it is child i.
		menu.getChildAt(menu.getChildCount() - 1).performClick();
		menu.getChildAt(i).performClick();
		AppHost.idle();
	}

	/** 筛选：填目的地，确定 */
	static void filter(PlayTogetherActivity p, String dest) throws Exception {
		p.findViewById(R.id.top_right_but).performClick();
		// The popup stays open while the destination dialog is used, and its submit button applies
		// the filter.
		View pop = p.mPopupWindow.getContentView();
		pop.findViewById(R.id.setDestination).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.et_username)).setText(dest);
		d.findViewById(R.id.btnSure).performClick();
		pop.findViewById(R.id.dialog_nearby_btn_submit).performClick();
		AppHost.idle();
	}

	/** 列表各行的一项：0 发起人，或 "人均" 后面的费用 */
	static List<String> col(PlayTogetherActivity p, String label) {
		List<String> out = new ArrayList<String>();
		for (List<String> r : rows(p)) {
			// With no label, the row's first text (the owner) is taken; otherwise, the text after
			// the label. A missing label makes indexOf give -1, so the first text is returned
			// instead.
			out.add(label == null ? r.get(0) : r.get(r.indexOf(label) + 1));
		}
		return out;
	}

	/** 点一行，在弹出的对话框里输入，再点确定 */
	static void pick(Activity a, int row, int field, String text, int ok) {
		a.findViewById(row).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(field)).setText(text);
		d.findViewById(ok).performClick();
	}

	/** 地区对话框里点开一级，选第i项 */
	static void choose(Dialog d, int spinner, int i) {
		d.findViewById(spinner).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_simplelist_list)).performItemClick(null, i, i);
	}

	/** 日期滚轮：今天起往后拨 years 年 */
	static void date(Activity a, int row, int years) {
		a.findViewById(row).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		com.vellebex.fragment.timePicker.WheelView y = (com.vellebex.fragment.timePicker.WheelView) d.findViewById(R.id.year);
		// Moves the year wheel on by years from its current item. 0 keeps today's date.
		y.setCurrentItem(y.getCurrentItem() + years);
		d.findViewById(R.id.timeConfirm).performClick();
	}

	/** 相机拍下的照片 */
	static void picture(java.io.File f) throws Exception {
		// Creates the folders and writes a 64 by 48 black JPEG, so the form has a real image to
		// read.
		f.getParentFile().mkdirs();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", f);
	}

	/** 另一部手机上的用户发起结伴游（f48） */
	static void trip(String phone, String dest, String fee, String goDate) throws Exception {
		// The name comes from the server's record for the phone. All the other fields are fixed
		// except destination, fee and go date; days=2 and car=1 are relied on by the tests above.
		String f = "phone=" + phone + "&name=" + enc(AppHost.server.uname(phone)) + "&fsex=1&fage=30&destination=" + enc(dest) + "&from=" + enc("南昌") + "&goDate=" + goDate
				+ "&begin=2027-01-01&end=2027-03-01&fee=" + fee + "&days=2&sex=2&goType=2&car=1&job=0&age=9&intent=2&goCondition=0&refGame=-1&num=5"
				+ "&declaration=" + enc(dest + "走起") + "&summary=&lat=28.68&lng=115.89";
		AppHost.post("serviceController.do?action&f=48", f);
	}

	static String enc(String s) throws Exception {
		return java.net.URLEncoder.encode(s, "UTF-8");
	}

	/** 列表里本测试那两个结伴游的目的地，按显示顺序 */
	static List<String> dests(PlayTogetherActivity p) {
		List<String> out = new ArrayList<String>();
		for (List<String> r : rows(p)) {
			// Takes the text right after "→". Rows for other trips are skipped, so trips seeded by
			// other tests don't count.
			String d = r.get(r.indexOf("→") + 1);
			if (d.equals("龟峰") || d.equals("明月山")) {
				out.add(d);
			}
		}
		return out;
	}

	/** 列表里排好的第i行 */
	static View row(PlayTogetherActivity p, int i) {
		return laidOut(p.friend_list, i);
	}

	static View laidOut(ListView l, int i) {
		// An exact 480 by 4000 layout makes the list create rows, so getChildAt(i) gives the
		// laid-out row i when it fits.
		l.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		l.layout(0, 0, 480, 4000);
		return l.getChildAt(i);
	}

	/** 列表每一行的文字 */
	static List<List<String>> rows(PlayTogetherActivity p) {
		ListView l = p.friend_list;
		// Rows are built fresh from the adapter for each position, and positions whose item is
		// null are left out, so out can be shorter than the count.
		l.measure(0, 0);
		l.layout(0, 0, 480, 4000);
		List<List<String>> out = new ArrayList<List<String>>();
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			if (l.getAdapter().getItem(i) != null) {
				out.add(AppHost.texts(l.getAdapter().getView(i, null, l)));
			}
		}
		return out;
	}
}
