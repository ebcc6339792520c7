/*
 * Shows guides in a two-column waterfall list fetched page by page from a server, with
 * pull-to-refresh, a load-more footer and a filter popup. getGuideDatas (plain list) and filter
 * (filtered list) both post the current page and pass the JSON reply to analysis. analysis builds
 * Guide objects, advances page and hands each one to addImgToCasecade. Each card is placed only
 * once its image loads or fails, into the column addIMGToLayout picks by tracked height. isFilter
 * records which query LoadMore repeats, and the saved filter fields keep its conditions between
 * pages; tapping a card fetches that guide's details and opens FindGuideDetails.
 */
package com.vellebex.fragment.ambitus;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.dialog.MessageDialog;
import com.vellebex.entity.Guide;
import com.vellebex.entity.GuideDetails;
import com.vellebex.util.Utils;
import com.vellebex.view.MyActionBar;
import com.vellebex.view.MyFoodView;
import com.vellebex.view.SeachGuidePopupWindow;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 瀑布式导游界面
 */
public class ActivityFindGuide1 extends BaseActivity implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener, MyFoodView.onLoadMoreClickListener {

	/**
	 * Next page to request. It is reset to 1 on refresh or a new filter and incremented in
	 * analysis after a reply parses, so a failed request asks for the same page again.
	 */
	private int page = 1;
	
