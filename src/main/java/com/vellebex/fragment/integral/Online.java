/*
 * Shows integral entries whose numeric type matches the type given when the fragment was built.
 * The type is stored in the arguments bundle and read back in onCreateView, so a recreated
 * fragment keeps its filter. initEvents attaches an adapter over an empty list. notifyData then
 * filters the application-wide IntegralList and installs a new adapter. It relies on initEvents
 * having already found the list view.
 */
package com.vellebex.fragment.integral;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.vellebex.BaseFragment;
import com.vellebex.R;
import com.vellebex.adapter.MyIntegralAdapter;
import com.vellebex.entity.Entity;
import com.vellebex.entity.MyIntegral;

import java.util.ArrayList;
import java.util.List;

public class Online extends BaseFragment {
	private ListView mylistView;
	private MyIntegralAdapter adapter;
	private List<Entity> list = new ArrayList<Entity>();
	private List<Entity> datas = new ArrayList<Entity>();
	
	private int types ;
	public Online(){
	}
	/**
	 * The type goes into the arguments bundle because the platform recreates fragments through the
	 * no-argument constructor; onCreateView reads it back from there.
	 */
	public Online(int types){
		this.types = types;
		Bundle args = new Bundle();
		args.putInt("types", types);
		setArguments(args);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_online, container, false);// 关联布局文件;
		types = getArguments().getInt("types");
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	protected void initViews() {
		
	}

	protected void initEvents() {
		mylistView = (ListView) findViewById(R.id.my_list);
		adapter = new MyIntegralAdapter(mApplication, mActivity, datas);
		mylistView.setAdapter(adapter);
	}
	
	public void setAdatper(){
		// Each entry is cast to MyIntegral and its type string is parsed as an int; a non-numeric
		// type throws NumberFormatException. Example: with types 2, only entries whose getTypes()
		// is "2" are kept.
		list = mApplication.IntegralList;
		datas = new ArrayList<Entity>();
		for (int i = 0; i < list.size(); i++) {
			MyIntegral integral = (MyIntegral) list.get(i);
			String type = integral.getTypes();
			if(Integer.parseInt(type)==types){
				datas.add(integral);
			}
		}
		// A fresh adapter is needed because datas now points to a new list that the old adapter
		// does not hold.
		adapter = new MyIntegralAdapter(mApplication, mActivity, datas);
		mylistView.setAdapter(adapter);
	}
	
	public void notifyData(){
		setAdatper();
	}
	
	protected void init() {	
	}

}
