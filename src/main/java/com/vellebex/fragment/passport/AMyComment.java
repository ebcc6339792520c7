/*
 * Builds a page of three comment sections stacked in contentLayout, each a CommonIncliudeComment
 * made from the application, this activity and its own CommentEntity. initViews creates and adds
 * the sections, and initEvents hooks up pull to refresh and the back action.
 */
package com.vellebex.fragment.passport;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.LinearLayout;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.entity.CommentEntity;
import com.vellebex.view.MyActionBar;

public class AMyComment extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{

	private CommonIncliudeComment includeComment1;
	private CommonIncliudeComment includeComment2;
	private CommonIncliudeComment includeComment3;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private LinearLayout contentLayout;
	private MyActionBar myActionBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_my_comment);
		initViews();
		initEvents();
	}
	
	@Override
	protected void initViews() {
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_container);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.comm_1, R.color.comm_2,R.color.list_bg, R.color.top_box);
		contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
		// Each CommentEntity takes four strings passed as given, one entity per section.
		includeComment1 = new CommonIncliudeComment(mApplication,AMyComment.this, new CommentEntity("order_hotel", "酒店", "6", "2"));
		includeComment2 = new CommonIncliudeComment(mApplication,AMyComment.this, new CommentEntity("order_sight", "景区", "1", "3"));
		includeComment3 = new CommonIncliudeComment(mApplication,AMyComment.this, new CommentEntity("order_groupbuy", "活动", "3", "5"));
		// addView appends, so the sections appear top to bottom in the order of these three calls.
		contentLayout.addView(includeComment1.getView());
		contentLayout.addView(includeComment2.getView());
		contentLayout.addView(includeComment3.getView());
		
		myActionBar = (MyActionBar) findViewById(R.id.myActionBar);
		myActionBar.setTitle("我的点评");
	}

	@Override
	protected void initEvents() {
		mSwipeRefreshLayout.setOnRefreshListener(this);
		myActionBar.setOnBreakClickListener(new MyActionBar.OnBreakClickListener() {
			
			@Override
			public void onBreak() {
				
				finish();
			}
		});
	}
	
	
	@Override
	public void onRefresh() {
		// A pull reloads nothing: it only stops the spinner and re-enables the swipe, leaving the
		// three sections as they are.
		mSwipeRefreshLayout.setRefreshing(false);
		mSwipeRefreshLayout.setEnabled(true);
	}
	
	
}
