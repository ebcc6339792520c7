/*
 * Builds a personal page that shows the user's name, avatar and a twelve-entry menu grid, and
 * fills badge counts into that grid. The grid is backed by menuDatas, whose positions are fixed by
 * addDatas. onResume, the broadcast receiver and ticketCountNotify each replace single entries at
 * known indices and then notify the adapter, while the grid click handler maps the same indices to
 * screens. checkShow requests verification data over HTTP, which fills dataBundle and sets the
 * approve button state, and it reloads the avatar; pull-to-refresh clears the cached avatar and
 * runs checkShow again.
 */
package com.vellebex.mainPage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vellebex.BaseMainActivity;
import com.vellebex.R;
import com.vellebex.activity.AMyMessage;
import com.vellebex.activity.AQrCode;
import com.vellebex.activity.ActivityAboutMeMySet;
import com.vellebex.activity.MyAttentionActivity;
import com.vellebex.activity.VerifyActivity;
import com.vellebex.adapter.HomeMenuAdapter;
import com.vellebex.chat.ActivityMyFriends;
import com.vellebex.chat.ActivityMyMessages;
import com.vellebex.entity.Entity;
import com.vellebex.entity.HomeEntity;
import com.vellebex.fragment.passport.AComments;
import com.vellebex.fragment.passport.AGroup;
import com.vellebex.fragment.passport.AIntegral;
import com.vellebex.fragment.passport.AOrder;
import com.vellebex.fragment.passport.AStrategy;
import com.vellebex.fragment.passport.AVoucherTemp;
import com.vellebex.util.Constant;
import com.vellebex.util.LoadingUtils;
import com.vellebex.util.PhotoUtil;
import com.vellebex.util.ServiceUtils;
import com.vellebex.util.Utils;
import com.vellebex.view.CircularImage;
import com.vellebex.view.MyActionBar;
import com.vellebex.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于我
 */
