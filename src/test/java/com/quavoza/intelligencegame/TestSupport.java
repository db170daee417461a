package com.quavoza.intelligencegame;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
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

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks the menu item with this title, then OK when it asks. */
	public static void choose(AlertDialog menu, String title) {
		ListView items = menu.getListView();
		int i = 0;
		while (!items.getAdapter().getItem(i).toString().equals(title))
			i++;
		shadowOf(menu).clickOnItem(i);
		shadowOf(Looper.getMainLooper()).idle();
		if (title.startsWith("Mark page") || title.startsWith("Mark all")) {
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The screen's options menu: Update opens DownSoft, About opens ConnectUs. */
	public static void aboutAndUpdate(Activity a) {
		RoboMenu menu = new RoboMenu(a);
		a.onCreateOptionsMenu(menu);
		a.onOptionsItemSelected(menu.getItem(0));
		assertEquals(DownSoft.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.onOptionsItemSelected(menu.getItem(1));
		assertEquals(ConnectUs.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** A touch event: one pointer for each pair of coordinates. */
	public static MotionEvent event(int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}
}
