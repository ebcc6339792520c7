/*
 * A full-screen filter popup for a nearby-companion search. It collects gender, age band, job, car
 * ownership, companion mode, starting city, destination text, departure date and up to five trip
 * intents. Each row is a RelativeLayout whose child 0 is the title and child 1 is the value label.
 * Tapping a row opens a dialog, and that dialog's callback updates both the row label and the
 * matching code field. Submit dismisses the popup and hands those fields to the inherited
 * mOnSubmitClickListener. onClick serves both the row taps and the buttons of the date picker and
 * the intent dialog.
 */
package com.vellebex.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellebex.BaseApplication;
import com.vellebex.BasePopupWindow;
import com.vellebex.R;
import com.vellebex.adapter.EntityJobListDialogAdapter;
import com.vellebex.adapter.EntityListDialogAdapter;
import com.vellebex.adapter.EntitySelectMostDialogAdapter;
import com.vellebex.dialog.ChooseDialog;
import com.vellebex.dialog.SearchFeatureDialog;
import com.vellebex.dialog.SimpleListDialog;
import com.vellebex.entity.DialogSelectMost;
import com.vellebex.entity.Entity;
import com.vellebex.entity.SelectJob;
import com.vellebex.entity.WriteScenic;
import com.vellebex.util.Utils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearByPopupWindow extends BasePopupWindow implements
		View.OnClickListener {
	private LinearLayout mLayoutRoot;
	private RadioGroup mRgGender;
	private Button mBtnSubmit;
	private Button mBtnCancel;
	private String sexId = "2";// 1是男 ０是女 2为不限

	private String daysId = "0";

	private String ageT = "9";// 年龄
	private String togetherWayId = "9";// 结伴方式
	private String car = "2";// 0 无车 1有车
	private String job = "0";// 职业

	/**
	 * Stays empty until a picked date passes Utils.checkUpate in the timeConfirm case; it is sent
	 * as-is on submit.
	 */
	private String times = "";// 时间

	/**
	 * Written only when an item is picked from the server-loaded scenic list; submit sends the
	 * destination label text, not this id.
	 */
	private String destination = "";// 目的地

	/**
	 * Starting city name from the SearchFeatureDialog callback; it is the second value passed on
	 * submit.
	 */
	private String city = "";

	/**
	 * Starts as "0", but any confirm of the intent dialog sets it to either a comma-joined id list
	 * or "". So after a confirm with only 不限 picked, submit sends "" rather than "0".
	 */
	private String intent = "0";// 意向

	private RelativeLayout setAge;

	private RelativeLayout setJob;

	private RelativeLayout setHaveCar;

	private RelativeLayout setTogetherMode;

	private RelativeLayout setStarting;

	private RelativeLayout setDestination;

	private RelativeLayout StartingTime;
	
	private RelativeLayout StartingIntent;

	protected TimePickerView pickerView;

	private SimpleListDialog mSimpleListDialog;

	protected Dialog timeDialog;

	/**
	 * Shared by the age, job, car and companion-mode dialogs; each row tap replaces it, and
	 * OnSimpleListItemClickListener dismisses whichever one it holds.
	 */
	private SimpleListDialog setTimeDialog;

	EntitySelectMostDialogAdapter typeAdapter;

	/**
	 * The ageT, togetherWayId, car and job defaults match the ids of the 不限 entries in these lists
	 * ("9", "9", "2", "0"), so an untouched row submits "no preference".
	 */
	List<Entity> ageList = new ArrayList<Entity>();

	List<Entity> togetherWay = new ArrayList<Entity>();

	List<Entity> carList = new ArrayList<Entity>();

	List<Entity> jobList = new ArrayList<Entity>();
	
	/**
	 * Multi-select intent options; onMostSelst treats index 0 as the 不限 entry, so that entry must
	 * stay first.
	 */
	List<Entity> intentList = new ArrayList<Entity>();

	/**
	 * Filled by getScenicDatas; indexes match the positions shown in the destination dialog.
	 */
	List<Entity> scenicList = new ArrayList<Entity>();
	
	public interface setAgeClickListener {
	}

	ChooseDialog dialog;

	/**
	 * Stored by setOnDestinationListnener; nothing in this class calls it.
	 */
	setDestination sd;

	Context context;

	BaseApplication application;

	/**
	 * Inflates the filter layout at full width and height and fills the fixed option lists. The
	 * context is later cast to Activity for the date picker, so it must be an Activity.
	 */
	public NearByPopupWindow(BaseApplication application, Context context) {
		super(LayoutInflater.from(context).inflate(
				R.layout.include_dialog_nearby_filter, null),
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.setAnimationStyle(R.style.Popup_Animation_PushDownUp);
		this.context = context;
		this.application = application;
		intentList.clear();
        intentList.add(new DialogSelectMost("不限", false,"0"));
        intentList.add(new DialogSelectMost("观景游", false,"29"));
        intentList.add(new DialogSelectMost("爬山游", false,"2"));
        intentList.add(new DialogSelectMost("亲子游", false,"30"));
        intentList.add(new DialogSelectMost("温泉游", false,"10"));
        intentList.add(new DialogSelectMost("漂流游", false,"13"));
        intentList.add(new DialogSelectMost("祈福游", false,"16"));
        intentList.add(new DialogSelectMost("夜生活游", false,"31"));
        intentList.add(new DialogSelectMost("影视游", false,"32"));
        intentList.add(new DialogSelectMost("DIY", false,"33"));
        intentList.add(new DialogSelectMost("酒吧游", false,"34"));
        intentList.add(new DialogSelectMost("摄影游", false,"3"));
        intentList.add(new DialogSelectMost("采摘游", false,"11"));
        intentList.add(new DialogSelectMost("垂钓游", false,"9"));
        intentList.add(new DialogSelectMost("滑雪游", false,"20"));
        intentList.add(new DialogSelectMost("娱乐游", false,"25"));
        intentList.add(new DialogSelectMost("海边游", false,"35"));
        intentList.add(new DialogSelectMost("划船游", false,"12"));
        intentList.add(new DialogSelectMost("相亲游", false,"36"));
        intentList.add(new DialogSelectMost("探险游", false,"1"));
        intentList.add(new DialogSelectMost("骑行游", false,"4"));
        intentList.add(new DialogSelectMost("拼车游", false,"5"));
        intentList.add(new DialogSelectMost("拼房游", false,"6"));
        intentList.add(new DialogSelectMost("拼餐游", false,"7"));
        intentList.add(new DialogSelectMost("帐篷游", false,"8"));
        intentList.add(new DialogSelectMost("道教游", false,"14"));
        intentList.add(new DialogSelectMost("佛教游", false,"15"));
        intentList.add(new DialogSelectMost("探洞游", false,"17"));
        intentList.add(new DialogSelectMost("挖掘游", false,"18"));
        intentList.add(new DialogSelectMost("赛事游", false,"19"));
        intentList.add(new DialogSelectMost("极地游", false,"21"));
        intentList.add(new DialogSelectMost("徒步游", false,"22"));
        intentList.add(new DialogSelectMost("潜水游", false,"23"));
        intentList.add(new DialogSelectMost("攀岩游", false,"24"));
        intentList.add(new DialogSelectMost("篝火游", false,"26"));
        intentList.add(new DialogSelectMost("烧烤游", false,"27"));
        intentList.add(new DialogSelectMost("水上游", false,"28"));
        intentList.add(new DialogSelectMost("文化游", false,"37"));
        intentList.add(new DialogSelectMost("越野游", false,"38"));
        intentList.add(new DialogSelectMost("音乐游", false,"39"));
        intentList.add(new DialogSelectMost("沙龙游", false,"40"));
        intentList.add(new DialogSelectMost("步行游", false,"41"));
        intentList.add(new DialogSelectMost("考古游", false,"42"));
        intentList.add(new DialogSelectMost("狩猎游", false,"43"));
        intentList.add(new DialogSelectMost("滑翔游", false,"44"));
        intentList.add(new DialogSelectMost("跳伞游", false,"45"));
        intentList.add(new DialogSelectMost("蹦极游", false,"46"));
        intentList.add(new DialogSelectMost("拓展训练", false,"47"));
        intentList.add(new DialogSelectMost("极限运动", false,"48"));
        intentList.add(new DialogSelectMost("电子竞技", false,"49"));
        intentList.add(new DialogSelectMost("赛车竞技", false,"50"));
        intentList.add(new DialogSelectMost("桌游竞技", false,"51"));
		ageList.clear();
		// Each WriteScenic pairs a display name with the code sent on submit.
		ageList.add(new WriteScenic("不限", "9"));
		ageList.add(new WriteScenic("18-25岁", "0"));
		ageList.add(new WriteScenic("26-35岁", "1"));
		ageList.add(new WriteScenic("36-45岁", "2"));
		ageList.add(new WriteScenic("46-55岁", "3"));
		ageList.add(new WriteScenic("55岁以上", "4"));

		togetherWay.clear();
		togetherWay.add(new WriteScenic("不限", "9"));
		togetherWay.add(new WriteScenic("单人结伴", "0"));
		togetherWay.add(new WriteScenic("家庭结伴", "1"));
		togetherWay.add(new WriteScenic("多人结伴", "2"));
		togetherWay.add(new WriteScenic("旅行社组织", "3"));

		carList.clear();
		carList.add(new WriteScenic("不限", "2"));
		carList.add(new WriteScenic("无车", "0"));
		carList.add(new WriteScenic("有车", "1"));

		jobList.clear();
		// SelectJob takes a one-character tag, the id and the full job name; the job dialog shows
		// getJobName and submit sends getId.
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
	}

	@Override
	public void initViews() {
		// Every row listens through this popup's onClick, which switches on the view id.
		StartingIntent = (RelativeLayout) findViewById(R.id.StartingIntent);
		mLayoutRoot = (LinearLayout) findViewById(R.id.dialog_nearby_layout_root);
		mRgGender = (RadioGroup) findViewById(R.id.dialog_nearby_rg_gender);
		mBtnSubmit = (Button) findViewById(R.id.dialog_nearby_btn_submit);
		mBtnCancel = (Button) findViewById(R.id.dialog_nearby_btn_cancel);
		
		setAge = (RelativeLayout) findViewById(R.id.setAge);
		setJob = (RelativeLayout) findViewById(R.id.setJob);
		setHaveCar = (RelativeLayout) findViewById(R.id.setHaveCar);
		setTogetherMode = (RelativeLayout) findViewById(R.id.setTogetherMode);
		setStarting = (RelativeLayout) findViewById(R.id.setStarting);
		setDestination = (RelativeLayout) findViewById(R.id.setDestination);
		StartingTime = (RelativeLayout) findViewById(R.id.StartingTime);

		// The destination row's value label. Submit reads its text directly, so typed destination
		// text reaches the listener even when destination is empty.
		setDestinationText = (TextView) setDestination.getChildAt(1);

		setAge.setOnClickListener(this);
		setJob.setOnClickListener(this);
		setHaveCar.setOnClickListener(this);
		setTogetherMode.setOnClickListener(this);
		setStarting.setOnClickListener(this);
		setDestination.setOnClickListener(this);
		StartingTime.setOnClickListener(this);
		StartingIntent.setOnClickListener(this);
	}

	@Override
	public void initEvents() {
		// A tap on the root area that no child consumes closes the popup without submitting.
		mLayoutRoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		mBtnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses before notifying. The listener receives, in order: gender, city,
				// destination text, age, job, car, companion mode, date and intent.
				dismiss();
				if (mOnSubmitClickListener != null) {
					mOnSubmitClickListener.onClick(sexId, city,
							setDestinationText.getText().toString(), ageT, job,
							car, togetherWayId,times,intent);
				}
			}
		});
		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		mRgGender
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (R.id.dialog_nearby_rb_gender_all == checkedId) {
							sexId = "2";
						} else if (R.id.dialog_nearby_rb_gender_male == checkedId) {
							sexId = "1";
						} else if (R.id.dialog_nearby_rb_gender_female == checkedId) {
							sexId = "0";
						}
					}
				});
	}

	@Override
	public void init() {
		// Needs mRgGender from initViews. If initEvents has already attached the change listener,
		// this also sets sexId to "2", which is its default anyway.
		mRgGender.check(R.id.dialog_nearby_rb_gender_all);
	}

	/**
	 * Opens a ChooseDialog titled with the row's child 0 text and prefilled with its child 1 text.
	 * OK with a null or empty string keeps the old label.
	 */
	public void setText(View v) {
		final RelativeLayout layout = (RelativeLayout) v;
		final TextView text = (TextView) layout.getChildAt(1);
		final TextView text0 = (TextView) layout.getChildAt(0);
		String title = text0.getText().toString();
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
	 * Assigned only by showIntentDialog; the intent confirm case dismisses it, so that button is
	 * only wired once this dialog exists.
	 */
	SimpleListDialog simpleListDialog;
	@Override
	public void onClick(View v) {
		// Besides the row ids, this also handles timeCancel and timeConfirm, because the popup is
		// passed to TimePickerView as its listener. It also handles the intent dialog's first
		// button, bound through setButton1.
		switch (v.getId()) {
		case R.id.setHaveCar:
			// Uses selector 7 so the shared item listener writes the choice into car and the car
			// row label.
			setTimeDialog = new SimpleListDialog(context);
			setTimeDialog.setTitle("他是否有车");
			setTimeDialog.setTitleLineVisibility(View.GONE);
			setTimeDialog.setAdapter(new EntityListDialogAdapter(application, context,
					carList));
			setTimeDialog
					.setOnSimpleListItemClickListener(new OnSimpleListItemClickListener(
							7));
			setTimeDialog.show();
			break;

		case R.id.setAge:
			setTimeDialog = new SimpleListDialog(context);
			setTimeDialog.setTitle("年龄");
			setTimeDialog.setTitleLineVisibility(View.GONE);
			setTimeDialog.setAdapter(new EntityListDialogAdapter(application, context,
					ageList));
			setTimeDialog
					.setOnSimpleListItemClickListener(new OnSimpleListItemClickListener(
							1));
			setTimeDialog.show();
			break;
		case R.id.setJob:
			setTimeDialog = new SimpleListDialog(context);
			setTimeDialog.setTitle("职业");
			setTimeDialog.setTitleLineVisibility(View.GONE);
			setTimeDialog.setAdapter(new EntityJobListDialogAdapter(application, context,
					jobList));
			setTimeDialog
					.setOnSimpleListItemClickListener(new OnSimpleListItemClickListener(
							6));
			setTimeDialog.show();
			break;
		case R.id.setStarting:
			// Mode 3 and a title for the starting-place search; only the city name is kept, and
			// the id argument is ignored.
			searchFeatureDialog = new SearchFeatureDialog(application,context, 3,
					"出发地点");
			searchFeatureDialog
					.setOnCityClickListener(new SearchFeatureDialog.onCitySelectListener() {

						@Override
						public void onCityClick(String city,String id) {
							TextView textView = (TextView) setStarting
									.getChildAt(1);
							textView.setText(city);
							NearByPopupWindow.this.city = city;
						}
					});
			searchFeatureDialog.show();
			break;
		case R.id.setDestination:
			// The destination row is free text through setText, not the scenic list loaded by
			// getScenicDatas.
			setText(v);
			break;
		case R.id.setTogetherMode:
			setTimeDialog = new SimpleListDialog(context);
			setTimeDialog.setTitle("结伴方式");
			setTimeDialog.setTitleLineVisibility(View.GONE);
			setTimeDialog.setAdapter(new EntityListDialogAdapter(application, context,
					togetherWay));
			setTimeDialog
					.setOnSimpleListItemClickListener(new OnSimpleListItemClickListener(
							8));
			setTimeDialog.show();
			break;
		case R.id.StartingIntent:
			showIntentDialog();
			break;	
		case R.id.StartingTime:
			// Casting context to Activity throws ClassCastException if the popup was built with a
			// non-Activity context.
			pickerView = new TimePickerView(context, (Activity) context, this,
					true, false, true);
			// Limits the year wheel to 2015 through 2115.
			pickerView.setStarAndEnd(2015, 2115);
			timeDialog = Utils.getMenuDialog((Activity) context,
					pickerView.getView());
			timeDialog.show();
			break;
		case R.id.timeCancel:
			if (timeDialog != null) {
				timeDialog.dismiss();
			}
			break;
		// Confirm for the multi-select intent dialog. It joins flagged names for the label and
		// flagged ids for intent. Example: 观景游 and 爬山游 flagged gives the label "观景游,爬山游" and
		// intent "29,2". If only 不限 is flagged, intent becomes "" and the label reads 不限. If
		// nothing is flagged, the label reads 不限 and intent becomes "".
		case R.id.dialog_generic_btn_button1:
			String ser = "不限";
			intent = "";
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
					if(st.toString().equals("不限,")){
						intent = "";
					}else{
						ser = st.substring(0, st.length() - 1);
						intent = st1.substring(0, st1.length() - 1);
					}
				}
			}

			TextView te = (TextView) StartingIntent.getChildAt(1);
			te.setText(ser);

			// Closes the intent dialog whether or not anything was chosen. The flags stay in
			// intentList, so reopening shows the same choices.
			simpleListDialog.dismiss();
			break;
		case R.id.timeConfirm:
			// Round-trips the wheel's time through the yyyy-MM-dd pattern, so times is always a
			// bare date string such as "2016-05-01".
			Date date = null;
			try {
				date = Utils.dateFormat(pickerView.wheelMain.getTime(),
						"yyyy-MM-dd");
			} catch (ParseException e) {
				e.printStackTrace();
			}
			String da = Utils.dateFormat(date, "yyyy-MM-dd");
				// When the check rejects the date, the row label and times keep their previous
				// values and a toast reports it.
				if (Utils.checkUpate(da)) {
					TextView text = (TextView) StartingTime.getChildAt(1);
					text.setText(da);
					this.times = da;
				} else {
					Utils.showShortToast(context, "时间已过期");
				}
			if (timeDialog != null) {
				timeDialog.dismiss();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * One listener class serves four single-choice dialogs. The selector x (1 age, 6 job, 7 car, 8
	 * companion mode) picks which list, label and code field the clicked position updates.
	 */
	private class OnSimpleListItemClickListener implements
			SimpleListDialog.onSimpleListItemClickListener {

		int x = 0;

		public OnSimpleListItemClickListener(int x) {
			this.x = x;
		}

		@Override
		public void onItemClick(int position) {
			switch (x) {
			case 1:
				TextView text = (TextView) setAge.getChildAt(1);
				WriteScenic scenic = (WriteScenic) ageList.get(position);
				String st = scenic.getName();
				text.setText(st);
				ageT = scenic.getId();
				break;
			case 6:
				TextView text2 = (TextView) setJob.getChildAt(1);
				SelectJob selectJob = (SelectJob) jobList.get(position);
				String st1 = selectJob.getJobName();
				text2.setText(st1);
				job = selectJob.getId();
				break;
			case 7:
				TextView text3 = (TextView) setHaveCar.getChildAt(1);
				WriteScenic scenic3 = (WriteScenic) carList.get(position);
				String st3 = scenic3.getName();
				text3.setText(st3);
				car = scenic3.getId();
				break;

			case 8:
				TextView text4 = (TextView) setTogetherMode.getChildAt(1);
				WriteScenic scenic4 = (WriteScenic) togetherWay.get(position);
				String st4 = scenic4.getName();
				text4.setText(st4);
				togetherWayId = scenic4.getId();
				break;
			default:
				break;
			}
			// Dismisses through the shared field, which is the dialog opened most recently by a
			// row tap.
			setTimeDialog.dismiss();
		}
	}

	/**
	 * Sets the destination label and id from the loaded scenic list; unlike the other
	 * single-choice listener, it does not dismiss its dialog.
	 */
	private class ListOnSimpleListItemClickListener implements
			SimpleListDialog.onSimpleListItemClickListener {
		@Override
		public void onItemClick(int position) {
			WriteScenic scenic = (WriteScenic) scenicList.get(position);
			String st = scenic.getName();
			TextView textView = (TextView) setDestination.getChildAt(1);
			textView.setText(st);
			destination = scenic.getId();
		}
	}

	/**
	 * Clears scenicList and shows a loading dialog, then posts f=10 with a ten-second timeout. The
	 * response must be a JSON array of objects with id and name, which are turned into WriteScenic
	 * items. The destination dialog is built and shown only on success. On failure, a toast is
	 * shown and the loading dialog is closed.
	 */
	public void getScenicDatas() {
		scenicList.clear();
		Utils.showLoadingDialog(context);
		AjaxParams params = new AjaxParams();
		params.put("f", "10");
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(1000 * 10);
		fh.post("http://203.0.113.1:9000/driving/serviceController.do?action&", params,
				new AjaxCallBack<Object>() {
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						Utils.showShortToast(context, "获取景点信息失败");
						Utils.dismissLoadingDialog();
					}

					@Override
					public void onSuccess(Object o) {
						String json = o.toString();
						// If an element is malformed, parsing stops there; the items added before
						// it stay, and the dialog still opens with that partial list.
						try {
							JSONArray jsonArray = new JSONArray(json);
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray
										.getJSONObject(i);
								String id = jsonObject.getString("id");
								String name = jsonObject.getString("name");
								WriteScenic scenic = new WriteScenic(name, id);
								scenicList.add(scenic);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						mSimpleListDialog = new SimpleListDialog(context);
						mSimpleListDialog.setTitle("目的地");
						mSimpleListDialog.setTitleLineVisibility(View.GONE);
						mSimpleListDialog.setAdapter(new EntityListDialogAdapter(application,
								context, scenicList));
						mSimpleListDialog
								.setOnSimpleListItemClickListener(new ListOnSimpleListItemClickListener());
						mSimpleListDialog.show();
						// The loading dialog is closed on the success path too, after the list
						// dialog is shown.
						Utils.dismissLoadingDialog();
					}
				});
	}
	
	/**
	 * Replaced on every starting-place tap.
	 */
	public SearchFeatureDialog searchFeatureDialog;

	public void setOnDestinationListnener(setDestination sd) {
		this.sd = sd;
	}

	public interface setDestination {
		public void getDestination(View v);
	}

	/**
	 * Builds a fresh dialog each time over the same intentList, so earlier flags carry over. Its
	 * confirm button is routed to this popup's onClick.
	 */
	private void showIntentDialog() {
		simpleListDialog = new SimpleListDialog(context);
		simpleListDialog.setTitle("选择结伴目的（可多选）");
		simpleListDialog.setTitleLineVisibility(View.GONE);
		typeAdapter = new EntitySelectMostDialogAdapter(application, context, intentList);
		simpleListDialog.setAdapter(typeAdapter);
		simpleListDialog
				.setOnMostItemClickListener(new SimpleListDialog.onMostSelectClickListener() {

					@Override
					public void onMostSelst(int position) {
						// Entries are flagged in place; each remove and re-add at the same index
						// leaves the list order unchanged.
						DialogSelectMost selectMost = (DialogSelectMost) intentList
								.get(position);
						// Selecting "不限" clears every other choice
						if (position == 0 && !selectMost.isFlag()) {
							for (int i = 0; i < intentList.size(); i++) {
								DialogSelectMost ds = (DialogSelectMost) intentList
										.get(i);
								if (i == 0) {
									ds.setFlag(true);
								} else {
									ds.setFlag(false);
								}
								// This reinsertion at index i changes neither order nor contents,
								// because ds is the element just read from i.
								intentList.remove(i);
								intentList.add(i, ds);
							}
							typeAdapter.notifyDataSetChanged();
							return;
						}
						// Any tap other than choosing an unflagged 不限 first unflags 不限. Tapping 不限
						// while it is already flagged unflags it, then re-flags it below, because
						// the count of other flags is 0.
						DialogSelectMost selectMost2 = (DialogSelectMost) intentList
								.get(0);
						selectMost2.setFlag(false);
						intentList.remove(0);
						intentList.add(0, selectMost2);

						// Counts the flags still set after 不限 was cleared. Example: with five
						// intents flagged, a sixth tap gives x = 5, so a toast appears and nothing
						// changes; a tap on one of the five unflags it.
						if (!selectMost.isFlag()) {
							int x = 0;
							for (int i = 0; i < intentList.size(); i++) {
								DialogSelectMost ds = (DialogSelectMost) intentList
										.get(i);
								if (ds.isFlag()) {
									x++;
								}
							}
							if (x >= 5) {
								Utils.showShortToast(NearByPopupWindow.this.context, "最多选择五个选项");
							} else {
								selectMost.setFlag(true);
							}
						} else {
							selectMost.setFlag(false);
						}
						// Puts the same object back at its position, then refreshes the adapter so
						// the checkmarks match the flags.
						intentList.remove(position);
						intentList.add(position, selectMost);
						typeAdapter.notifyDataSetChanged();
					}
				});
		// The confirm button goes to the dialog_generic_btn_button1 case in onClick, which builds
		// the label and the intent ids.
		simpleListDialog.setButton1("确定", this);
		simpleListDialog.show();
	}
	
	/**
	 * Assigned in initViews from the destination row's child 1; reading it before initViews runs
	 * would throw a NullPointerException.
	 */
	public TextView setDestinationText;
}
