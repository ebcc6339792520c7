/*
 * Shows a paged, pull-to-refresh list of nearby together-travel entries, requested with the
 * application's current latitude and longitude. It has three modes that share one list and one
 * page counter: the plain listing ("44"), a search filtered by NearByPopupWindow criteria ("47",
 * or "63" when sorted), and a sort ("147"). getTogetherList and getSrotDatas build the request,
 * and both pass the reply to analysisJson, which appends TogetherPlay items, advances page and
 * shows or hides the load-more footer. isCommon and isSeach record the active mode, so LoadMore
 * asks for the next page in that same mode. The constructor loads the first plain page at once.
 */
package com.vellebex.fragment.together;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.vellebex.BaseApplication;
import com.vellebex.BasePopupWindow;
import com.vellebex.R;
import com.vellebex.adapter.TravelTogetherAdapter;
import com.vellebex.entity.Entity;
import com.vellebex.entity.TogetherPlay;
import com.vellebex.util.ServiceUtils;
import com.vellebex.util.Utils;
import com.vellebex.view.MyFoodView;
import com.vellebex.view.NearByPopupWindow;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * getView returns a vertical LinearLayout that wraps the inflated list layout, not the layout
 * itself.
 */
public class NearbyFriend implements
		SwipeRefreshLayout.OnRefreshListener, MyFoodView.onLoadMoreClickListener, View.OnClickListener {
	public ListView friend_list;
	public  List<Entity> togetherList = new ArrayList<Entity>();
	private BaseApplication application;
	private Context context;
	Activity activity;
	private LayoutInflater inflater;
	/**
	 * Next page to request: reset to 1 by every mode switch and refresh, raised by one after each
	 * parsed array.
	 */
	public int page = 1;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private MyFoodView mFoodView;
	private TravelTogetherAdapter adapter;
	private View view;
	/**
	 * Supplied by the caller and attached to rightButton in initViews.
	 */
	private View.OnClickListener onClickListener;
	public NearByPopupWindow mPopupWindow;
	private LinearLayout mLinearLayout;
	private Button rightButton;
	/**
	 * rightButton, application and the listener are stored before initViews, which uses them; the
	 * first request comes last because it needs friend_list and adapter.
	 */
	public NearbyFriend(BaseApplication application,
			Context context,Activity activity,Button rightButton,View.OnClickListener onClickListener) {
		inflater = LayoutInflater.from(context);
		this.onClickListener = onClickListener;
		this.activity = activity;
		 mLinearLayout = new LinearLayout(context);
		 mLinearLayout.setOrientation(LinearLayout.VERTICAL);
		mFoodView = new MyFoodView(context);
		view = inflater.inflate(R.layout.common_listview_no_line, null);
		mLinearLayout.addView(view);
		this.rightButton = rightButton;
		this.application = application;
		this.context = context;
		initViews();
		getTogetherList(false,"44");
	}
	/**
	 * True only for a non-null, non-empty string: "" gives false and "x" gives true. Used to leave
	 * empty criteria out of the request.
	 */
	public boolean can(String st){
		boolean ca = false;
		if(st!= null && st.length() > 0){
			ca = true;
		}
		return ca;
	}
	/**
	 * Must be called before mPopupWindow is used. A submit stores every criterion in fields,
	 * resets page and runs a "47" search. "47" and "63" requests read destination, so they rely on
	 * a submit having set it.
	 */
	public void initPopupWindow(){
		mPopupWindow = new NearByPopupWindow(application,context);
		mPopupWindow.setOnSubmitClickListener(new BasePopupWindow.onSubmitClickListener() {
			
			@Override
			public void onClick(String sexId, String from, String destination, String ageT, String job, String car, String togetherWayId,
					String times, String intent) {
				page = 1;
				NearbyFriend.this.sexId = sexId;
				NearbyFriend.this.from = from;
				NearbyFriend.this.destination = destination;
				NearbyFriend.this.ageT = ageT;
				NearbyFriend.this.job = job;
				NearbyFriend.this.car= car;
				NearbyFriend.this.togetherWayId = togetherWayId;
				NearbyFriend.this.times = times;
				NearbyFriend.this.intent = intent;
				getTogetherList(false,"47");
				isCommon = false;
			}
		});
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {

			}
		});
	}
	/**
	 * Sort direction sent by getSrotDatas, set only in sortDatas.
	 */
	String upOrDown;
	/**
	 * Criteria from the last popup submit; null until the first submit.
	 */
	String sexId,from,destination,ageT,job,car,togetherWayId,times,intent;
	/** Toggles the sort direction for the current sort type and returns it. */
	public String getUpOrDown() {
		// Worked example: with type "1" and upOrDown1 "1", this stores and returns "0", and the
		// next call returns "1". Each call flips the value. A type outside "1" to "4" returns "1"
		// and changes nothing.
		String up = "1";
		if(type.equals("1")){
			if(upOrDown1.equals("0")){
				upOrDown1 = "1";
			}else{
				upOrDown1 = "0";
			}
			up = upOrDown1;
		}else if(type.equals("2")){
			if(upOrDown2.equals("0")){
				upOrDown2= "1";
			}else{
				upOrDown2= "0";
			}
			up = upOrDown2;
		}else if(type.equals("3")){
			if(upOrDown3.equals("0")){
				upOrDown3= "1";
			}else{
				upOrDown3= "0";
			}
			up = upOrDown3;
		}else if(type.equals("4")){
			if(upOrDown4.equals("0")){
				upOrDown4= "1";
			}else{
				upOrDown4= "0";
			}
			up = upOrDown4;
		}
		return up;
	}
	/**
	 * Sort key "1" to "4", chosen by sortDatas.
	 */
	private String type = "1";
	/**
	 * isCommon is true in the plain listing; isSeach is true once a "47" or "63" request has been
	 * built.
	 */
	boolean isCommon = true,isSeach;
	/**
	 * Starting directions, so the first toggle of type "1" sends "0" and of type "2" sends "1".
	 */
	String upOrDown1 = "1",upOrDown2 ="0",upOrDown3="0",upOrDown4 = "1";
	/**
	 * whoHost is sent as the "f" parameter and selects the request kind. page is not reset here.
	 */
	public void getTogetherList(boolean isLoadMost, String whoHost) {
		if(friend_list.getFooterViewsCount() > 0 && page == 1){
			friend_list.removeFooterView(mFoodView);
		}
		if (!isLoadMost) {
			togetherList.clear();
			adapter.notifyDataSetChanged();
		}
		AjaxParams params = new AjaxParams();
		params.put("f", whoHost);
		params.put("page", page +"");
		params.put("age", "9");
		params.put("sex", "2");
			params.put("lng", application.mLongitude +"");
			params.put("lat", application.mLatitude +"");
			// Only "63" toggles the direction, once per request.
			if(whoHost.equals("63")){
				params.put("upOrDown", getUpOrDown());
				params.put("type", type);
			}
		// "47" is a filtered search, "63" a sorted search
		if(whoHost.equals("47") || whoHost.equals("63")){
			isSeach = true;
			// fsex is always sent; each other criterion is added only when can() accepts it.
			params.put("fsex", sexId);
		if(can(from)){
			params.put("city", from);
		}
		// The popup's no-limit destination value is sent as an empty string, and the field keeps
		// that replacement.
		if(destination.equals("不限")){
			destination = "";
		}
		params.put("dest", destination);
		if(can(ageT)){
			params.put("fage", ageT);
		}
		if(can(intent)){
			params.put("intent", intent);
		}
		if(can(car)){
			params.put("car", car);
		}
		if(can(times)){
			params.put("date", times);
		}
		if(can(togetherWayId)){
			params.put("goType", togetherWayId);
		}
		if(can(job)){
			params.put("job", job);
		}
		}else{
			// A plain request clears isSeach, so a later sortDatas uses getSrotDatas instead of a
			// "63" search.
			isSeach = false;
		}
		setRefreshing();
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(10000);
		fh.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				loadOver();
			}

			@Override
			public void onSuccess(Object o) {
				String json = o.toString().trim();
				analysisJson(json);
			}
		});
	}
	
	/**
	 * Shared parser for every mode. It appends to togetherList and never clears it, since clearing
	 * happens before the request.
	 */
	public void analysisJson(String json){
		try {
			// A reply can be an object holding "result" instead of an array. Any such reply
			// stops the spinner and returns without advancing page, and only "empty" shows a
			// toast.
			if(json.trim().startsWith("{")){
				JSONObject obj = new JSONObject(json);
				if(obj.has("result")){
					String result = obj.getString("result");
					if(result.equals("empty")){
						Utils.showShortToast(context, "没有更多啦");
					}
					loadOver();
					return;
				}
			}
			// Text that is neither a "{" object nor a valid array throws here and ends in the
			// no-results toast.
			JSONArray arrays = new JSONArray(json);
			for(int i = 0; i < arrays.length() ; i++){
				JSONObject object = arrays.getJSONObject(i);
				// A missing key throws and stops the page; records added earlier stay, and page is
				// not advanced.
				String id = object.getString("id");
				String content = object.getString("destination");
				String id1 = object.getString("peoples");
				String name = object.getString("name");
				String phone = object.getString("phone");
				String declaration = object.getString("declaration");
				String time = object.getString("goType");
				String way = object.getString("days");
				String sex = object.getString("sex");
				String age = object.getString("job");
				String hot = object.getString("joins");
				String place = object.getString("froms");
				String upOrDown = object.getString("fee");
				String lookTime = object.getString("goDate");
				String contactHow = object.getString("haveCar");
				String ageScope = object.getString("ageRange");
				 String isPraise = object.getString("laud");
				 String mySex = object.getString("fage");
				 String myAge = object.getString("fsex");
				 String videoUrl = object.getString("video");
				 double  lat =	 object.getDouble("lat");
				 double  lng =	 object.getDouble("lng");
				 String  images = object.getString("imgs");
				 // The "time" value becomes the first TogetherPlay argument.
				 String time1 = object.getString("time");
				 String [] imagesUrl = null;
				 // Example: "a;b" becomes two entries and "a" becomes one, both passed through
				 // Utils.getImages; the literal text "null" leaves imagesUrl null.
				 if(!images.equals("null")){
					 if(images.contains(";")){
						 String [] image1 = 	images.split(";");
						 imagesUrl = image1;
					 }else{
						 imagesUrl = new String[1];
						 imagesUrl[0] = images;
					 }
					 imagesUrl = Utils.getImages(
							 imagesUrl);
				 }
				 String [] videoUrls = null;
				 if(!videoUrl.equals("null")){
					 if(videoUrl.contains(";")){
						 videoUrls = videoUrl.split(";");
					 }else{
						 videoUrls = new String[1];
						 videoUrls[0] = videoUrl;
					 }
			videoUrls = Utils.getImages(
					videoUrls);
			Utils.getImages(
					imagesUrl);
				 }
				 togetherList.add(new TogetherPlay(time1, content, id, id1, name, phone, time, way, sex, age, upOrDown, lookTime,
						 contactHow, ageScope, declaration, hot, place, isPraise, mySex, myAge, imagesUrl, videoUrls, lat, lng, 0, null));
			}
			page ++;
			// a full page (15 items) means more may follow
			if(friend_list.getFooterViewsCount() == 0 && arrays.length() >= 15){
				friend_list.addFooterView(mFoodView);
			}
			// A page of 14 removes the footer; a full 15 adds it when absent.
			if(arrays.length() < 15){
				friend_list.removeFooterView(mFoodView);
			}
			adapter.notifyDataSetChanged();
			loadOver();
		} catch (JSONException e) {
			e.printStackTrace();
			loadOver();
			Utils.showShortToast(context, "没搜到符合条件的结伴游信息，赶紧来发布吧。");
		}
	}
	/**
	 * The footer is added before setAdapter, which older Android versions require for ListView
	 * footers.
	 */
	public void initViews() {
		mFoodView.setOnLoadMoreClickListener(this);
		mSwipeRefreshLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.refresh_container);
		mSwipeRefreshLayout.setColorSchemeResources(
				R.color.comm_1, R.color.comm_2, R.color.list_bg, R.color.top_box);
		mSwipeRefreshLayout
				.setOnRefreshListener(this);
		friend_list = (ListView) view.findViewById(R.id.mListView);
		adapter = new TravelTogetherAdapter(application,context, activity,
				togetherList,true,this);
		friend_list.addFooterView(mFoodView);
		friend_list.setAdapter(adapter);
		rightButton.setOnClickListener(onClickListener);
		// A tap does nothing unless Utils.checkIsLoading returns true; arg2 is used directly as
		// the togetherList index.
		friend_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				boolean flg = Utils.checkIsLoading(application, context);
				if (flg) {
					TogetherPlay play = (TogetherPlay) togetherList.get(arg2);
					ServiceUtils serviceUtils = new ServiceUtils(
							context, application);
					serviceUtils.getTogetherExamineList(play.getId());
				}
			}
		});
	}

	public View getView() {
		return mLinearLayout;
	}

	/**
	 * Returns to plain mode. The stored criteria stay in their fields but "44" requests do not
	 * send them.
	 */
	@Override
	public void onRefresh() {
		page = 1;
		application.isHaveUpdateImg = true;
		// Avatar cache entries are cleared before getTogetherList empties the list that holds the
		// phone numbers.
		for (int i = 0; i < togetherList.size(); i++) {
			TogetherPlay play = (TogetherPlay) togetherList.get(i);
			application.fb.clearCache(Utils.getAvatar(play.getPhone()));
		}
		isCommon = true;
		getTogetherList(false,"44");
		
	}
	
	/**
	 * x maps 0, 1, 2, 3 to types "1", "3", "2", "4"; any other x keeps the previous type. After a
	 * search it reruns as "63" with the same criteria; otherwise it toggles the direction once and
	 * stores it for "147".
	 */
	public void sortDatas(int x){
		isCommon = false;
		page = 1;
		switch (x) {
		case 0:
			type = "1";
			break;
		case 1:
			type = "3";
			break;
		case 2:
			type = "2";
			break;
		case 3:
			type = "4";
			break;
		}
		
		if(isSeach){
			getTogetherList(false,"63");
		}else{
			upOrDown = getUpOrDown();
			getSrotDatas(false);
		}
	}
	
	/**
	 * Sends the upOrDown stored by sortDatas, so a load-more keeps the same direction without
	 * toggling it again.
	 */
	public void getSrotDatas(boolean isLoadMost){
		if (!isLoadMost) {
			togetherList.clear();
			adapter.notifyDataSetChanged();
		}
		AjaxParams params = new AjaxParams();
		params.put("f", "147");
		params.put("type", type);
		params.put("page", page +"");
		params.put("lat",  application.mLatitude +"");
		params.put("lng", application.mLongitude + "");
		setRefreshing();
		params.put("upOrDown", upOrDown);
		FinalHttp http = new FinalHttp();
		http.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {

				super.onFailure(t, errorNo, strMsg);
				loadOver();
			}

			@Override
			public void onSuccess(Object t) {
				
				String json = t.toString();
				analysisJson(json);
			}
		});
	}

	/**
	 * Also resets the footer's loading state, which setRefreshing does not touch.
	 */
	private void loadOver() {
		mSwipeRefreshLayout.setRefreshing(false);
		mSwipeRefreshLayout.setEnabled(true);
		mFoodView.loadOver(false);
	}

	private void setRefreshing() {
		mSwipeRefreshLayout.setRefreshing(true);
		mSwipeRefreshLayout.setEnabled(false);
	}

	/**
	 * isCommon selects the plain listing; otherwise isSeach selects "47" and anything else selects
	 * the "147" sort.
	 */
	@Override
	public void LoadMore() {
		if(isCommon){
			getTogetherList(true,"44");
		}else{
			if(isSeach){
				getTogetherList(true,"47");
			}else{
				getSrotDatas(true);
			}
		}
	}

	@Override
	public void onClick(View view) {
	}

}
