/*
 * Loads a person's TogetherPlay posts from the server and splits them into two sections: posts
 * that person started and posts they joined. onCreate picks whose posts to show: the phone from
 * the intent, or else the logged-in user's own phone, which also sets isMy. getTogetherList is the
 * one loading path. It runs at start, on pull-to-refresh, and after either section reports a
 * deletion. It clears both sections, locks the refresh control and posts the request. The reply is
 * parsed into TogetherPlay objects and loadOver unlocks the control.
 */
package com.vellebex.fragment.passport;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.widget.LinearLayout;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.entity.Comment;
import com.vellebex.entity.Entity;
import com.vellebex.entity.TogetherPlay;
import com.vellebex.fragment.passport.CommonGroup.onDeteleFinish;
import com.vellebex.util.Utils;
import com.vellebex.view.MyActionBar;
import com.vellebex.view.MyActionBar.OnBreakClickListener;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AGroup extends BaseActivity implements OnRefreshListener {
	String phone;
	private LinearLayout contentLayout;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private CommonGroup includeComment1, includeComment2;
	private MyActionBar myActionBar;
	private boolean isMy = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_my_comment);
		phone = getIntent().getStringExtra("phone");
		// If checkIsLoading returns false, the activity closes and returns here, so no views are
		// built and nothing is requested.
		if (!Utils.checkIsLoading(mApplication, this)) {
			finish();
			return;
		}
		// A missing phone, or one fomatString rejects, falls back to the logged-in user's phone
		// and marks the screen as the user's own.
		if (phone == null || !Utils.fomatString(phone)) {
			phone = mApplication.user.getPhone();
			isMy = true;
		}
		initViews();
		initEvents();
		getTogetherList();
	}

	protected void initViews() {
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_container);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.comm_1,
				R.color.comm_2, R.color.list_bg, R.color.top_box);
		contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
		// Both sections receive isMy here, so onCreate must settle it before calling initViews.
		includeComment1 = new CommonGroup(mApplication, this, this, isMy);
		includeComment2 = new CommonGroup(mApplication, this, this, isMy);
		contentLayout.addView(includeComment1);
		contentLayout.addView(includeComment2);
		myActionBar = (MyActionBar) findViewById(R.id.myActionBar);
		myActionBar.setTitle("结伴游");
	}

	protected void initEvents() {
		mSwipeRefreshLayout.setOnRefreshListener(this);
		myActionBar.setOnBreakClickListener(new OnBreakClickListener() {

			@Override
			public void onBreak() {
				finish();
			}
		});
		// After a deletion in either section, the whole list is fetched again instead of removing
		// the row locally.
		includeComment1.setOnDeteleFinishListener(new onDeteleFinish() {

			@Override
			public void deteleFinish() {
				getTogetherList();
			}
		});
		includeComment2.setOnDeteleFinishListener(new onDeteleFinish() {

			@Override
			public void deteleFinish() {
				getTogetherList();
			}
		});
	}

	@Override
	public void onRefresh() {
		getTogetherList();
	}

	private void loadOver() {
		mSwipeRefreshLayout.setRefreshing(false);
		mSwipeRefreshLayout.setEnabled(true);
	}

	/**
	 * Disabling the layout while a load runs stops a second pull from starting an overlapping
	 * request; loadOver re-enables it.
	 */
	private void setRefreshing() {
		mSwipeRefreshLayout.setRefreshing(true);
		mSwipeRefreshLayout.setEnabled(false);
	}

	public void getTogetherList() {
		// Both sections are emptied before the request, so rows from the last load never sit
		// beside the new result.
		includeComment1.cleanDatas();
		includeComment2.cleanDatas();
		setRefreshing();
		AjaxParams params = new AjaxParams();
		params.put("f", "49");
		params.put("page", "1");
		// Only page 1 is requested; this screen fetches no further pages.
		params.put("phone", phone);
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(10000);
		fh.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				loadOver();
			}

			@Override
			public void onSuccess(Object o) {
				// The reply must be a top-level JSON array; anything else throws JSONException,
				// which calls loadOver and leaves both sections empty.
				String json = o.toString().trim();
				try {
					JSONArray array = new JSONArray(json);
					List<Entity> myDatas = new ArrayList<Entity>();
					List<Entity> joinDatas = new ArrayList<Entity>();
					for (int i = 0; i < array.length(); i++) {
						// Every key is read with a throwing getter, so one missing key in any
						// object aborts the whole reply, not just that post.
						JSONObject object = array.getJSONObject(i);
						String id = object.getString("id");
						String destination = object.getString("destination");
						String peoples = object.getString("peoples");
						String name = object.getString("name");
						// This local phone shadows the field; the phone sent with the request is
						// unaffected.
						String phone = object.getString("phone");
						String goType = object.getString("goType");
						String days = object.getString("days");
						String sex = object.getString("sex");
						String job = object.getString("job");
						String declaration = object.getString("declaration");
						String fee = object.getString("fee");
						String goDate = object.getString("goDate");
						String haveCar = object.getString("haveCar");
						String ageRange = object.getString("ageRange");
						String joins = object.getString("joins");
						String froms = object.getString("froms");
						String laud = object.getString("laud");
						String fage = object.getString("myAge");
						String fsex = object.getString("mySex");
						String own = object.getString("own");
						String video = object.getString("video");
						double lat = object.getDouble("lat");
						double lng = object.getDouble("lng");
						String img = object.getString("imgs");
						String time = object.getString("time");
						int replyCount = object.getInt("replyCount");
						JSONArray replysArray = object.getJSONArray("replys");
						List<Comment> commentList = new ArrayList<Comment>();
						// Each reply object becomes a Comment whose last constructor argument is
						// always 0.
						for (int j = 0; j < replysArray.length(); j++) {
							JSONObject jsonObject = replysArray.getJSONObject(j);
							String uphone = jsonObject.getString("phone");
							String rname = jsonObject.getString("rname");
							String rphone = jsonObject.getString("rphone");
							String uname = jsonObject.getString("uname");
							String content = jsonObject.getString("content");
							Comment comment = new Comment(rphone, rname, uphone, uname, content, 0);
							commentList.add(comment);
						}
						String[] imgs = null;
						// imgs is a semicolon-separated list of relative paths, each prefixed with
						// the server base. Example: "a.jpg;b.jpg" gives two prefixed entries;
						// "null" or an empty string leaves imgs null.
						if (img != null && !img.equals("null") && img.length() > 0) {
							if (img.contains(";")) {
								imgs = img.split(";");
							} else {
								imgs = new String[1];
								imgs[0] = img;
							}
							for (int j = 0; j < imgs.length; j++) {
								imgs[j] = "http://203.0.113.10:9000/driving/" + imgs[j];
							}
						}
						String[] videos = null;
						// Both arrays go through Utils.getImages only when video is not "null";
						// otherwise imgs keeps just the prefixed paths.
						if (!video.equals("null")) {
							if (video.contains(";")) {
								videos = video.split(";");
							} else {
								videos = new String[1];
								videos[0] = video;
							}
							videos = Utils.getImages(videos);
							imgs = Utils.getImages(imgs);
						}
						TogetherPlay play = new TogetherPlay(time, destination,
								id, peoples, name, phone, goType, days, sex,
								job, fee, goDate, haveCar, ageRange, declaration,
								joins, froms, laud, fage, fsex, own, imgs, videos,
								lat, lng, replyCount, commentList);

						// A post goes to the started section only when own is exactly "1"; any
						// other value puts it in the joined section.
						if (own.equals("1"))
							myDatas.add(play);
						else
							joinDatas.add(play);
					}
					// The section headings start with a different word depending on isMy, so
					// another person's posts are labelled for that person.
					String who = "我";
					if (!isMy)
						who = "TA";
					includeComment1.setDatas(who + "发起的", myDatas);
					includeComment2.setDatas(who + "加入的", joinDatas);
					loadOver();
				} catch (JSONException e) {

					loadOver();
					e.printStackTrace();
				}

			}
		});
	}
}
