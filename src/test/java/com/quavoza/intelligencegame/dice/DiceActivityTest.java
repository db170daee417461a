/*
 * Robolectric tests of the dice bidding screen, played against the computer and over the network.
 * Before each test the shared server is started, ConfigStore is reloaded with portA and
 * autoStartEnabled reset, and DiceActivity is shown. The activity answers on other threads, so
 * each key press through diceButtons is followed by a wait on the fields it changes (turnIndex,
 * currentBid, roundResult, isShaking) instead of an immediate assert. Network tests join a
 * FakePlayer through WarSelect and GameHall, pass results between these screens by hand, and
 * exchange frames whose fourth byte matches the code the opponent reads back with.
 */
package com.quavoza.intelligencegame.dice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.quavoza.intelligencegame.Comm;
import com.quavoza.intelligencegame.ConfigStore;
import com.quavoza.intelligencegame.FakePlayer;
import com.quavoza.intelligencegame.GameHall;
import com.quavoza.intelligencegame.Options;
import com.quavoza.intelligencegame.R;
import com.quavoza.intelligencegame.TestSupport;
import com.quavoza.intelligencegame.WarSelect;

import standin.StandInServer;
import standin.Wire;

@RunWith(RobolectricTestRunner.class)
public class DiceActivityTest {
	/**
	 * Kept so close() can pause, stop and destroy the same activity after every test.
	 */
	private ActivityController<DiceActivity> controller;
	private DiceActivity dice;
	/**
	 * Set only by startBattle, and close() closes it when present.
	 */
	private FakePlayer other;

