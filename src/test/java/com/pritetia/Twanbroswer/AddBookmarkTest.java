/*
 * Robolectric tests of the add-bookmark screen opened from the HomeActivity menu. Each test resets
 * shared state through TestSupport, starts the home screen, loads a fixed page and follows the
 * menu to AddBookmarkActivity, using the intent the home screen started for a result. The tests
 * check the prefilled fields, saving to the bookmark table, saving to the home grid and passing
 * that result back to the home screen, and the toasts shown for empty, malformed and duplicate
 * input.
 */
package com.pritetia.Twanbroswer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.pritetia.Twanbroswer.db.DBUserRecordHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The menu's add bookmark screen saves the open page to the bookmarks or to the home grid. */
@RunWith(RobolectricTestRunner.class)
public class AddBookmarkTest {
	static final String PAGE = "http://news.example.com/a";

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
	}

	@Test
	public void savesTheOpenPageToTheBookmarks() {
		HomeActivity home = TestSupport.startHome();
		AddBookmarkActivity add = openAdd(home);
		// The title field is prefilled from the WebView's page title, and the URL field from the
		// loaded page.
		assertEquals(home.m_webView.getTitle(), text(add, R.id.add_bookmark_titletext));
		assertEquals(PAGE, text(add, R.id.add_bookmark_urltext));
		((EditText) add.findViewById(R.id.add_bookmark_titletext)).setText("News");
		add.findViewById(R.id.add_bookmark_saveBt).performClick();
		assertEquals("已添加至书签", ShadowToast.getTextOfLatestToast());
		assertTrue(add.isFinishing());
		// The stored row holds the edited title, not the prefilled one.
		assertEquals("News", DBUserRecordHelper.getInstance(home).queryBookmark().get(0).get("b_title"));
		assertEquals(PAGE, DBUserRecordHelper.getInstance(home).queryBookmark().get(0).get("b_url"));
	}

	@Test
	public void homePageOptionAddsAGridCellOnReturn() {
		HomeActivity home = TestSupport.startHome();
		AddBookmarkActivity add = openAdd(home);
		((EditText) add.findViewById(R.id.add_bookmark_titletext)).setText("News");
		// After this button, saving goes to the home grid table instead of the bookmark list, as
		// the toast and the desk table check show.
		add.findViewById(R.id.add_to_homepage_bt).performClick();
		add.findViewById(R.id.add_bookmark_saveBt).performClick();
		assertEquals("已添加至主页", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		assertEquals(PAGE, DBUserRecordHelper.getInstance(home).queryDeskBookmark().get(0).get("d_url"));
		// receiveResult hands the add screen's result to HomeActivity as if that screen had
		// returned, which lets the home screen rebuild its grid.
		shadowOf(home).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		GridView grid = home.bookmarkGV;
		// Two cells: the saved bookmark at position 0 plus the extra cell the home grid adapter
		// adds itself.
		assertEquals(2, grid.getAdapter().getCount());
		TextView cell = grid.getAdapter().getView(0, null, grid).findViewById(R.id.deskbookmark_item_textview);
		assertEquals("News", cell.getText().toString());
	}

	@Test
	public void emptyInvalidAndRepeatedEntriesAreRefused() {
		DBUserRecordHelper db = DBUserRecordHelper.getInstance(RuntimeEnvironment.getApplication());
		// The page is stored in both tables first, so the last two saves run into the duplicate
		// checks.
		db.InsertBookmark("Old", PAGE);
		db.InsertDeskBookmark("Old", PAGE, null, "red");
		HomeActivity home = TestSupport.startHome();
		AddBookmarkActivity add = openAdd(home);
		EditText title = add.findViewById(R.id.add_bookmark_titletext);
		EditText url = add.findViewById(R.id.add_bookmark_urltext);
		// The checks run in order: empty text, then URL format, then duplicates. Each failure
		// shows a toast and keeps the screen open.
		title.setText("");
		add.findViewById(R.id.add_bookmark_saveBt).performClick();
		assertEquals("标题或网址为空", ShadowToast.getTextOfLatestToast());
		title.setText("News");
		// This text has a space and no scheme, so it fails the URL pattern.
		url.setText("news example");
		add.findViewById(R.id.add_bookmark_saveBt).performClick();
		assertEquals("请输入正确网址", ShadowToast.getTextOfLatestToast());
		url.setText(PAGE);
		add.findViewById(R.id.add_bookmark_saveBt).performClick();
		assertEquals("该书签已存在", ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.add_to_homepage_bt).performClick();
		add.findViewById(R.id.add_bookmark_saveBt).performClick();
		assertEquals("该主页书签已存在", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		// A size of 1 in each table shows that none of the refused saves wrote a row.
		assertEquals(1, db.queryBookmark().size());
		assertEquals(1, db.queryDeskBookmark().size());
	}

	/** Opens the page, then the menu's "添加书签", and starts the screen HomeActivity asked for. */
	private static AddBookmarkActivity openAdd(HomeActivity home) {
		home.loadWebview(PAGE);
		home.toolBar.menuBt.performClick();
		// Once a page is loaded, the menu's add button must be enabled.
		assertTrue(home.bMenu.addBookmarkBt.isEnabled());
		home.bMenu.addBookmarkBt.performClick();
		Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(AddBookmarkActivity.class.getName(), started.getComponent().getClassName());
		// setup() runs create, start and resume, so the screen's views exist before the test reads
		// them.
		return Robolectric.buildActivity(AddBookmarkActivity.class, started).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