public class APerson extends BaseMainActivity implements
		SwipeRefreshLayout.OnRefreshListener {
	private TextView userName, praiseSize;
	public TextView msgNums;
	public CircularImage avatar;
	private ImageView img;
	private MyGridView myGridView;
	private MyActionBar myActionBar;
	private HomeMenuAdapter adapter;
	/**
	 * Menu entries in a fixed order. The position is the identity of each entry, both for the
	 * click switch and for every remove/add pair that updates a badge, so inserting or reordering
	 * an entry shifts all of those indices.
	 */
	private List<Entity> menuDatas = new ArrayList<Entity>();
	/**
	 * Set from the drive_status field of the verification reply. While it is true, approveBut does
	 * not open the verification screen.
	 */
	private boolean isApproved;
	private ImageButton approve;
	private Button systemAstrisk;
	ScrollView mScrollView;
	ChatUpdateReceiver receiver;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	/**
	 * Avatar address last read in checkShow; onRefresh uses it to drop that image from the cache.
	 */
	String uri;
	/**
	 * Count of orders whose state is "1", added to by getOnLineDatas and reset only by onRefresh,
	 * so two fetches without a refresh in between add up.
	 */
	private int ticketCount = 0;
	/**
	 * Verification fields passed to AQrCode. It stays null until a verification reply parses, and
	 * the first grid entry does nothing while it is null.
	 */
	Bundle dataBundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_person);
		// Listens for the "main.update.receiver" action to refresh badges while this screen
		// exists; it is unregistered in onDestroy.
		receiver = new ChatUpdateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("main.update.receiver");
		registerReceiver(receiver, filter);
		// The list must be filled before initViews hands it to the adapter; the empty string
		// leaves the message badge blank.
		addDatas("");
		initViews();
		initEvents();
		// Passing true forces the first verification request and avatar load regardless of
		// isUpdateImg.
		checkShow(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		isInit();
		// With false, the network and avatar work run only when isUpdateImg is set; the user name
		// is refreshed either way.
		checkShow(false);
		if (mApplication.user == null) {
			LoadingUtils.checkLoading(mApplication, APerson.this);
			approve.setVisibility(View.GONE);
		}
		if (mApplication.messageSize > 0) {
			msgNums.setVisibility(View.VISIBLE);
		} else {
			msgNums.setVisibility(View.GONE);
		}
		if (adapter != null) {
			// Each badge is rebuilt as a new entity with the current counter as its text. Removing
			// and then adding at the same index keeps the list at twelve entries in the same
			// order; for example, messageSize 3 gives the entry at index 2 the text "3".
			HomeEntity entity = new HomeEntity("消息", "ic_about_me_3",
					mApplication.messageSize + "");
			menuDatas.remove(2);
			menuDatas.add(2, entity);

			HomeEntity entit = new HomeEntity("游记", "ic_about_me_6",
					mApplication.isShowTravel + "");
			menuDatas.remove(7);
			menuDatas.add(7, entit);

			HomeEntity entity1 = new HomeEntity("随记板", "ic_about_me_9",
					mApplication.isShowMessage + "");
			menuDatas.remove(8);
			menuDatas.add(8, entity1);

			menuDatas.remove(4);
			menuDatas.add(4,
					new HomeEntity("结伴游", "ic_about_me_5",
							mApplication.isShowTogether + ""));
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Appends the twelve menu entries in grid order. Only the message entry takes caller-supplied
	 * badge text, the order entry starts at "0", and the rest are blank.
	 */
	public void addDatas(String messageCount) {
		menuDatas.add(new HomeEntity("通行证", "ic_about_me_8", ""));
		menuDatas.add(new HomeEntity("订单", "ic_about_me_02", "0"));
		menuDatas.add(new HomeEntity("消息", "ic_about_me_3", messageCount));
		menuDatas.add(new HomeEntity("好友", "ic_about_me_4", ""));
		menuDatas.add(new HomeEntity("结伴游", "ic_about_me_5", ""));
		menuDatas.add(new HomeEntity("关注", "ic_about_me_2", ""));
		menuDatas.add(new HomeEntity("点评", "ic_about_me_1", ""));
		menuDatas.add(new HomeEntity("游记", "ic_about_me_6", ""));
		menuDatas.add(new HomeEntity("随记板", "ic_about_me_9", ""));
		menuDatas.add(new HomeEntity("代金券", "ic_about_me_10", ""));
		menuDatas.add(new HomeEntity("积分", "ic_about_me_11", ""));
		menuDatas.add(new HomeEntity("收藏", "ic_about_me_7", ""));
	}

	/**
	 * When can is true or isUpdateImg is set, it sends the verification request, recreates the
	 * shared FinalBitmap with the default scenic image for loading and failure, and loads the
	 * avatar. isUpdateImg is cleared only when a non-empty avatar address exists, so without one
	 * the next resume tries again. The name is set on every call and is blank when signed out.
	 */
	public void checkShow(boolean can) {
		if (can || mApplication.isUpdateImg) {
			getAttestationMsg();
			mApplication.fb = FinalBitmap.create(this);
			Bitmap bitmap = PhotoUtil.getBitmap(this,
					R.drawable.scenic_pic_default);
			mApplication.fb.configLoadfailImage(bitmap);
			mApplication.fb.configLoadingImage(bitmap);

			uri = Constant.getAvatars(mApplication);
			if (uri != null && uri.length() > 0) {
				mApplication.isUpdateImg = false;
				fb.display(avatar, uri);
			}
		}
		userName.setText(mApplication.user == null ? "" : mApplication.user
				.getName());
	}

	/**
	 * Only for a signed-out user: resets the avatar to the app icon and blanks the name, so stale
	 * details from an earlier session are not shown.
	 */
	public void isInit() {
		if (mApplication.user == null) {
			avatar.setImageBitmap(Utils.getBitmap(this, R.drawable.icon));
			userName.setText("");
		}
	}

	@Override
	protected void initViews() {
		approve = (ImageButton) findViewById(R.id.approve);
		systemAstrisk = (Button) findViewById(R.id.systemAstrisk);

		mScrollView = (ScrollView) findViewById(R.id.mScrollView);
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_container);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.comm_1,
				R.color.comm_2, R.color.list_bg, R.color.top_box);

		userName = (TextView) findViewById(R.id.userName);
		praiseSize = (TextView) findViewById(R.id.praiseSize);
		msgNums = (TextView) findViewById(R.id.personage_msgNum);
		avatar = (CircularImage) findViewById(R.id.personge_avatar);
		img = (ImageView) findViewById(R.id.personge_bg);
		myGridView = (MyGridView) findViewById(R.id.myGridView);
		myActionBar = (MyActionBar) findViewById(R.id.myActionBar);
		myActionBar.setTitle("关于我");
		// The adapter holds the same list object, so later edits to menuDatas appear after
		// notifyDataSetChanged.
		adapter = new HomeMenuAdapter(mApplication, this, menuDatas);
		myGridView.setAdapter(adapter);
	}

	@Override
	protected void initEvents() {
		systemAstrisk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		mSwipeRefreshLayout.setOnRefreshListener(this);
		avatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The action runs only when Utils.checkIsLoading returns true, and
				// mApplication.user is read only inside that branch.
				if (Utils.checkIsLoading(mApplication, APerson.this)) {
					new ServiceUtils(APerson.this, mApplication).post(
							mApplication.user.getPhone(), null, null, "me");
				}
			}
		});
		myActionBar.setOnSetOnClickListener(new MyActionBar.OnSetOnClickListener() {

			@Override
			public void onSet() {
				startActivity(ActivityAboutMeMySet.class);
			}
		});
		myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (Utils.checkIsLoading(mApplication, APerson.this)) {
					// Positions match the order built in addDatas. Opening messages, group travel,
					// travel notes or the notes board resets the matching counter to 0, so
					// onResume writes "0" into that badge on return.
					switch (position) {
					case 0:
						// The pass screen needs the verification fields, so the tap is ignored
						// until getAttestationMsg has filled dataBundle.
						if (dataBundle != null) {
							startActivity(AQrCode.class, dataBundle);
						}
						break;
					case 1:
						startActivity(AOrder.class);
						break;
					case 2:
						mApplication.messageSize = 0;
						startActivity(ActivityMyMessages.class);
						break;
					case 3:
						startActivity(ActivityMyFriends.class);
						break;
					case 4:
						mApplication.isShowTogether = 0;
						startActivity(AGroup.class);
						break;
					case 5:
						startActivity(MyAttentionActivity.class);
						break;
					case 6:
						startActivity(AComments.class);
						break;
					case 7:
						mApplication.isShowTravel = 0;
						startActivity(AStrategy.class);
						break;
					case 8:
						mApplication.isShowMessage = 0;
						startActivity(AMyMessage.class);
						break;
					case 9:
						startActivity(AVoucherTemp.class);
						break;
					case 10:
						startActivity(AIntegral.class);
						break;
					case 11:
						showShortToast("功能开发中，敬请期待。");
						break;
					default:
						break;
					}
				}
			}
		});
	}

	/**
	 * Opens VerifyActivity with type 0 only for a signed-in user who is not yet approved; once
	 * approved, the tap does nothing.
	 */
	public void approveBut(View v) {
		if (Utils.checkIsLoading(mApplication, APerson.this)) {
			if (!isApproved) {
				Intent intent = new Intent(this, VerifyActivity.class);
				intent.putExtra("type", 0);
				startActivity(intent);
			}
		}
	}

	/**
	 * Posts request f=63 with the user's phone. When the reply text contains "000000", its count
	 * field is shown in praiseSize; any other reply leaves the previous text, and a failure
	 * dismisses the loading dialog.
	 */
	public void getPraiseNum() {
		if (mApplication.user != null) {
			AjaxParams params = new AjaxParams();
			params.put("f", "63");
			params.put("phone", mApplication.user.getPhone());
			FinalHttp fh = new FinalHttp();
			// 10000 ms, which is a ten-second timeout for this request.
			fh.configTimeout(10000);
			fh.post("http://203.0.113.10:9000/driving/serviceController.do?action&",
					params, new AjaxCallBack<Object>() {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					Utils.dismissLoadingDialog();
				}

				@Override
				public void onSuccess(Object o) {
					String json = o.toString();
					JSONObject object;
					try {
						if (json.contains("000000")) {
							object = new JSONObject(json);
							String count = object.getString("count");
							praiseSize.setText(count);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(receiver);
	}

	/**
	 * Posts request f=67 with the user's phone. The button is made visible before parsing, so it
	 * shows even if parsing fails. If any of the six fields is missing, getString throws, the
	 * error is printed, and dataBundle and isApproved keep their earlier values.
	 */
	public void getAttestationMsg() {
		if (mApplication.user != null) {
			AjaxParams params = new AjaxParams();
			params.put("f", "67");
			params.put("phone", mApplication.user.getPhone());
			FinalHttp fh = new FinalHttp();
			fh.configTimeout(10000);
			fh.post("http://203.0.113.10:9000/driving/serviceController.do?action&",
					params, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object o) {
					String json = o.toString();
					approve.setVisibility(View.VISIBLE);
					JSONObject object;
					try {
						object = new JSONObject(json);
						String code = object.getString("code");
						String times = object.getString("times");
						String drive_status = object.getString("drive_status");
						String drive_time = object.getString("drive_time");
						String ticket_status = object
								.getString("ticket_status");
						String ticket_time = object.getString("ticket_time");
						dataBundle = new Bundle();
						dataBundle.putString("code", code);
						dataBundle.putString("times", times);
						dataBundle.putString("drive_status", drive_status);
						dataBundle.putString("drive_time", drive_time);
						// A drive_status of "1" marks approval; any other value, such as "0",
						// clears it and unselects the button.
						if (drive_status.equals("1")) {
							isApproved = true;
							approve.setSelected(true);
						} else {
							isApproved = false;
							approve.setSelected(false);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			});

		}
	}

	/**
	 * Clears the cached avatar when uri passes Utils.fomatString, resets ticketCount and forces
	 * checkShow. The spinner stops straight away, not when the requests finish.
	 */
	@Override
	public void onRefresh() {
		if (Utils.fomatString(uri)) {
			fb.clearCache(uri);
		}
		ticketCount = 0;
		checkShow(true);
		mSwipeRefreshLayout.setRefreshing(false);
		mSwipeRefreshLayout.setEnabled(true);
	}

	/**
	 * Requests the user's order list with rows "0" and counts orders whose state equals "1". For
	 * example, states 1, 0 and 1 add 2 to ticketCount, and ticketCountNotify then shows the total
	 * on the order entry. A reply that is not a JSON array is printed and the badge is not
	 * updated.
	 */
	public void getOnLineDatas() {
		AjaxParams params = new AjaxParams();
		if (mApplication.user != null) {
			params.put("userPhone", mApplication.user.getPhone());
			params.put("rows", "0");
			FinalHttp http = new FinalHttp();
			http.post(
					"http://203.0.113.10:9000/driving/paycontroller.do?appSelectOrderList",
					params, new AjaxCallBack<Object>() {
						@Override
						public void onSuccess(Object o) {
							String json = o.toString();
							JSONArray array = null;
							try {
								array = new JSONArray(json);
								for (int i = 0; i < array.length(); i++) {
									JSONObject object = array.getJSONObject(i);
									String state = object.getString("state");
									if (state.equals("1")) {
										ticketCount += 1;
									}
								}
								ticketCountNotify();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
	}

	/**
	 * Replaces the order entry at index 1 with the current ticketCount as its badge. It is skipped
	 * before initViews has created the adapter.
	 */
	public void ticketCountNotify() {
		if (adapter != null) {
			HomeEntity entity = new HomeEntity("订单", "ic_about_me_02", ticketCount
					+ "");
			menuDatas.remove(1);
			menuDatas.add(1, entity);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Handles the update broadcast. The message entry is refreshed only when the extra "num"
	 * equals "num" and messageSize is positive, while the notes board, travel note and group
	 * entries are refreshed whenever their counters are positive. A counter at 0 leaves its
	 * current badge as it is. Any exception is swallowed, which silently stops the remaining
	 * updates for that broadcast.
	 */
	public class ChatUpdateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String flag = intent.getStringExtra("num");
				if (flag != null && flag.equals("num")) {
					if (mApplication.messageSize > 0) {
						if (adapter != null) {
							HomeEntity entity = new HomeEntity("消息",
									"ic_about_me_3",
									mApplication.messageSize + "");
							menuDatas.remove(2);
							menuDatas.add(2, entity);
							adapter.notifyDataSetChanged();
						}
					}
				}

				if (mApplication.isShowMessage > 0) {
					HomeEntity entity = new HomeEntity("随记板",
							"ic_about_me_9", mApplication.isShowMessage
									+ "");
					menuDatas.remove(8);
					menuDatas.add(8, entity);
					adapter.notifyDataSetChanged();
				}

				if (mApplication.isShowTravel > 0) {
					HomeEntity entity = new HomeEntity("游记",
							"ic_about_me_6", mApplication.isShowTravel
									+ "");
					menuDatas.remove(7);
					menuDatas.add(7, entity);
					adapter.notifyDataSetChanged();
				}

				if (mApplication.isShowTogether > 0) {
					menuDatas.remove(4);
					menuDatas.add(4, new HomeEntity("结伴游",
							"ic_about_me_5", mApplication.isShowTogether
									+ ""));
					adapter.notifyDataSetChanged();
				}
			} catch (Exception e) {

			}
		}
	}

}
