/*
 * Covers the home-bookmark grid across HomeActivity, AddDeskBookmarkActivity and
 * EditDeskBookmarkActivity. setUp stores one home bookmark (News) and one ordinary bookmark
 * (Mail). Tests tap or long-press grid cells, act in the started screen, then return its result to
 * home with returnTo. Each test checks both the grid adapter and the database. The home grid ends
 * with an add cell, so its count is one more than the stored home bookmarks.
 */
package com.pritetia.Twanbroswer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pritetia.Twanbroswer.db.DBUserRecordHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The home-bookmark grid opens its cells, adds from the bookmarks or by hand, and deletes in the edit screen. */
@RunWith(RobolectricTestRunner.class)
public class DeskBookmarkTest {
	static final String DESK = "http://news.example.com/", MARK = "http://mail.example.com/b";
	DBUserRecordHelper db;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		db = DBUserRecordHelper.getInstance(RuntimeEnvironment.getApplication());
		db.InsertDeskBookmark("News", DESK, null, "red");
		db.InsertBookmark("Mail", MARK);
	}

	@Test
	public void cellOpensAndAddCellAddsABookmarkThenOpensIt() {
		HomeActivity home = TestSupport.startHome();
		GridView grid = home.bookmarkGV;
		// Cell 0 is the stored home bookmark; cell 1, after the last bookmark, is the add cell and
		// starts AddDeskBookmarkActivity for a result.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertEquals(DESK, shadowOf(home.m_webView).getLastLoadedUrl());
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		AddDeskBookmarkActivity add = started(home, AddDeskBookmarkActivity.class);
		ListView list = add.findViewById(R.id.add_deskbookmark_listview);
		// The add list offers the ordinary bookmark Mail. Adding it stores it as the second home
		// bookmark and turns the button from 添加 to 打开. A second press sets the result that makes
		// home load it.
		assertEquals("Mail", ((TextView) list.getChildAt(0).findViewById(R.id.item_deskbookmark_add_title)).getText().toString());
		TextView button = list.getChildAt(0).findViewById(R.id.item_deskbookmark_add_bt);
		assertEquals("添加", button.getText().toString());
		button.performClick();
		assertEquals("打开", button.getText().toString());
		assertEquals(MARK, db.queryDeskBookmark().get(1).get("d_url"));
		button.performClick();
		returnTo(home, add);
		assertEquals(MARK, shadowOf(home.m_webView).getLastLoadedUrl());
		// Two home bookmarks plus the add cell make 3.
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("Mail", title(grid, 1));
	}

	@Test
	public void manualPageRefusesEmptyInvalidAndRepeatedThenAdds() {
		HomeActivity home = TestSupport.startHome();
		// A null view is passed, since opening the add cell needs only the position.
		home.bookmarkGV.performItemClick(null, 1, 1);
		AddDeskBookmarkActivity add = started(home, AddDeskBookmarkActivity.class);
		add.findViewById(R.id.add_deskbookmark_title_manual).performClick();
		EditText title = add.findViewById(R.id.add_deskbookmark_manual_titletext);
		EditText url = add.findViewById(R.id.add_deskbookmark_manual_webtext);
		View addBt = add.findViewById(R.id.add_deskbookmark_manual_add_bt);
		// Empty fields, a URL the screen rejects, and a URL already on the grid are each refused
		// with a toast while the screen stays open. A host without a scheme is then accepted and
		// stored exactly as typed.
		addBt.performClick();
		assertEquals("标题或网址为空", ShadowToast.getTextOfLatestToast());
		title.setText("Shop");
		url.setText("http://shop");
		addBt.performClick();
		assertEquals("请输入正确网址", ShadowToast.getTextOfLatestToast());
		url.setText(DESK);
		addBt.performClick();
		assertEquals("主页书签已存在", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		url.setText("shop.example.com");
		addBt.performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		returnTo(home, add);
		// Adding by hand sets RESULT_OK but opens nothing, so home never creates its WebView.
		assertNull(home.m_webView);
		assertEquals("shop.example.com", db.queryDeskBookmark().get(1).get("d_url"));
		assertEquals("Shop", title(home.bookmarkGV, 1));
	}

	@Test
	public void longPressOpensTheEditorWhoseDeleteButtonsRemoveCells() {
		// A second home bookmark gives the editor two cells to work on.
		db.InsertDeskBookmark("Mail", MARK, null, "blue");
		HomeActivity home = TestSupport.startHome();
		GridView grid = home.bookmarkGV;
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(1), 1, 1);
		EditDeskBookmarkActivity edit = started(home, EditDeskBookmarkActivity.class);
		GridView editGrid = edit.findViewById(R.id.edit_deskbookmark_gridview);
		// The editor's grid has no add cell: two bookmarks give a count of 2.
		assertEquals(2, editGrid.getAdapter().getCount());
		// Deleting cell 0 removes News from the database at once, leaving Mail as the only row.
		editGrid.getChildAt(0).findViewById(R.id.deskbookmark_item_deleteib).performClick();
		assertEquals(1, editGrid.getAdapter().getCount());
		assertEquals(MARK, db.queryDeskBookmark().get(0).get("d_url"));
		assertEquals(1, db.queryDeskBookmark().size());
		edit.findViewById(R.id.edit_deskbookmark_back).performClick();
		returnTo(home, edit);
		// Back on home, Mail plus the add cell give 2, with Mail now first.
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("Mail", title(grid, 0));
	}

	private static <T extends Activity> T started(HomeActivity home, Class<T> type) {
		Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(type.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(type, started).setup().get();
	}

	/**
	 * Builds a fresh cell from the adapter instead of reading a laid-out child, so the title
	 * reflects the adapter's current data.
	 */
	private static String title(AdapterView<?> grid, int i) {
		View cell = grid.getAdapter().getView(i, null, grid);
		return ((TextView) cell.findViewById(R.id.deskbookmark_item_textview)).getText().toString();
	}

	private static void returnTo(HomeActivity home, Activity screen) {
		shadowOf(home).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}
}
