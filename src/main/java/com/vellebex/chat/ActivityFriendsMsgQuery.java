/*
 * Shows a member's profile screen from a UserDatum passed in the launching Intent under "datas",
 * and lets the signed-in user chat with, befriend, follow, blacklist or report that member.
 * initViews fills every view once and stores the member's phone, name, avatar and mid in fields;
 * the click handlers and the HTTP and database helpers all read those fields later, so they must
 * be set before any button is used. Relation, follow and blacklist state come from form posts
 * whose responses are checked only for the marker strings "000000" and "111111". The top-right
 * button's own label doubles as the follow state that onClick branches on. The photo strip is
 * rebuilt by updateImgs, which onResume also triggers through postImg while the application's
 * isHaveUpdateImg flag is set.
 */
package com.vellebex.chat;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.activity.AMyMessage;
import com.vellebex.activity.ATravel;
import com.vellebex.activity.AboutMeMyDatasSet;
import com.vellebex.activity.ImagePagerActivity;
import com.vellebex.activity.LoginActivity;
import com.vellebex.adapter.SimpleListDialogAdapter;
import com.vellebex.db.DatabaseOperation;
import com.vellebex.dialog.SimpleListDialog;
import com.vellebex.entity.AttentionEntity;
import com.vellebex.entity.BlacklistEntity;
import com.vellebex.entity.Integral;
import com.vellebex.entity.UserDatum;
import com.vellebex.fragment.passport.AGroup;
import com.vellebex.util.Constant;
import com.vellebex.util.GetLvUtils;
import com.vellebex.util.Utils;
import com.vellebex.util.ZodiacAndConstellation;
import com.vellebex.view.UserPhotosView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for one member's profile; it is also the photo strip's item-click listener, which opens
 * the full-screen image pager.
 */
