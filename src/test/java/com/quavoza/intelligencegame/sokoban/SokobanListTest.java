/*
 * Tests the Sokoban level list under Robolectric against the local test server. Every test first
 * opens the list through open(), which waits until no request is outstanding and the first
 * thumbnail is visible. The test then clicks buttons, context-menu items and dialog buttons, and
 * checks labels, toasts and stored state. ConfigStore.lastUpdateTime is reset before each test;
 * the list writes the first index of its current page there and reopens on it. Read marks are
 * checked straight in the file behind SokobanList.readState, one bit per level, through bit().
 */
package com.quavoza.intelligencegame.sokoban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SokobanListTest {
	static final int LEVELS = 23;	// rows of stubs/server/data/sokoban.txt
	Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void start() throws Exception {
		// The server must run before the list is built, because building the list sends the first
		// page request at once.
		TestSupport.startServer();
		// a device with its storage mounted, and the app's work folder that MainActivity makes at start
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(Environment.getExternalStorageDirectory(), "intelligencegame/work").mkdirs();
		// Resetting the kept index to 0 makes every test open on page one, since
		// previousNextAndJumpToAPage leaves it pointing at the last page and a new list reopens
		// there.
		ConfigStore.lastUpdateTime = 0;
	}

	/** Opens the list as the home screen does and waits for the page to be shown. */
	SokobanList open() throws Exception {
		// setup() runs the full create, start and resume sequence, as a launch from the home
		// screen would.
		SokobanList list = Robolectric.buildActivity(SokobanList.class, new Intent(ctx, SokobanList.class)).setup().get();
		waitForPage(list);
		return list;
	}

	static void waitForPage(SokobanList list) throws Exception {
		// A page counts as shown only when both hold: activeRequest is back to 0, so no reply is
		// pending, and the first cell label is visible, so the reply has been drawn.
		TestSupport.waitFor(() -> list.activeRequest == 0 && list.cellLabels[0].getVisibility() == View.VISIBLE);
	}

	static String pageText(SokobanList list) {
		return ((TextView) list.findViewById(R.id.rightText)).getText().toString();
	}

	static void clickDialog(AlertDialog dialog, int which) throws Exception {
		dialog.getButton(which).performClick();
		// The condition is already true, so this returns after a single pass of waitFor and gives
		// the work posted by the click that chance to run before the caller checks the result.
		TestSupport.waitFor(() -> true);
	}

	@Test
	public void opensFirstPageOfThumbnails() throws Exception {
		SokobanList list = open();
		assertEquals(LEVELS, list.totalCount);
		// This is ceiling division: with 9 cells per page, (23 + 8) / 9 = 3 pages.
		int pages = (LEVELS + list.visibleCount - 1) / list.visibleCount;
		assertTrue(pages > 2);
		assertEquals("1/" + pages, pageText(list));
		for (int i = 0; i < list.visibleCount; i++) {
			assertEquals(Integer.toString(i + 1), list.cellLabels[i].getText().toString());
			assertNotNull(list.cellIcons[i].getDrawable());
		}
		// The loading dialog must be closed once the thumbnails of the page are in.
		assertFalse(list.loadingDialog.isShowing());
	}

	@Test
	public void previousNextAndJumpToAPage() throws Exception {
		SokobanList list = open();
		int size = list.visibleCount, pages = (LEVELS + size - 1) / size;
		// button_last_page moves one page back. On page one it only shows a toast and does not
		// change the page.
		list.findViewById(R.id.button_last_page).performClick();
		assertEquals(list.getString(R.string.already_first_page), ShadowToast.getTextOfLatestToast());

		list.findViewById(R.id.button_next_page).performClick();
		waitForPage(list);
		assertEquals(size, list.firstIndex);
		assertEquals(Integer.toString(size + 1), list.cellLabels[0].getText().toString());
		assertEquals("2/" + pages, pageText(list));
		// the page is kept, so the list reopens on it
		assertEquals(size, ConfigStore.lastUpdateTime);

		list.findViewById(R.id.button_last_page).performClick();
		waitForPage(list);
		assertEquals(0, list.firstIndex);
		assertEquals(0, ConfigStore.lastUpdateTime);

		// jump: a wrong text, a page past the end, then the last page
		jump(list, "x");
		assertEquals(list.getString(R.string.sorry_input_wrong), ShadowToast.getTextOfLatestToast());
		jump(list, Integer.toString(pages + 1));
		// A page past the end gets the range message, which ends with the page count and a full
		// stop, not the generic wrong-input message.
		assertEquals(list.getString(R.string.input_wrong_page_no) + pages + ".", ShadowToast.getTextOfLatestToast());
		jump(list, Integer.toString(pages));
		waitForPage(list);
		assertEquals((pages - 1) * size, list.firstIndex);
		assertEquals(pages + "/" + pages, pageText(list));
		assertEquals((pages - 1) * size, ConfigStore.lastUpdateTime);
		// the last page shows only the levels that are left
		int left = LEVELS - (pages - 1) * size;
		// With 9 cells per page, left = 23 - 18 = 5, so cell 4 shows "23" and cell 5 is hidden.
		assertEquals(Integer.toString(LEVELS), list.cellLabels[left - 1].getText().toString());
		if (left < size)
			assertEquals(View.INVISIBLE, list.cellLabels[left].getVisibility());
		list.findViewById(R.id.button_next_page).performClick();
		assertEquals(list.getString(R.string.already_last_page), ShadowToast.getTextOfLatestToast());
		// 99999999999 does not fit in an int, yet the list answers with the same range message as
		// for a page past the end.
		jump(list, "99999999999");
		assertEquals(list.getString(R.string.input_wrong_page_no) + pages + ".", ShadowToast.getTextOfLatestToast());

		// a new list opens on the kept page
		SokobanList again = open();
		assertEquals((pages - 1) * size, again.firstIndex);
	}

	void jump(SokobanList list, String page) throws Exception {
		list.findViewById(R.id.button_jump_page).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(page);
		clickDialog(dialog, AlertDialog.BUTTON_POSITIVE);
	}

	static int bit(int level) throws Exception {
		// Byte level / 8 holds the mark, and bit level % 8 in it: level 10 is byte 1, bit 2.
		SokobanList.readState.seek(level / 8);
		return (SokobanList.readState.readByte() >> (level % 8)) & 1;
	}

	@Test
	public void marksReadAndUnread() throws Exception {
		SokobanList list = open();
		// The long press records which cell the context menu belongs to, so it must come before
		// onContextItemSelected.
		list.cellIcons[1].performLongClick();
		list.onContextItemSelected(new RoboMenuItem(R.id.item_read));
		assertEquals(1, bit(1));
		// Read levels get black labels and unread ones red, so the colour shows the same state as
		// the bit.
		assertEquals(Color.BLACK, list.cellLabels[1].getCurrentTextColor());
		list.cellIcons[1].performLongClick();
		list.onContextItemSelected(new RoboMenuItem(R.id.item_unread));
		assertEquals(0, bit(1));
		assertEquals(Color.RED, list.cellLabels[1].getCurrentTextColor());

		// the page and all levels are asked first
		list.onContextItemSelected(new RoboMenuItem(R.id.page_read));
		clickDialog(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		for (int i = 0; i < list.visibleCount; i++) {
			assertEquals(1, bit(i));
			assertEquals(Color.BLACK, list.cellLabels[i].getCurrentTextColor());
		}
		// The first level of the next page stays unmarked, so the page action stops at the page's
		// last cell.
		assertEquals(0, bit(list.visibleCount));
		list.onContextItemSelected(new RoboMenuItem(R.id.all_read));
		// The negative button leaves every bit as it was, as shown by the last level staying 0.
		clickDialog(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(0, bit(LEVELS - 1));
		list.onContextItemSelected(new RoboMenuItem(R.id.all_read));
		clickDialog(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		for (int i = 0; i < LEVELS; i++)
			assertEquals(1, bit(i));
		// Index 23 shares byte 2 with levels 16 to 22, so this checks that marking all stops at
		// the last level.
		assertEquals(0, bit(LEVELS));
		list.onContextItemSelected(new RoboMenuItem(R.id.all_unread));
		clickDialog(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		for (int i = 0; i < LEVELS; i++)
			assertEquals(0, bit(i));
		assertEquals(Color.RED, list.cellLabels[0].getCurrentTextColor());
	}

	@Test
	public void timeoutPromptAndCancellingTheLoad() throws Exception {
		SokobanList list = open();
		// a request still waited on when the prompt's time is up
		new TimeoutThread(list, 50, true).start();
		TestSupport.waitFor(() -> list.timeoutDialog != null && list.timeoutDialog.isShowing());
		int waited = list.activeRequest;
		// The positive button keeps waiting: the dialog is cleared and the same request number
		// stays active.
		clickDialog(list.timeoutDialog, AlertDialog.BUTTON_POSITIVE);
		TestSupport.waitFor(() -> list.timeoutDialog == null);
		assertEquals(waited, list.activeRequest);

		new TimeoutThread(list, 50, false).start();
		TestSupport.waitFor(() -> list.timeoutDialog != null && list.timeoutDialog.isShowing());
		// The loading dialog is shown by hand so the test can see that the negative button hides
		// it.
		list.loadingDialog.show();
		clickDialog(list.timeoutDialog, AlertDialog.BUTTON_NEGATIVE);
		// Cancelling drops the request: activeRequest returns to 0, the loading dialog closes and
		// loading is cleared.
		TestSupport.waitFor(() -> list.activeRequest == 0 && !list.loadingDialog.isShowing());
		assertFalse(list.loading);

		// a request that is answered in time shows no prompt
		new TimeoutThread(list, 50, true).start();
		// Clearing activeRequest right after the thread starts stands for a reply that arrives
		// before the 50 ms are up, so no prompt may appear.
		list.activeRequest = 0;
		Thread.sleep(300);
		assertNull(list.timeoutDialog);

		// cancelling the loading dialog stops the page's pictures
		list.loading = true;
		list.loadingDialog.show();
		// cancel() goes through the dialog's cancel listener, which must clear loading.
		list.loadingDialog.cancel();
		TestSupport.waitFor(() -> !list.loading);
	}

	@Test
	public void helpAndLeaveAMessage() throws Exception {
		SokobanList list = open();
		list.findViewById(R.id.button_description).performClick();
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(Description.class.getName(), intent.getComponent().getClassName());
		Description help = Robolectric.buildActivity(Description.class, intent).setup().get();
		assertEquals(help.getString(R.string.sokoban_list_description),
				((TextView) help.findViewById(R.id.text_value)).getText().toString());

		((EditText) help.findViewById(R.id.text_leave_msg)).setText("很好玩 nice levels");
		help.findViewById(R.id.button_leave).performClick();
		// Success is seen as the progress dialog showing the expected reply text, and then
		// closing.
		TestSupport.waitFor(() -> help.progressDialog.isShowing()
				&& "留言成功！".equals(String.valueOf(shadowOf(help.progressDialog).getMessage())));
		TestSupport.waitFor(() -> !help.progressDialog.isShowing());
	}

	/** Update and About, from the options menu of each screen. */
	@Test
	public void aboutAndUpdate() throws Exception {
		SokobanList list = open();
		checkMenu(list);
		// Description is opened with src "sokobanlist", the value the list puts in the extra when
		// it opens the help screen.
		checkMenu(Robolectric.buildActivity(Description.class,
				new Intent(ctx, Description.class).putExtra("src", "sokobanlist")).setup().get());
		// SokobanActivity needs itemno and itemsum in its intent; level 0 of 23 is enough to build
		// it.
		checkMenu(Robolectric.buildActivity(SokobanActivity.class,
				new Intent(ctx, SokobanActivity.class).putExtra("itemno", 0).putExtra("itemsum", LEVELS)).setup().get());
	}

	static void checkMenu(Activity a) {
		RoboMenu menu = new RoboMenu(a);
		a.onCreateOptionsMenu(menu);
		// Each screen's options menu must have exactly two entries.
		assertEquals(2, menu.size());
		for (int i = 0; i < 2; i++) {
			a.onOptionsItemSelected(menu.getItem(i));
			// The entry is told apart by its title: the About title must start ConnectUs, and the
			// other entry must start DownSoft.
			Class<?> expected = menu.getItem(i).getTitle().equals(a.getString(R.string.About)) ? ConnectUs.class : DownSoft.class;
			// getNextStartedActivity removes the intent it returns, so each pass of the loop sees
			// the intent started by its own selection.
			assertEquals(expected.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
