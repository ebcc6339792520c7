/*
 * Provides a form to add or edit an insurance guarantor or policyholder and post it to the server.
 * When a serialized InsuranceLinkman arrives under "content" in the "bundle" extra, the fields are
 * prefilled and saving sends an update carrying its id; otherwise a new record is posted. The sex
 * and ID-type pickers share one datas list: each tap refills it, then opens a SimpleListDialog
 * whose listener reads the chosen entry back from that same list into tSex or tId. insuranceNext
 * validates the inputs with check and then calls saveLinkman, which needs a logged-in user and
 * closes the screen once the response reports success.
 */
package com.vellebex.fragment.ambitus;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.activity.LoginActivity;
import com.vellebex.adapter.EntityListDialogAdapter;
import com.vellebex.dialog.SimpleListDialog;
import com.vellebex.entity.Entity;
import com.vellebex.entity.InsuranceLinkman;
import com.vellebex.entity.WriteScenic;
import com.vellebex.util.IdcardUtils;
import com.vellebex.util.Utils;
import com.vellebex.view.MyActionBar;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * @category 添加担保、投保人  
 * */
public class AInsuranceAddLikman extends BaseActivity {
	private MyActionBar myTitleBar; 

	private EditText uName,uPhone,uNumber,uEmail;
	private TextView uSex,uType;
	/**
	 * Stays null in add mode; when non-null, the screen edits this record and saveLinkman sends
	 * its id.
	 */
	private InsuranceLinkman linkman;
	
