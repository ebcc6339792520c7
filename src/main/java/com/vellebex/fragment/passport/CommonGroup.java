/*
 * Shows a collapsible group of TogetherPlay entries: tapping the header row, which carries the
 * title and count, shows or hides a MyListView of the entries. Tapping an entry, or a view whose
 * tag holds a list position and whose id is rootLayout or seeMoreComments, fetches that entry's
 * full details, turns them into a single TogetherPlayExamineBean in application.togetherList and
 * starts TogetherPlayExamine. A long press opens a one-item dialog; choosing its item posts a
 * delete for the selected entry and, on success, calls the onDeteleFinish listener. Data arrives
 * through setDatas, which rebuilds the adapter.
 */
package com.vellebex.fragment.passport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellebex.BaseApplication;
import com.vellebex.R;
import com.vellebex.activity.TogetherPlayExamine;
import com.vellebex.adapter.SimpleListDialogAdapter;
import com.vellebex.adapter.TravelTogetherAdapter;
import com.vellebex.dialog.SimpleListDialog;
import com.vellebex.entity.Entity;
import com.vellebex.entity.TogetherPlay;
import com.vellebex.entity.TogetherPlayExamineBean;
import com.vellebex.entity.User;
import com.vellebex.util.Utils;
import com.vellebex.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonGroup extends LinearLayout implements View.OnClickListener{

	private MyListView listView;
	private LinearLayout layout;
	private TextView commentName,groupCount;
	/**
	 * Starts false and is flipped by each tap on the header row.
	 */
	private boolean isShow = false;
	private TravelTogetherAdapter adapter;
	/**
	 * setDatas swaps in the caller's list without copying it, so cleanDatas empties that caller's
	 * list.
	 */
	List<Entity> datas = new ArrayList<Entity>();
	private BaseApplication application;
	private Context mContext;
	Activity activity;
	boolean isMy;
	private View includeView;
	SimpleListDialog deleteDialog;
	/**
	 * Leaves application, the views and the dialog unset; the other methods need the four-argument
	 * constructor.
	 */
	public CommonGroup(Context context) {
		super(context);
	}
	
	public CommonGroup(BaseApplication application,Context context,Activity activity,boolean isMy) {
		super(context);
        this.application = application;
        mContext = context;
        this.activity = activity;
        this.isMy = isMy;
		// initViews searches this group's children, so the inflated layout must be added before it
		// runs.
		includeView = LayoutInflater.from(context).inflate(R.layout.ac_group, null);
		// A single dialog reused for every long press; taps are ignored while it is showing.
		deleteDialog = new SimpleListDialog(context);
		addView(includeView);
		initViews();
		initEvents();
	}
	
	public void initViews(){
		groupCount = (TextView) findViewById(R.id.groupCount);
		layout = (LinearLayout) findViewById(R.id.layout);
		commentName = (TextView) findViewById(R.id.commentName);
		listView = (MyListView) findViewById(R.id.mListView);
	}
	
	public void initEvents(){
		layout.setOnClickListener(this);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					if (deleteDialog == null || !deleteDialog.isShowing()) {
						// The position is used directly as the index, since no header is added to
						// this list.
						TogetherPlay play = (TogetherPlay) datas.get(position);
						getTogetherExamineList(play.getId());
					}
			}
		});
		// 长按一项弹出“删除”：原代码建了对话框和监听器，却没有地方弹出
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Remembered so the menu listener knows which entry to delete after the dialog
				// closes.
				selected = position;
				deleteDialog.setAdapter(new SimpleListDialogAdapter(mContext, operation));
				deleteDialog.setOnSimpleListItemClickListener(new OnSimpleListItemClickListener());
				deleteDialog.show();
				// Returning true consumes the long press, so the tap handler does not run as well.
				return true;
			}
		});
	}
	private int selected;
	
	/**
	 * 删除列表项
	 */
	public void deleteListItem(String id,String own) {
		// Skipped when no user is logged in. Sends the entry id, its owner and the user's phone
		// and name, and treats a body containing "000" as success.
		if (application.user != null) {
			Utils.showLoadingDialog(mContext);
			AjaxParams params = new AjaxParams();
			params.put("f", "5");
			params.put("id", id);
			params.put("own", own);
			params.put("phone", application.user.getPhone());
			params.put("name", application.user.getName());
			FinalHttp http = new FinalHttp();
			http.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					Utils.dismissLoadingDialog();
					Utils.showShortToast(mContext, "删除失败");
				}

				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					Utils.dismissLoadingDialog();
					if (t.toString().contains("000")) {
						// The listener is optional; when it is unset, nothing is refreshed after a
						// delete.
						if(deteleFinish != null){
							deteleFinish.deteleFinish();
						}
					}else{
						Utils.showShortToast(mContext, "删除失败");
					}
				}
			});
		}
	}

	public void setDatas(String title, List<Entity> datas){
		this.datas = datas;
		commentName.setText(title);
		// The count reflects the list at the time of this call; cleanDatas later does not update
		// it.
		groupCount.setText("" + datas.size());
		adapter = new TravelTogetherAdapter(application,mContext,activity,datas,false,this);
		listView.setAdapter(adapter);
	}
	
	public void cleanDatas(){
		datas.clear();
		// The adapter is null until setDatas runs, so clearing before that only empties the list.
		if (adapter!= null) {
			adapter.notifyDataSetChanged();  
		}
	}
	
	public void details(View v){
		// The view's tag must hold an Integer list position; any other tag makes this cast fail.
		int position = (Integer) v.getTag();
		if (deleteDialog == null || !deleteDialog.isShowing()) {
			TogetherPlay play = (TogetherPlay) datas.get(position);
			getTogetherExamineList(play.getId());
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.layout:
			if(isShow){
				isShow = false;
				listView.setVisibility(GONE);
			}else{
				isShow = true;
				listView.setVisibility(VISIBLE);
			}
			break;
		case R.id.rootLayout:
			details(v);
			break;
		case R.id.seeMoreComments:
			details(v);
			break;
		default:
			break;
		}
	}

	//进入审核页面
	public void getTogetherExamineList(String id) {
		// Cleared before the request so the started screen sees only this entry; on failure the
		// list stays empty.
		application.togetherList.clear();
		Utils.showLoadingDialog(mContext);
		AjaxParams params = new AjaxParams();
		params.put("f", "45");
		params.put("id", id);
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(10000);
		fh.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Utils.showShortToast(mContext, "获取数据失败");
				Utils.dismissLoadingDialog();
			}

			@Override
			public void onSuccess(Object t) {
				String json = t.toString().trim();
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
					String intentt = object.getString("intent");
					String status = object.getString("status");
					String goDate = object.getString("goDate");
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
					// The literal string "null" counts as absent. For example, "a.jpg;b.jpg"
					// becomes two entries, each prefixed with the server's base path.
					if(img != null && !img.equals("null") && img.length() > 0){
						if (img.contains(";")) {
							imgs = img.split(";");
						}else{
							imgs = new String[1];
							imgs[0] = img;
						}
						for (int i = 0; i < imgs.length; i++) {
							imgs[i] = "http://203.0.113.10:9000/driving/"+imgs[i];
						}
					}
					
					String[] videos = null;
					// Both arrays go through Utils.getImages only when a video value is present.
					if (!video.equals("null")) {
						if (video.contains(";")) {
							videos = video.split(";");
						} else {
							videos = new String[1];
							videos[0] = video;
						}
						videos = Utils.getImages(videos);
						imgs = Utils.getImages(imgs);
					}
					
					String[] joinNames = null;
					String[] joinPhones = null;
					List<Entity> userList = new ArrayList<Entity>();
					// Names and phones are paired by position: "A,B" with "p1,p2" gives User(p1,
					// A) and User(p2, B). The loop count comes from the phone list.
					if (!joinName.equals("null")&&!joinPhone.equals("null")) {
						if (joinName.contains(",")) {
							joinNames = joinName.split(",");
						}else{
							joinNames = new String[1];
							joinNames[0] = joinName;
						}
						if (joinPhone.contains(",")) {
							joinPhones = joinPhone.split(",");
						}else{
							joinPhones = new String[1];
							joinPhones[0] = joinPhone;
						}
						
						if(joinPhones != null){
						int length = joinPhones.length;
						for (int i = 0; i < length; i++) {
							User user = new User(joinPhones[i], joinNames[i]);
							userList.add(user);
						  }
						}
					}
					TogetherPlayExamineBean play = new TogetherPlayExamineBean(id, route, fee, from, destination,
							times, declaration, originate, headImg, phone, peoples, status, goDate, goType, days, sex, car, joins, intentt,
							userList, groupName,imgs,videos,laud,goCondition,refGame,job,age);
					// The detail screen gets its data through application.togetherList rather than
					// intent extras.
					application.togetherList.add(play);
					Utils.dismissLoadingDialog();
					Intent intent = new Intent(mContext,
							TogetherPlayExamine.class);
					mContext.startActivity(intent);
				} catch (JSONException e) {
					Utils.showShortToast(mContext, "获取数据失败");
					Utils.dismissLoadingDialog();
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Null until setOnDeteleFinishListener is called.
	 */
	onDeteleFinish deteleFinish;
	
	private String[] operation = { "删除" };

	private class OnSimpleListItemClickListener implements
			SimpleListDialog.onSimpleListItemClickListener {

		@Override
		public void onItemClick(int position) {
			switch (position) {
			case 0:
				// Uses the position recorded by the last long press.
				TogetherPlay play = (TogetherPlay) datas.get(selected);
				String own = play.getOwn();
				deleteListItem(play.getId(), own);
				break;
			}
		}
	}
	
	public void setOnDeteleFinishListener(onDeteleFinish deteleFinish){
		this.deteleFinish = deteleFinish;
	}
	
	public interface onDeteleFinish{
		void deteleFinish();
	}

}
