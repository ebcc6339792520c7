/*
 * Shows the integral rules text by filling one TextView through the base class hooks.
 */
package com.vellebex.fragment.integral;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellebex.BaseFragment;
import com.vellebex.R;

/**
 * 积分规则页：显示 R.string.integral_rule 的规则说明。
 */
public class IntegralRule extends BaseFragment {
	private TextView ruleText;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_rule, container, false);// 关联布局文件
		// mView is assigned before the base call, whose result is returned, so the base already
		// has the inflated layout.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	protected void initViews() {
		ruleText = (TextView) findViewById(R.id.ruleText);
	}

	protected void initEvents() {
	}

	protected void init() {
		// Relies on initViews having set ruleText first, or this line throws a
		// NullPointerException.
		ruleText.setText(getString(R.string.integral_rule));
	}

}
