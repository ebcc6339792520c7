/*
 * Shows the detail page of one group trip taken from the first entry of mApplication.togetherList,
 * and lets the viewer join, chat, praise, report, share and comment. onCreate registers a
 * broadcast receiver, then initViews binds views to that bean and initEvents builds the
 * description text and wires the listeners; addimgs lays out media tiles once the layout is
 * measured, and getComment loads the comment list. onResume fills the member grid through
 * setPhotoFrameLayoutItem. A matching broadcast can call getTogetherExamineList, which refetches
 * the record, replaces the list entry and reruns initViews, initEvents and
 * setPhotoFrameLayoutItem. The fields play, joinsList, x, myPhone and commentDatas are shared by
 * these paths, and togetherList must hold an entry before the activity starts.
 */
package com.vellebex.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.adapter.DiscussAdapter;
import com.vellebex.adapter.FaceMarketAdapter;
import com.vellebex.adapter.TravelJoinsAdapter;
import com.vellebex.chat.ActivityGroupChat;
import com.vellebex.chat.ActivityMyChat;
import com.vellebex.dialog.ChooseDialog;
import com.vellebex.entity.Comment;
import com.vellebex.entity.Entity;
import com.vellebex.entity.Face;
import com.vellebex.entity.TogetherPlayExamineBean;
import com.vellebex.entity.User;
import com.vellebex.util.Constant;
import com.vellebex.util.PhotoUtil;
import com.vellebex.util.ReportUtils;
import com.vellebex.util.ServiceUtils;
import com.vellebex.util.SystemSettings;
import com.vellebex.util.Utils;
import com.vellebex.view.CircularImage;
import com.vellebex.view.EmoteInputView;
import com.vellebex.view.EmoticonsEditText;
import com.vellebex.view.MyGridView;
import com.vellebex.view.MyListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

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
 * Acts as the click handler for most buttons and as the pull-to-refresh listener that reloads the
 * comments.
 */
public class TogetherPlayExamine extends BaseActivity implements OnClickListener,OnRefreshListener {

	private ImageView goBreak;

	private ImageView travelPraise;//旅行点赞
	private ScrollView mScrollView;
	private Button join; //加入
	private MyGridView mGridView; 
	private String id;
	private LinearLayout IntentLayout; //第二行文字动态容器
	private LinearLayout Layout;
	private LinearLayout bottomLinearLayout;
	private LinearLayout HorizontalbottomLayout;
	/**
	 * Replaced by the bean's user list in setPhotoFrameLayoutItem and in the group chat handler;
	 * checkInGroup casts each element to User, so only User instances may be stored here.
	 */
	private List<Entity> joinsList = new ArrayList<Entity>();
	private TravelJoinsAdapter adapter;
	/**
	 * Set from the logged-in user in onCreate and again in praise(); stays null when nobody is
	 * logged in.
	 */
	private String myPhone; //我的电话号码
	private TogetherPlayExamineBean play; //里面的数据
	private Button groupChat,lick;
	private TextView topText; 

	private Button dialogue;//对话
	private String phone,myName;
	private String uName;

