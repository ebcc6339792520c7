/*
 * Sends the client's requests to one shared server action endpoint, where an f parameter picks the
 * action, and handles the replies. Detail loaders show the shared loading dialog, parse the JSON
 * reply and open a detail screen. They pass the data on either in Intent extras or through lists
 * and fields on BaseApplication. The offline-message path has getOffLineMsg rewrite each raw
 * message's f code and text, then pass it to getMessages, which skips known keys, writes local
 * tables, raises unread counts and broadcasts an update. Comment, score and join calls report
 * success through the listener given to setOnCommentOverListener.
 */
package com.vellebex.util;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.ShareSDK;

import com.vellebex.BaseApplication;
import com.vellebex.R;
import com.vellebex.activity.ATravelDetails;
import com.vellebex.activity.ATravelNotesDetails;
import com.vellebex.activity.AboutMeMyArticleDetails;
import com.vellebex.activity.ActivityEatExamine;
import com.vellebex.activity.ActivityHotelExamine;
import com.vellebex.activity.ActivityRelaxationExamine;
import com.vellebex.activity.ActivityScenicExamine;
import com.vellebex.activity.TogetherPlayExamine;
import com.vellebex.chat.ActivityFriendsMsgQuery;
import com.vellebex.db.DatabaseOperation;
import com.vellebex.entity.BlacklistEntity;
import com.vellebex.entity.Entity;
import com.vellebex.entity.GroupMessages;
import com.vellebex.entity.Hotel;
import com.vellebex.entity.MessageBoardEntity;
import com.vellebex.entity.MessageUnreadSize;
import com.vellebex.entity.Messages;
import com.vellebex.entity.MyArticleDetails;
import com.vellebex.entity.MyFriendsListEntity;
import com.vellebex.entity.MyMessages;
import com.vellebex.entity.NewMessage;
import com.vellebex.entity.Relaxation;
import com.vellebex.entity.RoomType;
import com.vellebex.entity.ScenicDetails;
import com.vellebex.entity.TogetherPlayExamineBean;
import com.vellebex.entity.TravelNotesDetailsEntity;
import com.vellebex.entity.TravelNotesDetailsItemContentEntity;
import com.vellebex.entity.TravelNotesDetailsItemEntity;
import com.vellebex.entity.TravelNotesEntity;
import com.vellebex.entity.User;
import com.vellebex.entity.UserDatum;
import com.vellebex.fragment.ambitus.AMessageBoardDetails;
import com.vellebex.onekeyshare.OnekeyShare;
import com.vellebex.onekeyshare.ShareContentCustomizeDemo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * For the service component to deal with class
 */
public class ServiceUtils {
	ServiceUtils serviceUtils;
	/**
	 * Millisecond timestamp read by the one-second check in PostScenicComment; it starts at 0 and
	 * is written only when that check rejects a call.
	 */
	long times = 0;
	/**
	 * Shared application state used here: the signed-in user (null when signed out), location
	 * fields, and the lists and counters this class fills for other screens.
	 */
	BaseApplication application;
	/**
	 * Context given at construction and used for the loading dialog, toasts, activity starts,
	 * broadcasts, service starts and database access; CheckTheTravel, getMessages and the
	 * three-argument getOffLineMsg use a context passed to them instead.
	 */
	Context context;
	/**
	 * Count of friend-list pages requested so far; getMyFriendsList clears the stored friends only
	 * while it is 0 and pre-increments it, so the first request asks for page 1.
	 */
	int page = 0;
	/**
	 * Listener set through setOnCommentOverListener and fired after a successful comment, score or
	 * group join; while it is null nobody is told.
	 */
	OnCommentOver commentOver;
	
	/**
	 * Only keeps the context and application for later calls; neither is checked for null here,
	 * and nothing is sent until a method is called.
	 */
	public ServiceUtils(Context context,BaseApplication application) {
		this.context = context;
		this.application = application;
	}

