package com.quavoza.intelligencegame.klotski;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.quavoza.intelligencegame.R;
import com.quavoza.intelligencegame.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KlotskiActivityTest {
	ActivityController<KlotskiList> listController;
	ActivityController<KlotskiActivity> controller;
	KlotskiActivity game;

	@Before
	public void setUp() throws Exception {
		KlotskiTests.setUp();
	}

	@After
	public void tearDown() {
		if (controller != null)
			controller.pause().stop().destroy();
		listController.pause().stop().destroy();
	}

	/** Opens item itemNo as the list does, over the list, and waits for its board and its answer. */
	void open(int itemNo) throws Exception {
		listController = Robolectric.buildActivity(KlotskiList.class,
				new Intent(RuntimeEnvironment.getApplication(), KlotskiList.class)).setup();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), KlotskiActivity.class);
		intent.putExtra("itemno", itemNo);
		intent.putExtra("itemsum", 36);
		controller = Robolectric.buildActivity(KlotskiActivity.class, intent).setup();
		game = controller.get();
		TestSupport.waitFor(() -> game.arrangeLoaded && game.solutionData != null);
	}

	float px(int cell, int origin) {
		return (float) (origin + (16 + 132 * cell + 66) * game.scale);
	}

	/** Drags the piece at (col, row) by (dx, dy) cells on the board. */
	void drag(int col, int row, int dx, int dy) {
		float x = px(col, game.originX), y = px(row, game.originY);
		float x2 = x + (float) (dx * 132 * game.scale), y2 = y + (float) (dy * 132 * game.scale);
		game.boardLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		game.boardLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x2, y2, 0));
		game.boardLayout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x2, y2, 0));
	}

	String title() {
		return ((TextView) game.findViewById(R.id.rightText)).getText().toString();
	}

	void click(int id) {
		game.findViewById(id).performClick();
	}

	void yes() throws Exception {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> true);
	}

	boolean bit(java.io.RandomAccessFile file, int item) throws Exception {
		file.seek(item / 8);
		return (file.readByte() >> (item % 8) & 1) == 1;
	}

	/** The board comes from the stand-in: ten pieces placed from the arrangement, the level shown. */
	@Test
	public void loadsTheBoard() throws Exception {
		open(0);
		assertEquals(10, game.pieceCount);
		assertEquals(2, game.pieces[0].spanX);
		assertEquals(2, game.pieces[0].spanY);
		assertEquals(1, game.pieces[1].spanY);
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) game.pieces[0].getLayoutParams();
		assertEquals(game.originX + (int) ((132 + 16) * game.scale), lp.x);
		assertEquals(game.getString(R.string.Difficult_) + 1, ((TextView) game.findViewById(R.id.text_difficulty)).getText().toString());
		assertEquals("0,1,3,", game.solutionData);
	}

	/** Dragging the 2x2 piece to the exit solves it: the step count, the banner, the upload and the rank. */
	@Test
	public void solvingUploadsTheStepsAndShowsTheRank() throws Exception {
		open(0);
		drag(0, 4, 0, -1); // blocked by the piece above: no step
		assertEquals(0, game.stepCount);
		drag(1, 2, 0, 1);
		assertEquals("Steps: 1", title());
		assertEquals(View.VISIBLE, game.hintView.getVisibility());
		assertTrue(bit(KlotskiList.markFile, 0));
		TestSupport.waitFor(() -> ("" + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())
				.equals("Congratulations! You are number 1 on the rank list."));
		assertTrue(bit(KlotskiList.answerFile, 0));
	}

	/** Undo slides the last moved piece back; moving the same piece again is still one step. */
	@Test
	public void undoMovesThePieceBack() throws Exception {
		open(0);
		drag(0, 4, 1, 0);
		drag(1, 4, 1, 0);
		assertEquals("Steps: 1", title());
		assertEquals(2, game.pieces[8].col);
		click(R.id.button_back);
		assertEquals("Steps: 0", title());
		assertEquals(0, game.pieces[8].col);
		int x = game.originX + (int) (16 * game.scale);
		TestSupport.waitFor(() -> ((AbsoluteLayout.LayoutParams) game.pieces[8].getLayoutParams()).x == x);
		click(R.id.button_back);
		assertEquals("已经到最开始了!", ShadowToast.getTextOfLatestToast());
	}

	/** Restart, once confirmed, puts every piece back and clears the steps. */
	@Test
	public void restartPutsThePiecesBack() throws Exception {
		open(0);
		drag(3, 4, -1, 0);
		assertEquals(2, game.pieces[9].col);
		click(R.id.button_renew);
		yes();
		assertEquals(3, game.pieces[9].col);
		assertEquals("", title());
	}

	/** The answer plays one move a press after a confirmation, and ends with a notice. */
	@Test
	public void answerPlaysOneMoveAPress() throws Exception {
		open(0);
		click(R.id.button_answer);
		yes();
		assertEquals(3, game.pieces[0].row);
		assertEquals("Steps: 1", title());
		assertTrue(bit(KlotskiList.answerFile, 0));
		click(R.id.button_answer);
		TestSupport.waitFor(() -> game.finished);
		assertEquals("That is the whole answer.", ShadowToast.getTextOfLatestToast());
	}

	/** After moves, the answer starts from a reset board (ReplayThread). */
	@Test
	public void answerAfterMovesStartsFromTheStart() throws Exception {
		open(0);
		drag(0, 4, 1, 0);
		click(R.id.button_answer);
		yes();
		TestSupport.waitFor(() -> game.pieces[0].row == 3);
		assertEquals(0, game.pieces[8].col);
		assertEquals(1, game.stepCount);
	}

	/** Above level 3 the answer first asks for the ad; with no ad ready it is shown on the next press. */
	@Test
	public void answerOfAHardPuzzleAsksForTheAd() throws Exception {
		open(3);
		assertEquals(4, game.level);
		click(R.id.button_answer);
		yes();
		yes();
		assertEquals("对不起，广告尚未加载成功，请过会重试！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, game.replayPos);
		click(R.id.button_answer);
		yes();
		assertTrue(game.replayPos > 0);
	}

	/** A puzzle whose answer is not published says so. */
	@Test
	public void unpublishedAnswer() throws Exception {
		open(5);
		click(R.id.button_answer);
		assertEquals("答案很快公布！", ShadowToast.getTextOfLatestToast());
	}

	/** Previous stops at the first puzzle; next opens the following one and closes this one. */
	@Test
	public void previousAndNextPuzzle() throws Exception {
		open(0);
		click(R.id.button_prev);
		assertEquals("Already the first question", ShadowToast.getTextOfLatestToast());
		click(R.id.button_next);
		yes();
		Intent next = shadowOf(game).getNextStartedActivity();
		assertEquals(KlotskiActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("itemno", -1));
		assertTrue(game.isFinishing());
	}

	/** The interstitial timer asks the ad service; the stand-in has no ad, which the listener logs. */
	@Test
	public void interstitialTimerAsksForAnAd() throws Exception {
		open(0);
		game.adDelay = 0;
		TestSupport.waitFor(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("klotski ad failed")));
	}

	/** The rank button opens the rank list of this puzzle, which the stand-in fills. */
	@Test
	public void rankList() throws Exception {
		open(2);
		click(R.id.button_score_list);
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(2, intent.getIntExtra("no", -1));
		ScoreList list = Robolectric.buildActivity(ScoreList.class, intent).setup().get();
		TestSupport.waitFor(() -> list.getListAdapter() != null);
		assertEquals(4, list.getListAdapter().getCount());
		View row = list.getListAdapter().getView(1, null, null);
		assertEquals("1", ((TextView) row.findViewById(R.id.row_rank)).getText().toString());
		assertEquals(0xFFFFFFFF, ((ColorDrawable) row.getBackground()).getColor()); // black text readable
		assertEquals("王五", ((TextView) row.findViewById(R.id.row_name)).getText().toString());
		assertEquals("12", ((TextView) row.findViewById(R.id.row_value)).getText().toString());
		assertTrue(list.getTitle().toString().contains("answer: 11 steps"));
		list.finish();
	}
}
