/*
 * Runs the travel notes list page: it owns a pull-to-refresh list with a load-more footer, keeps
 * the notes in datas, and fills them from the server request built in getDatas. The current city,
 * type and keyword are saved on each request so LoadMore can repeat the last search for the next
 * page, while onRefresh goes back to page one and drops the keyword. Server answers are parsed in
 * analysisJson, which appends entries, advances page and decides whether the footer stays. Taps on
 * a note hand its id and entity to ServiceUtils.
 */
package com.vellebex.fragment.findScenic;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.vellebex.BaseApplication;
import com.vellebex.R;
import com.vellebex.adapter.ATravelNotesAdapter;
import com.vellebex.entity.Entity;
import com.vellebex.entity.TravelNotesEntity;
import com.vellebex.mainPage.FindScenicPage;
import com.vellebex.util.ServiceUtils;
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

/**
 * 旅行攻略页（找景点的第二页）：游记列表（f40），可按目的地搜索，下拉刷新，加载更多。
 * 点击一条进入游记详情。只对好友可见的游记（privacy 为 "2"）不在这里显示。
 */
public class StrategyTravel implements SwipeRefreshLayout.OnRefreshListener, MyFoodView.onLoadMoreClickListener {

	/** 游记数据集 */
	public List<Entity> datas = new ArrayList<Entity>();
	/** 下一次请求的页数 */
	public int page = 1;

	private BaseApplication mApplication;
	private FindScenicPage mActivity;
	private View mView;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private ListView mListView;
	private MyFoodView mFoodView;
	private ATravelNotesAdapter adapter;
	// 城市，类型，搜索关键字
	private String city = "", type = "0", keys = "";

	public StrategyTravel(BaseApplication mApplication, FindScenicPage mActivity) {
		this.mApplication = mApplication;
		this.mActivity = mActivity;
		mView = LayoutInflater.from(mActivity).inflate(R.layout.common_listview_no_line, null);
		initViews();
		initEvents();
	}

	public View getView() {
		return mView;
	}

	private void initViews() {
		mFoodView = new MyFoodView(mActivity);
		mSwipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.refresh_container);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.comm_1, R.color.comm_2, R.color.list_bg, R.color.top_box);
		mListView = (ListView) mView.findViewById(R.id.mListView);
		mListView.addFooterView(mFoodView);
		adapter = new ATravelNotesAdapter(mApplication, mActivity, datas);
		mListView.setAdapter(adapter);
	}

	private void initEvents() {
		mFoodView.setOnLoadMoreClickListener(this);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer also counts as a list position, at index datas.size(), so taps on it
				// are ignored here.
				if (position >= datas.size())
					return;
				// The cast holds because analysisJson only adds TravelNotesEntity values to datas.
				TravelNotesEntity notesEntity = (TravelNotesEntity) datas.get(position);
				new ServiceUtils(mActivity, mApplication).TravelDetails(notesEntity.getId(), notesEntity);
			}
		});
	}

	@Override
	public void onRefresh() {
		page = 1;
		// Passing an empty keyword clears the saved search, so a refresh lists notes without the
		// destination filter.
		getDatas(false, city, type, "");
	}

	@Override
	public void LoadMore() {
		getDatas(true, city, type, keys);
	}

	/**
	 * 获取游记
	 * @param isLoadMost	是否加载更多（否则清空后从 page 页开始）
	 * @param cityStr		城市
	 * @param typeStr		类型
	 * @param keysStr		目的地关键字
	 */
	public void getDatas(final boolean isLoadMost, String cityStr, String typeStr, String keysStr) {
		this.city = cityStr;
		this.type = typeStr;
		this.keys = keysStr;
		// A non-load-more call clears the list but does not reset page itself; callers set page to
		// 1 first, as onRefresh does.
		if (!isLoadMost) {
			datas.clear();
			adapter.notifyDataSetChanged();
		}
		mSwipeRefreshLayout.setRefreshing(true);
		AjaxParams params = new AjaxParams();
		params.put("f", "40");
		params.put("page", page + "");
		params.put("city", cityStr);
		params.put("type", typeStr);
		params.put("keys", keysStr);
		FinalHttp http = new FinalHttp();
		http.configTimeout(10000);
		http.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				mSwipeRefreshLayout.setRefreshing(false);
				mFoodView.loadOver(false);
			}

			@Override
			public void onSuccess(Object t) {
				// The success path leaves stopping the refresh spinner to analysisJson.
				mFoodView.loadOver(false);
				analysisJson(t.toString());
			}
		});
	}

	/** 解析游记列表，每页 15 条，不足 15 条时去掉“加载更多” */
	private void analysisJson(String json) {
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject = array.getJSONObject(i);
				String privacy = jsonObject.getString("privacy");
				if (privacy.equals("2"))
					continue;
				String pic = jsonObject.getString("pic");
				String[] imgs;
				// A missing picture arrives as the text null or as empty; either way a one-element
				// array holding that text is kept, e.g. a.jpg;b.jpg gives two images while empty
				// gives one.
				if (!pic.equals("null") && pic.length() > 0) {
					imgs = pic.split(";");
				} else {
					imgs = new String[] { pic };
				}
				for (int j = 0; j < imgs.length; j++) {
					// Every entry, the placeholder included, gets the server path prefix.
					imgs[j] = "http://203.0.113.10:9000/driving/" + imgs[j];
				}
				String places = jsonObject.getString("places");
				if (places.contains(",")) {
					// Commas between places become arrows for display, e.g. A,B,C becomes A→B→C.
					places = places.replaceAll(",", "→");
				}
				datas.add(new TravelNotesEntity(jsonObject.getString("click"),
						jsonObject.getString("commentCount"), jsonObject.getString("fee"),
						jsonObject.getString("id"), jsonObject.getString("imgCount"),
						jsonObject.getString("likeCount"), jsonObject.getString("marrow"),
						jsonObject.getString("phone"), imgs, places, privacy,
						jsonObject.getString("remark"), jsonObject.getString("sequence"),
						jsonObject.getString("times"), jsonObject.getString("tripCountDay"),
						jsonObject.getString("tripName"), jsonObject.getString("video")));
			}
			// page advances after any parse that succeeds, even an empty one; a JSONException
			// skips this, so the same page is requested again next time.
			page += 1;
			// The length counts skipped private entries too, so a full page of 15 keeps the footer
			// even if fewer rows were shown.
			if (mListView.getFooterViewsCount() == 0 && array.length() >= 15) {
				mListView.addFooterView(mFoodView);
			}
			if (array.length() < 15) {
				mListView.removeFooterView(mFoodView);
			}
			if (array.length() == 0 && datas.isEmpty()) {
				Utils.showShortToast(mActivity, "亲，还没有你想要的游记，去抢个沙发吧。");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs after the catch so the list and spinner settle even when parsing fails.
		adapter.notifyDataSetChanged();
		mSwipeRefreshLayout.setRefreshing(false);
	}
}
