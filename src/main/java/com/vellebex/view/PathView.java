package com.vellebex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

/**
 * 展开式菜单：右下角一个开始按钮，点击后菜单项沿四分之一圆弧（从左到上）展开，再点击收起。
 * <p>
 * Tapping an item folds the menu and reports the item and its index. While folded only the start
 * button shows, and the rest of the view lets touches through.
 */
public class PathView extends ViewGroup {
	private ImageButton mStartMenu;
	private View[] mItems = new View[0];
	private boolean isExpanded;
	private OnItemClickListener mOnItemClickListener;
	private int mRadius;
	private int mMargin;

	public PathView(Context context) {
		super(context);
		init(context);
	}

	public PathView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PathView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		mRadius = (int) (120 * density);
		mMargin = (int) (16 * density);
	}

	public void setStartMenu(ImageButton startMenu) {
		if (mStartMenu != null) {
			removeView(mStartMenu);
		}
		mStartMenu = startMenu;
		addView(mStartMenu, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mStartMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setExpanded(!isExpanded);
			}
		});
	}

	public void setItems(View[] items) {
		for (View item : mItems) {
			removeView(item);
		}
		mItems = items;
		for (int i = 0; i < items.length; i++) {
			final int position = i;
			View item = items[i];
			item.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
			addView(item, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setExpanded(false);
					if (mOnItemClickListener != null) {
						mOnItemClickListener.onItemClick(v, position);
					}
				}
			});
		}
		// 开始按钮在最上层
		if (mStartMenu != null) {
			mStartMenu.bringToFront();
		}
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.mOnItemClickListener = onItemClickListener;
	}

	private void setExpanded(boolean expanded) {
		isExpanded = expanded;
		for (View item : mItems) {
			item.setVisibility(expanded ? View.VISIBLE : View.GONE);
		}
		if (mStartMenu != null) {
			mStartMenu.setRotation(expanded ? 45 : 0);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		int desired = mRadius + mMargin * 4;
		if (mStartMenu != null) {
			desired += mStartMenu.getMeasuredWidth();
		}
		setMeasuredDimension(resolveSize(desired, widthMeasureSpec),
				resolveSize(desired, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (mStartMenu == null) {
			return;
		}
		int w = mStartMenu.getMeasuredWidth();
		int h = mStartMenu.getMeasuredHeight();
		int right = r - l - getPaddingRight() - mMargin;
		int bottom = b - t - getPaddingBottom() - mMargin;
		mStartMenu.layout(right - w, bottom - h, right, bottom);
		float cx = right - w / 2f;
		float cy = bottom - h / 2f;
		int count = mItems.length;
		for (int i = 0; i < count; i++) {
			View item = mItems[i];
			// 从正左（180度）到正上（270度）
			double angle = Math.toRadians(count == 1 ? 225 : 180 + 90.0 * i / (count - 1));
			int iw = item.getMeasuredWidth();
			int ih = item.getMeasuredHeight();
			int left = Math.round((float) (cx + mRadius * Math.cos(angle)) - iw / 2f);
			int top = Math.round((float) (cy + mRadius * Math.sin(angle)) - ih / 2f);
			item.layout(left, top, left + iw, top + ih);
		}
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}
}