public class ActivityFriendsMsgQuery extends BaseActivity implements
		View.OnClickListener , UserPhotosView.onPagerPhotoItemClickListener{
	private TextView title;
	private ImageButton imgBreak;
	/**
	 * Replaced by a fresh instance on every updateImgs call, so any reference held elsewhere goes
	 * stale.
	 */
	private UserPhotosView photosView;
	String mid;
	private FrameLayout mUpvPhotos;
	/**
	 * Photo URLs in display order; after updateImgs runs, a path containing "_h.jpg" sits first.
	 * onItemClick turns its entries into strings by position.
	 */
	private ArrayList<Object> AvatarList =new ArrayList<Object>();
	private  LinearLayout introduceLayout,likeLayout,schoolLayout,interestLayout,messageLayout,TravelLayout,TogetherLayout,
	signLayout,jobLayout,lineLayout1,lineLayout2,lineLayout3,lineLayout4,lineLayout5,userBottomLayout;
	private ImageView sexIcon;
	private TextView uAge, uStatus, uSign, uRegDate, uIntroduce, uInterest, uSchool, uLikePeople,jobIcon,jobText;
	protected LinearLayout mCentreConstellationLayout;
	private TextView lv,lvName,TogetherMessage,travelNotes;
	/**
	 * Full width of the level progress bar in pixels, converted from 90dp in initViews.
	 */
	private int mMaxWidth;
	private Button addFriends, blacklist, dialogue, addAttention;
	private TextView mCentreConstellation;
	private LinearLayout sexLayoutBg;
	private TextView constellation,userDatumRelation;
	private TextView distance, times, userAccount,regMessage;
	private SimpleListDialog mSimpleListDialog;
	/**
	 * Choices for the blacklist dialog; index 0 blacklists, index 1 opens the report-reason
	 * dialog, as handled in ListOnSimpleListItemClickListener.
	 */
	String[] st = { "加入黑名单", "举报并拉黑"};
	/**
	 * Report reasons; the chosen entry's text is sent verbatim as the report message.
	 */
	String[] st1=  { "骚扰信息", "个人资料不当", "盗用他人资料","垃圾广告","色情相关"};
	/**
	 * Viewed member's data, captured in initViews and read by every request and click handler.
	 */
	String phone,name,rimg;
	/**
	 * Counter added to the timestamp in sendMessageAddFriends so two requests in the same
	 * millisecond still get different keys.
	 */
	private int x=0;
	/**
	 * Ticks already counted by the level timer; it starts at 0 and is never reset.
	 */
	private int mShowPercentageNumber = 0;
	/**
	 * Integral progress toward the next level's threshold, as a whole percentage; it stays 0 when
	 * the integral is missing, "0" or unparsable, which skips the animation.
	 */
	private int resultPercentage = 0;
	private float resultCent = 0.0f;
	private int myCent = 0;

	/**
	 * Layout must be set before initViews, because initViews looks up every view by id.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_user_datum);
		initViews();
		initEvents();
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        // On a first launch, onCreate's updateImgs already clears this flag, so the reload only
        // runs when the flag is set again while the screen is in the background.
        if (mApplication.isHaveUpdateImg){
        	postImg();
        }
    }

	@Override
	protected void initViews() {
		// Expects a UserDatum under "datas"; its getters are used without a null check, so the
		// extra must be present.
		Intent intent = super.getIntent();
		lv=(TextView) findViewById(R.id.lv);
		lvName=(TextView) findViewById(R.id.lvName);
		mCentreConstellation = (TextView) findViewById(R.id.meet_game_centre_constellation);
		// Converts 90dp to pixels for the current screen density, e.g. 270px at density 3.0.
		mMaxWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90,
                getResources().getDisplayMetrics());
		mCentreConstellationLayout = (LinearLayout) findViewById(R.id.meet_game_centre_constellation_layout);
		TravelLayout = (LinearLayout) findViewById(R.id.TravelLayout);
		TogetherLayout = (LinearLayout) findViewById(R.id.TogetherLayout);
		messageLayout = (LinearLayout) findViewById(R.id.messageLayout);
		interestLayout=(LinearLayout) findViewById(R.id.interestLayout);
		likeLayout=(LinearLayout) findViewById(R.id.likeLayout);
		schoolLayout=(LinearLayout) findViewById(R.id.schoolLayout);
		travelNotes=(TextView) findViewById(R.id.travelNotes);
		introduceLayout=(LinearLayout) findViewById(R.id.introduceLayout);
		TogetherMessage=(TextView) findViewById(R.id.TogetherMessage);
		userAccount = (TextView) findViewById(R.id.userAccount);
		uIntroduce = (TextView) findViewById(R.id.user_datum_introduce);
		regMessage = (TextView) findViewById(R.id.userMessage);
		uInterest = (TextView) findViewById(R.id.user_datum_interest);
		uSchool = (TextView) findViewById(R.id.user_datum_school);
		uLikePeople = (TextView) findViewById(R.id.user_datum_like);
		constellation = (TextView) findViewById(R.id.constellation);
		distance = (TextView) findViewById(R.id.distance);
		times = (TextView) findViewById(R.id.times);
		addFriends = (Button) findViewById(R.id.addFriends);
		blacklist = (Button) findViewById(R.id.blacklist);
		dialogue = (Button) findViewById(R.id.dialogue);
		addAttention = (Button) findViewById(R.id.top_right_but);
		UserDatum userDatum = intent.getParcelableExtra("datas");
		mUpvPhotos = (FrameLayout) findViewById(R.id.otherprofile_upv_photos);
		title = (TextView) super.findViewById(R.id.top_text_middle);
		imgBreak = (ImageButton) super.findViewById(R.id.head_break);
		userBottomLayout =(LinearLayout) findViewById(R.id.user_bottomLayout);
		lineLayout1=(LinearLayout) findViewById(R.id.lineLayout1);
		lineLayout2=(LinearLayout) findViewById(R.id.lineLayout2);
		lineLayout3=(LinearLayout) findViewById(R.id.lineLayout3);
		lineLayout4=(LinearLayout) findViewById(R.id.lineLayout4);
		lineLayout5=(LinearLayout) findViewById(R.id.lineLayout5);
		signLayout=(LinearLayout) findViewById(R.id.signLayout);
		jobLayout=(LinearLayout) findViewById(R.id.jobLayout);
		
		sexLayoutBg = (LinearLayout) findViewById(R.id.user_item_layout_gender);
		uStatus = (TextView) findViewById(R.id.status);
		sexIcon = (ImageView) findViewById(R.id.user_item_iv_gender);
		uAge = (TextView) findViewById(R.id.user_item_htv_age);
		userDatumRelation = (TextView) findViewById(R.id.user_datum_relation);
		uSign = (TextView) findViewById(R.id.sign);
		uRegDate = (TextView) findViewById(R.id.regDate);
		jobIcon = (TextView) findViewById(R.id.item_job);
		jobText = (TextView) findViewById(R.id.jobText);
		// Gender, age and status are always shown; each optional section further down is revealed
		// only when its value passes a check.
		sexLayoutBg.setBackgroundResource(userDatum.getGenderBgId());
		sexIcon.setImageResource(userDatum.getGenderId());
		uAge.setText(userDatum.getAge());
		uStatus.setText(userDatum.getStatus());
		String sign = userDatum.getSign();
		String introduce = userDatum.getInterest();
		String summary = userDatum.getSummary();
		String school = userDatum.getSchool();
		String personage = userDatum.getPersonage();
		String notes  = userDatum.getNotes();
		String saying  = userDatum.getSaying();
		String gowiths  = userDatum.getGowiths();
		String integral=userDatum.getIntegral();

		// Any exception while parsing or computing the level is swallowed, leaving the level views
		// untouched and resultPercentage at 0.
		if (Utils.fomatString(integral)&&(!integral.equals("0"))) {
			try{
			myCent = Integer.parseInt(integral);
			Integral integral2=new  GetLvUtils().get(myCent);
			lv.setText(integral2.getLv()+"");
			lvName.setText(integral2.getName());
			resultCent = integral2.getUpCent();
			// Example: integral "30" with a level threshold of 120 gives (30 / 120) * 100 = 25,
			// truncated to an int.
			resultPercentage = (int) (((float) myCent / resultCent) * 100f);
			// The bar width scales the 90dp maximum by the percentage; at 270px and 25% that is
			// 2.7 * 25 = 67px.
			mCentreConstellationLayout.getLayoutParams().width = (int) (((float) mMaxWidth / 100f) * resultPercentage);
			mCentreConstellationLayout.invalidate();
            }catch(Exception e){
            	
            }
		} 
		// The animation divides by the percentage, so it only starts when the percentage is
		// positive.
		if(resultPercentage>0){
			showLvAnimation(resultPercentage);
		}
		if (Utils.fomatString(gowiths)&&(!gowiths.equals("0"))) {
			TogetherMessage.setText(gowiths);
			TogetherLayout.setVisibility(View.VISIBLE);
		}
		mid=userDatum.getMid();
		if (Utils.fomatString(mid))
		userAccount.setText(mid);
		if (Utils.fomatString(notes))
			travelNotes.setText(notes);
		if (Utils.fomatString(saying))
			regMessage.setText(saying);
		// check rejects null, the empty string and the literal text "null", so each section stays
		// hidden for those values.
		if (check(summary)) {
			uIntroduce.setText(summary);
			lineLayout3.setVisibility(View.VISIBLE);
			introduceLayout.setVisibility(View.VISIBLE);
		}
		// Interest is a comma-separated list of codes; each one goes through Utils.getLikeContents
		// and the results are joined with "\r".
		if (check(introduce)) {
			String[] introduceArr=null;
			if(introduce.contains(",")){
				 introduceArr= introduce.split(",");
			}else{
				 introduceArr = new String[] { introduce };
			}
			StringBuffer buffer=new StringBuffer();
			for (int i = 0; i < introduceArr.length; i++) {
				try{
				String in=Utils.getLikeContents(introduceArr[i]);
				// The text is reset on every pass with the growing buffer, so items converted
				// before a failing one are still shown and the layout becomes visible.
				buffer.append(in+"\r");
				uInterest.setText(buffer.toString());
				interestLayout.setVisibility(View.VISIBLE);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
		}
		if (check(school)) {
			uSchool.setText(school);
			schoolLayout.setVisibility(View.VISIBLE);
			lineLayout4.setVisibility(View.VISIBLE);
		}
		if (check(personage)) {
			uLikePeople.setText(personage);
			likeLayout.setVisibility(View.VISIBLE);
			lineLayout5.setVisibility(View.VISIBLE);
		}
		// The null test is redundant with check but does no harm.
		if (sign != null && check(sign)) {
			uSign.setText(sign);
			signLayout.setVisibility(View.VISIBLE);
			lineLayout2.setVisibility(View.VISIBLE);
		}
		uRegDate.setText(userDatum.getRegDate());
		imgBreak.setVisibility(View.VISIBLE);
		// Falls back to a generic title when the name is missing or "null".
		if (check(userDatum.getName())){
			title.setText(userDatum.getName());
		}else{
			title.setText("会员资料");
		}
		constellation.setText(ZodiacAndConstellation.getConstellation(userDatum
				.getBirthday()));
		name=userDatum.getName();
		phone=userDatum.getPhone();   
		// Avatar sent with chat, blacklist and follow requests, taken from the first image slot.
		rimg=Utils.getStrings(userDatum.getImg0());
		String jobTest=Utils.matchJobIcon(userDatum.getJob());
		String jobT=Utils.getJobText(userDatum.getJob());
		String distanceT=userDatum.getDistance();
		String timesT= userDatum.getTimes();
		// Distance is shown with a "km" suffix, or the view is removed from layout when
		// Utils.fomatString rejects the value.
		if (Utils.fomatString(distanceT)){
			distance.setText(distanceT+"km");
		}else{
			distance.setVisibility(View.GONE);
		}
		// Unlike distance, times is hidden only when null; an empty string is still shown.
		if(timesT !=null){
			times.setText(timesT);
		}else{
			times.setVisibility(View.GONE);
		}
		// Job row is revealed only when Utils.matchJobIcon returns a non-empty label, which also
		// picks the icon background.
		if(jobTest!=null&&jobTest.length()>0){
			jobIcon.setText(jobTest);
			jobIcon.setBackgroundResource(Utils.getJobIconBg(jobTest));
			jobText.setText(jobT);
			jobLayout.setVisibility(View.VISIBLE);
			lineLayout1.setVisibility(View.VISIBLE);
		}
		
		// Collects up to eight non-null image slots, img0 through img7, in slot order.
		AvatarList.clear();
		if(userDatum.getImg0() != null){
			AvatarList.add(userDatum.getImg0());
		}
		if(userDatum.getImg1() != null){
			AvatarList.add(userDatum.getImg1());
		}
		if(userDatum.getImg2() != null){
			AvatarList.add(userDatum.getImg2());
		}
		if(userDatum.getImg3() != null){
			AvatarList.add(userDatum.getImg3());
		}
		if(userDatum.getImg4() != null){
			AvatarList.add(userDatum.getImg4());
		}
		if(userDatum.getImg5() != null){
			AvatarList.add(userDatum.getImg5());
		}
		if(userDatum.getImg6() != null){
			AvatarList.add(userDatum.getImg6());
		}
		if(userDatum.getImg7() != null){
			AvatarList.add(userDatum.getImg7());
		}
		// This view is replaced right away by updateImgs, which builds the one that actually holds
		// the photos.
		photosView=new UserPhotosView(this);
		mUpvPhotos.addView(photosView);
		photosView.setOnPagerPhotoItemClickListener(this);
		updateImgs(AvatarList);
		addAttention.setVisibility(View.VISIBLE);
		// Own profile: the action bar is hidden and the top-right button becomes an edit-profile
		// link. The own-phone test only runs when someone is signed in.
		if(userDatum.getWho().equals("me")|| (mApplication.user != null && userDatum.getPhone().equals(mApplication.user.getPhone()))){
			userBottomLayout.setVisibility(View.GONE);
			userDatumRelation.setText("自己");
			addAttention.setText("编辑资料");
		}else{
			addAttention.setText("关注");
			// Relation lookups need the signed-in user's phone, so a guest sees only the default
			// "follow" label.
			if(mApplication.user!=null){
				checkIsAttention();
				queryIsFriends(mApplication.user.getPhone(), userDatum.getPhone());
			}
		}
	}
    /**
     * Widens the level bar from zero to its set width over 2 seconds, anchored at its left edge,
     * while a timer ticks once per percent. Callers must pass a positive value.
     */
    public void showLvAnimation(final int lvPercentage) {
		ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f,
				ScaleAnimation.RELATIVE_TO_PARENT, 0, ScaleAnimation.RELATIVE_TO_PARENT, 0);
		anim.setFillAfter(true);
		anim.setDuration(2000);
		// Spreads the ticks over the same 2 seconds, e.g. 25% gives 2000 / 25 = 80ms per tick.
		final int constellationTime = 2000 / lvPercentage;
		mCentreConstellationLayout.startAnimation(anim);
		final Timer constellationTimer = new Timer();
		TimerTask constellationTask = new TimerTask() {
			@Override
			public void run() {
				// The timer thread only counts; the text update is posted to the UI thread because
				// views may only be touched there.
				if (mShowPercentageNumber < lvPercentage) {
					mShowPercentageNumber++;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mCentreConstellation.setText(myCent + "/" + (int)resultCent);
						}
					});
				} else {
					// Stops the timer thread after lvPercentage ticks, so it does not keep
					// running.
					constellationTimer.cancel();
				}
			}
		};
		constellationTimer.schedule(constellationTask, 0, constellationTime);
    }
	/**
	 * Reads only the local follow table: any row with the member's phone marks them as followed.
	 */
	public void checkIsAttention() {
		List<AttentionEntity> list = null;
		try {
			// sqlEscapeString quotes the phone so it can be inlined into the where clause.
			list = DatabaseOperation.getDatabase(this)
					.findAllByWhereAttentionEntity(
							"phone=" + DatabaseUtils.sqlEscapeString(phone));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (list != null && !list.isEmpty()) {
			addAttention.setText("已关注");
		}
	}

	/**
	 * Rejects null, empty and the literal string "null", which can arrive in place of a missing
	 * field.
	 */
	public boolean check(String st) {
		return st != null && !st.equals("null") && st.length() > 0;
	}

	@Override
	protected void initEvents() {
		imgBreak.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 返回上一个页面
				finish();
			}
		});
		addFriends.setOnClickListener(this);
		messageLayout.setOnClickListener(this);
		blacklist.setOnClickListener(this);
		dialogue.setOnClickListener(this);
		addAttention.setOnClickListener(this);
		TogetherLayout.setOnClickListener(this);
		TravelLayout.setOnClickListener(this);
	}
	/**
	 * Every action first requires a signed-in user; guests are sent to login instead.
	 */
	@Override
	public void onClick(View v) {
		if (mApplication.user == null) {
			showShortToast("您还未登录");
			startActivity(LoginActivity.class);
		} else {
			mApplication.user.getName();
			mApplication.user.getPhone();
			Constant.getShortAvatar(mApplication);
			switch (v.getId()) {
			case R.id.dialogue:
				// Chat opens only when both name and phone are non-empty; type "2" is passed
				// through to ActivityMyChat.
				if (name.length() >= 1 && phone.length() >= 1) {
					Bundle bundle = new Bundle();
					bundle.putString("title", name);
					bundle.putString("phone", phone);
					bundle.putString("avatar", rimg);
					bundle.putString("type", "2");
					startActivity(ActivityMyChat.class, bundle);
				}
				break;
			// Friend requests go through the message service rather than HTTP.
			case R.id.addFriends:
				sendMessageAddFriends();
				break;
			case R.id.blacklist:
				mSimpleListDialog = new SimpleListDialog(this);
				mSimpleListDialog.setTitle("提示");
				mSimpleListDialog.setTitleLineVisibility(View.GONE);
				mSimpleListDialog
						.setAdapter(new SimpleListDialogAdapter(this, st));
				// The listener gets the phone and name now, while the avatar is read from the
				// field when an item is clicked.
				mSimpleListDialog
						.setOnSimpleListItemClickListener(new ListOnSimpleListItemClickListener(phone,name));
				mSimpleListDialog.show();
				break;
			case R.id.messageLayout:
				Intent intent1 = new Intent(this, AMyMessage.class);// 我的消息
				intent1.putExtra("phone", phone);
				this.startActivity(intent1);
				break;
			case R.id.TogetherLayout:
				Intent intents = new Intent(this, AGroup.class);// 参与的行程
				intents.putExtra("phone", phone);
				this.startActivity(intents);
				break;
			case R.id.TravelLayout:
				Intent inten = new Intent(this, ATravel.class);
				inten.putExtra("phone", phone);
				inten.putExtra("name", name);
				startActivity(inten);
				break;
			// The button's current label is the follow state: set by initViews, checkIsAttention,
			// queryIsAttention and the follow callbacks. Any other label means already followed.
			case R.id.top_right_but:
				String attention = addAttention.getText().toString();
				if (attention.equals("关注")) {
					postAddAttention();
				}else if(attention.equals("编辑资料")){
					Intent intent=new Intent(this, AboutMeMyDatasSet.class);
					startActivity(intent);
				}
				else {
					showShortToast("您已关注了对方");
				}
				break;
			default:
				break;
			}
		}
	}

	// 加入黑名单
	private void PullIntoTheBlacklist(String host, final String buddy,final  String rname, final String rimg,
			String msg) {
		// Proceeds only when Utils.checkIsLoading returns true and a member phone exists. host is
		// sent as "f": "57" blacklists only, "1" reports and adds the flag and message.
		boolean flag = Utils.checkIsLoading(mApplication, this);
		if (buddy != null && flag) {
			showLoadingDialog();
			AjaxParams params = new AjaxParams();
			params.put("f", host);
			params.put("phone", mApplication.user.getPhone());// 我的账号
			params.put("rphone", buddy);// 对方账号
			params.put("rname", rname);// 对方昵称
			params.put("rimg", rimg);// 对方头像
			if (host.equals("1")) {
				params.put("flag", "1");
				params.put("msg", msg);// 举报要说的话
			}
			FinalHttp http = new FinalHttp();
			http.configTimeout(10*1000);
			http.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params,
					new AjaxCallBack<Object>() {

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							dismissLoadingDialog();
						}

						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);
							String json=t.toString();
							dismissLoadingDialog();
							// On success the chat, friend and blacklist buttons are hidden and the
							// member is stored in the local blacklist; a database error is only
							// logged and the success toast still shows.
							if (json.contains("000000")) {
								addFriends.setVisibility(View.GONE);
								blacklist.setVisibility(View.GONE);
								dialogue.setVisibility(View.GONE);
								BlacklistEntity blacklistEntity =new BlacklistEntity();
								blacklistEntity.setImg(rimg);
								blacklistEntity.setName(rname);
								blacklistEntity.setPhone(buddy);
								try{
								DatabaseOperation.getDatabase(ActivityFriendsMsgQuery.this).saveDatas(blacklistEntity);
								}catch(Exception e){
									e.printStackTrace();
								}
								showShortToast("加入黑名单成功");
							} else {
								showShortToast("加入黑名单失败");
							}
						}
					});
		}
	}

	// 通过消息服务发送加好友请求
	public void sendMessageAddFriends() {
		// Adding an int to a long sums them before the string conversion, so millis 1000 with x =
		// 0 gives "1000" and the next call "1001".
		String key=System.currentTimeMillis()+(x++)+"";
		// Setting the package makes the service intent explicit, which Android 5.0 and later
		// require for startService.
		Intent intent = new Intent("com.vellebex.fragment.service.MsgReceiverService");
		Bundle bundle = new Bundle();
		bundle.putString("phone", phone);
		bundle.putString("key",key);
		intent.putExtra("operation", 1);
		intent.putExtra("msg", bundle);
        intent.setPackage(ActivityFriendsMsgQuery.this.getPackageName());
        startService(intent);
	}

	// 发送好友请求 56
	public void post() {
		// Unlike the other posts, the signed-in user is sent as "rphone" and the viewed member as
		// "phone".
		showLoadingDialog();
		AjaxParams params = new AjaxParams();
		params.put("f", "56");
		params.put("rphone", mApplication.user.getPhone());// 我的账号
		params.put("rname", mApplication.user.getName());// 我的昵称
		params.put("rimg", Constant.getShortAvatar(mApplication));// 我的头像
		params.put("phone", phone);// 对方账号
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(10*1000);
		fh.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params,
				new AjaxCallBack<Object>() {
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						showShortToast("请求失败");
						dismissLoadingDialog();
					}

					@Override
					public void onSuccess(Object o) {
						String json = o.toString();
						dismissLoadingDialog();
						if (json.contains("000000")) {
							showShortToast("好友添加请求已发送");
						} else if (json.contains("111111")) {
							showShortToast("很抱歉，对方拒绝您的好友申请");
						}

					}
				});
	}

	// 是否好友 102
	public void queryIsFriends(String phone, String buddy) {
		// Viewing yourself hides the action bar, but the relation query is still sent.
		if(phone.equals(buddy)){
			userBottomLayout.setVisibility(View.GONE);
		}
		showLoadingDialog();
		AjaxParams params = new AjaxParams();
		params.put("f", "102");
		params.put("phone", phone);
		params.put("buddy", buddy);
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(20*1000);
		fh.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params,
				new AjaxCallBack<Object>() {
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						Utils.dismissLoadingDialog();
						dismissLoadingDialog();
						// A network failure labels the relation as stranger but leaves the buttons
						// as they are.
						userDatumRelation.setText("陌生人");
					}

					@Override
					public void onSuccess(Object o) {
						String json = o.toString();
						// "000000" marks the pair as friends, "111111" as blacklisted, which hides
						// every action; any other reply means stranger.
						if (json.contains("000000")) {
							dialogue.setEnabled(true);
							userDatumRelation.setText("好友");
							addFriends.setVisibility(View.GONE);
						} else if (json.contains("111111")) {
							dialogue.setEnabled(false);
							userDatumRelation.setText("黑名单");
							addFriends.setVisibility(View.GONE);
							addAttention.setVisibility(View.GONE);
							blacklist.setVisibility(View.GONE);
							dialogue.setVisibility(View.GONE);
						} else {
							dialogue.setEnabled(true);
							addFriends.setEnabled(true);
							userDatumRelation.setText("陌生人");
						}
						dismissLoadingDialog();
					}
				});
	}

	// 是否关注 4
	public void queryIsAttention(final String phone, String buddy) {
		// Sets the follow label from the server: "111111" means already followed, while anything
		// else, including a failure, resets it to "follow".
		AjaxParams params = new AjaxParams();
		params.put("f", "4");
		params.put("phone", phone);
		params.put("buddy", buddy);
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(20*1000);
		fh.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params,
				new AjaxCallBack<Object>() {
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						addAttention.setText("关注");
					}

					@Override
					public void onSuccess(Object o) {
						if (o.toString().contains("111111")) {
							addAttention.setText("已关注");
						} else {
							addAttention.setText("关注");
						}
					}
				});
	}

	// 关注 60
	public void postAddAttention() {
		// Both "000000" and "111111" replies record the follow locally through attention, so the
		// local table matches the server.
		showLoadingDialog();
		AjaxParams params = new AjaxParams();
		params.put("f", "60");
		params.put("rphone", phone);// 对方账号
		params.put("rname", name);// 对方昵称
		params.put("rimg", rimg);// 对方头像
		params.put("phone", mApplication.user.getPhone());// 我的账号
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(10*1000);
		fh.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params,
				new AjaxCallBack<Object>() {
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						showShortToast("请求失败");
						dismissLoadingDialog();
					}

					@Override
					public void onSuccess(Object o) {
						String json = o.toString();
						dismissLoadingDialog();
						if (json.contains("000000")) {
							showShortToast("关注成功");
							addAttention.setText("已关注");
							attention();
						} else if (json.contains("111111")) {
							showShortToast("已经关注了");
							attention();
						}
					}
				});
	}

	// 添加到关注数据库
	public void attention() {
		// Inserts a follow row only when none exists for this phone, so repeated follows do not
		// duplicate it; lookup and save errors are only logged.
		AttentionEntity attentionEntity = new AttentionEntity();
		attentionEntity.setName(name);
		attentionEntity.setUserId(mid);
		attentionEntity.setPhone(phone);
		List<AttentionEntity> list = null;
		try {
			list = DatabaseOperation.getDatabase(this)
					.findAllByWhereAttentionEntity(
							"phone=" + DatabaseUtils.sqlEscapeString(phone));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (list == null || list.isEmpty()) {
			addAttention.setText("已关注");
			try{
			DatabaseOperation.getDatabase(this).saveDatas(attentionEntity);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
    /**
     * Hands every photo path and the tapped index to ImagePagerActivity, which starts on that
     * image.
     */
    @Override
    public void onItemClick(View view, int position) {
            String[] imgPath;
            
                imgPath = new String[AvatarList.size()];
                for (int i =0;i<imgPath.length;i++){
                    imgPath[i] = AvatarList.get(i).toString();
                }
            
            Intent intent = new Intent(this, ImagePagerActivity.class);
            intent.putExtra("universalimageloader.IMAGES", imgPath);
            intent.putExtra("universalimageloader.IMAGE_POSITION", position);
            
            startActivity(intent);
    }
/**
 * Clears the list before the request, so on failure or a JSON error the strip keeps its old views
 * while the list stays empty or partial.
 */
public void postImg() {
    	AvatarList.clear();
		showLoadingDialog();
		AjaxParams params = new AjaxParams();
		params.put("f", "65");
		params.put("phone", phone);
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(20*1000);
		fh.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params,
				new AjaxCallBack<Object>() {
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						dismissLoadingDialog();
					}

					@Override
					public void onSuccess(Object o) {
						String json = o.toString();
						try {
							// Reads img0 through img7 in order, skipping keys the reply does not
							// contain.
							JSONObject object = new JSONObject(json);
							if (object.has("img0")) {
								String img0 = object.getString("img0");
								AvatarList.add(img0);
							} 
							if (object.has("img1")) {
								String img1 = object.getString("img1");
								AvatarList.add(img1);
							} 
							if (object.has("img2")) {
								String img2 = object.getString("img2");
								AvatarList.add(img2);
							} 
							if (object.has("img3")) {
								String img3 = object.getString("img3");
								AvatarList.add(img3);
							} 
							if (object.has("img4")) {
								String img4 = object.getString("img4");
								AvatarList.add(img4);
							} 
							if (object.has("img5")) {
								String img5 = object.getString("img5");
								AvatarList.add(img5);
							} 
							if (object.has("img6")) {
								String img6 = object.getString("img6");
								AvatarList.add(img6);
							} 
							if (object.has("img7")) {
								String img7 = object.getString("img7");
								AvatarList.add(img7);
							} 
							updateImgs(AvatarList);
							dismissLoadingDialog();
						} catch (JSONException e) {
							dismissLoadingDialog();
							e.printStackTrace();
						}

					}
				});
	}
    /**
     * When the update flag is set, every path is purged from the image cache first so changed
     * photos are downloaded again; the flag is then cleared, so this happens once per update.
     */
    public void updateImgs(ArrayList<Object> AvatarList){
    	if(mApplication.isHaveUpdateImg){
    		for (int i=0; i<AvatarList.size(); i++){
    			mApplication.fb.clearCache(AvatarList.get(i).toString());
    	    	mApplication.fb.clearDiskCache(AvatarList.get(i).toString());
    	    	mApplication.fb.clearMemoryCache(AvatarList.get(i).toString());
    		}
    		mApplication.isHaveUpdateImg=false;
    	}
		// 头像图片（_h.jpg）移到第一位
		for (int i=0; i<AvatarList.size(); i++){
			// Moves a "_h.jpg" path to the front: for [a, b_h.jpg, c], b is inserted at 0, giving
			// [b, a, b, c], and the old copy now at index 2 is removed, giving [b, a, c].
			if(AvatarList.get(i).toString().contains("_h.jpg")&&i!=0){
				AvatarList.add( 0,AvatarList.get(i).toString());
			    AvatarList.remove(i+1);
			}
		}
		// The old strip is discarded and a new one built from the list, so the listener must be
		// attached again.
		mUpvPhotos.removeAllViews();
		photosView = new UserPhotosView(this);
        photosView.setPhotos(mApplication, this, AvatarList,false);
        mUpvPhotos.addView(photosView);
		photosView.setOnPagerPhotoItemClickListener(this);
    }

	/**
	 * Handles the blacklist dialog, holding the phone and name captured at click time; the avatar
	 * comes from the activity's field.
	 */
	private class ListOnSimpleListItemClickListener implements
			SimpleListDialog.onSimpleListItemClickListener {
		String phone,name;
		public ListOnSimpleListItemClickListener(String phone,String name) {
			this.phone=phone;
			this.name=name;
		}

		@Override
		public void onItemClick(int position) {
			switch (position) {
			case 0:
				PullIntoTheBlacklist("57", phone,name, rimg, null);
				break;
			case 1:
				// Reuses the activity's dialog field for the second dialog, so it then refers to
				// the report dialog.
				mSimpleListDialog = new SimpleListDialog(ActivityFriendsMsgQuery.this);
				mSimpleListDialog.setTitle("举报该用户");
				mSimpleListDialog.setTitleLineVisibility(View.GONE);
				mSimpleListDialog.setAdapter(new SimpleListDialogAdapter(
						ActivityFriendsMsgQuery.this, st1));
				mSimpleListDialog.setOnSimpleListItemClickListener(new SimpleListDialog.onSimpleListItemClickListener() {
					@Override
					public void onItemClick(int position) {
						PullIntoTheBlacklist("1", phone,name, rimg,
								st1[position]);
					}
				});
				mSimpleListDialog.show();
				break;
			default:
				break;
			}
		}
	}

}
