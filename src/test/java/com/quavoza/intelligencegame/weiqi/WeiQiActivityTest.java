/*
 * Robolectric tests for the Go problem screen: each opens a problem by Intent, taps board points
 * through the board image's matrix, and reads the board back from the PieceView children of
 * boardLayout. Together they cover placing stones, captures, the refusal of suicide, pan,
 * pinch-zoom and fit, undo and restart, replaying answer lines, moving between problems, and the
 * ad request. Before each test, storage is marked mounted, the work folder is created and
 * TestSupport starts the server. Many helpers are static so other tests can share them.
 */
package com.quavoza.intelligencegame.weiqi;

import static com.quavoza.intelligencegame.TestSupport.aboutAndUpdate;
import static com.quavoza.intelligencegame.TestSupport.event;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.baidu.mobads.InterstitialAd;
import com.quavoza.intelligencegame.R;
import com.quavoza.intelligencegame.TestSupport;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeiQiActivityTest {
	// stubs/server/data/weiqi.txt: problem 1 kills a white straight three on the top edge (two
	// answer lines); problem 2 captures the white stone at (2,2) surrounded by black on three sides
	static final int BLACK = R.drawable.weiqi_black, WHITE = R.drawable.weiqi_white;
	Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void start() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(Environment.getExternalStorageDirectory(), "intelligencegame/work").mkdirs();
		TestSupport.startServer();
	}

	/** The problem screen, once its board is laid out and its answer has arrived. */
	static WeiQiActivity open(Intent intent) throws Exception {
		WeiQiActivity game = Robolectric.buildActivity(WeiQiActivity.class, intent).setup().visible().get();
		// A non-zero pageIndex shows that the problem's answer has arrived.
		TestSupport.waitFor(() -> game.boardImage != null && game.pageIndex != 0);
		return game;
	}

	WeiQiActivity open(int itemno) throws Exception {
		// itemno counts from 0, so open(0) shows "1/12"; itemsum is 12, the value the list passes.
		return open(new Intent(ctx, WeiQiActivity.class).putExtra("itemno", itemno).putExtra("itemsum", 12));
	}

	/** Where the board's matrix puts the middle of point (x, y), in its first coordinate (0) or its second (1). */
	static float at(WeiQiActivity game, int x, int y, int axis) {
		// Android Matrix values: m[0] and m[4] are the x and y scales, and m[2] and m[5] the
		// translations.
		float[] m = new float[9];
		game.boardMatrix.getValues(m);
		// The point's centre in image pixels is x*24+18, scaled by cellScale, by the matrix scale
		// over 469, then offset. For x = 2, cellScale 1, scale 469 and translation 0, the result
		// is 66.
		return axis == 0 ? m[2] + (x * 24 + 18) * game.cellScale * m[0] / 469 : m[5] + (y * 24 + 18) * game.cellScale * m[4] / 469;
	}

	static void tap(WeiQiActivity game, int x, int y) {
		float px = at(game, x, y, 0), py = at(game, x, y, 1);
		// Dispatched through the board view, so its own touch handling decides whether this is a
		// tap, a drag or a pinch.
		game.boardImage.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, px, py));
		game.boardImage.dispatchTouchEvent(event(MotionEvent.ACTION_UP, px, py));
	}

	/** The stone drawn over point (x, y): BLACK, WHITE or 0. */
	static int stone(WeiQiActivity game, int x, int y) {
		// Returns the first PieceView whose layout centre lies within 2 px of the point; the
		// matrix must be current, since at() reads it on each call.
		for (int i = 0; i < game.boardLayout.getChildCount(); i++) {
			View v = game.boardLayout.getChildAt(i);
			AbsoluteLayout.LayoutParams p = (AbsoluteLayout.LayoutParams) v.getLayoutParams();
			if (v instanceof PieceView && Math.abs(p.x + p.width / 2 - at(game, x, y, 0)) < 2
					&& Math.abs(p.y + p.height / 2 - at(game, x, y, 1)) < 2)
				return shadowOf(((PieceView) v).getDrawable()).getCreatedFromResId();
		}
		return 0;
	}

	static int stones(WeiQiActivity game) {
		int n = 0;
		// Counts every PieceView child, which is every stone drawn on the board.
		for (int i = 0; i < game.boardLayout.getChildCount(); i++)
			if (game.boardLayout.getChildAt(i) instanceof PieceView)
				n++;
		return n;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void press(Activity a, int id) throws Exception {
		a.findViewById(id).performClick();
		TestSupport.waitFor(() -> true);
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void yes() throws Exception {
		// Clicks positive on the latest AlertDialog, whichever screen opened it.
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> true);
	}

	@Test
	public void opensTheProblemFromTheList() throws Exception {
		WeiQiList list = WeiQiListTest.openList();
		// Opens row 0 through the list, so the Intent carries exactly the extras the list sends.
		WeiQiActivity game = open(WeiQiListTest.tap(list, 0));
		assertEquals("Go Problems——死活题, 难度:入门级", text(game, R.id.leftText));
		assertEquals("1/12", text(game, R.id.rightText));
		assertEquals("黑先杀白", game.stepTypeText.getText().toString());
		// Problem 1 starts with 15 stones, and (2,0) is empty.
		assertEquals(15, stones(game));
		assertEquals(WHITE, stone(game, 0, 0));
		assertEquals(BLACK, stone(game, 5, 0));
		assertEquals(0, stone(game, 2, 0));
		aboutAndUpdate(game);
	}

	@Test
	public void stonesCaptureAndSuicideIsRefused() throws Exception {
		WeiQiActivity game = open(1);
		// Black moves first, and this stone removes the white stone at (2,2).
		tap(game, 2, 3);
		assertEquals(BLACK, stone(game, 2, 3));
		assertEquals(0, stone(game, 2, 2));
		// white into the point that black surrounds: no liberty and no capture, so refused
		tap(game, 2, 2);
		assertEquals(0, stone(game, 2, 2));
		// White places this stone, so the refused move did not use up white's turn.
		tap(game, 10, 10);
		assertEquals(WHITE, stone(game, 10, 10));
		// black filling its own eye while its group keeps a liberty outside is no suicide
		int[][] moves = { { 17, 18 }, { 18, 16 }, { 18, 17 }, { 17, 17 }, { 18, 18 } };
		for (int[] m : moves)
			tap(game, m[0], m[1]);
		assertEquals(BLACK, stone(game, 18, 18));
		assertEquals(BLACK, stone(game, 17, 18));
		// a tap on a stone changes nothing
		tap(game, 18, 18);
		assertEquals(BLACK, stone(game, 18, 18));
	}

	@Test
	public void panZoomAndFit() throws Exception {
		WeiQiActivity game = open(0);
		// The child at index 1 serves to follow how drag, zoom and fit move the layout.
		View corner = game.boardLayout.getChildAt(1);
		AbsoluteLayout.LayoutParams start = (AbsoluteLayout.LayoutParams) corner.getLayoutParams();
		int stonesBefore = stones(game);
		game.boardImage.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
		game.boardImage.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 160, 130));
		game.boardImage.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 160, 130));
		// A drag moves the board by the same 60, 30 as the finger.
		assertEquals(start.x + 60, ((AbsoluteLayout.LayoutParams) corner.getLayoutParams()).x);
		assertEquals(start.y + 30, ((AbsoluteLayout.LayoutParams) corner.getLayoutParams()).y);

		game.boardImage.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
		// The second pointer goes down at index 1. Spreading the fingers from 100 px apart to 200
		// px apart doubles the scale, so a stone's width doubles.
		game.boardImage.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100));
		game.boardImage.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 50, 100, 250, 100));
		game.boardImage.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 100, 250, 100));
		game.boardImage.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 50, 100));
		assertEquals(start.width * 2, corner.getLayoutParams().width, 1);
		// neither the drag nor the pinch put a stone down
		assertEquals(stonesBefore, stones(game));
		// a tap still finds its point on the zoomed board
		tap(game, 8, 8);
		assertEquals(BLACK, stone(game, 8, 8));

		// The fit button puts back the starting position and size.
		press(game, R.id.button_full_screen);
		assertEquals(start.x, ((AbsoluteLayout.LayoutParams) corner.getLayoutParams()).x);
		assertEquals(start.width, corner.getLayoutParams().width);
	}

	@Test
	public void undoAndRestart() throws Exception {
		WeiQiActivity game = open(1);
		tap(game, 2, 3);
		press(game, R.id.button_back);
		// the captured stone comes back and it is black's turn again
		assertEquals(WHITE, stone(game, 2, 2));
		assertEquals(0, stone(game, 2, 3));
		tap(game, 2, 3);
		tap(game, 10, 10);
		press(game, R.id.button_back);
		assertEquals(0, stone(game, 10, 10));
		// After white's stone is undone it is white's turn again, so this stone is white.
		tap(game, 11, 10);
		assertEquals(WHITE, stone(game, 11, 10));

		press(game, R.id.button_renew);
		assertEquals(game.getString(R.string.really_to_restart), shadowOf(dialog()).getMessage().toString());
		yes();
		// After the restart only the problem's 4 starting stones remain, and black is to move.
		assertEquals(4, stones(game));
		assertEquals(WHITE, stone(game, 2, 2));
		tap(game, 10, 10);
		assertEquals(BLACK, stone(game, 10, 10));
	}

	@Test
	public void theAnswerPlaysOneStoneAPressAndMarksTheProblemRead() throws Exception {
		// The list is opened as well, because the test later checks the read mark it shows.
		WeiQiList list = WeiQiListTest.openList();
		Intent intent = WeiQiListTest.tap(list, 0);
		WeiQiActivity game = open(intent);
		// An extra stone, which the answer replay clears when it starts over.
		tap(game, 10, 10);
		press(game, R.id.button_answer);
		AlertDialog choice = dialog();
		assertEquals("请选择哪个着法", shadowOf(choice).getTitle().toString());
		// The dialog lists one entry per answer line; index 1 is the second line.
		assertEquals("着法2", choice.getListView().getAdapter().getItem(1));
		shadowOf(choice).clickOnItem(1);
		yes();
		// the board starts again from the problem, with the first stone of line 2 and its comment
		assertEquals(0, stone(game, 10, 10));
		assertEquals(BLACK, stone(game, 2, 0));
		assertEquals(0, stone(game, 3, 0));
		assertEquals("The same from the other side: Black 3 captures.", game.statusText.getText().toString());
		press(game, R.id.button_answer);
		assertEquals(WHITE, stone(game, 3, 0));
		assertEquals(0, stone(game, 1, 0));
		// Going part way through a line does not yet mark the problem read.
		assertFalse(WeiQiList.isRead(0));
		press(game, R.id.button_answer);
		assertEquals(BLACK, stone(game, 1, 0));
		assertEquals(0, stone(game, 0, 0));
		assertEquals(0, stone(game, 3, 0));
		// the end of a line marks the problem read, and the list shows it on return
		assertTrue(WeiQiList.isRead(0));
		shadowOf(list).receiveResult(intent, Activity.RESULT_CANCELED, null);
		// Four spaces in the read column mark a read row.
		assertEquals("    ", TestSupport.text(list.itemViews[0], R.id.row_read));

		press(game, R.id.button_answer);
		assertEquals("已经到最后了，是否重新选择着法？", shadowOf(dialog()).getTitle().toString());
		// Confirming starts the replay over, and the status shows the first line's opening
		// comment.
		yes();
		assertEquals("Black 1 takes the vital point of the straight three; White 2 fills on one side and Black 3 captures the whole group.",
				game.statusText.getText().toString());
		press(game, R.id.button_answer);
		assertEquals(WHITE, stone(game, 1, 0));
		// undo takes back the last answer stone, and the next press plays it again
		press(game, R.id.button_back);
		assertEquals(0, stone(game, 1, 0));
		press(game, R.id.button_answer);
		assertEquals(WHITE, stone(game, 1, 0));

		// a problem with one answer line only asks to confirm
		WeiQiActivity one = open(1);
		press(one, R.id.button_answer);
		assertEquals("真的要显示答案吗？", shadowOf(dialog()).getMessage().toString());
		yes();
		assertEquals(BLACK, stone(one, 2, 3));
		assertEquals("Black 1 takes the last liberty and captures the stone.", one.statusText.getText().toString());
		press(one, R.id.button_answer);
		// A press past the line's last stone only shows a toast.
		assertEquals("已经到最后了！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void previousAndNextProblem() throws Exception {
		WeiQiActivity first = open(0);
		press(first, R.id.button_prev);
		assertEquals("Already the first problem", ShadowToast.getTextOfLatestToast());
		press(first, R.id.button_next);
		assertEquals("确定要转到下一局吗？", shadowOf(dialog()).getMessage().toString());
		yes();
		Intent next = shadowOf(first).getNextStartedActivity();
		// Confirming next finishes this screen and starts the next problem.
		assertTrue(first.isFinishing());
		WeiQiActivity second = open(next);
		assertEquals("2/12", text(second, R.id.rightText));
		assertEquals("Go Problems——吃子题, 难度:入门级", text(second, R.id.leftText));

		WeiQiActivity last = open(11);
		press(last, R.id.button_next);
		assertEquals("Already the last problem", ShadowToast.getTextOfLatestToast());
		press(last, R.id.button_prev);
		yes();
		// Confirming previous on the last problem asks for itemno 10.
		assertEquals(10, shadowOf(last).getNextStartedActivity().getIntExtra("itemno", -1));
	}

	@Test
	public void interstitialAdIsAskedForWhenItsTimeComes() throws Exception {
		WeiQiActivity game = open(0);
		final int[] loads = { 0 };
		// Counts loadAd calls instead of loading an ad.
		game.interstitialAd = new InterstitialAd(game) {
			public void loadAd() {
				loads[0]++;
			}
		};
		game.commHandler.sendEmptyMessage(1); // what IdleTimerThread sends
		TestSupport.waitFor(() -> loads[0] == 1);
	}
}
