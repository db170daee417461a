/*
 * Robolectric tests of the Rule screen, which shows one rule's question, checks typed guesses and
 * reveals the answer. Tests reach it as a user would, through openRule, which taps a row of the
 * list's first page and waits for the answer to load. They then drive buttons and dialogs and read
 * results from the two WebViews, the toasts and each rule's bit in the read-state file. A right
 * guess or a request to see the answer sets the bit; a wrong guess or an unpublished answer leaves
 * it clear.
 */
package com.quavoza.intelligencegame.rule;

import static com.quavoza.intelligencegame.rule.RuleScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.quavoza.intelligencegame.ConfigStore;
import com.quavoza.intelligencegame.R;
import com.quavoza.intelligencegame.TestSupport;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RuleTest {
	StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = RuleScreens.start();
	}

	static String shown(WebView v) {
		// Returns the HTML last loaded through loadDataWithBaseURL, or null if nothing was loaded
		// that way.
		return shadowOf(v).getLastLoadDataWithBaseURL() == null ? null : shadowOf(v).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void opensWithTheQuestionFromTheList() throws Exception {
		Rule rule = openRule(4);
		// Row 4 of the first page is rule 5 of 23.
		assertEquals("5/23", text(rule, R.id.rightText));
		// The difficulty text is the label string, then the level, then a trailing space.
		assertEquals(string(R.string.Difficult_) + "2 ", text(rule, R.id.text_difficulty));
		// the host placeholder in the list's HTML points at the server
		assertTrue(shown(rule.questionView).contains("src=\"http://" + System.getProperty("igame.server.host", "localhost") + ":8080/rule/shapes.png\""));
		assertEquals("Red: the colours take turns.", rule.answer);
		assertEquals("red", rule.choices[0]);
		// The answer is already loaded, but its view stays hidden until the answer is revealed.
		assertTrue(rule.answerView.getVisibility() != View.VISIBLE);
		// laid out under the ad strip
		TestSupport.waitFor(() -> rule.questionView.getVisibility() == View.VISIBLE && rule.difficultyText.getVisibility() == View.VISIBLE);
		assertTrue(rule.findViewById(R.id.layout_display).getTop() > rule.findViewById(R.id.adView).getBottom());
	}

	/** Opens the guess dialog with the Answer button, types t and tries it. */
	static void guess(Rule rule, String t) throws Exception {
		// The dialog that was latest before the click lets nextDialog wait for the new guess
		// dialog and not return an old one.
		AlertDialog before = (AlertDialog) ShadowDialog.getLatestDialog();
		rule.findViewById(R.id.button_answer).performClick();
		AlertDialog d = nextDialog(before);
		((EditText) shadowOf(d).getView()).setText(t);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> true);
	}

	@Test
	public void aGuessIsCheckedAgainstTheChoices() throws Exception {
		Rule rule = openRule(0);
		// "7" is wrong for rule 1, whose answer starts with 9, so the answer view stays hidden and
		// the bit stays clear.
		guess(rule, "7");
		assertEquals("对不起，答错了！", ShadowToast.getTextOfLatestToast());
		assertTrue(rule.answerView.getVisibility() != View.VISIBLE);
		assertEquals(0, readBit(0));

		// an empty guess asks again
		AlertDialog before = (AlertDialog) ShadowDialog.getLatestDialog();
		guess(rule, "");
		assertEquals("请输入您的答案后再点'试试答案'按钮", ShadowToast.getTextOfLatestToast());
		// After an empty guess a new dialog is showing, different from the one that was latest
		// before.
		assertTrue(nextDialog(before).isShowing());

		// A whole sentence is accepted, so the guess is checked against the rule's choices and
		// does not have to equal the answer text.
		guess(rule, "it must be nine");
		assertEquals("恭喜您，答对了！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, rule.answerView.getVisibility());
		// The revealed view shows the Answer_ label followed by the answer text.
		assertEquals(string(R.string.Answer_) + "9: each number is 2 more than the one before.", shown(rule.answerView));
		assertEquals(1, readBit(0));

		// once shown, the Answer button asks nothing more
		AlertDialog last = (AlertDialog) ShadowDialog.getLatestDialog();
		rule.findViewById(R.id.button_answer).performClick();
		TestSupport.waitFor(() -> true);
		// The latest dialog is unchanged, so no guess dialog opened.
		assertTrue(ShadowDialog.getLatestDialog() == last);
	}

	@Test
	public void theAnswerCanBeShownDirectly() throws Exception {
		Rule rule = openRule(1);
		rule.findViewById(R.id.button_answer).performClick();
		AlertDialog input = nextDialog(null);
		// The guess dialog's neutral button leads to a confirmation before the answer is shown.
		input.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		AlertDialog prompt = nextDialog(input);
		assertEquals(string(R.string.confirm_to_show_answer), shadowOf(prompt).getMessage().toString());
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> rule.answerView.getVisibility() == View.VISIBLE);
		assertEquals(string(R.string.Answer_) + "32: each number doubles.", shown(rule.answerView));
		// Only this rule's bit, index 1, is set.
		assertEquals(1, readBit(1));
		assertEquals(0, readBit(0));
	}

	@Test
	public void anUnpublishedAnswerIsShownAsItsNotice() throws Exception {
		Rule rule = openRule(2);
		// Row 2's rule has no published answer: its notice shows at once without a guess, choices
		// is null and the bit stays clear.
		TestSupport.waitFor(() -> rule.answerView.getVisibility() == View.VISIBLE);
		assertEquals("答案明天公布", shown(rule.answerView));
		assertNull(rule.choices);
		assertEquals(0, readBit(2));
	}

	@Test
	public void previousAndNextFetchTheNeighbouringRule() throws Exception {
		Rule first = openRule(0);
		first.findViewById(R.id.button_prev).performClick();
		assertEquals(string(R.string.already_first_question), ShadowToast.getTextOfLatestToast());

		first.findViewById(R.id.button_next).performClick();
		Intent sent = shadowOf(first).getNextStartedActivity();
		assertEquals("next", sent.getStringExtra("action"));
		// Next starts a new Rule with action "next" and finishes this one, so each move between
		// rules opens a fresh screen.
		assertTrue(first.isFinishing());
		Rule second = start(Rule.class, sent);
		TestSupport.waitFor(() -> second.answer != null);
		assertEquals("2/23", text(second, R.id.rightText));
		assertEquals("2, 4, 8, 16, ? What comes next?", shown(second.questionView));
		assertEquals(string(R.string.Difficult_) + "1 ", text(second, R.id.text_difficulty));
		assertEquals("32: each number doubles.", second.answer);

		second.findViewById(R.id.button_prev).performClick();
		Rule back = start(Rule.class, shadowOf(second).getNextStartedActivity());
		TestSupport.waitFor(() -> back.answer != null);
		assertTrue(shown(back.questionView).startsWith("1, 3, 5, 7"));

		// the last rule: the list reopened at its last page
		ConfigStore.portB = 2;
		Rule last = start(Rule.class, tapRow(openList(), 2));
		assertEquals("23/23", text(last, R.id.rightText));
		last.findViewById(R.id.button_next).performClick();
		assertEquals(string(R.string.already_last_question), ShadowToast.getTextOfLatestToast());
		// At the last rule, next only shows a toast and starts nothing.
		assertNull(shadowOf(last).getNextStartedActivity());
	}

	@Test
	public void aNetworkTimeoutAsksToKeepWaitingOrCancel() throws Exception {
		StandInServer.Command question = server.commands.get(0x1F87);
		server.commands.put(0x1F87, (s, req) -> {
			Thread.sleep(1500);
			return question.answer(s, req);
		});
		try {
			// Reuses the first rule's Intent with action "next" and itemno 1; as the assertion
			// below shows, this fetches the second rule's question.
			Intent next = new Intent(openRule(0).getIntent()).putExtra("action", "next").putExtra("itemno", 1);
			// keep waiting: the late question is shown
			Rule rule = start(Rule.class, next);
			// The thread gets 100, far below the 1500 ms delay, so answerDialog asks about the
			// timeout before the question arrives.
			new RuleTimeoutThread(rule, 100, false).start();
			TestSupport.waitFor(() -> rule.answerDialog != null);
			assertEquals(string(R.string.network_timeout_continue_wait), shadowOf(rule.answerDialog).getMessage().toString());
			rule.answerDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			TestSupport.waitFor(() -> rule.answer != null);
			assertEquals("2, 4, 8, 16, ? What comes next?", shown(rule.questionView));

			// cancel: the progress hides and the late question is dropped
			Rule other = start(Rule.class, next);
			new RuleTimeoutThread(other, 100, false).start();
			TestSupport.waitFor(() -> other.answerDialog != null);
			other.answerDialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			TestSupport.waitFor(() -> !other.progressDialog.isShowing());
			// The sleep outlasts the delay; after the cancel, question and answer must both stay
			// null even though the reply came.
			Thread.sleep(2000);
			TestSupport.waitFor(() -> true);
			assertNull(other.question);
			assertNull(other.answer);
		} finally {
			server.commands.put(0x1F87, question);
		}
	}

	@Test
	public void theAdIsAskedForAndNoneIsShown() throws Exception {
		Rule rule = openRule(0);
		// An empty message 0 to resultHandler must neither start another screen nor finish this
		// one.
		rule.resultHandler.sendEmptyMessage(0);
		TestSupport.waitFor(() -> true);
		assertNull(shadowOf(rule).getNextStartedActivity());
		assertTrue(!rule.isFinishing());
	}
}
