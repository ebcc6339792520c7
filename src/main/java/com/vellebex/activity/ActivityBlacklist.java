/*
 * Loads the current user's blacklist from the server and shows it in a pull-to-refresh list.
 * getBlacklist clears myFriendsList and shows the refresh header. It then posts the user's phone
 * and parses the JSON array reply into NearFriends entries for the adapter. Refresh and load-more
 * both call getBlacklist, so each one reloads the whole list. Tapping an entry hands its phone
 * number to ServiceUtils.post with the tag "friends".
 */
package com.vellebex.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.adapter.NearFriendsAdapter;
import com.vellebex.entity.Entity;
import com.vellebex.entity.NearFriends;
import com.vellebex.util.ServiceUtils;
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

public class ActivityBlacklist extends BaseActivity implements RefreshListView.OnRefreshListener, RefreshListView.OnCancelListener {
	public RefreshListView friend_list;// listview上拉刷新
	private NearFriendsAdapter adapter;// 好友列表的适配器
	public List<Entity> myFriendsList = new ArrayList<Entity>();// 异步请求到我的黑名单列表
	LayoutInflater inflater;// 布局解析器
	private TextView topText; // top显示内容
	private ImageView goBreak; // 返回按钮
	public int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.refresh_listview_have_line);
		initViews();
		getBlacklist();//请求我的黑名单列表
	}
	/**请求我的黑名单列表*/
	public void getBlacklist(){
		// When checkIsLoading returns false, no request is made and the list stays as it was.
		boolean fiag =Utils.checkIsLoading(mApplication, this);
		if (fiag) {
			// The list is cleared and redrawn before the request, so the reply replaces the old
			// rows instead of adding to them.
			myFriendsList.clear();
			adapter.notifyDataSetChanged();
			friend_list.mState = 2;
			friend_list.changeHeaderViewByState();
			AjaxParams params = new AjaxParams();
			params.put("f", "59");
			params.put("phone", mApplication.user.getPhone());
			FinalHttp fh = new FinalHttp();
			// After 10000 ms without a reply the call fails, and onFailure still stops the
			// indicators through loadOver.
			fh.configTimeout(10000);
			fh.post("http://203.0.113.1:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					loadOver();
				}

				@Override
				public void onSuccess(Object o) {
					String json = o.toString();
					try {
						// The reply must be a top-level JSON array. Each object needs phone
						// through status, because getString throws JSONException on a missing key
						// and parsing jumps to the catch. Any entries added before that point stay
						// in the list. notes and saying are optional and stay null when absent.
						JSONArray array = new JSONArray(json);
						for(int i = 0;i<array.length();i++){
							JSONObject object = array.getJSONObject(i);
								String phone = object.getString("phone");
								String name = object.getString("name");
								String sex = object.getString("sex");
								String job = object.getString("job");
								String age = object.getString("age");
								String sign = object.getString("sign");
								String integral = object.getString("integral");
								String gowiths = object.getString("gowiths");
								String endSay = object.getString("endSay");
								String status = object.getString("status");
								String notes = null;
								if (object.has("notes")) {
									notes =object.getString("notes");
								}
								String saying = null;
								if (object.has("saying")) {
									saying = object.getString("saying");
								}
								/**将异步请求到的数据存到NearFriends对象中*/
								NearFriends nearFriends = new NearFriends(phone, null, name, null, age, sex, job, sign, null, integral, gowiths,notes,saying,endSay,status, 0.0,0.0);
								myFriendsList.add(nearFriends);
						}
						adapter.notifyDataSetChanged();
						loadOver();
					} catch (JSONException e) {
						// Rows parsed before the error are still shown, and the refresh indicator
						// is still stopped.
						adapter.notifyDataSetChanged();
						e.printStackTrace();
						loadOver();
					}
				}
			});
		}
	}
	@Override
	public void initViews() {
		friend_list = (RefreshListView) findViewById(R.id.refresh_list);
		goBreak = (ImageView) findViewById(R.id.head_break);
		goBreak.setVisibility(View.VISIBLE);
		topText = (TextView) findViewById(R.id.top_text_middle);
		topText.setText("我的黑名单");
		adapter = new NearFriendsAdapter(mApplication,this, myFriendsList);
		friend_list.setOnCancelListener(ActivityBlacklist.this);
		friend_list.setOnRefreshListener(ActivityBlacklist.this);
		goBreak.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		friend_list.setAdapter(adapter);
		friend_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
				if (position > 0) {
					// Row 0 is the refresh header, hence the position - 1 offset into
					// myFriendsList.
					NearFriends nearFriends = (NearFriends) myFriendsList.get(position - 1);
					new ServiceUtils(ActivityBlacklist.this, mApplication).post(nearFriends.getPhone(), null,null, "friends");
				}
			}
		});
	}

	/**
	 * Stops both the load-more and the pull-to-refresh indicators. It runs on success, on parse
	 * error and on failure.
	 */
	public void loadOver() {
		friend_list.onLoadMoreComplete(false);
		friend_list.onRefreshComplete();
	}

	@Override
	protected void initEvents() {}

	@Override
	public void onCancel() {
		friend_list.onRefreshComplete();
		friend_list.onRefreshComplete();
	}

	@Override
	public void onRefresh() {
		page = 1;
		getBlacklist();
	}

	@Override
	public void onLoadMore() {
		// getBlacklist clears and reloads the full list here too, not a further page.
		getBlacklist();
		friend_list.onRefreshComplete();
	}
}
