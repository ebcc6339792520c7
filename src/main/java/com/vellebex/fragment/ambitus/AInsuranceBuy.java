/*
 * Collects the details for an insurance order and hands them to the order-submission screen. The
 * screen starts either blank or, when an existing order arrives in the intent, pre-filled with its
 * package, people and start date. The user picks a package, a start date, the insured person and
 * the policyholder (each returned by a picker screen), their relationship and a copy count of one
 * to three. The user then requests an SMS code for the policyholder's phone. PlaceOrder checks
 * every field in a fixed order and packs them into a Bundle. The one-time code lives only in
 * authCode, which a 60-second countdown timer guards against repeated sends.
 */
package com.vellebex.fragment.ambitus;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.adapter.EntityListDialogAdapter;
import com.vellebex.adapter.SimpleListDialogAdapter;
import com.vellebex.dialog.SimpleListDialog;
import com.vellebex.entity.Entity;
import com.vellebex.entity.InsuranceEntity;
import com.vellebex.entity.InsuranceItemDetailsEntity;
import com.vellebex.entity.InsuranceLinkman;
import com.vellebex.entity.InsuranceLinkmanOrder;
import com.vellebex.entity.InsuranceOrderEntity;
import com.vellebex.entity.WriteScenic;
import com.vellebex.util.IdcardUtils;
import com.vellebex.util.ServiceUtils;
import com.vellebex.util.Utils;
import com.vellebex.view.MyActionBar;

