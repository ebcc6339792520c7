/*
 * Lists the results of a keyword place search in a pull-to-refresh list and opens a route screen
 * for a tapped result. The rows live in the shared mApplication.ScenicarrayList, and
 * mApplication.index serves as the page counter. A PoiKeywordSearchActivity helper is built with
 * the keyword and this screen's handler. Message 1 refreshes the adapter over the shared list, and
 * message -1 ends the refresh without a footer. Every exit path clears the shared list and resets
 * the index, so the next search starts empty.
 */
package com.vellebex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.adapter.BaiDuMapQueryAdapter;
import com.vellebex.entity.Location;
import com.vellebex.entity.ScenicSpots;
import com.vellebex.map.PoiKeywordSearchActivity;
import com.vellebex.map.RouteActivity;
import com.vellebex.view.RefreshListView;

public class ActivityGaoDeMapKeyQuery extends BaseActivity implements
		RefreshListView.OnRefreshListener, RefreshListView.OnCancelListener {

	public RefreshListView listView;
	private String keyWord = null;
	PoiKeywordSearchActivity activity;
	public BaiDuMapQueryAdapter adapter;
	private TextView title;
	private ImageView imgBreak;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ambitus_query);
		keyWord = super.getIntent().getStringExtra("keyWord");
		// The shared list is cleared before the adapter is built over it, so results from a
		// previous search never appear.
		mApplication.ScenicarrayList.clear();
		initViews();
		initEvents();
		// The header is put into state 2 and redrawn straight away, before any pull by the user.
		listView.mState = 2;
		listView.changeHeaderViewByState();
	}

	@Override
	protected void initViews() {
		imgBreak = (ImageView) super.findViewById(R.id.head_break);
		imgBreak.setVisibility(View.VISIBLE);

		title = (TextView) super.findViewById(R.id.top_text_middle);
		title.setText(keyWord);

		listView = (RefreshListView) super
				.findViewById(R.id.ambitus_query_listview);
		adapter = new BaiDuMapQueryAdapter(mApplication, this,
				mApplication.ScenicarrayList, keyWord);
		listView.setAdapter(adapter);

		activity = new PoiKeywordSearchActivity(mApplication, this, keyWord,
				handler);
	}

	@Override
	protected void initEvents() {
		listView.setOnRefreshListener(this);
		listView.setOnCancelListener(this);
		imgBreak.setOnClickListener(clickListener);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Position 0 is treated as the list header, so position 1 maps to list index 0;
				// the bounds check also drops taps past the data, such as on the footer.
				if (position > 0 && position - 1 < mApplication.ScenicarrayList.size()) {
					ScenicSpots scenic = mApplication.ScenicarrayList
							.get(position - 1);

					// Each result must carry a Location under "scenicLocation", because it is read
					// without a null check.
					Bundle bundle = scenic.getScenicLocation();

					Location scenicLocation = (Location) bundle
							.getParcelable("scenicLocation");

					double Latitude = scenicLocation.getLatitude();
					double Longitude = scenicLocation.getLongitude();
					Intent intent = new Intent(ActivityGaoDeMapKeyQuery.this,
							RouteActivity.class);
					intent.putExtra("lat", Latitude);
					intent.putExtra("lng", Longitude);
					startActivity(intent);
				}
			}
		});
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Unlike onBackPressed, this path does not call clearAsyncTask.
			mApplication.ScenicarrayList.clear();
			mApplication.index = 0;
			finish();
		}
	};

	@Override
	public void onBackPressed() {
		mApplication.ScenicarrayList.clear();
		mApplication.index = 0;
		clearAsyncTask();
		finish();
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case -1:
				listView.onRefreshComplete();
				listView.removeFooterView(listView.mFootView);
				listView.onLoadMoreComplete(false);
				break;

			case 1:
				if (adapter != null)

				{
					if (!mApplication.ScenicarrayList.isEmpty()
							&& mApplication.ScenicarrayList.size() >= 10) {
						// The footer is offered only once at least 10 rows are held, so 9 results
						// show no "load more"; the count check keeps it from being added twice.
						if (listView.getFooterViewsCount() < 1) {
							listView.addFooterView(listView.mFootView);
						}
					}

					adapter.notifyDataSetChanged();
					listView.onRefreshComplete();
					listView.onLoadMoreComplete(false);
				}

				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCancel() {
		// A cancel only closes the header and leaves the list and page index unchanged.
		listView.onRefreshComplete();
	}

	@Override
	public void onRefresh() {
		// Resetting the index and clearing the list before doSearchQuery restarts the search from
		// its first page, and the notify call keeps the adapter from showing the removed rows.
		mApplication.index = 0;
		mApplication.ScenicarrayList.clear();
		listView.removeFooterView(listView.mFootView);
		adapter.notifyDataSetChanged();
		activity.doSearchQuery();
	}

	@Override
	public void onLoadMore() {
		// Unlike onRefresh, this keeps the index and the current rows, so further results are
		// appended through the handler's message 1.
		activity.nextButton();
	}
}
