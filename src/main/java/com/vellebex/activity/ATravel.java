/*
 * Shows a paginated list of one user's travel notes and opens the details of a tapped note.
 * onCreate reads the phone and name extras, builds the list with a load-more footer and calls
 * getDatas, which posts a page request whose response analysisJson filters by privacy, appends to
 * datas and uses to advance page. Pull-to-refresh resets page to 1 and reloads from scratch, while
 * the footer's load-more appends the next page. Tapping a note posts a request for its id, groups
 * the returned blog entries into time-based sections and starts ATravelNotesDetails with the
 * result. datas and page are shared by these network callbacks and the UI listeners.
 */
package com.vellebex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.adapter.ATravelNotesAdapter;
import com.vellebex.db.DatabaseOperation;
import com.vellebex.entity.Entity;
import com.vellebex.entity.MyFriendsListEntity;
import com.vellebex.entity.TravelNotesDetailsEntity;
import com.vellebex.entity.TravelNotesDetailsItemContentEntity;
import com.vellebex.entity.TravelNotesDetailsItemEntity;
import com.vellebex.entity.TravelNotesEntity;
import com.vellebex.util.Utils;
import com.vellebex.view.MyActionBar;
import com.vellebex.view.MyFoodView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ATravel extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener, MyFoodView.onLoadMoreClickListener {

	private SwipeRefreshLayout mSwipeRefreshLayout;
	private ListView mListView;
	/**
	 * Backing list of the adapter; every add or clear must be followed by
	 * adapter.notifyDataSetChanged for the list to show it.
	 */
	public List<Entity> datas = new ArrayList<>();
	private ATravelNotesAdapter adapter;
	/**
	 * Next page number to request: starts at 1, is incremented only after a response parses, and
	 * is reset to 1 by onRefresh.
	 */
	public int page=1;
	private MyFoodView mFoodView;
	private MyActionBar myActionBar;
	/**
	 * phone selects whose notes are requested and checked against the friends table; name is only
	 * used in the title.
	 */
	private String phone,name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_listview);
		Intent intent=getIntent();
		phone=intent.getStringExtra("phone");
		name=intent.getStringExtra("name");
		initViews();
		initEvents();
		// Initial load uses the non-append path, so the list starts cleared.
		getDatas(false);
	}

	@Override
	protected void initViews() {
		// The footer is created here and added before setAdapter, since older Android versions
		// reject addFooterView after an adapter is set.
		mFoodView = new MyFoodView(this);
		mFoodView.setOnLoadMoreClickListener(this);
		myActionBar=(MyActionBar) findViewById(R.id.myActionBar);
		myActionBar.setTitle(name+"的游记");
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_container);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.comm_1,
				R.color.comm_2, R.color.list_bg, R.color.top_box);

		mListView = (ListView) findViewById(R.id.mListView);
		adapter = new ATravelNotesAdapter(mApplication,this, datas);
		mListView.addFooterView(mFoodView);
		mListView.setAdapter(adapter);
	}

	@Override
	protected void initEvents() {
		mSwipeRefreshLayout.setOnRefreshListener(this);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (datas == null || datas.isEmpty()) {
					return;
				}
				// The cast holds because analysisJson only ever adds TravelNotesEntity objects to
				// datas.
				TravelNotesEntity travelNotesEntity = (TravelNotesEntity) datas
						.get(position);
				TravelDetails(travelNotesEntity.getId(), travelNotesEntity);
			}
		});
		myActionBar.setOnBreakClickListener(new MyActionBar.OnBreakClickListener() {
			
			@Override
			public void onBreak() {
				finish();
			}
		});
	}


	/****
	 * 获取游记列表
	 */
	public void getDatas(final boolean isLoadMost) {
		// Without a logged-in user nothing is requested and the refresh spinner is never started.
		if (mApplication.user == null) {
			return;
		}
		// 如果已经显示了LoadMoreView 则干掉
		if (mListView.getFooterViewsCount() > 0 && page == 1) {
			mListView.removeFooterView(mFoodView);
		}
		// A refresh clears the list at once so old items vanish before the reply; a load-more
		// keeps them and appends.
		if (!isLoadMost) {
			datas.clear();
			adapter.notifyDataSetChanged();
		}
		mSwipeRefreshLayout.setRefreshing(true);
		AjaxParams params = new AjaxParams();
		/**f(42)_游记分页列表_page(页码)***/
		params.put("f", "42");
		params.put("page", page + "");
		params.put("phone", phone);
		FinalHttp http = new FinalHttp();
		http.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// page is not advanced on failure, so the next attempt asks for the same page
				// again.
				super.onFailure(t, errorNo, strMsg);
				mSwipeRefreshLayout.setRefreshing(false);
				mFoodView.loadOver(false);
			}

			@Override
			public void onSuccess(Object t) {
				String json = t.toString();
				mFoodView.loadOver(false);
				// analysisJson stops the refresh spinner itself, on both its success and
				// parse-failure paths.
				analysisJson(json, true);
			}
		});

	}

	/*********
	 * 解析json
	 */
	public void analysisJson(String json, boolean hasNetWork) {
		try {
			// The reply must be a top-level array; a missing key throws JSONException, leaving
			// entries already added in place and page unchanged.
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				String click = object.getString("click");
				String commentCount = object.getString("reviewCount");
				String id = object.getString("id");
				String imgCount = object.getString("imgCount");
				String likeCount = object.getString("laudCount");
				String phone = object.getString("phone");
				String pic = object.getString("pic");
				String[] imgs;
				// pic holds semicolon-separated relative paths, e.g. "a.jpg;b.jpg;" splits into
				// ["a.jpg","b.jpg"] because split drops the trailing empty part; "null" or ""
				// becomes a one-element array.
				if (!pic.equals("null") && pic.length() > 0) {
					imgs = pic.split(";");
				} else {
					imgs = new String[] { pic };
				}
				if (pic.length() > 0) {
					pic = pic.substring(0, pic.length() - 1);
				}
				if (imgs != null) {
					// Each path gets the server base prefix, including the single "null" or empty
					// entry.
					for (int j = 0; j < imgs.length; j++) {
						imgs[j] = "http://203.0.113.10:9000/driving/" + imgs[j];
					}
				}
				String privacy = object.getString("privacy");
				String places = object.getString("places");
				String remark = object.getString("remark");
				String times = object.getString("times");
				String tripName = object.getString("tripName");
				TravelNotesEntity notesEntity = new TravelNotesEntity(click,
						commentCount, id, imgCount, likeCount, phone, imgs,
						places, remark, times, tripName,privacy, false);
				// Privacy "2" notes are kept only if the local friends table has a row for this
				// phone; embedded double quotes are doubled to stay inside the quoted where value.
				if (privacy.equals("2")) {// 仅好友可见
					try {
						List<MyFriendsListEntity> myFriendsListEntity = DatabaseOperation
								.getDatabase(this)
								.findAllByWhereMyFriendsEntity(
										"phone=" + "\"" + phone.replace("\"", "\"\"") + "\"");
						if (myFriendsListEntity != null
								&& !myFriendsListEntity.isEmpty()) {
							datas.add(notesEntity);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// Privacy "1" notes are never listed; any other value is listed
					// unconditionally.
					if (privacy.equals("1")) {
						continue;
					}
					datas.add(notesEntity);
				}
			}
			// page advances even when every entry on the page was filtered out by privacy.
			page++;
			// 15 is the full-page threshold: 15 entries on page 1 add the footer and page becomes
			// 2; a later reply of 7 removes it, ending load-more.
			if (mListView.getFooterViewsCount() == 0 && array.length() >= 15) {
				mListView.addFooterView(mFoodView);
			}
			// 15条以下不显示加载更多
			if (array.length() < 15) {
				mListView.removeFooterView(mFoodView);
			}
			adapter.notifyDataSetChanged();
			mSwipeRefreshLayout.setRefreshing(false);
		} catch (JSONException e) {
			e.printStackTrace();
			mSwipeRefreshLayout.setRefreshing(false);
		}
	}

	/*****
	 * 游记详情
	 */
	public void TravelDetails(String id, final TravelNotesEntity notes) {
		// Every path of the reply, success or either failure, dismisses this dialog.
		Utils.showLoadingDialog(this);
		AjaxParams params = new AjaxParams();
		params.put("f", "61");
		params.put("id", id);
		FinalHttp http = new FinalHttp();
		http.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Utils.dismissLoadingDialog();
			}

			@Override
			public void onSuccess(Object t) {
				String json = t.toString();
				try {
					JSONObject obj = new JSONObject(json);
					String id = obj.getString("id");
					String likeCount = obj.getString("laudCount");
					String click = obj.getString("click");
					String nickName = obj.getString("name");
					String commentCount = obj.getString("reviewCount");
					String pic = obj.getString("pic");
					// A trailing separator is cut before prefixing, e.g. "x.jpg;" becomes the base
					// path plus "x.jpg".
					if (!pic.equals("null") && pic.length() > 0) {
						pic = "http://203.0.113.10:9000/driving/" + pic.substring(0, pic.length() - 1);
					}
					String remark = obj.getString("remark");
					String tripName = obj.getString("tripName");
					String times = obj.getString("times");
					String imgCount = obj.getString("imgCount");
					String phone = obj.getString("phone");
					String places = obj.getString("places");
					// Route places are shown as arrows, e.g. "A,B,C" becomes "A→B→C".
					if (places.contains(",")) {
						places = places.replaceAll(",", "→");
					}
					List<Entity> blogs = new ArrayList<>();
					JSONArray array = obj.getJSONArray("blogs");
					List<Entity> content = new ArrayList<>();
					// Tracks the ads value of the last kept entry, used as the label of a section
					// when it is closed.
					String lastAds = null;
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						String ads = object.getString("ads");
						String reviewCount = object.getString("reviewCount");
						String status = object.getString("status");
						String sid = object.getString("sid");
						String type = object.getString("type");
						String sname = object.getString("sname");
						String id1 = object.getString("id");
						String txt = object.getString("txt");
						String vedio = object.getString("video");
						String imgs2 = object.getString("imgs");
						String[] imgs = null;
						// Doubled separators are collapsed before splitting; each path is stripped
						// of the base prefix if present and then prefixed once, so relative and
						// absolute paths both end up with a single prefix.
						if (!imgs2.equals("null")) {
							if (imgs2.contains(";")) {
								if (imgs2.contains(";;")) {
									imgs2 = imgs2.replaceAll(";;", ";");
								} else if (imgs2.contains(";;;")) {
									imgs2 = imgs2.replaceAll(";;;", ";");
								}
								imgs = imgs2.split(";");
							} else {
								imgs = new String[] { imgs2 };
							}
							if (imgs != null) {
								for (int j = 0; j < imgs.length; j++) {
									String im = imgs[j];
									if (im.contains("http://203.0.113.10:9000/driving/")) {
										im = im.replaceAll("http://203.0.113.10:9000/driving/", "");
									}
									imgs[j] = "http://203.0.113.10:9000/driving/" + im;
								}
							}
						}
						String[] video = null;
						if (!vedio.equals("null")) {
							if (vedio.contains(";")) {
								video = vedio.split(";");
							} else {
								video = new String[] { vedio };
							}
							video = Utils.getImages(video);
						}
						String laudCount = object.getString("laudCount");
						String createTime = object.getString("times");
						try {
							// If Utils.getTime throws, the raw times string is kept and compared
							// as is.
							createTime = Utils.getTime(createTime);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Entries are grouped by formatted time: with times T1,T1,T2 the third
						// entry finds the last kept time T1 differs, closes section (lastAds, T1,
						// [e1,e2]) and starts a new list.
						if (!content.isEmpty()) {
							String lastItemTime = ((TravelNotesDetailsItemContentEntity) content
									.get(content.size() - 1)).getTimes();
							try {
								lastItemTime = Utils.getTime(lastItemTime);
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (!lastItemTime.equals(createTime)) {
								String fistTime = ((TravelNotesDetailsItemContentEntity) content
										.get(0)).getTimes();
								try {
									fistTime = Utils.getTime(fistTime);
								} catch (Exception e) {
									e.printStackTrace();
								}
								// A section is skipped rather than added when the first entry's
								// time contains the current time, though the list is still reset.
								if (!fistTime.contains(createTime)) {
									TravelNotesDetailsItemEntity itemEntity = new TravelNotesDetailsItemEntity(
											lastAds, fistTime, content);
									blogs.add(itemEntity);
								}
								content = new ArrayList<>();
							}
						}

						TravelNotesDetailsItemContentEntity con = new TravelNotesDetailsItemContentEntity(
								(i + 1) + "", id, ads, reviewCount, id1, txt,
								imgs, video, laudCount, createTime, sid, sname,
								type, status);
						// Status "0" entries are built but not kept, so they neither show nor
						// change lastAds or the time comparisons.
						if (!status.equals("0")) {
							content.add(con);
							lastAds = ads;
						}

						// The last entry always closes the remaining list as a section labeled
						// with that entry's own ads and time.
						if (i == array.length() - 1) {
							TravelNotesDetailsItemEntity itemEntity = new TravelNotesDetailsItemEntity(
									ads, createTime, content);
							blogs.add(itemEntity);
						}

					}
					TravelNotesDetailsEntity detailsEntity = new TravelNotesDetailsEntity(
							id, likeCount, click, nickName, commentCount, pic,
							remark, tripName, times, imgCount, phone, places,
							blogs);
					Utils.dismissLoadingDialog();
					Bundle bundle = new Bundle();
					// Both entities travel as Serializable values inside a bundle passed under the
					// "bundle" key.
					bundle.putSerializable("content", detailsEntity);
					bundle.putSerializable("notes", notes);
					Intent intent = new Intent(ATravel.this,
							ATravelNotesDetails.class);
					intent.putExtra("isNetworrk", true);
					intent.putExtra("bundle", bundle);
					startActivity(intent);
				} catch (JSONException e) {
					// Any JSON failure, including a reply that is not an object or lacks a key, is
					// reported with the deleted-trip toast.
					showShortToast("该行程已被删除");
					Utils.dismissLoadingDialog();
					e.printStackTrace();
				}

			}
		});
	}

	@Override
	public void LoadMore() {
		// 加载更多
		getDatas(true);
	}

	@Override
	public void onRefresh() {
		// Resetting page first makes getDatas remove the footer and fetch the first page again.
		page = 1;
		getDatas(false);
	}
	
	
}
