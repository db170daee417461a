/*
 * Plays networked minesweeper rounds between MinePanel and a FakePlayer rival that connects as
 * Zhao through the server TestSupport starts. setUp opens the panel at level 0 and parks the rival
 * in hall 1. match then walks the app through WarSelect and GameHall until the two sides agree,
 * with either side inviting, and hands each screen's result back to the screen that started it.
 * From then on the rival sends frames built with Wire.Out and reads the app's frames through
 * fromPanel. round deals a known seed so the test can rebuild the same MineField and pick cells
 * with or without a mine.
 */
package com.quavoza.intelligencegame.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.quavoza.intelligencegame.ConfigStore;
import com.quavoza.intelligencegame.FakePlayer;
import com.quavoza.intelligencegame.GameHall;
import com.quavoza.intelligencegame.R;
import com.quavoza.intelligencegame.TestSupport;
import com.quavoza.intelligencegame.WarSelect;

import standin.Wire;

@RunWith(RobolectricTestRunner.class)
public class MineBattleTest {
	private ActivityController<MinePanel> controller;
	private MinePanel panel;
	private FakePlayer rival;

	@Before
	public void setUp() throws Exception {
		// level is static, so it is reset before each panel is built.
		MinePanel.level = 0;
		TestSupport.startServer();
		ConfigStore.loadConfig(RuntimeEnvironment.getApplication());
		ConfigStore.serverIp = "Lin";
		controller = Robolectric.buildActivity(MinePanel.class,
				new Intent(RuntimeEnvironment.getApplication(), MinePanel.class)).setup().visible();
		panel = controller.get();
		TestSupport.waitFor(() -> panel.layoutReady);
		rival = new FakePlayer();
		// connect returns 0 on success here, and the name Zhao is the one match looks for among
		// the hall's rows.
		assertEquals(0, rival.connect("Zhao"));
		rival.hall(1); // waits in the mine hall
	}

	@After
	public void tearDown() throws Exception {
		rival.close();
		controller.pause().stop().destroy();
	}

