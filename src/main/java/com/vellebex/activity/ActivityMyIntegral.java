/*
 * Shows the member's points screen: a tab strip over a ViewPager that holds one rule page and six
 * Online list pages, with a points total fetched from the server. onCreate must run initViews
 * before initViewPager and getDatas, because those use the pager, the indicator, the text views
 * and the saved total that initViews loads. getDatas adds up the scores of the returned records
 * and shows both the total and the change since the last saved total. It then saves the new total
 * and puts the records in mApplication.IntegralList. Selecting tabs 1 to 6 asks the matching
 * Online page to refresh itself.
 */
package com.vellebex.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.dialog.MessageDialog;
import com.vellebex.entity.Entity;
import com.vellebex.entity.MyIntegral;
import com.vellebex.fragment.integral.IntegralRule;
import com.vellebex.fragment.integral.Online;
import com.vellebex.util.SystemSettings;
import com.vellebex.util.Utils;
import com.viewpagerindicator.TabPageIndicator;
import com.viewpagerindicator.TitleProvider;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的积分
 */
public class ActivityMyIntegral extends BaseActivity implements View.OnClickListener{

	/**
	 * Pages in tab order: index 0 is the rule page and indexes 1 to 6 are the Online pages,
	 * matching mTitles one to one.
	 */
	protected List<Fragment> mGetGoldCoinsFragments;
    protected TabPageIndicator mIndicator;
    protected ViewPager mPager;
    protected FragmentPagerAdapter mAdapter;
    /**
     * 标签标题
     */
    protected String[] mTitles;
    protected ImageView goBreak;
    protected TextView topText;
    
    
    
