/*
 * Drives the chess problem screen under Robolectric against a server started through TestSupport.
 * Each test opens a problem with the same Intent extras the list uses, waits for the board and the
 * answer to arrive, then taps squares, presses buttons and confirms dialogs. The static helpers
 * share one coordinate rule: 40 board units per cell, scaled by the activity's scale and offset by
 * boardLeft and boardTop. After any step that starts an animation or a reply, settle must run
 * before the next assertion reads piece positions. Piece kinds are checked as the numeric
 * pieceType codes of PieceView.
 */
package com.quavoza.intelligencegame.interchess;

import static com.quavoza.intelligencegame.TestSupport.aboutAndUpdate;
import static com.quavoza.intelligencegame.TestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.quavoza.intelligencegame.ConfigStore;
import com.quavoza.intelligencegame.R;
import com.quavoza.intelligencegame.TestSupport;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ChessActivityTest {
	/**
	 * Every test starts with the settings loaded from the application context and the server
	 * running.
	 */
	@Before
	public void connect() throws Exception {
		ConfigStore.loadConfig(RuntimeEnvironment.getApplication());
		TestSupport.startServer();
	}

	/** Starts the problem screen with the list's Intent, and waits for its board and answer. */
	static ChessActivity start(Intent intent) throws Exception {
		ChessActivity a = Robolectric.buildActivity(ChessActivity.class, intent).setup().visible().get();
		// Board and answer arrive asynchronously, so this waits for both, and also for the first
		// piece to be laid out, so that taps land on a drawn board.
		TestSupport.waitFor(() -> a.boardReady && a.answerLines != null && a.pieceCount > 0 && a.pieces[0].getWidth() > 0);
		return a;
	}

	/** Problem n (0-based) of the twelve, as the list opens it. */
	static ChessActivity open(int n) throws Exception {
		return start(new Intent(RuntimeEnvironment.getApplication(), ChessActivity.class).putExtra("itemno", n).putExtra("itemsum", 12));
	}

	/** Taps the square col,row of the board (row 0 is the top). */
	static void tap(ChessActivity a, int col, int row) {
		// Aims at the centre of a 40-unit cell: col 2 gives boardLeft + (2 * 40 + 20) * scale =
		// boardLeft + 100 * scale. A negative col lands left of the board's edge.
		float x = a.boardLeft + (float) ((col * 40 + 20) * a.scale), y = a.boardTop + (float) ((row * 40 + 20) * a.scale);
		long t = SystemClock.uptimeMillis();
		// Only ACTION_DOWN is sent, with no UP, and the board acts on the down alone, so two taps
		// make one move.
		a.boardLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	/** Moves the piece on one square to another by two taps. */
	static void move(ChessActivity a, int col0, int row0, int col1, int row1) {
		tap(a, col0, row0);
		tap(a, col1, row1);
	}

	static PieceView at(ChessActivity a, int col, int row) {
		// Linear search over the live pieces; it returns null for an empty square, which several
		// tests assert after a capture or a takeback.
		for (int i = 0; i < a.pieceCount; i++)
			if (a.pieces[i].column == col && a.pieces[i].row == row)
				return a.pieces[i];
		return null;
	}

	/** Waits until nothing moves or plays any more. */
	static void settle(ChessActivity a) throws Exception {
		// A single wait is not enough, because a reply move or the next answer step can start just
		// after moving and answering both read false. Repeating the sleep and the wait three times
		// catches that.
		for (int i = 0; i < 3; i++) {
			Thread.sleep(300);
			TestSupport.waitFor(() -> !a.moving && !a.answering);
		}
	}

	static void yes() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The click posts its work to the main looper, and idling runs it before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void openingShowsThePositionStageResultAndLevel() throws Exception {
		// Problem 8, shown as 9/12, is the four-piece endgame that later tests solve; problem 1
		// starts from a full 32-piece setup.
		ChessActivity a = open(8);
		assertEquals("Chess 残局, White to move and mate in two", text(a, R.id.leftText));
		assertEquals("9/12", text(a, R.id.rightText));
		assertEquals("Difficulty: 3", text(a, R.id.text_difficulty));
		assertEquals(4, a.pieceCount);
		assertEquals(3, at(a, 0, 7).pieceType);
		assertEquals(9, at(a, 5, 0).pieceType);
		// answerState is 1 for this single-line answer, against 2 for the several-line problem 10.
		assertEquals(1, a.answerState);
		ChessActivity b = open(1);
		assertEquals("Chess 开局, White to move and mate in one", text(b, R.id.leftText));
		assertEquals(32, b.pieceCount);
	}

	@Test
	public void rightMovesAreAnsweredUntilTheMate() throws Exception {
		ChessActivity a = open(8);
		// 1.Rc7 Ke8 2.Rg8#
		move(a, 2, 5, 2, 1);
		TestSupport.waitFor(() -> at(a, 4, 0) != null && !a.moving);
		assertNull(at(a, 5, 0));
		// g6 to g8, (6,2) to (6,0), mates, after which the success toast appears.
		move(a, 6, 2, 6, 0);
		TestSupport.waitFor(() -> "恭喜您，正确！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aCaptureIsCheckedLikeAMove() throws Exception {
		// 4.Qxf7#
		ChessActivity a = open(1);
		// (7,3) to (5,1) is h5 to f7. The capture removes one piece, so the count drops from 32 to
		// 31, and queen code 4 stands on f7.
		move(a, 7, 3, 5, 1);
		TestSupport.waitFor(() -> "恭喜您，正确！".equals(ShadowToast.getTextOfLatestToast()));
		settle(a);
		assertEquals(31, a.pieceCount);
		assertEquals(4, at(a, 5, 1).pieceType);
	}

	@Test
	public void aWrongMoveIsRefusedAndTakenBack() throws Exception {
		ChessActivity a = open(8);
		// a tap half a cell left of the board is no tap on the king at its edge
		tap(a, -1, 7);
		assertFalse(a.pieceSelected);
		// c3 to c6 is a legal rook move that the answer does not list: the toast refuses it, and
		// settle waits for the piece to slide back with the turn and movePos unchanged.
		move(a, 2, 5, 2, 2);
		TestSupport.waitFor(() -> "不对！".equals(ShadowToast.getTextOfLatestToast()));
		settle(a);
		assertEquals(0, at(a, 2, 5).pieceType);
		assertNull(at(a, 2, 2));
		assertTrue(a.redTurn);
		assertEquals(0, a.movePos);
		// the pieces keep to their moves: a rook goes no diagonal, and a knight's square is no rook's
		move(a, 2, 5, 3, 4);
		assertEquals(0, at(a, 2, 5).pieceType);
		// (2,5) to (3,4) is no rook move, so nothing starts moving.
		assertFalse(a.moving);
	}

	@Test
	public void aPawnOnTheLastRankIsPromotedAndUndoTakesItBack() throws Exception {
		// 1.c8=Q#
		ChessActivity a = open(3);
		// The pawn, code 5 on (2,1), reaches row 0 and becomes code 4. Undo restores both the
		// square and the code.
		move(a, 2, 1, 2, 0);
		TestSupport.waitFor(() -> "恭喜您，正确！".equals(ShadowToast.getTextOfLatestToast()));
		settle(a);
		assertEquals(4, at(a, 2, 0).pieceType);
		click(a, R.id.button_back);
		settle(a);
		assertNull(at(a, 2, 0));
		assertEquals(5, at(a, 2, 1).pieceType);
	}

	@Test
	public void theAnswerPlaysAMovePairAPress() throws Exception {
		ChessActivity a = open(8);
		// The first press asks for confirmation. After yes it plays White's move and Black's reply
		// together, so Rc7 and Ke8 both appear while g8 stays empty.
		click(a, R.id.button_answer);
		yes();
		TestSupport.waitFor(() -> at(a, 2, 1) != null && at(a, 4, 0) != null);
		settle(a);
		assertNull(at(a, 6, 0));
		// The second press plays the mate; a third, with nothing left, only shows the end toast.
		click(a, R.id.button_answer);
		TestSupport.waitFor(() -> at(a, 6, 0) != null);
		settle(a);
		click(a, R.id.button_answer);
		assertEquals("已经到最后了！", ShadowToast.getTextOfLatestToast());
	}

	/** Picks item i of the choice dialog on screen, then Yes. */
	static void pick(int i) {
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		// Confirms that the open dialog is the list of lines, by the label of its second item,
		// before clicking.
		assertEquals("着法2", d.getListView().getAdapter().getItem(1).toString());
		shadowOf(d).clickOnItem(i);
		yes();
	}

	@Test
	public void severalLinesAskWhichOneToShow() throws Exception {
		// 1.Qf2+ Kh1 2.Ng3#; 1...Kh3 2.Qg3#
		ChessActivity a = open(10);
		assertEquals(2, a.answerState);
		click(a, R.id.button_answer);
		pick(1);
		TestSupport.waitFor(() -> at(a, 7, 5) != null && at(a, 5, 6) != null);
		settle(a);
		click(a, R.id.button_answer);
		TestSupport.waitFor(() -> at(a, 6, 5) != null && at(a, 6, 5).pieceType == 4);
		settle(a);
		// at the end it asks for a line again, and plays it from the start
		Dialog before = ShadowDialog.getLatestDialog();
		click(a, R.id.button_answer);
		assertTrue(before != ShadowDialog.getLatestDialog());
		pick(0);
		TestSupport.waitFor(() -> at(a, 7, 7) != null && at(a, 5, 6) != null && at(a, 4, 7) == null);
		settle(a);
		assertEquals(4, at(a, 5, 6).pieceType);
	}

	@Test
	public void undoTakesBackAMoveAndItsReply() throws Exception {
		ChessActivity a = open(8);
		move(a, 2, 5, 2, 1);
		TestSupport.waitFor(() -> at(a, 4, 0) != null);
		settle(a);
		// Back undoes both White's move and Black's reply, so movePos returns to 0, lastMove is
		// cleared and White is to move again.
		click(a, R.id.button_back);
		TestSupport.waitFor(() -> at(a, 2, 5) != null && at(a, 5, 0) != null);
		settle(a);
		assertEquals(0, a.movePos);
		assertNull(a.lastMove);
		assertTrue(a.redTurn);
	}

	@Test
	public void restartSetsTheProblemUpAgain() throws Exception {
		ChessActivity a = open(8);
		move(a, 2, 5, 2, 1);
		TestSupport.waitFor(() -> at(a, 4, 0) != null);
		settle(a);
		// boardReady is cleared by hand, so that the wait below sees the reload finish rather than
		// the state left from opening.
		a.boardReady = false;
		click(a, R.id.button_renew);
		yes();
		TestSupport.waitFor(() -> a.boardReady);
		assertEquals(0, at(a, 2, 5).pieceType);
		assertEquals(9, at(a, 5, 0).pieceType);
		assertEquals(4, a.pieceCount);
		assertEquals(0, a.movePos);
	}

	@Test
	public void previousAndNextProblem() throws Exception {
		ChessActivity first = open(0);
		// On problem 0, prev only toasts. Next asks for confirmation, then starts problem 1 with
		// the same total of 12 and finishes this activity.
		click(first, R.id.button_prev);
		assertEquals("Already the first problem", ShadowToast.getTextOfLatestToast());
		click(first, R.id.button_next);
		yes();
		Intent next = shadowOf(first).getNextStartedActivity();
		assertEquals(1, next.getIntExtra("itemno", -1));
		assertEquals(12, next.getIntExtra("itemsum", -1));
		assertTrue(first.isFinishing());
		ChessActivity last = open(11);
		click(last, R.id.button_next);
		assertEquals("Already the last problem", ShadowToast.getTextOfLatestToast());
		// From problem 11 it is the other way round: next only toasts, and prev starts problem 10.
		click(last, R.id.button_prev);
		yes();
		assertEquals(10, shadowOf(last).getNextStartedActivity().getIntExtra("itemno", -1));
	}

	@Test
	public void optionsTurnTheBlackPiecesOver() throws Exception {
		ChessActivity a = open(0);
		RoboMenu menu = new RoboMenu(a);
		// The menu is built by hand; item index 2 is the entry that starts Options.
		a.onCreateOptionsMenu(menu);
		a.onOptionsItemSelected(menu.getItem(2));
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(Options.class.getName(), intent.getComponent().getClassName());
		try {
			Options o = Robolectric.buildActivity(Options.class, intent).setup().get();
			CheckBox box = o.findViewById(R.id.check_turnover);
			assertFalse(box.isChecked());
			// Ticking the box sets the static ConfigStore.lockedFlag. The finally block clears it,
			// so later tests start with the pieces upright.
			box.performClick();
			assertTrue(ConfigStore.lockedFlag);
			// Handing back RESULT_OK makes the board redraw with the new setting: the black piece
			// on row 0 is turned, the white one on row 7 is not.
			shadowOf(a).receiveResult(intent, Activity.RESULT_OK, null);
			assertTrue(at(a, 6, 0).turned);
			assertFalse(at(a, 6, 7).turned);
			box.performClick();
			assertFalse(ConfigStore.lockedFlag);
		} finally {
			ConfigStore.lockedFlag = false;
		}
	}

	@Test
	public void aboutUpdateAndTheAdThatNeverComes() throws Exception {
		ChessActivity a = open(0);
		aboutAndUpdate(a);
		Dialog before = ShadowDialog.getLatestDialog();
		// Runs refreshBoardTask by hand; it must show no new dialog, not finish the activity and
		// start no other.
		a.uiHandler.post(a.refreshBoardTask);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(before == ShadowDialog.getLatestDialog() && !a.isFinishing());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void piecesMoveAndTakeByTheirKind() {
		Activity c = Robolectric.buildActivity(Activity.class).get();
		// PieceView(context, col, row, type): every piece stands on (3,3), with the type codes
		// used across this class.
		PieceView rook = new PieceView(c, 3, 3, 6), knight = new PieceView(c, 3, 3, 1), bishop = new PieceView(c, 3, 3, 2);
		PieceView king = new PieceView(c, 3, 3, 9), queen = new PieceView(c, 3, 3, 4);
		assertTrue(rook.canMove(3, 7) && rook.canAttack(0, 3) && !rook.canMove(4, 4));
		assertTrue(knight.canMove(4, 5) && knight.canAttack(1, 2) && !knight.canMove(4, 4));
		assertTrue(bishop.canMove(6, 0) && bishop.canAttack(1, 5) && !bishop.canMove(3, 4));
		assertTrue(king.canMove(4, 4) && king.canAttack(3, 2) && !king.canMove(3, 5));
		assertTrue(queen.canMove(7, 7) && queen.canAttack(3, 0) && !queen.canMove(4, 5));
		// pawns go straight ahead (two squares from their first rank) and take diagonally forward
		PieceView white = new PieceView(c, 4, 6, 5), black = new PieceView(c, 4, 1, 11);
		// The white pawn moves toward row 0 and the black one toward row 7, and each takes only
		// one row forward diagonally.
		assertTrue(white.canMove(4, 5) && white.canMove(4, 4) && !white.canMove(4, 7) && !white.canMove(3, 5));
		assertTrue(white.canAttack(3, 5) && !white.canAttack(4, 5) && !white.canAttack(3, 7));
		assertTrue(black.canMove(4, 2) && black.canMove(4, 3) && !black.canMove(4, 0));
		assertTrue(black.canAttack(5, 2) && !black.canAttack(5, 0));
		white.moveTo(4, 5);
		// After one moveTo the two-square first step is gone.
		assertFalse(white.canMove(4, 3));
		// a promoted pawn takes the kind it was given
		black.moveTo(4, 7);
		// setState(1) on the last rank turns black pawn code 11 into 7.
		black.setState(1);
		assertEquals(7, black.pieceType);
		// it stays so when it moves back onto the rank it came from
		black.moveTo(4, 6);
		black.refresh();
		assertEquals(7, black.pieceType);
	}

	@Test
	public void theFetchStopsWhenTheConnectionIsLost() throws Exception {
		StandInServer server = TestSupport.startServer();
		// The handler for this command code is replaced by one that returns null. put hands back
		// the previous handler, which the finally block restores.
		StandInServer.Command state = server.commands.put(0x1FCB, (s, r) -> null);
		try {
			Robolectric.buildActivity(ChessActivity.class,
					new Intent(RuntimeEnvironment.getApplication(), ChessActivity.class).putExtra("itemno", 0).putExtra("itemsum", 12)).setup();
			// fetching stays true while the fetch thread waits on the unanswered command; stopping
			// the server must end that thread.
			TestSupport.waitFor(() -> fetching());
			StandInServer.stop();
			TestSupport.waitFor(() -> !fetching());
		} finally {
			server.commands.put(0x1FCB, state);
			// Starts the server again so that later tests find it up.
			TestSupport.startServer();
		}
	}

	private static boolean fetching() {
		// Looks through the stack of every live thread for a frame of a class whose name ends with
		// GameStateFetchThread.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			for (StackTraceElement e : stack)
				if (e.getClassName().endsWith("GameStateFetchThread"))
					return true;
		return false;
	}
}