	/** From button_war through WarSelect and the mine hall to an agreed match; either side invites. */
	private void match(boolean appInvites) throws Exception {
		panel.findViewById(R.id.button_war).performClick();
		// war is kept so that WarSelect's result can later be returned against the same intent.
		IntentForResult war = shadowOf(panel).getNextStartedActivityForResult();
		ActivityController<WarSelect> selectController = Robolectric.buildActivity(WarSelect.class, war.intent).setup();
		WarSelect select = selectController.get();
		// func_wan makes WarSelect start GameHall for a result. The wait ends once that start has
		// been recorded.
		select.findViewById(R.id.func_wan).performClick();
		IntentForResult[] started = new IntentForResult[1];
		TestSupport.waitFor(() -> (started[0] = shadowOf(select).getNextStartedActivityForResult()) != null);
		ActivityController<GameHall> hallController = Robolectric.buildActivity(GameHall.class, started[0].intent).setup();
		GameHall hall = hallController.get();
		// The hall is ready once its adapter is set and its title contains 人.
		TestSupport.waitFor(() -> hall.getListAdapter() != null && hall.getTitle().toString().contains("人"));
		if (appInvites) {
			ListView list = hall.getListView();
			// Finds Zhao's row, clicks it to select it, then picks item_invite_war from the
			// context menu.
			for (int i = 0; i < hall.getListAdapter().getCount(); i++) {
				View row = hall.getListAdapter().getView(i, null, list);
				if ("Zhao".equals(((TextView) row.findViewById(R.id.row_name)).getText().toString())) {
					list.performItemClick(row, i, i);
					hall.onContextItemSelected(new RoboMenuItem(R.id.item_invite_war));
				}
			}
			// The rival echoes back the int found at offset 5 plus the unsigned byte at offset 4.
			// If that byte is 6, the int is read from offset 11.
			byte[] invitation = rival.read(0, 0x1FB5);
			rival.send(new Wire.Out().i(0x1FB7).i(Wire.readInt(invitation, 5 + (invitation[4] & 0xff))).bytes());
		} else {
			// Here the rival invites. The app must show hall_invited naming Zhao before its
			// positive button is clicked.
			rival.send(new Wire.Out().i(0x1FB5).i(1001).i(1).bytes());
			String invited = hall.getString(R.string.hall_invited, "Zhao");
			TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& invited.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
		}
		// Both branches end with the rival reading a frame of this code from the app, after which
		// the hall finishes.
		rival.read(0, 0x1FB7);
		TestSupport.waitFor(hall::isFinishing);
		// Results are handed back by hand with receiveResult, from the hall to WarSelect and from
		// WarSelect to the panel.
		shadowOf(select).receiveResult(started[0].intent, Activity.RESULT_OK, shadowOf(hall).getResultIntent());
		shadowOf(panel).receiveResult(war.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
		// the finished screens close after the game is back, and clear Comm's callback
		hallController.pause().stop().destroy();
		selectController.pause().stop().destroy();
		TestSupport.waitFor(() -> panel.layoutReady);
	}

	/** The next frame of this code that the rival gets, the app's looper running meanwhile. */
	private byte[] fromPanel(int code) throws Exception {
		// rival.read blocks until the frame arrives. Reading on a separate thread lets waitFor
		// keep the panel's main-thread work going until the read completes.
		FutureTask<byte[]> read = new FutureTask<byte[]>(() -> rival.read(0, code));
		new Thread(read).start();
		TestSupport.waitFor(read::isDone);
		return read.get();
	}

	/** The rival invites, the app agrees (seat 1) and asks for the round; the rival deals this seed. */
	private MineField round(int seed) throws Exception {
		match(false);
		// Seat 1 sends READY first. The rival then deals START with 9, 9, 10 and the seed.
		fromPanel(MinePanel.FRAME_READY);
		rival.send(new Wire.Out().i(MinePanel.FRAME_START).i(9).i(9).i(10).i(seed).bytes());
		TestSupport.waitFor(() -> panel.roundSeed == seed && panel.layoutReady);
		// Placing with the same seed gives the same mines the panel holds, which the first test
		// confirms cell by cell.
		MineField f = new MineField(9, 9, 10);
		f.place(seed, -1, -1);
		return f;
	}

	private void tap(int x, int y) {
		// A cell is 32 times cellScale wide after a border of 6 times cellScale, and the tap lands
		// on its centre. With cellScale 1.5, column 2 is hit at 9 + 96 + 24 = 129.
		float unit = 32 * panel.cellScale;
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
			panel.onTouch(panel.bodyLayout, MotionEvent.obtain(t, t + 50, action, 6 * panel.cellScale + x * unit + unit / 2,
					6 * panel.cellScale + y * unit + unit / 2, 0));
		ShadowLooper.idleMainLooper();
	}

	/** A cell of f with or without a mine. */
	private static int[] cell(MineField f, boolean mine) {
		// Rows are scanned before columns and the first fitting cell is returned. It throws if
		// none fits.
		for (int i = 0; i < 9; i++)
			for (int j = 0; j < 9; j++)
				if (f.mine[i][j] == mine)
					return new int[] { i, j };
		throw new AssertionError();
	}

	private void rivalOpens(int[] c) throws Exception {
		// A REVEAL frame carries the cell as two bytes after the four-byte code, the same layout
		// the app's own move uses.
		rival.send(new Wire.Out().i(MinePanel.FRAME_REVEAL).b(c[0]).b(c[1]).bytes());
	}

	private String result() {
		// Both resultTextView and button_again must be showing before the text is read.
		assertEquals(View.VISIBLE, panel.resultTextView.getVisibility());
		assertEquals(View.VISIBLE, panel.findViewById(R.id.button_again).getVisibility());
		return panel.resultTextView.getText().toString();
	}

	@Test
	public void anAgreedMatchSharesTheFieldShowsTheRivalsBoardAndItsMineIsTheWin() throws Exception {
		MineField f = round(1234);
		// In a match battleMode is 2, talk replaces war, the first mine-count digit is hidden, and
		// the rival gets its own area.
		assertEquals(2, panel.battleMode);
		assertEquals(View.VISIBLE, panel.findViewById(R.id.button_talk).getVisibility());
		assertEquals(View.GONE, panel.findViewById(R.id.button_war).getVisibility());
		assertEquals(View.INVISIBLE, panel.mineCountDigitViews[0].getVisibility());
		assertNotNull(panel.mineAreas[1]);
		int[] safe = cell(f, false), mine = cell(f, true);
		assertEquals(f.mine[mine[0]][mine[1]], panel.mineField.mine[mine[0]][mine[1]]);
		tap(safe[0], safe[1]);
		byte[] move = fromPanel(MinePanel.FRAME_REVEAL);
		assertEquals(safe[0], move[4]);
		assertEquals(safe[1], move[5]);
		rivalOpens(safe);
		// The rival's safe step shows in rivalField.opened. Its step on the mine then ends the
		// round as rival_lost with state WON.
		TestSupport.waitFor(() -> panel.rivalField.opened > 0);
		rivalOpens(mine);
		TestSupport.waitFor(() -> panel.resultShown);
		assertEquals(panel.getString(R.string.rival_lost), result());
		assertEquals(MinePanel.WON, panel.state);
		// seat 1 answers a deal with READY (its ticker is quiet once it has a round, and the
		// REVEAL read above took its earlier READYs), so that seat 0 leaves WAITING
		rival.send(new Wire.Out().i(MinePanel.FRAME_START).i(9).i(9).i(10).i(1235).bytes());
		fromPanel(MinePanel.FRAME_READY);
		// The new deal replaces the round seed.
		assertEquals(1235, panel.roundSeed);
	}

	@Test
	public void theInvitingSideDealsWhenTheRivalIsReadyAndClearingWins() throws Exception {
		match(true);
		// The inviting app deals itself. The seed is the fifth int of START, at offset 16, after
		// the code and 9, 9, 10.
		int seed = Wire.readInt(fromPanel(MinePanel.FRAME_START), 16);
		assertEquals(MinePanel.WAITING, panel.state);
		tap(0, 0); // not before the rival has the field
		// While WAITING the tap opens nothing.
		assertEquals(0, panel.mineField.opened);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // a second on, the game listens again
		// The rival's READY makes the app send START again with the same seed, and the panel moves
		// to READY.
		rival.send(new Wire.Out().i(MinePanel.FRAME_READY).bytes());
		assertEquals(seed, Wire.readInt(fromPanel(MinePanel.FRAME_START), 16));
		TestSupport.waitFor(() -> panel.state == MinePanel.READY);
		// Opens every safe cell still hidden. The state is checked cell by cell because one tap
		// can open others around it.
		for (int i = 0; i < 9; i++)
			for (int j = 0; j < 9; j++)
				if (!panel.mineField.mine[i][j] && panel.mineField.state[i][j] == MineField.HIDDEN)
					tap(i, j);
		assertEquals(panel.getString(R.string.Win), result());
	}

	@Test
	public void againStartsTheNextRoundWhenBothAsk() throws Exception {
		MineField f = round(99);
		// Stepping on a mine before any safe step ends the round with have_not_start_cancel_game.
		tap(cell(f, true)[0], cell(f, true)[1]);
		ShadowLooper.idleMainLooper();
		assertEquals(panel.getString(R.string.have_not_start_cancel_game), result());
		// AGAIN is sent by the app, then answered by the rival, before the next round is asked
		// for.
		panel.findViewById(R.id.button_again).performClick();
		fromPanel(MinePanel.FRAME_AGAIN);
		rival.send(new Wire.Out().i(MinePanel.FRAME_AGAIN).bytes());
		fromPanel(MinePanel.FRAME_READY); // RestartTask: seat 1 asks for the round
		rival.send(new Wire.Out().i(MinePanel.FRAME_START).i(9).i(9).i(10).i(100).bytes());
		TestSupport.waitFor(() -> panel.roundSeed == 100);
		// The new deal hides the old result and leaves the panel READY.
		assertEquals(View.INVISIBLE, panel.resultTextView.getVisibility());
		assertEquals(MinePanel.READY, panel.state);
	}

	@Test
	public void talkGoesToTheRivalAndItsWordsShow() throws Exception {
		round(5);
		panel.findViewById(R.id.button_talk).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("快点");
		// The typed words go out as GB-encoded bytes after the four-byte code. The rival's words
		// come back as a mine_rival_says toast.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		byte[] talk = fromPanel(MinePanel.FRAME_TALK);
		assertEquals("快点", new String(talk, 4, talk.length - 4, Wire.GB));
		rival.send(new Wire.Out().i(MinePanel.FRAME_TALK).raw("你好".getBytes(Wire.GB)).bytes());
		TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(panel.getString(R.string.mine_rival_says, "你好"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void resultsOfARoundFollowWhoStepsOnAMineOrClearsTheField() throws Exception {
		// Four rounds are dealt with seeds 7 to 10 by calling frame directly, without the rival's
		// connection. The four results are collected and compared together.
		MineField f = round(7);
		int[] safe = cell(f, false), mine = cell(f, true);
		String[] expected = new String[4];
		String[] got = new String[4];
		for (int k = 0; k < 4; k++) {
			if (k > 0) {
				// frame handles the bytes as if they had arrived from the rival, starting a fresh
				// round on the same panel.
				panel.frame(new Wire.Out().i(MinePanel.FRAME_START).i(9).i(9).i(10).i(7 + k).bytes());
				f = new MineField(9, 9, 10);
				f.place(7 + k, -1, -1);
				safe = cell(f, false);
				mine = cell(f, true);
			}
			if (k == 0) { // the rival's first step is on a mine
				panel.frame(new Wire.Out().i(MinePanel.FRAME_REVEAL).b(mine[0]).b(mine[1]).bytes());
				expected[k] = panel.getString(R.string.rival_strike_mine_not_start_canceled);
			} else if (k == 1) { // a mine after a safe step
				tap(safe[0], safe[1]);
				tap(mine[0], mine[1]);
				expected[k] = panel.getString(R.string.Lost);
			} else if (k == 2) { // the rival clears the field
				for (int i = 0; i < 9; i++)
					for (int j = 0; j < 9; j++)
						if (!f.mine[i][j])
							panel.frame(new Wire.Out().i(MinePanel.FRAME_REVEAL).b(i).b(j).bytes());
				expected[k] = panel.getString(R.string.rival_win);
			} else { // the rival's later step on a mine
				panel.frame(new Wire.Out().i(MinePanel.FRAME_REVEAL).b(safe[0]).b(safe[1]).bytes());
				panel.frame(new Wire.Out().i(MinePanel.FRAME_REVEAL).b(mine[0]).b(mine[1]).bytes());
				expected[k] = panel.getString(R.string.rival_lost);
			}
			ShadowLooper.idleMainLooper();
			got[k] = result();
		}
		// Joining the expected and actual texts means one failing round still shows all four
		// results.
		assertEquals(String.join("|", expected), String.join("|", got));
		// The last round ended with the rival's step on a mine, which leaves rivalField exploded.
		assertTrue(panel.rivalField.exploded);
	}
}
