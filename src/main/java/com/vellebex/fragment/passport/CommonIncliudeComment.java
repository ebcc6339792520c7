/*
 * Builds a comment block whose header shows an icon, a name and two underlined counts taken from a
 * CommentEntity, with a list below it. The list holds blank Entity placeholders, and their number
 * is the chosen count. Clicking the header or either count toggles the list. When it opens, it is
 * refilled with yes+no, yes or no placeholders. The constructor must run initViews before
 * initEvents and setDatas, because both use the views that initViews looks up.
 */
package com.vellebex.fragment.passport;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellebex.BaseApplication;
import com.vellebex.R;
import com.vellebex.adapter.MyCommentAdapter1;
import com.vellebex.entity.CommentEntity;
import com.vellebex.entity.Entity;
import com.vellebex.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class CommonIncliudeComment implements View.OnClickListener{
	private View includeView;
	private LinearLayout layout;
	private ImageView commentIcon;
	private TextView commentName,commentYes,commentNo;
	private MyListView listView;
	/**
	 * Flipped on every click, so while the list is open any of the three views hides it, whichever
	 * was opened.
	 */
	private boolean isShow = false;
	MyCommentAdapter1 adapter;
	List<Entity> datas = new ArrayList<Entity>();
	/**
	 * Cached by setDatas so that onClick can refill the list without the entity.
	 */
	int yes = 0, no = 0;
	BaseApplication application;
	Context mContext;
	public CommonIncliudeComment(BaseApplication application,Context context,CommentEntity commentEntity) {
		this.application = application;
		mContext = context;
		// Inflated with no parent; the caller attaches it through getView.
		includeView = LayoutInflater.from(context).inflate(R.layout.include_my_comment, null);
		 	initViews();
		 	initEvents();
		 	setDatas(commentEntity);
	}
	public void initViews() {
		layout = (LinearLayout) includeView.findViewById(R.id.layout);
		commentIcon = (ImageView) includeView.findViewById(R.id.commentIcon);
		commentName = (TextView) includeView.findViewById(R.id.commentName);
		commentYes = (TextView) includeView.findViewById(R.id.commentYes);
		commentNo = (TextView) includeView.findViewById(R.id.commentNo);
		listView = (MyListView) includeView.findViewById(R.id.mListView);
		commentYes.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        commentNo.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	}
	public void setDatas(CommentEntity commentEntity){
		// getIdentifier returns 0 when no drawable has that name.
		int icon = mContext.getResources().getIdentifier(commentEntity.getIcon(), "drawable", mContext.getPackageName());
		commentIcon.setImageResource(icon);
		commentName.setText(commentEntity.getName());
		// parseInt throws NumberFormatException if the count text is not an integer.
		yes =  Integer.parseInt(commentEntity.getYesNum());
		no =  Integer.parseInt(commentEntity.getNoNum());
		// On the first call the adapter is still null, so add creates and sets one; the next lines
		// then set a fresh adapter over the same datas list.
		add(yes + no);
		commentYes.setText("已点评" + yes);
		commentNo.setText("未点评" + no);
		adapter = new MyCommentAdapter1( application, mContext, datas);
		listView.setAdapter(adapter);
	}
	/**
	 * Rebuilds datas in place with x empty entries (x=3 gives three, x<=0 leaves it empty), so the
	 * adapter that shares the list only needs a notify.
	 */
	public void add(int x){
		datas.clear();
		for (int i = 0; i < x; i++) {
			datas.add(new Entity());
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}else {
			adapter = new MyCommentAdapter1( application, mContext, datas);
			listView.setAdapter(adapter);
		}
	}
	public void initEvents() {
		layout.setOnClickListener(this);
		commentYes.setOnClickListener(this);
		commentNo.setOnClickListener(this);
	}
	public void notifyDataSetChanged() {
		if (adapter != null){
			adapter.notifyDataSetChanged();
		}
	}
	public View getView() {
		return includeView;
	}
	@Override
	public void onClick(View v) {
		if (isShow) {
			isShow = false;
			listView.setVisibility(View.GONE);
		}else {
			isShow = true;
			listView.setVisibility(View.VISIBLE);
			switch (v.getId()) {
			case R.id.layout:
				add(yes+ no);
				break;
			case R.id.commentYes:
				add(yes);
				break;
			case R.id.commentNo:
				add(no);
				break;
			}
			}
		}
	}
