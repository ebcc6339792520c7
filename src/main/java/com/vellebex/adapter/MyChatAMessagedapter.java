package com.vellebex.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellebex.BaseApplication;
import com.vellebex.BaseObjectListAdapter;
import com.vellebex.R;
import com.vellebex.db.DatabaseOperation;
import com.vellebex.entity.Entity;
import com.vellebex.entity.MessageUnreadSize;
import com.vellebex.entity.MyMessages;
import com.vellebex.util.PhotoUtil;
import com.vellebex.util.ServiceUtils;
import com.vellebex.util.Utils;
import com.vellebex.view.CircularImage;
import com.vellebex.view.EmoticonsTextView;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter for the chat message list. Each row's look depends on the message's type string. The
 * avatar tap posts a "friends" request through ServiceUtils.
 */
public class MyChatAMessagedapter extends BaseObjectListAdapter {
	public MyChatAMessagedapter(BaseApplication application, Context context,
			Activity acitivy, List<? extends Entity> datas) {
		super(application, context, datas);
		// Replaces the application-wide FinalBitmap and gives it the default scenic picture as
		// loading and load-fail placeholder. The adapter built last decides the shared
		// configuration.
		mApplication.fb = FinalBitmap.create(context);
		Bitmap bitmap = PhotoUtil.getBitmap(context,
				R.drawable.scenic_pic_default);
		mApplication.fb.configLoadfailImage(bitmap);
		mApplication.fb.configLoadingImage(bitmap);
	}

