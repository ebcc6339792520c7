/*
 * Shows a pull-to-refresh list of items for one place and opens a detail screen for a tapped item.
 * onCreate reads the place id and name from the launching intent, titles the screen and calls
 * post. post clears the shared features list, sends the id to the server and refills that list
 * from the JSON array reply, which FeatureAdapter then draws. Tapping a row calls postDetails,
 * which fetches that item's details, stores them as a single Buy in the application's listBuy and
 * then starts ActivityBuyExamine, so that screen reads what this one stored. Pulling down repeats
 * post with the same id.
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
import com.vellebex.entity.Buy;
import com.vellebex.entity.Entity;
import com.vellebex.entity.FindScenicStrategyScenic;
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

public class MallListActivity extends BaseFinalActivity {

	@ViewInject(id = R.id.feature_list)
	RefreshListView feature_list;
	FeatureAdapter adapter;
	@ViewInject(id = R.id.top_text_middle)
	TextView topText;
	@ViewInject(id = R.id.head_break, click = "topBack")
	ImageView topBack;
	
	/**
	 * Backing list shared by post and FeatureAdapter: post clears and refills this same instance
	 * in place, so every change must be followed by notifyDataSetChanged for the list to redraw.
	 */
	List<Entity> features = new ArrayList<Entity>();
	String sid, name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feature_list);
		topBack.setVisibility(View.VISIBLE);
		
		Intent intent = super.getIntent();
		sid = intent.getStringExtra("sid");
		name = intent.getStringExtra("name");
		// If the intent carries no "name" extra, getStringExtra gives null and string
		// concatenation shows the text null before the suffix.
		topText.setText(name + "特产");
		
		// Runs before the adapter is created, which is why post checks adapter for null before
		// notifying it.
		post(sid);
		
		adapter = new FeatureAdapter(mApplication, this, features);
		feature_list.setAdapter(adapter);
		
		feature_list.setOnRefreshListener(new RefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A pull re-requests with the place id kept from the intent.
				MallListActivity.this.post(sid);
			}

			// Load-more does nothing, since each reply replaces the whole list.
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
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the list's header row, so data rows start at 1 and map to features
				// at position-1; for example, a tap on position 3 opens features.get(2). Taps on
				// the header are ignored.
				if(position > 0){
					FindScenicStrategyScenic scenic = (FindScenicStrategyScenic)features.get(position-1);
					// This local sid shadows the field: it is the tapped item's id, not the place
					// id.
					String sid = scenic.getId();
					postDetails(sid);
				}
			}
		});
		
	}
	
	public void post(String id){	
		// Clearing and notifying first removes old rows while the request is in flight, so each
		// call replaces the list rather than appending to it.
		features.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// Sets the list's header state field directly and redraws the header from it, so the
		// header reflects this load even when post was not started by a pull.
		feature_list.mState = 2;
		feature_list.changeHeaderViewByState();		
		
		final String url = "http://203.0.113.1:9000/driving/serviceController.do?action&";
		AjaxParams params = new AjaxParams();
		params.put("f", "34");
		params.put("id", id);
		
		FinalHttp fh = new FinalHttp();  
    	// Ten seconds, given in milliseconds.
    	fh.configTimeout(10000);
    	
    	fh.post(url, params, new AjaxCallBack<Object>() {
    		// On failure the header spinner stops and the list stays empty, because it was cleared
    		// before sending.
    		public void onFailure(Throwable t, int errorNo, String strMsg) {
    			super.onFailure(t, errorNo, strMsg);
        		dismissLoadingDialog();
        		feature_list.onRefreshComplete();
    		}

    		public void onSuccess(Object object) {
    			String string = object.toString();
    			try {
					JSONArray datas = new JSONArray(string);
					// Each element needs id, name, fee, ads and img; getString throws on a missing
					// key and jumps to the catch. Items added before that point remain: with five
					// elements where the third lacks img, two rows are shown.
					for(int i=0;i<datas.length();i++){
						JSONObject obj = datas.getJSONObject(i);
						String id = obj.getString("id");
						String name = obj.getString("name");
						String fee = obj.getString("fee");
						String ads = obj.getString("ads");
						String img = obj.getString("img");	
						FindScenicStrategyScenic scenic = new FindScenicStrategyScenic(id,name,fee,ads,img);
						features.add(scenic);
					}
					adapter.notifyDataSetChanged();
					
					dismissLoadingDialog();
					feature_list.onRefreshComplete();
					
				} catch (JSONException e) {
					adapter.notifyDataSetChanged();
					dismissLoadingDialog();
					feature_list.onRefreshComplete();
					e.printStackTrace();
				}

    		};
		});
	
	}
	
	public void postDetails(String id){	
		// The shared list is cleared first so ActivityBuyExamine finds only this item; if the
		// request fails, the list stays empty.
		mApplication.listBuy.clear();
		
		showLoadingDialog("数据加载中...");
		final String url = "http://203.0.113.1:9000/driving/serviceController.do?action&";
		AjaxParams params = new AjaxParams();
		params.put("f", "35");
		params.put("id", id);
		
		FinalHttp fh = new FinalHttp();  
    	fh.configTimeout(10000);
    	
    	fh.post(url, params, new AjaxCallBack<Object>() {
    		public void onFailure(Throwable t, int errorNo, String strMsg) {
    			super.onFailure(t, errorNo, strMsg);
        		dismissLoadingDialog();
    		}

    		public void onSuccess(Object object) {
    			String string = object.toString();
    			try {
    				JSONObject datas = new JSONObject(string);
    				String name = datas.getString("name");
					// The five image keys are optional and stay null when absent, while the fields
					// read below are required and throw if missing.
					String img0=null, img1=null, img2=null, img3=null, img4=null;
					if(datas.has("img0")){
						img0 = datas.getString("img0");
					}
					if(datas.has("img1")){
						img1 = datas.getString("img1");
					}
					if(datas.has("img2")){
						img2 = datas.getString("img2");
					}
					if(datas.has("img3")){
						img3 = datas.getString("img3");
					}
					if(datas.has("img4")){
						img4 = datas.getString("img4");
					}
    				String ads = datas.getString("ads");
    				String tel = datas.getString("tel");
    				String price = datas.getString("fee");
    				String times = datas.getString("times");
    				String content = datas.getString("content");
    				    				
    				// The Buy constructor order differs from the read order: content, ads, price,
    				// name, the five images, tel, times.
    				Buy buy = new Buy(content,ads,price,name,img0,img1,img2,img3,img4,tel,times);
    				mApplication.listBuy.add(buy);    			
    				dismissLoadingDialog();
    				
					// Reached only after a full parse; a failed request or a parse error just
					// closes the dialog and stays on this screen.
					Intent intent = new Intent(MallListActivity.this, ActivityBuyExamine.class);
					startActivity(intent);
				} catch (JSONException e) {
					dismissLoadingDialog();
					e.printStackTrace();
				}
    			
    		};
		});
		
	}
	
	/**
	 * 列表适配器
	 */
	public class FeatureAdapter extends BaseObjectListAdapter {
		
		/**
		 * 初始化适配器
		 * @param application Application 扩展类
		 * @param context 上下文
		 * @param datas 数据
		 */
		public FeatureAdapter(BaseApplication application,
				Context context, List<? extends Entity> datas) {
			super(application, context, datas);
			// The default drawable stands in while loading, for an empty URI and on failure.
			// RGB_565 uses 2 bytes per pixel instead of 4. Images are cached in memory and on
			// disk, and EXIF orientation is honoured.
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
			final HolderView holderView;
			
			// View-holder pattern: a new row is inflated once and its child lookups are cached in
			// the tag, while a recycled row reads them back from the tag.
			if(convertView == null){
				new HolderView();
				convertView = mInflater.inflate(R.layout.item_play, null);
				holderView = new HolderView();
				holderView.icon = (ImageView)convertView.findViewById(R.id.play_item_icon);
				holderView.name = (TextView)convertView.findViewById(R.id.play_item_name);
				holderView.price = (TextView)convertView.findViewById(R.id.play_item_prices);
				holderView.content = (TextView)convertView.findViewById(R.id.play_item_content);
				holderView.time = (TextView)convertView.findViewById(R.id.play_item_time);
				holderView.middle = (LinearLayout)convertView.findViewById(R.id.play_item_middle);
				holderView.stars = (LinearLayout)convertView.findViewById(R.id.play_item_star);
				
				holderView.star1 = (ImageView)convertView.findViewById(R.id.star1);
				holderView.star2 = (ImageView)convertView.findViewById(R.id.star2);
				holderView.star3 = (ImageView)convertView.findViewById(R.id.star3);
				holderView.star4 = (ImageView)convertView.findViewById(R.id.star4);
				holderView.star5 = (ImageView)convertView.findViewById(R.id.star5);
				
				convertView.setTag(holderView);
			}
			else{
				holderView = (HolderView)convertView.getTag();
			}
			
			// Rows must be FindScenicStrategyScenic; any other Entity in mDatas throws
			// ClassCastException here.
			FindScenicStrategyScenic scenic = (FindScenicStrategyScenic) mDatas.get(position);                                //当前条目绑定数据
			
			imageLoader.displayImage(scenic.getImg(), holderView.icon, options);    //绑定图片
			holderView.name.setText(scenic.getName());                              //绑定名字
			// This layout is shared with other lists, so the time and star views are hidden here
			// and only icon, name and price are filled.
			holderView.time.setVisibility(View.GONE);
			holderView.stars.setVisibility(View.GONE);					
			holderView.price.setText(scenic.getWantGo());
						
			return convertView;
		}
	}
	
	/**
	 * 列表展示
	 */
	public class HolderView {
		ImageView icon;		/* 头像 */
		TextView name;	  //姓名
		TextView price;
		LinearLayout middle;
		TextView content;
		TextView time;
		LinearLayout stars;

		ImageView star1;   //第1颗星
		ImageView star2;   //第2颗星
		ImageView star3;   //第3颗星
		ImageView star4;   //第4颗星
		ImageView star5;   //第5颗星
	}
	
	/**
	 * Wired by the ViewInject click attribute on head_break; finishes, then applies the base
	 * class's close animations.
	 */
	public void topBack(View v) {
		this.finish();
		this.overridePendingTransition(
				this.activityCloseEnterAnimation,
				this.activityCloseExitAnimation);
	}
}
