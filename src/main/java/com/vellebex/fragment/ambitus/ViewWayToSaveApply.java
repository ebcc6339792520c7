/*
 * Runs a road-rescue service application form on top of an existing view: initViews binds the
 * widgets and the price list, and initEvents sends clicks and check changes back to this object,
 * which dispatches on view id. Checking one of six service boxes opens a ChooseDialog for a price.
 * A confirmed non-empty value appends a WayToSaveService to datas, which the inner adapter shows.
 * Unchecking a box removes that service by name. The start and end buttons share one picker, and
 * timeFlag decides which button gets the chosen time. On submit, cheakAllFormat checks uriMap, the
 * services, the times, the text fields, the location and the agreement box, and then post sends
 * everything in one FinalHttp POST with the photo files attached.
 */
package com.vellebex.fragment.ambitus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellebex.BaseApplication;
import com.vellebex.BaseObjectListAdapter;
import com.vellebex.R;
import com.vellebex.dialog.ChooseDialog;
import com.vellebex.dialog.MyTimePickerDialog;
import com.vellebex.entity.Entity;
import com.vellebex.entity.MyFile;
import com.vellebex.entity.WayToSaveService;
import com.vellebex.map.ActivityGetMapLocation;
import com.vellebex.util.Utils;
import com.vellebex.util.WriteCamera;
import com.vellebex.view.MyListView;
import com.vellebex.view.TimePickerView;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * FileName : ViewWayToSaveApply.java
 */
public class ViewWayToSaveApply implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{

	protected View mView;
	protected BaseApplication mApplication;
	protected Context mContext;
	protected Activity mActivity;
	/**
	 * HTML template with one %s slot; initViews passes the result through Html.fromHtml so the
	 * protocol text shows coloured and underlined.
	 */
	public final String TEXT_FORMAT="<font size='5' color='#DF5431'><U >%s</U></font>";
	private TextView protocol;
	private CheckBox checkBox;
	protected CheckBox chekc1;
	protected CheckBox chekc2;
	protected CheckBox chekc3;
	protected CheckBox chekc4;
	protected CheckBox chekc5;
	protected CheckBox chekc6;
	protected LinearLayout CheckBoxLayout;
	protected Button applyFor;
	protected EditText way_to_summary;
	protected EditText way_to_name;
	protected EditText way_to_tel;
	protected EditText way_to_good;
	protected Button wayStarTime;
	protected Button wayEndTime;
	protected TextView selectMyLocationMsg;
	protected Button snckSelectMap;
	protected ImageButton addImg1;
	protected ImageButton addImg2;
	protected ImageButton addImg3;
	private MyListView myListView;
	protected ChooseDialog dialog;
	protected WayToSaveServiceAdapter adapter;    //服务适配器，listView适配器
	protected List<Entity> datas = new ArrayList<Entity>();
	protected int flag; //当前选择的图片序号
	protected TimePickerView pickerView; //时间选择器
	protected Dialog timeDialog;
	/**
	 * True when the start-time button opened the picker and false for the end-time button; the
	 * timeConfirm case reads it to choose which button to update.
	 */
	protected boolean timeFlag; 
	/**
	 * Sent as decimal strings in post and reset to 0 by cleanAllDatas.
	 */
	protected double lng,lat;
	/**
	 * Keyed by the strings "1", "2" and "3"; cheakAllFormat requires all three keys, and compress
	 * reads the values in key order.
	 */
	protected Map<String, String> uriMap; //存储图片集合
	/**
	 * Mirrors the agreement checkBox through its own listener; the CheckBoxLayout row toggles the
	 * box based on this value, and cheakAllFormat refuses to submit while it is false.
	 */
	private boolean isCheckd=false ;

	/**
	 * The fields must be assigned before initViews, which reads mView. initEvents must run after
	 * initViews because it registers listeners on the widgets found there.
	 */
	public ViewWayToSaveApply(BaseApplication application, Context context, Activity activity, View view) {
		mActivity = activity;
		mContext = context;
		mApplication = application;
		mView = view;
		initViews();
		initEvents();
	}

