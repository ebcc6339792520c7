/*
 * Shows a fixed set of twenty image entries in a grid titled from the launching intent, and opens
 * ImagePagerActivity at the tapped image. initViews builds the entry list, the grid adapter and an
 * array of image addresses that runs parallel to the list. initEvents hands that whole array and
 * the tapped position to the pager. The intent must carry a bundle named "bundle" holding "title".
 */
package com.vellebex.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.adapter.MyGrideViewAdapter;
import com.vellebex.entity.Entity;
import com.vellebex.entity.MyGrideViewEntity;
import com.vellebex.view.MyActionBar;

import java.util.ArrayList;
import java.util.List;

public class ActivityMyGrideView extends BaseActivity implements MyActionBar.OnBreakClickListener {
	private MyActionBar actionBar;
	private GridView myGride;
	private MyGrideViewAdapter adapter;
	private String title;
	/**
	 * Every item is a MyGrideViewEntity; index i in this list matches grid position i and imgs[i].
	 */
	private List<Entity> datas = new ArrayList<Entity>();
	private String[] imgs = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_grideview);
		// getBundleExtra must return a bundle here, because getString is called on it directly.
		title = super.getIntent().getBundleExtra("bundle").getString("title");
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		// Entries are fixed in code; repeated addresses each get their own grid cell.
		datas.add(new MyGrideViewEntity("http://a.hiphotos.baidu.com/image/w%3D2048/sign=7d42000522a446237ecaa262ac1a730e/e850352ac65c10384323b4bdb0119313b07e896b.jpg","图片描述信息"));
		datas.add(new MyGrideViewEntity("http://d.hiphotos.baidu.com/image/w%3D2048/sign=60622d9ff503918fd7d13aca65052797/242dd42a2834349b007e14facbea15ce36d3be50.jpg","图片描述信息"));
		datas.add(new MyGrideViewEntity("http://a.hiphotos.baidu.com/image/w%3D2048/sign=7d42000522a446237ecaa262ac1a730e/e850352ac65c10384323b4bdb0119313b07e896b.jpg","图片描述信息"));
		datas.add(new MyGrideViewEntity("http://d.hiphotos.baidu.com/image/w%3D2048/sign=60622d9ff503918fd7d13aca65052797/242dd42a2834349b007e14facbea15ce36d3be50.jpg","图片描述信息"));
		datas.add(new MyGrideViewEntity("http://d.hiphotos.baidu.com/image/w%3D2048/sign=60622d9ff503918fd7d13aca65052797/242dd42a2834349b007e14facbea15ce36d3be50.jpg","图片描述信息"));
		datas.add(new MyGrideViewEntity("http://c.hiphotos.baidu.com/image/w%3D2048/sign=754ef67799504fc2a25fb705d1e5e611/d058ccbf6c81800a43b8f371b33533fa828b476b.jpg","图片描述信息"));
		datas.add(new MyGrideViewEntity("http://c.hiphotos.baidu.com/image/w%3D2048/sign=754ef67799504fc2a25fb705d1e5e611/d058ccbf6c81800a43b8f371b33533fa828b476b.jpg","图片描述信息"));
		datas.add(new MyGrideViewEntity("http://d.hiphotos.baidu.com/image/w%3D2048/sign=60622d9ff503918fd7d13aca65052797/242dd42a2834349b007e14facbea15ce36d3be50.jpg","图片描述信息"));
		datas.add(new MyGrideViewEntity("http://c.hiphotos.baidu.com/image/w%3D2048/sign=754ef67799504fc2a25fb705d1e5e611/d058ccbf6c81800a43b8f371b33533fa828b476b.jpg","图片描述信息"));
		datas.add(new MyGrideViewEntity("http://c.hiphotos.baidu.com/image/w%3D2048/sign=754ef67799504fc2a25fb705d1e5e611/d058ccbf6c81800a43b8f371b33533fa828b476b.jpg","图片描述信息"));
		datas.add(new MyGrideViewEntity("http://c.hiphotos.baidu.com/image/w%3D2048/sign=754ef67799504fc2a25fb705d1e5e611/d058ccbf6c81800a43b8f371b33533fa828b476b.jpg","图片描述信息"));
		datas.add(new MyGrideViewEntity("http://e.hiphotos.baidu.com/image/w%3D2048/sign=0e9375c8eb50352ab1612208677bfaf2/2e2eb9389b504fc2e102ca7ae7dde71190ef6d6b.jpg","图片描述信息"));
		datas.add(new MyGrideViewEntity("http://e.hiphotos.baidu.com/image/w%3D2048/sign=0e9375c8eb50352ab1612208677bfaf2/2e2eb9389b504fc2e102ca7ae7dde71190ef6d6b.jpg","图片描述信息"));
		datas.add(new MyGrideViewEntity("http://e.hiphotos.baidu.com/image/w%3D2048/sign=0e9375c8eb50352ab1612208677bfaf2/2e2eb9389b504fc2e102ca7ae7dde71190ef6d6b.jpg","图片描述信息"));
		datas.add(new MyGrideViewEntity("http://h.hiphotos.baidu.com/image/w%3D2048/sign=d853f65dcafcc3ceb4c0ce33a67dd788/d01373f082025aaf3b4c04b4f9edab64034f1a56.jpg","图片描述信息"));
		datas.add(new MyGrideViewEntity("http://b.hiphotos.baidu.com/image/w%3D2048/sign=408be8c9cb177f3e1034fb0d44f73ac7/aa18972bd40735fa778e34c69c510fb30f240856.jpg","图片描述信息"));
		datas.add(new MyGrideViewEntity("http://h.hiphotos.baidu.com/image/w%3D2048/sign=a77947b5533d26972ed30f5d61c3b3fb/023b5bb5c9ea15ce31469a76b4003af33a87b220.jpg","图片描述信息"));
		datas.add(new MyGrideViewEntity("http://c.hiphotos.baidu.com/image/w%3D2048/sign=8b84f9b25066d0167e199928a313d507/cefc1e178a82b901f8cfb94c718da9773912ef6b.jpg","图片描述信息"));
		datas.add(new MyGrideViewEntity("http://c.hiphotos.baidu.com/image/w%3D2048/sign=8b84f9b25066d0167e199928a313d507/cefc1e178a82b901f8cfb94c718da9773912ef6b.jpg","图片描述信息"));
		datas.add(new MyGrideViewEntity("http://c.hiphotos.baidu.com/image/w%3D2048/sign=8b84f9b25066d0167e199928a313d507/cefc1e178a82b901f8cfb94c718da9773912ef6b.jpg","图片描述信息"));
		actionBar = (MyActionBar) findViewById(R.id.myActionBar);
		actionBar.setTitle(title);
		myGride = (GridView) findViewById(R.id.myGridView);
		// A transparent selector stops the grid from drawing its default highlight on a touched
		// cell.
		myGride.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new MyGrideViewAdapter(mApplication, this, datas);
		myGride.setAdapter(adapter);
		// The array is filled from the same list in the same order, so a grid position is a valid
		// index; the cast needs every item to be a MyGrideViewEntity.
		imgs = new String[datas.size()];
		for(int i = 0 ; i < datas.size() ; i++ ){
			MyGrideViewEntity ge = (MyGrideViewEntity) datas.get(i);
			imgs[i] = ge.getImgs();
		}
	}

	@Override
	protected void initEvents() {
		actionBar.setOnBreakClickListener(this);
		myGride.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ActivityMyGrideView.this, ImagePagerActivity.class);
				// The whole array goes with the tapped index; for example, tapping the third cell
				// sends position 2 along with all twenty addresses.
				intent.putExtra("universalimageloader.IMAGES", imgs);
				intent.putExtra("universalimageloader.IMAGE_POSITION", position);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * The action bar's back button only finishes the activity.
	 */
	@Override
	public void onBreak() {
		finish();
	}
}
