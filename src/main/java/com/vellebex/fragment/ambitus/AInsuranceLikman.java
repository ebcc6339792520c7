/*
 * Shows the logged-in user's saved guarantors and policyholders and lets the user pick one, edit
 * one or delete one. The list is posted for by the user's phone in getLinkmanList, which runs on
 * every onResume and on every pull-to-refresh. A tap returns the chosen InsuranceLinkman to the
 * calling screen and closes this one. A long press opens a two-row dialog: edit opens
 * AInsuranceAddLikman with that entry, and delete posts the entry's id and then reloads the whole
 * list.
 */
package com.vellebex.fragment.ambitus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.activity.LoginActivity;
import com.vellebex.adapter.InsuranceLinkmanAdapter;
import com.vellebex.adapter.SimpleListDialogAdapter;
import com.vellebex.dialog.SimpleListDialog;
import com.vellebex.entity.Entity;
import com.vellebex.entity.InsuranceLinkman;
import com.vellebex.view.MyActionBar;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 周边------------------保险---------担保/投保人列表
 *
 */
public class AInsuranceLikman extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

	private MyActionBar myTitleBar;
	private InsuranceLinkmanAdapter adapter;
	/**
	 * The same list instance is handed to the adapter in initViews, so it is cleared and refilled
	 * in place and never replaced.
	 */
	private List<Entity> datas = new ArrayList<Entity>();
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private ListView mListView;
	/**
	 * Rebuilt on each long press, so it only ever holds the dialog for the latest press.
	 */
	private SimpleListDialog selectTypeDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_listview_selection);
		mApplication.registerActivityList.add(this);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		myTitleBar = (MyActionBar) findViewById(R.id.myActionBar);
		myTitleBar.setTitle("担保、投保人");
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_container);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.comm_1, R.color.comm_2, R.color.list_bg, R.color.top_box);
		mListView = (ListView) findViewById(R.id.mListView);
		adapter = new InsuranceLinkmanAdapter(mApplication, this, datas);
		mListView.setAdapter(adapter);
	}

	@Override
	protected void initEvents() {
		mSwipeRefreshLayout.setOnRefreshListener(this);
		myTitleBar.setOnBreakClickListener(new MyActionBar.OnBreakClickListener() {
			@Override
			public void onBreak() {
				finish();
			}
		});
		myTitleBar.setOnRightButtonClickListener(new MyActionBar.OnRightButtonClickListener() {
			@Override
			public void onClick() {
				startActivity(AInsuranceAddLikman.class);
			}
		}, "添加投、担保人");
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
				// The position indexes datas directly, and the cast holds because getLinkmanList
				// adds only InsuranceLinkman objects.
				InsuranceLinkman linkman = (InsuranceLinkman) datas.get(position);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("linkman", linkman);
				// The linkman sits in a Bundle under "linkman", and that Bundle sits under the
				// extra "content", so the caller must read both keys in turn.
				intent.putExtra("content", bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long itemId) {
				showODialog(position);
				// Returning true consumes the long press, so the plain item click is not also
				// delivered.
				return true;
			}
		});
	}

	// 长按item
	public void showODialog(int position) {
		// The dialog rows are listed in the order edit, delete, which the listener receives as
		// positions 0 and 1.
		selectTypeDialog = new SimpleListDialog(this);
		selectTypeDialog.setTitle("选择被保人与投保人关系");
		selectTypeDialog.setTitleLineVisibility(View.GONE);
		selectTypeDialog.setAdapter(new SimpleListDialogAdapter(this, "编辑", "删除"));
		selectTypeDialog.setOnSimpleListItemClickListener(new OnSimpleListItemClickListener(position));
		selectTypeDialog.show();
	}

	/**
	 * Keeps the list position from the long press, because the dialog callback only reports which
	 * dialog row was chosen.
	 */
	private class OnSimpleListItemClickListener implements SimpleListDialog.onSimpleListItemClickListener {
		int p;

		public OnSimpleListItemClickListener(int position) {
			p = position;
		}

		@Override
		public void onItemClick(int position) {
			InsuranceLinkman linkman = (InsuranceLinkman) datas.get(p);
			String id = linkman.getId();
			// Row 0 passes the linkman under "content" to the edit screen, and row 1 deletes it by
			// its id.
			if (position == 0) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("content", linkman);
				startActivity(AInsuranceAddLikman.class, bundle);
			}else if (position == 1) {
				deleteLinkman(id);
			}
		}
	}

	/**
	 * 保险-----------获得投保人列表
	 */
	public void getLinkmanList() {
		// Without a user, it goes to login and sends no request.
		if (mApplication.user == null) {
			startActivity(LoginActivity.class);
			showShortToast("您还未登录，请登录后重新尝试");
		}else {
			// Results are appended to datas, so clearing first keeps a reload from duplicating
			// entries; the list shows empty while loading.
			datas.clear();
			adapter.notifyDataSetChanged();
			mSwipeRefreshLayout.setRefreshing(true);
			String phone = mApplication.user.getPhone();
			AjaxParams ajaxParams = new AjaxParams();
			ajaxParams.put("f", "11");
			ajaxParams.put("phone", phone);
			
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.post("http://203.0.113.10:9000/driving/aslssCotroller.do?aslssInterface", ajaxParams, new AjaxCallBack<Object>() {

				@Override
				public void onSuccess(Object t) {
					dismissLoadingDialog();
					String str = t.toString();
					// An empty array shows a notice and stops the spinner, and the parsing below
					// then adds nothing.
					if(str.equals("[]")){
						showShortToast("当前无担保、投保人信息。");
						mSwipeRefreshLayout.setRefreshing(false);
					}
					try {
						JSONArray jsonArray = new JSONArray(str);
						// Each object must carry all seven keys, because getString throws on a
						// missing one. The catch then stops the spinner but skips
						// notifyDataSetChanged.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject obj = jsonArray.getJSONObject(i);
							String id = obj.getString("id");
							String name = obj.getString("NAME");
							String sex = obj.getString("GENDER");
							String phone = obj.getString("MOBILE");
							String type = obj.getString("IDTYPE");
							String number = obj.getString("IDNO");
							String email = obj.getString("EMAIL");
							InsuranceLinkman linkman = new InsuranceLinkman(id, name, sex, phone, type, number, email);
							datas.add(linkman);
						}
						adapter.notifyDataSetChanged();
						mSwipeRefreshLayout.setRefreshing(false);
					} catch (JSONException e) {
						mSwipeRefreshLayout.setRefreshing(false);
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					dismissLoadingDialog();
					mSwipeRefreshLayout.setRefreshing(false);
					showShortToast("添加失败");
				}
			});
		}
	}

	/**
	 * 保险-----------删除投保人
	 */
	public void deleteLinkman(String id) {
		// On success the body is only printed, and the list is reloaded from the server instead of
		// removing the row locally.
		showLoadingDialog();
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("f", "13");
		ajaxParams.put("id", id);
		
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post("http://203.0.113.10:9000/driving/aslssCotroller.do?aslssInterface", ajaxParams, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				dismissLoadingDialog();
				String str = t.toString();
				System.out.println("++"+str);
				getLinkmanList();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissLoadingDialog();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This also runs when returning from the add or edit screen, so new or changed entries
		// appear.
		getLinkmanList();
	}

	@Override
	public void onRefresh() {
		getLinkmanList();
	}
	
}
