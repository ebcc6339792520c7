/*
 * Shows the signed-in user's comments in a pull-to-refresh list that is fetched from the server
 * one page at a time. getDatas posts the phone number and current page, then appends each parsed
 * JSON entry to myCommentList and refreshes the adapter. onRefresh restarts at page 1 with an
 * emptied list, and onLoadMore keeps the rows and asks for the next page. Every response path ends
 * in loadOver, and tapping a row passes that comment's eid to ServiceUtils.CheckTheTravel.
 */
package com.vellebex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.adapter.MyCommentAdapter;
import com.vellebex.entity.Entity;
import com.vellebex.entity.MyComment;
import com.vellebex.util.ServiceUtils;
import com.vellebex.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutMeMyComment extends BaseActivity implements View.OnClickListener,RefreshListView.OnRefreshListener,RefreshListView.OnCancelListener {
	RefreshListView listView;
	List<Entity> myCommentList=new ArrayList<Entity>();
	MyCommentAdapter adapter;
	ImageView topBack;
	TextView topText ;
	TextView text ;
	/**
	 * Next page to request; it rises by one after each parsed response and goes back to 1 only in
	 * onRefresh.
	 */
	int page=1;
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.refresh_listview_have_word);
		adapter = new MyCommentAdapter(mApplication, this, myCommentList);
    	initViews();
    	initEvents();
    	getDatas(false);
    }
	protected void initViews() {
		listView=(RefreshListView) findViewById(R.id.refresh_list);
		topBack=(ImageView) findViewById(R.id.head_break);
		topText = (TextView) findViewById(R.id.top_text_middle);
		text  = (TextView) findViewById(R.id.text );
		topBack.setVisibility(View.VISIBLE);
		topText.setText("我的点评");
		listView.setAdapter(adapter);
	}
	protected void initEvents() {
		topBack.setOnClickListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnCancelListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// List positions are one ahead of list indexes, so position 0 opens nothing and
				// position 3 opens myCommentList.get(2); the size check drops taps past the last
				// comment.
				if(arg2>0&&arg2-1<myCommentList.size()){
					MyComment comment=(MyComment) myCommentList.get(arg2-1);
					new ServiceUtils(AboutMeMyComment.this,mApplication).CheckTheTravel(mApplication, AboutMeMyComment.this, comment.getId());
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_break:
			finish();
			break;
		default:
			break;
		}
	}
	
	public void getDatas(final boolean isLoadMost) {
		if(mApplication.user==null)
			return;
		// A fresh load empties the list first, so rows from the previous load are not left in
		// front of the new first page.
		if(!isLoadMost){
				myCommentList.clear();
				adapter.notifyDataSetChanged();
		}
		listView.mState=2;
		listView.changeHeaderViewByState();
		AjaxParams params = new AjaxParams();
		params.put("f","66");
		params.put("phone", mApplication.user.getPhone());
		params.put("page", page+"");
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(10000);
		fh.post("http://203.0.113.1:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				showShortToast("服务器连接失败");
				loadOver();
			}

			@Override
			public void onSuccess(Object o) {
				String json = o.toString();
				// Any reply containing "empty" counts as no rows. The empty-state text shows only
				// if nothing was loaded before, so a load-more past the last page keeps the rows
				// already shown.
				if(json.contains("empty")){//数据为空
						text.setVisibility(myCommentList.isEmpty()?View.VISIBLE:View.GONE);
						loadOver();
					return;
				}
				try {
					JSONArray jsonArray = new JSONArray(json);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = jsonArray.getJSONObject(i);
						String content = object.getString("content");
						String headImg = object.getString("headImg");
						String time = object.getString("time");
						object.getString("id");
						String eid = object.getString("eid");
						myCommentList.add(new MyComment(content,headImg,time,eid));
					}
					// The page advances only after the whole array parses; a JSONException skips
					// this, so the next load asks for the same page again.
					page++;
					// The footer is the load-more trigger. It is added once 15 or more rows are
					// shown and removed when a page brings fewer than 15: a first page of 15 adds
					// it, and a second page of 6 removes it.
					if(myCommentList.size()>=15&&listView.getFooterViewsCount()<1)
						listView.addFooterView(listView.mFootView);
					if(jsonArray.length()<15){
						listView.removeFooterView(listView.mFootView);
					}
					adapter.notifyDataSetChanged();
					text.setVisibility(myCommentList.isEmpty()?View.VISIBLE:View.GONE);
				} catch (JSONException e) {
					loadOver();
					showShortToast("数据加载错误");
					return;
				}
				loadOver();
			}
		});
	}
	
	
	/**
	 * Closes both the load-more and the refresh state, so either gesture can end here.
	 */
	public void loadOver(){
		listView.onLoadMoreComplete(false);
		listView.onRefreshComplete();
	}

	@Override
	public void onCancel() {
		listView.onRefreshComplete();
	}

	@Override
	public void onRefresh() {
		page=1;
		getDatas(false);
	}

	@Override
	public void onLoadMore() {
		getDatas(true);
	}
}
