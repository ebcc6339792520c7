/*
 * Lists the signed-in user's friends one server page at a time and lets a long press delete a
 * friend or move them to the blacklist. getMyFriends posts the user's phone and the current page,
 * appends the parsed NearFriends rows to the list the adapter draws from, and decides whether a
 * load-more footer is shown. The page counter is reset to 1 before every full reload and advanced
 * after each parsed page. A long press stores the chosen friend in buddy, rname and rimg, and the
 * dialog actions read those fields when they post their request. Each successful action reloads
 * the list from page 1.
 */
package com.vellebex.chat;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.adapter.NearFriendsAdapter;
import com.vellebex.adapter.SimpleListDialogAdapter;
import com.vellebex.db.DatabaseOperation;
import com.vellebex.dialog.SimpleListDialog;
import com.vellebex.entity.BlacklistEntity;
import com.vellebex.entity.Entity;
import com.vellebex.entity.NearFriends;
import com.vellebex.util.Utils;
import com.vellebex.view.MyFoodView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMyFriends extends BaseActivity implements
		View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, MyFoodView.onLoadMoreClickListener {
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private TextView title, msgSize;
	private Button addFriends, messages;
	private ListView listView;
	private NearFriendsAdapter adapter;
	/**
	 * The same list instance is given to NearFriendsAdapter; a full reload clears it in place, and
	 * load-more appends to it.
	 */
	public List<Entity> myFriendsList = new ArrayList<Entity>();
	private MyFoodView mFoodView;
	/**
	 * Kept as a field so that item taps can be ignored while this dialog is showing.
	 */
	SimpleListDialog setTimeDialog;
	private String[] operation = { "删除好友", "加入黑名单" };
	/**
	 * These hold the friend last long-pressed; deleteFriends and PullIntoTheBlacklist read them,
	 * so a long press must come first.
	 */
	private String buddy, rname, rimg;
	private ImageView goBreak;
	/**
	 * The next page to request, starting at 1.
	 */
	private int page = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.ac_listview);
		initViews();
		initEvents();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The badge shows the application-wide unread count and is hidden when that count is 0.
		if (mApplication.messageSize > 0) {
			msgSize.setVisibility(View.VISIBLE);
			msgSize.setText("" + mApplication.messageSize);
		} else {
			msgSize.setVisibility(View.GONE);
		}
		// onCreate does no fetch, so this is also the first load; each return to the screen
		// reloads from page 1.
		page = 1;
		getMyFriends(false);
	}

	@Override
	protected void initViews() {
		goBreak = (ImageView) findViewById(R.id.head_break);
		goBreak.setVisibility(View.VISIBLE);
		mFoodView = new MyFoodView(this);
		mFoodView.setOnLoadMoreClickListener(this);
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_container);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.comm_1,
				R.color.comm_2, R.color.list_bg, R.color.top_box);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		listView = (ListView) findViewById(R.id.mListView);
		adapter = new NearFriendsAdapter(mApplication, this, myFriendsList);
		title = (TextView) findViewById(R.id.top_text_middle);
		msgSize = (TextView) findViewById(R.id.msgSize);
		messages = (Button) findViewById(R.id.top_right_message);
		addFriends = (Button) super.findViewById(R.id.top_right_but);
		addFriends.setVisibility(View.VISIBLE);
		messages.setVisibility(View.VISIBLE);
		addFriends.setText("添加");
		listView.setAdapter(adapter);
		title.setText("好友");
		goBreak.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void initEvents() {
		addFriends.setOnClickListener(this);
		messages.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(@SuppressWarnings("rawtypes") AdapterView arg0, View arg1, int arg2,
					long arg3) {
				// This drops the click that can follow a long press while the action dialog is
				// still open.
				if (setTimeDialog != null && setTimeDialog.isShowing()) {
					return;
				}
				NearFriends nearFriends = (NearFriends) myFriendsList.get(arg2);
				Bundle bundle = new Bundle();
				bundle.putString("title", nearFriends.getName());
				bundle.putString("phone", nearFriends.getPhone());
				bundle.putString("avatar", nearFriends.getImg());
				bundle.putString("name", nearFriends.getName());
				bundle.putString("type", "2");
				startActivity(ActivityMyChat.class, bundle);
			}
		});
		listView.setOnItemLongClickListener((AdapterView.OnItemLongClickListener) new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				NearFriends nearFriends = (NearFriends) myFriendsList.get(arg2);
				buddy = nearFriends.getPhone();
				rname = nearFriends.getName();
				rimg = nearFriends.getImg();
				setTimeDialog = new SimpleListDialog(ActivityMyFriends.this);
				setTimeDialog.setTitle(nearFriends.getName());
				setTimeDialog.setTitleLineVisibility(View.GONE);
				setTimeDialog
						.setAdapter(new SimpleListDialogAdapter(
								ActivityMyFriends.this, operation));
				setTimeDialog
						.setOnSimpleListItemClickListener(new OnSimpleListItemClickListener());
				setTimeDialog.show();
				// Returning false leaves the long press unconsumed, so the release can also
				// deliver an ordinary item click; the isShowing check in onItemClick drops it.
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_right_message:
			startActivity(ActivityMyMessages.class);
			break;
		case R.id.top_right_but:
			startActivity(AddMyFriends.class);
			break;
		}
	}

	private class OnSimpleListItemClickListener implements
			SimpleListDialog.onSimpleListItemClickListener {
		/**
		 * The position matches the operation array: 0 deletes the friend, 1 blacklists them.
		 */
		public void onItemClick(int position) {
			@SuppressWarnings("unused")
			String value = operation[position];
			if (position == 0) {
				deleteFriends();
			} else if (position == 1) {
				PullIntoTheBlacklist();
			}
		}
	}

	/**
	 * 删除好友
	 */
	private void deleteFriends() {
		boolean isLoad = Utils.checkIsLoading(mApplication, this);
		// Nothing is sent until a friend has been long-pressed and the loading check passes.
		if (buddy == null || !isLoad) {
			return;
		}
		AjaxParams params = new AjaxParams();
		params.put("f", "103");
		params.put("phone", mApplication.user.getPhone());
		params.put("buddy", buddy);
		FinalHttp finalLogin = new FinalHttp();
		finalLogin.configTimeout(10 * 1000);
		finalLogin.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				// The response body is not inspected; any success reloads the list from page 1.
				super.onSuccess(t);
				page = 1;
				getMyFriends(false);
			}
		});
	}

	/**
	 * 加入黑名单
	 */
	private void PullIntoTheBlacklist() {
		boolean isLoad = Utils.checkIsLoading(mApplication, this);
		if (buddy == null || !isLoad) {
			return;
		}
		AjaxParams params = new AjaxParams();
		params.put("f", "57");
		params.put("phone", mApplication.user.getPhone());
		params.put("rphone", buddy);
		params.put("rname", rname);
		params.put("rimg", rimg);
		FinalHttp finalLogin = new FinalHttp();
		finalLogin.configTimeout(10 * 1000);
		finalLogin.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				// The blacklisted friend is also saved to the local database; a failed save is
				// only printed, and the reload still happens.
				BlacklistEntity blacklistEntity = new BlacklistEntity();
				blacklistEntity.setImg(rimg);
				blacklistEntity.setName(rname);
				blacklistEntity.setPhone(buddy);
				try {
					DatabaseOperation.getDatabase(ActivityMyFriends.this)
							.saveDatas(blacklistEntity);
				} catch (Exception e) {
					e.printStackTrace();
				}
				page = 1;
				getMyFriends(false);
			}
		});
	}

	/**
	 * 获取好友列表信息
	 */
	public void getMyFriends(boolean isLoadMosst) {
		if (mApplication.user == null) {
			return;
		}
		// The footer is removed before each request, so that the response alone decides whether it
		// comes back.
		if (listView.getFooterViewsCount() > 0) {
			listView.removeFooterView(mFoodView);
		}
		// On a full reload the old rows disappear at once while the request is pending; on
		// load-more they are kept and the new page is appended.
		if (isLoadMosst == false) {
			myFriendsList.clear();
			adapter.notifyDataSetChanged();
		}
		// The spinner is shown and swiping is disabled until loadOver, so that a second pull
		// cannot start another request meanwhile.
		setRefreshing();
		// 请求参数
		AjaxParams params = new AjaxParams();
		params.put("f", "58");
		params.put("phone", mApplication.user.getPhone());
		params.put("page", page + "");
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(10 * 1000);
		fh.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				loadOver();
			}

			@Override
			public void onSuccess(Object o) {
				String json = o.toString();
				try {
					JSONArray array = new JSONArray(json);
					for (int i = 0; i < array.length(); i++) {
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
						// notes and saying are optional and stay null when absent; the other keys
						// are required, and a missing one ends parsing in the catch block.
						String notes = null;
						if (object.has("notes")) {
							notes = object.getString("notes");
						}
						String saying = null;
						if (object.has("saying")) {
							saying = object.getString("saying");
						}
						NearFriends nearFriends = new NearFriends(phone, null,
								name, null, age, sex, job, sign, null, integral,
								gowiths, notes, saying, endSay, status, 0, 0);
						myFriendsList.add(nearFriends);
					}
					// A page of 15 or more rows suggests more may follow, so the footer is added.
					// For example, 15 rows on page 1 add the footer and page becomes 2; a later
					// page of 7 rows leaves it off.
					if (listView.getFooterViewsCount() == 0 && array.length() >= 15) {
						listView.addFooterView(mFoodView);
					} else if (listView.getFooterViewsCount() > 0) {
						listView.removeFooterView(mFoodView);
					}
					adapter.notifyDataSetChanged();
					// page advances only after a page parses fully; after a JSONException it stays
					// unchanged, so the next load-more asks for the same page again.
					page++;
					loadOver();
				} catch (JSONException e) {
					e.printStackTrace();
					loadOver();
				}
			}
		});
	}

	/**
	 * This undoes setRefreshing and runs on every completion path, whether the request failed,
	 * parsed, or threw a JSONException.
	 */
	private void loadOver() {
		mSwipeRefreshLayout.setRefreshing(false);
		mSwipeRefreshLayout.setEnabled(true);
		mFoodView.loadOver(false);
	}

	private void setRefreshing() {
		mSwipeRefreshLayout.setRefreshing(true);
		mSwipeRefreshLayout.setEnabled(false);
	}

	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		// A pull-to-refresh restarts paging, and getMyFriends(false) clears the current rows.
		page = 1;
		getMyFriends(false);
	}

	/**
	 * 加载更多
	 */
	@Override
	public void LoadMore() {
		// Keeps the existing rows and requests the page stored in page, which the last successful
		// response advanced.
		getMyFriends(true);
	}

}
