/*
 * Builds a dialog layout entirely in code: a white vertical column with a title, a 1-pixel
 * divider, a content frame and a row of two buttons. The title, divider, buttons and button row
 * start GONE. They appear only when setTitle gets non-empty text or setButton1/setButton2 is
 * called, so an unused part takes no space. Both buttons route through onClick, which calls the
 * stored DialogInterface listener or, if there is none, dismisses.
 */
package com.vellebex;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 通用Dialog基类<br>
 * 标题、标题下的分割线、内容区（setDialogContentView）和两个按钮（setButton1/setButton2），
 * 界面在代码中创建。
 */
public class BaseDialog extends Dialog implements View.OnClickListener {

	protected Context mContext;
	/** 内容区布局参数 */
	protected ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);

	private LinearLayout mRootLayout;
	private TextView mTitleView;
	private View mTitleLine;
	private FrameLayout mContentLayout;
	private LinearLayout mButtonLayout;
	private Button mButton1;
	private Button mButton2;
	private DialogInterface.OnClickListener mOnClickListener1;
	private DialogInterface.OnClickListener mOnClickListener2;

	public BaseDialog(Context context) {
		super(context, R.style.dialog);
		mContext = context;
		createViews();
		// createViews must run first; mRootLayout is null until it does.
		setContentView(mRootLayout);
	}

	/**
	 * Converts dp to pixels and cuts off the fraction. For example, 12dp at density 1.33 gives
	 * 15.96, which becomes 15px.
	 */
	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				value, mContext.getResources().getDisplayMetrics());
	}

	private void createViews() {
		mRootLayout = new LinearLayout(mContext);
		mRootLayout.setOrientation(LinearLayout.VERTICAL);
		mRootLayout.setBackgroundColor(Color.WHITE);
		// Multiplication happens before division, so a 1080px-wide screen gives 1080 * 4 / 5 =
		// 864px minimum width.
		mRootLayout.setMinimumWidth(mContext.getResources().getDisplayMetrics().widthPixels * 4 / 5);

		mTitleView = new TextView(mContext);
		mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		mTitleView.setTextColor(Color.BLACK);
		mTitleView.setGravity(Gravity.CENTER_VERTICAL);
		mTitleView.setPadding(dp(16), dp(12), dp(16), dp(12));
		mTitleView.setVisibility(View.GONE);
		mRootLayout.addView(mTitleView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		mTitleLine = new View(mContext);
		mTitleLine.setBackgroundColor(Color.LTGRAY);
		mTitleLine.setVisibility(View.GONE);
		// The height of 1 is a raw pixel, not dp, so the line stays one pixel thick on every
		// density.
		mRootLayout.addView(mTitleLine, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 1));

		mContentLayout = new FrameLayout(mContext);
		mRootLayout.addView(mContentLayout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		mButtonLayout = new LinearLayout(mContext);
		mButtonLayout.setOrientation(LinearLayout.HORIZONTAL);
		mButtonLayout.setVisibility(View.GONE);
		mButton1 = new Button(mContext);
		mButton1.setVisibility(View.GONE);
		mButton1.setOnClickListener(this);
		mButton2 = new Button(mContext);
		mButton2.setVisibility(View.GONE);
		mButton2.setOnClickListener(this);
		// Width 0 with weight 1 on each button splits the row equally. When one button is GONE it
		// takes no space, and the other fills the whole row.
		mButtonLayout.addView(mButton1, new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		mButtonLayout.addView(mButton2, new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		mRootLayout.addView(mButtonLayout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 创建一个显示文字信息的对话框
	 */
	public static BaseDialog getDialog(Context context, String title,
			String message) {
		BaseDialog dialog = new BaseDialog(context);
		// This goes through the overridden setTitle, so a null or empty title keeps the title and
		// divider hidden.
		dialog.setTitle(title);
		TextView messageView = new TextView(context);
		messageView.setText(message);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		messageView.setTextColor(Color.DKGRAY);
		messageView.setPadding(dialog.dp(16), dialog.dp(16), dialog.dp(16),
				dialog.dp(16));
		// A static method of this class may reach the private dp and mContentView of the new
		// instance.
		dialog.mContentLayout.addView(messageView, dialog.mParams);
		return dialog;
	}

	@Override
	public void setTitle(CharSequence title) {
		// The divider follows the title here; setTitleLineVisibility can change it afterwards.
		if (title != null && title.length() > 0) {
			mTitleView.setText(title);
			mTitleView.setVisibility(View.VISIBLE);
			mTitleLine.setVisibility(View.VISIBLE);
		} else {
			mTitleView.setVisibility(View.GONE);
			mTitleLine.setVisibility(View.GONE);
		}
	}

	@Override
	public void setTitle(int titleId) {
		setTitle(mContext.getText(titleId));
	}

	/** 标题下分割线是否显示 */
	public void setTitleLineVisibility(int visibility) {
		// Lets the divider be hidden while a title still shows, or the other way round.
		mTitleLine.setVisibility(visibility);
	}

	/**
	 * 将布局填充到内容区（替换原有内容）
	 */
	public void setDialogContentView(int layoutResID) {
		// Inflating with attachToRoot false keeps the layout_* attributes from the XML but does
		// not attach the view. The frame is then cleared, so each call replaces the earlier
		// content.
		View view = LayoutInflater.from(mContext).inflate(layoutResID,
				mContentLayout, false);
		mContentLayout.removeAllViews();
		mContentLayout.addView(view);
	}

	public void setDialogContentView(int layoutResID,
			ViewGroup.LayoutParams params) {
		View view = LayoutInflater.from(mContext).inflate(layoutResID,
				mContentLayout, false);
		mContentLayout.removeAllViews();
		// The given params replace whatever layout_* attributes the XML declared.
		mContentLayout.addView(view, params);
	}

	public void setButton1(CharSequence text,
			DialogInterface.OnClickListener listener) {
		mButton1.setText(text);
		mButton1.setVisibility(View.VISIBLE);
		mButtonLayout.setVisibility(View.VISIBLE);
		// A null listener is allowed; the button then simply dismisses the dialog.
		mOnClickListener1 = listener;
	}

	public void setButton2(CharSequence text,
			DialogInterface.OnClickListener listener) {
		mButton2.setText(text);
		mButton2.setVisibility(View.VISIBLE);
		mButtonLayout.setVisibility(View.VISIBLE);
		mOnClickListener2 = listener;
	}

	@Override
	public void onClick(View v) {
		if (v == mButton1) {
			if (mOnClickListener1 != null) {
				// Button 1 reports BUTTON_POSITIVE and button 2 reports BUTTON_NEGATIVE. When a
				// listener is set the dialog is not dismissed automatically, so the listener must
				// call dismiss itself if it wants the dialog to close.
				mOnClickListener1.onClick(this, DialogInterface.BUTTON_POSITIVE);
			} else {
				dismiss();
			}
		} else if (v == mButton2) {
			if (mOnClickListener2 != null) {
				mOnClickListener2.onClick(this, DialogInterface.BUTTON_NEGATIVE);
			} else {
				dismiss();
			}
		}
	}
}
