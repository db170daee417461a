/*
 * Drives the MinePanel activity through Robolectric with hand-made touch events. It checks which
 * bitmaps the cells, the face and the counters show, by identity against the panel's own bitmap
 * fields. Each test starts at level 0, a 9x9 board with 10 mines, and waits for layoutReady before
 * reading any size. Touches on bodyLayout act on cells, and touches on headLayout act on the face
 * and the board map. A 50 ms press serves as a tap, and a 600 ms press as a hold that sets or
 * lifts a flag.
 */
package com.quavoza.intelligencegame.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import com.quavoza.intelligencegame.R;
import com.quavoza.intelligencegame.TestSupport;
import com.quavoza.intelligencegame.WarSelect;

@RunWith(RobolectricTestRunner.class)
public class MinePanelTest {
	private MinePanel panel;

	@Before
	public void open() throws Exception {
		// level is static, so it is reset here. Otherwise a level chosen in one test, such as the
		// 30x16 one, would carry into the next.
		MinePanel.level = 0;
		panel = Robolectric.buildActivity(MinePanel.class,
				new Intent(RuntimeEnvironment.getApplication(), MinePanel.class)).setup().visible().get();
		TestSupport.waitFor(() -> panel.layoutReady);
	}

	/** A touch on the board at the centre of a cell, held for ms. */
	private void tap(int x, int y, long ms) {
		// A cell is 32 px times cellScale and the board has a 6 px border. With cellScale 1, the
		// centre of cell (4, 4) is at 6 + 4 * 32 + 16 = 150 on both axes.
		float unit = 32 * panel.cellScale, px = 6 * panel.cellScale + x * unit + unit / 2,
				py = 6 * panel.cellScale + y * unit + unit / 2;
		touch(panel.bodyLayout, px, py, ms);
	}

