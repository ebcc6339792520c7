/*
 * Wraps a FinalDb SQLite store with the queries the app runs on chat messages, group messages, the
 * message list, unread counts, contacts, travel records and videos. Each instance opens one
 * database file chosen by the stored "phone" setting, so every method reads and writes only that
 * account's data. Most methods build a where clause by joining column names with values escaped
 * through quote, then hand it to FinalDb to find, update or delete rows. The findAllByWhere* and
 * delete helpers that take a ready clause pass it on unchanged, so any values inside must already
 * be quoted by the caller.
 */
package com.vellebex.db;

import android.content.Context;

import com.vellebex.entity.AttentionEntity;
import com.vellebex.entity.BlacklistEntity;
import com.vellebex.entity.CurrentUser;
import com.vellebex.entity.Entity;
import com.vellebex.entity.GroupMessages;
import com.vellebex.entity.InsuranceLinkman;
import com.vellebex.entity.MessageUnreadSize;
import com.vellebex.entity.Messages;
import com.vellebex.entity.MyFriendsListEntity;
import com.vellebex.entity.MyMessages;
import com.vellebex.entity.Travel;
import com.vellebex.entity.TravelDetails;
import com.vellebex.entity.VideoEntity;
import com.vellebex.util.SystemSettings;
import com.vellebex.util.Utils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * 数据库操作
 * 
 */
public class DatabaseOperation {

	/**
	 * Holds the instance made by the latest getDatabase call; nothing in this class reads it back.
	 */
	public static DatabaseOperation operation;

	/**
	 * FinalDb handle for the per-account database file; every query in this class goes through it.
	 */
	private FinalDb db;

	/**
	 * The file name depends on the "phone" setting read at construction, so an instance made
	 * before that setting changes keeps pointing at the earlier account's file.
	 */
	public DatabaseOperation(Context context) {
		String accountValue = SystemSettings.getString(context, "phone");
		db = FinalDb.create(context, "selfDriving" + accountValue + ".db");
	}

	/**
	 * Builds a new instance on every call and overwrites the static field, so each call reopens
	 * the database for whatever account is stored at that moment.
	 */
	public static DatabaseOperation getDatabase(Context context) {
		operation = new DatabaseOperation(context);
		return operation;
	}

	/**
	 * 发送消息成功，更新消息状态
	 * 
	 * @param key
	 * @throws Exception
	 */
	public void sendMessageSucceed(String key) throws Exception {
		// A null or empty key does nothing.
		if (key == null || key.length() == 0) {

		} else {
			Messages msgs = new Messages();
			// Several rows may share one key; the loop keeps only the last row in query order and
			// deletes the rest. For example, three rows with the same key leave the first two
			// deleted and the third updated.
			List<Messages> UnreadSizelist = db.findAllByWhere(Messages.class, " key=" + quote(key));
			if (UnreadSizelist == null || UnreadSizelist.isEmpty()) {

			} else {
				for (int i = 0; i < UnreadSizelist.size(); i++) {
					Messages messageUnreadSize = null;
					if (UnreadSizelist.size() > 0) {
						messageUnreadSize = UnreadSizelist.get(i);
					}
					// The kept row is copied field by field into a fresh object with the same id
					// and state set to "已发送", and the update is matched by that id.
					if (i == (UnreadSizelist.size() - 1)) {
						if (messageUnreadSize != null) {
							msgs.setId(messageUnreadSize.getId());
							msgs.setAvatar(messageUnreadSize.getAvatar());
							msgs.setContent(messageUnreadSize.getContent());
							msgs.setPhone(messageUnreadSize.getPhone());
							msgs.setSender(messageUnreadSize.getSender());
							msgs.setTimes(messageUnreadSize.getTimes());
							msgs.setType(messageUnreadSize.getType());
							msgs.setUname(messageUnreadSize.getUname());
							msgs.setKey(key);
							msgs.setState("已发送");

							db.update(msgs);
						}
					} else {
						// Each row before the last is removed, so only one row per key survives.
						db.delete(messageUnreadSize);
					}
				}
			}

		}
	}

