package com.raltevio.checkkorean;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.raltevio.checkkorean.dao.common.DatabaseHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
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
		setStatic(DatabaseHelper.class, "instance", null);
		setStatic(FastDicUIGenerator.class, "launch", null);
	}

	@After
	public void stopSpeller() {
		if (speller != null) {
			speller.stop(0);
		}
	}

	protected void startSpeller() throws Exception {
		speller = SpellServer.start(SpellServer.DEFAULT_PORT);
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Runs the main looper, with background threads going on, until the condition holds. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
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