	@Override
	public View getView(final int poistion, View view, ViewGroup parent) {

		HolderView holderView = null;
		final MyMessages myMessages = (MyMessages) mDatas.get(poistion);
		if (view == null) {
			holderView = new HolderView();
			view = mInflater.inflate(R.layout.mychat_message_item, null);
			view.setTag(holderView);

			holderView.name = (TextView) view.findViewById(R.id.tvName);
			holderView.time = (TextView) view.findViewById(R.id.tv_time);
			holderView.friends = (TextView) view.findViewById(R.id.friends);
			holderView.isGroup = (TextView) view.findViewById(R.id.isGroup);
			holderView.msgSize = (TextView) view.findViewById(R.id.msgSize);
			holderView.content = (EmoticonsTextView) view
					.findViewById(R.id.myChatContent);
			holderView.icon = (CircularImage) view
					.findViewById(R.id.user_item_iv_avatar);

		} else {
			holderView = (HolderView) view.getTag();
		}
		// If the time conversion throws, the trace is printed and the time text is left as it was.
		try {
			holderView.time.setText(Utils.transitionDate(myMessages.getTimes()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		holderView.name.setText(myMessages.getUname());
		final String type = myMessages.getType();
		final String state = myMessages.getState();
		// A state containing "[" is shown in place of the message content.
		if (state != null && state.contains("[")) {
			holderView.content.setText(state);
		} else {
			holderView.content.setText(myMessages.getContent());
		}

		holderView.name.setTextColor(mContext.getResources().getColor(
				R.color.default_text_color));
		holderView.isGroup.setVisibility(View.GONE);
		// type must be non-null, because every branch from here on calls equals or contains on it.
		if (type.equals("1")) {
			holderView.friends.setVisibility(View.VISIBLE);
			holderView.friends.setText(state);
		} else if (type.equals("0")) {
			holderView.name.setTextColor(mContext.getResources().getColor(
					R.color.red));
		} else if (type.equals("9")) { // 请求加群
			holderView.friends.setVisibility(View.VISIBLE);
			holderView.friends.setText("入群申请");
		} else if (type.equals("6")) { // 群
			holderView.isGroup.setVisibility(View.VISIBLE);
		} else {
			holderView.friends.setVisibility(View.GONE);
		}

		// Stays null when the lookup throws, and then no unread count is shown.
		List<MessageUnreadSize> unreadSizes = null;
		try {
			// escape quotes so the phone value cannot break out of the literal
			unreadSizes = DatabaseOperation.getDatabase(mContext)
					.findAllByWhereMessageUnreadSize(
							" phone=\""
									+ String.valueOf(myMessages.getPhone())
											.replace("\"", "\"\"") + "\"");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (unreadSizes != null) {
			MessageUnreadSize unreadSize = null;
			if (unreadSizes.size() > 0) {
				unreadSize = unreadSizes.get(0);
			}
			// Only the first matching row is used. Type "1" never shows a count, and types "9" and
			// "10" are excluded just below.
			if (unreadSize != null && !type.equals("1")) {
				int size = unreadSize.getSize();
				if (size > 0 && !type.equals("9") && !type.equals("10")) {
					holderView.msgSize.setVisibility(View.VISIBLE);
					holderView.msgSize.setText(size + "");
				}
			}
		}
		final String phone = myMessages.getPhone();

		// Default tap handler. Only an all-digit phone sends the request. Type "9" rows replace
		// this listener further down.
		holderView.icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 加好友
				boolean isNum = phone.matches("[0-9]+");
				if (isNum) {
					new ServiceUtils(mContext, mApplication).post(phone, null,
							null, "friends");
				}

			}
		});
		if (type.equals("6")) { // 群
			fb.display(holderView.icon, Utils.getGroupAvatar(phone));
		} else if (type.equals("9")) { // 审核
			if (state != null && state.length() > 0) {
				// State is read as "phone,name". For example "123,Ann" gives the title
				// "Ann申请加入【uname】" and the avatar of 123. With fewer than two parts, the title,
				// icon and listener stay as set earlier.
				String[] strs = state.split(",");
				if (strs != null && strs.length > 1) {
					final String phones = strs[0];
					String name = strs[1];
					holderView.name
							.setText(name + "申请加入【" + myMessages.getUname() + "】");
					fb.display(holderView.icon, Utils.getAvatar(phones));
					holderView.icon.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// 加好友
							boolean isNum = phones.matches("[0-9]+");
							if (isNum) {
								new ServiceUtils(mContext, mApplication).post(
										phones, null, null, "friends");
							}
						}
					});
				}
			} else {
				holderView.icon.setImageResource(R.drawable.ic_notice);
			}

		} else if (type.equals("10")) {
			holderView.icon.setImageResource(R.drawable.ic_notice);
		} else if (type.contains("100")) {
			// contains, not equals, so any type holding "100" (such as "1001" or "2100") lands
			// here. Type "10" has already been taken above.
			holderView.icon.setImageResource(R.drawable.ic_message);
			String msg = myMessages.getContent();
			// Only content containing "code" is parsed as JSON. Other content keeps the text set
			// earlier.
			if (msg.contains("code")) {
				try {
					JSONObject jsonObject = new JSONObject(msg);
					String name = "";
					if (jsonObject.has("name")) {
						name = jsonObject.getString("name");
						holderView.name.setText(name);
					}
					// If fomatString rejects the name, including when "name" is absent, the title
					// falls back to 温馨提示.
					if (!Utils.fomatString(name)) {
						holderView.name.setText("温馨提示");
					}
					// getString throws when "type" or "code" is missing. The catch then sets the
					// fallback title and keeps the earlier content.
					String ltype = jsonObject.getString("type");
					String code = jsonObject.getString("code");
					String content = "";
					// An ltype outside 1001–1008 leaves content empty, so the row shows a blank
					// message.
					ltype = Utils.getNotificationType(code, ltype);
					if (Utils.fomatString(ltype)) {
						if (ltype.equals("1001")) {
							content = "您的随记刚被点赞，点击查看吧。";
						} else if (ltype.equals("1002")) {
							content = "您的随记得到最新评论，点击查看吧。";
						} else if (ltype.equals("1003")
								|| ltype.equals("1005")) { // 游记
							content = "您的游记" + (Utils.fomatString(name) ? "【" + name + "】" : "") + "刚被点赞，点击查看吧。";
						} else if (ltype.equals("1004")
								|| ltype.equals("1006")) {
							content = "您的游记" + (Utils.fomatString(name) ? "【" + name + "】" : "") + "得到最新评论，点击查看吧。";
						} else if (ltype.equals("1007")) {
							content = "您的结伴游刚被点赞，点击查看吧。";
						} else if (ltype.equals("1008")) {
							content = "您的结伴游得到最新评论，点击查看吧。";
						}

					}
					holderView.content.setText(content);
				} catch (JSONException e) {
					holderView.name.setText("温馨提示");
					e.printStackTrace();
				}
			}

		} else if (type.equals("0")) {
			// Type "0" rows always get the fixed system avatar.
			fb.display(holderView.icon,
					"http://203.0.113.10:9000/driving/files/admin/sys.jpg");
		} else {
			// Every remaining type uses the avatar keyed by the message's phone.
			fb.display(holderView.icon, Utils.getAvatar(phone));
		}

		return view;
	}

	private class HolderView {
		private TextView name;
		private TextView time;
		private TextView friends;
		private TextView msgSize;
		private EmoticonsTextView content;
		private CircularImage icon;
		private TextView isGroup;
	}
}
