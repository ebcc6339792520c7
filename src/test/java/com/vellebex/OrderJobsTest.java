/*
 * Drives the order, review and points screens reached from the me tab, and checks both what they
 * show and what the server holds afterward. Each test first calls start(), which launches the main
 * page and registers and logs in a phone number used by no other test; it must run before the
 * order builders because they read the phone field. Orders are placed with order(), the same
 * encrypted call the booking screens send. The tests then move between screens with meItem, click
 * and clickRow, each of which runs pending work and follows the intent that was started. press and
 * clickText act on the latest dialog, or on a view found by its text.
 */
package com.vellebex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.vellebex.util.AesJiami;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

import standin.pay.PayService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 我的订单, 点评, 积分/等级/代金券 — from the me tab. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

	/**
	 * Set by start; meItem reads the me tab's activity out of its LocalActivityManager, so it
	 * needs this field to be set.
	 */
	MainPageActvitiy main;
	/**
	 * Used as userID and userPhone in every order body, so each test's orders stay apart from the
	 * others'.
	 */
	String phone;

	/** Starts the app, makes an account on another phone and logs in with it. */
	private void start(String phone) throws Exception {
		// Stored before the calls below, so that ticketOrder and hotelOrder can read it later.
		this.phone = phone;
		main = AppHost.launch();
		// The account is made before login, with the same password used on the next line.
		AppHost.register(phone, "abc123", "小李");
		AppHost.login(main, phone, "abc123");
	}

	/** Clicks an item of the me tab's grid and opens the screen it starts. */
	private Activity meItem(int position) throws Exception {
		// Clicking the radio button makes the tab host create the me activity under the tag
		// "tab_rb_e". The idle call lets that finish before the lookup.
		main.findViewById(R.id.tab_rb_e).performClick();
		AppHost.idle();
		Activity me = main.getLocalActivityManager().getActivity("tab_rb_e");
		AdapterView<?> grid = (AdapterView<?>) me.findViewById(R.id.myGridView);
		// The grid's laid-out child at that position is passed, and the position is also used as
		// the item id.
		grid.performItemClick(grid.getChildAt(position), position, position);
		// nextScreen gives the intent the me tab started, and follow turns it into the running
		// screen. This expects the click to start exactly the screen that is returned.
		return AppHost.follow(AppHost.nextScreen(me));
	}

	/**
	 * Clicks a view by id and returns the screen that click starts from a.
	 */
	private static Activity click(Activity a, int id) throws Exception {
		a.findViewById(id).performClick();
		AppHost.idle();
		return AppHost.follow(AppHost.nextScreen(a));
	}

	/**
	 * Builds a fresh row from the adapter instead of reading a laid-out child, so it works even if
	 * the list was never measured. The view is not attached to the list.
	 */
	private static View row(Activity list, int i) throws Exception {
		ListView l = (ListView) list.findViewById(R.id.mListView);
		return l.getAdapter().getView(i, null, l);
	}

	private static void clickRow(Activity list, int i) throws Exception {
		ListView l = (ListView) list.findViewById(R.id.mListView);
		// The fresh row stands in for the clicked view, and i serves as both position and id.
		l.performItemClick(row(list, i), i, i);
		AppHost.idle();
	}

	/** An order call of the booking screens, sent as they send it (content AES-encrypted). */
	private JSONObject order(String call, JSONObject json) throws Exception {
		// The key is picked by the call's prefix. The hotel call "tcController..." takes the first
		// key, and the zero-price ticket call takes the second.
		String key = call.startsWith("tc") ? "YOUR_AES_KEY_16B" : "AES_KEY_16_CHARS";
		// The JSON text is AES-encrypted, URL-encoded as UTF-8 and sent as the single form field
		// content. The reply is parsed as JSON, so a reply that is not JSON throws.
		return new JSONObject(AppHost.post(call, "content=" + URLEncoder.encode(AesJiami.aesCode(key, json.toString()), "UTF-8")));
	}

	private JSONObject ticketOrder() throws Exception {
		// A free ticket order (price and amount "0.00") for two people. The list row's "消费数量：2人"
		// comes from number "2".
		return order("paycontroller.do?zeroOrder", new JSONObject().put("userID", phone).put("merchantID", "1").put("subject", "西湖门票")
				.put("commodityID", "p1").put("describe", "").put("merchantName", "西湖").put("number", "2").put("resourceType", "2")
				.put("price", "0.00").put("amount", "0.00").put("userName", "小李").put("userPhone", phone).put("commodityName", "西湖门票"));
	}

	private JSONObject hotelOrder() throws Exception {
		// Carries the user, merchant and amount "600.0"; the detail screen later shows this as
		// "600".
		JSONObject p = new JSONObject().put("userID", phone).put("subject", "湖景房").put("commodityID", "811").put("amount", "600.0")
				.put("userName", "小李").put("userPhone", phone).put("commodityName", "湖景房").put("merchantName", "杭州西湖国宾馆");
		JSONObject body = new JSONObject().put("zykOrderProperty", p)
				.put("hotelInfo", new JSONObject().put("hotelId", "81").put("roomTypeId", "811").put("policyId", "1"))
				.put("bookInfo", new JSONObject().put("comeDate", "2099-01-01 14:00:00").put("leaveDate", "2099-01-02 12:00:00").put("rooms", "1").put("arriveTime", "18:00"))
				.put("guestInfo", new JSONObject().put("contactName", "小李").put("contactMobile", phone).put("guestName", "小李").put("guestMobile", phone))
				.put("platInfo", new JSONObject().put("orderIP", "127.0.0.1")).put("isReturnOrderInfo", "1");
		// Callers read orderID from the reply, for example to mark the order paid.
		return order("tcController.do?tcmethod", new JSONObject().put("method", "SubmitHotelOrder").put("body", body));
	}

	private static void press(int button) throws Exception {
		// Takes whichever dialog opened last and casts it to AlertDialog, so calling this while
		// another kind of dialog is on top throws ClassCastException.
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		d.getButton(button).performClick();
		AppHost.idle();
	}

	@Test
	public void ordersByKindPayCancelAndDetails() throws Exception {
		start("13911260001");
		// Both kinds of order are placed before the screen opens, so the hotel tab and the ticket
		// tab each have a first row.
		hotelOrder();
		ticketOrder();
		Activity orders = meItem(1);
		assertTrue(AppHost.texts(orders.getWindow().getDecorView()).contains("我的订单"));

		// 门票：已完成的订单，打开详情
		Activity tickets = click(orders, R.id.ticketOrder2);
		assertEquals(1, ((ListView) tickets.findViewById(R.id.mListView)).getCount());
		List<String> t = AppHost.texts(row(tickets, 0));
		assertTrue(t.toString(), t.contains("西湖") && t.contains("已完成") && t.contains("消费数量：2人"));
		clickRow(tickets, 0);
		Activity detail = AppHost.follow(AppHost.nextScreen(tickets));
		assertTrue(AppHost.texts(detail.getWindow().getDecorView()).contains("西湖门票"));

		// 酒店：未付订单，支付（支付服务答未付），再取消
		Activity hotels = click(orders, R.id.ticketOrder1);
		assertTrue(AppHost.texts(row(hotels, 0)).contains("未完成"));
		clickRow(hotels, 0);
		// The neutral button of the row's dialog leads to payment. The payment service then
		// answers unpaid, which gives the toast checked below.
		press(DialogInterface.BUTTON_NEUTRAL);
		BookingJobsTest.payScreen(hotels);
		assertEquals("支付未完成，订单尚未支付", ShadowToast.getTextOfLatestToast());
		clickRow(hotels, 0);
		// The second click opens the same dialog, and the positive button cancels the order. The
		// row then reads 已取消.
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
		assertTrue(AppHost.texts(row(hotels, 0)).contains("已取消"));

		// 已付的酒店订单：详情里退订
		PayService.markPaid(hotelOrder().getString("orderID"));
		hotels = click(orders, R.id.ticketOrder1);
		assertTrue(AppHost.texts(row(hotels, 0)).contains("已完成"));
		clickRow(hotels, 0);
		detail = AppHost.follow(AppHost.nextScreen(hotels));
		List<String> d = AppHost.texts(detail.getWindow().getDecorView());
		assertTrue(d.toString(), d.contains("杭州西湖国宾馆") && d.contains("2099-01-01 14:00:00") && d.contains("600"));
		detail.findViewById(R.id.orderExitTicket).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
		// Checked on the server's order list for this phone, not on the screen, so the refund must
		// have reached the server.
		assertTrue(AppHost.post("paycontroller.do?appSelectOrderList", "userID=" + phone).contains("\"state\":\"3\""));
	}

	@Test
	public void insuranceOrderShowsAndIsCancelled() throws Exception {
		start("13911260002");
		// The insurance order goes in as form fields with indexed PRODUCTS[0] and insureds[0]
		// entries. The policy holder 小李 and the insured 小王 appear on different screens. INSURDUR
		// D7 shows as "7天" and SUMPREM 20 as "20元".
		AppHost.post("aslssCotroller.do?aslssInterface", "f=1&id=611&combo.id=611&APPLDATE=2099-01-01&VALIDDATE=2099-01-02&INSURDUR=D7&APPNAME=" + URLEncoder.encode("小李", "UTF-8")
				+ "&APPIDNO=110101199001011234&APPMOBILE=" + phone + "&userPhone=" + phone + "&SUMPREM=20&PRODUCTS[0].PRDCODE=A1&PRODUCTS[0].PRDPREM=20"
				+ "&insureds[0].ISDNAME=" + URLEncoder.encode("小王", "UTF-8") + "&insureds[0].ISDIDNO=110101199001015678&insureds[0].ISDMOBILE=13911269999");
		Activity policies = click(meItem(1), R.id.ticketOrder5);
		assertTrue(AppHost.texts(row(policies, 0)).containsAll(Arrays.asList("境内旅游意外险", "投保人：小李", "投保成功")));
		clickRow(policies, 0);
		Activity detail = AppHost.follow(AppHost.nextScreen(policies));
		assertTrue(AppHost.texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("境内旅游意外险", "小王", "7天", "20元")));
		detail.findViewById(R.id.nextOperationBut).performClick();
		// The confirm dialog's button is found by its text "确定" rather than by an id.
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		assertEquals("撤单成功", ShadowToast.getTextOfLatestToast());
		// Reopens the orders screen and the policies tab so the row is rebuilt from the server's
		// new state.
		assertTrue(AppHost.texts(row(click(meItem(1), R.id.ticketOrder5), 0)).contains("已撤单"));
	}

	/** 住过的酒店：订单详情里按四项打分并写评价，评分存到服务器，订单记为已点评。 */
	@Test
	public void rateAStayedHotel() throws Exception {
		start("13911270001");
		String id = hotelOrder().getString("orderID");
		PayService.markPaid(id);
		// Position 6 of the me grid leads to a screen with the same order tabs as position 1.
		Activity list = click(meItem(6), R.id.ticketOrder1);
		clickRow(list, 0);
		Activity detail = AppHost.follow(AppHost.nextScreen(list));
		detail.findViewById(R.id.orderComments).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(AppHost.texts(d.getWindow().getDecorView()).containsAll(Arrays.asList("客房环境", "周边交通")));
		((RatingBar) d.findViewById(R.id.discuss_ratingbar1)).setRating(5);
		((EditText) d.findViewById(R.id.et_username)).setText("干净安静");
		d.findViewById(R.id.btnSure).performClick();
		AppHost.idle();
		assertEquals("打分成功！谢谢您的参与", ShadowToast.getTextOfLatestToast());
		// After one rating the rate button must be disabled, so the same order cannot be rated
		// twice from this screen.
		assertTrue(!detail.findViewById(R.id.orderComments).isEnabled());
		String stored = AppHost.post("paycontroller.do?appSelectOrderList", "id=" + id);
		assertTrue(stored, stored.contains("\"isComment\":\"1\""));
		// Exactly one rate record must carry both the text and a score of 5. For a hotel, the
		// first rating bar is stored under "condition", while for the meal below the first bar
		// goes under "taste".
		assertEquals(1, AppHost.server.t("rate").stream().filter(r -> r.toString().contains("干净安静") && r.toString().contains("\"condition\":5")).count());
	}

	@Test
	public void tooLongReviewIsRefused() throws Exception {
		start("13911270002");
		ticketOrder();
		Activity list = click(meItem(6), R.id.ticketOrder2);
		clickRow(list, 0);
		AppHost.follow(AppHost.nextScreen(list)).findViewById(R.id.orderComments).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.et_username)).setText("这里的风景真的非常非常好，值得一去再去，下次还要带上家人朋友一起来玩");
		// Only the text is filled in here, so the length check must reject it before anything else
		// is sent.
		d.findViewById(R.id.btnSure).performClick();
		AppHost.idle();
		assertEquals("内容太长啦", ShadowToast.getTextOfLatestToast());
	}

	/** 报号消费的美食：列表里按口味、价格、环境、服务打分，各记在自己的一项下。 */
	@Test
	public void rateAMealFromTheList() throws Exception {
		start("13911270003");
		// A consume record is put straight into the server's table with status "1" and doScore
		// "1", so the meal list has one row that can be rated.
		AppHost.server.t("consume").add(com.alibaba.fastjson.JSON.parseObject("{\"id\":\"c1270003\",\"merchant\":\"楼外楼\",\"mid\":\"6\",\"name\":\"西湖醋鱼\",\"num\":\"1\","
				+ "\"phone\":\"" + phone + "\",\"sellerId\":\"6\",\"status\":\"1\",\"times\":\"2024-01-02 12:00:00\",\"types\":\"2\",\"roleId\":\"1\",\"doScore\":\"1\"}"));
		Activity list = click(meItem(6), R.id.ticketOrder4);
		// The rate button sits inside the row, so the row's view is clicked rather than the list
		// item.
		row(list, 0).findViewById(R.id.ticketComments).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// Bars 1 to 4 get 5, 3, 2 and 4 stars. These must come back as taste 5, price 3, condition
		// 2 and service 4.
		int[] stars = {5, 3, 2, 4};
		for (int i = 0; i < 4; i++) {
			((RatingBar) d.findViewById(new int[]{R.id.discuss_ratingbar1, R.id.discuss_ratingbar2, R.id.discuss_ratingbar3, R.id.discuss_ratingbar4}[i])).setRating(stars[i]);
		}
		d.findViewById(R.id.btnSure).performClick();
		AppHost.idle();
		// get() throws if no rate record names the consume id, which fails the test before the
		// field check.
		String r = AppHost.server.t("rate").stream().filter(x -> x.toString().contains("c1270003")).findFirst().get().toString();
		assertTrue(r, r.contains("\"taste\":5") && r.contains("\"price\":3") && r.contains("\"condition\":2") && r.contains("\"service\":4"));
	}

	/** 积分：服务器记的积分显示在“我的积分”（合计、分类、等级）和设置里的积分页，其首页是积分规则。 */
	@Test
	public void pointsLevelAndVouchers() throws Exception {
		start("13911280001");
		// types=3 with num=20 shows up as "分数：20" under 点评. The expected total of 30 means the
		// account already held 10 points not added here.
		AppHost.post("serviceController.do?action&", "f=89&phone=" + phone + "&uname=x&supply=x&types=3&num=20");
		Activity points = meItem(10);
		List<String> t = shown(points.getWindow().getDecorView());
		assertTrue(t.toString(), t.contains("（总积分：30分）") && t.contains("20") && t.contains("点评") && t.contains("分数：20"));
		// The level name is read from the screen, so the level page can be matched against it
		// whatever the level is.
		String lvName = ((TextView) points.findViewById(R.id.lvName)).getText().toString();
		Activity level = click(points, R.id.mylVLayout);
		assertTrue(AppHost.texts(level.getWindow().getDecorView()).contains(lvName));

		Activity vouchers = meItem(9);
		clickText(vouchers.getWindow().getDecorView(), "兑换");
		assertEquals("功能开发中，敬请期待。", ShadowToast.getTextOfLatestToast());

		// Reuses the me tab activity to reach settings through its top button.
		Activity me = main.getLocalActivityManager().getActivity("tab_rb_e");
		// types=0 with num=5 lands under 游记. The settings page's result of "25" is 20 from 点评 plus
		// this 5.
		AppHost.post("serviceController.do?action&", "f=89&phone=" + phone + "&uname=x&supply=x&types=0&num=5");
		Activity set = click(me, R.id.topSet);
		Activity tabs = click(set, R.id.rlAttention);
		assertEquals("25", ((TextView) tabs.findViewById(R.id.result)).getText().toString());
		clickText(tabs.findViewById(R.id.getgoldcoins_indicator), "点评");
		assertTrue(shown(tabs.findViewById(R.id.getgoldcoins_pager)).contains("分数：20"));
		clickText(tabs.findViewById(R.id.getgoldcoins_indicator), "游记");
		assertTrue(shown(tabs.findViewById(R.id.getgoldcoins_pager)).contains("分数：5"));
		clickText(tabs.findViewById(R.id.getgoldcoins_indicator), "积分规则");
		assertTrue(shown(tabs.findViewById(R.id.getgoldcoins_pager)).toString().contains("游圣"));
		// 转屏：页面重建后，各分类仍是各自的积分
		org.robolectric.android.controller.ActivityController<?> turned = org.robolectric.Robolectric.buildActivity(tabs.getClass(), tabs.getIntent()).setup();
		clickText(turned.get().findViewById(R.id.getgoldcoins_indicator), "点评");
		// 点评 was selected before the rebuild. After it, each category must still show its own
		// score: 20 for 点评 and 5 for 游记, not the last one chosen.
		turned.recreate();
		AppHost.idle();
		tabs = (Activity) turned.get();
		assertTrue(shown(tabs.findViewById(R.id.getgoldcoins_pager)).contains("分数：20"));
		clickText(tabs.findViewById(R.id.getgoldcoins_indicator), "游记");
		assertTrue(shown(tabs.findViewById(R.id.getgoldcoins_pager)).contains("分数：5"));
	}

	/** The texts a person sees once the screen is laid out (list rows included). */
	private static List<String> shown(View v) {
		// Measures at an exact 480 by 4000 and lays the view out, so that lists create their
		// visible rows before the texts are gathered.
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 4000);
		return AppHost.texts(v);
	}

	/**
	 * Walks the tree depth first and clicks every TextView whose whole text matches, not just the
	 * first one. It goes up from each match to the nearest clickable ancestor; if none is
	 * clickable, the topmost parent reached is clicked.
	 */
	private static void clickText(View root, String text) throws Exception {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			View v = root;
			while (!v.isClickable() && v.getParent() instanceof View) {
				v = (View) v.getParent();
			}
			v.performClick();
			AppHost.idle();
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				clickText(((ViewGroup) root).getChildAt(i), text);
			}
		}
	}
}
