package com.vellebex;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.vellebex.activity.Welcome;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.chat.ChatServer;
import standin.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/** The host's side of a run: the stand-in servers, the proxy setting, and the launch from Welcome, as the start does it. */
public class AppHost {

	public static StandInServer server;
	public static ChatServer chat;

	/** Starts the stand-ins once per JVM and points the app at them. */
	public static synchronized void startServers() throws Exception {
		if (server != null) {
			return;
		}
		File store = Files.createTempDirectory("standin").toFile();
		server = StandInServer.start(store);
		chat = new ChatServer(server).start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		System.setProperty("http.nonProxyHosts", "");
		System.setProperty("vellebex.ws", "ws://127.0.0.1:" + chat.port() + "/websocket");
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				chat.stop();
				server.stop();
			}
		});
	}

	/** The host turns off the SDK-sandbox flag that LocalActivityManager trips over under Robolectric. */
	public static void hostFlags() {
		FakeFeatureFlagsImpl f = new FakeFeatureFlagsImpl();
		f.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", f);
		// A tab's page answers getParent() with its group, as on a device (Robolectric's shadow keeps its own field)
		org.robolectric.RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new android.app.Application.ActivityLifecycleCallbacks() {
			public void onActivityPreCreated(Activity a, android.os.Bundle b) { shadowOf(a).setParent(ReflectionHelpers.getField(a, "mParent")); }
			public void onActivityCreated(Activity a, android.os.Bundle b) {}
			public void onActivityStarted(Activity a) {}
			public void onActivityResumed(Activity a) {}
			public void onActivityPaused(Activity a) {}
			public void onActivityStopped(Activity a) {}
			public void onActivitySaveInstanceState(Activity a, android.os.Bundle b) {}
			public void onActivityDestroyed(Activity a) {}
		});
		// 设备能播放提示音（res/raw）
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
				source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(100, 0));
	}

	/** Launches Welcome as the launcher does and follows it to the screen it opens. */
	public static MainPageActvitiy launch() throws Exception {
		startServers();
		hostFlags();
		// 设备有SD卡
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		// 用户在系统的权限对话框里允许定位
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
				android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
		ActivityController<Welcome> welcome = Robolectric.buildActivity(Welcome.class).setup();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
		Intent next = nextScreen(welcome.get());
		while (next != null && !MainPageActvitiy.class.getName().equals(next.getComponent().getClassName())) {
			Activity a = follow(next);
			if (a instanceof com.vellebex.activity.GuideActivity) {
				// 首次运行：翻到引导页最后一页，点“立即体验”
				android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) a.findViewById(R.id.vPager);
				pager.setCurrentItem(pager.getAdapter().getCount() - 1);
				idle();
				pager.findViewById(R.id.guideStart).performClick();
			}
			next = nextScreen(a);
		}
		return (MainPageActvitiy) follow(next);
	}

	/** The next screen of the app's own that an activity started (system screens are passed over). */
	public static Intent nextScreen(Activity a) {
		Intent next;
		do {
			next = shadowOf(a).getNextStartedActivity();
		} while (next != null && next.getComponent() == null);
		return next;
	}

	/** Opens the activity an intent names, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Intent intent) throws Exception {
		Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
		T a = Robolectric.buildActivity(c, intent).setup().get();
		idle();
		return a;
	}

	/** Lets the app's background work and its callbacks on the main thread finish. */
	public static void idle() throws InterruptedException {
		for (int i = 0; i < 40; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(25);
		}
		ShadowLooper.idleMainLooper();
	}

	/** A call to the stand-in from outside the app (another phone, or the operator), as a form post; returns the body. */
	public static String post(String pathAndQuery, String form) throws Exception {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
				"http://127.0.0.1:" + server.port() + "/driving/" + pathAndQuery).openConnection(java.net.Proxy.NO_PROXY);
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		c.getOutputStream().write(form.getBytes("UTF-8"));
		java.io.InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) {
			b.write(buf, 0, n);
		}
		return b.toString("UTF-8");
	}

	/** An account made on another phone: the app's register call (f139) sent straight to the stand-in. */
	public static void register(String phone, String pwd, String name) throws Exception {
		post("serviceController.do?action&f=139&phone=" + phone + "&pwd=" + pwd + "&birthday=1990-01-01&age=30&sex=1&name="
				+ java.net.URLEncoder.encode(name, "UTF-8"), "lng=115.9&lat=28.66&city=" + java.net.URLEncoder.encode("南昌", "UTF-8"));
	}

	/** Logs in through the login screen, as a person types it; returns when the screen has closed. */
	public static void login(Activity from, String phone, String pwd) throws Exception {
		Activity login = follow(new Intent(from, com.vellebex.activity.LoginActivity.class));
		((android.widget.EditText) login.findViewById(R.id.et_username)).setText(phone);
		((android.widget.EditText) login.findViewById(R.id.et_passwrod)).setText(pwd);
		login.findViewById(R.id.btn_ok).performClick();
		for (int i = 0; i < 100 && !login.isFinishing(); i++) {
			idle();
		}
	}

	/** The visible texts of a view tree, in order. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.length() > 0) {
				out.add(t.toString());
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}
}
