/*
 * Shows the user's travel plans in a pull-to-refresh list with a "load more" footer, and opens a
 * plan's full details when a row is tapped. getDatas posts the user's phone and the current page
 * to the server, and analysisJson turns the returned array into TravelNotesEntity rows appended to
 * the shared datas list before advancing page. onRefresh resets page to 1 and clears the list,
 * while LoadMore keeps the rows and asks for the next page. A tap calls TravelDetails, which
 * fetches the whole plan, groups its blog entries by day and passes both entities to
 * ATravelNotesDetails in a Bundle.
 */
package com.vellebex.fragment.passport;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.activity.ACreateOrEditedTravel;
import com.vellebex.activity.ATravelNotesDetails;
import com.vellebex.activity.ActivityWriteTravelNotes;
import com.vellebex.adapter.ATravelNotesAdapter;
import com.vellebex.entity.Entity;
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

/*
 * 我的攻略-我的行程
 * 
 * */
public class AMyStrategyAndTravel extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
		MyFoodView.onLoadMoreClickListener {
	private MyActionBar myActionBar;
	private ListView mListView;
	/**
	 * The adapter is built over this same list, so rows added or cleared here appear once
	 * notifyDataSetChanged is called; analysisJson only ever adds TravelNotesEntity objects, which
	 * the item click relies on when it casts.
	 */
	public List<Entity> datas = new ArrayList<Entity>();
	private ATravelNotesAdapter adapter;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private MyFoodView mFoodView;
	/**
	 * Next page to request: starts at 1, goes up by one after each response that parses, and goes
	 * back to 1 on refresh.
	 */
	public int page = 1;
	private Button createTravel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_listview_no_line);
		initViews();
		initEvents();
		// Must follow initViews, because getDatas touches the adapter and the swipe layout; false
		// makes this first load replace the list.
		getDatas(false);
	}

	@Override
	protected void initViews() {
		myActionBar = (MyActionBar) findViewById(R.id.myActionBar);
		myActionBar.setTitle("攻略游记");
		createTravel = (Button) findViewById(R.id.createTravel);
		createTravel.setVisibility(View.VISIBLE);
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_container);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.comm_1, R.color.comm_2, R.color.list_bg, R.color.top_box);
		mListView = (ListView) findViewById(R.id.mListView);
		adapter = new ATravelNotesAdapter(mApplication, this, datas);
		mListView.setAdapter(adapter);
	}

	@Override
	protected void initEvents() {
		// The footer is created here but only attached to the list after the first response that
		// parses.
		mFoodView = new MyFoodView(this);
		mFoodView.setOnLoadMoreClickListener(AMyStrategyAndTravel.this);
		mSwipeRefreshLayout.setOnRefreshListener(AMyStrategyAndTravel.this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps on the footer row, whose position equals datas.size(), fall outside the
				// list and are ignored.
				if (position < datas.size()) {
					TravelNotesEntity notesEntity = (TravelNotesEntity) datas.get(position);
					String travelID = notesEntity.getId();
					TravelDetails(travelID, notesEntity);
				}
			}
		});
		myActionBar.setOnBreakClickListener(new MyActionBar.OnBreakClickListener() {

			@Override
			public void onBreak() {
				AMyStrategyAndTravel.this.finish();
			}
		});
		createTravel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putBoolean("isNewTravel", true);
				startActivity(ACreateOrEditedTravel.class, bundle);
			}
		});
		myActionBar.setOnWriteOnClickListener(new MyActionBar.OnWriteOnClickListener() {

			@Override
			public void onWrite() {
				// The dialog opens only when Utils.checkIsLoading returns true; the first choice
				// opens ActivityWriteTravelNotes, and the second opens ACreateOrEditedTravel with
				// isNewTravel set, as the createTravel button does.
				if (Utils.checkIsLoading(mApplication, AMyStrategyAndTravel.this))
					new AlertDialog.Builder(AMyStrategyAndTravel.this)
							.setTitle("发布游记攻略")
							.setItems(new String[] { "已有行程追加游记", "创建新的行程" },
									new android.content.DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											switch (which) {
											case 0:
												startActivity(ActivityWriteTravelNotes.class);
												break;
											case 1:
												Bundle bundle = new Bundle();
												bundle.putBoolean("isNewTravel", true);
												startActivity(ACreateOrEditedTravel.class, bundle);
												break;
											}
										}
									})
							.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							}).create().show();
			}
		});
	}

	public void getDatas(final boolean isLoadMost) {
		// A non-load-more call empties the list first, so a refresh replaces the rows instead of
		// appending a second copy of page 1.
		if (!isLoadMost) {
			datas.clear();
			adapter.notifyDataSetChanged();
		}
		// 似彩虹一样刷新
		mSwipeRefreshLayout.setRefreshing(true);

		AjaxParams params = new AjaxParams();
		params.put("f", "42");
		params.put("page", page + "");
		params.put("phone", mApplication.user.getPhone());
		FinalHttp http = new FinalHttp();
		http.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// On failure page is left unchanged, so the next load more or refresh asks for the
				// same page again.
				super.onFailure(t, errorNo, strMsg);
				mSwipeRefreshLayout.setRefreshing(false);
				mFoodView.loadOver(false);
			}

			@Override
			public void onSuccess(Object t) {
				// The create button is hidden after any successful response, even one holding an
				// empty array.
				createTravel.setVisibility(View.GONE);
				String json = t.toString();
				mFoodView.loadOver(false);
				analysisJson(json, true);
			}
		});
	}

	/**
	 * Every element must carry every key read below; a missing key throws JSONException, which
	 * leaves rows parsed before it in the list and does not advance page.
	 */
	public void analysisJson(String json, boolean hasNetWork) {
		try {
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
				String[] imgs = null;
				// A value such as "a.jpg;b.jpg;" splits into two names, because split drops the
				// trailing empty piece, and each then gets the server prefix; an empty or "null"
				// value becomes a one-element array holding that value, also prefixed.
				if (!pic.equals("null") && pic.length() > 0) {
					imgs = pic.split(";");
				} else {
					imgs = new String[] { pic };
				}
				if (pic.length() > 0)
					pic = pic.substring(0, pic.length() - 1);
				if (imgs != null) {
					for (int j = 0; j < imgs.length; j++) {
						imgs[j] = "http://203.0.113.10:9000/driving/" + imgs[j];
					}
				}

				String privacy = object.getString("privacy");
				String places = object.getString("places");
				String remark = object.getString("remark");
				String times = object.getString("times");
				String tripName = object.getString("tripName");
				TravelNotesEntity notes = new TravelNotesEntity(click, commentCount, id, imgCount, likeCount, phone,
						imgs, places, remark, times, tripName, privacy, true);
				datas.add(notes);
			}
			// page moves on even when the array is empty, so an empty page is not fetched twice.
			page++;
			// The footer is added only once, because later calls find it already counted.
			if (mListView.getFooterViewsCount() == 0) {
				mListView.addFooterView(mFoodView);
			}
			adapter.notifyDataSetChanged();
			mSwipeRefreshLayout.setRefreshing(false);
		} catch (JSONException e) {
			e.printStackTrace();
			adapter.notifyDataSetChanged();
			mSwipeRefreshLayout.setRefreshing(false);
		}
	}

	/**
	 * The loading dialog shown here is dismissed on network failure, on a JSON error, or just
	 * before the details screen starts.
	 */
	public void TravelDetails(String id, final TravelNotesEntity notes) {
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
					JSONObject object = new JSONObject(json);
					String tid = object.getString("id");
					String likeCount = object.getString("laudCount");
					String click = object.getString("click");
					String nickName = object.getString("name");
					String commentCount = object.getString("reviewCount");

					String pic = object.getString("pic");
					// A value such as "x.jpg;" loses its last character and gets the server
					// prefix; an empty or "null" value is kept as is.
					if (!pic.equals("null") && pic.length() > 0) {
						pic = "http://203.0.113.10:9000/driving/" + pic.substring(0, pic.length() - 1);
					}
					String remark = object.getString("remark");
					String tripName = object.getString("tripName");
					String times = object.getString("times");
					String imgCount = object.getString("imgCount");
					String phone = object.getString("phone");

					String places = object.getString("places");
					// A route such as "A,B,C" becomes "A→B→C" for display.
					if (places.contains(","))
						places = places.replaceAll(",", "→");

					List<Entity> blogs = new ArrayList<Entity>();
					JSONArray array = object.getJSONArray("blogs");
					List<Entity> content = new ArrayList<Entity>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject jsonObject = array.getJSONObject(i);
						String ads = jsonObject.getString("ads");

						String comment = jsonObject.getString("reviewCount");
						String sid = jsonObject.getString("sid");
						String type = jsonObject.getString("type");
						String video = jsonObject.getString("video");
						String sname = jsonObject.getString("sname");
						String status = jsonObject.getString("status");
						String id = jsonObject.getString("id");
						String detail = jsonObject.getString("txt");

						String img = jsonObject.getString("imgs");
						String[] imgs = null;
						// A "null" value leaves imgs null; "a;b" gives two prefixed URLs, and a
						// value without ';' gives one.
						if (!img.equals("null")) {
							if (img.contains(";")) {
								imgs = img.split(";");
							} else {
								imgs = new String[] { img };
							}
							if (imgs != null) {
								for (int j = 0; j < imgs.length; j++) {
									imgs[j] = "http://203.0.113.10:9000/driving/" + imgs[j];
								}
							}
						}
						String[] videos = null;
						if (!video.equals("null")) {
							if (video.contains(";")) {
								videos = video.split(";");
							} else {
								videos = new String[] { video };
							}
							// The raw video names are passed through Utils.getImages before they
							// are stored.
							videos = Utils.getImages(videos);
						}
						String like = jsonObject.getString("laudCount");

						String time = jsonObject.getString("times");
						// If Utils.getTime throws, the raw time string is kept and compared as is.
						try {
							time = Utils.getTime(time);
						} catch (Exception e) {
							e.printStackTrace();
						}

						// group consecutive entries of the same day into one item
						if (!content.isEmpty()) {
							String times1 = ((TravelNotesDetailsItemContentEntity) content.get(content.size() - 1))
									.getTimes();
							try {
								times1 = Utils.getTime(times1);
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (!times1.equals(time)) {
								String firstTime = ((TravelNotesDetailsItemContentEntity) content.get(0)).getTimes();
								try {
									firstTime = Utils.getTime(firstTime);
								} catch (Exception e) {
									e.printStackTrace();
								}
								if (!firstTime.contains(time)) {
									TravelNotesDetailsItemEntity itemEntity = new TravelNotesDetailsItemEntity(ads,
											firstTime, content);
									blogs.add(itemEntity);
								}
								content = new ArrayList<Entity>();
							}
						}

						// The first argument is the entry's 1-based position in the blogs array as
						// a string, so i = 0 gives "1".
						TravelNotesDetailsItemContentEntity contentEntity = new TravelNotesDetailsItemContentEntity(i
								+ 1 + "", tid, ads, comment, id, detail, imgs, videos, like, time, sid, sname, type,
								status);

						content.add(contentEntity);
						// The last entry always closes the open group, using its own ads and day,
						// so the final day is never lost; an empty blogs array gives no items.
						if (i == array.length() - 1) {
							TravelNotesDetailsItemEntity itemEntity = new TravelNotesDetailsItemEntity(ads, time,
									content);
							blogs.add(itemEntity);
						}
					}

					TravelNotesDetailsEntity detailsEntity = new TravelNotesDetailsEntity(tid, likeCount, click,
							nickName, commentCount, pic, remark, tripName, times, imgCount, phone, places, blogs);
					Utils.dismissLoadingDialog();

					Bundle bundle = new Bundle();
					// Both entities go into one Bundle as Serializable values, and that Bundle
					// travels under the "bundle" extra.
					bundle.putSerializable("content", detailsEntity);
					bundle.putSerializable("notes", notes);
					Intent intent = new Intent(AMyStrategyAndTravel.this, ATravelNotesDetails.class);
					intent.putExtra("bundle", bundle);
					startActivity(intent);
				} catch (JSONException e) {
					// Any missing key or non-JSON body ends here: the toast says the plan has been
					// deleted and no screen is opened.
					Utils.showShortToast(AMyStrategyAndTravel.this, "该行程已被删除");
					Utils.dismissLoadingDialog();
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void LoadMore() {
		// Footer clicks fetch more only once at least 10 rows are shown; with fewer rows they do
		// nothing.
		if (datas.size() >= 10) {
			getDatas(true);
		}
	}

	@Override
	public void onRefresh() {
		// page must be reset before getDatas runs, because getDatas sends the current page, and
		// false makes it clear the old rows.
		page = 1;
		getDatas(false);
	}
}
