/*
 * Robolectric tests of SokobanActivity, the box-pushing level screen, and of how SokobanList opens
 * it. Each test starts the server, mounts storage with the app's work folder and zeroes
 * ConfigStore.lastUpdateTime. The helpers open a level once both isLoaded and solutionMoves are
 * set. They tap a board cell by mapping its centre through drawMatrix and cellSize to a screen
 * point, then wait for animating to clear. The tests cover walking and pushing, pan and pinch
 * zoom, undo and restart, moving between levels, playing the answer, and the help and ad hooks.
 */
package com.quavoza.intelligencegame.sokoban;

import static com.quavoza.intelligencegame.TestSupport.event;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobads.InterstitialAd;
import com.quavoza.intelligencegame.ConfigStore;
import com.quavoza.intelligencegame.R;
import com.quavoza.intelligencegame.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SokobanActivityTest {
	// level 1 of stubs/server/data/sokoban.txt: 7x5, player (1,1), boxes (3,1) and (3,3), goals (5,1) and (5,3)
	static final String SOLUTION = "4,1,4,2,1,2,1,3,4,3,";
	Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void start() throws Exception {
		TestSupport.startServer();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(Environment.getExternalStorageDirectory(), "intelligencegame/work").mkdirs();
		ConfigStore.lastUpdateTime = 0;
	}

	/** The level screen as the list opens it, once its board and answer are there. */
	static SokobanActivity open(Intent intent) throws Exception {
		SokobanActivity game = Robolectric.buildActivity(SokobanActivity.class, intent).setup().get();
		// Waits for the board and for the answer moves together, since tests read solutionMoves
		// right away.
		TestSupport.waitFor(() -> game.isLoaded && game.solutionMoves != null);
		return game;
	}

	SokobanActivity open(int itemno) throws Exception {
		// itemno is zero-based; itemsum is the level count that the list tests use.
		return open(new Intent(ctx, SokobanActivity.class).putExtra("itemno", itemno).putExtra("itemsum", SokobanListTest.LEVELS));
	}

	/** Taps the middle of cell (c, r) of the board and waits until the pieces stop. */
	static void tap(SokobanActivity game, int c, int r) throws Exception {
		float[] m = new float[9];
		game.drawMatrix.getValues(m);
		// In the Matrix values, m[0] and m[4] are the x and y scale and m[2] and m[5] the
		// translation. For example, with scale 1, no translation and cellSize 32, cell (4,1) is
		// tapped at (144, 48).
		float x = m[2] + (c + 0.5f) * game.cellSize * m[0], y = m[5] + (r + 0.5f) * game.cellSize * m[4];
		// A down and an up at the same point count as a tap, unlike the drag used in panAndZoom.
		game.touchTarget.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x, y));
		game.touchTarget.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x, y));
		TestSupport.waitFor(() -> !game.animating);
	}

	static void press(SokobanActivity game, int id) throws Exception {
		game.findViewById(id).performClick();
		TestSupport.waitFor(() -> !game.animating);
	}

	static void yes() throws Exception {
		// Accepts the latest alert dialog, which is the confirmation asked by restart, next,
		// previous and answer.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> true);
	}

	static void assertAt(Point p, int x, int y) {
		assertEquals(new Point(x, y), p);
	}

	static int boxImage(SokobanActivity game, int i) {
		// The resource id tells which picture a box shows: sokoban_box, or sokoban_box_ok once it
		// sits on a goal.
		return shadowOf(game.boxViews[i].getDrawable()).getCreatedFromResId();
	}

	@Test
	public void opensALevelFromTheList() throws Exception {
		SokobanList list = Robolectric.buildActivity(SokobanList.class, new Intent(ctx, SokobanList.class)).setup().get();
		SokobanListTest.waitForPage(list);
		list.findViewById(R.id.button_next_page).performClick();
		SokobanListTest.waitForPage(list);
		list.cellIcons[1].performClick();
		TestSupport.waitFor(() -> shadowOf(list).peekNextStartedActivityForResult() != null);
		Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
		// The second page starts after visibleCount levels, so icon 1 there is zero-based level
		// visibleCount + 1.
		int level = list.visibleCount + 1;
		assertEquals(level, intent.getIntExtra("itemno", -1));
		assertEquals(SokobanListTest.LEVELS, intent.getIntExtra("itemsum", -1));

		SokobanActivity game = open(intent);
		// The title shows level + 1 because itemno is zero-based.
		assertEquals((level + 1) + "/" + SokobanListTest.LEVELS, ((TextView) game.findViewById(R.id.rightText)).getText().toString());
		// level n > 1 of the data: a corridor 5 + n % 4 wide, the board picture 32 px a cell
		int width = 5 + (level + 1) % 4;
		assertEquals(width, game.columns);
		assertEquals(32, game.cellSize);
		assertEquals(width * 32, game.background.getWidth());
		assertEquals(1, game.boxViews.length);
		assertNotNull(game.playerView.getDrawable());
		// The answer is one column,row pair in row 1; for example, a width of 7 gives "4,1,".
		assertEquals((width - 3) + ",1,", game.solutionMoves);
	}

	@Test
	public void tapsWalkAndPushUntilEveryBoxIsOnAGoal() throws Exception {
		SokobanList list = Robolectric.buildActivity(SokobanList.class, new Intent(ctx, SokobanList.class)).setup().get();
		SokobanListTest.waitForPage(list);
		list.cellIcons[0].performClick();
		TestSupport.waitFor(() -> shadowOf(list).peekNextStartedActivityForResult() != null);
		SokobanActivity game = open(shadowOf(list).getNextStartedActivityForResult().intent);
		assertAt(game.playerPosition, 1, 1);
		assertEquals(R.drawable.sokoban_box, boxImage(game, 0));

		tap(game, 3, 2);	// neither in the player's row nor column
		tap(game, 0, 1);	// a wall
		assertAt(game.playerPosition, 1, 1);

		tap(game, 4, 1);	// walks right and pushes the box onto the goal
		assertAt(game.playerPosition, 4, 1);
		assertAt(game.boxPositions[0], 5, 1);
		assertEquals(R.drawable.sokoban_box_ok, boxImage(game, 0));
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) game.playerView.getLayoutParams();
		float[] m = new float[9];
		game.drawMatrix.getValues(m);
		// The player's x is the board's x translation plus 4 scaled cells; with no translation,
		// scale 1 and cellSize 32 that is 128.
		assertEquals((int) m[2] + (int) (game.cellSize * 4 * m[0]), lp.x);

		tap(game, 5, 1);	// the box cannot go into the wall
		assertAt(game.playerPosition, 4, 1);
		assertAt(game.boxPositions[0], 5, 1);
		assertFalse(game.solved);

		// The player goes down, left along row 2, down to row 3, then right, pushing the second
		// box from (3,3) onto the goal at (5,3).
		tap(game, 4, 2);
		tap(game, 1, 2);
		tap(game, 1, 3);
		tap(game, 4, 3);
		assertAt(game.boxPositions[1], 5, 3);
		assertTrue(game.solved);
		assertEquals(View.VISIBLE, game.resultView.getVisibility());
		// The win sets level 0's bit, which SokobanListTest.bit reads.
		assertEquals(1, SokobanListTest.bit(0));
		tap(game, 3, 3);	// a tap after the win only hides the result
		assertEquals(View.INVISIBLE, game.resultView.getVisibility());
		assertAt(game.playerPosition, 4, 3);

		// back in the list the solved level's label turns black
		list.onActivityResult(0, Activity.RESULT_CANCELED, null);
		TestSupport.waitFor(() -> true);
		assertEquals(Color.BLACK, list.cellLabels[0].getCurrentTextColor());
	}

	@Test
	public void panAndZoom() throws Exception {
		SokobanActivity game = open(0);
		int x = ((AbsoluteLayout.LayoutParams) game.playerView.getLayoutParams()).x;
		int width = game.playerView.getLayoutParams().width;
		game.touchTarget.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
		game.touchTarget.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 160, 130));
		game.touchTarget.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 160, 130));
		// A one-finger drag of (60, 30) shifts the pieces 60 px in x without moving the player on
		// the board.
		assertEquals(x + 60, ((AbsoluteLayout.LayoutParams) game.playerView.getLayoutParams()).x);
		assertAt(game.playerPosition, 1, 1);

		game.touchTarget.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
		// The second finger lands 100 px from the first; spreading them to 50 and 250 makes the
		// gap 200, so the scale doubles and the player's width doubles, give or take 1 px.
		game.touchTarget.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100));
		game.touchTarget.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 50, 100, 250, 100));
		game.touchTarget.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 100, 250, 100));
		game.touchTarget.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 50, 100));
		assertEquals(width * 2, game.playerView.getLayoutParams().width, 1);
		// a tap still finds its cell on the zoomed board
		tap(game, 4, 1);
		assertAt(game.playerPosition, 4, 1);
		// zoomed out until a cell is under 15 px, a move still ends
		game.touchTarget.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
		game.touchTarget.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100));
		// The gap closes from 100 to 12 px, which multiplies the current scale by 0.12 and takes a
		// cell well under 15 px.
		game.touchTarget.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 144, 100, 156, 100));
		game.touchTarget.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 144, 100, 156, 100));
		game.touchTarget.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 144, 100));
		float[] m = new float[9];
		game.drawMatrix.getValues(m);
		assertTrue(game.cellSize * m[0] < 15);
		tap(game, 4, 2);
		assertAt(game.playerPosition, 4, 2);
	}

	@Test
	public void undoRestartPreviousAndNextLevel() throws Exception {
		SokobanActivity game = open(0);
		press(game, R.id.button_back);
		// Undo with no moves only shows a toast.
		assertEquals("已经到最开始了!", ShadowToast.getTextOfLatestToast());
		tap(game, 4, 1);
		tap(game, 4, 2);
		// Each undo takes back one tap's move: first to (4,1), then to the start, with the box
		// back at (3,1) and its plain picture.
		press(game, R.id.button_back);
		assertAt(game.playerPosition, 4, 1);
		press(game, R.id.button_back);
		assertAt(game.playerPosition, 1, 1);
		assertAt(game.boxPositions[0], 3, 1);
		assertEquals(R.drawable.sokoban_box, boxImage(game, 0));

		tap(game, 4, 1);
		// Restart needs the confirmation, after which the player and box return to their starting
		// cells.
		press(game, R.id.button_renew);
		yes();
		assertAt(game.playerPosition, 1, 1);
		assertAt(game.boxPositions[0], 3, 1);

		press(game, R.id.button_prev);
		assertEquals(game.getString(R.string.already_first_question), ShadowToast.getTextOfLatestToast());
		press(game, R.id.button_next);
		// Next also asks first; once accepted it starts level itemno 1 with the same total and
		// finishes this screen.
		yes();
		Intent next = shadowOf(game).getNextStartedActivity();
		assertEquals(SokobanActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("itemno", -1));
		assertEquals(SokobanListTest.LEVELS, next.getIntExtra("itemsum", -1));
		assertTrue(game.isFinishing());

		SokobanActivity last = Robolectric.buildActivity(SokobanActivity.class, new Intent(ctx, SokobanActivity.class)
				.putExtra("itemno", SokobanListTest.LEVELS - 1).putExtra("itemsum", SokobanListTest.LEVELS)).setup().get();
		// On the last level, next only shows a toast, while previous, once confirmed, starts
		// itemno LEVELS - 2.
		press(last, R.id.button_next);
		assertEquals(last.getString(R.string.already_last_question), ShadowToast.getTextOfLatestToast());
		press(last, R.id.button_prev);
		yes();
		assertEquals(SokobanListTest.LEVELS - 2, shadowOf(last).getNextStartedActivity().getIntExtra("itemno", -1));
	}

	@Test
	public void answerPlaysOneMovePerPress() throws Exception {
		SokobanActivity game = open(0);
		assertEquals(SOLUTION, game.solutionMoves);
		tap(game, 2, 1);	// moves made first are put back when the answer starts
		press(game, R.id.button_answer);
		yes();
		// Accepting the answer plays its first move: the player reaches (4,1) and the first box
		// sits on (5,1).
		TestSupport.waitFor(() -> !game.animating);
		assertAt(game.playerPosition, 4, 1);
		assertAt(game.boxPositions[0], 5, 1);
		tap(game, 4, 2);	// the player's taps wait while the answer is shown
		assertAt(game.playerPosition, 4, 1);
		int[][] steps = { { 4, 2 }, { 1, 2 }, { 1, 3 }, { 4, 3 } };
		for (int[] s : steps) {
			press(game, R.id.button_answer);
			assertAt(game.playerPosition, s[0], s[1]);
		}
		assertAt(game.boxPositions[1], 5, 3);
		// One press after the last step shows the result and ends replaying.
		press(game, R.id.button_answer);
		TestSupport.waitFor(() -> true);
		assertEquals(View.VISIBLE, game.resultView.getVisibility());
		assertFalse(game.replaying);
	}

	@Test
	public void levelHelp() throws Exception {
		SokobanActivity game = Robolectric.buildActivity(SokobanActivity.class, new Intent(ctx, SokobanActivity.class)
				.putExtra("itemno", 0).putExtra("itemsum", SokobanListTest.LEVELS)).setup().get();
		press(game, R.id.button_description);
		Intent intent = shadowOf(game).getNextStartedActivity();
		// The help Intent carries src "sokoban", which picks the Sokoban description text.
		assertEquals("sokoban", intent.getStringExtra("src"));
		Description help = Robolectric.buildActivity(Description.class, intent).setup().get();
		assertEquals(help.getString(R.string.sokoban_description),
				((TextView) help.findViewById(R.id.text_value)).getText().toString());
	}

	@Test
	public void interstitialAdIsAskedForWhenItsTimeComes() throws Exception {
		SokobanActivity game = open(0);
		final int[] loads = { 0 };
		// A subclass that only counts calls to loadAd replaces the screen's ad.
		game.interstitialAd = new InterstitialAd(game) {
			public void loadAd() {
				loads[0]++;
			}
		};
		game.resultHandler.sendEmptyMessage(0);	// what RefreshTimer sends
		// Exactly one load follows the message.
		TestSupport.waitFor(() -> loads[0] == 1);
	}
}
