/*
 * Lets the user pick a scenic area from a server list, or type a custom name, and returns the
 * choice to the caller as a Bundle under "bundle" with name, id and type. getData posts f=10,
 * parses each item into a WriteScenic, then builds a new GetScenicAdapter with the A–Z letter
 * array. A tap only records the row position; the confirm button then reads the typed text or that
 * position. An A–Z index strip is rebuilt on each window focus change, each letter getting an
 * equal share of its height, and touches on it scroll the list to the letter's first row through
 * the adapter's selector map.
 */
package com.vellebex.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.adapter.GetScenicAdapter;
import com.vellebex.entity.Entity;
import com.vellebex.entity.WriteScenic;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择景区
 */
public class GetScenicActivity extends BaseActivity {
	private ListView listView;
	private GetScenicAdapter adapter;
	public LinearLayout layoutIndex;
	/**
	 * Pixel height of one index letter, set in onWindowFocusChanged and used both to size the
	 * letters and to map touch y to a letter.
	 */
	public int height;
	/**
	 * Array order defines the index order: index 0 is the top letter of the strip.
	 */
	public String[] str = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", 
		"P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	private ImageButton imgBreak;
    public List<Entity> listData = new ArrayList<Entity>();
    private TextView tv_show,title;
    private Button confirm;
    /**
     * -1 means no row has been tapped yet; confirm then refuses to return a list entry.
     */
    private int position = -1;
    private EditText getScenicEd;
    private View line;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_get_scenic_index);
		// A true flag hides the free-text input and its divider, leaving only list selection.
		boolean flag = getIntent().getBooleanExtra("flag", false);
		getScenicEd = (EditText) findViewById(R.id.getScenicEd);
		line = findViewById(R.id.getScenicLine);
		if (flag) {	//隐藏自定义输入
			getScenicEd.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}
		layoutIndex = (LinearLayout) findViewById(R.id.layout);
		// The strip is transparent at rest and turns grey only while touched.
		layoutIndex.setBackgroundColor(Color.parseColor("#00ffffff"));
		listView = (ListView) findViewById(R.id.listView1);
		tv_show = (TextView) findViewById(R.id.tv);
		tv_show.setVisibility(View.INVISIBLE);
		title = (TextView) super.findViewById(R.id.top_text_middle);
		title.setText("选择景区");
		imgBreak = (ImageButton) super.findViewById(R.id.head_break);
		imgBreak.setVisibility(View.VISIBLE);
		confirm = (Button) findViewById(R.id.top_right_but);
		confirm.setVisibility(View.VISIBLE);
		confirm.setText("确定");
		getData();
		imgBreak.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String myScenic = getScenicEd.getText().toString().trim();
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// Typed text wins over any tapped row and is returned with empty id and type.
				if (myScenic.length() > 0) {
					bundle.putString("name", myScenic);
					bundle.putString("id", "");
					bundle.putString("type", "");
					intent.putExtra("bundle", bundle);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					if (position < 0) {	//说明没有选中景区
						showShortToast("请选择景区后再按确定");
					} else {
						// position is the raw ListView index; this list has no header, so it
						// equals the listData index.
						if (listData != null && !listData.isEmpty()) {
							WriteScenic entity = (WriteScenic) listData.get(position);
							bundle.putString("name", entity.getName());
							bundle.putString("id", entity.getId());
							bundle.putString("type", entity.getType());
							intent.putExtra("bundle", bundle);
							setResult(RESULT_OK, intent);
							finish();
						}
					}
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Selection is only recorded here; nothing is returned until confirm is pressed.
				position = arg2;
			}
		});
	}
	
	/**
	 * 获取数据源
	 */
	public void getData() {
		// Clears old rows and notifies any existing adapter before the new request, so the list is
		// empty while loading.
		listData.clear();
		if(adapter != null) {
			adapter.notifyDataSetChanged();
		}
		showLoadingDialog();
		AjaxParams params = new AjaxParams();
		params.put("f", "10");
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(10 * 1000);
		fh.post("http://203.0.113.1:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissLoadingDialog();
			}
			@Override
			public void onSuccess(Object t) {
				String json = t.toString();
				try {
					// A missing key throws partway through, leaving the rows parsed before it in
					// listData.
					JSONArray jsonArray = new JSONArray(json);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						String id = jsonObject.getString("id");
						String name = jsonObject.getString("name");
						String type = jsonObject.getString("type");
						String key = jsonObject.getString("key");
						WriteScenic entity = new WriteScenic(name, id, key, type);
						listData.add(entity);
					}
				} catch (JSONException e) {
					// Execution continues past the catch, so the adapter is still built from
					// whatever rows were parsed.
					dismissLoadingDialog();
					e.printStackTrace();
				}
				// The adapter is only created here, so index touches before the first response
				// find it null and do not scroll.
				adapter = new GetScenicAdapter(mApplication, GetScenicActivity.this, listData, str);
				listView.setAdapter(adapter);
				dismissLoadingDialog();
			}
		});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Integer division splits the strip height over 26 letters, e.g. 520 px / 26 = 20 px per
		// letter.
		height = layoutIndex.getHeight() / str.length;
		getIndexView();
	}
	public void getIndexView() {
		// Focus changes recur, so the old letters are removed before 26 new ones are added.
		layoutIndex.removeAllViews();	//避免重复添加索引
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
		for (int i = 0; i < str.length; i++) {
			final TextView tv = new TextView(this);
			tv.setLayoutParams(params);
			tv.setText(str[i]);
			tv.setPadding(10, 0, 10, 0);
			layoutIndex.addView(tv);
			// Each pass installs the same listener on the whole strip, so the one from the final
			// pass is the one in effect.
			layoutIndex.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					float y = event.getY();
					// Touch y maps to a letter by division: with height 20, y = 45 gives index 2,
					// "C"; touches above or below the strip give an out-of-range index and are
					// ignored.
					int index = (int) (y / height);
					if (index > -1 && index < str.length) {
						String key = str[index];
						// Letters with no rows in the selector map do not scroll, but their letter
						// is still shown in the bubble.
						if (adapter != null && adapter.getSelector().containsKey(key)) {
							int pos = adapter.getSelector().get(key);
							// Header views shift list positions, so their count is added to the
							// adapter position.
							if (listView.getHeaderViewsCount() > 0) {
								listView.setSelectionFromTop(pos + listView.getHeaderViewsCount(), 0);
							} else {
								listView.setSelectionFromTop(pos, 0);
							}
						}
						tv_show.setVisibility(View.VISIBLE);
						tv_show.setText(str[index]);
					}
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						layoutIndex.setBackgroundColor(Color.parseColor("#606060"));
						break;
					case MotionEvent.ACTION_MOVE:
						break;
					case MotionEvent.ACTION_UP:
						layoutIndex.setBackgroundColor(Color.parseColor("#00ffffff"));
						tv_show.setVisibility(View.INVISIBLE);
						break;
					}
					// Returning true consumes the event, so move and up events keep arriving at
					// this listener.
					return true;
				}
			});
		}
	}

	@Override
	protected void initViews() {
		
	}

	@Override
	protected void initEvents() {
		
	}
}
