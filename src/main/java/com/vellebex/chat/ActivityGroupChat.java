/*
 * Runs a group chat screen. It loads the group's stored messages from the local database into a
 * list view and sends text, emoji-page, location, picture, video and voice messages. The field
 * image holds the kind of the next outgoing message: "0" text, "1" picture, "2" video, "3" voice,
 * "4" location. The path that starts a send sets it, and send and sends read it and reset it to
 * "0". Attachments go through UploadFile first, and the URL in the server reply is passed to send.
 * send stores the message, reloads the list, hands it to a service through an Intent and updates
 * the conversation summary row. getGroupPeoples fills personList, phones, flockName and dataBundle
 * from a server reply, and a broadcast receiver reloads messages and may re-fetch members or close
 * the screen.
 */
package com.vellebex.chat;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.adapter.FaceMarketAdapter;
import com.vellebex.adapter.GroupChatAdapter;
import com.vellebex.adapter.SimpleListDialogAdapter;
import com.vellebex.db.DatabaseOperation;
import com.vellebex.dialog.SimpleListDialog;
import com.vellebex.entity.Face;
import com.vellebex.entity.GroupMessages;
import com.vellebex.entity.GroupPersonEntity;
import com.vellebex.entity.MessageUnreadSize;
import com.vellebex.entity.MyFile;
import com.vellebex.entity.MyMessages;
import com.vellebex.fragment.ambitus.AInsurance;
import com.vellebex.map.AUserLocationOnMap;
import com.vellebex.selectImages.ASelectImages;
import com.vellebex.util.BMapUtil;
import com.vellebex.util.Constant;
import com.vellebex.util.PictureUtil;
import com.vellebex.util.ServiceUtils;
import com.vellebex.util.SystemSettings;
import com.vellebex.util.Utils;
import com.vellebex.view.ChatListView;
import com.vellebex.view.EmoteInputView;
import com.vellebex.view.EmoticonsEditText;
import com.vellebex.view.RefreshListView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for taps on its own buttons, touches on the text field, pull-to-refresh and cancel from
 * the list, and long presses on messages, which open the copy dialog.
 */
