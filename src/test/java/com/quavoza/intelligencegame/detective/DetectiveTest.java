/*
 * Robolectric tests of the detective case screen, reached the way a user reaches it. Each test
 * first runs DetectiveListTest's setup, opens the list and taps a row. It then builds a Detective
 * from the Intent the list started and waits until the case's answer fields arrive from the
 * server. Helpers imported from DetectiveListTest drive the widgets and dialogs. Read marks are
 * checked back on the same list instance after backToList hands it a result.
 */
package com.quavoza.intelligencegame.detective;

import static com.quavoza.intelligencegame.detective.DetectiveListTest.answerDialog;
import static com.quavoza.intelligencegame.detective.DetectiveListTest.click;
import static com.quavoza.intelligencegame.detective.DetectiveListTest.ctx;
import static com.quavoza.intelligencegame.detective.DetectiveListTest.latestAlert;
import static com.quavoza.intelligencegame.detective.DetectiveListTest.nextStarted;
import static com.quavoza.intelligencegame.detective.DetectiveListTest.openList;
import static com.quavoza.intelligencegame.detective.DetectiveListTest.press;
import static com.quavoza.intelligencegame.detective.DetectiveListTest.row;
import static com.quavoza.intelligencegame.detective.DetectiveListTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.Menu;
import android.view.View;

