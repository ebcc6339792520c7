/*
 * Robolectric end-to-end tests that drive the app's account screens by clicking real views, typing
 * into fields and stepping the main looper. They then check toasts, finished screens and the
 * records AppHost.server holds. Each test launches the main page through AppHost and reaches the
 * "me" tab. It follows every activity that gets started with AppHost.nextScreen and
 * AppHost.follow, and the helpers below wrap these steps. Camera and result intents are answered
 * by hand, and hostServices creates the message service and feeds it the intents passed to
 * startService. The static service controller is cleared before each test.
 */
package com.vellebex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.vellebex.fragment.service.MsgReceiverService;
import com.vellebex.onekeyshare.OnekeyShare;
import com.vellebex.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	@Test
	public void registerWithAvatarThenLogIn() throws Exception {
		MainPageActvitiy main = AppHost.launch();
		Activity me = tab(main, "tab_rb_e");
		Activity login = open(me, R.id.myGridView, 0); // 未登录：点通行证打开登录页
		Activity one = next(login, R.id.btn_back); // 注册
		// 头像：拍照，相机把照片写进它给的文件，再剪切
		one.findViewById(R.id.selectAvatar).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.camera_pic).performClick();
		// takePicture answers the camera intent opened by the dialog. The crop screen then opens,
		// its top-right button returns to registration, and resume brings that screen back to the
		// front.
		takePicture(one);
		Activity cut = AppHost.follow(AppHost.nextScreen(one));
		cut.findViewById(R.id.top_right_but).performClick();
		resume(one);
		type(one, R.id.inputName, "阿杰");
		one.findViewById(R.id.selectBirthday).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.timeConfirm).performClick();
		// The date dialog is confirmed untouched, so the expected birthday is the date the dialog
		// starts on.
		assertEquals("1990-02-01", text(one, R.id.birthday));
		press(one, "下一步");
		Activity reg = AppHost.follow(AppHost.nextScreen(one));
		type(reg, R.id.reg_baseinfo_et_phone, "13700000001");
		type(reg, R.id.reg_baseinfo_et_pass, "abc123");
		type(reg, R.id.reg_baseinfo_et_pass1, "abc123");
		reg.findViewById(R.id.reg_getCodeBut).performClick();
		AppHost.idle();
		// The code is read back from the SMS the server recorded for this phone, which is why the
		// get-code click has to be idled first.
		type(reg, R.id.reg_GetCode, smsCode("13700000001"));
		reg.findViewById(R.id.btn_ok).performClick();
		AppHost.idle();
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// Success must close both registration screens, the profile step and the phone step.
		assertTrue(reg.isFinishing() && one.isFinishing());
		JSONObject u = AppHost.server.user("13700000001");
		assertEquals("阿杰", u.getString("name"));
		assertEquals("1990-02-01", u.getString("birthday"));
		// The avatar is stored under the phone number's folder on the server, and a non-empty body
		// shows the upload happened.
		assertTrue(served("files/user/13700000001/13700000001.png") > 0);
		// 已登录：“我”页显示名字
		resume(me);
		assertTrue(AppHost.texts(me.getWindow().getDecorView()).contains("阿杰"));
		// Logs in directly against the server with action f=13 and checks that the reply carries
		// 000000, confirming the new password outside the UI.
		assertTrue(AppHost.post("serviceController.do?action&", "f=13&phone=13700000001&pwd=abc123").contains("000000"));
	}

	@Test
	public void logInLogOutAndForcedOut() throws Exception {
		MainPageActvitiy main = AppHost.launch();
		AppHost.register("13700000002", "abc123", "小林");
		Activity me = tab(main, "tab_rb_e");
		Activity login = open(me, R.id.myGridView, 0);
		logIn(login, "13700000002", "abc123");
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		// Logging in through the UI sets the server-side online flag.
		assertTrue(AppHost.server.user("13700000002").getBooleanValue("online"));
		resume(me);
		assertTrue(AppHost.texts(me.getWindow().getDecorView()).contains("小林"));
		// 设置页：注销
		Activity set = next(me, R.id.topSet);
		set.findViewById(R.id.exit).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		AppHost.idle();
		assertTrue(!AppHost.server.user("13700000002").getBooleanValue("online"));
		assertEquals(null, ((BaseApplication) me.getApplication()).user);
		// 注销后回到登录页，再登录
		logIn(AppHost.follow(AppHost.nextScreen(set)), "13700000002", "abc123");
		// Lets the new login start the message service, and gives it about 2.5 seconds of real
		// time to connect.
		hostServices(2500);
		// 一分钟后同一账号在另一台手机登录：本机被挤下线
		java.lang.reflect.Field c = service.get().getClass().getDeclaredField("client");
		c.setAccessible(true);
		Object handler = c.getType().getField("handler").get(c.get(service.get()));
		ReflectionHelpers.setField(handler, "loginTimes", System.currentTimeMillis() - 61000);
		// A second WebSocket is opened with the JDK client to the address in the vellebex.ws
		// system property. It sends the same login frame, f "0" plus phone, that WebSocketClient
		// sends, acting as another device.
		WebSocket other = HttpClient.newBuilder().proxy(HttpClient.Builder.NO_PROXY).build()
				.newWebSocketBuilder().buildAsync(URI.create(System.getProperty("vellebex.ws")), new WebSocket.Listener() {}).join();
		other.sendText("{\"f\":\"0\",\"phone\":\"13700000002\"}", true).join();
		hostServices(2500);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // 重连后再处理下线
		assertEquals("当前账号已在其他地方登录，请重新登录。", ShadowToast.getTextOfLatestToast());
		assertEquals(null, ((BaseApplication) me.getApplication()).user);
		// After the forced logout the app starts LoginActivity.
		Intent toLogin = shadowOf(me.getApplication()).getNextStartedActivity();
		assertEquals(com.vellebex.activity.LoginActivity.class.getName(), toLogin.getComponent().getClassName());
	}

	@Test
	public void recoverThenChangePassword() throws Exception {
		MainPageActvitiy main = AppHost.launch();
		AppHost.register("13700000003", "abc123", "老许");
		Activity me = tab(main, "tab_rb_e");
		Activity login = open(me, R.id.myGridView, 0);
		Activity find = next(login, R.id.tvAgreement); // 忘记密码
		type(find, R.id.et_username, "13700000003");
		find.findViewById(R.id.reg_getCodeBut).performClick();
		AppHost.idle();
		type(find, R.id.reg_GetCode, smsCode("13700000003"));
		type(find, R.id.reg_baseinfo_et_pass, "new456");
		type(find, R.id.reg_baseinfo_et_pass1, "new456");
		find.findViewById(R.id.btn_ok).performClick();
		AppHost.idle();
		assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
		assertEquals("new456", AppHost.server.user("13700000003").getString("pwd"));
		// 回到登录页，用新密码自动登录
		shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, shadowOf(find).getResultCode(),
				shadowOf(find).getResultIntent());
		AppHost.idle();
		// The recovery result alone must log the user in: the login screen closes and the
		// application user gets the registered name.
		assertTrue(login.isFinishing());
		assertEquals("老许", ((BaseApplication) me.getApplication()).user.getName());
		// 设置页：修改密码
		Activity alter = next(next(me, R.id.topSet), R.id.mySet_alterPass);
		// The change-password screen fills in the phone number itself. The three password fields
		// are the old password, the new one and the new one repeated.
		assertEquals("13700000003", text(alter, R.id.et_username));
		type(alter, R.id.et_passwrod1, "new456");
		type(alter, R.id.et_passwrod2, "789xyz");
		type(alter, R.id.et_passwrod3, "789xyz");
		alter.findViewById(R.id.btn_ok).performClick();
		AppHost.idle();
		assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
		assertTrue(alter.isFinishing());
		assertEquals("789xyz", AppHost.server.user("13700000003").getString("pwd"));
	}

	@Test
	public void vipAppealAndMemberCard() throws Exception {
		MainPageActvitiy main = AppHost.launch();
		AppHost.register("13700000004", "abc123", "大刘");
		Activity me = tab(main, "tab_rb_e");
		AppHost.login(main, "13700000004", "abc123");
		resume(me);
		Activity verify = next(me, R.id.approve); // VIP升级
		// 先申述：写内容，拍行驶证
		Activity appeal = next(verify, R.id.btn_back);
		type(appeal, R.id.verify_shenfenzheng, "11010519491231002X");
		type(appeal, R.id.verify_carCode, "赣A12345");
		type(appeal, R.id.verify_content, "车牌被别人占用了");
		appeal.findViewById(R.id.verify_addImg).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0); // 拍照
		// The first item of the picture-source list is taken as the camera, so takePicture finds a
		// capture intent to answer.
		takePicture(appeal);
		appeal.findViewById(R.id.btn_ok).performClick();
		AppHost.idle();
		assertEquals("验证成功", ShadowToast.getTextOfLatestToast());
		// The first appeal record must carry the typed content, ID card and plate, and its img
		// path must be served with a non-empty body.
		JSONObject a = (JSONObject) AppHost.server.t("appeal").get(0);
		assertEquals("车牌被别人占用了", a.getString("content"));
		assertEquals("11010519491231002X", a.getString("idCard"));
		assertEquals("赣A12345", a.getString("carNum"));
		assertTrue(served(a.getString("img")) > 0);
		// 再升级
		type(verify, R.id.verify_shenfenzheng, "11010519491231002X");
		type(verify, R.id.verify_carCode, "赣A12345");
		type(verify, R.id.verify_engine, "654321");
		verify.findViewById(R.id.btn_ok).performClick();
		AppHost.idle();
		assertEquals("升级成功", ShadowToast.getTextOfLatestToast());
		assertTrue(verify.isFinishing());
		JSONObject u = AppHost.server.user("13700000004");
		// The upgrade sets drive_status to "1" on the server and stores the plate.
		assertEquals("1", u.getString("drive_status"));
		assertEquals("赣A12345", u.getString("carNum"));
		// 通行证：下拉刷新“我”页后打开会员卡
		resume(me);
		((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) me).onRefresh();
		// The "me" activity itself implements the refresh listener. onRefresh is called directly
		// and idled before the card is opened from the grid.
		AppHost.idle();
		Activity card = open(me, R.id.myGridView, 0);
		List<String> shown = AppHost.texts(card.getWindow().getDecorView());
		assertTrue(shown.contains("大刘") && shown.contains("（和你去旅行会员）") && shown.contains("有效期至" + u.getString("drive_time")));
		// 卡上的二维码：显示出来，且是由会员的手机号生成的
		String code = card.getIntent().getBundleExtra("bundle").getString("code");
		assertTrue(shows(card.findViewById(R.id.codeImg), "http://203.0.113.10:9000/driving/" + code));
		assertEquals("13700000004", qrText(code));
	}

	@Test
	public void editProfileAndPhotoWall() throws Exception {
		MainPageActvitiy main = AppHost.launch();
		AppHost.register("13700000005", "abc123", "小周");
		AppHost.login(main, "13700000005", "abc123");
		Activity me = tab(main, "tab_rb_e");
		Activity edit = next(next(me, R.id.topSet), R.id.mySet_data);
		assertEquals("小周", text(edit, R.id.setMyName));
		edit.findViewById(R.id.setName).performClick(); // 改名
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_username)).setText("周周");
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSure).performClick();
		edit.findViewById(R.id.setSex).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnNv).performClick(); // 女
		edit.findViewById(R.id.setDate).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.timeConfirm).performClick();
		edit.findViewById(R.id.together_start_travel_butY).performClick(); // 职业：学生
		ListView jobs = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_simplelist_list);
		// Row 18 of the job list is chosen, and the server later stores job as "18".
		jobs.performItemClick(null, 18, 18);
		edit.findViewById(R.id.setLikeLayout).performClick(); // 兴趣：读书、读报
		Dialog like = ShadowDialog.getLatestDialog();
		ExpandableListView groups = (ExpandableListView) like.findViewById(R.id.myExpandableListView);
		// Expanding group 0 makes flat positions 1 and 2 its first two children. These give the
		// interest value "1,2" and a label listing both names.
		groups.expandGroup(0);
		groups.performItemClick(null, 1, 0);
		groups.performItemClick(null, 2, 0);
		like.findViewById(R.id.dialog_generic_btn_button1).performClick();
		assertEquals("读书,读报", text(edit, R.id.setLike));
		type(edit, R.id.setSign, "说走就走");
		type(edit, R.id.setSchool, "南昌大学");
		edit.findViewById(R.id.top_right_but).performClick();
		AppHost.idle();
		assertEquals("信息提交成功", ShadowToast.getTextOfLatestToast());
		JSONObject u = AppHost.server.user("13700000005");
		// All saved fields are joined with | so a single comparison shows every field at once. A
		// sex value of "0" is expected for the button that was pressed.
		assertEquals("周周|0|1990-02-01|18|1,2|说走就走|南昌大学", u.getString("name") + "|" + u.getString("sex") + "|" + u.getString("birthday") + "|" + u.getString("job") + "|"
				+ u.getString("interest") + "|" + u.getString("sign") + "|" + u.getString("school"));
		// 照片墙：点“添加”，拍照、剪切、上传，两张
		for (int i = 0; i < 2; i++) {
			// photo counts the add cell last, so while i photos exist, index i is the add cell.
			photo(edit, i).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.camera_pic).performClick();
			takePicture(edit);
			AppHost.follow(AppHost.nextScreen(edit)).findViewById(R.id.top_right_but).performClick();
			resume(edit);
			assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		}
		// u is not fetched again after the uploads, so this count relies on user returning the
		// server's live record.
		assertEquals(2, u.getJSONArray("photos").size());
		// 照片墙和查看大图都显示上传的照片
		Activity viewer = next(edit, photo(edit, 0));
		// The viewer receives the image addresses in an extra, and Utils.getStrings of the second
		// address must equal the second stored photo path.
		String[] shown = viewer.getIntent().getStringArrayExtra("universalimageloader.IMAGES");
		assertEquals(u.getJSONArray("photos").getString(1), Utils.getStrings(shown[1]));
		for (int i = 0; i < 2; i++) {
			assertTrue(shows(photo(edit, i).findViewById(R.id.userphoto_avatar_item_riv_avatar), shown[i]));
		}
		java.awt.image.BufferedImage pic = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(fetch(Utils.getStrings(shown[0]))));
		android.graphics.Bitmap big = ((BitmapDrawable) ((ImageView) viewer.findViewById(R.id.image)).getDrawable()).getBitmap();
		assertEquals(pic.getWidth() + "x" + pic.getHeight(), big.getWidth() + "x" + big.getHeight()); // 大图是照片，不是占位图
		String img = u.getJSONArray("photos").getString(1);
		// 长按第二张，设为头像
		photo(edit, 1).performLongClick();
		ListView ops = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_simplelist_list);
		ops.performItemClick(null, 0, 0);
		AppHost.idle();
		assertEquals("信息提交成功", ShadowToast.getTextOfLatestToast());
		// Equal byte counts for the second photo and the avatar file show the avatar was taken
		// from that photo.
		assertEquals(served(img), served("files/user/13700000005/13700000005.png"));
	}

	@Test
	public void settingsFeedbackTeamAndShare() throws Exception {
		MainPageActvitiy main = AppHost.launch();
		AppHost.register("13700000006", "abc123", "阿梅");
		AppHost.login(main, "13700000006", "abc123");
		Activity set = next(tab(main, "tab_rb_e"), R.id.topSet);
		// 隐身：附近的人里不再出现
		((ToggleButton) set.findViewById(R.id.offOnLine)).performClick();
		AppHost.idle();
		// Turning the toggle sets visible to "0" on the server.
		assertEquals("0", AppHost.server.user("13700000006").getString("visible"));
		// 意见反馈
		View system = set.findViewById(R.id.contentLayout);
		Activity idea = next(set, system.findViewById(R.id.rlAttention));
		assertEquals("13700000006", text(idea, R.id.idea_phone));
		type(idea, R.id.idea_content, "希望多些自驾路线");
		type(idea, R.id.idea_email, "amei@example.com");
		idea.findViewById(R.id.idea_submit).performClick();
		AppHost.idle();
		assertEquals("意见反馈成功，谢谢您的支持", ShadowToast.getTextOfLatestToast());
		// A successful submission clears the content field.
		assertEquals("", text(idea, R.id.idea_content));
		JSONObject fb = (JSONObject) AppHost.server.t("feedback").get(0);
		assertEquals("13700000006|希望多些自驾路线|amei@example.com", fb.getString("phone") + "|" + fb.getString("msg") + "|" + fb.getString("email"));
		// 开发团队：点电话号码拨号
		Activity team = next(set, system.findViewById(R.id.systemSetDevelopmentTeam));
		assertTrue(AppHost.texts(team.getWindow().getDecorView()).contains("开发团队"));
		team.findViewById(R.id.development_tel).performClick();
		assertEquals("tel://4000000000", shadowOf(team).getNextStartedActivity().getData().toString());
		// 分享应用
		set.findViewById(R.id.systemShare).performClick();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		// The share text is read from OnekeyShare.lastShared. It must be the short share string, a
		// space, and the app page link.
		assertEquals(set.getString(R.string.share_content_short) + " http://203.0.113.10:9000/driving/app.html",
				OnekeyShare.lastShared.get("text"));
	}

	@Test
	public void mistakesShowTheirMessages() throws Exception {
		MainPageActvitiy main = AppHost.launch();
		AppHost.register("13700000007", "abc123", "阿强");
		Activity me = tab(main, "tab_rb_e");
		Activity login = open(me, R.id.myGridView, 0);
		type(login, R.id.et_username, "13700000007");
		type(login, R.id.et_passwrod, "wrong1");
		login.findViewById(R.id.btn_ok).performClick();
		AppHost.idle();
		assertEquals("登录失败，用户名、密码不正确！", ShadowToast.getTextOfLatestToast());
		// Opening registration and pressing next without an avatar is rejected with a prompt to
		// set one.
		press(next(login, R.id.btn_back), "下一步");
		assertEquals("请设置您的头像", ShadowToast.getTextOfLatestToast());
		Activity find = next(login, R.id.tvAgreement);
		type(find, R.id.et_username, "13700000007");
		find.findViewById(R.id.reg_getCodeBut).performClick();
		// The toast below is asserted without idling, so the code check runs synchronously on the
		// click. A five-digit code that was never sent is rejected.
		type(find, R.id.reg_GetCode, "00000");
		type(find, R.id.reg_baseinfo_et_pass, "new456");
		type(find, R.id.reg_baseinfo_et_pass1, "new456");
		find.findViewById(R.id.btn_ok).performClick();
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		logIn(login, "13700000007", "abc123");
		resume(me);
		Activity verify = next(me, R.id.approve);
		type(verify, R.id.verify_shenfenzheng, "11010519491231002X");
		// Unlike the accepted plate in the VIP test, this one lacks the leading Chinese character
		// and is rejected.
		type(verify, R.id.verify_carCode, "A12345");
		verify.findViewById(R.id.btn_ok).performClick();
		assertEquals("请输入正确的车牌号", ShadowToast.getTextOfLatestToast());
	}

	// ---- helpers ----


	static Activity tab(MainPageActvitiy main, String id) throws Exception {
		// Tabs are looked up by resource name. The same string is the id under which the local
		// activity manager holds that tab's activity.
		main.findViewById(main.getResources().getIdentifier(id, "id", main.getPackageName())).performClick();
		AppHost.idle();
		return main.getLocalActivityManager().getActivity(id);
	}

	static void logIn(Activity login, String phone, String pwd) throws Exception {
		type(login, R.id.et_username, phone);
		type(login, R.id.et_passwrod, pwd);
		login.findViewById(R.id.btn_ok).performClick();
		AppHost.idle();
		assertTrue(login.isFinishing());
	}

	static ServiceController<MsgReceiverService> service;

	@Before
	public void freshHost() {
		// service is static, so it is reset here; otherwise a controller from an earlier test
		// would receive the next test's intents.
		service = null;
	}

	/** What the system does with startService: creates MsgReceiverService once and hands it every intent, for a while. */
	static void hostServices(long millis) throws Exception {
		// Drains every queued startService intent, creating the controller on the first one and
		// delivering each with startCommand, then idles the looper. This repeats until the
		// deadline, and at least one pass runs even for 0 ms.
		android.app.Application app = RuntimeEnvironment.getApplication();
		long end = System.currentTimeMillis() + millis;
		do {
			Intent i;
			while ((i = shadowOf(app).getNextStartedService()) != null) {
				if (service == null) {
					service = Robolectric.buildService(MsgReceiverService.class, i).create();
				}
				service.withIntent(i).startCommand(0, 1);
			}
			AppHost.idle();
		} while (System.currentTimeMillis() < end);
	}

	/** Clicks a row of a list or grid and opens the screen it starts. */
	static Activity open(Activity a, int list, int position) throws Exception {
		AdapterView<?> v = (AdapterView<?>) a.findViewById(list);
		// getView builds a fresh row to pass as the clicked view, and the position doubles as the
		// row id.
		v.performItemClick(v.getAdapter().getView(position, null, v), position, position);
		AppHost.idle();
		return AppHost.follow(AppHost.nextScreen(a));
	}

	/** The photo-wall cell at a position (the last one is the add button). */
	static View photo(Activity a, int position) throws Exception {
		List<View> cells = new ArrayList<View>();
		collect(a.findViewById(R.id.otherprofile_upv_photos), cells);
		// Cells are collected depth-first in layout order; an index past the last cell throws.
		return cells.get(position);
	}

	static void collect(View v, List<View> out) {
		// Matching views are still searched into, so nested cells would be listed after their
		// parent.
		if (v.getId() == R.id.userphoto_avatar_item_layout_root) {
			out.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** Clicks a view and opens the screen it starts. */
	static Activity next(Activity a, int id) throws Exception {
		return next(a, a.findViewById(id));
	}

	static Activity next(Activity a, View v) throws Exception {
		v.performClick();
		AppHost.idle();
		return AppHost.follow(AppHost.nextScreen(a));
	}

	/** Clicks the button that reads the given word. */
	static void press(Activity a, String word) throws Exception {
		for (View v : a.getWindow().getDecorView().getTouchables()) {
			// Only touchable Buttons are considered, and the first whose text equals the word
			// exactly is clicked.
			if (v instanceof Button && word.equals(((Button) v).getText().toString())) {
				v.performClick();
				AppHost.idle();
				return;
			}
		}
		throw new AssertionError("no button " + word);
	}

	/** The screen comes to the front again (the one above it closed). */
	static void resume(Activity a) throws Exception {
		// Pausing and then resuming makes the screen's onResume run again, as when the screen
		// above it closes.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
		AppHost.idle();
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The device's camera: writes a picture into the file the screen handed it and reports back. */
	static void takePicture(Activity a) throws Exception {
		// The latest startActivityForResult must be an image capture, and its EXTRA_OUTPUT uri
		// names the file to fill.
		Intent cam = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
		Uri out = cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		writePicture(new File(out.getPath()));
		// An empty result intent with RESULT_OK is enough, because the picture is already in the
		// output file.
		shadowOf(a).receiveResult(cam, Activity.RESULT_OK, new Intent());
		AppHost.idle();
	}

	static void writePicture(File f) throws Exception {
		// A 120 by 120 RGB image with one red pixel, written as JPEG, gives the app a real
		// decodable photo.
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(120, 120, java.awt.image.BufferedImage.TYPE_INT_RGB);
		img.setRGB(10, 10, 0xff0000);
		javax.imageio.ImageIO.write(img, "jpg", f);
	}

	/** The code in the last SMS the stand-in sent to a phone. */
	static String smsCode(String phone) {
		String txt = null;
		// The loop keeps the last matching message, so a phone that got several codes yields the
		// newest. If none matches, txt stays null and Pattern.matcher throws.
		for (Object o : AppHost.server.t("sms")) {
			if (phone.equals(((JSONObject) o).getString("phone"))) {
				txt = ((JSONObject) o).getString("txt");
			}
		}
		// The code is the first run of five digits in the message text.
		Matcher m = Pattern.compile("\\d{5}").matcher(txt);
		assertTrue(m.find());
		return m.group();
	}

	/** Whether an image view shows the picture loaded from an address (not a placeholder). */
	static boolean shows(View v, String uri) {
		// The drawable's bitmap must be one the image loader cached under that uri, which rules
		// out placeholders and other images.
		return ((ImageView) v).getDrawable() instanceof BitmapDrawable && MemoryCacheUtils.findCachedBitmapsForImageUri(uri,
				ImageLoader.getInstance().getMemoryCache()).contains(((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap());
	}

	/** The text of a QR code picture the stand-in serves. */
	static String qrText(String path) throws Exception {
		java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(fetch(path)));
		int w = img.getWidth(), h = img.getHeight();
		// The image's ARGB pixels are binarised and read as a QR code; a decoding failure throws.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, img.getRGB(0, 0, w, h, null, 0, w))))).getText();
	}

	/** Size of a file the stand-in serves (0 when none). */
	static int served(String path) throws Exception {
		byte[] b = fetch(path);
		return b == null ? 0 : b.length;
	}

	/** A file the stand-in serves (null when none). */
	static byte[] fetch(String path) throws Exception {
		// Files are read over plain HTTP from AppHost.server's port under /driving/ with no proxy;
		// any status other than 200 gives null.
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + AppHost.server.port()
				+ "/driving/" + path).openConnection(java.net.Proxy.NO_PROXY);
		return c.getResponseCode() == 200 ? c.getInputStream().readAllBytes() : null;
	}
}
