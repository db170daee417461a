/*
 * Tests the detective case list against the server's 13 cases: ten on page 1 and three on page 2.
 * The helpers open the list and wait for its page, and read row views from itemViews. They also
 * click and then let the looper run, and drive dialogs and long-press menus. The tests cover page
 * display, paging, the page remembered in ConfigStore.lastPlayed, and jumping to a page. They also
 * cover opening a case, read marks, the offer to keep waiting for a late page, the help screen and
 * the options menu.
 */
package com.quavoza.intelligencegame.detective;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DetectiveListTest {
	/**
	 * ctx and server are static so the static helpers can reach them; setUp sets both again before
	 * each test.
	 */
	static Context ctx;
	static StandInServer server;

	/** As the home screen leaves things: the stand-in and Comm up, the settings loaded, the work folder made. */
	@Before
	public void setUp() throws Exception {
		ctx = RuntimeEnvironment.getApplication();
		server = TestSupport.startServer();
		ConfigStore.loadConfig(ctx);
		// Reporting storage as mounted first lets mkdirs create the work folder under the external
		// storage directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(Environment.getExternalStorageDirectory(), "intelligencegame/work").mkdirs();
	}

	/** The list as the home tile opens it, once its page has arrived. */
	static DetectiveList openList() throws Exception {
		// Waits for the adapter, which is set once the first page has been received.
		DetectiveList list = Robolectric.buildActivity(DetectiveList.class, new Intent(ctx, DetectiveList.class)).setup().get();
		TestSupport.waitFor(() -> list.getListAdapter() != null);
		return list;
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The view the list last drew for a row of its page. */
	static View row(DetectiveList list, int row) {
		// itemViews is indexed by row on the page, from 0 to 9. A slot can be null when that row
		// was not drawn, which the page-marking test allows for.
		return list.itemViews[row];
	}

	static void click(Activity a, int id) throws Exception {
		a.findViewById(id).performClick();
		// With an always-true condition, waitFor skips its loop and idles the main looper once,
		// running whatever the click posted.
		TestSupport.waitFor(() -> true);
	}

	static AlertDialog latestAlert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void press(AlertDialog dialog, int button) throws Exception {
		dialog.getButton(button).performClick();
		TestSupport.waitFor(() -> true);
	}

	/** Types into the dialog's own text box and presses one of its buttons. */
	static void answerDialog(String input, int button) throws Exception {
		// The dialog's custom view is cast straight to EditText.
		AlertDialog dialog = latestAlert();
		((EditText) shadowOf(dialog).getView()).setText(input);
		press(dialog, button);
	}

	static Intent nextStarted(Activity a) throws Exception {
		TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	/** Long-presses a row as the list view does, then picks an entry of the context menu it opens. */
	static void longPressAndPick(DetectiveList list, int row, int itemId) throws Exception {
		ListView lv = list.getListView();
		// Calls the long-click listener directly, with position row + 1 as the list view numbers
		// it and the row itself as the id.
		lv.getOnItemLongClickListener().onItemLongClick(lv, row(list, row), row + 1, row);
		// The menu opens as an alert dialog whose list may not exist until the dialog is shown, so
		// all three conditions are waited for.
		TestSupport.waitFor(() -> latestAlert() != null && latestAlert().isShowing() && latestAlert().getListView() != null);
		ListView menu = latestAlert().getListView();
		// Entries are matched by menu item id, not by position, because the entries offered depend
		// on the row's read state.
		for (int i = 0; i < menu.getCount(); i++)
			if (((MenuItem) menu.getItemAtPosition(i)).getItemId() == itemId) {
				menu.performItemClick(menu.getChildAt(i), i, i);
				TestSupport.waitFor(() -> true);
				return;
			}
		throw new AssertionError("not in the menu: " + itemId);
	}

	/**
	 * Checks which entries the open menu offers without clicking any of them.
	 */
	static boolean menuOffers(int itemId) {
		ListView menu = latestAlert().getListView();
		for (int i = 0; i < menu.getCount(); i++)
			if (((MenuItem) menu.getItemAtPosition(i)).getItemId() == itemId)
				return true;
		return false;
	}

	@Test
	public void theListShowsAPageOfTenWithLabelsAndDifficulty() throws Exception {
		DetectiveList list = openList();
		assertEquals("1/2", text(list.getWindow().getDecorView(), R.id.rightText));
		assertEquals(10, list.getListAdapter().getCount());
		View first = row(list, 0);
		assertEquals("1", text(first, R.id.row_id));
		assertEquals(ctx.getString(R.string.have_not_read), text(first, R.id.row_read));
		assertEquals("The broken window", text(first, R.id.row_text));
		// The difficulty icon is checked by the drawable resource it was created from.
		assertEquals(R.drawable.diff_1, shadowOf(((ImageView) first.findViewById(R.id.row_difficulty)).getDrawable()).getCreatedFromResId());
		// the indent markup is dropped from the shown title
		assertEquals("The cold tea", text(row(list, 1), R.id.row_text));
	}

	@Test
	public void previousAndNextTurnThePagesAndRememberIt() throws Exception {
		DetectiveList list = openList();
		// Previous on the first page only shows a toast.
		click(list, R.id.button_prev);
		assertEquals(ctx.getString(R.string.already_first_page), ShadowToast.getTextOfLatestToast());
		click(list, R.id.button_next);
		TestSupport.waitFor(() -> list.getListAdapter().getCount() == 3);
		assertEquals("2/2", text(list.getWindow().getDecorView(), R.id.rightText));
		assertEquals("11", text(row(list, 0), R.id.row_id));
		// lastPlayed keeps the zero-based page index, so page 2 is stored as 1.
		assertEquals(1, ConfigStore.lastPlayed);
		click(list, R.id.button_next);
		assertEquals(ctx.getString(R.string.already_last_page), ShadowToast.getTextOfLatestToast());
		// a list opened later starts on the remembered page
		DetectiveList again = openList();
		assertEquals(3, again.getListAdapter().getCount());
		click(again, R.id.button_prev);
		TestSupport.waitFor(() -> again.getListAdapter().getCount() == 10);
		assertEquals(0, ConfigStore.lastPlayed);
	}

	@Test
	public void jumpGoesToAPageAndRefusesABadNumber() throws Exception {
		DetectiveList list = openList();
		click(list, R.id.button_jump_page);
		// The title is the prompt string followed by the page count and a closing bracket.
		assertEquals(ctx.getString(R.string.please_input_page_no) + "2)", shadowOf(latestAlert()).getTitle().toString());
		// 3 is past the last of the 2 pages and gets the wrong-page toast naming the maximum. "2a"
		// is not a number. 99999999999 is too large for an int, yet it gets the same wrong-page
		// toast as 3.
		answerDialog("3", AlertDialog.BUTTON_POSITIVE);
		assertEquals(ctx.getString(R.string.input_wrong_page_no) + "2.", ShadowToast.getTextOfLatestToast());
		click(list, R.id.button_jump_page);
		answerDialog("2a", AlertDialog.BUTTON_POSITIVE);
		assertEquals(ctx.getString(R.string.sorry_input_wrong), ShadowToast.getTextOfLatestToast());
		click(list, R.id.button_jump_page);
		answerDialog("99999999999", AlertDialog.BUTTON_POSITIVE);
		assertEquals(ctx.getString(R.string.input_wrong_page_no) + "2.", ShadowToast.getTextOfLatestToast());
		click(list, R.id.button_jump_page);
		answerDialog("2", AlertDialog.BUTTON_POSITIVE);
		TestSupport.waitFor(() -> list.getListAdapter().getCount() == 3);
		assertEquals("2/2", text(list.getWindow().getDecorView(), R.id.rightText));
		assertEquals(1, ConfigStore.lastPlayed);
	}

	@Test
	public void tappingACaseOpensItWithItsNumberAndTheTotal() throws Exception {
		DetectiveList list = openList();
		ListView lv = list.getListView();
		// Row 2 on page 1 is the third case, which is sent as itemno 2 together with the total of
		// 13.
		lv.performItemClick(row(list, 2), 3, 2);
		Intent intent = nextStarted(list);
		assertEquals(Detective.class.getName(), intent.getComponent().getClassName());
		assertEquals(2, intent.getIntExtra("itemno", -1));
		assertEquals(13, intent.getIntExtra("itemsum", -1));
	}

	@Test
	public void longPressMarksOneCaseReadOrUnread() throws Exception {
		DetectiveList list = openList();
		// A read row shows four spaces in place of the unread label, and the neighbouring row
		// stays unread.
		longPressAndPick(list, 2, R.id.item_read);
		assertEquals("    ", text(row(list, 2), R.id.row_read));
		assertEquals(ctx.getString(R.string.have_not_read), text(row(list, 3), R.id.row_read));
		// a read case offers only the "unread" entries
		ListView lv = list.getListView();
		// The wait ends only once the menu for the now-read row offers the unread entry.
		lv.getOnItemLongClickListener().onItemLongClick(lv, row(list, 2), 3, 2);
		TestSupport.waitFor(() -> latestAlert().isShowing() && latestAlert().getListView() != null && menuOffers(R.id.item_unread));
		assertFalse(menuOffers(R.id.item_read));
		// Dismissing the menu keeps it from being mistaken for the next long-press's menu, which
		// is found as the latest alert.
		latestAlert().dismiss();
		longPressAndPick(list, 2, R.id.item_unread);
		assertEquals(ctx.getString(R.string.have_not_read), text(row(list, 2), R.id.row_read));
	}

	@Test
	public void longPressMarksThePageOrEveryCaseAfterConfirming() throws Exception {
		DetectiveList list = openList();
		// Marking a page asks for confirmation first, and nothing changes until it is accepted.
		longPressAndPick(list, 0, R.id.page_read);
		assertEquals("确定要把本页的侦探题标记为已读吗?", shadowOf(latestAlert()).getMessage().toString());
		press(latestAlert(), AlertDialog.BUTTON_POSITIVE);
		// Checks every row that was drawn on page 1.
		for (int r = 0; r < 10; r++)
			if (row(list, r) != null)
				assertEquals("    ", text(row(list, r), R.id.row_read));
		// the next page is untouched
		click(list, R.id.button_next);
		TestSupport.waitFor(() -> list.getListAdapter().getCount() == 3);
		assertEquals(ctx.getString(R.string.have_not_read), text(row(list, 0), R.id.row_read));
		longPressAndPick(list, 0, R.id.all_read);
		// Cancelling the all-read confirmation changes nothing. Confirming it marks page 2 and
		// also page 1, as seen after turning back.
		press(latestAlert(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(ctx.getString(R.string.have_not_read), text(row(list, 0), R.id.row_read));
		longPressAndPick(list, 0, R.id.all_read);
		press(latestAlert(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("    ", text(row(list, 2), R.id.row_read));
		click(list, R.id.button_prev);
		TestSupport.waitFor(() -> list.getListAdapter().getCount() == 10);
		assertEquals("    ", text(row(list, 7), R.id.row_read));
	}

	@Test
	public void theListOffersToKeepWaitingWhenThePageIsLate() throws Exception {
		// The handler stored under 0x1FDD is replaced by one that returns null, so the list's page
		// request gets no answer.
		StandInServer.Command page = server.commands.get(0x1FDD);
		server.commands.put(0x1FDD, (session, req) -> null);
		try {
			DetectiveList list = openListUnanswered();
			// the list's own wait, shortened
			new TimeoutThread(list, 100, false).start();
			TestSupport.waitFor(() -> list.timeoutDialog != null);
			// OK keeps waiting: timeoutDialog is cleared and the loading dialog stays up.
			press(list.timeoutDialog, AlertDialog.BUTTON_POSITIVE);
			TestSupport.waitFor(() -> list.timeoutDialog == null);
			assertTrue(list.loadingDialog.isShowing());
			new TimeoutThread(list, 100, false).start();
			TestSupport.waitFor(() -> list.timeoutDialog != null);
			// Cancel gives up: requestToken goes back to 0 and the loading dialog is hidden.
			press(list.timeoutDialog, AlertDialog.BUTTON_NEGATIVE);
			TestSupport.waitFor(() -> list.requestToken == 0);
			assertFalse(list.loadingDialog.isShowing());
		} finally {
			// Puts the original page handler back for the other tests.
			server.commands.put(0x1FDD, page);
		}
	}

	/**
	 * Unlike openList, this waits only for the loading dialog, because in that test the page never
	 * arrives.
	 */
	static DetectiveList openListUnanswered() throws Exception {
		DetectiveList list = Robolectric.buildActivity(DetectiveList.class, new Intent(ctx, DetectiveList.class)).setup().get();
		TestSupport.waitFor(() -> list.loadingDialog.isShowing());
		return list;
	}

	@Test
	public void helpShowsTheListTextAndLeavesAMessage() throws Exception {
		DetectiveList list = openList();
		click(list, R.id.button_description);
		Intent intent = nextStarted(list);
		assertEquals("detectivelist", intent.getStringExtra("src"));
		Description help = Robolectric.buildActivity(Description.class, intent).setup().get();
		assertEquals(ctx.getString(R.string.detective_list_description), text(help.getWindow().getDecorView(), R.id.text_value));
		// 101 characters, one over the 100-character limit, so the refusal alert appears.
		StringBuilder tooLong = new StringBuilder();
		for (int i = 0; i < 101; i++)
			tooLong.append('字');
		((EditText) help.findViewById(R.id.text_leave_msg)).setText(tooLong);
		click(help, R.id.button_leave);
		assertEquals("对不起，最多能留100个文字！", shadowOf(latestAlert()).getMessage().toString());
		((EditText) help.findViewById(R.id.text_leave_msg)).setText("Nice cases");
		click(help, R.id.button_leave);
		// The message is sent to the server, and success appears as the message of help.dialog.
		TestSupport.waitFor(() -> help.dialog.isShowing() && "留言成功！".equals(String.valueOf(shadowOf(help.dialog).getMessage())));
	}

	@Test
	public void aboutAndUpdateOpenTheirScreens() throws Exception {
		DetectiveList list = openList();
		// onCreateOptionsMenu fills the menu, whose first item opens DownSoft and whose second
		// opens ConnectUs.
		Menu menu = new RoboMenu(ctx);
		list.onCreateOptionsMenu(menu);
		list.onOptionsItemSelected(menu.getItem(0));
		assertEquals(DownSoft.class.getName(), nextStarted(list).getComponent().getClassName());
		list.onOptionsItemSelected(menu.getItem(1));
		assertEquals(ConnectUs.class.getName(), nextStarted(list).getComponent().getClassName());
	}
}
