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
		trip("13900000102", "庐山", "120", "2027-05-01");
		trip("13900000102", "婺源", "300", "2027-04-01");
		String id = AppHost.server.t("together").getJSONObject(0).getString("id");
		AppHost.post("serviceController.do?action&f=166", "id=" + id + "&phone=13900000102&uname=" + enc("老李") + "&txt=" + enc("欢迎同行"));
		MainPageActvitiy main = AppHost.launch();
		AppHost.login(main, "13900000101", "123456");
		PlayTogetherActivity p = (PlayTogetherActivity) main.getLocalActivityManager().getActivity("tab_rb_b");
		p.onRefresh();
		AppHost.idle();
		assertEquals("[婺源, 庐山]", dests(p).toString());
		// 排序菜单：按费用，由低到高
		PathView menu = (PathView) p.findViewById(R.id.mPathView);
		menu.getChildAt(menu.getChildCount() - 1).performClick();
		menu.getChildAt(1).performClick();
		AppHost.idle();
		assertEquals("[庐山, 婺源]", dests(p).toString());
		// 筛选：目的地填“庐山”
		p.findViewById(R.id.top_right_but).performClick();
		View pop = p.mPopupWindow.getContentView();
		pop.findViewById(R.id.setDestination).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.et_username)).setText("庐山");
		d.findViewById(R.id.btnSure).performClick();
		pop.findViewById(R.id.dialog_nearby_btn_submit).performClick();
		AppHost.idle();
		assertEquals("[庐山]", dests(p).toString());
		// 打开详情
		row(p, 0).findViewById(R.id.rootLayout).performClick();
		AppHost.idle();
		Activity ex = AppHost.follow(AppHost.nextScreen(main));
		List<String> shown = AppHost.texts(ex.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.contains("群主：老李") && shown.get(4).contains("前往庐山，行程2天"));
		// 点赞
		Button like = (Button) ex.findViewById(R.id.lick);
		like.performClick();
		AppHost.idle();
		assertEquals("1", like.getText().toString());
		// 评论，再回复群主的留言
		ex.findViewById(R.id.comment).performClick();
		say("几点出发？");
		ListView comments = (ListView) ex.findViewById(R.id.commentList);
		assertEquals(2, comments.getAdapter().getCount());
		comments.performItemClick(null, 0, 0);
		say("好的，我带帐篷");
		assertEquals("[老李, 欢迎同行, 刚刚, 小王, 几点出发？, 刚刚, 小王, 好的，我带帐篷, 刚刚]", AppHost.texts(comments).toString());
		// 申请入群、加群主为好友：交给消息服务发出
		ex.findViewById(R.id.joins).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSure).performClick();
		Bundle join = lastService().getBundleExtra("msg");
		ex.findViewById(R.id.addFriends).performClick();
		Intent friend = lastService();
		assertEquals(id + " 13900000102", join.getString("flockID") + " " + join.getString("phone"));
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
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
			last = i;
		}
		return last;
	}

	@Test
	public void publishATripThenFindItInTheListAndInMyTrips() throws Exception {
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
		System.out.println("FORM " + AppHost.texts(r.getWindow().getDecorView()));
		// 拍一张照片
		GridView photos = (GridView) r.findViewById(R.id.myGridView);
		photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
		android.app.AlertDialog how = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		how.getListView().performItemClick(null, 0, 0);
		Intent camera = shadowOf(r).getNextStartedActivityForResult().intent;
		picture(new java.io.File(com.vellebex.util.Constant.imageCaptureUri.getPath()));
		shadowOf(r).receiveResult(camera, Activity.RESULT_OK, null);
		r.findViewById(R.id.confirm).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_generic_btn_button1).performClick();
		AppHost.idle();
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		assertTrue(r.isFinishing());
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
		y.setCurrentItem(y.getCurrentItem() + years);
		d.findViewById(R.id.timeConfirm).performClick();
	}

	/** 相机拍下的照片 */
	static void picture(java.io.File f) throws Exception {
		f.getParentFile().mkdirs();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", f);
	}

	/** 另一部手机上的用户发起结伴游（f48） */
	static void trip(String phone, String dest, String fee, String goDate) throws Exception {
		String f = "phone=" + phone + "&name=" + enc(AppHost.server.uname(phone)) + "&fsex=1&fage=30&destination=" + enc(dest) + "&from=" + enc("南昌") + "&goDate=" + goDate
				+ "&begin=2027-01-01&end=2027-03-01&fee=" + fee + "&days=2&sex=2&goType=2&car=1&job=0&age=9&intent=2&goCondition=0&refGame=-1&num=5"
				+ "&declaration=" + enc(dest + "走起") + "&summary=&lat=28.68&lng=115.89";
		AppHost.post("serviceController.do?action&f=48", f);
	}

	static String enc(String s) throws Exception {
		return java.net.URLEncoder.encode(s, "UTF-8");
	}

	/** 列表各行的目的地 */
	static List<String> dests(PlayTogetherActivity p) {
		List<String> out = new ArrayList<String>();
		for (List<String> r : rows(p)) {
			out.add(r.get(r.indexOf("→") + 1));
		}
		return out;
	}

	/** 列表里排好的第i行 */
	static View row(PlayTogetherActivity p, int i) {
		ListView l = p.friend_list;
		l.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		l.layout(0, 0, 480, 4000);
		return l.getChildAt(i);
	}

	/** 列表每一行的文字 */
	static List<List<String>> rows(PlayTogetherActivity p) {
		ListView l = p.friend_list;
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
