/*
 * Shows a pull-to-refresh list of message board entries for one phone number, either the "phone"
 * extra or the logged-in user's own, and lets that board's owner delete entries. getDatas posts a
 * request, parses the JSON array into MessageBoardEntity objects with their replies, filters them
 * by their privacy value and appends them to datas, the list the adapter draws. Tapping an entry
 * opens AMessageBoardDetails. Long-pressing one on the user's own board opens a one-item dialog
 * whose choice calls deleteMessage, which reloads the list on success.
 */
package com.vellebex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.adapter.MessageBoardAdapter;
import com.vellebex.adapter.SimpleListDialogAdapter;
import com.vellebex.db.DatabaseOperation;
import com.vellebex.dialog.SimpleListDialog;
import com.vellebex.entity.Comment;
import com.vellebex.entity.Entity;
import com.vellebex.entity.MessageBoardEntity;
import com.vellebex.entity.MyFriendsListEntity;
import com.vellebex.fragment.ambitus.AMessageBoardDetails;
import com.vellebex.util.Utils;
import com.vellebex.view.MyActionBar;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AMyMessage extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,View.OnClickListener {
	private MyActionBar myActionBar;
	private ListView mListView;
	private MessageBoardAdapter adapter;
	/**
	 * The adapter is built on this same list instance, so it is cleared and filled in place and
	 * never reassigned.
	 */
	private List<Entity> datas = new ArrayList<>();
	private SwipeRefreshLayout mSwipeRefreshLayout;
	/**
	 * Sent with every list request; deleteMessage sets it back to 1 before reloading.
	 */
	private int page = 1;
	private SimpleListDialog deleteDialog;
	private String[] operation = {"删除"};
	/**
	 * phone is the board being viewed, taken from the intent; myPhone is the logged-in user's and
	 * decides ownership and privacy checks.
	 */
	String phone,myPhone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_listview_no_line);
		deleteDialog = new SimpleListDialog(this);
		phone = getIntent().getStringExtra("phone");
		myPhone = mApplication.user.getPhone();
		initViews();
		initEvents();
		// 此处已加载，onResume不必再加载一次
		mApplication.isRefresh = false;
		getDatas(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The application-wide flag is cleared before loading, so one set flag causes only one
		// reload.
		if(mApplication.isRefresh){
			mApplication.isRefresh = false;
			getDatas(false);
		}
	}

	protected void initViews() {
		myActionBar = (MyActionBar) findViewById(R.id.myActionBar);
		myActionBar.setTitle("随记板");
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_container);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.comm_1, R.color.comm_2, R.color.list_bg, R.color.top_box);
		mListView = (ListView) findViewById(R.id.mListView);
		adapter = new MessageBoardAdapter(mApplication, this, datas, mScreenWidth,this);
		mListView.setAdapter(adapter);
	}

	protected void initEvents() {
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (datas != null && !datas.isEmpty()) {
					// A tap is ignored while the delete dialog is showing.
					if (deleteDialog == null || !deleteDialog.isShowing()) {
						MessageBoardEntity boardEntity = (MessageBoardEntity) datas.get(position);
						Intent intent = new Intent(AMyMessage.this, AMessageBoardDetails.class);
						intent.putExtra("content", boardEntity);
						startActivity(intent);
					}
				}
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Deleting is offered only on the user's own board: either no usable phone extra
				// was given or it equals myPhone. Returning true consumes the long press, so the
				// item click does not also open the details.
				if(!Utils.fomatString(phone) || myPhone.equals(phone)){
					final MessageBoardEntity nearFriends = (MessageBoardEntity) datas.get(arg2);
					deleteDialog.setTitle(nearFriends.getName());
					deleteDialog.setTitleLineVisibility(View.GONE);
					deleteDialog.setAdapter(new SimpleListDialogAdapter(AMyMessage.this, operation));
					// The listener keeps the id of the entry pressed now, so a later choice
					// deletes that entry.
					deleteDialog.setOnSimpleListItemClickListener(new OnSimpleListItemClickListener(nearFriends.getId()));
					deleteDialog.show();
					return true;
				}
				return false;
			}
		});
		myActionBar.setOnBreakClickListener(new MyActionBar.OnBreakClickListener() {
			@Override
			public void onBreak() {
				AMyMessage.this.finish();
			}
		});
		// The write action is wired only when no usable phone extra was given, that is, on the
		// user's own board.
		if(!Utils.fomatString(phone)){
			myActionBar.setOnWriteOnClickListener(new MyActionBar.OnWriteOnClickListener() {
				@Override
				public void onWrite() {
					if (Utils.checkIsLoading(mApplication, AMyMessage.this)) {
						startActivity(AWriteMessage.class);
					}
				}
			});
		}
	}

	public void deleteMessage(String id) {
		Utils.showLoadingDialog(this);
		AjaxParams params = new AjaxParams();
		params.put("f", "152");
		params.put("id", id);
		FinalHttp http = new FinalHttp();
		http.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				Utils.dismissLoadingDialog();
				// The loading dialog is dismissed on any success, but the toast and reload happen
				// only when the response text contains "000".
				if (t.toString().contains("000")) {
					showShortToast("随记删除成功");
					page = 1;
					getDatas(false);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Utils.dismissLoadingDialog();
				showShortToast("删除随记失败");
			}
		});
	}

	// 刷新数据
	@Override
	public void onRefresh() {
		// 获取数据
		getDatas(false);
	}

	/**
	 * With isLoadMost false the list is emptied first; with true, new entries are appended after
	 * the existing ones.
	 */
	public void getDatas(final boolean isLoadMost) {
		if (Utils.checkIsLoading(mApplication, this)) {
			if (!isLoadMost) {
				datas.clear();
				adapter.notifyDataSetChanged();
			}
			mSwipeRefreshLayout.setRefreshing(true);
			// Swiping is disabled while a request runs so a second refresh cannot start; both
			// callbacks turn it back on.
			mSwipeRefreshLayout.setEnabled(false);
			AjaxParams params = new AjaxParams();
			params.put("f", "150");
			params.put("page", "" + page);
			// Queries the viewed board's phone when it is usable, otherwise the logged-in user's
			// phone.
			if(Utils.fomatString(phone)){
				params.put("phone", phone);
			}else{
				params.put("phone", mApplication.user.getPhone());
			}
			FinalHttp http = new FinalHttp();
			http.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params,
					new AjaxCallBack<Object>() {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						mSwipeRefreshLayout.setRefreshing(false);
						mSwipeRefreshLayout.setEnabled(true);
					}

					@Override
					public void onSuccess(Object t) {
						mSwipeRefreshLayout.setRefreshing(false);
						mSwipeRefreshLayout.setEnabled(true);
						String json = t.toString();
						try {
							JSONArray array = new JSONArray(json);
							JSONObject object, jsonObject;
							for (int i = 0; i < array.length(); i++) {
								object = array.getJSONObject(i);
								String id = object.getString("id");
								String phone = object.getString("phone");
								String name = object.getString("name");
								String laud = object.getString("laud");
								String review = object.getString("review");
								String txt = object.getString("txt");
								String times = object.getString("times");
								String privacy = object.getString("privacy");
								String clicks = object.getString("clicks");
								String img = object.getString("imgs");
								String video = object.getString("video");

								// rphone and rname are optional and stay null when absent; phone,
								// uname and content are required, and a missing one throws
								// JSONException, ending the parse.
								JSONArray replysArray = object.getJSONArray("replys");
								List<Comment> commentList = new ArrayList<>();
								for (int j = 0; j < replysArray.length(); j++) {
									jsonObject = replysArray.getJSONObject(j);
									String rphone = null;
									if (jsonObject.has("rphone")) {
										rphone = jsonObject.getString("rphone");
									}
									String uphone = jsonObject.getString("phone");
									String rname = null;
									if (jsonObject.has("rname")) {
										rname = jsonObject.getString("rname");
									}
									String uname = jsonObject.getString("uname");
									String content = jsonObject.getString("content");
									Comment comment = new Comment(rphone, rname, uphone, uname, content, 0L);
									commentList.add(comment);
								}

								String[] imgs = null;
								// The literal text "null" is treated as no images, leaving imgs
								// null.
								if (img != null && img.length() > 0 && !img.equals("null")) {
									if (img.contains(";")) {
										imgs = img.split(";");
									} else {
										imgs = new String[1];
										imgs[0] = img;
									}
									for (int j = 0; j < imgs.length; j++) {
										String im = imgs[j];
										// Any server prefix is stripped before one is prepended,
										// so "a.jpg" and a prefixed "a.jpg" both end up as the
										// same full URL.
										if (im.contains("http://203.0.113.10:9000/driving/")) {
											im = im.replaceAll("http://203.0.113.10:9000/driving/", "");
										}
										imgs[j] = "http://203.0.113.10:9000/driving/" + im;
									}
								}
								String[] videos = null;
								if (Utils.fomatString(video)) {
									if (video.contains(";")) {
										videos = video.split(";");
									} else {
										videos = new String[1];
										videos[0] = video;
									}
									// Both arrays go through Utils.getImages only when the entry
									// has a video.
									videos = Utils.getImages(videos);
									imgs = Utils.getImages(imgs);
								}
								MessageBoardEntity boardEntity = new MessageBoardEntity(id, phone, name, laud, review,
										txt, times, imgs, videos, privacy, clicks, 0.0, 0.0, commentList);
								// 2:好友可见
								if (privacy.equals("2")) {
									// 自己发的，判断为好友可见就可以显示了
									if (myPhone.equals(phone)) {
										// The user's own friends-only entries are shown without
										// checking the friends table.
										datas.add(boardEntity);
									} else {
										try {
											// 转义双引号，避免拼接查询条件出错
											List<MyFriendsListEntity> list = DatabaseOperation.getDatabase(
													AMyMessage.this).findAllByWhereMyFriendsEntity("phone=\"" + phone.replace("\"", "\"\"") + "\"");
											// Anyone else's friends-only entry is kept only when
											// the local friends table holds a row with that phone;
											// a lookup exception just drops the entry.
											if (list != null && !list.isEmpty()) {
												datas.add(boardEntity);
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								} else if (privacy.equals("1")) {
									// Privacy "1" entries are kept only when the user wrote them.
									if (myPhone.equals(phone)) {
										datas.add(boardEntity);
									}
								} else {
									// Any other privacy value, including an unexpected one, is
									// shown to everyone.
									datas.add(boardEntity);
								}
							}
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							// Entries parsed before the bad element stay in datas and are still
							// shown.
							adapter.notifyDataSetChanged();
							mSwipeRefreshLayout.setRefreshing(false);
							mSwipeRefreshLayout.setEnabled(true);
							e.printStackTrace();
						}
					}
				});
		}
	}

	@Override
	public void onClick(View v) {
		if(datas != null){
			if(!datas.isEmpty()){
				// The clicked view must carry its list position as an Integer tag, or the cast
				// fails.
				int position = (Integer) v.getTag();
				MessageBoardEntity boardEntity = (MessageBoardEntity) datas.get(position);
				Intent intent = new Intent(this, AMessageBoardDetails.class);
				intent.putExtra("content", boardEntity);
				startActivity(intent);
			}
		}
	}

	private class OnSimpleListItemClickListener implements SimpleListDialog.onSimpleListItemClickListener {
		String id;

		public OnSimpleListItemClickListener(String id) {
			this.id = id;
		}

		@Override
		public void onItemClick(int position) {
			// Position 0 is the only row, the single entry in operation.
			if (position == 0) {
				deleteMessage(id);
			}
		}
	}
}