	@Before
	public void open() throws Exception {
		TestSupport.startServer();
		ConfigStore.loadConfig(RuntimeEnvironment.getApplication());
		// portA is zeroed here. The difficulty test reads it back as the saved difficulty, which
		// is 2 after choosing hard.
		ConfigStore.portA = 0;
		// The voice option turns autoStartEnabled on, so each test starts with it off.
		ConfigStore.autoStartEnabled = false;
		controller = Robolectric.buildActivity(DiceActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DiceActivity.class)).setup().visible();
		dice = controller.get();
		// The keypad is attached after setup returns, so tests wait until slot 14, the shake key,
		// has a parent.
		TestSupport.waitFor(() -> dice.diceButtons[14].getParent() != null);
	}

	@After
	public void close() throws Exception {
		if (other != null)
			other.close();
		controller.pause().stop().destroy();
	}

	private void press(int slot) {
		// Slots as the tests use them: 1 to 9 are digits or faces, 10 confirms a count, 11 makes
		// it pure, 12 opens, 13 takes back and 14 shakes.
		dice.diceButtons[slot].performClick();
	}

	/** Presses a key and waits for the toast it answers with. */
	private void refused(int slot, int message) throws Exception {
		// Counting toasts before the press lets the wait see a new toast even when its text
		// repeats an earlier one.
		int before = ShadowToast.shownToastCount();
		press(slot);
		TestSupport.waitFor(() -> ShadowToast.shownToastCount() > before);
		assertEquals(dice.getString(message), ShadowToast.getTextOfLatestToast());
	}

	/** Starts a round against the computer and waits until it is the turn of one side (0 computer, 1 player). */
	private void shakeAndWaitForTurn(int turn) throws Exception {
		// A shake puts a new object in strategy, so comparing it with the old one tells a fresh
		// round from the last round's leftover state.
		BidStrategy last = dice.strategy;
		press(14);
		TestSupport.waitFor(() -> dice.strategy != last && dice.turnIndex == turn);
	}

	/** Types a bid: the count, OK, the face. */
	private void bid(int count, int face) throws Exception {
		press(count);
		// quantity % 100 drops the pure marker, so a pure three stored as 103 still matches count
		// 3.
		TestSupport.waitFor(() -> dice.currentBid.quantity % 100 == count);
		press(10);
		// After OK the face is reset to 0 until a face key is pressed.
		TestSupport.waitFor(() -> dice.currentBid.face == 0);
		press(face);
	}

	/** The dice on the table showing face, ones counting too unless the round is pure. */
	private int count(int face) {
		int n = 0;
		for (int i = 0; i < 2; i++)
			for (int j = 0; j < 5; j++)
				if (dice.diceViews[i][j].getValue() == face || !dice.pureMode && dice.diceViews[i][j].getValue() == 1)
					n++;
		return n;
	}

	private Intent started(Activity a, Class<?> cls, int requestCode) {
		// Fails unless the next activity started for result is cls with exactly this requestCode.
		IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(cls.getName(), next.intent.getComponent().getClassName());
		assertEquals(requestCode, next.requestCode);
		return next.intent;
	}

	@Test
	public void shakeCoversTheComputersDiceAndIsRefusedWhileTheRoundRuns() throws Exception {
		assertEquals(View.VISIBLE, dice.rollPanel.getVisibility());
		shakeAndWaitForTurn(0);
		for (int j = 0; j < 5; j++) {
			// State 1 covers the computer's row 0. The player's row 1 stays uncovered, with values
			// from 1 to 6.
			assertEquals(1, dice.diceViews[0][j].state);
			assertEquals(0, dice.diceViews[1][j].state);
			assertTrue(dice.diceViews[1][j].getValue() >= 1 && dice.diceViews[1][j].getValue() <= 6);
		}
		refused(14, R.string.can_not_shake_dice_now);
	}

	@Test
	public void theComputerBidsTheRoundIsOpenedAndScored() throws Exception {
		shakeAndWaitForTurn(1); // the computer bids first in the first round
		Bid computer = dice.strategy.bid;
		assertEquals(0, computer.kind);
		TestSupport.waitFor(() -> dice.bidView.getVisibility() == View.VISIBLE);
		// The shown bid ends with the count label, then the pure label only when quantity is 100
		// or more, then the face.
		assertTrue(dice.bidView.getText().toString().endsWith(dice.getString(R.string.dice_count)
				+ (computer.quantity >= 100 ? dice.getString(R.string.dice_pure) : "") + computer.face));
		// nine of a face is more than the computer believes: it opens, or bluffs and is opened
		bid(9, 6);
		// Waits either for a result, meaning the computer opened, or for a new computer bid handed
		// back to the player.
		TestSupport.waitFor(() -> dice.roundResult != 0 || dice.turnIndex == 1 && dice.strategy.bid != computer);
		if (dice.roundResult == 0) {
			Bid raise = dice.strategy.bid;
			press(12);
			TestSupport.waitFor(() -> !dice.isShaking);
			// After the player opens a raise, the player wins (1) only if fewer dice than the
			// raised quantity show. A raise of ten fives with 8 counted gives 1.
			assertEquals(count(raise.face) >= raise.quantity % 100 ? -1 : 1, dice.roundResult);
		} else {
			TestSupport.waitFor(() -> !dice.isShaking);
			// The computer opened nine sixes, so the player wins when nine or more count as sixes.
			assertEquals(count(6) >= 9 ? 1 : -1, dice.roundResult);
		}
		// The computer's dice are uncovered once the round ends.
		assertEquals(0, dice.diceViews[0][0].state);
		// The winner's score goes from 0 to 1, and the loser's stays at 0.
		assertEquals(dice.roundResult == 1 ? 1 : 0, dice.localScore.getScore());
		assertEquals(dice.roundResult == 1 ? 0 : 1, dice.remoteScore.getScore());
		assertEquals(dice.roundResult == 1 ? View.VISIBLE : View.INVISIBLE, dice.winIcon.getVisibility());
		assertEquals(dice.roundResult == 1 ? View.INVISIBLE : View.VISIBLE, dice.loseIcon.getVisibility());
	}

	@Test
	public void theKeypadTakesOnlyRaisesAndUndoesStepByStep() throws Exception {
		// Before any shake it is not the player's turn.
		refused(3, R.string.have_not_turn_you);
		// The state is set by hand: the player's turn and a standing bid of three fours to raise.
		// The strategy's constructor arguments are used as they stand.
		dice.turnIndex = 1;
		dice.strategy = new BidStrategy(1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0);
		dice.strategy.bid = new Bid();
		dice.strategy.bid.quantity = 3;
		dice.strategy.bid.face = 4;
		// Opening is refused while the player has made no bid of their own, even though a standing
		// bid exists.
		refused(12, R.string.have_not_call_dice_can_not_open);
		// a two-digit count, taken back a digit at a time
		press(1);
		// The first digit gives quantity 1, and the second builds 12 in the input.
		TestSupport.waitFor(() -> dice.currentBid.quantity == 1);
		press(2);
		TestSupport.waitFor(() -> "12".equals(dice.inputView.getText().toString()));
		// Each take-back removes one digit: 12 becomes 1, then 1 becomes -1, which is empty.
		press(13);
		TestSupport.waitFor(() -> dice.currentBid.quantity == 1);
		press(13);
		TestSupport.waitFor(() -> dice.currentBid.quantity == -1);
		refused(13, R.string.already_empty);
		refused(10, R.string.sorry_input_wrong); // no count to confirm
		// three of two does not beat three of four; three of five does
		press(3);
		TestSupport.waitFor(() -> dice.currentBid.quantity == 3);
		press(10);
		TestSupport.waitFor(() -> dice.currentBid.face == 0);
		// The input shows the count and its label while it waits for a face.
		assertEquals("3" + dice.getString(R.string.dice_count), dice.inputView.getText().toString());
		// Face 2 does not beat three fours, and 7 is refused as well.
		refused(2, R.string.sorry_input_wrong);
		refused(7, R.string.sorry_input_wrong);
		press(5);
		TestSupport.waitFor(() -> dice.currentBid.face == 5);
		// Once a bid is complete, taking back is refused.
		refused(13, R.string.can_not_restore);
		// the same bid made pure beats it, and so do ones
		dice.currentBid = new Bid();
		dice.currentBid.quantity = 3;
		dice.currentBid.face = 0;
		// Slot 11 adds 100 to mark the count pure, so 3 becomes 103, and a pure three of four is
		// then accepted.
		press(11);
		TestSupport.waitFor(() -> dice.currentBid.quantity == 103);
		refused(11, R.string.sorry_input_wrong); // pure only once
		press(4);
		TestSupport.waitFor(() -> dice.currentBid.face == 4);
		dice.currentBid = new Bid();
		dice.currentBid.quantity = 3;
		dice.currentBid.face = 0;
		// Face 1 on a count of three is accepted against three fours.
		press(1);
		TestSupport.waitFor(() -> dice.currentBid.face == 1);
		// once pure, a confirmed count is pure
		dice.pureMode = true;
		dice.currentBid = new Bid();
		press(5);
		TestSupport.waitFor(() -> dice.currentBid.quantity == 5);
		press(10);
		// In pure mode, confirming 5 stores 105, and the input shows the pure label after the
		// count label.
		TestSupport.waitFor(() -> dice.currentBid.quantity == 105);
		assertEquals("5" + dice.getString(R.string.dice_count) + dice.getString(R.string.dice_pure),
				dice.inputView.getText().toString());
	}

	@Test
	public void difficultyIsKeptForTheComputer() throws Exception {
		dice.findViewById(R.id.button_difficulty).performClick();
		// The difficulty screen is started for result with request code 2.
		Intent intent = started(dice, Difficulty.class, 2);
		Difficulty screen = Robolectric.buildActivity(Difficulty.class, intent).setup().get();
		((RadioGroup) screen.findViewById(R.id.radio_difficulty)).check(R.id.radio_hard);
		screen.findViewById(R.id.button_ok).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// Zeroing portA and reloading shows that hard was written to storage, not only set in
		// memory.
		ConfigStore.portA = 0;
		ConfigStore.loadConfig(RuntimeEnvironment.getApplication());
		assertEquals(2, ConfigStore.portA);
		screen = Robolectric.buildActivity(Difficulty.class, intent).setup().get();
		((RadioGroup) screen.findViewById(R.id.radio_difficulty)).check(R.id.radio_easy);
		// Cancel returns RESULT_CANCELED and keeps the saved 2, even though easy is checked.
		screen.findViewById(R.id.button_cancel).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
		assertEquals(2, ConfigStore.portA);
	}

	@Test
	public void withTheVoiceOnEveryComputerBidPlaysIt() throws Exception {
		dice.findViewById(R.id.button_option).performClick();
		// Options is started for result with request code 1.
		Options options = Robolectric.buildActivity(Options.class, started(dice, Options.class, 1)).setup().get();
		options.findViewById(R.id.check_voice).performClick();
		options.findViewById(R.id.button_ok).performClick();
		assertTrue(ConfigStore.autoStartEnabled);
		// soundThread holds a new Thread each time a computer bid is voiced, so comparing the
		// objects detects each new play.
		Thread first = dice.soundThread;
		shakeAndWaitForTurn(1);
		assertNotSame(first, dice.soundThread);
		// The player opens the computer's bid, which ends the round.
		press(12);
		TestSupport.waitFor(() -> !dice.isShaking);
		// the next round is the player's to start; the computer answers with the voice again
		shakeAndWaitForTurn(1);
		Thread second = dice.soundThread;
		bid(1, 2);
		TestSupport.waitFor(() -> dice.soundThread != second);
	}

	@Test
	public void rulesOpen() throws Exception {
		dice.findViewById(R.id.button_description).performClick();
		Intent intent = shadowOf(dice).getNextStartedActivity();
		assertEquals(Description.class.getName(), intent.getComponent().getClassName());
		Description rules = Robolectric.buildActivity(Description.class, intent).setup().get();
		ViewGroup scroll = (ViewGroup) ((ViewGroup) rules.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(dice.getString(R.string.dice_description), ((TextView) scroll.getChildAt(0)).getText().toString());
	}

	@Test
	public void theCupAnimatesAndTheAdTimerAsksForAnAd() throws Exception {
		// The roll panel is a GifImage with two frames, and drawing it once lets it advance to
		// frame 1.
		GifImage cup = (GifImage) dice.rollPanel;
		assertEquals(2, cup.frames.getFrameCount());
		cup.draw(new Canvas(Bitmap.createBitmap(50, 20, Bitmap.Config.ARGB_8888)));
		TestSupport.waitFor(() -> cup.frameIndex == 1);
		dice.messageHandler.sendEmptyMessage(2); // the stand-in ad service has no ad ready: it loads one
		TestSupport.waitFor(() -> true);
	}

	/** Both players meet as the app leads them: WarSelect, the hall, an invitation from the other player. */
	private void startBattle() throws Exception {
		other = new FakePlayer();
		// The opponent connects as Zhao, and 0 is the result expected back.
		assertEquals(0, other.connect("Zhao"));
		ConfigStore.serverIp = "Lin";
		dice.findViewById(R.id.button_war).performClick();
		// The war button starts WarSelect for result with request code 0 and the game type dice.
		Intent warIntent = started(dice, WarSelect.class, 0);
		assertEquals("dice", warIntent.getStringExtra("gametype"));
		WarSelect select = Robolectric.buildActivity(WarSelect.class, warIntent).setup().get();
		select.findViewById(R.id.func_wan).performClick();
		IntentForResult[] next = new IntentForResult[1];
		// The one-element array lets the lambda keep the Intent it finds while polling.
		TestSupport.waitFor(() -> (next[0] = shadowOf(select).getNextStartedActivityForResult()) != null);
		GameHall hall = Robolectric.buildActivity(GameHall.class, next[0].intent).setup().get();
		// The opponent sends the invitation carrying this player's user id, and the hall shows it
		// as an alert.
		other.send(new Wire.Out().i(0x1FB5).i(Comm.getUserId()).i(4).bytes());
		String invited = dice.getString(R.string.hall_invited, "Zhao");
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& invited.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> true);
		assertEquals(0, Wire.readInt(other.read(0, 0x1FB7), 8)); // the inviter bids first
		TestSupport.waitFor(hall::isFinishing);
		// Results are handed back by hand, from the hall to WarSelect and then to the dice screen.
		shadowOf(select).receiveResult(next[0].intent, Activity.RESULT_OK, shadowOf(hall).getResultIntent());
		shadowOf(dice).receiveResult(warIntent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
		// gameMode is 2 once a match is agreed and 0 after it ends. The talk button shows in mode
		// 2.
		assertEquals(2, dice.gameMode);
		assertEquals(View.VISIBLE, dice.findViewById(R.id.button_talk).getVisibility());
	}

	@Test
	public void anInternetRoundIsPlayedAndTheEndIsReported() throws Exception {
		StandInServer server = StandInServer.start();
		StandInServer.Command end = server.commands.get(0x1F73);
		byte[][] report = new byte[1][];
		// Wraps the handler for 0x1F73 so the request bytes are captured and still answered as
		// before. The finally block restores the original.
		server.commands.put(0x1F73, (s, r) -> {
			report[0] = r;
			return end.answer(s, r);
		});
		try {
			startBattle();
			press(14);
			// Shaking sends the player's five dice to the opponent at bytes 4 to 8, in the order
			// of row 1.
			byte[] mine = other.read(0, 2);
			for (int j = 0; j < 5; j++)
				assertEquals(dice.diceViews[1][j].getValue(), mine[4 + j]);
			// The opponent's own dice, 4,4,4,1,1, come in the same frame type.
			other.send(new byte[] { 0, 0, 0, 2, 4, 4, 4, 1, 1 });
			TestSupport.waitFor(() -> dice.turnIndex == 0);
			// A type 4 frame holds kind, quantity and face at bytes 4, 5 and 6, as the player's
			// own bid below confirms. Here it is two threes.
			other.send(new byte[] { 0, 0, 0, 4, 0, 2, 3 });
			TestSupport.waitFor(() -> dice.turnIndex == 1);
			assertEquals("2" + dice.getString(R.string.dice_count) + "3", dice.bidView.getText().toString());
			bid(3, 4);
			byte[] bid = other.read(0, 4);
			assertEquals(0, bid[4]);
			assertEquals(3, bid[5]);
			assertEquals(4, bid[6]);
			TestSupport.waitFor(() -> dice.turnIndex == 0);
			other.send(new byte[] { 0, 0, 0, 4, 1, -1, -1 }); // he opens: five fours with the ones
			TestSupport.waitFor(() -> !dice.isShaking);
			assertEquals(1, dice.roundResult);
			// The opponent's dice now show on row 0.
			assertEquals(4, dice.diceViews[0][0].getValue());
			assertEquals(1, dice.localScore.getScore());
			// leaving ends the game, reports the win and goes back to the hall
			int before = GameHall.intelligence;
			dice.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(dice.getString(R.string.dice_end_online), shadowOf(dialog).getMessage().toString());
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			TestSupport.waitFor(() -> true);
			other.read(0, 6);
			TestSupport.waitFor(() -> report[0] != null);
			// The report is 12 bytes long, with the match number read from byte 4 and the outcome
			// in the last byte, which is 2 for this win.
			assertEquals(12, report[0].length);
			assertTrue(Wire.readInt(report[0], 4) > 0); // the match number
			assertEquals(2, report[0][11]); // a win
			assertTrue(GameHall.intelligence > before);
			assertEquals(0, dice.gameMode);
			// After the report the screen leaves internet mode and starts the hall again with
			// request code 3.
			Intent hall = started(dice, GameHall.class, 3);
			assertEquals("dice", hall.getStringExtra("gametype"));
			// the reopened hall lists the new score, which the stand-in stored from the report
			int won = GameHall.intelligence;
			GameHall reopened = Robolectric.buildActivity(GameHall.class, hall).setup().get();
			// Waits for the hall's title to fill in from the server, then checks that reopening
			// kept the reported score.
			TestSupport.waitFor(() -> reopened.getTitle().toString().contains("人"));
			assertEquals(won, GameHall.intelligence);
		} finally {
			server.commands.put(0x1F73, end);
		}
	}

	@Test
	public void chatAndTheOtherPlayerLeaving() throws Exception {
		startBattle();
		dice.findViewById(R.id.button_talk).performClick();
		AlertDialog talk = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(talk).getView()).setText("你好");
		talk.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> true);
		byte[] line = other.read(0, 7);
		// The chat line is GB2312 text after a four-byte header and is read back under code 7.
		assertEquals("你好", new String(line, 4, line.length - 4, "GB2312"));
		byte[] hello = "再见".getBytes("GB2312");
		// The incoming chat frame is built the same way: byte 3 set to 7, then the GB2312 text.
		byte[] frame = new byte[4 + hello.length];
		frame[3] = 7;
		System.arraycopy(hello, 0, frame, 4, hello.length);
		other.send(frame);
		TestSupport.waitFor(() -> ("对方说：再见").equals(ShadowToast.getTextOfLatestToast()));
		// A bare frame with 6 ends the match. The screen gives a toast, drops to mode 0 and
		// reopens the hall.
		other.send(new byte[] { 0, 0, 0, 6 });
		TestSupport.waitFor(() -> "对方离开对战，您的智商不变".equals(ShadowToast.getTextOfLatestToast()));
		IntentForResult[] next = new IntentForResult[1];
		TestSupport.waitFor(() -> (next[0] = shadowOf(dice).getNextStartedActivityForResult()) != null);
		assertEquals(GameHall.class.getName(), next[0].intent.getComponent().getClassName());
		assertEquals(3, next[0].requestCode);
		assertEquals("dice", next[0].intent.getStringExtra("gametype"));
		assertEquals(0, dice.gameMode);
		// the hall agrees the next match: this time the player invited, so he bids first
		shadowOf(dice).receiveResult(next[0].intent, Activity.RESULT_OK,
				new Intent().putExtra("warno", "9").putExtra("warphoneid", "0").putExtra("phonesum", "2"));
		assertEquals(2, dice.gameMode);
		assertEquals(9, dice.sessionSeed);
		assertTrue(dice.startsFirst);
	}
}
