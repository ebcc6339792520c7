/*
 * Lists the users who viewed the signed-in user, grouped under headers built from each view's
 * time. getDatas posts the user's phone and page, parses the JSON array reply into items, sorts
 * them, and disposeDatas splits them into LookMeEntity groups appended to datas, the list the
 * adapter shows. setRefreshing and loadOver bracket each request, locking the swipe gesture while
 * one is pending, and a pull calls getDatas again. Tapping a child passes that viewer's phone to
 * ServiceUtils.
 */
package com.vellebex.fragment.passport;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ExpandableListView;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.adapter.LookMeAdapter;
import com.vellebex.entity.Entity;
import com.vellebex.entity.LookMeEntity;
import com.vellebex.entity.LookMeItemEntity;
import com.vellebex.util.ServiceUtils;
import com.vellebex.util.Utils;
import com.vellebex.view.MyActionBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ALookMe extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{

	/**
	 * Shared with LookMeAdapter, so every change to it is followed by notifyDataSetChanged.
	 */
	private List<Entity> datas = new ArrayList<Entity>();
	
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private MyActionBar myTitleBar;
	private ExpandableListView mExpandableListView;
	
	private LookMeAdapter adapter;
	
	/**
	 * Sent with each request; nothing in this class moves it off 1.
	 */
	private int page = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_look_me);
		initViews();
		initEvents();
		getDatas();
	}
	
	@Override
	protected void initViews() {
		
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_container);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.comm_1, R.color.comm_2,R.color.list_bg, R.color.top_box);
		myTitleBar = (MyActionBar) findViewById(R.id.myTitleBar);
		mExpandableListView = (ExpandableListView) findViewById(R.id.mExpandableListView);
		
		myTitleBar.setTitle("谁看过我");
		
		adapter = new LookMeAdapter(this, datas);
		
		mExpandableListView.setAdapter(adapter);
		
	}

	@Override
	protected void initEvents() {
		
		mSwipeRefreshLayout.setOnRefreshListener(this);
		
		myTitleBar.setOnBreakClickListener(new MyActionBar.OnBreakClickListener() {
			
			@Override
			public void onBreak() {
				
				finish();
				
			}
		});
		
		mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,	int groupPosition, long id) {
				
				// Returning true consumes the group click, so groups stay expanded as disposeDatas
				// left them.
				return true;
			}
		});
		
		mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,int groupPosition, int childPosition, long id) {
				
				LookMeItemEntity itemEntity = (LookMeItemEntity) adapter.getChild(groupPosition, childPosition);
				String phone = itemEntity.getPhone();
				
				// The tapped viewer's phone goes to ServiceUtils with the "friends" tag; returning
				// false leaves the click unconsumed.
				new ServiceUtils(ALookMe.this, mApplication).post(phone, null, null, "friends");
				return false;
			}
		});
		
	}
	
	public void getDatas(){
		// Without a signed-in user nothing is cleared or requested.
		if(mApplication.user == null)return;
		// The old groups are dropped before the request, so a reply only ever adds groups to an
		// empty list.
		datas.clear();
		adapter.notifyDataSetChanged();
		// Shows the spinner and disables the swipe, so no second pull can start a parallel
		// request.
		setRefreshing();
		String phone = mApplication.user.getPhone();
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("f",""+104);
		ajaxParams.put("phone",phone);
		ajaxParams.put("page", ""+page);
		
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post("http://203.0.113.10:9000/driving/serviceController.do?action&", ajaxParams,new AjaxCallBack<Object>() {
			
			public void onSuccess(Object t) {
				try {
					JSONArray jsonArray = new JSONArray(t.toString());
					List<LookMeItemEntity> itemEntities = new ArrayList<LookMeItemEntity>();
					// Each element needs location, phone, uname and times; a missing key throws
					// JSONException and ends the load with nothing added.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						String location = jsonObject.getString("location");
						String phone = jsonObject.getString("phone");
						String uname = jsonObject.getString("uname");
						long times = jsonObject.getLong("times");
						LookMeItemEntity itemEntity = new LookMeItemEntity(location, phone, uname, times);
						itemEntities.add(itemEntity);
					}
					try {
						sortTime(itemEntities);
						disposeDatas(itemEntities);
					} catch (Exception e) {
						loadOver();
						e.printStackTrace();
					}
				} catch (JSONException e) {
					loadOver();
				}
			};
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				loadOver();
			}
		});
	}
	
	private void sortTime(List<LookMeItemEntity> itemEntities){
		MyComparator cmp = new MyComparator();
		Collections.sort(itemEntities, cmp);
	}
	
	/**
	 *处理数据，按着时间分组
	 */
	public void disposeDatas(List<LookMeItemEntity> itemEntities) throws Exception{
		List<LookMeItemEntity> item = new ArrayList<LookMeItemEntity>();
		int length = itemEntities.size()-1;
		// a single entry never enters the pairwise loop below
		if(itemEntities.size() == 1){
			item.add(itemEntities.get(0));
			datas.add(new LookMeEntity(Utils.getTime(itemEntities.get(0).getTimes()), item));
		}
		// Walks adjacent pairs, grouping runs whose Utils.getTime strings match; a differing pair
		// closes the current group under the first item's string, and the last pair also closes
		// the final group. For strings A, A, B: length is 2; i=0 adds item 0; i=1 adds item 1,
		// closes A with items 0 and 1, and puts item 2 alone under B. An empty list gives length
		// -1, so no groups are made.
		for(int i=0;i<length;i++){
			LookMeItemEntity itemEntity1 = itemEntities.get(i);
			LookMeItemEntity itemEntity2 = itemEntities.get(i+1);
			
			long t1 = itemEntity1.getTimes();
			long t2 = itemEntity2.getTimes();
			
			String st1 = Utils.getTime(t1);
			String st2 = Utils.getTime(t2);
			
			if(st1.equals(st2)){
				item.add(itemEntity1);
				if(length-1 == i){
					item.add(itemEntity2);
					datas.add(new LookMeEntity(st1, item));
				}
			}else{
				item.add(itemEntity1);
				datas.add(new LookMeEntity(st1, item));
				item = new ArrayList<LookMeItemEntity>();
				if(length-1 == i){
					item.add(itemEntity2);
					datas.add(new LookMeEntity(st2, item));
				}
			}
		}
		loadOver();
		adapter.notifyDataSetChanged();
		// Opens every group, since swallowed group clicks could not open them.
		for(int i=0;i<datas.size();i++){
			mExpandableListView.expandGroup(i);
		}
	}
	
	
	private void setRefreshing(){
		mSwipeRefreshLayout.setRefreshing(true);
		mSwipeRefreshLayout.setEnabled(false);
	}
	
	private void loadOver(){
		mSwipeRefreshLayout.setRefreshing(false);
		mSwipeRefreshLayout.setEnabled(true);
	}
	
	/**
	 * Orders items by their Utils.getTime strings compared in reverse, so greater strings come
	 * first; when Utils.fomatString is false for either string, the pair counts as equal.
	 */
	class MyComparator implements Comparator<LookMeItemEntity>{
		public int compare(LookMeItemEntity lhs, LookMeItemEntity rhs) {
			
			long t1 = lhs.getTimes();
			long t2 = rhs.getTimes();
			
			String xx = null;
			String yy = null;
			try {
				xx = Utils.getTime(t1);
				yy = Utils.getTime(t2);
			} catch (Exception e) {
				e.printStackTrace();
			}
			boolean x = Utils.fomatString(xx);
			boolean y = Utils.fomatString(yy);
			if(x && y){
				return yy.compareTo(xx);
			}
			return 0;
		}
	}
	
	@Override
	public void onRefresh() {
		getDatas();
	} 
	
	
}
