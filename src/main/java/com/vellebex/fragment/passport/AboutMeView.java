/*
 * Builds the "about me" screen as a pull-to-refresh list: a header with avatar, background image,
 * user name, praise count and four menu buttons sits above a paged list of the user's articles
 * fetched from the server. The constructor inflates both layouts, wires views and listeners and
 * requests the praise count. The list fills only when onRefresh or onLoadMore calls getListDatas,
 * which posts the page counter and appends MyArticle entries to listDatas, the list the adapter
 * shows. A long press records the article id and opens a one-item menu, then a confirmation
 * MessageDialog whose buttons come back to onClick; confirming deletes that id and reloads from
 * page 1.
 */
package com.vellebex.fragment.passport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellebex.BaseApplication;
import com.vellebex.R;
import com.vellebex.activity.AboutMeMyComment;
import com.vellebex.activity.MyAttentionActivity;
import com.vellebex.adapter.FeatureMyDiaryAdapter;
import com.vellebex.adapter.SimpleListDialogAdapter;
import com.vellebex.chat.ActivityMyFriends;
import com.vellebex.chat.ActivityMyMessages;
import com.vellebex.dialog.MessageDialog;
import com.vellebex.dialog.SimpleListDialog;
import com.vellebex.entity.Entity;
import com.vellebex.entity.MyArticle;
import com.vellebex.util.Constant;
import com.vellebex.util.DownLoadImage;
import com.vellebex.util.PhotoUtil;
import com.vellebex.util.ServiceUtils;
import com.vellebex.util.Utils;
import com.vellebex.view.CircularImage;
import com.vellebex.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutMeView implements View.OnClickListener, RefreshListView.OnRefreshListener,
		RefreshListView.OnCancelListener {
	public TextView msgNums;
	public CircularImage avatar;
	private ImageView img;
	private View view, topView;
	private BaseApplication application;
	private Activity activity;
	private Button aboutMeMenu1, aboutMeMenu2, aboutMeMenu3, aboutMeMenu4;
	private TextView userName;
	private Context context;
	private RefreshListView listView;
	private FeatureMyDiaryAdapter adapter;
	/**
	 * Shared by reference with the adapter, so every add or clear here must be followed by
	 * notifyDataSetChanged.
	 */
	public List<Entity> listDatas = new ArrayList<>();
	/**
	 * Next page to request: reset to 1 by onRefresh and after a successful delete, and raised by
	 * one only after a response is parsed, so a failed request retries the same page.
	 */
	public  int page = 1;
	/**
	 * Created by the long-press menu and dismissed by onClick, so its buttons can only fire after
	 * it is assigned.
	 */
	protected MessageDialog dialog;
	/**
	 * Id of the article last long-pressed; deleteItem reads it, and each later long press
	 * overwrites it.
	 */
	private String id;

	public AboutMeView(BaseApplication application, Context context,
			Activity activity) {
		this.application = application;
		this.context = context;
		this.activity = activity;
		final LayoutInflater inflater = LayoutInflater.from(context);
		// view is the root returned by getView, and topView becomes the list header in initViews.
		this.view = inflater.inflate(R.layout.refresh_listview_no_line, null);
		this.topView = inflater.inflate(R.layout.activity_personage, null);
		// initViews must run first because initEvents attaches listeners to the views it looks up.
		initViews();
		initEvents();
		getPraiseNum();
	}

	public void initViews() {
		msgNums = (TextView) topView.findViewById(R.id.personage_msgNum);
		avatar = (CircularImage) topView.findViewById(R.id.personge_avatar);
		img = (ImageView) topView.findViewById(R.id.personge_bg);
		aboutMeMenu1 = (Button) topView
				.findViewById(R.id.personageAboutMeMenu1);
		aboutMeMenu2 = (Button) topView
				.findViewById(R.id.personageAboutMeMenu2);
		aboutMeMenu3 = (Button) topView
				.findViewById(R.id.personageAboutMeMenu3);
		aboutMeMenu4 = (Button) topView
				.findViewById(R.id.personageAboutMeMenu4);
		userName = (TextView) topView.findViewById(R.id.userName);
		praiseSize = (TextView) topView.findViewById(R.id.praiseSize);
		listView = (RefreshListView) view.findViewById(R.id.refresh_list);
		adapter = new FeatureMyDiaryAdapter(application, context, listDatas);
		listView.addHeaderView(topView);
		listView.setAdapter(adapter);
		// Forces the avatar and background to load when the screen is first built.
		checkShow(true);
	}

	/**
	 * Resets only the header to default images and an empty name when no user is logged in; the
	 * list is left as it is.
	 */
	public void isInit() {
		if (application.user == null) {
			avatar.setImageBitmap(Utils.getBitmap(context, R.drawable.icon));
			img.setImageBitmap(Utils.getBitmap(context, R.drawable.bg_01));
			userName.setText("");
		}
	}

	/**
	 * 检查是否更新用户头像以及相关信息
	 */
	public void checkShow(boolean modifyHeadImg) {
		// Reloads when the caller forces it or when application.isUpdateImg is set, and replaces
		// the shared application.fb on each reload.
		if (modifyHeadImg || application.isUpdateImg) {
			application.fb = FinalBitmap.create(context);
			Bitmap bmp = PhotoUtil.getBitmap(context,
					R.drawable.scenic_pic_default);
			application.fb.configLoadfailImage(bmp);
			application.fb.configLoadingImage(bmp);

			String url = Constant.getAvatars(application);
			// The update flag is cleared only when a non-empty avatar URL exists, so with no URL a
			// later call tries again.
			if (url != null && url.length() > 0) {
				application.isUpdateImg = false;
				// Drops the cached entry for this URL so display fetches again instead of showing
				// the old avatar stored under the same address.
				application.fb.clearCache(url);
				DownLoadImage downLoadImage = new DownLoadImage(context, img,
						url);
				downLoadImage.execute();
				application.fb.display(avatar, url);
			}
		}
		userName.setText(application.user == null ? "" : application.user
				.getName());
	}

	public void initEvents() {
        aboutMeMenu1.setOnClickListener(this);
        aboutMeMenu2.setOnClickListener(this);
        aboutMeMenu3.setOnClickListener(this);
        aboutMeMenu4.setOnClickListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnCancelListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// the first two positions are list headers
				if ((arg2 > 1) && (arg2 - 2 < listDatas.size())) {
					// Subtracts the two header rows: position 2 is listDatas index 0 and position
					// 5 is index 3. The size check excludes rows past the data, such as the
					// footer.
					MyArticle myArticle = (MyArticle) listDatas.get(arg2 - 2);
					new ServiceUtils(context, application)
							.CheckTheTravel(application,context,myArticle.getId());
				}
			}
		});
		
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				if (arg2 > 1 && arg2 - 2 < listDatas.size()) {
					MyArticle myArticle = (MyArticle) listDatas.get(arg2 - 2);
					SimpleListDialog setTimeDialog = new SimpleListDialog(activity);
					setTimeDialog.setTitle(myArticle.getTitle());
					// Stored in a field because the delete request runs later, from the
					// confirmation dialog.
					id = myArticle.getId();
					setTimeDialog.setTitleLineVisibility(View.GONE);
					setTimeDialog.setAdapter(new SimpleListDialogAdapter(activity,
							operation));
					setTimeDialog
							.setOnSimpleListItemClickListener(new OnSimpleListItemClickListener());
					setTimeDialog.show();
				}

				// Consumes long presses on every row past the headers, including ones that open no
				// menu, and lets header presses fall through.
				return arg2 > 1;
			}

		});
		
		avatar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Goes on only when Utils.checkIsLoading returns true; the user's phone is read
				// after that check.
				if (Utils.checkIsLoading(application, context)) {
					new ServiceUtils(context, application).post(application.user.getPhone(), null,
							null, "me");
				}
			}
		});
	}

	public View getView() {
		return this.view;
	}

	@Override
	public void onClick(View v) {

		// The same check also covers the confirmation dialog's buttons, which reach this method as
		// well.
		if (Utils.checkIsLoading(application, context)) {
			Intent intent = null;
			switch (v.getId()) {

			case R.id.personageAboutMeMenu1:
				intent = new Intent(context, AboutMeMyComment.class);
				break;
			case R.id.personageAboutMeMenu2:
				intent = new Intent(context, MyAttentionActivity.class);
				break;
			case R.id.personageAboutMeMenu3:
				intent = new Intent(context, ActivityMyMessages.class);
				break;
			case R.id.personageAboutMeMenu4:
				intent = new Intent(context, ActivityMyFriends.class);
				break;
			// Button ids from the MessageDialog that received this object as its listener: the
			// first deletes and then dismisses, and the second only dismisses.
			case R.id.dialog_generic_btn_button1:
				deleteItem();
				dialog.dismiss();
				break;
			case R.id.dialog_generic_btn_button2:
				dialog.dismiss();
				break;
			}

			if (intent != null)
				context.startActivity(intent);
		}
	}
	/**
	 * Posts the user's phone and, when the response contains "000000", shows its "count" field in
	 * praiseSize; other responses are ignored, and failure only dismisses the loading dialog.
	 */
	public void getPraiseNum() {
		if (application.user != null) {
			AjaxParams params = new AjaxParams();
			params.put("f", "63");
			params.put("phone", application.user.getPhone());
			FinalHttp fh = new FinalHttp();
			fh.configTimeout(10000);
			fh.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					Utils.dismissLoadingDialog();
				}

				@Override
				public void onSuccess(Object t) {
					String json = t.toString();
					try {
						if (json.contains("000000")) {
							JSONObject object = new JSONObject(json);
							String count = object.getString("count");
							praiseSize.setText(count);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} 
	}

	private TextView praiseSize;

	public void getListDatas(final boolean loadMost) {
		if (application.user != null) {
			// A fresh load empties the list right away, so old rows disappear before the response
			// arrives; a load-more keeps them and appends.
			if(!loadMost){
				listDatas.clear();
				adapter.notifyDataSetChanged();
			}
			listView.mState = 2;
			listView.changeHeaderViewByState();
			AjaxParams params = new AjaxParams();
			params.put("f", "64");
			params.put("phone", application.user.getPhone());
			params.put("page", page + "");
			FinalHttp fh = new FinalHttp();
			fh.configTimeout(10000);
			fh.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					Utils.showShortToast(context, "获取信息失败");
					listView.onRefreshComplete();
					listView.onLoadMoreComplete(false);
				}

				@Override
				public void onSuccess(Object t) {
					String json = t.toString();
					// A body containing "empty" means no more rows: only the refresh and load
					// indicators are ended, and page stays the same.
					if (!json.contains("empty")) {
						try {
							JSONArray jsonArray = new JSONArray(json);
							// Every object must carry all ten keys; a missing one throws
							// JSONException, which is caught below with a toast, and page is not
							// advanced.
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject object = jsonArray.getJSONObject(i);
								String id = object.getString("id");
								String title = object.getString("title");
								String headImg = object.getString("headImg");
								String uname = object.getString("uname");
								String times = object.getString("times");
								String laud = object.getString("laud");
								String marrow = object.getString("marrow");
								String clicks = object.getString("clicks");
								String review = object.getString("reviewSize");
								String img = object.getString("img");
								MyArticle myArticle = new MyArticle(id, title,
										headImg, uname, times, laud, marrow,
										clicks, review, img);
								listDatas.add(myArticle);
							}
							adapter.notifyDataSetChanged();
							listView.onRefreshComplete();
							listView.onLoadMoreComplete(false);

							// Page size is taken as 10. With pages of 10 and then 4, the first
							// response brings the list to 10 and adds the footer, and the second
							// returns 4 (under 10) and removes it.
							if((listDatas.size() >= 10) && (listView.getFooterViewsCount() < 1) ){
								listView.addFooterView(listView.mFootView);
							}
							if (jsonArray.length() < 10) {
								removeFooterView();
							}
							page++;
						} catch (JSONException e) {
							Utils.showShortToast(context, "获取信息失败");
							listView.onRefreshComplete();
							listView.onLoadMoreComplete(false);
						}
					}else{
						listView.onRefreshComplete();
						listView.onLoadMoreComplete(false);
					}
				}
			});
		} 
	}
	
	/**
	 * 移除脚布局
	 */
	private void removeFooterView() {
		if(listView != null){
			listView.removeFooterView(listView.mFootView);
		}
	}

	
	/**
	 * Cancelling only ends the refresh indicator; a request already sent still delivers its
	 * result.
	 */
	@Override
	public void onCancel() {
		listView.onRefreshComplete();
	}
	
	@Override
	public void onRefresh() {
		// A full refresh restarts paging at 1, reloads the list, forces the avatar to reload and
		// fetches the praise count again.
		if (application.user != null) {
			page = 1;
			getListDatas(false);
			checkShow(true);
			getPraiseNum();
		}else{
			Utils.showShortToast(context,
					"当前未登录");
			listView.onRefreshComplete();
		}
		
	}

	@Override
	public void onLoadMore() {
		if (application.user != null) {
			getListDatas(true);
		}else{
			Utils.showShortToast(context,
					"当前未登录");
			listView.onRefreshComplete();
			listView.onLoadMoreComplete(false);
		}
		
	}
	
	/**
	 * A single option, so position 0 in the menu listener always means delete.
	 */
	protected String[] operation = { "删除" };

	private class OnSimpleListItemClickListener implements
			SimpleListDialog.onSimpleListItemClickListener {

		@Override
		public void onItemClick(int position) {
			switch (position) {
			case 0:
				dialog = new MessageDialog(context, "操作", "是否删除该记录？", "确定",
						"取消", true, true, false, AboutMeView.this);
				dialog.show();
				break;
			default:
				break;
			}

		}
	}
	/**
	 * Does nothing until an article has been long-pressed. A response containing "000000" reloads
	 * from page 1, any other response shows a toast, and a network failure is silent.
	 */
	public void deleteItem(){
		if (id != null) {
			AjaxParams params = new AjaxParams();
			params.put("f", "88");
			params.put("id", id);
			FinalHttp http = new FinalHttp();
			http.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
				}

				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					if (t.toString().contains("000000")) {
						page = 1;
						getListDatas(false);
					}else{
						Utils.showShortToast(context, "删除失败");
					}
				}
			});
		}
	}

}
