/*
 * Opens screens that no tab starts, by building explicit intents and following them. Before that,
 * the server is seeded with registrations, posts or table rows, and afterward the tests click
 * through lists and check texts, toasts and stored records. The static helpers root, text and
 * click are package-visible. click looks for a row by its text among the list's laid-out children
 * and follows the screen that the row starts. Some checks drive the activity lifecycle directly
 * through Robolectric's ActivityController: a destroyed home page must ignore the update
 * broadcast, and the video page must end its media player when it is destroyed.
 */
package com.vellebex;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.vellebex.activity.AboutMeMyArticleDetails;
import com.vellebex.activity.AEventDetails;
import com.vellebex.activity.AEvents;
import com.vellebex.activity.ATravelEvents;
import com.vellebex.activity.ATravelEventsDetails;
import com.vellebex.activity.AWeekendTravel;
import com.vellebex.activity.AboutMeMyComment;
import com.vellebex.activity.ActivityMyGrideView;
import com.vellebex.activity.ImagePagerActivity;
import com.vellebex.activity.ActivityBuyExamine;
import com.vellebex.activity.FeatureDetailsActivity;
import com.vellebex.activity.FindScenicAmbitus;
import com.vellebex.activity.TravelNotes;
import com.vellebex.fragment.ambitus.ActivitySnack;
import com.vellebex.fragment.ambitus.ActivityWayToSave;
import com.vellebex.mainPage.FindScenicPage;
import com.vellebex.mainPage.HomePage;
import com.vellebex.mainPage.PassportPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The pages no tab starts, opened by explicit intents as the host opens them. */
@RunWith(RobolectricTestRunner.class)
public class OrphanPagesTest {

