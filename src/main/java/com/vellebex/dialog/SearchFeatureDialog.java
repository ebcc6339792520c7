/*
 * Lets the user pick a region from a cascade of up to three levels loaded from the server. The
 * constructor lays out three selector rows plus the sure and cancel buttons, then fetches the
 * region table asynchronously. onSuccess fills listDatas and the province array, then cascades
 * selectProvince into selectCity. Each selector row opens a SimpleListDialog whose choice re-runs
 * the cascade below it. Until the response arrives the arrays are null and selector clicks do
 * nothing, while sure still reports the "不限" defaults.
 */
package com.vellebex.dialog;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellebex.BaseDialog;
import com.vellebex.R;
import com.vellebex.adapter.SimpleListDialogAdapter;
import com.vellebex.entity.ScenicCity;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地区选择对话框（省、市、县区）。<br>
 * type 为 3 时取景区地区表（f3，省、市、县区），其它值取导游地区表（f16，只有省、市，不显示县区）。
 * 每一级的第 0 项是“不限”。点“确定”时把选中的文字交给监听器：
 * onCitySelectListener 收到（市，县区），onAllCitySelectListener 收到（市，县区，省）。
 */
public class SearchFeatureDialog extends BaseDialog implements View.OnClickListener {

	private Context context;
	/**
	 * 3 selects the three-level table and shows the county row; any other value selects the
	 * two-level table and hides that row.
	 */
	private int type;
	/**
	 * Holds one ScenicCity per row of the fetched table; the province, city and county arrays are
	 * all derived from it.
	 */
	private List<ScenicCity> listDatas = new ArrayList<ScenicCity>();
	/**
	 * Each array has "不限" at index 0, followed by distinct values in first-seen order; positions
	 * from the pick-list dialog index straight into it.
	 */
	private String[] provinceDatas;
	private String[] cityDatas;
	private String[] countyDatas;
	private LinearLayout spinner_1, spinner_2, spinner_3;
	private LinearLayout setCounty;
	private TextView provinceText, cityText, countyText;
	private onCitySelectListener citySelectListener;
	private onAllCitySelectListener allCitySelectListener;

	public SearchFeatureDialog(Application application, Context context, int type, String title) {
		super(context);
		this.context = context;
		this.type = type;
		setTitle(title);
		setDialogContentView(R.layout.search_feature_dialog1, mParams);
		initViews();
		getCityDatas();
	}

	private void initViews() {
		spinner_1 = (LinearLayout) findViewById(R.id.spinner_1);
		spinner_3 = (LinearLayout) findViewById(R.id.spinner_3);
		spinner_2 = (LinearLayout) findViewById(R.id.spinner_2);
		setCounty = (LinearLayout) findViewById(R.id.setCounty);
		provinceText = (TextView) spinner_1.getChildAt(0);
		// The city text sits in spinner_3 and the county text in spinner_2, and the click handler
		// below uses the same pairing.
		cityText = (TextView) spinner_3.getChildAt(0);
		countyText = (TextView) spinner_2.getChildAt(0);
		provinceText.setText("不限");
		cityText.setText("不限");
		countyText.setText("不限");
		// The county row is hidden for two-level tables, but its text still defaults to "不限" and
		// is still reported on sure.
		if (type != 3) {
			setCounty.setVisibility(View.GONE);
		}
		spinner_1.setOnClickListener(this);
		spinner_3.setOnClickListener(this);
		spinner_2.setOnClickListener(this);
		Button btnSure = (Button) findViewById(R.id.btnSure);
		Button btnCancel = (Button) findViewById(R.id.btnCancel);
		btnSure.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	/**
	 * 获取地区表：f3 每行是 ["省","市","县区"]，f16 每行是 {"province","city"}。
	 */
	private void getCityDatas() {
		AjaxParams params = new AjaxParams();
		// The request code follows type: "3" for the three-level table and "16" otherwise. The
		// call times out after 10 seconds.
		params.put("f", type == 3 ? "3" : "16");
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(10000);
		fh.post("http://203.0.113.10:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(Object o) {
				// The list is cleared first, so a repeated response replaces the rows instead of
				// appending to them.
				listDatas.clear();
				// Rows parsed before a JSONException stay in listDatas, so a malformed row cuts
				// the table short and the dialog is built from what was read.
				try {
					JSONArray jsonArray = new JSONArray(o.toString());
					for (int i = 0; i < jsonArray.length(); i++) {
						if (type == 3) {
							JSONArray array = jsonArray.getJSONArray(i);
							listDatas.add(new ScenicCity(array.getString(0), array.getString(1), array.getString(2)));
						} else {
							JSONObject object = jsonArray.getJSONObject(i);
							// Two-level rows carry no county, so selectCity finds no counties for
							// them and the county list stays just "不限".
							listDatas.add(new ScenicCity(object.getString("province"), object.getString("city"), null));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				provinceDatas = toArray(getProvinceList());
				// Starting at index 0 sets every level to "不限". Unless a row's province is
				// literally that text, the city and county lists then hold only "不限" as well.
				selectProvince(0);
			}
		});
	}

	/**
	 * Collects distinct provinces in order of first appearance; for example, rows A, A, B give [A,
	 * B].
	 */
	private List<String> getProvinceList() {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < listDatas.size(); i++) {
			String pro = listDatas.get(i).getProvince();
			if (!list.contains(pro)) {
				list.add(pro);
			}
		}
		return list;
	}

	/** 第 0 项为“不限” */
	private static String[] toArray(List<String> list) {
		// For example, [A, B] becomes ["不限", A, B], and an empty list gives just ["不限"], so index
		// 0 is always valid.
		String[] arr = new String[list.size() + 1];
		arr[0] = "不限";
		for (int i = 0; i < list.size(); i++) {
			arr[i + 1] = list.get(i);
		}
		return arr;
	}

	/**
	 * Picking a province rebuilds the city list from that province's rows and resets city and
	 * county to "不限". For example, rows (A,X,P), (A,X,Q), (A,Y,"") with index 1 = A give the
	 * cities ["不限", X, Y].
	 */
	private void selectProvince(int index) {
		provinceText.setText(provinceDatas[index]);
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < listDatas.size(); i++) {
			ScenicCity scenicCity = listDatas.get(i);
			if (scenicCity.getProvince().equals(provinceDatas[index]) && !list.contains(scenicCity.getCity())) {
				list.add(scenicCity.getCity());
			}
		}
		cityDatas = toArray(list);
		selectCity(0);
	}

