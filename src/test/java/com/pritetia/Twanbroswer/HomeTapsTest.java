/*
 * Checks the home-page taps that open a page: the banner pager, the site-navigation links, the 58
 * service tiles and the H5 game tiles, plus a URL passed in by intent. Expected URLs are read from
 * DBSystemUtil's tables, so the tests follow whatever those tables hold. loaded asserts the
 * WebView is visible before returning its last URL, and the home button returns to the home page
 * between taps.
 */
package com.pritetia.Twanbroswer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.pritetia.Twanbroswer.db.DBSystemUtil;
import com.pritetia.Twanbroswer.layout.ChildViewPager;
import com.pritetia.Twanbroswer.layout.Service58View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;

/** The home page's banner, site links, 58 services and H5 games; a URL handed to the app. */
@RunWith(RobolectricTestRunner.class)
public class HomeTapsTest {
	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
	}

	@Test
	public void bannerSiteLinkAnd58ServiceOpenTheirPages() throws Exception {
		HomeActivity home = TestSupport.startHome();
		ChildViewPager banner = (ChildViewPager) TestSupport.field(home.bannersView, "viewPager");
		// A move of 190 pixels between down and up is a swipe and must open nothing. Down and up
		// at the same point is a tap, which opens the banner row for the current page.
		touch(banner, MotionEvent.ACTION_DOWN, 10);
		touch(banner, MotionEvent.ACTION_MOVE, 200);
		touch(banner, MotionEvent.ACTION_UP, 200);
		assertNull("a swipe is no tap", home.m_webView);
		touch(banner, MotionEvent.ACTION_DOWN, 10);
		touch(banner, MotionEvent.ACTION_UP, 10);
		assertEquals(DBSystemUtil.getInstance(home).queryBannersTable().get(banner.getCurrentItem()).get("link"), loaded(home));

		home.toolBar.homeBt.performClick();
		// The tag is used as the index into the navigation table, so tag 3 must open row 3.
		home.wordNavigate.findViewWithTag(3).performClick();
		assertEquals(DBSystemUtil.getInstance(home).queryWebsiteNavigationTable().get(3).get("link"), loaded(home));
		home.toolBar.homeBt.performClick();
		home.service58View.findViewWithTag(2).performClick();
		assertEquals(Service58View.Url_58_quanzhi, loaded(home));
	}

	@Test
	public void gameTileOpensTheGameScreenWhichLoadsItAndLeavesOnBack() throws Exception {
		HomeActivity home = TestSupport.startHome();
		home.h5GameView.findViewWithTag(1).performClick();
		// A game tile starts H5GameActivity for a result instead of loading in home; the game
		// screen loads the game table row matching the tile's tag.
		Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(H5GameActivity.class.getName(), started.getComponent().getClassName());
		H5GameActivity game = Robolectric.buildActivity(H5GameActivity.class, started).setup().get();
		WebView web = (WebView) TestSupport.field(game, "h5GameWebView");
		assertEquals(DBSystemUtil.getInstance(home).queryH5GameTable().get(1).get("link"), shadowOf(web).getLastLoadedUrl());
		// Back goes back inside the game page while it can, and finishes the screen once it
		// cannot.
		shadowOf(web).setCanGoBack(true);
		back(game);
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(game.isFinishing());
		shadowOf(web).setCanGoBack(false);
		back(game);
		assertTrue(game.isFinishing());
	}

	@Test
	public void urlGivenAtStartOrToTheRunningScreenOpens() throws Exception {
		HomeActivity home = TestSupport.startHome(new Intent(Intent.ACTION_VIEW, Uri.parse("http://push.example.com/a")));
		assertEquals("http://push.example.com/a", loaded(home));
		home.toolBar.homeBt.performClick();
		// LaunchActivity receives the second URL and starts home with it; TestSupport.idle runs
		// before that started intent is read.
		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("http://push.example.com/b"))).setup().get();
		TestSupport.idle();
		// HomeActivity is singleTask: the system hands the start's intent to the running one
		ShadowInstrumentation.getInstrumentation().callActivityOnNewIntent(home, shadowOf(launch).getNextStartedActivity());
		assertEquals("http://push.example.com/b", loaded(home));
	}

	private static String loaded(HomeActivity home) {
		assertEquals(View.VISIBLE, home.m_webView.getVisibility());
		return shadowOf(home.m_webView).getLastLoadedUrl();
	}

	/**
	 * Sends one touch event at x, with y fixed at 10, no meta state, and down time equal to event
	 * time.
	 */
	private static void touch(View view, int action, float x) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 10, 0));
	}

	private static void back(H5GameActivity game) {
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