	/**
	 * 查询是否存在该消息
	 * 
	 * @param key
	 * @throws Exception
	 */
	public boolean queryMessage(String key) throws Exception {
		boolean z = false;
		// The query runs only when Utils.fomatString accepts the key; otherwise the result is
		// false without touching the database.
		if (Utils.fomatString(key)) {
			List<Messages> msg = db.findAllByWhere(Messages.class, " key=" + quote(key));
			if (msg != null && msg.size() > 0) {
				z = true;
			}
		}
		return z;
	}

	/**
	 * 查询是否存在该群消息
	 * 
	 * @param key
	 * @throws Exception
	 */
	public boolean queryGroupMessage(String key) throws Exception {
		boolean z = false;
		// Same check as queryMessage, but against the group message table.
		if (Utils.fomatString(key)) {
			List<GroupMessages> msg = db.findAllByWhere(GroupMessages.class, " key=" + quote(key));
			if (msg != null && msg.size() > 0) {
				z = true;
			}
		}
		return z;
	}

	/**
	 * 发送群消息成功，更新消息状态
	 * 
	 * @param key
	 * @throws Exception
	 */
	public void sendGroupMessageSucceed(String key) throws Exception {
		if (key == null || key.length() == 0) {

		} else {
			GroupMessages msgs = new GroupMessages();
			// Same keep-last, delete-the-rest logic as sendMessageSucceed, but groupId is copied
			// instead of phone.
			List<GroupMessages> UnreadSizelist = db.findAllByWhere(GroupMessages.class, " key=" + quote(key));
			if (UnreadSizelist == null || UnreadSizelist.isEmpty()) {

			} else {
				for (int i = 0; i < UnreadSizelist.size(); i++) {
					GroupMessages messageUnreadSize = null;
					if (UnreadSizelist.size() > 0) {
						messageUnreadSize = UnreadSizelist.get(i);
					}
					if (i == (UnreadSizelist.size() - 1)) {
						if (messageUnreadSize != null) {
							msgs.setId(messageUnreadSize.getId());
							msgs.setAvatar(messageUnreadSize.getAvatar());
							msgs.setContent(messageUnreadSize.getContent());
							msgs.setGroupId(messageUnreadSize.getGroupId());
							msgs.setSender(messageUnreadSize.getSender());
							msgs.setTimes(messageUnreadSize.getTimes());
							msgs.setType(messageUnreadSize.getType());
							msgs.setUname(messageUnreadSize.getUname());
							msgs.setKey(key);
							msgs.setState("已发送");

							db.update(msgs);
						}
					} else {
						db.delete(messageUnreadSize);
					}
				}
			}

		}
	}

	/**
	 * 退群，清空所有的群消息
	 * 
	 * @param groupId
	 * @throws Exception
	 */
	public void deleteAllMyMessageGroupMessage(String groupId) throws Exception {
		// The group id is matched against the phone column, so group entries in the message list
		// are stored with the group id in that column.
		List<MyMessages> UnreadSizelist = db.findAllByWhere(MyMessages.class, " phone=" + quote(groupId));
		if (UnreadSizelist == null || UnreadSizelist.isEmpty()) {

		} else {
			for (int i = 0; i < UnreadSizelist.size(); i++) {
				MyMessages myMessages = UnreadSizelist.get(i);
				db.delete(myMessages);
			}
		}
	}

	/**
	 * 删除指定群、类型和状态的消息
	 * 
	 * @param groupId
	 * @param type
	 * @param state
	 * @throws Exception
	 */
	public void deleteMyMessageGroupExitMessage(String groupId, String type, String state) throws Exception {
		// All three values must match for a row to be deleted; rows for the same group with
		// another type or state stay.
		List<MyMessages> UnreadSizelist = db.findAllByWhere(MyMessages.class, " phone=" + quote(groupId) + " and type=" + quote(type) + " and state=" + quote(state));
		if (UnreadSizelist == null || UnreadSizelist.isEmpty()) {

		} else {
			for (int i = 0; i < UnreadSizelist.size(); i++) {
				MyMessages myMessages = UnreadSizelist.get(i);
				db.delete(myMessages);
			}
		}
	}

