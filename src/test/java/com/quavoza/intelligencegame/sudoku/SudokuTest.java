/*
 * Robolectric tests open sudoku puzzles from the list and play them by touch, checking cells,
 * keys, dialogs, toasts, saved files and the server's ranking. setUp reuses SudokuListTest.start
 * and openList, and open taps a list cell and builds the game from the Intent the list sent. pick,
 * key and solve drive the board with dispatched touch events, while idle advances the main looper
 * so that delayed work runs. Answers are read from the game's own puzzleAnswers, so solving needs
 * no solution stored in the test.
 */
package com.quavoza.intelligencegame.sudoku;

import static com.quavoza.intelligencegame.sudoku.SudokuListTest.click;
import static com.quavoza.intelligencegame.sudoku.SudokuListTest.latestDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.quavoza.intelligencegame.ConnectUs;
import com.quavoza.intelligencegame.DownSoft;
import com.quavoza.intelligencegame.R;
import com.quavoza.intelligencegame.TestSupport;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SudokuTest {
	StandInServer server;
	/**
	 * Reassigned in pauseSavesAndListResumesOrDeletes each time the list is reopened.
	 */
	SudokuList list;

	@Before
	public void setUp() throws Exception {
		server = SudokuListTest.start();
		list = SudokuListTest.openList();
	}

	/** Taps puzzle slot on the list and opens the game with the Intent the list sends. */
	Sudoku open(int slot) throws Exception {
		list.cellImages[slot].performClick();
		TestSupport.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		return start(shadowOf(list).getNextStartedActivity());
	}

	static Sudoku start(Intent intent) throws Exception {
		Sudoku game = Robolectric.buildActivity(Sudoku.class, intent).setup().get();
		// Both the pad cells and the answer string must exist before a test can pick digits or
		// read answers.
		TestSupport.waitFor(() -> game.candidateCells != null && game.puzzleAnswers != null);
		idle(100);
		return game;
	}

	static void idle(int ms) {
		// Advances the main looper's clock and runs whatever falls due in that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static void touch(View v, int action, float x, float y) {
		v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
	}

	/** Taps cell i and digit d on the pad. */
	static void pick(Sudoku game, int i, int d) throws Exception {
		// Touching a cell opens the candidate pad, where candidateCells[d - 1] holds digit d, so
		// digit 5 is index 4.
		touch(game.cells[i], MotionEvent.ACTION_DOWN, 1, 1);
		assertEquals(View.VISIBLE, game.candidateCells[0].getVisibility());
		touch(game.candidateCells[d - 1], MotionEvent.ACTION_DOWN, 1, 1);
		// Waiting 250 ms lets delayed board updates run before the next pick.
		idle(250);
	}

	/** Presses key k (undo, redo, mark, clock) under the board. */
	static void key(Sudoku game, int k) {
		KeyView key = game.keys[k];
		// The press goes to mainLayout at the key's centre, taken from its layout bounds, as DOWN
		// then UP; for a 45-pixel width the offset is 22.
		float x = key.getLeft() + key.getWidth() / 2, y = key.getTop() + key.getHeight() / 2;
		touch(game.mainLayout, MotionEvent.ACTION_DOWN, x, y);
		touch(game.mainLayout, MotionEvent.ACTION_UP, x, y);
	}

	static int answer(Sudoku game, int i) {
		// puzzleAnswers holds one digit every two characters, so cell 5's answer is at index 10.
		return game.puzzleAnswers.charAt(2 * i) - '0';
	}

	static int firstEmpty(Sudoku game) {
		for (int i = 0; i < 81; i++)
			if (game.cells[i].getNum() == 0)
				return i;
		// -1 means the board is full, which ends solve's loop.
		return -1;
	}

	static void solve(Sudoku game) throws Exception {
		// firstEmpty is recomputed after each pick because the game can fill cells itself, as
		// unitWithOneGapIsFilledIn shows.
		for (int i = firstEmpty(game); i >= 0; i = firstEmpty(game))
			pick(game, i, answer(game, i));
	}

	static boolean bit(java.io.RandomAccessFile f, int i) throws Exception {
		// Bit i is in byte i / 8 at bit i % 8 from the low end; for i = 11 that is byte 1, bit 3.
		f.seek(i / 8);
		return (f.readByte() >> (i % 8) & 1) == 1;
	}

	static int wrongCells(Sudoku game) {
		int n = 0;
		for (NumberPiece cell : game.cells)
			n += cell.wrong ? 1 : 0;
		return n;
	}

	static String message(AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}

	@Test
	public void opensPuzzle() throws Exception {
		Sudoku game = open(3);
		assertEquals(3, game.puzzleIndex);
		// 81 digits row by row, where 0 marks an empty cell and any other digit a fixed clue.
		String given = "028030056540800309039600270381504027207183005490000800000050080070400002050308090";
		game = open(0);
		for (int i = 0; i < 81; i++) {
			assertEquals(given.charAt(i) - '0', game.cells[i].getNum());
			assertEquals(given.charAt(i) != '0', game.cells[i].isFixed());
		}
		assertEquals(game.getString(R.string.Difficult_) + "1", game.difficultyText.getText().toString());
	}

	@Test
	public void fillsUndoesAndRedoes() throws Exception {
		Sudoku game = open(1);
		int i = firstEmpty(game), d = answer(game, i);
		pick(game, i, d);
		assertEquals(d, game.cells[i].getNum());
		assertEquals(View.INVISIBLE, game.candidateCells[0].getVisibility());
		// Key 0 undoes and key 1 redoes; at either end of the history only a toast appears.
		key(game, 0);
		assertEquals(0, game.cells[i].getNum());
		key(game, 0);
		assertEquals("已经到最开始了!", ShadowToast.getTextOfLatestToast());
		key(game, 1);
		assertEquals(d, game.cells[i].getNum());
		key(game, 1);
		assertEquals("已经到最后面了！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void conflictIsShownThenTakenBack() throws Exception {
		Sudoku game = open(2);
		int i = firstEmpty(game), other = -1;
		// Scans the row of the first empty cell for a fixed clue and keeps the last one found. The
		// row must have one, or cells[-1] throws.
		for (int j = i / 9 * 9; j < i / 9 * 9 + 9; j++)
			if (game.cells[j].isFixed())
				other = j;
		// Placing a digit that is already fixed in the same row causes the clash.
		pick(game, i, game.cells[other].getNum());
		TestSupport.waitFor(() -> game.mistakeMade);
		assertEquals(2, wrongCells(game));	// the cell and the first clash found
		assertTrue(game.cells[i].wrong);
		// After 900 ms the wrong digit is taken back and both marks are cleared.
		idle(900);
		assertEquals(0, game.cells[i].getNum());
		assertEquals(0, wrongCells(game));
		assertFalse(game.mistakeMade);
	}

	@Test
	public void unitWithOneGapIsFilledIn() throws Exception {
		Sudoku game = open(4);
		int row = firstEmpty(game) / 9;
		// left starts at 2 so the loop is entered. Each pass counts the row's empty cells, keeps
		// the last one in i, and fills it while more than one remain, so the final gap is left for
		// the game.
		for (int i = row * 9, left = 2; left > 1; ) {
			left = 0;
			for (int j = row * 9; j < row * 9 + 9; j++)
				if (game.cells[j].getNum() == 0) {
					left++;
					i = j;
				}
			if (left > 1)
				pick(game, i, answer(game, i));
		}
		// The whole row matching the answers shows that the game filled the last gap itself.
		for (int j = row * 9; j < row * 9 + 9; j++)
			assertEquals(answer(game, j), game.cells[j].getNum());
	}

	@Test
	public void marksCellAndHidesClock() throws Exception {
		Sudoku game = open(5);
		int i = firstEmpty(game);
		touch(game.cells[i], MotionEvent.ACTION_DOWN, 1, 1);
		// Key 2 toggles the mark on the selected cell, and key 3 toggles the clock's visibility.
		key(game, 2);
		assertTrue(game.cells[i].isSigned());
		key(game, 2);
		assertFalse(game.cells[i].isSigned());
		key(game, 3);
		assertEquals(View.INVISIBLE, game.timeView.getVisibility());
		key(game, 3);
		assertEquals(View.VISIBLE, game.timeView.getVisibility());
	}

	@Test
	public void solvedTimeIsUploadedAndRanked() throws Exception {
		Sudoku game = open(6);
		solve(game);
		TestSupport.waitFor(() -> game.resultText.getVisibility() == View.VISIBLE);
		assertTrue(game.resultText.getText().toString().startsWith("胜利！用时"));
		TestSupport.waitFor(() -> latestDialog() != null && message(latestDialog()).startsWith(game.getString(R.string.congratulate_you)));
		assertTrue(message(latestDialog()).matches("Congratulations! Your time takes place \\d+ in the ranking."));
		// Solving sets puzzle 6's bit in both the read-record file and seeAnswerFile.
		assertTrue(bit(SudokuList.readRecordFile, 6) && bit(SudokuList.seeAnswerFile, 6));
		boolean ranked = false;
		// ranking is queried with 7, one above the slot, and must list the name that
		// SudokuListTest.start set as serverIp.
		for (Object[] r : standin.SudokuCommands.ranking(server, 7))
			ranked |= "Tester".equals(r[0]);
		assertTrue(ranked);
	}

	@Test
	public void failedUploadIsKeptAndSentNextTime() throws Exception {
		// This 0x1FCF handler closes the session, so the upload after solving fails; finally
		// restores the old handler.
		StandInServer.Command upload = server.commands.put(0x1FCF, (session, req) -> {
			session.close();
			return null;
		});
		Sudoku game;
		try {
			game = open(7);
			solve(game);
			TestSupport.waitFor(() -> latestDialog() != null && message(latestDialog()).contains("上报名次失败"));
		} finally {
			server.commands.put(0x1FCF, upload);
		}
		// The failed result is kept in sudokulasttime.txt.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "intelligencegame/work/sudokulasttime.txt").exists());
		// Once connected again, opening another puzzle reports the kept result for slot 7, which
		// the message shows as 8.
		TestSupport.waitFor(com.quavoza.intelligencegame.Comm::isConnected);
		open(8);
		TestSupport.waitFor(() -> message(latestDialog()).startsWith("祝贺您！您上一次第8题获得了第"));
	}

	@Test
	public void restartClearsTheBoard() throws Exception {
		Sudoku game = open(9);
		int i = firstEmpty(game);
		pick(game, i, answer(game, i));
		game.findViewById(R.id.button_renew).performClick();
		click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, game.cells[i].getNum());
		// Restart also empties the undo history and leaves the clock running.
		assertTrue(game.undoNode == null && game.timeView.running);
	}

	@Test
	public void pauseSavesAndListResumesOrDeletes() throws Exception {
		Sudoku game = open(10);
		int i = firstEmpty(game), d = answer(game, i);
		pick(game, i, d);
		game.findViewById(R.id.button_pause).performClick();
		idle(10);
		click(latestDialog(), DialogInterface.BUTTON_POSITIVE);	// continue
		assertFalse(game.timeView.paused);
		game.findViewById(R.id.button_pause).performClick();
		idle(10);
		click(latestDialog(), DialogInterface.BUTTON_NEGATIVE);	// save
		// Saving finishes the game with RESULT_OK and writes sudokusave.txt.
		TestSupport.waitFor(game::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(game).getResultCode());
		File save = new File(Environment.getExternalStorageDirectory(), "intelligencegame/work/sudokusave.txt");
		assertTrue(save.exists());

		list = SudokuListTest.openList();
		TestSupport.waitFor(() -> latestDialog() != null && message(latestDialog()).equals(list.getString(R.string.load_last)));
		click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		Intent resume = shadowOf(list).getNextStartedActivity();
		// The resume Intent carries itemno 40 rather than the slot. Slot 10 and the filled digit
		// come from the save file, which is deleted after loading.
		assertEquals(40, resume.getIntExtra("itemno", -1));
		Sudoku again = start(resume);
		assertEquals(10, again.puzzleIndex);
		assertEquals(d, again.cells[i].getNum());
		assertFalse(save.exists());

		// An empty save file is enough to bring up the prompt, and declining it deletes the file.
		save.createNewFile();
		list = SudokuListTest.openList();
		TestSupport.waitFor(() -> latestDialog() != null && message(latestDialog()).equals(list.getString(R.string.load_last)));
		click(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(save.exists());
	}

	@Test
	public void showsAndHidesAnswer() throws Exception {
		Sudoku game = open(11);
		int i = firstEmpty(game);
		game.findViewById(R.id.button_answer).performClick();
		// The answer button warns first; confirming fills the cells and sets puzzle 11's bit in
		// seeAnswerFile.
		assertTrue(message(latestDialog()).startsWith("看了答案将失去进入排行榜的机会"));
		click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(answer(game, i), game.cells[i].getNum());
		assertTrue(game.answerShown && bit(SudokuList.seeAnswerFile, 11));
		// A second press hides the answers without a dialog and empties the cell again.
		game.findViewById(R.id.button_answer).performClick();
		assertEquals(0, game.cells[i].getNum());
		assertFalse(game.answerShown);
	}

	@Test
	public void previousAndNextPuzzle() throws Exception {
		Sudoku game = open(0);
		game.findViewById(R.id.button_prev).performClick();
		assertEquals(game.getString(R.string.already_first_question), ShadowToast.getTextOfLatestToast());
		game.findViewById(R.id.button_next).performClick();
		// Next starts the game for slot 1 and finishes this one.
		Intent next = shadowOf(game).getNextStartedActivity();
		assertEquals(1, next.getIntExtra("itemno", -1));
		assertEquals(40, next.getIntExtra("itemsum", -1));
		assertTrue(game.isFinishing());
	}

	@Test
	public void rankListShowsFastestFirst() throws Exception {
		Sudoku game = open(1);
		game.findViewById(R.id.button_score_list).performClick();
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(1, intent.getIntExtra("no", -1));
		ScoreList scores = Robolectric.buildActivity(ScoreList.class, intent).setup().get();
		TestSupport.waitFor(() -> scores.getListAdapter() != null);
		ListAdapter rows = scores.getListAdapter();
		// There are four adapter rows, and the fastest time is read from row 1 in
		// minutes-and-seconds form.
		assertEquals(4, rows.getCount());
		View first = rows.getView(1, null, null);
		assertEquals("Ivy", ((TextView) first.findViewById(R.id.row_name)).getText().toString());
		assertEquals("2分38秒", ((TextView) first.findViewById(R.id.row_value)).getText().toString());
	}

	@Test
	public void backAsksThenQuits() throws Exception {
		Sudoku game = open(3);
		// Back asks for confirmation, and the positive button finishes the game.
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(game.getString(R.string.ReallyQuit), message(latestDialog()));
		click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(game.isFinishing());
	}

	@Test
	public void menuOpensAboutAndUpdate() throws Exception {
		Sudoku game = open(5);
		RoboMenu menu = new RoboMenu(game);
		game.onCreateOptionsMenu(menu);
		game.onOptionsItemSelected(menu.getItem(1));
		assertEquals(ConnectUs.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		game.onOptionsItemSelected(menu.getItem(0));
		assertEquals(DownSoft.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
	}
}
