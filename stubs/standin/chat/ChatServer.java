// Stand-in for the app's chat server, written for this project: a netty websocket server on loopback
// that logs users in, relays the app's frames between them, keeps frames for users who are
// offline (in the HTTP stand-in's store) and sends "555" to a session whose user logged in elsewhere.
// Login: the frame {"f":"0","phone":"<phone>"}, or a `phone` query parameter on the handshake URL.
package standin.chat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.*;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpServerCodec;
import io.netty.handler.codec.http.QueryStringDecoder;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketServerProtocolHandler;
import io.netty.util.AttributeKey;
import standin.server.StandInServer;

import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

public class ChatServer {
	static final AttributeKey<String> PHONE = AttributeKey.valueOf("phone");
	final StandInServer store;
	final Map<String, Channel> online = new ConcurrentHashMap<>();
	private EventLoopGroup boss, workers;
	private Channel server;

	/** store gives group members, names, and keeps frames for offline users. */
	public ChatServer(StandInServer store) { this.store = store; }

	public ChatServer start() throws InterruptedException {
		boss = new NioEventLoopGroup(1);
		workers = new NioEventLoopGroup(2);
		server = new ServerBootstrap().group(boss, workers).channel(NioServerSocketChannel.class).childHandler(new ChannelInitializer<SocketChannel>() {
			@Override
			protected void initChannel(SocketChannel ch) {
				ch.pipeline().addLast(new HttpServerCodec(), new HttpObjectAggregator(1 << 20),
						new WebSocketServerProtocolHandler("/", null, true, 1 << 20, false, true), new Relay());
			}
		}).bind("127.0.0.1", 0).sync().channel();
		return this;
	}

	public int port() { return ((InetSocketAddress) server.localAddress()).getPort(); }

	public void stop() {
		server.close().syncUninterruptibly();
		boss.shutdownGracefully();
		workers.shutdownGracefully();
	}

	class Relay extends SimpleChannelInboundHandler<TextWebSocketFrame> {
		@Override
		public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
			if (evt instanceof WebSocketServerProtocolHandler.HandshakeComplete) {
				List<String> p = new QueryStringDecoder(((WebSocketServerProtocolHandler.HandshakeComplete) evt).requestUri()).parameters().get("phone");
				if (p != null && !p.isEmpty()) login(ctx.channel(), p.get(0));
			} else super.userEventTriggered(ctx, evt);
		}

		@Override
		protected void channelRead0(ChannelHandlerContext ctx, TextWebSocketFrame msg) {
			frame(ctx.channel(), JSON.parseObject(msg.text()));
		}

		@Override
		public void channelInactive(ChannelHandlerContext ctx) {
			String me = ctx.channel().attr(PHONE).get();
			if (me != null) online.remove(me, ctx.channel());
		}
	}

	static void send(Channel ch, JSONObject f) { ch.writeAndFlush(new TextWebSocketFrame(f.toJSONString())); }

	static JSONObject ack(String f, String key) {
		JSONObject o = new JSONObject(true);
		o.put("f", f); o.put("result", "000"); o.put("key", key);
		return o;
	}

	void login(Channel ch, String phone) {
		ch.attr(PHONE).set(phone);
		Channel old = online.put(phone, ch);
		if (old != null && old != ch) {
			JSONObject kick = new JSONObject(true);
			kick.put("f", "0"); kick.put("result", "555");
			old.writeAndFlush(new TextWebSocketFrame(kick.toJSONString())).addListener(ChannelFutureListener.CLOSE);
		}
		send(ch, ack("0", null));
		for (JSONObject f : store.takeOffline(phone)) send(ch, f);
	}

	void deliver(String to, JSONObject f) {
		Channel ch = online.get(to);
		if (ch != null && ch.isActive()) send(ch, f);
		else store.keepOffline(to, f);
	}

	void frame(Channel ch, JSONObject in) {
		String f = in.getString("f"), key = in.getString("key"), me = ch.attr(PHONE).get();
		if ("0".equals(f) && in.containsKey("phone")) { login(ch, in.getString("phone")); return; }
		if ("666".equals(f)) { JSONObject o = new JSONObject(true); o.put("f", "666"); o.put("key", key); send(ch, o); return; }
		if ("4".equals(f)) { if (me != null) online.remove(me, ch); ch.close(); return; }
		if (me == null || online.get(me) != ch || "000".equals(f)) return; // not logged in (or logged in elsewhere), or a receipt
		JSONObject out = (JSONObject) in.clone();
		out.remove("phones");
		out.put("phone", me);
		out.put("name", store.uname(me));
		out.put("img", StandInServer.FILES + "files/user/" + me + "/" + me + ".png");
		out.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		if ("2".equals(f)) out.put("isOrNo", in.getIntValue("isOrNo"));
		switch (f) {
			case "6": {
				List<String> members = store.groupMembers(in.getString("flockID"));
				if (members == null) members = Arrays.asList(String.valueOf(in.getString("phones")).replaceAll("[\\[\\]\" ]", "").split(","));
				for (String m : members) if (!m.isEmpty() && !m.equals(me)) deliver(m, out);
				send(ch, ack("6", key));
				break;
			}
			case "1": case "2": case "9": case "10": case "11": case "13":
				deliver(in.getString("phone"), out);
				if ("1".equals(f) || "9".equals(f)) send(ch, ack(f, key));
				break;
			default:
		}
	}
}
