/*
 * Drives the booking flows reached from the services page of the nearby tab. Each test launches
 * the app through AppHost and walks from screen to screen by tapping views found by id or by the
 * text they show. A screen is opened by taking the intent an activity started (nextScreen) and
 * building that activity (follow). Results from screens started for a result are handed back by
 * hand with receiveResult. The helpers act on whatever dialog ShadowDialog saw last, and the
 * static counter n is shared by every test in the JVM. Assertions check both the texts on screen
 * and the records AppHost.server holds after each submit or payment.
 */
package com.vellebex;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.vellebex.activity.HActivityWebViewTicket;
import com.vellebex.mainPage.AmbitusPage;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellebex.fragment.ambitus.ActivityFindGuide1;
import com.vellebex.fragment.ambitus.FindGuideDetails;

import org.junit.Test;
import standin.pay.PayService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Hotels, scenic tickets, air tickets, insurance, guides, from the services hub of the nearby tab. */
@RunWith(RobolectricTestRunner.class)
public class BookingJobsTest {

	/** Opens the nearby tab, turns to the services page and taps one of its tiles; returns the screen it opens. */
	static Activity hub(MainPageActvitiy main, int tile) throws Exception {
		// Tapping the tab's radio button makes LocalActivityManager create the page under the id
		// tab_rb_d. The idle lets its loading finish before the page is looked up.
		main.findViewById(R.id.tab_rb_d).performClick();
		AppHost.idle();
		AmbitusPage page = (AmbitusPage) main.getLocalActivityManager().getActivity("tab_rb_d");
		page.findViewById(R.id.home_but2).performClick();
		AppHost.idle();
		// The services list is a private field of the page, so it is read by reflection. Its tiles
		// are found by the resource name relativeLayout plus the tile number, e.g. tile 7 looks up
		// relativeLayout7.
		Object service = ReflectionHelpers.getField(page, "ambitusServiceListNew");
		View v = ((View) ReflectionHelpers.callInstanceMethod(service, "getView"))
				.findViewById(page.getResources().getIdentifier("relativeLayout" + tile, "id", page.getPackageName()));
		v.performClick();
		// The tile starts its activity from the page, not from main, so the intent is taken from
		// the page's started activities.
		return AppHost.follow(AppHost.nextScreen(page));
	}

	/**
	 * Each login call increments this counter, so successive phones and names within one JVM
	 * differ.
	 */
	static int n;

	/** A new account on another phone, logged in on this one. */
	static String login(Activity from) throws Exception {
		// Seven fixed digits plus four formatted digits, e.g. n=1 plus a remainder of 42 gives 43,
		// padded to 0043, giving 13700000043.
		String phone = "1370000" + String.format("%04d", ++n + (int) (System.nanoTime() % 5000));
		// The account is created on the server first, so the login screen has an account to
		// accept.
		AppHost.register(phone, "123456", "游客" + n);
		AppHost.login(from, phone, "123456");
		return phone;
	}

	/**
	 * Every helper below that works on a dialog goes through this, so a dialog opened later than
	 * expected changes what they touch.
	 */
	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** The list row (a direct child of a list or column) that shows the given text. */
	static View row(Activity a, String text) {
		View v = null;
		// Depth-first, so the first TextView whose text contains the given text wins, even if a
		// longer text only includes it.
		for (View t : allViews(a.getWindow().getDecorView())) {
			if (t instanceof TextView && ((TextView) t).getText().toString().contains(text)) {
				v = t;
				break;
			}
		}
		assertNotNull(text, v);
		// Climbs until the parent is an AdapterView, or a LinearLayout with an id whose entry name
		// starts with waterfall; the child just below is the row. The NO_ID check comes first
		// because getResourceEntryName throws for an id it cannot find.
		while (!(v.getParent() instanceof android.widget.AdapterView) && !(v.getParent() instanceof LinearLayout
				&& ((View) v.getParent()).getId() != View.NO_ID && a.getResources().getResourceEntryName(((View) v.getParent()).getId()).startsWith("waterfall"))) {
			v = (View) v.getParent();
		}
		return v;
	}

