/*
 * Shows the signed-in user's followed people as a paged list with pull-to-refresh and a
 * tap-to-load-more footer. onCreate builds the adapter over myAttentionList, wires the views and
 * listeners, then calls getDatas(false). getDatas posts the user's phone and the current page,
 * turns the JSON array reply into NearFriends entries appended to that list, and advances page.
 * onRefresh resets page to 1 and reloads from scratch, while the footer's LoadMore calls
 * getDatas(true) to append the next page. setRefreshing and loadOver bracket each request, locking
 * the swipe gesture while it runs.
 */
package com.vellebex.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.adapter.NearFriendsAdapter;
import com.vellebex.dialog.MessageDialog;
import com.vellebex.dialog.SimpleListDialog;
import com.vellebex.entity.Entity;
import com.vellebex.entity.NearFriends;
import com.vellebex.fragment.passport.ALookMe;
import com.vellebex.util.ServiceUtils;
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
 * 我的关注
 */
public class MyAttentionActivity extends BaseActivity implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener,MyFoodView.onLoadMoreClickListener{
	ListView listView;    //列表
	private List<Entity> myAttentionList = new ArrayList<>();
	private NearFriendsAdapter adapter;               //关注列表适配器
	
	/**
	 * Next page to request; starts at 1 and grows only after a reply parses fully.
	 */
	private int page = 1;                                  //当前页数
	/**
	 * Footer offering more rows; attached only when a page returns 15 or more entries.
	 */
	private MyFoodView mFoodView;                     //脚部view
	private SwipeRefreshLayout mSwipeRefreshLayout; 
	
	private MessageDialog dialog;
	private String[] operation = {"删除"};
	private String rphone;
	
	ImageView topBack;
	TextView topText,text;

