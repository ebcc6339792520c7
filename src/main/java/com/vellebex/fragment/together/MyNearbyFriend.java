/*
 * Shows a pull-to-refresh, paged list of together-travel entries requested for the current user's
 * phone number. getTogetherList posts the request and parses the JSON array into TogetherPlay
 * items in togetherList, which backs the adapter, then advances page. A fresh load clears the list
 * first, while load-more appends to it. The load-more footer stays only while full pages of 15
 * arrive. The create button appears when a request fails, returns an empty array or cannot be
 * parsed. deleteListItem posts a delete and, on success, reloads from page 1.
 */
package com.vellebex.fragment.together;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.vellebex.BaseApplication;
import com.vellebex.R;
import com.vellebex.adapter.TravelTogetherAdapter;
import com.vellebex.dialog.SimpleListDialog;
import com.vellebex.entity.Entity;
import com.vellebex.entity.TogetherPlay;
import com.vellebex.util.ServiceUtils;
import com.vellebex.util.Utils;
import com.vellebex.view.MyFoodView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Not a View itself: a host places the inflated layout returned by getView and receives refresh
 * and load-more callbacks through this object.
 */
public class MyNearbyFriend implements
		SwipeRefreshLayout.OnRefreshListener, MyFoodView.onLoadMoreClickListener, View.OnClickListener {
	public ListView friend_list;
	/**
	 * Shared with the adapter, so every change is followed by notifyDataSetChanged; cleared on a
	 * fresh load and appended to on load-more.
	 */
	public  List<Entity> togetherList = new ArrayList<Entity>();
	BaseApplication application;
	Context context;
	Activity activity;
	LayoutInflater inflater;
	/**
	 * Next page to request: starts at 1, rises by one after each parsed response, and is reset to
	 * 1 by onRefresh and after a successful delete.
	 */
	public int page = 1;
	SimpleListDialog deleteDialog;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private MyFoodView mFoodView;
	TravelTogetherAdapter adapter;
	View view;
	private Button createTravel;
	/**
	 * view must be inflated and mFoodView created before initViews, because initViews looks up
	 * children of view and registers on mFoodView.
	 */
	public MyNearbyFriend(BaseApplication application, Context context, Activity activity) {
		inflater = LayoutInflater.from(context);
		view = inflater.inflate(R.layout.common_listview_no_line, null);
		this.activity = activity;
		this.application = application;
		this.context = context;
		deleteDialog = new SimpleListDialog(context);
		 mFoodView = new MyFoodView(context);
		initViews();
	}

	/**
	 * isLoadMost false clears the list before loading; true appends the next page. page is not
	 * reset here, so callers set it to 1 for a fresh load.
	 */
	public void getTogetherList(boolean isLoadMost) {
		createTravel.setVisibility(View.GONE);
		// On the first page the footer is taken off, so it comes back only if this response fills
		// a page.
		if (friend_list.getFooterViewsCount() > 0 && page == 1) {	
			friend_list.removeFooterView(mFoodView);
		}

		 // The list is emptied before the request is sent, so it shows nothing while loading; the
		 // null check covers a call made before the adapter exists.
		 if (!isLoadMost) {
				togetherList.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		// Disables the swipe gesture while the request is in flight; loadOver turns it back on in
		// every callback path.
		setRefreshing();
		AjaxParams params = new AjaxParams();
		params.put("f", "49");
		params.put("page", page + "");
		// Sends an empty phone when no user is logged in.
		params.put("phone", application.user != null ? application.user.getPhone():"");
		FinalHttp fh = new FinalHttp();
		// Timeout in milliseconds, so 10 seconds.
		fh.configTimeout(10000);
		fh.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				loadOver();
				createTravel.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(Object o) {
				String json = o.toString().trim();
				// An empty array only shows the create prompt; parsing still runs, adds nothing
				// and advances page.
				if(json.equals("[]")){
					createTravel.setVisibility(View.VISIBLE);
				}
				try {
					// A reply that is not a JSON array throws here and goes to the catch block.
					JSONArray array = new JSONArray(json);
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						// getString throws when a key is missing, which stops the rest of the
						// page; records added before that stay in the list.
						String id = object.getString("id");
						String content = object.getString("destination");
						String id1 = object.getString("peoples");
						String name = object.getString("name");
						String phone = object.getString("phone");
						String time = object.getString("goType");
						String way = object.getString("days");
						String sex = object.getString("sex");
						String age = object.getString("job");
						String declaration = object.getString("declaration");
						String upOrDown = object.getString("fee");
						String lookTime = object.getString("goDate");
						String contactHow = object.getString("haveCar");
						String ageScope = object.getString("ageRange");
						String hot = object.getString("joins");
						String place = object.getString("froms");
						 String isPraise = object.getString("laud");
						 String myAge = object.getString("myAge");
						 String mySex = object.getString("mySex");
						 String own = object.getString("own");
						 String videoUrl = object.getString("video");
					 // getDouble throws if lat or lng is missing or not numeric.
					 double  lat =	 object.getDouble("lat");
					 double  lng =	 object.getDouble("lng");
					 String  images = object.getString("imgs");
					 String [] imagesUrl = null;
					 // Example: "a.jpg;b.jpg" becomes two entries and "a.jpg" becomes one; an
					 // empty value or the literal text "null" leaves imagesUrl null.
					 if(images != null && !images.equals("null") && images.length() > 0){
						   if(images.contains(";")){
								String [] image1 = 	images.split(";");
								imagesUrl = image1;
							 }else{
								 imagesUrl = new String[1];
								 imagesUrl[0] = images;
							 }
							 // image paths are relative to the server root
							 for(int j = 0; j < imagesUrl.length; j++){
								 String url = imagesUrl[j];
								 url  = "http://203.0.113.10:9000/driving/"+url; 
								
								 imagesUrl[j] = url;
							 }
					 }
					 String [] videoUrls = null;
					 // The literal text "null" means no video; otherwise the value is split on ';'
					 // the same way as the images.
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
					 // The first constructor argument is null and the last two are 0 and null for
					 // every item built here.
					 togetherList.add(new TogetherPlay(null, content, id, id1, name, phone, time, way, sex, age, upOrDown, lookTime,
							 contactHow, ageScope, declaration, hot, place, isPraise, myAge, mySex, own, imagesUrl, videoUrls, lat, lng, 0, null));
					
					 
					}
					// Runs even for an empty array, so the next load-more asks for the following
					// page.
					page++;
					// a full page (15 items) means more may follow
					if (friend_list.getFooterViewsCount() == 0
							&& array.length() >= 15) {
						friend_list.addFooterView(mFoodView);
					}
					// A short page, for example 7 items, removes the footer so no further
					// load-more is offered; a page of exactly 15 keeps it.
					if (array.length() < 15) {
						friend_list.removeFooterView(mFoodView);
					}
				adapter.notifyDataSetChanged();
				loadOver();
				} catch (JSONException e) {
					// Shows any items parsed before the error and offers the create button.
					adapter.notifyDataSetChanged();
					createTravel.setVisibility(View.VISIBLE);
					loadOver();
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The footer is added before setAdapter, which older Android versions require before a
	 * ListView accepts footer views.
	 */
	public void initViews() {
		createTravel = (Button) view
				.findViewById(R.id.createTravel);
		// Sets the empty-state prompt text and clears the button's drawables.
		createTravel.setText("亲，你还没有加入\n或创建结伴群，创建一个吧。");
		createTravel.setCompoundDrawables(null, null, null, null);
		mSwipeRefreshLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.refresh_container);
		mSwipeRefreshLayout.setColorSchemeResources(
				R.color.comm_1, R.color.comm_2, R.color.list_bg, R.color.top_box);
		mSwipeRefreshLayout
				.setOnRefreshListener(this);
		friend_list = (ListView) view
				.findViewById(R.id.mListView);

		mFoodView.setOnLoadMoreClickListener(this);
 adapter = new TravelTogetherAdapter(application,context, activity,
				togetherList,false,this);
		friend_list.addFooterView(mFoodView);
		friend_list.setAdapter(adapter);
		// arg2 is used directly as the togetherList index; no request is made while the delete
		// dialog is showing.
		friend_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
					TogetherPlay play = (TogetherPlay) togetherList.get(arg2);
					if (!(deleteDialog != null && deleteDialog.isShowing())) {
						ServiceUtils serviceUtils = new ServiceUtils(context, application);
						serviceUtils.getTogetherExamineList(play.getId());
					}	
			}
		});
	}

	public View getView() {
		return view;
	}

	/**
	 * Avatar cache entries are cleared before getTogetherList, because that call empties
	 * togetherList and the phone numbers would be lost.
	 */
	@Override
	public void onRefresh() {
		page = 1;
		// Sets a shared flag on the application object before reloading.
		application.isHaveUpdateImg = true;
		for (int i = 0; i < togetherList.size(); i++) {
			TogetherPlay play = (TogetherPlay) togetherList.get(i);
			application.fb.clearCache(Utils.getAvatar(play.getPhone()));
		}
		getTogetherList(false);
		
	}
	/**
	 * Single menu option; position 0 is the one the listener acts on.
	 */
	private String [] operation = {
			"删除"
	};
	/**
	 * Position 0 takes the togetherList entry at that same index and deletes it using its id and
	 * owner value.
	 */
	private class OnSimpleListItemClickListener implements
			SimpleListDialog.onSimpleListItemClickListener {

		@Override
		public void onItemClick(int position) {
			String itemString = operation[position];
			if (position == 0) {
				TogetherPlay play = (TogetherPlay) togetherList.get(
						position);
								String own = play.getOwn();
				deleteListItem(play.getId(), own);
			} 
		}

	}

	/**
	 * Does nothing unless Utils.checkIsLoading returns true. Expects application.user to be set,
	 * since its phone and name are read. The loading dialog is dismissed in both callbacks. A
	 * reply containing "000" counts as success and reloads from page 1; any other reply or a
	 * failure shows an error toast.
	 */
	public void deleteListItem(String id, String own) {
		boolean flg = Utils.checkIsLoading(application, context);
		if (flg) {
			AjaxParams params = new AjaxParams();
			params.put("f", "5");
			params.put("id", id);
			params.put("own", own);
			params.put("phone", application.user.getPhone());
			params.put("name", application.user.getName());
			Utils.showLoadingDialog(context);
			FinalHttp http = new FinalHttp();
			http.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params,
					new AjaxCallBack<Object>() {

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							Utils.dismissLoadingDialog();
							Utils.showShortToast(context, "删除失败");
						}

						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);
							Utils.dismissLoadingDialog();
							if (t.toString().contains("000")) {
								page = 1;
								getTogetherList(false);
							} else {
								Utils.showShortToast(context, "删除失败");
							}
						}
					});
		}
	}
	/**
	 * Counterpart of setRefreshing: stops the spinner and re-enables the swipe gesture.
	 */
	private void loadOver() {
		mSwipeRefreshLayout.setRefreshing(false);
		mSwipeRefreshLayout.setEnabled(true);
	}

	private void setRefreshing() {
		mSwipeRefreshLayout.setRefreshing(true);
		mSwipeRefreshLayout.setEnabled(false);
	}

	

	/**
	 * Appends the next page, using the page value left by the last successful load.
	 */
	@Override
	public void LoadMore() {
		getTogetherList(true);
	}

	@Override
	public void onClick(View view) {
	}

}
