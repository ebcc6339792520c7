/*
 * Shows group members' positions as avatar markers on a map: either one group's members, ten at a
 * time, or a single person passed in the intent. onCreate reads the member list and mode from the
 * intent. addMarker picks up to ten members with a known position, makeAMarker loads each avatar
 * asynchronously, and the handler adds the whole batch to the map once the count of finished loads
 * reaches allPersonNum. A switch stores a per-group flag in SystemSettings and reports it through
 * ServiceUtils, and turning it off clears the map. Refresh downloads the member list again over
 * HTTP and redraws from the first page.
 */
package com.vellebex.map;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviPara;
import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.db.DatabaseOperation;
import com.vellebex.entity.GroupPersonEntity;
import com.vellebex.util.ServiceUtils;
import com.vellebex.util.SystemSettings;
import com.vellebex.util.Utils;
import com.vellebex.view.CircularImage;
import com.vellebex.view.MyActionBar;
import com.vellebex.view.SwitcherButton;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered in initEvents as the map's marker-click listener and info-window adapter.
 */
public class AUserLocationOnMap extends BaseActivity
		implements AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, AMap.OnMapLoadedListener {
	private AMap aMap;
	private MapView mapView;
	private MyActionBar myActionBar;
	private boolean isOnce;
	private boolean isAdmin;
	private SwitcherButton switcherbutton;
	private String myPhone;
	private String flockID;
	private ImageButton userMyLocation, userRefresh;
	private Button navButton, mostButton;
	private double lat;
	private double lng;
	private String name;
	private ServiceUtils sUtils;
	public ArrayList<MarkerOptions> markerOptionlst = new ArrayList<MarkerOptions>();
	/**
	 * Count of avatar loads finished for the current batch, successes and failures alike;
	 * addMarker resets it.
	 */
	private int what = 0;
	private List<GroupPersonEntity> datasDetails = new ArrayList<GroupPersonEntity>();
	/**
	 * Number of loads the current batch waits for before the handler places markers.
	 */
	private int allPersonNum = 0;
	/**
	 * Index of the next ten-member page addMarker will show; it goes back to 0 after the last
	 * page.
	 */
	private int page = 0;
	private ChatUpdateReceiver receiver;

	public class ChatUpdateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String eixt = intent.getStringExtra("ExitType");
			// Closes this screen when Utils.fomatString accepts the ExitType extra of a
			// msg.update.receiver broadcast.
			if (Utils.fomatString(eixt)) {
				finish();
			}
		}
	}

	Handler hand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			// Example: with three eligible members and one failed avatar, messages 1, 2 and 3
			// arrive. Only at 3 are the two loaded markers added, and the failed one is counted
			// but never placed.
			if (what == allPersonNum) {
				aMap.addMarkers(markerOptionlst, true);
				dismissLoadingDialog();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_user_location);
		sUtils = new ServiceUtils(this, mApplication);
		mapView = (MapView) findViewById(R.id.map);
		receiver = new ChatUpdateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("msg.update.receiver");
		// Registered here and unregistered in onDestroy.
		registerReceiver(receiver, filter);
		mapView.onCreate(savedInstanceState);
		Intent intent = getIntent();
		mApplication.getLocation();
		datasDetails = intent.getParcelableArrayListExtra("person");
		flockID = intent.getStringExtra("flockID");
		myPhone = intent.getStringExtra("myPhone");
		isAdmin = intent.getBooleanExtra("isAdmin", false);
		isOnce = intent.getBooleanExtra("isOnce", false);
		lat = intent.getDoubleExtra("lat", 0);
		lng = intent.getDoubleExtra("lng", 0);
		String phone = intent.getStringExtra("phone");
		name = intent.getStringExtra("name");
		initViews();
		initEvents();
		// Single-person mode puts one marker at the intent's lat and lng, so allPersonNum is 1 and
		// the handler fires after that one avatar load.
		if (isOnce == true) {
			allPersonNum = 1;
			setVisibilityGone();
			navButton.getBackground().setAlpha(150);
			LatLng latLng = new LatLng(lat, lng);
			makeAMarker(latLng, phone);
			myActionBar.setTitle(name + "的位置");
			// The navigation button is shown only when isInstallByread finds that package's data
			// directory.
			if (isInstallByread("com.baidu.BaiduMap")) {
				navButton.setVisibility(View.VISIBLE);
			}
		} else {
			// Group mode: a stored true flag draws the first page and reports the location as on.
			// Otherwise the switch is shown off and nothing is drawn.
			boolean isOn = SystemSettings.getBoolean(this, "isGroupOFFLocation" + flockID);
			if (isOn == true) {
				addMarker();
				sUtils.setUserPersonLocation(myPhone, isAdmin, true, flockID);
			} else {
				switcherbutton.setOFF();
			}
		}

	}

	private boolean isInstallByread(String packageName) {
		return new File("/data/data/" + packageName).exists();
	}

	public void setVisibilityGone() {
		userRefresh.setVisibility(View.GONE);
		switcherbutton.setVisibility(View.GONE);
		mostButton.setVisibility(View.GONE);
	}

	@Override
	protected void initViews() {
		navButton = (Button) findViewById(R.id.navButton);
		mostButton = (Button) findViewById(R.id.mostButton);
		switcherbutton = (SwitcherButton) findViewById(R.id.switcherbutton);
		myActionBar = (MyActionBar) findViewById(R.id.myActionBar);
		userMyLocation = (ImageButton) findViewById(R.id.userMyLocation);
		userRefresh = (ImageButton) findViewById(R.id.userRefresh);
		userMyLocation.getBackground().setAlpha(100); // 0~255透明度值
		userRefresh.getBackground().setAlpha(100); // 0~255透明度值
		myActionBar.setTitle("群成员位置");
		aMap = mapView.getMap();
		// Fixed starting camera at zoom 18, used before any location is applied.
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(28.662012, 115.918815), 18));
	}

	@Override
	protected void initEvents() {
		aMap.setInfoWindowAdapter(this);
		aMap.setOnMarkerClickListener(this);
		myActionBar.setOnBreakClickListener(new MyActionBar.OnBreakClickListener() {
			@Override
			public void onBreak() {
				finish();
			}
		});
		switcherbutton.setLeftText("开");
		switcherbutton.setRightText("关");
		switcherbutton.setOnSwitcherButtonClickListener(new SwitcherButton.onSwitcherButtonClickListener() {
			@Override
			public void onClick(SwitcherButton.SwitcherButtonState state) {
				switch (state) {
				case LEFT:
					// Switching on restarts paging at the first ten members.
					page = 0;
					addMarker();
					setON();
					sUtils.setUserPersonLocation(myPhone, isAdmin, true, flockID);
					break;
				case RIGHT:
					// checkOFF returns false only when the flag is already off, so the map is
					// cleared here. When it returns true, the dialog's buttons do the work
					// instead.
					boolean isOn = checkOFF();
					if (isOn == false) {
						aMap.clear();
						setOFF();
						sUtils.setUserPersonLocation(myPhone, isAdmin, false, flockID);
					}
					break;
				}
			}
		});
		userMyLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Single-person mode has no switch, so jumping to my location needs no check
				// there.
				if (isOnce) {
					setLocation();
				} else {
					boolean isOn = switcherbutton.getONState();
					if (isOn) {
						setLocation();
					} else {
						showShortToast("请先打开开关");
					}
				}
			}
		});
		userRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isOn = switcherbutton.getONState();
				if (isOn) {
					getGroupPeoples();
				} else {
					showShortToast("请先打开开关");
				}
			}
		});
	}

	/**
	 * 翻到下一页成员
	 * 
	 * @param v
	 */
	public void pageTurning(View v) {
		// Each call shows the next page; addMarker handles the wrap back to the start.
		boolean isOn = switcherbutton.getONState();
		if (isOn) {
			addMarker();
		} else {
			showShortToast("请先打开开关");
		}
	}

	/**
	 * 设置跳转到我的位置
	 */
	public void setLocation() {
		// Asks the application for its location, then reads its mLatitude and mLongitude fields
		// and zooms to 15.
		mApplication.getLocation();
		double lat = mApplication.mLatitude;
		double lng = mApplication.mLongitude;
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 15));
	}

	public void setOFF() {
		SystemSettings.putBoolean(this, "isGroupOFFLocation" + flockID, false);
	}

	public void setON() {
		SystemSettings.putBoolean(this, "isGroupOFFLocation" + flockID, true);
	}

	/**
	 * 进行关闭位置检测
	 * 
	 * @return
	 */
	public boolean checkOFF() {
		boolean isOn = SystemSettings.getBoolean(this, "isGroupOFFLocation" + flockID);
		if (isOn == false) {
			return false;
		} else {
			AlertDialog alertDialog = new AlertDialog.Builder(this)
					.setTitle("温馨提示")
					.setMessage("亲，关闭自己的位置后，在这个群里，大家看不到你，你也看不到大家，直到重新开放。")
					.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							aMap.clear();
							sUtils.setUserPersonLocation(myPhone, isAdmin, false, flockID);
							setOFF();
						}
					})
					.setNegativeButton("不关闭", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							switcherbutton.setOn();
							setON();
						}
					})
					.create();
			// Not cancelable, so the user must pick a button. The negative one turns the switch
			// back on, because it already moved to off.
			alertDialog.setCancelable(false);
			alertDialog.show();
		}
		return isOn;
	}

	/**
	 * 制造
	 * 
	 * @param latLng
	 * @param phone
	 */
	public void makeAMarker(LatLng latLng, final String phone) {
		final MarkerOptions markerOption = new MarkerOptions();
		markerOption.position(latLng);
		markerOption.perspective(true);
		// The title carries the phone number, which onMarkerClick reads back.
		markerOption.title(phone);
		final String path = Utils.getAvatar(phone);
		final View v = (View) mInflater.inflate(R.layout.item_user_location, null);
		final CircularImage imageView = (CircularImage) v.findViewById(R.id.userIcon);
		// The path tag lets the load callback find this image view by its URI.
		imageView.setTag(path);
		imageLoader.displayImage(path, imageView, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				CircularImage imageView = (CircularImage) view.findViewWithTag(imageUri);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setImageBitmap(loadedImage);
				// The icon is rendered from the inflated layout only after the avatar bitmap is
				// set, so each marker shows its own photo.
				markerOption.icon(BitmapDescriptorFactory.fromView(v));
				markerOptionlst.add(markerOption);
				what++;
				hand.sendEmptyMessage(what);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				super.onLoadingFailed(imageUri, view, failReason);
				// A failed load adds no marker but still counts, so the batch can reach
				// allPersonNum.
				what++;
				hand.sendEmptyMessage(what);
			}
		});
	}

	/**
	 * 添加mark 进行分页
	 */
	public void addMarker() {
		what = 0;
		allPersonNum = 0;
		aMap.clear();
		markerOptionlst.clear();
		showLoadingDialog();
		// Pages are ten members wide: page 0 covers indexes 0 to 9, and page 1 covers 10 to 19.
		int x = page * 10;
		page++;
		for (int i = x; i < (x + 10); i++) {
			if (i < datasDetails.size()) {
				GroupPersonEntity entity = datasDetails.get(i);
				double lat = entity.getLat();
				double lng = entity.getLng();
				int positon = entity.getPosition();
				String phone = entity.getPhone();
				// Only members with both coordinates nonzero and position equal to 1 get a marker
				// and count toward allPersonNum.
				if (lat != 0 && lng != 0 && positon == 1) {
					allPersonNum++;
					LatLng latLng = new LatLng(lat, lng);
					makeAMarker(latLng, phone);
				}
			} else {
				// Example with 23 members: the third call stops at index 23 and shows no toast,
				// since 23 % 10 is 3. It resets page, so the next call starts again at 0. With 20
				// members, the third call starts at index 20, so the no-more-members toast
				// appears, followed by the empty-map toast.
				if ((i % 10) == 0) {
					showShortToast("很抱歉，当前没有更多成员信息");
				}
				page = 0;
				break;
			}
		}
		// With no eligible member no load ever reaches the handler, so the loading dialog is
		// closed here.
		if (allPersonNum == 0) {
			dismissLoadingDialog();
			showShortToast("很抱歉，当前地图中无群成员位置信息。");
		}
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		try {
			// Any exception from unregistering is ignored.
			unregisterReceiver(receiver);
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		if (marker != null) {
			marker.hideInfoWindow();
			String phone = marker.getTitle();
			// Passes the marker's title, the member's phone number, to ServiceUtils.post with the
			// friends tag.
			sUtils.post(phone, null, null, "friends");
		}
		// Returning true consumes the click, so the map skips its default marker handling.
		return true;
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// An empty view with a transparent background is used as the info window.
		TextView view = new TextView(this);
		view.setBackgroundColor(getResources().getColor(R.color.transparent));
		return view;
	}

	@Override
	public void onMapLoaded() {
		mApplication.getLocation();
		double lat = mApplication.mLatitude;
		double lng = mApplication.mLongitude;
		// Centres on the application's current location at zoom 12.
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 12));
	}

	/**
	 * 再次获取群人员列表
	 */
	public void getGroupPeoples() {
		if (mApplication.user == null) {
			finish();
		} else {
			// The old list is emptied before the request; on failure the screen finishes instead
			// of showing an empty map.
			datasDetails.clear();
			AjaxParams params = new AjaxParams();
			params.put("f", "141");
			params.put("phone", mApplication.user.getPhone());
			params.put("id", flockID);
			FinalHttp http = new FinalHttp();
			http.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params,
					new AjaxCallBack<Object>() {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					dismissLoadingDialog();
					showShortToast("数据加载失败");
					finish();
				}

				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					dismissLoadingDialog();
					String json = t.toString();
					System.out.println(json);
					// A body of exactly {} is treated as a dissolved group: its local group
					// messages are deleted and the screen closes.
					if (json.equals("{}")) {
						try {
							DatabaseOperation.getDatabase(AUserLocationOnMap.this)
									.deleteAllMyMessageGroupMessage(flockID);
						} catch (Exception e) {
							e.printStackTrace();
						}
						showShortToast("此群已解散");
						finish();
					} else {
						try {
							JSONObject object = new JSONObject(t.toString());
							JSONArray array = object.getJSONArray("groups");
							String adminPhone = object.getString("admin");
							String adminName = object.getString("adminName");
							int adminPositon = object.getInt("adminPositon");
							double adminLat = object.getDouble("adminLat");
							double adminLng = object.getDouble("adminLng");
							// groups is an array of arrays, and every inner object becomes one
							// member entity.
							for (int i = 0; i < array.length(); i++) {
								JSONArray jsonArray = array.getJSONArray(i);
								for (int j = 0; j < jsonArray.length(); j++) {
									JSONObject jsonObject = jsonArray.getJSONObject(j);
									String phone = jsonObject.getString("phone");
									String fname = jsonObject.getString("fname");
									double lat = jsonObject.getDouble("lat");
									double lng = jsonObject.getDouble("lng");
									int position = jsonObject.getInt("position");
									GroupPersonEntity entity = new GroupPersonEntity(phone, fname, lat, lng, position);
									datasDetails.add(entity);
								}
							}
							// When someone else is admin, the admin is appended as a member. In
							// both branches, entries with my own phone are removed so no marker is
							// drawn for me.
							if (!adminPhone.equals(myPhone)) {
								// 他人是管理员
								isAdmin = false;
								GroupPersonEntity entity = new GroupPersonEntity(adminPhone, adminName, adminLat,
										adminLng, adminPositon);
								datasDetails.add(entity);
								for (int i = 0; i < datasDetails.size(); i++) {
									String phone = datasDetails.get(i).getPhone();
									if (phone.equals(myPhone)) {
										datasDetails.remove(i);
									}
								}
							} else {
								// 我自己是管理者
								isAdmin = true;
								for (int i = 0; i < datasDetails.size(); i++) {
									String phone = datasDetails.get(i).getPhone();
									if (phone.equals(myPhone)) {
										datasDetails.remove(i);
									}
								}
							}
							// The refreshed list is shown from its first page.
							page = 0;
							addMarker();
						} catch (JSONException e) {
							dismissLoadingDialog();
							showShortToast("数据加载失败");
							e.printStackTrace();
							finish();
						}
					}
				}
			});
		}
	}

	public void nav(View nav) {
		// The route starts at the application's current coordinates and ends at the person's
		// coordinates from the intent.
		com.baidu.mapapi.model.LatLng pt1 = new com.baidu.mapapi.model.LatLng(mApplication.mLatitude,
				mApplication.mLongitude);
		com.baidu.mapapi.model.LatLng pt2 = new com.baidu.mapapi.model.LatLng(lat, lng);

		NaviPara para = new NaviPara();
		para.startPoint = pt1;
		para.startName = "我的位置";
		para.endPoint = pt2;
		para.endName = name + "的位置";
		try {
			BaiduMapNavigation.openBaiduMapNavi(para, this);
		} catch (BaiduMapAppNotSupportNaviException e) {
			// A navigation error from the map library is shown as a toast.
			showShortToast("导航失败");
		}

	}
}
