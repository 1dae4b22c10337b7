/*
 * Drives the bookmark and history screens the way a user reaches them. Each test seeds the
 * user-record database or loads pages in HomeActivity, then opens a screen from the home menu with
 * open and acts on that screen's ListView. returnTo then hands the screen's result back to home,
 * so the home WebView's last loaded URL can be checked. Rows are read straight from the adapter as
 * maps keyed by b_url or h_url.
 */
package com.pritetia.Twanbroswer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.ListView;

import com.pritetia.Twanbroswer.db.DBUserRecordHelper;
import com.pritetia.Twanbroswer.multiple_widget.MenuItemButton;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The bookmarks and history screens list newest first, open a tapped row, delete and clear. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkScreensTest {
	static final String A = "http://news.example.com/a", B = "http://mail.example.com/b";

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
	}

	@Test
	public void bookmarksListNewestFirstDeleteOnLongPressAndOpenOnTap() {
		DBUserRecordHelper db = DBUserRecordHelper.getInstance(RuntimeEnvironment.getApplication());
		db.InsertBookmark("News", A);
		db.InsertBookmark("Mail", B);
		HomeActivity home = TestSupport.startHome();
		BookmarkActivity screen = open(home, "书签", BookmarkActivity.class);
		ListView list = screen.findViewById(R.id.bookmark_listview);
		// News is inserted before Mail, so newest-first order puts B at row 0 and A at row 1.
		assertEquals(B, url(list, 0, "b_url"));
		assertEquals(A, url(list, 1, "b_url"));
		// A long press on row 1 (A) removes it at once, with no dialog, from both the adapter and
		// the database.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(1, db.queryBookmark().size());
		// Tapping the remaining row, B, only sets the screen's result; home loads it once returnTo
		// delivers that result.
		list.performItemClick(list.getChildAt(0), 0, 0);
		returnTo(home, screen);
		assertEquals(B, shadowOf(home.m_webView).getLastLoadedUrl());
	}

	@Test
	public void historyListsVisitedPagesDeletesOneAndOpensATap() throws Exception {
		HomeActivity home = TestSupport.startHome();
		visit(home, A, "News");
		visit(home, B, "Mail");
		ListShower screen = open(home, "历史", ListShower.class);
		ListView list = (ListView) TestSupport.field(screen, "m_listview");
		assertEquals(B, url(list, 0, "h_url"));
		assertEquals(A, url(list, 1, "h_url"));
		// For history, the long press on row 0 (B) raises a confirmation dialog, and only its
		// positive button deletes.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		press(DialogInterface.BUTTON_POSITIVE);
		// The field is read again after the deletion, so the checks use whatever ListView the
		// screen holds now.
		list = (ListView) TestSupport.field(screen, "m_listview");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(A, url(list, 0, "h_url"));
		list.performItemClick(list.getChildAt(0), 0, 0);
		returnTo(home, screen);
		assertEquals(A, shadowOf(home.m_webView).getLastLoadedUrl());
	}

	@Test
	public void historyClearButtonEmptiesTheHistoryOnlyWhenConfirmed() throws Exception {
		HomeActivity home = TestSupport.startHome();
		visit(home, A, "News");
		ListShower screen = open(home, "历史", ListShower.class);
		ListView list = (ListView) TestSupport.field(screen, "m_listview");
		screen.findViewById(R.id.remove_history).performClick();
		// The negative button must leave the one visited page in place; only the positive button
		// empties the table and takes the list out of its parent.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, DBUserRecordHelper.getInstance(home).queryHistory().size());
		screen.findViewById(R.id.remove_history).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, DBUserRecordHelper.getInstance(home).queryHistory().size());
		assertNull(list.getParent());
	}

	@Test
	public void historyKeepsTheNewestHundredAndTrimsOnlyOlderVisits() {
		DBUserRecordHelper db = DBUserRecordHelper.getInstance(RuntimeEnvironment.getApplication());
		db.InsertHistory("News", A);
		// One visit to A, then 99 other pages, then A again make 101 inserts; 100 rows remain,
		// with the repeated visit to A at the top.
		for (int i = 0; i < 99; i++) {
			db.InsertHistory("Page " + i, "http://p" + i + ".example.com/");
		}
		db.InsertHistory("News again", A);
		assertEquals(100, db.queryHistory().size());
		assertEquals(100, db.queryHistory().size());
		assertEquals("News again", db.queryHistory().get(0).get("h_title"));
	}

	/** Loads the page and lets the WebView report its title, as a real page load does. */
	private static void visit(HomeActivity home, String url, String title) {
		home.loadWebview(url);
		WebChromeClient chrome = shadowOf(home.m_webView).getWebChromeClient();
		chrome.onReceivedTitle(home.m_webView, title);
	}

	/**
	 * Taps the MenuItemButton labelled name and checks that home started the expected class for a
	 * result. It then builds that activity from the same intent, so the activity sees what home
	 * sent.
	 */
	private static <T extends Activity> T open(HomeActivity home, String name, Class<T> type) {
		home.toolBar.menuBt.performClick();
		find(home.bMenu, name).performClick();
		Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(type.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(type, started).setup().get();
	}

	/**
	 * Depth-first search of the view tree for a MenuItemButton whose label text equals name;
	 * returns null when none matches.
	 */
	private static View find(View v, String name) {
		if (v instanceof MenuItemButton && ((MenuItemButton) v).name.getText().toString().equals(name)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), name);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static String url(ListView list, int row, String key) {
		return ((Map<?, ?>) list.getAdapter().getItem(row)).get(key).toString();
	}

	/**
	 * Clicks a button of the most recent AlertDialog, then calls TestSupport.idle before the
	 * caller checks the outcome.
	 */
	private static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		TestSupport.idle();
	}

	/**
	 * Feeds the result the screen set back into home as the answer to the request that started it,
	 * standing in for the system's onActivityResult delivery.
	 */
	private static void returnTo(HomeActivity home, Activity screen) {
		shadowOf(home).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}
}
