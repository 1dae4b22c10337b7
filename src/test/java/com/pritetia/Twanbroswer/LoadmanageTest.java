/*
 * Drives the Loadmanage download screen against real files in a fixed folder. setUp creates the
 * folder, noting each missing ancestor, plus four finished files. tearDown deletes exactly what
 * setUp made and clears Main's static filename and progress, which the screen reads to show a
 * running download. Group 0 holds a running download and group 1 the files in the folder. The
 * tests expand group 1 by clicking row 1 before reading rows.
 */
package com.pritetia.Twanbroswer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The old-version download screen, started directly (nothing in this version routes to it). */
@RunWith(RobolectricTestRunner.class)
public class LoadmanageTest {
	private static final File DIR = new File("/storage/sdcard0/DownloadTW");
	private final List<File> made = new ArrayList<File>();

	@Before
	public void setUp() throws Exception {
		// Walks up from DIR to the first existing ancestor, putting each missing folder at the
		// front, so the list runs from the outermost folder down to DIR.
		for (File f = DIR; f != null && !f.exists(); f = f.getParentFile()) {
			made.add(0, f);
		}
		// mkdirs returns false when the folder already exists, so either result passes.
		assertTrue(DIR.mkdirs() || DIR.isDirectory());
		for (String name : new String[] {"a.pdf", "b.txt", "c.apk", "d.png"}) {
			File f = new File(DIR, name);
			assertTrue(f.createNewFile());
			made.add(f);
		}
	}

	@After
	public void tearDown() {
		Main.filename = null;
		Main.progress = 0;
		// Deletes in reverse: files first, then folders deepest first, so each folder is empty
		// when removed; folders that existed before were never added.
		for (int i = made.size() - 1; i >= 0; i--) {
			made.get(i).delete();
		}
	}

	@Test
	public void listsTheDownloadFolderAndOpensAFile() throws Exception {
		Loadmanage screen = Robolectric.buildActivity(Loadmanage.class).setup().get();
		ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.expandableListView1);
		// Two groups, and the running-download group is empty while Main.filename is null.
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		assertEquals(0, list.getExpandableListAdapter().getChildrenCount(0));
		list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
		assertEquals("[a.pdf, b.txt, c.apk, d.png]", rows(list).toString());

		// Opening a file starts a VIEW intent with its file Uri and a MIME type that matches the
		// name: application/pdf for a.pdf.
		row(list, "a.pdf").performClick();
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(Uri.fromFile(new File(DIR, "a.pdf")), open.getData());
		assertEquals("application/pdf", open.getType());

		screen.findViewById(R.id.button2).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void deletesOneFileOnLongPressAndAllButTheDownloadOnClear() throws Exception {
		Loadmanage screen = Robolectric.buildActivity(Loadmanage.class).setup().get();
		ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.expandableListView1);
		list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
		// A long press asks for confirmation; once pressDelete confirms, the file is gone from
		// disk and from the list.
		row(list, "b.txt").performLongClick();
		pressDelete();
		assertFalse(new File(DIR, "b.txt").exists());
		assertEquals("[a.pdf, c.apk, d.png]", rows(list).toString());

		// a download running in the old version names its file in Main.filename
		Main.filename = "c.apk";
		// Clearing removes every file except c.apk, which stays on disk yet no longer appears
		// among the finished rows.
		screen.findViewById(R.id.button1).performClick();
		pressDelete();
		assertEquals("[c.apk]", sorted(DIR.list()).toString());
		assertEquals("[]", rows(list).toString());
	}

	@Test
	public void aRunningDownloadIsListedOnceAndMovedOnceWhenDone() throws Exception {
		Main.filename = "e.apk";
		Main.progress = 50;
		// A first screen is created and destroyed before the one under test, and the running
		// download must still be listed once.
		Robolectric.buildActivity(Loadmanage.class).setup().destroy();
		Loadmanage screen = Robolectric.buildActivity(Loadmanage.class).setup().get();
		TestSupport.idle();
		ExpandableListAdapter adapter = ((ExpandableListView) screen.findViewById(R.id.expandableListView1)).getExpandableListAdapter();
		assertEquals(1, adapter.getChildrenCount(0));

		Thread.sleep(350); // the row's thread posts the progress every 100 ms: several wait in the queue
		// Reaching 100 ends the row's thread. After joining it and idling, the download leaves
		// group 0 and appears once in group 1: four files plus e.apk make 5, even with several
		// progress updates still queued.
		Main.progress = 100;
		screen.thread.join(1000);
		TestSupport.idle();
		assertEquals(0, adapter.getChildrenCount(0));
		assertEquals(5, adapter.getChildrenCount(1));
		assertEquals("e.apk", ((Map<?, ?>) adapter.getChild(1, 0)).get("name"));
	}

	/** The delete button of the latest dialog; its text is empty, so it is pressed by its place. */
	private static void pressDelete() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling 100 ms lets the work posted by the deletion run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** The file names of the finished rows now laid out, in name order. */
	private static List<String> rows(ExpandableListView list) {
		// Advances the main looper 100 ms first so posted list updates are applied. Group headers
		// have no download_filename view and are skipped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.download_filename);
			if (name != null) {
				names.add(name.getText().toString());
			}
		}
		return sorted(names.toArray(new String[0]));
	}

	/**
	 * Refreshes through rows, then returns the name view of the row for file, and fails the test
	 * when no row matches.
	 */
	private static TextView row(ExpandableListView list, String file) {
		rows(list);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = (TextView) list.getChildAt(i).findViewById(R.id.download_filename);
			if (name != null && name.getText().toString().equals(file)) {
				return name;
			}
		}
		throw new AssertionError("no row " + file);
	}

	/**
	 * Copies into an ArrayList before sorting, since Arrays.asList is fixed-size and writes
	 * through to the array.
	 */
	private static List<String> sorted(String[] names) {
		List<String> list = new ArrayList<String>(Arrays.asList(names));
		Collections.sort(list);
		return list;
	}
}
