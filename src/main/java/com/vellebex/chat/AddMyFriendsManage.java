/*
 * Shows the "添加" screen, with a back button and entries for adding friends, adding groups and
 * creating a group. onCreate sets the layout, then initViews looks up the views, then initEvents
 * makes this activity their click listener, so initViews must run first or the listeners would be
 * set on null fields. onClick tells the views apart by id: the back button closes the screen and
 * the add-friend entry opens AddMyFriends; ids without a case do nothing.
 */
package com.vellebex.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellebex.BaseActivity;
import com.vellebex.R;

/**
 * 添加(好友、群、创建群)管理界面
 *
 */
public class AddMyFriendsManage extends BaseActivity implements View.OnClickListener{
    /**
     * 顶部标题
     */
    private TextView title;
    /**
     * 顶部返回按钮
     */
    private ImageButton imgBreak;
    /**
     * 添加好友按钮
     */
    LinearLayout addFriends;
    /**
     * 添加群按钮
     */
    LinearLayout addGroups;
    /**
     * 创建群按钮
     */
    LinearLayout CreatGroups;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_add_friends_manage);
        //初始化视图控件
        initViews();
        //初始化控件的一些响应事件
        initEvents();
    }
    @Override
    protected void initViews() {
        //添加好友按钮
        addFriends = (LinearLayout) super.findViewById(R.id.add_friends_addFriends);
        //添加群
        addGroups = (LinearLayout) super.findViewById(R.id.add_friends_addGroups);
        //创建群
        CreatGroups = (LinearLayout) super.findViewById(R.id.add_friends_CreatGroups);
        title = (TextView)super.findViewById(R.id.top_text_middle);
        imgBreak = (ImageButton)super.findViewById(R.id.head_break);
        imgBreak.setVisibility(View.VISIBLE);
        // The title is fixed text and is not read from the intent.
        title.setText("添加");

    }
    @Override
    protected void initEvents() {
        // All four views share this activity as listener, so each one must have its own id for
        // onClick to tell them apart.
        imgBreak.setOnClickListener(this);
        addFriends.setOnClickListener(this);
        addGroups.setOnClickListener(this);
        CreatGroups.setOnClickListener(this);

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回按钮
            case R.id.head_break:
                AddMyFriendsManage.this.finish();
                break;
            //添加好友
            case R.id.add_friends_addFriends:
                startActivity(AddMyFriends.class);
                break;
            default:
                break;
        }

    }
    
}