import com.quavoza.intelligencegame.ConnectUs;
import com.quavoza.intelligencegame.DownSoft;
import com.quavoza.intelligencegame.R;
import com.quavoza.intelligencegame.ServerConfig;
import com.quavoza.intelligencegame.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DetectiveTest {
	/**
	 * The list opened in setUp. openCase taps its rows and backToList returns results to it, so
	 * read marks are checked on this one instance.
	 */
	DetectiveList list;

	@Before
	public void setUp() throws Exception {
		// Runs DetectiveListTest's fixture first, because the statically imported helpers and its
		// server field depend on it.
		new DetectiveListTest().setUp();
		list = openList();
	}

	/** Taps a row of the list and opens the case with the Intent the list sends. */
	Detective openCase(int row) throws Exception {
		// The position passed is row + 1 and the id is row, so row 0 is clicked at position 1 with
		// id 0. The late-case test clicks row 0 the same way by hand.
		list.getListView().performItemClick(row(list, row), row + 1, row);
		// nextStarted gives the Intent the list just started, so the case gets the same extras the
		// app would give it.
		Detective d = Robolectric.buildActivity(Detective.class, nextStarted(list)).setup().get();
		waitForAnswer(d);
		return d;
	}

	static void waitForAnswer(Detective d) throws Exception {
		// The short and full answers arrive from the server after setup returns, so a case is not
		// ready for answer tests until both are set.
		TestSupport.waitFor(() -> d.answer != null && d.fullAnswer != null);
	}

	static String shown(Detective d) {
		// Reads the last HTML handed to the answer WebView through loadDataWithBaseURL, which is
		// how the tests see what answer text is displayed.
		return shadowOf(d.webView).getLastLoadDataWithBaseURL().data;
	}

	/** Back to the list, as Android returns a finished case's result. */
	void backToList() throws Exception {
		// The Intent names only the case class and carries no extras. The read marks asserted
		// afterwards rely on the list refreshing on this RESULT_CANCELED result alone.
		shadowOf(list).receiveResult(new Intent(list, Detective.class), Activity.RESULT_CANCELED, null);
	}

	@Test
	public void aCaseShowsItsTextAndDifficultyAndFetchesItsAnswer() throws Exception {
		Detective d = openCase(0);
		// Index 0 of 13 is shown as 1/13, so the header counts from one.
		assertEquals("1/13", text(d.getWindow().getDecorView(), R.id.rightText));
		assertEquals(ctx.getString(R.string.Difficult_) + "1 ", text(d.getWindow().getDecorView(), R.id.text_difficulty));
		String html = shadowOf(d.questionView).getLastLoadDataWithBaseURL().data;
		// the server's host placeholder points at this server
		assertTrue(html, html.contains("http://" + ServerConfig.getServerHost() + ":8080/detective/1.png"));
		// The keywords come from the fetched answer. Later the guess "the owner did it" passes
		// while "a burglar" fails.
		assertEquals("inside", d.answerKeywords[0]);
		assertEquals("owner", d.answerKeywords[1]);
		assertFalse(d.messageDialog.isShowing());
		// the ad's turn: the stand-in has none ready, so another is asked for
		d.handler.sendEmptyMessage(0);
		TestSupport.waitFor(() -> true);
	}

	@Test
	public void previousNextAndHelpLeaveTheCase() throws Exception {
		Detective d = openCase(0);
		// Case 0 is the first, so Previous only shows a toast and starts nothing.
		click(d, R.id.button_prev);
		assertEquals(ctx.getString(R.string.already_first_question), ShadowToast.getTextOfLatestToast());
		click(d, R.id.button_next);
		// Next starts index 1 with the same total of 13, and the current case finishes instead of
		// staying behind.
		Intent next = nextStarted(d);
		assertEquals(1, next.getIntExtra("itemno", -1));
		assertEquals(13, next.getIntExtra("itemsum", -1));
		assertTrue(d.isFinishing());
		Detective second = Robolectric.buildActivity(Detective.class, next).setup().get();
		waitForAnswer(second);
		assertEquals("2/13", text(second.getWindow().getDecorView(), R.id.rightText));
		click(second, R.id.button_prev);
		// Previous from the second case starts index 0 again.
		assertEquals(0, nextStarted(second).getIntExtra("itemno", -1));

		// Built directly at index 12 of 13, the last case, so the upper bound is tested without
		// paging there.
		Intent lastIntent = new Intent(ctx, Detective.class).putExtra("itemno", 12).putExtra("itemsum", 13);
		Detective last = Robolectric.buildActivity(Detective.class, lastIntent).setup().get();
		click(last, R.id.button_next);
		assertEquals(ctx.getString(R.string.already_last_question), ShadowToast.getTextOfLatestToast());
		click(last, R.id.button_description);
		Intent help = nextStarted(last);
		// The src extra tells the help screen which game's rules to show.
		assertEquals("detective", help.getStringExtra("src"));
		Description description = Robolectric.buildActivity(Description.class, help).setup().get();
		assertEquals(ctx.getString(R.string.detective_description), text(description.getWindow().getDecorView(), R.id.text_value));
	}

	@Test
	public void aGuessIsCheckedAgainstTheKeywordsAndARightOneMarksTheCaseRead() throws Exception {
		Detective d = openCase(0);
		click(d, R.id.button_answer);
		answerDialog("a burglar", AlertDialog.BUTTON_POSITIVE);
		// A wrong guess gives a toast and leaves the answer view hidden.
		assertEquals("对不起，答错了！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, d.webView.getVisibility());
		// an empty guess asks again
		click(d, R.id.button_answer);
		// Kept so the test can show that an empty guess opens a new dialog, not the same one
		// again.
		AlertDialog first = latestAlert();
		answerDialog("", AlertDialog.BUTTON_POSITIVE);
		assertTrue(latestAlert() != first && latestAlert().isShowing());
		answerDialog("the owner did it", AlertDialog.BUTTON_POSITIVE);
		assertEquals("恭喜您，答对了！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, d.webView.getVisibility());
		// A right guess shows the Answer_ label followed by the fetched answer.
		assertEquals(ctx.getString(R.string.Answer_) + d.answer, shown(d));
		backToList();
		// Row 0's read column turns to four spaces once its case is answered, while row 1 still
		// shows the unread label.
		assertEquals("    ", text(row(list, 0), R.id.row_read));
		assertEquals(ctx.getString(R.string.have_not_read), text(row(list, 1), R.id.row_read));
		// pressing Answer again hides the shown answer
		click(d, R.id.button_answer);
		assertEquals(View.INVISIBLE, d.webView.getVisibility());
	}

	@Test
	public void showingTheAnswerAsksFirstAndMarksTheCaseRead() throws Exception {
		Detective d = openCase(2);
		click(d, R.id.button_answer);
		// The neutral button asks to see the answer, and a confirmation dialog follows.
		press(latestAlert(), AlertDialog.BUTTON_NEUTRAL);
		assertEquals(ctx.getString(R.string.confirm_to_show_answer), shadowOf(latestAlert()).getMessage().toString());
		// Declining the confirmation leaves the answer hidden.
		press(latestAlert(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(View.INVISIBLE, d.webView.getVisibility());
		click(d, R.id.button_answer);
		press(latestAlert(), AlertDialog.BUTTON_NEUTRAL);
		press(latestAlert(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(ctx.getString(R.string.Answer_) + "The butler never went out; the gardener did.", shown(d));
		backToList();
		assertEquals("    ", text(row(list, 2), R.id.row_read));
	}

	@Test
	public void anAnswerPublishedLaterShowsTheNoticeAndOnlyARightGuessRevealsIt() throws Exception {
		// Case 3's answer is not yet published, so asking for it shows a notice, and the case
		// stays unread.
		Detective d = openCase(3);
		click(d, R.id.button_answer);
		press(latestAlert(), AlertDialog.BUTTON_NEUTRAL);
		assertTrue(shown(d).startsWith("答案明天公布，"));
		assertEquals(View.VISIBLE, d.webView.getVisibility());
		backToList();
		assertEquals(ctx.getString(R.string.have_not_read), text(row(list, 3), R.id.row_read));
		// Even so, a right guess reveals the real answer and marks the case read.
		click(d, R.id.button_answer);
		answerDialog("an alibi", AlertDialog.BUTTON_POSITIVE);
		assertEquals(ctx.getString(R.string.Answer_) + "The note was burnt to hide an alibi for the day it shows.", shown(d));
		// The mark is checked directly on the list, without backToList, and needs recordFile to be
		// set.
		assertTrue(DetectiveList.recordFile != null && list.isRead(3));
	}

	@Test
	public void theCaseOffersToKeepWaitingWhenItIsLate() throws Exception {
		StandInServer server = DetectiveListTest.server;
		// The handler for 0x1FE1 is saved and replaced by one that answers null, so the case's
		// request gets no answer. The finally block puts the saved handler back for later tests.
		StandInServer.Command command = server.commands.get(0x1FE1);
		server.commands.put(0x1FE1, (session, req) -> null);
		try {
			list.getListView().performItemClick(row(list, 0), 1, 0);
			Detective d = Robolectric.buildActivity(Detective.class, nextStarted(list)).setup().get();
			// the case's own wait, shortened
			new DetectiveTimeoutThread(d, 100, false).start();
			TestSupport.waitFor(() -> d.waitDialog != null);
			assertEquals(ctx.getString(R.string.network_timeout_continue_wait), shadowOf(d.waitDialog).getMessage().toString());
			// Choosing to keep waiting clears waitDialog and leaves the loading message up.
			press(d.waitDialog, AlertDialog.BUTTON_POSITIVE);
			TestSupport.waitFor(() -> d.waitDialog == null);
			assertTrue(d.messageDialog.isShowing());
			// A second timeout. Declining this time resets requestToken to 0 and closes the
			// loading message.
			new DetectiveTimeoutThread(d, 100, false).start();
			TestSupport.waitFor(() -> d.waitDialog != null);
			press(d.waitDialog, AlertDialog.BUTTON_NEGATIVE);
			TestSupport.waitFor(() -> d.requestToken == 0);
			assertFalse(d.messageDialog.isShowing());
		} finally {
			server.commands.put(0x1FE1, command);
		}
	}

	@Test
	public void aboutAndUpdateOpenTheirScreens() throws Exception {
		Detective d = openCase(0);
		// A RoboMenu takes the case's menu items so they can be selected directly. Item 0 opens
		// DownSoft and item 1 opens ConnectUs.
		Menu menu = new RoboMenu(ctx);
		d.onCreateOptionsMenu(menu);
		d.onOptionsItemSelected(menu.getItem(0));
		assertEquals(DownSoft.class.getName(), nextStarted(d).getComponent().getClassName());
		d.onOptionsItemSelected(menu.getItem(1));
		assertEquals(ConnectUs.class.getName(), nextStarted(d).getComponent().getClassName());
	}
}
