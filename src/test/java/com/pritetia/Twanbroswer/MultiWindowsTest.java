/*
 * Exercises the windows screen that the toolbar's window button opens. open() captures the started
 * intent and builds MultiWindwosActivity from it, the test acts on that screen, and back() feeds
 * its result into HomeActivity as the system would. Window state lives in the DataValue instance
 * (multiWindowsData, multiWindowCurrentNum), so tests read it directly as well as the toolbar's
 * count. The open, act, back order matters: without back() HomeActivity never receives the result
 * and its toolbar keeps the old count.
 */
package com.pritetia.Twanbroswer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.pritetia.Twanbroswer.model.DataValue;

import java.time.Duration;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The windows screen opened from the toolbar's window button. */
@RunWith(RobolectricTestRunner.class)
public class MultiWindowsTest {
	HomeActivity home;
	/**
	 * The intent from the latest open(); back() must pass it to receiveResult to pair the result
	 * with its request.
	 */
	Intent opened;
	DataValue data;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		home = TestSupport.startHome();
		data = DataValue.getInstance();
	}

	@Test
	public void windowButtonKeepsThePageAddAndPickSwitch() {
		home.loadWebview("http://news.example.com/a");
		WebView page = home.m_webView;
		// Opening the screen records the current page as entry 0, with a Bitmap snapshot and, for
		// this page, its URL as the title.
		MultiWindwosActivity windows = open();
		HashMap<String, Object> first = data.multiWindowsData.get(0);
		assertTrue(first.get("image") instanceof Bitmap);
		assertEquals("http://news.example.com/a", first.get("title"));
		// Adding makes a new empty window current; once the result arrives the count reads 2, the
		// home has no WebView and the old one is detached.
		windows.findViewById(R.id.multi_windows_add_bt).performClick();
		back(windows);
		assertEquals("2", home.toolBar.numTextView.getText().toString());
		assertNull(home.m_webView);
		assertNull(page.getParent());
		assertFalse(home.toolBar.backBt.isEnabled());

		windows = open();
		// The empty window is stored at index 1 with the home page label as its title.
		assertEquals("首页", data.multiWindowsData.get(1).get("title"));
		// Picking row 0 switches back: the same WebView object is reattached under home_blow_view,
		// and its back and forward state is shown again.
		list(windows).performItemClick(list(windows).getChildAt(0), 0, 0);
		back(windows);
		assertSame(page, home.m_webView);
		assertSame(home.findViewById(R.id.home_blow_view), page.getParent());
		assertTrue(home.toolBar.backBt.isEnabled());
		assertFalse(home.toolBar.goforwardBt.isEnabled());
	}

	@Test
	public void theTenthWindowIsRefused() {
		// The loop runs 8 times (i = 1 to 8), taking the count from 1 to 9.
		for (int i = 1; i < 9; i++) {
			MultiWindwosActivity windows = open();
			windows.findViewById(R.id.multi_windows_add_bt).performClick();
			back(windows);
		}
		assertEquals("9", home.toolBar.numTextView.getText().toString());
		MultiWindwosActivity windows = open();
		// At 9 windows, adding is refused with a toast, the screen stays open and no tenth entry
		// is kept.
		windows.findViewById(R.id.multi_windows_add_bt).performClick();
		assertEquals("窗口数量已达到最大", ShadowToast.getTextOfLatestToast());
		assertFalse(windows.isFinishing());
		assertEquals(9, data.multiWindowsData.size());
	}

	@Test
	public void closingByXOrSwipeKeepsTheCurrentWindow() {
		home.loadWebview("http://news.example.com/a");
		// Two adds after a loaded page leave three windows, with the newest (index 2) current.
		for (int i = 0; i < 2; i++) {
			MultiWindwosActivity windows = open();
			windows.findViewById(R.id.multi_windows_add_bt).performClick();
			back(windows);
		}
		MultiWindwosActivity windows = open();
		// Closing row 0 while the last window is current moves the current index down by one, from
		// 2 to 1.
		close(windows, 0);
		assertEquals(1, data.multiWindowCurrentNum);
		back(windows);
		assertEquals("2", home.toolBar.numTextView.getText().toString());

		windows = open();
		// Row 0 is made current first, so the swipe on row 1 removes the other window and leaves
		// one entry at index 0.
		list(windows).performItemClick(list(windows).getChildAt(0), 0, 0);
		back(windows);
		windows = open();
		swipe(windows, 1);
		assertEquals(1, data.multiWindowsData.size());
		assertEquals(0, data.multiWindowCurrentNum);
		back(windows);
		assertEquals("1", home.toolBar.numTextView.getText().toString());

		windows = open();
		// Closing the only window finishes the screen by itself and leaves one fresh window with
		// the home title; back() then skips the back button and only delivers the result.
		close(windows, 0);
		assertTrue(windows.isFinishing());
		back(windows);
		assertEquals("1", home.toolBar.numTextView.getText().toString());
		assertEquals("首页", data.multiWindowsData.get(0).get("title"));
		assertNull(home.m_webView);
	}

	/**
	 * Request code 7 marks the windows screen; setup() runs the activity through create, start and
	 * resume, so the list has child rows to click.
	 */
	private MultiWindwosActivity open() {
		home.toolBar.windowsBt.performClick();
		ShadowActivity.IntentForResult next = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(MultiWindwosActivity.class.getName(), next.intent.getComponent().getClassName());
		assertEquals(7, next.requestCode);
		opened = next.intent;
		return Robolectric.buildActivity(MultiWindwosActivity.class, opened).setup().get();
	}

	private void back(MultiWindwosActivity windows) {
		// A screen that already finished is not clicked again, but its result is delivered either
		// way.
		if (!windows.isFinishing()) {
			windows.findViewById(R.id.multi_windows_back_bt).performClick();
		}
		shadowOf(home).receiveResult(opened, shadowOf(windows).getResultCode(), shadowOf(windows).getResultIntent());
	}

	private static ListView list(MultiWindwosActivity windows) {
		return (ListView) windows.findViewById(R.id.multi_windows_listview);
	}

	private void close(MultiWindwosActivity windows, int row) {
		list(windows).getChildAt(row).findViewById(R.id.multi_windows_list_item_close_ibt).performClick();
		// Running the posted work lets the removal complete before anything is asserted.
		TestSupport.idle();
	}

	/**
	 * Synthesises a right-to-left drag across one row at its vertical middle. It starts at 90% of
	 * the list width and makes 8 moves, each a tenth of x further and 50 ms apart, then lifts at
	 * 450 ms. For a width of 1000 the finger goes from 900 to 180. The 2 seconds of looper time
	 * let any delayed work the swipe posted run.
	 */
	private void swipe(MultiWindwosActivity windows, int row) {
		ListView list = list(windows);
		View item = list.getChildAt(row);
		float y = item.getTop() + item.getHeight() / 2f;
		float x = list.getWidth() * 0.9f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 8; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x - i * x / 10, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 450, MotionEvent.ACTION_UP, x - 8 * x / 10, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}
}