	private void selectCity(int index) {
		cityText.setText(cityDatas[index]);
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < listDatas.size(); i++) {
			ScenicCity scenicCity = listDatas.get(i);
			String county = scenicCity.getCounty();
			// Skips null, the text "null" and empty counties. With the rows above, city X gives
			// the counties ["不限", P, Q] and city Y gives ["不限"].
			if (scenicCity.getCity().equals(cityDatas[index]) && county != null && !county.equals("null")
					&& county.length() != 0 && !list.contains(county)) {
				list.add(county);
			}
		}
		countyDatas = toArray(list);
		// The county is reset to index 0 directly, since no lower level depends on it.
		countyText.setText(countyDatas[0]);
	}

	/**
	 * level tells the click handler which cascade step to run: 0 for province, 1 for city, 2 for
	 * county only.
	 */
	private void showListDialog(String title, String[] datas, final int level) {
		SimpleListDialog dialog = new SimpleListDialog(context);
		dialog.setTitle(title);
		dialog.setTitleLineVisibility(View.GONE);
		dialog.setAdapter(new SimpleListDialogAdapter(context, datas));
		dialog.setOnSimpleListItemClickListener(new SimpleListDialog.onSimpleListItemClickListener() {
			@Override
			public void onItemClick(int position) {
				switch (level) {
				case 0:
					selectProvince(position);
					break;
				case 1:
					selectCity(position);
					break;
				case 2:
					// County is the last level, so picking one only updates its text.
					countyText.setText(countyDatas[position]);
					break;
				}
			}
		});
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.spinner_1:
			if (provinceDatas != null) {
				showListDialog("选择省份", provinceDatas, 0);
			}
			break;
		case R.id.spinner_3:
			if (cityDatas != null) {
				showListDialog("选择城市", cityDatas, 1);
			}
			break;
		case R.id.spinner_2:
			if (countyDatas != null) {
				showListDialog("选择县区", countyDatas, 2);
			}
			break;
		case R.id.btnSure:
			// The chosen values are read back from the TextViews, so levels left unpicked arrive
			// as "不限".
			String city = cityText.getText().toString();
			String county = countyText.getText().toString();
			// Both listeners may be set, and both are called before the dialog closes, the
			// city-and-county one first.
			if (citySelectListener != null) {
				citySelectListener.onCityClick(city, county);
			}
			if (allCitySelectListener != null) {
				allCitySelectListener.onCityClick(city, county, provinceText.getText().toString());
			}
			dismiss();
			break;
		case R.id.btnCancel:
			dismiss();
			break;
		default:
			break;
		}
	}

	public void setOnCityClickListener(onCitySelectListener listener) {
		this.citySelectListener = listener;
	}

	public void setOnAllCityClickListener(onAllCitySelectListener listener) {
		this.allCitySelectListener = listener;
	}

	public interface onCitySelectListener {
		/** 市和县区的文字，未选时为“不限” */
		void onCityClick(String city, String county);
	}

	public interface onAllCitySelectListener {
		/** 市、县区和省的文字，未选时为“不限” */
		void onCityClick(String city, String county, String province);
	}
}
