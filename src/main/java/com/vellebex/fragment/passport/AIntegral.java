/*
 * Shows the user's points history and totals. The screen loads once at creation: a request sends
 * the user's phone and receives an array of point records. The handler adds each record's score
 * into one of seven per-type totals and into an overall total, then adds a fixed bonus. It puts
 * the first ten records in the list the adapter shows, keeps every record for paging, and looks up
 * the level from the final total. When there are more than ten records, numbered buttons swap
 * ten-record pages into the shown list. Tapping the level area opens the level screen with the
 * current level and name.
 */
package com.vellebex.fragment.passport;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.adapter.MyIntegralAdapter;
import com.vellebex.entity.Entity;
import com.vellebex.entity.Integral;
import com.vellebex.entity.MyIntegral;
import com.vellebex.util.GetLvUtils;
import com.vellebex.view.MyActionBar;
import com.vellebex.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*******************积分*************************/
public class AIntegral extends BaseActivity {
	private MyActionBar myActionBar;
	private MyListView mylistView;
	private MyIntegralAdapter adapter;
	private TextView scoreText1,scoreText2,scoreText3,scoreText4,scoreText5,scoreText6,scoreText7,scoreText8,
	pageSize,lv,lvName,resultScore;
	private LinearLayout mylVLayout,countLayout;
	/**
	 * AllDatas holds every record from the response; datas is the list given to the adapter and
	 * holds at most one page of ten.
	 */
	private List<Entity> AllDatas=new ArrayList<Entity>();
	private List<Entity> datas=new ArrayList<Entity>();
	private int grade=0;//总积分
	/**
	 * grade8 starts at 10 and is never changed here; it is shown as the eighth total and added to
	 * the overall total after all records are summed.
	 */
	private int grade1=0,grade2=0,grade3=0,grade4=0,grade5=0,grade6=0,grade7=0,grade8=10;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_integral);
		initViews();
		initEvents();
		getDatas();
	}

	@Override
	protected void initViews() {
		
		mylVLayout=(LinearLayout)findViewById(R.id.mylVLayout);
		scoreText1=(TextView)findViewById(R.id.scoreText1);
		scoreText2=(TextView)findViewById(R.id.scoreText2);
		scoreText3=(TextView)findViewById(R.id.scoreText3);
		scoreText4=(TextView)findViewById(R.id.scoreText4);
		scoreText5=(TextView)findViewById(R.id.scoreText5);
		scoreText6=(TextView)findViewById(R.id.scoreText6);
		scoreText7=(TextView)findViewById(R.id.scoreText7);
		scoreText8=(TextView)findViewById(R.id.scoreText8);
		pageSize=(TextView)findViewById(R.id.pageSize);
		lv=(TextView)findViewById(R.id.lv);
		lvName=(TextView)findViewById(R.id.lvName);
		resultScore=(TextView)findViewById(R.id.resultScore);
		countLayout=(LinearLayout)findViewById(R.id.countLayout);
		
		myActionBar=(MyActionBar) findViewById(R.id.myActionBar);
		myActionBar.setTitle("我的积分");
		mylistView=(MyListView) findViewById(R.id.mListView);
		// The adapter is built on datas itself, so paging works by clearing and refilling that
		// list and then notifying the adapter.
		adapter=new MyIntegralAdapter(mApplication,this,datas);
		mylistView.setAdapter(adapter);
		
	}
	/**
	 * With ten or fewer records no page buttons are added, and the first page filled in getDatas
	 * is all there is.
	 */
	public void initCountLayout(){
		if(AllDatas.isEmpty()||AllDatas.size()<=10){
			return;
		}
		
		// Page count is the ceiling of size/10: 23 records give 2 plus 1 for the remainder, so 3
		// buttons.
		int x=AllDatas.size()/10;
		if(AllDatas.size()%10>0){
			x++;
		}
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(5, 5, 5, 5);
		Button but;
		for (int i = 0; i < x; i++) {
			but=new Button(this);
			int a=i+1;
			// The view id doubles as the 1-based page number that the click listener reads back.
			but.setId(a);
			but.setText(""+a);
			but.setBackgroundResource(R.drawable.btn_default_dashed);
			but.setOnClickListener(new countButClickListener());
			countLayout.addView(but,params);
		}
		adapter.notifyDataSetChanged();
	}
	/**
	 * Every child of countLayout must be a Button, since each one is cast before being deselected.
	 */
	public void  setButSelectNon(){
		if(countLayout!=null){
			int x=countLayout.getChildCount();
			for (int i = 0; i < x; i++) {
				((Button) countLayout.getChildAt(i)).setSelected(false);
			}
		}
		
	}
	class countButClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			setButSelectNon();
			((Button) v).setSelected(true);
			
			datas.clear();
			if(adapter!=null){
				adapter.notifyDataSetChanged();
			}
			
			// Page n shows indices (n-1)*10 up to n*10-1; on a last page of 23 records, page 3
			// takes indices 20 to 22 and the size check skips the rest.
			int x=v.getId();
			int z=x*10;
			int m=z-10;
			for (int i = m; i < z; i++) {
				if(i<AllDatas.size()){
					datas.add(AllDatas.get(i));
				}
			}
			adapter.notifyDataSetChanged();
			
			pageSize.setText(""+(x));
		}
		
		
		
	}

	@Override
	protected void initEvents() {
		myActionBar.setOnBreakClickListener(new MyActionBar.OnBreakClickListener() {
			@Override
			public void onBreak() {
				finish();
			}
		});
		
		mylVLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the level number and level name as they are displayed, so before the
				// response arrives the layout's initial text is sent.
				String l=lv.getText().toString();
				String na=lvName.getText().toString();
				
				Bundle bundle=new Bundle();
				bundle.putString("lv",l);
				bundle.putString("name",na);
				
				startActivity(ALevel.class,bundle);
				
			}
		});
		
	}
	
	
	public void UpBut(View v){
		
	}
	
	
	/**
	 * Posts function "137" with the logged-in user's phone; no page buttons or totals appear if
	 * the request fails or the reply is not a JSON array.
	 */
	private void getDatas(){
		showLoadingDialog();
		
		AjaxParams params=new AjaxParams();
		params.put("f","137");
		params.put("phone",mApplication.user.getPhone());
		FinalHttp http=new FinalHttp();
		http.configTimeout(10000);
		http.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissLoadingDialog();
			}
			
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				dismissLoadingDialog();
				String json=t.toString();
				try {
					JSONArray array=new JSONArray(json);
					for (int i = 0; i < array.length(); i++) {
						JSONObject object=array.getJSONObject(i);
						int score=object.getInt("score");
						String times=object.getString("times");
						String types=object.getString("types");
						
						// Types "0" to "6" go to grade1 to grade7; any other type is left out of
						// the per-type totals but can still count toward the overall total.
						if(types.equals("0")){
							grade1+=score;
						}else if(types.equals("1")){
							grade2+=score;
						}else if(types.equals("2")){
							grade3+=score;
						}else if(types.equals("3")){
							grade4+=score;
						}else if(types.equals("4")){
							grade5+=score;
						}else if(types.equals("5")){
							grade6+=score;
						}else if(types.equals("6")){
							grade7+=score;
						}
						
						// Only positive scores raise the overall total, while the per-type totals
						// above also take negative scores: scores 5, -3 and 8 give an overall
						// total of 13, or 23 after the bonus.
						if(score>0){
							grade+=score;
						}
						// The first ten records form the initial page without any page button
						// being selected.
						if(i<10){
							datas.add(new MyIntegral(""+score, times, types));
						}
						AllDatas.add(new MyIntegral(""+score, times, types));
					}
					adapter.notifyDataSetChanged(); // datas 已变，不通知列表会在下次布局时抛异常
					initCountLayout();
					
					// The bonus is added before the level lookup, so the level is based on the
					// total that includes it.
					grade+=grade8;
					Integral integral=new GetLvUtils().get(grade);
					resultScore.setText("（总积分："+grade+"分）");
					
					scoreText1.setText(""+grade1);
					scoreText2.setText(""+grade2);
					scoreText3.setText(""+grade3);
					scoreText4.setText(""+grade4);
					scoreText5.setText(""+grade5);
					scoreText6.setText(""+grade6);
					scoreText7.setText(""+grade7);
					scoreText8.setText(""+grade8);
					if(integral!=null){
						
						lv.setText(""+integral.getLv());
						lvName.setText(integral.getName());
						
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
		
	}
}
