/*
 * Shows a pull-to-refresh list of scenic spots for one place whose sid and name arrive in the
 * launching Intent. post() empties the shared features list, puts the list header into its
 * refreshing look and sends a form POST with f=28 and the sid. Its success callback parses a JSON
 * array into FindScenicStrategyScenic rows, appends them to that same list and tells the adapter
 * to redraw. FeatureAdapter binds each row's image, name and two counters, and tapping a row
 * passes that spot's id to ServiceUtils.postScenicDetails.
 */
package com.vellebex.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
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

public class FeatureListActivity extends BaseFinalActivity{
	@ViewInject(id = R.id.feature_list)
	RefreshListView feature_list;
	FeatureAdapter adapter;
	/**
	 * Handed to the adapter once in onCreate; post() only clears and refills this instance and
	 * never replaces it.
	 */
	List<Entity> features=new ArrayList<Entity>();
	String sid;
	String name;
	ServiceUtils serviceUtils;
	@ViewInject(click = "topBack", id = R.id.head_break)
	ImageView topBack;
	@ViewInject(id = R.id.top_text_middle)
	TextView topText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feature_list);
		serviceUtils=new ServiceUtils(this, mApplication);
		topBack.setVisibility(View.VISIBLE);
		Intent i=super.getIntent();
		sid = i.getStringExtra("sid");
		name= i.getStringExtra("name");
		topText.setText(name+"景点");

		// Runs before the adapter is created, which is why post() checks adapter for null; the
		// response callback uses adapter without that check.
		post(sid);

		adapter = new FeatureAdapter(mApplication, this,
				features);
		feature_list.setAdapter(adapter);

		// A pull reloads the whole list from scratch; onLoadMore is empty, so no further pages are
		// ever requested.
		feature_list.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				post(sid);
			}

			@Override
			public void onLoadMore() {

			}
		});
		// Cancelling only resets the header; the request already sent keeps running and its
		// callback still fills the list.
		feature_list.setOnCancelListener(new RefreshListView.OnCancelListener(){

			@Override
			public void onCancel() {
				feature_list.onRefreshComplete();
			}});
		
		feature_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
              
            	 // position 0 is the list header
            	 if(position>0){
            		 // The cast holds because post() adds only FindScenicStrategyScenic rows;
            		 // tapping the first data row gives position 1 and reads features.get(0).
            		 FindScenicStrategyScenic s = (FindScenicStrategyScenic) features.get(position-1);
     				 serviceUtils.postScenicDetails(s.getId(), true);
              }
            }
        });
	}

	
	/** 数据 */
	public void post(String  sid) {
		// The old rows disappear as soon as a reload starts, so a failed request leaves the list
		// empty rather than stale.
		features.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// Sets the header's state field directly and redraws the header for it, since this load
		// may not have started from a user pull.
		feature_list.mState = 2;
		feature_list.changeHeaderViewByState();
		AjaxParams params = new AjaxParams();
		params.put(
				"f",
				"28");
	    params.put("sid", sid);
		FinalHttp fh = new FinalHttp();
		// Requests that get no answer within 10 * 1000 = 10000 ms end in onFailure.
		fh.configTimeout(10 * 1000);
		fh.post("http://203.0.113.1:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>(){

			
			  @Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissLoadingDialog();
				// Ends the refresh state so the list can be pulled again after an error.
				feature_list.onRefreshComplete();
			}


			  @Override
			public void onSuccess(Object o) {
				
				String b=o.toString();
				
				try {
					// The reply must be a top-level JSON array; each object needs all five keys,
					// because getString throws JSONException on a missing one.
					JSONArray jsonArray = new JSONArray(b);

					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject fs = jsonArray.getJSONObject(i);

						String id = fs.getString("id");
						String name = fs.getString("name");
						String arrived = fs.getString("arrived");
						String wantGo = fs.getString("wantGo");
						String img = fs.getString("img");
						
										
						FindScenicStrategyScenic faet = new FindScenicStrategyScenic(
								id, name, arrived, wantGo, img );
						features.add(faet);
					}
					adapter.notifyDataSetChanged();

				
					dismissLoadingDialog();
					feature_list.onRefreshComplete();
				} catch (JSONException e) {
					// Rows parsed before a bad entry stay in features, so this still redraws them
					// and ends the refresh.
					adapter.notifyDataSetChanged();
					dismissLoadingDialog();
					feature_list.onRefreshComplete();
					e.printStackTrace();
				}
			}
		});
	}
	
	public class FeatureAdapter extends BaseObjectListAdapter {
		public FeatureAdapter(BaseApplication ba, Context context,
				List<? extends Entity> datas) {
			super(ba, context, datas);
			// Every load state (loading, empty URI, failure) falls back to the same default
			// picture; RGB_565 uses less memory per pixel than ARGB_8888.
			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.scenic_pic_default)
			.showImageForEmptyUri(R.drawable.scenic_pic_default)
			.showImageOnFail(R.drawable.scenic_pic_default)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.considerExifParams(true)
			.build();
		}




		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holderView;
			// Inflates and looks up the child views only for a new row; a recycled row brings its
			// HolderView back through the tag.
			if (convertView == null) {
				holderView = new HolderView();
				LayoutInflater inflater = (LayoutInflater) FeatureListActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.feature_list_item, null);
				holderView.icon=(ImageView) convertView.findViewById(R.id.ivPicture);
				holderView.name=(TextView)convertView.findViewById(R.id.tvName);
				holderView.arrived=(TextView)convertView.findViewById(R.id.tvBennCount);
				holderView.wantGo=(TextView)convertView.findViewById(R.id.wantGo);
				convertView.setTag(holderView);
			}else{
				holderView = (HolderView) convertView.getTag();
			}
			FindScenicStrategyScenic s = (FindScenicStrategyScenic) mDatas.get(position);
	    	imageLoader.displayImage(s.getImg(), holderView.icon, options);
	    	holderView.name.setText(s.getName());
	    	// Wraps the raw counter strings, so an arrived value of "12" shows as 去过（12）.
	    	holderView.arrived.setText("去过（"+s.getArrived()+"）");
	    	holderView.wantGo.setText("想去（"+s.getWantGo()+"）");
			return convertView;
		}
	}

	public class HolderView {
		ImageView icon;
		TextView name,arrived,wantGo;
	}
	
	/**
	 * Bound by the click attribute on topBack above; closes the screen with the close animations
	 * instead of the default transition.
	 */
	public void topBack(View v){

		finish();
		overridePendingTransition(activityCloseEnterAnimation, activityCloseExitAnimation);
	}
}
