package com.quavoza.intelligencegame.interchess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.quavoza.intelligencegame.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class ChessActivityTest {
	@Before
	public void start() throws Exception {
		TestSupport.startServer();
	}

	/** Opens problem n (0-based) as the list does, and waits for its board and answer. */
	static ChessActivity open(int n) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChessActivity.class).putExtra("itemno", n).putExtra("itemsum", 12);
		ChessActivity a = Robolectric.buildActivity(ChessActivity.class, intent).setup().visible().get();
		TestSupport.waitFor(() -> a.boardReady && a.answerLines != null && a.pieceCount > 0 && a.pieces[0].getWidth() > 0);
		return a;
	}

	/** Taps the square col,row of the board. */
	static void tap(ChessActivity a, int col, int row) {
		float x = a.boardLeft + (float) ((col * 40 + 20) * a.scale), y = a.boardTop + (float) ((row * 40 + 20) * a.scale);
		long t = SystemClock.uptimeMillis();
		a.boardLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	static PieceView at(ChessActivity a, int col, int row) {
		for (int i = 0; i < a.pieceCount; i++)
			if (a.pieces[i].column == col && a.pieces[i].row == row)
				return a.pieces[i];
		return null;
	}

	@Test
	public void rightMoveIsAnsweredAndSolves() throws Exception {
		ChessActivity a = open(8);
		// 1.Rc7 Ke8 2.Rg8#
		tap(a, 2, 5);
		tap(a, 2, 1);
		TestSupport.waitFor(() -> at(a, 4, 0) != null && !a.moving);
		tap(a, 6, 2);
		tap(a, 6, 0);
		TestSupport.waitFor(() -> "恭喜您，正确！".equals(ShadowToast.getTextOfLatestToast()));
	}
}
