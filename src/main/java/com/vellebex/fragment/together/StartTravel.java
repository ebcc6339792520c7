/*
 * Builds and drives a form for posting a group-travel request: it inflates the layout, wires every
 * row to a picker or text dialog, and keeps the chosen values both as row labels and as id strings
 * in fields. Single-choice pickers report through OnSimpleListItemClickListener, multi-select
 * pickers mark DialogSelectMost flags, and the shared confirm button reads isRelease to decide
 * whether to collect those flags or start publishing. Publishing runs confirm, then re(), which
 * may ask about the network when a video is attached, then release(). release() checks the form,
 * compresses the photos and posts everything in one multipart request. A successful post starts a
 * 60-second cooldown, during which release() refuses to post again.
 */
package com.vellebex.fragment.together;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellebex.BaseApplication;
import com.vellebex.BaseDialog;
import com.vellebex.R;
import com.vellebex.activity.LoginActivity;
import com.vellebex.adapter.EntityJobListDialogAdapter;
import com.vellebex.adapter.EntityListDialogAdapter;
import com.vellebex.adapter.EntitySelectMostDialogAdapter;
import com.vellebex.adapter.PhotoGrideViewAdapter;
import com.vellebex.dialog.ChooseDialog;
import com.vellebex.dialog.FeeDialog;
import com.vellebex.dialog.MessageDialog;
import com.vellebex.dialog.SearchFeatureDialog;
import com.vellebex.dialog.SearchFeatureDialog.onCitySelectListener;
import com.vellebex.dialog.SetDaysDialog;
import com.vellebex.dialog.SimpleListDialog;
import com.vellebex.entity.DialogSelectMost;
import com.vellebex.entity.Entity;
import com.vellebex.entity.MyFile;
import com.vellebex.entity.PhotoFrame;
import com.vellebex.entity.SelectJob;
import com.vellebex.entity.WriteScenic;
import com.vellebex.selectImages.ASelectImages;
import com.vellebex.util.BMapUtil;
import com.vellebex.util.CacheUtils;
import com.vellebex.util.Constant;
import com.vellebex.util.NetworkTypeUtils;
import com.vellebex.util.PictureUtil;
import com.vellebex.util.SystemSettings;
import com.vellebex.util.Utils;
import com.vellebex.util.WriteCamera;
import com.vellebex.view.TimePickerView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class StartTravel implements OnClickListener {

	/**
	 * Each row is a LinearLayout whose child TextViews hold the row title and the current value;
	 * the handlers below find the value view by child index, so the layout's child order must stay
	 * as it is.
	 */
	LinearLayout StartGame;
	LinearLayout StartIntent;
	LinearLayout StartLayou1;
	LinearLayout StartLayou2;
	LinearLayout StartLayou3;
	LinearLayout StartLayou4;
	LinearLayout StartLayou5;
	LinearLayout StartLayou6;
	LinearLayout StartLayou7;
	LinearLayout StartLayou8;
	LinearLayout StartLayou9;
	LinearLayout StartLayou10;
	LinearLayout StartLayou11;
	LinearLayout StartLayou12;
	LinearLayout StartLayou13;
	LinearLayout StartLayouX;
	LinearLayout StartLayouY;
	LinearLayout travelCondition;

	TextView age;
	TextView game;
	TextView condition;
	TextView destination;
	TextView purpose;
	TextView begin;
	TextView end;
	TextView goDate;
	TextView from;
	TextView declaration;
	TextView summary;
	TextView num;
	TextView fee;
	GridView mGridView;

	protected TimePickerView pickerView;
	protected Dialog timeDialog;
	private TextView startTravelSex;
	TextView togetherDays;

	SimpleListDialog simpleListDialog;
	SimpleListDialog setTimeDialog;
	EntitySelectMostDialogAdapter typeAdapter;

	/**
	 * Option lists filled by getTogetherWayList(); the multi-select lists hold DialogSelectMost
	 * items whose flags record the selection, and the single-choice lists hold WriteScenic or
	 * SelectJob items whose ids are sent to the server.
	 */
	List<Entity> togetherWay = new ArrayList<Entity>();
	List<Entity> carList = new ArrayList<Entity>();
	List<Entity> sexList = new ArrayList<Entity>();
	List<Entity> jobList = new ArrayList<Entity>();
	List<Entity> ageList = new ArrayList<Entity>();
	List<Entity> gameList = new ArrayList<Entity>();
	List<Entity> intentList = new ArrayList<Entity>();
	List<Entity> ConditionList = new ArrayList<Entity>();

	/**
	 * Defaults match the ids of the "不限" entries in sexList ("2"), ageList ("9") and togetherWay
	 * ("9"), so an untouched row posts the unrestricted choice.
	 */
	String sex = "2";
	String ageT = "9";
	String days = "1";
	String togetherWayId = "9";
	/**
	 * "0" is the id of the first intentList entry, which is also what the intent confirm step
	 * falls back to when nothing specific is picked.
	 */
	String intent = "0";
	/**
	 * Left empty until the condition dialog is confirmed with at least one flag set; release()
	 * refuses to post while it is empty.
	 */
	String goCondition = "";
	/**
	 * Stays "-1" until the game dialog is confirmed; after that it holds the chosen ids, each
	 * followed by a comma.
	 */
	String refGame = "-1";
	String car = "0";
	/**
	 * Holds the SelectJob id once a job is picked from the job dialog; until then it is null when
	 * release() adds it to the request.
	 */
	String job;
	/**
	 * Raw value from FeeDialog, including the special "-1" and "-2" codes; release() requires it
	 * to be non-empty.
	 */
	String fees;

	ChooseDialog dialog;
	public SetDaysDialog daysDialog;
	FeeDialog feeDialog;
	MessageDialog msgDialog;

	private AlertDialog albumDialog;

	/**
	 * Game item being toggled; kept as a field so the confirm callback in AlertGame can set its
	 * flag after the detail dialog closes.
	 */
	private DialogSelectMost ds;

	/**
	 * Seconds left in the cooldown after a successful post; TimeCount updates it on each tick and
	 * resets it to 0 when it finishes.
	 */
	private long timestatistics = 0;
	private TimeCount time;

	/**
	 * Set by the album dialog: true when the camera option was used, false when the gallery was
	 * used.
	 */
	public boolean isCamera = false;

	/**
	 * The confirm handler for dialog_generic_btn_button1 reads this value to decide what to apply,
	 * so each dialog sets it before it is shown.
	 */
	private int isRelease = 0;//0什么都不是 1出发条件 2游戏 3意图 
	Activity activity;
	Context context;
	LayoutInflater inflater;
	BaseApplication application;
	View view;

	/**
	 * Receives the photo grid's delete events, which setPhotoFrameLayoutItem forwards to it.
	 */
	onItemDeleteReleaseClickListener itemDeleteClickListener;

	public SearchFeatureDialog searchFeatureDialog;
	private Button confirm;
	/**
	 * Records which date row opened the time picker, so the timeConfirm branch knows which field
	 * to validate and fill.
	 */
	private int Vid;
	onPostOverListener postOverListener;

	/**
	 * Holds PhotoFrame items typed as Entity: type 1 is the add-photo cell, type 2 an image path
	 * and type 5 a video path, as read by compress() and checkHasVideo().
	 */
	public List<Entity> photoDatas = new ArrayList<Entity>();

	/**
	 * Recomputed by re() and compress() from photoDatas rather than kept current as photos change.
	 */
	private boolean hasVideo = false;
	
	public PhotoGrideViewAdapter adapter;

	/**
	 * Setup order matters: the view must be inflated before initViews() looks up its children, and
	 * searchFeatureDialog must exist before initEvents() registers its city listener.
	 */
	public StartTravel(BaseApplication application, Context context,
			Activity activity, int mScreenWidth) {
		inflater = LayoutInflater.from(context);
		view = inflater.inflate(R.layout.activity_together_start_travel, null);
		searchFeatureDialog = new SearchFeatureDialog(application, context, 3,
				"出发地点");
		this.application = application;
		this.mScreenWidth = mScreenWidth;
		this.context = context;
		this.activity = activity;
		initViews();
		initEvents();
		getTogetherWayList();
		// Cooldown timer of 60 seconds with 1-second ticks; it is created here but only started
		// after a successful post.
		time = new TimeCount(60000, 1000);
	}

	/**
	 * Fills every option list with a fixed label and a server id; each list is cleared first, so
	 * calling this again resets all selections instead of adding duplicates.
	 */
	public void getTogetherWayList() {

		gameList.clear();
		gameList.add(new DialogSelectMost("心有灵犀", false, "0"));
		gameList.add(new DialogSelectMost("双人顶气球接力", false, "1"));
		gameList.add(new DialogSelectMost("瞎子穿拖鞋", false, "2"));
		gameList.add(new DialogSelectMost("真心话大冒险", false, "3"));
		gameList.add(new DialogSelectMost("做鬼脸", false, "4"));
		gameList.add(new DialogSelectMost("五毛&一块", false, "5"));
		gameList.add(new DialogSelectMost("萝卜蹲", false, "6"));
		gameList.add(new DialogSelectMost("挤圈圈", false, "7"));
		gameList.add(new DialogSelectMost("爱心传递", false, "8"));
		gameList.add(new DialogSelectMost("7的倍数", false, "9"));
		gameList.add(new DialogSelectMost("官兵捉贼", false, "10"));
		gameList.add(new DialogSelectMost("摸摸我是谁", false, "11"));
		gameList.add(new DialogSelectMost("踩气球", false, "12"));
		gameList.add(new DialogSelectMost("纸杯传水", false, "13"));
		gameList.add(new DialogSelectMost("正话反说", false, "14"));
		gameList.add(new DialogSelectMost("大家来玩你", false, "15"));
		gameList.add(new DialogSelectMost("歌曲接龙", false, "16"));
		gameList.add(new DialogSelectMost("绘画高手大赛", false, "17"));
		gameList.add(new DialogSelectMost("生死与共", false, "18"));
		gameList.add(new DialogSelectMost("水深火热", false, "19"));

		// Positions matter here: showConditionDialog treats indices 9 and 10 as the exclusive
		// choices, so new entries must not be inserted before them.
		ConditionList.clear();
		ConditionList.add(new DialogSelectMost("无雨", false, "0"));
		ConditionList.add(new DialogSelectMost("无雾", false, "1"));
		ConditionList.add(new DialogSelectMost("无霾", false, "2"));
		ConditionList.add(new DialogSelectMost("无沙", false, "3"));
		ConditionList.add(new DialogSelectMost("无冻", false, "4"));
		ConditionList.add(new DialogSelectMost("无雪", false, "5"));
		ConditionList.add(new DialogSelectMost("无雷", false, "6"));
		ConditionList.add(new DialogSelectMost("无台风", false, "7"));
		ConditionList.add(new DialogSelectMost("无大风", false, "8"));
		ConditionList.add(new DialogSelectMost("风雨无阻(单选)", false, "9"));
		ConditionList.add(new DialogSelectMost("晴空万里(单选)", false, "10"));

		// Ids do not follow list order (for example the second entry has id "29"), so only getId()
		// may be sent and never the position; index 0 must stay the "不限" entry that
		// showIntentDialog treats as exclusive.
		intentList.clear();
		intentList.add(new DialogSelectMost("不限", false, "0"));
		intentList.add(new DialogSelectMost("观景游", false, "29"));
		intentList.add(new DialogSelectMost("爬山游", false, "2"));
		intentList.add(new DialogSelectMost("亲子游", false, "30"));
		intentList.add(new DialogSelectMost("温泉游", false, "10"));
		intentList.add(new DialogSelectMost("漂流游", false, "13"));
		intentList.add(new DialogSelectMost("祈福游", false, "16"));
		intentList.add(new DialogSelectMost("夜生活游", false, "31"));
		intentList.add(new DialogSelectMost("影视游", false, "32"));
		intentList.add(new DialogSelectMost("DIY", false, "33"));
		intentList.add(new DialogSelectMost("酒吧游", false, "34"));
		intentList.add(new DialogSelectMost("摄影游", false, "3"));
		intentList.add(new DialogSelectMost("采摘游", false, "11"));
		intentList.add(new DialogSelectMost("垂钓游", false, "9"));
		intentList.add(new DialogSelectMost("滑雪游", false, "20"));
		intentList.add(new DialogSelectMost("娱乐游", false, "25"));
		intentList.add(new DialogSelectMost("海边游", false, "35"));
		intentList.add(new DialogSelectMost("划船游", false, "12"));
		intentList.add(new DialogSelectMost("相亲游", false, "36"));
		intentList.add(new DialogSelectMost("探险游", false, "1"));
		intentList.add(new DialogSelectMost("骑行游", false, "4"));
		intentList.add(new DialogSelectMost("拼车游", false, "5"));
		intentList.add(new DialogSelectMost("拼房游", false, "6"));
		intentList.add(new DialogSelectMost("拼餐游", false, "7"));
		intentList.add(new DialogSelectMost("帐篷游", false, "8"));
		intentList.add(new DialogSelectMost("道教游", false, "14"));
		intentList.add(new DialogSelectMost("佛教游", false, "15"));
		intentList.add(new DialogSelectMost("探洞游", false, "17"));
		intentList.add(new DialogSelectMost("挖掘游", false, "18"));
		intentList.add(new DialogSelectMost("赛事游", false, "19"));
		intentList.add(new DialogSelectMost("极地游", false, "21"));
		intentList.add(new DialogSelectMost("徒步游", false, "22"));
		intentList.add(new DialogSelectMost("潜水游", false, "23"));
		intentList.add(new DialogSelectMost("攀岩游", false, "24"));
		intentList.add(new DialogSelectMost("篝火游", false, "26"));
		intentList.add(new DialogSelectMost("烧烤游", false, "27"));
		intentList.add(new DialogSelectMost("水上游", false, "28"));
		intentList.add(new DialogSelectMost("文化游", false, "37"));
		intentList.add(new DialogSelectMost("越野游", false, "38"));
		intentList.add(new DialogSelectMost("音乐游", false, "39"));
		intentList.add(new DialogSelectMost("沙龙游", false, "40"));
		intentList.add(new DialogSelectMost("步行游", false, "41"));
		intentList.add(new DialogSelectMost("考古游", false, "42"));
		intentList.add(new DialogSelectMost("狩猎游", false, "43"));
		intentList.add(new DialogSelectMost("滑翔游", false, "44"));
		intentList.add(new DialogSelectMost("跳伞游", false, "45"));
		intentList.add(new DialogSelectMost("蹦极游", false, "46"));
		intentList.add(new DialogSelectMost("拓展训练", false, "47"));
		intentList.add(new DialogSelectMost("极限运动", false, "48"));
		intentList.add(new DialogSelectMost("电子竞技", false, "49"));
		intentList.add(new DialogSelectMost("赛车竞技", false, "50"));
		intentList.add(new DialogSelectMost("桌游竞技", false, "51"));

		togetherWay.clear();
		togetherWay.add(new WriteScenic("不限", "9"));
		togetherWay.add(new WriteScenic("单人结伴", "0"));
		togetherWay.add(new WriteScenic("家庭结伴", "1"));
		togetherWay.add(new WriteScenic("多人结伴", "2"));
		togetherWay.add(new WriteScenic("旅行社组织", "3"));

		carList.clear();
		carList.add(new WriteScenic("不备车", "0"));
		carList.add(new WriteScenic("备车", "1"));

		sexList.clear();
		sexList.add(new WriteScenic("不限", "2"));
		sexList.add(new WriteScenic("女", "0"));
		sexList.add(new WriteScenic("男", "1"));

		// SelectJob takes a short tag shown in the badge, the id, and the full job name shown in
		// the row; the first entry has an empty tag and id "0".
		jobList.clear();
		jobList.add(new SelectJob("", "0", "不限"));
		jobList.add(new SelectJob("待", "1", "待业"));
		jobList.add(new SelectJob("农", "2", "农牧业"));
		jobList.add(new SelectJob("木", "3", "木材森林业"));
		jobList.add(new SelectJob("矿", "4", "矿业采掘业"));
		jobList.add(new SelectJob("输", "5", "交通运输业"));
		jobList.add(new SelectJob("筑", "6", "建筑工程业"));
		jobList.add(new SelectJob("工", "7", "制造加工维修业"));
		jobList.add(new SelectJob("文", "8", "出版广告业"));
		jobList.add(new SelectJob("医", "9", "医院卫生保健业"));
		jobList.add(new SelectJob("娱", "10", "娱乐业"));
		jobList.add(new SelectJob("教", "11", "文教机构"));
		jobList.add(new SelectJob("公", "12", "公共事业"));
		jobList.add(new SelectJob("零", "13", "零售批发业"));
		jobList.add(new SelectJob("服", "14", "服务业"));
		jobList.add(new SelectJob("检", "15", "公检法等执法检查机关"));
		jobList.add(new SelectJob("军", "16", "军人"));
		jobList.add(new SelectJob("运", "17", "职业运动员"));
		jobList.add(new SelectJob("学", "18", "学生"));

		ageList.clear();
		ageList.add(new WriteScenic("不限", "9"));
		ageList.add(new WriteScenic("18-25岁", "0"));
		ageList.add(new WriteScenic("26-35岁", "1"));
		ageList.add(new WriteScenic("36-45岁", "2"));
		ageList.add(new WriteScenic("46-55岁", "3"));
		ageList.add(new WriteScenic("55岁以上", "4"));

	}

	/**
	 * Looks up every row and value view in the inflated layout, then installs the photo grid's
	 * click handling.
	 */
	public void initViews() {
		confirm = (Button) view.findViewById(R.id.confirm);
		mGridView=(GridView)view.findViewById(R.id.myGridView);
		// A transparent selector hides the default highlight when a grid cell is pressed.
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		// Adapter creation waits for the first draw, so photoDatas stays empty and adapter stays
		// null until the grid has been measured.
		setPhotoFrameLayoutItem();

		startTravelSex = (TextView) view.findViewById(R.id.startTravelSex);
		togetherDays = (TextView) view.findViewById(R.id.togetherDays);
		game = (TextView) view.findViewById(R.id.together_start_travel_GameText);
		condition = (TextView) view.findViewById(R.id.together_start_travel_purpose_text);
		travelCondition = (LinearLayout) view.findViewById(R.id.together_start_travel_condition);
		StartIntent = (LinearLayout) view.findViewById(R.id.together_start_travel_purpose);
		StartGame = (LinearLayout) view
				.findViewById(R.id.together_start_travel_Game);
		StartLayou1 = (LinearLayout) view
				.findViewById(R.id.together_start_travel_but1);
		StartLayou2 = (LinearLayout) view
				.findViewById(R.id.together_start_travel_but2);
		StartLayou3 = (LinearLayout) view
				.findViewById(R.id.together_start_travel_but3);
		StartLayou4 = (LinearLayout) view
				.findViewById(R.id.together_start_travel_but4);
		StartLayou5 = (LinearLayout) view
				.findViewById(R.id.together_start_travel_but5);
		StartLayou6 = (LinearLayout) view
				.findViewById(R.id.together_start_travel_but6);
		StartLayou7 = (LinearLayout) view
				.findViewById(R.id.together_start_travel_but7);
		StartLayou8 = (LinearLayout) view
				.findViewById(R.id.together_start_travel_but8);
		StartLayou9 = (LinearLayout) view
				.findViewById(R.id.together_start_travel_but9);
		StartLayou10 = (LinearLayout) view
				.findViewById(R.id.together_start_travel_but10);
		StartLayou11 = (LinearLayout) view
				.findViewById(R.id.together_start_travel_but11);
		StartLayou12 = (LinearLayout) view
				.findViewById(R.id.together_start_travel_but12);
		StartLayou13 = (LinearLayout) view
				.findViewById(R.id.together_start_travel_but13);
		StartLayouX = (LinearLayout) view
				.findViewById(R.id.together_start_travel_butX);
		StartLayouY = (LinearLayout) view
				.findViewById(R.id.together_start_travel_butY);
		destination = (TextView) view
				.findViewById(R.id.together_start_travel_text1);
		purpose = (TextView) view
				.findViewById(R.id.together_start_travel_intent_text);
		begin = (TextView) view.findViewById(R.id.together_start_travel_text2);
		end = (TextView) view.findViewById(R.id.together_start_travel_text3);
		goDate = (TextView) view.findViewById(R.id.together_start_travel_text4);
		from = (TextView) view.findViewById(R.id.together_start_travel_text5);
		declaration = (TextView) view
				.findViewById(R.id.together_start_travel_text6);
		summary = (TextView) view.findViewById(R.id.together_start_travel_text7);
		num = (TextView) view.findViewById(R.id.together_start_travel_text8);
		fee = (TextView) view.findViewById(R.id.together_start_travel_text9);
		age = (TextView) view.findViewById(R.id.age);
		
		// Only the add-photo cell (type 1) reacts to a tap; taps on image or video cells do
		// nothing here.
		mGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				PhotoFrame frame=(PhotoFrame)photoDatas.get(position);
				int x=photoDatas.size();
				// x counts the add cell too, so with the add cell plus two photos x is 3 and the
				// capture screen is offered 7 - 3 = 4 more slots.
				if(frame.getType()==1&&x<=6){
					boolean showVideo=true;
					// Offers video capture only while no type 5 item is present, so at most one
					// video is attached.
					if(checkHasVideo()){
						showVideo=false;
					}
					new WriteCamera(context, activity,7-x,showVideo);
				}
			}
			
		});

	}
	
	//判断是否有视频
	  public boolean checkHasVideo(){
		  // Scans photoDatas and stops at the first type 5 item; an empty list returns false.
		  boolean flag = false;
			for(int i=0;i<photoDatas.size();i++){
				PhotoFrame f = (PhotoFrame) photoDatas.get(i);
				if(f.getType() == 5){
					flag = true;
					break;
				}
			}
			return flag;
	  }

	/**
	 * Routes every row click to onClick(View) on this object, so the switch there must handle each
	 * registered id.
	 */
	public void initEvents() {
		travelCondition.setOnClickListener(this);
		StartGame.setOnClickListener(this);
		StartIntent.setOnClickListener(this);
		StartLayou1.setOnClickListener(this);
		StartLayou2.setOnClickListener(this);
		StartLayou3.setOnClickListener(this);
		StartLayou4.setOnClickListener(this);
		StartLayou5.setOnClickListener(this);
		StartLayou6.setOnClickListener(this);
		StartLayou7.setOnClickListener(this);
		StartLayou8.setOnClickListener(this);
		StartLayou9.setOnClickListener(this);
		StartLayou10.setOnClickListener(this);
		StartLayou11.setOnClickListener(this);
		StartLayou12.setOnClickListener(this);
		StartLayou13.setOnClickListener(this);
		StartLayouX.setOnClickListener(this);
		StartLayouY.setOnClickListener(this);
		// A city picked in the search dialog is written straight into the departure field that
		// release() validates.
		searchFeatureDialog
				.setOnCityClickListener(new onCitySelectListener() {

					@Override
					public void onCityClick(String city, String id) {
						from.setText(city);
					}
				});
		// Publishing entry point: it checks login first, then either shows the content warning or
		// goes straight to re().
		confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Without a user, release() would fail on application.user, so the user is sent to
				// log in instead.
				if (application.user == null) {
					Utils.showShortToast(context, "您还未登录");
					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);
					return;
				}

				// While the stored flag is true the warning dialog appears before each publish;
				// its confirm button reaches onClick through the listener passed as
				// StartTravel.this.
				boolean is = SystemSettings.getBoolean(context,
						"PlayTogetherFragment");
				if (is) {
					// Resetting to 0 makes the shared button1 branch call re() and not the branch
					// for a multi-select dialog.
					isRelease = 0;
					msgDialog = new MessageDialog(context, "温馨提示",
							"请不要发布涉政、侵权、色情及违反国家法律的相关文字，如被发现、举报并核实，账号将被封禁！", "确定",
							"取消", true, true, true, StartTravel.this);
					msgDialog.show();
					msgDialog
							.setOnCheckBoxClickListener(new MessageDialog.OnCheckBoxClickListener() {

								@Override
								public void checkBoxClick(boolean isCheck) {
									// The stored value is the inverse of the checkbox, so ticking
									// it stores false and hides the warning from then on.
									SystemSettings.putBoolean(context,
											"PlayTogetherFragment", !isCheck);
								}
							});
				} else {
					re();
				}

			}
		});
	}
	
	/**
	 * Defers grid setup to the first pre-draw pass, because getMeasuredWidth() is only valid after
	 * layout.
	 */
	private void setPhotoFrameLayoutItem() {
		ViewTreeObserver vto = mGridView.getViewTreeObserver();
		vto.addOnPreDrawListener(new OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// The listener removes itself at once, so the add cell and the adapter are created
				// only once even though pre-draw fires on every frame.
				mGridView.getViewTreeObserver()
						.removeOnPreDrawListener(this);
				int width = mGridView.getMeasuredWidth();
				// Seeds the grid with the add-photo cell (type 1, no path); all later photos are
				// added to the same list that the adapter reads.
				photoDatas.add(new PhotoFrame(R.drawable.btn_photo, null, 1,null));
				// The cell size is one third of the measured width, for example a 1080-pixel grid
				// gives 360-pixel cells.
				adapter = new PhotoGrideViewAdapter(application,context, photoDatas, width / 3);
				mGridView.setAdapter(adapter);
				adapter.setOnItemDeleteClickListener(new PhotoGrideViewAdapter.onItemDeleteClickListener(){

					@Override
					public void deleteItem() {
						// Forwards the adapter's delete event only when a listener has been set;
						// otherwise the event is dropped.
						if (itemDeleteClickListener != null) {
							itemDeleteClickListener.deleteItem();
						}
					}
					
				});
				return true;
			}
		});
	}

	public View getView() {
		return view;
	}

	/**
	 * For rows whose title is child 0 and value is child 1: opens a text dialog seeded with the
	 * current value.
	 */
	public void setText(View v) {
		LinearLayout StartLayou = (LinearLayout) v;
		final TextView text = (TextView) StartLayou.getChildAt(1);
		TextView titleText = (TextView) StartLayou.getChildAt(0);
		String title = titleText.getText().toString();
		dialog = new ChooseDialog(context, title, text.getText().toString());

		dialog.setOnDialogClickListener(new ChooseDialog.OnDialogClickListener() {

			@Override
			public void OnOkClick(String st) {
				// An empty or null result keeps the previous text, so confirming with nothing
				// entered cannot clear the row.
				if (st != null && !st.equals("")) {
					text.setText(st);
				}
				dialog.dismiss();
			}

			@Override
			public void OnCancelClick() {
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	/**
	 * Same as setText, but for rows with an extra leading child, where the title is child 1 and
	 * the value is child 2.
	 */
	public void setText2(View v) {
		LinearLayout StartLayou = (LinearLayout) v;
		final TextView text = (TextView) StartLayou.getChildAt(2);
		TextView titleText = (TextView) StartLayou.getChildAt(1);
		String title = titleText.getText().toString();
		dialog = new ChooseDialog(context, title, text.getText().toString());

		dialog.setOnDialogClickListener(new ChooseDialog.OnDialogClickListener() {

			@Override
			public void OnOkClick(String st) {
				if (st != null && !st.equals("")) {
					text.setText(st);
				}
				dialog.dismiss();
			}

			@Override
			public void OnCancelClick() {
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	 /**
	  * Single dispatcher for the form rows, the date picker buttons and the generic dialog
	  * buttons; the buttons come here because this object is passed to them as their click
	  * listener.
	  */
	 @Override
	public void onClick(final View v) {
		switch (v.getId()) {
		// Handles a view whose id is 10000, which opens the album or camera chooser.
		case 10000:// 弹出照片选择
			showAlbumDialog();
			break;
		case R.id.together_start_travel_but1:// 目的地
			setText2(v);
			break;
		// All three date rows build the same picker; only Vid differs, and the timeConfirm branch
		// uses it to apply the row's own ordering rule.
		case R.id.together_start_travel_but2:// 开始时间
			Vid = R.id.together_start_travel_but2;
			pickerView = new TimePickerView(context, activity, this, true,
					false, true);
			// The picker's year range is 2015 to 2115.
			pickerView.setStarAndEnd(2015, 2115);
			timeDialog = Utils.getMenuDialog(activity, pickerView.getView());
			timeDialog.show();
			break;
		case R.id.together_start_travel_but3:// 结束时间
			Vid = R.id.together_start_travel_but3;
			pickerView = new TimePickerView(context, activity, this, true,
					false, true);
			pickerView.setStarAndEnd(2015, 2115);
			timeDialog = Utils.getMenuDialog(activity, pickerView.getView());
			timeDialog.show();
			break;
		case R.id.together_start_travel_but4:// 出行日期
			Vid = R.id.together_start_travel_but4;
			pickerView = new TimePickerView(context, activity, this, true,
					false, true);
			pickerView.setStarAndEnd(2015, 2115);
			timeDialog = Utils.getMenuDialog(activity, pickerView.getView());
			timeDialog.show();
			break;
		// Each single-choice list passes its own code (5 sex, 1 age, 6 job, 7 car, 8 way) so that
		// one listener class knows which list and row to update.
		case R.id.together_start_travel_but5:// 性别
			setTimeDialog = new SimpleListDialog(context);
			setTimeDialog.setTitle("选择结伴对象性别");
			setTimeDialog.setTitleLineVisibility(View.GONE);
			setTimeDialog.setAdapter(new EntityListDialogAdapter(application,context,
					sexList));
			setTimeDialog
					.setOnSimpleListItemClickListener(new OnSimpleListItemClickListener(
							5));
			setTimeDialog.show();
			break;
		case R.id.together_start_travel_butX:// 年龄范围
			setTimeDialog = new SimpleListDialog(context);
			setTimeDialog.setTitle("选择结伴对象年龄");
			setTimeDialog.setTitleLineVisibility(View.GONE);
			setTimeDialog.setAdapter(new EntityListDialogAdapter(application,context,
					ageList));
			setTimeDialog
					.setOnSimpleListItemClickListener(new OnSimpleListItemClickListener(
							1));
			setTimeDialog.show();
			break;
		case R.id.together_start_travel_butY:// 职业要求
			setTimeDialog = new SimpleListDialog(context);
			setTimeDialog.setTitle("选择结伴对象职业");
			setTimeDialog.setTitleLineVisibility(View.GONE);
			setTimeDialog.setAdapter(new EntityJobListDialogAdapter(application,context,
					jobList));
			setTimeDialog
					.setOnSimpleListItemClickListener(new OnSimpleListItemClickListener(
							6));
			setTimeDialog.show();
			break;
		case R.id.together_start_travel_but6:// 天数
			// The value view is child 2 of this row; confirming copies the entered days into both
			// the label and the days field that is posted.
			final LinearLayout StartLayout5 = (LinearLayout) v;
			final TextView text = (TextView) StartLayout5.getChildAt(2);
			daysDialog = new SetDaysDialog(context);
			daysDialog.setTitle("设置结伴天数");
			daysDialog.setTitleLineVisibility(View.GONE);
			daysDialog.show();
			daysDialog
					.setOnDaysDialogClickListener(new SetDaysDialog.OnSetDaysDialogClickListener() {

						@Override
						public void OnOkClick(String st) {
							text.setText(st);
							days = st;
							daysDialog.dismiss();
						}

						@Override
						public void OnCancelClick() {
							daysDialog.dismiss();

						}
					});
			break;
		case R.id.together_start_travel_but7:// 是否备车
			setTimeDialog = new SimpleListDialog(context);
			setTimeDialog.setTitle("选择是否有车");
			setTimeDialog.setTitleLineVisibility(View.GONE);
			setTimeDialog.setAdapter(new EntityListDialogAdapter(application,context,
					carList));
			setTimeDialog
					.setOnSimpleListItemClickListener(new OnSimpleListItemClickListener(
							7));
			setTimeDialog.show();
			break;
		case R.id.together_start_travel_but8:// 结伴方式
			setTimeDialog = new SimpleListDialog(context);
			setTimeDialog.setTitle("选择结伴方式");
			setTimeDialog.setTitleLineVisibility(View.GONE);
			setTimeDialog.setAdapter(new EntityListDialogAdapter(application,context,
					togetherWay));
			setTimeDialog
					.setOnSimpleListItemClickListener(new OnSimpleListItemClickListener(
							8));
			setTimeDialog.show();
			break;
		case R.id.together_start_travel_but9:// 费用分摊
			feeDialog = new FeeDialog(context);
			feeDialog
					.setOnFeeSureClickListener(new FeeDialog.onFeeSureClickListener() {

						@Override
						public void feeSureClick(String con) {
							// Only a value that Utils.fomatString accepts is stored; otherwise
							// fees keeps its earlier value and the label does not change.
							if (Utils.fomatString(con)) {
								LinearLayout StartLayout5 = (LinearLayout) v;
								TextView text = (TextView) StartLayout5
										.getChildAt(2);
								fees = con;
								// Codes "-1" and "-2" are shown as the negotiate and
								// settle-as-you-go labels, while fees keeps the raw code for the
								// request.
								if (con.equals("-1")) {
									text.setText("沟通协商");
								} else if (con.equals("-2")) {
									text.setText("边走边算");
								} else {
									text.setText(con);
								}
							}

						}
					});
			feeDialog.show();
			break;
		case R.id.together_start_travel_but10:// 出发地点
			searchFeatureDialog.show();
			break;
		case R.id.together_start_travel_but11:// 详细行程
			setText(v);
			break;
		case R.id.together_start_travel_but12:// 行程简介
			setText(v);
			break;
		case R.id.together_start_travel_but13:// 我的声明
			setText2(v);
			break;
		// isRelease is set here rather than inside showIntentDialog, so the shared confirm branch
		// later falls through to its intent case.
		case R.id.together_start_travel_purpose:// 结伴标签
			isRelease = 3;
			showIntentDialog();
			break;
		case R.id.together_start_travel_condition:// 出行条件
			showConditionDialog();
			break;
		case R.id.together_start_travel_Game:// 参考游戏
			showGameDialog();
			break;
		// Confirm button shared by the warning dialog and the multi-select dialogs; isRelease, set
		// when the dialog opened, chooses which of them is being confirmed.
		case R.id.dialog_generic_btn_button1:
			if (msgDialog != null) {
				msgDialog.dismiss();
			}
			if (isRelease == 0) {
				re();
			} else if (isRelease == 1) {
				// Joins the flagged conditions in list order; with 无雨 and 无霾 flagged, the label
				// becomes "无雨,无霾" and goCondition becomes "0,2" after the trailing commas are cut.
				String ser = "";
				if (!ConditionList.isEmpty()) {
					StringBuffer st = new StringBuffer();
					StringBuffer st1 = new StringBuffer();
					for (int i = 0; i < ConditionList.size(); i++) {
						DialogSelectMost selectMost = (DialogSelectMost) ConditionList.get(i);
						if (selectMost.isFlag()) {
							st.append(selectMost.getName() + ",");
							st1.append(selectMost.getId() + ",");
						}
					}
					// With no flags set, goCondition is emptied and the label is cleared, which
					// makes release() ask for a condition again.
					if (st.length() > 0) {
						ser = st.substring(0, st.length() - 1);
						goCondition = st1.substring(0, st1.length() - 1);
					} else {
						goCondition = "";
					}

				}
				System.out.println(goCondition);
				condition.setText(ser);
			} else if (isRelease == 2) {
				// Game names are joined with tabs for display and ids with commas; flagging ids 3
				// and 5 gives refGame "3,5," with the trailing comma kept.
				if (!gameList.isEmpty()) {
					StringBuilder builder = new StringBuilder();
					StringBuilder builderId = new StringBuilder();
					for (int i = 0; i < gameList.size(); i++) {
						DialogSelectMost selectMost = (DialogSelectMost) gameList.get(i);
						if (selectMost.isFlag()) {
							builder.append(selectMost.getName() + "\t");
							builderId.append(selectMost.getId() + ",");
						}
					}
					// Once this dialog has been confirmed, refGame no longer holds the "-1"
					// default, even if nothing was flagged; in that case it becomes the empty
					// string.
					refGame = builderId.toString();
					game.setText(builder.toString());
				}
			} else {
				// Covers isRelease 3 and any value other than 0 to 2, which is the intent dialog
				// case.
				String ser = "不限";
				if (!intentList.isEmpty()) {
					StringBuffer st = new StringBuffer();
					StringBuffer st1 = new StringBuffer();
					for (int i = 0; i < intentList.size(); i++) {
						DialogSelectMost selectMost = (DialogSelectMost) intentList.get(i);
						if (selectMost.isFlag()) {
							st.append(selectMost.getName() + ",");
							st1.append(selectMost.getId() + ",");
						}
					}
					if (st.length() > 0) {
						// When only the first entry is flagged, intent goes back to "0" and the
						// label keeps its default text; otherwise, for example ids 29 and 2 give
						// intent "29,2".
						if (st.toString().equals("不限,")) {
							intent = "0";
						} else {
							ser = st.substring(0, st.length() - 1);
							intent = st1.substring(0, st1.length() - 1);
						}

					} else {
						intent = "0";
					}
				}
				purpose.setText(ser);
			}
			// Closes whichever multi-select dialog was last stored in simpleListDialog; the
			// warning path reaches here too and closes any such dialog still held.
			if (simpleListDialog != null) {
				simpleListDialog.dismiss();
			}
			break;
		case R.id.dialog_generic_btn_button2:
			if (msgDialog != null) {
				msgDialog.dismiss();
			}
			break;
		case R.id.timeCancel:
			timeDialog.dismiss();
			break;
		// Reads the picker, validates the date against the row stored in Vid, and always dismisses
		// the picker afterwards.
		case R.id.timeConfirm:
			try {
				// Parsing and then formatting again gives the yyyy-MM-dd form that is stored in
				// the row and later posted.
				Date d = Utils.dateFormat(pickerView.wheelMain.getTime(),
						"yyyy-MM-dd");
				String da = Utils.dateFormat(d, "yyyy-MM-dd");
				switch (Vid) {
				case R.id.together_start_travel_but2:
					// The start date is accepted only when Utils.checkUpate(da) passes; otherwise
					// the expired toast is shown and the row is left unchanged.
					if (Utils.checkUpate(da)) {
						begin.setText(da);
					} else {
						Utils.showShortToast(context, "时间已过期");
					}
					break;
				case R.id.together_start_travel_but3:
					// The end date needs a start date first and is checked against it with
					// checkUpate, so the dates must be set in row order.
					String beginDate = begin.getText().toString();
					if (!Utils.isNullOrEmpty(beginDate)) {
						if (Utils.checkUpate(da, beginDate)) {
							end.setText(da);
						} else {
							Utils.showShortToast(context, "招募结束时间不可以为招募开始时间之前");
						}
					} else {
						Utils.showShortToast(context, "请先设置招募开始时间");
					}

					break;
				case R.id.together_start_travel_but4:
					// The departure date needs an end date first and is checked against that end
					// date in the same way.
					String endDate = end.getText().toString();
					if (!Utils.isNullOrEmpty(endDate)) {
						if (Utils.checkUpate(da, endDate)) {
							goDate.setText(da);
						} else {
							Utils.showShortToast(context, "出发日期不可以为招募结束时间之前");
						}
					} else {
						Utils.showShortToast(context, "请先设置招募结束时间");
					}

					break;
				}
			} catch (ParseException e) {
				// A parse failure only logs the error; no row changes and the picker is still
				// dismissed below.
				e.printStackTrace();
			}
			timeDialog.dismiss();
			break;
		}
	}

	/**
	 * One listener class for all single-choice list dialogs; the code given to its constructor
	 * selects which list, row and id field to update.
	 */
	private class OnSimpleListItemClickListener implements
			SimpleListDialog.onSimpleListItemClickListener {

		/**
		 * The code values are 1 age, 5 sex, 6 job, 7 car and 8 way; any other value updates
		 * nothing but still dismisses the dialog.
		 */
		int x = 0;

		public OnSimpleListItemClickListener(int x) {
			this.x = x;
		}

		@Override
		public void onItemClick(int position) {
			switch (x) {
			case 1:// 年龄
				TextView text = (TextView) StartLayouX.getChildAt(1);
				WriteScenic scenic = (WriteScenic) ageList.get(position);
				String st = scenic.getName();
				text.setText(st);
				ageT = scenic.getId();
				break;
			case 5:// 性别
				TextView text2 = (TextView) StartLayou5.getChildAt(1);
				scenic = (WriteScenic) sexList.get(position);
				st = scenic.getName();
				text2.setText(st);
				sex = scenic.getId();
				break;
			case 6:// 职业
				// The job row nests a layout at child 1 that holds a tag badge at 0 and the job
				// name at 1; the badge gets the item's short tag and its background resource.
				LinearLayout Layou1 = (LinearLayout) StartLayouY.getChildAt(1);
				TextView text3 = (TextView) Layou1.getChildAt(0);
				TextView texts = (TextView) Layou1.getChildAt(1);
				SelectJob selectJob = (SelectJob) jobList.get(position);
				st = selectJob.getJobName();
				texts.setText(st);
				text3.setText(selectJob.getName());
				text3.setBackgroundResource(selectJob.getTextBg());
				job = selectJob.getId();
				break;
			case 7:// 是否备车
				TextView texts2 = (TextView) StartLayou7.getChildAt(1);
				scenic = (WriteScenic) carList.get(position);
				st = scenic.getName();
				texts2.setText(st);
				car = scenic.getId();
				break;
			case 8:// 结伴方式
				TextView texts3 = (TextView) StartLayou8.getChildAt(1);
				scenic = (WriteScenic) togetherWay.get(position);
				st = scenic.getName();
				texts3.setText(st);
				togetherWayId = scenic.getId();
				break;
			}
			// Dismisses setTimeDialog, the field that each list dialog overwrites when it opens,
			// so it is always the dialog that raised this click.
			setTimeDialog.dismiss();
		}

	}

	@SuppressLint("NewApi")
	private void showIntentDialog() {
		// Multi-select for travel tags: the first entry is exclusive and up to five other entries
		// may be flagged together.
		simpleListDialog = new SimpleListDialog(context);
		simpleListDialog.setTitle("选择结伴标签（可多选）");
		simpleListDialog.setTitleLineVisibility(View.GONE);
		typeAdapter = new EntitySelectMostDialogAdapter(application, context,
				intentList);
		simpleListDialog.setAdapter(typeAdapter);
		simpleListDialog
				.setOnMostItemClickListener(new SimpleListDialog.onMostSelectClickListener() {

					@Override
					public void onMostSelst(int position) {
						DialogSelectMost selectMost = (DialogSelectMost) intentList.get(position);
						// Tapping the exclusive first entry while it is unset sets it and clears
						// every other flag, then returns early.
						if (position == 0) {
							if (!selectMost.isFlag()) {
								for (int i = 0; i < intentList.size(); i++) {
									DialogSelectMost ds = (DialogSelectMost) intentList.get(i);
									if (i == 0) {
										ds.setFlag(true);
									} else {
										ds.setFlag(false);
									}
									// Removing and reinserting at the same index keeps the same
									// object in the same place; only the flag change shows up
									// after notifyDataSetChanged().
									intentList.remove(i);
									intentList.add(i, ds);
								}
								typeAdapter.notifyDataSetChanged();
								return;
							}
						}
						// Any other tap first clears the exclusive entry, so it can never be
						// flagged together with specific tags.
						DialogSelectMost first = (DialogSelectMost) intentList.get(0);
						first.setFlag(false);
						intentList.remove(0);
						intentList.add(0, first);
						int x = 0;
						if (!selectMost.isFlag()) {
							for (int i = 0; i < intentList.size(); i++) {
								DialogSelectMost ds = (DialogSelectMost) intentList.get(i);
								if (ds.isFlag()) {
									x += 1;
								}
							}
							// The count is taken before the new item is flagged, so four flagged
							// items still allow a fifth and five flagged items block any more.
							if (x < 5) {
								selectMost.setFlag(true);
							} else {
								Utils.showShortToast(context, "最多选择五个选项");
							}
						} else {
							selectMost.setFlag(false);
						}
						intentList.remove(position);
						intentList.add(position, selectMost);
						typeAdapter.notifyDataSetChanged();
					}
				});
		simpleListDialog.setButton1("确定", this);
		simpleListDialog.show();
	}

	/**
	 * Multi-select for travel conditions: entries 0 to 8 combine up to six at a time, while
	 * entries 9 and 10 each exclude all others.
	 */
	@SuppressLint("NewApi")
	public void showConditionDialog() {
		isRelease = 1;
		simpleListDialog = new SimpleListDialog(context);
		simpleListDialog.setTitle("选择出行条件");
		simpleListDialog.setTitleLineVisibility(View.GONE);

		typeAdapter = new EntitySelectMostDialogAdapter(application, context,
				ConditionList);
		simpleListDialog.setAdapter(typeAdapter);

		simpleListDialog
				.setOnMostItemClickListener(new SimpleListDialog.onMostSelectClickListener() {

					@Override
					public void onMostSelst(int position) {
						DialogSelectMost selectMost = (DialogSelectMost) ConditionList
								.get(position);
						// 最后两项为单选
						if (position == 10 || (position == 9 && !selectMost.isFlag())) {
							// Choosing 10, or choosing 9 while it is unset, clears every flag and
							// sets only the tapped entry.
							for (int i = 0; i < ConditionList.size(); i++) {
								DialogSelectMost ds = (DialogSelectMost) ConditionList.get(i);
								ds.setFlag(false);
								if (i == position) {
									ds.setFlag(true);
								}
								ConditionList.remove(i);
								ConditionList.add(i, ds);
							}
							typeAdapter.notifyDataSetChanged();
							return;
						}

						// Any other tap clears both exclusive entries first, so they are never
						// combined with ordinary conditions.
						DialogSelectMost end1 = (DialogSelectMost) ConditionList.get(9);
						DialogSelectMost end2 = (DialogSelectMost) ConditionList.get(10);
						end1.setFlag(false);
						end2.setFlag(false);
						ConditionList.remove(9);
						ConditionList.add(9, end1);
						ConditionList.remove(10);
						ConditionList.add(10, end2);

						int x = 0;
						if (!selectMost.isFlag()) {
							for (int i = 0; i < ConditionList.size(); i++) {
								DialogSelectMost ds = (DialogSelectMost) ConditionList.get(i);
								if (ds.isFlag()) {
									x += 1;
								}
							}
							// The count is taken before flagging, so up to six conditions can be
							// flagged together; a seventh is refused with a toast.
							if (x < 6) {

								selectMost.setFlag(true);
							} else {
								Utils.showShortToast(context, "最多选择六个选项");
							}
						} else {
							selectMost.setFlag(false);
						}
						ConditionList.remove(position);
						ConditionList.add(position, selectMost);
						typeAdapter.notifyDataSetChanged();
					}
				});
		simpleListDialog.setButton1("确定", this);
		simpleListDialog.show();

	}

	@SuppressLint("NewApi")
	public void showGameDialog() {
		// Multi-select for reference games, limited to five; a new pick is confirmed through a
		// detail dialog before it is flagged.
		isRelease = 2;
		simpleListDialog = new SimpleListDialog(context);
		simpleListDialog.setTitle("选择参考游戏");
		simpleListDialog.setTitleLineVisibility(View.GONE);
		typeAdapter = new EntitySelectMostDialogAdapter(application, context,
				gameList);
		simpleListDialog.setAdapter(typeAdapter);
		simpleListDialog
				.setOnMostItemClickListener(new SimpleListDialog.onMostSelectClickListener() {

					@Override
					public void onMostSelst(int position) {
						// Stored in the field ds rather than a local, so the detail dialog's
						// confirm callback can flag the same object later.
						ds = (DialogSelectMost) gameList.get(position);

						if (!ds.isFlag()) {
							int x = 0;
							for (int i = 0; i < gameList.size(); i++) {
								DialogSelectMost ds = (DialogSelectMost) gameList.get(i);
								if (ds.isFlag()) {
									x += 1;
								}
							}
							// Below the limit, the item is not flagged yet; AlertGame shows the
							// game's description and flags the item only when that dialog is
							// confirmed.
							if (x < 5) {
								AlertGame(position);
							} else {
								Utils.showShortToast(context, "最多选择五个选项");
							}
						} else {
							ds.setFlag(false);
						}

						// This reinsertion runs before the detail dialog is answered, so the list
						// first shows the item unchanged and updates again after confirm.
						gameList.remove(position);
						gameList.add(position, ds);
						typeAdapter.notifyDataSetChanged();

					}
				});
		simpleListDialog.setButton1("确定", this);
		simpleListDialog.show();
	}

	/**
	 * Looks up the game description by list position in R.array.game_list, so the array's order
	 * must match gameList; a position beyond the array shows nothing.
	 */
	public void AlertGame(final int x) {
		String[] games = context.getResources().getStringArray(R.array.game_list);
		if (games != null && games.length > 0) {
			if (x < games.length) {
				final String message = games[x];
				new AlertDialog.Builder(context)
						.setTitle("游戏详情")
						.setMessage(message)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// On confirm, the item held in the ds field is flagged and
										// put back at position x; cancel closes the dialog and
										// leaves the item unflagged.
										if (ds != null
												&& gameList.size() >= x) {
											ds.setFlag(true);
											gameList.remove(x);
											gameList.add(x, ds);
											typeAdapter.notifyDataSetChanged();
										}
										dialog.cancel();

									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										dialog.cancel();
									}
								}).create().show();
			}
		}

	}

	/**
	 * Screen width passed to the constructor; it is stored here but never read by the code in this
	 * class.
	 */
	int mScreenWidth;// 屏幕宽度
	
	//压缩图片
	private List<String> compress() {
		// Builds the upload list from photoDatas: images are decoded smaller, rotated, saved
		// again, and their saved paths collected, while video paths are passed through unchanged.
		hasVideo = false;
		List<String> imgsList = new ArrayList<String>();
		for(int i=0;i<photoDatas.size();i++){
			PhotoFrame photoFrame = (PhotoFrame) photoDatas.get(i);
			int type = photoFrame.getType();
			String path = photoFrame.getPath();
			// BMapUtil.getBitmapDegree reads the rotation for the file and rotateBitmapByDegree
			// applies it to the reduced bitmap, so the saved copy has the corrected rotation.
			if(type == 2){
				int degree = BMapUtil.getBitmapDegree(path);
				Bitmap bitmap = PictureUtil.getSmallBitmap(path);
				if(bitmap != null){
					bitmap = BMapUtil.rotateBitmapByDegree(bitmap, degree);
					String st = PictureUtil.save(bitmap);
					// An image whose decode or save yields null or the text "null" is left out of
					// the list; a result with no images at all stops release().
					if(st != null && !st.equals("null")){
						imgsList.add(st);
					}
				}
			} else if(type == 5){
				// Videos also set hasVideo; the add-photo cell (type 1) adds nothing.
				hasVideo = true;
				imgsList.add(path);
			}
		}
		return imgsList;
	
	}

	/**
	 * Destination id set by setScenic; release() posts the destination name shown in the row and
	 * does not add this id to the request.
	 */
	String id;
	

	/**
	 * Called from outside to fill the destination row that release() requires.
	 */
	public void setScenic(String name, String id) {
		destination.setText(name);
		this.id = id;
	}

	/**
	 * Checks the network only when a video is attached; otherwise it goes straight to release().
	 */
	public void re() {
		hasVideo = checkHasVideo();
		if(hasVideo) {
			NetworkTypeUtils networkTypeUtils = new NetworkTypeUtils();
	        int network = networkTypeUtils.getNetWorkType(context);
	        // NetworkTypeUtils result 0 leads to the prompt offering to open the network settings
	        // and never posts.
	        if(network == 0) {
	        	BaseDialog dialog = BaseDialog.getDialog(context, "温馨提示", "当前无可用网络，是否打开网络？");
	        	dialog.setButton1("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Above API level 13 the general settings screen opens; on older devices
						// the wireless settings screen opens.
						if (Build.VERSION.SDK_INT > 13) {  
			                context.startActivity(new Intent(Settings.ACTION_SETTINGS));  
			            } else {  
			                context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));  
			            }  
					}
				});
	        	dialog.setButton2("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	        	dialog.show();
	        } else if(network == 4) {
	        	// Result 4 posts without asking.
	        	release();
	        } else if(network != 4) {
	        	// Any other network type shows the mobile-data prompt, whose second button still
	        	// lets the user post.
	        	BaseDialog dialog = BaseDialog.getDialog(context, "温馨提示", "当前网络状态为手机流量，是否打开wifi?");
	        	dialog.setButton1("确定",new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (Build.VERSION.SDK_INT > 13) {  
			                context.startActivity(new Intent(Settings.ACTION_SETTINGS));  
			            } else {  
			                context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));  
			            }
					}
				});
	        	dialog.setButton2("继续发布", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						release();
					}
				});
	        	dialog.show();
	        }
		} else {
			release();
		}
	}
	
	/**
	 * Checks the cooldown and required fields in a fixed order, showing a toast for the first
	 * problem found, then builds the request and posts it.
	 */
	public void release() {
		// Blocks posting while the cooldown runs; for example with 42 seconds left the toast reads
		// "42秒后才能重新操作".
		if (timestatistics > 0) {
			Utils.showShortToast(context, timestatistics + "秒后才能重新操作");
			return;
		}
		String des = destination.getText().toString();
		String there = from.getText().toString();
		// Rows are checked in this order: destination, start, end, departure place, departure
		// date, then days through Utils.fomatString.
		if (des.length() < 1) {
			Utils.showShortToast(context, "请选择目的地");
			return;
		} else if (begin.getText().toString().length() < 1) {
			Utils.showShortToast(context, "请设置开始时间");
			return;
		} else if (end.getText().toString().length() < 1) {
			Utils.showShortToast(context, "请设置结束时间");
			return;
		} else if (there.length() < 1) {
			Utils.showShortToast(context, "请输入出发地地点");
			return;
		} else if (goDate.getText().toString().length() < 1) {
			Utils.showShortToast(context, "请输入出发日期");
			return;
		} else {
			String d = togetherDays.getText().toString();
			if (!Utils.fomatString(d)) {
				Utils.showShortToast(context, "请设置出行天数");
				return;
			}
		}

		// The condition and fee checks come after the row checks, and the recruit count is checked
		// after both.
		if (goCondition.length() < 1) {
			Utils.showShortToast(context, "请设置出行条件");
			return;
		} else if (fees == null || fees.length() < 1) {
			Utils.showShortToast(context, "请设置人均费用");
			return;
		}
		String nums = num.getText().toString();
		if (nums == null || nums.length() < 1) {
			Utils.showShortToast(context, "请设置招募人数");
			return;
		}
		// Profile sex and age fall back to "2" and "0" when the user profile has no value.
		String fse = application.user.getSex();

		// This local shadows the sex field: the posted value comes from the label text, with "男"
		// giving "1", "女" giving "0" and anything else giving "2".
		String sex = startTravelSex.getText().toString();
		String declar = declaration.getText().toString();
		if (!Utils.fomatString(declar)) {
			declar = "这个人很懒，什么都没写。";
		}
		String summarys = summary.getText().toString();
		// The row's default text means nothing was entered, so an empty summary is sent in its
		// place.
		if (summarys.equals("详细行程")) {
			summarys = "";
		}
		String godate = goDate.getText().toString();
		String phone = application.user.getPhone();
		String uname = application.user.getName();
		AjaxParams params = new AjaxParams();
		String ag = application.user.getAge();
		if (fse == null)
			fse = "2";
		params.put("fsex", fse);
		if (ag == null)
			ag = "0";
		params.put("fage", ag);
		params.put("phone", phone);
		params.put("img", Constant.getShortAvatar(application));
		params.put("name", uname);
		params.put("begin", begin.getText().toString());
		params.put("end", end.getText().toString());
		params.put("intent", intent);
		params.put("goDate", godate);
		params.put("age", ageT);
		params.put("destination", des);
		if (Utils.fomatString(sex)) {
			if (sex.equals("男")) {
				sex = "1";
			} else if (sex.equals("女")) {
				sex = "0";
			} else {
				sex = "2";
			}
		} else {
			sex = "2";
		}
		params.put("sex", sex);
		params.put("days", days);
		params.put("goCondition", goCondition);
		params.put("refGame", refGame);
		params.put("car", car);
		params.put("job", job);
		params.put("goType", togetherWayId);
		params.put("fee", fees);
		params.put("from", from.getText().toString());
		params.put("declaration", declar);
		params.put("summary", summarys);
		params.put("num", nums);
		params.put("lat", application.mLatitude + "");
		params.put("lng", application.mLongitude + "");
		
		// Photos are processed only after every field check has passed, so an invalid form does no
		// image work.
		List<String> pathList=compress();
		List<MyFile> fileList = new ArrayList<MyFile>();
		if(pathList == null || pathList.isEmpty()) {
			Utils.showShortToast(context, "请上传最少一张照片");
			return;
		}
		for(int i=0;i<pathList.size();i++){
			// Files are sent as images0, images1 and so on, in photoDatas order, with videos
			// numbered among the images.
			fileList.add(new MyFile("images"+i, new File(pathList.get(i))));
		}
		
		// A missing file stops the loop of file parts with only a logged error, and the post still
		// goes ahead with the parts already added.
		try {
			for (MyFile myFile : fileList) {
				params.put(myFile.getFileName(), myFile.getFile());
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		Utils.showLoadingDialog(context);
		// The button stays disabled during the request and both callbacks enable it again, which
		// prevents a second post while one is pending.
		confirm.setEnabled(false);
		FinalHttp fh = new FinalHttp();
		// The timeout is 60 seconds, given in milliseconds.
		fh.configTimeout(60 * 1000);
		// Posts the form fields and the file parts together as one multipart request.
		fh.post(
				"http://203.0.113.10:9000/driving/serviceController.do?action&f=48",
				params, new AjaxCallBack<Object>() {
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						Utils.showShortToast(context, "发布失败");
						Utils.dismissLoadingDialog();
						confirm.setEnabled(true);
					}

					@Override
					public void onSuccess(Object o) {
						String json = o.toString();
						confirm.setEnabled(true);
						// Success is recognised only when the response text contains "000000"; any
						// other response shows the failure toast and does not start the cooldown.
						if (json.contains("000000")) {
							Utils.showShortToast(context, "发布成功");
							if (postOverListener != null) {
								postOverListener.postOver();
							}
							// Starts the 60-second cooldown that release() checks through
							// timestatistics.
							time.start();
						} else {
							Utils.showShortToast(context, "发布失败");
						}
						Utils.dismissLoadingDialog();
					}
				});

	}
	
	/**
	 * Cooldown timer: it keeps timestatistics as whole seconds left and sets it back to 0 when the
	 * countdown ends.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			timestatistics = 0;
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Integer division rounds down, for example 42500 ms left stores 42.
			timestatistics = millisUntilFinished / 1000;
		}
	}
	
	
	/**
	 * Timestamp in milliseconds, taken when an option in the album dialog is chosen;
	 * getAvataFromCamera uses it to name the capture file.
	 */
	public String dateTime;

	/** 选择上传头像的dialog */
	public void showAlbumDialog() {

		// The chooser opens either the multi-image picker or the camera, and both record dateTime
		// and isCamera first.
		this.albumDialog = new AlertDialog.Builder(context).create();
		this.albumDialog.setCanceledOnTouchOutside(true);
		View v = LayoutInflater.from(context).inflate(
				R.layout.dialog_usericon, null);
		// The dialog is shown before its custom content is set, and it is centred once it is
		// showing.
		this.albumDialog.show();
		this.albumDialog.setContentView(v);
		this.albumDialog.getWindow().setGravity(Gravity.CENTER);
		TextView albumPic = (TextView) v.findViewById(R.id.album_pic);
		TextView cameraPic = (TextView) v.findViewById(R.id.camera_pic);

		albumPic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Date date = new Date(System.currentTimeMillis());
				dateTime = date.getTime() + "";

				albumDialog.dismiss();

				isCamera = false;
				Intent i = new Intent(context, ASelectImages.class);
				// The picker activity is started with a limit of one image through the "maxSiz"
				// extra.
				i.putExtra("maxSiz", 1);
				context.startActivity(i);
			}
		});

		cameraPic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Date date = new Date(System.currentTimeMillis());
				dateTime = date.getTime() + "";
				albumDialog.dismiss();
				// isCamera is set before the capture starts so that the result of request code 1
				// can tell camera output from gallery output.
				isCamera = true;
				getAvataFromCamera();
			}
		});

	}

	private void getAvataFromCamera() {
		// The capture target is the cache subdirectory "icon" joined to the dateTime timestamp;
		// any old file with that name is deleted and an empty file is created.
		File f = new File(CacheUtils.getCacheDirectory(context, true, "icon")
				+ dateTime);

		if (f.exists()) {
			f.delete();
		}
		try {
			// A failure here only logs the error, and the intent is still sent with this file's
			// URI.
			f.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Uri uri = Uri.fromFile(f);
		Log.e("uri", uri + "");
		Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		camera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		// The result comes back to the host activity's onActivityResult with request code 1, not
		// to this class.
		activity.startActivityForResult(camera, 1);

	}


	/**
	 * 游览地点接口
	 */
	public interface gotoSetScenic {
		public void gotoScenic(View v);
	}

	gotoSetScenic l;

	public void setGotoScenic(gotoSetScenic l) {
		this.l = l;
	}

	/**
	 * Called after the server reports success, before the cooldown starts.
	 */
	public interface onPostOverListener {
		public void postOver();
	}

	public void setPostOverListener(onPostOverListener postOverListener) {
		this.postOverListener = postOverListener;
	}
	/**
	 * Receives the photo adapter's delete events, which are forwarded from
	 * setPhotoFrameLayoutItem.
	 */
	public interface onItemDeleteReleaseClickListener {
		public void deleteItem();
	}

	public void setonItemDeleteReleaseClickListener(
			onItemDeleteReleaseClickListener itemDeleteClickListener) {
		this.itemDeleteClickListener = itemDeleteClickListener;
	}

}