	private MyActionBar myActionBar;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private int columnWidth; // 瀑布流每列的宽度就不需要全屏了
	private LinearLayout waterfall1, waterfall2; // 2个列表，分别代表2列，图片放入较矮的一列
	private MyFoodView mFoodView;
	private MessageDialog dialog;
	/** 底部布局 */
	FrameLayout foodViewContent;
	/** 筛选布局 */
	SeachGuidePopupWindow popupWindow;
	/** 是否在筛选 ，默认为否*/
	boolean isFilter = false;
	/** 筛选的条件*/
	//1男 0女 2不限
	private String sexId="2";
	/**
	 * Filter conditions saved from the popup so LoadMore can resend them for later pages; these
	 * defaults apply until the popup is used.
	 */
	private String ageT = "9";
	private String lvT="0";
	private String serviceT="";
	private String nameT="";
	private String province="";
	private String city="";
	private String district="";
	/**
	 * Running pixel heights of the two columns, which addIMGToLayout compares to choose where a
	 * card goes.
	 */
	private int firstColumnHeight;
	private int secondColumnHeight;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.ac_waterfall_layout);
		// Each column is half the screen width less 20 px, and loaded images are scaled to it; for
		// example, a 1080 px screen gives 520.
		columnWidth = mScreenWidth/2-20;
		initViews();
		initEvents();
		// The first page loads unfiltered as soon as the screen opens.
		getGuideDatas(false);
	}
	@Override
	protected void initViews() {
		mSwipeRefreshLayout = (SwipeRefreshLayout) super.findViewById(R.id.refresh_container);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.comm_1, R.color.comm_2,
				R.color.list_bg, R.color.top_box);
		foodViewContent = (FrameLayout) findViewById(R.id.foodViewContent);
		waterfall1 = (LinearLayout) findViewById(R.id.waterfall1);
		waterfall2 = (LinearLayout) findViewById(R.id.waterfall2);
		mFoodView=new MyFoodView(this);
		myActionBar = (MyActionBar) super.findViewById(R.id.myActionBar);
		myActionBar.setTitle(getString(R.string.home_menu4_menu1_but8));
	}
	@Override
	protected void initEvents() {
		mFoodView.setOnLoadMoreClickListener(this);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		
		myActionBar.setOnBreakClickListener(new MyActionBar.OnBreakClickListener() {
			@Override
			public void onBreak() {
				ActivityFindGuide1.this.finish();
			}
		});
		myActionBar.setOnRightButtonClickListener(new MyActionBar.OnRightButtonClickListener() {
			@Override
			public void onClick() {
				// A new popup is built on every press; its callback stores the chosen conditions
				// and restarts from page 1.
				popupWindow=new SeachGuidePopupWindow(mApplication,ActivityFindGuide1.this);
				popupWindow.setonAllDataGetClickListener(new SeachGuidePopupWindow.onAllDataGetClickListener() {
					@Override
					public void allDatas(String sex,String age,String lvT,String name, String province,
							String city,String country, String service) {
						page=1;
						nameT=name;
						sexId=sex;
						ageT=age;
						ActivityFindGuide1.this.lvT=lvT;
						ActivityFindGuide1.this.province=province;
						ActivityFindGuide1.this.city=city;
						ActivityFindGuide1.this.district=country;
						serviceT=service;
						// Passing false clears the columns, so the filtered results replace the
						// current list.
						filter(false, name,sex, age,lvT, province, city,country, service);
					}
				});
				popupWindow.showViewTopCenter(findViewById(R.id.rootLayout));
			}
		}, "筛选");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the dialog's first button is handled, by dismissing the dialog; other views are
		// ignored.
		case R.id.dialog_generic_btn_button1:
			dialog.dismiss();
			break;
		default:
			break;
		}
	}
	
	/** 从筛选框中传递过来条件
	 * @param isLoadMost 是否点击更多
	 * @param sex 性别
	 * @param age 年龄
	 * @param level 等级
	 * @param name 姓名
	 * @param province 省
	 * @param city 城市
	 * @param district 区
	 * @param service 服务
	 * */
	private void filter(boolean isLoadMost,String name,String sex,String age,String level,String province,String city,String district,String service){
		// Marks the filtered query as active so LoadMore calls filter rather than getGuideDatas.
		isFilter=true;
		mSwipeRefreshLayout.setRefreshing(true);
		// Disabling the swipe layout blocks another pull-to-refresh while this request runs;
		// setRefreshingOver enables it again.
		mSwipeRefreshLayout.setEnabled(false);
		// A new search, as opposed to load-more, empties both columns and removes the footer so
		// analysis can add it back when enough results arrive.
		if (!isLoadMost) {
			waterfall1.removeAllViews();
			waterfall2.removeAllViews();
			foodViewContent.removeAllViews();
		}
		
		
		AjaxParams params=new AjaxParams();
		params.put("f", "120");
		params.put("page", page+"");
		params.put("name", name);
		/*0女1男2不限*/
		String sext="不限";
		// Maps the popup's sex code to the text sent to the server: "0" gives 女, "1" gives 男, and
		// "2" or any other value gives 不限.
		if (sex.equals("2")) {
			sext="不限";
		}else if (sex.equals("0")) {
			sext="女";
		}else if (sex.equals("1")) {
			sext="男";
		}
		params.put("sex",sext);
		params.put("age", age);
		params.put("level", level);
		params.put("province", province);
		params.put("city", city);
		params.put("country", district);
		params.put("service", service);
		FinalHttp fh=new FinalHttp();
		fh.configTimeout(10000);
		// On success the reply goes to analysis, which ends the refreshing state itself.
		fh.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>(){
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				setRefreshingOver();
			}
			@Override
			public void onSuccess(Object t) {
				String json=t.toString();
				analysis(json);
			}
		});
		
	}
	
	/**
	 * Ends the loading state: stops the spinner, re-enables pull-to-refresh and tells the footer
	 * that loading finished.
	 */
	public void setRefreshingOver(){
		mSwipeRefreshLayout.setRefreshing(false);
		mSwipeRefreshLayout.setEnabled(true);
		mFoodView.loadOver(false);
	}
	
	/**
	 * @param isLoadMost 是否加载更多
	 * 
	 */
	public void getGuideDatas(final boolean isLoadMost){
		// Clears the filter flag so later pages use the unfiltered request.
		isFilter=false;
		mSwipeRefreshLayout.setRefreshing(true);
		mSwipeRefreshLayout.setEnabled(false);
		if (!isLoadMost) {
			waterfall1.removeAllViews();
			waterfall2.removeAllViews();
			foodViewContent.removeAllViews();
		}
		
		AjaxParams params=new AjaxParams();
		params.put("f", "119");
		params.put("page", page+"");
		FinalHttp fh=new FinalHttp();
		fh.configTimeout(10000);
		fh.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>(){
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				setRefreshingOver();
			}

			@Override
			public void onSuccess(Object o) {
				String json=o.toString();
				analysis(json);
				setRefreshingOver();
			}
		});
	}
	/**解析得到的json数据*/
	private void analysis(String json){
		try {
			// The reply must be a JSON array of guide objects. A non-array reply or a missing key
			// throws JSONException, and nothing from that reply is shown.
			JSONArray jsonArray=new JSONArray(json);
			
			
			String age="";
			String declaration="";
			String dy="";
			String fee="";
			String id="";
			String[] img;
			String level="";
			String name="";
			String serviceTime="";
			String sex="";
			List<Guide> datas=new ArrayList<Guide>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject=jsonArray.getJSONObject(i);
				age=jsonObject.getString("age");	
				declaration=jsonObject.getString("declaration");	
				dy=jsonObject.getString("dy");
				fee=jsonObject.getString("fee");
				id=jsonObject.getString("id");
				// imgs holds one or more paths separated by ';'. For example, "a.jpg;b.jpg"
				// becomes {"a.jpg","b.jpg"}, and a value without ';' becomes a one-element array.
				String img0=jsonObject.getString("imgs");
				if (img0.contains(";")) {
					img=img0.split(";");
				}else {
					img=new String[]{img0};
				}
				level=jsonObject.getString("level");
				name=jsonObject.getString("name");
				serviceTime=jsonObject.getString("serviceTime");
				sex=jsonObject.getString("sex");				
				Guide guide=new Guide(age, declaration, dy, fee, id, img, level, name, serviceTime, sex);
				datas.add(guide);
			}
			// The page advances only after the whole reply parses, even when it is empty.
			page=page+1;
			setRefreshingOver();
			// The load-more footer is added only when none is shown and this reply held at least
			// 15 items; a shorter reply leaves it out.
			if (foodViewContent.getChildCount()<1&&jsonArray.length()>=15) {
				foodViewContent.addView(mFoodView);
			}
			if (jsonArray.length()>0) {
				for (int i = 0; i < datas.size(); i++) {
					boolean isOver=false;
					// The last card of the batch is flagged so that its image callback ends the
					// loading state.
					if (i==datas.size()-1) {
						isOver=true;
					}
					addImgToCasecade(datas.get(i),isOver);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			setRefreshingOver();
		}
	}
	
	/**
	 * Inflates one card, fills in its text and rating from the Guide and starts loading its first
	 * image. The card joins a column only in the image callback, so cards appear in the order
	 * their loads finish, not in list order.
	 */
	private void addImgToCasecade(final Guide entity, final boolean isOver) {
		final LinearLayout latyou=(LinearLayout) LayoutInflater.from(this).inflate(R.layout.item, null);
		final ImageView iv = (ImageView) latyou.findViewById(R.id.itemImg);
		LinearLayout mLayoutGender = (LinearLayout) latyou.findViewById(R.id.user_item_layout_gender);
		ImageView mIvGender = (ImageView) latyou.findViewById(R.id.user_item_iv_gender);
		TextView age = (TextView) latyou.findViewById(R.id.user_item_htv_age);
		TextView name = (TextView) latyou.findViewById(R.id.guide_name);
		TextView fee = (TextView) latyou.findViewById(R.id.guide_fee);
		RatingBar star=(RatingBar)latyou.findViewById(R.id.guide_item_star);
		LinearLayout contentLayout=(LinearLayout) latyou.findViewById(R.id.contentLayout);
		/** 设置蒙板透明度 */
		contentLayout.getBackground().setAlpha(150);
		
		String lev=entity.getLevel();
		try {
			// The level is used as the star count; a non-numeric level leaves the rating at its
			// layout default.
			int x=Integer.parseInt(lev);
			star.setRating(x);
		} catch (Exception e) {
		}
		final String[] path = entity.getImgs();
		mIvGender.setImageResource(entity.getGenderId());
		mLayoutGender.setBackgroundResource(entity.getGenderBgId());
		age.setText(entity.getAge());
		name.setText(entity.getName());
		fee.setText("￥" + entity.getFee() + "/天");
		String details = entity.getDeclaration();
		if (details.contains("\\n")) {
			details.replaceAll("\\\\n", "");
		}
		
		
		// Only the first image path is shown, prefixed with the server's base path.
		final String pa="http://203.0.113.10:9000/driving/"+path[0];
		// The tag is set to the URL so the load callback can find this view with
		// findViewWithTag(imageUri).
		iv.setTag(pa);
		/** 设置点击监听 */
		latyou.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				guideDetails(entity.getId());
			}
		});
		
		/** 加载图片 */
		imageLoader.displayImage(pa, iv, options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						ImageView imageView = (ImageView) view
								.findViewWithTag(imageUri);
						int w = loadedImage.getWidth();
						int h = loadedImage.getHeight();
						// 等比縮放圖片
						float sw = (float)w / columnWidth;
						// Keeps the aspect ratio at column width. For example, an 800x600 image
						// with columnWidth 520 gives sw about 1.538 and a height of 390.
						float x = h / sw;
						final int imageHeight = Math.round(x);
						// 设置图片宽高
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
								columnWidth,// 图片的宽度始终为每列的宽度
								imageHeight);
						imageView.setLayoutParams(layoutParams);
						// Picks the shorter column and adds this height to its total before the
						// card is added to it.
						LinearLayout addIMGToLayout = addIMGToLayout(imageView, imageHeight);
						addIMGToLayout.addView(latyou);
						if (isOver) {
							setRefreshingOver();
						}
					}
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						// On failure the card is still placed, but it adds zero to its column's
						// height.
						addIMGToLayout(iv, 0).addView(latyou);
						if (isOver) {
							setRefreshingOver();
						}
					}
				});

	}
	/**
	 * Returns the first column when its height is less than or equal to the second's, so ties go
	 * left, and otherwise the second. It adds imageHeight to the chosen total; the caller adds the
	 * view.
	 */
	public LinearLayout addIMGToLayout(ImageView imageView,int imageHeight){
		LinearLayout waterfall1;
		if (firstColumnHeight <= secondColumnHeight) {
			firstColumnHeight += imageHeight;
			waterfall1 = this.waterfall1;
		} else {
			secondColumnHeight += imageHeight;
			waterfall1 = this.waterfall2;
		}
		return waterfall1;
	}
	
	/**
	 * 查看导游详情
	 * @param id
	 */
	public void guideDetails(String id){
		// The loading dialog stays up until the reply is handled or the request fails.
		Utils.showLoadingDialog(this);
		AjaxParams params=new AjaxParams();
		params.put("f", "121");
		params.put("id", id);
		FinalHttp fh=new FinalHttp();
		fh.configTimeout(10000);
		fh.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>(){
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Utils.dismissLoadingDialog();
			}
			@Override
			public void onSuccess(Object o) {
				String json=o.toString();
				JSONObject object;
				try {
					object = new JSONObject(json);
					// Every key read here must be present, or JSONException closes the dialog and
					// no screen opens. servicePc is not read from the reply and is passed empty.
					String ads=object.getString("ads");
					String age=object.getString("age");
					String dbtimes=object.getString("dbtimes");
					String declaration=object.getString("declaration");
					String detail=object.getString("detail");
					String dy=object.getString("dy");
					String fee=object.getString("fee");
					String id=object.getString("id");
					String img0=object.getString("imgs");
					String[] img;
					if (img0.contains(";")) {
						img=img0.split(";");
					}else {
						img=new String[]{img0};
					}
					String language=object.getString("language");
					String level=object.getString("level");
					String name=object.getString("name");
					String phone=object.getString("phone");
					String roleId=object.getString("roleId");
					String service=object.getString("service");
					String serviceJd=object.getString("serviceJd");
					String servicePc="";
					String serviceTime=object.getString("serviceTime");
					String sex=object.getString("sex");
					String status=object.getString("status");
					String times=object.getString("times");
					Utils.dismissLoadingDialog();
					GuideDetails details=new GuideDetails(ads, age, dbtimes, declaration, detail, dy, fee, id, img, language, level, name, phone, roleId, service, serviceJd, servicePc, serviceTime, sex, status, times);
					// The GuideDetails object travels as an intent extra, so it must be
					// Serializable or Parcelable.
					Intent intent=new Intent(ActivityFindGuide1.this, FindGuideDetails.class);
					intent.putExtra("content", details);
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
					Utils.dismissLoadingDialog();
				}
			}
		});
	}
	@Override
	public void LoadMore() {
		// Repeats whichever query ran last, with the same conditions, to append the next page.
		if (isFilter) {
			filter(true, nameT, sexId, ageT, lvT, province, city, district, serviceT);
		}else {
			getGuideDatas(true);
		}
	}
	@Override
	public void onRefresh() {
		// Pull-to-refresh restarts unfiltered from page 1, which drops any active filter.
		page=1;
		getGuideDatas(false);
	}
	
}
