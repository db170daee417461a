/*
 * Robolectric tests drive the sudoku puzzle list against a StandInServer, checking page labels,
 * toasts, started Intents and the read-record file after presses on buttons, context items and
 * dialog buttons. Each test gets a fresh server and settings from start and a loaded first page
 * from openList. SudokuTest calls these static helpers too, so changing them affects both classes.
 * The paging checks assume 40 puzzles, with the page count taken as 39 / visibleCount + 1.
 */
package com.quavoza.intelligencegame.sudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavoza.intelligencegame.ConfigStore;
import com.quavoza.intelligencegame.ConnectUs;
import com.quavoza.intelligencegame.DownSoft;
import com.quavoza.intelligencegame.R;
import com.quavoza.intelligencegame.TestSupport;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SudokuListTest {
	/**
	 * Kept so a test can swap a command handler in server.commands and put the old one back.
	 */
	StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = start();
	}

	/** The stand-in, the settings and the storage that MainActivity prepares at start. */
	static StandInServer start() throws Exception {
		StandInServer server = TestSupport.startServer();
		ConfigStore.loadConfig(RuntimeEnvironment.getApplication());
		// SudokuTest looks for this name in the server's ranking after a puzzle is solved.
		ConfigStore.serverIp = "Tester";
		// The work folder under intelligencegame is where the tests look for the record and save
		// files.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(Environment.getExternalStorageDirectory(), "intelligencegame/work").mkdirs();
		return server;
	}

	/** Opens the list as the home screen does and waits for its page. */
	static SudokuList openList() throws Exception {
		// setup() takes the activity through create, start and resume before the page wait.
		SudokuList list = Robolectric.buildActivity(SudokuList.class,
				new Intent(RuntimeEnvironment.getApplication(), SudokuList.class)).setup().get();
		waitForPage(list);
		return list;
	}

	static void waitForPage(SudokuList list) throws Exception {
		// A page counts as shown once loadState is back to 0 and the first thumbnail label is
		// visible.
		TestSupport.waitFor(() -> list.loadState == 0 && list.cellLabels[0].getVisibility() == View.VISIBLE);
	}

	static AlertDialog latestDialog() {
		// Only valid after code that has shown an AlertDialog, since the cast is unchecked.
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	static void click(AlertDialog dialog, int which) throws Exception {
		// The wait after the click has a condition that is already true, so it ends at its first
		// check.
		dialog.getButton(which).performClick();
		TestSupport.waitFor(() -> true);
	}

	static String page(SudokuList list) {
		return ((TextView) list.findViewById(R.id.rightText)).getText().toString();
	}

	@Test
	public void opensFirstPageOfThumbnails() throws Exception {
		SudokuList list = openList();
		assertEquals(40, list.baseOffset);
		// Labels are one-based: cell 0 of the first page shows "1".
		assertEquals("1", list.cellLabels[0].getText().toString());
		assertNotNull(list.cellImages[0].getDrawable());
		// cells past the page are hidden
		assertEquals(View.INVISIBLE, list.cellLabels[list.visibleCount].getVisibility());
		// With 12 cells per page, 39 / 12 + 1 = 4 pages, so the label reads "1/4".
		assertEquals("1/" + (39 / list.visibleCount + 1), page(list));
	}

	@Test
	public void pagesPreviousNextAndJump() throws Exception {
		SudokuList list = openList();
		int n = list.visibleCount, pages = 39 / n + 1;
		// button_last_page steps back one page; on page 1 it only shows the already-first toast.
		list.findViewById(R.id.button_last_page).performClick();
		assertEquals(list.getString(R.string.already_first_page), ShadowToast.getTextOfLatestToast());
		list.findViewById(R.id.button_next_page).performClick();
		waitForPage(list);
		assertEquals(Integer.toString(n + 1), list.cellLabels[0].getText().toString());
		assertEquals("2/" + pages, page(list));
		list.findViewById(R.id.button_last_page).performClick();
		waitForPage(list);
		assertEquals("1", list.cellLabels[0].getText().toString());

		list.findViewById(R.id.button_jump_page).performClick();
		((EditText) shadowOf(latestDialog()).getView()).setText("99999999999");
		click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(list.getString(R.string.input_wrong_page_no) + pages + ".", ShadowToast.getTextOfLatestToast());

		list.findViewById(R.id.button_jump_page).performClick();
		AlertDialog jump = latestDialog();
		((EditText) shadowOf(jump).getView()).setText(Integer.toString(pages));
		click(jump, DialogInterface.BUTTON_POSITIVE);
		waitForPage(list);
		// The last page starts at (pages - 1) * n + 1, which is 37 for n = 12 and 4 pages.
		assertEquals(Integer.toString((pages - 1) * n + 1), list.cellLabels[0].getText().toString());
		// Slot 40 - (pages - 1) * n is the first one past puzzle 40. It is hidden only when the
		// last page has spare slots: for n = 12 that is slot 4, with 48 - 40 = 8 spare.
		assertEquals(pages * n - 40 > 0, list.cellLabels[40 - (pages - 1) * n].getVisibility() != View.VISIBLE);
		list.findViewById(R.id.button_next_page).performClick();
		assertEquals(list.getString(R.string.already_last_page), ShadowToast.getTextOfLatestToast());

		list.findViewById(R.id.button_jump_page).performClick();
		jump = latestDialog();
		((EditText) shadowOf(jump).getView()).setText(Integer.toString(pages + 1));
		click(jump, DialogInterface.BUTTON_POSITIVE);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(list.getString(R.string.input_wrong_page_no)));
		// bestScore / n + 1 must match 39 / n + 1, which puts bestScore on the last page under
		// integer division.
		assertEquals(pages, ConfigStore.bestScore / n + 1);
	}

	@Test
	public void marksReadAndUnread() throws Exception {
		SudokuList list = openList();
		// Unread puzzles are labelled red and read ones black.
		assertEquals(Color.RED, list.cellLabels[2].getCurrentTextColor());
		list.cellImages[2].performLongClick();
		list.onContextItemSelected(new RoboMenuItem(R.id.item_read));
		assertEquals(Color.BLACK, list.cellLabels[2].getCurrentTextColor());
		SudokuList.readRecordFile.seek(0);
		// Read flags use one bit per puzzle, bit i % 8 of byte i / 8, so puzzle 2 alone gives 1 <<
		// 2 = 4.
		assertEquals(4, SudokuList.readRecordFile.readByte());

		list.onContextItemSelected(new RoboMenuItem(R.id.all_read));
		click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		SudokuList.readRecordFile.seek(4);
		// Byte 4 holds puzzles 32 to 39; the mask turns the signed byte into 255 for the
		// comparison.
		assertEquals(0xff, SudokuList.readRecordFile.readByte() & 0xff);
		list.onContextItemSelected(new RoboMenuItem(R.id.page_unread));
		click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(Color.RED, list.cellLabels[2].getCurrentTextColor());
		SudokuList.readRecordFile.seek(0);
		assertEquals(0, SudokuList.readRecordFile.readByte());
		// The page-wide unread clears only the bits of the visible page.
		SudokuList.readRecordFile.seek(4);	// past the page: still read
		assertEquals(0xff, SudokuList.readRecordFile.readByte() & 0xff);
	}

	@Test
	public void slowPageAsksWhetherToWait() throws Exception {
		SudokuList list = openList();
		// put returns the handler it replaces. The new one returns null for every 0x1FC3 request,
		// and finally restores the old one.
		StandInServer.Command page = server.commands.put(0x1FC3, (session, req) -> null);
		try {
			list.findViewById(R.id.button_next_page).performClick();
			// the list's own prompt comes after 45 s; the same thread with a short wait
			new TimeoutThread(list, 100, false).start();
			TestSupport.waitFor(() -> list.alertDialog != null && list.alertDialog.isShowing());
			// The prompt is matched as literal text, not through a string resource.
			assertEquals("网络超时，继续等待？", shadowOf(list.alertDialog).getMessage().toString());
			// After the negative button the list goes back to loadState 0, with commReady false
			// and the progress dialog closed.
			list.alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			TestSupport.waitFor(() -> list.loadState == 0);
			assertTrue(!list.commReady && !list.progressDialog.isShowing());
		} finally {
			server.commands.put(0x1FC3, page);
		}
	}

	@Test
	public void opensPuzzleAndHelpAndLeavesMessage() throws Exception {
		SudokuList list = openList();
		list.cellImages[1].performClick();
		// The test waits until the game Intent has been recorded before taking it.
		TestSupport.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		Intent game = shadowOf(list).getNextStartedActivity();
		assertEquals(Sudoku.class.getName(), game.getComponent().getClassName());
		// itemno equals the slot tapped and itemsum the puzzle count.
		assertEquals(1, game.getIntExtra("itemno", -1));
		assertEquals(40, game.getIntExtra("itemsum", -1));

		list.findViewById(R.id.button_description).performClick();
		Intent help = shadowOf(list).getNextStartedActivity();
		// Robolectric only records started activities, so the help screen is built here from its
		// Intent.
		Description d = Robolectric.buildActivity(Description.class, help).setup().get();
		assertEquals(d.getString(R.string.sudoku_list_description),
				((TextView) d.findViewById(R.id.text_value)).getText().toString());
		((EditText) d.findViewById(R.id.text_leave_msg)).setText("Nice puzzles");
		d.findViewById(R.id.button_leave).performClick();
		// The leave-message request counts as done when the progress dialog shows this literal
		// success text.
		TestSupport.waitFor(() -> d.progressDialog.isShowing() && "留言成功！".equals(shadowOf(d.progressDialog).getMessage()));
	}

	@Test
	public void menuOpensAboutAndUpdate() throws Exception {
		SudokuList list = openList();
		RoboMenu menu = new RoboMenu(list);
		list.onCreateOptionsMenu(menu);
		// Menu positions are fixed: item 1 opens ConnectUs and item 0 opens DownSoft.
		list.onOptionsItemSelected(menu.getItem(1));
		assertEquals(ConnectUs.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		list.onOptionsItemSelected(menu.getItem(0));
		assertEquals(DownSoft.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}
}