	/** Home notices; an article of a spot, commented and liked, then found under 我的点评 on the passport page. */
	@Test
	public void homeAndAboutMe() throws Exception {
		AppHost.startServers();
		AppHost.register("13900029001", "123456", "阿甲");
		// f=21 creates an article for 阿甲, and the id in the reply becomes tid for the next call
		// and for the list row clicked later.
		String tid = com.alibaba.fastjson.JSON.parseObject(AppHost.post("serviceController.do?action&",
				"f=21&name=阿甲&phone=13900029001&title=西湖一日&remark=湖边走走&privacy=0")).getString("id");
		AppHost.post("serviceController.do?action&", "f=15&tid=" + tid + "&sid=1&type=1&time=2024-05-01 10:00&name=西湖&scenery=西湖&phone=13900029001&txt=好看");
		// A second account, which later comments on and likes 阿甲's article.
		AppHost.register("13900029002", "123456", "阿乙");
		// 首页的一条轮播和一格四格图，服务器都没给图片
		AppHost.server.t("carousel").add(com.alibaba.fastjson.JSON.parseObject("{\"id\":\"29001\",\"content\":\"无图公告\",\"types\":\"0\",\"province\":\"\",\"imgs\":[]}"));
		AppHost.server.t("carousel").add(com.alibaba.fastjson.JSON.parseObject("{\"id\":\"29002\",\"content\":\"无图四格\",\"types\":\"1\",\"province\":\"\"}"));
		MainPageActvitiy main = AppHost.launch();
		org.robolectric.android.controller.ActivityController<HomePage> homeRun = org.robolectric.Robolectric.buildActivity(HomePage.class, new Intent(main, HomePage.class)).setup();
		HomePage home = homeRun.get();
		AppHost.idle();
		assertTrue(AppHost.texts(root(home)).contains("1/2"));
		assertTrue(String.valueOf(AppHost.texts(root(home))), text(home, R.id.tvScrollView).contains("欢迎使用"));
		// 关掉首页后，更新广播不再让它加载
		homeRun.pause().stop().destroy();
		((BaseApplication) home.getApplication()).homeListTop.clear();
		main.sendBroadcast(new Intent("main.update.receiver"));
		AppHost.idle();
		assertTrue(((BaseApplication) home.getApplication()).homeListTop.isEmpty());
		AppHost.login(main, "13900029002", "123456");

		// Opening the notes with title 西湖 must give the heading 西湖游记.
		TravelNotes notes = AppHost.follow(new Intent(main, TravelNotes.class).putExtra("sid", "1").putExtra("title", "西湖").putExtra("type", "0"));
		assertEquals("西湖游记", text(notes, R.id.top_text_middle));
		Activity article = click(notes, (ListView) notes.findViewById(R.id.refresh_list), "西湖一日");
		assertEquals(AboutMeMyArticleDetails.class, article.getClass());
		// Submitting with an empty box must only prompt for text, before a real comment is sent.
		article.findViewById(R.id.submitDetails).performClick();
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		((EditText) article.findViewById(R.id.input_details1)).setText("风景真好");
		article.findViewById(R.id.submitDetails).performClick();
		AppHost.idle();
		assertEquals("评论提交成功", ShadowToast.getTextOfLatestToast());
		assertTrue(AppHost.texts(root(article)).contains("风景真好"));
		// Liking the article raises its count from nothing to "1".
		article.findViewById(R.id.examine_but).performClick();
		AppHost.idle();
		assertEquals("1", text(article, R.id.examine_num));

		PassportPage pass = AppHost.follow(new Intent(main, PassportPage.class));
		// Reads the private field portActovity by reflection and calls its getView, to reach the
		// view that holds the verify image.
		View verify = ((View) ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(pass, "portActovity"), "getView")).findViewById(R.id.ivVerify);
		assertTrue(AccountJobsTest.shows(verify, "http://203.0.113.10:9000/driving/files/user/13900029002/code.png"));
		pass.findViewById(R.id.validity2).performClick();
		// Only the target class of the started intent is checked; that screen is not followed.
		assertEquals(com.vellebex.activity.VerifyActivity.class.getName(), AppHost.nextScreen(pass).getComponent().getClassName());
		// home_but2 switches the passport page to its about-me view, where the logged-in user's
		// name is shown.
		pass.findViewById(R.id.home_but2).performClick();
		AppHost.idle();
		View me = pass.aboutMeView.getView();
		assertEquals("阿乙", ((TextView) me.findViewById(R.id.userName)).getText().toString());
		me.findViewById(R.id.personageAboutMeMenu1).performClick();
		Activity mine = AppHost.follow(AppHost.nextScreen(pass));
		assertEquals(AboutMeMyComment.class, mine.getClass());
		// My comments must list the comment posted on the article above.
		assertTrue(AppHost.texts(root(mine)).contains("风景真好"));
	}

	/** The scenic guide: spots list, an area hub (been there, stored once), its shops to a shop page, and what is around a spot. */
	@Test
	public void scenicGuide() throws Exception {
		AppHost.startServers();
		AppHost.register("13900030001", "123456", "阿丙");
		MainPageActvitiy main = AppHost.launch();
		AppHost.login(main, "13900030001", "123456");
		Activity find = AppHost.follow(new Intent(main, FindScenicPage.class));
		assertTrue(String.valueOf(AppHost.texts(root(find))), AppHost.texts(root(find)).contains("灵隐飞来峰"));

		// The area hub for sid "9" starts with a been-there count of 12.
		Activity area = AppHost.follow(new Intent(main, FeatureDetailsActivity.class).putExtra("sid", "9").putExtra("name", "西湖"));
		assertEquals("西湖攻略", text(area, R.id.top_text_middle));
		assertEquals("12", text(area, R.id.goOver));
		area.findViewById(R.id.goOver).performClick();
		AppHost.idle();
		assertEquals("13", text(area, R.id.goOver));
		// A second click is refused with a toast. Reopening the page still shows 13, so the count
		// was stored on the server once and is not only held on screen.
		area.findViewById(R.id.goOver).performClick();
		assertEquals("您已参与过,请勿重复点击", ShadowToast.getTextOfLatestToast());
		assertEquals("13", text(AppHost.follow(new Intent(main, FeatureDetailsActivity.class).putExtra("sid", "9").putExtra("name", "西湖")), R.id.goOver));

		area.findViewById(R.id.rlMall).performClick();
		Activity mall = AppHost.follow(AppHost.nextScreen(area));
		Activity shop = click(mall, (ListView) mall.findViewById(R.id.feature_list), "河坊街特产店");
		assertEquals(ActivityBuyExamine.class, shop.getClass());
		assertTrue(AppHost.texts(root(shop)).containsAll(java.util.Arrays.asList("河坊街特产店", "杭州市河坊街50号", "￥50", "0571-87800000")));

		// The around page gets the spot's coordinates as strings. The eat list must show 楼外楼 at a
		// distance of "约1.18km" from them.
		Activity around = AppHost.follow(new Intent(main, FindScenicAmbitus.class).putExtra("lat", "30.2431").putExtra("lng", "120.1503").putExtra("name", "西湖"));
		around.findViewById(R.id.ambitusLayout1).performClick();
		Activity eat = AppHost.follow(AppHost.nextScreen(around));
		assertTrue(AppHost.texts(root(eat)).containsAll(java.util.Arrays.asList("楼外楼", "约1.18km")));
	}

	/** Roadside rescue (provider page, rating, sign-up check) and snack delivery (vendor menu). */
	@Test
	public void rescueAndSnack() throws Exception {
		AppHost.startServers();
		AppHost.register("13900031001", "123456", "阿丁");
		MainPageActvitiy main = AppHost.launch();
		AppHost.login(main, "13900031001", "123456");
		Activity rescue = AppHost.follow(new Intent(main, ActivityWayToSave.class));
		Activity provider = click(rescue, (ListView) rescue.findViewById(R.id.refresh_list), "杭州道路救援");
		assertTrue(AppHost.texts(root(provider)).containsAll(java.util.Arrays.asList("0571-12122", "杭州市上城区")));
		// The top right button opens the grade dialog; the first bar and the text are sent
		// together as one rate record.
		provider.findViewById(R.id.top_right_but).performClick();
		android.app.Dialog grade = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		((RatingBar) grade.findViewById(R.id.discuss_ratingbar1)).setRating(4);
		((EditText) grade.findViewById(R.id.et_username)).setText("来得快");
		grade.findViewById(R.id.btnSure).performClick();
		AppHost.idle();
		assertEquals("评分成功！谢谢您的参与", ShadowToast.getTextOfLatestToast());
		assertTrue(AppHost.server.t("rate").toString().contains("来得快"));

		// home_but2 switches to the sign-up form. Applying without photos must stop at the photo
		// prompt.
		rescue.findViewById(R.id.home_but2).performClick();
		rescue.findViewById(R.id.applyFor).performClick();
		assertEquals("请上传相关照片", ShadowToast.getTextOfLatestToast());

		Activity snack = AppHost.follow(new Intent(main, ActivitySnack.class));
		Activity vendor = click(snack, (ListView) snack.findViewById(R.id.refresh_list), "知味小吃");
		assertTrue(AppHost.texts(root(vendor)).containsAll(java.util.Arrays.asList("0571-87010000", "片儿川")));
	}

	/** A line package to its details, its 须知 tab and packages; an organised event to its page (full); the picture grid to the pager. */
	@Test
	public void eventsAndLines() throws Exception {
		MainPageActvitiy main = AppHost.launch();
		Activity lines = AppHost.follow(new Intent(main, AEvents.class));
		assertTrue(AppHost.texts(root(lines)).containsAll(java.util.Arrays.asList("399", "￥499")));
		// 下拉刷新：请求没回来之前不能再拉一次，回来后每条只列一次
		int rows = ((ListView) lines.findViewById(R.id.mListView)).getCount();
		((AEvents) lines).onRefresh();
		org.robolectric.shadows.ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertFalse(lines.findViewById(R.id.refresh_container).isEnabled());
		AppHost.idle();
		assertEquals(rows, ((ListView) lines.findViewById(R.id.mListView)).getCount());
		Activity line = click(lines, (ListView) lines.findViewById(R.id.mListView), "南昌滕王阁一日游");
		assertEquals(AEventDetails.class, line.getClass());
		assertTrue(AppHost.texts(root(line)).containsAll(java.util.Arrays.asList("南昌滕王阁一日游", "产品编号：5201", "登阁远眺")));
		// EventMenu2 is the 须知 tab, which shows the refund rule text.
		line.findViewById(R.id.EventMenu2).performClick();
		assertTrue(AppHost.texts(root(line)).contains("提前1天可退"));
		line.findViewById(R.id.eventDetailsButton).performClick();
		assertEquals(AWeekendTravel.class, AppHost.follow(AppHost.nextScreen(line)).getClass());

		Activity events = AppHost.follow(new Intent(main, ATravelEvents.class));
		Activity event = click(events, (ListView) events.findViewById(R.id.mListView), "西湖骑行");
		assertEquals(ATravelEventsDetails.class, event.getClass());
		event.findViewById(R.id.eventDetailsButton).performClick();
		// Waits 1600 ms of looper time before the toast saying the event is full.
		org.robolectric.shadows.ShadowLooper.idleMainLooper(1600, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertEquals("活动人数已满，参与失败！", ShadowToast.getTextOfLatestToast());

		android.os.Bundle b = new android.os.Bundle();
		b.putString("title", "图片");
		// The title has to sit in a Bundle under the extra "bundle", not as a direct extra.
		Activity grid = AppHost.follow(new Intent(main, ActivityMyGrideView.class).putExtra("bundle", b));
		android.widget.GridView g = (android.widget.GridView) grid.findViewById(R.id.myGridView);
		// Clicking cell 5 must pass 5 as IMAGE_POSITION to the pager.
		g.performItemClick(g.getChildAt(5), 5, 5);
		Intent pager = AppHost.nextScreen(grid);
		assertEquals(5, pager.getIntExtra("universalimageloader.IMAGE_POSITION", -1));
		assertEquals(ImagePagerActivity.class, AppHost.follow(pager).getClass());

		// 本机已存的视频：点开即播，关掉页面时放掉播放器
		java.util.List<org.robolectric.shadows.ShadowMediaPlayer> players = new java.util.ArrayList<>();
		// Every MediaPlayer that gets created has its shadow collected, so the player the page
		// makes can be inspected.
		org.robolectric.shadows.ShadowMediaPlayer.setCreateListener((p, sp) -> players.add(sp));
		com.vellebex.entity.VideoEntity v = new com.vellebex.entity.VideoEntity();
		v.setFileName("http://203.0.113.10:9000/driving/files/v.mp4");
		v.setFilePath(java.io.File.createTempFile("video", ".mp4").getPath());
		// The saved record links the remote file name to a local temp file, so the pager can play
		// from the local path.
		com.vellebex.db.DatabaseOperation.getDatabase(main).saveDatas(v);
		org.robolectric.android.controller.ActivityController<ImagePagerActivity> video = org.robolectric.Robolectric.buildActivity(ImagePagerActivity.class,
				new Intent(main, ImagePagerActivity.class).putExtra("universalimageloader.VIDEOS", new String[]{v.getFileName()})).setup();
		AppHost.idle();
		video.get().findViewById(R.id.playVoid).performClick();
		// Runs up to 20 idle rounds until the first player reports that it is really playing.
		for (int i = 0; i < 20 && (players.isEmpty() || !players.get(0).isReallyPlaying()); i++) {
			AppHost.idle();
		}
		assertTrue(players.get(0).isReallyPlaying());
		video.pause().stop().destroy();
		// State END after destroy means the page released its player.
		assertEquals(org.robolectric.shadows.ShadowMediaPlayer.State.END, players.get(0).getState());
	}

	static View root(Activity a) { return a.getWindow().getDecorView(); }

	static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

	/** Clicks the list row showing the text and follows the screen it opens. */
	static Activity click(Activity a, ListView list, String text) throws Exception {
		// Only the currently laid-out children are scanned, so the text must be in a row that is
		// already on screen.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (AppHost.texts(list.getChildAt(i)).contains(text)) {
				// Adds the first visible position, so the adapter position is right even when the
				// list has scrolled.
				int pos = list.getFirstVisiblePosition() + i;
				list.performItemClick(list.getChildAt(i), pos, list.getItemIdAtPosition(pos));
				AppHost.idle();
				return AppHost.follow(AppHost.nextScreen(a));
			}
		}
		// Reaching here means no visible row held the text. The error lists everything the list
		// shows.
		throw new AssertionError(text + " not in " + AppHost.texts(list));
	}
}
