/*
 * Checks how the home page refreshes from the vendor content service, which StubServer serves on
 * port 80. The first test waits for the background fetch to replace banners, site links and H5
 * games and for their images to load. It then waits for DBSystemUtil and the launch-ad table to
 * hold the rows, and restarts through LaunchActivity with the server down to show the saved data
 * is used. The version test edits a temporary copy of content.json between starts to drive the
 * update dialog. serve() makes that copy once per test, and tearDown deletes it and clears
 * stub.dir. The last test seeds an ad row to check that an ad whose flag is already stored is not
 * rewritten.
 */
package com.pritetia.Twanbroswer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.pritetia.Twanbroswer.db.DBSystemUtil;
import com.pritetia.Twanbroswer.db.DBUserRecordHelper;
import com.pritetia.Twanbroswer.layout.H5GameItemView;
import com.pritetia.Twanbroswer.multiple_widget.ImageTextButton;
import com.pritetia.Twanbroswer.widget.UniversalImageButton;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.StubServer;

/** The home page takes the vendor server's content, saves it with the launch ad, and offers a newer version. */
@RunWith(RobolectricTestRunner.class)
public class RefreshTest {
	/**
	 * The temporary copy made by serve(); it stays null when a test serves the stubs unchanged.
	 */
	private Path dir;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		StubServer.start(80);
	}

	@After
	public void tearDown() throws Exception {
		StubServer.stop();
		System.clearProperty("stub.dir");
		if (dir != null) {
			try (Stream<Path> all = Files.walk(dir)) {
				// Sorting paths in reverse order puts every entry before the directory that holds
				// it, so files are deleted before their parents; File.delete does not remove a
				// non-empty directory.
				all.sorted((a, b) -> b.compareTo(a)).map(Path::toFile).forEach(File::delete);
			}
		}
	}

	@Test
	public void serverContentReplacesTheHomeAndIsSavedWithTheAd() throws Exception {
		HomeActivity home = TestSupport.startHome();
		UniversalImageButton banner = (UniversalImageButton) TestSupport.field(home.bannersView, "page5");
		// The fetch runs in the background, so waitFor polls until banner page5 shows the server's
		// link before the other views are read.
		assertTrue(TestSupport.waitFor(() -> "http://yun-banner5.example.net/".equals(banner.getLoadUrl())));
		ImageTextButton site = (ImageTextButton) home.wordNavigate.findViewWithTag(14);
		assertEquals("http://yun-edu.example.net/", site.getLoadUrl());
		H5GameItemView game = (H5GameItemView) home.h5GameView.findViewWithTag(7);
		assertEquals("http://yun-games.example.net/shooter/", game.m_url);
		assertEquals("云射击", game.m_title.getText().toString());
		// Widths of 64 and 32 show the downloaded bitmaps are in place; width() returns 0 until
		// the drawable is a BitmapDrawable, so the wait keeps polling until then.
		assertTrue(TestSupport.waitFor(() -> width(banner) == 64 && width(site.getGameImage()) == 32 && width(game.m_img) == 32));

		DBSystemUtil db = DBSystemUtil.getInstance(home);
		// Rows are saved separately from the view update, so the database gets its own wait: 5
		// banners, 15 sites and 8 games, each with an image and the expected first link, plus an
		// ad picture.
		assertTrue(TestSupport.waitFor(() -> saved(db.queryBannersTable(), "http://yun-banner1.example.net/", 5)
				&& saved(db.queryWebsiteNavigationTable(), "http://yun-news.example.net/", 15)
				&& saved(db.queryH5GameTable(), "http://yun-games.example.net/match/", 8)
				&& storedAd().get("picurl") != null));
		assertEquals("ad-2026-12", storedAd().get("flag"));

		// Next start with the server down: the ad is shown, then the home page keeps the saved rows.
		StubServer.stop();
		// LaunchActivity is started the way a launcher would start it, and it must show the saved
		// ad image with no server running.
		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		assertNotNull(((ImageView) launch.findViewById(R.id.launch_ad_imageview)).getDrawable());
		// Three seconds of looper time let the launch screen move on; the intent it started is
		// then used to build the second HomeActivity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		HomeActivity again = Robolectric.buildActivity(HomeActivity.class, shadowOf(launch).getNextStartedActivity()).setup().get();
		// A real sleep gives the background load of the saved rows time to finish before idle runs
		// the work it posted.
		Thread.sleep(1000);
		TestSupport.idle();
		assertEquals("http://yun-banner5.example.net/", ((UniversalImageButton) TestSupport.field(again.bannersView, "page5")).getLoadUrl());
		assertEquals("http://yun-edu.example.net/", ((ImageTextButton) again.wordNavigate.findViewWithTag(14)).getLoadUrl());
		assertEquals("云射击", ((H5GameItemView) again.h5GameView.findViewWithTag(7)).m_title.getText().toString());
	}

	@Test
	public void newerVersionAsksToUpdateForceLeavesNoCancelOlderAsksNothing() throws Exception {
		// The copy's ison value is changed from 1 to 0 before the home starts; the dialog that
		// follows offers both buttons.
		serve("\"ison\": 1", "\"ison\": 0");
		HomeActivity home = TestSupport.startHome();
		assertTrue(TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		// Accepting the update loads the download link into the home WebView.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		assertEquals("http://m.browser-vendor.example/download/twanbrowser-4.2.apk", shadowOf(home.m_webView).getLastLoadedUrl());

		ShadowAlertDialog.reset();
		// With force changed from 0 to 1, the dialog hides its negative button and cannot be
		// cancelled.
		serve("\"force\": 0", "\"force\": 1");
		Robolectric.buildActivity(HomeActivity.class).setup();
		assertTrue(TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		assertFalse(shadowOf(dialog).isCancelable());

		ShadowAlertDialog.reset();
		// Edits build up on the same copy. With codever lowered from 42 to 41 no dialog may
		// appear, and the banner link changes as well, so the wait proves the new content was read
		// before the dialog's absence is checked.
		serve("\"codever\": 42", "\"codever\": 41");
		serve("yun-banner5", "yun-banner5b");
		HomeActivity old = Robolectric.buildActivity(HomeActivity.class).setup().get();
		UniversalImageButton banner = (UniversalImageButton) TestSupport.field(old.bannersView, "page5");
		assertTrue(TestSupport.waitFor(() -> "http://yun-banner5b.example.net/".equals(banner.getLoadUrl())));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void adWithTheStoredFlagIsNotWrittenAgain() throws Exception {
		DBUserRecordHelper.getInstance(RuntimeEnvironment.getApplication());
		// Seeds an ad row whose flag equals the one the server sends, with desc 'old' and nowCount
		// 2 as markers.
		DBUserRecordHelper.userdb.execSQL("insert into LaunchAdTable (uid, ison, flag, desc, counts, nowCount, openurl, showTime,"
				+ " startTime, endTime) values (1, 0, ?, 'old', 3, 2, '', 3, 0, 0)", new Object[] { "ad-2026-12" });
		HomeActivity home = TestSupport.startHome();
		DBSystemUtil db = DBSystemUtil.getInstance(home);
		assertTrue(TestSupport.waitFor(() -> saved(db.queryBannersTable(), "http://yun-banner1.example.net/", 5)));
		// The sleep leaves time for any ad write after the banners are saved; desc and nowCount
		// still holding the seeded values shows the row was left alone.
		Thread.sleep(500);
		assertEquals("old", storedAd().get("desc"));
		assertEquals(2, storedAd().get("nowCount"));
	}

	/** Serves a copy of stubs/ whose content.json has from replaced by to. */
	private void serve(String from, String to) throws Exception {
		// The copy is made only on the first call, so later calls edit the already-edited file;
		// stub.dir is set once, after the tree is copied.
		if (dir == null) {
			dir = Files.createTempDirectory("stub");
			try (Stream<Path> all = Files.walk(Paths.get("stubs"))) {
				for (Path p : (Iterable<Path>) all::iterator) {
					// The path relative to stubs rebuilds the same tree under dir; Files.walk
					// lists directories before their contents, so each target's parent exists
					// before the copy.
					Path target = dir.resolve(Paths.get("stubs").relativize(p).toString());
					if (Files.isDirectory(p)) {
						Files.createDirectories(target);
					} else {
						Files.copy(p, target);
					}
				}
			}
			System.setProperty("stub.dir", dir.toString());
		}
		Path content = dir.resolve("vendor/content.json");
		String json = new String(Files.readAllBytes(content), StandardCharsets.UTF_8);
		// String.replace changes every occurrence of from, not just the first.
		Files.write(content, json.replace(from, to).getBytes(StandardCharsets.UTF_8));
	}

	private static HashMap<String, Object> storedAd() {
		return DBUserRecordHelper.getInstance(RuntimeEnvironment.getApplication()).readDataFromLaunchAdTable();
	}

	/**
	 * True only when the row count matches, the first row's link matches and every row has an
	 * image; the size check short-circuits ahead of get(0).
	 */
	private static boolean saved(ArrayList<HashMap<String, Object>> rows, String firstLink, int count) {
		return rows.size() == count && firstLink.equals(rows.get(0).get("link")) && rows.stream().allMatch(r -> r.get("image") != null);
	}

	/**
	 * Gives 0 while the view holds no BitmapDrawable, so callers can poll until a real bitmap
	 * arrives.
	 */
	private static int width(ImageView view) {
		return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : 0;
	}
}