    /**
     * Kept as fields so the page-change listener can reach each page directly. online6 sits at tab
     * 6 and is built with type 6, while each of the others uses a type one less than its tab.
     */
    IntegralRule rule;
    Online online0;
    Online online1;
    Online online2;
    Online online3;
    Online online4;
    Online online6;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_integral);
		//设置title内容
		mTitles = new String[]{this.getString(R.string.my_gold_title1),this.getString(R.string.my_gold_title2),this.getString(R.string.my_gold_title3),
				this.getString(R.string.my_gold_title4),this.getString(R.string.my_gold_title5),this.getString(R.string.my_gold_title6),this.getString(R.string.my_gold_title8)};
		initViews();
		initViewPager();
		initEvents();
		getDatas();
		// Shown after the points request has been sent, so the reminder appears while the data
		// loads; its listener only closes the dialog.
		msgDialog=Utils.showPrompt(ActivityMyIntegral.this, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				msgDialog.dismiss();
			}
		}, "ActivityMyIntegral", "尊敬的会员，在这里提醒您。消费过程中需要商家扫描您的二维码并确认消费才可获得相关的消费积分。", true, false, true);
	}
	
	MessageDialog msgDialog;
	TextView operationTextView,resultTextView;
	
	/**
	 * Points total saved by the previous visit and read in initViews; getDatas subtracts it from
	 * the new total.
	 */
	int result;
	@Override
	protected void initViews() {
		operationTextView=(TextView) findViewById(R.id.operation);
		resultTextView=(TextView) findViewById(R.id.result);
		//初始化头部UI
		topText=(TextView) findViewById(R.id.top_text_middle);
		topText.setText("我的积分");
		goBreak=(ImageView) findViewById(R.id.head_break);
		goBreak.setVisibility(View.VISIBLE);
		mIndicator = (TabPageIndicator)findViewById(R.id.getgoldcoins_indicator);
		mPager = (ViewPager)findViewById(R.id.getgoldcoins_pager);
		result=SystemSettings.getInt(this, "result");
	}
	
	@Override
	protected void initEvents(){
		goBreak.setOnClickListener(this);
	}
	
	/**
     * 初始化viewpaper数据
     */
	protected void initViewPager(){
		// Reuses an existing list, and the isEmpty check below keeps the pages from being built
		// twice if this method runs again.
		if (mGetGoldCoinsFragments == null){
			mGetGoldCoinsFragments = new ArrayList<Fragment>();
		}
		if(mGetGoldCoinsFragments.isEmpty()){
			rule=new IntegralRule();
			online0=online(1, 0);
			online1=online(2, 1);
			online2=online(3, 2);
			online3=online(4, 3);
			online4=online(5, 4);
			online6=online(6, 6);
			
			mGetGoldCoinsFragments.add(rule);
			mGetGoldCoinsFragments.add(online0);
			mGetGoldCoinsFragments.add(online1);
			mGetGoldCoinsFragments.add(online2);
			mGetGoldCoinsFragments.add(online3);
			mGetGoldCoinsFragments.add(online4);
			mGetGoldCoinsFragments.add(online6);
		}
		
        // The adapter reads mGetGoldCoinsFragments directly, so the list must be filled before the
        // pager is attached.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager());

        mPager.setAdapter(mAdapter);

        mIndicator.setViewPager(mPager);

        mPager.setCurrentItem(0);
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Tab 0 is the rule page and needs no refresh; tabs 1 to 6 map to the Online pages
				// in the order they were added.
				switch (position) {
				case 1:
					online0.notifyData();
					break;
				case 2:
					online1.notifyData();
					break;
				case 3:
					online2.notifyData();
					break;
				case 4:
					online3.notifyData();
					break;
				case 5:
					online4.notifyData();
					break;
				case 6:
					online6.notifyData();
					break;
				default:
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	/**
	 * 转屏或进程恢复后，ViewPager显示的是系统恢复的页面（按FragmentPagerAdapter的标签找回），用它们，不另建
	 */
	private Online online(int position, int types) {
		// FragmentPagerAdapter tags each page it adds as android:switcher:<pager id>:<item id>,
		// and the item id defaults to the position, so this finds the page the system restored at
		// that tab. The cast assumes that tab holds an Online page.
		Fragment f = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.getgoldcoins_pager + ":" + position);
		return f != null ? (Online) f : new Online(types);
	}

	protected class FragmentPagerAdapter extends android.support.v4.app.FragmentPagerAdapter implements TitleProvider {
        public FragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The modulo keeps any position inside the list; with seven pages, position 8 maps to
            // page 1.
            return mGetGoldCoinsFragments.get(position % mGetGoldCoinsFragments.size());
        }

        @Override
        public int getCount() {
            return mGetGoldCoinsFragments == null ? 0 : mGetGoldCoinsFragments.size();
        }
        
        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }
        
        @Override
        public String getTitle(int position) {
            // Uses the same modulo as getItem, so mTitles must have at least as many entries as
            // the page list.
            return mTitles[position % mGetGoldCoinsFragments.size()];
        }
    }
	
	private void getDatas() {
		AjaxParams params=new AjaxParams();
		// The f parameter selects the server operation. This request asks for the logged-in user's
		// point records and reads mApplication.user without a null check.
		params.put("f", "137");
		params.put("phone", mApplication.user.getPhone());
	    FinalHttp fh=new FinalHttp();
	    fh.configTimeout(10*1000);
	    fh.post("http://203.0.113.1:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {
	    		// On failure nothing on screen changes; the two text views keep their layout
	    		// values.
	    		public void onFailure(Throwable t, int errorNo, String strMsg) {
	    			super.onFailure(t, errorNo, strMsg);
				}
	    		public void onSuccess(Object t) {
	    			super.onSuccess(t);
	    			String json = t.toString();
	    			try {
	    				List<Entity> datas = new ArrayList<Entity>();
	    				JSONArray array = new JSONArray(json);
	    				int item=0;
	    				for (int i = 0; i < array.length(); i++) {
	    					JSONObject object=array.getJSONObject(i);
	    					String score=object.getString("score");
	    					String times=object.getString("times");
	    					String types=object.getString("types");
	    					// A blank score, a literal "null" or a non-numeric score is left out
	    					// of the sum, but the record is still kept in datas.
	    					if (score!=null&&score.length()>0&&!score.equals("null")) {
	    						try {
	    							int sc=Integer.parseInt(score);
	    							item += sc;
								} catch (Exception e) {
								}
							}
	    					MyIntegral mi = new MyIntegral(score, times, types);
	    					datas.add(mi);
	    				}
	    				// Example: a saved total of 120 and a new sum of 150 give a change of 30
	    				// in operation and 150 in result. The new sum is then saved, so the next
	    				// visit compares against 150.
	    				int x=item-result;
	    				operationTextView.setText(x+"");
	    				resultTextView.setText(item+"");
	    				SystemSettings.putInt(ActivityMyIntegral.this, "result", item);
	    				mApplication.IntegralList = datas;
					} catch (JSONException e) {
						e.printStackTrace();
					}
	    		}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_break:
			finish();
			break;

		default:
			break;
		}
	}
}
