/*
 * Opens SettingsActivity through the home menu and checks each clear button against six kinds of
 * stored data: web cache directories, cookies, search records, history, bookmarks and home (desk)
 * bookmarks. seed() fills all six, and state() encodes which ones remain as a six-character string
 * of 1s and 0s in that order, so each button's effect is a single comparison. Every clear asks
 * first; confirm() answers the latest dialog and idles so the clear finishes. The last test checks
 * that only clearing home bookmarks sends back a result that makes the home grid refresh.
 */
package com.pritetia.Twanbroswer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.GridView;
import android.widget.TextView;

import com.pritetia.Twanbroswer.db.DBUserRecordHelper;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The settings screen, opened from the menu, clears what each item names. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * The single page URL used for every seeded cookie, history row and bookmark.
	 */
	static final String URL = "http://news.example.com/";
	HomeActivity home;
	DBUserRecordHelper db;
	Intent opened;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		db = DBUserRecordHelper.getInstance(RuntimeEnvironment.getApplication());
		// The desk bookmark is inserted before the home starts, so its grid is built with it and
		// shows 2 items.
		db.InsertDeskBookmark("News", URL, null, null);
		home = TestSupport.startHome();
	}

	@Test
	public void clearHistoryAsksFirstAndVersionShows() {
		SettingsActivity settings = open();
		assertEquals("4.1", ((TextView) settings.findViewById(R.id.settings_version_name_textview)).getText().toString());
		db.InsertHistory("News", URL);
		settings.findViewById(R.id.settings_clear_history_record_bt).performClick();
		// The first click only opens the dialog; the history row stays until the clear is
		// confirmed.
		assertEquals(1, db.queryHistory().size());
		confirm(true);
		assertEquals(0, db.queryHistory().size());
	}

	@Test
	public void eachClearClearsWhatItNamesOnly() {
		SettingsActivity settings = open();
		int[] ids = { R.id.settings_clear_cache_bt, R.id.settings_clear_cookies_bt, R.id.settings_clear_search_record_bt,
				R.id.settings_clear_history_record_bt, R.id.settings_clear_bookmark_bt, R.id.settings_clear_home_bookmark_bt,
				R.id.settings_clear_all_data_bt };
		// left[i] is the state expected after ids[i] is confirmed: clearing cookies gives
		// "101111", dropping only the second mark, and clearing all data gives "000000".
		String[] left = { "011111", "101111", "110111", "111011", "111101", "111110", "000000" };
		for (int i = 0; i < ids.length; i++) {
			seed(settings);
			settings.findViewById(ids[i]).performClick();
			// Declining first proves that a cancelled dialog removes nothing before the same
			// button is confirmed.
			confirm(false);
			assertEquals("111111", state(settings));
			settings.findViewById(ids[i]).performClick();
			confirm(true);
			assertEquals("clear " + i, left[i], state(settings));
		}
	}

	@Test
	public void onlyClearedHomeBookmarksRefreshTheGrid() {
		GridView grid = (GridView) home.findViewById(R.id.deskbookmark_gridview);
		assertEquals(2, grid.getAdapter().getCount());
		SettingsActivity settings = open();
		settings.findViewById(R.id.settings_clear_bookmark_bt).performClick();
		confirm(true);
		// After clearing ordinary bookmarks, the back key leaves result 0 (RESULT_CANCELED), so
		// the home is not told to refresh.
		settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(0, shadowOf(settings).getResultCode());

		settings = open();
		settings.findViewById(R.id.settings_clear_home_bookmark_bt).performClick();
		confirm(true);
		settings.findViewById(R.id.settings_back).performClick();
		assertTrue(settings.isFinishing());
		// Clearing home bookmarks sets result -1 (RESULT_OK); delivering it with the opening
		// intent makes the home reload its grid, down to 1 item.
		assertEquals(-1, shadowOf(settings).getResultCode());
		shadowOf(home).receiveResult(opened, -1, shadowOf(settings).getResultIntent());
		assertEquals(1, grid.getAdapter().getCount());
	}

	private SettingsActivity open() {
		home.toolBar.menuBt.performClick();
		ArrayList<View> found = new ArrayList<View>();
		home.bMenu.findViewsWithText(found, "设置", View.FIND_VIEWS_WITH_TEXT);
		((View) found.get(0).getParent()).performClick();
		opened = shadowOf(home).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), opened.getComponent().getClassName());
		return Robolectric.buildActivity(SettingsActivity.class, opened).setup().get();
	}

	private void seed(SettingsActivity s) {
		// Both cache folders are created; state() counts the cache as kept while either one
		// exists.
		new File(s.getFilesDir(), "webcache/a").mkdirs();
		new File(s.getCacheDir(), "webviewCache/a").mkdirs();
		CookieManager.getInstance().setCookie(URL, "a=b");
		db.InsertSearchRecord("news");
		db.InsertHistory("News", URL);
		db.InsertBookmark("News", URL);
		db.InsertDeskBookmark("News", URL, null, null);
	}

	private String state(SettingsActivity s) {
		// The order here must match the columns of left in eachClearClearsWhatItNamesOnly.
		boolean[] kept = { new File(s.getFilesDir(), "webcache").exists() || new File(s.getCacheDir(), "webviewCache").exists(),
				CookieManager.getInstance().hasCookies(), db.querySearchRecord().size() > 0, db.queryHistory().size() > 0,
				db.queryBookmark().size() > 0, db.queryDeskBookmark().size() > 0 };
		String out = "";
		for (boolean k : kept) {
			out += k ? "1" : "0";
		}
		return out;
	}

	private void confirm(boolean yes) {
		// The latest dialog is the one the last click opened; idling afterwards lets the chosen
		// action finish.
		ShadowAlertDialog.getLatestAlertDialog().getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
		TestSupport.idle();
	}
}
