/*
 * Shows the groups the signed-in user belongs to. getDatas posts the user's phone to the server
 * and parses the JSON array it returns into GroupEntity rows. Those rows replace the contents of
 * datas, the list the adapter draws from. Tapping a row opens ActivityGroupChat for that group.
 * Pull-to-refresh runs the same fetch again, and the load-more footer's callback only resets the
 * swipe and footer states.
 */
package com.vellebex.chat;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.adapter.MyGroupAdapter;
import com.vellebex.entity.Entity;
import com.vellebex.entity.GroupEntity;
import com.vellebex.util.Utils;
import com.vellebex.view.MyActionBar;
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
 * 群组列表
 */
public class AGroupList extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
		MyFoodView.onLoadMoreClickListener {

	private SwipeRefreshLayout mySwipeRefreshLayout;
	private ListView mListView;
	private MyGroupAdapter adapter;
	/**
	 * The same list instance is handed to MyGroupAdapter in initViews; getDatas only clears and
	 * refills it and never reassigns the field.
	 */
	private List<Entity> datas = new ArrayList<Entity>();
	private MyFoodView mFoodView;
	private MyActionBar myActionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_listview);
		// initViews must run before initEvents, because initEvents attaches listeners to the views
		// and footer that initViews creates; the first fetch comes last, once the adapter exists.
		initViews();
		initEvents();
		getDatas();
	}

	@Override
	protected void initViews() {
		mFoodView = new MyFoodView(this);
		mListView = (ListView) findViewById(R.id.mListView);
		adapter = new MyGroupAdapter(mApplication, this, datas);
		myActionBar = (MyActionBar) findViewById(R.id.myActionBar);
		myActionBar.setTitle("群组");
		mySwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_container);
		// 设置下拉刷新的按钮的颜色
		mySwipeRefreshLayout.setColorSchemeResources(R.color.comm_1,
				R.color.comm_2, R.color.list_bg, R.color.top_box);
		mListView.setAdapter(adapter);
	}

	@Override
	protected void initEvents() {
		// 加载更多事件
		mFoodView.setOnLoadMoreClickListener(this);
		// 刷新事件
		mySwipeRefreshLayout.setOnRefreshListener(this);
		myActionBar
				.setOnBreakClickListener(new MyActionBar.OnBreakClickListener() {
					@Override
					public void onBreak() {
						AGroupList.this.finish();
					}
				});
		// 设置监听器
		mListView
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The position indexes straight into datas, whose rows are all GroupEntity
						// objects built by getDatas.
						GroupEntity entity=(GroupEntity) datas.get(position);
						Bundle bundle=new Bundle();
						bundle.putString("title",entity.getGroupName());
						bundle.putString("flockID", entity.getGroupid());
						bundle.putString("type", "2");
						startActivity(ActivityGroupChat.class,bundle);
					}
				});
	}

	/************************** 加载数据方法 ***********************************************/
	@Override
	public void onRefresh() {
		// The spinner is stopped at once, and the list only changes later, when the response
		// arrives.
		mySwipeRefreshLayout.setRefreshing(false);
		mySwipeRefreshLayout.setEnabled(true);
		getDatas();
	}

	@Override
	public void LoadMore() {
		mySwipeRefreshLayout.setRefreshing(false);
		mySwipeRefreshLayout.setEnabled(true);
		mFoodView.loadOver(false);
	}

	/************************** 数据获取 ***********************************************/
	public void getDatas() {
		// The request goes out only when Utils.checkIsLoading returns true; otherwise the method
		// does nothing.
		boolean isLoad = Utils.checkIsLoading(mApplication, this);
		if (isLoad) {
			AjaxParams params = new AjaxParams();
			params.put("f", "142");
			params.put("phone", mApplication.user.getPhone());
			FinalHttp finalLogin = new FinalHttp();
			finalLogin
					.post("http://203.0.113.10:9000/driving/serviceController.do?action&",
							params, new AjaxCallBack<Object>() {
								@Override
								public void onFailure(Throwable t,
										int errorNo, String strMsg) {
									super.onFailure(t, errorNo, strMsg);
								}

								@Override
								public void onSuccess(Object t) {
									try {
										// The response text must be a JSON array, and each element
										// must carry all ten string keys, since getString throws
										// JSONException for a missing key.
										JSONArray array=new JSONArray(t.toString());
										// Rows are gathered in a temporary list so that a parse
										// failure leaves datas untouched. For example, if the
										// third object lacks "logo", control jumps to the catch
										// block and the groups already on screen stay.
										List<Entity> list = new ArrayList<Entity>();
										for (int i = 0; i < array.length(); i++) {
											JSONObject object=array.getJSONObject(i);
											String groupid=object.getString("groupid");
											String groupName=object.getString("groupName");
											String logo=object.getString("logo");
											String joins=object.getString("joins");
											String joinPhone=object.getString("joinPhone");
											String joinName=object.getString("joinName");
											String admin=object.getString("admin");
											String adminName=object.getString("adminName");
											String depict=object.getString("depict");
											String times=object.getString("times");
											GroupEntity groupEntity=new GroupEntity(groupid, groupName, logo, joins, joinPhone, joinName, admin, adminName, depict, times);
											list.add(groupEntity);
										}
										// The list is replaced, not appended, so an empty array
										// clears it.
										datas.clear();
										datas.addAll(list);
										adapter.notifyDataSetChanged();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
		}
	}
}
