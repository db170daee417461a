/*
 * Drives MatchPanel, a matchstick equation puzzle, through touches, long presses, menu items and
 * its Difficulty and MatchOption screens. Before each test, open forces the five-symbol difficulty
 * with empty slots hidden and waits for the matches to be laid. board reads the shown equation
 * back from the MatchView positions by testing every segment slot of each symbol against every row
 * of digitPatterns, so assertions compare symbol codes rather than views. setPuzzle replaces the
 * generated puzzle with a chosen candidate and answer. touch, press and drag feed MotionEvents
 * straight to onTouch, the way a finger would.
 */
package com.quavoza.intelligencegame.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import com.quavoza.intelligencegame.ConfigStore;
import com.quavoza.intelligencegame.ConnectUs;
import com.quavoza.intelligencegame.DownSoft;
import com.quavoza.intelligencegame.R;
import com.quavoza.intelligencegame.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class MatchPanelTest {
	private MatchPanel panel;

	@Before
	public void open() throws Exception {
		// Difficulty 0 gives a board of five symbols, which several tests assume when they copy or
		// build five codes.
		ConfigStore.difficulty = 0;
		ConfigStore.showEmptySlots = false;
		panel = Robolectric.buildActivity(MatchPanel.class,
				new Intent(RuntimeEnvironment.getApplication(), MatchPanel.class)).setup().visible().get();
		// matchCount turns positive once the first puzzle has been laid on the board.
		TestSupport.waitFor(() -> panel.matchCount > 0);
	}

	/** The symbol codes that the matches on the board show, or null where a slot is unreadable. */
	private int[] board() {
		// Each slot starts at -1 and takes any code c whose ten segment flags all agree with lit.
		// A slot that agrees with no row stays -1.
		int[] codes = new int[panel.boardSize];
		for (int i = 0; i < panel.boardSize; i++) {
			codes[i] = -1;
			// Codes 0 to 14 are every row tried. Each row lists ten segment positions, with 1
			// where a match lies.
			for (int c = 0; c <= 14; c++) {
				boolean same = true;
				for (int k = 0; k < 10; k++)
					same &= (panel.digitPatterns[c][k] == 1) == lit(i, k);
				if (same)
					codes[i] = c;
			}
		}
		return codes;
	}

	private boolean lit(int i, int k) {
		// A segment counts as lit only when a match lies at that slot's board x and y with the
		// segment's own orientation, so a match turned the other way on the same spot does not
		// count.
		for (int m = 0; m < panel.matchCount; m++)
			if (panel.matches[m].boardX == panel.columnX(i, k) && panel.matches[m].boardY == panel.rowY(k)
					&& panel.matches[m].getOrientation() == panel.matchRotation(k))
				return true;
		return false;
	}

	/**
	 * Adds up each symbol's pattern to get the number of matches the codes need. The tests compare
	 * it with matchCount, since moving one match keeps the count unchanged.
	 */
	private static int matchesOf(MatchPanel p, int[] codes) {
		int n = 0;
		for (int i = 0; i < p.boardSize; i++)
			for (int k = 0; k < 10; k++)
				n += p.digitPatterns[codes[i]][k];
		return n;
	}

	private void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// This obtain overload builds a single-finger event at x, y with no meta state. It goes to
		// onTouch directly rather than through view dispatch.
		panel.onTouch(v, MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/**
	 * A press is a single ACTION_DOWN at 1, 1 with no up. The sleep and waitFor give the command
	 * time to take effect before the caller asserts.
	 */
	private void press(CommandView command) throws Exception {
		touch(command, MotionEvent.ACTION_DOWN, 1, 1);
		Thread.sleep(150);
		TestSupport.waitFor(() -> true);
	}

	@Test
	public void newPuzzleIsAWrongEquationOneMatchFromTheAnswer() throws Exception {
		assertEquals(5, panel.boardSize);
		// checkEquation gives 0 for a true equation and 1 otherwise, so the shown candidate is
		// wrong while the stored answer is right.
		assertEquals(1, panel.checkEquation(panel.candidateDigits));
		assertEquals(0, panel.checkEquation(panel.puzzleDigits));
		// The board holds exactly as many matches as the answer's symbols need.
		assertEquals(matchesOf(panel, panel.puzzleDigits), panel.matchCount);
		assertEquals(panel.candidateDigits[0], board()[0]);
		int[] before = panel.candidateDigits.clone();
		// topCommand is pressed up to 20 times, stopping as soon as candidateDigits differs, so a
		// new puzzle that happens to equal the old one does not fail the test.
		for (int i = 0; i < 20 && java.util.Arrays.equals(before, panel.candidateDigits); i++)
			press(panel.topCommand);
		assertFalse(java.util.Arrays.equals(before, panel.candidateDigits));
		// The redrawn board must then read the new candidate's first five codes.
		TestSupport.waitFor(() -> java.util.Arrays.equals(board(), java.util.Arrays.copyOf(panel.candidateDigits, 5)));
		// '=' goes to slot 3 as well as slot 1
		boolean late = false;
		// generatePuzzle is random, so up to 200 tries look for an answer with code 14 at slot 3.
		// That answer must still check as true.
		for (int i = 0; i < 200 && !late; i++) {
			panel.generatePuzzle(5);
			late = panel.puzzleDigits[3] == 14;
		}
		assertTrue(late);
		assertEquals(0, panel.checkEquation(panel.puzzleDigits));
	}

	/** Screen x, y of a match's centre. */
	private float[] centre(MatchView m) {
		// A match's screen position is the panel offset plus its board coordinates times scale.
		// Half its width and height are added to reach the point a finger would press.
		return new float[] { panel.offsetX + m.boardX * panel.scale + m.getWidth() / 2f,
				panel.offsetY + m.boardY * panel.scale + m.getHeight() / 2f };
	}

	/** Lays the given symbols on the board as the puzzle, with answer as its answer. */
	private void setPuzzle(int[] candidate, int[] answer) throws Exception {
		// Removing the current matches first leaves boardLayout with only the ones commandTask.run
		// lays for the chosen candidate.
		for (int i = 0; i < panel.matchCount; i++)
			panel.boardLayout.removeView(panel.matches[i]);
		System.arraycopy(candidate, 0, panel.candidateDigits, 0, 5);
		System.arraycopy(answer, 0, panel.puzzleDigits, 0, 5);
		panel.commandTask.run();
		// A nonzero width shows the new matches have been measured, which centre needs.
		TestSupport.waitFor(() -> panel.matches[0].getWidth() > 0);
	}

	/** The match lying on segment slot k of symbol i. */
	private MatchView matchOn(int i, int k) {
		// Unlike lit, this ignores orientation and returns the first match at that slot's
		// position.
		for (int m = 0; m < panel.matchCount; m++)
			if (panel.matches[m].boardX == panel.columnX(i, k) && panel.matches[m].boardY == panel.rowY(k))
				return panel.matches[m];
		return null;
	}

	/** Drags the match on slot k of symbol i to slot k2 of symbol i2. */
	private void drag(int i, int k, int i2, int k2) {
		MatchView match = matchOn(i, k);
		float[] c = centre(match);
		// The target is the start centre shifted by the board distance between the two slots,
		// scaled to the screen. Going from board x 10 to 40 at scale 2 adds 60 pixels.
		float x = c[0] + (panel.columnX(i2, k2) - match.boardX) * panel.scale;
		float y = c[1] + (panel.rowY(k2) - match.boardY) * panel.scale;
		// The down at the match's centre picks it, one move carries it to the target, and the up
		// drops it there.
		touch(panel.boardLayout, MotionEvent.ACTION_DOWN, c[0], c[1]);
		touch(panel.boardLayout, MotionEvent.ACTION_MOVE, x, y);
		touch(panel.boardLayout, MotionEvent.ACTION_UP, x, y);
	}

	@Test
	public void draggingTheRightMatchSolvesThePuzzleAndResetUndoesIt() throws Exception {
		// "0-7=7" is wrong; the top of the 7 moved into the middle of the 0 gives "8-1=7"
		setPuzzle(new int[] { 0, 13, 8, 14, 8 }, new int[] { 9, 13, 1, 14, 8 });
		// resultText turning visible marks the puzzle solved, and symbol 0 then reads code 9.
		drag(2, 0, 0, 1);
		TestSupport.waitFor(() -> panel.resultText.getVisibility() == View.VISIBLE);
		assertEquals(9, board()[0]);
		// middleCommand puts the candidate back, returning codes 0 and 8 to slots 0 and 2.
		press(panel.middleCommand);
		assertEquals(0, board()[0]);
		assertEquals(8, board()[2]);
	}

	@Test
	public void aRightEquationReachedByMovingTwoMatchesIsRefused() throws Exception {
		// "2+3=8" needs two matches of the 2 moved to read "5+3=8"
		setPuzzle(new int[] { 2, 12, 3, 14, 9 }, new int[] { 5, 12, 3, 14, 9 });
		// bottomCommand shows the answer, which puts code 5 on slot 0.
		press(panel.bottomCommand);
		assertEquals(5, board()[0]);
		// Dropping the top match of slot 0 back in place makes the panel check the board. The
		// equation is true but lies two matches from the candidate, so a toast appears and
		// resultText stays hidden.
		drag(0, 0, 0, 0);
		TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(View.INVISIBLE, panel.resultText.getVisibility());
	}

	@Test
	public void answerShowsTheRightEquation() throws Exception {
		press(panel.bottomCommand);
		// The revealed board reads exactly the answer's codes and therefore checks as true.
		assertTrue(java.util.Arrays.equals(board(), java.util.Arrays.copyOf(panel.puzzleDigits, 5)));
		assertEquals(0, panel.checkEquation(board()));
	}

	@Test
	public void holdingAMatchStillOffersToRotateIt() throws Exception {
		MatchView match = panel.matches[0];
		int before = match.getOrientation();
		float[] c = centre(match);
		// A down held for a second with no up selects match 0, so the rotate item then applies to
		// it.
		touch(panel.boardLayout, MotionEvent.ACTION_DOWN, c[0], c[1]);
		Thread.sleep(1000);
		TestSupport.waitFor(() -> panel.selectedIndex == 0);
		panel.onContextItemSelected(new RoboMenuItem(R.id.item_rotate));
		// Orientation flips between 0 and 1, and the layout width becomes widthFor the new
		// orientation times scale, cut to an int.
		assertEquals(1 - before, match.getOrientation());
		assertEquals((int) (MatchView.widthFor(1 - before) * panel.scale), match.getLayoutParams().width);
	}

	/**
	 * Two pointers at y 100 and x 100 and 100 + gap, so gap is the finger spread.
	 */
	private MotionEvent twoFingers(int action, float gap) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = 100 + i * gap;
			coords[i].y = 100;
		}
		long t = SystemClock.uptimeMillis();
		return MotionEvent.obtain(t, t, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void twoFingersZoomAndPan() throws Exception {
		float scale = panel.scale;
		touch(panel.boardLayout, MotionEvent.ACTION_DOWN, 100, 100);
		// The second finger goes down 100 apart from the first. Moving to a spread of 200 makes
		// the scale follow the ratio, 200 / 100 = 2.
		panel.onTouch(panel.boardLayout, twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100));
		panel.onTouch(panel.boardLayout, twoFingers(MotionEvent.ACTION_MOVE, 200));
		assertEquals(scale * 2, panel.scale, 0.001);
		int x = panel.offsetX;
		// A spread of 201 against 200 leaves the zoom almost still. offsetLocation shifts both
		// pointers 40 pixels right, and offsetX must move by exactly that.
		MotionEvent move = twoFingers(MotionEvent.ACTION_MOVE, 201);
		move.offsetLocation(40, 0);
		panel.onTouch(panel.boardLayout, move);
		assertNotEquals(x, panel.offsetX);
		assertEquals(x + 40, panel.offsetX); // as far as the fingers went
	}

	/**
	 * Only the first equation is true. Each other case breaks one rule: exactly one code 14, no
	 * operator at either end, and no two operators side by side.
	 */
	@Test
	public void equationCheckNeedsOneEqualsAndNoStrayOperators() {
		assertEquals(0, panel.checkEquation(new int[] { 9, 13, 1, 14, 8 })); // 8-1=7
		assertEquals(1, panel.checkEquation(new int[] { 9, 13, 1, 13, 8 })); // no '='
		assertEquals(1, panel.checkEquation(new int[] { 1, 14, 1, 14, 1 })); // two '='
		assertEquals(1, panel.checkEquation(new int[] { 13, 1, 14, 13, 1 })); // sign at an end
		assertEquals(1, panel.checkEquation(new int[] { 1, 12, 13, 14, 1 })); // operators side by side
	}

	@Test
	public void difficultySetsTheEquationLength() throws Exception {
		// button_difficulty opens Difficulty, where radio_9 with OK stores difficulty 2 and
		// finishes the screen.
		panel.findViewById(R.id.button_difficulty).performClick();
		Intent intent = shadowOf(panel).getNextStartedActivity();
		assertEquals(Difficulty.class.getName(), intent.getComponent().getClassName());
		Difficulty difficulty = Robolectric.buildActivity(Difficulty.class, intent).setup().get();
		difficulty.findViewById(R.id.radio_9).performClick();
		difficulty.findViewById(R.id.button_ok).performClick();
		assertTrue(difficulty.isFinishing());
		assertEquals(2, ConfigStore.difficulty);
		// The result is delivered by hand. The panel then rebuilds with nine symbols and a wrong
		// candidate whose matches are all on the board.
		shadowOf(panel).receiveResult(intent, android.app.Activity.RESULT_OK, null);
		TestSupport.waitFor(() -> panel.boardSize == 9 && panel.matchCount == matchesOf(panel, panel.candidateDigits));
		assertEquals(1, panel.checkEquation(panel.candidateDigits));
	}

	@Test
	public void optionShowsTheEmptySlots() throws Exception {
		// With showEmptySlots false from open, the slot backgrounds start hidden. check_back sets
		// the option at once, so even a cancelled result makes the panel show them.
		assertEquals(View.INVISIBLE, panel.cellViews[0].getVisibility());
		panel.findViewById(R.id.button_option).performClick();
		Intent intent = shadowOf(panel).getNextStartedActivity();
		MatchOption option = Robolectric.buildActivity(MatchOption.class, intent).setup().get();
		option.findViewById(R.id.check_back).performClick();
		assertTrue(ConfigStore.showEmptySlots);
		shadowOf(panel).receiveResult(intent, android.app.Activity.RESULT_CANCELED, null);
		assertEquals(View.VISIBLE, panel.cellViews[0].getVisibility());
	}

	@Test
	public void rulesScreenLeavesAMessage() throws Exception {
		// Leaving a message needs the server, which open does not start.
		TestSupport.startServer();
		panel.findViewById(R.id.button_description).performClick();
		Intent intent = shadowOf(panel).getNextStartedActivity();
		Description description = Robolectric.buildActivity(Description.class, intent).setup().get();
		((android.widget.EditText) description.findViewById(R.id.text_leave_msg)).setText("Nice game");
		description.findViewById(R.id.button_leave).performClick();
		TestSupport.waitFor(() -> description.progressDialog.isShowing()
				&& "留言成功！".equals(shadowOf(description.progressDialog).getMessage().toString()));
	}

	@Test
	public void optionsMenuOpensAboutAndUpdate() {
		// Both menu items are picked by title alone, as the About and Update strings.
		panel.onOptionsItemSelected(new RoboMenuItem(panel).setTitle(panel.getString(R.string.About)));
		assertEquals(ConnectUs.class.getName(), shadowOf(panel).getNextStartedActivity().getComponent().getClassName());
		panel.onOptionsItemSelected(new RoboMenuItem(panel).setTitle(panel.getString(R.string.Update)));
		assertEquals(DownSoft.class.getName(), shadowOf(panel).getNextStartedActivity().getComponent().getClassName());
	}
}
