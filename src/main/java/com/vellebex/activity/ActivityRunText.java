/*
 * Shows every announcement held in the application's shared announcement list as a scrolling list,
 * each row giving title, time and content. onCreate inflates the layout, then initViews binds the
 * action bar and hands the shared list to a RunTextAdapter. initEvents makes the action bar's back
 * control close the screen. The adapter reads the list each time a row is drawn, so rows show
 * whatever the list holds at that moment.
 */
package com.vellebex.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.vellebex.BaseActivity;
import com.vellebex.BaseApplication;
import com.vellebex.BaseObjectListAdapter;
import com.vellebex.R;
import com.vellebex.entity.Entity;
import com.vellebex.entity.RunText;
import com.vellebex.view.MyActionBar;

import java.util.List;

/**
 * 公告列表：点击首页滚动公告后打开，列出 ActivityNotice 取到的全部公告
 * （mApplication.listRunText，f76）：标题、时间、内容。
 */
public class ActivityRunText extends BaseActivity {

	private MyActionBar myActionBar;
	private ListView mListView;
	private RunTextAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_run_text);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		myActionBar = (MyActionBar) findViewById(R.id.myActionBar);
		myActionBar.setTitle("公告");
		mListView = (ListView) findViewById(R.id.mListView);
		// The adapter is given the application's list object itself, so that list must be filled
		// before this screen opens; an empty list gives an empty view.
		adapter = new RunTextAdapter(mApplication, this, mApplication.listRunText);
		mListView.setAdapter(adapter);
	}

	@Override
	protected void initEvents() {
		myActionBar.setOnBreakClickListener(new MyActionBar.OnBreakClickListener() {

			@Override
			public void onBreak() {
				finish();
			}
		});
	}

	/**
	 * Caches the three row TextViews in the row's tag so that a recycled row skips the
	 * findViewById lookups.
	 */
	class ViewHolder {
		TextView title;
		TextView times;
		TextView content;
	}

	/**
	 * Binds one RunText per row, inflating a row only when the list has none to recycle.
	 */
	class RunTextAdapter extends BaseObjectListAdapter {

		public RunTextAdapter(BaseApplication application, Context context,
				List<? extends Entity> datas) {
			super(application, context, datas);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_run_text, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.runTextTitle);
				holder.times = (TextView) convertView.findViewById(R.id.runTextTime);
				holder.content = (TextView) convertView.findViewById(R.id.runTextContent);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Every item must be a RunText; any other Entity here throws ClassCastException.
			RunText runText = (RunText) mDatas.get(position);
			// color 为 "null" 时不显示，和滚动公告的拼接方式一致
			String color = runText.getColor();
			// For example, color "red" with title "Sale" gives "red\tSale", while color "null"
			// gives just "Sale".
			holder.title.setText((color.equals("null") ? "" : (color + "\t")) + runText.getTitle());
			holder.times.setText(runText.getTimes());
			holder.content.setText(runText.getContent());
			return convertView;
		}
	}
}
