/*
 * Tests the DownSoft screen, built with its full lifecycle before each test. One test follows the
 * title's connection text as the StandInServer is stopped and started again. The other checks that
 * each download button fetches its package and starts a view intent to install it. The controller
 * is kept in a field so a test can destroy the activity and then check that its running flag has
 * dropped.
 */
package com.quavoza.intelligencegame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.AboutCommands;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DownSoftTest {
	private ActivityController<DownSoft> controller;

	@Before
	public void start() throws Exception {
		TestSupport.startServer();
		Context ctx = RuntimeEnvironment.getApplication();
		controller = Robolectric.buildActivity(DownSoft.class, new Intent(ctx, DownSoft.class)).setup();
	}

	/** The title shows the connection as it changes, until the screen closes. */
	@Test
	public void statusInTitle() throws Exception {
		DownSoft a = controller.get();
		TextView status = (TextView) a.findViewById(R.id.rightText);
		TestSupport.waitFor(() -> status.getText().toString().equals(a.getString(R.string.connect_normally)));
		StandInServer.stop();
		try {
			TestSupport.waitFor(() -> status.getText().toString().equals(a.getString(R.string.connecting_to_server)));
		} finally {
			// Restarted in finally so a failed wait does not leave the server down for the tests
			// that follow.
			StandInServer.start();
		}
		controller.destroy();
		assertEquals(false, a.running);
	}

	/** Each button downloads its app from the server and opens it to install. */
	@Test
	public void twoDownloads() throws Exception {
		DownSoft a = controller.get();
		download(a, R.id.button_down_mmsgenius, "mmsgenius");
		download(a, R.id.button_down_cloud_save, "cloudsave");
	}

	private static void download(DownSoft a, int button, String name) throws Exception {
		a.findViewById(button).performClick();
		// A one-element array lets the lambda store the intent it found, because locals captured
		// by a lambda must be effectively final.
		Intent[] started = new Intent[1];
		// The download runs off the main thread, so the started intent is polled; the assignment
		// inside the condition keeps the first non-null intent.
		TestSupport.waitFor(() -> (started[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, started[0].getAction());
		assertEquals("application/vnd.android.package-archive", started[0].getType());
		// The file comes from the intent's data path, e.g. mmsgenius.apk for the first button, and
		// its bytes must equal those the server serves at /intelligencegame/mmsgenius.apk.
		File file = new File(started[0].getData().getPath());
		assertEquals(name + ".apk", file.getName());
		assertArrayEquals(AboutCommands.apk("/intelligencegame/" + name + ".apk"), Files.readAllBytes(file.toPath()));
	}
}
