/*
 * Shows the details of one insurance order, which arrives as a serialized order entity in the
 * launching intent. The view setup fills the applicant fields and picks a status icon from the
 * order's status string; for two statuses it works the icon out from the effective date and
 * duration. At start a detail request fetches the insured person, the combo and the products. Its
 * handler stores the combo and product code back into the order entity, builds the linkman and
 * fills the second contact, the count and the price. The bottom button either opens the agreement
 * screen with editing allowed or, after confirmation, posts a cancel request.
 */
package com.vellebex.fragment.passport;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellebex.BaseActivity;
import com.vellebex.BaseDialog;
import com.vellebex.R;
import com.vellebex.entity.Entity;
import com.vellebex.entity.InsuranceEntity;
import com.vellebex.entity.InsuranceItemDetailsEntity;
import com.vellebex.entity.InsuranceLinkmanOrder;
import com.vellebex.entity.InsuranceOrderEntity;
import com.vellebex.fragment.ambitus.AInsuranceAgreement;
import com.vellebex.util.Utils;
import com.vellebex.view.MyActionBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AInsuranceOrderDetails extends BaseActivity {
	private TextView insuranceName,insuranceID,insuranceDate,insuranceTimes,linkmanName1,linkmanNo1,linkmanPhone1,linkmanEmail1,
	linkmanName2,linkmanNo2,linkmanPhone2,linkmanEmail2,insurancePrice,insuranceCount;
	private ImageView insuranceValidity;
	private MyActionBar myTitleBar;
	private Button nextOperationBut;
	/**
	 * Read from the intent in initViews; the detail response later adds the product code and the
	 * combo entity to it, and the agreement screen receives it in that state.
	 */
	private InsuranceOrderEntity insuranceEntity;
	/**
	 * Stays null until the detail request succeeds, so insuranceDetails uses it to tell whether
	 * the order data has loaded.
	 */
	private InsuranceLinkmanOrder linkman;
	/**
	 * Only status "0001" sets this true; it chooses between opening the editable agreement and
	 * asking to cancel in nextOperation.
	 */
	private boolean canUpdate=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_insurance_order_details);
		// initViews must run before the detail request, because the request reads the order id
		// from the entity that initViews loads.
		initViews();
		initEvents();
		insuranceOrderDetails();
	}
	@Override
	protected void initViews() {
		insurancePrice=(TextView) findViewById(R.id.insurancePrice);
		insuranceCount=(TextView) findViewById(R.id.insuranceCount);
		insuranceValidity=(ImageView) findViewById(R.id.insuranceValidity);
		nextOperationBut=(Button) findViewById(R.id.nextOperationBut);
		myTitleBar=(MyActionBar) findViewById(R.id.myTitleBar);
		myTitleBar.setTitle("订单详情");
		
		insuranceName=(TextView) findViewById(R.id.insuranceName);
		insuranceID=(TextView) findViewById(R.id.insuranceID);
		insuranceDate=(TextView) findViewById(R.id.insuranceDate);
		insuranceTimes=(TextView) findViewById(R.id.insuranceTimes);
		linkmanName1=(TextView) findViewById(R.id.linkmanName1);
		linkmanNo1=(TextView) findViewById(R.id.linkmanNo1);
		linkmanPhone1=(TextView) findViewById(R.id.linkmanPhone1);
		linkmanEmail1=(TextView) findViewById(R.id.linkmanEmail1);
		linkmanName2=(TextView) findViewById(R.id.linkmanName2);
		linkmanNo2=(TextView) findViewById(R.id.linkmanNo2);
		linkmanPhone2=(TextView) findViewById(R.id.linkmanPhone2);
		linkmanEmail2=(TextView) findViewById(R.id.linkmanEmail2);
		
		// getBundleExtra returns null when no "bundle" extra exists, so this screen must be
		// started with a bundle holding the order under "content".
		insuranceEntity=(InsuranceOrderEntity) getIntent().getBundleExtra("bundle").getSerializable("content");
		String state=insuranceEntity.getStatus();
		// Any status other than these four sets no icon and leaves canUpdate false.
		if(state.equals("0001")){
			nextOperationBut.setVisibility(View.VISIBLE);
			canUpdate=true;
			insuranceValidity.setImageResource(R.drawable.icon_order_validity_5);
			
		}else if(state.equals("0000")){
			canUpdate=false;
			checkIsValidity();
			
		}else if(state.equals("0003")){
			insuranceValidity.setImageResource(R.drawable.icon_order_validity_4);
		}else if(state.equals("0004")){
			checkIsValidity();
		}
		
		// The first contact block comes from the order itself; the second is filled only once the
		// detail request returns.
		String name=insuranceEntity.getAPPNAME();
		String no=insuranceEntity.getAPPIDNO();
		String phone=insuranceEntity.getAPPMOBILE();
		String email=insuranceEntity.getAPPEMAIL();
		linkmanName1.setText(name);
		linkmanNo1.setText(no);
		linkmanPhone1.setText(phone);
		linkmanEmail1.setText(email);
		
		String topic=insuranceEntity.getTopic();
		insuranceName.setText(topic);
		
		String id=insuranceEntity.getId();
		insuranceID.setText(id);
		
		String date=insuranceEntity.getVALIDDATE();
		// If the date cannot be converted, the exception is printed and the date field stays
		// empty.
		try {
			String d=Utils.getTime(date);
			insuranceDate.setText(d);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String day=insuranceEntity.getINSURDUR();
		// The first character is dropped before display, so a value of four characters whose last
		// three are "365" shows "365天"; values of one character or less show nothing.
		if(Utils.fomatString(day)&&day.length()>1){
			day=day.substring(1, day.length());
			insuranceTimes.setText(day+"天");
		}
		
	}
	/**
	 * Compares today with the effective date and with the end date (effective date plus duration
	 * days) and picks one of three icons.
	 */
	public void checkIsValidity(){
		String date=insuranceEntity.getVALIDDATE();
		try {
			String day=insuranceEntity.getINSURDUR();
			// Stays 0 if the duration is too short or not numeric, which makes the end date equal
			// to the effective date.
			int days=0;
			if(Utils.fomatString(day)&&day.length()>1){
				day=day.substring(1, day.length());
				try {
					days=Integer.parseInt(day);
				} catch (Exception e) {
				}
			}
			String d=Utils.getTime(date);
			Date validDate=Utils.dateFormat(d, "yyyy-MM-dd");
			System.out.println("生效日："+d);
			// Formatting today to "yyyy-MM-dd" and parsing it back drops the time of day, so all
			// three dates compare by calendar day only.
			String currentD=Utils.dateFormat(new Date(), "yyyy-MM-dd");
			Date currentDate=Utils.dateFormat(currentD, "yyyy-MM-dd");
			System.out.println("当前日："+currentD);
			
			// 截止日 = 生效日 + 保险天数
			Calendar calendar=Calendar.getInstance();
			calendar.setTime(validDate);
			calendar.add(Calendar.DATE, days);
			String validD=Utils.dateFormat(calendar.getTime(), "yyyy-MM-dd");
			Date validDay=Utils.dateFormat(validD, "yyyy-MM-dd");
			System.out.println("截止日："+validD);
					
			// Example: effective today with 30 days gives an end date 30 days ahead, so the first
			// branch applies; an effective date after today takes the second branch; an end date
			// on or before today takes the third.
			if(validDate.compareTo(currentDate)<=0&&validDay.compareTo(currentDate)>0){
				insuranceValidity.setImageResource(R.drawable.icon_order_validity_2);
			}else if(validDate.compareTo(currentDate)>0){
				insuranceValidity.setImageResource(R.drawable.icon_order_validity_1);
			}else{
				insuranceValidity.setImageResource(R.drawable.icon_order_validity_3);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	protected void initEvents() {
		myTitleBar.setOnBreakClickListener(new MyActionBar.OnBreakClickListener() {
			@Override
			public void onBreak() {
				finish();
			}
		});
	}
	/**
	 * With canUpdate false, this asks for confirmation and sends the cancel request only when the
	 * first button is pressed.
	 */
	public void nextOperation(View v){
		if(canUpdate){
			insuranceDetails(canUpdate);
		}else{
			BaseDialog dialog=BaseDialog.getDialog(this, "温馨提示","是否确定要撤销该订单？");
			dialog.setButton1("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					cancelOrder();
				}
			});
			dialog.setButton2("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
		
	}
	/**
	 * Opens the agreement with editing turned off, whatever the order status.
	 */
	public void insuranceDetails(View v){
		insuranceDetails(false);
	}
	public void insuranceDetails(boolean canUpdate){
		// While the linkman is still missing, this repeats the detail request instead of
		// navigating, so the user has to tap again after it completes.
		if (linkman==null) {
			insuranceOrderDetails();
		}else {
			Intent intent=new Intent(this,AInsuranceAgreement.class);
			InsuranceEntity entity=insuranceEntity.getEntity();
			intent.putExtra("content", entity);
			intent.putExtra("insuranceContent", insuranceEntity);
			// The agreement screen gets the combo entity, the whole order, the edit flag and the
			// insured person under these four keys.
			intent.putExtra("canUpdate", canUpdate);
			intent.putExtra("linkman", linkman);
			startActivity(intent);
		}
	}
	
	/**
	 * Posts function "2" with the order's application number; the reply is parsed as a JSON array
	 * whose first element holds a "request" object with a "remark".
	 */
	public void cancelOrder(){
		showLoadingDialog();
		String applno=insuranceEntity.getAPPLNO();
		AjaxParams params=new AjaxParams();
		params.put("f", "2");
		params.put("APPLNO",applno);
		FinalHttp http=new FinalHttp();
		http.configTimeout(10000);
		http.post("http://203.0.113.10:9000/driving/aslssCotroller.do?aslssInterface", params , new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				dismissLoadingDialog();
				String json=t.toString();
				// A blank response dismisses the dialog and shows no message at all.
				if(Utils.fomatString(json)){
					try {
						JSONArray array=new JSONArray(json);
						JSONObject object=array.getJSONObject(0);
						JSONObject subObject=object.getJSONObject("request");
						String remark=subObject.getString("remark");
						if(Utils.fomatString(remark)){
							showShortToast(remark);
							// The button is hidden only when the server returns a non-blank
							// remark; that remark is shown as the toast text.
							nextOperationBut.setVisibility(View.GONE);
						}
					} catch (JSONException e) {
						showShortToast("订单撤销失败");
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				dismissLoadingDialog();
				showShortToast("订单撤销失败");
			}
		});
		

	}
	/**
	 * Posts function "14" with the order id; the reply object must hold "insureds", "products" and
	 * "combo", and any missing key jumps to the JSONException handler, so nothing is shown.
	 */
	public void insuranceOrderDetails(){
		showLoadingDialog();
		String id=insuranceEntity.getId();
		AjaxParams params=new AjaxParams();
		params.put("f", "14");
		params.put("id",id);
		FinalHttp http=new FinalHttp();
		http.configTimeout(10000);
		http.post("http://203.0.113.10:9000/driving/aslssCotroller.do?aslssInterface", params , new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				dismissLoadingDialog();
				String json=t.toString();
				boolean fomatString=Utils.fomatString(json);
				try {
					if(fomatString){
						JSONObject object=new JSONObject(json);
						JSONArray array=object.getJSONArray("insureds");
						// Only the first insured person is used for the linkman and the second
						// contact block, although the count below uses all of them.
						JSONObject object1=array.getJSONObject(0);
						
						JSONArray jsonarr=object.getJSONArray("products");
						String prdcode=null;
						// With no products the product code stays null and is still written into
						// the order entity.
						if(jsonarr.length()>0){
							JSONObject jsonObject=jsonarr.getJSONObject(0);
							prdcode=jsonObject.getString("prdcode");
						}
						
						JSONObject comboObj=object.getJSONObject("combo");
						String cid=comboObj.getString("id");
						String status2=comboObj.getString("status");
						String declares=comboObj.getString("declares");
						List<Entity> comboDuringPremium1=new ArrayList<Entity>();
								String accidentExplain=comboObj.getString("accidentExplain");
								String buyNum=comboObj.getString("buyNum");
								String topicCode=comboObj.getString("topicCode");
								String topic=comboObj.getString("topic");
								
								JSONArray array2=comboObj.getJSONArray("comboDuringPremium1");
								for (int j = 0; j < array2.length(); j++) {
									
									JSONObject object3=array2.getJSONObject(j);
											
											String name=object3.getString("name");
											String day=object3.getString("day");
											String status3=object3.getString("status");
											String comboEquity1s=object3.getString("comboEquity1s");
											String productCode=object3.getString("productCode");
											String countFee=object3.getString("countFee");
											String countMoney=object3.getString("countMoney");
											String id2=object3.getString("id");
											InsuranceItemDetailsEntity detailsEntity=new InsuranceItemDetailsEntity(name,day,status3,comboEquity1s,
													productCode,countFee,countMoney,id2);
											comboDuringPremium1.add(detailsEntity);
								}
								
								
						InsuranceEntity entity=new InsuranceEntity(cid,status2,declares,comboDuringPremium1,accidentExplain,buyNum,topicCode,topic);
						
						if(insuranceEntity!=null){
							insuranceEntity.setPrdcode(prdcode);
							insuranceEntity.setEntity(entity);
						}
						
						// Example: two insured entries show "2份".
						int count=array.length();
						
								String id=object1.getString("id");
								String isdname=object1.getString("isdname");
								String isdidno=object1.getString("isdidno");
								String isdemail=object1.getString("isdemail");
								String isdgender=object1.getString("isdgender");
								String isdmobile=object1.getString("isdmobile");
								String isdidtype=object1.getString("isdidtype");
					
						
						JSONArray jsonArray=object.getJSONArray("products");
						// The price is the integer sum of "prdprem" over all products, e.g. 30 and
						// 20 show "50元"; an empty product list shows "0元".
						int prdprem=0;
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object3=jsonArray.getJSONObject(i);
							prdprem=prdprem+object3.getInt("prdprem");
						}
						
						
						
						linkman=new InsuranceLinkmanOrder(id, isdname, isdidno, isdemail, isdgender, isdmobile, isdidtype);
						
						
						linkmanName2.setText(isdname);
						linkmanNo2.setText(isdidno);
						linkmanPhone2.setText(isdmobile);
						linkmanEmail2.setText(isdemail);
						
						insuranceCount.setText(count+"份");
						insurancePrice.setText(prdprem+"元");
					}
				} catch (JSONException e) {
					dismissLoadingDialog();
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onFailure(Throwable t,  int errorNo, String strMsg) {
				dismissLoadingDialog();
			}
		});
		
	}
	

}
