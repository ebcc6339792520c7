/*
 * End-to-end Robolectric tests of the chat features: private messages, friend requests and the
 * blacklist, following and profile views, friend search, and a trip's group chat. Each test starts
 * the main screen with launch, creates accounts through AppHost, and plays the second user with a
 * Peer, which is a plain WebSocket client connected to the URL in the vellebex.ws system property.
 * Robolectric only records startService calls, so hostServices feeds those intents to the single
 * MsgReceiverService controller kept in the static field service. freshHost clears that field
 * before each test. Peer.next polls for incoming frames and keeps pumping the service while it
 * waits, so the app can send its replies.
 */
package com.vellebex;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.vellebex.fragment.service.MsgReceiverService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test needs a running WebSocket server at vellebex.ws and the HTTP backend behind AppHost,
 * because Peer and AppHost.post talk to them directly.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

	@Test
	public void privateChatBothWays() throws Exception {
		// launch runs hostServices once, so the service started by the main screen exists before
		// any Peer connects.
		MainPageActvitiy main = launch();
		AppHost.register("13900000001", "123456", "小王");
		AppHost.register("13900000002", "123456", "小李");
		// The peer logs in and speaks while the app user is still logged out, so the message has
		// to be delivered after the later login.
		Peer li = new Peer("13900000002");
		li.say("13900000001", "你好，一起去庐山吗");
		AppHost.login(main, "13900000001", "123456");
		// The long pump gives the service time to connect, log in and receive the queued message
		// before the unread badge is checked.
		hostServices(4000);
		// 未登录时收到的消息：登录后送到，主页出现未读标记
		assertEquals(android.view.View.VISIBLE, main.findViewById(R.id.msgNum).getVisibility());
		Activity me = tab(main, "tab_rb_e");
		// Position 2 of the "me" grid opens the message list. The message is expected to appear
		// there as a conversation row.
		Activity msgs = open(me, R.id.myGridView, 2);
		assertTrue(texts(msgs).contains("你好，一起去庐山吗"));
		// Row 1 of the message list is expected to open the conversation with the peer.
		Activity chat = open(msgs, R.id.refresh_list, 1);
		assertTrue(texts(chat).contains("你好，一起去庐山吗"));
		// 换成按住说话，再换回键盘
		chat.findViewById(R.id.chatKeyVoice).performClick();
		assertEquals(android.view.View.VISIBLE, chat.findViewById(R.id.chatHoldTalk).getVisibility());
		chat.findViewById(R.id.chatKeyboard).performClick();
		// 小王回复，小李收到
		((EditText) chat.findViewById(R.id.input_details)).setText("好啊，周六出发");
		chat.findViewById(R.id.submitDetails).performClick();
		hostServices(500);
		// Waits for a non-ack frame of kind "1". Frames of other kinds that arrive first are taken
		// off the queue and dropped.
		JSONObject got = li.next("1");
		assertEquals("13900000001", got.getString("phone"));
		// Chat text travels as Base64 of its UTF-8 bytes, so the assertion decodes it before
		// comparing.
		assertEquals("好啊，周六出发", new String(java.util.Base64.getDecoder().decode(got.getString("msg")), "UTF-8"));
		// 小李在线再说一句，出现在小王的聊天屏上
		li.say("13900000001", "记得带伞");
		hostServices(1500);
		assertTrue(texts(chat).contains("记得带伞"));
	}

	@Test
	public void friendRequestAcceptedThenBlacklisted() throws Exception {
		MainPageActvitiy main = launch();
		AppHost.register("13900000011", "123456", "小张");
		AppHost.register("13900000012", "123456", "小赵");
		AppHost.login(main, "13900000011", "123456");
		hostServices(2500);
		Peer zhao = new Peer("13900000012");
		// Kind "2" is a friend request. Adding System.nanoTime() to the key gives each frame its
		// own key.
		zhao.send(new JSONObject().put("f", "2").put("phone", "13900000011").put("key", "fr" + System.nanoTime()));
		hostServices(1500);
		Activity me = tab(main, "tab_rb_e");
		Activity msgs = open(me, R.id.myGridView, 2);
		assertTrue(texts(msgs).contains("好友验证"));
		// 点开好友验证，同意
		click(msgs, R.id.refresh_list, 1);
		// Clicking the request row shows a dialog. getLatestDialog picks it up because it is the
		// newest dialog created.
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(AppHost.texts(d.getWindow().getDecorView()).contains("小赵申请加我为好友"));
		d.findViewById(R.id.btnSure).performClick();
		hostServices(1000);
		// Accepting sends a kind "2" frame back to the requester with isOrNo set to 1.
		assertEquals(1, zhao.next("2").getInt("isOrNo"));
		Activity friends = open(me, R.id.myGridView, 3);
		assertTrue(texts(friends).contains("小赵"));
		// 长按好友，加入黑名单
		ListView list = (ListView) friends.findViewById(R.id.mListView);
		// The long-click listener is called directly with a null view for row 0. This works
		// because the listener only needs the position.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		// Row 1 of the list dialog is the blacklist action, as the assertions below confirm.
		pick(1);
		AppHost.idle();
		assertFalse(texts(friends).contains("小赵"));
		me.findViewById(R.id.topSet).performClick();
		Activity set = AppHost.follow(AppHost.nextScreen(me));
		set.findViewById(R.id.myBlacklist).performClick();
		Activity black = AppHost.follow(AppHost.nextScreen(set));
		assertTrue(texts(black).contains("小赵"));
	}

	@Test
	public void profileFollowReportAndWhoViewedMe() throws Exception {
		MainPageActvitiy main = launch();
		AppHost.register("13900000021", "123456", "老陈");
		AppHost.register("13900000022", "123456", "老周");
		AppHost.login(main, "13900000021", "123456");
		hostServices(2500);
		Peer zhou = new Peer("13900000022");
		// 老周看过老陈的主页
		AppHost.post("serviceController.do?action&", "f=113&owner=13900000021&phone=13900000022&name=" + java.net.URLEncoder.encode("老周", "UTF-8") + "&location=x");
		Activity me = tab(main, "tab_rb_e");
		Activity friends = open(me, R.id.myGridView, 3);
		friends.findViewById(R.id.top_right_but).performClick();
		Activity add = AppHost.follow(AppHost.nextScreen(friends));
		((EditText) add.findViewById(R.id.input_phone)).setText("13900000022");
		add.findViewById(R.id.top_right_but).performClick();
		AppHost.idle();
		Activity profile = AppHost.follow(AppHost.nextScreen(add));
		assertTrue(texts(profile).contains("老周"));
		// 关注
		profile.findViewById(R.id.top_right_but).performClick();
		AppHost.idle();
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		// 加好友：老周收到请求
		profile.findViewById(R.id.addFriends).performClick();
		hostServices(500);
		// optInt gives 0 when isOrNo is missing, so a new request passes whether the field is
		// absent or explicitly 0.
		assertEquals(0, zhou.next("2").optInt("isOrNo"));
		// Position 5 of the "me" grid opens the follow list. The user followed above has to be
		// listed there.
		Activity follows = open(me, R.id.myGridView, 5);
		assertTrue(texts(follows).contains("老周"));
		follows.findViewById(R.id.lookMe).performClick();
		Activity lookMe = AppHost.follow(AppHost.nextScreen(follows));
		assertTrue(texts(lookMe).contains("老周"));
	}

	@Test
	public void searchingAnUnknownPhoneSaysNotFound() throws Exception {
		MainPageActvitiy main = launch();
		AppHost.register("13900000031", "123456", "小吴");
		AppHost.login(main, "13900000031", "123456");
		// 从消息屏的添加菜单找好友
		Activity msgs = open(tab(main, "tab_rb_e"), R.id.myGridView, 2);
		msgs.findViewById(R.id.top_right_but).performClick();
		Activity manage = AppHost.follow(AppHost.nextScreen(msgs));
		manage.findViewById(R.id.add_friends_addFriends).performClick();
		Activity add = AppHost.follow(AppHost.nextScreen(manage));
		((EditText) add.findViewById(R.id.input_phone)).setText("13900009999");
		add.findViewById(R.id.top_right_but).performClick();
		AppHost.idle();
		assertEquals("没找到好友", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void groupChatOfATripAfterAcceptingAJoinRequest() throws Exception {
		MainPageActvitiy main = launch();
		AppHost.register("13900000041", "123456", "老刘");
		AppHost.register("13900000042", "123456", "小马");
		// Creates a trip owned by the first user through the trip-test helpers and reads back its
		// id. That id is used as the group id in the frames below.
		TogetherJobsTest.trip("13900000041", "庐山", "100", "2027-06-01");
		String id = TogetherJobsTest.tripId("13900000041");
		AppHost.login(main, "13900000041", "123456");
		hostServices(2500);
		// 小马申请入群
		Peer ma = new Peer("13900000042");
		// Kind "9" is a request to join the group, addressed to the group owner's phone.
		ma.send(new JSONObject().put("f", "9").put("flockID", id).put("flockName", "庐山结伴游").put("phone", "13900000041").put("msg", "带我一个").put("key", "j" + System.nanoTime()));
		hostServices(1500);
		Activity msgs = open(tab(main, "tab_rb_e"), R.id.myGridView, 2);
		click(msgs, R.id.refresh_list, 1);
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(AppHost.texts(d.getWindow().getDecorView()).contains("小马 申请加入群【庐山结伴游】\n\n带我一个"));
		d.findViewById(R.id.btnSure).performClick();
		hostServices(1500);
		// Kind "13" carries the owner's decision. "yes" means accepted, and the backend's member
		// list must now include the requester.
		assertEquals("yes", ma.next("13").getString("state"));
		assertTrue(AppHost.server.groupMembers(id).contains("13900000042"));
		// After joining, the new member receives a group frame (kind "6"). Its decoded text must
		// match this exact string.
		assertEquals("+*-/*&!@^%#@W)L加入群,小马", text(ma.next("6")));
		// 小马在群里说话，老刘的群聊屏上出现
		ma.send(new JSONObject().put("f", "6").put("flockID", id).put("flockName", "庐山结伴游").put("key", "g" + System.nanoTime())
				.put("msg", java.util.Base64.getEncoder().encodeToString("几点集合？".getBytes("UTF-8"))));
		hostServices(1500);
		Activity chat = open(msgs, R.id.refresh_list, 1);
		hostServices(500);
		assertTrue(texts(chat).contains("几点集合？"));
		// 老刘回复，小马收到
		((EditText) chat.findViewById(R.id.input_details)).setText("早上八点");
		chat.findViewById(R.id.submitDetails).performClick();
		hostServices(500);
		assertEquals("早上八点", text(ma.next("6")));
		// 群资料：群主与成员
		chat.findViewById(R.id.topGroup).performClick();
		Activity info = AppHost.follow(AppHost.nextScreen(chat));
		assertTrue(texts(info).containsAll(java.util.Arrays.asList("庐山结伴游", "群主：老刘", "小马")));
		// The member must be listed exactly once in the group info, not duplicated next to the
		// owner.
		assertEquals(1, java.util.Collections.frequency(texts(info), "小马"));
		// 招募未结束，群主不能解散群
		info.findViewById(R.id.exitGroup).performClick();
		assertEquals("招募结束之前不可解散群！", ShadowToast.getTextOfLatestToast());
		// 发送位置，聊天屏上出现地址
		((BaseApplication) chat.getApplication()).addr = "牯岭镇";
		chat.findViewById(R.id.accessoryMap).performClick();
		hostServices(500);
		assertTrue(texts(chat).contains("牯岭镇"));
		// 成员位置：同意显示自己的位置后打开地图
		chat.findViewById(R.id.topMap).performClick();
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		Activity map = AppHost.follow(AppHost.nextScreen(chat));
		assertTrue(texts(map).contains("群成员位置"));
		ShadowToast.reset();
		map.findViewById(R.id.mostButton).performClick();
		assertEquals("很抱歉，当前地图中无群成员位置信息。", ShadowToast.getTextOfLatestToast());
		map.findViewById(R.id.navButton).performClick();
		assertEquals("导航失败", ShadowToast.getTextOfLatestToast());
		// Once the owner has agreed, query f=141 reports adminPositon as 1 for the owner in this
		// group.
		assertTrue(AppHost.post("serviceController.do?action&f=141", "phone=13900000041&id=" + id).contains("\"adminPositon\":1"));
		// 群主请出小马，小马收到通知
		info.findViewById(R.id.letHiOut).performClick();
		android.widget.GridView grid = (android.widget.GridView) info.findViewById(R.id.myGridView);
		// getView(0) builds a fresh view of the first member cell, and the click goes to that
		// cell's remove button.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.letHiGoOut).performClick();
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		hostServices(1000);
		// The removed member receives a kind "11" frame naming the group.
		assertEquals(id, ma.next("11").getString("flockID"));
		assertFalse(AppHost.server.groupMembers(id).contains("13900000042"));
	}

	@Test
	public void sendingToAGroupNobodyJoinedSaysSo() throws Exception {
		MainPageActvitiy main = launch();
		AppHost.register("13900000051", "123456", "老黄");
		TogetherJobsTest.trip("13900000051", "婺源", "80", "2027-09-01");
		AppHost.login(main, "13900000051", "123456");
		// The trips tab is tab_rb_b. onRefresh loads the trip created above so row 0 can be
		// clicked.
		com.vellebex.mainPage.PlayTogetherActivity p = (com.vellebex.mainPage.PlayTogetherActivity) main.getLocalActivityManager().getActivity("tab_rb_b");
		p.onRefresh();
		AppHost.idle();
		TogetherJobsTest.row(p, 0).findViewById(R.id.rootLayout).performClick();
		AppHost.idle();
		Activity trip = AppHost.follow(AppHost.nextScreen(main));
		trip.findViewById(R.id.top_right_but).performClick();
		Activity chat = AppHost.follow(AppHost.nextScreen(trip));
		((EditText) chat.findViewById(R.id.input_details)).setText("有人吗");
		chat.findViewById(R.id.submitDetails).performClick();
		// No one has joined the trip's group, so sending is refused with a toast. No frame is
		// sent.
		assertEquals("当前暂无人加入", ShadowToast.getTextOfLatestToast());
	}

	// ---- host helpers ----

	/** The text of a chat frame (Base64 in "msg"). */
	static String text(JSONObject frame) throws Exception {
		// Throws if the frame has no "msg" field, so a frame without text fails the test.
		return new String(java.util.Base64.getDecoder().decode(frame.getString("msg")), "UTF-8");
	}

	/**
	 * Shared by hostServices and Peer.next. null means the service has not been created yet.
	 */
	static ServiceController<MsgReceiverService> service;

	@org.junit.Before
	public void freshHost() {
		// Robolectric starts a fresh application for each test, so the previous test's controller
		// has to be dropped.
		service = null;
	}

	/** What the system does with startService: creates MsgReceiverService once and hands it every intent, for a while. */
	static void hostServices(long millis) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		long end = System.currentTimeMillis() + millis;
		do {
			Intent i;
			while ((i = shadowOf(app).getNextStartedService()) != null) {
				if (!"com.vellebex.fragment.service.MsgReceiverService".equals(i.getAction())) {
					continue;
				}
				if (service == null) {
					// The first matching intent creates the service. Later intents only reach
					// onStartCommand, which matches a system that keeps one instance alive.
					service = Robolectric.buildService(MsgReceiverService.class, i).create();
				}
				// Called with flags 0 and start id 1 for every intent.
				service.withIntent(i).startCommand(0, 1);
			}
			// Runs posted main-looper work between passes, so the service's callbacks and UI
			// updates move forward.
			AppHost.idle();
		} while (System.currentTimeMillis() < end);
	}

	/** The start: the system creates MsgReceiverService when MainPageActvitiy starts it. */
	static MainPageActvitiy launch() throws Exception {
		MainPageActvitiy main = AppHost.launch();
		hostServices(0);
		return main;
	}

	/** What shows on a screen once it has been drawn again. */
	static java.util.List<String> texts(Activity a) {
		// Advances the main looper by 100 ms so delayed redraws and list refreshes finish before
		// the text is read.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		return AppHost.texts(a.getWindow().getDecorView());
	}

	static Activity tab(MainPageActvitiy main, String id) throws Exception {
		// The tab button is looked up by its resource name at runtime. The same string is the
		// tab's key in the LocalActivityManager.
		main.findViewById(main.getResources().getIdentifier(id, "id", main.getPackageName())).performClick();
		AppHost.idle();
		return main.getLocalActivityManager().getActivity(id);
	}

	/** Clicks a row of a list or grid. */
	static void click(Activity a, int list, int position) throws Exception {
		AdapterView<?> v = (AdapterView<?>) a.findViewById(list);
		// The row view comes from the adapter with no recycled view, and the position is also
		// passed as the row id.
		v.performItemClick(v.getAdapter().getView(position, null, v), position, position);
		AppHost.idle();
	}

	/** Picks an item of the list dialog on screen. */
	static void pick(int position) throws Exception {
		ListView l = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_simplelist_list);
		l.performItemClick(l.getAdapter().getView(position, null, l), position, position);
		AppHost.idle();
	}

	/** Clicks a row of a list or grid and opens the screen it starts. */
	static <T extends Activity> T open(Activity a, int list, int position) throws Exception {
		click(a, list, position);
		// follow brings up the activity from the last intent started by a.
		return AppHost.follow(AppHost.nextScreen(a));
	}

	/** The other user: a plain websocket client speaking the chat frames. */
	static class Peer implements WebSocket.Listener {
		/**
		 * Filled on the WebSocket's thread and read by next on the test thread. The blocking queue
		 * hands frames safely between the two.
		 */
		final BlockingQueue<JSONObject> got = new LinkedBlockingQueue<JSONObject>();
		/**
		 * Collects the pieces of one text message until the piece marked last arrives.
		 */
		final StringBuilder part = new StringBuilder();
		final WebSocket ws;
		/**
		 * A counter that is part of each "say" key, so two messages sent in the same nanosecond
		 * still get different keys.
		 */
		int keys;

		Peer(String phone) throws Exception {
			// join blocks until the handshake is done. NO_PROXY makes the client connect to the
			// server directly.
			ws = HttpClient.newBuilder().proxy(HttpClient.Builder.NO_PROXY).build().newWebSocketBuilder().buildAsync(URI.create(System.getProperty("vellebex.ws")), this).join();
			send(new JSONObject().put("f", "0").put("phone", phone));
			// Kind "0" is login. The constructor waits for its ack, whose result must be "000", so
			// the peer is logged in before it sends anything.
			assertEquals("000", next("0", true).getString("result"));
		}

		public CompletionStage<?> onText(WebSocket w, CharSequence data, boolean last) {
			part.append(data);
			if (last) {
				try {
					// A message that is not valid JSON turns into a RuntimeException on the
					// listener thread.
					got.add(new JSONObject(part.toString()));
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
				part.setLength(0);
			}
			// Asks for one more message. Without this call the WebSocket delivers no further
			// frames to this listener.
			w.request(1);
			return null;
		}

		void send(JSONObject o) {
			// join waits until the frame has been handed to the socket, so frames go out in the
			// order of the calls.
			ws.sendText(o.toString(), true).join();
		}

		void say(String to, String text) throws Exception {
			send(new JSONObject().put("f", "1").put("phone", to).put("key", "k" + (++keys) + System.nanoTime())
					.put("msg", java.util.Base64.getEncoder().encodeToString(text.getBytes("UTF-8"))));
		}

		/** The next message of this kind (not an ack), waiting for it while the app runs. */
		JSONObject next(String f) throws Exception {
			// The ack=false form skips acks, which carry a "result" field.
			return next(f, false);
		}

		JSONObject next(String f, boolean ack) throws Exception {
			// At most 100 polls of 100 ms each, so about 10 seconds before the AssertionError. A
			// frame that does not match is dropped, not kept for later calls.
			for (int i = 0; i < 100; i++) {
				JSONObject o = got.poll(100, TimeUnit.MILLISECONDS);
				if (o != null && f.equals(o.getString("f")) && ack == o.has("result")) {
					return o;
				}
				// Pumps the app's service once per round, so the app's replies keep moving while
				// the peer waits. This is skipped before the service exists.
				if (service != null) {
					hostServices(0);
				}
			}
			throw new AssertionError("no frame f=" + f);
		}
	}
}