import java.security.SecureRandom;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AInsuranceBuy extends BaseActivity implements View.OnClickListener {

	/**
	 * Every view field is bound in initViews, which onCreate runs before initEvents and
	 * initInsuranceData, so the listeners and the pre-fill can use them.
	 */
	private MyActionBar myTitleBar;
	private Button subtract,Added;
	private EditText numEditext;
	private TextView typeLayout,insuranceRelation,insurancePrice,
		insuranceDateDay1;
	private TextView insuranceSelectDate1,insuranceButton1,insuranceButton2,
		insuranceButton3,insuranceButton4,
		insuranceName1,insuranceName2,insuranceCardNo1,insuranceCardNo2,
		insuranceDateTime1,type_1,type_2;
	/**
	 * linkman1 is the insured person and linkman2 the policyholder; both stay null until a picker
	 * returns or an existing order fills them.
	 */
	private InsuranceLinkman linkman1,linkman2;
	private InsuranceLinkmanOrder linkman;
	private InsuranceEntity entity;
	private InsuranceOrderEntity insuranceEntity;
	private List<Entity> datas = new ArrayList<Entity>();//被保人与投保人关系
	private SimpleListDialog selectTypeDialog;// 关系选择
	private EditText insuranceEditCode;//短信验证码
	/**
	 * Day count of the chosen package, forwarded unchanged as "days".
	 */
	private String days;
	/**
	 * Whole-number part of the package's money string, e.g. "128.5" gives 128; it is multiplied by
	 * the copy count for the price label and for resultPrice.
	 */
	private int price;//套餐价格
	/**
	 * Term in days that setTimes adds to the start date; 7 unless an existing order supplies its
	 * own duration.
	 */
	private int defaultDay = 7;
	private String relation;//关系
	
	private String pid;
	/**
	 * Id of an existing order; null for a new one.
	 */
	private String id;//订单id
	/**
	 * Policy start date; null until the date dialog is opened or an existing order is loaded, and
	 * PlaceOrder refuses to continue while it is null.
	 */
	private Date firstDate;
	private String orderType;
	private String orderName;
	TimeCount time;
	/**
	 * True only when the screen was opened for an existing order; passed to the submit screen.
	 */
	private boolean orderSucceed = false;
	private InsuranceItemDetailsEntity detailsEntity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_insurance_buy);
		mApplication.registerActivityList.add(this);
		// 60 s countdown ticking every second; it throttles the send-code button.
		time = new TimeCount(60 * 1000, 1000);
		initViews();
		initEvents();
		initInsuranceData();
	}
	

	@Override
	protected void initViews() {
		Intent intent = getIntent();
		// The "content" extra is required because getTopic is called on it directly;
		// "insuranceContent" and "linkman" are optional and only present for an existing order.
		entity = (InsuranceEntity) intent.getSerializableExtra("content");
		insuranceEntity = (InsuranceOrderEntity) intent.getSerializableExtra("insuranceContent");
		linkman = (InsuranceLinkmanOrder) intent.getSerializableExtra("linkman");
		orderType = entity.getTopic();
		myTitleBar = (MyActionBar) findViewById(R.id.myActionBar);
		myTitleBar.setTitle("填写订单资料");
		
		subtract = (Button) findViewById(R.id.subtract);
		Added = (Button) findViewById(R.id.Added);

		numEditext = (EditText) findViewById(R.id.numEditext);
		typeLayout = (TextView) findViewById(R.id.typeLayout);
		insuranceRelation = (TextView) findViewById(R.id.insuranceRelation);
		insurancePrice = (TextView) findViewById(R.id.insurancePrice);
		insuranceEditCode = (EditText) findViewById(R.id.insuranceEditCode);
		
		insuranceSelectDate1 = (TextView) findViewById(R.id.insuranceSelectDate1);
		insuranceDateDay1 = (TextView) findViewById(R.id.insuranceDateDay1);
		
		insuranceDateTime1 = (TextView) findViewById(R.id.insuranceDateTime1);
		
		insuranceDateTime1 = (TextView) findViewById(R.id.insuranceDateTime1);
		
		insuranceButton1 = (TextView) findViewById(R.id.insuranceButton1);
		insuranceButton2 = (TextView) findViewById(R.id.insuranceButton2);
		insuranceButton3 = (TextView) findViewById(R.id.insuranceButton3);
		insuranceButton4 = (TextView) findViewById(R.id.insuranceButton4);
		
		insuranceName1 = (TextView) findViewById(R.id.insuranceName1);
		insuranceName2 = (TextView) findViewById(R.id.insuranceName2);
		insuranceCardNo1 = (TextView) findViewById(R.id.insuranceCardNo1);
		insuranceCardNo2 = (TextView) findViewById(R.id.insuranceCardNo2);
		
		type_1 = (TextView) findViewById(R.id.type_1);
		type_2 = (TextView) findViewById(R.id.type_2);
		
	}

	@Override
	protected void initEvents() {
		
		typeLayout.setOnClickListener(this);
		insuranceSelectDate1.setOnClickListener(this);
		insuranceButton1.setOnClickListener(this);
		insuranceButton2.setOnClickListener(this);
		insuranceButton3.setOnClickListener(this);
		insuranceButton4.setOnClickListener(this);

		myTitleBar.setOnBreakClickListener(new MyActionBar.OnBreakClickListener() {
			
			@Override
			public void onBreak() {
				
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.typeLayout:
			showTypeSelectDialog();
			break;
		case R.id.insuranceSelectDate1: {
			// firstDate is set to tomorrow before the dialog opens, so the picker starts on
			// tomorrow, and the value stays even if the dialog is dismissed without a choice.
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DAY_OF_MONTH, 1);
			firstDate = c.getTime();
			showDateDialog();//保险生效时间
			} break;
		// Request codes 1 and 2 tell onActivityResult whether the picked person is the insured or
		// the policyholder.
		case R.id.insuranceButton1: {//被保人
			Intent intent = new Intent(this,AInsuranceLikman.class);
			startActivityForResult(intent, 1);
			} break;
		case R.id.insuranceButton2: {
			Intent intent = new Intent(this,AInsuranceLikman.class);
			startActivityForResult(intent, 2);
			} break;
		case R.id.insuranceButton4: {
			showDialog();
			} break;
		// Sending needs the policyholder's phone, so it stops with a toast until linkman2 is set.
		// A send failure is only printed, but the timer has already started and the code is still
		// stored.
		case R.id.insuranceButton3: {
			if(linkman2 == null) {
				showShortToast("请选择投保人");
				break;
			}
			createCode();
			time.start();
			String shouJi = linkman2.getPhone();
			try {
				new ServiceUtils(this, mApplication).sendCode(shouJi,"验证码："+authCode+"，您正在使用购买保险功能，如非本人操作，请立即删除！");//发送短信
			} catch (Exception e) {
				e.printStackTrace();
			}
			} break;
		default:
			break;
		}
	}
	/**
	 * 0 means no code has been issued; PlaceOrder rejects any entry while it is 0, and picking a
	 * new policyholder resets it.
	 */
	int authCode = 0;
	private void createCode() {
		showShortToast("验证码获取中,请稍后留意短信。");
		// five-digit code in 10000..99999
		authCode = 10000 + new SecureRandom().nextInt(90000);
	}
	
	/**
	 * Each entry pairs a display label with a one-letter code. The item listener shows getName and
	 * stores getId in relation, the code PlaceOrder sends.
	 */
	public void getRelation() {
		datas.clear();
		datas.add(new WriteScenic("本人", "M"));
		datas.add(new WriteScenic("配偶", "S"));
		datas.add(new WriteScenic("父母", "P"));
		datas.add(new WriteScenic("子女", "C"));
		datas.add(new WriteScenic("雇主", "B"));
		datas.add(new WriteScenic("雇员", "E"));
		datas.add(new WriteScenic("祖父母", "A"));
		datas.add(new WriteScenic("孙子女", "G"));
		datas.add(new WriteScenic("亲属", "R"));
		datas.add(new WriteScenic("朋友", "F"));
		datas.add(new WriteScenic("监护人", "K"));
		datas.add(new WriteScenic("被监护人", "L"));
		datas.add(new WriteScenic("其它", "O"));
		datas.add(new WriteScenic("未知", "X"));
	}

	/**
	 * The relationship list is filled only on first use; the dialog itself is rebuilt on every
	 * call.
	 */
	public void showDialog() {
		if (datas.isEmpty()) {
			getRelation();
		}

		selectTypeDialog = new SimpleListDialog(this);
		selectTypeDialog.setTitle("选择被保人与投保人关系");
		selectTypeDialog.setTitleLineVisibility(View.GONE);
		selectTypeDialog.setAdapter(new EntityListDialogAdapter(mApplication, this, datas));
		selectTypeDialog.setOnSimpleListItemClickListener(new OnSimpleListItemClickListener());
		selectTypeDialog.show();
	}

	private class OnSimpleListItemClickListener implements SimpleListDialog.onSimpleListItemClickListener {

		@Override
		public void onItemClick(int position) {
			// position indexes the same datas list given to the adapter, so each entry must be a
			// WriteScenic.
			WriteScenic scenic = (WriteScenic) datas.get(position);
			String type = scenic.getName();
			insuranceRelation.setText(type);
			relation = scenic.getId();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Cancelled pickers are ignored. Any failure reading the result, such as a null Intent or
		// missing "content" bundle, is swallowed and leaves the previous person in place.
		if (resultCode == RESULT_OK) {
			try{
			Bundle b = data.getBundleExtra("content");
			InsuranceLinkman linkMan = (InsuranceLinkman) b.getSerializable("linkman");
			String name = linkMan.getName();
			String number = linkMan.getNumber();
			switch (requestCode) {
			
			case 1:
				linkman1 = linkMan;
				insuranceName1.setText(name);
				insuranceCardNo1.setText(number);
				break;
			case 2:
				linkman2 = linkMan;
				// Clearing the code means a code already sent to the former policyholder's phone
				// no longer passes PlaceOrder.
				authCode = 0;
				insuranceName2.setText(name);
				insuranceCardNo2.setText(number);
				break;

			default:
				break;
			}
			
			}catch(Exception e) { }
		}
	}
	
	//保险份数
		public void Added(View v) {
			// An empty field counts as 0. At most 3 copies are allowed: with "2" and price 50 the
			// count becomes 3, the label shows ￥150 and this button is disabled. With "3" the new
			// count 4 is discarded and only subtract is re-enabled.
			String x = numEditext.getText().toString().trim();
			int size = x.length() == 0 ? 0 : Integer.parseInt(x);
			size++;
			subtract.setEnabled(true);
			if(size <= 3) {
				insurancePrice.setText("￥"+(price)*size);
				Added.setEnabled(true);
				numEditext.setText(""+size);
			}
			
			if(size == 3){
				Added.setEnabled(false);
			}
			
		}
		
		//保险份数
		public void subtract(View v) {
			// Lowers the count by one and reprices, e.g. "2" with price 50 becomes 1 and ￥50. The
			// button disables itself on reaching 1, or when the field is already 0 or empty.
			String x = numEditext.getText().toString().trim();
			int size = x.length() == 0 ? 0 : Integer.parseInt(x);
			if(size > 0) {
				size--;
				Added.setEnabled(true);
				insurancePrice.setText("￥"+(price)*size);
				numEditext.setText(""+size);
				subtract.setEnabled(true);
				if(size == 1) {
				subtract.setEnabled(false);
				}
			} else {
				subtract.setEnabled(false);
			}
		}

		public void insuranceNext(View v){
			// Any exception from PlaceOrder, such as a date or number parse failure, is only
			// printed, so the user sees no message.
			try {
				PlaceOrder();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	
	public void showDateDialog() {
		// The picker opens on firstDate when set, else on today.
		Calendar calendar = Calendar.getInstance();
		if (firstDate != null) {
			calendar.setTime(firstDate);
		}
		int year = calendar.get(Calendar.YEAR);
		int monthOfYear = calendar.get(Calendar.MONTH);
		int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog dialog = new DatePickerDialog(AInsuranceBuy.this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// DatePicker months are 0-based, hence the +1. The string is unpadded, e.g. year,
				// month 2, day 5 gives "year-3-5".
				String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
				String day = (monthOfYear + 1) + "月"+dayOfMonth+"日";
				String week = null;
				try {
					week = Utils.getWeekOfDate(Utils.dateFormat(date, "yyyy-MM-dd"));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				try {
					firstDate = Utils.dateFormat(date, "yyyy-MM-dd");
				} catch (ParseException e) {
					e.printStackTrace();
				}
				Date today = new Date();
				// A date is accepted only when the current moment is before it: tomorrow passes,
				// while yesterday shows the toast and leaves the labels unchanged.
				if (!today.before(firstDate)) {
					showShortToast("生效时间必须在当天之后");
				} else {
					setTimes(date);
					insuranceDateDay1.setText(day);
					insuranceDateTime1.setVisibility(View.VISIBLE);
					insuranceDateTime1.setText(year + "年"+(week == null ? "" : week));
				}
			}
		}, year, monthOfYear, dayOfMonth);
		dialog.show();
	}

	/**
	 * Its visible effect is the toast when no start date exists; the package list it reads has no
	 * effect on the result.
	 */
	public boolean calculateDays() {
		if (firstDate == null) {
			showShortToast("请选择生效");
			return false;
		}
		List<Entity> ComboDuringPremium1List = entity.getComboDuringPremium1();
	
		return true;
	}

	/**
	 * End date is firstDate plus defaultDay days; Calendar.add rolls over months and years, e.g.
	 * the 28th of a 30-day month plus 7 gives the 5th of the next month.
	 */
	public void setTimes(String str) {
		final Calendar c = Calendar.getInstance();
		c.setTime(firstDate);
		c.add(Calendar.DAY_OF_MONTH, defaultDay);
		int y = (c.get(Calendar.YEAR));
		int m = c.get(Calendar.MONTH);
		int d = c.get(Calendar.DAY_OF_MONTH);
		String dateEndDate = y + "-" + (m + 1) + "-" + d;
		String endDay = (m + 1) + "月"+d+"日";
		String endWeek = null;
		try {
			endWeek = Utils.getWeekOfDate(Utils.dateFormat(dateEndDate, "yyyy-MM-dd"));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		String startTime = Utils.dateFormat(c.getTime(), "yyyy-MM-dd");
		calculateDays(); 
	}

	/**
	 * Runs only for an existing order. It locks the package and count fields, adopts the order's
	 * entity and id, and rebuilds the people and start date from the order's fields.
	 */
	public void initInsuranceData() {
		if (insuranceEntity != null) {
			typeLayout.setEnabled(false);
			numEditext.setEnabled(false);
			orderSucceed = true;
			entity = insuranceEntity.getEntity();
			id = insuranceEntity.getId();
			String time = insuranceEntity.getVALIDDATE();
			String day =  insuranceEntity.getINSURDUR();
			String name = insuranceEntity.getAPPNAME();
			String sex = insuranceEntity.getAPPGENDER();
			String card = insuranceEntity.getAPPIDNO();
			String phone = insuranceEntity.getAPPMOBILE();
			String email = insuranceEntity.getAPPEMAIL();
			String type = insuranceEntity.getAppidtype();
			String prdcode = insuranceEntity.getPrdcode();
			// This local shadows the field but holds the same object assigned to it above.
			InsuranceEntity entity = insuranceEntity.getEntity();
			List<Entity> list = entity.getComboDuringPremium1();
			for(int i = 0 ; i < list.size(); i++) {
				InsuranceItemDetailsEntity item = (InsuranceItemDetailsEntity) list.get(i);
				String code = item.getProductCode();
				// The package is matched by product code. If several items share the code the last
				// one wins, and if none match detailsEntity stays null, which PlaceOrder still
				// allows because insuranceEntity is set.
				if(Utils.fomatString(prdcode) && code.equals(prdcode)) {
					detailsEntity = item;
					days = item.getDay();
					String n = item.getName();
					orderName = orderType+"-"+n;
					String countMoney = item.getCountMoney();
					type_1.setText(n);
					type_2.setText(countMoney+"元");
					type_2.setVisibility(View.VISIBLE);
					try {
						// A money string that does not parse leaves price at its previous value.
						price = (int) Float.parseFloat(countMoney);
					} catch (Exception e) { }
				}
			}
			
			// linkman1 is filled from the order's APP-prefixed fields and, when a linkman extra
			// exists, linkman2 from its Isd-prefixed fields.
			linkman1 = new InsuranceLinkman();
			linkman1.setEmail(email); 
			linkman1.setName(name);
			linkman1.setNumber(card);
			linkman1.setPhone(phone);
			linkman1.setSex(sex);
			linkman1.setType(type);
			insuranceName1.setText(name);
			insuranceCardNo1.setText(card);
			
			if(linkman != null) {
				pid = linkman.getId(); 
				email = linkman.getIsdemail(); 
				sex = linkman.getIsdgender();
				card = linkman.getIsdidno();
				phone = linkman.getIsdmobile();
				name = linkman.getIsdname();
				type = linkman.getIsdidtype();
				
				linkman2 = new InsuranceLinkman();
				linkman2.setEmail(email);
				linkman2.setName(name);
				linkman2.setNumber(card);
				linkman2.setPhone(phone);
				linkman2.setSex(sex);
				linkman2.setType(type);
				insuranceName2.setText(name);
				insuranceCardNo2.setText(card);
			}
			
			// The duration keeps everything after its first character. The rest must parse as an
			// int at defaultDay, otherwise the catch below also skips the date labels, though
			// firstDate is already set.
			if(Utils.fomatString(day) && day.length() > 1) {
				day = day.substring(1, day.length());
			}

			try {
				 String str = Utils.getTime(time);
				 firstDate = Utils.dateFormat(str, "yyyy-MM-dd");

				defaultDay = Integer.parseInt(day);
				Calendar c = Calendar.getInstance();
				c.setTime(firstDate);
				String week = null;
				try {
					week = Utils.getWeekOfDate(Utils.dateFormat(str, "yyyy-MM-dd"));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				insuranceDateDay1.setText((c.get(Calendar.MONTH) + 1) + "月"+c.get(Calendar.DAY_OF_MONTH)+"日");
				insuranceDateTime1.setVisibility(View.VISIBLE);
				insuranceDateTime1.setText((c.get(Calendar.YEAR)) + "年"+(week == null ? "" : week));
			} catch (Exception e) {
				e.printStackTrace();
			}
			calculateDays();
		}
	}

	public void showTypeSelectDialog() {
		// This local list of package names shadows the relationship field datas; the two lists are
		// separate.
		final List<String> datas = new ArrayList<String>();
		final List<Entity> ComboDuringPremium1List = entity.getComboDuringPremium1();
		for (int i = 0; i < ComboDuringPremium1List.size(); i++) {
			InsuranceItemDetailsEntity item = (InsuranceItemDetailsEntity) ComboDuringPremium1List.get(i);
			String name = item.getName();
			datas.add(name);
		}
		final SimpleListDialog simpleListDialog = new SimpleListDialog(this);
		simpleListDialog.setTitle("选择套餐类型");
		simpleListDialog.setTitleLineVisibility(View.GONE);
		SimpleListDialogAdapter typeAdapter = new SimpleListDialogAdapter(this, datas);
		simpleListDialog.setAdapter(typeAdapter);
		// On a pick, the package's price string is shown as is, while price keeps its integer
		// part. The add button is re-enabled so copies can be added for the new package.
		simpleListDialog.setOnMostItemClickListener(new SimpleListDialog.onMostSelectClickListener() {
			@Override
			public void onMostSelst(int arg2) {
				simpleListDialog.dismiss();
				detailsEntity = (InsuranceItemDetailsEntity) ComboDuringPremium1List.get(arg2);
				String name = detailsEntity.getName();
				String countMoney = detailsEntity.getCountMoney();
				orderName = orderType+detailsEntity.getName();
				insurancePrice.setText("￥"+countMoney);
				type_1.setText(name);
				type_2.setText(countMoney+"元");
				type_2.setVisibility(View.VISIBLE);
				days = detailsEntity.getDay();
				Added.setEnabled(true);
				try {
					price = (int) Float.parseFloat(countMoney);
				} catch (Exception e) { }
			}
		});
		simpleListDialog.show();
	}
	
//下订单
	public void PlaceOrder() throws Exception {
		
		// Checks run in this order and only the first failure is reported. A package counts as set
		// when one was picked or the screen came from an existing order.
		if (detailsEntity == null && insuranceEntity == null) {
			showShortToast("请设置套餐类型");
			return;
		}  else if (firstDate == null) {
			showShortToast("请设置订单生效日期");
			return;
		} else if (linkman1 == null) {
			showShortToast("请选择被保人");
			return;
		}else if (linkman2 == null) {
			showShortToast("请选择投保人");
			return;
		}
		else if (!Utils.fomatString(relation)) {
			showShortToast("请设置被保人与投保人关系");
			return;
		}
		
		String num = numEditext.getText().toString();
		if(!Utils.fomatString(num)) {
			showShortToast("请设置购买数量");
			return;
		}
		
		// resultPrice is the per-copy price times the count, e.g. 120 and "2" give "240".
		int n = Integer.parseInt(num);
		String resultPrice = price*n+"";

		if(n > 3) {
			showShortToast("保险购买数量最多3三份");
			return ;
		}
		String code = insuranceEditCode.getText().toString();
		if(!Utils.fomatString(code)) {
			showShortToast("请输入短信验证码");
			return;
		}
		// The entry must equal authCode in decimal with no extra spaces, e.g. "48213" for 48213.
		// Entering "0" fails because a zero authCode is never valid.
		if(!code.equals(authCode+"") || authCode == 0) {
			showShortToast("短信验证码错误");
			return;
		}
		
		// Birth dates come from the ID numbers as yyyyMMdd and are reformatted to yyyy-MM-dd. b1
		// belongs to the policyholder (linkman2) and b2 to the insured (linkman1).
		String b1 = IdcardUtils.getBirthByIdCard(linkman2.getNumber());
		String b2 = IdcardUtils.getBirthByIdCard(linkman1.getNumber());
		Date birth1 = Utils.dateFormat(b1,"yyyyMMdd");
		Date birth2 = Utils.dateFormat(b2,"yyyyMMdd");
		String birthday1 = Utils.dateFormat(birth1,"yyyy-MM-dd");
		String birthday2= Utils.dateFormat(birth2,"yyyy-MM-dd");
		String first_date = Utils.dateFormat(firstDate,"yyyy-MM-dd");
		Bundle b = new Bundle();
		b.putString("b1", birthday1);
		b.putString("b2", birthday2);
		b.putString("first", first_date);
		b.putString("resultPrice", resultPrice);
		b.putInt("price", price);
		b.putString("relation", relation);
		b.putString("days", days);
		b.putString("num", num);
		b.putString("orderName", orderName);
		b.putSerializable("entity", entity);
		b.putSerializable("linkman1", linkman1);
		b.putSerializable("linkman2", linkman2);
		
		Intent intent = new Intent(this,AInsuranceSubmitOrder.class);
	    intent.putExtra("orderSucceed", orderSucceed);
	    intent.putExtra("id", id);
	    intent.putExtra("pid", pid);
	    intent.putExtra("detailsEntity", detailsEntity);
	    intent.putExtra("bundle", b);
	    
	    // This screen is not finished, so going back from the submit screen returns here with
	    // every field intact.
	    startActivity(intent);
		
		

	}
	
	/**
	 * While counting, each tick blocks clicks on the send-code button and shows whole seconds
	 * left, e.g. 59400 ms shows "59秒". When the countdown ends, the button offers a resend.
	 */
	class TimeCount extends CountDownTimer   
    {    
        public TimeCount(long millisInFuture,long countDownInterval)   
        {    
            super(millisInFuture, countDownInterval); //参数依次为总时长,和计时的时间间隔   
        }    
        @Override    
        public void onFinish()    
        {    
        	insuranceButton3.setText("重发");
        	insuranceButton3.setClickable(true);
        }

        @Override    
        public void onTick(long millisUntilFinished)    
        {    

            insuranceButton3.setClickable(false); 
            insuranceButton3.setText(millisUntilFinished / 1000+"秒");    
        }
    }  

	
}
