/*
 * Completes a WebSocket client handshake over Netty, then turns each JSON text frame from the
 * server into a NewMessage for the Android app. channelRead0 reads the optional fields, runs a
 * fixed order of checks that rewrite the type code f, the text and a remark, and acknowledges
 * keyed messages through a service intent. It then drops blacklisted senders, hands the message to
 * ServiceUtils and sends notification and UI broadcasts. handlerAdded creates the handshake
 * promise, the first read completes it, and exceptionCaught fails it. sendNotification reads the
 * newMessage field, so that field must be set before it is called.
 */
package com.vellebex.xm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.vellebex.BaseApplication;
import com.vellebex.db.DatabaseOperation;
import com.vellebex.entity.BlacklistEntity;
import com.vellebex.entity.NewMessage;
import com.vellebex.util.Base64;
import com.vellebex.util.ServiceUtils;
import com.vellebex.util.SystemSettings;
import com.vellebex.util.Utils;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPromise;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.websocketx.CloseWebSocketFrame;
import io.netty.handler.codec.http.websocketx.PongWebSocketFrame;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketClientHandshaker;
import io.netty.handler.codec.http.websocketx.WebSocketFrame;
import io.netty.util.CharsetUtil;

import java.util.List;

import org.json.JSONObject;

public class WebSocketClientHandler extends
		SimpleChannelInboundHandler<Object> {

	private final WebSocketClientHandshaker handshaker;
	/**
	 * Created in handlerAdded, so it exists before channelActive starts the handshake; callers can
	 * wait on it through handshakeFuture().
	 */
	private ChannelPromise handshakeFuture;
	NewMessage newMessage;
	public boolean flag = false;
	/**
	 * Time of the last frame whose text contains "000"; flag1 becomes true when the gap since the
	 * previous such frame is over 1000 ms.
	 */
	long times=0;
	/**
	 * Time of the last login-success or forced-logout frame, used to ignore forced logouts that
	 * arrive within 60 s of it.
	 */
	long loginTimes=0;
	public boolean flag1 = false;

	BaseApplication application;
	Context context;
	public String phone;

	public WebSocketClientHandler(WebSocketClientHandshaker handshaker,BaseApplication application,Context context,String phone) {
		flag = false;
		this.handshaker = handshaker;
		this.application = application;
		this.context = context;
		this.phone = phone;
	}

	public ChannelFuture handshakeFuture() {
		return handshakeFuture;
	}

	@Override
	public void handlerAdded(ChannelHandlerContext ctx) {
		handshakeFuture = ctx.newPromise();
	}

	@Override
	public void channelActive(ChannelHandlerContext ctx) {
		handshaker.handshake(ctx.channel());
	}

	@Override
	public void channelInactive(ChannelHandlerContext ctx) {

	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
		cause.printStackTrace();
		// Netty throws IllegalStateException when a completed promise is failed again, so the
		// promise is failed only while it is still pending.
		if (!handshakeFuture.isDone()) {
			handshakeFuture.setFailure(cause);
		}
		ctx.close();
		application.IMIsLoading = true;
		System.out.println("-------------------IM掉线了----------------------");
	}

	@Override
	protected void channelRead0(ChannelHandlerContext ctx, Object msgs)
			throws Exception {
		Channel ch = ctx.channel();
		// The first read after connecting is taken to be the HTTP upgrade response; anything that
		// finishHandshake throws goes to exceptionCaught, which fails the promise and closes the
		// channel.
		if (!handshaker.isHandshakeComplete()) {
			handshaker.finishHandshake(ch, (FullHttpResponse) msgs);
			handshakeFuture.setSuccess();
			return;
		}

		if (msgs instanceof FullHttpResponse) {
			FullHttpResponse response = (FullHttpResponse) msgs;
			throw new IllegalStateException("Unexpected FullHttpResponse "
					+ "(getStatus=" + response.getStatus() + ", content="
					+ response.content().toString(CharsetUtil.UTF_8) + ')');
		}

		WebSocketFrame frame = (WebSocketFrame) msgs;
		if (frame instanceof TextWebSocketFrame) {
			// Netty reads frames on its event-loop thread, so toasts and finishActivity are posted
			// to the main looper; code -1 shows a toast and finishes the activity 3000 ms later.
			Handler handler = new Handler(context.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
						case 0:
							Utils.showShortToast(context, "好友请求发送成功");
							break;
						case 2:
							Utils.showShortToast(context, "加入请求发送成功");
							break;
						case -1:
							Utils.showShortToast(context, "系统强制退出");
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									application.finishActivity();
								}
							}, 3000);
					}
				}
			};
			TextWebSocketFrame textFrame = (TextWebSocketFrame) frame;
			String msgone = textFrame.text();
			// Matches "000" anywhere in the raw text. For example, frames at 5000 ms and 5600 ms
			// give flag1 false on the second one.
			if (msgone.toString().contains("000")) {
				if (System.currentTimeMillis() - times > 1000) {
					flag1 = true;
				} else {
					flag1 = false;
				}

				times = System.currentTimeMillis();
				flag = true;
			}
			String json = msgone.toString();
			System.out.println(json);
			try {
				JSONObject jsonObject = new JSONObject(json);

				// A missing "f" throws JSONException, which the outer catch handles; the update
				// broadcast after the try still goes out.
				String f = jsonObject.getString("f");
				String flockName = null;
				String flockId = null;
				// This local shadows the phone field; from here on, phone means the sender in the
				// frame.
				String phone = null;
				String name = null;
				String time = null;
				String img = null;
				String msg = null;
				String key = null;
				String result = null;
				String images = null;
				String video = null;
				String voice = null;
				int isOrNo = 0;
				String state = null;

				if (jsonObject.has("state")) {
					state = jsonObject.getString("state");
				}

				if (jsonObject.has("phone")) {
					phone = jsonObject.getString("phone");
				}

				if (jsonObject.has("time")) {
					time = jsonObject.getString("time");
				}
				if (jsonObject.has("img")) {
					img = jsonObject.getString("img");
				}

				if (jsonObject.has("msg")) {
					msg = jsonObject.getString("msg");
				}

				if (jsonObject.has("name")) {
					name = jsonObject.getString("name");

				}
				// sname replaces name only when Utils.fomatString(name) is false.
				if (jsonObject.has("sname")) {
					if (!Utils.fomatString(name)) {
						name = jsonObject.getString("sname");
					}
				}
				if (jsonObject.has("isOrNo")) {
					isOrNo = jsonObject.getInt("isOrNo");
				}
				if (jsonObject.has("key")) {
					key = jsonObject.getString("key");
				}
				if (jsonObject.has("result")) {
					result = jsonObject.getString("result");
				}
				if (jsonObject.has("images")) {
					images = jsonObject.getString("images");
				}
				if (jsonObject.has("video")) {
					video = jsonObject.getString("video");
				}
				if (jsonObject.has("voice")) {
					voice = jsonObject.getString("voice");
				}
				if (jsonObject.has("flockID")) {
					flockId = jsonObject.getString("flockID");
				}
				if (jsonObject.has("flockName")) {
					flockName = jsonObject.getString("flockName");
				}
				//登录成功
				if (f.equals("0") && result != null && result.equals("000")) {
					loginTimes=System.currentTimeMillis();
					System.out.println("登录成功");
					ServiceUtils utils = new ServiceUtils(context, application);
					utils.getOffLineMsg(application, context, application.user.getPhone());
				}
				//强制下线
				if (f.equals("0") && result != null && result.equals("555")) {
					// loginTimes is updated in both branches. For example, with a login at 0 s and
					// a 555 at 40 s, the 555 is ignored; a second one at 90 s is also ignored,
					// because only 50 s have passed since 40 s.
					if((System.currentTimeMillis()-loginTimes)>60*1000){
						Intent service = new Intent("com.vellebex.fragment.service.MsgReceiverService");
						service.putExtra("operation", 2);
						service.setPackage(context.getPackageName());
						context.startService(service);
						System.out.println("强制下线");
					}else {
						System.out.println("过滤掉一个强制下线");
					}
					loginTimes=System.currentTimeMillis();

				}

				// Only frames without a result, with f 1 or 6, are Base64-decoded; if decoding
				// fails, msg keeps its raw text.
				if (result == null && msg != null) {
					if (f.equals("1") || f.equals("6")) {
						try {
							msg = new String(Base64.decode(msg));//Base64解码
							System.out.println(msg);
						} catch (Exception e) {
						}
					}
				}
				// For f 1 the message is marked sent only when result is "000"; for f 6 any keyed
				// frame marks the group message sent.
				if (f.equals("1") && key != null && result != null && result.equals("000")) {
					try {
						DatabaseOperation.getDatabase(context).sendMessageSucceed(key);
					} catch (Exception e) {

					}
				} else if (f.equals("6") && key != null) {
					try {
						DatabaseOperation.getDatabase(context).sendGroupMessageSucceed(key);
					} catch (Exception e) {

					}
				}

				// Cancels and removes the pending timer task stored under this key.
				if (application.taskTimeMap.containsKey(key)) {
					application.taskTimeMap.get(key).cancel();
					application.taskTimeMap.remove(key);
				}
				// Returning inside the try also skips the closing "msg.update.receiver" broadcast.
				if (f.equals("666")) {
					return;
				}
				// isOrNo 0 is a request and 1 an acceptance; 2 is a refusal and also changes f to
				// 10.
				if (f.equals("2")) {
					if (isOrNo == 0) {
						msg = name + " 请求加您为好友";
					} else if (isOrNo == 1) {
						msg = name + " 已同意您的好友请求，开始聊天吧。";
					} else if (isOrNo == 2) {
						f = "10";
						msg = name + " 拒绝了您的好友请求";
					}
				}
				else if (f.equals("0")) {
					if (msg != null) {
						name = "系统消息";
						phone = "10000";
						img = "http://203.0.113.10:9000/driving/files/admin/sys.jpg";
					}
				}
				// Checked before the media remap below, so only a code 4 that the server sent
				// triggers the forced exit.
				if (f.equals("4")) {
					handler.sendEmptyMessage(-1);
				}
				// The else-if keeps a 1 that was just turned into 2 from being turned back. For
				// example, incoming f 2 with isOrNo 0 ends as 1, and incoming 1 ends as 2.
				if (f.equals("1")) {
					f = "2";
				} else if (f.equals("2")) {
					if (isOrNo == 1) {

					} else {
						f = "1";
					}
				}
				// remark stores the content kind: 0 text, 1 images, 2 video, 3 voice, 4 map
				// marker. The first non-empty media field wins, replaces msg and sets f to 4.
				String remark = "0";
				if (images != null && images.length() > 0) {
					f = "4";
					msg = images;
					remark = "1";
				} else if (video != null && video.length() > 0) {
					f = "4";
					msg = video;
					remark = "2";
				} else if (voice != null && voice.length() > 0) {
					f = "4";
					msg = voice;
					remark = "3";
				}
				if (Utils.fomatString(msg)) {
					if (msg.contains("map/85$#258^&$5*(!=-2")) {
						remark = "4";//地图
						f = "4";
					}
				}
				// A refusal also reached f 10 above, so isOrNo 2 is excluded to keep its refusal
				// text.
				if (f.equals("10") && isOrNo != 2) {
					msg = name + "退出了群【" + flockName + "】";
				} else if (f.equals("9")) {
					if (result != null && result.contains("000")) {
						handler.sendEmptyMessage(2);
					}

				}
				if (result == null && f.equals("11")) {
					// 被请出群
					f = "10";
					msg = "您已被请出了【" + flockName + "】群";

					sendReceiverExit(msg);

				}
				// Any state other than "yes" is treated as a refusal.
				if (f.equals("13") && state != null) {
					f = "10";
					if (state.equals("yes")) {
						msg = name + "同意了您的入群申请";
					} else {
						msg = name + "拒绝了您的入群申请";
					}

					sendReceiverExit(msg);
				}
				//收到带key的消息后交给服务回执
				if (key != null && result == null && !f.equals("666")) {
					sends(key);
				}
				//特殊字符串来判断是否是通知消息
				if (result == null && msg != null) {
					// The payload is itself JSON with id, type and code. Each marker found in code
					// raises a counter and sends a main broadcast, then maps type 1 or 0 to paired
					// codes 1001 to 1008; code 1003 and code 1005 both raise isShowTravel. If
					// parsing fails, f stays as it was.
					if (msg.contains("code") && msg.contains("@W)L")) {
						try {
							JSONObject object = new JSONObject(msg);
							flockId = object.getString("id");
							String type = object.getString("type");
							String code = object.getString("code");
							boolean can = code.contains("*&!@^%#@W)L留言");
							boolean can1 = code.contains("*&!@^%#@W)L游记");
							boolean can2=code.contains("*&!@^%#@W)L行程");
							boolean can3=code.contains("*&!@^%#@W)L结伴游");
							if (object.has("name")) {
								flockName = object.getString("name");
							}
							if (can) {
								application.isShowMessage++;
								sendReceiver();
								if (type.equals("1")) {
									f = "1001";
								} else if (type.equals("0")) {
									f = "1002";
								}
							}
							if (can1) {
								application.isShowTravel++;
								sendReceiver();
								if (type.equals("1")) {
									f = "1003";
								} else if (type.equals("0")) {
									f = "1004";
								}
							}
							if (can2) {
								application.isShowTravel++;
								sendReceiver();
								if (type.equals("1")) {
									f = "1005";
								} else if (type.equals("0")) {
									f = "1006";
								}
							}
							if (can3) {
								application.isShowTogether++;
								sendReceiver();
								if (type.equals("1")) {
									f = "1007";
								} else if (type.equals("0")) {
									f = "1008";
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (f.equals("6")) {
						boolean can = msg.contains("+*-/*&!@^%#@W)L解散群");
						boolean can1 = msg.contains("+*-/*&!@^%#@W)L加入群");
						boolean can2 = msg.contains("+*-/*&!@^%#@W)L退出群");
						boolean can3 = msg.contains("+*-/*&!@^%#@W)L请出群");
						if (can) {
							msg = name + "已解散【" + flockName + "】";
							sendReceiverExit(msg);
							f = "10";
						}
						if (can1) {
							// A payload is expected in the form "marker,name"; with fewer than two
							// comma-separated parts, msg keeps its raw text.
							String[] st = msg.split(",");
							if (st != null && st.length > 1) {
								msg = st[1] + "加入了【" + flockName + "】群";
							}
							sendReceiverExit(msg);
							f = "10";
						}
						if (can2) {
							String[] st = msg.split(",");
							if (st != null && st.length > 1) {
								msg = st[1] + "退出了【" + flockName + "】群";
							}
							sendReceiverExit(msg);
							f = "10";
						}
						if (can3) {
							String[] st = msg.split(",");
							if (st != null && st.length > 1) {
								msg = st[1] + "被请出了【" + flockName + "】群";
							}
							sendReceiverExit(msg);
							f = "10";
						}
					}

				}

				// Built after every rewrite, so it carries the final f, msg and remark.
				newMessage = new NewMessage(f, flockId, flockName, phone, name,
						time, img, msg, key, isOrNo, remark);
				try {
					// Quotes in the phone are doubled before it is placed in the where clause. A
					// match returns early, with no storage, notification or update broadcast; if
					// the lookup throws, the message goes on.
					List<BlacklistEntity> blacklistEntity = DatabaseOperation
							.getDatabase(context)
							.findAllByWhereBlacklistEntity(
									" phone=\"" + String.valueOf(phone).replace("\"", "\"\"") + "\"");
					// 该好友 是否出现于 黑名单列表
					if (blacklistEntity != null && !blacklistEntity.isEmpty()) {
						return;
					}
				} catch (Exception e) {

				}

				// Only incoming keyed messages, which have no result, are passed on for storage.
				if (result == null && key != null && !f.equals("666")) {
					ServiceUtils utils = new ServiceUtils(context, application);
					utils.getMessages(application, context, newMessage, true);
				}
				// contains("100") covers codes 1001 to 1008, which notify only when result is
				// null; the other listed codes notify even on acknowledgements.
				if (f.equals("0") || f.equals("1") || f.equals("2")
						|| f.equals("4") || f.equals("10") || f.equals("9")
						|| f.equals("6") || f.contains("100")) {
					if (f.contains("100")) {
						if (result == null) {
							sendNotification();
						}
					} else {
						sendNotification();
					}

				}
				// f is read after the swap, so this matches an incoming f 2 whose isOrNo is not 1
				// and whose result holds "000". That frame becomes 1 at the swap and shows the
				// friend-request toast.
				if (f.equals("1") && result != null && result.contains("000")) {
					handler.sendEmptyMessage(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Sent after every text frame except those cut short by the f 666 or blacklist
			// returns.
			Intent intent = new Intent();
			intent.setAction("msg.update.receiver");
			context.sendBroadcast(intent);

		} else if (frame instanceof PongWebSocketFrame) {
		} else if (frame instanceof CloseWebSocketFrame) {
			// The channel is closed when the server sends a close frame; pong frames are ignored.
			ch.close();
		}
	}

	/**
	 * Broadcasts only when the app is in the background and the isOffMessages setting is true.
	 * Each pair of codes from 1001 to 1008 sets notificationType 1 to 4 and application.id to the
	 * flock id; any other code sets type 0 and leaves id unchanged.
	 */
	public void sendNotification() {
		boolean show = SystemSettings.getBoolean(context, "isOffMessages");
		boolean isBack = application.isBackgroundRunning();
		if (isBack) {
			if (show) {
				String f = newMessage.getF();
				String id = newMessage.getFlockId();
				if (f.equals("1001") || f.equals("1002")) {
					application.notificationType = 1;
					application.id = id;
				} else if (f.equals("1003") || f.equals("1004")) {
					application.notificationType = 2;
					application.id = id;
				} else if (f.equals("1005") || f.equals("1006")) {
					application.notificationType = 3;
					application.id = id;
				}else if (f.equals("1007") || f.equals("1008")) {
					application.notificationType = 4;
					application.id = id;
				} else {
					application.notificationType = 0;
				}
				Intent intent = new Intent();
				intent.setAction("com.farsunset.cim.message.RECEIVED");
				intent.setPackage(context.getPackageName());
				intent.putExtra("message", newMessage);
				context.sendBroadcast(intent);
			}
		}
	}

	public void sendReceiver() {
		Intent intent = new Intent();
		intent.setAction("main.update.receiver");
		intent.putExtra("num", "num");
		context.sendBroadcast(intent);
	}

	/**
	 * Uses the same action as the broadcast sent at the end of each frame but adds the ExitType
	 * text, so listeners get two broadcasts for these frames.
	 */
	public void sendReceiverExit(String type) {
		Intent intent = new Intent();
		intent.setAction("msg.update.receiver");
		intent.setPackage(context.getPackageName());
		intent.putExtra("ExitType", type);
		context.sendBroadcast(intent);
	}

	/**
	 * Asks the message service, with operation 999, to acknowledge the key; the forced-logout path
	 * uses operation 2 on the same service.
	 */
	public  void sends(String key) {
		Intent service = new Intent("com.vellebex.fragment.service.MsgReceiverService");
		Bundle bundle = new Bundle();
		bundle.putString("key", key);
		service.putExtra("operation", 999);
		service.putExtra("msg", bundle);
		service.setPackage(context.getPackageName());
		context.startService(service);
	}
}
