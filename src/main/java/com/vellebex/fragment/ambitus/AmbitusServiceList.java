/*
 * Turns a service-menu view into a grid of tiles sized from the screen width and routes tile taps
 * to other screens. setView must be called first, because it stores the view and then runs
 * initViews and initEvent, both of which read from it. Three tiles open ActivityAmbitusQuery with
 * a keyword and a host code, and three open ActivityBaiDuMapQuery with a keyword only. Three more
 * open other activities, and the last tile shows a toast.
 */
package com.vellebex.fragment.ambitus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.vellebex.BaseApplication;
import com.vellebex.R;
import com.vellebex.activity.ActivityAmbitusQuery;
import com.vellebex.activity.ActivityBaiDuMapQuery;
import com.vellebex.util.Utils;

public class AmbitusServiceList implements OnClickListener {
	protected BaseApplication application;
	protected Context context;// 来个背景参照物吧
	/**
	 * Root view holding the tiles; it is null until setView is called.
	 */
	protected View view;
	protected Activity activity;

	// 周边服务的按钮
	protected RelativeLayout homeButton1, // 餐饮

			homeButton2, // 娱乐
			homeButton3, // 酒店
			homeButton4, // 保健桑拿
			homeButton5, // 景区
			homeButton6, // 加油站
			homeButton7, // 路救
			homeButton8, // 攻略
			homeButton10, // 待开通
			homeButtonX; // 小吃

	public AmbitusServiceList(BaseApplication application, Activity activity,
			Context context) {
		this.application = application;
		this.context = context;
		this.activity = activity;
	}

	public void initViews() {
		homeButton1 = (RelativeLayout) view
				.findViewById(R.id.ambitus_service_but1);
		homeButton2 = (RelativeLayout) view
				.findViewById(R.id.ambitus_service_but2);
		homeButton3 = (RelativeLayout) view
				.findViewById(R.id.ambitus_service_but3);
		homeButton4 = (RelativeLayout) view
				.findViewById(R.id.ambitus_service_but4);
		homeButton5 = (RelativeLayout) view
				.findViewById(R.id.ambitus_service_but5);
		homeButton6 = (RelativeLayout) view
				.findViewById(R.id.ambitus_service_but6);
		homeButton7 = (RelativeLayout) view
				.findViewById(R.id.ambitus_service_but7);
		homeButton8 = (RelativeLayout) view
				.findViewById(R.id.ambitus_service_but8);
		homeButton10 = (RelativeLayout) view
				.findViewById(R.id.ambitus_service_but10);
		homeButtonX = (RelativeLayout) view
				.findViewById(R.id.ambitus_service_butX);

		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		int mScreenWidth = metric.widthPixels;
		// Tiles are based on half the screen width. On a 1080-pixel screen, width is 540 and
		// widthmin is 270; after subtracting 3 * x = 9, square tiles are 531 x 531 and short tiles
		// 531 x 261.
		int width = mScreenWidth / 2;
		int x = 3;

		int widthmin = (int) (width - width * 0.5);

		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(width
				- 3 * x, width - 3 * x);
		LinearLayout.LayoutParams mMinParams = new LinearLayout.LayoutParams(
				width - 3 * x, widthmin - 3 * x);
		LinearLayout.LayoutParams mMinParams1 = new LinearLayout.LayoutParams(
				mScreenWidth - 4, (mScreenWidth / 4) - 8);
		mParams.setMargins(x, x, x, x);
		// Short tiles get one extra pixel of margin at the top and bottom.
		mMinParams.setMargins(x, x + 1, x, x + 1);
		mMinParams1.setMargins(x, x, x, x);

		// Tiles 1, 2, 5, 8 and 10 use the short size; 3, 4, 6, 7 and X use the square size.
		homeButton1.setLayoutParams(mMinParams);
		homeButton2.setLayoutParams(mMinParams);
		homeButton3.setLayoutParams(mParams);
		homeButton4.setLayoutParams(mParams);
		homeButton5.setLayoutParams(mMinParams);
		homeButton6.setLayoutParams(mParams);
		homeButton7.setLayoutParams(mParams);
		homeButton8.setLayoutParams(mMinParams);
		homeButton10.setLayoutParams(mMinParams);
		homeButtonX.setLayoutParams(mParams);

	}

	public void initEvent() {
		// 自定义周边服务页面
		homeButton1.setOnClickListener(new SetOnMenuItemClickListener("餐饮",
				"50"));
		homeButton3.setOnClickListener(new SetOnMenuItemClickListener("酒店",
				"51"));
		homeButton5.setOnClickListener(new SetOnMenuItemClickListener("景区",
				"52"));
		// 百度地图API的功能
		homeButton2.setOnClickListener(this);
		homeButton4.setOnClickListener(this);
		homeButton6.setOnClickListener(this);
		homeButton7.setOnClickListener(this);
		homeButton8.setOnClickListener(this);
		homeButton10.setOnClickListener(this);
		homeButtonX.setOnClickListener(this);
	}

	// 周边服务页面设置
	private class SetOnMenuItemClickListener implements OnClickListener {
		String name;
		String host;

		public SetOnMenuItemClickListener(String name, String host) {
			this.name = name;
			this.host = host;
		}

		@Override
		public void onClick(View v) {
			startActivityToAmbitusQuery(name, host);
		}

	}

	/**
	 * 启动周边查询Activity方法
	 * 
	 * @param keyWord
	 */
	public void startActivityToAmbitusQuery(String keyWord, String host) {

		// The two-argument form opens ActivityAmbitusQuery with keyword and host extras; the
		// one-argument form below opens ActivityBaiDuMapQuery with the keyword only.
		Intent it = new Intent(context, ActivityAmbitusQuery.class);
		it.putExtra("keyWord", keyWord);
		it.putExtra("host", host);
		context.startActivity(it);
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

	/**
	 * Must be called before the tiles are used, because it binds the view and then sizes and wires
	 * every tile.
	 */
	public void setView(View view) {
		this.view = view;
		initViews();
		initEvent();
	}

	// 百度地图API功能响应
	@Override
	public void onClick(View v) {
		Intent intent;
		// Only tiles wired to this listener arrive here; tile 10 has no case of its own, so it
		// falls through to the toast.
		switch (v.getId()) {
		case R.id.ambitus_service_but2: // 娱乐
			startActivityToAmbitusQuery("娱乐");
			break;
		case R.id.ambitus_service_but4: // 保健桑拿
			startActivityToAmbitusQuery("保健桑拿");
			break;
		case R.id.ambitus_service_but6:// 加油站
			startActivityToAmbitusQuery("加油站");
			break;
		case R.id.ambitus_service_but7:
			intent = new Intent(context, ActivityWayToSave.class);
			context.startActivity(intent);
			break;
		case R.id.ambitus_service_but8:// 攻略
			intent = new Intent(context, ActivityFindGuide1.class);
			context.startActivity(intent);
			break;
		case R.id.ambitus_service_butX:
			intent = new Intent(context, ActivitySnack.class);
			context.startActivity(intent);
			break;
		default:
			Utils.showShortToast(context, "稍候开通此功能");
			break;
		}

	}

}
