/*
 * Drives a pull-to-refresh list of entries that are fetched page by page from a remote service,
 * and opens a detail screen for the entry that is tapped. The constructor binds the adapter and
 * listeners, then loads the first page. After that, RefreshListView calls back into onRefresh,
 * onLoadMore and onCancel. Each load posts the current page and the application's stored
 * coordinates, appends the parsed WayToSaveList items to the shared datas list that the adapter
 * renders, and advances page. A tap fetches that entry's full record, builds a
 * WayToSaveListDetails from it and starts WayToSaveDetails with it.
 */
package com.vellebex.fragment.ambitus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.vellebex.BaseApplication;
import com.vellebex.R;
import com.vellebex.adapter.WayToSaveAdapter;
import com.vellebex.entity.Entity;
import com.vellebex.entity.WayToSaveList;
import com.vellebex.entity.WayToSaveListDetails;
import com.vellebex.util.Utils;
import com.vellebex.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewWayToSaveList implements RefreshListView.OnRefreshListener,RefreshListView.OnCancelListener {
	protected BaseApplication mApplication;

	
	protected Context mContext;
	protected Activity mActivity;
	protected View mView;
	/**
	 * 列表
	 */
	protected RefreshListView listView;
	
	
	/*
	 * 列表中的数据源
	 */
	protected List<Entity> datas = new ArrayList<Entity>();
	/*
	 * 列表适配器
	 */
	protected WayToSaveAdapter adapter;
	/**
	 * 加载第几页
	 */
	int page=1;
	/**
	 * 构造函数
	 * @param mApplication
	 * @param context
	 * @param activity
	 * @param view
	 */
	public  ViewWayToSaveList(BaseApplication mApplication,Context context,Activity activity,View view){
		mActivity = activity;
		mContext=context;
		this.mApplication=mApplication;
		mView=view;
		// initViews must run first, because getDatas uses the adapter and listView that it
		// creates.
		initViews();
		getDatas(false);
	}
	
	
	/**
	 * 初始化
	 */
	protected void initViews() {
		listView = (RefreshListView) mView.findViewById(R.id.refresh_list);
		adapter = new WayToSaveAdapter(mApplication,mContext, datas);
		listView.setAdapter(adapter);
		// 添加监听器
		listView.setOnRefreshListener(this);
		listView.setOnCancelListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the list's header row, so row n maps to datas[n-1]. The bounds
				// check also ignores taps on the footer, whose position is datas.size()+1.
				if (position > 0 && position - 1 < datas.size()) {
					WayToSaveList s = (WayToSaveList) datas.get(position - 1);
					Details(s.getId());
				}
			}

		});
	}
	
	protected void getDatas(boolean isLoadMost) {
		// A fresh load empties the list and redraws at once, so old rows disappear before the
		// response arrives. Load-more keeps the existing rows and appends to them.
		if (!isLoadMost) {
			datas.clear();
			adapter.notifyDataSetChanged();
		}
		listView.mState = 2;
		listView.changeHeaderViewByState();
		AjaxParams p=new AjaxParams();
		p.put("f","126");
		p.put("page", ""+page);
		// The coordinates are read from the application object at the moment of the call.
		p.put("lat", ""+mApplication.mLatitude);
		p.put("lng", ""+mApplication.mLongitude);
		FinalHttp fh= new FinalHttp();
		fh.configTimeout(10000);
		fh.post("http://203.0.113.10:9000/driving/serviceController.do?action&",p,new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				removeFooterView();
				loadOver();
				
			}

			@Override
			public void onSuccess(Object t) {
				String str=t.toString();
				try {
					JSONArray array = new JSONArray(str);
					// Every element must carry all nine keys with matching types. A missing key
					// throws JSONException, and the catch block below handles it.
					for(int i=0;i<array.length();i++){
						JSONObject object=array.getJSONObject(i);
						String id=object.getString("id");
						double lat=object.getDouble("lat");
						double lng=object.getDouble("lng");
						String name=object.getString("name");
						String serviceTime=object.getString("serviceTime");
						String point=object.getString("point");
						String img=object.getString("imgs");
						String ads=object.getString("ads");
						String dist=object.getString("dist");
						String imgs[] = null;
						// A value of "a.jpg;b.jpg" gives two entries. A value with no ';' becomes
						// a one-element array holding the whole string.
						if (img.contains(";")) {
							 imgs=img.split(";");
						}else{
							imgs=new String[1];
							imgs[0]=img;
						}
						
						WayToSaveList wayToSaveList = new WayToSaveList(id,lat,lng,name,serviceTime,point,imgs,ads,dist);
						datas.add(wayToSaveList);
					}
					// page advances only after a response parses, so a failed or malformed load
					// asks for the same page again.
					page++;

					// Example: a first load of 10 items makes datas.size() 10 and adds the footer,
					// which stays because array.length() is not below 10. A next load of 4 items
					// brings the size to 14 and the check below removes the footer.
					if (datas.size() >= 10 && listView.getFooterViewsCount() < 1) {
						listView.addFooterView(listView.mFootView);
					}

					if (array.length() < 10) {
						// 移除底部
						removeFooterView();
					}
					adapter.notifyDataSetChanged();
					
					loadOver();
				} catch (JSONException e) {
					// Items added before the bad element stay in datas and are shown, and page is
					// not advanced.
					adapter.notifyDataSetChanged();
					removeFooterView();
					loadOver();
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Shows the loading dialog, fetches one entry's full record by id and opens the detail screen.
	 * Every callback path dismisses the dialog.
	 */
	private void Details(final String id) {
		Utils.showLoadingDialog(mContext);
		AjaxParams p = new AjaxParams();
		p.put("f", "127");
		p.put("id",id);
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(10000);
		fh.post("http://203.0.113.10:9000/driving/serviceController.do?action&", p, new AjaxCallBack<Object>(){

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Utils.dismissLoadingDialog();
			}

			@Override
			public void onSuccess(Object t) {
				String str=t.toString();
				Utils.dismissLoadingDialog();
				try {
					JSONObject o=new JSONObject(str);
					String ads=o.getString("ads");
					String 	id=o.getString("id");
					String img=o.getString("imgs");
					double lat=o.getDouble("lat");
					double lng=o.getDouble("lng");
					String 	name=o.getString("name");
					String 	phone=o.getString("phone");
					String 	point=o.getString("point");
					String 	service1=o.getString("service1");
					String 	service2=o.getString("service2");
					String 	service3=o.getString("service3");
					String 	service4=o.getString("service4");
					String 	service5=o.getString("service5");
					String 	service6=o.getString("service6");
					String  serviceTime=o.getString("serviceTime");
					String  summary=o.getString("summary");
					String imgs[] = null;
					if (img.contains(";")) {
						 imgs=img.split(";");
					}else{
						imgs=new String[1];
						imgs[0] = img;
					}
					// The server returns relative image paths, so each one is prefixed with the
					// server base to form a full URL.
					String s[]=new String[imgs.length];
					for (int i=0;i<imgs.length;i++) {
						s[i]="http://203.0.113.10:9000/driving/"+imgs[i];
					}
					WayToSaveListDetails wayToSaveList = new WayToSaveListDetails(ads, id, s, lat, lng, name, phone, point, service1, service2, service3, service4, service5, service6, serviceTime, summary);
					Intent m=new Intent(mContext, WayToSaveDetails.class);
					// WayToSaveDetails reads this back with getSerializableExtra("content").
					m.putExtra("content", wayToSaveList);
					mContext.startActivity(m);
				} catch (JSONException e) {
					e.printStackTrace();
					Utils.dismissLoadingDialog();
				}
				
			}
			
		});
	}
	
	
	private void removeFooterView() {
		if (listView != null) {
			listView.removeFooterView(listView.mFootView);
		}
	}
	/**
	 * Ends both the pull-to-refresh and the load-more indicators, since one request path serves
	 * both.
	 */
	private void loadOver() {
		listView.onRefreshComplete();
		listView.onLoadMoreComplete(false);
	}
	

	public View getView() {
		return mView;
	}


	@Override
	public void onCancel() {
		loadOver();
	}

	@Override
	public void onRefresh() {
		// Refresh restarts from the first page and replaces the rows instead of appending to them.
		page=1;
		getDatas(false);
	}

	@Override
	public void onLoadMore() {
		getDatas(true);
		
	}
	
}
