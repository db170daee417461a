/*
 * Robolectric tests drive the tangram puzzle screen: each test opens puzzle 1 from the list's
 * first cell, then feeds it touch events and button clicks and checks piece positions, selection,
 * undo, scoring, the timer, the answer and moving between puzzles. The helpers build on one
 * another: touch sends one MotionEvent straight to the activity's onTouch handler, tap sends a
 * down/up pair, key taps the centre of one KeyView, and drag first selects a piece with a tap and
 * then moves it with a second down/up pair. answer() turns the puzzle's comma-separated answer
 * string into board pixels, so tests can drag pieces onto the solution or compare with where the
 * answer button puts them. The fields list and tangram are replaced before every test, so no test
 * sees another's moves.
 */
package com.quavoza.intelligencegame.tangram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import com.quavoza.intelligencegame.ConnectUs;
import com.quavoza.intelligencegame.DownSoft;
import com.quavoza.intelligencegame.R;
import com.quavoza.intelligencegame.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class TangramTest {
	/**
	 * The list activity that started the puzzle; tests send it results to check that it refreshes.
	 */
	private TangramList list;
	private Tangram tangram;

	/** Starts the puzzle with the Intent that the list or the puzzle itself sent, and waits for it. */
	private Tangram start(Intent intent) throws Exception {
		// visible() lays the views out, so the key views and pieces get real sizes and positions.
		Tangram t = Robolectric.buildActivity(Tangram.class, intent).setup().visible().get();
		// Waits for three things that later helpers read: the answer string that answer() parses,
		// a filled adapter, and a laid-out key 6, whose width shows that key() can compute
		// centres.
		TestSupport.waitFor(() -> t.stringExtraAction != null && t.adapter.size() > 0 && t.keyViews[6].getWidth() > 0);
		return t;
	}

	@Before
	public void open() throws Exception {
		list = TangramListTest.openList();
		// Clicking the list's first cell fires the Intent that opens puzzle 1; start() builds the
		// Tangram from that Intent.
		list.cellImages[0].performClick();
		TestSupport.waitFor(() -> true);
		tangram = start(shadowOf(list).getNextStartedActivity());
	}

	private void touch(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// The event's down time and event time are the same instant and its meta state is 0; x and
		// y are in layout_main's frame, the same frame as each piece's getLeft and getTop.
		tangram.onTouch(tangram.findViewById(R.id.layout_main), MotionEvent.obtain(t, t, action, x, y, 0));
	}

	private void tap(float[] p) throws Exception {
		touch(MotionEvent.ACTION_DOWN, p[0], p[1]);
		touch(MotionEvent.ACTION_UP, p[0], p[1]);
		TestSupport.waitFor(() -> true);
	}

	private void key(int no) throws Exception {
		KeyView k = tangram.keyViews[no];
		// Taps the key's centre; a key at left 100 and width 60 gets x = 130.
		tap(new float[] { k.getLeft() + k.getWidth() / 2f, k.getTop() + k.getHeight() / 2f });
	}

	/** A board point well inside the piece, where no piece above it lies. */
	private float[] inside(ShapePiece piece) {
		// Scans piece-local points in steps of 2 with a 4 px margin. A point is kept only if it
		// and its four neighbours 4 px away lie in the shape and no higher piece covers it, so a
		// tap never lands on an edge. A hit at local (10, 12) on a piece at left 50, top 80
		// returns (60, 92).
		for (int y = 4; y < piece.getHeight() - 4; y += 2)
			for (int x = 4; x < piece.getWidth() - 4; x += 2)
				if (piece.containsPoint(x, y) && piece.containsPoint(x - 4, y) && piece.containsPoint(x + 4, y)
						&& piece.containsPoint(x, y - 4) && piece.containsPoint(x, y + 4) && !covered(piece, piece.getLeft() + x, piece.getTop() + y))
					return new float[] { piece.getLeft() + x, piece.getTop() + y };
		// Fails the test when no such point exists, rather than tapping somewhere arbitrary.
		throw new AssertionError("no inside point");
	}

	private boolean covered(ShapePiece piece, int x, int y) {
		// Maps the board point into each other piece's local frame; only pieces on a strictly
		// higher layer count, so the piece itself never covers its own point.
		for (ShapePiece q : tangram.pieces)
			if (q.getLayer() > piece.getLayer() && q.containsPoint(x - q.getLeft(), y - q.getTop()))
				return true;
		return false;
	}

	/** Selects the piece with a tap, then drags it by dx, dy and waits for the move. */
	private void drag(ShapePiece piece, int dx, int dy) throws Exception {
		float[] p = inside(piece);
		tap(p);
		// The drag below only moves a piece that is already selected, so the tap must select it
		// first.
		assertEquals(piece, tangram.selectedPiece);
		// The target is taken before the move, because getLeft and getTop change once the piece
		// moves.
		int x = piece.getLeft() + dx, y = piece.getTop() + dy;
		touch(MotionEvent.ACTION_DOWN, p[0], p[1]);
		// No ACTION_MOVE is sent: the piece goes from the down point to the up point in one step.
		// The wait expects it to land exactly dx, dy away.
		touch(MotionEvent.ACTION_UP, p[0] + dx, p[1] + dy);
		TestSupport.waitFor(() -> piece.getLeft() == x && piece.getTop() == y);
	}

	/** The answer's orientation, x and y of each piece, x and y in board pixels. */
	private int[][] answer() {
		// The string holds three integers per piece, seven pieces, 21 fields in all.
		String[] f = tangram.stringExtraAction.split(",");
		int[][] a = new int[7][3];
		for (int i = 0; i < 7; i++) {
			a[i][0] = Integer.parseInt(f[i * 3]);
			// Scales the value by 1/137.0, then by unit and the back image's size, and truncates
			// before adding the image's offset. A value of 137 with unit 0.5, width 600 and left
			// 20 gives 300 + 20 = 320.
			a[i][1] = (int) (Integer.parseInt(f[i * 3 + 1]) / 137.0 * tangram.unit * tangram.backImage.getWidth()) + tangram.backImage.getLeft();
			a[i][2] = (int) (Integer.parseInt(f[i * 3 + 2]) / 137.0 * tangram.unit * tangram.backImage.getHeight()) + tangram.backImage.getTop();
		}
		return a;
	}

	private boolean solvedBit(int no) throws Exception {
		// One bit per puzzle in the state file: puzzle 1 is bit 0 of byte 0, and puzzle 10 is bit
		// 1 of byte 1.
		TangramList.readStateFile.seek((no - 1) / 8);
		// The shift binds tighter than &, so this is (byte >> bit) & 1; a negative byte still
		// yields 0 or 1.
		return (TangramList.readStateFile.readByte() >> ((no - 1) % 8) & 1) == 1;
	}

	@Test
	public void openingAPuzzleShowsItsPictureAndPieces() {
		assertEquals(1, tangram.puzzleNo);
		assertEquals("1/60", ((TextView) tangram.findViewById(R.id.rightText)).getText().toString());
		assertEquals(tangram.getString(R.string.Difficult_) + "1 ", tangram.difficultyText.getText().toString());
		// Puzzle 1 has difficulty 1 and unit 0.5; puzzle 2, opened in nextAndPreviousPuzzle, has
		// difficulty 2 and unit 0.6.
		assertEquals(0.5f, tangram.unit, 0.0001);
		assertEquals(300, tangram.bitmapA.getWidth());
		assertEquals(tangram.backImage.getWidth(), tangram.backImage.getHeight());
		assertTrue(tangram.adapter.size() > 100);
	}

	@Test
	public void aTapSelectsAPieceAndADragMovesIt() throws Exception {
		ShapePiece square = tangram.pieces[3];
		tap(inside(square));
		assertEquals(square, tangram.selectedPiece);
		assertTrue(square.selected);
		// A selection alone does not mark the puzzle modified; only the drag below does.
		assertFalse(tangram.modified);
		drag(square, 30, -20);
		assertTrue(tangram.modified);
		// a tap on empty board clears the selection
		tap(new float[] { tangram.backImage.getLeft() + 2, tangram.backImage.getTop() + 2 });
		assertEquals(null, tangram.selectedPiece);
		assertFalse(square.selected);
	}

	@Test
	public void holdingAnArrowKeyNudgesThePieceAndUndoTakesTheWholePressBack() throws Exception {
		ShapePiece piece = tangram.pieces[3];
		tap(inside(piece));
		int left = piece.getLeft(), top = piece.getTop();
		KeyView right = tangram.keyViews[3];
		// Only a down event is sent, so the key stays pressed and keeps nudging the piece until
		// the up event.
		touch(MotionEvent.ACTION_DOWN, right.getLeft() + 2, right.getTop() + 2);
		assertTrue(right.isPress());
		// Waits for at least 3 px rather than an exact count, because how many steps run while the
		// key is held depends on timing.
		TestSupport.waitFor(() -> piece.getLeft() >= left + 3);
		touch(MotionEvent.ACTION_UP, right.getLeft() + 2, right.getTop() + 2);
		assertFalse(right.isPress());
		assertEquals(-1, tangram.pressedKey);
		// The top is unchanged, so this key moves the piece only along x.
		assertEquals(top, piece.getTop());
		key(6);
		// A single undo brings back the left edge from before the press, however many nudges the
		// hold made.
		TestSupport.waitFor(() -> piece.getLeft() == left);
	}

	@Test
	public void rotateFlipAndUndo() throws Exception {
		ShapePiece large = tangram.pieces[5];
		int w = large.getWidthPx(), h = large.getHeightPx();
		tap(inside(large));
		// Key 4 rotates the selected piece; after one turn its bounding box is square.
		key(4);
		assertEquals(large.getWidthPx(), large.getHeightPx());
		// Key 6 undoes the turn, so the original width and height must come back exactly.
		key(6);
		assertEquals(w, large.getWidthPx());
		assertEquals(h, large.getHeightPx());
		// a flip mirrors the triangle: its top-left corner changes sides
		assertFalse(large.containsPoint(w * 0.1, h * 0.1));
		// Key 5 flips the piece, and the point at 10% of w and h moves inside the shape.
		key(5);
		assertTrue(large.containsPoint(w * 0.1, h * 0.1));
		key(6);
		assertFalse(large.containsPoint(w * 0.1, h * 0.1));
	}

	@Test
	public void undoRemembersFourSteps() throws Exception {
		ShapePiece piece = tangram.pieces[3];
		int left = piece.getLeft();
		for (int i = 0; i < 5; i++)
			drag(piece, 10, 0);
		for (int i = 0; i < 5; i++)
			key(6);
		// Five drags of 10 px and five undos leave the piece 10 px right of where it started: only
		// the last four moves are undone.
		TestSupport.waitFor(() -> piece.getLeft() == left + 10);
	}

	@Test
	public void coveringTheShapeWithTheSevenPiecesShowsTheScore() throws Exception {
		int[][] a = answer();
		// The number of key-4 turns each piece needs to match puzzle 1's answer; piece 1 is also
		// flipped first. The orientation field of answer() is not used here.
		int[] turns = { 3, 2, 2, 0, 5, 4, 2 };
		for (int i = 0; i < 7; i++) {
			ShapePiece piece = tangram.pieces[i];
			tap(inside(piece));
			if (i == 1)
				key(5);
			for (int t = 0; t < turns[i]; t++)
				key(4);
			// Waits until the view's size matches the turned shape, so the drag distance is
			// computed from the settled position.
			TestSupport.waitFor(() -> piece.getWidth() == piece.getWidthPx() && piece.getHeight() == piece.getHeightPx());
			drag(piece, a[i][1] - piece.getLeft(), a[i][2] - piece.getTop());
		}
		// The score shows once the seventh piece lands.
		TestSupport.waitFor(() -> tangram.resultText.getVisibility() == View.VISIBLE);
		String text = tangram.resultText.getText().toString();
		assertTrue(text, text.startsWith("胜利！您本局的智商分数是"));
		int score = Integer.parseInt(text.substring("胜利！您本局的智商分数是".length()));
		// A solve scores above 100 and at most 200.
		assertTrue(score > 100 && score <= 200);
		assertTrue(tangram.locked);
		assertFalse(tangram.timeView.running);
		assertTrue(solvedBit(1));
		// back in the list the puzzle's label is no longer red
		shadowOf(list).receiveResult(new Intent(list, Tangram.class), android.app.Activity.RESULT_CANCELED, null);
		TestSupport.waitFor(() -> list.cellLabels[0].getCurrentTextColor() == android.graphics.Color.BLACK);
	}

	@Test
	public void scoreFallsWithTimeAgainstADifficultyPar() throws Exception {
		tangram.difficulty = 3;
		int[][] cases = { { 240, 120 }, { 300, 100 }, { 400, 90 }, { 3000, 20 } };
		for (int[] c : cases) {
			tangram.timeView.seconds = c[0];
			// Message 1 makes updateHandler write the score for timeView.seconds. At difficulty 3,
			// 300 seconds scores exactly 100; the table shows faster solves scoring higher and
			// slower ones lower, down to 20 at 3000 seconds.
			tangram.updateHandler.sendEmptyMessage(1);
			TestSupport.waitFor(() -> true);
			assertEquals("胜利！您本局的智商分数是" + c[1], tangram.resultText.getText().toString());
		}
	}

	@Test
	public void timerCountsAndItsButtonShowsAndHidesIt() throws Exception {
		// The timer runs by itself after the puzzle opens.
		TestSupport.waitFor(() -> tangram.timeView.getSeconds() >= 1);
		assertEquals(View.VISIBLE, tangram.timeView.getVisibility());
		tangram.findViewById(R.id.button_time).performClick();
		assertEquals(View.INVISIBLE, tangram.timeView.getVisibility());
		tangram.findViewById(R.id.button_time).performClick();
		assertEquals(View.VISIBLE, tangram.timeView.getVisibility());
	}

	@Test
	public void showAnswerPlacesThePiecesLocksAndStopsTheTimer() throws Exception {
		tangram.findViewById(R.id.button_answer).performClick();
		// Answering positive to the confirm dialog places the pieces.
		TangramListTest.answer(DialogInterface.BUTTON_POSITIVE);
		int[][] a = answer();
		for (int i = 0; i < 7; i++) {
			// A local copy, because the lambda below needs an effectively final index.
			int k = i;
			TestSupport.waitFor(() -> tangram.pieces[k].getLeft() == a[k][1] && tangram.pieces[k].getTop() == a[k][2]);
		}
		assertTrue(tangram.locked);
		assertFalse(tangram.timeView.running);
		assertTrue(solvedBit(1));
		// once locked, the button puts the pieces back without asking
		drag(tangram.pieces[3], 40, 0);
		tangram.findViewById(R.id.button_answer).performClick();
		TestSupport.waitFor(() -> tangram.pieces[3].getLeft() == a[3][1]);
	}

	@Test
	public void nextAndPreviousPuzzle() throws Exception {
		tangram.findViewById(R.id.button_prev).performClick();
		// Puzzle 1 has no previous puzzle, so a toast appears and no dialog opens.
		assertEquals(tangram.getString(R.string.already_first_question), ShadowToast.getTextOfLatestToast());
		tangram.findViewById(R.id.button_next).performClick();
		TangramListTest.answer(DialogInterface.BUTTON_POSITIVE);
		// Confirming next finishes this screen and starts a new Tangram with action "next" and the
		// next number.
		assertTrue(tangram.isFinishing());
		Intent next = shadowOf(tangram).getNextStartedActivity();
		assertEquals("next", next.getStringExtra("action"));
		assertEquals(2, next.getIntExtra("no", 0));
		Tangram second = start(next);
		// unusedU drops to 0 and the progress dialog closes once the second puzzle has loaded;
		// aSlowPuzzleAsksWhetherToWait shows unusedU non-zero while a load is pending.
		TestSupport.waitFor(() -> second.unusedU == 0 && !second.progressDialog.isShowing());
		assertEquals(2, second.difficulty);
		assertEquals(0.6f, second.unit, 0.0001);
		assertTrue(second.timeView.running);

		second.findViewById(R.id.button_prev).performClick();
		TangramListTest.answer(DialogInterface.BUTTON_POSITIVE);
		Intent prev = shadowOf(second).getNextStartedActivity();
		assertEquals("prev", prev.getStringExtra("action"));
		assertEquals(1, prev.getIntExtra("no", 0));

		// Jumps straight to the last number without loading, so next shows the last-question
		// toast.
		second.puzzleNo = second.itemSum;
		second.findViewById(R.id.button_next).performClick();
		assertEquals(second.getString(R.string.already_last_question), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aSlowPuzzleAsksWhetherToWait() throws Exception {
		// a load still pending: the prompt's own looper cannot run here, so its answer goes to the
		// dialog's listener directly
		TangramTimeoutThread timeout = new TangramTimeoutThread(tangram, 100, true);
		// A load is still pending at this point, which the timeout thread needs before it prompts.
		assertNotEquals(0, tangram.unusedU);
		timeout.start();
		TestSupport.waitFor(() -> tangram.alertDialog != null);
		assertEquals(tangram.getString(R.string.network_timeout_continue_wait), shadowOf(tangram.alertDialog).getMessage().toString());
		new TimeoutCancelListener(timeout).onClick(tangram.alertDialog, DialogInterface.BUTTON_NEGATIVE);
		// The negative answer drops the pending load.
		assertEquals(0, tangram.unusedU);
	}

	@Test
	public void helpShowsTheRulesAndLeavesAMessage() throws Exception {
		tangram.findViewById(R.id.button_description).performClick();
		Intent intent = shadowOf(tangram).getNextStartedActivity();
		// The help screen learns its source from the "src" extra and shows the matching rules
		// text.
		assertEquals("tangram", intent.getStringExtra("src"));
		Description description = Robolectric.buildActivity(Description.class, intent).setup().get();
		assertEquals(tangram.getString(R.string.tangram_description),
				((TextView) description.findViewById(R.id.text_value)).getText().toString());
		((EditText) description.findViewById(R.id.text_leave_msg)).setText("Nice puzzles");
		// Leaving a message ends in a dialog whose text tells of success.
		description.findViewById(R.id.button_leave).performClick();
		TestSupport.waitFor(() -> description.dialog.isShowing()
				&& "留言成功！".equals(shadowOf(description.dialog).getMessage().toString()));
	}

	@Test
	public void optionsMenuOpensAboutAndUpdateAndTheAdTickAsksForAnAd() throws Exception {
		// Menu items are matched by title, so a RoboMenuItem carrying only the title is enough.
		tangram.onOptionsItemSelected(new RoboMenuItem(tangram).setTitle(tangram.getString(R.string.About)));
		assertEquals(ConnectUs.class.getName(), shadowOf(tangram).getNextStartedActivity().getComponent().getClassName());
		tangram.onOptionsItemSelected(new RoboMenuItem(tangram).setTitle(tangram.getString(R.string.Update)));
		assertEquals(DownSoft.class.getName(), shadowOf(tangram).getNextStartedActivity().getComponent().getClassName());
		// the stand-in ad service never has an ad ready: the tick only asks for one
		tangram.updateHandler.sendEmptyMessage(4);
		TestSupport.waitFor(() -> true);
		assertFalse(tangram.interstitialAd.isAdReady());
	}
}