	/**
	 * Handles "msg.update.receiver" broadcasts whose "ExitType" extra holds a status text; the
	 * text is shown as a toast and then decides whether to reload, ignore or close the page.
	 */
	public class ChatUpdateReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String eixt = intent.getStringExtra("ExitType");
			if(Utils.fomatString(eixt)){
				TogetherPlayExamine.this.showShortToast(eixt);
				// Order of checks matters: a text containing both a join word and "拒绝" still
				// reloads, because the first branch matches before the refusal branch is tested.
				if(eixt.contains("请出")||eixt.contains("同意")||eixt.contains("加入")){
					getTogetherExamineList();
				}else if(eixt.contains("拒绝")){//拒绝加入时不做处理

				}else{
					finish();//退出群
				}
			}

		}

	}
	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private ChatUpdateReceiver receiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_together_play);
		receiver = new ChatUpdateReceiver();
		// Shared helper for profile opening, sharing and notices; it is used by click handlers and
		// network callbacks after this point.
		service = new ServiceUtils(TogetherPlayExamine.this, mApplication);
		IntentFilter filter = new IntentFilter();
		filter.addAction("msg.update.receiver");
		registerReceiver(receiver, filter);
		// Palette for the destination tags built in addIntent, where the i-th tag takes color[i].
		color = new int[]{
				getResources().getColor(R.color.color1),
				getResources().getColor(R.color.color15),
				getResources().getColor(R.color.color19),
				getResources().getColor(R.color.color16),
				getResources().getColor(R.color.color20),
				getResources().getColor(R.color.color18),
				getResources().getColor(R.color.color8),
				getResources().getColor(R.color.color10),
				getResources().getColor(R.color.color11),
				getResources().getColor(R.color.color12),
				getResources().getColor(R.color.color13),
				getResources().getColor(R.color.color14),
				getResources().getColor(R.color.color15),
				getResources().getColor(R.color.color16),
				getResources().getColor(R.color.color17),
				getResources().getColor(R.color.color18),
				getResources().getColor(R.color.color19),
				getResources().getColor(R.color.color20)
		};
		// Placeholder image for loading, empty URI and failure, cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.scenic_pic_default)
		.showImageForEmptyUri(R.drawable.scenic_pic_default)
		.showImageOnFail(R.drawable.scenic_pic_default)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.build();
		// With no logged-in user, myPhone and myName stay null and later checks based on them fall
		// through.
		if(mApplication.user!=null){
			myPhone = mApplication.user.getPhone();
			myName = mApplication.user.getName();
		}
		// Configures the shared FinalBitmap loader so every image shows the same default picture
		// while loading or on failure.
		mApplication.fb = FinalBitmap.create(this);
		Bitmap bitmap = PhotoUtil.getBitmap(this, R.drawable.scenic_pic_default);
		mApplication.fb.configLoadfailImage(bitmap);
		mApplication.fb.configLoadingImage(bitmap);
		// Temporary value; initEvents overwrites it with the bean's own id.
		id = getIntent().getStringExtra("id");
		// initViews must come first because initEvents and getComment use the views it looks up,
		// such as the refresh container and the comment list.
		initViews();  //初始化控件
		initEvents(); //初始化事件
		getComment();
		if(mApplication.user!=null){
			// postPraise stores false after a successful praise and true after an unpraise, so a
			// false value here marks the trip as already praised and selects the button.
			boolean p = SystemSettings.getBoolean(TogetherPlayExamine.this, "praise"+id+myPhone);
			if(!p){
				lick.setSelected(true);
			}
		}
		// Only registers a pre-draw listener; the tiles are created later, when the container
		// width is known.
		addimgs();
		// Posting defers the scroll until after the pending layout work, so it applies to the
		// laid-out content.
		mScrollView.post(new Runnable() {

			@Override
			public void run() {
				// 滚动到顶部
				mScrollView.scrollTo(0, 0);
			}
		});
	}
	@Override
	protected void onResume() {
		// Runs on every resume, so the member grid and join bar reflect the bean as it stands at
		// that moment.
		setPhotoFrameLayoutItem();
		super.onResume();
	}
	private CircularImage img;
	private TextView name;
	private TextView detailsContent;
	private TextView commentCount;
	private LinearLayout intentContentLayout;
	private LinearLayout contentLayout;
	private TextView text13;
	private LinearLayout imgLayout;
	private TextView reportContent;
	private Button comment;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private DiscussAdapter commentAdapter;
	private MyListView commentList;
	private ImageButton shareButton;
	/**
	 * Reads the bean at index 0 of togetherList, so that list must not be empty; it is also re-run
	 * after a reload, which rebinds views and re-registers listeners.
	 */
	@Override
	protected void initViews() {
		play = (TogetherPlayExamineBean) mApplication.togetherList.get(0);
		phone= play.getPhone();
		uName = play.getOriginate();
		lick = (Button)findViewById(R.id.lick);
		lineView = findViewById(R.id.lineView);
		commentCount = (TextView)findViewById(R.id.commentCount);
		// Placeholder count until analysisJson writes the real size.
		commentCount.setText("(0)");
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_container);
		// 设置加载旋转图标的颜色
		mSwipeRefreshLayout.setColorSchemeResources(R.color.comm_1,
				R.color.comm_2,R.color.list_bg,R.color.top_box);
		intentContentLayout = (LinearLayout)findViewById(R.id.IntentLayout);
		comment = (Button)findViewById(R.id.comment);
		commentList = (MyListView)findViewById(R.id.commentList);
		contentLayout = (LinearLayout)findViewById(R.id.contentLayout);
		mScrollView = (ScrollView)findViewById(R.id.mScrollView);
		reportContent = (TextView)findViewById(R.id.reportContent);
		shareButton = (ImageButton)findViewById(R.id.topbar_Share);
		detailsContent = (TextView)findViewById(R.id.detailsContent);
		travelPraise = (ImageView)findViewById(R.id.travelPraise);
		mGridView = (MyGridView)findViewById(R.id.myGridView);
		mGridView.setSelector(new ColorDrawable(0));
		imgLayout = (LinearLayout)findViewById(R.id.imgLayout);
		// The top-right button is reused as the group chat entry; its text and listener are set in
		// initEvents.
		groupChat = (Button)findViewById(R.id.top_right_but);
		groupChat.setVisibility(View.VISIBLE);
		Layout = (LinearLayout)findViewById(R.id.Layout);
		IntentLayout = (LinearLayout)findViewById(R.id.together_start_travel_IntentLayout);
		bottomLinearLayout = (LinearLayout)findViewById(R.id.bottomLayout);
		HorizontalbottomLayout = (LinearLayout)findViewById(R.id.HorizontalbottomLayout);
		goBreak = (ImageView)findViewById(R.id.head_break);
		goBreak.setVisibility(View.VISIBLE);
		topText = (TextView)findViewById(R.id.top_text_middle);
		topText.setText("结伴游详情");
		dialogue = (Button)findViewById(R.id.dialogue);
		join = (Button)findViewById(R.id.joins);
		img = (CircularImage)findViewById(R.id.user_item_iv_avatar);
		name = (TextView)findViewById(R.id.uname);
		name.setText("群主："+uName);
		text13 = (TextView)findViewById(R.id.together_start_travel_text13);
		comment.setOnClickListener(this);
		dialogue.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		join.setOnClickListener(this);
		// The avatar is loaded from the trip creator's phone, not from the viewer.
		mApplication.fb.display(img, Utils.getAvatar(phone));
		img.setOnClickListener(TogetherPlayExamine.this);
		goBreak.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	/**
	 * Builds square thumbnails for videos and images in up to two rows inside imgLayout, sized
	 * from Layout's measured width.
	 */
	public void addimgs(){
		ViewTreeObserver vto = Layout.getViewTreeObserver();  
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {  
			@Override  
			public boolean onPreDraw() {  
				// Removing the listener first makes this body run once; otherwise every redraw
				// would append more rows.
				Layout.getViewTreeObserver().removeOnPreDrawListener(this);  
				int width = Layout.getMeasuredWidth();  
				LinearLayout layout =  new LinearLayout(TogetherPlayExamine.this);
				LinearLayout layout1 =  new LinearLayout(TogetherPlayExamine.this);
				View convertView;
				ImageView view;
				ImageView showPlay;
				if(play!=null){
					String[] imgs = play.getImgs();
					String[] videos = play.getVideos();
					int imageLayoutSize = 3;
					int imgLength = 0;
					int videoSize = 0;
					if(imgs!=null&&imgs.length>0){
						imgLength = imgs.length;
					}
					if(videos!=null&&videos.length>0){
						videoSize = videos.length;
					}
					// Total tile count; exactly four tiles use four per row, any other count uses
					// three.
					final int resuleSize = videoSize+imgLength;
					if(resuleSize==4){
						imageLayoutSize = 4;
					}else{
						imageLayoutSize = 3;
					}
					// Example: a measured width of 736 becomes 720, giving tiles of 240 by 240
					// with three per row, or 180 by 180 with four.
					width = width-16;
					int x = width/imageLayoutSize;
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(x, x);
					layoutParams.setMargins(3, 3, 3, 3);
					// Videos come first: with 2 videos and 3 images, i = 0 and 1 show videos and i
					// = 2 to 4 show imgs[0] to imgs[2].
					for(int i=0;i<resuleSize;i++){
						convertView = mInflater.inflate(R.layout.item_photo_frame, null);
						view = (ImageView)convertView.findViewById(R.id.itemImage);
						showPlay = (ImageView)convertView.findViewById(R.id.showPlay);
						showPlay.setImageResource(R.drawable.ic_video_play);
						view.setScaleType(ScaleType.CENTER_CROP);
						// The tile index becomes the view id, which OnImgClickListener passes on
						// as the starting position.
						view.setId(i);
						view.setLayoutParams(layoutParams);
						view.setOnClickListener(new OnImgClickListener(imgs,videos));
						if(i<videoSize){
							showPlay.setVisibility(View.VISIBLE);
							final String path = videos[i];
							view.setTag(path);
							// Uses a local copy for the thumbnail when one is found, and otherwise
							// loads the thumbnail from the network path.
							String filePath = Utils.getFilePath(TogetherPlayExamine.this, path);
							if(filePath!=null){
								Utils.setImgThumbnailLocation(TogetherPlayExamine.this, null, filePath, null, view);
							}else{
								Utils.setImgThumbnailNetwork(TogetherPlayExamine.this, null, path, view, null, view);
							}
						}else{
							int ii = i-videoSize;
							final String path = imgs[ii];
							fb.display(view, path);
						}
						// With four tiles all go in one row; otherwise the first three fill the
						// first row and every later tile goes to the second, so five tiles split
						// three and two.
						if(imageLayoutSize==4){
							layout.addView(convertView);
						}else{
							if(i<3){
								layout.addView(convertView);
							}else{
								layout1.addView(convertView);
							}
						}
					}
				}
				// Both rows are added even when empty or when play is null.
				imgLayout.addView(layout);
				imgLayout.addView(layout1);
				return true;  
			}  
		});  

	}
	/**
	 * Turns the comma-separated intent codes into colored text labels, or hides the section when
	 * there is nothing to show.
	 */
	public void addIntent(){ //添加旅游目的动态文字
		if(play!=null){
			// Clearing first keeps a re-run after a reload from duplicating labels.
			IntentLayout.removeAllViews();
			String intent = play.getIntetn();
			String[] intents = intent.split(",");
			// Hidden when the first code is the literal "null" or the only code is "不限".
			if(intents==null||intents.length==0||intents[0].equals("null")){
				intentContentLayout.setVisibility(View.GONE);
			}else if(intents.length==1&&intents[0].equals("不限")){
				intentContentLayout.setVisibility(View.GONE);
			}else{
				for(int i=0;i<intents.length;i++){
					TextView textView = new TextView(TogetherPlayExamine.this);
					String in = Utils.getIntent(intents[i]);
					// Any label containing "不限" is shown as the fixed text, and a code with no
					// label shows an empty view.
					if(in!=null&&in.contains("不限")){
						in = "旅游主题不限";
					}
					if(in==null){
						in = "";
					}
					textView.setText(in);
					textView.setSingleLine(true);
					textView.setPadding(5, 5, 5, 5);
					textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
					textView.setTextColor(color[i]);
					textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					textView.setTextSize(14);
					textView.setGravity(Gravity.CENTER);
					IntentLayout.addView(textView);
				}
			}
		}
	}
	/**
	 * True only when a user is logged in and that user's phone equals the phone of some member; a
	 * null list gives false.
	 */
	public boolean checkInGroup(){
		if(joinsList!=null){
			for(int i = 0;i<joinsList.size();i++){
				User user = (User) joinsList.get(i);
				String phone = user.getPhone();
				if(mApplication.user!=null&&mApplication.user.getPhone().equals(phone)){
					return true;
				}
			}
		}
		return false;
	}
	private ChooseDialog dialog;

	/**
	 * 设置底部图片控件Gridview
	 */
	private void setPhotoFrameLayoutItem(){
		// When the member list is non-empty, the grid is shown and the join bar is hidden for
		// members and shown for others; an empty list leaves the bar as it was.
		if(play.getUserList()!=null){
			joinsList = play.getUserList();
			if(joinsList!=null&&!joinsList.isEmpty()){
				HorizontalbottomLayout.setVisibility(View.VISIBLE);
				adapter = new TravelJoinsAdapter(mApplication, TogetherPlayExamine.this, joinsList);
				mGridView.setAdapter(adapter);
				if(checkInGroup()){
					bottomLinearLayout.setVisibility(View.GONE);
				}else{
					bottomLinearLayout.setVisibility(View.VISIBLE);
				}
			}
			mGridView.setAdapter(adapter);
		}
		// Only when both myPhone and the creator phone pass Utils.fomatString and are equal is the
		// join bar hidden, since the creator cannot join their own trip.
		if (!Utils.fomatString(myPhone)) {
		}else if(!Utils.fomatString(phone)){
		}else if(phone.equals(myPhone)){
			bottomLinearLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取游戏详情文字
	 * @param x 游戏Id
	 */
	public String AlertGame(int x){
		String[] games = getResources().getStringArray(R.array.game_list);
		String msg = "";
		if(games!=null&&games.length>0){
			if(x<games.length){
				msg = games[x];
			}
		}
		return msg;
	}

	/**
	 * 初始化事件
	 */
	@Override
	protected void initEvents() {
		play = (TogetherPlayExamineBean) mApplication.togetherList.get(0);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		reportContent.setOnClickListener(this);
		String condition = play.getCondition();
		String myconditionr = null;
		// Each comma-separated code is mapped through Utils.getGoCondition and followed by a tab;
		// a code that throws is skipped after its stack trace is printed.
		if(condition!=null&&condition.length()>0&&!condition.equals("null")){
			if(condition.contains(",")){
				String[] cc = condition.split(",");
				StringBuilder builder = new StringBuilder();
				for(int i=0;i<cc.length;i++){
					try {
						builder.append(Utils.getGoCondition(cc[i])+"\t");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				myconditionr = builder.toString();
			}else{
				try {
					myconditionr = Utils.getGoCondition(condition);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// The adapter shares commentDatas, which analysisJson mutates in place, so that list
		// object must not be replaced.
		commentAdapter = new DiscussAdapter(mApplication, TogetherPlayExamine.this, commentDatas,phone,uName);
		commentList.setAdapter(commentAdapter);
		// From here on, requests use the bean's id.
		id = play.getId();// 结伴游ID
		String destination = play.getDestination();
		String go = play.getFrom();
		String day = play.getDays();
		String number = play.getPeoples();
		String sex = play.getSex();
		// Example: "男" gives "找男伴", while any value containing "不限" gives "男女不限".
		String sexx = "找"+sex+"伴";
		if(sex.contains("不限")){
		    sexx = "男女不限";
		}
		// With a condition such as "晴天\t" the text becomes "晴天\t就出发，"; no condition, or one
		// containing "风雨无阻", gives the fixed weather-proof sentence.
		if(myconditionr!=null&&!myconditionr.contains("风雨无阻")){
			myconditionr+="就出发，";
		}else{
			myconditionr = "出游风雨无阻。";
		}
		String car = "";
		// Any car value containing "不" adds no sentence; anything else adds the
		// creator-provides-car sentence.
		if(!play.getCar().contains("不")){
			car = "群主备车。";
		}
		StringBuilder builder = new StringBuilder();
		String game = play.getRefGame();
		// Skipped for empty, "null" or "-1"; each entry must be an integer string, since parseInt
		// runs outside the try.
		if(game!=null&&game.length()>0&&!game.equals("null")&&!game.equals("-1")){
			String[] gs;
			if(game.contains(",")){
				gs = game.split(",");
			}else{
				gs = new String[1];
				gs[0] = game;
			}
			if(gs!=null){
				for(int i=0;i<gs.length;i++){
					int g = Integer.parseInt(gs[i]);
					try {
						String t = Utils.getRefGame(""+g);
						builder.append(t);
						// The separator goes between names only, so "1,3" gives two names joined
						// by one "、".
						if(i<gs.length-1){
							builder.append("、");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		String games = "";
		if(builder!=null&&builder.length()>0){
			games = "群主建议的户外游戏有："+builder+"。";
		}
		String job = play.getJob();
		// The values "不限" and "无" both become "职业不限".
		if(!job.equals("不限")&&!job.equals("无")){
			job = "找"+job+"伙伴";
		}else{
			job = "职业不限";
		}
		String agerange = play.getAge();
		String describe = "亲们，本次结伴我们从"+go+"出发，前往"+destination+"，行程"+day+"天，招募"+number+"人同行，"+job+"，"+sexx+"，年龄"+agerange+"，"+myconditionr+car+games+"心动吗？ 快来加入吧！";
		detailsContent.setText(describe);
		// praise() later parses this text as the current count, so it must stay numeric.
		lick.setText(play.getLaud());
		addIntent();
		// Compares the viewer with the creator and asks the server whether they are friends, which
		// decides the private chat and join buttons.
		queryIsFriends(myPhone,phone);
		String status = play.getStatus();
		if(status.equals("0")||status.equals("1")||status.equals("2")||status.equals("3")){
		}else if(status.equals("9")){
		}
		String rote = play.getRoute();
		// Without a route, the route text, its container and the divider are all hidden.
		if(rote!=null&&rote.length()>0){
			text13.setText("行程说明："+rote);
		}else{
			text13.setVisibility(View.GONE);
			contentLayout.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
		}
		groupChat.setText("群聊");
		groupChat.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(!Utils.checkIsLoading(mApplication, TogetherPlayExamine.this)){
					return;
				}
				joinsList = play.getUserList();
				// Only members and the creator may open the group chat.
				if(!checkInGroup()&&!phone.equals(mApplication.user.getPhone())){
					showShortToast("当前还未加入，请加入后再群聊吧。");
					return;
				}
				// The member phones are sent as a bracketed list with a trailing comma; two
				// members a and b give "[a,b,]".
				StringBuffer phones = new StringBuffer();
				phones.append("[");
				if(joinsList!=null){
					for(int i = 0;i<joinsList.size();i++){
						User u = (User) joinsList.get(i);
						phones.append(u.getPhone()+",");
					}
				}
				phones.append("]");
				Bundle bundle = new Bundle();
				bundle.putString("phones", phones.toString());
				bundle.putString("title", play.getGroupName());
				bundle.putString("flockID", play.getId());
				bundle.putString("type", "2");
				startActivity(ActivityGroupChat.class, bundle);
			}
		});
		mGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping a member opens that member's profile through the service helper.
				if(!joinsList.isEmpty()){
				User user = (User) joinsList.get(position);
				String phone = user.getPhone();
				service.post(phone, null, null, "friends");
				}
				
			}
		});

		lick.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the id of the bean as it stands at tap time, which can differ after a
				// reload.
				String id = play.getId();
				praise(v,id);
			}
		});
		commentList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Tapping a comment opens a reply addressed to that commenter.
				Comment discuss = (Comment) commentDatas.get(arg2);
				String name = discuss.getUname();
				String phone = discuss.getPhone();
				showCommentDialog(phone, name);
			}
		});
	}
	/**
	 * Shared counter: praise() overwrites it with the displayed praise count, and message keys add
	 * x++ to the current time.
	 */
	int x=0;
	int[] color = null;

	/**
	 * 按钮点击事件
	 */
	@Override
	public void onClick(View v) {
		// Every button action below runs only when Utils.checkIsLoading passes.
		boolean flag = Utils.checkIsLoading(mApplication, TogetherPlayExamine.this);
		if(flag){
			mApplication.user.getName();
			mApplication.user.getPhone();
			Constant.getShortAvatar(mApplication);
			switch (v.getId()) {
			case R.id.user_item_iv_avatar:{
				// Opens the creator's profile.
				if(phone!=null){
					service.post(this.phone, null, null, "friends");
				}
			}
			break;
			case R.id.comment:{
				// A comment from this button is addressed to the trip creator.
				showCommentDialog(this.phone, uName);
			}
			break;
			case R.id.reportContent:{
				if(play!=null){
					new ReportUtils(TogetherPlayExamine.this, myPhone, this.phone, play.getOriginate());
				}
			}
			break;
			case R.id.dialogue:{
				// Private chat opens only when the creator phone is non-empty.
				if(phone.length()<1){
				}else {
					Bundle bundle = new Bundle();
					bundle.putString("title", play.getOriginate());
					bundle.putString("phone", phone);
					bundle.putString("avatar", play.getHeadImg());
					bundle.putString("name", play.getOriginate());
					startActivity(ActivityMyChat.class, bundle);
				}
			}
			break;
			case R.id.addFriends:{
				try {
					sendMessageAddFriends();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
			case R.id.joins:{
				// Default join request text; the dialog's edited text replaces it unless it comes
				// back empty.
				String msg = "嗨，你好，我是"+mApplication.user.getName()+"想和你们一起结伴出游，请同意下吧。";
				dialog = new ChooseDialog(TogetherPlayExamine.this, "申请入群", msg);
				final String strMsg = msg;
				dialog.setOnDialogClickListener(new ChooseDialog.OnDialogClickListener() {

					@Override
					public void OnOkClick(String msg) {
						if(msg==null||msg.length()==0){
							msg = strMsg;
						}
						// Example: a time of 1000 ms with x = 2 gives key "1002" and leaves x at
						// 3.
						String key = (System.currentTimeMillis()+(x++))+"";
						
						sends(msg,key);
						dialog.dismiss();
					}

					@Override
					public void OnCancelClick() {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
			break;
			case R.id.topbar_Share:
				if(play!=null){
					String des = play.getDestination();
					String from = play.getFrom();
					String go = play.getGoDate();
					// Share text combines the go date, origin and destination of the bean.
					String shareContent = "亲，我在”和你去旅行“发起了"+go+"从"+from+"出发到"+des+"的结伴游活动，超有意思，有很多户外游戏可以选择，大家一起来群聊讨论怎么去玩呀。http://203.0.113.10:9000/driving/app.html，和你去旅行：结伴游天下，就找和你去旅行！";
					service.showOnekeyshare(shareContent);
				}
				break;

			default:
				break;
			}
		}
	}
	/**
	 * Inflates a fresh comment dialog each time, so no input survives between openings.
	 */
	public void showCommentDialog(String phone,String name){
		View commontDialogView = mInflater.inflate(R.layout.dialog_comment, null);
		Dialog commontDialog = Utils.getMenuDialog(this, commontDialogView);
		initCommontDialog(commontDialogView, commontDialog, phone, name);
		commontDialog.show();
	}
	/**
	 * The emote panel is hidden first so that the panel and the soft keyboard are not shown
	 * together.
	 */
	protected void showKeyBoard(EmoteInputView mInputView, EmoticonsEditText mEetTextDitorEditer) {
		if (mInputView.isShown()) {
			mInputView.setVisibility(View.GONE);
		}
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mEetTextDitorEditer, InputMethodManager.SHOW_FORCED);
	}
	protected void hideKeyBoard(EmoticonsEditText mEetTextDitorEditer) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		imm.hideSoftInputFromWindow(mEetTextDitorEditer.getWindowToken(), 0);
	}
	/**
	 * Wires one comment dialog: the face button swaps between the emote panel and the keyboard,
	 * confirm sends the text, and cancel only dismisses.
	 */
	public void initCommontDialog(View v,final Dialog commontDialog,final String phone,final String name){
		final EmoticonsEditText contentText = (EmoticonsEditText)v.findViewById(R.id.commontContent);
		ImageButton confirm = (ImageButton)v.findViewById(R.id.confirm);
		ImageButton cancel = (ImageButton)v.findViewById(R.id.cancel);
		ImageButton getFace = (ImageButton)v.findViewById(R.id.getFace);
		List<Face> faceList = new ArrayList<Face>();
		faceList.add(new Face(R.drawable.zemoji1, "1"));
		final EmoteInputView mInputView = (EmoteInputView)v.findViewById(R.id.chat_eiv_inputview);
		FaceMarketAdapter marketAdapter = new FaceMarketAdapter(mApplication, TogetherPlayExamine.this, faceList);
		mInputView.setEditText(contentText);
		mInputView.setListAdapter(mApplication,marketAdapter);
		contentText.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the edit text still process the touch, for example placing
				// the cursor.
				if(v.getId() == R.id.commontContent){
					showKeyBoard(mInputView, contentText);
				}
				return false;
			}
		});
		if(Utils.fomatString(name)){
			contentText.setHint("@"+name);
		}
		getFace.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mInputView.isShown()){
					mInputView.setVisibility(View.GONE);
					showKeyBoard(mInputView, contentText);
				}else{
					hideKeyBoard(contentText);
					mInputView.setVisibility(View.VISIBLE);
				}
			}
		});
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before posting, and the text is sent even when empty.
				commontDialog.dismiss();
				String commentContent = contentText.getText().toString();
				postComments(commentContent, name, phone);
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				commontDialog.dismiss();
			}
		});
	}
	/**
	 * Hands a join request to the message service as operation 10, with group name, trip id,
	 * creator phone, message and key; setPackage keeps the intent inside this app.
	 */
	public void sends(String msg,String key){
		Intent intent = new Intent("com.vellebex.fragment.service.MsgReceiverService");
		Bundle bundle = new Bundle();
		bundle.putString("flockName", play.getGroupName());
		bundle.putString("flockID", play.getId());
		bundle.putString("phone", play.getPhone());
		bundle.putString("msg", msg);
		bundle.putString("key", key);
		intent.putExtra("operation", 10);
		intent.putExtra("msg", bundle);
		intent.setPackage(getPackageName());
		startService(intent);
	}
	//是否是好友
	public void queryIsFriends(String phone,String buddy){
		if(phone!=null&&phone.equals(buddy)){
			reportContent.setVisibility(View.GONE);
			shareButton.setVisibility(View.VISIBLE);
			bottomLinearLayout.setVisibility(View.GONE);
		}
		showLoadingDialog();
		AjaxParams params = new AjaxParams();
		params.put("f", "102");
		params.put("phone", phone);
		params.put("buddy", buddy);
		FinalHttp fh = new FinalHttp();
		// Timeout is 20 seconds.
		fh.configTimeout(1000*20);
		fh.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Utils.dismissLoadingDialog();
				dismissLoadingDialog();
			}

			@Override
			public void onSuccess(Object o) {
				String json = o.toString();
				// "000000" is tested before "111111", so a reply containing both enables the chat
				// button; "111111" alone hides both chat and join.
				if(json.contains("000000")){//是好友了
					dialogue.setEnabled(true);
				}else if(json.contains("111111")){
					dialogue.setEnabled(false);
					dialogue.setVisibility(View.GONE);
					join.setVisibility(View.GONE);
				}else{
					dialogue.setEnabled(true);
				}
				dismissLoadingDialog();
			}

		});
	}

	//发送结伴团通知加为好友的人
	public void sendMessageAddFriends() throws Exception{
		String key = (System.currentTimeMillis()+(x++))+"";
		Intent intent = new Intent("com.vellebex.fragment.service.MsgReceiverService");
		Bundle bundle = new Bundle();
		bundle.putString("phone", phone);
		bundle.putString("key", key);
		intent.putExtra("operation", 1);
		intent.putExtra("msg", bundle);
		intent.setPackage(getPackageName());
		startService(intent);
	}
	/***
	 * 我要点赞
	 * @param v
	 * @param id
	 */
	public void praise(View v,String id){
		boolean flag = Utils.checkIsLoading(mApplication, TogetherPlayExamine.this);
		if(flag){
			myPhone = mApplication.user.getPhone();
			try {
				Button button = (Button)v;
				String count = button.getText().toString();
				x = Integer.parseInt(count);
				boolean p = SystemSettings.getBoolean(TogetherPlayExamine.this, "praise"+id+myPhone);
				if(p){
					x++;
					postPraise(v,"1",id);
					service.sendsWarning(phone, "结伴游", id, null, "1");
				}else{
					if(x>0){
						x--;
						postPraise(v,"0",id);
					}
				}
			} catch (Exception e) {
			}
		}
	}
	/***
	 * 点赞网络请求
	 * @param v
	 * @param id
	 */
	public void postPraise(View v,final String flag,final String id){
		final Button button = (Button)v;
		AjaxParams params = new AjaxParams();
		params.put("f", "148");
		params.put("id", id);
		params.put("author", play.getOriginate());
		params.put("phone", mApplication.user.getPhone());
		params.put("flag", flag);
		showLoadingDialog();
		FinalHttp http = new FinalHttp();
		http.configTimeout(10000);
		http.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissLoadingDialog();
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				dismissLoadingDialog();
				if(t.toString().contains("000")){
					if(flag.equals("0")){
						button.setText(""+x);
						button.setSelected(false);
						SystemSettings.putBoolean(TogetherPlayExamine.this, "praise"+id+myPhone, true);
					}else if(flag.equals("1")){
						button.setText(""+x);
						button.setSelected(true);
						SystemSettings.putBoolean(TogetherPlayExamine.this, "praise"+id+myPhone, false);
					}

				}
			}
		});
	}

	@SuppressLint("NewApi") private void addAnimation(final View view){
		// Runs only on API level 11 and above, where property animators exist.
		if(Integer.valueOf(android.os.Build.VERSION.SDK)>=11){
			view.setVisibility(View.VISIBLE);
			// The scale rises to 1.3 and settles back to 1.0 within 200 ms; the view is hidden at
			// 250 ms, just after the animation ends.
			float vaules[] = {0.5F,0.6F,0.7F,0.8F,0.9F,1F,1.1F,1.2F,1.3F,1.25F,1.2F,1.15F,1.1F,1.0F};
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.playTogether(
					ObjectAnimator.ofFloat(view, "scaleX", vaules),
					ObjectAnimator.ofFloat(view, "scaleY",vaules)
					);
			animatorSet.setDuration(200L);
			animatorSet.start();
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					view.setVisibility(View.GONE);
				}
			}, 250);
		}
	}
	private ServiceUtils service;
	
	/**
	 * Opens the pager at the tapped tile; because tile ids follow addimgs' order, positions count
	 * videos first and then images.
	 */
	class OnImgClickListener implements OnClickListener{
		String[] imgs;
		String[] videos;
		public OnImgClickListener(String[] imgs,String[] videos) {
			this.imgs = imgs;
			this.videos = videos;
		}
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(TogetherPlayExamine.this, ImagePagerActivity.class);
			intent.putExtra("universalimageloader.IMAGES", imgs);
			intent.putExtra("universalimageloader.VIDEOS", videos);
			intent.putExtra("universalimageloader.IMAGE_POSITION", v.getId());
			startActivity(intent);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// The catch absorbs the exception Android raises when the receiver is not registered.
			TogetherPlayExamine.this.unregisterReceiver(receiver);
		} catch (Exception e) {
		}
	}
	/**
	 * 游戏点击事件，弹出游戏详情
	 */
	class seeGameClick implements OnClickListener{
		String msg;
		public seeGameClick(String s) {
			msg = s;
		}

		@Override
		public void onClick(View arg0) {
			new AlertDialog.Builder(TogetherPlayExamine.this).setTitle("游戏详情").setMessage(msg)
			.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			}).create().show();
		}

	}
	/**
	 * Start time of the last reload, used to drop calls less than one second apart.
	 */
	long times = 0L;
	public void getTogetherExamineList(){
		if(id!=null){
			if((System.currentTimeMillis()-times)<1*1000L){
				return;
			}
			times = System.currentTimeMillis();
			// The list is emptied before the request, so it stays empty until a reply parses.
			mApplication.togetherList.clear();
			Utils.showLoadingDialog(this);
			AjaxParams params = new AjaxParams();
			params.put("f", "45");
			params.put("id", id);
			FinalHttp fh = new FinalHttp();
			fh.configTimeout(10000);
			fh.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					Utils.dismissLoadingDialog();
				}

				@Override
				public void onSuccess(Object o) {
					Utils.dismissLoadingDialog();
					String json = o.toString().trim();
					try {
						// Every key is read with getString, so any missing key raises
						// JSONException and leaves the page unchanged.
						JSONObject object = new JSONObject(json);
						String id = object.getString("id");
						String headImg = object.getString("headImg");
						String route = object.getString("route");
						String fee = object.getString("fee");
						String from = object.getString("from");
						String times = object.getString("times");
						String declaration = object.getString("declaration");
						String originate = object.getString("originate");
						String sex = object.getString("sex");
						String destination = object.getString("destination");
						String laud = object.getString("laud");
						String phone = object.getString("phone");
						String job = object.getString("job");
						String peoples = object.getString("peoples");
						String intentt = object.getString("intent");
						String status = object.getString("status");
						String goDate = object.getString("goDate");
						String goType = object.getString("goType");
						String days = object.getString("days");
						String car = object.getString("car");
						String age = object.getString("ageRange");
						String goCondition = object.getString("goCondition");
						String refGame = object.getString("refGame");
						String joinName = object.getString("joinName");
						String joinPhone = object.getString("joinPhone");
						String groupName = object.getString("groupName");
						String video = object.getString("video");
						String img = object.getString("imgs");
						String[] imgs = null;
						// Image paths are split on ';' and each is prefixed with the server base,
						// so "a.jpg;b.jpg" gives two full addresses.
						if(img!=null&&!img.equals("null")&&img.length()>0){
							if(img.contains(";")){
								imgs = img.split(";");
							}else{
								imgs = new String[1];
								imgs[0] = img;
							}
							for(int i=0;i<imgs.length;i++){
								imgs[i] = "http://203.0.113.10:9000/driving/"+imgs[i];
							}
						}
						String[] videos = null;
						// When a video value is present, both arrays pass through Utils.getImages.
						if(!video.equals("null")){
							if(video.contains(";")){
								videos = video.split(";");
							}else{
								videos = new String[1];
								videos[0] = video;
							}
							videos  = Utils.getImages(videos);
							imgs  = Utils.getImages(imgs);
						}
						List<Entity> userList = new ArrayList<Entity>();
						// Members are paired by index from two comma lists and stop at the shorter
						// one; names "A,B,C" with two phones give two users.
						if(joinName.equals("null")||joinPhone.equals("null")||joinPhone.length()<=0){
						}else{
							String[] joinNames;
							if(joinName.contains(",")){
								joinNames = joinName.split(",");
							}else{
								joinNames = new String[1];
								joinNames[0] = joinName;
							}
							String[] joinPhones;
							if(joinPhone.contains(",")){
								joinPhones = joinPhone.split(",");
							}else{
								joinPhones = new String[1];
								joinPhones[0] = joinPhone;
							}
							if(joinNames!=null){
								for(int i=0;i<joinNames.length&&i<joinPhones.length;i++){
									userList.add(new User(joinPhones[i], joinNames[i]));
								}
							}
						}
						String joins = object.getString("joins");
						TogetherPlayExamineBean play = new TogetherPlayExamineBean(id, route, fee, from, destination, times, declaration, originate, headImg, phone, peoples, status, goDate, goType, days, sex, car, joins,intentt,userList,groupName,imgs,videos,laud,goCondition,refGame,job,age);
						// The new bean becomes index 0, which the following rebuild calls read.
						mApplication.togetherList.add(play);
						initViews();
						initEvents();
						setPhotoFrameLayoutItem();
					} catch (JSONException e) {
						Utils.dismissLoadingDialog();
						e.printStackTrace();
					}
				}
			});
		}
	}
	//新评论
