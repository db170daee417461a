package com.quavoza.intelligencegame;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/** What the tests share: the stand-in server and Comm started as the app starts them, and waiting. */
public class TestSupport {
	/** Starts the stand-in server and Comm's connection, and waits for it. */
	public static StandInServer startServer() throws Exception {
		StandInServer server = StandInServer.start();
		Comm.init();
		waitFor(Comm::isConnected);
		return server;
	}

	/**
	 * Runs the main looper until the condition holds, its clock going on with the real one (so
	 * that delayed messages come due); fails after ten seconds.
	 */
	public static void waitFor(BooleanSupplier condition) throws Exception {
		waitFor(condition, 10000);
	}

	/** As waitFor, failing after limit ms. */
	public static void waitFor(BooleanSupplier condition, long limit) throws Exception {
		long end = System.currentTimeMillis() + limit;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			Thread.sleep(20);
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		}
		ShadowLooper.idleMainLooper();
	}
}
