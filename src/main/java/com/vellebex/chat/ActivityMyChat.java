/*
 * Runs one conversation screen: it loads the stored messages for the phone passed in the launch
 * bundle, shows them with the last one at the bottom, and sends text, emoticon, location, picture,
 * video and voice messages. Outgoing messages go through send(), which stores the message,
 * rebuilds the list, updates the conversation summary row and hands the message to a background
 * service through sends(). Attachments are first uploaded by post(), whose response calls send()
 * with the returned content. The shared image field carries the message kind from the picking step
 * to send() and is put back to "0" by sends(). Voice recording uses two handlers, one counting
 * seconds and one polling amplitude for the microphone image, and a broadcast with the action
 * msg.update.receiver reloads the list.
 */
package com.vellebex.chat;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.adapter.ChatAdapter;
import com.vellebex.adapter.FaceMarketAdapter;
import com.vellebex.adapter.SimpleListDialogAdapter;
import com.vellebex.db.DatabaseOperation;
import com.vellebex.dialog.PromptDialog;
import com.vellebex.dialog.SimpleListDialog;
import com.vellebex.entity.Face;
import com.vellebex.entity.MessageUnreadSize;
import com.vellebex.entity.Messages;
import com.vellebex.entity.MyFile;
import com.vellebex.entity.MyMessages;
import com.vellebex.selectImages.ASelectImages;
import com.vellebex.util.BMapUtil;
import com.vellebex.util.Constant;
import com.vellebex.util.PictureUtil;
import com.vellebex.util.SystemSettings;
import com.vellebex.util.Utils;
import com.vellebex.view.ChatListView;
import com.vellebex.view.EmoteInputView;
import com.vellebex.view.EmoteInputView.OnSendImgClick;
import com.vellebex.view.EmoticonsEditText;
import com.vellebex.view.RefreshListView.OnCancelListener;
import com.vellebex.view.RefreshListView.OnRefreshListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMyChat extends BaseActivity implements OnClickListener,
		OnTouchListener, OnRefreshListener, OnCancelListener,
		OnItemLongClickListener {

	protected EmoticonsEditText mEetTextDitorEditer;

	protected Button submitDetails;

	protected ImageButton faceIcon;

	protected ImageButton AddFiles;

	// 表情视图
	protected EmoteInputView mInputView;

	protected ImageView goBreak;

	protected TextView title;

	protected Messages chatEntity;

	protected LinearLayout bottomLayout;

	protected ChatListView listView;
	// 适配器
	protected ChatAdapter adapter;
	// 表情市场适配器
	protected FaceMarketAdapter marketAdapter;

	/**
	 * Read from the launch bundle in initViews; nothing else in this class reads it.
	 */
	protected int msgType = 0;

	/**
	 * Summary row built by send() for the conversation list; it is replaced on each send.
	 */
	protected MyMessages myMessages;

	private ImageView micImage;

	protected String myFriendsavatar, myFriendsname;

	private Button accessoryMap, accessoryVideo, accessoryPic,
			accessoryCamera;

	private View recordingContainer;

	private TextView recordingHint;

	private TextView chatTime;

	private ImageView voidGetBG;

	private RelativeLayout chatHoldTalk;

	private ImageButton chatKeyVoice, chatKeyboard;

	private LinearLayout chatAccessory;
	
	/**
	 * vPath holds the recorded video path that send() appends to a video message; soundName is the
	 * file name of the current voice recording, set on each press.
	 */
	private String vPath, soundName;

	/**
	 * The other party's phone; it keys every database query here and is copied into the
	 * application object.
	 */
	protected String phone;

	public LinkedList<Messages> listMessages = new LinkedList<Messages>();
	// 0是文字,1是图片,2是视频,3是语音,4是位置
	private String image = "0";
	// 页数
	int currentPage = 2;
	// 每页条数
	int lineSize = 10;
	// 表情包集合
	public List<Face> faceList = new ArrayList<Face>();
	protected String type;
	// 消息key计数
	private int x = 0;
	// 操作
	private String[] operation = { "复制消息" };

	/**
	 * Tracks whether the attachment panel is open, so the AddFiles button can toggle it and the
	 * back key can close it before leaving.
	 */
	private boolean accessoryIsShow = false;

	private SoundMeter mSensor;

	/**
	 * Whole seconds recorded so far, counted by timeRun and checked by recordStop and send.
	 */
	private int second = 0;

	/**
	 * mHandler drives the amplitude polling task; handler, created in initViews, drives the
	 * seconds counter.
	 */
	private Handler mHandler = new Handler(), handler;

	private static final int POLL_INTERVAL = 200;

	/**
	 * Held while the talk button is pressed so the screen stays on; every stop path releases it
	 * only if it is held.
	 */
	private WakeLock wakeLock;

	/**
	 * Contents of all stored picture and video messages for this conversation, handed to the
	 * adapter; they are refilled by setMyChatAdapter.
	 */
	private String[] images, videos;

	ChatUpdateReceiver receiver;
	// 复制Dialog
	private SimpleListDialog copyDialog;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_chat_listview);
		Utils.initImageLoader(ActivityMyChat.this);
		copyDialog = new SimpleListDialog(this);
		//添加聊天框广播
		receiver = new ChatUpdateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("msg.update.receiver");
		// The receiver is registered here and unregistered only on the two exit paths, the back
		// arrow and the final back key, each before exit().
		registerReceiver(receiver, filter);

		// The face list must be filled before initViews, because the face market adapter is built
		// from it there.
		getFaceListDatas();
		mApplication.getLocation();
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {

		handler = new Handler();
		mSensor = new SoundMeter();

		// The activity needs a "bundle" extra; without it the reads below throw.
		Bundle bundle = super.getIntent().getBundleExtra("bundle");
		this.phone = bundle.getString("phone");
		mApplication.phone = this.phone;
		this.type = bundle.getString("type");
		this.msgType = bundle.getInt("msgType");
		this.myFriendsavatar = bundle.getString("avatar");
		this.myFriendsname = bundle.getString("title");
		
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// A screen dim wake lock, acquired when a voice recording starts.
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
		mInputView = (EmoteInputView) findViewById(R.id.chat_eiv_inputview);
		mEetTextDitorEditer = (EmoticonsEditText) findViewById(R.id.input_details);

		// 表情图标
		faceIcon = (ImageButton) findViewById(R.id.faceIcon);
		// 添加其他功能
		AddFiles = (ImageButton) findViewById(R.id.AddFiles);
		// The attachment button is forced visible whatever the layout says.
		AddFiles.setVisibility(View.VISIBLE);
		// Touching the editor runs onTouch, which closes the panels and opens the keyboard.
		mEetTextDitorEditer.setOnTouchListener(this);
		// 发送按钮
		submitDetails = (Button) findViewById(R.id.submitDetails);

		goBreak = (ImageView) findViewById(R.id.head_break);
		// 头部标题
		title = (TextView) super.findViewById(R.id.top_text_middle);
		title.setText(bundle.getString("title"));
		// 返回按钮
		goBreak.setVisibility(View.VISIBLE);

		// 数据
		listView = (ChatListView) findViewById(R.id.refresh_list);
		marketAdapter = new FaceMarketAdapter(mApplication, this, faceList);
		// 添加表情控件到表情选择框
		mInputView.setEditText(mEetTextDitorEditer);
		mInputView.setListAdapter(mApplication, marketAdapter);

		// 适配数据
		setMyChatAdapter();

		String myPhone = SystemSettings.getString(this, "phone");
		// The stored value under my phone plus the friend's phone marks whether the prompt has
		// been shown for this pair.
		String isFirst = SystemSettings.getString(this, myPhone + phone);
		// The prompt shows only when chatting with someone else, the type is set and not "0", and
		// the stored mark is missing or differs from the friend's phone; storing the phone
		// afterwards makes it show once per pair.
		if (!myPhone.equals(phone)) {
			if (type != null && !type.equals("0")) {
				if (isFirst == null) {
					new PromptDialog(this).show();
					SystemSettings.putString(this, myPhone + phone, phone);
				} else {
					if (!isFirst.equals(phone)) {
						new PromptDialog(this).show();
						SystemSettings.putString(this, myPhone + phone, phone);
					}
				}
			}
		}
		// Type "0" makes the conversation read-only: the input bar is hidden and the list is told
		// it has no bottom.
		if (type != null && type.equals("0")) {
			bottomLayout.setVisibility(View.GONE);
			listView.setNoBottom();
		}
	}

	public void getFaceListDatas() {
		// 表情列表
		faceList.add(new Face(R.drawable.zemoji1, "1"));
	}

	/**
	 * Rebuilds the whole list from the database; it is called at start, after each send and on
	 * each update broadcast.
	 */
	public void setMyChatAdapter() {
		// The image and video arrays are refreshed first because the new adapter built below takes
		// them.
		getAllImages();
		getAllVideos();
		// 查询所有的聊天记录
		Handler handler = new Handler(getMainLooper()) {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// 设置适配器
				if (!listMessages.isEmpty()) {
					// A new adapter is built on every reload instead of updating the old one; if
					// no messages exist no adapter is installed.
					adapter = new ChatAdapter(mApplication, ActivityMyChat.this,
							listMessages, images, videos);
					listView.setAdapter(adapter);
					// Selecting the last position scrolls to the newest end of the list.
					listView.setSelection(listMessages.size());
				}
			};
		};
		listMessages.clear();
		// Paging for pull-to-refresh restarts at page 2 whenever the list is reloaded.
		currentPage = 2;
		List<Messages> chatDatas = new ArrayList<Messages>();
		try {
			chatDatas = DatabaseOperation.getDatabase(this).getChatDatas(phone);
		} catch (Exception e) {
			e.printStackTrace();
		}
		for (int i = 0; i < chatDatas.size(); i++) {
			// Each row is put at the front, so the order is reversed: rows A, B, C from
			// getChatDatas end up as C, B, A.
			listMessages.addFirst(chatDatas.get(i));
		}
		// The adapter is set through a handler on the main looper, so the list view is touched
		// only on the UI thread even when this runs from the receiver.
		handler.sendEmptyMessage(0);
	}

	/**
	 * Starts the system camera with a fresh file under the image directory as output, with request
	 * code 1.
	 */
	protected void getPhotoFromCamera() {
		Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		File fileDir = new File(Constant.IMAGE_PATH);
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}

		// The target URI is kept in a static field because onActivityResult reads it back for
		// request code 1.
		Constant.imageCaptureUri = Uri.fromFile(new File(fileDir, "img_"
				+ String.valueOf(System.currentTimeMillis()) + ".jpg"));

		i.putExtra(MediaStore.EXTRA_OUTPUT, Constant.imageCaptureUri);

		// If no camera app exists the failure is only printed and nothing else happens.
		try {
			i.putExtra("return-data", true);
			startActivityForResult(i, 1);
		} catch (ActivityNotFoundException ex) {
			ex.printStackTrace();
		}

	}

	@Override
	protected void initEvents() {
		// 语音
		chatHoldTalk.setOnTouchListener(new PressToSpeakListen());
		// 编辑框，松开切换语音，发送
		chatKeyboard.setOnClickListener(this);
		chatKeyVoice.setOnClickListener(this);
		submitDetails.setOnClickListener(this);
		listView.setOnItemLongClickListener(this);
		// 返回
		goBreak.setOnClickListener(this);
		// 添加文件
		AddFiles.setOnClickListener(this);
		// 显示表情
		faceIcon.setOnClickListener(this);
		// 设置下拉更新
		listView.setOnRefreshListener(this);
		// 设置取消更新
		listView.setOnCancelListener(this);
		// 相机
		accessoryCamera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getPhotoFromCamera();
			}
		});
		// 图片
		accessoryPic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker is started without a result code; its choice comes back through
				// mApplication.pathList, which onResume reads, and maxSiz 1 limits it to one
				// picture.
				Intent intent = new Intent(ActivityMyChat.this,
						ASelectImages.class);
				intent.putExtra("maxSiz", 1);
				startActivity(intent);
			}
		});
		// 视频
		accessoryVideo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent2 = new Intent(ActivityMyChat.this,
						RecordVideo.class);
				// Request code 5 is handled in onActivityResult, which takes the path from
				// Constant.Media_Void_path.
				startActivityForResult(intent2, 5);
			}
		});
		// 位置
		accessoryMap.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setting image to "4" makes send() mark the message with remark "4" and the
				// location label.
				image = "4";
				String msg = "map/85$#258^&$5*(!=-2,"
						+ mApplication.mLongitude + "," + mApplication.mLatitude
						+ "," + mApplication.addr;
				send(msg, "4");
			}
		});
		// 表情控件点击事件
		mInputView.setOnSendImgClickListener(new OnSendImgClick() {

			@Override
			public void onSendImgClickListener(String pages, String content) {
				// The emoticon page and content are joined with "%%" and sent as type "2", the
				// same type as plain text.
				send(pages + "%%" + content, "2");
			}
		});

		mEetTextDitorEditer.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// While the editor holds text the send button replaces the voice button, and when
				// it is emptied the voice button returns.
				if (mEetTextDitorEditer.getText().length() > 0) {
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
	 * Collects the content of every stored message with remark "1" for this conversation into
	 * images.
	 */
	private void getAllImages() {
		List<Messages> imagesDatas = null;
		try {
			imagesDatas = DatabaseOperation.getDatabase(this)
					.findAllByWhereMessages(
							" phone=" + sqlString(phone) + "and remark=\"1\"");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If the query throws, images keeps its earlier value, which is null before the first
		// successful load.
		if (imagesDatas != null) {
			int length = imagesDatas.size();
			images = new String[length];
			for (int i = 0; i < length; i++) {
				Messages messages = imagesDatas.get(i);
				images[i] = messages.getContent();
			}
		}
	}

	/**
	 * Same as getAllImages but for remark "2" rows, filling videos.
	 */
	private void getAllVideos() {
		List<Messages> videosDatas = null;
		try {
			videosDatas = DatabaseOperation.getDatabase(this)
					.findAllByWhereMessages(
							" phone=" + sqlString(phone) + "and remark=\"2\"");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (videosDatas != null) {
			int length = videosDatas.size();
			videos = new String[length];
			for (int i = 0; i < length; i++) {
				Messages messages = videosDatas.get(i);
				videos[i] = messages.getContent();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.AddFiles:
			faceIcon.setVisibility(View.VISIBLE);
			chatKeyboard.setVisibility(View.GONE);
			mEetTextDitorEditer.setVisibility(View.VISIBLE);
			chatHoldTalk.setVisibility(View.GONE);
			mInputView.setVisibility(View.GONE);
			chatKeyVoice.setVisibility(View.VISIBLE);
			// The attachment panel toggles, and the emoticon panel and voice mode are closed so
			// only one input area is open.
			if (accessoryIsShow) {
				chatAccessory.setVisibility(View.GONE);
				accessoryIsShow = false;
			} else {
				chatAccessory.setVisibility(View.VISIBLE);
				accessoryIsShow = true;
			}
			hideKeyBoard();
			break;
		case R.id.faceIcon:
			// 表情框
			chatAccessory.setVisibility(View.GONE);
			accessoryIsShow = false;
			// 获取焦点和隐藏软键盘，显示表情
			chatKeyVoice.setVisibility(View.VISIBLE);

			mEetTextDitorEditer.requestFocus();
			// Both branches hide the keyboard; only the emoticon panel's visibility flips.
			if (mInputView.isShown()) {
				hideKeyBoard();
				mInputView.setVisibility(View.GONE);
			} else {
				hideKeyBoard();
				mInputView.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.chatKeyboard:
			// 语音改编框
			mEetTextDitorEditer.setVisibility(View.VISIBLE);
			chatKeyVoice.setVisibility(View.VISIBLE);
			chatHoldTalk.setVisibility(View.GONE);
			chatKeyboard.setVisibility(View.GONE);
			faceIcon.setVisibility(View.VISIBLE);

			break;
		case R.id.chatKeyVoice:

			// Switching to voice hides the editor and send button and shows the hold-to-talk area,
			// closing both panels.
			mEetTextDitorEditer.setVisibility(View.GONE);
			faceIcon.setVisibility(View.GONE);
			chatKeyVoice.setVisibility(View.GONE);
			chatKeyboard.setVisibility(View.VISIBLE);
			chatHoldTalk.setVisibility(View.VISIBLE);
			hideKeyBoard();
			submitDetails.setVisibility(View.GONE);
			// 隐藏表情、附加功能
			mInputView.setVisibility(View.GONE);
			chatAccessory.setVisibility(View.GONE);
			accessoryIsShow = false;
			break;
		case R.id.submitDetails:
			// 提交数据
			if (networkCheck.getNetworkState()) {
				image = "0";
				send(mEetTextDitorEditer.getText().toString().trim(), "2");
			} else {
				showShortToast("网络异常");
			}

			break;
		case R.id.head_break:

			unregisterReceiver(receiver);
			clearAsyncTask();
			exit();

			break;
		}
	}

	/**
	 * 发送消息方法
	 * 
	 * @param msg
	 *            消息内容
	 * @param type
	 */
	public void send(String msg, String type) {
		if (mApplication.user == null) {
			showShortToast("您还未登录");
			return;
		}
		// An empty message stops here; for text the content was trimmed by the caller, so spaces
		// alone count as empty.
		if (msg.length() < 1) {
			showShortToast("发送内容不能为空");
			return;
		}
		try {

			String username = mApplication.user.getName();
			mApplication.user.getPhone();
			String avatar = Constant.getShortAvatar(mApplication);
			String tiems = Utils.dateFormat(new Date(), "yyyy-MM-dd HH:mm:ss");
			// currentTimeMillis() plus x++ is a numeric sum made into a string, so at time 1000
			// the first key is "1000" and a second key in the same millisecond is "1001".
			String key = System.currentTimeMillis() + x++ + "";
			chatEntity = new Messages();
			chatEntity.setContent(msg);
			chatEntity.setUname(username);
			chatEntity.setTimes(tiems);
			chatEntity.setAvatar(avatar);
			// type here is the parameter, which shadows the field read from the launch bundle.
			chatEntity.setType(type);
			chatEntity.setPhone(phone);
			chatEntity.setSender("ME");
			chatEntity.setKey(key);
			

			// The image field picks the remark: "2" appends the video path to the content, and "3"
			// puts the recorded seconds first, e.g. 4 seconds and url u give "4,u".
			if (Utils.fomatString(image)) {
				if (image.equals("1")) {
					chatEntity.setRemark("1");
				} else if (image.equals("2")) {
					chatEntity.setRemark("2");
					chatEntity.setContent(msg + "," + vPath);
				} else if (image.equals("3")) {
					chatEntity.setRemark("3");
					chatEntity.setContent(second + "," + msg);
				} else if (image.equals("4")) {
					chatEntity.setRemark("4");
				}
			}

			// A failed save is ignored and the list is reloaded anyway, so the message then does
			// not appear.
			try {
				// 存储对象
				DatabaseOperation.getDatabase(this).saveDatas(chatEntity);
			} catch (Exception e) {
			}
			// 重新适配数据
			setMyChatAdapter();

			// 更新消息列表
			myMessages = new MyMessages();
			myMessages.setContent(msg);
			myMessages.setTimes(tiems);
			// Type "4" is stored as "2" in the summary row, which matches the type "2" query used
			// below.
			myMessages.setType(type.equals("4") ? "2" : type);
			myMessages.setPhone(phone);
			if (image.equals("3")) {
				myMessages.setState("[语音]");
			} else if (image.equals("2")) {
				myMessages.setState("[视频]");
			} else if (image.equals("1")) {
				myMessages.setState("[图片]");
			} else if (image.equals("4")) {
				myMessages.setState("[位置]");
			}
			// Only a text send clears the editor, so a failed upload does not wipe typed text.
			if (image.equals("0")) {
				mEetTextDitorEditer.setText("");
			}
			if (image.equals("3")) {
				sends(second + "," + msg, key);
			} else if (image.equals("4")) {
				image = "0";
				sends(msg, key);
			} else {
				sends(msg, key);
			}

			// Looks for an existing summary row of type "2" for this phone to decide between
			// insert and update.
			List<MyMessages> listMsg = DatabaseOperation.getDatabase(this)
					.findAllByWhereMyMessages(
							" type=\"2\" and phone=" + sqlString(phone));
			if (listMsg == null || listMsg.isEmpty()) {
				// A new summary row takes the friend's name and avatar from the bundle and falls
				// back to the user's own.
				if (myFriendsname == null) {
					myMessages.setUname(username);
				} else {
					myMessages.setUname(myFriendsname);
				}
				if (myFriendsavatar == null) {
					myMessages.setAvatar(avatar);
				} else {
					myMessages.setAvatar(myFriendsavatar);
				}
				DatabaseOperation.getDatabase(this).saveChatDatas(phone, type,
						myMessages);
			} else {
				myMessages.setContent(msg);
				// On update the state label is cleared unless the message was sent with type "4",
				// which uploads and locations use.
				if (!type.equals("4")) {
					myMessages.setState("");
				}
				DatabaseOperation.getDatabase(this).update(myMessages,
						" phone=" + sqlString(phone) + "and type=\"2\"");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 发送消息服务
	public void sends(String msg, String key) {
		// 服务消息
		Intent service = new Intent(
				"com.vellebex.fragment.service.MsgReceiverService");
		Bundle bundle = new Bundle();
		bundle.putString("phone", phone);
		bundle.putString("msg", msg);
		bundle.putString("images", "" + image);
		bundle.putString("key", key);

		service.putExtra("operation", 0);
		service.putExtra("msg", bundle);
		service.setPackage(getPackageName());
		startService(service);
		// Resets the message kind so the next send defaults to text.
		image = "0";
	}

	/** 将值写成带引号的SQL字符串，内部引号成对转义 */
	private static String sqlString(String value) {
		// Wraps the value in double quotes and doubles any quote inside, so ab"c becomes "ab""c";
		// String.valueOf turns null into the text null.
		return "\"" + String.valueOf(value).replace("\"", "\"\"") + "\"";
	}

	/** 关闭软键盘 */
	protected void hideKeyBoard() {
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/** 点击编辑框获取焦点，弹出软键盘 */
	protected void showKeyBoard() {
		// 隐藏表情
		if (mInputView.isShown()) {
			mInputView.setVisibility(View.GONE);
		}
		chatAccessory.setVisibility(View.GONE);
		accessoryIsShow = false;
		// 获取焦点和弹出软键盘
		mEetTextDitorEditer.requestFocus();
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.showSoftInput(mEetTextDitorEditer, 0);
	}

	/** back退出 */
	public void onBackPressed() {
		// Back closes the emoticon panel first, then the keyboard if the window's soft input mode
		// says visible, then the attachment panel, and only then leaves.
		if (mInputView.isShown()) {
			mInputView.setVisibility(View.GONE);
		} else {
			if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
				hideKeyBoard();
			} else {
				if (accessoryIsShow) {
					accessoryIsShow = false;
					chatAccessory.setVisibility(View.GONE);
				} else {
					clearAsyncTask();
					unregisterReceiver(receiver);
					exit();
				}
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.input_details:

			// Returning false lets the editor still handle the touch itself after the panels
			// close.
			showKeyBoard();
			break;

		}
		return false;
	}

	/** 点击取消刷新 */
	@Override
	public void onCancel() {
		listView.onRefreshComplete();
	}

	@Override
	public void onRefresh() {
		// Loads an older page of lineSize rows into the front of the list.
		listView.setRefresh();

		LinkedList<Messages> AllList = new LinkedList<Messages>();
		List<Messages> list = new ArrayList<Messages>();
		try {
			list = DatabaseOperation.getDatabase(this).queryChat(phone,
					currentPage, lineSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// currentPage moves on only when a page returned rows, so an empty page is asked for again
		// on the next pull; after a reload the first pull reads page 2 and leaves currentPage at
		// 3.
		if (list != null && !list.isEmpty()) {

			currentPage++;
			AllList.addAll(listMessages);
			for (int i = 0; i < list.size(); i++) {
				// Each row goes to the front, so the page is reversed and placed before the
				// messages already shown.
				AllList.addFirst(list.get(i));
			}

			listMessages.clear();
			listMessages.addAll(AllList);
			// 适配器
			adapter.notifyDataSetChanged();
		}
		listView.onRefreshComplete();
	}

	@Override
	public void onLoadMore() {

		// Loading more at the bottom is not supported; it completes at once with false.
		listView.onLoadMoreComplete(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:// 照相

				try {
					// The camera wrote to the URI chosen in getPhotoFromCamera, so its path is
					// used.
					Constant.fileRealPath = Constant.imageCaptureUri.getPath();
					getImages(Constant.fileRealPath);
				} catch (Exception e) {
				}

				break;

			case 5:// 视频

				try {
					// image is set to "2" and vPath to the saved path before the upload, so the
					// later send() marks a video and appends the path.
					image = "2";
					vPath = Constant.Media_Void_path;
					if (Utils.fomatString(vPath)) {
						MyFile files = new MyFile("video", new File(vPath));
						post(files);
					}
				} catch (Exception e) {
				}
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A picture chosen in the picker arrives here; only the first path is used, and the list
		// is set to null so it is not sent again on the next resume.
		if (mApplication.pathList != null && !mApplication.pathList.isEmpty()) {
			// 相册

			String path = mApplication.pathList.get(0);
			getImages(path);
			mApplication.pathList = null;
		}
	}

	/**
	 * Sets image to "1", shrinks the picture, rotates it by the degree BMapUtil reports, saves it
	 * and uploads the saved copy.
	 */
	private void getImages(String path) {
		Constant.fileRealPath = path;
		image = "1";

		int degree = BMapUtil.getBitmapDegree(path);
		Bitmap bitmap = PictureUtil.getSmallBitmap(path);
		if (bitmap != null) {
			Bitmap bmp = BMapUtil.rotateBitmapByDegree(bitmap, degree);
			String st = PictureUtil.save(bmp);
			// A save result of null or the text "null" stops the upload.
			if (st != null && !st.equals("null")) {
				MyFile files = new MyFile("img", new File(st));
				post(files);
			}

		}
	}

	/**
	 * Uploads one file as a form field named after MyFile's name, with a 30 second timeout, and
	 * turns the server reply into a message.
	 */
	public void post(MyFile myFile) {
		AjaxParams params = new AjaxParams();
		try {
			params.put(myFile.getFileName(), myFile.getFile());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		FinalHttp fh = new FinalHttp();
		fh.configTimeout(30000);
		fh.post("http://203.0.113.10:8080/app/upfile.th", params, new AjaxCallBack<Object>() {

			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				showShortToast("发送附件失败");
				dismissLoadingDialog();
			}

			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object response) {
				String json = response.toString();
				System.out.println(json);
				String content = null;
				try {
					JSONObject object = new JSONObject(json);
					// When several keys are present the last one checked wins: voice over video
					// over img.
					if (object.has("img")) {
						content = object.getString("img");
					}
					if (object.has("video")) {
						content = object.getString("video");
					}
					if (object.has("voice")) {
						content = object.getString("voice");
					}
					// The returned content is sent as type "4"; the image field still holds the
					// kind set before the upload, so send() picks the picture, video or voice
					// remark.
					if (Utils.fomatString(content)) {
						send(content, "4");
					}
					Utils.delectFiles(voicePaht);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The success toast depends only on the raw reply containing that text, not on the
				// JSON parse.
				if (json.contains("000000")) {
					showShortToast("发送附件成功");
				}
				dismissLoadingDialog();
			}
		});
	}

	/**
	 * Looks up the file path for a media URI; it returns null when the URI is null, no cursor is
	 * given or the cursor has no rows.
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
		// Position 0 is skipped and position n maps to listMessages index n - 1.
		if (position > 0) {
			Messages messages = listMessages.get(position - 1);
			String content = messages.getContent();
			copyDialog.setTitle("操作");
			copyDialog.setTitleLineVisibility(View.GONE);
			copyDialog.setAdapter(new SimpleListDialogAdapter(this, operation));
			// The listener keeps this message's content, so the copy uses the item that was
			// long-pressed.
			copyDialog.setOnSimpleListItemClickListener(new OnSimpleListItemClickListener(content));
			copyDialog.show();
		}
		return false;
	}

	/**
	 * 复制文本到剪贴板
	 * 
	 * @param text
	 *            这里复制的是一段文本
	 */
	private void copy(String text) {
		// 得到剪贴板管理器
		ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		// Uses the older text clipboard manager, which stores plain text only.
		clipboard.setText(text);
		showShortToast("已成功复制文本");
		mEetTextDitorEditer.requestFocus();
	}

	/************************************** 语音 *******************************/
	class PressToSpeakListen implements OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Without an SD card the press is refused and no recording starts.
				if (!Utils.isExitsSdcard()) {
					Toast.makeText(ActivityMyChat.this, "SD卡不存在",
							Toast.LENGTH_SHORT).show();
					return false;
				}
				try {
					// Each press starts as sendable; moving above the button turns this off.
					canSendVoice = true;

					v.setPressed(true);
					wakeLock.acquire();
					playAnim();
					recordingContainer.setVisibility(View.VISIBLE);
					recordingHint
							.setText(getString(R.string.move_up_to_cancel));
					recordingHint.setBackgroundColor(Color.TRANSPARENT);
					soundName = System.currentTimeMillis() + ".mp3";
					// The file is named from the current time with .mp3; recordStop later builds
					// its full path from voicePaht.
					start(soundName);
				} catch (Exception e) {
					e.printStackTrace();
					v.setPressed(false);
					canSendVoice = false;
					handler.removeCallbacks(timeRun);
					recordStop();
					if (wakeLock.isHeld())
						wakeLock.release();
					Toast.makeText(ActivityMyChat.this,
							R.string.recoding_fail, Toast.LENGTH_SHORT).show();
					return false;
				}

				return true;
			case MotionEvent.ACTION_MOVE: {
				// A negative y means the finger has moved above the top of the button, which marks
				// the recording to be dropped on release.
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
				return true;
			}
			case MotionEvent.ACTION_UP:
				v.setPressed(false);

				handler.removeCallbacks(timeRun);
				// Whether the recording is sent is decided in recordStop by canSendVoice and the
				// second count.
				recordStop();
				if (wakeLock.isHeld())
					wakeLock.release();
				event.getY();
				return true;
			// Any other action, such as a cancel, stops recording through the same path as
			// release. A cancelled recording is not sent.
			case MotionEvent.ACTION_CANCEL:
				canSendVoice = false;
			default:
				handler.removeCallbacks(timeRun);
				recordStop();
				if (wakeLock.isHeld())
					wakeLock.release();
				return false;
			}
		}
	}

	/**
	 * Stops the recorder and hides the recording overlay, then uploads the file only if at least
	 * one second passed and the recording was not cancelled.
	 */
	public void recordStop() {
		stop();
		recordingContainer.setVisibility(View.INVISIBLE);
		if (second < 1) {
			showShortToast("录音时长不足一秒");
			canSendVoice = false;
		} else if (canSendVoice) {
			if (Utils.fomatString(soundName)) {
				// image is set to "3" so the send() after the upload prefixes the seconds and
				// marks a voice message.
				final String st = voicePaht + soundName;
				image="3";
				// The upload runs 200 ms later on a new handler.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						MyFile files = new MyFile("voice", new File(st));
						post(files);
					}
				}, 200);
				canSendVoice = false;
			}
		}

	}

	private boolean canSendVoice = false;

	private String voicePaht = Constant.Dir + "sound/";

	public void playAnim() {
		second = 0;
		// timeRun first runs after 1000 ms and then every 1000 ms. Holding for 2.5 s therefore
		// leaves second at 2, and this counter is what the one-second check in recordStop() reads.
		chatTime.setText(second + "”");
		handler.postDelayed(timeRun, 1000);
		LinearInterpolator lin = new LinearInterpolator();
		// The background turns through 360 degrees around its centre once a second, and repeats
		// without end until the view's animation changes.
		Animation mAnimation = new RotateAnimation(0, +360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mAnimation.setDuration(1000);
		mAnimation.setRepeatCount(-1);
		mAnimation.setInterpolator(lin);
		voidGetBG.setAnimation(mAnimation);
		voidGetBG.setPressed(false);
		mAnimation.startNow();
	}

	private Runnable timeRun = new Runnable() {
		public void run() {
			second++;

			chatTime.setText(second + "”");

			// 每秒更新一次录音时长
			handler.postDelayed(timeRun, 1000);
		}
	};

	private void start(String name) {
		mSensor.start(name);
		// Polling starts 200 ms after recording begins and reposts itself at that interval.
		mHandler.postDelayed(mPollTask, POLL_INTERVAL);
	}

	private void stop() {
		// Both tasks are removed before the recorder stops, so no poll reads a stopped recorder;
		// the microphone image goes back to the first frame.
		mHandler.removeCallbacks(mSleepTask);
		mHandler.removeCallbacks(mPollTask);
		micImage.setImageResource(R.drawable.record_animate_01);
		try {
			// A failure while stopping is printed and not passed on.
			mSensor.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Runnable mSleepTask = new Runnable() {
		public void run() {

			stop();
		}
	};

	private Runnable mPollTask = new Runnable() {
		public void run() {

			double amp = mSensor.getAmplitude();
			updateDisplay(amp);
			mHandler.postDelayed(mPollTask, POLL_INTERVAL);

		}
	};

	private void updateDisplay(double signalEMA) {
		// The amplitude is truncated to an int: 0 to 12 pick frames 01 to 13 and anything else,
		// including negatives, frame 14, so 3.7 shows frame 04.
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
	 * Lowers the app-wide unread count by this conversation's stored count, clears that count,
	 * then finishes.
	 */
	public void exit() {
		lowerMessageSize();
		try {
			DatabaseOperation.getDatabase(this).setMessageSizeNone(phone);
		} catch (Exception e) {
			e.printStackTrace();
		}
		finish();
	};

	// 接受数据
	public class ChatUpdateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			setMyChatAdapter();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleanup runs again on destroy only when a phone was set.
		if (Utils.fomatString(phone)) {
			lowerMessageSize();
			try {
				DatabaseOperation.getDatabase(this).setMessageSizeNone(phone);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Subtracts this conversation's unread count from the app total, not going below zero: 10 and
	 * 3 give 7, and 5 and 8 give 0.
	 */
	private void lowerMessageSize() {
		try {
			List<MessageUnreadSize> list = DatabaseOperation
					.getDatabase(this).findAllByWhereMessageUnreadSize(
							" phone=" + sqlString(phone));
			if (list != null && !list.isEmpty()) {
				// Only the first matching row is used.
				MessageUnreadSize size = list.get(0);
				int unread = size.getSize();

				if (mApplication.messageSize >= unread) {
					mApplication.messageSize = mApplication.messageSize
							- unread;
				} else {
					mApplication.messageSize = 0;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class OnSimpleListItemClickListener implements SimpleListDialog.onSimpleListItemClickListener {
		
		String content;

		public OnSimpleListItemClickListener(String content) {
			this.content = content;
		}

		@Override
		public void onItemClick(int position) {
			copy(content);
		}
	}

}
