/*
 * Drives the ConnectUs screen under Robolectric against the StandInServer. It covers three
 * features: leaving a message and reading the server's answer from the progress dialog, the
 * recommend button starting PhoneBook, and the upgrade button, which shows only when
 * MainActivity.statusCode is nonzero. Each test starts the server first. The teardown puts
 * MainActivity's statusCode and sequenceReady back to their defaults, because these statics
 * outlive one activity and would otherwise change what the next test's screen shows.
 */
package com.quavoza.intelligencegame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AboutCommands;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ConnectUsTest {
	@Before
	public void start() throws Exception {
		TestSupport.startServer();
	}

	@After
	public void reset() {
		MainActivity.statusCode = 0;
		MainActivity.sequenceReady = false;
	}

	private ConnectUs open() {
		Context ctx = RuntimeEnvironment.getApplication();
		return Robolectric.buildActivity(ConnectUs.class, new Intent(ctx, ConnectUs.class)).setup().get();
	}

	/**
	 * Returns the message only while the dialog is showing, so a waited condition cannot match
	 * text left on a hidden dialog; otherwise it gives the empty string.
	 */
	private static String shown(ConnectUs a) {
		return a.progressDialog.isShowing() ? String.valueOf(shadowOf(a.progressDialog).getMessage()) : "";
	}

	/** The message goes to the server (0x2716) and its answer is shown: success, or failure for a blank one it refuses. */
	@Test
	public void leaveMessage() throws Exception {
		StandInServer.start();
		ConnectUs a = open();
		((EditText) a.findViewById(R.id.text_leave_msg)).setText("好玩");
		a.findViewById(R.id.button_leave).performClick();
		TestSupport.waitFor(() -> shown(a).equals("留言成功！"));
		((EditText) a.findViewById(R.id.text_leave_msg)).setText("   ");
		// The message is now spaces only, which the server refuses, so the second answer is the
		// failure text.
		a.findViewById(R.id.button_leave).performClick();
		TestSupport.waitFor(() -> shown(a).startsWith("对不起"));
	}

	@Test
	public void recommendOpensPhoneBook() {
		ConnectUs a = open();
		a.findViewById(R.id.button_commend).performClick();
		assertEquals(PhoneBook.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** Hidden with no newer version; with one, it downloads the package and hides itself. */
	@Test
	public void upgradeDownload() throws Exception {
		// With statusCode at its reset value of 0, the button starts hidden.
		assertEquals(View.INVISIBLE, open().findViewById(R.id.button_upgrade).getVisibility());

		String path = "/intelligencegame/IntelligenceGame.apk";
		// Set before open(), because the screen takes statusCode into account when it is built;
		// here the value is the length of the package the server serves at path.
		MainActivity.statusCode = AboutCommands.apk(path).length;
		ConnectUs a = open();
		View upgrade = a.findViewById(R.id.button_upgrade);
		assertEquals(View.VISIBLE, upgrade.getVisibility());
		upgrade.performClick();
		// Once sequenceReady is true, the downloaded file is compared byte for byte with what the
		// server serves at the same path.
		TestSupport.waitFor(() -> MainActivity.sequenceReady);
		assertArrayEquals(AboutCommands.apk(path),
				Files.readAllBytes(new File(a.getFilesDir(), "IntelligenceGame.apk").toPath()));
		TestSupport.waitFor(() -> upgrade.getVisibility() == View.INVISIBLE);
	}
}
