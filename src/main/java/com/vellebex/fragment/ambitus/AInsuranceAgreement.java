/*
 * Shows an insurance product's declarations, purchase count and accident notes with a per-period
 * premium table, and allows the next purchase step only after the agreement box is ticked. The
 * product, the pending order and the contact come in as serializable intent extras. A canUpdate
 * flag of false hides the next button and bottom bar, and the order and contact are then not
 * passed on to AInsuranceBuy. A nested adapter turns each premium entry into a row with a name and
 * two amounts.
 */
package com.vellebex.fragment.ambitus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vellebex.BaseActivity;
import com.vellebex.BaseApplication;
import com.vellebex.BaseObjectListAdapter;
import com.vellebex.R;
import com.vellebex.entity.Entity;
import com.vellebex.entity.InsuranceEntity;
import com.vellebex.entity.InsuranceItemDetailsEntity;
import com.vellebex.entity.InsuranceLinkmanOrder;
import com.vellebex.entity.InsuranceOrderEntity;
import com.vellebex.view.MyActionBar;
import com.vellebex.view.MyListView;

import java.util.List;

/**
 * @category 保险条款
 * */
public class AInsuranceAgreement extends BaseActivity {
	private MyActionBar myTitleBar;
	private CheckBox insuranceCheck;
	private ScrollView myScrollView;
	private MyListView  mListView;
	private LinearLayout bottomLayout;
	
	private TextView insuranceBuyNum,insuranceAccident,insuranceDeclares; 
	private duringPremiumsAdapter adapter;
	private InsuranceEntity entity;
	private InsuranceOrderEntity insuranceEntity;
	private Button nextButton;
	private InsuranceLinkmanOrder linkman;
	private boolean canUpdate = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_insurance_protocol);

		mApplication.registerActivityList.add(this);
		
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		Intent intent = getIntent();
		
		// Defaults to true when the caller does not pass the flag, so the purchase controls are
		// shown.
		canUpdate = intent.getBooleanExtra("canUpdate",true);
		
		// The "content" extra must be present: getTopic is called on it right away, while the
		// order and contact extras may be null.
		entity = (InsuranceEntity) intent.getSerializableExtra("content");
		insuranceEntity = (InsuranceOrderEntity) intent.getSerializableExtra("insuranceContent");
		linkman = (InsuranceLinkmanOrder) intent.getSerializableExtra("linkman");
		
		String title = entity.getTopic();
		nextButton = (Button) findViewById(R.id.nextButton);
		bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
		myScrollView = (ScrollView) findViewById(R.id.myScrollView);
		mListView = (MyListView)findViewById(R.id.mListView);
		
		insuranceAccident = (TextView) findViewById(R.id.insuranceAccident);
		insuranceBuyNum = (TextView) findViewById(R.id.insuranceBuyNum);
		insuranceDeclares = (TextView) findViewById(R.id.insuranceDeclares);
		insuranceCheck = (CheckBox) findViewById(R.id.insuranceCheck);
		
		myTitleBar = (MyActionBar) findViewById(R.id.myTitleBar);
		myTitleBar.setTitle(title);
		String num = entity.getBuyNum();
		String declares = entity.getDeclares();
		String accident = entity.getAccidentExplain();
		// These entries are cast to InsuranceItemDetailsEntity by the adapter, so the list must
		// hold only that type.
		List<Entity> duringList = entity.getComboDuringPremium1();
		insuranceDeclares.setText(declares);
		insuranceBuyNum.setText(num);
		insuranceAccident.setText(accident);  
		adapter = new duringPremiumsAdapter(mApplication, this, duringList);
		mListView.setAdapter(adapter);
		
		// 内容加载后滚动回顶部
		myScrollView.post(new Runnable() {
		     @Override
		     public void run() {
		    	 myScrollView.scrollTo(0, 0);
		     }
		 });
		
		// Without update rights the page is read-only, and insuranceNext cannot be reached from
		// the hidden button.
		if(!canUpdate){
			nextButton.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
		}
		
	}

	@Override
	protected void initEvents() {
		myTitleBar.setOnBreakClickListener(new MyActionBar.OnBreakClickListener() {
			@Override
			public void onBreak() {
				AInsuranceAgreement.this.finish();
			}
		});

	}
	
	
	public void insuranceNext(View v){
		boolean isCheck = insuranceCheck.isChecked();
		// Ticking the agreement box is the only gate; an unticked box shows a toast and starts
		// nothing.
		if(isCheck){ 
			Intent intent = new Intent(AInsuranceAgreement.this,AInsuranceBuy.class);
			intent.putExtra("content", entity);
			// When canUpdate is true, the order and contact are forwarded as they arrived,
			// possibly null; otherwise AInsuranceBuy receives only the product.
			if(canUpdate){
				intent.putExtra("insuranceContent", insuranceEntity);
				intent.putExtra("linkman", linkman);
			}
			startActivity(intent);
		}else{
			showShortToast("请阅读并同意保险协议后再操作");
		}
	}
	
	 
	/**
	 * Renders each premium entry as its name, its amount from getCountMoney and its fee from
	 * getCountFee.
	 */
	class duringPremiumsAdapter extends BaseObjectListAdapter {
		public duringPremiumsAdapter(BaseApplication application,
				Context context, List<? extends Entity> datas) {
			super(application, context, datas);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row reuses its ViewHolder from the tag, so the three TextViews are looked
			// up only when a row is first inflated.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_insurance_agreement, null); 
				holder = new ViewHolder();    
				holder.insuranceText1 = (TextView) convertView.findViewById(R.id.insuranceText1);
				holder.insuranceText2 = (TextView) convertView.findViewById(R.id.insuranceText2);
				holder.insuranceText3 = (TextView) convertView .findViewById(R.id.insuranceText3);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			 
			// This guard leaves a row's previous text in place if the list is null or empty.
			if(mDatas!=null && !mDatas.isEmpty()){
				InsuranceItemDetailsEntity contents =  (InsuranceItemDetailsEntity) mDatas.get(position);
				String money = contents.getCountMoney();
				holder.insuranceText1.setText(contents.getName());
				// The currency suffix is appended as-is, so "100" shows as "100元", and a null
				// amount shows as "null元".
				holder.insuranceText2.setText(money+"元");
				holder.insuranceText3.setText(contents.getCountFee()+"元");
			}
			return convertView;
		}
	}

	/**
	 * Caches the three text views of one row so getView can avoid repeated findViewById calls.
	 */
	class ViewHolder {
		TextView insuranceText1;
		TextView insuranceText2;
		TextView insuranceText3;
	}
}
