/*
 * Builds a fixed two-level list of interest categories, shows it in an expandable list, and
 * reports which options the user ticked. The constructor fills `datas` through `addItems` before
 * attaching the adapter, so the list has groups from its first layout. `datas` is shared state:
 * the adapter reads it to draw rows, the child-click handler flips the `select` flag on its
 * entries, and `getLikeContent` scans it when the button is pressed. That scan joins the selected
 * ids and names with commas, hands both strings to the listener, and dismisses the dialog.
 */
package com.vellebex.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellebex.BaseDialog;
import com.vellebex.R;
import com.vellebex.entity.LikeChildEntity;
import com.vellebex.entity.LikeEntity;

import java.util.ArrayList;
import java.util.List;

public class SelectLikeDialog extends BaseDialog {
	List<LikeEntity> datas = new ArrayList<LikeEntity>();
	ExpandableListView myExpandableListView;
	SelectLikeAdapter adapter;
	/**
	 * Scratch list that `addItems` replaces before filling each group, so every group keeps its
	 * own child list; the handlers below declare locals of the same name that hide it.
	 */
	List<LikeChildEntity> item = new ArrayList<LikeChildEntity>();
	Button but;
	onSelectLikeContentListener contentListener;
	public SelectLikeDialog(Context context) {
		super(context);
		setDialogContentView(R.layout.dialog_select_like);
		setTitle("兴趣爱好");
		initViews();
		initEvents();
	}
	public void initViews() {
		// Must run before the adapter is attached, because the adapter takes its group and child
		// counts straight from `datas`.
		addItems();
		but= (Button) findViewById(R.id.dialog_generic_btn_button1);
		myExpandableListView= (ExpandableListView) findViewById(R.id.myExpandableListView);
		adapter = new SelectLikeAdapter();
		myExpandableListView.setAdapter(adapter);
		
	}
	public void initEvents() {
		but.setOnClickListener(this);;
		myExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// The entity is changed in place, so the next redraw through `getChildView` picks
				// up the new flag without any copying.
				LikeEntity likeEntity = datas.get(groupPosition);
				List<LikeChildEntity> item = likeEntity.getItems();
				LikeChildEntity childEntity = item.get(childPosition);
				if(childEntity.isSelect()){
					childEntity.setSelect(false);
				}else{
					childEntity.setSelect(true);
				}
				datas.remove(groupPosition);
				datas.add(groupPosition, likeEntity);
				// Redraws the rows so each child's check icon follows its current `select` flag.
				adapter.notifyDataSetChanged();
				// Returning false tells the list that the click was not fully handled, so its
				// default child-click behaviour still runs.
				return false;
			}

		});
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.dialog_generic_btn_button1:
			getLikeContent();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Walks groups in list order and children in list order, so the output follows display order.
	 * For example, ticking 读书 (id 1) and 足球 (id 5) gives "1," and "读书,", then "1,5," and "读书,足球,".
	 * After the trailing comma is cut, the listener receives "1,5" and "读书,足球". With nothing
	 * ticked it receives two empty strings. The dialog closes in every case, with or without a
	 * listener.
	 */
	public void getLikeContent(){
		StringBuffer id=new StringBuffer();
		StringBuffer name=new StringBuffer();
		for (int i = 0; i < datas.size(); i++) {
			LikeEntity likeEntity = datas.get(i);
			List<LikeChildEntity> item = likeEntity.getItems();
			for (int j = 0; j < item.size(); j++) {
				LikeChildEntity childEntity = item.get(j);
				if(childEntity.isSelect()){
					id.append(childEntity.getId()+",");
					name.append(childEntity.getName()+",");
				}
			}
		}
		// Both buffers grow together for each selected child, so they are either both empty or
		// both non-empty.
		if(id.length()>0 && name.length()>0){
			// Drops the single trailing comma that the last appended entry left behind.
			String idd = id.substring(0, id.length()-1);
			String na = name.substring(0, name.length()-1);
			if(contentListener!=null){
				contentListener.onSelect(idd, na);
			}
		}else{
			if(contentListener!=null){
				contentListener.onSelect("", "");
			}
		}
		dismiss();
	}
	/**
	 * Appends to `datas` without clearing it, so a second call would add every group again. Ids
	 * run from 1 to 43 without repeats across groups. Some names repeat in different groups (音乐,
	 * 运动, 休闲), so only the id string tells those options apart.
	 */
	public  void addItems(){
		item = new ArrayList<LikeChildEntity>();
		item.add(new LikeChildEntity("读书", 1, false));
		item.add(new LikeChildEntity("读报", 2, false));
		item.add(new LikeChildEntity("看小说", 3, false));
		datas.add(new LikeEntity("阅读", item));
		
		item = new ArrayList<LikeChildEntity>();
		item.add(new LikeChildEntity("篮球", 4, false));
		item.add(new LikeChildEntity("足球", 5, false));
		datas.add(new LikeEntity("运动", item));
		
		item = new ArrayList<LikeChildEntity>();
		item.add(new LikeChildEntity("中餐", 6, false));
		item.add(new LikeChildEntity("西餐", 7, false));
		datas.add(new LikeEntity("饮食", item));
		
		item = new ArrayList<LikeChildEntity>();
		item.add(new LikeChildEntity("国内旅游", 8, false));
		item.add(new LikeChildEntity("国外旅游", 9, false));
		item.add(new LikeChildEntity("长途旅游", 10, false));
		item.add(new LikeChildEntity("短途旅游", 11, false));
		datas.add(new LikeEntity("旅游", item));
		
		item = new ArrayList<LikeChildEntity>();
		item.add(new LikeChildEntity("流行音乐", 12, false));
		item.add(new LikeChildEntity("古典音乐", 13, false));
		item.add(new LikeChildEntity("摇滚音乐", 14, false));
		item.add(new LikeChildEntity("轻音乐", 15, false));
		datas.add(new LikeEntity("音乐", item));
		
		item = new ArrayList<LikeChildEntity>();
		item.add(new LikeChildEntity("绿茶", 16, false));
		item.add(new LikeChildEntity("红茶", 17, false));
		item.add(new LikeChildEntity("沱茶", 18, false));
		item.add(new LikeChildEntity("乌龙茶", 19, false));
		datas.add(new LikeEntity("饮茶", item));
		
		item = new ArrayList<LikeChildEntity>();
		item.add(new LikeChildEntity("电影", 20, false));
		item.add(new LikeChildEntity("连续剧", 21, false));
		item.add(new LikeChildEntity("短剧", 22, false));
		item.add(new LikeChildEntity("戏剧", 23, false));
		datas.add(new LikeEntity("影视", item));
		
		item = new ArrayList<LikeChildEntity>();
		item.add(new LikeChildEntity("文学", 24, false));
		item.add(new LikeChildEntity("哲学", 25, false));
		item.add(new LikeChildEntity("经济", 26, false));
		item.add(new LikeChildEntity("政治", 27, false));
		datas.add(new LikeEntity("书籍", item));
		
		item = new ArrayList<LikeChildEntity>();
		item.add(new LikeChildEntity("赋诗", 28, false));
		item.add(new LikeChildEntity("书法", 29, false));
		item.add(new LikeChildEntity("音乐", 30, false));
		item.add(new LikeChildEntity("作画", 31, false));
		datas.add(new LikeEntity("业余爱好", item));
		
		item = new ArrayList<LikeChildEntity>();
		item.add(new LikeChildEntity("运动", 32, false));
		item.add(new LikeChildEntity("正式", 33, false));
		item.add(new LikeChildEntity("休闲", 34, false));
		datas.add(new LikeEntity("服饰", item));
		
		item = new ArrayList<LikeChildEntity>();
		item.add(new LikeChildEntity("即时信息（如QQ、YY）", 35, false));
		item.add(new LikeChildEntity("社交网", 36, false));
		item.add(new LikeChildEntity("网络游戏", 37, false));
		datas.add(new LikeEntity("网络", item));
		
		item = new ArrayList<LikeChildEntity>();
		item.add(new LikeChildEntity("俱乐部聚会", 38, false));
		item.add(new LikeChildEntity("健身中心", 39, false));
		datas.add(new LikeEntity("社交", item));
		
		item = new ArrayList<LikeChildEntity>();
		item.add(new LikeChildEntity("逛街", 40, false));
		item.add(new LikeChildEntity("美容", 41, false));
		item.add(new LikeChildEntity("spa", 42, false));
		item.add(new LikeChildEntity("节目录制", 43, false));
		datas.add(new LikeEntity("休闲", item));
		
	}
	/**
	 * Reads `datas` directly on every call, so any change to that list only shows up once
	 * `notifyDataSetChanged` is called.
	 */
	class SelectLikeAdapter extends BaseExpandableListAdapter{

		@Override
		public int getGroupCount() {
			return datas.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			LikeEntity entity = datas.get(groupPosition);
			return entity.getItems().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return datas.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			LikeEntity entity = datas.get(groupPosition);
			List<LikeChildEntity> item = entity.getItems();
			return item.get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			GroupViewHolder holder = null;
			// Inflates a row only when there is no recycled view to reuse; a reused view already
			// carries its holder in its tag.
			if (convertView == null) {
				convertView=LayoutInflater.from(mContext).inflate(R.layout.item_like_group, null);
				holder = new GroupViewHolder();
				holder.mName=(TextView) convertView.findViewById(R.id.likeGroup);
				convertView.setTag(holder);
			} else {
				holder = (GroupViewHolder) convertView.getTag();
			}
			LikeEntity entity = (LikeEntity) getGroup(groupPosition);
			String title = entity.getTitle();
			holder.mName.setText(title);
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ChildViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_like_child, null);
				holder = new ChildViewHolder();
				holder.likeChildIcon=(ImageView) convertView.findViewById(R.id.likeChildIcon);
				// The child layout names its text view `likeGroup`, the same id the group layout
				// uses.
				holder.mName=(TextView) convertView.findViewById(R.id.likeGroup);
				convertView.setTag(holder);
			} else {
				holder = (ChildViewHolder) convertView.getTag();
			}
			LikeChildEntity childEntity = (LikeChildEntity) getChild(groupPosition, childPosition);
			holder.mName.setText(childEntity.getName());
			boolean isSelect = childEntity.isSelect();
			// Both branches set the visibility because a recycled row may still show the icon
			// state of the child it last displayed.
			if(isSelect){
				holder.likeChildIcon.setVisibility(View.VISIBLE);
			}else{
				holder.likeChildIcon.setVisibility(View.GONE);
			}
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		
		
	}
	class GroupViewHolder{
		TextView mName;
	}
	
	class ChildViewHolder{
		TextView mName;
		ImageView likeChildIcon;
	}
	
	/**
	 * Receives the comma-joined ids and names from `getLikeContent`, or two empty strings when
	 * nothing is ticked.
	 */
	public interface onSelectLikeContentListener{
		void onSelect(String id,String name);
	}
	
	/**
	 * Holds one listener at a time; leaving it null is allowed, since every call site checks for
	 * null first.
	 */
	public void setOnSelectLikeContentListener(onSelectLikeContentListener contentListener){
		this.contentListener=contentListener;
	}
}
