/*
 * Drives the home screen's toolbar menu under Robolectric and checks what each item does. The menu
 * button attaches the menu view to the home_blow_view container and detaches it again. Items start
 * their screens for a result with fixed request codes. Grid toggles flip the night, no-picture and
 * no-history modes on HomeActivity. Each test starts from TestSupport.reset and a fresh
 * HomeActivity, with the system brightness pinned first so the brightness the menu passes on can
 * be checked. Most steps reopen the menu before acting, because picking an item closes it.
 */
package com.pritetia.Twanbroswer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;

import com.pritetia.Twanbroswer.db.DBUserRecordHelper;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The toolbar's menu and what its items do. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	/**
	 * The activity under test, rebuilt in setUp for every test.
	 */
	HomeActivity home;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		// The system brightness is written before the home screen starts, so every later
		// brightness check works from 120.
		Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 120);
		home = TestSupport.startHome();
	}

	@Test
	public void menuOpensAndItsItemsLeadToTheirScreens() {
		home.toolBar.menuBt.performClick();
		// While the menu is open, home_blow_view is its parent and the window button is hidden; a
		// second click detaches the menu (parent null) and shows the button again.
		assertEquals(home.findViewById(R.id.home_blow_view), home.bMenu.getParent());
		assertEquals(View.INVISIBLE, home.toolBar.windowsBt.getVisibility());
		home.toolBar.menuBt.performClick();
		assertNull(home.bMenu.getParent());
		assertEquals(View.VISIBLE, home.toolBar.windowsBt.getVisibility());

		// The three arrays are parallel: the item labelled items[i] must start screens[i] with
		// request code requests[i], so the third label opens SettingsActivity with code 6.
		String[] items = { "书签", "历史", "设置" };
		Class<?>[] screens = { BookmarkActivity.class, ListShower.class, SettingsActivity.class };
		int[] requests = { 0, 1, 6 };
		for (int i = 0; i < items.length; i++) {
			// The menu is reopened on each pass because clicking an item detaches it, as the
			// assertion after the click checks.
			home.toolBar.menuBt.performClick();
			item(items[i]).performClick();
			assertNull(home.bMenu.getParent());
			ShadowActivity.IntentForResult next = shadowOf(home).getNextStartedActivityForResult();
			assertEquals(screens[i].getName(), next.intent.getComponent().getClassName());
			assertEquals(requests[i], next.requestCode);
			// With night mode off, the extra carries the system value of 120.
			assertEquals(120, next.intent.getIntExtra("screenBrightness", -1));
		}
	}

	@Test
	public void nightModeKeepsTheBrightnessAndRestoresIt() {
		home.toolBar.menuBt.performClick();
		// Tag 0 is the night-mode toggle: one click sets isNightModel.
		home.bMenu.findViewWithTag(0).performClick();
		assertTrue(home.isNightModel);
		// Night mode sets the window to 40 of 255 (about 0.157) while screenBrightness keeps the
		// system's 120 for restoring, so the settings screen is then handed 40 instead of 120.
		assertEquals(40 / 255f, home.getWindow().getAttributes().screenBrightness, 0.001);
		assertEquals(120, home.screenBrightness);
		home.toolBar.menuBt.performClick();
		item("设置").performClick();
		assertEquals(40, shadowOf(home).getNextStartedActivity().getIntExtra("screenBrightness", -1));

		home.toolBar.menuBt.performClick();
		// A second click on the same toggle turns night mode off and puts the window back to
		// 120/255, about 0.471.
		home.bMenu.findViewWithTag(0).performClick();
		assertFalse(home.isNightModel);
		assertEquals(120 / 255f, home.getWindow().getAttributes().screenBrightness, 0.001);
	}

	@Test
	public void pageItemsNoPictureAndNoHistoryFollowTheOpenPage() {
		home.toolBar.menuBt.performClick();
		// With no page loaded, the bookmark and refresh items are disabled.
		assertFalse(home.bMenu.addBookmarkBt.isEnabled());
		assertFalse(home.bMenu.refreshBt.isEnabled());
		// Tag 1 toggles no-picture mode; it is switched on before any page exists, so the page
		// start below must pick it up.
		home.bMenu.findViewWithTag(1).performClick();
		assertTrue(home.isNoPicModel);

		home.loadWebview("http://news.example.com/a");
		WebView page = home.m_webView;
		// The page start is reported by calling the client HomeActivity registered; image blocking
		// is applied there and not at loadWebview.
		shadowOf(page).getWebViewClient().onPageStarted(page, "http://news.example.com/a", null);
		assertTrue(page.getSettings().getBlockNetworkImage());
		home.toolBar.menuBt.performClick();
		assertTrue(home.bMenu.addBookmarkBt.isEnabled());
		assertTrue(home.bMenu.refreshBt.isEnabled());
		home.bMenu.findViewWithTag(1).performClick();
		assertFalse(home.isNoPicModel);
		// Turning no-picture mode off reloads the open page once, so the refresh item below brings
		// the count to 2.
		assertEquals(1, shadowOf(page).getReloadInvocations());
		shadowOf(page).getWebViewClient().onPageStarted(page, "http://news.example.com/a", null);
		assertFalse(page.getSettings().getBlockNetworkImage());

		home.toolBar.menuBt.performClick();
		home.bMenu.refreshBt.performClick();
		assertEquals(2, shadowOf(page).getReloadInvocations());
		home.toolBar.menuBt.performClick();
		home.bMenu.addBookmarkBt.performClick();
		Intent add = shadowOf(home).getNextStartedActivity();
		assertEquals(AddBookmarkActivity.class.getName(), add.getComponent().getClassName());
		assertEquals("http://news.example.com/a", add.getStringExtra("bookmark_url"));

		home.toolBar.menuBt.performClick();
		// Tag 2 toggles no-history mode. History is written when a title arrives, so
		// onReceivedTitle is called directly, and with the mode on nothing is stored.
		home.bMenu.findViewWithTag(2).performClick();
		assertTrue(home.isNoHistoryModel);
		shadowOf(page).getWebChromeClient().onReceivedTitle(page, "A");
		assertEquals(0, DBUserRecordHelper.getInstance(home).queryHistory().size());
		home.toolBar.menuBt.performClick();
		home.bMenu.findViewWithTag(2).performClick();
		shadowOf(page).getWebChromeClient().onReceivedTitle(page, "A");
		// With the mode off again, the same title event stores the page as the only history row.
		assertEquals("http://news.example.com/a", DBUserRecordHelper.getInstance(home).queryHistory().get(0).get("h_url"));
	}

	@Test
	public void exitAsksAndFinishes() {
		home.toolBar.menuBt.performClick();
		item("退出").performClick();
		// The exit item only opens a confirm dialog; the activity finishes after the positive
		// button, once TestSupport.idle has run the queued work.
		assertFalse(home.isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		assertTrue(home.isFinishing());
	}

	/**
	 * findViewsWithText matches the label's TextView, and the clickable item is its parent; the
	 * last match is taken, so a label found more than once resolves to the later view in the tree.
	 */
	private View item(String name) {
		ArrayList<View> found = new ArrayList<View>();
		home.bMenu.findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
		return (View) found.get(found.size() - 1).getParent();
	}
}
