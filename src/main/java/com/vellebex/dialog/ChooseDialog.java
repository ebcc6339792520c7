/*
 * Builds one dialog class that shows one of several layouts, picked by the constructor and a title
 * string, and reports what the user chose through callback interfaces. The two-string constructors
 * build a text-entry dialog in setTestMsg. The constructor that takes the application builds a
 * companion filter form, a date picker, a two-button choice or a contact panel in setDialog.
 * Clicks from the dialog's own buttons, nested list dialogs and nested MessageDialogs all go to
 * onClick, which branches on the view id. The filter selections live in shared fields until the
 * confirm button hands them to OnTogetherDialogClickListener.
 */
package com.vellebex.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.TextView;

import com.vellebex.BaseApplication;
import com.vellebex.BaseDialog;
import com.vellebex.R;
import com.vellebex.adapter.EntityListDialogAdapter;
import com.vellebex.adapter.SimpleListDialogAdapter;
import com.vellebex.dialog.SimpleListDialog.onSimpleListItemClickListener;
import com.vellebex.entity.Entity;
import com.vellebex.entity.WriteScenic;
import com.vellebex.util.DeviceUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 通用对话框
 */
public class ChooseDialog extends BaseDialog implements OnClickListener,
		OnCheckedChangeListener {
	private OnDialogClickListener clickListener;
	private setOnDialogTwoClickListener onDialogTwoClickListener;
	private DatePicker myBirthday;
	private Calendar ca;
	private OnBirthdayDialogClickListener onBirthdayDialogClickListener;
	private OnTogetherDialogClickListener onTogetherDialogClickListener;
	private Button btnCancel;
	private Button btnSure;
	private EditText userPhone;
	private EditText username;
	private TextView unitT;
	private EditText uage;
	/**
	 * Read by setTestMsg as the prefilled text or hint. The second constructor assigns it before
	 * calling setTestMsg; otherwise it is still "" at that point.
	 */
	private String user="";
	private String birthday;
	private RatingBar ratingBar;
	/**
	 * Starts at 3 to match the initial rating that setTestMsg gives the rating bar, so confirming
	 * without touching the stars reports 3.
	 */
	private int starNum=3;
	private ImageView ivQQ,ivPhone,ivMail;
	 private MessageDialog  phoneDialog,mailDialog;
	RadioButton button1;
	RadioButton button2;
	RadioButton button3;
	Context context;
	String [] sexs={"不限","男","女"};
	String [] times={"不限","三日内","一周内","一月内"};
	/**
	 * Choice lists for the filter form; getTogetherWayList fills them, and
	 * OnSimpleListItemClickListener reads them by the position the adapter was given.
	 */
	List<Entity> togetherWay=new ArrayList<Entity>();
	List<Entity> carList=new ArrayList<Entity>();
	/**
	 * Current filter selections. Each stays "" until the user picks a value and is passed as is to
	 * OnTogetherDialogClickListener.
	 */
	String sex="";
	String dayId="";
	String togetherWayId="";
	String carId="";
	LinearLayout  setAge,setTime,setHaveCar,setSex,setTgogetherMode;
	SimpleListDialog setTimeDialog; 
	   String st;
	ChooseDialog dialog;
	BaseApplication application;
	public ChooseDialog(Context context, String unit) {
		super(context);
		this.context = context;
		// With null no title or per-title layout rules apply, and because user is still "" the
		// input gets empty text.
		setTestMsg(null);
		// These views exist only after setTestMsg has inflated the layout, so the call above must
		// come first.
		unitT.setVisibility(View.VISIBLE);
		username.setInputType(InputType.TYPE_CLASS_NUMBER);
		// Limits the value to three digits, shown next to the unit label.
		username.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
		unitT.setText(unit);
	}
	public ChooseDialog(Context context, String st,String user) {
		super(context);
		this.user=user;
		this.context = context;
		this.st=st;
		// user is assigned above so that setTestMsg can use it as the prefilled text or hint.
		setTestMsg(st);
		if((st.equals("")&&user.equals(""))||st.equals("姓名")){
			// Set after setTestMsg, so this 10-character limit replaces any filter set there.
			username.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
		}
		if(user.equals("现场小修")){
			username.setText("价格面议");
		}
	}
	public ChooseDialog(BaseApplication application,Context context,String st) {
		super(context);
		this.application=application;
		this.context = context;
		// The lists must be filled before setDialog builds the form whose list dialogs read them.
		getTogetherWayList();
		this.st=st;
		setDialog(st);
	}
	
	public void getTogetherWayList() {
		// Clearing first keeps repeated calls from adding the entries twice. "不限" carries id "9";
		// the other ways are "0" to "3".
		togetherWay.clear();
		togetherWay.add(new WriteScenic("不限", "9"));
		togetherWay.add(new WriteScenic("单对单", "0"));
		togetherWay.add(new WriteScenic("情人结伴", "1"));
		togetherWay.add(new WriteScenic("家庭结伴", "2"));
		togetherWay.add(new WriteScenic("多对多", "3"));
		carList.clear();
		carList.add(new WriteScenic("无车","0"));
		carList.add(new WriteScenic("有车","1"));
	}

	public void setUserPhone(String phone) {
		// userPhone is only looked up in setTestMsg, so it is null for dialogs built by setDialog,
		// and then the call does nothing.
		if (userPhone!=null) {
			userPhone.setText(phone);
		}
		
	}

	public void setTestMsg(String st) {
		// The layout has to be set before any findViewById below, or the lookups find no views.
		setDialogContentView(R.layout.choose_name_dialog, mParams);
		setTitleLineVisibility(View.GONE);
		userPhone=(EditText) findViewById(R.id.et_userPhone);
		unitT=(TextView)findViewById(R.id.unit);
		btnSure = (Button) findViewById(R.id.btnSure);
		btnSure.setOnClickListener(this);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);
		username = (EditText) findViewById(R.id.et_username);
		uage = (EditText) findViewById(R.id.et_age);
		if(st!= null){
			setTitle(st);
			if(st.equals("搜索加盟")){
				btnSure.setText("搜索");
			}else if(st.equals("设置名字")){
				username.setMaxLines(10);
			}else if(st.equals("结伴宣言")){
				username.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
				username.setMinLines(2);
				username.setMaxLines(2);
				username.setGravity(Gravity.TOP);
			}else if(st.equals("详情")||st.equals("申请入群")){
				username.setMinLines(3);
				username.setMaxLines(3);
				username.setGravity(Gravity.TOP);
			}else if(st.equals("行程说明")||st.equals("举报其他")){
				username.setMinLines(4);
				username.setMaxLines(4);
				username.setGravity(Gravity.TOP);
			}else if(st.equals("打分")){
				ratingBar=(RatingBar)findViewById(R.id.discuss_ratingbar);
				username.setMinLines(3);
				username.setMaxLines(3);
				username.setHint("可输入景区评价");
				username.setGravity(Gravity.TOP);
				ratingBar.setVisibility(View.VISIBLE);
				ratingBar.setRating(3.0f);
				ratingBar.setOnRatingBarChangeListener(new OnRatingBarChangeListenerImpl());
			}else if(st.equals("人均费用")){
				username.setMinLines(1);
				username.setMaxLines(1);
			}else if(st.equals("门票退订")){
				username.setMinLines(3);
				username.setMaxLines(3);
				username.setGravity(Gravity.TOP);
				userPhone.setVisibility(View.VISIBLE);
				userPhone.setHint("请输入联系号码");
			}
			// contains lets any title with "年龄" in it get numeric input. Only the exact title "年龄"
			// swaps to the separate age field, which is prefilled from user.
			if(st.equals("招募人数")||st.equals("结伴天数")||st.contains("年龄")||st.equals("人均费用")){
				username.setInputType(InputType.TYPE_CLASS_NUMBER);
				if(st.equals("年龄")){
					username.setVisibility(View.GONE);
					uage.setVisibility(View.VISIBLE);
					uage.setText(user);
				}
			}
		}
		if (user != null) {
			// These values are treated as prompts and shown as a hint, not as editable text. Any
			// other value, including "", becomes the input's text.
			if(user.equals("行程说明")||user.equals("亲，用不超过20个字描述结伴主题吧！")
					||(st!=null&&st.equals("申请入群"))||user.equals("请输入目的地")||user.equals("请输入退订缘由")){
				username.setHint(user);
			}else{
				username.setText(user);
			}
			// Applied after the branch above, so for these two titles the fixed hint replaces
			// whatever hint was just set.
			if(st!=null){
				if(st.equals("结伴宣言")){
					username.setHint("亲，用不超过20个字描述结伴主题吧！");
				}else if(st.equals("行程说明")){
					username.setHint("行程说明");
				}
			}
			// "不限" means no value, so the input is emptied and the word is kept only as a hint.
			if (user.equals("不限")) {
				username.setText("");
				username.setHint("不限");
			}
			
		}
	}
	private class OnRatingBarChangeListenerImpl implements OnRatingBarChangeListener {

		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,
				boolean fromUser) {
			// The cast truncates toward zero; a rating of 3.5 is stored as 3.
			starNum=(int)rating;
		}
		
	}
	/**
	 * Picks one of five layouts by the exact title. Any other title inflates nothing, so later
	 * view lookups have nothing to find. Each branch wires its buttons to this class's onClick.
	 */
	public void setDialog(String st) {
		if(st.equals("结伴游")){
			setDialogContentView(R.layout.choose_friend, mParams);
			setTitle("筛选");
			setTitleLineVisibility(View.GONE);
			 // The filter layout uses its own button ids, handled in onClick apart from the text
			 // dialog's buttons.
			 btnSure = (Button) findViewById(R.id.btnSure1);
			btnSure.setOnClickListener(this);
			 btnCancel = (Button) findViewById(R.id.btnCancel1);
			btnCancel.setOnClickListener(this);
			setHaveCar=(LinearLayout)findViewById(R.id.setHaveCar);
			setTime=(LinearLayout)findViewById(R.id.setTime);
			setSex=(LinearLayout)findViewById(R.id.setSex);
			setAge=(LinearLayout)findViewById(R.id.setAge);
			setTgogetherMode=(LinearLayout)findViewById(R.id.setGogetherMode);
			setHaveCar=(LinearLayout)findViewById(R.id.setHaveCar);
			// Each row opens a list dialog or a nested text dialog from onClick.
			setSex.setOnClickListener(this);
			setTgogetherMode.setOnClickListener(this);
			setTime.setOnClickListener(this);
			setAge.setOnClickListener(this);
			setHaveCar.setOnClickListener(this);
			
		}else if(st.equals("设置日期")){
			 setDialogContentView(R.layout.choose_birthday_dialog);
			 setTitleLineVisibility(View.GONE);
			 btnSure = (Button) findViewById(R.id.btnSure_birthday);
			 btnSure.setOnClickListener(this);
			 myBirthday=(DatePicker)findViewById(R.id.my_date);
			 ca=Calendar.getInstance(); 
			 // Only the month is zero-padded; the day is not. monthOfYear 2 becomes "03" while
			 // dayOfMonth 5 stays "5". Calendar months start at zero, hence the +1.
			 birthday=ca.get(Calendar.YEAR)+"-"+((ca.get(Calendar.MONTH)+1<10)?"0"+(ca.get(Calendar.MONTH)+1):(ca.get(Calendar.MONTH)+1))+"-"+ca.get(Calendar.DAY_OF_MONTH);
			 myBirthday.init(ca.get(Calendar.YEAR), ca.get(Calendar.MONTH),
					 ca.get(Calendar.DAY_OF_MONTH), new OnDateChangedListener() {
				@Override
				public void onDateChanged(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {
					// Keeps birthday in step with the picker so the confirm button reports the
					// last shown date.
					ca.set(year, monthOfYear, dayOfMonth);
					birthday=year+"-"+((monthOfYear+1<10)?"0"+(monthOfYear+1):(monthOfYear+1))+"-"+dayOfMonth;
				}
			});
		}else if(st.equals("设置性别")){
			 setDialogContentView(R.layout.choose_sex_dialog);
			setTitle("修改性别");
			setTitleLineVisibility(View.GONE);
			// Both buttons report their own label through OnBirthdayDialogClickListener, so the
			// caller receives the chosen text, not an index.
			btnSure = (Button) findViewById(R.id.btnNan);
			btnSure.setOnClickListener(this);
			btnCancel = (Button) findViewById(R.id.btnNv);
			btnCancel.setOnClickListener(this);
		}else if(st.equals("选择文章类型")){
			 setDialogContentView(R.layout.choose_sex_dialog);
			setTitle("选择文章类型");
			setTitleLineVisibility(View.GONE);
			btnSure = (Button) findViewById(R.id.btnNan);
			btnSure.setOnClickListener(this);
			btnCancel = (Button) findViewById(R.id.btnNv);
			btnCancel.setOnClickListener(this);
			btnSure.setText("游记");
			btnCancel.setText("攻略");
		}else if(st.equals("省总代招商联系人")){
			setDialogContentView(R.layout.feature_join);
			setTitle("省总代招商联系人");
			setTitleLineVisibility(View.GONE);
			ivQQ=(ImageView)findViewById(R.id.ivQQ);
			ivPhone=(ImageView)findViewById(R.id.ivPhone);
			ivMail=(ImageView)findViewById(R.id.ivMail);
			ivQQ.setOnClickListener(this);
			ivPhone.setOnClickListener(this);
			ivMail.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// The base class sees every click first; the switch below only adds behavior per view id.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.setSex:
			// The number given to OnSimpleListItemClickListener tells it which row and which list
			// the picked position belongs to: 2 car, 3 sex, 4 together way.
			setTimeDialog=new SimpleListDialog(context);
			setTimeDialog.setTitle("性别");
			setTimeDialog.setTitleLineVisibility(View.GONE);
			setTimeDialog.setAdapter(new SimpleListDialogAdapter(context, sexs));
			setTimeDialog.setOnSimpleListItemClickListener(new OnSimpleListItemClickListener(3));
			setTimeDialog.show();
			break;
		case R.id.btnSure_birthday:
			onBirthdayDialogClickListener.OnOkClick(birthday);
			break;
		case R.id.setTime:
			setText(v);
			break;
		case R.id.setHaveCar:
			setTimeDialog=new SimpleListDialog(context);
			setTimeDialog.setTitle("是否有车");
			setTimeDialog.setTitleLineVisibility(View.GONE);
			setTimeDialog.setAdapter(new EntityListDialogAdapter(application,context, carList));
			setTimeDialog.setOnSimpleListItemClickListener(new OnSimpleListItemClickListener(2));
			setTimeDialog.show();
			break;
		case R.id.setGogetherMode:
			setTimeDialog=new SimpleListDialog(context);
			setTimeDialog.setTitle("结伴方式");
			setTimeDialog.setTitleLineVisibility(View.GONE);
			setTimeDialog.setAdapter(new EntityListDialogAdapter(application,context, togetherWay));
			setTimeDialog.setOnSimpleListItemClickListener(new OnSimpleListItemClickListener(4));
			setTimeDialog.show();
			break;
		case R.id.btnSure1:
			// The third argument, interval, is always passed as "".
			onTogetherDialogClickListener.OnOkClick(sex,dayId,"",carId,togetherWayId);
			break;
		case R.id.btnCancel1:
			onTogetherDialogClickListener.OnCancelClick();
			break;
		case R.id.btnSure:
			String resultSt = "";
			String resultPhone="";
			// Rating dialogs report the comment text and the star count through the two-value
			// listener instead of the branches below.
			if(st!=null&&st.equals("打分")){
				onDialogTwoClickListener.OnOkClick(""+username.getText().toString(), ""+starNum);
				break; // 打分已回调过，不能再以空内容回调一次（会重复提交一条空评论）
			}else if(st!=null&&st.equals("年龄")){
				// The age title hides the main input, so the value comes from the separate age
				// field.
				resultSt = uage.getText().toString();
			}else{
				resultSt = username.getText().toString();
				resultPhone=userPhone.getText().toString();
			}
			// Both listeners are called when both are set. The two-value one also receives the
			// phone field's text, which is "" for the age title.
			if (clickListener != null) {
				clickListener.OnOkClick(resultSt);
			}
			if (onDialogTwoClickListener!= null) {
				onDialogTwoClickListener.OnOkClick(resultSt,resultPhone);
			}
			break;
		case R.id.btnCancel:
			// Cancel follows the same routing as confirm: rating dialogs tell the two-value
			// listener, all others the single-value one.
			if(st!=null&&st.equals("打分")){
				if (onDialogTwoClickListener!= null) {
					onDialogTwoClickListener.OnCancelClick();
				}
			}else{
				if (clickListener != null) {
					clickListener.OnCancelClick();
				}
			}
			break;
		case R.id.btnNan:
			onBirthdayDialogClickListener.OnOkClick(btnSure.getText().toString());
			break;
		case R.id.btnNv:
			onBirthdayDialogClickListener.OnOkClick(btnCancel.getText().toString());
			break;
		// These ids belong to the MessageDialogs built in ivPhone and ivMail, which were given
		// this class as their click listener. A showing phone dialog means the confirm came from
		// it; otherwise it is taken to be the mail dialog.
		case R.id.dialog_generic_btn_button1:
			if(phoneDialog!=null&&phoneDialog.isShowing()){
				phoneDialog.dismiss();
				DeviceUtils.callPhone(context, "13800000000");
			}else{
				mailDialog.dismiss();
				DeviceUtils.sendMail(context, "contact@mail.example");
			}
			break;
		case R.id.dialog_generic_btn_button2:
			// Either dialog may never have been created, so each is checked before it is
			// dismissed.
			if(phoneDialog!=null){
				phoneDialog.dismiss();
			}
			if(mailDialog!=null){
				mailDialog.dismiss();
			}
			break;
		case R.id.ivPhone:
			ivPhone();
			break;
		case R.id.ivMail:
			ivMail();
			break;
		default:
			break;
		}
	}
	/**
	 * Expects a row whose first child is the label and whose second child shows the value. It
	 * opens a nested text dialog titled with the label and prefilled with the current value.
	 */
	public void setText(View v){
		LinearLayout layout=(LinearLayout)v;
		final TextView text=(TextView)layout.getChildAt(1);
		TextView text0=(TextView)layout.getChildAt(0);
		String title=text0.getText().toString();
		dialog = new ChooseDialog(context, title,text.getText().toString());
		dialog.setOnDialogClickListener(new OnDialogClickListener() {
			@Override
			public void OnOkClick(String st) {
				// An empty entry keeps the old value. Anything else replaces both the row text and
				// dayId.
				if(st != null&&!st.equals("")){
					text.setText(st);
					dayId=st;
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
	
	public void setOnDialogTwoClickListener(setOnDialogTwoClickListener onDialogTwoClickListener) {
		this.onDialogTwoClickListener = onDialogTwoClickListener;
	}
	public void setOnDialogClickListener(OnDialogClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void setOnBirthdayDialogClickListener(
			OnBirthdayDialogClickListener onBirthdayDialogClickListener) {
		this.onBirthdayDialogClickListener = onBirthdayDialogClickListener;
	}
	public void setOnTogetherDialogClickListener(
			OnTogetherDialogClickListener onTogetherDialogClickListener) {
		this.onTogetherDialogClickListener = onTogetherDialogClickListener;
	}
	/**
	 * Records the label of whichever compound button becomes checked; unchecking leaves sex
	 * unchanged.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			sex=buttonView.getText().toString();
		}
	}
	/**
	 * Used by the rating dialog (text, star count) and by the plain confirm path (text, phone
	 * field).
	 */
	public interface setOnDialogTwoClickListener{
		void OnOkClick(String resultSt, String resultP);
		void OnCancelClick();
	}

	public interface OnDialogClickListener {
		void OnOkClick(String resultSt);
		void OnCancelClick();
	}

	/**
	 * Also receives the label of the button pressed in the two-button layouts, not only the date
	 * string.
	 */
	public interface OnBirthdayDialogClickListener {
		void OnOkClick(String birthday);
	}
	public interface OnTogetherDialogClickListener{
		void OnOkClick(String sex, String time,String interval,String carId,String wayId);
		void OnCancelClick();
	}
	 /**
	  * One instance per list dialog. x chooses which row and field the picked position updates; an
	  * unknown x only closes the dialog.
	  */
	 private class OnSimpleListItemClickListener implements onSimpleListItemClickListener {
		 int x=0;
		 public OnSimpleListItemClickListener( int x) {
			 this.x=x;
		}
		@Override
		public void onItemClick(int position) {
			switch (x) {
			case 2:
				TextView text0 = (TextView) setHaveCar.getChildAt(1);
				// The position comes from the same list the adapter showed, so it indexes carList
				// directly.
				WriteScenic scenic = (WriteScenic) carList.get(position);
				text0.setText(scenic.getName());
				carId=scenic.getId();
				break;
			case 3:
				TextView text1 = (TextView) setSex.getChildAt(1);
				text1.setText(sexs[position]);
				sex=sexs[position];
				break;
			case 4:
				TextView text2 = (TextView) setTgogetherMode.getChildAt(1);
				WriteScenic writeScenic=(WriteScenic)togetherWay.get(position);
				text2.setText(writeScenic.getName());
				togetherWayId=writeScenic.getId();
				break;
			default:
				break;
			}
			// setTimeDialog is the list dialog most recently opened from onClick, so this closes
			// the one that reported the pick.
			setTimeDialog.dismiss();
		}

	}
	 public void ivPhone() {
			// Passing this routes the message dialog's buttons back to onClick.
			phoneDialog = new MessageDialog(context, "提示", "是否要拨打电话","确定", "取消", true, true, false, this);
			phoneDialog.show();
		}


		public void ivMail() {
			mailDialog = new MessageDialog(context, "提示", "是否要发送邮件", "确定","取消", true, true, false, this);
			mailDialog.show();
		}
}