public class ActivityGroupChat extends BaseActivity implements View.OnClickListener,
		View.OnTouchListener, RefreshListView.OnRefreshListener, RefreshListView.OnCancelListener,
		AdapterView.OnItemLongClickListener {

	/**
	 * Delay in milliseconds between amplitude reads while recording; start schedules the first
	 * read and mPollTask reschedules itself with it.
	 */
	private static final int POLL_INTERVAL = 200;

	protected ChatListView listView;

	/**
	 * Backs the adapter. setMyChatAdapter fills it with the database rows in reverse order,
	 * onRefresh puts further pages in front, and after a reload the view is scrolled to its end.
	 */
	public LinkedList<GroupMessages> listMessages = new LinkedList<GroupMessages>();
	protected GroupChatAdapter adapter;
	protected GroupMessages chatEntity;
	protected MyMessages myMessages;

	protected TextView title;
	protected ImageView goBreak;
	protected Button submitDetails;

	protected EmoteInputView mInputView;
	protected EmoticonsEditText mEetTextDitorEditer;

	protected ImageButton faceIcon;
	protected ImageButton AddFiles;
	
	/**
	 * Content strings of this group's stored messages with remark "1"; videos below holds the ones
	 * with remark "2". Both are rebuilt on every setMyChatAdapter call and handed to each new
	 * GroupChatAdapter.
	 */
	private String[] images;
	private String[] videos;
	/**
	 * Kind code of the next outgoing message, using the codes listed at the top; every send path
	 * sets it before calling send.
	 */
	private String image = "0";

	/**
	 * Next page number for queryGroupChat. Each reload through setMyChatAdapter resets it to 2,
	 * and onRefresh advances it only when a page comes back with rows.
	 */
	int currentPage = 2;
	int lineSize = 10;

	public List<Face> faceList = new ArrayList<Face>();
	protected FaceMarketAdapter marketAdapter;

	protected LinearLayout bottomLayout;
	protected String myFriendsname;

	/**
	 * Counter added to the current time to build a message key, so two sends in the same
	 * millisecond get different keys. For example, at time 1000 with x at 0 the key is "1000", and
	 * a second send in that millisecond gives "1001".
	 */
	private int x = 0;

	/**
	 * Group id from the launching bundle. It is used as the where value in every query here and as
	 * the id of the summary row.
	 */
	private String flockID = null;
	/**
	 * Replaced by the server's "name" once getGroupPeoples succeeds; until then sends carry this
	 * placeholder text.
	 */
	private String flockName = "flockName";
	/**
	 * Recipient list as a bracketed string such as "[111,222]". It comes from the bundle first and
	 * is rebuilt by getGroupPeoples; send refuses to go out while it is null, "[]" or "[null]".
	 */
	private String phones = null;
	/**
	 * Group details for GroupDatasDetails; it stays null until a member fetch succeeds, and the
	 * topGroup button checks for that.
	 */
	private Bundle dataBundle;

	/**
	 * Screen mode from the bundle; "0" hides the input bar so the chat is read-only.
	 */
	protected String type;

	/**
	 * Other members for the map and details screens. The current user is taken out, and the admin
	 * is added when the admin is someone else.
	 */
	private List<GroupPersonEntity> personList = new ArrayList<GroupPersonEntity>();
	private LinearLayout chatAccessory;
	private Button accessoryMap;
	private Button accessoryVideo;
	private Button accessoryPic;
	private Button accessoryCamera;
	private RelativeLayout chatHoldTalk;
	private ImageButton chatKeyVoice;
	private ImageButton chatKeyboard;
	private LinearLayout topLayout;
	private ImageView setLayoutGone;
	private ImageButton topGroup, topMap;
	/**
	 * Set from the admin phone in each member reply and passed to the map screen and the location
	 * service call.
	 */
	private boolean isAdmin = false;
	
	/**
	 * Only one entry, and the listener copies the message whatever row is chosen.
	 */
	private String[] operation = new String[] { "复制消息" };

	private SimpleListDialog copyDialog;
	ChatUpdateReceiver receiver;
	/**
	 * Fires on "msg.update.receiver" broadcasts. It always reloads the message list first, then
	 * acts on the optional "ExitType" text.
	 */
	public class ChatUpdateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			setMyChatAdapter();
			String eixt = intent.getStringExtra("ExitType");
			if (Utils.fomatString(eixt)) {
				// A join or leave notice is shown as a toast before the branch below handles it.
				if (eixt.contains("加入")||eixt.contains("退出")) {
					showShortToast(eixt);
				}
					// The exact removal notice closes the screen, and a join, leave or "请出" notice
					// re-fetches members. Any other non-empty text also closes the screen, so only
					// these three words keep it open.
					if (eixt.equals("您已被群主移出本群")) {
						exit();
					} else if (eixt.contains("加入")||eixt.contains("请出")||eixt.contains("退出")) {
						getGroupPeoples();
					}else {
						exit();
					}
			}
		}
	}
	
	/**
	 * Whether the attachment panel is open. AddFiles toggles it; faceIcon, the voice key,
	 * showKeyBoard and back all clear it.
	 */
	private boolean accessoryIsShow = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_chat_listview);
		receiver = new ChatUpdateReceiver();
		copyDialog = new SimpleListDialog(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("msg.update.receiver");
		// The receiver is registered here and unregistered in onDestroy.
		registerReceiver(receiver, filter);
		mApplication.getLocation();
		// faceList must be filled before initViews hands it to FaceMarketAdapter.
		getFaceListDatas();
		initViews();
		initEvents();
		// The loading dialog is dismissed by whichever getGroupPeoples callback runs.
		showLoadingDialog();
		getGroupPeoples();
	}
	
	@Override
	protected void initViews() {
		if (mApplication.user != null) {
			myPhone = mApplication.user.getPhone();
		}
		mSensor = new SoundMeter();
		handler = new Handler();
		Intent intent = super.getIntent();
		Bundle bundle = intent.getBundleExtra("bundle");

		type = bundle.getString("type");
		phones = bundle.getString("phones");
		myFriendsname = bundle.getString("title");
		flockID = bundle.getString("flockID");
		// Publishes the open group's id on the shared application object.
		mApplication.phone = flockID;
		// PowerManager:系统对设备电源进行管理
		PowerManager pm = (PowerManager) this
				.getSystemService(Context.POWER_SERVICE);
		// Held only while a voice clip is being recorded, and released on release, cancel or a
		// failed start.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");
		micImage = (ImageView) findViewById(R.id.mic_image);
		accessoryMap = (Button) findViewById(R.id.accessoryMap);
		accessoryVideo = (Button) findViewById(R.id.accessoryVideo);
		accessoryPic = (Button) findViewById(R.id.accessoryPic);
		accessoryCamera = (Button) findViewById(R.id.accessoryCamera);
		recordingContainer = findViewById(R.id.recording_container);
		recordingHint = (TextView) findViewById(R.id.recording_hint);
		chatTime = (TextView) findViewById(R.id.chatTime);
		voidGetBG = (ImageView) findViewById(R.id.voidGetBG);
		chatHoldTalk = (RelativeLayout) findViewById(R.id.chatHoldTalk);
		chatKeyVoice = (ImageButton) findViewById(R.id.chatKeyVoice);
		chatKeyboard = (ImageButton) findViewById(R.id.chatKeyboard);
		chatAccessory = (LinearLayout) findViewById(R.id.chatAccessory);
		bottomLayout = (LinearLayout) findViewById(R.id.bottom_la);
		topGroup = (ImageButton) findViewById(R.id.topGroup);
		topGroup.setVisibility(View.VISIBLE);
		topMap = (ImageButton) findViewById(R.id.topMap);
		topMap.setVisibility(View.VISIBLE);
		setLayoutGone = (ImageView) findViewById(R.id.setLayoutGone);
		topLayout = (LinearLayout) findViewById(R.id.topLayout);
		topLayout.setVisibility(View.VISIBLE);
		bottomLayout = (LinearLayout) findViewById(R.id.bottom_la);
		mInputView = (EmoteInputView) findViewById(R.id.chat_eiv_inputview);
		mEetTextDitorEditer=(EmoticonsEditText) findViewById(R.id.input_details);

		faceIcon = (ImageButton) findViewById(R.id.faceIcon);
		AddFiles = (ImageButton) findViewById(R.id.AddFiles);
		AddFiles.setVisibility(View.VISIBLE);
		mEetTextDitorEditer.setOnTouchListener(this);
		submitDetails = (Button) findViewById(R.id.submitDetails);
		goBreak = (ImageView) findViewById(R.id.head_break);
		title = (TextView) super.findViewById(R.id.top_text_middle);
		title.setText(bundle.getString("title"));
		goBreak.setVisibility(View.VISIBLE);
		listView = (ChatListView) findViewById(R.id.refresh_list);
		// 初始化底部面板
		marketAdapter = new FaceMarketAdapter(mApplication, this, faceList);
		mInputView.setEditText(mEetTextDitorEditer);// 设置
		mInputView.setListAdapter(mApplication, marketAdapter);
		//加载群聊记录
		setMyChatAdapter();
		// A null type leaves the input bar visible.
		if (type != null) {
			if (type.equals("0")) {
				bottomLayout.setVisibility(View.GONE);
				listView.setNoBottom();
			}
		}
	}

	/**
	 * The emoji market gets a single entry.
	 */
	public void getFaceListDatas() {
		faceList.add(new Face(R.drawable.zemoji1,"1"));
	}

	/*
	 * 获取数据
	 */
	public void setMyChatAdapter() {
		// getAllImages throws to here, and when it does getAllVideos is skipped for this reload.
		try {
			getAllImages();
			getAllVideos();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Posts to the main looper, so the adapter is built after this method returns and sees the
		// list filled below. When the list is empty no new adapter is set.
		Handler handler = new Handler(getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (!listMessages.isEmpty()) {
					adapter = new GroupChatAdapter(mApplication,
							ActivityGroupChat.this, listMessages, images, videos,
							phones,flockID,flockName);
					listView.setAdapter(adapter);
					listView.setSelection(listMessages.size());
				}
			}

		};
		listMessages.clear();
		// A reload shows the newest stored messages again, so paging restarts.
		currentPage = 2;
		List<GroupMessages> Messages = new ArrayList<GroupMessages>();
		try {
			Messages = DatabaseOperation.getDatabase(this).getGroupChatDatas(flockID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Adding each row at the front reverses the order the database call returns. Rows [a, b,
		// c] become [c, b, a].
		for (int i = 0; i < Messages.size(); i++) { // 整理出最先出现的聊天记录
			listMessages.addFirst(Messages.get(i));
		}
		handler.sendEmptyMessage(0);
	}

	/**
	 * Wires every control found by initViews, so it must run after initViews.
	 */
	protected void initEvents() {
		chatHoldTalk.setOnTouchListener(new PressToSpeakListen());
		chatKeyboard.setOnClickListener(this);
		chatKeyVoice.setOnClickListener(this);
		setLayoutGone.setOnClickListener(this);
		topMap.setOnClickListener(this);
		topGroup.setOnClickListener(this);
		submitDetails.setOnClickListener(this);
		goBreak.setOnClickListener(this);
		AddFiles.setOnClickListener(this);
		faceIcon.setOnClickListener(this);
		listView.setOnItemLongClickListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnCancelListener(this);
		mInputView.setOnSendImgClickListener(new EmoteInputView.OnSendImgClick() {

			@Override
			public void onSendImgClickListener(String pages,String content) {
				// Sends the emoji page and its content joined by "%%" as type "2", with image
				// unchanged from its current kind.
				send(pages+"%%"+content, "2");
			}
		});
		accessoryMap.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Marks the send as a location, and send then stores remark "4". The content is a
				// fixed prefix followed by longitude, latitude and address, comma-separated, taken
				// from the application object.
				image = "4";
				send("map/85$#258^&$5*(!=-2,"+mApplication.mLongitude+","+mApplication.mLatitude+","+mApplication.addr, "4");
			}
		});

		accessoryCamera.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				getPhotoFromCamera();
			}
		});

		accessoryPic.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent	intent = new Intent(ActivityGroupChat.this, ASelectImages.class);
				// The picker is limited to one image. The choice comes back through
				// mApplication.pathList, which onResume reads.
				intent.putExtra("maxSiz", 1);
				ActivityGroupChat.this.startActivity(intent);
			}
		});

		accessoryVideo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent2 = new Intent(ActivityGroupChat.this,
						RecordVideo.class);
				// Request code 5 is the video branch of onActivityResult.
				startActivityForResult(intent2, 5);
			}
		});
		mEetTextDitorEditer.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any non-empty text shows the send button in place of the voice key, and clearing
				// the text swaps them back.
				if (mEetTextDitorEditer.getText().length() > 0.0F) {
					if (!submitDetails.isShown()) {
						submitDetails.setVisibility(View.VISIBLE);
						chatKeyVoice.setVisibility(View.GONE);
					}
				} else {
					chatKeyVoice.setVisibility(View.VISIBLE);
					submitDetails.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Doubles each double quote so the value can sit inside a double-quoted literal in the where
	 * strings below; for example ab"c becomes ab""c. String.valueOf turns null into the text
	 * "null".
	 */
	private static String quoteValue(String value) {
		return String.valueOf(value).replace("\"", "\"\"");
	}

	/**
	 * Collects the content of every message with remark "1" in this group; the array length equals
	 * the row count.
	 */
	private void getAllImages() throws Exception {
		List<GroupMessages> imagesDatas = DatabaseOperation.getDatabase(
				ActivityGroupChat.this).findAllByWhereGroupMessages(
				" groupId=\"" + quoteValue(flockID) + "\"and remark=\"1\"");
		images = new String[imagesDatas.size()];
		for (int i = 0; i < imagesDatas.size(); i++) {
			GroupMessages messages = imagesDatas.get(i);
			images[i] = messages.getContent();
		}
	}

	/**
	 * If the query throws, videos keeps its previous value instead of becoming empty.
	 */
	private void getAllVideos() {
		List<GroupMessages> videosDatas = null;
		try {
			videosDatas = DatabaseOperation
					.getDatabase(ActivityGroupChat.this)
					.findAllByWhereGroupMessages(
							" groupId=\"" + quoteValue(flockID) + "\"and remark=\"2\"");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (videosDatas != null) {
			videos = new String[videosDatas.size()];
			for (int i = 0; i < videosDatas.size(); i++) {
				GroupMessages messages = videosDatas.get(i);
				videos[i] = messages.getContent();
			}
		}
	}

	/**
	 * Passes the member list, the current user's phone and the admin flag to the map screen. The
	 * cast relies on personList always being an ArrayList, which every assignment here uses.
	 */
	public void goUserLocationActivity() {
		Intent intent = new Intent(ActivityGroupChat.this, AUserLocationOnMap.class);
		intent.putExtra("flockID", flockID);
		intent.putExtra("isAdmin", isAdmin);
		intent.putExtra("myPhone", myPhone);
		intent.putParcelableArrayListExtra("person",
				(ArrayList<? extends Parcelable>) personList);
		startActivity(intent);
	}

	/**
	 * Creates the image directory if needed and stores the target file URI in
	 * Constant.imageCaptureUri. onActivityResult reads it back for request code 1. When no camera
	 * app exists, the exception is printed and nothing opens.
	 */
	protected void getPhotoFromCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // action
		// is
		// capture
		File f = new File(Constant.IMAGE_PATH);
		if (!f.exists()) {
			f.mkdirs();
		}
		Constant.imageCaptureUri = Uri.fromFile(new File(f, "img_"
				+ String.valueOf(System.currentTimeMillis()) + ".jpg"));

		intent.putExtra(MediaStore.EXTRA_OUTPUT, Constant.imageCaptureUri);

		try {
			intent.putExtra("return-data", true);
			startActivityForResult(intent, 1);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setLayoutGone:
			topLayout.setVisibility(View.GONE);
			break;
		// Puts the input bar back into text mode and toggles the attachment panel.
		case R.id.AddFiles:
			faceIcon.setVisibility(View.VISIBLE);
			chatKeyboard.setVisibility(View.GONE);
			mEetTextDitorEditer.setVisibility(View.VISIBLE);
			chatHoldTalk.setVisibility(View.GONE);
			mInputView.setVisibility(View.GONE);
			chatKeyVoice.setVisibility(View.VISIBLE);
			if (accessoryIsShow) {
				chatAccessory.setVisibility(View.GONE);
				accessoryIsShow = false;
			} else {
				chatAccessory.setVisibility(View.VISIBLE);
				accessoryIsShow = true;
			}
			hideKeyBoard();
			break;
		// Toggles the emoji panel and closes the attachment panel; the soft keyboard is hidden in
		// both branches.
		case R.id.faceIcon:
			chatAccessory.setVisibility(View.GONE);
			accessoryIsShow = false;
			chatKeyVoice.setVisibility(View.VISIBLE);
			mEetTextDitorEditer.requestFocus();
			if (mInputView.isShown()) {
				hideKeyBoard();
				mInputView.setVisibility(View.GONE);
			} else {
				hideKeyBoard();
				mInputView.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.chatKeyboard:
			mEetTextDitorEditer.setVisibility(View.VISIBLE);
			chatKeyVoice.setVisibility(View.VISIBLE);
			chatHoldTalk.setVisibility(View.GONE);
			chatKeyboard.setVisibility(View.GONE);
			faceIcon.setVisibility(View.VISIBLE);
			break;
		// Switches to hold-to-talk mode and closes the keyboard and every panel.
		case R.id.chatKeyVoice:
			mEetTextDitorEditer.setVisibility(View.GONE);
			faceIcon.setVisibility(View.GONE);
			chatKeyVoice.setVisibility(View.GONE);
			chatKeyboard.setVisibility(View.VISIBLE);
			chatHoldTalk.setVisibility(View.VISIBLE);
			hideKeyBoard();
			submitDetails.setVisibility(View.GONE);
			mInputView.setVisibility(View.GONE);
			chatAccessory.setVisibility(View.GONE);
			accessoryIsShow=false;
			break;
		case R.id.submitDetails:
			if(networkCheck.getNetworkState()){
				// Text goes out as kind "0" with type "6". Trimming means whitespace-only input
				// reaches send empty and is refused.
				image = "0";
				send(mEetTextDitorEditer.getText().toString().trim(), "6");
			}else{
				showShortToast("前网络异常，请检查网络后重新尝试");
			}
			break;
		case R.id.head_break:
			clearAsyncTask();
			exit();
			break;
		case R.id.topMap:
			// The key joins the user's phone and the group id, so consent is tracked per user and
			// group. A false flag opens the map directly. Otherwise consent is asked first, and
			// agreeing stores false and reports the user's location through ServiceUtils.
			boolean isFirstSeeGroup = SystemSettings.getBoolean(
					ActivityGroupChat.this, "isFirstSeeGroup" + myPhone + flockID);
			if (!isFirstSeeGroup) {
				goUserLocationActivity();
			} else {
				new AlertDialog.Builder(this)
						.setTitle("温馨提示")
						.setMessage("查看群成员位置的时候需要显示自己的位置，是否同意显示自己的位置？")
						.setPositiveButton("同意",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										dialog.cancel();
										SystemSettings.putBoolean(
												ActivityGroupChat.this,
												"isFirstSeeGroup" + myPhone + flockID,
												false);
										goUserLocationActivity();
										new ServiceUtils(ActivityGroupChat.this,
												mApplication).setUserPersonLocation(
												myPhone, isAdmin, true, flockID);
									}
								})
						.setNegativeButton("不同意",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										dialog.cancel();
									}
								}).create().show();
			}
			break;
		case R.id.topGroup:
			// dataBundle exists only after a successful member fetch.
			if (dataBundle != null) {
				startActivity(GroupDatasDetails.class, dataBundle);
			} else {
				showShortToast("未获取到群信息");
			}
			break;
		default:
			break;
		}
	}

	private String myPhone;

	/**
	 * Checks run in order: logged in, non-empty content, then a non-empty recipient list. Each
	 * failure shows a toast and stops. On success it stores the message, reloads the list, starts
	 * the service send and inserts or updates this group's summary row.
	 */
	public void send(String content, String type) {
		if (mApplication.user == null) {
			showShortToast("您还未登录");
		} else if (content.length() < 1) {
			showShortToast("发送内容不能为空");
		} else if (phones == null || phones.equals("[]") || phones.equals("[null]")) {
			showShortToast("当前暂无人加入");
		} else {
			try {
				String userName = mApplication.user.getName();
				mApplication.user.getPhone();
				String avatar = Constant.getShortAvatar(mApplication);
				String date = Utils.dateFormat(new Date(), "yyyy-MM-dd HH:mm:ss");
				// Example: when two sends happen in the same millisecond, x makes the second key
				// one larger.
				String key = (System.currentTimeMillis()+x++)+"";
				chatEntity = new GroupMessages();
				chatEntity.setContent(content);
				chatEntity.setUname(userName);
				chatEntity.setFlockName(flockName);
				chatEntity.setTimes(date);
				chatEntity.setAvatar(avatar);
				chatEntity.setType(type);
				chatEntity.setPhone(myPhone);
				chatEntity.setGroupId(flockID);
				chatEntity.setSender("ME");
				chatEntity.setKey(key);
				// Video content gets ",vPath" appended, and voice content is prefixed with the
				// duration. A 3-second clip with URL u is stored as "3,u".
				if (Utils.fomatString(image)) {
					if (image.equals("1")) {
						chatEntity.setRemark("1");
					} else if (image.equals("2")) {
						chatEntity.setRemark("2");
						chatEntity.setContent(content + "," + vPath);
					} else if (image.equals("3")) {
						chatEntity.setRemark("3");
						chatEntity.setContent(second + "," + content);
					} else if (image.equals("4")) {
						chatEntity.setRemark("4");
					}
				}
				try {
					// A failed save is ignored; the reload below then shows whatever the database
					// holds.
					DatabaseOperation.getDatabase(this).saveDatas(chatEntity);
				} catch (Exception e) {
				}
				setMyChatAdapter();
				myMessages = new MyMessages();
				myMessages.setContent(content);
				// The summary row shows the group title when one was passed in, and the sender's
				// name otherwise.
				myMessages.setUname(myFriendsname != null ? myFriendsname : userName);
				myMessages.setState("");
				myMessages.setTimes(date);
				myMessages.setAvatar("群头像");
				if (image.equals("3")) {
					myMessages.setState("[语音]");
				} else if (image.equals("2")) {
					myMessages.setState("[视频]");
				} else if (image.equals("1")) {
					myMessages.setState("[图片]");
				} else if (image.equals("4")) {
					myMessages.setState("[位置]");
				}
				// Only a text send clears the input; attachment sends leave any typed text in
				// place.
				if (image.equals("0")) {
					mEetTextDitorEditer.setText("");
				}
				// Type "4" is recorded as "6" in the summary row.
				myMessages.setType(type.equals("4") ? "6" : type);
				myMessages.setPhone(flockID);
				// Voice gets the same duration prefix as the stored copy. For a location, image is
				// reset before sends, so the service receives "0" as the kind.
				if (image.equals("3")) {
					sends(second + ","+ content, key);
				} else if (image.equals("4")) {
					image = "0";
					sends(content, key);
				} else {
					sends(content, key);
				}
				// Looks for this group's type "6" summary row; it updates that row if found and
				// inserts one otherwise.
				List<MyMessages> groupListMsg = DatabaseOperation.getDatabase(this)
						.findAllByWhereMyMessages(" type=\"6\" and phone=\"" + quoteValue(flockID) + "\"");
				if (groupListMsg != null && !groupListMsg.isEmpty()) {
					myMessages.setContent(content);
					DatabaseOperation.getDatabase(this).update(myMessages,
							" phone=\"" + quoteValue(flockID) + "\"and type=\"6\"");
				} else {
					DatabaseOperation.getDatabase(this).saveChatDatas(flockID, type,
							myMessages);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Starts the message service by action name, limited to this app's package. The bundle carries
	 * the recipients, text, group id and name, kind code and key, with operation 6. image is reset
	 * to "0" afterwards so the next send starts as text.
	 */
	public void sends(String msg, String key) {
		Intent intent = new Intent("com.vellebex.fragment.service.MsgReceiverService");
		Bundle bundle = new Bundle();
		bundle.putString("phones", phones);
		System.out.println(phones);
		bundle.putString("msg", msg);
		bundle.putString("flockID", flockID);
		bundle.putString("flockName",flockName);
		bundle.putString("images", image + "");
		bundle.putString("key", key);
		intent.putExtra("operation", 6);
		intent.putExtra("msg", bundle);
		intent.setPackage(getPackageName());
		startService(intent);
		image = "0";
	}

	/**
	 * The window token comes from the focused view, so nothing happens when no view has focus.
	 */
	protected void hideKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = this.getCurrentFocus();
		if (focus != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Closes the emoji and attachment panels before focusing the editor so they do not stack with
	 * the keyboard.
	 */
	protected void showKeyBoard() {
		if (mInputView.isShown()) {
			mInputView.setVisibility(View.GONE);
		}
		chatAccessory.setVisibility(View.GONE);
		accessoryIsShow = false;
		mEetTextDitorEditer.requestFocus();
		InputMethodManager manager = ((InputMethodManager) getSystemService(
				ActivityGroupChat.this.INPUT_METHOD_SERVICE));
		manager.showSoftInput(mEetTextDitorEditer, 0);
}

	@Override
	public void onBackPressed() {
		// Each back press closes one layer: emoji panel, then keyboard, then attachment panel.
		// Only when none applies does it leave the screen. The keyboard check compares the
		// window's declared softInputMode.
		if (mInputView.isShown()) {
			mInputView.setVisibility(View.GONE);
		} else if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
			hideKeyBoard();
		} else if (accessoryIsShow == true) {
			accessoryIsShow = false;
			chatAccessory.setVisibility(View.GONE);
		} else {
			clearAsyncTask();
			exit();
		}
	}

	/**
	 * Returning false lets the text field still handle the touch itself, for cursor placement and
	 * focus.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.input_details)
			showKeyBoard();
		return false;
	}

	@Override
	public void onCancel() {
		listView.onRefreshComplete();
	}

	/**
	 * 下拉刷新数据
	 */
	@Override
	public void onRefresh() {
		listView.setRefresh();
		LinkedList<GroupMessages> AllList = new LinkedList<GroupMessages>();
		List<GroupMessages> list = new ArrayList<GroupMessages>();
		try {
			list = DatabaseOperation.getDatabase(ActivityGroupChat.this)
					.queryGroupChat(flockID, currentPage, lineSize);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (list != null && !list.isEmpty()) {
			currentPage++;
			AllList.addAll(listMessages);
			for (int i = 0; i < list.size(); i++) {
				AllList.addFirst(list.get(i));
			}
			listMessages.clear();
			listMessages.addAll(AllList);
			adapter.notifyDataSetChanged();
		}
		listView.onRefreshComplete();
	}

	@Override
	public void onLoadMore() {
		listView.onLoadMoreComplete(false);
	}

	/**
	 * Acts only on RESULT_OK, and any exception in either branch is swallowed.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			try {
				switch (requestCode) {
				case 1: { // 拍照
					// Request 1 reads the path from the URI set by getPhotoFromCamera.
					Constant.fileRealPath = Constant.imageCaptureUri.getPath();
					getImages(Constant.fileRealPath);
				}
					break;
				case 5: { // 录像
					// The video path is taken from Constant.Media_Void_path, and is also appended
					// to the stored content by send.
					image = "2";
					vPath = Constant.Media_Void_path;
					if (Utils.fomatString(vPath)) {
						UploadFile(new MyFile("video", new File(vPath)));
					}
				}
					break;
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Uses only the first path picked in the gallery and then clears the list, so the image is
		// not sent again on the next resume.
		if (mApplication.pathList != null && !mApplication.pathList.isEmpty()) {
			String path = mApplication.pathList.get(0);
			getImages(path);
			mApplication.pathList = null;
		}
		// Both flags are reset before acting so each request is handled once.
		if (mApplication.isExitGroup) {
			mApplication.isExitGroup = false;
			exit();
		}
		if (mApplication.isRefresh) {
			mApplication.isRefresh=false;
			showLoadingDialog();
			getGroupPeoples();
		}
	}


	/*
	 * 压缩、按角度旋转并上传本地图片
	 */
	private void getImages(String path) {
		Constant.fileRealPath = path;
		image = "1";
		// 获取这个图片的旋转角度
		int degree = BMapUtil.getBitmapDegree(path);
		Bitmap bitmap = PictureUtil.getSmallBitmap(path);
		if (bitmap != null) {
			bitmap = BMapUtil.rotateBitmapByDegree(bitmap, degree);
			String st = PictureUtil.save(bitmap);
			if (st != null && !st.equals("null")) {
				UploadFile(new MyFile("img", new File(st)));
			}
		}

	}

	/** 上传附件 **/
	public void UploadFile(MyFile myFile) {
		AjaxParams params = new AjaxParams();
		try {
			// If the file is missing, the error is printed and the post still goes out without it.
			params.put(myFile.getFileName(), myFile.getFile());
		} catch (FileNotFoundException e2) {
			e2.printStackTrace();
		}
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(30000);
		fh.post("http://203.0.113.1:8080/app/upfile.th", params,
				new AjaxCallBack<Object>() {
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						showShortToast("发送图片失败");
						dismissLoadingDialog();
					}

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object o) {
						String json = o.toString();
						String content=null;
						try {
							JSONObject object = new JSONObject(json);
							// Keys are checked as img, video, voice, so when several are present
							// the last one found wins. No key means nothing is sent.
							if (object.has("img")) {
								content = object.getString("img");
							} 
							if (object.has("video")) {
								content = object.getString("video");
							}
							if (object.has("voice")) {
								content = object.getString("voice");
							}
							if (Utils.fomatString(content)) {
								send(content, "4");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The success toast depends only on the reply containing "000000",
						// separately from whether a message was sent above.
						if (json.contains("000000")) {
							showShortToast("发送附件成功");
						}
						dismissLoadingDialog();
					}
				});
	}

	/**
	 * Without a logged-in user the screen closes. Otherwise it posts the user's phone and the
	 * group id and rebuilds the member data from the JSON reply. Every failure path closes the
	 * screen.
	 */
	public void getGroupPeoples() {
		if (mApplication.user == null) {
			exit();
		} else {
			AjaxParams params = new AjaxParams();
			params.put("f", "141");
			params.put("phone", mApplication.user.getPhone());
			params.put("id", flockID);

			FinalHttp http = new FinalHttp();
			http.post("http://203.0.113.2:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					dismissLoadingDialog();
					showShortToast("数据加载失败");
					exit();
				}

				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					dismissLoadingDialog();
					String json = t.toString();
					System.out.println(json);
					// An empty object means the group no longer exists; its stored messages and
					// summary are deleted before closing.
					if (json.equals("{}")) {
						try {
							DatabaseOperation.getDatabase(ActivityGroupChat.this).deleteAllMyMessageGroupMessage(flockID);
						} catch (Exception e) {
							e.printStackTrace();
						}
						showShortToast("此群已解散");
						exit();
					} else {
						try {
							JSONObject object;
							String adminPhone;
							object = new JSONObject(t.toString());
							adminPhone = object.getString("admin");
							if (object.has("groups")) {
								String result = object.getString("groups");
								// A substring test on the serialized "groups" text; the admin
								// passes even when not listed.
								if (!result.contains(myPhone)&&!adminPhone.equals(myPhone)) {
									showShortToast("您已不在群中，请重新加入。");
									exit();
									return;
								}
							}
							String adminName = object.getString("adminName");
							int adminPositon = object.getInt("adminPositon");
							double adminLat = object.getDouble("adminLat");
							double adminLng = object.getDouble("adminLng");
							String times = object.getString("times");
							String joins = object.getString("joins");
							String endDate = object.getString("endDate");
							String depict = object.getString("depict");
							JSONArray array;
							// "groups" is an array of arrays of member objects, flattened here
							// into personList in order.
							array = object.getJSONArray("groups");
							personList = new ArrayList<GroupPersonEntity>();
							for (int i = 0; i < array.length(); i++) {
								JSONArray jsonArray = array.getJSONArray(i);
								for (int j = 0; j < jsonArray.length(); j++) {
									JSONObject jsonObject = jsonArray
											.getJSONObject(j);
									String phone = jsonObject
											.getString("phone");
									String fname = jsonObject.getString("fname");
									double lat = jsonObject.getDouble("lat");
									double lng = jsonObject.getDouble("lng");
									int position = jsonObject.getInt("position");
									GroupPersonEntity entity = new GroupPersonEntity(
											phone, fname, lat, lng, position);
									personList.add(entity);
								}
							}
							// When someone else is admin, the admin is added; in both branches the
							// current user's entries are removed.
							if (!adminPhone.equals(myPhone)) {
								isAdmin = false;
								GroupPersonEntity entity = new GroupPersonEntity(
										adminPhone, adminName, adminLat,
										adminLng, adminPositon);
								personList.add(entity);
								for (int i = 0; i < personList.size(); i++) {
									String phone = personList.get(i).getPhone();
									if (phone.equals(myPhone)) {
										personList.remove(i);
									}
								}
							} else {
								isAdmin = true;
								for (int i = 0; i < personList.size(); i++) {
									String phone = personList.get(i).getPhone();
									if (phone.equals(myPhone)) {
										personList.remove(i);
									}
								}
							}
							// Example: other members 111 and 222 give "[111,222]", the recipient
							// format send checks for.
							StringBuilder builder = new StringBuilder();
							builder.append("[");
							for (int i = 0; i < personList.size(); i++) {
								String phone = personList.get(i).getPhone();
								builder.append(phone);
								if (i < personList.size() - 1) {
									builder.append(",");
								}
							}
							builder.append("]");
							dataBundle = new Bundle();
							dataBundle.putString("endDate", endDate);
							dataBundle.putParcelableArrayList("person",
									(ArrayList<? extends Parcelable>) personList);
							phones = builder.toString();
							// Later sends use the server's group name instead of the placeholder.
							flockName = object.getString("name");
							dataBundle.putString("flockID", flockID);
							dataBundle.putString("joinPhone", phones);
							dataBundle.putString("adminName", adminName);
							dataBundle.putString("adminPhone", adminPhone);
							dataBundle.putString("times", times);
							dataBundle.putString("joins", joins);
							dataBundle.putString("name", flockName);
							dataBundle.putString("depict", depict);
						} catch (JSONException e) {
							dismissLoadingDialog();
							showShortToast("数据加载失败");
							e.printStackTrace();
							exit();
						}

					}
				}
			});
		}
	}

	/**
	 * Returns null when the URI is null, the query gives no cursor or the cursor has no rows; the
	 * cursor is closed whenever one was opened.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String res = null;
		if (contentUri != null) {
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(contentUri, proj, null,
					null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					res = cursor.getString(column_index);
				}
				cursor.close();
			}
		}
		return res;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Position 0 is skipped and other positions map to index position - 1, treating the list's
		// first row as a header.
		if (position > 0) {
			GroupMessages messages = listMessages.get(position - 1);
			final String content = messages.getContent();
			copyDialog.setTitle("操作");
			copyDialog.setTitleLineVisibility(View.GONE);
			copyDialog.setAdapter(new SimpleListDialogAdapter(this, operation));
			copyDialog.setOnSimpleListItemClickListener(new OnSimpleListItemClickListener(
					content));
			copyDialog.show();
		}
		return false;
	}

	// **************************************** 录音处理 ******************
	private SoundMeter mSensor;
	private PowerManager.WakeLock wakeLock;
	private View recordingContainer;
	private TextView recordingHint, chatTime;
	private ImageView micImage, voidGetBG;
	private String vPath;
	/**
	 * Drives amplitude polling; the separate handler field below drives the one-second timer.
	 */
	private Handler mHandler = new Handler();
	/**
	 * True while the finger is on or below the button; recordStop uploads only when it is still
	 * true.
	 */
	private boolean canSendVoice = false;
	/**
	 * recordStop uploads the file at this directory plus soundName.
	 */
	private String voicePaht = Constant.Dir + "sound/";
	private String soundName;
	/**
	 * Whole seconds counted by timeRun since playAnim reset it. Besides gating recordStop, it
	 * prefixes voice content.
	 */
	private int second = 0;
	private Handler handler;
	/**
	 * Reposts itself every second until removeCallbacks stops it.
	 */
	private Runnable timeRun = new Runnable() {

		@Override
		public void run() {
			second++;
			chatTime.setText(second + "”");
			handler.postDelayed(timeRun, 1000);
		}
	};
	/**
	 * 轮询
	 */
	private Runnable mPollTask = new Runnable() {

		// Reads the amplitude, updates the microphone frame and reposts itself every POLL_INTERVAL
		// milliseconds until stop removes it.
		public void run() {
			double amp = mSensor.getAmplitude();
			updateDisplay(amp);
			mHandler.postDelayed(mPollTask, POLL_INTERVAL);
		}
	};
	private Runnable mSleepTask = new Runnable() {
		public void run() {
			stop();
		}
	};

	// 录制 开始录音
	class PressToSpeakListen implements View.OnTouchListener {
		public boolean onTouch(View v, MotionEvent event) {
			boolean result = false;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Returning false from the down event means the remaining events of this gesture
				// are not delivered to this listener.
				if (!Utils.isExitsSdcard()) {
					Toast.makeText(ActivityGroupChat.this, "SD卡不存在",
							Toast.LENGTH_SHORT).show();
					break;
				}
				try {
					canSendVoice = true;
					// 保持CPU运转和屏幕不灭
					v.setPressed(true);
					wakeLock.acquire();

					playAnim();
					recordingContainer.setVisibility(View.VISIBLE);
					recordingHint.setText(getString(R.string.move_up_to_cancel));
					recordingHint.setBackgroundColor(Color.TRANSPARENT);
					soundName = String.valueOf(System.currentTimeMillis())
							+ ".mp3";
					start(soundName);
					result = true;
				} catch (Exception e) {
					e.printStackTrace();
					v.setPressed(false);
					canSendVoice = false;
					handler.removeCallbacks(timeRun);
					recordStop();
					if (wakeLock.isHeld()) {
						wakeLock.release();
					}
					Toast.makeText(ActivityGroupChat.this,
							R.string.recoding_fail, Toast.LENGTH_SHORT).show();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// A negative y means the finger is above the button's top edge.
				if (event.getY() < 0) {
					recordingHint
							.setText(getString(R.string.release_to_cancel));
					recordingHint
							.setBackgroundResource(R.drawable.recording_text_hint_bg);
					voidGetBG.setPressed(true);
					canSendVoice = false;
				} else {
					canSendVoice = true;
					voidGetBG.setPressed(false);
					recordingHint
							.setText(getString(R.string.move_up_to_cancel));
					recordingHint.setBackgroundColor(Color.TRANSPARENT);
				}
				result = true;
				break;
			// Whether the clip is sent depends on canSendVoice as left by the last move and on the
			// length check in recordStop.
			case MotionEvent.ACTION_UP:
				v.setPressed(false);
				handler.removeCallbacks(timeRun);
				recordStop();

				if (wakeLock.isHeld()) {
					wakeLock.release();
				}
				if (event.getY() < 0) {
				} else {
				}
				result = true;
				break;
			case MotionEvent.ACTION_CANCEL:
				v.setPressed(false);
				handler.removeCallbacks(timeRun);
				canSendVoice = false;
				recordStop();
				if (wakeLock.isHeld()) {
					wakeLock.release();
				}
				result = true;
				break;
			// Other actions also stop the recorder.
			default:
				recordStop();
				break;
			}
			return result;
		}

	}

	/**
	 * Stops recording and hides the overlay. Under one second the clip is dropped. Otherwise, if
	 * it was not cancelled, it is marked as voice and uploaded after 200 milliseconds. Because
	 * second counts whole ticks, a 0.9-second hold gives 0 and is dropped.
	 */
	public void recordStop() {
		stop();
		recordingContainer.setVisibility(View.INVISIBLE);
		if (second < 1) {
			showShortToast("录音时长不足一秒");
			canSendVoice = false;
		} else {
			if (canSendVoice && Utils.fomatString(soundName)) {
				final String st = voicePaht + soundName;
				image = "3";
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						UploadFile(new MyFile("voice", new File(st)));
					}
				}, 200);
				canSendVoice = false;
			}
		}
	}

	// 录音动画
	public void playAnim() {
		// Resets the counter and schedules the first tick one second out, then spins the
		// background once a second indefinitely at a constant speed.
		second = 0;
		chatTime.setText(second + "”");
		handler.postDelayed(timeRun, 1000);
		LinearInterpolator interpolator = new LinearInterpolator();// 为了保持匀速旋转
		Animation rotateAnimation = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnimation.setDuration(1000);
		rotateAnimation.setRepeatCount(Animation.INFINITE);// 设置循环动画
		rotateAnimation.setInterpolator(interpolator);
		voidGetBG.setAnimation(rotateAnimation);
		voidGetBG.setPressed(false);
		rotateAnimation.startNow();
	}

	/**
	 * Starts the recorder on the given file name before polling begins.
	 */
	private void start(String name) {
		mSensor.start(name);
		mHandler.postDelayed(mPollTask, POLL_INTERVAL);
	}

	/**
	 * Stops polling, resets the microphone image and stops the recorder; a recorder error is
	 * printed and ignored.
	 */
	private void stop() {
		mHandler.removeCallbacks(mSleepTask);
		mHandler.removeCallbacks(mPollTask);
		micImage.setImageResource(R.drawable.record_animate_01);
		try {
			mSensor.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Truncates the amplitude to an int. Values 0 to 12 pick frames 01 to 13, and anything else,
	 * including negatives, picks frame 14. For example, 3.7 becomes 3 and shows frame 04.
	 */
	private void updateDisplay(double signalEMA) {
		switch ((int) signalEMA) {
		case 0:
			micImage.setImageResource(R.drawable.record_animate_01);
			break;
		case 1:
			micImage.setImageResource(R.drawable.record_animate_02);
			break;
		case 2:
			micImage.setImageResource(R.drawable.record_animate_03);
			break;
		case 3:
			micImage.setImageResource(R.drawable.record_animate_04);
			break;
		case 4:
			micImage.setImageResource(R.drawable.record_animate_05);
			break;
		case 5:
			micImage.setImageResource(R.drawable.record_animate_06);
			break;
		case 6:
			micImage.setImageResource(R.drawable.record_animate_07);
			break;
		case 7:
			micImage.setImageResource(R.drawable.record_animate_08);
			break;
		case 8:
			micImage.setImageResource(R.drawable.record_animate_09);
			break;
		case 9:
			micImage.setImageResource(R.drawable.record_animate_10);
			break;
		case 10:
			micImage.setImageResource(R.drawable.record_animate_11);
			break;
		case 11:
			micImage.setImageResource(R.drawable.record_animate_12);
			break;
		case 12:
			micImage.setImageResource(R.drawable.record_animate_13);
			break;
		default:
			micImage.setImageResource(R.drawable.record_animate_14);
			break;
		}
	}

	/**
	 * Takes a View so its signature matches what an XML onClick attribute requires.
	 */
	public void buyInsurance(View v) {
		startActivity(AInsurance.class);
	}

	/**
	 * 复制内容到剪切板
	 * 
	 * @param text
	 */
	@SuppressWarnings("deprecation")
	private void copy(String text) {
		ClipboardManager m = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		m.setText(text);
		showShortToast("已成功复制文本");
		mEetTextDitorEditer.requestFocus();
	}

	/**
	 * Keeps the long-pressed message's content for the copy action.
	 */
	private class OnSimpleListItemClickListener implements
			SimpleListDialog.onSimpleListItemClickListener {
		String content;

		public OnSimpleListItemClickListener(String content) {
			this.content = content;
		}

		@Override
		public void onItemClick(int position) {
			copy(content);
		}
	}

	/**
	 * 退出群聊
	 */
	public void exit() {
		// Subtracts this group's unread count from the app total, then clears it before closing.
		if (Utils.fomatString(flockID)) {
			subtractUnreadSize();
			try {
				DatabaseOperation.getDatabase(this).setMessageSizeNone(flockID);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// An exception from unregistering is ignored.
		try {
			unregisterReceiver(receiver);
		} catch (Exception e) {
		}
		if (Utils.fomatString(flockID)) {
			subtractUnreadSize();
			try {
				DatabaseOperation.getDatabase(this).setMessageSizeNone(flockID);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	// 从总未读消息数中减去本群的未读数
	private void subtractUnreadSize() {
		try {
			List<MessageUnreadSize> list = DatabaseOperation
					.getDatabase(this)
					.findAllByWhereMessageUnreadSize(
							" phone=\"" + quoteValue(flockID)+"\"");
			if (list != null && !list.isEmpty()) {
				MessageUnreadSize size = list.get(0);
				int s = size.getSize();
				if (mApplication.messageSize >= s) {
					mApplication.messageSize = mApplication.messageSize - s;
				} else {
					mApplication.messageSize = 0;
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

}
