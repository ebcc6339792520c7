/*
 * Shows the locally stored message list and reloads it from DatabaseOperation on resume, on
 * pull-to-refresh and whenever a "msg.update.receiver" broadcast arrives. Each reload replaces
 * listMessages and posts to handler, which builds a fresh adapter and ends the refresh animation.
 * A tap routes by the row's type to a friend or group dialog, group chat, the notice list or a
 * one-to-one chat. A long press stores the row's phone, type and state in fields that the
 * options-dialog callback later reads to pick a delete path, and the confirming MessageDialog
 * reports its buttons back to onClick.
 */
package com.vellebex.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.adapter.MyChatAMessagedapter;
import com.vellebex.adapter.SimpleListDialogAdapter;
import com.vellebex.db.DatabaseOperation;
import com.vellebex.dialog.AddFriendsDialog;
import com.vellebex.dialog.MessageDialog;
import com.vellebex.dialog.SimpleListDialog;
import com.vellebex.entity.MyMessages;
import com.vellebex.util.ServiceUtils;
import com.vellebex.util.Utils;
import com.vellebex.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息
 */
public class ActivityMyMessages extends BaseActivity implements
		View.OnClickListener, RefreshListView.OnRefreshListener,
		RefreshListView.OnCancelListener {

	private MyChatAMessagedapter adapter;

	/**
	 * Rows shown by the list, replaced wholesale by getDatas; list position p reads index p - 1.
	 */
	public List<MyMessages> listMessages = new ArrayList<MyMessages>();

	public List<MyMessages> listMessagesAddFriends = new ArrayList<MyMessages>();

	public List<MyMessages> listMessagesSystem = new ArrayList<MyMessages>();

	private ImageView goBreak;

	private TextView title;

	private RefreshListView listView;

	/**
	 * Registered in onCreate and unregistered in exit, which both the back arrow and the back key
	 * go through.
	 */
	ChatUpdateReceiver receiver;

	private MessageDialog dialog;

    private ServiceUtils utils;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.refresh_listview_have_line);
		
		receiver = new ChatUpdateReceiver();
		utils = new ServiceUtils(this, mApplication);
		IntentFilter filter = new IntentFilter();
		filter.addAction("msg.update.receiver");
		registerReceiver(receiver, filter);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		goBreak = (ImageView) findViewById(R.id.head_break);
		listView = (RefreshListView) findViewById(R.id.refresh_list);
		title = (TextView) super.findViewById(R.id.top_text_middle);
		title.setText("我的消息");
		goBreak.setOnClickListener(this);
		goBreak.setVisibility(View.VISIBLE);
		findViewById(R.id.top_right_but).setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list is reloaded first, so the screen is current before any notification detail is
		// opened.
		getDatas();
		Intent intent = new Intent(
				"com.vellebex.fragment.service.MsgReceiverService");
		// Setting the package makes the action-based service intent resolve only inside this app,
		// which Android requires before startService accepts an intent that names no component.
		intent.setPackage(getPackageName());
		startService(intent);
		intent.setPackage(getPackageName());
		// An empty broadcast carrying only the RECEIVED action.
		Intent i = new Intent();
		i.setAction("com.farsunset.cim.message.RECEIVED");
		sendBroadcast(i);

        // Acts on a pending notification recorded on the application object; each branch calls
        // ServiceUtils only when Utils.fomatString(mApplication.id) returns true.
        if(mApplication.notificationType == 1) {//收到留言提醒
            if(Utils.fomatString(mApplication.id)){
                utils.getMessageDate(mApplication.id);
            }
        } else if(mApplication.notificationType == 3) {//收到行程提醒
            if(Utils.fomatString(mApplication.id)){
                utils.getTravelDetails(mApplication.id);
            }
        } else if(mApplication.notificationType == 2) {//收到游记提醒
            if(Utils.fomatString(mApplication.id)){
                utils.getTravelNoteDetails(mApplication.id);
            }
        } else if(mApplication.notificationType == 4) {
            if(Utils.fomatString(mApplication.id)){
                utils.getTogetherExamineList(mApplication.id);
            }
        }

        // Clearing the id and type means the next onResume does not open the same notification
        // again.
        mApplication.id = null;
        mApplication.notificationType = 0;
	}

	/**
	 * If the database read throws, the previous list stays, but the handler still rebuilds the
	 * adapter and completes the refresh.
	 */
	public void getDatas() {
		try {
			listMessages = DatabaseOperation.getDatabase(this)
					.getMyMessagesDatas();
		} catch (Exception e) {
			e.printStackTrace();
		}
		handler.sendEmptyMessage(0);
	}

	@Override
	protected void initEvents() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				// The long-press listener returns false, so a long press can also deliver an item
				// click; this check keeps a tap from acting while the options dialog built there
				// is showing.
				if (setTimeDialog == null || !setTimeDialog.isShowing()) {
					// Assumes the row root is a RelativeLayout whose first child is a
					// RelativeLayout holding the status TextView at child index 5; another row
					// layout would throw ClassCastException here.
					RelativeLayout relativeLayout = (RelativeLayout) view;
					RelativeLayout relativeLayout1 = (RelativeLayout) relativeLayout
							.getChildAt(0);
					final TextView tv = (TextView) relativeLayout1
							.getChildAt(5);
					// Row 0 has no entry in listMessages; for example, position 3 opens
					// listMessages.get(2).
					if (position >= 1) {
						MyMessages myMessages = listMessages.get(position - 1);
						final String phone = myMessages.getPhone();
						final String name = myMessages.getUname();
						String img = Utils.getStrings(myMessages.getAvatar());
						final String type = myMessages.getType();
						// Only type "1" with exactly this state opens the verification dialog;
						// type "1" with any other state falls through to the normal chat branch.
						if (type.equals("1") && myMessages.getState().equals("好友验证")) {// 好友 是验证
							AddFriendsDialog dialog = new AddFriendsDialog(
									mApplication, ActivityMyMessages.this,
									phone, name, img, true, myMessages);
							dialog.show();
							dialog.setOnStateListener(new AddFriendsDialog.onStateListener() {

								@Override
								public void onState(String state2) {
									// The new state is shown in the row at once, the record is
									// updated by phone, and the list is then reloaded from the
									// database.
									tv.setText(state2);
									try {
										DatabaseOperation.getDatabase(
												ActivityMyMessages.this)
												.updataMyMessages(phone);
									} catch (Exception e) {
										e.printStackTrace();
									}
									getDatas();
								}
							});
						} else if (type.equals("6")) {// 群组消息
							gotoGroupChat(phone, name);
						} else if (type.equals("9")) {// 加入群组
							AddFriendsDialog dialog = new AddFriendsDialog(
									mApplication, ActivityMyMessages.this,
									phone, name, img, false, myMessages);
							dialog.show();
							dialog.setOnStateListener(new AddFriendsDialog.onStateListener() {

								@Override
								public void onState(String state2) {
									tv.setText(state2);
									getDatas();
								}
							});

						} else if (type.equals("10") || type.contains("100")) {// 群组消息推送
							startActivity(ActivityMyMessagesInform.class);

						} else {// 正常聊天
							gotoChat(phone, name, type);
						}
					}
				}
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position > 0) {
					MyMessages myMessages = listMessages.get(position - 1);
					// Each long press overwrites these three fields, and the dialog callback reads
					// whichever row was pressed last.
					rphone = myMessages.getPhone();
					type = myMessages.getType();
					state = myMessages.getState();
					setTimeDialog = new SimpleListDialog(ActivityMyMessages.this);
					setTimeDialog.setTitle(myMessages.getUname());
					setTimeDialog.setTitleLineVisibility(View.GONE);
					setTimeDialog.setAdapter(new SimpleListDialogAdapter(
							ActivityMyMessages.this, operation));
					setTimeDialog
							.setOnSimpleListItemClickListener(new OnSimpleListItemClickListener());
					setTimeDialog.show();
				}
				// Returning false leaves the event unconsumed, which is why onItemClick checks
				// setTimeDialog.
				return false;
			}
		});
		listView.setOnRefreshListener(this);
		listView.setOnCancelListener(this);
	}

	/**
	 * position is the index of the chosen dialog option, not a list row, and rphone is the phone
	 * saved by the last long press.
	 */
	public void deleteMsg(int position) {
		try {
			DatabaseOperation.getDatabase(ActivityMyMessages.this)
					.deleteMyMessages(position, rphone);
		} catch (Exception e) {
			e.printStackTrace();
		}
		getDatas();
	}

	/**
	 * The stored unread count for this peer is cleared before the chat opens; a database failure
	 * is logged and the chat still opens.
	 */
	public void gotoChat(String rphone, String uname, String type) {
		try {
			DatabaseOperation.getDatabase(this)
					.setMessageSizeNone(rphone);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Bundle bundle = new Bundle();
		bundle.putString("title", uname);
		bundle.putString("phone", rphone);
		bundle.putString("type", type);
		startActivity(ActivityMyChat.class, bundle);
	}
	
	/**
	 * The row's phone value is passed as the group id under "flockID", with type fixed to "2".
	 */
	public void gotoGroupChat(String rphone, String uname) {
		try {
			DatabaseOperation.getDatabase(this)
					.setMessageSizeNone(rphone);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Bundle bundle = new Bundle();
		bundle.putString("title", uname);
		bundle.putString("flockID", rphone);
		bundle.putString("type", "2");
		startActivity(ActivityGroupChat.class, bundle);
	}
	
	/**
	 * A new adapter is built on every reload instead of changing the old one, so the list always
	 * shows the current listMessages.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			adapter = new MyChatAMessagedapter(mApplication,
					ActivityMyMessages.this, ActivityMyMessages.this,
					listMessages);
			listView.setAdapter(adapter);
			listView.onRefreshComplete();
		}
	};

	SimpleListDialog setTimeDialog;
	/**
	 * Option 0 deletes at once; option 1 first asks for confirmation through MessageDialog.
	 */
	private String[] operation = new String[] { "删除记录", "删除关于TA的全部消息" };

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_break:// 返回
			exit();
			break;
		case R.id.top_right_but:
			startActivity(AddMyFriendsManage.class);
			break;
		// Confirm button of the MessageDialog: a loading dialog shows for 500 ms, then
		// deleteMsg(1) runs with the phone saved by the long press.
		case R.id.dialog_generic_btn_button1:// 确定
			showLoadingDialog();
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					deleteMsg(1);
					dialog.dismiss();
					dismissLoadingDialog();
				}
			}, 500);
			break;
		case R.id.dialog_generic_btn_button2:// 取消
			dialog.dismiss();
			break;
		default:
			break;
		}
	}
	
	private class OnSimpleListItemClickListener implements
			SimpleListDialog.onSimpleListItemClickListener {//回调
		@Override
		public void onItemClick(int position) {
			// Index 1 only opens the confirm dialog; the delete itself runs from onClick.
			if (position == 1) {
				dialog = new MessageDialog(ActivityMyMessages.this, "操作",
						"删除聊天记录？", "确定", "取消", true, true, false,
						ActivityMyMessages.this);
				dialog.show();
			} else {
				// Group types "10" and "9" delete through deleteMyMessageGroupExitMessage with the
				// saved type and state; every other case, including a null type or state, goes to
				// deleteMsg.
				if (type != null && state != null) {
					if (type.equals("10") || type.equals("9")) {// 删除群消息
						try {
							DatabaseOperation.getDatabase(
									ActivityMyMessages.this)
									.deleteMyMessageGroupExitMessage(rphone,
											type, state);
						} catch (Exception e) {
							e.printStackTrace();
						}
						getDatas();
					} else {// 其他
						deleteMsg(position);
					}
				} else {
					deleteMsg(position);
				}
			}
		}
	}

	public void exit() {
		try {
			// unregisterReceiver throws IllegalArgumentException when the receiver is no longer
			// registered, for example on a second exit, so the exception is swallowed.
			unregisterReceiver(receiver);
		} catch (Exception e) {

		}
		// The application-wide message count is reset to 0 before the screen closes.
		mApplication.messageSize = 0;
		finish();
	}

	@Override
	public void onBackPressed() {
		exit();
	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onRefresh() {
		getDatas();
	}

	@Override
	public void onLoadMore() {

	}

	private String rphone;
	private String type, state;

	public class ChatUpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Every update broadcast triggers a full database reload.
			getDatas();
		}
	}
}
