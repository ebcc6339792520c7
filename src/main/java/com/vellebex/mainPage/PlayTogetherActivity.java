/*
 * Shows a paged list of travel-companion posts loaded by HTTP POST, with pull-to-refresh, a
 * load-more footer, a filter popup and a four-item sort menu. onCreate builds the views and
 * requests the plain list, and every response goes through analysisJson, which parses entries into
 * togetherList, advances page and shows or hides the footer. The fields page, isCommon, isSeach,
 * type, the filter strings and the per-sort direction toggles are shared state. Refresh, filter
 * submit and sort set them, and LoadMore reads them to repeat the same kind of request for the
 * next page.
 */
package com.vellebex.mainPage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.vellebex.BaseMainActivity;
import com.vellebex.BasePopupWindow;
import com.vellebex.R;
import com.vellebex.activity.GetScenicActivity;
import com.vellebex.activity.LoginActivity;
import com.vellebex.adapter.TravelTogetherAdapter;
import com.vellebex.entity.Comment;
import com.vellebex.entity.Entity;
import com.vellebex.entity.TogetherPlay;
import com.vellebex.util.ServiceUtils;
import com.vellebex.util.Utils;
import com.vellebex.view.MyActionBar;
import com.vellebex.view.MyFoodView;
import com.vellebex.view.NearByPopupWindow;
import com.vellebex.view.PathView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayTogetherActivity extends BaseMainActivity implements SwipeRefreshLayout.OnRefreshListener,
		MyFoodView.onLoadMoreClickListener, View.OnClickListener {
	private MyActionBar myActionBar;
	private Button rightButton;
	public NearByPopupWindow mPopupWindow;
	private MyFoodView mFoodView;
	/**
	 * Shared with the adapter: fresh loads clear it in place and load-more appends to it, so the
	 * adapter's reference stays valid.
	 */
	public List<Entity> togetherList = new ArrayList<Entity>();
	private TravelTogetherAdapter adapter;
	public ListView friend_list;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	/**
	 * Next page to request, starting at 1. Refresh, filter submit and sort reset it to 1, and
	 * analysisJson increments it only after a JSON array has been parsed.
	 */
	public int page = 1;

	private PathView mPathView;
	/**
	 * Sort key sent to the server, one of "1" to "4", chosen by sortDatas from the menu position.
	 */
	private String type = "1";

	/**
	 * Filter values copied from the popup on submit. They persist after it closes, so filtered
	 * sort and load-more requests reuse them.
	 */
	String sexId;
	String from;
	String destination;
	String ageT;
	String job;
	String car;
	String togetherWayId;
	String times;
	String intent;

	/**
	 * isSeach is true after a filter request ("47" or "63") and isCommon is true for the plain
	 * list; LoadMore uses both to pick which request to repeat.
	 */
	String upOrDown;
	boolean isSeach;
	boolean isSort;
	boolean isCommon = true;
	// 分别记录
	String upOrDown1 = "1";
	/**
	 * Directions start flipped by getUpOrDown before use, so the first sort by type "1" sends "0"
	 * and the first sort by type "2" sends "1".
	 */
	String upOrDown2 = "0";
	String upOrDown3 = "0";
	String upOrDown4 = "1";

	/**
	 * Lets only the first details call scroll the list to the tapped row.
	 */
	boolean select = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_together);
		initViews();
		initEvents();
		setupView();
		getTogetherList(false, "44");
	}

	@Override
	protected void onResume() {
		super.onResume();
		ServiceUtils ss = new ServiceUtils(this, mApplication);
		ss.Statistics("2");
	}

	@Override
	public void initViews() {
		mFoodView = new MyFoodView(this);
		myActionBar = (MyActionBar) findViewById(R.id.myActionBar);
		myActionBar.setTitle("结伴游");
		rightButton = (Button) findViewById(R.id.top_right_but);
		rightButton.setVisibility(View.VISIBLE);
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_container);
		mSwipeRefreshLayout
				.setColorSchemeResources(R.color.comm_1, R.color.comm_2,
						R.color.list_bg, R.color.top_box);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		friend_list = (ListView) findViewById(R.id.mListView);
		// The footer is added before setAdapter because older Android versions reject
		// addFooterView once an adapter is set.
		friend_list.addFooterView(mFoodView);
		setAdapter();
	}

	public void setAdapter() {
		// The activity is passed as the click listener; onClick handles rootLayout and
		// seeMoreComments views and reads the row position from the view's tag.
		adapter = new TravelTogetherAdapter(mApplication, PlayTogetherActivity.this,
				this, togetherList, true, this);
		friend_list.setAdapter(adapter);
	}

	@Override
	protected void initEvents() {
		mFoodView.setOnLoadMoreClickListener(this);
		rightButton.setOnClickListener(this);
	}

	private void setupView() {
		mPathView = (PathView) findViewById(R.id.mPathView);
		mPathView.setVisibility(View.VISIBLE);
		// Init StartMenu
		ImageButton startMenu = new ImageButton(this);
		startMenu.setBackgroundResource(R.drawable.start_menu_btn);
		mPathView.setStartMenu(startMenu);

		// Init MenuItems
		int[] drawableIds = { R.drawable.start_menu_scan_normal,
				R.drawable.start_menu_call_normal,
				R.drawable.start_menu_sms_normal,
				R.drawable.start_menu_chat_normal };
		View[] items = new View[drawableIds.length];
		// Builds the four menu buttons in order; sortDatas maps their positions 0 to 3 onto sort
		// types.
		for (int i = 0; i < drawableIds.length; i++) {
			ImageButton button = new ImageButton(this);
			button.setBackgroundResource(drawableIds[i]);

			items[i] = button;
		}
		mPathView.setItems(items);
		mPathView.setOnItemClickListener(new PathView.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				sortDatas(position);
			}
		});
	}

	/**
	 * Creates a new popup each time the filter button is used. Submit stores the chosen filters,
	 * resets to page 1 and sends a filtered request with code "47".
	 */
	public void initPopupWindow() {
		mPopupWindow = new NearByPopupWindow(mApplication,
				PlayTogetherActivity.this);
		mPopupWindow.setOnSubmitClickListener(new BasePopupWindow.onSubmitClickListener() {

			@Override
			public void onClick(String sexId, String from, String destination,
					String ageT, String job, String car,
					String togetherWayId, String times, String intent) {
				page = 1;
				PlayTogetherActivity.this.sexId = sexId;
				PlayTogetherActivity.this.from = from;
				PlayTogetherActivity.this.destination = destination;
				PlayTogetherActivity.this.ageT = ageT;
				PlayTogetherActivity.this.job = job;
				PlayTogetherActivity.this.car = car;
				PlayTogetherActivity.this.togetherWayId = togetherWayId;
				PlayTogetherActivity.this.times = times;
				PlayTogetherActivity.this.intent = intent;
				getTogetherList(false, "47");
				isCommon = false;
			}
		});
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});
	}

	/**
	 * Flips the stored direction for the current type and returns the new value, for example "0"
	 * becomes "1". Each call toggles, so it must run once per sort action. An unrecognised type
	 * returns "1" and changes nothing.
	 */
	public String getUpOrDown() {
		String up = "1";
		if (type.equals("1")) {
			if (upOrDown1.equals("0")) {
				upOrDown1 = "1";
			} else {
				upOrDown1 = "0";
			}
			up = upOrDown1;
		} else if (type.equals("2")) {
			if (upOrDown2.equals("0")) {
				upOrDown2 = "1";
			} else {
				upOrDown2 = "0";
			}
			up = upOrDown2;
		} else if (type.equals("3")) {
			if (upOrDown3.equals("0")) {
				upOrDown3 = "1";
			} else {
				upOrDown3 = "0";
			}
			up = upOrDown3;
		} else if (type.equals("4")) {
			if (upOrDown4.equals("0")) {
				upOrDown4 = "1";
			} else {
				upOrDown4 = "0";
			}
			up = upOrDown4;
		}

		return up;
	}

	/**
	 * True only for a non-null, non-empty string, so unset filters are left out of the request.
	 */
	private boolean can(String st) {
		if (st != null && st.length() > 0)
			return true;
		else
			return false;
	}

	public void getTogetherList(final boolean isLoadMost, String host) {
		// A first-page load removes the footer; analysisJson adds it back only when a full page of
		// 15 arrives.
		if (friend_list.getFooterViewsCount() > 0 && page == 1) {
			friend_list.removeFooterView(mFoodView);
		}
		if (!isLoadMost) {
			togetherList.clear();
			adapter.notifyDataSetChanged();
		}
		final AjaxParams params = new AjaxParams();
		params.put("f", host);
		params.put("page", page + "");
		params.put("age", "9");
		params.put("sex", "2");
		params.put("lng", mApplication.mLongitude + "");
		params.put("lat", mApplication.mLatitude + "");

		// Code "63" is the filtered sort and also sends the toggled direction and sort type.
		if (host.equals("63")) {
			params.put("upOrDown", getUpOrDown());
			params.put("type", type);
		}
		// Codes "47" and "63" both carry the filter fields, and setting isSeach makes later sorts
		// keep using the filtered path.
		if (host.equals("47")
				|| host.equals("63")) {

			isSeach = true;

			params.put("fsex", PlayTogetherActivity.this.sexId);

			if (can(from)) {
				params.put("city", from);
			}

			// The popup's "no limit" destination is sent as an empty string.
			if (destination.equals("不限")) {
				destination = "";
			}
			params.put("dest", PlayTogetherActivity.this.destination);
			if (can(ageT)) {
				params.put("fage", ageT);
			}
			if (can(intent)) {
				params.put("intent", intent);
			}
			if (can(car)) {
				params.put("car", car);
			}
			if (can(times)) {
				params.put("date", times);
			}
			if (can(togetherWayId)) {
				params.put("goType", togetherWayId);
			}
			if (can(job)) {
				params.put("job", job);
			}
		} else {
			isSeach = false;
		}
		setRefreshing();
		FinalHttp _fh = new FinalHttp();
		// Ten-second timeout; getSrotDatas sets none and uses the library default.
		_fh.configTimeout(10000);
		_fh.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params,
				new AjaxCallBack<Object>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						loadOver();
					}

					@Override
					public void onSuccess(Object o) {
						String json = o.toString().trim();
						analysisJson(isLoadMost, json);
					}

				});

	}

	public void analysisJson(final boolean isLoadMost, String json) {
		try {
			// An object carrying "result" ends the load without touching the list, and a toast is
			// shown only when it is "empty". Any other non-array text makes the JSONArray
			// constructor throw, which reaches the catch below.
			if (json.trim().startsWith("{")) {
				JSONObject object1 = new JSONObject(json);
				if (object1.has("result")) {
					String result = object1.getString("result");
					if (result.equals("empty")) {
						Utils.showShortToast(this, "没有更多啦");
					}
					loadOver();
					return;
				}
			}

			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				String id = object.getString("id");
				String destination = object.getString("destination");
				String peoples = object.getString("peoples");
				String name = object.getString("name");
				String phone = object.getString("phone");
				String declaration = object.getString("declaration");
				String goType = object.getString("goType");
				String days = object.getString("days");
				String sex = object.getString("sex");
				String job = object.getString("job");
				String joins = object.getString("joins");
				String froms = object.getString("froms");
				String fee = object.getString("fee");
				String goDate = object.getString("goDate");
				String haveCar = object.getString("haveCar");
				String ageRange = object.getString("ageRange");
				String laud = object.getString("laud");
				String fage = object.getString("fage");
				String fsex = object.getString("fsex");
				String video = object.getString("video");
				double lat = object.getDouble("lat");
				double lng = object.getDouble("lng");
				String img = object.getString("imgs");
				String time = object.getString("time");
				int replyCount = object.getInt("replyCount");

				// Each reply becomes a Comment whose last constructor argument is always 0.
				JSONArray replysArray = object.getJSONArray("replys");
				List<Comment> commentList = new ArrayList<Comment>();
				for (int j = 0; j < replysArray.length(); j++) {
					JSONObject jsonObject = replysArray.getJSONObject(j);
					String uphone = jsonObject.getString("phone");
					String rname = jsonObject.getString("rname");
					String rphone = jsonObject.getString("rphone");
					String uname = jsonObject.getString("uname");
					String content = jsonObject.getString("content");
					Comment comment = new Comment(rphone, rname, uphone, uname,
							content, 0);
					commentList.add(comment);
				}

				// The literal text "null" means no images. Otherwise the text is split on
				// semicolons, so "a.jpg;b.jpg" gives two entries and a single name gives one, and
				// the result is passed through Utils.getImages.
				String[] imgs = null;
				if (!img.equals("null")) {
					if (img.contains(";")) {
						imgs = img.split(";");
					} else {
						imgs = new String[1];
						imgs[0] = img;
					}
					imgs = Utils.getImages(imgs);
				}

				String[] videos = null;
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

				TogetherPlay play = new TogetherPlay(time, destination, id,
						peoples, name, phone, goType, days, sex, job, fee,
						goDate, haveCar, ageRange, declaration, joins, froms,
						laud, fage, fsex, imgs, videos, lat, lng, replyCount,
						commentList);
				togetherList.add(play);
			}
			// For example, a first page of 15 rows sets page to 2 and adds the footer; 14 rows or
			// fewer mark the last page and remove it.
			page++;
			if (friend_list.getFooterViewsCount() == 0 && array.length() >= 15) {
				friend_list.addFooterView(mFoodView);
			}
			if (array.length() < 15) {
				friend_list.removeFooterView(mFoodView);
			}
			// A fresh load rebuilds the adapter over the refilled list, and a load-more only
			// notifies it.
			if (!isLoadMost) {
				setAdapter();
			} else {
				adapter.notifyDataSetChanged();
			}
			loadOver();
		} catch (JSONException e) {
			e.printStackTrace();
			loadOver();
			showShortToast("没搜到符合条件的结伴游信息，赶紧来发布吧。");
		}
	}

	@Override
	public void onRefresh() {
		page = 1;
		mApplication.isHaveUpdateImg = true;// 是否更新头像，刷新那么就更新
		for (int i = 0; i < togetherList.size(); i++) {
			TogetherPlay play = (TogetherPlay) togetherList.get(i);
			mApplication.fb
					.clearCache(Utils.getAvatar(play.getPhone()));
		}
		isCommon = true;
		getTogetherList(false, "44");
	}

	/**
	 * Maps menu positions 0, 1, 2 and 3 to types "1", "3", "2" and "4"; any other position keeps
	 * the previous type. After a filter request the sort goes through "63", which toggles the
	 * direction itself; otherwise the direction is toggled here and code "147" is used.
	 */
	public void sortDatas(int x) {
		isCommon = false;
		page = 1;
		switch (x) {
		case 0:
			type = "1";
			break;
		case 1:
			type = "3";
			break;
		case 2:
			type = "2";
			break;
		case 3:
			type = "4";
			break;
		default:
			break;
		}
		if (isSeach) {
			getTogetherList(false, "63");
		} else {
			upOrDown = getUpOrDown();
			getSrotDatas(false);
		}
	}

	/**
	 * Sends the upOrDown value chosen by sortDatas. Load-more reuses it without toggling, so later
	 * pages keep the same order.
	 */
	public void getSrotDatas(final boolean isLoadMost) {
		if (!isLoadMost) {
			togetherList.clear();
			adapter.notifyDataSetChanged();
		}
		final AjaxParams params = new AjaxParams();
		params.put("f", "147");
		params.put("type", type);
		params.put("page", "" + page);
		params.put("lat", "" + mApplication.mLatitude);
		params.put("lng", "" + mApplication.mLongitude);
		setRefreshing();
		params.put("upOrDown", upOrDown);
		FinalHttp http = new FinalHttp();
		http.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params,
				new AjaxCallBack<Object>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						loadOver();
					}

					@Override
					public void onSuccess(Object t) {
						String json = t.toString();
						analysisJson(isLoadMost, json);
					}
				});
	}

	/**
	 * Ends the spinner, re-enables pull-to-refresh and resets the footer; success and failure
	 * paths both call it.
	 */
	private void loadOver() {
		mSwipeRefreshLayout.setRefreshing(false);
		mSwipeRefreshLayout.setEnabled(true);
		mFoodView.loadOver(false);
	}

	/**
	 * Pull-to-refresh is disabled while a request runs, so a second pull cannot start an
	 * overlapping load.
	 */
	private void setRefreshing() {
		mSwipeRefreshLayout.setRefreshing(true);
		mSwipeRefreshLayout.setEnabled(false);
	}

	/**
	 * Proceeds only when Utils.checkIsLoading returns true. The row position comes from the
	 * clicked view's tag and selects the entry whose id is passed to getTogetherExamineList.
	 */
	public void details(View v) {
		boolean flg = Utils.checkIsLoading(mApplication,
				PlayTogetherActivity.this);
		if (flg) {
			int position = (Integer) v.getTag();
			if(select){
				friend_list.setSelection(position);
				select = false;
			}
			TogetherPlay play = (TogetherPlay) togetherList.get(position);
			ServiceUtils ss = new ServiceUtils(this, mApplication);
			ss.getTogetherExamineList(play.getId());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_right_but:
			// Filtering needs a logged-in user and opens only while the button shows the filter
			// label.
			if (mApplication.user != null) {
				Button but = (Button) v;
				if (but.getText().toString().equals("筛选")) {
					initPopupWindow();
					mPopupWindow.showViewTopCenter(findViewById(R.id.myActionBar));
					mPopupWindow.setOnDestinationListnener(new NearByPopupWindow.setDestination() {

						@Override
						public void getDestination(View v) {
							Intent intent = new Intent(
									PlayTogetherActivity.this,
									GetScenicActivity.class);
							// Starts scenic-spot selection for the destination with request code
							// 1.
							startActivityForResult(intent, 1);
						}
					});
				}
			} else {
				showShortToast("您还未登录");
				startActivity(LoginActivity.class);
			}
			break;
		case R.id.rootLayout:
			details(v);
			break;
		case R.id.seeMoreComments:
			details(v);
			break;
		default:
			break;
		}
	}

	@Override
	public void LoadMore() {
		if (isCommon) {
			getTogetherList(true, "44");
		} else {
			if (isSeach) {
				getTogetherList(true, "47");
			} else {
				getSrotDatas(true);
			}
		}
	}
}