	private void touch(View v, float px, float py, long ms) {
		// Both events share the down time t, and the up event is stamped t + ms, so the hold the
		// panel measures is ms long.
		long t = SystemClock.uptimeMillis();
		panel.onTouch(v, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, px, py, 0));
		panel.onTouch(v, MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, px, py, 0));
		// Running the main looper lets work the panel has posted finish before the test reads the
		// views.
		ShadowLooper.idleMainLooper();
	}

	private static Bitmap shown(ImageView v) {
		return ((BitmapDrawable) v.getDrawable()).getBitmap();
	}

	/** The mine counter as its three digit views show it. */
	private int counter() {
		int n = 0;
		// Each view adds the digit its bitmap matches as the next decimal place, so views showing
		// 0, 1 and 0 give 10. A view that matches no digit bitmap adds nothing.
		for (ImageView v : panel.mineCountDigitViews)
			for (int d = 0; d < 10; d++)
				if (shown(v) == panel.digitBitmaps[d])
					n = n * 10 + d;
		return n;
	}

	@Test
	public void opensWithTheBoardTheFaceTheCountersAndTheAdStrip() {
		assertEquals(9, panel.cellViews.length);
		assertEquals(9, panel.cellViews[0].length);
		assertEquals(View.VISIBLE, panel.bodyLayout.getVisibility());
		assertSame(panel.blankCellBitmap, shown(panel.cellViews[8][8]));
		assertSame(panel.smileFaceBitmap, shown(panel.faceView));
		assertEquals(10, counter());
		assertSame(panel.digitBitmaps[0], shown(panel.leftDigitViews[1]));
		// the 9x9 board (300 px with its border) is taller than the room under the head band, so its map shows
		assertTrue(panel.bodyHeight - 56 * panel.headScale < 300);
		assertEquals(View.VISIBLE, panel.mineAreas[0].getVisibility());
		AbsoluteLayout.LayoutParams ad = (AbsoluteLayout.LayoutParams) panel.findViewById(R.id.adView).getLayoutParams();
		assertEquals(panel.screenWidth, ad.width);
		assertEquals(panel.adHeight, ad.height);
		assertEquals(View.VISIBLE, panel.findViewById(R.id.button_war).getVisibility());
		assertEquals(View.GONE, panel.findViewById(R.id.button_talk).getVisibility());
	}

	@Test
	public void aTapOpensSafelyAndShowsTheNumbersWhileTheSecondsRun() throws Exception {
		tap(4, 4, 50);
		MineField f = panel.mineField;
		assertEquals(MinePanel.PLAYING, panel.state);
		for (int i = 3; i <= 5; i++)
			for (int j = 3; j <= 5; j++)
				assertFalse(f.mine[i][j]);
		assertEquals(0, f.number(4, 4));
		for (int i = 0; i < 9; i++)
			for (int j = 0; j < 9; j++)
				if (f.state[i][j] == MineField.OPEN)
					assertSame(panel.numberBitmaps[f.number(i, j)], shown(panel.cellViews[i][j]));
				else
					assertSame(panel.blankCellBitmap, shown(panel.cellViews[i][j]));
		assertTrue(f.opened > 9);
		// an opened number looks pressed while touched
		for (int i = 0; i < 9; i++)
			for (int j = 0; j < 9; j++)
				if (f.state[i][j] == MineField.OPEN && f.number(i, j) > 0) {
					// One pixel inside the cell's top-left corner is still within the cell. The
					// down event is sent alone first, so the pressed look can be checked before
					// the release.
					float unit = 32 * panel.cellScale, px = 6 * panel.cellScale + i * unit + 1, py = 6 * panel.cellScale + j * unit + 1;
					long t = SystemClock.uptimeMillis();
					panel.onTouch(panel.bodyLayout, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, px, py, 0));
					ShadowLooper.idleMainLooper();
					assertSame(panel.altNumberBitmaps[f.number(i, j)], shown(panel.cellViews[i][j]));
					assertSame(panel.shoutFaceBitmap, shown(panel.faceView));
					panel.onTouch(panel.bodyLayout, MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, px, py, 0));
					ShadowLooper.idleMainLooper();
					assertSame(panel.numberBitmaps[f.number(i, j)], shown(panel.cellViews[i][j]));
					assertSame(panel.smileFaceBitmap, shown(panel.faceView));
					// Setting both indices to 9 ends both loops after the first numbered cell.
					i = j = 9;
				}
		// Advancing the main looper's clock by one second makes the seconds counter tick once.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(1, panel.leftCounter);
		assertSame(panel.digitBitmaps[1], shown(panel.leftDigitViews[1]));
	}

	@Test
	public void aHeldTouchFlagsAndTheCounterFollows() {
		tap(0, 0, 600);
		assertEquals(MineField.FLAG, panel.mineField.state[0][0]);
		assertSame(panel.signCellBitmap, shown(panel.cellViews[0][0]));
		assertEquals(9, counter());
		tap(0, 0, 50); // a tap on a flag opens nothing
		assertEquals(MineField.FLAG, panel.mineField.state[0][0]);
		tap(0, 0, 600);
		assertEquals(MineField.HIDDEN, panel.mineField.state[0][0]);
		assertEquals(10, counter());
	}

	/** The first mine that is neither (sx, sy) nor flagged. */
	private int[] mine() {
		// Cells are scanned column by column, and the first hidden mine in that order is returned.
		// When there is none, an AssertionError fails the test.
		for (int i = 0; i < 9; i++)
			for (int j = 0; j < 9; j++)
				if (panel.mineField.mine[i][j] && panel.mineField.state[i][j] == MineField.HIDDEN)
					return new int[] { i, j };
		throw new AssertionError();
	}

	@Test
	public void aMineLosesShowsTheMinesAndTheFaults() {
		tap(4, 4, 50);
		int[] flagged = null;
		// The first hidden safe cell is flagged, so the loss can show a wrong flag as well as the
		// mine that was hit.
		for (int i = 0; i < 9 && flagged == null; i++)
			for (int j = 0; j < 9 && flagged == null; j++)
				if (!panel.mineField.mine[i][j] && panel.mineField.state[i][j] == MineField.HIDDEN)
					flagged = new int[] { i, j };
		tap(flagged[0], flagged[1], 600); // a wrong flag
		int[] m = mine();
		tap(m[0], m[1], 50);
		assertEquals(MinePanel.LOST, panel.state);
		assertSame(panel.sweepFaceBitmap, shown(panel.faceView));
		assertSame(panel.faultCellBitmap, shown(panel.cellViews[m[0]][m[1]]));
		assertSame(panel.faultCellBitmap, shown(panel.cellViews[flagged[0]][flagged[1]]));
		// A mine that was neither hit nor wrongly flagged shows the plain mine bitmap.
		int[] other = mine();
		assertSame(panel.mineCellBitmap, shown(panel.cellViews[other[0]][other[1]]));
		// the game is over: taps change nothing until the face is pressed
		int opened = panel.mineField.opened;
		tap(0, 8, 50);
		tap(8, 0, 50);
		assertEquals(opened, panel.mineField.opened);
	}

	@Test
	public void clearingTheFieldWinsAndTheFaceStartsANewGame() {
		tap(4, 4, 50);
		// Cells opened by an earlier tap's flooding are no longer HIDDEN and are skipped, so each
		// safe cell is tapped at most once.
		for (int i = 0; i < 9; i++)
			for (int j = 0; j < 9; j++)
				if (!panel.mineField.mine[i][j] && panel.mineField.state[i][j] == MineField.HIDDEN)
					tap(i, j, 50);
		assertEquals(MinePanel.WON, panel.state);
		assertSame(panel.laughFaceBitmap, shown(panel.faceView));
		assertEquals(0, counter());
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) panel.faceView.getLayoutParams();
		MineField old = panel.mineField;
		// The face is located from its layout params and touched at their centre on headLayout.
		// This replaces the old field with one whose mines are not yet placed.
		touch(panel.headLayout, lp.x + lp.width / 2, lp.y + lp.height / 2, 50);
		assertNotSame(old, panel.mineField);
		assertFalse(panel.mineField.placed);
		assertEquals(MinePanel.READY, panel.state);
		assertSame(panel.smileFaceBitmap, shown(panel.faceView));
		assertSame(panel.blankCellBitmap, shown(panel.cellViews[4][4]));
		assertEquals(10, counter());
	}

	@Test
	public void difficultyGivesALargerBoardThatItsMapAndADragMove() throws Exception {
		panel.findViewById(R.id.button_difficulty).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Item 2 of the difficulty dialog is the 30x16 level with 99 mines.
		shadowOf(dialog).clickOnItem(2);
		TestSupport.waitFor(() -> panel.layoutReady);
		assertEquals(30, panel.cellViews.length);
		assertEquals(16, panel.cellViews[0].length);
		assertEquals(99, counter());
		MineArea map = panel.mineAreas[0];
		assertEquals(View.VISIBLE, map.getVisibility());
		// a tap on the map's right end shows the board's right end
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) map.getLayoutParams();
		touch(panel.headLayout, lp.x + lp.width - 1, lp.y + 1, 50);
		// With cellScale 1 the board is 960 + 12 = 972 px wide. A tap at the map's right end
		// scrolls by 972 minus the screen width, and bodyLayout moves left by the same amount.
		int width = 30 * 32 * panel.cellScale + 12 * panel.cellScale;
		assertEquals(width - panel.screenWidth, panel.scrollX);
		assertEquals(-panel.scrollX, ((AbsoluteLayout.LayoutParams) panel.bodyLayout.getLayoutParams()).x);
		// a drag to the right moves the board back and opens nothing
		long t = SystemClock.uptimeMillis();
		panel.onTouch(panel.bodyLayout, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		panel.onTouch(panel.bodyLayout, MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, 50, 0));
		panel.onTouch(panel.bodyLayout, MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 150, 50, 0));
		// A 100 px drag to the right lowers scrollX by 100. No cell opened, so the mines are still
		// unplaced.
		assertEquals(width - panel.screenWidth - 100, panel.scrollX);
		assertFalse(panel.mineField.placed);
	}

	@Test
	public void battleOpensTheMatchChoiceForMine() {
		panel.findViewById(R.id.button_war).performClick();
		// The war button starts WarSelect for a result, with game type "mine" and request code 0.
		IntentForResult started = shadowOf(panel).getNextStartedActivityForResult();
		assertEquals(WarSelect.class.getName(), started.intent.getComponent().getClassName());
		assertEquals("mine", started.intent.getStringExtra("gametype"));
		assertEquals(0, started.requestCode);
	}
}
