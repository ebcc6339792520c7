/*
 * Inflates the circular service menu when constructed and routes taps on its items by view id.
 * Three items open ActivityAmbitusQuery with a keyword and a host code, three open
 * ActivityBaiDuMapQuery with a keyword, and one opens ActivityFindGuide1. Any other id does
 * nothing. The host attaches the menu it gets from getView.
 */
package com.vellebex.fragment.ambitus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.vellebex.R;
import com.vellebex.activity.ActivityAmbitusQuery;
import com.vellebex.activity.ActivityBaiDuMapQuery;
import com.vellebex.view.CircleLayout;
import com.vellebex.view.CircleLayout.OnItemClickListener;

public class AmbitusServiceListNew implements

OnItemClickListener {

	Context context;
	Activity mActivity;
	View mView;

	public AmbitusServiceListNew(Context context, Activity activity) {
		this.context = context;
		mActivity = activity;
		// Inflated with no parent, so the caller must attach the returned view itself.
		mView = LayoutInflater.from(context).inflate(
				R.layout.ac_ambitus_service, null);
		initView();
	}

	public void initView() {

		CircleLayout circleMenu = (CircleLayout) mView
				.findViewById(R.id.main_circle_layout);
		circleMenu.setOnItemClickListener(this);

	}

	@Override
	public void onItemClick(View view, int position, long id, String name) {
		// Position, id and name are ignored; routing depends only on the tapped view's id.
		onClick(view);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// 餐饮
		case R.id.ambitusMenu1:
			startActivityToAmbitusQuery("餐饮", "50");
			break;
		// 景区
		case R.id.ambitusMenu2:
			startActivityToAmbitusQuery("景区", "52");
			break;
		// 保健桑拿
		case R.id.ambitusMenu3:
			startActivityToAmbitusQuery("保健桑拿");
			break;
		// 攻略
		case R.id.ambitusMenu4:
			Intent intent1 = new Intent(context, ActivityFindGuide1.class);
			context.startActivity(intent1);
			break;
		// 酒店
		case R.id.ambitusMenu6:

			startActivityToAmbitusQuery("酒店", "51");
			break;

		// 加油站
		case R.id.ambitusMenu7:
			startActivityToAmbitusQuery("加油站");
			break;
		// 娱乐
		case R.id.ambitusMenu8:
			startActivityToAmbitusQuery("娱乐");
			break;
		// Unmatched ids are ignored without any message.
		default:
			break;
		}
	}

	/**
	 * 启动Activity方法--（百度地图）
	 * 
	 * @param keyWord
	 */
	public void startActivityToAmbitusQuery(String keyWord) {
		Intent it = new Intent(context, ActivityBaiDuMapQuery.class);
		it.putExtra("keyWord", keyWord);
		context.startActivity(it);
	}

	// 周边服务页面设置
	public void startActivityToAmbitusQuery(String keyWord, String host) {
		Intent it = new Intent(context, ActivityAmbitusQuery.class);
		it.putExtra("keyWord", keyWord);
		it.putExtra("host", host);
		context.startActivity(it);
	}

	/**
	 * @return View
	 */
	public View getView() {
		return mView;
	}

}
