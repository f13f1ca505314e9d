package com.raltevio.checkkorean;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.raltevio.checkkorean.activity.MainActivity;
import com.raltevio.checkkorean.activity.PagerAdapter;
import com.raltevio.checkkorean.dao.common.DatabaseHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import speller.SpellServer;

/**
 * Shared set-up: the app's process-wide singletons start fresh for each test, as in a new process,
 * and the spell-check stand-in can be started on its usual port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	private HttpServer speller;

	@Before
	public void freshProcess() throws Exception {
		// Closing the previous test's helper makes the next initOrSingleton build a new helper
		// instead of reusing the old connection.
		DatabaseHelper database = (DatabaseHelper) resetStatic(DatabaseHelper.class, "instance");
		if (database != null) {
			database.close();
		}
		resetStatic(FastDicUIGenerator.class, "instance");
	}

	@After
	public void endChecksAndSpeller() {
		// Checks still running could post into the next test or call a stopped speller, so they
		// end first.
		waitFor(() -> !checksRunning());
		if (speller != null) {
			speller.stop(0);
		}
	}

	protected void startSpeller() throws Exception {
		speller = SpellServer.start(SpellServer.DEFAULT_PORT);
	}

	/**
	 * Returns the old value so the caller can release it.
	 */
	private static Object resetStatic(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		Object old = field.get(null);
		field.set(null, null);
		return old;
	}

	protected static MainActivity launchMain(Intent intent) {
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/** The view of a tab's page: 0 grammar, 1 dictionary, 2 vocabulary. */
	protected static View page(MainActivity activity, int position) {
		return ((PagerAdapter) activity.getViewPager().getAdapter()).getRegisteredFragment(position).getView();
	}

	/** Waits for every check under way to end and returns the result box's text. */
	protected static String checkResult(final View screen) {
		final TextView result = (TextView) screen.findViewById(R.id.spellResult);
		// Filled text alone is not enough, because a second check may still be under way and
		// overwrite it.
		waitFor(() -> result.length() > 0 && !checksRunning());
		// Runs the tasks posted for the current moment after the last check ended.
		idleFor(0);
		return result.getText().toString();
	}

	private static boolean checksRunning() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Queued tasks count as well as running ones, so a check about to start is not missed.
		return pool.getActiveCount() + pool.getQueue().size() > 0;
	}

	/** Runs the main looper, with background threads going on, until the condition holds. */
	public static void waitFor(BooleanSupplier condition) {
		// Fails the test after 15 seconds.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			// Runs what background threads have posted to the main looper so far, such as a
			// finished check's result.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Lets the main looper's clock run on, so delayed tasks run. */
	public static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
