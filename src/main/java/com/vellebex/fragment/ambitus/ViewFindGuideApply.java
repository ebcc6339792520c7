/*
 * Inflates the guide certification form and makes this object the listener for its three photo
 * buttons and six checkboxes. A photo button click records which button was pressed in flag and
 * starts a WriteCamera, while a checkbox change just toasts that checkbox's label. The constructor
 * must run initViews before initEvents, because initEvents uses the fields initViews fills.
 */
package com.vellebex.fragment.ambitus;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;

import com.vellebex.BaseApplication;
import com.vellebex.R;
import com.vellebex.util.Utils;
import com.vellebex.util.WriteCamera;

/**
 * 导游认证
 */
public class ViewFindGuideApply implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	protected BaseApplication mApplication;
	protected Context mContext;
	protected Activity mActivity;
	protected View mView;

	/**
	 * Set to 1, 2 or 3 by onClick to match addImg1, addImg2 or addImg3; it stays 0 until a photo
	 * button is clicked.
	 */
	protected int flag;//用来判断哪个控件需要拍照。
	protected ImageButton addImg1, addImg2, addImg3;
	protected CheckBox chekc1, chekc2, chekc3, chekc4, chekc5, chekc6;

	public ViewFindGuideApply(BaseApplication application, Context context, Activity activity) {
		mActivity = activity;
		mContext = context;
		mApplication = application;
		// Inflated without a parent, so the caller must add the view returned by getView to its
		// own layout.
		mView = activity.getLayoutInflater().inflate(R.layout.common_find_guide_apply_view, null);
		initViews();
		initEvents();
	}

	protected void initViews() {
		addImg1 = (ImageButton) mView.findViewById(R.id.addImg1);
		addImg2 = (ImageButton) mView.findViewById(R.id.addImg2);
		addImg3 = (ImageButton) mView.findViewById(R.id.addImg3);
		chekc1 = (CheckBox) mView.findViewById(R.id.guide_check1);
		chekc2 = (CheckBox) mView.findViewById(R.id.guide_check2);
		chekc3 = (CheckBox) mView.findViewById(R.id.guide_check3);
		chekc4 = (CheckBox) mView.findViewById(R.id.guide_check4);
		chekc5 = (CheckBox) mView.findViewById(R.id.guide_check5);
		chekc6 = (CheckBox) mView.findViewById(R.id.guide_check6);

	}

	protected void initEvents() {
		addImg1.setOnClickListener(this);
		addImg2.setOnClickListener(this);
		addImg3.setOnClickListener(this);
		chekc1.setOnCheckedChangeListener(this);
		chekc2.setOnCheckedChangeListener(this);
		chekc3.setOnCheckedChangeListener(this);
		chekc4.setOnCheckedChangeListener(this);
		chekc5.setOnCheckedChangeListener(this);
		chekc6.setOnCheckedChangeListener(this);
	}

	public View getView() {
		return mView;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Runs on both checking and unchecking, and every id falls to the default branch, so the
		// label is toasted either way.
		final String text = buttonView.getText().toString();
		switch (buttonView.getId()) {
		default:
			Utils.showShortToast(mContext, text);
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addImg1:
			flag = 1;
			new WriteCamera(mContext, mActivity, 1, false);
			break;
		case R.id.addImg2:
			flag = 2;
			new WriteCamera(mContext, mActivity, 1, false);
			break;
		case R.id.addImg3:
			flag = 3;
			new WriteCamera(mContext, mActivity, 1, false);
			break;

		default:
			break;
		}
	}

}
