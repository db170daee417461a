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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import standin.Wire;

@RunWith(RobolectricTestRunner.class)
public class CommNoticeTest {
	/** A server notice reaches the screen's handler through its CommCallback and is shown there. */
	@Test
	public void noticeIsShownOnTheCurrentScreen() throws Exception {
		StandInServer server = StandInServer.start();
		Comm.init();
		final Activity owner = Robolectric.buildActivity(Activity.class).setup().get();
		final Handler handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				if (msg.what >= 100 && msg.what < 200)
					Comm.handleCommonMessage(owner, msg);
			}
		};
		Comm.setCallback(tag -> Comm.registerHandler(handler));
		while (!Comm.isConnected() || server.sessions.isEmpty())
			Thread.sleep(50);
		server.sessions.get(0).notice(new Wire.Out().i(0x1F00).text1("Server restarts soon").bytes());
		for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertEquals("Server restarts soon", ShadowToast.getTextOfLatestToast());
		Comm.setCallback(null);
	}
}
