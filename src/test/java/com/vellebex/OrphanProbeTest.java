package com.vellebex;

import android.app.Activity;
import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrphanProbeTest {
	@Test
	public void probe() throws Exception {
		MainPageActvitiy main = AppHost.launch();
		String[] cs = {"mainPage.HomePage", "mainPage.PassportPage", "activity.AboutMeMyComment", "activity.AboutMeMyArticleDetails",
				"mainPage.FindScenicPage", "activity.FeatureDetailsActivity", "activity.FeatureListActivity", "activity.HotelListActivity",
				"activity.RestaurantListActivity", "activity.MallListActivity", "activity.RelaxationListActivity", "activity.ActivityBuyExamine",
				"activity.FindScenicAmbitus", "activity.FindScenicAmbitusDetils", "activity.TravelNotes", "fragment.ambitus.ActivityWayToSave",
				"fragment.ambitus.WayToSaveDetails", "fragment.ambitus.ActivitySnack", "fragment.ambitus.FindSnckDetails",
				"activity.AEvents", "activity.AEventDetails", "activity.AWeekendTravel", "activity.ATravelEvents", "activity.ATravelEventsDetails",
				"activity.ActivityMyGrideView"};
		for (String c : cs) {
			try {
				Intent i = new Intent(main, Class.forName("com.vellebex." + c));
				i.putExtra("id", "9"); i.putExtra("sid", "9");
				Activity a = AppHost.follow(i);
				System.out.println("PROBE OK " + c + " " + AppHost.texts(a.getWindow().getDecorView()));
			} catch (Throwable t) {
				Throwable r = t; while (r.getCause() != null) r = r.getCause();
				System.out.println("PROBE FAIL " + c + " " + r);
				for (StackTraceElement e : r.getStackTrace()) if (e.getClassName().startsWith("com.vellebex")) { System.out.println("   at " + e); break; }
			}
		}
	}
}
