/*
 * Shows the signed-in user's travel notes in a pull-to-refresh list with a paging footer, a create
 * button and deletion by long press. getDatas posts the current page and phone; analysisJson
 * appends the parsed TravelNotesEntity items to datas, advances page, and shows or hides the
 * footer depending on whether a full batch of 15 came back. Tapping an item calls TravelDetails,
 * which fetches the note, groups its blog entries by time and opens the details activity with both
 * entities. Deleting posts a request and then reloads. page and datas are shared by all these
 * paths, so refresh and deletion reset page to 1 before reloading.
 */
package com.vellebex.fragment.passport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.vellebex.BaseApplication;
import com.vellebex.R;
import com.vellebex.activity.ACreateOrEditedTravel;
import com.vellebex.activity.ATravelNotesDetails;
import com.vellebex.adapter.ATravelNotesAdapter;
import com.vellebex.adapter.SimpleListDialogAdapter;
import com.vellebex.dialog.SimpleListDialog;
import com.vellebex.entity.Entity;
import com.vellebex.entity.TravelNotesDetailsEntity;
import com.vellebex.entity.TravelNotesDetailsItemContentEntity;
import com.vellebex.entity.TravelNotesDetailsItemEntity;
import com.vellebex.entity.TravelNotesEntity;
import com.vellebex.util.Utils;
import com.vellebex.view.MyFoodView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 我的游记Tab */
public class CommonStrategyTab1 implements SwipeRefreshLayout.OnRefreshListener, MyFoodView.onLoadMoreClickListener {

	private BaseApplication mApplication;
	private Activity mActivity;
	private Context mContext;
	private View mView;
	private MyFoodView mFoodView;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private ListView mListView;
	private ATravelNotesAdapter adapter;
	/** 新建 */
	private Button createTravel;

	/** 行程列表 */
	public List<Entity> datas = new ArrayList<Entity>();
	/** 分页 */
	public int page = 1;
	/**
	 * Created once and reused for every long press; its showing state also blocks item taps.
	 */
	private SimpleListDialog deleteDialog;
	/**
	 * Has one entry only, so position 0 is the single action the dialog listener handles.
	 */
	private String[] operation = new String[] {
		"删除"
	};
	public CommonStrategyTab1(BaseApplication mApplication, Activity mActivity, Context mContext) {
		this.mApplication = mApplication;
		this.mActivity = mActivity;
		this.mContext = mContext;
		// Inflated with no parent; getView hands it to the caller.
		mView = LayoutInflater.from(mContext).inflate(R.layout.common_listview_no_line, null);
		deleteDialog = new SimpleListDialog(mContext);
		initViews();
		initEvents();
		// First load: page starts at 1, so the footer is dropped and the list cleared before the
		// request.
		getDatas(false);
	}

