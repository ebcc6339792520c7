/*
 * Full-screen popup for choosing guide search filters: gender, age band, star level, guide name,
 * region and one or more service types. Each choice is shown in the second child TextView of its
 * row and is also kept in a string field; the defaults ("2", "9", "0" and empty strings) mean no
 * restriction. The constructor builds the option lists and the region dialog, initViews looks up
 * the views, and initEvents and init use them, so initViews must run first. The submit button
 * passes all eight current values to the registered listener and then closes the popup.
 */
package com.vellebex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.vellebex.BaseApplication;
import com.vellebex.BasePopupWindow;
import com.vellebex.R;
import com.vellebex.adapter.EntityListDialogAdapter;
import com.vellebex.adapter.EntitySelectMostDialogAdapter;
import com.vellebex.dialog.ChooseDialog;
import com.vellebex.dialog.SearchCityDialog;
import com.vellebex.dialog.SimpleListDialog;
import com.vellebex.entity.DialogSelectMost;
import com.vellebex.entity.Entity;
import com.vellebex.entity.WriteScenic;

import java.util.ArrayList;
import java.util.List;

public class SeachGuidePopupWindow extends BasePopupWindow implements
		View.OnClickListener {

	/**
	 * Receives the filter values on submit; while it is null, submit only dismisses the popup.
	 */
	onAllDataGetClickListener allDataGetClickListener;
	/**
	 * 男女区分
	 */
	private RadioGroup mRgGender;
	/**
	 * 确定按钮
	 */
	private Button mBtnSubmit;
	/**
	 * 取消按钮
	 */
	private Button mBtnCancel;

	/**
	 * 整布局对象
	 */
	private LinearLayout mLayoutRoot;

	private LinearLayout setAge;

	private LinearLayout setLv;

	private LinearLayout setName;

	private LinearLayout setAds;

	private LinearLayout setService;

	/**
	 * 性别区间1：男性 0：女性 2：男女都可以
	 */
	private String sexId = "2";

	/**
	 * Shared by the age and level pickers and replaced on each click, so the item listener always
	 * dismisses the most recently opened one.
	 */
	private SimpleListDialog setTimeDialog;

	/**
	 * 讲解员名
	 */
	private String nameT = "";

	/**
	 * 筛选年龄
	 */
	private String ageT = "9";

	/**
	 * 筛选等级
	 */
	private String lvT = "0";
	/**
	 * 服务项目
	 */
	private String serviceT = "";

	/**
	 * 区域显示文字
	 */
	private String servicePC = "";

	/**
	 * 区域选择 省 市 区
	 */
	private String province = "";
	/**
	 * Set by the region callback, where a "不限" choice is stored as an empty string.
	 */
	private String city = "";
	private String district = "";
	/**
	 * Shows the comma-joined names of the chosen services, or "不限".
	 */
	private TextView setServiceDatas;

	/**
	 * 年龄选择集合
	 */
	private List<Entity> ageList = new ArrayList<Entity>();
	/**
	 * 等级
	 */
	private List<Entity> lvList = new ArrayList<Entity>();
	/**
	 * 服务项目
	 */
	private List<Entity> serviceList = new ArrayList<Entity>();
	ChooseDialog dialog;
	/**
	 * The service dialog; the dialog_generic_btn_button1 branch of onClick dismisses it, so that
	 * branch runs only after setService has created it.
	 */
	SimpleListDialog simpleListDialog;
	Context context;
	BaseApplication application;

	public SeachGuidePopupWindow() {
		super();
	}

	public SeachGuidePopupWindow(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public SeachGuidePopupWindow(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * Adapter over serviceList, notified after each change to the selection flags.
	 */
	EntitySelectMostDialogAdapter typeAdapter;

	List<Entity> scenicList = new ArrayList<Entity>();

	/**
	 * Inflates the layout at full width and height and fills the option lists with label and id
	 * pairs, where the id is the value sent on submit. For example, picking "26-30岁" sets ageT to
	 * "1", and the service entry "不限" has an empty id.
	 */
	public SeachGuidePopupWindow(BaseApplication application, Context context) {
		super(LayoutInflater.from(context).inflate(R.layout.pup_seach_guide, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		setAnimationStyle(R.style.Popup_Animation_PushDownUp);
		this.context = context;
		this.application = application;
		ageList.clear();
		ageList.add(new WriteScenic("不限", "9"));
		ageList.add(new WriteScenic("18-25岁", "0"));
		ageList.add(new WriteScenic("26-30岁", "1"));
		ageList.add(new WriteScenic("31-35岁", "2"));
		ageList.add(new WriteScenic("36-40岁", "3"));
		ageList.add(new WriteScenic("41-45岁", "4"));
		ageList.add(new WriteScenic("46-50岁", "5"));
		ageList.add(new WriteScenic("50岁以上", "6"));
		lvList.clear();

		lvList.add(new WriteScenic("不限", "0"));
		lvList.add(new WriteScenic("一星", "1"));
		lvList.add(new WriteScenic("二星", "2"));
		lvList.add(new WriteScenic("三星", "3"));
		lvList.add(new WriteScenic("四星", "4"));
		lvList.add(new WriteScenic("五星", "5"));

		serviceList.clear();
		serviceList.add(new DialogSelectMost("不限", false, ""));
		serviceList.add(new DialogSelectMost("导游", false, "0"));
		serviceList.add(new DialogSelectMost("导购", false, "1"));
		serviceList.add(new DialogSelectMost("导住", false, "2"));
		serviceList.add(new DialogSelectMost("导娱", false, "3"));
		serviceList.add(new DialogSelectMost("导吃", false, "4"));
		serviceList.add(new DialogSelectMost("导路", false, "5"));

		// Created once and reused on every click of the region row. The callback stores "不限" as an
		// empty string at each level and shortens the shown text.
		searchFeatureDialog = new SearchCityDialog(context, false, "16");
		searchFeatureDialog
				.setOnProvinceAndCityClickListener(new SearchCityDialog.onProvinceAndCitySelectListener() {

					@Override
					public void onCityClick(String host, String province,
							String city, String county, String number,
							String id) {
						// The second child of the region row holds the shown region text.
						TextView text = (TextView) setAds.getChildAt(1);
						String st = province + city + county;

						if (province.equals("不限")) {
							SeachGuidePopupWindow.this.province = "";
						} else {
							SeachGuidePopupWindow.this.province = province;
						}
						if (city.equals("不限")) {
							SeachGuidePopupWindow.this.city = "";
						} else {
							SeachGuidePopupWindow.this.city = city;
						}
						if (county.equals("不限")) {
							SeachGuidePopupWindow.this.district = "";
						} else {
							SeachGuidePopupWindow.this.district = county;
						}

						// The county check runs before the city check, so a city of "不限" always
						// shortens the text to the province alone. For example, P with "不限" and
						// "不限" shows "P", while P, C and "不限" shows "PC".
						if (county
								.equals("不限")) {
							st = province + city;
						}

						if (city.equals("不限")) {
							st = province;
						}

						servicePC = st;

						text.setText(st);
					}
				});
	}

	public SearchCityDialog searchFeatureDialog;

	/**
	 * Looks up every view used later and routes row clicks to this class's onClick.
	 */
	@Override
	public void initViews() {

		setServiceDatas = (TextView) findViewById(R.id.setServiceDatas);

		mLayoutRoot = (LinearLayout) findViewById(R.id.dialog_nearby_layout_root);
		mRgGender = (RadioGroup) findViewById(R.id.dialog_nearby_rg_gender);
		mBtnSubmit = (Button) findViewById(R.id.dialog_nearby_btn_submit);
		mBtnCancel = (Button) findViewById(R.id.dialog_nearby_btn_cancel);

		setAge = (LinearLayout) findViewById(R.id.setAge);
		setLv = (LinearLayout) findViewById(R.id.setLv);
		setName = (LinearLayout) findViewById(R.id.setName);
		setAds = (LinearLayout) findViewById(R.id.setAds);
		setService = (LinearLayout) findViewById(R.id.setService);
		setAge.setOnClickListener(this);
		setLv.setOnClickListener(this);
		setName.setOnClickListener(this);
		setAds.setOnClickListener(this);
		setService.setOnClickListener(this);

		setAge.setOnClickListener(this);
	}

	@Override
	public void initEvents() {
		// A tap on the root layout closes the popup without reporting any values.
		mLayoutRoot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		mBtnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unchanged filters are reported with their default values.
				if (allDataGetClickListener != null) {
					allDataGetClickListener.allDatas(sexId, ageT, lvT, nameT,
							province, city, district, serviceT);
				}
				dismiss();
			}
		});

		mBtnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// Maps the checked radio button to sexId: all is "2", male is "1" and female is "0".
		mRgGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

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
		// Checking "all" fires the change listener above, which sets sexId to "2".
		mRgGender.check(R.id.dialog_nearby_rb_gender_all);
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id. The service dialog's confirm button also arrives here because
		// setButton1 is given this listener.
		switch (v.getId()) {
		case R.id.setName:
			setText(v);
			break;

		case R.id.setAge:
			setTimeDialog = new SimpleListDialog(context);
			setTimeDialog.setTitle("年龄");
			setTimeDialog.setTitleLineVisibility(View.GONE);
			setTimeDialog.setAdapter(new EntityListDialogAdapter(application,
					context, ageList));
			setTimeDialog
					.setOnSimpleListItemClickListener(new OnSimpleListItemClickListener(
							1));
			setTimeDialog.show();
			break;

		// Joins the names and ids of the flagged services and strips the trailing comma. With 导游
		// and 导吃 flagged, the text becomes "导游,导吃" and serviceT becomes "0,4". If nothing is
		// flagged, or only "不限" is flagged, the text stays "不限" and serviceT is empty.
		case R.id.dialog_generic_btn_button1:
			String st = "不限";

			if (!serviceList.isEmpty()) {
				StringBuffer sB = new StringBuffer();
				StringBuffer sB2 = new StringBuffer();
				for (int i = 0; i < serviceList.size(); i++) {
					DialogSelectMost writeScenic = (DialogSelectMost) serviceList
							.get(i);
					if (writeScenic.isFlag()) {
						sB.append(writeScenic.getName() + ",");
						sB2.append(writeScenic.getId() + ",");
					}
				}

				if (sB.length() > 0) {
					if (sB.toString().equals("不限,")) {
						serviceT = "";
					} else {
						st = sB.substring(0, sB.length() - 1);
						serviceT = sB2.substring(0, sB2.length() - 1);
					}
				} else {
					serviceT = "";
				}
			}

			setServiceDatas.setText(st);
			simpleListDialog.dismiss();

			break;

		case R.id.setLv:
			setTimeDialog = new SimpleListDialog(context);
			setTimeDialog.setTitle("等级");
			setTimeDialog.setTitleLineVisibility(View.GONE);
			setTimeDialog.setAdapter(new EntityListDialogAdapter(application,
					context, lvList));
			setTimeDialog
					.setOnSimpleListItemClickListener(new OnSimpleListItemClickListener(
							2));
			setTimeDialog.show();
			break;
		case R.id.setAds:
			if (searchFeatureDialog != null) {
				searchFeatureDialog.show();
			}

			break;
		case R.id.setService:
			// A new dialog is built each time, but serviceList is reused, so the flags remain
			// between openings.
			simpleListDialog = new SimpleListDialog(context);
			simpleListDialog.setTitle("选择服务项目（可多选）");
			simpleListDialog.setTitleLineVisibility(View.GONE);
			typeAdapter = new EntitySelectMostDialogAdapter(application, context,
					serviceList);
			simpleListDialog.setAdapter(typeAdapter);
			simpleListDialog
					.setOnMostItemClickListener(new SimpleListDialog.onMostSelectClickListener() {

						@Override
						public void onMostSelst(int position) {
							DialogSelectMost dialogSelectMost = (DialogSelectMost) serviceList
									.get(position);

							// 选中“不限”时清除其他选项
							if (position == 0 && !dialogSelectMost.isFlag()) {
								for (int i = 0; i < serviceList.size(); i++) {
									DialogSelectMost selectMost2 = (DialogSelectMost) serviceList
											.get(i);
									if (i == 0) {
										selectMost2.setFlag(true);
									} else {
										selectMost2.setFlag(false);
									}

									// Removing an element and inserting it again at the same index
									// leaves the order and content unchanged.
									serviceList.remove(i);
									serviceList.add(i, selectMost2);
								}

								typeAdapter.notifyDataSetChanged();
								return;
							}

							DialogSelectMost dialogSelectMost2 = (DialogSelectMost) serviceList
									.get(0);
							dialogSelectMost2.setFlag(false);
							serviceList.remove(0);
							serviceList.add(0, dialogSelectMost2);

							if (dialogSelectMost.isFlag()) {
								dialogSelectMost.setFlag(false);
							} else {
								dialogSelectMost.setFlag(true);
							}

							serviceList.remove(position);
							serviceList.add(position, dialogSelectMost);
							typeAdapter.notifyDataSetChanged();
						}
					});
			simpleListDialog.setButton1("确定", this);
			simpleListDialog.show();

			break;
		default:
			break;
		}

	}

	/**
	 * 点击item的监听
	 */
	private class OnSimpleListItemClickListener implements
			SimpleListDialog.onSimpleListItemClickListener {
		/**
		 * Selects which filter an item click updates: 1 for age and 2 for level.
		 */
		int x = 0;

		/**
		 * 初始化
		 * 
		 * @param x
		 *            ：1 选的年龄 2选的等级
		 */
		public OnSimpleListItemClickListener(int x) {
			this.x = x;
		}

		@Override
		public void onItemClick(int position) {
			String st = "";
			switch (x) {
			case 1:
				TextView text = (TextView) setAge.getChildAt(1);
				WriteScenic writeGhost3 = (WriteScenic) ageList.get(position);
				st = writeGhost3.getName();
				text.setText(st);
				ageT = writeGhost3.getId();
				break;

			case 2:
				TextView text1 = (TextView) setLv.getChildAt(1);
				WriteScenic writeGhost2 = (WriteScenic) lvList.get(position);
				st = writeGhost2.getName();
				text1.setText(st);
				lvT = writeGhost2.getId();
				break;
			default:
				break;
			}

			setTimeDialog.dismiss();
		}

	}

	/**
	 * 设置点击内容
	 */
	public void setText(View v) {
		// The row's first child gives the dialog title and its second child gives the prefilled
		// value. A null or empty entry leaves the name unchanged, so this dialog cannot clear it
		// back to empty.
		LinearLayout layout = (LinearLayout) v;
		final TextView text = (TextView) layout.getChildAt(1);
		TextView text0 = (TextView) layout.getChildAt(0);
		String title = text0.getText().toString();

		dialog = new ChooseDialog(context, title, text.getText().toString());
		dialog.setOnDialogClickListener(new ChooseDialog.OnDialogClickListener() {

			@Override
			public void OnOkClick(String st) {
				if (st != null && !st.equals("")) {
					text.setText(st);
					nameT = st;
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

	public void setonAllDataGetClickListener(
			onAllDataGetClickListener allDataGetClickListener) {
		this.allDataGetClickListener = allDataGetClickListener;
	}

	/**
	 * The parameters come in the order the submit button passes them, with district passed as
	 * county.
	 */
	public interface onAllDataGetClickListener {
		public void allDatas(String sex, String age, String lv, String name,
				String province, String city, String county, String service);
	}

	public interface setAgeClickListener {
	}

}
