/*
 * Walks from RiddleMain's category buttons into RiddleList and then Riddle, all against the server
 * from TestSupport. The word riddles list 12 entries, ten a page. The page they are on is kept in
 * the static ConfigStore.volumeLevel, which start resets. Tests cover rows and difficulty icons,
 * paging and jumps, read marks, timeout dialogs, and checking a guess against the riddle's keys.
 */
package com.quavoza.intelligencegame.riddle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.quavoza.intelligencegame.ConfigStore;
import com.quavoza.intelligencegame.R;
import com.quavoza.intelligencegame.TestSupport;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RiddleTest {
	private StandInServer server;
	private RiddleMain main;
	private Intent opened;

	@Before
	public void start() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Both static settings are zeroed before each test, so a page reached in one test does not
		// carry into the next.
		ConfigStore.volumeLevel = ConfigStore.colorIndex = 0;
		server = TestSupport.startServer();
		main = Robolectric.buildActivity(RiddleMain.class, new Intent(RuntimeEnvironment.getApplication(), RiddleMain.class))
				.setup().get();
	}

	/** Chooses a category on the first screen and opens its list. */
	private RiddleList open(int button) throws Exception {
		main.findViewById(button).performClick();
		// The list is built from the intent RiddleMain started. The wait ends once requestId is 0
		// and the adapter is set.
		RiddleList list = Robolectric.buildActivity(RiddleList.class, shadowOf(main).getNextStartedActivity()).setup().visible().get();
		TestSupport.waitFor(() -> list.requestId == 0 && list.getListAdapter() != null);
		return list;
	}

	private View row(RiddleList list, int i) {
		list.getListView().measure(0, 0);
		// Laying out at 480x2000 makes the ListView create its rows, so getChildAt can find them.
		list.getListView().layout(0, 0, 480, 2000);
		return list.getListView().getChildAt(i);
	}

	private void confirm() throws Exception {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> true);
	}

	/** Taps row i and opens the riddle the list sends. */
	private Riddle tap(RiddleList list, int i) throws Exception {
		list.getListView().performItemClick(row(list, i), i, i);
		TestSupport.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		// The intent is kept in opened so that a test can later return a result for it to the
		// list.
		opened = shadowOf(list).getNextStartedActivity();
		Riddle riddle = Robolectric.buildActivity(Riddle.class, opened).setup().get();
		TestSupport.waitFor(() -> riddle.title != null);
		return riddle;
	}

	@Test
	public void eachCategoryListsItsOwnRiddles() throws Exception {
		RiddleList words = open(R.id.button_word_riddle);
		assertEquals(main.getString(R.string.word_riddle), words.riddleType);
		assertEquals(10, words.getListAdapter().getCount());
		assertEquals("1/2", ((TextView) words.findViewById(R.id.rightText)).getText().toString());
		assertEquals("Keys", ((TextView) row(words, 2).findViewById(R.id.row_text)).getText().toString());
		// Word riddle rows carry a difficulty image. Animal riddle rows have no row_difficulty
		// view, so findViewById gives null there.
		assertTrue(((ImageView) row(words, 2).findViewById(R.id.row_difficulty)).getDrawable() != null);
		assertEquals(main.getString(R.string.have_not_read), words.readLabels[2].getText().toString());

		RiddleList animals = open(R.id.button_animal_riddle);
		assertEquals(2, animals.getListAdapter().getCount());
		assertNull(row(animals, 0).findViewById(R.id.row_difficulty));
	}

	@Test
	public void pagesTurnJumpAndAreRememberedPerCategory() throws Exception {
		RiddleList list = open(R.id.button_word_riddle);
		list.findViewById(R.id.button_next).performClick();
		TestSupport.waitFor(() -> list.requestId == 0 && list.itemCount == 2);
		// Turning to page 2 stores page index 1 in ConfigStore.volumeLevel.
		assertEquals(1, ConfigStore.volumeLevel);
		list.findViewById(R.id.button_next).performClick();
		assertEquals(main.getString(R.string.already_last_page), ShadowToast.getTextOfLatestToast());
		list.findViewById(R.id.button_prev).performClick();
		TestSupport.waitFor(() -> list.requestId == 0 && list.itemCount == 10);
		list.findViewById(R.id.button_jump_page).performClick();
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("99999999999");
		confirm();
		assertEquals(main.getString(R.string.input_wrong_page_no) + "2.", ShadowToast.getTextOfLatestToast());
		list.findViewById(R.id.button_jump_page).performClick();
		AlertDialog jump = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(jump).getView()).setText("2");
		confirm();
		TestSupport.waitFor(() -> list.requestId == 0 && list.firstIndex == 10 && list.itemCount == 2);
		// the word riddles' page is kept; another category starts at its own page
		assertEquals(0, open(R.id.button_interesting_ask).firstIndex);
		assertEquals(10, open(R.id.button_word_riddle).firstIndex);
	}

	@Test
	public void longPressMarksReadOrUnread() throws Exception {
		RiddleList list = open(R.id.button_word_riddle);
		list.getListView().getOnItemLongClickListener().onItemLongClick(list.getListView(), row(list, 4), 4, 4);
		// selectedIndex is already set when the listener returns, so no wait is needed.
		assertEquals(4, list.selectedIndex);
		list.onContextItemSelected(new RoboMenuItem(R.id.item_read));
		assertTrue(RiddleList.isRead(4));
		assertEquals("    ", list.readLabels[4].getText().toString());
		// page_read marks rows 0 to 9 of the first page and leaves 10, the first row of the next
		// page.
		list.onContextItemSelected(new RoboMenuItem(R.id.page_read));
		confirm();
		assertTrue(RiddleList.isRead(9));
		assertFalse(RiddleList.isRead(10));
		list.onContextItemSelected(new RoboMenuItem(R.id.all_unread));
		confirm();
		assertFalse(RiddleList.isRead(4));
		assertEquals(main.getString(R.string.have_not_read), list.readLabels[4].getText().toString());
	}

	@Test
	public void listTimeoutAsksToKeepWaiting() throws Exception {
		RiddleList list = open(R.id.button_word_riddle);
		// The list handler is replaced, and the handler that put returns is restored in finally.
		StandInServer.Command titles = server.commands.put(0x1F52, (s, r) -> null);
		try {
			list.findViewById(R.id.button_next).performClick();
			// The id left pending by the next-page click is kept, to show that a request was
			// outstanding before the No.
			int waiting = list.requestId;
			// A RiddleListSender with a 100 ms limit, started by hand, raises timeoutDialog.
			new RiddleListSender(list, 100, false).start();
			TestSupport.waitFor(() -> list.timeoutDialog != null);
			list.timeoutDialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			// Sleeps are used instead of waitFor, so the progress dialog is checked while it is
			// still up. It closes only in the waitFor that follows, after which requestId is 0.
			while (list.timeoutDialog != null)
				Thread.sleep(20);
			Thread.sleep(200);
			assertTrue(list.progressDialog.isShowing()); // not hidden from the waiter's thread
			TestSupport.waitFor(() -> !list.progressDialog.isShowing());
			assertTrue(waiting != 0);
			assertEquals(0, list.requestId);
		} finally {
			server.commands.put(0x1F52, titles);
		}
	}

	@Test
	public void aLateRiddleAsksWhetherToKeepWaiting() throws Exception {
		RiddleList list = open(R.id.button_word_riddle);
		StandInServer.Command body = server.commands.put(0x1F56, (s, r) -> null);
		try {
			list.getListView().performItemClick(row(list, 0), 0, 0);
			TestSupport.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
			Riddle riddle = Robolectric.buildActivity(Riddle.class, shadowOf(list).getNextStartedActivity()).setup().get();
			// Same pattern for a single riddle: a TimeoutWaiter with 100 ms raises the dialog, and
			// No clears both the dialog and requestId.
			new TimeoutWaiter(riddle, 100, false).start();
			TestSupport.waitFor(() -> riddle.timeoutDialog != null);
			riddle.timeoutDialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			TestSupport.waitFor(() -> riddle.timeoutDialog == null);
			assertEquals(0, riddle.requestId);
		} finally {
			server.commands.put(0x1F56, body);
		}
	}

	@Test
	public void aRiddleShowsItsBodyAndAGuessIsCheckedAgainstItsKeys() throws Exception {
		RiddleList list = open(R.id.button_interesting_ask);
		Riddle riddle = tap(list, 0);
		assertEquals("Sleeping", ((TextView) riddle.findViewById(R.id.text_title)).getText().toString());
		assertEquals("Why do people go to bed?", riddle.content);
		// The guess is made only after keys has arrived. This guess gives one toast and leaves the
		// riddle unread.
		TestSupport.waitFor(() -> riddle.keys != null);
		riddle.guess("I have no idea");
		assertEquals("对不起，答错了！", ShadowToast.getTextOfLatestToast());
		assertFalse(RiddleList.isRead(0));
		riddle.findViewById(R.id.button_answer).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("the bed will not come");
		confirm();
		assertEquals("恭喜您，答对了！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, riddle.answerView.getVisibility());
		assertTrue(RiddleList.isRead(0));
	}

	@Test
	public void aWordRiddleShowsItsDifficultyAndItsAnswerOnRequest() throws Exception {
		RiddleList list = open(R.id.button_word_riddle);
		Riddle riddle = tap(list, 3);
		TestSupport.waitFor(() -> ((TextView) riddle.findViewById(R.id.text_content)).getText().length() > 0);
		// A word riddle's content begins with the difficulty label, here 3 for item 3.
		assertTrue(((TextView) riddle.findViewById(R.id.text_content)).getText().toString().startsWith(main.getString(R.string.Difficult_) + "3"));
		riddle.findViewById(R.id.button_answer).performClick();
		// The neutral button shows the answer without a guess and still marks the riddle read.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		TestSupport.waitFor(() -> true);
		assertEquals(main.getString(R.string.Answer_) + "A towel", riddle.answerView.getText().toString());
		assertTrue(RiddleList.isRead(3));
		// back in the list, the row shows read
		shadowOf(list).receiveResult(opened, android.app.Activity.RESULT_OK, null);
		assertEquals("    ", list.readLabels[3].getText().toString());
	}
}
