/*
 * Exercises HomeActivity's browsing by driving its WebView callbacks by hand. open types into the
 * search bar and fires the search action. Tests then call the WebViewClient and WebChromeClient
 * that home installed and tap toolbar buttons. They check what reached the Robolectric shadows,
 * the started intents and the user-record database. Robolectric's WebView renders nothing, so page
 * events, titles and content height are supplied by the test.
 */
package com.pritetia.Twanbroswer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.*;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.*;
import android.widget.*;

import com.pritetia.Twanbroswer.db.DBUserRecordHelper;
import com.pritetia.Twanbroswer.layout.ToolBar;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

/** The page in the home screen, its callbacks, the toolbar, what goes to the system; the back key. */
@RunWith(RobolectricTestRunner.class)
public class BrowsingTest {
	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // a finger, as on a phone
	}

	@Test
	public void pageShowsProgressTitleAndIsRecordedInHistory() throws Exception {
		HomeActivity home = TestSupport.startHome();
		WebView web = open(home, "news.example.com");
		String url = "http://news.example.com";
		assertSame(web, ((FrameLayout) home.findViewById(R.id.home_blow_view)).getChildAt(1));
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		WebViewClient client = shadowOf(web).getWebViewClient();
		WebChromeClient chrome = shadowOf(web).getWebChromeClient();
		EditText bar = home.searchBar.contentEditView;
		// The search bar shows the loading text while a page starts and the page title once it has
		// finished.
		client.onPageStarted(web, url, null);
		assertEquals("加载中...", bar.getText().toString());
		chrome.onProgressChanged(web, 40);
		assertEquals(View.VISIBLE, home.m_progressBar.getVisibility());
		assertEquals(40, home.m_progressBar.getProgress());
		// Two titles arrive for the same page, yet the history check at the end finds only the
		// first, 新闻, stored.
		chrome.onReceivedTitle(web, "新闻");
		chrome.onReceivedTitle(web, "新闻 2");
		chrome.onProgressChanged(web, 100);
		assertEquals(View.GONE, home.m_progressBar.getVisibility());
		// onPageFinished is driven only after withContent gives the page a non-zero height.
		withContent(web);
		client.onPageFinished(web, url);
		assertEquals(web.getTitle(), bar.getText().toString());

		// With isNoHistoryModel set, a new URL and its title add nothing, so the table still holds
		// the one earlier row.
		home.isNoHistoryModel = true;
		client.shouldOverrideUrlLoading(web, "http://other.example.com/");
		chrome.onReceivedTitle(web, "别的");
		List<HashMap<String, String>> history = DBUserRecordHelper.getInstance(home).queryHistory();
		assertEquals(1, history.size());
		assertEquals("新闻", history.get(0).get("h_title"));
		assertEquals(url, history.get(0).get("h_url"));
	}

	@Test
	public void toolbarAndRefreshFollowTheirBranches() throws Exception {
		HomeActivity home = TestSupport.startHome();
		ToolBar bar = home.toolBar;
		// On the home page, the home button shows a toast instead of navigating.
		tap(bar.homeBt);
		assertEquals("当前为主页", ShadowToast.getTextOfLatestToast());
		WebView web = open(home, "a.example.com");
		((View) TestSupport.field(home.searchBar, "rightImageButton")).performClick();
		assertEquals(1, shadowOf(web).getReloadInvocations());
		// Two history entries let both the back and the forward buttons call through to the
		// WebView.
		shadowOf(web).pushEntryToHistory("http://a.example.com");
		shadowOf(web).pushEntryToHistory("http://b.example.com");
		tap(bar.backBt);
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		tap(bar.goforwardBt);
		assertEquals(1, shadowOf(web).getGoForwardInvocations());

		// When the WebView cannot go back, back leaves the page for the home view: the page is
		// hidden, back is disabled and the bar is cleared. Forward then shows the page again with
		// its title. Because tap asserts that the button is enabled, each tap here also checks
		// that state.
		shadowOf(web).setCanGoBack(false);
		tap(bar.backBt);
		assertEquals(View.INVISIBLE, web.getVisibility());
		assertFalse(bar.backBt.isEnabled());
		assertEquals("", home.searchBar.contentEditView.getText().toString());
		tap(bar.goforwardBt);
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals(web.getTitle(), home.searchBar.contentEditView.getText().toString());
		tap(bar.homeBt);
		assertEquals(View.INVISIBLE, web.getVisibility());
		assertFalse(bar.goforwardBt.isEnabled());
		tap(bar.backBt);
		assertEquals(View.VISIBLE, web.getVisibility());
	}

	@Test
	public void otherLinksDownloadsAndFilesGoThroughTheSystem() throws Exception {
		HomeActivity home = TestSupport.startHome();
		WebView web = open(home, "a.example.com");
		WebViewClient client = shadowOf(web).getWebViewClient();
		ShadowActivity act = shadowOf(home);
		// An ordinary https link returns false and is loaded in the same WebView.
		assertFalse(client.shouldOverrideUrlLoading(web, "https://b.example.com/x"));
		assertEquals("https://b.example.com/x", shadowOf(web).getLastLoadedUrl());
		// A link with another scheme is consumed every time, but it starts a VIEW intent only once
		// some activity resolves it, so the first call starts nothing.
		assertTrue(client.shouldOverrideUrlLoading(web, "weixin://dl/chat"));
		assertNull(act.getNextStartedActivity());
		ComponentName app = new ComponentName("com.tencent.mm", "com.tencent.mm.Open");
		shadowOf(home.getPackageManager()).addActivityIfNotPresent(app);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("weixin");
		shadowOf(home.getPackageManager()).addIntentFilterForActivity(app, filter);
		assertTrue(client.shouldOverrideUrlLoading(web, "weixin://dl/chat"));
		assertTrue(viewIntent("weixin://dl/chat").filterEquals(act.getNextStartedActivity()));

		// A download is handed to the system as a VIEW intent for its URL.
		shadowOf(web).getDownloadListener().onDownloadStart("http://a.example.com/f.apk", "", "", "", 10);
		assertTrue(viewIntent("http://a.example.com/f.apk").filterEquals(act.getNextStartedActivity()));

		// The holder array lets the lambda store what the chooser callback receives. It starts as
		// an empty array, so the null after a cancel shows the callback really was called with
		// null.
		Uri[][] got = {{}};
		WebChromeClient chrome = shadowOf(web).getWebChromeClient();
		assertTrue(chrome.onShowFileChooser(web, uris -> got[0] = uris, null));
		// A RESULT_OK reply carrying data yields a one-element array holding that Uri.
		act.receiveResult(act.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		assertArrayEquals(new Uri[] {Uri.parse("content://media/1")}, got[0]);
		assertTrue(chrome.onShowFileChooser(web, uris -> got[0] = uris, null));
		act.receiveResult(act.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertNull(got[0]);
	}

	@Test
	public void backClosesSearchThenGoesBackThenAsksToExit() throws Exception {
		HomeActivity home = TestSupport.startHome();
		// Back first closes the focused search, then goes back in the page, then hides the page.
		// Only on the home view does it ask to exit, and confirming finishes the activity.
		home.searchBar.contentEditView.requestFocus();
		back(home);
		assertEquals(View.GONE, home.searchBar.cancelView.getVisibility());
		assertEquals(View.GONE, home.searchRecordView.getVisibility());
		WebView web = open(home, "a.example.com");
		shadowOf(web).setCanGoBack(true);
		back(home);
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		shadowOf(web).setCanGoBack(false);
		back(home);
		assertEquals(View.INVISIBLE, web.getVisibility());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		back(home);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		assertTrue(home.isFinishing());
	}

	/** Types text into the search bar and searches, as the user opens a page. */
	private static WebView open(HomeActivity home, String text) {
		EditText field = home.searchBar.contentEditView;
		field.requestFocus();
		field.setText(text);
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		return home.m_webView;
	}

	private static Intent viewIntent(String url) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	}

	/**
	 * Sends both the down and the up event, as one key press does.
	 */
	private static void back(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/**
	 * Asserts the button is enabled before clicking, so a disabled button fails the test instead
	 * of being clicked.
	 */
	private static void tap(ImageButton button) {
		assertTrue(button.isEnabled());
		button.performClick();
	}

	/** Robolectric's engine draws nothing, so its content height is 0; give the page some. */
	private static void withContent(WebView web) {
		// Swaps the WebView's provider for a dynamic proxy. The proxy answers getContentHeight
		// with 800 and forwards every other call to the original provider.
		Object engine = ReflectionHelpers.getField(web, "mProvider");
		ReflectionHelpers.setField(web, "mProvider", Proxy.newProxyInstance(WebViewProvider.class.getClassLoader(),
				new Class<?>[] {WebViewProvider.class}, (p, m, a) -> m.getName().equals("getContentHeight") ? 800 : m.invoke(engine, a)));
	}
}
