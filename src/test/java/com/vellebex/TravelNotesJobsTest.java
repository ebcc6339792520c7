/*
 * Robolectric tests that drive the travel-notes screens end to end. Each test launches the main
 * screen, registers and logs in a user with its own phone number, and reaches 我的游记 through the me
 * tab. From there it clicks, types and answers camera and picker intents by hand. Each started
 * screen is picked up with open() or go(), and AppHost.idle() follows most actions so pending work
 * finishes before a toast, a visible text or a record in AppHost.server is checked.
 */
package com.vellebex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.vellebex.fragment.passport.AStrategy;
import com.vellebex.mainPage.APerson;
import com.vellebex.mainPage.TravelNotesActivity;

import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import uk.co.senab.photoview.PhotoView;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reading travel notes and reacting to them, writing and publishing them (travel-notes tab, me tab → 游记). */
@RunWith(RobolectricTestRunner.class)
public class TravelNotesJobsTest {

	/** A trip written with a cover and a day entry shows in the feed and its details, with a like and a comment;
	 * the entry opens with its picture pager and its owner deletes it; another user reports the author and lists the author’s trips. */
	@Test
	public void writtenTripShowsInFeedWithCommentAndLike() throws Exception {
		MainPageActvitiy main = start("13900000071", "行者");
		AStrategy mine = myTrips(main);
		page(mine, 0).findViewById(R.id.createTravel).performClick();
		// Opened with go() rather than open() so the controller is kept; cover() needs it to pause
		// and resume this screen after the crop screen closes.
		ActivityController<Activity> create = go(AppHost.nextScreen(mine));
		Activity c = create.get();
		type(c, R.id.travelName, "婺源看油菜花");
		type(c, R.id.travelRemark, "三月的江西");
		cover(create);
		c.findViewById(R.id.sendTravel).performClick();
		AppHost.idle();
		assertEquals("创建游记封面成功！", ShadowToast.getTextOfLatestToast());
		// The dialog's first button leads on to the screen for the first day entry, which open(c)
		// picks up next.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_generic_btn_button1).performClick();
		// 写第一段：景点、文字、照片
		Activity w = open(c);
		w.findViewById(R.id.setScenic).performClick();
		// Robolectric only records started activities, so the test runs the scenic picker itself
		// and hands its result back to w with receiveResult.
		Intent pick = shadowOf(w).getNextStartedActivityForResult().intent;
		Activity g = AppHost.follow(pick);
		((ListView) g.findViewById(R.id.listView1)).performItemClick(null, 0, 0);
		g.findViewById(R.id.top_right_but).performClick();
		shadowOf(w).receiveResult(pick, Activity.RESULT_OK, shadowOf(g).getResultIntent());
		// The name is read back from the field the picker filled, so the later search uses
		// whatever spot row 0 held.
		String spot = ((EditText) w.findViewById(R.id.setMyScenic)).getText().toString();
		type(w, R.id.release_msg, "花海连着白墙黛瓦");
		((AdapterView<?>) w.findViewById(R.id.myGridView)).performItemClick(null, 0, 0);
		// Picks the first option of the dialog the grid opened; that option must start the camera,
		// since takePhoto asserts ACTION_IMAGE_CAPTURE.
		clickDialogItem(0);
		takePhoto(w);
		w.findViewById(R.id.releaseAlter).performClick(); // 发布并继续编辑：留在空白的下一节
		AppHost.idle();
		// The three parts are joined into one string: "false" means w is not finishing and both
		// fields are empty, while a leftover spot such as 五老峰 would give "false五老峰".
		assertEquals("false", w.isFinishing() + ((EditText) w.findViewById(R.id.setMyScenic)).getText().toString() + ((EditText) w.findViewById(R.id.release_msg)).getText());
		// 游记标签页，下拉刷新、按目的地搜索
		main.findViewById(R.id.tab_rb_a).performClick();
		AppHost.idle();
		// Tab screens are child activities, fetched from the LocalActivityManager by their tab
		// tag.
		TravelNotesActivity feed = (TravelNotesActivity) main.getLocalActivityManager().getActivity("tab_rb_a");
		feed.onRefresh();
		AppHost.idle();
		feed.findViewById(R.id.top_right_but).performClick();
		Dialog search = ShadowDialog.getLatestDialog();
		((EditText) search.findViewById(R.id.et_username)).setText(spot);
		search.findViewById(R.id.btnSure).performClick();
		AppHost.idle();
		ListView list = (ListView) feed.findViewById(R.id.mListView);
		assertTrue(AppHost.texts(list).contains("婺源看油菜花"));
		list.performItemClick(null, 0, 0);
		AppHost.idle();
		Activity details = open(feed);
		List<String> shown = AppHost.texts(details.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.contains("婺源看油菜花") && shown.contains("花海连着白墙黛瓦"));
		// 点赞
		Button like = (Button) details.findViewById(R.id.lick);
		like.performClick();
		AppHost.idle();
		// One press raises the like count shown on the button from 0 to 1.
		assertEquals("1", like.getText().toString());
		// 评论
		details.findViewById(R.id.comment).performClick();
		Activity comments = open(details);
		type(comments, R.id.input_details, "拍得真好");
		comments.findViewById(R.id.submitDetails).performClick();
		AppHost.idle();
		assertTrue(AppHost.texts(comments.findViewById(R.id.mListView)).contains("拍得真好"));
		// 主人点封面进入编辑行程
		details.findViewById(R.id.travelTopBG).performClick();
		// For the owner, the cover opens the trip editor prefilled with the title.
		assertEquals("婺源看油菜花", ((EditText) open(details).findViewById(R.id.travelName)).getText().toString());
		// 点开这一段：文字和照片，点照片翻看大图
		((ExpandableListView) details.findViewById(R.id.myTravelListView)).performItemClick(null, 2, 0); // 头部、第1天、第一段
		Activity entry = open(details);
		assertTrue(AppHost.texts(entry.getWindow().getDecorView()).contains("花海连着白墙黛瓦"));
		Button entryLike = (Button) entry.findViewById(R.id.travelNotesDetesItemLike);
		entryLike.performClick();
		AppHost.idle();
		assertEquals("1", entryLike.getText().toString());
		// The like is also checked in the server's blog table, where the liker is stored by phone
		// number.
		assertTrue(AppHost.server.t("blog").toString().contains("\"likes\":[\"13900000071\"]"));
		((ViewGroup) entry.findViewById(R.id.showPlay).getParent()).getChildAt(0).performClick();
		Activity pager = open(entry);
		assertTrue(((ViewPager) pager.findViewById(R.id.pager)).findViewById(R.id.image) instanceof PhotoView);
		// 主人删除这一段
		entry.findViewById(R.id.top_right_but).performClick();
		// The owner's menu is a PopupWindow reached through the application shadow; its
		// editMyMessageText1 item asks for confirmation in a dialog.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.editMyMessageText1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_generic_btn_button1).performClick();
		AppHost.idle();
		assertEquals("游记删除成功", ShadowToast.getTextOfLatestToast());
		assertTrue(entry.isFinishing());
		// 注销，另一个用户登录：举报作者，看作者的全部游记
		main.findViewById(R.id.tab_rb_e).performClick();
		Activity me = main.getLocalActivityManager().getActivity("tab_rb_e");
		me.findViewById(R.id.topSet).performClick();
		open(me).findViewById(R.id.exit).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		AppHost.idle();
		AppHost.register("13900000074", "123456", "看客");
		AppHost.login(main, "13900000074", "123456");
		// The feed ListView found earlier is reused, and the new user opens the same row 0.
		list.performItemClick(null, 0, 0);
		AppHost.idle();
		Activity seen = open(feed);
		seen.findViewById(R.id.reportContent).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_simplelist_list)).performItemClick(null, 1, 1);
		AppHost.idle();
		assertEquals("举报成功，我们会尽快处理", ShadowToast.getTextOfLatestToast());
		seen.findViewById(R.id.avatar).performClick();
		AppHost.idle();
		Activity profile = open(seen);
		profile.findViewById(R.id.TravelLayout).performClick();
		// Only the entry was deleted, so the trip itself is still listed among the author's trips.
		assertTrue(AppHost.texts(open(profile).findViewById(R.id.mListView)).contains("婺源看油菜花"));
	}

	/** A trip without a title is not sent; the screen says what is missing. */
	@Test
	public void tripWithoutTitleShowsMessage() throws Exception {
		AStrategy mine = myTrips(start("13900000072", "山人"));
		page(mine, 0).findViewById(R.id.createTravel).performClick();
		Activity c = open(mine);
		c.findViewById(R.id.sendTravel).performClick();
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
	}

	/** Drafts: a trip and its day entry are kept on the device (我的游记 → 未发布), then uploaded. */
	@Test
	public void draftKeptOnDeviceThenUploaded() throws Exception {
		AStrategy mine = myTrips(start("13900000073", "游子"));
		// Page 1 is the drafts page, so the trip starts as a draft.
		page(mine, 1).findViewById(R.id.createTravel).performClick();
		ActivityController<Activity> create = go(AppHost.nextScreen(mine));
		type(create.get(), R.id.travelName, "庐山草稿");
		cover(create);
		// saveTravel, not sendTravel, keeps the trip on the device and opens the entry editor.
		create.get().findViewById(R.id.saveTravel).performClick();
		Activity w = open(create.get());
		type(w, R.id.setMyScenic, "五老峰");
		type(w, R.id.release_msg, "云雾里的山");
		// releaseSend uploads the draft; the toast counts one uploaded entry.
		w.findViewById(R.id.releaseSend).performClick();
		AppHost.idle();
		assertEquals("成功上传1节游记。\n审核后发布", ShadowToast.getTextOfLatestToast());
		// The server's list is queried directly (f=40, page 1, empty city and keys), and the raw
		// response must mention the entry's spot.
		assertTrue(AppHost.post("serviceController.do?action&f=40", "page=1&city=&type=0&keys=").contains("五老峰"));
	}

	/** A friends-only trip opened from 我的游记 and saved from its editor without touching the privacy stays friends-only. */
	@Test
	public void editingATripKeepsItsPrivacy() throws Exception {
		MainPageActvitiy main = start("13900000075", "旅人");
		// The trip is created straight on the server with privacy=2, the value the last assertion
		// expects to survive the edit.
		AppHost.post("serviceController.do?action&", "f=21&name=旅人&phone=13900000075&title=井冈山&remark=红色之旅&privacy=2");
		AStrategy mine = myTrips(main);
		((ListView) page(mine, 0).findViewById(R.id.mListView)).performItemClick(null, 0, 0);
		AppHost.idle();
		Activity details = open(mine);
		details.findViewById(R.id.travelTopBG).performClick();
		// The editor is sent untouched, so the privacy can come only from what it loaded.
		open(details).findViewById(R.id.sendTravel).performClick();
		AppHost.idle();
		assertEquals("修改游记封面成功！", ShadowToast.getTextOfLatestToast());
		// The newest record, last in the server's trip table, is the one checked.
		assertEquals("2", AppHost.server.t("trip").getJSONObject(AppHost.server.t("trip").size() - 1).getString("privacy"));
	}

	// ---- helpers ----

	/** Cover photo: the camera, then the crop screen's 确定; back on the cover screen. */
	static void cover(ActivityController<Activity> create) throws Exception {
		Activity c = create.get();
		// addIMG opens a dialog whose camera_pic choice starts the camera.
		c.findViewById(R.id.addIMG).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.camera_pic).performClick();
		takePhoto(c);
		// After the photo the crop screen is started; its top-right button confirms and must
		// finish it.
		Activity cut = open(c);
		cut.findViewById(R.id.top_right_but).performClick();
		assertTrue(cut.isFinishing());
		// Pausing and resuming the kept controller brings the cover screen back to the front,
		// running its onPause and onResume as a real return would.
		create.pause().resume();
	}

	/**
	 * Launches the main screen, registers the user with password 123456 and logs in, returning the
	 * main screen for tab clicks.
	 */
	static MainPageActvitiy start(String phone, String name) throws Exception {
		MainPageActvitiy main = AppHost.launch();
		AppHost.register(phone, "123456", name);
		AppHost.login(main, phone, "123456");
		return main;
	}

	/** Me tab → item 游记 → 我的游记 (AStrategy). */
	static AStrategy myTrips(MainPageActvitiy main) throws Exception {
		main.findViewById(R.id.tab_rb_e).performClick();
		AppHost.idle();
		APerson me = (APerson) main.getLocalActivityManager().getActivity("tab_rb_e");
		AdapterView<?> grid = (AdapterView<?>) me.findViewById(R.id.myGridView);
		// Grid position 7 is the 游记 item; the same value is passed as position and id.
		grid.performItemClick(null, 7, 7);
		return (AStrategy) AppHost.follow(AppHost.nextScreen(me));
	}

	/** Opens an activity keeping its controller, so that the test can bring it back to the front. */
	static ActivityController<Activity> go(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<Activity> c = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
		// setup() runs create, start, postCreate, resume and visible before the test touches any
		// views.
		ActivityController<Activity> ctl = Robolectric.buildActivity(c, intent).setup();
		AppHost.idle();
		return ctl;
	}

	/** A page of 我的游记: 0 published, 1 drafts. */
	static View page(AStrategy s, int i) {
		// Pages are taken from the adapter's mListViews list rather than from the ViewPager's
		// child views.
		return ((AStrategy.MyPagerAdapter) ((ViewPager) s.findViewById(R.id.vPager)).getAdapter()).mListViews.get(i);
	}

	static Activity open(Activity from) throws Exception {
		// Follows the intent most recently started by from, through AppHost.nextScreen and
		// AppHost.follow, and returns the activity it opens.
		return AppHost.follow(AppHost.nextScreen(from));
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The camera hands back a picture: the test writes a small JPEG where the app asked for it. */
	static void takePhoto(Activity a) throws Exception {
		Intent cam = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
		// The app's output Uri names the file to write; its folder is created first, since the
		// test file system may lack it.
		File f = new File(((Uri) cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		f.getParentFile().mkdirs();
		// A blank 64×48 RGB image is enough for a JPEG the app can load.
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
		javax.imageio.ImageIO.write(img, "jpg", f);
		// The data is null, as with a real camera given EXTRA_OUTPUT; the picture is found in the
		// file written above.
		shadowOf(a).receiveResult(cam, Activity.RESULT_OK, null);
		AppHost.idle();
	}

	static void clickDialogItem(int which) throws Exception {
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		d.getListView().performItemClick(null, which, which);
		AppHost.idle();
	}
}
