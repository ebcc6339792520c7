package com.vellebex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * 开关按钮：左（开）、右（关）两种状态，初始为开。
 * <p>
 * A tap switches to the other state, shows that state's text and reports the new state to the
 * listener. setOn() and setOFF() change the state without calling the listener. The button is
 * selected while on, so a selector background can show the state.
 */
public class SwitcherButton extends Button implements View.OnClickListener {

	public enum SwitcherButtonState {
		LEFT, RIGHT
	}

	private SwitcherButtonState mState = SwitcherButtonState.LEFT;
	private String mLeftText = "";
	private String mRightText = "";
	private onSwitcherButtonClickListener mListener;

	public SwitcherButton(Context context) {
		super(context);
		init();
	}

	public SwitcherButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SwitcherButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setOnClickListener(this);
		setSelected(true);
	}

	@Override
	public void onClick(View v) {
		if (mState == SwitcherButtonState.LEFT) {
			setOFF();
		} else {
			setOn();
		}
		if (mListener != null) {
			mListener.onClick(mState);
		}
	}

	public void setLeftText(String text) {
		mLeftText = text;
		updateText();
	}

	public void setRightText(String text) {
		mRightText = text;
		updateText();
	}

	/** 切换到开（左），不回调 */
	public void setOn() {
		mState = SwitcherButtonState.LEFT;
		setSelected(true);
		updateText();
	}

	/** 切换到关（右），不回调 */
	public void setOFF() {
		mState = SwitcherButtonState.RIGHT;
		setSelected(false);
		updateText();
	}

	/**
	 * @return 是否为开
	 */
	public boolean getONState() {
		return mState == SwitcherButtonState.LEFT;
	}

	private void updateText() {
		setText(mState == SwitcherButtonState.LEFT ? mLeftText : mRightText);
	}

	public void setOnSwitcherButtonClickListener(onSwitcherButtonClickListener listener) {
		mListener = listener;
	}

	public interface onSwitcherButtonClickListener {
		void onClick(SwitcherButtonState state);
	}
}