	private ImageButton lookMe;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_listview1);
		
		// Created before initViews because initViews sets it on the list.
		adapter = new NearFriendsAdapter(mApplication, MyAttentionActivity.this, myAttentionList);       //初始化adapter
		
		initViews();           //初始化
		initEvents();          //注册
		getDatas(false);       //获取数据
	}

	/***** 初始化 *****/
	@Override
	protected void initViews() {
		mFoodView = new MyFoodView(MyAttentionActivity.this);
		mFoodView.setOnLoadMoreClickListener(this);
		
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_container);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.comm_1,
				R.color.comm_2, R.color.list_bg, R.color.top_box);
		lookMe = (ImageButton)findViewById(R.id.lookMe);
		lookMe.setVisibility(View.VISIBLE);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		
		listView = (ListView)findViewById(R.id.mListView);
		topBack = (ImageView)findViewById(R.id.head_break);
		topText = (TextView)findViewById(R.id.top_text_middle);
		text = (TextView)findViewById(R.id.text);
		
		topBack.setVisibility(View.VISIBLE);            //返回按钮
		topText.setText("我的关注");                     //标题
		
		listView.setAdapter(adapter);
	}
	
	/*** 注册 ***/
	@Override
	protected void initEvents() {
		lookMe.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Uses the base class's startActivity overload that takes a class.
				startActivity(ALookMe.class);
			}
		});
		topBack.setOnClickListener(this);               //返回按钮注册
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This list has no header row, so position indexes myAttentionList directly.
				NearFriends attention = (NearFriends) myAttentionList.get(position);
				ServiceUtils sUtils = new ServiceUtils(MyAttentionActivity.this,mApplication);
				String action = "friends";
				// Passes the person's phone, two nulls and the action string "friends".
				sUtils.post(attention.getPhone(), null, null, action);				
			}
		});
		
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Returning false leaves the long press unconsumed, so it has no effect here.
				return false;
			}
			
		});
	}
	
	/*** 点击事件 ***/
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.head_break:
				finish();    //返回
				break;
		}
	}
	
	/**
	 * 获取数据
	 * @param isLoadMosst 是否是加载更多  true 是   false 不是
	 */
	public void getDatas(boolean isLoadMosst){	
		// Without a signed-in user nothing happens, not even the refresh spinner.
		if(mApplication.user != null){
			// The footer is taken off at the start of every request, and a successful reply
			// decides whether it comes back.
			if(listView.getFooterViewsCount() > 0){
				listView.removeFooterView(mFoodView);
			}				
			// A refresh clears the existing rows, while load-more keeps them and appends the next
			// page.
			if(!isLoadMosst){
				myAttentionList.clear();           //清空
				adapter.notifyDataSetChanged();    //刷新
			}
			// Shows the spinner and disables the swipe gesture until loadOver.
			setRefreshing();					
			
			final String url = "http://203.0.113.1:9000/driving/serviceController.do?action&";         //网络连接
	    	AjaxParams params = new AjaxParams();         
	    	params.put("f", "62");                             //上传标识
	    	params.put("phone", mApplication.user.getPhone());    //手机号码
	    	params.put("page", page + "");                        //页号
	    	
	    	FinalHttp fh = new FinalHttp();  
	    	fh.configTimeout(10000);
	    	
	    	fh.post(url, params, new AjaxCallBack<Object>() {
	    		public void onFailure(Throwable t, int errorNo, String strMsg) {
	    			super.onFailure(t, errorNo, strMsg);
	    			showShortToast("服务器连接失败");
	    			loadOver();
	    		}

	    		public void onSuccess(Object object) {
	    			
	    			String string = object.toString();
	    			// Any reply containing the substring empty counts as no data: the hint text is
	    			// shown and the rows are left unchanged.
	    			if(string.contains("empty")){   //返回为无数据
	    				text.setVisibility(View.VISIBLE);  //设置提示为可见
	    				loadOver();
	    			}
	    			else{
	    				try {
	    					JSONArray datas = new JSONArray(string);   //JSON数组
	    					for(int i=0;i<datas.length();i++){
	    						JSONObject obj = datas.getJSONObject(i);    //当前对象
	    						String phone = obj.getString("phone");                       //用户电话号码
	        					String name = obj.getString("name");                        //用户姓名
	        					String sex = obj.getString("sex");                          //用户性别
	        					String job = obj.getString("job");                          //用户工作
	        					String age = obj.getString("age");                          //用户年龄
	        					String sign = obj.getString("sign");                        //用户签名
	        					String integral = obj.getString("integral");                 //用户积分
	        					String gowiths = obj.getString("gowiths");
	        					String endSay = obj.getString("endSay");
	        					String status = obj.getString("status");
	        					
	        					// notes and saying are optional and stay null. A missing required
	        					// key throws, keeping rows already added from this reply but not
	        					// advancing page.
	        					String notes = null;
	        					if(obj.has("notes")){
	        						notes = obj.getString("notes");                         //用户备注
	        					}
	        					String saying = null;
	        					if(obj.has("saying")){
	        						saying = obj.getString("saying");                          //用户说
	        					}
	        					NearFriends fri = new NearFriends(phone,null, name, null,
	        							age, sex, job, sign, null, integral, gowiths,
	        							notes, saying, endSay, status, 0.0,0.0);   //保存在entity
	        					myAttentionList.add(fri);                                    //保存
	    					}
	    					// For example, the first load sends page 1 and leaves page at 2, so
	    					// the next LoadMore requests page 2.
	    					page += 1;
	    					
	    					//脚部视图
	    					if(listView.getFooterViewsCount() == 0 && datas.length() >= 15){
	    						listView.addFooterView(mFoodView);
	    					}
	    					else if(listView.getFooterViewsCount() > 0){
    							listView.removeFooterView(mFoodView);
    						}
	    					adapter.notifyDataSetChanged();
	    					loadOver();
	    					
	    				} catch (JSONException e) {
	    					loadOver();
	    					showShortToast("数据加载错误");
	    				}
	    			}

	    		};
			});
		}
	}
	
	/*** 加载结束 ***/
	private void loadOver() {
		// Stops the spinner and re-enables the swipe that setRefreshing disabled, on every
		// outcome, so the screen never stays locked.
		mSwipeRefreshLayout.setRefreshing(false);
		mSwipeRefreshLayout.setEnabled(true);
		mFoodView.loadOver(false);
	}
	
	private void setRefreshing() {
		mSwipeRefreshLayout.setRefreshing(true);
		mSwipeRefreshLayout.setEnabled(false);
	}
	
	/* 下拉刷新加载数据 */
	@Override
	public void onRefresh() {
		// Resets page before reloading, so the cleared list refills from the first page.
		page = 1;
		getDatas(false);
	}
	
	/* 脚部点击加载更多 */
	@Override
	public void LoadMore() {
		getDatas(true);
	}
	
	private class OnSimpleListItemClickListener implements
			SimpleListDialog.onSimpleListItemClickListener {
		@Override
		public void onItemClick(int position) {
			// Only position 1 acts, opening a confirm dialog with this activity as its listener;
			// other positions do nothing.
			switch (position) {
			case 1:      //删除
				dialog = new MessageDialog(MyAttentionActivity.this, "操作",
						"删除聊天记录？", "确定", "取消", true, 
						true, false, MyAttentionActivity.this);
				dialog.show();
				break;
			}

		}
	}
	
	

}
