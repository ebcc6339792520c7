/*
 * Shows a paged, pull-to-refresh list of travel notes fetched from a server, with a keyword search
 * dialog and a details screen opened by tapping a row. getDatas posts the page, city, type and
 * keyword, and its success callback passes the JSON array to analysisJson, which turns each row
 * into an entity in the shared datas list, advances page and shows or hides the load-more footer
 * depending on how many rows came back. Refresh and search reset page to 1 and clear the list
 * first, while load-more appends. TravelDetails fetches one note in full, groups its entries by
 * day and starts ATravelNotesDetails with both the summary and the detail entity.
 */
package com.vellebex.mainPage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.vellebex.BaseMainActivity;
import com.vellebex.R;
import com.vellebex.activity.ATravelNotesDetails;
import com.vellebex.adapter.ATravelNotesAdapter;
import com.vellebex.db.DatabaseOperation;
import com.vellebex.dialog.ChooseDialog;
import com.vellebex.entity.Entity;
import com.vellebex.entity.MyFriendsListEntity;
import com.vellebex.entity.TravelNotesDetailsEntity;
import com.vellebex.entity.TravelNotesDetailsItemContentEntity;
import com.vellebex.entity.TravelNotesDetailsItemEntity;
import com.vellebex.entity.TravelNotesEntity;
import com.vellebex.util.ServiceUtils;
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

