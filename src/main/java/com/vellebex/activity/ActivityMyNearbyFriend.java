/*
 * Lists the current user's travel-companion posts in a pull-to-refresh list and opens a review
 * page for a chosen post. getTogetherList clears the list, requests the user's posts and turns
 * each JSON record into a TogetherPlay, along with its replies and its image and video paths, then
 * refreshes the adapter. Tapping a row, or a rootLayout view handled in onClick, fetches that
 * post's details. getTogetherExamineList builds a TogetherPlayExamineBean, stores it in
 * mApplication.togetherList and then starts TogetherPlayExamine. Refresh and load-more both rerun
 * the full list request.
 */
package com.vellebex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.adapter.TravelTogetherAdapter;
import com.vellebex.dialog.ChooseDialog;
import com.vellebex.entity.Comment;
import com.vellebex.entity.Entity;
import com.vellebex.entity.TogetherPlay;
import com.vellebex.entity.TogetherPlayExamineBean;
import com.vellebex.entity.User;
import com.vellebex.util.ServiceUtils;
import com.vellebex.util.Utils;
import com.vellebex.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的结伴游
 */
public class ActivityMyNearbyFriend extends BaseActivity implements RefreshListView.OnRefreshListener, RefreshListView.OnCancelListener,View.OnClickListener{

	LayoutInflater inflater;
	TravelTogetherAdapter adapter;
	private TextView topText;
	/**
	 * 返回
	 */
	private ImageView goBreak;
	private Button seach;
	public RefreshListView friend_list;
	private ChooseDialog chooseDialog;
	
