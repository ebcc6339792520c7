package com.vellebex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 带悬浮栏的ScrollView。
 * <p>
 * Every scroll reports its scrollY to the OnScrollListener. The page has a cover image with a
 * menu bar (the flow view) under it, and outside the scroll view a copy of that bar (the head
 * view) under the title bar. Once the cover has scrolled up under the title bar, the copy is
 * shown and the bar in the page is hidden; scrolling back down swaps them again.
 */
public class MyScrollView extends ScrollView {
	private OnScrollListener onScrollListener;
	private ImageView mTopImage;
	private LinearLayout mFlowView;
	private LinearLayout mHeadView;
	private int mHeadHeight;

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	/**
	 * @param topImage 页面顶部的封面图
	 * @param flowView 封面图下方、随页面滚动的菜单栏
	 */
	public void listenerFlowViewScrollState(ImageView topImage, LinearLayout flowView) {
		this.mTopImage = topImage;
		this.mFlowView = flowView;
		updateFlowView(getScrollY());
	}

	/**
	 * @param headView 标题栏下方悬浮的菜单栏
	 * @param headHeight 标题栏高度
	 */
	public void setHeadView(LinearLayout headView, int headHeight) {
		this.mHeadView = headView;
		this.mHeadHeight = headHeight;
		updateFlowView(getScrollY());
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener != null) {
			onScrollListener.onScroll(t);
		}
		updateFlowView(t);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		updateFlowView(getScrollY());
	}

	private void updateFlowView(int scrollY) {
		if (mTopImage == null || mFlowView == null || mHeadView == null) {
			return;
		}
		// 封面图底部滚到标题栏下方时显示悬浮栏
		int imageBottom = getTopInContent(mTopImage) + mTopImage.getHeight();
		if (imageBottom - scrollY <= mHeadHeight) {
			mHeadView.setVisibility(View.VISIBLE);
			mFlowView.setVisibility(View.INVISIBLE);
		} else {
			mHeadView.setVisibility(View.GONE);
			mFlowView.setVisibility(View.VISIBLE);
		}
	}

	/** view在滚动内容中的纵坐标 */
	private int getTopInContent(View view) {
		int top = 0;
		View v = view;
		while (v != null && v != this) {
			top += v.getTop();
			v = v.getParent() instanceof View ? (View) v.getParent() : null;
		}
		return top;
	}

	public interface OnScrollListener {
		void onScroll(int scrollY);
	}
}
