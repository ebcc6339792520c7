/*
 * Shows one travel journal: a header with cover, author, route, dates and preface, and below it
 * the day-grouped entries in either a compact ListView or an expanded ExpandableListView, chosen
 * by a saved preference. Data arrives as serialized entities in the launch bundle; getDatas
 * renders whatever the bundle holds. TravelDetails (server) and seeDetails (local drafts) rebuild
 * that bundle and call getDatas again. Likes, entry deletion and reloads go through HTTP posts
 * whose success is tested by the reply containing "000". The owner, matched by phone, gets edit
 * controls; everyone else gets a report link.
 */
package com.vellebex.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.adapter.ATravelNotesDetailsAdapter;
import com.vellebex.adapter.ATravelNotesExpandAdapter;
import com.vellebex.db.DatabaseOperation;
import com.vellebex.entity.Entity;
import com.vellebex.entity.Travel;
import com.vellebex.entity.TravelDetails;
import com.vellebex.entity.TravelNotesDetailsEntity;
import com.vellebex.entity.TravelNotesDetailsItemContentEntity;
import com.vellebex.entity.TravelNotesDetailsItemEntity;
import com.vellebex.entity.TravelNotesEntity;
import com.vellebex.util.ReportUtils;
import com.vellebex.util.ServiceUtils;
import com.vellebex.util.SystemSettings;
import com.vellebex.util.Utils;
import com.vellebex.view.CircularImage;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ATravelNotesDetails extends BaseActivity implements
		View.OnClickListener {
	private ExpandableListView myTravelListView;
	TravelNotesDetailsEntity detailsEntity;
	private ListView myListView;
	private View headView;
	private Button comment;
	private String tid, phone, title, imgPath, name;
	private CircularImage avatar;
	private ATravelNotesExpandAdapter travelNotesExpandAdapter;
	private ATravelNotesDetailsAdapter adapter;
	/**
	 * Day groups (TravelNotesDetailsItemEntity) shared by both adapters; cleared and refilled in
	 * place by getDatas so the adapters keep the same list reference.
	 */
	private List<Entity> datas = new ArrayList<Entity>();
	private String myPhone;
	private TextView reportContent, writeName, travelLocation, travelTime,
			travelDays, changeStyle, prefaceText;
	private ImageView travelSet, travelTopBG, travelBreak, travelPraise,
			writeIcon;
	/**
	 * isTravel picks what a like targets: true for a single entry id from the expand adapter,
	 * false for the whole trip from the lick button. isMax mirrors the saved
	 * "TravelNotesShowStyleMax" preference.
	 */
	private boolean isTravel, isUpdate, isMax;
	private Button writeButton, lick;
	private ServiceUtils service;
	TextView travelName;
	private ImageView shareContent;
	/**
	 * Holds "notes" (TravelNotesEntity) and "content" (TravelNotesDetailsEntity); TravelDetails
	 * and seeDetails replace it with a fresh Bundle before calling getDatas.
	 */
	private Bundle bundle;
	String preface, privacy;
	/**
	 * First visible list position from the last scroll callback, shared by both scroll listeners
	 * so the day badge only updates when the position changes.
	 */
	private int currentItem;
	private TextView addTravel;
	private LinearLayout editPreface;
	private boolean isNetworrk = true;
	boolean isDraft;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_travel_notes_details);
		service = new ServiceUtils(this, mApplication);
		Intent intent = getIntent();
		isNetworrk = intent.getBooleanExtra("isNetworrk", true);
		isDraft = intent.getBooleanExtra("isDraft", false);
		bundle = intent.getBundleExtra("bundle");
		privacy = intent.getStringExtra("privacy");
		headView = mInflater.inflate(R.layout.ac_travel_notes_details_head,
				null);
		initViews();
		initEvents();
		getDatas();
		// Must run after getDatas, which sets phone from the content entity; checkIsME compares
		// the logged-in user against it.
		checkIsME();
		if (mApplication.user != null) {
			myPhone = mApplication.user.getPhone();
			// The key combines trip id and user phone, so like state is kept per trip and per
			// user. The button is marked selected (liked) when the stored value is false;
			// postPraise writes false after a like and true after an unlike.
			boolean p = SystemSettings.getBoolean(ATravelNotesDetails.this,
					"praise" + tid + myPhone);
			if (!p)
				lick.setSelected(true);
		}
		// Drafts exist only locally, so commenting is disabled for them.
		if (isDraft) {
			comment.setEnabled(false);
		}
	}

	@Override
	protected void initViews() {
		lick = (Button) findViewById(R.id.lick);
		reportContent = (TextView) headView.findViewById(R.id.reportContent);
		shareContent = (ImageView) headView.findViewById(R.id.shareContent);
		writeButton = (Button) findViewById(R.id.writeButton);
		addTravel = (TextView) findViewById(R.id.addTravel);
		comment = (Button) findViewById(R.id.comment); // 评论数
		travelPraise = (ImageView) findViewById(R.id.travelPraise); // 点赞图标
		writeName = (TextView) headView.findViewById(R.id.writeName);// 作者
		travelLocation = (TextView) headView.findViewById(R.id.travelLocation);
		travelDays = (TextView) findViewById(R.id.travelDays);// 天数
		changeStyle = (TextView) findViewById(R.id.changeStyle);// 显示模式

		writeIcon = (ImageView) headView.findViewById(R.id.writeIcon);// 笔图标
		prefaceText = (TextView) headView.findViewById(R.id.preface);// 行程描述

		myTravelListView = (ExpandableListView) findViewById(R.id.myTravelListView);// 行程List
		myListView = (ListView) findViewById(R.id.myListView);// 行程List

		editPreface = (LinearLayout) headView.findViewById(R.id.editPreface);

		travelBreak = (ImageView) findViewById(R.id.travelBreak);// 返回键
		travelSet = (ImageView) headView.findViewById(R.id.travelSet);// 行程设置图标
		travelTopBG = (ImageView) headView.findViewById(R.id.travelTopBG);// 行程背景图
		avatar = (CircularImage) headView.findViewById(R.id.avatar);// 作者头像

		travelName = (TextView) headView.findViewById(R.id.travelName); // 行程标题
		travelTime = (TextView) headView.findViewById(R.id.travelTime); // 行程时间
		travelDays.getBackground().setAlpha(150);
		travelBreak.getBackground().setAlpha(150);
		travelSet.getBackground().setAlpha(150);
		// The same header view is attached to both lists, so list position 0 is always the header
		// and day rows start at 1; the scroll listeners rely on this.
		myTravelListView.addHeaderView(headView);
		myListView.addHeaderView(headView);
	}

	/**
	 * 判断是不是自己的行程
	 */
	public void checkIsME() {
		if (mApplication.user != null) {
			// A user with no phone match, or no logged-in user at all, is treated as a visitor:
			// the report link is shown and the cover and preface cannot be tapped to edit.
			if (mApplication.user.getPhone().equals(phone)) {
				addTravel.setVisibility(View.VISIBLE);
				writeButton.setVisibility(View.VISIBLE);
				editPreface.setEnabled(true);
			} else {
				reportContent.setVisibility(View.VISIBLE);
				travelTopBG.setEnabled(false);
				editPreface.setEnabled(false);
			}
		} else {
			reportContent.setVisibility(View.VISIBLE);
			travelTopBG.setEnabled(false);
			editPreface.setEnabled(false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// canExit is an application-wide flag; it is cleared here so only the first activity
		// resumed after it was set closes.
		if (mApplication.canExit) {
			mApplication.canExit = false;
			finish();
		}
		// isRefresh is cleared before reloading so a later resume does not reload again. Published
		// trips reload from the server, drafts from the local database.
		if (mApplication.isRefresh && !isDraft) {
			mApplication.isRefresh = false;
			try {
				TravelNotesEntity notes = (TravelNotesEntity) bundle
						.getSerializable("notes");
				TravelDetails(tid, notes);
			} catch (Exception e) {
			}
		} else if (mApplication.isRefresh && isDraft) {
			mApplication.isRefresh = false;
			try {
				// get(0) throws when no local row matches; the empty catch then skips the reload
				// silently.
				Travel travel = (Travel) DatabaseOperation
						.getDatabase(this)
						.findAllByWhereTravel("sid=\"" + tid + "\"").get(0);
				TravelNotesEntity notes = new TravelNotesEntity("0", "0",
						travel.getSid(), "0", "0", mApplication.user.getPhone(),
						new String[] { travel.getCover() }, "",
						travel.getPreface(), travel.getTime(), travel.getName(),
						travel.getPrivacy(), true);
				seeDetails(tid, notes);
			} catch (Exception e) {
			}
		}
	}

	public void getDatas() {
		// Clearing and notifying first keeps the adapters from drawing stale rows while the list
		// is refilled.
		datas.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		if (travelNotesExpandAdapter != null) {
			travelNotesExpandAdapter.notifyDataSetChanged();
		}
		TravelNotesEntity notes = (TravelNotesEntity) bundle
				.getSerializable("notes");
		if (notes != null) {
			privacy = notes.getPrivacy();
		}
		detailsEntity = (TravelNotesDetailsEntity) bundle
				.getSerializable("content");
		// The remark arrives as the literal string "null" when the trip has no preface; then the
		// pen icon is shown instead of text. A null remark would throw here.
		preface = detailsEntity.getRemark();
		if (!preface.equals("null")) {
			writeIcon.setVisibility(View.GONE);
			prefaceText.setText(preface);
		} else {
			writeIcon.setVisibility(View.VISIBLE);
		}
		String places = detailsEntity.getPlaces();
		// Both null and the literal "null" hide the route line.
		if (places != null && places.length() > 0 && !places.equals("null")) {
			travelLocation.setText(places);
			travelLocation.setVisibility(View.VISIBLE);
		} else {
			travelLocation.setVisibility(View.GONE);
		}
		tid = detailsEntity.getTid();
		phone = detailsEntity.getPhone();
		title = detailsEntity.getTripName();
		imgPath = detailsEntity.getPic();
		fb.display(travelTopBG, imgPath);
		lick.setText(detailsEntity.getLikeCount());
		name = detailsEntity.getNickName();
		writeName.setText("by" + "	" + name);
		comment.setText(detailsEntity.getCommentCount());
		travelName.setText(title);
		String time = detailsEntity.getTimes();
		try {
			// If the time cannot be converted, the raw server value is shown unchanged.
			time = Utils.getTime(time);
		} catch (Exception e) {

		}
		// The day count equals the number of day groups, e.g. three groups render as "<time> |
		// 3天".
		travelTime.setText(time + " | " + detailsEntity.getBlogs().size()
				+ "天");
		String phone = detailsEntity.getPhone();
		fb.display(avatar, Utils.getAvatar(phone));
		datas.addAll(detailsEntity.getBlogs());
		setAdapter();
		// setAdapter has already reloaded isMax from preferences. Every group is re-expanded
		// because a data change may add groups that start collapsed.
		if (isMax) {
			travelNotesExpandAdapter.notifyDataSetChanged();
			for (int i = 0; i < datas.size(); i++) {
				myTravelListView.expandGroup(i);
			}
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	public void setAdapter() {
		// Runs on first load, after each reload and when edit mode toggles. An existing adapter is
		// reused and only its isUpdate flag is refreshed, so edit-mode changes take effect without
		// rebuilding.
		isMax = SystemSettings.getBoolean(this,
				"TravelNotesShowStyleMax");
		if (isMax) {
			changeStyle.setText("小图");
			if (travelNotesExpandAdapter == null) {
				travelNotesExpandAdapter = new ATravelNotesExpandAdapter(
						mApplication, this, datas, mScreenWidth, isUpdate,
						title, phone, isNetworrk);
				myTravelListView.setAdapter(travelNotesExpandAdapter);
			} else {
				travelNotesExpandAdapter.isUpdate = isUpdate;
				travelNotesExpandAdapter.notifyDataSetChanged();
			}
			myListView.setVisibility(View.GONE);
			myTravelListView.setVisibility(View.VISIBLE);
			// Groups are always expanded, and the group-click listener consumes clicks, so the
			// expanded view never collapses.
			for (int i = 0; i < datas.size(); i++) {
				myTravelListView.expandGroup(i);
			}
		} else {
			myListView.setVisibility(View.VISIBLE);
			myTravelListView.setVisibility(View.GONE);
			changeStyle.setText("大图");
			if (adapter == null) {
				adapter = new ATravelNotesDetailsAdapter(mApplication, this,
						datas, false, mScreenWidth, isUpdate, title, this,
						phone, isDraft, isNetworrk);
				myListView.setAdapter(adapter);
			} else {
				adapter.isUpdate = isUpdate;
				adapter.notifyDataSetChanged();
			}
		}
		// Listeners are registered on whichever adapters exist, so both sets stay wired even after
		// the visible style changes.
		setAdapterListener();
	}

	public void setAdapterListener() {
		if (adapter != null) {
			// Deletion always goes through a confirmation dialog. The delete action is on the
			// negative button and cancel on the positive one, which only changes where each button
			// is drawn.
			adapter.setOnDeleteTravel(new ATravelNotesDetailsAdapter.OnDeleteTravel() {
				@Override
				public void deleteTravel(final String id) {
					new AlertDialog.Builder(
							ATravelNotesDetails.this)
							.setTitle("删除游记")
							.setNegativeButton("删除",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											deleteTravels(id);
											dialog.cancel();
										}
									})
							.setPositiveButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.cancel();
										}
									}).create().show();
				}
			});

			adapter.setOnAlterTravels(new ATravelNotesDetailsAdapter.OnAlterTravels() {
				@Override
				public void alterTravel(String title, boolean isUpdate,
						String id, TravelNotesDetailsItemContentEntity detailsEntity) {
					 // Editing an entry opens the writer with the entry entity. isUpdateDraft
					 // tells it whether the trip is a local draft.
					 Intent intent = new Intent(ATravelNotesDetails.this,ActivityWriteTravelNotes.class);
					 intent.putExtra("content", detailsEntity);
					 intent.putExtra("isUpdateDraft", isDraft);
					 startActivity(intent);
				}
			});

		}
		if (travelNotesExpandAdapter != null) {
			travelNotesExpandAdapter
					.setOnDeleteTravel(new ATravelNotesExpandAdapter.OnDeleteTravels() {
						@Override
						public void deleteTravel(final String id) {
							new AlertDialog.Builder(
									ATravelNotesDetails.this)
									.setTitle("删除游记")
									.setNegativeButton(
											"删除",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													deleteTravels(id);
													dialog.cancel();

												}
											})
									.setPositiveButton(
											"取消",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.cancel();
												}
											}).create().show();
						}
					});
			travelNotesExpandAdapter
					.setOnAlterTravel(new ATravelNotesExpandAdapter.OnAlterTravel() {

						@Override
						public void alterTravel(String title,
								boolean isUpdate, String id,
								TravelNotesDetailsItemContentEntity detailsEntity) {
							Intent intent = new Intent(ATravelNotesDetails.this,ActivityWriteTravelNotes.class);
							 intent.putExtra("content", detailsEntity);
							 intent.putExtra("isUpdateDraft", isDraft);
							 startActivity(intent);
						}
					});
			travelNotesExpandAdapter
					.setOnLikeClickListener(new ATravelNotesExpandAdapter.onLikeClickListener() {

						@Override
						public void like(View v, String id) {
							// Likes from the expanded view target a single entry, so isTravel is
							// set before praise builds the preference key and request.
							isTravel = true;
							praise(v, id);
						}
					});
		}
	}

	@Override
	protected void initEvents() {
		reportContent.setOnClickListener(this);
		shareContent.setOnClickListener(this);
		lick.setOnClickListener(this);
		addTravel.setOnClickListener(this);
		travelBreak.setOnClickListener(this);
		travelSet.setOnClickListener(this);
		travelTopBG.setOnClickListener(this);
		editPreface.setOnClickListener(this);
		changeStyle.setOnClickListener(this);

		myTravelListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView arg0,
							View arg1, int arg2, long arg3) {
						// Returning true consumes the click, so groups stay expanded.
						return true; // 点击组时，不伸缩
					}
				});
		myTravelListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						TravelNotesDetailsItemContentEntity contentEntity = (TravelNotesDetailsItemContentEntity) travelNotesExpandAdapter
								.getChild(groupPosition, childPosition);
						Intent intent = new Intent(ATravelNotesDetails.this,
								ATravelDetails.class);
						intent.putExtra("tid", tid);
						intent.putExtra("content", contentEntity);
						intent.putExtra("isDraft", isDraft);
						intent.putExtra("isNetworrk", isNetworrk);
						intent.putExtra("title", title);
						intent.putExtra("phone", phone);
						startActivity(intent);
						// Opens the entry detail screen with the trip context. Returning false
						// leaves the click unconsumed.
						return false;
					}
				});
		myTravelListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view,
					int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Works out the day from cumulative row counts: each group adds its children plus
				// one group row. Example with groups of 2 and 3 children: positions 1–3 give "第 1
				// 天" and 4–7 give "第 2 天". Position 0 is the header and hides the badge.
				if (firstVisibleItem > 0
						&& firstVisibleItem != currentItem) {
					travelDays.setVisibility(View.VISIBLE);
					// Assumes travelNotesExpandAdapter exists; this list is only visible in
					// expanded mode, where setAdapter has created it.
					int groupCount = travelNotesExpandAdapter
							.getGroupCount();
					int childe = 0;
					for (int i = 0; i < groupCount; i++) {
						childe += (travelNotesExpandAdapter
								.getChildrenCount(i) + 1);
						if (firstVisibleItem <= childe) {
							travelDays.setText("第 " + (i + 1) + " 天");
							break;
						}
					}
				} else if (firstVisibleItem == 0) {
					travelDays.setVisibility(View.GONE);
				}
				currentItem = firstVisibleItem;
			}
		});
		myListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view,
					int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem > 0
						&& firstVisibleItem != currentItem) {
					travelDays.setVisibility(View.VISIBLE);
					// In the compact list each day group is a single row after the header, so
					// position N maps straight to day N.
					travelDays.setText("第 " + firstVisibleItem + " 天");
				} else if (firstVisibleItem == 0) {
					travelDays.setVisibility(View.GONE);
				}
				currentItem = firstVisibleItem;
			}
		});
		avatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the author avatar passes the author's phone to ServiceUtils.post with
				// the "friends" action.
				service.post(phone, null, null, "friends");
			}
		});
	}

	/**
	 * 修改游记
	 * 
	 * @param v
	 */
	public void changeWrite(View v) {
		// Flips edit mode and calls setAdapter, which pushes the new isUpdate into the current
		// adapter and redraws.
		if (isUpdate) {
			isUpdate = false;
			showShortToast("退出修改模式");
		} else {
			isUpdate = true;
			showShortToast("进入修改模式，你可以点击游记中的修改图片进行修改游记信息");
		}
		setAdapter();
	}

	public void praise(View v, String id) {
		// Only proceeds when Utils.checkIsLoading returns true, since a user phone is needed
		// below.
		if(Utils.checkIsLoading(mApplication, this)){
			myPhone = mApplication.user.getPhone();
			try {
				Button button = (Button) v;
				// The current count is read from the button label into the shared field x. A
				// non-numeric label throws and the empty catch ignores the tap.
				x = Integer.parseInt(button.getText().toString());
				boolean p = SystemSettings.getBoolean(ATravelNotesDetails.this,
						"praise" + (isTravel ? id : tid) + myPhone);
				// A stored true means not yet liked, so the count goes up and flag "1" is sent.
				// Otherwise it is an unlike, sent only when the count is above zero so it never
				// goes negative.
				if (p) { // 点赞
					x++;
					postPraise(v, "1", id);
				} else {
					if (x > 0) {// 取消点赞
						x--;
						postPraise(v, "0", id);
					}
				}
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Pending like count computed in praise and written to the button by the postPraise callback
	 * once the server confirms.
	 */
	int x;
	public void comment(View v) {
		startActivity(ACommentTravel.class, bundle);
	}

	/**
	 * 监听事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lick:
			isTravel = false;
			praise(v, null);
			break;
		case R.id.changeStyle:
			// Reads the saved style, writes its opposite and always builds a fresh adapter for the
			// newly shown list. Unlike setAdapter, it does not reuse the old one.
			isMax = SystemSettings.getBoolean(
					ATravelNotesDetails.this, "TravelNotesShowStyleMax");
			if (isMax) {
				changeStyle.setText("大图");
				SystemSettings.putBoolean(ATravelNotesDetails.this,
						"TravelNotesShowStyleMax", false);
				adapter = new ATravelNotesDetailsAdapter(mApplication,
						ATravelNotesDetails.this, datas, false, mScreenWidth,
						isUpdate, title, this, phone, isDraft, isNetworrk);
				myListView.setAdapter(adapter);
				myListView.setVisibility(View.VISIBLE);
				myTravelListView.setVisibility(View.GONE);
				setAdapterListener();
			} else {
				changeStyle.setText("小图");
				myListView.setVisibility(View.GONE);
				myTravelListView.setVisibility(View.VISIBLE);
				SystemSettings.putBoolean(ATravelNotesDetails.this,
						"TravelNotesShowStyleMax", true);
				travelNotesExpandAdapter = new ATravelNotesExpandAdapter(
						mApplication, ATravelNotesDetails.this, datas,
						mScreenWidth, isUpdate, title, phone, isNetworrk);
				myTravelListView.setAdapter(travelNotesExpandAdapter);
				for (int i = 0; i < datas.size(); i++) {
					myTravelListView.expandGroup(i);
				}
				setAdapterListener();
			}
			break;
		case R.id.addTravel:// 添加游记
			Intent intent = new Intent(this,
					ActivityWriteTravelNotes.class);
			intent.putExtra("isUpdateDraft", isDraft);
			TravelNotesEntity notes = (TravelNotesEntity) bundle
					.getSerializable("notes");
			intent.putExtra("title", title);// 行程的名称
			intent.putExtra("id", tid);// 行程的id
			// Counts every entry across all day groups. size + 1 is passed as the position of the
			// entry being added, e.g. two days with 3 and 2 entries give 6.
			int size = 0;
			for (int i = 0; i < datas.size(); i++) {
				size += ((TravelNotesDetailsItemEntity)datas.get(i)).getContent().size();
			}
			intent.putExtra("notes", notes);
			intent.putExtra("size", size + 1);
			startActivity(intent);
			break;
		case R.id.travelBreak:
			finish();
			break;
		case R.id.travelTopBG:// 编辑行程信息
			Intent intent1 = new Intent(this,
					ACreateOrEditedTravel.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("isUpdateDraft", isDraft);
			bundle.putBoolean("isNewTravel", false);
			bundle.putString("id", tid);
			bundle.putString("title", title);
			bundle.putString("preface", preface);
			bundle.putString("privacy", privacy);
			bundle.putString("imgPath", imgPath);
			intent1.putExtra("bundle", bundle);
			// The editor gets the trip's current title, preface, privacy and cover. If it returns
			// RESULT_OK, onActivityResult closes this page.
			startActivityForResult(intent1, 0); // 意图已建好却从未启动：行程主人无法进入编辑；删除行程后 RESULT_OK 由 onActivityResult 关闭本页
			break;
		case R.id.shareContent:

			// The share text differs for the owner, who is asked to like their own post, and for
			// other readers.
			String st="亲，我在“和你去旅行”看到一篇好赞的游记“ "+title+" ”赶紧来看看吧！";
			if (mApplication.user != null) {
				if (mApplication.user.getPhone().equals(phone)) {
					st="亲，我在“和你去旅行”发表了“ "+title+" ”的游记一篇，赶紧来帮我点个赞吧！";
				}
			}
			String shareContent=st+ "http://203.0.113.1:9000/driving/app.html"+"，和你去旅行：功能最丰富的结伴游平台。";
			service.showOnekeyshare(shareContent);
			break;
		case R.id.reportContent:// 举报
			// ReportUtils receives both the reporter's phone and the author's phone and name;
			// myPhone stays null when no user was logged in at creation.
			new ReportUtils(this, myPhone, phone, name);
			break;
		case R.id.editPreface:// 编辑行程大纲
			Intent intent2 = new Intent(this,
					ACreateOrEditedTravel.class);
			Bundle bundle2 = new Bundle();
			bundle2.putBoolean("isNewTravel", false);
			bundle2.putBoolean("isUpdateDraft", isDraft);
			bundle2.putString("id", tid);
			bundle2.putString("privacy", privacy);
			bundle2.putString("title", title);
			bundle2.putString("preface", preface);
			bundle2.putString("imgPath", imgPath);
			intent2.putExtra("bundle", bundle2);
			// Opens the same editor screen as the cover image with the same extras, so both entry
			// points share one result path.
			startActivityForResult(intent2, 0); // 同上：编辑行程大纲的意图从未启动
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked, so any child returning RESULT_OK closes this page and
		// reports RESULT_CANCELED to its own caller.
		if (resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
	}

	/**
	 * 点赞和取消点赞
	 */
	public void postPraise(final View v, final String flag,
			final String tripId) {
		final Button button = (Button) v;
		AjaxParams params = new AjaxParams();
		// The trip-level like sends the trip id; the entry-level like sends the tapped entry id.
		// The two requests differ only in the "f" value and the id.
		if (!isTravel) {
			params.put("f", "22");
			params.put("id", tid);
		} else {
			params.put("f", "157");
			params.put("id", tripId);
		}
		// Needs a logged-in user; praise only calls this after Utils.checkIsLoading passed.
		params.put("phone", mApplication.user.getPhone());
		params.put("flag", flag);
		params.put("author", phone);
		params.put("name", mApplication.user.getName());
		showLoadingDialog();
		FinalHttp http = new FinalHttp();
		http.configTimeout(10000);
		// The button, its selected state and the stored like flag change only on a successful
		// reply, so a failed request leaves the UI and preferences as they were.
		http.post("http://203.0.113.1:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissLoadingDialog();
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				dismissLoadingDialog();
				// Success is detected by the reply text containing "000"; any other reply leaves
				// everything unchanged.
				if (t.toString().contains("000")) {
					if (flag.equals("0")) {
						button.setText("" + x);
						button.setSelected(false);
						SystemSettings.putBoolean(
								ATravelNotesDetails.this, "praise"
										+ (isTravel ? tripId : tid)
										+ myPhone, true);
						addAnimation(travelPraise);
					} else if (flag.equals("1")) {
						// On a new like, the author is notified through ServiceUtils.sendsWarning
						// before the count is updated.
						service.sendsWarning(phone, "行程", tid, title, "1");
						button.setText("" + x);
						button.setSelected(true);
						addAnimation(travelPraise);
						SystemSettings.putBoolean(
								ATravelNotesDetails.this, "praise"
										+ (isTravel ? tripId : tid)
										+ myPhone, false);
					}
				}
			}
		});
	}

	@SuppressLint("NewApi")
	private void addAnimation(final View view) {
		// Build.VERSION.SDK is a string and is parsed here; property animators need API 11 or
		// later, and older devices skip the animation, leaving the icon hidden.
		if (Integer.valueOf(Build.VERSION.SDK) >= 11) {// 动画效果
			view.setVisibility(View.VISIBLE);
			// Scales from 0.5 past 1.3 and back to 1.0 over 200 ms. The view is hidden at 250 ms,
			// just after the animation ends.
			float[] vaules = new float[] { 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1f,
					1.1f, 1.2f, 1.3f, 1.25f, 1.2f, 1.15f, 1.1f, 1.0f };
			AnimatorSet set = new AnimatorSet();
			set.playTogether(
					ObjectAnimator.ofFloat(view, "scaleX", vaules),
					ObjectAnimator.ofFloat(view, "scaleY", vaules));
			set.setDuration(200);
			set.start();
			new Handler().postDelayed(new Runnable() {
				public void run() {
					view.setVisibility(View.GONE);
				}
			}, 250);
		}
	}

	public void deleteTravels(String id) {
		// A null or empty id does nothing, not even a loading dialog.
		if (id != null && id.length() != 0) {
			showLoadingDialog();
			AjaxParams params = new AjaxParams();
			params.put("f", "88");
			params.put("id", id);
			FinalHttp http = new FinalHttp();
			http.configTimeout(10000);
			http.post("http://203.0.113.1:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					dismissLoadingDialog();
				}

				@Override
				public void onSuccess(Object t) {
					String json = t.toString();
					dismissLoadingDialog();
					if (json.contains("000")) {
						showShortToast("游记删除成功");
						TravelNotesEntity notes = (TravelNotesEntity) bundle
								.getSerializable("notes");
						// After a successful delete, the whole trip is reloaded by its trip id
						// (tid), not the deleted entry id, so counts and day groups come back
						// fresh from the server.
						TravelDetails(tid, notes);
					}
				}
			});
		}
	}


	/**
	 * Fetches one trip, turns the JSON into day-grouped entities, stores them in a new bundle with
	 * the given notes and calls getDatas. A missing field throws JSONException, which is shown as
	 * the trip having been deleted.
	 */
	public void TravelDetails(final String id, final TravelNotesEntity notes) {
		showLoadingDialog();
		AjaxParams params = new AjaxParams();
		params.put("f", "61");
		params.put("id", id);
		FinalHttp http = new FinalHttp();
		http.post("http://203.0.113.1:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				dismissLoadingDialog();
			}

			@Override
			public void onSuccess(Object t) {
				String json = t.toString();
				try {
					JSONObject object = new JSONObject(json);
					String tid = object.getString("id");
					String likeCount = object.getString("laudCount");
					String click = object.getString("click");
					String nickName = object.getString("name");
					String commentCount = object.getString("reviewCount");
					String pic = object.getString("pic");
					// The cover path drops its last character before the base URL is prepended,
					// e.g. "a.jpg;" becomes "a.jpg".
					if (!pic.equals("null") && pic.length() > 0) {
						pic = "http://203.0.113.1:9000/driving/"
								+ pic.substring(0, pic.length() - 1);
					}
					String remark = object.getString("remark");
					String tripName = object.getString("tripName");
					String times = object.getString("times");
					String imgCount = object.getString("imgCount");
					String phone = object.getString("phone");
					String places = object.getString("places");
					// Route stops arrive comma-separated and are shown with arrows, e.g. "A,B,C"
					// becomes "A→B→C".
					if (places.contains(",")) {
						places = places.replaceAll(",", "→");
					}
					List<Entity> blogs = new ArrayList<Entity>();
					JSONArray array = object.getJSONArray("blogs");
					List<Entity> content = new ArrayList<Entity>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject jsonObject = array.getJSONObject(i);
						String ads = jsonObject.getString("ads");

						String comment = jsonObject.getString("reviewCount");
						String id = jsonObject.getString("id");
						String sid = jsonObject.getString("sid");
						String type = jsonObject.getString("type");
						String status = jsonObject.getString("status");
						String sname = jsonObject.getString("sname");
						String detail = jsonObject.getString("txt");
						String video = jsonObject.getString("video");
						String img = jsonObject.getString("imgs");
						String[] imgs = null;
						if (!img.equals("null")) {
							if (img.contains(";")) {
								if (img.contains(";;")) {
									img = img.replaceAll(";;", ";");
								} else if (img.contains(";;;")) {
									img = img.replaceAll(";;;", ";");
								}
								imgs = img.split(";");
							} else {
								imgs = new String[] { img };
							}
							if (imgs != null) {
								// Any base URL already in a path is removed first so it is never
								// prefixed twice.
								for (int j = 0; j < imgs.length; j++) {
									String im = imgs[j];
									if (im.contains("http://203.0.113.1:9000/driving/")) {
										im = im.replaceAll("http://203.0.113.1:9000/driving/",
												"");
									}
									imgs[j] = "http://203.0.113.1:9000/driving/" + im;
								}
							}
						}
						String[] videos = null;
						if (!video.equals("null")) {
							if (video.contains(";")) {
								videos = video.split(";");
							} else {
								videos = new String[] { video };
							}
							videos = Utils.getImages(videos);
						}
						String like = jsonObject.getString("laudCount");
						String time = jsonObject.getString("times");
						try {
							time = Utils.getTime(time);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Entries are grouped by their formatted date. While the date matches the
						// previous entry they join the current group. On a change, the group is
						// flushed (dated by its first entry) and a new one begins. Example for
						// dates A, A, B: groups A [1, 2] and B [3].
						if (!content.isEmpty()) {
							String times1 = ((TravelNotesDetailsItemContentEntity) content.get(content.size() - 1))
									.getTimes();
							try {
								times1 = Utils.getTime(times1);
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (!times1.equals(time)) {
								String firstTime = ((TravelNotesDetailsItemContentEntity) content.get(0)).getTimes();
								try {
									firstTime = Utils.getTime(firstTime);
								} catch (Exception e) {
									e.printStackTrace();
								}
								// A group is dropped without being flushed when its first date
								// contains the new date.
								if (!firstTime.contains(time)) {
									TravelNotesDetailsItemEntity itemEntity = new TravelNotesDetailsItemEntity(
											ads, firstTime, content);
									blogs.add(itemEntity);
								}
								content = new ArrayList<Entity>();
							}
						}
						// The index label is the entry's position in the whole array, not within
						// its day.
						TravelNotesDetailsItemContentEntity contentEntity = new TravelNotesDetailsItemContentEntity(
								"" + (i + 1), tid, ads, comment, id, detail,
								imgs, videos, like, time, sid, sname, type,
								status);
						// Non-owners only see entries whose status is not "0"; the owner sees all
						// of them.
						if (!myPhone.equals(phone)) {
							if (!status.equals("0"))
								content.add(contentEntity);
						} else {
							content.add(contentEntity);
						}
						// The last array entry closes the final group, so every accumulated entry
						// is flushed. An empty array yields no groups.
						if (i == array.length() - 1) {
							TravelNotesDetailsItemEntity itemEntity = new TravelNotesDetailsItemEntity(
									ads, time, content);
							blogs.add(itemEntity);
						}
					}
					TravelNotesDetailsEntity detailsEntity = new TravelNotesDetailsEntity(
							tid, likeCount, click, nickName, commentCount, pic,
							remark, tripName, times, imgCount, phone, places,
							blogs);
					dismissLoadingDialog();
					bundle = new Bundle();
					bundle.putSerializable("content", detailsEntity);
					bundle.putSerializable("notes", notes);
					getDatas();
				} catch (JSONException e) {
					showShortToast("该行程已被删除");
					dismissLoadingDialog();
					e.printStackTrace();
				}
			}
		});
	}
	

	/**
	 * Builds the same entity shape as TravelDetails, but from the local draft tables, and then
	 * calls getDatas.
	 */
	public void seeDetails(String tid,TravelNotesEntity notes) {
		List<TravelDetails> travelDetails = DatabaseOperation.getDatabase(this)
				.findAllByWhereTravelDetails("Ttid=\"" + tid + "\"", "Ttime");
		List<Travel> travel = DatabaseOperation.getDatabase(this)
				.findAllByWhereTravel("sid=\"" + tid + "\"");
		List<Entity> content = new ArrayList<Entity>();
		List<Entity> blogs = new ArrayList<Entity>();
		// With no matching Travel row, nothing is rebuilt and the current display stays.
		if (travel == null || travel.isEmpty())
			return;
		for (int i = 0; i < travelDetails.size(); i++) {
			TravelDetails trave = travelDetails.get(i);
			String ads = trave.getTads();
			String comment = "0";
			String sid = trave.getTsid();
			String type = "null";
			String sname = trave.getTsname();
			String id = trave.getTid();
			String detail = trave.getTtxt();
			String video = trave.getVideo();
			String img = trave.getTpath();
			String[] imgs = null;
			if(!img.equals("null")&&img.length()>0){
				if (img.contains(";")) {
					imgs = img.split(";");
				} else {
					imgs = new String[] { img };
				}
				if(imgs!=null)
					for(int j=0;j<imgs.length;j++){
						imgs[j]="file://"+imgs[j];
					}
			}
			String[] videos = null;
			if (video!=null&&!video.equals("null")) {
				if (video.contains(";")) {
					videos = video.split(";");
				} else {
					videos = new String[] { video };
				}
			}
			String like = "0";
			String time = trave.getTtime();
			try {
				time = Utils.getTime(time);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Same date-grouping rules as TravelDetails, applied to local rows. There is no status
			// filter, since drafts belong to the current user.
			if (!content.isEmpty()) {
				TravelNotesDetailsItemContentEntity tr = (TravelNotesDetailsItemContentEntity) content.get(content.size() - 1);
				String times1 = tr.getTimes();
				try {
					times1 = Utils.getTime(times1);
				} catch (Exception e) { }
				if (!times1.equals(time)) {
					TravelNotesDetailsItemContentEntity cont = (TravelNotesDetailsItemContentEntity) content.get(0);
					String firstTime = cont.getTimes();
					try {
						firstTime = Utils.getTime(firstTime);
					} catch (Exception e) { }
					if (!firstTime.contains(time)) {
						TravelNotesDetailsItemEntity itemEntity = new TravelNotesDetailsItemEntity(
								ads, firstTime, content);
						blogs.add(itemEntity);
					}
					content = new ArrayList<Entity>();
				}
			}
			TravelNotesDetailsItemContentEntity contentEntity = new TravelNotesDetailsItemContentEntity(
					"" + (i + 1), tid, ads, comment, id, detail, imgs, videos,
					like, time, sid, sname, type, null);
			content.add(contentEntity);
			if (i == travelDetails.size() - 1) {
				TravelNotesDetailsItemEntity itemEntity = new TravelNotesDetailsItemEntity(
						ads, time, content);
				blogs.add(itemEntity);
			}
		}
		Travel t = travel.get(0);
		// Counters are zero and the author is the logged-in user, because local drafts have no
		// server-side counts.
		TravelNotesDetailsEntity detailsEntity = new TravelNotesDetailsEntity(
				tid, "0", "0", mApplication.user.getName(), "0", t.getCover(),
				t.getPreface(), t.getName(), t.getTime(), "0", mApplication.user
						.getPhone(), "", blogs);
		Utils.dismissLoadingDialog();
		bundle = new Bundle();
		bundle.putSerializable("notes", notes);
		bundle.putSerializable("content", detailsEntity);
		getDatas();
	}
}
