/*
 * Tests the Internet option of the match-type screen for the dice game. With a nickname in
 * ConfigStore.serverIp, pressing the option connects to the server and starts GameHall for a
 * result with request code 0. Without a nickname, it starts Register with request code 1. The
 * hall's result is fed back through receiveResult to check two things: an agreed match is passed
 * on as a wan result, and a cancel leaves the hall as seen by a second client. Refusals and a
 * dropped connection are checked through toasts and resultReady, which shows the button works
 * again.
 */
package com.quavoza.intelligencegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WarSelectTest {
	private WarSelect select;

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		ConfigStore.loadConfig(RuntimeEnvironment.getApplication());
		// The gametype extra must be carried through to the hall's intent.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WarSelect.class).putExtra("gametype", "dice");
		select = Robolectric.buildActivity(WarSelect.class, intent).setup().get();
	}

	/**
	 * The hall is started after the connection finishes, so this polls until a started activity is
	 * recorded. The one-slot array lets the lambda hand the intent back out.
	 */
	private IntentForResult nextStarted() throws Exception {
		IntentForResult[] started = new IntentForResult[1];
		TestSupport.waitFor(() -> (started[0] = shadowOf(select).getNextStartedActivityForResult()) != null);
		return started[0];
	}

	/** Chooses the Internet match with this nickname and returns the hall it opens. */
	private IntentForResult connect(String nickname) throws Exception {
		ConfigStore.serverIp = nickname;
		select.findViewById(R.id.func_wan).performClick();
		IntentForResult hall = nextStarted();
		assertEquals(GameHall.class.getName(), hall.intent.getComponent().getClassName());
		return hall;
	}

	@Test
	public void internetMatchConnectsAndOpensTheGamesHall() throws Exception {
		// After connecting, Comm must hold the user id the server returned for Wang.
		IntentForResult hall = connect("Wang");
		assertEquals(0, hall.requestCode);
		assertEquals("dice", hall.intent.getStringExtra("gametype"));
		assertEquals(1003, Comm.getUserId());
	}

	@Test
	public void theAgreedMatchIsReturnedToTheGame() throws Exception {
		IntentForResult hall = connect("Wang");
		// This is the data the hall returns with OK. The screen must copy warno, warphoneid,
		// waraddr and warport into its own result and add wartype "wan".
		Intent data = new Intent().putExtra("warno", "7").putExtra("warphoneid", "1").putExtra("phonesum", "2")
				.putExtra("waraddr", 0x7F00000E).putExtra("warport", 4321);
		shadowOf(select).receiveResult(hall.intent, Activity.RESULT_OK, data);
		assertTrue(select.isFinishing());
		Intent result = shadowOf(select).getResultIntent();
		assertEquals("wan", result.getStringExtra("wartype"));
		assertEquals("7", result.getStringExtra("warno"));
		assertEquals("1", result.getStringExtra("warphoneid"));
		assertEquals(0x7F00000E, result.getIntExtra("waraddr", 0));
		assertEquals(4321, result.getIntExtra("warport", 0));
	}

	@Test
	public void cancellingTheHallLeavesTheMatch() throws Exception {
		IntentForResult hall = connect("Wang");
		// A second client watches the hall from outside. Wang is listed while the hall is open and
		// gone after the cancel; the 300 ms sleep gives the leave time to reach the server.
		try (FakePlayer other = new FakePlayer()) {
			assertTrue(other.hall(4).contains("Wang"));
			shadowOf(select).receiveResult(hall.intent, Activity.RESULT_CANCELED, null);
			assertEquals(Activity.RESULT_CANCELED, shadowOf(select).getResultCode());
			Thread.sleep(300);
			assertFalse(other.hall(4).contains("Wang"));
		}
	}

	@Test
	public void withNoNicknameRegisterComesFirstThenItConnects() throws Exception {
		// With no nickname, Register is started before any connection is tried.
		ConfigStore.serverIp = "";
		select.findViewById(R.id.func_wan).performClick();
		IntentForResult register = nextStarted();
		assertEquals(Register.class.getName(), register.intent.getComponent().getClassName());
		assertEquals(1, register.requestCode);
		ConfigStore.serverIp = "Sun"; // what Register saves
		StandInServer server = StandInServer.start();
		// The handler stored under 0x1F67 answers 700 ms late, so the progress dialog can be seen
		// while the connection is still pending.
		StandInServer.Command connect = server.commands.get(0x1F67);
		server.commands.put(0x1F67, (s, r) -> {
			Thread.sleep(700);
			return connect.answer(s, r);
		});
		try {
			shadowOf(select).receiveResult(register.intent, Activity.RESULT_OK, null);
			ShadowLooper.idleMainLooper();
			assertTrue(select.progressDialog.isShowing()); // connecting runs on its own thread
			// The hall is started once the delayed answer arrives.
			assertEquals(GameHall.class.getName(), nextStarted().intent.getComponent().getClassName());
		} finally {
			server.commands.put(0x1F67, connect);
		}
	}

	@Test
	public void serverRefusalsAskForANicknameOrAreShown() throws Exception {
		// an unknown nickname (3) opens Register
		ConfigStore.serverIp = "Nobody";
		// The server does not know Nobody, so the screen asks for a nickname; cancelling Register
		// returns to the selection screen.
		select.findViewById(R.id.func_wan).performClick();
		assertEquals(Register.class.getName(), nextStarted().intent.getComponent().getClassName());
		shadowOf(select).receiveResult(new Intent(select, Register.class), Activity.RESULT_CANCELED, null);
		// a nickname online on another phone (2) is told, and the button answers again
		try (FakePlayer other = new FakePlayer()) {
			// The second client takes Zhou first, so this phone's attempt with Zhou is refused as
			// already online.
			other.connect("Zhou");
			ConfigStore.serverIp = "Zhou";
			select.findViewById(R.id.func_wan).performClick();
			TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
			assertEquals(select.getString(R.string.hall_nickname_online), ShadowToast.getTextOfLatestToast());
			assertTrue(select.resultReady);
		}
		// a connection lost before the answer is told as a timeout, and the button answers again
		StandInServer server = StandInServer.start();
		// put returns the previous handler, which is kept so it can be restored. The new handler
		// closes the session without answering. The screen must report this as a timeout, hide its
		// progress dialog and let the button work again.
		StandInServer.Command connect = server.commands.put(0x1F67, (s, r) -> {
			s.close();
			return null;
		});
		try {
			ConfigStore.serverIp = "Wang";
			select.findViewById(R.id.func_wan).performClick();
			TestSupport.waitFor(() -> "对不起，连接服务器超时".equals(ShadowToast.getTextOfLatestToast()));
			assertTrue(select.resultReady);
			assertFalse(select.progressDialog.isShowing());
		} finally {
			server.commands.put(0x1F67, connect);
		}
	}
}
