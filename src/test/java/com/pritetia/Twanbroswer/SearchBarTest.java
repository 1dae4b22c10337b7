/*
 * Drives the home search bar against a suggestion service served by StubServer. Typing fills the
 * record list with suggestions, the IME search action loads a Baidu search and stores the query,
 * and focusing shows saved records. Each saved record has a fill control, and clicking its row
 * opens it, while a clear-all footer sits below the list. rows() reads the titles the list would
 * draw by asking its adapter for views, and records() reads the stored search records, so the
 * screen and the database can be compared.
 */
package com.pritetia.Twanbroswer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

import com.pritetia.Twanbroswer.db.DBUserRecordHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stub.StubServer;

/** The search bar with its record list, the suggestion service and IME search. */
@RunWith(RobolectricTestRunner.class)
public class SearchBarTest {
	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // a finger, as on a phone
		// The server must run before the home starts, so the first typed text can reach the
		// service.
		StubServer.start(80);
	}

	@After
	public void tearDown() {
		StubServer.stop();
	}

	@Test
	public void typingListsSuggestionsAndSearchOpensBaiduAndRecords() throws Exception {
		HomeActivity home = TestSupport.startHome();
		EditText field = home.searchBar.contentEditView;
		field.requestFocus();
		field.setText("天气");
		// The typed text appears as the first row and again among the service's answers, so it is
		// listed twice.
		assertTrue(TestSupport.waitFor(() -> rows(home).size() > 1));
		assertEquals(Arrays.asList("天气", "天气", "天气预报", "天气 weather"), rows(home));
		field.setText("a&b#c"); // the service gets the whole text
		assertTrue(TestSupport.waitFor(() -> rows(home).equals(Arrays.asList("a&b#c"))));
		// StubServer.stop is called between typing steps, so the text set next gets no answer from
		// the service.
		StubServer.stop(); // the service down: the list falls back to the stored records, none yet
		field.setText("天气");
		assertTrue(TestSupport.waitFor(() -> rows(home).isEmpty()));
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The query goes in as UTF-8 in the word parameter: each of the two characters is three
		// percent-escaped bytes, six escapes in all.
		assertEquals("http://m.baidu.com/s?from=1010516b&word=%E5%A4%A9%E6%B0%94", shadowOf(home.m_webView).getLastLoadedUrl());
		assertEquals(Arrays.asList("天气"), records(home));
	}

	@Test
	public void recordsShowOnFocusAndRowArrowFooterAndEmptyInputAct() throws Exception {
		HomeActivity home = TestSupport.startHome();
		EditText field = home.searchBar.contentEditView;
		field.requestFocus();
		// Searching with nothing typed only shows a toast; no WebView is created.
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("输入内容为空", ShadowToast.getTextOfLatestToast());
		assertNull(home.m_webView);
		// Focus is cleared before inserting, so the next requestFocus is a real focus change that
		// reloads the list from the database.
		field.clearFocus();
		DBUserRecordHelper.getInstance(home).InsertSearchRecord("news.example.com");
		DBUserRecordHelper.getInstance(home).InsertSearchRecord("电影");

		field.requestFocus();
		assertEquals(View.VISIBLE, home.searchRecordView.getVisibility());
		// Records are listed newest first: the site was inserted before the second record, which
		// is shown above it.
		assertEquals(Arrays.asList("电影", "news.example.com"), rows(home));
		ListView list = list(home);
		// getView builds a fresh view for position 1; its fill control copies the title into the
		// field without opening anything.
		list.getAdapter().getView(1, null, list).findViewById(R.id.search_record_item_select_fill).performClick();
		assertEquals("news.example.com", field.getText().toString());
		list.performItemClick(null, 1, 0);
		assertEquals("http://news.example.com", shadowOf(home.m_webView).getLastLoadedUrl());
		assertEquals(Arrays.asList("news.example.com", "电影"), records(home));

		field.requestFocus();
		((View) ReflectionHelpers.getField(home.searchRecordView, "footView")).performClick();
		assertEquals(0, records(home).size());
		assertEquals(0, rows(home).size());
	}

	private static ListView list(HomeActivity home) {
		return ReflectionHelpers.getField(home.searchRecordView, "searchRecordListView");
	}

	/** The titles of the rows the record list shows. */
	private static List<String> rows(HomeActivity home) {
		List<String> rows = new ArrayList<>();
		ListView list = list(home);
		// The adapter's count includes footer views, so they are subtracted to leave only record
		// rows.
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.search_record_item_title)).getText().toString());
		}
		return rows;
	}

	private static List<String> records(HomeActivity home) {
		List<String> titles = new ArrayList<>();
		for (HashMap<String, String> r : DBUserRecordHelper.getInstance(home).querySearchRecord()) {
			titles.add(r.get("sr_title"));
		}
		return titles;
	}
}