	/**
	 * 获取我的消息（消息列表）
	 * 
	 * @return
	 * @throws Exception
	 */
	public List<MyMessages> getMyMessagesDatas() throws Exception {
		if (db != null) {
			// Loads rows of the listed types, newest first by times. Types "10" and "1001" to
			// "1008" are the notification kinds that the loop below folds together.
			List<MyMessages> listMessages = db.findAllByWhere(MyMessages.class, " type==\"1\" or type=\"2\" or type=\"0\" or type=\"9\" or type=\"10\" or type=\"6\" or type=\"1001\" or type=\"1002\" or type=\"1003\" or type=\"1004\" or type=\"1005\" or type=\"1006\" or type=\"1007\" or type=\"1008\"", " times desc");
			List<MyMessages> list = new ArrayList<MyMessages>();
			boolean isCan = true;
			boolean isCan1 = true;
			for (int i = 0; i < listMessages.size(); i++) {
				MyMessages messages = listMessages.get(i);
				String type = messages.getType();
				// contains("100") matches any type with that substring, which among the queried
				// types means 1001 to 1008.
				if (type.equals("10") || type.contains("100")) {
					// Only the first, and so newest, row of type "10" is kept; later "10" rows
					// reach the else branch and are skipped there because they lack "100".
					if (isCan && type.equals("10")) {
						isCan = false;
						list.add(messages);
					} else {
						// Likewise only the first row whose type contains "100" is kept.
						if (isCan1) {
							if (type.contains("100")) {
								isCan1 = false;
								list.add(messages);
							}
						}
					}
				} else {
					// Chat types such as "1", "2", "0", "9" and "6" are all kept in their sorted
					// order.
					list.add(messages);
				}
			}
			// 通知类消息只保留一条
			if (!isCan1 && !isCan) {
				for (int i = list.size() - 1; i >= 0; i--) {
					MyMessages messages = list.get(i);
					String type = messages.getType();
					if (type.equals("10") || type.contains("100")) {
						list.remove(messages);
						break;
					}
				}
			}
			return list;
		}
		// Returns null instead of an empty list when there is no database handle.
		return null;
	}

	/**
	 * 获取我的消息（通知）
	 * 
	 * @return
	 * @throws Exception
	 */
	public List<MyMessages> getMyMessagesInformDatas() throws Exception {
		if (db != null) {
			// Returns every notification row, not just the one that getMyMessagesDatas keeps.
			return db.findAllByWhere(MyMessages.class, " type=\"10\"or type=\"1001\" or type=\"1002\" or type=\"1003\" or type=\"1004\" or type=\"1005\" or type=\"1006\" or type=\"1007\" or type=\"1008\"", " times desc");
		}
		return null;
	}

	/**
	 * 更新我的消息type值
	 * 
	 * @throws Exception
	 */
	public void updataMyMessages(String phone) throws Exception {
		MyMessages messages = new MyMessages();
		messages.setType("3");
		// Only rows for this phone whose type is "1" change, and their type becomes "3".
		db.update(messages, " phone=" + quote(phone) + " and type=\"1\"");
	}

	/**
	 * 阅读消息后设置消息未读数为0
	 * 
	 * @param phone
	 */
	public void setMessageSizeNone(String phone) throws Exception {
		if (db != null) {
			if (phone == null || phone.length() <= 0) {
				return;
			}
			MessageUnreadSize unreadSize = new MessageUnreadSize();
			// Only the first row found for the phone is reset; the new object carries that row's
			// id, so the update targets it.
			List<MessageUnreadSize> list = db.findAllByWhere(MessageUnreadSize.class, " phone=" + quote(phone));
			MessageUnreadSize size = null;
			if (list.size() > 0)
				size = list.get(0);

			if (size != null) {
				unreadSize.setId(size.getId());
				unreadSize.setSize(0);
				unreadSize.setPhone(phone);
				db.update(unreadSize);
			}
		}
	}

	/**
	 * 删除我的信息和聊天信息
	 * 
	 * @param position
	 * @param rphone
	 * @throws Exception
	 */
	public void deleteMyMessages(int position, String rphone) throws Exception {
		// The list entry for this phone is always removed; chat history is removed only when
		// position is 1.
		db.deleteByWhere(MyMessages.class, " phone=" + quote(rphone));

		if (position == 1) {// position==1时同时清除聊天消息
			db.deleteByWhere(Messages.class, " phone=" + quote(rphone));
		}
	}

