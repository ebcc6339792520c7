/*
 * Opens a Netty WebSocket connection to the chat server on a background thread. Once the handshake
 * completes, it publishes the channel and its handler and sends a login frame carrying the phone
 * number. Nothing happens until start is called. Until connect finishes, f and handler stay null
 * and isAlive reports false. The shared application flag IMIsLoading is cleared on success and set
 * when connecting throws. The event loop group is shut down either when the channel later closes
 * or when the attempt fails.
 */
package com.vellebex.xm;

import android.content.Context;

import com.vellebex.BaseApplication;
import com.vellebex.util.Constant;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.http.DefaultHttpHeaders;
import io.netty.handler.codec.http.HttpClientCodec;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketClientHandshakerFactory;
import io.netty.handler.codec.http.websocketx.WebSocketVersion;

import java.net.URI;

import org.json.JSONObject;

/**
 * IM通道：用netty连接聊天服务器的websocket，握手成功后发送登录帧。
 * 连接在后台线程中进行，成功后f为可用的通道，handler处理收到的帧。
 */
public class WebSocketClient {

	private final BaseApplication application;
	private final Context context;
	private final String phone;
	private final URI uri;

	/** 已握手的通道，连接成功前为null */
	public volatile Channel f;
	/**
	 * Assigned just before f, and both fields are volatile, so a thread that sees f non-null also
	 * sees this handler.
	 */
	public volatile WebSocketClientHandler handler;

	private EventLoopGroup group;

	public WebSocketClient(BaseApplication application, Context context,
			String phone) {
		this.application = application;
		this.context = context;
		this.phone = phone;
		this.uri = URI.create(Constant.WS_URI);
	}

	/**
	 * 开启链接（后台线程），握手成功后登录
	 */
	public void start() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					connect();
				} catch (Exception e) {
					e.printStackTrace();
					// On failure the shared flag is set back to true; only a completed connect
					// sets it to false.
					application.IMIsLoading = true;
					if (group != null) {
						group.shutdownGracefully();
					}
				}
			}
		}, "WebSocketClient").start();
	}

	private void connect() throws Exception {
		String host = uri.getHost();
		int port = uri.getPort();
		if (port == -1) {
			port = 80;
		}
		group = new NioEventLoopGroup();
		final WebSocketClientHandler clientHandler = new WebSocketClientHandler(
				WebSocketClientHandshakerFactory.newHandshaker(uri,
						WebSocketVersion.V13, null, false,
						new DefaultHttpHeaders()), application, context, phone);
		Bootstrap b = new Bootstrap();
		b.group(group).channel(NioSocketChannel.class)
				.handler(new ChannelInitializer<SocketChannel>() {
					@Override
					protected void initChannel(SocketChannel ch) {
						ChannelPipeline p = ch.pipeline();
						// The HTTP codec and the aggregator let the handler receive the handshake
						// response as one full HTTP message of at most 8192 bytes before traffic
						// switches to WebSocket frames.
						p.addLast(new HttpClientCodec(),
								new HttpObjectAggregator(8192), clientHandler);
					}
				});
		// Both sync calls block this background thread, first until the TCP connect completes and
		// then until the handler reports the handshake done. A failure in either throws and ends
		// in the catch in start.
		Channel ch = b.connect(host, port).sync().channel();
		clientHandler.handshakeFuture().sync();
		// 通道关闭后释放线程
		ch.closeFuture().addListener(new ChannelFutureListener() {
			@Override
			public void operationComplete(ChannelFuture future) {
				group.shutdownGracefully();
			}
		});
		handler = clientHandler;
		f = ch;
		application.IMIsLoading = false;
		// 登录
		JSONObject login = new JSONObject();
		// The login frame is JSON with f set to "0" plus the phone number. It is written only
		// after the handshake, so the server receives it as a WebSocket text frame.
		login.put("f", "0");
		login.put("phone", phone);
		ch.writeAndFlush(new TextWebSocketFrame(login.toString()));
	}

	/**
	 * 通道是否可用
	 */
	public boolean isAlive() {
		return f != null && f.isActive();
	}
}
