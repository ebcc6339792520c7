/*
 * Shows a filter dialog for choosing province, city, county and scenic type, fed by a list of
 * place rows fetched over HTTP. The constructor builds the views and starts the request, and a
 * successful response fills listDatas, then calls initProvinceDialog. That method builds the
 * province list and, from it, the city and county lists, each shown in its own SimpleListDialog.
 * Picking an item narrows the lists below it through getCityDatasIndex and getCountyDatasIndex,
 * which share the provinceDatas, cityDatas and countyDatas arrays. The confirm, surrounding and
 * tab buttons report the current texts and a type code to the registered
 * onProvinceAndCitySelectListener, or reload the data.
 */
package com.vellebex.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellebex.BaseDialog;
import com.vellebex.R;
import com.vellebex.adapter.SimpleListDialogAdapter;
import com.vellebex.entity.ScenicCity;
import com.vellebex.util.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchCityDialog extends BaseDialog implements android.view.View.OnClickListener {
	
	/**
	 * Each of these label arrays holds a fixed catch-all entry at index 0, with the distinct
	 * values after it, so list positions line up with array indexes.
	 */
	private String[] provinceDatas;
	private String[] cityDatas;
	private String[] countyDatas;
	private String[] featureDatas;
	/**
	 * Updated whenever the user picks from the matching list.
	 */
	public String strProvince;
	public String strCity;
	public String strCounty;
	
	private LinearLayout locationLayout;
	private LinearLayout setCounty;
	private LinearLayout setProvince;
	private LinearLayout canSelect;
	private LinearLayout spinner_1;
	private LinearLayout spinner_2;
	private LinearLayout spinner_3;
	private LinearLayout spinner_4;
	/**
	 * Place rows from the last response; every list below is derived from it, so it must be filled
	 * before initProvinceDialog runs.
	 */
	private List<ScenicCity> listDatas = new ArrayList<ScenicCity>();
	private Context context;
	private onProvinceAndCitySelectListener citySelectListener;
	private boolean showFeature = false;
	private Button selectTab1,selectTab2,btnAmbitus;
	private View selectTabLine1,selectTabLine2,aLine;
	private EditText inputScenciName;
	private String host;
	/**
	 * Set by getCityDatasIndex: true only when the chosen province has cities, and
	 * getCountyDatasIndex shows county choices only while it is true.
	 */
	private boolean isShowCity = false;
	SimpleListDialog provinceDialog,cityDialog,countyDialog,featureDialog;
	public TextView scenicType,scenicTypeText; 
	public TextView cityDataTextV;
	public  TextView districtDataTextV;
	public  TextView countyDtas;
	
	/**
	 * With a null or empty host the dialog gets no content view, no views and no request, so it
	 * must not be shown in that state.
	 */
	public SearchCityDialog(Context context,boolean showFeature,String host) {
		super(context);
		this.host = host;
		this.context = context;
		this.showFeature = showFeature;
		if (host ==null || host.length()<1) {
			return;
		}
		setTitle("筛选");
		setDialogContentView(R.layout.search_feature_dialog,mParams);
		initViews();
		getCityDatas();
	}

	public void initViews() {
		aLine = findViewById(R.id.aLine);
		locationLayout = (LinearLayout) findViewById(R.id.locationLayout);
		locationLayout.setVisibility(View.VISIBLE);
		inputScenciName = (EditText) findViewById(R.id.inputScenciName);
		selectTabLine1 = findViewById(R.id.selectTabLine1);
		selectTabLine2 = findViewById(R.id.selectTabLine2);
		selectTab1 = (Button) findViewById(R.id.selectTab1);
		selectTab2 = (Button) findViewById(R.id.selectTab2);
		btnAmbitus = (Button) findViewById(R.id.btnAmbitus);
		btnAmbitus.setOnClickListener(this);
		selectTab1.setOnClickListener(this);
		selectTab2.setOnClickListener(this);
		canSelect = (LinearLayout) findViewById(R.id.canSelect);
		setCounty = (LinearLayout) findViewById(R.id.setCounty);
		setProvince = (LinearLayout) findViewById(R.id.setProvince);
		countyDtas = (TextView) findViewById(R.id.countyDtas);
		cityDataTextV = (TextView) findViewById(R.id.cityDatas);
		districtDataTextV = (TextView) findViewById(R.id.districtDatas);
		scenicTypeText = (TextView) findViewById(R.id.scenicTypeText);
		scenicType = (TextView) findViewById(R.id.scenicType);
		spinner_1 = (LinearLayout) findViewById(R.id.spinner_1);
		spinner_2 = (LinearLayout) findViewById(R.id.spinner_2);
		spinner_3 = (LinearLayout) findViewById(R.id.spinner_3);
		spinner_4 = (LinearLayout) findViewById(R.id.spinner_4);
		// The name field, the surrounding button and the extra selection row are visible only for
		// host "4".
		if (host.equals("4")) {
			aLine.setVisibility(View.VISIBLE);
			btnAmbitus.setVisibility(View.VISIBLE);
			canSelect.setVisibility(View.VISIBLE);
			inputScenciName.setVisibility(View.VISIBLE);
		}
		if (showFeature) {
			spinner_4.setVisibility(View.VISIBLE);
			scenicType.setVisibility(View.VISIBLE);
		}
		featureDatas = context.getResources().getStringArray(R.array.feature_sort_second);
		Button btnSure = (Button) findViewById(R.id.btnSure);
		Button btnCancle = (Button) findViewById(R.id.btnCancel);
		btnSure.setOnClickListener(this);
		btnCancle.setOnClickListener(this);
	}
	
	/**
	 * Runs after the response is parsed; with no rows it closes the dialog instead of showing
	 * empty lists. Otherwise it starts every list at its first entry: province 0, then cities of
	 * that entry, then counties of city 0, and builds the feature list.
	 */
	public void initProvinceDialog() {
		if (listDatas.isEmpty()) {
			dismiss();
			return;
		}
		getProvinceDatas();
		provinceDialog = new SimpleListDialog(context);
		provinceDialog.setTitle("选择城市");
		provinceDialog.setTitleLineVisibility(View.GONE);
		provinceDialog.setAdapter(new SimpleListDialogAdapter(context, provinceDatas));
		provinceDialog.setOnSimpleListItemClickListener(new OnSimpleListItemClickListener(0));
		// The spinner gets its click listener only here, once provinceDialog exists, so the
		// spinner can't open a null dialog.
		spinner_1.setOnClickListener(new onClickListener(0));
		TextView text0 = (TextView) spinner_1.getChildAt(0);
		text0.setText(provinceDatas[0]);
		getCityDatasIndex(0);
		initCityDialog(cityDatas);
		getCountyDatasIndex(0);
		initCountyDialog(countyDatas);
		initFeatureDialog();
	}
	
	/**
	 * Collects each row's province, removes duplicates and puts the catch-all label in front. For
	 * rows (A,X), (A,Y), (B,Z) this gives three entries: the label, then A and B in HashSet order,
	 * which is not sorted.
	 */
	public void getProvinceDatas() {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < listDatas.size(); i++) {
			ScenicCity scenicCity = listDatas.get(i);
			String pro = scenicCity.getProvince();
			list.add(pro);
		}
		List<String> newList = removeDuplicate(list);
		provinceDatas = new String[newList.size() + 1];
		provinceDatas[0] = "不限";
		for (int i = 0; i < newList.size(); i++) {
			provinceDatas[i + 1] = newList.get(i);
		}
	}

	/**
	 * index is a position in provinceDatas. Cities whose row province equals that entry are
	 * collected. The catch-all label normally matches no row, so it yields an empty list, and then
	 * both the city and county rows are hidden.
	 */
	public void getCityDatasIndex(int index) {
		List<String> cityList = new ArrayList<String>();
		String province = provinceDatas[index];
		for (int i = 0; i < listDatas.size(); i++) {
			ScenicCity scenicCity = listDatas.get(i);
			String pro = scenicCity.getProvince();
			String ci = scenicCity.getCity();
			if (province.equals(pro)) {
				cityList.add(ci);
			}
		}
			if (cityList.isEmpty()) {
				isShowCity = false;
				setCounty.setVisibility(View.GONE);
				setProvince.setVisibility(View.GONE);
			}else {
				isShowCity = true;
				setCounty.setVisibility(View.VISIBLE);
				setProvince.setVisibility(View.VISIBLE);
				List<String> newList = removeDuplicate(cityList);
				// For province A in the example above, cityDatas becomes the label, then X and Y.
				cityDatas = new String[newList.size() + 1];
				cityDatas[0] = "不限";
				for (int i = 0; i < newList.size(); i++) {
					cityDatas[i + 1] = newList.get(i);
				}
			}
	}
	
		/**
		 * index is a position in cityDatas. Counties of rows whose city equals that entry are
		 * kept, skipping null, empty and the literal text "null".
		 */
		public void getCountyDatasIndex(int index) {
			if (cityDatas!=null) {
				List<String> countyList = new ArrayList<String>();
				String county = cityDatas[index];
				for (int i = 0; i < listDatas.size(); i++) {
					ScenicCity scenicCity = listDatas.get(i);
					String cit = scenicCity.getCity();
					String coun = scenicCity.getCounty();
					if (county != null ) {
					if (county.equals(cit) && coun != null) {
						if (!coun.equals("null") && coun.length() !=0) {
							countyList.add(coun);
						}
					}
				}
			}
				// When the list is empty, countyDatas keeps its earlier contents, and only the
				// row's visibility changes.
				if (countyList.isEmpty()) {
					setCounty.setVisibility(View.GONE);
				} else {
					if (isShowCity) {
						setCounty.setVisibility(View.VISIBLE);
					List<String> newList = removeDuplicate(countyList);
					countyDatas = new String[newList.size() + 1];
					countyDatas[0] = "不限";
					for (int i = 0; i < newList.size(); i++) {
						countyDatas[i + 1] = newList.get(i);
					}
				}
			}
		}
	}

	/**
	 * Changes the list it is given: the list is cleared and refilled from a HashSet, so the order
	 * of the values is lost. The same list is returned.
	 */
	public static List<String> removeDuplicate(List<String> list) {
		HashSet<String> h = new HashSet<String>(list);
		list.clear();
		list.addAll(h);
		return list;
	}
	
	/**
	 * Does nothing for null. Otherwise it replaces the city dialog with a new one and resets the
	 * shown text to the first entry.
	 */
	public void initCityDialog(String[] cityDatas) {
		if (cityDatas!= null) {
			spinner_3.setOnClickListener(new onClickListener(1));
			cityDialog = new SimpleListDialog(context);
			cityDialog.setTitle("选择市区");
			cityDialog.setTitleLineVisibility(View.GONE);
			cityDialog.setAdapter(new SimpleListDialogAdapter(context, cityDatas));
			cityDialog.setOnSimpleListItemClickListener(new OnSimpleListItemClickListener(1));
			TextView textView = (TextView) spinner_3.getChildAt(0);
			textView.setText(cityDatas[0]);
		}
	}
	
	/**
	 * Works like initCityDialog for counties; the spinner keeps its old dialog when countyDatas is
	 * null.
	 */
	public void initCountyDialog(String[] countyDatas) {
		if (countyDatas!= null) {
			spinner_2.setOnClickListener(new onClickListener(2));
			countyDialog = new SimpleListDialog(context);
			countyDialog.setTitle("选择县区");
			countyDialog.setTitleLineVisibility(View.GONE);
			countyDialog.setAdapter(new SimpleListDialogAdapter(context, countyDatas));
			countyDialog.setOnSimpleListItemClickListener(new OnSimpleListItemClickListener(2));
			TextView textView = (TextView) spinner_2.getChildAt(0);
			textView.setText(countyDatas[0]);
		}
	}
	
	/**
	 * Reads featureDatas at call time, so after a tab switch the rebuilt dialog shows the array
	 * that tab chose.
	 */
	public void initFeatureDialog() {
		spinner_4.setOnClickListener(new onClickListener(3));
		TextView text3 = (TextView) spinner_4.getChildAt(0);
		text3.setText(featureDatas[0]);
		featureDialog = new SimpleListDialog(context);
		featureDialog.setTitle("选择景点");
		featureDialog.setTitleLineVisibility(View.GONE);
		featureDialog.setAdapter(new SimpleListDialogAdapter(context, featureDatas));
		featureDialog.setOnSimpleListItemClickListener(new OnSimpleListItemClickListener(3));
		
	}
	
	/**
	 * Clears the old rows, then posts to one of two endpoints, picked by host, with host-specific
	 * parameters. The callback runs later, so listDatas stays empty until it arrives.
	 */
	private void getCityDatas() {
		if (host!=null) {
		listDatas.clear();
			AjaxParams params = new AjaxParams();
			String post="http://203.0.113.10:9000/driving/serviceController.do?action&";
			if (host.equals("4")) {
				params.put("tun", host);
				params.put("page", "1");
				post= "http://203.0.113.10:9000/driving/resourceCotroller.do?mjtxInterface&";
			}else {
				params.put("f", host);
			}
			FinalHttp fh = new FinalHttp();
			// Timeout in milliseconds, here ten seconds; a timeout reaches onFailure and closes
			// the dialog.
			fh.configTimeout(10000);
			fh.post(post, params, new AjaxCallBack<Object>() {
				@Override
				public void onFailure(Throwable t, int errorNo,String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					dismiss();
				}
			@Override
			public void onSuccess(Object o) {
				try {
					JSONArray jsonArray = new JSONArray(o.toString());
					for (int i = 0; i < jsonArray.length(); i++) {
						// Host "16" expects an array of objects with province and city fields.
						// Other hosts expect an array of arrays whose items 0 and 1 are province
						// and city, with item 2 as county except for host "4".
						if (host.equals("16")) {
							JSONObject object = jsonArray.getJSONObject(i);
							String province = object.getString("province");
							String city = object.getString("city");
							listDatas.add(new ScenicCity(province, city, null));
						}else 
						{
							JSONArray array = jsonArray.getJSONArray(i);
							for (int j = 0; j < array.length(); j++) {
								String province = array.getString(0);
								String city = array.getString(1);
								String county=null;
								if (!host.equals("4")) {
									 county = array.getString(2);
								}
								listDatas.add(new ScenicCity(province, city, county));
							}		
						}
					}
					// Builds the lists only after every row is parsed. A JSON error on any item
					// skips this and closes the dialog.
					initProvinceDialog();
				} catch (JSONException e) {
					dismiss();
					e.printStackTrace();
					}
				}
			});
		}
	}
	
	public void setViewINVISIBLE() {
		selectTabLine1.setVisibility(View.INVISIBLE);
		selectTabLine2.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnSure:
			// The shown scenic-type text is turned into an id by a Utils lookup, and which lookup
			// depends on host.
			String secnic = scenicTypeText.getText().toString();
			String id;
			if (host.equals("4")) {
				 id = Utils.getScenicTypeID(secnic);
			}else {
				id = Utils.getScenicTypeID1(secnic);
			}
			String name = inputScenciName.getText().toString();
			// host is rewritten here before it is reported: "4" becomes "-101" when
			// Utils.fomatString accepts the typed name, and "3" becomes "-102".
			if (host.equals("4")&&Utils.fomatString(name)) {
				host = "-101";
			}else if(host.equals("3")){
				host = "-102";
			}
			if (cityDataTextV.getText().toString().equals("不限") && !host.equals("-100")) {
				citySelectListener.onCityClick(host,cityDataTextV.getText().toString(),districtDataTextV.getText().toString(),countyDtas.getText().toString(), name, id);
			}else 
				citySelectListener.onCityClick(host,cityDataTextV.getText().toString(),districtDataTextV.getText().toString(),countyDtas.getText().toString(), name, id);
			dismiss();
			break;
		case R.id.btnCancel:
			dismiss();
			break;
		case R.id.btnAmbitus:
			if (citySelectListener != null) {
				// Reports type "5" for host "4" and "6" for any other, with the current texts and
				// no name or scenic id.
				String st = "5";
				if (!host.equals("4")) {
					st = "6";
				}
				citySelectListener.onCityClick(st,cityDataTextV.getText().toString(),districtDataTextV.getText().toString(),countyDtas.getText().toString(), null, null);
			}
			dismiss();
			break;
			
		// Switching tabs sets host, swaps the feature array and fetches again. The success path
		// then rebuilds every list dialog.
		case R.id.selectTab1:
				host = "4";
				setViewINVISIBLE();
				featureDatas = context.getResources().getStringArray(R.array.feature_sort_second);
				selectTabLine1.setVisibility(View.VISIBLE);
				locationLayout.setVisibility(View.VISIBLE);
				getCityDatas();
			break;
			
		case R.id.selectTab2:
				host = "3";
				setViewINVISIBLE();
				featureDatas = context.getResources().getStringArray(R.array.feature_sort_second1);
				locationLayout.setVisibility(View.VISIBLE);
				selectTabLine2.setVisibility(View.VISIBLE);
				getCityDatas();
				break;
		default:
			break;
		}
		
	}
	
	/**
	 * x picks the list this listener serves: 0 province, 1 city, 2 county, 3 feature. position
	 * indexes the array behind that list.
	 */
	private  class OnSimpleListItemClickListener implements SimpleListDialog.onSimpleListItemClickListener {

		int x;
		
		public OnSimpleListItemClickListener(int x){
			this.x = x;
		}
		
		@Override
		public void onItemClick(int position) {
			switch (x) {
			case 0:
				TextView text = (TextView) spinner_1.getChildAt(0);
				strProvince = provinceDatas[position];
				text.setText(strProvince);
				// A new province rebuilds the city list and starts counties from city index 0.
				// That is usually the catch-all, so the county row is hidden until a city is
				// picked.
				getCityDatasIndex(position);
				initCityDialog(cityDatas);
				getCountyDatasIndex(0);
				initCountyDialog(countyDatas);
				break;
			case 1:
				TextView text1 = (TextView) spinner_3.getChildAt(0);
				text1.setText(cityDatas[position]);
				strCity = cityDatas[position];
				getCountyDatasIndex(position);
				initCountyDialog(countyDatas);
				break;
			case 2:
				TextView text2 = (TextView) spinner_2.getChildAt(0);
				text2.setText(countyDatas[position]);
				strCounty = countyDatas[position];
				break;
			case 3:
				TextView text3 = (TextView) spinner_4.getChildAt(0);
				text3.setText(featureDatas[position]);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * x picks which list dialog a spinner opens, with the same numbering as
	 * OnSimpleListItemClickListener.
	 */
	public class onClickListener implements View.OnClickListener{
		
		int x;
		
		public onClickListener(int x){
			this.x = x;
		}

		@Override
		public void onClick(View v) {
			switch (x) {
			case 0:
				provinceDialog.show();
				break;
			case 1:
				cityDialog.show();
				break;
			case 2:
				countyDialog.show();
				break;
			case 3:
				featureDialog.show();
				break;
			default:
				break;
			}
		}
	}
	
	public void setOnProvinceAndCityClickListener(onProvinceAndCitySelectListener listener2) {
		this.citySelectListener = listener2;
	}
	
	/**
	 * Receives the type code, the texts of the three place fields, the typed name and the scenic
	 * type id.
	 */
	public interface onProvinceAndCitySelectListener {
		void onCityClick(String type, String string, String string2,String string3,String name,String scenicTypeId);
	}
	
}