	/**
	 * Pre-order list of a view and all its descendants, hidden ones included; callers filter on
	 * visibility themselves.
	 */
	static java.util.List<View> allViews(View v) {
		java.util.List<View> l = new java.util.ArrayList<View>();
		l.add(v);
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				l.addAll(allViews(((android.view.ViewGroup) v).getChildAt(i)));
			}
		}
		return l;
	}

	/** Taps the first visible view showing exactly this text (a button, a tab, a check box...). */
	static void tap(Activity a, String text) {
		tapIn(a.getWindow().getDecorView(), text);
	}

	static void tapIn(View root, String text) {
		for (View t : allViews(root)) {
			// Unlike row, this needs an exact match, and isShown also requires every ancestor to
			// be visible.
			if (t instanceof TextView && t.isShown() && ((TextView) t).getText().toString().equals(text)) {
				t.performClick();
				return;
			}
		}
		fail("no " + text + " in " + AppHost.texts(root));
	}

	/** Picks a row of the list shown in the latest dialog. */
	static void pickInDialog(int position) throws Exception {
		// Keeps the last ListView met in pre-order, so with several lists the deepest or latest
		// one is used.
		android.widget.ListView l = null;
		for (View v : allViews(dialog().getWindow().getDecorView())) {
			if (v instanceof android.widget.ListView) {
				l = (android.widget.ListView) v;
			}
		}
		// Fills the list's children from its adapter so that getChildAt returns rows.
		shadowOf(l).populateItems();
		l.performItemClick(l.getChildAt(position), position, l.getItemIdAtPosition(position));
		AppHost.idle();
	}

	/** Picks the row of the latest dialog's list that shows the text. */
	static void pickInDialog(String text) throws Exception {
		// The index found here is clicked by the int overload, which uses the dialog's last
		// ListView, so this assumes the dialog holds a single list.
		for (View v : allViews(dialog().getWindow().getDecorView())) {
			if (v instanceof android.widget.ListView) {
				android.widget.ListView l = (android.widget.ListView) v;
				shadowOf(l).populateItems();
				for (int i = 0; i < l.getChildCount(); i++) {
					// A row matches when one of its visible texts equals the text exactly.
					if (AppHost.texts(l.getChildAt(i)).contains(text)) {
						pickInDialog(i);
						return;
					}
				}
			}
		}
		fail("no " + text);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * One string serves both for contains checks and as the assertion message.
	 */
	static String all(Activity a) {
		return AppHost.texts(a.getWindow().getDecorView()).toString();
	}

	@Test
	public void airTicketsOpenFlightPage() throws Exception {
		// Tile 2 opens a web screen; only the prefix of the URL the WebView was asked to load is
		// checked.
		Activity web = hub(AppHost.launch(), 2);
		assertTrue(web instanceof HActivityWebViewTicket);
		assertTrue(all(web), all(web).contains("机票预定"));
		WebView w = (WebView) web.findViewById(R.id.advertisement_web);
		assertTrue(shadowOf(w).getLastLoadedUrl().startsWith("http://m.ly.com/flightnew/"));
	}

	@Test
	public void findGuideGiveIdCardAndCall() throws Exception {
		MainPageActvitiy main = AppHost.launch();
		String phone = login(main);
		Activity list = hub(main, 7);
		assertTrue(list instanceof ActivityFindGuide1);
		assertTrue(all(list), all(list).contains("王导") && all(list).contains("李导"));
		list.findViewById(R.id.top_right_but).performClick();
		// The filter opens as a PopupWindow rather than a dialog, so it is taken from the
		// application's shadow.
		android.widget.PopupWindow filter = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		tapIn(filter.getContentView(), "女");
		tapIn(filter.getContentView(), "确定");
		AppHost.idle();
		assertTrue(all(list), all(list).contains("王导") && !all(list).contains("李导"));
		row(list, "王导").performClick();
		AppHost.idle();
		Activity guide = AppHost.follow(AppHost.nextScreen(list));
		assertTrue(guide instanceof FindGuideDetails);
		assertTrue(all(guide), all(guide).contains("带你玩转西湖"));
		// The first tap shows an input dialog. An empty submit only raises a toast and leaves the
		// dialog open for the second try.
		guide.findViewById(R.id.topbar_phone).performClick();
		Dialog input = dialog();
		assertTrue(AppHost.texts(input.getWindow().getDecorView()).toString(), input.isShowing());
		input.findViewById(R.id.btnSure).performClick();
		assertEquals("未输入", ShadowToast.getTextOfLatestToast());
		((EditText) input.findViewById(R.id.et_username)).setText("11010519491231002X");
		input.findViewById(R.id.btnSure).performClick();
		AppHost.idle();
		assertEquals("完善资料成功", ShadowToast.getTextOfLatestToast());
		// The number typed ends up on the server, stored under the logged-in user's phone.
		assertEquals("11010519491231002X", AppHost.server.user(phone).getString("idCard"));
		// With the ID card saved, the same button now shows a confirmation dialog whose first
		// button starts the dial intent.
		guide.findViewById(R.id.topbar_phone).performClick();
		dialog().findViewById(R.id.dialog_generic_btn_button1).performClick();
		Intent call = shadowOf(guide).getNextStartedActivity();
		assertEquals("tel:13900000021", call.getData().toString());
	}

	/** A policy holder chosen from the saved list (added first when the list is empty), handed back to the buy form. */
	static void pickLikman(Activity buy, int button, boolean add) throws Exception {
		buy.findViewById(button).performClick();
		// The intent is kept so that the list screen can be rebuilt from it and its result
		// delivered against it.
		Intent forResult = shadowOf(buy).getNextStartedActivityForResult().intent;
		Activity likmen = AppHost.follow(forResult);
		// With add, the list's top button opens a form. After saving, the list is rebuilt from the
		// same intent so that it shows the new entry.
		if (add) {
			likmen.findViewById(R.id.top_right_but).performClick();
			Activity form = AppHost.follow(AppHost.nextScreen(likmen));
			type(form, R.id.uName, "张三");
			// The sex field opens a dialog list, and row 0 is taken.
			form.findViewById(R.id.uSex).performClick();
			pickInDialog(0);
			type(form, R.id.uNumber, "11010519491231002X");
			type(form, R.id.uPhone, "13712345678");
			type(form, R.id.uEmail, "zs@example.com");
			tap(form, "保存");
			AppHost.idle();
			assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
			likmen = AppHost.follow(forResult);
		}
		android.widget.ListView l = (android.widget.ListView) likmen.findViewById(R.id.mListView);
		shadowOf(l).populateItems();
		assertTrue(AppHost.texts(l).toString(), AppHost.texts(l).contains("张三"));
		// Row 0 is either the entry just added or the first saved holder. The list screen's result
		// intent then goes back to the buy form as RESULT_OK.
		l.performItemClick(l.getChildAt(0), 0, 0);
		shadowOf(buy).receiveResult(forResult, Activity.RESULT_OK, shadowOf(likmen).getResultIntent());
	}

	@Test
	public void buyTravelInsurance() throws Exception {
		MainPageActvitiy main = AppHost.launch();
		String phone = login(main);
		Activity plans = hub(main, 8);
		assertTrue(all(plans), all(plans).contains("旅游意外险"));
		tap(plans, "境内旅游意外险");
		tap(plans, "下一步");
		AppHost.idle();
		Activity terms = AppHost.follow(AppHost.nextScreen(plans));
		assertTrue(all(terms), all(terms).contains("保障旅途意外"));
		tap(terms, "下一步");
		assertEquals("请阅读并同意保险协议后再操作", ShadowToast.getTextOfLatestToast());
		tap(terms, "我已阅读并同意保险条款");
		tap(terms, "下一步");
		Activity buy = AppHost.follow(AppHost.nextScreen(terms));
		// 清空份数再点“+”：从1份算起
		type(buy, R.id.numEditext, "");
		buy.findViewById(R.id.Added).performClick();
		assertEquals("1", ((EditText) buy.findViewById(R.id.numEditext)).getText().toString());
		buy.findViewById(R.id.typeLayout).performClick();
		// Takes row 1 of the type dialog.
		pickInDialog(1);
		buy.findViewById(R.id.insuranceSelectDate1).performClick();
		android.app.DatePickerDialog date = (android.app.DatePickerDialog) dialog();
		java.util.Calendar c = java.util.Calendar.getInstance();
		// The start date is set to three days after today, then confirmed with the positive
		// button.
		c.add(java.util.Calendar.DAY_OF_MONTH, 3);
		date.updateDate(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH), c.get(java.util.Calendar.DAY_OF_MONTH));
		date.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		// The first call adds a holder to the empty list; the second reuses that saved holder, so
		// the order of the two calls matters.
		pickLikman(buy, R.id.insuranceButton1, true);
		pickLikman(buy, R.id.insuranceButton2, false);
		buy.findViewById(R.id.insuranceButton4).performClick();
		pickInDialog(0);
		buy.findViewById(R.id.insuranceButton3).performClick();
		AppHost.idle();
		String sms = AppHost.server.t("sms").getJSONObject(AppHost.server.t("sms").size() - 1).getString("txt");
		// A wrong code is entered first, to check the rejection toast.
		type(buy, R.id.insuranceEditCode, "00000");
		tap(buy, "下一步");
		assertEquals("短信验证码错误", ShadowToast.getTextOfLatestToast());
		// Keeps the first run of five digits, e.g. a message containing 12345 gives 12345. If
		// there is no match, replaceAll leaves the whole text.
		type(buy, R.id.insuranceEditCode, sms.replaceAll("\\D*(\\d{5}).*", "$1"));
		tap(buy, "下一步");
		Activity order = AppHost.follow(AppHost.nextScreen(buy));
		assertTrue(all(order), all(order).contains("张三") && all(order).contains("本人") && all(order).contains("￥100000"));
		// The count before paying: an unpaid attempt must leave it unchanged, and after payment
		// the new record is read at this index.
		int policies = AppHost.server.t("policy").size();
		tap(order, "去支付");
		payScreen(order);
		assertEquals("支付未完成，订单尚未支付", ShadowToast.getTextOfLatestToast());
		assertEquals(policies, AppHost.server.t("policy").size());
		// Marks the payment the app last asked about as paid, so the second attempt succeeds.
		PayService.markPaid(PayService.lastAsked());
		tap(order, "去支付");
		payScreen(order);
		Activity done = AppHost.follow(AppHost.nextScreen(order));
		assertTrue(all(done), all(done).contains("投保成功"));
		com.alibaba.fastjson.JSONObject p = AppHost.server.t("policy").getJSONObject(policies);
		assertEquals(phone, p.getString("userPhone"));
		assertEquals("张三", p.getString("appname"));
		assertEquals("11010519491231002X", p.getJSONArray("insureds").getJSONObject(0).getString("isdidno"));
	}

	/** The payment screen that paying opened: it answers, and the system hands its answer back to the screen that paid. */
	static void payScreen(Activity from) throws Exception {
		AppHost.idle();
		// The pay screen is built separately rather than started for a result, so the code and
		// intent it set are passed back with receiveResult.
		Intent i = AppHost.nextScreen(from);
		Activity pay = AppHost.follow(i);
		shadowOf(from).receiveResult(i, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		AppHost.idle();
	}

	/** Taps the row of a list that shows the text (as a person taps a list item). */
	static void tapRow(Activity a, int listId, String text) throws Exception {
		android.widget.ListView l = (android.widget.ListView) a.findViewById(listId);
		shadowOf(l).populateItems();
		// Rows come from populateItems; the first row whose texts include the text is clicked,
		// with its position and adapter id.
		for (int i = 0; i < l.getChildCount(); i++) {
			if (AppHost.texts(l.getChildAt(i)).contains(text)) {
				l.performItemClick(l.getChildAt(i), i, l.getItemIdAtPosition(i));
				AppHost.idle();
				return;
			}
		}
		fail(text + " not in " + AppHost.texts(l));
	}

	/** From the ticket list: a spot's page, then the order form of its first ticket. */
	static Activity ticketForm(Activity list, String spot) throws Exception {
		tapRow(list, R.id.mListView, spot);
		Activity page = AppHost.follow(AppHost.nextScreen(list));
		// Tapping the spot page's 预订 button opens the order form of its first ticket.
		tap(page, "预订");
		return AppHost.follow(AppHost.nextScreen(page));
	}

	@Test
	public void buyFreeAndPaidScenicTickets() throws Exception {
		MainPageActvitiy main = AppHost.launch();
		String phone = login(main);
		Activity list = hub(main, 3);
		Activity form = ticketForm(list, "上海博物馆");
		// The form arrives filled with the logged-in phone.
		assertTrue(all(form), all(form).contains("博物馆预约票") && all(form).contains(phone));
		tap(form, "提交");
		assertEquals("请输入联系人姓名", ShadowToast.getTextOfLatestToast());
		type(form, R.id.userName, "李四");
		// The free ticket asks for confirmation in an alert. Accepting it submits directly, with
		// no payment screen.
		tap(form, "提交");
		((android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog())
				.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		assertEquals("恭喜您，订票成功！", ShadowToast.getTextOfLatestToast());
		com.alibaba.fastjson.JSONObject o = AppHost.server.t("order").getJSONObject(AppHost.server.t("order").size() - 1);
		assertEquals("李四", o.getString("userName"));
		assertEquals(phone, o.getString("userID"));
		assertEquals("2", o.getString("number"));
		assertEquals("302", o.getString("commodityID"));

		form = ticketForm(list, "灵隐飞来峰");
		type(form, R.id.userName, "李四");
		tap(form, "提交");
		// The paid ticket opens a payment summary instead, here 5 tickets for 225.0.
		Activity buy = AppHost.follow(AppHost.nextScreen(form));
		assertTrue(all(buy), all(buy).contains("5张") && all(buy).contains("225.0元"));
		tap(buy, "确认支付");
		payScreen(buy);
		assertEquals("支付未完成，订单尚未支付", ShadowToast.getTextOfLatestToast());
		// A failed payment opens no further screen.
		assertNull(AppHost.nextScreen(buy));
		o = AppHost.server.t("order").getJSONObject(AppHost.server.t("order").size() - 1);
		// The newest order's ID is the one the payment service last saw, which links the two
		// records.
		assertEquals(PayService.lastAsked(), o.getString("ID"));
		assertTrue(o.toString(), o.getString("state").equals("0") && o.getString("amount").equals("225.0") && o.getString("userName").equals("李四"));

		// 我的订单：未付的门票订单在列表里，从这里支付
		main.findViewById(R.id.tab_rb_e).performClick();
		AppHost.idle();
		Activity me = main.getLocalActivityManager().getActivity("tab_rb_e");
		android.widget.AdapterView<?> grid = (android.widget.AdapterView<?>) me.findViewById(R.id.myGridView);
		// Item 1 of the grid opens the orders screen.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Activity orders = AppHost.follow(AppHost.nextScreen(me));
		orders.findViewById(R.id.ticketOrder2).performClick();
		Activity tickets = AppHost.follow(AppHost.nextScreen(orders));
		// Two passes: the first payment fails and the order is then marked paid, so only the
		// second pass opens the result screen.
		for (int i = 0; i < 2; i++) {
			tapRow(tickets, R.id.mListView, "未完成");
			((android.app.AlertDialog) dialog()).getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick();
			payScreen(tickets);
			if (i == 0) {
				assertEquals("支付未完成，订单尚未支付", ShadowToast.getTextOfLatestToast());
				PayService.markPaid(o.getString("ID"));
			}
		}
		Activity done = AppHost.follow(AppHost.nextScreen(tickets));
		assertTrue(all(done), all(done).contains(o.getString("ID")) && all(done).contains("飞来峰成人票5张"));
		// Reopening rebuilds the list, which must now show the order as completed and none as
		// unfinished.
		orders.findViewById(R.id.ticketOrder2).performClick();
		tickets = AppHost.follow(AppHost.nextScreen(orders));
		android.widget.ListView l = (android.widget.ListView) tickets.findViewById(R.id.mListView);
		shadowOf(l).populateItems();
		assertTrue(AppHost.texts(l).toString(), AppHost.texts(l).contains("已完成") && !AppHost.texts(l).contains("未完成"));
	}

	@Test
	public void bookHotelOnline() throws Exception {
		MainPageActvitiy main = AppHost.launch();
		String phone = login(main);
		Activity hotels = hub(main, 1);
		hotels.findViewById(R.id.top_right_but).performClick();
		Dialog search = dialog();
		search.findViewById(R.id.hoteSelctCity).performClick();
		Intent pick = shadowOf(hotels).getNextStartedActivityForResult().intent;
		Activity cities = AppHost.follow(pick);
		((ListView) cities.findViewById(R.id.listView1)).performItemClick(null, 0, 0); // 字母标题行不是城市
		// A header click leaves the screen open; only a city row finishes it.
		assertFalse(cities.isFinishing());
		tapRow(cities, R.id.listView1, "杭州");
		// The chosen city goes back to the hotels screen, and the search dialog then shows it.
		shadowOf(hotels).receiveResult(pick, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
		assertTrue(AppHost.texts(search.getWindow().getDecorView()).contains("杭州"));
		search.findViewById(R.id.btnSure).performClick();
		AppHost.idle();
		assertTrue(all(hotels), all(hotels).contains("杭州西湖国宾馆"));
		tapRow(hotels, R.id.mListView, "杭州西湖国宾馆");
		Activity details = AppHost.follow(AppHost.nextScreen(hotels));
		assertTrue(all(details), all(details).contains("湖景房") && all(details).contains("3间"));
		details.findViewById(R.id.hotelDetails).performClick();
		Activity intro = AppHost.follow(AppHost.nextScreen(details));
		assertTrue(all(intro), all(intro).contains("1959年开业2016年装修") && all(intro).contains("杭州东站"));
		tap(details, "预订");
		Activity book = AppHost.follow(AppHost.nextScreen(details));
		tap(book, "提交订单");
		assertEquals("请输入入住人姓名", ShadowToast.getTextOfLatestToast());
		type(book, R.id.userName, "王五");
		type(book, R.id.userPhone, "13811112222");
		tap(book, "提交订单");
		AppHost.idle();
		Activity done = AppHost.follow(AppHost.nextScreen(book));
		assertTrue(all(done), all(done).contains("预定成功") && all(done).contains("湖景房含早1间"));
		// The newest order record holds the guest, the room type and state 0.
		com.alibaba.fastjson.JSONObject o = AppHost.server.t("order").getJSONObject(AppHost.server.t("order").size() - 1);
		assertEquals("王五", o.getJSONObject("guestInfo").getString("guestName"));
		assertEquals("811", o.getJSONObject("hotelInfo").getString("roomTypeId"));
		assertEquals("0", o.getString("state"));
	}

	@Test
	public void browsePartnerHotels() throws Exception {
		Activity hotels = hub(AppHost.launch(), 1);
		hotels.findViewById(R.id.top_right_but).performClick();
		Dialog search = dialog();
		// The search dialog's second tab; its spinner opens a dialog list of regions.
		search.findViewById(R.id.selectTab2).performClick();
		AppHost.idle();
		search.findViewById(R.id.spinner_1).performClick();
		pickInDialog("浙江");
		assertTrue(AppHost.texts(search.getWindow().getDecorView()).toString() + search.isShowing(), AppHost.texts(search.getWindow().getDecorView()).contains("浙江"));
		search.findViewById(R.id.btnSure).performClick();
		AppHost.idle();
		// Choosing 浙江 keeps the hotels of that region and drops the one in another city.
		assertTrue(all(hotels), all(hotels).contains("西湖湖滨酒店") && !all(hotels).contains("外滩青年旅舍") && all(hotels).contains("人均：￥468元起"));
	}
}