public class TravelNotesActivity extends BaseMainActivity implements
		SwipeRefreshLayout.OnRefreshListener, MyFoodView.onLoadMoreClickListener {
	//自定义ActionBar
	private MyActionBar myActionBar;
	//下拉刷新控件
	private SwipeRefreshLayout mSwipeRefreshLayout;
	//ListView控件
	private ListView mListView;
	//查看更多控件
	private MyFoodView mFoodView;
	//游记数据适配器
	private ATravelNotesAdapter adapter;
	//游记数据集
	public List<Entity> datas = new ArrayList<Entity>();
	// 当前页数
	public int page = 1;
	// 搜索框
	private ChooseDialog dialog;
	// 城市，类型，搜索关键字
	private String city = "", type = "0", keys = "";
	/**
	 * Suppresses the "nothing found" toast for the first empty reply after a page-1 load: getDatas
	 * sets it whenever page is 1, and the first "[]" reply clears it, so only later empty replies
	 * toast.
	 */
	private boolean isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_listview_no_line);
		try {
			// A failure fetching the friends list is only logged, so the list screen still opens.
			ServiceUtils serviceUtils = new ServiceUtils(this, mApplication);
			serviceUtils.getMyFriendsList();
		} catch (Exception e) {
			e.printStackTrace();
		}

		initViews();
		initEvents();
		// The first load uses an empty city, type "0" and an empty keyword, with page still at 1.
		getDatas(false, city, type, keys);
	}

	// 统计次数
	@Override
	protected void onResume() {
		super.onResume();
		ServiceUtils seu = new ServiceUtils(this,mApplication);
		seu.Statistics("1");
	}

	@Override
	public void initViews() {
		mFoodView = new MyFoodView(this);
		//actionBar
		myActionBar = (MyActionBar)findViewById(R.id.myActionBar);
		myActionBar.setTitle("游记");
		//下拉刷新控件
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_container);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.comm_1,
				R.color.comm_2, R.color.list_bg, R.color.top_box);
		mListView = (ListView) findViewById(R.id.mListView);
		// The footer is added before setAdapter, since older Android ListViews require footers to
		// be added before an adapter is set.
		mListView.addFooterView(mFoodView);
		setAdapter();
	}
	/**
	 * 为ListView添加游记适配器
	 */
	public void setAdapter() {
		// The adapter wraps the same datas list object, so clearing or appending to datas followed
		// by notifyDataSetChanged updates what is shown.
		adapter = new ATravelNotesAdapter(mApplication, TravelNotesActivity.this, datas);
		mListView.setAdapter(adapter);
	}

	@Override
	public void initEvents() {
		mFoodView.setOnLoadMoreClickListener(this);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		//ListView点击事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				if (datas == null || datas.isEmpty())
					return;
				// The cast relies on datas holding only TravelNotesEntity objects, which is all
				// analysisJson ever adds.
				TravelNotesEntity aTravelNotesEntity = (TravelNotesEntity) datas
						.get(position);
				TravelDetails(aTravelNotesEntity.getId(), aTravelNotesEntity);
			}
		});
		// actionBar右边按钮添加弹出窗
		myActionBar.setOnRightButtonClickListener(new MyActionBar.OnRightButtonClickListener() {
			@Override
			public void onClick() {
				seachDatas();
			}
		}, "筛选");
	}

	/**
	 * 搜索
	 */
	public void seachDatas() {
		dialog = new ChooseDialog(this, "搜索", "请输入目的地");
		dialog.setOnDialogClickListener(new ChooseDialog.OnDialogClickListener() {
			@Override
			public void OnOkClick(String str) {
				// Null or empty input leaves the current list alone; otherwise a new search starts
				// from page 1 with city cleared and type "0".
				if(str != null && !str.equals("")){
					page = 1;
					getDatas(false,"", "0", str);
				}
				dialog.dismiss();
			}

			@Override
			public void OnCancelClick() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	/**
	 * 自定义控件下拉刷新监听
	 */
	@Override
	public void onRefresh() {
		// Refresh passes an empty keyword, which getDatas stores in keys, so later load-more
		// requests also run without the last search term.
		page = 1;
		getDatas(false, city, type, "");
	}
	/**
	 * 自定义加载更多监听
	 */
	@Override
	public void LoadMore() {
		// Load-more only runs once at least 10 notes are listed.
		if (datas.size() >= 10) {
			getDatas(true, city, type, keys);
		}
	}
	/**
	 * 更新游记数据
	 * @param isLoadMost		是否加载更多
	 * @param cityStr			城市
	 * @param typeStr			类型
	 * @param keysStr			关键字
	 */
	public void getDatas(final boolean isLoadMost, String cityStr,
			String typeStr, String keysStr) {
		// Only the keyword is saved to a field; city and type are sent but not stored, so later
		// refreshes and load-mores use the fields' own values.
		this.keys = keysStr;
		if (!isLoadMost) {
			datas.clear();
			adapter.notifyDataSetChanged();
		}
		// On a page-1 load the footer is taken away until analysisJson sees a full page.
		if (mListView.getFooterViewsCount() > 0 && page == 1) {
			mListView.removeFooterView(mFoodView);
		}
		if (page == 1) {
			isFirst = true;
		}
		mSwipeRefreshLayout.setRefreshing(true);
		AjaxParams params = new AjaxParams();
		params.put("f", 40 + "");
		params.put("page", page + "");
		params.put("city", cityStr);
		params.put("type", typeStr);
		params.put("keys", keys);
		FinalHttp http = new FinalHttp();
		http.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// page is not advanced on failure, so the next load-more asks for the same page
				// again.
				super.onFailure(t, errorNo, strMsg);
				mSwipeRefreshLayout.setRefreshing(false);
				mFoodView.loadOver(false);
			}

			@Override
			public void onSuccess(Object t) {
				String json = t.toString();
				mFoodView.loadOver(false);
				// An empty reply is recognised only by the exact text "[]"; it is still passed to
				// analysisJson, which advances page and removes the footer.
				if (json.equals("[]")) {
					if (!isFirst)
						showShortToast("亲，还没有你想要的游记，去抢个沙发吧。");
					else {
						isFirst = false;
					}
				}
				// true表示有网
				analysisJson(isLoadMost, json,true);
			}

		});
	}

	/**
	 * 解析游记数据
	 * @param isLoadMost 		是否加载更多
	 * @param json				服务器返回的数据，json格式
	 * @param hasNetWork		是否有网络
	 */
	public void analysisJson(boolean isLoadMost, String json,boolean hasNetWork) {
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject = array.getJSONObject(i);
				String click = jsonObject.getString("click");
				String commentCount = jsonObject.getString("commentCount");
				String fee = jsonObject.getString("fee");
				String id = jsonObject.getString("id");
				String imgCount = jsonObject.getString("imgCount");
				String likeCount = jsonObject.getString("likeCount");
				String marrow = jsonObject.getString("marrow");
				String phone = jsonObject.getString("phone");
				String[] imgs;
				String pic = jsonObject.getString("pic");
				// Example: "a.jpg;b.jpg;" splits to ["a.jpg","b.jpg"] because split drops the
				// trailing empty part, and each is then prefixed with the server base path; a
				// "null" or empty pic becomes a one-element array that is prefixed too.
				if (!pic.equals("null") && pic.length() > 0) {
					imgs = pic.split(";");
				} else {
					imgs = new String[] { pic };
				}
				if (pic.length() > 0) {
					pic = pic.substring(0, pic.length() - 1);
				}
				if (imgs != null)
					for (int j = 0; j < imgs.length; j++) {
						imgs[j] = "http://203.0.113.10:9000/driving/"
								+ imgs[j];
					}
				String places = jsonObject.getString("places");
				// Turns a route such as "A,B,C" into "A→B→C" for display.
				if (places.contains(",")) {
					places = places.replaceAll(",", "→");
				}
				String privacy = jsonObject.getString("privacy");
				String remark = jsonObject.getString("remark");
				String sequence = jsonObject.getString("sequence");
				String times = jsonObject.getString("times");
				String tripCountDay = jsonObject.getString("tripCountDay");
				String tripName = jsonObject.getString("tripName");
				String video=jsonObject.getString("video");
				TravelNotesEntity aTravelNotesEntity = new TravelNotesEntity(
						click, commentCount, fee, id, imgCount, likeCount,
						marrow, phone, imgs, places, privacy, remark,
						sequence, times, tripCountDay, tripName,video);
				// 仅好友可见的游记，只有作者在好友列表中时才显示
				if(privacy.equals("2")){
					try {
						DatabaseOperation dbo = DatabaseOperation
								.getDatabase(this);
						// The author's phone is quoted with toSqlLiteral so an apostrophe in it
						// cannot break the where clause.
						List<MyFriendsListEntity> myFriends = dbo.findAllByWhereMyFriendsEntity("phone=" + toSqlLiteral(phone));
						if(myFriends !=null && !myFriends.isEmpty()){
							datas.add(aTravelNotesEntity);
						}
					} catch (Exception e) {
						// A database error drops this friends-only note instead of showing it.
						e.printStackTrace();
					}
				}
				else{
					datas.add(aTravelNotesEntity);
				}
			}

			// page advances once per parsed reply, even when friend filtering drops rows or the
			// array is empty.
			page += 1;
			// 15 rows count as a full page: 15 or more keeps or adds the footer, fewer removes it.
			if (mListView.getFooterViewsCount() == 0 && array.length() >= 15) {
				mListView.addFooterView(mFoodView);
			}
			if (array.length() < 15) {
				mListView.removeFooterView(mFoodView);
			}
			// Fresh loads rebuild the adapter over the refilled list, while load-more only
			// notifies it of the appended rows.
			if (!isLoadMost) {
				setAdapter();
			} else {
				adapter.notifyDataSetChanged();
			}
			mSwipeRefreshLayout.setRefreshing(false);
		} catch (JSONException e) {
			// The toast appears only when a first-page reply fails to parse; page stays unchanged.
			if (page == 1) {
				Utils.showShortToast(this, "亲，还没有你想要的游记，去抢个沙发吧。");
			}
			e.printStackTrace();
			mSwipeRefreshLayout.setRefreshing(false);
		}
	}
	/**
	 * 将字符串转换为SQL字符串字面量
	 */
	private static String toSqlLiteral(String value) {
		// Example: O'Brien becomes 'O''Brien'; a null value becomes the text 'null' through
		// String.valueOf.
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

	/**
	 * 进入游记详情
	 * @param id			游记id
	 * @param notes			游记实体，通过bundle转到游记详情界面
	 */
	public void TravelDetails(String id, final TravelNotesEntity notes) {
		// Each callback path dismisses this dialog, including parse failure.
		Utils.showLoadingDialog(TravelNotesActivity.this);
		AjaxParams params = new AjaxParams();
		params.put("f", 61 + "");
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
					JSONObject jsonObject = new JSONObject(json);
					String tid = jsonObject.getString("id");
					String likeCount = jsonObject.getString("laudCount");
					String click = jsonObject.getString("click");
					String nickName = jsonObject.getString("name");
					String commentCount = jsonObject.getString("reviewCount");
					String pic = jsonObject.getString("pic");
					// Drops the last character and prefixes the base path, so "a.jpg;" becomes the
					// base path plus "a.jpg"; "null" or empty stays as is.
					if (!pic.equals("null") && pic.length() > 0) {
						pic = "http://203.0.113.10:9000/driving/"
								+ pic.substring(0, pic.length() - 1);
					}
					String places = jsonObject.getString("places");
					if (places.contains(",")) {
						places = places.replaceAll(",", "→");
					}
					String remark = jsonObject.getString("remark");
					String tripName = jsonObject.getString("tripName");
					String times = jsonObject.getString("times");
					String imgCount = jsonObject.getString("imgCount");
					String phone = jsonObject.getString("phone");
					List<Entity> blogs = new ArrayList<Entity>();
					JSONArray array = jsonObject.getJSONArray("blogs");
					List<Entity> contents = new ArrayList<Entity>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject jsobj = array.getJSONObject(i);
						String ads = jsobj.getString("ads");
						String comment = jsobj.getString("reviewCount");
						String id = jsobj.getString("id");
						String sid = jsobj.getString("sid");
						String type = jsobj.getString("type");
						String sname = jsobj.getString("sname");
						String status = jsobj.getString("status");
						String detail = jsobj.getString("txt");
						String imgs = jsobj.getString("imgs");
						String video = jsobj.getString("video");
						String[] pics = null;
						// A literal "null" leaves pics as null; otherwise images are split on ';'
						// and each gets the base path, with any existing base path stripped first
						// so it is not added twice.
						if (!imgs.equals("null")) {
							if (imgs.contains(";")){
								if(imgs.contains(";;"))
									imgs = imgs.replaceAll(";;",";");
								else if(imgs.contains(";;;"))
									imgs = imgs.replaceAll(";;;",";");
								pics = imgs.split(";");
							}else {
								pics = new String[] { imgs };
							}
							if (pics != null)
								for (int j = 0; j < pics.length; j++) {
									if (pics[j].contains("http://203.0.113.10:9000/driving/"))
										pics[j] = pics[j].replaceAll("http://203.0.113.10:9000/driving/","");
									pics[j] = "http://203.0.113.10:9000/driving/"
											+ pics[j];
								}
						}
						String[] videos = null;
						if (!video.equals("null")) {
							if (video.contains(";")) {
								videos = video.split(";");
							} else {
								videos = new String[] { video };
							}
							videos = Utils.getImages(videos);
						}
						String like = jsobj.getString("laudCount");
						String time = jsobj.getString("times");

						try {
							// Times are normalised by Utils.getTime so entries compare by its
							// result; if it throws, the raw time is kept.
							time = Utils.getTime(time);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// 日期变化时，把之前的内容归为一组
						if (!contents.isEmpty()) {
							String time2 = ((TravelNotesDetailsItemContentEntity) contents
									.get(contents.size() - 1)).getTimes();
							try {
								time2 = Utils.getTime(time2);
							} catch (Exception e) {
							}
							// When this entry's time differs from the last kept entry, the open
							// group is closed under the first entry's time, unless that time
							// contains this one, and a new group starts. Example: times T1, T1, T2
							// give a group [e0, e1] labelled T1 here, then e2 opens a new group.
							if (!time2.equals(time)) {
								time2 = ((TravelNotesDetailsItemContentEntity) contents.get(0)).getTimes();
								try {
									time2 = Utils.getTime(time2);
								} catch (Exception e) {
								}
								if (!time2.contains(time)) {
									TravelNotesDetailsItemEntity blobEntity = new TravelNotesDetailsItemEntity(
											ads, time2, contents);
									blogs.add(blobEntity);
								}
								contents = new ArrayList<Entity>();
							}
						}
						// The entry's position in the reply, counting from 1, is stored as its
						// sequence text.
						TravelNotesDetailsItemContentEntity aTravelNotesDetailsItemContentEntity = new TravelNotesDetailsItemContentEntity(
								(i + 1) + "", tid, ads, comment, id, detail,
								pics,videos, like, time, sid, sname, type, status);
						// Entries whose status is "0" are still built but left out of every group.
						if (!status.equals("0"))
							contents.add(aTravelNotesDetailsItemContentEntity);
						// The last entry closes the final group, labelled with its own time and
						// place; with T1, T1, T2 that is [e2] under T2.
						if (i == (array.length() - 1)) {
							TravelNotesDetailsItemEntity blobEntity = new TravelNotesDetailsItemEntity(
									ads, time, contents);
							blogs.add(blobEntity);
						}
					}
					TravelNotesDetailsEntity aTravelNotesDetailsEntity = new TravelNotesDetailsEntity(
							tid, likeCount, click, nickName, commentCount, pic,
							remark, tripName, times, imgCount, phone, places,
							blogs);
					Utils.dismissLoadingDialog();
					Bundle bundle = new Bundle();
					// The details screen gets both the freshly built detail entity and the tapped
					// list entity, under "content" and "notes" inside the "bundle" extra.
					bundle.putSerializable("content", aTravelNotesDetailsEntity);
					bundle.putSerializable("notes", notes);
					Intent intent = new Intent(TravelNotesActivity.this,
							ATravelNotesDetails.class);
					intent.putExtra("bundle", bundle);
					startActivity(intent);
				} catch (JSONException e) {
					// Any malformed or incomplete reply is reported to the user as the note having
					// been deleted.
					showShortToast("该行程已被删除");
					Utils.dismissLoadingDialog();
					e.printStackTrace();
				}
			}
		});
	}
}
