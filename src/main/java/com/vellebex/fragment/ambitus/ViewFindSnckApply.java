/*
 * Builds and drives a partner application form for a restaurant or takeaway: it inflates the form
 * and a menu header, collects text fields, picker choices, menu items, up to four photos and a
 * location, validates them, and posts everything as one multipart request. The constructor
 * inflates the views, initViews finds the widgets and fills the category lists, and initEvents
 * wires the listeners, so the order of these calls matters. onClick dispatches every tap by view
 * id, including the time picker's buttons, because this object is passed to TimePickerView as its
 * listener. Confirm builds a JSON menu and calls apply, which runs chekcFormat, then compress,
 * then the HTTP post. uriMap, lat and lng are read but never assigned in this class.
 */
package com.vellebex.fragment.ambitus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellebex.BaseApplication;
import com.vellebex.R;
import com.vellebex.adapter.EntitySelectMostDialogAdapter;
import com.vellebex.adapter.SimpleListDialogAdapter;
import com.vellebex.adapter.SnckMenuListAdapter;
import com.vellebex.dialog.SimpleListDialog;
import com.vellebex.entity.Entity;
import com.vellebex.entity.MyFile;
import com.vellebex.entity.SnckMenuList;
import com.vellebex.map.ActivityGetMapLocation;
import com.vellebex.util.Utils;
import com.vellebex.util.WriteCamera;
import com.vellebex.view.MyListView;
import com.vellebex.view.TimePickerView;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewFindSnckApply implements android.view.View.OnClickListener {
	protected Context mContext;
	protected View mView;
	protected Activity mActivity;
	/**
	 * Inflated in the constructor and added to listView as its header at most once.
	 */
	protected View topView;// 菜单列表头部的View
	// 弹窗
	SimpleListDialog dialog;
	SimpleListDialogAdapter dialogAdapter; //  弹出列表
	protected Dialog timeDialog;
	/**
	 * Slot number 1 to 4 of the photo button last tapped; it is written before WriteCamera opens
	 * and is not read in this class.
	 */
	protected int flag;
	protected MyListView listView;
	protected SnckMenuListAdapter mAdapter;
	protected LinearLayout CheckBoxLayout ;
	protected EditText snckTel;
	protected EditText snckName;
	protected EditText SnckName;
	protected EditText SnckPrice;
	protected Button wayStarTime;
	protected Button wayEndTime;
	protected Button selectType;
	protected Button snckSelectType;
	protected Button SnckAdd;
	protected Button snckSelectMap;
	protected Button snckSelectBoxType;
	protected Button confirm;
	protected ImageButton addImg1;
	protected ImageButton addImg2;
	protected ImageButton addImg3;
	protected ImageButton addImg4;
	protected TextView selectMyLocationMsg;
	protected TimePickerView pickerView;
	/**
	 * Keys "1" to "4" are photo slots and values are file paths; chekcFormat requires all four
	 * keys, and compress reads the values in key order.
	 */
	protected Map<String, String> uriMap;
	/**
	 * Menu items shown in listView; confirm casts every entry to SnckMenuList, so only that type
	 * may be added.
	 */
	protected List<Entity> datas = new ArrayList<Entity>();
	/**
	 * The order matters: a picked position plus one becomes the type id, so inserting an entry
	 * shifts every later id.
	 */
	protected List<String> typeDatas = new ArrayList<String>();
	protected List<String> typeDatas2 = new ArrayList<String>();

	EntitySelectMostDialogAdapter typeAdapter;
	/**
	 * A one-based index string, e.g. picking "面类" at position 2 gives "3"; it stays null until the
	 * dining category dialog is used.
	 */
	String typeId = null;
	String snckTypeId = null;

	/**
	 * True when the start-time button opened the picker, so timeConfirm writes into wayStarTime;
	 * false targets wayEndTime.
	 */
	protected boolean timeFlag;
	/**
	 * Sent as text, so an unset value goes out as "0.0".
	 */
	protected double lat = 0;
	protected double lng = 0;
	protected BaseApplication mApplication;
	private CheckBox checkBox;
	private boolean isCheckd = false; // 是否同意协议
	private TextView protocol; // 外卖合作协议
	/**
	 * The %s placeholder receives the agreement title, which Html.fromHtml then renders
	 * underlined.
	 */
	public final String TEXT_FORMAT= "<font size='5' color='#DF5431'><U >%s</U></font>";

	public ViewFindSnckApply(BaseApplication application, Context context,
							 Activity activity) {
		mActivity = activity;
		mContext = context;
		mApplication = application;
		LayoutInflater inflater = activity.getLayoutInflater();
		mView = inflater.inflate(R.layout.common_snck_apply_view, null);
		topView =inflater.inflate(R.layout.item_snck_menu_top, null);
		// initEvents dereferences the widgets that initViews looks up, so it must run second.
		initViews();
		initEvents();
	}

	protected void initViews() {
		protocol = (TextView) mView.findViewById(R.id.protocol);
		checkBox = (CheckBox) mView.findViewById(R.id.myCheckBox);
		CheckBoxLayout=(LinearLayout)mView.findViewById(R.id.CheckBoxLayout);
		wayStarTime = (Button) mView.findViewById(R.id.wayStarTime);
		wayEndTime = (Button) mView.findViewById(R.id.wayEndTime);
		snckTel = (EditText) mView.findViewById(R.id.snckTel);
		snckName = (EditText) mView.findViewById(R.id.snckName);
		confirm = (Button) mView.findViewById(R.id.confirm);
		snckSelectBoxType = (Button) mView.findViewById(R.id.snck_select_Box_type);
		snckSelectType = (Button) mView.findViewById(R.id.snckSelectType);

		addImg1 = (ImageButton) mView.findViewById(R.id.addImg1);
		addImg2 = (ImageButton) mView.findViewById(R.id.addImg2);
		addImg3 = (ImageButton) mView.findViewById(R.id.addImg3);
		addImg4 = (ImageButton) mView.findViewById(R.id.addImg4);

		selectMyLocationMsg = (TextView) mView.findViewById(R.id.selectMyLocationMsg);
		SnckName = (EditText) mView.findViewById(R.id.SnckName);
		SnckPrice = (EditText) mView.findViewById(R.id.SnckPrice);
		snckSelectMap = (Button) mView.findViewById(R.id.snckSelectMap);
		SnckAdd = (Button) mView.findViewById(R.id.snckAdd);
		selectType = (Button) mView.findViewById(R.id.snck_select_type);
		listView = (MyListView) mView.findViewById(R.id.snck_menu);

		mAdapter = new SnckMenuListAdapter(mApplication,mContext,datas);
		// The header is added before setAdapter because older ListView versions reject
		// addHeaderView after an adapter is set; the guard keeps a repeat call from adding a
		// second header.
		if (listView.getHeaderViewsCount() < 1) {
			listView.addHeaderView(topView);
			listView.setAdapter(mAdapter);
		}
		String txtstr=String.format(TEXT_FORMAT,"《和你去旅行》平台饭店（外卖）合作协议");
		Spanned spt=Html.fromHtml(txtstr);
		protocol.setText(spt);
		// setType appends without clearing, so any further call would duplicate every category.
		setType();


	}

	public void setType() {
		typeDatas.add("炒菜");
		typeDatas.add("炒饭");
		typeDatas.add("面类");
		typeDatas.add("粉类");
		typeDatas.add("煲仔");
		typeDatas.add("凉菜");
		typeDatas.add("酒类");
		typeDatas.add("饮料");
		typeDatas.add("汉堡");
		typeDatas.add("其他");
		typeDatas2.add("塑料");
		typeDatas2.add("纸质");
		typeDatas2.add("玻璃硅");
	}

	protected void initEvents() {
		snckName.setOnClickListener(editOnClickListener);
		snckTel.setOnClickListener(editOnClickListener);
		SnckPrice.setOnClickListener(editOnClickListener);
		SnckName.setOnClickListener(editOnClickListener);
		protocol.setOnClickListener(this);
		CheckBoxLayout.setOnClickListener(this);
		wayStarTime.setOnClickListener(this);
		wayEndTime.setOnClickListener(this);
		confirm.setOnClickListener(this);
		selectType.setOnClickListener(this);
		snckSelectType.setOnClickListener(this);
		snckSelectBoxType.setOnClickListener(this);
		addImg1.setOnClickListener(this);
		addImg2.setOnClickListener(this);
		addImg3.setOnClickListener(this);
		addImg4.setOnClickListener(this);
		SnckAdd.setOnClickListener(this);
		snckSelectMap.setOnClickListener(this);
		// The position from the adapter is used directly as the index into datas.
		mAdapter.setRemoveItemClickListener(new SnckMenuListAdapter.OnRemoveItemClickListener() {

			@Override
			public void removeItem(int position) {
				datas.remove(position); //  移除集合中所加入的菜名
				mAdapter.notifyDataSetChanged(); // 刷新  移除条目再刷新
			}
		});

		// isCheckd mirrors the checkbox; the CheckBoxLayout handler toggles it through setChecked,
		// which also fires this listener.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				isCheckd = isChecked;
			}
		});
	}

	public View getView() {
		return mView;
	}

	/**
	 * Selecting all text on tap lets the next keystrokes replace the whole field.
	 */
	View.OnClickListener editOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			EditText editText = (EditText) v;
			editText.selectAll();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.snck_select_type: {

			dialog = new SimpleListDialog(mContext);
			dialog.setTitle("选择餐饮类别");
			dialog.setTitleLineVisibility(View.GONE);
			dialogAdapter = new SimpleListDialogAdapter(mContext,typeDatas);
			dialog.setAdapter(dialogAdapter);
			dialog.setOnSimpleListItemClickListener(new SimpleListDialog.onSimpleListItemClickListener() {

				@Override
				public void onItemClick(int position) {

					selectType.setText(typeDatas.get(position));
					typeId =position + 1 + "";
					dialog.dismiss();
				}
			});
			dialog.show();

		}
			break;
		// Values are read raw here; validation only happens later in apply, so the JSON menu is
		// built even when the form is incomplete.
		case R.id.confirm: {
			String tel = snckTel.getText().toString();
			String ads = selectMyLocationMsg.getText().toString();
			// Joins the two button texts, e.g. "09:00" and "21:00" give "09:00-21:00".
			String serviceTime = wayStarTime.getText().toString() + "-"
					+ wayEndTime.getText().toString();
			String na = snckName.getText().toString();

			//增加盒饭种类
			String boxType=snckSelectBoxType.getText().toString();

			JSONArray array = new JSONArray();
			for (int i = 0; i < datas.size(); i++) {
				JSONObject object = new JSONObject();
				SnckMenuList value = (SnckMenuList) datas.get(i);
				try {
					// The type is the snckTypeId captured when the item was added, not the current
					// dialog choice.
					object.put("type", value.getTypeID());
					object.put("name", value.getName());
					object.put("price", value.getPrice());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				array.put(object);
			}
			apply(tel, typeId,boxType, ads, na, serviceTime, array.toString());
		}
			break;
		case R.id.protocol: {

			WebView webview = new WebView(mContext);
			webview.loadUrl(" file:///android_asset/agreement1.html");
			new AlertDialog.Builder(mContext)
					.setTitle("外卖合作协议")
					.setView(webview)
					.setNegativeButton("确定",new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					}).create().show();
		}
		break;
		// Toggles through setChecked rather than assigning isCheckd, so the checkbox and the flag
		// stay in step.
		case R.id.CheckBoxLayout: {
			if (isCheckd) {
				checkBox.setChecked(false);
			} else {
				checkBox.setChecked(true);
			}
         }
         break;
		// The four photo buttons open WriteCamera with identical arguments; only flag tells the
		// slots apart.
		case R.id.addImg1: {
			flag = 1;
			new WriteCamera(mContext, mActivity, 1, false);
		}
			break;
		case R.id.addImg2: {
			flag = 2;
			new WriteCamera(mContext, mActivity, 1, false);
		}
			break;
		case R.id.addImg3: {
			flag = 3;
			new WriteCamera(mContext, mActivity, 1, false);
		}
			break;
		case R.id.addImg4: {
			flag = 4;
			new WriteCamera(mContext, mActivity, 1, false);
		}
			break;

		// Start and end share one picker and one dialog field; timeFlag decides which button
		// receives the result.
		case R.id.wayStarTime: {
			timeFlag = true;
			pickerView = new TimePickerView(mContext, mActivity, this,
					false, true, true);
			pickerView.setStarAndEnd(2015, 2115);
			timeDialog = Utils.getMenuDialog(mActivity, pickerView.getView());
			timeDialog.show();
		}
			break;
		case R.id.wayEndTime: {
			timeFlag = false;
			pickerView = new TimePickerView(mContext, mActivity, this,
					false, true, true);
			pickerView.setStarAndEnd(2015, 2115);
			timeDialog = Utils.getMenuDialog(mActivity, pickerView.getView());
			timeDialog.show();
		}
			break;
			case R.id.snck_select_Box_type: { //设置盒饭种类
				dialog = new SimpleListDialog(mContext);
				dialog.setTitle("选择便当盒种类");
				dialog.setTitleLineVisibility(View.GONE);
				dialogAdapter = new SimpleListDialogAdapter(mContext,typeDatas2);
				dialog.setAdapter(dialogAdapter);
				dialog.setOnSimpleListItemClickListener(new SimpleListDialog.onSimpleListItemClickListener() {

					@Override
					public void onItemClick(int position) {

						snckSelectBoxType.setText(typeDatas2.get(position));
						dialog.dismiss();
					}
				});
				dialog.show();
			}
			break;
		case R.id.snckSelectMap: {
			Intent intent = new Intent(mContext, ActivityGetMapLocation.class);
			mActivity.startActivityForResult(intent, 1);
		}
			break;
		case R.id.snckSelectType: {

			dialog = new SimpleListDialog(mContext);
			dialog.setTitle("选择菜品类别");
			dialog.setTitleLineVisibility(View.GONE);
			dialogAdapter = new SimpleListDialogAdapter(mContext,typeDatas);
			dialog.setAdapter(dialogAdapter);
			dialog.setOnSimpleListItemClickListener(new SimpleListDialog.onSimpleListItemClickListener() {

				@Override
				public void onItemClick(int position) {
					snckSelectType.setText(typeDatas.get(position));
					snckTypeId = position + 1 + "";
					dialog.dismiss();
				}
			});
			dialog.show();

		}
			break;
		// All three trimmed inputs must be non-empty; otherwise a toast names only the first
		// missing one, in the order type, name, price.
		case R.id.snckAdd: {
			String type = snckSelectType.getText().toString().trim();
			String name = SnckName.getText().toString().trim();
			String price = SnckPrice.getText().toString().trim();
			if (type.length() > 0 && name.length() > 0 && price.length() > 0) {
				// The item captures snckTypeId at this moment, e.g. "2" if "炒饭" was last picked,
				// and the first argument is left null.
				datas.add(new SnckMenuList(null, type, snckTypeId, name, price));
				mAdapter.notifyDataSetChanged();
			} else {
				if (type.length() == 0) {
					Utils.showShortToast(mContext, "请输入您要录入的菜品类别");
				} else if (name.length() == 0) {
					Utils.showShortToast(mContext, "请输入您要录入的菜品名");
				} else if (price.length() == 0) {
					Utils.showShortToast(mContext, "请输入您要录入的菜品价格");
				}
			}
		}
			break;
		// These ids belong to the picker view and reach this method because this object is its
		// click listener.
		case R.id.timeCancel:
			timeDialog.dismiss();
			break;
		case R.id.timeConfirm:
			try {
				Date t;
				// The picker text is parsed as "yyyy-MM-dd HH:mm" and reformatted as "HH:mm", so
				// only the hour and minute reach the button, e.g. 09:30.
				t = Utils.dateFormat(pickerView.wheelMain.getTime(),
						"yyyy-MM-dd HH:mm");
				String da = Utils.dateFormat(t, "HH:mm");
				if (timeFlag) {
					wayStarTime.setText(da);
				} else {
					wayEndTime.setText(da);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// The dialog closes even when parsing fails, leaving the button text unchanged.
			timeDialog.dismiss();
			break;
		}
	}

	/**
	 * 检查提交信息格式
	 */
	private boolean chekcFormat() {
		// Photos are checked first: a null or empty map gets a general toast, and otherwise slots
		// 1 to 4 are checked in turn, with only the first missing slot reported; true is returned
		// only when every later check also passes.
		if (null != uriMap && !uriMap.isEmpty()) {
			if (!uriMap.containsKey("1")) {
				Utils.showShortToast(mContext, "请上传店铺照片");
			} else if (!uriMap.containsKey("2")) {
				Utils.showShortToast(mContext, "请上传卫生合格证");
			} else if (!uriMap.containsKey("3")) {
				Utils.showShortToast(mContext, "请上传工商执照");
			} else if (!uriMap.containsKey("4")) {
				Utils.showShortToast(mContext, "请上传法人身份证照");
			} else {
				String start = wayStarTime.getText().toString();
				String end = wayEndTime.getText().toString();

				// The placeholder text counts as unset, as does an empty string.
				if (start.length() < 1 || start.equals("开始时间")) {
					Utils.showShortToast(mContext, "请设置服务时间范围[开始时间]");
				} else if (end.length() < 1 || end.equals("结束时间")) {
					Utils.showShortToast(mContext, "请设置服务时间范围[结束时间]");
				} else if (selectType.getText().toString().length() < 1) {
					Utils.showShortToast(mContext, "请选择餐饮类别");
				} else if (snckSelectBoxType.getText().toString().length() < 1) {
					Utils.showShortToast(mContext, "请选择餐盒种类");
				} else if (snckName.getText().toString().length() < 1) {
					Utils.showShortToast(mContext, "请输入餐厅名称");
				} else if (snckTel.getText().toString().length() < 1) {
					Utils.showShortToast(mContext, "请输入联系方式");
				} else if (snckTel.getText().toString().length() != 11) {
					Utils.showShortToast(mContext, "电话号码格式错误");
				} else if (selectMyLocationMsg.getText().toString().length() < 1) {
					Utils.showShortToast(mContext, "请设置餐厅地址");
				} else if (datas.isEmpty()) {
					Utils.showShortToast(mContext, "请上传菜单列表");
				} else if (!isCheckd) {
					Utils.showShortToast(mContext, "请仔细阅读并同意双方协议");
				} else {
					return true;
				}
			}
		} else {
			Utils.showShortToast(mContext, "请上传相关照片");
		}
		return false;
	}

	/**
	 * 按序号收集已选图片的路径
	 */
	private List<String> compress() {
		List<String> pathList = new ArrayList<String>();
		// A map with only one entry yields an empty list; when called from apply, validation has
		// already required all four keys, so the loop collects slots "1" to "4" in order.
		if (uriMap.size() > 1) {
			// This assumes keys run without gaps from "1" to the map size; a gap would add a null
			// path.
			for (int i = 1; i <= uriMap.size(); i++) {
				String st = uriMap.get("" + i);
				pathList.add(st);
			}
			return pathList;
		}
		return pathList;
	}

	private void apply(String phone, String types, String boxType,String ads, String name,
					   String serviceTime, String list) {
		// Nothing is sent unless validation passes; the loading dialog opened here is closed in
		// both callbacks.
		if (chekcFormat()) {
			Utils.showLoadingDialog(mContext);

			AjaxParams params = new AjaxParams();
			params.put("f", "133");
			params.put("phone", phone);
			params.put("types", types);
			params.put("boxType", boxType);
			params.put("ads", ads);
			params.put("lat", "" + lat);
			params.put("lng", "" + lng);
			params.put("name", name);
			params.put("serviceTime", serviceTime);
			params.put("list", list);

			List<String> pathList = compress();

			if (null != pathList && !pathList.isEmpty()) {
				for (int i = 0; i < pathList.size(); i++) {
					// Part names follow list order, so slot 1 becomes "storeName0" and slot 4
					// becomes "storeName3".
					MyFile file = new MyFile("storeName" + i, new File(
							pathList.get(i)));
					try {
						params.put(file.getFileName(), file.getFile());
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
			FinalHttp fh = new FinalHttp();
			// Both the connection and read limits are set to 10 seconds.
			fh.configTimeout(10 * 1000);
			fh.post("http://203.0.113.1:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					Utils.dismissLoadingDialog();
					Utils.showLongToast(mContext, "申请提交失败");
				}

				@Override
				public void onSuccess(Object t) {
					Utils.dismissLoadingDialog();
					// Success is judged by whether the response text contains "000000"; only then
					// does the hosting activity finish.
					if (t.toString().contains("000000")) {
						Utils.showLongToast(mContext, "尊敬的客户，您的申请已成功提交，我们会有工作人员与您联系。");
						mActivity.finish();
					} else {
						Utils.showLongToast(mContext, "申请提交失败");
					}
				}
			});

		}
	}

}