	/**
	 * Loads another user's profile by phone and opens ActivityFriendsMsgQuery with it; distance,
	 * Times and who are not sent to the server but copied into the resulting UserDatum as given.
	 */
	public void post(final String phone,final String distance,final String Times,final String who){
		Utils.showLoadingDialog(context);
		AjaxParams params=new AjaxParams();
		params.put("f", "65");
		params.put("phone", phone);
		FinalHttp fh=new FinalHttp();
		// This lookup waits up to 20 seconds, twice the 10-second timeout the other loaders set.
		fh.configTimeout(20000);
		fh.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>(){

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Utils.dismissLoadingDialog();
			}

			@Override
			public void onSuccess(Object o) {
				// The visit report goes out before the reply is parsed, so it is sent even when
				// parsing then fails.
				whoLookMe(phone);
				String json=o.toString();
				try {
					JSONObject object=new JSONObject(json);
					// The eight image slots and the personage, school, summary and interest fields
					// are optional and stay null when their key is absent.
					String img0 = null,img1= null,img2= null,img3= null,img4= null,img5= null,img6= null,img7= null,personage = null,school= null,summary= null,interest= null;
					if (object.has("img0")) {
						img0=object.getString("img0");
					}
					if (object.has("img1")) {
						img1=object.getString("img1");
					}
					if (object.has("img2")) {
						img2=object.getString("img2");
					}
					if (object.has("img3")) {
						img3=object.getString("img3");
					}
					if (object.has("img4")) {
						img4=object.getString("img4");
					}
					if (object.has("img5")) {
						img5=object.getString("img5");
					}
					if (object.has("img6")) {
						img6=object.getString("img6");
					}
					if (object.has("img7")) {
						img7=object.getString("img7");
					}
					if(object.has("personage")){
						personage=object.getString("personage");
					}
					if(object.has("school")){
						school=object.getString("school");
					}
					if(object.has("summary")){
						summary=object.getString("summary");
					}
					if(object.has("interest")){
						interest=object.getString("interest");
					}
					// These keys are required: if any one is missing, getString throws
					// JSONException, the whole profile is dropped and the not-found toast below is
					// shown.
					String name=object.getString("name");
					String sex=object.getString("sex");
					String sign=object.getString("sign");
					String age=object.getString("age");
					String job=object.getString("job");
					String integral=object.getString("integral");
					String carNum=object.getString("carNum");
					String birthday=object.getString("birthday");
					String status=object.getString("status");
					String regDate=object.getString("regDate");
					String endSay=object.getString("endSay");
					String gowiths=object.getString("gowiths");
					String notes=object.getString("notes");
					String saying=object.getString("saying");
					String mid=object.getString("mid");
					
					// Argument order matters here: distance and Times sit between regDate and
					// personage, and integral, though read earlier, is passed last.
					UserDatum u=new UserDatum(phone, who, img0, img1, img2, img3, img4, img5, img6, img7,name, sex, sign, age, job, carNum, birthday, status, regDate, distance, Times, personage, school, summary, interest, endSay, gowiths, notes, saying, mid, integral);
					Utils.dismissLoadingDialog();
					Intent intent= new Intent(context, ActivityFriendsMsgQuery.class);
					intent.putExtra("datas", u);
					context.startActivity(intent);
				} catch (JSONException e) {
					Utils.dismissLoadingDialog();
					Utils.showShortToast(context, "没找到好友");
					e.printStackTrace();
				}
			}
		});
		
	}
	
	/**
	 * Posts owner together with the signed-in user's phone, name and application.addr; nothing is
	 * sent when no user is signed in, and the reply is only printed.
	 */
	public void whoLookMe(String owner){
		if(application.user!=null){
			String phone = application.user.getPhone();
			String name = application.user.getName();
			AjaxParams ajaxParams=new AjaxParams();
			ajaxParams.put("f","113");
			ajaxParams.put("owner", owner);
			ajaxParams.put("phone",phone);
			ajaxParams.put("name", name);
			// application.addr is sent as it stands, with no check.
			ajaxParams.put("location", application.addr);
			FinalHttp finalHttp=new FinalHttp();
			finalHttp.post("http://203.0.113.10:9000/driving/serviceController.do?action&", ajaxParams, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					System.out.println(t.toString()+"---------");
				}
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
				};
			});
		}
	}
	/**
	 * 餐饮详情数据加载.
	 */
	public void getCateringDetails(final String id){
		// Loads a dining place by id and opens ActivityEatExamine with its fields packed into a
		// Bundle stored under the "bundle" extra.
		Utils.showLoadingDialog(context);
		AjaxParams params = new AjaxParams();
		params.put("f", "33");
		params.put("id", id);
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(10000);
		fh.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Utils.dismissLoadingDialog();
			}

			@Override
			public void onSuccess(Object o) {
				String json = o.toString();
				try {
					JSONObject object = new JSONObject(json);
					String img0 = null,img1= null,img2= null,img3= null;
					String img4 = null;
					// imgs is rebuilt at each present key with every slot up to that key, so gaps
					// keep their null: img0 and img2 only give {img0, null, img2}, img1 alone
					// gives {null, img1}, and no image keys leave imgs null.
					String[] imgs = null;
					if (object.has("img0")) {
						img0 = object.getString("img0");
						imgs = new String[] { img0 };
					}
					if (object.has("img1")) {
						img1 = object.getString("img1");
						imgs = new String[] { img0, img1 };
					}
					if (object.has("img2")) {
						img2 = object.getString("img2");
						imgs = new String[] { img0, img1, img2 };
					}
					if (object.has("img3")) {
						img3 = object.getString("img3");
						imgs = new String[] { img0, img1, img2, img3 };
					}
					if (object.has("img4")) {
						img4 = object.getString("img4");
						imgs = new String[] { img0, img1, img2, img3,img4 };
					}
					String name = object.getString("name");
					String ads = object.getString("ads");
					String tel = object.getString("tel");
					// The server's fee field travels under the "price" key of the bundle.
					String price = object.getString("fee");
					String content = object.getString("content");
					String policy = object.getString("policy");
					// lat and lng must be numbers or numeric strings; otherwise getDouble throws
					// and the screen is not opened.
					double lat = object.getDouble("lat");
					double lng = object.getDouble("lng");

					
					Utils.dismissLoadingDialog();
					
					Bundle bundle = new Bundle();
					bundle.putString("id", id);
					bundle.putString("name", name);
					bundle.putString("ads", ads);
					bundle.putString("tel", tel);
					bundle.putString("price", price);
					bundle.putString("content", content);
					bundle.putString("policy", policy);
					bundle.putDouble("lat", lat);
					bundle.putDouble("lng", lng);
					bundle.putStringArray("imgs", imgs);
					Intent intent = new Intent(context,
							ActivityEatExamine.class);
					intent.putExtra("bundle", bundle);
					context.startActivity(intent);

				} catch (JSONException e) {
					Utils.dismissLoadingDialog();
					e.printStackTrace();
				}
			}

		});
	}
	/**
	 * 酒店详情加载.
	 * @param id
	 */
	public void postHotelDetails(final String id) {
		// Loads a hotel by id, including its room types, and opens ActivityHotelExamine with a
		// Hotel in the "content" extra.
		Utils.showLoadingDialog(context);
		AjaxParams params = new AjaxParams();
		params.put("f", "31");
		params.put("id", id);
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(10000);
		fh.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Utils.dismissLoadingDialog();
			}

			@Override
			public void onSuccess(Object o) {
				String json = o.toString();
				try {
					JSONObject object = new JSONObject(json);
					String img0 = null,img1= null,img2= null,img3= null;
					String img4 = null;
					// Unlike the dining and scenic loaders, the five image fields go to Hotel one
					// by one, each null when its key is missing.
					if (object.has("img0")) {
						img0 = object.getString("img0");
					}
					if (object.has("img1")) {
						img1 = object.getString("img1");
					}
					if (object.has("img2")) {
						img2 = object.getString("img2");
					}
					if (object.has("img3")) {
						img3 = object.getString("img3");
					}
					if (object.has("img4")) {
						img4 = object.getString("img4");
					}
					String name = object.getString("name");
					String holiday = object.getString("holiday");
					String ads = object.getString("ads");
					String tel = object.getString("tel");
					String price = object.getString("price");
					String star = object.getString("star");
					String ptss = object.getString("ptss");
					String attention = object.getString("attention");
					// roomType must be present as an array; a missing key throws and aborts the
					// whole hotel load, while an empty array gives an empty room list.
					JSONArray roomTypeArray = object.getJSONArray("roomType");
					String content = object.getString("content");
					double lat = object.getDouble("lat");
					double lng = object.getDouble("lng");
					
				String wifi = object.getString("wifi");
				String stopCar = object.getString("stopCar");
				String diningHall = object.getString("diningHall");
				
				String roomTBed,roomTBreakfast,roomTName,roomTNum,roomTPrice,roomTSummary,roomTWifi,roomTNetbook;
				List<RoomType> roomTypeList = new ArrayList<RoomType>();
				// Each room entry needs all eight keys; one missing key in any entry aborts the
				// whole load, not just that room.
				for (int i = 0; i < roomTypeArray.length(); i++) {
					JSONObject roomTypeObject = roomTypeArray.getJSONObject(i);
					roomTBed = roomTypeObject.getString("bed");
					roomTBreakfast = roomTypeObject.getString("breakfast");
					roomTName = roomTypeObject.getString("name");
					roomTNum = roomTypeObject.getString("num");
					roomTPrice = roomTypeObject.getString("price");
					// The room's market field is read into roomTNetbook and passed sixth, ahead of
					// summary and wifi.
					roomTNetbook = roomTypeObject.getString("market");
					roomTSummary = roomTypeObject.getString("summary");
					roomTWifi = roomTypeObject.getString("wifi");
					RoomType tempRoomType = new RoomType(roomTBed, roomTBreakfast, roomTName, roomTNum, roomTPrice, roomTNetbook, roomTSummary, roomTWifi);
					roomTypeList.add(tempRoomType);
				}
					
					     
						Hotel h=new Hotel(id, img0, img1, img2, img3, img4, name, ads, tel, price, star, ptss, 
								roomTypeList, content, wifi, stopCar, diningHall, attention, holiday, lat, lng);
						Utils.dismissLoadingDialog();
						Intent intent = new Intent(context, ActivityHotelExamine.class);
						intent.putExtra("content", h);
						context.startActivity(intent);

				} catch (JSONException e) {
					Utils.dismissLoadingDialog();
					e.printStackTrace();
				}
			}

		});
	}
	 /**
	   * 景点详情加载.
	   *
	   * @param id the id
	   * @param showHintLayout 传给景点详情页面的showHintLayout参数.
	   */
	  public void postScenicDetails(final String id, final boolean showHintLayout) {
	    // Loads a scenic spot by id and opens ActivityScenicExamine; the id is sent under the sid
	    // key, and showHintLayout is forwarded unchanged as an extra.
	    Utils.showLoadingDialog(context);
	    AjaxParams params = new AjaxParams();
	    params.put("f", "29");
	    params.put("sid", id);
	    FinalHttp fh = new FinalHttp();
	    fh.configTimeout(10000);
	    fh.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {
	      @Override
	      public void onFailure(Throwable t, int errorNo, String strMsg) {
	        super.onFailure(t, errorNo, strMsg);
	        Utils.dismissLoadingDialog();
	      }

	      @Override
	      public void onSuccess(Object o) {
	        String json = o.toString();
	        try {
	          JSONObject object = new JSONObject(json);
	          // All nine text fields are required; only the image keys are optional.
	          String name = object.getString("name");
	          String arrived = object.getString("arrived");
	          String wantGo = object.getString("wantGo");
	          String content = object.getString("content");
	          String policy = object.getString("policy");
	          String times = object.getString("times");
	          String tel = object.getString("tel");
	          String ads = object.getString("ads");
	          String tips = object.getString("tips");
	          String img0 = null, img1 = null, img2 = null, img3 = null, img4 = null;
	          // Same cumulative build as in the dining loader: a missing middle key leaves a null
	          // slot, and no image keys leave imgs null.
	          String[] imgs = null;
	          if (object.has("img0")) {
	            img0 = object.getString("img0");
	            imgs = new String[] { img0 };
	          }
	          if (object.has("img1")) {
	            img1 = object.getString("img1");
	            imgs = new String[] { img0, img1 };
	          }
	          if (object.has("img2")) {
	            img2 = object.getString("img2");
	            imgs = new String[] { img0, img1, img2 };
	          }
	          if (object.has("img3")) {
	            img3 = object.getString("img3");
	            imgs = new String[] { img0, img1, img2, img3 };
	          }
	          if (object.has("img4")) {
	            img4 = object.getString("img4");
	            imgs = new String[] { img0, img1, img2, img3, img4 };
	          }
	          Utils.dismissLoadingDialog();
	          ScenicDetails detail = new ScenicDetails(id, name, arrived, wantGo, content, policy, times, tel, ads, tips, imgs, null);
	          Intent intent = new Intent(context, ActivityScenicExamine.class);
	          intent.putExtra("content", detail);
	          intent.putExtra("showHintLayout", showHintLayout);
	          context.startActivity(intent);
	        } catch (JSONException e) {
	          Utils.dismissLoadingDialog();
	          e.printStackTrace();
	        }
	      }
	    });
	  }
	/**
	 * 休闲娱乐详情加载.
	 * @param id
	 */
	public void postRelaxationDetails(final String id,final String keyWord){
		// Loads a leisure venue and hands it on through application.listRelaxation rather than
		// Intent extras; keyWord is not sent to the server, only stored in the Relaxation entry.
		Utils.showLoadingDialog(context);
		// Cleared before the request, so after a failure or a parse error the list stays empty
		// instead of holding the previous venue.
		application.listRelaxation.clear();
		AjaxParams params = new AjaxParams();
		params.put("f", "37");
		params.put("id", id);
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(10000);
		fh.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>(){
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Utils.dismissLoadingDialog();
			}

			@Override
			public void onSuccess(Object o) {
				String json = o.toString();
				try {
					JSONObject object = new JSONObject(json);
					String name = object.getString("name");
					String img0 = null,img1= null,img2= null,img3= null;
					String img4 = null;
					if (object.has("img0")) {
						img0 = object.getString("img0");
					}
					if (object.has("img1")) {
						img1 = object.getString("img1");
					}
					if (object.has("img2")) {
						img2 = object.getString("img2");
					}
					if (object.has("img3")) {
						img3 = object.getString("img3");
					}
					if (object.has("img4")) {
						img4 = object.getString("img4");
					}
					String ads = object.getString("ads");
					String tel = object.getString("tel");
					String type = object.getString("type");
					String price = object.getString("fee");
					double lat = object.getDouble("lat");
					double lng = object.getDouble("lng");
					String times = object.getString("times");
					String content = object.getString("content");
					
					// The intent below carries no extras, so this list entry is how the venue data
					// is passed on.
					application.listRelaxation.add(new Relaxation(id, keyWord, name, price, ads, img0, img1, img2, img3, img4, tel, times, lat, lng, type, content));
					Utils.dismissLoadingDialog();
					Intent intent =new Intent(context,ActivityRelaxationExamine.class);
					context.startActivity(intent);
					
					
				} catch (JSONException e) {
					Utils.dismissLoadingDialog();
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 点赞，踩
	 * @param id
	 */
	public void clickRate(final String id){
		// Posts the id with f 97 and ignores the outcome; there is no dialog, no toast and no
		// failure handler.
		AjaxParams params = new AjaxParams();
		params.put("f", "97");
		params.put("id", id);
		FinalHttp http = new FinalHttp();
		http.configTimeout(10000);
		http.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
			
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
			}
		});
	}
	/**
	 * 查看我的文章.
	 */
	public void CheckTheTravel(final BaseApplication application,final Context context, String id) {
		// Loads one of the user's articles, stores it on the application and opens
		// AboutMeMyArticleDetails; the application and context parameters shadow the fields of the
		// same names.
		Utils.showLoadingDialog(context);
		AjaxParams params = new AjaxParams();
		params.put("f", "19");
		params.put("id", id);
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(10000);
		fh.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Utils.dismissLoadingDialog();
			}

			@Override
			public void onSuccess(Object o) {
				String json = o.toString();
				try {
					JSONObject object = new JSONObject(json);
					String id = object.getString("id");
					String content = object.getString("content");
					String title = object.getString("title");
					String uid = object.getString("uid");
					String uname = object.getString("uname");
					String times = object.getString("times");
					String laud = object.getString("laud");
					String marrow = object.getString("marrow");
					String clicks = object.getString("clicks");
					String type=object.getString("type");
					String img = object.getString("imgs");
					String[] imgs;
					
					// imgs is a semicolon-separated list; a value without a semicolon becomes a
					// single entry.
					if (img.contains(";")) {
						imgs = img.split(";");
					}else {
						imgs = new String[] { img };
					}
					// Every entry gets the server base path prepended in a new array, e.g.
					// "p/a.jpg;p/b.jpg" gives two absolute paths.
					String[] s = new String[imgs.length];
					for (int i = 0; i < imgs.length; i++) {
						s[i] = "http://203.0.113.10:9000/driving/" + imgs[i];
					}
					// The full article, with absolute image paths, is kept in
					// application.myArticleDetails; the intent itself carries no data.
					application.myArticleDetails = new MyArticleDetails(id,content, title, uid, uname, times, laud, marrow, clicks, type,s);
					Utils.dismissLoadingDialog();
					Intent intent = new Intent(context, AboutMeMyArticleDetails.class);
					context.startActivity(intent);
					
				} catch (JSONException e) {
					Utils.dismissLoadingDialog();
					e.printStackTrace();
				}
			}

		});
	}
	/**
	 * 发送广播信息.
	 */
	public void sendReceiver(){
		// Broadcasts the main.update.receiver action with a "num" extra; getOffLineMsg calls it
		// whenever a notification raises one of the application's counters, and getMessages sends
		// the same broadcast through its handler.
		Intent intent=new Intent();
		intent.setAction("main.update.receiver");
		intent.putExtra("num", "num");
		context.sendBroadcast(intent);
	}
	/**
	 * 获取离线消息.
	 */
	public void getOffLineMsg(final BaseApplication application,final Context context,String phone){
		// Fetches pending offline messages for phone and feeds each accepted one to getMessages;
		// no onFailure is overridden, so a network error shows nothing.
		AjaxParams params = new AjaxParams();
		params.put("f", "71");
		params.put("phone", phone);
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(10000);
		fh.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object o) {
				String json = o.toString();
				// The array is parsed unless the reply contains both "result" and "empty"; a reply
				// with only one of them still goes to the JSONArray parser and, if it is not an
				// array, ends in the catch below.
				if(!json.contains("result")||!json.contains("empty")){
					try {
						JSONArray array = new JSONArray(json);
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObject = array.getJSONObject(i);
							// f is required in every element; its value drives the rewriting
							// below, and several later steps replace it with another code string.
							String f = jsonObject.getString("f");
							String state = null,
									phone  = null,
									time  = null,
									img  = null,
									msg  = null,
									name = null;
							// key is optional, but only elements that have one reach getMessages.
							String key = null;
							// isOrNo defaults to 0 when absent, so an f 2 element without it reads
							// as a new friend request.
							int isOrNo = 0;
							String result = null;
							String images = null;
							String video = null;
							String voice = null;
							String remark = null;
							String flockName = null;
							String flockId = null;
							
							if (jsonObject.has("state")) state = jsonObject.getString("state");
							if (jsonObject.has("phone"))phone = jsonObject.getString("phone");
							// Read after phone, so when both keys exist the sphone value wins.
							if (jsonObject.has("sphone"))phone = jsonObject.getString("sphone");
							if (jsonObject.has("time"))time =jsonObject.getString("time");
							if (jsonObject.has("img")) img = jsonObject.getString("img");
							if (jsonObject.has("video")) video = jsonObject.getString("video");							
							if (jsonObject.has("voice")) voice = jsonObject.getString("voice");
							if (jsonObject.has("msg"))msg = jsonObject.getString("msg");
							if (jsonObject.has("name")) name = jsonObject.getString("name");
							if (jsonObject.has("isOrNo")) isOrNo = jsonObject.getInt("isOrNo");
							if (jsonObject.has("key")) key = jsonObject.getString("key");
							if (jsonObject.has("result")) result = jsonObject.getString("result");
							if (jsonObject.has("images")) images = jsonObject.getString("images");
							if (jsonObject.has("flockID")) flockId = jsonObject.getString("flockID");
							if (jsonObject.has("flockName")) flockName = jsonObject.getString("flockName");
							// Only plain text of f 1 or 6 without a result field is
							// Base64-decoded; if decoding throws, msg keeps its encoded form and
							// processing goes on.
							if (result == null&&msg != null&&(f.equals("1")||f.equals("6"))) {
								try {
									msg = new String(Base64.decode(msg));
									System.out.println(msg);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							// Elements with f 666 are dropped before any rewriting.
							if (f.equals("666")) {
									continue;
							}
							// For f 2 the text is built from name and isOrNo: 0 gives a
							// friend-request line, 1 an acceptance line, and 2 a refusal line with
							// f switched to 10; other isOrNo values keep msg as sent.
							if (f.equals("2")) {
								if(isOrNo == 0){
									msg = name + " 请求加您为好友";
									
								}else if (isOrNo == 1) {
									msg = name + " 已同意您的好友请求，开始聊天吧。";
								}else if (isOrNo == 2) {
									f="10";
									msg = name + " 拒绝了您的好友请求";
								}
							}
							else if(f.equals("0")&&msg!=null){
								// System messages with f 0 and text get a fixed sender name, phone
								// 10000 and a fixed avatar, so they all share one sender phone in
								// the tables.
								name="系统消息";
								phone="10000";
								img="http://203.0.113.10:9000/driving/files/admin/sys.jpg";
							}
							// The two codes are swapped: f 1 becomes 2, and an f 2 not accepted
							// (isOrNo other than 1) becomes 1. Trace: a friend request, f 2 with
							// isOrNo 0, ends as f 1; an accepted request stays 2; a refusal is
							// already 10 and is left alone.
							if(f.equals("1")){
								f="2";
								
							}else if(f.equals("2")&&isOrNo!=1){
								f="1";
							}
							// Media overrides the code to 4 and msg to the media path, with remark
							// 1, 2 or 3; when several are present, images beat video and video
							// beats voice.
							if (images != null&&images.length()>0) {
								f="4";
								msg = images;
								remark="1";
							}else if (video != null&&video.length()>0) {
								f="4";
								msg = video;
								remark="2";
							}else if (voice != null&&voice.length()>0) {
								f="4";
								msg = voice;
								remark="3";
							}
							if(Utils.fomatString(msg)){
								// Text holding this fixed marker substring is treated as type 4
								// with remark 4, which getMessages labels as a location.
								if (msg.contains("map/85$#258^&$5*(!=-2")) {
									remark="4";
									f="4";
								}
							}
							// An f 10 not from a refused request (isOrNo 2) is rewritten as a
							// member-left-group line; f 11 becomes 10 with a removed-from-group
							// line naming flockName.
							if(f.equals("10")&&isOrNo!=2){
								msg =name+"退出了群【"+flockName+"】";
							}else if (f.equals("11")) {
								f="10";
								msg ="您已被请出了【"+flockName+"】群";
							}
							// Join replies with f 13 and a state become f 10: state "yes" gives
							// the approval line, any other state the refusal line; without state
							// the element keeps f 13.
							if(f.equals("13")&&state!=null){
								f="10";
								if(state.equals("yes")){
									msg =name+"同意了您的入群申请";
								}else {
									msg =name+"拒绝了您的入群申请";
								}
							}
							try {
								// Elements whose phone is on the local blacklist are skipped; a
								// lookup error is ignored and the element is kept.
								List<BlacklistEntity> blacklistEntity = DatabaseOperation.getDatabase(context).findAllByWhereBlacklistEntity(" phone=\""+quoteValue(phone)+"\"");
								if (blacklistEntity!=null&&!blacklistEntity.isEmpty()) {
									continue;
								}
							} catch (Exception e) {}
							if (result==null&&msg!=null) {
								// Text holding both "code" and the marker fragment is parsed as
								// JSON of the shape sendsWarning builds: id becomes flockId, an
								// optional name becomes flockName, and code picks the kind. A
								// parse error leaves f and msg as they were.
								if (msg.contains("code")&&msg.contains("@W)L")) {
									try {
										JSONObject object = new JSONObject(msg);
										flockId = object.getString("id");
										String type = object.getString("type");
										String code = object.getString("code");
										boolean isFlock = code.contains("*&!@^%#@W)L留言");
										boolean isTour = code.contains("*&!@^%#@W)L游记");
										boolean isJourney = code.contains("*&!@^%#@W)L行程");
										boolean isTogetherPlay = code.contains("*&!@^%#@W)L结伴游");
										if (object.has("name")) {
											flockName = object.getString("name");
										}
										// Each matched kind raises its application counter and
										// broadcasts an update, then type 1 or 0 picks the f code.
										// Example: a code matched by isTour with type 0 yields f
										// 1004 and isShowTravel + 1; isJourney matches also raise
										// isShowTravel, with f 1005 or 1006.
										if (isFlock) {
											application.isShowMessage ++;
											sendReceiver();
											if (type.equals("1")) {
												f = "1001";
												
											}else if (type.equals("0")) {
												f = "1002";
											} 
										}
										if (isTour) {
											application.isShowTravel ++;
											sendReceiver();
											if (type.equals("1")) {
												f = "1003";
												
											}else if (type.equals("0")) {
												f = "1004";
											} 
										}
										if (isJourney) {
											application.isShowTravel ++;
											sendReceiver();
											if (type.equals("1")) {
												f = "1005";
												
											}else if (type.equals("0")) {
												f = "1006";
											} 
										}
										if (isTogetherPlay) {
											application.isShowTogether++;
											sendReceiver();
											if (type.equals("1")) {
												f = "1007";
												
											}else if (type.equals("0")) {
												f = "1008";
											} 
										}
										
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								
								// Group text carrying one of four marker strings becomes an f 10
								// notice; join, exit and remove take the member from the second
								// comma-separated field, and without a comma the raw text stays
								// while f still becomes 10.
								if (f.equals("6")) {
									boolean isDissolution = msg.contains("+*-/*&!@^%#@W)L解散群");
									boolean isJoin = msg.contains("+*-/*&!@^%#@W)L加入群");
									boolean isOut = msg.contains("+*-/*&!@^%#@W)L退出群");
									boolean isRemove = msg.contains("+*-/*&!@^%#@W)L请出群");
										if(isDissolution){
											msg =name+"已解散【"+flockName+"】";
											f="10";
										}
										if(isJoin){
											String[] st = msg.split(",");
											if(st!=null&&st.length>=2){
												msg = st[1]+"加入了"+flockName+"群";
											}
											f="10";
										}
										if(isOut){
											String[] st = msg.split(",");
											if (st!=null&&st.length>=2) {
												msg =st[1]+"退出了"+flockName+"群";
											}
											f="10";
										}
										if(isRemove){
											String[] st = msg.split(",");
											if (st!=null&&st.length>=2) {
												msg =st[1]+"被请出了"+flockName+"群";
											}
											f="10";
										}
								}
							}
							
							
							
							// Only elements without a result field and with a key become
							// NewMessage records.
							if (result==null&&key!=null) {
								if (f.equals("666")) {
									continue;
								}
								NewMessage newMessage = new NewMessage(f,flockId,flockName, phone, name, time, img,msg,key,isOrNo,remark);
								// Only the element at index 0 asks for the sound, so a batch plays
								// it at most once, and not at all if that element was skipped;
								// errors from getMessages are printed and the loop goes on.
								if (i==0) {
									try {
										getMessages(application, context, newMessage,true);
									} catch (Exception e) {
										e.printStackTrace();
									}
									
								}else{
									try {
										getMessages(application, context, newMessage,false);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
							
						}
						// Reached only when the array parsed; the single-argument overload then
						// posts f 87 with the signed-in user's phone and does not read the reply.
						getOffLineMsg(application.user.getPhone());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};
		});
	}
	/**
	 * 
	 * @param application
	 * @param context 
	 * @param msgContent
	 * @param flag  true: play the notification sound
	 * @throws Exception
	 */
	public void getMessages(BaseApplication application,final Context context,NewMessage msgContent,boolean flag) throws Exception{
		// The key is the de-duplication id: when queryMessage or queryGroupMessage returns true
		// for it, the call does nothing at all, not even counting.
		if(msgContent==null) return;
		String key = msgContent.getKey();
		if(!DatabaseOperation.getDatabase(context).queryMessage(key)&&!DatabaseOperation.getDatabase(context).queryGroupMessage(key)){
			//------------------初始化----------------------
			String phone = msgContent.getPhone();
			// Bound to the main looper, so the update broadcast for case 0 is sent from the main
			// thread whatever thread runs this method.
			Handler handler=new Handler(context.getMainLooper()){

				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case 0:
						Intent intent=new Intent();
						intent.setAction("main.update.receiver");
						intent.putExtra("num", "num");
						context.sendBroadcast(intent);
						break;
					default:
						break;
					}
				}
				
			};
			String type = msgContent.getF();
			handler.sendEmptyMessage(0);//未读消息个数++.
			// Raised once per new key, before any database write, so a later write failure still
			// leaves it raised.
			application.messageSize++;
			Intent intent = new Intent("com.vellebex.fragment.service.MsgReceiverService");
			// Android requires service intents to be explicit; naming this app's package lets the
			// action-based intent resolve inside the app.
			intent.setPackage(context.getPackageName());
			context.startService(intent);
			//-----------------声音模块-------------------
			if(SystemSettings.getBoolean(context, "showSound")&&flag){
				try {
					MediaPlayer.create(context, R.raw.message).start();
				} catch (Exception e2) {
					MediaPlayer.create(context, R.raw.classic).start();
				}
			}
			//--------------封装数据------------------------
			String groupId = msgContent.getFlockId();
			String uname = msgContent.getName();
			String avatar = msgContent.getImg();
			String content = msgContent.getMsg();
			String remark = msgContent.getRemark();
			String msgType = null;
			// remark maps to a list label: 1 picture, 2 video, 3 voice, 4 location; a null remark
			// becomes an empty string and leaves msgType null.
			if(remark!=null){
				 if (remark.equals("1")) {
					msgType = "[图片]";
				}else if (remark.equals("2")) {
					msgType = "[视频]";
				}else if (remark.equals("3")) {
					msgType = "[语音]";
				}else if (remark.equals("4")) {
					msgType = "[位置]";
				}
				
			}else {
				remark="";
			}
			// Types 9 and 10 get no chat row; any other type is stored as a group message when it
			// is 6 or a group id is present, otherwise as a one-to-one message.
			if(!type.equals("9")&&!type.equals("10")){
				//------------------保存群组消息到本地数据库------------------
				if(type.equals("6")||groupId!=null){
					// The 100x codes (1001 to 1008) carry a group id from their payload but are
					// kept out of the group table.
					if(!type.contains("100")){
						GroupMessages groupMessages = new GroupMessages();
						groupMessages.setType(type);
						groupMessages.setRemark(remark);
						groupMessages.setGroupId(groupId);
						groupMessages.setPhone(msgContent.getPhone());
						groupMessages.setFlockName(msgContent.getFlockName());
						groupMessages.setUname(uname);
						groupMessages.setAvatar(avatar);
						groupMessages.setContent(content);
						groupMessages.setSender("OPPOSITE");
						groupMessages.setTimes(Utils.dateFormat(
								new Date(), "yyyy-MM-dd HH:mm:ss"));
						DatabaseOperation.getDatabase(context).saveDatas(groupMessages);
					}
				}else {//------------------保存普通消息到本地数据库------------------
					Messages messages = new Messages();
					messages.setType(type);
					messages.setRemark(remark);
					messages.setPhone(phone);
					messages.setUname(uname);
					messages.setAvatar(avatar);
					messages.setContent(content);
					messages.setSender("OPPOSITE");
					// time is parsed as a long and formatted by Utils.convertToTime; a non-numeric
					// value is kept as sent, and a null one is replaced by the current time.
					String t = msgContent.getTime();
					try {
						t = Utils.convertToTime(Long.parseLong(t));
					} catch (Exception e) {}
					if(t==null) t = Utils.dateFormat(new Date(),"yyyy-MM-dd HH:mm:ss");
					messages.setTimes(t);
					DatabaseOperation.getDatabase(context).saveDatas(messages);
					// Only one-to-one messages are also appended to application.listMessages;
					// group messages go to the database alone.
					application.listMessages.add(messages);
				}
			}
			//----------------保存Message数量到本地数据库------------------
			if (!type.equals("9")&&!type.equals("10")&&!type.contains("100")) {
				MessageUnreadSize message = new MessageUnreadSize();
				// Keyed by group id for type 6 or whenever a group id exists, else by phone.
				// Example: a stored row with size 3 for that key is updated to 4, and a key with
				// no row gets a new row with size 1.
				String id = phone;
				if(type.equals("6")){
					message.setPhone(groupId);
					id=groupId;
				}else if (groupId!=null) {
					id =groupId;
				}else {
					message.setPhone(phone);
				}
				List<MessageUnreadSize> UnreadSizelist = DatabaseOperation
						.getDatabase(context)
						.findAllByWhereMessageUnreadSize(
								" phone=\"" + quoteValue(id) + "\"");
				MessageUnreadSize unreadSize = null;
				if (UnreadSizelist.size() > 0) {
					unreadSize = UnreadSizelist.get(0);
				}
				if (unreadSize == null) {
					message.setSize(1);
					DatabaseOperation.getDatabase(context)
							.saveDatas(message);
				} else {
					message.setId(unreadSize.getId());
					message.setSize(unreadSize.getSize() + 1);
					DatabaseOperation.getDatabase(context).updateDatas(
							message);
				}
			}
			
			//----------------保存所有信息到本地数据库中-----------
			MyMessages myMessages = new MyMessages();
			// The summary row is stamped with the current time, not the server time used for
			// one-to-one messages.
			myMessages.setType(type);
			myMessages.setPhone(phone);
			myMessages.setUname(uname);
			myMessages.setAvatar(avatar);
			myMessages.setContent(content);
			myMessages.setTimes(Utils.dateFormat(new Date(), "yyyy-MM-dd HH:mm:ss"));
			// Existing summary rows are looked up per type before the branch below decides between
			// updating one and saving a new one; the group and notice queries use groupId, and the
			// notice ones also match state "phone,uname".
			List<MyMessages> list = DatabaseOperation.getDatabase(context).findAllByWhereMyMessages(" type=\"1\" and phone=\""+quoteValue(phone)+"\"");
			List<MyMessages> listMsg = DatabaseOperation.getDatabase(context).findAllByWhereMyMessages(" type=\"2\" and phone=\""+quoteValue(phone)+"\"");
			List<MyMessages> SystemListMsg = DatabaseOperation.getDatabase(context).findAllByWhereMyMessages(" type=\"0\" and phone=\""+quoteValue(phone)+"\"");
			List<MyMessages> ImageListMsg = DatabaseOperation.getDatabase(context).findAllByWhereMyMessages(" type=\"2\" and phone=\""+quoteValue(phone)+"\"");
			List<MyMessages> ImageGroupListMsg = DatabaseOperation.getDatabase(context).findAllByWhereMyMessages(" type=\"4\" and phone=\""+quoteValue(phone)+"\"");
			List<MyMessages> groupListMsg = DatabaseOperation.getDatabase(context).findAllByWhereMyMessages(" type=\"6\" and phone=\""+quoteValue(groupId)+"\"");
			String state = phone+","+uname;
			List<MyMessages> groupInListMsg = DatabaseOperation.getDatabase(context).findAllByWhereMyMessages(" type=\"9\" and phone=\""+quoteValue(groupId)+"\""+" and state=\""+quoteValue(state)+"\"");
			List<MyMessages> groupHintListMsg = DatabaseOperation.getDatabase(context).findAllByWhereMyMessages(" type=\"10\" and phone=\""+quoteValue(groupId)+"\""+" and state=\""+quoteValue(state)+"\"");
			
			// Group traffic is summarised under the group: the row shows flockName and uses
			// groupId as its phone.
			if (groupId!=null) {
				myMessages.setUname(msgContent.getFlockName());
				myMessages.setPhone(groupId);
			}
			// Branches are tried in order and only the first match runs. Example: a private
			// picture arrives as type 4 with remark 1 and no group id; if a type 2 row exists for
			// that phone it is overwritten with the picture path and the picture label as state,
			// otherwise a new type 2 row is saved.
			if(type.equals("1")&&list!=null&&!list.isEmpty()){
				// For a repeated friend request, only the state column of the existing row is
				// rewritten, from a fresh MyMessages carrying just that value.
				MyMessages ms = new MyMessages();
				ms.setState("好友验证");
				DatabaseOperation.getDatabase(context).update(ms, " phone=\""+quoteValue(phone)+"\"and"+ " type=\""+1+"\"");
			}else if(type.equals("2")&&listMsg!=null&&!listMsg.isEmpty()){
				myMessages.setContent(content);
				myMessages.setState("");
				DatabaseOperation.getDatabase(context).update(myMessages, " phone=\""+quoteValue(phone)+"\"and"+ " type=\""+2+"\"");
			}else if(type.equals("0")&&SystemListMsg!=null&&!SystemListMsg.isEmpty()){
				myMessages.setContent(content);
				myMessages.setState("");
				DatabaseOperation.getDatabase(context).update(myMessages, " phone=\""+quoteValue(phone)+"\"and"+ " type=\""+0+"\"");
			}else if(type.equals("6")&&groupListMsg!=null&&!groupListMsg.isEmpty()){
				myMessages.setContent(content);
				myMessages.setState("");
				DatabaseOperation.getDatabase(context).update(myMessages, " phone=\""+quoteValue(groupId)+"\"and"+ " type=\""+6+"\"");
			}
			else if(type.equals("1")){
				myMessages.setState("好友验证");
				DatabaseOperation.getDatabase(context).saveDatas(myMessages);
			}else if(type.equals("2")||type.equals("0")||type.equals("6")){
				myMessages.setState("");
				DatabaseOperation.getDatabase(context).saveDatas(myMessages);
			}else if(type.equals("4")&&ImageListMsg!=null&&(!ImageListMsg.isEmpty())&&groupId==null){
				myMessages.setContent(content);
				myMessages.setType("2");
				myMessages.setState(msgType);
				DatabaseOperation.getDatabase(context).update(myMessages, " phone=\""+quoteValue(phone)+"\"and"+ " type=\""+2+"\"");
			}else if (type.equals("4")&&groupId==null) {
				myMessages.setContent(content);
				myMessages.setType("2");
				myMessages.setState(msgType);
				DatabaseOperation.getDatabase(context).saveDatas(myMessages);
			}else if(type.equals("4")&&groupId!=null){
				myMessages.setContent(msgType);
				myMessages.setType("6");
				myMessages.setState(phone+","+uname);
				if(groupListMsg!=null&&(!groupListMsg.isEmpty())){
					DatabaseOperation.getDatabase(context).update(myMessages, " phone=\""+quoteValue(groupId)+"\"and"+ " type=\""+6+"\"");
				}else {
					DatabaseOperation.getDatabase(context).saveDatas(myMessages);
				}
			}else if(type.equals("4")&&(ImageGroupListMsg!=null)&&(!ImageGroupListMsg.isEmpty())){
				myMessages.setContent(content);
				myMessages.setType("4");
				myMessages.setState(msgType);
				DatabaseOperation.getDatabase(context).update(myMessages, " phone=\""+quoteValue(phone)+"\"and"+ " type=\""+4+"\"");
			}else if(type.equals("9")&&groupInListMsg!=null&&(!groupInListMsg.isEmpty())){
				myMessages.setState(phone+","+uname);
				DatabaseOperation.getDatabase(context).update(myMessages, " phone=\""+quoteValue(groupId)+"\"and"+ " type=\""+9+"\""+
				"and"+" state=\""+quoteValue(state)+"\"");
			}else if(type.equals("10")&&groupHintListMsg!=null&&(!groupHintListMsg.isEmpty())){
				myMessages.setState(phone+","+uname);
				DatabaseOperation.getDatabase(context).update(myMessages, " phone=\""+quoteValue(groupId)+"\"and"+ " type=\""+10+"\""+
						"and"+" state=\""+quoteValue(state)+"\"");
			}else if (type.equals("9")||type.equals("10")||type.contains("100")) {
				// 类型9、10以及100x的通知消息,作为新记录保存
				myMessages.setState(phone+","+uname);
				DatabaseOperation.getDatabase(context).saveDatas(myMessages);
			}
		}
	}
	/**
	 * Prepares a value for the double-quoted where clauses: null turns into the text "null"
	 * through String.valueOf, and each double quote is doubled, so ab"c becomes ab""c.
	 */
	private static String quoteValue(String value) {
		return String.valueOf(value).replace("\"", "\"\"");
	}
	/**
	 * Posts f 87 with phone and ignores the reply; the three-argument overload calls it after a
	 * parsed batch.
	 */
	public void getOffLineMsg(String phone){
		AjaxParams params = new AjaxParams();
		params.put("f", "87");
		params.put("phone", phone);
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(10000);
		fh.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
			@Override
			public void onSuccess(Object o) {
				
			}
		});
	}
	
	/**
	 * 统计点击量
	 *
	 * @param host : 请求的f参数
	 * @param type : 点击项的对象
	 * @param id   : 详情中的id字段
	 */
	public void calculateNum(String host, String type, String id) {
		// Click counter whose f value comes from the caller along with type and id; the reply is
		// ignored.
		AjaxParams params = new AjaxParams();
		params.put("f", host);
		params.put("type", type);
		params.put("id", id);
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(10000);
		fh.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(Object o) {
			}
		});
	}
	
	/**
	 * 计算积分
	 */
	public void calculateIntegral(String phone, String uname, String supply, String types, String num) {
		// Posts f 89 with the given fields; no outcome reaches the caller or the user.
		AjaxParams params = new AjaxParams();
		params.put("f", "89");
		params.put("phone", phone);
		params.put("uname", uname);
		params.put("supply", supply);
		params.put("types", types);
		params.put("num", num);
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(10000);
		fh.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
			
			@Override
			public void onSuccess(Object o) {
				String s = o.toString();
				if (s.contains("0")) {
				}
			}
		});
	}
	
	/**
	 * 统计订单的个数
	 */
	public void calculateOrder(String host, String id, String phone) {
		// As in calculateNum, the caller passes the f value; phone and id are sent and the reply
		// is ignored.
		AjaxParams params = new AjaxParams();
		params.put("f", host);
		params.put("phone", phone);
		params.put("id", id);
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(10000);
		fh.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object o) {
			}
		});
	}

	/**
	 * 显示分享
	 * @param shareContent 要分享的内容.
	 */
	public void showOnekeyshare(String shareContent) {
		// ShareSDK is initialised with the stored context on every call, before the share dialog
		// is configured.
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher, context.getString(R.string.app_name));
		// title标题，微信、QQ和QQ空间等平台使用
		oks.setTitle(context.getString(R.string.share));
		// titleUrl QQ和QQ空间跳转链接
		oks.setTitleUrl("http://www.app-site.example/app/QuLvXing.apk");
		// text是分享文本，所有平台都需要这个字段
		oks.setText(shareContent);

		// imagePath是图片的本地路径，Linked-In以外的平台都支持此参数
		oks.setImagePath("http://203.0.113.10:9000/driving/files/admin/share.png");
		// url在微信、微博，Facebook等平台中使用
		oks.setUrl("http://203.0.113.10:9000/driving/app.html");

		oks.setImageUrl("http://203.0.113.10:9000/driving/files/admin/share.png");
		oks.setComment("很好玩的应用，大家来看看吧。");

		oks.setSite(context.getString(R.string.app_name));

		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl("http://www.app-site.example/app/QuLvXing.apk");

		// 令编辑页面显示为Dialog模式
		oks.setDialogMode();
		// 禁止使用SSO方式授权
		oks.disableSSOWhenAuthorize();

		// Per-platform content changes come from ShareContentCustomizeDemo before show opens the
		// editor on the stored context.
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());

		// 设置为true时，ShareSDK不会自动吊起授权页面
		oks.setSilent(true);
		oks.show(context);
	}
	/**
	 * 加入群.
	 */
	public void postJoin(final String phone, String name, final String id) {
		// Posts a group join for phone, name and group id with an empty img; it runs only when a
		// user is signed in, though the phone sent is the parameter, not the user's own.
		if (application.user != null) {
			AjaxParams params = new AjaxParams();
			params.put("f", "46");
			params.put("id", id);
			params.put("name", name);
			params.put("img", "");
			params.put("phone", phone);
			FinalHttp fh = new FinalHttp();
			fh.configTimeout(10000);
			fh.post( "http://203.0.113.10:9000/driving/serviceController.do?action&",
					params, new AjaxCallBack<Object>() {
						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							Utils.showShortToast(context, "加入群失败");
						}

						@Override
						public void onSuccess(Object o) {
							String json = o.toString();
							System.out.println(json);
							try {
								JSONObject object = new JSONObject(json);
								String result =object.getString("result");
								// Only a result of exactly 000000 counts as success and fires
								// commentOver; any other result, a missing result key or invalid
								// JSON shows the failure toast.
								if (result.equals("000000")) {
									Utils.showShortToast(context, "您同意了对方的入群申请");
									if(commentOver!=null){
								    	commentOver.commentOver();
								    }
								}else {
									Utils.showShortToast(context, "加入群失败");
								}
							} catch (JSONException e) {
								Utils.showShortToast(context, "加入群失败");
								e.printStackTrace();
							}
						}

					});
		}
	}
	/**
	 *  景点评论
	 * @param content
	 * @param starNum
	 * @param sname
	 */
	public void PostScenicComment(String content, String starNum,
			String sname,String id, String sid, final boolean isOnline) {
		// Calls arriving within 1000 ms of times are dropped; as times is written only in this
		// branch, a call passes whenever it comes more than a second after the last dropped one.
		if (System.currentTimeMillis() - times < 1000) {
			times = System.currentTimeMillis();
			return;
		}
		if (application.user == null) {
			Utils.showShortToast(context, "您还未登录,请登录后再评论");
			return;
		}
		// Text of 30 characters or more is refused, so at most 29 are sent.
		if (content.length() >= 30) {
			Utils.showShortToast(context, "内容太长啦");
			return;
		}
		String phone = application.user.getPhone();
		AjaxParams params = new AjaxParams();
		params.put("f", "38");
		params.put("phone", phone);
		params.put("name", application.user.getName());
		params.put("sname", sname);
		params.put("sid", sid);
		params.put("id", id);
		params.put("star", starNum);
		params.put("txt", content);
		// isOnline is sent as type 1, otherwise 0; postHotelScore uses the same mapping.
		String type="0";
		if(isOnline){
			type="1";
		}
		params.put("type", type);
		
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(10000);
		fh.post("http://203.0.113.10:9000/driving/serviceController.do?action&",
				params, new AjaxCallBack<Object>() {
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						Utils.dismissLoadingDialog();
					}

					@Override
					public void onSuccess(Object o) {
						/*输出结果,000000:评论成功，
		             * 111111:您目前不具备该商家打分条件 */
						Utils.dismissLoadingDialog();
						// The reply is matched by substring: 000000 is success and fires
						// commentOver, 111111 gets the rating-conditions notice, and anything else
						// is a failure.
						if(o.toString().contains("000000")){
							if(commentOver!=null){
						    	commentOver.commentOver();
						    }
							Utils.showShortToast(context, "评论成功！谢谢您的参与");
						}else if (o.toString().contains("111111")) {
							Utils.showShortToast(context, "尊敬的会员，在这里提醒您消费过程中，需要督促商家扫描您的会员二维码并确认消费即可对该商家打分 。 \n \n您目前不具备该商家打分条件");
						}else {
							Utils.showShortToast(context, "评论失败！");
						}
					}
				});
	
	}
	/**
	 * 酒店打分.
	 * @param id
	 * @param condition
	 * @param price
	 * @param service
	 * @param traffic
	 * @param text
	 * @param isOnline
	 */
	public void postHotelScore(String id,String hid, final String condition, final String price,
			final String service, final String traffic, String text, final boolean isOnline,String hname) {
		// Sends a hotel rating with four scores and text; it reads application.user without a null
		// check, so a user must be signed in, and no timeout is configured, unlike most calls
		// here.
		Utils.showLoadingDialog(context);
		AjaxParams params = new AjaxParams();
		params.put("f", "39");
		params.put("hid", hid);
		params.put("id", id);
		params.put("hname", hname);
		params.put("phone", application.user.getPhone());
		params.put("name", application.user.getName());
		params.put("condition", condition);
		params.put("price", price);
		params.put("service", service);
		params.put("traffic", traffic);
		params.put("txt", text);
		String type="0";
		if(isOnline){
			type="1";
		}
		params.put("type", type);
		FinalHttp fh = new FinalHttp();
		fh.post("http://203.0.113.10:9000/driving/serviceController.do?action&",
				params, new AjaxCallBack<Object>() {
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						Utils.dismissLoadingDialog();
					}
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						String json=t.toString();
						Utils.dismissLoadingDialog();
						if(json.contains("000000")){
							if(commentOver!=null){
								commentOver.commentOver();
							}
							Utils.showShortToast(context, "打分成功！谢谢您的参与");
						}else if (json.contains("111111")) {
							Utils.showShortToast(context, "尊敬的会员，在这里提醒您消费过程中，需要督促商家扫描您的会员二维码并确认消费即可对该商家打分 。 \n \n您目前不具备该商家打分条件");
						}else {
							Utils.showShortToast(context, "打分失败！");
						}
					}
				});
	}
	 /**
    * 商家评论
    *
    * @param id
    * @param phone
    * @param condition 环境
    * @param price 价格
    * @param service 服务
    * @param taste 口味
    * @param text
    */
   public void postScore(final String id, String phone, final String condition,
       final String price, final String service, final String taste, String text) {
		// Rates a dining place; id is sent as both id and rid, and phone comes from the caller
		// rather than the signed-in user.
		Utils.showLoadingDialog(context);
	    AjaxParams params = new AjaxParams();
	    params.put("f", "105");
	    params.put("id", id);
	    params.put("rid", id);
	    params.put("phone", phone);
	    params.put("condition", condition);
	    params.put("price", price);
	    params.put("service", service);
	    params.put("taste", taste);
	    params.put("txt", text);
	    FinalHttp fh = new FinalHttp();
	    fh.post("http://203.0.113.10:9000/driving/serviceController.do?action&",
	        params, new AjaxCallBack<Object>() {
	          @Override
	          public void onFailure(Throwable t, int errorNo, String strMsg) {
	            super.onFailure(t, errorNo, strMsg);
				  Utils.dismissLoadingDialog();
	            Utils.showShortToast(context, "评论失败！");
	          }

	          @Override
	          public void onSuccess(Object t) {
	            super.onSuccess(t);
				  Utils.dismissLoadingDialog();
	            String json = t.toString();
	            // Same reply codes as the other scoring calls; here a network failure also shows
	            // the failure toast.
	            if (json.contains("000000")) {
	            	if(commentOver!=null){
				    	commentOver.commentOver();
				    }
	              Utils.showShortToast(context, "评论成功！谢谢您的参与");
	            }  else if (json.contains("111111")) {
					Utils.showShortToast(context, "尊敬的会员，在这里提醒您消费过程中，需要督促商家扫描您的会员二维码并确认消费即可对该商家打分 。 \n \n您目前不具备该商家打分条件");
				} else {
	              Utils.showShortToast(context, "评论失败！");
	            }
	          }
	        });
   
   }
	 /**
	   * 发送通知.
	   *
	   * @param phone the phone
	   * @param type the type
	   */
	  public void sendsWarning(String phone, String type, String id, String name, String notificationType) {
	    // Queues a notification for another user through MsgReceiverService; nothing happens when
	    // Utils.fomatString rejects phone, nobody is signed in, or phone is the user's own.
	    if (Utils.fomatString(phone)) {
	      if (application.user != null) {
	        String mphone = application.user.getPhone();
	        if (!mphone.equals(phone)) {
	          // The key is the current millisecond count as text.
	          String key = System.currentTimeMillis() + "";
	          Intent intent = new Intent(
	              "com.vellebex.fragment.service.MsgReceiverService");
	          Bundle bundle = new Bundle();
	          bundle.putString("phone", phone);
	          // The payload has the shape getOffLineMsg parses: code is the marker prefix followed
	          // by type, with id, notificationType under type, and an optional name.
	          JSONObject object = new JSONObject();
	          try {
	            object.put("code", "*&!@^%#@W)L" + type);
	            object.put("id", id);
	            object.put("type", notificationType);
	            if (name != null) {
	              object.put("name", name);
	            }
	          } catch (JSONException e) {
	            e.printStackTrace();
	          }
	          bundle.putString("msg", object.toString());
	          bundle.putString("images", "0");
	          bundle.putString("key", key);
	          // Sent as operation 0 with the bundle under msg, images set to "0".
	          intent.putExtra("operation", 0);
	          intent.putExtra("msg", bundle);
	          intent.setPackage(context.getPackageName());
	          context.startService(intent);
	        }
	      }
	    }
	  }
	  /**
	   * 获取好友名单
	   * @throws Exception
	   */
	  public void getMyFriendsList() throws Exception {
			// Pages through the friend list and stores it locally; does nothing when no user is
			// signed in.
			if(application.user!=null){
				if (page==0) {
					DatabaseOperation.getDatabase(context).deleteFriendsEntityAll();
				}
				AjaxParams params = new AjaxParams();
				params.put("phone", application.user.getPhone());
				params.put("f", "58");
				// Pre-increment: the first call sends page 1, the next 2, and page keeps its value
				// after the last page.
				params.put("page", ++page+"");
				FinalHttp http = new FinalHttp();
				http.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {
					@Override
					public void onSuccess(Object t) {
						String json = t.toString();
						try {
							JSONArray array = new JSONArray(json);
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = array.getJSONObject(i);
								String phone = object.getString("phone");
								String name = object.getString("name");
								MyFriendsListEntity friendsListEntity = new MyFriendsListEntity();
								friendsListEntity.setName(name);
								friendsListEntity.setPhone(phone);
								try {
									DatabaseOperation.getDatabase(context).saveDatas(friendsListEntity);
								} catch (Exception e) {
									e.printStackTrace();
								}
								
							}
							// A reply of 15 or more friends is taken as a full page and triggers
							// the next request; e.g. 15 then 7 rows make two requests and store 22
							// friends.
							if (array.length()>=15) {
								try {
									getMyFriendsList();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
	  }
	  /**
	   * 结伴游详情加载.
	   */
	  public void getTogetherExamineList(final String id) { 
			// Cleared up front, so a failed load leaves it empty and a successful one leaves the
			// single parsed play as its only entry.
			application.togetherList.clear();
			Utils.showLoadingDialog(context);
			AjaxParams params = new AjaxParams();
			params.put("f", "45");
			params.put("id", id);
			FinalHttp fh = new FinalHttp();
			fh.configTimeout(10000);
			fh.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					Utils.showShortToast(context, "数据加载失败");
					Utils.dismissLoadingDialog();
				}

				@Override
				public void onSuccess(Object o) {
					// The dialog is dismissed before parsing; the catch dismisses again.
					Utils.dismissLoadingDialog();
					String json = o.toString().trim();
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
						String laud = object.getString("laud");
						String phone = object.getString("phone");
						String job = object.getString("job");
						String peoples = object.getString("peoples");
						String intentt = object.getString("intent");
						String status = object.getString("status");
						String goDate = object.getString("goDate");
						String goType = object.getString("goType");
						String days = object.getString("days");
						String car = object.getString("car");
						String age = object.getString("ageRange");
						String goCondition = object.getString("goCondition");
						String refGame = object.getString("refGame");
						String joinName = object.getString("joinName");
						String joinPhone = object.getString("joinPhone");
						String groupName = object.getString("groupName");
						String video = object.getString("video");
						String img = object.getString("imgs");
						String[] imgs = null;
						// imgs stays null for an absent, empty or "null" value; otherwise each
						// semicolon-separated path gets the server base path.
						if (img != null&&!img.equals("null")&&img.length()>0) {
							if (img.contains(";")) {
								imgs = img.split(";");
							}else {
								imgs = new String[] { img };
							}
							for (int i = 0; i < imgs.length; i++) {
								imgs[i] = "http://203.0.113.10:9000/driving/" + imgs[i];
							}
						}
						String[] videos = null;
						// When video is present, both videos and imgs go through Utils.getImages;
						// when it is "null", imgs keeps the prefixed paths.
						if (!video.equals("null")) {
							if (video.contains(";")) {
								videos = video.split(";");
							}else {
								videos = new String[] { video };
							}
							videos = Utils.getImages(videos);
							imgs = Utils.getImages(imgs);
						}
						
						List<Entity> userList = new ArrayList<Entity>();
						// Members are paired by position from two comma lists, up to the shorter
						// one: names "a,b,c" with phones "1,2" give two users.
						if (joinName.equals("null")||joinPhone.equals("null")||joinPhone.length()==0) {
							
						}else {
							String[] joinNames;
							String[] joinPhones;
							if (joinName.contains(",")) {
								joinNames = joinName.split(",");
							}else {
								joinNames = new String[] { joinName };
							}
							if (joinPhone.contains(",")) {
								joinPhones = joinPhone.split(",");
							}else {
								joinPhones = new String[] { joinPhone };
							}
							
							if (joinNames!=null) {
								for (int i = 0; i < joinNames.length && i < joinPhones.length; i++) {
									userList.add(new User(joinPhones[i], joinNames[i]));
								}
							}
						}
						String joins = object.getString("joins");
						// The bean travels through application.togetherList; only the id is put in
						// the intent.
						TogetherPlayExamineBean play = new TogetherPlayExamineBean(id, route, fee, from, destination, times, declaration, originate, headImg, phone, peoples, status, goDate, goType, days, sex, car, joins, intentt, userList, groupName, imgs, videos, laud, goCondition, refGame, job, age);
						application.togetherList.add(play);
						Intent intent = new Intent(context, TogetherPlayExamine.class);
						intent.putExtra("id", id);
						context.startActivity(intent);
						
					} catch (JSONException e) {
						Utils.showShortToast(context, "数据加载失败");
						Utils.dismissLoadingDialog();
						e.printStackTrace();
					}
				}
			});
		
	    }
	
	  /**
	   * Posts the user's location for group flockID using the application's current latitude and
	   * longitude; isAdmin and flag travel as "1" or "0".
	   */
	  public void setUserPersonLocation(String myPhone, boolean isAdmin, boolean flag, String flockID){
		  AjaxParams params = new AjaxParams();
		  params.put("f", "84");
		  params.put("phone", myPhone);
		  String is = "0";
		  if (isAdmin) {
			is = "1";
		}
		  String f = "0";
		  if (flag) {
			  f = "1";
		  }
		  params.put("isAdmin", is);
		  params.put("flag", f);
		  params.put("gid", flockID);
		  params.put("lat", application.mLatitude+"");
		  params.put("lng", application.mLongitude+"");
		  
		  FinalHttp http = new FinalHttp();
		  http.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {
		@Override
		public void onSuccess(Object t) {
			String json = t.toString();
			// Any reply without the substring 000 is reported as a failure.
			if (!json.contains("000")) {
				Utils.showShortToast(context, "状态设置失败");
			}
			System.out.println(json);
		}

	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		super.onFailure(t, errorNo, strMsg);
		Utils.showShortToast(context, "状态设置失败");
	}
		});
	  }
	
	
	
	/**
	 * Sends a quality and service rating for id and dyPhone; reads application.user without a null
	 * check, so a user must be signed in.
	 */
	public void graded(String quality, String service, String txt, String dyPhone, String id){
		AjaxParams params = new AjaxParams();
		params.put("f", "123");
		params.put("id", id);
		params.put("dyphone", dyPhone);
		params.put("phone", application.user.getPhone());
		params.put("quality", quality);
		params.put("service", service);
		params.put("txt", txt);
		Utils.showLoadingDialog(context);
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(10000);
		fh.post("http://203.0.113.10:9000/driving/serviceController.do?action&",
				params, new AjaxCallBack<Object>() {
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						Utils.dismissLoadingDialog();
						Utils.showShortToast(context, "评分失败");
					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						Utils.dismissLoadingDialog();
						String json= t.toString();
						if (json.contains("000000")) {
							if(commentOver!=null){
						    	commentOver.commentOver();
						    }
							Utils.showShortToast(context, "评分成功！谢谢您的参与");
						}else if (json.contains("111111")) {
							Utils.showShortToast(context, "尊敬的会员，在这里提醒您消费过程中，需要督促商家扫描您的会员二维码并确认消费即可对该商家打分 。 \n \n您目前不具备该商家打分条件");
						}else {
							Utils.showShortToast(context, "评分失败");
						}
					}
				});		
	
	}
	
	/**
	 * 获取行程详情的数据
	 * @param tid
	 * @param notes
	 */
	public void TravelDetails(final String tid, final TravelNotesEntity notes){
		// Loads an itinerary's blogs, groups them into per-date sections and opens
		// ATravelNotesDetails with the result and notes in a bundle; notes is passed through
		// unchanged.
		Utils.showLoadingDialog(context);
		AjaxParams params=new AjaxParams();
		params.put("f", "61");
		params.put("id", tid);
		FinalHttp http = new FinalHttp();
		http.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>(){
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Utils.dismissLoadingDialog();
			}
			
			@Override
			public void onSuccess(Object t) {
				String json= t.toString();
				try {
					JSONObject object =new JSONObject(json);
					String id = object.getString("id");
					String likeCount = object.getString("laudCount");
					String click = object.getString("click");
					String nickName = object.getString("name");
					String commentCount = object.getString("reviewCount");
					String pic = object.getString("pic");
					// The stored path loses its last character before the base path is added, so
					// "p/a.jpg;" becomes the base path plus "p/a.jpg"; "null" and empty values are
					// left as they are.
					if (!pic.equals("null")&&pic.length()>0) {
						pic = "http://203.0.113.10:9000/driving/"+pic.substring(0, pic.length()-1);
					}
					String places = object.getString("places");
					// Stops are joined with arrows, e.g. "A,B,C" becomes "A→B→C".
					if (places.contains(",")) {
						places = places.replaceAll(",", "→");
					}
					String remark = object.getString("remark");
					String tripName = object.getString("tripName");
					String times = object.getString("times");
					String imgCount = object.getString("imgCount");
					String phone = object.getString("phone");
					
					//查询所有blogs下面的结构化数据---开始
					List<Entity> blogs = new ArrayList<Entity>();
					// blogs is required; one missing key in any entry aborts the whole load and
					// shows the deleted toast.
					JSONArray array =object.getJSONArray("blogs");
					List<Entity> content = new ArrayList<Entity>();
					for (int i = 0; i < array.length(); i++) {
						 JSONObject jsonObject = array.getJSONObject(i);
						 String ads=jsonObject.getString("ads");
						 String comment = jsonObject.getString("reviewCount");
						 String id2 = jsonObject.getString("id");
						 String sid = jsonObject.getString("sid");
						 String type = jsonObject.getString("type");
						 String sname = jsonObject.getString("sname");
						 String status = jsonObject.getString("status");
						 String detail = jsonObject.getString("txt");
						 String video = jsonObject.getString("video");
						
						 String img = jsonObject.getString("imgs");
						 String[] imgs = null;
						 
						 if (!img.equals("null")) {//获取图片---开始
							if (img.contains(";")) {
								// Doubled separators are collapsed before splitting, so "a;;b"
								// becomes "a;b".
								if (img.contains(";;")) {
									img = img.replaceAll(";;", ";");
								}else if (img.contains(";;;")) {
									img = img.replaceAll(";;;", ";");
								}
								imgs = img.split(";");
							}else {
								imgs = new String[] { img };
							}
							if (imgs!=null) {
								for (int j = 0; j < imgs.length; j++) {
									String im = imgs[j];
									// An entry already holding the base path has it removed first,
									// so it ends up with exactly one prefix.
									if (im.contains("http://203.0.113.10:9000/driving/")) {
										im = im.replaceAll("http://203.0.113.10:9000/driving/", "");
									}
									imgs[j] ="http://203.0.113.10:9000/driving/" +im;
								}
							}
							
						}//获取图片---结束
						 String[] videos = null;
						 if (!video.equals("null")) {//获取视频---开始
							if (video.contains(";")) {
								videos = video.split(";");
							}else {
								videos = new String[] { video };
							}
							videos = Utils.getImages(videos);
						}//获取视频---结束
						String like = jsonObject.getString("laudCount");
						String time = jsonObject.getString("times");
						// If Utils.getTime throws, time keeps its raw value and is still used for
						// grouping.
						try {
							time = Utils.getTime(time);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Trace for dates D1, D1, D2: the first two go into content; at the third
						// the date differs, and the first entry's date D1 does not contain D2, so
						// a D1 section with both is added and content restarts. At the last index
						// the remaining content is closed as a D2 section. A closed section takes
						// the ads of the entry that caused the split.
						if (!content.isEmpty()) {
							String times2 = ((TravelNotesDetailsItemContentEntity) content.get(content.size()-1)).getTimes();
							try {
								times2 = Utils.getTime(times2);
							} catch (Exception e) {}
							if (!times2.equals(time)) {//如果当前日期与上一条的日期不同,则创建新的Item.
								String firstTime = ((TravelNotesDetailsItemContentEntity) content.get(0)).getTimes();
								try {
									firstTime = Utils.getTime(firstTime);
								} catch (Exception e) {}
								if (!firstTime.contains(time)) {
									TravelNotesDetailsItemEntity itemEntity = new TravelNotesDetailsItemEntity(ads, firstTime, content);
									blogs.add(itemEntity);
								}
								content= new ArrayList<Entity>();
							}
						}
						TravelNotesDetailsItemContentEntity contentEntity = new TravelNotesDetailsItemContentEntity(i+1+"", id, ads, comment, id2, detail, imgs, videos, like, time,sid,sname, type, status);
						// Entries with status 0 are kept out of every section, but they still
						// number positions, take part in the date check and can close the final
						// section.
						if (!status.equals("0")) {
							content.add(contentEntity);
						}
						if (i==array.length()-1) {/*列表完毕*/
							TravelNotesDetailsItemEntity itemEntity = new TravelNotesDetailsItemEntity(ads,time,content);
							blogs.add(itemEntity);
						}
				    }//查询所有blogs下面的结构化数据---结束
					
					TravelNotesDetailsEntity detailsEntity = new TravelNotesDetailsEntity(id, likeCount, click, nickName, commentCount, pic, remark,tripName, times, imgCount, phone, places, blogs);
					Utils.dismissLoadingDialog();
					Bundle bundle = new Bundle();
					bundle.putSerializable("content", detailsEntity);
					bundle.putSerializable("notes", notes);
					Intent intent = new Intent(context, ATravelNotesDetails.class);
					intent.putExtra("bundle",bundle);
					context.startActivity(intent);
				} catch (JSONException e) {
					Utils.showShortToast(context, "该行程已被删除");
					Utils.dismissLoadingDialog();
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 根据id获取行程数据,再加载行程详情。
	 * @param tid 游记ID
	 */
	public void getTravelDetails(final String tid) {
		// Two-step load: fetches the itinerary summary by id, builds a TravelNotesEntity, then
		// calls TravelDetails with the same id, which shows the loading dialog again.
		Utils.showLoadingDialog(context);
		AjaxParams params=new AjaxParams();
		params.put("f", "164");
		params.put("id", tid);
		FinalHttp http = new FinalHttp();
		http.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {
			
			@Override
			public void onSuccess(Object t) {
				Utils.dismissLoadingDialog();
				String json = t.toString();
				try {
					JSONObject object = new JSONObject(json);
					String click = object.getString("click");
					String commentCount = object.getString("commentCount");
					String fee = object.getString("fee");
					String id = object.getString("id");
					String imgCount = object.getString("imgCount");
					String likeCount = object.getString("likeCount");
					String marrow = object.getString("marrow");
					String phone = object.getString("phone");
					String pic = object.getString("pic");
					String [] imgs;
					// A non-empty value other than "null" is split on semicolons, and Java's split
					// drops a trailing empty piece, so "a.jpg;b.jpg;" gives two entries; otherwise
					// the raw value is the only entry. Every entry then gets the base path.
					if (!pic.equals("null")&&pic.length()>0) {
						imgs = pic.split(";");
					}else {
						imgs = new String[] { pic };
					}
					if (pic.length()>0) {
						pic = pic.substring(0, pic.length()-1);
					}
					if (imgs!=null) {
						for (int j = 0; j < imgs.length; j++) {
							imgs[j] ="http://203.0.113.10:9000/driving/" +imgs[j];
						}
					}
					String places = object.getString("places");
					if (places.contains(",")) {
						places = places.replaceAll(",", "→");
					}
					String privacy = object.getString("privacy");
					String remark = object.getString("remark");
					String sequence = object.getString("sequence");
					String times = object.getString("times");
					String tripCountDay = object.getString("tripCountDay");
					String tripName = object.getString("tripName");
					TravelNotesEntity notes = new TravelNotesEntity(click, commentCount, fee, id, imgCount, likeCount, marrow, phone, imgs, places, privacy, remark, sequence, times, tripCountDay, tripName, null);
					
					TravelDetails(tid, notes);
				} catch (JSONException e) {
					Utils.dismissLoadingDialog();
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Utils.dismissLoadingDialog();
			}
		});
	}
	/**
	 * 通过留言Id,获取周边留言的详情.
	 * @param tid
	 */
	public void getMessageDate(final String tid) {
		// Loads a message-board post by id and opens AMessageBoardDetails with a
		// MessageBoardEntity; pic and video are optional keys, the rest are required.
		Utils.showLoadingDialog(context);
		AjaxParams params=new AjaxParams();
		params.put("f", "163");
		params.put("id", tid);
		FinalHttp http = new FinalHttp();
		http.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Utils.dismissLoadingDialog();
			}

			@Override
			public void onSuccess(Object t) {
				Utils.dismissLoadingDialog();
				String json = t.toString();
				try {
					JSONObject object = new JSONObject(json);
					String id = object.getString("id");
					String phone = object.getString("phone");
					String name = object.getString("name");
					String laud = object.getString("likeCount");
					String review = object.getString("commentCount");
					String txt = object.getString("content");
					String times = object.getString("times");
					String privacy = object.getString("privacy");
					String clicks = object.getString("click");
					String img = null;
					String video = null;
					if (object.has("pic")) {
						img = object.getString("pic");
					}
					if (object.has("video")) {
						video = object.getString("video");
					}
					double lat = object.getDouble("lat");
					double lng = object.getDouble("lng");
					
					String[] imgs = null;
					if (img != null&&!img.equals("null")&&img.length()>0) {
						if (img.contains(";")) {
							if (img.contains(";;")) {
								img = img.replaceAll(";;", ";");
							}else if (img.contains(";;;")) {
								img = img.replaceAll(";;;", ";");
							}
							imgs = img.split(";");
						}else {
							imgs = new String[] { img };
						}
						if (imgs!=null) {
							for (int j = 0; j < imgs.length; j++) {
								String im = imgs[j];
								if (im.contains("http://203.0.113.10:9000/driving/")) {
									im = im.replaceAll("http://203.0.113.10:9000/driving/", "");
								}
								imgs[j] ="http://203.0.113.10:9000/driving/" +im;
							}
						}
						
					}
					String [] videos = null;
					// As in the other loaders, a present video sends both videos and imgs through
					// Utils.getImages, and imgs may still be null at that point.
					if (video != null&&!video.equals("null")) {
						if (video.contains(";")) {
							videos = video.split(";");
						}else {
							videos = new String[] { video };
						}
						videos = Utils.getImages(videos);
						imgs = Utils.getImages(imgs);
					}
					MessageBoardEntity boardEntity = new MessageBoardEntity(id, phone, name, laud, review, txt, times, imgs, videos, privacy, clicks, lat, lng, null);
					Intent intent = new Intent(context, AMessageBoardDetails.class);
					intent.putExtra("content", boardEntity);
					context.startActivity(intent);
				} catch (JSONException e) {
					Utils.dismissLoadingDialog();
					e.printStackTrace();
				}
			}
			
		});
	}
	
	/**
	 * 获取某篇游记的详情.
	 *
	 * @param tid the tid
	 */
	public void getTravelNoteDetails(final String tid) {
		// Loads a single travel-note entry and opens ATravelDetails with it; the entry is numbered
		// 1 and has no parent itinerary id.
		Utils.showLoadingDialog(context);
		AjaxParams params = new AjaxParams();
		params.put("f", "165");
		params.put("id", tid);
		FinalHttp http = new FinalHttp();
		http.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				Utils.dismissLoadingDialog();
				String json = t.toString();
				try {
					JSONObject jsonObject = new JSONObject(json);
					String ads = jsonObject.getString("ads");
					String comment = jsonObject.getString("reviewCount");
					String id = jsonObject.getString("id");
					String sid = jsonObject.getString("sid");
					String type = jsonObject.getString("type");
					String status = jsonObject.getString("status");
					String sname = jsonObject.getString("sname");
					String detail = jsonObject.getString("txt");
					String video = jsonObject.getString("video");
                    String img = jsonObject.getString("imgs");
                    String[] imgs = null;

                    if (!img.equals("null")) {//获取图片---开始
                        if (img.contains(";")) {
                            if (img.contains(";;")) {
                                img = img.replaceAll(";;", ";");
                            } else if (img.contains(";;;")) {
                                img = img.replaceAll(";;;", ";");
                            }
                            imgs = img.split(";");
                        }else {
                            imgs = new String[]{img};
                        }
                        if (imgs!=null) {
                            for (int j = 0; j < imgs.length; j++) {
                                String im = imgs[j];
                                if (im.contains("http://203.0.113.10:9000/driving/")) {
                                    im = im.replaceAll("http://203.0.113.10:9000/driving/", "");
                                }
                                imgs[j] ="http://203.0.113.10:9000/driving/" +im;
                            }
                        }

                    }//获取图片---结束
                    String[] videos = null;
                    // The video branch depends on Utils.fomatString accepting the value, where the
                    // itinerary loader only tests for "null".
                    if (Utils.fomatString(video)) {//获取视频---开始
                        if (video.contains(";")) {
                            videos = video.split(";");
                        }else {
                            videos = new String[]{video};
                        }
                        videos = Utils.getImages(videos);
                        imgs = Utils.getImages(imgs);
                    }
					String like = jsonObject.getString("laudCount");
					String time = jsonObject.getString("times");
					try {
						time = Utils.getTime(time);
					} catch (Exception e) {
						e.printStackTrace();
					}

					TravelNotesDetailsItemContentEntity contentEntity = new TravelNotesDetailsItemContentEntity("1", null, ads, comment, id, detail, imgs,videos, like, time,sid,sname, type, status);
					Intent intent = new Intent(context, ATravelDetails.class);
					intent.putExtra("content", contentEntity);
					context.startActivity(intent);
				} catch (JSONException e) {
					// A parse error here shows nothing; the dialog was already dismissed at the
					// start of onSuccess.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Utils.dismissLoadingDialog();
			}
		});
	}
	
	
	/**
	 * 发送验证码
	 * @param phone
	 * @param txt
	 * @throws Exception
	 */
	public void sendCode(final String phone,final String txt)throws Exception{
		// Requests a verification code for phone with text txt; a reply without the character 0
		// triggers a second attempt through sendCode1.
		AjaxParams ajaxParams=new AjaxParams();
		ajaxParams.put("f","138");
		ajaxParams.put("phone", phone);
		ajaxParams.put("txt", txt);
		FinalHttp finalHttp=new FinalHttp();
		finalHttp.configCharset("UTF-8");
		finalHttp.post("http://203.0.113.10:9000/driving/serviceController.do?action&", ajaxParams, new AjaxCallBack<Object>(){

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Utils.showShortToast(context, "获取验证码失败,请检查网络。");
			}

			@Override
			public void onSuccess(Object o) {
				// Example: a reply of "1" contains no 0, so sendCode1 is called; "0" or "100" ends
				// here.
				if(!o.toString().contains("0")){
					try {
						sendCode1(phone, txt);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	/**
	 * Posts phone and txt as a UTF-8 JSON body, not form fields, to a separate SMS service; a
	 * network failure shows the same toast as sendCode.
	 */
	public void sendCode1(final String phone,final String txt)throws Exception{
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("phone", phone);
		jsonObject.put("msg", txt);
		FinalHttp finalHttp=new FinalHttp();
		finalHttp.configCharset("UTF-8");
		HttpEntity entity= new StringEntity(jsonObject.toString(), "UTF-8");
		finalHttp.post("http://203.0.113.11:9000/sms/smservice.do?", entity, "UTF-8", new AjaxCallBack<Object>(){

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Utils.showShortToast(context, "获取验证码失败,请检查网络。");
			}

			@Override
			public void onSuccess(Object o) {
				if(o.toString().contains("1")){
					
				}else {
					
				}
			}
		});
	}
	
	/**
	 * Posts module for the signed-in user and prints the reply; nothing is sent when no user is
	 * signed in.
	 */
	public void Statistics(final String module){
		if(application.user!=null){
			AjaxParams ajaxParams=new AjaxParams();
			ajaxParams.put("f", "168");
			ajaxParams.put("phone",application.user.getPhone());
			ajaxParams.put("module", module);
			FinalHttp finalHttp=new FinalHttp();
			finalHttp.post("http://203.0.113.10:9000/driving/serviceController.do?action&", ajaxParams, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					String json= t.toString();
					System.out.println(module+"---------------\n"+json);
					
				}
				
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					
				};
			});
		}
	}
	
	/**
	 * Callback fired on success by postJoin, PostScenicComment, postHotelScore, postScore and
	 * graded.
	 */
	public interface OnCommentOver{
		void commentOver();
	}

	/**
	 * Replaces any earlier listener, since only one is kept; passing null turns the callback off.
	 */
	public void setOnCommentOverListener(OnCommentOver commentOver){
		this.commentOver = commentOver;
	}
}
