/*
 * Launches the app and checks its tab host. 结伴游 must be the tab shown at start. Then the 游记, 周边
 * and 我 buttons are clicked in turn, and after each click its own label, its activity class, and
 * that activity's window being the only thing in the tab content are checked.
 */
package com.vellebex;

import android.app.Activity;
import android.widget.RadioButton;

import com.vellebex.mainPage.APerson;
import com.vellebex.mainPage.AmbitusPage;
import com.vellebex.mainPage.PlayTogetherActivity;
import com.vellebex.mainPage.TravelNotesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void welcomeReachesMainPageAndEachTabShowsItsPage() throws Exception {
		MainPageActvitiy main = AppHost.launch();
		// 默认标签页：结伴游
		assertTab(main, "tab_rb_b", PlayTogetherActivity.class);
		String[][] tabs = {{"tab_rb_a", "游记"}, {"tab_rb_d", "周边"}, {"tab_rb_e", "我"}};
		Class<?>[] pages = {TravelNotesActivity.class, AmbitusPage.class, APerson.class};
		for (int i = 0; i < tabs.length; i++) {
			// Resolves each tab button by its resource name at run time, so the string array
			// drives both the lookup and the expected label.
			RadioButton b = (RadioButton) main.findViewById(main.getResources().getIdentifier(tabs[i][0], "id", main.getPackageName()));
			assertEquals(tabs[i][1], b.getText().toString());
			b.performClick();
			AppHost.idle();
			assertTab(main, tabs[i][0], pages[i]);
		}
	}

	private static void assertTab(MainPageActvitiy main, String id, Class<?> page) {
		Activity tab = main.getLocalActivityManager().getActivity(id);
		assertEquals(page, tab.getClass());
		android.widget.FrameLayout content = (android.widget.FrameLayout) main.findViewById(R.id.tabcontent);
		assertEquals(1, content.getChildCount());
		// Same-object check: the tab content must hold this very activity's window, not another
		// tab's.
		assertTrue(content.getChildAt(0) == tab.getWindow().getDecorView());
	}
}