	protected void initViews() {   
		protocol = (TextView) mView.findViewById(R.id.protocol);
		checkBox = (CheckBox) mView.findViewById(R.id.myCheckBox);
		CheckBoxLayout = (LinearLayout) mView.findViewById(R.id.CheckBoxLayout);
		way_to_summary = (EditText) mView.findViewById(R.id.way_to_summary);
		way_to_name =(EditText) mView.findViewById(R.id.way_to_name);
		way_to_tel =(EditText) mView.findViewById(R.id.way_to_tel);
		way_to_good = (EditText) mView.findViewById(R.id.way_to_good);
		applyFor = (Button) mView.findViewById(R.id.applyFor);
		wayStarTime = (Button) mView.findViewById(R.id.wayStarTime);
		wayEndTime = (Button) mView.findViewById(R.id.wayEndTime);
		chekc1 = (CheckBox) mView.findViewById(R.id.guide_check1);
		chekc2 = (CheckBox) mView.findViewById(R.id.guide_check2);
		chekc3 = (CheckBox) mView.findViewById(R.id.guide_check3);
		chekc4 = (CheckBox) mView.findViewById(R.id.guide_check4);
		chekc5 = (CheckBox) mView.findViewById(R.id.guide_check5);
		chekc6 = (CheckBox) mView.findViewById(R.id.guide_check6);
		addImg1 = (ImageButton) mView.findViewById(R.id.addImg1);
		addImg2 = (ImageButton) mView.findViewById(R.id.addImg2);
		addImg3 = (ImageButton) mView.findViewById(R.id.addImg3);
		selectMyLocationMsg = (TextView) mView.findViewById(R.id.selectMyLocationMsg);
		snckSelectMap = (Button) mView.findViewById(R.id.snckSelectMap);
		myListView = (MyListView) mView.findViewById(R.id.myListView);
		//适配器
		adapter = new WayToSaveServiceAdapter(mApplication, mContext, datas);
		// Starts empty; rows appear only as setMyListViewAdatper adds priced services to datas.
		myListView.setAdapter(adapter);
		String txtstr=String.format(TEXT_FORMAT, "《和你去旅行》平台路救合作协议");
		Spanned spt = Html.fromHtml(txtstr);
		protocol.setText(spt);
	}

	/**
	 * Called only from a confirmed ChooseDialog with non-empty text, so each entry carries a price
	 * the user typed.
	 */
	private void setMyListViewAdatper(WayToSaveService saveService){
		datas.add(saveService);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Looks services up by the fixed labels used in onCheckedChanged and refreshes the list
	 * afterwards.
	 */
	private void removeListView(String name){
		for(int i=0;i<datas.size();i++){
			WayToSaveService saveService =(WayToSaveService) datas.get(i);
			if(saveService.getName().equals(name)) datas.remove(saveService);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * One listener, this object, handles every click and the six service boxes. The agreement box
	 * gets a separate listener only to copy its state into isCheckd.
	 */
	protected void initEvents() {
		protocol.setOnClickListener(this);
		CheckBoxLayout.setOnClickListener(this);
		applyFor.setOnClickListener(this);
		snckSelectMap.setOnClickListener(this);
		addImg1.setOnClickListener(this);
		addImg2.setOnClickListener(this);
		addImg3.setOnClickListener(this);
		
		chekc1.setOnCheckedChangeListener(this);
		chekc2.setOnCheckedChangeListener(this);
		chekc3.setOnCheckedChangeListener(this);
		chekc4.setOnCheckedChangeListener(this);
		chekc5.setOnCheckedChangeListener(this);
		chekc6.setOnCheckedChangeListener(this);
		wayStarTime.setOnClickListener(this);
		wayEndTime.setOnClickListener(this);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isCheckd = isChecked;
			}
		});
	}
	
