package com.pritetia.Twanbroswer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.pritetia.Twanbroswer.db.DBSystemUtil;
import com.pritetia.Twanbroswer.db.DBUserRecordHelper;
import com.pritetia.Twanbroswer.model.DataValue;
import com.pritetia.Twanbroswer.net.GetData;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** Shared steps of the tests: a fresh app state, the start as the system runs it, waiting for network answers. */
final class TestSupport {
	static final File SYSTEM_DB = new File(DBSystemUtil.DBPATH, "TwanDB_v_4_1.db");

	private TestSupport() {
	}

	/** The app's singletons keep the last test's context and handles: forget them, as a new process would, and copy the system database anew. */
	static void reset() throws Exception {
		setStatic(DBSystemUtil.class, "dbManager", null);
		setStatic(DBUserRecordHelper.class, "dbUtil", null);
		setStatic(DataValue.class, "instance", null);
		setStatic(GetData.class, "instance", null);
		setStatic(LaunchActivity.class, "isSystemDbOpened", false);
		new File(DBSystemUtil.DBPATH).getParentFile().mkdirs();
		SYSTEM_DB.delete();
	}

	/** Runs the start activity with the given intent and opens the screen it starts, as the system would. */
	static HomeActivity startHome(Intent launchIntent) {
		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, launchIntent).setup().get();
		idle();
		Intent next = shadowOf(launch).getNextStartedActivity();
		return Robolectric.buildActivity(HomeActivity.class, next).setup().get();
	}

	static HomeActivity startHome() {
		return startHome(new Intent(Intent.ACTION_MAIN));
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main looper run until done holds, for at most ten seconds. */
	static boolean waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			idle();
			if (done.getAsBoolean()) {
				return true;
			}
			Thread.sleep(10);
		}
		return false;
	}

	static Object field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}
}
