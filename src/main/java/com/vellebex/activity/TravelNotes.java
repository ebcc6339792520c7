/*
 * Lists travel notes or guides for a place, depending on the type and sid in the launching intent,
 * with pull-to-refresh and page-by-page loading. getListDatas posts the type, sid and current
 * page, then appends the returned articles to notesList, which backs the adapter. page begins at
 * 1, goes back to 1 on refresh and rises after each parsed reply. Tapping a row fetches that
 * article's full details, stores them on the application object and opens the details screen. The
 * top-bar write button starts the note editor.
 */
package com.vellebex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.adapter.FeatureDiaryAdapter;
import com.vellebex.entity.Entity;
import com.vellebex.entity.MyArticle;
import com.vellebex.entity.MyArticleDetails;
import com.vellebex.util.Utils;
import com.vellebex.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TravelNotes extends BaseActivity {

	private ImageButton topbarWrite;
	private FeatureDiaryAdapter adapter;
	private List<Entity> notesList = new ArrayList<Entity>();
	private RefreshListView listView;
	/**
	 * Next page to request. For example, after the first load it is 2, so onLoadMore asks for page
	 * 2 and then moves it to 3.
	 */
	private int page = 1;
	private TextView title;
	private ImageButton imgBreak;
	private String sid;
	private String name;
	/**
	 * "0" selects travel notes and "1" selects guides. Any other value, or none, is replaced with
	 * "0" in initViews.
	 */
	String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置ContentView
		super.setContentView(R.layout.refresh_listview_have_word);
		// Must be read before initViews, which uses it to choose the title.
		type = super.getIntent().getStringExtra("type");
		initViews();
		initEvents();
		// Has to follow initViews, because getListDatas uses the adapter and list view created
		// there.
		getListDatas(false);
	}

	@Override
	protected void initViews() {
		topbarWrite = (ImageButton) findViewById(R.id.topbar_write);
		topbarWrite.setVisibility(View.VISIBLE);
		Intent intent = super.getIntent();
		listView = (RefreshListView) findViewById(R.id.refresh_list);
		adapter = new FeatureDiaryAdapter(mApplication, this, notesList, 0);
		title = (TextView) super.findViewById(R.id.top_text_middle);
		imgBreak = (ImageButton) super.findViewById(R.id.head_break);
		imgBreak.setVisibility(View.VISIBLE);
		sid = intent.getStringExtra("sid");
		name = intent.getStringExtra("title");
		// A missing or unknown type leaves the title unset but still falls back to "0" for the
		// request.
		if (type != null && type.equals("0")) {
			title.setText(name + "游记");
		} else if (type != null && type.equals("1")) {
			title.setText(name + "攻略");
		}else {
			type = "0";
		}
		listView.setAdapter(adapter);
	}

	@Override
	protected void initEvents() {
		topbarWrite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The editor opens only when Utils.checkIsLoading returns true.
				if (Utils.checkIsLoading(mApplication, TravelNotes.this)) {
					startActivity(ActivityWriteTravelNotes.class);
				}
			}
		});
		listView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Starts again from the first page. getListDatas(false) clears the current rows.
				page = 1;
				getListDatas(false);
			}

			@Override
			public void onLoadMore() {
				getListDatas(true);
			}
		});
		listView.setOnCancelListener(new RefreshListView.OnCancelListener() {
			@Override
			public void onCancel() {
				listView.onRefreshComplete();
			}
		});
		listView.setOnItemClickListener(onItemClickListener);
		imgBreak.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// Skips the header at position 0 and any row past the data, such as the footer. For
			// example, with 6 notes the footer sits at position 7, and 7 - 1 = 6 is out of range.
			if (arg2 > 0 && arg2 - 1 < notesList.size()) {
				MyArticle model = (MyArticle) notesList.get(arg2 - 1);
				post(model.getId());
			}
		}
	};

	/**
	 * The parameter is an article id, not the place id in the field of the same name. This method
	 * shows a loading dialog and closes it on every outcome.
	 */
	public void post(String sid) {
		Utils.showLoadingDialog(this);
		AjaxParams params = new AjaxParams();
		params.put("f", "19");
		params.put("id", sid);
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(10000);
		fh.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Utils.dismissLoadingDialog();
			}

			@Override
			public void onSuccess(Object t) {
				String json = t.toString();
				try {
					JSONObject jsonObject = new JSONObject(json);
					String id = jsonObject.getString("id");
					String content = jsonObject.getString("content");
					String title = jsonObject.getString("title");
					String uid = jsonObject.getString("uid");
					String uname = jsonObject.getString("uname");
					String times = jsonObject.getString("times");
					String laud = jsonObject.getString("laud");
					String marrow = jsonObject.getString("marrow");
					String clicks = jsonObject.getString("clicks");
					String type = jsonObject.getString("type");
					String img = jsonObject.getString("imgs");
					String[] imgs;
					// Image paths are separated by ";". For example, "a.jpg;b.jpg" becomes two
					// paths. A value without ";" is kept as one path, even when it is empty.
					if (img.contains(";")) {
						imgs = img.split(";");
					} else {
						imgs = new String[1];
						imgs[0] = img;
					}
					String[] imgUrls = new String[imgs.length];
					for (int i = 0; i < imgs.length; i++) {
						// Turns each relative path into a full URL under the server's base path.
						imgUrls[i] = "http://203.0.113.10:9000/driving/" + imgs[i];
					}
					// The details are stored on the application object before the details screen
					// starts.
					mApplication.myArticleDetails = new MyArticleDetails(id, content, title, uid, uname, times, laud,
							marrow, clicks, type, imgUrls);
					Utils.dismissLoadingDialog();
					Intent intent = new Intent(TravelNotes.this, AboutMeMyArticleDetails.class);
					startActivity(intent);
				} catch (JSONException e) {
					Utils.dismissLoadingDialog();
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * With isMore false, the list is cleared and loading starts over. With isMore true, the rows
	 * are kept and the page's results are appended.
	 */
	public void getListDatas(boolean isMore) {
		if (!isMore) {
			notesList.clear();
			adapter.notifyDataSetChanged();
		}
		listView.mState = 2;
		listView.changeHeaderViewByState();
		AjaxParams params = new AjaxParams();
		params.put("f", "18");
		params.put("type", type);
		params.put("sid", sid);
		params.put("page", page + "");
		FinalHttp fh = new FinalHttp();
		// The list request allows 20 seconds, twice the timeout of the detail request.
		fh.configTimeout(20000);
		fh.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				listView.onRefreshComplete();
			}

			@Override
			public void onSuccess(Object t) {
				String json = t.toString();
				// Any reply containing "empty" is read as no results. It only shows a toast, and
				// page is left unchanged.
				if (!json.contains("empty")) {
					try {
						JSONArray jsonArray = new JSONArray(json);
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							String id = jsonObject.getString("id");
							String title = jsonObject.getString("title");
							String headImg = jsonObject.getString("headImg");
							String uname = jsonObject.getString("uname");
							String times = jsonObject.getString("times");
							String laud = jsonObject.getString("laud");
							String marrow = jsonObject.getString("marrow");
							String clicks = jsonObject.getString("clicks");
							String review = jsonObject.getString("review");
							String img = jsonObject.getString("img");
							MyArticle model = new MyArticle(id, title, headImg, uname, times, laud, marrow, clicks,
									review, img);
							notesList.add(model);
						}
						adapter.notifyDataSetChanged();
						listView.onRefreshComplete();
						isLoadMost(isMore);
						// The load-more footer is added once the list holds more than 5 items. The
						// footer count check stops it from being added again on later pages.
						if (notesList.size() > 5 && listView.getFooterViewsCount() < 1) {
							listView.addFooterView(listView.mFootView);
						}
						// The page is advanced only after a reply parses fully. A failed or empty
						// load retries the same page.
						page += 1;
					} catch (JSONException e) {
						listView.onRefreshComplete();
					}
				} else {
					showShortToast("当前无" + name + "游记信息");
					listView.onRefreshComplete();
				}
			}
		});
	}

	/**
	 * Completes a load-more on the list view. Refresh loads are already completed by
	 * onRefreshComplete.
	 */
	public void isLoadMost(boolean isMost) {
		if (isMost) {
			listView.onLoadMoreComplete(false);
		}
	}

}