public void postComments(String comment,final String rname,final String rphone){
	showLoadingDialog();
	AjaxParams params = new AjaxParams();
	params.put("f", "166");
	params.put("id", id);
	params.put("phone", myPhone);
	params.put("uname", myName);
	params.put("txt", comment);
	params.put("rname", rname);
	params.put("rphone", rphone);
	FinalHttp http = new FinalHttp();
	http.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {

		@Override
		public void onSuccess(Object t) {
			dismissLoadingDialog();
			String json = t.toString();
			analysisJson(json);
			service.sendsWarning( rphone, "结伴游", id, null, "0");
		}
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			dismissLoadingDialog();
		}

	});
}
private List<Entity> commentDatas = new ArrayList<Entity>();
/**
 * Expects a JSON array of comments; it clears and refills commentDatas and updates the count,
 * while a reply that is not an array leaves the old list and just ends the refresh.
 */
private void analysisJson(String json){
	try {
		JSONArray array = new JSONArray(json);
		if(array!=null){
			commentDatas.clear();
			commentAdapter.notifyDataSetChanged();
			for(int i=0;i<array.length();i++){
				JSONObject object = array.getJSONObject(i);
				String rphone = object.getString("rphone");
				String phone = object.getString("phone");
				String rname = object.getString("rname");
				String uname = object.getString("uname");
				String content = object.getString("content");
				long times = object.getLong("times");
				Comment comment = new Comment(rphone, rname, phone, uname, content, times);
				commentDatas.add(comment);
			}
		}
		commentCount.setText("("+commentDatas.size()+")");
		commentAdapter.notifyDataSetChanged();
	} catch (JSONException e) {
		dismissLoadingDialog();
		loadOver();
		e.printStackTrace();
	}
}
//获取最新评论
public void getComment(){
	// The swipe gesture stays disabled until loadOver runs on success or failure.
	setRefreshing();
	AjaxParams params = new AjaxParams();
	params.put("f", "167");
	params.put("id", id);
	FinalHttp http = new FinalHttp();
	http.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {
		@Override
		public void onSuccess(Object t) {
			String json = t.toString();
			loadOver();
			analysisJson(json);
		}
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			loadOver();
		}

	});
}
private void loadOver(){
	mSwipeRefreshLayout.setRefreshing(false);
	mSwipeRefreshLayout.setEnabled(true);
}


private void setRefreshing(){
	mSwipeRefreshLayout.setRefreshing(true);
	mSwipeRefreshLayout.setEnabled(false);
}

@Override
public void onRefresh() {
	// A pull gesture reloads only the comments, not the trip record.
	getComment();
}
private View lineView;
}
