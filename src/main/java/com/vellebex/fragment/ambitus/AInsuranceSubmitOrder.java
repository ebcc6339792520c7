/*
 * Shows an insurance order summary from data passed in by the previous screen, then either pays
 * for it or posts it as an order. Most values come from the Bundle extra "bundle": the start date,
 * birth dates, price, count, relation, days, the product entity and two linkmen. linkman1 fills
 * the insured fields and linkman2 the applicant fields. doPay posts at once when the
 * "orderSucceed" extra is true, and otherwise hands a payment Bundle to DoPay. Any RESULT_OK
 * activity result also calls submitOrder, which posts the order and, if a returned status contains
 * "000", opens AInsuranceBuySucceed.
 */
package com.vellebex.fragment.ambitus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.activity.AInsuranceBuySucceed;
import com.vellebex.entity.InsuranceEntity;
import com.vellebex.entity.InsuranceItemDetailsEntity;
import com.vellebex.entity.InsuranceLinkman;
import com.vellebex.entity.InsuranceSucceedEntity;
import com.vellebex.util.DoPay;
import com.vellebex.util.Utils;
import com.vellebex.view.MyActionBar;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 周边---------------保险---------------支付订单
 */

public class AInsuranceSubmitOrder extends BaseActivity{

	private MyActionBar myTitleBar;
	private TextView ticketName,linkman1Name,insuranceDate;
	private TextView linkman1Number,linkman2Name,linkman2Number;
	private TextView insuranceRelation,insurancePrice,insuranceNum;
	private InsuranceLinkman linkman1,linkman2;
	/**
	 * b1 and b2 are the insured's and applicant's birth dates, and first is sent as both the
	 * application and the effective date. num is the copy count as text, relation is a code turned
	 * into text by Utils.getRelation, and days is the term length.
	 */
	private String b1,b2,first,num,relation,days;
	private InsuranceItemDetailsEntity detailsEntity;
	private InsuranceEntity entity;
	/**
	 * Sent unchanged as PRDPREM for every product entry.
	 */
	private int price;
	private String resultPrice;
	private String orderName;
	/**
	 * Defaults to false. When true, doPay skips payment and submitOrder adds the id; a response
	 * without a "000" status sets it back to false.
	 */
	private boolean orderSucceed = false;
	/**
	 * Comes from the intent and is sent on resubmission. Each order parsed from a response
	 * overwrites it, so after a response it holds the last order's id.
	 */
	private String id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_insurance_submit_order);
		mApplication.registerActivityList.add(this);
		initViews();
		initEvents();
	}
	
	@Override
	protected void initViews() {
		myTitleBar = (MyActionBar) findViewById(R.id.myActionBar);
		myTitleBar.setTitle("支付订单");
		ticketName = (TextView) findViewById(R.id.ticketName);
		linkman1Name = (TextView) findViewById(R.id.linkman1Name);
		insuranceDate = (TextView) findViewById(R.id.insuranceDate);
		linkman1Number = (TextView) findViewById(R.id.linkman1Number);
		linkman2Name = (TextView) findViewById(R.id.linkman2Name);
		linkman2Number = (TextView) findViewById(R.id.linkman2Number);
		insuranceRelation = (TextView) findViewById(R.id.insuranceRelation);
		insuranceNum = (TextView) findViewById(R.id.insuranceNum);
		insurancePrice = (TextView) findViewById(R.id.insurancePrice);
		
		Intent intent = getIntent();
		// The caller must supply this Bundle with both linkmen, since they are used below without
		// null checks.
		Bundle bundle = intent.getBundleExtra("bundle");
		id = intent.getStringExtra("id");
		// Passing the field's own value as the default keeps false when the extra is absent.
		orderSucceed = intent.getBooleanExtra("orderSucceed", orderSucceed);
		detailsEntity = (InsuranceItemDetailsEntity) intent.getSerializableExtra("detailsEntity");
		b1 = bundle.getString("b1");
		b2 = bundle.getString("b2");
		first = bundle.getString("first");
		price = bundle.getInt("price");
		orderName = bundle.getString("orderName");
		resultPrice = bundle.getString("resultPrice");
		relation = bundle.getString("relation");
		days = bundle.getString("days");
		num = bundle.getString("num");
		entity = (InsuranceEntity) bundle.getSerializable("entity");
		linkman1 = (InsuranceLinkman) bundle.getSerializable("linkman1");
		linkman2 = (InsuranceLinkman) bundle.getSerializable("linkman2");
		insurancePrice.setText("￥"+resultPrice);
		insuranceNum.setText(num+"份");
		insuranceRelation.setText(Utils.getRelation(relation));
		linkman1Name.setText(linkman1.getName());
		linkman1Number.setText(linkman1.getNumber());
		linkman2Name.setText(linkman2.getName());
		linkman2Number.setText(linkman2.getNumber());
		insuranceDate.setText(first);
		
		ticketName.setText(orderName);
		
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
	 * The payment Bundle takes the applicant's (linkman2) phone and name, the total resultPrice,
	 * the order name and detailsEntity's count money. The product entity's id is passed to
	 * DoPay.pay.
	 */
	public void doPay(View v){
		if (orderSucceed) {
			submitOrder();
		}else {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("num", num);
			bundle.putString("userP", linkman2.getPhone());
			bundle.putString("userN", linkman2.getName());
			bundle.putString("orderPrice", resultPrice);
			bundle.putString("name", orderName);
			bundle.putString("price", detailsEntity.getCountMoney());
			intent.putExtra("bundle", bundle);
			DoPay doPay = new DoPay(mApplication, this, 2);
			doPay.pay(intent, orderName, entity.getId());
		}
	}
	
	public void submitOrder() {
		showLoadingDialog();
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("f", "1");
		// Only a resubmission carries the earlier order id.
		if (orderSucceed) {
			ajaxParams.put("id", id);
			System.out.println("--------------重新提交--------------");
		}
		ajaxParams.put("combo.id", entity.getId());
		ajaxParams.put("APPLDATE", first);// 投保日期
		ajaxParams.put("VALIDDATE", first);// 生效日
		// The term is "D" followed by days, so days "7" gives "D7".
		ajaxParams.put("INSURDUR", "D" + days);// 投保期限
		ajaxParams.put("MONEYINITRVL", "W");// 缴费间隔
		ajaxParams.put("MONEYINTYPE", "C");// 缴费方式
		ajaxParams.put("APPNAME", linkman2.getName());// 投保人姓名
		ajaxParams.put("APPGENDER", linkman2.getSex());// 投保人性别
		ajaxParams.put("APPBIRTH", b2);// 投保人出生日期
		ajaxParams.put("APPIDTYPE", linkman2.getType());// 投保人身份类型
		ajaxParams.put("APPIDNO", linkman2.getNumber());// 投保人身份证号
		ajaxParams.put("APPMOBILE", linkman2.getPhone());// 投保人手机号
		ajaxParams.put("APPEMAIL", linkman2.getEmail());// 投保人电子邮件
		
		// The login check comes after the shared fields are filled; with no user, nothing is
		// posted.
		if (mApplication.user == null) {
			dismissLoadingDialog();
			showShortToast("您还未登录，请登录后重新尝试。");
		}else {
			String uPhone = mApplication.user.getPhone();
			ajaxParams.put("userPhone", uPhone);
			
			try {
				String productCode = detailsEntity.getProductCode();
				String fee = detailsEntity.getCountFee();
				int count = Integer.parseInt(num);
				// The fee is scaled by 1000. For example, fee "0.5" gives x = 500.0, and with num
				// "3" SUMPREM is (int)(3 * 500.0) = "1500".
				float x = Float.parseFloat(fee) * 1000;
				
				ajaxParams.put("SUMPREM", (int) (count * x) + "");
				ajaxParams.put("SUMAMNT", resultPrice);
				// One product entry and one insured entry are written per copy, indexed 0 to
				// count-1. Each has BUYCOUNT "1" and the same insured person; num "3" yields
				// indices 0, 1 and 2.
				for (int i = 0; i < count; i++) {
					ajaxParams.put("PRODUCTS[" + i + "].PRDCODE", productCode);// 产品代码
					ajaxParams.put("PRODUCTS[" + i + "].PRDPREM", price + "");// 产品金额
					// The cast truncates, so x = 500.7 is sent as "500".
					ajaxParams.put("PRODUCTS[" + i + "].PRDAMNT", (int) (x) + "");// 产品金额

					ajaxParams.put("insureds[" + i + "].ISDID", "0");// 被保人客户编号
					ajaxParams.put("insureds[" + i + "].ISDTYPE", "I");// 被保人类型
					ajaxParams.put("insureds[" + i + "].ISDMID", "0");// 被保人关联客户编号
					ajaxParams.put("insureds[" + i + "].APPRLT", relation);// 投被保人关系
					ajaxParams.put("insureds[" + i + "].ISDNAME", linkman1.getName());// 被保人姓名
					ajaxParams.put("insureds[" + i + "].ISDGENDER", linkman1.getSex());// 被保人性别
					ajaxParams.put("insureds[" + i + "].ISDBIRTH", b1);// 被保人出生日期
					ajaxParams.put("insureds[" + i + "].ISDIDTYPE", linkman1.getType());// 被保人身份类型
					ajaxParams.put("insureds[" + i + "].ISDIDNO", linkman1.getNumber());// 被保人身份号码
					ajaxParams.put("insureds[" + i + "].ISDMOBILE", linkman1.getPhone());// 被保人手机号码
					ajaxParams.put("insureds[" + i + "].ISDEMAIL", linkman1.getEmail());// 被保人电子邮箱
					ajaxParams.put("insureds[" + i + "].BUYCOUNT", "1");// 购买份数
				}
			} catch (Exception e) {
			}
			System.out.println("--------------------------------\n"+ajaxParams);
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.configTimeout(30000);
			finalHttp.post("http://203.0.113.10:9000/driving/aslssCotroller.do?aslssInterface", ajaxParams, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					String str = t.toString();
					System.out.println("json"+str);
					dismissLoadingDialog();
					// The body is parsed only when Utils.fomatString accepts it; otherwise the
					// callback ends with the dialog dismissed.
					if (Utils.fomatString(str)) {
						try {
							// Each array element carries an "id" and a "request" object holding
							// "status" and "remark".
							JSONArray jsonArrayList = new JSONArray(str);
							String status = null;
							String remark=null;
							
							ArrayList<InsuranceSucceedEntity> datas = new ArrayList<InsuranceSucceedEntity>();
							for (int i = 0; i < jsonArrayList.length(); i++) {
								JSONObject jsonObject = jsonArrayList.getJSONObject(i);
								id = jsonObject.getString("id");
								JSONObject object = jsonObject.getJSONObject("request");
								// 只要有一个订单成功（含"000"），就保留该状态
								if (status == null||!status.contains("000")) {
									// Once a status containing "000" is read it is kept, so
									// statuses "err" then "000", or "000" then "err", both end as
									// "000".
									status = object.getString("status");
								}
								remark = object.getString("remark");
								
								// Each remark accepted by Utils.fomatString is shown, numbered
								// from 1 by array position.
								if (Utils.fomatString(remark)) {
										System.out.println(remark);
										showShortToast("订单"+(i+1)+"："+remark);
								}
								InsuranceSucceedEntity entity = new InsuranceSucceedEntity(id,status);
								datas.add(entity);
							}
							if (status != null&&status.contains("000")) {
								// Passes the last parsed order id, the order name, the count and
								// every parsed order, then calls registerFinishActivity on the
								// application.
								Intent intent = new Intent(AInsuranceSubmitOrder.this,AInsuranceBuySucceed.class);
								intent.putExtra("orderID", id);
								intent.putExtra("orderName", orderName);
								intent.putExtra("count", num);
								intent.putParcelableArrayListExtra("orders", datas);
								startActivity(intent);
								mApplication.registerFinishActivity();
							}else{
								showShortToast("生成订单失败");
								// The next doPay then goes through payment again instead of
								// posting directly.
								orderSucceed = false;
							}
						} catch (JSONException e) {
							dismissLoadingDialog();
							showShortToast("订单生成失败");
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					dismissLoadingDialog();
					showShortToast("订单提交失败");
				}
			});
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked, so any result of RESULT_OK submits the order.
		if (resultCode == RESULT_OK) {
			submitOrder();
		}
	}
	
}
