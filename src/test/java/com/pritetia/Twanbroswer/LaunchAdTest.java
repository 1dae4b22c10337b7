/*
 * Checks LaunchActivity's choice between showing the launch ad and going straight home. storeAd
 * writes the single ad row (uid 1) into LaunchAdTable through DBUserRecordHelper.userdb, and
 * nowCount reads its shown count back. A shown ad raises nowCount by one, and home follows after
 * showTime seconds. An ad that is off, used up or outside its window leaves nowCount alone, and
 * home starts at once.
 */
package com.pritetia.Twanbroswer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.pritetia.Twanbroswer.db.DBUserRecordHelper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launch ad: a stored ad that is due is shown, counted and leads home; otherwise home at once. */
@RunWith(RobolectricTestRunner.class)
public class LaunchAdTest {
	private static final String OPEN_URL = "http://ad.example.net/open/";
	/**
	 * In seconds, matching the offsets the cases add, such as 3600 for one hour.
	 */
	private static final long NOW = System.currentTimeMillis() / 1000;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
	}

	@Test
	public void dueAdIsShownForItsTimeAndCounted() throws Exception {
		// The ad is on, allows three showings with one used, stays two seconds, and has a window
		// from 0 to an hour ahead. So it is shown, and nowCount goes from 1 to 2.
		storeAd(1, 3, 1, 2, 0, NOW + 3600);
		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		TestSupport.idle();
		ImageView ad = launch.findViewById(R.id.launch_ad_imageview);
		assertNotNull(((BitmapDrawable) ad.getDrawable()).getBitmap());
		assertNull(shadowOf(launch).getNextStartedActivity());
		assertEquals(2, nowCount());
		// Nothing starts until the ad's 2 seconds pass on the main looper.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(HomeActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tapOnTheAdOpensItsUrlAtHome() throws Exception {
		// The tap comes well before the 5-second showTime, and the started intent carries OPEN_URL
		// for home to load.
		storeAd(1, 3, 0, 5, 0, NOW + 3600);
		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		launch.findViewById(R.id.launch_ad_imageview).performClick();
		Intent next = shadowOf(launch).getNextStartedActivity();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		assertEquals(OPEN_URL, shadowOf(home.m_webView).getLastLoadedUrl());
	}

	@Test
	public void adOffUsedUpOrOutOfItsWindowGoesStraightHome() throws Exception {
		// ison, counts, nowCount, start and end from now: off, used up, not yet begun, ended
		int[][] cases = { { 0, 3, 0, -60, 3600 }, { 1, 3, 3, -60, 3600 }, { 1, 3, 0, 3600, 7200 }, { 1, 3, 0, -7200, -3600 } };
		for (int[] c : cases) {
			// The same uid is replaced on each pass. nowCount must keep its stored value, for
			// example 3 in the used-up case, where it equals counts.
			storeAd(c[0], c[1], c[2], 3, NOW + c[3], NOW + c[4]);
			LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
			assertEquals(HomeActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
			assertNull(((ImageView) launch.findViewById(R.id.launch_ad_imageview)).getDrawable());
			assertEquals(c[2], nowCount());
		}
	}

	/** One ad row (uid 1) with the stub server's picture, as the refresh stores it. */
	private static void storeAd(int ison, int counts, int nowCount, int showTime, long start, long end) throws Exception {
		byte[] pic = Files.readAllBytes(Paths.get("stubs/vendor/images/launch_ad.png"));
		// getInstance runs first so that the static userdb is open; replace overwrites any earlier
		// row with uid 1.
		DBUserRecordHelper.getInstance(RuntimeEnvironment.getApplication());
		DBUserRecordHelper.userdb.execSQL("replace into LaunchAdTable (uid, ison, flag, desc, counts, nowCount, picurl, openurl,"
				+ " showTime, startTime, endTime) values (1, ?, 'f1', 'ad', ?, ?, ?, ?, ?, ?, ?)",
				new Object[] { ison, counts, nowCount, pic, OPEN_URL, showTime, start, end });
	}

	private static int nowCount() {
		// try-with-resources closes the cursor; moveToFirst relies on the row stored by storeAd.
		try (Cursor c = DBUserRecordHelper.userdb.rawQuery("select nowCount from LaunchAdTable where uid = 1", null)) {
			c.moveToFirst();
			return c.getInt(0);
		}
	}
}
