/*
 * Shows a pull-to-refresh list of leisure places for the sid passed in the intent. onCreate reads
 * sid and name and calls post, which clears the shared features list, sets the list header's state
 * and requests f=36; each element of the JSON array reply becomes a FindScenicStrategyScenic
 * appended to features, which FeatureAdapter renders. Pulling to refresh repeats post, load-more
 * and cancel do nothing, and tapping a row asks serviceUtils for that place's details.
 */
package com.vellebex.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellebex.BaseApplication;
import com.vellebex.BaseFinalActivity;
import com.vellebex.BaseObjectListAdapter;
import com.vellebex.R;
import com.vellebex.entity.Entity;
import com.vellebex.entity.FindScenicStrategyScenic;
import com.vellebex.util.ServiceUtils;
import com.vellebex.view.RefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RelaxationListActivity extends BaseFinalActivity {
	@ViewInject(click = "topBack", id = R.id.head_break)
	ImageView topBack;
	@ViewInject(id = R.id.top_text_middle)
	TextView topText;
	@ViewInject(id = R.id.feature_list)
	RefreshListView feature_list;
	/**
	 * Filled by post's callback and read by FeatureAdapter; it is changed in place so the adapter
	 * always sees the current contents.
	 */
	List<Entity> features = new ArrayList<Entity>();
	ServiceUtils serviceUtils;
	String sid;

	FeatureAdapter adapter;
	String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feature_list);
		serviceUtils = new ServiceUtils(this, mApplication);
		topBack.setVisibility(View.VISIBLE);
		Intent intent = super.getIntent();
		sid = intent.getStringExtra("sid");
		name = intent.getStringExtra("name");
		topText.setText(name+"休闲娱乐");
		// Runs before adapter is assigned, which is why post checks adapter for null before
		// notifying it.
		post(sid);
		adapter = new FeatureAdapter(mApplication, this, features);
		feature_list.setAdapter(adapter);
		feature_list.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				post(sid);
			}

			@Override
			public void onLoadMore() {
			}
		});
		feature_list.setOnCancelListener(new RefreshListView.OnCancelListener() {
			@Override
			public void onCancel() {
			}
		});
		feature_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position 0 is the list header
				if (position > 0) {
					// Subtracts one to skip the header row: list position 3 maps to features index
					// 2.
					FindScenicStrategyScenic scenic = (FindScenicStrategyScenic) features
							.get(position - 1);
					// The screen title is passed along with the place id.
					serviceUtils.postRelaxationDetails(scenic.getId(),
							topText.getText().toString());
				}
			}
		});
	}

	/**
	 * Clearing first makes a refresh replace the list instead of appending to it; notifying
	 * straight away keeps the adapter's count in step with the emptied list.
	 */
	public void post(String id) {
		features.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// Sets the header state field to 2 and redraws the header for that state; both callbacks
		// later call onRefreshComplete to end it.
		feature_list.mState = 2;
		feature_list.changeHeaderViewByState();

		AjaxParams params = new AjaxParams();
		params.put("f", "36");
		params.put("sid", id);
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(10000);
		fh.post("http://203.0.113.1:9000/driving/serviceController.do?action&", params,
				new AjaxCallBack<Object>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						dismissLoadingDialog();
						feature_list.onRefreshComplete();
					}

					@Override
					public void onSuccess(Object o) {
						String json = o.toString();
						try {
							// The reply must be a JSON array; "ads" is stored as arrived and "fee"
							// as wantGo. A missing key throws JSONException, and the catch still
							// dismisses the dialog and ends the refresh.
							JSONArray jsonArray = new JSONArray(json);
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray
										.getJSONObject(i);
								String id = jsonObject.getString("id");
								String name = jsonObject.getString("name");
								String arrived = jsonObject.getString("ads");
								String wantGo = jsonObject.getString("fee");
								String img = jsonObject.getString("img");
								FindScenicStrategyScenic scenic = new FindScenicStrategyScenic(
										id, name, arrived, wantGo, img);
								features.add(scenic);
							}
							adapter.notifyDataSetChanged();
							dismissLoadingDialog();
							feature_list.onRefreshComplete();
						} catch (JSONException e) {
							dismissLoadingDialog();
							feature_list.onRefreshComplete();
							e.printStackTrace();
						}
					}

				});
	}

	public void topBack(View v) {
		finish();
		overridePendingTransition(activityCloseEnterAnimation,
				activityCloseExitAnimation);
	}

	/**
	 * One default drawable covers loading, empty URI and failed loads; images decode as RGB_565
	 * and are cached in memory and on disc.
	 */
	public class FeatureAdapter extends BaseObjectListAdapter {

		/**
		 * 构造方法
		 */
		public FeatureAdapter(BaseApplication app, Context context,
				List<? extends Entity> data) {
			super(app, context, data);
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.scenic_pic_default)
					.showImageForEmptyUri(R.drawable.scenic_pic_default)
					.showImageOnFail(R.drawable.scenic_pic_default)
					.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
					.cacheOnDisc(true).considerExifParams(true).build();
		}

		/**
		 * 获取View
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a row only when no recycled view is given and keeps the looked-up children
			// in the view's tag, so reused rows skip findViewById.
			HolderView holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_play, null);
				holder = new HolderView();
				holder.icon = (ImageView) convertView
						.findViewById(R.id.play_item_icon);
				holder.name = (TextView) convertView
						.findViewById(R.id.play_item_name);
				holder.price = (TextView) convertView
						.findViewById(R.id.play_item_prices);
				holder.content = (TextView) convertView
						.findViewById(R.id.play_item_content);
				holder.time = (TextView) convertView
						.findViewById(R.id.play_item_time);
				holder.middle = (LinearLayout) convertView
						.findViewById(R.id.play_item_middle);
				holder.stars = (LinearLayout) convertView
						.findViewById(R.id.play_item_star);
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}
			// Every entry is cast to FindScenicStrategyScenic, which holds because post adds only
			// that type.
			FindScenicStrategyScenic recommend = (FindScenicStrategyScenic) mDatas
					.get(position);
			imageLoader
					.displayImage(recommend.getImg(), holder.icon, options);
			holder.name.setText(recommend.getName());
			holder.time.setVisibility(View.GONE);
			// The price shows the fee with a yuan sign, the content line shows the address, and
			// time and stars are hidden for every row.
			holder.price.setText("￥" + recommend.getWantGo());
			holder.stars.setVisibility(View.GONE);
			holder.content.setText(recommend.getArrived());
			return convertView;
		}

	}

	/**
	 * Child views of one item_play row, stored as the row's tag by getView.
	 */
	public class HolderView {
		ImageView icon;
		TextView name;
		TextView price;
		TextView time;
		TextView content;
		LinearLayout middle;
		LinearLayout stars;
	}
}