	/**
	 * 获取聊天信息
	 * 
	 * @return
	 * @throws Exception
	 */
	public List<Messages> getChatDatas(String phone) throws Exception {
		// The ORDER BY and LIMIT are appended to the where clause, giving the ten newest rows by
		// id, the same as queryChat with page 1 and size 10.
		return db.findAllByWhere(Messages.class, " phone=" + quote(phone) + " ORDER BY id desc LIMIT 0,10");// 默认第一页的数据
	}

	/**
	 * 获取群聊天信息
	 * 
	 * @return
	 * @throws Exception
	 */
	public List<GroupMessages> getGroupChatDatas(String phone) throws Exception {
		// The phone argument is matched against groupId.
		return db.findAllByWhere(GroupMessages.class, " groupId=" + quote(phone) + " ORDER BY id desc LIMIT 0,10");// 默认第一页的数据
	}

	/**
	 * 保存数据
	 * 
	 * @param entity
	 * @throws Exception
	 */
	public void saveDatas(Entity entity) throws Exception {
		db.save(entity);
	}

	/**
	 * 更新数据
	 * 
	 * @param entity
	 * @throws Exception
	 */
	public void updateDatas(Entity entity) throws Exception {
		db.update(entity);
	}

	/**
	 * 保存聊天信息
	 * 
	 * @param phone
	 * @param type
	 * @param myMessages
	 * @throws Exception
	 */
	public void saveChatDatas(String phone, String type, MyMessages myMessages) throws Exception {
		List<MyMessages> listMsg = db.findAllByWhere(MyMessages.class, " type=\"2\" and phone=" + quote(phone));
		// && binds tighter than ||, so an empty result saves the row whatever the type, and
		// existing type "2" rows for this phone block the save.
		if (type.equals("2") && listMsg == null || listMsg.isEmpty()) {
			db.save(myMessages);
		}
	}

	/**
	 * 分页获取聊天信息
	 * 
	 * @param phone
	 * @param currentPage
	 * @param lineSize
	 * @return
	 * @throws Exception
	 */
	public List<Messages> queryChat(String phone, int currentPage, int lineSize) throws Exception {
		// The offset is (currentPage - 1) * lineSize, with pages starting at 1; page 3 with size
		// 20 gives LIMIT 40,20, newest ids first.
		return db.findAllByWhere(Messages.class, " phone=" + quote(phone) + " ORDER BY id desc LIMIT " + (((currentPage - 1) * lineSize)) + "," + lineSize);
	}

	/**
	 * 分页获取群聊天信息
	 * 
	 * @param phone
	 * @param currentPage
	 * @param lineSize
	 * @return
	 * @throws Exception
	 */
	public List<GroupMessages> queryGroupChat(String phone, int currentPage, int lineSize) throws Exception {
		// Same paging as queryChat, with the phone argument matched against groupId.
		return db.findAllByWhere(GroupMessages.class, " groupId=" + quote(phone) + " ORDER BY id desc LIMIT " + (((currentPage - 1) * lineSize)) + "," + lineSize);
	}

	/**
	 * 
	 * 清空黑名单数据
	 */
	public void deleteBlacklistEntityAll() throws Exception {
		db.deleteAll(BlacklistEntity.class);
	}

	/**
	 * 
	 * 清空好友数据
	 */
	public void deleteFriendsEntityAll() throws Exception {
		db.deleteAll(MyFriendsListEntity.class);
	}

	/**
	 * 
	 * 清空个人信息数据
	 * 
	 */
	public void deleteCurrentUserEntityAll() throws Exception {
		db.deleteAll(CurrentUser.class);
	}

	/**
	 * 修改实体类的某一属性值
	 * 
	 * @param entity
	 * @param what
	 */
	public void update(Entity entity, String what) throws Exception {
		// The what argument is a where clause given to FinalDb as is, selecting the rows updated
		// from the entity.
		db.update(entity, what);
	}

