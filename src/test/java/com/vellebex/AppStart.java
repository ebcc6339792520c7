package com.vellebex;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start command (README): launches Welcome under Robolectric against the stand-ins and prints the screen it reaches. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		MainPageActvitiy main = AppHost.launch();
		System.out.println("Reached: " + main.getClass().getName());
		System.out.println("Texts: " + AppHost.texts(main.getWindow().getDecorView()));
		Activity tab = main.getLocalActivityManager().getActivity("tab_rb_b");
		System.out.println("Tab tab_rb_b: " + tab.getClass().getName() + " " + AppHost.texts(tab.getWindow().getDecorView()));
	}
}
