/*
 * A popup with three edit options. The constructor inflates the edit-message layout at the given
 * size and sets the alpha animation style. initViews binds the three text items and initEvents
 * makes this class their click handler. Each tap forwards to the listener method of the same
 * number, when a listener is set, then dismisses the popup. Callers can relabel the first two
 * items or hide the third.
 */
package com.vellebex.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vellebex.BasePopupWindow;
import com.vellebex.R;

public class EditMyMessagePopupWindow extends BasePopupWindow implements
		View.OnClickListener {
	private TextView editMyMessageText1, editMyMessageText2, editMyMessageText3;
	private onEditMyMessagesPopupItemClickListner editMyMessagesPopupItemClickListner;

	public void setOnEditMyMessagesPopupItemClickListner(
			onEditMyMessagesPopupItemClickListner editMyMessagesPopupItemClickListner) {
		this.editMyMessagesPopupItemClickListner = editMyMessagesPopupItemClickListner;
	}

	public EditMyMessagePopupWindow(Context context, int width, int hight) {
		super(LayoutInflater.from(context).inflate(
				R.layout.include_edit_my_message, null), width, hight);
		setAnimationStyle(R.style.Popup_Animation_Alpha);
	}

	@Override
	public void init() {

	}

	@Override
	public void initViews() {
		editMyMessageText1 = (TextView) findViewById(R.id.editMyMessageText1);
		editMyMessageText2 = (TextView) findViewById(R.id.editMyMessageText2);
		editMyMessageText3 = (TextView) findViewById(R.id.editMyMessageText3);
	}

	@Override
	public void initEvents() {
		editMyMessageText1.setOnClickListener(this);
		editMyMessageText2.setOnClickListener(this);
		editMyMessageText3.setOnClickListener(this);
	}

	/**
	 * Unlike the text setters it has no null check, so initViews must have bound the third item
	 * before it is called.
	 */
	public void setEdit3GONE() {
		editMyMessageText3.setVisibility(View.GONE);
	}

	/**
	 * Does nothing if the item is not bound yet, so text set before initViews is not applied.
	 */
	public void setEdit1Text(String st) {
		if (editMyMessageText1 != null) {
			editMyMessageText1.setText(st);
		}
	}

	public void setEdit2Text(String st) {
		if (editMyMessageText2 != null) {
			editMyMessageText2.setText(st);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.editMyMessageText1:
			if (editMyMessagesPopupItemClickListner != null) {
				editMyMessagesPopupItemClickListner.editMyMessageText1(v);
			}
			break;
		case R.id.editMyMessageText2:
			if (editMyMessagesPopupItemClickListner != null) {
				editMyMessagesPopupItemClickListner.editMyMessageText2(v);
			}
			break;
		case R.id.editMyMessageText3:
			if (editMyMessagesPopupItemClickListner != null) {
				editMyMessagesPopupItemClickListner.editMyMessageText3(v);
			}
			break;
		default:
			break;
		}
		// Closes after any tap, including when no listener is set.
		dismiss();
	}

	public interface onEditMyMessagesPopupItemClickListner {
		public void editMyMessageText1(View v);

		public void editMyMessageText2(View v);

		public void editMyMessageText3(View v);
	}
}
