/*
 * Shows stored notification records, reloaded through the same getDatas and handler path on
 * resume, on pull-to-refresh and on the "msg.update.receiver" broadcast, this time reading
 * getMyMessagesInformDatas. A tap parses the row's content as JSON and, depending on which marker
 * its "code" field contains, asks ServiceUtils to open a message, travel note, trip or group-trip
 * item using the "id" field. A long press saves the row's phone, type and state for the delete
 * dialog callback, which shares its delete paths with the message list screen.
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
import android.widget.TextView;

import com.vellebex.BaseActivity;
import com.vellebex.R;
import com.vellebex.adapter.MyChatAMessagedapter;
import com.vellebex.adapter.SimpleListDialogAdapter;
import com.vellebex.db.DatabaseOperation;
import com.vellebex.dialog.MessageDialog;
import com.vellebex.dialog.SimpleListDialog;
import com.vellebex.entity.MyMessages;
import com.vellebex.util.ServiceUtils;
import com.vellebex.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息
 */
public class ActivityMyMessagesInform extends BaseActivity implements View.OnClickListener,
		RefreshListView.OnRefreshListener, RefreshListView.OnCancelListener {

	private MyChatAMessagedapter adapter;

	public List<MyMessages> listMessages = new ArrayList<MyMessages>();

	public List<MyMessages> listMessagesAddFriends = new ArrayList<MyMessages>();

	public List<MyMessages> listMessagesSystem = new ArrayList<MyMessages>();

	private ImageView goBreak;

	private TextView title;

	private RefreshListView listView;

	ChatUpdateReceiver receiver;

	private MessageDialog dialog;

    private ServiceUtils utils;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.refresh_listview_have_line);
		// Registered here and unregistered in exit, which both the back arrow and the back key go
		// through.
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
		title.setText("我的通知");
		goBreak.setOnClickListener(this);
		goBreak.setVisibility(View.VISIBLE);
		findViewById(R.id.top_right_but).setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The reload runs before the unread count is cleared, so the new list comes from data read
		// before that update.
		getDatas();
		try {
			DatabaseOperation.getDatabase(this)
					.setMessageSizeNone(mApplication.phone);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The stored phone is used once: it is cleared so a later resume does not clear the same
		// count again.
		mApplication.phone = null;
	}

	/**
	 * If the read throws, the old list stays, but the adapter is still rebuilt and the refresh
	 * completed.
	 */
	public void getDatas() {
		try {
			listMessages = DatabaseOperation.getDatabase(this)
					.getMyMessagesInformDatas();
		} catch (Exception e) {
			e.printStackTrace();
		}
		handler.sendEmptyMessage(0);
	}

	@Override
	protected void initEvents() {
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position > 0) {
					MyMessages myMessages = listMessages.get(position - 1);
					rphone = myMessages.getPhone();
					type = myMessages.getType();
					state = myMessages.getState();
					setTimeDialog = new SimpleListDialog(ActivityMyMessagesInform.this);
					setTimeDialog.setTitle(myMessages.getUname());
					setTimeDialog.setTitleLineVisibility(View.GONE);
					setTimeDialog.setAdapter(new SimpleListDialogAdapter(
							ActivityMyMessagesInform.this, operation));
					setTimeDialog
							.setOnSimpleListItemClickListener(new OnSimpleListItemClickListener());
					setTimeDialog.show();
				}
				// Returning true for real rows consumes the long press so no tap follows; row 0 is
				// not consumed.
				return position > 0;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position > 0) {
					// Row 0 has no entry in listMessages; position 2 reads index 1.
					MyMessages myMessages = listMessages.get(position - 1);
					String msg = myMessages.getContent();
					try {
						// Content that is not JSON, or that lacks "code" or "id", throws
						// JSONException, which is logged, and nothing opens.
						JSONObject jsonObject = new JSONObject(msg);
						String code = jsonObject.getString("code");//代码
                        String contentId = jsonObject.getString("id");//id
                        // The markers are tested in the order below and the first match wins, so a
                        // code containing both the message and travel markers opens the message; a
                        // code matching none does nothing.
                        boolean isMessage = code.contains("*&!@^%#@W)L留言");
                        boolean isTravelNote = code.contains("*&!@^%#@W)L游记");
                        boolean isTravel = code.contains("*&!@^%#@W)L行程");
                        boolean isTogether = code.contains("*&!@^%#@W)L结伴游");

                        if(isMessage) { //留言
                            utils.getMessageDate(contentId);
                        } else if(isTravelNote) { //游记
                            utils.getTravelNoteDetails(contentId);
                        } else if(isTravel) { //行程
                            utils.getTravelDetails(contentId);
                        } else if(isTogether) {
                            utils.getTogetherExamineList(contentId);
                        }
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		listView.setOnRefreshListener(this);
		listView.setOnCancelListener(this);
	}

	/**
	 * position is the dialog option index, passed with the phone saved by the last long press.
	 */
	public void deleteMsg(int position) {
		try {
			DatabaseOperation.getDatabase(ActivityMyMessagesInform.this)
					.deleteMyMessages(position, rphone);
		} catch (Exception e) {
			e.printStackTrace();
		}
		getDatas();
	}

	/**
	 * A new adapter is built on every reload, then the pull-to-refresh state is ended.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			adapter = new MyChatAMessagedapter(mApplication,
					ActivityMyMessagesInform.this, ActivityMyMessagesInform.this,
					listMessages);
			listView.setAdapter(adapter);
			listView.onRefreshComplete();
		}
	};

	SimpleListDialog setTimeDialog;
	/**
	 * The only option has index 0, which reaches the delete branch below and not the confirm
	 * dialog.
	 */
	private String[] operation = new String[] { "删除记录" };

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_break:// 返回
			exit();
			break;
		case R.id.top_right_but:
			startActivity(AddMyFriendsManage.class);
			break;
		// Confirm button of the MessageDialog: the loading dialog shows for 500 ms, then
		// deleteMsg(1) runs.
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
			if (position == 1) {
				dialog = new MessageDialog(ActivityMyMessagesInform.this, "操作",
						"删除聊天记录？", "确定", "取消", true, true, false,
						ActivityMyMessagesInform.this);
				dialog.show();
			} else {
				// Group types "10" and "9" use the group delete with the saved type and state; all
				// other cases, including a null type or state, use deleteMsg.
				if (type != null && state != null) {
					if (type.equals("10") || type.equals("9")) {// 删除群消息
						try {
							DatabaseOperation.getDatabase(
									ActivityMyMessagesInform.this)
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
			// unregisterReceiver throws if the receiver is already gone, for example on a second
			// exit, so that exception is ignored.
			unregisterReceiver(receiver);
		} catch (Exception e) {

		}
		// The shared message count is reset to 0 before finishing.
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
			// Each update broadcast reloads the whole list from the database.
			getDatas();
		}
	}
}