	/**
	 * 查询
	 * 
	 * @param what
	 * @return
	 * @throws Exception
	 */
	public List<MyMessages> findAllByWhereMyMessages(String what) throws Exception {
		return db.findAllByWhere(MyMessages.class, what);
	}

	/**
	 * 查询
	 * 
	 * @param what
	 * @return
	 * @throws Exception
	 */
	public List<Messages> findAllByWhereMessages(String what) throws Exception {
		return db.findAllByWhere(Messages.class, what);
	}

	/**
	 * 查询
	 * 
	 * @param what
	 * @return
	 * @throws Exception
	 */
	public List<GroupMessages> findAllByWhereGroupMessages(String what) throws Exception {
		return db.findAllByWhere(GroupMessages.class, what);
	}

	/**
	 * 查询
	 * 
	 * @param what
	 * @return
	 * @throws Exception
	 */
	public List<BlacklistEntity> findAllByWhereBlacklistEntity(String what) throws Exception {
		return db.findAllByWhere(BlacklistEntity.class, what);
	}

	/**
	 * 查询
	 * 
	 * @param what
	 * @return
	 * @throws Exception
	 */
	public List<MessageUnreadSize> findAllByWhereMessageUnreadSize(String what) throws Exception {
		return db.findAllByWhere(MessageUnreadSize.class, what);
	}

	/**
	 * 查询
	 * 
	 * @param what
	 * @return
	 * @throws Exception
	 */
	public List<CurrentUser> findAllByWhereCurrentUser(String what) throws Exception {
		return db.findAllByWhere(CurrentUser.class, what);
	}

	public List<Travel> findAllByWhereTravel(String what) {
		return db.findAllByWhere(Travel.class, what);
	}

	public List<TravelDetails> findAllByWhereTravelDetails(String what, String o) {
		// The second argument is passed to FinalDb as the order by clause.
		return db.findAllByWhere(TravelDetails.class, what, o);
	}

	public void deteleTravelDetails(String w) {
		// Deletes every TravelDetails row that matches the raw clause.
		db.deleteByWhere(TravelDetails.class, w);
	}

	public void deteleTravel(String w) {
		db.deleteByWhere(Travel.class, w);
	}

	/**
	 * 查询
	 * 
	 * @return
	 * @throws Exception
	 */
	public List<Travel> findAll() throws Exception {
		return db.findAll(Travel.class);
	}

	/**
	 * 查询
	 * 
	 * @return
	 * @throws Exception
	 */
	public List<AttentionEntity> findAllByWhereAttentionEntity(String what) throws Exception {
		return db.findAllByWhere(AttentionEntity.class, what);
	}

	/**
	 * 查询
	 * 
	 * @return
	 * @throws Exception
	 */
	public List<MyFriendsListEntity> findAllByWhereMyFriendsEntity(String what) throws Exception {
		return db.findAllByWhere(MyFriendsListEntity.class, what);
	}

	/**
	 * 查询联系人
	 * 
	 * @return
	 * @throws Exception
	 */
	public List<InsuranceLinkman> queryAllLinkman() throws Exception {
		return db.findAll(InsuranceLinkman.class);
	}

	/**
	 * 修改联系人
	 * 
	 * @param entity
	 * @throws Exception
	 */
	public void updateInsuranceLinkman(InsuranceLinkman entity) throws Exception {
		db.update(entity);
	}

	/**
	 * 删除联系人
	 * 
	 * @param entity
	 * @throws Exception
	 */
	public void deleteInsuranceLinkman(InsuranceLinkman entity) throws Exception {
		db.delete(entity);
	}

	/**
	 * 查询视频
	 * 
	 * @param path
	 * @return
	 * @throws Exception
	 */
	public List<VideoEntity> findAllByVideoEntity(String path) throws Exception {
		// The path is matched exactly against the fileName column.
		return db.findAllByWhere(VideoEntity.class, " fileName=" + quote(path));
	}

	/**
	 * 将值转换为SQL字符串字面量
	 * 
	 * @param value
	 * @return
	 */
	private static String quote(String value) {
		// Wraps the value in single quotes and doubles any inner quote, so O'Neil becomes
		// 'O''Neil'; String.valueOf turns null into the text 'null'.
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

}
