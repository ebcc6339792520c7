/*
 * Lists the logged-in user's insurance orders page by page, with pull-to-refresh and a footer view
 * for loading more. getOrderDatas is the single loader. A refresh resets page to 1 and empties the
 * list first, while LoadMore appends the next page. Each parsed reply adds InsuranceOrderEntity
 * rows, advances page and decides whether the footer stays. Tapping a row opens
 * AInsuranceOrderDetails with that order in the bundle.
 */
package com.vellebex.fragment.passport;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.adapter.InsuranceOrderAdapter;
import com.vellebex.adapter.SimpleListDialogAdapter;
import com.vellebex.dialog.SimpleListDialog;
import com.vellebex.dialog.SimpleListDialog.onSimpleListItemClickListener;
import com.vellebex.entity.Entity;
import com.vellebex.entity.InsuranceOrderEntity;
import com.vellebex.view.MyActionBar;
import com.vellebex.view.MyActionBar.OnBreakClickListener;
import com.vellebex.view.MyFoodView;
import com.vellebex.view.MyFoodView.onLoadMoreClickListener;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AInsuranceOrder extends BaseActivity implements
		OnRefreshListener, onLoadMoreClickListener {

	private MyActionBar myActionBar;
	private ListView mListView;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private MyFoodView mFoodView;
	private List<Entity> datas = new ArrayList<Entity>();
	private int page = 1;
	private InsuranceOrderAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_listview);
		initViews();
		initEvents();
		getOrderDatas(false);
	}

	@Override
	protected void initViews() {
		myActionBar = (MyActionBar) findViewById(R.id.myActionBar);
		myActionBar.setTitle("保险订单");
		mFoodView = new MyFoodView(this);
		mFoodView.setOnLoadMoreClickListener(this);
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_container);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.comm_1,
				R.color.comm_2, R.color.list_bg, R.color.top_box);
		mListView = (ListView) findViewById(R.id.mListView);
		adapter = new InsuranceOrderAdapter(mApplication, this, datas);
		// The footer is attached before setAdapter, the order older ListView versions require;
		// getOrderDatas later removes and re-adds it depending on the size of each reply.
		mListView.addFooterView(mFoodView);
		mListView.setAdapter(adapter);
	}

	private SimpleListDialog selectTypeDialog;

	@Override
	protected void initEvents() {
		mSwipeRefreshLayout.setOnRefreshListener(this);
		myActionBar.setOnBreakClickListener(new OnBreakClickListener() {

			@Override
			public void onBreak() {
				finish();
			}
		});
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The bound check skips the footer row, whose position equals datas.size(); taps
				// are also ignored while the operation dialog is showing.
				if (position < datas.size() && (selectTypeDialog == null || !selectTypeDialog.isShowing())) {
					InsuranceOrderEntity orderEntity = (InsuranceOrderEntity) datas.get(position);
					Bundle bundle = new Bundle();
					bundle.putSerializable("content", orderEntity);
					startActivity(AInsuranceOrderDetails.class, bundle);
				}
			}
		});
		mListView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				return false;// 为false下面会继续执行onItemClick
			}
		});
	}

	public void showODialog(int position) {
		selectTypeDialog = new SimpleListDialog(this);
		selectTypeDialog.setTitle("操作");
		selectTypeDialog.setTitleLineVisibility(View.GONE);
		selectTypeDialog.setAdapter(new SimpleListDialogAdapter(this,
				"继续订购", "撤销订单"));
		selectTypeDialog
				.setOnSimpleListItemClickListener(new OnSimpleListItemClickListener(
						position));
		selectTypeDialog.show();
	}

	private class OnSimpleListItemClickListener implements
			onSimpleListItemClickListener {

		int p;

		/**
		 * The row position is captured when the dialog is built; the position passed to
		 * onItemClick is the index of the chosen dialog item, not a row.
		 */
		public OnSimpleListItemClickListener(int position) {
			p = position;
		}

		@Override
		public void onItemClick(int position) {
			InsuranceOrderEntity orderEntity = (InsuranceOrderEntity) datas.get(p);
			orderEntity.getAPPLNO();
		}

	}

	public void setRefreshing() {
		mSwipeRefreshLayout.setRefreshing(true);
		mSwipeRefreshLayout.setEnabled(false);
	}

	/**
	 * Besides unlocking the swipe layout, this tells the footer view that loading has ended.
	 */
	public void setRefeshOver() {
		mFoodView.loadOver(false);
		mSwipeRefreshLayout.setRefreshing(false);
		mSwipeRefreshLayout.setEnabled(true);
	}

	@Override
	public void LoadMore() {
		getOrderDatas(true);
	}

	@Override
	public void onRefresh() {
		page = 1;
		getOrderDatas(false);
	}

	/**
	 * Does nothing when no user is logged in, leaving the refresh state as it was. The caller sets
	 * page first: onRefresh resets it to 1, while LoadMore keeps the value left by the last
	 * successful reply.
	 */
	public void getOrderDatas(final boolean isLoadMore) {
		if (mApplication.user != null) {
			if (!isLoadMore) {
				// The list is cleared and redrawn at once, so the screen empties before the reply
				// arrives.
				datas.clear();
				adapter.notifyDataSetChanged();
			}
			setRefreshing();
			// On a first-page load the footer is taken off, so it comes back only if the reply is
			// a full page.
			if (mListView.getFooterViewsCount() > 0 && page == 1) {
				mListView.removeFooterView(mFoodView);
			}
			AjaxParams params = new AjaxParams();
			params.put("f", "4");
			params.put("page", page + "");
			params.put("userPhone", mApplication.user.getPhone());
			FinalHttp http = new FinalHttp();
			http.post("http://203.0.113.10:9000/driving/aslssCotroller.do?aslssInterface", params,
					new AjaxCallBack<Object>() {

						@Override
						public void onSuccess(Object t) {
							String json = t.toString();
							// Refresh state is reset before parsing, so the spinner stops even
							// when the JSON fails to parse.
							setRefeshOver();
							try {
								JSONArray array = new JSONArray(json);
								for (int i = 0; i < array.length(); i++) {
									JSONObject object = array.getJSONObject(i);
									String id = object.getString("id");
									String status = object.getString("aslssStatus");
									String APPLNO = object.getString("applno");
									String orderno = object.getString("orderno");
									String APPNAME = object.getString("appname");
									String APPLDATE = object.getString("appldate");
									String APPIDNO = object.getString("appidno");
									String APPBIRTH = object.getString("appbirth");
									String APPEMAIL = object.getString("appemail");
									String APPGENDER = object.getString("appgender");
									String APPMOBILE = object.getString("appmobile");
									String appidtype = object.getString("appidtype");
									String VALIDDATE = object.getString("validdate");
									String STATUS = object.getString("status");



									String REMARK = object.getString("remark");
									String PRDCODE = object.getString("prdcode");
									String SUMAMNT = object.getString("sumamnt");
									String sumprem = object.getString("sumprem");
									String INSURDUR = object.getString("insurdur");
									// Each order must contain a nested combo object; topic is the
									// only value read from it.
									JSONObject comboObj = object.getJSONObject("combo");
									String topic = comboObj.getString("topic");

									InsuranceOrderEntity orderEntity = new
											InsuranceOrderEntity(
											id, orderno,status, APPLNO, APPNAME,
											APPLDATE, APPIDNO, APPBIRTH,
											APPEMAIL, APPGENDER, APPMOBILE,
											appidtype,sumprem, VALIDDATE, STATUS, REMARK,
											PRDCODE, SUMAMNT, INSURDUR, topic);
									datas.add(orderEntity);
								}
								// page advances only after a parsed reply, so after a failed
								// request the same page is asked for again.
								page++;
								// Fifteen rows count as a full page. Example: a 15-row reply keeps
								// or adds the footer so the next page can be loaded, while a 9-row
								// reply removes it and ends load-more.
								if (mListView.getFooterViewsCount() == 0
										&& array.length() >= 15) {
									mListView.addFooterView(mFoodView);
								}
								if (array.length() < 15) {
									mListView.removeFooterView(mFoodView);
								}
								adapter.notifyDataSetChanged();
							} catch (JSONException e) {
								setRefeshOver();
								adapter.notifyDataSetChanged();
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							setRefeshOver();
						}
					});
		}
	}
}
