/*
 * Shows a weekend route product's details, built from the LineEventDetilsEntity in the launching
 * intent's "bundle" extra. onCreate runs initViews, which binds the views and fills them through
 * setData, then initEvents, which attaches the listeners, then shows the first pane. Two inflated
 * panes, view1 and view2, are swapped into eventLayoutContent by four menu tabs that act in pairs
 * (EventMenu1 with EventMenu11, EventMenu2 with EventMenu22), so both members of a pair are
 * highlighted together. Scrolling fades the action bar in over the header, and the header height
 * it needs is measured on first use.
 */
package com.vellebex.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.adapter.EventDetailsAdapter;
import com.vellebex.entity.Entity;
import com.vellebex.entity.EventDetailsEntity;
import com.vellebex.entity.LineEventDetilsEntity;
import com.vellebex.util.TextAndImg;
import com.vellebex.view.MyActionBar;
import com.vellebex.view.MyScrollView;
import com.vellebex.xm.hotel.tool.ReadXml;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件详情
 */
public class AEventDetails extends BaseActivity implements View.OnClickListener {
	/**
	 * Holds one pane at a time; onClick empties it before adding, which matters because a View
	 * with a parent cannot be added again.
	 */
	private LinearLayout eventLayoutContent;
	/**
	 * Action bar height from measureHight; 0 means not measured yet, which onScroll checks before
	 * computing the fade.
	 */
	private int headViewheight = 0;
	/**
	 * view1 holds recommendation, notice, fee and the route rows; view2 holds usage and refund
	 * rules.
	 */
	private View view1, view2;
	private TextView Recommendation, Notice, Usage, RefundRule, FeeInclude;
	private ImageView eventDetailsIcon, EventDetailsBreak;
	private TextView eventId, eventName, eventPrice;
	private MyActionBar myActionBar;
	private MyScrollView mScrollView;
	private LinearLayout mHeadLayout, mFlowLayout, mListView;
	// 记录当前页面的下标
	private int index = 1;
	/**
	 * Clicking either tab of a pair gives the same underline, color and pane in setLineVISIBLE,
	 * setMenuTextColor and onClick.
	 */
	private TextView EventMenu1, EventMenu2, EventMenu11, EventMenu22;
	private View EventMenuLine1, EventMenuLine2, EventMenuLine11,
			EventMenuLine22;
	private LineEventDetilsEntity detilsEntity;
	private EventDetailsAdapter adapter;
	/**
	 * Filled by setData from the route description; every element is an EventDetailsEntity, which
	 * the row loop relies on when it casts.
	 */
	private List<Entity> datas = new ArrayList<Entity>();
	/**
	 * Image URLs from the entity: the first is shown in the header, and the whole array goes to
	 * ImagePagerActivity.
	 */
	private String[] imgs;
	private ProgressBar eventDetailsIMGproB;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_event_details);
		// Must precede initEvents, which sets listeners on fields that initViews assigns.
		initViews();
		initEvents();
		index = 1;
		eventLayoutContent.addView(view1);
	}

	@Override
	protected void initViews() {
		Intent intent = getIntent();
		// If the "bundle" extra is absent, getBundleExtra returns null and the next line throws.
		Bundle bundle = intent.getBundleExtra("bundle");
		detilsEntity = (LineEventDetilsEntity) bundle.getSerializable("details");
		String tPrice = bundle.getString("tPrice");
		eventLayoutContent = (LinearLayout) findViewById(R.id.eventLayoutContent);
		// Inflated without a parent so onClick can attach and detach the panes.
		view1 = mInflater.inflate(R.layout.view_event_show, null);
		view2 = mInflater.inflate(R.layout.view_event_notice, null);
		Recommendation = (TextView) view1.findViewById(R.id.Recommendation);
		mListView = (LinearLayout) view1.findViewById(R.id.mListView);

		Notice = (TextView) view1.findViewById(R.id.Notice);
		eventId = (TextView) view1.findViewById(R.id.eventId);
		FeeInclude = (TextView) view1.findViewById(R.id.FeeInclude);
		// Found in view2 even while it is detached, so setData can fill it before the pane is
		// first shown.
		Usage = (TextView) view2.findViewById(R.id.Usage);
		RefundRule = (TextView) view2.findViewById(R.id.RefundRule);
		eventName = (TextView) findViewById(R.id.eventName);
		eventPrice = (TextView) findViewById(R.id.eventPrice);
		eventPrice.setText(tPrice);
		EventMenu1 = (TextView) findViewById(R.id.EventMenu1);
		EventMenu2 = (TextView) findViewById(R.id.EventMenu2);
		EventMenuLine1 = (View) findViewById(R.id.EventMenuLine1);
		EventMenuLine2 = (View) findViewById(R.id.EventMenuLine2);
		EventMenu11 = (TextView) findViewById(R.id.EventMenu11);
		EventMenu22 = (TextView) findViewById(R.id.EventMenu22);
		EventMenuLine11 = (View) findViewById(R.id.EventMenuLine11);
		EventMenuLine22 = (View) findViewById(R.id.EventMenuLine22);
		mHeadLayout = (LinearLayout) findViewById(R.id.mHeadLayout);
		mFlowLayout = (LinearLayout) findViewById(R.id.mFlowLayout);
		EventDetailsBreak = (ImageView) findViewById(R.id.EventDetailsBreak);
		mScrollView = (MyScrollView) findViewById(R.id.mScrollView);
		eventDetailsIMGproB = (ProgressBar) findViewById(R.id.eventDetailsIMGproB);
		eventDetailsIMGproB.setVisibility(View.GONE);
		/** 初始化标题 */
		myActionBar = (MyActionBar) findViewById(R.id.myActionBar);
		myActionBar.setTitle("周末游线路");
		eventDetailsIcon = (ImageView) findViewById(R.id.eventDetailsIcon);
		// A fixed image is requested first; setData, called at the end of this method, requests
		// imgs[0] into the same view when the entity has images.
		imageLoader
				.displayImage(
						"http://c.hiphotos.baidu.com/image/w%3D2048/sign=c5f3e17eaf345982c58ae29238cc30ad/f2deb48f8c5494eea2317a132ff5e0fe99257eac.jpg",
						eventDetailsIcon, options);

		mScrollView.listenerFlowViewScrollState(eventDetailsIcon, mFlowLayout);
		// Posted so the reset runs after the current layout work and the content added by setData,
		// leaving the page at the top.
		mScrollView.post(new Runnable() {

			@Override
			public void run() {
				mScrollView.scrollTo(0, 0);
			}
		});
		setData();
	}

	/**
	 * Each text field has literal "$NewLine$" markers turned into line breaks, e.g. "A$NewLine$B"
	 * becomes "A", newline, "B"; the dollar signs sit in brackets because replaceAll takes a
	 * regex, where a bare $ is an end anchor. A null field throws at contains.
	 */
	public void setData() {
		String recommendation = detilsEntity.getRecommendation();
		if (recommendation.contains("$NewLine$")) {
			recommendation = recommendation.replaceAll("[$]NewLine[$]", "\n");
		}
		Recommendation.setText(recommendation);
		String notice = detilsEntity.getNotice();
		if (notice.contains("$NewLine$")) {
			notice = notice.replaceAll("[$]NewLine[$]", "\n");
		}
		Notice.setText(notice);
		String feeinclude = detilsEntity.getFeeInclude();
		if (feeinclude.contains("$NewLine$")) {
			feeinclude = feeinclude.replaceAll("[$]NewLine[$]", "\n");
		}
		FeeInclude.setText(feeinclude);
		String refundRule = detilsEntity.getRefundRule();
		if (refundRule.contains("$NewLine$")) {
			refundRule = refundRule.replaceAll("[$]NewLine[$]", "\n");
		}
		RefundRule.setText(refundRule);
		String usage = detilsEntity.getUsage();
		if (usage.contains("$NewLine$")) {
			usage = usage.replaceAll("[$]NewLine[$]", "\n");
		}
		Usage.setText(usage);
		eventId.setText("产品编号：" + detilsEntity.getLinePackageId());
		String LineProductName = detilsEntity.getLineProductName();
		eventName.setText(LineProductName);
		imgs = detilsEntity.getImgs();
		if (imgs != null && imgs.length > 0) {
			imageLoader.displayImage(imgs[0], eventDetailsIcon, options);
		}
		String routeDes = detilsEntity.getRouteDes();
		TextAndImg tm = new TextAndImg();
		// TextAndImg yields a fastjson array, which is serialized and reparsed with org.json; each
		// element needs "content" and "type".
		JSONArray jsona = tm.getTextArray(routeDes);
		try {
			// 获取详情数据
			org.json.JSONArray array = new org.json.JSONArray(jsona.toJSONString());
			for (int i = 0; i < array.length(); i++) {
				try {
					JSONObject object = array.getJSONObject(i);
					String content = object.getString("content");
					if (content.contains("$NewLine$")) {
						content = content.replaceAll("[$]NewLine[$]", "\n");
					}
					String type = object.getString("type");
					EventDetailsEntity entity = new EventDetailsEntity(content,
							type);
					datas.add(entity);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// 给Listview填充数据
		adapter = new EventDetailsAdapter(mApplication, this, datas,
				mScreenWidth);
		for (int i = 0; i < datas.size(); i++) {
			View convertView = mInflater.inflate(
					R.layout.item_events_details, null);
			EventDetailsEntity entity = (EventDetailsEntity) datas.get(i);
			// This local shadows the header image field, so inside the loop the name means the
			// row's image.
			final ImageView eventDetailsIcon = (ImageView) convertView
					.findViewById(R.id.eventDetailsIcon);
			TextView eventDetailContent = (TextView) convertView
					.findViewById(R.id.eventDetailContent);
			String type = entity.getType();
			final String content = entity.getContent();
			// "img" shows the image, "text" shows the text; a row of any other type is still added
			// with both children as inflated.
			if (type.equals("img")) {
				eventDetailsIcon.setVisibility(View.VISIBLE);
				// The URL tag lets the callback find this view; findViewWithTag also matches the
				// view it is called on.
				eventDetailsIcon.setTag(content);
				imageLoader.displayImage(content, eventDetailsIcon, options,
						new SimpleImageLoadingListener() {

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								ImageView imageView = (ImageView) view
										.findViewWithTag(imageUri);
								imageView.setId(0);
								imageView
										.setScaleType(ImageView.ScaleType.FIT_XY);
								// 计算图片相关的数据
								int w = loadedImage.getWidth();
								int h = loadedImage.getHeight();
								// 计算缩放比例
								int cW = mScreenWidth - 20;
								float sw = (float) w / cW;
								float n = h / sw;
								int round = Math.round(n);
								// 设置ImageView的宽高
								LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
										cW, round);
								imageView.setLayoutParams(layoutParams);

							}
						});
			} else if (type.equals("text")) {
				eventDetailContent.setVisibility(View.VISIBLE);
				eventDetailContent.setText(content);
			}
			mListView.addView(convertView);
		}

	}

	@Override
	protected void initEvents() {
		EventMenu1.setOnClickListener(this);
		EventMenu2.setOnClickListener(this);
		EventMenu11.setOnClickListener(this);
		EventMenu22.setOnClickListener(this);
		myActionBar.setOnBreakClickListener(new MyActionBar.OnBreakClickListener() {

			@Override
			public void onBreak() {
				finish();
			}
		});
		// Opens the pager at the first image, and only when the entity supplied images.
		eventDetailsIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (imgs != null && imgs.length > 0) {
					Intent intent = new Intent(AEventDetails.this,
							ImagePagerActivity.class);
					intent.putExtra(
							"universalimageloader.IMAGES",
							imgs);
					intent
							.putExtra(
									"universalimageloader.IMAGE_POSITION",
									0);
					startActivity(intent);
				}
			}
		});
		mScrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {

			@Override
			public void onScroll(int scrollY) {
				// At the very top the back button shows and the action bar hides.
				if (scrollY == 0) {
					EventDetailsBreak.setVisibility(View.VISIBLE);
					myActionBar.setVisibility(View.GONE);
				} else {
					// Until the pre-draw callback runs, headViewheight stays 0 and the formula
					// below uses the full third of the screen.
					if (headViewheight == 0) {
						measureHight();
					}
					// 看图片滑动的最大高度
					float z = ((mScreenHeight / 3) - headViewheight);

					float size = (float) scrollY / (float) z;
					// Equals 250 times scrollY/z, e.g. screen 1920 and bar 160 give z 480, and
					// scrollY 240 gives x 125, used as alpha 125; from about scrollY 490 x passes
					// 255 and alpha is clamped to 255.
					float x = 25.0F * size * 10.0F;
					myActionBar.setVisibility(View.VISIBLE);
					EventDetailsBreak.setVisibility(View.GONE);

					if (x >= 0 && x <= 255) {
						myActionBar.setTitleBarBgAlpha(Math.round(x));
					} else if (x > 255) {
						myActionBar.setTitleBarBgAlpha(255);
					} else if (x < 0) {
						// A negative ratio, from a negative scrollY or z, hides the bar again.
						myActionBar.setVisibility(View.GONE);
					}

				}
			}
		});
	}

	public void measureHight() {
		// Measures after layout, since the measured height can still be 0 when this is called.
		final ViewTreeObserver vto = myActionBar.getViewTreeObserver();
		// 观察预绘制
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			// 当视图树将要绘制时调用的回调函数
			@Override
			public boolean onPreDraw() {
				// Removed first so the callback runs only once.
				myActionBar.getViewTreeObserver().removeOnPreDrawListener(this);
				headViewheight = myActionBar.getMeasuredHeight();
				// Hands the scroll view the header and its height.
				mScrollView.setHeadView(mHeadLayout, headViewheight);
				return true;
			}
		});
	}

	/**
	 * All four underlines are hidden first, then the clicked tab's pair is shown; an unmatched id
	 * leaves them all hidden.
	 */
	public void setLineVISIBLE(int x) {
		EventMenuLine1.setVisibility(View.INVISIBLE);
		EventMenuLine2.setVisibility(View.INVISIBLE);
		EventMenuLine11.setVisibility(View.INVISIBLE);
		EventMenuLine22.setVisibility(View.INVISIBLE);
		switch (x) {
		case R.id.EventMenu1:
			EventMenuLine1.setVisibility(View.VISIBLE);
			EventMenuLine11.setVisibility(View.VISIBLE);
			break;
		case R.id.EventMenu2:
			EventMenuLine2.setVisibility(View.VISIBLE);
			EventMenuLine22.setVisibility(View.VISIBLE);
			break;
		case R.id.EventMenu11:
			EventMenuLine1.setVisibility(View.VISIBLE);
			EventMenuLine11.setVisibility(View.VISIBLE);
			break;
		case R.id.EventMenu22:
			EventMenuLine2.setVisibility(View.VISIBLE);
			EventMenuLine22.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Resets all four tabs to the default color, then colors the clicked tab's pair, so one pair
	 * stays highlighted.
	 */
	public void setMenuTextColor(int x) {

		EventMenu1.setTextColor(getResources().getColor(
				R.color.default_text_color));
		EventMenu2.setTextColor(getResources().getColor(
				R.color.default_text_color));
		EventMenu11.setTextColor(getResources().getColor(
				R.color.default_text_color));
		EventMenu22.setTextColor(getResources().getColor(
				R.color.default_text_color));
		switch (x) {
		case R.id.EventMenu1:
			EventMenu11.setTextColor(getResources().getColor(R.color.title_text));
			EventMenu1
					.setTextColor(getResources().getColor(R.color.title_text));
			break;
		case R.id.EventMenu2:
			EventMenu22.setTextColor(getResources().getColor(R.color.title_text));
			EventMenu2
					.setTextColor(getResources().getColor(R.color.title_text));
			break;
		case R.id.EventMenu11:
			EventMenu1
					.setTextColor(getResources().getColor(R.color.title_text));
			EventMenu11.setTextColor(getResources()
					.getColor(R.color.title_text));
			break;
		case R.id.EventMenu22:
			EventMenu2
					.setTextColor(getResources().getColor(R.color.title_text));
			EventMenu22.setTextColor(getResources()
					.getColor(R.color.title_text));
			break;
		}
	}

	@Override
	public void onClick(View v) {
		setLineVISIBLE(v.getId());
		setMenuTextColor(v.getId());
		// Clearing first keeps one pane attached; an id outside the switch leaves the container
		// empty.
		eventLayoutContent.removeAllViews();
		switch (v.getId()) {
		case R.id.EventMenu1:
			// index records the shown pane, 1 for view1 and 2 for view2.
			index = 1;
			eventLayoutContent.addView(view1);
			break;
		case R.id.EventMenu2:
			index = 2;
			eventLayoutContent.addView(view2);
			break;
		case R.id.EventMenu11:
			index = 1;
			eventLayoutContent.addView(view1);
			break;
		case R.id.EventMenu22:
			index = 2;
			eventLayoutContent.addView(view2);
			break;
		default:
			break;
		}
	}

	public void weekendPackage(View v) {
		// Starts AWeekendTravel; the View argument is not used.
		startActivity(AWeekendTravel.class);
	}

	// 拿到详情数据
	public void getEventDetails(String lineId, final String tPrice) {
		// The loading dialog is dismissed in both the success and the failure callback.
		showLoadingDialog();
		AjaxParams params = new AjaxParams();
		// Posted as form fields: the method name and the line id.
		params.put("method", "GetPackageCountAndPrice");
		params.put("lineId", lineId);
		FinalHttp http = new FinalHttp();
		http.post(
				"http://203.0.113.10:9000/driving/tcHdController.do?selectResource&",
				params, new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						dismissLoadingDialog();
						String xml = t.toString();
						// init must run before getXmlToJson; the JSON and the price from the
						// caller are then passed to analysisDetaislJson.
						ReadXml rxml = new ReadXml();
						rxml.init(xml);
						String json = rxml.getXmlToJson();
						analysisDetaislJson(json, tPrice);

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						dismissLoadingDialog();
					}
				});
	}

	public void analysisDetaislJson(String json, String tPrice) {
	}

}
