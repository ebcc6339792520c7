/*
 * Runs the home screen's notice area: setView takes an inflated layout, finds a scrolling marquee
 * and four images, and wires their clicks, and getRunText then posts a form request and fills the
 * marquee from the JSON reply. Parsed marquee entries are stored on the shared application object
 * as listRunText, which the marquee click checks before opening ActivityRunText. Image clicks only
 * read application.homeListFour and open ActivityScenicExamine with the entry at the tapped
 * image's index. setView has to run before getRunText or any click, because every view field is
 * assigned there.
 */
package com.vellebex.fragment.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellebex.BaseApplication;
import com.vellebex.R;
import com.vellebex.activity.ActivityRunText;
import com.vellebex.activity.ActivityScenicExamine;
import com.vellebex.dialog.HomeDatas;
import com.vellebex.entity.Entity;
import com.vellebex.entity.MyArticle;
import com.vellebex.entity.RunText;
import com.vellebex.entity.ScenicDetails;
import com.vellebex.util.ServiceUtils;
import com.vellebex.view.MarqueeTextView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityNotice implements View.OnClickListener {
	private Context context;
	private Activity activity;
	private View view;
	private LinearLayout viewFlipperRL;
	private LinearLayout Lradio;
	public MarqueeTextView tvScrollView;
	public ImageView ivImg1, ivImg2, ivImg3, ivImg4;// 首页4个ImageView
	private TextView vfText;
	private List<MyArticle> articles = new ArrayList<MyArticle>();
	FinalBitmap fb;
	private BaseApplication application;

	/**
	 * Only stores references and creates the FinalBitmap; no view is touched until setView.
	 */
	public ActivityNotice(BaseApplication application, Activity act, Context context) {
		fb = FinalBitmap.create(context);
		this.application = application;
		this.context = context;
		this.activity = act;
	}

	/**
	 * 初始化viewflipper 广告以及radio
	 */
	public void initViews() {
		// Requires view to be set; setView assigns it and then calls this method.
		viewFlipperRL = (LinearLayout) view.findViewById(R.id.vf_layout);
		Lradio = (LinearLayout) view.findViewById(R.id.radio_layout);
		tvScrollView = (MarqueeTextView) view
				.findViewById(R.id.tvScrollView);
		vfText = (TextView) view
				.findViewById(R.id.viewflipper_size);
		// The marquee opens the full text screen only after getRunText has stored at least one
		// entry; with an empty list the tap does nothing.
		tvScrollView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (application.listRunText.size() >= 1)
				{
					Intent intent = new Intent(context, ActivityRunText.class);
					context.startActivity(intent);
				}
				
			}
		});
		
		// All four images share this object's onClick, which tells them apart by view id.
		ivImg1 = (ImageView) view.findViewById(R.id.ivImg1);
		ivImg1.setOnClickListener(this);
		ivImg2 = (ImageView) view.findViewById(R.id.ivImg2);
		ivImg2.setOnClickListener(this);
		ivImg3 = (ImageView) view.findViewById(R.id.ivImg3);
		ivImg3.setOnClickListener(this);
		ivImg4 = (ImageView) view.findViewById(R.id.ivImg4);
		ivImg4.setOnClickListener(this);
	}

	public void setView(View view) {
		this.view = view;
		initViews();
	}
	public TextView getViewText() {
		return vfText;
	}
	public LinearLayout getViewFlipperRL(){
		return viewFlipperRL;
	}
	public LinearLayout getLradio(){
		return Lradio;
	}
	/**
	 * 请求跑马灯文字
	 */
	public void getRunText() {
		// The only form field is f with value 76; configTimeout takes milliseconds, so the request
		// gives up after 10 seconds.
		AjaxParams params = new AjaxParams();
		params.put("f", "76");
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(10000);
		fh.post("http://203.0.113.1:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Failure only delegates to the base callback, so the marquee keeps whatever text
				// it had.
				super.onFailure(t, errorNo, strMsg);
			}
			@Override
			public void onSuccess(Object o) {
				String json = o.toString();
				try {
					List<Entity> listRunText = new ArrayList<Entity>();
					JSONArray array = new JSONArray(json);
					StringBuffer stringBuffer = new StringBuffer();
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						String id = object.getString("id");
						String title = object.getString("title");
						String content = object.getString("content");
						String times = object.getString("times");
						String color = object.getString("color");
						String key = object.getString("key");
					    // org.json's getString turns a JSON null into the text "null", which is
					    // tested here; color "red" with content "Open" appends "\t\tred\tOpen",
					    // while color null appends "\t\tOpen".
					    stringBuffer.append("\t\t"+(color.equals("null")?"":(color+"\t"))+content);
						RunText runText = new RunText(id, title, content, times, color, key);
						listRunText.add(runText);
					}
					// Text is set only after every entry parsed; one bad entry jumps to the catch
					// with nothing shown.
					tvScrollView.setText(stringBuffer);
					// The shared list is replaced only on a full parse, so a failed reply leaves
					// the earlier list in place.
					application.listRunText = listRunText;
				} catch (JSONException e) {
					e.printStackTrace();
					// On a parse error the marquee is emptied and hidden.
					tvScrollView.setText("");
					tvScrollView.setVisibility(View.GONE);
				}

			}

		});
	}




	@Override
	public void onClick(View view) {
		// An empty list makes all four images ignore taps.
		if(!application.homeListFour.isEmpty())
		{
			Intent intent = new Intent(context, ActivityScenicExamine.class);
			HomeDatas data = null;
			switch (view.getId()) {
			case R.id.ivImg1:
				// Each index is checked against the size, so with two entries ivImg3 and ivImg4
				// leave data null and open nothing.
				if(application.homeListFour.size() > 0)
				{
					data = (HomeDatas) application.homeListFour.get(0);
				}
				
				break;
			case R.id.ivImg2:
				if(application.homeListFour.size() > 1)
				{
					data = (HomeDatas) application.homeListFour.get(1);
				}
				
				break;
			case R.id.ivImg3:
				if(application.homeListFour.size() > 2)
				{
					data = (HomeDatas) application.homeListFour.get(2);
				}
				
				break;
			case R.id.ivImg4:
				if(application.homeListFour.size() > 3)
				{
					data = (HomeDatas) application.homeListFour.get(3);
				}
				
				break;
			}
			if(data != null)
			{
				String id = data.getId();
				String content = data.getContent();
				String[] imgs = data.getImgs();
				// Only id, content and images come from the entry; the title is fixed and the
				// other text fields are empty, and the object travels in the intent as extra
				// "content".
				ScenicDetails details = new ScenicDetails(id, "推送消息", "", "", content, "", "", "", "", "", imgs, null);
				intent.putExtra("content", details);
				// The click is reported with the entry id before the detail screen starts.
				new ServiceUtils(context, application).clickRate(id);
				context.startActivity(intent);
			}
			
		}
	}

}
