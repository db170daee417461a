/*
 * Runs PuzzleList and Puzzle against the server that TestSupport starts, which in these tests
 * serves 12 questions, ten to a page. Tests cover paging and page jumps, opening a question from a
 * row, next and previous, and read marks set by an answer or by a long press. They also cover the
 * dialogs that ask whether to keep waiting for a late reply, the help screen's message and the
 * options menu. Many results arrive on other threads, so they are awaited with TestSupport.waitFor
 * rather than read at once.
 */
package com.quavoza.intelligencegame.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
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

import android.os.Environment;

import java.util.concurrent.Semaphore;

import com.quavoza.intelligencegame.ConnectUs;
import com.quavoza.intelligencegame.DownSoft;
import com.quavoza.intelligencegame.R;
import com.quavoza.intelligencegame.TestSupport;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PuzzleTest {
	private PuzzleList list;

	@Before
	public void open() throws Exception {
		// Storage is set mounted and the server started before the list is built, because building
		// it with setup already asks for the first page.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		TestSupport.startServer();
		list = Robolectric.buildActivity(PuzzleList.class,
				new Intent(RuntimeEnvironment.getApplication(), PuzzleList.class)).setup().visible().get();
		TestSupport.waitFor(() -> list.getListAdapter() != null);
	}

	private String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Waits for the page that starts at offset to be shown. */
	private void waitForPage(int offset) throws Exception {
		// A page counts as shown only when no request is pending, the offset matches, and the
		// adapter holds pageItemCount rows. This keeps the previous page's adapter from passing
		// the check.
		TestSupport.waitFor(() -> list.currentRequest == 0 && list.pageOffset == offset && list.getListAdapter() != null
				&& ((PuzzleAdapter) list.getListAdapter()).getCount() == list.pageItemCount);
	}

	private View row(int i) {
		// A ListView creates its child rows only during layout, so it is measured and laid out at
		// 480x2000 before getChildAt.
		list.getListView().measure(0, 0);
		list.getListView().layout(0, 0, 480, 2000);
		return list.getListView().getChildAt(i);
	}

	/** Answers yes to the dialog on screen. */
	private void confirm() throws Exception {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> true);
	}

	private Puzzle start(Intent intent) throws Exception {
		return Robolectric.buildActivity(Puzzle.class, intent).setup().visible().get();
	}

	@Test
	public void listShowsTenQuestionsAPage() throws Exception {
		assertEquals(10, list.getListAdapter().getCount());
		// Twelve questions at ten a page make two pages, shown as 1/2.
		assertEquals("1/2", text(list, R.id.rightText));
		assertEquals("Three doctors", ((TextView) row(0).findViewById(R.id.row_text)).getText().toString());
		assertEquals(list.getString(R.string.have_not_read), list.itemTitleViews[0].getText().toString());
	}

	@Test
	public void pagesTurnAndJump() throws Exception {
		list.findViewById(R.id.button_next).performClick();
		waitForPage(10);
		// The second page starts at offset 10 and holds the remaining 2 questions.
		assertEquals(2, list.getListAdapter().getCount());
		list.findViewById(R.id.button_next).performClick();
		assertEquals(list.getString(R.string.already_last_page), ShadowToast.getTextOfLatestToast());
		list.findViewById(R.id.button_prev).performClick();
		waitForPage(0);
		list.findViewById(R.id.button_prev).performClick();
		assertEquals(list.getString(R.string.already_first_page), ShadowToast.getTextOfLatestToast());

		// Text that is not a number and a page past the last give different toasts. The second
		// ends with the page count, here 2.
		list.jumpTo("x");
		assertEquals(list.getString(R.string.sorry_input_wrong), ShadowToast.getTextOfLatestToast());
		list.jumpTo("3");
		assertEquals(list.getString(R.string.input_wrong_page_no) + "2.", ShadowToast.getTextOfLatestToast());
		list.findViewById(R.id.button_jump_page).performClick();
		AlertDialog jump = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(jump).getView()).setText("2");
		confirm();
		waitForPage(10);
		assertEquals("2/2", text(list, R.id.rightText));
	}

	/** Taps row i of the list and returns the Intent that opens the question. */
	private Intent tap(int i) throws Exception {
		row(i).performClick();
		list.getListView().performItemClick(row(i), i, i);
		// The Puzzle activity is awaited rather than read at once, and the Intent that started it
		// is returned for the test to build.
		TestSupport.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		return shadowOf(list).getNextStartedActivity();
	}

	@Test
	public void openQuestionShowsItAndFetchesItsAnswer() throws Exception {
		Intent intent = tap(1);
		assertEquals("open", intent.getStringExtra("action"));
		assertEquals(1, intent.getIntExtra("itemno", -1));
		Puzzle puzzle = start(intent);
		TestSupport.waitFor(() -> puzzle.answerText != null);
		assertEquals(puzzle.getString(R.string.Difficult_) + "2 ", puzzle.difficultyView.getText().toString());
		// The header shows itemno 1 as question 2 of 12.
		assertEquals("2/12", text(puzzle, R.id.rightText));
	}

	@Test
	public void nextAndPreviousFetchTheQuestion() throws Exception {
		Puzzle first = start(tap(0));
		first.findViewById(R.id.button_prev).performClick();
		assertEquals(first.getString(R.string.already_first_question), ShadowToast.getTextOfLatestToast());
		first.findViewById(R.id.button_next).performClick();
		Intent next = shadowOf(first).getNextStartedActivity();
		assertEquals("next", next.getStringExtra("action"));
		// Next starts a new Puzzle with action "next" and finishes the current one.
		assertTrue(first.isFinishing());
		Puzzle second = start(next);
		TestSupport.waitFor(() -> second.questionText != null && second.answerText != null);
		assertTrue(second.questionText.startsWith("Two fathers"));
		assertEquals(second.getString(R.string.Difficult_) + "2 ", second.difficultyView.getText().toString());
	}

	@Test
	public void showingTheAnswerMarksTheQuestionRead() throws Exception {
		Intent intent = tap(2);
		Puzzle puzzle = start(intent);
		TestSupport.waitFor(() -> puzzle.answerText != null);
		puzzle.findViewById(R.id.button_answer).performClick();
		confirm();
		assertEquals(View.VISIBLE, puzzle.answerWebView.getVisibility());
		// The list learns that the question was read only through this result for the intent it
		// started. The row's label then becomes four spaces and isRead reports it.
		shadowOf(list).receiveResult(intent, android.app.Activity.RESULT_OK, null);
		assertEquals("    ", list.itemTitleViews[2].getText().toString());
		assertTrue(PuzzleList.isRead(2));
	}

	@Test
	public void anUnpublishedAnswerShowsItsNotice() throws Exception {
		// Item 11 is the last of the 12 questions. Its answer text is the server's notice string,
		// and the question stays unread.
		Intent intent = new Intent(list, Puzzle.class).putExtra("action", "next").putExtra("itemno", 11).putExtra("itemsum", 12);
		Puzzle puzzle = start(intent);
		TestSupport.waitFor(() -> puzzle.answerWebView.getVisibility() == View.VISIBLE);
		assertEquals("答案明天公布", puzzle.answerText);
		assertTrue(!PuzzleList.isRead(11));
	}

	@Test
	public void longPressMarksReadOrUnread() throws Exception {
		list.getListView().getOnItemLongClickListener().onItemLongClick(list.getListView(), row(3), 3, 3);
		TestSupport.waitFor(() -> list.selectedIndex == 3);
		list.onContextItemSelected(new RoboMenuItem(R.id.item_read));
		assertTrue(PuzzleList.isRead(3));
		assertEquals("    ", list.itemTitleViews[3].getText().toString());
		// page_read marks the ten rows of the current page, 0 to 9, and leaves 10, which belongs
		// to the next page.
		list.onContextItemSelected(new RoboMenuItem(R.id.page_read));
		confirm();
		for (int i = 0; i < 10; i++)
			assertTrue(PuzzleList.isRead(i));
		assertTrue(!PuzzleList.isRead(10));
		list.onContextItemSelected(new RoboMenuItem(R.id.all_unread));
		confirm();
		assertTrue(!PuzzleList.isRead(3));
		assertEquals(list.getString(R.string.have_not_read), list.itemTitleViews[3].getText().toString());
	}

	@Test
	public void aLatePageOrQuestionAsksWhetherToKeepWaiting() throws Exception {
		StandInServer server = TestSupport.startServer();
		Semaphore replies = new Semaphore(0);
		// The page handler is wrapped so that its reply waits on the semaphore. A permit is
		// released only after the dialog is answered, so the reply arrives late.
		StandInServer.Command page = server.commands.get(0x1F61);
		server.commands.put(0x1F61, (s, r) -> {
			replies.acquire();
			return page.answer(s, r);
		});
		// put returns the handler it replaced, and the finally block puts it back.
		StandInServer.Command question = server.commands.put(0x1F65, (s, r) -> null);
		try {
			// keep waiting: the reply that comes after the Yes shows the page
			list.findViewById(R.id.button_next).performClick();
			// The watcher gets the pending request's id and a 100 ms limit, so the dialog appears
			// quickly.
			list.watchTimeout(list.currentRequest, 100);
			TestSupport.waitFor(() -> list.timeoutDialog != null);
			list.timeoutDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			replies.release();
			waitForPage(10);
			// no: the request is dropped and the progress hidden on the UI thread
			list.findViewById(R.id.button_prev).performClick();
			list.watchTimeout(list.currentRequest, 100);
			TestSupport.waitFor(() -> list.timeoutDialog != null);
			list.timeoutDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			// Plain sleeps are used here so the progress dialog can be checked while it is still
			// showing. It closes only during the waitFor that follows.
			while (list.timeoutDialog != null)
				Thread.sleep(20);
			Thread.sleep(200);
			assertTrue(list.progressDialog.isShowing()); // not hidden from the watcher's thread
			TestSupport.waitFor(() -> !list.progressDialog.isShowing());
			assertEquals(0, list.currentRequest);

			Puzzle puzzle = start(new Intent(list, Puzzle.class).putExtra("action", "next").putExtra("itemno", 1).putExtra("itemsum", 12));
			// A TimeoutWatcher with a 100 ms limit is started by hand on the Puzzle. Answering Yes
			// clears continueDialog but keeps the request pending.
			new TimeoutWatcher(puzzle, 100, false).start();
			TestSupport.waitFor(() -> puzzle.continueDialog != null);
			puzzle.continueDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			TestSupport.waitFor(() -> puzzle.continueDialog == null);
			assertTrue(puzzle.currentRequest != 0);
		} finally {
			// Ten permits free any page handler that is still blocked. The original handlers go
			// back so that later tests get normal replies.
			replies.release(10);
			server.commands.put(0x1F61, page);
			server.commands.put(0x1F65, question);
		}
	}

	@Test
	public void helpScreenLeavesAMessage() throws Exception {
		list.findViewById(R.id.button_description).performClick();
		Description description = Robolectric.buildActivity(Description.class, shadowOf(list).getNextStartedActivity()).setup().get();
		((EditText) description.findViewById(R.id.text_leave_msg)).setText("More questions please");
		description.findViewById(R.id.button_leave).performClick();
		// Sending the message ends with the progress dialog showing a fixed text in place of its
		// progress.
		TestSupport.waitFor(() -> description.progressDialog.isShowing()
				&& "留言成功！".equals(shadowOf(description.progressDialog).getMessage().toString()));
	}

	@Test
	public void optionsMenuOpensAboutAndUpdate() {
		// Menu items are matched by their title, so each RoboMenuItem gets its entry's string.
		// About starts ConnectUs and Update starts DownSoft.
		list.onOptionsItemSelected(new RoboMenuItem(list).setTitle(list.getString(R.string.About)));
		assertEquals(ConnectUs.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		list.onOptionsItemSelected(new RoboMenuItem(list).setTitle(list.getString(R.string.Update)));
		assertEquals(DownSoft.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}
}