	/**
	 * Passed to the adapter in initViews. This class only clears and fills it in place, and each
	 * change is followed by notifyDataSetChanged.
	 */
	public List<Entity> togetherList = new ArrayList<Entity>();
	/**
	 * Reset to 1 on refresh and incremented after each response that parses fully.
	 */
	public int page = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.refresh_listview_have_line);
		// initViews must come first, because getTogetherList uses adapter and friend_list, which
		// are set up there.
		initViews();
		getTogetherList();
	}
	
	/***
	 * 获取我的结伴游列表
	 */
	public void getTogetherList(){
		// Clearing first means each call replaces the whole list rather than appending to it,
		// including when it is called from onLoadMore.
		togetherList.clear();
		adapter.notifyDataSetChanged();
		// Puts the list header into state 2 and redraws it before the request is sent; both
		// callback paths call onRefreshComplete when the request ends.
		friend_list.mState=2;
		friend_list.changeHeaderViewByState();
		AjaxParams params=new AjaxParams();
		params.put("f", "49");
        // Sends an empty phone when no user is logged in.
        params.put("phone",(mApplication.user == null ? "" : mApplication.user.getPhone()));
	    FinalHttp fh=new FinalHttp();
	    fh.configTimeout(10*1000);
	    fh.post("http://203.0.113.1:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {
	    		public void onFailure(Throwable t, int errorNo, String strMsg) {
	    			super.onFailure(t, errorNo, strMsg);
	    			friend_list.onRefreshComplete();
				}
	    		public void onSuccess(Object _content) {
	    			String json = _content.toString().trim();
	    			try {
						JSONArray array = new JSONArray(json);
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.getJSONObject(i);
							String id = object.getString("id");
							String destination = object.getString("destination");
							String peoples = object.getString("peoples");
							String name = object.getString("name");
							String phone = object.getString("phone");
							String goType = object.getString("goType");
							String days = object.getString("days");
							String sex = object.getString("sex");
							String job = object.getString("job");
							String fee = object.getString("fee");
							String goDate = object.getString("goDate");
							String haveCar = object.getString("haveCar");
							String ageRange = object.getString("ageRange");
							String declaration = object.getString("declaration");
							String joins = object.getString("joins");
							String froms = object.getString("froms");
							String laud = object.getString("laud");
							String fage = object.getString("fage");
							String fsex = object.getString("fsex");
							double lat = object.getDouble("lat");
							double lng = object.getDouble("lng");
							String img = object.getString("imgs");
							String video = object.getString("video");
							String time = object.getString("time");
							int replyCount = object.getInt("replyCount");
							// A missing key makes getString, getDouble, getInt or getJSONArray
							// throw, which ends the loop. Records already added stay in the list,
							// and the catch block still refreshes the adapter.
							JSONArray replysArray = object.getJSONArray("replys");
							
							List<Comment> commentList = new ArrayList<Comment>();
							for (int j = 0; j < replysArray.length(); j++) {
								JSONObject jsonObject = replysArray.getJSONObject(j);
								String uphone = jsonObject.getString("phone");
								String rname = jsonObject.getString("rname");
								String uname = jsonObject.getString("uname");
								String rphone = jsonObject.getString("rphone");
								String content = jsonObject.getString("content");
								Comment comment = new Comment(rphone, rname, uphone, uname, content, 0);
								commentList.add(comment);
							}
							String[] imgs = null;
							// A literal "null" means no images and leaves imgs null, and a path
							// without ";" becomes a one-element array. Any path that does not
							// already contain the server base gets the base put in front, so a
							// relative a.jpg becomes the base followed by a.jpg.
							if (!img.equals("null")) {
								if (img.contains(";")) {
									imgs = img.split(";");
								}else {
									imgs = new String[1];
									imgs[0] = img;
								}
								if (imgs != null) {
									for (int j = 0; j < imgs.length; j++) {
										String im = imgs[j];
										if (!im.contains("http://203.0.113.1:9000/driving/")) {
											im = "http://203.0.113.1:9000/driving/" + imgs[j];
											imgs[j] = im;
										}
									}
								}
							}
							
							String[] videos = null;
							// Utils.getImages runs over both arrays only when the record has
							// videos, and imgs can still be null at that point if the record has
							// no images.
							if (!video.equals("null")) {
								if (video.contains(";")) {
									videos = video.split(";");
								}else {
									videos = new String[1];
									videos[0] = video;
								}
								
								videos = Utils.getImages(videos);
								imgs = Utils.getImages(imgs);
							}
							TogetherPlay togetherPlay = new TogetherPlay(time, destination, id, peoples, name, phone, goType, days, sex, job, fee, goDate, haveCar, ageRange, declaration, joins, froms, laud, fage, fsex, imgs, videos, lat, lng, replyCount, commentList);
							togetherList.add(togetherPlay);
						}
						// page goes up only when the whole response has parsed.
						page++;
						adapter.notifyDataSetChanged();
						friend_list.onRefreshComplete();
					} catch (JSONException e) {
						adapter.notifyDataSetChanged();
						friend_list.onRefreshComplete();
						e.printStackTrace();
					}
	    		}
		});
	}
	
	/**
	 * 查询结伴游详情并打开审核页面
	 * 
	 * @param _id
	 */
	public void getTogetherExamineList(String _id){
		// Cleared first so that, when the review page opens, the list holds only the post fetched
		// by this call.
		mApplication.togetherList.clear();
		showLoadingDialog();
		AjaxParams params=new AjaxParams();
		params.put("f", "45");
		params.put("id", _id);
	    FinalHttp fh=new FinalHttp();
	    fh.configTimeout(10*1000);
	    fh.post("http://203.0.113.1:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {
	    		public void onFailure(Throwable t, int errorNo, String strMsg) {
	    			super.onFailure(t, errorNo, strMsg);
	    			showShortToast("获取数据失败");
					dismissLoadingDialog();
				}
	    		public void onSuccess(Object _content) {
	    			String json = _content.toString().trim();
	    			try {
	    				JSONObject object = new JSONObject(json);
						
						String id = object.getString("id");
						String headImg = object.getString("headImg");
						String route = object.getString("route");
						String fee = object.getString("fee");
						String from = object.getString("from");
						String times = object.getString("times");
						String declaration = object.getString("declaration");
						String originate = object.getString("originate");
						
						String sex = object.getString("sex");
						String destination = object.getString("destination");
						String phone = object.getString("phone");
						String peoples = object.getString("peoples");
						String status = object.getString("status");
						String goDate = object.getString("goDate");
						String intentt = object.getString("intent");
						String goType = object.getString("goType");
						String days = object.getString("days");
						String car = object.getString("car");
						String laud = object.getString("laud");
						String joins = object.getString("joins");
						String job = object.getString("job");
						String age = object.getString("ageRange");
						String goCondition = object.getString("goCondition");
						String refGame = object.getString("refGame");
						String joinName = object.getString("joinName");
						String joinPhone = object.getString("joinPhone");
						String groupName = object.getString("groupName");
						String img = object.getString("imgs");
						String video = object.getString("video");
						
						String[] imgs = null;
						// Unlike the list parsing, this prefixes every image path with the server
						// base without checking whether it is already there.
						if (img != null && !img.equals("null") && img.length() > 0) {
							if (img.contains(";")) {
								imgs = img.split(";");
							}else {
								imgs = new String[1];
								imgs[0] = img;
							}
							for (int i = 0; i < imgs.length; i++) {
								imgs[i] = "http://203.0.113.1:9000/driving/" + imgs[i];
							}
						}
						
						String[] videos = null;
						if (!video.equals("null")) {
							if (video.contains(";")) {
								videos = video.split(";");
							}else {
								videos = new String[1];
								videos[0] = video;
							}
							
							videos = Utils.getImages(videos);
							imgs = Utils.getImages(imgs);
						}
						
						List<Entity> userList = new ArrayList<Entity>();
						// Names and phones of those who joined arrive as parallel comma-separated
						// strings and are paired by index, up to the length of the shorter one.
						// Names A,B,C with phones 1,2 give two users: A with 1 and B with 2.
						if (!joinName.equals("null")&&!joinPhone.equals("null")) {
							String[] joinNames;
							if (joinName.contains(",")) {
								joinNames = joinName.split(",");
							}else {
								joinNames = new String[1];
								joinNames[0] = joinName;
							}
							String[] joinPhones;
							if (joinPhone.contains(",")) {
								joinPhones = joinPhone.split(",");
							}else {
								joinPhones = new String[1];
								joinPhones[0] = joinPhone;
							}
							if (joinNames != null) {
								for (int i = 0; i < joinNames.length && i < joinPhones.length; i++) {
									userList.add(new User(joinPhones[i], joinNames[i]));
								}
							}
						}
						TogetherPlayExamineBean togetherPlayExamineBean = new TogetherPlayExamineBean(id, route, fee, from, destination, times, declaration, originate, headImg, phone, peoples, status, goDate, goType, days, sex, car, joins, intentt, userList, groupName, imgs, videos, laud, goCondition, refGame, job, age);
						// The bean reaches the next screen through mApplication.togetherList, and
						// it is added before startActivity is called.
						mApplication.togetherList.add(togetherPlayExamineBean);
						dismissLoadingDialog();
						Intent intent = new Intent(ActivityMyNearbyFriend.this,TogetherPlayExamine.class);
						startActivity(intent);
					} catch (JSONException e) {
						showShortToast("获取数据失败");
						dismissLoadingDialog();
						e.printStackTrace();
					}
	    		}
		});
	}

	@Override
	public void initViews() {
		friend_list=(RefreshListView) findViewById(R.id.refresh_list);
		chooseDialog=new ChooseDialog(mApplication, this,"结伴游");
		
		goBreak=(ImageView) findViewById(R.id.head_break);
		goBreak.setVisibility(View.VISIBLE);
		topText=(TextView) findViewById(R.id.top_text_middle);
		topText.setText("我的结伴游");
		
		adapter = new TravelTogetherAdapter(mApplication, ActivityMyNearbyFriend.this, this, togetherList, false, this);
		friend_list.setOnCancelListener(this);
		friend_list.setOnRefreshListener(this);
		
		goBreak.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		friend_list.setAdapter(adapter);
		friend_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Position 0 is the refresh header, so rows are offset by one: position 3 opens
				// togetherList index 2.
				if (position == 0) {
					return;
				}
				TogetherPlay togetherPlay = (TogetherPlay) togetherList.get(position - 1);
				getTogetherExamineList(togetherPlay.getId());
			}
		});
		
		// Both buttons only dismiss the dialog.
		chooseDialog.setOnTogetherDialogClickListener(new ChooseDialog.OnTogetherDialogClickListener() {
			@Override
			public void OnOkClick(String sex, String time, String age, String car, String togetherWayId) {		
				chooseDialog.dismiss();
			}
			
			@Override
			public void OnCancelClick() {
				chooseDialog.dismiss();
			}
		});
	}

	@Override
	public void onCancel() {
		friend_list.onRefreshComplete();
		friend_list.onRefreshComplete();
	}

	@Override
	public void onRefresh() {
		// Resets paging before the full reload.
		page = 1;
		getTogetherList();
	}

	@Override
	public void onLoadMore() {
		// getTogetherList clears the list and reloads it from the start. The footer is released
		// right away here, and the request callbacks call onRefreshComplete again when the request
		// ends.
		getTogetherList();
		friend_list.onRefreshComplete();
	}

	@Override
	protected void initEvents() {
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rootLayout:
			// Goes on only when Utils.checkIsLoading returns true. The clicked view's tag is used
			// directly as the togetherList index, with no header offset. The detail request goes
			// through ServiceUtils rather than this class's getTogetherExamineList.
			boolean flg = Utils.checkIsLoading(mApplication, ActivityMyNearbyFriend.this);
			if (flg) {
				int tag=(Integer)v.getTag();
				TogetherPlay togetherPlay=(TogetherPlay) togetherList.get(tag);
				ServiceUtils service=new ServiceUtils(ActivityMyNearbyFriend.this, mApplication);
				service.getTogetherExamineList(togetherPlay.getId());
			}
			break;

		default:
			break;
		}
	}
}
