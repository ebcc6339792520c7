package com.vellebex.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 聊天记录列表：下拉加载更早的记录，与RefreshListView相同。
 * <p>
 * The layout may give the list a bottom padding that keeps the last message clear of the input
 * bar; setNoBottom() drops it when the conversation has no input bar.
 */
public class ChatListView extends RefreshListView {

	public ChatListView(Context context) {
		super(context);
	}

	public ChatListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChatListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 无输入栏时去掉底部留白
	 */
	public void setNoBottom() {
		setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), 0);
	}
}
