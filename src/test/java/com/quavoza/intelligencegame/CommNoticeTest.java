/*
 * Checks that a notice pushed by the test server shows as a toast on a screen through Comm. The
 * first test uses a plain activity and answers Comm's callback with its own handler. The second
 * builds two app screens, ends the one behind, and expects notices to reach the one in front until
 * that one ends as well.
 */
package com.quavoza.intelligencegame;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import standin.Wire;

@RunWith(RobolectricTestRunner.class)
public class CommNoticeTest {
	/** A server notice reaches the screen's handler through its CommCallback and is shown there. */
	@Test
	public void noticeIsShownOnTheCurrentScreen() throws Exception {
		StandInServer server = TestSupport.startServer();
		final Activity owner = Robolectric.buildActivity(Activity.class).setup().get();
		final Handler handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				// Only messages whose what is 100 to 199 go to Comm.handleCommonMessage, with the
				// activity as owner; the rest are dropped.
				if (msg.what >= 100 && msg.what < 200)
					Comm.handleCommonMessage(owner, msg);
			}
		};
		// Every tag is answered by registering the same main-Looper handler.
		Comm.setCallback(tag -> Comm.registerHandler(handler));
		// A notice can only be pushed once a session has been made.
		TestSupport.waitFor(() -> !server.sessions.isEmpty());
		server.sessions.get(0).notice(new Wire.Out().i(0x1F00).text1("Server restarts soon").bytes());
		TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Server restarts soon", ShadowToast.getTextOfLatestToast());
		// Clears the callback so the next test starts with none.
		Comm.setCallback(null);
	}

	/** The screen behind ends after the one in front has taken the notices: they still reach the front. */
	@Test
	public void theScreenInFrontKeepsItsNoticesWhenTheOneBehindEnds() throws Exception {
		StandInServer server = TestSupport.startServer();
		org.robolectric.android.controller.ActivityController<ConnectUs> behind = Robolectric.buildActivity(ConnectUs.class).setup();
		// The front screen is built after the one behind, so it is the last to set itself up with
		// Comm.
		org.robolectric.android.controller.ActivityController<Options> front = Robolectric.buildActivity(Options.class).setup();
		behind.get().finish();
		behind.pause().stop().destroy();
		TestSupport.waitFor(() -> !server.sessions.isEmpty());
		server.sessions.get(0).notice(new Wire.Out().i(0x1F00).text1("Still here").bytes());
		TestSupport.waitFor(() -> "Still here".equals(ShadowToast.getTextOfLatestToast()));
		// once the front screen ends too, nobody takes them
		front.get().finish();
		front.pause().stop().destroy();
		server.sessions.get(0).notice(new Wire.Out().i(0x1F00).text1("Nobody").bytes());
		// The pause gives a wrongly delivered notice time to show a toast before the check.
		Thread.sleep(300);
		TestSupport.waitFor(() -> true);
		// The latest toast is still the earlier text, so the last notice reached no screen.
		assertEquals("Still here", ShadowToast.getTextOfLatestToast());
	}
}
