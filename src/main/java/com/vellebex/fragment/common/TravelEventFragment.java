/*
 * Builds a travel event's detail page by adding views in code to one container, picking one of two
 * field sets by the index given at construction. init runs after initViews has found the container
 * and calls setDatas1 or setDatas2. Each reads string fields from the held
 * TravelEventDetailsEntity and appends one white TextView per field. setDatas1 also inflates a row
 * per event detail, whose picture loads asynchronously and is resized when it arrives. Any other
 * index leaves the container empty.
 */
package com.vellebex.fragment.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellebex.BaseApplication;
import com.vellebex.BaseFragment;
import com.vellebex.R;
import com.vellebex.entity.Entity;
import com.vellebex.entity.EventDetails;
import com.vellebex.entity.TravelEventDetailsEntity;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TravelEventFragment extends BaseFragment {
	/**
	 * Picks what init shows: 1 runs setDatas1, 2 runs setDatas2, and any other value shows
	 * nothing.
	 */
	int index;
	private LinearLayout contentLayout;
	/**
	 * Source of every displayed value, held from construction and read only by setDatas1 and
	 * setDatas2, so it must be non-null before init runs.
	 */
	private TravelEventDetailsEntity travelEventDetails;
	public TravelEventFragment(BaseApplication application,
			Activity activity, Context context,int index,TravelEventDetailsEntity travelEventDetails) {
		super(application, activity, context);
		this.index=index;
		this.travelEventDetails=travelEventDetails;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without attaching to container and is stored in mView before the
		// superclass call, whose result is returned as this fragment's view.
		mView = inflater.inflate(R.layout.fragment_travel_event, container,
				false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void initViews() {
		// Every view added by setDatas1 and setDatas2 goes into this container, so this lookup
		// must have run before init.
		contentLayout=(LinearLayout) findViewById(R.id.contentLayout);
	}

	@Override
	protected void initEvents() {
		
	}

	@Override
	protected void init() {
		// Example: index 2 shows the fee, refund and agreement fields of setDatas2, while index 0
		// or 3 falls to default and adds nothing.
		switch (index) {
		case 1:
			setDatas1();
			break;
		case 2:
			setDatas2();
			break;
		default:
			break;
		}
	}
	
	public void setDatas1() {
		// One LayoutParams object is shared by every TextView added here, so a change to it
		// applies to all of them; setMargins gives 10 pixels on each side.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(10, 10, 10, 10);
		String lable=travelEventDetails.getLabel();
		String oneselfEquip=travelEventDetails.getOneselfEquip();
		String details=travelEventDetails.getDetails();
		String insureFee=travelEventDetails.getInsureFee();
		
		TextView lableTV=new TextView(mContext);
		// String concatenation turns a null field into the word null after the prefix rather than
		// failing, and the same holds for each row below.
		lableTV.setText("活动标签：" + lable);
		lableTV.setBackgroundColor(Color.WHITE);
		contentLayout.addView(lableTV, params);
		
		
		// Sets the same margins as above again, so the shared params are unchanged.
		params.setMargins(10, 10, 10, 10);
		String fromPlace=travelEventDetails.getFromPlace();
		String fromCity=travelEventDetails.getFromCity();
		String fromDate=travelEventDetails.getFromDate();
		String publicEquip=travelEventDetails.getPublicEquip();
		
		TextView fromPlaceTV=new TextView(mContext);
		fromPlaceTV.setText("出发地址：" + fromPlace);
		fromPlaceTV.setBackgroundColor(Color.WHITE);
		contentLayout.addView(fromPlaceTV, params);
		
		TextView fromCityTV=new TextView(mContext);
		fromCityTV.setText("出发城市：" + fromCity);
		fromCityTV.setBackgroundColor(Color.WHITE);
		contentLayout.addView(fromCityTV, params);
		
		TextView fromDateTV=new TextView(mContext);
		fromDateTV.setText("出发日期：" + fromDate);
		fromDateTV.setBackgroundColor(Color.WHITE);
		contentLayout.addView(fromDateTV, params);
		
		
		TextView publicEquipTV=new TextView(mContext);
		publicEquipTV.setText("公用装备：" + publicEquip);
		publicEquipTV.setBackgroundColor(Color.WHITE);
		contentLayout.addView(publicEquipTV, params);
		
		
		TextView oneselfEquipTV=new TextView(mContext);
		oneselfEquipTV.setText("个人装备建议：" + oneselfEquip);
		oneselfEquipTV.setBackgroundColor(Color.WHITE);
		contentLayout.addView(oneselfEquipTV, params);

		
		TextView detailsTV=new TextView(mContext);
		detailsTV.setText("活动详情：" + details);
		detailsTV.setBackgroundColor(Color.WHITE);
		contentLayout.addView(detailsTV, params);
		
		TextView insureFeeTV=new TextView(mContext);
		insureFeeTV.setText("保险费用：" + insureFee);
		insureFeeTV.setBackgroundColor(Color.WHITE);
		contentLayout.addView(insureFeeTV, params);

		
		// Each entry is cast to EventDetails, so any other Entity subtype here throws
		// ClassCastException; an empty list adds no rows.
		List<Entity> datas=travelEventDetails.getEventDetailsList();
		for (int i = 0; i < datas.size(); i++) {
			// Inflated with no parent, so the row takes default layout params when added to
			// contentLayout below.
			View convertView=mInflater.inflate(R.layout.item_events_details,null);
			EventDetails entity=(EventDetails)datas.get(i);
			ImageView eventDetailsIcon=(ImageView) convertView.findViewById(R.id.eventDetailsIcon);
			TextView eventDetailContent=(TextView) convertView.findViewById(R.id.eventDetailContent);
			String imgs = entity.getImgs();
			JSONArray jsonArray;
			// 图片地址
			String imgPath = null;
			// imgs must be a JSON array whose first object holds an Image array, and only the
			// first ImageUrl there is used, appended to the fixed server path. Malformed text, an
			// empty array or a missing key throws JSONException and leaves imgPath null, and the
			// row is still added with that null path.
			try {
				jsonArray = new JSONArray(imgs);
				JSONObject jsonObject = jsonArray.getJSONObject(0);
				JSONArray images=jsonObject.getJSONArray("Image");
				
				JSONObject jsonObjectImg = images.getJSONObject(0);
				imgPath = "http://203.0.113.10:9000/driving/"
						+ jsonObjectImg.getString("ImageUrl");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			//标题
			String title=entity.getTitle();
			//内容详情
			String content=entity.getDetails();
			// 设置图片显示
			eventDetailsIcon.setVisibility(View.VISIBLE);
			// The tag equals the URI given to displayImage, so the loading callback can find this
			// ImageView again with findViewWithTag and the URI it receives.
			eventDetailsIcon.setTag(imgPath);
			imageLoader.displayImage(imgPath, eventDetailsIcon, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					ImageView scenicImg = (ImageView) view
							.findViewWithTag(imageUri);
					scenicImg.setId(0);
					scenicImg.setScaleType(ImageView.ScaleType.FIT_XY);
					// 得到图片实际高度和宽度
					int imageHeight = loadedImage.getWidth();
					int imageWidth = loadedImage.getHeight();
					// 得到ImageView要设置的宽和高
					int imgWidth = mScreenWidth-20;
					float ratio = (float) imageHeight / imgWidth;
					// 计算得到高度
					float h = imageWidth / ratio;
					int height = Math.round(h);
					// 生成LayoutParams
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							imgWidth, height);
					scenicImg.setLayoutParams(layoutParams);
				}});
			
			eventDetailContent.setVisibility(View.VISIBLE);
			// The title read above is not shown; only the details text goes into the row.
			eventDetailContent.setText(content);
			
			contentLayout.addView(convertView);
			
		}
	}
	
	/**
	 * Uses the same pattern as setDatas1 with one shared params object but adds no detail rows.
	 * Fields are read in one order and added in another, so the addView calls below set the
	 * on-screen order, from attention first to pact last.
	 */
	public void setDatas2() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(10, 10, 10, 10);
		
		String skRole=travelEventDetails.getSkRole();
		String attention=travelEventDetails.getAttention();
		String feeTips=travelEventDetails.getFeeTips();
		String receipt=travelEventDetails.getReceipt();
		String refundSummary=travelEventDetails.getRefundSummary();
		String risk=travelEventDetails.getRisk();
		String selfFee=travelEventDetails.getSelfFee();
		String feature=travelEventDetails.getFeature();
		String feeSummary=travelEventDetails.getFeeSummary();
		String pact=travelEventDetails.getPact();
		String organize=travelEventDetails.getOrganize();
		
		
		TextView attentionTV=new TextView(mContext);
		attentionTV.setText("注意事项：" + attention);
		attentionTV.setBackgroundColor(Color.WHITE);
		contentLayout.addView(attentionTV, params);
		
		TextView skRoleTV=new TextView(mContext);
		skRoleTV.setText("秒杀规则：" + skRole);
		skRoleTV.setBackgroundColor(Color.WHITE);
		contentLayout.addView(skRoleTV, params);
		
		TextView organizeTV=new TextView(mContext);
		organizeTV.setText("活动组织：" + organize);
		organizeTV.setBackgroundColor(Color.WHITE);
		contentLayout.addView(organizeTV, params);
		
		
		
		TextView feeSummaryTV=new TextView(mContext);
		feeSummaryTV.setText("费用说明：" + feeSummary);
		feeSummaryTV.setBackgroundColor(Color.WHITE);
		contentLayout.addView(feeSummaryTV, params);
	
		TextView feeTipsTV=new TextView(mContext);
		feeTipsTV.setText("费用提醒：" + feeTips);
		feeTipsTV.setBackgroundColor(Color.WHITE);
		contentLayout.addView(feeTipsTV, params);
		
		TextView receiptTV=new TextView(mContext);
		receiptTV.setText("发票事宜：" + receipt);
		receiptTV.setBackgroundColor(Color.WHITE);
		contentLayout.addView(receiptTV, params);
		
		TextView refundSummaryTV=new TextView(mContext);
		refundSummaryTV.setText("退款说明：" + refundSummary);
		refundSummaryTV.setBackgroundColor(Color.WHITE);
		contentLayout.addView(refundSummaryTV, params);
		
		TextView riskTV=new TextView(mContext);
		riskTV.setText("风险申明：" + risk);
		riskTV.setBackgroundColor(Color.WHITE);
		contentLayout.addView(riskTV, params);
		
		TextView selfFeeTV=new TextView(mContext);
		selfFeeTV.setText("自费项说明：" + selfFee);
		selfFeeTV.setBackgroundColor(Color.WHITE);
		contentLayout.addView(selfFeeTV, params);
		
		TextView featureTV=new TextView(mContext);
		featureTV.setText("活动特色：" + feature);
		featureTV.setBackgroundColor(Color.WHITE);
		contentLayout.addView(featureTV, params);
		
		TextView pactTV=new TextView(mContext);
		pactTV.setText("协议：" + pact);
		pactTV.setBackgroundColor(Color.WHITE);
		contentLayout.addView(pactTV, params);
		
	}
}