	public void initViews() {
		mFoodView = new MyFoodView(mContext);
		mFoodView.setOnLoadMoreClickListener(this);
		mSwipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.refresh_container);
		createTravel = (Button) mView.findViewById(R.id.createTravel);
		createTravel.setVisibility(View.VISIBLE);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.comm_1, R.color.comm_2, R.color.list_bg, R.color.top_box);
		mListView = (ListView) mView.findViewById(R.id.mListView);
		adapter = new ATravelNotesAdapter(mApplication, mContext, datas);
		// The footer is added before setAdapter, which keeps this working on platform versions
		// where addFooterView throws after an adapter is set.
		mListView.addFooterView(mFoodView);
		mListView.setAdapter(adapter);

	}

	public void initEvents() {

		mSwipeRefreshLayout.setOnRefreshListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer row sits at position datas.size(), so this check keeps taps on it
				// from reaching the cast below.
				if (position < datas.size()) {
					// A tap that arrives while the delete dialog is up is ignored.
					if (deleteDialog != null) {
						if (deleteDialog.isShowing()) {
							return;
						}
					}
					TravelNotesEntity notesEntity = (TravelNotesEntity) datas.get(position);
					TravelDetails(notesEntity.getId(), notesEntity);
				}
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Each long press rebinds the title, adapter and listener, so the dialog always
				// acts on the note pressed last.
				TravelNotesEntity nearFriends = (TravelNotesEntity) datas.get(position);
				deleteDialog.setTitle(nearFriends.getTripName());
				deleteDialog.setTitleLineVisibility(View.GONE);
				deleteDialog.setAdapter(new SimpleListDialogAdapter(mContext, operation));
				deleteDialog.setOnSimpleListItemClickListener(new OnSimpleListItemClickListener(nearFriends.getId()));
				deleteDialog.show();
				return false;
			}
		});
		createTravel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The flag goes inside a nested Bundle stored under "bundle", not as a direct
				// extra.
				bundle.putBoolean("isNewTravel", true);
				Intent intent = new Intent(mContext, ACreateOrEditedTravel.class);
				intent.putExtra("bundle", bundle);
				mContext.startActivity(intent);
			}
		});
	}

	/** 删除自己的行程 */
	public void deleteMyTravel(final String id) {
		// The request goes out only when Utils.checkIsLoading returns true; otherwise the call
		// does nothing.
		if (Utils.checkIsLoading(mApplication, mContext)) {
			Utils.showLoadingDialog(mContext);
			AjaxParams params = new AjaxParams();
			params.put("f", "93");
			params.put("id", id);
			FinalHttp http = new FinalHttp();
			// The ten-second timeout is set only on this request; the other requests keep the
			// library default.
			http.configTimeout(10 * 1000);
			http.post("http://203.0.113.1:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					Utils.dismissLoadingDialog();
				}

				public void onSuccess(Object t) {
					Utils.dismissLoadingDialog();
					String json = t.toString();
					// Success is judged by "000" appearing anywhere in the response text; a reload
					// from page 1 then clears and refetches the list.
					if (json.contains("000")) {
						page = 1;
						getDatas(false);
						Utils.showShortToast(mContext, "游记删除成功");
					}else {
						Utils.showShortToast(mContext, "游记删除失败");
					}
				}
			});
		}
	}
	
	public View getView() {
		return mView;
	}

	/** 获取行程 */
	public void getDatas(final boolean isLoadMost) {
		// With no signed-in user nothing happens, and the refresh indicator is not touched.
		if (mApplication.user != null) {
			//去掉加载更多
			if (mListView.getFooterViewsCount() > 0 && page == 1) {
				mListView.removeFooterView(mFoodView);
			}
			// A refresh clears first, so the list shows empty during the request; load-more keeps
			// the items and appends to them.
			if (!isLoadMost) {
				datas.clear();
				adapter.notifyDataSetChanged();
			}
			mSwipeRefreshLayout.setRefreshing(true);
			AjaxParams params = new AjaxParams();
			params.put("f", "42");
			params.put("page", page + "");
			params.put("phone", mApplication.user.getPhone());
			FinalHttp http = new FinalHttp();
			http.post("http://203.0.113.1:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {
				// page is not advanced on failure, so the next LoadMore asks for the same page
				// again.
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					mSwipeRefreshLayout.setRefreshing(false);
					mFoodView.loadOver(false);
					if (datas.isEmpty()) {
						createTravel.setVisibility(View.VISIBLE);
					}
				}

				public void onSuccess(Object t) {
					// The create button is hidden, then shown again only if datas is still empty
					// after parsing.
					createTravel.setVisibility(View.GONE);
					String json = t.toString();
					mFoodView.loadOver(false);
					analysisJson(json, true);
					if (datas.isEmpty()) {
						createTravel.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}

	/** 解析json */
	public void analysisJson(String json, boolean hasNetWork) {
		// Expects a JSON array of note objects; text that is not an array, or a missing key, jumps
		// to the catch with page unchanged.
		JSONArray array;
		try {
			array = new JSONArray(json);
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
				// Text equal to "null", or empty text, becomes a one-element array holding it
				// unchanged. Otherwise the text is split on ';', e.g. "a.jpg;b.jpg;" gives two
				// names, since split drops trailing empty parts.
				if (pic.equals("null") || pic.length() <= 0) {
					imgs = new String[] {
						pic
					};
				} else {
					imgs = pic.split(";");
				}
				if (pic.length() > 0) {
					pic = pic.substring(0, pic.length() - 1);
				}

				// Every entry gets the server base prefixed, including the single "null" or empty
				// entry.
				if (imgs != null) {
					for (int j = 0; j < imgs.length; j++) {
						imgs[j] = "http://203.0.113.1:9000/driving/" + imgs[j];
					}
				}
				String privacy = object.getString("privacy");
				String places = object.getString("places");
				String remark = object.getString("remark");
				String times = object.getString("times");
				String tripName = object.getString("tripName");
				TravelNotesEntity notes = new TravelNotesEntity(click, commentCount, id, imgCount, likeCount, phone, imgs, places, remark, times, tripName, privacy, false);
				datas.add(notes);
			}
			// Advanced once per parsed batch, so the next request asks for the following page.
			page++;
			// 15 counts as a full page: a batch of 15 shows the footer, while a batch of 7 removes
			// it because no more pages are expected.
			if (mListView.getFooterViewsCount() == 0 && array.length() >= 15) {
				mListView.addFooterView(mFoodView);
			}
			if (array.length() < 15) {
				mListView.removeFooterView(mFoodView);
			}
			adapter.notifyDataSetChanged();
			mSwipeRefreshLayout.setRefreshing(false);
		} catch (JSONException e) {
			if (datas.isEmpty()) {
				createTravel.setVisibility(View.VISIBLE);
			}
			e.printStackTrace();
			mSwipeRefreshLayout.setRefreshing(false);
		}
	}

	/** 点击游记，获取游记详情 */
	public void TravelDetails(String id, final TravelNotesEntity notes) {
		Utils.showLoadingDialog(mContext);
		AjaxParams params = new AjaxParams();
		params.put("f", "61");
		params.put("id", id);
		FinalHttp http = new FinalHttp();
		http.post("http://203.0.113.1:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Utils.dismissLoadingDialog();
			}

			public void onSuccess(Object t) {
				String json = t.toString();
				try {
					JSONObject object = new JSONObject(json);
					String id = object.getString("id");
					String likeCount = object.getString("laudCount");
					String click = object.getString("click");
					String nickName = object.getString("name");
					String commentCount = object.getString("reviewCount");
					String pic = object.getString("pic");
					// The last character is dropped before the base is prefixed, e.g. "a.jpg;"
					// becomes base + "a.jpg"; "null" and empty text are left as they are.
					if (!pic.equals("null") && pic.length() > 0) {
						pic = "http://203.0.113.1:9000/driving/" + pic.substring(0, pic.length() - 1);
					}
					String remark = object.getString("remark");
					String tripName = object.getString("tripName");
					String times = object.getString("times");
					String imgCount = object.getString("imgCount");
					String phone = object.getString("phone");
					String places = object.getString("places");
					// e.g. "A,B,C" becomes "A→B→C".
					if (places.contains(",")) {
						places = places.replaceAll(",", "→");
					}
					List<Entity> blogs = new ArrayList<Entity>();
					JSONArray array = object.getJSONArray("blogs");
					List<Entity> content = new ArrayList<Entity>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject jsonObject = array.getJSONObject(i);
						String ads = jsonObject.getString("ads");
						String comment = jsonObject.getString("reviewCount");
						String status = jsonObject.getString("status");
						String sid = jsonObject.getString("sid");
						String type = jsonObject.getString("type");
						String sname = jsonObject.getString("sname");
						String id1 = jsonObject.getString("id");
						String detail = jsonObject.getString("txt");
						String video = jsonObject.getString("video");
						String img = jsonObject.getString("imgs");
						String[] imgs = null;
						// imgs stays null when the text is "null". Otherwise each entry loses any
						// base prefix it already carries and then gets it once, so the prefix is
						// never doubled.
						if (!img.equals("null")) {
							if (img.contains(";")) {
								if (img.contains(";;")) {
									img = img.replaceAll(";;", ";");
								} else if (img.contains(";;;")) {
									img = img.replaceAll(";;;", ";");
								}

								imgs = img.split(";");
							} else {
								imgs = new String[] {
									img
								};
							}
							if (imgs != null) {
								for (int j = 0; j < imgs.length; j++) {
									String im = imgs[j];
									if (im.contains("http://203.0.113.1:9000/driving/")) {
										im = im.replaceAll("http://203.0.113.1:9000/driving/", "");
									}
									imgs[j] = "http://203.0.113.1:9000/driving/" + im;
								}
							}
						}

						String videos[] = null;

						// videos stays null when the text is "null"; otherwise the split names go
						// through Utils.getImages.
						if (!video.equals("null")) {
							if (video.contains(";")) {
								videos = video.split(";");
							} else
								videos = new String[] {
									video
								};
							videos = Utils.getImages(videos);
						}

						String like = jsonObject.getString("laudCount");
						String time = jsonObject.getString("times");
						// If formatting fails, the raw time text is kept.
						try {
							time = Utils.getTime(time);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Entries are grouped by formatted time. When this entry's time differs
						// from the last entry in content, the group is closed under the time of
						// its first entry and a new one starts. Example: times T1, T1, T2 give a
						// group T1 with e0 and e1, then e2 starts a new content list.
						if (!content.isEmpty()) {
							String times1 = ((TravelNotesDetailsItemContentEntity) (content.get(content.size() - 1))).getTimes();
							try {
								times1 = Utils.getTime(times1);
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (!times1.equals(time)) {
								String firstTime = ((TravelNotesDetailsItemContentEntity) (content.get(0))).getTimes();
								try {
									firstTime = Utils.getTime(firstTime);
								} catch (Exception e) {
									e.printStackTrace();
								}
								if (!firstTime.contains(time)) {
									TravelNotesDetailsItemEntity itemEntity = new TravelNotesDetailsItemEntity(ads, firstTime, content);
									blogs.add(itemEntity);
								}
								content = new ArrayList<Entity>();
							}
						}
						// i+1 gives the entry a one-based ordinal as text.
						TravelNotesDetailsItemContentEntity contentEntity = new TravelNotesDetailsItemContentEntity(i + 1 + "", id, ads, comment, id1, detail, imgs, videos, like, time, sid, sname, type,
								status);

						content.add(contentEntity);
						// The last entry closes the final group under its own time, e.g. group T2
						// with e2 in the example above.
						if (i == (array.length() - 1)) {
							TravelNotesDetailsItemEntity itemEntity = new TravelNotesDetailsItemEntity(ads, time, content);
							blogs.add(itemEntity);
						}
					}
					// blogs is empty when the note has no blog entries.
					TravelNotesDetailsEntity detailsEntity = new TravelNotesDetailsEntity(id, likeCount, click, nickName, commentCount, pic, remark, tripName, times, imgCount, phone, places, blogs);
					Utils.dismissLoadingDialog();
					Bundle bundle = new Bundle();
					bundle.putSerializable("content", detailsEntity);
					bundle.putSerializable("notes", notes);
					Intent intent = new Intent(mContext, ATravelNotesDetails.class);
					intent.putExtra("bundle", bundle);
					intent.putExtra("isNetworrk", true);
					mContext.startActivity(intent);
				} catch (JSONException e) {
					Utils.showShortToast(mContext, "该行程已被删除");
					Utils.dismissLoadingDialog();
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Holds the id captured at long-press time, so the delete targets that note even if the list
	 * changes.
	 */
	private class OnSimpleListItemClickListener implements SimpleListDialog.onSimpleListItemClickListener {
		String id;
		
		public OnSimpleListItemClickListener(String id) {
			this.id = id;
		}
		@Override
		public void onItemClick(int position) {
			if (position == 0) {
				deleteMyTravel(id);
			}
		}
	}

	@Override
	public void LoadMore() {
		// Loads more only once at least 10 items are shown; with 9 items nothing is fetched.
		if (datas.size() >= 10) {
			getDatas(true);
		}
	}

	@Override
	public void onRefresh() {
		// Resetting page makes getDatas request the first page and clear the list.
		page = 1;
		getDatas(false);
	}
}