	/**
	 * A non-null unit builds the dialog with that unit. A null unit, which only guide_check6
	 * passes, uses the constructor that takes the name instead. The caller's CheckBox is captured
	 * so the dialog callbacks can uncheck it or focus it.
	 */
	public void setText(final CompoundButton buttonView,final String name, final String unit) {
		final CheckBox checkBox = (CheckBox) buttonView;
		if(unit!=null) dialog = new ChooseDialog(mContext, unit);
		else dialog = new ChooseDialog(mContext, "", name);
		dialog.setTitle(name);
		dialog.setOnDialogClickListener(new ChooseDialog.OnDialogClickListener() {

			@Override
			public void OnOkClick(String st) {
				// Example: name "拖车", input "5" and unit "元/公里" produce an entry that the adapter
				// shows as 5元/公里. Empty input unchecks the box, which fires onCheckedChanged again
				// and so calls removeListView for that name.
				if(st!=null && !st.equals(""))setMyListViewAdatper(new WayToSaveService(name, st, unit==null?"":unit));
				else checkBox.setChecked(false);	
				checkBox.setFocusable(true);
				checkBox.setFocusableInTouchMode(true);
				// After the dialog closes, focus moves back to the box the user just checked.
				checkBox.requestFocus();  
				checkBox.requestFocusFromTouch();
				dialog.dismiss();
			}

			@Override
			public void OnCancelClick() {
				dialog.dismiss();
				// Unchecking here also re-enters onCheckedChanged with isChecked false.
				checkBox.setChecked(false);
			}
		});
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// The timeCancel and timeConfirm cases are not wired in initEvents. Instead, this object
		// is handed to TimePickerView as its listener.
		switch (v.getId()) {
		case R.id.CheckBoxLayout:
			// Lets a tap anywhere on the row toggle the agreement box. setChecked fires the box's
			// listener, which then updates isCheckd.
			if(isCheckd)checkBox.setChecked(false);
			else checkBox.setChecked(true);
			break;
		case R.id.addImg1:
			flag=1;
			// All three photo buttons start WriteCamera with the same arguments, so only flag (1,
			// 2 or 3) tells the slots apart.
			new WriteCamera(mContext, mActivity, 1, false);
			break;
		case R.id.addImg2:
			flag=2;
			new WriteCamera(mContext, mActivity, 1, false);
			break;
		case R.id.addImg3:
			flag=3;
			new WriteCamera(mContext, mActivity, 1, false);
			break;
		case R.id.wayStarTime:
			timeFlag=true;
			// Each press builds a new picker limited to the years 2015 to 2115, plus a new dialog.
			// pickerView and timeDialog keep the latest ones for the confirm and cancel cases.
			pickerView=new TimePickerView(mContext,mActivity, this, false, true, true);
			pickerView.setStarAndEnd(2015, 2115);
			timeDialog=Utils.getMenuDialog(mActivity, pickerView.getView());
			timeDialog.show();
			break;
		case R.id.wayEndTime:
			timeFlag=false;
			pickerView=new TimePickerView(mContext,mActivity, this, false, true, true);
			pickerView.setStarAndEnd(2015, 2115);
			timeDialog=Utils.getMenuDialog(mActivity, pickerView.getView());
			timeDialog.show();
			break;
		case R.id.snckSelectMap:
			Intent intent = new Intent(mContext,ActivityGetMapLocation.class);
			// Started through the host activity with request code 1, so the map result is
			// delivered to that activity.
			mActivity.startActivityForResult(intent, 1);
			break;
		case R.id.protocol:
			WebView webview = new WebView(mContext);
			// Shows the bundled agreement page in a WebView inside a one-button dialog.
			webview.loadUrl(" file:///android_asset/agreement2.html");
			new AlertDialog.Builder(mContext)
			.setTitle("路救合作协议")
			.setView(webview)
			.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
				}
			})
			.create()
			.show();
			break;
		case R.id.applyFor:
			post();
			break;	
		case R.id.timeCancel:
			timeDialog.dismiss();
			break;
		case R.id.timeConfirm:
			try {
				// Reduces the picker time to an HH:mm string through Utils.dateFormat. If a
				// ParseException occurs, the button text stays unchanged, but the dialog still
				// closes.
				String da=Utils.dateFormat(Utils.dateFormat(pickerView.wheelMain.getTime(), "yyyy-MM-dd HH:mm"), "HH:mm");
				if(timeFlag)wayStarTime.setText(da);
				else wayEndTime.setText(da);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			timeDialog.dismiss();
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each box maps to a fixed name. The first five carry a per-distance unit and the sixth
		// has none. These names must match the ones in removeListView calls and in post's service1
		// to service6 mapping.
		if(isChecked){
			switch (buttonView.getId()) {
			case R.id.guide_check1:
				setText(buttonView, "拖车","元/公里");
				break;
			case R.id.guide_check2:
				setText(buttonView, "换水人工费","元/10公里");
				break;
			case R.id.guide_check3:
				setText(buttonView, "送电人工费","元/10公里");
				break;
			case R.id.guide_check4:
				setText(buttonView, "送油人工费","元/10公里");
				break;
			case R.id.guide_check5:
				setText(buttonView, "换胎人工费","元/10公里");
				break;
			case R.id.guide_check6:
				setText(buttonView, "现场小修",null);
				break;
			}
		}else {
			switch (buttonView.getId()) {
			case R.id.guide_check1:
				removeListView("拖车");
				break;
			case R.id.guide_check2:
				removeListView("换水人工费");
				break;
			case R.id.guide_check3:
				removeListView("送电人工费");
				break;
			case R.id.guide_check4:
				removeListView("送油人工费");
				break;
			case R.id.guide_check5:
				removeListView("换胎人工费");
				break;
			case R.id.guide_check6:
				removeListView("现场小修");
				break;
			}
		}
	}

	/**
	 * Checks run in a fixed order: photos, services, times, text fields, location, then agreement.
	 * The first failure shows a toast and returns false, so the user sees one problem at a time.
	 */
	private boolean cheakAllFormat(){
		if(uriMap==null || uriMap.isEmpty()){
			Utils.showShortToast(mContext, "请上传相关照片");
			return false;
		}else if(!uriMap.containsKey("1")){
			Utils.showShortToast(mContext, "请上传店铺照片");
			return false;	
		}else if(!uriMap.containsKey("2")){
			Utils.showShortToast(mContext, "请上传工商执照");
			return false;	
		}else if(!uriMap.containsKey("3")){
			Utils.showShortToast(mContext, "请上传法人身份证照");
			return false;	
		}else if(datas.isEmpty()){
			Utils.showShortToast(mContext, "请选择服务范围内容");
			return false;
		}else {
			// Joins all service names and then tests substrings. For example, if only towing and
			// water entries exist, the joined text lacks "送电", and the user is asked for that
			// price.
			StringBuffer stringBuffer = new StringBuffer();
			for(int i=0;i<datas.size();i++){
				WayToSaveService details = (WayToSaveService) datas.get(i);
				stringBuffer.append(details.getName());
			}
			if(!stringBuffer.toString().contains("拖车")){
				Utils.showShortToast(mContext, "请设置拖车服务价格");
				return false;
			}else if(!stringBuffer.toString().contains("换水")){
				Utils.showShortToast(mContext, "请设置换水服务价格");
				return false;
			}else if(!stringBuffer.toString().contains("送电")){
				Utils.showShortToast(mContext, "请设置送电服务价格");
				return false;
			}else if(!stringBuffer.toString().contains("送油")){
				Utils.showShortToast(mContext, "请设置送油服务价格");
				return false;
			}else if(!stringBuffer.toString().contains("换胎")){
				Utils.showShortToast(mContext, "请设置换胎服务价格");
				return false;
			}else if(!stringBuffer.toString().contains("现场小修")){
				Utils.showShortToast(mContext, "请设置现场小修服务价格");
				return false;
			}else {
				String start = wayStarTime.getText().toString();  
				String end = wayEndTime.getText().toString();
				// "开始时间" and "结束时间" are the placeholder texts that cleanAllDatas restores; a
				// button still showing them has no time chosen.
				if(start.length()<1 || start.equals("开始时间")){
					Utils.showShortToast(mContext, "请设置服务时间范围[开始时间]");
					return false;
				}else if(end.length()<1 || end.equals("结束时间")){
					Utils.showShortToast(mContext, "请设置服务时间范围[结束时间]");
					return false;
				}else {
					if(way_to_name.getText().toString().length()<1){
						Utils.showShortToast(mContext, "请输入公司名称");
						return false;
					}else if(way_to_tel.getText().toString().length()<1){
						Utils.showShortToast(mContext, "请输入联系人电话");
						return false;
					}else if(way_to_tel.getText().toString().length()!=11){
						Utils.showShortToast(mContext, "电话号码格式错误");
						return false;
					}else if(way_to_good.getText().toString().length()<1){
						Utils.showShortToast(mContext, "请输入主修、擅长...");
						return false;
					}else if(way_to_summary.getText().toString().length()<1){
						Utils.showShortToast(mContext, "请输公司简介[100字内]");
						return false;
					}else if(selectMyLocationMsg.getText().toString().length()<1){
						Utils.showShortToast(mContext, "请设置公司路救出发地址");
						return false;
					}else if(!isCheckd){
						Utils.showShortToast(mContext, "请仔细阅读并同意双方协议");
						return false;
					}
				}
			}
		}
		return true;
	}
	
	/**
	 * Collects the stored paths for keys "1" up to the map size, in order. A map with one entry
	 * yields an empty list. post only reaches this after cheakAllFormat has seen keys 1 to 3, so
	 * the size is at least 3 there.
	 */
	private List<String> compress(){
		List<String> pathList = new ArrayList<String>();
		if(uriMap.size()>1){
			for(int i=1;i<=uriMap.size();i++){
				String st=uriMap.get(""+i);
				pathList.add(st);
			}
		}else {
			return pathList;
		}
		return pathList;
	}
	
	private void post(){
		if(cheakAllFormat()){
			// The loading dialog is dismissed in both the success and the failure callback.
			Utils.showLoadingDialog(mContext);
			AjaxParams params = new AjaxParams();
			params.put("f", "124");
			params.put("phone", way_to_tel.getText().toString());
			params.put("ads", selectMyLocationMsg.getText().toString());
			params.put("name", way_to_name.getText().toString());
			params.put("point", way_to_good.getText().toString());
			params.put("summary", way_to_summary.getText().toString());
			params.put("lng", ""+lng);
			params.put("lat", ""+lat);
			// Joins the two button texts with a dash, for example "08:00-18:00".
			params.put("serviceTime", wayStarTime.getText().toString()+"-"+wayEndTime.getText().toString());
			List<String> pathList=compress();
			if(pathList!=null && !pathList.isEmpty()){
				for(int i=0;i<pathList.size();i++){
					// The files are sent as storeName0, storeName1 and so on, in key order. A
					// FileNotFoundException skips that file, but the request is still sent.
					MyFile file = new MyFile("storeName"+i,new File(pathList.get(i)));
					try {
						params.put(file.getFileName(), file.getFile());
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
			for(int i=0;i<datas.size();i++){
				WayToSaveService details =(WayToSaveService) datas.get(i);
				// Maps each exact service name to one of service1 to service6; names that match
				// none are not sent.
				if(details.getName().equals("拖车"))params.put("service1",details.getPrice());
				else if(details.getName().equals("换水人工费"))params.put("service2",details.getPrice());
				else if(details.getName().equals("送电人工费"))params.put("service3",details.getPrice());
				else if(details.getName().equals("送油人工费"))params.put("service4",details.getPrice());
				else if(details.getName().equals("换胎人工费"))params.put("service5",details.getPrice());
				else if(details.getName().equals("现场小修"))params.put("service6",details.getPrice());
			}
			FinalHttp http = new FinalHttp();
			// Timeout of 10000 ms.
			http.configTimeout(10000);
			http.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>(){
				public void onSuccess(Object t) {
					super.onSuccess(t);
					String json=t.toString();
					Utils.dismissLoadingDialog();
					// Success is detected by the response text containing "000000". On success,
					// the host activity is finished; any other response only shows a failure
					// toast.
					if(json.contains("000000")){
						Utils.showLongToast(mContext, "尊敬的客户，您的申请已成功提交，我们会有工作人员与您联系。");
						mActivity.finish();
					}else Utils.showLongToast(mContext, "申请提交失败");
				};
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					Utils.dismissLoadingDialog();
					Utils.showLongToast(mContext, "申请提交失败");;
				};
			});
		}
	}
	
	@SuppressLint("NewApi")
	private void cleanAllDatas(){
		try {
			way_to_tel.setText("");
			selectMyLocationMsg.setText("");
			way_to_name.setText("");
			way_to_good.setText("");
			way_to_summary.setText("");
			wayStarTime.setText("开始时间");
			wayEndTime.setText("结束时间");
			lng=0;lat=0;
			uriMap.clear();
			datas.clear();
			adapter.notifyDataSetChanged();
			checkBox.setChecked(false);
			chekc1.setChecked(false);
			chekc2.setChecked(false);
			chekc3.setChecked(false);
			chekc4.setChecked(false);
			chekc5.setChecked(false);
			chekc6.setChecked(false);
			// setBackground needs API level 16, which is why the method carries the NewApi
			// suppression.
			addImg1.setBackground(mContext.getResources().getDrawable(R.drawable.btn_photo));
			addImg2.setBackground(mContext.getResources().getDrawable(R.drawable.btn_photo));
			addImg3.setBackground(mContext.getResources().getDrawable(R.drawable.btn_photo));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	public View getView() {
		return mView;
	}

	@SuppressLint("NewApi")
	private void showDialogTime1(final Button but){
		final MyTimePickerDialog pickerDialog = new MyTimePickerDialog(mContext,mActivity);
		pickerDialog.setTitle("选择时间");
		pickerDialog.setButton1("确定", new View.OnClickListener(){
			public void onClick(View v){
				but.setText(pickerDialog.wheelMain.getTime());
				pickerDialog.dismiss();
			}
		});
		pickerDialog.show();
	}



	/**
	 * Caches a row's two text views so getView can skip findViewById when a row is recycled.
	 */
	class ViewHolder{
		TextView waySaveName;
		TextView waySavePrice;
	}

	/**
	 * Draws each entry of datas as one row of name and price. It relies on mInflater and mDatas
	 * from BaseObjectListAdapter and casts every element to WayToSaveService.
	 */
	class WayToSaveServiceAdapter extends BaseObjectListAdapter{
		public WayToSaveServiceAdapter(BaseApplication application,
				Context context, List<? extends Entity> datas) {
			super(application, context, datas);
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_way_to_save_apply_price, null);
				holder = new ViewHolder();
				holder.waySaveName = (TextView) convertView.findViewById(R.id.waySaveName);
				holder.waySavePrice = (TextView) convertView.findViewById(R.id.waySavePrice);
				convertView.setTag(holder);
			} else holder = (ViewHolder) convertView.getTag();
			WayToSaveService saveService=(WayToSaveService) mDatas.get(position);
			holder.waySaveName.setText(saveService.getName());
			// Example: price 5 with unit "元/10公里" shows as 5元/10公里. The sixth service stores an
			// empty unit, so only its price appears.
			holder.waySavePrice.setText(String.valueOf(saveService.getPrice())+saveService.getUnit());
			return convertView;
		}
	}
}
