/*
 * Lets the user pick a hotel city and returns its name and id to the caller. getDatas posts to a
 * city endpoint and flattens the province and city JSON into entities. It feeds the names to an
 * autocomplete field and builds a sectioned list where each letter with cities gets a header row
 * before them. After the list exists, init waits for the index bar to be measured, splits its
 * height into 26 equal slots and adds letter views whose touch handler scrolls to that letter's
 * section. Taps on header rows do nothing; picking a city row sets RESULT_OK and finishes.
 */
package com.vellebex.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.adapter.HotelSelectCityAdapter;
import com.vellebex.entity.Entity;
import com.vellebex.entity.HotelSelectCityEntity;
import com.vellebex.view.MyActionBar;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AHotelSelectCity extends BaseActivity {
	private MyActionBar myTitleBar;
	private ListView listView;
	private HotelSelectCityAdapter adapter;
	/**
	 * Index letters in display order; their count sets the slot height and the order of sections
	 * in resultList.
	 */
	public String[] str = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private AutoCompleteTextView autoEidt;
	/**
	 * Pixel height of one index slot, set in init and read by getIndexView and the touch handler.
	 */
	public int height;
	public LinearLayout layoutIndex;
	private TextView tv_show;
	/**
	 * Flat list shared with the adapter: each letter's header entry followed by that letter's
	 * cities, so list positions index straight into it.
	 */
	List<Entity> resultList = new ArrayList<Entity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_hotel_select_city);

		initViews();
		initEvents();
		getDatas();
	}

	@Override
	protected void initViews() {
		autoEidt = (AutoCompleteTextView) findViewById(R.id.autoEidt);
		myTitleBar = (MyActionBar) findViewById(R.id.myActionBar);
		myTitleBar.setTitle("选择城市");
		layoutIndex = (LinearLayout) findViewById(R.id.layout);
		layoutIndex.setBackgroundColor(Color.parseColor("#00ffffff"));// 设置背景色
		listView = (ListView) findViewById(R.id.listView1);
		// The bar starts empty; letters are added only after city data arrives and the bar has
		// been measured.
		layoutIndex.removeAllViews();// 清空索引栏
		tv_show = (TextView) findViewById(R.id.tv);
		// Floating letter preview, shown while the index bar is touched.
		tv_show.setVisibility(View.INVISIBLE);
	}

	public void init() {
		// Measured size is only known after layout, so the listener waits for the next pre-draw
		// and removes itself so it runs once. For example, a measured height of 1040 px gives 1040
		// / 26 = 40 px per letter.
		ViewTreeObserver vto = layoutIndex.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				layoutIndex.getViewTreeObserver().removeOnPreDrawListener(this);
				int height2 = layoutIndex.getMeasuredHeight(); // 高
				layoutIndex.getMeasuredWidth(); // 宽

				height = (int) (height2 / (str.length));
				getIndexView();
				return true;
			}
		});

	}

	@Override
	protected void initEvents() {
		autoEidt.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Matches the chosen text against city names because the dropdown adapter holds
				// only names, not ids.
				getCityId(autoEidt.getText().toString());
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HotelSelectCityEntity cityEntity = (HotelSelectCityEntity) resultList.get(position);
				// Header rows carry no name or id, so a click on one is ignored.
				if (cityEntity.isRoot()) {
					return;
				}

				String name = cityEntity.getName();
				String sid = cityEntity.getId();
				Bundle bundle = new Bundle();
				bundle.putString("name", name);
				bundle.putString("id", sid);
				Intent intent = new Intent();
				intent.putExtra("bundle", bundle);
				// Result contract: RESULT_OK with an Intent whose "bundle" extra holds "name" and
				// "id".
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
		myTitleBar.setOnBreakClickListener(new MyActionBar.OnBreakClickListener() {

			@Override
			public void onBreak() {
				finish();
			}
		});
	}

	/**
	 * Names for the autocomplete adapter, rebuilt on each successful load.
	 */
	private static String[] citys;

	public void getCityId(String selectName) {
		if (resultList == null || resultList.isEmpty()) {
			return;
		}
		for (int i = 0; i < resultList.size(); i++) {
			HotelSelectCityEntity cityEntity = (HotelSelectCityEntity) resultList.get(i);
			String name = cityEntity.getName();
			if (!cityEntity.isRoot()) {
				// Matching is by substring: a city counts as a hit when its name appears anywhere
				// in selectName.
				if (selectName.contains(name)) {
					String sid = cityEntity.getId();
					Bundle bundle = new Bundle();
					bundle.putString("name", name);
					bundle.putString("id", sid);
					Intent intent = new Intent();
					intent.putExtra("bundle", bundle);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}
		}
	}

	/**
	 * 获取酒店支持的城市列表
	 */
	public void getDatas() {
		showLoadingDialog();
		FinalHttp fh = new FinalHttp();
		fh.post("http://203.0.113.10:9000/driving/hotelCity.json", new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				String json = t.toString();
				List<Entity> result = resolveHotelSelectCity(json);
				citys = new String[result.size()];
				for (int i = 0; i < result.size(); i++) {
					HotelSelectCityEntity cityEntity = (HotelSelectCityEntity) result.get(i);
					citys[i] = cityEntity.getName();
				}

				ArrayAdapter<String> autoAdapter = new ArrayAdapter<String>(AHotelSelectCity.this, android.R.layout.simple_dropdown_item_1line, citys);

				autoEidt.setAdapter(autoAdapter);
				// Suggestions start after one typed character.
				autoEidt.setThreshold(1);

				// On an empty result the list gets no adapter and the index bar is never built.
				if (result == null || result.isEmpty()) {
					dismissLoadingDialog();
					return;
				}
				// 按首字母分组，每组前插入一个字母标题项
				for (int j = 0; j < str.length; j++) {
					boolean isCan = true;
					for (int i = 0; i < result.size(); i++) {
						HotelSelectCityEntity cityEntity = (HotelSelectCityEntity) result.get(i);
						String index = cityEntity.getPrefixLetter();
						if (str[j].equals(index)) {
							if (isCan) {
								isCan = false;
								// Header entry: only the letter is set, with the root flag true.
								resultList.add(new HotelSelectCityEntity(null, null, null, str[j], true, false));
							}
							resultList.add(cityEntity);
						}
					}
				}

				adapter = new HotelSelectCityAdapter(mApplication, AHotelSelectCity.this, resultList, str);
				listView.setAdapter(adapter);
				// init comes after the adapter is set because the index touch handler reads
				// adapter.getSelector().
				init();
				dismissLoadingDialog();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// On failure only the dialog closes; the list and index bar stay empty.
				super.onFailure(t, errorNo, strMsg);
				dismissLoadingDialog();
			}
		});
	}

	public static List<Entity> resolveHotelSelectCity(String json) {
		List<Entity> list = new ArrayList<Entity>();
		try {
			// A null json gives an empty list; a JSON error returns the cities parsed so far.
			if (json != null) {
				JSONObject object = new JSONObject(json);
				JSONArray provinceList = object.getJSONArray("provinceList");
				for (int i = 0; i < provinceList.length(); i++) {
					JSONObject provinceObject = provinceList.getJSONObject(i);
					JSONArray cityList = provinceObject.getJSONArray("cityList");
					for (int j = 0; j < cityList.length(); j++) {
						JSONObject cityObject = cityList.getJSONObject(j);
						String enName = cityObject.getString("enName");
						String id = cityObject.getString("id");
						String name = cityObject.getString("name");
						String prefixLetter = cityObject.getString("prefixLetter");
						HotelSelectCityEntity cityEntity = new HotelSelectCityEntity(enName, id, name, prefixLetter, false, false);
						list.add(cityEntity);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public void getIndexView() {
		// Every letter gets the same slot height, so a touch's y maps linearly to a letter.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
		for (int i = 0; i < str.length; i++) {
			TextView tv = new TextView(this);
			tv.setLayoutParams(params);
			tv.setText(str[i]);
			tv.setTextSize(12);
			tv.setPadding(10, 0, 10, 0);
			layoutIndex.addView(tv);
			layoutIndex.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					float y = event.getY();
					// With height 40, a touch at y = 130 gives index 3, which is "D"; the range
					// check drops touches above or below the bar.
					int index = (int) (y / height);
					if (index > -1 && index < str.length) { // 防止越界
						String key = str[index];
						// The selector maps a letter to its list position; letters with no cities
						// are absent, so only the preview changes.
						if (adapter.getSelector().containsKey(key)) {
							int pos = adapter.getSelector().get(key);
							// Header views shift adapter positions in the ListView, so their count
							// is added.
							if (listView.getHeaderViewsCount() > 0) {// 有头部视图时需加上其数量
								listView.setSelectionFromTop(pos + listView.getHeaderViewsCount(), 0);
							} else {
								listView.setSelectionFromTop(pos, 0);// 滑动到对应字母的位置
							}
						}
						tv_show.setVisibility(View.VISIBLE);
						tv_show.setText(str[index]);
					}

					// The bar darkens on press and clears on release, which also hides the
					// preview; moves only update the scroll and preview above.
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						layoutIndex.setBackgroundColor(Color.parseColor("#606060"));
						break;

					case MotionEvent.ACTION_UP:
						layoutIndex.setBackgroundColor(Color.parseColor("#00ffffff"));
						tv_show.setVisibility(View.INVISIBLE);
						break;
					}
					return true;
				}
			});
		}
	}
}
