/*
 * Builds the order form for the ScenicProduct passed in the "content" extra and keeps its quantity
 * field and total price in step. aoto checks each quantity against the product's minimum count and
 * recomputes the total. SubmitOrder checks the contact fields and then takes one of two paths. A
 * zero price asks for confirmation and calls submitTicket, which encrypts the order JSON with
 * AesJiami and posts it. Any other price hands the order details to AOderSubmitBuy.
 */
package com.vellebex.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.entity.ScenicProduct;
import com.vellebex.util.AesJiami;
import com.vellebex.util.Utils;
import com.vellebex.view.MyActionBar;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class AOderSubmit extends BaseActivity{
	private Button subtract;
	private TextView ticketName;
	private TextView ticketPrice;
	private TextView orderPrice;
	private EditText userPhone;
	private EditText userName;
	private EditText numEditext;
	private MyActionBar myActionBar;
	ScenicProduct product;
	String price;
	private String num,minNum;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_order_submit);
		mApplication.registerActivityList.add(this);
		product=(ScenicProduct) getIntent().getSerializableExtra("content");
		initViews();
		initEvents();
	}

	protected void initViews() {
		subtract=(Button) findViewById(R.id.subtract);
		ticketName=(TextView) findViewById(R.id.ticketName);
		ticketPrice=(TextView) findViewById(R.id.ticketPrice);
		orderPrice=(TextView) findViewById(R.id.orderPrice);
		userPhone=(EditText) findViewById(R.id.userPhone);
		userName=(EditText) findViewById(R.id.userName);
		numEditext=(EditText) findViewById(R.id.numEditext);
		myActionBar=(MyActionBar) findViewById(R.id.myActionBar);
		if(mApplication.user!=null){
			userPhone.setText(mApplication.user.getPhone());
		}
		myActionBar.setTitle("提交订单");
		// Starts disabled; Added enables it.
		subtract.setEnabled(false);
		String name=product.getName();
		price=product.getSettlementPrice();
		minNum=product.getLimitCount();
		ticketName.setText(name);
		// The text watcher is only attached in initEvents, so this setText does not run aoto and
		// it is called directly below.
		numEditext.setText(minNum);
		orderPrice.setText(price+"元");
		ticketPrice.setText(price+"元");
		try {
			aoto(minNum);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void initEvents() {
		numEditext.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Every edit, including the setText calls from aoto, subtract and Added, passes
				// through aoto.
				String num=numEditext.getText().toString();
				try {
					aoto(num);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
        myActionBar.setOnBreakClickListener(new MyActionBar.OnBreakClickListener() {
        	
			@Override
			public void onBreak() {
				AOderSubmit.this.finish();
			}
		});
	}
	/**
	 * Throws NumberFormatException when minNum or num is not an integer or price is not a number;
	 * callers catch it. Example: price "12.5", min 2, num "3" gives 3*12.5 = 37.5, shown as
	 * "37.5元".
	 */
	public void aoto(String num) throws Exception{
		int min=Integer.parseInt(minNum);
		if(Utils.fomatString(num)&&!num.equals("0")){
			int x=Integer.parseInt(num);
			float y=Float.parseFloat(price);
			if(x>=min){
				orderPrice.setText((x*y)+"元");
			}
			else{//少于最少购买数量
				// Resetting the text runs the watcher again with minNum, which passes the x>=min
				// check, so the reset does not loop.
				numEditext.setText(minNum);
				orderPrice.setText((min*y)+"元");
				showShortToast("最少购买数量"+minNum+"张");
			}
		}
	}		

	public void SubmitOrder(View v){
		String num=numEditext.getText().toString();
		if(Utils.fomatString(num)&&!num.equals("0")){
			final String userN=userName.getText().toString();
			final String userP=userPhone.getText().toString();
			if(!Utils.fomatString(userP)){
				showShortToast("请输入联系人手机号码");
			}
			else if(userP.length()!=11){
				showShortToast("手机号码格式错误");
			}
			else if(!Utils.fomatString(userN)){
				showShortToast("请输入联系人姓名");
			}
			else {
				// Only the exact texts "0" and "0.0" count as free and take the confirmed
				// zero-price order path.
				if((Utils.fomatString(price)&&price.equals("0"))||price.equals("0.0")){
					new AlertDialog.Builder(this)  
		            .setTitle("提交订单")  
		            .setPositiveButton("确定",  
		                new DialogInterface.OnClickListener() {  
		                    @Override  
		                    public void onClick(DialogInterface dialog, int which) {  
		                        dialog.cancel(); 
		                        try {
		            				submitTicket(userN,userP);
		            			} catch (Exception e) {
		            				e.printStackTrace();
		            			}
		                      }  
		            })  
		            .setNegativeButton("取消",  
		                new DialogInterface.OnClickListener() {  
		                    @Override  
		                    public void onClick(DialogInterface dialog, int which) {  
		                        dialog.cancel();  
		                    }  
		                })  
		            .create().show();  
				}
				else{
					Bundle bundle = new Bundle();
					bundle.putSerializable("content", product);
					bundle.putString("name", getIntent().getStringExtra("name"));
					bundle.putString("num", num);
					bundle.putString("userN", userN);
					bundle.putString("userP", userP);
					bundle.putString("price", price);
					// The displayed total is passed on with its "元" suffix.
					bundle.putString("orderPrice", orderPrice.getText().toString());
					startActivity(AOderSubmitBuy.class, bundle);
				}
			}			
		}
		else {
			showShortToast("最少购票数量"+minNum+"张");
			numEditext.setText(minNum);
			orderPrice.setText(price+"元");
		}
	}
	
	public void subtract(View v){
		try {
			num=numEditext.getText().toString();
			if( Utils.fomatString(minNum) ){
				int min=Integer.parseInt(minNum);
				// A field of "1" never decrements; it disables the minus button instead.
				if(num!=null&&!num.equals("1")){
					int x=Integer.parseInt(num);
					// Decrements only while above the minimum, so the field never drops below
					// minNum.
					if(x>min){
						x--;
						numEditext.setText(""+x);
					}							
					else{
						showShortToast("最少购买数量"+minNum+"张");
					}
				}else{
					subtract.setEnabled(false);
				}
			}
		} catch (Exception e) {}	
	}
	
	public void Added(View v){
		try {
			num=numEditext.getText().toString();
			if(num!=null){	
				subtract.setEnabled(true);
				// Text that is not an integer throws here and ends in the catch, leaving the field
				// unchanged.
				int x=Integer.parseInt(num);
				x++;
				numEditext.setText(""+x);
			}
		} catch (Exception e) {}
	}

	public void submitTicket(String userN,String userP) throws Exception{
		num=numEditext.getText().toString();
		JSONObject object1 = new JSONObject();
		// A logged-out user gets only a toast and nothing is sent.
		if(mApplication.user==null){
			showShortToast("请先登录");
			return;
		}
		object1.put("userID", mApplication.user.getPhone());//下单用户自己的账户，与其他订单一致
		object1.put("merchantID", "MERCHANT_ID_PLACEHOLDER");//商家编码
		object1.put("subject", product.getName());//商品名称
		object1.put("commodityID", product.getProductId());//商品编码id
		object1.put("describe", "");//商品描述
		object1.put("merchantName", getIntent().getStringExtra("name"));//商家名称
		object1.put("number", num);//购买数量
		object1.put("resourceType", "2");
		// The amounts are sent as zero because this method is only called from the zero-price path
		// in SubmitOrder.
		object1.put("price","0.00");
		object1.put("amount", "0.00");
		object1.put("userName", userN);
		object1.put("userPhone", userP);
		object1.put("commodityName", product.getName());
		String content=object1.toString();
		// Only the encrypted JSON text is sent, as the single "content" parameter.
		String encode = AesJiami.aesCode("AES_KEY_16_CHARS",content);
		
		//提交零元订单
		showLoadingDialog();
		AjaxParams params = new AjaxParams();
		params.put("content", encode);
		FinalHttp http = new FinalHttp();
		http.post("http://203.0.113.10:9000/driving/paycontroller.do?zeroOrder", params,
				new AjaxCallBack<Object>() {
		@Override  
		public void onSuccess(Object t) {
			// Success is judged only by whether the response text contains "000".
			if (t.toString().contains("000")) {
				showShortToast("恭喜您，订票成功！");
			}
			else {
				showShortToast("订票失败！");
			}
			dismissLoadingDialog();
		}
		@Override  
		public void onFailure(Throwable t, int errorNo,String strMsg) {
			dismissLoadingDialog();
			showShortToast("订票失败！");
		}
	});
}
}
