package com.vellebex;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.AdapterView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	@Test
	public void registerWithAvatarThenLogIn() throws Exception {
		MainPageActvitiy main = AppHost.launch();
		Activity me = tab(main, "tab_rb_e");
		Activity login = open(me, R.id.myGridView, 0); // 未登录：点通行证打开登录页
		Activity one = next(login, R.id.btn_back); // 注册
		// 头像：拍照，相机把照片写进它给的文件，再剪切
		one.findViewById(R.id.selectAvatar).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.camera_pic).performClick();
		takePicture(one);
		Activity cut = AppHost.follow(AppHost.nextScreen(one));
		cut.findViewById(R.id.top_right_but).performClick();
		System.out.println("DBG1 " + ((BaseApplication) cut.getApplication()).imgBitmap + " " + ((BaseApplication) cut.getApplication()).pathList+" "+com.vellebex.util.Constant.fileRealPath);
		resume(one);
		System.out.println("DBG2 " + ((BaseApplication) cut.getApplication()).imgBitmap + " " +com.vellebex.util.Constant.fileRealPath);
		type(one, R.id.inputName, "阿杰");
		one.findViewById(R.id.selectBirthday).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.timeConfirm).performClick();
		assertEquals("1990-02-01", text(one, R.id.birthday));
		press(one, "下一步");
		System.out.println("DBG " + ShadowToast.getTextOfLatestToast());
		Activity reg = AppHost.follow(AppHost.nextScreen(one));
		type(reg, R.id.reg_baseinfo_et_phone, "13700000001");
		type(reg, R.id.reg_baseinfo_et_pass, "abc123");
		type(reg, R.id.reg_baseinfo_et_pass1, "abc123");
		reg.findViewById(R.id.reg_getCodeBut).performClick();
		AppHost.idle();
		type(reg, R.id.reg_GetCode, smsCode("13700000001"));
		reg.findViewById(R.id.btn_ok).performClick();
		AppHost.idle();
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertTrue(reg.isFinishing() && one.isFinishing());
		JSONObject u = AppHost.server.user("13700000001");
		assertEquals("阿杰", u.getString("name"));
		assertEquals("1990-02-01", u.getString("birthday"));
		assertTrue(served("files/user/13700000001/13700000001.png") > 0);
		// 已登录：“我”页显示名字
		resume(me);
		assertTrue(AppHost.texts(me.getWindow().getDecorView()).contains("阿杰"));
	}

	// ---- helpers ----

	static final Map<Activity, ActivityController<?>> controllers = new HashMap<Activity, ActivityController<?>>();

	static Activity tab(MainPageActvitiy main, String id) throws Exception {
		main.findViewById(main.getResources().getIdentifier(id, "id", main.getPackageName())).performClick();
		AppHost.idle();
		return main.getLocalActivityManager().getActivity(id);
	}

	/** Clicks a row of a list or grid and opens the screen it starts. */
	static Activity open(Activity a, int list, int position) throws Exception {
		AdapterView<?> v = (AdapterView<?>) a.findViewById(list);
		v.performItemClick(v.getAdapter().getView(position, null, v), position, position);
		AppHost.idle();
		return AppHost.follow(AppHost.nextScreen(a));
	}

	/** Clicks a view and opens the screen it starts. */
	static Activity next(Activity a, int id) throws Exception {
		a.findViewById(id).performClick();
		AppHost.idle();
		return AppHost.follow(AppHost.nextScreen(a));
	}

	/** Clicks the button that reads the given word. */
	static void press(Activity a, String word) throws Exception {
		for (android.view.View v : a.getWindow().getDecorView().getTouchables()) {
			if (v instanceof android.widget.Button && word.equals(((android.widget.Button) v).getText().toString())) {
				v.performClick();
				AppHost.idle();
				return;
			}
		}
		throw new AssertionError("no button " + word);
	}

	/** The screen comes to the front again (the one above it closed). */
	static void resume(Activity a) throws Exception {
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
		AppHost.idle();
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	static String text(Activity a, int id) {
		return ((android.widget.TextView) a.findViewById(id)).getText().toString();
	}

	/** The device's camera: writes a picture into the file the screen handed it and reports back. */
	static void takePicture(Activity a) throws Exception {
		Intent cam = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
		Uri out = cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		writePicture(new File(out.getPath()));
		shadowOf(a).receiveResult(cam, Activity.RESULT_OK, new Intent());
		AppHost.idle();
	}

	static void writePicture(File f) throws Exception {
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(120, 120, java.awt.image.BufferedImage.TYPE_INT_RGB);
		img.setRGB(10, 10, 0xff0000);
		javax.imageio.ImageIO.write(img, "jpg", f);
	}

	/** The code in the last SMS the stand-in sent to a phone. */
	static String smsCode(String phone) {
		String txt = null;
		for (Object o : AppHost.server.t("sms")) {
			if (phone.equals(((JSONObject) o).getString("phone"))) {
				txt = ((JSONObject) o).getString("txt");
			}
		}
		Matcher m = Pattern.compile("\\d{5}").matcher(txt);
		assertTrue(m.find());
		return m.group();
	}

	/** Size of a file the stand-in serves (0 when none). */
	static int served(String path) throws Exception {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + AppHost.server.port()
				+ "/driving/" + path).openConnection(java.net.Proxy.NO_PROXY);
		return c.getResponseCode() == 200 ? c.getInputStream().readAllBytes().length : 0;
	}
}
