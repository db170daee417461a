/*
 * Tests the GameHallDescription screen after the app has logged in to the StandInServer as He with
 * id 1010. It covers leaving a message, both when it is answered and when the connection drops,
 * restoring the intelligence score through a confirmation dialog and a slow server answer, and the
 * About and Update menu items. Server commands are swapped for failing or delayed handlers inside
 * try blocks and restored in finally, so the other steps get the normal answers.
 */
package com.quavoza.intelligencegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GameHallDescriptionTest {
	private GameHallDescription description;

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		// login waits until Comm reports id 1010, so the screen opens on a connection the server
		// has already identified.
		GameHallTest.login("He", 1010);
		description = Robolectric.buildActivity(GameHallDescription.class,
				new Intent(RuntimeEnvironment.getApplication(), GameHallDescription.class)).setup().get();
	}

	@Test
	public void leavesAMessage() throws Exception {
		((EditText) description.findViewById(R.id.text_leave_msg)).setText("Nice hall");
		description.findViewById(R.id.button_leave).performClick();
		// Both conditions are needed, because checking the message alone could match the text of a
		// dialog that is no longer showing.
		TestSupport.waitFor(() -> description.progressDialog.isShowing()
				&& "\u7559\u8a00\u6210\u529f\uff01".equals(shadowOf(description.progressDialog).getMessage()));
		TestSupport.waitFor(() -> !description.progressDialog.isShowing());
		// the connection lost while leaving one: the failure shows, then the progress hides
		StandInServer server = StandInServer.start();
		// put returns the handler it replaces, which finally puts back. The new handler closes the
		// session without replying, so the app sees a lost connection instead of an answer.
		StandInServer.Command leave = server.commands.put(0x2716, (s, r) -> {
			s.close();
			return null;
		});
		try {
			description.findViewById(R.id.button_leave).performClick();
			TestSupport.waitFor(() -> "\u5bf9\u4e0d\u8d77\uff0c\u53ef\u80fd\u662f\u56e0\u4e3a\u7f51\u7edc\u539f\u56e0\uff0c\u7559\u8a00\u5931\u8d25\uff01"
					.equals(shadowOf(description.progressDialog).getMessage()));
			// The progress must still hide after the failure text, so a dropped connection does
			// not leave it on screen.
			TestSupport.waitFor(() -> !description.progressDialog.isShowing());
		} finally {
			server.commands.put(0x2716, leave);
		}
	}

	@Test
	public void resetsTheScoreAndTheHallIsTold() throws Exception {
		// A score of 4000 makes the screen warn before restoring, which the confirm dialog's
		// message shows next.
		GameHall.intelligence = 4000;
		description.findViewById(R.id.button_restore_intelligence).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您的智商分数超过100，建议您不要恢复。确定要恢复吗？", shadowOf(confirm).getMessage().toString());
		StandInServer server = StandInServer.start();
		StandInServer.Command restore = server.commands.get(0x1F77);
		server.commands.put(0x1F77, (s, r) -> {
			// The 700 ms delay holds back the answer long enough for the progress dialog to be
			// seen showing.
			Thread.sleep(700);
			return restore.answer(s, r);
		});
		try {
			confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// the restore runs on its own thread, so its progress shows while the server answers
			TestSupport.waitFor(() -> description.progressDialog.isShowing());
			// The toast is checked only after restoreRequested turns true, once the server has
			// answered.
			TestSupport.waitFor(() -> description.restoreRequested);
		} finally {
			server.commands.put(0x1F77, restore);
		}
		assertEquals("恢复完成！", ShadowToast.getTextOfLatestToast());
		// Back after a restore finishes the screen with restore=true in its result, which GameHall
		// reads to reset its score.
		description.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(description.isFinishing());
		assertTrue(shadowOf(description).getResultIntent().getBooleanExtra("restore", false));
	}

	@Test
	public void aboutAndUpdateMenusOpenTheirScreens() throws Exception {
		description.onOptionsItemSelected(new RoboMenuItem(description).setTitle(R.string.About));
		assertEquals(ConnectUs.class.getName(), shadowOf(description).getNextStartedActivity().getComponent().getClassName());
		description.onOptionsItemSelected(new RoboMenuItem(description).setTitle(R.string.Update));
		assertEquals(DownSoft.class.getName(), shadowOf(description).getNextStartedActivity().getComponent().getClassName());
	}
}
