/*
 * Robolectric tests drive the tangram puzzle list against the test server: paging, page jumps,
 * read and unread marks, the slow-load prompt, opening a puzzle, and the help and option menus.
 * Before each test, openList clears the saved read flags so every label starts red, then waits
 * until loading ends. Page counts use ceiling division of the 60 puzzles by visibleCount.
 */
package com.quavoza.intelligencegame.tangram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.quavoza.intelligencegame.ConnectUs;
import com.quavoza.intelligencegame.DownSoft;
import com.quavoza.intelligencegame.R;
import com.quavoza.intelligencegame.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class TangramListTest {
	private TangramList list;

	/** Opens the list as the home screen does and waits for its first page. */
	static TangramList openList() throws Exception {
		TestSupport.startServer();
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File work = new File(Environment.getExternalStorageDirectory(), "intelligencegame/work");
		work.mkdirs();
		// Deleting tangramread makes every puzzle start unread.
		new File(work, "tangramread").delete();
		TangramList list = Robolectric.buildActivity(TangramList.class,
				new Intent(RuntimeEnvironment.getApplication(), TangramList.class)).setup().visible().get();
		TestSupport.waitFor(() -> !list.loading);
		return list;
	}

	@Before
	public void open() throws Exception {
		list = openList();
	}

	/** Clicks a button of the latest dialog and lets its listener run. */
	static void answer(int button) throws Exception {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
		// The condition is already true, so the wait ends at its first check.
		TestSupport.waitFor(() -> true);
	}

	private String pageLabel() {
		return ((TextView) list.findViewById(R.id.rightText)).getText().toString();
	}

	@Test
	public void firstPageShowsThumbnailsLabelledWithDifficultyInRed() {
		assertEquals(60, list.totalCount);
		// Ceiling division: with 12 cells per page, (60 + 11) / 12 = 5 pages.
		assertEquals("1/" + (60 + list.visibleCount - 1) / list.visibleCount, pageLabel());
		for (int i = 0; i < list.visibleCount; i++) {
			assertEquals(View.VISIBLE, list.cellImages[i].getVisibility());
			// Labels show difficulty, cycling 1 to 5 along the list, so cell 7 shows 1 + 7 % 5 =
			// 3.
			assertEquals(Integer.toString(1 + i % 5), list.cellLabels[i].getText().toString());
			assertEquals(Color.RED, list.cellLabels[i].getCurrentTextColor());
		}
		assertEquals(300, list.cellBitmaps[0].getWidth());
		assertEquals(0.6f, list.cellScores[1], 0.0001);
	}

	@Test
	public void previousNextAndJumpTurnThePages() throws Exception {
		int pages = (60 + list.visibleCount - 1) / list.visibleCount;
		// At least three pages are needed so that next, jump-to-last and previous each land on a
		// different page.
		assertTrue(pages >= 3);
		list.findViewById(R.id.button_last_page).performClick();
		assertEquals(list.getString(R.string.already_first_page), ShadowToast.getTextOfLatestToast());

		list.findViewById(R.id.button_next_page).performClick();
		TestSupport.waitFor(() -> !list.loading);
		assertEquals(list.visibleCount, list.pageOffset);
		assertEquals("2/" + pages, pageLabel());
		// The cycle carries across pages, so page 2 starts with puzzle index visibleCount.
		assertEquals(Integer.toString(1 + list.visibleCount % 5), list.cellLabels[0].getText().toString());

		list.findViewById(R.id.button_jump_page).performClick();
		AlertDialog jump = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) shadowOf(jump).getView()).setText(Integer.toString(pages));
		answer(DialogInterface.BUTTON_POSITIVE);
		TestSupport.waitFor(() -> !list.loading);
		assertEquals((pages - 1) * list.visibleCount, list.pageOffset);
		// With 9 cells per page the offset is 54 and 60 - 54 = 6 cells show, so label 5 is visible
		// and image 6 hidden.
		int shown = 60 - list.pageOffset;
		assertEquals(View.VISIBLE, list.cellLabels[shown - 1].getVisibility());
		assertEquals(View.INVISIBLE, list.cellImages[shown].getVisibility());
		list.findViewById(R.id.button_next_page).performClick();
		assertEquals(list.getString(R.string.already_last_page), ShadowToast.getTextOfLatestToast());

		list.findViewById(R.id.button_last_page).performClick();
		TestSupport.waitFor(() -> !list.loading);
		// Previous from the last page steps the offset back by one page.
		assertEquals((pages - 2) * list.visibleCount, list.pageOffset);
	}

	@Test
	public void jumpRefusesAPageOutOfRange() throws Exception {
		list.findViewById(R.id.button_jump_page).performClick();
		AlertDialog jump = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) shadowOf(jump).getView()).setText("99");
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(list.getString(R.string.input_wrong_page_no) + ((list.totalCount + list.visibleCount - 1) / list.visibleCount) + ".",
				ShadowToast.getTextOfLatestToast());
		assertEquals(0, list.pageOffset);
	}

	@Test
	public void markReadAndUnreadSetTheSolvedBits() throws Exception {
		list.cellImages[2].performLongClick();
		// The long click records which cell the context menu acts on.
		assertEquals(2, list.selectedCell);
		list.onContextItemSelected(new RoboMenuItem(R.id.item_read));
		// Marking a puzzle read turns only its label black.
		TestSupport.waitFor(() -> list.cellLabels[2].getCurrentTextColor() == Color.BLACK);
		assertEquals(Color.RED, list.cellLabels[1].getCurrentTextColor());
		TangramList.readStateFile.seek(0);
		// One bit per puzzle: bit 2 of byte 0 gives 4.
		assertEquals(4, TangramList.readStateFile.readByte());

		list.onContextItemSelected(new RoboMenuItem(R.id.page_read));
		answer(DialogInterface.BUTTON_POSITIVE);
		TestSupport.waitFor(() -> list.cellLabels[list.visibleCount - 1].getCurrentTextColor() == Color.BLACK);

		list.onContextItemSelected(new RoboMenuItem(R.id.all_unread));
		// Declining the all-unread dialog leaves the marks unchanged.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Color.BLACK, list.cellLabels[0].getCurrentTextColor());
		list.onContextItemSelected(new RoboMenuItem(R.id.all_unread));
		answer(DialogInterface.BUTTON_POSITIVE);
		TestSupport.waitFor(() -> list.cellLabels[2].getCurrentTextColor() == Color.RED);
		// Byte 7 holds the flags from puzzle 56 up, cleared by the confirmed all-unread.
		TangramList.readStateFile.seek(7);
		assertEquals(0, TangramList.readStateFile.readByte());
	}

	@Test
	public void aSlowPageAsksWhetherToWait() throws Exception {
		// a request still pending: the timeout thread asks (on its own looper, which Robolectric
		// cannot drive, so its answers are given to the dialog's listeners here)
		list.state = 5;
		list.loading = true;
		TimeoutThread timeout = new TimeoutThread(list, 100, false);
		timeout.start();
		TestSupport.waitFor(() -> list.alertDialog != null);
		assertEquals("网络超时，继续等待？", shadowOf(list.alertDialog).getMessage().toString());
		// Answering negative through TimeoutNoListener clears the dialog and resets state and
		// loading.
		new TimeoutNoListener(timeout).onClick(list.alertDialog, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(null, list.alertDialog);
		assertEquals(0, list.state);
		assertFalse(list.loading);
	}

	@Test
	public void aCellOpensItsPuzzle() throws Exception {
		list.cellImages[3].performClick();
		TestSupport.waitFor(() -> true);
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(Tangram.class.getName(), intent.getComponent().getClassName());
		assertEquals("open", intent.getStringExtra("action"));
		// Puzzle numbers are one-based, so cell 3 opens no 4, with difficulty 1 + 3 % 5 = 4.
		assertEquals(4, intent.getIntExtra("no", 0));
		assertEquals(60, intent.getIntExtra("itemsum", 0));
		assertEquals(4, intent.getIntExtra("difficulty", 0));
		assertEquals(0.55f, intent.getFloatExtra("unit", 0), 0.0001);
	}

	@Test
	public void helpAndOptionsMenuOpenTheirScreens() throws Exception {
		list.findViewById(R.id.button_description).performClick();
		Intent intent = shadowOf(list).getNextStartedActivity();
		// The help Intent names its source as tangramlist, and the Description built from it shows
		// the tangram list text.
		assertEquals("tangramlist", intent.getStringExtra("src"));
		Description description = Robolectric.buildActivity(Description.class, intent).setup().get();
		assertEquals(list.getString(R.string.tangram_list_description),
				((TextView) description.findViewById(R.id.text_value)).getText().toString());
		// The option items here carry only a title, About or Update, with no id.
		list.onOptionsItemSelected(new RoboMenuItem(list).setTitle(list.getString(R.string.About)));
		assertEquals(ConnectUs.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		list.onOptionsItemSelected(new RoboMenuItem(list).setTitle(list.getString(R.string.Update)));
		assertEquals(DownSoft.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}
}
