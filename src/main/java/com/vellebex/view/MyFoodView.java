package com.vellebex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 列表底部的“加载更多”：点击后显示加载中并回调LoadMore()，加载期间再点击无效，
 * 调用方加载结束后调用loadOver()恢复。
 */
public class MyFoodView extends LinearLayout implements View.OnClickListener {
	private ProgressBar mProgressBar;
	private TextView mTextView;
	private boolean isLoading;
	private boolean isNoMore;
	private onLoadMoreClickListener loadMoreClickListener;

	public MyFoodView(Context context) {
		super(context);
		init(context);
	}

	public MyFoodView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyFoodView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density + 0.5f);
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER);
		setPadding(0, pad, 0, pad);
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mProgressBar.setVisibility(View.GONE);
		addView(mProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mTextView = new TextView(context);
		mTextView.setPadding(pad, 0, 0, 0);
		mTextView.setText("点击加载更多");
		addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (isLoading || isNoMore || loadMoreClickListener == null) {
			return;
		}
		isLoading = true;
		mProgressBar.setVisibility(View.VISIBLE);
		mTextView.setText("正在加载...");
		loadMoreClickListener.LoadMore();
	}

	/**
	 * 加载结束
	 * @param isNoMore true时显示没有更多，点击不再加载
	 */
	public void loadOver(boolean isNoMore) {
		isLoading = false;
		this.isNoMore = isNoMore;
		mProgressBar.setVisibility(View.GONE);
		mTextView.setText(isNoMore ? "没有更多了" : "点击加载更多");
	}

	public void setOnLoadMoreClickListener(onLoadMoreClickListener loadMoreClickListener) {
		this.loadMoreClickListener = loadMoreClickListener;
	}

	public interface onLoadMoreClickListener {
		void LoadMore();
	}
}
