/*
 * Shows an accept or reject prompt for an incoming friend request or group-join request, built
 * from a stored message, and carries out the user's choice. A friend accept goes through
 * postAgree, which on a success code saves the friend locally and notifies the requester. A group
 * accept calls ServiceUtils.postJoin; once that reports done, it notifies the applicant, deletes
 * the stored request and runs getGroupPeoples to announce the newcomer. Rejections only send a
 * notice and, for groups, delete the request. Every notice is an Intent to the app's own message
 * service carrying a Bundle and an operation number, keyed by the time plus the x counter.
 */
package com.vellebex.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vellebex.BaseApplication;
import com.vellebex.BaseDialog;
import com.vellebex.R;
import com.vellebex.db.DatabaseOperation;
import com.vellebex.entity.GroupPersonEntity;
import com.vellebex.entity.MyFriendsListEntity;
import com.vellebex.entity.MyMessages;
import com.vellebex.util.Constant;
import com.vellebex.util.ServiceUtils;
import com.vellebex.util.Utils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddFriendsDialog extends BaseDialog implements View.OnClickListener {

	private TextView text;
	private EditText username;
	private Button btnSure, btnCancel;
	/**
	 * In friend mode these hold the requester. In group mode the constructor may replace phone and
	 * name with the applicant parsed from the message state, moving the originals into flockID and
	 * flockName.
	 */
	private String phone, name, img;
	boolean isAddFriends;
	BaseApplication application;
	MyMessages messages;
	String myPhone;
	Context context;
	/**
	 * Counter added to the current time to build message keys; each send method increments it.
	 */
	int x = 0;
	String state;
	String type;
	/**
	 * May be null. It receives 已拒绝 on any rejection and 已同意 only after a successful friend accept.
	 */
	onStateListener stateListener;
	String flockName = null;
	String flockID = null;

	public AddFriendsDialog(BaseApplication application, Context con,
			String phone, String name, String img, boolean isAddFriends,
			MyMessages messages) {
		super(con);
		setDialogContentView(R.layout.choose_name_dialog);
		this.application = application;
		this.context = con;
		this.messages = messages;
		this.name = name;
		this.img = img;
		this.phone = phone;
		this.isAddFriends = isAddFriends;
		if (isAddFriends) {
			setTitle("好友申请");
		} else {
			setTitle("入群申请");
		}
		// myPhone stays null when no user is logged in; getGroupPeoples compares member phones
		// against it.
		if (application.user != null) {
			myPhone = application.user.getPhone();
		}
		username = (EditText) findViewById(R.id.et_username);
		text = (TextView) findViewById(R.id.text);
		username.setVisibility(View.GONE);
		text.setVisibility(View.VISIBLE);
		btnSure = (Button) findViewById(R.id.btnSure);
		btnSure.setOnClickListener(this);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);
		btnSure.setText("同意");
		btnCancel.setText("拒绝");

		if (isAddFriends) {
			text.setText(name + "申请加我为好友");
		} else {
			state = messages.getState();
			type = messages.getType();
			// A state of "p,n" makes phone p and name n, and with no comma the name becomes empty.
			// When state is null, empty or the text null, phone and name stay as passed and
			// flockID and flockName remain null.
			if (state != null && state.length() > 0 && !state.equals("null")) {
				String[] contents = state.split(",");
				if (contents != null && contents.length > 0) {
					flockName = name;
					flockID = phone;
					this.phone = contents[0];
					this.name = contents.length > 1 ? contents[1] : "";
				}
			}
			String content = messages.getContent();
			String TEXT_FORMAT = "<font size='6' color='#DF5431'>%s</font>\r"
					+ "申请加入群【%s】<br><br>%s";
			// Each value is HTML-escaped before Html.fromHtml, so markup in names or content shows
			// as plain text.
			String txtstr = String.format(TEXT_FORMAT, escapeHtml(this.name),
					escapeHtml(flockName), escapeHtml(content));
			Spanned spt = Html.fromHtml(txtstr);
			text.setText(spt);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btnSure:
			if (isAddFriends) {
				postAgree();
			} else {
				ServiceUtils utils = new ServiceUtils(context, application);
				// The callback runs when ServiceUtils reports completion; the dialog is dismissed
				// below without waiting for it.
				utils.postJoin(phone, name, flockID);
				utils.setOnCommentOverListener(new ServiceUtils.OnCommentOver() {
					@Override
					public void commentOver() {
						try {
							// Notice, then deletion, then announcement: an exception in an earlier
							// step skips the later ones.
							sendMessageJoinGroup(phone, "yes");
							DatabaseOperation
									.getDatabase(context)
									.deleteMyMessageGroupExitMessage(flockID,
											type, state);
							getGroupPeoples();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
			dismiss();
			break;
		case R.id.btnCancel:
			if (isAddFriends) {
				try {
					sendMessageAddFriends(phone, "2");
				} catch (Exception e) {
					e.printStackTrace();
				}
				Utils.showShortToast(context, "您拒绝了对方的好友申请");
			} else {
				try {
					sendMessageJoinGroup(phone, "no");
					DatabaseOperation.getDatabase(context)
							.deleteMyMessageGroupExitMessage(flockID, type,
									state);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Utils.showShortToast(context, "您拒绝了对方的入群申请");
			}
			// Reported for both friend and group rejections; no server request is made on this
			// path.
			if (stateListener != null) {
				stateListener.onState("已拒绝");
			}

			dismiss();
			break;
		}
	}

	/**
	 * 发送好友申请是否同意的消息提醒对方
	 * 
	 * @param uid
	 * @param isOrNo
	 *            2：不同意 1：同意
	 * @throws Exception
	 */
	public void sendMessageAddFriends(String uid, String isOrNo)
			throws Exception {
		Intent intent = new Intent("com.vellebex.fragment.service.MsgReceiverService");
		// The long and int are added before the string append, so time 1000 with x at 0 gives key
		// "1000", and the next send gives "1001".
		String key = System.currentTimeMillis() + (x++) + "";
		Bundle b = new Bundle();
		b.putString("key", key);
		b.putString("phone", uid);
		b.putString("isOrNo", isOrNo);
		// The operation number sits on the Intent while the payload is the nested Bundle under
		// "msg"; setPackage limits delivery to this app.
		intent.putExtra("operation", 1);
		intent.putExtra("msg", b);
		intent.setPackage(context.getPackageName());
		context.startService(intent);
	}

	/**
	 * 发送入群是否同意的消息提醒对方
	 * 
	 * @param uid
	 * @param isOrNo
	 *            yes：同意 no：不同意
	 * @throws Exception
	 */
	public void sendMessageJoinGroup(String uid, String isOrNo)
			throws Exception {
		String key = System.currentTimeMillis() + (x++) + "";
		Intent intent = new Intent("com.vellebex.fragment.service.MsgReceiverService");
		Bundle b = new Bundle();
		b.putString("phone", uid);
		b.putString("state", isOrNo);
		intent.putExtra("operation", 13);
		// flockName and flockID are null here when the message state did not parse.
		b.putString("flockName", flockName);
		b.putString("flockID", flockID);
		b.putString("key", key);
		intent.putExtra("msg", b);
		intent.setPackage(context.getPackageName());
		context.startService(intent);
	}

	/**
	 * 好友同意接口
	 */
	public void postAgree() {
		// The loading dialog is dismissed in both onSuccess and onFailure.
		Utils.showLoadingDialog(context);
		AjaxParams params = new AjaxParams();
		params.put("f", "56");
		// The r-prefixed parameters describe the requester; the unprefixed ones describe the
		// logged-in user.
		params.put("rphone", phone);
		params.put("rimg", img);
		params.put("rname", name);
		params.put("phone", application.user.getPhone());
		params.put("img", Constant.getShortAvatar(application));
		params.put("name", application.user.getName());
		FinalHttp http = new FinalHttp();
		http.configTimeout(10000);
		http.post("http://203.0.113.1:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				String json = t.toString();
				// The response is matched by substring rather than parsed: 000000 means accepted,
				// 111111 means the other side limits friend adds, and anything else counts as
				// failure.
				if (json.contains("000000")) {
					Utils.showShortToast(context, "您同意了对方的好友申请");
					if (stateListener != null) {
						stateListener.onState("已同意");
					}
					MyFriendsListEntity friendsListEntity = new MyFriendsListEntity();
					friendsListEntity.setName(name);
					friendsListEntity.setPhone(phone);
					try {
						// A failed local save is only logged; the requester is still notified with
						// "1".
						DatabaseOperation.getDatabase(context).saveDatas(
								friendsListEntity);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					try {
						sendMessageAddFriends(phone, "1");
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (json.contains("111111")) {
					Utils.showShortToast(context, "对方设置了添加好友限制");
				} else {
					Utils.showShortToast(context, "好友添加失败");
				}
				Utils.dismissLoadingDialog();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Utils.dismissLoadingDialog();
			}
		});
	}

	private static String escapeHtml(String s) {
		// String.valueOf turns null into the text "null" before encoding, so null input shows as
		// that word.
		return TextUtils.htmlEncode(String.valueOf(s));
	}

	/**
	 * Receives the result label after the user's choice.
	 */
	public interface onStateListener {
		public void onState(String state);
	}

	public void setOnStateListener(onStateListener l) {
		this.stateListener = l;
	}

	/**
	 * 获取群成员列表，并通知除自己以外的成员有新成员入群
	 */
	public void getGroupPeoples() {
		AjaxParams params = new AjaxParams();
		params.put("f", "141");
		params.put("phone", phone);
		params.put("id", flockID);
		FinalHttp http = new FinalHttp();
		http.post("http://203.0.113.1:9000/driving/serviceController.do?action&", params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				String json = t.toString();
				try {
					List<GroupPersonEntity> personList = new ArrayList<GroupPersonEntity>();
					JSONObject object = new JSONObject(json);

					// A missing key or wrong type throws JSONException, which is caught below, and
					// then no announcement is sent.
					String adminPhone = object.getString("admin");
					String adminName = object.getString("adminName");
					int adminPositon = object.getInt("adminPositon");
					double adminLat = object.getDouble("adminLat");
					double adminLng = object.getDouble("adminLng");

					// groups is an array of arrays; every inner member object is flattened into
					// personList.
					JSONArray array = object.getJSONArray("groups");
					for (int i = 0; i < array.length(); i++) {
						JSONArray jsonArray = array.getJSONArray(i);
						for (int j = 0; j < jsonArray.length(); j++) {
							JSONObject jsonObject = jsonArray.getJSONObject(j);
							String phone = jsonObject.getString("phone");
							String fname = jsonObject.getString("fname");
							double lat = jsonObject.getDouble("lat");
							double lng = jsonObject.getDouble("lng");
							int position = jsonObject.getInt("position");
							GroupPersonEntity entity = new GroupPersonEntity(
									phone, fname, lat, lng, position);
							personList.add(entity);
						}
					}
					// The admin comes separately and is added only when it is someone else;
					// entries matching the current user's phone are then dropped so the user is
					// not messaged.
					if (!adminPhone.equals(myPhone)) {
						GroupPersonEntity entity = new GroupPersonEntity(
								adminPhone, adminName, adminLat, adminLng,
								adminPositon);
						personList.add(entity);
						for (int i = 0; i < personList.size(); i++) {
							String phone = personList.get(i).getPhone();
							if (phone.equals(myPhone)) {
								personList.remove(i);
							}
						}
					} else {
						for (int i = 0; i < personList.size(); i++) {
							String phone = personList.get(i).getPhone();
							if (phone.equals(myPhone)) {
								personList.remove(i);
							}
						}
					}
					// Builds a bracketed comma list: phones a, b and c give "[a,b,c]", and an
					// empty list gives "[]".
					StringBuilder builder = new StringBuilder();
					builder.append("[");
					for (int i = 0; i < personList.size(); i++) {
						String phone = personList.get(i).getPhone();
						builder.append(phone);
						if (i < personList.size() - 1) {
							builder.append(",");
						}
					}
					builder.append("]");
					sendDissolveMessagesToEveryOne(builder.toString());

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void sendDissolveMessagesToEveryOne(String phones) {
		// The key is built and x incremented even when the null check below returns without
		// sending.
		String key = System.currentTimeMillis() + (x++) + "";
		if (name == null || flockID == null || phones == null) {
			return;
		}
		Intent intent = new Intent("com.vellebex.fragment.service.MsgReceiverService");
		Bundle b = new Bundle();
		b.putString("phones", phones);
		// The text is a fixed marker string followed by 加入群, a comma and the applicant's name.
		b.putString("msg", "+*-/*&!@^%#@W)L加入群," + name);
		b.putString("flockID", flockID);
		b.putString("flockName", flockName);
		b.putString("images", "0");
		b.putString("key", key);
		intent.putExtra("operation", 6);
		intent.putExtra("msg", b);
		intent.setPackage(context.getPackageName());
		context.startService(intent);
	}
}