	/**
	 * Backing list for whichever picker dialog is open; getType and getSex overwrite it, and the
	 * item listener indexes into it.
	 */
	private List<Entity> datas = new ArrayList<Entity>();
	/**
	 * Codes picked in the dialogs (for example "M" or "F" for tSex), not the labels shown; tSex is
	 * also prefilled from an edited record.
	 */
	private String tId,tSex; 
	//弹出对话框
	SimpleListDialog selectTypeDialog; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_insurance_add_linkman);

		mApplication.registerActivityList.add(this);
		
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		// The record to edit arrives nested in a Bundle extra, so a missing bundle simply leaves
		// add mode.
		Bundle mBundle = getIntent().getBundleExtra("bundle");
		if(mBundle!=null)
			linkman = (InsuranceLinkman) mBundle.getSerializable("content"); 
		
		myTitleBar = (MyActionBar) findViewById(R.id.myActionBar);
		myTitleBar.setTitle("添加担保、投保人");

		uSex = (TextView) findViewById(R.id.uSex);
		uType = (TextView) findViewById(R.id.uType);
		uPhone = (EditText) findViewById(R.id.uPhone);
		uName = (EditText) findViewById(R.id.uName);
		uEmail = (EditText) findViewById(R.id.uEmail);
		uNumber = (EditText) findViewById(R.id.uNumber);
		
		if(linkman!=null){
			myTitleBar.setTitle("修改担保、投保人");
			String mEamil = linkman.getEmail();
			String mName = linkman.getName();
			String mNumber = linkman.getNumber();
			String mPhone = linkman.getPhone();
			
			uNumber.setText(mNumber);
			uPhone.setText(mPhone);
			uName.setText(mName);
			uEmail.setText(mEamil);
			
			tSex = linkman.getSex();
			// Only "M" and "F" map to a label; any other stored code leaves uSex showing its
			// layout text while tSex keeps the code.
			if(Utils.fomatString(tSex)){
				if(tSex.equals("M")) 
					uSex.setText("男");
				else if(tSex.equals("F")) 
					uSex.setText("女");
			} 
		}
	}
	
	//获取证件类型
	public void getType(){
		// Clearing first keeps the ID types from mixing with entries left over from the sex
		// picker.
		datas.clear();
		datas.add(new WriteScenic("身份证", "I"));
		datas.add(new WriteScenic("护照", "P"));
		datas.add(new WriteScenic("军人证", "S"));
		datas.add(new WriteScenic("在华居住证", "R"));
		datas.add(new WriteScenic("其他(个人)", "O"));
	}
	
	//获取性别
	public void getSex(){
		datas.clear();
		datas.add(new WriteScenic("男", "M"));
		datas.add(new WriteScenic("女", "F"));
	}
	
	@Override
	protected void initEvents() {
		myTitleBar.setOnBreakClickListener(new MyActionBar.OnBreakClickListener() {
			@Override
			public void onBreak() {
				AInsuranceAddLikman.this.finish();
			}
		}); 
		
		//证件类型
		uType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getType();
				showDialog();
			}
		});
		
		//性别
		uSex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getSex();
				showSexDialog();
			}
		});
	}
	
	public void showDialog() {
		selectTypeDialog = new SimpleListDialog(this);
		selectTypeDialog.setTitle("选择证件类型");
		selectTypeDialog.setTitleLineVisibility(View.GONE);
		selectTypeDialog.setAdapter(new EntityListDialogAdapter(mApplication, this, datas));
		// Mode 2 makes the listener write the choice into uType and tId.
		selectTypeDialog.setOnSimpleListItemClickListener(new OnSimpleListItemClickListener(2));
		selectTypeDialog.show();
	}
	
	public void showSexDialog() {
		selectTypeDialog = new SimpleListDialog(this);
		selectTypeDialog.setTitle("选择性别");
		selectTypeDialog.setTitleLineVisibility(View.GONE);
		selectTypeDialog.setAdapter(new EntityListDialogAdapter(mApplication, this, datas));
		// Mode 1 routes the choice into uSex and tSex.
		selectTypeDialog.setOnSimpleListItemClickListener(new OnSimpleListItemClickListener(1));
		selectTypeDialog.show();
	}
	
	// what: 1 = 性别, 2 = 证件类型
	private class OnSimpleListItemClickListener implements SimpleListDialog.onSimpleListItemClickListener{  
		int what; 
		
		public OnSimpleListItemClickListener(int what){
			this.what = what;
		}
		
		@Override
		public void onItemClick(int position) {
			// The position refers to datas as filled just before this dialog opened; the cast
			// holds because getType and getSex add only WriteScenic items.
			WriteScenic entity  = (WriteScenic) datas.get(position);
			String type = entity.getName();
			String id = entity.getId();
			if(what==1){
				uSex.setText(type);
				tSex = id;
			}else if(what==2){
				uType.setText(type);
				tId = id;
			}
		}
	}
	 
	
	public void insuranceNext(View v){ 
		//姓名
		//手机
		//身份证号码
		//邮箱
		String name = uName.getText().toString();
		String phone = uPhone.getText().toString();
		String number = uNumber.getText().toString();
		String email = uEmail.getText().toString();
		
		// Sex is not passed in; check reads the tSex field, so a sex must have been chosen in the
		// dialog or loaded from the record.
		boolean can  = check(name, phone, number, email);
		if(can)saveLinkman(name,tSex,number,phone,email);
	}
	
	//检查输入
	public boolean check(String name,String mobile,String isdid,String email){
		// The checks run in order and stop at the first failure, showing one toast; for example,
		// an empty name reports only the name prompt even if every other field is blank. The phone
		// check tests only that the length is 11 characters.
		boolean result = false;
		if(!Utils.fomatString(name)){
			showShortToast("请输入姓名");
		}else if(!Utils.fomatString(tSex)){
			showShortToast("请设置性别");
		}else if(!Utils.fomatString(email)){
			showShortToast("请输入邮箱");
		}else if(!Utils.checkEmail(email)){ 
			showShortToast("请输入正常的邮箱地址");
		}else if(!Utils.fomatString(mobile)){
			showShortToast("请输入手机号码");
		}else if(mobile.length()!=11){
			showShortToast("请输入11位手机号码");
		}else if(!Utils.fomatString(isdid)){ 
			showShortToast("请输入身份证号码");
		}
		else if(!IdcardUtils.validateCard(isdid)){ 
			showShortToast("请输入合法身份证号码");
		}else{
			result = true;
		}
		return result;
	}
	
	//添加或修改联系人
	public void saveLinkman(String mName,String mGender,String mIdno,String mPhone,String mEmail){
		// Without a logged-in user, no request is sent; the login screen opens and the user must
		// tap save again afterwards.
		if(mApplication.user == null){
			startActivity(LoginActivity.class);
			showShortToast("您还未登录，请登录后重新尝试");
		}else{
			String tel = mApplication.user.getPhone();
			AjaxParams params = new AjaxParams();
			// A new record sends f=10; an edited one sends f=12 together with the record's id.
			if(linkman==null){
				params.put("f", "10");
			}else{
				String id = linkman.getId();
				params.put("f", "12");
				params.put("id", id);
			}
			
			params.put("NAME", mName);
			params.put("GENDER", mGender);
			// The birth date comes from the ID number, which check has already validated with
			// IdcardUtils.validateCard.
			String birthday = IdcardUtils.getBirthByIdCard(mIdno);
			params.put("BIRTH", birthday);
			params.put("IDTYPE", "O");
			params.put("IDNO", mIdno);
			params.put("APPRLT", "O");
			params.put("MOBILE", mPhone);
			params.put("EMAIL", mEmail);
			// The account holder's phone goes under "phone", separate from the contact's MOBILE.
			params.put("phone", tel);
			
			// Both callbacks dismiss this dialog, so it never stays on screen after the request
			// ends.
			showLoadingDialog();
			FinalHttp http = new FinalHttp();
			http.post("http://203.0.113.10:9000/driving/aslssCotroller.do?aslssInterface", params,
					new AjaxCallBack<Object>() {
						@Override
						public void onSuccess(Object t) { 
							dismissLoadingDialog();
							String response = t.toString();
							// Success depends only on whether the response text contains "成功"; any
							// other body keeps the screen open with a failure toast.
							if(response.contains("成功")){
								showShortToast("添加成功");
								finish();
							}else{
								showShortToast("添加失败");
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							dismissLoadingDialog(); 
							showShortToast("添加失败");
						}
					});
		}
	}
	
}
