/*
 * Tests the endgame board against the server's endgame data. The cases are playing the stored
 * answer, a refused move, showing the answer step by step, undo, restart, the options menu and the
 * interstitial ad. open starts the board for an endgame index, with 11 endgames in total, and
 * waits until the server has supplied the pieces. Moves are made with tap, which touches the
 * centre of a board cell. After each correct red move the board plays black's reply, so the tests
 * wait on movePos rather than reading it at once.
 */
package com.quavoza.intelligencegame.chessend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.baidu.mobads.InterstitialAd;
import com.quavoza.intelligencegame.ConnectUs;
import com.quavoza.intelligencegame.DownSoft;
import com.quavoza.intelligencegame.R;
import com.quavoza.intelligencegame.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChessEndActivityTest {
	// stubs/server/data/chessend.txt: endgame 4 (index 3) is 车八进五 将4进1 炮五平六, the red rook
	// at (1,5), cannon at (4,5), black king at (3,0); endgame 10 (index 9) is
	// 马五退四 士4进5 马四进二 士5进6 马三退二 with red horses at (4,0) and (6,0)
	Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void start() throws Exception {
		TestSupport.startServer();
	}

	/**
	 * itemno is the zero-based endgame index, so 3 opens endgame 4.
	 */
	ChessEndActivity open(int itemno) throws Exception {
		Intent intent = new Intent(ctx, ChessEndActivity.class).putExtra("itemno", itemno).putExtra("itemsum", 11);
		ChessEndActivity game = Robolectric.buildActivity(ChessEndActivity.class, intent).setup().visible().get();
		TestSupport.waitFor(() -> !game.pieces.isEmpty());
		return game;
	}

	/**
	 * Converts a cell to pixels: each cell is 40 units wide, +20 lands on its centre, and the
	 * result is multiplied by the board's scale. With a scale of 1.0, column 1 row 5 touches (60,
	 * 220).
	 */
	static void tap(ChessEndActivity game, int column, int row) {
		long now = SystemClock.uptimeMillis();
		game.onTouch(game.layout, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
				(float) ((column * 40 + 20) * game.scale), (float) ((row * 40 + 20) * game.scale), 0));
	}

	/**
	 * Confirms the latest dialog, then runs the main looper so the confirmed action takes effect.
	 */
	static void yes() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void playingTheAnswerSolvesAndAWrongMoveIsRefused() throws Exception {
		ChessEndActivity game = open(3);
		// The loading dialog is gone once the pieces are in.
		assertFalse(game.progressDialog.isShowing());
		PieceView rook = game.pieceAt(1, 5);
		tap(game, 1, 5);
		// A legal but wrong move is refused with a toast, and the rook stays where it was.
		tap(game, 1, 4); // a rook's move, but not the answer's
		assertEquals(game.getString(R.string.chessend_wrong), ShadowToast.getTextOfLatestToast());
		assertEquals(rook, game.pieceAt(1, 5));
		tap(game, 2, 3); // no rook's move: nothing happens
		assertEquals(rook, game.pieceAt(1, 5));
		tap(game, 1, 0);
		assertEquals(rook, game.pieceAt(1, 0));
		// movePos counts half-moves, so 2 means both red's move and black's reply have been
		// played.
		TestSupport.waitFor(() -> game.movePos == 2); // black's reply: 将4进1
		assertEquals(12, game.pieceAt(3, 1).type);
		tap(game, 4, 5);
		tap(game, 3, 5);
		assertEquals(2, game.pieceAt(3, 5).type);
		assertEquals(game.getString(R.string.chessend_solved), ShadowToast.getTextOfLatestToast());
		// answerText lists the moves played, numbered per red move, with black's reply on the same
		// line.
		assertTrue(game.answerText.getText().toString().contains("1. 车八进五  将4进1\n2. 炮五平六"));
	}

	@Test
	public void answerIsShownMoveByMove() throws Exception {
		ChessEndActivity game = open(9);
		// Showing the answer needs confirmation. After yes, the first red move and black's reply
		// are played, taking movePos to 2.
		game.findViewById(R.id.button_answer).performClick();
		yes();
		TestSupport.waitFor(() -> game.movePos == 2);
		assertEquals(1, game.pieceAt(5, 2).type); // 马五退四
		assertEquals(11, game.pieceAt(4, 1).type); // 士4进5
		game.findViewById(R.id.button_answer).performClick();
		TestSupport.waitFor(() -> game.movePos == 4);
		game.findViewById(R.id.button_answer).performClick();
		// The fifth half-move ends the answer, so movePos is 5 straight after the click and the
		// end toast is shown.
		assertEquals(5, game.movePos);
		assertEquals(game.getString(R.string.chessend_answer_end), ShadowToast.getTextOfLatestToast());
		// 马四进二, 士5进6, 马三退二
		assertEquals(1, game.pieceAt(7, 1).type);
		assertEquals(11, game.pieceAt(5, 2).type);
		assertEquals(1, game.pieceAt(7, 2).type);
		// (6,0) is empty because the horse that started there has moved to (7,2).
		assertNull(game.pieceAt(6, 0));
		assertTrue(game.answerText.getText().toString().endsWith("3. 马三退二"));
	}

	@Test
	public void undoTakesBackRedsMoveAndTheReplyAndRestartSetsUpAgain() throws Exception {
		ChessEndActivity game = open(3);
		PieceView rook = game.pieceAt(1, 5), king = game.pieceAt(3, 0);
		tap(game, 1, 5);
		tap(game, 1, 0);
		TestSupport.waitFor(() -> game.movePos == 2);
		// Undo takes back both half-moves: movePos returns to 0 and the same piece objects are
		// back on their squares.
		game.findViewById(R.id.button_back).performClick();
		assertEquals(0, game.movePos);
		assertEquals(rook, game.pieceAt(1, 5));
		assertEquals(king, game.pieceAt(3, 0));

		tap(game, 1, 5);
		tap(game, 1, 0);
		TestSupport.waitFor(() -> game.movePos == 2);
		// After confirmation, restart rebuilds the opening position: the rook is back at (1,5),
		// (1,0) is empty, and type 12 is again at (3,0).
		game.findViewById(R.id.button_renew).performClick();
		yes();
		assertEquals(0, game.movePos);
		assertNotNull(game.pieceAt(1, 5));
		assertEquals(12, game.pieceAt(3, 0).type);
		assertNull(game.pieceAt(1, 0));
	}

	@Test
	public void menuOpensAboutAndUpdate() throws Exception {
		ChessEndActivity game = open(0);
		game.onOptionsItemSelected(new RoboMenuItem(game).setTitle(game.getString(R.string.About)));
		assertEquals(ConnectUs.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		game.onOptionsItemSelected(new RoboMenuItem(game).setTitle(game.getString(R.string.Update)));
		assertEquals(DownSoft.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void interstitialAdIsAskedForWhenItsTimeComes() throws Exception {
		ChessEndActivity game = open(0);
		final int[] loads = { 0 };
		// loadAd is overridden to count its calls, so the test can see the request being made.
		game.interstitialAd = new InterstitialAd(game) {
			public void loadAd() {
				loads[0]++;
			}
		};
		// Running idleTask on the UI handler must lead to exactly one loadAd call.
		game.uiHandler.post(game.idleTask); // what IdleTimerThread posts
		TestSupport.waitFor(() -> loads[0] == 1);
	}
}
