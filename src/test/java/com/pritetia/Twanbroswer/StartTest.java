package com.pritetia.Twanbroswer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritetia.Twanbroswer.db.DBSystemUtil;
import com.pritetia.Twanbroswer.layout.H5GameItemView;
import com.pritetia.Twanbroswer.multiple_widget.ImageTextButton;
import com.pritetia.Twanbroswer.widget.UniversalImageButton;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The start activity opens the system database and leads to the home page built from it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
	}

	@Test
	public void startShowsTheHomeContentOfTheAssetDatabase() throws Exception {
		HomeActivity home = TestSupport.startHome();
		DBSystemUtil db = DBSystemUtil.getInstance(home);

		ArrayList<HashMap<String, Object>> banners = db.queryBannersTable();
		assertEquals("http://news.example.com/", banners.get(0).get("link"));
		for (int i = 0; i < 5; i++) {
			UniversalImageButton page = (UniversalImageButton) TestSupport.field(home.bannersView, "page" + (i + 1));
			assertEquals(banners.get(i).get("link"), page.getLoadUrl());
		}
		ArrayList<HashMap<String, Object>> sites = db.queryWebsiteNavigationTable();
		for (int i = 0; i < 15; i++) {
			ImageTextButton site = (ImageTextButton) home.wordNavigate.findViewWithTag(i);
			assertEquals(sites.get(i).get("link"), site.getLoadUrl());
			assertEquals(sites.get(i).get("word"), ((TextView) TestSupport.field(site, "name")).getText().toString());
		}
		ArrayList<HashMap<String, Object>> games = db.queryH5GameTable();
		assertEquals("方块消除", games.get(0).get("word"));
		for (int i = 0; i < 8; i++) {
			H5GameItemView game = (H5GameItemView) home.h5GameView.findViewWithTag(i);
			assertEquals(games.get(i).get("link"), game.m_url);
			assertEquals(games.get(i).get("word"), game.m_title.getText().toString());
		}
		assertEquals(LinearLayout.class, home.findViewById(R.id.home_baidu_view).getClass());
	}

	@Test
	public void aSecondStartWhileTheHomePageSavesKeepsTheOpenSystemDatabase() throws Exception {
		HomeActivity home = TestSupport.startHome();
		SQLiteDatabase db = (SQLiteDatabase) TestSupport.field(DBSystemUtil.getInstance(home), "systemdb");
		db.beginTransaction(); // as the save threads hold it while they fetch the pictures
		try {
			Robolectric.buildActivity(LaunchActivity.class, new Intent(Intent.ACTION_VIEW)).setup();
		} finally {
			db.endTransaction();
		}
		assertSame(db, TestSupport.field(DBSystemUtil.getInstance(home), "systemdb"));
	}

	@Test
	public void closingTheHomePageStopsItsBannerRotation() throws Exception {
		HomeActivity first = TestSupport.startHome();
		long timers = timerThreads();
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, first.getIntent()).setup();
		assertEquals(timers + 1, timerThreads());
		home.destroy();
		assertTrue(TestSupport.waitFor(() -> timerThreads() == timers));
	}

	private static long timerThreads() {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
	}
}
